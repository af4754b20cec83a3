/*
 * Manages one DMX device that owns a run of channelWidth channels, starting at startChannel, in
 * its network's shared channel buffer. On start, and when enabled, it writes its defaultData hex
 * string into that range and then has each point's proxy extension write its own value. Disabling
 * writes zeros to the range instead. A change to width, start channel or default data first runs
 * the network's overlap check, and only if that passes is the whole buffer flushed and rebuilt
 * from every device. After a defaultData change is handled, later defaultData changes are ignored
 * by changed() until a 10 second timer clears defaultDataLock.
 */
package com.norlaria.emalyticsDmx;

import com.norlaria.emalyticsDmx.point.BEmalyticsDmxPointDeviceExt;
import com.norlaria.emalyticsDmx.point.BEmalyticsDmxProxyExt;
import com.tridium.ndriver.BNDevice;

import java.util.Arrays;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsDmxDevice provides the details to write bytes of data on DMX by points.
 */
@NiagaraType

@NiagaraProperties({
        // A start channel of 0 marks the device as unassigned; when such a device is added, the
        // network's added() gives it a real start channel.
        @NiagaraProperty(
                name = "startChannel",
                type = "int",
                defaultValue = "0",
                flags = 72,
                facets =
                        {
                                @Facet(name = "SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT"),
                                @Facet(name = "BFacets.MIN",value="1"),
                                @Facet(name = "BFacets.MAX",value="512")
                        }
        ),
        @NiagaraProperty(
                name = "channelWidth",
                type = "int",
                defaultValue = "1",
                flags = 8,
                facets =
                        {
                                @Facet(name = "SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT"),
                                @Facet(name = "BFacets.MIN",value="1"),
                                @Facet(name = "BFacets.MAX",value="64")
                        }
        ),
        @NiagaraProperty(
                name = "defaultData",
                type = "String",
                defaultValue = "\"00\"",
                flags = 12,
                facets = {@Facet(name = "SfUtil.KEY_MGR",value="SfUtil.MGR_EDIT")}
        ),
        @NiagaraProperty(
                name = "points",
                type = "BEmalyticsDmxPointDeviceExt",
                defaultValue = "new BEmalyticsDmxPointDeviceExt()"
        )
})

@NiagaraActions({
        @NiagaraAction(
                name = "ping",
                flags = 4,
                override = true
        ),
        @NiagaraAction(
                name = "defaultDataTimerExpires",
                flags = 4
        )
})

public class BEmalyticsDmxDevice extends BNDevice {

    @Override
    public Type getNetworkType()
    {
        return BEmalyticsDmxNetwork.TYPE;
    }

    @Override
    public boolean isParentLegal(BComponent parent) {
        return parent instanceof BEmalyticsDmxNetwork;
    }

    private static final Logger logger = Logger.getLogger("emalyticsDmx");
    // ----------------------------------------------
    // Lock for updating default data after changed
    // data from other source
    // ----------------------------------------------
    private Clock.Ticket defaultDataTicket = null;
    // While true, changed() skips defaultData changes; it is set after a defaultData change is
    // handled and cleared by doDefaultDataTimerExpires.
    private boolean defaultDataLock = false;

    // Runs when the timer scheduled in changed() fires the defaultDataTimerExpires action, so
    // defaultData edits take effect again.
    public void doDefaultDataTimerExpires() {
        defaultDataLock = false;
    }

    // ----------------------------------------------
    // Resize default data to match the channel
    // width when it is updated.
    // ----------------------------------------------
    public void syncDefaultData() {
        final int width = getChannelWidth();
        final int maskLength = getDefaultData().length();

        // Each channel needs two hex characters, so this fires whenever the length is not exactly
        // width * 2; for example width 3 with "0A" gives length 2 instead of 6.
        if (width * 2 < maskLength || width * 2 > maskLength) {
            logger.fine("Default data length " + maskLength + " not matching with channel width " + width + ". refresh data.");
            String oldData = getDefaultData();
            
            final StringBuilder newData = new StringBuilder();

            // Copies whole existing pairs and pads with "00", so width 3 turns "0A" into "0A0000"
            // and width 1 turns "0A0B" into "0A"; a trailing odd character is dropped, as in "0A1"
            // with width 2 becoming "0A00".
            for (int i = 0; i < width * 2; i=i+2) {
                if (oldData.length() >= i+2) {
                    newData.append(oldData.substring(i, i +2));
                } else {
                    newData.append("00");
                }
            }

            setDefaultData(newData.toString());
        }
    }

    // ----------------------------------------------
    // Update all data by points which added to device
    // ----------------------------------------------
    public void updateDataByPoints() {
        // Each point's proxy writes its current value into the buffer; a failing point, or a proxy
        // of another type whose cast throws, is caught so the remaining points are still written.
        final BControlPoint[] points = getPoints().getPoints();

        for (BControlPoint point : points) {
            try {
                BEmalyticsDmxProxyExt px = (BEmalyticsDmxProxyExt) point.getProxyExt();
                px.write(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Turns each pair of hex characters into one byte, for example "0AFF" into {0x0A, (byte)0xFF};
    // the length must be even, otherwise charAt(i + 1) throws on the last character.
    private static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    @Override
    public void started() throws Exception {
        super.started();

        // Default data is resized first so that clearDataBuffer parses exactly one byte per
        // channel.
        syncDefaultData();
        clearDataBuffer(true);
    }

    @Override
    public void changed(Property prop, Context context) {
        if (!isRunning()) {
            return;
        }

        // Enabling writes the defaults and then the point values; disabling zeroes this device's
        // channels.
        if (prop == enabled) {
            if (getEnabled()) {
                clearDataBuffer(true);
                updateDataByPoints();
            } else {
                clearDataBuffer(false);
            }
        }

        // With defaultDataLock set, a defaultData change falls through without a buffer update.
        if (prop == channelWidth || prop == startChannel || (prop == defaultData && !defaultDataLock)) {

            // Resets this device's config fault; an overlap found at the network level is recorded
            // on the network, and the buffer is then left untouched.
            configOk();

            final boolean configured = getDmxNetwork().verifyDeviceConfiguration();

            if (!configured) {
                return;
            }

            if (prop == channelWidth) {
                syncDefaultData();
            }

            // The whole buffer is rebuilt rather than just this range, so channels from an old
            // start channel or a wider old width are zeroed.
            getDmxNetwork().flushBuffer();
            getDmxNetwork().updateBufferByDevices();

            if (prop == defaultData) {
                defaultDataLock = true;
                // Locks out further defaultData handling for 10 seconds; the timer invokes the
                // defaultDataTimerExpires action, which clears the lock.
                defaultDataTicket = Clock.schedule(this, BRelTime.makeSeconds(10), defaultDataTimerExpires, null);
            }
        }
        
    }

    @Override
    public void doPing() {}

    public final BEmalyticsDmxNetwork getDmxNetwork() {
        return (BEmalyticsDmxNetwork)getNetwork();
    }

    // ----------------------------------------------
    // Clear data by current selected channels with 
    // 0x00 or write default data
    // ----------------------------------------------
    public void clearDataBuffer(boolean useDefault) {
        // Stages one byte per channel without sending, then sends the whole frame once through the
        // status byte write at the end.
        final int startChannel = getStartChannel();
        final int width = getChannelWidth();

        logger.fine(getDisplayName(null) + ": clear data with start channel " + startChannel);

        byte[] byteData = new byte[width];
        if (useDefault) {
            final String data = getDefaultData();
            // Replaces the zero-filled array with the parsed hex, whose length follows defaultData
            // rather than the width.
            byteData = hexStringToByteArray(data);
        } else {
            Arrays.fill(byteData, (byte) 0x00);
        }

        // Example: start 10, width 3 and "0A0B0C" set channels 10, 11 and 12 to 0x0A, 0x0B and
        // 0x0C.
        for (int i = startChannel; i < startChannel + width; i++) {
            // If defaultData parses to fewer bytes than the width, the channels beyond them keep
            // their current buffer values; extra bytes beyond the width are never reached.
            if (byteData.length > i - startChannel) {
                getDmxNetwork().updateBuffer(i, byteData[i - startChannel], false);
            }
        }

        // Reset DMX start-bit
        getDmxNetwork().updateBuffer(0, (byte) 0x00, true);
    }

    public static final Property startChannel = newProperty(
            72,
            0,
            BFacets.make(
                    BFacets.make(
                            BFacets.make("Mgr", "ed"),
                            BFacets.make("min", 1)
                    ),
                    BFacets.make("max", 512)
            )
    );
    public int getStartChannel() { return getInt(startChannel); }
    public void setStartChannel(int v) { setInt(startChannel, v, null); }

    public static final Property channelWidth = newProperty(
            8,
            1,
            BFacets.make(
                    BFacets.make(
                            BFacets.make("Mgr", "ed"),
                            BFacets.make("min", 1)
                    ),
                    BFacets.make("max", 64)
            )
    );
    public int getChannelWidth() { return getInt(channelWidth); }
    public void setChannelWidth(int v) { setInt(channelWidth, v, null); }

    public static final Property defaultData = newProperty(
            12,
            "00",
            BFacets.make("Mgr", "ed")
    );
    public String getDefaultData() { return getString(defaultData); }
    public void setDefaultData(String v) { setString(defaultData, v, null); }

    public static final Property points = newProperty(
            0,
            new BEmalyticsDmxPointDeviceExt(),
            null
    );
    public BEmalyticsDmxPointDeviceExt getPoints() { return (BEmalyticsDmxPointDeviceExt)get(points); }
    public void setPoints(BEmalyticsDmxPointDeviceExt v) { set(points, v, null); }

    public static final Action ping = newAction(4, null);

    // Action fired by the Clock timer scheduled in changed().
    public static final Action defaultDataTimerExpires = newAction(4, null);
    public void defaultDataTimerExpires() { invoke(defaultDataTimerExpires, null, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsDmxDevice.class);

}
