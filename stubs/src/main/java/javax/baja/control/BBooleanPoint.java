// Stand-in for the Niagara framework's javax.baja.control.BBooleanPoint: a control point whose output is true or false.
package javax.baja.control;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The read-only out slot is what execution fills and what getStatus reads.
 */
public class BBooleanPoint extends BDiscretePoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(), null);

  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);

  @Override
  public Type getType() { return TYPE; }

  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }
  public void setOut(BStatusBoolean v) { set(out, v, null); }

  @Override
  public BStatusValue getOutStatusValue() { return getOut(); }
}
