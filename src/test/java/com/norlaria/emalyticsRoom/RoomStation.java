/*
 * Builds and starts a station around the blocks under test, with an alarm service in place. Two
 * reflection helpers, behind and field, call a named method or set a named field by searching the
 * class and then its superclasses, so a test can run the code that follows a licence check
 * directly. topics records the names of fired topics, and await polls a condition until a
 * deadline. Closing the station stops it.
 */
package com.norlaria.emalyticsRoom;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.baja.alarm.BAlarmService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BStation;
import javax.baja.sys.Subscriber;
import javax.baja.util.BServiceContainer;

/** A running stand-in station holding the blocks under test, and the way past the refused licence. */
public final class RoomStation implements AutoCloseable
{
  public final BStation station = new BStation("room");
  public final BAlarmService alarms = new BAlarmService();

  public RoomStation(BComponent... blocks)
  {
    // The alarm service is added before the station starts, so the alarm extensions of the blocks
    // find it.
    BServiceContainer services = new BServiceContainer();
    station.add("Services", services);
    services.add("AlarmService", alarms);
    // Blocks are named block0, block1 and so on, in argument order.
    for (int i = 0; i < blocks.length; i++) station.add("block" + i, blocks[i]);
    station.startStation();
  }

  @Override
  public void close() { station.stopStation(); }

  /**
   * Calls a method of the block that lies behind its licence check (the stand-in licence manager refuses,
   * so tests begin behind the check, as the notes and the README say).
   */
  public static Object behind(Object target, String name, Object... args) throws Exception
  {
    // Matches by name and parameter count only, so among overloads with the same count the first
    // one found wins. Boxed arguments such as 75.0 are unboxed by invoke, and an exception thrown
    // by the target method arrives wrapped in an InvocationTargetException.
    for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
      for (Method m : c.getDeclaredMethods())
        if (m.getName().equals(name) && m.getParameterCount() == args.length)
        {
          m.setAccessible(true);
          return m.invoke(target, args);
        }
    throw new NoSuchMethodException(name);
  }

  /** Sets a private field of the block, as the part before its licence check would have. */
  public static void field(Object target, String name, Object value) throws Exception
  {
    // The most derived class is searched first, so a field that shadows a superclass field of the
    // same name is the one that gets set.
    for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
      for (java.lang.reflect.Field f : c.getDeclaredFields())
        if (f.getName().equals(name))
        {
          f.setAccessible(true);
          f.set(target, value);
          return;
        }
    throw new NoSuchFieldException(name);
  }

  /** The names of the topics that the components fire from now on, in order. */
  public static List<String> topics(BComponent... components)
  {
    // Events may arrive on other threads while the test reads, hence the copy-on-write list.
    List<String> topics = new CopyOnWriteArrayList<>();
    Subscriber s = new Subscriber()
    {
      @Override
      public void event(BComponentEvent e) { if (e.getId() == BComponentEvent.TOPIC_FIRED) topics.add(e.getSlotName()); }
    };
    for (BComponent c : components) s.subscribe(c);
    return topics;
  }

  /** Waits up to ms milliseconds for the condition. */
  public static boolean await(long ms, BooleanSupplier condition) throws InterruptedException
  {
    long end = System.currentTimeMillis() + ms;
    // Returns true at once when the condition already holds. Otherwise it polls every 10 ms and
    // returns false once the deadline has passed.
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end) return false;
      Thread.sleep(10);
    }
    return true;
  }
}
