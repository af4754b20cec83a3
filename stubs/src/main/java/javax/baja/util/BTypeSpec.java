// Stand-in for the Niagara framework's javax.baja.util.BTypeSpec: a type named by its spec "module:Name". A
// type whose class has not been loaded yet is looked for among the B-classes of the class path.
package javax.baja.util;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec extends BSimple
{
  public static final BTypeSpec DEFAULT = new BTypeSpec("baja:Folder");
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);

  @Override
  public Type getType() { return TYPE; }

  public static BTypeSpec make(String spec) { return new BTypeSpec(spec); }

  private BTypeSpec(String spec) { this.spec = spec; }

  public TypeInfo getTypeInfo() { return find(spec).getTypeInfo(); }

  public BObject getInstance() { return find(spec).getInstance(); }

  /** The type of the spec; an unknown one is looked for among the B-classes of the class path (Agents.typeOf). */
  public static Type find(String spec)
  {
    try { return Sys.getType(spec); }
    catch (BajaRuntimeException e) { return javax.baja.workbench.Agents.typeOf(spec); }
  }

  @Override
  public boolean equals(Object o) { return o instanceof BTypeSpec && ((BTypeSpec)o).spec.equals(spec); }

  @Override
  public int hashCode() { return spec.hashCode(); }

  @Override
  public String toString() { return spec; }

  @Override
  public BObject decodeFromString(String s) { return make(s); }

  private final String spec;
}
