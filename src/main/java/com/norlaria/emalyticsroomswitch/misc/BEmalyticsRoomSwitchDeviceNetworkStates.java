package com.norlaria.emalyticsroomswitch.misc;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Network state of a device. The range order fixes the ordinals 0 to 6, with every invalid state
 * before every valid one. The int constants below must keep matching that order.
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range("unknown"),
        @Range("staticInvalid"),
        @Range("apipaInvalid"),
        @Range("dhcpInvalid"),
        @Range("staticValid"),
        @Range("apipaValid"),
        @Range("dhcpValid"),
    },
    defaultValue = "unknown"
)
public final class BEmalyticsRoomSwitchDeviceNetworkStates extends BFrozenEnum {
    //region Factory

    /**
     * Get an instance of BEmalyticsRoomSwitchDeviceNetworkStates from an ordinal value.
     *
     * @throws IllegalArgumentException if the value is not a valid ordinal.
     */
    public static BEmalyticsRoomSwitchDeviceNetworkStates make(int ordinal) {
        return (BEmalyticsRoomSwitchDeviceNetworkStates)unknown.getRange().get(ordinal, false);
    }

    /**
     * Get an instance of BEmalyticsRoomSwitchDeviceNetworkStates from a string value.
     *
     * @throws IllegalArgumentException if the value is not a valid range tag.
     */
    public static BEmalyticsRoomSwitchDeviceNetworkStates make(String tag) {
        return (BEmalyticsRoomSwitchDeviceNetworkStates)unknown.getRange().get(tag);
    }

    //endregion Factory

    //region Range values

    public static final int UNKNOWN = 0;

    public static final int STATIC_INVALID = 1;

    public static final int APIPA_INVALID = 2;

    public static final int DHCP_INVALID = 3;

    public static final int STATIC_VALID = 4;

    public static final int APIPA_VALID = 5;

    public static final int DHCP_VALID = 6;

    public static final BEmalyticsRoomSwitchDeviceNetworkStates unknown = new BEmalyticsRoomSwitchDeviceNetworkStates(UNKNOWN);

    public static final BEmalyticsRoomSwitchDeviceNetworkStates staticInvalid = new BEmalyticsRoomSwitchDeviceNetworkStates(STATIC_INVALID);

    public static final BEmalyticsRoomSwitchDeviceNetworkStates apipaInvalid = new BEmalyticsRoomSwitchDeviceNetworkStates(APIPA_INVALID);

    public static final BEmalyticsRoomSwitchDeviceNetworkStates dhcpInvalid = new BEmalyticsRoomSwitchDeviceNetworkStates(DHCP_INVALID);

    public static final BEmalyticsRoomSwitchDeviceNetworkStates staticValid = new BEmalyticsRoomSwitchDeviceNetworkStates(STATIC_VALID);

    public static final BEmalyticsRoomSwitchDeviceNetworkStates apipaValid = new BEmalyticsRoomSwitchDeviceNetworkStates(APIPA_VALID);

    public static final BEmalyticsRoomSwitchDeviceNetworkStates dhcpValid = new BEmalyticsRoomSwitchDeviceNetworkStates(DHCP_VALID);

    //endregion Range values

    //region Constructor

    private BEmalyticsRoomSwitchDeviceNetworkStates(int ordinal) {
        super(ordinal);
    }

    //endregion Constructor

    //region Fields

    public static final BEmalyticsRoomSwitchDeviceNetworkStates DEFAULT = unknown;

    //endregion Fields

    //region Type

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchDeviceNetworkStates.class);

    //endregion Type

    public boolean isValid() {
        // Identity comparison works because the constructor is private and only these seven
        // instances exist. unknown and the three *Invalid states return false.
        return (this == staticValid) || (this == dhcpValid) || (this == apipaValid);
    }
}
