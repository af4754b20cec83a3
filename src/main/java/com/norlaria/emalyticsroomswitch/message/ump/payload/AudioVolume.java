/*
 * Reads or sets the audio volume. With no volume given, the value stays Integer.MIN_VALUE and the
 * payload is a bare 4-byte header. With a volume it grows to 6 bytes: the volume byte plus a pad
 * byte.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioVolume extends AGeneralMessage {

    private int volume = Integer.MIN_VALUE;

    public AudioVolume() {
        super(0);
    }

    public AudioVolume(int volume) {
        super(0);
        this.volume = volume;
    }

    public int getVolume() {
        return this.volume;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_AUDIO_VOLUME;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        this.actorId = in.readUnsignedShort();
        // readByte is signed, so a received 0xFF yields -1, not 255.
        this.volume = in.readByte();

        // A missing pad byte means the body was short, and the payload is rejected.
        if (in.skip(1) != 1) {
            throw new IOException("invalid package");
        }
    }

    @Override
    public void marshal(ByteBuffer buf) {
        buf.put((byte)this.size())
                .put(EVariant.ID_AUDIO_VOLUME.encoded())
                .putShort((short)0);
        // Integer.MIN_VALUE marks that no volume is set. A decoded byte can never equal it, so
        // after decoding the volume is always written.
        if (this.volume != Integer.MIN_VALUE)  {

            buf.put((byte)this.volume)
                    .put((byte)0);
        }
    }

    @Override
    public int size() {
        return this.volume == Integer.MIN_VALUE ? 4 : 6;
    }

    @Override
    public String toString() {
        return "AudioVolume{" +
                "volume=" + volume +
                ", actorId=" + actorId +
                '}';
    }
}
