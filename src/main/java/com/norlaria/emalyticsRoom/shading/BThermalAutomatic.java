package com.norlaria.emalyticsRoom.shading;

import com.norlaria.emalyticsRoom.enums.BThermalSeason;
import com.norlaria.emalyticsRoom.util.Resources;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Sets the shading outputs to a heat or cool preset when it is bright outside and the room is
 * unoccupied, choosing by room temperature against the heat and cool setpoints. Outputs go null
 * when disabled, when any input is null, or when the on condition fails. Brightness crossing the
 * threshold takes effect only after onDelay or offDelay.
 */
@NiagaraType
@NiagaraProperties
(
	{
		@NiagaraProperty
		(
				name = "presence",
				type = "BStatusBoolean",
				defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
				flags = 8,
				facets = {@Facet(name = "BFacets.TRUE_TEXT", value = "\"Occupied\""), @Facet(name = "BFacets.FALSE_TEXT", value = "\"Unoccupied\"")}
		),
		@NiagaraProperty
		(
				name = "outsideBrightness",
				type = "BStatusNumeric",
				defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
				flags = 8,
				facets = @Facet(name= "BFacets.UNITS", value = "BUnit.getUnit(\"lux\")")
		),
		@NiagaraProperty
		(	
				name = "roomTemperature",
				type = "BStatusNumeric",
				defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
				flags = 8,
				facets = @Facet(name= "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")
		),
		@NiagaraProperty
		(	
				name = "season",
				type = "BStatusEnum",
				defaultValue = "new BStatusEnum(BThermalSeason.DEFAULT, BStatus.nullStatus)",
				flags = 8
		),
		@NiagaraProperty
		(
				name = "setpointHeat",
				type = "double",
				defaultValue = "21.0",
				flags = 0,
				facets = @Facet(name= "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")
		),
		@NiagaraProperty
		(
				name = "setpointCool",
				type = "double",
				defaultValue = "23.0",
				flags = 0,
				facets = @Facet(name= "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")
		),
		@NiagaraProperty
		(	
				name = "activateThreshold",
				type = "double",
				defaultValue = "10000.0",
				flags = 0,
				facets = @Facet(name= "BFacets.UNITS", value = "BUnit.getUnit(\"lux\")")
		),
		@NiagaraProperty
		(	
				name = "onDelay",
				type = "BRelTime",
				defaultValue = "BRelTime.makeMinutes(0)"
		),
		@NiagaraProperty
		(	
				name = "offDelay",
				type = "BRelTime",
				defaultValue = "BRelTime.makeMinutes(5)"
		),

		@NiagaraProperty
		(
				name = "heatPosition",
				type = "double",
				defaultValue = "0.0",
				flags = 0,
				facets = @Facet(name= "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
		),
		@NiagaraProperty
		(
				name = "heatRotation",
				type = "double",
				defaultValue = "0.0",
				flags = 0,
				facets = @Facet(name= "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
		),
		@NiagaraProperty
		(	
				name = "coolPosition",
				type = "double",
				defaultValue = "100.0",
				flags = 0,
				facets = @Facet(name= "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
		),
		@NiagaraProperty
		(	
				name = "coolRotation",
				type = "double",
				defaultValue = "100.0",
				flags = 0,
				facets = @Facet(name= "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
		)
	}
		
)
public class BThermalAutomatic 
	extends BAutomaticBase
{
	/*+----------------------------------------------------------------+
	  + PRESENCE                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="PRESENCE">
	
	/** Constructor; required for introspection. */
	public BThermalAutomatic()
	{
	}

	/** Slot for the <code>presence</code> property. */
	public static final Property presence = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.make("trueText","Occupied"),BFacets.make("falseText","Unoccupied")));

	

	
	/** Get the <code>presence</code> property.
	 *	 */
	public BStatusBoolean getPresence() { return (BStatusBoolean)get(presence); }
	
	/** Set the <code>presence</code> property.
	 *	 */
	public void setPresence(BStatusBoolean v) {  set(presence, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + PRESENCE                                                       +
	  +----------------------------------------------------------------+*/
	
	/*+----------------------------------------------------------------+
	  + OUTSIDEBRIGHTNESS                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="OUTSIDEBRIGHTNESS">

	/** Slot for the <code>outsideBrightness</code> property. */
	public static final Property outsideBrightness = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make("units", BUnit.getUnit("lux")));
	

	
	/** Get the <code>outsideBrightness</code> property.
	 *	 */
	public BStatusNumeric getOutsideBrightness() { return (BStatusNumeric)get(outsideBrightness); }
	
	/** Set the <code>outsideBrightness</code> property.
	 *	 */
	public void setOutsideBrightness(BStatusNumeric v) {  set(outsideBrightness, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + OUTSIDEBRIGHTNESS                                                       +
	  +----------------------------------------------------------------+*/
	
	/*+----------------------------------------------------------------+
	  + ROOMTEMPERATURE                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="ROOMTEMPERATURE">

	/** Slot for the <code>roomTemperature</code> property. */
	public static final Property roomTemperature = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make("units", BUnit.getUnit("celsius")));
	

	
	/** Get the <code>roomTemperature</code> property.
	 *	 */
	public BStatusNumeric getRoomTemperature() { return (BStatusNumeric)get(roomTemperature); }
	
	/** Set the <code>roomTemperature</code> property.
	 *	 */
	public void setRoomTemperature(BStatusNumeric v) {  set(roomTemperature, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + ROOMTEMPERATURE                                                       +
	  +----------------------------------------------------------------+*/
	/*+----------------------------------------------------------------+
	 * SEASON
	 +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="SEASON">

	/** Slot for the <code>season</code> property. */
	public static final Property season = newProperty(8, new BStatusEnum(BThermalSeason.DEFAULT, BStatus.nullStatus), null);
	

	
	/** Get the <code>season</code> property.
	 *	 */
	public BStatusEnum getSeason() { return (BStatusEnum)get(season); }
	
	/** Set the <code>season</code> property.
	 *	 */
	public void setSeason(BStatusEnum v) {  set(season, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	 * SEASON
	 +----------------------------------------------------------------+*/


	/*+----------------------------------------------------------------+
	  + SETPOINTHEAT                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="SETPOINTHEAT">

	/** Slot for the <code>setpointHeat</code> property. */
	public static final Property setpointHeat = newProperty(0, 21.0, BFacets.make("units", BUnit.getUnit("celsius")));
	

	
	/** Get the <code>setpointHeat</code> property.
	 *	 */
	public double getSetpointHeat() { return getDouble(setpointHeat); }
	
	/** Set the <code>setpointHeat</code> property.
	 *	 */
	public void setSetpointHeat(double v) {  setDouble(setpointHeat, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + SETPOINTHEAT                                                       +
	  +----------------------------------------------------------------+*/
	
	/*+----------------------------------------------------------------+
	  + SETPOINTCOOL                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="SETPOINTCOOL">

	/** Slot for the <code>setpointCool</code> property. */
	public static final Property setpointCool = newProperty(0, 23.0, BFacets.make("units", BUnit.getUnit("celsius")));
	

	
	/** Get the <code>setpointCool</code> property.
	 *	 */
	public double getSetpointCool() { return getDouble(setpointCool); }
	
	/** Set the <code>setpointCool</code> property.
	 *	 */
	public void setSetpointCool(double v) {  setDouble(setpointCool, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + SETPOINTCOOL                                                       +
	  +----------------------------------------------------------------+*/
	
	/*+----------------------------------------------------------------+
	  + ACTIVATETHRESHOLD                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="ACTIVATETHRESHOLD">

	/** Slot for the <code>activateThreshold</code> property. */
	public static final Property activateThreshold = newProperty(0, 10000.0, BFacets.make("units", BUnit.getUnit("lux")));
	

	
	/** Get the <code>activateThreshold</code> property.
	 *	 */
	public double getActivateThreshold() { return getDouble(activateThreshold); }
	
	/** Set the <code>activateThreshold</code> property.
	 *	 */
	public void setActivateThreshold(double v) {  setDouble(activateThreshold, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + ACTIVATETHRESHOLD                                                       +
	  +----------------------------------------------------------------+*/
	
	/*+----------------------------------------------------------------+
	  + ONDELAY                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="ONDELAY">

	/** Slot for the <code>onDelay</code> property. */
	public static final Property onDelay = newProperty(0, BRelTime.makeMinutes(0), null);
	

	
	/** Get the <code>onDelay</code> property.
	 *	 */
	public BRelTime getOnDelay() { return (BRelTime)get(onDelay); }
	
	/** Set the <code>onDelay</code> property.
	 *	 */
	public void setOnDelay(BRelTime v) {  set(onDelay, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + ONDELAY                                                       +
	  +----------------------------------------------------------------+*/
	
	/*+----------------------------------------------------------------+
	  + OFFDELAY                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="OFFDELAY">

	/** Slot for the <code>offDelay</code> property. */
	public static final Property offDelay = newProperty(0, BRelTime.makeMinutes(5), null);
	

	
	/** Get the <code>offDelay</code> property.
	 *	 */
	public BRelTime getOffDelay() { return (BRelTime)get(offDelay); }
	
	/** Set the <code>offDelay</code> property.
	 *	 */
	public void setOffDelay(BRelTime v) {  set(offDelay, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + OFFDELAY                                                       +
	  +----------------------------------------------------------------+*/

	/*+----------------------------------------------------------------+
	  + HEATPOSITION                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="HEATPOSITION">

	/** Slot for the <code>heatPosition</code> property. */
	public static final Property heatPosition = newProperty(0, 0.0, BFacets.make("units", BUnit.getUnit("percent")));
	

	
	/** Get the <code>heatPosition</code> property.
	 *	 */
	public double getHeatPosition() { return getDouble(heatPosition); }
	
	/** Set the <code>heatPosition</code> property.
	 *	 */
	public void setHeatPosition(double v) {  setDouble(heatPosition, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + HEATPOSITION                                                       +
	  +----------------------------------------------------------------+*/
	
	/*+----------------------------------------------------------------+
	  + HEATROTATION                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="HEATROTATION">

	/** Slot for the <code>heatRotation</code> property. */
	public static final Property heatRotation = newProperty(0, 0.0, BFacets.make("units", BUnit.getUnit("percent")));
	

	
	/** Get the <code>heatRotation</code> property.
	 *	 */
	public double getHeatRotation() { return getDouble(heatRotation); }
	
	/** Set the <code>heatRotation</code> property.
	 *	 */
	public void setHeatRotation(double v) {  setDouble(heatRotation, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + HEATROTATION                                                       +
	  +----------------------------------------------------------------+*/
	
	/*+----------------------------------------------------------------+
	  + COOLPOSITION                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="COOLPOSITION">

	/** Slot for the <code>coolPosition</code> property. */
	public static final Property coolPosition = newProperty(0, 100.0, BFacets.make("units", BUnit.getUnit("percent")));
	

	
	/** Get the <code>coolPosition</code> property.
	 *	 */
	public double getCoolPosition() { return getDouble(coolPosition); }
	
	/** Set the <code>coolPosition</code> property.
	 *	 */
	public void setCoolPosition(double v) {  setDouble(coolPosition, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + COOLPOSITION                                                       +
	  +----------------------------------------------------------------+*/
	
	/*+----------------------------------------------------------------+
	  + COOLROTATION                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="COOLROTATION">

	/** Slot for the <code>coolRotation</code> property. */
	public static final Property coolRotation = newProperty(0, 100.0, BFacets.make("units", BUnit.getUnit("percent")));
	

	
	/** Get the <code>coolRotation</code> property.
	 *	 */
	public double getCoolRotation() { return getDouble(coolRotation); }
	
	/** Set the <code>coolRotation</code> property.
	 *	 */
	public void setCoolRotation(double v) {  setDouble(coolRotation, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + COOLROTATION                                                       +
	  +----------------------------------------------------------------+*/

	/*+**********************************************************************************************+
	  + Type                                                                                         +
	  +**********************************************************************************************+*/
	//<editor-fold defaultstate="collapsed" description="Type">
	@Override
	public Type getType()
	{
		return TYPE;
	}
	public static final Type TYPE = Sys.loadType(BThermalAutomatic.class);
	//</editor-fold>
	/*+**********************************************************************************************+
	  + Implementation                                                                               +
	  +**********************************************************************************************+*/
	//<editor-fold defaultstate="collapsed" description="Implementation">
	
	private static final Logger LOG = Logger.getLogger(BThermalAutomatic.class.getName());
	
	// Non-null only while a delayed setValues() is pending. checkBrightness() reads it so that a
	// pending delay is not restarted. Each start creates a new java.util.Timer with its own
	// thread.
	private Timer delayTimer;


	@Override
	public void started() throws Exception
	{
		// The base class starts first, then the outputs are computed from the current inputs.
		super.started();
		setValues();
	}
	
	@Override
	public void stopped() throws Exception
	{
		// A pending delay must not drive the stopped component; started() evaluates again.
		stopDelayTimer();
	}
	
	@Override
	public void changed(Property property, Context context)
	{
		// do not run before running / during deserialization
		if (!isRunning())
		{
			return;
		}
		// A trigger counts only when it changed to a true, non-null value. Updates that set it
		// false or null run nothing.
		boolean isTrigger = property==trigger && !getTrigger().getStatus().isNull() && getTrigger().getValue();
		// routing of output changes to super class
		if (property == outPosition || property == outRotation)
		{
			// Output changes go only to the base class and never re-run setValues().
			super.changed(property, context);
		}
		// running a whole cycle, when
		// - enable has changed
		// - presence changed
		// - is triggered
		else if (property == enable || property == presence || isTrigger)
		{
			// Full evaluation without delay. Changes to season, setpoints, threshold, delays or
			// presets match no branch here and take effect only at the next evaluation.
			setValues();
		}
		// running partial cycle, when
		// - brightness changed
		// - temperature changed
		else if (property == outsideBrightness || property == roomTemperature)
		{
			// Brightness and temperature go through the delay logic instead of setting the outputs
			// directly.
			checkBrightness();
		}
	}
	
	@Override
	public BIcon getIcon() { return Resources.PXC_LOGO_ICON; }

	
	// Full evaluation without delay. Any pending delay is stopped when disabled or when an input
	// is null, but not on the off condition.
	private synchronized void setValues()
	{
		// A null enable counts as disabled.
		if (getEnable().getStatus().isNull() || !getEnable().getValue())
		{
			stopDelayTimer();
			setPosRotNull();
			return;
		}
		
		// if any input is invalid -> return out
		if (getOutsideBrightness().getStatus().isNull()
				|| getPresence().getStatus().isNull()
				|| getRoomTemperature().getStatus().isNull())
		{
			stopDelayTimer();
			setPosRotNull();
			return;
		}
		
		// check for on condition
		if (getOutsideBrightness().getValue() > getActivateThreshold() && !getPresence().getValue())
		{
			// A non-null position output means a preset is already applied. Only position is
			// checked, not rotation.
			boolean areOutputsValid = !getOutPosition().getStatus().isNull();
			// Ordinal 1 of the season enum sets isSummer. Every other ordinal counts as not
			// summer.
			boolean isSummer = getSeason().getEnum().getOrdinal() == BThermalSeason.COOL;
			// A season without valid status is ignored, and both setpoints are used.
			boolean isSeasonValid = getSeason().getStatus().isValid();
			// set positions based on season and temperature compared to the heat/cool setpoints
			// when season is not considered we check against both set temperatures.
			boolean considerSeason = isSeasonValid && !areOutputsValid; 
			// There are three cases, shown here with the defaults 21 and 23. When season is not
			// considered: heat below 21, cool above 23, and nothing written in between. With
			// isSummer, 21 is used for both, so 20 gives heat and 22 gives cool. Otherwise 23 is
			// used for both, so 22 gives heat and 24 gives cool.
			double heatThreshold = !considerSeason ? getSetpointHeat() : isSummer ? getSetpointHeat() : getSetpointCool();
			double coolThreshold = !considerSeason ? getSetpointCool() : isSummer ? getSetpointHeat() : getSetpointCool();
			// if temperature is below heat threshold
			if (getRoomTemperature().getValue() < heatThreshold)
			{
				// Season counts only while outputs are null, so the first choice splits at a
				// single setpoint. Once a preset is applied, the band between the two setpoints
				// keeps it. For example, with isSummer and null outputs, 22 °C picks cool; a later
				// call at 22 °C with outputs set writes nothing, and cool stays. A temperature
				// equal to a threshold matches neither branch, so the outputs keep their state,
				// including null.
				setPosRotValues(getHeatPosition(), getHeatRotation());
			}
			// or if temperature is above cool threshold
			else if (getRoomTemperature().getValue() > coolThreshold)
			{
				setPosRotValues(getCoolPosition(), getCoolRotation());
			}
		}
		// check for off condition
		else
		{
			// Reached when brightness is at or below activateThreshold, or when the room is
			// occupied. This path has no delay, unlike the off request in checkBrightness().
			setPosRotNull();
		}
	}			
	
	// Does nothing when no timer exists, so it may be called at any time.
	private synchronized void stopDelayTimer()
	{
		LOG.finer("entered stopDelayTimer");
		if (delayTimer != null)
		{
			// Cancelling a java.util.Timer also ends its thread, so the next delay needs a new
			// Timer.
			delayTimer.cancel();
			delayTimer = null;
		}
	}
		
	private synchronized void startDelayTimer(boolean on)
	{
		LOG.finer("entered startDelayTimer");
		// Replaces any pending delay, so at most one timer exists at a time.
		stopDelayTimer();
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() 
		{
			@Override
			public void run() 
			{
				synchronized (BThermalAutomatic.this)
				{
					// A task whose timer has been replaced or stopped does nothing.
					if (delayTimer != timer)
					{
						return;
					}
				// Runs on the Timer's own thread. setValues() rechecks enable and all inputs, so
				// changes that happened during the delay are respected.
				setValues();
				// Clearing delayTimer lets the next checkBrightness() start a new delay. If
				// setValues() already stopped the timer, this does nothing. java.util.Timer allows
				// cancelling from within its own task.
				stopDelayTimer();
				}
			}
	
		};
		// With the defaults, the delay is 0 ms for on and 300000 ms (5 minutes) for off. A
		// negative delay makes schedule throw IllegalArgumentException.
		long delay = on ? getOnDelay().getMillis() : getOffDelay().getMillis();
		delayTimer = timer;
		delayTimer.schedule(task, delay);
	}
		
	// Handles brightness and temperature changes. It does not check enable itself; both of its
	// outcomes end in setValues(), which does.
	private synchronized void checkBrightness()
	{			
		// if invalid condition
		if (getOutsideBrightness().getStatus().isNull()
				|| getPresence().getStatus().isNull()
				|| getRoomTemperature().getStatus().isNull())
		{
			// Null inputs switch the outputs off at once, without offDelay.
			stopDelayTimer();
			setPosRotNull();
			return;
		}
		// if inactive but brightness requests to be activated
		boolean onRequest = getOutsideBrightness().getValue() > getActivateThreshold()
				&& getOutPosition().getStatus().isNull();
		// if active but brightness requests to be deactivated
		boolean offRequest = getOutsideBrightness().getValue() < getActivateThreshold()
				&& !getOutPosition().getStatus().isNull();
		// delay to avoid jittering effect when brightness moves slightly around the threshold
		if (onRequest)
		{
			// A pending delay is not restarted, so the delay counts from the first request, not
			// from the latest change.
			if (delayTimer == null)
			{
				startDelayTimer(true);
			}
		}
		else if (offRequest)
		{
			if (delayTimer == null)
			{
				startDelayTimer(false);
			}
		}
		else
		{
			// Reached when brightness is back on the side that matches the current outputs, or
			// sits exactly on activateThreshold. Any pending delay is dropped.
			stopDelayTimer();
		}
		// if there is no request, refresh all presets once.
		// otherwise the delay timer produces the next setValues()
		if (onRequest || offRequest)
		{
			return;
		}
		else 
		{
			// Runs without delay, so a temperature change re-picks the heat or cool preset at
			// once. At brightness exactly equal to activateThreshold this also sets the outputs
			// null at once, because setValues() requires brightness strictly above the threshold.
			setValues();
		}
	}	
	
	//</editor-fold>
}
