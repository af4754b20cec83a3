/*
 * Builds and parses the payload of a BLC_IPINIT_DETECT request: a 32-bit flag word, a four-byte IP
 * mask and a 32-byte answers block, 40 bytes in all. The two static factories return ready-to-send
 * requests, while the protected constructor leaves every field null until unmarshal fills it.
 * marshal writes the fields in the order unmarshal reads them, so the two must change together.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class IPInitDetectRequest implements IPayload<ECommands> {

    protected static final int MAX_REQUEST_ANSWERS_SIZE = 32;

    private Set<EIPInitDetectRequestFlags> flags;
    private byte[] ipMask;
    private byte[] requestAnswers;


    protected IPInitDetectRequest() {
    }

    /**
     * Request flagged as carrying invalid settings, with an all-zero mask and 32 answer bytes all
     * set to 0xFF.
     */
    public static IPInitDetectRequest detectInvalid() {
        IPInitDetectRequest req = new IPInitDetectRequest();
        req.flags = EnumSet.of(EIPInitDetectRequestFlags.IPIF_INVALID_SETTINGS);
        req.ipMask = new byte[]{0, 0, 0, 0};
        req.requestAnswers = new byte[MAX_REQUEST_ANSWERS_SIZE];
        Arrays.fill(req.requestAnswers, (byte) -1);
        return req;
    }

    /**
     * Same layout as detectInvalid, but with the valid-settings and listed-address flags, and the
     * first answer byte set to 0xFE while the other 31 stay 0xFF.
     */
    public static IPInitDetectRequest detectValid() {
        IPInitDetectRequest req = new IPInitDetectRequest();
        req.flags = EnumSet.of(EIPInitDetectRequestFlags.IPIF_VALID_SETTINGS, EIPInitDetectRequestFlags.IPIF_LISTED_ADDRESS);
        req.ipMask = new byte[]{0, 0, 0, 0};
        req.requestAnswers = new byte[MAX_REQUEST_ANSWERS_SIZE];
        Arrays.fill(req.requestAnswers, (byte) -1);
        req.requestAnswers[0] = (byte) 0xFE;
        return req;
    }

    public boolean isDetectInvalid() {
        // Throws NullPointerException on an instance from the protected constructor before
        // unmarshal has run.
        return flags.contains(EIPInitDetectRequestFlags.IPIF_INVALID_SETTINGS);
    }


    @Override
    public int size() {
        // 4 flag bytes + 32 answer bytes + 4 mask bytes = 40, the exact count marshal writes.
        return Integer.BYTES + MAX_REQUEST_ANSWERS_SIZE + 4 /*ip-mask*/;
    }

    @Override
    public ECommands getType() {
        return ECommands.BLC_IPINIT_DETECT;
    }

    @Override
    public void marshal(ByteBuffer buffer) {
        // The order is flags, then mask, then answers; the buffer needs at least size() bytes
        // remaining or put throws BufferOverflowException.
        buffer
                .putInt(EIPInitDetectRequestFlags.encode(flags))
                .put(ipMask)
                .put(requestAnswers);
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        flags = EIPInitDetectRequestFlags.valueOf(in.readInt());
        ipMask = new byte[4];
        // Each unsigned value from 0 to 255 is narrowed back to a signed byte, so 255 is stored as
        // -1, the same bit pattern that marshal sends.
        ipMask[0] = (byte) in.readUnsignedByte();
        ipMask[1] = (byte) in.readUnsignedByte();
        ipMask[2] = (byte) in.readUnsignedByte();
        ipMask[3] = (byte) in.readUnsignedByte();
        requestAnswers = new byte[MAX_REQUEST_ANSWERS_SIZE];
        for (int i = 0; i < MAX_REQUEST_ANSWERS_SIZE; i++) {
            requestAnswers[i] = (byte) in.readUnsignedByte();
        }
    }


    @Override
    public String toString() {
        return "IPInitDetectRequest{" +
                "flags=" + flags +
                ", ipMask=" + Arrays.toString(ipMask) +
                ", requestAnswers=" + Arrays.toString(requestAnswers) +
                '}';
    }


}
