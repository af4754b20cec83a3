package com.norlaria.emalyticsDali2.message;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;

/**
 * One request of a discovery run on a pool thread: sends the outgoing sequence, hands the response
 * to handleIncomingSequence, reports its progress (if given) and marks itself done in the wait
 * group. It joins the wait group when it is made, so follow-ups made while handling a response
 * are waited for too.
 */
public class EmalyticsDali2Transaction implements Runnable
{
  public EmalyticsDali2Transaction(BEmalyticsDali2Network network, EmalyticsDali2TxSequence tx, EmalyticsDali2WaitGroup waitGroup)
  {
    this(network, tx, waitGroup, -1);
  }

  public EmalyticsDali2Transaction(BEmalyticsDali2Network network, EmalyticsDali2WaitGroup waitGroup)
  {
    this(network, null, waitGroup, -1);
  }

  public EmalyticsDali2Transaction(BEmalyticsDali2Network network, EmalyticsDali2WaitGroup waitGroup, int progress)
  {
    this(network, null, waitGroup, progress);
  }

  private EmalyticsDali2Transaction(BEmalyticsDali2Network network, EmalyticsDali2TxSequence tx, EmalyticsDali2WaitGroup waitGroup, int progress)
  {
    this.network = network;
    this.tx = tx;
    this.waitGroup = waitGroup;
    this.progress = progress;
    waitGroup.inc();
  }

  public EmalyticsDali2TxSequence getOutgoingSequence() { return tx; }

  public void handleIncomingSequence(EmalyticsDali2RxSequence rx) {}

  /** The response, or null when none came. */
  public EmalyticsDali2RxSequence getIncommingSequence() { return rx; }

  @Override
  public void run()
  {
    try
    {
      rx = network.sendTxSequenceRequestFullResp(getOutgoingSequence());
      handleIncomingSequence(rx);
    }
    catch (Exception e)
    {
      network.getLogger().warning("DALI transaction failed: " + e.getMessage());
    }
    finally
    {
      if (progress >= 0) network.discoveryProgress(progress);
      waitGroup.done();
    }
  }

  protected final BEmalyticsDali2Network network;
  private final EmalyticsDali2TxSequence tx;
  private final EmalyticsDali2WaitGroup waitGroup;
  private final int progress;
  private EmalyticsDali2RxSequence rx;
}
