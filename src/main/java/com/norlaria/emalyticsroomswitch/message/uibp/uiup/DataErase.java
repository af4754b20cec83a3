/*
 * Payload for erasing a range of SPI or internal flash, sent as a 32-bit start address followed by
 * a 32-bit length. The factories choose the command, which is fixed for each instance and selects
 * the memory. The no-argument factories leave address and length at zero until unmarshal fills
 * them.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.uiup;

import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;

public class DataErase implements IPayload<ECommands> {

    private final ECommands type;
    /**
     * Held as long so that unsigned 32-bit values from readUnsignedInt fit; marshal casts back to
     * int and keeps the low 32 bits, so 0xFFFFFFFF is sent as the same four bytes.
     */
    private long startAddress;
    private long dataLength;

    public long getStartAddress() {
        return startAddress;
    }

    public long getDataLength() {
        return dataLength;
    }

    public static DataErase SPIErase() {
        return new DataErase(ECommands.BLC_SPIFLASH_ERASE);
    }

    public static DataErase SPIErase(long startAddress, long dataLength) {
        return new DataErase(ECommands.BLC_SPIFLASH_ERASE, startAddress, dataLength);
    }

    public static DataErase FlashErase() {
        return new DataErase(ECommands.BLC_FLASH_ERASE);
    }

    public static DataErase FlashErase(long startAddress, long dataLength) {
        return new DataErase(ECommands.BLC_FLASH_ERASE, startAddress, dataLength);
    }


    DataErase(ECommands type, long startAddress, long dataLength) {
        this(type);
        this.startAddress = startAddress;
        this.dataLength = dataLength;
    }

    DataErase(ECommands type) {
        this.type = type;
    }

    @Override
    public ECommands getType() {
        return type;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        startAddress = in.readUnsignedInt();
        dataLength = in.readUnsignedInt();
    }

    @Override
    public void marshal(ByteBuffer buffer) {
        buffer
                .putInt((int) startAddress)
                .putInt((int) dataLength);
    }

    @Override
    public int size() {
        // Two 32-bit words, 8 bytes, the exact count marshal writes.
        return 2 * Integer.BYTES;
    }
}
