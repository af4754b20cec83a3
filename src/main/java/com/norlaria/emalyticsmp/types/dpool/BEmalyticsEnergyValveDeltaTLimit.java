package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Ordinals run from 0 to 2 without gaps and must equal the int constants below. The disabled limit
 * is both the default and the first member.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range(value="disabledDTLimit", ordinal=0),
                @Range(value="dtManagerDTLimit", ordinal=1),
                @Range(value="dtManagerScalingDTLimit", ordinal=2)
        },
        defaultValue = "disabledDTLimit"
)

/**
 * <p>
 * Energy Valve Delta T Limit
 * </p>
 * 
 */
public final class BEmalyticsEnergyValveDeltaTLimit extends BFrozenEnum {

    /**
     * Disabled DTLimit (Default)
     */
    public static final int DISABLED_DTLIMIT = 0;

    /**
     * DT Manager DTLimit
     */
    public static final int DT_MANAGER_DTLIMIT = 1;

    /**
     * DT Manager Scaling DTLimit
     */
    public static final int DT_MANAGER_SCALING_DTLIMIT = 2;

    /**
     * Disabled DTLimit (Default)
     */
    public static final BEmalyticsEnergyValveDeltaTLimit disabledDTLimit = new BEmalyticsEnergyValveDeltaTLimit(DISABLED_DTLIMIT);

    /**
     * DT Manager DTLimit
     */
    public static final BEmalyticsEnergyValveDeltaTLimit dtManagerDTLimit = new BEmalyticsEnergyValveDeltaTLimit(DT_MANAGER_DTLIMIT);

    /**
     * DT Manager Scaling DTLimit
     */
    public static final BEmalyticsEnergyValveDeltaTLimit dtManagerScalingDTLimit = new BEmalyticsEnergyValveDeltaTLimit(DT_MANAGER_SCALING_DTLIMIT);

    /**
     * Get the param for the specified ordinal.
     * 
     * @return param
     */
    public static BEmalyticsEnergyValveDeltaTLimit make(int ordinal) {
        // An ordinal outside 0 to 2 has no member. disabledDTLimit only gives access to the shared
        // range.
        return (BEmalyticsEnergyValveDeltaTLimit) disabledDTLimit.getRange().get(ordinal, false);
    }

    /**
     * Get the param for the specified tag.
     * 
     * @return param
     */
    public static BEmalyticsEnergyValveDeltaTLimit make(String tag) {
        // The tag is the range value string, so "dtManagerScalingDTLimit" gives
        // dtManagerScalingDTLimit.
        return (BEmalyticsEnergyValveDeltaTLimit) disabledDTLimit.getRange().get(tag);
    }

    private BEmalyticsEnergyValveDeltaTLimit(int ordinal) {
        super(ordinal);
    }

    // Must stay in step with the annotation's defaultValue.
    public static final BEmalyticsEnergyValveDeltaTLimit DEFAULT = disabledDTLimit;

    /**
     * Get the type for this class.
     */
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsEnergyValveDeltaTLimit.class);
}
