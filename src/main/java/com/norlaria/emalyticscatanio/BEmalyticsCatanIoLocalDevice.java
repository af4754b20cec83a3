/*
 * Models the local IO device and talks to it over CoAP through the network object, using URIs
 * built from getUri() plus a channel kind and a one-based channel number. Point discovery has two
 * modes. With the configuredOnline option it reads each channel's cfg resource and sorts the
 * parsed configs into leaves and groups. With any other option it builds fixed groups from the
 * channel layout constants and never contacts the device. doDisableUnusedIo walks the same channel
 * layout and PATCHes every channel that isIoUsed reports as unused to disabled. doWriteDevConfig
 * sends the system settings to getCfgUri() and passes the reply to updateConfigProperties, which
 * copies the parsed values back into the properties.
 */
package com.norlaria.emalyticscatanio;

import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoSys;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointDiscoveryLeaf;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointDiscoveryOption;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointDiscoveryPreferences;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExtAi;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoChType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.norlaria.emalyticscatanio.util.StringUtil;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.util.SfUtil;

import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.sys.BBlob;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsCatanIoLocalDevice represents the local IO device.
 */
@NiagaraType
@NiagaraProperties({
  // Overrides the inherited address slot with a default of 50 and tags it with the SfUtil
  // manager-edit facet.
  @NiagaraProperty(
    name = "address",
    type = "int",
    defaultValue = "50",
    override = true,
    facets = {
      @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
    }
  ),
  @NiagaraProperty(
    name = "com1Termination",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "com1Biasing",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "com2Termination",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "com2Biasing",
    type = "boolean",
    defaultValue = "false"
  )
})
public class BEmalyticsCatanIoLocalDevice
  extends BEmalyticsCatanIoDevice
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property status = newProperty(75, BStatus.ok, SfUtil.incl("ed.ro"));

  public static final Property knxSerialNumber = newProperty(1, "", null);

  // The generated address slot carries the "Mgr"/"ed" facet, matching the annotation above,
  // together with the default of 50.
  public static final Property address = newProperty(0, 50, BFacets.make("Mgr", "ed"));

  public static final Property com1Termination = newProperty(0, false, null);

  /** Slot for the {@code com1Termination} property. */
  public boolean getCom1Termination() { return getBoolean(com1Termination); }

  /** Slot for the {@code com1Termination} property. */
  public void setCom1Termination(boolean v) { setBoolean(com1Termination,v,null); }

  public static final Property com1Biasing = newProperty(0, false, null);

  /** Slot for the {@code com1Biasing} property. */
  public boolean getCom1Biasing() { return getBoolean(com1Biasing); }

  /** Slot for the {@code com1Biasing} property. */
  public void setCom1Biasing(boolean v) { setBoolean(com1Biasing,v,null); }

  public static final Property com2Termination = newProperty(0, false, null);

  /** Slot for the {@code com2Termination} property. */
  public boolean getCom2Termination() { return getBoolean(com2Termination); }

  /** Slot for the {@code com2Termination} property. */
  public void setCom2Termination(boolean v) { setBoolean(com2Termination,v,null); }

  public static final Property com2Biasing = newProperty(0, false, null);

  /** Slot for the {@code com2Biasing} property. */
  public boolean getCom2Biasing() { return getBoolean(com2Biasing); }

  /** Slot for the {@code com2Biasing} property. */
  public void setCom2Biasing(boolean v) { setBoolean(com2Biasing,v,null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoLocalDevice.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public final static int UI_NUM_CHANNELS = 8;
  // UI channels start at offset 0. A channel with zero-based index ch of any kind is addressed as
  // ch + offset + 1, so UI channels are numbered 1 to 8.
  public final static int UI_CHANNEL_OFFSET = 0;
  public final static int DOI_NUM_CHANNELS = 4;
  // The offset is 0 + 8 = 8, so the four DOI channels are numbered 9 to 12 in URIs and leaves.
  public final static int DOI_CHANNEL_OFFSET = UI_CHANNEL_OFFSET + UI_NUM_CHANNELS;
  public final static int UOI_NUM_CHANNELS = 2;
  // The offset is 8 + 4 = 12, so the two UOI channels are numbered 13 and 14.
  public final static int UOI_CHANNEL_OFFSET = DOI_CHANNEL_OFFSET + DOI_NUM_CHANNELS;
  // Virtual channels have no offset constant. They are numbered 1 to 8 on their own /uv path in
  // both discovery and disabling.
  public static final int UV_NUM_CHANNELS = 8;


  @Override
  public String getIpAddress()
  {
    // A JVM system property with this key overrides the built-in default. It is read on every
    // call, so a changed property is picked up by the next call.
    return System.getProperty("emalyticsCatanIo.localAddress", "169.254.253.1");
  }

  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception {
    // The cast throws ClassCastException if the caller passes any other preferences type.
    final BEmalyticsCatanIoPointDiscoveryPreferences preferences = (BEmalyticsCatanIoPointDiscoveryPreferences) prefs;
    // Only this option queries the device. Every other option skips this block and falls through
    // to the default discovery below.
    if (preferences.getToDiscover() == BEmalyticsCatanIoPointDiscoveryOption.configuredOnline) {
      // isRunning only decides whether the info line is logged. Discovery itself still proceeds.
      if (isRunning()) {
        getLogger().info("Discover points of " + getDisplayName(null));
      }

      // The check runs before any request is sent, so an unoperational device gets no CoAP traffic
      // from discovery.
      if (isUnoperational()) {
        throw new Exception("device is unoperational");
      }

      try {
        // The root receives enabled, configured leaves directly. The three groups are appended at
        // the end, and only if they are non-empty.
        Array<BINDiscoveryObject> discoveryRoot = new Array<>(BINDiscoveryObject.class);
        BNDiscoveryGroup discoveryGroupUnconfigured = new BNDiscoveryGroup();
        discoveryGroupUnconfigured.setDescription("Unconfigured");
        BNDiscoveryGroup discoveryGroupDisabled = new BNDiscoveryGroup();
        discoveryGroupDisabled.setDescription("Disabled");
        BNDiscoveryGroup discoveryGroupVirtuals = new BNDiscoveryGroup();
        discoveryGroupVirtuals.setDescription("Virtuals");

        // discover ui
        for (int ch = 0; ch < UI_NUM_CHANNELS; ++ch)
        {
          // get ui cfg
          byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri() + "/ui/" + (ch + 1) + "/cfg");
          // A failed GET or a parse failure here jumps to the outer catch, which aborts the whole
          // discovery rather than skipping this channel.
          EmalyticsCatanIoUi.UiCfgResp respPayload = EmalyticsCatanIoUi.UiCfgResp.parseFrom(respPayloadEncoded);

          // create leaf for each ui
          BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
          leaf.setIoName(respPayload.getName());
          // The raw encoded response is kept on the leaf alongside the name, so the full config
          // travels with it.
          leaf.setCfgResp(BBlob.make(respPayloadEncoded));

          // init leaf for ui
          switch (respPayload.getType().getNumber()) {
            // Type number 11 gives a Di leaf and 12 gives a Counter leaf. Every other type becomes
            // Ai if isAi accepts it. For example, ch = 2 with type 11 yields a leaf for channel 3
            // named "Di3".
            case 11:
              leaf.init(1, ch + 1, BEmalyticsCatanIoIoType.ioTypeDi, BEmalyticsCatanIoChType.chTypeUi, "Di" + (ch + 1));
              break;
            case 12:
              leaf.init(4, ch + 1, BEmalyticsCatanIoIoType.ioTypeCounter, BEmalyticsCatanIoChType.chTypeUi, "Counter" + (ch + 1));
              break;
            default:
              if (BEmalyticsCatanIoProxyExtAi.isAi(respPayload.getType()))
              {
                leaf.init(4, ch + 1, BEmalyticsCatanIoIoType.ioTypeAi, BEmalyticsCatanIoChType.chTypeUi, "Ai" + (ch + 1));
              }
              else
              {
                // Inside the switch, continue advances the for loop, so a channel of unsupported
                // type gets no leaf and is never placed in a group.
                continue;
              }
              break;
          }

          // add leaf to corresponding group
          if (respPayload.getConfigured()) {
            if (respPayload.getEnabled()) {
              discoveryRoot.add(leaf);
            } else {
              discoveryGroupDisabled.add("leaf?", leaf);
            }
          } else {
            discoveryGroupUnconfigured.add("leaf?", leaf);
          }
        }

        // discover doi
        for (int ch = 0; ch < DOI_NUM_CHANNELS; ++ch) {
          // get doi cfg
          byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri() + "/doi/" + (ch + DOI_CHANNEL_OFFSET + 1) + "/cfg");
          // DOI responses are parsed with the UOI message type; the same message is used again for
          // the UOI and UV channels.
          EmalyticsCatanIoUoi.UoiCfgResp respPayload = EmalyticsCatanIoUoi.UoiCfgResp.parseFrom(respPayloadEncoded);

          // create leaf for each doi
          BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
          leaf.setIoName(respPayload.getName());
          leaf.setCfgResp(BBlob.make(respPayloadEncoded));

          // init leaf for doi
          switch (respPayload.getType().getNumber()) {
            // For DOI, type 2 maps to Do, 3 to Di and 4 to Counter, and any other type is skipped.
            // For example, ch = 0 with type 2 yields channel 9 named "Do9".
            case 2:
              leaf.init(2, ch + DOI_CHANNEL_OFFSET + 1, BEmalyticsCatanIoIoType.ioTypeDo, BEmalyticsCatanIoChType.chTypeDoi, "Do" + (ch + DOI_CHANNEL_OFFSET + 1));
              break;
            case 3:
              leaf.init(1, ch + DOI_CHANNEL_OFFSET + 1, BEmalyticsCatanIoIoType.ioTypeDif, BEmalyticsCatanIoChType.chTypeDoi, "Di" + (ch + DOI_CHANNEL_OFFSET + 1));
              break;
            case 4:
              leaf.init(4, ch + DOI_CHANNEL_OFFSET + 1, BEmalyticsCatanIoIoType.ioTypeCounterf, BEmalyticsCatanIoChType.chTypeDoi, "Counter" + (ch + DOI_CHANNEL_OFFSET + 1));
              break;
            default:
              continue;
          }

          // add leaf to corresponding group
          if (respPayload.getConfigured()) {
            if (respPayload.getEnabled()) {
              discoveryRoot.add(leaf);
            } else {
              discoveryGroupDisabled.add("leaf?", leaf);
            }
          } else {
            discoveryGroupUnconfigured.add("leaf?", leaf);
          }
        }

        // discover uoi
        for (int ch = 0; ch < UOI_NUM_CHANNELS; ++ch) {
          // get uoi cfg
          byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri() + "/uoi/" + (ch + UOI_CHANNEL_OFFSET + 1) + "/cfg");
          EmalyticsCatanIoUoi.UoiCfgResp respPayload = EmalyticsCatanIoUoi.UoiCfgResp.parseFrom(respPayloadEncoded);

          // create leaf for each uoi
          BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
          leaf.setIoName(respPayload.getName());
          leaf.setCfgResp(BBlob.make(respPayloadEncoded));

          // init leaf for uoi
          switch (respPayload.getType().getNumber()) {
            // UOI accepts type 5 (Ao) on top of the three DOI types. For example, ch = 1 with type
            // 5 yields channel 14 named "Ao14".
            case 2:
              leaf.init(2, ch + UOI_CHANNEL_OFFSET + 1, BEmalyticsCatanIoIoType.ioTypeDo, BEmalyticsCatanIoChType.chTypeUoi, "Do" + (ch + UOI_CHANNEL_OFFSET + 1));
              break;
            case 3:
              leaf.init(1, ch + UOI_CHANNEL_OFFSET + 1, BEmalyticsCatanIoIoType.ioTypeDif, BEmalyticsCatanIoChType.chTypeUoi, "Di" + (ch + UOI_CHANNEL_OFFSET + 1));
              break;
            case 4:
              leaf.init(4, ch + UOI_CHANNEL_OFFSET + 1, BEmalyticsCatanIoIoType.ioTypeCounterf, BEmalyticsCatanIoChType.chTypeUoi, "Counter" + (ch + UOI_CHANNEL_OFFSET + 1));
              break;
            case 5:
              leaf.init(8, ch + UOI_CHANNEL_OFFSET + 1, BEmalyticsCatanIoIoType.ioTypeAo, BEmalyticsCatanIoChType.chTypeUoi, "Ao" + (ch + UOI_CHANNEL_OFFSET + 1));
              break;
            default:
              continue;
          }

          // add leaf to corresponding group
          if (respPayload.getConfigured()) {
            if (respPayload.getEnabled()) {
              discoveryRoot.add(leaf);
            } else {
              discoveryGroupDisabled.add("leaf?", leaf);
            }
          } else {
            discoveryGroupUnconfigured.add("leaf?", leaf);
          }
        }

        // try discover uv
        try
        {
          // The inner try makes virtuals optional. A failure at any channel stops the remaining
          // virtual channels, but leaves already added stay in the Virtuals group and discovery
          // still returns.
          for (int ch = 0; ch < UV_NUM_CHANNELS; ++ch) {
            // get uv cfg
            byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri() + "/uv/" + (ch + 1) + "/cfg");
            EmalyticsCatanIoUoi.UoiCfgResp respPayload = EmalyticsCatanIoUoi.UoiCfgResp.parseFrom(respPayloadEncoded);

            // create leaf for each uv
            BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
            leaf.setIoName(respPayload.getName());
            leaf.setCfgResp(BBlob.make(respPayloadEncoded));

            // init leaf for uv
            switch (respPayload.getType().getNumber()) {
              case 2:
                // Only type 2 (Dv) and type 5 (Av) produce virtual leaves. For example, ch = 4
                // with type 5 yields channel 5 named "Av5".
                leaf.init(2, ch + 1, BEmalyticsCatanIoIoType.ioTypeDv, BEmalyticsCatanIoChType.chTypeUv, "Dv" + (ch + 1));
                break;
              case 5:
                leaf.init(8, ch + 1, BEmalyticsCatanIoIoType.ioTypeAv, BEmalyticsCatanIoChType.chTypeUv, "Av" + (ch + 1));
                break;
              default:
                continue;
            }

            // add leaf to corresponding group
            {
              // Unlike physical channels, virtual leaves ignore the configured and enabled flags
              // and all go to the Virtuals group.
              discoveryGroupVirtuals.add("leaf?", leaf);
            }
          }
        }
        catch (Exception e)
        {
          // The missing virtual support is logged only at FINE level, so at default levels the
          // fallback is silent.
          if (getLogger().isLoggable(Level.FINE)) {
            getLogger().fine("Device " + getDisplayName(null) + " does not support virtual points");
          }
        }

        // Groups follow the directly added leaves in a fixed order: Disabled, Unconfigured,
        // Virtuals. Each is added only if it holds at least one leaf.
        if (discoveryGroupDisabled.getChildren(BNDiscoveryLeaf.class).length > 0) {
          discoveryRoot.add(discoveryGroupDisabled);
        }
        if (discoveryGroupUnconfigured.getChildren(BNDiscoveryLeaf.class).length > 0) {
          discoveryRoot.add(discoveryGroupUnconfigured);
        }
        if (discoveryGroupVirtuals.getChildren(BNDiscoveryLeaf.class).length > 0) {
          discoveryRoot.add(discoveryGroupVirtuals);
        }
        // trim() turns the collected objects into the array that is returned.
        return discoveryRoot.trim();
      } catch (Exception e) {
        getLogger().warning("Could not discover points of " + getDisplayName(null) + " " + e.getMessage());
        // The warning is logged and the same exception is rethrown, so the caller still sees the
        // failure.
        throw e;
      }
    }

    // default discovery
    BNDiscoveryGroup groupAi = new BNDiscoveryGroup();
    groupAi.setDescription("Analog Inputs");
    // Each call passes the same leading number used for that IO type in online discovery, plus the
    // kind, name prefix, offset and channel count of one channel range.
    discoverGroup(groupAi, 4, BEmalyticsCatanIoIoType.ioTypeAi, BEmalyticsCatanIoChType.chTypeUi, "Ai", UI_CHANNEL_OFFSET, UI_NUM_CHANNELS);

    BNDiscoveryGroup groupAo = new BNDiscoveryGroup();
    groupAo.setDescription("Analog Outputs");
    discoverGroup(groupAo, 8, BEmalyticsCatanIoIoType.ioTypeAo, BEmalyticsCatanIoChType.chTypeUoi, "Ao", UOI_CHANNEL_OFFSET, UOI_NUM_CHANNELS);

    BNDiscoveryGroup groupDi = new BNDiscoveryGroup();
    groupDi.setDescription("Digital Inputs");
    discoverGroup(groupDi, 1, BEmalyticsCatanIoIoType.ioTypeDi, BEmalyticsCatanIoChType.chTypeUi, "Di", UI_CHANNEL_OFFSET, UI_NUM_CHANNELS);
    // The Di group merges three ranges. UI channels use ioTypeDi, while DOI and UOI channels use
    // ioTypeDif, matching the online mapping.
    discoverGroup(groupDi, 1, BEmalyticsCatanIoIoType.ioTypeDif, BEmalyticsCatanIoChType.chTypeDoi, "Di", DOI_CHANNEL_OFFSET, DOI_NUM_CHANNELS);
    discoverGroup(groupDi, 1, BEmalyticsCatanIoIoType.ioTypeDif, BEmalyticsCatanIoChType.chTypeUoi, "Di", UOI_CHANNEL_OFFSET, UOI_NUM_CHANNELS);

    BNDiscoveryGroup groupCounter = new BNDiscoveryGroup();
    groupCounter.setDescription("Counter Inputs");
    // The Counter group likewise combines UI channels as ioTypeCounter with DOI and UOI channels
    // as ioTypeCounterf.
    discoverGroup(groupCounter, 4, BEmalyticsCatanIoIoType.ioTypeCounter, BEmalyticsCatanIoChType.chTypeUi, "Counter", UI_CHANNEL_OFFSET, UI_NUM_CHANNELS);
    discoverGroup(groupCounter, 4, BEmalyticsCatanIoIoType.ioTypeCounterf, BEmalyticsCatanIoChType.chTypeDoi, "Counter", DOI_CHANNEL_OFFSET, DOI_NUM_CHANNELS);
    discoverGroup(groupCounter, 4, BEmalyticsCatanIoIoType.ioTypeCounterf, BEmalyticsCatanIoChType.chTypeUoi, "Counter", UOI_CHANNEL_OFFSET, UOI_NUM_CHANNELS);

    BNDiscoveryGroup groupDo = new BNDiscoveryGroup();
    groupDo.setDescription("Digital Outputs");
    // The Do group covers the DOI and UOI ranges; UI channels are not offered as outputs.
    discoverGroup(groupDo, 2, BEmalyticsCatanIoIoType.ioTypeDo, BEmalyticsCatanIoChType.chTypeDoi, "Do", DOI_CHANNEL_OFFSET, DOI_NUM_CHANNELS);
    discoverGroup(groupDo, 2, BEmalyticsCatanIoIoType.ioTypeDo, BEmalyticsCatanIoChType.chTypeUoi, "Do", UOI_CHANNEL_OFFSET, UOI_NUM_CHANNELS);

    BNDiscoveryGroup groupUv = new BNDiscoveryGroup();
    groupUv.setDescription("Virtuals");
    // Virtuals use offset 0, so their channel numbers 1 to 8 match those produced by online
    // discovery on the /uv path.
    discoverGroup(groupUv, 8, BEmalyticsCatanIoIoType.ioTypeAv, BEmalyticsCatanIoChType.chTypeUv, "Av", 0, UV_NUM_CHANNELS);
    discoverGroup(groupUv, 2, BEmalyticsCatanIoIoType.ioTypeDv, BEmalyticsCatanIoChType.chTypeUv, "Dv", 0, UV_NUM_CHANNELS);

    // All six groups are returned every time, in this order.
    return new BINDiscoveryObject[]{
      groupAi,
      groupAo,
      groupDi,
      groupCounter,
      groupDo,
      groupUv
    };
  }

  @Override
  public void doDisableUnusedIo() {
    // The string is built only when FINE logging is enabled.
    if (getLogger().isLoggable(Level.FINE)) {
      getLogger().fine("Disable unused IO of " + getDisplayName(null));
    }

    for (int i = 0; i < UI_NUM_CHANNELS; ++i) {
      // The channel numbers match discovery, so isIoUsed is asked about the same numbers that
      // leaves were created with.
      int channel = i + UI_CHANNEL_OFFSET + 1;
      if (!isIoUsed(channel, BEmalyticsCatanIoChType.chTypeUi)){
        try {
          // The request sets only the enabled field to false. No other part of the channel config
          // is included.
          byte[] reqPayloadEncoded = EmalyticsCatanIoUi.UiCfgReq.newBuilder()
            .setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
            .build().toByteArray();
          getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/ui/" + channel + "/cfg", reqPayloadEncoded);
        } catch (Exception e) {
          // Each channel has its own try, so one failed PATCH is logged and the loop moves on to
          // the remaining channels.
          getLogger().warning("Could not disable ui" + channel + " " + e.getMessage());
        }
      }
    }

    for (int i = 0; i < DOI_NUM_CHANNELS; ++i) {
      int channel = i + DOI_CHANNEL_OFFSET + 1;
      if (!isIoUsed(channel, BEmalyticsCatanIoChType.chTypeDoi)){
        try {
          // DOI channels are disabled with the UOI request message, mirroring how their responses
          // are parsed in discovery.
          byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiCfgReq.newBuilder()
            .setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
            .build().toByteArray();
          getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/doi/" + channel + "/cfg", reqPayloadEncoded);
        } catch (Exception e) {
          getLogger().warning("Could not disable doi" + channel + " " + e.getMessage());
        }
      }
    }

    for (int i = 0; i < UOI_NUM_CHANNELS; ++i) {
      // For example, i = 0 yields channel 13, so the PATCH goes to getUri() + "/uoi/13/cfg".
      int channel = i + UOI_CHANNEL_OFFSET + 1;
      if (!isIoUsed(channel, BEmalyticsCatanIoChType.chTypeUoi)){
        try {
          byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiCfgReq.newBuilder()
            .setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
            .build().toByteArray();
          getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/uoi/" + channel + "/cfg", reqPayloadEncoded);
        } catch (Exception e) {
          getLogger().warning("Could not disable uoi" + channel + " " + e.getMessage());
        }
      }
    }

    for (int i = 0; i < UV_NUM_CHANNELS; ++i) {
      int channel = i + 1;
      // Virtual channels are disabled the same way, by channel numbers 1 to 8 on the /uv path.
      if (!isIoUsed(channel, BEmalyticsCatanIoChType.chTypeUv)){
        try {
          byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiCfgReq.newBuilder()
            .setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
            .build().toByteArray();
          getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/uv/" + channel + "/cfg", reqPayloadEncoded);
        } catch (Exception e) {
          getLogger().warning("Could not disable uv" + channel + " " + e.getMessage());
        }
      }
    }
  }

  /**
   * Adds the RS-485 termination and biasing settings to the config properties of the base device.
   */
  @Override
  boolean isLbConfig(final Property property) {
    // The four RS-485 flags listed here are the same ones sent by doWriteDevConfig and read back
    // by updateConfigProperties.
    return super.isLbConfig(property) ||
      property == com1Termination ||
      property == com1Biasing ||
      property == com2Termination ||
      property == com2Biasing;
  }

  @Override
  public void updateConfigProperties(byte[] respPayloadEncoded) throws Exception {
    // A parse failure throws before any property is set. Exceptions propagate to the caller.
    EmalyticsCatanIoSys.SysCfgResp respPayload = EmalyticsCatanIoSys.SysCfgResp.parseFrom(respPayloadEncoded);
    setLocalSetupEnabled(respPayload.getLocalSetupEnabled());
    // The CoAP language value is converted by getLanguageFromCoap before it is stored.
    setLanguage(getLanguageFromCoap(respPayload.getLanguage()));
    setDevName(respPayload.getName());
    // The device's connection failure timeout, given in seconds, is stored as the
    // timeout-to-failure property.
    setTimeoutToFailureState(respPayload.getCtrlConnectFailureTimeoutS());
    setCom1Termination(respPayload.getRs485Ch1Termination());
    setCom1Biasing(respPayload.getRs485Ch1Biasing());
    setCom2Termination(respPayload.getRs485Ch2Termination());
    setCom2Biasing(respPayload.getRs485Ch2Biasing());
  }

  @Override
  public void doWriteDevConfig() {
    if (getLogger().isLoggable(Level.FINE)) {
      getLogger().fine("Write device config of " + getDisplayName(null));
    }
    try {

      // Each boolean property becomes an explicit true or false setting. The name and timeout are
      // wrapped with SET_VAL, and the name is passed through StringUtil.truncate with a limit of
      // 64.
      byte[] reqPayloadEncoded = EmalyticsCatanIoSys.SysCfgReq.newBuilder()
        .setLocalSetupEnabled(
          getLocalSetupEnabled() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE
            : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
        .setLanguage(getCoapLanguage(getLanguage()))
        .setName(EmalyticsCatanIoShared.String64Setting.newBuilder()
          .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
          .setVal(StringUtil.truncate(getDevName(), 64))
          .build())
        .setCtrlConnectFailureTimeoutS(EmalyticsCatanIoShared.Uint32Setting.newBuilder()
          .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
          .setVal(getTimeoutToFailureState())
          .build())
        .setRs485Ch1Termination(
          getCom1Termination() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE
            : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
        .setRs485Ch1Biasing(
          getCom1Biasing() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE
            : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
        .setRs485Ch2Termination(
          getCom2Termination() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE
            : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
        .setRs485Ch2Biasing(
          getCom2Biasing() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE
            : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
        .build().toByteArray();
      // The PATCH reply is parsed as a system config response and fed back into the properties, so
      // they reflect what the device returned.
      updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded));
    } catch (Exception e) {
      // Any failure in building, sending or applying the config is logged as a warning and not
      // rethrown.
      getLogger().warning("Could not write config " + getDisplayName(null) + " " + e.getMessage());
    }
  }
}
