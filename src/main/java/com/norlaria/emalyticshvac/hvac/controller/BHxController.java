/*
 * Classifies a room's temperature and relative humidity into a BHxArea and derives the target
 * temperature, relative humidity and absolute humidity that would bring the room back into a
 * comfort band. The band is defined by a temperature setpoint ± width, a relative-humidity
 * setpoint ± width and an absolute-humidity limit. When an input changes while the component runs,
 * changed() calls debug(). debug() feeds the room readings through getComfortTemp,
 * getComfortHumidity and calculateHxArea, and the two comfort methods each reclassify the room
 * through calculateHxArea and switch on its ordinal. Psychrometric conversions go through
 * AirCondition, via small local wrappers that take relative humidity first.
 */
package com.norlaria.emalyticshvac.hvac.controller;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BHxArea;
import com.norlaria.emalyticshvac.hvac.AirCondition;

import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
		// hxArea and the three target properties are READONLY results written by debug(); the room
		// readings, setpoints, widths and limit are the editable inputs, and debug is hidden and
		// transient, so it is not persisted.
		@NiagaraProperty(name = "hxArea", type = "BHxArea", defaultValue = "BHxArea.DEFAULT", flags = Flags.SUMMARY | Flags.READONLY),
		@NiagaraProperty(name = "targetTemp", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", facets = {
				@Facet(value = "1)", name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")") }, flags = Flags.SUMMARY | Flags.READONLY),
		@NiagaraProperty(name = "targetRelHumidity", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", facets = {
				@Facet(value = "1)", name = "BFacets.makeNumeric(BUnit.getUnit(\"percent relative humidity\")") }, flags = Flags.SUMMARY | Flags.READONLY),
		@NiagaraProperty(name = "targetAbsHumidity", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", facets = {
				@Facet(value = "1)", name = "BFacets.makeNumeric(BUnit.getUnit(\"grams of water per kilogram dry air\")") }, flags = Flags.SUMMARY | Flags.READONLY),
		@NiagaraProperty(name = "roomTemp", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", facets = {
				@Facet(value = "1)", name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")") }, flags = Flags.SUMMARY),
		@NiagaraProperty(name = "roomHumidity", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", facets = {
				@Facet(value = "1)", name = "BFacets.makeNumeric(BUnit.getUnit(\"percent relative humidity\")") }, flags = Flags.SUMMARY),
		@NiagaraProperty(name = "tempSetpoint", type = "double", defaultValue = "21", facets = {
				@Facet(value = "1)", name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")") }, flags = Flags.SUMMARY),
		@NiagaraProperty(name = "humiditySetpoint", type = "double", defaultValue = "50", facets = {
				@Facet(value = "1)", name = "BFacets.makeNumeric(BUnit.getUnit(\"percent relative humidity\")") }, flags = Flags.SUMMARY),
		@NiagaraProperty(name = "tempWidth", type = "double", defaultValue = "2", facets = {
				@Facet(value = "1)", name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")") }, flags = Flags.SUMMARY),
		@NiagaraProperty(name = "humidityWidth", type = "double", defaultValue = "10", facets = {
				@Facet(value = "1)", name = "BFacets.makeNumeric(BUnit.getUnit(\"percent relative humidity\")") }, flags = Flags.SUMMARY),
		@NiagaraProperty(name = "humidityLimit", type = "double", defaultValue = "10", facets = {
				@Facet(value = "1)", name = "BFacets.makeNumeric(BUnit.getUnit(\"grams of water per kilogram dry air\")") }, flags = Flags.SUMMARY),
		@NiagaraProperty(name = "debug", type = "String", defaultValue = " ", flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN),

})
public class BHxController extends BComponent {
	/*
	 * @formatter:off
	 *
	 * Properties
	 *
	 * @formatter:on
	 */
	/* ---------------------------------------------------------------------------------------------------
	 * Property "hxArea"
	 * ---------------------------------------------------------------------------------------------------
	 */
	/**
	 * Slot for the <code>hxArea</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#getHxArea()
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#setHxArea(BHxArea)
	 */
	public static final Property hxArea = newProperty(Flags.SUMMARY | Flags.READONLY, BHxArea.DEFAULT, null);

	/**
	 * Get the <code>hxArea</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#hxArea
	 */
	public BHxArea getHxArea() {
		// Holds the area last written by debug(), which sets it after the targets, from the same
		// room readings.
		return (BHxArea) get(hxArea);
	}

	/**
	 * Set the <code>hxArea</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#hxArea
	 */
	public void setHxArea(BHxArea v) {
		set(hxArea, v, null);
	}

	/* ---------------------------------------------------------------------------------------------------
	 * Property "targetTemp"
	 * ---------------------------------------------------------------------------------------------------
	 */
	/**
	 * Slot for the <code>targetTemp</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#getTargetTemp()
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#setTargetTemp(BStatusNumeric)
	 */
	public static final Property targetTemp = newProperty(Flags.SUMMARY | Flags.READONLY, new BStatusNumeric(0.0, BStatus.nullStatus),
			BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 1)));

	/**
	 * Get the <code>targetTemp</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#targetTemp
	 */
	public BStatusNumeric getTargetTemp() {
		// Produced by getComfortTemp; for ordinals that method has no case for, it equals the room
		// temperature.
		return (BStatusNumeric) get(targetTemp);
	}

	/**
	 * Set the <code>targetTemp</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#targetTemp
	 */
	public void setTargetTemp(BStatusNumeric v) {
		set(targetTemp, v, null);
	}

	/* ---------------------------------------------------------------------------------------------------
	 * Property "targetRelHumidity"
	 * ---------------------------------------------------------------------------------------------------
	 */
	/**
	 * Slot for the <code>targetRelHumidity</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#getTargetRelHumidity()
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#setTargetRelHumidity(BStatusNumeric)
	 */
	public static final Property targetRelHumidity = newProperty(Flags.SUMMARY | Flags.READONLY, new BStatusNumeric(0.0, BStatus.nullStatus),
			BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent relative humidity"), 1)));

	/**
	 * Get the <code>targetRelHumidity</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#targetRelHumidity
	 */
	public BStatusNumeric getTargetRelHumidity() {
		// Produced by getComfortHumidity; outside the ordinals that method handles, it equals the
		// room relative humidity.
		return (BStatusNumeric) get(targetRelHumidity);
	}

	/**
	 * Set the <code>targetRelHumidity</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#targetRelHumidity
	 */
	public void setTargetRelHumidity(BStatusNumeric v) {
		set(targetRelHumidity, v, null);
	}

	/* ---------------------------------------------------------------------------------------------------
	 * Property "targetAbsHumidity"
	 * ---------------------------------------------------------------------------------------------------
	 */
	/**
	 * Slot for the <code>targetAbsHumidity</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#getTargetAbsHumidity()
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#setTargetAbsHumidity(BStatusNumeric)
	 */
	public static final Property targetAbsHumidity = newProperty(Flags.SUMMARY | Flags.READONLY, new BStatusNumeric(0.0, BStatus.nullStatus),
			BFacets.make(BFacets.makeNumeric(BUnit.getUnit("grams of water per kilogram dry air"), 1)));

	/**
	 * Get the <code>targetAbsHumidity</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#targetAbsHumidity
	 */
	public BStatusNumeric getTargetAbsHumidity() {
		// debug() derives it from the target relative humidity and target temperature stored just
		// before, so after each recompute it pairs with those two values.
		return (BStatusNumeric) get(targetAbsHumidity);
	}

	/**
	 * Set the <code>targetAbsHumidity</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#targetAbsHumidity
	 */
	public void setTargetAbsHumidity(BStatusNumeric v) {
		set(targetAbsHumidity, v, null);
	}

	/* ---------------------------------------------------------------------------------------------------
	 * Property "roomTemp"
	 * ---------------------------------------------------------------------------------------------------
	 */
	/**
	 * Slot for the <code>roomTemp</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#getRoomTemp()
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#setRoomTemp(BStatusNumeric)
	 */
	public static final Property roomTemp = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus),
			BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 1)));

	/**
	 * Get the <code>roomTemp</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#roomTemp
	 */
	public BStatusNumeric getRoomTemp() {
		// Only the value is used; debug() does not check the status, so a null-status reading
		// still counts as its value, 0.0 by default.
		return (BStatusNumeric) get(roomTemp);
	}

	/**
	 * Set the <code>roomTemp</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#roomTemp
	 */
	public void setRoomTemp(BStatusNumeric v) {
		set(roomTemp, v, null);
	}

	/* ---------------------------------------------------------------------------------------------------
	 * Property "roomHumidity"
	 * ---------------------------------------------------------------------------------------------------
	 */
	/**
	 * Slot for the <code>roomHumidity</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#getRoomHumidity()
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#setRoomHumidity(BStatusNumeric)
	 */
	public static final Property roomHumidity = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus),
			BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent relative humidity"), 1)));

	/**
	 * Get the <code>roomHumidity</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#roomHumidity
	 */
	public BStatusNumeric getRoomHumidity() {
		// As with roomTemp, the value is read without regard to status; it is a relative humidity
		// in percent and is passed first to the local wrappers.
		return (BStatusNumeric) get(roomHumidity);
	}

	/**
	 * Set the <code>roomHumidity</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#roomHumidity
	 */
	public void setRoomHumidity(BStatusNumeric v) {
		set(roomHumidity, v, null);
	}

	/* ---------------------------------------------------------------------------------------------------
	 * Property "tempSetpoint"
	 * ---------------------------------------------------------------------------------------------------
	 */
	/**
	 * Slot for the <code>tempSetpoint</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#getTempSetpoint()
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#setTempSetpoint(double)
	 */
	public static final Property tempSetpoint = newProperty(Flags.SUMMARY, 21, BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 1)));

	/**
	 * Get the <code>tempSetpoint</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#tempSetpoint
	 */
	public double getTempSetpoint() {
		// Centre of the temperature band; with the default width of 2 the band runs from 19 to 23
		// °C, the two edges getComfortTemp targets.
		return getDouble(tempSetpoint);
	}

	/**
	 * Set the <code>tempSetpoint</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#tempSetpoint
	 */
	public void setTempSetpoint(double v) {
		// Like the other input setters, this fires changed(), which recomputes all outputs while
		// the component is running.
		setDouble(tempSetpoint, v, null);
	}

	/* ---------------------------------------------------------------------------------------------------
	 * Property "humiditySetpoint"
	 * ---------------------------------------------------------------------------------------------------
	 */
	/**
	 * Slot for the <code>humiditySetpoint</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#getHumiditySetpoint()
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#setHumiditySetpoint(double)
	 */
	public static final Property humiditySetpoint = newProperty(Flags.SUMMARY, 50,
			BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent relative humidity"), 1)));

	/**
	 * Get the <code>humiditySetpoint</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#humiditySetpoint
	 */
	public double getHumiditySetpoint() {
		// Centre of the relative-humidity band; with the default width of 10 the band is 40 to 60
		// %, the values getComfortHumidity returns.
		return getDouble(humiditySetpoint);
	}

	/**
	 * Set the <code>humiditySetpoint</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#humiditySetpoint
	 */
	public void setHumiditySetpoint(double v) {
		setDouble(humiditySetpoint, v, null);
	}

	/* ---------------------------------------------------------------------------------------------------
	 * Property "tempWidth"
	 * ---------------------------------------------------------------------------------------------------
	 */
	/**
	 * Slot for the <code>tempWidth</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#getTempWidth()
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#setTempWidth(double)
	 */
	public static final Property tempWidth = newProperty(Flags.SUMMARY, 2, BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 1)));

	/**
	 * Get the <code>tempWidth</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#tempWidth
	 */
	public double getTempWidth() {
		// Half-width of the temperature band; no check keeps it positive, and with a negative
		// width the lower edge tempSP - tempWidth lies above the upper edge.
		return getDouble(tempWidth);
	}

	/**
	 * Set the <code>tempWidth</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#tempWidth
	 */
	public void setTempWidth(double v) {
		setDouble(tempWidth, v, null);
	}

	/* ---------------------------------------------------------------------------------------------------
	 * Property "humidityWidth"
	 * ---------------------------------------------------------------------------------------------------
	 */
	/**
	 * Slot for the <code>humidityWidth</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#getHumidityWidth()
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#setHumidityWidth(double)
	 */
	public static final Property humidityWidth = newProperty(Flags.SUMMARY, 10,
			BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent relative humidity"), 1)));

	/**
	 * Get the <code>humidityWidth</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#humidityWidth
	 */
	public double getHumidityWidth() {
		// Half-width of the relative-humidity band, added to or subtracted from the setpoint in
		// each test that uses it.
		return getDouble(humidityWidth);
	}

	/**
	 * Set the <code>humidityWidth</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#humidityWidth
	 */
	public void setHumidityWidth(double v) {
		setDouble(humidityWidth, v, null);
	}

	/* ---------------------------------------------------------------------------------------------------
	 * Property "humidityLimit"
	 * ---------------------------------------------------------------------------------------------------
	 */
	/**
	 * Slot for the <code>humidityLimit</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#getHumidityLimit()
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#setHumidityLimit(double)
	 */
	public static final Property humidityLimit = newProperty(Flags.SUMMARY, 10,
			BFacets.make(BFacets.makeNumeric(BUnit.getUnit("grams of water per kilogram dry air"), 1)));

	/**
	 * Get the <code>humidityLimit</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#humidityLimit
	 */
	public double getHumidityLimit() {
		// Absolute-humidity ceiling in g/kg: a room above it is classified dryAndHeat before any
		// temperature test, and ordinal 4 of getComfortTemp targets the temperature at which this
		// moisture content reaches the upper humidity bound.
		return getDouble(humidityLimit);
	}

	/**
	 * Set the <code>humidityLimit</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#humidityLimit
	 */
	public void setHumidityLimit(double v) {
		setDouble(humidityLimit, v, null);
	}

	/* ---------------------------------------------------------------------------------------------------
	 * Property "debug"
	 * ---------------------------------------------------------------------------------------------------
	 */
	/**
	 * Slot for the <code>debug</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#getDebug()
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#setDebug(String)
	 */
	public static final Property debug = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, " ", null);

	/**
	 * Get the <code>debug</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#debug
	 */
	public String getDebug() {
		// Defaults to a single space; being transient, it is not persisted.
		return getString(debug);
	}

	/**
	 * Set the <code>debug</code> property.
	 *
	 * @see com.norlaria.emalyticshvac.hvac.controller.BHxController#debug
	 */
	public void setDebug(String v) {
		setString(debug, v, null);
	}

	@Override
	public Type getType() {
		// Returns the type held by the static TYPE field below.
		return TYPE;
	}

	// Sys.loadType resolves this class's Niagara type once, when the class loads; getType()
	// returns it.
	public static final Type TYPE = Sys.loadType(BHxController.class);

	// Named after the runtime class's simple name, so a subclass logs under its own name.
	public Logger log = Logger.getLogger(this.getClass().getSimpleName());

	@Override
	public void changed(Property property, Context cx) {
		// Nothing is computed before the component is running, so targets and hxArea keep their
		// defaults (0.0 with null status for the targets) until an input changes after start.
		if (!isRunning()) {
			return;
		}

		// Changes to the computed outputs return here; every other property change recomputes.
		if (property == targetTemp || property == targetRelHumidity || property == targetAbsHumidity || property == debug
				|| property == hxArea) {
			// This guard also stops recursion: debug() sets these slots itself, and each set
			// re-enters changed(); without the return, every recompute would trigger another.
			return;
		}
		// Any input change recomputes all four outputs together from the current room readings and
		// settings.
		this.debug();
	}

	@Override
	public BIcon getIcon() {
		// The icon comes from the shared Resources class.
		return Resources.PXC_LOGO_ICON;
	}

	// Chooses the target temperature for the room's current area; ordinals without a case return
	// the room temperature unchanged.
	private double getComfortTemp(double relHumidity, double temp) {
		double tempSP = this.getTempSetpoint();
		double tempWidth = this.getTempWidth();

		// cases are BHxArea ordinals
		switch (this.calculateHxArea(relHumidity, temp).getOrdinal()) {
		// Ordinals 2 and 3 aim at the upper band edge: 21 + 2 = 23 °C with defaults.
		case 2:
		case 3:
			return tempSP + tempWidth;
		case 4:
			// Aims at the temperature where air holding humidityLimit g/kg sits at the upper
			// relative-humidity bound (50 + 10 = 60 % with defaults); AirCondition does the
			// conversion.
			return this.calculateTemp(this.getHumiditySetpoint() + this.getHumidityWidth(), this.getHumidityLimit());
		case 5:
			// Moisture content of air at the upper relative-humidity bound and the lower
			// temperature edge (60 % at 19 °C with defaults); a room holding no more than this
			// stays within the bound when brought to that edge.
			double absHumidityLH = this.calculateAbsoluteHumidity(this.getHumiditySetpoint() + this.getHumidityWidth(), tempSP - tempWidth);
			if ((absHumidityLH >= this.calculateAbsoluteHumidity(relHumidity, temp))) {
				// The room's moisture fits, so the target is the lower temperature edge.
				return tempSP - tempWidth;
			} else {
				// Otherwise the target is the temperature at which the room's own moisture content
				// gives the upper relative-humidity bound.
				return this.calculateTemp(this.getHumiditySetpoint() + this.getHumidityWidth(), this.calculateAbsoluteHumidity(relHumidity, temp));
			}

		case 6:
			// Ordinal 6 aims at the lower edge, 21 - 2 = 19 °C with defaults.
			return tempSP - tempWidth;
		}
		// Unhandled ordinals keep the current room temperature as the target.
		return temp;
	}

	// Chooses the target relative humidity from the same classification getComfortTemp uses;
	// ordinals not listed keep the room humidity.
	private double getComfortHumidity(double relHumidity, double temp) {
		double humiditySP = this.getHumiditySetpoint();
		double humidityWidth = this.getHumidityWidth();

		// cases are BHxArea ordinals
		switch (this.calculateHxArea(relHumidity, temp).getOrdinal()) {
		// Ordinals 6, 2 and 7 aim at the lower bound, 50 - 10 = 40 % with defaults; ordinal 4 aims
		// at the upper bound, 60 %.
		case 6:
			return humiditySP - humidityWidth;
		case 4:
			return humiditySP + humidityWidth;
		case 2:
		case 7:
			return humiditySP - humidityWidth;
		}
		return relHumidity;
	}

	// Takes relative humidity first and temperature second, the reverse of
	// AirCondition.getAbsoluteHumidity's order; every caller here passes arguments in this order.
	private double calculateAbsoluteHumidity(double relHumidity, double temp) {
		return AirCondition.getAbsoluteHumidity(temp, relHumidity);
	}

	// Also takes relative humidity first, then absolute humidity, and swaps the two for the
	// AirCondition call.
	private double calculateTemp(double relHumidity, double absHumidity) {
		return AirCondition.getTempFromAbsHumidityAndRelHumidity(absHumidity, relHumidity);
	}

	// Tests in a fixed order and returns at the first match: moisture above the limit, temperature
	// above the band, relative humidity below the band, cold and dry, then heat; anything left is
	// the comfort zone.
	private BHxArea calculateHxArea(double relHumidity, double temp) {
		double humiditySP = this.getHumiditySetpoint();
		double humidityWidth = this.getHumidityWidth();
		double absHumidity = this.calculateAbsoluteHumidity(relHumidity, temp);
		double tempSP = this.getTempSetpoint();
		double tempWidth = this.getTempWidth();

		// Checked first, so a room above the moisture limit is dryAndHeat whatever its
		// temperature.
		if (absHumidity > this.getHumidityLimit()) {
			return BHxArea.dryAndHeat;
		}

		// Moisture content at the lower relative-humidity bound at the upper and lower temperature
		// edges (40 % at 23 °C and at 19 °C with defaults).
		double absHumidityHL = this.calculateAbsoluteHumidity(humiditySP - humidityWidth, tempSP + tempWidth);
		double absHumidityLL = this.calculateAbsoluteHumidity(humiditySP - humidityWidth, tempSP - tempWidth);

		// Too warm: with defaults, a room above 23 °C is coolAndHumidify if it holds less moisture
		// than 40 % air at 23 °C, else cool.
		if (temp > tempSP + tempWidth) {
			if (absHumidity < absHumidityHL) {
				return BHxArea.coolAndHumidify;
			} else {
				return BHxArea.cool;
			}
		}

		// Reached only at or below the upper edge, since warmer rooms returned above; for example,
		// 21 °C at 35 % with defaults is humidify, provided its moisture is within the limit.
		if (relHumidity < (humiditySP - humidityWidth)
				&& (temp <= tempSP + tempWidth && temp >= (tempSP - tempWidth))) {
			return BHxArea.humidify;
		}

		// Below the band and drier than 40 % air at 19 °C gives heatAndHumidify; a cold room with
		// more moisture falls through to the next test.
		if (temp < (tempSP - tempWidth) && absHumidity < absHumidityLL) {
			return BHxArea.heatAndHumidify;
		}

		// Between the lower moisture line and the limit, a room is heat if it is colder than the
		// band or more humid than its upper bound; for example, 20 °C at 65 % with defaults is
		// heat as long as its moisture stays within the limit.
		if (absHumidity >= absHumidityLL && absHumidity <= this.getHumidityLimit()) {
			if ((temp < (tempSP - tempWidth) || relHumidity > (humiditySP + humidityWidth))) {
				return BHxArea.heat;
			}
		}

		// Everything else, including each room inside both bands whose moisture is within the
		// limit, is the comfort zone.
		return BHxArea.comfortZone;
	}

	// Recomputes the outputs in a required order: targetTemp and targetRelHumidity first, because
	// targetAbsHumidity is derived from their stored values, then hxArea.
	private void debug() {
		StringBuilder sb = new StringBuilder();
		// Each output is set to a new BStatusNumeric built from the value alone; setting these
		// READONLY slots re-enters changed(), which returns at once for them.
		this.setTargetTemp(new BStatusNumeric(this.getComfortTemp(this.getRoomHumidity().getValue(), this.getRoomTemp().getValue())));
		this.setTargetRelHumidity(new BStatusNumeric(this.getComfortHumidity(this.getRoomHumidity().getValue(), this.getRoomTemp().getValue())));
		// Reads back the two targets just stored, so moving this above them would pair it with the
		// previous recompute's targets.
		this.setTargetAbsHumidity(
				new BStatusNumeric(this.calculateAbsoluteHumidity(this.getTargetRelHumidity().getValue(), this.getTargetTemp().getValue())));
		// These lines recompute the same three values into a local summary string; with no input
		// changed since the sets above, they match the stored targets.
		sb.append("Tcomf: ");
		sb.append(this.getComfortTemp(this.getRoomHumidity().getValue(), this.getRoomTemp().getValue()));
		sb.append(" # ");
		sb.append("Hcomf: ");
		sb.append(this.getComfortHumidity(this.getRoomHumidity().getValue(), this.getRoomTemp().getValue()));
		sb.append(" # ");
		sb.append("Habs: ");
		sb.append(this.calculateAbsoluteHumidity(this.getTargetRelHumidity().getValue(), this.getTargetTemp().getValue()));

		// Classified again from the same room readings; each comfort method above ran the same
		// classification internally.
		this.setHxArea(this.calculateHxArea(this.getRoomHumidity().getValue(), this.getRoomTemp().getValue()));
	}
}
