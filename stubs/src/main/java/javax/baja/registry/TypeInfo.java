// Stand-in for the Niagara framework's javax.baja.registry.TypeInfo: the registry's view of a type.
package javax.baja.registry;

import javax.baja.sys.BObject;
import javax.baja.sys.Type;

public class TypeInfo
{
  public TypeInfo(Type type) { this.type = type; }

  public Type getType() { return type; }
  public String getTypeSpec() { return type.getTypeSpec(); }
  public String getTypeName() { return type.getTypeName(); }
  public BObject getInstance() { return type.getInstance(); }
  public boolean is(Type t) { return type.is(t); }

  @Override
  public boolean equals(Object o) { return o instanceof TypeInfo && ((TypeInfo)o).type == type; }

  @Override
  public int hashCode() { return type.hashCode(); }

  @Override
  public String toString() { return type.getTypeSpec(); }

  private final Type type;
}
