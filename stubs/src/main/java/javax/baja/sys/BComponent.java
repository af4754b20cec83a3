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

import javax.baja.nav.BINavNode;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.util.BFormat;

public class BComponent extends BComplex implements BINavNode, javax.baja.tag.Entity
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
    // Names are not checked to be legal slot names here, unlike Niagara, which rejects an illegal
    // name with an exception.
    Property prop = addSlot(name, value, flags, facets, cx);
    if (running)
    {
      if (value instanceof BLink && Sys.isStationStarted()) ((BLink)value).activate();
      if (value instanceof BComponent) childParented(prop, value, cx);
      added(prop, cx);
      event(BComponentEvent.PROPERTY_ADDED, prop, value, cx);
    }
    return prop;
  }

  public void remove(Property prop) { remove(prop, null); }
  public void remove(String name) { remove(getProperty(name), null); }
  public void remove(String name, Context cx) { remove(getProperty(name), cx); }
  public void remove(BComplex child) { remove(child.getPropertyInParent(), null); }

  public void remove(Property prop, Context cx)
  {
    if (prop == null) throw new IllegalArgumentException("no such slot");
    if (get(prop) instanceof BLink) ((BLink)get(prop)).deactivate();
    BValue old = removeSlot(prop);
    if (running)
    {
      if (old instanceof BComponent) childUnparented(prop, old, cx);
      removed(prop, old, cx);
      event(BComponentEvent.PROPERTY_REMOVED, prop, old, cx);
    }
  }

  public void rename(Property prop, String newName) { rename(prop, newName, null); }

  public void rename(Property prop, String newName, Context cx)
  {
    String oldName = prop.getName();
    // As in add, the new name is not checked to be a legal slot name here, unlike Niagara.
    renameSlot(prop, newName);
    if (running)
    {
      renamed(prop, oldName, cx);
      event(BComponentEvent.PROPERTY_RENAMED, prop, get(prop), cx);
    }
  }

  public void setFacets(Slot slot, BFacets facets) { setFacets(slot, facets, null); }
  /**
   * The context is ignored and no event follows here, unlike Niagara, where subscribers of the
   * component hear of a facets change through a component event.
   */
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

  /** Puts the dynamic properties in the given order. */
  public void reorder(Property[] order) { reorder(order, null); }

  public void reorder(Property[] order, Context cx)
  {
    reorderSlots(order);
    if (running) reordered(cx);
  }

  /** The direct tags of this component. */
  @Override
  public javax.baja.tag.Tags tags() { return new javax.baja.tag.Tags(this); }

  /** The relations that start here. */
  public javax.baja.tag.Relations relations() { return new javax.baja.tag.Relations(this); }

  public BRelation[] getComponentRelations() { return getChildren(BRelation.class); }

  public BOrd getOrdToEntity() { return getHandleOrd(); }

  /** Whether a link from the source slot to the target slot of this component may be made. */
  public LinkCheck checkLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    if (source == null || sourceSlot == null || targetSlot == null) return new LinkCheck("missing slot");
    if (source == this && sourceSlot.getName().equals(targetSlot.getName())) return new LinkCheck("a slot linked to itself");
    if (sourceSlot.isAction() && targetSlot.isProperty()) return new LinkCheck("an action cannot feed a property");
    return new LinkCheck(null);
  }

  /** A new link (not yet added) from the source slot to the target slot of this component. */
  public BLink makeLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    return new BLink(source.getSlotPathOrd(), sourceSlot.getName(), targetSlot.getName(), true);
  }

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

  /** The navigation children: the child components. */
  @Override
  public BINavNode[] getNavChildren() { return getChildComponents(); }

  /** Removes every dynamic property. */
  public void removeAll() { removeAll(null); }

  public void removeAll(Context cx) { for (Property p : getDynamicPropertiesArray()) remove(p, cx); }

  /** Makes sure the slots are loaded; the stand-in's always are. */
  public BComponent loadSlots() { return this; }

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
    callback("frameworkStarting", this::frameworkStarting);
    callback("started", this::started);
    for (BComponent child : getChildComponents()) child.start();
    callback("descendantsStarted", this::descendantsStarted);
    callback("frameworkStarted", this::frameworkStarted);
    if (Sys.isStationStarted() && getComponentSpace() != null)
    {
      activateTree();
      callback("stationStarted", this::stationStarted);
    }
  }

  /** Stops the descendants, then this component (which is still running inside stopped()). */
  public final void stop()
  {
    if (!running) return;
    for (BComponent child : getChildComponents()) child.stop();
    callback("frameworkStopped", this::frameworkStopped);
    deactivateLinks();
    callback("stopped", this::stopped);
    running = false;
  }

  /** Activates the links stored in this component and its descendants. */
  final void activateTree()
  {
    activateLinks();
    for (BComponent child : getChildComponents()) child.activateTree();
  }

  /** Calls stationStarted() on this component and its descendants, top down. */
  final void fireStationStarted()
  {
    callback("stationStarted", this::stationStarted);
    for (BComponent child : getChildComponents()) child.fireStationStarted();
  }

  /** Calls atSteadyState() on this component and its descendants, top down. */
  final void fireSteadyState()
  {
    callback("atSteadyState", this::atSteadyState);
    for (BComponent child : getChildComponents()) child.fireSteadyState();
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
  /** Called on every component once the started station has settled. */
  public void atSteadyState() throws Exception {}
  /** Called when the station's clock is shifted; the stand-in's clock never is. */
  public void clockChanged(BRelTime shift) throws Exception {}
  public void stopped() throws Exception {}

  /** For the framework's own base classes: called when this component starts, before started() and its descendants. */
  protected void frameworkStarting() {}

  /**
   * For the framework's own base classes, which no override of the callbacks above can skip: called once
   * this component and its descendants have started (a control point executes).
   */
  protected void frameworkStarted() {}

  /** For the framework's own base classes: called when this component stops, after its descendants. */
  protected void frameworkStopped() {}

  /** For the framework's own base classes: hears each property change after changed() (a control point executes). */
  protected void frameworkChanged(Property property, Context context) {}

  public void changed(Property property, Context context) {}
  public void added(Property property, Context context) {}
  public void removed(Property property, BValue oldValue, Context context) {}
  public void renamed(Property property, String oldName, Context context) {}
  public void reordered(Context context) {}
  /** Called on a running parent when a component child is added, and when one is removed. */
  public void childParented(Property property, BValue newChild, Context context) {}
  public void childUnparented(Property property, BValue oldChild, Context context) {}

  /** The argument an action takes when it is invoked without one. */
  public BValue getActionParameterDefault(Action action)
  {
    BValue def = action.getParameterDefault();
    return def == null ? null : def.newCopy();
  }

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
    propagate(prop, get(prop));
  }

////////////////////////////////////////////////////////////////
// Actions and topics
////////////////////////////////////////////////////////////////

  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  /** Invokes the action: the doXxx method of the action's name; a null argument takes the action's default. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    Action a = entry(action).slot.asAction();
    if (arg == null) arg = getActionParameterDefault(a);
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
    propagate(t, event);
  }

  public void fired(Topic topic, BValue event, Context cx) {}

////////////////////////////////////////////////////////////////
// Links and knobs
////////////////////////////////////////////////////////////////

  /** The links stored on this component (this component is their target). */
  public BLink[] getLinks() { return getChildren(BLink.class); }

  /** The links stored on this component whose target is the slot. */
  public BLink[] getLinks(Slot slot)
  {
    return java.util.Arrays.stream(getLinks()).filter(l -> l.getTargetSlotName().equals(slot.getName())).toArray(BLink[]::new);
  }

  /** True where a link on this component targets the slot. */
  public boolean isLinkTarget(Slot slot) { return getLinks(slot).length > 0; }

  /** The active links whose source is this component. */
  public Knob[] getKnobs() { return knobs.toArray(new Knob[0]); }

  public Knob[] getKnobs(Slot slot)
  {
    return knobs.stream().filter(k -> k.getSourceSlotName().equals(slot.getName())).toArray(Knob[]::new);
  }

  /** Called on the source when a link from one of its slots becomes active. */
  public void knobAdded(Knob knob, Context cx) {}
  public void knobRemoved(Knob knob, Context cx) {}

  void addKnob(Knob knob)
  {
    knobs.add(knob);
    callback("knobAdded", () -> knobAdded(knob, null));
  }

  void removeKnob(Knob knob)
  {
    if (knobs.remove(knob)) callback("knobRemoved", () -> knobRemoved(knob, null));
  }

  private void propagate(Slot slot, BValue value)
  {
    for (Knob k : knobs) if (k.getSourceSlotName().equals(slot.getName())) k.getLink().propagate(value);
  }

  private void activateLinks() { for (BLink link : getLinks()) link.activate(); }

  private void deactivateLinks() { for (BLink link : getLinks()) link.deactivate(); }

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
  public static void lease(BComponent[] components, int depth) {}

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
  /** The session the component is seen through: the session on the running station where it is mounted. */
  public javax.baja.naming.BISession getSession() { return isMounted() ? com.tridium.fox.sys.BFoxSession.LOCAL : null; }

  public BComponentSpace getComponentSpace()
  {
    BComplex root = this;
    while (root.getParent() != null) root = root.getParent();
    return root instanceof BStation ? ((BStation)root).space() : null;
  }

  public boolean isMounted() { return getComponentSpace() != null; }

  /** Framework internals by code; 1 is the component's slot map. */
  public Object fw(int code) { return code == 1 ? new com.tridium.sys.schema.ComponentSlotMap(this) : null; }

  public BOrd getSlotPathOrd() { return BOrd.make(getSlotPath().toString()); }
  public String toPathString() { return getSlotPath().getBody(); }
  public BOrd getOrdInSession() { return getSlotPathOrd(); }
  public BOrd getOrdInSpace() { return getSlotPathOrd(); }
  public BOrd getHandleOrd() { return BOrd.make("h:" + getHandle()); }
  public BOrd getNavOrd() { return getAbsoluteOrd(); }
  public BOrd getAbsoluteOrd() { return BOrd.make("station:|" + getSlotPath()); }

  private static final Logger LOG = Logger.getLogger("sys.component");
  private static final AtomicLong HANDLES = new AtomicLong();

  private volatile boolean running;
  private Object handle;
  private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
  private final Map<String, BFormat> displayNames = new HashMap<>();
  private final List<Knob> knobs = new CopyOnWriteArrayList<>();
}
