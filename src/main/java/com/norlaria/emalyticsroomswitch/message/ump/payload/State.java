/*
 * Decodes a state message into an actor id and a set of state flags taken from a 32-bit word. When
 * sending, it writes a 4-byte request with a zero actor field.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.Set;

/**
 * Tag: 1h
 * Direction: RX & TX
 */
public class State extends AGeneralMessage {


    /**
     * A set of 32 bits indicating valid or invalid states.
     */
    private Set<EStateFlags> flags = EnumSet.noneOf(EStateFlags.class);

    public Set<EStateFlags> getFlags() {
        // Callers get a copy, not the live set. EnumSet.copyOf throws on a plain empty Collection,
        // but flags is always built as an EnumSet, which copies fine even when empty.
        return EnumSet.copyOf(this.flags);
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_STATE;
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        actorId = in.readUnsignedShort();
        flags = EStateFlags.valueOf(in.readInt());
    }

    @Override
    public void marshal(ByteBuffer buffer) {
        buffer //
                .put((byte) size()) //
                .put(EVariant.ID_STATE.encoded()) //
                .putShort((short) 0);
    }

    @Override
    public String toString() {
        return "State{" //
                + "flags=" + flags //
                + ", actorId=" + actorId //
                + '}';
    }
}
