// Stand-in for the Niagara framework's javax.baja.sys.BFacets: an immutable map of named values that tells
// how a value is shown and limited (units, precision, min, max, texts, range...).
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.units.BUnit;

public final class BFacets extends BSimple implements Context
{
  public static final Type TYPE = Sys.loadType(BFacets.class);

  @Override
  public Type getType() { return TYPE; }

  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String UNITS = "units";
  public static final String PRECISION = "precision";
  public static final String TRUE_TEXT = "trueText";
  public static final String FALSE_TEXT = "falseText";
  public static final String RANGE = "range";
  public static final String RADIX = "radix";
  public static final String SHOW_MILLISECONDS = "showMilliseconds";
  public static final String SHOW_SECONDS = "showSeconds";
  public static final String SHOW_DATE = "showDate";
  public static final String SHOW_TIME = "showTime";
  public static final String SHOW_UNITS = "showUnits";
  public static final String MULTI_LINE = "multiLine";
  public static final String FIELD_WIDTH = "fieldWidth";
  public static final String FIELD_EDITOR = "fieldEditor";
  public static final String UX_FIELD_EDITOR = "uxFieldEditor";

  /** Facets serve as the context that carries them. */
  @Override
  public BFacets getFacets() { return this; }

  public static final BFacets NULL = new BFacets(new LinkedHashMap<>());
  public static final BFacets DEFAULT = NULL;

  public static BFacets make(String key, BObject value)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    m.put(key, value);
    return new BFacets(m);
  }
  public static BFacets make(String key, int value) { return make(key, BInteger.make(value)); }
  public static BFacets make(String key, long value) { return make(key, BLong.make(value)); }
  public static BFacets make(String key, float value) { return make(key, BFloat.make(value)); }
  public static BFacets make(String key, double value) { return make(key, BDouble.make(value)); }
  public static BFacets make(String key, boolean value) { return make(key, BBoolean.make(value)); }
  public static BFacets make(String key, String value) { return make(key, BString.make(value)); }

  public static BFacets make(String k1, BObject v1, String k2, BObject v2)
  {
    return make(new String[] { k1, k2 }, new BObject[] { v1, v2 });
  }

  public static BFacets make(String k1, BObject v1, String k2, BObject v2, String k3, BObject v3)
  {
    return make(new String[] { k1, k2, k3 }, new BObject[] { v1, v2, v3 });
  }

  public static BFacets make(String[] keys, javax.baja.data.BIDataValue[] values)
  {
    BObject[] objects = new BObject[values.length];
    for (int i = 0; i < values.length; i++) objects[i] = (BObject)values[i];
    return make(keys, objects);
  }

  public static BFacets make(String[] keys, BObject[] values)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (int i = 0; i < keys.length; i++) m.put(keys[i], values[i]);
    return new BFacets(m);
  }

  public static BFacets make(BFacets facets) { return facets == null ? NULL : facets; }

  /** The union of both; where a key is in both, the second one's value wins. */
  public static BFacets make(BFacets a, BFacets b)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    if (a != null) m.putAll(a.map);
    if (b != null) m.putAll(b.map);
    return new BFacets(m);
  }

  public static BFacets make(BFacets base, String key, BObject value) { return make(base, make(key, value)); }

  public static BFacets makeRemove(BFacets base, String key) { return makeRemove(base, new String[] { key }); }

  public static BFacets makeRemove(BFacets base, String[] keys)
  {
    Map<String, BObject> m = new LinkedHashMap<>(base.map);
    for (String key : keys) m.remove(key);
    return new BFacets(m);
  }

  /** Numeric facets with no units and the default precision. */
  public static BFacets makeNumeric() { return makeNumeric(BUnit.NULL, 2); }

  public static BFacets makeNumeric(int precision) { return make(PRECISION, precision); }

  public static BFacets makeNumeric(BUnit units, int precision)
  {
    return make(new String[] { UNITS, PRECISION }, new BObject[] { units, BInteger.make(precision) });
  }

  public static BFacets makeNumeric(BUnit units, int precision, double min, double max)
  {
    return make(new String[] { UNITS, PRECISION, MIN, MAX },
      new BObject[] { units, BInteger.make(precision), BDouble.make(min), BDouble.make(max) });
  }

  public static BFacets makeNumeric(int precision, double min, double max)
  {
    return make(new String[] { PRECISION, MIN, MAX },
      new BObject[] { BInteger.make(precision), BDouble.make(min), BDouble.make(max) });
  }

  public static BFacets makeInt(int min, int max)
  {
    return make(new String[] { MIN, MAX }, new BObject[] { BInteger.make(min), BInteger.make(max) });
  }

  public static BFacets makeInt(BUnit units, int min, int max)
  {
    return make(new String[] { UNITS, MIN, MAX }, new BObject[] { units, BInteger.make(min), BInteger.make(max) });
  }

  /** Boolean facets with the texts "true" and "false". */
  public static BFacets makeInt(BUnit units, int min, int max, int radix)
  {
    return make(new String[] { UNITS, MIN, MAX, RADIX },
      new BObject[] { units, BInteger.make(min), BInteger.make(max), BInteger.make(radix) });
  }

  public static BFacets makeBoolean() { return makeBoolean("true", "false"); }

  public static BFacets makeBoolean(BString trueText, BString falseText) { return makeBoolean(trueText.getString(), falseText.getString()); }

  public static BFacets makeBoolean(String trueText, String falseText)
  {
    return make(new String[] { TRUE_TEXT, FALSE_TEXT }, new BObject[] { BString.make(trueText), BString.make(falseText) });
  }

  public static BFacets makeEnum(BEnumRange range) { return make(RANGE, range); }

  private BFacets(Map<String, BObject> map) { this.map = map; }

  public BObject get(String key) { return map.get(key); }
  public BObject getFacet(String key) { return map.get(key); }

  public BObject get(String key, BObject def)
  {
    BObject v = map.get(key);
    return v == null ? def : v;
  }

  public String gets(String key, String def)
  {
    BObject v = map.get(key);
    return v == null ? def : v.toString();
  }

  public int geti(String key, int def)
  {
    BObject v = map.get(key);
    return v instanceof BNumber ? ((BNumber)v).getInt() : def;
  }

  public long getl(String key, long def)
  {
    BObject v = map.get(key);
    return v instanceof BNumber ? ((BNumber)v).getLong() : def;
  }

  public double getd(String key, double def)
  {
    BObject v = map.get(key);
    return v instanceof BNumber ? ((BNumber)v).getDouble() : def;
  }

  public boolean getb(String key, boolean def)
  {
    BObject v = map.get(key);
    return v instanceof BBoolean ? ((BBoolean)v).getBoolean() : def;
  }

  public String[] list() { return map.keySet().toArray(new String[0]); }

  public boolean isEmpty() { return map.isEmpty(); }
  public boolean isNull() { return map.isEmpty(); }

  /** The facets of the text form that encodeToString writes. */
  public static BFacets make(String encoded) throws java.io.IOException { return (BFacets)NULL.decodeFromString(encoded); }

  /**
   * Text form "key=code:value|...", the code telling the value's type: s string, b boolean, i int, l long,
   * f float, d double, m marker, u unit (by name); other values are written as strings.
   */
  @Override
  public String encodeToString() throws java.io.IOException
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      BObject v = e.getValue();
      String code = v instanceof BBoolean ? "b" : v instanceof BInteger ? "i" : v instanceof BLong ? "l"
        : v instanceof BFloat ? "f" : v instanceof BDouble ? "d" : v instanceof BMarker ? "m" : v instanceof BUnit ? "u" : "s";
      String text = v instanceof BMarker ? "" : v instanceof BUnit ? ((BUnit)v).getUnitName()
        : v instanceof BSimple ? encoded((BSimple)v) : String.valueOf(v);
      if (sb.length() > 0) sb.append('|');
      sb.append(e.getKey()).append('=').append(code).append(':').append(text);
    }
    return sb.toString();
  }

  @Override
  public BObject decodeFromString(String s) throws java.io.IOException
  {
    try { return decode(s); }
    catch (RuntimeException e) { throw new java.io.IOException("bad facets: " + s, e); }
  }

  private static BFacets decode(String s)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (String part : s.split("\\|"))
    {
      int eq = part.indexOf('='), colon = part.indexOf(':', eq + 1);
      if (eq < 0 || colon < 0) continue;
      String code = part.substring(eq + 1, colon), text = part.substring(colon + 1);
      BObject v;
      switch (code)
      {
        case "b": v = BBoolean.make(text); break;
        case "i": v = BInteger.make(Integer.parseInt(text.trim())); break;
        case "l": v = BLong.make(Long.parseLong(text.trim())); break;
        case "f": v = BFloat.make(Float.parseFloat(text.trim())); break;
        case "d": v = BDouble.make(Double.parseDouble(text.trim())); break;
        case "m": v = BMarker.MARKER; break;
        case "u": v = BUnit.getUnit(text); break;
        default: v = BString.make(text);
      }
      m.put(part.substring(0, eq), v);
    }
    return m.isEmpty() ? NULL : new BFacets(m);
  }

  @Override
  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets)o).map.equals(map); }

  @Override
  public int hashCode() { return map.hashCode(); }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (sb.length() > 0) sb.append(',');
      sb.append(e.getKey()).append('=').append(e.getValue() instanceof BSimple ? encoded((BSimple)e.getValue()) : e.getValue());
    }
    return sb.toString();
  }

  private static String encoded(BSimple v)
  {
    try { return v.encodeToString(); }
    catch (java.io.IOException e) { return v.toString(); }
  }

  private final Map<String, BObject> map;
}
