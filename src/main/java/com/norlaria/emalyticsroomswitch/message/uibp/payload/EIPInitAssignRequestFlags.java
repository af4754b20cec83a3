/*
 * Flag bits for the IP-init assign request, packed into one int by encode. Every constant holds a
 * single bit in the upper byte of a 16-bit word, and bits 0x1000 and 0x2000 have no constant.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import java.util.Set;

// BLC_IPINIT_ASSIGN
public enum EIPInitAssignRequestFlags {
    IPIF_ASSIGN_STATICIPSETTINGS(0x0100),
    IPIF_ERASE_STATICIPSETTINGS(0x0200),
    IPIF_ASSIGN_DESCRIPTION(0x0400),
    IPIF_ERASE_DESCRIPTION(0x0800),
    IPIF_RESTART_NORMAL(0x4000),
    IPIF_RESTART_BOOTLOADER(0x8000);

    private final int bit;

    EIPInitAssignRequestFlags(int bit) {
        this.bit = bit;
    }

    /**
     * The bits of every constant in the set are ORed together, and an empty set gives 0. For
     * example, {ASSIGN_DESCRIPTION, RESTART_NORMAL} gives 0x0400 | 0x4000 = 0x4400.
     */
    public static int encode(Set<EIPInitAssignRequestFlags> flags) {
        int out = 0;
        for (EIPInitAssignRequestFlags f : values()) {
            if (flags.contains(f))
                out |= f.bit;
        }
        return out;
    }

    @Override
    public String toString() {
        return "EIPInitAssignRequestFlags{" +
                "bit=" + this.name() +
                '}';
    }
}
