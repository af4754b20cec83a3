/*
 * Holds the room switch discovery settings, chiefly which local network adapter to use, and
 * derives addresses from that choice. init polls the station's TCP/IP platform service and
 * rebuilds the adapter property as a dynamic enum of the enabled adapters that have an IP address,
 * keeping the earlier choice when its name is still listed. The lookup methods scan the same
 * adapter list with the same filter and match the selected tag against adapter names, throwing
 * when nothing matches. Two static helpers work without the selection: one computes a subnet
 * broadcast address from a given adapter, the other reads a broadcast address from a JVM system
 * property.
 */
package com.norlaria.emalyticsroomswitch.learn;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpPlatformService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "doNotAskAgain",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    flags = 5,
    override = true
  ),
  @NiagaraProperty(
    name = "adapter",
    type = "BEnum",
    defaultValue = "BDynamicEnum.DEFAULT",
    facets = @Facet(
      name = "BFacets.FIELD_EDITOR",
      value = "\"workbench:FrozenEnumFE\""
    )
  ),
  @NiagaraProperty(
    name = "discoverInvalid",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE"
  )
})
public class BEmalyticsRoomSwitchDeviceDiscoveryPreferences 
	extends BNDiscoveryPreferences
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/

// Property "doNotAskAgain"

  public static final Property doNotAskAgain = newProperty(5, BBoolean.FALSE.getBoolean(), null);
  
// Property "adapter"

  public static final Property adapter = newProperty(0, BDynamicEnum.DEFAULT, BFacets.make("fieldEditor", "workbench:FrozenEnumFE"));
                                                                                                                        
  // Starts as BDynamicEnum.DEFAULT and is replaced by init. Its tag is the adapter name that every
  // lookup method compares with adapter.getName().
  public BEnum getAdapter() { return (BEnum) get(adapter); }

  public void setAdapter(BEnum v) { set(adapter, v, null); }

// Property "discoverInvalid"

  public static final Property discoverInvalid = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  public boolean getDiscoverInvalid() { return getBoolean(discoverInvalid); }

  public void setDiscoverInvalid(boolean v) { setBoolean(discoverInvalid, v, null); }

// Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchDeviceDiscoveryPreferences.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  @Override
  public Type getDiscoveryLeafType()
  {
	  // Ties these preferences to BEmalyticsRoomSwitchDeviceDiscoveryLeaf as the leaf type.
	  return BEmalyticsRoomSwitchDeviceDiscoveryLeaf.TYPE;
  }
  
  public BEmalyticsRoomSwitchDeviceDiscoveryPreferences()
  {
    super();
    // Writes false again on construction, matching the overridden default that is declared with
    // flags 5.
    setDoNotAskAgain(false);
  }
  
	@Override
	public void init()
	{
	    // poll is called only here; the lookup methods below read the settings without it.
	    BTcpIpPlatformService svc = (BTcpIpPlatformService)Sys.getService(BTcpIpPlatformService.TYPE);
	    svc.poll();
	
	    BTcpIpAdapterSettings[] adapters = (BTcpIpAdapterSettings[])svc.getSettings().getAdapters().getChildren(BTcpIpAdapterSettings.class);
	
	    List<String> foundAdapterNamesArray = new ArrayList<String>(adapters.length);
	    String currentAdapterTag =  getAdapter().getTag();
	    
	    // Falls back to 0 when the saved tag is not among the listed adapters, which includes the
	    // first run, when the enum still holds its default.
	    int currentAdapterIdx = 0; 
	    for (BTcpIpAdapterSettings adapter : adapters)
	    {
	      if (!adapter.getIsAdapterEnabled() || adapter.getIpAddress().isEmpty()) continue;
	      String adapterName = adapter.getName();
		  // The index is taken before add, so it equals the adapter's position in the new list.
		  // Example: eth0 enabled, eth1 disabled and eth2 enabled, with saved tag eth2, give names
		  // [eth0, eth2] and index 1.
		  if (adapterName.equals(currentAdapterTag)) currentAdapterIdx = foundAdapterNamesArray.size();
	      foundAdapterNamesArray.add(adapterName);
	    }
	          
	    // Each init replaces the whole value, range included, not just the ordinal.
	    setAdapter(BDynamicEnum.make(currentAdapterIdx, BEnumRange.make(foundAdapterNamesArray.toArray(new String[0]))));
	}
	
	public InetAddress getSubnetBroadcastAddress()
	{
	    BTcpIpPlatformService svc = (BTcpIpPlatformService)Sys.getService(BTcpIpPlatformService.TYPE);
	    BTcpIpAdapterSettings[] adapters = (BTcpIpAdapterSettings[])svc.getSettings().getAdapters().getChildren(BTcpIpAdapterSettings.class);
	    String currentAdapterTag =  getAdapter().getTag();

	    try
	    {
          for (BTcpIpAdapterSettings adapter : adapters)
          {
            if (!adapter.getIsAdapterEnabled() || adapter.getIpAddress().isEmpty()) continue;
  	        // The enabled-with-IP filter is the same as in init, so a name offered in the enum is
  	        // found here while its adapter stays that way. Resolution errors are wrapped in
  	        // BajaRuntimeException.
  	        if (adapter.getName().equals(currentAdapterTag)) return getAdapterBroadcastAddress(adapter);
          }
	    }
	    catch (Exception e)
	    {
	      throw new BajaRuntimeException(e);
	    }
	    
        // Reached when the selected adapter has been removed or disabled, or has lost its address,
        // since init built the enum.
        throw new BajaRuntimeException("selected adapter '" + currentAdapterTag + "' not found, make sure it is present, enabled, and configured");
	}

	public static InetAddress getAdapterBroadcastAddress(BTcpIpAdapterSettings adapter) throws UnknownHostException 
	{
        byte[] ip = InetAddress.getByName(adapter.getIpAddress()).getAddress();
        byte[] subnet = InetAddress.getByName(adapter.getSubnetMask()).getAddress();
        return InetAddress.getByAddress(new byte[] 
        {
          (byte)(ip[0] | (~subnet[0])),
          (byte)(ip[1] | (~subnet[1])),
          (byte)(ip[2] | (~subnet[2])),
          (byte)(ip[3] | (~subnet[3]))
        });
	}
    
	// Returns the settings object itself, in a form that can be passed to
	// isAdapterReachesDestination, under the same filter and errors as the other lookups.
	public BTcpIpAdapterSettings getCurrentTcpIpAdapter()
	{
	    BTcpIpPlatformService svc = (BTcpIpPlatformService)Sys.getService(BTcpIpPlatformService.TYPE);
	    BTcpIpAdapterSettings[] adapters = (BTcpIpAdapterSettings[])svc.getSettings().getAdapters().getChildren(BTcpIpAdapterSettings.class);
	    String currentAdapterTag =  getAdapter().getTag();

	    try
	    {
          for (BTcpIpAdapterSettings adapter : adapters)
          {
            if (!adapter.getIsAdapterEnabled() || adapter.getIpAddress().isEmpty()) continue;
  	        if (adapter.getName().equals(currentAdapterTag)) return adapter;
          }
	    }
	    catch (Exception e)
	    {
	      throw new BajaRuntimeException(e);
	    }
	    
        throw new BajaRuntimeException("selected adapter '" + currentAdapterTag + "' not found, make sure it is present, enabled, and configured");
	}

	public boolean isAdapterReachesDestination(BTcpIpAdapterSettings adapter, byte[] dstIp, byte[] dstMask)
	{
	    // Answers false for a null adapter, and through the catch for any failure, such as an
	    // unresolvable address or a dstMask shorter than the adapter mask.
	    if (adapter == null) return false;
	    
	    try
	    {
          byte[] adIp = InetAddress.getByName(adapter.getIpAddress()).getAddress();
          byte[] adSubnet = InetAddress.getByName(adapter.getSubnetMask()).getAddress();

          // The masks must match byte for byte first, so a destination with a different prefix
          // length never counts as reachable.
          for (int i = 0; i < adSubnet.length; i++) 
          {
            if (adSubnet[i] != dstMask[i]) return false;
          }

          
          int adMasked = (((adIp[0] & adSubnet[0]) & 0xFF) << 24) + 
                         (((adIp[1] & adSubnet[1]) & 0xFF) << 16) + 
                         (((adIp[2] & adSubnet[2]) & 0xFF) << 8) + 
                         ((adIp[3] & adSubnet[3]) & 0xFF);
          
          int dstMasked = (((dstIp[0] & adSubnet[0]) & 0xFF) << 24) + 
                          (((dstIp[1] & adSubnet[1]) & 0xFF) << 16) + 
                          (((dstIp[2] & adSubnet[2]) & 0xFF) << 8) + 
                          ((dstIp[3] & adSubnet[3]) & 0xFF);
          
          return adMasked == dstMasked;
        }
	    catch (Exception any)
	    {
	      return false;
	    }
	
	}

	// Resolves the selected adapter's IP string, with the same filter and error handling as
	// getCurrentTcpIpAdapter.
	public InetAddress getCurrentAdapterAddress()
	{
	    BTcpIpPlatformService svc = (BTcpIpPlatformService)Sys.getService(BTcpIpPlatformService.TYPE);
	    BTcpIpAdapterSettings[] adapters = (BTcpIpAdapterSettings[])svc.getSettings().getAdapters().getChildren(BTcpIpAdapterSettings.class);
	    String currentAdapterTag =  getAdapter().getTag();
	    
	    try
	    {
          for (BTcpIpAdapterSettings adapter : adapters)
          {
            if (!adapter.getIsAdapterEnabled() || adapter.getIpAddress().isEmpty()) continue;
            if (adapter.getName().equals(currentAdapterTag)) return InetAddress.getByName(adapter.getIpAddress());
          }
	    }
	    catch (Exception e)
	    {
	      throw new BajaRuntimeException(e);
	    }
	    
        throw new BajaRuntimeException("selected adapter '" + currentAdapterTag + "' not found, make sure it is present, enabled, and configured");
	}


	// Unlike getSubnetBroadcastAddress, this needs neither a preferences instance nor the platform
	// service.
	public static InetAddress getBroadcastAddress()
	{
	    try
	    {
          // The limited broadcast address, independent of any adapter's subnet, unless the setting
          // -DemalyticsRoomSwitch.broadcastAddress points it elsewhere (e.g. at 127.255.255.255).
          return InetAddress.getByName(System.getProperty("emalyticsRoomSwitch.broadcastAddress", "255.255.255.255"));
	    }
	    catch (Exception e)
	    {
	      // A property value that cannot be resolved ends up here, wrapped as a
	      // BajaRuntimeException.
	      throw new BajaRuntimeException("JVM failure", e);
	     }
	}
}
