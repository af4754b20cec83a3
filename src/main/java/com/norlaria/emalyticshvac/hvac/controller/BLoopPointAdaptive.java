package com.norlaria.emalyticshvac.hvac.controller;

import com.norlaria.common.Resources;
import com.norlaria.common.Rounder;
import com.tridium.kitControl.enums.BDisableAction;
import com.tridium.kitControl.enums.BLoopAction;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(name = "proportionalConstant2", type = "double", defaultValue = "0.0"),
	@NiagaraProperty(name = "integralConstant2", type = "double", defaultValue = "0.0"),
	@NiagaraProperty(name = "derivativeConstant2", type = "double", defaultValue = "0.0"),
	@NiagaraProperty(name = "controlDifference", type = "double", defaultValue = "20.0"),
	@NiagaraProperty(name = "parameterSetInUse", type = "int", defaultValue = "1", flags = Flags.READONLY)
})
public class BLoopPointAdaptive
     extends
         BNumericPoint
{
	// Dead Band
	public static final Property deadBand=newProperty(0,0.0,null);
 	// Errors within plus or minus deadBand count as zero in calculatePoint, and larger errors are
 	// shrunk by deadBand, so the output does not jump at the band edge.
 	public double getDeadBand(){return getDouble(deadBand);}
	public void setDeadBand(double v){setDouble(deadBand,v);}
	
	// Enable
	public static final Property loopEnable=newProperty(0,new BStatusBoolean(true),null);
	// Read at each calculation; turning it on or off is handled in changed, which restarts or
	// cancels the timer.
	public BStatusBoolean getLoopEnable(){return(BStatusBoolean)get(loopEnable);}
	public void setLoopEnable(BStatusBoolean v){set(loopEnable,v,null);}
	
	// Inputs Facets
	public static final Property inputFacets=newProperty(0,BFacets.makeNumeric(),null);
	public BFacets getInputFacets(){return(BFacets)get(inputFacets);}
	public void setInputFacets(BFacets v){set(inputFacets,v,null);}
	
	// Control Variable
	public static final Property controlledVariable=newProperty(0,new BStatusNumeric(),BFacets.makeNumeric());
	public BStatusNumeric getControlledVariable(){return(BStatusNumeric)get(controlledVariable);}
	public void setControlledVariable(BStatusNumeric v){set(controlledVariable,v,null);}
	
	// Setpoint
	public static final Property setpoint=newProperty(0,new BStatusNumeric(),BFacets.makeNumeric());
	public BStatusNumeric getSetpoint(){return(BStatusNumeric)get(setpoint);}
	public void setSetpoint(BStatusNumeric v){set(setpoint,v,null);}
	
	// Rounding Control
	public static final Property roundPrecision=newProperty(4,1,BFacets.make(BFacets.make("min",0),BFacets.make("max",5)));
	public static final Property roundOutput=newProperty(0,true,null);
	
	// Run time
	public static final Property executeTime=newProperty(0,BRelTime.make(500L),BFacets.make("showMilliseconds",BBoolean.TRUE));
	// Period of the timer that drives calculatePoint; changed clamps it to
	// LOOP_MIN_EXECUTE_TIME..LOOP_MAX_EXECUTE_TIME milliseconds and reschedules.
	public BRelTime getExecuteTime(){return(BRelTime)get(executeTime);}
	public void setExecuteTime(BRelTime v){set(executeTime,v,null);}

	// Actual Run time
	public static final Property actualTime=newProperty(Flags.READONLY|Flags.TRANSIENT|Flags.OPERATOR,0,null);
	// Milliseconds between the current and previous calculation, truncated to int; it reads 0 on
	// the first pass after the time base is reset.
	public int getActualTime(){return getInt(actualTime);}
	public void setActualTime(int v){setInt(actualTime,v,null);}

	// Loop Action
	public static final Property loopAction=newProperty(0,BLoopAction.direct,null);
	// Direct action negates the PID sum, so errorSum is stored with the opposite sign in every
	// place that back-calculates or clamps it.
	public BLoopAction getLoopAction(){return(BLoopAction)get(loopAction);}
	public void setLoopAction(BLoopAction v){set(loopAction,v,null);}

	// Disable Action
	public static final Property disableAction=newProperty(0,BDisableAction.zero,null);
	// zero, maxValue and minValue force the output while the loop is disabled; any other value
	// leaves the last output in place.
	public BDisableAction getDisableAction(){return(BDisableAction)get(disableAction);}
	public void setDisableAction(BDisableAction v){set(disableAction,v,null);}

	// Tuning Facets
	public static final Property tuningFacets=newProperty(0,BFacets.makeNumeric(3),null);
	// getSlotFacets applies these only to the set-1 constants, not to the "2" constants.
	public BFacets getTuningFacets(){return(BFacets)get(tuningFacets);}
	public void setTuningFacets(BFacets v){set(tuningFacets,v,null);}

	// Proportional Constant
	public static final Property proportionalConstant=newProperty(0,0,null);
	public double getProportionalConstant(){return getDouble(proportionalConstant);}
	public void setProportionalConstant(double v){setDouble(proportionalConstant,v, null);}

	// Integral Constant
	public static final Property integralConstant=newProperty(0,0,null);
	// Multiplied by the proportional constant and by errorSum (error times seconds) and divided by
	// 60, so the integral constant acts per minute.
	public double getIntegralConstant(){return getDouble(integralConstant);}
	public void setIntegralConstant(double v){setDouble(integralConstant,v, null);}

	// Derivative Constant
	public static final Property derivativeConstant=newProperty(0,0,null);
	public double getDerivativeConstant(){return getDouble(derivativeConstant);}
	public void setDerivativeConstant(double v){setDouble(derivativeConstant,v, null);}

	// Bias
	public static final Property bias=newProperty(0,0,null);
	// Added to the output only when the active integral constant is zero or NaN, i.e. for a P or
	// PD loop.
	public double getBias(){return getDouble(bias);}
	public void setBias(double v){setDouble(bias,v, null);}

	// Output limits
	public static final Property maximumOutput=newProperty(0,100,null);
	// Hard upper clamp on the output, and together with minimumOutput it sets the integral limits
	// and the ramp span.
	public double getMaximumOutput(){return getDouble(maximumOutput);}
	public void setMaximumOutput(double v){setDouble(maximumOutput,v, null);}

	public static final Property minimumOutput=newProperty(0,0,null);
	public double getMinimumOutput(){return getDouble(minimumOutput);}
	public void setMinimumOutput(double v){setDouble(minimumOutput,v, null);}

	// Ramp Time
	public static final Property rampTime=newProperty(0,BRelTime.make(0L),null);
	// Length of the ramp window measured from start, from a rampTime edit or from re-enabling; 0
	// means the window ends as it starts, so no ramping happens.
	public BRelTime getRampTime(){return(BRelTime)get(rampTime);}
	public void setRampTime(BRelTime v){set(rampTime,v,null);}

	// Actions
	public static final Action resetIntegral=newAction(0,null);
	// Handled by clearIntegralTerms, which preloads errorSum to an output limit rather than
	// zeroing it.
	public void resetIntegral(){invoke(resetIntegral,null,null);}
		public void doResetIntegral(){clearIntegralTerms();}
	
	// Hidden so only the periodic ticket from initTimer invokes it.
	public static final Action timerExpired=newAction(Flags.HIDDEN,null);
	public void timerExpired(){invoke(timerExpired,null,null);}
		// When the loop is off the ticket is cancelled, so the timer stops after this tick;
		// calculatePoint still runs once to apply the disable action, and changed reschedules when
		// the loop is enabled again.
		public void doTimerExpired(){
			// loop disabled: stop the timer and reset the time base
			if (!getLoopEnable().getBoolean()){
				if (ticket!=null)
					ticket.cancel();
				lastExecuteTime=0;
			}
			calculatePoint();
		}
	
	public boolean getRoundOutput(){return getBoolean(roundOutput);}
	public void setRoundOutput(boolean v){setBoolean(roundOutput,v,null);}
	public int getRoundPrecision(){return getInt(roundPrecision);}
	public void setRoundPrecision(int v){setInt(roundPrecision,v,null);}
	
	// Handle of the single periodic timer; initTimer cancels the old one before creating another.
	private Clock.Ticket ticket;

	// Product P*I/60; integral term equals kPkIconst*errorSum, so dividing an output by it gives
	// the errorSum that would produce that output.
	private double kPkIconst;

	// Accumulated error in error-seconds, clamped so the integral term stays inside the output
	// range.
	private double errorSum=0.0;
	private double lastError=0.0;
	private boolean debug=false;
	
	// Clock ticks of the last successful calculation; 0 means there is no time base and the next
	// run sets delta to 0.
	private long lastExecuteTime;
	private boolean loopEnabled;
	
	private double 	kPortionalCurrent; 
	private double 	kIntegralCurrent;
	

	// initiate ramp time;
	private long rampStartTicks;
	private long rampEndTicks;
	
	// Full output span used by the ramp limiter; recomputed on every calculation and whenever the
	// ramp window restarts.
	private double	rampConst;

	// Result of calculatePoint, kept apart from the point output so onExecute can round it when
	// copying.
	private final BStatusNumeric pidOutput=new BStatusNumeric();
	
	/**
	 * @return true if the active integral constant is a non-zero number.
	 */
	public boolean isIntegral(){
		// Uses the currently active parameter set, so the answer can change as the error crosses
		// controlDifference.
		double kI=getI();
		return (!Double.isNaN(kI))&&(kI!=0.0);
	}

	/**
	 * @return Tuning facets for p, i and d.
	 * Input facets for setpoint and control variable.
	 */
	@Override
	public BFacets getSlotFacets(Slot s){
		// Setpoint and controlled variable show inputFacets, and the three set-1 constants show
		// tuningFacets.
		return s.equals(controlledVariable)||s.equals(setpoint)?getInputFacets():
			   s.equals(proportionalConstant)||s.equals(integralConstant)||s.equals(derivativeConstant)?getTuningFacets():
			   super.getSlotFacets(s);
	}
	
	@Override
	public void started()
		throws Exception{
		super.started();
		// Order matters: the timer starts first, then the current constants are captured as the
		// rescaling baseline, and the ramp window starts at station start, so the output ramps
		// from its current value.
		initTimer();
		kPortionalCurrent=getP();
		kIntegralCurrent=getI();
		// Example: P=2, I=3 gives 0.1, so an errorSum of 1000 yields an integral term of 100.
		kPkIconst=kPortionalCurrent*kIntegralCurrent/60;
		rampConst=Math.abs(getMaximumOutput()-getMinimumOutput());
		
		// initiate ramp time;
		rampStartTicks=Clock.ticks();
		rampEndTicks=rampStartTicks+getRampTime().getMillis();
	}

	private void initTimer(){
		// Cancelling first keeps one ticket alive even when initTimer runs repeatedly from
		// changed.
		if (ticket!=null)
			ticket.cancel();
		
		ticket=Clock.schedulePeriodically(this,getExecuteTime(),timerExpired,null);
	}
	
	/**
	 * Copies the computed PID output (status and, optionally rounded, value) to the point output.
	*/
	@Override
	public void onExecute(BStatusValue out,Context cx){
		// Status and value come from pidOutput only while running, and the value goes through
		// Rounder.round with roundPrecision when roundOutput is set.
		if (isRunning()){
			out.setStatus(pidOutput.getStatus());
			double val=getRoundOutput()
					?Rounder.round(pidOutput.getValue(),getRoundPrecision())
					:pidOutput.getValue();
			((BStatusNumeric) out).setValue(val);	
		}
	}
		
	  ///////////////////////////////////////////////////////////
	  // Execute
	  ///////////////////////////////////////////////////////////

	/**
	 * We check here whether the loop or debug is enabled and then we update our values
	 * regarding the "values" of the actual input and setpoint.
	 */
	public void calculatePoint(){
		debug=false;
		try{
			// The debug slot is dynamic; if it is missing or not a BBoolean the exception is
			// swallowed and debug stays false.
			debug=((BBoolean) get("debug")).getBoolean();
		}catch (Exception e){
			// the debug slot is optional
		}
		
		// loop and local variables
		loopEnabled=getLoopEnable().getBoolean();
		double kProportional=getP();
		double kIntegral=getI();
		double kDerivative=getD();
		double maxOutput=getMaximumOutput();
		double minOutput=getMinimumOutput();
		long now=Clock.ticks();
		double setPt=getSetpoint().getValue();
		double controlVar=getControlledVariable().getValue();
		boolean fault=false;
		BDisableAction disableAction=getDisableAction();

		//need to apply our own constant
		rampConst=Math.abs(getMaximumOutput()-getMinimumOutput());
		
		// Set the output as fault when an input is NaN.
		if (Double.isNaN(setPt)||Double.isNaN(controlVar)){
			// With a NaN input only the fault status is set; neither branch below computes a new
			// value, so the last value stays.
			pidOutput.setStatusFault(true);
		fault=true;
		}else pidOutput.setStatusFault(false);

		// First time into execute.
		if (lastExecuteTime==0)
			lastExecuteTime=now;
		// On the first pass lastExecuteTime was just set to now, so delta is 0, which zeroes the
		// integral step and the derivative.
		long delta=(now-lastExecuteTime);
		
		setActualTime((int) delta);
		
		double deltaSecs=(double)delta/1000;	// delta in seconds

		// if the loop is disabled apply the disable action, otherwise run the algorithm
		if (!loopEnabled){
			// error here holds the forced output value; NaN means the disable action leaves the
			// output unchanged.
			double error=Double.NaN;
			// Literally just set the value
			if (disableAction==BDisableAction.zero)
				error=0;
			else if (disableAction==BDisableAction.maxValue)
				error=getMaximumOutput();
			else if (disableAction==BDisableAction.minValue)
				error=getMinimumOutput();
			
						// Reset our PID loop so it starts back at the same place.
			if (!Double.isNaN(error)){
				// Back-calculates errorSum so re-enabling starts from this output. Example:
				// reverse, output 100, kPkIconst 0.1 gives errorSum 1000.
				pidOutput.setValue(error);
				if (getLoopAction()==BLoopAction.direct)
					errorSum=-(error/kPkIconst);
				else errorSum=error/kPkIconst;
			}
			// Resetting the time base stops the disabled period from counting as one huge delta
			// later.
			lastExecuteTime=0;	// Recalculate this varible next time we execute
		}else if (!fault){

			double dbWidth=getDeadBand();
			// Example with deadBand 2: error 5 becomes 3, error -5 becomes -3, error 1 becomes 0.
			double error=getSetpoint().getValue()-getControlledVariable().getValue();
			
			// Adjust the error to compensate for the dead band width
			if (error>dbWidth)
				error=error-dbWidth;
			else if (error<-dbWidth)
				error=error+dbWidth;
			else error=0;
	
			// With a zero integral constant errorSum is neither accumulated nor clamped.
			if (kIntegral!=0){	// Don't do this if we're not running "integral".
				double proportionalGain=(deltaSecs*error);
				errorSum=errorSum+proportionalGain;
				kPkIconst=kProportional*kIntegral/60;

				// errorSum is limited based on the output range
				if (getLoopAction()==BLoopAction.direct){
					// For direct action the integral term is negated later, so -errorSum is
					// bounded. Example: max 100, kPkIconst 0.1 keeps errorSum at or above -1000.
					if (-errorSum>maxOutput/kPkIconst){
						errorSum=-(maxOutput/kPkIconst);
					}else if (-errorSum<minOutput/kPkIconst){
						errorSum=-(minOutput/kPkIconst);
					}
				}else{
					// For reverse action errorSum itself stays between minOutput/kPkIconst and
					// maxOutput/kPkIconst.
					if (errorSum>maxOutput/kPkIconst){ 
						errorSum=maxOutput/kPkIconst;
					}else if (errorSum<minOutput/kPkIconst){				
						errorSum=minOutput/kPkIconst;
					}
				}
			}

			// Reset errorSum if it is no longer a finite number
			if (Double.isNaN(errorSum)||Double.isInfinite(errorSum))
				errorSum=0.0;

			// P-kP
			double proportionalGain=(error*kProportional);
	
			// I-kI
			double integralGain=(kProportional)*(kIntegral)*(errorSum)/60;
	
			// D-kD
			double derivativeGain=deltaSecs>0?kProportional*kDerivative*(error-lastError)/deltaSecs:0.0;

			// The derivative uses error change per second and is 0 when deltaSecs is 0; storing
			// error here supplies the previous value for the next pass.
			lastError=error;
			
			// A NaN sum skips the output update and keeps lastExecuteTime, so the next delta spans
			// from the last good run.
			double pv=proportionalGain+integralGain+derivativeGain;
			if (!Double.isNaN(pv)){
				// The sum is negated for direct action, so the output rises as the controlled
				// variable rises above setpoint.
				if (getLoopAction()==BLoopAction.direct)
					pv=-pv;
				if (!isIntegral())// Apply the bias if it's a PD algorithm.
					pv+=getBias();
				// debug
				if (debug){
					System.out.println("pGain: "+proportionalGain+" iGain: "+integralGain+" dGain: "+derivativeGain+"\nerrorSum: "+errorSum+" error: "+error+" pv: "+pv+" deltaSecs: "+deltaSecs+" out: "+getOut().getValue());
				}

				//ramp up/down while it is in ramp time
				if (now<rampEndTicks){

					// Allowed change per pass is the output span spread over the ramp time.
					// Example: span 100, ramp 60000 ms, delta 500 ms gives about 0.83 per pass.
					double maxChangeInSpan=rampConst*delta/getRampTime().getMillis();
	
					if (getOut().getValue()>pv){
						double maxRampOut=getOut().getValue()-maxChangeInSpan;
	
						// adjust errorsum for windup
						if (pv<maxRampOut){
							// Scaling errorSum by maxRampOut/pv shrinks the accumulated sum in
							// step with the limited output, so the integral does not wind up while
							// ramping.
							errorSum=errorSum*maxRampOut/pv;
							pv=maxRampOut;
						}
					}else{
						double maxRampOut=getOut().getValue()+maxChangeInSpan;
						if (pv>maxRampOut){
							// adjust errorsum for windup
							errorSum=errorSum*maxRampOut/pv;
	
							pv=maxRampOut;
						}
					}
				}

				/**-------------------------------------------------constrain our value to the exact output range-------------------------------------------------**/
				if (pv>maxOutput)
					pv=maxOutput;
				else if (pv<minOutput)
					pv=minOutput;

				// Set our output
				pidOutput.setValue(pv); 
				// Only a completed calculation advances the time base.
				lastExecuteTime=now;

				// Pushes the new pidOutput through the point's execute cycle, which reaches
				// onExecute.
				doExecute();	// invoke our execute method here
			}
		}
	}

	// Preloads errorSum to the output limit and resets the time base; a NaN result falls back to
	// 0.
	private void clearIntegralTerms(){
		lastExecuteTime=0L;
		if (getLoopAction()==BLoopAction.direct)
			errorSum=-(getMaximumOutput()/kPkIconst);
		else errorSum=getMinimumOutput()/kPkIconst;		
		if (Double.isNaN(errorSum))
			errorSum=0;
		if (debug) System.out.println("Clearing integral term...");
	}	
	
	// Only reacts while running; the parameter-set check runs before the property-specific
	// branches, so a set switch and a constant edit are handled in the same call.
	public void changed(Property p,Context cx){
		if (isRunning()){
			super.changed(p,cx);
			if (p.equals(setpoint)||p.equals(controlledVariable)
					||p.equals(controlDifference)){
				int previousParamSet=getParameterSetInUse();
				// Same test as getP, getI and getD. Example: setpoint 22, controlled variable 45,
				// controlDifference 20 gives a gap of 23, so set 2.
				if (Math.abs(getSetpoint().getNumeric()
						-getControlledVariable().getNumeric())<=getControlDifference()){
					setParameterSetInUse(1);
				}else setParameterSetInUse(2);
				if (getParameterSetInUse()!=previousParamSet){
					// Rescaling keeps P*I*errorSum, and so the integral term, unchanged. Example:
					// P 2, I 3, errorSum 100 gives 600; new P 4, I 1 gives 50 then 150, and
					// 4*1*150 is again 600.
					double disableAction=getP();
					if (disableAction!=0.0)
						errorSum=(errorSum*kPortionalCurrent)/disableAction;
					kPortionalCurrent=disableAction;
					disableAction=getI();
					if (disableAction!=0.0)
						errorSum=(errorSum*kIntegralCurrent)/disableAction;
					kIntegralCurrent=disableAction;
				}
			}
			
			// Out-of-range values are rewritten to the limit before the timer is rescheduled with
			// the new period.
			if (p.equals(executeTime)){
				// make sure the loop execution is controlled between 0.1 and 60 seconds
				if (getExecuteTime().getMillis()<LOOP_MIN_EXECUTE_TIME)
					setExecuteTime(BRelTime.make(LOOP_MIN_EXECUTE_TIME));
				else if (getExecuteTime().getMillis()>LOOP_MAX_EXECUTE_TIME)
					setExecuteTime(BRelTime.make(LOOP_MAX_EXECUTE_TIME));
			
				initTimer();
			}else if (p.equals(proportionalConstant)||p.equals(proportionalConstant2)){
				// The same rescaling as on a set switch, so editing either proportional constant
				// does not bump the output; a new value of 0 skips the rescale.
				double disableAction=getP();
				if (disableAction!=0.0)
					errorSum=(errorSum*kPortionalCurrent)/disableAction;
				kPortionalCurrent=disableAction;
			}else if (p.equals(integralConstant)||p.equals(integralConstant2)){
				double disableAction=getI();
				if (disableAction!=0.0)
					errorSum=(errorSum*kIntegralCurrent)/disableAction;
				kIntegralCurrent=disableAction;
			}else if (p.equals(rampTime)){
				// Any rampTime edit restarts the ramp window from now.
				rampConst=Math.abs(getMaximumOutput()-getMinimumOutput());
				rampStartTicks=Clock.ticks();
				rampEndTicks=rampStartTicks+getRampTime().getMillis();
			}else if (p.equals(loopEnable)){
				// re-start our loop when it is re-enabled
				if (getLoopEnable().getBoolean()){
					// reset ramping for ramp controller 
					rampConst=Math.abs(getMaximumOutput()-getMinimumOutput());
					rampStartTicks=Clock.ticks();
					rampEndTicks=rampStartTicks+getRampTime().getMillis();
					// Calculates at once so the output updates without waiting a period, then
					// restarts the timer cancelled when the loop was disabled.
					calculatePoint();
					if (isRunning()) initTimer();
				}else{
					// Mirrors the disabled branch of calculatePoint: the timer stops, the output
					// is forced and errorSum is back-calculated.
					if (ticket!=null) ticket.cancel();
					BDisableAction disableAction=getDisableAction();
					double outValue=Double.NaN;
					if (disableAction==BDisableAction.zero)
						outValue=0;
					else if (disableAction==BDisableAction.maxValue)
						outValue=getMaximumOutput();
					else if (disableAction==BDisableAction.minValue)
						outValue=getMinimumOutput();
					
								// Reset our PID loop so it starts back at the same place.
					if (!Double.isNaN(outValue)){
						pidOutput.setValue(outValue);
						if (getLoopAction()==BLoopAction.direct)
							errorSum=-(outValue/kPkIconst);
						else errorSum=outValue/kPkIconst;
					}
					lastExecuteTime=0;	// Recalculate this varible next time we execute
					if (debug){
				 		System.out.println("loop disabled:  errorSum "+errorSum);
				 		System.out.println("loop disabled:  outValue "+outValue);
				 		System.out.println("loop disabled:  kPkIconst "+kPkIconst);
			 		}
				}
			}
		}
	}

	/**
	 * @return icon for the panel.
	 */
	public BIcon getIcon(){return Resources.PXC_LOGO_ICON;}

	// Here's where we set the loop time;
		public static long LOOP_MAX_EXECUTE_TIME=60000;
		// Execute time limits in milliseconds, enforced in changed.
		public static long LOOP_MIN_EXECUTE_TIME=100;
		public static long LOOP_DEFAULT_EXECUTE_TIME=500;
		
		// getP, getI and getD each pick set 1 while the absolute gap is at most controlDifference,
		// including equality, and set 2 above it.
		private double getP(){
			if (Math.abs(getSetpoint().getNumeric()
					-getControlledVariable().getNumeric())<=getControlDifference()){
				return getProportionalConstant();
			}else return getProportionalConstant2();
		}
		
		private double getI(){
			if (Math.abs(getSetpoint().getNumeric()
					-getControlledVariable().getNumeric())<=getControlDifference()){
				return getIntegralConstant();
			}else return getIntegralConstant2();
		}
		
		private double getD(){
			if (Math.abs(getSetpoint().getNumeric()
					-getControlledVariable().getNumeric())<=getControlDifference()){
				return getDerivativeConstant();
			}else return getDerivativeConstant2();
		}
		
		public double getProportionalConstant2(){ return getDouble(proportionalConstant2); }
	
		public void setProportionalConstant2( double v ){ setDouble(proportionalConstant2, v, null); }
	
		//@ Slot for the proportionalConstant2 property. 
		 public static final Property proportionalConstant2 = newProperty( 0, 0.0, null ); 
	
		
		public double getIntegralConstant2(){ return getDouble(integralConstant2); }
	
		public void setIntegralConstant2( double v ){ setDouble(integralConstant2, v, null); }
	
		//@ Slot for the integralConstant2 property. 
		 public static final Property integralConstant2 = newProperty( 0, 0.0, null ); 
	
	
		public double getDerivativeConstant2(){ return getDouble(derivativeConstant2); }
	
		public void setDerivativeConstant2( double v ){ setDouble(derivativeConstant2, v, null); }
	
		//@ Slot for the derivativeConstant2 property. 
		 public static final Property derivativeConstant2 = newProperty( 0, 0.0, null ); 
	
		
		public double getControlDifference(){ return getDouble(controlDifference); }
	
		public void setControlDifference( double v ){ setDouble(controlDifference, v, null); }
	
		//@ Slot for the controlDifference property. 
		 public static final Property controlDifference = newProperty( 0, 20.0, null ); 
		
			
		// Read-only to users; changed writes it whenever setpoint, controlled variable or
		// controlDifference changes.
		public int getParameterSetInUse(){ return getInt(parameterSetInUse); }
	
		public void setParameterSetInUse( int v ){ setInt(parameterSetInUse, v, null); }
	
		//@ Slot for the parameterSetInUse property. 
		 public static final Property parameterSetInUse = newProperty( Flags.READONLY, 1, null ); 
		

	//@ Type definition
	@Override
	public Type getType(){return TYPE;}
	public static final Type TYPE=Sys.loadType(BLoopPointAdaptive.class);
	
}
