/*
 * Implements a numeric control point that forwards setpoint, override, activate, activate-override
 * and reset commands to a device through the write* properties and reads the device's answers back
 * through the matching read* properties. The override, auto, activateOverride, activateAuto and
 * reset actions call the private write methods. Each write method fills its write property, then
 * starts a Timer that, after writeReadTimeout, can compare the read value and clear the write
 * property unless writePermanent is set. The per-channel Timer fields and the Clock tickets are
 * the shared state that lets a newer command cancel an older pending one. Every execute cycle runs
 * computeOutputs, which derives the numeric output, outActivate and the deviceStatus bit set from
 * the read-back values and the status-bit inputs, while statusChanged publishes a compact text
 * summary of deviceStatus and feedback.
 */
package com.norlaria.emalyticshvac.util;

import com.norlaria.common.LicenseChecker;
import com.norlaria.common.Localization;
import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BReadValueSelector;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.baja.control.BNumericPoint;
import javax.baja.control.util.BBooleanOverride;
import javax.baja.control.util.BNumericOverride;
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

/**
 * BContinuousViewInterface.
 * Numeric point that writes setpoint, override, activate and reset values to a device,
 * optionally checks the read back values after a timeout and computes a device status.
 */
@NiagaraType
@NiagaraProperties({
  // The annotations list the same slots, defaults and flags that the hand-written Property and
  // Action constants below create with newProperty and newAction, so a change to a slot has to be
  // made in both places to keep them consistent.
  @NiagaraProperty(name = "outActivate", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false)", flags = 11),
  @NiagaraProperty(name = "overrideExpiration", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = 1),
  @NiagaraProperty(name = "activateExpiration", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = 1),
  @NiagaraProperty(name = "faultCause", type = "String", defaultValue = "\"\"", flags = 259),
  @NiagaraProperty(name = "timeoutError", type = "boolean", defaultValue = "false", flags = 3),
  @NiagaraProperty(name = "deviceStatus", type = "BDeviceStatus", defaultValue = "BDeviceStatus.DEFAULT", flags = 267),
  
  // cov/ read compound properties
  @NiagaraProperty(name = "writeSetpoint", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", flags = 11),
  @NiagaraProperty(name = "writeOverride", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 11),
  @NiagaraProperty(name = "writeActivate", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 11),
  @NiagaraProperty(name = "writeActivateOverride", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 3),
  @NiagaraProperty(name = "writeReset", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 3),
  @NiagaraProperty(name = "readSetpoint", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", flags = 10),
  @NiagaraProperty(name = "readOverride", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 10),
  @NiagaraProperty(name = "readActivate", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 10),
  @NiagaraProperty(name = "readActivateOverride", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 2),
  @NiagaraProperty(name = "readReset", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 2),
  
  // cov/ input
  @NiagaraProperty(name = "enable", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(true)"),
  @NiagaraProperty(name = "setpoint", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", flags = 8),
  @NiagaraProperty(name = "activate", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"), // Input
  @NiagaraProperty(name = "feedback", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "1, 0.0, 100.0)") }),
  @NiagaraProperty(name = "activateThreshold", type = "double", defaultValue = "0.0"),
  @NiagaraProperty(name = "activateOverrideHandling", type = "boolean", defaultValue = "false", facets = { @Facet(name = "BFacets.TRUE_TEXT", value = "\"Two Way\""), @Facet(name = "BFacets.FALSE_TEXT", value = "\"One Way\"") }), // true = two way, false = one way
  @NiagaraProperty(name = "writeReadTimeout", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(5)"),
  @NiagaraProperty(name = "writePermanent", type = "boolean", defaultValue = "false"), // true = permanent, false = temporarily
  @NiagaraProperty(name = "checkReadValues", type = "BReadValueSelector", defaultValue = "BReadValueSelector.DEFAULT"),
  @NiagaraProperty(name = "calibration", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"), // Status bit only
  @NiagaraProperty(name = "chamberPressure", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"), // Status bit only
  @NiagaraProperty(name = "differentialPressure", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"), // Status bit only
  @NiagaraProperty(name = "emergencyOverride", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 8), // Status bit only
  @NiagaraProperty(name = "error", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"), // Status bit only
  @NiagaraProperty(name = "feedbackError", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"), // Status bit only
  @NiagaraProperty(name = "fireProtection", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"), // Status bit only
  @NiagaraProperty(name = "frequencyConverter", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"), // Status bit only
  @NiagaraProperty(name = "frostProtection", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"), // Status bit only
  @NiagaraProperty(name = "jammingProtection", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"), // Status bit only
  @NiagaraProperty(name = "locked", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"), // Status bit only
  @NiagaraProperty(name = "maintenance", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"), // Status bit only
  @NiagaraProperty(name = "manualExt", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"), // Input: selects manualValueExt as output
  @NiagaraProperty(name = "manualValueExt", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0D, BStatus.nullStatus)", facets = { @Facet(name = "BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value = "1, 0.0, 100.0)") }),
  @NiagaraProperty(name = "motorProtection", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"), // Status bit only
  @NiagaraProperty(name = "serviceSwitch", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)") // Status bit only
})
@NiagaraActions({
  @NiagaraAction(name = "override", parameterType = "BNumericOverride", defaultValue = "new BNumericOverride(0.0)", flags = 256),
  @NiagaraAction(name = "auto", flags = 256),
  @NiagaraAction(name = "reset", flags = 256),
  @NiagaraAction(name = "activateOverride", parameterType = "BBooleanOverride", defaultValue = "new BBooleanOverride(false)", flags = 256),
  @NiagaraAction(name = "activateAuto", flags = 256)
})
@NiagaraTopic(name = "statusChanged")
public class BContinuousViewInterface extends BNumericPoint
{
  //region Properties
    public static final Property outActivate = newProperty(11
            , new BStatusBoolean(false), null);
   
    // outActivate is an output that computeOutputs rewrites on every execute, either from
    // readActivate (when the device reports an activate override) or from the activate input.
    public BStatusBoolean getOutActivate() { return (BStatusBoolean)get(outActivate); }
    public void setOutActivate(BStatusBoolean v) { set(outActivate, v, null); }
  
    // Absolute end time of the current numeric override, or BAbsTime.NULL when the override has no
    // duration; it is stored as a property so that started() can reschedule or end the override
    // after a station restart.
    public static final Property overrideExpiration = newProperty(1, BAbsTime.NULL, null);
    public BAbsTime getOverrideExpiration() { return (BAbsTime)get(overrideExpiration); }
    public void setOverrideExpiration(BAbsTime v) { set(overrideExpiration, v, null); }

    // Absolute end time of the current activate override, or BAbsTime.NULL; started() reads it the
    // same way as overrideExpiration to restore or end the activate override.
    public static final Property activateExpiration = newProperty(1, BAbsTime.NULL, null);
    public BAbsTime getActivateExpiration() { return (BAbsTime)get(activateExpiration); }
    public void setActivateExpiration(BAbsTime v) { set(activateExpiration, v, null); }

    // Text of the last failed read-back check, such as "Failed to write <Setpoint>"; every write
    // method clears it through resetTimeoutError before it writes.
    public static final Property faultCause = newProperty(259, "", null);
    public String getFaultCause() { return getString(faultCause); }
    public void setFaultCause(String v) { setString(faultCause, v, null); }

    // Set to true together with faultCause by setTimeoutError when a read-back check fails, and
    // reset to false at the start of each new write.
    public static final Property timeoutError = newProperty(3, false, null);
    public boolean getTimeoutError() { return getBoolean(timeoutError); }
    public void setTimeoutError(boolean v) { setBoolean(timeoutError, v, null); }
    
    // Bit set built by computeOutputs; a change to it fires statusChanged, and it is excluded from
    // the re-execute check in changed() because computeOutputs writes it itself.
    public static final Property deviceStatus = newProperty(267,
            BDeviceStatus.DEFAULT, null);
   
    public BDeviceStatus getDeviceStatus() { return (BDeviceStatus)get(deviceStatus); }
    public void setDeviceStatus(BDeviceStatus v) { set(deviceStatus, v, null); }
    
    //cov/ read compound properties
    public static final Property writeSetpoint = newProperty(11, new BStatusNumeric(0.0, BStatus.nullStatus), null);
    // The write* properties carry values toward the device. A nullStatus value means "nothing to
    // write", which is the state the reset* helpers return them to once the write window ends.
    public BStatusNumeric getWriteSetpoint() { return (BStatusNumeric)get(writeSetpoint); }
    public void setWriteSetpoint(BStatusNumeric v) { set(writeSetpoint, v, null); }
  
    public static final Property writeOverride = newProperty(11, new BStatusBoolean(false, BStatus.nullStatus), null);
    public BStatusBoolean getWriteOverride() { return (BStatusBoolean)get(writeOverride); }
    public void setWriteOverride(BStatusBoolean v) { set(writeOverride, v, null); }

    public static final Property writeActivate = newProperty(11, new BStatusBoolean(false, BStatus.nullStatus), null);
    public BStatusBoolean getWriteActivate() { return (BStatusBoolean)get(writeActivate); }
    public void setWriteActivate(BStatusBoolean v) { set(writeActivate, v, null); }

    public static final Property writeActivateOverride = newProperty(3, new BStatusBoolean(false, BStatus.nullStatus), null);
    public BStatusBoolean getWriteActivateOverride() { return (BStatusBoolean)get(writeActivateOverride); }
    public void setWriteActivateOverride(BStatusBoolean v) { set(writeActivateOverride, v, null); }
  
    public static final Property writeReset =  newProperty(3, new BStatusBoolean(false, BStatus.nullStatus), null);
    public BStatusBoolean getWriteReset() { return (BStatusBoolean)get(writeReset); }
    public void setWriteReset(BStatusBoolean v) { set(writeReset, v, null); }

    // The read* properties are the device's answers. The write methods compare against them both
    // before writing (to skip a value the device already has) and after the timeout (to check the
    // write); computeOutputs also takes override and activate state from them rather than from the
    // write side.
    public static final Property readSetpoint = newProperty(10, new BStatusNumeric(0.0, BStatus.nullStatus), null);
    public BStatusNumeric getReadSetpoint() { return (BStatusNumeric)get(readSetpoint); }
    public void setReadSetpoint(BStatusNumeric v) { set(readSetpoint, v, null); }
  
    public static final Property readOverride = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus), null);
    public BStatusBoolean getReadOverride() { return (BStatusBoolean)get(readOverride); }
    public void setReadOverride(BStatusBoolean v) { set(readOverride, v, null); }
  
    public static final Property readActivate = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus), null);
    public BStatusBoolean getReadActivate() { return (BStatusBoolean)get(readActivate); }
    public void setReadActivate(BStatusBoolean v) { set(readActivate, v, null); }

    public static final Property readActivateOverride = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
    public BStatusBoolean getReadActivateOverride() { return (BStatusBoolean)get(readActivateOverride); }
    public void setReadActivateOverride(BStatusBoolean v) { set(readActivateOverride, v, null); }

    public static final Property readReset =  newProperty(2, new BStatusBoolean(false, BStatus.nullStatus), null);
    public BStatusBoolean getReadReset() { return (BStatusBoolean)get(readReset); }
    public void setReadReset(BStatusBoolean v) { set(readReset, v, null); }
    
    // cov/ input

    public static final Property enable = newProperty(0, new BStatusBoolean(true), null);
   
    // enable is checked against the license whenever it changes; computeOutputs sets the DISABLED
    // bit when it is not true with a non-null status.
    public BStatusBoolean getEnable() { return (BStatusBoolean)get(enable); }
    public void setEnable(BStatusBoolean v) { set(enable, v, null); }
   
    // Normal source of the numeric output when neither manualExt nor an override reported by the
    // device is active.
    public static final Property setpoint = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), null);
   
    public BStatusNumeric getSetpoint() { return (BStatusNumeric)get(setpoint); }
    public void setSetpoint(BStatusNumeric v) { set(setpoint, v, null); }
    
    // Normal source of outActivate when the device does not report an activate override.
    public static final Property activate = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
   
    public BStatusBoolean getActivate() { return (BStatusBoolean)get(activate); }
    public void setActivate(BStatusBoolean v) { set(activate, v, null); }
    
    // Feedback in percent with one decimal and range 0 to 100; getSlotFacets replaces these slot
    // facets with the point facets, and each change fires statusChanged with a fresh info string.
    public static final Property feedback = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus),
            BFacets.make(BFacets.makeNumeric (BUnit.getUnit("percent"), 1, 0.0, 100.0)));
   
    public BStatusNumeric getFeedback() { return (BStatusNumeric)get(feedback); }
    public void setFeedback(BStatusNumeric v) { set(feedback, v, null); }

    // Threshold used by doOverride in one-way mode: the derived activate is true only when the
    // override value is above 0.0 and at least this threshold.
    public static final Property activateThreshold = newProperty(0, 0.0, null);
   
    public double getActivateThreshold() { return getDouble(activateThreshold); }
    public void setActivateThreshold(double v) { setDouble(activateThreshold, v, null); }
    
    // Selects how activate is commanded. With true (Two Way) activate has its own override actions
    // that write writeActivate; with false (One Way) doOverride derives activate from the numeric
    // override value and doAuto releases the activate override.
    public static final Property activateOverrideHandling = newProperty(0, false, 
            BFacets.make(BFacets.make(BFacets.TRUE_TEXT, "Two Way"),BFacets.make(BFacets.FALSE_TEXT, "One Way")));
   
    public boolean getActivateOverrideHandling() { return getBoolean(activateOverrideHandling); }
    public void setActivateOverrideHandling(boolean v) { setBoolean(activateOverrideHandling, v, null); }
    
    // Delay after which each write timer runs its read-back check and clear step; writeReset uses
    // it twice, once per phase.
    public static final Property writeReadTimeout = newProperty(0, BRelTime.makeSeconds(5), null);

    public BRelTime getWriteReadTimeout() { return (BRelTime)get(writeReadTimeout); }
    public void setWriteReadTimeout(BRelTime v) { set(writeReadTimeout, v, null); }
   
    // When true, write values stay on the write properties after the timeout instead of being
    // returned to nullStatus, and a write with read-back checking off creates no timer at all.
    public static final Property writePermanent = newProperty(0, false, null);

    public boolean getWritePermanent() { return getBoolean(writePermanent); }
    public void setWritePermanent(boolean v) { setBoolean(writePermanent, v, null); }
    
    // Bit selector of which channels have their read-back checked: the write methods query bits 1
    // (setpoint), 2 (override), 4 (activate), 8 (activate override) and 16 (reset).
    public static final Property checkReadValues = newProperty(0, BReadValueSelector.DEFAULT, null);

    public BReadValueSelector getCheckReadValues() { return (BReadValueSelector)get(checkReadValues); }
    public void setCheckReadValues(BReadValueSelector v) { set(checkReadValues, v, null); }

    public static final Property calibration = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); // Status bit only
   
    public BStatusBoolean getCalibration() { return (BStatusBoolean)get(calibration); }
    public void setCalibration(BStatusBoolean v) { set(calibration, v, null); } // Status bit only
    
    public static final Property chamberPressure = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); // Status bit only
   
    public BStatusBoolean getChamberPressure() { return (BStatusBoolean)get(chamberPressure); }
    public void setChamberPressure(BStatusBoolean v) { set(chamberPressure, v, null); } // Status bit only
    
    public static final Property differentialPressure = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); // Status bit only
   
    public BStatusBoolean getDifferentialPressure() { return (BStatusBoolean)get(differentialPressure); }
    public void setDifferentialPressure(BStatusBoolean v) { set(differentialPressure, v, null); } // Status bit only
   
    // Status-bit input like the others, feeding the EMERGENCY_OVERRIDE bit of deviceStatus in
    // computeOutputs.
    public static final Property emergencyOverride = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus), null);

    public BStatusBoolean getEmergencyOverride() { return (BStatusBoolean)get(emergencyOverride); }
    public void setEmergencyOverride(BStatusBoolean v) { set(emergencyOverride, v, null); }
    
    public static final Property error = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); // Status bit only
   
    public BStatusBoolean getError() { return (BStatusBoolean)get(error); }
    public void setError(BStatusBoolean v) { set(error, v, null); } // Status bit only
    
    public static final Property feedbackError = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); // Status bit only
   
    public BStatusBoolean getFeedbackError() { return (BStatusBoolean)get(feedbackError); }
    public void setFeedbackError(BStatusBoolean v) { set(feedbackError, v, null); } // Status bit only
    
    public static final Property fireProtection = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); // Status bit only
   
    public BStatusBoolean getFireProtection() { return (BStatusBoolean)get(fireProtection); }
    public void setFireProtection(BStatusBoolean v) { set(fireProtection, v, null); } // Status bit only
    
    public static final Property frequencyConverter = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); // Status bit only
   
    public BStatusBoolean getFrequencyConverter() { return (BStatusBoolean)get(frequencyConverter); }
    public void setFrequencyConverter(BStatusBoolean v) { set(frequencyConverter, v, null); } // Status bit only
    
    public static final Property frostProtection = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); // Status bit only
   
    public BStatusBoolean getFrostProtection() { return (BStatusBoolean)get(frostProtection); }
    public void setFrostProtection(BStatusBoolean v) { set(frostProtection, v, null); } // Status bit only
    
    public static final Property jammingProtection = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); // Status bit only
   
    public BStatusBoolean getJammingProtection() { return (BStatusBoolean)get(jammingProtection); }
    public void setJammingProtection(BStatusBoolean v) { set(jammingProtection, v, null); } // Status bit only    
    
    public static final Property locked = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); // Status bit only
   
    public BStatusBoolean getLocked() { return (BStatusBoolean)get(locked); }
    public void setLocked(BStatusBoolean v) { set(locked, v, null); } // Status bit only
    
    public static final Property maintenance = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); // Status bit only
   
    public BStatusBoolean getMaintenance() { return (BStatusBoolean)get(maintenance); }
    public void setMaintenance(BStatusBoolean v) { set(maintenance, v, null); } // Status bit only
    
    // When true with a non-null status, computeOutputs copies manualValueExt to the output ahead
    // of any override or setpoint, and sets the MANUAL_EXT status bit.
    public static final Property manualExt = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
   
    public BStatusBoolean getManualExt() { return (BStatusBoolean)get(manualExt); }
    public void setManualExt(BStatusBoolean v) { set(manualExt, v, null); }
    
    // Output value used while manualExt is active; shown with the point facets through
    // getSlotFacets.
    public static final Property manualValueExt = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus),
            BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0.0, 100.0)));
   
    public BStatusNumeric getManualValueExt() { return (BStatusNumeric)get(manualValueExt); }
    public void setManualValueExt(BStatusNumeric v) { set(manualValueExt, v, null); }
    
    public static final Property motorProtection = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); // Status bit only
   
    public BStatusBoolean getMotorProtection() { return (BStatusBoolean)get(motorProtection); }
    public void setMotorProtection(BStatusBoolean v) { set(motorProtection, v, null); } // Status bit only
    
    public static final Property serviceSwitch = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null); // Status bit only
   
    public BStatusBoolean getServiceSwitch() { return (BStatusBoolean)get(serviceSwitch); }
    public void setServiceSwitch(BStatusBoolean v) { set(serviceSwitch, v, null); } // Status bit only
 //endregion
    
  //region Actions
    public static final Action override = newAction(256, new BNumericOverride(0.0), null);
    
    // Invoking the override action runs doOverride, which writes the value to the device and may
    // schedule auto for the override duration.
    public void override(BNumericOverride parameter) { invoke(override, parameter, null); }
   
    // auto ends a numeric override through doAuto; it is also the action the override ticket fires
    // when the duration runs out.
    public static final Action auto = newAction(256, null);
   
    public void auto() { invoke(auto, null, null); }
   
    // reset starts the two-phase reset pulse in writeReset.
    public static final Action reset = newAction(256, null);

    public void reset() { invoke(reset, null, null); }
    
    // activateOverride carries a boolean value and a duration; doActivateOverride handles it and
    // schedules activateAuto when the duration is positive.
    public static final Action activateOverride = newAction(256, new BBooleanOverride(false), null);
   
    public void activateOverride(BBooleanOverride parameter) { invoke(activateOverride, parameter, null); }
   
    // activateAuto ends an activate override through doActivateAuto and is what the activate
    // override ticket fires.
    public static final Action activateAuto = newAction(256, null);
   
    public void activateAuto() { invoke(activateAuto, null, null); }
 //endregion
    
  //region Topics
    public static final Topic statusChanged = newTopic(0, null);
   
    // Publishes the info string from createInfoString; it is fired from the constructor, from
    // changed() for deviceStatus and feedback, and when a link from this topic is added.
    public void fireStatusChanged(BValue event) { fire(statusChanged, event, null); }
 //endregion
    
  //region Type
    @Override
    public Type getType() { return TYPE; }

    // Registers the Niagara type for this class; getType returns it.
    public static final Type TYPE = Sys.loadType(BContinuousViewInterface.class);
 //endregion
    
  //region Class Variables
    private static final Logger LOG = Logger.getLogger(BContinuousViewInterface.class.getName());
    // One Timer per write channel; each write replaces and cancels the previous timer of its
    // channel so that only the latest command's check and clear step remains pending. Each Timer
    // owns its own background thread.
    private Timer setpointTimer;
    private Timer overrideTimer;
    private Timer activateTimer;
    private Timer activateOverrideTimer;
    private Timer resetTimer;
    // Clock tickets for the scheduled activateAuto and auto actions; they are cancelled before a
    // new schedule so that an older, shorter override cannot end a newer one.
    Clock.Ticket activateOverrideTicket;
    Clock.Ticket overrideTicket;
  //endregion
    
  //region Constructors
    /** Constructs a BContinuousViewInterface with default values */
    public BContinuousViewInterface()
    {
        // Point facets are percent with one decimal place over 0 to 100; createInfoString reads
        // the precision facet from here, and feedback and manualValueExt display with these
        // facets.
        this.setFacets(BFacets.make(BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0.0, 100.0))));
        
        // Fires an initial status message so linked targets get a value even before deviceStatus
        // or feedback change.
        this.fireStatusChanged(BString.make(this.createInfoString()));       
    }
 //endregion
        
  //region Public Methods
          
    public void doReset()
    {           
        // The reset action only delegates to writeReset, which runs the true then false pulse on
        // writeReset.
        this.writeReset();
    }
    
    // Handles the activateOverride action. In two-way mode the requested activate value is written
    // first; the activate-override flag is written in both modes. Any earlier activate override
    // ticket is cancelled before a new expiration is set.
    public void doActivateOverride(BBooleanOverride override)
    {   
        if (this.getActivateOverrideHandling())
        {
            this.writeActivate(override.getValue());
        }
        
        this.writeActivateOverride(true);

        if (activateOverrideTicket != null)
        {
            activateOverrideTicket.cancel();
        }
        
        // A duration of zero or less leaves the override active until activateAuto is invoked
        // explicitly; a positive duration sets the expiration, for example 10 minutes from now,
        // and schedules activateAuto for the same moment.
        BRelTime duration = override.getDuration();

        if (duration.getMillis() > 0)
        {
            this.setActivateExpiration(BAbsTime.make(Clock.millis() + duration.getMillis()));
            activateOverrideTicket = Clock.schedule(this, duration, activateAuto, null);
        }
        else
        {
            this.setActivateExpiration(BAbsTime.NULL);
        }
    }
    
    // Ends an activate override: in two-way mode it clears the written activate through
    // resetActivate, then writes the override flag false, drops the ticket and clears the stored
    // expiration so started() will not restore it.
    public void doActivateAuto()
    {
        if (this.getActivateOverrideHandling())
        {
            this.resetActivate();
        }
        
        this.writeActivateOverride(false);

        if (activateOverrideTicket != null)
        {
            activateOverrideTicket.cancel();
        }

        activateOverrideTicket = null;

        this.setActivateExpiration(BAbsTime.NULL);
    }
    
    // Handles the numeric override action by writing the value as setpoint and the override flag
    // true.
    public void doOverride(BNumericOverride override)  
    {   
        double val = override.getValue();
        this.writeSetpoint(val);

        this.writeOverride(true);

        // In one-way mode activate follows the override value. With threshold 10: value 5 gives
        // false, value 20 gives true; value 0 gives false even with threshold 0 because of the
        // strict check against 0.0.
        if (false == this.getActivateOverrideHandling())
        {
            this.writeActivate((val > 0.0) && (val >= this.getActivateThreshold()));
            this.writeActivateOverride(true);
        }
        
        if (overrideTicket != null)
        {
            overrideTicket.cancel();
        }
        
        // Same expiration handling as doActivateOverride: a positive duration stores an absolute
        // end time and schedules auto, zero or less keeps the override until auto is invoked.
        BRelTime duration = override.getDuration();

        if (duration.getMillis() > 0)
        {
            this.setOverrideExpiration(BAbsTime.make(Clock.millis() + duration.getMillis()));             
            overrideTicket = Clock.schedule(this, duration, auto, null);          
        }
        else
        {
            this.setOverrideExpiration(BAbsTime.NULL);
        }
    }
    
    // Ends a numeric override. resetSetpoint cancels a pending setpoint timer; the explicit set
    // that follows leaves writeSetpoint at nullStatus whether or not writePermanent is set.
    public void doAuto()
    {       
        this.resetSetpoint();
        this.setWriteSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));

        this.writeOverride(false);

        // The activate override flag is released here only in one-way mode, matching the mode in
        // which doOverride set it.
        if (!this.getActivateOverrideHandling())
        {
            this.writeActivateOverride(false);
        }
        
        if (overrideTicket != null)
        {
            overrideTicket.cancel();
        }

        overrideTicket = null;

        this.setOverrideExpiration(BAbsTime.NULL);
    }
    
    // The superclass computes the point value first; computeOutputs then overwrites the same out
    // object, so its choice of manual, override or setpoint value is the final output.
    @Override
    public void onExecute(BStatusValue value, Context context)
    {
        super.onExecute(value, context);
        
        BStatusNumeric out = (BStatusNumeric)value;      
        computeOutputs(out, context);   
    }

    // Besides the license check, started() restores both override timers from the persisted
    // expiration properties after a restart.
    @Override
    public void started() throws Exception
    {
        super.started();

        LicenseChecker.checkHVACFeature(this);
        
        // A zero expiration means no timed activate override is active. An expiration still in the
        // future is rescheduled for the remaining time, e.g. 3 minutes left gives a 3 minute
        // ticket; one already in the past is ended at once through activateAuto.
        BAbsTime activateExpiration = this.getActivateExpiration();

        if (activateExpiration.getMillis() != 0)
        {                
            BAbsTime now = BAbsTime.now();

            if (activateExpiration.isAfter(now))
            {
                BRelTime duration = now.delta(activateExpiration);

                if (this.activateOverrideTicket != null)
                {
                    this.activateOverrideTicket.cancel();
                }

                this.activateOverrideTicket = Clock.schedule(this, duration, this.getAction("activateAuto"), null);
            }
            else
            {
                this.activateAuto();
            }
        }

        // The numeric override is restored the same way, rescheduling auto for the remaining time
        // or invoking it immediately when the expiration has already passed.
        BAbsTime overrideExpiration = this.getOverrideExpiration();
        
        if (overrideExpiration.getMillis() != 0)
        {
            BAbsTime now = BAbsTime.now();

            if (overrideExpiration.isAfter(now))
            {
                BRelTime duration = now.delta(overrideExpiration);

                if (this.overrideTicket != null)
                {
                    this.overrideTicket.cancel();
                }
                
                this.overrideTicket = Clock.schedule(this, duration, this.getAction("auto"), null);        
            }
            else
            {
                this.auto();
            }
        }
    }
    
    // Reacts to property changes only while the component runs, so values loaded during startup do
    // not trigger license checks or executes.
    @Override
    public void changed(Property property, Context context)
    {
        if (!this.isRunning())
        {
            return;
        }
        
        // Check the license if the property enable is changed
        if (property.equals(enable))
        {
            LicenseChecker.checkHVACFeature(this);
        }

        // Both properties are part of the info string, so a change to either republishes it.
        if (property.equals(deviceStatus)
                || property.equals(feedback))
        {
            this.fireStatusChanged(BString.make(this.createInfoString()));
        }
        
        // Properties that computeOutputs, the action handlers or the write timers set themselves
        // are excluded; without this, setting deviceStatus or outActivate inside an execute would
        // trigger another execute, and so on indefinitely. Any other change, including inputs,
        // read values and configuration, re-executes the point.
        if ((this.out != property)
                && (this.outActivate != property) 
                && (this.activateExpiration != property) 
                && (this.overrideExpiration != property) 
                && (this.deviceStatus != property)
                && (this.faultCause != property) 
                && (this.timeoutError != property))
        {
            this.doExecute();
        }
    }    
    
    // When a new link starts from the statusChanged topic, the current info string is fired at
    // once so the new target does not wait for the next deviceStatus or feedback change.
    @Override
    public void knobAdded(Knob knob, Context context)
    {
        super.knobAdded(knob, context);
        
        if (knob.getSourceSlotName().equals("statusChanged"))
        {
            this.fireStatusChanged(BString.make(this.createInfoString()));
        }
    }
        
    /**
     * Compute and output the states for activate, manual and override.
     *
     * @param out
     * @param context
     */
    public void computeOutputs(BStatusNumeric out, Context context)
    {
        // Each flag needs a true value with a non-null status. Override and activate override are
        // taken from the device's read values, so the output shows what the device reports rather
        // than what was commanded.
        boolean enabled     = this.isTrueOk(this.getEnable());
        boolean overridden  = this.isTrueOk(this.getReadOverride());
        boolean activateOverridden = this.isTrueOk(this.getReadActivateOverride());
        boolean manualExt   = this.isTrueOk(this.getManualExt());
        
        // Output priority: manualExt first, then an override reported by the device (value from
        // readSetpoint, status overridden), otherwise the setpoint input with its own status.
        if (manualExt)
        {
            out.copyFrom(this.getManualValueExt());
        }
        else if (overridden)
        {
            out.setStatus(BStatus.overridden);
            out.setValue(this.getReadSetpoint().getValue());
        }
        else
        {
            out.copyFrom(this.getSetpoint());
        }

        // During an activate override outActivate mirrors readActivate with overridden status;
        // otherwise it copies the activate input, including a null status.
        if (activateOverridden)
        {
            this.setOutActivate(new BStatusBoolean(this.getReadActivate().getValue(), BStatus.overridden));
        }
        else
        {
            this.getOutActivate().copyFrom(this.getActivate());
        }

        // inactive is taken after outActivate has been updated above, so it reflects the activate
        // state of this execute.
        boolean inactive = !this.getOutActivate().getValue();

        // The status starts from zero bits and each flag is set or cleared explicitly, so a
        // condition that goes away clears its bit on the next execute.
        BDeviceStatus status = BDeviceStatus.make(0);

        status = status.set(BDeviceStatus.DISABLED, !enabled);
        status = status.set(BDeviceStatus.FROST_PROTECTION, this.isTrueOk(this.getFrostProtection()));
        status = status.set(BDeviceStatus.FEEDBACK_ERROR, this.isTrueOk(this.getFeedbackError()));
        status = status.set(BDeviceStatus.MANUAL_EXT, this.isTrueOk(this.getManualExt()));
        status = status.set(BDeviceStatus.GENERAL_ERROR, this.isTrueOk(this.getError()));
        status = status.set(BDeviceStatus.OVERRIDE, overridden);
        status = status.set(BDeviceStatus.EMERGENCY_OVERRIDE, this.isTrueOk(this.getEmergencyOverride()));
        status = status.set(BDeviceStatus.FC_ERROR, this.isTrueOk(this.getFrequencyConverter()));
        status = status.set(BDeviceStatus.CHAMBER_PRESSURE, this.isTrueOk(this.getChamberPressure()));
        status = status.set(BDeviceStatus.SERVICE_SWITCH, this.isTrueOk(this.getServiceSwitch()));
        status = status.set(BDeviceStatus.MOTOR_PROTECTION, this.isTrueOk(this.getMotorProtection()));
        status = status.set(BDeviceStatus.DIFFERENTIAL_PRESSURE, this.isTrueOk(this.getDifferentialPressure()));
        status = status.set(BDeviceStatus.JAMMING_PROTECTION, this.isTrueOk(this.getJammingProtection()));
        status = status.set(BDeviceStatus.CALIBRATION, this.isTrueOk(this.getCalibration()));
        status = status.set(BDeviceStatus.GENERAL_ERROR, this.isTrueOk(this.getError()));              
        status = status.set(BDeviceStatus.LOCKED, this.isTrueOk(this.getLocked()));
        status = status.set(BDeviceStatus.FIRE_PROTECTION, this.isTrueOk(this.getFireProtection()));
        status = status.set(BDeviceStatus.ACTIVATE_OVERRIDE, activateOverridden);
        // NORMAL is computed from the bits set so far: it is true when they add up to 0 or 1.
        // INACTIVE and MAINTENANCE are set after this line and therefore never influence NORMAL.
        status = status.set(BDeviceStatus.NORMAL, status.getBits() <= 1);
        status = status.set(BDeviceStatus.INACTIVE, inactive);
        status = status.set(BDeviceStatus.MAINTENANCE, this.isTrueOk(this.getMaintenance()));

        this.setDeviceStatus(status);
    }

    /**
     * Returns true, if the status is NOT NULL and the value is TRUE.
     *
     * @param input
     * @return Returnswhether the status is NOT NULL and the value is TRUE.
     */
    private boolean isTrueOk(BStatusBoolean input)
    {
        // A null status counts as false regardless of the stored value; for example, a default
        // BStatusBoolean(false, nullStatus) never raises a status bit.
        return (!input.getStatus().isNull() && input.getValue());
    }

    @Override
    public BIcon getIcon()
    {
        return Resources.PXC_LOGO_ICON;
    }

    /**
     * Returns the facets for this slot. The getSlotFacets is overridden for the
     * feedback and manualValueExt slot. It show the slot with the facets from
     * the point facets. The facets characteristics are a percent field with
     * one decimal place.
     *
     * @param slot
     * @return Returns the facets for this slot.
     */
    @Override
    public BFacets getSlotFacets(Slot slot)
    {
        // Both percent slots are shown with the point's own facets instead of their slot facets,
        // so a change to the point facets also changes their display.
        if (slot.equals(manualValueExt) || slot.equals(feedback))
        {
            return getFacets();
        }

        return super.getSlotFacets(slot);
    }

    /**
     * Schedules an empty task after 5 seconds.
     */
    private synchronized void startResetRemoteOutput()
    {
        // The timer created here is not stored in any field, so no other method can cancel it.
        Timer timer = new Timer();
        
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
            }
        }, 5 * 1000);
    }

    /**
     * Creates a info string. For the info string, the device status bits are
     * transformed to a hex value and concatenated with the feedback in percent
     * and a status.
     *
     * @return Returns a info string.
     */
    private String createInfoString()
    {
        // Builds "hex;value;statusBits" text. Example: deviceStatus bits 18 give the prefix "12;",
        // followed by the feedback value formatted by Localization.convertDecimalSeparator, ";"
        // and the feedback status bits; with a null feedback status the text ends with "null".
        String separator = ";";
        StringBuilder sb = new StringBuilder();

        BFacets facets = getFacets();
        int precision = Integer.parseInt(facets.get("precision").toString());

        sb.append(Integer.toHexString(this.getDeviceStatus().getBits())).append(separator);

        if (!this.getFeedback().getStatus().isNull())
        {
            double value = this.getFeedback().getValue();
            sb.append(Localization.convertDecimalSeparator(value)).append(separator).append(this.getFeedback().getStatus().getBits());
        }
        else
        {
            sb.append("null");
        }

        return sb.toString();
    }
    
    // Cancels a pending setpoint timer and, unless writes are permanent, returns writeSetpoint to
    // nullStatus so nothing further is written to the device. The other reset* helpers follow the
    // same pattern for their own channel.
    private void resetSetpoint()
    {
        if (setpointTimer != null)
        {
            setpointTimer.cancel();
            setpointTimer = null;
        }
        
        if (!getWritePermanent())
        {
            this.setWriteSetpoint(new BStatusNumeric(0.0, BStatus.nullStatus));
        }
    }

    // Override counterpart of resetSetpoint; called by the override timer after the timeout or on
    // a failed check.
    private void resetOverride()
    {
        if (this.overrideTimer != null)
        {
            this.overrideTimer.cancel();
            this.overrideTimer = null;
        }
        
        if (!this.getWritePermanent())
        {
            this.setWriteOverride(new BStatusBoolean(false, BStatus.nullStatus));
        }
    }
    
    // Activate counterpart; also called by doActivateAuto in two-way mode to take back a written
    // activate.
    private void resetActivate()
    {
        if (this.activateTimer != null)
        {
            this.activateTimer.cancel();
            this.activateTimer = null;
        }

        if (!this.getWritePermanent())
        {
            this.setWriteActivate(new BStatusBoolean(false, BStatus.nullStatus));
        }
    }

    // Activate override counterpart, called by the activate override timer.
    private void resetActivateOverride()
    {
        if (this.activateOverrideTimer != null)
        {
            this.activateOverrideTimer.cancel();
            this.activateOverrideTimer = null;
        }

        if (!this.getWritePermanent())
        {
            this.setWriteActivateOverride(new BStatusBoolean(false, BStatus.nullStatus));
        }
    }
    
    // Reset counterpart, called by the reset pulse tasks on a failed check or at the end of the
    // pulse.
    private void resetReset()
    {
        if (this.resetTimer != null)
        {
            this.resetTimer.cancel();
            this.resetTimer = null;
        }
        
        if (!this.getWritePermanent())
        {
            this.setWriteReset(new BStatusBoolean(false, BStatus.nullStatus));
        }
    }

    /**
     * Sets the writeSetpoint and invokes a timer. If the check of the Setpoint is enabled, the read value is
     * compared after the write/read timeout. On a mismatch the property timeoutError is set to true and the
     * property faultCause is set to "Failed to write <Setpoint>".
     * @param setpoint The set point value to write.
     */
    private void writeSetpoint(double setpoint)
    {  
        // Clearing the error first means a new write starts without the fault of an earlier
        // channel; the error reappears only if this write's own check fails.
        this.resetTimeoutError();
        
        // If the device already reports this value with a non-null status, nothing is written and
        // no timer starts.
        if (!this.getReadSetpoint().getStatus().isNull() && setpoint==this.getReadSetpoint().getValue())
        {
            return;
        }
       
        this.setWriteSetpoint(new BStatusNumeric(setpoint));
        // With checking off and writePermanent on, the timer would have nothing to do, so the
        // value simply stays on writeSetpoint.
        final boolean checkReadValue = this.getCheckReadValues().getBit(1);

        if (!checkReadValue && this.getWritePermanent())
        {
            return;
        }
        
        // Example with the default 5 s timeout and setpoint 40: writeSetpoint becomes 40 now;
        // after 5 s, with checking on, readSetpoint 40 passes and writeSetpoint returns to
        // nullStatus, while readSetpoint 35 sets "Failed to write <Setpoint>" and also clears the
        // write.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {   
                // A newer writeSetpoint replaces setpointTimer; a task of a replaced timer that
                // still runs sees the mismatch and does nothing.
                if (setpointTimer != timer)
                {
                    return;
                }

                if (checkReadValue)
                {
                    boolean match = getReadSetpoint().getStatus().isNull() ? false : (setpoint == getReadSetpoint().getValue());
                    
                    if (!match)
                    {
                        BContinuousViewInterface.this.setTimeoutError("Failed to write <Setpoint>");
                        BContinuousViewInterface.this.resetSetpoint();

                        return;
                    }
                }
                
                if (!BContinuousViewInterface.this.getWritePermanent())
                {
                    BContinuousViewInterface.this.resetSetpoint(); // Removes the setpoint from the output and ends the timer
                }
                else
                {
                    timer.cancel();
                }
            }
        };

        // The previous setpoint timer is cancelled before the new one is stored, so the new
        // command's timeout restarts from now.
        long timeout = this.getWriteReadTimeout().getMillis();
        if (setpointTimer != null)
        {
            setpointTimer.cancel();
        }
        setpointTimer = timer;
        setpointTimer.schedule(task, timeout);
    }
   
   /**
    * Sets the writeActivate and invokes a timer. If the check of the activate is enabled, the read value is
    * compared after the write/read timeout. On a mismatch the property timeoutError is set to true and the
    * property faultCause is set to "Failed to write <Activate>".
    * @param activate The activate to write
    */
    private void writeActivate(boolean activate)
    {
        // Same flow as writeSetpoint for activate: skip when the device already reports the value,
        // write it, then check with selector bit 4 and clear after writeReadTimeout.
        this.resetTimeoutError();
       
        if (!this.getReadActivate().getStatus().isNull() && activate==this.getReadActivate().getValue())
        {
            return;
        }
        
        this.setWriteActivate(new BStatusBoolean(activate));        
        final boolean checkReadValue = this.getCheckReadValues().getBit(4);
       
        if (!checkReadValue && this.getWritePermanent())
        {
            return;
        }
       
        // On a failed check the task sets the fault and resets the channel, then also reaches the
        // permanent or non-permanent step below.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                if (checkReadValue)
                {
                    boolean match = getReadActivate().getStatus().isNull() ? false : (activate == getReadActivate().getValue());
                   
                    if (!match)
                    {
                        BContinuousViewInterface.this.setTimeoutError("Failed to write <Activate>");
                        BContinuousViewInterface.this.resetActivate();
                    }
                }
               
                if (!BContinuousViewInterface.this.getWritePermanent())
                {
                    BContinuousViewInterface.this.resetActivate();
                }
                else
                {
                    timer.cancel();
                }
            }
        };

        // Cancelling the old activate timer before storing the new one keeps one pending activate
        // check per point.
        long timeout = this.getWriteReadTimeout().getMillis();
        if (activateTimer != null)
        {
            activateTimer.cancel();
        }
        activateTimer = timer;
        activateTimer.schedule(task, timeout);
    }

    /**
     * Sets the writeOverride and invokes a timer. If the check of the override is enabled, the read value is
     * compared after the write/read timeout. On a mismatch the property timeoutError is set to true and the
     * property faultCause is set to "Failed to write <Override>".
     * @param override The override.
     */
    private void writeOverride(boolean override) 
    {
        // Same flow for the override flag, checked with selector bit 2; doOverride writes true and
        // doAuto writes false through here.
        this.resetTimeoutError();
       
        if (!this.getReadOverride().getStatus().isNull() && override==this.getReadOverride().getValue())
        {
            return;
        }
        
        this.setWriteOverride(new BStatusBoolean(override));        
        final boolean checkReadValue = this.getCheckReadValues().getBit(2);

        if (!checkReadValue && this.getWritePermanent())
        {
            return;
        }
       
        // After the timeout the override read-back is compared and the write cleared unless
        // writePermanent holds; a mismatch sets "Failed to write <Override>".
        final Timer timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {               
                if (checkReadValue)
                {
                    boolean match = getReadOverride().getStatus().isNull() ? false : (override == getReadOverride().getValue());
                   
                    if (!match)
                    {
                        BContinuousViewInterface.this.setTimeoutError("Failed to write <Override>");
                        BContinuousViewInterface.this.resetOverride();
                    }
                }
               
                if (!BContinuousViewInterface.this.getWritePermanent())
                {
                    BContinuousViewInterface.this.resetOverride();
                }
                else
                {
                    timer.cancel();
                }
            }
        };
       
        // Replacing overrideTimer cancels the check of a previous override write, so only the
        // latest override value is checked.
        long timeout = this.getWriteReadTimeout().getMillis();
        if (overrideTimer != null)
        {
            overrideTimer.cancel();
        }
        overrideTimer = timer;
        overrideTimer.schedule(task, timeout);
    }

    /**
     * Writes the ActivateOverride to the device and invokes a timer. If the check of the ActivateOverride is enabled,
     * the read value is compared after the write/read timeout. On a mismatch the property timeoutError is set to true
     * and the property faultCause is set to "Failed to write <Activate Override>".
     * @param activateOverride the ActivateOverride
     */
    private void writeActivateOverride(boolean activateOverride)
    {
        // Same flow for the activate override flag, checked with selector bit 8; doOverride and
        // doActivateOverride write true, doAuto and doActivateAuto write false.
        this.resetTimeoutError();
        
        if (!this.getReadActivateOverride().getStatus().isNull() && activateOverride==this.getReadActivateOverride().getValue())
        {
            return;
        }
        
        this.setWriteActivateOverride(new BStatusBoolean(activateOverride));
        final boolean checkReadValue = this.getCheckReadValues().getBit(8);
        
        if (!checkReadValue && this.getWritePermanent())
        {
            return;
        }
        
        // After the timeout the read value is compared, a mismatch sets "Failed to write <Activate
        // Override>", and the write is cleared unless writePermanent holds.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                if (checkReadValue)
                {
                    boolean match = getReadActivateOverride().getStatus().isNull() ? false : (activateOverride == getReadActivateOverride().getValue());
                    
                    if (!match)
                    {
                        BContinuousViewInterface.this.setTimeoutError("Failed to write <Activate Override>");
                        BContinuousViewInterface.this.resetActivateOverride();
                    }
                }
                
                if (!BContinuousViewInterface.this.getWritePermanent())
                {
                    BContinuousViewInterface.this.resetActivateOverride();
                }
                else
                {
                    timer.cancel();
                }
            }
        };
       
        // The previous activate override timer is cancelled so its check cannot run against the
        // new value.
        long timeout = this.getWriteReadTimeout().getMillis();
        if (activateOverrideTimer != null)
        {
            activateOverrideTimer.cancel();
        }
        activateOverrideTimer = timer;
        activateOverrideTimer.schedule(task, timeout);
    }

    /**
     * Writes the reset as true, after the write/read timeout as false and after another timeout resets it.
     * If the check of the reset is enabled, the read value is compared at each step. On a mismatch the property
     * timeoutError is set to true and the property faultCause is set to "Failed to write <Reset>".
     */
    private void writeReset()
    {
        // Starts a reset pulse on the device: write true, after one timeout write false, after a
        // second timeout clear. With 5 s: true at 0 s, false at 5 s, nullStatus at 10 s when
        // writePermanent is off.
        this.resetTimeoutError();
       
        // While the device still reports reset true, a new request is ignored, which keeps a
        // second pulse from starting over a running one.
        if (!this.getReadReset().getStatus().isNull() && this.getReadReset().getValue())
        {
            return;
        }

        this.setWriteReset(new BStatusBoolean(true));        
        // The reset pulse always uses a timer, even with writePermanent on, because the second
        // phase must write false.
        final boolean checkReadValue = this.getCheckReadValues().getBit(16);
       
        long timeout = this.getWriteReadTimeout().getMillis();
        final Timer timer = new Timer();

        // Second phase: with checking on, the device must now report false; then the shared timer
        // is cancelled and the write is cleared unless writePermanent holds.
        TimerTask taskSetNull = new TimerTask()
        {
            @Override
            public void run()
            {
                if (checkReadValue)
                {
                    boolean match = getReadReset().getStatus().isNull() ? false : (getReadReset().getValue() == !true);
                   
                    if (!match)
                    {
                        BContinuousViewInterface.this.setTimeoutError("Failed to write <Reset>");
                        BContinuousViewInterface.this.resetReset();
                    }
                }

                timer.cancel();
                
                if (!BContinuousViewInterface.this.getWritePermanent())
                {                   
                    BContinuousViewInterface.this.resetReset();
                }
            } 
        };
        
        // First phase: with checking on, the device must report true after the first timeout; a
        // mismatch ends the pulse with a fault. Otherwise false is written and the second phase is
        // scheduled on the same timer.
        TimerTask taskSetFalse = new TimerTask()
        {
            @Override
            public void run()
            {               
                if (checkReadValue)
                {
                    boolean match = getReadReset().getStatus().isNull() ? false : getReadReset().getValue();
                   
                    if (!match)
                    {
                        BContinuousViewInterface.this.setTimeoutError("Failed to write <Reset>");
                        BContinuousViewInterface.this.resetReset();

                        return;
                    }
                }      

                BContinuousViewInterface.this.setWriteReset(new BStatusBoolean(false));
                timer.schedule(taskSetNull, timeout);
            }
        };
       
        // Scheduling on resetTimer after cancelling the previous one means a new reset request
        // discards both pending phases of an earlier pulse.
        if (resetTimer != null)
        {
            resetTimer.cancel();
        }
        resetTimer = timer;
        resetTimer.schedule(taskSetFalse, timeout);
    }

    // Clears both fault properties together, so timeoutError false always comes with an empty
    // faultCause.
    private void resetTimeoutError()
    {
        this.setTimeoutError(false);
        this.setFaultCause("");
    }
    
    // The fault text is set before the flag, so anything reacting to timeoutError becoming true
    // can already read the matching faultCause.
    private void setTimeoutError(String errorText)
    {
        this.setFaultCause(errorText);
        this.setTimeoutError(true);
    }
  //endregion
    
}
