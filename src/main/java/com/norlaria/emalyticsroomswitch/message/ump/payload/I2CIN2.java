/*
 * Gives the IN2 payload its variant tag and exposes the raw value both as a whole and as single
 * input bits.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

/**
 * The two IN2 inputs, laid out like the other sensor payloads (actor id, raw 16-bit value,
 * validity flag, pad byte); bit 0 of the raw value is input 1, bit 1 is input 2.
 */
public class I2CIN2 extends AI2CMessage<Integer> {
    @Override
    public EVariant getType() {
        return EVariant.ID_I2C_IN2;
    }

    @Override
    public Integer getValue() {
        return getRaw();
    }

    /** Whether input idx (1 or 2) is set. */
    public boolean isSet(int idx) {
        // Tests bit idx minus 1: for raw 2 (binary 10), isSet(1) is false and isSet(2) is true.
        return (getRaw() & (1 << (idx - 1))) != 0;
    }

    @Override
    public String toString() {
        return "I2CIN2{" +
                "value=" + value +
                ", valid=" + valid +
                ", actorId=" + actorId +
                '}';
    }
}
