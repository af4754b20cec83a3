// Stand-in for the Niagara framework's javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm: a numeric point is
// offnormal above highLimit or below lowLimit (where enabled); it returns to normal only a deadband inside them.
package javax.baja.alarm.ext.offnormal;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOutOfRangeAlgorithm extends BLimitAlgorithm
{
  public static final Property highLimit = newProperty(0, 100d, null);
  public static final Property lowLimit = newProperty(0, 0d, null);

  public static final Type TYPE = Sys.loadType(BOutOfRangeAlgorithm.class);

  @Override
  public Type getType() { return TYPE; }

  public double getHighLimit() { return getDouble(highLimit); }
  public void setHighLimit(double v) { setDouble(highLimit, v, null); }
  public double getLowLimit() { return getDouble(lowLimit); }
  public void setLowLimit(double v) { setDouble(lowLimit, v, null); }

  @Override
  protected double high() { return getHighLimit(); }

  @Override
  protected double low() { return getLowLimit(); }
}
