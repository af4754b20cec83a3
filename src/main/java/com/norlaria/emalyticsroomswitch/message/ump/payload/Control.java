/*
 * Carries one set of control flags as a 32-bit value. Without flags the payload is a 4-byte
 * header; with them it is 8 bytes. Decoding reads the actor id and then the flag word through
 * EControlFlags.decode.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;

public class Control extends AGeneralMessage {

    private EControlFlags flags;

    public Control() {
        this.flags = null;
        this.actorId = 0;
    }

    /**
     * Outgoing use requires flags; null is refused, so this constructor always produces the 8-byte
     * form.
     */
    public Control(EControlFlags flags) {
        super(0);
        if (flags == null) {
            throw new IllegalArgumentException();
        }
        this.flags = flags;
    }

    public EControlFlags getFlags() {
        return this.flags;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_CONTROL;
    }

    @Override
    public int size() {
        return this.flags == null ? 4 : 8;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        this.actorId = in.readUnsignedShort();
        // The body must hold 2 actor bytes and 4 flag bytes, 6 in all, which matches an incoming
        // size byte of 8.
        this.flags = EControlFlags.decode(in.readInt());
    }

    @Override
    public void marshal(ByteBuffer buf) {
        buf.put ((byte)this.size())
                .put(EVariant.ID_CONTROL.encoded())
                .putShort((short)0);
        if (this.flags != null) {
            buf.putInt(EControlFlags.encode(this.flags));
        }
    }

    @Override
    public String toString() {
        return "Control{" +
                "flags=" + flags +
                ", actorId=" + actorId +
                '}';
    }
}
