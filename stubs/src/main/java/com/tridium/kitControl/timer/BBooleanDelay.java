// Stand-in for kitControl's com.tridium.kitControl.timer.BBooleanDelay: out follows in, a change to true only
// after in has stayed true for onDelay, a change to false only after it has stayed false for offDelay
// (onDelayActive and offDelayActive tell that a delay runs).
package com.tridium.kitControl.timer;

import javax.baja.control.BBooleanPoint;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanDelay extends BBooleanPoint
{
  public static final Property in = newProperty(0, new BStatusBoolean(false), null);
  public static final Property onDelay = newProperty(0, BRelTime.make(0L), null);
  public static final Property offDelay = newProperty(0, BRelTime.make(0L), null);
  public static final Property onDelayActive = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public static final Property offDelayActive = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  public static final Action timerExpired = newAction(Flags.HIDDEN, null);

  public static final Type TYPE = Sys.loadType(BBooleanDelay.class);

  @Override
  public Type getType() { return TYPE; }

  public BStatusBoolean getIn() { return (BStatusBoolean)get(in); }
  public void setIn(BStatusBoolean v) { set(in, v, null); }
  public BRelTime getOnDelay() { return (BRelTime)get(onDelay); }
  public void setOnDelay(BRelTime v) { set(onDelay, v, null); }
  public BRelTime getOffDelay() { return (BRelTime)get(offDelay); }
  public void setOffDelay(BRelTime v) { set(offDelay, v, null); }
  public boolean getOnDelayActive() { return getBoolean(onDelayActive); }
  public boolean getOffDelayActive() { return getBoolean(offDelayActive); }

  public void doTimerExpired()
  {
    ticket = null;
    setBoolean(onDelayActive, false, null);
    setBoolean(offDelayActive, false, null);
    getOut().setValue(getIn().getValue());
  }

  @Override
  public void onExecute(BStatusValue o, Context cx)
  {
    boolean target = getIn().getValue();
    BStatusBoolean out = (BStatusBoolean)o;
    out.setStatus(getIn().getStatus());
    if (target == out.getValue())
    {
      cancel();
      return;
    }
    if ((target ? getOnDelayActive() : getOffDelayActive()) && ticket != null) return;
    cancel();
    BRelTime delay = target ? getOnDelay() : getOffDelay();
    if (delay.getMillis() <= 0) { out.setValue(target); return; }
    setBoolean(target ? onDelayActive : offDelayActive, true, null);
    if (isRunning()) ticket = Clock.schedule(this, delay, timerExpired, null);
  }

  private void cancel()
  {
    if (ticket != null) ticket.cancel();
    ticket = null;
    setBoolean(onDelayActive, false, null);
    setBoolean(offDelayActive, false, null);
  }

  private Clock.Ticket ticket;
}
