/*
 * Holds one room switch's IP settings (state, MAC, address, mask, gateway and whether addressing
 * is automatic) as a Niagara struct with editable slots. The two valueOf factories each build a
 * fresh instance from a device's assign or detect response. They turn the raw byte arrays into
 * text and fold the response flags into a single state and the automatic flag. isMacValid and
 * isStaticValid then read the stored strings back and decide whether they form a usable static
 * configuration. Both factories set all six slots, so their output never depends on the declared
 * defaults.
 */
package com.norlaria.emalyticsroomswitch.misc;

import com.norlaria.emalyticsroomswitch.message.uibp.payload.EIPInitAssignResponseFlags;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.EIPInitDetectResponseFlags;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.IPInitAssignResponse;
import com.norlaria.emalyticsroomswitch.message.uibp.payload.IPInitDetectResponse;
import com.norlaria.emalyticsroomswitch.util.Helpers;

import java.util.Set;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Network configuration details of fields.
 */
@NiagaraType
@NiagaraProperties({
    // The slot definition below repeats these values (flags 1 and the read-only manager facet)
    // literally, so the annotation and the newProperty call have to be changed together.
    @NiagaraProperty(
        name = "state",
        type = "BEmalyticsRoomSwitchDeviceNetworkStates",
        defaultValue = "BEmalyticsRoomSwitchDeviceNetworkStates.unknown",
        facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT_READONLY"),
        flags = 1
    ),
    @NiagaraProperty(
        name = "mac",
        type = "BString",
        defaultValue = "(BString)DEFAULT_MAC",
        facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
    ),
    @NiagaraProperty(
        name = "address",
        type = "BString",
        defaultValue = "(BString)DEFAULT_IP",
        facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
    ),
    @NiagaraProperty(
        name = "mask",
        type = "BString",
        defaultValue = "(BString)DEFAULT_IP",
        facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
    ),
    @NiagaraProperty(
        name = "gateway",
        type = "BString",
        defaultValue = "(BString)DEFAULT_IP",
        facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
    ),
    @NiagaraProperty(
        name = "automatic",
        type = "BBoolean",
        defaultValue = "BBoolean.FALSE",
        facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT")
    )
})
public class BEmalyticsRoomSwitchDeviceNetworkConfig extends BStruct {
    /* ---- Static Constants ---- */

    public static final BString DEFAULT_IP = BString.make("0.0.0.0");

    // All-zero placeholders: isIpFieldValid rejects an address or mask equal to DEFAULT_IP, and
    // isMacValid rejects a MAC equal to DEFAULT_MAC, so an untouched mac, address or mask fails
    // validation.
    public static final BString DEFAULT_MAC = BString.make("00:00:00:00:00:00");

    /* ---- Slots ---- */

    /*----------------------------------------
     * state 
     *----------------------------------------*/

    /**
     * Slot for the {@code state} property.
     */
    public static final Property state = newProperty(1, BEmalyticsRoomSwitchDeviceNetworkStates.unknown, BFacets.make("Mgr", "ed.ro"));

    /**
     * Get the {@code state} property.
     */
    public BEmalyticsRoomSwitchDeviceNetworkStates getState() {
        return (BEmalyticsRoomSwitchDeviceNetworkStates)get(state);
    }

    /**
     * Set the {@code state} property.
     */
    public void setState(BEmalyticsRoomSwitchDeviceNetworkStates v) {
        set(state, v, null);
    }

    /*----------------------------------------
     * mac 
     *----------------------------------------*/

    /**
     * Slot for the {@code mac} property.
     */
    public static final Property mac = newProperty(0, DEFAULT_MAC, BFacets.make("Mgr", "ed"));

    /**
     * Get the {@code mac} property.
     */
    public String getMac() {
        return getString(mac);
    }

    /**
     * Set the {@code mac} property.
     */
    public void setMac(String v) {
        setString(mac, v, null);
    }

    /*----------------------------------------
     * address 
     *----------------------------------------*/

    /**
     * Slot for the {@code address} property.
     */
    public static final Property address = newProperty(0, DEFAULT_IP, BFacets.make("Mgr", "ed"));

    /**
     * Get the {@code address} property.
     */
    public String getAddress() {
        return getString(address);
    }

    /**
     * Set the {@code address} property.
     */
    public void setAddress(String v) {
        setString(address, v, null);
    }

    /*----------------------------------------
     * mask 
     *----------------------------------------*/

    /**
     * Slot for the {@code mask} property.
     */
    public static final Property mask = newProperty(0, DEFAULT_IP, BFacets.make("Mgr", "ed"));

    /**
     * Get the {@code mask} property.
     */
    public String getMask() {
        return getString(mask);
    }

    /**
     * Set the {@code mask} property.
     */
    public void setMask(String v) {
        setString(mask, v, null);
    }

    /*----------------------------------------
     * gateway 
     *----------------------------------------*/

    /**
     * Slot for the {@code gateway} property.
     */
    public static final Property gateway = newProperty(0, DEFAULT_IP, BFacets.make("Mgr", "ed"));

    /**
     * Get the {@code gateway} property.
     */
    public String getGateway() {
        return getString(gateway);
    }

    /**
     * Set the {@code gateway} property.
     */
    public void setGateway(String v) {
        setString(gateway, v, null);
    }

    /*----------------------------------------
     * automatic 
     *----------------------------------------*/

    /**
     * Slot for the {@code automatic} property.
     */
    public static final Property automatic = newProperty(0, BBoolean.FALSE.getBoolean(), BFacets.make("Mgr", "ed"));

    /**
     * Get the {@code automatic} property.
     */
    public boolean getAutomatic() {
        return getBoolean(automatic);
    }

    /**
     * Set the {@code automatic} property.
     */
    public void setAutomatic(boolean v) {
        setBoolean(automatic, v, null);
    }

    //region Type

    @Override 
    public Type getType() {
        return TYPE;
    }
    
    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchDeviceNetworkConfig.class);

    //endregion Type

    //region Object Factory Functions

    
    public static BEmalyticsRoomSwitchDeviceNetworkConfig valueOf(IPInitAssignResponse msg) {
        // Each call returns a new struct. The flags decide only the MAC text and the state;
        // address, mask and gateway are copied whatever the flags say.
        BEmalyticsRoomSwitchDeviceNetworkConfig cfg = new BEmalyticsRoomSwitchDeviceNetworkConfig();
        final Set<EIPInitAssignResponseFlags> flags = msg.getFlags();

        if (flags.contains(EIPInitAssignResponseFlags.IPIFV_MACADDRESS_VALID)) {
            // MAC bytes are joined with colons and true as the last argument, whereas the IP
            // fields below use dots and false.
            cfg.setMac(Helpers.joinToString(msg.getMac(), ":", true));
        } else {
            // A readable marker is stored instead of DEFAULT_MAC when the device reports no valid
            // MAC.
            cfg.setMac("<invalid>");
        }

        // Copied even when no IP flag is set, so with state unknown these fields hold whatever
        // bytes the response carried.
        cfg.setAddress(Helpers.joinToString(msg.getIp(), ".", false));
        cfg.setMask(Helpers.joinToString(msg.getMask(), ".", false));
        cfg.setGateway(Helpers.joinToString(msg.getGateway(), ".", false));

        // Checked in priority order: DHCP, then auto-IP, then plain valid settings. For example,
        // flags {IPSETTINGS_VALID, DHCP_ASSIGNED} yield dhcpValid, not staticValid, and a response
        // with none of the three yields unknown.
        if (flags.contains(EIPInitAssignResponseFlags.IPIFV_DHCP_ASSIGNED)) {
            cfg.setState(BEmalyticsRoomSwitchDeviceNetworkStates.dhcpValid);
        } else if (flags.contains(EIPInitAssignResponseFlags.IPIFV_AUTOIP_ASSIGNED)) {
            cfg.setState(BEmalyticsRoomSwitchDeviceNetworkStates.apipaValid);
        } else if (flags.contains(EIPInitAssignResponseFlags.IPIFV_IPSETTINGS_VALID)) {
            cfg.setState(BEmalyticsRoomSwitchDeviceNetworkStates.staticValid);
        } else {
            cfg.setState(BEmalyticsRoomSwitchDeviceNetworkStates.unknown);
        }

        // Here automatic follows the chosen state: it is true only for dhcpValid or apipaValid.
        // The example above therefore gives true, while staticValid or unknown gives false.
        cfg.setAutomatic(cfg.getState() == BEmalyticsRoomSwitchDeviceNetworkStates.dhcpValid ||
                cfg.getState() == BEmalyticsRoomSwitchDeviceNetworkStates.apipaValid);

        return cfg;
    }

    public static BEmalyticsRoomSwitchDeviceNetworkConfig valueOf(IPInitDetectResponse msg) {
        // Unlike the assign variant, the state depends first on which addressing mode is enabled
        // and then on whether that mode obtained an address.
        BEmalyticsRoomSwitchDeviceNetworkConfig cfg = new BEmalyticsRoomSwitchDeviceNetworkConfig();
        final Set<EIPInitDetectResponseFlags> flags = msg.getFlags();

        if (flags.contains(EIPInitDetectResponseFlags.IPIFV_MACADDRESS_VALID)) {
            cfg.setMac(Helpers.joinToString(msg.getMac(), ":", true));
        } else {
            cfg.setMac("<invalid>");
        }

        cfg.setAddress(Helpers.joinToString(msg.getIp(), ".", false));
        cfg.setMask(Helpers.joinToString(msg.getMask(), ".", false));
        cfg.setGateway(Helpers.joinToString(msg.getGateway(), ".", false));

        // Static takes precedence over DHCP, and DHCP over auto-IP. For example, {DHCP_ENABLED,
        // AUTOIP_ASSIGNED} gives apipaValid, so a DHCP setup that fell back to auto-IP still
        // counts as valid, while {DHCP_ENABLED} alone gives dhcpInvalid.
        if (flags.contains(EIPInitDetectResponseFlags.IPIFV_STATICIP_ENABLED)) {
            if (flags.contains(EIPInitDetectResponseFlags.IPIFV_STATICIP_ASSIGNED)) {
                cfg.setState(BEmalyticsRoomSwitchDeviceNetworkStates.staticValid);
            } else {
                cfg.setState(BEmalyticsRoomSwitchDeviceNetworkStates.staticInvalid);
            }
        } else if (flags.contains(EIPInitDetectResponseFlags.IPIFV_DHCP_ENABLED)) {
            if (flags.contains(EIPInitDetectResponseFlags.IPIFV_DHCP_ASSIGNED)) {
                cfg.setState(BEmalyticsRoomSwitchDeviceNetworkStates.dhcpValid);
            } else if (flags.contains(EIPInitDetectResponseFlags.IPIFV_AUTOIP_ASSIGNED)) {
                cfg.setState(BEmalyticsRoomSwitchDeviceNetworkStates.apipaValid);
            } else {
                cfg.setState(BEmalyticsRoomSwitchDeviceNetworkStates.dhcpInvalid);
            }
        } else if (flags.contains(EIPInitDetectResponseFlags.IPIFV_AUTOIP_ENABLED)) {
            if (flags.contains(EIPInitDetectResponseFlags.IPIFV_AUTOIP_ASSIGNED)) {
                cfg.setState(BEmalyticsRoomSwitchDeviceNetworkStates.apipaValid);
            } else {
                cfg.setState(BEmalyticsRoomSwitchDeviceNetworkStates.apipaInvalid);
            }
        } else {
            cfg.setState(BEmalyticsRoomSwitchDeviceNetworkStates.unknown);
        }

        // Computed from the enabled flags, not from the state. Static enabled forces false even if
        // DHCP is also enabled, and DHCP or auto-IP enabled gives true even when the state came
        // out dhcpInvalid or apipaInvalid.
        cfg.setAutomatic(!flags.contains(EIPInitDetectResponseFlags.IPIFV_STATICIP_ENABLED) &&
                        (flags.contains(EIPInitDetectResponseFlags.IPIFV_DHCP_ENABLED) || flags.contains(EIPInitDetectResponseFlags.IPIFV_AUTOIP_ENABLED)));

        return cfg;
    }

    //endregion Object Factory Functions

    //region Methods
    public boolean isMacValid() {
        final String mac = getMac();
        // The comparison is an exact string match, so only the literal DEFAULT_MAC text is
        // excluded here; everything else depends on Helpers.validateMAC.
        return Helpers.validateMAC(mac) && !DEFAULT_MAC.getString().equals(mac);
    }

    // Checks stop at the first failure. The mask is parsed into an int only after validateIPv4 has
    // accepted it, so parseIPv4 only ever receives text that passed the format check.
    public boolean isStaticValid() {
        if (!isMacValid()) { return false; }

        // The gateway gets only the format check; unlike address and mask, it is not compared
        // against DEFAULT_IP.
        if (!Helpers.validateIPv4(getGateway())) { return false; }

        final String address = getAddress();
        if (!isIpFieldValid(address)) { return false; }

        final String mask = getMask();
        if (!isIpFieldValid(mask)) { return false; }


        // a valid netmask is a contiguous run of ones followed by zeros
        int maskInt = toInt(Helpers.parseIPv4(mask));
        if (((maskInt & -maskInt) - 1) != ~maskInt) { return false; }

        // Even a well-formed configuration is not static-valid while automatic is set.
        return !getAutomatic();
    }

    private boolean isIpFieldValid(String v) {
        // The DEFAULT_IP placeholder is rejected by exact string match before the format check
        // runs.
        return !DEFAULT_IP.getString().equals(v) && Helpers.validateIPv4(v);
    }

    private static int toInt(byte[] b) {
        // Builds a big-endian int from the first four bytes, so the array needs at least four. The
        // & 0xff undoes sign extension: byte -1 becomes 255, not 0xFFFFFFFF. The shifted parts
        // never overlap, so + acts like |. A first byte of 128 or more makes the result negative,
        // which the two's-complement mask check above handles.
        return ((b[0] & 0xff) << 24) + ((b[1] & 0xff) << 16) + ((b[2] & 0xff) << 8) + (b[3] & 0xff);
    }

    //endregion Methods
}
