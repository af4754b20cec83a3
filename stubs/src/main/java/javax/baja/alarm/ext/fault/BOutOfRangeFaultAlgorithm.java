// Stand-in for the Niagara framework's javax.baja.alarm.ext.fault.BOutOfRangeFaultAlgorithm: a numeric point
// is in fault outside [lowLimit, highLimit] (by default no value is).
package javax.baja.alarm.ext.fault;

import javax.baja.alarm.ext.BFaultAlgorithm;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOutOfRangeFaultAlgorithm extends BFaultAlgorithm
{
  public static final Property highLimit = newProperty(0, Double.POSITIVE_INFINITY, null);
  public static final Property lowLimit = newProperty(0, Double.NEGATIVE_INFINITY, null);

  public static final Type TYPE = Sys.loadType(BOutOfRangeFaultAlgorithm.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  protected boolean isFault(BStatusValue out)
  {
    double v = ((BStatusNumeric)out).getValue();
    return v > getDouble(highLimit) || v < getDouble(lowLimit);
  }
}
