// Stand-in for the Niagara framework's com.tridium.ndriver.datatypes.BIpAddress: an IP address (text
// form) and a port.
package com.tridium.ndriver.datatypes;

import java.net.InetAddress;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BIpAddress extends BAddress
{
  public static final Type TYPE = Sys.loadType(BIpAddress.class);

  @Override
  public Type getType() { return TYPE; }

  public BIpAddress(String ipAddress, int port)
  {
    this.ipAddress = ipAddress;
    this.port = port;
  }

  public BIpAddress(InetAddress address, int port) { this(address.getHostAddress(), port); }

  public String getIpAddress() { return ipAddress; }

  public int getPort() { return port; }

  /** The same host, whatever the port. */
  @Override
  public boolean sameDevice(BAddress other)
  {
    return other instanceof BIpAddress && ((BIpAddress)other).ipAddress.equals(ipAddress);
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof BIpAddress && ((BIpAddress)o).ipAddress.equals(ipAddress) && ((BIpAddress)o).port == port;
  }

  @Override
  public int hashCode() { return ipAddress.hashCode() * 31 + port; }

  @Override
  public String toString() { return ipAddress + ":" + port; }

  private final String ipAddress;
  private final int port;
}
