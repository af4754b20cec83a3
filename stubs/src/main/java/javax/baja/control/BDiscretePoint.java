// Stand-in for the Niagara framework's javax.baja.control.BDiscretePoint: a control point whose output is
// one of a few states (a boolean or an enum point).
package javax.baja.control;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDiscretePoint extends BControlPoint
{
  public static final Type TYPE = Sys.loadType(BDiscretePoint.class);

  @Override
  public Type getType() { return TYPE; }
}
