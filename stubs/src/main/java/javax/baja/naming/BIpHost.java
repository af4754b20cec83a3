// Stand-in for the Niagara framework's javax.baja.naming.BIpHost: a host named by its IP address or name.
package javax.baja.naming;

public class BIpHost
{
  public BIpHost(String hostname) { this.hostname = hostname; }

  public String getHostname() { return hostname; }

  @Override
  public String toString() { return hostname; }

  private final String hostname;
}
