package com.norlaria.emalyticshvac.hvac.actuators;

import com.norlaria.common.LicenseChecker;
import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BDamperStatus;
import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;

import java.util.logging.Logger;

import javax.baja.control.BNumericPoint;
import javax.baja.control.util.BBooleanOverride;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Functional block controlling a damper through an open and a close output.
 * <p>
 * Requests come from <code>in1</code> (emergency override), <code>in8</code>
 * (override) or, if both are null, from <code>inOpen</code> /
 * <code>inClose</code>. The end positions are taken from the feedback switches
 * if they are linked, otherwise from the driving time. The estimated position
 * (0 ... 100 %) is written to <code>out</code>.
 */
@NiagaraType
@NiagaraProperties({
		@NiagaraProperty(name = "in1", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 1, facets = {
				@Facet(name = "BFacets.TRUE_TEXT", value = "\"Open\""),
				@Facet(name = "BFacets.FALSE_TEXT", value = "\"Close\"") }),
		@NiagaraProperty(name = "in8", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 1, facets = {
				@Facet(name = "BFacets.TRUE_TEXT", value = "\"Open\""),
				@Facet(name = "BFacets.FALSE_TEXT", value = "\"Close\"") }),
		@NiagaraProperty(name = "overrideExpiration", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = 1),
		@NiagaraProperty(name = "faultCause", type = "String", defaultValue = "\"\"", flags = 257),
		@NiagaraProperty(name = "operationStatus", type = "BOperationStatus", defaultValue = "BOperationStatus.DEFAULT", flags = 265),
		@NiagaraProperty(name = "deviceStatus", type = "BDeviceStatus", defaultValue = "BDeviceStatus.DEFAULT", flags = 257),
		@NiagaraProperty(name = "damperStatus", type = "BDamperStatus", defaultValue = "BDamperStatus.DEFAULT", flags = 9),
		@NiagaraProperty(name = "outOpen", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.ok)", flags = 9), // outOpen is a READONLY property!
		@NiagaraProperty(name = "outClose", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.ok)", flags = 9), // outClose is a READONLY property!
		@NiagaraProperty(name = "enable", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(true)"),
		@NiagaraProperty(name = "unlock", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(true)"),
		@NiagaraProperty(name = "error", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
		@NiagaraProperty(name = "maintenance", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
		@NiagaraProperty(name = "inOpen", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 8),
		@NiagaraProperty(name = "inClose", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 8),
		@NiagaraProperty(name = "feedbackOpen", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
		@NiagaraProperty(name = "feedbackClose", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
		@NiagaraProperty(name = "frostProtectionOk", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
		@NiagaraProperty(name = "frostProtectionValue", type = "boolean", defaultValue = "false", facets = {
				@Facet(name = "BFacets.TRUE_TEXT", value = "\"Open\""),
				@Facet(name = "BFacets.FALSE_TEXT", value = "\"Close\"") }),
		@NiagaraProperty(name = "manualExt", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
		@NiagaraProperty(name = "manualExtOpen", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
		@NiagaraProperty(name = "manualExtClose", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
		@NiagaraProperty(name = "drivingTime", type = "BRelTime", defaultValue = "BRelTime.makeMinutes(1)"),
		@NiagaraProperty(name = "drivingTimeClose", type = "BRelTime", defaultValue = "BRelTime.make(0)"),
		@NiagaraProperty(name = "feedbackDelay", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(0)"),
		@NiagaraProperty(name = "feedbackStopOnError", type = "boolean", defaultValue = "true"),
		@NiagaraProperty(name = "offDelay", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(0)"),
		@NiagaraProperty(name = "priority", type = "boolean", defaultValue = "false", facets = {
				@Facet(name = "BFacets.TRUE_TEXT", value = "\"Open\""),
				@Facet(name = "BFacets.FALSE_TEXT", value = "\"Close\"") }),
		@NiagaraProperty(name = "indicateActuatorsInStatus", type = "boolean", defaultValue = "true", facets = {
				@Facet(name = "BFacets.TRUE_TEXT", value = "\"Indicate Actuators\""),
				@Facet(name = "BFacets.FALSE_TEXT", value = "\"Indicate Damper State\"") }),
		@NiagaraProperty(name = "holdOutput", type = "boolean", defaultValue = "false"), })
@NiagaraActions({
		@NiagaraAction(name = "emergencyOverride", parameterType = "BBoolean", defaultValue = "BBoolean.FALSE", facets = {
				@Facet(name = "BFacets.TRUE_TEXT", value = "\"Open\""),
				@Facet(name = "BFacets.FALSE_TEXT", value = "\"Close\"") }),
		@NiagaraAction(name = "emergencyAuto"),
		@NiagaraAction(name = "override", parameterType = "BBooleanOverride", defaultValue = "new BBooleanOverride(false)", flags = 256, facets = {
				@Facet(name = "BFacets.TRUE_TEXT", value = "\"Open\""),
				@Facet(name = "BFacets.FALSE_TEXT", value = "\"Close\"") }),
		@NiagaraAction(name = "auto", flags = 256),
		@NiagaraAction(name = "reset", flags = 272),
		@NiagaraAction(name = "positionFinished", flags = 4),
		@NiagaraAction(name = "durationFinished", flags = 4),
		@NiagaraAction(name = "offFinished", flags = 4) })
@NiagaraTopic(name = "statusChanged")
public class BDamper extends BNumericPoint {
	public BStatusBoolean getIn1() {
		return (BStatusBoolean) get(in1);
	}

	public void setIn1(BStatusBoolean v) {
		set(in1, v, null);
	}

	/**
	 * Emergency override input: TRUE = open, FALSE = close
	 */
	public static final Property in1 = newProperty(1, new BStatusBoolean(false, BStatus.nullStatus),
			BFacets.make(BFacets.make("trueText", "Open"), BFacets.make("falseText", "Close")));

	public BStatusBoolean getIn8() {
		return (BStatusBoolean) get(in8);
	}

	public void setIn8(BStatusBoolean v) {
		set(in8, v, null);
	}

	/**
	 * Override input: TRUE = open, FALSE = close
	 */
	public static final Property in8 = newProperty(1, new BStatusBoolean(false, BStatus.nullStatus),
			BFacets.make(BFacets.make("trueText", "Open"), BFacets.make("falseText", "Close")));

	public BAbsTime getOverrideExpiration() {
		return (BAbsTime) get(overrideExpiration);
	}

	public void setOverrideExpiration(BAbsTime v) {
		set(overrideExpiration, v, null);
	}

	/**
	 * Expiration time of the current override
	 */
	public static final Property overrideExpiration = newProperty(1, BAbsTime.NULL, null);

	public String getFaultCause() {
		return getString(faultCause);
	}

	public void setFaultCause(String v) {
		setString(faultCause, v, null);
	}

	/**
	 * Fault cause text
	 */
	public static final Property faultCause = newProperty(257, "", null);

	public BOperationStatus getOperationStatus() {
		return (BOperationStatus) get(operationStatus);
	}

	public void setOperationStatus(BOperationStatus v) {
		set(operationStatus, v, null);
	}

	/**
	 * Current operation status
	 */
	public static final Property operationStatus = newProperty(265, BOperationStatus.DEFAULT, null);

	public BDeviceStatus getDeviceStatus() {
		return (BDeviceStatus) get(deviceStatus);
	}

	public void setDeviceStatus(BDeviceStatus v) {
		set(deviceStatus, v, null);
	}

	/**
	 * Device status bits
	 */
	public static final Property deviceStatus = newProperty(257, BDeviceStatus.DEFAULT, null);

	public BDamperStatus getDamperStatus() {
		return (BDamperStatus) get(damperStatus);
	}

	public void setDamperStatus(BDamperStatus v) {
		set(damperStatus, v, null);
	}

	/**
	 * Current damper status
	 */
	public static final Property damperStatus = newProperty(9, BDamperStatus.DEFAULT, null);

	public BStatusBoolean getOutOpen() {
		return (BStatusBoolean) get(outOpen);
	}

	public void setOutOpen(BStatusBoolean v) {
		set(outOpen, v, null);
	}

	/**
	 * Opening output to the actuator drive (opens the damper)
	 */
	public static final Property outOpen = newProperty(9, new BStatusBoolean(false, BStatus.ok), null);

	public BStatusBoolean getOutClose() {
		return (BStatusBoolean) get(outClose);
	}

	public void setOutClose(BStatusBoolean v) {
		set(outClose, v, null);
	}

	/**
	 * Closing output to the actuator drive (closes the damper)
	 */
	public static final Property outClose = newProperty(9, new BStatusBoolean(false, BStatus.ok), null);

	public BStatusBoolean getEnable() {
		return (BStatusBoolean) get(enable);
	}

	public void setEnable(BStatusBoolean v) {
		set(enable, v, null);
	}

	/**
	 * TRUE = damper works, FALSE = damper is disabled
	 */
	public static final Property enable = newProperty(0, new BStatusBoolean(true), null);

	public BStatusBoolean getUnlock() {
		return (BStatusBoolean) get(unlock);
	}

	public void setUnlock(BStatusBoolean v) {
		set(unlock, v, null);
	}

	/**
	 * TRUE = unlocked, FALSE = locked (outputs off)
	 */
	public static final Property unlock = newProperty(0, new BStatusBoolean(true), null);

	public BStatusBoolean getError() {
		return (BStatusBoolean) get(error);
	}

	public void setError(BStatusBoolean v) {
		set(error, v, null);
	}

	/**
	 * Sends the damper to the general error state (latched until reset)
	 */
	public static final Property error = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	public BStatusBoolean getMaintenance() {
		return (BStatusBoolean) get(maintenance);
	}

	public void setMaintenance(BStatusBoolean v) {
		set(maintenance, v, null);
	}

	/**
	 * Maintenance indication
	 */
	public static final Property maintenance = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	public BStatusBoolean getInOpen() {
		return (BStatusBoolean) get(inOpen);
	}

	public void setInOpen(BStatusBoolean v) {
		set(inOpen, v, null);
	}

	/**
	 * Damper opens if TRUE. Used only while in1 and in8 are null.
	 */
	public static final Property inOpen = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus),
			null);

	public BStatusBoolean getInClose() {
		return (BStatusBoolean) get(inClose);
	}

	public void setInClose(BStatusBoolean v) {
		set(inClose, v, null);
	}

	/**
	 * Damper closes if TRUE. Used only while in1 and in8 are null. If null, a
	 * FALSE on inOpen requests closing.
	 */
	public static final Property inClose = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus),
			null);

	public BStatusBoolean getFeedbackOpen() {
		return (BStatusBoolean) get(feedbackOpen);
	}

	public void setFeedbackOpen(BStatusBoolean v) {
		set(feedbackOpen, v, null);
	}

	/**
	 * Opening feedback signal
	 */
	public static final Property feedbackOpen = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	public BStatusBoolean getFeedbackClose() {
		return (BStatusBoolean) get(feedbackClose);
	}

	public void setFeedbackClose(BStatusBoolean v) {
		set(feedbackClose, v, null);
	}

	/**
	 * Closing feedback signal
	 */
	public static final Property feedbackClose = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	public BStatusBoolean getFrostProtectionOk() {
		return (BStatusBoolean) get(frostProtectionOk);
	}

	public void setFrostProtectionOk(BStatusBoolean v) {
		set(frostProtectionOk, v, null);
	}

	/**
	 * FALSE = frost protection error (latched until reset)
	 */
	public static final Property frostProtectionOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),
			null);

	public boolean getFrostProtectionValue() {
		return getBoolean(frostProtectionValue);
	}

	public void setFrostProtectionValue(boolean v) {
		setBoolean(frostProtectionValue, v, null);
	}

	/**
	 * Position in frost protection mode: TRUE = open, FALSE = close
	 */
	public static final Property frostProtectionValue = newProperty(0, false, BFacets.make(
			BFacets.make("trueText", "Open"), BFacets.make("falseText", "Close")));

	public BStatusBoolean getManualExt() {
		return (BStatusBoolean) get(manualExt);
	}

	public void setManualExt(BStatusBoolean v) {
		set(manualExt, v, null);
	}

	/**
	 * TRUE = manual external operation using <code>manualExtOpen</code> and
	 * <code>manualExtClose</code>
	 */
	public static final Property manualExt = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	public BStatusBoolean getManualExtOpen() {
		return (BStatusBoolean) get(manualExtOpen);
	}

	public void setManualExtOpen(BStatusBoolean v) {
		set(manualExtOpen, v, null);
	}

	/**
	 * Manual external setting open
	 */
	public static final Property manualExtOpen = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	public BStatusBoolean getManualExtClose() {
		return (BStatusBoolean) get(manualExtClose);
	}

	public void setManualExtClose(BStatusBoolean v) {
		set(manualExtClose, v, null);
	}

	/**
	 * Manual external setting close (can be left null if only
	 * <code>manualExtOpen</code> is linked)
	 */
	public static final Property manualExtClose = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	public BRelTime getDrivingTime() {
		return (BRelTime) get(drivingTime);
	}

	public void setDrivingTime(BRelTime v) {
		set(drivingTime, v, null);
	}

	/**
	 * Travel time of the damper
	 */
	public static final Property drivingTime = newProperty(0, BRelTime.makeMinutes(1), null);

	public BRelTime getDrivingTimeClose() {
		return (BRelTime) get(drivingTimeClose);
	}

	public void setDrivingTimeClose(BRelTime v) {
		set(drivingTimeClose, v, null);
	}

	/**
	 * Travel time for closing the damper. If zero, <code>drivingTime</code> is
	 * used.
	 */
	public static final Property drivingTimeClose = newProperty(0, BRelTime.make(0L), null);

	public BRelTime getFeedbackDelay() {
		return (BRelTime) get(feedbackDelay);
	}

	public void setFeedbackDelay(BRelTime v) {
		set(feedbackDelay, v, null);
	}

	/**
	 * Time added to the travel time before the feedback signal is checked (only
	 * with a linked feedback signal)
	 */
	public static final Property feedbackDelay = newProperty(0, BRelTime.makeSeconds(0), null);

	public boolean getFeedbackStopOnError() {
		return getBoolean(feedbackStopOnError);
	}

	public void setFeedbackStopOnError(boolean v) {
		setBoolean(feedbackStopOnError, v, null);
	}

	/**
	 * TRUE = switch off the outputs on a feedback error, FALSE = keep operating
	 */
	public static final Property feedbackStopOnError = newProperty(0, true, null);

	public BRelTime getOffDelay() {
		return (BRelTime) get(offDelay);
	}

	public void setOffDelay(BRelTime v) {
		set(offDelay, v, null);
	}

	/**
	 * Time the output remains active after a feedback switch has been reached
	 */
	public static final Property offDelay = newProperty(0, BRelTime.makeSeconds(0), null);

	public boolean getPriority() {
		return getBoolean(priority);
	}

	public void setPriority(boolean v) {
		setBoolean(priority, v, null);
	}

	/**
	 * TRUE = open damper, FALSE = close damper, if open and close are requested
	 * at the same time.
	 */
	public static final Property priority = newProperty(0, false, BFacets.make(BFacets.make("trueText", "Open"),
			BFacets.make("falseText", "Close")));

	public boolean getIndicateActuatorsInStatus() {
		return getBoolean(indicateActuatorsInStatus);
	}

	public void setIndicateActuatorsInStatus(boolean v) {
		setBoolean(indicateActuatorsInStatus, v, null);
	}

	/**
	 * TRUE = status displays open/close actuators, FALSE = status displays
	 * damper open/close
	 */
	public static final Property indicateActuatorsInStatus = newProperty(0, true, BFacets.make(
			BFacets.make("trueText", "Indicate Actuators"), BFacets.make("falseText", "Indicate Damper State")));

	public boolean getHoldOutput() {
		return getBoolean(holdOutput);
	}

	public void setHoldOutput(boolean v) {
		setBoolean(holdOutput, v, null);
	}

	/**
	 * TRUE = keep the output active when the end position is reached, FALSE =
	 * switch the output off
	 */
	public static final Property holdOutput = newProperty(0, false, null);

	/**
	 * doEmergencyOverride is called emergencyOverride.
	 *
	 * @see BDamper#doEmergencyOverride
	 */
	public static final Action emergencyOverride = newAction(0, BBoolean.FALSE, BFacets.make(
			BFacets.make("trueText", "Open"), BFacets.make("falseText", "Close")));

	/**
	 * Invokes the emergencyOverride action. Cues an emergency override of the
	 * actuator using the selected switching state.
	 */
	public void emergencyOverride(BBoolean parameter) {
		invoke(emergencyOverride, parameter, null);
	}

	/**
	 * doEmergencyAuto is called emergencyAuto.
	 *
	 * @see BDamper#doEmergencyAuto
	 */
	public static final Action emergencyAuto = newAction(0, null);

	/**
	 * Invokes the emergencyAuto action. Ends the emergency override.
	 */
	public void emergencyAuto() {
		invoke(emergencyAuto, null, null);
	}

	/**
	 * doOverride is called override.
	 *
	 * @see     BDamper#doOverride
	 */
	public static final Action override = newAction(256, new BBooleanOverride(false), BFacets.make(
			BFacets.make("trueText", "Open"), BFacets.make("falseText", "Close")));

	/**
	 * Invokes the override action. TRUE = damper is opened.
	 *
	 * @see BBooleanOverride
	 */
	public void override(BBooleanOverride parameter) {
		invoke(override, parameter, null);
	}

	/**
	 * doAuto is called auto.
	 *
	 * @see     BDamper#doAuto
	 */
	public static final Action auto = newAction(256, null);

	/**
	 * Invokes the auto action. Ends the override.
	 */
	public void auto() {
		invoke(auto, null, null);
	}

	/**
	 * doReset is called reset.
	 * 
	 * @see BDamper#doReset
	 */
	public static final Action reset = newAction(272, null);

	/**
	 * Invokes the reset action. Clears the latched errors whose inputs are no
	 * longer active.
	 */
	public void reset() {
		invoke(reset, null, null);
	}

	/**
	 * doPositionFinished is called positionFinished.
	 *
	 * @see BDamper#doPositionFinished
	 */
	public static final Action positionFinished = newAction(4, null);

	/**
	 * Invokes the positionFinished action. Updates the estimated position.
	 */
	public void positionFinished() {
		invoke(positionFinished, null, null);
	}

	/**
	 * doDurationFinished is called durationFinished.
	 *
	 * @see BDamper#doDurationFinished
	 */
	public static final Action durationFinished = newAction(4, null);

	/**
	 * Invokes the durationFinished action, called after the travel time
	 * <code>drivingTimeClose</code> or <code>drivingTime</code> plus
	 * <code>feedbackDelay</code> if <code>feedbackOpen</code> /
	 * <code>feedbackClose</code> is linked.
	 */
	public void durationFinished() {
		invoke(durationFinished, null, null);
	}

	/**
	 * doOffFinished is called offFinished.
	 *
	 * @see BDamper#doOffFinished
	 */
	public static final Action offFinished = newAction(4, null);

	/**
	 * Invokes the offFinished action, called after <code>offDelay</code> has
	 * run out.
	 */
	public void offFinished() {
		invoke(offFinished, null, null);
	}

	public static final Topic statusChanged = newTopic(0, null);

	public void fireStatusChanged(BValue event) {
		fire(statusChanged, event, null);
	}

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BDamper.class);

	/*
	 * FIELDS
	 */

	/**
	 * Logger
	 */
	private final Logger log = Logger.getLogger(getClass().getSimpleName());

	/**
	 * If this flag is set to {@code true}, a feedback error has been detected and
	 * the damper has to be stopped.
	 */
	private boolean feedbackError;

	/**
	 * If this flag is set to {@code true}, a frost protection error has been
	 * detected.
	 */
	private boolean frostProtectionError;

	/**
	 * If this flag is set to {@code true}, a general error has been detected and
	 * the damper has to be stopped.
	 */
	private boolean generalError;

	/**
	 * This flag is {@code true} if the travel time has been exceeded after the
	 * last damper run started.
	 */
	private boolean drivingTimeExceeded;

	/**
	 * This flag is {@code true} while the off delay after reaching a feedback
	 * switch is running.
	 */
	private boolean offTimeScheduled;

	/**
	 * The Ticket used to check the feedback after the travel time.
	 */
	private Clock.Ticket durationTicket;

	/**
	 * The Ticket used to update the estimated position periodically.
	 */
	private Clock.Ticket positionTicket;

	/**
	 * The Ticket used for the off delay.
	 */
	private Clock.Ticket offTicket;

	/**
	 * Last damper run:
	 * <p>
	 * {@code BDamperStatus.closing} or {@code BDamperStatus.opening}
	 */
	private BDamperStatus lastDamperRun;

	/**
	 * The time in ms of the last time step.
	 */
	private long lastStepTime = 0;

	private int step;

	/**
	 * The last value set to the <code>out</code>property.
	 */
	private double position;

	/**
	 * The Ticket used to expire the override.
	 */
	Clock.Ticket overrideTimer;

	/*
	 * CONSTRUCTORS
	 */

	/**
	 * Create a BDamper function block with default property values.
	 */
	public BDamper() {
		// Publishes the initial status string as soon as the block exists.
		fireStatusChanged(BString.make(getInfoString()));
	}

	/*
	 * ACTIONS TO DO
	 */

	/**
	 * This is the handler for the emergencyOverride action.
	 * <p/>
	 * Cues an emergency type override of the actuator using the selectable
	 * switching state.
	 */
	public void doEmergencyOverride(final BBoolean param) {
		// in1 is changed in place; the ok status is what activates the emergency override.
		getIn1().setValue(param.getBoolean());
		getIn1().setStatus(BStatus.ok);
	}

	/**
	 * This is the handler for the emergencyAuto action.
	 * <p>
	 * Ends the emergency override.
	 */
	public void doEmergencyAuto() {
		// Only the status is cleared; the last value stays but is ignored while null.
		getIn1().setStatus(BStatus.nullStatus);
	}

	/**
	 * This is the handler for the override action.
	 * <p>
	 * Cues an override of the actuator using the desired switching state with an
	 * expiration of the override.
	 * <p>
	 * If the override timer runs down, the override is deleted
	 * 
	 * @param override
	 *            The override definition (value and duration are used)
	 * @see    BBooleanOverride
	 */
	public void doOverride(final BBooleanOverride override) {
		// in8 is changed in place; an ok status makes the override active in the request logic.
		final BStatusValue x = getIn8();
		final BValue value = override.get("value");
		x.setValueValue(value);
		x.setStatus(BStatus.ok);

		// Schedule timer that will expire the override
		if (overrideTimer != null) {
			// The previous expiry is cancelled, so an earlier timer cannot end this new override.
			overrideTimer.cancel();
		}

		final BRelTime duration = override.getDuration();
		// A duration of zero sets no expiry; the override then stays until auto is invoked.
		if (duration.getMillis() > 0) {
			// aktuelle Zeit plus duration setzen
			setOverrideExpiration(BAbsTime.make(Clock.millis() + duration.getMillis()));
			// Expiry runs the auto action, which clears in8 and the expiration time.
			overrideTimer = Clock.schedule(this, duration, auto, null);
		} else {
			setOverrideExpiration(BAbsTime.NULL);
		}
	}

	/**
	 * This is the handler for the auto action.
	 * <p>
	 * Ends the override.
	 */
	public void doAuto() {
		final BStatusValue x = getIn8();
		// A null status hands control back to inOpen / inClose, unless in1 is active.
		x.setStatus(BStatus.nullStatus);

		if (overrideTimer != null) {
			overrideTimer.cancel();
		}
		overrideTimer = null;
		setOverrideExpiration(BAbsTime.NULL);
	}

	/**
	 * This is the handler for the reset action.
	 * <p>
	 * Clears the feedback error and re-reads the error inputs.
	 */
	public void doReset() {
		// reset feedback error
		feedbackError = false;

		// check io ports
		generalError = !getError().getStatus().isNull() && getError().getValue();
		// A null input counts as inactive. An error input still active re-latches immediately, so
		// reset only clears errors whose cause is gone.
		frostProtectionError = !getFrostProtectionOk().getStatus().isNull() && !getFrostProtectionOk().getValue();
		doExecute();
	}

	/*
	 * ONEXECUTE
	 */
	/**
	 * Sets the outputs, the operation, damper and device status and the
	 * estimated position.
	 */

	@Override
	public void onExecute(BStatusValue output, Context context) {
		log.finest("entered onExecute()");

		BStatusNumeric out = (BStatusNumeric) output;

		// check status of point io ports
		final boolean enabled = !getEnable().getStatus().isNull() && getEnable().getValue();
		// Maintenance only shows up in the device status and does not affect the outputs.
		final boolean maintenance = !getMaintenance().getStatus().isNull() && getMaintenance().getValue();
		// Emergency override and override are active whenever their status is not null; the value
		// only gives the direction.
		final boolean emergencyOverride = !getIn1().getStatus().isNull();
		final boolean override = !getIn8().getStatus().isNull();
		final boolean unlocked = !getUnlock().getStatus().isNull() && getUnlock().getValue();
		boolean closeRequest = isCloseRequest();
		boolean openRequest = isOpenRequest();

		// Both directions requested at once: priority picks exactly one of them.
		if (closeRequest && openRequest) {
			// Es gibt zwei Eingänge!
			closeRequest = !getPriority();
			openRequest = getPriority();
		}

		final boolean manualExt = !getManualExt().getStatus().isNull() && getManualExt().getValue();

		// read Switches
		final boolean openSwitchInstalled = !getFeedbackOpen().getStatus().isNull();
		// A feedback input with null status counts as not linked. The end position then comes from
		// the last run direction plus an elapsed travel time. While the off delay runs, a reached
		// switch is ignored, so the output keeps driving until offFinished.
		final boolean closeSwitchInstalled = !getFeedbackClose().getStatus().isNull();

		// ermittle Geber, der zum Schließen benutzt wird!
		final boolean isClosed = closeSwitchInstalled ? getFeedbackClose().getValue() && !offTimeScheduled
				: lastDamperRun == BDamperStatus.closing && drivingTimeExceeded;
		// ermittle Geber, der zum Öffnen benutzt wird!
		final boolean isOpened = openSwitchInstalled ? getFeedbackOpen().getValue() && !offTimeScheduled
				: lastDamperRun == BDamperStatus.opening && drivingTimeExceeded;

		// open and closed at the same time: feedback error
		if (isClosed && isOpened) {
			// Both end positions at once latches the feedback error. It is only cleared by reset,
			// and the pending travel check is cancelled.
			feedbackError = true;
			stopFeedbackTimer();
		}

		// set outputs depending on new output
		final boolean setOpen = !getHoldOutput() && isOpened;
		final boolean setClose = !getHoldOutput() && isClosed;

		/*
		 * Operation status by priority
		 */
		if (!enabled) {

			// First branch of a fixed order: disabled, manual external, emergency override, frost
			// protection, general error, feedback error, locked, override, normal. Only the first
			// matching branch sets the outputs.
			getOutOpen().setValue(false);
			getOutClose().setValue(false);

			stopFeedbackTimer();
			setOperationStatus(BOperationStatus.disabled);

			out.setValue(0.0);
			out.setStatus(BStatus.disabled);

		} else if (manualExt) {

			// manual external requests
			openRequest = !getManualExtOpen().getStatus().isNull() && getManualExtOpen().getValue();
			// With manualExtClose null, a FALSE on manualExtOpen requests closing. With both null,
			// neither direction is requested.
			if (getManualExtClose().getStatus().isNull()) {
				closeRequest = !getManualExtOpen().getStatus().isNull() && !getManualExtOpen().getValue();
			} else {
				closeRequest = !getManualExtClose().getStatus().isNull() && getManualExtClose().getValue();
			}

			getOutClose().setValue(closeRequest && !setClose);
			// Open is only set while close is not, so these branches never drive both outputs
			// together.
			getOutOpen().setValue(!getOutClose().getValue() && openRequest && !setOpen);

			out.setStatus(BStatus.ok);

			setOperationStatus(BOperationStatus.manualExt);

		} else if (emergencyOverride) {

			getOutClose().setValue(closeRequest && !setClose);
			getOutOpen().setValue(!getOutClose().getValue() && openRequest && !setOpen);

			out.setStatus(BStatus.overridden);

			setOperationStatus(BOperationStatus.emergencyOverride);

		} else if (frostProtectionError) {

			// Frost protection ignores all requests and drives toward frostProtectionValue until
			// that end position is reached.
			getOutClose().setValue(!getFrostProtectionValue() && !setClose);
			getOutOpen().setValue(getFrostProtectionValue() && !setOpen);

			out.setStatus(BStatus.ok);

			setOperationStatus(BOperationStatus.frostProtection);

		} else if (generalError) {

			getOutClose().setValue(false);
			getOutOpen().setValue(false);

			out.setStatus(BStatus.ok);

			setOperationStatus(BOperationStatus.generalError);

		} else if (feedbackError && getFeedbackStopOnError()) {

			// Reached only when feedbackStopOnError is set. Otherwise a feedback error falls
			// through and the damper keeps operating under the later branches.
			getOutClose().setValue(false);
			getOutOpen().setValue(false);

			out.setStatus(BStatus.ok);

			setOperationStatus(BOperationStatus.feedbackError);

		} else if (!unlocked) {

			getOutClose().setValue(false);
			getOutOpen().setValue(false);

			out.setStatus(BStatus.ok);

			setOperationStatus(BOperationStatus.locked);

		} else if (override) {

			getOutClose().setValue(closeRequest && !setClose);
			getOutOpen().setValue(!getOutClose().getValue() && openRequest && !setOpen);

			out.setStatus(BStatus.overridden);

			setOperationStatus(BOperationStatus.override);

		} else {

			getOutClose().setValue(closeRequest && !setClose);
			getOutOpen().setValue(!getOutClose().getValue() && openRequest && !setOpen);

			out.setStatus(BStatus.ok);

			setOperationStatus(BOperationStatus.normal);

		}

		// Opening is checked before closing. At an already reached end, the actuator direction is
		// still shown only if indicateActuatorsInStatus is set; otherwise open or closed is shown.
		// Disabled always gives undefined, and no output with no end position gives DEFAULT.
		final BDamperStatus status = !enabled ? BDamperStatus.undefined
				: getOutOpen().getValue() && (!isOpened || getIndicateActuatorsInStatus()) ? BDamperStatus.opening
						: getOutClose().getValue() && (!isClosed || getIndicateActuatorsInStatus())
								? BDamperStatus.closing
								: isClosed ? BDamperStatus.closed
										: isOpened ? BDamperStatus.open : BDamperStatus.DEFAULT;
		// Writing this property runs changed(), which starts the travel and position timers on
		// opening or closing and stops the travel timer otherwise.
		setDamperStatus(status);

		/*
		 * DEVICE STATUS (what happens under the hoods)
		 */
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.LOCKED, !unlocked));
		// Every bit is rewritten on each run, so a flag that has gone inactive drops out. Each
		// write also runs changed(), which fires statusChanged.
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.DISABLED, !enabled));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.GENERAL_ERROR, generalError));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.FEEDBACK_ERROR, feedbackError));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.MANUAL_EXT, manualExt));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.FROST_PROTECTION, frostProtectionError));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.EMERGENCY_OVERRIDE, emergencyOverride));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.OVERRIDE, override));
		// Depends on the operation status set above, so it must stay after the branch chain.
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.NORMAL, getOperationStatus() == BOperationStatus.normal));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.MAINTENANCE, maintenance));

		// position / position estimated
		if (!enabled) {
			// Disabled or feedback error forces 0. A reached end forces 0 or 100. Otherwise the
			// estimate stepped by the position timer is kept.
			position = 0.0;
		} else if (feedbackError) {
			position = 0.0;
		} else if (isOpened) {
			position = 100.0;
		} else if (isClosed) {
			position = 0.0;
		}

		out.setValue(position);

	}

	/*
	 * SLOTS
	 */
	@Override
	public void started() throws Exception {

		super.started();

		LicenseChecker.checkHVACFeature(this);

		// read inputs
		if (!getError().getStatus().isNull() && getError().getValue()) {
			generalError = true;
		}
		if (!getFrostProtectionOk().getStatus().isNull() && !getFrostProtectionOk().getValue()) {
			frostProtectionError = true;
		}
	}

	@Override
	public void changed(final Property property, final Context context) {

		super.changed(property, context);

		// Changes before the component runs are ignored; started() reads the latched error inputs
		// instead.
		if (!isRunning()) {
			return;
		}

		// The out status, such as overridden or disabled, is mirrored onto both outputs.
		if (property.equals(out)) {
			getOutOpen().setStatus(getOut().getStatus());
			getOutClose().setStatus(getOut().getStatus());
		}

		// check for these properties
		if (property.equals(enable)) {

			LicenseChecker.checkHVACFeature(this);

			if (getEnable().getStatus().isNull() || !getEnable().getValue()) {
				stopFeedbackTimer();
			}

		} else if (property.equals(error)) {

			// This only latches the error on; a later FALSE or null leaves it set until reset.
			if (!getError().getStatus().isNull() && getError().getValue()) {
				generalError = true;
			}

		} else if (property.equals(frostProtectionOk)) {

			// Same latching as the general error: only reset clears it.
			if (!getFrostProtectionOk().getStatus().isNull() && !getFrostProtectionOk().getValue()) {
				frostProtectionError = true;
			}

		} else if (property.equals(damperStatus)) {

			final BDamperStatus status = getDamperStatus();
			// checking if damper started to open or close

			if (status == BDamperStatus.opening || status == BDamperStatus.closing) {

				// keep last state running
				lastDamperRun = status;
				// The direction is remembered for the switchless end position, and the travel
				// check and position steps restart from the current estimate.
				startFeedbackTimer();
				startPositionTimer();

			} else {

				// The position timer is not stopped here; it stops itself on its next step once
				// durationTicket is null.
				stopFeedbackTimer();

			}

		} else if (property.equals(feedbackClose)) {

			// Any change of a feedback switch restarts the travel check. Reaching the switch also
			// starts the off delay.
			startFeedbackTimer();
			final boolean closeReached = !getFeedbackClose().getStatus().isNull() && getFeedbackClose().getValue();
			if (closeReached) {
				startOffTimer();
			}

		} else if (property.equals(feedbackOpen)) {

			// status changed
			startFeedbackTimer();
			final boolean openReached = !getFeedbackOpen().getStatus().isNull() && getFeedbackOpen().getValue();
			if (openReached) {
				startOffTimer();
			}
		}

		// fire status change
		if (property.equals(deviceStatus)) {
			fireStatusChanged(BString.make(getInfoString()));
		}

		// Travel checks are meaningless in manual external operation, so any pending one is
		// cancelled after every property change.
		if (getOperationStatus() == BOperationStatus.manualExt) {
			// is invalid when manual state is reached
			stopFeedbackTimer();
		}

	}

	@Override
	public BIcon getIcon() {
		return Resources.PXC_LOGO_ICON;
	}

	/**
	 * Fires the current status when a knob is added.
	 */
	@Override
	public void knobAdded(final Knob knob, final Context context) {
		super.knobAdded(knob, context);
		// A newly linked target immediately gets the current status string.
		fireStatusChanged(BString.make(getInfoString()));
	}

	private void stopFeedbackTimer() {
		log.finer("entered stopFeedbackTimer");

		if (durationTicket != null) {
			// Set to null so that a null durationTicket means no travel check is pending, which
			// doPositionFinished relies on.
			durationTicket.cancel();
			durationTicket = null;
		}

	}

	/**
	 * This is the handler for the durationFinished action.
	 * <p/>
	 * The handler is used by <code>durationTicket</code> to check whether the
	 * feedback signal of the reached end position is set.
	 */
	public void doDurationFinished() {
		// nothing to check in manual external operation
		if (getOperationStatus() == BOperationStatus.manualExt) {
			// Returns without marking the travel time as elapsed, so no switchless end position is
			// derived in manual operation.
			return;
		}

		// Lets onExecute derive the end position from the last run direction when no switch is
		// linked.
		drivingTimeExceeded = true;

		// read actuator switches
		final boolean openSwitchInstalled = !getFeedbackOpen().getStatus().isNull();
		final boolean closeSwitchInstalled = !getFeedbackClose().getStatus().isNull();

		final BDamperStatus status = getDamperStatus();
		if (status == BDamperStatus.opening) {

			// travel time ran off without feedbackOpen
			// --> Fehler
			if (openSwitchInstalled) {
				// Switch linked but not reached after travel time plus feedbackDelay: latches a
				// feedback error.
				if (!getFeedbackOpen().getValue()) {
					feedbackError = true;
				}
			}

		} else if (status == BDamperStatus.closing) {

			// timer ran off
			if (closeSwitchInstalled) {
				if (!getFeedbackClose().getValue()) {
					feedbackError = true;
				}
			}
		}

		doExecute();
	}

	/**
	 * Schedules <code>durationFinished</code> after the remaining travel time
	 * (<code>drivingTime</code> or <code>drivingTimeClose</code>), plus
	 * <code>feedbackDelay</code> if the feedback switch of the running
	 * direction is linked.
	 */
	private void startFeedbackTimer() {
		log.finer("entered startFeedbackTimer");

		stopFeedbackTimer();

		// Cleared on every restart, so that without a switch an end position is not assumed until
		// this new travel time has run out.
		drivingTimeExceeded = false;

		// read actuator switches
		final boolean openSwitchInstalled = !getFeedbackOpen().getStatus().isNull();
		final boolean closeSwitchInstalled = !getFeedbackClose().getStatus().isNull();

		final long dtOpen = getDrivingTime().getMillis();
		long dtClose = getDrivingTimeClose().getMillis();
		// check case dtClose == 0 -> dt = dtOpen
		dtClose = dtClose > 0 ? dtClose : dtOpen;
		final double pos = getOut().getValue();

		final BDamperStatus status = getDamperStatus();
		// Remaining travel time, scaled by the current estimate in out. For example, with
		// drivingTime 60 s and out at 25 %, opening gives 60000 * 0.75 = 45000 ms. Closing with
		// drivingTimeClose 0 gives 60000 * 25 / 100 = 15000 ms. Any other status uses the full
		// drivingTime.
		final double result = status == BDamperStatus.opening ? dtOpen * ((100 - pos) / 100)
				: status == BDamperStatus.closing ? dtClose * pos / 100 : dtOpen;

		long feedbackTime;
		if ((openSwitchInstalled && status == BDamperStatus.opening)
				|| (closeSwitchInstalled && status == BDamperStatus.closing)) {

			// feedbackDelay is only added when the switch of the running direction is linked,
			// giving the switch time to respond before it is checked.
			feedbackTime = (long) result + getFeedbackDelay().getMillis();

		} else {
			feedbackTime = (long) result;
		}

		// A remaining time of zero, as when opening from 100 %, schedules nothing.
		// durationFinished then never fires for this run, and the position timer stops after its
		// first step because durationTicket stays null.
		if (feedbackTime > 0) {
			durationTicket = Clock.schedule(this, BRelTime.make(feedbackTime), durationFinished, null);
		}
	}

	private boolean isCloseRequest() {
		// for scenes with an "emergency" input signal
		if (!getIn1().getStatus().isNull()) {
			return !getIn1().getValue();
		}
		if (!getIn8().getStatus().isNull()) {
			return !getIn8().getValue();
		}
		// With inClose null, a FALSE on inOpen counts as a close request. With both null, nothing
		// is requested.
		if (getInClose().getStatus().isNull()) {
			return !getInOpen().getStatus().isNull() && !getInOpen().getValue();
		}
		return !getInClose().getStatus().isNull() && getInClose().getValue();
	}

	private boolean isOpenRequest() {
		// for scenes with an "emergency" input signal
		if (!getIn1().getStatus().isNull()) {
			return getIn1().getValue();
		}
		if (!getIn8().getStatus().isNull()) {
			return getIn8().getValue();
		}
		return !getInOpen().getStatus().isNull() && getInOpen().getValue();
	}

	/**
	 * This is the handler for the positionFinished action. It is called by
	 * <code>positionTicket</code> and moves the estimated position by the
	 * elapsed share of the travel time.
	 * <p/>
	 * This method calls <code>doExecute()</code> to trigger the execution of the
	 * functional block application.
	 */
	public void doPositionFinished() {
		log.finest("entered run()");

		// elapsed time since the last step
		final long current = Clock.ticks();
		// Both values come from Clock.ticks(), so the difference is the milliseconds since the
		// previous step.
		final long elapsed = current - lastStepTime;

		final long dtOpen = getDrivingTime().getMillis();
		long dtClose = getDrivingTimeClose().getMillis();
		// check for case dtClose == 0, then dtClose = dtOpen
		dtClose = dtClose > 0 ? dtClose : dtOpen;
		final BDamperStatus status = getDamperStatus();
		final long dt = status == BDamperStatus.opening ? dtOpen : dtClose;

		// Share of the full travel in percent. For example, 1000 ms elapsed with a 60000 ms travel
		// time gives about 1.67 %.
		final double absolute = ((double) elapsed / dt) * 100;
		log.finest("absolute value: " + absolute);
		// Updated before the position is applied, so the next step measures from this one.
		lastStepTime = current;

		// keep the position if not running
		double newPosition = getOut().getValue();
		// With neither opening nor closing, the position is kept unchanged.
		if (status == BDamperStatus.opening) {
			newPosition = getOut().getValue() + absolute;
		} else if (status == BDamperStatus.closing) {
			newPosition = getOut().getValue() - absolute;
		}

		// check out of range
		if (newPosition < 0.0) {
			// The estimate is clamped to 0 ... 100 %, and stepping ends at either limit.
			newPosition = 0.0;
			stopPositionTimer();
		} else if (newPosition > 100.0) {
			newPosition = 100.0;
			stopPositionTimer();
		}

		// update value
		position = newPosition;

		// Once the travel check has fired or been cancelled, this is the last step.
		if (durationTicket == null) {
			stopPositionTimer();
		}

		// onExecute writes the stepped position to out.
		doExecute();

	}

	private void startPositionTimer() {
		stopPositionTimer();
		// One step per second. lastStepTime is taken afterwards, so the first step measures about
		// one period.
		positionTicket = Clock.schedulePeriodically(this, BRelTime.make(1000L), positionFinished, null);
		lastStepTime = Clock.ticks();
		log.finest("run timer scheduled");
	}

	private void stopPositionTimer() {
		if (positionTicket != null) {
			positionTicket.cancel();
			positionTicket = null;
			log.finest("run timer stopped");
		}
	}

	private void stopOffTimer() {
		log.finer("entered stopOffTimer");

		if (offTicket != null) {
			offTicket.cancel();
			offTicket = null;
		}

		// Cleared so a reached switch counts as the end position at once.
		offTimeScheduled = false;
	}

	/**
	 * This is the handler for the offFinished action.
	 * <p/>
	 * This handler is used by <code>offTicket</code>.
	 */
	public void doOffFinished() {
		// The reached switch now counts as the end position, so this execution switches the output
		// off unless holdOutput is set.
		offTimeScheduled = false;
		doExecute();
	}

	/**
	 * Starts the off delay after a feedback switch has been reached, unless
	 * <code>offDelay</code> is zero.
	 */
	private void startOffTimer() {

		log.finer("entered stopOffTimer");

		stopOffTimer();

		// With no off delay, nothing masks the switch and the output stops immediately.
		if (getOffDelay().getMillis() == 0) {
			return;
		}

		// Set before scheduling, so the next execution already ignores the reached switch.
		offTimeScheduled = true;
		offTicket = Clock.schedule(this, getOffDelay(), offFinished, null);
	}

	/*
	 * Returns the device status bits in hex, followed by the separator and "null".
	 */
	private String getInfoString() {
		// Hex of the device status bits; for example, bits 4097 give "1001;null".
		final String separator = ";"; // currently the separator character is
										// not configurable
		// create info string
		return Integer.toHexString(getDeviceStatus().getBits()) + separator + "null";
	}

}
