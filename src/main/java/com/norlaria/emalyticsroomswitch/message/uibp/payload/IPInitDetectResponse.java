/*
 * Parses a device's answer to BLC_IPINIT_DETECT and exposes its fields through getters. unmarshal
 * reads, in order, a six-value MAC, two skipped bytes, a fixed-length description, the IP, mask
 * and gateway, a flag word, a nested GetInfo block and a serial number. The getters return the
 * internal arrays themselves, so a caller that changes them changes this object. getDescription
 * and isSynced read the flags and throw NullPointerException before unmarshal has run.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;

public class IPInitDetectResponse implements IPayload<ECommands> {

    private final int[] mac = new int[6];
    private String description;
    private final int[] ip = new int[4];
    private final int[] mask = new int[4];
    private final int[] gateway = new int[4];
    private Set<EIPInitDetectResponseFlags> flags;

    /**
     * Filled by handing the same stream to GetInfo.unmarshal, which must consume exactly its own
     * bytes for serialNum to be read from the right position.
     */
    private GetInfo commonInfo; // хранится с другой структуры
    private int serialNum;

    public int[] getMac() {
        return mac;
    }

    public String getDescription() {
        // Returns the stored text only when the description-valid flag is set, and an empty string
        // otherwise.
        return flags.contains(EIPInitDetectResponseFlags.IPIFV_DESCRIPTION_VALID) ? description : "";
    }

    public int[] getIp() {
        return ip;
    }

    public int[] getMask() {
        return mask;
    }

    public int[] getGateway() {
        return gateway;
    }

    public Set<EIPInitDetectResponseFlags> getFlags() {
        return flags;
    }

    public GetInfo getCommonInfo() {
        return commonInfo;
    }

    public int getSerialNum() {
        return serialNum;
    }

    @Override
    public ECommands getType() {
        return ECommands.BLC_IPINIT_DETECT;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        in.readFully(mac, 6);
        // Two bytes lie between the MAC and the description; a short skip means the stream ended
        // early, and the packet is rejected.
        if (in.skip(2L) != 2) throw new IOException("invalid package");
        byte[] dsc = new byte[Const.MAX_DESCRIPTION_SIZE];
        in.readFully(dsc, 0, Const.MAX_DESCRIPTION_SIZE);
        // Decodes with the platform default charset; trim removes leading and trailing characters
        // at or below a space, which includes NUL padding.
        description = new String(dsc).trim();
        in.readFully(ip, 4);
        in.readFully(mask, 4);
        in.readFully(gateway, 4);
        flags = EIPInitDetectResponseFlags.valueOf(in.readInt());
        commonInfo = new GetInfo();
        commonInfo.unmarshal(in);
        serialNum = in.readInt();
    }

    /**
     * True only when the control-block-valid flag was reported.
     */
    public boolean isSynced() {
        return flags.contains(EIPInitDetectResponseFlags.IPIFV_CONTROLBLOCK_VALID);
    }

    @Override
    public String toString() {
        return "IPInitDetectResponse{" +
                "mac=" + Arrays.toString(mac) +
                ", description='" + description + '\'' +
                ", ip=" + Arrays.toString(ip) +
                ", mask=" + Arrays.toString(mask) +
                ", gateway=" + Arrays.toString(gateway) +
                ", flags=" + flags +
                ", commonInfo=" + commonInfo +
                ", serialNum=" + serialNum +
                '}';
    }
}
