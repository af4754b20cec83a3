package com.norlaria.emalyticsmp.com;

import com.norlaria.emalyticsmp.BEmalyticsMpDevice;
import com.norlaria.emalyticsmp.BEmalyticsMpNetwork;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsFunctionalProfile;
import com.norlaria.emalyticsmp.types.BEmalyticsResetMmStateParam;
import com.tridium.ndriver.poll.BINPollable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Display of the state of the MMs.
 *
 * <p><strong>
 * MP Commands:
 * </strong></p>
 * <ul>
 *     <li>{@link EmalyticsCommandCode#MP_Get_Malfunction_Maintenance_State MP_Get_Malfunction_Maintenance_State}</li>
 *     <li>{@link EmalyticsCommandCode#MP_Get_Malfunction_Maintenance_Mask MP_Get_Malfunction_Maintenance_Mask}:
 *          not available for MPL.</li>
 *     <li>{@link EmalyticsCommandCode#MP_Reset_Malfunction_Maintenance_State MP_Reset_Malfunction_Maintenance_State}:
 *          not available for MPL.</li>
 * </ul>
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "pollFrequency", type = "BPollFrequency", defaultValue = "BPollFrequency.normal"),
        @NiagaraProperty(name = "malfunctionMaintenanceState", type = "BInteger", defaultValue = "BInteger.DEFAULT",
                flags = Flags.DEFAULT_ON_CLONE | Flags.READONLY),
        @NiagaraProperty(name = "malfunctionMask", type = "BInteger", defaultValue = "BInteger.DEFAULT",
                flags = Flags.DEFAULT_ON_CLONE | Flags.READONLY),
        @NiagaraProperty(name = "maintenanceMask", type = "BInteger", defaultValue = "BInteger.DEFAULT",
                flags = Flags.DEFAULT_ON_CLONE | Flags.READONLY),
        @NiagaraProperty(name = "excessiveUtilisation", type = "BBoolean", defaultValue = "BBoolean.FALSE",
                flags = Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.SUMMARY),
        @NiagaraProperty(name = "controlRangeIncreased", type = "BBoolean", defaultValue = "BBoolean.FALSE",
                flags = Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.SUMMARY),
        @NiagaraProperty(name = "overload", type = "BBoolean", defaultValue = "BBoolean.FALSE",
                flags = Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.SUMMARY),
        @NiagaraProperty(name = "supercapMalfunction", type = "BBoolean", defaultValue = "BBoolean.FALSE",
                flags = Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.SUMMARY),
        @NiagaraProperty(name = "securityMalfunction", type = "BBoolean", defaultValue = "BBoolean.FALSE",
                flags = Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY),
        @NiagaraProperty(name = "damperTestError", type = "BBoolean", defaultValue = "BBoolean.FALSE",
                flags = Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY),
        @NiagaraProperty(name = "ductTemperatureTooHigh", type = "BBoolean", defaultValue = "BBoolean.FALSE",
                flags = Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY),
        @NiagaraProperty(name = "smokeDetectorAlarmNC", type = "BBoolean", defaultValue = "BBoolean.FALSE",
                flags = Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY),
        @NiagaraProperty(name = "faultCause", type = "BString", defaultValue = "BString.DEFAULT",
                flags = Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY)
})
@NiagaraActions({
        // All three actions return early without sending when the device profile is MPL.
        @NiagaraAction(name = "resetMalfunctionMaintenanceState",
                parameterType = "BEmalyticsResetMmStateParam",
                defaultValue = "BEmalyticsResetMmStateParam.DEFAULT"),
        @NiagaraAction(name = "resetMalfunctionMaintenanceStateCustom",
                parameterType = "BInteger",
                defaultValue = "BInteger.DEFAULT"),
        @NiagaraAction(name = "getMalfunctionAndMaintenanceMask")
})
public class BEmalyticsMMState
        extends BComponent
        implements BINPollable {
//region /*+------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/
//@formatter:off


    // Poll frequency of this point

    /**
     * Slot for the {@code pollFrequency} property.
     * Poll frequency of this point
     * @see #getPollFrequency
     * @see #setPollFrequency
     */
    public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

    /**
     * Get the {@code pollFrequency} property.
     * Poll frequency of this point
     * @see #pollFrequency
     */
    public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

    /**
     * Set the {@code pollFrequency} property.
     * Poll frequency of this point
     * @see #pollFrequency
     */
    public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

    //---------------------------------------------------------------------------

    // malfunction and maintenance state (read from the device)

    /**
     * Slot for the {@code malfunctionMaintenanceState} property.
     * malfunction and maintenance state (read from the device)
     * @see #getMalfunctionMaintenanceState
     * @see #setMalfunctionMaintenanceState
     */
    public static final Property malfunctionMaintenanceState = newProperty(Flags.DEFAULT_ON_CLONE | Flags.READONLY, BInteger.DEFAULT.getInt(), null);

    /**
     * Get the {@code malfunctionMaintenanceState} property.
     * malfunction and maintenance state (read from the device)
     * @see #malfunctionMaintenanceState
     */
    public int getMalfunctionMaintenanceState() { return getInt(malfunctionMaintenanceState); }

    /**
     * Set the {@code malfunctionMaintenanceState} property.
     * malfunction and maintenance state (read from the device)
     * @see #malfunctionMaintenanceState
     */
    public void setMalfunctionMaintenanceState(int v) { setInt(malfunctionMaintenanceState, v, null); }

    //---------------------------------------------------------------------------

    // malfunction mask (read from the device)

    /**
     * Slot for the {@code malfunctionMask} property.
     * malfunction mask (read from the device)
     * @see #getMalfunctionMask
     * @see #setMalfunctionMask
     */
    public static final Property malfunctionMask = newProperty(Flags.DEFAULT_ON_CLONE | Flags.READONLY, BInteger.DEFAULT.getInt(), null);

    /**
     * Get the {@code malfunctionMask} property.
     * malfunction mask (read from the device)
     * @see #malfunctionMask
     */
    public int getMalfunctionMask() { return getInt(malfunctionMask); }

    /**
     * Set the {@code malfunctionMask} property.
     * malfunction mask (read from the device)
     * @see #malfunctionMask
     */
    public void setMalfunctionMask(int v) { setInt(malfunctionMask, v, null); }

    //---------------------------------------------------------------------------

    // maintenance mask (read from the device)

    /**
     * Slot for the {@code maintenanceMask} property.
     * maintenance mask (read from the device)
     * @see #getMaintenanceMask
     * @see #setMaintenanceMask
     */
    public static final Property maintenanceMask = newProperty(Flags.DEFAULT_ON_CLONE | Flags.READONLY, BInteger.DEFAULT.getInt(), null);

    /**
     * Get the {@code maintenanceMask} property.
     * maintenance mask (read from the device)
     * @see #maintenanceMask
     */
    public int getMaintenanceMask() { return getInt(maintenanceMask); }

    /**
     * Set the {@code maintenanceMask} property.
     * maintenance mask (read from the device)
     * @see #maintenanceMask
     */
    public void setMaintenanceMask(int v) { setInt(maintenanceMask, v, null); }

    //---------------------------------------------------------------------------

    // shows whether the actuator is operating EXCESSIVELY (+50%) with the emergency signal present

    /**
     * Slot for the {@code excessiveUtilisation} property.
     * shows whether the actuator is operating EXCESSIVELY (+50%) with the emergency signal present
     * @see #getExcessiveUtilisation
     * @see #setExcessiveUtilisation
     */
    public static final Property excessiveUtilisation = newProperty(Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);

    /**
     * Get the {@code excessiveUtilisation} property.
     * shows whether the actuator is operating EXCESSIVELY (+50%) with the emergency signal present
     * @see #excessiveUtilisation
     */
    public boolean getExcessiveUtilisation() { return getBoolean(excessiveUtilisation); }

    /**
     * Set the {@code excessiveUtilisation} property.
     * shows whether the actuator is operating EXCESSIVELY (+50%) with the emergency signal present
     * @see #excessiveUtilisation
     */
    public void setExcessiveUtilisation(boolean v) { setBoolean(excessiveUtilisation, v, null); }

    //---------------------------------------------------------------------------

    // increased control range of the actuator

    /**
     * Slot for the {@code controlRangeIncreased} property.
     * increased control range of the actuator
     * @see #getControlRangeIncreased
     * @see #setControlRangeIncreased
     */
    public static final Property controlRangeIncreased = newProperty(Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);

    /**
     * Get the {@code controlRangeIncreased} property.
     * increased control range of the actuator
     * @see #controlRangeIncreased
     */
    public boolean getControlRangeIncreased() { return getBoolean(controlRangeIncreased); }

    /**
     * Set the {@code controlRangeIncreased} property.
     * increased control range of the actuator
     * @see #controlRangeIncreased
     */
    public void setControlRangeIncreased(boolean v) { setBoolean(controlRangeIncreased, v, null); }

    //---------------------------------------------------------------------------

    // actuator overload

    /**
     * Slot for the {@code overload} property.
     * actuator overload
     * @see #getOverload
     * @see #setOverload
     */
    public static final Property overload = newProperty(Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);

    /**
     * Get the {@code overload} property.
     * actuator overload
     * @see #overload
     */
    public boolean getOverload() { return getBoolean(overload); }

    /**
     * Set the {@code overload} property.
     * actuator overload
     * @see #overload
     */
    public void setOverload(boolean v) { setBoolean(overload, v, null); }

    //---------------------------------------------------------------------------

    // supercapacitor probably defective, replace the actuator

    /**
     * Slot for the {@code supercapMalfunction} property.
     * supercapacitor probably defective, replace the actuator
     * @see #getSupercapMalfunction
     * @see #setSupercapMalfunction
     */
    public static final Property supercapMalfunction = newProperty(Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);

    /**
     * Get the {@code supercapMalfunction} property.
     * supercapacitor probably defective, replace the actuator
     * @see #supercapMalfunction
     */
    public boolean getSupercapMalfunction() { return getBoolean(supercapMalfunction); }

    /**
     * Set the {@code supercapMalfunction} property.
     * supercapacitor probably defective, replace the actuator
     * @see #supercapMalfunction
     */
    public void setSupercapMalfunction(boolean v) { setBoolean(supercapMalfunction, v, null); }

    //---------------------------------------------------------------------------

    // actuator without communication with superior control station

    /**
     * Slot for the {@code securityMalfunction} property.
     * actuator without communication with superior control station
     * @see #getSecurityMalfunction
     * @see #setSecurityMalfunction
     */
    public static final Property securityMalfunction = newProperty(Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);

    /**
     * Get the {@code securityMalfunction} property.
     * actuator without communication with superior control station
     * @see #securityMalfunction
     */
    public boolean getSecurityMalfunction() { return getBoolean(securityMalfunction); }

    /**
     * Set the {@code securityMalfunction} property.
     * actuator without communication with superior control station
     * @see #securityMalfunction
     */
    public void setSecurityMalfunction(boolean v) { setBoolean(securityMalfunction, v, null); }

    //---------------------------------------------------------------------------

    // failed actuator test: unexpected change in position or time out

    /**
     * Slot for the {@code damperTestError} property.
     * failed actuator test: unexpected change in position or time out
     * @see #getDamperTestError
     * @see #setDamperTestError
     */
    public static final Property damperTestError = newProperty(Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);

    /**
     * Get the {@code damperTestError} property.
     * failed actuator test: unexpected change in position or time out
     * @see #damperTestError
     */
    public boolean getDamperTestError() { return getBoolean(damperTestError); }

    /**
     * Set the {@code damperTestError} property.
     * failed actuator test: unexpected change in position or time out
     * @see #damperTestError
     */
    public void setDamperTestError(boolean v) { setBoolean(damperTestError, v, null); }

    //---------------------------------------------------------------------------

    // the heat duct's temperature exceeds the set limit

    /**
     * Slot for the {@code ductTemperatureTooHigh} property.
     * the heat duct's temperature exceeds the set limit
     * @see #getDuctTemperatureTooHigh
     * @see #setDuctTemperatureTooHigh
     */
    public static final Property ductTemperatureTooHigh = newProperty(Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);

    /**
     * Get the {@code ductTemperatureTooHigh} property.
     * the heat duct's temperature exceeds the set limit
     * @see #ductTemperatureTooHigh
     */
    public boolean getDuctTemperatureTooHigh() { return getBoolean(ductTemperatureTooHigh); }

    /**
     * Set the {@code ductTemperatureTooHigh} property.
     * the heat duct's temperature exceeds the set limit
     * @see #ductTemperatureTooHigh
     */
    public void setDuctTemperatureTooHigh(boolean v) { setBoolean(ductTemperatureTooHigh, v, null); }

    //---------------------------------------------------------------------------

    // smoke detectors in an alarm state

    /**
     * Slot for the {@code smokeDetectorAlarmNC} property.
     * smoke detectors in an alarm state
     * @see #getSmokeDetectorAlarmNC
     * @see #setSmokeDetectorAlarmNC
     */
    public static final Property smokeDetectorAlarmNC = newProperty(Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, BBoolean.FALSE.getBoolean(), null);

    /**
     * Get the {@code smokeDetectorAlarmNC} property.
     * smoke detectors in an alarm state
     * @see #smokeDetectorAlarmNC
     */
    public boolean getSmokeDetectorAlarmNC() { return getBoolean(smokeDetectorAlarmNC); }

    /**
     * Set the {@code smokeDetectorAlarmNC} property.
     * smoke detectors in an alarm state
     * @see #smokeDetectorAlarmNC
     */
    public void setSmokeDetectorAlarmNC(boolean v) { setBoolean(smokeDetectorAlarmNC, v, null); }

    //---------------------------------------------------------------------------

    // Current polling state of this object.

    /**
     * Slot for the {@code faultCause} property.
     * Current polling state of this object.
     * @see #getFaultCause
     * @see #setFaultCause
     */
    public static final Property faultCause = newProperty(Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, BString.DEFAULT, null);

    /**
     * Get the {@code faultCause} property.
     * Current polling state of this object.
     * @see #faultCause
     */
    public String getFaultCause() { return getString(faultCause); }

    /**
     * Set the {@code faultCause} property.
     * Current polling state of this object.
     * @see #faultCause
     */
    public void setFaultCause(String v) { setString(faultCause, v, null); }

    //---------------------------------------------------------------------------

    // Reset the Malfunction and Maintenance States. Only the MMs enabled in the Malfunction-Maintenance Mask are executed.

    /**
     * Slot for the {@code resetMalfunctionMaintenanceState} action.
     * Reset the Malfunction and Maintenance States. Only the MMs enabled in the Malfunction-Maintenance Mask are executed.
     * @see #resetMalfunctionMaintenanceState(BEmalyticsResetMmStateParam parameter)
     */
    public static final Action resetMalfunctionMaintenanceState = newAction(0, BEmalyticsResetMmStateParam.DEFAULT, null);

    /**
     * Invoke the {@code resetMalfunctionMaintenanceState} action.
     * Reset the Malfunction and Maintenance States. Only the MMs enabled in the Malfunction-Maintenance Mask are executed.
     * @see #resetMalfunctionMaintenanceState
     */
    public void resetMalfunctionMaintenanceState(BEmalyticsResetMmStateParam parameter) { invoke(resetMalfunctionMaintenanceState, parameter, null); }

    //---------------------------------------------------------------------------

    // Reset the Malfunction and Maintenance States with a custom mask.

    /**
     * Slot for the {@code resetMalfunctionMaintenanceStateCustom} action.
     * Reset the Malfunction and Maintenance States with a custom mask.
     * @see #resetMalfunctionMaintenanceStateCustom(BInteger parameter)
     */
    public static final Action resetMalfunctionMaintenanceStateCustom = newAction(0, BInteger.DEFAULT, null);

    /**
     * Invoke the {@code resetMalfunctionMaintenanceStateCustom} action.
     * Reset the Malfunction and Maintenance States with a custom mask.
     * @see #resetMalfunctionMaintenanceStateCustom
     */
    public void resetMalfunctionMaintenanceStateCustom(BInteger parameter) { invoke(resetMalfunctionMaintenanceStateCustom, parameter, null); }

    //---------------------------------------------------------------------------

    // Get the Malfunction-Maintenance Mask that is used to enable or disable the MMs.

    /**
     * Slot for the {@code getMalfunctionAndMaintenanceMask} action.
     * Get the Malfunction-Maintenance Mask that is used to enable or disable the MMs.
     * @see #getMalfunctionAndMaintenanceMask()
     */
    public static final Action getMalfunctionAndMaintenanceMask = newAction(0, null);

    /**
     * Invoke the {@code getMalfunctionAndMaintenanceMask} action.
     * Get the Malfunction-Maintenance Mask that is used to enable or disable the MMs.
     * @see #getMalfunctionAndMaintenanceMask
     */
    public void getMalfunctionAndMaintenanceMask() { invoke(getMalfunctionAndMaintenanceMask, null, null); }

    //---------------------------------------------------------------------------

    /**
     * @return the type
     */
    @Override
    public Type getType() {
        return TYPE;
    }

    /**
     * The type instance for this class
     */
    public static final Type TYPE = Sys.loadType(BEmalyticsMMState.class);

//@formatter:on
//endregion /*+-----------END BAJA AUTO GENERATED CODE -----------+*/

    private final AtomicBoolean mmMasksQueried = new AtomicBoolean(false);

    // Assigned only in started(). isOperating guards against use before then.
    private BEmalyticsMpDevice device;
    private BEmalyticsMpNetwork network;

    @Override
    public boolean isParentLegal(BComponent parent) {
        // started() casts the parent to BEmalyticsMpDevice, so this check keeps that cast valid.
        return parent instanceof BEmalyticsMpDevice;
    }

    @Override
    public void started() throws Exception {
        device = (BEmalyticsMpDevice) getParent();
        network = device.getEmalyticsMpNetwork();
        // Paired with the unsubscribe in stopped(). The scheduler calls doPoll while subscribed.
        network.getPollScheduler().subscribe(this);

        network.getLogger().log(
                Level.FINER,
                "[{0}]: Sub <{1}>",
                new Object[]{
                        device.getSerialNumber(),
                        this.getClass().getSimpleName()
                }
        );
    }

    @Override
    public void stopped() throws Exception {
        // Relies on the network captured in started().
        network.getPollScheduler().unsubscribe(this);

        network.getLogger().log(
                Level.FINER,
                "[{0}]: Unsub <{1}>",
                new Object[]{
                        device.getSerialNumber(),
                        this.getClass().getSimpleName()
                }
        );
    }

    // True only while running with device and network set, enabled, up and not in fault. Both
    // references are null until started().
    private boolean isOperating() {
        return isRunning()
                && device != null
                && !device.isDisabled()
                && !device.isDown()
                && !device.isFault()
                && network != null
                && !network.isDisabled()
                && !network.isDown()
                && !network.isFault();
    }

    /**
     * Shows the fire/smoke damper specific states only for the profiles that report them.
     */
    public void initSlots(BEmalyticsFunctionalProfile fnProfile) {
        // setFlags replaces the whole flag set, so every other declared flag must be repeated here
        // or it is lost. Only these three profiles show the four fire/smoke damper states by
        // dropping HIDDEN.
        if (fnProfile == BEmalyticsFunctionalProfile.fireSmokeDamperActuator
                || fnProfile == BEmalyticsFunctionalProfile.dataPoolDevices
                || fnProfile == BEmalyticsFunctionalProfile.thirdParty) {
            setFlags(securityMalfunction, Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.SUMMARY);
            setFlags(damperTestError, Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.SUMMARY);
            setFlags(ductTemperatureTooHigh, Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.SUMMARY);
            setFlags(smokeDetectorAlarmNC, Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.SUMMARY);
        } else {
            // Restores the flags exactly as declared, so calling this again after a profile change
            // hides the damper states again.
            setFlags(securityMalfunction, Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY);
            setFlags(damperTestError, Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY);
            setFlags(ductTemperatureTooHigh, Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY);
            setFlags(smokeDetectorAlarmNC, Flags.DEFAULT_ON_CLONE | Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY);
        }
    }

    // Bits 0 to 7 map in order to the eight state properties, and higher bits are ignored. Every
    // property is rewritten, so a cleared bit clears its alarm. For example, 0x05 sets
    // excessiveUtilisation and overload and clears the rest. Hidden properties are still updated.
    protected void parseState(int mmState) {
        setExcessiveUtilisation((mmState & 0x01) > 0);
        setControlRangeIncreased((mmState & 0x02) > 0);
        setOverload((mmState & 0x04) > 0);
        setSupercapMalfunction((mmState & 0x08) > 0);
        setSecurityMalfunction((mmState & 0x10) > 0);
        setDamperTestError((mmState & 0x20) > 0);
        setDuctTemperatureTooHigh((mmState & 0x40) > 0);
        setSmokeDetectorAlarmNC((mmState & 0x80) > 0);
    }

    protected void stateOk() {
        setFaultCause("");
    }

    // On any fault, every read value goes back to its declared default (0 or false), so no stale
    // alarm stays set while the device cannot be read. mmMasksQueried is cleared, so the mask
    // properties stay at default until getMalfunctionAndMaintenanceMask next succeeds.
    protected void stateFault(String err) {
        setFaultCause("Error: " + err);
        mmMasksQueried.set(false);
        // Each cast must match the declared property type: BInteger for the three ints, BBoolean
        // for the flags.
        setMalfunctionMaintenanceState(((BInteger) malfunctionMaintenanceState.getDefaultValue()).getInt());
        setMalfunctionMask(((BInteger) malfunctionMask.getDefaultValue()).getInt());
        setMaintenanceMask(((BInteger) maintenanceMask.getDefaultValue()).getInt());
        setExcessiveUtilisation(((BBoolean) excessiveUtilisation.getDefaultValue()).getBoolean());
        setControlRangeIncreased(((BBoolean) controlRangeIncreased.getDefaultValue()).getBoolean());
        setOverload(((BBoolean) overload.getDefaultValue()).getBoolean());
        setSupercapMalfunction(((BBoolean) supercapMalfunction.getDefaultValue()).getBoolean());
        setSecurityMalfunction(((BBoolean) securityMalfunction.getDefaultValue()).getBoolean());
        setDamperTestError(((BBoolean) damperTestError.getDefaultValue()).getBoolean());
        setDuctTemperatureTooHigh(((BBoolean) ductTemperatureTooHigh.getDefaultValue()).getBoolean());
        setSmokeDetectorAlarmNC(((BBoolean) smokeDetectorAlarmNC.getDefaultValue()).getBoolean());
    }

    @Override
    public void doPoll() {
        // Nothing is sent and nothing is reset while not operating; the last values remain.
        if (!isOperating()) return;

        BEmalyticsFunctionalProfile fnProfile = device.getFunctionalProfile();
        // Compares by ordinal, so reordering BEmalyticsFunctionalProfile changes which profile is
        // refused here. A refused profile gets its state reset and faultCause set on every poll,
        // and no request is sent.
        if (fnProfile.getOrdinal() == BEmalyticsFunctionalProfile.MPL_DAMPER_VALVE_ACTUATOR) {
            stateFault("Not supported functional profile");
            return;
        }

        try {
            // The masks are queried once, lazily, before the first state read. That method catches
            // its own errors and sets the flag only on success, so a failed query is retried on
            // the next poll while the state read still goes ahead. For MPL it returns without
            // setting the flag, so the call and its warning recur on every poll.
            if (!mmMasksQueried.get()) doGetMalfunctionAndMaintenanceMask();

            EmalyticsMpRequest msg = new EmalyticsMpRequest(
                    device.getAddress(),
                    EmalyticsCommandCode.MP_Get_Malfunction_Maintenance_State);
            EmalyticsMpMessage res = network.request(msg);
            // Only param 1 is read. It is stored raw, then decoded bit by bit by parseState.
            int mmState = res.getParam(1);
            setMalfunctionMaintenanceState(mmState);
            parseState(mmState);

            // Called only after the raw state and all eight decoded flags are written.
            stateOk();
        } catch (Exception e) {
            // Any failure in the mask query path is caught inside that method, so this catch
            // covers the state request and decoding.
            stateFault(e.getMessage());
        }
    }

    // Runs as the handler of the resetMalfunctionMaintenanceState action. Nothing is sent unless
    // the device and network are operating.
    public void doResetMalfunctionMaintenanceState(BEmalyticsResetMmStateParam v) {
        if (!isOperating()) return;


        BEmalyticsFunctionalProfile fnProfile = device.getFunctionalProfile();
        // The MPL check comes before validating the parameter, so for MPL any value is refused
        // with the MPL warning alone.
        if (device.getFunctionalProfile() == BEmalyticsFunctionalProfile.mplDamperValveActuator) {
            device.getLogger().log(
                    Level.WARNING,
                    "[{0}]: `Reset Malfunction Maintenance State` is not available for MPL",
                    device.getSerialNumber()
            );
            return;
        }
        // Values the profile does not accept are logged and never sent to the device.
        if (!fnProfile.supportsResetMmStateParam(v)) {
            device.getLogger().log(
                    Level.WARNING,
                    "[{0}]: `Reset Malfunction Maintenance State` value of `{1}` is invalid",
                    new Object[]{
                            device.getSerialNumber(),
                            v.toString(null)
                    }
            );
            return;
        }

        try {
            EmalyticsMpRequest msg = new EmalyticsMpRequest(
                    device.getAddress(),
                    EmalyticsCommandCode.MP_Reset_Malfunction_Maintenance_State
            );

            // The enum ordinal is the value sent. Reordering BEmalyticsResetMmStateParam changes
            // what the device receives.
            msg.addParam(v.getOrdinal());

            // The reply is ignored, and the displayed state only changes on the next poll.
            // Failures are logged but do not touch faultCause.
            device.getEmalyticsMpNetwork().request(msg);
        } catch (Exception e) {
            device.getLogger().log(
                    Level.SEVERE,
                    "[{0}]: `Reset Malfunction Maintenance State` failed, {1}",
                    new Object[]{
                            device.getSerialNumber(),
                            e.getMessage()
                    }
            );
        }
    }

    // Unlike the enum-based reset, the mask goes through with no profile check beyond MPL. Any int
    // is handed to addParam.
    public void doResetMalfunctionMaintenanceStateCustom(BInteger mask) {
        if (!isOperating()) return;

        if (device.getFunctionalProfile() == BEmalyticsFunctionalProfile.mplDamperValveActuator) {
            device.getLogger().log(
                    Level.WARNING,
                    "[{0}]: `Reset Malfunction Maintenance State Custom` is not available for MPL",
                    device.getSerialNumber()
            );
            return;
        }

        try {
            EmalyticsMpRequest msg = new EmalyticsMpRequest(
                    device.getAddress(),
                    EmalyticsCommandCode.MP_Reset_Malfunction_Maintenance_State
            );
            // The caller's int is passed as is, with no range or bit check.
            msg.addParam(mask.getInt());

            device.getEmalyticsMpNetwork().request(msg);
        } catch (Exception e) {
            device.getLogger().log(
                    Level.SEVERE,
                    "[{0}]: `Reset Malfunction Maintenance State Custom` failed, {1}",
                    new Object[]{
                            device.getSerialNumber(),
                            e.getMessage()
                    }
            );
        }
    }

    // Also called from doPoll until a query succeeds, not only as a user action.
    public void doGetMalfunctionAndMaintenanceMask() {
        if (!isOperating()) return;

        if (device.getFunctionalProfile() == BEmalyticsFunctionalProfile.mplDamperValveActuator) {
            device.getLogger().log(
                    Level.WARNING,
                    "[{0}]: `Get Malfunction & Maintenance Mask` is not available for MPL",
                    device.getSerialNumber()
            );
            return;
        }

        try {
            EmalyticsMpMessage res = device.getEmalyticsMpNetwork().request(
                    new EmalyticsMpRequest(
                            device.getAddress(),
                            EmalyticsCommandCode.MP_Get_Malfunction_Maintenance_Mask
                    )
            );
            // Param 1 holds the malfunction mask and param 2 the maintenance mask.
            setMalfunctionMask(res.getParam(1));
            setMaintenanceMask(res.getParam(2));

            // Set only after both masks are stored. An exception leaves it false, so doPoll
            // queries again next time.
            mmMasksQueried.set(true);
        } catch (Exception e) {
            // Failure is only logged. The properties keep their previous values and faultCause is
            // not changed.
            device.getLogger().log(
                    Level.SEVERE,
                    "[{0}]: `Get Malfunction & Maintenance Mask` failed, {1}",
                    new Object[]{
                            device.getSerialNumber(),
                            e.getMessage()
                    }
            );
        }
    }

}
