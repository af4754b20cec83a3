// Stand-in for the Niagara framework's javax.baja.sys.BInteger: an immutable int value.
package javax.baja.sys;

public final class BInteger extends BNumber implements javax.baja.data.BIDataValue
{
  public static final Type TYPE = Sys.loadType(BInteger.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BInteger DEFAULT = new BInteger(0);

  public static final BInteger MAX = new BInteger(Integer.MAX_VALUE);
  public static final BInteger MIN = new BInteger(Integer.MIN_VALUE);

  public static BInteger make(int value) { return new BInteger(value); }

  private BInteger(int value) { this.value = value; }

  public int getInt() { return value; }

  @Override
  public double getDouble() { return value; }

  @Override
  public boolean equals(Object o) { return o instanceof BInteger && Integer.compare(((BInteger)o).value, value) == 0; }

  @Override
  public int hashCode() { return Integer.hashCode(value); }

  @Override
  public String toString() { return String.valueOf(value); }

  @Override
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  private final int value;
}
