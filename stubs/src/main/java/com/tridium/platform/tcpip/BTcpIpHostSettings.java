// Stand-in for the Niagara platform's com.tridium.platform.tcpip.BTcpIpHostSettings: the host's TCP/IP
// settings, here its adapters.
package com.tridium.platform.tcpip;

import javax.baja.sys.BStruct;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTcpIpHostSettings extends BStruct
{
  public static final Type TYPE = Sys.loadType(BTcpIpHostSettings.class);

  @Override
  public Type getType() { return TYPE; }

  /** One BTcpIpAdapterSettings per adapter, under the adapter's name. */
  public static final Property adapters = newProperty(0, new BVector(), null);
  public BVector getAdapters() { return (BVector)get(adapters); }
}
