// Stand-in for the Niagara framework's javax.baja.security.BPermissions: a set of permission bits.
package javax.baja.security;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissions extends BSimple
{
  public static final Type TYPE = Sys.loadType(BPermissions.class);

  @Override
  public Type getType() { return TYPE; }

  public static BPermissions make(int mask) { return new BPermissions(mask); }

  private BPermissions(int mask) { this.mask = mask; }

  /** True where every bit of the argument is set. */
  public boolean has(int bits) { return (mask & bits) == bits; }

  @Override
  public boolean equals(Object o) { return o instanceof BPermissions && ((BPermissions)o).mask == mask; }

  @Override
  public int hashCode() { return mask; }

  @Override
  public String toString() { return Integer.toString(mask); }

  private final int mask;
}
