/*
 * Base proxy extension for the driver's points, linking each point to its network's poll scheduler
 * and asynchronous write path. Subscribing registers the extension with the scheduler, and
 * unsubscribing removes it. doPoll checks the mode and state and then delegates to doRead. write
 * checks the mode, the state and the pending value, then posts an EmalyticsWriteAsync to the
 * network. The base mode is readWrite, and doRead and doWrite both throw until a subclass
 * overrides them.
 */
package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.BEmalyticsMpDevice;
import com.norlaria.emalyticsmp.BEmalyticsMpNetwork;
import com.tridium.ndriver.point.BNProxyExt;
import com.tridium.ndriver.poll.BINPollable;

import java.util.logging.Level;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BajaException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "pollFrequency",
    type = "BPollFrequency", defaultValue = "BPollFrequency.normal"
)
public class BEmalyticsMpProxyExt
    extends BNProxyExt
    implements BINPollable {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "pollFrequency"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code pollFrequency} property.
   * @see #getPollFrequency
   * @see #setPollFrequency
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal,null);

  /**
   * Get the {@code pollFrequency} property.
   */
  public BPollFrequency getPollFrequency() {
    return (BPollFrequency) get(pollFrequency);
  }

  /**
   * Set the {@code pollFrequency} property.
   * @param v - BPollFrequency
   */
  public void setPollFrequency(BPollFrequency v) {
    set(pollFrequency, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() {
    return TYPE;
  }
  
  @SuppressWarnings("unused")
  public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExt.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  ///////////////////////////////////////////////
  //// Poll management
  ///////////////////////////////////////////////

  public final BEmalyticsMpDevice getEmalyticsMpDevice() {
    // The null checks in the methods below cover the case where no device or network is found
    // above this extension.
    return (BEmalyticsMpDevice) getDevice();
  }

  public final BEmalyticsMpNetwork getEmalyticsMpNetwork() {
    return (BEmalyticsMpNetwork) getNetwork();
  }

  @Override
  public Type getDeviceExtType() {
    return BEmalyticsMpPointDeviceExt.TYPE;
  }

  /**
   * Subclasses override this, for example to readonly. write and doPoll both consult it first, so
   * a read-only extension never posts writes.
   */
  public BReadWriteMode getMode() {
    return BReadWriteMode.readWrite;
  }

  @Override
  public boolean write(Context cx) throws Exception {
    if (!getMode().isWrite()) {
      return false;
    }
    if (isUnoperational()) {
      return false;
    }
    // check for null
    BStatusValue out = getWriteValue();
    // A value with null status has nothing to send, so the write is skipped without being marked
    // as a failure.
    if (out.getStatus().isNull()) {
      return false;
    }
    try {
      // The write is posted rather than sent inline, so true only means it was queued. The actual
      // send happens outside this call.
      getEmalyticsMpNetwork().postAsync(new EmalyticsWriteAsync(this, out));
      return true;
    } catch (Exception e) {
      // Only an exception from posting reaches this branch; it marks the point as a write failure
      // with the exception message.
      writeFail("postWriteFail: " + e.getMessage());
      return false;
    }
  }

  /**
   * Default write body. It throws with the device serial number, point name and extension class,
   * so the log shows which point has no write implementation.
   */
  @SuppressWarnings("unused")
  public void doWrite(BStatusValue out) throws Exception {
    throw new BajaException("[" + (
        getEmalyticsMpDevice() != null ? getEmalyticsMpDevice().getSerialNumber() : "")
        + "]: doWrite <" + (getParentPoint() != null ? getParentPoint().getName() : "") + " (" +
        getClass().getSimpleName() + ")> not implemented");
  }

  /**
   * Registering with the poll scheduler makes the extension part of periodic polling. Outside a
   * network nothing is registered.
   */
  public void readSubscribed(Context cx) {
    BEmalyticsMpNetwork network = getEmalyticsMpNetwork();
    if (network != null) {
      network.getPollScheduler().subscribe(this);
      // Checking the level first avoids building the argument array when FINER logging is off.
      if (network.getLogger().isLoggable(Level.FINER)) {
        network.getLogger().log(Level.FINER, "[{0}]: Sub <{1} ({2})>",
            new Object[]{getEmalyticsMpDevice() != null
                ? getEmalyticsMpDevice().getSerialNumber()
                : "",
                getParentPoint() != null ? getParentPoint().getName() : "", getClass().getSimpleName()});
      }
    }
  }

  /**
   * Counterpart of readSubscribed: it removes the extension from the scheduler, so polling of this
   * point stops.
   */
  public void readUnsubscribed(Context cx) {
    BEmalyticsMpNetwork network = getEmalyticsMpNetwork();
    if (network != null) {
      network.getPollScheduler().unsubscribe(this);
      if (network.getLogger().isLoggable(Level.FINER)) {
        network.getLogger().log(Level.FINER, "[{0}]: Unsub <{1} ({2})>",
            new Object[]{getEmalyticsMpDevice() != null
                ? getEmalyticsMpDevice().getSerialNumber()
                : "",
                getParentPoint() != null ? getParentPoint().getName() : "", getClass().getSimpleName()});
      }
    }
  }

  /**
   * Polls the point: skipped when not readable or unoperational, a faulted point is reset first.
   */
  @Override
  public void doPoll() {
    if (!getMode().isRead()) {
      return;
    }
    if (isUnoperational()) {
      return;
    }
    // Clears the fault left by an earlier failure, so that a successful read can report ok again.
    if (getStatus() == BStatus.fault) {
      readReset();
    }
    try {
      doRead();
    } catch (Exception err) {
      // Any exception from doRead, including the base "not implemented" one, becomes a read
      // failure with its message. Nothing propagates to the scheduler.
      readFail(err.getMessage());
    }
  }

  /**
   * Reads the point value; overridden by the concrete proxy extensions.
   */
  public void doRead() throws Exception {
    throw new BajaException("[" + (
        getEmalyticsMpDevice() != null ? getEmalyticsMpDevice().getSerialNumber() : "")
        + "]: doRead <" + (getParentPoint() != null ? getParentPoint().getName() : "") + " (" +
        getClass().getSimpleName() + ")> not implemented");
  }

}
