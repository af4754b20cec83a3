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
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Calculation model for light systems
 * <br>
 * KPIs:
 * <ul>
 * <li> PIL<sub>h_xa</sub> ; Lights are turned on rather than turned off
 * <li> PIL<sub>h_xb</sub> ; Room is occupied
 * <li> PIL<sub>h_xc</sub>	; Room is not occupied
 * <li> PIL<sub>h_xd</sub>	; Room is not used
 * </ul>
 */
@NiagaraType
@NiagaraProperties(
	{ 
	// The generator joins each Facet's name and value with ", " to form the makeNumeric call seen
	// in the generated slots. Those slots must match these annotations.
	@NiagaraProperty(
		flags = 1,
		name = "KPIL_a",
		type = "BKeyPerformanceIndicator",
		defaultValue = "new BKeyPerformanceIndicator(\"KPIL_a\")",
		facets = { @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)") }
		), 
	@NiagaraProperty(
		flags = 1,
		name = "KPIL_b",
		type = "BKeyPerformanceIndicator",
		defaultValue = "new BKeyPerformanceIndicator(\"KPIL_b\")",
		facets = { @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "2)") }
		),
	@NiagaraProperty(
		flags = 10,
		name = "presenceDetectorValue",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
		facets = { @Facet(name = "BFacets.makeBoolean(BString.make(\"occupied\")", value = "BString.make(\"unoccupied\"))" ) } 
		),
	@NiagaraProperty(
		flags = 10,
		name = "roomZoneinUse",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
		facets = { @Facet(name = "BFacets.makeBoolean(BString.make(\"isInUse\")", value = "BString.make(\"isNotInUse\"))" ) } 
		),
	@NiagaraProperty(
		flags = 10,
		name = "lightsValue",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
		facets = { @Facet(name = "BFacets.makeBoolean(BString.make(\"on\")", value = "BString.make(\"off\"))" ) } 
		),		
	@NiagaraProperty(
		flags = 1,
		name = "PILh_xa",
		type = "BPerformanceIndicator",
		defaultValue = "new BPerformanceIndicator(\"PILh_xa\")"
		),		
	@NiagaraProperty(
		flags = 1,
		name = "PILh_xb",
		type = "BPerformanceIndicator",
		defaultValue = "new BPerformanceIndicator(\"PILh_xb\")"
		),		
	@NiagaraProperty(
		flags = 1,
		name = "PILh_xc",
		type = "BPerformanceIndicator",
		defaultValue = "new BPerformanceIndicator(\"PILh_xc\")"
		),
		
	@NiagaraProperty(
		flags = 1,
		name = "PILh_xd",
		type = "BPerformanceIndicator",
		defaultValue = "new BPerformanceIndicator(\"PILh_xd\")"
		)	
	
})
public class BLightKPIs extends BBasicKPIs
{
	////////////////////////////////////////////////////////////////
	// Properties
	////////////////////////////////////////////////////////////////

  	/* Key Peformance Indicators */ 
  	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	////////////////////////////////////////////////////////////////
	// Property "KPIL_a"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>KPIL_a</i> property.
	 * @see #getKPIL_a
	 * @see #setKPIL_a
	 */
	public static final Property KPIL_a = newProperty(1, new BKeyPerformanceIndicator("KPIL_a"),BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));
	
	/**
	 * Get the <i>KPIL_a</i> property.
	 * @see #KPIL_a
	 */
	public BKeyPerformanceIndicator getKPIL_a() { return (BKeyPerformanceIndicator)get(KPIL_a); }
	
	/**
	 * Set the <i>KPIL_a</i> property.
	 * @see #KPIL_a
	 */
	public void setKPIL_a(BKeyPerformanceIndicator v) { set(KPIL_a,v,null); }

	////////////////////////////////////////////////////////////////
	// Property "KPIL_b"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>KPIL_b</i> property.
	 * @see #getKPIL_b
	 * @see #setKPIL_b
	 */
	public static final Property KPIL_b = newProperty(1, new BKeyPerformanceIndicator("KPIL_b"),BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 2)));
	
	/**
	 * Get the <i>KPIL_b</i> property.
	 * @see #KPIL_b
	 */
	public BKeyPerformanceIndicator getKPIL_b() { return (BKeyPerformanceIndicator)get(KPIL_b); }
	
	/**
	 * Set the <i>KPIL_b</i> property.
	 * @see #KPIL_b
	 */
	public void setKPIL_b(BKeyPerformanceIndicator v) { set(KPIL_b,v,null); }


	/* Helper Variables */
	////////////////////////////////////////////////////////////////
	// Property "presenceDetectorValue"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>presenceDetectorValue</i> property.
	 * @see #getPresenceDetectorValue
	 * @see #setPresenceDetectorValue
	 */
	public static final Property presenceDetectorValue = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus),BFacets.make(BFacets.makeBoolean(BString.make("occupied"), BString.make("unoccupied"))));
	
	/**
	 * Get the <i>presenceDetectorValue</i> property.
	 * @see #presenceDetectorValue
	 */
	public BStatusBoolean getPresenceDetectorValue() { return (BStatusBoolean)get(presenceDetectorValue); }
	
	/**
	 * Set the <i>presenceDetectorValue</i> property.
	 * @see #presenceDetectorValue
	 */
	public void setPresenceDetectorValue(BStatusBoolean v) { set(presenceDetectorValue,v,null); }

	////////////////////////////////////////////////////////////////
	// Property "roomZoneinUse"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>roomZoneinUse</i> property.
	 * @see #getRoomZoneinUse
	 * @see #setRoomZoneinUse
	 */
	public static final Property roomZoneinUse = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus),BFacets.make(BFacets.makeBoolean(BString.make("isInUse"), BString.make("isNotInUse"))));
	
	/**
	 * Get the <i>roomZoneinUse</i> property.
	 * @see #roomZoneinUse
	 */
	public BStatusBoolean getRoomZoneinUse() { return (BStatusBoolean)get(roomZoneinUse); }
	
	/**
	 * Set the <i>roomZoneinUse</i> property.
	 * @see #roomZoneinUse
	 */
	public void setRoomZoneinUse(BStatusBoolean v) { set(roomZoneinUse,v,null); }

	////////////////////////////////////////////////////////////////
	// Property "lightsValue"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>lightsValue</i> property.
	 * @see #getLightsValue
	 * @see #setLightsValue
	 */
	public static final Property lightsValue = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus),BFacets.make(BFacets.makeBoolean(BString.make("on"), BString.make("off"))));
	
	/**
	 * Get the <i>lightsValue</i> property.
	 * @see #lightsValue
	 */
	public BStatusBoolean getLightsValue() { return (BStatusBoolean)get(lightsValue); }
	
	/**
	 * Set the <i>lightsValue</i> property.
	 * @see #lightsValue
	 */
	public void setLightsValue(BStatusBoolean v) { set(lightsValue,v,null); }	
	
	////////////////////////////////////////////////////////////////
	// Property "PILh_xa"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>PILh_xa</i> property.
	 * @see #getPILh_xa
	 * @see #setPILh_xa
	 */
	public static final Property PILh_xa = newProperty(1, new BPerformanceIndicator("PILh_xa"),null);
	
	/**
	 * Get the <i>PILh_xa</i> property.
	 * @see #PILh_xa
	 */
	public BPerformanceIndicator getPILh_xa() { return (BPerformanceIndicator)get(PILh_xa); }
	
	/**
	 * Set the <i>PILh_xa</i> property.
	 * @see #PILh_xa
	 */
	public void setPILh_xa(BPerformanceIndicator v) { set(PILh_xa,v,null); }

	////////////////////////////////////////////////////////////////
	// Property "PILh_xb"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>PILh_xb</i> property.
	 * @see #getPILh_xb
	 * @see #setPILh_xb
	 */
	public static final Property PILh_xb = newProperty(1, new BPerformanceIndicator("PILh_xb"),null);
	
	/**
	 * Get the <i>PILh_xb</i> property.
	 * @see #PILh_xb
	 */
	public BPerformanceIndicator getPILh_xb() { return (BPerformanceIndicator)get(PILh_xb); }
	
	/**
	 * Set the <i>PILh_xb</i> property.
	 * @see #PILh_xb
	 */
	public void setPILh_xb(BPerformanceIndicator v) { set(PILh_xb,v,null); }

	////////////////////////////////////////////////////////////////
	// Property "PILh_xc"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>PILh_xc</i> property.
	 * @see #getPILh_xc
	 * @see #setPILh_xc
	 */
	public static final Property PILh_xc = newProperty(1, new BPerformanceIndicator("PILh_xc"),null);
	
	/**
	 * Get the <i>PILh_xc</i> property.
	 * @see #PILh_xc
	 */
	public BPerformanceIndicator getPILh_xc() { return (BPerformanceIndicator)get(PILh_xc); }
	
	/**
	 * Set the <i>PILh_xc</i> property.
	 * @see #PILh_xc
	 */
	public void setPILh_xc(BPerformanceIndicator v) { set(PILh_xc,v,null); }

	////////////////////////////////////////////////////////////////
	// Property "PILh_xd"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>PILh_xd</i> property.
	 * @see #getPILh_xd
	 * @see #setPILh_xd
	 */
	public static final Property PILh_xd = newProperty(1, new BPerformanceIndicator("PILh_xd"),null);
	
	/**
	 * Get the <i>PILh_xd</i> property.
	 * @see #PILh_xd
	 */
	public BPerformanceIndicator getPILh_xd() { return (BPerformanceIndicator)get(PILh_xd); }
	
	/**
	 * Set the <i>PILh_xd</i> property.
	 * @see #PILh_xd
	 */
	public void setPILh_xd(BPerformanceIndicator v) { set(PILh_xd,v,null); }

  	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
	@Override
	public Type getType() { return TYPE; }
	// Every instance reports this one shared TYPE through getType.
	public static final Type TYPE = Sys.loadType(BLightKPIs.class);
	
	////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////
	
	/**
	 * Constructs a calculation model for a light system.
	 */
	public BLightKPIs()
	{
		// Add properties for monitoring
		inputs = new Property[]{presenceDetectorValue, roomZoneinUse, lightsValue};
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
		if (this.getEnabled())
		{
			// Lights are turned on rather than turned off
			if (getRoomZoneinUse().getValue() 
					&& getLightsValue().getValue() 
					&& getRoomZoneinUse().getStatus().isValid() 
					&& getLightsValue().getStatus().isValid())
			{
				// Counts lights on while the zone is in use; the presence detector plays no part
				// here. The default inputs carry nullStatus, which isValid rejects, so unlinked
				// inputs keep these indicators stopped.
				getPILh_xa().start();
			}
			else
			{
				// An invalid status on either input stops it, whatever the values are.
				getPILh_xa().stop(false);
			}
			
			// Room is occupied
			if (getRoomZoneinUse().getValue() 
					&& getPresenceDetectorValue().getValue() 
					&& getRoomZoneinUse().getStatus().isValid() 
					&& getPresenceDetectorValue().getStatus().isValid())
			{
				// Zone in use and presence detected, with the lights ignored. This indicator is
				// the denominator of KPIL_a.
				getPILh_xb().start();
			}
			else
			{
				getPILh_xb().stop(false);
			}
			
			// Room is not occupied
			if (!getRoomZoneinUse().getValue() 
					&& getLightsValue().getValue() 
					&& getRoomZoneinUse().getStatus().isValid() 
					&& getLightsValue().getStatus().isValid())
			{
				// Zone not in use with lights on. This condition implies PILh_xd's, so whenever
				// this starts, PILh_xd is also started later in the same pass.
				getPILh_xc().start();
			}
			else
			{
				getPILh_xc().stop(false);
			}	
			
			// Room is not used
			if (!getRoomZoneinUse().getValue() 
					&& getRoomZoneinUse().getStatus().isValid())
			{
				// Only the zone flag and its status matter. This indicator is the denominator of
				// KPIL_b.
				getPILh_xd().start();
			}
			else
			{
				getPILh_xd().stop(false);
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
		// Both ratios read the indicators' accumulated values before doResetPerformanceIndicators
		// runs at the end. The reset has to stay after the last read.
		super.doCalculate();
		
		// KPIL_a calculation
		double value = 0.0;
		// Left unassigned here; each branch of the chains below assigns it before use.
		BKeyPerformanceIndicatorColor color;
		// With no occupied in-use time, the zero guard gives 0.0, which is green. The (double)
		// casts keep the division in floating point, so 3 over 2 gives 1.5 rather than an integer
		// result.
		value = (getPILh_xb().getValue() == 0) ? 0.0 : (double)getPILh_xa().getValue()/(double)getPILh_xb().getValue();
		
		// Example: 15 over 10 gives 1.5, which is yellow because red needs strictly more than 1.5;
		// 16 over 10 gives 1.6, which is red.
		if(value > 1.5)
		{
			color = BKeyPerformanceIndicatorColor.red;
			// This code sends the alarm on every calculation that finds the ratio red, not only
			// when the colour changes to red.
			this.sendAlarm(getKPIL_a().getTypeName());
		}			
		else if (value >= 1.2)
		{
			// Yellow covers 1.2 up to and including 1.5; anything below 1.2 is green.
			color = BKeyPerformanceIndicatorColor.yellow;
		}
		else
		{
			color = BKeyPerformanceIndicatorColor.green;
		}
		
		getKPIL_a().setColor(color);
		getKPIL_a().setValue(value);
			
		// KPIL_b calculation
		value = (getPILh_xd().getValue() == 0) ? 0.0 : (double)getPILh_xc().getValue()/(double)getPILh_xd().getValue();	
		
		// Lights-on-while-not-in-use time over not-in-use time is a share of at most 1, so it takes
		// the share bands: red above 0.2, yellow from 0.1. The value is 0.0, which is green, when
		// PILh_xd is zero.
		if(value > 0.2)
		{
			color = BKeyPerformanceIndicatorColor.red;
			this.sendAlarm(getKPIL_b().getTypeName());
		}			
		else if (value >= 0.1)
		{
			color = BKeyPerformanceIndicatorColor.yellow;
		}
		else
		{
			color = BKeyPerformanceIndicatorColor.green;
		}
		
		getKPIL_b().setColor(color);
		getKPIL_b().setValue(value);		
					
		// Reset PIs
		doResetPerformanceIndicators();
				
		// Generate VisObject
		generateVisObject();
	}
}
