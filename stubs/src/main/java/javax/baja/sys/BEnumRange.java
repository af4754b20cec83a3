// Stand-in for the Niagara framework's javax.baja.sys.BEnumRange: the ordinals and tags an enum may take,
// either the members of a frozen enum class or a dynamic list of tags.
package javax.baja.sys;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BEnumRange extends BSimple
{
  public static final Type TYPE = Sys.loadType(BEnumRange.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BEnumRange DEFAULT = new BEnumRange(null, new LinkedHashMap<>(), new LinkedHashMap<>());

  public static BEnumRange make(String[] tags)
  {
    int[] ordinals = new int[tags.length];
    for (int i = 0; i < tags.length; i++) ordinals[i] = i;
    return make(ordinals, tags);
  }

  public static BEnumRange make(int[] ordinals, String[] tags)
  {
    Map<Integer, String> t = new LinkedHashMap<>();
    for (int i = 0; i < ordinals.length; i++) t.put(ordinals[i], tags[i]);
    return new BEnumRange(null, null, t);
  }

  /** The range of a frozen enum. */
  public static BEnumRange make(Type frozen) { return ((BFrozenEnum)frozen.getInstance()).getRange(); }

  BEnumRange(Class<?> frozen, Map<Integer, BFrozenEnum> members, Map<Integer, String> tags)
  {
    this.frozen = frozen;
    this.members = members;
    this.tags = tags;
  }

  public int[] getOrdinals() { return tags.keySet().stream().mapToInt(Integer::intValue).toArray(); }

  public boolean isOrdinal(int ordinal) { return tags.containsKey(ordinal); }

  public boolean isTag(String tag) { return tags.containsValue(tag); }

  public String getTag(int ordinal)
  {
    String t = tags.get(ordinal);
    return t != null ? t : String.valueOf(ordinal);
  }

  /**
   * The context is ignored here, and the tag is only turned into friendly text; the Niagara
   * framework's range also looks display tags up in its lexicon for the context's language.
   */
  public String getDisplayTag(int ordinal, Context cx) { return javax.baja.nre.util.TextUtil.toFriendly(getTag(ordinal)); }

  public int tagToOrdinal(String tag)
  {
    for (Map.Entry<Integer, String> e : tags.entrySet()) if (e.getValue().equals(tag)) return e.getKey();
    throw new InvalidEnumException(tag);
  }

  public BEnum get(int ordinal) { return get(ordinal, true); }

  /** The member of the ordinal; a frozen range throws for an unknown ordinal unless lenient. */
  public BEnum get(int ordinal, boolean lenient)
  {
    if (frozen != null)
    {
      BFrozenEnum e = members.get(ordinal);
      if (e == null) throw new InvalidEnumException(ordinal + " in " + frozen.getSimpleName());
      return e;
    }
    if (!lenient && !isOrdinal(ordinal)) throw new InvalidEnumException(String.valueOf(ordinal));
    return BDynamicEnum.make(ordinal, this);
  }

  public BEnum get(String tag) { return get(tagToOrdinal(tag), false); }

  public boolean isFrozen() { return frozen != null; }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof BEnumRange && ((BEnumRange)o).frozen == frozen && ((BEnumRange)o).tags.equals(tags);
  }

  @Override
  public int hashCode() { return tags.hashCode(); }

  @Override
  public String toString() { return Arrays.toString(tags.values().toArray()); }

  private final Class<?> frozen;
  private final Map<Integer, BFrozenEnum> members;
  private final Map<Integer, String> tags;
}
