/*
 * Carries a page index. Without one (Integer.MIN_VALUE) it marshals as a 4-byte request, and with
 * one as a 6-byte frame ending in the index byte and a padding byte. A decoded message reads an
 * actor id, an index byte and a padding byte, and the sentinel drives both size and marshal.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Represents a (request for) page-change.
 * <p>
 * Tag: 2Eh
 * Direction: RX & TX
 */
public class PageIndex extends AGeneralMessage {

    public PageIndex() {
        super();
    }

    public PageIndex(int pageIndex) {
        super(0);

        // The index is written as one unsigned byte, so only 0..255 fit.
        if (pageIndex < 0 || pageIndex > 255) {
            throw new IllegalArgumentException();
        }
        // Field initializers run before the rest of the constructor body even though idx is
        // declared further down, so the sentinel does not overwrite this assignment.
        this.idx = pageIndex;
    }

    /**
     * Provides the target index of the requested page.
     */
    private int idx = Integer.MIN_VALUE;

    public int getIdx() {
        return idx;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_PAGE_INDEX;
    }

    @Override
    public int size() {
        return (idx == Integer.MIN_VALUE) ? 4 : 6;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        actorId = in.readUnsignedShort();
        idx = in.readUnsignedByte();
        if (in.skip(1) != 1) {
            throw new IOException("invalid package");
        }
    }

    @Override
    public void marshal(ByteBuffer buf) {
        buf.put((byte) size()) //
                .put(EVariant.ID_PAGE_INDEX.encoded()) //
                .putShort((short) 0);
        if (idx != Integer.MIN_VALUE) {
            buf.put((byte) idx) //
                    .put((byte) 0x0);
        }
    }

    @Override
    public String toString() {
        return "PageIndex{" +
                (idx == Integer.MIN_VALUE ? "" : "idx=" + idx) +
                ", actorId=" + actorId +
                '}';
    }
}
