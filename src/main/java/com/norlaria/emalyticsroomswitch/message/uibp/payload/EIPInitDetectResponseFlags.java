/*
 * Decodes the flag word of an IP-init detect response into a set. It has ten single-bit constants
 * from 0x0001 to 0x0200, and no encode direction is provided.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import java.util.EnumSet;
import java.util.Set;

public enum EIPInitDetectResponseFlags {

    IPIFV_IPSETTINGS_VALID(0x0001),
    IPIFV_DESCRIPTION_VALID(0x0002),
    IPIFV_MACADDRESS_VALID(0x0004),
    IPIFV_CONTROLBLOCK_VALID(0x0008),
    IPIFV_DHCP_ASSIGNED(0x0010),
    IPIFV_AUTOIP_ASSIGNED(0x0020),
    IPIFV_STATICIP_ASSIGNED(0x0040),
    IPIFV_DHCP_ENABLED(0x0080),
    IPIFV_AUTOIP_ENABLED(0x0100),
    IPIFV_STATICIP_ENABLED(0x0200);

    private final int bit;

    EIPInitDetectResponseFlags(int bit) {
        this.bit = bit;
    }

    /**
     * Bits outside the ten constants are ignored. For example, 0x0290 gives DHCP_ASSIGNED,
     * DHCP_ENABLED and STATICIP_ENABLED.
     */
    public static Set<EIPInitDetectResponseFlags> valueOf(int bits) {
        final Set<EIPInitDetectResponseFlags> out = EnumSet.noneOf(EIPInitDetectResponseFlags.class);
        for (final EIPInitDetectResponseFlags f : values()) {
            if ((bits & f.bit) != 0)
                out.add(f);
        }
        return out;
    }

    @Override
    public String toString() {
        return "EIPInitDetectResponseFlags{" +
                "bit=" + this.name() +
                '}';
    }
}
