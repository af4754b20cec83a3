/*
 * Builds the 56-byte IP-init assign request, addressed to a device by its MAC. The static
 * factories choose the flag combination, and marshal writes the MAC, a two-byte pad, a 32-byte
 * ASCII description, IP, mask and gateway, and finally the encoded flags as an int.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import static com.norlaria.emalyticsroomswitch.message.uibp.payload.Const.MAX_DESCRIPTION_SIZE;
import static com.norlaria.emalyticsroomswitch.message.uibp.payload.EIPInitAssignRequestFlags.IPIF_ASSIGN_DESCRIPTION;
import static com.norlaria.emalyticsroomswitch.message.uibp.payload.EIPInitAssignRequestFlags.IPIF_ASSIGN_STATICIPSETTINGS;
import static com.norlaria.emalyticsroomswitch.message.uibp.payload.EIPInitAssignRequestFlags.IPIF_ERASE_DESCRIPTION;
import static com.norlaria.emalyticsroomswitch.message.uibp.payload.EIPInitAssignRequestFlags.IPIF_ERASE_STATICIPSETTINGS;
import static com.norlaria.emalyticsroomswitch.message.uibp.payload.EIPInitAssignRequestFlags.IPIF_RESTART_BOOTLOADER;
import static com.norlaria.emalyticsroomswitch.message.uibp.payload.EIPInitAssignRequestFlags.IPIF_RESTART_NORMAL;

public class IPInitAssignRequest implements IPayload<ECommands> {

    /**
     * The zero-filled defaults mean marshal writes zero addresses when no static settings are
     * given. Arrays passed to the factories are stored without copying.
     */
    private byte[] mac = new byte[6];
    private String description;
    private byte[] ip = new byte[4];
    private byte[] mask = new byte[4];
    private byte[] gateway = new byte[4];
    private final Set<EIPInitAssignRequestFlags> flags = EnumSet.noneOf(EIPInitAssignRequestFlags.class);

    /**
     * This always sets ERASE_STATICIPSETTINGS and RESTART_NORMAL. An empty description sets
     * ERASE_DESCRIPTION and leaves description null. A null description throws on isEmpty.
     */
    public static IPInitAssignRequest make(byte[] mac, String description) {
        IPInitAssignRequest r = new IPInitAssignRequest();
        r.mac = mac;
        r.flags.add(IPIF_ERASE_STATICIPSETTINGS);
        r.flags.add(IPIF_RESTART_NORMAL);
        if (description.isEmpty()) {
            r.flags.add(IPIF_ERASE_DESCRIPTION);
        } else {
            r.description = description;
            r.flags.add(IPIF_ASSIGN_DESCRIPTION);
        }
        return r;
    }

    /**
     * The description and restart flags come from the simpler factory. The static-settings flag is
     * swapped so that ERASE and ASSIGN are never set together.
     */
    public static IPInitAssignRequest make(byte[] mac, String description, byte[] ip, byte[] mask, byte[] gateway) {
        IPInitAssignRequest r = make(mac, description);
        r.flags.remove(IPIF_ERASE_STATICIPSETTINGS);
        r.flags.add(IPIF_ASSIGN_STATICIPSETTINGS);
        r.ip = ip;
        r.mask = mask;
        r.gateway = gateway;
        return r;
    }

    /**
     * Only one restart flag is set, so marshal writes a zeroed description and zero addresses.
     */
    public static IPInitAssignRequest makeRestart(byte[] mac, boolean bootloader) {
        IPInitAssignRequest r = new IPInitAssignRequest();
        r.mac = mac;
        r.flags.add(bootloader ? IPIF_RESTART_BOOTLOADER : IPIF_RESTART_NORMAL);
        return r;
    }

    @Override
    public int size() {
        // The total is 6 MAC bytes, 2 pad bytes, 32 description bytes, three 4-byte addresses and
        // a 4-byte flag word.
        return 56;
    }

    @Override
    public ECommands getType() {
        return ECommands.BLC_IPINIT_ASSIGN;
    }

    @Override
    public void marshal(ByteBuffer buffer) {
        // marshal expects a six-byte MAC and four-byte addresses. Other lengths change the 56-byte
        // total.
        buffer.put(mac);
        // These two zero bytes pad the MAC, matching the two bytes that IPInitAssignResponse
        // skips.
        buffer.putShort((short) 0);

        // The field is always 32 bytes and zero-filled. Longer text is cut, and non-ASCII
        // characters become '?'. For example, "Room 12" gives 7 bytes followed by 25 zeros.
        byte[] dsc = new byte[MAX_DESCRIPTION_SIZE];
        if (flags.contains(IPIF_ASSIGN_DESCRIPTION)) {
            byte[] dscBytes = description.getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < dscBytes.length && i < MAX_DESCRIPTION_SIZE; i++) {
                dsc[i] = dscBytes[i];
            }
        }
        buffer.put(dsc);

        buffer.put(ip);
        buffer.put(mask);
        buffer.put(gateway);

        // For example, make(mac, "") gives 0x0200 | 0x0800 | 0x4000 = 0x4A00.
        final int iflags = EIPInitAssignRequestFlags.encode(flags);
        buffer.putInt(iflags);
    }

    /**
     * Any RESTART_NORMAL bit is left set, so both restart bits can be sent together.
     */
    public void enterBootloader() {
        flags.add(IPIF_RESTART_BOOTLOADER);
    }

    @Override
    public String toString() {
        return "IPInitAssignRequest{" +
                "mac=" + Arrays.toString(mac) +
                ", description='" + description + '\'' +
                ", ip=" + Arrays.toString(ip) +
                ", mask=" + Arrays.toString(mask) +
                ", gateway=" + Arrays.toString(gateway) +
                ", flags=" + flags +
                '}';
    }
}
