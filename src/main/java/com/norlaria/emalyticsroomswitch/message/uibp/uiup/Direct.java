/*
 * Sends a caller-supplied byte array as the whole payload under a caller-chosen command, with no
 * header of its own. It is send-only, because unmarshal always throws IllegalStateException.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.uiup;

import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;

public class Direct implements IPayload<ECommands> {

    private final ECommands type;

    private final byte[] data;

    public byte[] getData() {
        return data;
    }

    /**
     * Keeps the array by reference, so later changes to it change what marshal writes.
     */
    public Direct(ECommands type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public ECommands getType() {
        return type;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        throw new IllegalStateException("not appropriate usage");
    }

    @Override
    public void marshal(ByteBuffer buffer) {
        buffer.put(data);
    }

    @Override
    public int size() {
        return data.length;
    }
}
