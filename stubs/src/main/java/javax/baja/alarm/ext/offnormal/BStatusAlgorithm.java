// Stand-in for the Niagara framework's javax.baja.alarm.ext.offnormal.BStatusAlgorithm: the point is offnormal
// while its status has any of the alarmValues flags.
package javax.baja.alarm.ext.offnormal;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusAlgorithm extends BTwoStateAlgorithm
{
  public static final Property alarmValues = newProperty(0, BStatus.make(BStatus.DOWN | BStatus.FAULT), null);

  public static final Type TYPE = Sys.loadType(BStatusAlgorithm.class);

  @Override
  public Type getType() { return TYPE; }

  public BStatus getAlarmValues() { return (BStatus)get(alarmValues); }
  public void setAlarmValues(BStatus v) { set(alarmValues, v, null); }

  @Override
  protected boolean isNormal(BStatusValue out) { return (out.getStatus().getBits() & getAlarmValues().getBits()) == 0; }
}
