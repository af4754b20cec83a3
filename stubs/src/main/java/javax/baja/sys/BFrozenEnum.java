// Stand-in for the Niagara framework's javax.baja.sys.BFrozenEnum: an enum whose members are the static
// instances that its class declares; the tag of a member is the name of its field.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BFrozenEnum extends BEnum
{
  public static final Type TYPE = Sys.loadType(BFrozenEnum.class);

  @Override
  public Type getType() { return TYPE; }

  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  @Override
  public int getOrdinal() { return ordinal; }

  @Override
  public String getTag() { return getRange().getTag(ordinal); }

  @Override
  public BEnumRange getRange()
  {
    BEnumRange r = RANGES.get(getClass());
    if (r == null)
    {
      Map<Integer, BFrozenEnum> members = new LinkedHashMap<>();
      Map<Integer, String> tags = new LinkedHashMap<>();
      boolean complete = true;
      for (Field f : getClass().getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || f.getType() != getClass() || f.getName().equals("DEFAULT")) continue;
        try
        {
          f.setAccessible(true);
          BFrozenEnum e = (BFrozenEnum)f.get(null);
          if (e == null) { complete = false; continue; }
          if (!members.containsKey(e.ordinal)) { members.put(e.ordinal, e); tags.put(e.ordinal, f.getName()); }
        }
        catch (IllegalAccessException ex) { throw new IllegalStateException(ex); }
      }
      r = new BEnumRange(getClass(), members, tags);
      if (complete) RANGES.put(getClass(), r);
    }
    return r;
  }

  /** The facets that describe this enum's range. */
  public BFacets getEnumFacets() { return BFacets.makeEnum(getRange()); }

  @Override
  public boolean equals(Object o) { return o == this || (o != null && o.getClass() == getClass() && ((BFrozenEnum)o).ordinal == ordinal); }

  @Override
  public int hashCode() { return ordinal; }

  @Override
  public BObject decodeFromString(String s) { return getRange().get(s.trim()); }

  private static final Map<Class<?>, BEnumRange> RANGES = new ConcurrentHashMap<>();
  private final int ordinal;
}
