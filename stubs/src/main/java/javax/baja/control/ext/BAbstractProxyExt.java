// Stand-in for the Niagara framework's javax.baja.control.ext.BAbstractProxyExt: the point-facing base of a
// proxy extension, the "proxyExt" of a control point that ties it to a driver. A point takes the read value
// as its output; each execution of a writable point hands it the priority array's result through
// onExecute(), which a driver's extension overrides to write. While it runs under a running point, a
// change of its read value makes the point execute.
package javax.baja.control.ext;

import javax.baja.control.BControlPoint;
import javax.baja.control.BPointExtension;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractProxyExt extends BPointExtension
{
  public static final Type TYPE = Sys.loadType(BAbstractProxyExt.class);

  @Override
  public Type getType() { return TYPE; }

  /** The value last read for the point, in the point's terms; null where this extension reads nothing. */
  public BStatusValue getReadValue() { return null; }

  @Override
  protected void frameworkChanged(Property property, Context context)
  {
    BControlPoint point = getParentPoint();
    // getReadValue() gives null in this base stub, so nothing executes unless a subclass overrides
    // it; Niagara keeps the read value in a readValue property.
    if (point != null && point.isRunning() && getReadValue() != null && get(property) == getReadValue()) point.execute();
  }
}
