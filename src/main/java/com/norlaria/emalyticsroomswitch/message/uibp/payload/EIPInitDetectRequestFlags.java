/*
 * Flag bits of the IP-init detect request, with conversion both ways between an int and an
 * EnumSet. Only the three lowest bits have constants.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import java.util.EnumSet;
import java.util.Set;

public enum EIPInitDetectRequestFlags {
    IPIF_VALID_SETTINGS(0x0001),
    IPIF_INVALID_SETTINGS(0x0002),
    IPIF_LISTED_ADDRESS(0x0004);

    private final int bit;

    EIPInitDetectRequestFlags(int bit) {
        this.bit = bit;
    }

    /**
     * Each matching bit adds its constant, so 0x0005 gives VALID_SETTINGS and LISTED_ADDRESS, and
     * 0 gives an empty set.
     */
    public static Set<EIPInitDetectRequestFlags> valueOf(int bits) {
        final Set<EIPInitDetectRequestFlags> out = EnumSet.noneOf(EIPInitDetectRequestFlags.class);
        for (final EIPInitDetectRequestFlags f : values()) {
            if ((bits & f.bit) != 0)
                out.add(f);
        }
        return out;
    }

    /**
     * This is the inverse of valueOf for the three known bits only. A round trip drops unknown
     * bits, so encode(valueOf(0x000F)) gives 0x0007.
     */
    public static int encode(Set<EIPInitDetectRequestFlags> flags) {
        int out = 0;
        for (EIPInitDetectRequestFlags f : values()) {
            if (flags.contains(f))
                out |= f.bit;
        }
        return out;
    }

    @Override
    public String toString() {
        return "EIPInitDetectRequestFlags{" +
                "bit=" + this.name() +
                '}';
    }
}
