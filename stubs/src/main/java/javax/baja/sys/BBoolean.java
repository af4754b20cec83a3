// Stand-in for the Niagara framework's javax.baja.sys.BBoolean: an immutable boolean value.
package javax.baja.sys;

public final class BBoolean extends BSimple implements BIEnum, javax.baja.data.BIDataValue
{
  public static final Type TYPE = Sys.loadType(BBoolean.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;

  public static BBoolean make(boolean b) { return b ? TRUE : FALSE; }

  public static BBoolean make(String s) { return make(Boolean.parseBoolean(s.trim())); }

  private BBoolean(boolean value) { this.value = value; }

  public boolean getBoolean() { return value; }

  @Override
  public int getOrdinal() { return value ? 1 : 0; }

  @Override
  public String getTag() { return String.valueOf(value); }

  @Override
  public BEnumRange getRange() { return RANGE; }

  @Override
  public String toString() { return String.valueOf(value); }

  @Override
  public BObject decodeFromString(String s) { return make(s); }

  private static final BEnumRange RANGE = BEnumRange.make(new String[] { "false", "true" });
  private final boolean value;
}
