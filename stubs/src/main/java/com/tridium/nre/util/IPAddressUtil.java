// Stand-in for the Niagara framework's com.tridium.nre.util.IPAddressUtil: checks of address texts.
package com.tridium.nre.util;

public final class IPAddressUtil
{
  private IPAddressUtil() {}

  /** Four dot-separated decimal numbers 0..255 without leading zeros, e.g. "192.168.1.10". */
  public static boolean isIpv4Address(String s)
  {
    return s != null && s.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
  }
}
