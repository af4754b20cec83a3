// Stand-in for the Niagara framework's javax.baja.history.ext.BIntervalHistoryExt: a history extension that
// records its point's value every interval while it is active.
package javax.baja.history.ext;

import javax.baja.history.BTrendRecord;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BIntervalHistoryExt extends BHistoryExt
{
  public static final Property interval = newProperty(0, BRelTime.makeMinutes(15), null);
  public static final Action collect = newAction(Flags.HIDDEN, null);

  public static final Type TYPE = Sys.loadType(BIntervalHistoryExt.class);

  @Override
  public Type getType() { return TYPE; }

  public BRelTime getInterval() { return (BRelTime)get(interval); }
  public void setInterval(BRelTime v) { set(interval, v, null); }

  /** The record of the point's value at the time. */
  protected abstract BTrendRecord makeRecord(BAbsTime timestamp, BStatusValue value);

  public void doCollect()
  {
    if (getActive()) append(makeRecord(BAbsTime.make(), getParentPoint().getStatusValue()));
  }

  @Override
  public void activated(BAbsTime startTime, BAbsTime currentTime, BStatusValue value)
  {
    if (ticket != null) ticket.cancel();
    ticket = Clock.schedulePeriodically(this, getInterval(), collect, null);
  }

  @Override
  public void deactivated(BAbsTime currentTime, BStatusValue value)
  {
    if (ticket != null) ticket.cancel();
    ticket = null;
  }

  private Clock.Ticket ticket;
}
