// Stand-in for the Niagara framework's javax.baja.sys.BComponent: a component of the station tree with
// dynamic slots, a lifecycle (started, descendantsStarted, stationStarted, stopped), change callbacks
// while running, actions dispatched to doXxx methods, topics and subscribers.
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.util.BFormat;

public class BComponent extends BComplex
{
  public static final Type TYPE = Sys.loadType(BComponent.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public boolean isComponent() { return true; }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, BFacets.NULL, null); }
  public Property add(String name, BValue value, int flags) { return add(name, value, flags, BFacets.NULL, null); }
  public Property add(String name, BValue value, Context cx) { return add(name, value, 0, BFacets.NULL, cx); }
  public Property add(String name, BValue value, int flags, Context cx) { return add(name, value, flags, BFacets.NULL, cx); }
  public Property add(String name, BValue value, int flags, BFacets facets) { return add(name, value, flags, facets, null); }

  /** Adds a dynamic property; a name ending in "?" is made unique with a number, null picks a name. */
  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (value instanceof BComponent)
    {
      BComponent child = (BComponent)value;
      if (!child.isParentLegal(this)) throw new IllegalStateException(child.getType() + " may not be a child of " + getType());
      if (!isChildLegal(child)) throw new IllegalStateException(getType() + " may not hold " + child.getType());
    }
    Property prop = addSlot(name, value, flags, facets, cx);
    if (running)
    {
      added(prop, cx);
      event(BComponentEvent.PROPERTY_ADDED, prop, value, cx);
    }
    return prop;
  }

  public void remove(Property prop) { remove(prop, null); }
  public void remove(String name) { remove(getProperty(name), null); }
  public void remove(BComplex child) { remove(child.getPropertyInParent(), null); }

  public void remove(Property prop, Context cx)
  {
    if (prop == null) throw new IllegalArgumentException("no such slot");
    BValue old = removeSlot(prop);
    if (running)
    {
      removed(prop, old, cx);
      event(BComponentEvent.PROPERTY_REMOVED, prop, old, cx);
    }
  }

  public void rename(Property prop, String newName) { rename(prop, newName, null); }

  public void rename(Property prop, String newName, Context cx)
  {
    String oldName = prop.getName();
    renameSlot(prop, newName);
    if (running)
    {
      renamed(prop, oldName, cx);
      event(BComponentEvent.PROPERTY_RENAMED, prop, get(prop), cx);
    }
  }

  public void setFacets(Slot slot, BFacets facets) { setFacets(slot, facets, null); }
  public void setFacets(Slot slot, BFacets facets, Context cx) { setSlotFacets(slot, facets); }

  public void setDisplayName(Property prop, BFormat format, Context cx)
  {
    if (format == null) displayNames.remove(prop.getName());
    else displayNames.put(prop.getName(), format);
  }

  @Override
  public String getDisplayName(Slot slot, Context cx)
  {
    BFormat f = displayNames.get(slot.getName());
    return f != null ? f.format(this, cx) : super.getDisplayName(slot, cx);
  }

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

  /** Whether this component may be placed under the parent. */
  public boolean isParentLegal(BComponent parent) { return true; }

  /** Whether the child may be placed under this component. */
  public boolean isChildLegal(BComponent child) { return true; }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  public final boolean isRunning() { return running; }

  /** Starts this component and its descendants: started() top down, then descendantsStarted(). */
  public final void start()
  {
    if (running) return;
    running = true;
    callback("started", this::started);
    for (BComponent child : getChildComponents()) child.start();
    callback("descendantsStarted", this::descendantsStarted);
    callback("frameworkStarted", this::frameworkStarted);
    if (Sys.isStationStarted() && getComponentSpace() != null) callback("stationStarted", this::stationStarted);
  }

  /** Stops the descendants, then this component. */
  public final void stop()
  {
    if (!running) return;
    for (BComponent child : getChildComponents()) child.stop();
    running = false;
    callback("stopped", this::stopped);
  }

  /** Calls stationStarted() on this component and its descendants, top down. */
  final void fireStationStarted()
  {
    callback("stationStarted", this::stationStarted);
    for (BComponent child : getChildComponents()) child.fireStationStarted();
  }

  private interface Hook { void run() throws Exception; }

  private void callback(String what, Hook hook)
  {
    try { hook.run(); }
    catch (Exception | LinkageError e) { LOG.log(Level.SEVERE, what + " failed on " + getSlotPath(), e); }
  }

  public void started() throws Exception {}
  public void descendantsStarted() throws Exception {}
  public void stationStarted() throws Exception {}
  public void stopped() throws Exception {}

  /**
   * For the framework's own base classes, which no override of the callbacks above can skip: called once
   * this component and its descendants have started (a control point executes).
   */
  protected void frameworkStarted() {}

  /** For the framework's own base classes: hears each property change after changed() (a control point executes). */
  protected void frameworkChanged(Property property, Context context) {}

  public void changed(Property property, Context context) {}
  public void added(Property property, Context context) {}
  public void removed(Property property, BValue oldValue, Context context) {}
  public void renamed(Property property, String oldName, Context context) {}

  @Override
  void attached(BComplex child, Property prop)
  {
    super.attached(child, prop);
    if (running && child instanceof BComponent) ((BComponent)child).start();
  }

  @Override
  void release(BComplex child)
  {
    if (child instanceof BComponent) ((BComponent)child).stop();
    super.release(child);
  }

  @Override
  void propertyChanged(Property prop, Context cx)
  {
    if (!running) return;
    changed(prop, cx);
    frameworkChanged(prop, cx);
    event(BComponentEvent.PROPERTY_CHANGED, prop, get(prop), cx);
  }

////////////////////////////////////////////////////////////////
// Actions and topics
////////////////////////////////////////////////////////////////

  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  /** Invokes the action: the doXxx method of the action's name; a null argument takes the action's default. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    Action a = entry(action).slot.asAction();
    if (arg == null && a.getParameterDefault() != null) arg = a.getParameterDefault().newCopy();
    return doInvoke(a, arg, cx);
  }

  /** Posts the action to be invoked: here it runs at once on the caller's thread. */
  public Object post(Action action, BValue arg, Context cx)
  {
    invoke(action, arg, cx);
    return null;
  }

  public BValue doInvoke(Action action, BValue arg, Context cx)
  {
    String name = action.getName();
    String method = "do" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    Method best = null;
    for (Method m : getClass().getMethods())
    {
      if (!m.getName().equals(method) || m.getParameterCount() > 2) continue;
      if (best == null || m.getParameterCount() > best.getParameterCount()) best = m;
    }
    if (best == null) throw new ActionInvokeException("No method " + method + " on " + getType());
    Class<?>[] types = best.getParameterTypes();
    Object[] args = new Object[types.length];
    for (int i = 0; i < types.length; i++) args[i] = Context.class.isAssignableFrom(types[i]) ? cx : arg;
    try
    {
      Object r = best.invoke(this, args);
      if (running) event(BComponentEvent.ACTION_INVOKED, action, arg, cx);
      return r instanceof BValue ? (BValue)r : null;
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getCause();
      if (t instanceof RuntimeException) throw (RuntimeException)t;
      if (t instanceof Error) throw (Error)t;
      throw new ActionInvokeException(t);
    }
    catch (IllegalAccessException e) { throw new ActionInvokeException(e); }
  }

  public void fire(Topic topic, BValue event) { fire(topic, event, null); }

  /** Fires the topic: fired() hears it, and so do subscribers and components linked to it. */
  public void fire(Topic topic, BValue event, Context cx)
  {
    Topic t = entry(topic).slot.asTopic();
    fired(t, event, cx);
    event(BComponentEvent.TOPIC_FIRED, t, event, cx);
  }

  public void fired(Topic topic, BValue event, Context cx) {}

////////////////////////////////////////////////////////////////
// Subscribers and events
////////////////////////////////////////////////////////////////

  void subscribe(Subscriber s) { if (!subscribers.contains(s)) subscribers.add(s); }
  void unsubscribe(Subscriber s) { subscribers.remove(s); }

  public boolean isSubscribed() { return !subscribers.isEmpty(); }

  private void event(int id, Slot slot, BValue value, Context cx)
  {
    if (subscribers.isEmpty()) return;
    BComponentEvent e = new BComponentEvent(id, this, slot, value, cx);
    for (Subscriber s : subscribers) s.deliver(e);
  }

  /** Keeps the component's state fresh for a while; the stand-in's state is always fresh. */
  public void lease() {}
  public void lease(int depth) {}

////////////////////////////////////////////////////////////////
// Identity and ords
////////////////////////////////////////////////////////////////

  /** A handle unique in this VM, given on first use. */
  public Object getHandle()
  {
    if (handle == null) handle = Long.toHexString(HANDLES.incrementAndGet());
    return handle;
  }

  /** The space of the station that this component is mounted in, or null. */
  public BComponentSpace getComponentSpace()
  {
    BComplex root = this;
    while (root.getParent() != null) root = root.getParent();
    return root instanceof BStation ? ((BStation)root).space() : null;
  }

  public boolean isMounted() { return getComponentSpace() != null; }

  public BOrd getSlotPathOrd() { return BOrd.make("slot:" + getSlotPath()); }
  public BOrd getOrdInSession() { return getSlotPathOrd(); }
  public BOrd getOrdInSpace() { return getSlotPathOrd(); }
  public BOrd getHandleOrd() { return BOrd.make("h:" + getHandle()); }
  public BOrd getNavOrd() { return getAbsoluteOrd(); }
  public BOrd getAbsoluteOrd() { return BOrd.make("station:|slot:" + getSlotPath()); }

  private static final Logger LOG = Logger.getLogger("sys.component");
  private static final AtomicLong HANDLES = new AtomicLong();

  private volatile boolean running;
  private Object handle;
  private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
  private final Map<String, BFormat> displayNames = new HashMap<>();
}
