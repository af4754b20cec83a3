package com.norlaria.emalyticsRoom.util;

import com.norlaria.emalyticsRoom.enums.BLightStatus;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Demux of BLightStatus. Every flag of BLightStatus is one output.
 */
@NiagaraType
@NiagaraProperties(
        {
                // inStatus is the only input. The nine outputs are read-only and not saved,
                // because they are always recomputed from inStatus on start and on every inStatus
                // change. A maintainer adding an output must add both a property here and a line
                // in setOutputs.
                @NiagaraProperty(
                        name = "inStatus",
                        type = "BLightStatus",
                        defaultValue = "BLightStatus.DEFAULT",
                        flags = Flags.SUMMARY
                ),
                @NiagaraProperty(
                        name = "disabled",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.TRANSIENT
                ),
                @NiagaraProperty(
                        name = "auto",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.TRANSIENT
                ),
                @NiagaraProperty(
                        name = "manual",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.TRANSIENT
                ),
                @NiagaraProperty(
                        name = "alarm",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.TRANSIENT
                ),
                @NiagaraProperty(
                        name = "party",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.TRANSIENT
                ),
                @NiagaraProperty(
                        name = "burn",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.TRANSIENT
                ),
                @NiagaraProperty(
                        name = "operationTime",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.TRANSIENT
                ),
                @NiagaraProperty(
                        name = "changeOfState",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.TRANSIENT
                ),
                @NiagaraProperty(
                        name = "stairwellLong",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.TRANSIENT
                )
        }
)
public class BLightStatusDemux extends BComponent {

    ////////////////////////////////////////////////////////////////
// Property "inStatus"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code inStatus} property.
     *
     * @see BLightStatusDemux#getInStatus
     * @see BLightStatusDemux#setInStatus
     */
    public static final Property inStatus = newProperty(Flags.SUMMARY, BLightStatus.DEFAULT, null);

    /**
     * Get the {@code inStatus} property.
     *
     * @see BLightStatusDemux#inStatus
     */
    public BLightStatus getInStatus() {
        return (BLightStatus) get(inStatus);
    }

    /**
     * Set the {@code inStatus} property.
     *
     * @see BLightStatusDemux#inStatus
     */
    public void setInStatus(BLightStatus v) {
        set(inStatus, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "disabled"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code disabled} property.
     *
     * @see BLightStatusDemux#getDisabled
     * @see BLightStatusDemux#setDisabled
     */
    public static final Property disabled = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);

    /**
     * Get the {@code disabled} property.
     *
     * @see BLightStatusDemux#disabled
     */
    public BStatusBoolean getDisabled() {
        return (BStatusBoolean) get(disabled);
    }

    /**
     * Set the {@code disabled} property.
     *
     * @see BLightStatusDemux#disabled
     */
    public void setDisabled(BStatusBoolean v) {
        set(disabled, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "auto"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code auto} property.
     *
     * @see BLightStatusDemux#getAuto
     * @see BLightStatusDemux#setAuto
     */
    public static final Property auto = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);

    /**
     * Get the {@code auto} property.
     *
     * @see BLightStatusDemux#auto
     */
    public BStatusBoolean getAuto() {
        return (BStatusBoolean) get(auto);
    }

    /**
     * Set the {@code auto} property.
     *
     * @see BLightStatusDemux#auto
     */
    public void setAuto(BStatusBoolean v) {
        set(auto, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "manual"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code manual} property.
     *
     * @see BLightStatusDemux#getManual
     * @see BLightStatusDemux#setManual
     */
    public static final Property manual = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);

    /**
     * Get the {@code manual} property.
     *
     * @see BLightStatusDemux#manual
     */
    public BStatusBoolean getManual() {
        return (BStatusBoolean) get(manual);
    }

    /**
     * Set the {@code manual} property.
     *
     * @see BLightStatusDemux#manual
     */
    public void setManual(BStatusBoolean v) {
        set(manual, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "alarm"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code alarm} property.
     *
     * @see BLightStatusDemux#getAlarm
     * @see BLightStatusDemux#setAlarm
     */
    public static final Property alarm = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);

    /**
     * Get the {@code alarm} property.
     *
     * @see BLightStatusDemux#alarm
     */
    public BStatusBoolean getAlarm() {
        return (BStatusBoolean) get(alarm);
    }

    /**
     * Set the {@code alarm} property.
     *
     * @see BLightStatusDemux#alarm
     */
    public void setAlarm(BStatusBoolean v) {
        set(alarm, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "party"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code party} property.
     *
     * @see BLightStatusDemux#getParty
     * @see BLightStatusDemux#setParty
     */
    public static final Property party = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);

    /**
     * Get the {@code party} property.
     *
     * @see BLightStatusDemux#party
     */
    public BStatusBoolean getParty() {
        return (BStatusBoolean) get(party);
    }

    /**
     * Set the {@code party} property.
     *
     * @see BLightStatusDemux#party
     */
    public void setParty(BStatusBoolean v) {
        set(party, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "burn"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code burn} property.
     *
     * @see BLightStatusDemux#getBurn
     * @see BLightStatusDemux#setBurn
     */
    public static final Property burn = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);

    /**
     * Get the {@code burn} property.
     *
     * @see BLightStatusDemux#burn
     */
    public BStatusBoolean getBurn() {
        return (BStatusBoolean) get(burn);
    }

    /**
     * Set the {@code burn} property.
     *
     * @see BLightStatusDemux#burn
     */
    public void setBurn(BStatusBoolean v) {
        set(burn, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "operationTime"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code operationTime} property.
     *
     * @see BLightStatusDemux#getOperationTime
     * @see BLightStatusDemux#setOperationTime
     */
    public static final Property operationTime = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);

    /**
     * Get the {@code operationTime} property.
     *
     * @see BLightStatusDemux#operationTime
     */
    public BStatusBoolean getOperationTime() {
        return (BStatusBoolean) get(operationTime);
    }

    /**
     * Set the {@code operationTime} property.
     *
     * @see BLightStatusDemux#operationTime
     */
    public void setOperationTime(BStatusBoolean v) {
        set(operationTime, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "changeOfState"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code changeOfState} property.
     *
     * @see BLightStatusDemux#getChangeOfState
     * @see BLightStatusDemux#setChangeOfState
     */
    public static final Property changeOfState = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);

    /**
     * Get the {@code changeOfState} property.
     *
     * @see BLightStatusDemux#changeOfState
     */
    public BStatusBoolean getChangeOfState() {
        return (BStatusBoolean) get(changeOfState);
    }

    /**
     * Set the {@code changeOfState} property.
     *
     * @see BLightStatusDemux#changeOfState
     */
    public void setChangeOfState(BStatusBoolean v) {
        set(changeOfState, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "stairwellLong"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code stairwellLong} property.
     *
     * @see BLightStatusDemux#getStairwellLong
     * @see BLightStatusDemux#setStairwellLong
     */
    public static final Property stairwellLong = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);

    /**
     * Get the {@code stairwellLong} property.
     *
     * @see BLightStatusDemux#stairwellLong
     */
    public BStatusBoolean getStairwellLong() {
        return (BStatusBoolean) get(stairwellLong);
    }

    /**
     * Set the {@code stairwellLong} property.
     *
     * @see BLightStatusDemux#stairwellLong
     */
    public void setStairwellLong(BStatusBoolean v) {
        set(stairwellLong, v, null);
    }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

    @Override
    public Type getType() {
        return TYPE;
    }

    /**
     * Instance of {@link javax.baja.sys.Type} for this class.
     */
    public static final Type TYPE = Sys.loadType(BLightStatusDemux.class);

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

    /**
     * Sets the outputs.
     */
    @Override
    public void started() throws Exception {
        // changed ignores everything before the component runs. Without this call the outputs
        // would keep their default false after a start, even when the loaded inStatus has bits
        // set.
        setOutputs();
    }

    /**
     * Sets the outputs.
     */
    @Override
    public void changed(Property property, Context context) {
        // Property changes made while loading or before start are ignored here. started covers
        // them instead.
        if (!isRunning()) {
            return;
        }

        // Only inStatus triggers a recompute. Writing the outputs in setOutputs also raises
        // changes, and those must not loop back into setOutputs.
        if (property == inStatus) {
            setOutputs();
        }
    }

    /**
     * Returns the icon.
     */
    @Override
    public BIcon getIcon() {
        return Resources.PXC_LOGO_ICON;
    }

    /**
     * Sets the outputs.
     */
    private void setOutputs() {
        // Each output takes getBit for one single-bit mask, rising from 0x0001 for disabled to
        // 0x0100 for stairwellLong. The masks never overlap, so each output reads a distinct bit.
        getDisabled().setValue(getInStatus().getBit(BLightStatus.DISABLED));
        // The masks double at each line: 0x0002, 0x0004, 0x0008 and so on, up to 0x0100 on the
        // last line. The order of the lines follows the order of the bits, not the order of the
        // property declarations.
        getAuto().setValue(getInStatus().getBit(BLightStatus.AUTO));
        getManual().setValue(getInStatus().getBit(BLightStatus.MANUAL));
        getAlarm().setValue(getInStatus().getBit(BLightStatus.ALARM));
        getParty().setValue(getInStatus().getBit(BLightStatus.PARTY));
        // Bits 0x0020 to 0x0100 exist here but not in the blind demux, which stops at 0x0010.
        getBurn().setValue(getInStatus().getBit(BLightStatus.BURN));
        getOperationTime().setValue(getInStatus().getBit(BLightStatus.OPERATION_TIME));
        getChangeOfState().setValue(getInStatus().getBit(BLightStatus.CHANGE_OF_STATE));
        // Bits above 0x0100 are not mapped to any output. All nine outputs are written on every
        // call, so an output whose bit is clear is reset to false.
        getStairwellLong().setValue(getInStatus().getBit(BLightStatus.STAIRWELL_LONG));

    }
}
