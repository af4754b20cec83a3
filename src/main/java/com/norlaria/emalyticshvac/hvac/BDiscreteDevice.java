/*
 * Provides a boolean writable point for a switched device, which forces its output when fault or
 * manual conditions are present. computeOutputs checks these conditions in a fixed order:
 * disabled, external manual, emergency override on in1, frost protection, feedback error (when
 * feedbackStopOnError is set), then general error. It returns false when none applies, so
 * subclasses can run the normal writable logic. The error conditions live in plain fields.
 * checkErrorInputs sets them at start and whenever the error, manual or frost inputs change, and
 * the general and frost errors stay latched until doReset. Every property change also runs
 * checkFeedback. It schedules the feedbackFinished action while out and feedback disagree, and
 * that action latches a feedback error if they still differ when the timer expires. Changes to
 * deviceStatus or feedback are published on the statusChanged topic as a short info string.
 */
package com.norlaria.emalyticshvac.hvac;

import com.norlaria.common.LicenseChecker;
import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BBooleanWritable;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Base class for switched devices with enable, unlock, error, frost protection, external manual
 * and feedback monitoring inputs.
 */
@NiagaraType
@NiagaraProperties
({
	// Each annotation has a hand-written getter, setter and newProperty slot further down with the
	// same default and flags. Keep both places in step when editing.
	@NiagaraProperty(
		name = "faultCause",
		type = "String",
		defaultValue = "\"\"",
		flags = 257
	),
	@NiagaraProperty(
		name = "operationStatus",
		type = "BOperationStatus",
		defaultValue = "BOperationStatus.DEFAULT",
		flags = 265
	),
	@NiagaraProperty(
		name = "deviceStatus",
		type = "BDeviceStatus",
		defaultValue = "BDeviceStatus.DEFAULT",
		flags = 257
	),
	@NiagaraProperty(
		name = "enable",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(true)"
	),
	@NiagaraProperty(
		name = "unlock",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(true)"
	),
	@NiagaraProperty(
		name = "error",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
	),
	@NiagaraProperty(
		name = "maintenance",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
	),
	@NiagaraProperty(
		name = "feedback",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
		facets =
		{
			@Facet(
				name = "BFacets.TRUE_TEXT",
				value = "\"On\""
			),
			@Facet(
				name = "BFacets.FALSE_TEXT",
				value = "\"Off\""
			)
		}
	),
        @NiagaraProperty(
                name = "feedbackTime",
                type = "BRelTime",
                defaultValue = "BRelTime.makeMinutes(5)"
        ),
        @NiagaraProperty(
                name = "feedbackStopOnError",
                type = "boolean",
                defaultValue = "true"
        ),
	@NiagaraProperty(
		name = "frostProtectionOk",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
	),
	@NiagaraProperty(
		name = "frostProtectionValue",
		type = "boolean",
		defaultValue = "false",
		facets =
		{
			@Facet(
				name = "BFacets.TRUE_TEXT",
				value = "\"On\""
			),
			@Facet(
				name = "BFacets.FALSE_TEXT",
				value = "\"Off\""
			)
		}
	),
	@NiagaraProperty(
		name = "manualExt",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
	),
	@NiagaraProperty(
		name = "manualValueExt",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
		facets =
		{
			@Facet(
				name = "BFacets.TRUE_TEXT",
				value = "\"On\""
			),
			@Facet(
				name = "BFacets.FALSE_TEXT",
				value = "\"Off\""
			)
		}
	)
})
@NiagaraActions
({
	// Both actions are carried out by the doReset and doFeedbackFinished methods below.
	// feedbackFinished is the action that startFeedbackTimer schedules on the clock.
	@NiagaraAction(
		name = "reset",
		flags = 272
	)
	,
	@NiagaraAction(
		name = "feedbackFinished",
		flags = 4
	)
})
@NiagaraTopic(
	name = "statusChanged"
)
public abstract class BDiscreteDevice extends BBooleanWritable
{
	// ================================================================================
	// Property "faultCause"
	// ================================================================================
	/**
	 * Slot for the <code>faultCause</code> property.
	 * @see #getFaultCause
	 * @see #setFaultCause
	 */
	public String getFaultCause() { return getString(faultCause); }

	/**
	 * Setter for the <code>faultCause</code> property.
	 * @see #getFaultCause
	 */
	public void setFaultCause(final String v) { setString(faultCause, v, null); }

	public static final Property faultCause = newProperty(257, "", null);

	// ================================================================================
	// Property "operationStatus"
	// ================================================================================
	/**
	 * Slot for the <code>operationStatus</code> property.
	 * @see #getOperationStatus
	 * @see #setOperationStatus
	 */
	public BOperationStatus getOperationStatus() { return (BOperationStatus)get(operationStatus); }

	/**
	 * Setter for the <code>operationStatus</code> property.
	 * @see #getOperationStatus
	 */
	public void setOperationStatus(final BOperationStatus v) { set(operationStatus, v, null); }

	// Written by computeOutputs when a condition applies, and otherwise by the subclasses'
	// onExecute.
	public static final Property operationStatus = newProperty(265, BOperationStatus.DEFAULT, null);

	// ================================================================================
	// Property "deviceStatus"
	// ================================================================================
	/**
	 * Slot for the <code>deviceStatus</code> property.
	 * @see #getDeviceStatus
	 * @see #setDeviceStatus
	 */
	public BDeviceStatus getDeviceStatus() { return (BDeviceStatus)get(deviceStatus); }

	/**
	 * Setter for the <code>deviceStatus</code> property.
	 * @see #getDeviceStatus
	 */
	public void setDeviceStatus(final BDeviceStatus v) { set(deviceStatus, v, null); }

	// A bit set rebuilt by computeOutputs and by subclasses. Any change to it fires statusChanged
	// through changed().
	public static final Property deviceStatus = newProperty(257, BDeviceStatus.DEFAULT, null);

	// ================================================================================
	// Property "enable"
	// ================================================================================
	/**
	 * Slot for the <code>enable</code> property.
	 * @see #getEnable
	 * @see #setEnable
	 */
	public BStatusBoolean getEnable() { return (BStatusBoolean)get(enable); }

	/**
	 * Setter for the <code>enable</code> property.
	 * @see #getEnable
	 */
	public void setEnable(final BStatusBoolean v) { set(enable, v, null); }

	// Defaults to true with an ok status. A null status counts as disabled in computeOutputs.
	public static final Property enable = newProperty(0, new BStatusBoolean(true), null);

	// ================================================================================
	// Property "unlock"
	// ================================================================================
	/**
	 * Slot for the <code>unlock</code> property.
	 * @see #getUnlock
	 * @see #setUnlock
	 */
	public BStatusBoolean getUnlock() { return (BStatusBoolean)get(unlock); }

	/**
	 * Setter for the <code>unlock</code> property.
	 * @see #getUnlock
	 */
	public void setUnlock(final BStatusBoolean v) { set(unlock, v, null); }

	// Not read here. The subclasses treat a null status or a false value as locked.
	public static final Property unlock = newProperty(0, new BStatusBoolean(true), null);

	// ================================================================================
	// Property "error"
	// ================================================================================
	/**
	 * Slot for the <code>error</code> property.
	 * @see #getError
	 * @see #setError
	 */
	public BStatusBoolean getError() { return (BStatusBoolean)get(error); }

	/**
	 * Setter for the <code>error</code> property.
	 * @see #getError
	 */
	public void setError(final BStatusBoolean v) { set(error, v, null); }

	// The null default means no general error. A non-null true latches generalError in
	// checkErrorInputs.
	public static final Property error = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	// ================================================================================
	// Property "maintenance"
	// ================================================================================
	/**
	 * Slot for the <code>maintenance</code> property.
	 * @see #getMaintenance
	 * @see #setMaintenance
	 */
	public BStatusBoolean getMaintenance() { return (BStatusBoolean)get(maintenance); }

	/**
	 * Setter for the <code>maintenance</code> property.
	 * @see #getMaintenance
	 */
	public void setMaintenance(final BStatusBoolean v) { set(maintenance, v, null); }

	// Only mirrored into the MAINTENANCE bit; it never changes the output.
	public static final Property maintenance = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	// ================================================================================
	// Property "feedback"
	// ================================================================================
	/**
	 * Slot for the <code>feedback</code> property.
	 * @see #getFeedback
	 * @see #setFeedback
	 */
	public BStatusBoolean getFeedback() { return (BStatusBoolean)get(feedback); }

	/**
	 * Setter for the <code>feedback</code> property.
	 * @see #getFeedback
	 */
	public void setFeedback(final BStatusBoolean v) { set(feedback, v, null); }

	// The null default keeps feedback monitoring off, since checkFeedback stops the timer whenever
	// this status is null.
	public static final Property feedback = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), 
                BFacets.make(BFacets.make("trueText", "On"), BFacets.make("falseText", "Off")));

	// ================================================================================
	// Property "feedbackTime"
	// ================================================================================
	/**
	 * Slot for the <code>feedbackTime</code> property.
	 * @see #getFeedbackTime
	 * @see #setFeedbackTime
	 */
	public BRelTime getFeedbackTime() { return (BRelTime)get(feedbackTime); }

	/**
	 * Setter for the <code>feedbackTime</code> property.
	 * @see #getFeedbackTime
	 */
	public void setFeedbackTime(final BRelTime v) { set(feedbackTime, v, null); }

	// The time out and feedback may disagree before a feedback error latches. Zero or a negative
	// time disables the timer.
	public static final Property feedbackTime = newProperty(0, BRelTime.makeMinutes(5), null);

        public boolean getFeedbackStopOnError() { return getBoolean(feedbackStopOnError); }

	public void setFeedbackStopOnError(final boolean v) { setBoolean(feedbackStopOnError, v, null); }

	// When false, a latched feedback error only sets the FEEDBACK_ERROR bit, and computeOutputs
	// moves on to the general error check.
	public static final Property feedbackStopOnError = newProperty(0, true, null);

	// ================================================================================
	// Property "frostProtectionOk"
	// ================================================================================
	/**
	 * Slot for the <code>frostProtectionOk</code> property.
	 * @see #getFrostProtectionOk
	 * @see #setFrostProtectionOk
	 */
	public BStatusBoolean getFrostProtectionOk() { return (BStatusBoolean)get(frostProtectionOk); }

	/**
	 * Setter for the <code>frostProtectionOk</code> property.
	 * @see #getFrostProtectionOk
	 */
	public void setFrostProtectionOk(final BStatusBoolean v) { set(frostProtectionOk, v, null); }

	// A non-null false latches frostProtectionError. A null status counts as ok.
	public static final Property frostProtectionOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	// ================================================================================
	// Property "frostProtectionValue"
	// ================================================================================
	/**
	 * Slot for the <code>frostProtectionValue</code> property.
	 * @see #getFrostProtectionValue
	 * @see #setFrostProtectionValue
	 */
	public boolean getFrostProtectionValue() { return getBoolean(frostProtectionValue); }

	/**
	 * Setter for the <code>frostProtectionValue</code> property.
	 * @see #getFrostProtectionValue
	 */
	public void setFrostProtectionValue(final boolean v) { setBoolean(frostProtectionValue, v, null); }

	// The output value forced while frost protection is active.
	public static final Property frostProtectionValue = newProperty(0, false, 
                BFacets.make(BFacets.make("trueText", "On"), BFacets.make("falseText", "Off")));

	// ================================================================================
	// Property "manualExt"
	// ================================================================================
	/**
	 * Slot for the <code>manualExt</code> property.
	 * @see #getManualExt
	 * @see #setManualExt
	 */
	public BStatusBoolean getManualExt() { return (BStatusBoolean)get(manualExt); }

	/**
	 * Setter for the <code>manualExt</code> property.
	 * @see #getManualExt
	 */
	public void setManualExt(final BStatusBoolean v) { set(manualExt, v, null); }

	// A non-null true selects external manual mode. Unlike the general and frost errors, it is
	// re-read on every check and not latched.
	public static final Property manualExt = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

	// ================================================================================
	// Property "manualValueExt"
	// ================================================================================
	/**
	 * Slot for the <code>manualValueExt</code> property.
	 * @see #getManualValueExt
	 * @see #setManualValueExt
	 */
	public BStatusBoolean getManualValueExt() { return (BStatusBoolean)get(manualValueExt); }

	/**
	 * Setter for the <code>manualValueExt</code> property.
	 * @see #getManualValueExt
	 */
	public void setManualValueExt(final BStatusBoolean v) { set(manualValueExt, v, null); }

	// Both the value and the status are copied to out while external manual mode is active.
	public static final Property manualValueExt = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), 
                BFacets.make(BFacets.make("trueText", "On"), BFacets.make("falseText", "Off")));

	// ================================================================================
	// Action "reset"
	// ================================================================================
	/**
	 * Slot for the <code>reset</code> action.
	 * @see #reset()
	 */
	public void reset() { invoke(reset, null, null); }

	public static final Action reset = newAction(272, null);

	// ================================================================================
	// Action "feedbackFinished"
	// ================================================================================
	/**
	 * Slot for the <code>feedbackFinished</code> action.
	 * @see #feedbackFinished()
	 */
	public void feedbackFinished() { invoke(feedbackFinished, null, null); }

	public static final Action feedbackFinished = newAction(4, null);

	// ================================================================================
	// Event "statusChanged"
	// ================================================================================
	/**
	 * Slot for the <code>statusChanged</code> event.
	 */
	public void fireStatusChanged(final BValue event) { fire(statusChanged, event, null); }

	// The payload is the string from getInfoString.
	public static final Topic statusChanged = newTopic(0, null);

	@Override
	public Type getType()
	{
		return TYPE;
	}

	/**
	 * Static Niagara-Type definition.
	 */
	public static final Type TYPE = Sys.loadType(BDiscreteDevice.class);

	/**
	 * class-local logger object
	 */
	private static final Logger LOG = Logger.getLogger(BDiscreteDevice.class.getName());

	// Latched by doFeedbackFinished and cleared only in doReset. Because this is a plain field and
	// not a slot, it starts false after a restart.
	private boolean feedbackError;

	// Set true by checkErrorInputs and cleared only when doReset re-reads the input.
	private boolean frostProtectionError;

	// Recomputed from manualExt on every checkErrorInputs call.
	private boolean manualExtError;

	// Latched like frostProtectionError: checkErrorInputs only sets it, and doReset may clear it.
	private boolean generalError;

	// Non-null while a timer is pending, or after it has fired until stopFeedbackTimer runs.
	// startFeedbackTimer uses it to avoid scheduling twice.
	private Clock.Ticket feedbackTicket;

        
	// These component facets are also returned by getSlotFacets for frostProtectionValue,
	// manualValueExt and feedback, so all four show On and Off.
	public BDiscreteDevice()
	{
            setFacets(BFacets.make(
                    BFacets.make(BFacets.make("trueText", "On")), 
                    BFacets.make(BFacets.make("falseText", "Off"))
            ));
	}

	// === Component implementation =========================================================================================

	/**
	 * Clears the feedback error, re-reads the general error and frost protection inputs
	 * and executes the parent component again.
	 */
	public void doReset()
	{
		LOG.finer("do reset");
		// After the timer has fired, feedbackTicket still holds the spent ticket. Stopping it here
		// clears the field so a later mismatch can schedule a new timer.
		if(feedbackError)
		{
			stopFeedbackTimer();
			feedbackError = false;
		}
		// Unlike checkErrorInputs, this can clear the flag. A false or null error input ends the
		// general error.
		generalError = !getError().getStatus().isNull() ? getError().getValue() : false;
		// The frost error stays only if frostProtectionOk is non-null and false.
		frostProtectionError = !getFrostProtectionOk().getStatus().isNull() ? !getFrostProtectionOk().getValue() : false;

		// Recomputes this component's own output so the cleared errors take effect at once.
		doExecute();
	}

	@Override
	public void started() throws Exception
	{
		// The parent starts first. The latched errors are then read from the current inputs, so
		// the first execution after start already sees them.
		super.started();
		LicenseChecker.checkHVACFeature(this);
		checkErrorInputs();
	}

	@Override
	public void changed(Property property, Context cx)
	{
		// Changes made before start, such as while loading, are ignored; started() reads the
		// inputs itself.
		if(!isRunning())
		{
			return;
		}

		if(LOG.isLoggable(Level.FINE)) // avoid string concats when FINE is off
		{
			LOG.fine("changed: " + property.getName());
		}
		// Only one of these branches runs per change. The checkFeedback call after them runs on
		// every change, including changes to out.
		if(property == enable)
		{
			LicenseChecker.checkHVACFeature(this);
		}
		else if(property == deviceStatus || property == feedback)
		{
			// Subscribers linked to statusChanged receive the new device bits and feedback state.
			fireStatusChanged(BString.make(getInfoString()));
		}
		else if(property == error || property == manualExt || property == frostProtectionOk)
		{
			checkErrorInputs();
		}
		checkFeedback();
	}

	@Override
	public void stopped() throws Exception
	{
	}

	@Override
	public void knobAdded(Knob knob, Context context)
	{
		super.knobAdded(knob, context);
		// A newly linked statusChanged subscriber gets the current info string at once instead of
		// waiting for the next change.
		if(knob.getSourceSlotName().equals("statusChanged"))
		{
			fireStatusChanged(BString.make(getInfoString()));
		}
	}

	// Applies the first matching condition in priority order and returns true if it wrote out. For
	// example, when enabled with no manual or emergency input but frostProtectionError latched,
	// out becomes frostProtectionValue with frostProtectionOk's status, and the result is true. In
	// every case the status bits are refreshed afterwards.
	public boolean computeOutputs(BStatusBoolean out, Context cx)
	{
		LOG.finest("entered computeOutputs()");

		boolean enabled = !getEnable().getStatus().isNull() && getEnable().getValue();
		boolean maintenance = !getMaintenance().getStatus().isNull() ? getMaintenance().getValue() : false;
		// A non-null in8 only sets the OVERRIDE bit. A non-null in1 selects emergency mode.
		boolean overridden = !getIn8().getStatus().isNull();
		boolean emergencyOverridden = !getIn1().getStatus().isNull();
		
		boolean valueWasSet = true;
		if(!enabled)
		{
			out.setValue(false);
			out.setStatus(BStatus.disabled);
			setOperationStatus(BOperationStatus.disabled);
			LOG.fine("Component is disabled");
		}
		else if(manualExtError)
		{
			out.setValue(getManualValueExt().getValue());
			out.setStatus(getManualValueExt().getStatus());
			setOperationStatus(BOperationStatus.manualExt);
			LOG.fine("Manual extern active");

		}
		else if(emergencyOverridden)
		{
			// Emergency mode lets the writable's own priority evaluation produce the output, where
			// in1 is the highest input.
			super.onExecute(out, cx);
			setOperationStatus(BOperationStatus.emergencyOverride);
		}
		else if(frostProtectionError)
		{
			out.setValue(getFrostProtectionValue());
			out.setStatus(getFrostProtectionOk().getStatus());
			setOperationStatus(BOperationStatus.frostProtection);
			LOG.fine("Frost protection active");

		}
		else if(feedbackError && getFeedbackStopOnError())
		{
			out.setValue(false);
			// The output is forced off with the default ok status.
			out.setStatus(BStatus.DEFAULT);
			setOperationStatus(BOperationStatus.feedbackError);
			LOG.fine("Feedback error active");
		}
		else if(generalError)
		{
			// Only the value is forced off; out keeps the status it already had.
			out.setValue(false);
			setOperationStatus(BOperationStatus.generalError);
			LOG.fine("General error active");

		}
		else
		{
			// No condition applies, so the caller must compute the output itself.
			valueWasSet = false;
		}
		
		// mirror the active conditions into the device status bits
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.DISABLED, !enabled));
		// Each set starts from the bits as they are now, so the updates accumulate into one final
		// bit set.
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.FROST_PROTECTION, frostProtectionError));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.FEEDBACK_ERROR, feedbackError));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.MANUAL_EXT, manualExtError));
		
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.GENERAL_ERROR, generalError));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.EMERGENCY_OVERRIDE, emergencyOverridden));
		// OVERRIDE is set from in8 even when another condition decided the output.
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.OVERRIDE, overridden));
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.MAINTENANCE, maintenance));

		if(LOG.isLoggable(Level.FINE))
		{
			LOG.fine("device state: " + getDeviceStatus().toString(cx));
		}
		return valueWasSet;
	}

	// === BObject implementation =================================================================

	@Override
	public BIcon getIcon()
	{
		return Resources.PXC_LOGO_ICON;
	}

	@Override
	public BFacets getSlotFacets(Slot slot)
	{
		// These three slots use the On and Off facets set in the constructor instead of their
		// declared ones.
		if(slot.equals(frostProtectionValue)
			|| slot.equals(manualValueExt)
			 || slot.equals(feedback))
		{
			return this.getFacets();
		}
		return super.getSlotFacets(slot);
	}

	// === Action implementation ==================================================================

	/**
	 * This method is called when the feedback timer expires.
	 * 
	 * It should not be possible to call this method directly from Niagara UI
	 */
	public void doFeedbackFinished()
	{
		// The comparison runs when the timer expires. If out and feedback agree by then, no error
		// is latched.
		if(getOut().getValue() != getFeedback().getValue())
		{
			feedbackError = true;
			// Re-executing lets computeOutputs apply the feedback error right away.
			doExecute();
		}
	}

	// === Private methods ========================================================================

	private void checkErrorInputs()
	{
		// Only sets the flag. A later false on the error input does not clear it; doReset does.
		if(!getError().getStatus().isNull() ? getError().getValue() : false)
		{
			generalError = true;
		}
		manualExtError = !getManualExt().getStatus().isNull() ? getManualExt().getValue() : false;

		// Latched in the same way as the general error: only a non-null false sets it, and only
		// doReset clears it.
		if(!getFrostProtectionOk().getStatus().isNull() ? !getFrostProtectionOk().getValue() : false)
		{
			frostProtectionError = true;
		}
	}

	private void checkFeedback()
	{
		if(LOG.isLoggable(Level.FINEST))
		{
			LOG.finest("checkFeedback: " + getFeedback() + "  " + getOut());
		}

		// Monitoring pauses while external manual mode is on, or while either out or feedback has
		// a null status.
		if((!getManualExt().getStatus().isNull() ? getManualExt().getValue() : false) || getOut().getStatus().isNull() || getFeedback().getStatus().isNull())
		{
			stopFeedbackTimer();
			return;
		}
		// A mismatch starts the timer and agreement cancels it. A mismatch that clears before
		// expiry therefore never latches an error.
		if(getOut().getValue() != getFeedback().getValue())
		{
			startFeedbackTimer();
		}
		else
		{
			stopFeedbackTimer();
		}
	}

	private void startFeedbackTimer()
	{
		if(feedbackTicket != null) { return; }
		// A zero or negative feedbackTime turns monitoring off.
		if(getFeedbackTime().getMillis() <= 0) { return; }

                // The clock invokes the feedbackFinished action on this component once, after
                // feedbackTime.
                feedbackTicket = Clock.schedule(this, getFeedbackTime(), feedbackFinished, null);
                
		LOG.finest("feedback timer scheduled");
	}

	private void stopFeedbackTimer()
	{
		if(feedbackTicket != null)
		{
			feedbackTicket.cancel();
			feedbackTicket = null;
		}
		// Logged even when no timer was pending.
		LOG.finest("feedback timer stopped");
	}

	// Hex device bits, then the feedback value and its status bits, separated by semicolons. For
	// example, bits 18 with feedback true and ok give "12;true;0", and a null feedback gives
	// "12;null".
	private String getInfoString()
	{
		final String separator = ";";
		StringBuilder sb = new StringBuilder();
		sb.append(Integer.toHexString(getDeviceStatus().getBits())).append(separator);
		if(!getFeedback().getStatus().isNull())
		{
			sb.append(getFeedback().getValue());
			sb.append(separator);
			sb.append(getFeedback().getStatus().getBits());
		}
		else
		{
			sb.append("null");
		}
		return sb.toString();
	}

}
