/*
 * Shared body of the project-configuration messages; subclasses add the command type and, for
 * requests, defaults and setters. The layout is five unsigned 16-bit values, one byte, nine
 * reserved bytes, a 32-bit flag word and four four-byte server addresses, 40 bytes in all.
 * unmarshal and marshal walk this layout in the same order. marshal keeps only the low bits of
 * each value, so a projectId of 70000 (0x11170) is sent as 0x1170, which is 4464.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.Set;

public abstract class ProjectConfig implements IPayload<ECommands> {


    protected int projectId;
    protected int switchId;
    protected int actorIdOffset;
    protected int language;
    protected int keepAliveTimeout;
    protected int proximitySensorSensibility;
    protected Set<EProjectConfigFlags> flags;
    /**
     * Four addresses of four octets each: the first index selects the address and the second the
     * octet, in the order they are read and written.
     */
    protected final byte[][] serverIp;  // IP4Address [0..3]

    /**
     * Starts with an empty flag set and all-zero addresses, so a fresh instance can be marshalled
     * without further setup.
     */
    public ProjectConfig() {
        flags = EnumSet.noneOf(EProjectConfigFlags.class);
        serverIp = new byte[4][4];
    }

    public int getProjectId() {
        return projectId;
    }

    public int getSwitchId() {
        return switchId;
    }

    public int getActorIdOffset() {
        return actorIdOffset;
    }

    public int getLanguage() {
        return language;
    }

    public int getKeepAliveTimeout() {
        return keepAliveTimeout;
    }

    public int getProximitySensorSensibility() {
        return proximitySensorSensibility;
    }

    public Set<EProjectConfigFlags> getFlags() {
        return flags;
    }


    /**
     * Returns the live array rather than a copy; i must be 0 to 3, or
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public byte[] getServerIp(int i) {
        return serverIp[i];
    }

    public String getServerIpAsString(int i) {
        // Masking with 0xFF turns signed bytes into 0..255, so a stored -64 prints as 192.
        return (serverIp[i][0] & 0xFF) + "." + (serverIp[i][1] & 0xFF) + "." + (serverIp[i][2] & 0xFF) + "." + (serverIp[i][3] & 0xFF);
    }

    public String getAllServerIpAsString() {
        StringBuilder b = new StringBuilder(getServerIpAsString(0));
        for (int i = 1; i < 4; i++) {
            b.append(", ").append(getServerIpAsString(i));
        }

        return b.toString();
    }


    @Override
    public abstract ECommands getType();

    @Override
    public void unmarshal(EndianDataInputStream in) throws Exception {

        projectId = in.readUnsignedShort();
        switchId = in.readUnsignedShort();
        actorIdOffset = in.readUnsignedShort();
        language = in.readUnsignedShort();
        keepAliveTimeout = in.readUnsignedShort();
        proximitySensorSensibility = in.readUnsignedByte();
        // Nine reserved bytes are skipped here, and marshal writes zeros in their place.
        if (in.skip(9) != 9) throw new IOException("invalid package");
        flags = EProjectConfigFlags.valueOf(in.readInt());
        for (int i = 0; i < 4; i++) {
            for (int b = 0; b < 4; b++) {
                // Stored as raw signed bytes; getServerIpAsString does the unsigned conversion.
                serverIp[i][b] = in.readByte();
            }
        }

    }

    @Override
    public void marshal(ByteBuffer buffer) {

        buffer.putShort((short) (projectId & 0xFFFF));
        buffer.putShort((short) (switchId & 0xFFFF));
        buffer.putShort((short) (actorIdOffset & 0xFFFF));
        buffer.putShort((short) (language & 0xFFFF));
        buffer.putShort((short) (keepAliveTimeout & 0xFFFF));
        buffer.put((byte) (proximitySensorSensibility & 0xFF));
        // Nine zero bytes keep the flag word at offset 20 (10 bytes of shorts, 1 byte, then 9
        // reserved bytes).
        buffer.put(new byte[9]); //fill with zeroes
        buffer.putInt(EProjectConfigFlags.encode(flags));
        for (int i = 0; i < 4; i++) {
            for (int b = 0; b < 4; b++) {
                buffer.put(serverIp[i][b]);
            }
        }

    }

}
