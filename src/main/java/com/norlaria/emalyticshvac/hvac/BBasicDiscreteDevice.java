package com.norlaria.emalyticshvac.hvac;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This implementation can be used without inputs. It only controls the outputs and handles the feedback.
 * If no feedbackTime is configured, no monitoring of the feedback takes place.
 */
@NiagaraType
public class BBasicDiscreteDevice extends BDiscreteDevice
{

	@Override
	public Type getType()
	{
		return TYPE;
	}

	/**
	 * Static Niagara-Type definition.
	 */
	public static final Type TYPE = Sys.loadType(BBasicDiscreteDevice.class);

	private final Logger log = Logger.getLogger(this.getClass().getSimpleName());

	/**
	 * Flags are OR-ed in, so any flags already on these slots are kept.
	 */
	public BBasicDiscreteDevice()
	{
            // hide the slots that the basic variant does not use
            setFlags(feedback, getFlags(feedback) | 4);
            setFlags(feedbackTime, getFlags(feedbackTime) | 4);
            setFlags(frostProtectionOk, getFlags(frostProtectionOk) | 4);
            setFlags(frostProtectionValue, getFlags(frostProtectionValue) | 4);
            setFlags(feedbackStopOnError, getFlags(feedbackStopOnError) | 4);
	}

	@Override
	public void onExecute(BStatusValue out, Context cx)
	{
		log.finest("entered computeOutputs()");
		boolean valueWasSet;

		BStatusBoolean value = (BStatusBoolean)out;
		valueWasSet = super.computeOutputs(value, cx);

		// A null unlock input counts as locked, the same as false.
		boolean unlocked = !getUnlock().getStatus().isNull() && getUnlock().getValue();

		// A forced output from computeOutputs skips the lock check and the normal evaluation.
		if(!valueWasSet)
		{
			if(!unlocked)
			{
				setOperationStatus(BOperationStatus.locked);
				log.fine("locked active");
			}
			else
			{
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

		// locked and executable bits
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.LOCKED, !unlocked));
		// Written after the operation status is final: bit 1 is set only in the normal state, and
		// the lock bit is updated even when a forced condition won.
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.NORMAL, getOperationStatus() == BOperationStatus.normal));

		if(log.isLoggable(Level.FINE))
		{
			log.fine("device state: " + getDeviceStatus().toString(cx));
		}
	}
}
