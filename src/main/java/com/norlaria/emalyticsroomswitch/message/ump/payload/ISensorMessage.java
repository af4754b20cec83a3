/*
 * Defines the common read side of sensor messages: validity, raw integer and converted value.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

public interface ISensorMessage<TValue> {
    boolean isValid();
    int getRaw();
    TValue getValue();
}
