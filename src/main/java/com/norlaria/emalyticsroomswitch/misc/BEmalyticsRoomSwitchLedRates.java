/*
 * Frozen Niagara enum of eight LED rate settings, with converters to and from the message type
 * Led.ERate. The int constants 0–7 are the ordinals. make(int) and the reverse converter's switch
 * depend on them, so the range order must not change. Both converters fall back to the constant
 * setting when a value has no match: the forward one through DEFAULT, the reverse one through
 * Led.ERate.CONSTANT.
 */
package com.norlaria.emalyticsroomswitch.misc;

import com.norlaria.emalyticsroomswitch.message.ump.payload.Led;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType

@NiagaraEnum(
    range = {
        @Range("constant"),
        @Range("slow_1Hz"),
        @Range("medium_2Hz"),
        @Range("fast_4Hz"),
        @Range("on_500ms_off_250ms"),
        @Range("on_500ms_off_4s"),
        @Range("on_500ms_off_16s"),
        @Range("on_500ms_off_32s"),
    },
    defaultValue = "constant"
)
public final class BEmalyticsRoomSwitchLedRates extends BFrozenEnum {
    //region Factory

    /**
     * Get an instance of BEmalyticsRoomSwitchLedRates from an ordinal value.
     *
     * @throws IllegalArgumentException if the value is not a valid ordinal.
     */
    public static BEmalyticsRoomSwitchLedRates make(int ordinal) {
        // The range is reached through constant because all members share it; only ordinals 0–7
        // resolve to a member.
        return (BEmalyticsRoomSwitchLedRates)constant.getRange().get(ordinal, false);
    }

    /**
     * Get an instance of BEmalyticsRoomSwitchLedRates from a string value.
     *
     * @throws IllegalArgumentException if the value is not a valid range tag.
     */
    public static BEmalyticsRoomSwitchLedRates make(String tag) {
        return (BEmalyticsRoomSwitchLedRates)constant.getRange().get(tag);
    }

    //endregion Factory

    //region Range values

    public static final int CONSTANT = 0;

    public static final int SLOW_1HZ = 1;

    public static final int MEDIUM_2HZ = 2;

    public static final int FAST_4HZ = 3;

    public static final int ON_500MS_OFF_250MS = 4;

    public static final int ON_500MS_OFF_4S = 5;

    public static final int ON_500MS_OFF_16S = 6;

    public static final int ON_500MS_OFF_32S = 7;

    public static final BEmalyticsRoomSwitchLedRates constant = new BEmalyticsRoomSwitchLedRates(CONSTANT);

    public static final BEmalyticsRoomSwitchLedRates slow_1Hz = new BEmalyticsRoomSwitchLedRates(SLOW_1HZ);

    public static final BEmalyticsRoomSwitchLedRates medium_2Hz = new BEmalyticsRoomSwitchLedRates(MEDIUM_2HZ);

    public static final BEmalyticsRoomSwitchLedRates fast_4Hz = new BEmalyticsRoomSwitchLedRates(FAST_4HZ);

    public static final BEmalyticsRoomSwitchLedRates on_500ms_off_250ms = new BEmalyticsRoomSwitchLedRates(ON_500MS_OFF_250MS);

    public static final BEmalyticsRoomSwitchLedRates on_500ms_off_4s = new BEmalyticsRoomSwitchLedRates(ON_500MS_OFF_4S);

    public static final BEmalyticsRoomSwitchLedRates on_500ms_off_16s = new BEmalyticsRoomSwitchLedRates(ON_500MS_OFF_16S);

    public static final BEmalyticsRoomSwitchLedRates on_500ms_off_32s = new BEmalyticsRoomSwitchLedRates(ON_500MS_OFF_32S);

    //endregion Range values

    //region Constructor

    private BEmalyticsRoomSwitchLedRates(int ordinal) {
        super(ordinal);
    }

    //endregion Constructor

    //region Programmatic Conversions

    public static BEmalyticsRoomSwitchLedRates valueOf(Led.ERate rate) {
        // The ERate names differ from the tags here (SLOW_1_HZ vs slow_1Hz, MED_2_HZ vs
        // medium_2Hz), so each pair is spelled out. A null rate throws NullPointerException, and
        // any unlisted constant yields constant.
        switch (rate) {
            case CONSTANT: return constant;
            case SLOW_1_HZ: return slow_1Hz;
            case MED_2_HZ: return medium_2Hz;
            case FAST_4_HZ: return fast_4Hz;
            case ON_500_MS_OFF_250_MS: return on_500ms_off_250ms;
            case ON_500_MS_OFF_4_S: return on_500ms_off_4s;
            case ON_500_MS_OFF_16_S: return on_500ms_off_16s;
            case ON_500_MS_OFF_32_S: return on_500ms_off_32s;
            default: return DEFAULT;
        }
    }

    public static Led.ERate valueOf(BEmalyticsRoomSwitchLedRates v) {
        // The case labels are this class's int constants, so the unqualified CONSTANT is the int 0
        // field. For example, on_500ms_off_4s has ordinal 5, matches ON_500MS_OFF_4S and returns
        // Led.ERate.ON_500_MS_OFF_4_S.
        switch (v.getOrdinal()) {
            case CONSTANT: return Led.ERate.CONSTANT;
            case SLOW_1HZ: return Led.ERate.SLOW_1_HZ;
            case MEDIUM_2HZ: return Led.ERate.MED_2_HZ;
            case FAST_4HZ: return Led.ERate.FAST_4_HZ;
            case ON_500MS_OFF_250MS: return Led.ERate.ON_500_MS_OFF_250_MS;
            case ON_500MS_OFF_4S: return Led.ERate.ON_500_MS_OFF_4_S;
            case ON_500MS_OFF_16S: return Led.ERate.ON_500_MS_OFF_16_S;
            case ON_500MS_OFF_32S: return Led.ERate.ON_500_MS_OFF_32_S;
            // No member reaches this branch. Unlike the forward converter, it names
            // Led.ERate.CONSTANT directly rather than a DEFAULT field.
            default: return Led.ERate.CONSTANT;
        }
    }

    //endregion Programmatic Conversions

    //region Fields

    public static final BEmalyticsRoomSwitchLedRates DEFAULT = constant;

    //endregion Fields

    //region Type

    public Type getType() { return TYPE; }
    // Loaded during class initialization; getType returns this so the framework resolves instances
    // to this class's registered type.
    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchLedRates.class);

    //endregion Type

}
