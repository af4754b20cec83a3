/*
 * Carries up to four signed 16-bit values for an actor. Sending writes the length, the type byte,
 * the actor id and one short per value, while receiving always reads exactly four shorts.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Represents a message that sets, or notifies the receiver of a new value.
 * <p>
 * Tag: 43h
 * Direction: RX & TX
 */
public class RealValue extends AGeneralMessage {
    private int[] values;

    public RealValue() {
        super(0);
    }

    public RealValue(int actorId) {
        super(actorId);
    }

    /**
     * A call with only an actor id picks the fixed-arity constructor and leaves values null. The
     * array passed here is stored as is, not copied.
     */
    public RealValue(int actorId, int... value) {
        super(actorId);
        if (value.length > 4) {
            throw new IllegalArgumentException("real values size exceeds the maximum amount of 4");
        }
        this.values = value;
    }

    public int[] getValues() {
        // Presents a null array as an empty one, so callers need no null check.
        return values == null ? new int[]{} : values;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_REAL_VALUE;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        actorId = in.readUnsignedShort();
        this.values = new int[] {
                in.readShort(),
                in.readShort(),
                in.readShort(),
                in.readShort(),
        };
    }

    @Override
    public void marshal(ByteBuffer buf) {
        buf.put((byte) size()) //
                .put(EVariant.ID_REAL_VALUE.encoded()) //
                .putShort((short) (actorId & 0xffff));
        if (values == null) {
            return;
        }
        for (int value : values) {
            // The cast keeps only the low 16 bits of each value.
            buf.putShort((short) value);
        }
    }

    @Override
    public int size() {
        // Three values give 4 + 3 * 2 = 10 bytes, while null or empty gives the 4-byte header
        // alone.
        return (values == null || values.length == 0) ? 4 : 4 + values.length * 2;
    }

    @Override
    public String toString() {
        return "RealValue{" +
                "values=" + Arrays.toString(values) +
                ", actorId=" + actorId +
                '}';
    }
}
