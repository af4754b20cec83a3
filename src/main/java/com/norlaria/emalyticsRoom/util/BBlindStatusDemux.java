package com.norlaria.emalyticsRoom.util;

import com.norlaria.emalyticsRoom.enums.BBlindStatus;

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
 * Demux of BBlindStatus. Every flag of BBlindStatus is one output.
 */
@NiagaraType
@NiagaraProperties(
        {
                // inStatus is the only input. The five outputs are read-only and not saved,
                // because they are always recomputed from inStatus.
                @NiagaraProperty(
                        name = "inStatus",
                        type = "BBlindStatus",
                        defaultValue = "BBlindStatus.DEFAULT",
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
                        name = "protection",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.TRANSIENT
                ),
                @NiagaraProperty(
                        name = "maintenance",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.TRANSIENT
                )
        }
)
public class BBlindStatusDemux extends BComponent {

    ////////////////////////////////////////////////////////////////
// Property "inStatus"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code inStatus} property.
     *
     * @see BBlindStatusDemux#getInStatus
     * @see BBlindStatusDemux#setInStatus
     */
    public static final Property inStatus = newProperty(Flags.SUMMARY, BBlindStatus.DEFAULT, null);

    /**
     * Get the {@code inStatus} property.
     *
     * @see BBlindStatusDemux#inStatus
     */
    public BBlindStatus getInStatus() {
        return (BBlindStatus) get(inStatus);
    }

    /**
     * Set the {@code inStatus} property.
     *
     * @see BBlindStatusDemux#inStatus
     */
    public void setInStatus(BBlindStatus v) {
        set(inStatus, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "disabled"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code disabled} property.
     *
     * @see BBlindStatusDemux#getDisabled
     * @see BBlindStatusDemux#setDisabled
     */
    public static final Property disabled = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);

    /**
     * Get the {@code disabled} property.
     *
     * @see BBlindStatusDemux#disabled
     */
    public BStatusBoolean getDisabled() {
        return (BStatusBoolean) get(disabled);
    }

    /**
     * Set the {@code disabled} property.
     *
     * @see BBlindStatusDemux#disabled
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
     * @see BBlindStatusDemux#getAuto
     * @see BBlindStatusDemux#setAuto
     */
    public static final Property auto = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);

    /**
     * Get the {@code auto} property.
     *
     * @see BBlindStatusDemux#auto
     */
    public BStatusBoolean getAuto() {
        return (BStatusBoolean) get(auto);
    }

    /**
     * Set the {@code auto} property.
     *
     * @see BBlindStatusDemux#auto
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
     * @see BBlindStatusDemux#getManual
     * @see BBlindStatusDemux#setManual
     */
    public static final Property manual = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);

    /**
     * Get the {@code manual} property.
     *
     * @see BBlindStatusDemux#manual
     */
    public BStatusBoolean getManual() {
        return (BStatusBoolean) get(manual);
    }

    /**
     * Set the {@code manual} property.
     *
     * @see BBlindStatusDemux#manual
     */
    public void setManual(BStatusBoolean v) {
        set(manual, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "protection"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code protection} property.
     *
     * @see BBlindStatusDemux#getProtection
     * @see BBlindStatusDemux#setProtection
     */
    public static final Property protection = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);

    /**
     * Get the {@code protection} property.
     *
     * @see BBlindStatusDemux#protection
     */
    public BStatusBoolean getProtection() {
        return (BStatusBoolean) get(protection);
    }

    /**
     * Set the {@code protection} property.
     *
     * @see BBlindStatusDemux#protection
     */
    public void setProtection(BStatusBoolean v) {
        set(protection, v, null);
    }

////////////////////////////////////////////////////////////////
// Property "maintenance"
////////////////////////////////////////////////////////////////

    /**
     * Slot for the {@code maintenance} property.
     *
     * @see BBlindStatusDemux#getMaintenance
     * @see BBlindStatusDemux#setMaintenance
     */
    public static final Property maintenance = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);

    /**
     * Get the {@code maintenance} property.
     *
     * @see BBlindStatusDemux#maintenance
     */
    public BStatusBoolean getMaintenance() {
        return (BStatusBoolean) get(maintenance);
    }

    /**
     * Set the {@code maintenance} property.
     *
     * @see BBlindStatusDemux#maintenance
     */
    public void setMaintenance(BStatusBoolean v) {
        set(maintenance, v, null);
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
    public static final Type TYPE = Sys.loadType(BBlindStatusDemux.class);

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
        // Each output takes getBit for a single-bit mask from 0x0001 to 0x0010, so every output
        // reads a distinct bit. Bits above 0x0010 are not mapped to any output. All five outputs
        // are written on every call, so an output whose bit is clear is reset to false.
        getDisabled().setValue(getInStatus().getBit(BBlindStatus.DISABLED));
        getAuto().setValue(getInStatus().getBit(BBlindStatus.AUTO));
        getManual().setValue(getInStatus().getBit(BBlindStatus.MANUAL));
        getProtection().setValue(getInStatus().getBit(BBlindStatus.PROTECTION));
        getMaintenance().setValue(getInStatus().getBit(BBlindStatus.MAINTENANCE));
    }
}
