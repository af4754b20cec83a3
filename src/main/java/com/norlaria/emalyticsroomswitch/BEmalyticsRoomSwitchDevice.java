/*
 * Models one networked room switch as a Niagara driver device. Its ping checks reachability,
 * licensing, hardware type and device state over the UIBP and UMP UDP ports, then runs a one-time
 * initialization that sends control flags, reads the page count and syncs the clock. The isReady
 * flag ties these steps together: resetInitialization clears it after a disable, a device request,
 * a switch id mismatch or an error, and the next ping initializes the device again. Incoming UMP
 * frames go through handleUMP and processPayload, which route each payload to the matching proxy
 * points. Outgoing actor real values and text writes are batched and sent as one UMP frame once
 * enough are queued or after a short quiet period.
 */
package com.norlaria.emalyticsroomswitch;

import com.norlaria.emalyticsroomswitch.comm.BEmalyticsRoomSwitchUIBPCommConfig;
import com.norlaria.emalyticsroomswitch.comm.BEmalyticsRoomSwitchUMPCommConfig;
import com.norlaria.emalyticsroomswitch.jobs.BEmalyticsRoomSwitchSyncJob;
import com.norlaria.emalyticsroomswitch.jobs.BEmalyticsRoomSwitchSyncJobPreferences;
import com.norlaria.emalyticsroomswitch.message.uibp.ECommands;
import com.norlaria.emalyticsroomswitch.message.uibp.EHWTypes;
import com.norlaria.emalyticsroomswitch.message.uibp.UIBPFrame;
import com.norlaria.emalyticsroomswitch.message.uibp.UIBPMessageFactory;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.GetInfo;
import com.norlaria.emalyticsroomswitch.message.ump.IMessage;
import com.norlaria.emalyticsroomswitch.message.ump.UMPFrame;
import com.norlaria.emalyticsroomswitch.message.ump.UMPMessageFactory;
import com.norlaria.emalyticsroomswitch.message.ump.payload.AGeneralMessage;
import com.norlaria.emalyticsroomswitch.message.ump.payload.AudioPlayLocal;
import com.norlaria.emalyticsroomswitch.message.ump.payload.AudioStop;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Control;
import com.norlaria.emalyticsroomswitch.message.ump.payload.DateTime;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EControlFlags;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EStateFlags;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EVariant;
import com.norlaria.emalyticsroomswitch.message.ump.payload.I2CIN2;
import com.norlaria.emalyticsroomswitch.message.ump.payload.PageCount;
import com.norlaria.emalyticsroomswitch.message.ump.payload.RealValue;
import com.norlaria.emalyticsroomswitch.message.ump.payload.State;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Text;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchAudioConfig;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchDeviceModes;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchDeviceNetworkConfig;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchIlluminations;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchLocks;
import com.norlaria.emalyticsroomswitch.misc.fw.BEmalyticsRoomSwitchFirmware;
import com.norlaria.emalyticsroomswitch.point.BEmalyticsRoomSwitchPointDeviceExt;
import com.norlaria.emalyticsroomswitch.point.BPointVariants;
import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExtActor;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.comm.NCommTimeoutException;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.poll.BINPollable;
import com.tridium.ndriver.poll.BNPollScheduler;
import com.tridium.ndriver.util.SfUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.io.BajaIOException;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The device component. Polling does no work here (doPoll is empty); state is kept current by
 * doPing and by frames fed into handleUMP. Each action declared below is carried out by the
 * matching doXxx method further down, following the Niagara action convention.
 */
@NiagaraType
@NiagaraProperties(
{
  // These annotations declare the slots whose constants and accessors appear in the generated
  // block below, so the two must stay in step. status overrides the inherited property so that the
  // manager shows it read-only.
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.ok",
    facets =
    {
      @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")
    },
    flags = 75,
    override = true),

  @NiagaraProperty(
    name = "pollFrequency",
    type = "BPollFrequency",
    defaultValue = "BPollFrequency.normal"),

  @NiagaraProperty(
    name = "points",
    type = "BEmalyticsRoomSwitchPointDeviceExt",
    defaultValue = "new BEmalyticsRoomSwitchPointDeviceExt()"),

  @NiagaraProperty(
    name = "SNR",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = 72,
    facets = @Facet(
      name = "SfUtil.KEY_MGR",
      value = "SfUtil.MGR_EDIT")),

  @NiagaraProperty(
    name = "networkConfig",
    type = "BEmalyticsRoomSwitchDeviceNetworkConfig",
    defaultValue = "new BEmalyticsRoomSwitchDeviceNetworkConfig()",
    flags = 64,
    facets = @Facet(
      name = "SfUtil.KEY_MGR",
      value = "SfUtil.MGR_EDIT")),

  @NiagaraProperty(
    name = "mode",
    type = "BEmalyticsRoomSwitchDeviceModes",
    defaultValue = "BEmalyticsRoomSwitchDeviceModes.unknown",
    flags = 65,
    facets = @Facet(
      name = "SfUtil.KEY_MGR",
      value = "SfUtil.MGR_EDIT_UNSEEN_READONLY")),

  @NiagaraProperty(
    name = "description",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    flags = 64,
    facets = @Facet(
      name = "SfUtil.KEY_MGR",
      value = "SfUtil.MGR_EDIT")),

  @NiagaraProperty(
    name = "switchId",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = 1,
    facets =
    {
      @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)"),
      @Facet(
        name = "BFacets.MIN",
        value = "0"),
      @Facet(
        name = "BFacets.MAX",
        value = "65535")
    }
  ),

  @NiagaraProperty(
    name = "designId",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    facets =
    {
      @Facet("SfUtil.incl(SfUtil.MGR_EDIT)"),
      @Facet(
        name = "BFacets.MIN",
        value = "0"),
      @Facet(
        name = "BFacets.MAX",
        value = "65535")
    }
  ),

  @NiagaraProperty(
    name = "pages",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = 73,
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)")
  ),

  @NiagaraProperty(
    name = "lock",
    type = "BEmalyticsRoomSwitchLocks",
    defaultValue = "BEmalyticsRoomSwitchLocks.DEFAULT",
    facets = @Facet(
      name = "SfUtil.KEY_MGR",
      value = "SfUtil.MGR_EDIT")),

  @NiagaraProperty(
    name = "illumination",
    type = "BEmalyticsRoomSwitchIlluminations",
    defaultValue = "BEmalyticsRoomSwitchIlluminations.DEFAULT",
    facets = @Facet(
      name = "SfUtil.KEY_MGR",
      value = "SfUtil.MGR_EDIT")),

  @NiagaraProperty(
    name = "filterChange",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    facets = @Facet(
      name = "SfUtil.KEY_MGR",
      value = "SfUtil.MGR_EDIT")
  ),

  @NiagaraProperty(
    name = "rotateScreen",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),

  @NiagaraProperty(
    name = "proximitySensorSensitivity",
    type = "BInteger",
    defaultValue = "BInteger.make(50)",
    facets =
    {
      @Facet("SfUtil.incl(SfUtil.MGR_EDIT)"),
      @Facet(
        name = "BFacets.UNITS",
        value = "BUnit.getUnit(\"percent\")"),
      @Facet(
        name = "BFacets.MIN",
        value = "-1"),
      @Facet(
        name = "BFacets.MAX",
        value = "100")
    }
  ),

  @NiagaraProperty(
    name = "screenSaver",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),

  @NiagaraProperty(
    name = "audioPlayPreferences",
    type = "BEmalyticsRoomSwitchAudioConfig",
    defaultValue = "new BEmalyticsRoomSwitchAudioConfig()"),

  @NiagaraProperty(
    name = "automaticTimeSync",
    type = "BBoolean",
    defaultValue = "BBoolean.TRUE",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  ),

  @NiagaraProperty(
    name = "program",
    type = "BEmalyticsRoomSwitchFirmware",
    defaultValue = "new BEmalyticsRoomSwitchFirmware()"),


  // hidden

  @NiagaraProperty(
    name = "readActorComponentValuesAtStartup",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    flags = 4),

  @NiagaraProperty(
    name = "writeActorComponentValuesAtStartup",
    type = "BBoolean",
    defaultValue = "BBoolean.TRUE",
    flags = 4),

  @NiagaraProperty(
    name = "validateActorComponentValueWrites",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    flags = 4),

  @NiagaraProperty(
    name = "resetButtonsOnPageChange",
    type = "BBoolean",
    defaultValue = "BBoolean.TRUE",
    flags = 4),

  @NiagaraProperty(
    name = "restartRequired",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    flags = 4),

  @NiagaraProperty(
    name = "timeSyncInterval",
    type = "BRelTime",
    defaultValue = "BRelTime.makeHours(12)",
    facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT)")
  )
})
@NiagaraActions(
{
  // Action declarations. timeSync runs through doTimeSync and also serves as the target of the
  // clock ticket that rescheduleTimeSync sets. submitSynchronizeJob returns the ord of the job it
  // submits, so a caller can follow that job's progress.
  @NiagaraAction(
    name = "timeSync",
    flags = 16
  ),

  @NiagaraAction(
    name = "readPageCount",
    flags = 256
  ),

  @NiagaraAction(
    name = "audioPlayLocal",
    flags = 256,
    parameterType = "BInteger",
    defaultValue = "BInteger.make(0)",
    facets =
    {
      @Facet(
        name = "BFacets.MIN",
        value = "0"),
      @Facet(
        name = "BFacets.MAX",
        value = "65535")
    }
  ),

  @NiagaraAction(
    name = "restartDevice",
    flags = 256
  ),

  @NiagaraAction(
    name = "audioStop",
    flags = 256,
    parameterType = "BBoolean",
    facets =
    {
      @Facet(
        name = "BFacets.TRUE_TEXT",
        value = "\"Stop All\""),
      @Facet(
        name = "BFacets.FALSE_TEXT",
        value = "\"Stop Normal\""),
    },
    defaultValue = "BBoolean.FALSE"
  ),

  @NiagaraAction(
    name = "submitSynchronizeJob",
    flags = 68,
    parameterType = "BEmalyticsRoomSwitchSyncJobPreferences",
    defaultValue = "new BEmalyticsRoomSwitchSyncJobPreferences()",
    returnType = "BOrd"
  ),
})
public class BEmalyticsRoomSwitchDevice
  extends BNDevice
  implements BINPollable
{
  /*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

  //region Property "status"

  /**
   * Slot for the <code>status</code> property.
   * If writable, use {@link #getStatus} or 
   * {@link #setStatus} to access this property's value.
   */
  public static final Property status = newProperty(75, BStatus.ok, SfUtil.incl("ed.ro"));

  //endregion Property "status"

  //region Property "pollFrequency"

  /**
   * Slot for the <code>pollFrequency</code> property.
   * If writable, use {@link #getPollFrequency} or 
   * {@link #setPollFrequency} to access this property's value.
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

  /**
   * Get the {@link BPollFrequency} of the <code>pollFrequency</code> property.
   * If writable, use {@link #getPollFrequency} or 
   * {@link #setPollFrequency} to access this property's value.
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  /**
   * Set the {@link BPollFrequency} of the <code>pollFrequency</code> property.
   * If writable, use {@link #getPollFrequency} or 
   * {@link #setPollFrequency} to access this property's value.
   */
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency,v,null); }

  //endregion Property "pollFrequency"

  //region Property "points"

  /**
   * Slot for the <code>points</code> property.
   * @see #getPoints
   * @see #setPoints
   */
  public static final Property points = newProperty(0, new BEmalyticsRoomSwitchPointDeviceExt(), null);
  // Container of every proxy point of this device. processPayload, handleState and the
  // initialization code look up points here by BPointVariants, and setControlFlags takes part of
  // its flag set from it.
  public BEmalyticsRoomSwitchPointDeviceExt getPoints() { return (BEmalyticsRoomSwitchPointDeviceExt)get(points); }

  /**
   * Set method for the <code>points</code> property.
   * @see #getPoints
   */
  public void setPoints(BEmalyticsRoomSwitchPointDeviceExt v) { set(points,v,null); }

  //endregion Property "points"

  //region Property "SNR"

  /**
   * Slot for the <code>SNR</code> property.
   * @see #getSNR
   * @see #setSNR
   */
  public static final Property SNR = newProperty(72, BInteger.make(0).getInt(), BFacets.make("Mgr","ed"));
  // The SNR is the device identifier used in every log and failure message of this class, for
  // example "device '<SNR>' will be re-initialized".
  public int getSNR() { return getInt(SNR); }

  /**
   * Set method for the <code>SNR</code> property.
   * @see #getSNR
   */
  public void setSNR(int v) { setInt(SNR,v,null); }

  //endregion Property "SNR"

  //region Property "networkConfig"

  /**
   * Slot for the <code>networkConfig</code> property.
   * @see #getNetworkConfig
   * @see #setNetworkConfig
   */
  public static final Property networkConfig = newProperty(64, new BEmalyticsRoomSwitchDeviceNetworkConfig(), BFacets.make("Mgr","ed"));
  // Holds the device IP address. doPing, doTimeSync and txAggregated build their target addresses
  // from it. doPing also requires its state to be valid before sending anything.
  public BEmalyticsRoomSwitchDeviceNetworkConfig getNetworkConfig() { return (BEmalyticsRoomSwitchDeviceNetworkConfig)get(networkConfig); }

  /**
   * Set method for the <code>networkConfig</code> property.
   * @see #getNetworkConfig
   */
  public void setNetworkConfig(BEmalyticsRoomSwitchDeviceNetworkConfig v) { set(networkConfig,v,null); }

  //endregion Property "networkConfig"

  //region Property "mode"

  /**
   * Slot for the <code>mode</code> property.
   * @see #getMode
   * @see #setMode
   */
  public static final Property mode = newProperty(65, BEmalyticsRoomSwitchDeviceModes.unknown, BFacets.make("Mgr","ed.un.ro"));
  // Read and written through getModeSafe and setModeSafe so that other threads see a consistent
  // value. doPing refreshes it from every GetInfo reply, and its ordinal decides whether the ping
  // goes on to the state check and initialization.
  public BEmalyticsRoomSwitchDeviceModes getMode() { return (BEmalyticsRoomSwitchDeviceModes)get(mode); }

  /**
   * Set method for the <code>mode</code> property.
   * @see #getMode
   */
  public void setMode(BEmalyticsRoomSwitchDeviceModes v) { set(mode,v,null); }

  //endregion Property "mode"

  //region Property "description"

  /**
   * Slot for the <code>description</code> property.
   * @see #getDescription
   * @see #setDescription
   */
  public static final Property description = newProperty(64, BString.DEFAULT, BFacets.make("Mgr","ed"));

  /**
   * Get the <code>description</code> property.
   * @see #description
   */
  public String getDescription() { return getString(description); }

  /**
   * Set the <code>description</code> property.
   * @see #description
   */
  public void setDescription(String v) { setString(description,v,null); }

  //endregion Property "description"

  //region Property "switchId"

  /**
   * Slot for the <code>switchId</code> property.
   * @see #getSwitchId
   * @see #setSwitchId
   */
  public static final Property switchId = newProperty(1, BInteger.make(0).getInt(), BFacets.make(BFacets.make(SfUtil.incl("ed.ro"), BFacets.make("min",0)),BFacets.make("max",65535)));
  // Must equal the switch id in the header of the State reply, or doPing fails with "switch id
  // mismatch" and resets initialization. txAggregated also writes it into every batched frame
  // header. Facets limit it to 0 to 65535.
  public int getSwitchId() { return getInt(switchId); }

  /**
   * Set method for the <code>switchId</code> property.
   * @see #getSwitchId
   */
  public void setSwitchId(int v) { setInt(switchId,v,null); }

  //endregion Property "switchId"

  //region Property "designId"

  /**
   * Slot for the <code>designId</code> property.
   * @see #getDesignId
   * @see #setDesignId
   */
  public static final Property designId = newProperty(0, BInteger.make(0).getInt(), BFacets.make(BFacets.make(SfUtil.incl("ed"), BFacets.make("min",0)),BFacets.make("max",65535)));
  // Written, with switchId, into the header of each aggregated UMP frame built by txAggregated.
  public int getDesignId() { return getInt(designId); }

  /**
   * Set method for the <code>designId</code> property.
   * @see #getDesignId
   */
  public void setDesignId(int v) { setInt(designId,v,null); }

  //endregion Property "designId"

  //region Property "pages"

  /**
   * Slot for the <code>pages</code> property.
   * @see #getPages
   * @see #setPages
   */
  public static final Property pages = newProperty(73, BInteger.make(0).getInt(), SfUtil.incl("ed.ro"));
  // Filled from a PageCount reply, either by doReadPageCount during initialization or when a
  // PAGE_COUNT payload arrives in processPayload.
  public int getPages() { return getInt(pages); }

  /**
   * Set method for the <code>pages</code> property.
   * @see #getPages
   */
  public void setPages(int v) { setInt(pages,v,null); }

  //endregion Property "pages"

  //region Property "lock"

  /**
   * Slot for the <code>lock</code> property.
   * @see #getLock
   * @see #setLock
   */
  public static final Property lock = newProperty(0, BEmalyticsRoomSwitchLocks.DEFAULT, BFacets.make("Mgr","ed"));
  // Wrapped into the Control message by setControlFlags. A change while the device is operational
  // resends the control flags at once, through changed.
  public BEmalyticsRoomSwitchLocks getLock() { return (BEmalyticsRoomSwitchLocks)get(lock); }

  /**
   * Set method for the <code>lock</code> property.
   * @see #getLock
   */
  public void setLock(BEmalyticsRoomSwitchLocks v) { set(lock,v,null); }

  //endregion Property "lock"

  //region Property "illumination"

  /**
   * Slot for the <code>illumination</code> property.
   * @see #getIllumination
   * @see #setIllumination
   */
  public static final Property illumination = newProperty(0, BEmalyticsRoomSwitchIlluminations.DEFAULT, BFacets.make("Mgr","ed"));
  // Sent with lock inside EControlFlags. Like lock, a change while operational triggers an
  // immediate control flag write.
  public BEmalyticsRoomSwitchIlluminations getIllumination() { return (BEmalyticsRoomSwitchIlluminations)get(illumination); }

  /**
   * Set method for the <code>illumination</code> property.
   * @see #getIllumination
   */
  public void setIllumination(BEmalyticsRoomSwitchIlluminations v) { set(illumination,v,null); }

  //endregion Property "illumination"

  //region Property "filterChange"

  /**
   * Slot for the <code>filterChange</code> property.
   * @see #getFilterChange
   * @see #setFilterChange
   */
  public static final Property filterChange = newProperty(0, BBoolean.FALSE.getBoolean(), BFacets.make("Mgr","ed"));
  // When true, setControlFlags adds FILTER_CHANGE to the flags it gathers from the points before
  // sending Control.
  public boolean getFilterChange() { return getBoolean(filterChange); }

  /**
   * Set method for the <code>filterChange</code> property.
   * @see #getFilterChange
   */
  public void setFilterChange(boolean v) { setBoolean(filterChange,v,null); }

  //endregion Property "filterChange"

  //region Property "rotateScreen"

  /**
   * Slot for the <code>rotateScreen</code> property.
   * @see #getRotateScreen
   * @see #setRotateScreen
   */
  public static final Property rotateScreen = newProperty(0, BBoolean.FALSE.getBoolean(), SfUtil.incl("ed"));
  // Not sent by itself. A change only sets restartRequired, so the new setting needs a device
  // restart to apply.
  public boolean getRotateScreen() { return getBoolean(rotateScreen); }

  /**
   * Set method for the <code>rotateScreen</code> property.
   * @see #getRotateScreen
   */
  public void setRotateScreen(boolean v) { setBoolean(rotateScreen,v,null); }

  //endregion Property "rotateScreen"

  //region Property "proximitySensorSensitivity"

  /**
   * Slot for the <code>proximitySensorSensitivity</code> property.
   * @see #getProximitySensorSensitivity
   * @see #setProximitySensorSensitivity
   */
  public static final Property proximitySensorSensitivity = newProperty(0, BInteger.make(50).getInt(), BFacets.make(BFacets.make(BFacets.make(SfUtil.incl("ed"), BFacets.make("units",BUnit.getUnit("percent"))),BFacets.make("min",-1)),BFacets.make("max",100)));
  // Facets allow -1 to 100 percent. The value is not sent anywhere in this class.
  public int getProximitySensorSensitivity() { return getInt(proximitySensorSensitivity); }

  /**
   * Set method for the <code>proximitySensorSensitivity</code> property.
   * @see #getProximitySensorSensitivity
   */
  public void setProximitySensorSensitivity(int v) { setInt(proximitySensorSensitivity,v,null); }

  //endregion Property "proximitySensorSensitivity"

  //region Property "screenSaver"

  /**
   * Slot for the <code>screenSaver</code> property.
   * @see #getScreenSaver
   * @see #setScreenSaver
   */
  public static final Property screenSaver = newProperty(0, BBoolean.FALSE.getBoolean(), SfUtil.incl("ed"));
  // Plain device setting. This class does not react to changes of it.
  public boolean getScreenSaver() { return getBoolean(screenSaver); }

  /**
   * Set method for the <code>screenSaver</code> property.
   * @see #getScreenSaver
   */
  public void setScreenSaver(boolean v) { setBoolean(screenSaver,v,null); }

  //endregion Property "screenSaver"

  //region Property "audioPlayPreferences"

  /**
   * Slot for the <code>audioPlayPreferences</code> property.
   * @see #getAudioPlayPreferences
   * @see #setAudioPlayPreferences
   */
  public static final Property audioPlayPreferences = newProperty(0, new BEmalyticsRoomSwitchAudioConfig(), null);
  // Supplies volume, ramp time, repeats, repeat delay, alarm and audio page for every
  // doAudioPlayLocal call. Only the audio index comes from the action argument.
  public BEmalyticsRoomSwitchAudioConfig getAudioPlayPreferences() { return (BEmalyticsRoomSwitchAudioConfig)get(audioPlayPreferences); }

  /**
   * Set method for the <code>audioPlayPreferences</code> property.
   * @see #getAudioPlayPreferences
   */
  public void setAudioPlayPreferences(BEmalyticsRoomSwitchAudioConfig v) { set(audioPlayPreferences,v,null); }

  //endregion Property "audioPlayPreferences"

  //region Property "automaticTimeSync"

  /**
   * Slot for the <code>automaticTimeSync</code> property.
   * @see #getAutomaticTimeSync
   * @see #setAutomaticTimeSync
   */
  public static final Property automaticTimeSync = newProperty(0, BBoolean.TRUE.getBoolean(), SfUtil.incl("ed"));
  // When false, rescheduleTimeSync cancels any pending ticket and does not set a new one.
  // Initialization still performs one time sync regardless, through doTimeSync.
  public boolean getAutomaticTimeSync() { return getBoolean(automaticTimeSync); }

  /**
   * Set method for the <code>automaticTimeSync</code> property.
   * @see #getAutomaticTimeSync
   */
  public void setAutomaticTimeSync(boolean v) { setBoolean(automaticTimeSync,v,null); }

  //endregion Property "automaticTimeSync"

  //region Property "program"

  /**
   * Slot for the <code>program</code> property.
   * @see #getProgram
   * @see #setProgram
   */
  public static final Property program = newProperty(0, new BEmalyticsRoomSwitchFirmware(), null);
  // Firmware handling. doPing passes each GetInfo reply to checkIfActive.
  public BEmalyticsRoomSwitchFirmware getProgram() { return (BEmalyticsRoomSwitchFirmware)get(program); }

  /**
   * Set method for the <code>program</code> property.
   * @see #getProgram
   */
  public void setProgram(BEmalyticsRoomSwitchFirmware v) { set(program,v,null); }

  //endregion Property "program"

  //region Property "readActorComponentValuesAtStartup"

  /**
   * Slot for the <code>readActorComponentValuesAtStartup</code> property.
   * @see #getReadActorComponentValuesAtStartup
   * @see #setReadActorComponentValuesAtStartup
   */
  public static final Property readActorComponentValuesAtStartup = newProperty(4, BBoolean.FALSE.getBoolean(), null);
  public boolean getReadActorComponentValuesAtStartup() { return getBoolean(readActorComponentValuesAtStartup); }

  /**
   * Set method for the <code>readActorComponentValuesAtStartup</code> property.
   * @see #getReadActorComponentValuesAtStartup
   */
  public void setReadActorComponentValuesAtStartup(boolean v) { setBoolean(readActorComponentValuesAtStartup,v,null); }

  //endregion Property "readActorComponentValuesAtStartup"

  //region Property "writeActorComponentValuesAtStartup"

  /**
   * Slot for the <code>writeActorComponentValuesAtStartup</code> property.
   * @see #getWriteActorComponentValuesAtStartup
   * @see #setWriteActorComponentValuesAtStartup
   */
  public static final Property writeActorComponentValuesAtStartup = newProperty(4, BBoolean.TRUE.getBoolean(), null);
  public boolean getWriteActorComponentValuesAtStartup() { return getBoolean(writeActorComponentValuesAtStartup); }

  /**
   * Set method for the <code>writeActorComponentValuesAtStartup</code> property.
   * @see #getWriteActorComponentValuesAtStartup
   */
  public void setWriteActorComponentValuesAtStartup(boolean v) { setBoolean(writeActorComponentValuesAtStartup,v,null); }

  //endregion Property "writeActorComponentValuesAtStartup"

  //region Property "validateActorComponentValueWrites"

  /**
   * Slot for the <code>validateActorComponentValueWrites</code> property.
   * @see #getValidateActorComponentValueWrites
   * @see #setValidateActorComponentValueWrites
   */
  public static final Property validateActorComponentValueWrites = newProperty(4, BBoolean.FALSE.getBoolean(), null);
  public boolean getValidateActorComponentValueWrites() { return getBoolean(validateActorComponentValueWrites); }

  /**
   * Set method for the <code>validateActorComponentValueWrites</code> property.
   * @see #getValidateActorComponentValueWrites
   */
  public void setValidateActorComponentValueWrites(boolean v) { setBoolean(validateActorComponentValueWrites,v,null); }

  //endregion Property "validateActorComponentValueWrites"

  //region Property "resetButtonsOnPageChange"

  /**
   * Slot for the <code>resetButtonsOnPageChange</code> property.
   * @see #getResetButtonsOnPageChange
   * @see #setResetButtonsOnPageChange
   */
  public static final Property resetButtonsOnPageChange = newProperty(4, BBoolean.TRUE.getBoolean(), null);
  // Hidden flag. When true, actor points get a resetButtons invocation on page index changes and
  // when another actor reports a value or event. resetButtons() also does nothing while it is
  // false.
  public boolean getResetButtonsOnPageChange() { return getBoolean(resetButtonsOnPageChange); }

  /**
   * Set method for the <code>resetButtonsOnPageChange</code> property.
   * @see #getResetButtonsOnPageChange
   */
  public void setResetButtonsOnPageChange(boolean v) { setBoolean(resetButtonsOnPageChange,v,null); }

  //endregion Property "resetButtonsOnPageChange"

  //region Property "restartRequired"

  /**
   * Slot for the <code>restartRequired</code> property.
   * @see #getRestartRequired
   * @see #setRestartRequired
   */
  public static final Property restartRequired = newProperty(4, BBoolean.FALSE.getBoolean(), null);
  // Set to true by changed when rotateScreen is edited. No code here clears it.
  public boolean getRestartRequired() { return getBoolean(restartRequired); }

  /**
   * Set method for the <code>restartRequired</code> property.
   * @see #getRestartRequired
   */
  public void setRestartRequired(boolean v) { setBoolean(restartRequired,v,null); }

  //endregion Property "restartRequired"

  //region Property "timeSyncInterval"

  /**
   * Slot for the <code>timeSyncInterval</code> property.
   * @see #getTimeSyncInterval
   * @see #setTimeSyncInterval
   */
  public static final Property timeSyncInterval = newProperty(0, BRelTime.makeHours(12), SfUtil.incl("ed"));
  // Delay between automatic time syncs, 12 hours by default. Each completed doTimeSync schedules
  // the next one this far ahead, so editing the value only takes effect through the reschedule in
  // changed.
  public BRelTime getTimeSyncInterval() { return (BRelTime)get(timeSyncInterval); }

  /**
   * Set method for the <code>timeSyncInterval</code> property.
   * @see #getTimeSyncInterval
   */
  public void setTimeSyncInterval(BRelTime v) { set(timeSyncInterval,v,null); }

  //endregion Property "timeSyncInterval"

  //region Action "timeSync"

  /**
   * Slot for the <code>timeSync</code> action.
   * @see #timeSync()
   */
  public static final Action timeSync = newAction(16, null);

  /**
   * Invoke the <code>timeSync</code> action.
   * @see #timeSync
   */
  public void timeSync() { invoke(timeSync, null, null); }

  //endregion Action "timeSync"

  //region Action "readPageCount"

  /**
   * Slot for the <code>readPageCount</code> action.
   * @see #readPageCount()
   */
  public static final Action readPageCount = newAction(256, null);

  /**
   * Invoke the <code>readPageCount</code> action.
   * @see #readPageCount
   */
  public void readPageCount() { invoke(readPageCount, null, null); }

  //endregion Action "readPageCount"

  //region Action "audioPlayLocal"

  /**
   * Slot for the <code>audioPlayLocal</code> action.
   * @see #audioPlayLocal(BInteger parameter)
   */
  public static final Action audioPlayLocal = newAction(256, BInteger.make(0), BFacets.make(BFacets.make("min",0),BFacets.make("max",65535)));

  /**
   * Invoke the <code>audioPlayLocal</code> action.
   * @see #audioPlayLocal
   */
  public void audioPlayLocal(BInteger parameter) { invoke(audioPlayLocal, parameter, null); }

  //endregion Action "audioPlayLocal"

  //region Action "restartDevice"

  /**
   * Slot for the <code>restartDevice</code> action.
   * @see #restartDevice()
   */
  public static final Action restartDevice = newAction(256, null);

  /**
   * Invoke the <code>restartDevice</code> action.
   * @see #restartDevice
   */
  public void restartDevice() { invoke(restartDevice, null, null); }

  //endregion Action "restartDevice"

  //region Action "audioStop"

  /**
   * Slot for the <code>audioStop</code> action.
   * @see #audioStop(BBoolean parameter)
   */
  public static final Action audioStop = newAction(256, BBoolean.FALSE, BFacets.make(BFacets.make("trueText","Stop All"),BFacets.make("falseText","Stop Normal")));

  /**
   * Invoke the <code>audioStop</code> action.
   * @see #audioStop
   */
  public void audioStop(BBoolean parameter) { invoke(audioStop, parameter, null); }

  //endregion Action "audioStop"

  //region Action "submitSynchronizeJob"

  /**
   * Slot for the <code>submitSynchronizeJob</code> action.
   * @see #submitSynchronizeJob(BEmalyticsRoomSwitchSyncJobPreferences parameter)
   */
  public static final Action submitSynchronizeJob = newAction(68, new BEmalyticsRoomSwitchSyncJobPreferences(), null);

  /**
   * Invoke the <code>submitSynchronizeJob</code> action.
   * @see #submitSynchronizeJob
   */
  public BOrd submitSynchronizeJob(BEmalyticsRoomSwitchSyncJobPreferences parameter) { return (BOrd)invoke(submitSynchronizeJob, parameter, null); }

  //endregion Action "submitSynchronizeJob"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  // Loaded once per class. getType returns it for every instance.
  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchDevice.class);

  //endregion Type

  /*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/

  private final ReentrantLock controlFlagsLock = new ReentrantLock();
  // True when the control flags last sent may differ from what the points and properties now ask
  // for. It is set by resetInitialization, by lock, illumination or filterChange edits, and by
  // doPing when a point flag is missing. setControlFlags clears it only when the write succeeds or
  // times out.
  private final AtomicBoolean controlFlagsDirty = new AtomicBoolean(false);
  // Last set of basic flags gathered by setControlFlags. It is changed only while controlFlagsLock
  // is held, except in resetInitialization, which clears it.
  private final Set<EControlFlags.EBasic> controlFlags = EnumSet.noneOf(EControlFlags.EBasic.class);

  // Serializes access to the mode property through getModeSafe and setModeSafe. The ping thread
  // writes mode while changed and other callers read it.
  private final ReentrantLock modeLock = new ReentrantLock();
  // True only after tryInitialize has finished without error. Cleared by resetInitialization
  // through compareAndSet, so exactly one caller performs each reset.
  private final AtomicBoolean isReady = new AtomicBoolean(false);
  // Remembers a successful checkIfLegit so that later pings skip the license check. Only
  // revokeLicense clears it.
  private final AtomicBoolean isLicensed = new AtomicBoolean(false);

  private static final int MS_IN_A_DAY = 86400000;

  // Reads mode under modeLock. Use this instead of getMode where another thread may be writing it.
  public BEmalyticsRoomSwitchDeviceModes getModeSafe()
  {
    modeLock.lock();
    try
    {
      return getMode();
    } finally
    {
      modeLock.unlock();
    }
  }

  // Writes mode under modeLock. doPing calls it with the mode reported by GetInfo.
  public void setModeSafe(BEmalyticsRoomSwitchDeviceModes mode)
  {
    modeLock.lock();
    try
    {
      setMode(mode);
    } finally
    {
      modeLock.unlock();
    }
  }

  // Asks the device for its page count and stores it in pages. Any communication error propagates,
  // and tryInitialize turns it into an initialization failure.
  public void doReadPageCount()
    throws Exception
  {
    setPages(getEmalyticsRoomSwitchNetwork().query(this, PageCount.class).getPages());
  }

  // Sends a restart request through the network. The false argument's meaning is defined by
  // sendRestart on the network.
  public void doRestartDevice()
    throws Exception
  {
    getEmalyticsRoomSwitchNetwork().sendRestart(this, false);
  }

  // Guards timeSyncTicket so that concurrent reschedules from changed and doTimeSync never leave
  // two tickets running.
  private final Object timeSyncTicketLock = new Object();
  private Clock.Ticket timeSyncTicket;

  // Keeps at most one pending timeSync invocation. The old ticket is cancelled first, then a new
  // one is scheduled for timeSyncInterval from now, but only when automaticTimeSync is on. Because
  // doTimeSync calls this after each sync, the syncs repeat: with the 12 hour default, a sync at
  // 08:00 schedules the next for 20:00.
  public void rescheduleTimeSync()
  {
    synchronized (timeSyncTicketLock)
    {
      if (timeSyncTicket != null)
      {
        timeSyncTicket.cancel();
        timeSyncTicket = null;
      }

      if (getAutomaticTimeSync())
        timeSyncTicket = Clock.schedule(this, getTimeSyncInterval(), timeSync, null);
    }
  }

  // Performs the network's time sync for this device's address, then schedules the next automatic
  // run. If the sync throws, no reschedule happens here, so the repeating chain continues only
  // after some later reschedule.
  public void doTimeSync()
    throws Exception
  {
    getEmalyticsRoomSwitchNetwork().enforcedTimeSync(getNetworkConfig().getAddress());
    rescheduleTimeSync();
  }

  // Plays the local audio entry given by the action argument (0 to 65535 per facets), with every
  // other play parameter taken from audioPlayPreferences. The send does not read any reply.
  public void doAudioPlayLocal(BInteger audioIndex)
    throws Exception
  {
    BEmalyticsRoomSwitchAudioConfig pref = getAudioPlayPreferences();
    AudioPlayLocal audioPlayLocal = new AudioPlayLocal(audioIndex.getInt(),
      pref.getVolume(),
      pref.getIncrementVolumeTimeMillis(),
      pref.getRepeats(),
      pref.getRepeatDelayMillis(),
      pref.getAlarm(),
      pref.getAudioPage());

    getEmalyticsRoomSwitchNetwork().umpTx(this, audioPlayLocal, false);
  }

  // Stops audio. The boolean argument is passed straight into AudioStop, where true is labelled
  // "Stop All" and false "Stop Normal" in the action facets.
  public void doAudioStop(BBoolean stopAlarm)
    throws Exception
  {
    getEmalyticsRoomSwitchNetwork().umpTx(this, new AudioStop(stopAlarm.getBoolean()), false);
  }

  @Override
  public Type getNetworkType()
  {
    return BEmalyticsRoomSwitchNetwork.TYPE;
  }

  // On start the device always needs a fresh initialization, so the ready state is cleared before
  // an immediate ping. A disabled device waits to be enabled, which changed handles by subscribing
  // it to the poll scheduler.
  @Override
  public void started()
    throws Exception
  {
    resetInitialization();

    if (getEnabled())
      doPing();
  }

  // Debounce timer for pending real values. It is replaced on every aggregate call and cancelled
  // on stop or disable, always while aggregateRVLock is held.
  Timer rvTimeout;

  // Cancels both batching timers and discards any queued real values and texts without sending
  // them, so no TimerTask fires after the device stops.
  @Override
  public void stopped()
    throws Exception
  {
    synchronized (aggregateRVLock)
    {
      if (rvTimeout != null)
      {
        rvTimeout.cancel();
        rvTimeout.purge();
        rvTimeout = null;
      }

      actorIdToRV.clear();
    }

    synchronized (aggregateTXLock)
    {
      if (txtTimeout != null)
      {
        txtTimeout.cancel();
        txtTimeout.purge();
        txtTimeout = null;
      }

      textRequests.clear();
    }
  }

  // Sends a State request, waits for the reply and processes it through handleUMP. A missing reply
  // raises the network's no-response exception.
  public void readState()
    throws BajaIOException
  {
    handleUMP(getEmalyticsRoomSwitchNetwork().umpTx(this, new State(), true));
  }

  // Same request and reply path as readState, for the I2CIN2 message. The reply payloads are
  // routed by processPayload, most likely to sensor points through handleSensors.
  public void readIN2()
    throws BajaIOException
  {
    handleUMP(getEmalyticsRoomSwitchNetwork().umpTx(this, new I2CIN2(), true));
  }

  // Forces the next ping to run the license check again and drops the ready state, so a device
  // that is licensed again also goes through full initialization.
  public void revokeLicense()
  {
    isLicensed.set(false);
    resetInitialization();
  }

  // One initialization pass, in this order: control flags, page count, time sync. Each step throws
  // an exception that names the SNR and the step, and doPing catches it to fail the ping. The lock
  // is taken first so that the ping's dirty check and changed cannot write flags at the same time.
  protected void tryInitialize()
    throws Exception
  {
    controlFlagsLock.lock();
    try
    {
      setControlFlags();
    } finally
    {
      controlFlagsLock.unlock();
    }

    try
    {
      doReadPageCount();
    } catch (Exception e)
    {
      throw new Exception(getSNR() + " failed to query page count", e);
    }

    try
    {
      doTimeSync();
    } catch (Exception e)
    {
      throw new Exception(getSNR() + " failed to perform time sync", e);
    }
  }

  // Rebuilds controlFlags from the point flags plus FILTER_CHANGE when filterChange is set, sends
  // them with lock and illumination as a Control message, and handles the reply. Callers must hold
  // controlFlagsLock. For example, points asking for {A} with filterChange true sends {A,
  // FILTER_CHANGE}.
  private void setControlFlags() throws ControlFlagsException
  {
    try
    {
      // Cleared and refilled rather than added to, so that flags no longer requested by any point
      // are dropped from the next write.
      controlFlags.clear();
      controlFlags.addAll(getPoints().getControlFlags());

      if (getFilterChange())
        controlFlags.add(EControlFlags.EBasic.FILTER_CHANGE);

      handleUMP(getEmalyticsRoomSwitchNetwork().umpTx(this, new Control((new EControlFlags(controlFlags, BEmalyticsRoomSwitchLocks.valueOf(getLock()), BEmalyticsRoomSwitchIlluminations.valueOf(getIllumination())))), true));
    } catch (BajaIOException e)
    {
      // A timeout leaves the method normally and clears the dirty flag, as if the write had
      // succeeded. Any other I/O error throws before the dirty flag is cleared, so it remains set.
      if (!(e.getCause() instanceof NCommTimeoutException)) // a missing response is tolerated
        throw new ControlFlagsException("control flags update failed");
    }

    // Reached only on success or timeout. It marks the current flags as sent.
    controlFlagsDirty.set(false);
  }

  // Main health and initialization cycle. The steps, in order: check the configuration, check the
  // license once, run a UIBP GetInfo with a 450 timeout, check the hardware type and record the
  // mode, then, only when the mode's ordinal is 2, run a UMP State check, initialize if not ready,
  // or else resend any control flags that became dirty.
  @Override
  public void doPing()
  {
    // An invalid address makes every request pointless, so the ping fails before any network
    // traffic.
    if (!getNetworkConfig().getState().isValid())
    {
      pingFail("invalid network configuration");
      return;
    }

    // The license check runs only until it first succeeds. An exception marks a configuration
    // fault rather than a ping failure and ends this ping.
    if (!isLicensed.get())
    {
      try
      {
        if (!getEmalyticsRoomSwitchNetwork().checkIfLegit(this))
        {
          pingFail("not reachable");
          return;
        }

        isLicensed.set(true);
        configOk();
      } catch (Exception e)
      {
        getLogger().finest("license issue for " + getSNR());
        configFail(e.getMessage());
        return;
      }
    }

    try
    {
      // UIBP information request to the device address on the UIBP port. The reply carries the
      // hardware type and mode used below.
      UIBPFrame response = getEmalyticsRoomSwitchNetwork().uibpTx(UIBPMessageFactory.newRequest(new BIpAddress(getNetworkConfig().getAddress(), BEmalyticsRoomSwitchUIBPCommConfig.UIBP_UDP_PORT), ECommands.BLC_GET_INFO), true, 450);
      if (response == null || response.getPayload() == null)
      {
        pingFail("not reachable");
        return;
      }

      GetInfo info = (GetInfo) response.getPayload();
      // Any other hardware type fails the ping without resetting initialization.
      if (info.getHWType() != EHWTypes.ULUX_SWITCH)
      {
        pingFail("not supported device type");
        return;
      }

      // Mode is refreshed on every successful GetInfo, and getProgram then checks the same reply.
      setModeSafe(BEmalyticsRoomSwitchDeviceModes.valueOf(info.getMode()));
      getProgram().checkIfActive(info);
    } catch (Exception e)
    {
      // Any error between sending GetInfo and storing the mode, including a failed payload cast,
      // also clears the ready state, so the device initializes again once it answers.
      pingFail("failed to query device information");
      resetInitialization();
      return;
    }

    // In any mode other than ordinal 2 the device counts as reachable but skips the state check
    // and initialization. Its ready state is left as it is.
    if (getModeSafe().getOrdinal() != 2)
    {
      pingOk();
      return;
    }

    try
    {
      // State request with a 600 timeout and one retry. A null frame or a frame without a STATE
      // payload throws into the catch below, which ignores it.
      UMPFrame rxFrame = getEmalyticsRoomSwitchNetwork().umpTx(this, new State(), 600, 1, true);
      if (rxFrame == null)
        throw BEmalyticsRoomSwitchNetwork.NO_RESPONSE_EXCEPTION;

      IMessage payload = rxFrame.getPayload(EVariant.ID_STATE);
      if (payload == null)
        throw BEmalyticsRoomSwitchNetwork.NO_RESPONSE_EXCEPTION;

      // A reply from a switch with another id means the configured switchId does not match the
      // device at this address. The ping fails and the device is marked for re-initialization.
      if (getSwitchId() != rxFrame.getHeader().getSwitchId())
      {
        pingFail("switch id mismatch");
        resetInitialization();
        return;
      } else
      {
        Set<EStateFlags> stateFlags = ((State) payload).getFlags();
        // An empty flag set is treated like INTERNAL_ERROR: the ping fails and initialization is
        // reset.
        if (stateFlags.isEmpty() || stateFlags.contains(EStateFlags.INTERNAL_ERROR))
        {
          pingFail("internal device error");
          resetInitialization();
          return;
        }
      }
    } catch (Exception e)
    {
      // a failed state check does not fail the ping
    }

    // First successful state check since the last reset: initialize, mark ready, and only then let
    // every actor point run its initial operation. Any failure here fails the ping and clears
    // readiness again, so the next ping retries the whole sequence.
    if (!isReady.get())
    {
      try
      {
        tryInitialize();
        isReady.set(true);
        getPoints().findAll(BPointVariants.actor).ifPresent(list -> list.forEach(ext -> ((BEmalyticsRoomSwitchProxyExtActor) ext).runInitialOperation()));
      } catch (Exception e)
      {
        pingFail("initialization failed");
        getLogger().severe(e.getMessage());
        resetInitialization();
        return;
      }

      pingOk();
    }
    else if (controlFlagsLock.tryLock())
    {
      try
      {
        // Sets dirty only when it is currently false and some flag a point now asks for is missing
        // from the last sent set, so an existing true value is never lost. Example: sent {A, B},
        // points want {A, C}, so dirty becomes true and the flags are resent. Points wanting only
        // {A} do not trigger a resend by themselves.
        controlFlagsDirty.compareAndSet(false, !controlFlags.containsAll(getPoints().getControlFlags()));
        if (controlFlagsDirty.get())
          setControlFlags();
      } catch (ControlFlagsException e)
      {
        // A failed write is only logged at finest. controlFlagsDirty stays true, so the next ping
        // tries again.
        getLogger().finest(e.getMessage());
        return;
      } finally
      {
        controlFlagsLock.unlock();
      }
    }
  }

  @Override
  public void doPoll()
  {
  }

  // Downcast of the parent network. It assumes the device always sits under a
  // BEmalyticsRoomSwitchNetwork, as getNetworkType declares.
  public final BEmalyticsRoomSwitchNetwork getEmalyticsRoomSwitchNetwork()
  {
    return (BEmalyticsRoomSwitchNetwork) getNetwork();
  }

  // Reacts to slot edits. A status change to disabled, or while the mode's ordinal is 1, drops
  // readiness even when the component is not running. Further handling needs the component to be
  // running.
  @Override
  public void changed(Property property, Context context)
  {
    if (property == status && (getStatus().isDisabled() || getModeSafe().getOrdinal() == 1))
      resetInitialization();

    if (!isRunning())
      return;

    // Lock, illumination or filter edits are pushed at once only when the device is fully
    // operational. Otherwise they fall through, match none of the branches below, and are picked
    // up by setControlFlags at the next initialization.
    if (isOperational())
    {
      if (property == lock
        || property == illumination
        || property == filterChange)
      {
        // Dirty is set before the write so that a failed write leaves it true, and the next ping
        // retries.
        controlFlagsDirty.set(true);
        controlFlagsLock.lock();
        try
        {
          setControlFlags();
        } catch (ControlFlagsException e)
        {
          return;
        } finally
        {
          controlFlagsLock.unlock();
        }

        return;
      }
    }

    if (property == rotateScreen)
    {
      setRestartRequired(true);
    } else if (property == enabled)
    {
      // Enabling adds the device to the network poll scheduler, and disabling removes it and
      // discards queued real values. Queued texts are not discarded here; only stopped clears
      // them.
      BNPollScheduler pollScheduler = getEmalyticsRoomSwitchNetwork().getPollScheduler();
      if (getEnabled())
      {
        pollScheduler.subscribe(this);
      } else
      {
        pollScheduler.unsubscribe(this);
        synchronized (aggregateRVLock)
        {
          if (rvTimeout != null)
          {
            rvTimeout.cancel();
            rvTimeout.purge();
            rvTimeout = null;
          }

          actorIdToRV.clear();
        }
      }
    } else if (property == automaticTimeSync || property == timeSyncInterval)
      rescheduleTimeSync();
  }

  // Processes every payload of a reply or unsolicited frame. While the device is down, faulted or
  // not ready, only the first STATE payload is handled, the loop stops there, and all other
  // payloads are skipped. This lets init and error requests in a state report still reach
  // handleState before initialization.
  void handleUMP(UMPFrame frame)
    throws BajaIOException
  {
    // A null frame means the request got no reply. Throwing lets readState, readIN2 and
    // setControlFlags report it like any other I/O error.
    if (frame == null)
      throw BEmalyticsRoomSwitchNetwork.NO_RESPONSE_EXCEPTION;

    List<IMessage> payloads = frame.getPayloads();
    for (IMessage payload : payloads)
    {
      EVariant type = payload.getType();

      if (isDown() || isFault() || !isReady())
      {
        if (type == EVariant.ID_STATE)
        {
          processPayload(payload, payload.getType());
          break;
        }
        else
          continue;
      }
      else
        processPayload(payload, payload.getType());
    }
  }

  // Dispatches one payload by variant to device properties or proxy points. Variants without their
  // own case are treated as sensor readings.
  private void processPayload(IMessage payload, EVariant type)
  {
    switch (type)
    {
      case ID_ID_LIST:
        //not used
        break;

      case ID_STATE:
        handleState((State) payload);
        break;

      case ID_PAGE_COUNT:
        setPages(((PageCount) payload).getPages());
        break;

      // Value, edit value, real value and event payloads all carry an actor id. The actor with
      // that id receives the payload; every other actor gets a button reset when
      // resetButtonsOnPageChange is set.
      case ID_VALUE:
      case ID_EDIT_VALUE:
      case ID_REAL_VALUE:
      case ID_EVENT:
        int eventActorID = ((AGeneralMessage) payload).getActorID();

        getPoints().forEachPoint(ext ->
        {
          BPointVariants var = ext.getVariant();
          if (var == BPointVariants.actor)
          {
            BEmalyticsRoomSwitchProxyExtActor actorExt = (BEmalyticsRoomSwitchProxyExtActor) ext;
            if (actorExt.getActorId() == eventActorID)
              actorExt.onUnsolicited(payload);
            else if (getResetButtonsOnPageChange())
              actorExt.invoke(BEmalyticsRoomSwitchProxyExtActor.resetButtons, null, null);
          }
        });
        break;

      // A Control payload from the device asks for re-initialization. The ping fail, log entry and
      // new ping happen only when this call actually cleared readiness, so repeated requests
      // during one cycle trigger a single re-initialization.
      case ID_CONTROL:
        String err = "device '" + getSNR() + "' requested re-initialization";
        if (resetInitialization())
        {
          pingFail(err);
          getLogger().info(err);
          ping();
        }
        break;

      // Page index change: actors reset their buttons if configured, and page points take the new
      // index from the payload.
      case ID_PAGE_INDEX:
        getPoints().forEachPoint(ext ->
        {
          BPointVariants var = ext.getVariant();
          if (var == BPointVariants.actor && getResetButtonsOnPageChange())
            ext.invoke(BEmalyticsRoomSwitchProxyExtActor.resetButtons, null, null);
          else if (var == BPointVariants.page)
            ext.onUnsolicited(payload);
        });
        break;

      case ID_AUDIO_VOLUME:
        getPoints().findAll(BPointVariants.volume).ifPresent(points -> points.forEach(point -> point.onUnsolicited(payload)));
        break;

      // Remaining variants map one to one to a point variant through BPointVariants.valueOf in
      // handleSensors.
      default:
        handleSensors(type, payload);
        break;
    }
  }

  // Resets buttons on every actor point without checking resetButtonsOnPageChange, unlike
  // resetButtons further down.
  public void performResetButtons()
  {
    getPoints().findAll(BPointVariants.actor).ifPresent(list -> list.forEach(actorExt -> actorExt.invoke(BEmalyticsRoomSwitchProxyExtActor.resetButtons, null, null)));
  }

  // Returns true only for the caller that moves readiness from true to false. That caller resets
  // each actor's initial operation and marks the control flags for a full resend, ignoring any
  // Throwable from an actor. When the device was not ready, nothing changes and false is returned.
  public boolean resetInitialization()
  {
    if (isReady.compareAndSet(true, false))
    {
      getLogger().info("device '" + getSNR() + "' will be re-initialized");
      getPoints().findAll(BPointVariants.actor).ifPresent(list -> list.forEach(ext ->
      {
        try
        {
          ((BEmalyticsRoomSwitchProxyExtActor) ext).resetInitialOperation();
        } catch (Throwable ignore)
        {
        }
      }));

      // Dirty plus an empty set makes the next flags check resend everything.
      controlFlagsDirty.set(true);
      controlFlags.clear();

      return true;
    } else
      return false;
  }

  // Applies a State payload. INTERNAL_ERROR sets a configuration fault and stops before any point
  // is updated. A time request and an init request each trigger their action before the status
  // points are refreshed.
  private void handleState(State payload)
  {
    Set<EStateFlags> stateFlags = payload.getFlags();
    if (stateFlags.contains(EStateFlags.INTERNAL_ERROR))
    {
      configFail("internal device error");
      return;
    }
    if (stateFlags.contains(EStateFlags.TIME_REQUEST))
      doUMPTimeSync();

    // Unlike the Control payload case, this always fails the ping and pings again, even when
    // resetInitialization finds the device already not ready.
    if (stateFlags.contains(EStateFlags.INIT_REQUEST))
    {
      String err = "device '" + getSNR() + "' requested re-initialization";
      pingFail(err);
      getLogger().info(err);
      resetInitialization();
      ping();
    }

    BEmalyticsRoomSwitchPointDeviceExt pointsExt = getPoints();
    pointsExt.findAll(BPointVariants.introOn).ifPresent(points -> points.forEach(point -> point.readOk(new BStatusBoolean(stateFlags.contains(EStateFlags.INTRO_ACTIVE)))));
    pointsExt.findAll(BPointVariants.displayOn).ifPresent(points -> points.forEach(point -> point.readOk(new BStatusBoolean(stateFlags.contains(EStateFlags.DISPLAY_ACTIVE)))));
    pointsExt.findAll(BPointVariants.audioOn).ifPresent(points -> points.forEach(point -> point.readOk(new BStatusBoolean(stateFlags.contains(EStateFlags.AUDIO_ACTIVE)))));
    pointsExt.findAll(BPointVariants.proximity).ifPresent(points -> points.forEach(point -> point.readOk(new BStatusBoolean(stateFlags.contains(EStateFlags.PROXIMITY_SENSOR)))));
    // The motion detector value comes from I2C_MOTION_SENSOR, and its status is ok only when
    // I2C_MOTION_DETECTOR_VALID is also set, otherwise fault.
    pointsExt.findAll(BPointVariants.motionDetector).ifPresent(points -> points.forEach(point -> point.readOk(new BStatusBoolean(stateFlags.contains(EStateFlags.I2C_MOTION_SENSOR), stateFlags.contains(EStateFlags.I2C_MOTION_DETECTOR_VALID) ? BStatus.ok : BStatus.fault))));
  }

  // Answers a device time request with a DateTime message on the network's async executor, so the
  // frame handling thread is not blocked by the send. The send runs inside a privileged action.
  // Errors in scheduling or sending are only logged.
  private void doUMPTimeSync()
  {
    try
    {
      if (isDisabled())
        return;

      getEmalyticsRoomSwitchNetwork().postAsync(() ->
      {
        Void v = AccessController.doPrivileged(new PrivilegedAction<Void>()
        {
          @Override
          public Void run()
          {
            // Checked again inside the task because the device may be disabled between posting and
            // running.
            if (isDisabled())
              return null;

            try
            {
              getEmalyticsRoomSwitchNetwork().umpTx(BEmalyticsRoomSwitchDevice.this, new DateTime(), false);
            } catch (Exception e)
            {
              getLogger().severe("failed to send time sync request, " + e.getMessage());
            }

            return null;
          }
        });
      });
    } catch (Exception e)
    {
      getLogger().severe("failed to schedule time sync request, " + e.getMessage());
    }
  }

  // Sends the payload to every point whose variant matches the payload's variant. When no such
  // points exist, findAll yields nothing and the payload is dropped.
  private void handleSensors(EVariant payloadType, IMessage payload)
  {
    getPoints().findAll(BPointVariants.valueOf(payloadType)).ifPresent(points -> points.forEach(point -> point.onUnsolicited(payload)));
  }

  // Creates a sync job with the given preferences for this device and returns the ord of the
  // submitted job.
  public BOrd doSubmitSynchronizeJob(BEmalyticsRoomSwitchSyncJobPreferences pref)
  {
    return new BEmalyticsRoomSwitchSyncJob(this, pref).submit(null);
  }

  // True only when the component is running, not down, disabled or faulted, and initialized.
  // changed uses it to decide whether control flag edits are sent at once.
  public boolean isOperational()
  {
    return isRunning() && !isDown() && !isDisabled() && !isFault() && isReady();
  }

  public boolean isReady()
  {
    return isReady.get();
  }

  // Resets buttons on every actor point when resetButtonsOnPageChange is set. Each invocation is
  // separate, so one failing actor is logged with its id and does not stop the others.
  public void resetButtons()
  {
    if (getResetButtonsOnPageChange())
    {
      getPoints().findAll(BPointVariants.actor).ifPresent(points -> points.forEach(point ->
      {
        try
        {
          point.doInvoke(BEmalyticsRoomSwitchProxyExtActor.resetButtons, null, null);
        } catch (Exception t)
        {
          getLogger().warning("failed to invoke actor '" + ((BEmalyticsRoomSwitchProxyExtActor) point).getActorId() + "' buttons reset, " + t.getMessage());
        }
      }));
    }
  }

  // Guards actorIdToRV and rvTimeout. The timer task takes the same lock only to copy and clear
  // the map, then sends outside it.
  final Object aggregateRVLock = new Object();
  // Keyed by actor id, so a newer value for the same actor replaces an unsent older one and each
  // frame carries at most one value per actor.
  final Map<Integer, RealValue> actorIdToRV = new HashMap<>();

  // Batches real value writes. Each call restarts a 60 ms timer. Reaching 10 distinct actors sends
  // the batch at once, otherwise it is sent after 60 ms with no new value. Example: nine actors
  // within 60 ms go out together 60 ms after the last one. A tenth sends all ten immediately, and
  // the restarted timer then finds an empty map and sends nothing.
  public void aggregate(int actorId, RealValue rv)
  {
    synchronized (aggregateRVLock)
    {
      if (rvTimeout != null)
      {
        rvTimeout.cancel();
        rvTimeout.purge();
        rvTimeout = null;
      }

      actorIdToRV.put(actorId, rv);
      if (actorIdToRV.size() >= 10)
      {
        ArrayList<IMessage> rvList = new ArrayList<>(actorIdToRV.values());
        actorIdToRV.clear();

        txAggregated(rvList);
      }

      rvTimeout = new Timer();
      rvTimeout.schedule(new TimerTask()
      {
        @Override
        public void run()
        {
          ArrayList<IMessage> rvList;
          synchronized (aggregateRVLock)
          {
            rvList = new ArrayList<>(actorIdToRV.values());
            actorIdToRV.clear();
          }

          txAggregated(rvList);
        }
      }, 60);
    }
  }

  final Object aggregateTXLock = new Object();
  final List<Text> textRequests = new ArrayList<>();

  // Same batching for text writes, with a threshold of 7 and a 65 ms quiet period. Being a list,
  // it keeps duplicate or repeated texts in arrival order instead of merging them.
  public void aggregate(Text text)
  {
    synchronized (aggregateTXLock)
    {
      if (txtTimeout != null)
      {
        txtTimeout.cancel();
        txtTimeout.purge();
        txtTimeout = null;
      }

      textRequests.add(text);
      if (textRequests.size() >= 7)
      {
        ArrayList<IMessage> rvList = new ArrayList<IMessage>(textRequests);
        textRequests.clear();

        txAggregated(rvList);
      }

      txtTimeout = new Timer();
      txtTimeout.schedule(new TimerTask()
      {
        @Override
        public void run()
        {
          ArrayList<IMessage> list;
          synchronized (aggregateTXLock)
          {
            list = new ArrayList<>(textRequests);
            textRequests.clear();
          }

          txAggregated(list);
        }
      }, 65);
    }
  }

  // Debounce timer for pending texts, handled only while aggregateTXLock is held.
  Timer txtTimeout;

  // Builds one UMP request frame to the device's UMP port with the network's default timeout,
  // retries and next package id, stamps switchId and designId, appends each payload in order, and
  // sends it without using the reply. An empty or null list sends nothing. I/O errors are logged
  // only while the device is enabled.
  private void txAggregated(List<IMessage> payloads)
  {
    if (payloads == null || payloads.isEmpty())
      return;

    try
    {
      BEmalyticsRoomSwitchNetwork net = getEmalyticsRoomSwitchNetwork();
      UMPFrame txFrame = UMPMessageFactory.newEmptyRequest(new BIpAddress(getNetworkConfig().getAddress(), BEmalyticsRoomSwitchUMPCommConfig.UMP_UDP_PORT), false);
      txFrame.setResponseTimeOut(net.getDefaultRequestTimeout());
      txFrame.setRetryCount(net.getDefaultRequestRetries());

      txFrame.getHeader().setPkgId(net.getNextPkgId());
      txFrame.getHeader().setSwitchId(getSwitchId());
      txFrame.getHeader().setDesignId(getDesignId());

      for (IMessage payload : payloads)
        txFrame.addPayload(payload);

      net.umpTx(txFrame, false);
    } catch (BajaIOException e)
    {
      if (!isDisabled())
        getLogger().warning("failed to write aggregated requests, device '" + getSNR() + "'. " + e.getMessage());
    }
  }

  // Thrown by setControlFlags when a control flag write fails for any reason other than a timeout.
  // Callers log it or return, leaving the flags marked dirty.
  public static class ControlFlagsException
    extends Exception
  {
    private static final long serialVersionUID = -2751841676971230496L;

    public ControlFlagsException(String message)
    {
      super(message);
    }
  }
}
