package com.norlaria.emalyticshvac.hvac.heating;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BHeatingMode;
import com.tridium.kitControl.timer.BNumericDelay;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 Heating Curve is used for controlling the temperature
 of a building.
 
 The heating curve is used to calculate a setpoint
 for valves or another output.

 Heating Curve will be used for controlling the heating 
 system based on the heating curve. The outside
 temperature will influence the flow temperature.
 
 
 **** Feature ****
 Heating Mode Setting
 
 The room setpoint used for the calculation depends on the
 heating mode. The setpoints can be configured individually
 for each mode.
 */
@NiagaraType
/*
 Heating Curve is used to calculate the setpoint
 value for heating system.
 */
@NiagaraProperties({ 
	@NiagaraProperty(
			name = "heatingMode",
			type = "BHeatingMode",
			defaultValue = "BHeatingMode.DEFAULT",
			flags = Flags.SUMMARY
		),
	@NiagaraProperty( 
			name="outsideTemp",
			type="BStatusNumeric", 
			defaultValue="new BStatusNumeric(0, BStatus.nullStatus)"
		),
	@NiagaraProperty(
			name = "normalSetpoint", 
			type = "BStatusNumeric", 
			defaultValue="new BStatusNumeric(22)"
		),
	@NiagaraProperty(
			name = "economySetpoint", 
			type = "BStatusNumeric", 
			defaultValue = "new BStatusNumeric(15.0)"
		),
	@NiagaraProperty(
			name = "protectionSetpoint",
			type = "BStatusNumeric",
			defaultValue = "new BStatusNumeric(5.0)"
		),
	@NiagaraProperty(
			name = "standbySetpoint",
			type = "BStatusNumeric", 
			defaultValue = "new BStatusNumeric(10.0)"
		),
	@NiagaraProperty(
			name = "minimumOutput", 
			type = "double",
			defaultValue = "20.0"
		),
	@NiagaraProperty(
			name = "maximumOutput", 
			type = "double",
			defaultValue = "70.0"
		),
	@NiagaraProperty(
			name = "standbyThreshold", 
			type = "double",
			defaultValue = "10",
			flags = Flags.HIDDEN
		),
	@NiagaraProperty(
			name = "curve",
			type = "double", 
			defaultValue = "1.33"
		),
	@NiagaraProperty(
			name = "gradient", 
			type = "double",
			defaultValue = "1.6"
		),
	@NiagaraProperty(
			name = "useRamp",
			type = "boolean",
			defaultValue = "true"
		),
	@NiagaraProperty(
			name = "ramp",
			type = "BNumericDelay",
			defaultValue = "new BNumericDelay()"
		)
})
public class
BHeatingCurve extends BNumericPoint
	implements Observer
{	
	/*+ ------------------------------------------------------------ + */
	/*+                           PROPERTIES                         + */
	/*+ ------------------------------------------------------------ + */
	
	//---------------------------------------------
	// P R O P E R T Y - heatingMode
	//---------------------------------------------
	public BHeatingMode getHeatingMode() { return (BHeatingMode)get(heatingMode); }
	public void setHeatingMode(BHeatingMode v) { set(heatingMode, v, null); }
	
		//---------------------------------------------
		// P R O P E R T Y - outsideTemp
		//---------------------------------------------
	public BStatusNumeric getOutsideTemp() { return (BStatusNumeric)get(outsideTemp); }
	public void setOutsideTemp(BStatusNumeric v) { set(outsideTemp, v, null); }
	
		//---------------------------------------------
		// P R O P E R T Y - normalSetpoint
		//---------------------------------------------
	public BStatusNumeric getNormalSetpoint() { return (BStatusNumeric)get(normalSetpoint); }
	public void setNormalSetpoint(BStatusNumeric v) { set(normalSetpoint, v, null); }
	
		//---------------------------------------------
		// P R O P E R T Y - economySetpoint
		//---------------------------------------------
	public BStatusNumeric getEconomySetpoint() { return (BStatusNumeric)get(economySetpoint); }
	public void setEconomySetpoint(BStatusNumeric v) { set(economySetpoint, v, null); }

		//---------------------------------------------
		// P R O P E R T Y - protectionSetpoint
		//---------------------------------------------
	public BStatusNumeric getProtectionSetpoint() { return (BStatusNumeric)get(protectionSetpoint); }
	public void setProtectionSetpoint(BStatusNumeric v) { set(protectionSetpoint, v, null); }
	
		//---------------------------------------------
		// P R O P E R T Y - standbySetpoint
		//---------------------------------------------
	public BStatusNumeric getStandbySetpoint() { return (BStatusNumeric)get(standbySetpoint); }
	public void setStandbySetpoint(BStatusNumeric v) { set(standbySetpoint, v, null); }
	
		//---------------------------------------------
		// P R O P E R T Y - minimumOutput
		//---------------------------------------------
	public double getMinimumOutput() { return getDouble(minimumOutput); }
	public void setMinimumOutput(double v) { setDouble(minimumOutput, v, null); }

		//---------------------------------------------
		// P R O P E R T Y - maximumOutput
		//---------------------------------------------
	public double getMaximumOutput() { return getDouble(maximumOutput); }
	public void setMaximumOutput(double v) { setDouble(maximumOutput, v, null); }

		//---------------------------------------------
		// P R O P E R T Y - standbyThreshold
		//---------------------------------------------
	public double getStandbyThreshold() { return getDouble(standbyThreshold); }
	public void setStandbyThreshold(double v) { setDouble(standbyThreshold, v, null); }
	
		//---------------------------------------------
		// P R O P E R T Y - curve
		//---------------------------------------------
	public double getCurve() { return getDouble(curve); }
	public void setCurve(double v) { setDouble(curve, v, null); }

		//---------------------------------------------
		// P R O P E R T Y - gradient
		//---------------------------------------------
	public double getGradient() { return getDouble(gradient); }
	public void setGradient(double v) { setDouble(gradient, v, null); }
	
		//---------------------------------------------
		// P R O P E R T Y - useRamp
		//---------------------------------------------
	public boolean getUseRamp() { return getBoolean(useRamp); }
	public void setUseRamp(boolean v) { setBoolean(useRamp, v, null); }
	
		//---------------------------------------------
		// P R O P E R T Y - ramp
		//---------------------------------------------
	public BNumericDelay getRamp() { return (BNumericDelay)get(ramp); }
	public void setRamp(BNumericDelay v) { set(ramp, v, null); }
	

	/*+ ------------------------------------------------------------ + */
	/*+                        STATIC VARIABLES		                + */
	/*+ ------------------------------------------------------------ + */
	
	// PROPERTIES
	public static final Property 	heatingMode 		= newProperty(Flags.SUMMARY, BHeatingMode.DEFAULT, null);
	public static final Property 	outsideTemp 		= newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
	public static final Property 	normalSetpoint 		= newProperty(0, new BStatusNumeric(22), null );
	public static final Property 	economySetpoint 	= newProperty(0, new BStatusNumeric(15), null );
	public static final Property 	protectionSetpoint 	= newProperty(0, new BStatusNumeric(5), null );
	public static final Property 	standbySetpoint 	= newProperty(0, new BStatusNumeric(10), null );
	public static final Property 	minimumOutput 		= newProperty(0, 20.0, null );
	public static final Property 	maximumOutput 		= newProperty(0, 70.0, null );
	public static final Property 	standbyThreshold 	= newProperty( Flags.HIDDEN, 10, null );
	public static final Property 	curve 				= newProperty(0, 1.33, null );
	public static final Property 	gradient 			= newProperty( 0, 1.6, null );
	public static final Property 	useRamp 			= newProperty(0, true, null );
	public static final Property 	ramp 				= newProperty( 0, new BNumericDelay(), null );
		
		// TYPE
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHeatingCurve.class);
	
	
	/*+ ------------------------------------------------------------ + */
	/*+                      CLASS MEMBER 		                        + */
	/*+ ------------------------------------------------------------ + */
	private boolean rampEnabled;
	private final ComponentSubscriber subscriber = new ComponentSubscriber();
	private final Logger log = Logger.getLogger(this.getClass().getSimpleName());
	private final BStatusNumeric outValue = new BStatusNumeric(0);

	/*+ ------------------------------------------------------------ + */
	/*+                        CONSTRUCTORS			                + */
	/*+ ------------------------------------------------------------ + */
	/**
	 * Default constructor. Sets the facets and
	 * marks the ramp's in and out slots read-only.
	 */
	public BHeatingCurve() {
		
		super();
		
		// facets for slots
		setFacets(BFacets.make(BFacets.make(BFacets.makeNumeric(BUnit.getUnit("celsius"), 1))));
		
		// Limits each ramp step to 1 unit.
		getRamp().setMaxStepSize(1);
		
		Slot in = getRamp().getSlot("in");
		Slot out = getRamp().getSlot("out");
		// These slots are written by this component, so users cannot edit them.
		getRamp().setFlags(in, getRamp().getFlags(in) | Flags.READONLY);
		getRamp().setFlags(out, getRamp().getFlags(out) | Flags.READONLY);
	}
	
	
	/*+ ------------------------------------------------------------ + */
	/*+                         METHODS				                + */
	/*+ ------------------------------------------------------------ + */
	
	@Override
	public void started()
		throws Exception
	{
		super.started();
		// subscribe to ramp
		subscriber.add(this);
		// The subscription delivers ramp slot changes to update(), which is how the ramped value
		// reaches outValue.
		subscriber.subscribe(getRamp());
		// if allInputsSet set correct ramp value
		if (allInputsSet() && getUseRamp()) {
			// With the ramp in use, start its output at minimumOutput and let it move towards the
			// calculated value.
			getRamp().getIn().setValue(calculateCurve());
			// rampEnabled is still false here, so the first relevant change after start takes the
			// just-enabled path and can move the ramp output at once.
			getRamp().getOut().setValue(getMinimumOutput());
		} else {
			// no ramp - use the calculated value directly
			outValue.setValue(calculateCurve());
		}
		// Publishes the initial output through onExecute.
		doExecute();
	}

	@Override
	public void stopped() {
		// Ramp events would otherwise keep calling update() after the component stopped.
		subscriber.remove(this);
		subscriber.unsubscribeAll();
	}
	
	@Override
	public void changed(Property property, Context context) {
		super.changed(property, context);

		if (!isRunning()) {
			return;
		}
		
		// Only these inputs recompute the curve. Edits to the ramp component itself are not
		// handled here.
		if (property == heatingMode ||
				property == outsideTemp || 
				property == normalSetpoint ||
				property == economySetpoint ||
				property == standbySetpoint ||
				property == standbyThreshold ||
				property == protectionSetpoint ||
				property == minimumOutput ||
				property == maximumOutput ||
				property == curve ||
				property == gradient ||
				property == useRamp
				) {
			
					if (allInputsSet()) {
						
						// When the ramp turns on, its output is moved once. It jumps to
						// minimumOutput if it sits below it. It jumps straight to the new curve
						// value when the change was useRamp itself or the output is already at or
						// above the minimum. While enabled, only the ramp input is updated and the
						// ramp moves the output.
						if (getUseRamp()) {
							
							// ramp enabled
							// set IN to the newly calculated value
							getRamp().getIn().setValue(calculateCurve());
							// output of the ramp either jumps to the min output if it's lower
							// or jumps to the calculated value
							// - don't do anything (let ramp handle it) if it's already enabled 
							if (!rampEnabled) {
								
								// ramp wasn't enabled before
								
								if (!property.equals(useRamp) &&
									getRamp().getOut().getValue() < getMinimumOutput()) {
									
									// out value too low - jump to min
									getRamp().getOut().setValue(getMinimumOutput());
									
								} else {
									
									// out value is not below min or the property
									// changed was useRamp - set out value to the
									// calculated value immediately
									getRamp().getOut().setValue(calculateCurve());
								}
							}
							
							// keep note of the fact that ramp is enabled
							rampEnabled = true;
							
						} else {
							// ramp disabled
							// set out non limited direct value
							outValue.setValue(calculateCurve());
							// keep note of the fact that ramp is disabled
							rampEnabled = false;
						}
						
					} else {
						// keep note of the fact that ramp is disabled
						rampEnabled = false;
					}
				
					// if the ramp is disabled or inputs are missing,
					// reset the ramp to 0
					if (!rampEnabled) {
						// Because both ends reset to 0, an enable caused by another input jumps
						// the output to minimumOutput. Turning useRamp back on jumps it to the
						// curve value.
						getRamp().getIn().setValue(0.0);
						// While useRamp is true this out change reaches update(), so outValue
						// becomes 0. onExecute then shows the null-status minimum as long as
						// inputs are missing.
						getRamp().getOut().setValue(0.0);
					}
		}
	}
	
	@Override
	public void onExecute(BStatusValue o, Context cx) {
		
		BStatusNumeric out = (BStatusNumeric)o;
		
		// Missing inputs publish minimumOutput with null status instead of the last outValue.
		if (!allInputsSet()) {
			
			// something isn't right or components haven't started yet
			// set a null status with the minimum output value
			out.setStatus(BStatus.nullStatus);
			out.setValue(getMinimumOutput());
			
		} else {
			
			// evaluate
			out.copyFrom(outValue);
		}
	}
	
	@Override
	public BIcon getIcon() { 
		return Resources.PXC_LOGO_ICON;
	}
	
	@Override
	public BFacets getSlotFacets(Slot slot) {
		// These temperature slots share the component's celsius facets. Curve and gradient keep
		// the default facets.
		if (slot == outsideTemp
		|| slot == normalSetpoint
		|| slot == economySetpoint
		|| slot == minimumOutput
		|| slot == maximumOutput
		|| slot == standbySetpoint
		|| slot == standbyThreshold
		|| slot == protectionSetpoint) {
			return getFacets();
		}
		return super.getSlotFacets(slot);
	}
	
	
	
	
	/**
	 Based on the heating curve will be calculated
	 the setpoint for the heating valve.
	 
	 The room setpoint and the parameters n (curve)
	 and m (gradient) are configurable.
	 */
	private double calculateCurve() {
		double tv = 0.0, ti = 0.0;
		double tau = this.getOutsideTemp().getValue();
		double tauMin = -20.00;
		double tvMin = this.getMinimumOutput();
		double tvMax = this.getMaximumOutput();
		double n = this.getCurve();
		double m = this.getGradient();
		
		
		
		// Off returns 0.0 before the min/max clamp, so off mode yields an output below
		// minimumOutput.
		if (getHeatingMode() == BHeatingMode.off) {
			return 0.0;
		} else if (getHeatingMode() == BHeatingMode.economy) {
			ti = getEconomySetpoint().getValue();
		} else if (getHeatingMode() == BHeatingMode.protection) {
			ti = getProtectionSetpoint().getValue();
		} else if (getHeatingMode() == BHeatingMode.standby) {
			ti = getStandbySetpoint().getValue();
		} else {
			// Any mode other than off, economy, protection and standby uses the normal setpoint.
			ti = getNormalSetpoint().getValue();
		} 
		
		// tmp - ti is 40*m, so the curve is tv = ti + 40*m * ((ti - tau) / (ti + 20))^(1/n). At
		// tau = -20 the factor is 1, and at tau = ti it is 0.
		double tmp = ti+40*m;
		double div = ((ti - tau)/(ti - (tauMin)));
		double pow = Math.pow(div, (1.0/n));
		// With the defaults (normal mode, ti 22, m 1.6, n 1.33), tau 0 gives 22/42 = 0.524, and
		// 0.524^0.752 is about 0.615, so tv is about 22 + 64 * 0.615 = 61.4. Tau -20 gives 86,
		// clamped to 70. Tau 22 gives 22.
		tv = ti+(tmp-ti)*pow;
		
		// NaN is the only value not equal to itself. It appears when the outside temperature is
		// above the room setpoint, because the base is then negative and Math.pow with a
		// fractional exponent returns NaN. The output then falls to the minimum, not to the room
		// setpoint.
		if (tv == tv) {
			// tv is no NaN
			if (tv < tvMin) {
				tv = tvMin ;
			}
			else if (tv > tvMax) {
				tv = tvMax ;
			}
		} else {
			tv = tvMin;
			log.warning("tv is NaN. Minimal value is used.");
		}
		
		return tv;
	}
	
	@Override
	public void update(BComponentEvent event) {
		
		// With the ramp off, outValue is set directly in changed(), so ramp events must not
		// overwrite it. This also skips the 0 reset of the ramp.
		if (!getUseRamp()) {
			return;
		}
		
		// Only the ramp's out slot matters. Other ramp slot events are ignored.
		if (event.getSlotName().equals("out")) {
			/*
			 * The ramp output changed.
			 */
			outValue.setValue(getRamp().getOut().getValue());
			
			if (log.isLoggable(Level.FINEST)) {
				log.finest("update: new outValue: " + outValue.getValue());
			}
			
			doExecute();
		}
			
	}
	
	
	/**
	 This method checks if all relevant
	 status values are not null.
	 
	 @return false if status is null otherwise true.
	 */
	private boolean allInputsSet() {
		
		// Only the active mode's setpoint must be non-null. Off mode needs just the outside
		// temperature.
		boolean notSet = (getHeatingMode() == BHeatingMode.normal &&
				getNormalSetpoint().getStatus().isNull())
				
				|| (getHeatingMode() == BHeatingMode.economy &&
				getEconomySetpoint().getStatus().isNull())
				
				|| ((getHeatingMode() == BHeatingMode.standby &&
				getStandbySetpoint().getStatus().isNull()))
				
				|| ((getHeatingMode() == BHeatingMode.protection &&
				getProtectionSetpoint().getStatus().isNull()))
				
				|| getOutsideTemp().getStatus().isNull();

		return !notSet;
	}
}
