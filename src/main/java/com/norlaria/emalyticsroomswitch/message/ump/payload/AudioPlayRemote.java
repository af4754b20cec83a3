/*
 * Outgoing command that announces remotely streamed audio under a sequence id, as a fixed 30-byte
 * payload. The frame size and the delay between frames are constants that the getters also return.
 * The address field is all ones, and the six-byte net id stays zero. It is never decoded:
 * unmarshal throws.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.Set;

public class AudioPlayRemote extends AGeneralMessage {

    private final int volume;
    private final EAudioEqualizer equalizer;
    private final Set<EPlayFlags> playFlags;
    private final int incVolumeTime;
    private final int sequenceId;
    /**
     * 822 bytes per frame, written into the payload and returned by getBytesPerFrame.
     */
    private final int bytesPerFrame = 882 - 60;
    private final int delayBetweenFrames = 20_000;
    private final int ip;
    /**
     * Never filled in this class, so marshal sends six zero bytes.
     */
    private final byte[] amsNetId = new byte[6];

    public AudioPlayRemote(int sequenceId, int volume, int incVolumeTime, boolean audioPage, boolean ignoreAsmNetId) {
        super(0);
        this.equalizer = EAudioEqualizer.NORMAL;
        // Flags come only from the arguments: NO_AUDIO_PAGE when audioPage is false,
        // INCREMENT_VOLUME for a positive ramp time, and IGNORE_ASM_NET_ID when ignoreAsmNetId is
        // set.
        this.playFlags = EnumSet.noneOf(EPlayFlags.class);
        if (!audioPage) {
            this.playFlags.add(EPlayFlags.NO_AUDIO_PAGE);
        }
        this.incVolumeTime = incVolumeTime;
        if (this.incVolumeTime > 0) {
            this.playFlags.add(EPlayFlags.INCREMENT_VOLUME);
        }
        if (ignoreAsmNetId) {
            this.playFlags.add(EPlayFlags.IGNORE_ASM_NET_ID);
        }
        // 0xffffffff sets every bit of the 4-byte address field.
        this.ip = 0xffffffff;
        this.volume = volume;
        this.sequenceId = sequenceId;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_AUDIO_PLAY_REMOTE;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }

    public int getDelayBetweenFrames() {
        return delayBetweenFrames;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        throw  new IllegalStateException("impossible");
    }

    @Override
    public void marshal(ByteBuffer buf) {
        // The volume is cut to its low byte and the other settings to 16 bits. A zero short
        // separates bytesPerFrame from delayBetweenFrames, and 20000 fits in the 16-bit field
        // without loss.
        buf.put((byte)this.size())
                .put(EVariant.ID_AUDIO_PLAY_REMOTE.encoded())
                .putShort((short)0)
                .put((byte)(this.volume & 0xff))
                .put(this.equalizer.encode())
                .putShort((short)EPlayFlags.encode(this.playFlags))
                .putShort((short)this.incVolumeTime)
                .putShort((short)this.sequenceId)
                .putShort((short)this.bytesPerFrame)
                .putShort((short)0)
                .putShort((short)this.delayBetweenFrames)
                .putInt(this.ip)
                .put(this.amsNetId)
                .putShort((short)0);
    }

    @Override
    public int size() {
        // What marshal writes: 4 header, 4 volume/equalizer/flags, five 16-bit fields, 4 address, 6 net id, 2 pad.
        return 30;
    }
}
