package com.norlaria.emalyticsDali2.point;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.controlDevices.BEmalyticsDali2ControlDevice;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence24;
import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.point.BNProxyExt;
import com.tridium.ndriver.poll.BINPollable;

import java.util.logging.Level;

import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The instance proxy extension is used to handle an instance of a DALI control device.
 * 
 * The instance has a boolean or numeric value, depending on the type of the parent point.
 * 
 * The instance number addresses the instance within the control device.
 */
@NiagaraType
@NiagaraProperties({
// The default of -1 lies outside the 0..31 facet range, so a new extension has no valid instance
// until one is entered.
@NiagaraProperty( name="instanceNumber",      type="int",                                   defaultValue="-1",                    facets={@Facet(name="SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT"), @Facet(name="BFacets.MIN",value="0"), @Facet(name="BFacets.MAX",value="31")}),
@NiagaraProperty( name="resolution",          type="int",                                   defaultValue="8",                     facets={@Facet(name="SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT"), @Facet(name="BFacets.MIN",value="1"), @Facet(name="BFacets.MAX",value="255")}),
@NiagaraProperty( name="pollEnabled",         type="boolean",                defaultValue="false",                                facets=@Facet(name="SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT")),
@NiagaraProperty( name="pollInstanceError",   type="boolean",                defaultValue="false",                                facets=@Facet(name="SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT")),
@NiagaraProperty( name="pollFrequency",       type="BPollFrequency",         defaultValue="BPollFrequency.normal",                facets=@Facet(name="SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT")),
@NiagaraProperty( name="eventEnabled",        type="boolean",                defaultValue="true",                                 facets=@Facet(name="SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT")),
@NiagaraProperty( name="eventPriority",       type="int",                    defaultValue="4",                                    facets={@Facet(name="SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT"), @Facet(name="BFacets.MIN",value="2"), @Facet(name="BFacets.MAX",value="5")}),
@NiagaraProperty( name="percentData",         type="boolean",                defaultValue="true",                                 facets=@Facet(name="SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT"))
})
@NiagaraActions(
  {
      // By Niagara convention these actions run doReadConfig and doWriteConfig, which subclasses
      // override.
      @NiagaraAction(name="readConfig"),
      @NiagaraAction(name="writeConfig")
  }
)
public class BEmalyticsDali2ControlDeviceInstanceProxyExt extends BNProxyExt implements BINPollable
{
	// getEmalyticsDali2PointDeviceExt casts getDeviceExt to this type.
	@Override
	public Type getDeviceExtType() { return BEmalyticsDali2PointDeviceExt.TYPE; }

	// The point is read only, and write always returns false.
	@Override
	public BReadWriteMode getMode() { return BReadWriteMode.readonly; }

	// get the bus
	public final BEmalyticsDali2Network getEmalyticsDali2Network()
	{
		return (BEmalyticsDali2Network)this.getNetwork();
	}

	// get the parent DALI control device
	public final BEmalyticsDali2ControlDevice getEmalyticsDali2ControlDevice()
	{
		return (BEmalyticsDali2ControlDevice)DrUtil.getParent(this, BEmalyticsDali2ControlDevice.TYPE);
	}

	// get the parent device point extension
	public final BEmalyticsDali2PointDeviceExt getEmalyticsDali2PointDeviceExt()
	{
		return (BEmalyticsDali2PointDeviceExt)this.getDeviceExt();
	}

	// callback if pollEnabled ist set
	@Override
	public void changed(Property property, Context context)
	{
		// pollEnabled was set
		if(property == pollEnabled && isSubscribedDesired())
		{
			// This acts only while the point is subscribed. Toggling pollEnabled on an unwatched
			// point does not register it for polling.
			if(this.getPollEnabled()) this.readSubscribed(null);
			else                      this.readUnsubscribed(null);
		}
	}

	// subscribe for polling
	@Override
	public void readSubscribed(Context context)
	{
		// Without pollEnabled, the only values this class delivers come from handleEvent.
		if(this.getPollEnabled())
		{
			BEmalyticsDali2Network bus = this.getEmalyticsDali2Network();
			if(bus != null)
			{
				// the bus does the polling
				bus.getPollScheduler().subscribe(this);
				// The guard avoids building the log string when INFO is off.
				if(bus.getLogger().isLoggable(Level.INFO)) bus.getLogger().info("Sub <" + this.getParentPoint().getDisplayName(null) + ">");
			}
		}
	}

	// unsubscribe from polling
	@Override
	public void readUnsubscribed(Context context)
	{
		// Unsubscribing does not check pollEnabled, so it still runs after changed has just
		// cleared it.
		BEmalyticsDali2Network bus = this.getEmalyticsDali2Network();
		if(bus != null)
		{
			// the bus does the polling
			bus.getPollScheduler().unsubscribe(this);
			if(bus.getLogger().isLoggable(Level.INFO)) bus.getLogger().info("Unsub <" + this.getParentPoint().getDisplayName(null) + ">");
		}
	}

	// callback from bus if it is scanned, read instant regitser
	@Override
	public void doPoll()
	{
		// The network is read before the try so that the catch block can log through it.
		BEmalyticsDali2Network network = this.getEmalyticsDali2Network();
		int instant = this.getInstanceNumber();
		int resolution = this.getResolution();

		try
		{
			int address = this.getEmalyticsDali2ControlDevice().getAddressByte();

			if(resolution <= 8)
			{
				EmalyticsDali2TxSequence24 tx = new EmalyticsDali2TxSequence24();
				tx.addCommand(address, instant, 0x8c, false);
				// The error query is added last, so its answer index equals the number of value
				// bytes requested.
				if(this.getPollInstanceError()) tx.addCommand(address, instant, 0x82, false);

				// send sequence and wait for the answers
				EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(tx);

				// if instance level is polled, check for command not possible
				if(this.getPollInstanceError() && rx.getAnswer(1) != -1)
				{
					// Any answer to the error query counts as a failure, and the value is
					// discarded.
					this.readFail("error code " + rx.getAnswer(1));
					return;
				}

				int v = rx.getAnswer(0);
				// got an answer?
				if(v != -1)
				{
					// Drops the padding bits from the last byte. With resolution 3, one byte is
					// shifted right 5 times. With resolution 8, (8 - 0) % 8 is 0, so there is no
					// shift.
					for(int i = (8 - resolution % 8) % 8; i > 0; i--) v >>= 1;
					// it must be percent data and no boolean
					if(this.getPercentData()) this.readOk(new BStatusNumeric(v / (Math.pow(2.0, resolution) - 1.0) * 100.0));
					else this.readOk(new BStatusNumeric(v));
				}
				else this.readFail("no answer");
			}
			else if(resolution <= 16)
			{
				EmalyticsDali2TxSequence24 tx = new EmalyticsDali2TxSequence24();
				tx.addCommand(address, instant, 0x8c, false);
				tx.addCommand(address, instant, 0x8d, false);
				if(this.getPollInstanceError()) tx.addCommand(address, instant, 0x82, false);

				// send sequence and wait for the answers
				EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(tx);

				// if instance level is polled, check for command not possible
				if(this.getPollInstanceError() && rx.getAnswer(2) != -1)
				{
					this.readFail("error code " + rx.getAnswer(2));
					return;
				}

				int v = rx.getAnswer(0, 1);
				// got an answer?
				if(v != -1)
				{
					// With resolution 10, two bytes are read and shifted right 6, leaving 10 bits,
					// so 0..1023 maps to 0..100 percent.
					for(int i = (8 - resolution % 8) % 8; i > 0; i--) v >>= 1;
					// it must be percent data and no boolean
					if(this.getPercentData()) this.readOk(new BStatusNumeric(v / (Math.pow(2.0, resolution) - 1.0) * 100.0));
					else this.readOk(new BStatusNumeric(v));
				}
				else this.readFail("no answer");
			}
			else if(resolution <= 24)
			{
				EmalyticsDali2TxSequence24 tx = new EmalyticsDali2TxSequence24();
				tx.addCommand(address, instant, 0x8c, false);
				tx.addCommand(address, instant, 0x8d, false);
				tx.addCommand(address, instant, 0x8d, false);
				if(this.getPollInstanceError()) tx.addCommand(address, instant, 0x82, false);

				// send sequence and wait for the answers
				EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(tx);

				// if instance level is polled, check for command not possible
				if(this.getPollInstanceError() && rx.getAnswer(3) != -1)
				{
					this.readFail("error code " + rx.getAnswer(3));
					return;
				}

				int v = rx.getAnswer(0, 2);
				// got an answer?
				if(v != -1)
				{
					// With resolution 20, three bytes are read and shifted right 4.
					for(int i = (8 - resolution % 8) % 8; i > 0; i--) v >>= 1;
					// it must be percent data and no boolean
					if(this.getPercentData()) this.readOk(new BStatusNumeric(v / (Math.pow(2.0, resolution) - 1.0) * 100.0));
					else this.readOk(new BStatusNumeric(v));
				}
				else this.readFail("no answer");
			}
			else
			{
				EmalyticsDali2TxSequence24 tx = new EmalyticsDali2TxSequence24();
				tx.addCommand(address, instant, 0x8c, false);
				tx.addCommand(address, instant, 0x8d, false);
				tx.addCommand(address, instant, 0x8d, false);
				tx.addCommand(address, instant, 0x8d, false);
				if(this.getPollInstanceError()) tx.addCommand(address, instant, 0x82, false);

				// send sequence and wait for the answers
				EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(tx);

				// if instance level is polled, check for command not possible
				if(this.getPollInstanceError() && rx.getAnswer(4) != -1)
				{
					this.readFail("error code " + rx.getAnswer(4));
					return;
				}

				// This branch covers every resolution from 25 to 255 with the same four value
				// bytes.
				long v = rx.getAnswer(0, 3) & 0xFFFFFFFFL;
				// got an answer?
				if(rx.getAnswer(0) != -1 && rx.getAnswer(1) != -1 && rx.getAnswer(2) != -1 && rx.getAnswer(3) != -1)
				{
					// At 64 or more no shift is applied. With resolution 28 the shift is 4, and
					// with 32 it is 0.
					if(resolution < 64) for(int i = (8 - resolution % 8) % 8; i > 0; i--) v >>= 1;
					// it must be percent data and no boolean; the scale is limited to 64 bit
					if(this.getPercentData()) this.readOk(new BStatusNumeric(v / (Math.pow(2.0, Math.min(64, resolution)) - 1.0) * 100.0));
					else this.readOk(new BStatusNumeric(v));
				}
				else this.readFail("no answer");
			}
		}
		catch(Exception e)
		{
			this.readFail(e.getMessage());
			network.getLogger().warning("Could not read " + getParent().getName() + " " + e.getMessage());
		}
	}

	@Override
	public boolean write(Context cx)
	{
		return false;
	}

	// callback from bus that an event was received
	public void handleEvent(int v)
	{
		// Both checks are independent. A point whose value is neither boolean nor numeric ignores
		// the event.
		if(this.isBoolean())
		{
			// Any positive value reads as true, and 0 or a negative value as false.
			this.readOk(new BStatusBoolean(v > 0, BStatus.ok));
		}
		if(this.isNumeric())
		{
			// Event values are scaled as 10 bits, so 1023 gives 100 percent and 512 gives about
			// 50.05.
			if(this.getPercentData()) this.readOk(new BStatusNumeric(v * 100.0 / 1023.0, BStatus.ok));
			else
			{
				int res = this.getResolution();
				// Rescales the 10 bit event value to the configured resolution. With resolution 8,
				// 1023 becomes 255 (shift right 2). With resolution 12, 1023 becomes 4092 (shift
				// left 2). The long cast keeps resolutions above 31 bits from overflowing an int.
				double value = res <= 10 ? v >> (10 - res) : (long)v << (res - 10);
				this.readOk(new BStatusNumeric(value, BStatus.ok));
			}
		}
	}

	// On an exception the stack trace is only printed, and the properties keep their values.
	public void doReadConfig()
	{
		try
		{
			BEmalyticsDali2Network network = this.getEmalyticsDali2Network();
			int address = this.getEmalyticsDali2ControlDevice().getAddressByte();
			int instant = this.getInstanceNumber();

			// send sequence and wait for the answers
			EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence24()
				.addCommand(address, instant, 0x86, false) // query event scheme
				.addCommand(address, instant, 0x84, false) // query event priority
				);

			// Only an answer of 0xff enables events. No answer (-1) also clears eventEnabled.
			this.setEventEnabled(rx.getAnswer(0) == 0xff);
			if(rx.getAnswer(1) != -1) this.setEventPriority(rx.getAnswer(1));
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	// Unlike the reads, this uses sendTxSequence and does not look at any answers.
	public void doWriteConfig()
	{
		try
		{
			BEmalyticsDali2Network network = this.getEmalyticsDali2Network();
			int address = this.getEmalyticsDali2ControlDevice().getAddressByte();
			int instant = this.getInstanceNumber();

			// set event priority and scheme
			network.sendTxSequence(new EmalyticsDali2TxSequence24()
				.addCommand(address, instant, 0x61, this.getEventPriority(), true)
				.addCommand(address, instant, 0x67, 2, true)
				.addCommand(address, instant, 0x68, 255, 255, 255, true)
				.addCommand(address, instant, this.getEventEnabled() ? 0x62: 0x63, true)
				);
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	public boolean isBoolean()
	{
		// The value type comes from the parent point's current out value, so it follows the kind
		// of point this extension is placed under.
		return this.getParentPoint().getOutStatusValue() instanceof BStatusBoolean;
	}

	public boolean isNumeric()
	{
		return this.getParentPoint().getOutStatusValue() instanceof BStatusNumeric;
	}

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(3, BStatus.ok, null);

  //endregion Property "status"

  //region Property "conversion"

  /**
   * Slot for the {@code conversion} property.
   * @see #getConversion
   * @see #setConversion
   */
  public static final Property conversion = newProperty(0, BDefaultProxyConversion.DEFAULT,
    //facets
    BFacets.make(
      BFacets.make(
        BFacets.make("Mgr", "ed"),
        BFacets.make("fieldEditor", "driver:ProxyConversionFE")
      ),
      BFacets.make("uxFieldEditor", "driver:ProxyConversionEditor")
    )
  );

  //endregion Property "conversion"

  //region Property "instanceNumber"

  /**
   * Slot for the {@code instanceNumber} property.
   * @see #getInstanceNumber
   * @see #setInstanceNumber
   */
  public static final Property instanceNumber = newProperty(0, -1,
    //facets
    BFacets.make(
      BFacets.make(
        BFacets.make("Mgr", "ed"),
        BFacets.make("min", 0)
      ),
      BFacets.make("max", 31)
    )
  );

  /**
   * Get the {@code instanceNumber} property.
   * @see #instanceNumber
   */
  public int getInstanceNumber() { return getInt(instanceNumber); }

  /**
   * Set the {@code instanceNumber} property.
   * @see #instanceNumber
   */
  public void setInstanceNumber(int v) { setInt(instanceNumber, v, null); }

  //endregion Property "instanceNumber"

  //region Property "resolution"

  /**
   * Slot for the {@code resolution} property.
   * @see #getResolution
   * @see #setResolution
   */
  public static final Property resolution = newProperty(0, 8,
    //facets
    BFacets.make(
      BFacets.make(
        BFacets.make("Mgr", "ed"),
        BFacets.make("min", 1)
      ),
      BFacets.make("max", 255)
    )
  );

  /**
   * Get the {@code resolution} property.
   * @see #resolution
   */
  public int getResolution() { return getInt(resolution); }

  /**
   * Set the {@code resolution} property.
   * @see #resolution
   */
  public void setResolution(int v) { setInt(resolution, v, null); }

  //endregion Property "resolution"

  //region Property "pollEnabled"

  /**
   * Slot for the {@code pollEnabled} property.
   * @see #getPollEnabled
   * @see #setPollEnabled
   */
  public static final Property pollEnabled = newProperty(0, false, BFacets.make("Mgr", "ed"));

  /**
   * Get the {@code pollEnabled} property.
   * @see #pollEnabled
   */
  public boolean getPollEnabled() { return getBoolean(pollEnabled); }

  /**
   * Set the {@code pollEnabled} property.
   * @see #pollEnabled
   */
  public void setPollEnabled(boolean v) { setBoolean(pollEnabled, v, null); }

  //endregion Property "pollEnabled"

  //region Property "pollInstanceError"

  /**
   * Slot for the {@code pollInstanceError} property.
   * @see #getPollInstanceError
   * @see #setPollInstanceError
   */
  public static final Property pollInstanceError = newProperty(0, false, BFacets.make("Mgr", "ed"));

  /**
   * Get the {@code pollInstanceError} property.
   * @see #pollInstanceError
   */
  public boolean getPollInstanceError() { return getBoolean(pollInstanceError); }

  /**
   * Set the {@code pollInstanceError} property.
   * @see #pollInstanceError
   */
  public void setPollInstanceError(boolean v) { setBoolean(pollInstanceError, v, null); }

  //endregion Property "pollInstanceError"

  //region Property "pollFrequency"

  /**
   * Slot for the {@code pollFrequency} property.
   * @see #getPollFrequency
   * @see #setPollFrequency
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, BFacets.make("Mgr", "ed"));

  /**
   * Get the {@code pollFrequency} property.
   * @see #pollFrequency
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  /**
   * Set the {@code pollFrequency} property.
   * @see #pollFrequency
   */
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  //endregion Property "pollFrequency"

  //region Property "eventEnabled"

  /**
   * Slot for the {@code eventEnabled} property.
   * @see #getEventEnabled
   * @see #setEventEnabled
   */
  public static final Property eventEnabled = newProperty(0, true, BFacets.make("Mgr", "ed"));

  /**
   * Get the {@code eventEnabled} property.
   * @see #eventEnabled
   */
  public boolean getEventEnabled() { return getBoolean(eventEnabled); }

  /**
   * Set the {@code eventEnabled} property.
   * @see #eventEnabled
   */
  public void setEventEnabled(boolean v) { setBoolean(eventEnabled, v, null); }

  //endregion Property "eventEnabled"

  //region Property "eventPriority"

  /**
   * Slot for the {@code eventPriority} property.
   * @see #getEventPriority
   * @see #setEventPriority
   */
  public static final Property eventPriority = newProperty(0, 4,
    //facets
    BFacets.make(
      BFacets.make(
        BFacets.make("Mgr", "ed"),
        BFacets.make("min", 2)
      ),
      BFacets.make("max", 5)
    )
  );

  /**
   * Get the {@code eventPriority} property.
   * @see #eventPriority
   */
  public int getEventPriority() { return getInt(eventPriority); }

  /**
   * Set the {@code eventPriority} property.
   * @see #eventPriority
   */
  public void setEventPriority(int v) { setInt(eventPriority, v, null); }

  //endregion Property "eventPriority"

  //region Property "percentData"

  /**
   * Slot for the {@code percentData} property.
   * @see #getPercentData
   * @see #setPercentData
   */
  public static final Property percentData = newProperty(0, true, BFacets.make("Mgr", "ed"));

  /**
   * Get the {@code percentData} property.
   * @see #percentData
   */
  public boolean getPercentData() { return getBoolean(percentData); }

  /**
   * Set the {@code percentData} property.
   * @see #percentData
   */
  public void setPercentData(boolean v) { setBoolean(percentData, v, null); }

  //endregion Property "percentData"

  //region Action "readConfig"

  /**
   * Slot for the {@code readConfig} action.
   * @see #readConfig()
   */
  public static final Action readConfig = newAction(0, null);

  /**
   * Invoke the {@code readConfig} action.
   * @see #readConfig
   */
  public void readConfig() { invoke(readConfig, null, null); }

  //endregion Action "readConfig"

  //region Action "writeConfig"

  /**
   * Slot for the {@code writeConfig} action.
   * @see #writeConfig()
   */
  public static final Action writeConfig = newAction(0, null);

  /**
   * Invoke the {@code writeConfig} action.
   * @see #writeConfig
   */
  public void writeConfig() { invoke(writeConfig, null, null); }

  //endregion Action "writeConfig"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2ControlDeviceInstanceProxyExt.class);

  //endregion Type
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
