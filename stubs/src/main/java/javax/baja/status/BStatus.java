// Stand-in for the Niagara framework's javax.baja.status.BStatus: the status of a value, a set of bits
// (disabled, fault, down, alarm, stale, overridden, null, unacked alarm) with optional facets that carry
// more about it (a writable's "activeLevel"). Statuses without facets are interned, so the constants can
// be compared by reference.
package javax.baja.status;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatus extends BSimple implements BIStatus
{
  public static final Type TYPE = Sys.loadType(BStatus.class);

  @Override
  public Type getType() { return TYPE; }

  public static final int DISABLED = 0x01;
  public static final int FAULT = 0x02;
  public static final int DOWN = 0x04;
  private static final int ALARM = 0x08;
  private static final int STALE = 0x10;
  public static final int OVERRIDDEN = 0x20;
  private static final int NULL = 0x40;

  /** The bits of which any one makes a value unfit to use. */
  private static final int INVALID = DISABLED | FAULT | DOWN | STALE | NULL;

  private static final Map<Integer, BStatus> INTERNED = new ConcurrentHashMap<>();

  public static final BStatus ok = make(0);
  public static final BStatus disabled = make(DISABLED);
  public static final BStatus fault = make(FAULT);
  public static final BStatus down = make(DOWN);
  public static final BStatus stale = make(STALE);
  public static final BStatus overridden = make(OVERRIDDEN);
  public static final BStatus nullStatus = make(NULL);
  public static final BStatus DEFAULT = ok;

  public static BStatus make(int bits) { return INTERNED.computeIfAbsent(bits, b -> new BStatus(b, BFacets.NULL)); }

  private static BStatus make(int bits, BFacets facets)
  {
    return facets == null || facets.isEmpty() ? make(bits) : new BStatus(bits, facets);
  }

  /** The status with the bits set or cleared, its facets kept. */
  private static BStatus make(BStatus base, int bits, boolean set)
  {
    return make(set ? base.bits | bits : base.bits & ~bits, base.facets);
  }

  /** The status with the facet set to the value, or removed where the value is null. */
  public static BStatus make(BStatus base, String key, BValue value)
  {
    return make(base.bits, value == null ? BFacets.makeRemove(base.facets, key) : BFacets.make(base.facets, key, value));
  }

  public static BStatus makeDisabled(BStatus base, boolean set) { return make(base, DISABLED, set); }
  public static BStatus makeFault(BStatus base, boolean set) { return make(base, FAULT, set); }
  public static BStatus makeNull(BStatus base, boolean set) { return make(base, NULL, set); }

  private BStatus(int bits, BFacets facets)
  {
    this.bits = bits;
    this.facets = facets;
  }

  /** This status itself. */
  @Override
  public BStatus getStatus() { return this; }

  public int getBits() { return bits; }
  public BFacets getFacets() { return facets; }

  public boolean isOk() { return bits == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isAlarm() { return (bits & ALARM) != 0; }
  public boolean isStale() { return (bits & STALE) != 0; }
  public boolean isOverridden() { return (bits & OVERRIDDEN) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }

  /** A value of this status can be used: it is not disabled, faulty, down, stale or null. */
  public boolean isValid() { return (bits & INVALID) == 0; }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof BStatus && ((BStatus)o).bits == bits && ((BStatus)o).facets.equals(facets);
  }

  @Override
  public int hashCode() { return bits * 31 + facets.hashCode(); }

  private static final String[] NAMES = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };

  /** The bits in hex, then ";" and the facets' text where there are any. */
  @Override
  public String encodeToString()
  {
    if (facets.isEmpty()) return Integer.toHexString(bits);
    try { return Integer.toHexString(bits) + ";" + facets.encodeToString(); }
    catch (java.io.IOException e) { throw new IllegalStateException(e); }
  }

  @Override
  public BObject decodeFromString(String s) throws java.io.IOException
  {
    int semi = s.indexOf(';');
    int b = Integer.parseInt((semi < 0 ? s : s.substring(0, semi)).trim(), 16);
    return make(b, semi < 0 ? BFacets.NULL : BFacets.make(s.substring(semi + 1)));
  }

  /** The names of the set bits, e.g. "{fault,stale}", "{ok}"; then the facets. */
  @Override
  public String toString()
  {
    List<String> set = new ArrayList<>();
    for (int i = 0; i < NAMES.length; i++) if ((bits & (1 << i)) != 0) set.add(NAMES[i]);
    String s = "{" + (set.isEmpty() ? "ok" : String.join(",", set)) + "}";
    return facets.isEmpty() ? s : s + " @ " + facets;
  }

  private final int bits;
  private final BFacets facets;
}
