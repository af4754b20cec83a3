/*
 * Discovers and disables the I/O channels of a device with 6 Dor, 8 Ui and 8 Uv channels, talking
 * to it through the network's CoAP GET and PATCH calls with protobuf payloads. In the
 * configuredOnline discovery mode it reads each channel's config from the device and sorts the
 * resulting leaves into the root or into Disabled, Unconfigured and Virtuals groups. Any other
 * mode builds fixed groups through the inherited discoverGroup without parsing any config here.
 * doDisableUnusedIo patches enabled to false on every channel that isIoUsed reports as unused.
 */
package com.norlaria.emalyticscatanio;

import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDor;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointDiscoveryLeaf;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointDiscoveryOption;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoPointDiscoveryPreferences;
import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExtAi;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoChType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BBlob;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEmalyticsCatanIoDor6Ui8 extends BEmalyticsCatanIoDevice
  {
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoDor6Ui8.class);

    /**
     * These counts are the loop bounds for both discovery and disabling. URIs use the 1-based
     * index ch+1, so Dor channels are addressed as 1 to 6.
     */
    public static final int DOR_NUM_CHANNELS = 6;
    public static final int UI_NUM_CHANNELS = 8;
    public static final int UV_NUM_CHANNELS = 8;

    /**
     * The result depends on the preference option: online discovery returns a variable-length
     * array, and the other path always returns the same five groups.
     */
    @Override
    public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception
    {
      // The cast requires this driver's own preferences type; any other BNDiscoveryPreferences
      // fails here with a ClassCastException.
      BEmalyticsCatanIoPointDiscoveryPreferences preferences = (BEmalyticsCatanIoPointDiscoveryPreferences) prefs;
      if (preferences.getToDiscover() == BEmalyticsCatanIoPointDiscoveryOption.configuredOnline)
      {
        // show a message
        if (this.isRunning())
          getLogger().info("Discover points of " + this.getDisplayName(null));

        // nothing to do if the status is not ok.
        if (this.isUnoperational())
          throw new Exception("device is unoperational");

        // Any exception from the Dor or Ui requests is printed and rethrown by the outer catch, so
        // one failed channel aborts the whole online discovery.
        try
        {
          // prepare a container for the root object(s)
          Array<BINDiscoveryObject> discoveryRoot = new Array<>(BINDiscoveryObject.class);
          // the unconfigured points container
          BNDiscoveryGroup discoveryGroupUnconfigured = new BNDiscoveryGroup();
          // The descriptions are the labels of the groups that may be appended after the enabled
          // leaves.
          discoveryGroupUnconfigured.setDescription("Unconfigured");
          // the disabled points container
          BNDiscoveryGroup discoveryGroupDisabled = new BNDiscoveryGroup();
          discoveryGroupDisabled.setDescription("Disabled");
          // the virtual points container
          BNDiscoveryGroup discoveryGroupVirtuals = new BNDiscoveryGroup();
          discoveryGroupVirtuals.setDescription("Virtuals");

          // find the configured Dors
          for (int ch = 0; ch < DOR_NUM_CHANNELS; ++ch)
          {
            // send get request for Dor config
            byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri() + "/dor/" + (ch+1) + "/cfg");
            // The raw bytes are kept alongside the parsed message so that the leaf can store the
            // exact response below.
            EmalyticsCatanIoDor.DorCfgResp respPayload = EmalyticsCatanIoDor.DorCfgResp.parseFrom(respPayloadEncoded);
            // init a new leaf for discovery
            BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
              // For channel index 0 this yields the leaf named "Dor1". Channel type chTypeDor is
              // what doDisableUnusedIo later passes to isIoUsed for the same channels.
              leaf.init(2, ch+1, BEmalyticsCatanIoIoType.ioTypeDor, BEmalyticsCatanIoChType.chTypeDor, "Dor" + (ch+1));
              leaf.setIoName(respPayload.getName());
            // store config response in leaf
            leaf.setCfgResp(BBlob.make(respPayloadEncoded));
            // check if relay is configured
            if (respPayload.getConfigured())
            {
              // check if relay is enabled
              if (respPayload.getEnabled())
                // add the enabled channel to the device object
                discoveryRoot.add(leaf);
              // add the disabled channel to the container
              else
                discoveryGroupDisabled.add("leaf?", leaf);
            }
            // add the unconfigured leaf to the container
            else
            discoveryGroupUnconfigured.add("leaf?", leaf);
          }


          // find the configured Uis
          for (int ch = 0; ch < UI_NUM_CHANNELS; ++ch)
          {
            // send get request for Ui config
            byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri() + "/ui/" + (ch+1) + "/cfg");
            // Ui leaves are named and given their config before init, because init depends on the
            // configured type read in the switch.
            EmalyticsCatanIoUi.UiCfgResp respPayload = EmalyticsCatanIoUi.UiCfgResp.parseFrom(respPayloadEncoded);
            // init a new leaf for discovery
            BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
            leaf.setIoName(respPayload.getName());
            // store config response in leaf
            leaf.setCfgResp(BBlob.make(respPayloadEncoded));
            // check configured IO type
            switch (respPayload.getType().getNumber())
            {
              // The type number picks the leaf kind: 11 gives Di and 12 gives Counter. For
              // example, ch=2 with type 11, configured and enabled, becomes "Di3" and is added
              // directly to the root.
              case 11:
                leaf.init(1, ch+1, BEmalyticsCatanIoIoType.ioTypeDi, BEmalyticsCatanIoChType.chTypeUi, "Di" + (ch+1));
                break;
              case 12:
                leaf.init(4, ch+1, BEmalyticsCatanIoIoType.ioTypeCounter, BEmalyticsCatanIoChType.chTypeUi, "Counter" + (ch+1));
                break;
              // Types that are neither 11, 12 nor accepted by isAi reach continue, so that channel
              // appears in no group at all.
              default:
                if (BEmalyticsCatanIoProxyExtAi.isAi(respPayload.getType()))
                  leaf.init(4, ch+1, BEmalyticsCatanIoIoType.ioTypeAi, BEmalyticsCatanIoChType.chTypeUi, "Ai" + (ch+1));
                else
                  continue;
            }
            // check if ui is configured
            if (respPayload.getConfigured())
            {
              // check if ui is enabled
              if (respPayload.getEnabled())
                // add the enabled channel to the device object
                discoveryRoot.add(leaf);
              // add the disabled channel to the container
              else
                discoveryGroupDisabled.add("leaf?", leaf);
            }
            // add the unconfigured leaf to the container
            else
              discoveryGroupUnconfigured.add("leaf?", leaf);
          }

          // try to find the virtual ios, maybe they are not present
          try
          {
            // find the virtual ios
            for (int ch = 0; ch < UV_NUM_CHANNELS; ++ch)
            {
              // send get request for Uv config
              byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri() + "/uv/" + (ch+1) + "/cfg");
              // Virtual channels use the Uoi message types, not the Ui ones.
              EmalyticsCatanIoUoi.UoiCfgResp respPayload = EmalyticsCatanIoUoi.UoiCfgResp.parseFrom(respPayloadEncoded);
              // init a new leaf for discovery
              BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
              leaf.setIoName(respPayload.getName());
              // store config response in leaf
              leaf.setCfgResp(BBlob.make(respPayloadEncoded));
              // check configured IO type
              switch (respPayload.getType().getNumber())
              {
                // Type number 5 gives an Av leaf and 2 gives a Dv leaf. With ch=0 these are named
                // "Av1" or "Dv1".
                case 5:
                  leaf.init(8, ch+1, BEmalyticsCatanIoIoType.ioTypeAv, BEmalyticsCatanIoChType.chTypeUv, "Av" + (ch+1));
                  break;
                case 2:
                  leaf.init(2, ch+1, BEmalyticsCatanIoIoType.ioTypeDv, BEmalyticsCatanIoChType.chTypeUv, "Dv" + (ch+1));
                  break;
                default:
                  continue;
              }
              discoveryGroupVirtuals.add("leaf?", leaf);
            }
          } catch (Exception e)
          {
            // This catch covers the whole virtual loop. If channel 4 fails, leaves already added
            // for channels 1 to 3 stay in the group, and the failure is logged only at FINE level.
            if (getLogger().isLoggable(Level.FINE))
              getLogger().fine("Device " + this.getDisplayName(null) + " does not support virtual points");
          }

          // add disabled discoveries
          if (discoveryGroupDisabled.getChildren(BNDiscoveryLeaf.class).length > 0)
            discoveryRoot.add(discoveryGroupDisabled);
          // add unconfigured discoveries
          if (discoveryGroupUnconfigured.getChildren(BNDiscoveryLeaf.class).length > 0)
            discoveryRoot.add(discoveryGroupUnconfigured);
          // add virtuals if there are any
          if (discoveryGroupVirtuals.getChildren(BNDiscoveryLeaf.class).length > 0)
            discoveryRoot.add(discoveryGroupVirtuals);

          // The root holds enabled Dor leaves, then enabled Ui leaves, in channel order. After
          // them come only the non-empty groups, in the order Disabled, Unconfigured, Virtuals.
          return discoveryRoot.trim();
        }
        catch (Exception e)
        {
          // The same exception is rethrown after printing, so the caller still sees the failure.
          e.printStackTrace();
          throw e;
        }
      }
      else
      {
        // init container for Dors
        BNDiscoveryGroup groupDor = new BNDiscoveryGroup();
        // This branch builds one group per I/O kind, passing the same leading number, I/O type and
        // channel type pairs that the online branch uses for each kind.
        groupDor.setDescription("Relays");
        discoverGroup(groupDor, 2, BEmalyticsCatanIoIoType.ioTypeDor,
            BEmalyticsCatanIoChType.chTypeDor, "Dor", 0, DOR_NUM_CHANNELS);

        // init container for Ais
        BNDiscoveryGroup groupAi = new BNDiscoveryGroup();
        groupAi.setDescription("Analog Inputs");
        // Ai, Di and Counter all scan the same 8 Ui channels under different I/O types. Which of
        // them is used for a given channel depends on its configured type.
        discoverGroup(groupAi, 4, BEmalyticsCatanIoIoType.ioTypeAi,
            BEmalyticsCatanIoChType.chTypeUi, "Ai", 0, UI_NUM_CHANNELS);

        // init container for Dis
        BNDiscoveryGroup groupDi = new BNDiscoveryGroup();
        groupDi.setDescription("Digital Inputs");
        discoverGroup(groupDi, 1, BEmalyticsCatanIoIoType.ioTypeDi,
                BEmalyticsCatanIoChType.chTypeUi, "Di", 0, UI_NUM_CHANNELS);

        // init container for counters
        BNDiscoveryGroup groupCounter = new BNDiscoveryGroup();
        groupCounter.setDescription("Counter Inputs");
        discoverGroup(groupCounter, 4, BEmalyticsCatanIoIoType.ioTypeCounter,
                BEmalyticsCatanIoChType.chTypeUi, "Counter", 0, UI_NUM_CHANNELS);

        // init container for Uvs
        BNDiscoveryGroup groupUv = new BNDiscoveryGroup();
        // Both discoverGroup calls below fill this one group, so it holds Av and Dv entries for
        // the same 8 channels.
        groupUv.setDescription("Virtuals");
        // also explore virtual outputs in group
        discoverGroup(groupUv, 8, BEmalyticsCatanIoIoType.ioTypeAv,
                BEmalyticsCatanIoChType.chTypeUv, "Av", 0, UV_NUM_CHANNELS);
        // Dv uses the same leading number 2 as in the online Dv case.
        discoverGroup(groupUv, 2, BEmalyticsCatanIoIoType.ioTypeDv,
                BEmalyticsCatanIoChType.chTypeUv, "Dv", 0, UV_NUM_CHANNELS);

        // return the array
        return new BINDiscoveryObject[]{groupDor, groupAi, groupDi, groupCounter, groupUv};
      }

    }

    /**
     * Channels are handled in the order Ui, Dor, Uv. Each unused channel gets its own PATCH, and a
     * failure is logged as a warning without stopping the remaining channels.
     */
    @Override
    public void doDisableUnusedIo()
    {
      if (getLogger().isLoggable(Level.FINE))
        getLogger().fine("Disable unused IO of " + this.getDisplayName(null));

      for (int i = 0; i < UI_NUM_CHANNELS; i++)
      {
        // isIoUsed and the URI both take the 1-based channel number, matching the numbering used
        // by discovery.
        int channel = i+1;
        // update in hardware
        if (!isIoUsed(channel, BEmalyticsCatanIoChType.chTypeUi)) {
          try {
            // Only the enabled field is set, to BOOLEAN_SET_FALSE, in the Ui config request.
            byte[] reqPayloadEncoded = EmalyticsCatanIoUi.UiCfgReq.newBuilder().setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE).build().toByteArray();
            BEmalyticsCatanIoNetwork network = this.getEmalyticsCatanIoNetwork();
            // For channel 3 the request goes to getUri() + "/ui/3/cfg", the same path discovery
            // reads with GET.
            network.sendCoapPatch(getUri() + "/ui/" + channel+"/cfg", reqPayloadEncoded);
          } catch (Exception e) {
            getLogger().warning("Could not disable ui" + channel + " " + e.getMessage());
          }
        }
      }

      for (int i = 0; i < DOR_NUM_CHANNELS; i++)
      {
        int channel = i+1;
        // update in hardware
        if (!isIoUsed(channel, BEmalyticsCatanIoChType.chTypeDor))
        {
          try
          {
            // The Dor request also sets only enabled to false, using the Dor message type.
            byte[] reqPayloadEncoded = EmalyticsCatanIoDor.DorCfgReq.newBuilder().setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE).build().toByteArray();
            BEmalyticsCatanIoNetwork network = this.getEmalyticsCatanIoNetwork();
            network.sendCoapPatch(getUri() + "/dor/" + channel +"/cfg", reqPayloadEncoded);
          }
          catch (Exception e)
          {
            // A failed relay channel only logs its channel number and the message, then the loop
            // continues.
            getLogger().warning("Could not disable dor" + channel + " " + e.getMessage());
          }
        }
      }

      // Virtual channels are disabled through the Uoi request on the /uv/ path, mirroring the
      // paths used during discovery.
      for (int i = 0; i < UV_NUM_CHANNELS; i++)
      {
        int channel = i+1;
        // update in hardware
        if (!isIoUsed(channel, BEmalyticsCatanIoChType.chTypeUv)) {
          try {
            byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiCfgReq.newBuilder().setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE).build().toByteArray();
            BEmalyticsCatanIoNetwork network = this.getEmalyticsCatanIoNetwork();
            network.sendCoapPatch(getUri() + "/uv/" + channel + "/cfg", reqPayloadEncoded);
          } catch (Exception e) {
            // Unlike a virtual failure during discovery, which is logged at FINE, a failure here
            // is logged as a warning.
            getLogger().warning("Could not disable uv" + channel + " " + e.getMessage());
          }
        }
      }
    }

  }
