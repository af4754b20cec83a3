package com.norlaria.emalyticsKPIs;

import com.norlaria.emalyticsKPIs.enums.BKeyPerformanceIndicatorColor;
import com.norlaria.emalyticsKPIs.structs.BKeyPerformanceIndicator;
import com.norlaria.emalyticsKPIs.structs.BPerformanceIndicator;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * A class for the calculation of all KPIs for the zone type room zone.
 */
@NiagaraType
@NiagaraProperties({ @NiagaraProperty(name = "KPIR_a", type = "BKeyPerformanceIndicator", defaultValue = "new BKeyPerformanceIndicator(\"KPIR_a\")", flags = 1, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")),
		@NiagaraProperty(name = "KPIR_b", type = "BKeyPerformanceIndicator", defaultValue = "new BKeyPerformanceIndicator(\"KPIR_b\")", flags = 1, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")),
		@NiagaraProperty(name = "KPIR_d", type = "BKeyPerformanceIndicator", defaultValue = "new BKeyPerformanceIndicator(\"KPIR_d\")", flags = 1, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")),
		@NiagaraProperty(name = "KPIR_e", type = "BKeyPerformanceIndicator", defaultValue = "new BKeyPerformanceIndicator(\"KPIR_e\")", flags = 1, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")),
		@NiagaraProperty(name = "KPIR_g", type = "BKeyPerformanceIndicator", defaultValue = "new BKeyPerformanceIndicator(\"KPIR_g\")", flags = 1, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")),
		@NiagaraProperty(name = "KPIR_xa", type = "BKeyPerformanceIndicator", defaultValue = "new BKeyPerformanceIndicator(\"KPIR_xa\")", flags = 1, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")),
		@NiagaraProperty(name = "KPIR_xb", type = "BKeyPerformanceIndicator", defaultValue = "new BKeyPerformanceIndicator(\"KPIR_xb\")", flags = 1, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")),
		@NiagaraProperty(name = "hasAirRenewalDemand", type = "boolean", defaultValue = "false", flags = 11),
		@NiagaraProperty(name = "hasHeatingDemand", type = "boolean", defaultValue = "false", flags = 11),
		@NiagaraProperty(name = "hasCoolingDemand", type = "boolean", defaultValue = "false", flags = 11),
		@NiagaraProperty(name = "hasDehumidificationDemand", type = "boolean", defaultValue = "false", flags = 11),
		@NiagaraProperty(name = "hasHumidificationDemand", type = "boolean", defaultValue = "false", flags = 11),
		@NiagaraProperty(name = "hasDemand", type = "boolean", defaultValue = "false", flags = 11),
		@NiagaraProperty(name = "inUseValue", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 10, facets = @Facet(name = "BFacets.makeBoolean(BString.make(\"inUse\")", value = "BString.make(\"notInUse\"))")),
		@NiagaraProperty(name = "isHeatingValue", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 10, facets = @Facet(name = "BFacets.makeBoolean(BString.make(\"isHeated\")", value = "BString.make(\"isNotHeated\"))")),
		@NiagaraProperty(name = "isCoolingValue", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 10, facets = @Facet(name = "BFacets.makeBoolean(BString.make(\"isCooled\")", value = "BString.make(\"isNotCooled\"))")),
		@NiagaraProperty(name = "temperatureValue", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)", flags = 10, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "2)")),
		@NiagaraProperty(name = "temperatureSetPoint", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)", flags = 8, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "2)")),
		@NiagaraProperty(name = "heatingSetpoint", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)", flags = 8, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "2)")),
		@NiagaraProperty(name = "coolingSetpoint", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)", flags = 8, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"celsius\")", value = "2)")),
		@NiagaraProperty(name = "airQualityValue", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)", flags = 10, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"parts per million\")", value = "0)")),
		@NiagaraProperty(name = "airQualitySetPoint", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)", flags = 8, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"parts per million\")", value = "0)")),
		@NiagaraProperty(name = "vAVDamperPositionValue", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)", flags = 10, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)")),
		@NiagaraProperty(name = "relativeHumidityValue", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)", flags = 10, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent relative humidity\")", value = "2)")),
		@NiagaraProperty(name = "maxRelativeHumiditySetpoint", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)", flags = 8, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent relative humidity\")", value = "2)")),
		@NiagaraProperty(name = "minRelativeHumiditySetpoint", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)", flags = 8, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent relative humidity\")", value = "2)")),
		@NiagaraProperty(name = "absoluteHumidityValue", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)", flags = 10, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"grams of water per kilogram dry air\")", value = "2)")),
		@NiagaraProperty(name = "maxAbsoluteHumiditySetpoint", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)", flags = 8, facets = @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"grams of water per kilogram dry air\")", value = "2)")),
		@NiagaraProperty(name = "PIRh_a", type = "BPerformanceIndicator", defaultValue = "new BPerformanceIndicator(\"PIRh_a\")", flags = 1),
		@NiagaraProperty(name = "PIRh_b", type = "BPerformanceIndicator", defaultValue = "new BPerformanceIndicator(\"PIRh_b\")", flags = 1),
		@NiagaraProperty(name = "PIRh_c", type = "BPerformanceIndicator", defaultValue = "new BPerformanceIndicator(\"PIRh_c\")", flags = 1),
		@NiagaraProperty(name = "PIRh_d", type = "BPerformanceIndicator", defaultValue = "new BPerformanceIndicator(\"PIRh_d\")", flags = 1),
		@NiagaraProperty(name = "PIRh_h", type = "BPerformanceIndicator", defaultValue = "new BPerformanceIndicator(\"PIRh_h\")", flags = 1),
		@NiagaraProperty(name = "PIRh_i", type = "BPerformanceIndicator", defaultValue = "new BPerformanceIndicator(\"PIRh_i\")", flags = 1),
		@NiagaraProperty(name = "PIRh_j", type = "BPerformanceIndicator", defaultValue = "new BPerformanceIndicator(\"PIRh_j\")", flags = 1),
		@NiagaraProperty(name = "PIRh_k", type = "BPerformanceIndicator", defaultValue = "new BPerformanceIndicator(\"PIRh_k\")", flags = 1),
		@NiagaraProperty(name = "PIRh_l", type = "BPerformanceIndicator", defaultValue = "new BPerformanceIndicator(\"PIRh_l\")", flags = 1),
		@NiagaraProperty(name = "PIRh_m", type = "BPerformanceIndicator", defaultValue = "new BPerformanceIndicator(\"PIRh_m\")", flags = 1),
		@NiagaraProperty(name = "PIRh_n", type = "BPerformanceIndicator", defaultValue = "new BPerformanceIndicator(\"PIRh_n\")", flags = 1),
		@NiagaraProperty(name = "PIRh_xa", type = "BPerformanceIndicator", defaultValue = "new BPerformanceIndicator(\"PIRh_xa\")", flags = 1),
		@NiagaraProperty(name = "PIRh_xb", type = "BPerformanceIndicator", defaultValue = "new BPerformanceIndicator(\"PIRh_xb\")", flags = 1), })
public class BRoomZoneKPIs
	extends BBasicKPIs
{

	/*-
	 ----------------------------
	 -
	 - NiagaraStudio: Properties
	 -
	 ----------------------------
	 -*/

	/*-
	 ----------------------------
	 - KPIR_a
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code KPIR_a} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getKPIR_a
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setKPIR_a
	 */
	public static final Property KPIR_a = newProperty(1, new BKeyPerformanceIndicator("KPIR_a"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

	/**
	 * Get the {@code KPIR_a} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#KPIR_a
	 */
	public BKeyPerformanceIndicator getKPIR_a()
	{
		return (BKeyPerformanceIndicator) get(KPIR_a);
	}

	/**
	 * Set the {@code KPIR_a} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#KPIR_a
	 */
	public void setKPIR_a(BKeyPerformanceIndicator v)
	{
		set(KPIR_a, v, null);
	}

	/*-
	 ----------------------------
	 - KPIR_b
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code KPIR_b} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getKPIR_b
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setKPIR_b
	 */
	public static final Property KPIR_b = newProperty(1, new BKeyPerformanceIndicator("KPIR_b"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

	/**
	 * Get the {@code KPIR_b} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#KPIR_b
	 */
	public BKeyPerformanceIndicator getKPIR_b()
	{
		return (BKeyPerformanceIndicator) get(KPIR_b);
	}

	/**
	 * Set the {@code KPIR_b} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#KPIR_b
	 */
	public void setKPIR_b(BKeyPerformanceIndicator v)
	{
		set(KPIR_b, v, null);
	}

	/*-
	 ----------------------------
	 - KPIR_d
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code KPIR_d} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getKPIR_d
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setKPIR_d
	 */
	public static final Property KPIR_d = newProperty(1, new BKeyPerformanceIndicator("KPIR_d"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

	/**
	 * Get the {@code KPIR_d} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#KPIR_d
	 */
	public BKeyPerformanceIndicator getKPIR_d()
	{
		return (BKeyPerformanceIndicator) get(KPIR_d);
	}

	/**
	 * Set the {@code KPIR_d} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#KPIR_d
	 */
	public void setKPIR_d(BKeyPerformanceIndicator v)
	{
		set(KPIR_d, v, null);
	}

	/*-
	 ----------------------------
	 - KPIR_e
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code KPIR_e} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getKPIR_e
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setKPIR_e
	 */
	public static final Property KPIR_e = newProperty(1, new BKeyPerformanceIndicator("KPIR_e"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

	/**
	 * Get the {@code KPIR_e} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#KPIR_e
	 */
	public BKeyPerformanceIndicator getKPIR_e()
	{
		return (BKeyPerformanceIndicator) get(KPIR_e);
	}

	/**
	 * Set the {@code KPIR_e} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#KPIR_e
	 */
	public void setKPIR_e(BKeyPerformanceIndicator v)
	{
		set(KPIR_e, v, null);
	}

	/*-
	 ----------------------------
	 - KPIR_g
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code KPIR_g} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getKPIR_g
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setKPIR_g
	 */
	public static final Property KPIR_g = newProperty(1, new BKeyPerformanceIndicator("KPIR_g"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

	/**
	 * Get the {@code KPIR_g} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#KPIR_g
	 */
	public BKeyPerformanceIndicator getKPIR_g()
	{
		return (BKeyPerformanceIndicator) get(KPIR_g);
	}

	/**
	 * Set the {@code KPIR_g} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#KPIR_g
	 */
	public void setKPIR_g(BKeyPerformanceIndicator v)
	{
		set(KPIR_g, v, null);
	}

	/*-
	 ----------------------------
	 - KPIR_xa
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code KPIR_xa} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getKPIR_xa
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setKPIR_xa
	 */
	public static final Property KPIR_xa = newProperty(1, new BKeyPerformanceIndicator("KPIR_xa"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

	/**
	 * Get the {@code KPIR_xa} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#KPIR_xa
	 */
	public BKeyPerformanceIndicator getKPIR_xa()
	{
		return (BKeyPerformanceIndicator) get(KPIR_xa);
	}

	/**
	 * Set the {@code KPIR_xa} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#KPIR_xa
	 */
	public void setKPIR_xa(BKeyPerformanceIndicator v)
	{
		set(KPIR_xa, v, null);
	}

	/*-
	 ----------------------------
	 - KPIR_xb
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code KPIR_xb} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getKPIR_xb
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setKPIR_xb
	 */
	public static final Property KPIR_xb = newProperty(1, new BKeyPerformanceIndicator("KPIR_xb"), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

	/**
	 * Get the {@code KPIR_xb} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#KPIR_xb
	 */
	public BKeyPerformanceIndicator getKPIR_xb()
	{
		return (BKeyPerformanceIndicator) get(KPIR_xb);
	}

	/**
	 * Set the {@code KPIR_xb} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#KPIR_xb
	 */
	public void setKPIR_xb(BKeyPerformanceIndicator v)
	{
		set(KPIR_xb, v, null);
	}

	/*-
	 ----------------------------
	 - hasAirRenewalDemand
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code hasAirRenewalDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getHasAirRenewalDemand
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setHasAirRenewalDemand
	 */
	public static final Property hasAirRenewalDemand = newProperty(11, false, null);

	/**
	 * Get the {@code hasAirRenewalDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#hasAirRenewalDemand
	 */
	public boolean getHasAirRenewalDemand()
	{
		return getBoolean(hasAirRenewalDemand);
	}

	/**
	 * Set the {@code hasAirRenewalDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#hasAirRenewalDemand
	 */
	public void setHasAirRenewalDemand(boolean v)
	{
		// inputMonitoring rewrites this flag on every enabled pass, as it does each demand flag,
		// so a value set from elsewhere is replaced on the next pass.
		setBoolean(hasAirRenewalDemand, v, null);
	}

	/*-
	 ----------------------------
	 - hasHeatingDemand
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code hasHeatingDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getHasHeatingDemand
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setHasHeatingDemand
	 */
	public static final Property hasHeatingDemand = newProperty(11, false, null);

	/**
	 * Get the {@code hasHeatingDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#hasHeatingDemand
	 */
	public boolean getHasHeatingDemand()
	{
		return getBoolean(hasHeatingDemand);
	}

	/**
	 * Set the {@code hasHeatingDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#hasHeatingDemand
	 */
	public void setHasHeatingDemand(boolean v)
	{
		setBoolean(hasHeatingDemand, v, null);
	}

	/*-
	 ----------------------------
	 - hasCoolingDemand
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code hasCoolingDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getHasCoolingDemand
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setHasCoolingDemand
	 */
	public static final Property hasCoolingDemand = newProperty(11, false, null);

	/**
	 * Get the {@code hasCoolingDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#hasCoolingDemand
	 */
	public boolean getHasCoolingDemand()
	{
		return getBoolean(hasCoolingDemand);
	}

	/**
	 * Set the {@code hasCoolingDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#hasCoolingDemand
	 */
	public void setHasCoolingDemand(boolean v)
	{
		setBoolean(hasCoolingDemand, v, null);
	}

	/*-
	 ----------------------------
	 - hasDehumidificationDemand
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code hasDehumidificationDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getHasDehumidificationDemand
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setHasDehumidificationDemand
	 */
	public static final Property hasDehumidificationDemand = newProperty(11, false, null);

	/**
	 * Get the {@code hasDehumidificationDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#hasDehumidificationDemand
	 */
	public boolean getHasDehumidificationDemand()
	{
		return getBoolean(hasDehumidificationDemand);
	}

	/**
	 * Set the {@code hasDehumidificationDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#hasDehumidificationDemand
	 */
	public void setHasDehumidificationDemand(boolean v)
	{
		setBoolean(hasDehumidificationDemand, v, null);
	}

	/*-
	 ----------------------------
	 - hasHumidificationDemand
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code hasHumidificationDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getHasHumidificationDemand
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setHasHumidificationDemand
	 */
	public static final Property hasHumidificationDemand = newProperty(11, false, null);

	/**
	 * Get the {@code hasHumidificationDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#hasHumidificationDemand
	 */
	public boolean getHasHumidificationDemand()
	{
		return getBoolean(hasHumidificationDemand);
	}

	/**
	 * Set the {@code hasHumidificationDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#hasHumidificationDemand
	 */
	public void setHasHumidificationDemand(boolean v)
	{
		setBoolean(hasHumidificationDemand, v, null);
	}

	/*-
	 ----------------------------
	 - hasDemand
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code hasDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getHasDemand
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setHasDemand
	 */
	public static final Property hasDemand = newProperty(11, false, null);

	/**
	 * Get the {@code hasDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#hasDemand
	 */
	public boolean getHasDemand()
	{
		return getBoolean(hasDemand);
	}

	/**
	 * Set the {@code hasDemand} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#hasDemand
	 */
	public void setHasDemand(boolean v)
	{
		// This is derived from the five demand flags on every enabled pass, so a value set
		// directly lasts only until the next pass.
		setBoolean(hasDemand, v, null);
	}

	/*-
	 ----------------------------
	 - inUseValue
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code inUseValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getInUseValue
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setInUseValue
	 */
	public static final Property inUseValue = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.makeBoolean(BString.make("inUse"), BString.make("notInUse"))));

	/**
	 * Get the {@code inUseValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#inUseValue
	 */
	public BStatusBoolean getInUseValue()
	{
		return (BStatusBoolean) get(inUseValue);
	}

	/**
	 * Set the {@code inUseValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#inUseValue
	 */
	public void setInUseValue(BStatusBoolean v)
	{
		set(inUseValue, v, null);
	}

	/*-
	 ----------------------------
	 - isHeatingValue
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code isHeatingValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getIsHeatingValue
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setIsHeatingValue
	 */
	public static final Property isHeatingValue = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.makeBoolean(BString.make("isHeated"), BString.make("isNotHeated"))));

	/**
	 * Get the {@code isHeatingValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#isHeatingValue
	 */
	public BStatusBoolean getIsHeatingValue()
	{
		return (BStatusBoolean) get(isHeatingValue);
	}

	/**
	 * Set the {@code isHeatingValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#isHeatingValue
	 */
	public void setIsHeatingValue(BStatusBoolean v)
	{
		set(isHeatingValue, v, null);
	}

	/*-
	 ----------------------------
	 - isCoolingValue
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code isCoolingValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getIsCoolingValue
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setIsCoolingValue
	 */
	public static final Property isCoolingValue = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.makeBoolean(BString.make("isCooled"), BString.make("isNotCooled"))));

	/**
	 * Get the {@code isCoolingValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#isCoolingValue
	 */
	public BStatusBoolean getIsCoolingValue()
	{
		return (BStatusBoolean) get(isCoolingValue);
	}

	/**
	 * Set the {@code isCoolingValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#isCoolingValue
	 */
	public void setIsCoolingValue(BStatusBoolean v)
	{
		set(isCoolingValue, v, null);
	}

	/*-
	 ----------------------------
	 - temperatureValue
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code temperatureValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getTemperatureValue
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setTemperatureValue
	 */
	public static final Property temperatureValue = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 2)));

	/**
	 * Get the {@code temperatureValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#temperatureValue
	 */
	public BStatusNumeric getTemperatureValue()
	{
		return (BStatusNumeric) get(temperatureValue);
	}

	/**
	 * Set the {@code temperatureValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#temperatureValue
	 */
	public void setTemperatureValue(BStatusNumeric v)
	{
		set(temperatureValue, v, null);
	}

	/*-
	 ----------------------------
	 - temperatureSetPoint
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code temperatureSetPoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getTemperatureSetPoint
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setTemperatureSetPoint
	 */
	public static final Property temperatureSetPoint = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 2)));

	/**
	 * Get the {@code temperatureSetPoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#temperatureSetPoint
	 */
	public BStatusNumeric getTemperatureSetPoint()
	{
		return (BStatusNumeric) get(temperatureSetPoint);
	}

	/**
	 * Set the {@code temperatureSetPoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#temperatureSetPoint
	 */
	public void setTemperatureSetPoint(BStatusNumeric v)
	{
		set(temperatureSetPoint, v, null);
	}

	/*-
	 ----------------------------
	 - heatingSetpoint
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code heatingSetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getHeatingSetpoint
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setHeatingSetpoint
	 */
	public static final Property heatingSetpoint = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 2)));

	/**
	 * Get the {@code heatingSetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#heatingSetpoint
	 */
	public BStatusNumeric getHeatingSetpoint()
	{
		return (BStatusNumeric) get(heatingSetpoint);
	}

	/**
	 * Set the {@code heatingSetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#heatingSetpoint
	 */
	public void setHeatingSetpoint(BStatusNumeric v)
	{
		set(heatingSetpoint, v, null);
	}

	/*-
	 ----------------------------
	 - coolingSetpoint
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code coolingSetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getCoolingSetpoint
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setCoolingSetpoint
	 */
	public static final Property coolingSetpoint = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 2)));

	/**
	 * Get the {@code coolingSetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#coolingSetpoint
	 */
	public BStatusNumeric getCoolingSetpoint()
	{
		return (BStatusNumeric) get(coolingSetpoint);
	}

	/**
	 * Set the {@code coolingSetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#coolingSetpoint
	 */
	public void setCoolingSetpoint(BStatusNumeric v)
	{
		set(coolingSetpoint, v, null);
	}

	/*-
	 ----------------------------
	 - airQualityValue
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code airQualityValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getAirQualityValue
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setAirQualityValue
	 */
	public static final Property airQualityValue = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("parts per million"), 0)));

	/**
	 * Get the {@code airQualityValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#airQualityValue
	 */
	public BStatusNumeric getAirQualityValue()
	{
		return (BStatusNumeric) get(airQualityValue);
	}

	/**
	 * Set the {@code airQualityValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#airQualityValue
	 */
	public void setAirQualityValue(BStatusNumeric v)
	{
		set(airQualityValue, v, null);
	}

	/*-
	 ----------------------------
	 - airQualitySetPoint
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code airQualitySetPoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getAirQualitySetPoint
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setAirQualitySetPoint
	 */
	public static final Property airQualitySetPoint = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("parts per million"), 0)));

	/**
	 * Get the {@code airQualitySetPoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#airQualitySetPoint
	 */
	public BStatusNumeric getAirQualitySetPoint()
	{
		return (BStatusNumeric) get(airQualitySetPoint);
	}

	/**
	 * Set the {@code airQualitySetPoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#airQualitySetPoint
	 */
	public void setAirQualitySetPoint(BStatusNumeric v)
	{
		set(airQualitySetPoint, v, null);
	}

	/*-
	 ----------------------------
	 - vAVDamperPositionValue
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code vAVDamperPositionValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getVAVDamperPositionValue
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setVAVDamperPositionValue
	 */
	public static final Property vAVDamperPositionValue = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));

	/**
	 * Get the {@code vAVDamperPositionValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#vAVDamperPositionValue
	 */
	public BStatusNumeric getVAVDamperPositionValue()
	{
		return (BStatusNumeric) get(vAVDamperPositionValue);
	}

	/**
	 * Set the {@code vAVDamperPositionValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#vAVDamperPositionValue
	 */
	public void setVAVDamperPositionValue(BStatusNumeric v)
	{
		set(vAVDamperPositionValue, v, null);
	}

	/*-
	 ----------------------------
	 - relativeHumidityValue
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code relativeHumidityValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getRelativeHumidityValue
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setRelativeHumidityValue
	 */
	public static final Property relativeHumidityValue = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent relative humidity"), 2)));

	/**
	 * Get the {@code relativeHumidityValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#relativeHumidityValue
	 */
	public BStatusNumeric getRelativeHumidityValue()
	{
		return (BStatusNumeric) get(relativeHumidityValue);
	}

	/**
	 * Set the {@code relativeHumidityValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#relativeHumidityValue
	 */
	public void setRelativeHumidityValue(BStatusNumeric v)
	{
		set(relativeHumidityValue, v, null);
	}

	/*-
	 ----------------------------
	 - maxRelativeHumiditySetpoint
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code maxRelativeHumiditySetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getMaxRelativeHumiditySetpoint
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setMaxRelativeHumiditySetpoint
	 */
	public static final Property maxRelativeHumiditySetpoint = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent relative humidity"), 2)));

	/**
	 * Get the {@code maxRelativeHumiditySetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#maxRelativeHumiditySetpoint
	 */
	public BStatusNumeric getMaxRelativeHumiditySetpoint()
	{
		return (BStatusNumeric) get(maxRelativeHumiditySetpoint);
	}

	/**
	 * Set the {@code maxRelativeHumiditySetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#maxRelativeHumiditySetpoint
	 */
	public void setMaxRelativeHumiditySetpoint(BStatusNumeric v)
	{
		set(maxRelativeHumiditySetpoint, v, null);
	}

	/*-
	 ----------------------------
	 - minRelativeHumiditySetpoint
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code minRelativeHumiditySetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getMinRelativeHumiditySetpoint
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setMinRelativeHumiditySetpoint
	 */
	public static final Property minRelativeHumiditySetpoint = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent relative humidity"), 2)));

	/**
	 * Get the {@code minRelativeHumiditySetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#minRelativeHumiditySetpoint
	 */
	public BStatusNumeric getMinRelativeHumiditySetpoint()
	{
		return (BStatusNumeric) get(minRelativeHumiditySetpoint);
	}

	/**
	 * Set the {@code minRelativeHumiditySetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#minRelativeHumiditySetpoint
	 */
	public void setMinRelativeHumiditySetpoint(BStatusNumeric v)
	{
		set(minRelativeHumiditySetpoint, v, null);
	}

	/*-
	 ----------------------------
	 - absoluteHumidityValue
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code absoluteHumidityValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getAbsoluteHumidityValue
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setAbsoluteHumidityValue
	 */
	public static final Property absoluteHumidityValue = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("grams of water per kilogram dry air"), 2)));

	/**
	 * Get the {@code absoluteHumidityValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#absoluteHumidityValue
	 */
	public BStatusNumeric getAbsoluteHumidityValue()
	{
		return (BStatusNumeric) get(absoluteHumidityValue);
	}

	/**
	 * Set the {@code absoluteHumidityValue} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#absoluteHumidityValue
	 */
	public void setAbsoluteHumidityValue(BStatusNumeric v)
	{
		set(absoluteHumidityValue, v, null);
	}

	/*-
	 ----------------------------
	 - maxAbsoluteHumiditySetpoint
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code maxAbsoluteHumiditySetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getMaxAbsoluteHumiditySetpoint
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setMaxAbsoluteHumiditySetpoint
	 */
	public static final Property maxAbsoluteHumiditySetpoint = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("grams of water per kilogram dry air"), 2)));

	/**
	 * Get the {@code maxAbsoluteHumiditySetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#maxAbsoluteHumiditySetpoint
	 */
	public BStatusNumeric getMaxAbsoluteHumiditySetpoint()
	{
		return (BStatusNumeric) get(maxAbsoluteHumiditySetpoint);
	}

	/**
	 * Set the {@code maxAbsoluteHumiditySetpoint} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#maxAbsoluteHumiditySetpoint
	 */
	public void setMaxAbsoluteHumiditySetpoint(BStatusNumeric v)
	{
		set(maxAbsoluteHumiditySetpoint, v, null);
	}

	/*-
	 ----------------------------
	 - PIRh_a
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code PIRh_a} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getPIRh_a
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setPIRh_a
	 */
	public static final Property PIRh_a = newProperty(1, new BPerformanceIndicator("PIRh_a"), null);

	/**
	 * Get the {@code PIRh_a} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_a
	 */
	public BPerformanceIndicator getPIRh_a()
	{
		return (BPerformanceIndicator) get(PIRh_a);
	}

	/**
	 * Set the {@code PIRh_a} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_a
	 */
	public void setPIRh_a(BPerformanceIndicator v)
	{
		set(PIRh_a, v, null);
	}

	/*-
	 ----------------------------
	 - PIRh_b
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code PIRh_b} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getPIRh_b
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setPIRh_b
	 */
	public static final Property PIRh_b = newProperty(1, new BPerformanceIndicator("PIRh_b"), null);

	/**
	 * Get the {@code PIRh_b} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_b
	 */
	public BPerformanceIndicator getPIRh_b()
	{
		return (BPerformanceIndicator) get(PIRh_b);
	}

	/**
	 * Set the {@code PIRh_b} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_b
	 */
	public void setPIRh_b(BPerformanceIndicator v)
	{
		set(PIRh_b, v, null);
	}

	/*-
	 ----------------------------
	 - PIRh_c
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code PIRh_c} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getPIRh_c
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setPIRh_c
	 */
	public static final Property PIRh_c = newProperty(1, new BPerformanceIndicator("PIRh_c"), null);

	/**
	 * Get the {@code PIRh_c} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_c
	 */
	public BPerformanceIndicator getPIRh_c()
	{
		return (BPerformanceIndicator) get(PIRh_c);
	}

	/**
	 * Set the {@code PIRh_c} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_c
	 */
	public void setPIRh_c(BPerformanceIndicator v)
	{
		set(PIRh_c, v, null);
	}

	/*-
	 ----------------------------
	 - PIRh_d
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code PIRh_d} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getPIRh_d
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setPIRh_d
	 */
	public static final Property PIRh_d = newProperty(1, new BPerformanceIndicator("PIRh_d"), null);

	/**
	 * Get the {@code PIRh_d} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_d
	 */
	public BPerformanceIndicator getPIRh_d()
	{
		return (BPerformanceIndicator) get(PIRh_d);
	}

	/**
	 * Set the {@code PIRh_d} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_d
	 */
	public void setPIRh_d(BPerformanceIndicator v)
	{
		set(PIRh_d, v, null);
	}

	/*-
	 ----------------------------
	 - PIRh_h
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code PIRh_h} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getPIRh_h
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setPIRh_h
	 */
	public static final Property PIRh_h = newProperty(1, new BPerformanceIndicator("PIRh_h"), null);

	/**
	 * Get the {@code PIRh_h} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_h
	 */
	public BPerformanceIndicator getPIRh_h()
	{
		return (BPerformanceIndicator) get(PIRh_h);
	}

	/**
	 * Set the {@code PIRh_h} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_h
	 */
	public void setPIRh_h(BPerformanceIndicator v)
	{
		set(PIRh_h, v, null);
	}

	/*-
	 ----------------------------
	 - PIRh_i
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code PIRh_i} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getPIRh_i
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setPIRh_i
	 */
	public static final Property PIRh_i = newProperty(1, new BPerformanceIndicator("PIRh_i"), null);

	/**
	 * Get the {@code PIRh_i} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_i
	 */
	public BPerformanceIndicator getPIRh_i()
	{
		return (BPerformanceIndicator) get(PIRh_i);
	}

	/**
	 * Set the {@code PIRh_i} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_i
	 */
	public void setPIRh_i(BPerformanceIndicator v)
	{
		set(PIRh_i, v, null);
	}

	/*-
	 ----------------------------
	 - PIRh_j
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code PIRh_j} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getPIRh_j
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setPIRh_j
	 */
	public static final Property PIRh_j = newProperty(1, new BPerformanceIndicator("PIRh_j"), null);

	/**
	 * Get the {@code PIRh_j} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_j
	 */
	public BPerformanceIndicator getPIRh_j()
	{
		return (BPerformanceIndicator) get(PIRh_j);
	}

	/**
	 * Set the {@code PIRh_j} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_j
	 */
	public void setPIRh_j(BPerformanceIndicator v)
	{
		set(PIRh_j, v, null);
	}

	/*-
	 ----------------------------
	 - PIRh_k
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code PIRh_k} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getPIRh_k
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setPIRh_k
	 */
	public static final Property PIRh_k = newProperty(1, new BPerformanceIndicator("PIRh_k"), null);

	/**
	 * Get the {@code PIRh_k} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_k
	 */
	public BPerformanceIndicator getPIRh_k()
	{
		return (BPerformanceIndicator) get(PIRh_k);
	}

	/**
	 * Set the {@code PIRh_k} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_k
	 */
	public void setPIRh_k(BPerformanceIndicator v)
	{
		set(PIRh_k, v, null);
	}

	/*-
	 ----------------------------
	 - PIRh_l
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code PIRh_l} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getPIRh_l
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setPIRh_l
	 */
	public static final Property PIRh_l = newProperty(1, new BPerformanceIndicator("PIRh_l"), null);

	/**
	 * Get the {@code PIRh_l} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_l
	 */
	public BPerformanceIndicator getPIRh_l()
	{
		return (BPerformanceIndicator) get(PIRh_l);
	}

	/**
	 * Set the {@code PIRh_l} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_l
	 */
	public void setPIRh_l(BPerformanceIndicator v)
	{
		set(PIRh_l, v, null);
	}

	/*-
	 ----------------------------
	 - PIRh_m
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code PIRh_m} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getPIRh_m
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setPIRh_m
	 */
	public static final Property PIRh_m = newProperty(1, new BPerformanceIndicator("PIRh_m"), null);

	/**
	 * Get the {@code PIRh_m} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_m
	 */
	public BPerformanceIndicator getPIRh_m()
	{
		return (BPerformanceIndicator) get(PIRh_m);
	}

	/**
	 * Set the {@code PIRh_m} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_m
	 */
	public void setPIRh_m(BPerformanceIndicator v)
	{
		set(PIRh_m, v, null);
	}

	/*-
	 ----------------------------
	 - PIRh_n
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code PIRh_n} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getPIRh_n
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setPIRh_n
	 */
	public static final Property PIRh_n = newProperty(1, new BPerformanceIndicator("PIRh_n"), null);

	/**
	 * Get the {@code PIRh_n} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_n
	 */
	public BPerformanceIndicator getPIRh_n()
	{
		return (BPerformanceIndicator) get(PIRh_n);
	}

	/**
	 * Set the {@code PIRh_n} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_n
	 */
	public void setPIRh_n(BPerformanceIndicator v)
	{
		set(PIRh_n, v, null);
	}

	/*-
	 ----------------------------
	 - PIRh_xa
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code PIRh_xa} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getPIRh_xa
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setPIRh_xa
	 */
	public static final Property PIRh_xa = newProperty(1, new BPerformanceIndicator("PIRh_xa"), null);

	/**
	 * Get the {@code PIRh_xa} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_xa
	 */
	public BPerformanceIndicator getPIRh_xa()
	{
		return (BPerformanceIndicator) get(PIRh_xa);
	}

	/**
	 * Set the {@code PIRh_xa} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_xa
	 */
	public void setPIRh_xa(BPerformanceIndicator v)
	{
		set(PIRh_xa, v, null);
	}

	/*-
	 ----------------------------
	 - PIRh_xb
	 ----------------------------
	-*/

	/**
	 * Slot for the {@code PIRh_xb} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#getPIRh_xb
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#setPIRh_xb
	 */
	public static final Property PIRh_xb = newProperty(1, new BPerformanceIndicator("PIRh_xb"), null);

	/**
	 * Get the {@code PIRh_xb} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_xb
	 */
	public BPerformanceIndicator getPIRh_xb()
	{
		return (BPerformanceIndicator) get(PIRh_xb);
	}

	/**
	 * Set the {@code PIRh_xb} Property.
	 * 
	 * @see com.norlaria.emalyticsKPIs.BRoomZoneKPIs#PIRh_xb
	 */
	public void setPIRh_xb(BPerformanceIndicator v)
	{
		set(PIRh_xb, v, null);
	}

	/*-
	 ----------------------------
	 - Type
	 ----------------------------
	-*/

	@Override
	public Type getType()
	{
		return TYPE;
	}

	/** Type for this class. */
	public static final Type TYPE = Sys.loadType(BRoomZoneKPIs.class);
	
	public BRoomZoneKPIs() {
		super();
		// The demand flags are outputs that inputMonitoring writes, so they are not among the inputs.
		inputs = new Property[] {
				inUseValue,
				isHeatingValue,
				isCoolingValue,
				temperatureValue,
				temperatureSetPoint,
				heatingSetpoint,
				coolingSetpoint,
				airQualityValue,
				airQualitySetPoint,
				vAVDamperPositionValue,
				relativeHumidityValue,
				minRelativeHumiditySetpoint,
				maxRelativeHumiditySetpoint,
				absoluteHumidityValue,
				maxAbsoluteHumiditySetpoint
				};
	}

	// Each indicator is started while its condition holds and stopped otherwise, so after every
	// call the indicators reflect the current inputs. Every condition needs inUseValue true with
	// valid status, plus valid status on each value it compares, so a bad status stops an
	// indicator rather than leaving it running. The inputs default to null status, which isValid()
	// rejects, so nothing starts until they carry valid values.
	@Override
	public void inputMonitoring() {
		// When disabled, only stopPerformanceIndicator(false) runs, and this method writes none of
		// the demand flags in that branch.
		if(getEnabled()) {
			// PIRh_a: zone in use
			if(getInUseValue().getValue() && getInUseValue().getStatus().isValid()) {
				// PIRh_a runs only while inUseValue is true and valid. It is the denominator of
				// every ratio in doCalculate, so the in-use signal scales all seven KPIs at once.
				getPIRh_a().start();
			}
			else {
				getPIRh_a().stop(false);
			}
			// PIRh_b: air renewal demand
			if(getAirQualityValue().getValue() > getAirQualitySetPoint().getValue() && getInUseValue().getValue() && 
					getAirQualityValue().getStatus().isValid() &&
					getAirQualitySetPoint().getStatus().isValid() && getInUseValue().getStatus().isValid()
					) {
				// The air quality reading must be strictly above the setpoint, so a reading equal
				// to it gives no air renewal demand.
				getPIRh_b().start(); 
				// Each demand flag is written in the same branch as its indicator, so the flag and
				// the indicator agree after every enabled pass.
				setHasAirRenewalDemand(true);
			} 
			else {
				getPIRh_b().stop(false);
				setHasAirRenewalDemand(false);
			}
			// PIRh_c: heating demand
			if(getTemperatureValue().getValue() < getHeatingSetpoint().getValue() && getInUseValue().getValue() &&
					getTemperatureValue().getStatus().isValid() &&
					getHeatingSetpoint().getStatus().isValid() && getInUseValue().getStatus().isValid()
					) {
				// The comparison is strict: a reading of 21.0 against a 21.0 heating setpoint
				// gives no heating demand. No margin applies here, unlike the 0.5 band used by
				// PIRh_i and PIRh_j.
				getPIRh_c().start();
				setHasHeatingDemand(true);
			} 
			else {
				getPIRh_c().stop(false);
				setHasHeatingDemand(false);
			}
			// PIRh_d: cooling demand
			if(getTemperatureValue().getValue() > getCoolingSetpoint().getValue() && getInUseValue().getValue() &&
					getTemperatureValue().getStatus().isValid() &&
					getCoolingSetpoint().getStatus().isValid() && getInUseValue().getStatus().isValid()
					) {
				// The comparison is strict, as for heating. Nothing here requires heatingSetpoint
				// to be below coolingSetpoint; if it is not, heating and cooling demand can both
				// be true in the same pass.
				getPIRh_d().start(); 
				setHasCoolingDemand(true);
			} 
			else {
				getPIRh_d().stop(false);
				setHasCoolingDemand(false);
			}
			// PIRh_h: VAV damper almost fully open
			if(getVAVDamperPositionValue().getValue() > 90.0 && getInUseValue().getValue() && 
					getVAVDamperPositionValue().getStatus().isValid() && getInUseValue().getStatus().isValid()
					) {
				// This fires above 90.0 percent damper position; exactly 90.0 does not count.
				getPIRh_h().start(); 
			}
			else {
				getPIRh_h().stop(false);
			}
			// PIRh_i: heating although above heating setpoint
			if(getTemperatureValue().getValue() > (getHeatingSetpoint().getValue()+0.5) && getIsHeatingValue().getValue() && 
					getInUseValue().getValue() && 
					getTemperatureValue().getStatus().isValid() && 
					getHeatingSetpoint().getStatus().isValid() && 
					getIsHeatingValue().getStatus().isValid() && getInUseValue().getStatus().isValid()) {
				// This uses a 0.5 margin above heatingSetpoint. With 21.0 set, it starts at
				// readings above 21.5 while isHeatingValue is true. Between 20.5 and 21.5 neither
				// PIRh_i nor PIRh_j fires, so small swings around the setpoint are not counted.
				getPIRh_i().start();
			}
			else {
				getPIRh_i().stop(false);
			}
			// PIRh_j: not heating although below heating setpoint
			if(getTemperatureValue().getValue() < (getHeatingSetpoint().getValue()-0.5) && !getIsHeatingValue().getValue() && 
					getInUseValue().getValue() &&
					getTemperatureValue().getStatus().isValid() &&
					getHeatingSetpoint().getStatus().isValid() && 
					getIsHeatingValue().getStatus().isValid() && getInUseValue().getStatus().isValid()
					) {
				// This starts below heatingSetpoint minus 0.5, which is 20.5 for a 21.0 setpoint,
				// while isHeatingValue is false. The negated value still needs valid status, so an
				// unlinked isHeatingValue (false with null status) does not count as not heating.
				getPIRh_j().start();
			} 
			else {
				getPIRh_j().stop(false);
			}
			// PIRh_k: not cooling although above cooling setpoint
			if(getTemperatureValue().getValue() > (getCoolingSetpoint().getValue()+0.5) && !getIsCoolingValue().getValue() && 
					getInUseValue().getValue() &&
					getTemperatureValue().getStatus().isValid() &&
					getCoolingSetpoint().getStatus().isValid() && 
					getIsCoolingValue().getStatus().isValid() && getInUseValue().getStatus().isValid()
					) {
				// This mirrors PIRh_j for cooling. It starts above coolingSetpoint plus 0.5 while
				// isCoolingValue is false, so with 24.0 set it needs readings above 24.5.
				getPIRh_k().start();
			}
			else {
				getPIRh_k().stop(false);
			}
			// PIRh_l: cooling although below cooling setpoint
			if(getTemperatureValue().getValue() < (getCoolingSetpoint().getValue()-0.5) && getIsCoolingValue().getValue() && 
					getInUseValue().getValue() &&
					getTemperatureValue().getStatus().isValid() &&
					getCoolingSetpoint().getStatus().isValid() && 
					getIsCoolingValue().getStatus().isValid() && getInUseValue().getStatus().isValid()
					) {
				// This starts below coolingSetpoint minus 0.5 while isCoolingValue is true, so
				// with 24.0 set it needs readings below 23.5.
				getPIRh_l().start();
				} else {
				getPIRh_l().stop(false);
			}
			// PIRh_m: air quality well below setpoint
			if(getAirQualityValue().getValue() < (getAirQualitySetPoint().getValue()-200.0) && getInUseValue().getValue() && 
					getAirQualityValue().getStatus().isValid() &&
					getAirQualitySetPoint().getStatus().isValid() && getInUseValue().getStatus().isValid()
					) {
				// This starts 200 ppm under the air quality setpoint, so with 1000 ppm set it
				// needs readings below 800.
				getPIRh_m().start();
			} else {
				getPIRh_m().stop(false);
			}
			// PIRh_n: air quality above setpoint
			if(getAirQualityValue().getValue() > (getAirQualitySetPoint().getValue()+50.0) && getInUseValue().getValue() && 
					getAirQualityValue().getStatus().isValid() &&
					getAirQualitySetPoint().getStatus().isValid() && getInUseValue().getStatus().isValid()
					) {
				// PIRh_n uses a 50 ppm margin while PIRh_b uses none. With a 1000 ppm setpoint, a
				// reading of 1020 gives air renewal demand through PIRh_b but not PIRh_n, which
				// starts only above 1050.
				getPIRh_n().start();
			} else {
				getPIRh_n().stop(false);
			}
			// PIRh_xa: dehumidification demand
			if(((getAbsoluteHumidityValue().getValue() > getMaxAbsoluteHumiditySetpoint().getValue() && 
					getAbsoluteHumidityValue().getStatus().isValid() && 
					getMaxAbsoluteHumiditySetpoint().getStatus().isValid()) || 
					(getRelativeHumidityValue().getValue() > getMaxRelativeHumiditySetpoint().getValue() && 
					getMaxRelativeHumiditySetpoint().getStatus().isValid() &&
					getRelativeHumidityValue().getStatus().isValid())) && 
					getInUseValue().getValue() &&
					getInUseValue().getStatus().isValid()
					) {
				// Each pair's value test is joined with that pair's validity test, and the absolute
				// pair and the relative pair are then ORed. The indicator starts when a reading with
				// valid status exceeds its valid maximum and inUseValue is true and valid.
				// minRelativeHumiditySetpoint plays no part here.
				getPIRh_xa().start();
				setHasDehumidificationDemand(true);
			} else {
				getPIRh_xa().stop(false);
				setHasDehumidificationDemand(false);
			}
			// PIRh_xb: humidification demand
			if(getRelativeHumidityValue().getValue() < getMinRelativeHumiditySetpoint().getValue() && 
					getInUseValue().getValue() && 
					getRelativeHumidityValue().getStatus().isValid() &&
					getMinRelativeHumiditySetpoint().getStatus().isValid() && getInUseValue().getStatus().isValid()
					) {
				// Only relative humidity is checked against a minimum here; absolute humidity has
				// a maximum setpoint but no minimum.
				getPIRh_xb().start();
				setHasHumidificationDemand(true);
			} else {
				getPIRh_xb().stop(false);
				setHasHumidificationDemand(false);
			}
			// This must stay after the five demand branches because it reads the flags they wrote
			// in this same pass. Placed earlier, hasDemand would lag one call behind. Only the
			// five demand flags count; PIRh_h and PIRh_i to PIRh_n do not affect it.
			if(getHasAirRenewalDemand() || getHasCoolingDemand() ||
					getHasHeatingDemand() || getHasDehumidificationDemand() || getHasHumidificationDemand()) {
				setHasDemand(true);
			}
			else {
				setHasDemand(false);
			}
		}
		else {
			//if disabled
			this.stopPerformanceIndicator(false);
		}
	}

	@Override
	public void doCalculate() {
		// The base calculation runs before any room ratio is taken.
		super.doCalculate();
		// The initial 0 is always overwritten by the first ratio before it is read.
		double tempKPIValue = 0;
		BKeyPerformanceIndicatorColor tempKPIColor;

		// Every room KPI divides one indicator's value by PIRh_a, the in-use indicator, so PIRh_a
		// is the common base for all seven ratios. The pairs do not match by letter: KPIR_a uses
		// PIRh_n, KPIR_b PIRh_m, KPIR_d PIRh_l, KPIR_e PIRh_k, KPIR_g PIRh_h, KPIR_xa PIRh_i and
		// KPIR_xb PIRh_j.
		long tempOT = getPIRh_a().getValue();
		// KPIR_a is PIRh_n, air quality more than 50 ppm above setpoint, relative to in-use
		// PIRh_a.
		long tempNOT = getPIRh_n().getValue();
		// The casts to double keep the division from truncating. With 3600 for PIRh_a and 540 for
		// PIRh_n, long division gives 0, while double division gives 0.15. A zero base yields 0
		// instead of NaN or infinity, so a zone never counted as in use reports 0 and green.
		tempKPIValue = tempOT==0?0:(double)tempNOT/(double)tempOT;
		// Above 0.2 is red and raises an alarm, from 0.1 up to and including 0.2 is yellow, and
		// below 0.1 is green. A ratio of exactly 0.2 stays yellow, and exactly 0.1 is already
		// yellow.
		if(tempKPIValue > 0.2) {
			tempKPIColor = BKeyPerformanceIndicatorColor.red;
			// The alarm is sent on every doCalculate run whose ratio is above 0.2, not only when
			// the colour changes to red. The KPI is identified by its getTypeName().
			this.sendAlarm(getKPIR_a().getTypeName());
		} else if(tempKPIValue>= 0.1) {
			tempKPIColor = BKeyPerformanceIndicatorColor.yellow;
		} else {
			tempKPIColor = BKeyPerformanceIndicatorColor.green;
		}
		// Colour and value come from the same ratio, so the two stay consistent for each KPI after
		// this pair of calls.
		getKPIR_a().setColor(tempKPIColor);
		getKPIR_a().setValue(tempKPIValue);
		// KPIR_b is PIRh_m, air quality more than 200 ppm below setpoint, relative to PIRh_a.
		tempOT = getPIRh_a().getValue();
		tempNOT = getPIRh_m().getValue();
		tempKPIValue = tempOT==0?0:(double)tempNOT/(double)tempOT;
		if(tempKPIValue > 0.2) {
			tempKPIColor = BKeyPerformanceIndicatorColor.red;
			this.sendAlarm(getKPIR_b().getTypeName());
		} else if(tempKPIValue>= 0.1) {
			tempKPIColor = BKeyPerformanceIndicatorColor.yellow;
		} else {
			tempKPIColor = BKeyPerformanceIndicatorColor.green;
		}
		getKPIR_b().setColor(tempKPIColor);
		getKPIR_b().setValue(tempKPIValue);
		// KPIR_d is PIRh_l, cooling while more than 0.5 below coolingSetpoint, relative to PIRh_a.
		tempOT = getPIRh_a().getValue();
		tempNOT = getPIRh_l().getValue();
		tempKPIValue = tempOT==0?0:(double)tempNOT/(double)tempOT;
		if(tempKPIValue > 0.2) {
			tempKPIColor = BKeyPerformanceIndicatorColor.red;
			this.sendAlarm(getKPIR_d().getTypeName());
		} else if(tempKPIValue>= 0.1) {
			tempKPIColor = BKeyPerformanceIndicatorColor.yellow;
		} else {
			tempKPIColor = BKeyPerformanceIndicatorColor.green;
		}
		getKPIR_d().setColor(tempKPIColor);
		getKPIR_d().setValue(tempKPIValue);
		// KPIR_e is PIRh_k, not cooling while more than 0.5 above coolingSetpoint, relative to
		// PIRh_a.
		tempOT = getPIRh_a().getValue();
		tempNOT = getPIRh_k().getValue();
		tempKPIValue = tempOT==0?0:(double)tempNOT/(double)tempOT;
		if(tempKPIValue > 0.2) {
			tempKPIColor = BKeyPerformanceIndicatorColor.red;
			this.sendAlarm(getKPIR_e().getTypeName());
		} else if(tempKPIValue>= 0.1) {
			tempKPIColor = BKeyPerformanceIndicatorColor.yellow;
		} else {
			tempKPIColor = BKeyPerformanceIndicatorColor.green;
		}
		getKPIR_e().setColor(tempKPIColor);
		getKPIR_e().setValue(tempKPIValue);
		// KPIR_g is PIRh_h, damper above 90 percent, relative to PIRh_a.
		tempOT = getPIRh_a().getValue();
		tempNOT = getPIRh_h().getValue();
		tempKPIValue = tempOT==0?0:(double)tempNOT/(double)tempOT;
		if(tempKPIValue > 0.2) {
			tempKPIColor = BKeyPerformanceIndicatorColor.red;
			this.sendAlarm(getKPIR_g().getTypeName());
		} else if(tempKPIValue>= 0.1) {
			tempKPIColor = BKeyPerformanceIndicatorColor.yellow;
		} else {
			tempKPIColor = BKeyPerformanceIndicatorColor.green;
		}
		getKPIR_g().setColor(tempKPIColor);
		getKPIR_g().setValue(tempKPIValue);
		// KPIR_xa is PIRh_i, heating while more than 0.5 above heatingSetpoint, relative to
		// PIRh_a.
		tempOT = getPIRh_a().getValue();
		tempNOT = getPIRh_i().getValue();
		tempKPIValue = tempOT==0?0:(double)tempNOT/(double)tempOT;
		if(tempKPIValue > 0.2) {
			tempKPIColor = BKeyPerformanceIndicatorColor.red;
			this.sendAlarm(getKPIR_xa().getTypeName());
		} else if(tempKPIValue>= 0.1) {
			tempKPIColor = BKeyPerformanceIndicatorColor.yellow;
		} else {
			tempKPIColor = BKeyPerformanceIndicatorColor.green;
		}
		getKPIR_xa().setColor(tempKPIColor);
		getKPIR_xa().setValue(tempKPIValue);
		// KPIR_xb is PIRh_j, not heating while more than 0.5 below heatingSetpoint, relative to
		// PIRh_a.
		tempOT = getPIRh_a().getValue();
		tempNOT = getPIRh_j().getValue();
		tempKPIValue = tempOT==0?0:(double)tempNOT/(double)tempOT;
		if(tempKPIValue > 0.2) {
			tempKPIColor = BKeyPerformanceIndicatorColor.red;
			this.sendAlarm(getKPIR_xb().getTypeName());
		} else if(tempKPIValue>= 0.1) {
			tempKPIColor = BKeyPerformanceIndicatorColor.yellow;
		} else {
			tempKPIColor = BKeyPerformanceIndicatorColor.green;
		}
		getKPIR_xb().setColor(tempKPIColor);
		getKPIR_xb().setValue(tempKPIValue);
		

		// This stays after all seven ratios, so each ratio reads the indicator values as they
		// stood before doResetPerformanceIndicators ran. Moving it above any block would make that
		// KPI read the values left after the reset.
		this.doResetPerformanceIndicators();
		// This is built last so it sees the colours and values just written to all seven KPIs.
		this.generateVisObject();
	}



}
