/*
 * Turns the ordinal of a BOperationStatus input into sixteen read-only boolean outputs, of which
 * at most one is true at a time. setOutputs compares the ordinal against a fixed number for each
 * output and writes the result with setValue on the stored BStatusBoolean. It runs once from
 * started and again from changed whenever inStatus itself changes while the component is running,
 * so the outputs track the input without any polling.
 */
package com.norlaria.emalyticshvac.util;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BOperationStatus;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Splits an operation status into one boolean output per status value.
 */
@NiagaraType
@NiagaraProperties({
	// The only input; its value is read solely through its ordinal, so the order of the
	// BOperationStatus range, not its tag names, decides which output turns true.
	@NiagaraProperty(
		name = "inStatus",
		type = "BOperationStatus",
		defaultValue = "BOperationStatus.DEFAULT",
		flags = Flags.SUMMARY
	),
	@NiagaraProperty(
		name = "normal",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "manualExtern",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "serviceSwitch",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "frostProtection",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "motorProtection",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "feedbackError",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "differentialPressure",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "chamberPressure",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "disabled",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "jammingProtection",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "generalError",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "calibration",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "override",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "emergencyOverride",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "fcError",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	),
	@NiagaraProperty(
		name = "locked",
		type = "BStatusBoolean",
		defaultValue = "new BStatusBoolean(false)",
		flags = Flags.READONLY
	)
})
public class BOperationStatusDemux extends BComponent
{
 /*- <MetaDataGEN> - TAG IS USED BY THE EDITOR FOR CODE GENERATION - SHOULD ONLY BE MANUALLY EDITED IF ABSOLUTELY NECESSARY! -*/
  /*@ inStatus(type="BOperationStatus", defaultValue="BOperationStatus.DEFAULT", flags=Flags.SUMMARY) */
  public static final Property inStatus = newProperty(Flags.SUMMARY, BOperationStatus.DEFAULT, null);
  public BOperationStatus getInStatus() {return (BOperationStatus)get(inStatus);}
  // Calling this setter fires changed for inStatus, so while running all sixteen outputs are
  // recomputed at once.
  public void setInStatus(BOperationStatus v) {set(inStatus, v, null);}
  
  /*@ normal(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property normal = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  // True only for ordinal 0; like every output it is flagged read-only, which blocks user edits,
  // yet setOutputs still writes it by changing the value inside the stored struct rather than
  // replacing the property.
  public BStatusBoolean getNormal() {return (BStatusBoolean)get(normal);}
  // Replacing the struct through this setter bypasses setOutputs, and the next change of inStatus
  // writes over its value again.
  public void setNormal(BStatusBoolean v) {set(normal, v, null);}
  
  /*@ manualExtern(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property manualExtern = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  // True only for ordinal 1; each output's ordinal equals its position in the property list
  // counted from normal as 0, so locked, the sixteenth, maps to 15.
  public BStatusBoolean getManualExtern() {return (BStatusBoolean)get(manualExtern);}
  public void setManualExtern(BStatusBoolean v) {set(manualExtern, v, null);}
  
  /*@ serviceSwitch(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property serviceSwitch = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  public BStatusBoolean getServiceSwitch() {return (BStatusBoolean)get(serviceSwitch);}
  public void setServiceSwitch(BStatusBoolean v) {set(serviceSwitch, v, null);}
  
  /*@ frostProtection(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property frostProtection = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  public BStatusBoolean getFrostProtection() {return (BStatusBoolean)get(frostProtection);}
  public void setFrostProtection(BStatusBoolean v) {set(frostProtection, v, null);}

  /*@ motorProtection(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property motorProtection = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  public BStatusBoolean getMotorProtection() {return (BStatusBoolean)get(motorProtection);}
  public void setMotorProtection(BStatusBoolean v) {set(motorProtection, v, null);}

  /*@ feedbackError(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property feedbackError = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  public BStatusBoolean getFeedbackError() {return (BStatusBoolean)get(feedbackError);}
  public void setFeedbackError(BStatusBoolean v) {set(feedbackError, v, null);}

  /*@ differentialPressure(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property differentialPressure = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  public BStatusBoolean getDifferentialPressure() {return (BStatusBoolean)get(differentialPressure);}
  public void setDifferentialPressure(BStatusBoolean v) {set(differentialPressure, v, null);}

  /*@ chamberPressure(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property chamberPressure = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  public BStatusBoolean getChamberPressure() {return (BStatusBoolean)get(chamberPressure);}
  public void setChamberPressure(BStatusBoolean v) {set(chamberPressure, v, null);}

  /*@ disabled(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property disabled = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  // True only for ordinal 8; like every non-zero output, it turning true is always paired with
  // normal turning false.
  public BStatusBoolean getDisabled() {return (BStatusBoolean)get(disabled);}
  public void setDisabled(BStatusBoolean v) {set(disabled, v, null);}

  /*@ jammingProtection(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property jammingProtection = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  public BStatusBoolean getJammingProtection() {return (BStatusBoolean)get(jammingProtection);}
  public void setJammingProtection(BStatusBoolean v) {set(jammingProtection, v, null);}

  /*@ generalError(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property generalError = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  // True only for ordinal 10; it does not summarise the other fault outputs, each of which has its
  // own ordinal.
  public BStatusBoolean getGeneralError() {return (BStatusBoolean)get(generalError);}
  public void setGeneralError(BStatusBoolean v) {set(generalError, v, null);}

  /*@ calibration(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property calibration = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  public BStatusBoolean getCalibration() {return (BStatusBoolean)get(calibration);}
  public void setCalibration(BStatusBoolean v) {set(calibration, v, null);}

  /*@ override(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property override = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  // True only for ordinal 12; emergencyOverride at ordinal 13 is a separate output, so the two are
  // never true together.
  public BStatusBoolean getOverride() {return (BStatusBoolean)get(override);}
  public void setOverride(BStatusBoolean v) {set(override, v, null);}

  /*@ emergencyOverride(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property emergencyOverride = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  public BStatusBoolean getEmergencyOverride() {return (BStatusBoolean)get(emergencyOverride);}
  public void setEmergencyOverride(BStatusBoolean v) {set(emergencyOverride, v, null);}

  /*@ fcError(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property fcError = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  public BStatusBoolean getFcError() {return (BStatusBoolean)get(fcError);}
  public void setFcError(BStatusBoolean v) {set(fcError, v, null);}

  /*@ locked(type="BStatusBoolean", defaultValue="new BStatusBoolean(false)", flags=Flags.READONLY) */
  public static final Property locked = newProperty(Flags.READONLY, new BStatusBoolean(false), null);
  // True only for ordinal 15, the last value setOutputs checks.
  public BStatusBoolean getLocked() {return (BStatusBoolean)get(locked);}
  public void setLocked(BStatusBoolean v) {set(locked, v, null);}

  //////////////////////////////////////////////////////////////////
  // Component
  //////////////////////////////////////////////////////////////////
  /*- <MetaDataGEN> - TAG IS USED BY THE EDITOR FOR CODE GENERATION - SHOULD ONLY BE MANUALLY EDITED IF ABSOLUTELY NECESSARY! -*/
  public Type getType() {return TYPE;}
  public static final Type TYPE = Sys.loadType(BOperationStatusDemux.class);

  //////////////////////////////////////////////////////////////////
  // Lifecycle
  //////////////////////////////////////////////////////////////////
  
  @Override
  public void started() throws Exception {
    // Outputs are computed on start because changed ignores every event until the component is
    // running, so a value of inStatus present before start would otherwise never reach the
    // outputs.
    setOutputs();
  }
  
  @Override
  public void changed(Property property, Context context) {
    // Changes arriving while stopped, including those made while the component is being loaded,
    // are dropped here and covered by the pass in started.
    if (!isRunning()) return;
    // Only inStatus triggers a recompute; the output changes that setOutputs itself causes also
    // pass through changed but end here, so there is no recursion.
    if (property == inStatus) {
        setOutputs();
    }
  }
  
  //////////////////////////////////////////////////////////////////
  // Methods
  //////////////////////////////////////////////////////////////////
  
  @Override
  public BIcon getIcon() {
    return Resources.PXC_LOGO_ICON;
  }
  
  // Writes all sixteen outputs on every call, so the output that was true for the previous ordinal
  // is cleared in the same pass; only the boolean value changes, and each output's status is left
  // as it was.
  private void setOutputs() {
      // Example: ordinal 4 sets motorProtection true and the other fifteen false, while an ordinal
      // below 0 or above 15 matches no comparison and leaves all sixteen false.
      int val = getInStatus().getOrdinal();
      // Normal is true only for ordinal 0, so any other status, fault or not, drives it false.
      getNormal().setValue(val == 0);
      getManualExtern().setValue(val == 1);
      getServiceSwitch().setValue(val == 2);
      getFrostProtection().setValue(val == 3);
      getMotorProtection().setValue(val == 4);
      // The comparisons are exact equality, so one ordinal never makes two outputs true.
      getFeedbackError().setValue(val == 5);
      getDifferentialPressure().setValue(val == 6);
      getChamberPressure().setValue(val == 7);
      getDisabled().setValue(val == 8);
      getJammingProtection().setValue(val == 9);
      getGeneralError().setValue(val == 10);
      getCalibration().setValue(val == 11);
      getOverride().setValue(val == 12);
      getEmergencyOverride().setValue(val == 13);
      getFcError().setValue(val == 14);
      // Locked is the highest ordinal checked; an ordinal past 15 has no output of its own.
      getLocked().setValue(val == 15);
  }
}
