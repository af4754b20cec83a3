// Stand-in for the Niagara framework's javax.baja.security.BPassword: a secret text value. DEFAULT (no
// password set) has the null encoder; a password made from a text keeps it for the code that reads it.
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword extends BSimple
{
  public static final Type TYPE = Sys.loadType(BPassword.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BPassword DEFAULT = new BPassword("", new BNullPasswordEncoder());

  public static BPassword make(String value) { return new BPassword(value == null ? "" : value, REVERSIBLE); }

  private BPassword(String value, Object encoder)
  {
    this.value = value;
    this.encoder = encoder;
  }

  /** The clear text. */
  public String getValue() { return value; }

  /** No text set. */
  public boolean isDefault() { return value.isEmpty(); }

  /** The encoder that keeps this password: a BNullPasswordEncoder for DEFAULT. */
  public Object getPasswordEncoder() { return encoder; }

  @Override
  public boolean equals(Object o) { return o instanceof BPassword && ((BPassword)o).value.equals(value) && ((BPassword)o).encoder == encoder; }

  @Override
  public int hashCode() { return value.hashCode(); }

  /** Never the clear text. */
  @Override
  public String toString() { return value.isEmpty() ? "" : "********"; }

  @Override
  public String encodeToString() { return encoder == REVERSIBLE ? value : ""; }

  @Override
  public BObject decodeFromString(String s) { return s.isEmpty() ? DEFAULT : make(s); }

  private static final Object REVERSIBLE = new Object();
  private final String value;
  private final Object encoder;
}
