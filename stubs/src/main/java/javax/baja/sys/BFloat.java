// Stand-in for the Niagara framework's javax.baja.sys.BFloat: an immutable float value.
package javax.baja.sys;

public final class BFloat extends BNumber implements javax.baja.data.BIDataValue
{
  public static final Type TYPE = Sys.loadType(BFloat.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BFloat DEFAULT = new BFloat(0f);

  public static BFloat make(float value) { return new BFloat(value); }

  private BFloat(float value) { this.value = value; }

  public float getFloat() { return value; }

  @Override
  public double getDouble() { return value; }

  @Override
  public boolean equals(Object o) { return o instanceof BFloat && Float.compare(((BFloat)o).value, value) == 0; }

  @Override
  public int hashCode() { return Float.hashCode(value); }

  @Override
  public String toString() { return String.valueOf(value); }

  @Override
  public BObject decodeFromString(String s) { return make(Float.parseFloat(s.trim())); }

  private final float value;
}
