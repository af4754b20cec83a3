/*
 * Connects a Niagara control point to one value of a room switch device, chosen by the variant
 * property: a switch state, a sensor reading, the IN2 input (in a subclass) or the audio volume.
 * When the extension starts it subscribes to the network's poll scheduler unless disabled, and
 * sets the isDirty flag from the variant. Each doPoll reads from the device only while isDirty is
 * set and the device is ready. Messages the device sends on its own arrive through onUnsolicited.
 * They share readLock and isDirty with polling, so the two paths never apply values at the same
 * time. Writes pass through write and doWrite, which sends a device message only for the volume
 * variant.
 */
package com.norlaria.emalyticsroomswitch.point.ext;

import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchDevice;
import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchNetwork;
import com.norlaria.emalyticsroomswitch.message.ump.IMessage;
import com.norlaria.emalyticsroomswitch.message.ump.payload.AudioVolume;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EControlFlags;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CCO2;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CHumidity;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CTemperature;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CVOC;
import com.norlaria.emalyticsroomswitch.message.ump.payload.ISensorMessage;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Lux;
import com.norlaria.emalyticsroomswitch.point.BEmalyticsRoomSwitchPointDeviceExt;
import com.norlaria.emalyticsroomswitch.point.BPointVariants;
import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.point.BNProxyExt;
import com.tridium.ndriver.poll.BINPollable;
import com.tridium.ndriver.poll.BNPollScheduler;
import com.tridium.ndriver.util.SfUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsRoomSwitchProxyExt is the base class for all eMalyticsRoomSwitch protocol proxy point extensions.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
          name = "pollFrequency",
          type = "BPollFrequency",
          defaultValue = "BPollFrequency.normal"
  ),
  @NiagaraProperty(
          name = "variant",
          type = "BPointVariants",
          defaultValue = "BPointVariants.unknown",
          facets = {
            @Facet(value = "SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")
          },
          flags = Flags.READONLY
  ),
  @NiagaraProperty(
          name = "index",
          type = "BInteger",
          defaultValue = "BInteger.make(0)",
          flags = Flags.READONLY | Flags.HIDDEN
  ),
  @NiagaraProperty(
          name = "asyncWriteEnabled",
          type = "BBoolean",
          defaultValue = "BBoolean.TRUE",
          flags = Flags.HIDDEN
  ),
  @NiagaraProperty(
          name = "processUnsolicitedMessages",
          type = "BBoolean",
          defaultValue = "BBoolean.TRUE",
          flags = Flags.HIDDEN
  )
})
public class BEmalyticsRoomSwitchProxyExt extends BNProxyExt
        implements BINPollable {

    //region Property "pollFrequency"

    /**
     * Slot for the {@code pollFrequency} property.
     */
    //@see #getPollFrequency
    //@see #setPollFrequency

    public BPollFrequency getPollFrequency() {
        return (BPollFrequency) get(pollFrequency);
    }

    public void setPollFrequency(BPollFrequency v) {
        set(pollFrequency, v, null);
    }

    public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

    //endregion

    /**
     * Slot for the {@code variant} property.
     */

    //@see #getVariant
    //@see #setVariant
    public BPointVariants getVariant() {
        return (BPointVariants) get(variant);
    }
    public void setVariant(BPointVariants v) {
        set(variant, v, null);
    }

    // Read-only at runtime; subclasses such as the IN2 extension set it in their constructor, and
    // started, doRead, doWrite and getMode all branch on it.
    public static final Property variant = newProperty(Flags.READONLY, BPointVariants.unknown, SfUtil.incl("ed.ro"));


    /**
     * Slot for the {@code index} property.
     */
    //@see #getIndex
    //@see #setIndex
    public int getIndex() {
        return getInt(index);
    }

    public void setIndex(int v) {
        setInt(index, v, null);
    }

    // Not read anywhere in this class; the IN2 subclass overrides this slot to make it editable
    // and uses it to pick an input.
    public static final Property index = newProperty(Flags.READONLY | Flags.HIDDEN, BInteger.make(0).getInt(), null);


    /**
     * Slot for the {@code asyncWriteEnabled} property.
     */
    //@see #getAsyncWriteEnabled
    //@see #setAsyncWriteEnabled
    public boolean getAsyncWriteEnabled() {
        return getBoolean(asyncWriteEnabled);
    }

    public void setAsyncWriteEnabled(boolean v) {
        setBoolean(asyncWriteEnabled, v, null);
    }

    // When true (the default), write posts the value to the network's async queue instead of
    // writing on the calling thread.
    public static final Property asyncWriteEnabled = newProperty(Flags.HIDDEN, BBoolean.TRUE.getBoolean(), null);


    /**
     * Slot for the {@code processUnsolicitedMessages} property.
     */
    //@see #getProcessUnsolicitedMessages
    //@see #setProcessUnsolicitedMessages
    public boolean getProcessUnsolicitedMessages() { return getBoolean(processUnsolicitedMessages); }

    public void setProcessUnsolicitedMessages(boolean v) { setBoolean(processUnsolicitedMessages, v, null); }

    // When false, onUnsolicited drops every pushed message, so the value changes only through
    // polling.
    public static final Property processUnsolicitedMessages = newProperty(Flags.HIDDEN, BBoolean.TRUE.getBoolean(), null);



    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchProxyExt.class);

    /**
     * Set when the point value has to be read from the device on the next poll.
     */
    protected final AtomicBoolean isDirty = new AtomicBoolean(false);
    // Serializes doRead in doPoll with handleUnsolicited in onUnsolicited; polling waits for the
    // lock, while unsolicited handling only tries it.
    protected final ReentrantLock readLock = new ReentrantLock();

    public final BEmalyticsRoomSwitchNetwork getEmalyticsRoomSwitchNetwork()
    {
        return (BEmalyticsRoomSwitchNetwork)getNetwork();
    }
    public final BEmalyticsRoomSwitchDevice getBEmalyticsRoomSwitchDevice()
    {
        // Looks up the nearest enclosing device; doPoll's failure handler allows for a null
        // result.
        return (BEmalyticsRoomSwitchDevice) DrUtil.getParent(this, BEmalyticsRoomSwitchDevice.TYPE);
    }

    @Override
    public void started() throws Exception
    {
        EControlFlags.EBasic controlFlag = getVariant().getControlFlag();
        // A variant with no control flag, or one without an initial response, is read on the first
        // poll; a variant with both starts clean and is not polled until something marks it dirty.
        isDirty.set(controlFlag == null || !getVariant().hasInitialResponse());
        // A disabled extension is never subscribed here, so doPoll does not run for it until
        // changed reacts to the enabled property.
        if (!isDisabled())
            getEmalyticsRoomSwitchNetwork().getPollScheduler().subscribe(this);
    }

    @Override
    public void stopped() throws Exception
    {
        // Unsubscribes unconditionally, including when started skipped subscribing because the
        // extension was disabled.
        getEmalyticsRoomSwitchNetwork().getPollScheduler().unsubscribe(this);
    }

    @Override
    public void changed(Property property, Context context) {
        // Only reacts while running; before start, started makes the subscription decision.
        if (isRunning())
            if (property == enabled)
            {
                BNPollScheduler pollScheduler = getEmalyticsRoomSwitchNetwork().getPollScheduler();
                if (getEnabled())
                {
                    pollScheduler.subscribe(this);
                }
                else
                    getEmalyticsRoomSwitchNetwork().getPollScheduler().unsubscribe(this);
            }
     }

    @Override
    public void readSubscribed(Context cx)
    {
        // Forces a fresh read on the next poll; readUnsubscribed does nothing, so polling
        // continues and the last value stays.
        isDirty.set(true);
    }

    @Override
    public void readUnsubscribed(Context cx)
    {
    }

    public boolean write(Context cx)
    {
        // Refusals at any of the checks up to isWriteValid return false without calling writeFail;
        // only exceptions are reported as write failures.
        if (!getParentPoint().isWritablePoint())
            return false;
        if (isUnoperational())
            return false;
        if (!getBEmalyticsRoomSwitchDevice().isReady())
            return false;

        BStatusValue out = getWriteValue();
        if (!isWriteValid(out))
            return false;
        if (getAsyncWriteEnabled())
            // Write asynchronously
        {
            try
            {
                // Only a failure to post is reported here; the posted task receives this extension
                // and the value and does the write later.
                getEmalyticsRoomSwitchNetwork().postAsync(new EmalyticsRoomSwitchWriteAsync(this, out));
            }
            catch (Exception e)
            {
                writeFail("postWriteFail: " + e.getMessage());
                return false;
            }
        }
        else
        {
            try {
                 // doWrite's result decides whether the next poll reads the point back from the
                 // device.
                 isDirty.set(doWrite(out));
            } catch (Exception e) {
                writeFail("writeFail: " + e.getMessage());
                return false;
            }
         }
        return true;
    }

    protected boolean isWriteValid(BStatusValue out)
    {
        // Rejects a value that is null or whose status is null.
        return !out.isNull() && !out.getStatus().isNull();
    }

    /**
     * Do the real write.
     * @param out out status value for write.
     * @return true if the point has to be read again, i.e. the variant has no control flag.
     */
    protected boolean doWrite(BStatusValue out) throws Exception
    {
        if (getVariant() == BPointVariants.volume) {
            // The numeric value is cast to int, so 42.7 is sent as volume 42; other variants send
            // nothing and skip writeOk.
            getEmalyticsRoomSwitchNetwork().umpTx(getBEmalyticsRoomSwitchDevice(), new AudioVolume((int) ((BStatusNumeric) out).getValue()), false);
            writeOk(out);
        }
        // True when the variant has no control flag, meaning write sets isDirty and the next poll
        // reads the value back.
        return getVariant().getControlFlag() == null;
    }

    @Override
    public void doPoll()
    {
        try
        {
            // Checks before locking, so a clean point never touches the lock.
            if (isDirty.get() && !isUnoperational() && getBEmalyticsRoomSwitchDevice().isReady())
            {
                readLock.lock();
                try {
                    // Checks again under the lock, because onUnsolicited may have cleared isDirty
                    // or the device may have stopped being ready while this thread waited.
                    if (isDirty.get() && !isUnoperational() && getBEmalyticsRoomSwitchDevice().isReady()) {
                        doRead();
                        // Reached only when doRead returns normally; if it throws, isDirty stays
                        // set and the next poll retries.
                        isDirty.compareAndSet(true, false);
                    }
                }  catch (Exception t) {
                    readFail("Exception: " + t.getMessage());
                 } finally {
                    readLock.unlock();
                }
            }
            // Runs on every poll, whether or not a read took place.
            onPoll();
        }
        catch (Throwable any)
        {
            // Catches any Throwable so a failing extension never propagates out of the poll. It
            // logs a severe entry to the device logger, adds the detail only at FINER, and always
            // logs a warning to the network logger.
            BEmalyticsRoomSwitchDevice dev = getBEmalyticsRoomSwitchDevice();
            if (dev != null)
            {
                Logger devLogger = dev.getLogger();
                devLogger.severe("proxy ext '" + getName() + "', poll failure.");
                if (devLogger.isLoggable(Level.FINER))
                    devLogger.finer("proxy ext '" + getName() + "', " + any.getMessage());
            }
            getNetwork().getLogger().log(Level.WARNING, "proxy ext '" + getName() + "', poll failure.");
        }
    }

    /**
     * Extending point proxies can use this method to add polling behavior.
     * The default implementation does nothing.
     */
    protected void onPoll() {}

    /**
     * Reads the point value from the device.
     *
     * @throws Exception If the point can't be read; the caller reports a read failure.
     */
    protected void doRead() throws Exception {

        // Stays null for the state variants and for any ordinal not listed, so readOk is skipped;
        // the state variants hand off to the device's readState.
        BStatusValue res = null;
        BEmalyticsRoomSwitchDevice dev = getBEmalyticsRoomSwitchDevice();
        switch (getVariant().getOrdinal()) {
            case BPointVariants.INTRO_ON:
            case BPointVariants.AUDIO_ON:
            case BPointVariants.DISPLAY_ON:
            case BPointVariants.PROXIMITY:
            case BPointVariants.MOTION_DETECTOR:
                dev.readState();
                return;
            case BPointVariants.LUX: {
                Lux v = getEmalyticsRoomSwitchNetwork().querySensor(dev, Lux.class);
                // For every sensor an invalid reading gives fault status, otherwise ok. Lux, VOC
                // and CO2 go through intValue, which drops any fraction, while temperature and
                // humidity keep theirs.
                res = new BStatusNumeric(v.getValue().intValue(), v.isValid() ? BStatus.ok : BStatus.fault);
                break;
            }
            case BPointVariants.TEMPERATURE:
            {
                I2CTemperature t = getEmalyticsRoomSwitchNetwork().querySensor(dev, I2CTemperature.class);
                res = new BStatusNumeric(t.getValue().doubleValue(), t.isValid() ? BStatus.ok : BStatus.fault);
                break;
            }
            case BPointVariants.HUMIDITY:
            {
                I2CHumidity h = getEmalyticsRoomSwitchNetwork().querySensor(dev, I2CHumidity.class);
                res = new BStatusNumeric(h.getValue().doubleValue(), h.isValid() ? BStatus.ok : BStatus.fault);
                break;
            }
            case BPointVariants.VOC: {
                I2CVOC v = getEmalyticsRoomSwitchNetwork().querySensor(dev, I2CVOC.class);
                res = new BStatusNumeric(v.getValue().intValue(), v.isValid() ? BStatus.ok : BStatus.fault);
                 break;
            }
            case BPointVariants.CO_2: {
                I2CCO2 c = getEmalyticsRoomSwitchNetwork().querySensor(dev, I2CCO2.class);
                res = new BStatusNumeric(c.getValue().intValue(), c.isValid() ? BStatus.ok : BStatus.fault);
                break;
            }
            case BPointVariants.VOLUME: {
                AudioVolume av = getEmalyticsRoomSwitchNetwork().query(dev, AudioVolume.class);
                // Created without an explicit status, unlike the sensor cases.
                res = new BStatusNumeric(av.getVolume());
                break;
            }
        }
        if(res != null)
            readOk(res);
    }

    public void onUnsolicited(IMessage payload) {
        if(isUnoperational())
            return;
        if(!getProcessUnsolicitedMessages())
            return;
        // If a poll read holds the lock, the message is not applied; the point is marked dirty
        // instead, so the next poll reads the value from the device.
        if (readLock.tryLock()) {
            try
            {
                handleUnsolicited(payload);
                // A pushed value counts as fresh, so a pending poll read is cancelled.
                isDirty.compareAndSet(true, false);
            } catch (Exception e) {
                readFail("Exception: " + e.getMessage());
            } finally {
                readLock.unlock();
            }
        } else {
            isDirty.compareAndSet(false, true);
        }
    }

    protected void handleUnsolicited(IMessage payload) {
        // An invalid sensor message resets the read state through updateSensorValue instead of
        // reporting fault status as doRead does. A volume message is always treated as valid.
        // Unlisted types are logged as severe and leave the value unchanged.
        switch (payload.getType()) {
            case ID_I2C_TEMPERATURE:
                updateSensorValue(((ISensorMessage) payload).isValid(),
                        new BStatusNumeric(((I2CTemperature) payload).getValue().doubleValue()));
                 break;
            case ID_I2C_HUMIDITY:
                updateSensorValue(((ISensorMessage) payload).isValid(),
                        new BStatusNumeric(((I2CHumidity) payload).getValue().doubleValue()));
                break;
            case ID_LUX:
                updateSensorValue(((ISensorMessage) payload).isValid(),
                        new BStatusNumeric(((Lux)payload).getValue().intValue()));
                break;
            case ID_I2C_CO2:
                updateSensorValue(((ISensorMessage) payload).isValid(),
                        new BStatusNumeric(((I2CCO2)payload).getValue().intValue()));
                break;
            case ID_I2C_VOC:
                updateSensorValue(((ISensorMessage) payload).isValid(),
                        new BStatusNumeric(((I2CVOC)payload).getValue().intValue()));
                 break;
            case ID_AUDIO_VOLUME:
                updateSensorValue(true, new BStatusNumeric(((AudioVolume)payload).getVolume()));
                break;
            default:
                getEmalyticsRoomSwitchNetwork().getLogger().severe("Not handled unsolicited message, " + payload.getType().toString());
        }
    }

    // Valid values go to readOk; invalid ones call readReset and carry no value.
    private void updateSensorValue(boolean isValid, BStatusValue value) {
        if (isValid)
            readOk(value);
        else
            readReset();
    }

    @Override
    public Type getDeviceExtType()
    {
        return BEmalyticsRoomSwitchPointDeviceExt.TYPE;
     }

    @Override
    public BReadWriteMode getMode()
    {
        // Only the volume variant is writable, which matches doWrite being the only path that
        // sends a message.
        return getVariant() == BPointVariants.volume? BReadWriteMode.readWrite : BReadWriteMode.readonly;
    }

    @Override
    public boolean isBoolean() {
        // This and the next three checks classify the point by the runtime class of the parent
        // point's current out value.
        return getParentPoint().getOutStatusValue() instanceof BStatusBoolean;
    }

    @Override
    public boolean isNumeric() {
        return getParentPoint().getOutStatusValue() instanceof BStatusNumeric;
    }

    @Override
    public boolean isString() {
        return getParentPoint().getOutStatusValue() instanceof BStatusString;
    }

    @Override
    public boolean isEnum() {
        return getParentPoint().getOutStatusValue() instanceof BStatusEnum;
    }
}
