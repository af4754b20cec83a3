/*
 * Drives a continuous actuator output through a fixed precedence: manual or emergency override, a
 * fire-protection value, the parent's own result, motor-protection and differential-pressure
 * shutoff, jamming protection, the lock, and finally normal control with start and run thresholds.
 * checkErrorInputs only ever sets the latched safety error flags, and doReset recomputes them,
 * which is the only place they clear. Jamming protection uses two one-shot clock tickets. The
 * interval ticket is armed while the output is zero and cancelled once it rises. When it fires,
 * its action either starts an exercise or leaves a request for the schedule input, and the
 * duration ticket ends the exercise.
 */
package com.norlaria.emalyticshvac.hvac.actuators;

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

@NiagaraType

@NiagaraProperties
(
		{
				// The three ...Ok inputs start as false with a null status, and an error needs a
				// valid status, so an unwired input never trips its protection; the numeric
				// settings share min 0, max 100, precision 1 facets.
				@NiagaraProperty(
				name = "fireProtectionOk",
				type = "BStatusBoolean",
				defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
				),

				@NiagaraProperty(
				name = "fireProtectionValue",
				type = "double",
				defaultValue = "0.0",
				facets =
					{
						@Facet(name = "BFacets.MIN", value = "0"),
						@Facet(name = "BFacets.MAX", value = "100"),
						@Facet(name = "BFacets.PRECISION", value = "1")
					}
				),

				@NiagaraProperty(
				name = "motorProtectionOk",
				type = "BStatusBoolean",
				defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
				),

				@NiagaraProperty(
				name = "differentialPressureOk",
				type = "BStatusBoolean",
				defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
				),

				@NiagaraProperty(
				name = "minStartDelta",
				type = "double",
				defaultValue = "0",
				facets =
					{
						@Facet(name = "BFacets.MIN", value = "0"),
						@Facet(name = "BFacets.MAX", value = "100"),
						@Facet(name = "BFacets.PRECISION", value = "1")
					}
				),

				@NiagaraProperty(
				name = "minRunDelta",
				type = "double",
				defaultValue = "0",
				facets =
					{
						@Facet(name = "BFacets.MIN", value = "0"),
						@Facet(name = "BFacets.MAX", value = "100"),
						@Facet(name = "BFacets.PRECISION", value = "1")
					}
				),

				@NiagaraProperty(
				name = "jammingProtectionInterval",
				type = "BRelTime",
				defaultValue = "BRelTime.makeDays(7)"
				),

				@NiagaraProperty(
				name = "jammingProtectionDuration",
				type = "BRelTime",
				defaultValue = "BRelTime.makeMinutes(5)"
				),

				@NiagaraProperty(
				name = "jammingProtectionValue",
				type = "double",
				defaultValue = "50.0",
				facets =
					{
						@Facet(name = "BFacets.MIN", value = "0"),
						@Facet(name = "BFacets.MAX", value = "100"),
						@Facet(name = "BFacets.PRECISION", value = "1")
					}
				),

				@NiagaraProperty(
				name = "jammingProtectionSchedule",
				type = "BStatusBoolean",
				defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
				),

				@NiagaraProperty(
				name = "jammingProtectionRequested",
				type = "boolean",
				defaultValue = "false",
				flags = 1
				)
		}
)

@NiagaraActions
(
		{
				// Both actions are the targets of the clock tickets scheduled in
				// startIntervalTimer and startDurationTimer.
				@NiagaraAction(
				name = "intervalFinished",
				flags = 4
				),

				@NiagaraAction(
				name = "durationFinished",
				flags = 4
				)
		}
)
public class BActuatorContinuous extends BContinuousDevice
{
	
	// -----------------------------------------------------------------------
	// Properties
	// -----------------------------------------------------------------------

	//region Property "fireProtectionOk"

	/**
	 * Slot for the <code>fireProtectionOk</code> property.
	 * @see #getFireProtectionOk
	 * @see #setFireProtectionOk
	 */
	public static final Property fireProtectionOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	/**
	 * Get the <code>fireProtectionOk</code> property.
	 * @see #fireProtectionOk
	 */
	public BStatusBoolean getFireProtectionOk() { return (BStatusBoolean)get(fireProtectionOk); }

	/**
	 * Set the <code>fireProtectionOk</code> property.
	 * @see #fireProtectionOk
	 */
	public void setFireProtectionOk(BStatusBoolean v) { set(fireProtectionOk, v, null); }

	//endregion Property "fireProtectionOk"

	//region Property "fireProtectionValue"

	/**
	 * Slot for the <code>fireProtectionValue</code> property.
	 * @see #getFireProtectionValue
	 * @see #setFireProtectionValue
	 */
	public static final Property fireProtectionValue = newProperty(0, 0.0, BFacets.make(BFacets.make(BFacets.make("min", 0), BFacets.make("max", 100)), BFacets.make(BFacets.PRECISION, 1)));

	/**
	 * Get the <code>fireProtectionValue</code> property.
	 * @see #fireProtectionValue
	 */
	public double getFireProtectionValue() { return getDouble(fireProtectionValue); }

	/**
	 * Set the <code>fireProtectionValue</code> property.
	 * @see #fireProtectionValue
	 */
	public void setFireProtectionValue(double v) { setDouble(fireProtectionValue, v, null); }

	//endregion Property "fireProtectionValue"

	//region Property "motorProtectionOk"

	/**
	 * Slot for the <code>motorProtectionOk</code> property.
	 * @see #getMotorProtectionOk
	 * @see #setMotorProtectionOk
	 */
	public static final Property motorProtectionOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	/**
	 * Get the <code>motorProtectionOk</code> property.
	 * @see #motorProtectionOk
	 */
	public BStatusBoolean getMotorProtectionOk() { return (BStatusBoolean)get(motorProtectionOk); }

	/**
	 * Set the <code>motorProtectionOk</code> property.
	 * @see #motorProtectionOk
	 */
	public void setMotorProtectionOk(BStatusBoolean v) { set(motorProtectionOk, v, null); }

	//endregion Property "motorProtectionOk"

	//region Property "differentialPressureOk"

	/**
	 * Slot for the <code>differentialPressureOk</code> property.
	 * @see #getDifferentialPressureOk
	 * @see #setDifferentialPressureOk
	 */
	public static final Property differentialPressureOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	/**
	 * Get the <code>differentialPressureOk</code> property.
	 * @see #differentialPressureOk
	 */
	public BStatusBoolean getDifferentialPressureOk() { return (BStatusBoolean)get(differentialPressureOk); }

	/**
	 * Set the <code>differentialPressureOk</code> property.
	 * @see #differentialPressureOk
	 */
	public void setDifferentialPressureOk(BStatusBoolean v) { set(differentialPressureOk, v, null); }

	//endregion Property "differentialPressureOk"

	//region Property "minStartDelta"

	/**
	 * Slot for the <code>minStartDelta</code> property.
	 * @see #getMinStartDelta
	 * @see #setMinStartDelta
	 */
	public static final Property minStartDelta = newProperty(0, 0, BFacets.make(BFacets.make(BFacets.make("min", 0), BFacets.make("max", 100)), BFacets.make(BFacets.PRECISION, 1)));

	/**
	 * Get the <code>minStartDelta</code> property.
	 * @see #minStartDelta
	 */
	public double getMinStartDelta() { return getDouble(minStartDelta); }

	/**
	 * Set the <code>minStartDelta</code> property.
	 * @see #minStartDelta
	 */
	public void setMinStartDelta(double v) { setDouble(minStartDelta, v, null); }

	//endregion Property "minStartDelta"

	//region Property "minRunDelta"

	/**
	 * Slot for the <code>minRunDelta</code> property.
	 * @see #getMinRunDelta
	 * @see #setMinRunDelta
	 */
	public static final Property minRunDelta = newProperty(0, 0, BFacets.make(BFacets.make(BFacets.make("min", 0), BFacets.make("max", 100)), BFacets.make(BFacets.PRECISION, 1)));

	/**
	 * Get the <code>minRunDelta</code> property.
	 * @see #minRunDelta
	 */
	public double getMinRunDelta() { return getDouble(minRunDelta); }

	/**
	 * Set the <code>minRunDelta</code> property.
	 * @see #minRunDelta
	 */
	public void setMinRunDelta(double v) { setDouble(minRunDelta, v, null); }

	//endregion Property "minRunDelta"

	//region Property "jammingProtectionInterval"

	/**
	 * Slot for the <code>jammingProtectionInterval</code> property.
	 * @see #getJammingProtectionInterval
	 * @see #setJammingProtectionInterval
	 */
	public static final Property jammingProtectionInterval = newProperty(0, BRelTime.makeDays(7), null);

	/**
	 * Get the <code>jammingProtectionInterval</code> property.
	 * @see #jammingProtectionInterval
	 */
	public BRelTime getJammingProtectionInterval() { return (BRelTime)get(jammingProtectionInterval); }

	/**
	 * Set the <code>jammingProtectionInterval</code> property.
	 * @see #jammingProtectionInterval
	 */
	public void setJammingProtectionInterval(BRelTime v) { set(jammingProtectionInterval, v, null); }

	//endregion Property "jammingProtectionInterval"

	//region Property "jammingProtectionDuration"

	/**
	 * Slot for the <code>jammingProtectionDuration</code> property.
	 * @see #getJammingProtectionDuration
	 * @see #setJammingProtectionDuration
	 */
	public static final Property jammingProtectionDuration = newProperty(0, BRelTime.makeMinutes(5), null);

	/**
	 * Get the <code>jammingProtectionDuration</code> property.
	 * @see #jammingProtectionDuration
	 */
	public BRelTime getJammingProtectionDuration() { return (BRelTime)get(jammingProtectionDuration); }

	/**
	 * Set the <code>jammingProtectionDuration</code> property.
	 * @see #jammingProtectionDuration
	 */
	public void setJammingProtectionDuration(BRelTime v) { set(jammingProtectionDuration, v, null); }

	//endregion Property "jammingProtectionDuration"

	//region Property "jammingProtectionValue"

	/**
	 * Slot for the <code>jammingProtectionValue</code> property.
	 * @see #getJammingProtectionValue
	 * @see #setJammingProtectionValue
	 */
	public static final Property jammingProtectionValue = newProperty(0, 50.0, BFacets.make(BFacets.make(BFacets.make("min", 0), BFacets.make("max", 100)), BFacets.make(BFacets.PRECISION, 1)));

	/**
	 * Get the <code>jammingProtectionValue</code> property.
	 * @see #jammingProtectionValue
	 */
	public double getJammingProtectionValue() { return getDouble(jammingProtectionValue); }

	/**
	 * Set the <code>jammingProtectionValue</code> property.
	 * @see #jammingProtectionValue
	 */
	public void setJammingProtectionValue(double v) { setDouble(jammingProtectionValue, v, null); }

	//endregion Property "jammingProtectionValue"

	//region Property "jammingProtectionSchedule"

	/**
	 * Slot for the <code>jammingProtectionSchedule</code> property.
	 * @see #getJammingProtectionSchedule
	 * @see #setJammingProtectionSchedule
	 */
	public static final Property jammingProtectionSchedule = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	/**
	 * Get the <code>jammingProtectionSchedule</code> property.
	 * @see #jammingProtectionSchedule
	 */
	public BStatusBoolean getJammingProtectionSchedule() { return (BStatusBoolean)get(jammingProtectionSchedule); }

	/**
	 * Set the <code>jammingProtectionSchedule</code> property.
	 * @see #jammingProtectionSchedule
	 */
	public void setJammingProtectionSchedule(BStatusBoolean v) { set(jammingProtectionSchedule, v, null); }

	//endregion Property "jammingProtectionSchedule"

	//region Property "jammingProtectionRequested"

	/**
	 * Slot for the <code>jammingProtectionRequested</code> property.
	 * @see #getJammingProtectionRequested
	 * @see #setJammingProtectionRequested
	 */
	public static final Property jammingProtectionRequested = newProperty(1, false, null);

	/**
	 * Get the <code>jammingProtectionRequested</code> property.
	 * @see #jammingProtectionRequested
	 */
	public boolean getJammingProtectionRequested() { return getBoolean(jammingProtectionRequested); }

	/**
	 * Set the <code>jammingProtectionRequested</code> property.
	 * @see #jammingProtectionRequested
	 */
	public void setJammingProtectionRequested(boolean v) { setBoolean(jammingProtectionRequested, v, null); }

	//endregion Property "jammingProtectionRequested"

	// -----------------------------------------------------------------------
	// Actions
	// -----------------------------------------------------------------------

	//region Action "intervalFinished"

	/**
	 * Slot for the <code>intervalFinished</code> action.
	 * @see #intervalFinished()
	 */
	public static final Action intervalFinished = newAction(4, null);
	
	/** Invoke the <code>intervalFinished</code> action. */
	public void intervalFinished() { invoke(intervalFinished, null, null); }

	//endregion Action "intervalFinished"

	//region Action "durationFinished"

	/**
	 * Slot for the <code>durationFinished</code> action.
	 * @see #durationFinished()
	 */
	public static final Action durationFinished = newAction(4, null);
	
	/** Invoke the <code>durationFinished</code> action. */
	public void durationFinished() { invoke(durationFinished, null, null); }

	//endregion Action "durationFinished"

	// -----------------------------------------------------------------------
	// Type
	// -----------------------------------------------------------------------
	
	@Override
	public Type getType() { return TYPE; }
	
	public static final Type TYPE = Sys.loadType(BActuatorContinuous.class);
	
	// -----------------------------------------------------------------------
	// Fields
	// -----------------------------------------------------------------------
	
	public final Logger log = Logger.getLogger(getClass().getSimpleName());
	
	// True from the start of a jamming exercise until doDurationFinished; onExecute reads it to
	// force the jamming value and copies it into the JAMMING_PROTECTION bit.
	private boolean jammingProtection = false;
	
	// This and the next two flags are latched: each is set when its matching input has a valid
	// status and a false value, and is cleared only when doReset recomputes it.
	private boolean motorProtectionError;
	
	private boolean differentialPressureError;
	
	private boolean fireProtectionError;
	
	// Pending jamming-interval ticket; doIntervalFinished does not clear it, so it stays non-null
	// after it has fired.
	private Clock.Ticket intervalTicket;
	
	// Pending duration ticket, replaced on each new exercise and not cleared when it fires.
	private Clock.Ticket durationTicket;
	
	// -----------------------------------------------------------------------
	// Implementation
	// -----------------------------------------------------------------------
	
	@Override
	public void doReset()
	{
		// Unlike checkErrorInputs, these assignments can also clear a flag, so a reset releases a
		// latched protection once its input reads true again or its status is no longer valid.
		differentialPressureError = getDifferentialPressureOk().getStatus().isValid() && !getDifferentialPressureOk().getValue();
		
		motorProtectionError = getMotorProtectionOk().getStatus().isValid() && !getMotorProtectionOk().getValue();
		
		fireProtectionError = getFireProtectionOk().getStatus().isValid() && !getFireProtectionOk().getValue();
		
		super.doReset();
	}
	
	@Override
	public void changed(Property property, Context cx)
	{
		super.changed(property, cx);
		
		// Changes made while the component is not running are ignored, including the error-input
		// check at the end.
		if (!isRunning())
		{
			return;
		}
		
		if (log.isLoggable(Level.FINE))
		{
			log.fine("changed: " + property.getName());
		}
		
		// Here running means the output is non-null and above zero, so 0.0 or a null status counts
		// as idle; this local name shadows the component-level isRunning() used above.
		boolean isRunning = !getOut().getStatus().isNull() && getOut().getValue() > 0.0;
		
		// The interval countdown only measures idle time: a positive output cancels it, and each
		// change to out while idle restarts it from the full interval.
		if (property == out)
		{
			if (isRunning)
			{
				stopIntervalTimer();
			}
			else
			{
				startIntervalTimer();
			}
		}
		else if (property.equals(jammingProtectionInterval))
		{
			// A pending countdown is restarted with the new interval, which discards the time
			// already elapsed; when none is pending, one is started only while idle.
			if (intervalTicket != null)
			{
				startIntervalTimer();
			}
			else if (!isRunning)
			{
				startIntervalTimer();
			}
		}
		else if (property.equals(jammingProtectionDuration))
		{
			// set up interval timer
			if (intervalTicket == null && !isRunning)
			{
				// Needed because startIntervalTimer schedules nothing while the duration is zero,
				// so setting a nonzero duration is what first arms the timer; a countdown already
				// pending is left alone.
				startIntervalTimer();
			}
		}
		else if (property == jammingProtectionSchedule && getJammingProtectionSchedule().getValue() == true && getJammingProtectionRequested())
		{
			// A request left by doIntervalFinished is served here once the schedule input turns
			// true; the request flag is not cleared here but only later in doDurationFinished.
			jammingProtection = true;
			
			startDurationTimer();
			
			doExecute();
		}
		
		// Runs after every change while running, so a safety input that goes false with a valid
		// status latches its error as soon as it changes.
		checkErrorInputs();
	}
	
	@Override
	public void started() throws Exception
	{
		super.started();
		
		// At start the countdown is armed only when the output value is exactly zero; unlike
		// changed, the output status is not checked here.
		if (getOut().getValue() == 0.0)
		{
			startIntervalTimer();
		}
		
		// Catches safety inputs that had already failed before the component started.
		checkErrorInputs();
	}
	
	/**
	 * set output value according to priority and other settings
	 */
	@Override
	public void onExecute(BStatusValue statusValue, Context cx)
	{
		log.finest("entered onExecute()");
		
		BStatusNumeric out = (BStatusNumeric)statusValue;
		
		// Any non-null status on in1 counts as an emergency override, whatever its value.
		boolean emergencyOverridden = !getIn1().getStatus().isNull();
		
		boolean manualExt = !getManualExt().getStatus().isNull() && getManualExt().getValue() == true;
		
		boolean unlocked = !getUnlock().getStatus().isNull() && getUnlock().getValue() == true;
		
		boolean valueWasSet;
		
		// Manual or emergency control bypasses fire protection entirely, and the parent's result
		// alone decides whether the lower-priority steps run.
		if (manualExt || emergencyOverridden)
		{
			valueWasSet = super.computeOutputs(out, cx);
		}
		else if (fireProtectionError)
		{
			// The parent computation still runs, but its return value is ignored and the output
			// value is then replaced by the fire-protection value.
			super.computeOutputs(out, cx);
			
			out.setValue(getFireProtectionValue());
			
			setOperationStatus(BOperationStatus.fireProtection);
			
			log.fine("Fire protection active");
			
			// Marking the value as set skips every lower-priority branch, so motor and pressure
			// errors cannot override fire protection.
			valueWasSet = true;
		}
		else
		{
			valueWasSet = super.computeOutputs(out, cx);
		}
		
		// Reached only when no higher-priority source set the output; the branches below are
		// tested in order and the first one that applies wins.
		if (!valueWasSet)
		{
			if (motorProtectionError)
			{
				// Motor and differential-pressure errors force the output to zero and take
				// precedence over a running jamming exercise.
				out.setValue(0.0);
				
				setOperationStatus(BOperationStatus.motorProtection);
				
				log.fine("Motor protection active");
			}
			else if (differentialPressureError)
			{
				out.setValue(0.0);
				
				setOperationStatus(BOperationStatus.differentialPressure);
				
				log.fine("Differential pressure active");
			}
			else if (jammingProtection)
			{
				// Jamming protection also forces the activate output true and drives the output to
				// the configured value, 50 by default, for as long as the exercise lasts.
				getOutActivate().setValue(true);
				
				out.setValue(getJammingProtectionValue());
				
				setOperationStatus(BOperationStatus.jammingProtection);
				
				log.fine("Jamming protection active");
			}
			else if (!unlocked)
			{
				// This branch writes no output value; only the operation status changes.
				setOperationStatus(BOperationStatus.locked);
				
				log.fine("locked active");
			}
			else
			{
				// Normal control compares the new input with the current output to suppress small
				// starts and small moves.
				double oldVal = getOut().getValue();
				
				double inVal = getCurrentInValue();
				
				// A zero input always goes straight to setOutValue and bypasses both thresholds.
				if (inVal == 0.0)
				{
					// switch off directly
					super.setOutValue(out, cx);
				}
				else if (oldVal == 0.0 && inVal < getMinStartDelta())
				{
					// Starting from zero needs an input of at least minStartDelta: with
					// minStartDelta 10, an input of 5 keeps the output at 0, while 12 goes on to
					// the run-delta check; with the default 0 only a negative input is held here.
					out.setValue(0.0);
				}
				else if (Math.abs(inVal - oldVal) < getMinRunDelta())
				{
					// Moves smaller than minRunDelta are suppressed: with minRunDelta 2 and the
					// output at 40, an input of 41.5 keeps 40, while 43 is passed to the parent;
					// the default 0 never holds a value.
					out.setValue(oldVal);
				}
				else
				{
					super.onExecute(out, cx);
				}
				
				// The override status is chosen from the OVERRIDE bit as it stands after the
				// parent computation.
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
		
		// Activation handling runs on every path, including fire protection and locked, once the
		// output value is final.
		super.processActivate(out);
		
		// Each status bit is rewritten from current state on every execution, so the protection
		// bits stay set exactly as long as their latched flags do.
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.LOCKED, !unlocked));
		
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.MOTOR_PROTECTION, motorProtectionError));
		
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.DIFFERENTIAL_PRESSURE, differentialPressureError));
		
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.JAMMING_PROTECTION, jammingProtection));
		
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.FIRE_PROTECTION, fireProtectionError));
		
		// NORMAL is derived last from the operation status chosen above, so an override, locked or
		// any protection status leaves it clear.
		boolean isNormal = getOperationStatus() == BOperationStatus.normal;
		
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.NORMAL, isNormal));
		
		if (log.isLoggable(Level.FINE))
		{
			log.fine("opState: " + getDeviceStatus().toString(cx));
		}
	}
	
	@Override
	public BFacets getSlotFacets(Slot slot)
	{
		// The jamming value reports the component's own facets instead of the 0 to 100 facets
		// declared on the property.
		if (slot.equals(jammingProtectionValue))
		{
			return getFacets();
		}
		else
		{
			return super.getSlotFacets(slot);
		}
	}
	
	// An input trips its flag only with a valid status and a false value; any status that is not
	// valid leaves the flag as it was.
	private void checkErrorInputs()
	{
		if (getFireProtectionOk().getStatus().isValid() && !getFireProtectionOk().getValue())
		{
			fireProtectionError = true;
		}
		
		if (getDifferentialPressureOk().getStatus().isValid() && !getDifferentialPressureOk().getValue())
		{
			differentialPressureError = true;
		}
		
		if (getMotorProtectionOk().getStatus().isValid() && !getMotorProtectionOk().getValue())
		{
			motorProtectionError = true;
		}
	}
	
	// Clearing the reference matters because changed() treats a null ticket as no countdown
	// pending.
	private void stopIntervalTimer()
	{
		log.finer("entered stopIntervalTimer");
		
		if (intervalTicket != null)
		{
			intervalTicket.cancel();
			
			intervalTicket = null;
		}
	}
	
	// Fired when the idle interval elapses. The exercise starts at once when the schedule input is
	// null or true; only a non-null false schedule defers it, by setting the request that
	// changed() serves when the schedule turns true. The interval timer is not rescheduled here.
	public void doIntervalFinished()
	{
		if (!(!getJammingProtectionSchedule().getStatus().isNull() && getJammingProtectionSchedule().getValue() == false))
		{
			setJammingProtectionRequested(false);
			
			jammingProtection = true;
			
			startDurationTimer();
			
			doExecute();
		}
		else
		{
			setJammingProtectionRequested(true);
		}
	}
	
	// Cancelling first keeps at most one interval ticket; with a zero interval or a zero duration
	// nothing is scheduled, so the interval never fires.
	private void startIntervalTimer()
	{
		stopIntervalTimer();
		
		if (getJammingProtectionInterval().getMillis() != 0 && getJammingProtectionDuration().getMillis() != 0)
		{
			// Clock.schedule fires the intervalFinished action once after the interval, for
			// example after seven days of zero output with the default settings.
			intervalTicket = Clock.schedule(this, getJammingProtectionInterval(), intervalFinished, null);
		}
	}
	
	private void stopDurationTimer()
	{
		if (durationTicket != null)
		{
			durationTicket.cancel();
			
			durationTicket = null;
		}
	}
	
	// Ends the exercise and clears any pending request, then re-executes so onExecute falls
	// through to the lower-priority branches and drops the JAMMING_PROTECTION bit.
	public void doDurationFinished()
	{
		jammingProtection = false;
		
		setJammingProtectionRequested(false);
		
		doExecute();
	}
	
	// Cancelling an older ticket means a second trigger during an exercise extends it to a full
	// duration from now, for example five more minutes by default.
	private void startDurationTimer()
	{
		stopDurationTimer();
		
		durationTicket = Clock.schedule(this, getJammingProtectionDuration(), durationFinished, null);
	}
}
