/*
 * Drives an open/close valve output. The parent's computeOutputs gets the first say, then the lock
 * check, then the parent's normal execution, and the LOCKED and NORMAL status bits are refreshed
 * afterwards. Unlike the continuous valve, it does not call processActivate.
 */
package com.norlaria.emalyticshvac.hvac.actuators;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;
import com.norlaria.emalyticshvac.hvac.BDiscreteDevice;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BValveDiscrete extends BDiscreteDevice
{
	
	// -----------------------------------------------------------------------
	// Type
	// -----------------------------------------------------------------------
	
	@Override
	public Type getType() { return TYPE; }
	
	public static final Type TYPE = Sys.loadType(BValveDiscrete.class);
	
	// -----------------------------------------------------------------------
	// Fields
	// -----------------------------------------------------------------------
	
	private final Logger log = Logger.getLogger("BValveDiscrete");
	
	// -----------------------------------------------------------------------
	// Implementation
	// -----------------------------------------------------------------------
	
	public BValveDiscrete()
	{
		// Labels the boolean output as Open for true and Close for false by replacing the
		// component's facets at construction.
		setFacets(BFacets.
			// out property text
			make(BFacets.make(BFacets.make("trueText", "Open")),
				BFacets.make(BFacets.make("falseText", "Close"))));
	}
	
	@Override
	public void onExecute(BStatusValue statusValue, Context cx)
	{
		log.finest("entered computeOutputs()");
		
		BStatusBoolean out = (BStatusBoolean)statusValue;
		
		boolean valueWasSet = super.computeOutputs(out, cx);
		
		// A null or false unlock input counts as locked, and that blocks the parent's normal
		// execution below.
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
				super.onExecute(out, cx);
				
				// The override or normal status follows the OVERRIDE bit as the parent execution
				// left it.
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
		
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.LOCKED, !unlocked));
		
		// NORMAL follows the operation status, so it is cleared while the valve is locked or
		// overridden, or while computeOutputs handled the value.
		setDeviceStatus(getDeviceStatus().set(BDeviceStatus.NORMAL, getOperationStatus() == BOperationStatus.normal));
		
		if (log.isLoggable(Level.FINE))
		{
			log.fine("device state: " + getDeviceStatus().toString(cx));
		}
	}
}
