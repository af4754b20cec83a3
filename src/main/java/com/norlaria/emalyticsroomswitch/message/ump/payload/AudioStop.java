/*
 * Outgoing 6-byte command that stops audio: the header, one flag byte and one pad byte.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import java.nio.ByteBuffer;

public class AudioStop extends AGeneralMessage {

    private final int flags ;

    public AudioStop(boolean stopAlarm) {
        super(0);
        // The flag value is 3 when stopAlarm is set, else 1.
        this.flags = stopAlarm ? 3: 1;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_AUDIO_STOP;
    }

    @Override
    public void marshal(ByteBuffer buf) {
        buf.put((byte)size())
                .put(EVariant.ID_AUDIO_STOP.encoded())
                .putShort((short)0)
                .put((byte)flags)
                .put((byte)0);
    }

    /**
     * Matches marshal: 4 header bytes, the flag byte and the pad byte.
     */
    @Override
    public int size() {
        return 6;
    }
}
