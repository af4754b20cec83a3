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
 * Calculation model for heating systems
 * <br>
 * KPIs:
 * <ul>
 * <li> PIH<sub>Sh_a</sub> 	; Pump is working
 * <li> PIH<sub>Sh_b</sub>	; Maximum capacity is demanded with maximum flow rates of the pumps
 * <li> PIH<sub>Sh_c</sub>	; Maximum capacity is demanded with optimized flow rates of the pumps
 * <li> PIH<sub>Sh_xa</sub> ; Heating phase
 * </ul>
 */
@NiagaraType
@NiagaraProperties(
	{ 
	// The generator joins each Facet's name and value with ", ". The split strings therefore
	// rebuild BFacets.makeNumeric(BUnit.getUnit("percent"), 2), as in the generated slots below.
	// Those slots mirror these annotations, so the two must be kept in agreement.
	@NiagaraProperty(
		flags = 1,
		name = "KPIHS_a",
		type = "BKeyPerformanceIndicator",
		defaultValue = "new BKeyPerformanceIndicator(\"KPIHS_a\")",
		facets = { @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)") }
		), 
	@NiagaraProperty(
		flags = 1,
		name = "KPIHS_b",
		type = "BKeyPerformanceIndicator",
		defaultValue = "new BKeyPerformanceIndicator(\"KPIHS_b\")",
		facets = { @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)") }
		),
	@NiagaraProperty(
		flags = 1,
		name = "KPIHS_c",
		type = "BKeyPerformanceIndicator",
		defaultValue = "new BKeyPerformanceIndicator(\"KPIHS_c\")",
		facets = { @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)") }
		),		
	@NiagaraProperty(
		flags = 10,
		name = "heatingDemandValue",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
		facets = { @Facet(name = "BFacets.makeBoolean(BString.make(\"hasHeatingDemand\")", value = "BString.make(\"hasNoHeatingDemand\"))" ) } 
		),
	@NiagaraProperty(
		flags = 10,
		name = "heatingValvePositionValue",
		type = "BStatusNumeric",
		defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)",
		facets = { @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)") } 
		),
	@NiagaraProperty(
		flags = 10,
		name = "supplyPumpOutputValue",
		type = "BStatusNumeric",
		defaultValue = "new BStatusNumeric(0, BStatus.nullStatus)",
		facets = { @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)") } 
		),		
	@NiagaraProperty(
		flags = 1,
		name = "PIHSh_a",
		type = "BPerformanceIndicator",
		defaultValue = "new BPerformanceIndicator(\"PIHSh_a\")"
		),		
	@NiagaraProperty(
		flags = 1,
		name = "PIHSh_b",
		type = "BPerformanceIndicator",
		defaultValue = "new BPerformanceIndicator(\"PIHSh_b\")"
		),		
	@NiagaraProperty(
		flags = 1,
		name = "PIHSh_c",
		type = "BPerformanceIndicator",
		defaultValue = "new BPerformanceIndicator(\"PIHSh_c\")"
		),
	
	@NiagaraProperty(
		flags = 1,
		name = "PIHSh_xa",
		type = "BPerformanceIndicator",
		defaultValue = "new BPerformanceIndicator(\"PIHSh_xa\")"
		)	
	
})
public class BHeatingGroupKPIs extends BBasicKPIs
{
	////////////////////////////////////////////////////////////////
	// Properties
	////////////////////////////////////////////////////////////////

	/* Key Performance Indicators */ 
  	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	////////////////////////////////////////////////////////////////
	// Property "KPIHS_a"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>KPIHS_a</i> property.
	 * @see #getKPIHS_a
	 * @see #setKPIHS_a
	 */
	public static final Property KPIHS_a = newProperty(1, new BKeyPerformanceIndicator("KPIHS_a"),BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));
	
	/**
	 * Get the <i>KPIHS_a</i> property.
	 * @see #KPIHS_a
	 */
	public BKeyPerformanceIndicator getKPIHS_a() { return (BKeyPerformanceIndicator)get(KPIHS_a); }
	
	/**
	 * Set the <i>KPIHS_a</i> property.
	 * @see #KPIHS_a
	 */
	public void setKPIHS_a(BKeyPerformanceIndicator v) { set(KPIHS_a,v,null); }

	////////////////////////////////////////////////////////////////
	// Property "KPIHS_b"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>KPIHS_b</i> property.
	 * @see #getKPIHS_b
	 * @see #setKPIHS_b
	 */
	public static final Property KPIHS_b = newProperty(1, new BKeyPerformanceIndicator("KPIHS_b"),BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));
	
	/**
	 * Get the <i>KPIHS_b</i> property.
	 * @see #KPIHS_b
	 */
	public BKeyPerformanceIndicator getKPIHS_b() { return (BKeyPerformanceIndicator)get(KPIHS_b); }
	
	/**
	 * Set the <i>KPIHS_b</i> property.
	 * @see #KPIHS_b
	 */
	public void setKPIHS_b(BKeyPerformanceIndicator v) { set(KPIHS_b,v,null); }

	////////////////////////////////////////////////////////////////
	// Property "KPIHS_c"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>KPIHS_c</i> property.
	 * @see #getKPIHS_c
	 * @see #setKPIHS_c
	 */
	public static final Property KPIHS_c = newProperty(1, new BKeyPerformanceIndicator("KPIHS_c"),BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));
	
	/**
	 * Get the <i>KPIHS_c</i> property.
	 * @see #KPIHS_c
	 */
	public BKeyPerformanceIndicator getKPIHS_c() { return (BKeyPerformanceIndicator)get(KPIHS_c); }
	
	/**
	 * Set the <i>KPIHS_c</i> property.
	 * @see #KPIHS_c
	 */
	public void setKPIHS_c(BKeyPerformanceIndicator v) { set(KPIHS_c,v,null); }


	/* Helper Variables */
	////////////////////////////////////////////////////////////////
	// Property "heatingDemandValue"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>heatingDemandValue</i> property.
	 * @see #getHeatingDemandValue
	 * @see #setHeatingDemandValue
	 */
	public static final Property heatingDemandValue = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus),BFacets.make(BFacets.makeBoolean(BString.make("hasHeatingDemand"), BString.make("hasNoHeatingDemand"))));
	
	/**
	 * Get the <i>heatingDemandValue</i> property.
	 * @see #heatingDemandValue
	 */
	public BStatusBoolean getHeatingDemandValue() { return (BStatusBoolean)get(heatingDemandValue); }
	
	/**
	 * Set the <i>heatingDemandValue</i> property.
	 * @see #heatingDemandValue
	 */
	public void setHeatingDemandValue(BStatusBoolean v) { set(heatingDemandValue,v,null); }

	////////////////////////////////////////////////////////////////
	// Property "heatingValvePositionValue"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>heatingValvePositionValue</i> property.
	 * @see #getHeatingValvePositionValue
	 * @see #setHeatingValvePositionValue
	 */
	public static final Property heatingValvePositionValue = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus),BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));
	
	/**
	 * Get the <i>heatingValvePositionValue</i> property.
	 * @see #heatingValvePositionValue
	 */
	public BStatusNumeric getHeatingValvePositionValue() { return (BStatusNumeric)get(heatingValvePositionValue); }
	/**
	 * Set the <i>heatingValvePositionValue</i> property.
	 * @see #heatingValvePositionValue
	 */
	public void setHeatingValvePositionValue(BStatusNumeric v) { set(heatingValvePositionValue,v,null); }

	////////////////////////////////////////////////////////////////
	// Property "supplyPumpOutputValue"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>supplyPumpOutputValue</i> property.
	 * @see #getSupplyPumpOutputValue
	 * @see #setSupplyPumpOutputValue
	 */
	public static final Property supplyPumpOutputValue = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus),BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));
	
	/**
	 * Get the <i>supplyPumpOutputValue</i> property.
	 * @see #supplyPumpOutputValue
	 */
	public BStatusNumeric getSupplyPumpOutputValue() { return (BStatusNumeric)get(supplyPumpOutputValue); }
	
	/**
	 * Set the <i>supplyPumpOutputValue</i> property.
	 * @see #supplyPumpOutputValue
	 */
	public void setSupplyPumpOutputValue(BStatusNumeric v) { set(supplyPumpOutputValue,v,null); }

	////////////////////////////////////////////////////////////////
	// Property "PIHSh_a"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>PIHSh_a</i> property.
	 * @see #getPIHSh_a
	 * @see #setPIHSh_a
	 */
	public static final Property PIHSh_a = newProperty(1, new BPerformanceIndicator("PIHSh_a"),null);
	
	/**
	 * Get the <i>PIHSh_a</i> property.
	 * @see #PIHSh_a
	 */
	public BPerformanceIndicator getPIHSh_a() { return (BPerformanceIndicator)get(PIHSh_a); }
	/**
	 * Set the <i>PIHSh_a</i> property.
	 * @see #PIHSh_a
	 */
	public void setPIHSh_a(BPerformanceIndicator v) { set(PIHSh_a,v,null); }

	////////////////////////////////////////////////////////////////
	// Property "PIHSh_b"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>PIHSh_b</i> property.
	 * @see #getPIHSh_b
	 * @see #setPIHSh_b
	 */
	public static final Property PIHSh_b = newProperty(1, new BPerformanceIndicator("PIHSh_b"),null);
	
	/**
	 * Get the <i>PIHSh_b</i> property.
	 * @see #PIHSh_b
	 */
	public BPerformanceIndicator getPIHSh_b() { return (BPerformanceIndicator)get(PIHSh_b); }
	
	/**
	 * Set the <i>PIHSh_b</i> property.
	 * @see #PIHSh_b
	 */
	public void setPIHSh_b(BPerformanceIndicator v) { set(PIHSh_b,v,null); }

	////////////////////////////////////////////////////////////////
	// Property "PIHSh_c"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>PIHSh_c</i> property.
	 * @see #getPIHSh_c
	 * @see #setPIHSh_c
	 */
	public static final Property PIHSh_c = newProperty(1, new BPerformanceIndicator("PIHSh_c"),null);
	
	/**
	 * Get the <i>PIHSh_c</i> property.
	 * @see #PIHSh_c
	 */
	public BPerformanceIndicator getPIHSh_c() { return (BPerformanceIndicator)get(PIHSh_c); }
	
	/**
	 * Set the <i>PIHSh_c</i> property.
	 * @see #PIHSh_c
	 */
	public void setPIHSh_c(BPerformanceIndicator v) { set(PIHSh_c,v,null); }

	////////////////////////////////////////////////////////////////
	// Property "PIHSh_xa"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>PIHSh_xa</i> property.
	 * @see #getPIHSh_xa
	 * @see #setPIHSh_xa
	 */
	public static final Property PIHSh_xa = newProperty(1, new BPerformanceIndicator("PIHSh_xa"),null);
	
	/**
	 * Get the <i>PIHSh_xa</i> property.
	 * @see #PIHSh_xa
	 */
	public BPerformanceIndicator getPIHSh_xa() { return (BPerformanceIndicator)get(PIHSh_xa); }
	
	/**
	 * Set the <i>PIHSh_xa</i> property.
	 * @see #PIHSh_xa
	 */
	public void setPIHSh_xa(BPerformanceIndicator v) { set(PIHSh_xa,v,null); }

  	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
	@Override
	public Type getType() { return TYPE; }
	// Every instance reports this one shared TYPE through getType.
	public static final Type TYPE = Sys.loadType(BHeatingGroupKPIs.class);
	
	////////////////////////////////////////////////////////////////
	// Costructor
	////////////////////////////////////////////////////////////////

	/**
	 * Constructs a calculation model for a heating group with phase recognition.
	 */
	public BHeatingGroupKPIs()
	{
		
		// Add input properties for monitoring
		inputs = new Property[]{heatingValvePositionValue, supplyPumpOutputValue, heatingDemandValue};
	}
	
	////////////////////////////////////////////////////////////////
	// Override methods
	////////////////////////////////////////////////////////////////

	/**
	 * Input data aggregation into a performance indicator
	 */
	@Override	
	public void inputMonitoring()
	{
		// When disabled, none of the four checks below run, and stopping is left to the base-class
		// helper in the else branch.
		if (getEnabled())
		{
			// Pump is working
			if ((getSupplyPumpOutputValue().getValue() != 0) && getSupplyPumpOutputValue().getStatus().isValid())
			{
				// The default inputs carry nullStatus, which isValid rejects, so an unlinked input
				// keeps its indicator stopped. This one runs whenever pump output is non-zero,
				// with or without heating demand, so it can accumulate more than PIHSh_xa.
				getPIHSh_a().start();
			}
			else
			{
				// Reached for a zero output and also for any invalid status, even when the value
				// is non-zero.
				getPIHSh_a().stop(false);
			}
			// Maximum capacity is demanded with maximum flow rates of the pumps
			if ((getSupplyPumpOutputValue().getValue() > 90) && getSupplyPumpOutputValue().getStatus().isValid())
			{
				// The test is strictly above 90, so an output of exactly 90 stops this indicator.
				getPIHSh_b().start();
			}
			else
			{
				getPIHSh_b().stop(false);
			}
			// Maximum capacity is demanded with optimized flow rates of the pumps
			if ((getHeatingValvePositionValue().getValue() > 90) && getHeatingValvePositionValue().getStatus().isValid())
			{
				// Driven by the valve position rather than the pump output. This test is also
				// strictly above 90.
				getPIHSh_c().start();
			}
			else
			{
				getPIHSh_c().stop(false);
			}
			// Heating phase
			if (getHeatingDemandValue().getValue() && getHeatingDemandValue().getStatus().isValid())
			{
				// Needs both a true demand and a valid status. This indicator is the denominator
				// of all three KPIs, so while it stays at zero every KPI comes out 0.0.
				getPIHSh_xa().start();
			}
			else
			{
				getPIHSh_xa().stop(false);
			}
		}
		else
		{
			this.stopPerformanceIndicator(false);
		}
	}
	
	/**
	 * Performs the calculation of the KPIs.
	 */
	@Override
	public void doCalculate()
	{
		// All three ratios read the indicators' accumulated values before
		// doResetPerformanceIndicators runs at the end. Moving the reset above any ratio would
		// compute that ratio from reset values.
		super.doCalculate();
		
		// Every branch of each threshold chain reassigns color, so DEFAULT never reaches a KPI.
		BKeyPerformanceIndicatorColor color = BKeyPerformanceIndicatorColor.DEFAULT;
		double value = 0.0;
		
		// KPIHS_a calculation
		value = (getPIHSh_xa().getValue() == 0) ? 0.0 : (double)getPIHSh_a().getValue()/(double)getPIHSh_xa().getValue();
		
		// The value is pump-running time over heating-phase time, or 0.0 when PIHSh_xa is zero,
		// which lands in green. The (double) casts keep the division in floating point. Example:
		// 12 over 10 gives 1.2, which is yellow because red needs strictly more than 1.2; 13 over
		// 10 gives 1.3, which is red.
		if (value > 1.2) 
		{
			color = BKeyPerformanceIndicatorColor.red;
			// This code sends the alarm on every calculation that finds the ratio red, not only
			// when the colour changes to red.
			this.sendAlarm(getKPIHS_a().getTypeName());
		}
		else if (value >= 1.1)
		{
			// Yellow covers 1.1 up to and including 1.2; anything below 1.1 is green.
			color = BKeyPerformanceIndicatorColor.yellow;
		}
		else 
		{
			color = BKeyPerformanceIndicatorColor.green;
		}
		
		getKPIHS_a().setColor(color);
		getKPIHS_a().setValue(value);
		
		// KPIHS_b calculation
		value = (getPIHSh_xa().getValue() == 0) ? 0.0 : (double)getPIHSh_b().getValue()/(double)getPIHSh_xa().getValue();
		
		// The share of the heating phase with pump output above 90. Example: 3 over 20 gives 0.15,
		// which is yellow; exactly 0.2 also stays yellow; 5 over 20 gives 0.25, which is red.
		if (value > 0.2) 
		{
			color = BKeyPerformanceIndicatorColor.red;
			// As with KPIHS_a, this is sent on each red calculation.
			this.sendAlarm(getKPIHS_b().getTypeName());
		}
		else if (value >= 0.1)
		{
			color = BKeyPerformanceIndicatorColor.yellow;
		}
		else 
		{
			color = BKeyPerformanceIndicatorColor.green;
		}
		
		getKPIHS_b().setColor(color);
		getKPIHS_b().setValue(value);			
		
		// KPIHS_c calculation
		value = (getPIHSh_xa().getValue() == 0) ? 0.0 : (double)getPIHSh_c().getValue()/(double)getPIHSh_xa().getValue();
		
		// Same bands as KPIHS_b, applied to valve time above 90 over heating-phase time. A value
		// of exactly 0.1 is yellow, and 0.0 from the zero guard is green.
		if (value > 0.2) 
		{
			color = BKeyPerformanceIndicatorColor.red;
			this.sendAlarm(getKPIHS_c().getTypeName());
		}
		else if (value >= 0.1)
		{
			color = BKeyPerformanceIndicatorColor.yellow;
		}
		else 
		{
			color = BKeyPerformanceIndicatorColor.green;
		}
		
		getKPIHS_c().setColor(color);
		getKPIHS_c().setValue(value);
		
		// Reset PIs
		doResetPerformanceIndicators();
		
		// Generate VisObject
		generateVisObject();
	}
}
