/*
 * Carries a signed 16-bit value for an actor. Integer.MIN_VALUE in value marks no value, and that
 * sentinel decides both the size and whether marshal writes the value, giving either a 4-byte
 * request or a 6-byte frame.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;

/**
 * Tag: 42h
 * Direction: RX & TX
 */
public class EditValue extends AGeneralMessage {
    private int value = Integer.MIN_VALUE;

    public EditValue() {
        super(0);
    }

    public EditValue(int actorId) {
        super(actorId);
    }

    public EditValue(int actorId, int value) {
        super(actorId);
        // The value is sent as a short, so anything outside -32768..32767 is rejected instead of
        // being truncated.
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new IllegalArgumentException("invalid value range");
        }
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_EDIT_VALUE;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        actorId = in.readUnsignedShort();
        // readShort can never yield Integer.MIN_VALUE, so a received message always counts as
        // having a value.
        value = in.readShort();
    }

    @Override
    public void marshal(ByteBuffer buf) {
        // Writes the header: the frame length, the type byte and the low 16 bits of the actor id.
        buf.put((byte) size()) //
                .put(EVariant.ID_EDIT_VALUE.encoded()) //
                .putShort((short) (actorId & 0xFFFF));
        if (value != Integer.MIN_VALUE) {
            buf.putShort((short) value);
        }
    }

    @Override
    public int size() {
        return (value == Integer.MIN_VALUE) ? 4 : 6;
    }

    @Override
    public String toString() {
        return "EditValue{" +
                (value != Integer.MIN_VALUE ? "value=" + value : "") +
                ", actorId=" + actorId +
                '}';
    }
}
