/*
 * Payload type for audio recording; only its type is defined here.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

public class AudioRecord  extends AGeneralMessage {
    @Override
    public EVariant getType() {
        return EVariant.ID_AUDIO_RECORD;
    }
}
