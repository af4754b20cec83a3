// Stand-in for the Niagara framework's javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm: a
// boolean point is offnormal while its value equals alarmValue.
package javax.baja.alarm.ext.offnormal;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanChangeOfStateAlgorithm extends BTwoStateAlgorithm
{
  public static final Property alarmValue = newProperty(0, true, null);

  public static final Type TYPE = Sys.loadType(BBooleanChangeOfStateAlgorithm.class);

  @Override
  public Type getType() { return TYPE; }

  public boolean getAlarmValue() { return getBoolean(alarmValue); }
  public void setAlarmValue(boolean v) { setBoolean(alarmValue, v, null); }

  @Override
  protected boolean isNormal(BStatusValue out) { return ((BStatusBoolean)out).getValue() != getAlarmValue(); }
}
