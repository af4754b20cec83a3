/*
 * Represents one remote I/O module as a platform device component and talks to it with
 * protobuf-encoded messages over CoAP. The device's address becomes an IP address and a base CoAP
 * uri. That uri is built in started() and rebuilt when the address changes, and every request
 * (ping, identify, reboot, firmware upload, config and pin writes) is sent through the parent
 * network to a path under it. doPing reads status on every call. While the shared pingInfo flag is
 * set, it also rereads identity and firmware information, and every command that changes the
 * device sets that flag again. Config moves both ways: edits to four properties schedule a delayed
 * write, and each write or read reply is copied back into the same properties with a null context,
 * so the copy does not trigger another write.
 */
package com.norlaria.emalyticscatanio;

import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDor;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoSys;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointDeviceExt;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointDiscoveryLeaf;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointFolder;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExt;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExtAi;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExtAo;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExtAv;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExtCounter;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExtCounterf;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExtDi;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExtDif;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExtDo;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExtDor;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExtDv;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoChType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoLanguage;
import com.norlaria.emalyticscatanio.util.StringUtil;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.util.SfUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Registers the component type with the platform. The properties and actions declared in the
 * annotations below match the Property and Action fields and accessor methods further down in the
 * class.
 */
@NiagaraType(
  )

@NiagaraProperties({
  // Of the properties declared here, only localSetupEnabled, language, devName and
  // timeoutToFailureState are sent to the device by doWriteDevConfig and copied back by
  // updateConfigProperties. The model, serial, MAC and GTIN fields are filled only by doPing. The
  // firmware fields are filled only by doCheckFwUpdate.
  @NiagaraProperty(
    name = "pollFrequency",
    type = "BPollFrequency",
    defaultValue = "BPollFrequency.normal"
  ),
  @NiagaraProperty(
    name = "points",
    type = "BEmalyticsCatanIoPointDeviceExt",
    defaultValue = "new BEmalyticsCatanIoPointDeviceExt()"
  ),
  @NiagaraProperty(
    name = "modelName",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
  ),
  @NiagaraProperty(
    name = "modelNumber",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
  ),
  @NiagaraProperty(
    name = "modelRevision",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
  ),
  @NiagaraProperty(
    name = "hardwareRevision",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
  ),
  @NiagaraProperty(
    name = "address",
    type = "int",
    defaultValue = "0",
    flags = 64,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
  ),
  @NiagaraProperty(
    name = "devName",
    type = "String",
    defaultValue = "",
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
  ),
  @NiagaraProperty(
    name = "serialNumber",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "\"\"")
  ),
  @NiagaraProperty(
    name = "macId",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
  ),
  @NiagaraProperty(
    name = "gTin",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
  ),
  @NiagaraProperty(
    name = "knxSerialNumber",
    type = "String",
    defaultValue = "",
    flags = 5
  ),
  @NiagaraProperty(
    name = "firmware",
    type = "String",
    defaultValue = "",
    flags = 3,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "\"\"")
  ),
  @NiagaraProperty(
    name = "displayFirmware",
    type = "String",
    defaultValue = "",
    flags = 3,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "\"\"")
  ),
  @NiagaraProperty(
    name = "firmwarePath",
    type = "BOrd",
    defaultValue = "BOrd.DEFAULT",
    flags = 4
  ),
  @NiagaraProperty(
    name = "displayFirmwarePath",
    type = "BOrd",
    defaultValue = "BOrd.DEFAULT",
    flags = 4
  ),
  @NiagaraProperty(
    name = "localSetupEnabled",
    type = "boolean",
    defaultValue = "false",
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
  ),
  @NiagaraProperty(
    name = "language",
    type = "BEmalyticsCatanIoLanguage",
    defaultValue = "BEmalyticsCatanIoLanguage.DEFAULT",
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
  ),
  @NiagaraProperty(
    name = "pointsInFailure",
    type = "int",
    defaultValue = "0",
    flags = 3,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
  ),
  @NiagaraProperty(
    name = "pointsOverridden",
    type = "int",
    defaultValue = "0",
    flags = 3,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
  ),
  @NiagaraProperty(
    name = "displayConnected",
    type = "boolean",
    defaultValue = "false",
    flags = 3,
    facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN")
  ),
  @NiagaraProperty(
    name = "timeoutToFailureState",
    type = "int",
    defaultValue = "900",
    facets = {
      @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"second\")"),
      @Facet(name = "BFacets.MIN", value = "1"),
      @Facet(name = "BFacets.MAX", value = "86400")
    }
  ),
  @NiagaraProperty(
    name = "writeCfgOnStart",
    type = "boolean",
    defaultValue = "false",
    flags = 6
  ),
  @NiagaraProperty(
    name = "selectedForJob",
    type = "boolean",
    defaultValue = "false",
    flags = 6
  )
})

@NiagaraActions({
  // Each action declared here runs the matching do<Name> method below. writeDevConfig is also the
  // action that scheduleWriteConfig fires after its delay, and that started() invokes when
  // writeCfgOnStart is set.
  @NiagaraAction(
    name = "identify"
  ),
  @NiagaraAction(
    name = "stopIdentify"
  ),
  @NiagaraAction(
    name = "readConfig"
  ),
  @NiagaraAction(
    name = "writeDevConfig",
    flags = 4
  ),
  @NiagaraAction(
    name = "writeConfig"
  ),
  @NiagaraAction(
    name = "checkFwUpdate",
    flags = 4
  ),
  @NiagaraAction(
    name = "resetToFactoryDefault"
  ),
  @NiagaraAction(
    name = "writeDisplayOverridePin",
    parameterType = "BString",
    defaultValue = "BString.make(\"42\")"
  ),
  @NiagaraAction(
    name = "writeDisplaySetupPin",
    parameterType = "BString",
    defaultValue = "BString.make(\"42\")"
  ),
  @NiagaraAction(
    name = "resetDisplayPins"
  )
})
public class BEmalyticsCatanIoDevice
  extends BNDevice
{

  // Gives the network type this device must belong to; isParentLegal below also accepts a device
  // folder as the parent.
  public Type getNetworkType()
  {
    return BEmalyticsCatanIoNetwork.TYPE;
  }

  // Uses the network's logger, so all devices under one network share one logger and its level.
  // This requires the device to sit under a network, because getEmalyticsCatanIoNetwork casts
  // getNetwork() to the network type.
  public Logger getLogger() {
    BEmalyticsCatanIoNetwork net = getEmalyticsCatanIoNetwork();
    return net.getLogger();
  }

  @Override
  public void started() throws Exception {
    // The base class start runs first. The uri built next is the prefix that every request method
    // in this class adds its path to, so requests depend on started() having run.
    super.started();
    // The CoAP port is 5683 unless set (BEmalyticsCatanIoNetwork.getCoapPort). pingInfo is set so the first ping reads device info and
    // firmware info again.
    uri = "coap://" + getIpAddress() + ":" + BEmalyticsCatanIoNetwork.getCoapPort();
    pingInfo = true;
    // The start-up write needs three things: the network allows writes on property change, the
    // device is not down, disabled or in fatal fault, and writeCfgOnStart is set. The write goes
    // through the action, not a direct call to doWriteDevConfig.
    if (getEmalyticsCatanIoNetwork().getWriteConfigOnPropertyChange() &&
        !isUnoperational() && getWriteCfgOnStart()) {
      writeDevConfig();
    }
    // Cleared on every start, even when no write was made, so a set flag causes at most one
    // start-up write.
    setWriteCfgOnStart(false);
  }

  @Override
  public void changed(Property p, Context cx) {
    // The base class always sees the change first. Everything after the running check is skipped
    // while the component is stopped or still loading.
    super.changed(p, cx);

    if (!isRunning()) {
      return;
    }
    // Only an address change rebuilds the uri and reconnects. The other properties fall through to
    // the config-write check at the end of the method.
    if (p == address) {
      // Addresses 1 to 254 clear the config fault. 0 (the default), 255 and above, and negative
      // values set a fault. The uri is rebuilt and a ping is tried in every case, so an invalid
      // address still gets one ping against the address it names.
      if (getAddress() > 0 && getAddress() < 255) {
        configOk();
      } else {
        configFail("invalid address");
      }
      // reset uri and get info
      uri = "coap://" + getIpAddress() + ":" + BEmalyticsCatanIoNetwork.getCoapPort();
      // With pingInfo set, the ping triggered next rereads model, serial, MAC and firmware from
      // the module at the new address, instead of keeping values read from the old one.
      pingInfo = true;
      // Asks the framework to ping the device; for this device type the work is done in doPing.
      ping();
      // resubscribe
      for (BControlPoint point : getPoints().getPoints()) {
        // Only points whose proxy extension belongs to this driver are touched. Of those, only
        // subscribed points that use COV are re-subscribed. The unsubscribe is sent before the
        // subscribe so each point ends up registered once against the rebuilt uri.
        if (point.getProxyExt() instanceof BEmalyticsCatanIoProxyExt) {
          BEmalyticsCatanIoProxyExt ext = (BEmalyticsCatanIoProxyExt)point.getProxyExt();
          if (point.isSubscribed() && ext.getUseCov()) {
            ext.readUnsubscribed(cx);
            ext.readSubscribed(cx);
          }
        }
      }
    }
    // A write is scheduled only for changes that carry a BasicContext. The setters in this class
    // pass a null context, and null is never an instance of BasicContext. So values copied in from
    // the device by updateConfigProperties do not send a write back to it.
    if (cx instanceof BasicContext && isLbConfig(p)) {
      scheduleWriteConfig();
    }
  }

  // These four properties make up the device config that doWriteDevConfig sends. If a field is
  // added to that request, it belongs in this list too, or edits to it will not be written
  // automatically.
  boolean isLbConfig(Property p)
  {
    return p == localSetupEnabled || p == language || p == devName || p == timeoutToFailureState;
  }

  // Delays the config write so that several edits in a row lead to one request.
  private void scheduleWriteConfig()
  {
    BEmalyticsCatanIoNetwork net = getEmalyticsCatanIoNetwork();
    // Nothing is scheduled while the network has writes-on-change turned off, or while the device
    // is down, disabled or in fatal fault. Such edits are written only by a later manual
    // writeConfig or writeDevConfig.
    if (net.getWriteConfigOnPropertyChange() && !isUnoperational()) {
      // Cancelling the pending ticket restarts the delay. For example, devName edited at 0 ms and
      // language at 200 ms cancel the first ticket, and a single write runs at about 700 ms
      // carrying both values.
      if (writeConfigTicket != null) writeConfigTicket.cancel();
      // Schedules the writeDevConfig action on this component after 500 ms, instead of calling
      // doWriteDevConfig, so the write runs in the action's own context.
      writeConfigTicket = Clock.schedule(this, BRelTime.make(500L), writeDevConfig, null);
    }
  }

  ////////////////////////////////////////////////////////////////
  // device connection
  ////////////////////////////////////////////////////////////////

  public String getUri() { return uri; }
  public String getCfgUri() { return getUri() + "/sys/cfg"; }

  // Adds num discovery leaves to group, one per channel, all sharing the same type info, I/O type
  // and channel type.
  protected void discoverGroup(BNDiscoveryGroup group, int typesInfos,
                               BEmalyticsCatanIoIoType ioType,
                               BEmalyticsCatanIoChType chType,
                               String discoveryName,
                               int offset, int num)
  {
    // Channels run from offset to offset + num - 1, counted from zero.
    for(int ch = offset; ch < offset + num; ch++) {
      BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
      // Leaves carry the channel number plus one, both as their channel and in their name. For
      // example, offset 4 and num 2 with discoveryName "UI" give leaves named UI5 and UI6 for
      // channels 5 and 6.
      leaf.init(typesInfos, ch + 1, ioType, chType, discoveryName + (ch + 1));
      group.add("leaf?", leaf);
    }
  }

  // No discovery objects come from the device itself; this always returns an empty array.
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs)
    throws Exception
  {
    return new BINDiscoveryObject[0];
  }

  public void doPing()
  {
    // The string is built only when FINER is enabled, which keeps frequent pings cheap.
    if (getLogger().isLoggable(Level.FINER)) getLogger().finer("Ping device " + getDisplayName(null));
    try {
      // A device that is marked down may have been rebooted or replaced, so its identity is read
      // again on the next successful contact.
      if (isDown()) {
        pingInfo = true;
      }
      // The info block costs two extra round trips, one for info and one inside doCheckFwUpdate.
      // It runs only while pingInfo is set: after start, an address change, a reboot, a memory or
      // bootloader command, or a down state.
      if (pingInfo) {
        byte[] reqPayloadEncoded =
          EmalyticsCatanIoSys.SysMessage.newBuilder()
          .setMsgType(EmalyticsCatanIoSys.SysMessage.MsgType.TYPE_REQ_READ_INFO)
          .setReqRespEmpty(EmalyticsCatanIoSys.SysMessage.ReqRespEmpty.newBuilder()
                           .build())
          .build().toByteArray();
        // Parsing the reply throws if the payload is not a valid SysMessage. The catch below then
        // turns that into a ping failure, and pingInfo stays set.
        EmalyticsCatanIoSys.SysMessage respPayload =
          EmalyticsCatanIoSys.SysMessage.parseFrom(getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/sys",
                                                                             reqPayloadEncoded));

        setModelName(respPayload.getReqRespInfo().getModelName());
        setModelNumber(respPayload.getReqRespInfo().getModelNumber());
        setModelRevision(respPayload.getReqRespInfo().getModelRevision());
        // The hardware revision arrives as a number and is stored as its decimal string.
        setHardwareRevision(String.valueOf(respPayload.getReqRespInfo().getHardwareRevision()));
        setSerialNumber(respPayload.getReqRespInfo().getSerialNo());
        // The KNX serial, MAC and GTIN arrive as byte strings and are converted by network helpers
        // into display strings. getPinHash later turns the stored hex form of the MAC back into
        // bytes.
        setKnxSerialNumber(BEmalyticsCatanIoNetwork.byteStringToKnxSerialNumberString(respPayload.getReqRespInfo().getKnxSerialNo()));
        setMacId(BEmalyticsCatanIoNetwork.byteStringToHexString(respPayload.getReqRespInfo().getMacId()));
        setGTin(BEmalyticsCatanIoNetwork.byteStringToDecString(respPayload.getReqRespInfo().getGTin()));

        // doCheckFwUpdate catches its own exceptions. A failed firmware check therefore does not
        // fail the ping, and pingInfo is still cleared.
        doCheckFwUpdate();
        // Cleared only after every info read succeeded. If any of them throws, the catch skips
        // this line and the next ping tries again.
        pingInfo = false;
      }
      // The status read runs on every ping, whether or not info was read first.
      byte[] reqPayloadEncoded =
        EmalyticsCatanIoSys.SysMessage.newBuilder()
        .setMsgType(EmalyticsCatanIoSys.SysMessage.MsgType.TYPE_REQ_READ_STATUS)
        .setReqRespEmpty(EmalyticsCatanIoSys.SysMessage.ReqRespEmpty.newBuilder()
                         .build())
        .build().toByteArray();
      EmalyticsCatanIoSys.SysMessage respPayload =
        EmalyticsCatanIoSys.SysMessage.parseFrom(getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/sys",
                                                                           reqPayloadEncoded));
      // These three values are refreshed only on a successful status read, and they keep their
      // last values while the device is down.
      setPointsInFailure(respPayload.getRespStatus().getPointsInFailure());
      setPointsOverridden(respPayload.getRespStatus().getPointsOverridden());
      setDisplayConnected(respPayload.getRespStatus().getDisplayConnected());

      // Reached only when every request in this ping succeeded. One exception anywhere, including
      // in the info block, marks the whole ping as failed.
      pingOk();
    }
    catch (Exception e) {
      getLogger().warning("Could not ping " + getDisplayName(null) + " " + e.getMessage());
      // The exception message becomes the fault cause recorded by pingFail.
      pingFail(e.getMessage());
    }
  }

  // Asks the module to identify itself for IDENTIFY_DURATION_S seconds. A failure is only logged;
  // nothing is thrown to the action caller.
  public void doIdentify()
  {
    getLogger().info("Identify device " + getDisplayName(null));
    try {
      byte[] reqPayloadEncoded =
        EmalyticsCatanIoSys.SysMessage.newBuilder()
        .setMsgType(EmalyticsCatanIoSys.SysMessage.MsgType.TYPE_REQ_IDENTIFY)
        .setReqIdentify(EmalyticsCatanIoSys.SysMessage.ReqIdentify.newBuilder()
                        .setDurationS(IDENTIFY_DURATION_S)
                        .build())
        .build().toByteArray();
      // The reply is not parsed. Any reply that arrives counts as success, and only a transport
      // exception ends up in the catch.
      getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/sys", reqPayloadEncoded);

      // Only the local-device subclass also plays an identify sound, repeatedly, through the audio
      // endpoint on the loopback address.
      if (this instanceof BEmalyticsCatanIoLocalDevice) {
        // The audio count is the duration divided by the interval: 600 / 2 = 300 plays, one every
        // 2 s, so the sound lasts about as long as the 600 s device identify.
        identifyAudioLeft = IDENTIFY_DURATION_S / 2;
        // A running timer is cancelled first, so calling identify again restarts the count instead
        // of running two timers side by side.
        if (identifyTimer != null) {
          identifyTimer.cancel();
          identifyTimer = null;
        }
        identifyTimer = new Timer();
        identifyTimer.schedule(new TimerTask() {
            public void run()
            {
              try {
                // The count is decremented before the check. The run that brings it to 0 cancels
                // the timer but still sends its request, so 300 audio requests go out in total.
                if (--identifyAudioLeft <= 0) {
                  if (identifyTimer != null) {
                    identifyTimer.cancel();
                    identifyTimer = null;
                  }
                }
                byte[] reqPayloadEncodedCtl =
                    EmalyticsCatanIoSys.ReqAudio.newBuilder()
                        .setAction(EmalyticsCatanIoSys.ReqAudio.Action.IDENTIFY)
                        .build().toByteArray();
                getEmalyticsCatanIoNetwork().sendCoapPatch("coap://127.0.0.1:" + BEmalyticsCatanIoNetwork.getCoapPort() + "/sys/audio", reqPayloadEncodedCtl);
              }
              catch (Exception e) {
                // A failed audio request is logged and the timer keeps running, so later plays are
                // still tried.
                getLogger().warning("Could not identify device " + getDisplayName(null) + " " + e.getMessage());
              }
            }
          }, 0, IDENTIFY_INTERVAL_S * 1000);
      }
    }
    catch (Exception e) {
      getLogger().warning("Could not identify device " + getDisplayName(null) + " " + e.getMessage());
    }
  }

  // A duration of 0 in the same identify request ends an identify that is in progress.
  public void doStopIdentify()
  {
    getLogger().info("Stop identify device " + getDisplayName(null));
    try {
      byte[] reqPayloadEncoded =
        EmalyticsCatanIoSys.SysMessage.newBuilder()
        .setMsgType(EmalyticsCatanIoSys.SysMessage.MsgType.TYPE_REQ_IDENTIFY)
        .setReqIdentify(EmalyticsCatanIoSys.SysMessage.ReqIdentify.newBuilder()
                        .setDurationS(0)
                        .build())
        .build().toByteArray();
      getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/sys", reqPayloadEncoded);

      // The audio timer exists only on the local-device subclass. Cancelling it here stops the
      // sound even if the device request failed, but only when no exception was thrown before this
      // point.
      if (this instanceof BEmalyticsCatanIoLocalDevice) {
        if (identifyTimer != null) {
          identifyTimer.cancel();
          identifyTimer = null;
        }
      }
    }
    catch (Exception e) {
      getLogger().warning("Could not stop identify device " + getDisplayName(null) + " " + e.getMessage());
    }
  }

  // Reboots the module. With waitForRecontact, the method blocks until the module answers again or
  // the wait times out.
  public void doReboot(boolean waitForRecontact) throws Exception
  {
    getLogger().info("Reboot device " + getDisplayName(null));
    byte[] reqPayloadEncoded =
      EmalyticsCatanIoSys.SysMessage.newBuilder()
      .setMsgType(EmalyticsCatanIoSys.SysMessage.MsgType.TYPE_REQ_REBOOT)
      .setReqRespEmpty(EmalyticsCatanIoSys.SysMessage.ReqRespEmpty.newBuilder()
                       .build())
      .build().toByteArray();
    // The reply is parsed only so that a malformed answer throws. Unlike identify, failures here
    // go to the caller.
    EmalyticsCatanIoSys.SysMessage.parseFrom(getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/sys",
                                                                           reqPayloadEncoded));

    // The device is marked up at once, and the info reread is requested for the next ping, which
    // picks up firmware that changed with the reboot.
    pingInfo = true;
    pingOk();

    if (!waitForRecontact) return;
    // The first status request is sent after a fixed 4 s wait, which gives the module time to go
    // down first.
    Thread.sleep(4000);

    // Retries a status read once per second. Each failure is swallowed until more than 20000 ticks
    // have passed since the first try, and then the last exception is thrown.
    long start = Clock.ticks();
    while (true) {
      try {
        reqPayloadEncoded =
          EmalyticsCatanIoSys.SysMessage.newBuilder()
          .setMsgType(EmalyticsCatanIoSys.SysMessage.MsgType.TYPE_REQ_READ_STATUS)
          .setReqRespEmpty(EmalyticsCatanIoSys.SysMessage.ReqRespEmpty.newBuilder()
                           .build())
          .build().toByteArray();
        EmalyticsCatanIoSys.SysMessage.parseFrom(getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/sys",
                                                                             reqPayloadEncoded));
        break;
      } catch (Exception e) {
        // For example, with millisecond ticks, failures at 1 s, 2 s and so on keep retrying, and
        // the first failure after 20 s is thrown. Including the 4 s wait, the method can block for
        // about 25 s or more.
        if (Clock.ticks() - start > 20000) {
          throw e;
        }
        Thread.sleep(1000);
      }
    }
  }

  // Uploads the file at firmwarePath to the module and then reboots it. Errors are recorded on the
  // job and logged, not thrown to the caller.
  public void executeUpdateFirmware(BUpdateFirmwareJob job, boolean waitForRecontact)
  {
    getLogger().info("Update firmware of device " + getDisplayName(null));
    try {
      // Does nothing while no path is set. doCheckFwUpdate sets the path only when it finds a
      // newer image that the module accepts.
      if (!getFirmwarePath().isNull()) {
        String path = getFirmwarePath().encodeToString();
        // The file name is only used in the job log; it is the text after the last slash of the
        // encoded ord. For example, a path ending in /fw.bin gives fw.bin.
        String filename = path.substring(path.lastIndexOf("/") + 1);
        // The ord must resolve to a file. Anything else throws a ClassCastException, which the
        // catch records as a job failure.
        BIFile file = (BIFile)getFirmwarePath().get();
        job.log().message("Upload firmware " + filename + " to " + getDisplayName(null));
        // The whole file is read into memory and sent in one PUT to /sys/fw, with 300000 (5 * 60 *
        // 1000) passed as the request's time limit.
        getEmalyticsCatanIoNetwork().sendCoapPut(getUri() + "/sys/fw", file.read(), 5 * 60 * 1000L);
        job.log().message("Reboot " + getDisplayName(null));
        // Runs only after the upload returned without an exception. The reboot's own failures end
        // up in the same catch and job failure.
        doReboot(waitForRecontact);
      }
    }
    catch (Exception e) {
      getLogger().warning("Could not update firmware: " + e.getMessage());
      job.addFailure("Firmware update failed ", e);
    }
  }

  // Uploads the display firmware to /sys/fw_disp. Unlike the main firmware, no reboot follows.
  public void executeUpdateDisplayFirmware(BUpdateFirmwareJob job)
  {
    getLogger().info("Update display firmware of device " + getDisplayName(null));
    try {
      if (!getDisplayFirmwarePath().isNull()) {
        String path = getDisplayFirmwarePath().encodeToString();
        String filename = path.substring(path.lastIndexOf("/") + 1);
        BIFile file = (BIFile)getDisplayFirmwarePath().get();
        job.log().message("Upload display firmware " + filename + " to " + getDisplayName(null));
        getEmalyticsCatanIoNetwork().sendCoapPut(getUri() + "/sys/fw_disp", file.read(), 5 * 60 * 1000L);
      }
    }
    catch (Exception e) {
      getLogger().warning("Could not update display firmware: " + e.getMessage());
      job.addFailure("Display firmware update failed ", e);
    }
  }

  // Maps a platform language to the wire enum by ordinal. Any language without a case below, such
  // as unspecified, becomes DONT_CHANGE, so the module keeps its current language.
  static EmalyticsCatanIoSys.Language getCoapLanguage(BEmalyticsCatanIoLanguage language)
  {
    switch(language.getOrdinal()) {
      case BEmalyticsCatanIoLanguage.EN_US: return EmalyticsCatanIoSys.Language.EN_US;
      case BEmalyticsCatanIoLanguage.DE_DE: return EmalyticsCatanIoSys.Language.DE_DE;
      case BEmalyticsCatanIoLanguage.FR_FR: return EmalyticsCatanIoSys.Language.FR_FR;
      case BEmalyticsCatanIoLanguage.IT_IT: return EmalyticsCatanIoSys.Language.IT_IT;
    }
    return EmalyticsCatanIoSys.Language.DONT_CHANGE;
  }

  // Maps the wire enum back to a platform language. DONT_CHANGE and any value without a case below
  // become unspecified.
  static BEmalyticsCatanIoLanguage getLanguageFromCoap(EmalyticsCatanIoSys.Language language)
  {
    switch(language) {
      case EN_US: return BEmalyticsCatanIoLanguage.enUs;
      case DE_DE: return BEmalyticsCatanIoLanguage.deDe;
      case FR_FR: return BEmalyticsCatanIoLanguage.frFr;
      case IT_IT: return BEmalyticsCatanIoLanguage.itIt;
    }
    return BEmalyticsCatanIoLanguage.unspecified;
  }

  // Copies a SysCfgResp into the four config properties. It is used both for the reply to a write
  // and for a plain read. A payload that does not parse throws before any property is changed.
  public void updateConfigProperties(byte[] respPayloadEncoded) throws Exception
  {
    EmalyticsCatanIoSys.SysCfgResp respPayload =
      EmalyticsCatanIoSys.SysCfgResp.parseFrom(respPayloadEncoded);

    // These setters pass a null context, so the changed() handler does not schedule another write
    // for these values.
    setLocalSetupEnabled(respPayload.getLocalSetupEnabled());
    setLanguage(getLanguageFromCoap(respPayload.getLanguage()));
    setDevName(respPayload.getName());
    // The timeout comes from the device unchanged. The 1 to 86400 facets of the property are not
    // applied here.
    setTimeoutToFailureState(respPayload.getCtrlConnectFailureTimeoutS());
  }

  // Sends all four config values in one SysCfgReq, then stores whatever the module returns. After
  // a successful write, the properties show what the device accepted. On failure, they keep the
  // local values and only a warning is logged.
  public void doWriteDevConfig()
  {
    if (getLogger().isLoggable(Level.FINE)) getLogger().fine("Write device config of " + getDisplayName(null));
    try {
      // Every field is sent with SET_VAL, except local setup, which is a true or false setting,
      // and language, which sends DONT_CHANGE when unspecified. The name goes through
      // StringUtil.truncate with a limit of 64 for the 64-character name field.
      byte[] reqPayloadEncoded =
        EmalyticsCatanIoSys.SysCfgReq.newBuilder()
        .setLocalSetupEnabled(getLocalSetupEnabled() ?
                              EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE :
                              EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
        .setLanguage(getCoapLanguage(getLanguage()))
        .setName(EmalyticsCatanIoShared.String64Setting.newBuilder()
                 .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
                 .setVal(StringUtil.truncate(getDevName(), 64))
                 .build())
        .setCtrlConnectFailureTimeoutS(EmalyticsCatanIoShared.Uint32Setting.newBuilder()
                              .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
                              .setVal(getTimeoutToFailureState())
                              .build())
        .build().toByteArray();

      // The reply to the PATCH is a SysCfgResp, so writing and reading back happen in one round
      // trip.
      updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(),
                                                               reqPayloadEncoded));
    }
    catch (Exception e) {
      getLogger().warning("Could not write config " + getDisplayName(null) + " " + e.getMessage());
    }
  }

  // The order is: device config first, then each point's proxy-extension config, then, if the
  // network asks for it, unused I/O is disabled. Failures in each step are handled inside that
  // step and don't stop the later steps.
  public void doWriteConfig()
  {
    doWriteDevConfig();
    // Only points whose proxy extension belongs to this driver are written. Other extensions are
    // skipped.
    for (BControlPoint p: getPoints().getPoints()) {
      if (p.getProxyExt() instanceof BEmalyticsCatanIoProxyExt) {
        BEmalyticsCatanIoProxyExt pe = (BEmalyticsCatanIoProxyExt)p.getProxyExt();
        pe.doWriteConfig();
      }
    }
    if (getEmalyticsCatanIoNetwork().getDisableUnusedIoOnConfigWrite()) {
      doDisableUnusedIo();
    }
  }

  // A plain GET of /sys/cfg whose reply goes through the same copy as a write reply. A failure
  // only logs a warning.
  private void doReadDevConfig()
  {
    if (getLogger().isLoggable(Level.FINE)) getLogger().fine("Read device config of " + getDisplayName(null));
    try {
      updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapGet(getCfgUri()));
    }
    catch (Exception e) {
      getLogger().warning("Could not read config " + getDisplayName(null) + " " + e.getMessage());
    }
  }

  // Reads the device config first and then each of this driver's point configs, in the same order
  // as doWriteConfig.
  public void doReadConfig()
  {
    doReadDevConfig();
    for (BControlPoint p: getPoints().getPoints()) {
      if (p.getProxyExt() instanceof BEmalyticsCatanIoProxyExt) {
        BEmalyticsCatanIoProxyExt pe = (BEmalyticsCatanIoProxyExt)p.getProxyExt();
        pe.doReadConfig();
      }
    }
  }

  public void doDisableUnusedIo()
  {
  }

  // Reports whether any point of this device already uses the given channel with a proxy type that
  // fits chType. Points with other proxy extensions are never counted.
  boolean isIoUsed(int channel, BEmalyticsCatanIoChType chType)
  {
    for (BControlPoint point: getPoints().getPoints()) {
      if (point.getProxyExt() instanceof BEmalyticsCatanIoProxyExt) {
        // The channel must match first. The type switch then decides whether that point counts for
        // this channel type.
        if (((BEmalyticsCatanIoProxyExt)point.getProxyExt()).getChannel() == channel) {
          // For example, a channel typed UOI counts as used by an Ao point, and through the
          // fall-through also by Do, Dif and Counterf points. A DOI channel counts only the last
          // three.
          switch(chType.getOrdinal()) {
            case BEmalyticsCatanIoChType.CH_TYPE_UI:
              if (point.getProxyExt() instanceof BEmalyticsCatanIoProxyExtAi)  return true;
              if (point.getProxyExt() instanceof BEmalyticsCatanIoProxyExtDi)  return true;
              if (point.getProxyExt() instanceof BEmalyticsCatanIoProxyExtCounter)  return true;
              break;
            case BEmalyticsCatanIoChType.CH_TYPE_DOR:
              if (point.getProxyExt() instanceof BEmalyticsCatanIoProxyExtDor)  return true;
              break;
            case BEmalyticsCatanIoChType.CH_TYPE_UOI:
              if (point.getProxyExt() instanceof BEmalyticsCatanIoProxyExtAo)  return true;
              // fall through !
            case BEmalyticsCatanIoChType.CH_TYPE_DOI:
              if (point.getProxyExt() instanceof BEmalyticsCatanIoProxyExtDo)  return true;
              if (point.getProxyExt() instanceof BEmalyticsCatanIoProxyExtDif)  return true;
              if (point.getProxyExt() instanceof BEmalyticsCatanIoProxyExtCounterf)  return true;
              break;
            // UV channels count only Av and Dv points. A channel type with no case here never
            // counts as used.
            case BEmalyticsCatanIoChType.CH_TYPE_UV:
              if (point.getProxyExt() instanceof BEmalyticsCatanIoProxyExtAv)  return true;
              if (point.getProxyExt() instanceof BEmalyticsCatanIoProxyExtDv)  return true;
              break;
          }
        }
      }
    }
    // Returns false when no point matches, including when the device has no points.
    return false;
  }

  public static int checkVersion(int fMayor, int fMinor, int fRevision, int fBuild,
                                 int tMayor, int tMinor, int tRevision, int tBuild)
  {
    if (fMayor > tMayor) return +1;
    if (fMayor < tMayor) return -1;

    if (fMinor > tMinor) return +1;
    if (fMinor < tMinor) return -1;

    if (fRevision > tRevision) return +1;
    if (fRevision < tRevision) return -1;

    if (fBuild > tBuild) return +1;
    if (fBuild < tBuild) return -1;

    return 0;
  }

  // Reads the module's firmware versions, stores them, and picks a newer matching image from the
  // network's installable images for the main firmware and for the display firmware. Errors are
  // only logged, so doPing can call this without failing.
  public void doCheckFwUpdate()
  {
    getLogger().info("Check firmware update of " + getDisplayName(null));
    try {
      byte[] reqPayloadEncoded =
        EmalyticsCatanIoSys.SysMessage.newBuilder()
        .setMsgType(EmalyticsCatanIoSys.SysMessage.MsgType.TYPE_REQ_READ_FW_UPDATE_INFO)
        .setReqRespEmpty(EmalyticsCatanIoSys.SysMessage.ReqRespEmpty.newBuilder()
                         .build())
        .build().toByteArray();
      EmalyticsCatanIoSys.SysMessage respPayload =
        EmalyticsCatanIoSys.SysMessage.parseFrom(getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/sys",
                                                                           reqPayloadEncoded));
      // The reply holds the bootloader type (bldt), the minimum major.minor the module accepts,
      // and the failsafe, primary, update and display versions.
      EmalyticsCatanIoSys.SysMessage.RespFwUpdateInfo targetInfo = respPayload.getRespFwUpdateInfo();
      // The version breakdown is logged only when INFO is enabled.
      if (getLogger().isLoggable(Level.INFO)) {
        getLogger().info("Firmware info of " + getDisplayName(null) + ": " + targetInfo.getBldt() + " >= " +
                         targetInfo.getBlMajor() + "." + targetInfo.getBlMinor());
        getLogger().info(" Failsafe = " + targetInfo.getFwFailsafe().getMajor() + "." +
                         targetInfo.getFwFailsafe().getMinor() + "." +
                         targetInfo.getFwFailsafe().getRevision() + "." +
                         targetInfo.getFwFailsafe().getBuild());
        getLogger().info(" Primary  = " + targetInfo.getFwPrimary().getMajor() + "." +
                         targetInfo.getFwPrimary().getMinor() + "." +
                         targetInfo.getFwPrimary().getRevision() + "." +
                         targetInfo.getFwPrimary().getBuild());
        getLogger().info(" Update   = " + targetInfo.getFwUpdate().getMajor() + "." +
                         targetInfo.getFwUpdate().getMinor() + "." +
                         targetInfo.getFwUpdate().getRevision() + "." +
                         targetInfo.getFwUpdate().getBuild());
        getLogger().info(" Display  = " + targetInfo.getFwDisplay().getMajor() + "." +
                         targetInfo.getFwDisplay().getMinor() + "." +
                         targetInfo.getFwDisplay().getRevision() + "." +
                         targetInfo.getFwDisplay().getBuild());
      }
      // firmware and displayFirmware are reset to the plain versions on every check. This drops
      // any " --> " suffix left by an earlier check, so the suffix tests inside the loop see only
      // images found in this pass.
      setFirmware(targetInfo.getFwPrimary().getMajor() + "." +
                  targetInfo.getFwPrimary().getMinor() + "." +
                  targetInfo.getFwPrimary().getRevision() + "." +
                  targetInfo.getFwPrimary().getBuild());
      setDisplayFirmware(targetInfo.getFwDisplay().getMajor() + "." +
                         targetInfo.getFwDisplay().getMinor() + "." +
                         targetInfo.getFwDisplay().getRevision() + "." +
                         targetInfo.getFwDisplay().getBuild());
      // Images are tried in the network's child order. Each image is tested against the main
      // firmware and, independently, against the display firmware.
      for (BInstallableImage image: getEmalyticsCatanIoNetwork().getInstallableImages().getChildren(BInstallableImage.class)) {
        // Only images built for the module's exact bootloader type are considered for the main
        // firmware.
        if (image.getBldt().equals(targetInfo.getBldt())) {
          if (checkVersion(image.getMajor(), image.getMinor(), 0, 0,
                           targetInfo.getMinMajor(), targetInfo.getMinMinor(),
                           0, 0) >= 0 &&
              checkVersion(image.getMajor(), image.getMinor(), image.getRevision(), image.getBuild(),
                           targetInfo.getFwPrimary().getMajor(),
                           targetInfo.getFwPrimary().getMinor(),
                           targetInfo.getFwPrimary().getRevision(),
                           targetInfo.getFwPrimary().getBuild()) > 0) {
              setFirmwarePath(image.getOrd());
            setFirmware(getFirmware() + " --> " +
                        image.getMajor() + "." +
                        image.getMinor() + "." +
                        image.getRevision() + "." +
                        image.getBuild());

          } else if (!getFirmware().contains(" --> ")) {
            // A non-qualifying image clears the path only when no earlier image in this pass
            // qualified. The " --> " marker in the firmware text records that one did.
            setFirmwarePath(BOrd.DEFAULT);
          }
        }
        // Any image whose bldt contains "DISPLAY" is compared only against the display version
        // reported by the device. A qualifying image sets displayFirmwarePath; otherwise the path
        // is reset unless an earlier image qualified.
        if (image.getBldt().contains("DISPLAY")) {
          if (checkVersion(image.getMajor(), image.getMinor(), image.getRevision(), image.getBuild(),
                           targetInfo.getFwDisplay().getMajor(),
                           targetInfo.getFwDisplay().getMinor(),
                           targetInfo.getFwDisplay().getRevision(),
                           targetInfo.getFwDisplay().getBuild()) > 0) {
            // As with the main firmware, each qualifying display image replaces the path and adds
            // another " --> version" to displayFirmware.
            setDisplayFirmwarePath(image.getOrd());
            setDisplayFirmware(getDisplayFirmware() + " --> " +
                               image.getMajor() + "." +
                               image.getMinor() + "." +
                               image.getRevision() + "." +
                               image.getBuild());
          } else if (!getDisplayFirmware().contains(" --> ")) {
            setDisplayFirmwarePath(BOrd.DEFAULT);
          }
        }
      }
    }
    catch (Exception e) {
      getLogger().warning("Could not check firmware update " + getDisplayName(null) + " " + e.getMessage());
    }
  }

  // Sends the clear-all memory command. The module's stored settings are not read back here; the
  // next ping rereads device info because pingInfo is set again.
  public void doResetToFactoryDefault() throws Exception
  {
    getLogger().info("Reset to factory default " + getDisplayName(null));
    byte[] reqPayloadEncoded =
      EmalyticsCatanIoSys.SysMessage.newBuilder()
      .setMsgType(EmalyticsCatanIoSys.SysMessage.MsgType.TYPE_REQ_MEMORY_CMD)
      .setReqMemCmd(EmalyticsCatanIoSys.SysMessage.ReqMemoryCmd.newBuilder()
                    .setMemCmd(EmalyticsCatanIoSys.SysMessage.ReqMemoryCmd.MemCmd.MEM_CMD_CLEAR_ALL)
                    .build())
      .build().toByteArray();
    // The reply is ignored. Failures propagate to the caller of the action.
    getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/sys", reqPayloadEncoded);
    pingInfo = true;
  }

  // Sends a bootloader command that saves the primary image as failsafe. The command travels in a
  // reboot-type message.
  public void doCopyPrimaryToFailsafe() throws Exception
  {
    getLogger().info("Copy primary to failsafe " + getDisplayName(null));
    byte[] reqPayloadEncoded =
      EmalyticsCatanIoSys.SysMessage.newBuilder()
      .setMsgType(EmalyticsCatanIoSys.SysMessage.MsgType.TYPE_REQ_REBOOT)
      .setReqBlCmd(EmalyticsCatanIoSys.SysMessage.RequBlCmd.newBuilder()
                   .setBlCmd(EmalyticsCatanIoSys.SysMessage.RequBlCmd.BlCmd.BL_CMD_SAVE_FAILSAFE)
                   .build())
      .build().toByteArray();
    getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/sys", reqPayloadEncoded);
    // Any firmware shown after the command comes from the next ping, which rereads info and checks
    // for updates.
    pingInfo = true;
  }

  // The bootloader command in this reboot-type message copies the failsafe image over the primary.
  // pingInfo is then set so the next ping reads the resulting firmware version.
  public void doCopyFailsafeToPrimary() throws Exception
  {
    getLogger().info("Copy failsafe to primary " + getDisplayName(null));
    byte[] reqPayloadEncoded =
      EmalyticsCatanIoSys.SysMessage.newBuilder()
      .setMsgType(EmalyticsCatanIoSys.SysMessage.MsgType.TYPE_REQ_REBOOT)
      .setReqBlCmd(EmalyticsCatanIoSys.SysMessage.RequBlCmd.newBuilder()
                   .setBlCmd(EmalyticsCatanIoSys.SysMessage.RequBlCmd.BlCmd.BL_CMD_COPY_FAILSAFE)
                   .build())
      .build().toByteArray();
    getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/sys", reqPayloadEncoded);
    pingInfo = true;
  }

  // Turns a PIN into the 64-bit value the module stores. The input is the PIN's UTF-8 bytes placed
  // in a 15-byte field, followed by the MAC bytes. The result comes from the first eight bytes of
  // its SHA-512 digest.
  public long getPinHash(String pin) throws Exception
  {
    // The literal text "no pin" is not hashed; it maps to the value 1.
    if (pin.equals("no pin")) {
      return 1;
    }
    // Only 2 to 6 ASCII digits pass, so the PIN always fits the 15-byte field. For example, "42"
    // and "123456" pass, while "7" and "12a4" throw.
    if (!pin.matches("^\\d{2,6}$")) {
      throw new Exception("Invalid pin format, should be 2..6 digits.");
    }
    // The MAC is part of the hash input. It is fetched with a ping when it is still empty, or when
    // info is due for a reread, for example after a reboot or factory reset.
    if (getMacId().isEmpty() || pingInfo) {
      doPing();
    }
    // Still empty after the ping means the module could not be reached or reported no MAC. Hashing
    // is refused rather than done without it.
    if (getMacId().isEmpty()) {
      throw new Exception("Can't get MAC ID of " + getName());
    }
    byte[] pinData = pin.getBytes(StandardCharsets.UTF_8);
    byte[] macData = BEmalyticsCatanIoNetwork.hexStringToByteArray(getMacId());
    // Bytes 0 to 14 hold the PIN, padded with zeros, and the MAC follows at byte 15. With a 6-byte
    // MAC and PIN "42", the buffer is 21 bytes: the two digit bytes, 13 zeros, then the MAC.
    byte[] result = new byte[15 + macData.length];
    System.arraycopy(pinData, 0, result, 0, pinData.length);
    System.arraycopy(macData, 0, result, 15, macData.length);

    MessageDigest digest = MessageDigest.getInstance("SHA-512");
    byte[] hashOutput = digest.digest(result);
    // Reverses the first eight digest bytes. ByteBuffer reads big-endian, so the long returned is
    // those bytes read as a little-endian value.
    byte[] littleEndianHash = new byte[8];
    for (int i = 0; i < 8; ++i) {
        littleEndianHash[i] = hashOutput[7 - i];
    }
    return ByteBuffer.wrap(littleEndianHash).getLong();
  }

  // Writes the hashed PIN into the Password1 field of the device config. The call returns without
  // sending anything while the device is unoperational.
  public void doWriteDisplayOverridePin(BString pin) throws Exception
  {
    if (isUnoperational()) return;
    getLogger().info("Write display override pin of " + getDisplayName(null));
    // Only Password1 is set in this request. The other config fields are left unset in the
    // message.
    byte[] reqPayloadEncoded =
      EmalyticsCatanIoSys.SysCfgReq.newBuilder()
      .setPassword1(EmalyticsCatanIoShared.Uint64Setting.newBuilder()
                    .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
                    .setVal(getPinHash(pin.getString()))
                    .build())
      .build().toByteArray();
    getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/sys/cfg", reqPayloadEncoded);
  }

  // Same as the override PIN, but the hash goes into Password2.
  public void doWriteDisplaySetupPin(BString pin) throws Exception
  {
    if (isUnoperational()) return;
    getLogger().info("Write display setup pin of " + getDisplayName(null));
    byte[] reqPayloadEncoded =
      EmalyticsCatanIoSys.SysCfgReq.newBuilder()
      .setPassword2(EmalyticsCatanIoShared.Uint64Setting.newBuilder()
                    .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
                    .setVal(getPinHash(pin.getString()))
                    .build())
      .build().toByteArray();
    getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/sys/cfg", reqPayloadEncoded);
  }

  // Sends SET_DEFAULT with no value for both PIN fields, so the module decides what the PINs reset
  // to. It is skipped while the device is unoperational.
  public void doResetDisplayPins() throws Exception
  {
    if (isUnoperational()) return;
    getLogger().info("Reset display pins of " + getDisplayName(null));
    byte[] reqPayloadEncoded =
      EmalyticsCatanIoSys.SysCfgReq.newBuilder()
      .setPassword1(EmalyticsCatanIoShared.Uint64Setting.newBuilder()
                    .setSetting(EmalyticsCatanIoShared.Setting.SET_DEFAULT)
                    .build())
      .setPassword2(EmalyticsCatanIoShared.Uint64Setting.newBuilder()
                    .setSetting(EmalyticsCatanIoShared.Setting.SET_DEFAULT)
                    .build())
      .build().toByteArray();

    getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/sys/cfg", reqPayloadEncoded);
  }

  // Turns off a channel on the module when a point that used it is removed. This happens only when
  // the network allows both config writes on change and disabling unused I/O, and when no other
  // point of this device still uses the channel.
  public void onRemovePoint(BEmalyticsCatanIoProxyExt pe)
  {
    if (getEmalyticsCatanIoNetwork().getDisableUnusedIoOnConfigWrite() &&
        getEmalyticsCatanIoNetwork().getWriteConfigOnPropertyChange() &&
        !isIoUsed(pe.getChannel(), pe.getChType())) {
      byte[] reqPayloadEncoded;
      // UI and DOR channels get their own config message. UOI, DOI and UV channels all get the UOI
      // config message. Each message only sets enabled to false.
      switch(pe.getChType().getOrdinal()) {
        case BEmalyticsCatanIoChType.CH_TYPE_UI:
          reqPayloadEncoded = EmalyticsCatanIoUi.UiCfgReq.newBuilder()
                              .setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
                              .build().toByteArray();
          break;
        case BEmalyticsCatanIoChType.CH_TYPE_DOR:
          reqPayloadEncoded = EmalyticsCatanIoDor.DorCfgReq.newBuilder()
                              .setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
                              .build().toByteArray();
          break;
        case BEmalyticsCatanIoChType.CH_TYPE_UOI:
        case BEmalyticsCatanIoChType.CH_TYPE_DOI:
        case BEmalyticsCatanIoChType.CH_TYPE_UV:
          reqPayloadEncoded = EmalyticsCatanIoUoi.UoiCfgReq.newBuilder()
                              .setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
                              .build().toByteArray();
          break;
        // An unknown channel type sends nothing.
        default: return;
      }
      getLogger().info("Disable " + pe.getChTypeUri() + pe.getChannel() + " of device " + getDisplayName(null));
      try {
        // The request goes to <uri>/<chTypeUri>/<channel>/cfg. A failure is logged and does not
        // stop the removal.
        getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/" + pe.getChTypeUri() + "/" + pe.getChannel() + "/cfg",
                reqPayloadEncoded);
      }
      catch(Exception e) {
        getLogger().warning("Could not disable " + pe.getChTypeUri() + pe.getChannel() + " " + e.getMessage());
      }
    }
  }

  // Handles removal of a whole folder. Nested folders are visited depth-first, and then each point
  // directly in this folder is passed to onRemovePoint, so every point in the subtree is checked
  // once.
  public void onRemovePointFolder(BEmalyticsCatanIoPointFolder pointFolder)
  {
    // The same two network flags as onRemovePoint are checked up front, which skips walking the
    // tree when nothing would be sent.
    if (getEmalyticsCatanIoNetwork().getDisableUnusedIoOnConfigWrite() &&
        getEmalyticsCatanIoNetwork().getWriteConfigOnPropertyChange()) {
      BEmalyticsCatanIoPointFolder[] pfs = pointFolder.getChildren(BEmalyticsCatanIoPointFolder.class);
      for (BEmalyticsCatanIoPointFolder pf: pfs) {
        onRemovePointFolder(pf);
      }
      BControlPoint[] cps = pointFolder.getChildren(BControlPoint.class);
      for (BControlPoint cp: cps) {
        if (cp.getProxyExt() instanceof BEmalyticsCatanIoProxyExt) {
          onRemovePoint((BEmalyticsCatanIoProxyExt)cp.getProxyExt());
        }
      }
    }
  }

  // The cast assumes the device is under this driver's network, directly or through a device
  // folder, as isParentLegal requires.
  public final BEmalyticsCatanIoNetwork getEmalyticsCatanIoNetwork()
  {
    return (BEmalyticsCatanIoNetwork)getNetwork();
  }

  public String getIpAddress()
  {
    return getIpAddress(getAddress());
  }

  // The address prefix of the remote modules; the system property emalyticsCatanIo.networkAddress
  // points it elsewhere (e.g. "127.0.250." on loopback).
  public static String getNetworkAddress()
  {
    return System.getProperty("emalyticsCatanIo.networkAddress", "169.254.250.");
  }

  // Plain string concatenation with no range check. Address validity is checked only in changed().
  public static String getIpAddress(int address)
  {
    return getNetworkAddress() + address;
  }

  // The device may be placed only directly under this driver's network or under one of its device
  // folders.
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BEmalyticsCatanIoNetwork ||
           parent instanceof BEmalyticsCatanIoDeviceFolder;
  }

  // Down, disabled or in fatal fault. The automatic config writes and the PIN actions are skipped
  // while this is true.
  public boolean isUnoperational()
  {
    return isDown() || isDisabled() || isFatalFault();
  }

  ////////////////////////////////////////////////////////////////
  // Property "status"
  ////////////////////////////////////////////////////////////////

  public static final Property status = newProperty(75, BStatus.ok, SfUtil.incl("ed.ro"));

  ////////////////////////////////////////////////////////////////
  // Property "pollFrequency"
  ////////////////////////////////////////////////////////////////

  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

  /**
   * 
   * @return the value of the <code>pollFrequency</code> property.
   * @see #setPollFrequency
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  /** 
   * 
   * Set the <code>pollFrequency</code> property.
   * @param v the new value of the property
   * @see #getPollFrequency
   */
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "points"
  ////////////////////////////////////////////////////////////////

  public static final Property points = newProperty(0, new BEmalyticsCatanIoPointDeviceExt(), null);

  /**
   * 
   * @return the value of the <code>points</code> property.
   * @see #setPoints
   */
  public BEmalyticsCatanIoPointDeviceExt getPoints() { return (BEmalyticsCatanIoPointDeviceExt)get(points); }

  /** 
   * 
   * Set the <code>points</code> property.
   * @param v the new value of the property
   * @see #getPoints
   */
  public void setPoints(BEmalyticsCatanIoPointDeviceExt v) { set(points, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "modelName"
  ////////////////////////////////////////////////////////////////

  public static final Property modelName = newProperty(1, "", BFacets.make("Mgr", "un"));

  /**
   * 
   * @return the value of the <code>modelName</code> property.
   * @see #setModelName
   */
  public String getModelName() { return getString(modelName); }

  /** 
   * 
   * Set the <code>modelName</code> property.
   * @param v the new value of the property
   * @see #getModelName
   */
  public void setModelName(String v) { setString(modelName, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "modelNumber"
  ////////////////////////////////////////////////////////////////

  public static final Property modelNumber = newProperty(1, "", BFacets.make("Mgr", "un"));

  /**
   * 
   * @return the value of the <code>modelNumber</code> property.
   * @see #setModelNumber
   */
  public String getModelNumber() { return getString(modelNumber); }

  /** 
   * 
   * Set the <code>modelNumber</code> property.
   * @param v the new value of the property
   * @see #getModelNumber
   */
  public void setModelNumber(String v) { setString(modelNumber, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "modelRevision"
  ////////////////////////////////////////////////////////////////

  public static final Property modelRevision = newProperty(1, "", BFacets.make("Mgr", "un"));

  /**
   * 
   * @return the value of the <code>modelRevision</code> property.
   * @see #setModelRevision
   */
  public String getModelRevision() { return getString(modelRevision); }

  /** 
   * 
   * Set the <code>modelRevision</code> property.
   * @param v the new value of the property
   * @see #getModelRevision
   */
  public void setModelRevision(String v) { setString(modelRevision, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "hardwareRevision"
  ////////////////////////////////////////////////////////////////

  public static final Property hardwareRevision = newProperty(1, "", BFacets.make("Mgr", "un"));

  /**
   * 
   * @return the value of the <code>hardwareRevision</code> property.
   * @see #setHardwareRevision
   */
  public String getHardwareRevision() { return getString(hardwareRevision); }

  /** 
   * 
   * Set the <code>hardwareRevision</code> property.
   * @param v the new value of the property
   * @see #getHardwareRevision
   */
  public void setHardwareRevision(String v) { setString(hardwareRevision, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "address"
  ////////////////////////////////////////////////////////////////

  public static final Property address = newProperty(64, 0, BFacets.make("Mgr", "ed"));

  /**
   * 
   * @return the value of the <code>address</code> property.
   * @see #setAddress
   */
  public int getAddress() { return getInt(address); }

  /** 
   * 
   * Set the <code>address</code> property.
   * @param v the new value of the property
   * @see #getAddress
   */
  public void setAddress(int v) { setInt(address, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "devName"
  ////////////////////////////////////////////////////////////////

  public static final Property devName = newProperty(0, "", BFacets.make("Mgr", "ed"));

  /**
   * 
   * @return the value of the <code>devName</code> property.
   * @see #setDevName
   */
  public String getDevName() { return getString(devName); }

  /** 
   * 
   * Set the <code>devName</code> property.
   * @param v the new value of the property
   * @see #getDevName
   */
  public void setDevName(String v) { setString(devName, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "serialNumber"
  ////////////////////////////////////////////////////////////////

  public static final Property serialNumber = newProperty(1, "", BFacets.make("Mgr", ""));

  /**
   * 
   * @return the value of the <code>serialNumber</code> property.
   * @see #setSerialNumber
   */
  public String getSerialNumber() { return getString(serialNumber); }

  /** 
   * 
   * Set the <code>serialNumber</code> property.
   * @param v the new value of the property
   * @see #getSerialNumber
   */
  public void setSerialNumber(String v) { setString(serialNumber, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "macId"
  ////////////////////////////////////////////////////////////////

  public static final Property macId = newProperty(1, "", BFacets.make("Mgr", "un"));

  /**
   * 
   * @return the value of the <code>macId</code> property.
   * @see #setMacId
   */
  public String getMacId() { return getString(macId); }

  /** 
   * 
   * Set the <code>macId</code> property.
   * @param v the new value of the property
   * @see #getMacId
   */
  public void setMacId(String v) { setString(macId, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "gTin"
  ////////////////////////////////////////////////////////////////

  public static final Property gTin = newProperty(1, "", BFacets.make("Mgr", "un"));

  /**
   * 
   * @return the value of the <code>gTin</code> property.
   * @see #setGTin
   */
  public String getGTin() { return getString(gTin); }

  /** 
   * 
   * Set the <code>gTin</code> property.
   * @param v the new value of the property
   * @see #getGTin
   */
  public void setGTin(String v) { setString(gTin, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "knxSerialNumber"
  ////////////////////////////////////////////////////////////////

  public static final Property knxSerialNumber = newProperty(5, "", null);

  /**
   * 
   * @return the value of the <code>knxSerialNumber</code> property.
   * @see #setKnxSerialNumber
   */
  public String getKnxSerialNumber() { return getString(knxSerialNumber); }

  /** 
   * 
   * Set the <code>knxSerialNumber</code> property.
   * @param v the new value of the property
   * @see #getKnxSerialNumber
   */
  public void setKnxSerialNumber(String v) { setString(knxSerialNumber, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "firmware"
  ////////////////////////////////////////////////////////////////

  public static final Property firmware = newProperty(3, "", BFacets.make("Mgr", ""));

  /**
   * 
   * @return the value of the <code>firmware</code> property.
   * @see #setFirmware
   */
  public String getFirmware() { return getString(firmware); }

  /** 
   * 
   * Set the <code>firmware</code> property.
   * @param v the new value of the property
   * @see #getFirmware
   */
  public void setFirmware(String v) { setString(firmware, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "displayFirmware"
  ////////////////////////////////////////////////////////////////

  public static final Property displayFirmware = newProperty(3, "", BFacets.make("Mgr", ""));

  /**
   * 
   * @return the value of the <code>displayFirmware</code> property.
   * @see #setDisplayFirmware
   */
  public String getDisplayFirmware() { return getString(displayFirmware); }

  /** 
   * 
   * Set the <code>displayFirmware</code> property.
   * @param v the new value of the property
   * @see #getDisplayFirmware
   */
  public void setDisplayFirmware(String v) { setString(displayFirmware, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "firmwarePath"
  ////////////////////////////////////////////////////////////////

  public static final Property firmwarePath = newProperty(4, BOrd.DEFAULT, null);

  /**
   * 
   * @return the value of the <code>firmwarePath</code> property.
   * @see #setFirmwarePath
   */
  public BOrd getFirmwarePath() { return (BOrd)get(firmwarePath); }

  /** 
   * 
   * Set the <code>firmwarePath</code> property.
   * @param v the new value of the property
   * @see #getFirmwarePath
   */
  public void setFirmwarePath(BOrd v) { set(firmwarePath, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "displayFirmwarePath"
  ////////////////////////////////////////////////////////////////

  public static final Property displayFirmwarePath = newProperty(4, BOrd.DEFAULT, null);

  /**
   * 
   * @return the value of the <code>displayFirmwarePath</code> property.
   * @see #setDisplayFirmwarePath
   */
  public BOrd getDisplayFirmwarePath() { return (BOrd)get(displayFirmwarePath); }

  /** 
   * 
   * Set the <code>displayFirmwarePath</code> property.
   * @param v the new value of the property
   * @see #getDisplayFirmwarePath
   */
  public void setDisplayFirmwarePath(BOrd v) { set(displayFirmwarePath, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "localSetupEnabled"
  ////////////////////////////////////////////////////////////////

  public static final Property localSetupEnabled = newProperty(0, false, BFacets.make("Mgr", "un"));

  /**
   * 
   * @return the value of the <code>localSetupEnabled</code> property.
   * @see #setLocalSetupEnabled
   */
  public boolean getLocalSetupEnabled() { return getBoolean(localSetupEnabled); }

  /** 
   * 
   * Set the <code>localSetupEnabled</code> property.
   * @param v the new value of the property
   * @see #getLocalSetupEnabled
   */
  public void setLocalSetupEnabled(boolean v) { setBoolean(localSetupEnabled, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "language"
  ////////////////////////////////////////////////////////////////

  public static final Property language = newProperty(0, BEmalyticsCatanIoLanguage.DEFAULT, BFacets.make("Mgr", "un"));

  /**
   * 
   * @return the value of the <code>language</code> property.
   * @see #setLanguage
   */
  public BEmalyticsCatanIoLanguage getLanguage() { return (BEmalyticsCatanIoLanguage)get(language); }

  /** 
   * 
   * Set the <code>language</code> property.
   * @param v the new value of the property
   * @see #getLanguage
   */
  public void setLanguage(BEmalyticsCatanIoLanguage v) { set(language, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "pointsInFailure"
  ////////////////////////////////////////////////////////////////

  public static final Property pointsInFailure = newProperty(3, 0, BFacets.make("Mgr", "un"));

  /**
   * 
   * @return the value of the <code>pointsInFailure</code> property.
   * @see #setPointsInFailure
   */
  public int getPointsInFailure() { return getInt(pointsInFailure); }

  /** 
   * 
   * Set the <code>pointsInFailure</code> property.
   * @param v the new value of the property
   * @see #getPointsInFailure
   */
  public void setPointsInFailure(int v) { setInt(pointsInFailure, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "pointsOverridden"
  ////////////////////////////////////////////////////////////////

  public static final Property pointsOverridden = newProperty(3, 0, BFacets.make("Mgr", "un"));

  /**
   * 
   * @return the value of the <code>pointsOverridden</code> property.
   * @see #setPointsOverridden
   */
  public int getPointsOverridden() { return getInt(pointsOverridden); }

  /** 
   * 
   * Set the <code>pointsOverridden</code> property.
   * @param v the new value of the property
   * @see #getPointsOverridden
   */
  public void setPointsOverridden(int v) { setInt(pointsOverridden, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "displayConnected"
  ////////////////////////////////////////////////////////////////

  public static final Property displayConnected = newProperty(3, false, BFacets.make("Mgr", "un"));

  /**
   * 
   * @return the value of the <code>displayConnected</code> property.
   * @see #setDisplayConnected
   */
  public boolean getDisplayConnected() { return getBoolean(displayConnected); }

  /** 
   * 
   * Set the <code>displayConnected</code> property.
   * @param v the new value of the property
   * @see #getDisplayConnected
   */
  public void setDisplayConnected(boolean v) { setBoolean(displayConnected, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "timeoutToFailureState"
  ////////////////////////////////////////////////////////////////

  public static final Property timeoutToFailureState = newProperty(0, 900,
    BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("second")), BFacets.make("min", 1)),
                 BFacets.make("max", 86400)));

  /**
   * 
   * @return the value of the <code>timeoutToFailureState</code> property.
   * @see #setTimeoutToFailureState
   */
  public int getTimeoutToFailureState() { return getInt(timeoutToFailureState); }

  /** 
   * 
   * Set the <code>timeoutToFailureState</code> property.
   * @param v the new value of the property
   * @see #getTimeoutToFailureState
   */
  public void setTimeoutToFailureState(int v) { setInt(timeoutToFailureState, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "writeCfgOnStart"
  ////////////////////////////////////////////////////////////////

  public static final Property writeCfgOnStart = newProperty(6, false, null);

  /**
   * 
   * @return the value of the <code>writeCfgOnStart</code> property.
   * @see #setWriteCfgOnStart
   */
  public boolean getWriteCfgOnStart() { return getBoolean(writeCfgOnStart); }

  /** 
   * 
   * Set the <code>writeCfgOnStart</code> property.
   * @param v the new value of the property
   * @see #getWriteCfgOnStart
   */
  public void setWriteCfgOnStart(boolean v) { setBoolean(writeCfgOnStart, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "selectedForJob"
  ////////////////////////////////////////////////////////////////

  public static final Property selectedForJob = newProperty(6, false, null);

  /**
   * 
   * @return the value of the <code>selectedForJob</code> property.
   * @see #setSelectedForJob
   */
  public boolean getSelectedForJob() { return getBoolean(selectedForJob); }

  /** 
   * 
   * Set the <code>selectedForJob</code> property.
   * @param v the new value of the property
   * @see #getSelectedForJob
   */
  public void setSelectedForJob(boolean v) { setBoolean(selectedForJob, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "identify"
  ////////////////////////////////////////////////////////////////

  public static final Action identify = newAction(0, null);

  // Runs doIdentify through the action, so the platform dispatches and logs it like an action
  // invoked from the UI.
  public void identify() { invoke(identify, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "stopIdentify"
  ////////////////////////////////////////////////////////////////

  public static final Action stopIdentify = newAction(0, null);

  // Runs doStopIdentify through the action.
  public void stopIdentify() { invoke(stopIdentify, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "readConfig"
  ////////////////////////////////////////////////////////////////

  public static final Action readConfig = newAction(0, null);

  // Runs doReadConfig, which reads the device config first and then each point's config.
  public void readConfig() { invoke(readConfig, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "writeDevConfig"
  ////////////////////////////////////////////////////////////////

  public static final Action writeDevConfig = newAction(4, null);

  // This is the action that scheduleWriteConfig targets with its delayed ticket and that started()
  // calls for a start-up write.
  public void writeDevConfig() { invoke(writeDevConfig, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "writeConfig"
  ////////////////////////////////////////////////////////////////

  public static final Action writeConfig = newAction(0, null);

  // Runs doWriteConfig, which writes the device config, then each point's config, and optionally
  // disables unused I/O.
  public void writeConfig() { invoke(writeConfig, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "checkFwUpdate"
  ////////////////////////////////////////////////////////////////

  public static final Action checkFwUpdate = newAction(4, null);

  // Runs doCheckFwUpdate, which doPing also calls directly whenever info is reread.
  public void checkFwUpdate() { invoke(checkFwUpdate, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "resetToFactoryDefault"
  ////////////////////////////////////////////////////////////////

  public static final Action resetToFactoryDefault = newAction(0, null);

  // Runs doResetToFactoryDefault. Its exceptions go to the invoker.
  public void resetToFactoryDefault() { invoke(resetToFactoryDefault, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "writeDisplayOverridePin"
  ////////////////////////////////////////////////////////////////

  public static final Action writeDisplayOverridePin = newAction(0, BString.make("42"), null);

  // The action's default argument is "42", which passes the 2 to 6 digit check in getPinHash.
  public void writeDisplayOverridePin(BString parameter) { invoke(writeDisplayOverridePin, parameter, null); }

  ////////////////////////////////////////////////////////////////
  // Action "writeDisplaySetupPin"
  ////////////////////////////////////////////////////////////////

  public static final Action writeDisplaySetupPin = newAction(0, BString.make("42"), null);

  // Uses the same "42" default as the override PIN action, hashed into Password2.
  public void writeDisplaySetupPin(BString parameter) { invoke(writeDisplaySetupPin, parameter, null); }

  ////////////////////////////////////////////////////////////////
  // Action "resetDisplayPins"
  ////////////////////////////////////////////////////////////////

  public static final Action resetDisplayPins = newAction(0, null);

  // Resets both PIN fields in a single request.
  public void resetDisplayPins() { invoke(resetDisplayPins, null, null); }

  // Returns the type loaded below.
  public Type getType() { return TYPE; }
  // Loads the type metadata for this class when the class is loaded.
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoDevice.class);

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

  private static final int IDENTIFY_DURATION_S = 10 * 60; // 10 min
  // Seconds between audio identify plays. It is multiplied by 1000 for the timer period and also
  // divides the identify duration to give the play count.
  private static final int IDENTIFY_INTERVAL_S = 2;

  // Non-null only while audio identify is running on a local device. Both doIdentify and
  // doStopIdentify cancel the timer and set it back to null.
  private Timer identifyTimer;
  // Audio plays still to send in the current identify run. It is set to 300 by doIdentify and
  // counted down by the timer task.
  private int identifyAudioLeft;

  private String uri;
  // When true, the next doPing also reads device info and firmware info. It is set after start,
  // after an address change, after reboot or memory and bootloader commands, and whenever the
  // device is down. It is cleared only after a successful info read.
  private Boolean pingInfo;

  // The pending delayed config write. It is replaced on each scheduled edit so that only the last
  // one fires.
  private Clock.Ticket writeConfigTicket = null;
}
