package com.norlaria.emalyticsmp.message;

import com.norlaria.emalyticsmp.NoStackTraceException;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NMessage;

import java.util.Arrays;

/**
 * Parses frames laid out as start byte, n parameters, cross parity, then length parity (see
 * getExpectedMsgLength).
 */
public class EmalyticsMpMessageFactory implements IMessageFactory
{
    //region masks
    public static final int START_BYTE_MP_FACILITY_MASK = 0b1100;
    public static final int START_BYTE_RESERVED_MASK = 0b0010;
    public static final int START_BYTE_MSG_IS_ANSWER_MASK = 0b0001;
    public static final int START_BYTE_IS_ERROR_MASK = 0b10000000;
    //endregion

    //region exceptions
    public static final Exception LENGTH_PARITY_INVALID_EXCEPTION = new NoStackTraceException("length-parity: invalid");
    public static final Exception CROSS_PARITY_INCOMPLETE_EXCEPTION = new NoStackTraceException("cross-parity: incomplete message");
    public static final Exception CROSS_PARITY_INVALID_EXCEPTION = new NoStackTraceException("cross-parity: invalid");
    //endregion exceptions

    //region fields
    private final boolean crossParityCheckEnabled;
    private final boolean lengthParityCheckEnabled;
    //endregion fields

    public EmalyticsMpMessageFactory(boolean cpCheckEnabled, boolean lpCheckEnabled)
    {
        crossParityCheckEnabled = cpCheckEnabled;
        lengthParityCheckEnabled = lpCheckEnabled;
    }

    /**
     * Parses received <code>LinkMessage</code> payload
     * @param lm raw received data wrapped into <code>LinkMessage</code>
     * @return parsed application level <b>response</b> or <code>null</code> if it isn't an response
     * @throws Exception errors occurred during message parsing
     */
    @Override
    public NMessage makeMessage(LinkMessage lm) throws Exception
    {
        // create copy of MAC level payload
        byte rxBytes[] = Arrays.copyOf(lm.getByteArray(), lm.getLength());

        // An empty payload throws ArrayIndexOutOfBoundsException here, before any check runs.
        final int startByte = rxBytes[0] & 0xFF;

        // skip start bytes with the reserved bit set
        if((startByte & START_BYTE_RESERVED_MASK) == START_BYTE_RESERVED_MASK)
        {
            // Reserved-bit frames and requests return null, so they are dropped before any parity
            // check.
            return null;
        }

        // ignore any requests
        if((startByte & START_BYTE_MSG_IS_ANSWER_MASK) != START_BYTE_MSG_IS_ANSWER_MASK)
        {
            return null;
        }

        if(lengthParityCheckEnabled)
        {
            // The length parity is the XOR of every byte except the last, and it must equal that
            // last byte.
            final byte rxLengthParity = (byte) getLengthParity(rxBytes, rxBytes.length - 1);
            if(rxLengthParity != rxBytes[rxBytes.length - 1])
                throw LENGTH_PARITY_INVALID_EXCEPTION;
        }

        if(crossParityCheckEnabled)
        {
            // Cross parity covers the start byte and all parameters, meaning every byte before the
            // two trailing parity bytes. A frame shorter than three bytes has no such span.
            int rxBytesLastParamIdx = rxBytes.length - 3;
            if(rxBytesLastParamIdx < 0)
                throw CROSS_PARITY_INCOMPLETE_EXCEPTION;

            final byte crossParity = (byte) getCrossParity(rxBytes, rxBytesLastParamIdx);
            if(rxBytes[rxBytes.length - 2] != crossParity)
                throw CROSS_PARITY_INVALID_EXCEPTION;
        }

        // Both MP facility bits must be set. A single one of them counts as no MP.
        final boolean withMP = (startByte & START_BYTE_MP_FACILITY_MASK) == START_BYTE_MP_FACILITY_MASK;

        // In an error frame, the byte after the start byte is the error code, and the
        // parameter-count bits are not used.
        if((startByte & START_BYTE_IS_ERROR_MASK) == START_BYTE_IS_ERROR_MASK)
        {
            return EmalyticsMpMessage.NewMpErrorMsg(rxBytes[1] & 0xFF, withMP);
        }
        else
        {
            EmalyticsMpMessage msg = new EmalyticsMpMessage(true, withMP);
           // The count comes from start byte bits 4-6, not from the received length.
           final int paramsLength = getParamsLength(startByte);
            for(int idx = 1; idx <= paramsLength; idx++)
                msg.addParam(rxBytes[idx]);

            return msg;
        }
    }

    /**
     * Extract the parity from the input value <em>x</em>
     * @param x the input value for computations
     * @return &minus; <code>0</code> if the number of ones is even,
     *          <code>1</code> if the number of ones is odd.
     */
    public static int getEvenParity(int x)
    {
        // Each step folds the upper bits onto the lower ones. After three folds, bit 0 is the XOR
        // of bits 0..7, so sign extension of a byte argument has no effect. Example: 0b1011 gives
        // 1.
        x ^= x >>> 1;
        x ^= x >>> 2;
        x ^= x >>> 4;

        return x & 1;
    }

    /**
     * Calculates cross parity byte for given <b>data</b> array
     * @param data the data received or to be send
     * @return calculated <b>cross-parity</b> byte
     */
    public static int getCrossParity(byte[] data)
    {
        return getCrossParity(data, data.length - 1);
    }

    /**
     * Calculates cross parity byte for given <b>data</b> array
     * @param data the data received or to be send
     * @param startIdx specifies the <b>data</b> array start index used for calculation
     * @return calculated <b>cross-parity</b> byte
     */
    public static int getCrossParity(byte[] data, int startIdx)
    {
        // The parity of data[startIdx] goes to bit 7, the byte before it to bit 6, and so on. With
        // startIdx 2, bytes 2, 1 and 0 fill bits 7, 6 and 5, and bits 4..0 stay 0. A request frame
        // reaches at most startIdx 7.
        int cp = 0b00000000;
        for(int i = startIdx, j = 7; i >= 0; i--, j--)
        {
            cp |= getEvenParity(data[i]) << j;
        }
        return cp & 0xFF;
    }

    /**
     * Calculates length parity byte for given <b>data</b> array
     * @param data the data received or to be send
     * @return calculated <b>length-parity</b> byte
     */
    public static int getLengthParity(byte[] data)
    {
        // XOR of bytes sign-extends into the int. The final mask keeps only the low byte.
        int lp  = 0b00000000;
        for(byte v : data)
            lp ^= v;

        return lp & 0xFF;
    }

    /**
     * Calculates length parity byte for given <b>data</b> array
     * @param data the data received or to be send
     * @param length specifies the <b>data</b> array actual length used for calculation
     * @return calculated <b>length-parity</b> byte
     */
    public static int getLengthParity(byte[] data, int length)
    {
        int lp  = 0b00000000;
        for(int i = 0; i < length; i++)
            lp ^= data[i];

        return lp & 0xFF;
    }

    /**
     * Extract the parameter count from the response start byte <em>startByte</em> <br>
     * <code>startByte.bit4 - startByte.bit6</code>
     * @param startByte the start byte of the received response message
     * @return parameter count value
     */
    public static int getParamsLength(int startByte)
    {
        // Example: start byte 0x35 gives (0x30 >>> 4) = 3 parameters.
        return ((startByte & 0xFF) & 0b01110000) >>> 4;
    }

    /**
     * Calculate expected message length. <br>
     * Where message length:
     * <pre>
     *     +--------------+---------------+---------------+----------------+------------------+
     *     |  start byte  |  n parameters | cross-parity  | length-parity  | full-msg-length  |
     *     +--------------+---------------+---------------+----------------+------------------+
     *     |      1       |        n      |       1       |        1       |     n + 3        |
     *     +--------------+---------------+---------------+----------------+------------------+
     * </pre>
     *
     * @param startByte the start byte of the received response message
     * @return expected message length value
     */
    public static int getExpectedMsgLength(int startByte)
    {
        // Example: start byte 0x35 has 3 parameters, so the frame is 6 bytes long.
        return  getParamsLength((startByte & 0xFF)) + 3;
    }

    /**
     * Merge (<b>b1.b2</b>) and (<b>b3.b4</b>) values into serial number string.
     *
     * @param b1 first byte
     * @param b2 second byte
     * @param b3 third byte
     * @param b4 fourth byte
     * @param b6 sixth byte
     * @param b7 seventh byte
     * @return serial number string label
     */
    public static String serialNumberToLabel(int b1, int b2, int b3, int b4, int b6, int b7)
    {
        // With inputs 0..255, each pair forms one 16-bit value. Example: b1 = 1 and b2 = 2 give
        // 258, printed as "00258". A fifth byte is not part of the label.
        int yearWeek = b1 << 8 | b2;
        int dowNwd = b3 << 8 | b4;

        return String.format("%05d-%05d-%03d-%03d", yearWeek, dowNwd, b6, b7);
    }
}
