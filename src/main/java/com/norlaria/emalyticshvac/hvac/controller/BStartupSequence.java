/*
 * Drives a percent output through a timed start sequence based on outside air and water
 * temperatures. The sequence holds a start value for a delay, ramps up each second until the water
 * reaches a target temperature, then ramps back down to the set point. Changes to enable,
 * frostProtectionOk and setPoint, plus station start and the reset action, call computeOutput.
 * computeOutput advances the shared step and value fields and reports the phase in operationMode
 * and enableController. Once a sequence starts, a one-second java.util.Timer keeps calling
 * computeOutput and doExecute, and an optional one-shot runTimer latches flushTimeout if
 * maxFlushTime passes first. onExecute copies value, optionally rounded, to the output, or 0 while
 * disabled; computeOutput and both timer tasks lock the instance, so step changes are serialized.
 */
package com.norlaria.emalyticshvac.hvac.controller;

import com.norlaria.common.Resources;
import com.norlaria.common.Rounder;
import com.norlaria.emalyticshvac.enums.BStartupSequenceMode;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Startup sequence block.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "operationMode",
    type = "BStartupSequenceMode",
    defaultValue = "BStartupSequenceMode.DEFAULT",
    flags = 265),
  @NiagaraProperty(
    name = "enableController",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 9),
  @NiagaraProperty(
    name = "flushTimeout",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 9),
  @NiagaraProperty(
    name = "enable",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(true)"),
  @NiagaraProperty(
    name = "frostProtectionOk",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(true, BStatus.nullStatus)"),
  @NiagaraProperty(
    name = "roundOutput",
    type = "boolean",
    defaultValue = "true"),
  @NiagaraProperty(
    name = "roundPrecision",
    type = "int",
    defaultValue = "1",
    flags = 4,
    facets = {
      @Facet(name = "BFacets.make(\"min\"", value = "0)"),
      @Facet(name = "BFacets.make(\"max\"", value = "5)"), }),
  @NiagaraProperty(
    name = "setPoint",
    type = "BStatusNumeric",
    defaultValue = " new BStatusNumeric(0.0D, BStatus.nullStatus)",
    flags = 8,
    facets = {
      @Facet(name = "BFacets.makeInt(BUnit.getUnit(\"percent\")", value = "0, 100)"),
      @Facet(name = "BFacets.PRECISION", value = "1"), }),
  @NiagaraProperty(
    name = "outsideAirTemp",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)",
    flags = 8,
    facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "1)")),
  @NiagaraProperty(
    name = "waterTemp",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)",
    flags = 8,
    facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "1)")),
  @NiagaraProperty(
    name = "minOutsideAirTemp",
    type = "double",
    defaultValue = "0.0",
    facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "1)")),
  @NiagaraProperty(
    name = "waterSetTemp",
    type = "double",
    defaultValue = "0.0",
    facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "1)")),
  @NiagaraProperty(
    name = "waterSetTempFrost",
    type = "double",
    defaultValue = "70.0",
    facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "1)")),
  @NiagaraProperty(
    name = "startValue",
    type = "double",
    defaultValue = "0.0",
    facets = {
      @Facet(name = "BFacets.makeInt(BUnit.getUnit(\"percent\")", value = "0, 100)"),
      @Facet(name = "BFacets.PRECISION", value = "1"), }),
  @NiagaraProperty(name = "startDelay", type = "BRelTime", defaultValue = "BRelTime.makeMinutes(5)"),
  @NiagaraProperty(
    name = "gradientUp",
    type = "double",
    defaultValue = "0.1",
    facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "1)")),
  @NiagaraProperty(
    name = "gradientDown",
    type = "double",
    defaultValue = "0.1",
    facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "1)")),
  @NiagaraProperty(name = "maxFlushTime", type = "BRelTime", defaultValue = "BRelTime.makeMinutes(0)"),
  @NiagaraProperty(
    name = "ignoreWaterTempOnStart",
    type = "boolean",
    defaultValue = "false"), })
@NiagaraAction(
  name = "reset",
  flags = 272)
public class BStartupSequence
  extends BNumericPoint
{

  // Written only by computeOutput to show the phase: waiting in step 0 and in the disabled and
  // flush-timeout branches, then startValue, rising, falling and done for steps 1 to 4.
  public static final Property operationMode =
    newProperty(
      265,
      BStartupSequenceMode.DEFAULT,
      null);

  public BStartupSequenceMode getOperationMode()
  {
    return (BStartupSequenceMode) get(operationMode);
  }

  public void setOperationMode(BStartupSequenceMode v)
  {
    set(operationMode, v, null);
  }

  // Set by computeOutput to true in step 0 and step 3, and to false when disabled, flushed,
  // frost-raised or in step 1; step 2 leaves it as it was.
  public static final Property enableController =
    newProperty(
      9,
      new BStatusBoolean(false),
      null);

  public BStatusBoolean getEnableController()
  {
    return (BStatusBoolean) get(enableController);
  }

  public void setEnableController(BStatusBoolean v)
  {
    set(enableController, v, null);
  }

  // Latched true by the runTimer task when maxFlushTime expires; while true, computeOutput holds
  // value at 100 and skips the steps until reset or disabling clears it.
  public static final Property flushTimeout =
    newProperty(
      9,
      new BStatusBoolean(false),
      null);

  public BStatusBoolean getFlushTimeout()
  {
    return (BStatusBoolean) get(flushTimeout);
  }

  public void setFlushTimeout(BStatusBoolean v)
  {
    set(flushTimeout, v, null);
  }

  public static final Property enable =
    newProperty(
      0,
      new BStatusBoolean(true),
      null);

  public BStatusBoolean getEnable()
  {
    return (BStatusBoolean) get(enable);
  }

  public void setEnable(BStatusBoolean v)
  {
    set(enable, v, null);
  }

  // A null status counts as no frost input, so a start is still allowed and step 2 may finish on
  // water temperature alone; only a non-null false raises frost protection.
  public static final Property frostProtectionOk =
    newProperty(
      0,
      new BStatusBoolean(true, BStatus.nullStatus),
      null);

  public BStatusBoolean getFrostProtectionOk()
  {
    return (BStatusBoolean) get(frostProtectionOk);
  }

  public void setFrostProtectionOk(BStatusBoolean v)
  {
    set(frostProtectionOk, v, null);
  }

  public static final Property roundOutput =
    newProperty(
      0,
      true,
      null);

  public boolean getRoundOutput()
  {
    return getBoolean(roundOutput);
  }

  public void setRoundOutput(boolean v)
  {
    setBoolean(roundOutput, v, null);
  }

  // Precision passed to Rounder.round in onExecute when roundOutput is true; its facets limit it
  // to 0 through 5.
  public static final Property roundPrecision =
    newProperty(
      4,
      1,
      BFacets.make(
        BFacets.make(
          BFacets.make(
            "min",
            0)),
        BFacets.make(
          BFacets.make(
            "max",
            5))));

  public int getRoundPrecision()
  {
    return getInt(roundPrecision);
  }

  public void setRoundPrecision(int v)
  {
    setInt(roundPrecision, v, null);
  }

  // Used as the step 0 output and as the floor where the step 3 ramp stops; a null status counts
  // as 0 in steps 0 and 4, and any change recomputes the output.
  public static final Property setPoint =
    newProperty(
      8,
      new BStatusNumeric(0.0, BStatus.nullStatus),
      BFacets.make(
        BFacets.make(
          BFacets.makeInt(
            BUnit.getUnit("percent"),
            0,
            100)),
          BFacets.make(
            BFacets.PRECISION,
            1)));

  public BStatusNumeric getSetPoint()
  {
    return (BStatusNumeric) get(setPoint);
  }

  public void setSetPoint(BStatusNumeric v)
  {
    set(setPoint, v, null);
  }

  public static final Property outsideAirTemp =
    newProperty(
      8,
      new BStatusNumeric(0.0, BStatus.nullStatus),
      BFacets.make(
        BFacets.makeNumeric(
          BUnit.getUnit("celsius"),
          1)));

  public BStatusNumeric getOutsideAirTemp()
  {
    return (BStatusNumeric) get(outsideAirTemp);
  }

  public void setOutsideAirTemp(BStatusNumeric v)
  {
    set(outsideAirTemp, v, null);
  }

  public static final Property waterTemp =
    newProperty(
      8,
      new BStatusNumeric(0.0, BStatus.nullStatus),
      BFacets.make(
        BFacets.makeNumeric(
          BUnit.getUnit("celsius"),
          1)));

  public BStatusNumeric getWaterTemp()
  {
    return (BStatusNumeric) get(waterTemp);
  }

  public void setWaterTemp(BStatusNumeric v)
  {
    set(waterTemp, v, null);
  }

  // A start needs a valid outsideAirTemp strictly below this; for example 2.0 below 5.0 passes,
  // but 5.0 does not.
  public static final Property minOutsideAirTemp =
    newProperty(
      0,
      0.0,
      BFacets.make(
        BFacets.makeNumeric(
          BUnit.getUnit("celsius"),
          1)));

  public double getMinOutsideAirTemp()
  {
    return getDouble(minOutsideAirTemp);
  }

  public void setMinOutsideAirTemp(double v)
  {
    setDouble(minOutsideAirTemp, v, null);
  }

  // Used twice in a normal start: the water must be below it to start, unless
  // ignoreWaterTempOnStart is set, and step 2 rises until the water reaches it.
  public static final Property waterSetTemp =
    newProperty(
      0,
      0.0,
      BFacets.make(
        BFacets.makeNumeric(
          BUnit.getUnit("celsius"),
          1)));

  public double getWaterSetTemp()
  {
    return getDouble(waterSetTemp);
  }

  public void setWaterSetTemp(double v)
  {
    setDouble(waterSetTemp, v, null);
  }

  // Replaces waterSetTemp as the step 2 target when frost protection starts the sequence.
  public static final Property waterSetTempFrost =
    newProperty(
      0,
      70.0,
      BFacets.make(
        BFacets.makeNumeric(
          BUnit.getUnit("celsius"),
          1)));

  public double getWaterSetTempFrost()
  {
    return getDouble(waterSetTempFrost);
  }

  public void setWaterSetTempFrost(double v)
  {
    setDouble(waterSetTempFrost, v, null);
  }

  // Output held during step 1 and the level the step 2 ramp starts from.
  public static final Property startValue =
    newProperty(
      0,
      0.0,
      BFacets.make(
        BFacets.make(
          BFacets.makeInt(
            BUnit.getUnit("percent"),
            0,
            100)),
          BFacets.make(
            BFacets.PRECISION,
            1)));

  public double getStartValue()
  {
    return getDouble(startValue);
  }

  public void setStartValue(double v)
  {
    setDouble(startValue, v, null);
  }

  // Delay before the first timer tick, and so the length of step 1; later ticks come every second.
  public static final Property startDelay =
    newProperty(
      0,
      BRelTime.makeMinutes(5),
      null);

  public BRelTime getStartDelay()
  {
    return (BRelTime) get(startDelay);
  }

  public void setStartDelay(BRelTime v)
  {
    set(startDelay, v, null);
  }

  // Added to value on each one-second tick in step 2, capped at 100; for example, 0.1 from a start
  // value of 20 gives 26 after one minute.
  public static final Property gradientUp =
    newProperty(
      0,
      0.1,
      BFacets.make(
        BFacets.makeNumeric(
          BUnit.getUnit("percent"),
          1)));

  public double getGradientUp()
  {
    return getDouble(gradientUp);
  }

  public void setGradientUp(double v)
  {
    setDouble(gradientUp, v, null);
  }

  // Subtracted on each tick in step 3 until value reaches setPoint or 0; for example, 0.1 from 100
  // to a set point of 30 takes about 700 ticks.
  public static final Property gradientDown =
    newProperty(
      0,
      0.1,
      BFacets.make(
        BFacets.makeNumeric(
          BUnit.getUnit("percent"),
          1)));

  public double getGradientDown()
  {
    return getDouble(gradientDown);
  }

  public void setGradientDown(double v)
  {
    setDouble(gradientDown, v, null);
  }

  // Zero disables the flush timeout; otherwise it is counted from when the sequence timer starts
  // and is cancelled together with it.
  public static final Property maxFlushTime =
    newProperty(
      0,
      BRelTime.makeMinutes(0),
      null);

  public BRelTime getMaxFlushTime()
  {
    return (BRelTime) get(maxFlushTime);
  }

  public void setMaxFlushTime(BRelTime v)
  {
    set(maxFlushTime, v, null);
  }

  // When true, a start ignores the water temperature value, but waterTemp must still have a valid
  // status.
  public static final Property ignoreWaterTempOnStart =
    newProperty(
      0,
      false,
      null);

  public boolean getIgnoreWaterTempOnStart()
  {
    return getBoolean(ignoreWaterTempOnStart);
  }

  public void setIgnoreWaterTempOnStart(boolean v)
  {
    setBoolean(ignoreWaterTempOnStart, v, null);
  }

  // Handled by doReset.
  public static final Action reset =
    newAction(272,
      null);

  public void reset()
  {
    invoke(reset, null, null);
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BStartupSequence.class);

  private final Logger log = Logger.getLogger("BStartupSequence");

  // 0 waiting, 1 start value, 2 rising, 3 falling, 4 done; it is written only inside methods or
  // tasks that hold this instance's lock.
  private int step = 0;
  // Repeating one-second sequence timer; while it is non-null, startTimer ignores further start
  // requests.
  private Timer timer;
  // One-shot flush timer, scheduled only by startTimer and cancelled only through cancelTimer or
  // cancelRunTimer.
  private Timer runTimer;
  // Unrounded output value that onExecute publishes.
  private double value = 0.0;
  // One-shot flag read by the next computeOutput, which clears it after the step 0 check, so a
  // normal start is tried only right after enable changes.
  private boolean startConditionRaised = false;
  // Set by a false frostProtectionOk and cleared by the same computeOutput call that acts on it.
  private boolean startFrostProtectionRaised = false;
  // Water target that step 2 compares against, chosen when the sequence starts.
  private double selectedWaterSetTemp = 0.0;

  public BStartupSequence()
  {
    // Gives the output the same percent facets, 0 to 100, as setPoint.
    setFacets(
      BFacets.make(
        BFacets.make(
          BFacets.makeInt(
            BUnit.getUnit("percent"),
            0,
            100)),
          BFacets.make(
            "precision",
            1)));
  }

  @Override
  public synchronized void changed(Property p, Context cx)
  {
    // Property changes are ignored until the component is running.
    if (!isRunning())
    {
      return;
    }

    // Only enable, frostProtectionOk and setPoint react here; temperature changes alone never call
    // computeOutput and are read on the next tick or event.
    if (p.equals(enable))
    {
      // When enable changes, frost protection takes priority, so enabling with frostProtectionOk
      // false begins the frost sequence instead of a normal start.
      if (!this.getFrostProtectionOk().getStatus().isNull() && !getFrostProtectionOk().getValue())
      {
        this.startFrostProtectionRaised = true;
      }
      else if (!getEnable().getStatus().isNull() && getEnable().getValue())
      {
        this.startConditionRaised = true;
      }

      computeOutput();
    }
    else if (p.equals(frostProtectionOk))
    {
      // Only a change to false acts here; a return to true does not end a running sequence, which
      // finishes through the step 2 temperature check.
      if (!this.getFrostProtectionOk().getStatus().isNull() && !getFrostProtectionOk().getValue())
      {
        this.startFrostProtectionRaised = true;
        computeOutput();
      }
    }
    else if (p.equals(setPoint))
    {
      // Re-runs the current step at once, so a set point change in step 1 resets value to
      // startValue and in step 2 adds one extra gradient.
      computeOutput();
    }
  }

  @Override
  public void started()
    throws Exception
  {
    super.started();
    // started never raises the start condition, so with enable already true a station start only
    // applies step 0 outputs unless frost protection is raised.
    if (!this.getFrostProtectionOk().getStatus().isNull() && !getFrostProtectionOk().getValue())
    {
      this.startFrostProtectionRaised = true;
    }
    computeOutput();
  }

  @Override
  public synchronized void stopped()
    throws Exception
  {
    super.stopped();
    // Timers are cancelled so that no task fires on a stopped component; value and the raise flags
    // keep their last state.
    this.step = 0;
    cancelTimer();
  }

  @Override
  public void onExecute(BStatusValue o, Context cx)
  {
    if (!isRunning())
    {
      return;
    }

    BStatusNumeric out = (BStatusNumeric) o;

    // A null enable counts as disabled, as it does in computeOutput.
    boolean enabled = !this.getEnable().getStatus().isNull() && this.getEnable().getValue();

    if (!enabled)
    {
      out.setValue(0);
      log.fine("Component is disabled");
    }
    else
    {
      if (this.getRoundOutput())
      {
        // Rounding touches only the output; value keeps full precision for the ramps.
        out.setValue(Rounder.round(this.value, getRoundPrecision()));
      }
      else
      {
        out.setValue(this.value);
      }
    }
  }

  /**
   * doAction reset.
   */
  public synchronized void doReset()
  {
    // Cancels a pending flush timer before clearing flushTimeout, then recomputes from step 0 and
    // executes so the output updates at once.
    cancelTimer();
    this.step = 0;
    this.getFlushTimeout().setValue(false);
    computeOutput();
    doExecute();
  }

  /**
   * @return BIcon
   */
  public BIcon getIcon()
  {
    return Resources.PXC_LOGO_ICON;
  }

  /**
   * Advances the startup state machine by one step and updates the output value.
   */
  private synchronized void computeOutput()
  {
    // Disabled, including a null enable: everything is cleared, and this is the only path besides
    // reset that clears a latched flushTimeout.
    if (this.getEnable().getStatus().isNull() || !  this.getEnable().getValue())
    {
      this.step = 0;
      cancelTimer();
      this.value = 0.0;
      this.getEnableController().setValue(false);
      this.getFlushTimeout().setValue(false);
      this.setOperationMode(BStartupSequenceMode.waiting);
      log.finest("disabled");
      this.startConditionRaised = false;
      this.startFrostProtectionRaised = false;
      return;
    }

    // A latched flush timeout holds the output at 100 with enableController false until reset or
    // disable.
    if (this.getFlushTimeout().getValue())
    {
      this.step = 0;
      cancelTimer();
      this.value = 100.0;
      this.getEnableController().setValue(false);
      this.setOperationMode(BStartupSequenceMode.waiting);
      log.finest("flush Error");
      return;
    }

    // Frost protection jumps to step 2 from any step, with value 100 and the frost target;
    // startTimer(0) ticks at once unless a timer already runs, and the step 2 block below runs in
    // this same call.
    if (this.startFrostProtectionRaised)
    {
      this.selectedWaterSetTemp = this.getWaterSetTempFrost();
      log.finest("frost protection");

      this.getEnableController().setValue(false);
      this.value = 100;
      startTimer(0);
      this.step = 2;
    }

    // The step blocks use if, not else-if, so a step set here falls through in the same call; for
    // example, step 0 to 1 schedules the start delay immediately.
    if (this.step == 0)
    {
      this.setOperationMode(BStartupSequenceMode.waiting);
      log.finest("step 0: waiting for valid input and start condition");

      this.getEnableController().setValue(true);
      this.value = getSetPoint().getStatus().isNull() ?  0.0 : getSetPoint().getValue();

      // Example: with minOutsideAirTemp 5, waterSetTemp 40, outside 2 and water 30, all valid, the
      // sequence starts; outside 6 or water 45 leaves it waiting.
      if (this.startConditionRaised
        && this.getOutsideAirTemp().getStatus().isValid()
        && this.getWaterTemp().getStatus().isValid()
        && this.getOutsideAirTemp().getValue() < this.getMinOutsideAirTemp()
        && (this.getIgnoreWaterTempOnStart() || this.getWaterTemp().getValue() < this.getWaterSetTemp()))
      {
        this.selectedWaterSetTemp = this.getWaterSetTemp();
        this.step = 1;
      }
    }

    // Because both flags are cleared here, a failed start check is not retried when temperatures
    // change later; enable must change again.
    this.startConditionRaised = false;
    this.startFrostProtectionRaised = false;

    if (this.step == 1)
    {
      this.setOperationMode(BStartupSequenceMode.startValue);
      log.finest("step 1: start timer");

      this.getEnableController().setValue(false);
      this.value = getStartValue();
      // startTimer ignores this call if a timer already runs, so re-entering step 1 does not
      // restart the delay.
      startTimer(getStartDelay().getMillis());
      return;
    }
    if (this.step == 2)
    {
      this.setOperationMode(BStartupSequenceMode.rising);
      log.finest("step 2: rising");

      // With frostProtectionOk true or null, reaching the target moves on to falling; a non-null
      // false keeps rising.
      if (!this.getFrostProtectionOk().getStatus().isNull() && this.getFrostProtectionOk().getValue() && this.getWaterTemp().getValue() >= this.selectedWaterSetTemp)
      {
        this.step = 3;
      }
      else if (this.getFrostProtectionOk().getStatus().isNull() && this.getWaterTemp().getValue() >= this.selectedWaterSetTemp)
      {
        this.step = 3;
      }
      else
      {
        this.value += this.getGradientUp();
        if (this.value >= 100)
        {
          this.value = 100;
        }
      }

      return;
    }
    if (this.step == 3)
    {
      this.setOperationMode(BStartupSequenceMode.falling);
      log.finest("step 3: falling");

      this.getEnableController().setValue(true);
      this.value -= this.getGradientDown();
      // The ramp stops at the set point or at 0 and value snaps to setPoint; for example, 30.05
      // minus 0.1 gives 29.95, which is replaced by 30.0.
      if (this.value <= 0 || this.value <= this.getSetPoint().getValue())
      {
        this.value = this.getSetPoint().getValue();
        this.step = 4;
      }
      return;
    }
    if (this.step == 4)
    {
      this.setOperationMode(BStartupSequenceMode.done);
      log.finest("step 4: state machine finished");

      // Finishing cancels both timers and returns to step 0; the recursive call applies the step 0
      // outputs at once and stays waiting, since both raise flags are clear.
      this.value = getSetPoint().getStatus().isNull() ?  0.0 : getSetPoint().getValue();
      cancelTimer();
      this.step = 0;

      computeOutput();
    }
  }

  // The first tick comes after the given delay, then one every 1000 ms; only one timer exists at a
  // time, so a later delay has no effect until cancelTimer.
  private void startTimer(long delay)
  {
    if (timer != null)
    {
      return;
    }

    TimerTask task = new TimerTask()
    {
      @Override
      public void run()
      {
        // Locks the same monitor as the synchronized methods, so ticks never interleave with
        // property changes or reset.
        synchronized (BStartupSequence.this)
        {
          // Only the first tick after the start delay moves step 1 on to rising; later ticks just
          // advance the current step.
          if (step == 1)
          {
            step = 2;
          }
          computeOutput();
          // doExecute republishes value to the output after each tick.
          doExecute();
        }
      }
    };
    timer = new Timer();
    timer.schedule(task, delay, 1000);
    // The flush timer starts together with the sequence timer.
    startRunTimer();
  }

  // Also cancels the flush timer, so every path that stops the sequence drops a pending timeout.
  private void cancelTimer()
  {
    if (timer != null)
    {
      timer.cancel();
      timer = null;
    }
    cancelRunTimer();
  }

  private void startRunTimer()
  {
    if (runTimer != null)
    {
      return;
    }

    // A zero maxFlushTime, the default, means no flush timeout.
    if (this.getMaxFlushTime().getMillis() == 0)
    {
      return;
    }

    TimerTask task = new TimerTask()
    {
      @Override
      public void run()
      {
        synchronized (BStartupSequence.this)
        {
          // Latches the timeout; computeOutput then cancels both timers and sets value to 100.
          getFlushTimeout().setValue(true);
          computeOutput();
          doExecute();
        }
      }
    };
    runTimer = new Timer();
    // One-shot: fires once, maxFlushTime after startTimer, unless it is cancelled first.
    runTimer.schedule(task, this.getMaxFlushTime().getMillis());
  }

  private void cancelRunTimer()
  {
    if (runTimer != null)
    {
      runTimer.cancel();
      runTimer = null;
    }
  }
}
