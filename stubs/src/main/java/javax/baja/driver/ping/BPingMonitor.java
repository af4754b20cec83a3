// Stand-in for the Niagara framework's ping monitor of a device network: whether and how often the network
// and its devices are pinged. One daemon thread serves every running network: when a network's ping is due
// it pings the network, then each of its enabled devices (each ping invokes the component's ping action,
// which calls its doPing()). A disabled or fatally faulted network is not pinged.
package javax.baja.driver.ping;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPingMonitor extends BStruct
{
  /**
   * This stub keeps only the enabled flag and the frequency, and nothing here raises an alarm.
   * Niagara's ping monitor also has alarm-on-failure and startup alarm delay settings.
   */
  public static final Property pingEnabled = newProperty(0, true, null);
  public boolean getPingEnabled() { return getBoolean(pingEnabled); }
  public void setPingEnabled(boolean v) { setBoolean(pingEnabled, v, null); }

  public static final Property pingFrequency = newProperty(0, BRelTime.makeMinutes(5), null);
  public BRelTime getPingFrequency() { return (BRelTime)get(pingFrequency); }
  public void setPingFrequency(BRelTime v) { set(pingFrequency, v, null); }

  public static final Type TYPE = Sys.loadType(BPingMonitor.class);

  @Override
  public Type getType() { return TYPE; }

  /** Has the network pinged from now on while it runs; its first ping is due at once. */
  public static void watch(BDeviceNetwork network)
  {
    synchronized (LAST_PING)
    {
      LAST_PING.put(network, null);
      if (thread == null)
      {
        thread = new Thread(BPingMonitor::loop, "PingMonitor");
        thread.setDaemon(true);
        thread.start();
      }
    }
  }

  private static void loop()
  {
    while (true)
    {
      try { Thread.sleep(TICK_MS); }
      catch (InterruptedException e) { return; }
      BDeviceNetwork[] networks;
      synchronized (LAST_PING) { networks = LAST_PING.keySet().toArray(new BDeviceNetwork[0]); }
      for (BDeviceNetwork n : networks)
      {
        if (!n.isRunning())
        {
          synchronized (LAST_PING) { LAST_PING.remove(n); }
          continue;
        }
        BPingMonitor m = n.getMonitor();
        if (n.isDisabled() || n.isFatalFault() || !m.getPingEnabled()) continue;
        long now = Clock.ticks();
        Long last;
        synchronized (LAST_PING) { last = LAST_PING.get(n); }
        if (last != null && now - last < m.getPingFrequency().getMillis()) continue;
        synchronized (LAST_PING) { LAST_PING.put(n, now); }
        ping(n);
      }
    }
  }

  private static void ping(BDeviceNetwork n)
  {
    try { n.ping(); }
    catch (RuntimeException e)
    {
      LOG.log(Level.FINE, "ping of " + n.getName() + " failed", e);
      n.pingFail(String.valueOf(e.getMessage()));
    }
    for (BDevice d : n.getBDeviceList())
    {
      if (!d.isRunning() || !d.getEnabled()) continue;
      try { d.ping(); }
      catch (RuntimeException e)
      {
        LOG.log(Level.FINE, "ping of " + d.getName() + " failed", e);
        d.pingFail(String.valueOf(e.getMessage()));
      }
    }
  }

  private static final long TICK_MS = 200;
  private static final Logger LOG = Logger.getLogger("driver.ping");
  private static final Map<BDeviceNetwork, Long> LAST_PING = new WeakHashMap<>();
  private static Thread thread;
}
