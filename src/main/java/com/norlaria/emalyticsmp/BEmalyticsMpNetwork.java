package com.norlaria.emalyticsmp;

import com.norlaria.emalyticsmp.comm.BEmalyticsMpCommConfig;
import com.norlaria.emalyticsmp.comm.L7ErrorException;
import com.norlaria.emalyticsmp.learn.BEmalyticsMpDeviceDiscoveryLeaf;
import com.norlaria.emalyticsmp.learn.BEmalyticsMpDeviceDiscoveryPreferences;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsMpAddress;
import com.sysmik.sysmikScaIo.BSysmikScaIoMpBus;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.poll.BNPollScheduler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsMpNetwork is the component that owns the comm configuration
 * of the MP-Bus network.
 * <p>
 * Network also provides support for auto-discovery of BEmalyticsMpDevice objects.
 */

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "pollScheduler",
                type = "BNPollScheduler",
                defaultValue = "new BNPollScheduler()"
        ),
        @NiagaraProperty(
                name = "commConfig",
                type = "BEmalyticsMpCommConfig",
                defaultValue = "new BEmalyticsMpCommConfig()"
        ),
        @NiagaraProperty(
                name = "discoveryPreferences",
                type = "BNDiscoveryPreferences",
                defaultValue = "new BEmalyticsMpDeviceDiscoveryPreferences()"
        ),
        @NiagaraProperty(
                name = "txRetry",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                flags = 4,
                facets = {
                        @Facet(name = "BFacets.MIN", value = "2"),
                        @Facet(name = "BFacets.MAX", value = "Integer.MAX_VALUE")
                }
        ),
        @NiagaraProperty(
                name = "txWorker",
                type = "BStandardCoalesceWorker",
                defaultValue = "new BStandardCoalesceWorker()",
                flags = 4
        ),
        @NiagaraProperty(
                name = "useTxWorker",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE",
                flags = 4
        )
})
@NiagaraAction(
        name = "submitDiscoveryJob",
        parameterType = "BNDiscoveryPreferences",
        defaultValue = "new BEmalyticsMpDeviceDiscoveryPreferences()",
        returnType = "BOrd",
        flags = 4
)
public class BEmalyticsMpNetwork extends BNNetwork implements BINDiscoveryHost {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

    /*@ $com.norlaria.emalyticsmp.BEmalyticsMpNetwork(1910570198)1.0$ @*/

    //region Property "pollScheduler"
    
    public static final Property pollScheduler = newProperty(0, new BNPollScheduler(),null);
    
    public BNPollScheduler getPollScheduler() { return (BNPollScheduler)get(pollScheduler); }
    
    public void setPollScheduler(BNPollScheduler v) { set(pollScheduler,v,null); }
    
    //endregion Property "pollScheduler"
    
    //region Property "commConfig"
    
    public static final Property commConfig = newProperty(0, new BEmalyticsMpCommConfig(),null);
    
    public BEmalyticsMpCommConfig getCommConfig() { return (BEmalyticsMpCommConfig)get(commConfig); }
    
    public void setCommConfig(BEmalyticsMpCommConfig v) { set(commConfig,v,null); }
    
    //endregion Property "commConfig"
    
    //region Property "discoveryPreferences"
    
    /*
    Device discovery preferences.     */
    public static final Property discoveryPreferences = newProperty(0, new BEmalyticsMpDeviceDiscoveryPreferences(),null);
    
    public BNDiscoveryPreferences getDiscoveryPreferences() { return (BNDiscoveryPreferences)get(discoveryPreferences); }
    
    public void setDiscoveryPreferences(BNDiscoveryPreferences v) { set(discoveryPreferences,v,null); }
    
    //endregion Property "discoveryPreferences"
    
    //region Property "txRetry"
    
    /*
    Maximum number of retries to tx. This retries are in addition to the MP request retries.     */
    public static final Property txRetry = newProperty(4, BInteger.make(0).getInt(),BFacets.make(BFacets.make(BFacets.MIN, 2),BFacets.make(BFacets.MAX, Integer.MAX_VALUE)));
    
    public int getTxRetry() { return getInt(txRetry); }
    
    public void setTxRetry(int v) { setInt(txRetry,v,null); }
    
    //endregion Property "txRetry"
    
    //region Property "txWorker"
    
    /*
    Performs asynchronous writes to the MP-Bus bus.     */
    public static final Property txWorker = newProperty(4, new BStandardCoalesceWorker(),null);
    
    public BStandardCoalesceWorker getTxWorker() { return (BStandardCoalesceWorker)get(txWorker); }
    
    public void setTxWorker(BStandardCoalesceWorker v) { set(txWorker,v,null); }
    
    //endregion Property "txWorker"
    
    //region Property "useTxWorker"
    
    /*
    If true, all writes to the MP-Bus bus will be posted to the tx worker instead of the async worker.     */
    public static final Property useTxWorker = newProperty(4, BBoolean.FALSE.getBoolean(),null);
    
    public boolean getUseTxWorker() { return getBoolean(useTxWorker); }
    
    public void setUseTxWorker(boolean v) { setBoolean(useTxWorker,v,null); }
    
    //endregion Property "useTxWorker"
    
    //region Action "submitDiscoveryJob"
    
    /*
    Action to invoke device discovery job.     */
    public static final Action submitDiscoveryJob = newAction(4, new BEmalyticsMpDeviceDiscoveryPreferences(),null);
    
    public BOrd submitDiscoveryJob(BNDiscoveryPreferences parameter) { return (BOrd)invoke(submitDiscoveryJob,parameter,null); }
    
    //endregion Action "submitDiscoveryJob"
    
    //region Type
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsMpNetwork.class);
    
    //endregion Type
    
    //@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /*
BNNetwork Methods
*/
/**
 * Provide the name of your driver's Network.
 */
@Override
public String getNetworkName() {
    return "EmalyticsMpNetwork";
}

    /**
     * Return the type of the BNDeviceFolder implementation which
     * is managed by this BNNetwork implementation. This method
     * should be overridden to return the type of the BNDeviceFolder
     * object which holds any devices discovered and matched by this
     * network.
     */
    @Override
    public Type getDeviceFolderType() {
        return BEmalyticsMpDeviceFolder.TYPE;
    }

    /**
     * Return the type of the BNDevice implementation which
     * is managed by this BNNetwork implementation. This method
     * should be overridden to return the type of the BNDevice
     * object which represents a device discovered and matched
     * by this network.
     */
    @Override
    public Type getDeviceType() {
        return BEmalyticsMpDevice.TYPE;
    }

    /**
     * Specify any special subscription flags needed when
     * DeviceManager loads BNDevice objects.
     */
    @Override
    public int getDeviceManagerSubscribeDepth() {
        return 1;
    }

    // Pings once on start so the network status reflects the comm config right away instead of
    // waiting for the first scheduled ping.
    @Override
    public void started() throws Exception
    {
        super.started();
        doPing();
    }

    @Override
    public void doPing()
    {
        try
        {
            // Any exception, not only IllegalStateException, becomes a ping failure carrying its
            // message.
            validateCommConfig(); // will throw validation exception
        }
        catch (Exception e)
        {
            pingFail(e.getMessage());
            return;
        }

        // pass, network is ping-ok
        pingOk();
    }

    // Changes before the network is running are ignored. A status change is forwarded to the comm
    // config, and replacing the commConfig slot triggers a fresh ping.
    @Override
    public void changed(Property property, Context context) {
        if (!isRunning()) return;
        if (property == status) {
            getCommConfig().statusUpdate();
        } else if (property == commConfig) {
            ping();
        }
    }

    // The terminal must be set, have a valid status, have no fatal fault, be running and be
    // enabled; otherwise this throws with the terminal status in the message.
    protected synchronized void validateCommConfig() throws IllegalStateException {
        BSysmikScaIoMpBus terminal = getCommConfig().getTerminal();

        if (terminal == null) {
            throw new IllegalStateException("Comm Config: MP-Bus terminal is not set");
        }

        if (!(terminal.getStatus().isValid() &&
                !terminal.isFatalFault() &&
                terminal.isRunning() &&
                terminal.getEnabled())
        ) {
            throw new IllegalStateException("Comm Config: MP-Bus terminal is not operational: " + terminal.getStatus());
        }
    }

/*
BINDiscoveryHost Methods
*/
/**
 * Discover devices connected to the MP-Bus network.
 */
@Override
public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception {
    // The preferences must be a BEmalyticsMpDeviceDiscoveryPreferences, or this throws
    // ClassCastException.
    BEmalyticsMpDeviceDiscoveryPreferences cfg = (BEmalyticsMpDeviceDiscoveryPreferences)prefs;
    BNDiscoveryJob job = cfg.getJob();
    // Holding requestLock for the whole scan keeps request() callers off the bus until discovery
    // ends, because tx() itself takes no lock.
    synchronized (requestLock) {
        job.log().message("started device discovery");

        BEmalyticsMpAddress[] addresses =
                {BEmalyticsMpAddress.mp1, BEmalyticsMpAddress.mp2, BEmalyticsMpAddress.mp3, BEmalyticsMpAddress.mp4,
                        BEmalyticsMpAddress.mp5, BEmalyticsMpAddress.mp6, BEmalyticsMpAddress.mp7, BEmalyticsMpAddress.mp8,
                        BEmalyticsMpAddress.mp9, BEmalyticsMpAddress.mp10, BEmalyticsMpAddress.mp11, BEmalyticsMpAddress.mp12,
                        BEmalyticsMpAddress.mp13, BEmalyticsMpAddress.mp14, BEmalyticsMpAddress.mp15, BEmalyticsMpAddress.mp16};
        // Integer division gives 100 / 16 = 6 per address, so a full scan leaves progress at 96,
        // not 100.
        int jobProgressPerReq = 100 / addresses.length;
        for (BEmalyticsMpAddress addr: addresses) {
            // Cancellation is only checked between addresses; a query already running completes
            // first.
            if (job.isCanceled()) {
                break;
            }

            // This sits outside the per-address try, so a terminal that stops working aborts the
            // whole scan and the exception escapes this method.
            validateCommConfig();

            // query node
            try {
                job.log().message("Query " + addr.toString(null));

                // query serial number
                EmalyticsMpMessage res = tx(new EmalyticsMpRequest(addr, EmalyticsCommandCode.MP_Get_SeriesNo));
                // The leaf is added before the firmware query, so a firmware failure still leaves
                // the device discovered, just without firmware.
                BEmalyticsMpDeviceDiscoveryLeaf leaf = BEmalyticsMpDeviceDiscoveryLeaf.make(addr, res);
                job.log().message(addr.toString(null) + " = " + leaf.getSerialNumber());
                job.addDiscoveryObject(leaf);

                // query firmware
                res = tx(new EmalyticsMpRequest(addr, EmalyticsCommandCode.MP_Get_Firmware));
                // The ROM id is big-endian in params 1 and 2. For example, params 0x12, 0x34 and
                // index 5 give "1234.05 (4660.5)".
                int romId = ((res.getParam(1) << 8) | res.getParam(2));
                int romIdx = res.getParam(3);
                leaf.setFirmware(String.format("%04X.%02X (%d.%d)", romId, romIdx, romId, romIdx));
            }
            catch (IllegalArgumentException iae) {
                // A failing address is logged and skipped, so empty bus addresses do not stop the
                // scan.
                getLogger().log(Level.WARNING, "{0}" ,iae.getMessage());
            } catch (Exception e) {
                getLogger().log(Level.WARNING, "io error {0}" ,e.getMessage());
            } finally {
                // Progress advances in finally, so failed addresses count toward it too.
                job.setProgress(job.getProgress() + jobProgressPerReq);
            }
        }
    }

    // Discover job will always report back with an empty array; the
    // discovered objects have already been added to the job.
    BINDiscoveryObject[] discoveryObjects = {};
    return discoveryObjects;
}

    /**
     * Submit a discovery job.
     */
    public BOrd doSubmitDiscoveryJob(BNDiscoveryPreferences preferences) {
        // Without a job service nothing is submitted and BOrd.NULL is returned.
        BJobService service = (BJobService)Sys.getService(BJobService.TYPE);
        if ( service == null ) return BOrd.NULL;

        // set new copy of preferences as prefs for new job
        setDiscoveryPreferences((BEmalyticsMpDeviceDiscoveryPreferences) preferences.newCopy());

        // create a discovery job and submit
        BNDiscoveryJob job = new BNDiscoveryJob(this);
        job.setDiscoveryPreferences(preferences);
        return service.submit(job, null);
    }

    /**
     * Support method used when flag 'useTxWorker' is set to true.  This
     * method will result in the coalesce worker thread being started upon
     * the first call.
     */
    public void postWrite(Runnable runnable) {
        if (getUseTxWorker()) {
            getTxWorker().post(runnable);
        } else {
            getAsync().post(runnable);
        }
    }

/* -- TX Methods --*/
    protected final Object requestLock = new Object();

    /**
     * Tx a request
     */
    protected EmalyticsMpMessage tx(EmalyticsMpRequest msg) throws L7ErrorException, IOException {
        EmalyticsMpMessage res = null;
        BEmalyticsMpCommConfig comConfig = getCommConfig();

        // Retry count and timeout are overwritten from the comm config on every tx, so values set
        // on the request beforehand are lost.
        msg.setRetryCount(comConfig.getRequestRetryCount());
        msg.setResponseTimeOut(comConfig.getResponseTimeout());

        try
        {
            // Any failure from sendRequest is rethrown as IOException with the original as cause.
            res = (EmalyticsMpMessage)comConfig.comm().sendRequest(msg);
        }
        catch (Exception err) {
            throw new IOException("tx failure: " + err.getMessage(), err);
        }

        if (res == null) {
            throw new IOException("no response");
        }

        if (res.isError()) {
            // The error code comes from param 1 of the error response.
            throw new L7ErrorException(res.getParam(1));
        }

        return res;
    }

    public EmalyticsMpMessage request(EmalyticsMpRequest msg) throws Exception {
        EmalyticsMpMessage mpRes = null;
        // txRetry + 1 attempts: the default 0 gives one attempt and 2 gives three.
        // Integer.MAX_VALUE overflows to a negative count, so no attempt is made and "unknown" is
        // thrown.
        int retries = getTxRetry() + 1;
        Exception err = null;

        synchronized(requestLock) {
            for (int i = 0; i < retries; i++) {
                try {
                    // The same request object is resent on each attempt.
                    mpRes = tx(msg); // will throw if error
                    return mpRes;
                }
                catch (Exception any) {
                    err = any;
                }
            }
        }
        throw (err == null)? new Exception("unknown") : err;
    }

    public EmalyticsMpMessage request(EmalyticsMpRequest msg, int expectedParamsCount) throws Exception {
        EmalyticsMpMessage mpRes = null;
        int retries = getTxRetry() + 1;
        Exception err = null;

        synchronized(requestLock) {
            for (int i = 0; i < retries; i++) {
                try {
                    mpRes = tx(msg); // will throw if error
                    // A wrong parameter count counts as a failed attempt and is retried like a
                    // transport error.
                    if (mpRes.paramsCount() != expectedParamsCount) {
                        throw new NoStackTraceException("invalid response: expected '" + expectedParamsCount + "' params");
                    }
                    return mpRes;
                }
                catch (Exception any) {
                    err = any;
                }
            }
        }
        throw (err == null)? new Exception("unknown") : err;
    }

    // Each request is retried on its own, and a failure does not stop the later ones. If any
    // request fails, the error of the last failing one is thrown and the successful responses are
    // discarded. An empty call returns an empty list.
    public List<EmalyticsMpMessage> request(EmalyticsMpRequest... msgs) throws Exception {
        List<EmalyticsMpMessage> responses = new ArrayList<>(msgs.length);
        EmalyticsMpMessage mpRes;
        int retries = getTxRetry() + 1;
        Exception err = null;

        synchronized(requestLock) {
            for (EmalyticsMpRequest req: msgs) {
                Exception reqErr = null;
                for (int i = 0; i < retries; i++) {
                    try {
                        mpRes = tx(req);
                        if (mpRes.paramsCount() != req.getExpectedParamsCount()) {
                            throw new NoStackTraceException("invalid response: expected '" + req.getExpectedParamsCount() + "' params");
                        }
                        responses.add(mpRes);
                        // stop retrying once the request succeeded
                        reqErr = null;
                        break;
                    }
                    catch (Exception any) {
                        reqErr = any;
                    }
                }
                if (reqErr != null) {
                    err = reqErr;
                }
            }
        }
        if (err != null) {
            throw err;
        }
        return responses;
    }
}
