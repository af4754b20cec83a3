package com.norlaria.emalyticsRoom.util.knx;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component that, on a rising edge of trigger or on the fire actions, drives out to a boolean and
 * outNot to its inverse, both with ok status. After time has elapsed, both go back to null status.
 */
@NiagaraType
@NiagaraProperties
({
  // out and outNot start with null status, so they read as null until the first fire. The facets
  // property controls how both outputs are displayed; see getSlotFacets.
  @NiagaraProperty(
    name = "facets",
    type = "BFacets",
    defaultValue = "BFacets.makeBoolean()"
  ),
  @NiagaraProperty(
    name = "out",
	  flags  = 11,
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "outNot",
	  flags  = 11,
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "trigger",
    flags  = 2,
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()"
  ),
  @NiagaraProperty(
    name = "setpoint",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "time",
    type = "BRelTime",
    defaultValue = "BRelTime.make(2000)",  //sets default to 2 seconds
    facets = {
      @Facet(name = "BFacets.MIN", value = "BRelTime.make(500)"),
      @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "true")
    }
  )
})

@NiagaraActions
({
  // fire pulses the setpoint property, while fireSetpoint takes the value as a BBoolean parameter.
  // timerExpired is hidden because the clock ticket invokes it.
  @NiagaraAction(
    name = "fire"
  ),
  @NiagaraAction(
    name = "fireSetpoint",
    defaultValue = "BBoolean.DEFAULT",
    parameterType = "BBoolean"
  ),
  @NiagaraAction(
    name = "timerExpired",
    flags = 4
  )
})

public class BBooleanPulse
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "facets"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code facets} property.
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty(0, BFacets.makeBoolean(), null);
  
  /**
   * Get the {@code facets} property.
   * @see #facets
   */
  public BFacets getFacets() { return (BFacets)get(facets); }
  
  /**
   * Set the {@code facets} property.
   * @see #facets
   */
  public void setFacets(BFacets v) { set(facets, v, null); }

////////////////////////////////////////////////////////////////
// Property "out"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code out} property.
   * @see #getOut
   * @see #setOut
   */
  public static final Property out = newProperty(11, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code out} property.
   * @see #out
   */
  public BStatusBoolean getOut() { return (BStatusBoolean)get(out); }
  
  /**
   * Set the {@code out} property.
   * @see #out
   */
  public void setOut(BStatusBoolean v) { set(out, v, null); }

////////////////////////////////////////////////////////////////
// Property "outNot"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code outNot} property.
   * @see #getOutNot
   * @see #setOutNot
   */
  public static final Property outNot = newProperty(11, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code outNot} property.
   * @see #outNot
   */
  public BStatusBoolean getOutNot() { return (BStatusBoolean)get(outNot); }
  
  /**
   * Set the {@code outNot} property.
   * @see #outNot
   */
  public void setOutNot(BStatusBoolean v) { set(outNot, v, null); }

////////////////////////////////////////////////////////////////
// Property "trigger"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code trigger} property.
   * @see #getTrigger
   * @see #setTrigger
   */
  public static final Property trigger = newProperty(2, new BStatusBoolean(), null);
  
  /**
   * Get the {@code trigger} property.
   * @see #trigger
   */
  public BStatusBoolean getTrigger() { return (BStatusBoolean)get(trigger); }
  
  /**
   * Set the {@code trigger} property.
   * @see #trigger
   */
  public void setTrigger(BStatusBoolean v) { set(trigger, v, null); }

////////////////////////////////////////////////////////////////
// Property "setpoint"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code setpoint} property.
   * @see #getSetpoint
   * @see #setSetpoint
   */
  public static final Property setpoint = newProperty(0, false, null);
  
  /**
   * Get the {@code setpoint} property.
   * @see #setpoint
   */
  public boolean getSetpoint() { return getBoolean(setpoint); }
  
  /**
   * Set the {@code setpoint} property.
   * @see #setpoint
   */
  public void setSetpoint(boolean v) { setBoolean(setpoint, v, null); }

////////////////////////////////////////////////////////////////
// Property "time"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code time} property.
   * @see #getTime
   * @see #setTime
   */
  public static final Property time = newProperty(0, BRelTime.make(2000), BFacets.make(BFacets.make("min", BRelTime.make(500)), BFacets.make("showMilliseconds", true)));
  
  /**
   * Get the {@code time} property.
   * @see #time
   */
  public BRelTime getTime() { return (BRelTime)get(time); }
  
  /**
   * Set the {@code time} property.
   * @see #time
   */
  public void setTime(BRelTime v) { set(time, v, null); }

////////////////////////////////////////////////////////////////
// Action "fire"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code fire} action.
   * @see #fire()
   */
  public static final Action fire = newAction(0, null);
  
  /**
   * Invoke the {@code fire} action.
   * @see #fire
   */
  public void fire() { invoke(fire, null, null); }

////////////////////////////////////////////////////////////////
// Action "fireSetpoint"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code fireSetpoint} action.
   * @see #fireSetpoint(BBoolean parameter)
   */
  public static final Action fireSetpoint = newAction(0, BBoolean.DEFAULT, null);
  
  /**
   * Invoke the {@code fireSetpoint} action.
   * @see #fireSetpoint
   */
  public void fireSetpoint(BBoolean parameter) { invoke(fireSetpoint, parameter, null); }

////////////////////////////////////////////////////////////////
// Action "timerExpired"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code timerExpired} action.
   * @see #timerExpired()
   */
  public static final Action timerExpired = newAction(4, null);
  
  /**
   * Invoke the {@code timerExpired} action.
   * @see #timerExpired
   */
  public void timerExpired() { invoke(timerExpired, null, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * The type for this class.  Use to access
   * type information.
   */
  public static final Type TYPE = Sys.loadType(BBooleanPulse.class);


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
	boolean lastInput;
	// Pending expiry ticket, kept so a new pulse cancels the previous expiry.
	Clock.Ticket ticket;

	
	// Fires only on a valid false-to-true edge of trigger; a held true does not repeat.
	@Override
	public void changed(Property p, Context cx)
	{
		if (isRunning())
		{
			if ((p == trigger))
			{
				// Invalid values return early and leave lastInput unchanged, so they neither fire
				// nor reset edge detection.
				if (!getTrigger().getStatus().isValid())
					return;
				boolean input = getTrigger().getValue();
				if (input && !lastInput)
				{
					lastInput = true;
					doFire();
					// doFire has already rescheduled, so this call reschedules again from about
					// the same moment.
					updateTimer();
				}
				else
				{
					lastInput = input;
				}  
			}
		}       
	}
	
	 // Only one expiry is pending at a time, so firing again within time pushes the expiry back.
	 // Example: with time 2000 ms, fires at 0 and 1000 ms make the outputs go null at 3000 ms.
	 void updateTimer()
	{
		if (ticket != null) ticket.cancel();
		ticket = Clock.schedule(this, getTime(), timerExpired, null);
	}
	
	// The component's display text is that of out, including its status.
	public String toString(Context cx)
	{
		return getOut().toString(cx);
	}
	
	// out and outNot take their display facets, such as true and false text, from the facets
	// property. Other slots keep their own facets.
	@Override
	public BFacets getSlotFacets(Slot slot)
	{
		return (slot == out || slot == outNot) ? getFacets() : super.getSlotFacets(slot);
	}
	
	// Only the status is reset. out and outNot keep their last values, now flagged null.
	public void doTimerExpired()
	{
		getOut().setStatus(BStatus.nullStatus);
		getOutNot().setStatus(BStatus.nullStatus);		
	}
	
	public void doFire()
	{
		doFireSetpoint(BBoolean.make(getSetpoint()));
	}
	
	// out and outNot are always set together, so while their status is ok they are exact inverses.
	public void doFireSetpoint(BBoolean setpoint)
	{
		boolean val = setpoint.getBoolean();
		getOut().setValue(val);
		// Setting ok replaces the null status left by the default or by a previous expiry.
		getOut().setStatus(BStatus.ok);
		
		getOutNot().setValue(!val);
		getOutNot().setStatus(BStatus.ok);
		updateTimer();
	}
	
  //UI stuff - small
  private static final BIcon icon = BIcon.make("module://emalyticsHVAC/icons/pxcLogo.png");
  public BIcon getIcon() { return icon; }

}
