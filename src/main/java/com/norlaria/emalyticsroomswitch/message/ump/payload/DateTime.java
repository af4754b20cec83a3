/*
 * Sends the current local time as a 12-byte payload: the header, then second, minute, hour,
 * weekday, day and month as single bytes and the year as 16 bits. The clock comes from an injected
 * provider and is read when marshal runs, not at construction.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.message.IDateTimeProvider;

import java.nio.ByteBuffer;
import java.time.LocalDateTime;

public class DateTime extends AGeneralMessage {

    private final IDateTimeProvider dateTimeProvider;

    public DateTime() {
        this(LocalDateTime::now);
    }

    /**
     * Lets a fixed clock be supplied; the public constructor uses LocalDateTime.now.
     */
    protected DateTime(IDateTimeProvider provider) {
        super(0);
        this.dateTimeProvider = provider;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_DATE_TIME;
    }

    @Override
    public int size() {
        return 12;
    }

    @Override
    public void marshal(ByteBuffer buf) {
        buf.put((byte)this.size())
                .put(EVariant.ID_DATE_TIME.encoded())
                .putShort((short)0);

        final LocalDateTime now = this.dateTimeProvider.now();
        // Sunday is sent as day 0
        int dow = now.getDayOfWeek().getValue();
        // getValue runs from Monday 1 to Sunday 7, so remapping 7 keeps Monday through Saturday at
        // 1 to 6.
        if (dow == 7) {
            dow = 0;
        }

        buf.put ((byte)(now.getSecond() & 0xff))
                .put((byte)(now.getMinute() & 0xff))
                .put((byte)(now.getHour() & 0xff))
                .put((byte)(dow & 0xff))
                .put((byte)(now.getDayOfMonth() & 0xff))
                .put((byte)(now.getMonth().getValue() & 0xff))
                .putShort((short)(now.getYear() & 0xffff));
    }

    @Override
    public String toString() {
        return "DateTime{" +
                "dateTimeProvider=" + dateTimeProvider.getClass().getName() +
                ", actorId=" + actorId +
                '}';
    }
}
