/*
 * Provides the Niagara network component for room switch devices, speaking two UDP protocols
 * through separate comm configurations: UIBP for discovery, IP assignment, project configuration,
 * time sync, restart and device checks, and UMP for per-device data exchange. On start it applies
 * the text charset to the UMP config, caches the enabled local adapter IPs that the UIBP message
 * factory consults, and installs a UMP listener that hands frames to the device whose IP, switch
 * id and design id match. Discovery and IP assignment go through uibpBroadcastRequest, which stops
 * the UIBP comm, opens its own broadcast sockets, runs a callback that sends and drains replies,
 * then restarts the comm. The umpTx and query helpers build a UMP frame addressed to a device,
 * stamp it with a rolling package id and the device's switch and design ids, and return the reply
 * frame or payload.
 */
package com.norlaria.emalyticsroomswitch;

import com.norlaria.emalyticsroomswitch.comm.BEmalyticsRoomSwitchUIBPCommConfig;
import com.norlaria.emalyticsroomswitch.comm.BEmalyticsRoomSwitchUMPCommConfig;
import com.norlaria.emalyticsroomswitch.jobs.BEmalyticsRoomSwitchSyncBatchJob;
import com.norlaria.emalyticsroomswitch.jobs.BEmalyticsRoomSwitchSyncBatchJobPreferences;
import com.norlaria.emalyticsroomswitch.learn.BEmalyticsRoomSwitchDeviceDiscoveryLeaf;
import com.norlaria.emalyticsroomswitch.learn.BEmalyticsRoomSwitchDeviceDiscoveryPreferences;
import com.norlaria.emalyticsroomswitch.message.IPayload;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.message.uibp.EHWTypes;
import com.norlaria.emalyticsroomswitch.message.uibp.UIBPFrame;
import com.norlaria.emalyticsroomswitch.message.uibp.UIBPMessageFactory;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.DateTimeRequest;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.EDeviceMode;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.EProjectConfigFlags;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.GetInfo;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.IPInitAssignRequest;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.IPInitAssignResponse;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.IPInitDetectRequest;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.IPInitDetectResponse;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.ProjectConfigRequest;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.ProjectConfigResponse;
import com.norlaria.emalyticsroomswitch.message.ump.IMessage;
import com.norlaria.emalyticsroomswitch.message.ump.UMPFrame;
import com.norlaria.emalyticsroomswitch.message.ump.UMPMessageFactory;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EVariant;
import com.norlaria.emalyticsroomswitch.message.ump.payload.ISensorMessage;
import com.norlaria.emalyticsroomswitch.message.ump.payload.RealValue;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchDeviceModes;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchDeviceNetworkConfig;
import com.norlaria.emalyticsroomswitch.misc.fw.BEmalyticsRoomSwitchFirmware;
import com.norlaria.emalyticsroomswitch.util.Helpers;
import com.tridium.driver.util.DrByteArrayUtil;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.poll.BNPollScheduler;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.driver.BDevice;
import javax.baja.io.BajaIOException;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Network component for room switch devices; as a BINDiscoveryHost it lets the ndriver discovery
 * job call getDiscoveryObjects, and it supplies the folder and device types the network manages.
 */
@NiagaraType
@NiagaraProperties({
        // The request timeout default of 500 ms is kept between 125 and 300000 ms and the retry
        // default of 0 between 0 and 10; both feed the umpTx overload that takes no explicit
        // timeout. textEncoding defaults to TEXT_DEFAULT_ENCODING and is applied to the UMP config
        // by tryToSetEncoding.
        @NiagaraProperty(
                name = "pollScheduler",
                type = "BNPollScheduler",
                defaultValue = "new BNPollScheduler()"
        ),
        @NiagaraProperty(
                name = "uibpConfig",
                type = "BEmalyticsRoomSwitchUIBPCommConfig",
                defaultValue = "new BEmalyticsRoomSwitchUIBPCommConfig()",
                flags = 69
        ),
        @NiagaraProperty(
                name = "umpConfig",
                type = "BEmalyticsRoomSwitchUMPCommConfig",
                defaultValue = "new BEmalyticsRoomSwitchUMPCommConfig()",
                flags = 69
        ),
        @NiagaraProperty(
                name = "textEncoding",
                type = "BString",
                defaultValue = "(BString)TEXT_DEFAULT_ENCODING"
        ),
        @NiagaraProperty(
                name = "discoveryPreferences",
                type = "BNDiscoveryPreferences",
                defaultValue = "new BEmalyticsRoomSwitchDeviceDiscoveryPreferences()",
                flags = 4
        ),
        @NiagaraProperty(
                name = "defaultRequestTimeout",
                type = "BInteger",
                defaultValue = "BInteger.make(500)",
                facets = {
                        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"millisecond\")"),
                        @Facet(name = "BFacets.MIN", value = "125"),
                        @Facet(name = "BFacets.MAX", value = "300000")
                },
                flags = 4
        ),
        @NiagaraProperty(
                name = "defaultRequestRetries",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                facets = {
                        @Facet(name = "BFacets.MIN", value = "0"),
                        @Facet(name = "BFacets.MAX", value = "10")
                },
                flags = 4
        )
})
@NiagaraActions({
        // Each action returns the ord of the job it submits; by the Niagara action convention the
        // framework dispatches them to doSubmitDiscoveryJob and doSubmitSyncJob.
        @NiagaraAction(
                name = "submitDiscoveryJob",
                defaultValue = "new BEmalyticsRoomSwitchDeviceDiscoveryPreferences()",
                parameterType = "BNDiscoveryPreferences",
                returnType = "BOrd",
                flags = 4
        ),
        @NiagaraAction(
                name = "submitSyncJob",
                defaultValue = "new BEmalyticsRoomSwitchSyncBatchJobPreferences()",
                parameterType = "BEmalyticsRoomSwitchSyncBatchJobPreferences",
                returnType = "BOrd",
                flags = 4
        )
})
public class BEmalyticsRoomSwitchNetwork extends BNNetwork implements BINDiscoveryHost
{
    // Charset name used both as the textEncoding default and as the value restored when
    // Charset.forName rejects the configured name.
    public static final BString TEXT_DEFAULT_ENCODING = BString.make("CP1250");

    //region Property "pollScheduler"

    /**
     * Slot for the {@code pollScheduler} property.
     *
     * @see #getPollScheduler
     * @see #setPollScheduler
     */
    public static final Property pollScheduler = newProperty(0, new BNPollScheduler(), null);

    /**
     * Get the {@code pollScheduler} property.
     *
     * @see #pollScheduler
     */
    public BNPollScheduler getPollScheduler() { return (BNPollScheduler) get(pollScheduler); }

    /**
     * Set the {@code pollScheduler} property.
     *
     * @see #pollScheduler
     */
    public void setPollScheduler(BNPollScheduler v) { set(pollScheduler, v, null); }

    //endregion Property "pollScheduler"

    //region Property "uibpConfig"

    public static final Property uibpConfig = newProperty(69, new BEmalyticsRoomSwitchUIBPCommConfig(), null);

    public BEmalyticsRoomSwitchUIBPCommConfig getUibpConfig() { return (BEmalyticsRoomSwitchUIBPCommConfig) get(uibpConfig); }
    public void setUibpConfig(BEmalyticsRoomSwitchUIBPCommConfig v) { set(uibpConfig, v, null); }

    //endregion Property "uibpConfig"

    //region Property "umpConfig"

    public static final Property umpConfig = newProperty(69, new BEmalyticsRoomSwitchUMPCommConfig(), null);

    public BEmalyticsRoomSwitchUMPCommConfig getUmpConfig() { return (BEmalyticsRoomSwitchUMPCommConfig) get(umpConfig); }
    public void setUmpConfig(BEmalyticsRoomSwitchUMPCommConfig v) { set(umpConfig, v, null); }

    //endregion Property "umpConfig"

    //region Property "textEncoding"

    public static final Property textEncoding = newProperty(0, TEXT_DEFAULT_ENCODING, null);

    // The encoding is stored as a plain string; changed() re-applies it to the UMP config every
    // time this property is set.
    public String getTextEncoding() { return getString(textEncoding); }
    public void setTextEncoding(String v) { setString(textEncoding, v, null); }

    //endregion Property "textEncoding"

    //region Property "discoveryPreferences"

    /**
     * Slot for the {@code discoveryPreferences} property.
     *
     * @see #getDiscoveryPreferences
     * @see #setDiscoveryPreferences
     */
    public static final Property discoveryPreferences = newProperty(4, new BEmalyticsRoomSwitchDeviceDiscoveryPreferences(), null);

    /**
     * Get the {@code discoveryPreferences} property.
     *
     * @see #discoveryPreferences
     */
    public BNDiscoveryPreferences getDiscoveryPreferences() { return (BNDiscoveryPreferences) get(discoveryPreferences); }

    /**
     * Set the {@code discoveryPreferences} property.
     *
     * @see #discoveryPreferences
     */
    public void setDiscoveryPreferences(BNDiscoveryPreferences v) { set(discoveryPreferences, v, null); }

    //endregion Property "discoveryPreferences"

    //region Property "defaultRequestTimeout"

    /**
     * Slot for the {@code defaultRequestTimeout} property.
     *
     * @see #getDefaultRequestTimeout
     * @see #setDefaultRequestTimeout
     */
    public static final Property defaultRequestTimeout = newProperty(4, BInteger.make(500).getInt(), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")), BFacets.make("min", 125)), BFacets.make("max", 300000)));

    /**
     * Get the {@code defaultRequestTimeout} property.
     *
     * @see #defaultRequestTimeout
     */
    public int getDefaultRequestTimeout() { return getInt(defaultRequestTimeout); }

    /**
     * Set the {@code defaultRequestTimeout} property.
     *
     * @see #defaultRequestTimeout
     */
    public void setDefaultRequestTimeout(int v) { setInt(defaultRequestTimeout, v, null); }

    //endregion Property "defaultRequestTimeout"

    //region Property "defaultRequestRetries"

    /**
     * Slot for the {@code defaultRequestRetries} property.
     *
     * @see #getDefaultRequestRetries
     * @see #setDefaultRequestRetries
     */
    public static final Property defaultRequestRetries = newProperty(4, BInteger.make(0).getInt(), BFacets.make(BFacets.make("min", 0), BFacets.make("max", 10)));

    /**
     * Get the {@code defaultRequestRetries} property.
     *
     * @see #defaultRequestRetries
     */
    public int getDefaultRequestRetries() { return getInt(defaultRequestRetries); }

    /**
     * Set the {@code defaultRequestRetries} property.
     *
     * @see #defaultRequestRetries
     */
    public void setDefaultRequestRetries(int v) { setInt(defaultRequestRetries, v, null); }

    //endregion Property "defaultRequestRetries"

    //region Action "submitDiscoveryJob"

    /**
     * Slot for the {@code submitDiscoveryJob} action.
     *
     * @see #submitDiscoveryJob
     */
    public static final Action submitDiscoveryJob = newAction(4, new BEmalyticsRoomSwitchDeviceDiscoveryPreferences(), null);

    /**
     * Invoke the {@code submitDiscoveryJob} action.
     *
     * @see #submitDiscoveryJob
     */
    public BOrd submitDiscoveryJob(BNDiscoveryPreferences parameter) { return (BOrd) invoke(submitDiscoveryJob, parameter, null); }

    //endregion Action "submitDiscoveryJob"

    //region Action "submitSyncJob"

    /**
     * Slot for the {@code submitSyncJob} action.
     *
     * @see #submitSyncJob
     */
    public static final Action submitSyncJob = newAction(4, new BEmalyticsRoomSwitchSyncBatchJobPreferences(), null);

    /**
     * Invoke the {@code submitSyncJob} action.
     *
     * @see #submitSyncJob
     */
    public BOrd submitSyncJob(BEmalyticsRoomSwitchSyncBatchJobPreferences parameter) { return (BOrd) invoke(submitSyncJob, parameter, null); }

    //endregion Action "submitSyncJob"

    //region Type

    @Override
    public Type getType() { return TYPE; }

    // TYPE must be initialised before LOG, because the LOG initializer reads the module name
    // through TYPE during class initialisation.
    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchNetwork.class);

    /**
     * Logger - tag name depends on module name
     */
    private static final Logger LOG = Logger.getLogger(BEmalyticsRoomSwitchNetwork.TYPE.getModule().getModuleName() + ".Net");

    // One shared instance is thrown wherever a reply is missing; inside umpTx and uibpTx it is
    // caught by the general handler and rethrown wrapped in a new BajaIOException with the message
    // "io failure, no response".
    public static final BajaIOException NO_RESPONSE_EXCEPTION = new BajaIOException("no response");

    // Looked up in started(); it stays null before that, and getLocalIPAddresses and
    // getAdapterByDestinationAddress both handle the null case.
    private BTcpIpPlatformService tcpIpPlatformService;

    // Guards localIps, which updateNetworkAdapters rewrites and the UIBP factory's local IP check
    // reads, so a reader never sees the list half cleared or half filled.
    private final ReentrantLock localIpsLock = new ReentrantLock();
    private final List<String> localIps = new ArrayList<>(4);

    // Starts at 1 so the first UMP frame carries package id 1; getNextPkgId is its only writer.
    private final AtomicInteger netPackageId = new AtomicInteger(1);

    // Returns the current id and stores the next one atomically, so concurrent senders never get
    // the same id from one step. Ids stay in 1..0xfffe: when the stored value is 0xfffe the update
    // computes 0xffff, which hits the limit and stores 1, while the caller still receives 0xfffe.
    // The update function may be re-run under contention, which is why it only computes a value
    // and has no side effects.
    protected int getNextPkgId()
    {
        return netPackageId.getAndUpdate(operand -> {
            int newV = operand + 1;
            if (newV >= 0xffff)
                return 1;

            return newV;
        });
    }

    // When true, each umpTx call sleeps 75 ms after its send, whether a reply arrived, no reply
    // arrived or no reply was awaited, which spaces out back-to-back UMP frames.
    private final AtomicBoolean umpTxDelay = new AtomicBoolean(false);

    public void enableUmpTxDelay(boolean v) { this.umpTxDelay.set(v); }

    // The OEM id a detect response must carry in validateIfLegit unless the device's serial number
    // is in SNR_WHITELIST.
    private static final int PXC_OEM_ID = 20;

    public Logger getLogger() { return LOG; }

    // Takes the agent list from the superclass and drops only the generic ndriver device manager
    // entry, so that view is not offered for this network while every other agent stays.
    @Override
    public final AgentList getAgents(Context cx)
    {
        AgentList list = super.getAgents(cx);
        list.remove("ndriver:NDeviceManager");

        return list;
    }

    // Charset.forName throws for an illegal or unsupported name; in that case the property is
    // reset to the default, and that set fires changed() again, which calls this method with the
    // default name so the UMP config ends up with the default charset.
    protected void tryToSetEncoding(String encoding)
    {
        try {
            getUmpConfig().setCharset(Charset.forName(encoding));
        } catch (Throwable err) {
            LOG.log(Level.WARNING, "Failed to set text encoding to '" + getTextEncoding() + "'\n" + err.getMessage());
            setTextEncoding(TEXT_DEFAULT_ENCODING.getString());
        }
    }

    // Order matters: the charset is set before any UMP traffic, the platform service must be
    // looked up before updateNetworkAdapters reads the adapters, and the local IP list is filled
    // before the factory check that reads it is installed.
    @Override
    public void started() throws Exception
    {
        tryToSetEncoding(getTextEncoding());

        tcpIpPlatformService = (BTcpIpPlatformService) Sys.getService(BTcpIpPlatformService.TYPE);
        updateNetworkAdapters();

        ((UIBPMessageFactory) getUibpConfig().getMessageFactory()).setLocalIpCheck((ip) -> {
            // The check runs whenever the UIBP factory asks whether an IP belongs to this host;
            // taking the lock keeps it from reading localIps while a status change is rebuilding
            // the list.
            localIpsLock.lock();
            try {
                return localIps.contains(ip);
            } finally {
                localIpsLock.unlock();
            }
        });

        // Receives UMP frames that the comm passes to its default listener; each is matched
        // against the configured devices by source IP, switch id and design id, the same header
        // fields umpTx writes into outgoing frames.
        getUmpConfig().setDefaultListener(nMsg -> {
            // While the network is down, disabled or in fault, every incoming frame is dropped
            // without logging.
            if (isDown() || isDisabled() || isFault() || isFatalFault())
                return;

            UMPFrame frame = (UMPFrame) nMsg;
            // Only frames with an IP source address can be matched, since every device check below
            // compares IP strings.
            if (!(frame.getAddress() instanceof BIpAddress))
                return;

            // Every device is examined, so a frame that matches several devices is handed to each
            // of them.
            List<BDevice> deviceList = getBDeviceList();
            // Collects the reasons each device rejected the frame, only at FINE level, and is
            // written out only when no device consumed it.
            StringBuilder sb = new StringBuilder();
            boolean isConsumed = false;

            // The cast requires every device in the network to be a BEmalyticsRoomSwitchDevice,
            // which is the type getDeviceType declares.
            for (BDevice device : deviceList) {
                BEmalyticsRoomSwitchDevice dev = (BEmalyticsRoomSwitchDevice) device;

                if (LOG.isLoggable(Level.FINE)) {
                    sb.append("Received unsolicited frame, check device ")
                            .append("'")
                            .append(dev.getSNR()).append("'")
                            .append("\n");
                }

                if (!((BIpAddress) frame.getAddress()).getIpAddress().equals(dev.getNetworkConfig().getAddress())) {
                    if (LOG.isLoggable(Level.FINE)) {
                        sb.append("Frame IP Address ")
                                .append("'")
                                .append(((BIpAddress) frame.getAddress()).getIpAddress())
                                .append("'")
                                .append(" doesn't match device's IP Address ")
                                .append("'")
                                .append(dev.getNetworkConfig().getAddress())
                                .append("'")
                                .append("\n");
                    }

                    continue;
                }

                // The switch id and, next, the design id in the frame header must equal the values
                // configured on the device; either mismatch skips the device.
                if (dev.getSwitchId() != frame.getHeader().getSwitchId()) {
                    if (LOG.isLoggable(Level.FINE)) {
                        sb.append("Frame Switch Id ")
                                .append("'")
                                .append(frame.getHeader().getSwitchId())
                                .append("'")
                                .append(" doesn't match device's Switch Id ")
                                .append("'")
                                .append(dev.getSwitchId())
                                .append("'")
                                .append("\n");
                    }

                    continue;
                }

                if (dev.getDesignId() != frame.getHeader().getDesignId()) {
                    if (LOG.isLoggable(Level.FINE)) {
                        sb.append("Frame Design Id ")
                                .append("'")
                                .append(frame.getHeader().getDesignId())
                                .append("'")
                                .append(" doesn't match device's Design Id ")
                                .append("'")
                                .append(dev.getDesignId())
                                .append("'")
                                .append("\n");
                    }

                    continue;
                }

                // A matching device that is stopped or disabled is skipped; this reason is logged
                // on its own rather than added to the collected text.
                if (!dev.isRunning() || dev.isDisabled()) {
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.log(Level.FINE, "Unsolicited frame handling, device '" + dev.getSNR() + "' is not running or disabled");
                    }

                    continue;
                }

                // A failure in one device's handler is logged at SEVERE with the frame and does
                // not stop the frame from reaching later matching devices.
                try {
                    dev.handleUMP(frame);
                    isConsumed = true;
                } catch (Exception e) {
                    if (LOG.isLoggable(Level.SEVERE)) {
                        LOG.log(Level.SEVERE,
                                "Unsolicited frame handling failure, device '" + dev.getSNR() + "'\n" +
                                        e.getMessage() + "\n" + frame);
                    }
                } finally {
                    // The finally block marks the frame consumed even when handleUMP threw, so
                    // reaching any matching running device counts as consumption.
                    isConsumed = true;
                }
            }

            // The summary is logged only if no device took the frame; the full frame text is added
            // only at FINEST.
            if (!isConsumed && LOG.isLoggable(Level.FINE)) {
                if (LOG.isLoggable(Level.FINEST)) {
                    sb.append("Frame \n").append(frame);
                }

                LOG.log(Level.FINE, "Unsolicited frame not consumed by any device \n" + sb);
            }
        });

        // UIBP frames passed to the default listener are discarded; UIBP replies are only used
        // through sendRequest or the broadcast sockets.
        getUibpConfig().setDefaultListener(nMsg -> {
        });
    }

    // Fixed name, independent of the component's slot name.
    public String getNetworkName()
    {
        return "EmalyticsRoomSwitchNetwork";
    }

    @Override
    public Type getDeviceFolderType() { return BEmalyticsRoomSwitchDeviceFolder.TYPE; }

    @Override
    public Type getDeviceType() { return BEmalyticsRoomSwitchDevice.TYPE; }

    // The encoding is re-applied even while the network is stopped, but adapter and comm refreshes
    // on a status change happen only while it is running.
    @Override
    public void changed(Property p, Context cx)
    {
        if (p == textEncoding) {
            tryToSetEncoding(getTextEncoding());
        }

        if (!isRunning())
            return;

        if (p == status) {
            // A status change re-reads the local adapters before the two comm configs are
            // notified, so they see the current local IP list.
            updateNetworkAdapters();

            getUmpConfig().statusUpdate();
            getUibpConfig().statusUpdate();
        }
    }

    // Re-initialises the discovery preferences and then replaces the cached local IP list; the
    // list is cleared and refilled under the lock so readers see either the old or the new set.
    private void updateNetworkAdapters()
    {
        ((BEmalyticsRoomSwitchDeviceDiscoveryPreferences) getDiscoveryPreferences()).init();

        localIpsLock.lock();
        try {
            localIps.clear();
            localIps.addAll(getLocalIPAddresses());
        } finally {
            localIpsLock.unlock();
        }
    }

    // Called by the ndriver discovery job with preferences that must be
    // BEmalyticsRoomSwitchDeviceDiscoveryPreferences whose job is set. Discovery runs in two
    // phases: a broadcast detect that collects one response per serial number, then unicast
    // queries to each detected device. The discoverInvalid flag picks the detect variant, and the
    // same flag tells discoverDevices that replies arrive as broadcasts.
    public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs)
    {
        BEmalyticsRoomSwitchDeviceDiscoveryPreferences cfg = (BEmalyticsRoomSwitchDeviceDiscoveryPreferences) prefs;
        cfg.getJob().log().message("started device discovery");

        cfg.getJob().log().message("searching for " + (cfg.getDiscoverInvalid() ? "not configured" : "configured") + " devices");
        // The detected responses are copied into a new list before the second phase.
        List<IPInitDetectResponse> detectResponses = new ArrayList<>(this.discoverDevices(
                cfg,
                BEmalyticsRoomSwitchDeviceDiscoveryPreferences.getBroadcastAddress(),
                cfg.getDiscoverInvalid() ? IPInitDetectRequest.detectInvalid() : IPInitDetectRequest.detectValid(),
                cfg.getDiscoverInvalid()
        ));

        // A cancel during the broadcast phase discards everything collected and returns an empty
        // array.
        if (cfg.getJob().isCanceled()) {
            return new BINDiscoveryObject[0];
        }

        return this.queryDevicesInformation(cfg, detectResponses);
    }

    // Turns each detect response into a discovery leaf, adding project configuration read over
    // unicast UIBP when the device's network configuration is valid. A cancel at any point returns
    // an empty array, dropping leaves already built.
    private BINDiscoveryObject[] queryDevicesInformation(BEmalyticsRoomSwitchDeviceDiscoveryPreferences cfg, List<IPInitDetectResponse> detectResponses)
    {
        if (detectResponses.isEmpty()) {
            return new BINDiscoveryObject[0];
        }

        cfg.getJob().log().message("gathering device information");

        List<BINDiscoveryObject> res = new ArrayList<>(50);
        // The adapter the broadcast used; it is compared with each device's first server address
        // to report devices that still need commissioning.
        InetAddress adapterAddress = cfg.getCurrentAdapterAddress();

        // Every leaf starts with switch id 0, which is replaced only when the project
        // configuration query below succeeds.
        int switchId = 0;

        for (IPInitDetectResponse devResponse : detectResponses) {
            if (cfg.getJob().isCanceled()) {
                return new BINDiscoveryObject[0];
            }

            int serialNum = devResponse.getSerialNum();

            GetInfo commonInfo = devResponse.getCommonInfo();
            // Responses from other hardware types are logged and skipped, so they never appear in
            // the results.
            if (commonInfo.getHWType() != EHWTypes.ULUX_SWITCH) {
                cfg.getJob().log().message("discovered '" + serialNum + "' device, not a Room Switch, skipped");
                continue;
            }

            // The leaf takes its serial number, device mode and description straight from the
            // detect response.
            BEmalyticsRoomSwitchDeviceDiscoveryLeaf leaf = BEmalyticsRoomSwitchDeviceDiscoveryLeaf.make(
                    serialNum,
                    switchId,
                    BEmalyticsRoomSwitchDeviceModes.valueOf(commonInfo.getMode()),
                    devResponse.getDescription()
            );

            // A firmware version string is reported only for devices in operational mode; any
            // other mode gets the unknown version text.
            if (commonInfo.getMode() == EDeviceMode.OPERATIONAL) {
                leaf.setFirmwareVersion(commonInfo.getVersionStr());
            } else {
                leaf.setFirmwareVersion(BEmalyticsRoomSwitchFirmware.VERSION_UNKNOWN.toString(null));
            }

            // The four flash signatures are stored in text form whatever the device mode.
            leaf.setFirmwareProgram(commonInfo.getProgramFlashSignature().toString());
            leaf.setFirmwareResources(commonInfo.getResourceFlashSignature().toString());
            leaf.setFirmwareImages(commonInfo.getSpiFlashImageSignature().toString());
            leaf.setFirmwareSounds(commonInfo.getSpiFlashSoundSignature().toString());

            // The leaf's network configuration is built from the detect response, and its validity
            // decides whether the device can be queried directly.
            leaf.setNetworkConfig(BEmalyticsRoomSwitchDeviceNetworkConfig.valueOf(devResponse));

            // Only devices with a valid network configuration are queried, each through
            // queryProjectConfiguration with its 1200 ms timeout; the rest are added with the
            // values set so far.
            if (leaf.getNetworkConfig().getState().isValid()) {
                try {
                    ProjectConfigResponse prjCfg = queryProjectConfiguration(leaf.getNetworkConfig().getAddress());
                    leaf.setSwitchId(prjCfg.getSwitchId());
                    leaf.setServerAddress(prjCfg.getAllServerIpAsString());
                    // Rotation is reported as on only when both the use-rotation flag and the
                    // rotation flag are set; either flag alone gives false.
                    leaf.setRotateScreen(
                            prjCfg.getFlags().contains(EProjectConfigFlags.PCF_USE_ROTATESCREEN) &&
                                    prjCfg.getFlags().contains(EProjectConfigFlags.PCF_ROTATESCREEN)
                    );

                    // Without the proximity sensor flag the sensitivity is stored as -1, the
                    // disabled marker.
                    if (prjCfg.getFlags().contains(EProjectConfigFlags.PCF_PROXIMITYSENSOR)) {
                        leaf.setProximitySensorSensitivity(prjCfg.getProximitySensorSensibility());
                    } else {
                        leaf.setProximitySensorSensitivity(-1); // disabled
                    }

                    // Only the first server address is compared with the adapter; a mismatch is
                    // logged but the leaf is still returned.
                    InetAddress switchServerAddress = InetAddress.getByName(prjCfg.getServerIpAsString(0));
                    if (!adapterAddress.equals(switchServerAddress)) {
                        cfg.getJob().log().message("device '" + serialNum + "' server address doesn't match with the adapter's, commission is required");
                    }
                } catch (BajaIOException | UnknownHostException e) {
                    // A failed query or an unresolvable server address is logged and the leaf is
                    // still added, keeping switch id 0 and the values set before the query.
                    cfg.getJob().log().message("failed to query device '" + serialNum + "' information\n" + e.getMessage());
                }
            } else {
                cfg.getJob().log().message("device '" + serialNum + "' has invalid network configuration");
            }

            // Every room switch leaf is returned, whatever the outcome of the project
            // configuration query.
            res.add(leaf);
        }

        return res.toArray(new BINDiscoveryObject[0]);
    }

    /**
     * Broadcasts the detect request and collects the IPInitDetectResponses, one per serial number.
     */
    private List<IPInitDetectResponse> discoverDevices(
            BEmalyticsRoomSwitchDeviceDiscoveryPreferences cfg,
            InetAddress dst,
            IPInitDetectRequest reqPayload,
            boolean expectBroadcastResponse
    )
    {
        // The frame is addressed to dst, while the datagram itself is built by
        // uibpBroadcastRequest for the broadcast address and the UIBP port.
        UIBPFrame request = UIBPMessageFactory.newRequest(new BIpAddress(dst, BEmalyticsRoomSwitchUIBPCommConfig.UIBP_UDP_PORT), reqPayload);
        // Keyed by serial number; putIfAbsent keeps the first response from each device, so
        // repeats across the three rounds are dropped.
        Map<Integer, IPInitDetectResponse> uniqueResponses = new HashMap<>(50);

        uibpBroadcastRequest(cfg.getCurrentAdapterAddress(), request, (brdTx, brdRx, factory, requestDp, isWindows) -> {
            // Up to three send-and-drain rounds; cancellation is checked only before each round,
            // so a round already started runs until its drain loop ends.
            int tries = 3;

            while (!cfg.getJob().isCanceled() && tries-- > 0) {
                int rxErr;

                try {
                    if (getLogger().isLoggable(Level.FINE)) {
                        getLogger().fine("send packet to " + requestDp.getAddress().toString() + "\n\n" + DrByteArrayUtil.toString(requestDp.getData(), requestDp.getLength()) + "\n");
                    }

                    // Each round that sends successfully gets a budget of 10 bad receptions; own
                    // echoes, unparsable packets and other receive errors each use one, and the
                    // first timeout ends the round early.
                    brdTx.send(requestDp);
                    rxErr = 10;
                } catch (IOException e) {
                    if (getLogger().isLoggable(Level.FINE)) {
                        getLogger().fine("transmission error " + e.getMessage());
                    }

                    // A failed send moves straight to the next round without the 300 ms pause, and
                    // the failed round still counts toward the three.
                    continue;
                }

                do {
                    try {
                        DatagramPacket resp = new DatagramPacket(new byte[1024], 1024);

                        // For unicast replies the tx socket is read first, and on its 600 ms
                        // timeout the rx socket is tried. On Windows both names refer to one
                        // socket, so the timeout is rethrown and ends the round. For broadcast
                        // replies only the rx socket is read.
                        if (!expectBroadcastResponse) {
                            try {
                                brdTx.receive(resp);
                            } catch (SocketTimeoutException e) {
                                if (isWindows) {
                                    // on Windows brdTx and brdRx are the same socket
                                    throw e;
                                }

                                brdRx.receive(resp);
                            }
                        } else {
                            brdRx.receive(resp);
                        }

                        // A packet whose source equals the tx socket's local address is this
                        // host's own broadcast coming back; it is logged and costs one unit of the
                        // budget.
                        if (brdTx.getLocalAddress().getHostAddress().equals(resp.getAddress().getHostAddress())) {
                            rxErr--;
                            if (getLogger().isLoggable(Level.FINE)) {
                                getLogger().fine("received packet from " + resp.getAddress().getHostAddress() + " \n\n" + DrByteArrayUtil.toString(resp.getData(), resp.getLength()) + "\n");
                            }

                            continue;
                        }

                        if (getLogger().isLoggable(Level.FINE)) {
                            getLogger().fine("received packet from " + resp.getAddress().toString() + " \n\n" + DrByteArrayUtil.toString(resp.getData(), resp.getLength()) + "\n");
                        }

                        UIBPFrame rxFrame;
                        try {
                            // Parsing uses the fresh factory passed in by uibpBroadcastRequest,
                            // not the factory of the stopped UIBP comm; a parse failure costs one
                            // unit of the budget.
                            rxFrame = (UIBPFrame) factory.makeMessage(resp.getAddress(), resp.getPort(), resp.getData());
                        } catch (Exception any) {
                            rxErr--;
                            if (getLogger().isLoggable(Level.FINE)) {
                                getLogger().fine("failed to unmarshal the frame " + any.getMessage());
                            }

                            continue;
                        }

                        // A null frame is skipped without using the budget, so only a timeout or
                        // the budget ends the loop.
                        if (rxFrame == null) {
                            continue;
                        }

                        IPayload<ECommands> payload = rxFrame.getPayload();
                        // Only payloads of exactly the IPInitDetectResponse class with the detect
                        // command are stored; other replies are ignored at no cost to the budget.
                        if (payload != null &&
                                payload.getType() == ECommands.BLC_IPINIT_DETECT &&
                                IPInitDetectResponse.class.equals(payload.getClass())
                        ) {
                            uniqueResponses.putIfAbsent(((IPInitDetectResponse) payload).getSerialNum(), ((IPInitDetectResponse) payload));
                        }
                    } catch (SocketTimeoutException e) {
                        // no more packets in the reception buffer
                        if (getLogger().isLoggable(Level.FINE)) {
                            getLogger().fine("reception timeout " + e.getMessage());
                        }

                        // A timeout means nothing more arrived within 600 ms, so draining for this
                        // round stops.
                        break;
                    } catch (Exception other) {
                        rxErr--;
                        if (getLogger().isLoggable(Level.FINE)) {
                            getLogger().fine("reception error " + other.getMessage());
                        }
                    }
                } while (rxErr > 0);

                // Pauses 300 ms before the next round; an interrupt here leaves the callback, and
                // uibpBroadcastRequest restores the thread's interrupt flag.
                Thread.sleep(300);
            }

            // Results are gathered in uniqueResponses, so the callback's return value is not
            // needed.
            return null;
        });

        // The list follows HashMap iteration order, not the order in which devices replied.
        return new ArrayList<>(uniqueResponses.values());
    }

    // Runs a custom exchange over raw broadcast sockets bound to the given adapter and the UIBP
    // port. The UIBP comm is stopped for the whole exchange and always restarted afterwards, so
    // regular UIBP traffic is paused meanwhile. Returns whatever the callback returns, or null if
    // socket setup or the callback fails; only a serialisation failure escapes, as
    // IllegalArgumentException, before the comm is touched.
    protected UIBPFrame uibpBroadcastRequest(InetAddress adapterAddress, UIBPFrame request, IDatagramExchanger process)
    {
        byte[] txData;
        try {
            // serialize request packet
            try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                request.toOutputStream(byteArrayOutputStream);
                txData = byteArrayOutputStream.toByteArray();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("marshal failure " + e.getMessage());
        }

        // The datagram always goes to the broadcast address from the discovery preferences,
        // whatever address the frame itself carries.
        DatagramPacket datagramPacket = new DatagramPacket(txData, txData.length, BEmalyticsRoomSwitchDeviceDiscoveryPreferences.getBroadcastAddress(), BEmalyticsRoomSwitchUIBPCommConfig.UIBP_UDP_PORT);

        // Socket creation and binding run in a privileged block so they rely on this module's own
        // permissions rather than those of every caller on the stack.
        return AccessController.doPrivileged((PrivilegedAction<UIBPFrame>) () -> {
            // A new factory per exchange, so parsing does not depend on the stopped comm's state.
            UIBPMessageFactory f = new UIBPMessageFactory();
            UIBPFrame response = null;

            uibpCom().stop();
            DatagramSocket brdRx, brdTx;

            // The OS decides the socket layout: one shared socket on Windows, separate tx and rx
            // sockets elsewhere.
            boolean isWindows = System.getProperty("os.name").toLowerCase().contains("win");

            boolean interrupted = false;

            try {

                try {
                    // Created unbound so that broadcast, address reuse and the 600 ms timeout can
                    // be set before binding; reuse has to be set before bind to take effect.
                    brdRx = new DatagramSocket(null);
                    brdRx.setBroadcast(true);
                    brdRx.setReuseAddress(true);
                    brdRx.setSoTimeout(600);
                } catch (SocketException e) {
                    // without the rx socket no packets can be received
                    throw new IllegalStateException("failed to create rx socket");
                }

                // On Windows a single socket bound to the adapter address and the UIBP port both
                // sends and receives, and brdTx is only an alias for it.
                if (isWindows) {
                    try {
                        brdRx.bind(new InetSocketAddress(adapterAddress, BEmalyticsRoomSwitchUIBPCommConfig.UIBP_UDP_PORT));
                        brdTx = brdRx;
                    } catch (SocketException e) {
                        brdRx.close();
                        throw new IllegalStateException("failed to bind rx socket");
                    }
                } else {
                    // On other systems the tx socket is bound to the adapter address and the rx
                    // socket to the wildcard address or to the address from the system property,
                    // both on the UIBP port, which address reuse allows.
                    try {
                        brdTx = new DatagramSocket(null);
                        brdTx.setBroadcast(true);
                        brdTx.setReuseAddress(true);
                        brdTx.setSoTimeout(600);
                    } catch (SocketException e) {
                        throw new IllegalStateException("failed to create tx socket");
                    }

                    try {
                        // The setting -DemalyticsRoomSwitch.broadcastReceiveAddress points the rx socket
                        // elsewhere than the wildcard address (e.g. at 127.255.255.255).
                        brdRx.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("emalyticsRoomSwitch.broadcastReceiveAddress", "0.0.0.0")), BEmalyticsRoomSwitchUIBPCommConfig.UIBP_UDP_PORT));
                        brdTx.bind(new InetSocketAddress(adapterAddress, BEmalyticsRoomSwitchUIBPCommConfig.UIBP_UDP_PORT));
                    } catch (SocketException | UnknownHostException e) {
                        brdRx.close();
                        brdTx.close();
                        throw new IllegalStateException("failed to bind tx and/or rx socket");
                    }
                }

                // At FINEST the actual bound socket addresses are logged.
                if (getLogger().isLoggable(Level.FINEST)) {
                    getLogger().finest(
                            "RX Socket bind to " + brdRx.getLocalSocketAddress().toString()
                    );

                    getLogger().finest(
                            "TX Socket bind to " + brdTx.getLocalSocketAddress().toString()
                    );
                }

                // Both sockets are closed once the callback returns or throws; on Windows only
                // brdRx is closed, since brdTx is the same socket.
                try {
                    response = process.exchange(brdTx, brdRx, f, datagramPacket, isWindows);
                } finally {
                    brdRx.close();
                    if (!isWindows) {
                        brdTx.close();
                    }
                }

            } catch (IllegalStateException e) {
                // Setup failures are reported through IllegalStateException and leave the response
                // null.
                if (getLogger().isLoggable(Level.FINE)) {
                    getLogger().fine("Failed to initialize broadcasting " + e.getMessage());
                }
            } catch (InterruptedException e) {
                // The interrupt is recorded here and the flag is set again only after the comm has
                // been restarted in finally.
                interrupted = true;
                //Set the current thread's interrupt status.
                //This will allow this thread to stop itself the next time it tries to wait,
                // sleep or join.

                if (getLogger().isLoggable(Level.FINE)) {
                    getLogger().fine("Interrupted broadcasting process " + e.getMessage());
                }
            } catch (Exception any) {
                // Any other failure, including one thrown by the callback, is logged at FINE and
                // yields a null response.
                if (getLogger().isLoggable(Level.FINE)) {
                    getLogger().fine("Failed broadcasting " + any.getMessage());
                }
            } finally{
                try {
                    // The UIBP comm is restarted on every path; a restart failure is only logged
                    // as a warning.
                    uibpCom().start();
                } catch (Exception e) {
                    getLogger().warning("Broadcaster failed to restart communication, " + e.getMessage());
                }

                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }

            return response;
        });
    }

    // Keeps a copy of the preferences on the network and gives the original object to the job; the
    // cast requires the preferences to be the room switch discovery preferences.
    public BOrd doSubmitDiscoveryJob(BNDiscoveryPreferences preferences)
    {
        // A copy is needed because the object passed to the job must not also be installed as a
        // child of this component.
        this.setDiscoveryPreferences((BEmalyticsRoomSwitchDeviceDiscoveryPreferences) preferences.newCopy());

        BNDiscoveryJob job = new BNDiscoveryJob(this);
        job.setDiscoveryPreferences(preferences); // set the preferences directly

        // submit the job request to start and start it.
        return job.submit(null);
    }

    // Builds the sync batch job for this network and returns the ord from submitting it.
    public BOrd doSubmitSyncJob(BEmalyticsRoomSwitchSyncBatchJobPreferences preferences)
    {
        return new BEmalyticsRoomSwitchSyncBatchJob(preferences, this).submit(null);
    }

    // Both comm accessors cast the config's comm to NComm, which the send and stop/start calls
    // below require.
    private NComm uibpCom()
    {
        return (NComm) getUibpConfig().comm();
    }

    private NComm umpCom()
    {
        return (NComm) getUmpConfig().comm();
    }

    // Uses the network-wide timeout and retry properties.
    public UMPFrame umpTx(BEmalyticsRoomSwitchDevice dst, IMessage payload, boolean awaitResponse) throws BajaIOException
    {
        return umpTx(dst, payload, getDefaultRequestTimeout(), getDefaultRequestRetries(), awaitResponse);
    }

    // Builds a UMP frame for the device's configured IP and the UMP port, sets the timeout and the
    // tries value as the frame's retry count, and fills the header with a fresh package id plus
    // the device's switch and design ids so its reply can be told apart.
    public UMPFrame umpTx(BEmalyticsRoomSwitchDevice dst, IMessage payload, int timeout, int tries, boolean awaitResponse) throws BajaIOException
    {
        final UMPFrame txFrame = UMPMessageFactory.newRequest(new BIpAddress(
                dst.getNetworkConfig().getAddress(),
                BEmalyticsRoomSwitchUMPCommConfig.UMP_UDP_PORT
        ), payload);

        txFrame.setResponseTimeOut(timeout);
        txFrame.setRetryCount(tries);

        txFrame.getHeader().setPkgId(getNextPkgId());
        txFrame.getHeader().setSwitchId(dst.getSwitchId());
        txFrame.getHeader().setDesignId(dst.getDesignId());

        return umpTx(txFrame, awaitResponse);
    }

    // With awaitResponse the frame goes through sendRequest and the reply frame is returned, or
    // no-response is raised; without it the frame is only sent and null is returned. Reflection
    // errors become BajaRuntimeException, and every other exception, including the no-response one
    // raised here, is rethrown as a new BajaIOException with "io failure" in its message.
    public UMPFrame umpTx(UMPFrame frame, boolean awaitResponse) throws BajaIOException
    {
        try {
            if (awaitResponse) {
                final UMPFrame rxFrame = (UMPFrame) umpCom().sendRequest(frame);
                if (rxFrame == null) {
                    if (getLogger().isLoggable(Level.FINE)) {
                        getLogger().fine("Didn't receive expected response from '" + frame.getAddress().toString(null) + "'\n" +
                                (getLogger().isLoggable(Level.FINEST) ? frame.toString() : "")
                        );
                    }

                    // The optional 75 ms pause also applies when no reply came, before the failure
                    // is raised.
                    if (umpTxDelay.get()) {
                        Thread.sleep(75);
                    }

                    throw NO_RESPONSE_EXCEPTION;
                }

                if (umpTxDelay.get()) {
                    Thread.sleep(75);
                }

                return rxFrame;
            }

            umpCom().sendMessage(frame);

            if (umpTxDelay.get()) {
                Thread.sleep(75);
            }

            return null;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new BajaRuntimeException(e);
        } catch (Exception e) {
            throw new BajaIOException("io failure, " + e.getMessage(), e);
        }
    }

    // Builds the request by reflection through a public (int, int) constructor taking the actor id
    // and index, sends it with the default timeout and retries, and casts the reply payload. A
    // reply of another payload class, a missing constructor or a failing constructor all surface
    // as IllegalArgumentException, while I/O failures pass through as BajaIOException.
    public <T extends IMessage> T query(BEmalyticsRoomSwitchDevice dev, int actorId, int index, Class<T> clazz) throws BajaIOException
    {
        try {
            T txMsg = clazz.getConstructor(int.class, int.class).newInstance(actorId, index);

            final UMPFrame rxFrame = umpTx(dev, txMsg, true);
            if (rxFrame == null) { // sanity check
                throw NO_RESPONSE_EXCEPTION;
            }

            return clazz.cast(rxFrame.getPayload());
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (NoSuchMethodException | InvocationTargetException e) {
            throw new IllegalArgumentException("payload must have a constructor with an actor id and an index as parameters");
        }
    }

    // Same as the indexed variant but needs a public constructor taking only the actor id.
    public <T extends IMessage> T query(BEmalyticsRoomSwitchDevice dev, int actorId, Class<T> clazz) throws BajaIOException
    {
        try {
            T txMsg = clazz.getConstructor(int.class).newInstance(actorId);

            final UMPFrame rxFrame = umpTx(dev, txMsg, true);
            if (rxFrame == null) { // sanity check
                throw NO_RESPONSE_EXCEPTION;
            }

            return clazz.cast(rxFrame.getPayload());
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (NoSuchMethodException | InvocationTargetException e) {
            throw new IllegalArgumentException("payload must have a constructor with an actor id as a parameter");
        }
    }

    // Same flow with a public no-argument constructor, created through Class.newInstance, and the
    // default timeout and retries.
    public <T extends IMessage> T query(BEmalyticsRoomSwitchDevice dev, Class<T> clazz) throws BajaIOException
    {
        try {
            T txMsg = clazz.newInstance();

            final UMPFrame rxFrame = umpTx(dev, txMsg, true);
            if (rxFrame == null) { // sanity check
                throw NO_RESPONSE_EXCEPTION;
            }

            return clazz.cast(rxFrame.getPayload());
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Uses the given timeout with the retry count fixed at 1, instead of the network defaults.
    public <T extends IMessage> T query(BEmalyticsRoomSwitchDevice dev, Class<T> clazz, int timeout) throws BajaIOException
    {
        try {
            T txMsg = clazz.newInstance();

            final UMPFrame rxFrame = umpTx(dev, txMsg, timeout, 1, true);
            if (rxFrame == null) { // sanity check
                throw NO_RESPONSE_EXCEPTION;
            }

            return clazz.cast(rxFrame.getPayload());
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Unlike query, reads the reply through getPayload with the expected variant rather than the
    // plain getPayload; the retry count is fixed at 1.
    public <T extends IMessage> T querySafe(BEmalyticsRoomSwitchDevice dev, Class<T> clazz, int timeout, EVariant respPayload)
            throws BajaIOException
    {
        try {
            T txMsg = clazz.newInstance();

            final UMPFrame rxFrame = umpTx(dev, txMsg, timeout, 1, true);
            if (rxFrame == null) { // sanity check
                throw NO_RESPONSE_EXCEPTION;
            }

            return clazz.cast(rxFrame.getPayload(respPayload));
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Same as the other querySafe but with the tries value passed through as the frame's retry
    // count.
    public <T extends IMessage> T querySafe(
            BEmalyticsRoomSwitchDevice dev,
            Class<T> clazz,
            int timeout,
            int tries,
            EVariant respPayload
    ) throws BajaIOException
    {
        try {
            T txMsg = clazz.newInstance();

            final UMPFrame rxFrame = umpTx(dev, txMsg, timeout, tries, true);
            if (rxFrame == null) { // sanity check
                throw NO_RESPONSE_EXCEPTION;
            }

            return clazz.cast(rxFrame.getPayload(respPayload));
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Accepts the reply only if its variant equals the request's variant and its payload is an
    // instance of the class; otherwise no-response is thrown directly, unwrapped since it comes
    // from outside umpTx. No null check is needed because umpTx with awaitResponse returns a frame
    // or throws.
    public <T extends ISensorMessage> T querySensor(BEmalyticsRoomSwitchDevice dev, Class<T> clazz) throws BajaIOException
    {
        try {
            T txMsg = clazz.newInstance();
            EVariant txType = ((IMessage) txMsg).getType();

            final UMPFrame rxFrame = umpTx(dev, (IMessage) txMsg, true);

            IMessage rxPayload = rxFrame.getPayload();
            EVariant rxType = rxPayload.getType();

            if (txType != rxType || !clazz.isInstance(rxPayload)) {
                throw NO_RESPONSE_EXCEPTION;
            }

            return clazz.cast(rxPayload);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // Synchronized on the network, together with txNetConf, so these UIBP unicast requests and
    // broadcast assignments never overlap. The timeout is applied only when a reply is awaited;
    // without one the frame is sent and null is returned. Error wrapping matches umpTx, so callers
    // see no-response as a wrapped BajaIOException.
    public synchronized UIBPFrame uibpTx(UIBPFrame frame, boolean awaitResponse, int timeoutMs) throws BajaIOException
    {
        try {
            if (awaitResponse) {
                frame.setResponseTimeOut(timeoutMs);

                final UIBPFrame rxFrame = (UIBPFrame) uibpCom().sendRequest(frame);
                if (rxFrame == null) {
                    if (getLogger().isLoggable(Level.FINE)) {
                        getLogger().log(Level.FINE, "Didn't receive expected response from '" + frame.getAddress().toString(null) + "'\n" +
                                (getLogger().isLoggable(Level.FINEST) ? frame.toString() : ""));
                    }

                    throw NO_RESPONSE_EXCEPTION;
                }

                return rxFrame;
            }

            uibpCom().sendMessage(frame);

        } catch (InstantiationException | IllegalAccessException e) {
            throw new BajaRuntimeException(e);
        } catch (Exception e) {
            throw new BajaIOException("io failure, " + e.getMessage(), e);
        }


        return null;
    }

    // Does nothing while the network or the device is disabled. With aggregate the real value is
    // handed to the device's aggregate call; otherwise it is sent at once without waiting for a
    // reply.
    public void writeRealValues(BEmalyticsRoomSwitchDevice dev, int actorId, int[] rv, boolean aggregate)
            throws BajaIOException
    {
        if (isDisabled() || dev.isDisabled()) {
            return;
        }

        if (aggregate) {
            dev.aggregate(actorId, new RealValue(actorId, rv));
        } else {
            this.umpTx(dev, new RealValue(actorId, rv), false);
        }
    }

    /**
     * Sends a date and time request to the given address and waits for the response.
     */
    public void enforcedTimeSync(String dstAddr) throws BajaIOException
    {
        // Uses a 125 ms reply timeout, the smallest value the timeout property allows, and
        // discards the reply; only a missing reply or an I/O failure is reported.
        UIBPFrame request = UIBPMessageFactory.newRequest(new BIpAddress(dstAddr, BEmalyticsRoomSwitchUIBPCommConfig.UIBP_UDP_PORT), new DateTimeRequest());
        uibpTx(request, true, 125);
    }

    /***
     * @return IPInitAssignResponse if nothing goes wrong, exception otherwise
     * @throws BajaIOException if the network configuration is automatic, no adapter matches the device
     * address or no response was received from the device
     */
    public IPInitAssignResponse sendNetworkConfiguration(BEmalyticsRoomSwitchDevice dev, BEmalyticsRoomSwitchDeviceNetworkConfig netCfg) throws BajaIOException
    {
        // Only static addressing can be sent; automatic configuration is rejected before anything
        // is built.
        if (netCfg.getAutomatic()) {
            throw new BajaIOException("not supported");
        }

        // The assign request carries the MAC that identifies the target plus the new address, mask
        // and gateway, all parsed from the configuration strings.
        IPInitAssignRequest payload = IPInitAssignRequest.make(
                Helpers.parseMAC(netCfg.getMac()),
                dev.getDescription(),
                Helpers.parseIPv4(netCfg.getAddress()),
                Helpers.parseIPv4(netCfg.getMask()),
                Helpers.parseIPv4(netCfg.getGateway())
        );

        // The request is broadcast on the local adapter whose subnet contains the new address.
        return txNetConf(netCfg.getAddress(), payload);
    }

    // Builds a restart request addressed by the device's current MAC, optionally entering the
    // bootloader, and ignores the assign response's content.
    public void sendRestart(BEmalyticsRoomSwitchDevice dev, boolean enterBootloader) throws BajaIOException
    {
        BEmalyticsRoomSwitchDeviceNetworkConfig netCfg = dev.getNetworkConfig();
        IPInitAssignRequest payload = IPInitAssignRequest.makeRestart(Helpers.parseMAC(netCfg.getMac()), enterBootloader);
        txNetConf(netCfg.getAddress(), payload);
    }

    // Finds the adapter whose subnet contains the destination, broadcasts the assign request from
    // it and returns the first assign response. Any failure to pick or resolve the adapter becomes
    // a BajaIOException before the UIBP comm is stopped.
    private synchronized IPInitAssignResponse txNetConf(String destinationIp, IPInitAssignRequest payload) throws BajaIOException
    {
        InetAddress adapterAddress;
        try {
            BTcpIpAdapterSettings adapterByDestinationAddress = getAdapterByDestinationAddress(InetAddress.getByName(destinationIp));
            adapterAddress = InetAddress.getByName(adapterByDestinationAddress.getIpAddress());
        } catch (Exception e) {
            throw new BajaIOException(e);
        }

        UIBPFrame request = UIBPMessageFactory.newRequest(new BIpAddress(BEmalyticsRoomSwitchDeviceDiscoveryPreferences.getBroadcastAddress(), BEmalyticsRoomSwitchUIBPCommConfig.UIBP_UDP_PORT), payload);
        UIBPFrame response = uibpBroadcastRequest(adapterAddress, request, (brdTx, brdRx, factory, requestDp, isWindows) -> {
            // Three send-and-drain rounds like discovery, but only the tx socket is read and
            // cancellation is not checked, since no job is involved.
            int tries = 3;
            while (tries-- > 0) {
                int rxErr;

                try {
                    if (getLogger().isLoggable(Level.FINE)) {
                        getLogger().fine("send packet to " + requestDp.getAddress().toString() + "\n\n" + DrByteArrayUtil.toString(requestDp.getData(), requestDp.getLength()) + "\n");
                    }

                    brdTx.send(requestDp);
                    rxErr = 10;
                } catch (IOException e) {
                    if (getLogger().isLoggable(Level.FINE)) {
                        getLogger().fine("transmission error " + e.getMessage());
                    }

                    continue;
                }

                do {
                    try {
                        DatagramPacket resp = new DatagramPacket(new byte[1024], 1024);

                        // On Windows this is the shared socket; elsewhere only the tx socket bound
                        // to the adapter address is read.
                        brdTx.receive(resp);

                        if (brdTx.getLocalAddress().getHostAddress().equals(resp.getAddress().getHostAddress())) {
                            rxErr--;
                            if (getLogger().isLoggable(Level.FINE)) {
                                getLogger().fine("received packet from " + resp.getAddress().getHostAddress() + " \n\n" + DrByteArrayUtil.toString(resp.getData(), resp.getLength()) + "\n");
                            }

                            continue;
                        }

                        if (getLogger().isLoggable(Level.FINE)) {
                            getLogger().fine("received packet from " + resp.getAddress().toString() + " \n\n" + DrByteArrayUtil.toString(resp.getData(), resp.getLength()) + "\n");
                        }

                        UIBPFrame rxFrame;
                        try {
                            rxFrame = (UIBPFrame) factory.makeMessage(resp.getAddress(), resp.getPort(), resp.getData());
                        } catch (Exception any) {
                            rxErr--;
                            if (getLogger().isLoggable(Level.FINE)) {
                                getLogger().fine("failed to unmarshal the frame " + any.getMessage());
                            }

                            continue;
                        }

                        if (rxFrame == null) {
                            continue;
                        }

                        IPayload<ECommands> rxPayload = rxFrame.getPayload();
                        if (rxPayload != null &&
                                rxPayload.getType() == ECommands.BLC_IPINIT_ASSIGN &&
                                IPInitAssignResponse.class.equals(rxPayload.getClass())
                        ) {
                            // The first frame with an IPInitAssignResponse payload ends the
                            // exchange right away, so later replies are never read.
                            return rxFrame;
                        }
                    } catch (SocketTimeoutException e) {
                        // no more packets in the reception buffer
                        if (getLogger().isLoggable(Level.FINE)) {
                            getLogger().fine("reception timeout " + e.getMessage());
                        }

                        break;
                    } catch (Exception other) {
                        rxErr--;
                        if (getLogger().isLoggable(Level.FINE)) {
                            getLogger().fine("reception error " + other.getMessage());
                        }
                    }
                } while (rxErr > 0);

                Thread.sleep(300);
            }

            return null;
        });

        // A null result covers both no reply within three rounds and a failed socket setup or
        // exchange.
        if (response == null) {
            throw new BajaIOException("not received network configuration response");
        }

        return (IPInitAssignResponse) response.getPayload();
    }

    public ProjectConfigResponse queryProjectConfiguration(String dstAddr) throws BajaIOException
    {
        // A unicast request for the device's current project configuration through the regular
        // UIBP comm, waiting 1200 ms.
        UIBPFrame request = UIBPMessageFactory.newRequest(new BIpAddress(dstAddr, BEmalyticsRoomSwitchUIBPCommConfig.UIBP_UDP_PORT), ECommands.BLC_GET_PROJECTCONFIG);
        UIBPFrame frame = uibpTx(request, true, 1200);
        if (frame == null) {
            throw NO_RESPONSE_EXCEPTION;
        }

        // The cast requires the device to answer this command with a ProjectConfigResponse.
        return (ProjectConfigResponse) frame.getPayload();
    }

    // Read-modify-write: the current project configuration is fetched and copied, then server
    // address 0, switch id, screen rotation, screen saver and proximity sensitivity are
    // overwritten from the device, so every other setting on the switch is kept. The write waits
    // up to 3000 ms for the reply.
    public void sendProjectConfiguration(BEmalyticsRoomSwitchDevice dev, String hostAddress) throws BajaIOException
    {
        String dstAddress = dev.getNetworkConfig().getAddress();
        ProjectConfigResponse prjCfg = queryProjectConfiguration(dstAddress);
        ProjectConfigRequest prjReq = ProjectConfigRequest.valueOf(prjCfg);
        prjReq.setServerIp(0, Helpers.parseIPv4(hostAddress));
        prjReq.setSwitchId(dev.getSwitchId());
        prjReq.setRotateScreen(dev.getRotateScreen());
        prjReq.setScreenSaver(dev.getScreenSaver());
        prjReq.setProximitySensorSensitivity(dev.getProximitySensorSensitivity());

        UIBPFrame request = UIBPMessageFactory.newRequest(new BIpAddress(dstAddress, BEmalyticsRoomSwitchUIBPCommConfig.UIBP_UDP_PORT), prjReq);
        uibpTx(request, true, 3000);
    }

    public BTcpIpAdapterSettings getAdapterByDestinationAddress(InetAddress dst) throws Exception
    {
        if (tcpIpPlatformService != null) {
            BTcpIpAdapterSettings[] adapters = tcpIpPlatformService.getSettings().getAdapters().getChildren(BTcpIpAdapterSettings.class);

            final byte[] dstIp = dst.getAddress();
            for (BTcpIpAdapterSettings adapter : adapters) {

                if (adapter.getIsAdapterEnabled() && !adapter.getIpAddress().isEmpty()) {
                    byte[] adIp = InetAddress.getByName(adapter.getIpAddress()).getAddress();
                    byte[] adSubnet = InetAddress.getByName(adapter.getSubnetMask()).getAddress();

                    int adMasked = ((adIp[0] & adSubnet[0]) & 0xff) << 24 |
                            ((adIp[1] & adSubnet[1]) & 0xff) << 16 |
                            ((adIp[2] & adSubnet[2]) & 0xff) << 8 |
                            ((adIp[3] & adSubnet[3]) & 0xff);

                    int dstMasked = ((dstIp[0] & adSubnet[0]) & 0xff) << 24 |
                            ((dstIp[1] & adSubnet[1]) & 0xff) << 16 |
                            ((dstIp[2] & adSubnet[2]) & 0xff) << 8 |
                            ((dstIp[3] & adSubnet[3]) & 0xff);

                    if (adMasked == dstMasked) {
                        return adapter;
                    }
                }
            }
        }

        throw new Exception("failed to find network adapter by destination address '" + dst + "'");
    }

    // Lists the addresses of enabled adapters that have one; empty before started() has looked up
    // the platform service.
    private List<String> getLocalIPAddresses()
    {
        if (tcpIpPlatformService == null) {
            return Collections.emptyList();
        }

        BTcpIpAdapterSettings[] adapters = tcpIpPlatformService.getSettings().getAdapters().getChildren(BTcpIpAdapterSettings.class);
        List<String> ips = new ArrayList<>(adapters.length);

        for (BTcpIpAdapterSettings adapter : adapters) {
            if (adapter.getIsAdapterEnabled() && !adapter.getIpAddress().isEmpty()) {
                ips.add(adapter.getIpAddress());
            }
        }

        return ips;
    }

    // Counts enabled devices of exactly the BEmalyticsRoomSwitchDevice class whose MAC equals the
    // argument, and returns false only once a second one is found. A single match is allowed
    // because the device being checked is normally in the list itself; for example, two enabled
    // devices with the same MAC push the count to 2 and give false. Subclass instances and
    // disabled devices are not counted.
    public boolean isUniqueMac(String mac)
    {
        int count = 0;
        for (BDevice dev : getBDeviceList()) {
            if (dev.getClass() != BEmalyticsRoomSwitchDevice.class) {
                continue;
            }

            BEmalyticsRoomSwitchDevice switchDevice = (BEmalyticsRoomSwitchDevice) dev;
            if (switchDevice.isDisabled()) {
                continue;
            }

            if (mac.equals(switchDevice.getNetworkConfig().getMac())) {
                if (++count > 1) {
                    return false;
                }
            }
        }

        return true;
    }

    // Serial numbers that pass validateIfLegit whatever OEM id the device reports.
    private static final Set<Integer> SNR_WHITELIST = new HashSet<>(Arrays.asList(
            6240, 6251,
            6257, 6258, 6259, 6260,
            6502, 6503, 6504, 6505, 6506, 6507, 6508, 6509, 6510, 6511,
            6512, 6513, 6514, 6515, 6516, 6517, 6518, 6519, 6520, 6521, 6522,
            4284,
            4287,
            4502,
            4503,
            4505,
            4507,
            4529,
            4530,
            4887,
            4519,
            6315, 6316, 6317, 6318,
            3602
    ));

    // Sends a unicast detect request to the device's configured address with a 1000 ms timeout and
    // validates the reply. A missing reply or an I/O failure gives false, a null device gives
    // IllegalArgumentException, and a validation failure or a reply of another payload type
    // propagates as an exception rather than returning false.
    public boolean checkIfLegit(BEmalyticsRoomSwitchDevice dev) throws Exception
    {
        if (dev == null) {
            throw new IllegalArgumentException();
        }

        try {
            UIBPFrame detectDevResFrame = uibpTx(
                    UIBPMessageFactory.newRequest(
                            new BIpAddress(dev.getNetworkConfig().getAddress(), BEmalyticsRoomSwitchUIBPCommConfig.UIBP_UDP_PORT),
                            IPInitDetectRequest.detectValid()
                    ),
                    true,
                    1000
            );

            validateIfLegit(dev, (IPInitDetectResponse) detectDevResFrame.getPayload());
        } catch (BajaIOException e) {
            if (getLogger().isLoggable(Level.FINE)) {
                getLogger().fine("Legit check io failure, " + e.getMessage());
            }
            return false;
        }

        return true;
    }

    // The reported serial number must equal the device's, and the OEM id must equal PXC_OEM_ID
    // unless the device's serial number is whitelisted. For example, OEM id 20 passes for any
    // serial, another OEM id passes for serial 6240, and another OEM id with an unlisted serial
    // throws.
    public void validateIfLegit(BEmalyticsRoomSwitchDevice dev, IPInitDetectResponse res) throws Exception
    {
        if (res.getSerialNum() != dev.getSNR()) {
            throw new Exception("different serial numbers");
        }

        if (
                res.getCommonInfo().getOemId() != PXC_OEM_ID &&
                        !SNR_WHITELIST.contains(dev.getSNR())
        ) {
            throw new Exception("OEM ID '" + res.getCommonInfo().getOemId() + "' is invalid");
        }
    }

}
