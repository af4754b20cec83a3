// Stand-in for the Niagara framework's com.tridium.ndriver.poll.BNPollScheduler: while it runs, a thread of
// its own polls each subscribed item (doPoll) at the rate of the item's poll frequency: fastRate, normalRate
// or slowRate. A newly subscribed item is polled at once. Nothing is polled while the network it belongs to
// is disabled or fatally faulted.
package com.tridium.ndriver.poll;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Unlike the framework's poll scheduler, which spreads items over timed buckets and keeps poll
 * statistics, this stub keeps no statistics. It keeps one next-due time per item and checks every
 * item on each 100 ms tick.
 */
public class BNPollScheduler extends BComponent
{
  public static final Property fastRate = newProperty(0, BRelTime.makeSeconds(1), null);
  public BRelTime getFastRate() { return (BRelTime)get(fastRate); }
  public void setFastRate(BRelTime v) { set(fastRate, v, null); }

  public static final Property normalRate = newProperty(0, BRelTime.makeSeconds(5), null);
  public BRelTime getNormalRate() { return (BRelTime)get(normalRate); }
  public void setNormalRate(BRelTime v) { set(normalRate, v, null); }

  public static final Property slowRate = newProperty(0, BRelTime.makeSeconds(30), null);
  public BRelTime getSlowRate() { return (BRelTime)get(slowRate); }
  public void setSlowRate(BRelTime v) { set(slowRate, v, null); }

  public static final Type TYPE = Sys.loadType(BNPollScheduler.class);

  @Override
  public Type getType() { return TYPE; }

  public void subscribe(BINPollable p)
  {
    synchronized (items) { items.putIfAbsent(p, 0L); }
  }

  public void unsubscribe(BINPollable p)
  {
    synchronized (items) { items.remove(p); }
  }

  @Override
  public void started() throws Exception
  {
    Thread t = new Thread(this::pollLoop, "Poll:" + toPathString());
    t.setDaemon(true);
    thread = t;
    t.start();
  }

  @Override
  public void stopped() throws Exception
  {
    Thread t = thread;
    thread = null;
    if (t != null) t.interrupt();
  }

  private void pollLoop()
  {
    while (thread == Thread.currentThread())
    {
      if (!pollsAllowed())
      {
        try { Thread.sleep(TICK_MS); }
        catch (InterruptedException x) { return; }
        continue;
      }
      long now = Clock.ticks();
      Map<BINPollable, Long> snapshot;
      synchronized (items) { snapshot = new LinkedHashMap<>(items); }
      for (Map.Entry<BINPollable, Long> e : snapshot.entrySet())
      {
        if (thread != Thread.currentThread()) return;
        if (e.getValue() > now) continue;
        BINPollable p = e.getKey();
        synchronized (items) { items.replace(p, now + rate(p.getPollFrequency()).getMillis()); }
        try { p.doPoll(); }
        catch (Throwable x) { LOG.log(Level.WARNING, "poll failed: " + p, x); }
      }
      try { Thread.sleep(TICK_MS); }
      catch (InterruptedException x) { return; }
    }
  }

  /** No polls while the network above is disabled or fatally faulted (its licence was refused). */
  private boolean pollsAllowed()
  {
    BComplex p = getParent();
    return !(p instanceof BDeviceNetwork) || !(((BDeviceNetwork)p).isDisabled() || ((BDeviceNetwork)p).isFatalFault());
  }

  private BRelTime rate(BPollFrequency f)
  {
    if (f == BPollFrequency.fast) return getFastRate();
    if (f == BPollFrequency.slow) return getSlowRate();
    return getNormalRate();
  }

  private static final long TICK_MS = 100;
  private static final Logger LOG = Logger.getLogger("ndriver.poll");
  private final Map<BINPollable, Long> items = new LinkedHashMap<>();
  private volatile Thread thread;
}
