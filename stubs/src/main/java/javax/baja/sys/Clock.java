// Stand-in for the Niagara framework's javax.baja.sys.Clock: time and the scheduling of actions. A ticket's
// action is invoked on the component from the clock's own thread when it is due.
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Clock
{
  /** Milliseconds of a monotonic clock. */
  public static long ticks() { return System.nanoTime() / 1_000_000; }

  /** Milliseconds since the epoch. */
  public static long millis() { return System.currentTimeMillis(); }

  public static BAbsTime time() { return BAbsTime.make(); }

  public static Ticket schedule(BComponent c, BRelTime delay, Action action, BValue arg)
  {
    Ticket t = new Ticket();
    t.future = TIMER.schedule(() -> t.fire(c, action, arg, true), delay.getMillis(), TimeUnit.MILLISECONDS);
    return t;
  }

  public static Ticket schedule(BComponent c, BAbsTime time, Action action, BValue arg)
  {
    return schedule(c, BRelTime.make(Math.max(0, time.getMillis() - millis())), action, arg);
  }

  public static Ticket schedulePeriodically(BComponent c, BRelTime period, Action action, BValue arg)
  {
    return periodic(c, period.getMillis(), period, action, arg);
  }

  public static Ticket schedulePeriodically(BComponent c, BAbsTime start, BRelTime period, Action action, BValue arg)
  {
    return periodic(c, Math.max(0, start.getMillis() - millis()), period, action, arg);
  }

  private static Ticket periodic(BComponent c, long initial, BRelTime period, Action action, BValue arg)
  {
    Ticket t = new Ticket();
    t.future = TIMER.scheduleAtFixedRate(() -> t.fire(c, action, arg, false),
      initial, Math.max(1, period.getMillis()), TimeUnit.MILLISECONDS);
    return t;
  }

  /** A scheduled invocation; cancel() stops it. */
  public static final class Ticket
  {
    public void cancel()
    {
      canceled = true;
      if (future != null) future.cancel(false);
    }

    public boolean isExpired() { return canceled || expired; }

    void fire(BComponent c, Action action, BValue arg, boolean once)
    {
      if (canceled) return;
      if (once) expired = true;
      try { c.invoke(action, arg, null); }
      catch (RuntimeException e) { LOG.log(Level.WARNING, "Timer action " + action + " failed", e); }
    }

    private volatile ScheduledFuture<?> future;
    private volatile boolean canceled, expired;
  }

  private static final Logger LOG = Logger.getLogger("sys.clock");
  private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r ->
  {
    Thread t = new Thread(r, "Clock");
    t.setDaemon(true);
    return t;
  });

  private Clock() {}
}
