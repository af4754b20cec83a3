/*
 * Decodes a 32-bit control word into a set of single-bit basic flags, a two-bit lock mode at bits
 * 12–13 and a two-bit illumination mode at bits 14–15, and encodes them back. decode runs the
 * three nested decoders over the same int, and encode ORs the basic bits and shifts both modes
 * back into place. No basic flag uses bits 12–15, so the three parts never overlap.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import java.util.EnumSet;
import java.util.Set;

/**
 * Flags of a control message
 */
public class EControlFlags {

    /**
     * Each constant holds its own bit in the control word. 0x8000_0000 is the sign bit, so a word
     * with it set is a negative int.
     */
    public enum EBasic {
        I2C_PLUG_AND_PLAY(0x8000_0000),
        I2C_VOC_CHANGE_REQUEST(0x1000_0000),
        I2C_IN2_CHANGE_REQUEST(0x0800_0000),
        I2C_CO2_CHANGE_REQUEST(0x0400_0000),
        I2C_HUMIDITY_CHANGE_REQUEST(0x0200_0000),
        I2C_TEMPERATURE_CHANGE_REQUEST(0x0100_0000),

        I2C_MOTION_SENSOR_CHANGE_REQUEST(0x800),
        KEEP_ALIVE(0x400),
        FILTER_CHANGE(0x200),
        FRAME_CONFIRMATION(0x100),
        LUX_CHANGE_REQUEST(0x80),
        VOLUME_CHANGE_REQUEST(0x20),
        PAGE_CHANGE_REQUEST(0x10),
        AUDIO_ACTIVE_CHANGE_REQUEST(0x08),
        DISPLAY_ACTIVE_CHANGE_REQUEST(0x04),
        PROXIMITY_SENSOR_CHANGE_REQUEST(0x02),
        LIGHT_SENSOR_CHANGE_REQUEST(0x01);

        private final int v;

        EBasic(int bit) {
            v = bit;
        }

        /**
         * Tests each constant's bit, so 0 gives an empty set and bits matching no constant are
         * dropped. For example, 0x5401 yields KEEP_ALIVE and LIGHT_SENSOR_CHANGE_REQUEST.
         */
        public static Set<EBasic> decode(int flags) {
            Set<EBasic> basic = EnumSet.noneOf(EBasic.class);

            for (EBasic val : EBasic.values()) {
                if ((flags & val.v) != 0) {
                    basic.add(val);
                }
            }
            return basic;
        }

        @Override
        public String toString() {
            return "EBasic{v=" + name() + '}';
        }
    }

    public enum ELock {
        NO_LOCK(0),
        NAV_LOCK(1),
        ALL_LOCK(2),
        FULL_LOCK(3);
        public final static ELock DEFAULT = NO_LOCK;
        private final int v;

        ELock(int bits) {
            v = bits;
        }

        /**
         * Matches bits 12–13 against the values 0 to 3, so every two-bit value finds a constant.
         * For 0x5401, (0x5401 >>> 12) & 0b11 is 1, which gives NAV_LOCK.
         */
        public static ELock decode(int flags) {
            for (ELock v : ELock.values()) {
                if (((flags >>> 12) & 0b11) == v.v) {
                    return v;
                }
            }
            return DEFAULT;
        }
    }

    public enum EIllumination {
        DISPLAY_BCG_ILLUMINATION_AUTO_DAY(0),
        DISPLAY_BCG_ILLUMINATION_AUTO_NIGHT(1),
        DISPLAY_BCG_ILLUMINATION_ALWAYS_ON(2),
        DISPLAY_BCG_ILLUMINATION_ALWAYS_OFF(3);
        public final static EIllumination DEFAULT = DISPLAY_BCG_ILLUMINATION_AUTO_DAY;
        private final int v;

        EIllumination(int bits) {
            v = bits;
        }

        /**
         * Uses the same scheme on bits 14–15: for 0x5401 the shift leaves 1, which gives
         * DISPLAY_BCG_ILLUMINATION_AUTO_NIGHT.
         */
        public static EIllumination decode(int flags) {
            for (EIllumination v : EIllumination.values()) {
                if (((flags >>> 14) & 0b11) == v.v) {
                    return v;
                }
            }
            return DEFAULT;
        }
    }

    private final Set<EBasic> basic;
    private final ELock lock;
    private final EIllumination illumination;

    public Set<EBasic> getBasic() {
        return basic;
    }

    public ELock getLock() {
        return lock;
    }

    public EIllumination getIllumination() {
        return illumination;
    }

    public EControlFlags(Set<EBasic> flags) {
        this(flags, ELock.DEFAULT, EIllumination.DEFAULT);
    }

    public EControlFlags(Set<EBasic> flags, ELock lock, EIllumination illumination) {
        // The set is kept as given, not copied, and getBasic returns that same instance.
        this.basic = flags;
        this.lock = lock;
        this.illumination = illumination;
    }

    public static EControlFlags decode(int flags) {
        return new EControlFlags(EBasic.decode(flags), ELock.decode(flags), EIllumination.decode(flags));
    }

    /**
     * Reverses decode: {KEEP_ALIVE, LIGHT_SENSOR_CHANGE_REQUEST} with NAV_LOCK and AUTO_NIGHT
     * gives 0x401 | 1 << 12 | 1 << 14 = 0x5401.
     */
    public static int encode(EControlFlags v) {
        int encoded = 0;

        for (EBasic val : EBasic.values()) {
            if (v.basic.contains(val)) {
                encoded |= val.v;
            }
        }
        encoded |= v.lock.v << 12;
        encoded |= v.illumination.v << 14;
        return encoded;
    }

    @Override
    public String toString() {
        // toBinaryString drops leading zeros, so the result is space-padded to 32 characters and
        // the spaces are then turned into zeros.
        String flags = String.format("%32s", Integer.toBinaryString(EControlFlags.encode(this))).replaceAll(" ", "0");

        return "EControlFlags{" +
                "basic=" + basic +
                ", lock=" + lock.name() +
                ", illumination=" + illumination.name() +
                "} [encoded: " + flags +
                ']';
    }
}
