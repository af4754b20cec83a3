package com.norlaria.emalyticsmp.types;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.InvalidEnumException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * unknownFn is listed first but has the highest ordinal, 0xFFFF = 65535. Ordinals 3 and 8 are left
 * out, so the range has gaps and those values have no member.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range(value="unknownFn", ordinal=0xFFFF),
                @Range(value="volumetricFlowFn", ordinal=0),
                @Range(value="positionFn", ordinal=1),
                @Range(value="pressureFn", ordinal=2),
                @Range(value="softSwitchFn", ordinal=4),
                @Range(value="alarmSignalsFn", ordinal=5),
                @Range(value="positionOrAlarmSignalsFn", ordinal=6),
                @Range(value="softSwitchOrAlarmSignalsFn", ordinal=7),
                @Range(value="volumetricFlowOrAlarmSignalsFn", ordinal=9),
                @Range(value="positionAmperageOutputFn", ordinal=10),
                @Range(value="positionSetpointFbFn", ordinal=11),
                          },
        defaultValue = "unknownFn"
)

/**
 * <p>
 * U5 Function Enumeration
 * </p>
 * 
 */
public final class BEmalyticsU5Function extends BFrozenEnum {

    /**
     * Unknown function
     */
    public static final int UNKNOWN_FN = 65535;

    /**
     * Volumetric flow sensor function
     */
    public static final int VOLUMETRIC_FLOW_FN = 0;

    /**
     * Position function
     */
    public static final int POSITION_FN = 1;

    /**
     * Pressure sensor function
     */
    public static final int PRESSURE_FN = 2;

    /**
     * Soft switch
     */
    public static final int SOFT_SWITCH_FN = 4;

    /**
     * Alarm signals function
     */
    public static final int ALARM_SIGNALS_FN = 5;

    /**
     * Position or alarm signals function
     */
    public static final int POSITION_OR_ALARM_SIGNALS_FN = 6;

    /**
     * Soft switch or alarm signals function
     */
    public static final int SOFT_SWITCH_OR_ALARM_SIGNALS_FN = 7;

    /**
     * Volumetric flow or alarm signals function
     */
    public static final int VOLUMETRIC_FLOW_OR_ALARM_SIGNALS_FN = 9;

    /**
     * Position amperage output
     */
    public static final int POSITION_AMPERAGE_OUTPUT_FN = 10;

    /**
     * Position setpoint / fb
     */
    public static final int POSITION_SETPOINT_FB_FN = 11;

    /**
     * Unknown function
     */
    public static final BEmalyticsU5Function unknownFn = new BEmalyticsU5Function(UNKNOWN_FN);

    /**
     * Volumetric flow sensor function
     */
    public static final BEmalyticsU5Function volumetricFlowFn = new BEmalyticsU5Function(VOLUMETRIC_FLOW_FN);

    /**
     * Position function
     */
    public static final BEmalyticsU5Function positionFn = new BEmalyticsU5Function(POSITION_FN);

    /**
     * Pressure sensor function
     */
    public static final BEmalyticsU5Function pressureFn = new BEmalyticsU5Function(PRESSURE_FN);

    /**
     * Soft switch
     */
    public static final BEmalyticsU5Function softSwitchFn = new BEmalyticsU5Function(SOFT_SWITCH_FN);

    /**
     * Alarm signals function
     */
    public static final BEmalyticsU5Function alarmSignalsFn = new BEmalyticsU5Function(ALARM_SIGNALS_FN);

    /**
     * Position or alarm signals function
     */
    public static final BEmalyticsU5Function positionOrAlarmSignalsFn = new BEmalyticsU5Function(POSITION_OR_ALARM_SIGNALS_FN);

    /**
     * Soft switch or alarm signals function
     */
    public static final BEmalyticsU5Function softSwitchOrAlarmSignalsFn = new BEmalyticsU5Function(SOFT_SWITCH_OR_ALARM_SIGNALS_FN);

    /**
     * Volumetric flow or alarm signals function
     */
    public static final BEmalyticsU5Function volumetricFlowOrAlarmSignalsFn = new BEmalyticsU5Function(VOLUMETRIC_FLOW_OR_ALARM_SIGNALS_FN);

    /**
     * Position amperage output
     */
    public static final BEmalyticsU5Function positionAmperageOutputFn = new BEmalyticsU5Function(POSITION_AMPERAGE_OUTPUT_FN);

    /**
     * Position setpoint / fb
     */
    public static final BEmalyticsU5Function positionSetpointFbFn = new BEmalyticsU5Function(POSITION_SETPOINT_FB_FN);

    /**
     * Get the param for the specified ordinal.
     * 
     * @return param
     */
    public static BEmalyticsU5Function make(int ordinal) {
        // safeMake expects this to throw InvalidEnumException for an ordinal absent from the
        // range, such as 3, 8 or 12.
        return (BEmalyticsU5Function) unknownFn.getRange().get(ordinal, false);
    }

    /**
     * Get the param for the specified tag.
     * 
     * @return param
     */
    public static BEmalyticsU5Function make(String tag) {
        // Unlike safeMake, the tag lookup has no fallback to unknownFn.
        return (BEmalyticsU5Function) unknownFn.getRange().get(tag);
    }

    private BEmalyticsU5Function(int ordinal) {
        super(ordinal);
    }

    // The same member as the annotation's defaultValue and as safeMake's fallback.
    public static final BEmalyticsU5Function DEFAULT = unknownFn;

    /**
     * Get the type for this class.
     */
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsU5Function.class);

    /**
     * Like make(int), but falls back to unknownFn for ordinals outside the range.
     */
    public static BEmalyticsU5Function safeMake(int ordinal) {
        // An unlisted ordinal such as 3 or 8 yields unknownFn instead of an InvalidEnumException.
        // Any other exception still propagates to the caller.
        try {
            return BEmalyticsU5Function.make(ordinal);
        } catch (InvalidEnumException e) {
            // unknownFn has ordinal 65535, so a caller cannot tell this fallback apart from a
            // genuine input of 65535.
            return BEmalyticsU5Function.unknownFn;
        }
    }
}
