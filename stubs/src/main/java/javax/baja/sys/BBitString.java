// Stand-in for the Niagara framework's javax.baja.sys.BBitString: a set of named bits. Subclasses define the
// bits; Support keeps the ordinal/tag table they register.
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BBitString extends BSimple
{
  public static final Type TYPE = Sys.loadType(BBitString.class);

  @Override
  public Type getType() { return TYPE; }

  public abstract boolean getBit(int ordinal);
  public abstract boolean getBit(String tag);
  public abstract int[] getOrdinals();
  public abstract boolean isOrdinal(int ordinal);
  public abstract String getTag(int ordinal);
  public abstract String getDisplayTag(int ordinal, Context cx);
  public abstract BBitString getInstance(int[] ordinals);
  public abstract boolean isTag(String tag);
  public abstract int tagToOrdinal(String tag);
  public abstract boolean isEmpty();
  public abstract String getEmptyTag();

  /** The tags of the set bits joined by commas, or the empty tag. */
  @Override
  public String toString(Context cx)
  {
    StringBuilder sb = new StringBuilder();
    for (int ordinal : getOrdinals())
    {
      if (!getBit(ordinal)) continue;
      if (sb.length() > 0) sb.append(',');
      sb.append(cx == null ? getTag(ordinal) : getDisplayTag(ordinal, cx));
    }
    return sb.length() == 0 ? getEmptyTag() : sb.toString();
  }

  @Override
  public String toString() { return toString(null); }

  /** The table of a bit string type's ordinals and tags. */
  public static class Support
  {
    public Support(BBitString prototype) { this.prototype = prototype; }

    public void add(int ordinal, String tag) { tags.put(ordinal, tag); }

    public int[] getOrdinals() { return tags.keySet().stream().mapToInt(Integer::intValue).toArray(); }
    public boolean isOrdinal(int ordinal) { return tags.containsKey(ordinal); }

    public String getTag(int ordinal)
    {
      String t = tags.get(ordinal);
      if (t == null) throw new InvalidEnumException(ordinal + " in " + prototype.getType());
      return t;
    }

    public String getDisplayTag(int ordinal, Context cx) { return javax.baja.nre.util.TextUtil.toFriendly(getTag(ordinal)); }

    public boolean isTag(String tag) { return tags.containsValue(tag); }

    public int tagToOrdinal(String tag)
    {
      for (Map.Entry<Integer, String> e : tags.entrySet()) if (e.getValue().equals(tag)) return e.getKey();
      throw new InvalidEnumException(tag + " in " + prototype.getType());
    }

    private final BBitString prototype;
    private final Map<Integer, String> tags = new LinkedHashMap<>();
  }
}
