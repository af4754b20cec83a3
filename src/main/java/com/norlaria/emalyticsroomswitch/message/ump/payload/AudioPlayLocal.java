/*
 * Outgoing command that plays a sound stored by index, as a fixed 16-byte payload. The full
 * constructor turns its options into play flags. marshal writes the volume, equalizer and flags,
 * then four 16-bit settings, after the header.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.Set;

public class AudioPlayLocal extends AGeneralMessage {

    private int volume;
    private EAudioEqualizer equalizer;
    private Set<EPlayFlags> playFlags;
    private int incVolumeTime;
    private int repeats;
    private int delayBeforeRepeat;
    private int soundIndex;

    public AudioPlayLocal() {
    }

    public AudioPlayLocal(int soundIndex) {
        // Defaults: volume 100, zero ramp time, no repeats, no delay, alarm false and audioPage
        // true, so the flag set stays empty.
        this(soundIndex, 100, 0,0,0, false, true);
    }

    public AudioPlayLocal(int soundIndex, int volume, int incVolumeTime, int repeats, int delayBeforeRepeat, boolean alarm, boolean audioPage) {
        super(0);
        this.soundIndex = soundIndex;
        // The equalizer is NORMAL here, which encodes as 0.
        this.equalizer = EAudioEqualizer.NORMAL;
        this.playFlags = EnumSet.noneOf(EPlayFlags.class);
        if (alarm) {
            this.playFlags.add(EPlayFlags.ALARM);
        }
        if (!audioPage) {
            this.playFlags.add(EPlayFlags.NO_AUDIO_PAGE);
        }
        this.volume = volume;
        this.incVolumeTime = incVolumeTime;
        // The increment flag follows the ramp time: any positive time sets it, and 0 or less
        // leaves it clear.
        if (this.incVolumeTime > 0) {
            this.playFlags.add(EPlayFlags.INCREMENT_VOLUME);
        }
        this.repeats = repeats;
        this.delayBeforeRepeat = delayBeforeRepeat;
    }

    @Override
    public void marshal(ByteBuffer buf) {
        // Only the low byte of the volume is sent, so 300 goes out as 44. The flag set and the
        // four settings are cut to 16 bits.
        buf.put((byte)this.size())
                .put(EVariant.ID_AUDIO_PLAY_LOCAL.encoded())
                .putShort((short)0)
                .put((byte)(this.volume & 0xff))
                .put(this.equalizer.encode())
                .putShort((short)EPlayFlags.encode(this.playFlags))
                .putShort((short)this.incVolumeTime)
                .putShort((short)this.repeats)
                .putShort((short)this.delayBeforeRepeat)
                .putShort((short)this.soundIndex);
    }

    @Override
    public int size() {
        // 4 header bytes, the volume and equalizer bytes, 16-bit flags, then four 16-bit settings:
        // 4 + 2 + 2 + 8 = 16.
        return 16;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_AUDIO_PLAY_LOCAL;
    }

    @Override
    public String toString() {
        return "AudioPlayLocal{" +
                "volume=" + volume +
                ", equalizer=" + (equalizer == null ? null : equalizer.name()) +
                ", playFlags=" + playFlags +
                ", incVolumeTime=" + incVolumeTime +
                ", repeats=" + repeats +
                ", delayBeforeRepeat=" + delayBeforeRepeat +
                ", soundIndex=" + soundIndex +
                ", actorId=" + actorId +
                '}';
    }
}
