package com.norlaria.emalyticshvac.hvac.controller;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.common.Resources;
import com.tridium.kitControl.enums.BDisableAction;
import com.tridium.kitControl.enums.BLoopAction;

import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Dehumidification controller. While the room humidity is above the high limit
 * it drives the cooling and heating outputs from its own loops, otherwise
 * inCool and inHeat are passed through to the outputs.
**/

@NiagaraType
@NiagaraProperties({
    // Flags 9 and 8 below are READONLY|SUMMARY and SUMMARY, as in the generated slots. This
    // property only sets how the four in and out values are displayed.
    @NiagaraProperty(
        name  = "facets", 
        type = "BFacets",
        defaultValue = "BFacets.makeNumeric(BUnit.getUnit(\"percent\"), 1, 0.0, 100.0)"
        ),
    @NiagaraProperty(
        name = "outCool",
        type = "BStatusNumeric",
        flags = 9,
        defaultValue = "new BStatusNumeric(0.0, BStatus.ok)"
    ),
    @NiagaraProperty(
        name = "outHeat",
        type = "BStatusNumeric",
        flags = 9,
        defaultValue = "new BStatusNumeric(0.0, BStatus.ok)"
    ),
    @NiagaraProperty(
        name         = "dehumidifyMode",
        type         = "boolean",
        defaultValue = "false",
        flags = 9,
        facets = {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"Active\""),
            @Facet(name = "BFacets.FALSE_TEXT",  value = "\"Off\"")
        }
    ),
    @NiagaraProperty(
        name         = "enable",
        type         = "BStatusBoolean",
        flags = 8,
        defaultValue = "new BStatusBoolean(true)"
    ),
    @NiagaraProperty(
        name         = "unlock",
        type         = "BStatusBoolean",
        defaultValue = "new BStatusBoolean(false)"
    ),
    @NiagaraProperty(
        name         = "controlledVariable",
        type         = "BStatusNumeric",
        flags = 8,
        defaultValue = "new BStatusNumeric()"
    ),
    @NiagaraProperty(
        name         = "setPoint",
        type         = "BStatusNumeric",
        flags = 8,
        defaultValue = "new BStatusNumeric()"
    ),
    @NiagaraProperty(
        name         = "inCool",
        type         = "BStatusNumeric",
        flags = 8,
        defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)"
    ),
    @NiagaraProperty(
        name         = "inHeat",
        type         = "BStatusNumeric",
        flags = 8,
        defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)"
    ),
    @NiagaraProperty(
        name         = "roomHumidity",
        type         = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
        flags = 8,
        facets       = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent relative humidity\")", value = "1)")
    ),
    @NiagaraProperty(
        name         = "dewPoint",
        type         = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
        flags = 8,
        facets       = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "1)")
    ),
    @NiagaraProperty(
        name         = "coolWaterTemp",
        type         = "BStatusNumeric",
        defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
        flags = 8,
        facets       = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "1)")
    ),
    // Offset below the dew point used as the cooling loop setpoint
    @NiagaraProperty(
        name         = "coolOffset",
        type         = "double",
        defaultValue = "3.0",
        facets       = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"kelvin\")", value = "1)")
    ),

    // Minimum and maximum humidity limits
    @NiagaraProperty(
        name         = "humidityLowLimit",
        type         = "double",
        defaultValue = "30.0",
        facets       = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent relative humidity\")", value = "1)")
    ),
    @NiagaraProperty(
        name         = "humidityhighLimit",
        type         = "double",
        defaultValue = "70.0",
        facets       = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent relative humidity\")", value = "1)")
    ),
    @NiagaraProperty(
    	name = "loopCool",
        type = "BLoopPoint",
        defaultValue = "new BLoopPoint()"
    ),
    @NiagaraProperty(
    	name = "loopHeat",
        type = "BLoopPoint",
        defaultValue = "new BLoopPoint()"
    ),
    @NiagaraProperty(
    	name = "sequenceController",
        type = "BSequenceController3",
        defaultValue = "new BSequenceController3()",
        flags = Flags.HIDDEN
    ), 
})
public class BDehumidifier extends BComponent implements Observer
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "facets"

  /**
   * Slot for the {@code facets} property.
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty(0, BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0, 100), null);
  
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
  
  //endregion Property "facets"

  //region Property "outCool"

  /**
   * Slot for the {@code outCool} property.
   * @see #getOutCool
   * @see #setOutCool
   */
  public static final Property outCool = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.ok), null);
  
  /**
   * Get the {@code outCool} property.
   * @see #outCool
   */
  public BStatusNumeric getOutCool() { return (BStatusNumeric)get(outCool); }
  
  /**
   * Set the {@code outCool} property.
   * @see #outCool
   */
  public void setOutCool(BStatusNumeric v) { set(outCool, v, null); }
  
  //endregion Property "outCool"

  //region Property "outHeat"

  /**
   * Slot for the {@code outHeat} property.
   * @see #getOutHeat
   * @see #setOutHeat
   */
  public static final Property outHeat = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.ok), null);
  
  /**
   * Get the {@code outHeat} property.
   * @see #outHeat
   */
  public BStatusNumeric getOutHeat() { return (BStatusNumeric)get(outHeat); }
  
  /**
   * Set the {@code outHeat} property.
   * @see #outHeat
   */
  public void setOutHeat(BStatusNumeric v) { set(outHeat, v, null); }
  
  //endregion Property "outHeat"

  //region Property "dehumidifyMode"

  /**
   * Slot for the {@code dehumidifyMode} property.
   * @see #getDehumidifyMode
   * @see #setDehumidifyMode
   */
  public static final Property dehumidifyMode = newProperty(Flags.READONLY | Flags.SUMMARY, false, BFacets.make(BFacets.make(BFacets.TRUE_TEXT, "Active"), BFacets.make(BFacets.FALSE_TEXT, "Off")));
  
  /**
   * Get the {@code dehumidifyMode} property.
   * @see #dehumidifyMode
   */
  public boolean getDehumidifyMode() { return getBoolean(dehumidifyMode); }
  
  /**
   * Set the {@code dehumidifyMode} property.
   * @see #dehumidifyMode
   */
  public void setDehumidifyMode(boolean v) { setBoolean(dehumidifyMode, v, null); }
  
  //endregion Property "dehumidifyMode"

  //region Property "enable"

  /**
   * Slot for the {@code enable} property.
   * @see #getEnable
   * @see #setEnable
   */
  public static final Property enable = newProperty(Flags.SUMMARY, new BStatusBoolean(true), null);
  
  /**
   * Get the {@code enable} property.
   * @see #enable
   */
  public BStatusBoolean getEnable() { return (BStatusBoolean)get(enable); }
  
  /**
   * Set the {@code enable} property.
   * @see #enable
   */
  public void setEnable(BStatusBoolean v) { set(enable, v, null); }
  
  //endregion Property "enable"

  //region Property "unlock"

  /**
   * Slot for the {@code unlock} property.
   * @see #getUnlock
   * @see #setUnlock
   */
  public static final Property unlock = newProperty(0, new BStatusBoolean(false), null);
  
  /**
   * Get the {@code unlock} property.
   * @see #unlock
   */
  public BStatusBoolean getUnlock() { return (BStatusBoolean)get(unlock); }
  
  /**
   * Set the {@code unlock} property.
   * @see #unlock
   */
  public void setUnlock(BStatusBoolean v) { set(unlock, v, null); }
  
  //endregion Property "unlock"

  //region Property "controlledVariable"

  /**
   * Slot for the {@code controlledVariable} property.
   * @see #getControlledVariable
   * @see #setControlledVariable
   */
  public static final Property controlledVariable = newProperty(Flags.SUMMARY, new BStatusNumeric(), null);
  
  /**
   * Get the {@code controlledVariable} property.
   * @see #controlledVariable
   */
  public BStatusNumeric getControlledVariable() { return (BStatusNumeric)get(controlledVariable); }
  
  /**
   * Set the {@code controlledVariable} property.
   * @see #controlledVariable
   */
  public void setControlledVariable(BStatusNumeric v) { set(controlledVariable, v, null); }
  
  //endregion Property "controlledVariable"

  //region Property "setPoint"

  /**
   * Slot for the {@code setPoint} property.
   * @see #getSetPoint
   * @see #setSetPoint
   */
  public static final Property setPoint = newProperty(Flags.SUMMARY, new BStatusNumeric(), null);
  
  /**
   * Get the {@code setPoint} property.
   * @see #setPoint
   */
  public BStatusNumeric getSetPoint() { return (BStatusNumeric)get(setPoint); }
  
  /**
   * Set the {@code setPoint} property.
   * @see #setPoint
   */
  public void setSetPoint(BStatusNumeric v) { set(setPoint, v, null); }
  
  //endregion Property "setPoint"

  //region Property "inCool"

  /**
   * Slot for the {@code inCool} property.
   * @see #getInCool
   * @see #setInCool
   */
  public static final Property inCool = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code inCool} property.
   * @see #inCool
   */
  public BStatusNumeric getInCool() { return (BStatusNumeric)get(inCool); }
  
  /**
   * Set the {@code inCool} property.
   * @see #inCool
   */
  public void setInCool(BStatusNumeric v) { set(inCool, v, null); }
  
  //endregion Property "inCool"

  //region Property "inHeat"

  /**
   * Slot for the {@code inHeat} property.
   * @see #getInHeat
   * @see #setInHeat
   */
  public static final Property inHeat = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code inHeat} property.
   * @see #inHeat
   */
  public BStatusNumeric getInHeat() { return (BStatusNumeric)get(inHeat); }
  
  /**
   * Set the {@code inHeat} property.
   * @see #inHeat
   */
  public void setInHeat(BStatusNumeric v) { set(inHeat, v, null); }
  
  //endregion Property "inHeat"

  //region Property "roomHumidity"

  /**
   * Slot for the {@code roomHumidity} property.
   * @see #getRoomHumidity
   * @see #setRoomHumidity
   */
  public static final Property roomHumidity = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent relative humidity"), 1)));
  
  /**
   * Get the {@code roomHumidity} property.
   * @see #roomHumidity
   */
  public BStatusNumeric getRoomHumidity() { return (BStatusNumeric)get(roomHumidity); }
  
  /**
   * Set the {@code roomHumidity} property.
   * @see #roomHumidity
   */
  public void setRoomHumidity(BStatusNumeric v) { set(roomHumidity, v, null); }
  
  //endregion Property "roomHumidity"

  //region Property "dewPoint"

  /**
   * Slot for the {@code dewPoint} property.
   * @see #getDewPoint
   * @see #setDewPoint
   */
  public static final Property dewPoint = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 1)));
  
  /**
   * Get the {@code dewPoint} property.
   * @see #dewPoint
   */
  public BStatusNumeric getDewPoint() { return (BStatusNumeric)get(dewPoint); }
  
  /**
   * Set the {@code dewPoint} property.
   * @see #dewPoint
   */
  public void setDewPoint(BStatusNumeric v) { set(dewPoint, v, null); }
  
  //endregion Property "dewPoint"

  //region Property "coolWaterTemp"

  /**
   * Slot for the {@code coolWaterTemp} property.
   * @see #getCoolWaterTemp
   * @see #setCoolWaterTemp
   */
  public static final Property coolWaterTemp = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 1)));
  
  /**
   * Get the {@code coolWaterTemp} property.
   * @see #coolWaterTemp
   */
  public BStatusNumeric getCoolWaterTemp() { return (BStatusNumeric)get(coolWaterTemp); }
  
  /**
   * Set the {@code coolWaterTemp} property.
   * @see #coolWaterTemp
   */
  public void setCoolWaterTemp(BStatusNumeric v) { set(coolWaterTemp, v, null); }
  
  //endregion Property "coolWaterTemp"

  //region Property "coolOffset"

  /**
   * Slot for the {@code coolOffset} property.
   * @see #getCoolOffset
   * @see #setCoolOffset
   */
  public static final Property coolOffset = newProperty(0, 3.0, BFacets.make(BFacets.makeNumeric(BUnit.getUnit("kelvin"), 1)));
  
  /**
   * Get the {@code coolOffset} property.
   * @see #coolOffset
   */
  public double getCoolOffset() { return getDouble(coolOffset); }
  
  /**
   * Set the {@code coolOffset} property.
   * @see #coolOffset
   */
  public void setCoolOffset(double v) { setDouble(coolOffset, v, null); }
  
  //endregion Property "coolOffset"

  //region Property "humidityLowLimit"

  /**
   * Slot for the {@code humidityLowLimit} property.
   * @see #getHumidityLowLimit
   * @see #setHumidityLowLimit
   */
  public static final Property humidityLowLimit = newProperty(0, 30.0, BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent relative humidity"), 1)));
  
  /**
   * Get the {@code humidityLowLimit} property.
   * @see #humidityLowLimit
   */
  public double getHumidityLowLimit() { return getDouble(humidityLowLimit); }
  
  /**
   * Set the {@code humidityLowLimit} property.
   * @see #humidityLowLimit
   */
  public void setHumidityLowLimit(double v) { setDouble(humidityLowLimit, v, null); }
  
  //endregion Property "humidityLowLimit"

  //region Property "humidityhighLimit"

  /**
   * Slot for the {@code humidityhighLimit} property.
   * @see #getHumidityhighLimit
   * @see #setHumidityhighLimit
   */
  public static final Property humidityhighLimit = newProperty(0, 70.0, BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent relative humidity"), 1)));
  
  /**
   * Get the {@code humidityhighLimit} property.
   * @see #humidityhighLimit
   */
  public double getHumidityhighLimit() { return getDouble(humidityhighLimit); }
  
  /**
   * Set the {@code humidityhighLimit} property.
   * @see #humidityhighLimit
   */
  public void setHumidityhighLimit(double v) { setDouble(humidityhighLimit, v, null); }
  
  //endregion Property "humidityhighLimit"

  //region Property "loopCool"

  /**
   * Slot for the {@code loopCool} property.
   * @see #getLoopCool
   * @see #setLoopCool
   */
  public static final Property loopCool = newProperty(0, new BLoopPoint(), null);
  
  /**
   * Get the {@code loopCool} property.
   * @see #loopCool
   */
  public BLoopPoint getLoopCool() { return (BLoopPoint)get(loopCool); }
  
  /**
   * Set the {@code loopCool} property.
   * @see #loopCool
   */
  public void setLoopCool(BLoopPoint v) { set(loopCool, v, null); }
  
  //endregion Property "loopCool"

  //region Property "loopHeat"

  /**
   * Slot for the {@code loopHeat} property.
   * @see #getLoopHeat
   * @see #setLoopHeat
   */
  public static final Property loopHeat = newProperty(0, new BLoopPoint(), null);
  
  /**
   * Get the {@code loopHeat} property.
   * @see #loopHeat
   */
  public BLoopPoint getLoopHeat() { return (BLoopPoint)get(loopHeat); }
  
  /**
   * Set the {@code loopHeat} property.
   * @see #loopHeat
   */
  public void setLoopHeat(BLoopPoint v) { set(loopHeat, v, null); }
  
  //endregion Property "loopHeat"

  //region Property "sequenceController"

  /**
   * Slot for the {@code sequenceController} property.
   * @see #getSequenceController
   * @see #setSequenceController
   */
  public static final Property sequenceController = newProperty(Flags.HIDDEN, new BSequenceController3(), null);
  
  /**
   * Get the {@code sequenceController} property.
   * @see #sequenceController
   */
  public BSequenceController3 getSequenceController() { return (BSequenceController3)get(sequenceController); }
  
  /**
   * Set the {@code sequenceController} property.
   * @see #sequenceController
   */
  public void setSequenceController(BSequenceController3 v) { set(sequenceController, v, null); }
  
  //endregion Property "sequenceController"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDehumidifier.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  private final Logger log = Logger.getLogger("BSequenceController");

  private Clock.Ticket ticket;
  public static long LOOP_MAX_EXECUTE_TIME;
  public static long LOOP_MIN_EXECUTE_TIME;
  
  private ComponentSubscriber subscriber;
    /////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////
    public BDehumidifier()
    {
	    // The cooling loop acts direct: its output rises as the cooling water temperature climbs
	    // above the dew point based setpoint. Both loops go to their minimum output while
	    // disabled.
	    getLoopCool().setLoopAction(BLoopAction.direct);
	    getLoopHeat().setLoopAction(BLoopAction.reverse);
	    getLoopCool().setDisableAction(BDisableAction.minValue);
	    getLoopHeat().setDisableAction(BDisableAction.minValue);
	    // loopHeat's own loop stays disabled. Its tuning values are copied onto loop point 2 of
	    // the sequence controller in update(), and computeOutput never reads its output.
	    getLoopHeat().getLoopEnable().setValue(false);
	    // Two sequences are used: computeOutput takes the cooling output from out1 and the heating
	    // output from out2.
	    getSequenceController().setSequences(2);
    }

    /////////////////////////////////////////////////////////////////
    // Methods
    /////////////////////////////////////////////////////////////////

    @Override public void started() throws Exception {
        super.started();
        // A new subscriber is made on every start. stopped() releases it and sets it to null, so
        // stopped() relies on a prior started().
        subscriber = new ComponentSubscriber();
        // This component becomes the observer, so changes on the three subscribed children arrive
        // in update().
        subscriber.add(this);
        subscriber.subscribe(getLoopCool());
        subscriber.subscribe(getLoopHeat());
        subscriber.subscribe(getSequenceController());
    }

    @Override public void stopped() throws Exception {
        super.stopped();
    	if(ticket != null)
        	ticket.cancel();
        subscriber.unsubscribeAll();
        subscriber.removeAll();
        subscriber = null;
    }

    @Override public void changed(Property p, Context cx) {
      // Changes before start or after stop are ignored, including super.changed. A value that
      // arrives then is forwarded only when a later change reaches this method.
      if (!isRunning())
        return;

      super.changed(p, cx);


		// Exactly one branch runs. setPoint and controlledVariable go to the sequence controller
		// and coolWaterTemp goes to the cooling loop, each as a value only, without status. Every
		// other change, including dewPoint and coolOffset, recomputes the cooling loop setpoint as
		// dew point minus offset, e.g. 12.0 °C - 3.0 K = 9.0 °C. A change to one of the three
		// named slots does not refresh that setpoint.
		if(p.equals(setPoint)) {
			getSequenceController().getSetPoint().setValue(getSetPoint().getValue());
	    }
		else if (p.equals(controlledVariable))
		{
			getSequenceController().getControlledVariable().setValue(getControlledVariable().getValue());
		}

		else if (p.equals(coolWaterTemp)) {
			getLoopCool().getControlledVariable().setValue(getCoolWaterTemp().getValue());
	    }
        else
        {
	    	// cooling loop setpoint is the dew point minus the offset
			getLoopCool().getSetpoint().setValue(getDewPoint().getValue()-getCoolOffset());
        }
		
			// The mode is re-evaluated only when one of these five slots changes, not on a dew
			// point or loop change.
			if (p.equals(enable)||p.equals(unlock)|| p.equals(roomHumidity) || p.equals(humidityLowLimit) || p.equals(humidityhighLimit)) {
        // Hysteresis: the mode turns on only while enabled, unlocked and above the high limit, and
        // turns off only below the low limit. Between the limits it keeps its last state. With the
        // defaults 30 and 70, humidity falling from 75 to 50 keeps dehumidifying until it drops
        // under 30.
        if (getEnable().getValue() && getUnlock().getValue() && (getRoomHumidity().getValue()>getHumidityhighLimit()))
        {
        	setDehumidifyMode(true);
        }
        else if (getRoomHumidity().getValue()<getHumidityLowLimit()) {
        	// This branch clears the mode below the low limit even when the component is disabled
        	// or locked.
        	setDehumidifyMode(false);
        }

      }
      // setDehumidifyMode, called from computeOutput and from the hysteresis above, fires changed
      // for dehumidifyMode. Skipping that slot and the two outputs keeps computeOutput from being
      // re-entered by its own writes. Every other change recomputes the outputs.
      if ((p!= outHeat) && (p!= outCool) && (p!= dehumidifyMode))
        computeOutput();
    }
    
    // inCool, inHeat, outCool and outHeat are displayed with the facets property (percent, one
    // decimal, 0 to 100 by default), so changing it relabels all four together.
    @Override public BFacets getSlotFacets(Slot slot)
    {
    	if (slot == inCool || slot == inHeat || slot == outCool || slot == outHeat)
    	{
    		return getFacets();
    	}
    	return super.getSlotFacets(slot);
    }
    
    @Override public BIcon getIcon() { return Resources.PXC_LOGO_ICON; }


    /**
     * Update the cooling and heating outputs
     */
    private void computeOutput() {
        log.finest("entered computeOutput");
        // Order matters: enable is checked before unlock. Disabled forces both outputs to 0 and
        // clears the mode. Enabled but locked passes the inputs through instead. Only the values
        // are written in this branch.
        if (!getEnable().getValue())
        {//inactive
        	getLoopCool().getLoopEnable().setValue(false);
        	getSequenceController().getEnable().setValue(false);
        	getOutCool().setValue(0.0);
        	getOutHeat().setValue(0.0);
        	setDehumidifyMode(false);
        	
      	 
        	
        }
        else if (!getUnlock().getValue()) {//inactive
	        	getLoopCool().getLoopEnable().setValue(false);
	        	getSequenceController().getEnable().setValue(false);
	        	// copyFrom takes value and status, so an unlinked input with its default null
	        	// status makes the output null as well.
	        	getOutCool().copyFrom(getInCool());
	        	getOutHeat().copyFrom(getInHeat());
	        	setDehumidifyMode(false);	         	
	        }
        
        else if (getDehumidifyMode() == true)

        {
        	// Clear any null status left by an earlier pass-through copy, because in this mode the
        	// outputs come from the loops, not from the inputs.
        	getOutCool().setStatusNull(false);
        	getOutHeat().setStatusNull(false);
        	// The cooling loop and the sequence controller run only in dehumidify mode. Every
        	// other branch disables them, and the cooling loop then falls to its minimum output
        	// through its minValue disable action.
        	getLoopCool().getLoopEnable().setValue(true);
        	getSequenceController().getEnable().setValue(true);

        	// The cooling output is whichever is larger, the cooling water loop or sequence stage
        	// 1, so the stronger demand wins. For example, a loop output of 40 and out1 of 25 give
        	// 40.
        	double coolVal = Math.max(round(getLoopCool().getOut().getValue()), getSequenceController().getOut1().getValue() );
      	  	getOutCool().setValue(coolVal);
      	  	getOutHeat().setValue(round(getSequenceController().getOut2().getValue()));

        }

        else
        {
        	// The mode is off while enabled and unlocked, so the inputs pass through as in the
        	// locked case. The mode itself needs no reset here.
        	getLoopCool().getLoopEnable().setValue(false);
        	getSequenceController().getEnable().setValue(false);
        	getOutCool().copyFrom(getInCool());
        	getOutHeat().copyFrom(getInHeat());
        }
    }
    
    private double round(double value) {
      // no rounding is applied, the value is passed through
      return value;
    }
    
    // Called by the subscriber for changes on loopCool, loopHeat and sequenceController.
    @Override
    public void update(BComponentEvent event)
    {
      // update the property and the linked component slot
      String slot=event.getSlotName();
      BComponent component=event.getSourceComponent();
      Property property=component.getProperty(slot);
      
      if(component instanceof BLoopPoint)
      {
        BLoopPoint source = (BLoopPoint)component;
        BLoopPoint lp;
        
        // The heating loop is recognised by its slot name. Any other BLoopPoint, here loopCool, is
        // mirrored onto loop point 1, so renaming loopHeat would redirect its values.
        if("loopHeat".equals(component.getName()))
          lp = getSequenceController().getLoopPoint2();
        else
          lp = getSequenceController().getLoopPoint1();

        // Each tuning change on a loop is copied to the matching loop point of the sequence
        // controller, keeping the two in step. Unlisted slots are ignored.
        switch(slot)
        {
          case "proportionalConstant":
            lp.setProportionalConstant(source.getProportionalConstant());
            break;
          case "integralConstant":
            lp.setIntegralConstant(source.getIntegralConstant());
            break;
          case "derivativeConstant":
            lp.setDerivativeConstant(source.getDerivativeConstant());
            break;
          case "bias":
            lp.setBias(source.getBias());
            break;
          case "maximumOutput":
            lp.setMaximumOutput(source.getMaximumOutput());
            break;
          case "minimumOutput":
            lp.setMinimumOutput(source.getMinimumOutput());
            break;
          case "deadBand":
            lp.setDeadBand(source.getDeadBand());
            break;
          case "rampTime":
            lp.setRampTime(source.getRampTime());
            break;
          case "startValue":
            lp.setStartValue(source.getStartValue());
            break;
          case "useStartValue":
            lp.setUseStartValue(source.getUseStartValue());
            break;
          case "roundOutput":
            lp.setRoundOutput(source.getRoundOutput());
            break;
          // A new output from either loop recomputes both outputs.
          case "out":
            computeOutput();
            
            break;
          default:
            break;
        }
      }
      else if(component instanceof BSequenceController3)
      {
    	  // Only the two sequence outputs trigger a recompute. Other changes inside the sequence
    	  // controller are ignored.
    	  switch(property.getName())
    	  {
    	  	case "out1":
        case "out2":
    	      computeOutput();
    	  		break;
          default:
            break;
      	}
      }
    }
}
