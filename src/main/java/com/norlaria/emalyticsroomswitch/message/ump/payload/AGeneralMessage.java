/*
 * Base for payloads that carry an actor id. The id starts at 0 unless one is given; the unmarshal
 * methods shown overwrite it, while outgoing payloads keep 0.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.message.ump.IGeneralMessage;

public abstract class AGeneralMessage implements IGeneralMessage {
    protected int actorId;

    AGeneralMessage() {
        this.actorId = 0;
    }

    AGeneralMessage(int actorId) {
        this.actorId = actorId;
    }

    @Override
    public int getActorID() {
        return actorId;
    }

    @Override
    public String toString() {
        return "AGeneralMessage{" +
                "actorId=" + actorId +
                '}';
    }
}
