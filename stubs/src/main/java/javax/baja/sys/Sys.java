// Stand-in for the Niagara framework's javax.baja.sys.Sys: the type registry, the running station, its
// services and the licence manager (which always refuses).
package javax.baja.sys;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.license.LicenseManager;

public final class Sys
{
  private static final Map<Class<?>, Type> TYPES = new ConcurrentHashMap<>();
  private static final Map<String, Type> BY_SPEC = new ConcurrentHashMap<>();
  private static final Properties MODULES = new Properties();
  private static final LicenseManager LICENSES = new LicenseManager();

  static
  {
    try (InputStream in = Sys.class.getResourceAsStream("/modules.properties"))
    {
      if (in != null) MODULES.load(in);
    }
    catch (IOException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  /** The type of a B-class; its module is the entry of the longest package prefix in modules.properties. */
  public static Type loadType(Class<?> cls)
  {
    Type t = TYPES.get(cls);
    if (t != null) return t;
    synchronized (TYPES)
    {
      t = TYPES.get(cls);
      if (t == null)
      {
        t = new Type(cls, moduleOf(cls.getPackageName()));
        TYPES.put(cls, t);
        BY_SPEC.putIfAbsent(t.getTypeSpec(), t);
      }
      return t;
    }
  }

  private static String moduleOf(String pkg)
  {
    for (String p = pkg; !p.isEmpty(); p = p.contains(".") ? p.substring(0, p.lastIndexOf('.')) : "")
    {
      String m = MODULES.getProperty(p);
      if (m != null) return m;
    }
    return pkg.substring(pkg.lastIndexOf('.') + 1);
  }

  /** The type of a spec "module:Name" whose class has been loaded. */
  public static Type getType(String spec)
  {
    Type t = BY_SPEC.get(spec);
    if (t == null) throw new BajaRuntimeException("Unknown type " + spec);
    return t;
  }

  public static LicenseManager getLicenseManager() { return LICENSES; }

  public static BStation getStation() { return station; }

  public static boolean isStationStarted() { return station != null && station.isStationStarted(); }

  /**
   * Here steady state counts as reached once the station has started, whereas in Niagara it comes
   * later, after the station's steady-state delay has run out.
   */
  public static boolean atSteadyState() { return isStationStarted(); }

  /** This machine's own host id: its system's name and its host name (no setting changes it). */
  public static String getHostId()
  {
    String host;
    try { host = java.net.InetAddress.getLocalHost().getHostName(); }
    catch (java.io.IOException e) { host = "localhost"; }
    return System.getProperty("os.name").split(" ")[0] + "-" + host;
  }

  /** The first service of the station's services container that is of the type. */
  public static BComponent getService(Type type)
  {
    BComponent found = station == null ? null : find(station.getServices(), type);
    if (found == null) throw new ServiceNotFoundException(type.toString());
    return found;
  }

  private static BComponent find(BComponent in, Type type)
  {
    if (in == null) return null;
    for (BComponent c : in.getChildComponents())
    {
      if (c.getType().is(type)) return c;
      BComponent deeper = find(c, type);
      if (deeper != null) return deeper;
    }
    return null;
  }

  static void setStation(BStation s) { station = s; }

  private static volatile BStation station;

  private Sys() {}
}
