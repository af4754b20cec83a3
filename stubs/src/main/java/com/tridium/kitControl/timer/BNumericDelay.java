// Stand-in for kitControl's com.tridium.kitControl.timer.BNumericDelay: a ramp; every updateTime out moves
// towards in by at most maxStepSize.
package com.tridium.kitControl.timer;

import javax.baja.control.BNumericPoint;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericDelay extends BNumericPoint
{
  public static final Property in = newProperty(0, new BStatusNumeric(), null);
  public static final Property updateTime = newProperty(0, BRelTime.make(1000L), null);
  public static final Property maxStepSize = newProperty(0, 1d, null);
  public static final Action timerExpired = newAction(Flags.HIDDEN, null);

  public static final Type TYPE = Sys.loadType(BNumericDelay.class);

  @Override
  public Type getType() { return TYPE; }

  public BStatusNumeric getIn() { return (BStatusNumeric)get(in); }
  public void setIn(BStatusNumeric v) { set(in, v, null); }
  public BRelTime getUpdateTime() { return (BRelTime)get(updateTime); }
  public void setUpdateTime(BRelTime v) { set(updateTime, v, null); }
  public double getMaxStepSize() { return getDouble(maxStepSize); }
  public void setMaxStepSize(double v) { setDouble(maxStepSize, v, null); }

  public void doTimerExpired()
  {
    double target = getIn().getValue(), now = getOut().getValue(), step = getMaxStepSize();
    getOut().setValue(Math.abs(target - now) <= step ? target : now + Math.signum(target - now) * step);
  }

  @Override
  public void onExecute(BStatusValue out, Context cx) { out.setStatus(getIn().getStatus()); }

  @Override
  protected void frameworkStarted()
  {
    ticket = Clock.schedulePeriodically(this, getUpdateTime(), timerExpired, null);
    super.frameworkStarted();
  }

  @Override
  protected void frameworkStopped() { if (ticket != null) ticket.cancel(); }

  private Clock.Ticket ticket;
}
