package com.norlaria.emalyticshvac.hvac.actuators;

import com.norlaria.common.BNumericWritable;
import com.norlaria.common.LicenseChecker;
import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/*
 * This block controls a valve that doesn't have position feedback.
 *
 * The valve position is estimated internally from the time the valve has
 * been driven, based on the configured driving time. So it is possible to
 * stop the valve in between positions if the setpoint changes.
 *
 * The valve can be calibrated: the valve is closed for the driving time plus
 * a margin and the estimated position is reset to 0.
 *
 * When the valve is not moving and the calibration is not active, both outputs
 * are deactivated.
 *
 * If the error input is set to true, the outputs are deactivated and the error
 * state is kept until the reset action is invoked.
 */
@NiagaraType
@NiagaraProperties({
   @NiagaraProperty(
      name = "faultCause",
      type = "String",
      defaultValue = "\"\"",
      flags = 257
   ),   
   @NiagaraProperty(
      name = "operationStatus",
      type = "BOperationStatus",
      defaultValue = "BOperationStatus.DEFAULT",
      flags = 265
   ),
   @NiagaraProperty(
      name = "deviceStatus",
      type = "BDeviceStatus",
      defaultValue = "BDeviceStatus.DEFAULT",
      flags = 257
   ),
   @NiagaraProperty(
      name = "openValve",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.ok)",
      flags = 9
   ),
   @NiagaraProperty(
      name = "closeValve",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.ok)",
      flags = 9
   ),
   @NiagaraProperty(
      name = "enable",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(true)"
   ),
   @NiagaraProperty(
      name = "unlock",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(true)"
   ),
   @NiagaraProperty(
      name = "error",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
   ),   
   @NiagaraProperty(
      name = "maintenance",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
   ),     
   @NiagaraProperty(
      name = "drivingTime",
      type = "BRelTime",
      defaultValue = "BRelTime.makeMinutes(2)"   
   ),
   @NiagaraProperty(
      name = "executeTime",
      type = "BRelTime",
      defaultValue = "BRelTime.make(500L)",
      facets = { @Facet(name = "BFacets.make(\"showMilliseconds\"", value = "BBoolean.TRUE)") }
   ),
   
   
   @NiagaraProperty(
      name = "deadbandInput",
      type = "double",
      defaultValue = "2.0"
   ),
   @NiagaraProperty(
      name = "deadbandOutput",
      type = "double",
      defaultValue = "1.0"
   ),
   
   @NiagaraProperty(
      name = "lastRunDuration",
      type = "BRelTime",
      defaultValue = "BRelTime.make(0L)",
      flags = 1,
      facets = { @Facet(name = "BFacets.make(\"showMilliseconds\"", value = "BBoolean.TRUE)") }
   ),
   @NiagaraProperty(
      name = "frostProtectionOk",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
   ),
   @NiagaraProperty(
      name = "frostProtectionValue",  // valve target while frost
      type = "double",                // protection is active
      defaultValue = "0.0"   
   ),
   @NiagaraProperty(
      name = "manualExt",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
   ),
   @NiagaraProperty(
      name = "manualValueExt",  
      type = "BStatusNumeric",                
      defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)",
      facets = { @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "1, 0.0, 100.0)") }
   )      

   

})
@NiagaraActions({
   @NiagaraAction(name = "reset", flags = 272),
   @NiagaraAction(name = "calibrate", flags = 272),
   @NiagaraAction(name = "durationFinished", flags = 4),
   @NiagaraAction(name = "calibrationFinished", flags = 4)
})
@NiagaraTopic(name = "statusChanged")
public class BValveTimeControlled extends BNumericWritable
{
   
   // Properties

   /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /**
    * Slot for the {@code faultCause} property.
    * @see #getFaultCause
    * @see #setFaultCause
    */
  public static final Property faultCause = newProperty(257, "", null);
  
  /**
    * Get the {@code faultCause} property.
    * @see #faultCause
    */
  public String getFaultCause() { return getString(faultCause); }
  
  /**
    * Set the {@code faultCause} property.
    * @see #faultCause
    */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  /**
    * Slot for the {@code operationStatus} property.
    * @see #getOperationStatus
    * @see #setOperationStatus
    */
  public static final Property operationStatus = newProperty(265, BOperationStatus.DEFAULT, null);
  
  /**
    * Get the {@code operationStatus} property.
    * @see #operationStatus
    */
  public BOperationStatus getOperationStatus() { return (BOperationStatus)get(operationStatus); }
  
  /**
    * Set the {@code operationStatus} property.
    * @see #operationStatus
    */
  public void setOperationStatus(BOperationStatus v) { set(operationStatus, v, null); }

  /**
    * Slot for the {@code deviceStatus} property.
    * @see #getDeviceStatus
    * @see #setDeviceStatus
    */
  public static final Property deviceStatus = newProperty(257, BDeviceStatus.DEFAULT, null);
  
  /**
    * Get the {@code deviceStatus} property.
    * @see #deviceStatus
    */
  public BDeviceStatus getDeviceStatus() { return (BDeviceStatus)get(deviceStatus); }
  
  /**
    * Set the {@code deviceStatus} property.
    * @see #deviceStatus
    */
  public void setDeviceStatus(BDeviceStatus v) { set(deviceStatus, v, null); }

  /**
    * Slot for the {@code openValve} property.
    * @see #getOpenValve
    * @see #setOpenValve
    */
  public static final Property openValve = newProperty(9, new BStatusBoolean(false, BStatus.ok), null);
  
  /**
    * Get the {@code openValve} property.
    * @see #openValve
    */
  public BStatusBoolean getOpenValve() { return (BStatusBoolean)get(openValve); }
  
  /**
    * Set the {@code openValve} property.
    * @see #openValve
    */
  public void setOpenValve(BStatusBoolean v) { set(openValve, v, null); }

  /**
    * Slot for the {@code closeValve} property.
    * @see #getCloseValve
    * @see #setCloseValve
    */
  public static final Property closeValve = newProperty(9, new BStatusBoolean(false, BStatus.ok), null);
  
  /**
    * Get the {@code closeValve} property.
    * @see #closeValve
    */
  public BStatusBoolean getCloseValve() { return (BStatusBoolean)get(closeValve); }
   
  /**
    * Set the {@code closeValve} property.
    * @see #closeValve
    */
  public void setCloseValve(BStatusBoolean v) { set(closeValve, v, null); }
  
  /**
    * Slot for the {@code enable} property.
    * @see #getEnable
    * @see #setEnable
    */
  public static final Property enable = newProperty(0, new BStatusBoolean(true), null);
  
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
     
  /**
    * Slot for the {@code unlock} property.
    * @see #getUnlock
    * @see #setUnlock
    */
  public static final Property unlock = newProperty(0, new BStatusBoolean(true), null);
  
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
  
  /**
    * Slot for the {@code error} property.
    * @see #getError
    * @see #setError
    */
  public static final Property error = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
    * Get the {@code error} property.
    * @see #error
    */
  public BStatusBoolean getError() { return (BStatusBoolean)get(error); }
   
  /**
    * Set the {@code error} property.
    * @see #error
    */
  public void setError(BStatusBoolean v) { set(error, v, null); }
  
  /**
    * Slot for the {@code maintenance} property.
    * @see #getMaintenance
    * @see #setMaintenance
    */
  public static final Property maintenance = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
    * Get the {@code maintenance} property.
    * @see #maintenance
    */
  public BStatusBoolean getMaintenance() { return (BStatusBoolean)get(maintenance); }
   
  /**
    * Set the {@code maintenance} property.
    * @see #maintenance
    */
  public void setMaintenance(BStatusBoolean v) { set(maintenance, v, null); } 
 
  /**
    * Slot for the {@code drivingTime} property.
    * @see #getDrivingTime
    * @see #setDrivingTime
    */
  public static final Property drivingTime = newProperty(0, BRelTime.makeMinutes(2), null);
  
  /**
    * Get the {@code drivingTime} property.
    * @see #drivingTime
    */
  public BRelTime getDrivingTime() { return (BRelTime)get(drivingTime); }
   
  /**
    * Set the {@code drivingTime} property.
    * @see #drivingTime
    */
  public void setDrivingTime(BRelTime v) { set(drivingTime, v, null); }  
   
    /**
    * Slot for the {@code executeTime} property.
    * @see #getExecuteTime
    * @see #setExecuteTime
    */
  public static final Property executeTime = newProperty(0, BRelTime.make(500L), BFacets.make(BFacets.make("showMilliseconds", BBoolean.TRUE)));
  
  /**
    * Get the {@code executeTime} property.
    * @see #executeTime
    */
  public BRelTime getExecuteTime() { return (BRelTime)get(executeTime); }
   
  /**
    * Set the {@code executeTime} property.
    * @see #executeTime
    */
  public void setExecuteTime(BRelTime v) { set(executeTime, v, null); }  
     
     
   
 
  
   /**
    * Slot for the {@code deadbandInput} property.
    * @see #getDeadbandInput
    * @see #setDeadbandInput
    */
  public static final Property deadbandInput = newProperty(0, 2.0, null);
  
  /**
    * Get the {@code deadbandInput} property.
    * @see #deadbandInput
    */
  public double getDeadbandInput() { return getDouble(deadbandInput); }
   
  /**
    * Set the {@code deadbandInput} property.
    * @see #deadbandInput
    */
  public void setDeadbandInput(double v) { setDouble(deadbandInput, v, null); }  
    
  
  /**
    * Slot for the {@code deadbandOutput} property.
    * @see #getDeadbandOutput
    * @see #setDeadbandOutput
    */
  public static final Property deadbandOutput = newProperty(0, 1.0, null);
  
  /**
    * Get the {@code deadbandOutput} property.
    * @see #deadbandOutput
    */
  public double getDeadbandOutput() { return getDouble(deadbandOutput); }
   
  /**
    * Set the {@code deadbandOutput} property.
    * @see #deadbandOutput
    */
  public void setDeadbandOutput(double v) { setDouble(deadbandOutput, v, null); }      
   

  
  /**
    * Slot for the {@code lastRunDuration} property.
    * @see #getLastRunDuration
    * @see #setLastRunDuration
    */
  public static final Property lastRunDuration = newProperty(1, BRelTime.make(0L), BFacets.make(BFacets.make("showMilliseconds", BBoolean.TRUE)));
  
  /**
    * Get the {@code lastRunDuration} property.
    * @see #lastRunDuration
    */
  public BRelTime getLastRunDuration() { return (BRelTime)get(lastRunDuration); }
   
  /**
    * Set the {@code lastRunDuration} property.
    * @see #lastRunDuration
    */
  public void setLastRunDuration(BRelTime v) { set(lastRunDuration, v, null); }  
  
  
  
  /**
    * Slot for the {@code frostProtectionOk} property.
    * @see #getFrostProtectionOk
    * @see #setFrostProtectionOk
    */
  public static final Property frostProtectionOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
    * Get the {@code frostProtectionOk} property.
    * @see #frostProtectionOk
    */
  public BStatusBoolean getFrostProtectionOk() { return (BStatusBoolean)get(frostProtectionOk); }
   
  /**
    * Set the {@code frostProtectionOk} property.
    * @see #frostProtectionOk
    */
  public void setFrostProtectionOk(BStatusBoolean v) { set(frostProtectionOk, v, null); }      
  
  
   /**
    * Slot for the {@code frostProtectionValue} property.
    * @see #getFrostProtectionValue
    * @see #setFrostProtectionValue
    */
  public static final Property frostProtectionValue = newProperty(0, 0.0, null);
  
  /**
    * Get the {@code frostProtectionValue} property.
    * @see #frostProtectionValue
    */
  public double getFrostProtectionValue() { return getDouble(frostProtectionValue); }
   
  /**
    * Set the {@code frostProtectionValue} property.
    * @see #frostProtectionValue
    */
  public void setFrostProtectionValue(double v) { setDouble(frostProtectionValue, v, null); }      
  
  
 
   
  /**
    * Slot for the {@code manualExt} property.
    * @see #getManualExt
    * @see #setManualExt
    */
  public static final Property manualExt = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
    * Get the {@code manualExt} property.
    * @see #manualExt
    */
  public BStatusBoolean getManualExt() { return (BStatusBoolean)get(manualExt); }
   
  /**
    * Set the {@code manualExt} property.
    * @see #manualExt
    */
  public void setManualExt(BStatusBoolean v) { set(manualExt, v, null); }     
  
  /**
    * Slot for the {@code manualValueExt} property.
    * @see #getManualValueExt
    * @see #setManualValueExt
    */
  public static final Property manualValueExt = newProperty(0,new BStatusNumeric(0.0D, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0.0, 100.0)));
  
  /**
    * Get the {@code manualValueExt} property.
    * @see #manualValueExt
    */
  public BStatusNumeric getManualValueExt() { return (BStatusNumeric)get(manualValueExt); }
   
  /**
    * Set the {@code manualValueExt} property.
    * @see #manualValueExt
    */
  public void setManualValueExt(BStatusNumeric v) { set(manualValueExt, v, null); }  
  
  
 


  // Actions
  
  /**
    * Slot for the {@code reset} action.
    * @see #reset()
    */
  public static final Action reset = newAction(272, null);
  
  /**
    * Invoke the {@code reset} action.
    * @see #reset
    */
  public void reset() { invoke(reset, null, null); }
  
  /**
    * Slot for the {@code calibrate} action.
    * @see #calibrate()
    */
  public static final Action calibrate = newAction(272, null);
  
  /**
    * Invoke the {@code calibrate} action.
    * @see #calibrate
    */
  public void calibrate() { invoke(calibrate, null, null); }
  
  /**
    * Slot for the {@code durationFinished} action.
    * @see #durationFinished()
    */
  public static final Action durationFinished = newAction(4, null);
  
   
  /**
    * Invoke the {@code durationFinished} action.
    * @see #durationFinished
    */
  public void durationFinished() { invoke(durationFinished, null, null); }
  
  /**
    * Slot for the {@code calibrationFinished} action.
    * @see #calibrationFinished()
    */
  public static final Action calibrationFinished = newAction(4, null);
  
  /**
    * Invoke the {@code calibrationFinished} action.
    * @see #calibrationFinished
    */
  public void calibrationFinished() { invoke(calibrationFinished, null, null); }


  // Topics
  
  /**
    * Slot for the {@code statusChanged} topic.
    * @see #fireStatusChanged
    */
  public static final Topic statusChanged = newTopic(0, null);
  
  /**
    * Fire an event for the {@code statusChanged} topic.
    * @see #statusChanged
    */
  public void fireStatusChanged(BValue event) { fire(statusChanged, event, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  // Component Code
   // --------------------------------------------------------------------------
   // Type access
   // --------------------------------------------------------------------------
   public Type getType()  {
      return TYPE;
   }
   public static final Type TYPE = Sys.loadType(BValveTimeControlled.class);

   // Allowed range for executeTime in milliseconds, enforced in changed.
   public static long LOOP_MAX_EXECUTE_TIME = 60000;
   public static long LOOP_MIN_EXECUTE_TIME = 100;

   
   // Calibration runs this factor times the driving time.
   private static final double CALIBRATION_FACTOR = 1.05;
   
   // A non-null durationTicket marks a run in progress. checkSetpoint uses it to choose between
   // the start and stop deadbands.
   private Clock.Ticket durationTicket;
   private Clock.Ticket calibrationTicket;
    

   // These are computed by checkSetpoint, but are copied to the outputs only in the normal,
   // override, emergency and frost branches.
   private boolean openActive = false;  // state of output openValve
   private boolean closeActive = false; // state of output closeValve
   // isError and frostProtectionError are latched; see checkErrorInputs and doReset.
   private boolean isError = false;
   private boolean frostProtectionError;
   
   // Estimated valve position in percent. It is reset to 0 by calibration and overwritten by the
   // external manual value.
   private double currentState = 0.0;
   private long lastStepTime = 0;
   private long lastRunStartTime = 0;
   
   // Set by doCalibrate and cleared by doCalibrationFinished or when the calibration timer is stopped.
   private boolean calibrationActive = false;
      
   private final Logger log = Logger.getLogger(getClass().getSimpleName());


   
   // The component facets are percent, 0 to 100, precision 1. getSlotFacets reuses them for the
   // deadband and frost values.
   public BValveTimeControlled() {      
      setFacets(BFacets.make(
                   BFacets.make(BFacets.makeInt(BUnit.getUnit("percent"), 0, 100)),
                   BFacets.make(BFacets.make("precision",1))));           
      
      fireStatusChanged(BString.make(getInfoString()));
   }
  

   // --------------------------------------------------------------------------
   // BComponent lifecycle
   // --------------------------------------------------------------------------
   
   public void started() throws Exception
   {
      super.started();      
      
      LicenseChecker.checkHVACFeature(this);
      
      // Latches error or frost protection if either input is already active at start.
      checkErrorInputs(); // set initial values
   }

   /**
    * Reacts to changes of the configuration, error and output properties
    */
   @Override
   public void changed(Property property, Context context)
   {
      // Changes are ignored before the component is running. started evaluates the error inputs
      // itself.
      if (!isRunning()) 
      {
         return;
      }
      
      log.finest("entered changed()");
      super.changed(property, context);
      
      if (property.equals(enable))
      {
         LicenseChecker.checkHVACFeature(this);
      }
      else if (property.equals(executeTime))
      {
         // Clamps executeTime to 100 to 60000 ms. The corrective set re-enters changed with an
         // in-range value, so the clamp runs only once. A new period takes effect only when the
         // next run timer is scheduled.
         if (getExecuteTime().getMillis() < LOOP_MIN_EXECUTE_TIME)
         {
            setExecuteTime(BRelTime.make(LOOP_MIN_EXECUTE_TIME));
         }
         else if (getExecuteTime().getMillis() > LOOP_MAX_EXECUTE_TIME)
         {
            setExecuteTime(BRelTime.make(LOOP_MAX_EXECUTE_TIME));
         }
      }
      else if (property.equals(error) || property.equals(frostProtectionOk))
      {
         checkErrorInputs();
      }
      else if (property.equals(openValve) || (property.equals(closeValve) && lastRunStartTime > 0))
      {
         // The stopwatch starts, or restarts, whenever either output reads true. Once both are
         // false, the ticks since the last start become lastRunDuration. A closeValve change is
         // handled only after a start has been recorded, so a duration is never taken from a start
         // time of 0.
         boolean runStarts = getOpenValve().getValue() || getCloseValve().getValue();
         if (runStarts)
         {
            lastRunStartTime = Clock.ticks() ; // start stopwatch
         }
         else // stopwatch is active and a running time is calculated
         {
            setLastRunDuration(BRelTime.make(Clock.ticks() - lastRunStartTime));
         }          
      }

      else if (property.equals(deviceStatus))
      {
         // Republishes the info string whenever the device status bits change.
         fireStatusChanged(BString.make(getInfoString()));
      }

   }  
   
  


   
   /**
    * Sets the operation status, the valve outputs and the device status bits
    */
   @Override
   public void onExecute(BStatusValue statusValue,Context cx)
   {     
      log.finest("entered onExecute()");
      BStatusNumeric out = (BStatusNumeric)statusValue;

      // A null status counts as false, so an enable or unlock input with null status disables or
      // locks the block.
      boolean enabled = ((!getEnable().getStatus().isNull()) && getEnable().getValue()); 
      boolean manualExt = (!getManualExt().getStatus().isNull()) && getManualExt().getValue(); 
      // A non-null in8 sets the overridden bit, and a non-null in1 selects emergency override.
      boolean overridden = (!getIn8().getStatus().isNull()); 
      boolean emergencyOverriden = (!getIn1().getStatus().isNull()); 
      boolean unlocked = ((!getUnlock().getStatus().isNull()) && getUnlock().getValue());
      boolean maintenance = ((!getMaintenance().getStatus().isNull()) && getMaintenance().getValue());

      
         
      // Branch order is the priority order: disabled, manual external, emergency override, frost
      // protection, general error, calibration, locked, then normal or override. Moving a branch
      // changes which condition wins when several are active at once.
      if (!enabled)
      {
         setOperationStatus(BOperationStatus.disabled);
         // Every branch sets the operation status before calling checkSetpoint, because
         // checkSetpoint reads it. Only normal, override, emergencyOverride and frostProtection
         // can compute a run. Any other status clears both drive flags and cancels the run timer.
         checkSetpoint();
         out.setStatus(BStatus.disabled);
         getOpenValve().setValue(false);
         getCloseValve().setValue(false);         
         out.setValue(0.0);         
         stopCalibrationTimer();       
         
         log.fine("Component is disabled");
      }
      
      else if (manualExt)
      {
         setOperationStatus(BOperationStatus.manualExt);
         checkSetpoint();
         
         if (!getManualValueExt().getStatus().isNull())
         {
            // The external manual value becomes the position estimate, so time-based tracking
            // resumes from it when manual mode ends. With a null value the last estimate is kept.
            currentState = getManualValueExt().getValue();//ext target set point.
         }
         out.setValue(round(currentState));//return ext target
         
         getOpenValve().setValue(false);
         getCloseValve().setValue(false);
         stopCalibrationTimer();         
         
         log.fine("Manual extern active");
         
      }
      else if (emergencyOverriden)
      {
         setOperationStatus(BOperationStatus.emergencyOverride);
         checkSetpoint();
         out.setStatus(getCurrentInStatus().getStatus());
      
         // Emergency override and frost protection still drive toward their setpoint. Error and
         // locked force both outputs off instead.
         getOpenValve().setValue(openActive);
         getCloseValve().setValue(closeActive);
         out.setValue(round(currentState));         
         stopCalibrationTimer(); 

         log.fine("Component is in emergency override");
      }

      else if (frostProtectionError)
      {
         setOperationStatus(BOperationStatus.frostProtection);
         checkSetpoint();

         getOpenValve().setValue(openActive);
         getCloseValve().setValue(closeActive); 
         out.setStatus(getFrostProtectionOk().getStatus());// status of the frost protection input
         out.setValue(round(currentState));
         stopCalibrationTimer();

         log.fine("Frost protection active");
      }
      else if (isError)
      {
         setOperationStatus(BOperationStatus.generalError);
         checkSetpoint();

         getOpenValve().setValue(false);
         getCloseValve().setValue(false);
         out.setValue(round(currentState));         
         stopCalibrationTimer();

         log.fine("General error active");
      }
      
      else if (calibrationActive) 
      {          
         setOperationStatus(BOperationStatus.calibration);
         checkSetpoint();
         // During calibration the output reports 0 and close is held on. The calibration timer,
         // not the position estimate, ends this state.
         out.setValue(0.0);       
         out.setStatus(BStatus.ok);
         getOpenValve().setValue(false);
         getCloseValve().setValue(true);       
      }
      else if (!unlocked) 
      {          
         setOperationStatus(BOperationStatus.locked);
         checkSetpoint();
         getOpenValve().setValue(false);
         getCloseValve().setValue(false);
         out.setValue(round(currentState));
         out.setStatus(BStatus.ok);
         
         stopCalibrationTimer();
         
         log.fine("locked active");

      }     
      else 
      {
         // This reads the bit written at the end of the previous execution, not the in8 state
         // computed above. The operation status therefore follows in8 one execution later.
         if (getDeviceStatus().getBit(BDeviceStatus.OVERRIDE)) // overridden bit
         {
            setOperationStatus(BOperationStatus.override);
         }
         else
         {
            setOperationStatus(BOperationStatus.normal);
         }
                 
         checkSetpoint();
         out.setStatus(getCurrentInStatus().getStatus());
         out.setValue(round(currentState)); 
      
         getOpenValve().setValue(openActive);
         getCloseValve().setValue(closeActive);
      }


      // Each bit mirrors the flag computed in this call, so every execution rewrites all these
      // bits.
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.LOCKED, !unlocked));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.CALIBRATION, calibrationActive));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.DISABLED, !enabled));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.FROST_PROTECTION, frostProtectionError));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.MANUAL_EXT, manualExt));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.GENERAL_ERROR, isError));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.OVERRIDE, overridden)); 
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.EMERGENCY_OVERRIDE, emergencyOverriden));     
      // This bit is set only in plain normal operation, not in override.
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.NORMAL, getOperationStatus() == BOperationStatus.normal));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.MAINTENANCE, maintenance));   
      log.fine("opState: " +getDeviceStatus().toString(cx));
   
   }
   
   @Override
   public BFacets getSlotFacets(Slot slot) 
   { 
      
      // These three settings share the component facets, shown in percent with range 0 to 100 and
      // precision 1.
      if (slot.equals(frostProtectionValue) ||
          slot.equals(deadbandInput) ||
          slot.equals(deadbandOutput))
      {
         return getFacets();
      }
      
      else
      {
            return super.getSlotFacets(slot);
      }
   }    
   
   @Override
   public BIcon getIcon() { return Resources.PXC_LOGO_ICON;}
   
   @Override
   public void knobAdded(Knob knob,Context cx)
   {
      super.knobAdded(knob,cx);      
      // Publishes the current info string when a knob is added.
      fireStatusChanged(BString.make(getInfoString()));  
   }

 
   
   
   // --------------------------------------------------------------------------
   // Actions
   // --------------------------------------------------------------------------

   public void doReset() {

      // Reset re-derives both flags from the current inputs. A flag stays set while its input is
      // still active, and a null status clears it.
      isError = (!getError().getStatus().isNull()) && getError().getValue();
      frostProtectionError = (!getFrostProtectionOk().getStatus().isNull()) && !getFrostProtectionOk().getValue();

      doExecute();
   }
   
   public void doCalibrate()
   {
      log.finest("entered doCalibration()");
      BOperationStatus operationStatus = getOperationStatus();
      // Calibration is accepted only in normal operation. In override, error, lock and other
      // states the call is ignored.
      if (operationStatus != BOperationStatus.normal) 
      {
         return;
      }
      
      startCalibrationTimer();      
      // The estimate is set to 0 up front because the calibration run ends at the closed end stop.
      currentState = 0.0;
      calibrationActive = true;     
      doExecute();
   }
   
   public void doCalibrationFinished()
   {
      // Afterwards doExecute recomputes the setpoint from position 0 and starts a new run if
      // needed.
      calibrationActive = false;
      stopCalibrationTimer();      
      doExecute();
   } 

   private void startCalibrationTimer()
   {
      stopCalibrationTimer();
      // Calibration closes for 5 % longer than the full travel time, so the valve ends fully
      // closed from any position. With the default 2 minutes: 120000 ms * 1.05 = 126000 ms.
      long executionTime = (long)(getDrivingTime().getMillis() * CALIBRATION_FACTOR);
      BRelTime time = BRelTime.make(executionTime);
      
      // This is a one-shot schedule that invokes calibrationFinished when it fires.
      calibrationTicket = Clock.schedule(this,time, calibrationFinished, null); 
      
      log.finest("calibration timer scheduled");
   }   

   // Serializes checkSetpoint so the drive flags and the run timer are updated together.
   private final Object lock = new Object();

   
   private void checkSetpoint()
   {
      synchronized(lock)
      {
         log.finest("entered checkSetpoint()");
         boolean actionRequired = false;
         double setpoint = 0;
         if ((getOperationStatus() == BOperationStatus.normal)||
             (getOperationStatus() == BOperationStatus.override) || 
             (getOperationStatus() == BOperationStatus.emergencyOverride) || 
             (getOperationStatus() == BOperationStatus.frostProtection))
         {
            // in1 wins whenever it is valid. Otherwise frost protection uses frostProtectionValue,
            // and every other status uses the highest-priority valid input or the fallback.
            setpoint = getIn1().getStatus().isValid() ?
                                               getIn1().getValue() :
                                               (getOperationStatus() == BOperationStatus.frostProtection ? 
                                               getFrostProtectionValue() : 
                                               getCurrentInValue());
            double diff = Math.abs(setpoint - currentState);
            // Hysteresis: a stopped valve starts only when the distance exceeds deadbandInput, and
            // deadbandInput must be above 0. A running valve keeps moving until the distance drops
            // to deadbandOutput or below. With the defaults 2.0 and 1.0 and a position of 50, a
            // setpoint of 51.5 does not start a run. A setpoint of 53 starts one, and it stops
            // once the estimate is within 1.0 of 53. A deadbandInput of 0 or less means a stopped
            // valve never starts.
            actionRequired =  diff > getDeadbandOutput()
                             &&
                              ((durationTicket == null
                               && getDeadbandInput() > 0.0
                               && diff > getDeadbandInput()) 
                               || durationTicket != null);

            if (log.isLoggable(Level.FINEST) )
            {
               log.finest("setpoint: "+ setpoint+ " \tcurrentState: "+ currentState + "\tdistance: " +diff);
            }  
         }
         
         log.finest("actionRequired: " + actionRequired);
         if (actionRequired)
         {
            // Direction is re-evaluated on every call, so a setpoint crossing mid-run reverses the
            // valve without restarting the timer.
            openActive = setpoint > currentState;
            closeActive = !openActive;
            if (durationTicket == null)
            {
               startTimer();
            }
         }
         else 
         {
            openActive = false;
            closeActive = false;
            stopRunTimer();
         }   
      }
   }

   
   public void doDurationFinished()
   {        
      log.finest("entered run()");
      long current = Clock.ticks();
      long elapsed = current - lastStepTime;      

      // Converts the time driven since the last step into percent of full travel. With the default
      // 500 ms period and a 2 minute driving time, 500 / 120000 * 100 gives about 0.42 % per step.
      double absolute = (elapsed/ (double)getDrivingTime().getMillis()) * 100.0;    

      log.finest("absolute value: " + absolute);      
      // Moves the reference point forward so that each step counts only the time since the
      // previous step.
      lastStepTime = current;

      if (openActive)
      {
         currentState += absolute;         
      }
      else
      {
         // Any step while not opening counts as closing. The run timer exists only while
         // checkSetpoint has one output active.
         currentState -= absolute;         
      }  
      
      // Re-evaluates with the new estimate, so the run stops as soon as the position falls within
      // deadbandOutput.
      doExecute();
   }   



   private void startTimer()
   {
      // Cancels any previous ticket so that at most one periodic run timer exists.
      stopRunTimer(); // timer should be null ...
      
      // The first step fires one execute period from now. lastStepTime is set at the same moment,
      // so the first step covers about one period.
      BAbsTime startTime = BAbsTime.make(BAbsTime.now().getMillis() + getExecuteTime().getMillis());         
      // Invokes durationFinished every execute period until stopRunTimer cancels it.
      durationTicket = Clock.schedulePeriodically(this, startTime, getExecuteTime(), durationFinished, null);  
      lastStepTime = Clock.ticks();
      
      log.finest("run timer scheduled");     
   }      
   
   
   
     
   private void stopRunTimer()
   {      
      if (durationTicket != null)
      {
         durationTicket.cancel();         
         durationTicket = null;
         
         log.finest("run timer stopped");
      }    
   }
   
   private void stopCalibrationTimer()
   {      
      if (calibrationTicket != null)
      {
         calibrationTicket.cancel();         
         calibrationTicket = null;
         calibrationActive = false;
         
         log.finest("calibration timer stopped");
      }    
   }   
   
   
   // current inputs helper methods 
   
   
   private BStatusValue getLevel(int level) 
   { 
        // Maps priority levels 1 to 16 to the in slots; any other level throws.
        switch (level) 
        {
          case 1: return (BStatusValue)this.get(in1);
          case 2: return (BStatusValue)this.get(in2);
          case 3: return (BStatusValue)this.get(in3);
          case 4: return (BStatusValue)this.get(in4);
          case 5: return (BStatusValue)this.get(in5);
          case 6: return (BStatusValue)this.get(in6);
          case 7: return (BStatusValue)this.get(in7);
          case 8: return (BStatusValue)this.get(in8);
          case 9: return (BStatusValue)this.get(in9);
          case 10: return (BStatusValue)this.get(in10);
          case 11: return (BStatusValue)this.get(in11);
          case 12: return (BStatusValue)this.get(in12);
          case 13: return (BStatusValue)this.get(in13);
          case 14: return (BStatusValue)this.get(in14);
          case 15: return (BStatusValue)this.get(in15);
          case 16: return (BStatusValue)this.get(in16);
          default: throw new IllegalArgumentException();
        }
   }
   
   // The first valid input from level 1 to 16 wins; if none is valid, the fallback value is used.
   private double getCurrentInValue()
   {     
      BStatusValue active = null;
      int i = 1;
      while (i <= 16)
      {
         BStatusValue in = getLevel(i);
         if (in.getStatus().isValid())
         {
            active = in;
            break;
         }
         i++;
      }
      
      if (active == null) 
      {
         return getFallback().getValue();
      }
      return ((BStatusNumeric)active).getValue();
   }
   
   private BStatusNumeric getCurrentInStatus()
   {   
      BStatusNumeric out = new BStatusNumeric();
      
      BStatusValue active = null;
      int activeLevel = 16;
      
      int i = 1;
      while (i <= 16)
      {
         BStatusValue in = getLevel(i);
         if (in.getStatus().isValid())
         {
            active = in;
            activeLevel = i;
            break;
         }
         i++;
      }
      
      if (active == null) 
      {
         BStatusNumeric fallback = getFallback();
         out.setStatus(fallback.getStatus());
         // With no valid level, the value is left at its default and only the fallback status and
         // a fallback activeLevel are reported.
         out.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.fallback));
      }
      else
      {
         out.setValue(round(((BStatusNumeric)active).getValue()));
         
         int status = 0;        
         // Levels 1 and 8 are reported as overridden; any other level gets a plain status.
         if (activeLevel == 1 ) 
         {
            status |= BStatus.OVERRIDDEN;
         }         
         if (activeLevel == 8 ) 
         {
            status |= BStatus.OVERRIDDEN;
         }
         out.setStatus(status);
         out.setStatus("activeLevel", BDynamicEnum.make(BPriorityLevel.make(activeLevel)));
      }
      
      return out;
   }
   
   private void checkErrorInputs()
   {

      if (((!getError().getStatus().isNull()) && getError().getValue()))
      {
         isError = true;
      }      
      if (((!getFrostProtectionOk().getStatus().isNull()) && !getFrostProtectionOk().getValue()))
      {
         frostProtectionError = true;
      }
      
   }
   
   // Info string syntax: "<device status bits in hex>;null"
   @SuppressWarnings("unused")
private String getInfoString()
   { 
      String separator = ";"; 
      StringBuilder sb = new StringBuilder();      

      BFacets facets = getFacets();
      
      int precision = Integer.parseInt(facets.get("precision").toString());
      // The device status bits are sent in hex followed by ";null". Bits 4096 and 1 together give
      // "1001;null".
      sb.append(Integer.toHexString(getDeviceStatus().getBits())).append(separator);
   
      return sb.append("null").toString(); // send null for last value

   } 
}
