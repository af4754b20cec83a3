/*
 * Binds a Niagara control point to one channel of a device reached over CoAP. Values are read
 * either by a CoAP observation, whose notifications arrive in onLoad and onError, or by the
 * doPollImpl hook, and writes are posted to the network as asynchronous requests. Subscribing
 * registers the extension with the network's poll scheduler, and each poll then starts the
 * observation or polls. The coapClient and observeRelation fields keep a live observation between
 * polls; they are dropped on unsubscribe, on error, or when the status turns disabled or down. The
 * readConfig and writeConfig actions address the channel's "/cfg" resource, and helper methods
 * copy units and true/false text between that configuration and the point's facets.
 */
package com.norlaria.emalyticscatanio.point;

import com.google.protobuf.InvalidProtocolBufferException;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoDevice;
import com.norlaria.emalyticscatanio.BEmalyticsCatanIoNetwork;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoWriteAsyncRequest;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoChType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.point.BNProxyExt;
import com.tridium.ndriver.poll.BINPollable;
import com.tridium.ndriver.util.SfUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BIWritablePoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.enums.BPriorityLevel;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapHandler;
import org.eclipse.californium.core.CoapObserveRelation;
import org.eclipse.californium.core.CoapResponse;





/**
 * Slot declarations for the type; the static Property and Action fields and accessors below mirror
 * these annotations, so the two must change together.
 */
@NiagaraType
@NiagaraProperty(
  name = "channel",
  type = "int",
  defaultValue = "0",
  facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
)
@NiagaraProperty(
  name = "ioName",
  type = "String",
  defaultValue = "",
  facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
)
@NiagaraProperty(
  name = "ioEnabled",
  type = "boolean",
  defaultValue = "true",
  facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
)
@NiagaraProperty(
  name = "localSetupEnabled",
  type = "boolean",
  defaultValue = "false",
  facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_UNSEEN")
)
@NiagaraProperty(
  name = "pollFrequency",
  type = "BPollFrequency",
  defaultValue = "BPollFrequency.normal",
  flags = Flags.HIDDEN
)
@NiagaraProperty(
  name = "useCov",
  type = "boolean",
  defaultValue = "true",
  flags = Flags.HIDDEN
)
@NiagaraProperty(
  name = "overrideEnabled",
  type = "boolean",
  defaultValue = "true",
  facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_UNSEEN")
)
@NiagaraProperty(
  name = "overrideCancelable",
  type = "boolean",
  defaultValue = "false",
  facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_UNSEEN")
)
@NiagaraProperty(
  name = "chType",
  type = "BEmalyticsCatanIoChType",
  defaultValue = "BEmalyticsCatanIoChType.DEFAULT",
  flags = Flags.HIDDEN | Flags.READONLY
)
@NiagaraProperty(
  name = "writeCfgOnStart",
  type = "boolean",
  defaultValue = "false",
  flags = Flags.HIDDEN | Flags.TRANSIENT
)
@NiagaraAction(
  name = "cancelOverride"
)
@NiagaraAction(
  name = "readConfig"
)
@NiagaraAction(
  name = "writeConfig"
)
public class BEmalyticsCatanIoProxyExt
  extends BNProxyExt
  implements BINPollable, CoapHandler
{

  
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);

  
  public static final Property enabled = newProperty(0, true, SfUtil.incl("ed.un"));

  
  public static final Property conversion = newProperty(0, BDefaultProxyConversion.DEFAULT, BFacets.make(BFacets.make(BFacets.make("fieldEditor", "driver:ProxyConversionFE"), BFacets.make("uxFieldEditor", "driver:ProxyConversionEditor")), SfUtil.incl("ed.un")));

  
  // Last segment of the channel URI; changing it while subscribed in observation mode restarts the
  // subscription (see changed).
  public static final Property channel = newProperty(0, 0, BFacets.make("Mgr", "ed"));
  
  public int getChannel() { return getInt(channel); }
  
  public void setChannel(int v) { setInt(channel, v, null); }

  
  // One of the five properties listed in isLbConfig whose edits schedule a delayed config write to
  // the device.
  public static final Property ioName = newProperty(0, "", BFacets.make("Mgr", "ed"));
  
  public String getIoName() { return getString(ioName); }
  
  public void setIoName(String v) { setString(ioName, v, null); }

  
  public static final Property ioEnabled = newProperty(0, true, BFacets.make("Mgr", "ed"));
  
  public boolean getIoEnabled() { return getBoolean(ioEnabled); }
  
  public void setIoEnabled(boolean v) { setBoolean(ioEnabled, v, null); }

  
  public static final Property localSetupEnabled = newProperty(0, false, BFacets.make("Mgr", "ed.un"));
  
  public boolean getLocalSetupEnabled() { return getBoolean(localSetupEnabled); }
  
  public void setLocalSetupEnabled(boolean v) { setBoolean(localSetupEnabled, v, null); }

  
  public static final Property pollFrequency = newProperty(Flags.HIDDEN, BPollFrequency.normal, null);
  
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  
  // Chooses between CoAP observation and doPollImpl in doPoll; toggling it while subscribed
  // restarts the subscription.
  public static final Property useCov = newProperty(Flags.HIDDEN, true, null);
  
  public boolean getUseCov() { return getBoolean(useCov); }
  
  public void setUseCov(boolean v) { setBoolean(useCov, v, null); }

  
  public static final Property overrideEnabled = newProperty(0, true, BFacets.make("Mgr", "ed.un"));
  
  public boolean getOverrideEnabled() { return getBoolean(overrideEnabled); }
  
  public void setOverrideEnabled(boolean v) { setBoolean(overrideEnabled, v, null); }

  
  public static final Property overrideCancelable = newProperty(0, false, BFacets.make("Mgr", "ed.un"));
  
  public boolean getOverrideCancelable() { return getBoolean(overrideCancelable); }
  
  public void setOverrideCancelable(boolean v) { setBoolean(overrideCancelable, v, null); }

  
  public static final Property chType = newProperty(Flags.HIDDEN | Flags.READONLY, BEmalyticsCatanIoChType.DEFAULT, null);
  
  public BEmalyticsCatanIoChType getChType() { return (BEmalyticsCatanIoChType)get(chType); }
  
  public void setChType(BEmalyticsCatanIoChType v) { set(chType, v, null); }

  
  // One-shot transient flag consumed by started(); it is cleared there whether or not a config
  // write ran.
  public static final Property writeCfgOnStart = newProperty(Flags.HIDDEN | Flags.TRANSIENT, false, null);
  
  public boolean getWriteCfgOnStart() { return getBoolean(writeCfgOnStart); }
  
  public void setWriteCfgOnStart(boolean v) { setBoolean(writeCfgOnStart, v, null); }

  
  // Handler doCancelOverride has an empty body in this class.
  public static final Action cancelOverride = newAction(0, null);
  
  public void cancelOverride() { invoke(cancelOverride, null, null); }

  
  public static final Action readConfig = newAction(0, null);
  
  public void readConfig() { invoke(readConfig, null, null); }

  
  // Besides manual invocation, this action is fired by the ticket that scheduleWriteConfig sets.
  public static final Action writeConfig = newAction(0, null);
  
  public void writeConfig() { invoke(writeConfig, null, null); }

  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoProxyExt.class);


public final BEmalyticsCatanIoNetwork getEmalyticsCatanIoNetwork()
{
return (BEmalyticsCatanIoNetwork)getNetwork();
}


public final BEmalyticsCatanIoDevice getBEmalyticsCatanIoDevice()
{
return (BEmalyticsCatanIoDevice)DrUtil.getParent(this, BEmalyticsCatanIoDevice.TYPE);
}

public final BEmalyticsCatanIoPointDeviceExt getEmalyticsCatanIoPointDeviceExt()
{
return (BEmalyticsCatanIoPointDeviceExt)getDeviceExt();
}

public BReadWriteMode getMode() { return BReadWriteMode.readonly; }


protected Logger getLogger()
{
return getEmalyticsCatanIoNetwork().getLogger();
}

// Only writable parent points are written. True means the request was queued on the network, not
// that the device accepted it. A failure to post is logged, marked with writeFail and returns
// false. Non-writable points return false without touching the status.
public boolean write(Context cx)
{
if (getParentPoint().isWritablePoint())
{
BStatusValue out = getWriteValue();

BEmalyticsCatanIoNetwork network = getEmalyticsCatanIoNetwork();
try
{
network.postAsync(new EmalyticsCatanIoWriteAsyncRequest(this, out));
return true;
}
catch (Exception e)
{
network.log().severe("Could not post write for " + getParentPoint().getDisplayName(null));
writeFail("postWriteFail: " + e);
return false;
}
}
return false;
}

public void doWrite(BStatusValue out)
{

}

// Built from the device URI, the channel-type segment and the channel number: a device URI "D",
// segment "ai" and channel 3 give "D/ai/3". With getChTypeUri returning "" as in this class, the
// result is "D//3".
public String getUri()
{
return getBEmalyticsCatanIoDevice().getUri() + "/" + getChTypeUri() + "/" + getChannel();
}

// For the example above this is "D/ai/3/cfg", the resource read by doReadConfig.
public String getCfgUri()
{
return getUri() + "/cfg";
}


@Override
public void started()
{
// The pending write runs only when the network allows config writes on property change and the
// extension is operational.
if (getEmalyticsCatanIoNetwork().getWriteConfigOnPropertyChange()
&& !isUnoperational()
&& getWriteCfgOnStart())
writeConfig();
// Cleared unconditionally so that a later restart does not repeat the start-up write.
setWriteCfgOnStart(false);

if(getEmalyticsCatanIoNetwork().getSyncFacets())
syncToFacets();
}

@Override
public void changed(Property p, Context cx)
{
// The base class handles the change first; the driver-specific reactions below then run only while
// the component is running.
super.changed(p, cx);

if (!isRunning())
return;

// Unsubscribing cancels any observation through stopObservation(true), and resubscribing lets the
// next doPoll pick the new mode.
if (p == useCov && getParentPoint().isSubscribed())
{
readUnsubscribed(cx);
readSubscribed(cx);
}

// The observation is tied to the old URI, so it is cancelled and rebuilt for the new channel; in
// polling mode nothing is held open.
if (p == channel && getParentPoint().isSubscribed() && getUseCov())
{
readUnsubscribed(cx);
readSubscribed(cx);
}


// Changes made with a null context, such as those from the generated setters above, fail this
// instanceof test and do not schedule a config write.
if (cx instanceof BasicContext)
if (isLbConfig(p))
scheduleWriteConfig();

// The device is treated as unreachable, so the relation is dropped locally without sending a
// cancel.
if (p == status && (getStatus().isDisabled() || getStatus().isDown()))
stopObservation(false);
}

    boolean isLbConfig(Property p)
    {
        return  p == localSetupEnabled ||
                p == ioName ||
                p == ioEnabled ||
                p == overrideEnabled ||
                p == overrideCancelable;
    }

// Debounces config writes: each qualifying change cancels the pending ticket and schedules
// writeConfig 500 ms later. Edits at 0, 200 and 400 ms therefore produce one write at about 900
// ms.
protected void scheduleWriteConfig()
{
if (getEmalyticsCatanIoNetwork().getWriteConfigOnPropertyChange() && !isUnoperational())
{
if (writeConfigTicket != null)
writeConfigTicket.cancel();
writeConfigTicket = Clock.schedule(this, BRelTime.make(500), writeConfig, null);
}
}

// Polling path used when useCov is false; it has an empty body in this class.
public void doPollImpl()
{
}

// Called by the poll scheduler for each subscribed proxy. In observation mode, startObservation
// does nothing once a relation exists, so repeated polls only re-establish an observation that has
// been dropped.
public void doPoll()
{
if (getUseCov())
startObservation();
else
{
if (getLogger().isLoggable(Level.FINER))
getLogger().finer("Poll point " + getParent().getName());
doPollImpl();
}
}


public void startObservation ()
{
// The client is created lazily from the URI current at that moment and reused until
// stopObservation or a failed start discards it.
if (coapClient == null)
coapClient= new CoapClient(getUri());

if (observeRelation == null)
try
{
// Blocks until the first response and registers this object as handler, so that notifications
// reach onLoad and onError.
observeRelation = coapClient.observeAndWait(this);


// A null or cancelled relation means no observation was set up; the field stays null so that the
// next poll retries.
if (observeRelation == null || observeRelation.isCanceled())
observeRelation = null;
else
{
if (getLogger().isLoggable(Level.FINE))
getLogger().fine("Start point observation of " + getParent().getName());
}
}
catch (Exception e)
{
// Marks the read as failed and discards the client, so the next poll builds a fresh one from the
// current URI.
readFail("Error starting Observation :" + e.getMessage());
coapClient.shutdown();
coapClient = null;
}
}

// With true, a cancel is sent to the device before the relation is forgotten; with false the
// relation is only forgotten locally. In both cases the client is shut down and nulled.
private void stopObservation (boolean cancelObservation)
{
if (observeRelation != null)
{
if (cancelObservation)
{
observeRelation.proactiveCancel();

if (getLogger().isLoggable(Level.FINE))
getLogger().fine("Stop point observation of " + getParent().getName());

try
{
// Short pause between sending the cancel and shutting the client down below; any interruption is
// ignored.
Thread.sleep(20);
}
catch (Exception e)
{
}
}

observeRelation = null;
}
if (coapClient != null)
{
coapClient.shutdown();
coapClient = null;
}
}

// Payload-decoding hook with an empty body here; its declared exception lets onLoad turn malformed
// protobuf data into a read fault.
void onIncomingObserverPayload(byte[] respPayloadEncoded) throws InvalidProtocolBufferException
{
}


    // Runs for each observation notification. Success codes pass the raw payload to
    // onIncomingObserverPayload, and other codes fail the read with the response code. Only
    // InvalidProtocolBufferException is caught here.
    public void onLoad(CoapResponse resp)
    {
        // The payload is formatted only when FINEST logging is enabled.
        if (getLogger().isLoggable(Level.FINEST))
            getLogger().finest("Rcvd notification by " + getParent().getName() + ": " + resp.getCode() + BEmalyticsCatanIoNetwork.payloadToString(resp.getPayload()));

        if (resp.isSuccess())
        {
            try
            {
                onIncomingObserverPayload(resp.getPayload());
            }
            catch (InvalidProtocolBufferException e)
            {
                readFail("Received notification with invalid payload " + e.getMessage());
            }
        }
        else
            readFail("Received notification with error " + resp.getCode().toString());
    }

    // Marks the read as failed and forgets the relation without sending a cancel; because
    // observeRelation is then null, the next poll tries to observe again.
    public void onError()
    {
        readFail("Observation interrupted");
        stopObservation(false);
    }

@Override
public void readSubscribed(Context cx)
{
// Only registers with the poll scheduler; any observation starts on the first doPoll, not here.
BEmalyticsCatanIoNetwork network = getEmalyticsCatanIoNetwork();
if (network != null)
{
network.getPollScheduler().subscribe(this);
if (network.getLogger().isLoggable(Level.INFO))
network.getLogger().info("Sub <" + getBEmalyticsCatanIoDevice().getDisplayName(null) + "." + getParentPoint().getDisplayName(null) + ">");
}
}

@Override
public void readUnsubscribed(Context cx)
{
BEmalyticsCatanIoNetwork network = getEmalyticsCatanIoNetwork();
if (network != null)
{
network.getPollScheduler().unsubscribe(this);
if (network.getLogger().isLoggable(Level.INFO))
network.getLogger().info("Unsub <" + getBEmalyticsCatanIoDevice().getDisplayName(null) + "." + getParentPoint().getDisplayName(null) + ">");
}

// Runs even when no network is found, so a live observation is always cancelled on unsubscribe.
stopObservation(true);
}



public Type getDeviceExtType()
{
return BEmalyticsCatanIoPointDeviceExt.TYPE;
}

// These type checks depend on the class of the parent point's current out status value, not on any
// property of this extension.
public boolean isBoolean()
{
return getParentPoint().getOutStatusValue() instanceof BStatusBoolean;
}

public boolean isNumeric()
{
return getParentPoint().getOutStatusValue() instanceof BStatusNumeric;
}

public boolean isString()
{
return getParentPoint().getOutStatusValue() instanceof BStatusString;
}

public boolean isEnum()
{
return getParentPoint().getOutStatusValue() instanceof BStatusEnum;
}

// Default value in this class.
public BEmalyticsCatanIoIoType getIoType()
{
return BEmalyticsCatanIoIoType.ioTypeUnspecified;
}

// Returns an empty channel-type segment in this class, which leaves an empty path segment in
// getUri.
public String getChTypeUri()
{
return "";
}



// Config-parsing hook with an empty body here; doReadConfig catches whatever it throws.
void updateConfigProperties(byte[] respPayloadEncoded) throws Exception
{
}


<T> void keepOnlyOneChild(Class<T> cls)
{
// Keeps the first child in getChildren order and removes the rest: with three children, indices 1
// and 2 are removed. Each child is cast to BComplex before removal.
T[] children = getChildren(cls);

for (int i=1; i<children.length; ++i)
remove((BComplex)children[i]);
}

// Any value not listed, including unrecognised ones, maps to ok.
static BStatus getNiagaraStatus(EmalyticsCatanIoShared.PointStatus protoStatus)
{
switch(protoStatus)
{
case STATUS_OVERRIDDEN:
return BStatus.overridden;

case STATUS_DISABLED:
return BStatus.disabled;

case STATUS_FAILURE:
return BStatus.fault;

default:
return BStatus.ok;
}
}


private boolean checkSyncFacets()
{
// Facet sync is allowed when the parent point has no parent of its own, or when the network's
// syncFacets flag is set.
return (getParent() != null && getParent().getParent() == null)
|| getEmalyticsCatanIoNetwork().getSyncFacets();
}

// Boolean points keep units on this extension's "counterVal" slot, and other points keep them on
// the point's own facets. The old units key is removed first, so a symbol that matches no unit
// leaves the facet without units.
void setUnitToFacet(String unit)
{
if (!checkSyncFacets())
return;

BControlPoint point = getParentPoint();

if(point == null)
return;

Slot slot = null;

if (point instanceof BBooleanPoint)
{
slot = getSlot("counterVal");
if (slot != null)
setFacets(slot, BFacets.makeRemove(getSlotFacets(slot), "units"));
}
else
point.setFacets(BFacets.makeRemove(point.getFacets(), "units"));

for (UnitDatabase.Quantity q : UnitDatabase.getDefault().getQuantities())
for (BUnit u : q.getUnits())
if (u.getSymbol().equals(unit))
{
if (point instanceof BBooleanPoint)
{
if (slot != null)
setFacets(slot, BFacets.make(getSlotFacets(slot), BFacets.make("units", u)));
}
else
point.setFacets(BFacets.make(point.getFacets(), BFacets.make("units", u)));
// Stops at the first unit, in database order, whose symbol equals the text, so a symbol shared by
// several units resolves to the first one found.
return;
}

}

// Mirrors the unit logic: boolean points hold the text on the point's facets, and others hold it
// on the "diVal" slot. An empty text only removes the key.
void setFalseTrueTextToFacet(boolean trueText, String text)
{
if (!checkSyncFacets())
return;

BControlPoint point = getParentPoint();

if(point == null)
return;

if (point instanceof BBooleanPoint)
{
point.setFacets(BFacets.makeRemove(point.getFacets(), trueText ? "trueText" : "falseText"));
if (!text.isEmpty())
point.setFacets(BFacets.make(point.getFacets(), BFacets.make(trueText ? "trueText" : "falseText", text)));
}
else
{
Slot slot = getSlot("diVal");
if (slot != null)
{
setFacets(slot, BFacets.makeRemove(getSlotFacets(slot), trueText ? "trueText" : "falseText"));
if (!text.isEmpty())
setFacets(slot, BFacets.make(getSlotFacets(slot), BFacets.make(trueText ? "trueText" : "falseText", text)));
}
}
}

// Returns "" when there is no parent point, when the "counterVal" slot is missing for a boolean
// point, or when no units are set.
String getUnitFromFacet()
{
BControlPoint point = getParentPoint();

if (point != null)
{
if (!(point instanceof BBooleanPoint))
return point.getFacets().gets("units", "");

Slot slot = getSlot("counterVal");
if (slot != null)
return getSlotFacets(slot).gets("units", "");
}

return "";
}

// Returns "" when the point, the "diVal" slot or the key is missing.
String getFalseTrueTextFromFacet(boolean trueText)
{
BControlPoint point = getParentPoint();

if (point != null)
{
if (point instanceof BBooleanPoint)
return point.getFacets().gets(trueText ? "trueText" : "falseText", "");

Slot slot = getSlot("diVal");
if (slot != null)
return getSlotFacets(slot).gets(trueText ? "trueText" : "falseText", "");
}

return "";
}

// Called from started when the network's syncFacets flag is set; it has an empty body in this
// class.
public void syncToFacets()
{
}


// First finds the status of the writable's active input. With no active level it stays ok. At the
// fallback level it comes from the fallback value of numeric and boolean writables, and stays ok
// for other types. At any other level it comes from that level's input. The checks below then run
// in a fixed order.
public EmalyticsCatanIoShared.IoErrorCode getVirtErrorCodeFromStatus(BStatus writeStatus) {
BStatus inStatus = BStatus.ok;

BComplex c = getParent();
if (c instanceof BIWritablePoint)
{
BIWritablePoint w = (BIWritablePoint)c;
BPriorityLevel l = w.getActiveLevel();

if (l != BPriorityLevel.none)
{
if (l == BPriorityLevel.fallback)
{
if (c instanceof BNumericWritable)
inStatus = ((BNumericWritable)c).getFallback().getStatus();

if (c instanceof BBooleanWritable)
inStatus = ((BBooleanWritable)c).getFallback().getStatus();
}
else
inStatus = w.getInStatusValue(w.getActiveLevel()).getStatus();
}
}

// Order sets priority: a write status that is both down and null gives ERR_VIRT_DOWN. An alarm on
// the active input is reported only when the write status is not disabled, fault, down or stale.
if (writeStatus.isDisabled())
return EmalyticsCatanIoShared.IoErrorCode.ERR_VIRT_DISABLED;

if (writeStatus.isFault())
return EmalyticsCatanIoShared.IoErrorCode.ERR_VIRT_FAULT;

if (writeStatus.isDown())
return EmalyticsCatanIoShared.IoErrorCode.ERR_VIRT_DOWN;

if (writeStatus.isStale())
return EmalyticsCatanIoShared.IoErrorCode.ERR_VIRT_STALE;

if (inStatus.isAlarm())
return EmalyticsCatanIoShared.IoErrorCode.ERR_VIRT_ALARM;

if (writeStatus.isNull())
return EmalyticsCatanIoShared.IoErrorCode.ERR_VIRT_NULL;
return EmalyticsCatanIoShared.IoErrorCode.ERR_OK;
}

public void updatePoint(BStatusValue newValue, EmalyticsCatanIoShared.IoErrorCode newErrorCode)
{
// Only a fault status goes down this path; any other status is passed to readOk unchanged.
if (newValue.getStatus() == BStatus.fault)
{
// 50: virtual null
if (newErrorCode.getNumber() == 50)
newValue.setStatus(BStatus.makeNull(newValue.getStatus(), true));

// The value is stored even on fault, and readFail then records the failure with the error code's
// text.
setReadValue(newValue);

readFail(getErrorText(newErrorCode.getNumber()));
}
else
readOk(newValue);
}

// Code 0 gives an empty string, and unlisted codes give a generic text: 7 returns "Unknown error:
// 7".
public static String getErrorText(int err)
{
switch (err)
{
case 0:
return "";
case 5:
return "Periphery error";
case 10:
return "Resistance too high";
case 11:
return "Temperature too high";
case 12:
return "Input voltage too high";
case 13:
return "Input current too high or shunt resistor too high";
case 14:
return "Output voltage too high";
case 15:
return "Upper fault level exceeded";
case 20:
return "Temperature too low";
case 21:
return "Negative input voltage";
case 22:
return "Input current too small";
case 23:
return "Negative input current";
case 24:
return "Negative input current or sensor not connected";
case 25:
return "Output voltage too small";
case 26:
return "Lower fault level undercut";
case 30:
return "Sensor not connected";
case 31:
return "Load resistance too high for valid voltage level";
case 40:
return "Output overload";
case 50:
return "Virtual null";
case 51:
return "Virtual in alarm";
case 52:
return "Virtual stale";
case 53:
return "Virtual down";
case 54:
return "Virtual in fault";
case 55:
return "Virtual disabled";
}
return "Unknown error: " + err;
}

public void doCancelOverride()
{

}

// Performs a synchronous GET on the cfg URI and hands the raw bytes to updateConfigProperties. Any
// failure is only logged as a warning and does not change the point's status.
public void doReadConfig()
{
if (getLogger().isLoggable(Level.FINE))
getLogger().fine("Read point config of " + getParent().getName());

try
{
byte[] resp = getEmalyticsCatanIoNetwork().sendCoapGet(getCfgUri());
updateConfigProperties(resp);
}
catch (Exception e)
{
getLogger().warning("Could not read config " + getParent().getDisplayName(null) + " " + e.getMessage());
}
}

// Target of the writeConfig action and of the debounced ticket; it has an empty body in this
// class.
public void doWriteConfig()
{
}

// Pending debounced config write; only scheduleWriteConfig sets or cancels it.
private Clock.Ticket writeConfigTicket = null;

// Bound to the URI at creation time; it is null whenever no observation client is held.
protected CoapClient coapClient;

// Non-null only while an observation is active; startObservation uses this to avoid observing
// twice.
protected CoapObserveRelation observeRelation;
}
