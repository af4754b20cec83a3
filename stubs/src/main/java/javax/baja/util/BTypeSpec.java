// Stand-in for the Niagara framework's javax.baja.util.BTypeSpec: a type named by its spec "module:Name".
package javax.baja.util;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec extends BSimple
{
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);

  @Override
  public Type getType() { return TYPE; }

  public static BTypeSpec make(String spec) { return new BTypeSpec(spec); }

  private BTypeSpec(String spec) { this.spec = spec; }

  @Override
  public boolean equals(Object o) { return o instanceof BTypeSpec && ((BTypeSpec)o).spec.equals(spec); }

  @Override
  public int hashCode() { return spec.hashCode(); }

  @Override
  public String toString() { return spec; }

  private final String spec;
}
