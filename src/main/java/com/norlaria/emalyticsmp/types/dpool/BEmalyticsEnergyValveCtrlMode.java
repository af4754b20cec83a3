package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The default is flowEVCtrlMode, ordinal 1, not the first-listed member.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range(value="posEVCtrlMode", ordinal=0),
                @Range(value="flowEVCtrlMode", ordinal=1),
                @Range(value="powerEVCtrlMode", ordinal=2)
                          },
        defaultValue = "flowEVCtrlMode"
)

/**
 * <p>
 * Energy Valve Control Mode
 * </p>
 * 
 */
public final class BEmalyticsEnergyValveCtrlMode extends BFrozenEnum {

    /**
     * Position mode for Energy Valve
     */
    public static final int POS_EVCTRL_MODE = 0;

    /**
     * Flow mode for Energy Valve
     */
    public static final int FLOW_EVCTRL_MODE = 1;

    /**
     * Power mode for Energy Valve
     */
    public static final int POWER_EVCTRL_MODE = 2;

    /**
     * Position mode for Energy Valve
     */
    public static final BEmalyticsEnergyValveCtrlMode posEVCtrlMode = new BEmalyticsEnergyValveCtrlMode(POS_EVCTRL_MODE);

    /**
     * Flow mode for Energy Valve
     */
    public static final BEmalyticsEnergyValveCtrlMode flowEVCtrlMode = new BEmalyticsEnergyValveCtrlMode(FLOW_EVCTRL_MODE);

    /**
     * Power mode for Energy Valve
     */
    public static final BEmalyticsEnergyValveCtrlMode powerEVCtrlMode = new BEmalyticsEnergyValveCtrlMode(POWER_EVCTRL_MODE);

    /**
     * Get the param for the specified ordinal.
     * 
     * @return param
     */
    public static BEmalyticsEnergyValveCtrlMode make(int ordinal) {
        // posEVCtrlMode only gives access to the shared range and is not the default. Ordinals
        // other than 0, 1 and 2 have no member.
        return (BEmalyticsEnergyValveCtrlMode) posEVCtrlMode.getRange().get(ordinal, false);
    }

    /**
     * Get the param for the specified tag.
     * 
     * @return param
     */
    public static BEmalyticsEnergyValveCtrlMode make(String tag) {
        // The tag is the range value string, so "powerEVCtrlMode" gives powerEVCtrlMode.
        return (BEmalyticsEnergyValveCtrlMode) posEVCtrlMode.getRange().get(tag);
    }

    private BEmalyticsEnergyValveCtrlMode(int ordinal) {
        super(ordinal);
    }

    // Must stay in step with the annotation's defaultValue, flowEVCtrlMode.
    public static final BEmalyticsEnergyValveCtrlMode DEFAULT = flowEVCtrlMode;

    /**
     * Get the type for this class.
     */
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsEnergyValveCtrlMode.class);
}
