/*
 * Decodes the reply to the get-info command from an EndianDataInputStream. unmarshal reads a fixed
 * sequence of fields: version, hardware type, mode, boot code version, part ID, CPU serial and
 * error flags, then a signature and settings pair for each of four memory regions, then flash
 * sizes, protocol fields and one trailing pad byte. Fields stay unset until unmarshal runs. Some
 * fields have getters, and the rest show only in toString.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.message.uibp.EHWTypes;
import com.norlaria.emalyticsroomswitch.message.uibp.Settings;
import com.norlaria.emalyticsroomswitch.message.uibp.Signature;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;

public class GetInfo implements IPayload<ECommands> {

    /**
     * This holds an unsigned 32-bit value, kept in a long so it is never negative.
     */
    private long version;
    private EHWTypes hwtype;
    private EDeviceMode mode;
    private int bootCodeVersion;
    private long partId;
    /**
     * Four raw 32-bit words are filled in wire order. They are exposed only through toString.
     */
    private final int[] cpuSerialNumber = new int[4];
    private Set<EInfoGlobalErrorFlags> globalErrors;

    // program flash
    private Signature programFlashSignature;
    private Settings programFlashSettings;

    // resource flash
    private Signature resourceFlashSignature;
    private Settings resourceFlashSettings;

    // spi flash image
    private Signature spiFlashImageSignature;
    private Settings spiFlashImageSettings;

    // spi flash sound
    private Signature spiFlashSoundSignature;
    private Settings spiFlashSoundSettings;

    // spi flash info
    private long spiFlashId;
    private long eePromSize;

    private long internalFlashSize;
    private long internalFlashBlockSize;
    private long internalFlashStartAdr;

    private EProtocolType protocolType;
    private int oemId;
    private int protocolVersion;
    private int bootloaderVersion;
    private int connectFlags;

    /**
     * The cast keeps all 32 bits, so a version above 0x7FFFFFFF comes back negative.
     */
    public int getVersion() {
        return (int) version;
    }

    /**
     * Only the low 16 bits are shown, as four uppercase hex digits. For example, 0x00012345 prints
     * as "2345".
     */
    public String getVersionStr() {
        return String.format("%04X", version & 0xFFFFL);
    }

    public EHWTypes getHWType() {
        return hwtype;
    }

    public EDeviceMode getMode() {
        return mode;
    }

    public int getBootCodeVersion() {
        return bootCodeVersion;
    }

    /**
     * Only the low 16 bits are kept, so a part ID of 0x00041234 returns 0x1234, while toString
     * prints the full value.
     */
    public int getPartId() {
        return (int) (partId & 0xFFFFL);
    }

    public Signature getProgramFlashSignature() {
        return programFlashSignature;
    }

    public Signature getResourceFlashSignature() {
        return resourceFlashSignature;
    }

    public Signature getSpiFlashImageSignature() {
        return spiFlashImageSignature;
    }

    public Signature getSpiFlashSoundSignature() {
        return spiFlashSoundSignature;
    }

    public int getOemId() {
        return oemId;
    }

    public int getBootloaderVersion() {
        return bootloaderVersion;
    }

    @Override
    public ECommands getType() {
        return ECommands.BLC_GET_INFO;
    }

    /**
     * Fields are read strictly in wire order, with nothing optional. With four-byte unsigned ints
     * the packet takes 160 bytes: 36 in the header, 96 for the region pairs, 20 for the sizes and
     * 8 for the tail. If a read fails partway, the fields decoded before the failure keep their
     * new values.
     */
    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        version = in.readUnsignedInt();
        hwtype = EHWTypes.valueOf(in.readInt());
        // Only the value 1 means bootloader. Zero and every other value fall to OPERATIONAL.
        mode = in.readUnsignedShort() == 1 ? EDeviceMode.BOOTLOADER : EDeviceMode.OPERATIONAL;
        bootCodeVersion = in.readUnsignedShort();
        partId = in.readUnsignedInt();
        for (int i = 0; i < 4; i++) {
            cpuSerialNumber[i] = in.readInt();
        }
        globalErrors = EInfoGlobalErrorFlags.valueOf(in.readInt());
        // Each region is a 16-byte signature followed by 8 bytes of settings, in the order program
        // flash, resource flash, SPI image and SPI sound.
        programFlashSignature = unmarshalSignature(in);
        programFlashSettings = unmarshalSettings(in);
        resourceFlashSignature = unmarshalSignature(in);
        resourceFlashSettings = unmarshalSettings(in);
        spiFlashImageSignature = unmarshalSignature(in);
        spiFlashImageSettings = unmarshalSettings(in);
        spiFlashSoundSignature = unmarshalSignature(in);
        spiFlashSoundSettings = unmarshalSettings(in);
        spiFlashId = in.readUnsignedInt();
        eePromSize = in.readUnsignedInt();
        internalFlashSize = in.readUnsignedInt();
        internalFlashBlockSize = in.readUnsignedInt();
        internalFlashStartAdr = in.readUnsignedInt();
        protocolType = EProtocolType.valueOf(in.readUnsignedByte());
        oemId = in.readUnsignedByte();
        protocolVersion = in.readUnsignedShort();
        bootloaderVersion = in.readUnsignedShort();
        connectFlags = in.readUnsignedByte();
        // The final pad byte must be present. If fewer than one byte can be skipped, the reply is
        // rejected as a malformed packet.
        if (in.skip(1) != 1) {
            throw new IOException(Const.INVALID_PKG_ERR);
        }
    }

    /**
     * Java evaluates constructor arguments left to right, so the first word read becomes the first
     * Signature argument.
     */
    private Signature unmarshalSignature(EndianDataInputStream in) throws IOException {
        return new Signature(in.readUnsignedInt(), in.readUnsignedInt(), in.readUnsignedInt(), in.readUnsignedInt());
    }

    /**
     * The first unsigned int read becomes the first Settings argument.
     */
    private Settings unmarshalSettings(EndianDataInputStream in) throws IOException {
        return new Settings(in.readUnsignedInt(), in.readUnsignedInt());
    }

    @Override
    public String toString() {
        return "GetInfo{" +
                "version=" + version +
                ", hwtype=" + hwtype +
                ", mode=" + mode +
                ", bootCodeVersion=" + bootCodeVersion +
                ", partId=" + partId +
                ", cpuSerialNumber=" + Arrays.toString(cpuSerialNumber) +
                ", globalErrors=" + globalErrors +
                ", programFlashSignature=" + programFlashSignature +
                ", programFlashSettings=" + programFlashSettings +
                ", resourceFlashSignature=" + resourceFlashSignature +
                ", resourceFlashSettings=" + resourceFlashSettings +
                ", spiFlashImageSignature=" + spiFlashImageSignature +
                ", spiFlashImageSettings=" + spiFlashImageSettings +
                ", spiFlashSoundSignature=" + spiFlashSoundSignature +
                ", spiFlashSoundSettings=" + spiFlashSoundSettings +
                ", spiFlashId=" + spiFlashId +
                ", eePromSize=" + eePromSize +
                ", internalFlashSize=" + internalFlashSize +
                ", internalFlashBlockSize=" + internalFlashBlockSize +
                ", internalFlashStartAdr=" + internalFlashStartAdr +
                ", protocolType=" + protocolType +
                ", oemId=" + oemId +
                ", protocolVersion=" + protocolVersion +
                ", bootloaderVersion=" + bootloaderVersion +
                ", connectFlags=" + connectFlags +
                '}';
    }
}
