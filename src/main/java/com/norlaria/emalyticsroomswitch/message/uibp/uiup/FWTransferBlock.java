/*
 * Decodes one firmware transfer block: a fixed 32-byte header (frame length, sid, start address,
 * data length, four reserved bytes, a four-word signature) followed by frameLength data bytes. It
 * returns how many bytes it consumed so the caller can skip the rest of a fixed-size slot.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.uiup;

import com.norlaria.emalyticsroomswitch.message.uibp.Signature;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.io.IOException;

public class FWTransferBlock
{
    int     frameLength;
    int     sid;
    long    startAddress;
    long    dataLength;

    Signature   signature;
    byte[]      data;

    public int getFrameLength()
    {
        return frameLength;
    }

    public int getSid()
    {
        return sid;
    }

    public long getStartAddress()
    {
        return startAddress;
    }

    public long getDataLength()
    {
        return dataLength;
    }

    public Signature getSignature()
    {
        return signature;
    }

    public byte[] getData()
    {
        return data;
    }

    protected long unmarshal(EndianDataInputStream is)
    throws IOException
    {
        frameLength     = is.readUnsignedShort();
        sid             = is.readUnsignedShort();
        startAddress    = is.readUnsignedInt();
        dataLength      = is.readUnsignedInt();
        // The four skipped bytes lie between the data length and the signature; a short skip means
        // the stream ended early.
        if( is.skip( 4L ) != 4 ){ throw new IOException( "invalid package" ); };

        signature   = new Signature(
            is.readUnsignedInt(),
            is.readUnsignedInt(),
            is.readUnsignedInt(),
            is.readUnsignedInt() );

        // The data array is sized from frameLength, not from dataLength.
        data = new byte[frameLength];
        // A single read must fill the whole array; any shorter count, including -1 at end of
        // stream, aborts decoding.
        if( is.read( data ) != frameLength )
        {
            throw new IOException( "invalid package" );
        }

        // The header is 2 + 2 + 4 + 4 + 4 + 16 = 32 bytes, so for example a frameLength of 1024
        // gives 1056.
        return 32L + frameLength;
    }
}
