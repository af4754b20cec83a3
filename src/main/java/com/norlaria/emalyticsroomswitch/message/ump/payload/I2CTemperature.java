/*
 * Reports temperature by scaling the inherited raw integer by one tenth, so a raw 215 reads as
 * 21.5.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

public class I2CTemperature extends AI2CMessage<Double> {
    @Override
    public EVariant getType() {
        return EVariant.ID_I2C_TEMPERATURE;
    }
    @Override
    public Double getValue() {
        return getRaw() / 10.0;
    }

    @Override
    public String toString() {
        return "I2CTemperature{" +
                "value=" + value +
                ", valid=" + valid +
                ", actorId=" + actorId +
                '}';
    }
}
