/*
 * Converts between a 32-bit state word and a set of flags, with one bit per constant. encode ORs
 * the bits of the chosen flags, and valueOf tests each bit back out.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import java.util.EnumSet;
import java.util.Set;

public enum EStateFlags {
    I2C_MOTION_DETECTOR_VALID(0x2000_0000),
    I2C_VOC_VALID(0x1000_0000),
    I2C_IN2_VALID(0x0800_0000),
    I2C_CO2_VALID(0x0400_0000),
    I2C_HUMIDITY_VALID(0x0200_0000),
    I2C_TEMPERATURE_VALID(0x0100_0000),

    LUX_VALID(0x1000),
    I2C_MOTION_SENSOR(0x800),
    INTERNAL_ERROR(0x80),
    INIT_REQUEST(0x40),
    TIME_REQUEST(0x20),
    INTRO_ACTIVE(0x10),
    AUDIO_ACTIVE(0x08),
    DISPLAY_ACTIVE(0x04),
    PROXIMITY_SENSOR(0x02),
    LIGHT_SENSOR(0x01);

    private final int v;

    EStateFlags(int bit) {
        this.v = bit;
    }

    public static int encode(Set<EStateFlags> flags) {
        int encoded = 0;

        for (EStateFlags val : values()) {
            if (flags.contains(val)) {
                encoded |= val.v;
            }
        }
        return encoded;
    }

    /**
     * Overloads the enum's built-in valueOf(String) as a decoder and ignores bits that match no
     * constant. For example, 0x0100_0041 yields I2C_TEMPERATURE_VALID, INIT_REQUEST and
     * LIGHT_SENSOR.
     */
    public static Set<EStateFlags> valueOf(int flags) {
        Set<EStateFlags> decoded = EnumSet.noneOf(EStateFlags.class);

        for (EStateFlags val : values()) {
            if ((flags & val.v) != 0) {
                decoded.add(val);
            }
        }
        return decoded;
    }

    @Override
    public String toString() {
        return "EStateFlags{v=" + this.name() + '}';
    }
}
