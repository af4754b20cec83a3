/*
 * Polls an Emalytics MP device for two sensor readings and publishes each one as a dynamic
 * status-numeric slot whose scaling and units follow that sensor's measure method. started() takes
 * the device and network from the parent point extension and subscribes to the network's poll
 * scheduler. doPoll() sends one MP_Get_Sensor_Values request and decodes two 24-bit fields, from
 * params 1–3 and 4–6. Changing a measure-method property can first write the new method to the
 * device with MP_Set_Data, and then rebuilds the matching value slot; if the write fails, the
 * property is reset to unknown and the error text goes to faultCause. The regeneratingSlots flag
 * makes doPoll skip a cycle while a slot is being rebuilt.
 */
package com.norlaria.emalyticsmp.com;

import com.norlaria.emalyticsmp.BEmalyticsMpDevice;
import com.norlaria.emalyticsmp.BEmalyticsMpNetwork;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.point.BEmalyticsMpPointDeviceExt;
import com.norlaria.emalyticsmp.types.BEmalyticsMpxSensorMeasureMethod;
import com.tridium.ndriver.poll.BINPollable;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * GETTING the SENSOR VALUES
 *
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "pollFrequency", type = "BPollFrequency", defaultValue = "BPollFrequency.normal"),
        @NiagaraProperty(name = "measureMethodSensor1", type = "BEmalyticsMpxSensorMeasureMethod", defaultValue = "BEmalyticsMpxSensorMeasureMethod.DEFAULT"),
        @NiagaraProperty(name = "measureMethodSensor2", type = "BEmalyticsMpxSensorMeasureMethod", defaultValue = "BEmalyticsMpxSensorMeasureMethod.DEFAULT"),
        @NiagaraProperty(name = "doNotSetMeasureMethod", type = "BBoolean", defaultValue = "BBoolean.TRUE"),
        @NiagaraProperty(name = "faultCause", type = "BString", defaultValue = "BString.DEFAULT", flags = 11),
})
public class BEmalyticsMPXGetSensors
    extends BComponent
    implements BINPollable
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////


/*- pollFrequency -*/
public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }


/*- measureMethodSensor1 -*/
public static final Property measureMethodSensor1 = newProperty(0, BEmalyticsMpxSensorMeasureMethod.DEFAULT, null);

public BEmalyticsMpxSensorMeasureMethod getMeasureMethodSensor1() { return (BEmalyticsMpxSensorMeasureMethod) get(measureMethodSensor1); }

public void setMeasureMethodSensor1(BEmalyticsMpxSensorMeasureMethod v) { set(measureMethodSensor1, v, null); }


/*- measureMethodSensor2 -*/
public static final Property measureMethodSensor2 = newProperty(0, BEmalyticsMpxSensorMeasureMethod.DEFAULT, null);

public BEmalyticsMpxSensorMeasureMethod getMeasureMethodSensor2() { return (BEmalyticsMpxSensorMeasureMethod) get(measureMethodSensor2); }

public void setMeasureMethodSensor2(BEmalyticsMpxSensorMeasureMethod v) { set(measureMethodSensor2, v, null); }


/*- doNotSetMeasureMethod -*/
public static final Property doNotSetMeasureMethod = newProperty(0, BBoolean.TRUE.getBoolean(), null);

public boolean getDoNotSetMeasureMethod() { return getBoolean(doNotSetMeasureMethod); }

public void setDoNotSetMeasureMethod(boolean v) { setBoolean(doNotSetMeasureMethod, v, null); }


/*- faultCause -*/
public static final Property faultCause = newProperty(11, BString.DEFAULT, null);

public String getFaultCause() { return getString(faultCause); }

public void setFaultCause(String v) { setString(faultCause, v, null); }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BEmalyticsMPXGetSensors.class);


////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
private static final int MEASURE_METHOD_SET_DATA_ID_SENSOR_1 = 0x65;  // 101
// Data IDs that changeMeasureMethod sends as a high/low byte pair; for example, 0x65 goes out as
// params 0x00 and 0x65.
private static final int MEASURE_METHOD_SET_DATA_ID_SENSOR_2 = 0x66;  // 102

// Keys of the dynamic value slots. They are escaped once here so that add, remove and get in
// regenerateSlot, setSensorStatus and setSensorValue all use the same name.
private static final String SENSOR_VALUE_SLOT_NAME_1 = SlotPath.escape("ValueSensor1");
private static final String SENSOR_VALUE_SLOT_NAME_2 = SlotPath.escape("ValueSensor2");

////////////////////////////////////////////////////////////////
// Members
////////////////////////////////////////////////////////////////

/* set while changed(...) removes/adds the sensor value slots; polling is skipped meanwhile */
private final AtomicBoolean regeneratingSlots = new AtomicBoolean(false);

////////////////////////////////////////////////////////////////
// BINPollable interface
////////////////////////////////////////////////////////////////

@Override
public boolean isParentLegal(BComponent parent)
{
    return parent instanceof BEmalyticsMpPointDeviceExt;
}

// Cached by started() from the parent. Both are null before that, which isOperating checks.
private BEmalyticsMpDevice device;
private BEmalyticsMpNetwork network;

@Override
public void started() throws Exception
{
    // The cast relies on isParentLegal, which admits only a BEmalyticsMpPointDeviceExt parent.
    device = ((BEmalyticsMpPointDeviceExt) getParent()).getEmalyticsMpDevice();
    network = device.getEmalyticsMpNetwork();
    network.getPollScheduler().subscribe(this);
    network.getLogger().log(Level.FINER, "[{0}]: Sub <{1}>", new Object[]{
            device.getSerialNumber(),  this.getClass().getSimpleName()});
}

@Override
public void stopped() throws Exception
{
    network.getPollScheduler().unsubscribe(this);
    network.getLogger().log(Level.FINER, "[{0}]: Unsub <{1}>", new Object[]{
            device.getSerialNumber(), this.getClass().getSimpleName()});
}

// True only when this component is running and both device and network are present and none of
// them is disabled, down or in fault. changed() and doPoll() do nothing otherwise.
private boolean isOperating()
{
    return  isRunning() &&
            (device != null &&
            !device.isDisabled() && !device.isDown() && !device.isFault()) &&
            (network != null &&
            !network.isDisabled() && !network.isDown() && !network.isFault());
}

// Rebuilds the value slot for the sensor whose measure-method property is given. It removes any
// existing slot and then, unless the method is unknown, adds a fresh one with facets from
// getFacets. The flag is cleared in finally, so a throwing add cannot leave polling blocked.
private void regenerateSlot(Property property) {

    regeneratingSlots.set(true);

    try {

        if(property == measureMethodSensor1) {

            // remove throws when the slot does not exist yet. The exception is ignored so that the
            // first creation proceeds.
            try { remove(SENSOR_VALUE_SLOT_NAME_1); } catch (Exception ignored) {/* if exception occurs dynamic slot absents */}

            if(getMeasureMethodSensor1() != BEmalyticsMpxSensorMeasureMethod.unknownSensorMeasureMethod) {
                // The new slot starts at 0.0 with stale status until the next successful poll
                // writes a value.
                add(SENSOR_VALUE_SLOT_NAME_1,
                        new BStatusNumeric(0.0, BStatus.stale),
                        9,
                        getFacets(getMeasureMethodSensor1()), null);
            }
        }

        else if(property == measureMethodSensor2) {

            try { remove(SENSOR_VALUE_SLOT_NAME_2); } catch (Exception ignored) {/* if exception occurs dynamic slot absents */}

            if(getMeasureMethodSensor2() != BEmalyticsMpxSensorMeasureMethod.unknownSensorMeasureMethod) {
                add(SENSOR_VALUE_SLOT_NAME_2,
                        new BStatusNumeric(0.0, BStatus.stale),
                        9,
                        getFacets(getMeasureMethodSensor2()), null);
            }
        }

    } finally {
        regeneratingSlots.set(false);
    }

}

@Override
public void changed(Property property, Context context)
{
    // Property edits made while not operating are ignored. A measure-method change made then
    // neither reaches the device nor rebuilds the slot.
    if (!isOperating()) return;

    /* Sensor Measure Method changing request */
    if(property == measureMethodSensor1) {

        BEmalyticsMpxSensorMeasureMethod mms = getMeasureMethodSensor1();

        // Unknown is skipped. The catch block writes unknown back, which re-enters changed(), and
        // this check ends that call. Choosing unknown directly leaves the existing value slot in
        // place, because regenerateSlot is not called.
        if(mms != BEmalyticsMpxSensorMeasureMethod.unknownSensorMeasureMethod) {
            try {
                // The device is written before the slot is rebuilt. If the write throws, the slot
                // keeps its old facets.
                if(!getDoNotSetMeasureMethod()) { changeMeasureMethod(device, MEASURE_METHOD_SET_DATA_ID_SENSOR_1, mms); }
                regenerateSlot(property);
            } catch (IOException ioe) {
                // The message is never null here, because changeMeasureMethod substitutes a
                // default text.
                setFaultCause(ioe.getMessage());
                setMeasureMethodSensor1(BEmalyticsMpxSensorMeasureMethod.unknownSensorMeasureMethod);
            }
        }
    }

    else if(property == measureMethodSensor2) {

        BEmalyticsMpxSensorMeasureMethod mms = getMeasureMethodSensor2();

        if(mms != BEmalyticsMpxSensorMeasureMethod.unknownSensorMeasureMethod) {
            try {
                if(!getDoNotSetMeasureMethod()) { changeMeasureMethod(device, MEASURE_METHOD_SET_DATA_ID_SENSOR_2, mms); }
                regenerateSlot(property);
            } catch (IOException ioe) {
                setFaultCause(ioe.getMessage());
                setMeasureMethodSensor2(BEmalyticsMpxSensorMeasureMethod.unknownSensorMeasureMethod);
            }
        }
    }
}

@Override
public void doPoll()
{
    if(!isOperating()) return;

    BEmalyticsMpxSensorMeasureMethod mms1 = getMeasureMethodSensor1();
    BEmalyticsMpxSensorMeasureMethod mms2 = getMeasureMethodSensor2();

    // With no active method there is nothing to decode, so no request is sent. Both slots, where
    // present, go stale.
    if(!mms1.isActive() && !mms2.isActive()) {
        setFaultCause("Error: no active measurement method is set");
        setSensorStatus(SENSOR_VALUE_SLOT_NAME_1, BStatus.stale);
        setSensorStatus(SENSOR_VALUE_SLOT_NAME_2, BStatus.stale);
        return;
    }

    /* skip polling while changed(...) removes/adds the sensor value slots */
    if(regeneratingSlots.get()) return;

    try {

        // A single request returns the raw values of both sensors.
        EmalyticsMpMessage res = network.request(
                new EmalyticsMpRequest(device.getAddress(), EmalyticsCommandCode.MP_Get_Sensor_Values)
        );

        // Three params form a big-endian 24-bit raw value. For example, 0x00, 0x27, 0x10 gives
        // 10000, which a resistance method decodes as 100.00 ohm.
        if(mms1.isActive()) {setSensorValue(SENSOR_VALUE_SLOT_NAME_1,
                new BStatusNumeric(decodeSensorValue(mms1, (res.getParam(1) << 16) | (res.getParam(2) << 8 ) | res.getParam(3)), BStatus.ok)); }
        else { setSensorStatus(SENSOR_VALUE_SLOT_NAME_1, BStatus.stale); }

        if(mms2.isActive()) {setSensorValue(SENSOR_VALUE_SLOT_NAME_2,
                new BStatusNumeric(decodeSensorValue(mms2, (res.getParam(4) << 16) | (res.getParam(5) << 8 ) | res.getParam(6)), BStatus.ok)); }
        else { setSensorStatus(SENSOR_VALUE_SLOT_NAME_2, BStatus.stale); }


        // Cleared only after both sensors have been handled without an exception.
        setFaultCause("");

    } catch(Exception e) {
        // Only active sensors are marked fault. An inactive sensor keeps the status it already
        // had.
        setFaultCause("Error: " + e.getMessage());
        if(mms1.isActive()) { setSensorStatus(SENSOR_VALUE_SLOT_NAME_1, BStatus.fault); }
        if(mms2.isActive()) { setSensorStatus(SENSOR_VALUE_SLOT_NAME_2, BStatus.fault); }
    }

}

// Does nothing when the slot is absent, for example when its method is unknown. Otherwise it
// changes only the status in place and keeps the last value.
private void setSensorStatus(String sensorSlotName, BStatus status) {

    BValue bVal = get(sensorSlotName);

    if(bVal == null) return;

    ((BStatusNumeric)bVal).setStatus(status);

}

// Replaces the value only if the slot already exists, so polling never creates slots; only
// regenerateSlot does.
private void setSensorValue(String sensorSlotName, BStatusNumeric value) {

    BValue bVal = get(sensorSlotName);

    if(bVal == null) return;

    set(sensorSlotName, value);

}

// Resistance is in hundredths and voltage in thousandths; for example, raw 5000 is 50.00 ohm or
// 5.000 V. Switch maps any positive raw value to 1.0. The default case throws
// IllegalStateException, which doPoll's catch turns into a fault status.
private static double decodeSensorValue(BEmalyticsMpxSensorMeasureMethod method, int v) {

    switch (method.getOrdinal()) {
        case BEmalyticsMpxSensorMeasureMethod.RESISTANCE_SENSOR_MEASURE_METHOD:
            return v * 0.01;
        case BEmalyticsMpxSensorMeasureMethod.VOLTAGE_SENSOR_MEASURE_METHOD:
            return v * 0.001;
        case BEmalyticsMpxSensorMeasureMethod.SWITCH_SENSOR_MEASURE_METHOD:
            return (v > 0 ? 1.0 : 0.0);  // The only proper states are - 1 - and - 0 -.
        default: throw new IllegalStateException("unexpected BEmalyticsMpxSensorMeasureMethod: " + method.getOrdinal());
    }
}

// Sends MP_Set_Data with three params: the data ID high byte, the data ID low byte and the low
// byte of the method ordinal. Any failure is rethrown as an IOException with a non-null message,
// so changed() can store that message.
private static void changeMeasureMethod(BEmalyticsMpDevice dev, int id, BEmalyticsMpxSensorMeasureMethod newMethod) throws IOException {

    try {

        final EmalyticsMpRequest req = new EmalyticsMpRequest(dev.getAddress(), EmalyticsCommandCode.MP_Set_Data);
        req.addParam( (id >>> 8) & 0xff )
                .addParam( (id) & 0xff )
                .addParam( newMethod.getOrdinal() & 0xff );

        dev.getEmalyticsMpNetwork().request(req);

    } catch (Exception e) {
        String errMessage = e.getMessage();
        throw new IOException((errMessage == null) ? "IO Error: Set Measure Method Failed" : errMessage);
    }

}

// Resistance shows ohm with 1 decimal, and voltage shows volt with 3 decimals and a 0–10 range.
// Every other method, switch included, gets plain numeric facets with 0 decimals.
private static BFacets getFacets(BEmalyticsMpxSensorMeasureMethod method) {

    switch (method.getOrdinal()) {
        case BEmalyticsMpxSensorMeasureMethod.RESISTANCE_SENSOR_MEASURE_METHOD:
            return BFacets.makeNumeric(BUnit.getUnit("ohm"), 1);
        case BEmalyticsMpxSensorMeasureMethod.VOLTAGE_SENSOR_MEASURE_METHOD:
            return BFacets.makeNumeric(BUnit.getUnit("volt"), 3, 0.0, 10.0);
        default:
            return BFacets.makeNumeric(0);
    }

}

}
