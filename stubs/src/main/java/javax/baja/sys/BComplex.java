// Stand-in for the Niagara framework's javax.baja.sys.BComplex: a value made of named slots.
// Frozen slots are the static Property/Action/Topic fields that the generated code declares, found by
// reflection over the class and its superclasses (a field of the same name in a subclass overrides the
// slot's default, flags and facets); dynamic properties are added per instance.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BComplex extends BValue
{
  public static final Type TYPE = Sys.loadType(BComplex.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public boolean isComplex() { return true; }

////////////////////////////////////////////////////////////////
// Frozen slot declarations
////////////////////////////////////////////////////////////////

  private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

  protected static Property newProperty(int flags, BValue def, BFacets facets)
  {
    return new Property(WALKER.getCallerClass(), null, flags, def, facets);
  }
  protected static Property newProperty(int flags, BValue def)
  {
    return new Property(WALKER.getCallerClass(), null, flags, def, null);
  }
  protected static Property newProperty(int flags, boolean def, BFacets facets)
  {
    return new Property(WALKER.getCallerClass(), null, flags, BBoolean.make(def), facets);
  }
  protected static Property newProperty(int flags, int def, BFacets facets)
  {
    return new Property(WALKER.getCallerClass(), null, flags, BInteger.make(def), facets);
  }
  protected static Property newProperty(int flags, long def, BFacets facets)
  {
    return new Property(WALKER.getCallerClass(), null, flags, BLong.make(def), facets);
  }
  protected static Property newProperty(int flags, float def, BFacets facets)
  {
    return new Property(WALKER.getCallerClass(), null, flags, BFloat.make(def), facets);
  }
  protected static Property newProperty(int flags, double def, BFacets facets)
  {
    return new Property(WALKER.getCallerClass(), null, flags, BDouble.make(def), facets);
  }
  protected static Property newProperty(int flags, String def, BFacets facets)
  {
    return new Property(WALKER.getCallerClass(), null, flags, BString.make(def), facets);
  }
  protected static Action newAction(int flags)
  {
    return new Action(WALKER.getCallerClass(), null, flags, null, null);
  }
  protected static Action newAction(int flags, BFacets facets)
  {
    return new Action(WALKER.getCallerClass(), null, flags, null, facets);
  }
  protected static Action newAction(int flags, BValue parameterDefault, BFacets facets)
  {
    return new Action(WALKER.getCallerClass(), null, flags, parameterDefault, facets);
  }
  protected static Topic newTopic(int flags, BFacets facets)
  {
    return new Topic(WALKER.getCallerClass(), null, flags, facets);
  }

  private static final Map<Class<?>, List<Slot>> FROZEN = new ConcurrentHashMap<>();

  /** The frozen slots of a class in declaration order, superclass slots first; null while a field is unset. */
  private static List<Slot> frozenSlots(Class<?> cls)
  {
    List<Slot> cached = FROZEN.get(cls);
    if (cached != null) return cached;
    List<Slot> slots = new ArrayList<>();
    if (cls != BComplex.class)
    {
      List<Slot> up = frozenSlots(cls.getSuperclass());
      if (up == null) return null;
      slots.addAll(up);
    }
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      Slot s;
      try
      {
        f.setAccessible(true);
        s = (Slot)f.get(null);
      }
      catch (IllegalAccessException e) { throw new IllegalStateException(e); }
      if (s == null) return null;
      if (s.name == null) s.name = f.getName();
      int at = indexOf(slots, s.name);
      if (at >= 0) slots.set(at, s); else slots.add(s);
    }
    List<Slot> done = List.copyOf(slots);
    FROZEN.put(cls, done);
    return done;
  }

  private static int indexOf(List<Slot> slots, String name)
  {
    for (int i = 0; i < slots.size(); i++) if (slots.get(i).getName().equals(name)) return i;
    return -1;
  }

////////////////////////////////////////////////////////////////
// Instance slots
////////////////////////////////////////////////////////////////

  /** One slot of this instance: the slot, its value (properties) and this instance's flags and facets. */
  static final class Entry
  {
    Entry(Slot slot, BValue value, int flags, BFacets facets)
    {
      this.slot = slot; this.value = value; this.flags = flags; this.facets = facets;
    }
    Slot slot;
    BValue value;
    int flags;
    BFacets facets;
  }

  private Map<String, Entry> slots()
  {
    if (entries == null)
    {
      List<Slot> frozen = frozenSlots(getClass());
      if (frozen == null) throw new IllegalStateException(getClass().getName() + " is used before its slots are declared");
      Map<String, Entry> map = new LinkedHashMap<>();
      for (Slot s : frozen)
      {
        BValue v = null;
        if (s.isProperty())
        {
          BValue def = s.asProperty().getDefaultValue();
          v = def == null ? null : def.newCopy(true);
        }
        map.put(s.getName(), new Entry(s, v, s.getDefaultFlags(), s.getFacets()));
      }
      entries = map;
      for (Entry e : map.values()) if (e.value instanceof BComplex) adopt((BComplex)e.value, e.slot.asProperty());
    }
    return entries;
  }

  Entry entry(String name) { return slots().get(name); }

  /** Puts the dynamic properties in the given order, after the frozen slots; those not given follow. */
  void reorderSlots(Property[] order)
  {
    Map<String, Entry> map = slots(), sorted = new LinkedHashMap<>();
    for (Map.Entry<String, Entry> me : map.entrySet()) if (!me.getValue().slot.isDynamic()) sorted.put(me.getKey(), me.getValue());
    for (Property p : order) if (map.containsKey(p.getName())) sorted.put(p.getName(), map.get(p.getName()));
    for (Map.Entry<String, Entry> me : map.entrySet()) sorted.putIfAbsent(me.getKey(), me.getValue());
    map.clear();
    map.putAll(sorted);
  }

  Entry entry(Slot slot)
  {
    Entry e = slots().get(slot.getName());
    if (e == null) throw new IllegalArgumentException("No slot " + slot.getName() + " on " + getType());
    return e;
  }

  private void adopt(BComplex child, Property prop)
  {
    child.parent = this;
    child.propertyInParent = prop;
  }

  public Slot getSlot(String name) { Entry e = entry(name); return e == null ? null : e.slot; }

  public Property getProperty(String name)
  {
    Entry e = entry(name);
    return e == null || !e.slot.isProperty() ? null : e.slot.asProperty();
  }

  public Action getAction(String name)
  {
    Entry e = entry(name);
    return e == null || !e.slot.isAction() ? null : e.slot.asAction();
  }

  public Topic getTopic(String name)
  {
    Entry e = entry(name);
    return e == null || !e.slot.isTopic() ? null : e.slot.asTopic();
  }

  public SlotCursor<Slot> getSlots() { return new SlotCursor<>(this, list(Slot.class, false)); }
  public SlotCursor<Property> getProperties() { return new SlotCursor<>(this, list(Property.class, false)); }
  public Slot[] getSlotsArray() { return list(Slot.class, false).toArray(new Slot[0]); }
  public Property[] getPropertiesArray() { return list(Property.class, false).toArray(new Property[0]); }
  public Property[] getDynamicPropertiesArray() { return list(Property.class, true).toArray(new Property[0]); }
  public Property[] getFrozenPropertiesArray()
  {
    return list(Property.class, false).stream().filter(Slot::isFrozen).toArray(Property[]::new);
  }
  public Action[] getActionsArray() { return list(Action.class, false).toArray(new Action[0]); }
  public Topic[] getTopicsArray() { return list(Topic.class, false).toArray(new Topic[0]); }

  private <T extends Slot> List<T> list(Class<T> kind, boolean dynamicOnly)
  {
    List<T> out = new ArrayList<>();
    for (Entry e : slots().values())
      if (kind.isInstance(e.slot) && (!dynamicOnly || e.slot.isDynamic())) out.add(kind.cast(e.slot));
    return out;
  }

  /** The property values that are instances of the class, in slot order. */
  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<T> out = new ArrayList<>();
    for (Entry e : slots().values()) if (cls.isInstance(e.value)) out.add(cls.cast(e.value));
    return out.toArray((T[])java.lang.reflect.Array.newInstance(cls, out.size()));
  }

  public int getFlags(Slot slot) { return entry(slot).flags; }
  public void setFlags(Slot slot, int flags) { setFlags(slot, flags, null); }
  /**
   * The context is ignored and no event follows the change here, unlike Niagara, where subscribers
   * of a component hear of a flags change through a component event.
   */
  public void setFlags(Slot slot, int flags, Context cx) { entry(slot).flags = flags; }

  public BFacets getSlotFacets(Slot slot) { return entry(slot).facets; }

  public String getDisplayName(Slot slot, Context cx) { return slot.getDisplayName(cx); }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }
  public Property getPropertyInParent() { return propertyInParent; }
  public String getName() { return propertyInParent == null ? null : propertyInParent.getName(); }

  public String getDisplayName(Context cx)
  {
    return parent == null ? getType().getDisplayName(cx) : parent.getDisplayName(propertyInParent, cx);
  }

  /** The component itself, or for a struct the nearest component above it. */
  public BComponent getParentComponent()
  {
    for (BComplex c = this; c != null; c = c.parent) if (c instanceof BComponent) return (BComponent)c;
    return null;
  }

  public javax.baja.naming.SlotPath getSlotPath()
  {
    List<String> names = new ArrayList<>();
    for (BComplex c = this; c.parent != null; c = c.parent) names.add(0, c.getName());
    return new javax.baja.naming.SlotPath(names.toArray(new String[0]));
  }

////////////////////////////////////////////////////////////////
// Get and set
////////////////////////////////////////////////////////////////

  public BValue get(Property prop) { return entry(prop).value; }

  public BValue get(String name)
  {
    Entry e = entry(name);
    return e == null ? null : e.value;
  }

  public boolean getBoolean(Property prop) { return ((BBoolean)get(prop)).getBoolean(); }
  public int getInt(Property prop) { return ((BNumber)get(prop)).getInt(); }
  public long getLong(Property prop) { return ((BNumber)get(prop)).getLong(); }
  public float getFloat(Property prop) { return ((BNumber)get(prop)).getFloat(); }
  public double getDouble(Property prop) { return ((BNumber)get(prop)).getDouble(); }
  public String getString(Property prop)
  {
    BValue v = get(prop);
    return v instanceof BString ? ((BString)v).getString() : String.valueOf(v);
  }

  public void setBoolean(Property prop, boolean v, Context cx) { set(prop, BBoolean.make(v), cx); }
  public void setInt(Property prop, int v, Context cx) { set(prop, BInteger.make(v), cx); }
  public void setLong(Property prop, long v, Context cx) { set(prop, BLong.make(v), cx); }
  public void setFloat(Property prop, float v, Context cx) { set(prop, BFloat.make(v), cx); }
  public void setDouble(Property prop, double v, Context cx) { set(prop, BDouble.make(v), cx); }
  public void setString(Property prop, String v, Context cx) { set(prop, BString.make(v), cx); }

  public void setBoolean(Property prop, boolean v) { setBoolean(prop, v, null); }
  public void setInt(Property prop, int v) { setInt(prop, v, null); }
  public void setLong(Property prop, long v) { setLong(prop, v, null); }
  public void setFloat(Property prop, float v) { setFloat(prop, v, null); }
  public void setDouble(Property prop, double v) { setDouble(prop, v, null); }
  public void setString(Property prop, String v) { setString(prop, v, null); }

  public void set(Property prop, BValue value) { set(prop, value, null); }

  public void set(String name, BValue value) { set(getProperty(name), value, null); }
  public void set(String name, BValue value, Context cx) { set(getProperty(name), value, cx); }

  /** Sets the value; an equal simple or the same complex changes nothing and fires no event. */
  public void set(Property prop, BValue value, Context cx)
  {
    if (value == null) throw new NullPointerException("null value for " + prop);
    Entry e = entry(prop);
    BValue old = e.value;
    if (old == value || (old instanceof BSimple && old.equals(value))) return;
    if (value instanceof BComplex && ((BComplex)value).parent != null)
      throw new IllegalStateException("value of " + prop + " already has a parent");
    if (old instanceof BComplex) release((BComplex)old);
    e.value = value;
    if (value instanceof BComplex) attached((BComplex)value, e.slot.asProperty());
    propertyChanged(e.slot.asProperty(), cx);
  }

  void attached(BComplex child, Property prop) { adopt(child, prop); }

  void release(BComplex child)
  {
    child.parent = null;
    child.propertyInParent = null;
  }

  /** A property of this complex changed: the containing component hears of it as a change of its own slot. */
  void propertyChanged(Property prop, Context cx)
  {
    if (parent != null) parent.propertyChanged(propertyInParent, cx);
  }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  Property addSlot(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (value == null) throw new NullPointerException("null value");
    if (value instanceof BComplex && ((BComplex)value).parent != null)
      throw new IllegalStateException("value already has a parent");
    Map<String, Entry> map = slots();
    if (name == null) name = uniqueName(Character.toLowerCase(value.getType().getTypeName().charAt(0))
      + value.getType().getTypeName().substring(1), map);
    else if (name.endsWith("?")) name = uniqueName(name.substring(0, name.length() - 1), map);
    else if (map.containsKey(name)) throw new IllegalArgumentException("Duplicate slot name " + name);
    Property prop = new Property(null, name, flags, value, facets);
    prop.owner = this;
    map.put(name, new Entry(prop, value, flags, prop.getFacets()));
    if (value instanceof BComplex) attached((BComplex)value, prop);
    return prop;
  }

  private static String uniqueName(String base, Map<String, Entry> map)
  {
    if (!map.containsKey(base)) return base;
    for (int i = 1; ; i++) if (!map.containsKey(base + i)) return base + i;
  }

  BValue removeSlot(Property prop)
  {
    Entry e = entry(prop);
    if (!e.slot.isDynamic()) throw new IllegalArgumentException("Cannot remove frozen slot " + prop);
    slots().remove(prop.getName());
    if (e.value instanceof BComplex) release((BComplex)e.value);
    return e.value;
  }

  void renameSlot(Property prop, String newName)
  {
    Map<String, Entry> map = slots();
    Entry e = entry(prop);
    if (!e.slot.isDynamic()) throw new IllegalArgumentException("Cannot rename frozen slot " + prop);
    if (map.containsKey(newName)) throw new IllegalArgumentException("Duplicate slot name " + newName);
    Map<String, Entry> renamed = new LinkedHashMap<>();
    for (Map.Entry<String, Entry> me : map.entrySet())
      renamed.put(me.getKey().equals(prop.getName()) ? newName : me.getKey(), me.getValue());
    e.slot.name = newName;
    map.clear();
    map.putAll(renamed);
  }

  void setSlotFacets(Slot slot, BFacets facets)
  {
    Entry e = entry(slot);
    e.facets = facets == null ? BFacets.NULL : facets;
    if (slot.isDynamic()) slot.facets = e.facets;
  }

////////////////////////////////////////////////////////////////
// Copies
////////////////////////////////////////////////////////////////

  @Override
  public BValue newCopy(boolean exact)
  {
    BComplex copy = (BComplex)getType().getInstance();
    for (Entry e : slots().values())
    {
      if (!e.slot.isProperty()) continue;
      BValue v = e.value == null ? null : e.value.newCopy(exact);
      if (e.slot.isFrozen())
      {
        Entry ce = copy.entry(e.slot.getName());
        if (ce.value instanceof BComplex) copy.release((BComplex)ce.value);
        ce.value = v;
        if (v instanceof BComplex) copy.adopt((BComplex)v, ce.slot.asProperty());
        ce.flags = e.flags;
        ce.facets = e.facets;
      }
      else
      {
        copy.addSlot(e.slot.getName(), v, e.flags, e.facets, null);
      }
    }
    return copy;
  }

  @Override
  public boolean equivalent(Object o)
  {
    if (o == this) return true;
    if (o == null || o.getClass() != getClass()) return false;
    BComplex other = (BComplex)o;
    List<Property> mine = list(Property.class, false), theirs = other.list(Property.class, false);
    if (mine.size() != theirs.size()) return false;
    for (Property p : mine)
    {
      Entry oe = other.entry(p.getName());
      BValue a = entry(p).value, b = oe == null ? null : oe.value;
      if (a == null ? b != null : !a.equivalent(b)) return false;
    }
    return true;
  }

  @Override
  public String toString(Context cx) { return getType().toString(); }

  private Map<String, Entry> entries;
  private BComplex parent;
  private Property propertyInParent;
}
