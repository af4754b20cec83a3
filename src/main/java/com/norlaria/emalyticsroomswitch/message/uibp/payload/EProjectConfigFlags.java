/*
 * Project configuration flags, converted both ways between an int and an EnumSet. There are seven
 * single-bit constants from 0x0001 to 0x0040, and no toString override, so a constant prints as
 * its plain name.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import java.util.EnumSet;
import java.util.Set;

public enum EProjectConfigFlags {

    PCF_ENABLE_READOUT(0x0001),
    PCF_ROTATESCREEN(0x0002),
    PCF_USE_ROTATESCREEN(0x0004),
    PCF_DISABLE_IPRESET(0x0008),
    PCF_DYNAMIC_SERVERIP(0x0010),
    PCF_PROXIMITYSENSOR(0x0020),
    PCF_DISABLE_SCREENSAVER(0x0040);

    private final int bit;

    EProjectConfigFlags(int bit) {
        this.bit = bit;
    }

    /**
     * Bits above 0x0040 are dropped. For example, 0x0086 gives ROTATESCREEN and USE_ROTATESCREEN.
     */
    public static Set<EProjectConfigFlags> valueOf(int bits) {
        final Set<EProjectConfigFlags> out = EnumSet.noneOf(EProjectConfigFlags.class);
        for (final EProjectConfigFlags f : values()) {
            if ((bits & f.bit) != 0)
                out.add(f);
        }
        return out;
    }

    /**
     * For example, {ROTATESCREEN, USE_ROTATESCREEN} encodes to 0x0002 | 0x0004 = 0x0006.
     */
    public static int encode(Set<EProjectConfigFlags> flags) {
        int out = 0;
        for (EProjectConfigFlags f : values()) {
            if (flags.contains(f))
                out |= f.bit;
        }
        return out;
    }
}
