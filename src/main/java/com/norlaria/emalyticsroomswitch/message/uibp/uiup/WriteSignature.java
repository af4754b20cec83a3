/*
 * Payload that writes a signature for a flash region, shared by four commands: program flash,
 * resource flash, SPI image and SPI sound. Each command has a pair of factories: the no-argument
 * one builds an empty instance for unmarshal to fill, and the other builds a request ready for
 * marshal. The wire layout is the same for all four: start address, data length, then the four
 * signature words, 24 bytes in all.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.uiup;

import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.message.uibp.Signature;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;

public class WriteSignature
    implements IPayload<ECommands>
{
    private final ECommands     type;
    private long                startAddress;
    private long                dataLength;
    private Signature           signature;
    
    public static WriteSignature FlashWriteProgramSignature()
    {
        return new WriteSignature( ECommands.BLC_FLASH_WRITE_PROGRAM_SIGNATURE );
    }
    
    public static WriteSignature FlashWriteProgramSignature( long startAddress, long dataLength, Signature signature )
    {
        return new WriteSignature( ECommands.BLC_FLASH_WRITE_PROGRAM_SIGNATURE, startAddress, dataLength, signature );
    }
    
    public static WriteSignature FlashWriteResourcesSignature()
    {
        return new WriteSignature( ECommands.BLC_FLASH_WRITE_RESOURCE_SIGNATURE );
    }
    
    public static WriteSignature FlashWriteResourcesSignature( long startAddress, long dataLength, Signature signature )
    {
        return new WriteSignature( ECommands.BLC_FLASH_WRITE_RESOURCE_SIGNATURE, startAddress, dataLength, signature );
    }
    
    public static WriteSignature SPIWriteImageSignature()
    {
        return new WriteSignature( ECommands.BLC_SPIFLASH_WRITE_IMAGE_SIGNATURE );
    }
    
    public static WriteSignature SPIWriteImageSignature( long startAddress, long dataLength, Signature signature )
    {
        return new WriteSignature( ECommands.BLC_SPIFLASH_WRITE_IMAGE_SIGNATURE, startAddress, dataLength, signature );
    }

    public static WriteSignature SPIWriteSoundSignature()
    {
        return new WriteSignature( ECommands.BLC_SPIFLASH_WRITE_SOUND_SIGNATURE );
    }
    
    public static WriteSignature SPIWriteSoundSignature( long startAddress, long dataLength, Signature signature )
    {
        return new WriteSignature( ECommands.BLC_SPIFLASH_WRITE_SOUND_SIGNATURE, startAddress, dataLength, signature );
    }

    
    /**
     * Package-private, so code in other packages must go through the factories, which each pass
     * one of the four signature-write commands.
     */
    WriteSignature( ECommands type, long startAddress, long dataLength, Signature signature )
    {
        this( type );
        
        this.startAddress   = startAddress;
        this.dataLength     = dataLength;
        this.signature      = signature;
    }
    
    /**
     * Leaves address, length and signature unset; marshal on such an instance needs a prior
     * unmarshal, because it dereferences signature.
     */
    WriteSignature( ECommands type )
    {
        this.type           = type;
    }
    
    //--------------------------------------------------------------------------
    //  IPayload
    //--------------------------------------------------------------------------

    @Override
    public ECommands getType()
    {
        return type;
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
        // The casts keep the low 32 bits; each signature word is written the same way, in the
        // order getValue returns them.
        buffer.putInt( (int)startAddress );
        buffer.putInt( (int)dataLength );
        for( long v : signature.getValue() )
        {
            buffer.putInt( (int) v ); 
        }
    }

    @Override
    public int size()
    {
        // 4 + 4 + 16, which holds while the signature has the four words unmarshal reads; any
        // other count would make marshal write more or fewer bytes than this.
        return 24;
    }
}
