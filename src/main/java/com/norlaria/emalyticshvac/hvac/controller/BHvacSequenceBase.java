package com.norlaria.emalyticshvac.hvac.controller;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BHvacMode;
import com.tridium.kitControl.enums.BDisableAction;
import com.tridium.kitControl.enums.BLoopAction;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class of sequences used in a {@link BHvacSequenceController} as a part of a
 * Sequence Control Object.
 * <br><br>
 * In most cases the default logic is enough to evaluate a sequence. In case of the logic does not
 * fit the implementation of the sequence a new sequence can be implemented and used in a sequence
 * controller.
 * <br><br>
 * In most cases a sequence where a minimum and maximum output have to be used,
 * {@link BHvacSequence} will be deployed and configured. It has a minimum and maximum output in
 * the property sheet and the start value of the loop will be set automatically at the method
 * {@link #activate(boolean)}
 * <br><br>
 * During the activation of the sequence the method {@link #activate(boolean)} is called. Here
 * the initialization work can be done.
 *
 */

// @formatter:off
@NiagaraType
@NiagaraProperties({

    @NiagaraProperty(name = "out", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0)",
        flags = Flags.SUMMARY | Flags.READONLY),
    @NiagaraProperty(name = "active", type = "boolean", defaultValue = "false",
       flags = Flags.SUMMARY | Flags.READONLY),
    @NiagaraProperty(name = "enable", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false)",
        flags = Flags.SUMMARY),
    @NiagaraProperty(name = "error", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
        flags = Flags.SUMMARY),
    @NiagaraProperty(name = "controlledVariable", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
        flags = Flags.HIDDEN), 
    @NiagaraProperty(name = "setpoint", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
        flags = Flags.HIDDEN), 
    @NiagaraProperty(name = "delayUp", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(1)"),
    @NiagaraProperty(name = "delayDown", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(1)"),
    @NiagaraProperty(name = "startValue", type = "double", defaultValue = "0.0"),
    @NiagaraProperty(name = "loop", type = "BLoopPoint", defaultValue = "new BLoopPoint()"),
})

// @formatter:on
/**
 * Implements the properties and methods used from the controller in a sequence. 
 * 
 * The structure of the logic in the methods
 * {@link #changed(javax.baja.sys.Property, Context)}
 * {@link #activate(boolean)}
 * {@link #deactivate(boolean)}
 * 
 * have to be the same in every sequence.  
 *
 */
public class BHvacSequenceBase extends BComponent implements Observer
{
   // region Properties
  
   /*-
      @NiagaraProperty(name = "out", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0)",
        flags = Flags.SUMMARY | Flags.READONLY)
   */
   public static final Property out = newProperty(Flags.SUMMARY | Flags.READONLY, new BStatusNumeric(0.0), null);

   /**
    * Get the {@code out} property.
    *
    * @see #out
    */
   public BStatusNumeric getOut() { return (BStatusNumeric) get(out); }

   /**
    * Set the {@code out} property.
    *
    * @see #out
    */
   public void setOut(BStatusNumeric v)
   {
      set(out, v, null);
   }

   //@formatter:off
   /*- @NiagaraProperty(name = "active", type = "boolean", defaultValue = "false", 
         flags = Flags.SUMMARY | Flags.READONLY) */
   //@formatter:on
   public static final Property active = newProperty(Flags.SUMMARY | Flags.READONLY, false, null);

   /**
    * Returns whether or not the sequence is active.
    *
    * @see #active
    */
   public boolean getActive()
   {
      return getBoolean(active);
   }

   /**
    * Set the active flag.
    *
    * @see #active
    */
   public void setActive(boolean v)
   {
      setBoolean(active, v, null);
   }

   //@formatter:off
   /*-@NiagaraProperty(name = "enable", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false)", 
       flags = Flags.SUMMARY) */
   //@formatter:on
   public static final Property enable = newProperty(Flags.SUMMARY, new BStatusBoolean(false),
         null);

   /**
    * Get the {@code enable} property.
    *
    * @see #enable
    */
   public BStatusBoolean getEnable()
   {
      return (BStatusBoolean) get(enable);
   }

   /**
    * Set the {@code enable} property.
    *
    * @see #enable
    */
   public void setEnable(BStatusBoolean v)
   {
      set(enable, v, null);
   }

   //@formatter:off
   /*-@NiagaraProperty(name = "error", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", 
       flags = Flags.SUMMARY) */
   //@formatter:on
   public static final Property error = newProperty(Flags.SUMMARY, new BStatusBoolean(false,
         BStatus.nullStatus), null);

   /**
    * Get the {@code error} property.
    *
    * @see #error
    */
   public BStatusBoolean getError()
   {
      return (BStatusBoolean) get(error);
   }

   /**
    * Set the {@code error} property.
    *
    * @see #error
    */
   public void setError(BStatusBoolean v)
   {
      set(error, v, null);
   }

   //@formatter:off
   /*-@NiagaraProperty(name = "controlledVariable", type = "BStatusNumeric", 
       defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", flags = Flags.HIDDEN)*/
   //@formatter:on
   public static final Property controlledVariable = newProperty(Flags.HIDDEN, new BStatusNumeric(
         0.0, BStatus.nullStatus), null);

   /**
    * Get the {@code controlledVariable} property.
    *
    * @see #controlledVariable
    */
   public BStatusNumeric getControlledVariable()
   {
      return (BStatusNumeric) get(controlledVariable);
   }

   /**
    * Set the {@code controlledVariable} property.
    *
    * @see #controlledVariable
    */
   public void setControlledVariable(BStatusNumeric v)
   {
      set(controlledVariable, v, null);
   }

   //@formatter:off
   /*-@NiagaraProperty(name = "setpoint", type = "BStatusNumeric", 
       defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", flags = Flags.HIDDEN)*/
   //@formatter:on
   public static final Property setpoint = newProperty(Flags.HIDDEN, new BStatusNumeric(0.0,
         BStatus.nullStatus), null);

   /**
    * Get the {@code setpoint} property.
    *
    * @see #setpoint
    */
   public BStatusNumeric getSetpoint()
   {
      return (BStatusNumeric) get(setpoint);
   }

   /**
    * Set the {@code setpoint} property.
    *
    * @see #setpoint
    */
   public void setSetpoint(BStatusNumeric v)
   {
      set(setpoint, v, null);
   }

   //@formatter:off
   /*-@NiagaraProperty(name = "delayUp", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(1)")*/
   //@formatter:on
   public static final Property delayUp = newProperty(0, BRelTime.makeSeconds(1), null);

   /**
    * Get the {@code delayUp} property.
    *
    * @see #delayUp
    */
   public BRelTime getDelayUp()
   {
      return (BRelTime) get(delayUp);
   }

   /**
    * Set the {@code delayUp} property.
    *
    * @see #delayUp
    */
   public void setDelayUp(BRelTime v)
   {
      set(delayUp, v, null);
   }

   //@formatter:off
   /*-@NiagaraProperty(name = "delayDown", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(1)")*/
   //@formatter:on
   public static final Property delayDown = newProperty(0, BRelTime.makeSeconds(1), null);

   /**
    * Get the {@code delayDown} property.
    *
    * @see #delayDown
    */
   public BRelTime getDelayDown()
   {
      return (BRelTime) get(delayDown);
   }

   /**
    * Set the {@code delayDown} property.
    *
    * @see #delayDown
    */
   public void setDelayDown(BRelTime v)
   {
      set(delayDown, v, null);
   }

   //@formatter:off
   /*-@NiagaraProperty(name = "startValue", type = "double", defaultValue = "0.0")*/
   //@formatter:on
   public static final Property startValue = newProperty(0, 0d, null);

   /**
    * Get the {@code startValue} property.
    *
    * @see #startValue
    */
   public double getStartValue()
   {
      return getDouble(startValue);
   }

   /**
    * Set the {@code startValue} property.
    *
    * @see #startValue
    */
   public void setStartValue(double v)
   {
      setDouble(startValue, v, null);
   }

   
   //@formatter:off
   /*- @NiagaraProperty(name = "loop", type = "BLoopPoint", 
       defaultValue = "new BLoopPoint()") */
   //@formatter:on
   public static final Property loop = newProperty(0, new BLoopPoint(), null);

   /**
    * Get the {@code loop} property.
    *
    * @see #loop
    */
   public BLoopPoint getLoop() {
     return (BLoopPoint) get(loop);
   }

   /**
    * Set the {@code loop} property.
    *
    * @see #loop
    */
   public void setLoop(BLoopPoint v) {
     set(loop, v, null);
   }

   //endregion Properties

   //region Type

   @Override
   public Type getType()
   {
      return TYPE;
   }

   public static final Type TYPE = Sys.loadType(BHvacSequenceBase.class);
   //endregion Type

   //region Fields

   /** The logger */
   private static final Logger LOG = Logger.getLogger(BHvacSequenceBase.class.getName());

   //endregion

   //region Constructor

   /**
    * Public no-arg constructor needed for serialization
    * and the Type system.
    */
   public BHvacSequenceBase()
   {
   }

   //endregion Constructor

   //region Methods

	@Override
	public void started() throws Exception {
		super.started();
    // The loop starts from the value written in activate() only because useStartValue is true
    // here. Hold keeps the loop output when loopEnable goes false, so a temporary deactivate()
    // does not reset it.
    getLoop().setUseStartValue(true);
    getLoop().setDisableAction(BDisableAction.hold);
    // The loop's enable mirrors active from startup; changed() keeps it in step afterwards.
    getLoop().getLoopEnable().setValue(getActive());
    getLoop().getSetpoint().copyFrom(getSetpoint());
    getLoop().getControlledVariable().copyFrom(getControlledVariable());
    
    // Registers this sequence as observer of the loop so update() receives the loop's out and
    // loopAction changes.
    ComponentSubscriber subscriber = new ComponentSubscriber();
    subscriber.add(this);
    subscriber.subscribe(getLoop());

    // A sequence that is already active and at its end position at startup is reported at once,
    // not only on the next change.
    checkIfInEndPositionAndActive();
	}

	/**
	 * If the component is running it reacts to changes in the properties.
	 * If there is a change in one property which has to be passed to the loop point
	 * {@link #loop} this passing is implemented in this method.
	 * 
	 * If the enable or error input changes and the sequence is not ready
	 * (see {@link #isReady()}), the loop is disabled and the output is reset to 0.
	 * In any case the controller is informed about the changed ready state.
	 * 
	 * @param property
	 * @param context
	 */
	@Override
	public void changed(Property property, Context context) {
		// Changes before start are ignored; started() copies the initial enable, setpoint and
		// controlled variable into the loop.
		if (!isRunning())
			return;

		if (property == enable || property == error) {
			// Out is forced to 0.0, not to the minimum value.
			if (!isReady()) {
				// if the sequence is not ready the loop has to be disabled
				getLoop().getLoopEnable().setValue(false);
				getOut().setValue(0.0);
			}
			// The controller is told on every enable or error change, ready or not, so it can
			// re-evaluate all sequences.
			getController().sequenceReadyChanged(this);
		} else if (property == setpoint) {
			getLoop().getSetpoint().copyFrom(getSetpoint());
			checkIfInEndPositionAndActive();
		} else if (property == controlledVariable) {
			getLoop().getControlledVariable().copyFrom(getControlledVariable());
			checkIfInEndPositionAndActive();
		} else if (property == active) {
			getLoop().getLoopEnable().setValue(getActive());
			if (getActive())
				checkIfInEndPositionAndActive();
		} else if (property == out) {
			checkIfInEndPositionAndActive();
		}
	}
	
	@Override
	public BIcon getIcon()
	{
	   return Resources.PXC_LOGO_ICON;
	}

	@Override
	public boolean isParentLegal(BComponent parent)
	{
	   return parent instanceof BHvacSequenceController;
	}

	/**
	 * Checks the HVAC mode against the modes supported by the sequence.
	 * If the mode is supported the sequence will be activated.
	 * <br><br>
	 * By default the modes with ordinals 1 to 4 are supported. Sequences
	 * supporting other modes have to override this method.
	 * 
	 * @param hvacMode which is defined in the sequence control
	 * @return true if the HVAC mode is supported
	 */
	public boolean isHvacModeSupported(BHvacMode hvacMode){
		// Default supported set: ordinals 1 to 4; every other mode returns false.
		switch (hvacMode.getOrdinal()) {
			case 1:
			case 2:
			case 3:
			case 4:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Checks if the sequence is enabled and has no error.
	 * 
	 * @return true if the enable input is valid and true and the error input is null or false
	 */
	public boolean isReady()
	{
		// Enable must have a non-null status and be true; error blocks only when its status is
		// non-null and its value is true. The defaults (enable false, error null) give false.
		return !getEnable().getStatus().isNull() && getEnable().getValue() &&
	         (getError().getStatus().isNull() || !getError().getValue());
	}

  /**
   * Activates the sequence. The start value of the loop is set to the minimum
   * (at least the configured start value) or to the maximum value.
   * 
   */
	public void activate(boolean startOnMin)
	{
		if (LOG.isLoggable(Level.FINE))
		{
			LOG.fine(getDisplayName(null) + ": activate: startOnMin = " + startOnMin);
		}
	   // set the start value
	   double minVal = Math.max(getMinValue(), getStartValue());
	   // The minimum start is raised to the configured start value but never lowered. Example: min
	   // 0, startValue 20 gives 20 when startOnMin is true; false gives the maximum, e.g. 100.
	   double startVal = startOnMin ? minVal : getMaxValue();
	   getLoop().setStartValue(startVal);
		setActive(true);
	}

	/**
	 * Deactivates the sequence. On a permanent deactivation the output is reset to 0.
	 * The parameter is needed to distinguish 
	 * between a temporary and a permanent deactivation.
	 * 
	 * @param permanent if true the deactivation is permanent
	 */
	public void deactivate(boolean permanent)
	{
		// This message is built even when FINE logging is off.
		LOG.fine(getDisplayName(null) + ": deactivate sequence, permanent = " + permanent);
	   // Clearing active also disables the loop through changed(); only a permanent deactivation
	   // zeroes the output.
	   setActive(false);
	   if (permanent)
	   {
	      getOut().setValue(0.0);
	   }
	}

	public double getMinValue()
	{
		// Min, max and action come from the loop here; subclasses may return their own properties,
		// and the end-position check then uses those.
		return getLoop().getMinimumOutput();
	}
	
	public double getMaxValue()
	{
		return getLoop().getMaximumOutput();
	}
	
	public BLoopAction getLoopAction(){
		return getLoop().getLoopAction();
	}
	
	protected BHvacSequenceController getController()
	{
	   // The controller is the direct parent component.
	   return (BHvacSequenceController) getParent();
	}

	/**
	 * Checks if the sequence currently has its end position and is active. In this case the 
	 * sequence controller is informed that the sequence is finished.
	 * This is important to stop a switch loop
	 */
	protected void checkIfInEndPositionAndActive()
	{
		// Only an active sequence can finish; inactive ones are never reported.
		if (!getActive())
			return;

		double min = getMinValue();
		double max = getMaxValue();
		double out = getOut().getValue();
		double setpoint = getSetpoint().getValue();
		double cv = getControlledVariable().getValue();

		/*
		 * Check if a loop has reached the end position with the current rules. End position means an additional input will not change the output anymore.
		 * To stop a switch loop each sequence which is active and reached the end position must be stopped
		 */
		// Check if the loop is in an end position. This means it is not possible to minimize or maximize the output.
		if ((BLoopAction.direct == getLoopAction() && out == min && setpoint > cv)
				|| (BLoopAction.direct == getLoopAction() && out == max && setpoint < cv)
				|| (BLoopAction.reverse == getLoopAction() && out == max && setpoint > cv)
				|| (BLoopAction.reverse == getLoopAction() && out == min && setpoint < cv)) {
			getController().sequenceFinished();
		}

	}

//@formatter:on
   
   @Override
   public void update(BComponentEvent event)
   {
      String slotName = event.getSlotName();
      BComponent component = event.getSourceComponent();
      Property property = component.getProperty(slotName);

		if (component instanceof BLoopPoint) {
			if ("out".equals(property.getName())) {
				// The sequence output always follows the loop output, which triggers the
				// end-position check through changed(out).
				getOut().setValue(getLoop().getOut().getValue());
			} else if ("loopAction".equals(property.getName())) {
				// A changed loop action is passed to the controller, which is given this sequence.
				getController().sequenceActionChanged(this);
			}
		}
   }
   
   //endregion Methods
}
