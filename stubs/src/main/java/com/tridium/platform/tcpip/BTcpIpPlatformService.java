// Stand-in for the Niagara platform's com.tridium.platform.tcpip.BTcpIpPlatformService: the station's
// view of the host's TCP/IP settings. poll() reads the adapters from the setting
// -Dniagara.tcpip.adapters=name=ip/mask,... (e.g. lo=127.0.0.1/255.0.0.0); without it, from the host's
// IPv4 interfaces.
package com.tridium.platform.tcpip;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Unlike the platform's service, which gets the host's settings from the platform daemon, this
 * stub reads only what this JVM can see. It lists only IPv4 adapters that are up and never sets
 * isAdapterEnabled to false.
 */
public class BTcpIpPlatformService extends BAbstractService
{
  public static final Type TYPE = Sys.loadType(BTcpIpPlatformService.class);

  @Override
  public Type getType() { return TYPE; }

  public static final Property settings = newProperty(0, new BTcpIpHostSettings(), null);
  public BTcpIpHostSettings getSettings() { return (BTcpIpHostSettings)get(settings); }

  @Override
  public void serviceStarted() throws Exception { poll(); }

  /** Reads the adapters again: each becomes a BTcpIpAdapterSettings under its name. */
  public void poll()
  {
    BVector list = getSettings().getAdapters();
    for (Property p : list.getDynamicPropertiesArray()) list.remove(p);
    List<String[]> found;
    try { found = readAdapters(); }
    catch (Exception e) { throw new BajaRuntimeException(e); }
    for (String[] a : found)
    {
      BTcpIpAdapterSettings s = new BTcpIpAdapterSettings();
      s.setIpAddress(a[1]);
      s.setSubnetMask(a[2]);
      list.add(SlotPath.escape(a[0]), s);
    }
  }

  /** name, ip and mask of each adapter. */
  private static List<String[]> readAdapters() throws Exception
  {
    List<String[]> out = new ArrayList<>();
    String setting = System.getProperty("niagara.tcpip.adapters");
    if (setting != null)
    {
      for (String a : setting.split(","))
      {
        String[] nameRest = a.trim().split("=", 2);
        String[] ipMask = nameRest[1].split("/", 2);
        out.add(new String[] { nameRest[0], ipMask[0], ipMask[1] });
      }
      return out;
    }
    for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
    {
      if (!ni.isUp()) continue;
      for (InterfaceAddress ia : ni.getInterfaceAddresses())
      {
        if (ia.getAddress().getAddress().length != 4) continue;
        int mask = ia.getNetworkPrefixLength() == 0 ? 0 : -1 << (32 - ia.getNetworkPrefixLength());
        out.add(new String[] { ni.getName(), ia.getAddress().getHostAddress(),
          (mask >>> 24) + "." + (mask >> 16 & 0xFF) + "." + (mask >> 8 & 0xFF) + "." + (mask & 0xFF) });
      }
    }
    return out;
  }
}
