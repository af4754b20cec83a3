package com.norlaria.emalyticsDali2.learn;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2Transaction;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence24;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2WaitGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Does device dicovery by sending out DALI2 queries according to the protocol.
 */
public class EmalyticsDali2DeviceDiscovery
{
	/**
	 * Used for every bus transmission, progress report, log line and cancel check of a run.
	 */
	private final BEmalyticsDali2Network network;

	/** each bit represents a short address */
	private long shortAddresses16;

	/** each bit represents a short address */
	private long shortAddresses24;

	/**
	 * Constructor
	 *
	 * @param network network that can be used for discovery
	 */
	public EmalyticsDali2DeviceDiscovery(final BEmalyticsDali2Network network)
	{
		this.network = network;
	}

	/**
	 * Discover all DALI devices with 16 bit addressing.
	 *
	 * @param address True if new addresses for devices with no or duplicate addresses should be assigned
	 * @param all     True if devices with existing addresses should be re-addressed
	 * @param randomise True if the random numbers used to assign new addresses should be generated
	 * @param discoveryStep Current discovery step
	 * @param discoverySteps Number of total disovery steps
	 * @throws Exception If anything goes wrong
	 * @return 64 bit integer with 1 for each valid device address
	 */
	public long discover16(final boolean address, final boolean all, final boolean randomise, 
							final int discoveryStep, final int discoverySteps)
			throws Exception
	{
		// Cleared first so that bits left from an earlier run cannot stop getUnusedShortAddress16
		// from handing out those addresses.
		shortAddresses16 = 0;
		// Progress is a percentage over all steps; e.g. step 1 of 4 starts at 100 / 4 = 25.
		network.discoveryProgress(discoveryStep*100 / discoverySteps);
		// find devices with short addresses 00 - 3F
		if (!address || !all)
		{
			// This block is skipped when every device is re-addressed, so the bitmap stays 0 and
			// new short addresses start at 0. Three threads run four transactions, and the fourth
			// starts when a thread frees up. The pool is shut down only after the wait.
			EmalyticsDali2WaitGroup waitGroup = new EmalyticsDali2WaitGroup();
			ExecutorService poolExecutor = Executors.newFixedThreadPool(3);
			EmalyticsDali2Transaction[] transactions = new EmalyticsDali2Transaction[4];

			int idx, idx2;
			for (idx = 0; idx < 4; idx++)
			{
				EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();

				for (idx2 = 0; idx2 < 16; idx2++)
				{
					// The address byte is the short address shifted left by one; e.g. short
					// address 37 gives 74 (0x4A).
					tx.addCommand((idx * 16 + idx2) * 2, 0x90, false);
				}

				transactions[idx] = new EmalyticsDali2Transaction(network, tx, waitGroup);
				poolExecutor.execute(transactions[idx]);
			}

			waitGroup.await();
			poolExecutor.shutdown();

			// check results of short addresses 00 - 3F
			for (idx = 0; idx < 4; idx++)
			{
				// Groups without an incoming sequence are skipped, so their 16 addresses stay free
				// for new devices.
				if (transactions[idx].getIncommingSequence() != null)
				{
					for (idx2 = 0; idx2 < 16; idx2++)
					{
						if (transactions[idx].getIncommingSequence().getAnswer(idx2) != -1)
						{
							shortAddresses16 |= 1L << (idx * 16 + idx2);
							network.discoveryLog("found control gear at short address "+(idx * 16 + idx2));
						}
						// Multiple answers also mark the address as taken, so no new device is
						// given that short address.
						if (transactions[idx].getIncommingSequence().isInvalidAnswer(idx2))
						{
							shortAddresses16 |= 1L << (idx * 16 + idx2);
							network.discoveryLog("found multiple control gear at short address "+(idx * 16 + idx2));
						}
					}
				}
			}
			// Adds 4 percentage points for the scan; e.g. step 0 of 2 gives (0 + 4) / 2 = 2.
			network.discoveryProgress((discoveryStep*100 + 4) / discoverySteps);
		}

		if (address)
		{
			// introduce new addresses
			searchMin = 0;
			// -1 sets the top byte, so the first setCompareSearchAddr16 call sees all three bytes
			// as changed and sends them all.
			lastSearchAddr = -1;

			EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();

			tx.addCommand(0xa1, 0x00, false); // terminate

			tx.addCommand(0xa5, all ? 0x00 : 0xff, true); // initialise

			if (randomise)
			{
				tx.addCommand(0xa7, 0x00, true); // randomise
			}

			network.sendTxSequence(tx);
			int cnt = 0;
			
			// Each found device is programmed and then withdrawn, so later compares skip it and
			// the next search finds the next-lowest random address.
			while (getNextSearch16() != -1)
			{
				tx = new EmalyticsDali2TxSequence16();
				// The returned address is marked as used at once, so each found device gets a
				// different one.
				int addr = getUnusedShortAddress16();
				// The address byte is the short address times two plus one; e.g. 5 gives 11
				// (0x0B).
				tx.addCommand(0xb7, (addr * 2 + 1), true); // program short address
				tx.addCommand(0xab, 0x00, true); // withdraw
				network.sendTxSequence(tx);
				// lastSearchAddr equals the value getNextSearch16 returned, because its final call
				// always targets that address.
				network.discoveryLog("control gear with random address "+Integer.toHexString(lastSearchAddr)+" got short address "+addr);
				// sqrt(cnt) / 8 reaches 100 at 64 devices; e.g. 16 devices give 50, and at step 0
				// of 2 the result is 25.
				network.discoveryProgress(((int)(100.0 * Math.sqrt(++cnt)/8.0) + discoveryStep * 100) / discoverySteps);
				// Breaking out still reaches the terminate below.
				if (network.discoveryIsCanceled()) break; //Stop discovery process if canceled
			}

			// end addressing
			tx = new EmalyticsDali2TxSequence16();
			tx.addCommand(0xa1, 0x00, false); // terminate
			network.sendTxSequence(tx);
		}
		
		network.discoveryProgress((discoveryStep+1)*100 / discoverySteps);
		return shortAddresses16;
	}

	/**
	 * Discover all DALI devices with 24 bit addressing.
	 *
	 * @param address True if new addresses for devices with no or duplicate addresses should be assigned
	 * @param all     True if devices with existing addresses should be re-addressed
	 * @param randomise True if the random numbers used to assign new addresses should be generated
	 * @param discoveryStep Current discovery step
	 * @param discoverySteps Number of total disovery steps
	 * @throws Exception If anything goes wrong
	 * @return 64 bit integer with 1 for each valid device address
	 */
	public long discover24(final boolean address, final boolean all, final boolean randomise, 
							final int discoveryStep, final int discoverySteps)
			throws Exception
	{
		shortAddresses24 = 0;
		network.discoveryProgress(discoveryStep*100 / discoverySteps);
		// find devices with short addresses 00 - 3F
		if (!address || !all)
		{
			EmalyticsDali2WaitGroup waitGroup = new EmalyticsDali2WaitGroup();
			ExecutorService poolExecutor = Executors.newFixedThreadPool(3);
			EmalyticsDali2Transaction[] transactions = new EmalyticsDali2Transaction[4];

			int idx, idx2;
			for (idx = 0; idx < 4; idx++)
			{
				EmalyticsDali2TxSequence24 tx = new EmalyticsDali2TxSequence24();

				for (idx2 = 0; idx2 < 16; idx2++)
				{
					tx.addCommand((idx * 16 + idx2) * 2, 0xfe, 0x30, false);
				}

				transactions[idx] = new EmalyticsDali2Transaction(network, tx, waitGroup);
				poolExecutor.execute(transactions[idx]);
			}

			waitGroup.await();
			poolExecutor.shutdown();

			// check results of short addresses 00 - 3F
			for (idx = 0; idx < 4; idx++)
			{
				if (transactions[idx].getIncommingSequence() != null)
				{
					for (idx2 = 0; idx2 < 16; idx2++)
					{
						if (transactions[idx].getIncommingSequence().getAnswer(idx2) != -1)
						{
							shortAddresses24 |= 1L << (idx * 16 + idx2);
							network.discoveryLog("found control device at short address "+(idx * 16 + idx2));
						}
						if (transactions[idx].getIncommingSequence().isInvalidAnswer(idx2))
						{
							shortAddresses24 |= 1L << (idx * 16 + idx2);
							network.discoveryLog("found multiple control devices at short address "+(idx * 16 + idx2));
						}
					}
				}
			}
		}

		if (address)
		{
			// introduce new addresses
			searchMin = 0;
			lastSearchAddr = -1;

			EmalyticsDali2TxSequence24 tx = new EmalyticsDali2TxSequence24();
			tx.addCommand(0xc1, 0x00, 0x00, false); // terminate

			tx.addCommand(0xc1, 0x01, all ? 0xff : 0x7f, true); // initialise

			if (randomise)
			{
				tx.addCommand(0xc1, 0x02, 0x00, true); // randomise
			}

			network.sendTxSequence(tx);
			int cnt = 0;
			
			while (getNextSearch24() != -1)
			{
				tx = new EmalyticsDali2TxSequence24();
				int addr = getUnusedShortAddress24();
				// Unlike the 16-bit path, the short address is sent unshifted.
				tx.addCommand(0xc1, 0x08, addr, true); // program short address
				tx.addCommand(0xc1, 0x04, 0x00, true); // withdraw
				network.sendTxSequence(tx);
				network.discoveryLog("control device with random address "+Integer.toHexString(lastSearchAddr)+" got short address "+addr);
				network.discoveryProgress(((int)(100.0 * Math.sqrt(++cnt)/8.0) + discoveryStep * 100) / discoverySteps);
				if (network.discoveryIsCanceled()) break; //Stop discovery process if canceled
			}

			// end addressing
			tx = new EmalyticsDali2TxSequence24();
			tx.addCommand(0xc1, 0x00, 0x00, false); // terminate
			network.sendTxSequence(tx);
		}
		
		network.discoveryProgress((discoveryStep+1)*100 / discoverySteps);
		return shortAddresses24;
	}

	/**
	 * Send requests to set the random address to be tested (if not already set).
	 *
	 * @param searchAddr 24 bit address to be used
	 * @param compare    True if a compare command should be sent
	 * @return True if the protocol shows that the compare was successful
	 * @throws Exception If something goes wrong
	 */
	public boolean setCompareSearchAddr16(final int searchAddr, final boolean compare)
			throws Exception
	{
		EmalyticsDali2RxSequence rx;
		EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();

		// Only bytes that differ from lastSearchAddr are sent, which saves bus messages; e.g.
		// going from 0x7FFFFF to 0x7FBFFF sends only the middle byte.
		if ((searchAddr & 0xff0000) != (lastSearchAddr & ~0x00ffff))
		{
			tx.addCommand(0xb1, (searchAddr >> 16) & 0xff, false); // MSB
		}

		if ((searchAddr & 0x00ff00) != (lastSearchAddr & ~0xff00ff))
		{
			tx.addCommand(0xb3, (searchAddr >> 8) & 0xff, false); // MID
		}

		if ((searchAddr & 0x0000ff) != (lastSearchAddr & ~0xffff00))
		{
			tx.addCommand(0xb5, searchAddr & 0xff, false); // LSB
		}

		if (compare)
		{
			tx.addCommand(0xa9, 0x00, false); // compare
		}

		// Nothing is sent, and false is returned, when no byte changed and no compare was
		// requested.
		if (tx.getNumMsgs() > 0)
		{
			rx = network.sendTxSequenceRequestFullResp(tx);
			// lastSearchAddr is updated only after the send returns, so after an exception the
			// bytes are sent again.
			lastSearchAddr = searchAddr;
			// Returns the feedback of the last message, which is the compare when requested and
			// otherwise the last byte written.
			return rx.getFeedback(tx.getNumMsgs() - 1);
		}
		return false;
	}

	/**
	 * Send requests to set the random address to be tested (if not already set).
	 *
	 * @param searchAddr 24 bit address to be used
	 * @param compare    True if a compare command should be sent
	 * @return True if the protocol shows that the compare was successful
	 * @throws Exception If something goes wrong
	 */
	public boolean setCompareSearchAddr24(final int searchAddr, final boolean compare)
			throws Exception
	{
		EmalyticsDali2RxSequence rx;
		EmalyticsDali2TxSequence24 tx = new EmalyticsDali2TxSequence24();

		if ((searchAddr & 0xff0000) != (lastSearchAddr & ~0x00ffff))
		{
			tx.addCommand(0xc1, 0x05, (searchAddr >> 16) & 0xff, false); // MSB
		}

		if ((searchAddr & 0x00ff00) != (lastSearchAddr & ~0xff00ff))
		{
			tx.addCommand(0xc1, 0x06, (searchAddr >> 8) & 0xff, false); // MID
		}

		if ((searchAddr & 0x0000ff) != (lastSearchAddr & ~0xffff00))
		{
			tx.addCommand(0xc1, 0x07, searchAddr & 0xff, false); // LSB
		}

		if (compare)
		{
			tx.addCommand(0xc1, 0x03, 0x00, false); // compare
		}

		if (tx.getNumMsgs() > 0)
		{
			rx = network.sendTxSequenceRequestFullResp(tx);
			lastSearchAddr = searchAddr;
			return rx.getFeedback(tx.getNumMsgs()-1);
		}
		return false;
	}

	/**
	 * Do a binary search on all possible search addresses.
	 *
	 * @return Smallest random number for which the compare binary search succeeded, -1 if no more answer
	 * @throws Exception If something goes wrong
	 */
	public int getNextSearch16()
			throws Exception
	{
		// check if there is any control gear answering
		if (!setCompareSearchAddr16(0x00ffffff, true))
		{
			// nobody answered
			return -1;
		}

		int l = 0x000000;
		int r = 0x00ffffff;
		// The loop below lifts l in halving steps while it stays under searchMin; e.g. searchMin
		// 0xA00000 gives l = 0x800000, since 0xC00000 is not below it. No device left unwithdrawn
		// has a random address below that.
		int m = 0;

		// raise the lower bound by halving the remaining range while it stays below the smallest known search address
		for (; (searchMin > ((0x01000000 + l) / 2)); l = (0x01000000 + l) / 2)
		{
		}

		// Finds the smallest address whose compare succeeds; on exit l = r + 1, and the compare at
		// l returned true earlier.
		while (l <= r)
		{
			m = l + (r - l) / 2;
			if (setCompareSearchAddr16(m, true))
			{
				r = m - 1;
			}
			else
			{
				l = m + 1;
			}
		}

		// check if the search failed
		if (l > 0x00ffffff) 
		{
			// Reached only when no compare in the range succeeded, even though the first compare
			// at 0xFFFFFF did.
			return -1;
		}

		// if the compare command was not sent for the selected search address, send it now
		if (l != m)
		{
			// l already compared true, so only its bytes are set without a new compare, letting
			// the following program command target that device. searchMin then becomes l - 1.
			setCompareSearchAddr16(l, false);
		}

		// remember smalles known search address for next search
		searchMin = r;

		// return selected search address
		return l;
	}

	/**
	 * Do a binary search on all possible search addresses.
	 *
	 * @return Smallest random number for which the compare binary search succeeded, -1 if no more answer
	 * @throws Exception If something goes wrong
	 */
	public int getNextSearch24()
			throws Exception
	{
		// check if there is any control gear answering
		if (!setCompareSearchAddr24(0x00ffffff, true))
		{
			// nobody answered
			return -1;
		}

		int l = 0x000000;
		int r = 0x00ffffff;
		int m = 0;

		// raise the lower bound by halving the remaining range while it stays below the smallest known search address
		for (; (searchMin > ((0x01000000 + l) / 2)); l = (0x01000000 + l) / 2)
		{
		}

		while (l <= r)
		{
			m = l + (r - l) / 2;
			if (setCompareSearchAddr24(m, true))
			{
				r = m - 1;
			}
			else
			{
				l = m + 1;
			}
		}

		// check if the search failed
		if (l > 0x00ffffff) 
		{
			return -1;
		}

		// if the compare command was not sent for the selected search address, send it now
		if (l != m)
		{
			setCompareSearchAddr24(l, false);
		}

		// remember smalles known search address for next search
		searchMin = r;

		// return selected search address
		return l;
	}

	/**
	 * Gets an unused device address. Searches with addresses from 0 to 63 only.
	 *
	 * @return Unused short address
	 */
	int getUnusedShortAddress16()
	{
		int idx;

		for (idx = 0; idx < 64; idx++)
		{
			// The lowest clear bit is taken and set immediately; 255 is returned once all 64 bits
			// are set.
			if ((shortAddresses16 >> idx & 0x01) == 0x00)
			{
				shortAddresses16 |= 1L << idx;
				return idx;
			}
		}

		// no free short address left
		return 255;
	}

	/**
	 * Gets an unused device address. Searches with addresses from 0 to 63 only.
	 *
	 * @return Unused short address
	 */
	int getUnusedShortAddress24()
	{
		int idx;

		for (idx = 0; idx < 64; idx++)
		{
			if ((shortAddresses24 >> idx & 0x01) == 0x00)
			{
				shortAddresses24 |= 1L << idx;
				return idx;
			}
		}

		// no free short address left
		return 255;
	}

	/**
	 * Smallest possible random number checked with the previous DALI binary search.
	 */
	private int searchMin = 0;

	/**
	 * Last random number used for a DALI binary search.
	 */
	private int lastSearchAddr = 0;
}
