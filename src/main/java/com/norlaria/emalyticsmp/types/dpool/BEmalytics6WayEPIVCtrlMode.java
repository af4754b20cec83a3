package com.norlaria.emalyticsmp.types.dpool;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * There are only two modes, with ordinals 0 and 1. The annotation ordinals and the int constants
 * must agree.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range(value="position6WEPIVCtrlMode", ordinal=0),
                @Range(value="flow6WEPIVCtrlMode", ordinal=1),
                          },
        defaultValue = "position6WEPIVCtrlMode"
)

/**
 * <p>
 * 6 Way EPIV Control Mode
 * </p>
 * 
 */
public final class BEmalytics6WayEPIVCtrlMode extends BFrozenEnum {

    /**
     * Position mode for 6 Way EPIV valve
     */
    public static final int POSITION_6WEPIVCTRL_MODE = 0;

    /**
     * Flow mode for 6 Way EPIV valve
     */
    public static final int FLOW_6WEPIVCTRL_MODE = 1;

    /**
     * Position mode for 6 Way EPIV valve
     */
    public static final BEmalytics6WayEPIVCtrlMode position6WEPIVCtrlMode = new BEmalytics6WayEPIVCtrlMode(POSITION_6WEPIVCTRL_MODE);

    /**
     * Flow mode for 6 Way EPIV valve
     */
    public static final BEmalytics6WayEPIVCtrlMode flow6WEPIVCtrlMode = new BEmalytics6WayEPIVCtrlMode(FLOW_6WEPIVCTRL_MODE);

    /**
     * Get the param for the specified ordinal.
     * 
     * @return param
     */
    public static BEmalytics6WayEPIVCtrlMode make(int ordinal) {
        // position6WEPIVCtrlMode only gives access to the shared frozen range. An ordinal other
        // than 0 or 1 has no member.
        return (BEmalytics6WayEPIVCtrlMode) position6WEPIVCtrlMode.getRange().get(ordinal, false);
    }

    /**
     * Get the param for the specified tag.
     * 
     * @return param
     */
    public static BEmalytics6WayEPIVCtrlMode make(String tag) {
        // The tag is the range value string, so "flow6WEPIVCtrlMode" gives flow6WEPIVCtrlMode.
        return (BEmalytics6WayEPIVCtrlMode) position6WEPIVCtrlMode.getRange().get(tag);
    }

    private BEmalytics6WayEPIVCtrlMode(int ordinal) {
        super(ordinal);
    }

    // Must stay in step with the annotation's defaultValue.
    public static final BEmalytics6WayEPIVCtrlMode DEFAULT = position6WEPIVCtrlMode;

    /**
     * Get the type for this class.
     */
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalytics6WayEPIVCtrlMode.class);
}
