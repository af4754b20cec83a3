/*
 * Maps play options to bit values and ORs the chosen ones into one int, so {INCREMENT_VOLUME,
 * NO_AUDIO_PAGE} encodes as 0x28.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import java.util.Set;

public enum EPlayFlags {
    INCREMENT_VOLUME(0x20),
    DONT_CHANGE_VOLUME(0x10),
    NO_AUDIO_PAGE(0x08),
    ALARM(0x01),
    IGNORE_ASM_NET_ID(0x01);

    private final int v;

    EPlayFlags(int bit) {
        this.v = bit;
    }

    /**
     * Package-private, so only classes in this package can call it. An empty set gives 0.
     */
    static int encode(Set<EPlayFlags> flags) {
        int encoded = 0;

        for (EPlayFlags val : values()) {
            if (flags.contains(val)) {
                encoded |= val.v;
            }
        }
        return encoded;
    }

    @Override
    public String toString() {
        return "EPlayFlags{v=" + name() + '}';
    }
}
