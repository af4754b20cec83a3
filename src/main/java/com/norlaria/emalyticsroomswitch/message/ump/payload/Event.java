/*
 * Decodes a key event made of an actor id, one byte whose low four bits give the states of four
 * keys, and one padding byte.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.io.IOException;
import java.util.Arrays;

/**
 * ID_EVENT
 */
public class Event extends AGeneralMessage {
    private final boolean[] keys = new boolean[4];

    public Event() {
        super(0);
    }

    public boolean[] states() {
        return keys;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_EVENT;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        actorId = in.readUnsignedShort();
        int state = in.read();
        for (int i = 0; i < 4; i++) {
            // Bit i maps to keys[i], so a state byte of 0b0101 gives [true, false, true, false].
            // Bits 4–7 are ignored.
            keys[i] = (state & (1 << i)) != 0;
        }
        // If the padding byte cannot be skipped, the frame is too short and unmarshal fails with
        // an IOException.
        if (in.skip(1) != 1) {
            throw new IOException("invalid package");
        }
    }

    @Override
    public String toString() {
        return "Event{" +
                "keys=" + Arrays.toString(keys) +
                ", actorId=" + actorId +
                '}';
    }
}
