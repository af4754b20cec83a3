/*
 * Outgoing BLC_SET_PROJECTCONFIG message on the shared layout. It starts from a default flag set,
 * and its setters adjust flags and fields before marshal. valueOf derives a request from a
 * received configuration.
 */
package com.norlaria.emalyticsroomswitch.message.uibp.payload;

import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;

import java.util.Arrays;
import java.util.EnumSet;

public class ProjectConfigRequest extends ProjectConfig {

    @Override
    public ECommands getType() {
        return ECommands.BLC_SET_PROJECTCONFIG;
    }

    public ProjectConfigRequest() {
        // Runs after the superclass constructor and replaces its empty set, so these three flags
        // are the starting point for every request, including those built by valueOf.
        flags = EnumSet.of(
                EProjectConfigFlags.PCF_DISABLE_IPRESET
                , EProjectConfigFlags.PCF_ENABLE_READOUT
                , EProjectConfigFlags.PCF_USE_ROTATESCREEN);
    }

    @Override
    public int size() {
        // 10 + 1 + 9 + 4 + 16 = 40 bytes.
        return 5 * Short.BYTES /*5 short*/
                + Byte.BYTES /*byte*/
                + 9 /*padding: 9 byte*/
                + Integer.BYTES /*int*/
                + 4 * 4; /*4 x byte4 = 16*/
    }


    /**
     * Посылает zeros сервера
     */
    public static ProjectConfigRequest valueOf(ProjectConfig config) {
        // Flags are not copied from config; the request keeps the constructor defaults. It copies
        // project id, switch id, language and timeout, while the actor offset and sensor value are
        // forced to 0.
        ProjectConfigRequest r = new ProjectConfigRequest();
        r.projectId = config.projectId;
        r.actorIdOffset = 0;
        r.switchId = config.switchId;
        r.language = config.language;
        r.keepAliveTimeout = config.keepAliveTimeout;
        r.proximitySensorSensibility = 0;
        for (int i = 0; i < 4; i++) {
            r.serverIp[i] = new byte[]{0, 0, 0, 0};
        }

        return r;
    }

    public void setServerIp(int i, byte[] ip) {
        // copyOf keeps a private four-byte copy: a longer array is cut to four bytes and a shorter
        // one is padded with zeros, so {10,0,1} becomes {10,0,1,0}.
        serverIp[i] = Arrays.copyOf(ip, 4);
    }

    public void setSwitchId(int id) {
        switchId = id;
    }

    public void setRotateScreen(boolean rotateScreen) {
        if (rotateScreen) flags.add(EProjectConfigFlags.PCF_ROTATESCREEN);
        else flags.remove(EProjectConfigFlags.PCF_ROTATESCREEN);
    }

    public void setScreenSaver(boolean screenSaver) {
        // The logic is inverted: enabling the screen saver removes the disable flag.
        if (screenSaver) flags.remove(EProjectConfigFlags.PCF_DISABLE_SCREENSAVER);
        else flags.add(EProjectConfigFlags.PCF_DISABLE_SCREENSAVER);
    }

    /**
     * @param proximitySensorSensitivity 0 ... 100, -1 - отключение
     */
    public void setProximitySensorSensitivity(int proximitySensorSensitivity) {
        // -1 leaves both the flag and the stored value unchanged; any other value sets the sensor
        // flag and is clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        if (proximitySensorSensitivity != -1) {
            flags.add(EProjectConfigFlags.PCF_PROXIMITYSENSOR);
            proximitySensorSensibility = Math.max(0, Math.min(proximitySensorSensitivity, 100));
        }
    }


}
