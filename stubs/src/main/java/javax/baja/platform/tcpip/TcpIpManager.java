// Stand-in for the Niagara framework's javax.baja.platform.tcpip.TcpIpManager: the host's TCP/IP settings. They
// are kept in the plain file ^platform/tcpip.properties under the station home (never the machine's own
// settings): hostName, adapters (ids, comma-separated; default one adapter "eth0") and per adapter
// <id>.ipAddress, <id>.subnetMask, <id>.dhcp. Changes are written by saveProperties().
package javax.baja.platform.tcpip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;

public final class TcpIpManager
{
  public TcpIpManager() throws Exception
  {
    if (file().exists()) try (InputStream in = new FileInputStream(file())) { props.load(in); }
  }

  private static File file() { return BFileSystem.INSTANCE.pathToLocalFile(new FilePath("^platform/tcpip.properties")); }

  public String getHostName() { return props.getProperty("hostName", "localhost"); }
  public void setHostName(String name) { props.setProperty("hostName", name); }

  public String[] getAdapterIds() { return props.getProperty("adapters", "eth0").split(","); }

  public String getIpAddress(String adapter) { return props.getProperty(adapter + ".ipAddress", "127.0.0.1"); }
  public void setIpAddress(String adapter, String ip) { props.setProperty(adapter + ".ipAddress", ip); }

  public String getSubnetMask(String adapter) { return props.getProperty(adapter + ".subnetMask", "255.0.0.0"); }
  public void setSubnetMask(String adapter, String mask) { props.setProperty(adapter + ".subnetMask", mask); }

  public boolean isDhcpEnabled(String adapter) { return Boolean.parseBoolean(props.getProperty(adapter + ".dhcp", "false")); }
  public void enableDhcp(String adapter, boolean on) { props.setProperty(adapter + ".dhcp", String.valueOf(on)); }

  public void saveProperties() throws Exception
  {
    file().getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(file())) { props.store(out, "TCP/IP settings of the platform stand-in"); }
  }

  private final Properties props = new Properties();
}
