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
import javax.baja.status.BStatusNumeric;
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
 * Component that maps a numeric 4-bit dim command to one of three pulsed boolean outputs and
 * topics, then clears all outputs after time has elapsed. It has no trigger input and acts only
 * through fireSetpoint.
 */
@NiagaraType
@NiagaraProperties
({
  // Flags 11 make the outputs read-only, transient summary slots; they start false and are not
  // persisted. time defaults to 2000 ms with a 500 ms min facet.
  @NiagaraProperty(
    name = "outDimUp",
	  flags  = 11,
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)"
  ),
  @NiagaraProperty(
    name = "outDimDown",
	  flags  = 11,
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)"
  ),
  @NiagaraProperty(
    name = "outDimStop",
	  flags  = 11,
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false)"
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
  // The parameter must be a BStatusNumeric, because doFireSetpoint casts to it. timerExpired is
  // hidden because the clock ticket runs it.
  @NiagaraAction(
    name = "fireSetpoint",
    defaultValue = "new BStatusNumeric()",
    parameterType = "BValue"
  ),
  
  @NiagaraAction(
    name = "timerExpired",
    flags = 4
  )

})
@NiagaraTopics
({
  // One topic per dim direction, each fired with a null event.
  @NiagaraTopic(
    name = "dimUp",
    flags = 8
  ),  
  @NiagaraTopic(
    name = "dimDown",
    flags = 8
  ),
  @NiagaraTopic(
    name = "dimStop",
    flags = 8
  )
})



public class BDimControl3007
  extends BComponent
{   
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "outDimUp"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code outDimUp} property.
   * @see #getOutDimUp
   * @see #setOutDimUp
   */
  public static final Property outDimUp = newProperty(11, new BStatusBoolean(false), null);
  
  /**
   * Get the {@code outDimUp} property.
   * @see #outDimUp
   */
  public BStatusBoolean getOutDimUp() { return (BStatusBoolean)get(outDimUp); }
  
  /**
   * Set the {@code outDimUp} property.
   * @see #outDimUp
   */
  public void setOutDimUp(BStatusBoolean v) { set(outDimUp, v, null); }

////////////////////////////////////////////////////////////////
// Property "outDimDown"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code outDimDown} property.
   * @see #getOutDimDown
   * @see #setOutDimDown
   */
  public static final Property outDimDown = newProperty(11, new BStatusBoolean(false), null);
  
  /**
   * Get the {@code outDimDown} property.
   * @see #outDimDown
   */
  public BStatusBoolean getOutDimDown() { return (BStatusBoolean)get(outDimDown); }
  
  /**
   * Set the {@code outDimDown} property.
   * @see #outDimDown
   */
  public void setOutDimDown(BStatusBoolean v) { set(outDimDown, v, null); }

////////////////////////////////////////////////////////////////
// Property "outDimStop"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code outDimStop} property.
   * @see #getOutDimStop
   * @see #setOutDimStop
   */
  public static final Property outDimStop = newProperty(11, new BStatusBoolean(false), null);
  
  /**
   * Get the {@code outDimStop} property.
   * @see #outDimStop
   */
  public BStatusBoolean getOutDimStop() { return (BStatusBoolean)get(outDimStop); }
  
  /**
   * Set the {@code outDimStop} property.
   * @see #outDimStop
   */
  public void setOutDimStop(BStatusBoolean v) { set(outDimStop, v, null); }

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
// Action "fireSetpoint"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code fireSetpoint} action.
   * @see #fireSetpoint(BValue parameter)
   */
  public static final Action fireSetpoint = newAction(0, new BStatusNumeric(), null);
  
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
// Topic "dimUp"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code dimUp} topic.
   * @see #fireDimUp(BValue event)
   */
  public static final Topic dimUp = newTopic(8, null);
  
  /**
   * Fire an event for the {@code dimUp} topic.
   * @see #dimUp
   */
  public void fireDimUp(BValue event) { fire(dimUp, event, null); }

////////////////////////////////////////////////////////////////
// Topic "dimDown"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code dimDown} topic.
   * @see #fireDimDown(BValue event)
   */
  public static final Topic dimDown = newTopic(8, null);
  
  /**
   * Fire an event for the {@code dimDown} topic.
   * @see #dimDown
   */
  public void fireDimDown(BValue event) { fire(dimDown, event, null); }

////////////////////////////////////////////////////////////////
// Topic "dimStop"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code dimStop} topic.
   * @see #fireDimStop(BValue event)
   */
  public static final Topic dimStop = newTopic(8, null);
  
  /**
   * Fire an event for the {@code dimStop} topic.
   * @see #dimStop
   */
  public void fireDimStop(BValue event) { fire(dimStop, event, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * The type for this class.  Use to access
   * type information.
   */
  public static final Type TYPE = Sys.loadType(BDimControl3007.class);


/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
	Clock.Ticket ticket;

	
	


	
	// Adds nothing to the base start; no timer is scheduled until the first command.
	@Override
	public void started() throws Exception
  {

		super.started();
  }
	
	// Property changes do not drive the outputs; only fireSetpoint does.
	@Override
	public void changed(Property property, Context context)
	{
		if(!isRunning()) return;
		
		
	}



  // UI stuff
  private static final BIcon icon = BIcon.make("module://emalyticsHVAC/icons/pxcLogo.png");
  public BIcon getIcon() { return icon; }
  
	public void doFireSetpoint(BValue setpoint)
	{
		// The value is truncated toward zero and its status is not checked. Example: 8.9 becomes 8
		// (stop), 7.99 becomes 7 (down), -0.5 becomes 0 (stop), and NaN becomes 0 (stop).
		int value = (int)((BStatusNumeric)setpoint).getValue();   
		// 4-bit dim value: 0 and 8 stop, 1-7 dim down, 9-15 dim up
		if (value == 0 || value == 8)
		{
			// Earlier outputs are not cleared, so stop and up can both read true if sent within
			// one time period.
			setOutDimStop(new BStatusBoolean(true));
			fireDimStop(null);
		}
		else if (value > 0 && value < 8)
		{
			setOutDimDown(new BStatusBoolean(true));
			fireDimDown(null);
		}
		else if (value > 8 && value <= 15)
		{
			setOutDimUp(new BStatusBoolean(true));
			fireDimUp(null);
		}
		
		// Values outside 0 to 15, such as 16 or -1, set no output but still restart the timer.
		// This delays the clearing of any output already set.
		updateTimer();
	}
	void updateTimer()
	{
		// Cancelling first keeps a single expiry pending, so the last command decides when all
		// outputs clear. Example: with time 2000 ms, commands at 0 and 1500 ms clear everything at
		// 3500 ms.
		if (ticket != null) ticket.cancel();
		ticket = Clock.schedule(this, getTime(), timerExpired, null);
	}
	
	// Invoked by the clock ticket. Clears all three outputs regardless of which was set.
	public void doTimerExpired()
	{
    setOutDimDown(new BStatusBoolean(false));
    setOutDimUp(new BStatusBoolean(false));        
    setOutDimStop(new BStatusBoolean(false));        
	}

}
