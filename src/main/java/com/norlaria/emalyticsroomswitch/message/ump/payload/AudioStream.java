/*
 * Writes the fixed header that comes before streamed audio data. marshal is static and builds the
 * header only from its arguments and constants, so no instance is needed to send one.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import java.nio.ByteBuffer;

public class AudioStream {

    private final byte[] asmNetId = new byte[6];
    private int counter;
    private final int cycle = 0;
    private int sequenceId;
    private final int hash = 0;
    private final int dataLength = 882;
    private final int quality = 0;
    private final int[] data = new int[220];

    public EVariant getType() {
        return EVariant.XX_AUDIO_STREAM;
    }

    public static void marshal(int sequenceId, ByteBuffer buf, byte[] asmNetId, short counter) {
        // 904 is the value size() reports. After the 6-byte net id come the counter, two zero
        // shorts, the sequence id, a zero short, 882 and a final zero short, 22 bytes in all.
        buf.putShort((short)904)
                .put(asmNetId)
                .putShort(counter)
                .putShort((short)0)
                .putShort((short)0)
                .putShort((short)sequenceId)
                .putShort((short)0)
                .putShort((short)882)
                .putShort((short)0);
    }


    public int size() {
        return 904;
    }
}
