/*
 * Gives the VOC reading its variant tag and returns the raw value unchanged as the reading.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

/**
 * Sensor reading of tag ID_I2C_VOC, laid out like the other sensor payloads (actor id, raw 16-bit
 * value, validity flag, pad byte); the raw value is the reading in ppb.
 */
public class I2CVOC extends AI2CMessage<Integer> {
    @Override
    public EVariant getType() {
        return EVariant.ID_I2C_VOC;
    }

    @Override
    public Integer getValue() {
        // No scaling is applied; the parsed raw value is only boxed.
        return getRaw();
    }

    @Override
    public String toString() {
        return "I2CVOC{" +
                "value=" + value +
                ", valid=" + valid +
                ", actorId=" + actorId +
                '}';
    }
}
