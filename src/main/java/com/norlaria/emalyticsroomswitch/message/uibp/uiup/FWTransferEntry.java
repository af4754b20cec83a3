/*
 * Decodes one firmware transfer entry: a 128-byte header describing the target memory region,
 * alignment, hardware and boot-version range, signature and transfer layout, followed by
 * transferBlockCount blocks that each take transferBlockSize bytes in the stream. unmarshal reads
 * the header fields in wire order, then hands the stream to FWTransferBlock.unmarshal for each
 * block and skips the padding after it. The blocks are collected into a list that is exposed
 * read-only. The getters only return what the last unmarshal stored.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.uiup;

import com.norlaria.emalyticsroomswitch.message.uibp.EHWTypes;
import com.norlaria.emalyticsroomswitch.message.uibp.Signature;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FWTransferEntry
{
    EntryTypes      type;           // type of entry
    long            version;

    long    realStartAddr;          // Real start address
    long    realDataLength;         // Real data length

    long    alignedStartAddr;       // Alignment start, dividable through block size
    long    alignedDataLength;      // Alignment length, dividable through block size

    long    blockSize;              // Length in bytes aligned blocks
    long    flags;                  // Control flags

    Signature       signature;      // Signature of block contents

    EHWTypes        hwType;         // hardware type
    long            minBootVersion; // possible starting from this boot version
    long            maxBootVersion; // possible ending with this boot version

    int             controlProtocol;

    long            transferBlockSize;  // Size of transfer blocks
    long            transferBlockCount; // Number of transfer blocks

    /**
     * Filled only by unmarshal, which appends without clearing, so decoding twice into one
     * instance keeps the blocks of both passes.
     */
    final List<FWTransferBlock> blocks = new ArrayList<FWTransferBlock>();

    //--------------------------------------------------------------------------
    //  access
    //--------------------------------------------------------------------------

    public EntryTypes getType(){ return type; }
    public long getVersion(){ return version; }

    public long getRealStartAddr(){ return realStartAddr; }
    public long getRealDataLength(){ return realDataLength; }

    public long getAlignedStartAddr(){ return alignedStartAddr; }
    public long getAlignedDataLength(){ return alignedDataLength; }
    public long getBlockSize(){ return blockSize; }

    public long getFlags(){ return flags; }
    public Signature getSignature(){ return signature; }

    public EHWTypes getHWType(){ return hwType; }
    public long getMinBootVersion(){ return minBootVersion; }
    public long getMaxBootVersion(){ return maxBootVersion; }

    public int getControlProtocol(){ return controlProtocol; }
    public long getTransferBlockSize(){ return transferBlockSize; }
    public long getTransferBlockCount(){ return transferBlockCount; }

    /**
     * A read-only view over the live list, so it also shows blocks added after the call.
     */
    public List<FWTransferBlock> getBlocks(){ return Collections.unmodifiableList( blocks ); }

    //--------------------------------------------------------------------------
    //  decoding
    //--------------------------------------------------------------------------

    protected void unmarshal(EndianDataInputStream is)
    throws IOException
    {
        type                = EntryTypes.decode( is.readUnsignedInt() );
        version             = is.readUnsignedInt();

        realStartAddr       = is.readUnsignedInt();
        realDataLength      = is.readUnsignedInt();
        alignedStartAddr    = is.readUnsignedInt();
        alignedDataLength   = is.readUnsignedInt();
        blockSize           = is.readUnsignedInt();
        flags               = is.readUnsignedInt();

        signature           = new Signature(
            is.readUnsignedInt(),
            is.readUnsignedInt(),
            is.readUnsignedInt(),
            is.readUnsignedInt() );

        hwType              = EHWTypes.valueOf( is.readInt() );
        minBootVersion      = is.readUnsignedInt();
        maxBootVersion      = is.readUnsignedInt();
        // Reserved gaps of 4 bytes after the boot range, 7 after the one-byte control protocol and
        // 48 after the block count bring the header to 128 bytes (60 + 4 + 1 + 7 + 8 + 48).
        if( is.skip( 4L ) != 4 ){ throw new IOException( "invalid package" ); };
        controlProtocol     = is.readUnsignedByte();
        if( is.skip( 7L ) != 7 ){ throw new IOException( "invalid package" ); };
        transferBlockSize   = is.readUnsignedInt();
        transferBlockCount  = is.readUnsignedInt();
        if( is.skip( 48L ) != 48 ){ throw new IOException( "invalid package" ); };

        // The counter is a long because transferBlockCount is an unsigned 32-bit value; a count of
        // zero reads nothing more and leaves the list empty.
        for( long i=0L; i<transferBlockCount; i++ )
        {
            FWTransferBlock block = new FWTransferBlock();
            try
            {
                long realBlockSize = block.unmarshal( is );
                // Each block sits in a slot of transferBlockSize bytes, and the unused tail is
                // skipped so the next block starts at a slot boundary. For example, with a
                // 1056-byte slot and a 512-byte frame the block consumes 544 bytes, leaving 512 to
                // skip.
                long bytesSkipNum = transferBlockSize-realBlockSize;
                if( is.skip( bytesSkipNum ) != bytesSkipNum )
                {
                    throw new IOException( "invalid package" );
                }
            }
            catch( Exception e )
            {
                // Any failure inside a block, including the short-read IOExceptions, is rewrapped
                // as "decoding error" and stops the loop; blocks decoded before it stay in the
                // list.
                throw new IOException( "decoding error", e );
            }
            blocks.add( block );
        }
    }
}
