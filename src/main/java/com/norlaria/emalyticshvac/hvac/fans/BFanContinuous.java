/*
 * Drives a continuously variable fan output from the base device's computed value, and forces it
 * to 0 when one of four supervision inputs reports a fault. Each input's fault is latched into a
 * private flag. started() and changed() can only raise these flags, while doReset() recomputes
 * them from the current inputs and so is the path that clears them. onExecute reads the flags to
 * choose the output and operation status, then copies every flag into the device status bits.
 */
package com.norlaria.emalyticshvac.hvac.fans;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;
import com.norlaria.emalyticshvac.hvac.BContinuousDevice;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "motorProtectionOk",
    facets = {},
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "serviceSwitchOn",
    facets = {},
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "differentialPressureOk",
    facets = {},
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "chamberPressureOk",
    facets = {},
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  )
})
public class BFanContinuous
  extends BContinuousDevice {

  public static final Property motorProtectionOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  public BStatusBoolean getMotorProtectionOk() {
    return (BStatusBoolean)get(motorProtectionOk);
  }

  public void setMotorProtectionOk(BStatusBoolean v) {
    set(motorProtectionOk, v, null);
  }

  public static final Property serviceSwitchOn = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  public BStatusBoolean getServiceSwitchOn() {
    return (BStatusBoolean)get(serviceSwitchOn);
  }

  public void setServiceSwitchOn(BStatusBoolean v) {
    set(serviceSwitchOn, v, null);
  }

  public static final Property differentialPressureOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  public BStatusBoolean getDifferentialPressureOk() {
    return (BStatusBoolean)get(differentialPressureOk);
  }

  public void setDifferentialPressureOk(BStatusBoolean v) {
    set(differentialPressureOk, v, null);
  }

  public static final Property chamberPressureOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  public BStatusBoolean getChamberPressureOk() {
    return (BStatusBoolean)get(chamberPressureOk);
  }

  public void setChamberPressureOk(BStatusBoolean v) {
    set(chamberPressureOk, v, null);
  }

  @Override
public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BFanContinuous.class);

  private static final Logger LOG = Logger.getLogger(BFanContinuous.class.getName());

  // Latched fault flags, each true when its input has a valid status and reads false.
  // checkErrorInputs can only raise them, so a fault that later clears on its input stays flagged
  // until doReset runs. For example, motorProtectionOk going false and then back to true leaves
  // motorProtectionError true.
  private boolean motorProtectionError;
  private boolean differentialPressureError;
  
  // A valid false on serviceSwitchOn counts as a fault here, so the switch being off puts the fan
  // into service mode.
  private boolean serviceSwitchError;
  private boolean chamberPressureError;

  @Override
public void doReset() {
    // Recomputes every flag from the current inputs instead of only raising it, so a fault whose
    // input is now true, or whose status is not valid, is cleared here; a null input reads as no
    // fault.
    this.differentialPressureError =
      this.getDifferentialPressureOk().getStatus().isValid()
        && !this.getDifferentialPressureOk().getValue();
    this.motorProtectionError =
      this.getMotorProtectionOk().getStatus().isValid()
        && !this.getMotorProtectionOk().getValue();
    
    this.serviceSwitchError =
    	  this.getServiceSwitchOn().getStatus().isValid()
    	        && !this.getServiceSwitchOn().getValue();
    this.chamberPressureError =
      this.getChamberPressureOk().getStatus().isValid()
        && !this.getChamberPressureOk().getValue();
    
    super.doReset();
  }

  @Override
public void onExecute(final BStatusValue statusValue, final Context cx) {
	LOG.finest("entered onExecute()");
	// Becomes true once an override or the service switch has decided the output; while it is
	// false, the fault and lock checks below choose the output.
	boolean valueWasSet= false;
    final BStatusNumeric out = (BStatusNumeric)statusValue;
    // A non-null in1 is treated as an emergency override. Manual and emergency modes reach
    // computeOutputs before the service switch check, so the switch cannot force them off.
    final boolean emergencyOverridden = !this.getIn1().getStatus().isNull();
    final boolean manualExt =
      !this.getManualExt().getStatus().isNull()
        && this.getManualExt().getValue();
    final boolean unlocked =
            !this.getUnlock().getStatus().isNull()
            && this.getUnlock().getValue();
    if (
      manualExt
        || emergencyOverridden
      ) {
      valueWasSet = super.computeOutputs(out, cx);
    } else if (this.serviceSwitchError) {
      super.computeOutputs(out, cx);
      out.setValue(0);
      this.setOperationStatus(BOperationStatus.serviceSwitch);
      LOG.fine("Service switch in service mode");
      valueWasSet = true;
    } else {
      valueWasSet = super.computeOutputs(out, cx);
    }
    // Fault priority when no output was set: motor protection, then differential pressure, then
    // chamber pressure, then the lock. Only the first match sets the status, e.g. motor and
    // chamber faults together report motorProtection.
    if (!valueWasSet) {
      if (this.motorProtectionError) {
          out.setValue(0);
          this.setOperationStatus(BOperationStatus.motorProtection);
          LOG.fine("Motor protection active");
        }else if(this.differentialPressureError){
            out.setValue(0);
            this.setOperationStatus(BOperationStatus.differentialPressure);
            LOG.fine("Differential pressure active");
        }else if(this.chamberPressureError){
            out.setValue(0);
            this.setOperationStatus(BOperationStatus.chamberPressure);
            LOG.fine("Chamber pressure active");
        }else if (!unlocked){
            this.setOperationStatus(BOperationStatus.locked);
            LOG.fine("locked active");
        }else{
        	// Only with no latched fault and the unlock input true does the base onExecute compute
        	// the normal output.
        	super.onExecute(out, cx);
            // bit 4096 marks an active override
            if (this.getDeviceStatus().getBit(BDeviceStatus.OVERRIDE)){
                this.setOperationStatus(BOperationStatus.override);
            }else{
            	this.setOperationStatus(BOperationStatus.normal);
            }
            LOG.fine("Normal active");
        }
    }
    // Status bits are written after the output is final and on every branch, so they show the
    // latched flags even when an override or the service switch decided the output.
    super.processActivate(out);
    this.setDeviceStatus(this.getDeviceStatus().set(BDeviceStatus.LOCKED, !unlocked ));
    this.setDeviceStatus(this.getDeviceStatus().set(BDeviceStatus.MOTOR_PROTECTION, this.motorProtectionError ));
    this.setDeviceStatus(this.getDeviceStatus().set(BDeviceStatus.SERVICE_SWITCH, this.serviceSwitchError ));
    this.setDeviceStatus(this.getDeviceStatus().set(BDeviceStatus.DIFFERENTIAL_PRESSURE, this.differentialPressureError ));
    this.setDeviceStatus(this.getDeviceStatus().set(BDeviceStatus.CHAMBER_PRESSURE, this.chamberPressureError ));
    
    // NORMAL follows the operation status chosen above, so override, locked or any fault status
    // clears it.
    final boolean isNormal = this.getOperationStatus() == BOperationStatus.normal;
    this.setDeviceStatus(this.getDeviceStatus().set(BDeviceStatus.NORMAL, isNormal));
    if (LOG.isLoggable(Level.FINE)){
    	LOG.fine("device state: " + this.getDeviceStatus().toString(cx));
    }
  }
  
  @Override
public void started() throws Exception {
	  super.started();
	  // Raises flags for inputs that are already faulty at start, because changed() ignores
	  // updates until the component is running.
	  this.checkErrorInputs();
  }

  @Override
  public void changed(final Property property, final Context cx) {
    // Changes made before start are not handled here; started() picks them up through
    // checkErrorInputs.
    if (!this.isRunning()) {
      return;
    }
    super.changed(property, cx);
    if (
      property.equals(BFanContinuous.differentialPressureOk)
        || property.equals(BFanContinuous.serviceSwitchOn)
        || property.equals(BFanContinuous.motorProtectionOk)
        || property.equals(BFanContinuous.chamberPressureOk)
      ) {
      this.checkErrorInputs();
    }
  }
  
  // Sets a flag to true for each input that is valid and false, and never sets one back to false;
  // clearing is left to doReset.
  private void checkErrorInputs(){
	  if (
		      this.getDifferentialPressureOk().getStatus().isValid()
		        && !this.getDifferentialPressureOk().getValue()
		      ) {
		      this.differentialPressureError = true;
		    }

		    if (
		      this.getMotorProtectionOk().getStatus().isValid()
		        && !this.getMotorProtectionOk().getValue()
		      ) {
		      this.motorProtectionError = true;
		    }
		    
		    if (
		    	      this.getServiceSwitchOn().getStatus().isValid()
		    	        && !this.getServiceSwitchOn().getValue()
		    	      ) {
		    	      this.serviceSwitchError = true;
		    	    }
		    
		    if (
		    	      this.getChamberPressureOk().getStatus().isValid()
		    	        && !this.getChamberPressureOk().getValue()
		    	      ) {
		    	      this.chamberPressureError = true;
		    	    }
  }
}
