package com.norlaria.emalyticshvac.hvac.pumps;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;
import com.norlaria.emalyticshvac.hvac.BDiscreteDevice;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPumpDiscrete Discrete pump with motor protection, service switch and
 * differential pressure monitoring and a periodic jamming protection run.
 */
@NiagaraType
@NiagaraProperties({
		// With the defaults, a pump that has been off for 7 days is run for 5 minutes. If either
		// time is zero, startIntervalTimer schedules nothing, so no jamming runs happen.
		@NiagaraProperty(name = "motorProtectionOk", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 0),
		@NiagaraProperty(name = "serviceSwitchOn", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 0),
		@NiagaraProperty(name = "differentialPressureOk", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 0),
		@NiagaraProperty(name = "jammingProtectionInterval", type = "BRelTime", defaultValue = "BRelTime.makeDays(7)", flags = 0),
		@NiagaraProperty(name = "jammingProtectionDuration", type = "BRelTime", defaultValue = "BRelTime.makeMinutes(5)", flags = 0),
		@NiagaraProperty(name = "jammingProtectionSchedule", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 0),
		@NiagaraProperty(name = "jammingProtectionRequested", type = "boolean", defaultValue = "false", flags = 1)

})
@NiagaraActions({ @NiagaraAction(name = "intervalFinished", flags = 4), @NiagaraAction(name = "durationFinished", flags = 4) })
public class BPumpDiscrete extends BDiscreteDevice {

	// @formatter:off
	//region managed props
	// region properties
	//region motorProtectionOk
	/*[[BEGIN motorProtectionOk
			{
				"name": "motorProtectionOk",
				"type": "BStatusBoolean",
				"default": "new BStatusBoolean(false, BStatus.nullStatus)"
			} motorProtectionOk]]*/
	public static final Property motorProtectionOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); //motorProtectionOk

	/**
	 * Get the {@code motorProtectionOk} property.
	 *
	 * @see BPumpDiscrete#motorProtectionOk
	 */
	public BStatusBoolean getMotorProtectionOk() {
		return (BStatusBoolean) get(motorProtectionOk);
	}

	/**
	 * Set the {@code motorProtectionOk} property.
	 *
	 * @see BPumpDiscrete#motorProtectionOk
	 */
	public void setMotorProtectionOk(BStatusBoolean v) {
		set(motorProtectionOk, v, null);
	}

	//endregion motorProtectionOk

	//region serviceSwitchOn
	/*[[BEGIN serviceSwitchOn
			{
				"name": "serviceSwitchOn",
				"type": "BStatusBoolean",
				"default": "new BStatusBoolean(false, BStatus.nullStatus)"
			} serviceSwitchOn]]*/
	public static final Property serviceSwitchOn = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); //serviceSwitchOn

	/**
	 * Get the {@code serviceSwitchOn} property.
	 *
	 * @see BPumpDiscrete#serviceSwitchOn
	 */
	public BStatusBoolean getServiceSwitchOn() {
		return (BStatusBoolean) get(serviceSwitchOn);
	}

	/**
	 * Set the {@code serviceSwitchOn} property.
	 *
	 * @see BPumpDiscrete#serviceSwitchOn
	 */
	public void setServiceSwitchOn(BStatusBoolean v) {
		set(serviceSwitchOn, v, null);
	}

	//endregion serviceSwitchOn

	//region differentialPressureOk
	/*[[BEGIN differentialPressureOk
			{
				"name": "differentialPressureOk",
				"type": "BStatusBoolean",
				"default": "new BStatusBoolean(false, BStatus.nullStatus)"
			} differentialPressureOk]]*/
	public static final Property differentialPressureOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); //differentialPressureOk

	/**
	 * Get the {@code differentialPressureOk} property.
	 *
	 * @see BPumpDiscrete#differentialPressureOk
	 */
	public BStatusBoolean getDifferentialPressureOk() {
		return (BStatusBoolean) get(differentialPressureOk);
	}

	/**
	 * Set the {@code differentialPressureOk} property.
	 *
	 * @see BPumpDiscrete#differentialPressureOk
	 */
	public void setDifferentialPressureOk(BStatusBoolean v) {
		set(differentialPressureOk, v, null);
	}

	//endregion differentialPressureOk

	//region jammingProtectionInterval
	/*[[BEGIN jammingProtectionInterval
			{
				"name": "jammingProtectionInterval",
				"type": "BRelTime",
				"default": "BRelTime.makeDays(7)"
			} jammingProtectionInterval]]*/
	public static final Property jammingProtectionInterval = newProperty(0, BRelTime.makeDays(7), null); //jammingProtectionInterval

	/**
	 * Get the {@code jammingProtectionInterval} property.
	 *
	 * @see BPumpDiscrete#jammingProtectionInterval
	 */
	public BRelTime getJammingProtectionInterval() {
		return (BRelTime) get(jammingProtectionInterval);
	}

	/**
	 * Set the {@code jammingProtectionInterval} property.
	 *
	 * @see BPumpDiscrete#jammingProtectionInterval
	 */
	public void setJammingProtectionInterval(BRelTime v) {
		set(jammingProtectionInterval, v, null);
	}

	//endregion jammingProtectionInterval

	//region jammingProtectionDuration
	/*[[BEGIN jammingProtectionDuration
			{
				"name": "jammingProtectionDuration",
				"type": "BRelTime",
				"default": "BRelTime.makeMinutes(5)"
			} jammingProtectionDuration]]*/
	public static final Property jammingProtectionDuration = newProperty(0, BRelTime.makeMinutes(5), null); //jammingProtectionDuration

	/**
	 * Get the {@code jammingProtectionDuration} property.
	 *
	 * @see BPumpDiscrete#jammingProtectionDuration
	 */
	public BRelTime getJammingProtectionDuration() {
		return (BRelTime) get(jammingProtectionDuration);
	}

	/**
	 * Set the {@code jammingProtectionDuration} property.
	 *
	 * @see BPumpDiscrete#jammingProtectionDuration
	 */
	public void setJammingProtectionDuration(BRelTime v) {
		set(jammingProtectionDuration, v, null);
	}

	//endregion jammingProtectionDuration

	//region jammingProtectionSchedule
	/*[[BEGIN jammingProtectionSchedule
	{
		"name": "jammingProtectionSchedule",
		"type": "BStatusBoolean",
		"default": "new BStatusBoolean(false, BStatus.nullStatus)"
	} jammingProtectionSchedule]]*/
	public static final Property jammingProtectionSchedule = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); //jammingProtectionSchedule

	/**
	 * Get the {@code jammingProtectionSchedule} property.
	 *
	 * @see BPumpDiscrete#jammingProtectionSchedule
	 */
	public BStatusBoolean getJammingProtectionSchedule() {
		return (BStatusBoolean) get(jammingProtectionSchedule);
	}

	/**
	 * Set the {@code jammingProtectionSchedule} property.
	 *
	 * @see BPumpDiscrete#jammingProtectionSchedule
	 */
	public void setJammingProtectionSchedule(BStatusBoolean v) {
		set(jammingProtectionSchedule, v, null);
	}

	//endregion jammingProtectionSchedule

	//region jammingProtectionRequested
	/*[[BEGIN jammingProtectionRequested
	{
		"name": "jammingProtectionRequested",
		"type": "boolean",
		"default": "false"
	} jammingProtectionRequested]]*/
	public static final Property jammingProtectionRequested = newProperty(1, false, null); //jammingProtectionRequested

	/**
	 * Get the {@code jammingProtectionRequested} property.
	 *
	 * @see BPumpDiscrete#jammingProtectionRequested
	 */
	public boolean getJammingProtectionRequested() {
		return getBoolean(jammingProtectionRequested);
	}

	/**
	 * Set the {@code jammingProtectionRequested} property.
	 *
	 * @see BPumpDiscrete#jammingProtectionRequested
	 */
	public void setJammingProtectionRequested(boolean v) {
		setBoolean(jammingProtectionRequested, v, null);
	}

	//endregion jammingProtectionRequested

	//endregion properties
	//endregion managed props

	//region assign-props


	// region actions
	/*[[BEGIN intervalFinished
	{
		"name": "intervalFinished",
		"flags": [
			"hidden"
		]
	} intervalFinished]]*/
	public static final Action intervalFinished = newAction(4, null); //intervalFinished

	/**
	 * Invoke the {@code intervalFinished} action.
	 *
	 * @see BPumpDiscrete#intervalFinished
	 */
	public void intervalFinished() {
		invoke(intervalFinished, null, null);
	}

	//endregion intervalFinished

	//region durationFinished
	/*[[BEGIN durationFinished
	{
		"name": "durationFinished",
		"flags": [
			"hidden"
		]
	} durationFinished]]*/
	public static final Action durationFinished = newAction(4, null); //durationFinished

	/**
	 * Invoke the {@code durationFinished} action.
	 *
	 * @see BPumpDiscrete#durationFinished
	 */
	public void durationFinished() {
		invoke(durationFinished, null, null);
	}

	//endregion durationFinished

	//endregion actions
	//endregion assign-props

	// @formatter:on

	// region Type
	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BPumpDiscrete.class);
	//endregion Type

	// region Constructor
	public BPumpDiscrete() {
		// Merges two single-entry facets so the boolean output shows "On" for true and "Off" for
		// false.
		setFacets(BFacets.make(BFacets.make(BFacets.make("trueText", "On")), BFacets.make(BFacets.make("falseText", "Off"))));
	}

	// endregion constructor

	// region private props
	private final Logger log = Logger.getLogger(getClass().getSimpleName());
	// jammingProtection forces the output on in onExecute while a run is active. The three error
	// flags become true only in checkErrorInputs and are recomputed only in doReset, so a fault
	// stays latched until a reset.
	private boolean jammingProtection = false;
	private boolean motorProtectionError;
	private boolean differentialPressureError;
	private boolean serviceSwitchError;
	// Tickets are kept so a pending timer can be cancelled before a new one is scheduled. Null
	// means no ticket is held.
	private Clock.Ticket intervalTicket;
	private Clock.Ticket durationTicket;
	// endregion

	//region method overrides
	@Override
	public void doReset() {
		// set the initial error states
		differentialPressureError = getDifferentialPressureOk().getStatus().isValid() && !getDifferentialPressureOk().getValue();
		// An input with an invalid status, or with a true value, counts as no error. A reset
		// therefore clears a latched fault once the input reads true again or becomes unreadable.
		motorProtectionError = getMotorProtectionOk().getStatus().isValid() && !getMotorProtectionOk().getValue();
		serviceSwitchError = getServiceSwitchOn().getStatus().isValid() && !getServiceSwitchOn().getValue();
		super.doReset();
	}

	@Override
	public void changed(Property property, Context cx) {
		// super.changed runs even before the component is running; only the pump logic below waits
		// for isRunning().
		super.changed(property, cx);
		if (!isRunning()) {
			return;
		}
		if (log.isLoggable(Level.FINE)) {
			log.fine("changed: " + property.getName());
		}
		// This local means the pump output is on, not the component lifecycle. A null output
		// counts as off.
		boolean isRunning = !getOut().getStatus().isNull() && getOut().getValue();

		// an active input while the jamming protection runs ends the jamming protection
		if (property.getName().startsWith("in")) {
			// Only acts while a duration ticket is held. Every slot whose name starts with "in" is
			// assumed to hold a BStatusBoolean, otherwise the cast fails.
			if (durationTicket != null) {
				BStatusBoolean in = (BStatusBoolean) get(property);
				if (!in.getStatus().isNull() && in.getValue()) {
					// A true input ends the run early: the timer is cancelled, a pending request
					// is dropped and the output is recomputed at once.
					stopDurationTimer();
					jammingProtection = false;
					setJammingProtectionRequested(false);
					doExecute();
				}
			}
		} else if (property.equals(out)) {
			// stop the interval timer from counting when the pump is running
			if (isRunning) {
				// Pumping resets the idle count. For example, with 7 days, a pump that runs on day
				// 5 and then stops gets a fresh 7-day count. The jamming run turns the output on
				// too, so the next interval starts when that run ends.
				stopIntervalTimer();
			} else startIntervalTimer();
		} else if (property.equals(jammingProtectionInterval)) {
			// update the interval timer
			if (intervalTicket != null) {
				// A held ticket is rescheduled with the new interval, so the count restarts from
				// now. Without a ticket, the timer starts only if the pump is off.
				startIntervalTimer();
			} else if (!isRunning) {
				startIntervalTimer();
			}
		} else if (property.equals(jammingProtectionDuration)) {
			// start the interval timer if none is running and the pump is off
			if (intervalTicket == null && !isRunning) {
				// Covers a duration changed from zero, which had kept startIntervalTimer from
				// scheduling anything.
				startIntervalTimer();
			}
		} else if (property.equals(jammingProtectionSchedule)) {
			// A run deferred by doIntervalFinished starts once the schedule turns true. The
			// request flag stays set until doDurationFinished clears it.
			if (getJammingProtectionSchedule().getValue() && getJammingProtectionRequested()) {
				// the pump was waiting to jam - now the schedule allows it, let it jam
				jammingProtection = true;
				startDurationTimer();
				doExecute();
			}
		}

		if (property.equals(differentialPressureOk) || property.equals(motorProtectionOk) || property.equals(serviceSwitchOn)) {
			// This only sets error flags; clearing them needs doReset.
			checkErrorInputs();
		}
	}

	@Override
	public void started() throws Exception {
		super.started();
		// set an interval timer on init
		if (getOut().getStatus().isNull() || !getOut().getValue()) {
			// A null output counts as off, so a freshly started pump begins counting its idle
			// interval.
			startIntervalTimer();
		}
		checkErrorInputs();
	}

	@Override
	public void onExecute(BStatusValue output, Context cx) {
		log.finer("entered onExecute()");
		BStatusBoolean out = (BStatusBoolean) output;
		// Any non-null status on in1, true or false, takes the first branch, as does an active
		// manualExt. Both skip the service switch check.
		boolean emergencyOverridden = !getIn1().getStatus().isNull();
		boolean manualExt = !getManualExt().getStatus().isNull() && getManualExt().getValue();
		boolean unlocked = !getUnlock().getStatus().isNull() && getUnlock().getValue();
		boolean valueWasSet;
		if (manualExt || emergencyOverridden) {
			// If computeOutputs returns false here, the protection chain below still runs, so
			// motor protection and the other faults still apply under manual or in1.
			valueWasSet = super.computeOutputs(out, cx);
		} else if (serviceSwitchError) {
			// check the serviceSwitch error state but not if manual is active
			super.computeOutputs(out, cx);
			// computeOutputs runs for its side effects before the value is forced off. valueWasSet
			// = true skips the protection chain, so serviceSwitch stays the operation status.
			out.setValue(false);
			setOperationStatus(BOperationStatus.serviceSwitch);
			valueWasSet = true;
		} else {
			valueWasSet = super.computeOutputs(out, cx);
		}
		if (!valueWasSet) {
			// state machine for different protections statuses
			if (motorProtectionError) {
				out.setValue(false);
				out.setStatus(BStatus.ok);
				setOperationStatus(BOperationStatus.motorProtection);
				log.fine("Motor protection active");
			} else if (differentialPressureError) {
				out.setValue(false);
				setOperationStatus(BOperationStatus.differentialPressure);
				log.fine("Differential pressure active");
			} else if (jammingProtection) {
				out.setValue(true);
				setOperationStatus(BOperationStatus.jammingProtection);
				log.fine("Jamming protection active");
			} else if (!unlocked) {
				setOperationStatus(BOperationStatus.locked);
				log.fine("locked active");
			} else {
				super.onExecute(out, cx);
				//set override opStatus
				if (getDeviceStatus().getBit(BDeviceStatus.OVERRIDE)) {
					setOperationStatus(BOperationStatus.override);
				} else {
					setOperationStatus(BOperationStatus.normal);
				}
				log.fine("Normal active");
			}
		}

		// set the deviceStatus flags
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.LOCKED, !unlocked));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.MOTOR_PROTECTION, motorProtectionError));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.DIFFERENTIAL_PRESSURE, differentialPressureError));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.JAMMING_PROTECTION, jammingProtection));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.SERVICE_SWITCH, serviceSwitchError));
		// Written last so bit 1 matches the operation status chosen in this pass. These flag
		// writes run on every path, including service switch and manual.
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.NORMAL, getOperationStatus() == BOperationStatus.normal));
		if (log.isLoggable(Level.FINE)) {
			log.fine("opState: " + getDeviceStatus().toString(cx));
		}
	}

	//endregion method overrides

	//region private methods
	private void checkErrorInputs() {
		// Flags are only ever set here. An invalid status or a true value leaves the previous
		// state unchanged.
		if (getDifferentialPressureOk().getStatus().isValid() && !getDifferentialPressureOk().getValue()) {
			differentialPressureError = true;
		}
		if (getMotorProtectionOk().getStatus().isValid() && !getMotorProtectionOk().getValue()) {
			motorProtectionError = true;
		}
		if (getServiceSwitchOn().getStatus().isValid() && !getServiceSwitchOn().getValue()) {
			serviceSwitchError = true;
		}
	}

	private void stopIntervalTimer() {
		log.finer("entered stopIntervalTimer");
		if (intervalTicket != null) {
			intervalTicket.cancel();
			intervalTicket = null;
		}
	}

	private void startIntervalTimer() {
		stopIntervalTimer();
		// The old ticket is already cancelled, so a zero interval or duration leaves no timer and
		// disables jamming runs.
		if (getJammingProtectionInterval().getMillis() == 0 || getJammingProtectionDuration().getMillis() == 0) {
			return;
		}
		// Fires the hidden intervalFinished action on this component once the interval has
		// elapsed.
		intervalTicket = Clock.schedule(this, getJammingProtectionInterval(), intervalFinished, null);
	}

	private void stopDurationTimer() {
		if (durationTicket != null) {
			durationTicket.cancel();
			durationTicket = null;
		}
	}

	private void startDurationTimer() {
		// Cancelling first keeps at most one durationFinished pending. A second start restarts the
		// full duration.
		stopDurationTimer();
		durationTicket = Clock.schedule(this, getJammingProtectionDuration(), durationFinished, null);
	}
	//endregion private methods

	//region callback methods
	public void doDurationFinished() {
		// Ends the run and re-executes so the output falls back to normal control. If the output
		// turns off, changed() restarts the interval count.
		jammingProtection = false;
		setJammingProtectionRequested(false);
		doExecute();
	}

	public void doIntervalFinished() {
		// A schedule with null status does not block the run. A false schedule only records the
		// request, and the run then waits for the schedule slot to turn true in changed().
		if (getJammingProtectionSchedule().getStatus().isNull() || getJammingProtectionSchedule().getValue()) {
			setJammingProtectionRequested(false);
			jammingProtection = true;
			startDurationTimer();
			doExecute();
		} else {
			setJammingProtectionRequested(true);
		}
	}
	//endregion callback methods
}
