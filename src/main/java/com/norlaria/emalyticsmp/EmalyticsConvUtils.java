package com.norlaria.emalyticsmp;

import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;

import java.io.IOException;

public final class EmalyticsConvUtils {

    /**
     * Maximum number of bytes involved in a POKE instruction
     */
    public static final int MAX_POKE_BYTES = 4;

    /**
     * Maximum number of bytes involved in a PEEK instruction
     */
    public static final int MAX_PEEK_BYTES = 7;

    /**
     * Maximum number of bytes that can be used to define a
     * data size within a POKE or PEEK instruction.
     */
    public static final int MAX_DATA_BYTES = 4;

    /**
     * Create an int from bytes
     * @param b3 MSB
     * @param b2 2nd byte
     * @param b1 3rd byte
     * @param b0 LSB
     */
    public static int makeInt(int b3, int b2, int b1, int b0) {
        // Each argument is masked to 8 bits so sign-extended inputs cannot spill into other bytes.
        // makeInt(0x12,0x34,0x56,0x78) = 0x12345678, and b3 >= 0x80 yields a negative int.
        return (((b3 & 0xFF) << 24) | ((b2 & 0xFF) << 16) | ((b1 & 0xFF) << 8) | (b0 & 0xFF));
    }

    /**
     * Create a long from bytes
     * @param b7 bit 56-63
     * @param b6 bit 48-55
     * @param b5 bit 40-47
     * @param b4 bit 32-39
     * @param b3 bit 24-31
     * @param b2 bit 16-23
     * @param b1 bit 8-15
     * @param b0 bit 0-7
     */
    public static long makeLong(int b7, int b6, int b5, int b4, int b3, int b2, int b1, int b0) {
        // Each byte is widened to long before shifting, because an int shift count is taken mod 32
        // and a shift of 56 would act as 24.
        return ((((long) b7 & 0xFF) << 56) |
                (((long) b6 & 0xFF) << 48) |
                (((long) b5 & 0xFF) << 40) |
                (((long) b4 & 0xFF) << 32) |
                (((long) b3 & 0xFF) << 24) |
                (((long) b2 & 0xFF) << 16) |
                (((long) b1 & 0xFF) << 8) | ((long) b0 & 0xFF));
    }

    /**
     * Extract mask value (integer)
     * @param maskStr accepts decimal, binary (starts with 0B) or hexadecimal (starts with 0X) value
     * @return the mask value
     */
    public static long getMaskValue(String maskStr) throws IOException {

        try {
            // Only the uppercase prefixes "0B" and "0X" are recognised; anything else is parsed as
            // decimal. A null string or a leading '-' also ends in the IOException below.
            if (maskStr.startsWith("0B")) {
                // Unsigned parsing accepts up to 2^64-1; values above Long.MAX_VALUE come back as
                // negative longs.
                return Long.parseUnsignedLong(maskStr.substring(2),2);
            } if (maskStr.startsWith("0X")) {
                return Long.parseUnsignedLong(maskStr.substring(2),16);
            } else {
                return Long.parseUnsignedLong(maskStr,10);
            }

        } catch (Exception e) {
            throw new IOException("invalid mask. Expecting decimal (17), binary (0b10001) or hexadecimal (0x11) mask.");
        }
    }

    /**
     * Check if given bit is set.
     * @param src value to check
     * @param bit bit position (0 LSB, 31 MSB)
     * @return true if bit is set
     */
    @SuppressWarnings("PointlessBitwiseExpression")
    public static boolean isBitSet(int src, int bit) {
        // Only the low 5 bits of bit are used by the shift, so bit 32 tests the same bit as bit 0.
        return ((src >>> bit & 0x01) != 0);
    }


    /**
     * Add bytes to request
     * @param request the writing request
     * @param size number of bytes to add (up to 4 bytes = 32 bits)
     * @param value the value to write
     */
    public static void fillBytes(EmalyticsMpRequest request, int size, int value) throws IllegalArgumentException {
        // Bytes are added most significant first, and bytes above size are dropped. Size 2 with
        // 0x1234 adds 0x12 then 0x34.
        switch (size) {
            case 1:
                request.addParam(value & 0xFF);
                break;
            case 2:
                request.addParam(((value >>> 8) & 0xFF)).addParam(value & 0xFF);
                break;
            case 3:
                request.addParam(((value >>> 16) & 0xFF)).addParam((value >>> 8) & 0xFF).addParam(value & 0xFF);
                break;
            case 4:
                request.addParam(((value >>> 24) & 0xFF)).addParam(((value >>> 16) & 0xFF)).addParam(((value >>> 8) & 0xFF)).addParam(value & 0xFF);
                break;
            default:
                throw new IllegalArgumentException("invalid data size");
        }
    }
}
