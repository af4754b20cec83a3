// Stand-in for kitControl's com.tridium.kitControl.BLoopPoint: a PID loop as a numeric point. While it runs it
// executes every executeTime: with loopEnable true the output is P + I + D (+ bias where there is no integral
// term) of the error between setpoint and controlled variable, limited to [minimumOutput, maximumOutput] and,
// for rampTime after it was enabled, to a ramp over that span; disabled, the output follows disableAction.
// Direct action raises the output while the controlled variable is above the setpoint, reverse while below.
// The integral constant counts repeats a minute, the derivative constant minutes.
package com.tridium.kitControl;

import com.tridium.kitControl.enums.BDisableAction;
import com.tridium.kitControl.enums.BLoopAction;
import javax.baja.control.BNumericPoint;
import javax.baja.status.BStatusBoolean;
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

public class BLoopPoint extends BNumericPoint
{
  public static final Property loopEnable = newProperty(0, new BStatusBoolean(true), null);
  public static final Property controlledVariable = newProperty(0, new BStatusNumeric(), null);
  public static final Property setpoint = newProperty(0, new BStatusNumeric(), null);
  public static final Property loopAction = newProperty(0, BLoopAction.direct, null);
  public static final Property disableAction = newProperty(0, BDisableAction.zero, null);
  public static final Property proportionalConstant = newProperty(0, 1d, null);
  public static final Property integralConstant = newProperty(0, 0d, null);
  public static final Property derivativeConstant = newProperty(0, 0d, null);
  public static final Property bias = newProperty(0, 50d, null);
  public static final Property maximumOutput = newProperty(0, 100d, null);
  public static final Property minimumOutput = newProperty(0, 0d, null);
  public static final Property rampTime = newProperty(0, BRelTime.make(0L), null);
  public static final Property executeTime = newProperty(0, BRelTime.make(1000L), null);
  public static final Action resetIntegral = newAction(0, null);
  public static final Action timerExpired = newAction(Flags.HIDDEN, null);

  public static final Type TYPE = Sys.loadType(BLoopPoint.class);

  @Override
  public Type getType() { return TYPE; }

  public BStatusBoolean getLoopEnable() { return (BStatusBoolean)get(loopEnable); }
  public void setLoopEnable(BStatusBoolean v) { set(loopEnable, v, null); }
  public BStatusNumeric getControlledVariable() { return (BStatusNumeric)get(controlledVariable); }
  public void setControlledVariable(BStatusNumeric v) { set(controlledVariable, v, null); }
  public BStatusNumeric getSetpoint() { return (BStatusNumeric)get(setpoint); }
  public void setSetpoint(BStatusNumeric v) { set(setpoint, v, null); }
  public BLoopAction getLoopAction() { return (BLoopAction)get(loopAction); }
  public void setLoopAction(BLoopAction v) { set(loopAction, v, null); }
  public BDisableAction getDisableAction() { return (BDisableAction)get(disableAction); }
  public void setDisableAction(BDisableAction v) { set(disableAction, v, null); }
  public double getProportionalConstant() { return getDouble(proportionalConstant); }
  public void setProportionalConstant(double v) { setDouble(proportionalConstant, v, null); }
  public double getIntegralConstant() { return getDouble(integralConstant); }
  public void setIntegralConstant(double v) { setDouble(integralConstant, v, null); }
  public double getDerivativeConstant() { return getDouble(derivativeConstant); }
  public void setDerivativeConstant(double v) { setDouble(derivativeConstant, v, null); }
  public double getBias() { return getDouble(bias); }
  public void setBias(double v) { setDouble(bias, v, null); }
  public double getMaximumOutput() { return getDouble(maximumOutput); }
  public void setMaximumOutput(double v) { setDouble(maximumOutput, v, null); }
  public double getMinimumOutput() { return getDouble(minimumOutput); }
  public void setMinimumOutput(double v) { setDouble(minimumOutput, v, null); }
  public BRelTime getRampTime() { return (BRelTime)get(rampTime); }
  public void setRampTime(BRelTime v) { set(rampTime, v, null); }
  public BRelTime getExecuteTime() { return (BRelTime)get(executeTime); }
  public void setExecuteTime(BRelTime v) { set(executeTime, v, null); }

  public void resetIntegral() { invoke(resetIntegral, null, null); }
  public void doResetIntegral() { integral = 0; }

  public void doTimerExpired() { doExecute(); }

  @Override
  protected void frameworkStarted()
  {
    enabled = false;
    schedule();
    super.frameworkStarted();
  }

  @Override
  protected void frameworkStopped()
  {
    if (ticket != null) ticket.cancel();
    ticket = null;
  }

  @Override
  protected void frameworkChanged(Property p, Context cx)
  {
    if (p == executeTime && ticket != null) schedule();
    super.frameworkChanged(p, cx);
  }

  private void schedule()
  {
    if (ticket != null) ticket.cancel();
    ticket = Clock.schedulePeriodically(this, BRelTime.make(Math.max(10, getExecuteTime().getMillis())), timerExpired, null);
  }

  @Override
  public void onExecute(BStatusValue o, Context cx)
  {
    BStatusNumeric out = (BStatusNumeric)o;
    long now = Clock.ticks();
    double max = getMaximumOutput(), min = getMinimumOutput();
    if (!getLoopEnable().getValue())
    {
      enabled = false;
      BDisableAction action = getDisableAction();
      if (action == BDisableAction.zero) out.setValue(0);
      else if (action == BDisableAction.maxValue) out.setValue(max);
      else if (action == BDisableAction.minValue) out.setValue(min);
      out.setStatusFault(false);
      return;
    }
    double sp = getSetpoint().getValue(), cv = getControlledVariable().getValue();
    if (getSetpoint().getStatus().isNull() || getControlledVariable().getStatus().isNull() || Double.isNaN(sp) || Double.isNaN(cv))
    {
      out.setStatusFault(true);
      return;
    }
    out.setStatusFault(false);
    double error = getLoopAction() == BLoopAction.direct ? cv - sp : sp - cv;
    error = deadBand(error);
    double kp = getProportionalConstant(), ki = getIntegralConstant(), kd = getDerivativeConstant();
    double p = kp * error;
    if (!enabled)
    {
      enabled = true;
      rampStart = now;
      rampFrom = out.getValue();
      lastTicks = now;
      lastError = error;
      double start = startOutput();
      integral = Double.isNaN(start) ? integral : start - p;
    }
    double dt = (now - lastTicks) / 1000d;
    lastTicks = now;
    double d = dt > 0 ? kp * kd * 60 * (error - lastError) / dt : 0;
    lastError = error;
    double value;
    if (ki != 0)
    {
      integral += kp * ki / 60 * error * dt;
      integral = Math.max(min - p, Math.min(max - p, integral));
      value = p + integral + d;
    }
    else value = p + d + getBias();
    value = Math.max(min, Math.min(max, value));
    long ramp = getRampTime().getMillis();
    if (ramp > 0 && now - rampStart < ramp)
    {
      double span = Math.abs(max - min) * (now - rampStart) / ramp;
      value = Math.max(rampFrom - span, Math.min(rampFrom + span, value));
    }
    out.setValue(value);
  }

  /** The dead band around the setpoint inside which the error counts as zero; none here. */
  protected double deadBand(double error) { return error; }

  /** The output that a loop starts from when it is enabled, or NaN to go on from its integral term. */
  protected double startOutput() { return Double.NaN; }

  private Clock.Ticket ticket;
  private boolean enabled;
  private double integral, lastError, rampFrom;
  private long lastTicks, rampStart;
}
