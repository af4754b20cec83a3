/*
 * Returns the lux reading as the message value with no scaling, since getValue passes the raw
 * 16-bit field straight through as an Integer, and getType reports ID_LUX so the reading can be
 * told apart from the other sensor payloads.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

/**
 * Sensor reading of tag ID_LUX, laid out like the other sensor payloads (actor id, raw 16-bit
 * value, validity flag, pad byte); the raw value is the reading in lux.
 */
public class Lux extends AI2CMessage<Integer> {
    @Override
    public EVariant getType() {
        return EVariant.ID_LUX;
    }

    @Override
    public Integer getValue() {
        return getRaw();
    }

    @Override
    public String toString() {
        return "Lux{" +
                "value=" + value +
                ", valid=" + valid +
                ", actorId=" + actorId +
                '}';
    }
}
