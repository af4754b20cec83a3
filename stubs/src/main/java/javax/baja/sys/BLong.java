// Stand-in for the Niagara framework's javax.baja.sys.BLong: an immutable long value.
package javax.baja.sys;

public final class BLong extends BNumber implements javax.baja.data.BIDataValue
{
  public static final Type TYPE = Sys.loadType(BLong.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BLong DEFAULT = new BLong(0L);

  public static BLong make(long value) { return new BLong(value); }

  private BLong(long value) { this.value = value; }

  public long getLong() { return value; }

  @Override
  public double getDouble() { return value; }

  @Override
  public boolean equals(Object o) { return o instanceof BLong && Long.compare(((BLong)o).value, value) == 0; }

  @Override
  public int hashCode() { return Long.hashCode(value); }

  @Override
  public String toString() { return String.valueOf(value); }

  @Override
  public BObject decodeFromString(String s) { return make(Long.parseLong(s.trim())); }

  private final long value;
}
