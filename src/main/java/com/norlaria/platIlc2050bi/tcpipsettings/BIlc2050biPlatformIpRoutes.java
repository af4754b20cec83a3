package com.norlaria.platIlc2050bi.tcpipsettings;

import com.norlaria.platIlc2050bi.BIlc2050biPlatformService;
import com.sysmik.sysmikScaIo.BSysmikScaIoNetwork;
import com.sysmik.sysmikScaIo.BSysmikScaIoPlatform;
import com.tridium.driver.util.DrUtil;
import com.tridium.nre.util.IPAddressUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * ETH Routes configuration.
 *
 */
@NiagaraType
public class BIlc2050biPlatformIpRoutes extends BComponent {
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	//region Type

	@Override
	public Type getType() { return TYPE; }

	public static final Type TYPE = Sys.loadType(BIlc2050biPlatformIpRoutes.class);

	//endregion Type

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	private static final Logger logger = Logger.getLogger("plat.ilc2050bi");

	/*- ------------ Private Components   ----------------------- -*/
	private int ipRoutesLimit = 0;

	/*- ------------ Viewable Names ----------------------- -*/
	private final String gwBaseName = "Gateway";
	private final String destBaseName = "Destination";

	/**
	 * Get the SCA-Platform-Service.
	 * @return The SCA-Platform Parent Component casted to {@link BIlc2050biPlatformService}
	 */
	public BIlc2050biPlatformService getScaPlatformService(){
		// This assumes the routes component sits under a BIlc2050biTcpIpSettingsContainer, which
		// isParentLegal enforces.
		return ((BIlc2050biTcpIpSettingsContainer)DrUtil.getParent(this, BIlc2050biTcpIpSettingsContainer.TYPE)).getScaPlatformService();
	}

	/**
	 * Get the local platform.
	 * @return A reference to the local platform or <code>null</code> if could not found one.
	 */
	public BSysmikScaIoPlatform getLocalPlatform(){
		BSysmikScaIoNetwork net = getScaPlatformService().getIoNetwork();
		BSysmikScaIoPlatform pl = net == null ? null : net.getLocalPlatform();


		// A missing platform also puts the service into fault, so callers only need to check for
		// null.
		if(pl==null) {
			String s = "Loading IP Routes failed. Platform Invalid (null)";
			if(logger.isLoggable(Level.SEVERE)) logger.severe(s);
			getScaPlatformService().setFaultCause(s);
			getScaPlatformService().setStatus(BStatus.fault);
			return null;
		}
		return pl;
	}

	/**
	 * Load IP routes configuration from the platform file and publish it on the Eth* containers.
	 */
	public void loadIpRoutesConfig(){

		BSysmikScaIoPlatform pl = getLocalPlatform();
		if (pl == null) return;

		if(getScaPlatformService().getStatus().equals(BStatus.down)) {
			return;
		}

		// Only adapters 1 and 2 exist. Adapter n is published as InterfaceN with id eth(n-1), e.g.
		// adapter 1 becomes Interface1 with id eth0.
		for(byte n=1; n<3; n++) {

			// Only the literal "false" skips an adapter, and an InterfaceN slot that already
			// exists is kept.
			if(pl.getCfg("tcpIpSettings.adapter" + n + ".enabled").equals("false")) {
				continue;
			}
			if(get("Interface"+n)==null) {
				BIlc2050biEthernetInterfaceContainer ethInt = new BIlc2050biEthernetInterfaceContainer();
				add("Interface"+n, ethInt);
			}
			BIlc2050biEthernetInterfaceContainer ethInt = ((BIlc2050biEthernetInterfaceContainer)get("Interface"+n));
			ethInt.setId("eth" + (n - 1));

			// This field is overwritten for each enabled adapter; saveIpRouteConfig reads each
			// adapter's own limit. A non-numeric value throws NumberFormatException.
			ipRoutesLimit = Integer.parseInt(pl.getCfg("tcpIpSettings.adapter"+n+".routes.limit"));

			// The counter is a byte, so the limit must stay below 127. Route i maps to slots
			// DestinationI and GatewayI, e.g. i=2 gives Destination2 and key routes.destination2.
			for(byte i=1; i<ipRoutesLimit+1; i++) {
				String dest = destBaseName+i;
				String gw = gwBaseName+i;

				String destVal = pl.getCfg("tcpIpSettings.adapter"+n+".routes.destination"+i);
				// The slot is added on the first load and set on later loads, so reloading
				// refreshes the values without duplicating slots.
				if(ethInt.get(dest)==null) {
					ethInt.add(dest, BString.make(destVal));
				}
				else ethInt.set(dest, BString.make(destVal));

				String gwVal = pl.getCfg("tcpIpSettings.adapter"+n+".routes.gateway"+i);
				if(ethInt.get(gw)==null) {
					ethInt.add(gw, BString.make(gwVal));
				}
				else ethInt.set(gw, BString.make(gwVal));
			}
		}
	}

	/**
	 * Save IP routes configuration.
	 * @param interfaceName
	 * @param propertyName
	 */
	public boolean saveIpRouteConfig(String interfaceName, String propertyName) {

		BSysmikScaIoPlatform pl = getLocalPlatform();
		if(pl == null) return false;

		if(getScaPlatformService().getStatus().equals(BStatus.down)) return false;


		for(byte n=1; n<3; n++) {
			BComponent ethInt = (BComponent)get("Interface"+n);
			String ipInvalidMessage = "IPv4 invalid for "+interfaceName+" " +propertyName;
			if(!interfaceName.equals("Interface"+n)) continue;

			String instancePath = "tcpIpSettings.adapter"+n+".routes";

			// The adapter's own route limit is read from the platform, as loading does.
			int routesLimit = Integer.parseInt(pl.getCfg(instancePath+".limit"));
			for(byte i=1; i<routesLimit+1; i++) {
				String dest = destBaseName+i;
				if(propertyName.equals(dest)) {

					BString destIp = (BString)ethInt.get(dest);
					String dIp = destIp.getString();

					int ix = dIp.indexOf('/');
					if (ix >= 0) {
						dIp = dIp.substring(0, ix);
					}
					// An empty value is written through as is, which clears that route entry.
					if(dIp.equals("")) {
						pl.setCfg(instancePath+".destination"+i, dIp);
					}
					else if(!IPAddressUtil.isIpv4Address(dIp)) {
						// Clearing the slot runs changed again, which saves the empty value and
						// marks the service ok. The fault is set afterwards, so the fault is what
						// remains.
						ethInt.set(dest, BString.make(""));
						getScaPlatformService().setFaultCause(ipInvalidMessage);
						getScaPlatformService().setStatus(BStatus.fault);

						if(logger.isLoggable(Level.SEVERE)) logger.severe(ipInvalidMessage);
						return false;
					}else {
						pl.setCfg(instancePath+".destination"+i, destIp.getString());
					}
				}
				String gw = gwBaseName+i;
				if(propertyName.equals(gw)) {

					BString gatewayIp = (BString)ethInt.get(gw);
					String gwIp = gatewayIp.getString();

					if(gwIp.equals("")) {
						pl.setCfg(instancePath+".gateway"+i, gwIp);
					}
					else if(!IPAddressUtil.isIpv4Address(gwIp)) {
						ethInt.set(gw, BString.make(""));
						getScaPlatformService().setFaultCause(ipInvalidMessage);
						getScaPlatformService().setStatus(BStatus.fault);
						if(logger.isLoggable(Level.SEVERE)) logger.severe(ipInvalidMessage);
						return false;
					}else {
						pl.setCfg(instancePath+".gateway"+i, gwIp);
					}
				}
			}
		}
		// This also returns true when no interface or slot name matched.
		return true;
	}

	/*- ------------ Component Overrides ----------------------- -*/

	/**
	 * Check that the specified parent is a legal parent.
	 * @param parent the specified parent.
	 * @return true only if parent is a {@link BIlc2050biTcpIpSettingsContainer}
	 */
	@Override
	public boolean isParentLegal(BComponent parent) {
		return (parent instanceof BIlc2050biTcpIpSettingsContainer);
	}

	/**
	 * Check that the specified child is a legal child.
	 * @param child the specified child.
	 * @return true only if child is a {@link BIlc2050biEthernetInterfaceContainer}
	 */
	@Override
	public boolean isChildLegal(BComponent child) {
		return (child instanceof BIlc2050biEthernetInterfaceContainer);
	}

	/**
	 * Routes are read from the platform once the component starts.
	 */
	@Override
	public void started() throws Exception {

		loadIpRoutesConfig();
	}

}
