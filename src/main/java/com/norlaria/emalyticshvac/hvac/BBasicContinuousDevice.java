/*
 * Runs a numeric device's output logic with lock handling on top of the base class's precedence
 * checks. computeOutputs from the parent runs first, and its result says whether a higher-priority
 * condition already wrote the output. Only when none did does the unlock input decide: the device
 * is either marked locked, or the parent's onExecute runs and the mode becomes override or normal
 * from the OVERRIDE bit. processActivate and the LOCKED and NORMAL bit updates then run on every
 * call, whichever branch was taken.
 */
package com.norlaria.emalyticshvac.hvac;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Implementation of a feedback/maintenance/error input and an override
 */
@NiagaraType
public class BBasicContinuousDevice extends BContinuousDevice
{
	@Override
	public Type getType()
	{
		return TYPE;
	}

	/**
	 * Static Niagara-Type definition.
	 */
	public static final Type TYPE = Sys.loadType(BBasicContinuousDevice.class);
	
	/**
	 * Per-instance logger named after the runtime class's simple name, so each subclass logs under
	 * its own name.
	 */
	private final Logger log = Logger.getLogger(this.getClass().getSimpleName());

	/**
	 * Constructor
	 */
	public BBasicContinuousDevice() {
            // hide the slots that the basic variant does not use
            setFlags(feedback, getFlags(feedback) | 4);
            // OR-ing keeps every flag the slot already has and only adds bit 4.
            setFlags(feedbackTime, getFlags(feedbackTime) | 4);
            setFlags(feedbackBool, getFlags(feedbackBool) | 4);
            setFlags(frostProtectionOk, getFlags(frostProtectionOk) | 4);
            setFlags(frostProtectionValue, getFlags(frostProtectionValue) | 4);
            setFlags(feedbackDelta, getFlags(feedbackDelta) | 4);
            setFlags(frequencyConverterOk, getFlags(frequencyConverterOk) | 4);
            setFlags(ackFcError, getFlags(ackFcError) | 4);
            setFlags(inActivate, getFlags(inActivate) | 4);
            setFlags(outActivate, getFlags(outActivate) | 4);
            setFlags(activateThreshold, getFlags(activateThreshold) | 4);
            setFlags(activateOverride, getFlags(activateOverride) | 4);
            setFlags(activateAuto, getFlags(activateAuto) | 4);
            setFlags(holdValueOnInactive, getFlags(holdValueOnInactive) | 4);
            setFlags(activateOverrideHandling, getFlags(activateOverrideHandling) | 4);
            setFlags(activateExpiration, getFlags(activateExpiration) | 4);
            setFlags(outActivateOverride, getFlags(outActivateOverride) | 4);
            setFlags(overrideExpiration, getFlags(overrideExpiration) | 4);
            setFlags(feedbackStopOnError, getFlags(feedbackStopOnError) | 4);

	}

	@Override
	public void onExecute(BStatusValue out, Context cx)
	{
		log.finest("entered onExecute()");
		boolean valueWasSet;

		BStatusNumeric value = (BStatusNumeric) out;
		// True means a condition checked in computeOutputs has already written the output and
		// operation status, so the lock and normal handling below must not overwrite them.
		valueWasSet = super.computeOutputs(value, cx);

		// A null unlock status counts as locked, the same as an explicit false.
		boolean unlocked = !getUnlock().getStatus().isNull() && getUnlock().getValue();

		if(!valueWasSet)
		{
			if(!unlocked)
			{
				setOperationStatus(BOperationStatus.locked);
				log.fine("locked active");
			}
			else
			{
				// The OVERRIDE bit read next is the one left in deviceStatus by the computeOutputs
				// call above.
				super.onExecute(value, cx);
				
				// override active
				if(getDeviceStatus().getBit(BDeviceStatus.OVERRIDE))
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
		// Runs whether the output came from computeOutputs, from the normal path, or was left
		// untouched because the device is locked.
		super.processActivate(value);

		// locked and executable bits
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.LOCKED, !unlocked));
		// NORMAL follows whatever operation status ended up set in this call. A mode chosen by
		// computeOutputs, such as disabled, therefore clears it.
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.NORMAL, getOperationStatus() == BOperationStatus.normal));

		// The guard keeps the status string from being built when FINE logging is off.
		if(log.isLoggable(Level.FINE))
		{
			log.fine("opState: " + getDeviceStatus().toString(cx));
		}

	}
}
