// Stand-in for the Niagara framework's javax.baja.alarm.ext.BFaultAlgorithm: decides whether the point's value
// is in fault. The base algorithm never is.
package javax.baja.alarm.ext;

import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFaultAlgorithm extends BAlarmAlgorithm
{
  public static final Type TYPE = Sys.loadType(BFaultAlgorithm.class);

  @Override
  public Type getType() { return TYPE; }

  protected boolean isFault(BStatusValue out) { return false; }
}
