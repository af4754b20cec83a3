// Stand-in for the Niagara framework's javax.baja.alarm.ext.offnormal.BFloatingLimitAlgorithm: limits that
// float with a setpoint: offnormal above setpoint + highDiffLimit or below setpoint - lowDiffLimit.
package javax.baja.alarm.ext.offnormal;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFloatingLimitAlgorithm extends BLimitAlgorithm
{
  public static final Property setpoint = newProperty(0, new BStatusNumeric(), null);
  public static final Property highDiffLimit = newProperty(0, 0d, null);
  public static final Property lowDiffLimit = newProperty(0, 0d, null);

  public static final Type TYPE = Sys.loadType(BFloatingLimitAlgorithm.class);

  @Override
  public Type getType() { return TYPE; }

  public BStatusNumeric getSetpoint() { return (BStatusNumeric)get(setpoint); }
  public double getHighDiffLimit() { return getDouble(highDiffLimit); }
  public void setHighDiffLimit(double v) { setDouble(highDiffLimit, v, null); }
  public double getLowDiffLimit() { return getDouble(lowDiffLimit); }
  public void setLowDiffLimit(double v) { setDouble(lowDiffLimit, v, null); }

  @Override
  protected double high() { return getSetpoint().getValue() + getHighDiffLimit(); }

  @Override
  protected double low() { return getSetpoint().getValue() - getLowDiffLimit(); }
}
