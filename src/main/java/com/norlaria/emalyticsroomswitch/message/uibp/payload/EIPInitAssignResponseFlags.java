/*
 * Decodes the flag word of an IP-init assign response into a set. Each constant is one of the six
 * lowest bits.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import java.util.EnumSet;
import java.util.Set;

public enum EIPInitAssignResponseFlags {

    IPIFV_IPSETTINGS_VALID(0x0001),
    IPIFV_DESCRIPTION_VALID(0x0002),
    IPIFV_MACADDRESS_VALID(0x0004),
    IPIFV_CONTROLBLOCK_VALID(0x0008),
    IPIFV_DHCP_ASSIGNED(0x0010),
    IPIFV_AUTOIP_ASSIGNED(0x0020);

    private final int bit;

    EIPInitAssignResponseFlags(int bit) {
        this.bit = bit;
    }

    /**
     * This overloads the enum's built-in valueOf(String). Every set bit that matches a constant
     * adds that constant, and other bits are ignored. For example, 0x0045 gives IPSETTINGS_VALID
     * and MACADDRESS_VALID, and the 0x0040 bit is dropped.
     */
    public static Set<EIPInitAssignResponseFlags> valueOf(int bits) {
        final Set<EIPInitAssignResponseFlags> out = EnumSet.noneOf(EIPInitAssignResponseFlags.class);
        for (final EIPInitAssignResponseFlags f : values()) {
            if ((bits & f.bit) != 0)
                out.add(f);
        }
        return out;
    }

    @Override
    public String toString() {
        return "EIPInitAssignResponseFlags{" +
                "bit=" + this.name() +
                '}';
    }
}
