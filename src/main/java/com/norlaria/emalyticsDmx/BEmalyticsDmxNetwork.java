/*
 * Owns one 513-byte DMX frame: index 0 is the status byte and indices 1 to 512 hold the channels
 * written by its devices. The whole frame is sent as a single request over the serial comm. A
 * newly added device whose start channel is still 0 is placed after the device with the highest
 * start channel. Removing a device, or a device config change, zeroes the frame and rebuilds it
 * from every enabled device. verifyDeviceConfiguration sorts devices by start channel and puts the
 * network in config fault when two neighbouring ranges overlap.
 */
package com.norlaria.emalyticsDmx;

import com.norlaria.emalyticsDmx.comm.BEmalyticsDmxSerialCommConfig;
import com.norlaria.emalyticsDmx.message.EmalyticsDmxMessage;
import com.norlaria.emalyticsDmx.message.EmalyticsDmxMessageReq;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.comm.NComm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.license.Feature;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType

@NiagaraProperty(
        name = "serialConfig",
        type = "BEmalyticsDmxSerialCommConfig",
        defaultValue = "new BEmalyticsDmxSerialCommConfig()"
)
@NiagaraAction(
        name = "ping",
        flags = 4,
        override = true
)

public class BEmalyticsDmxNetwork extends BNNetwork {

    private static final Logger logger = Logger.getLogger("emalyticsDmx");

    /**
     * One status byte plus 512 channels.
     */
    private static final short dmxSize = 513;
    /**
     * Each network instance has its own buffer. Index 0 is the status byte and
     * indices 1 to 512 are the channels.
     */
    private final byte[] dmxDataBuffer = new byte[dmxSize];

    @Override
    public void started() throws Exception {
        super.started();
        getSerialConfig().setDefaultListener(null);
        // Init DMX buffer
        Arrays.fill(dmxDataBuffer, (byte)0x00);
        dmxDataBuffer[0] = (byte)0; // Status-Byte with value is always 0x00
    }

    // override of parent method
    @Override
    public String getNetworkName() { return "EmalyticsDmxNetwork"; }
    @Override
    public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }
    @Override
    public Type getDeviceType() { return BEmalyticsDmxDevice.TYPE; }

    @Override
    public void added(Property property, Context context) {
        if (!isRunning()) {
            return;
        }

        final BDevice[] devices = getDevices();
        final int deviceCount = devices.length;

        // The added device is already among the children, so a count of 0 means nothing to place.
        if (deviceCount <= 0) {
            return;
        }

        BEmalyticsDmxDevice target = null;

        for (BDevice device : devices) {
            // The new device is found by matching its slot name against the added property's
            // name.
            if (device.getName().equals(property.getName())) {
                target = (BEmalyticsDmxDevice)device;
            }
        }

        if (target == null) {
            return;
        }

        // Device added before.
        // Application will restart and load it from database.
        if (target.getStartChannel() != 0) {
            return;
        }

        // The new device, still at start 0, sorts first and so does not affect the end channel
        // unless it is alone. Example: existing device at start 1 with width 4 gives end channel
        // 5, but a lone new device of width 2 would give 0 + 2, hence the override to 1.
        int endChannel = getEndChannel();
        if (deviceCount == 1) {
            endChannel = 1;
        }

        logger.fine("Add device " + target.getDisplayName(null) + " with channel " + endChannel);
        target.setStartChannel(endChannel);

        verifyDeviceConfiguration();
    }

    @Override
    public void removed(Property property, BValue oldValue, Context context) {
        // Only removal of a DMX device triggers a rebuild, so its channels return to zero.
        if (oldValue instanceof BEmalyticsDmxDevice) {
            BEmalyticsDmxDevice target = (BEmalyticsDmxDevice) oldValue;
            logger.fine("Removed device " + property.getName());

            flushBuffer();
            updateBufferByDevices();
        }
    }

    @Override
    public void changed(Property prop, Context context) {
        if (!isRunning()) {
            return;
        }

        // Status changes of the network are passed on to the serial config.
        if (prop == status) {
            getSerialConfig().statusUpdate();
        }
    }

    @Override
    public boolean isChildLegal(BComponent c)
    {
        // @formatter-off
        return c.getType().equals(BEmalyticsDmxDevice.TYPE);
        // @formatter-on
    }

    /**
     * Returns start plus width of the device with the highest start channel, which is not always
     * the largest end. Example: devices at (start 1, width 4) and (start 3, width 1) give 4, not
     * 5. With no devices it returns 1.
     */
    public int getEndChannel() {
        final BDevice[] devices = getDevices();

        if (devices.length <= 0) {
            return 1;
        }

        ArrayList<BDevice> sortedDevices = new ArrayList<BDevice>(Arrays.asList(devices));

        sortedDevices.sort(
                Comparator.comparingInt(o1 -> ((BEmalyticsDmxDevice) o1).getStartChannel())
        );
        int endChannel = 0;
        for (final BDevice device : sortedDevices) {
            endChannel = ((BEmalyticsDmxDevice)device).getStartChannel() + ((BEmalyticsDmxDevice)device).getChannelWidth();
        }

        return endChannel;
    }

    // ----------------------------------------------
    // Device configuration verify if overlap.
    // ----------------------------------------------
    public boolean verifyDeviceConfiguration() {
        configOk();

        final BDevice[] devices = getDevices();

        if (devices.length <= 0) {
            return true;
        }

        ArrayList<BDevice> sortedDevices = new ArrayList<BDevice>(Arrays.asList(devices));

        sortedDevices.sort(
                Comparator.comparingInt(o1 -> ((BEmalyticsDmxDevice) o1).getStartChannel())
        );

        int prevStartChannel = 0;
        int prevEndChanel = 0;

        for (final BDevice device : sortedDevices) {
            final int startChannel = ((BEmalyticsDmxDevice)device).getStartChannel();
            final int endChannel = startChannel + ((BEmalyticsDmxDevice)device).getChannelWidth();

            if (startChannel < prevEndChanel && startChannel >= prevStartChannel) {
                String msg = "Channel overlap detected with " + device.getDisplayName(null);

                configFail(msg);

                logger.severe(msg);

                return false;
            }

            prevStartChannel = startChannel;
            prevEndChanel = endChannel;
        }

        return true;
    }

    /**
     * Also zeroes the status byte, and nothing is sent here.
     */
    public void flushBuffer() {
        Arrays.fill(dmxDataBuffer, (byte)0x00);
    }

    /**
     * Disabled devices stay zeroed after the flush. Each enabled device sends a frame from its own
     * clearDataBuffer, and with no devices a single all-zero frame is still sent.
     */
    public void updateBufferByDevices() {
        final BDevice[] devices = getDevices();

        if (devices.length <= 0) {
            updateBuffer(0, (byte) 0x00, true);
            return;
        }

        for (final BDevice device : devices) {
            if (device.getEnabled()) {
                ((BEmalyticsDmxDevice) device).clearDataBuffer(true);
                ((BEmalyticsDmxDevice)device).updateDataByPoints();
            }
        }
    }

    public void updateBuffer(int index, byte value, boolean executeWrite) {

        // filter out data if invalid
        if (index >= dmxSize) {
            return;
        }

        dmxDataBuffer[index] = value;

        // Callers stage several channels with executeWrite false and send once at the end.
        if (!executeWrite) {
            return;
        }

        try {
            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // The request is built from dmxDataBuffer when the posted task runs, not
                        // when it is posted.
                        final EmalyticsDmxMessage req = new EmalyticsDmxMessageReq(dmxDataBuffer);
                        scomm().sendMessage(req);
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                    }
                }
            };
            postAsync(r);
            // Every send blocks the calling thread for 23 ms, so a full rebuild waits 23 ms per
            // enabled device.
            Thread.sleep(23); // Wait 23 ms
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    ////////////////////////////////////////////////////////////////
    // Utils
    ////////////////////////////////////////////////////////////////

    
    /**
     * Get the license feature.
     */
    public final Feature getLicenseFeature()
    {
        return Sys.getLicenseManager().getFeature("pxc", "pxcEmalytics");
    }
    /**
     * Get the {@link NComm}.
     *
     */
    public NComm scomm()
    {
        return getSerialConfig().comm();
    }
    ////////////////////////////////////////////////////////////////
    // Config
    ////////////////////////////////////////////////////////////////

    public static final Property serialConfig = newProperty(
            0,
            new BEmalyticsDmxSerialCommConfig(),
            null
    );
    public BEmalyticsDmxSerialCommConfig getSerialConfig() { return (BEmalyticsDmxSerialCommConfig)get(serialConfig); }
    public void setSerialConfig(BEmalyticsDmxSerialCommConfig v) { set(serialConfig, v, null); }

    public static final Action ping = newAction(4, null);

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsDmxNetwork.class);

    public static Lexicon LEX = Lexicon.make(BEmalyticsDmxNetwork.class);
}
