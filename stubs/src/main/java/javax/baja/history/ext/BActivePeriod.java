// Stand-in for the active period of a Niagara history extension (javax.baja.history.ext): when the extension
// collects. The stand-in's period is always active, from the start of each day.
package javax.baja.history.ext;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.BTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BActivePeriod extends BStruct
{
  public static final Type TYPE = Sys.loadType(BActivePeriod.class);

  @Override
  public Type getType() { return TYPE; }

  public boolean isActive(BAbsTime time) { return true; }

  /** The start of the active span that holds the time: the start of its day. */
  public BAbsTime getActiveStart(BAbsTime time) { return BAbsTime.make(time, BTime.make(0, 0, 0, 0)); }

  /** The start of the next active span after an inactive time; none, as the period is always active. */
  public BAbsTime getNextActive(BAbsTime time) { return null; }
}
