/*
 * Shared decoding for sensor readings from a 6-byte body: actor id, unsigned 16-bit raw value,
 * validity flag and one pad byte. Outgoing, only the 4-byte header is sent, with the actor slot
 * zero.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.io.IOException;
import java.nio.ByteBuffer;

abstract class AI2CMessage<TValue> extends AGeneralMessage implements ISensorMessage<TValue> {
    protected int value = 0;
    boolean valid = false;

    @Override
    public int getRaw() {
        return this.value;
    }

    @Override
    public boolean isValid() {
        return this.valid;
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        this.actorId = in.readUnsignedShort();
        this.value = in.readUnsignedShort();
        this.valid = in.readBoolean();

        // The pad byte must be present; if skip cannot consume it, the body was short and the
        // payload is rejected.
        if (in.skip(1) != 1) {
            throw new IOException("invalid package");
        }
    }

    @Override
    public void marshal(ByteBuffer buf) {
        buf.put((byte)size())
                .put(getType().encoded())
                .putShort((short) 0);
    }

    @Override
    public String toString() {
        return "AI2CMessage{" +
                "value=" + value +
                ", valid=" + valid +
                ", actorId=" + actorId +
                '}';
    }
}
