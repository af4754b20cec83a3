/*
 * Payload for the flash signature calculation command. A request carries only a start address and
 * a length, while a decoded reply also carries the four-word signature computed over that range.
 * Use the two-argument constructor to send and the no-argument one to decode; signature stays null
 * until unmarshal runs.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.uiup;

import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.message.uibp.Signature;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;

public class FlashCalcSignature
    implements IPayload<ECommands>
{
    private     long            startAddress;
    private     long            dataLength;
    private     Signature       signature;
    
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
    
    public FlashCalcSignature()
    {
        
    }
    
    public FlashCalcSignature( long startAddress, long dataLength )
    {
        this.startAddress   = startAddress;
        this.dataLength     = dataLength;
    }
    
    //--------------------------------------------------------------------------
    //  IPayload
    //--------------------------------------------------------------------------

    @Override
    public ECommands getType()
    {
        return ECommands.BLC_FLASH_CALC_SIGNATURE;
    }

    @Override
    public void unmarshal( EndianDataInputStream in )
        throws Exception
    {
        startAddress    = in.readUnsignedInt();
        dataLength      = in.readUnsignedInt();
        signature       = new Signature(
            in.readUnsignedInt(),
            in.readUnsignedInt(),
            in.readUnsignedInt(),
            in.readUnsignedInt() );
    }

    @Override
    public void marshal( ByteBuffer buffer )
    {
        // The casts keep the low 32 bits, so unsigned values up to 0xFFFFFFFF go out as the same
        // bit pattern.
        buffer.putInt( (int)startAddress );
        buffer.putInt( (int)dataLength );
    }

    @Override
    public int size()
    {
        // Matches the two ints that marshal writes; the 16 signature bytes are read from replies
        // but never sent.
        return 8;
    }
}
