/*
 * Builds an outgoing 8-byte init frame holding the length, the type byte, a zero actor field, the
 * ORed init flags and a fixed init code. The constructor requires at least one flag. encode folds
 * the set into a 16-bit mask, which both marshal and toString use.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import java.nio.ByteBuffer;
import java.util.Set;

/**
 * Represents an Init-Message (TX).
 * Tag: 2h
 * Direction: TX
 */
public class Init extends AGeneralMessage {
    /**
     * SET_INIT_REQUEST and SET_TIME_REQUEST use the same bit positions as INIT_REQUEST and
     * TIME_REQUEST in the state word. RESTART fills the top four bits.
     */
    public enum EInitFlags {
        RESTART(0xF000),
        SET_INIT_REQUEST(0x0040),
        SET_TIME_REQUEST(0x0020);

        private final int v;

        EInitFlags(int v) {
            this.v = v;
        }

        public static int encode(Set<EInitFlags> flags) {
            int encoded = 0x0;

            for (EInitFlags val : EInitFlags.values()) {
                if (flags.contains(val)) {
                    encoded |= val.v;
                }
            }
            return encoded;
        }

        @Override
        public String toString() {
            return "EInitFlags{v=" + name() + '}';
        }
    }

    private final Set<EInitFlags> flags;

    public Init(Set<EInitFlags> flags) {
        super(0);

        // Every constant has a nonzero bit, so requiring a non-empty set ensures the encoded flag
        // mask is never 0.
        if (flags == null || flags.isEmpty()) {
            throw new IllegalArgumentException();
        }

        this.flags = flags;
    }

    /**
     * Protected, so a subclass can put a different code in the last two bytes of the frame.
     */
    protected int getInitCode() {
        return 23205;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_INIT;
    }

    @Override
    public int size() {
        return 8;
    }

    @Override
    public void marshal(ByteBuffer buf) {
        // The five fields add up to 1 + 1 + 2 + 2 + 2 = 8 bytes, matching size(). RESTART's 0xF000
        // exceeds Short.MAX_VALUE, so the cast makes it negative, but putShort still writes the
        // same 16 bits.
        buf.put((byte) size()) //
                .put(EVariant.ID_INIT.encoded()) //
                .putShort((short) 0) //
                .putShort((short) EInitFlags.encode(flags)) //
                .putShort((short) getInitCode());
    }

    @Override
    public String toString() {
        String encoded = String.format("%16s", Integer.toBinaryString(EInitFlags.encode(flags))).replaceAll(" ", "0");
        return "Init{" +
                "flags=" + encoded +
                ", actorId=" + actorId +
                '}';
    }
}
