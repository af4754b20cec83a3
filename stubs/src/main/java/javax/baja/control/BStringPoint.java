// Stand-in for the Niagara framework's javax.baja.control.BStringPoint: a control point whose output is a string.
package javax.baja.control;

import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The read-only string out slot is what execution fills and what getStatus reads.
 */
public class BStringPoint extends BControlPoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusString(), null);

  public static final Type TYPE = Sys.loadType(BStringPoint.class);

  @Override
  public Type getType() { return TYPE; }

  public BStatusString getOut() { return (BStatusString)get(out); }
  public void setOut(BStatusString v) { set(out, v, null); }

  @Override
  public BStatusValue getOutStatusValue() { return getOut(); }
}
