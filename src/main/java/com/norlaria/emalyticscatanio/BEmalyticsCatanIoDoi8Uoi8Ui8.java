/*
 * Discovers and manages the points of a CatanIo device with eight universal input (UI) channels,
 * eight DOI channels and eight UOI channels, plus eight virtual channels addressed separately.
 * Online discovery sends one CoAP GET per channel to a "<uri>/<kind>/<n>/cfg" resource and decodes
 * the protobuf config reply. It maps the reply's type number to a discovery leaf and sorts that
 * leaf into the root list or into a Disabled, Unconfigured or Virtuals group. Offline discovery
 * instead passes fixed channel ranges to the inherited discoverGroup. doDisableUnusedIo walks the
 * same channel ranges and sends a CoAP PATCH clearing the enabled flag on each channel for which
 * isIoUsed returns false. UI, DOI and UOI channels share one numbering, 1 to 24, fixed by the
 * offset constants, while virtual channels use their own 1 to 8.
 */
package com.norlaria.emalyticscatanio;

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

/**
 * Niagara registers the class as a component type through this annotation and the TYPE field
 * below. The class adds the channel layout and the discovery and disable logic on top of the
 * inherited device behaviour.
 */
@NiagaraType
public class BEmalyticsCatanIoDoi8Uoi8Ui8 extends BEmalyticsCatanIoDevice {

    @Override
    public Type getType() { return TYPE; }
    /**
     * Loaded once at class initialisation, and getType returns it so the framework can identify
     * instances.
     */
    public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoDoi8Uoi8Ui8.class);

    /////////////////////////////////////////////////////////////////
    // Constants
    /////////////////////////////////////////////////////////////////
    public static final int UI_NUM_CHANNELS = 8;
    /**
     * UI, DOI and UOI channels are numbered consecutively across kinds: UI uses 1–8, DOI 9–16 and
     * UOI 17–24. Each offset is the sum of the preceding block sizes (0, 8, 16), so changing a
     * count shifts every later offset and with it every URI and point name built from it.
     */
    public static final int UI_CHANNEL_OFFSET = 0;
    public static final int DOI_NUM_CHANNELS = 8;
    public static final int DOI_CHANNEL_OFFSET = UI_NUM_CHANNELS;
    public static final int UOI_NUM_CHANNELS = 8;
    public static final int UOI_CHANNEL_OFFSET = UI_NUM_CHANNELS + DOI_NUM_CHANNELS;
    /**
     * Virtual channels have no offset constant and are addressed 1 to 8 under their own "/uv/"
     * path, independent of the UI, DOI and UOI numbering.
     */
    public static final int UV_NUM_CHANNELS = 8;

    /////////////////////////////////////////////////////////////////
    // Point Discovery
    /////////////////////////////////////////////////////////////////

    @Override
    public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception
    {
        // The cast assumes the caller passes this driver's preferences subclass; any other
        // BNDiscoveryPreferences fails with ClassCastException before anything is sent.
        BEmalyticsCatanIoPointDiscoveryPreferences preferences = (BEmalyticsCatanIoPointDiscoveryPreferences)prefs;

        BEmalyticsCatanIoPointDiscoveryOption toDiscover = preferences.getToDiscover();

        // Only the configuredOnline option queries the device channel by channel; every other
        // option falls to the else branch, which builds the fixed offline groups.
        if (toDiscover == BEmalyticsCatanIoPointDiscoveryOption.configuredOnline)
        {
            // The running check only gates the info log; discovery proceeds either way.
            if (this.isRunning())
            {
                this.getLogger().info("Discover points of " + this.getDisplayName(null));
            }

            if (this.isUnoperational())
            {
                // Thrown before the try below, so this case skips the warning log that network and
                // parse failures get.
                throw new Exception("device is unoperational");
            }

            try
            {
                // Holds enabled, configured leaves directly at the root; the three groups are
                // appended only after all loops and only when non-empty.
                Array<BINDiscoveryObject> discoveryRoot = new Array<>(BINDiscoveryObject.class);

                BNDiscoveryGroup discoveryGroupUnconfigured = new BNDiscoveryGroup();
                discoveryGroupUnconfigured.setDescription("Unconfigured");

                BNDiscoveryGroup discoveryGroupDisabled = new BNDiscoveryGroup();
                discoveryGroupDisabled.setDescription("Disabled");

                BNDiscoveryGroup discoveryGroupVirtuals = new BNDiscoveryGroup();
                discoveryGroupVirtuals.setDescription("Virtuals");

                for (int ch = 0; ch < UI_NUM_CHANNELS; ch++)
                {
                    // With a zero offset, UI URIs run from /ui/1/cfg to /ui/8/cfg. A failed GET or
                    // parse on any UI, DOI or UOI channel escapes to the outer catch, so one bad
                    // channel discards all results.
                    final byte[] respPayloadEncoded = this.getEmalyticsCatanIoNetwork().sendCoapGet(this.getUri() + "/ui/" + (ch + 1) + "/cfg");
                    final EmalyticsCatanIoUi.UiCfgResp respPayload = EmalyticsCatanIoUi.UiCfgResp.parseFrom(respPayloadEncoded);

                    BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
                    leaf.setIoName(respPayload.getName());
                    // The raw reply bytes are stored on the leaf as a blob, so the full config
                    // travels with the leaf after the decoded message goes out of scope.
                    leaf.setCfgResp(BBlob.make(respPayloadEncoded));

                    // The reply's type number picks the leaf kind: 11 gives a Di point, 12 a
                    // Counter point, and any other number an Ai point when isAi accepts the type.
                    // The leading integer passed to init is 1 for Di and 4 for Counter or Ai, the
                    // same values the offline branch uses for these kinds.
                    switch (respPayload.getType().getNumber())
                    {
                        case 11:
                            leaf.init(
                                    1,
                                    ch + 1,
                                    BEmalyticsCatanIoIoType.ioTypeDi,
                                    BEmalyticsCatanIoChType.chTypeUi,
                                    "Di" + (ch + 1));
                            break;

                        case 12:
                            leaf.init(
                                    4,
                                    ch + 1,
                                    BEmalyticsCatanIoIoType.ioTypeCounter,
                                    BEmalyticsCatanIoChType.chTypeUi,
                                    "Counter" + (ch + 1));
                            break;

                        default:
                            // If isAi rejects the type, continue skips the configured/enabled
                            // sorting below, so no point is produced for the channel even though
                            // its GET was already made.
                            if (BEmalyticsCatanIoProxyExtAi.isAi(respPayload.getType()))
                            {
                                leaf.init(
                                        4,
                                        ch + 1,
                                        BEmalyticsCatanIoIoType.ioTypeAi,
                                        BEmalyticsCatanIoChType.chTypeUi,
                                        "Ai" + (ch + 1));
                            }
                            else
                            {
                                // we do not know this type, continue in loop
                                continue;
                            }
                    }

                    // the I/O is configured
                    if (respPayload.getConfigured())
                    {
                        // I/O is enabled, add point to discovered points
                        if (respPayload.getEnabled())
                        {
                            discoveryRoot.add(leaf);
                        }
                        // I/O is disabled, add point to disabled points folder
                        else
                        {
                            // Every leaf is added under the same "leaf?" name; in Baja a trailing
                            // question mark asks the parent to generate a unique slot name, so
                            // repeated adds do not collide.
                            discoveryGroupDisabled.add("leaf?", leaf);
                        }
                    }
                    // I/O is not configured, add to unconfigured points folder
                    else
                    {
                        discoveryGroupUnconfigured.add("leaf?", leaf);
                    }
                }

                for (int ch = 0; ch < DOI_NUM_CHANNELS; ch++)
                {
                    // DOI channels are addressed with the offset applied: loop index 3 gives 3 + 8
                    // + 1 = 12, so the GET goes to /doi/12/cfg and a Do leaf would be named Do12.
                    // DOI replies are decoded with the UOI message type, not the UI one.
                    final byte[] respPayloadEncoded = this.getEmalyticsCatanIoNetwork().sendCoapGet(this.getUri() + "/doi/" + (ch + DOI_CHANNEL_OFFSET + 1) + "/cfg");
                    final EmalyticsCatanIoUoi.UoiCfgResp respPayload = EmalyticsCatanIoUoi.UoiCfgResp.parseFrom(respPayloadEncoded);

                    BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
                    leaf.setIoName(respPayload.getName());
                    leaf.setCfgResp(BBlob.make(respPayloadEncoded));

                    // Type 2 maps to Do, 3 to Dif named Di, and 4 to Counterf named Counter; DOI
                    // channels never yield analog leaves here.
                    switch (respPayload.getType().getNumber())
                    {
                        case 2:
                            leaf.init(
                                    2,
                                    ch + DOI_CHANNEL_OFFSET + 1,
                                    BEmalyticsCatanIoIoType.ioTypeDo,
                                    BEmalyticsCatanIoChType.chTypeDoi,
                                    "Do" + (ch + DOI_CHANNEL_OFFSET + 1));
                            break;

                        case 3:
                            leaf.init(
                                    1,
                                    ch + DOI_CHANNEL_OFFSET + 1,
                                    BEmalyticsCatanIoIoType.ioTypeDif,
                                    BEmalyticsCatanIoChType.chTypeDoi,
                                    "Di" + (ch + DOI_CHANNEL_OFFSET + 1));
                            break;

                        case 4:
                            leaf.init(
                                    4,
                                    ch + DOI_CHANNEL_OFFSET + 1,
                                    BEmalyticsCatanIoIoType.ioTypeCounterf,
                                    BEmalyticsCatanIoChType.chTypeDoi,
                                    "Counter" + (ch + DOI_CHANNEL_OFFSET + 1));
                            break;

                        default:
                            // we do not know this type, continue in loop
                            continue;
                    }

                    // the I/O is configured
                    if (respPayload.getConfigured())
                    {
                        // I/O is enabled, add point to discovered points
                        if (respPayload.getEnabled())
                        {
                            discoveryRoot.add(leaf);
                        }
                        // I/O is disabled, add point to disabled points folder
                        else
                        {
                            discoveryGroupDisabled.add("leaf?", leaf);
                        }
                    }
                    // I/O is not configured, add to unconfigured points folder
                    else
                    {
                        discoveryGroupUnconfigured.add("leaf?", leaf);
                    }
                }

                for (int ch = 0; ch < UOI_NUM_CHANNELS; ch++)
                {
                    // UOI channels run from 17 to 24, so index 0 requests /uoi/17/cfg; decoding
                    // uses the same message type as DOI.
                    final byte[] respPayloadEncoded = this.getEmalyticsCatanIoNetwork().sendCoapGet(this.getUri() + "/uoi/" + (ch + UOI_CHANNEL_OFFSET + 1) + "/cfg");
                    final EmalyticsCatanIoUoi.UoiCfgResp respPayload = EmalyticsCatanIoUoi.UoiCfgResp.parseFrom(respPayloadEncoded);

                    BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
                    leaf.setIoName(respPayload.getName());
                    leaf.setCfgResp(BBlob.make(respPayloadEncoded));

                    // Same mapping as DOI plus type 5, which yields an Ao leaf with leading init
                    // value 8.
                    switch (respPayload.getType().getNumber())
                    {
                        case 2:
                            leaf.init(
                                    2,
                                    ch + UOI_CHANNEL_OFFSET + 1,
                                    BEmalyticsCatanIoIoType.ioTypeDo,
                                    BEmalyticsCatanIoChType.chTypeUoi,
                                    "Do" + (ch + UOI_CHANNEL_OFFSET + 1));
                            break;

                        case 5:
                            leaf.init(
                                    8,
                                    ch + UOI_CHANNEL_OFFSET + 1,
                                    BEmalyticsCatanIoIoType.ioTypeAo,
                                    BEmalyticsCatanIoChType.chTypeUoi,
                                    "Ao" + (ch + UOI_CHANNEL_OFFSET + 1));
                            break;

                        case 3:
                            leaf.init(
                                    1,
                                    ch + UOI_CHANNEL_OFFSET + 1,
                                    BEmalyticsCatanIoIoType.ioTypeDif,
                                    BEmalyticsCatanIoChType.chTypeUoi,
                                    "Di" + (ch + UOI_CHANNEL_OFFSET + 1));
                            break;

                        case 4:
                            leaf.init(
                                    4,
                                    ch + UOI_CHANNEL_OFFSET + 1,
                                    BEmalyticsCatanIoIoType.ioTypeCounterf,
                                    BEmalyticsCatanIoChType.chTypeUoi,
                                    "Counter" + (ch + UOI_CHANNEL_OFFSET + 1));
                            break;

                        default:
                            // we do not know this type, continue in loop
                            continue;
                    }

                    // the I/O is configured
                    if (respPayload.getConfigured())
                    {
                        // I/O is enabled, add point to discovered points
                        if (respPayload.getEnabled())
                        {
                            discoveryRoot.add(leaf);
                        }
                        // I/O is disabled, add point to disabled points folder
                        else
                        {
                            discoveryGroupDisabled.add("leaf?", leaf);
                        }
                    }
                    // I/O is not configured, add to unconfigured points folder
                    else
                    {
                        discoveryGroupUnconfigured.add("leaf?", leaf);
                    }
                }

                // This inner try makes virtual points optional. Any exception in the loop,
                // including a failed GET, ends the loop and is logged only at fine level.
                // Discovery then continues with whatever virtual leaves were already added.
                try {
                    for (int ch = 0; ch < UV_NUM_CHANNELS; ch++) {
                        // Virtual URIs use ch + 1 with no offset, so index 0 requests /uv/1/cfg.
                        final byte[] respPayloadEncoded = this.getEmalyticsCatanIoNetwork().sendCoapGet(this.getUri() + "/uv/" + (ch + 1) + "/cfg");
                        final EmalyticsCatanIoUoi.UoiCfgResp respPayload = EmalyticsCatanIoUoi.UoiCfgResp.parseFrom(respPayloadEncoded);

                        BEmalyticsCatanIoPointDiscoveryLeaf leaf = new BEmalyticsCatanIoPointDiscoveryLeaf();
                        leaf.setIoName(respPayload.getName());
                        leaf.setCfgResp(BBlob.make(respPayloadEncoded));

                        // Type 2 gives a Dv leaf and 5 an Av leaf, reusing the leading init values
                        // 2 and 8 of Do and Ao.
                        switch (respPayload.getType().getNumber()) {
                            case 2:
                                leaf.init(
                                        2,
                                        ch + 1,
                                        BEmalyticsCatanIoIoType.ioTypeDv,
                                        BEmalyticsCatanIoChType.chTypeUv,
                                        "Dv" + (ch + 1));
                                break;

                            case 5:
                                leaf.init(
                                        8,
                                        ch + 1,
                                        BEmalyticsCatanIoIoType.ioTypeAv,
                                        BEmalyticsCatanIoChType.chTypeUv,
                                        "Av" + (ch + 1));
                                break;

                            default:
                                // we do not know this type, continue in loop
                                continue;
                        }

                        // Virtual leaves skip the configured and enabled checks applied to UI, DOI
                        // and UOI channels; every recognised one goes into the Virtuals group.
                        discoveryGroupVirtuals.add("leaf?", leaf);
                    }
                } catch(Exception e){
                    if (this.getLogger().isLoggable(Level.FINE)) {
                        this.getLogger().fine("Device " + this.getDisplayName(null) + " does not support virtual points");
                    }
                }

                // Groups follow the root leaves in a fixed order (Disabled, Unconfigured,
                // Virtuals), and a group with no leaf children is left out of the result.
                if (discoveryGroupDisabled.getChildren(BNDiscoveryLeaf.class).length > 0)
                {
                    discoveryRoot.add(discoveryGroupDisabled);
                }

                if (discoveryGroupUnconfigured.getChildren(BNDiscoveryLeaf.class).length > 0)
                {
                    discoveryRoot.add(discoveryGroupUnconfigured);
                }

                if (discoveryGroupVirtuals.getChildren(BNDiscoveryLeaf.class).length > 0)
                {
                    discoveryRoot.add(discoveryGroupVirtuals);
                }

                // trim returns an array sized to the entries actually added.
                return discoveryRoot.trim();
            }
            catch (Exception e)
            {
                // The same exception is rethrown after logging, so callers still see the failure
                // and no partial list is returned.
                this.getLogger().warning("Could not discover points of " + this.getDisplayName(null) + " " + e.getMessage());
                throw e;
            }
        }
        else
        {
            // The offline branch builds six groups from fixed arguments via the inherited
            // discoverGroup. The leading integer, I/O type, channel type and name prefix match the
            // online mapping. The trailing number pairs line up with the offset constants (0, 8,
            // 16) and the channel count 8.
            BNDiscoveryGroup groupAi = new BNDiscoveryGroup();
            groupAi.setDescription("Analog Inputs");
            discoverGroup(groupAi, 4, BEmalyticsCatanIoIoType.ioTypeAi, BEmalyticsCatanIoChType.chTypeUi, "Ai", 0, 8);

            BNDiscoveryGroup groupAo = new BNDiscoveryGroup();
            groupAo.setDescription("Analog Outputs");
            // Ao uses 16, the UOI offset, because online only UOI channels produce analog outputs.
            discoverGroup(groupAo, 8, BEmalyticsCatanIoIoType.ioTypeAo, BEmalyticsCatanIoChType.chTypeUoi, "Ao", 16, 8);

            BNDiscoveryGroup groupDi = new BNDiscoveryGroup();
            groupDi.setDescription("Digital Inputs");
            // One Digital Inputs group gathers from all three blocks: Di type from UI channels and
            // Dif type from DOI and UOI channels.
            discoverGroup(groupDi, 1, BEmalyticsCatanIoIoType.ioTypeDi, BEmalyticsCatanIoChType.chTypeUi, "Di", 0, 8);
            discoverGroup(groupDi, 1, BEmalyticsCatanIoIoType.ioTypeDif, BEmalyticsCatanIoChType.chTypeDoi, "Di", 8, 8);
            discoverGroup(groupDi, 1, BEmalyticsCatanIoIoType.ioTypeDif, BEmalyticsCatanIoChType.chTypeUoi, "Di", 16, 8);

            BNDiscoveryGroup groupCounter = new BNDiscoveryGroup();
            groupCounter.setDescription("Counter Inputs");
            // Counters follow the same pattern: Counter type from UI channels and Counterf type
            // from DOI and UOI channels.
            discoverGroup(groupCounter, 4, BEmalyticsCatanIoIoType.ioTypeCounter, BEmalyticsCatanIoChType.chTypeUi, "Counter", 0, 8);
            discoverGroup(groupCounter, 4, BEmalyticsCatanIoIoType.ioTypeCounterf, BEmalyticsCatanIoChType.chTypeDoi, "Counter", 8, 8);
            discoverGroup(groupCounter, 4, BEmalyticsCatanIoIoType.ioTypeCounterf, BEmalyticsCatanIoChType.chTypeUoi, "Counter", 16, 8);

            BNDiscoveryGroup groupDo = new BNDiscoveryGroup();
            groupDo.setDescription("Digital Outputs");
            // Digital outputs come only from DOI and UOI blocks, offsets 8 and 16, matching the
            // online type-2 mapping.
            discoverGroup(groupDo, 2, BEmalyticsCatanIoIoType.ioTypeDo, BEmalyticsCatanIoChType.chTypeDoi, "Do", 8, 8);
            discoverGroup(groupDo, 2, BEmalyticsCatanIoIoType.ioTypeDo, BEmalyticsCatanIoChType.chTypeUoi, "Do", 16, 8);

            BNDiscoveryGroup groupUv = new BNDiscoveryGroup();
            groupUv.setDescription("Virtuals");
            // Virtuals pass 0 because their numbering is separate from the UI, DOI and UOI
            // channels; Av and Dv share one group as online.
            discoverGroup(groupUv, 8, BEmalyticsCatanIoIoType.ioTypeAv, BEmalyticsCatanIoChType.chTypeUv, "Av", 0, 8);
            discoverGroup(groupUv, 2, BEmalyticsCatanIoIoType.ioTypeDv, BEmalyticsCatanIoChType.chTypeUv, "Dv", 0, 8);

            // All six groups are returned even if some stay empty, unlike the online branch, which
            // drops empty groups.
            return new BINDiscoveryObject[] {groupAi, groupAo, groupDi, groupCounter, groupDo, groupUv};
        }
    }

    /**
     * Sends a PATCH to each channel for which isIoUsed returns false; used channels are left
     * untouched, and this method never re-enables a channel. Each channel has its own try, so a
     * failure is logged as a warning and the remaining channels are still processed.
     */
    @Override
    public void doDisableUnusedIo()
    {
        if (this.getLogger().isLoggable(Level.FINE))
        {
            this.getLogger().fine("Disable unused IO of " + this.getDisplayName(null));
        }

        for (int i = 0; i < UI_NUM_CHANNELS; i++)
        {
            // Channel numbers match discovery (UI 1–8), so isIoUsed and the URI see the same
            // number a discovered point was given.
            int channel = i + UI_CHANNEL_OFFSET + 1;

            if (!this.isIoUsed(channel, BEmalyticsCatanIoChType.chTypeUi))
            {
                try
                {
                    // Only the enabled setting is set on the builder; other config fields stay
                    // unset in the request.
                    byte[] reqPayloadEncoded = EmalyticsCatanIoUi.UiCfgReq.
                            newBuilder().
                            setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE).
                            build().
                            toByteArray();

                    this.getEmalyticsCatanIoNetwork().sendCoapPatch(this.getUri() + "/ui/" + channel + "/cfg", reqPayloadEncoded);
                }
                catch (Exception e)
                {
                    this.getLogger().warning("Could not disable ui" + channel + " " + e.getMessage());
                }
            }
        }

        for (int i = 0; i < DOI_NUM_CHANNELS; i++)
        {
            int channel = i + DOI_CHANNEL_OFFSET + 1;

            if (!this.isIoUsed(channel, BEmalyticsCatanIoChType.chTypeDoi))
            {
                try
                {
                    // DOI uses the UOI request message, just as discovery decodes DOI replies with
                    // the UOI reply message.
                    byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiCfgReq.
                            newBuilder().
                            setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE).
                            build().
                            toByteArray();

                    this.getEmalyticsCatanIoNetwork().sendCoapPatch(this.getUri() + "/doi/" + channel + "/cfg", reqPayloadEncoded);
                }
                catch (Exception e)
                {
                    this.getLogger().warning("Could not disable doi" + channel + " " + e.getMessage());
                }
            }
        }

        for (int i = 0; i < UOI_NUM_CHANNELS; i++)
        {
            // Index 0 gives channel 17, the first UOI channel, matching the discovery numbering.
            int channel = i + UOI_CHANNEL_OFFSET + 1;

            if (!this.isIoUsed(channel, BEmalyticsCatanIoChType.chTypeUoi))
            {
                try
                {
                    byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiCfgReq.
                            newBuilder().
                            setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE).
                            build().
                            toByteArray();

                    this.getEmalyticsCatanIoNetwork().sendCoapPatch(this.getUri() + "/uoi/" + channel + "/cfg", reqPayloadEncoded);
                }
                catch (Exception e)
                {
                    this.getLogger().warning("Could not disable uoi" + channel + " " + e.getMessage());
                }
            }
        }

        // Virtual channels are patched too, each failing on its own. A device that rejects the
        // /uv/ requests yields one warning per channel here, whereas discovery logs a single
        // fine-level message.
        for (int i = 0; i < UV_NUM_CHANNELS; i++)
        {
            // No offset is applied, so virtual channels 1–8 match the numbers used in discovery.
            int channel = i + 1;

            if (!this.isIoUsed(channel, BEmalyticsCatanIoChType.chTypeUv))
            {
                try
                {
                    byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiCfgReq.
                            newBuilder().
                            setEnabled(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE).
                            build().
                            toByteArray();

                    this.getEmalyticsCatanIoNetwork().sendCoapPatch(this.getUri() + "/uv/" + channel + "/cfg", reqPayloadEncoded);
                }
                catch (Exception e)
                {
                    this.getLogger().warning("Could not disable uv" + channel + " " + e.getMessage());
                }
            }
        }
    }
}
