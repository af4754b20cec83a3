package com.norlaria.emalyticsRoom.util.knx;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Component that, on a rising edge of trigger or on the fire actions, sets outHigh or outLow to
 * true and fires the matching topic. Both outputs are cleared once time has elapsed.
 */
@NiagaraType
@NiagaraProperties
({
  // Flags 11 make outHigh and outLow read-only, transient summary slots, so they are not persisted
  // and start false. Flag 2 makes trigger transient as well. time defaults to 2000 ms with a 500
  // ms min facet.
  @NiagaraProperty(
    name = "outHigh",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 11
  ),
  @NiagaraProperty(
    name = "outLow",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)",
    flags = 11
  ),
  @NiagaraProperty(
    name = "trigger",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 2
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
  // fire uses the setpoint property, while fireSetpoint takes the value as a parameter.
  // timerExpired is hidden (flag 4) because it is meant to be run by the clock ticket.
  @NiagaraAction(
    name = "fire"
  ),
  @NiagaraAction(
    name = "fireSetpoint",
    flags = 8,
    defaultValue = "new BStatusBoolean()",
    parameterType = "BValue"
  ),
  @NiagaraAction(
    name = "timerExpired",
    flags = 4
  )
})
@NiagaraTopics
({
  // Topics carry no event value; they only signal which output was pulsed.
  @NiagaraTopic(
    name = "high",
    flags = 8
  ),
  @NiagaraTopic(
    name = "low",
    flags = 8
  )
})

public class BBitControl
  extends BComponent
{   
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "outHigh"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code outHigh} property.
   * @see #getOutHigh
   * @see #setOutHigh
   */
  public static final Property outHigh = newProperty(11, new BStatusBoolean(false), null);
  
  /**
   * Get the {@code outHigh} property.
   * @see #outHigh
   */
  public BStatusBoolean getOutHigh() { return (BStatusBoolean)get(outHigh); }
  
  /**
   * Set the {@code outHigh} property.
   * @see #outHigh
   */
  public void setOutHigh(BStatusBoolean v) { set(outHigh, v, null); }

////////////////////////////////////////////////////////////////
// Property "outLow"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code outLow} property.
   * @see #getOutLow
   * @see #setOutLow
   */
  public static final Property outLow = newProperty(11, new BStatusBoolean(false), null);
  
  /**
   * Get the {@code outLow} property.
   * @see #outLow
   */
  public BStatusBoolean getOutLow() { return (BStatusBoolean)get(outLow); }
  
  /**
   * Set the {@code outLow} property.
   * @see #outLow
   */
  public void setOutLow(BStatusBoolean v) { set(outLow, v, null); }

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
   * @see #fireSetpoint(BValue parameter)
   */
  public static final Action fireSetpoint = newAction(8, new BStatusBoolean(), null);
  
  /**
   * Invoke the {@code fireSetpoint} action.
   * @see #fireSetpoint
   */
  public void fireSetpoint(BValue parameter) { invoke(fireSetpoint, parameter, null); }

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

////////////////////////////////////////////////////////////////
// Topic "high"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code high} topic.
   * @see #fireHigh(BValue event)
   */
  public static final Topic high = newTopic(8, null);
  
  /**
   * Fire an event for the {@code high} topic.
   * @see #high
   */
  public void fireHigh(BValue event) { fire(high, event, null); }

////////////////////////////////////////////////////////////////
// Topic "low"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code low} topic.
   * @see #fireLow(BValue event)
   */
  public static final Topic low = newTopic(8, null);
  
  /**
   * Fire an event for the {@code low} topic.
   * @see #low
   */
  public void fireLow(BValue event) { fire(low, event, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * The type for this class.  Use to access
   * type information.
   */
  public static final Type TYPE = Sys.loadType(BBitControl.class);


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
	boolean lastInput;
	// Pending expiry ticket, kept so a new pulse can cancel the previous expiry.
	Clock.Ticket ticket;

	
	// Reacts only to a false-to-true edge of trigger. A held true does not fire again; trigger
	// must go false with valid status first.
	@Override
	public void changed(Property p, Context cx)
	{
		// Changes while the component is not running are ignored.
		if (isRunning())
		{
			if ((p == trigger))
			{
				// Invalid values return without touching lastInput, so a true that follows a fault
				// fires only if the last valid value was false.
				if (!getTrigger().getStatus().isValid())
					return;
				boolean input = getTrigger().getValue();
				// lastInput starts false, so the first valid true after start fires.
				if (input && !lastInput)
				{
					lastInput = true;
					doFire();
					// doFire has already restarted the timer, so this call reschedules from about
					// the same instant and the pulse still lasts one time period.
					updateTimer();
				}
				else
				{
					lastInput = input;
				}  
			}
		}       
	}
	
	// Cancelling first keeps a single expiry pending, so a second fire within time extends the
	// pulse rather than ending it early. Example: with time 2000 ms, fires at 0 and 1500 ms clear
	// the outputs at 3500 ms.
	void updateTimer()
	{
		if (ticket != null) ticket.cancel();
		ticket = Clock.schedule(this, getTime(), timerExpired, null);
	}
	
	// Run by the clock ticket. Clears both outputs whichever one was set.
	public void doTimerExpired()
	{
    setOutLow(new BStatusBoolean(false));
    setOutHigh(new BStatusBoolean(false));        
	}
	
	
	public void doFire()
	{
		// Wraps the setpoint as a BStatusBoolean to match what doFireSetpoint casts to.
		doFireSetpoint(new BStatusBoolean(getSetpoint()));
	}
	
	public void doFireSetpoint(BValue setpoint)
	{
		// The parameter must be a BStatusBoolean; any other BValue throws ClassCastException. Its
		// status is not checked.
		boolean val = ((BStatusBoolean)setpoint).getBoolean();
		if (val)
		{
	    // The opposite output is not cleared here, so if high and low are both fired within one
	    // time period, both read true until expiry.
	    setOutHigh(new BStatusBoolean(true));
	    fireHigh(null);
		}
		else
		{
	    setOutLow(new BStatusBoolean(true));
	    fireLow(null);
		}
		
		// Every fire restarts the expiry timer.
		updateTimer();
	}
	
  //UI stuff - small
  private static final BIcon icon = BIcon.make("module://emalyticsHVAC/icons/pxcLogo.png");
  public BIcon getIcon() { return icon; }
    

}
