/*
 * Carries a list of actor ids. Decoding fills the list from a count-prefixed body. Encoding writes
 * the header and, when the list is non-empty, the count and each id as 16-bit values. getActorIds
 * hands out a sorted copy, so callers cannot reorder the stored list.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActorIDList extends AGeneralMessage {

    static final int MAX_ACTOR_ID_LIST_SIZE = 64;

    private List<Integer> actorIds = Collections.emptyList();

    public ActorIDList() {

    }

    public List<Integer> getActorIds() {
        List<Integer> r = new ArrayList<>(this.actorIds);
        Collections.sort(r);
        return r;
    }

    /**
     * Outgoing lists must hold 1 to 64 ids; null, empty or longer lists are refused.
     */
    public ActorIDList(List<Integer> actorIds) {
        super(0);
        if (actorIds == null || actorIds.isEmpty() || actorIds.size() > MAX_ACTOR_ID_LIST_SIZE) {
            throw new IllegalArgumentException();
        }
        this.actorIds = actorIds;
    }

    @Override
    public EVariant getType() {
        return EVariant.ID_ID_LIST;
    }

    @Override
    public int size() {
        // An empty list is a bare 4-byte header. Otherwise the payload is 4 header bytes, a 2-byte
        // count and 2 bytes per id, so 3 ids give 12.
        return this.actorIds.isEmpty() ? 4 : 6 + 2 * this.actorIds.size();
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        this.actorId = in.readUnsignedShort();
        int actorCnt = in.readUnsignedShort();
        this.actorIds = new ArrayList<>(actorCnt);
        // Counts down from the decoded count; a count of 0 leaves the list empty.
        for (; 0 < actorCnt; --actorCnt) {
            actorIds.add(in.readUnsignedShort());
        }
    }

    @Override
    public void marshal(ByteBuffer buf) {
        buf.put((byte)this.size())
                .put(EVariant.ID_ID_LIST.encoded())
                .putShort((short)0);

        if (!this.actorIds.isEmpty()) {
            buf.putShort((short) this.actorIds.size());
            for (int v : this.actorIds) {
                buf.putShort((short)v);
            }
        }
    }

    @Override
    public String toString() {
        return "ActorIDList{" +
                "actorIds=" + actorIds +
                ", actorId=" + actorId +
                '}';
    }
}
