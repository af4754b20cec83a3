/*
 * Computes a continuous valve output. The parent's computeOutputs gets the first say, and only
 * when it sets nothing does the lock choose between the locked status and the parent's normal
 * execution. Activation handling and the LOCKED and NORMAL status bits are then refreshed on every
 * execution.
 */
package com.norlaria.emalyticshvac.hvac.actuators;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;
import com.norlaria.emalyticshvac.hvac.BContinuousDevice;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BValveContinuous extends BContinuousDevice
{
	
	// -----------------------------------------------------------------------
	// Type
	// -----------------------------------------------------------------------
	
	@Override
	public Type getType() { return TYPE; }
	
	public static final Type TYPE = Sys.loadType(BValveContinuous.class);
	
	// -----------------------------------------------------------------------
	// Fields
	// -----------------------------------------------------------------------
	
	public final Logger log = Logger.getLogger(TYPE.getTypeName());
	
	// -----------------------------------------------------------------------
	// Implementation
	// -----------------------------------------------------------------------
	
	@Override
	public void onExecute(BStatusValue statusValue, Context cx)
	{
		log.finest("entered onExecute()");
		
		BStatusNumeric out = (BStatusNumeric)statusValue;
		
		boolean valueWasSet = super.computeOutputs(out, cx);
		
		// The valve counts as unlocked only when the unlock input is non-null and true, so a null
		// unlock keeps it locked.
		boolean unlocked = !getUnlock().getStatus().isNull() && getUnlock().getValue() == true;
		
		if (!valueWasSet)
		{
			if (!unlocked)
			{
				setOperationStatus(BOperationStatus.locked);
				
				log.fine("locked active");
			}
			else
			{
				// Override or normal status is then picked from the OVERRIDE bit as the parent
				// execution left it.
				super.onExecute(out, cx);
				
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
		
		super.processActivate(out);
		
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.LOCKED, !unlocked));
		
		// NORMAL is cleared whenever the operation status is anything else, including when
		// computeOutputs handled the value.
		boolean isNormal = getOperationStatus() == BOperationStatus.normal;
		
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.NORMAL, isNormal));
		
		if (log.isLoggable(Level.FINE))
		{
			log.fine("opState: " + getDeviceStatus().toString(cx));
		}
	}
}
