// Stand-in for the Niagara framework's javax.baja.sys.BString: an immutable string value.
package javax.baja.sys;

public final class BString extends BSimple implements javax.baja.data.BIDataValue
{
  public static final Type TYPE = Sys.loadType(BString.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BString DEFAULT = new BString("");

  public static BString make(String s) { return s == null || s.isEmpty() ? DEFAULT : new BString(s); }

  private BString(String value) { this.value = value; }

  public String getString() { return value; }

  @Override
  public boolean equals(Object o) { return o instanceof BString && ((BString)o).value.equals(value); }

  @Override
  public int hashCode() { return value.hashCode(); }

  @Override
  public String toString() { return value; }

  @Override
  public BObject decodeFromString(String s) { return make(s); }

  private final String value;
}
