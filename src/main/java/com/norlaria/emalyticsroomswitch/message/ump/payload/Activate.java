/*
 * Outgoing 6-byte command payload: a header with a zero actor slot, then 1 to activate or 2 when
 * activate is false, then a pad byte.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import java.nio.ByteBuffer;

public class Activate extends AGeneralMessage {

    /**
     * Set once at construction; marshal turns it into the command byte.
     */
    private final boolean activate;

    public Activate(boolean activate) {
        this.activate = activate;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_ACTIVATE;
    }

    @Override
    public int size() {
        return 6;
    }

    @Override
    public void marshal(ByteBuffer buf) {
        buf.put((byte)size())
                .put(EVariant.ID_ACTIVATE.encoded())
                .putShort((short)0)
                .put((byte)(activate ? 1 : 2))
                .put((byte)0);
    }

    @Override
    public String toString() {
        return "Activate{" +
                "activate=" + activate +
                ", actorId=" + actorId +
                '}';
    }
}
