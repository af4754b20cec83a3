// Stand-in for the Niagara framework's javax.baja.workbench.mgr.MgrTypeInfo: a type a manager can make a
// component of.
package javax.baja.workbench.mgr;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public class MgrTypeInfo
{
  protected MgrTypeInfo(Type type) { this.type = type; }

  /** A type info of a subclass that makes its own instances and names itself. */
  protected MgrTypeInfo() { this(null); }

  public static MgrTypeInfo make(Type type) { return new MgrTypeInfo(type); }

  public static MgrTypeInfo make(TypeInfo info) { return new MgrTypeInfo(info.getType()); }

  public static MgrTypeInfo[] makeArray(TypeInfo[] infos)
  {
    MgrTypeInfo[] a = new MgrTypeInfo[infos.length];
    for (int i = 0; i < infos.length; i++) a[i] = make(infos[i]);
    return a;
  }

  public Type getType() { return type; }

  public String getDisplayName() { return type.getDisplayName(null); }

  public BComponent newInstance() throws Exception { return (BComponent)type.getInstance(); }

  @Override
  public String toString() { return getDisplayName(); }

  private final Type type;
}
