/*
 * Payload for reading flash. The outgoing request holds only an address and a length. The reply
 * repeats both, adds a four-word Signature for internal-flash reads only, and then carries the
 * data. marshal and size cover only the 8-byte request, while unmarshal parses the longer reply
 * into the same object.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.uiup;

import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.message.uibp.Signature;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.io.IOException;
import java.nio.ByteBuffer;

public class DataRead implements IPayload<ECommands> {

    private final ECommands type;
    private long startAddress;
    private long dataLength;
    private byte[] data;
    private Signature signature;

    public long getStartAddress() {
        return startAddress;
    }

    public long getDataLength() {
        return dataLength;
    }

    public byte[] getData() {
        return data;
    }

    public Signature getSignature() {
        return signature;
    }

    public static DataRead SPIRead() {
        return new DataRead(ECommands.BLC_SPIFLASH_READ);
    }

    public static DataRead SPIRead(long startAddress, long dataLength) {
        return new DataRead(ECommands.BLC_SPIFLASH_READ, startAddress, dataLength);
    }

    public static DataRead FlashRead() {
        return new DataRead(ECommands.BLC_FLASH_READ);
    }

    public static DataRead FlashRead(long startAddress, long dataLength) {
        return new DataRead(ECommands.BLC_FLASH_READ, startAddress, dataLength);
    }


    DataRead(ECommands type, long startAddress, long dataLength) {
        this(type);
        this.startAddress = startAddress;
        this.dataLength = dataLength;
    }

    DataRead(ECommands type) {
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
        // Only BLC_FLASH_READ replies carry the signature; an SPI reply goes straight from the
        // length to the data.
        if (type == ECommands.BLC_FLASH_READ) {
            signature = new Signature(
                    in.readUnsignedInt(),
                    in.readUnsignedInt(),
                    in.readUnsignedInt(),
                    in.readUnsignedInt()
            );
        }
        // Lengths above BL_MAX_DATA_LENGTH (1280) are rejected before allocation, so a reply that
        // claims 2000 bytes throws instead of allocating.
        if (dataLength < 0 || dataLength > Const.BL_MAX_DATA_LENGTH) throw new IOException(Const.INVALID_PKG_ERR);
        data = new byte[(int) dataLength];
        // A single read may return fewer bytes than requested; any shortfall raises the
        // invalid-package error instead of leaving part of the data zero-filled.
        if (in.read(data) != dataLength) throw new IOException(Const.INVALID_PKG_ERR);
    }

    @Override
    public void marshal(ByteBuffer buffer) {
        buffer
                .putInt((int) startAddress)
                .putInt((int) dataLength);
    }

    @Override
    public int size() {
        // Counts only the two request words; a reply's data is not included.
        return 2 * Integer.BYTES;
    }
}
