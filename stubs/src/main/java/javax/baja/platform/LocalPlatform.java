// Stand-in for the Niagara framework's javax.baja.platform.LocalPlatform: the platform daemon of this host, as
// far as the station asks it (its TCP/IP settings, see TcpIpManager).
package javax.baja.platform;

import javax.baja.platform.tcpip.TcpIpManager;

public final class LocalPlatform
{
  public static LocalPlatform make() { return new LocalPlatform(); }

  private LocalPlatform() {}

  public TcpIpManager getTcpIpManager() throws Exception { return new TcpIpManager(); }
}
