// Stand-in for the Niagara framework's javax.baja.alarm.ext.fault.BStatusFaultAlgorithm: the point is in fault
// while its status is fault.
package javax.baja.alarm.ext.fault;

import javax.baja.alarm.ext.BFaultAlgorithm;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusFaultAlgorithm extends BFaultAlgorithm
{
  public static final Type TYPE = Sys.loadType(BStatusFaultAlgorithm.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  protected boolean isFault(BStatusValue out) { return out.getStatus().isFault(); }
}
