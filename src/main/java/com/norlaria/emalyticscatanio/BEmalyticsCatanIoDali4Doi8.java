package com.norlaria.emalyticscatanio;

import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointDiscoveryLeaf;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointDiscoveryOption;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointDiscoveryPreferences;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoChType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BBlob;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A Dali4Doi8 device combines four DALI lines with eight DOI channels, each of which can be a digital input, a digital
 * output or a counter input. Additionally up to 8 Av (analog virtual) and up to 8 Dv (digital virtual) points can be
 * discovered on the device.
 * <p>
 * Each DALI line is configured through its own {@link com.norlaria.emalyticscatanio.BEmalyticsCatanIoDaliLine dali line}
 * property.
 */

@NiagaraType
@NiagaraProperties({
  // Each generated daliLine property defaults to a BEmalyticsCatanIoDaliLine built with its own
  // index, 1 to 4, matching the property name.
  @NiagaraProperty(
    name = "daliLine1",
    type = "BEmalyticsCatanIoDaliLine",
    defaultValue = "new BEmalyticsCatanIoDaliLine(1)"
  ),
  @NiagaraProperty(
    name = "daliLine2",
    type = "BEmalyticsCatanIoDaliLine",
    defaultValue = "new BEmalyticsCatanIoDaliLine(2)"
  ),
  @NiagaraProperty(
    name = "daliLine3",
    type = "BEmalyticsCatanIoDaliLine",
    defaultValue = "new BEmalyticsCatanIoDaliLine(3)"
  ),
  @NiagaraProperty(
    name = "daliLine4",
    type = "BEmalyticsCatanIoDaliLine",
    defaultValue = "new BEmalyticsCatanIoDaliLine(4)"
  )
})
public class BEmalyticsCatanIoDali4Doi8 extends BEmalyticsCatanIoDevice {

  ////////////////////////////////////////////////////////////////
  // Property "daliLine1"
  ////////////////////////////////////////////////////////////////

  /**
   * BEmalyticsCatanIoDaliLine 1
   */
  public static final Property daliLine1 = newProperty(0, new BEmalyticsCatanIoDaliLine(1), null);

  /**
   * Get the {@code daliLine1} property.
   *
   * @see #daliLine1
   */
  public BEmalyticsCatanIoDaliLine getDaliLine1() {
    // The cast holds because the slot is created with a BEmalyticsCatanIoDaliLine default;
    // doWriteConfig and doReadConfig reach each line through these getters.
    return (BEmalyticsCatanIoDaliLine) get(daliLine1);
  }

  /**
   * Set the {@code daliLine1} property.
   *
   * @see #daliLine1
   */
  public void setDaliLine1(
    BEmalyticsCatanIoDaliLine v) {
    set(daliLine1, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "daliLine2"
  ////////////////////////////////////////////////////////////////

  /**
   * BEmalyticsCatanIoDaliLine 2
   */
  public static final Property daliLine2 = newProperty(0, new BEmalyticsCatanIoDaliLine(2), null);

  /**
   * Get the {@code daliLine2} property.
   *
   * @see #daliLine2
   */
  public BEmalyticsCatanIoDaliLine getDaliLine2() {
    return (BEmalyticsCatanIoDaliLine) get(daliLine2);
  }

  /**
   * Set the {@code daliLine2} property.
   *
   * @see #daliLine2
   */
  public void setDaliLine2(
    BEmalyticsCatanIoDaliLine v) {
    set(daliLine2, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "daliLine3"
  ////////////////////////////////////////////////////////////////

  /**
   * BEmalyticsCatanIoDaliLine 3
   */
  public static final Property daliLine3 = newProperty(0, new BEmalyticsCatanIoDaliLine(3), null);

  /**
   * Get the {@code daliLine3} property.
   *
   * @see #daliLine3
   */
  public BEmalyticsCatanIoDaliLine getDaliLine3() {
    return (BEmalyticsCatanIoDaliLine) get(daliLine3);
  }

  /**
   * Set the {@code daliLine3} property.
   *
   * @see #daliLine3
   */
  public void setDaliLine3(
    BEmalyticsCatanIoDaliLine v) {
    set(daliLine3, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Property "daliLine4"
  ////////////////////////////////////////////////////////////////

  /**
   * BEmalyticsCatanIoDaliLine 4
   */
  public static final Property daliLine4 = newProperty(0, new BEmalyticsCatanIoDaliLine(4), null);

  /**
   * Get the {@code daliLine4} property.
   *
   * @see #daliLine4
   */
  public BEmalyticsCatanIoDaliLine getDaliLine4() {
    return (BEmalyticsCatanIoDaliLine) get(daliLine4);
  }

  /**
   * Set the {@code daliLine4} property.
   *
   * @see #daliLine4
   */
  public void setDaliLine4(
    BEmalyticsCatanIoDaliLine v) {
    set(daliLine4, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  @Override
  public Type getType() {
    return TYPE;
  }

  // Loaded once from the class and returned by getType, so every instance reports the same
  // framework type.
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoDali4Doi8.class);

  // Bounds the DOI loops in online discovery, the offline groups and doDisableUnusedIo; the loops
  // run 0 to 7 but send 1-based channel numbers, so 8 covers channels 1 to 8.
  public static final int DOI_NUM_CHANNELS = 8;
  // Same role for the virtual channels, which are addressed under "/uv/" instead of "/doi/".
  public static final int UV_NUM_CHANNELS = 8;

  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(final BNDiscoveryPreferences prefs) throws Exception {
    // The cast requires this driver's own preferences type; any other BNDiscoveryPreferences
    // causes a ClassCastException before any network traffic.
    final BEmalyticsCatanIoPointDiscoveryPreferences p = (BEmalyticsCatanIoPointDiscoveryPreferences) prefs;

    // discover online points
    if (p.getToDiscover() == BEmalyticsCatanIoPointDiscoveryOption.configuredOnline) {
      if (isRunning()) {
        getLogger().info("Discover points of " + getDisplayName(null));
      }
      // Throws before any request is sent, so an unoperational device yields an error rather than
      // an empty tree.
      if (isUnoperational()) {
        throw new Exception("device is unoperational");
      }
      try {

        // Holds configured and enabled leaves directly; the Disabled, Unconfigured and Virtuals
        // groups are appended after the loops, and only if they hold leaves.
        final Array<BINDiscoveryObject> discoveryRoot = new Array<>(BINDiscoveryObject.class);
        // groups for unconfigured, disabled and virtual points
        final BNDiscoveryGroup discoveryGroupUnconfigured = new BNDiscoveryGroup();
        discoveryGroupUnconfigured.setDescription("Unconfigured");
        final BNDiscoveryGroup discoveryGroupDisabled = new BNDiscoveryGroup();
        discoveryGroupDisabled.setDescription("Disabled");
        final BNDiscoveryGroup discoveryGroupVirtuals = new BNDiscoveryGroup();
        discoveryGroupVirtuals.setDescription("Virtuals");

        // Send CoAP GET requests
        for (int ch = 0; ch < DOI_NUM_CHANNELS; ch++) {

          // For ch = 0 the path is getUri() + "/doi/1/cfg". A failing request or parse here
          // propagates to the outer catch and aborts the whole online discovery, unlike the
          // virtual loop below.
          byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri() + "/doi/" + (ch + 1) + "/cfg");
          final EmalyticsCatanIoUoi.UoiCfgResp respPayload = EmalyticsCatanIoUoi.UoiCfgResp.parseFrom(respPayloadEncoded);

          final BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
          leaf.setIoName(respPayload.getName());
          // Stores the undecoded response bytes on the leaf as a blob alongside the parsed name.
          leaf.setCfgResp(BBlob.make(respPayloadEncoded));

          // Maps the response type number: 2 gives a Do leaf, 3 a Di leaf and 4 a Counter leaf,
          // each with its own first init argument. Any other number hits continue, so that
          // channel's leaf is dropped and lands in no group.
          switch (respPayload.getType().getNumber()) {
            case 2:
              leaf.init(2, ch + 1, BEmalyticsCatanIoIoType.ioTypeDo, BEmalyticsCatanIoChType.chTypeDoi, "Do" + (ch + 1));
              break;
            case 3:
              leaf.init(1, ch + 1, BEmalyticsCatanIoIoType.ioTypeDif, BEmalyticsCatanIoChType.chTypeDoi, "Di" + (ch + 1));
              break;
            case 4:
              leaf.init(4, ch + 1, BEmalyticsCatanIoIoType.ioTypeCounterf, BEmalyticsCatanIoChType.chTypeDoi, "Counter" + (ch + 1));
              break;
            default:
              continue;
          }
          // Configured and enabled goes to the root, configured but disabled to Disabled, and not
          // configured to Unconfigured whatever its enabled flag.
          if (respPayload.getConfigured()) {
            if (respPayload.getEnabled()) {
              discoveryRoot.add(leaf);
            } else {
              // A slot name ending in "?" makes the framework generate a unique name, so repeated
              // adds to one group don't collide.
              discoveryGroupDisabled.add("leaf?", leaf);
            }
          } else {
            discoveryGroupUnconfigured.add("leaf?", leaf);
          }
        }

        // discover Virtual points
        try {
          for (int ch = 0; ch < UV_NUM_CHANNELS; ch++) {

            byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri() + "/uv/" + (ch + 1) + "/cfg");
            final EmalyticsCatanIoUoi.UoiCfgResp respPayload = EmalyticsCatanIoUoi.UoiCfgResp.parseFrom(respPayloadEncoded);
            final BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
            leaf.setIoName(respPayload.getName());
            leaf.setCfgResp(BBlob.make(respPayloadEncoded));

            // The virtual mapping differs from the DOI one: type 2 gives a Dv leaf and 5 gives an
            // Av leaf, and other numbers are skipped.
            switch (respPayload.getType().getNumber()) {
              case 2:
                leaf.init(2, ch + 1, BEmalyticsCatanIoIoType.ioTypeDv, BEmalyticsCatanIoChType.chTypeUv, "Dv" + (ch + 1));
                break;
              case 5:
                leaf.init(8, ch + 1, BEmalyticsCatanIoIoType.ioTypeAv, BEmalyticsCatanIoChType.chTypeUv, "Av" + (ch + 1));
                break;
              default:
                continue;
            }
            // Virtual leaves are not split by configured or enabled state; all mapped ones go into
            // the single Virtuals group.
            discoveryGroupVirtuals.add("leaf?", leaf);
          }
        } catch (Exception e) {
          if (getLogger().isLoggable(Level.FINE)) {
            getLogger().fine("Device " + getDisplayName(null) + " does not support virtual points");
          }
        }
        // Groups are appended in the order Disabled, Unconfigured, Virtuals, after all enabled
        // leaves, and only when they contain at least one leaf.
        if (discoveryGroupDisabled.getChildren(BNDiscoveryLeaf.class).length > 0) {
          discoveryRoot.add(discoveryGroupDisabled);
        }
        if (discoveryGroupUnconfigured.getChildren(BNDiscoveryLeaf.class).length > 0) {
          discoveryRoot.add(discoveryGroupUnconfigured);
        }
        if (discoveryGroupVirtuals.getChildren(BNDiscoveryLeaf.class).length > 0) {
          discoveryRoot.add(discoveryGroupVirtuals);
        }

        // trim returns an array sized to the entries actually added.
        return discoveryRoot.trim();
      } catch (Exception e) {
        // Prints the stack trace and rethrows the same exception, so the caller still sees the
        // failure.
        e.printStackTrace();
        throw e;
      }
    }

    // show groups for 'not online' options
    // Group Digital Inputs
    final BNDiscoveryGroup groupDi = new BNDiscoveryGroup();
    groupDi.setDescription("Digital Inputs");
    // Passes the same first init value, I/O type, channel type and name prefix as the online Di
    // mapping, with the range 0 to DOI_NUM_CHANNELS.
    discoverGroup(groupDi, 1, BEmalyticsCatanIoIoType.ioTypeDif, BEmalyticsCatanIoChType.chTypeDoi, "Di", 0, DOI_NUM_CHANNELS);

    // Group Counter Inputs
    final BNDiscoveryGroup groupCounter = new BNDiscoveryGroup();
    groupCounter.setDescription("Counter Inputs");
    discoverGroup(groupCounter, 4, BEmalyticsCatanIoIoType.ioTypeCounterf, BEmalyticsCatanIoChType.chTypeDoi, "Counter", 0, DOI_NUM_CHANNELS);

    // Group Digital Outputs
    final BNDiscoveryGroup groupDo = new BNDiscoveryGroup();
    groupDo.setDescription("Digital Outputs");
    discoverGroup(groupDo, 2, BEmalyticsCatanIoIoType.ioTypeDo, BEmalyticsCatanIoChType.chTypeDoi, "Do", 0, DOI_NUM_CHANNELS);

    // Group Virtuals
    final BNDiscoveryGroup groupUv = new BNDiscoveryGroup();
    groupUv.setDescription("Virtuals");
    discoverGroup(groupUv, 8, BEmalyticsCatanIoIoType.ioTypeAv, BEmalyticsCatanIoChType.chTypeUv, "Av", 0, UV_NUM_CHANNELS);
    // The Virtuals group receives both Av and Dv entries across the same eight uv channels.
    discoverGroup(groupUv, 2, BEmalyticsCatanIoIoType.ioTypeDv, BEmalyticsCatanIoChType.chTypeUv, "Dv", 0, UV_NUM_CHANNELS);

    // Returned order is Do, Di, Counter, Virtuals, which differs from the order the groups are
    // built.
    return new BINDiscoveryObject[] { groupDo, groupDi, groupCounter, groupUv };
  }

  @Override
  public void doDisableUnusedIo() {
    if (getLogger().isLoggable(Level.FINE)) {
      getLogger().fine("Disable unused IO of " + getDisplayName(null));
    }

    // doi
    for (int i = 0; i < DOI_NUM_CHANNELS; i++) {
      int channel = i + 1;
      if (isIoUsed(channel, BEmalyticsCatanIoChType.chTypeDoi) == false) {
        try {
          // The request sets only the enabled field to BOOLEAN_SET_FALSE and leaves all other
          // config fields unset.
          byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiCfgReq.newBuilder().setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE).build().toByteArray();
          getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/doi/" + channel + "/cfg", reqPayloadEncoded);
        } catch (Exception e) {
          // A failure disables nothing for this channel, only logs a warning, and the loop moves
          // on to the next channel.
          getLogger().warning("Could not disable doi" + channel + " " + e.getMessage());
        }
      }
    }

    // uv
    for (int i = 0; i < UV_NUM_CHANNELS; i++) {
      int channel = i + 1;
      if (isIoUsed(channel, BEmalyticsCatanIoChType.chTypeUv) == false) {
        try {
          byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiCfgReq.newBuilder().setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE).build().toByteArray();
          getEmalyticsCatanIoNetwork().sendCoapPatch(getUri() + "/uv/" + channel + "/cfg", reqPayloadEncoded);
        } catch (Exception e) {
          // Same per-channel handling as the DOI loop: a failing uv PATCH is logged and the
          // remaining channels are still tried.
          getLogger().warning("Could not disable uv" + channel + " " + e.getMessage());
        }
      }
    }
  }

  @Override
  public void doWriteConfig() {
    super.doWriteConfig();
    getDaliLine1().doWriteConfig();
    getDaliLine2().doWriteConfig();
    getDaliLine3().doWriteConfig();
    getDaliLine4().doWriteConfig();
  }

  @Override
  public void doReadConfig() {
    super.doReadConfig();
    getDaliLine1().doReadConfig();
    getDaliLine2().doReadConfig();
    getDaliLine3().doReadConfig();
    getDaliLine4().doReadConfig();
  }
}
