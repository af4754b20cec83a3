/*
 * Station service that holds the TCP/IP and firewall settings containers and connects them to the
 * local I/O network. On service start it stops early if another instance already sits in the
 * services container. Otherwise init() checks the host ID, marks the service ok and searches the
 * driver networks for the local BSysmikScaIoNetwork. It caches that network in ioNetwork, where
 * the child containers read it through getIoNetwork(). Setting enabled on repeats init() and
 * reloads the IP routes, and the loadSettings action does the same search and reload. Every
 * failure is reported through status and fault cause.
 */
package com.norlaria.platIlc2050bi;

import com.norlaria.platIlc2050bi.firewall.BIlc2050biFirewallContainer;
import com.norlaria.platIlc2050bi.tcpipsettings.BIlc2050biTcpIpSettingsContainer;
import com.sysmik.sysmikScaIo.BSysmikScaIoNetwork;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDriverContainer;
import javax.baja.license.Feature;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BServiceContainer;

/*
 *  ILC2050BI Platform Service
 *  
 *  Service container for:
 *  FirewallSettings
 *  TcpIpSettings
 */
@NiagaraType

@NiagaraProperties(
{
//configuration TcpIp
@NiagaraProperty(
name = "tcpIpSettings",
type = "BIlc2050biTcpIpSettingsContainer",
defaultValue = "new BIlc2050biTcpIpSettingsContainer()"
),

//configuration Firewall
@NiagaraProperty(
name = "firewallSettings",
type = "BIlc2050biFirewallContainer",
defaultValue = "new BIlc2050biFirewallContainer()"
),

}
)

@NiagaraAction(name = "loadSettings",
               flags = 1
)

public class BIlc2050biPlatformService 
       extends BAbstractService 
	   implements BIService
{
	public BIlc2050biTcpIpSettingsContainer getTcpIpSettings() 
	{
	    return (BIlc2050biTcpIpSettingsContainer)get(tcpIpSettings);
	}
	public void setTcpIpSettings(BIlc2050biTcpIpSettingsContainer v)  
	{
	    set(tcpIpSettings, v, null);
	}
	//Property
	public static final Property tcpIpSettings = newProperty(0, new BIlc2050biTcpIpSettingsContainer(), null);
	
	public BIlc2050biFirewallContainer getFirewallSettings()
	{
	    return (BIlc2050biFirewallContainer)get(firewallSettings);
	}
	public void setFirewallSettings(BIlc2050biFirewallContainer v)
	{
	    set(firewallSettings, v, null);
	}
	//Property
	public static final Property firewallSettings = newProperty(0, new BIlc2050biFirewallContainer(), null);
	
	//Action
	public void loadSettings() { invoke(loadSettings, null, null); }
	public static final Action loadSettings = newAction(1, null);

	//Type variable
	@Override
	public Type getType() 
	{ 
		return TYPE; 
	}
	public static final Type TYPE = Sys.loadType(BIlc2050biPlatformService.class);

	//Logger
	private static final Logger logger = Logger.getLogger("plat.ilc2050bi");

	private static final BIcon icon = BIcon.std("platform.png");

	public BIcon getIcon() 
	{ 
		return icon; 
	} 

	// Result of the most recent network search: null until init() or doLoadSettings() finds a
	// network, and set back to null when a later search finds none.
	private BComponent ioNetwork = null;

	// Returns the cached value without searching, so callers such as the firewall container get
	// null until a search has run and succeeded.
	public BSysmikScaIoNetwork getIoNetwork() 
	{  
		return (BSysmikScaIoNetwork) ioNetwork; 
	}

	// Walks the station's services in child order and counts instances of this type. The second
	// instance found is given a fault cause, set down and disabled, and true is returned at once.
	// A single instance never reaches the check, so the result is false. The instance marked is
	// the later one in child order, not necessarily the caller: with services [A, B], a start of A
	// still marks B and returns true.
	private boolean exists()
	{
	 BStation station = Sys.getStation();
	 BServiceContainer service = station.getServices();
	 BComponent[] services = service.getChildComponents();
	 int servicesCount = 0;
	 
	 for(BComponent child : services)
	 {
	   if (child instanceof BIlc2050biPlatformService)
	   {
	         servicesCount++;

		     if( servicesCount > 1 )
		     {
		         ((BIlc2050biPlatformService)child).setFaultCause("ILC2050BI Platform service already exits once in the station.");
		         ((BIlc2050biPlatformService)child).setStatus(BStatus.down);
		         ((BIlc2050biPlatformService)child).setEnabled(false);
		         
		         return true;
			 }
	   }
	 }
	 
	 return false;
	}
	// Looks only at direct children of the station that are driver containers, and at their direct
	// children, for a network whose platform reports itself local. When several match, the last
	// one in child order is kept. A match sets this service ok; no match sets it down with a fault
	// cause and returns null. The not-started check only adds a FINE log line and does not change
	// the search.
	public BSysmikScaIoNetwork findLocalScaIoNetworkInStation()
	{
		BSysmikScaIoNetwork network = null;

		BStation station = Sys.getStation();
  if(!Sys.isStationStarted() && logger.isLoggable(Level.FINE)) logger.fine("Station is not started. Searching for local SysmikScaIoNetwork.");

		BComponent[] stationComponents = station.getChildComponents();

		for(BComponent component : stationComponents)
		{
			if(component instanceof BDriverContainer)
			{
				BComponent[] networks = component.getChildComponents();

				for(BComponent net : networks)
				{
					if((net instanceof BSysmikScaIoNetwork) && ((BSysmikScaIoNetwork)net).getLocalPlatform().isLocalPlatform()) // local platform inside the ScaIo network
					{
						 if(logger.isLoggable(Level.FINE)) logger.fine("Found local SysmikScaIoNetwork.");
						 
						 network = (BSysmikScaIoNetwork)net;
						 setStatus(BStatus.ok);
					}
				}
			}
		}

		if( network == null)
		{
			String msg = "No local SysmikScaIoNetwork found inside the station.";

			if(logger.isLoggable(Level.SEVERE)) logger.severe(msg);
			setStatus(BStatus.down);
			setFaultCause(msg);
		}
		return network;
	}

	// Accepts a host whose ID contains either substring checked; any other host gets a fault
	// cause, a SEVERE log and down status. A true result changes nothing, so an earlier down
	// status stays until something else sets ok.
	public boolean isValidPlatform()
	{
		if(!((Sys.getHostId().contains("I2050")) || (Sys.getHostId().contains("SCA3"))))
		{
			setFaultCause("Invalid platform.");
			if(logger.isLoggable(Level.SEVERE)) logger.severe("Invalid Platform for host ID " + Sys.getHostId() + ". Non ILC2050/SCA3 platform.");
			setStatus(BStatus.down);
			return false;
		}

		return true;
	}

	public Feature getLicenseFeature()
	 {
	  return Sys.getLicenseManager().getFeature("SysMikGmbH", "sysmikScaIo");
	 }
	 
	// Allowed only under a services container; children are limited to the two settings container
	// types.
	public boolean isParentLegal(BComponent parent) 
	{ 
		return parent instanceof BServiceContainer; 
	} 

	public boolean isChildLegal(BComponent child) 
	{ 
		return child instanceof BIlc2050biTcpIpSettingsContainer
			|| child instanceof BIlc2050biFirewallContainer;
	}

	// Body of the loadSettings action. isValidPlatform() can itself set the service down, and a
	// down status left by exists() or a failed search also blocks the reload. Only after these
	// checks does it search again, replacing ioNetwork, and reload the IP routes. The routes are
	// reloaded even when the new search returns null.
	public void doLoadSettings()
	{
	if(!getEnabled()) return;
		if(!isValidPlatform()) return;
	if(getStatus().equals(BStatus.down)) return;
		
		ioNetwork = findLocalScaIoNetworkInStation();

		getTcpIpSettings().getIpRoutes().loadIpRoutesConfig();
	}

	// Ok is set before the search so that a passing platform check clears an earlier down status;
	// the search sets down again if it finds no network.
	private void init()
	{
		if(!isValidPlatform()) return;
		
		setStatus(BStatus.ok);	
		
		ioNetwork = findLocalScaIoNetworkInStation(); 
	}
    	
	// Runs only while enabled, so switching enabled off does nothing here, and switching it on
	// re-initialises and reloads the IP routes. There is no down-status check here, so the routes
	// reload even after init() fails the platform check.
	public void changed(Property property, Context context)
	{
		if(!getEnabled()) return;
		
		if( property.equals(BIlc2050biPlatformService.enabled)) 
		{
			init();
			getTcpIpSettings().getIpRoutes().loadIpRoutesConfig();
		}
	}

	// Registers under its own type only.
	public Type[] getServiceTypes()
	{
		return new Type[] { TYPE };
	}
	
	// A disabled instance does nothing, and a start in which exists() reports a duplicate returns
	// before init(), so ioNetwork stays null for that instance.
	public void serviceStarted() throws Exception
	{
		if(!getEnabled()) return;
		
		if(exists()) return;
		
		init();
	}
	public void serviceStopped() throws Exception { }
}
