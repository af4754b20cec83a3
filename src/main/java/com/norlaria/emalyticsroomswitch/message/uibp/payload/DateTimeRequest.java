/*
 * Builds the 8-byte payload of the set-date-time command from a clock chosen at construction,
 * which defaults to the local system clock. Each marshal call reads the clock once and writes
 * second, minute, hour, weekday, day, month and then the year as a 16-bit value.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import com.norlaria.emalyticsroomswitch.message.IDateTimeProvider;
import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;

import java.nio.ByteBuffer;
import java.time.LocalDateTime;

public class DateTimeRequest implements IPayload<ECommands> {
    private final IDateTimeProvider dateTimeProvider;

    public DateTimeRequest() {
        dateTimeProvider = LocalDateTime::now;
    }

    /**
     * Any provider may be passed. A null provider is stored as is and makes marshal throw a
     * NullPointerException.
     */
    public DateTimeRequest(IDateTimeProvider provider) {
        dateTimeProvider = provider;
    }

    @Override
    public int size() {
        // Six single bytes plus one two-byte year give 8.
        return 8;
    }

    @Override
    public ECommands getType() {
        return ECommands.BLC_SET_DATETIME;
    }

    @Override
    public void marshal(ByteBuffer buf) {
        LocalDateTime now = dateTimeProvider.now();

        // The ISO weekday runs from Monday = 1 to Sunday = 7. Sunday is remapped so the wire value
        // runs from 0 (Sunday) to 6 (Saturday).
        int dow = now.getDayOfWeek().getValue();
        if (dow == 7) dow = 0;

        // The field order is fixed, seconds first. The year is written with the buffer's own byte
        // order; 2024 becomes 0x07E8.
        buf.put((byte) (now.getSecond() & 0xff))
                .put((byte) (now.getMinute() & 0xff))
                .put((byte) (now.getHour() & 0xff))
                .put((byte) (dow & 0xff))
                .put((byte) (now.getDayOfMonth() & 0xff))
                .put((byte) (now.getMonth().getValue() & 0xff))
                .putShort((short) (now.getYear() & 0xffff));
    }

    @Override
    public String toString() {
        return "DateTimeRequest{" +
                "dateTimeProvider=" + (dateTimeProvider != null ? dateTimeProvider.getClass().getName() : "none") +
                '}';
    }
}
