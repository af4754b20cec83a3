package com.norlaria.emalyticshvac.hvac;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BHxArea;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Derives the HX area from current and target air temperature and relative humidity, then sets
 * setpoints and enable flags for preheater, cooler, humidifier and reheater. A switch from one
 * active area to another takes effect only after delay.
 */
@NiagaraType
@NiagaraProperties(
{
	// Outputs are read-only and transient. The NaN/fault defaults stand until setOutputs first
	// writes them.
	@NiagaraProperty(
		name = "outHxArea",
		type = "BHxArea",
		defaultValue = "BHxArea.DEFAULT",
		flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY
	),
	@NiagaraProperty(
		name = "outPreheaterSetpoint",
		type = "BStatusNumeric",
		defaultValue = "new BStatusNumeric(Double.NaN, BStatus.fault)",
		flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY,
		facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "2)")
	),
	@NiagaraProperty(
		name = "outReheaterSetpoint",
		type = "BStatusNumeric",
		defaultValue = "new BStatusNumeric(Double.NaN, BStatus.fault)",
		flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY,
		facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "2)")
	),
	@NiagaraProperty(
		name = "outCoolerSetpoint",
		type = "BStatusNumeric",
		defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
		flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY,
		facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "2)")
	),
	@NiagaraProperty(
		name = "outHumidifierSetpoint",
		type = "BStatusNumeric",
		defaultValue = "new BStatusNumeric(Double.NaN, BStatus.fault)",
		flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY,
		facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "2)")
	),
	@NiagaraProperty(
		name = "outEnableCooler",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY
	),
	@NiagaraProperty(
		name = "outEnablePreheater",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY
	),
	@NiagaraProperty(
		name = "outEnableReheater",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY
	),
	@NiagaraProperty(
		name = "outEnableHumidifier",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY
	),
	@NiagaraProperty(
		name = "delayActive",
		type = "boolean",
		defaultValue = "false",
		flags = Flags.READONLY | Flags.TRANSIENT
	),
	@NiagaraProperty(
		name = "enable",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(true)",
		flags = Flags.SUMMARY
	),
	@NiagaraProperty(
		name = "currentAirTemp",
		type = "BStatusNumeric",
		defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
		flags = Flags.SUMMARY,
		facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "2)")
	),
	@NiagaraProperty(
		name = "currentRelHumidity",
		type = "BStatusNumeric",
		defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
		flags = Flags.SUMMARY,
		facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent relative humidity\")", value = "2)")
	),
	@NiagaraProperty(
		name = "setpointAirTemp",
		type = "double",
		defaultValue = "21",
		flags = Flags.SUMMARY,
		facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "2)")
	),
	@NiagaraProperty(
		name = "setpointRelHumidity",
		type = "double",
		defaultValue = "50",
		flags = Flags.SUMMARY,
		facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent relative humidity\")", value = "2)")
	),
	@NiagaraProperty(
		name = "maxRelHumidity",
		type = "double",
		defaultValue = "85",
		flags = Flags.SUMMARY,
		facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent relative humidity\")", value = "2)")
	),
	@NiagaraProperty(
		name = "humidifierPosition",
		type = "boolean",
		defaultValue = "true",
		facets =
		{
			@Facet(name = "BFacets.TRUE_TEXT", value = "\"AfterReheater\""),
			@Facet(name = "BFacets.FALSE_TEXT", value = "\"BeforeReheater\"")
		}
	),
	@NiagaraProperty(
		name = "delay",
		type = "BRelTime",
		defaultValue = "BRelTime.makeMinutes(5)"
	)
})
@NiagaraAction(
	name = "delayExpired"
)
public class BAirHandlingSetpoints 
		extends BComponent
{
public BAirHandlingSetpoints() {super();}

//region Property "outHxArea"

/**
* Slot for the <code>internal</code> "outHxArea" property.
* 
* @see #getOutHxArea
* @see #setOutHxArea
*/
public static final Property outHxArea = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, BHxArea.DEFAULT, null);

/**
 * Get the <code>internal</code> "outHxArea" property.
 * 
 * @see #outHxArea
 */
public BHxArea getOutHxArea() { return (BHxArea)get(outHxArea); }

/**
 * Set the <code>internal</code> "outHxArea" property.
 * 
 * @see #outHxArea
 */
public void setOutHxArea(BHxArea v) { set(outHxArea, v, null); }

//endregion Property "outHxArea"

//region Property "outPreheaterSetpoint"

/**
* Slot for the <code>internal</code> "outPreheaterSetpoint" property.
* 
* @see #getOutPreheaterSetpoint
* @see #setOutPreheaterSetpoint
*/
public static final Property outPreheaterSetpoint = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusNumeric(Double.NaN, BStatus.fault), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 2)));

/**
 * Get the <code>internal</code> "outPreheaterSetpoint" property.
 * 
 * @see #outPreheaterSetpoint
 */
public BStatusNumeric getOutPreheaterSetpoint() { return (BStatusNumeric)get(outPreheaterSetpoint); }

/**
 * Set the <code>internal</code> "outPreheaterSetpoint" property.
 * 
 * @see #outPreheaterSetpoint
 */
public void setOutPreheaterSetpoint(BStatusNumeric v) { set(outPreheaterSetpoint, v, null); }

//endregion Property "outPreheaterSetpoint"

//region Property "outReheaterSetpoint"

/**
* Slot for the <code>internal</code> "outReheaterSetpoint" property.
* 
* @see #getOutReheaterSetpoint
* @see #setOutReheaterSetpoint
*/
public static final Property outReheaterSetpoint = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusNumeric(Double.NaN, BStatus.fault), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 2)));

/**
 * Get the <code>internal</code> "outReheaterSetpoint" property.
 * 
 * @see #outReheaterSetpoint
 */
public BStatusNumeric getOutReheaterSetpoint() { return (BStatusNumeric)get(outReheaterSetpoint); }

/**
 * Set the <code>internal</code> "outReheaterSetpoint" property.
 * 
 * @see #outReheaterSetpoint
 */
public void setOutReheaterSetpoint(BStatusNumeric v) { set(outReheaterSetpoint, v, null); }

//endregion Property "outReheaterSetpoint"

//region Property "outCoolerSetpoint"

/**
* Slot for the <code>internal</code> "outCoolerSetpoint" property.
* 
* @see #getOutCoolerSetpoint
* @see #setOutCoolerSetpoint
*/
public static final Property outCoolerSetpoint = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 2)));

/**
 * Get the <code>internal</code> "outCoolerSetpoint" property.
 * 
 * @see #outCoolerSetpoint
 */
public BStatusNumeric getOutCoolerSetpoint() { return (BStatusNumeric)get(outCoolerSetpoint); }

/**
 * Set the <code>internal</code> "outCoolerSetpoint" property.
 * 
 * @see #outCoolerSetpoint
 */
public void setOutCoolerSetpoint(BStatusNumeric v) { set(outCoolerSetpoint, v, null); }

//endregion Property "outCoolerSetpoint"

//region Property "outHumidifierSetpoint"

/**
* Slot for the <code>internal</code> "outHumidifierSetpoint" property.
* 
* @see #getOutHumidifierSetpoint
* @see #setOutHumidifierSetpoint
*/
public static final Property outHumidifierSetpoint = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusNumeric(Double.NaN, BStatus.fault), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 2)));

/**
 * Get the <code>internal</code> "outHumidifierSetpoint" property.
 * 
 * @see #outHumidifierSetpoint
 */
public BStatusNumeric getOutHumidifierSetpoint() { return (BStatusNumeric)get(outHumidifierSetpoint); }

/**
 * Set the <code>internal</code> "outHumidifierSetpoint" property.
 * 
 * @see #outHumidifierSetpoint
 */
public void setOutHumidifierSetpoint(BStatusNumeric v) { set(outHumidifierSetpoint, v, null); }

//endregion Property "outHumidifierSetpoint"

//region Property "outEnableCooler"

/**
* Slot for the <code>internal</code> "outEnableCooler" property.
* 
* @see #getOutEnableCooler
* @see #setOutEnableCooler
*/
public static final Property outEnableCooler = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusBoolean(false), null);

/**
 * Get the <code>internal</code> "outEnableCooler" property.
 * 
 * @see #outEnableCooler
 */
public BStatusBoolean getOutEnableCooler() { return (BStatusBoolean)get(outEnableCooler); }

/**
 * Set the <code>internal</code> "outEnableCooler" property.
 * 
 * @see #outEnableCooler
 */
public void setOutEnableCooler(BStatusBoolean v) { set(outEnableCooler, v, null); }

//endregion Property "outEnableCooler"

//region Property "outEnablePreheater"

/**
* Slot for the <code>internal</code> "outEnablePreheater" property.
* 
* @see #getOutEnablePreheater
* @see #setOutEnablePreheater
*/
public static final Property outEnablePreheater = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusBoolean(false), null);

/**
 * Get the <code>internal</code> "outEnablePreheater" property.
 * 
 * @see #outEnablePreheater
 */
public BStatusBoolean getOutEnablePreheater() { return (BStatusBoolean)get(outEnablePreheater); }

/**
 * Set the <code>internal</code> "outEnablePreheater" property.
 * 
 * @see #outEnablePreheater
 */
public void setOutEnablePreheater(BStatusBoolean v) { set(outEnablePreheater, v, null); }

//endregion Property "outEnablePreheater"

//region Property "outEnableReheater"

/**
* Slot for the <code>internal</code> "outEnableReheater" property.
* 
* @see #getOutEnableReheater
* @see #setOutEnableReheater
*/
public static final Property outEnableReheater = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusBoolean(false), null);

/**
 * Get the <code>internal</code> "outEnableReheater" property.
 * 
 * @see #outEnableReheater
 */
public BStatusBoolean getOutEnableReheater() { return (BStatusBoolean)get(outEnableReheater); }

/**
 * Set the <code>internal</code> "outEnableReheater" property.
 * 
 * @see #outEnableReheater
 */
public void setOutEnableReheater(BStatusBoolean v) { set(outEnableReheater, v, null); }

//endregion Property "outEnableReheater"

//region Property "outEnableHumidifier"

/**
* Slot for the <code>internal</code> "outEnableHumidifier" property.
* 
* @see #getOutEnableHumidifier
* @see #setOutEnableHumidifier
*/
public static final Property outEnableHumidifier = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusBoolean(false), null);

/**
 * Get the <code>internal</code> "outEnableHumidifier" property.
 * 
 * @see #outEnableHumidifier
 */
public BStatusBoolean getOutEnableHumidifier() { return (BStatusBoolean)get(outEnableHumidifier); }

/**
 * Set the <code>internal</code> "outEnableHumidifier" property.
 * 
 * @see #outEnableHumidifier
 */
public void setOutEnableHumidifier(BStatusBoolean v) { set(outEnableHumidifier, v, null); }

//endregion Property "outEnableHumidifier"

//region Property "delayActive"

/**
* Slot for the <code>readonly</code> "delayActive" property.
* 
* @see #getDelayActive
* @see #setDelayActive
*/
public static final Property delayActive = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);

/**
 * Get the <code>readonly</code> "delayActive" property.
 * @see #delayActive
 */
public boolean getDelayActive() { return getBoolean(delayActive); }

/**
 * Set the <code>readonly</code> "delayActive" property.
 * @see #delayActive
 */
public void setDelayActive(boolean v) { setBoolean(delayActive, v, null); }

//endregion Property "delayActive"

//region Property "enable"

/**
* Slot for the <code>summary</code> "enable" property.
* 
* @see #getEnable
* @see #setEnable
*/
public static final Property enable = newProperty(Flags.SUMMARY, new BStatusBoolean(true), null);

/**
 * Get the <code>summary</code> "enable" property.
 * @see #enable
 */
public BStatusBoolean getEnable() { return (BStatusBoolean)get(enable); }

/**
 * Set the <code>summary</code> "enable" property.
 * @see #enable
 */
public void setEnable(BStatusBoolean v) { set(enable, v, null); }

//endregion Property "enable"

//region Property "currentAirTemp"

/**
* Slot for the <code>summary</code> "currentAirTemp" property.
* 
* @see #getCurrentAirTemp
* @see #setCurrentAirTemp
*/
public static final Property currentAirTemp = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 2)));

/**
 * Get the <code>summary</code> "currentAirTemp" property.
 * @see #currentAirTemp
 */
public BStatusNumeric getCurrentAirTemp() { return (BStatusNumeric)get(currentAirTemp); }

/**
 * Set the <code>summary</code> "currentAirTemp" property.
 * @see #currentAirTemp
 */
public void setCurrentAirTemp(BStatusNumeric v) { set(currentAirTemp, v, null); }

//endregion Property "currentAirTemp"

//region Property "currentRelHumidity"

/**
* Slot for the <code>summary</code> "currentRelHumidity" property.
* 
* @see #getCurrentRelHumidity
* @see #setCurrentRelHumidity
*/
public static final Property currentRelHumidity = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent relative humidity"), 2)));

/**
 * Get the <code>summary</code> "currentRelHumidity" property.
 * @see #currentRelHumidity
 */
public BStatusNumeric getCurrentRelHumidity() { return (BStatusNumeric)get(currentRelHumidity); }

/**
 * Set the <code>summary</code> "currentRelHumidity" property.
 * @see #currentRelHumidity
 */
public void setCurrentRelHumidity(BStatusNumeric v) { set(currentRelHumidity, v, null); }

//endregion Property "currentRelHumidity"

//region Property "setpointAirTemp"

/**
* Slot for the <code>summary</code> "setpointAirTemp" property.
* 
* @see #getSetpointAirTemp
* @see #setSetpointAirTemp
*/
public static final Property setpointAirTemp = newProperty(Flags.SUMMARY, 21, BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 2)));

/**
 * Get the <code>summary</code> "setpointAirTemp" property.
 * @see #setpointAirTemp
 */
public double getSetpointAirTemp() { return getDouble(setpointAirTemp); }

/**
 * Set the <code>summary</code> "setpointAirTemp" property.
 * @see #setpointAirTemp
 */
public void setSetpointAirTemp(double v) { setDouble(setpointAirTemp, v, null); }

//endregion Property "setpointAirTemp"

//region Property "setpointRelHumidity"

/**
* Slot for the <code>summary</code> "setpointRelHumidity" property.
* 
* @see #getSetpointRelHumidity
* @see #setSetpointRelHumidity
*/
public static final Property setpointRelHumidity = newProperty(Flags.SUMMARY, 50, BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent relative humidity"), 2)));

/**
 * Get the <code>summary</code> "setpointRelHumidity" property.
 * @see #setpointRelHumidity
 */
public double getSetpointRelHumidity() { return getDouble(setpointRelHumidity); }

/**
 * Set the <code>summary</code> "setpointRelHumidity" property.
 * @see #setpointRelHumidity
 */
public void setSetpointRelHumidity(double v) { setDouble(setpointRelHumidity, v, null); }

//endregion Property "setpointRelHumidity"

//region Property "maxRelHumidity"

/**
* Slot for the <code>summary</code> "maxRelHumidity" property.
* 
* @see #getMaxRelHumidity
* @see #setMaxRelHumidity
*/
public static final Property maxRelHumidity = newProperty(Flags.SUMMARY, 85, BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent relative humidity"), 2)));

/**
 * Get the <code>summary</code> "maxRelHumidity" property.
 * @see #maxRelHumidity
 */
public double getMaxRelHumidity() { return getDouble(maxRelHumidity); }

/**
 * Set the <code>summary</code> "maxRelHumidity" property.
 * @see #maxRelHumidity
 */
public void setMaxRelHumidity(double v) { setDouble(maxRelHumidity, v, null); }

//endregion Property "maxRelHumidity"

//region Property "humidifierPosition"

/**
* Slot for the <code>internal</code> "humidifierPosition" property.
* 
* @see #getHumidifierPosition
* @see #setHumidifierPosition
*/
public static final Property humidifierPosition = newProperty(0, true, BFacets.make(BFacets.make("trueText", "AfterReheater"),BFacets.make("falseText", "BeforeReheater")));

/**
 * Get the <code>internal</code> "humidifierPosition" property.
 * @see #humidifierPosition
 */
public boolean getHumidifierPosition() { return getBoolean(humidifierPosition); }

/**
 * Set the <code>internal</code> "humidifierPosition" property.
 * @see #humidifierPosition
 */
public void setHumidifierPosition(boolean v) { setBoolean(humidifierPosition, v, null); }

//endregion Property "humidifierPosition"

//region Property "delay"

/**
* Slot for the <code>internal</code> "delay" property.
* 
* @see #getDelay
* @see #setDelay
*/
public static final Property delay = newProperty(0, BRelTime.makeMinutes(5), null);

/**
 * Get the <code>internal</code> "delay" property.
 * @see #delay
 */
public BRelTime getDelay() { return (BRelTime)get(delay); }

/**
 * Set the <code>internal</code> "delay" property.
 * @see #delay
 */
public void setDelay(BRelTime v) { set(delay, v, null); }

//endregion Property "delay"

//region Action "delayExpired"

/**
 * Slot for the <code>delayExpired</code> action.
 * 
 * @see #delayExpired()
 */
public static final Action delayExpired = newAction(0, null);

/**
 * Invoke the <code>delayExpired</code> action.
 * @see #delayExpired
 */
public void delayExpired() { invoke(delayExpired, null, null); }

//endregion Action "delayExpired"

//region Type

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAirHandlingSetpoints.class);

//endregion Type

//region Fields

private static final BIcon icon = Resources.PXC_LOGO_ICON;
// Pending delayed area change; null until the first one is scheduled.
private Clock.Ticket ticket;

//endregion Fields

//region Lifecycle

@Override
public void started() throws Exception
{
	// The outputs are transient, so they are not persisted and are recomputed on every start.
	super.started();
	
	// write full properties
	this.setOutputs(getHxArea());
	
	// hide or show maxRelHumidity depending on humidifierPosition
	this.setHiddenFlags();
}

@Override
public void changed(Property property, Context context)
{
	// Changes that arrive before the component is running are ignored; started() does the first
	// calculation.
	if (!isRunning()) return;
	
	// These inputs change the area or the setpoints. delay is not listed, so a new delay only
	// affects changes scheduled afterwards.
	if (property == setpointRelHumidity || property == setpointAirTemp
			|| property == currentAirTemp || property == currentRelHumidity || property == maxRelHumidity || property == humidifierPosition
			|| property == enable)
	{
		this.setOutputs(getHxArea());
	}
	// humidifierPosition also toggles the visibility of maxRelHumidity.
	if (property == humidifierPosition)
	{
		this.setHiddenFlags();
	}
}

@Override
public void stopped() throws Exception
{
	// Cancels a pending area change so delayExpired does not run on a stopped component.
	stopTimer();
}

//endregion Lifecycle

//region Component

@Override
public BIcon getIcon() { return icon; }

//endregion Component

//region Private Methods

/**
 * Zeigt für die aktuelle HX-Area die benötigen Output Setpoints 
 * an und aktiviert die Bausteine
 * */
private void setOutputs(BHxArea hxArea)
{
	// Only the null status is checked. A reading flagged fault but not null still feeds the
	// calculation.
	double currAbsHumidity = Double.NaN;
	BStatusNumeric currRelHum = this.getCurrentRelHumidity();
	BStatusNumeric currAirTemp = this.getCurrentAirTemp();
	double spAirTemp = this.getSetpointAirTemp();
	double spRelHum = this.getSetpointRelHumidity();
	if (!currRelHum.getStatus().isNull() && !currAirTemp.getStatus().isNull())
	{
		currAbsHumidity = AirCondition.getAbsoluteHumidity(currAirTemp.getValue(), currRelHum.getValue());
	}
	
	// calculate absolute humidity at target:
	double targetAbsHumidity = AirCondition.getAbsoluteHumidity(spAirTemp, spRelHum);
	
	if(hxArea == BHxArea.none)
	{
		// none clears every setpoint to 0.0 with null status and drops all enables, without
		// waiting for the delay. A pending ticket is left running, and on expiry the area is
		// recomputed.
		this.setOutHxArea(BHxArea.none);
		this.setOutHumidifierSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
		this.setOutPreheaterSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
		this.setOutReheaterSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
		this.setOutCoolerSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
		this.getOutEnableCooler().setValue(false);
		this.getOutEnablePreheater().setValue(false);
		this.getOutEnableReheater().setValue(false);
		this.getOutEnableHumidifier().setValue(false);
		return;
	}
	
	// area change: apply the new area only after the delay
	if(this.getOutHxArea() != BHxArea.none && this.getOutHxArea() != hxArea)
	{
		// Only a move from one active area to a different one is delayed. A move to none is
		// applied above at once. A move from none is applied at once here, as is a repeat of the
		// current area, which only refreshes the setpoints.
		this.startTimer(hxArea);
		return;
		
	}

	// Reaching this point means the computed area equals the current one, or the current one is
	// none, so any pending delayed change is cancelled.
	this.stopTimer();
	this.setOutHxArea(hxArea);
	// calculate setpoint before heater:
	if (this.getHumidifierPosition())
	{
		// Here currAbsHumidity is always a number: setOutputs is only given getHxArea's result,
		// which is none whenever the current humidity is NaN. Example: spAirTemp 21, target 8.0
		// and current 6.0 give 21 + 2.0 * 2.5 = 26.0.
		double tempSetpoint = (targetAbsHumidity - currAbsHumidity) * 2.5 + this.getSetpointAirTemp(); 
		if(hxArea == BHxArea.coolAndHumidify)
		{
			this.setOutReheaterSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
			this.setOutPreheaterSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
			this.setOutHumidifierSetpoint(new BStatusNumeric(spAirTemp));
			this.setOutCoolerSetpoint(new BStatusNumeric(tempSetpoint));
			this.getOutEnableCooler().setValue(true);
			this.getOutEnablePreheater().setValue(false);
			this.getOutEnableReheater().setValue(false);
			this.getOutEnableHumidifier().setValue(true);
		}
		else if (hxArea == BHxArea.heatAndHumidify)
		{
			this.setOutPreheaterSetpoint(new BStatusNumeric(tempSetpoint));
			this.setOutReheaterSetpoint(new BStatusNumeric(tempSetpoint));
			this.setOutHumidifierSetpoint(new BStatusNumeric(spAirTemp));
			this.setOutCoolerSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
			this.getOutEnableCooler().setValue(false);
			this.getOutEnablePreheater().setValue(true);
			this.getOutEnableReheater().setValue(true);
			this.getOutEnableHumidifier().setValue(true);
		}
		else //dryAndHeat
		{
			// The cooler is set to the dew point of the target state, and the reheater to
			// spAirTemp. This branch is also taken when the current absolute humidity equals the
			// target.
			double dewPoint = AirCondition.getDewPoint(spAirTemp, spRelHum);
			this.setOutReheaterSetpoint(new BStatusNumeric(spAirTemp));
			this.setOutPreheaterSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
			this.setOutHumidifierSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
			this.setOutCoolerSetpoint(new BStatusNumeric(dewPoint));
			this.getOutEnableCooler().setValue(true);
			this.getOutEnablePreheater().setValue(false);
			this.getOutEnableReheater().setValue(true);
			this.getOutEnableHumidifier().setValue(false);
		}
	}
	else
	{
		// Heat Exchanger Area
		double tempSetpoint = (targetAbsHumidity - currAbsHumidity) * 2.5 + spAirTemp;
		// Same outputs as coolAndHumidify in the humidifierPosition branch.
		if (hxArea == BHxArea.coolAndHumidify)
		{
			this.setOutCoolerSetpoint(new BStatusNumeric(tempSetpoint));
			this.setOutHumidifierSetpoint(new BStatusNumeric(spAirTemp));
			this.setOutReheaterSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
			this.setOutPreheaterSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
			this.getOutEnableCooler().setValue(true);
			this.getOutEnablePreheater().setValue(false);
			this.getOutEnableReheater().setValue(false);
			this.getOutEnableHumidifier().setValue(true);
		}
		else if (hxArea == BHxArea.heatAndHumidify)
		{
			this.setOutHxArea(BHxArea.heatAndHumidify);
			// temperature at which the target absolute humidity reaches the maximum relative humidity
			double minHumidifierTemp = AirCondition.getTempFromAbsHumidityAndRelHumidity(targetAbsHumidity, this.getMaxRelHumidity());
			// Same humidity delta as the other setpoints, but added to minHumidifierTemp instead
			// of spAirTemp. Example: minHumidifierTemp 15.0 with a deficit of 2.0 gives 20.0.
			double heatThresholdTemp = (targetAbsHumidity - currAbsHumidity) * 2.5 + minHumidifierTemp;

			System.out.println("heatTrheshold: " + heatThresholdTemp);
			// Above the threshold the preheater stays off. An equal value takes the preheater
			// path.
			if (currAirTemp.getValue() > heatThresholdTemp) 
			{	// if current air temperature is higher than threshold :
				// set heater temperature low:
				this.setOutPreheaterSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
				
				this.getOutEnablePreheater().setValue(false);
				// calculate humidifier temperature:
				double enthalpy  = AirCondition.getEnthalpy(currAirTemp.getValue(), currRelHum.getValue());
				// The humidifier setpoint is the temperature at which the target absolute humidity
				// meets the current air's enthalpy, as AirCondition computes them.
				double humidifierTemp = AirCondition.getTempFromAbsHumidityAndEnthalpy(targetAbsHumidity, enthalpy);
				this.setOutHumidifierSetpoint(new BStatusNumeric(humidifierTemp));
			} 
			else 
			{	// current air temperature is lower than threshold:
					tempSetpoint = (targetAbsHumidity - currAbsHumidity) * 2.5 + minHumidifierTemp;
					// Same value as heatThresholdTemp, computed again from the same inputs.
					this.setOutPreheaterSetpoint(new BStatusNumeric(tempSetpoint));
					this.getOutEnablePreheater().setValue(true);
					// humidifier temp is on minimum to prevent heat recovery system.
					this.setOutHumidifierSetpoint(new BStatusNumeric(minHumidifierTemp));
			}
			this.setOutCoolerSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
			this.setOutReheaterSetpoint(new BStatusNumeric(spAirTemp));
			this.getOutEnableCooler().setValue(false);
			this.getOutEnableReheater().setValue(true);
			this.getOutEnableHumidifier().setValue(true);
		} 
		else // dryAndHeat
		{
			// Same outputs as dryAndHeat in the humidifierPosition branch.
			double dewPoint = AirCondition.getDewPoint(spAirTemp, spRelHum);
			this.setOutReheaterSetpoint(new BStatusNumeric(spAirTemp));
			this.setOutPreheaterSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
			this.setOutHumidifierSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
			this.setOutCoolerSetpoint(new BStatusNumeric(dewPoint));
			this.getOutEnableCooler().setValue(true);
			this.getOutEnablePreheater().setValue(false);
			this.getOutEnableReheater().setValue(true);
			this.getOutEnableHumidifier().setValue(false);
		}
	}
}

/**
 * Analysiert die HX-Area
 */
private BHxArea getHxArea()
{
	double currAbsHumidity = Double.NaN;
	BStatusNumeric currRelHum = this.getCurrentRelHumidity();
	BStatusNumeric currAirTemp = this.getCurrentAirTemp();
	double spAirTemp = this.getSetpointAirTemp();
	double spRelHum = this.getSetpointRelHumidity();
	if (!currRelHum.getStatus().isNull() && !currAirTemp.getStatus().isNull())
	{
		currAbsHumidity = AirCondition.getAbsoluteHumidity(currAirTemp.getValue(), currRelHum.getValue());
	}
	
	// calculate absolute humidity at target:
	double targetAbsHumidity = AirCondition.getAbsoluteHumidity(spAirTemp, spRelHum);
	
	// True when enable has null status or is false. Either way the block is treated as off and the
	// area is none.
	boolean isEnabled = this.getEnable().getStatus().isNull() || !this.getEnable().getValue();
	
	// disabled or no valid current humidity (NaN)
	if(isEnabled || currAbsHumidity != currAbsHumidity)
	{
		// Also reached when currAbsHumidity is NaN (x != x holds only for NaN), which happens
		// whenever current temperature or humidity has null status.
		return BHxArea.none;
	}
	
	// calculate setpoint before heater:
	if (this.getHumidifierPosition())
	{
		
		// Both humidifierPosition branches pick the area the same way. The position only changes
		// which outputs setOutputs writes for that area. An absolute humidity equal to the target
		// counts as dryAndHeat.
		if(currAbsHumidity < targetAbsHumidity)
		{
			double tempSetpoint = (targetAbsHumidity - currAbsHumidity) * 2.5 + spAirTemp; 
			// Same formula as in setOutputs. Example: a result of 26.0 selects coolAndHumidify
			// with current air at 28.0, and heatAndHumidify at 24.0 or at exactly 26.0.
			if(tempSetpoint < currAirTemp.getValue())
				return BHxArea.coolAndHumidify;
			else
				return BHxArea.heatAndHumidify;
		}
		else
			return BHxArea.dryAndHeat;
		
	}
	else
	{
		// calculate HX-Area:
		// current absolute humidity is below target absolute humidity:
		if(currAbsHumidity < targetAbsHumidity)
		{
			double tempSetpoint = (targetAbsHumidity - currAbsHumidity) * 2.5 + spAirTemp; 
			if(tempSetpoint < currAirTemp.getValue())
				return BHxArea.coolAndHumidify;
			else
				return BHxArea.heatAndHumidify;
		}
		else
		{	// current absolute humidity is at or above target absolute humidity:
			return BHxArea.dryAndHeat;
		}
	}
}

/**
 * Setzt die Flags für maxRelHumidity abhängig von humidifierPosition
*/
private void setHiddenFlags()
{
	// maxRelHumidity is only read when humidifierPosition is false, so it is hidden while the
	// position is true. OR and AND-NOT change only the HIDDEN bit and keep the other flags.
	if(this.getHumidifierPosition())
		setFlags(BAirHandlingSetpoints.maxRelHumidity, this.getFlags(BAirHandlingSetpoints.maxRelHumidity) | Flags.HIDDEN);
	else
		setFlags(BAirHandlingSetpoints.maxRelHumidity, this.getFlags(BAirHandlingSetpoints.maxRelHumidity) & ~Flags.HIDDEN);
}

/**
 * Schaltet Output an nachdem Delay abgelaufen wurde
 * @param hxArea, Area-Type nach Delay-Zeit 
 */
private void startTimer(BHxArea hxArea)
{
	// While a ticket is pending, further area changes neither restart nor replace it. The delay
	// counts from the first change, and the area is decided when it expires.
	if (this.ticket != null && !this.ticket.isExpired()) return;

	// A zero or negative delay switches at once. doDelayExpired writes outHxArea before calling
	// setOutputs, so this does not recurse into startTimer.
	if (this.getDelay().getMillis() <= 0) this.doDelayExpired();
	else
	{
		// delayExpired is invoked on this component after the delay. delayActive shows a pending
		// change until doDelayExpired or stopTimer clears it.
		this.ticket = Clock.schedule(this, this.getDelay(), delayExpired, hxArea);
		this.setDelayActive(true);
	}
}

/**
 * Bricht ab, was per Timer aufgerufen wurde
 */
private void stopTimer()
{
	// Also works when no ticket was ever scheduled; delayActive is cleared either way.
	if (ticket != null) ticket.cancel();
	this.setDelayActive(false);
}

//endregion Private Methods

//region Actions

public void doDelayExpired()
{
	this.setDelayActive(false);
	// On expiry the area is recomputed from the inputs as they are now. The area handed to
	// Clock.schedule is not read, so a change that reverted during the delay just refreshes the
	// current area.
	BHxArea hxArea = getHxArea();
	// Writing the new area before setOutputs makes outHxArea equal hxArea, so setOutputs passes
	// its area-change check and applies the outputs instead of scheduling again. outHxArea is not
	// among the properties changed() reacts to, so this write starts no recalculation of its own.
	this.setOutHxArea(this.getHxArea());
	this.setOutputs(hxArea);
}

//endregion Actions
}
