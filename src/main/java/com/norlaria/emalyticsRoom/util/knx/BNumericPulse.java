package com.norlaria.emalyticsRoom.util.knx;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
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
 * Component that, on a rising edge of trigger or on the fire actions, writes a number to out with
 * ok status. After time has elapsed, out goes back to null status but keeps the number.
 */
@NiagaraType
@NiagaraProperties
({
  // Flags 10 make out and trigger transient summary slots. Unlike the boolean components, out is
  // not read-only. out starts at 0.0 with null status. time defaults to 2000 ms with a 500 ms min
  // facet.
  @NiagaraProperty(
    name = "facets",
    type = "BFacets",
    defaultValue = "BFacets.makeNumeric()"
  ),
  @NiagaraProperty(
    name = "out",
    flags  = 10,
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "trigger",
    flags  = 10,

    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()"
  ),
  @NiagaraProperty(
    name = "setpoint",
    type = "double",
    defaultValue = "0.0"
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
  // fire pulses the setpoint property, while fireSetpoint takes the number as a BDouble parameter.
  // timerExpired is hidden because the clock ticket runs it.
  @NiagaraAction(
    name = "fire"
  ),
  @NiagaraAction(
    name = "fireSetpoint",
    flags = 8,
    defaultValue = "BDouble.DEFAULT",
    parameterType = "BDouble"
  ),
  @NiagaraAction(
    name = "timerExpired",
    flags = 4
  )
})

public class BNumericPulse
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
  public static final Property facets = newProperty(0, BFacets.makeNumeric(), null);
  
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
  public static final Property out = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code out} property.
   * @see #out
   */
  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }
  
  /**
   * Set the {@code out} property.
   * @see #out
   */
  public void setOut(BStatusNumeric v) { set(out, v, null); }

////////////////////////////////////////////////////////////////
// Property "trigger"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code trigger} property.
   * @see #getTrigger
   * @see #setTrigger
   */
  public static final Property trigger = newProperty(10, new BStatusBoolean(), null);
  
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
  public static final Property setpoint = newProperty(0, 0.0, null);
  
  /**
   * Get the {@code setpoint} property.
   * @see #setpoint
   */
  public double getSetpoint() { return getDouble(setpoint); }
  
  /**
   * Set the {@code setpoint} property.
   * @see #setpoint
   */
  public void setSetpoint(double v) { setDouble(setpoint, v, null); }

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
   * @see #fireSetpoint(BDouble parameter)
   */
  public static final Action fireSetpoint = newAction(8, BDouble.DEFAULT, null);
  
  /**
   * Invoke the {@code fireSetpoint} action.
   * @see #fireSetpoint
   */
  public void fireSetpoint(BDouble parameter) { invoke(fireSetpoint, parameter, null); }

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
  public static final Type TYPE = Sys.loadType(BNumericPulse.class);


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
	boolean lastInput;
	// Pending expiry ticket, kept so each new pulse cancels the previous expiry.
	Clock.Ticket ticket;

	
	// Fires only on a valid false-to-true edge of trigger; a held true does not repeat.
	@Override
	public void changed(Property p, Context cx)
	{
		if (isRunning())
		{
			if ((p == trigger))
			{
				// Invalid values return before lastInput is updated, so they neither fire nor
				// reset edge detection.
				if (!getTrigger().getStatus().isValid())
					return;
				boolean input = getTrigger().getValue();
				if (input && !lastInput)
				{
					lastInput = input;
					doFire();
					// doFire has already rescheduled, so this call reschedules from about the same
					// instant.
					updateTimer();
				}
				else
				{
					lastInput = input;
				}  
			}
		}       
	}
	
	 // Only one expiry stays pending, so a fire within time extends the pulse. Example: with time
	 // 2000 ms, fires at 0 and 500 ms make out turn null at 2500 ms.
	 void updateTimer()
	{
		if (ticket != null) ticket.cancel();
		ticket = Clock.schedule(this, getTime(), timerExpired, null);
	}
	
	// The component's display text follows out, including its status.
	public String toString(Context cx)
	{
		return getOut().toString(cx);
	}
	
	// Only out uses the facets property, for example its units and precision.
	@Override
	public BFacets getSlotFacets(Slot slot)
	{
		return (slot == out  ) ? getFacets() : super.getSlotFacets(slot);
	}
	
	// The value is kept and only the status changes. Readers must check status to tell a live
	// pulse from a stale one.
	public void doTimerExpired()
	{
		getOut().setStatus(BStatus.nullStatus);
	}
	
	public void doFire()
	{
		doFireSetpoint(BDouble.make(getSetpoint()));
	}
	
	public void doFireSetpoint(BDouble setpoint)
	{
		double val = setpoint.getDouble();
		getOut().setValue(val);
		// Setting ok replaces the null status left by the default or by the previous expiry.
		getOut().setStatus(BStatus.ok);
		updateTimer();
	}
	
	
  private static final BIcon icon = BIcon.make("module://emalyticsHVAC/icons/pxcLogo.png");
  public BIcon getIcon() { return icon; }

}
