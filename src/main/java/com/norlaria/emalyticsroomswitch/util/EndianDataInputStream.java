/*
 * Wraps any input stream, or a byte array, in a DataInputStream. The 16- and 32-bit reads reverse
 * their bytes when little-endian order is set. Single-byte reads, skips and bulk reads pass
 * straight through, because byte order does not change them. The order is a mutable field, so it
 * applies to every read after order() until it is set again. Callers therefore set it once before
 * they read a frame.
 */
package com.norlaria.emalyticsroomswitch.util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

/**
 * A data input stream whose multi-byte reads follow a chosen byte order (big-endian until
 * {@link #order(ByteOrder)} is called). The frames of both protocols are read little-endian.
 */
public class EndianDataInputStream extends InputStream {
    private final DataInputStream in;
    /**
     * This starts as big-endian, which is what DataInputStream itself reads, so a stream that
     * never calls order() behaves exactly like a DataInputStream.
     */
    private ByteOrder order = ByteOrder.BIG_ENDIAN;

    public EndianDataInputStream(InputStream in) {
        this.in = new DataInputStream(in);
    }

    public EndianDataInputStream(byte[] data) {
        this(new ByteArrayInputStream(data));
    }

    /** Sets the byte order of the following reads and returns this stream, so calls chain. */
    public EndianDataInputStream order(ByteOrder order) {
        this.order = order;
        return this;
    }

    @Override
    public int read() throws IOException {
        return in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        return in.skip(n);
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    public int readUnsignedByte() throws IOException {
        return in.readUnsignedByte();
    }

    public byte readByte() throws IOException {
        return in.readByte();
    }

    public boolean readBoolean() throws IOException {
        return in.readBoolean();
    }

    public short readShort() throws IOException {
        // DataInputStream always reads big-endian, so reversing its result gives little-endian:
        // the bytes 0x34 0x12 read as 0x3412 and become 0x1234.
        short v = in.readShort();
        return order == ByteOrder.LITTLE_ENDIAN ? Short.reverseBytes(v) : v;
    }

    public int readUnsignedShort() throws IOException {
        // The mask is applied after the order swap, so the sign of the reversed short is dropped:
        // 0xFFFE, read as the short -2, gives 65534.
        return readShort() & 0xFFFF;
    }

    public int readInt() throws IOException {
        int v = in.readInt();
        return order == ByteOrder.LITTLE_ENDIAN ? Integer.reverseBytes(v) : v;
    }

    public long readUnsignedInt() throws IOException {
        // The long mask keeps values above Integer.MAX_VALUE positive: an int of -1 gives
        // 4294967295.
        return readInt() & 0xFFFFFFFFL;
    }

    public void readFully(byte[] b) throws IOException {
        in.readFully(b);
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        in.readFully(b, off, len);
    }

    /** Reads n unsigned bytes into dst[0..n-1], e.g. the six bytes of a MAC address. */
    public void readFully(int[] dst, int n) throws IOException {
        // This reads byte by byte into int slots, so each value stays in the range 0..255 with no
        // sign extension.
        for (int i = 0; i < n; i++) {
            int b = in.read();
            // At end of stream the method throws EOFException, as DataInputStream.readFully does,
            // and the slots already filled keep their values.
            if (b < 0) {
                throw new EOFException();
            }
            dst[i] = b;
        }
    }
}
