// Stand-in for the Niagara framework's javax.baja.history.BCollectionInterval: the interval at which a history
// is collected, or irregular (records come at any time).
package javax.baja.history;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCollectionInterval extends BSimple
{
  public static final BCollectionInterval IRREGULAR = new BCollectionInterval(null);
  public static final BCollectionInterval DEFAULT = IRREGULAR;

  public static BCollectionInterval makeIrregular() { return IRREGULAR; }
  public static BCollectionInterval make(BRelTime interval) { return new BCollectionInterval(interval); }

  private BCollectionInterval(BRelTime interval) { this.interval = interval; }

  public boolean isIrregular() { return interval == null; }
  public BRelTime getInterval() { return interval; }

  @Override
  public boolean equals(Object o) { return o instanceof BCollectionInterval && java.util.Objects.equals(((BCollectionInterval)o).interval, interval); }

  @Override
  public int hashCode() { return java.util.Objects.hashCode(interval); }

  @Override
  public String toString() { return isIrregular() ? "irregular" : interval.toString(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCollectionInterval.class);

  private final BRelTime interval;
}
