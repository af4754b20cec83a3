// Stand-in for the Niagara framework's javax.baja.control.BNumericPoint: a control point whose output is a number.
package javax.baja.control;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The read-only numeric out slot is what execution fills and what getStatus reads.
 */
public class BNumericPoint extends BControlPoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(), null);

  public static final Type TYPE = Sys.loadType(BNumericPoint.class);

  @Override
  public Type getType() { return TYPE; }

  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }
  public void setOut(BStatusNumeric v) { set(out, v, null); }

  @Override
  public BStatusValue getOutStatusValue() { return getOut(); }
}
