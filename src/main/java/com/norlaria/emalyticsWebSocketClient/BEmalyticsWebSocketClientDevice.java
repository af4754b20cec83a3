/*
 * Represents one websocket server connection as a Niagara driver device under
 * BEmalyticsWebSocketClientNetwork. It holds the server url, a points extension and an ord that
 * names the point used for pinging. started() flags the proxy extension that the ping ord resolves
 * to and subscribes the device to the network's poll scheduler; stopped() removes that
 * subscription. doPing checks the url, resolves the ping ord through getPingProxyExt and
 * getProxyExt, and asks that proxy extension to connect and ping, turning the result into config
 * and ping status. The field oldPingEndpoint is shared by started() and changed(), so that when
 * the ord is edited the previously flagged extension can be unflagged before the new one is
 * flagged.
 */
package com.norlaRia.emalyticsWebSocketClient;

import com.neovisionaries.ws.client.WebSocketException;
import com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientAuth;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsWebSocketClientStatusEnum;
import com.norlaRia.emalyticsWebSocketClient.point.BEmalyticsWebSocketClientPointDeviceExt;
import com.norlaRia.emalyticsWebSocketClient.point.BEmalyticsWebSocketClientProxyExt;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.poll.BINPollable;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.control.BControlPoint;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "pollFrequency",
                type = "BPollFrequency",
                defaultValue = "BPollFrequency.normal"
        ),
        @NiagaraProperty(
                name = "points",
                type = "BEmalyticsWebSocketClientPointDeviceExt",
                defaultValue = "new BEmalyticsWebSocketClientPointDeviceExt()"
        ),
        @NiagaraProperty(
                name = "url",
                type = "String",
                defaultValue = "",
                facets = {
                        @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
                }
        ),
        @NiagaraProperty(
                name = "pingEndpoint",
                type = "BOrd",
                defaultValue = "BOrd.NULL",
                flags = 64
        )
})
/**
 * Class BEmalyticsWebSocketClientDevice is the BNDevice representing a connection with an Emalytics Server
 */
public class BEmalyticsWebSocketClientDevice extends BNDevice implements BINPollable {

    //--------------------------------------------------------------------------
    // Property status
    //--------------------------------------------------------------------------

    public static final Property status = newProperty(75,
            BStatus.ok,
            SfUtil.incl("ed.ro"));

    //--------------------------------------------------------------------------
    // Property pollFrequency
    //--------------------------------------------------------------------------

    /**
     * Slot for the <code>pollFrequency</code> property.
     */
    public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

    /**
     * Get the <code>pollFrequency</code> property.
     */
    public BPollFrequency getPollFrequency() {
        return (BPollFrequency) get(pollFrequency);
    }

    /**
     * Set the <code>pollFrequency</code> property.
     */
    public void setPollFrequency(BPollFrequency v) {
        set(pollFrequency, v, null);
    }

    //--------------------------------------------------------------------------
    // Property points
    //--------------------------------------------------------------------------

    /**
     * Slot for the <code>points</code> property.
     */
    public static final Property points =
            newProperty(0, new BEmalyticsWebSocketClientPointDeviceExt(), null);

    /**
     * Get the <code>points</code> property.
     */
    public BEmalyticsWebSocketClientPointDeviceExt getPoints() {
        return (BEmalyticsWebSocketClientPointDeviceExt) get(points);
    }

    /**
     * Set the <code>points</code> property.
     */
    public void setPoints(BEmalyticsWebSocketClientPointDeviceExt v) {
        set(points, v, null);
    }

    //--------------------------------------------------------------------------
    // Property Url
    //--------------------------------------------------------------------------

    /**
     * Slot for the <code>url</code> property.
     */
    public static final Property url = newProperty(0, "", BFacets.make("Mgr", "ed"));

    /**
     * Get the <code>url</code> property.
     */
    public String getUrl() {
        return getString(url);
    }

    /**
     * Set the <code>url</code> property.
     */
    public void setUrl(String v) {
        setString(url, v, null);
    }

    //--------------------------------------------------------------------------
    // Property pingEndpoint
    //--------------------------------------------------------------------------

    /**
     * Slot for the <code>pingEndpoint</code> property.
     */
    public static final Property pingEndpoint = newProperty(64, BOrd.NULL, null);

    /**
     * Get the <code>pingEndpoint</code> property.
     */
    public BOrd getPingEndpoint() {
        return (BOrd) get(pingEndpoint);
    }

    /**
     * Set the <code>pingEndpoint</code> property.
     */
    public void setPingEndpoint(BOrd v) {
        set(pingEndpoint, v, null);
    }

    //--------------------------------------------------------------------------
    // Type
    //--------------------------------------------------------------------------

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientDevice.class);

    //--------------------------------------------------------------------------
    // Relationships
    //--------------------------------------------------------------------------

    @Override
    public Type getNetworkType() {
        return BEmalyticsWebSocketClientNetwork.TYPE;
    }


    //--------------------------------------------------------------------------
    // Lifecycle
    //--------------------------------------------------------------------------

    @Override
    public void started() throws Exception {
        super.started();

        // Remembers the ord that was flagged, so changed() can clear that flag when pingEndpoint
        // is edited; changed() reads this field as soon as the device runs, so it must be set
        // here.
        oldPingEndpoint = getPingEndpoint();
        // getProxyExt throws IllegalStateException when the ord does not lead to a client proxy
        // ext. The device then starts without a flagged proxy, and doPing reports the bad ord.
        if (!oldPingEndpoint.isNull())
        {
            try {
                getProxyExt(oldPingEndpoint).setIsPingEndpoint(true);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        // Registers this BINPollable with the network's poll scheduler; stopped() removes the same
        // registration.
        getEmalyticsWebSocketClientNetwork().getPollScheduler().subscribe(this);
    }

    @Override
    public void stopped() throws Exception {
        // Unsubscribes before super.stopped(), so the scheduler no longer calls the device while
        // the base class finishes stopping it.
        getEmalyticsWebSocketClientNetwork().getPollScheduler().unsubscribe(this);
        super.stopped();
    }

    //--------------------------------------------------------------------------
    // Ping
    //--------------------------------------------------------------------------

    /**
     * do the ping on the Device level
     */
    public void doPing() {
        // When pinging is switched off on the network's monitor, only the configuration is marked
        // ok; there is no url check and no connection attempt.
        if (!getNetwork().getMonitor().getPingEnabled()) {
            configOk();
            return;
        }
        // Trimming catches a url made only of spaces: "   " becomes empty and fails here.
        if (getUrl().trim().isEmpty()) {
            configFail("Url is missing");
            return;
        }
        if (!getUrl().startsWith("ws://") && !getUrl().startsWith("wss://")) {
            configFail("Url does not start with 'ws://' or 'wss://'");
            return;
        }
        // Config is marked ok as soon as the url is well formed; a bad ping ord below turns it
        // back into a config fault, while connection problems only change ping status.
        configOk();
        BEmalyticsWebSocketClientProxyExt proxyExt;
        try {
            proxyExt = getPingProxyExt();
        } catch (IllegalStateException e) {
            // The message comes from getPingProxyExt, which replaces every lookup failure with the
            // fixed text "Ping endpoint ord is incorrect".
            configFail(e.getMessage());
            return;
        }
        // A null proxy means no ping ord is set, and that counts as a successful ping without any
        // network traffic.
        if (proxyExt == null) {
            pingOk();
            return;
        }
        if (proxyExt.isDisabled()) {
            pingFail("ping endpoint is disabled");
            return;
        }
        try {
            // True means a pong came back; false and a WebSocketException while connecting each
            // lead to a ping fault with its own message.
            if (proxyExt.connectAndPing()) {
                pingOk();
            } else {
                pingFail("no pong received");
            }
        } catch (WebSocketException e) {
            pingFail("reconnect failed");
        }
    }

    //--------------------------------------------------------------------------
    // Polling
    //--------------------------------------------------------------------------

    @Override
    public void doPoll() {
    }

    //--------------------------------------------------------------------------
    // Misc
    //--------------------------------------------------------------------------

    public final BEmalyticsWebSocketClientNetwork getEmalyticsWebSocketClientNetwork() {
        return (BEmalyticsWebSocketClientNetwork) getNetwork();
    }

    /**
     * Value of the pingloc before a change was made.
     */
    private BOrd oldPingEndpoint = null;

    /**
     * Get the proxyExt configured as endpoint for the ping
     *
     * @return The selected PingEndpoint as proxyExt. {@code null} if no pingloc was selected
     */
    public BEmalyticsWebSocketClientProxyExt getPingProxyExt() {
        try {
            // Any IllegalStateException from getProxyExt is rethrown with a fixed message, which
            // doPing shows as the config fault text.
            return getProxyExt(getPingEndpoint());
        } catch (IllegalStateException e) {
            throw new IllegalStateException("Ping endpoint ord is incorrect");
        }
    }

    /**
     * Returns the proxyExt for the ord
     *
     * @param endpointOrd the ord of the endpoint
     * @return the proxyExt for the ord or null if no pingpoint is set
     * @throws IllegalStateException if the ord does not resolve or points to an invalid endpoint
     */
    public BEmalyticsWebSocketClientProxyExt getProxyExt(BOrd endpointOrd)
    {
        // o stays null for a null ord, so the method then returns null without resolving anything.
        Object o = null;
        if(!endpointOrd.isNull())
        {
            // The ord may name a control point, whose proxy extension is then used, or the proxy
            // extension itself; both forms are checked against the same type below.
            BObject bObj = endpointOrd.get();
            if(bObj instanceof BControlPoint) {
                o = ((BControlPoint) bObj).getProxyExt();
            } else {
                o = bObj;
            }


            // Anything else is rejected, including a control point whose proxy extension is of
            // another type.
            if(!(o instanceof BEmalyticsWebSocketClientProxyExt))
            {
                throw new IllegalStateException("Ord is incorrect");
            }
        }
        return (BEmalyticsWebSocketClientProxyExt) o;
    }

    private BEmalyticsWebSocketClientProxyExt[] getProxyExts()
    {
        // Collects the proxy extension of each control point in the first points extension child,
        // in the order getPoints returns them; changed() uses the result to disconnect them when
        // the url changes.
        BEmalyticsWebSocketClientPointDeviceExt[] pointDeviceExts = getChildren(BEmalyticsWebSocketClientPointDeviceExt.class);
        BEmalyticsWebSocketClientProxyExt[] proxyExts = null;
        if(pointDeviceExts != null)
        {
            BControlPoint[] points = pointDeviceExts[0].getPoints();
            proxyExts = new BEmalyticsWebSocketClientProxyExt[points.length];
            for (int index=0; index < proxyExts.length; ++index)
            {
                BControlPoint point = points[index];
                proxyExts[index] = (BEmalyticsWebSocketClientProxyExt) point.getProxyExt();
            }
        }
        return proxyExts;
    }

    /**
     * Get the enabled authorization
     *
     * @return the enabled authorization
     */
    public BEmalyticsWebSocketClientAuth getAuthorization() {
        // Returns the first enabled auth child in child order, so later enabled ones are ignored;
        // returns null when no auth child exists or none is enabled.
        BEmalyticsWebSocketClientAuth[] auths = getChildren(BEmalyticsWebSocketClientAuth.class);
        for(BEmalyticsWebSocketClientAuth auth : auths)
        {
            if(auth.getEnabled())
                return auth;
        }
        return null;
    }

    //--------------------------------------------------------------------------
    // Changed
    //--------------------------------------------------------------------------

    @Override
    public void changed(Property p, Context cx) {
        // Edits made while the device is not running are ignored entirely, including
        // super.changed; this also means started() has already set oldPingEndpoint when it is read
        // below.
        if (!isRunning())        return;

        super.changed(p, cx);

        if (p == url)
        {
            // Only proxies whose status is connected are disconnected, so no open socket stays on
            // the previous url; all others are left as they are.
            for (BEmalyticsWebSocketClientProxyExt proxyExt : getProxyExts())
            {
                if (proxyExt.getConnectionStatus().equals(BEmalyticsWebSocketClientStatusEnum.connected))
                    proxyExt.disconnect();
            }

            // Unlike doPing, this check treats an empty url as ok and does not trim, so a later
            // doPing can still report the url as missing.
            if (!getUrl().isEmpty() && !getUrl().startsWith("ws://") && !getUrl().startsWith("wss://"))
            {
                configFail("Url does not start with 'ws://' or 'wss://'");
            } else {
                this.configOk();
            }
        }

        if (p == pingEndpoint)
        {
            // The old flag is cleared first, so the previously chosen extension stops being marked
            // as ping endpoint; an old ord that no longer resolves is only printed.
            if (!oldPingEndpoint.isNull())
            {
                try {
                    getProxyExt(oldPingEndpoint).setIsPingEndpoint(false);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            // The new ord is stored before it is flagged, so the next edit clears the flag from
            // this extension.
            oldPingEndpoint = getPingEndpoint();
            if (!oldPingEndpoint.isNull())
                getProxyExt(oldPingEndpoint).setIsPingEndpoint(true);

            try
            {
                // Pings at once to give feedback on the new endpoint; exceptions are printed
                // instead of reaching the caller of changed().
                doPing();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
