// Stand-in for the Niagara platform's com.tridium.platform.tcpip.BTcpIpAdapterSettings: the settings of
// one network adapter of the host. Its slot name is the adapter's name (getName()).
package com.tridium.platform.tcpip;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTcpIpAdapterSettings extends BStruct
{
  public static final Type TYPE = Sys.loadType(BTcpIpAdapterSettings.class);

  @Override
  public Type getType() { return TYPE; }

  public static final Property isAdapterEnabled = newProperty(0, true, null);
  public boolean getIsAdapterEnabled() { return getBoolean(isAdapterEnabled); }
  public void setIsAdapterEnabled(boolean v) { setBoolean(isAdapterEnabled, v, null); }

  public static final Property ipAddress = newProperty(0, "", null);
  public String getIpAddress() { return getString(ipAddress); }
  public void setIpAddress(String v) { setString(ipAddress, v, null); }

  public static final Property subnetMask = newProperty(0, "", null);
  public String getSubnetMask() { return getString(subnetMask); }
  public void setSubnetMask(String v) { setString(subnetMask, v, null); }
}
