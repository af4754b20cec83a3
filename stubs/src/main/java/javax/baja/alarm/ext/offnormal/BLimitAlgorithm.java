// The stand-in's common base of the limit algorithms (javax.baja.alarm.ext.offnormal): a numeric point is
// offnormal above its high limit or below its low limit (where enabled); it returns to normal only a deadband
// inside them.
package javax.baja.alarm.ext.offnormal;

import java.util.Map;
import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public abstract class BLimitAlgorithm extends BTwoStateAlgorithm
{
  public static final Property deadband = newProperty(0, 0d, null);
  public static final Property highLimitText = newProperty(0, BFormat.make(""), null);
  public static final Property lowLimitText = newProperty(0, BFormat.make(""), null);
  public static final Property limitEnable = newProperty(0, new BLimitEnable(), null);

  public static final Type TYPE = Sys.loadType(BLimitAlgorithm.class);

  @Override
  public Type getType() { return TYPE; }

  public double getDeadband() { return getDouble(deadband); }
  public void setDeadband(double v) { setDouble(deadband, v, null); }
  public BFormat getHighLimitText() { return (BFormat)get(highLimitText); }
  public void setHighLimitText(BFormat v) { set(highLimitText, v, null); }
  public BFormat getLowLimitText() { return (BFormat)get(lowLimitText); }
  public void setLowLimitText(BFormat v) { set(lowLimitText, v, null); }
  public BLimitEnable getLimitEnable() { return (BLimitEnable)get(limitEnable); }
  public void setLimitEnable(BLimitEnable v) { set(limitEnable, v, null); }

  /** The limits the value must stay between. */
  protected abstract double high();
  protected abstract double low();

  @Override
  protected boolean isNormal(BStatusValue out)
  {
    double v = ((BStatusNumeric)out).getValue();
    double band = offnormal ? getDeadband() : 0;
    boolean high = getLimitEnable().getHighLimitEnable() && v > high() - band;
    boolean low = getLimitEnable().getLowLimitEnable() && v < low() + band;
    offnormal = high || low;
    lastHigh = high;
    return !offnormal;
  }

  @Override
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public void writeAlarmData(BStatusValue out, Map map)
  {
    map.put("presentValue", BString.make(out.valueToString(null)));
    if (offnormal) map.put("msgText", BString.make((lastHigh ? getHighLimitText() : getLowLimitText()).getFormat()));
  }

  private boolean offnormal, lastHigh;
}
