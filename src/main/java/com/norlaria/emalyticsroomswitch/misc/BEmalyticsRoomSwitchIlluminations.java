/*
 * Frozen Niagara enum of four illumination modes, with converters to and from the message type
 * EControlFlags.EIllumination. The int constants 0–3 are the ordinals. make(int) and the reverse
 * converter's switch both depend on them, so reordering the range would change which mode each
 * number stands for. Values with no match fall back to the DEFAULT constant on each side.
 */
package com.norlaria.emalyticsroomswitch.misc;

import com.norlaria.emalyticsroomswitch.message.ump.payload.EControlFlags;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
    range = {
        @Range("autoDayMode"),
        @Range("autoNightMode"),
        @Range("alwaysOn"),
        @Range("alwaysOff"),
    },
    defaultValue = "autoDayMode"
)
public final class BEmalyticsRoomSwitchIlluminations extends BFrozenEnum {
    //region Factory
    
    /**
     * Get an instance of BEmalyticsRoomSwitchIlluminations from an ordinal value.
     *
     * @throws IllegalArgumentException if the value is not a valid ordinal.
     */
    public static BEmalyticsRoomSwitchIlluminations make(int ordinal) {
        // Any member of a frozen enum can supply the shared range, so autoDayMode serves as the
        // lookup point for every ordinal.
        return (BEmalyticsRoomSwitchIlluminations)autoDayMode.getRange().get(ordinal, false);
    }

    /**
     * Get an instance of BEmalyticsRoomSwitchIlluminations from a string value.
     *
     * @throws IllegalArgumentException if the value is not a valid range tag.
     */
    public static BEmalyticsRoomSwitchIlluminations make(String tag) {
        return (BEmalyticsRoomSwitchIlluminations)autoDayMode.getRange().get(tag);
    }

    //endregion Factory

    //region Range values
    
    public static final int AUTO_DAY_MODE = 0;

    public static final int AUTO_NIGHT_MODE = 1;

    public static final int ALWAYS_ON = 2;

    public static final int ALWAYS_OFF = 3;

    public static final BEmalyticsRoomSwitchIlluminations autoDayMode = new BEmalyticsRoomSwitchIlluminations(AUTO_DAY_MODE);

    public static final BEmalyticsRoomSwitchIlluminations autoNightMode = new BEmalyticsRoomSwitchIlluminations(AUTO_NIGHT_MODE);

    public static final BEmalyticsRoomSwitchIlluminations alwaysOn = new BEmalyticsRoomSwitchIlluminations(ALWAYS_ON);

    public static final BEmalyticsRoomSwitchIlluminations alwaysOff = new BEmalyticsRoomSwitchIlluminations(ALWAYS_OFF);

    //endregion Range values

    //region Constructor

    private BEmalyticsRoomSwitchIlluminations(int ordinal) {
        super(ordinal);
    }

    //endregion Constructor

    //region Programmatic Conversions

    public static BEmalyticsRoomSwitchIlluminations valueOf(EControlFlags.EIllumination v) {
        // Switching on a null v throws NullPointerException. Any EIllumination constant not listed
        // maps to DEFAULT, which is autoDayMode.
        switch (v) {
            case DISPLAY_BCG_ILLUMINATION_AUTO_DAY: return autoDayMode;
            case DISPLAY_BCG_ILLUMINATION_AUTO_NIGHT: return autoNightMode;
            case DISPLAY_BCG_ILLUMINATION_ALWAYS_ON: return alwaysOn;
            case DISPLAY_BCG_ILLUMINATION_ALWAYS_OFF: return alwaysOff;
            default: return DEFAULT;
        }
    }

    public static EControlFlags.EIllumination valueOf(BEmalyticsRoomSwitchIlluminations v) {
        // Switches on the int ordinal because case labels must be constants. For the four members
        // the default branch is never taken, but it returns EIllumination.DEFAULT for safety of
        // the switch form.
        switch (v.getOrdinal()) {
            case BEmalyticsRoomSwitchIlluminations.AUTO_DAY_MODE: return EControlFlags.EIllumination.DISPLAY_BCG_ILLUMINATION_AUTO_DAY;
            case BEmalyticsRoomSwitchIlluminations.AUTO_NIGHT_MODE: return EControlFlags.EIllumination.DISPLAY_BCG_ILLUMINATION_AUTO_NIGHT;
            case BEmalyticsRoomSwitchIlluminations.ALWAYS_ON: return EControlFlags.EIllumination.DISPLAY_BCG_ILLUMINATION_ALWAYS_ON;
            case BEmalyticsRoomSwitchIlluminations.ALWAYS_OFF: return EControlFlags.EIllumination.DISPLAY_BCG_ILLUMINATION_ALWAYS_OFF;
            default: return EControlFlags.EIllumination.DEFAULT;
        }
    }

    //endregion Programmatic Conversions

    //region Fields

    public static final BEmalyticsRoomSwitchIlluminations DEFAULT = autoDayMode;

    //endregion Fields

    //region Type

    public Type getType() { return TYPE; }
    // Loaded during class initialization; getType returns this so the framework resolves instances
    // to this class's registered type.
    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchIlluminations.class);

    //endregion Type

}
