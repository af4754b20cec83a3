// Stand-in for the Niagara framework's javax.baja.sys.Slot: a named property, action or topic of a complex.
// A frozen slot is the static field that the generated code declares; its name is the field's name, found
// by reflection over the declaring class.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class Slot
{
  Slot(Class<?> declaringClass, String name, int flags, BFacets facets)
  {
    this.declaringClass = declaringClass;
    this.name = name;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public String getName()
  {
    if (name == null && declaringClass != null)
    {
      for (Field f : declaringClass.getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
        try
        {
          f.setAccessible(true);
          if (f.get(null) == this) { name = f.getName(); break; }
        }
        catch (ReflectiveOperationException | RuntimeException ignored) {}
      }
    }
    return name;
  }

  /** The friendly form of a frozen slot's name; a dynamic slot's name unescaped. */
  public String getDefaultDisplayName(Context cx)
  {
    // This stub ignores the context and reads no lexicon, so a frozen slot always shows the
    // friendly form of its field name; in Niagara a frozen slot's display name is first looked up
    // in its module's lexicon under the slot name.
    return isDynamic() ? javax.baja.naming.SlotPath.unescape(getName()) : javax.baja.nre.util.TextUtil.toFriendly(getName());
  }

  /** A frozen slot's friendly name; a dynamic slot (an added child) shows its name as it was given. */
  public String getDisplayName(Context cx)
  {
    // As in getDefaultDisplayName, this stub ignores the context and any lexicon entry, unlike
    // Niagara, which checks the lexicon for a frozen slot's display name.
    return isDynamic() ? javax.baja.naming.SlotPath.unescape(getName()) : javax.baja.nre.util.TextUtil.toFriendly(getName());
  }

  public int getDefaultFlags() { return flags; }
  public int getFlags() { return flags; }
  public BFacets getFacets() { return facets; }

  public boolean isFrozen() { return declaringClass != null; }
  public boolean isDynamic() { return declaringClass == null; }

  public boolean isProperty() { return false; }
  public boolean isAction() { return false; }
  public boolean isTopic() { return false; }

  public Property asProperty() { return (Property)this; }
  public Action asAction() { return (Action)this; }
  public Topic asTopic() { return (Topic)this; }

  /** The class whose static field declares this frozen slot; null for a dynamic slot. */
  Class<?> getDeclaringClass() { return declaringClass; }

  @Override
  public String toString() { return getName(); }

  private final Class<?> declaringClass;
  String name;
  final int flags;
  BFacets facets;
}
