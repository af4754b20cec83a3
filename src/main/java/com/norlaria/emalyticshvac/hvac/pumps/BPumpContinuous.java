package com.norlaria.emalyticshvac.hvac.pumps;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;
import com.norlaria.emalyticshvac.hvac.BContinuousDevice;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <p>
 * The <i>BPumpContinuous</i> class extends the <i>BContinuousDevice</i> class. It
 * adds motor protection, differential pressure, service switch and jamming protection handling.
 * </p>
 *
 */
@NiagaraType
@NiagaraProperties
({
  @NiagaraProperty(name = "motorProtectionOk", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
  @NiagaraProperty(name = "serviceSwitchOn", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
  @NiagaraProperty(name = "differentialPressureOk", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
  @NiagaraProperty(name = "jammingProtectionInterval", type = "BRelTime", defaultValue = "BRelTime.makeDays(7)"),
  @NiagaraProperty(name = "jammingProtectionDuration", type = "BRelTime", defaultValue = "BRelTime.makeMinutes(5)"),
  @NiagaraProperty(name = "jammingProtectionValue", type = "double", defaultValue = "50.0",
    facets = {@Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "100"), @Facet(name = "BFacets.PRECISION", value = "1")}),
  @NiagaraProperty(name = "jammingProtectionSchedule", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
  @NiagaraProperty(name = "jammingProtectionRequested", type = "boolean", defaultValue = "false", flags = 1)
})
@NiagaraActions
({
  @NiagaraAction(name = "intervalFinished", flags = 4),
  @NiagaraAction(name = "durationFinished", flags = 4)
})
public class BPumpContinuous
  extends BContinuousDevice
{

//region Property "motorProtectionOk"

  /**
   * Slot for the {@code motorProtectionOk} property.
   * @see #getMotorProtectionOk
   * @see #setMotorProtectionOk
   */
  public static final Property motorProtectionOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code motorProtectionOk} property.
   * @see #motorProtectionOk
   */
  public BStatusBoolean getMotorProtectionOk() { return (BStatusBoolean)get(motorProtectionOk); }

  /**
   * Set the {@code motorProtectionOk} property.
   * @see #motorProtectionOk
   */
  public void setMotorProtectionOk(BStatusBoolean v) { set(motorProtectionOk, v, null); }

//endregion

//region Property "serviceSwitchOn"

  /**
   * Slot for the {@code serviceSwitchOn} property.
   * @see #getServiceSwitchOn
   * @see #setServiceSwitchOn
   */
  public static final Property serviceSwitchOn = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code serviceSwitchOn} property.
   * @see #serviceSwitchOn
   */
  public BStatusBoolean getServiceSwitchOn() { return (BStatusBoolean)get(serviceSwitchOn); }

  /**
   * Set the {@code serviceSwitchOn} property.
   * @see #serviceSwitchOn
   */
  public void setServiceSwitchOn(BStatusBoolean v) { set(serviceSwitchOn, v, null); }

//endregion

//region Property "differentialPressureOk"

  /**
   * Slot for the {@code differentialPressureOk} property.
   * @see #getDifferentialPressureOk
   * @see #setDifferentialPressureOk
   */
  public static final Property differentialPressureOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code differentialPressureOk} property.
   * @see #differentialPressureOk
   */
  public BStatusBoolean getDifferentialPressureOk() { return (BStatusBoolean)get(differentialPressureOk); }

  /**
   * Set the {@code differentialPressureOk} property.
   * @see #differentialPressureOk
   */
  public void setDifferentialPressureOk(BStatusBoolean v) { set(differentialPressureOk, v, null); }

//endregion

//region Property "jammingProtectionInterval"

  /**
   * Slot for the {@code jammingProtectionInterval} property.
   * @see #getJammingProtectionInterval
   * @see #setJammingProtectionInterval
   */
  public static final Property jammingProtectionInterval = newProperty(0, BRelTime.makeDays(7), null);

  /**
   * Get the {@code jammingProtectionInterval} property.
   * @see #jammingProtectionInterval
   */
  public BRelTime getJammingProtectionInterval() { return (BRelTime)get(jammingProtectionInterval); }

  /**
   * Set the {@code jammingProtectionInterval} property.
   * @see #jammingProtectionInterval
   */
  public void setJammingProtectionInterval(BRelTime v) { set(jammingProtectionInterval, v, null); }

//endregion

//region Property "jammingProtectionDuration"

  /**
   * Slot for the {@code jammingProtectionDuration} property.
   * @see #getJammingProtectionDuration
   * @see #setJammingProtectionDuration
   */
  public static final Property jammingProtectionDuration = newProperty(0, BRelTime.makeMinutes(5), null);

  /**
   * Get the {@code jammingProtectionDuration} property.
   * @see #jammingProtectionDuration
   */
  public BRelTime getJammingProtectionDuration() { return (BRelTime)get(jammingProtectionDuration); }

  /**
   * Set the {@code jammingProtectionDuration} property.
   * @see #jammingProtectionDuration
   */
  public void setJammingProtectionDuration(BRelTime v) { set(jammingProtectionDuration, v, null); }

//endregion

//region Property "jammingProtectionValue"

  /**
   * Slot for the {@code jammingProtectionValue} property.
   * @see #getJammingProtectionValue
   * @see #setJammingProtectionValue
   */
  public static final Property jammingProtectionValue = newProperty(0, 50.0, BFacets.make(BFacets.make(BFacets.make("min", 0), BFacets.make("max", 100)), BFacets.make("precision", 1)));

  /**
   * Get the {@code jammingProtectionValue} property.
   * @see #jammingProtectionValue
   */
  public double getJammingProtectionValue() { return getDouble(jammingProtectionValue); }

  /**
   * Set the {@code jammingProtectionValue} property.
   * @see #jammingProtectionValue
   */
  public void setJammingProtectionValue(double v) { setDouble(jammingProtectionValue, v, null); }

//endregion

//region Property "jammingProtectionSchedule"

  /**
   * Slot for the {@code jammingProtectionSchedule} property.
   * @see #getJammingProtectionSchedule
   * @see #setJammingProtectionSchedule
   */
  public static final Property jammingProtectionSchedule = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code jammingProtectionSchedule} property.
   * @see #jammingProtectionSchedule
   */
  public BStatusBoolean getJammingProtectionSchedule() { return (BStatusBoolean)get(jammingProtectionSchedule); }

  /**
   * Set the {@code jammingProtectionSchedule} property.
   * @see #jammingProtectionSchedule
   */
  public void setJammingProtectionSchedule(BStatusBoolean v) { set(jammingProtectionSchedule, v, null); }

//endregion

//region Property "jammingProtectionRequested"

  /**
   * Slot for the {@code jammingProtectionRequested} property.
   * @see #getJammingProtectionRequested
   * @see #setJammingProtectionRequested
   */
  public static final Property jammingProtectionRequested = newProperty(1, false, null);

  /**
   * Get the {@code jammingProtectionRequested} property.
   * @see #jammingProtectionRequested
   */
  public boolean getJammingProtectionRequested() { return getBoolean(jammingProtectionRequested); }

  /**
   * Set the {@code jammingProtectionRequested} property.
   * @see #jammingProtectionRequested
   */
  public void setJammingProtectionRequested(boolean v) { setBoolean(jammingProtectionRequested, v, null); }

//endregion

//region Action "intervalFinished"

  /**
   * Slot for the {@code intervalFinished} action.
   * @see #intervalFinished()
   */
  public static final Action intervalFinished = newAction(4, null);

  /**
   * Invoke the {@code intervalFinished} action.
   * @see #intervalFinished
   */
  public void intervalFinished() { invoke(intervalFinished, null, null); }

//endregion

//region Action "durationFinished"

  /**
   * Slot for the {@code durationFinished} action.
   * @see #durationFinished()
   */
  public static final Action durationFinished = newAction(4, null);

  /**
   * Invoke the {@code durationFinished} action.
   * @see #durationFinished
   */
  public void durationFinished() { invoke(durationFinished, null, null); }

//endregion

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPumpContinuous.class);

//endregion

  public final Logger log = Logger.getLogger(getClass().getSimpleName());

  // True from interval end, or from schedule enable, until durationFinished. While set, the output
  // is driven to jammingProtectionValue.
  private boolean jammingProtection = false;
  // These error flags latch. checkErrorInputs only ever sets them, and only doReset can clear
  // them.
  private boolean motorProtectionError;
  private boolean differentialPressureError;
  private boolean serviceSwitchError;
  // A non-null ticket means a timer is pending. The stop methods cancel the ticket and null it.
  private Clock.Ticket intervalTicket;
  private Clock.Ticket durationTicket;

  @Override
  public void doReset()
  {
    // Each flag is rebuilt from the current inputs. A valid false keeps the error after reset,
    // while a null or invalid input clears it.
    differentialPressureError = getDifferentialPressureOk().getStatus().isValid() && !getDifferentialPressureOk().getValue();
    motorProtectionError = getMotorProtectionOk().getStatus().isValid() && !getMotorProtectionOk().getValue();
    serviceSwitchError = getServiceSwitchOn().getStatus().isValid() && !getServiceSwitchOn().getValue();
    super.doReset();
  }

  /**
   * {@inheritDoc}
   * @param p property that changed
   * @param cx context data
   */
  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);

    if (!isRunning())
    {
      return;
    }

    if (log.isLoggable(Level.FINE))
    {
      log.fine("changed: " + p.getName());
    }

    // The pump counts as running only with a non-null status and a value above 0.
    boolean isRunning = !getOut().getStatus().isNull() && getOut().getValue() > 0;

    if (p.equals(out))
    {
      // If we've switched on then stop any interval active.
      if (isRunning)
      {
        stopIntervalTimer();
      }
      else
      {
        // Stopping restarts the full interval, so the interval is counted from the last stop.
        startIntervalTimer();
      }
    }
    else if (p.equals(jammingProtectionInterval))
    {
      // If the interval has just changed then restart a pending timer,
      // or start a new one if the pump is not running.
      if (intervalTicket != null)
      {
        // A pending interval is rescheduled with the new length, counted from now.
        startIntervalTimer();
      }
      else if (!isRunning)
      {
        startIntervalTimer();
      }
    }
    else if (p.equals(jammingProtectionDuration))
    {
      // Only bother with this if no interval timer is pending and we are not running.
      if ((intervalTicket == null) && (!isRunning))
      {
        startIntervalTimer();
      }
    }
    else if (p.equals(jammingProtectionSchedule))
    {
      // Start a requested jamming protection once the schedule enables it.
      if (!getJammingProtectionSchedule().getStatus().isNull() && getJammingProtectionSchedule().getValue() && getJammingProtectionRequested())
      {
        // jammingProtectionRequested stays true until doDurationFinished clears it.
        jammingProtection = true;
        startDurationTimer();
        doExecute();
      }
    }

    // If either the interval or the duration change to switch protection on/off then
    // swap over the timer.
    if (p.equals(jammingProtectionInterval) || p.equals(jammingProtectionDuration))
    {
      // This also runs after the branch above for the same two properties. A zero interval or
      // duration cancels any pending interval. Otherwise the interval is rescheduled from now
      // whether or not the pump is running.
      if ((getJammingProtectionInterval().getMillis() != 0) && (getJammingProtectionDuration().getMillis() != 0))
      {
        startIntervalTimer();
      }
      else
      {
        stopIntervalTimer();
      }
    }

    // Runs on every change, so any valid false on an error input latches its flag.
    checkErrorInputs();
  }


  /**
   * {@inheritDoc}
   * @throws java.lang.Exception if starting the component failed.
   */
  @Override
  public void started() throws Exception
  {
    super.started();

    // If not running when we are starting then start the jamming protection interval.
    if (getOut().getStatus().isNull() || (getOut().getValue() == 0))
    {
      // A null or exactly 0 output at start counts as stopped.
      startIntervalTimer();
    }

    checkErrorInputs();
  }

  /**
   * Calculate the outputs of the control block. See
   * {@link BContinuousDevice#onExecute(BStatusValue, Context)}.
   * @param out  The current value of the output.
   * @param cx Optional context.
   */
  @Override
  public void onExecute(BStatusValue out, Context cx)
  {
    log.finest("entered onExecute()");

    BStatusNumeric output = (BStatusNumeric)out;
    boolean setupValue;

    // A non-null in1 is treated as simulation.
    boolean simulationActive = !getIn1().getStatus().isNull();
    boolean manualOn = !getManualExt().getStatus().isNull() && getManualExt().getValue();

    boolean unlockValue = !getUnlock().getStatus().isNull() && getUnlock().getValue();

    // Manual and simulation bypass the service switch and the protection checks below only if the
    // base call returns true.
    if (manualOn || simulationActive)
    {
      // If the manual mode is on or in1 has a value then call the standard
      // device behavior. This takes precedence over the switch.
      setupValue = super.computeOutputs(output, cx);
    }
    else
    {
      if (serviceSwitchError)
      {
        // The base computation runs before the output is forced to 0. setupValue true skips the
        // protection and lock checks below.
        super.computeOutputs(output, cx);
        output.setValue(0);
        setOperationStatus(BOperationStatus.serviceSwitch);
        setupValue = true;
      }
      else
      {
        setupValue = super.computeOutputs(output, cx);
      }
    }

    // setupValue false means the base found no override. Priority is motor protection,
    // differential pressure, jamming protection, locked, then normal.
    if (!setupValue)
    {
      // If no override is active then we have to check the states.
      if (motorProtectionError)
      {
        output.setValue(0);
        setOperationStatus(BOperationStatus.motorProtection);
        log.fine("Motor protection active");
      }
      else if (differentialPressureError)
      {
        output.setValue(0);
        setOperationStatus(BOperationStatus.differentialPressure);
        log.fine("Differential pressure active");
      }
      else if (jammingProtection)
      {
        // Important: Don't allow jamming protection to pass through the overrides.
        getOutActivate().setValue(true);
        // The value is range-limited by the point's facets, see getSlotFacets.
        output.setValue(getJammingProtectionValue());

        setOperationStatus(BOperationStatus.jammingProtection);
        log.fine("Jamming protection active");
      }
      else if (!unlockValue)
      {
        // When locked, the output keeps whatever computeOutputs produced and only the status
        // changes.
        setOperationStatus(BOperationStatus.locked);
        log.fine("locked active");
      }
      else
      {
        super.onExecute(output, cx);
        // Bit 4096 of the device status, as left by the base onExecute, selects override over
        // normal.
        if (getDeviceStatus().getBit(BDeviceStatus.OVERRIDE))
        {
          setOperationStatus(BOperationStatus.override);
        }
        else
        {
          setOperationStatus(BOperationStatus.normal);
        }
        log.fine("Normal active");

      }
    }

    // Call the activate block here as no other onExecute() actions are going to
    // be used !!!.
    super.processActivate(output);

    // Flag the locked state and the protection states in the device status.
    setDeviceStatus(getDeviceStatus().set(BDeviceStatus.LOCKED, !unlockValue));
    // These bits are rewritten on every execution, even when an override kept the flag from
    // affecting the output.
    setDeviceStatus(getDeviceStatus().set(BDeviceStatus.MOTOR_PROTECTION, motorProtectionError));
    setDeviceStatus(getDeviceStatus().set(BDeviceStatus.DIFFERENTIAL_PRESSURE, differentialPressureError));
    setDeviceStatus(getDeviceStatus().set(BDeviceStatus.JAMMING_PROTECTION, jammingProtection));
    setDeviceStatus(getDeviceStatus().set(BDeviceStatus.SERVICE_SWITCH, serviceSwitchError));

    boolean isOk = getOperationStatus() == BOperationStatus.normal;
    getDeviceStatus();
    // Bit 1 is set only in normal operation. Override, locked and every protection state clear it.
    setDeviceStatus(getDeviceStatus().set(BDeviceStatus.NORMAL, isOk));

    if (log.isLoggable(Level.FINE))
    {
      log.fine("opState: " + getDeviceStatus().toString(cx));
    }
  }

  /**
   * Override {@link javax.baja.control.BControlPoint#getSlotFacets(javax.baja.sys.Slot)}.
   * We do want the property <i>jammingProtectionValue</i> to be range limited so we let it use
   * the facets defined for <i>BContinuousDevice.out</i>.
   * @param slot for which to get fallback facets view.
   * @return the facets.
   */
  @Override
  public BFacets getSlotFacets(Slot slot)
  {
    if (slot.equals(jammingProtectionValue))
    {
      // jammingProtectionValue uses the point's own facets instead of the min/max/precision
      // declared on its slot, so changing the output facets changes its limits.
      return this.getFacets();
    }
    else
    {
      return super.getSlotFacets(slot);
    }
  }

  private void checkErrorInputs()
  {
    // This method only sets flags. It never clears one, even if the input returns to true.
    if (getDifferentialPressureOk().getStatus().isValid() && !getDifferentialPressureOk().getValue())
    {
      differentialPressureError = true;
    }
    if (getMotorProtectionOk().getStatus().isValid() && !getMotorProtectionOk().getValue())
    {
      motorProtectionError = true;
    }
    if (getServiceSwitchOn().getStatus().isValid() && !getServiceSwitchOn().getValue())
    {
      serviceSwitchError = true;
    }
  }

  /**
   * Stop the processing going on in the jamming protection interval.
   */
  private void stopIntervalTimer()
  {
    log.finer("entered stopIntervalTimer");
    if (intervalTicket != null)
    {
      intervalTicket.cancel();
      intervalTicket = null;
    }
  }

  /**
   * Start the processing for the jamming protection interval.
   */
  private void startIntervalTimer()
  {
    stopIntervalTimer();
    // A zero interval or zero duration disables jamming protection. Stopping first ensures at most
    // one interval ticket.
    if ((getJammingProtectionInterval().getMillis() != 0) && (getJammingProtectionDuration().getMillis() != 0))
    {
      // The ticket fires intervalFinished once. A new interval starts only from a later out,
      // interval or duration change.
      intervalTicket = Clock.schedule(this, getJammingProtectionInterval(), intervalFinished, null);
    }
  }

  /**
   * Stop the processing for the jamming protection duration.
   */
  private void stopDurationTimer()
  {
    if (durationTicket != null)
    {
      durationTicket.cancel();
      durationTicket = null;
    }
  }

  /**
   * Start the processing for the jamming protection duration.
   */
  private void startDurationTimer()
  {
    stopDurationTimer();
    // An already pending duration is restarted, so the protection runs a full duration from now.
    durationTicket = Clock.schedule(this, getJammingProtectionDuration(), durationFinished, null);
  }

  /**
   * The action handler for <i>durationFinished</i>.
   */
  public void doDurationFinished()
  {
    // The request is cleared too, so a later schedule change does not start the protection again.
    jammingProtection = false;
    setJammingProtectionRequested(false);
    // Executes at once so the output leaves jammingProtectionValue without waiting for another
    // input change.
    doExecute();
  }

  /**
   * The action handler for <i>intervalFinished</i>. If the jamming protection schedule
   * is present and OFF then only set the "jammingProtectionRequested" flag, so that the
   * protection starts once the schedule enables it. Otherwise set the "jammingProtection"
   * flag and start the duration timer.
   */
  public void doIntervalFinished()
  {
    // if the schedule is OFF (i.e. not NULL and not true) then only request it.
    if (!getJammingProtectionSchedule().getStatus().isNull() && !getJammingProtectionSchedule().getValue())
    {
      // The protection is deferred. changed() starts it when jammingProtectionSchedule becomes
      // true while this flag is set.
      setJammingProtectionRequested(true);
    }
    else
    {
      // A null or true schedule starts the protection at once, so the request flag is not needed.
      setJammingProtectionRequested(false);
      jammingProtection = true;
      startDurationTimer();
      // Executes at once so the output moves to jammingProtectionValue immediately.
      doExecute();
    }
  }
}
