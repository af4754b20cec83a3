/*
 * Payload for writing a block to SPI or internal flash, sent as address, length and then the data
 * bytes. The four-argument constructor caps the length at BL_MAX_DATA_LENGTH and trims the data to
 * match, so one message carries at most 1280 bytes. unmarshal reads only a reply header: address,
 * length and, for internal flash, a Signature.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.uiup;

import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.message.uibp.Signature;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class DataWrite implements IPayload<ECommands> {

    private final ECommands type;
    private long startAddress;
    private long dataLength;

    /**
     * Stays null on instances from the no-argument factories, because unmarshal does not set it;
     * marshal and size need it to be set.
     */
    private byte[] data;

    private Signature signature;

    public long getStartAddress() {
        return startAddress;
    }

    public long getDataLength() {
        return dataLength;
    }

    public Signature getSignature() {
        return signature;
    }

    public static DataWrite SPIWrite() {
        return new DataWrite(ECommands.BLC_SPIFLASH_WRITE);
    }

    public static DataWrite SPIWrite(long startAddress, long dataLength, byte[] data) {
        return new DataWrite(ECommands.BLC_SPIFLASH_WRITE, startAddress, dataLength, data);
    }

    public static DataWrite FlashWrite() {
        return new DataWrite(ECommands.BLC_FLASH_WRITE);
    }

    public static DataWrite FlashWrite(long startAddress, long dataLength, byte[] data) {
        return new DataWrite(ECommands.BLC_FLASH_WRITE, startAddress, dataLength, data);
    }

    DataWrite(ECommands type) {
        this.type = type;
    }

    DataWrite(ECommands type, long startAddress, long dataLength, byte[] data) {
        this.type = type;
        this.startAddress = startAddress;
        // Caps the length, so a requested 4096 becomes 1280.
        this.dataLength = dataLength > Const.BL_MAX_DATA_LENGTH ? Const.BL_MAX_DATA_LENGTH : dataLength;
        // Data longer than the capped length is copied down to it, so 4096 bytes at length 1280
        // keeps the first 1280; shorter or equal data is kept by reference.
        this.data = data.length > this.dataLength ? Arrays.copyOf(data, (int) this.dataLength) : data;
    }

    @Override
    public ECommands getType() {
        return type;
    }


    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        startAddress = in.readUnsignedInt();
        dataLength = in.readUnsignedInt();
        if (type == ECommands.BLC_FLASH_WRITE) {
            signature = new Signature(
                    in.readUnsignedInt(),
                    in.readUnsignedInt(),
                    in.readUnsignedInt(),
                    in.readUnsignedInt()
            );
        }
    }

    @Override
    public void marshal(ByteBuffer buffer) {
        buffer
                .putInt((int) startAddress)
                .putInt((int) dataLength)
                .put(data);
    }

    @Override
    public int size() {
        // Counts the actual data bytes, so a dataLength of 100 with only 60 bytes of data gives 8
        // + 60 = 68.
        return 2 * Integer.BYTES + this.data.length;
    }
}
