// Stand-in for the Niagara framework's javax.baja.alarm.ext.BOffnormalAlgorithm: decides whether the point's
// value is normal and adds its data to an alarm.
package javax.baja.alarm.ext;

import java.util.Map;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BOffnormalAlgorithm extends BAlarmAlgorithm
{
  public static final Type TYPE = Sys.loadType(BOffnormalAlgorithm.class);

  @Override
  public Type getType() { return TYPE; }

  protected abstract boolean isNormal(BStatusValue out);

  /** Puts the alarm data of this algorithm (values, texts) into the map. */
  @SuppressWarnings("rawtypes")
  public void writeAlarmData(BStatusValue out, Map map) {}
}
