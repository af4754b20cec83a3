// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoPlatform: the settings of the
// controller that the network's bus head belongs to (IP routes, firewall rules), as keys and text values.
// They are kept in the plain file ^sysmikScaIo/<network name>.properties of the station home; a key that
// was never set reads as "". The platform is local when the network's address is one of this machine's.
package com.sysmik.sysmikScaIo;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Properties;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoPlatform extends BComponent
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoPlatform.class);

  @Override
  public Type getType() { return TYPE; }

  public boolean isLocalPlatform()
  {
    try
    {
      InetAddress a = InetAddress.getByName(((BSysmikScaIoNetwork)getParent()).getAddress().getIpAddress());
      return a.isLoopbackAddress() || NetworkInterface.getByInetAddress(a) != null;
    }
    catch (IOException e) { return false; }
  }

  public synchronized String getCfg(String key) { return load().getProperty(key, ""); }

  public synchronized void setCfg(String key, String value)
  {
    Properties p = load();
    p.setProperty(key, value);
    File f = file();
    f.getParentFile().mkdirs();
    try (Writer w = new FileWriter(f)) { p.store(w, "SCA-IO platform settings"); }
    catch (IOException e) { throw new UncheckedIOException(e); }
  }

  private Properties load()
  {
    Properties p = new Properties();
    File f = file();
    if (f.exists())
      try (Reader r = new FileReader(f)) { p.load(r); }
      catch (IOException e) { throw new UncheckedIOException(e); }
    return p;
  }

  private File file()
  {
    return BFileSystem.INSTANCE.pathToLocalFile(new FilePath("^sysmikScaIo/" + ((BComponent)getParent()).getName() + ".properties"));
  }
}
