// Stand-in for the Niagara framework's javax.baja.sys.BDouble: an immutable double value.
package javax.baja.sys;

public final class BDouble extends BNumber implements javax.baja.data.BIDataValue
{
  public static final Type TYPE = Sys.loadType(BDouble.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BDouble DEFAULT = new BDouble(0d);

  public static final BDouble NaN = new BDouble(Double.NaN);
  public static final BDouble POSITIVE_INFINITY = new BDouble(Double.POSITIVE_INFINITY);
  public static final BDouble NEGATIVE_INFINITY = new BDouble(Double.NEGATIVE_INFINITY);

  public static BDouble make(double value) { return new BDouble(value); }

  /** The double of the text. */
  public static BDouble make(String s) { return make(Double.parseDouble(s.trim())); }

  private BDouble(double value) { this.value = value; }

  @Override
  public double getDouble() { return value; }

  @Override
  public boolean equals(Object o) { return o instanceof BDouble && Double.compare(((BDouble)o).value, value) == 0; }

  @Override
  public int hashCode() { return Double.hashCode(value); }

  @Override
  public String toString() { return String.valueOf(value); }

  @Override
  public BObject decodeFromString(String s) { return make(Double.parseDouble(s.trim())); }

  private final double value;
}
