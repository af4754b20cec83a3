/*
 * Reports humidity by scaling the inherited raw integer by one tenth, so a raw 456 reads as 45.6.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

public class I2CHumidity extends AI2CMessage<Double> {
    @Override
    public EVariant getType() {
        return EVariant.ID_I2C_HUMIDITY;
    }
    @Override
    public Double getValue() {
        return getRaw() / 10.0;
    }

    @Override
    public String toString() {
        return "I2CHumidity{" +
                "value=" + value +
                ", valid=" + valid +
                ", actorId=" + actorId +
                '}';
    }
}
