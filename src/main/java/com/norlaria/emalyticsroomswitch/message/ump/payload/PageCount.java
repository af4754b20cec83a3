/*
 * Requests and decodes a page count. marshal writes a 4-byte request with a zero actor field, and
 * unmarshal reads the reply as an actor id, one count byte and one padding byte.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Tag: Eh
 * Direction: RX
 */
public class PageCount extends AGeneralMessage {
    private int pages;

    public PageCount() {
        super(0);
    }

    public int getPages() {
        return pages;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_PAGE_COUNT;
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        actorId = in.readUnsignedShort();
        // read() returns one byte as an unsigned value, so the count lies in 0..255.
        pages = in.read();
        // If the padding byte cannot be skipped, the frame was cut short, so unmarshal fails with
        // an IOException.
        if (in.skip(1) != 1) {
            throw new IOException("invalid package");
        }
    }

    @Override
    public void marshal(ByteBuffer buf) {
        buf.put((byte) size()) //
                .put(EVariant.ID_PAGE_COUNT.encoded()) //
                .putShort((short) 0);
    }

    @Override
    public String toString() {
        return "PageCount{" +
                "pages=" + pages +
                ", actorId=" + actorId +
                '}';
    }
}
