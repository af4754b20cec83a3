/*
 * Decodes the device's answer to an IP-init assign, using the request's layout: 6 MAC bytes, 2
 * skipped pad bytes, a 32-byte description, IP, mask and gateway, and a flag int decoded into a
 * set. The getters return the internal arrays themselves.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;

import static com.norlaria.emalyticsroomswitch.message.uibp.payload.Const.MAX_DESCRIPTION_SIZE;

public class IPInitAssignResponse implements IPayload<ECommands> {

    private final int[] mac = new int[6];
    private String description;

    private final int[] ip = new int[4];
    private final int[] mask = new int[4];
    private final int[] gateway = new int[4];

    private Set<EIPInitAssignResponseFlags> flags;

    public Set<EIPInitAssignResponseFlags> getFlags() {
        return flags;
    }

    public int[] getMac() {
        return mac;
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

    @Override
    public ECommands getType() {
        return ECommands.BLC_IPINIT_ASSIGN;
    }

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {
        in.readFully(mac, 6);

        // A short skip means the packet is truncated, and the reply is rejected.
        if (in.skip(2) != 2) {
            throw new IOException(Const.INVALID_PKG_ERR);
        }

        final byte[] desc = new byte[MAX_DESCRIPTION_SIZE];
        in.readFully(desc, 0, MAX_DESCRIPTION_SIZE);
        // The platform default charset is used, and trailing zero bytes are kept, so a short name
        // comes back padded with NUL characters.
        description = new String(desc);

        in.readFully(ip, 4);
        in.readFully(mask, 4);
        in.readFully(gateway, 4);
        // Bits without a matching constant are dropped.
        flags = EIPInitAssignResponseFlags.valueOf(in.readInt());
    }

    @Override
    public String toString() {
        return "IPInitAssignResponse{" +
                "mac=" + Arrays.toString(mac) +
                ", description='" + description + '\'' +
                ", ip=" + Arrays.toString(ip) +
                ", mask=" + Arrays.toString(mask) +
                ", gateway=" + Arrays.toString(gateway) +
                ", flags=" + flags +
                '}';
    }
}
