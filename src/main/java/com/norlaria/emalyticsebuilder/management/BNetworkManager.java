/*
 * Exposes the station host's network settings (host name, IP address, subnet mask and DHCP flag)
 * as component properties and writes edits back to the platform's TCP/IP manager. On start,
 * loadNetworkSettings reads the current values into the properties while isLoading is set, so the
 * change events from those setters do not cause a write-back. After that, changed() calls
 * saveNetworkSettings for any edit to one of the four network properties, and that method pushes
 * all of them to the platform and persists them. The rebootStation action reboots through the
 * system platform service unless the station's stationType names a supervisor.
 */
package com.norlaria.emalyticsebuilder.management;

import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.platform.LocalPlatform;
import javax.baja.platform.tcpip.TcpIpManager;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The empty-string and false defaults remain whenever the platform reports nothing, because
 * loadNetworkSettings only overwrites a string property with a non-empty reading.
 */
@NiagaraType
@NiagaraProperties({ @NiagaraProperty(name = "ipAdress", type = "String", defaultValue = "\"\""),
        @NiagaraProperty(name = "hostName", type = "String", defaultValue = "\"\""),
        @NiagaraProperty(name = "subnetMask", type = "String", defaultValue = "\"\""),
        @NiagaraProperty(name = "dhcpEnabled", type = "boolean", defaultValue = "false") })
@NiagaraAction(name = "rebootStation")
public class BNetworkManager extends BComponent {
    /* ----------------------------------------
     * BProperty "ipAdress"
     * ---------------------------------------- */
    public static final Property ipAdress = newProperty(0, "", null);

    //@formatter:off
	/**
	 * Get the <code>ipAdress</code> property.
	 * @see #ipAdress
	 */
	public String getIpAdress() { return getString(ipAdress); }

	/**
	 * Set the <code>ipAdress</code> property.
	 * @see #ipAdress
	 */
	public void setIpAdress(String v) { setString(ipAdress, v, null); }

	//@formatter:on
    /* ----------------------------------------
     * BProperty "hostName"
     * ---------------------------------------- */
    public static final Property hostName = newProperty(0, "", null);

    //@formatter:off
	/**
	 * Get the <code>hostName</code> property.
	 * @see #hostName
	 */
	public String getHostName() { return getString(hostName); }

	/**
	 * Set the <code>hostName</code> property.
	 * @see #hostName
	 */
	public void setHostName(String v) { setString(hostName, v, null); }

	//@formatter:on
    /* ----------------------------------------
     * BProperty "subnetMask"
     * ---------------------------------------- */
    public static final Property subnetMask = newProperty(0, "", null);

    //@formatter:off
	/**
	 * Get the <code>subnetMask</code> property.
	 * @see #subnetMask
	 */
	public String getSubnetMask() { return getString(subnetMask); }

	/**
	 * Set the <code>subnetMask</code> property.
	 * @see #subnetMask
	 */
	public void setSubnetMask(String v) { setString(subnetMask, v, null); }

	//@formatter:on
    /* ----------------------------------------
     * BProperty "dhcpEnabled"
     * ---------------------------------------- */
    public static final Property dhcpEnabled = newProperty(0, false, null);

    //@formatter:off
	/**
	 * Get the <code>dhcpEnabled</code> property.
	 * @see #dhcpEnabled
	 */
	public boolean getDhcpEnabled() { return getBoolean(dhcpEnabled); }

	/**
	 * Set the <code>dhcpEnabled</code> property.
	 * @see #dhcpEnabled
	 */
	public void setDhcpEnabled(boolean v) { setBoolean(dhcpEnabled, v, null); }

	//@formatter:on
    /* ----------------------------------------
     * BAction "rebootStation"
     * ---------------------------------------- */
    //@formatter:off
	/**
	 * Slot for the <code>rebootStation</code> action.
	 * @see #rebootStation()
	 */
	public static final Action rebootStation = newAction(0, null);

	/**
	 * Invoke the <code>rebootStation</code> action.
	 * @see #rebootStation
	 */
	public void rebootStation() { invoke(rebootStation, null, null); }

	//@formatter:on

    /**
     * Return the Type for this class.
     */
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BNetworkManager.class);


    private static final Logger LOG = Logger.getLogger("emalyticsEBuilder.NetworkManager");
    private static final BIcon ICON = BIcon.make("module://emalyticsHVAC/icons/pxcLogo.png");

    // Flag um zu verhindern, dass Änderungen während des Ladevorgangs gespeichert werden
    private boolean isLoading = false;

    /**
     * Bei Start des Managers die aktuellen Netzwerkeinstellungen laden
     */
    @Override
    public void started() throws Exception {
        // The superclass start runs before the load. Once the component is running, changed() no
        // longer drops events on the isRunning check, so the isLoading flag is what keeps the
        // load's setters from saving.
        super.started();
        loadNetworkSettings();
    }

    /**
     * Aktuelle Netzwerkeinstellungen vom LocalPlatform laden
     */
    private void loadNetworkSettings() {
        // The flag is set before any setter runs so that each setHostName, setIpAdress,
        // setSubnetMask and setDhcpEnabled below reaches changed() and returns early instead of
        // writing the same values back to the platform.
        isLoading = true;
        BSystemPlatformService systemService = (BSystemPlatformService) Sys
                .getService(BSystemPlatformService.TYPE);


        BTcpIpPlatformService[] pls = systemService
                .getChildren(BTcpIpPlatformService.class);
        systemService.getChildComponents();


        try {
            // If the platform or its TCP/IP manager is unavailable, the method returns and the
            // properties keep their earlier values. The finally block still clears isLoading.
            LocalPlatform platform = LocalPlatform.make();
            if (platform == null) {
                LOG.severe("LocalPlatform konnte nicht erstellt werden");
                return;
            }

            TcpIpManager tcpIpManager = platform.getTcpIpManager();
            if (tcpIpManager == null) {
                LOG.severe("TcpIpManager nicht gefunden");
                return;
            }

            // Hostname laden
            String currentHostName = tcpIpManager.getHostName();
            // A null or empty host name leaves the property unchanged rather than blanking it.
            if (currentHostName != null && !currentHostName.isEmpty()) {
                setHostName(currentHostName);
            }

            // Primären Netzwerkadapter holen
            String[] adapterIds = tcpIpManager.getAdapterIds();
            if (adapterIds != null && adapterIds.length > 0) {
                // Only the first adapter is read. saveNetworkSettings also writes to
                // adapterIds[0], so loading and saving address the same position in the adapter
                // list.
                String adapterId = adapterIds[0];

                // IP-Adresse laden
                String currentIp = tcpIpManager.getIpAddress(adapterId);
                if (currentIp != null && !currentIp.isEmpty()) {
                    setIpAdress(currentIp);
                }

                // Subnet Mask laden
                String subnet = tcpIpManager.getSubnetMask(adapterId);
                if (subnet != null && !subnet.isEmpty()) {
                    setSubnetMask(subnet);
                }

                // DHCP-Status laden
                boolean dhcp = tcpIpManager.isDhcpEnabled(adapterId);
                // The DHCP flag is always written, even when false, unlike the string properties,
                // which are only set when non-empty.
                setDhcpEnabled(dhcp);

                // currentIp and subnet are logged as read, so a null or empty value shows up here
                // even though it was not stored.
                LOG.info("Netzwerkeinstellungen geladen: IP=" + currentIp + ", Subnet=" + subnet
                        + ", DHCP=" + dhcp);
            } else {
                LOG.warning(
                        "Keine Netzwerkadapter gefunden - möglicherweise läuft dies auf einem Supervisor");
            }
        } catch (Exception e) {
            // A failure partway through keeps whatever properties were already set. For example,
            // the host name may be updated while IP and subnet keep old values.
            LOG.severe("Fehler beim Laden der Netzwerkeinstellungen: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // isLoading is cleared in finally so that an early return or an exception cannot leave
            // saves permanently suppressed.
            isLoading = false;
        }
    }

    /**
     * Netzwerkeinstellungen in das System übernehmen
     */
    private void saveNetworkSettings() {
        // Every call writes the complete set of properties, not just the one that changed. Editing
        // ipAdress therefore also rewrites the host name and the DHCP mode.
        try {
            // PRÜFUNG 1: Auf Supervisor-Platform verhindern

            BComponent station = Sys.getStation();
            if (station != null) {
                // A null stationType skips the supervisor check. The match is case-sensitive on
                // "Supervisor" or "supervisor" only, so a value such as "SUPERVISOR" would not
                // block the save.
                Object stationTypeObj = station.get("stationType");
                if (stationTypeObj != null) {
                    String stationType = stationTypeObj.toString();
                    LOG.info("Check0: " + stationType);
                    if (stationType.contains("Supervisor") || stationType.contains("supervisor")) {
                        LOG.warning("Netzwerkänderungen auf Supervisor nicht erlaubt");
                        return;
                    }
                    LOG.warning("Check1");
                }
            }

            // PRÜFUNG 2: LocalPlatform verfügbar?
            LocalPlatform platform = LocalPlatform.make();
            if (platform == null) {
                LOG.severe("LocalPlatform konnte nicht erstellt werden");
                return;
            }

            TcpIpManager tcpIpManager = platform.getTcpIpManager();
            if (tcpIpManager == null) {
                LOG.severe("TcpIpManager nicht gefunden");
                return;
            }

            // Primären Netzwerkadapter holen
            String[] adapterIds = tcpIpManager.getAdapterIds();
            if (adapterIds.length == 0) {
                LOG.severe("Keine Netzwerkadapter gefunden");
                return;
            }

            String adapterId = adapterIds[0];

            // Hostname setzen
            String newHostName = getHostName();
            // An empty host-name property leaves the platform's host name as it is.
            if (newHostName != null && !newHostName.isEmpty()) {
                tcpIpManager.setHostName(newHostName);
                LOG.info("Hostname gesetzt: " + newHostName);
            }

            // DHCP-Modus setzen
            boolean dhcp = getDhcpEnabled();
            // DHCP is set before the addresses. When dhcp is true, the block below is skipped, so
            // edited ipAdress and subnetMask values are not sent to the platform.
            tcpIpManager.enableDhcp(adapterId, dhcp);
            LOG.info("DHCP " + (dhcp ? "aktiviert" : "deaktiviert"));

            // IP-Adresse und Subnet Mask nur setzen, wenn DHCP deaktiviert ist
            if (!dhcp) {
                String newIp = getIpAdress();
                if (newIp != null && !newIp.isEmpty()) {
                    tcpIpManager.setIpAddress(adapterId, newIp);
                    LOG.info("IP-Adresse gesetzt: " + newIp);
                }

                String newSubnet = getSubnetMask();
                if (newSubnet != null && !newSubnet.isEmpty()) {
                    tcpIpManager.setSubnetMask(adapterId, newSubnet);
                    LOG.info("Subnet Mask gesetzt: " + newSubnet);
                }
            }

            // Änderungen persistent speichern
            tcpIpManager.saveProperties();
            LOG.info("Netzwerkeinstellungen gespeichert");

        } catch (Exception e) {
            LOG.severe("Fehler beim Speichern der Netzwerkeinstellungen: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Wenn eine Property geändert wird, entsprechend reagieren
     */
    @Override
    public void changed(Property property, Context context) {
        // Changes made while the component is not running, such as initial property values, never
        // reach the platform.
        if (!isRunning()) {
            return;
        }

        // Verhindere, dass das changed()-Event während des Ladevorgangs verarbeitet wird
        if (isLoading) {
            LOG.fine("Property " + property.getName()
                    + " geändert während Ladevorgang - überspringe Speichern");
            return;
        }

        // Nur auf Änderungen der Netzwerk-Properties reagieren:
        // hostName, dhcpEnabled, ipAdress, subnetMask
        if (property.equals(ipAdress) || property.equals(hostName) || property.equals(subnetMask)
                || property.equals(dhcpEnabled)) {
            saveNetworkSettings();
        }
    }

    /**
     * Reboot der Station
     */
    public void doRebootStation() {
        // PRÜFUNG: Auf Supervisor-Platform verhindern
        BComponent station = Sys.getStation();
        // Unlike saveNetworkSettings, an exception while reading stationType is swallowed and the
        // reboot proceeds. The same case-sensitive supervisor match applies.
        if (station != null) {
            try {
                Object stationTypeObj = station.get("stationType");
                if (stationTypeObj != null) {
                    String stationType = stationTypeObj.toString();
                    if (stationType.contains("Supervisor") || stationType.contains("supervisor")) {
                        LOG.warning("Reboot auf Supervisor nicht erlaubt");
                        return;
                    }
                }
            } catch (Exception e) {
                // Falls StationType nicht gefunden wird, fahre fort
            }
        }

        BSystemPlatformService systemService = (BSystemPlatformService) Sys
                .getService(BSystemPlatformService.TYPE);


        BTcpIpPlatformService[] pls = systemService
                .getChildren(BTcpIpPlatformService.class);
        systemService.getChildComponents();


        // The reboot runs as the system platform service's own reboot action, invoked with no
        // argument and no context.
        systemService.invoke(BSystemPlatformService.reboot, null, null);
    }


    /**
     * Return the icon for this object.
     */
    public BIcon getIcon() {
        // Every instance returns the same static icon loaded once from the module path.
        return ICON;
    }
}
