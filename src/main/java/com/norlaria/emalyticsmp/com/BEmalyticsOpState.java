/*
 * Polls a device's operating state on every scheduled poll and exposes it as read-only flags plus
 * a control range. On start the component takes its parent device and that device's network and
 * subscribes to the network's poll scheduler; on stop it unsubscribes. On each poll where network
 * and device are operating, it sends one state request and decodes reply parameters 1, 2 and 4 bit
 * by bit into the properties. faultCause is cleared after a full decode or set to the exception
 * message on failure. There is no action and no once-only check, so values refresh at the
 * pollFrequency rate.
 */
package com.norlaria.emalyticsmp.com;

import com.norlaria.emalyticsmp.BEmalyticsMpDevice;
import com.norlaria.emalyticsmp.BEmalyticsMpNetwork;
import com.norlaria.emalyticsmp.EmalyticsConvUtils;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsOpStateRange;
import com.tridium.ndriver.poll.BINPollable;

import java.util.logging.Level;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@SuppressWarnings({"unused", "WeakerAccess"})
@NiagaraType

@NiagaraProperties({
        // Each entry matches a Property field in the fold below. pollFrequency has no flags and
        // stays editable, and faultCause is the only TRANSIENT slot.
        @NiagaraProperty(
                name = "pollFrequency",
                type = "BPollFrequency",
                defaultValue = "BPollFrequency.normal"
        ),
        @NiagaraProperty(
                name = "supplyIsACVoltageType",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "range",
                type = "BEmalyticsOpStateRange",
                defaultValue = "BEmalyticsOpStateRange.DEFAULT",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "forcedControlFunctionActive",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "gearDisengagedOrPositionSetByHand",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),

        @NiagaraProperty(
                name = "synchronisationActive",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "adaptionActive",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "testRunActive",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "motorAtAdaptedEndStop",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "fireTestRunActive",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "damperTestActive",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "stopMotorActive",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "ambientTempHigher72",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "internalError",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = Flags.READONLY | Flags.SUMMARY
        ),
        @NiagaraProperty(
                name = "faultCause",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                flags = Flags.READONLY | Flags.SUMMARY | Flags.TRANSIENT
        )
})

public class BEmalyticsOpState extends BComponent implements BINPollable {
    /* <editor-fold defaultstate="collapsed" desc="properties and actions">*/
    public final static Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
    // normal is the default rate at which the poll scheduler calls doPoll, so this slot sets how
    // often the state request is sent.
    public BPollFrequency getPollFrequency(){return (BPollFrequency)get(pollFrequency);}
    public void setPollFrequency(BPollFrequency v){set(pollFrequency, v, null);}

    public final static Property supplyIsACVoltageType = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getSupplyIsACVoltageType(){return getBoolean(supplyIsACVoltageType);}
    public void setSupplyIsACVoltageType(boolean v) {setBoolean(supplyIsACVoltageType, v, null);}

    // doPoll only ever writes nominal_ctrl_range or adapted_ctrl_range here.
    public final static Property range = newProperty(Flags.READONLY | Flags.SUMMARY, BEmalyticsOpStateRange.DEFAULT, null);
    public BEmalyticsOpStateRange getRange(){return (BEmalyticsOpStateRange)get(range);}
    public void setRange(BEmalyticsOpStateRange v) {set(range, v, null);}

    public final static Property forcedControlFunctionActive = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getForcedControlFunctionActive(){return getBoolean(forcedControlFunctionActive);}
    public void setForcedControlFunctionActive(boolean v) {setBoolean(forcedControlFunctionActive, v, null);}

    public final static Property gearDisengagedOrPositionSetByHand = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getGearDisengagedOrPositionSetByHand(){return getBoolean(gearDisengagedOrPositionSetByHand);}
    public void setGearDisengagedOrPositionSetByHand(boolean v) {setBoolean(gearDisengagedOrPositionSetByHand, v, null);}

    public final static Property synchronisationActive = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getSynchronisationActive(){return getBoolean(synchronisationActive);}
    public void setSynchronisationActive(boolean v) {setBoolean(synchronisationActive, v, null);}

    public final static Property adaptionActive = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getAdaptionActive(){return getBoolean(adaptionActive);}
    public void setAdaptionActive(boolean v) {setBoolean(adaptionActive, v, null);}

    public final static Property testRunActive = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getTestRunActive(){return getBoolean(testRunActive);}
    public void setTestRunActive(boolean v) {setBoolean(testRunActive, v, null);}

    public final static Property motorAtAdaptedEndStop = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getMotorAtAdaptedEndStop(){return getBoolean(motorAtAdaptedEndStop);}
    public void setMotorAtAdaptedEndStop(boolean v) {setBoolean(motorAtAdaptedEndStop, v, null);}

    public final static Property fireTestRunActive = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getFireTestRunActive(){return getBoolean(fireTestRunActive);}
    public void setFireTestRunActive(boolean v) {setBoolean(fireTestRunActive, v, null);}

    public final static Property damperTestActive = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getDamperTestActive(){return getBoolean(damperTestActive);}
    public void setDamperTestActive(boolean v) {setBoolean(damperTestActive, v, null);}

    public final static Property stopMotorActive = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getStopMotorActive(){return getBoolean(stopMotorActive);}
    public void setStopMotorActive(boolean v) {setBoolean(stopMotorActive, v, null);}

    public final static Property ambientTempHigher72 = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getAmbientTempHigher72(){return getBoolean(ambientTempHigher72);}
    public void setAmbientTempHigher72(boolean v) {setBoolean(ambientTempHigher72, v, null);}

    // Decoded from bit 4 of parameter 4. It is a device flag, separate from faultCause, which
    // reports failures of the request or its decoding.
    public final static Property internalError = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);
    public boolean getInternalError(){return getBoolean(internalError);}
    public void setInternalError(boolean v) {setBoolean(internalError, v, null);}

    // Empty after a successful poll and error text after a failed one; as a TRANSIENT slot it is
    // not saved with the station. It is left unchanged when the device or network is not
    // operating.
    public final static Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, BString.DEFAULT, null);
    public String getFaultCause(){return getString(faultCause);}
    public void setFaultCause(String v) {setString(faultCause, v, null);}
    /* </editor-fold> */

    @Override
    public Type getType(){return TYPE;}
    // Sys.loadType registers this class with the Niagara type system, and getType returns the
    // result.
    public static final Type TYPE = Sys.loadType(BEmalyticsOpState.class);

    // ---------------
    // Constructor
    // ---------------

    /* <editor-fold defaultstate="collapsed" desc="Constructor">*/
    public BEmalyticsOpState(){
    }

    // Allowing only a BEmalyticsMpDevice parent is what makes the cast in started valid.
    @Override
    public boolean isParentLegal(BComponent parent) {
        return parent instanceof BEmalyticsMpDevice;
    }

    @Override
    public void started() throws Exception {
        // device and network stay null until here. isOperating checks for null, while doPoll and
        // stopped use these fields directly.
        device = (BEmalyticsMpDevice) this.getParent();
        network = device.getEmalyticsMpNetwork();

        // From this point the scheduler may call doPoll. No initial faultCause is written, so the
        // slot keeps its default until the first poll that runs.
        network.getPollScheduler().subscribe(this);
        // java.util.logging fills {0} with the device serial number and {1} with this class's
        // simple name.
        network.getLogger().log( Level.FINER ,"[{0}]: Sub <{1}>", new Object[] {device.getSerialNumber(), this.getClass().getSimpleName()} );
    }

    @Override
    public void stopped() throws Exception {
        // Unsubscribes the same instance that started subscribed, using the network captured
        // there.
        network.getPollScheduler().unsubscribe(this);
        network.getLogger().log( Level.FINER ,"[{0}]: Unsub <{1}>", new Object[] {device.getSerialNumber(), this.getClass().getSimpleName()} );
    }
    /* </editor-fold> */

    private boolean isOperating(){
        // Every condition must hold: this component running, and device and network each non-null,
        // enabled, not down and not in fault.
        return isRunning()
                && device != null && !device.isDisabled() && !device.isDown() && !device.isFault()
                && network != null && !network.isDisabled() && !network.isDown() && !network.isFault();
    }

    private BEmalyticsMpDevice device;
    private BEmalyticsMpNetwork network;

    // ---------------
    // Methods
    // ---------------

    /* <editor-fold defaultstate="collapsed" desc="Methods">*/
    public void doPoll() {
        // When not operating the poll is skipped without a trace, so every property, faultCause
        // included, keeps the value from the last poll that ran.
        if (!isOperating()) {
            return;
        }

        try {
            // One MP_Get_State request per poll. request returns the reply message, and an
            // exception from it or from any getParam call skips the remaining setters and goes to
            // the catch.
            EmalyticsMpMessage res = network.request(new EmalyticsMpRequest(device.getAddress(), EmalyticsCommandCode.MP_Get_State));
            // Parameter 1 supplies four values, from bits 1, 4, 5 and 7; bits 0, 2, 3 and 6 are
            // not read.
            int state1 = res.getParam(1);
            setSupplyIsACVoltageType(EmalyticsConvUtils.isBitSet(state1,1));
            // Bit 4 chooses the range: when isBitSet reports it set, the range becomes
            // nominal_ctrl_range, and otherwise adapted_ctrl_range, so each successful decode
            // overwrites the previous range.
            setRange(EmalyticsConvUtils.isBitSet(state1,4) ? BEmalyticsOpStateRange.nominal_ctrl_range : BEmalyticsOpStateRange.adapted_ctrl_range );
            setForcedControlFunctionActive(EmalyticsConvUtils.isBitSet(state1,5));
            setGearDisengagedOrPositionSetByHand(EmalyticsConvUtils.isBitSet(state1,7));

            // Parameter 2 maps bits 0 to 4, 6 and 7 to seven flags; bit 5 is not read.
            int state2 = res.getParam(2);
            setSynchronisationActive(EmalyticsConvUtils.isBitSet(state2,0));
            setAdaptionActive(EmalyticsConvUtils.isBitSet(state2,1));
            setTestRunActive(EmalyticsConvUtils.isBitSet(state2,2));
            setMotorAtAdaptedEndStop(EmalyticsConvUtils.isBitSet(state2,3));
            setFireTestRunActive(EmalyticsConvUtils.isBitSet(state2,4));
            setDamperTestActive(EmalyticsConvUtils.isBitSet(state2,6));
            setStopMotorActive(EmalyticsConvUtils.isBitSet(state2,7));

            // Parameter 3 is skipped, and parameter 4 contributes bits 3 and 4 only.
            int state4 = res.getParam(4);
            setAmbientTempHigher72(EmalyticsConvUtils.isBitSet(state4,3));
            setInternalError(EmalyticsConvUtils.isBitSet(state4,4));
            // Cleared only after all thirteen value setters have run, so an empty faultCause means
            // this poll decoded every field.
            setFaultCause("");

        } catch (Exception e) {
            // Setters that ran before the exception keep their new values and the rest keep old
            // ones, so the properties can mix two polls. A null message gives "Error: null". The
            // next poll sends the request again.
            setFaultCause("Error: " + e.getMessage());
        }
    }
    /* </editor-fold> */

}
