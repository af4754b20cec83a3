package com.norlaria.emalyticshvac.hvac;

import com.norlaria.common.BNumericWritable;
import com.norlaria.common.LicenseChecker;
import com.norlaria.common.Localization;
import com.norlaria.common.Resources;
import com.norlaria.common.Rounder;
import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.util.BBooleanOverride;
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
 * Base class for actuators controlling a continuous signal.
 */
@NiagaraType
@NiagaraProperties( { 
      @NiagaraProperty(
         name="faultCause",
         type="String", 
         defaultValue="\"\"",
         flags = 257 ),
      @NiagaraProperty(
         name="operationStatus",
         type="BOperationStatus",
         defaultValue="BOperationStatus.DEFAULT",
         flags = 265 ),
      @NiagaraProperty(
         name="deviceStatus",
         type="BDeviceStatus",
         defaultValue="BDeviceStatus.DEFAULT",
         flags = 257),
      @NiagaraProperty(
         name="outActivate",
         type="BStatusBoolean",
         defaultValue="new BStatusBoolean(false)",
         flags = 9),
      @NiagaraProperty(
         name="outActivateOverride",
         type="BStatusBoolean",
         defaultValue="new BStatusBoolean(false, BStatus.nullStatus)",
         flags = 9),
      @NiagaraProperty(
         name="activateExpiration",
         type="BAbsTime",
         defaultValue="BAbsTime.NULL",
         flags = 1),
      @NiagaraProperty(
         name="ackFcError",
         type="boolean",
         defaultValue="false",
         flags = 3),
      @NiagaraProperty(
         name="enable",
         type="BStatusBoolean",
         defaultValue="new BStatusBoolean(true)"),
      @NiagaraProperty(
         name="unlock",
         type="BStatusBoolean",
         defaultValue="new BStatusBoolean(true)"),
      @NiagaraProperty(
         name="inActivate",
         type="BStatusBoolean",
         defaultValue="new BStatusBoolean(false, BStatus.nullStatus)"),
      @NiagaraProperty(
         name="activateThreshold",
         type="double",
         defaultValue="0.0"),
      @NiagaraProperty(
         name="activateOverrideHandling",
         type="boolean",
         defaultValue="false",
         facets={
            @Facet(name="BFacets.TRUE_TEXT", value="\"Two Way\""),
            @Facet(name="BFacets.FALSE_TEXT", value="\"One Way\"") }),		
      @NiagaraProperty(
         name="holdValueOnInactive",
         type="boolean",
         defaultValue="false"),
      @NiagaraProperty(
         name="error",
         type="BStatusBoolean",
         defaultValue="new BStatusBoolean(false, BStatus.nullStatus)"),
      @NiagaraProperty(
         name="maintenance",
         type="BStatusBoolean",
         defaultValue="new BStatusBoolean(false, BStatus.nullStatus)"),
      @NiagaraProperty(
         name="feedback",
         type="BStatusNumeric",
         defaultValue="new BStatusNumeric(0.0D, BStatus.nullStatus)",
         facets=@Facet(name="BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value="1, 0.0, 100.0)")),
      @NiagaraProperty(
         name="feedbackDelta",
         type="double",
         defaultValue="5.0",
         facets={
            @Facet(name="BFacets.MIN", value="0"),
            @Facet(name="BFacets.MAX", value="100"),
            @Facet(name="BFacets.PRECISION", value="1")
         }),
      @NiagaraProperty(
         name="feedbackTime",
         type="BRelTime",
         defaultValue="BRelTime.make(60 * 1000L)"),
      @NiagaraProperty(
         name="feedbackStopOnError",
         type="boolean",
         defaultValue="true"),
      @NiagaraProperty(
         name="feedbackBool",
         type="BStatusBoolean",
         defaultValue="new BStatusBoolean(false, BStatus.nullStatus)"),
      @NiagaraProperty(
         name="frostProtectionOk",
         type="BStatusBoolean",
         defaultValue="new BStatusBoolean(false, BStatus.nullStatus)"),
      @NiagaraProperty(
         name="frostProtectionValue",
         type="double",
         defaultValue="0.0",
         facets={
            @Facet(name="BFacets.MIN", value="0"),
            @Facet(name="BFacets.MAX", value="100"),
            @Facet(name="BFacets.PRECISION", value="1")         
         }),
      @NiagaraProperty(
         name="manualExt",
         type="BStatusBoolean",
         defaultValue="new BStatusBoolean(false, BStatus.nullStatus)"),
      @NiagaraProperty(
         name="manualValueExt",
         type="BStatusNumeric",
         defaultValue="new BStatusNumeric(0.0D, BStatus.nullStatus)",
         facets=@Facet(name="BFacets.makeNumeric(BUnit.getUnit(\"percent\")", value="1, 0.0, 100.0)")),
      @NiagaraProperty(
         name="frequencyConverterOk",
         type="BStatusBoolean",
         defaultValue="new BStatusBoolean(false, BStatus.nullStatus)")
})

@NiagaraActions( {
   @NiagaraAction(
         name="reset",
         flags = 272 ),
   @NiagaraAction(
         name="setActive",
         flags = 272 ),
   @NiagaraAction(
         name="setInactive",
         flags = 272 ),
   @NiagaraAction(
         name="activateOverride",
         parameterType="BBooleanOverride",
         defaultValue="new BBooleanOverride(false)",
         flags = 272 ),
   @NiagaraAction(
         name="activateAuto",
         flags = 272 ),
   @NiagaraAction(
         name="feedbackFinished",
         flags = 4 )
})

@NiagaraTopic(
   name="statusChanged"
)
public abstract class BContinuousDevice extends BNumericWritable
{
   //region Property "faultCause"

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

   //endregion Property "faultCause"

   //region Property "operationStatus"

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

   //endregion Property "operationStatus"

   //region Property "deviceStatus"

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

   //endregion Property "deviceStatus"

   //region Property "outActivate"

   /**
    * Slot for the {@code outActivate} property.
    * @see #getOutActivate
    * @see #setOutActivate
    */
   public static final Property outActivate = newProperty(9, new BStatusBoolean(false), null);

   /**
    * Get the {@code outActivate} property.
    * @see #outActivate
    */
   public BStatusBoolean getOutActivate() { return (BStatusBoolean)get(outActivate); }

   /**
    * Set the {@code outActivate} property.
    * @see #outActivate
    */
   public void setOutActivate(BStatusBoolean v) { set(outActivate, v, null); }

   //endregion Property "outActivate"

   //region Property "outActivateOverride"

   /**
    * Slot for the {@code outActivateOverride} property.
    * @see #getOutActivateOverride
    * @see #setOutActivateOverride
    */
   public static final Property outActivateOverride = newProperty(9, new BStatusBoolean(false, BStatus.nullStatus), null);

   /**
    * Get the {@code outActivateOverride} property.
    * @see #outActivateOverride
    */
   public BStatusBoolean getOutActivateOverride() { return (BStatusBoolean)get(outActivateOverride); }

   /**
    * Set the {@code outActivateOverride} property.
    * @see #outActivateOverride
    */
   public void setOutActivateOverride(BStatusBoolean v) { set(outActivateOverride, v, null); }

   //endregion Property "outActivateOverride"

   //region Property "activateExpiration"

   /**
    * Slot for the {@code activateExpiration} property.
    * @see #getActivateExpiration
    * @see #setActivateExpiration
    */
   public static final Property activateExpiration = newProperty(1, BAbsTime.NULL, null);

   /**
    * Get the {@code activateExpiration} property.
    * @see #activateExpiration
    */
   public BAbsTime getActivateExpiration() { return (BAbsTime)get(activateExpiration); }

   /**
    * Set the {@code activateExpiration} property.
    * @see #activateExpiration
    */
   public void setActivateExpiration(BAbsTime v) { set(activateExpiration, v, null); }

   //endregion Property "activateExpiration"

   //region Property "ackFcError"

   /**
    * Slot for the {@code ackFcError} property.
    * @see #getAckFcError
    * @see #setAckFcError
    */
   public static final Property ackFcError = newProperty(3, false, null);

   /**
    * Get the {@code ackFcError} property.
    * @see #ackFcError
    */
   public boolean getAckFcError() { return getBoolean(ackFcError); }

   /**
    * Set the {@code ackFcError} property.
    * @see #ackFcError
    */
   public void setAckFcError(boolean v) { setBoolean(ackFcError, v, null); }

   //endregion Property "ackFcError"

   //region Property "enable"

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

   //endregion Property "enable"

   //region Property "unlock"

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

   //endregion Property "unlock"

   //region Property "inActivate"

   /**
    * Slot for the {@code inActivate} property.
    * @see #getInActivate
    * @see #setInActivate
    */
   public static final Property inActivate = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

   /**
    * Get the {@code inActivate} property.
    * @see #inActivate
    */
   public BStatusBoolean getInActivate() { return (BStatusBoolean)get(inActivate); }

   /**
    * Set the {@code inActivate} property.
    * @see #inActivate
    */
   public void setInActivate(BStatusBoolean v) { set(inActivate, v, null); }

   //endregion Property "inActivate"

   //region Property "activateThreshold"

   /**
    * Slot for the {@code activateThreshold} property.
    * @see #getActivateThreshold
    * @see #setActivateThreshold
    */
   public static final Property activateThreshold = newProperty(0, 0.0, null);

   /**
    * Get the {@code activateThreshold} property.
    * @see #activateThreshold
    */
   public double getActivateThreshold() { return getDouble(activateThreshold); }

   /**
    * Set the {@code activateThreshold} property.
    * @see #activateThreshold
    */
   public void setActivateThreshold(double v) { setDouble(activateThreshold, v, null); }

   //endregion Property "activateThreshold"
   
   //region Property "activateOverrideHandling"

   /**
    * Slot for the {@code activateOverrideHandling} property.
    * @see #getActivateOverrideHandling
    * @see #setActivateOverrideHandling
    */
   public static final Property activateOverrideHandling = newProperty(0, false, BFacets.make(BFacets.make("trueText","Two Way"), BFacets.make("falseText","One Way")));

   /**
    * Get the {@code activateOverrideHandling} property.
    * @see #activateOverrideHandling
    */
   public boolean getActivateOverrideHandling() { return getBoolean(activateOverrideHandling); }

   /**
    * Set the {@code activateOverrideHandling} property.
    * @see #activateOverrideHandling
    */
   public void setActivateOverrideHandling(boolean v) { setBoolean(activateOverrideHandling, v, null); }

   //endregion Property "activateOverrideHandling"   

   //region Property "holdValueOnInactive"

   /**
    * Slot for the {@code holdValueOnInactive} property.
    * @see #getHoldValueOnInactive
    * @see #setHoldValueOnInactive
    */
   public static final Property holdValueOnInactive = newProperty(0, false, null);

   /**
    * Get the {@code holdValueOnInactive} property.
    * @see #holdValueOnInactive
    */
   public boolean getHoldValueOnInactive() { return getBoolean(holdValueOnInactive); }

   /**
    * Set the {@code holdValueOnInactive} property.
    * @see #holdValueOnInactive
    */
   public void setHoldValueOnInactive(boolean v) { setBoolean(holdValueOnInactive, v, null); }

   //endregion Property "holdValueOnInactive"

   //region Property "error"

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

   //endregion Property "error"

   //region Property "maintenance"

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

   //endregion Property "maintenance"

   //region Property "feedback"

   /**
    * Slot for the {@code feedback} property.
    * @see #getFeedback
    * @see #setFeedback
    */
   public static final Property feedback = newProperty(0,  new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0.0, 100.0)));

   /**
    * Get the {@code feedback} property.
    * @see #feedback
    */
   public BStatusNumeric getFeedback() { return (BStatusNumeric)get(feedback); }

   /**
    * Set the {@code feedback} property.
    * @see #feedback
    */
   public void setFeedback(BStatusNumeric v) { set(feedback, v, null); }

   //endregion Property "feedback"

   //region Property "feedbackDelta"

   /**
    * Slot for the {@code feedbackDelta} property.
    * @see #getFeedbackDelta
    * @see #setFeedbackDelta
    */
   public static final Property feedbackDelta = newProperty(0, 5.0, BFacets.make(BFacets.make(BFacets.make("min",0),BFacets.make("max",100)),BFacets.make("precision",1)));

   /**
    * Get the {@code feedbackDelta} property.
    * @see #feedbackDelta
    */
   public double getFeedbackDelta() { return getDouble(feedbackDelta); }

   /**
    * Set the {@code feedbackDelta} property.
    * @see #feedbackDelta
    */
   public void setFeedbackDelta(double v) { setDouble(feedbackDelta, v, null); }

   //endregion Property "feedbackDelta"

   //region Property "feedbackTime"

   /**
    * Slot for the {@code feedbackTime} property.
    * @see #getFeedbackTime
    * @see #setFeedbackTime
    */
   public static final Property feedbackTime = newProperty(0, BRelTime.make(60 * 1000L), null);

   /**
    * Get the {@code feedbackTime} property.
    * @see #feedbackTime
    */
   public BRelTime getFeedbackTime() { return (BRelTime)get(feedbackTime); }

   /**
    * Set the {@code feedbackTime} property.
    * @see #feedbackTime
    */
   public void setFeedbackTime(BRelTime v) { set(feedbackTime, v, null); }

   //endregion Property "feedbackTime"

   //region Property "feedbackStopOnError"

   /**
    * Slot for the {@code feedbackStopOnError} property.
    * @see #getFeedbackStopOnError
    * @see #setFeedbackStopOnError
    */
   public static final Property feedbackStopOnError = newProperty(0, true, null);

   /**
    * Get the {@code feedbackStopOnError} property.
    * @see #feedbackStopOnError
    */
   public boolean getFeedbackStopOnError() { return getBoolean(feedbackStopOnError); }

   /**
    * Set the {@code feedbackStopOnError} property.
    * @see #feedbackStopOnError
    */
   public void setFeedbackStopOnError(boolean v) { setBoolean(feedbackStopOnError, v, null); }

   //endregion Property "feedbackStopOnError"

   //region Property "feedbackBool"

   /**
    * Slot for the {@code feedbackBool} property.
    * @see #getFeedbackBool
    * @see #setFeedbackBool
    */
   public static final Property feedbackBool = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

   /**
    * Get the {@code feedbackBool} property.
    * @see #feedbackBool
    */
   public BStatusBoolean getFeedbackBool() { return (BStatusBoolean)get(feedbackBool); }

   /**
    * Set the {@code feedbackBool} property.
    * @see #feedbackBool
    */
   public void setFeedbackBool(BStatusBoolean v) { set(feedbackBool, v, null); }

   //endregion Property "feedbackBool"

   //region Property "frostProtectionOk"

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

   //endregion Property "frostProtectionOk"

   //region Property "frostProtectionValue"

   /**
    * Slot for the {@code frostProtectionValue} property.
    * @see #getFrostProtectionValue
    * @see #setFrostProtectionValue
    */
   public static final Property frostProtectionValue = newProperty(0, 0.0, BFacets.make(BFacets.make(BFacets.make("min",0),BFacets.make("max",100)),BFacets.make("precision",1)));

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

   //endregion Property "frostProtectionValue"

   //region Property "manualExt"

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

   //endregion Property "manualExt"

   //region Property "manualValueExt"

   /**
    * Slot for the {@code manualValueExt} property.
    * @see #getManualValueExt
    * @see #setManualValueExt
    */
   public static final Property manualValueExt = newProperty(0, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0.0, 100.0)));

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

   //endregion Property "manualValueExt"

   //region Property "frequencyConverterOk"

   /**
    * Slot for the {@code frequencyConverterOk} property.
    * @see #getFrequencyConverterOk
    * @see #setFrequencyConverterOk
    */
   public static final Property frequencyConverterOk = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

   /**
    * Get the {@code frequencyConverterOk} property.
    * @see #frequencyConverterOk
    */
   public BStatusBoolean getFrequencyConverterOk() { return (BStatusBoolean)get(frequencyConverterOk); }

   /**
    * Set the {@code frequencyConverterOk} property.
    * @see #frequencyConverterOk
    */
   public void setFrequencyConverterOk(BStatusBoolean v) { set(frequencyConverterOk, v, null); }

   //endregion Property "frequencyConverterOk"

   //region Action "reset"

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

   //endregion Action "reset"

   //region Action "setActive"

   /**
    * Slot for the {@code setActive} action.
    * @see #setActive()
    */
   public static final Action setActive = newAction(272, null);

   /**
    * Invoke the {@code setActive} action.
    * @see #setActive
    */
   public void setActive() { invoke(setActive, null, null); }

   //endregion Action "setActive"

   //region Action "setInactive"

   /**
    * Slot for the {@code setInactive} action.
    * @see #setInactive()
    */
   public static final Action setInactive = newAction(272, null);

   /**
    * Invoke the {@code setInactive} action.
    * @see #setInactive
    */
   public void setInactive() { invoke(setInactive, null, null); }

   //endregion Action "setInactive"

   //region Action "activateOverride"

   /**
    * Slot for the {@code activateOverride} action.
    * @see #activateOverride(BBooleanOverride  override)
    */
   public static final Action activateOverride = newAction(272,  new BBooleanOverride(false), null);

   /**
    * Invoke the {@code activateOverride} action.
    * @see #activateOverride
    */
   public void activateOverride(BBooleanOverride  override) { invoke(activateOverride, override, null); }

   //endregion Action "activateOverride"

   //region Action "activateAuto"

   /**
    * Slot for the {@code activateAuto} action.
    * @see #activateAuto()
    */
   public static final Action activateAuto = newAction(272, null);

   /**
    * Invoke the {@code activateAuto} action.
    * @see #activateAuto
    */
   public void activateAuto() { invoke(activateAuto, null, null); }

   //endregion Action "activateAuto"

   //region Action "feedbackFinished"

   /**
    * Slot for the {@code feedbackFinished} action.
    * @see #feedbackFinished()
    */
   public static final Action feedbackFinished = newAction(4, null);

   /**
    * Invoke the {@code feedbackFinished} action.
    * @see #feedbackFinished
    */
   public void feedbackFinished() { invoke(feedbackFinished, null, null); }

   //endregion Action "feedbackFinished"

   //region Topic "statusChanged"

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

   //endregion Topic "statusChanged"

   //region Type

   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BContinuousDevice.class);

   //endregion Type

   // the logging stuff
   private final static Logger LOG =                            // class logger
         Logger.getLogger(BContinuousDevice.class.getName());

   // These flags are plain fields, not properties, so they are not persisted. After a restart,
   // started() re-derives the input errors, and feedbackError starts out false.
   private boolean feedbackError;
   private boolean fcError;
   private boolean frostProtectionError;
   private boolean manualExtError;
   private boolean generalError;

   private Clock.Ticket feedbackTicket;
   private Clock.Ticket overrideTicket;

   /**
    * Constructs an object of this type.
    */
   public BContinuousDevice()
   {
      // Percent, precision 1, range 0 to 100. getInfoString relies on the "precision" key being
      // present, because it parses that key as an integer.
      setFacets(BFacets.make(BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0.0,100.0))));
      fireStatusChanged(BString.make(getInfoString()));
   }

   // Clears the latched errors that are no longer present. generalError and frostProtectionError
   // are re-read from their inputs, so an input that is still active keeps its error set.
   public void doReset()
   {
      LOG.finer("Reset Error");

      if (feedbackError)
      {
         stopFeedbackTimer();
         feedbackError = false;
      }

      generalError = ((!getError().getStatus().isNull()) && (getError()
            .getValue()));

      // An fcError is not cleared here. It sets ackFcError and leaves the decision to the 5000 ms
      // quit timer.
      if (fcError)
      {
         setAckFcError(true);
         startQuitFcErrorTimer();
      }
      frostProtectionError = ((!getFrostProtectionOk().getStatus().isNull()) && (!getFrostProtectionOk()
            .getValue()));

      // Recomputes this component's own output so the cleared errors take effect at once.
      doExecute();
   }

   // Marks inActivate non-null so processActivate takes this value.
   public void doSetActive()
   {
      getInActivate().setStatus(BStatus.DEFAULT);
      getInActivate().setValue(true);
   }

   public void doSetInactive()
   {
      getInActivate().setStatus(BStatus.DEFAULT);
      getInActivate().setValue(false);
   }

   // Takes the "value" slot of the override and marks the override ok, so processActivate prefers
   // it over inActivate.
   public void doActivateOverride(BBooleanOverride override)
   {
      BStatusValue x = getOutActivateOverride();
      BValue value = override.get("value");
      x.setValueValue(value);
      x.setStatus(BStatus.ok);
      
      // Only one expiry may be pending, so any earlier ticket is cancelled first.
      if (overrideTicket != null)
      {
         overrideTicket.cancel();
      }
      
      BRelTime duration = override.getDuration();
      // A positive duration schedules activateAuto and stores the deadline so started() can
      // restore it after a restart. Zero or less gives an override with no expiry.
      if (duration.getMillis() > 0)
      {
         setActivateExpiration(BAbsTime.make(javax.baja.sys.Clock.millis()
               + duration.getMillis()));
         overrideTicket = Clock.schedule(this, duration, activateAuto, null);
      }
      else
      {
         setActivateExpiration(BAbsTime.NULL);
      }
   }
   
   // Releases the activate override by nulling its status. A NULL expiration marks that no timed
   // override is pending.
   public void doActivateAuto()
   {
      BStatusValue x = getOutActivateOverride();
      x.setStatus(BStatus.nullStatus);
      
      if (overrideTicket != null)
      {
         overrideTicket.cancel();
      }
      
      overrideTicket = null;
      setActivateExpiration(BAbsTime.NULL);
   }

   @Override
   public void started() throws Exception
   {
      super.started();

      LicenseChecker.checkHVACFeature(this);

      // Latches any error inputs that are already active when the component starts.
      checkErrorInputs();
      
      // Restores a timed activate override across a restart. For example, if the station restarts
      // 4 minutes into a 10 minute override, the remaining 6 minutes are rescheduled. A deadline
      // that has already passed is released at once.
      BAbsTime activateExpiration = getActivateExpiration();
      // Only an expiration with non-zero milliseconds is treated as pending.
      if (activateExpiration.getMillis() != 0)
      {
         BAbsTime now = BAbsTime.now();
         if (activateExpiration.isAfter(now))
         {
            BRelTime duration = now.delta(activateExpiration);
            if (overrideTicket != null)
            {
               overrideTicket.cancel();
            }
            overrideTicket = Clock.schedule(this, duration, 
                  getAction("activateAuto"), null);
         }
         else 
         {
            activateAuto();
         }
      }
      
   }

   @Override
   public void stopped() throws Exception
   {
      super.stopped();
   }

   private String lastInProperty = "";

   @Override
   public void changed(Property p, Context cx)
   {
      // Changes made while loading or stopped are ignored; started() evaluates the inputs once
      // instead.
      if (!isRunning())
      {
         return;
      }

      if (p.equals(enable))
      {
         // Changing enable runs the license check again.
         LicenseChecker.checkHVACFeature(this);
      }
      else if (p.equals(deviceStatus) || p.equals(feedback))
      {
         // Subscribers are told about every change of deviceStatus or feedback, the two parts of
         // the info string.
         fireStatusChanged(BString.make(getInfoString()));
      }
      else if ((p.equals(error)) || (p.equals(frequencyConverterOk))
            || (p.equals(frostProtectionOk)) || (p.equals(manualExt)))
      {
         checkErrorInputs();
      }

      // Runs on every property change. Only a change of operationStatus restarts the supervision
      // window, so a new mode gets a full feedbackTime before an error is raised.
      checkFeedback(p.equals(operationStatus));

      lastInProperty = getCurrentIn().getName();
   }

   @Override
   public void knobAdded(Knob knob, Context context)
   {
      super.knobAdded(knob, context);

      // A newly linked subscriber of statusChanged is sent the current state at once, instead of
      // waiting for the next change.
      if (knob.getSourceSlotName().equals("statusChanged"))
      {
         fireStatusChanged(BString.make(getInfoString()));
      }
   }

   // Applies the safety states in a fixed priority: disabled, then external manual, emergency
   // override (in1 not null), frost protection, general error, feedback error and frequency
   // converter error. The first match sets out and operationStatus. Returns false when none
   // applies, leaving out for the caller to compute.
   public boolean computeOutputs(BStatusNumeric out, Context cx)
   {
      LOG.finest("entered computeOutputs()");

      boolean isEnabled = ((!getEnable().getStatus().isNull()) && (getEnable()
            .getValue()));
      boolean isMaintenance = ((!getMaintenance().getStatus().isNull()) && (getMaintenance()
            .getValue()));
      boolean isOverridden = (!getIn8().getStatus().isNull());
      boolean isEmergencyOverridden = (!getIn1().getStatus().isNull());

      boolean valueWasSet = true;

      if (!isEnabled)
      {
         out.setValue(0.0D);
         out.setStatus(BStatus.disabled);
         setOperationStatus(BOperationStatus.disabled);
         LOG.fine("Component is disabled");
      }
      else if (this.manualExtError)
      {
         out.setValue(round(getManualValueExt().getValue()));
         out.setStatus(getManualValueExt().getStatus());
         setOperationStatus(BOperationStatus.manualExt);
         LOG.fine("Manual extern active");
      }
      else if (isEmergencyOverridden)
      {
         setOutValue(out, cx);
         setOperationStatus(BOperationStatus.emergencyOverride);
         LOG.fine("Component is emergency overriden");
      }
      else if (this.frostProtectionError)
      {
         out.setValue(getFrostProtectionValue());
         setOperationStatus(BOperationStatus.frostProtection);
         LOG.fine("Frost protection active");
      }
      else if (this.generalError)
      {
         out.setValue(0.0D);
         setOperationStatus(BOperationStatus.generalError);
         LOG.fine("General error active");
      }
      else if ((this.feedbackError) && (getFeedbackStopOnError()))
      {
         out.setValue(0.0D);
         setOperationStatus(BOperationStatus.feedbackError);
         LOG.fine("Feedback error active");
      }
      else if (this.fcError)
      {
         out.setValue(0.0D);
         setOperationStatus(BOperationStatus.fcError);
         LOG.fine("FC error active");
      }
      else
      {
         valueWasSet = false;
      }

      // device status bits
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.DISABLED, !isEnabled));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.FROST_PROTECTION, frostProtectionError));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.FEEDBACK_ERROR, feedbackError));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.MANUAL_EXT, manualExtError));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.GENERAL_ERROR, generalError));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.OVERRIDE, isOverridden));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.EMERGENCY_OVERRIDE, isEmergencyOverridden));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.FC_ERROR, fcError));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.MAINTENANCE, isMaintenance));

      if (LOG.isLoggable(Level.FINE))
      {
         LOG.fine("device state: " + getDeviceStatus().toString(cx));
      }

      return valueWasSet;
   }

   // Derives outActivate. In normal mode, or in override mode with two way handling, a non-null
   // activate override wins over inActivate. Otherwise out is compared with activateThreshold.
   public void processActivate(BStatusNumeric out)
   {
      boolean isEnabled = ((!getEnable().getStatus().isNull()) && (getEnable()
            .getValue()));

      if ((getOperationStatus() == BOperationStatus.normal) && 
            ((getOutActivateOverride().getStatus().isNull() == false) 
                  || (getInActivate().getStatus().isNull() == false)))
      {
         if (getOutActivateOverride().getStatus().isNull() == false)
         {
            getOutActivate().setValue(getOutActivateOverride().getValue());
            getOutActivate().setStatus(BStatus.overridden);
         }
         else if (getInActivate().getStatus().isNull() == false)
         {
            getOutActivate().setValue(getInActivate().getValue());
            getOutActivate().setStatus(getInActivate().getStatus());
         }
      }
      else if ((getOperationStatus() == BOperationStatus.override) && 
            getActivateOverrideHandling())
      {
         if (getOutActivateOverride().getStatus().isNull() == false)
         {
            getOutActivate().setValue(getOutActivateOverride().getValue());
            getOutActivate().setStatus(BStatus.overridden);
         }
         else if (getInActivate().getStatus().isNull() == false)
         {
            getOutActivate().setValue(getInActivate().getValue());
            getOutActivate().setStatus(getInActivate().getStatus());
         }
      }
      else
      {
         // The comparison is strict: with a threshold of 0, an out of 0.0 gives false and 0.1
         // gives true.
         getOutActivate().setValue(out.getValue() > getActivateThreshold());
         getOutActivate().setStatus(BStatus.ok);
      }

      // Unless holdValueOnInactive is set, an inactive or null activation forces out to 0.0.
      if ((!getHoldValueOnInactive()) && 
            (getOutActivate().getStatus().isNull() == true || !getOutActivate().getValue()))
      {
         out.setValue(0.0D);
      }
      boolean inactiv = (getOutActivate().getStatus().isNull() == true 
            || !getOutActivate().getValue());
      boolean active = (getOutActivateOverride().getStatus().isNull() == false);

      // Bit 131072 follows the inactive state just computed. Bit 262144 is set whenever an
      // activate override is present, whatever the mode.
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.INACTIVE, inactiv));
      setDeviceStatus(getDeviceStatus().set(BDeviceStatus.ACTIVATE_OVERRIDE, active));
   }

   @Override
   public BIcon getIcon()
   {
      return Resources.PXC_LOGO_ICON;
   }

   // Scans priority levels 1 to 16 and returns the first valid one, or the fallback value when
   // none is valid. The levels are expected to hold BStatusNumeric values.
   public double getCurrentInValue()
   {
      BStatusValue active = null;
      // priority levels 1 (highest) to 16
      for (int status = 1; status <= 16; status++)
      {
         BStatusValue in = getLevel(BPriorityLevel.make(status));

         if (in.getStatus().isValid())
         {
            active = in;
            break;
         }
      }

      if (active == null)
      {
         return getFallback().getValue();
      }

      return ((BStatusNumeric) active).getValue();
   }

   @Override
   public BFacets getSlotFacets(Slot slot)
   {
      // These slots show the component's own facets, so changing its unit or range also changes
      // how they are shown.
      if ((slot.equals(frostProtectionValue)) || 
            (slot.equals(manualValueExt)) || 
            (slot.equals(feedback)))
      {
         return getFacets();
      }
      return super.getSlotFacets(slot);
   }

   // Error flags latch here. generalError, fcError and frostProtectionError are only ever set to
   // true; they are cleared only by doReset or the quit timer. manualExtError is recomputed on
   // every call, so it follows its input directly.
   private void checkErrorInputs()
   {
      if ((!getError().getStatus().isNull()) && (getError().getValue()))
      {
         this.generalError = true;
      }

      // While ackFcError is true, a not-ok frequency converter input is ignored. This gives
      // doReset a window to clear fcError without it latching again at once.
      if ((!getFrequencyConverterOk().getStatus().isNull()) && 
            (!getFrequencyConverterOk().getValue()) &&
            (!(this.getAckFcError())))
      {
         this.fcError = true;
      }

      this.manualExtError = ((!getManualExt().getStatus().isNull()) && (getManualExt()
            .getValue()));

      if ((!getFrostProtectionOk().getStatus().isNull()) && (!getFrostProtectionOk()
            .getValue()))
      {
         this.frostProtectionError = true;
      }
   }

   // Runs on a java.util.Timer thread, not the station clock. After 5000 ms it ends the
   // acknowledge window and sets fcError from the current input only. For example, if the
   // converter is ok again by then, fcError becomes false.
   private void startQuitFcErrorTimer()
   {
      Timer timer = new Timer();
      LOG.finest("Quit timer started");
      timer.schedule(
            new TimerTask()
            {
               @Override
               public void run()
               {
                  setAckFcError(false);
                  fcError = ((!getFrequencyConverterOk().getStatus().isNull()) && 
                        (!getFrequencyConverterOk().getValue()));
               }
            }, 5000L);
   }

   // Feedback is supervised only when external manual mode is off, out is not null, and at least
   // one of feedback or feedbackBool is not null.
   private synchronized void checkFeedback(boolean resetTimer)
   {
      if (LOG.isLoggable(Level.FINEST))
      {
         LOG.finest("checkFeedback: " + getFeedback() + "  " + getOut());
      }

      if (((!getManualExt().getStatus().isNull()) && (getManualExt().getValue()))
            || (getOut().getStatus().isNull())
            || ((getFeedback().getStatus().isNull()) && (getFeedbackBool().getStatus().isNull())))
      {
         stopFeedbackTimer();
         return;
      }

      boolean fbOk = getFeedbackBool().getValue();
      // out counts as inactive only when outActivate is not null and false. The expected position
      // is then 0 rather than the commanded value.
      boolean isInactive = ((!getOutActivate().getStatus().isNull()) && (!getOutActivate()
            .getValue()));
      
      double outVal = (getOut().getStatus().isNull() || isInactive) ? 0.0D : getOut()
            .getValue();
      // For example, with out at 60, feedback at 52 and feedbackDelta at 5, the deviation is 8,
      // which is greater than 5 and starts the timer. A null numeric feedback gives a deviation of
      // 0 and never fails.
      double absoluteVal = getFeedback().getStatus().isNull() ? 0.0D : Math
            .abs(getFeedback().getValue() - outVal);
      
      // The boolean feedback must be true exactly when the expected output is above 0. It is only
      // checked when feedbackBool is not null, so the value read above is ignored otherwise.
      boolean feedbackBoolFailed = ((!getFeedbackBool().getStatus().isNull()) && (((outVal > 0.0D) && 
                  (!fbOk)) || ((outVal == 0.0D) && (fbOk))));

      if (LOG.isLoggable(Level.FINEST))
      {
         LOG.finest("checkFeedback: abs > delta: " + (absoluteVal > getFeedbackDelta()));
      }

      // A deviation only starts the timer. feedbackError is raised only if the deviation lasts the
      // whole feedbackTime (60 s by default); any good reading before then cancels it.
      if ((feedbackBoolFailed) || 
           (absoluteVal > getFeedbackDelta()))
      {
         startFeedbackTimer(resetTimer);
      }
      else
      {
         stopFeedbackTimer();
      }
   }

   // Latches feedbackError until doReset, then recomputes the output so the stop takes effect at
   // once.
   public void doFeedbackFinished()
   {
      feedbackError = true;
      doExecute();
   }

   // A running timer is kept unless resetTimer is set, so repeated deviations do not push the
   // deadline back.
   private void startFeedbackTimer(boolean resetTimer)
   {
      if (feedbackTicket != null)
      {
         if (!resetTimer)
         {
            return;
         }
         LOG.fine("Reset running feedback timer");
         stopFeedbackTimer();
      }

      // A feedbackTime of zero or less switches supervision off, and no feedback error is ever
      // raised.
      if (getFeedbackTime().getMillis() <= 0L)
      {
         return;
      }

      this.feedbackTicket = Clock.schedule(
            this, 
            getFeedbackTime(), 
            feedbackFinished, 
            null);
      if (LOG.isLoggable(Level.FINEST))
      {
         LOG.finest("feedback timer scheduled");
      }
   }

   // Nulling the ticket marks the timer idle, which startFeedbackTimer relies on.
   private void stopFeedbackTimer()
   {
      if (feedbackTicket != null)
      {
         feedbackTicket.cancel();
         feedbackTicket = null;
      }

      if (LOG.isLoggable(Level.FINEST))
      {
         LOG.finest("feedback timer stopped");
      }      
   }

   // Format is "<hex device bits>;<feedback>;<feedback status bits>", or "<hex device bits>;null"
   // when feedback is null. For example, bits 288 with feedback 42.37 and rounding on at precision
   // 1 gives "120;42.4;..." after decimal separator conversion.
   private String getInfoString()
   {
      String separator = ";";
      StringBuilder sb = new StringBuilder();

      BFacets facets = getFacets();
      int precision = Integer.parseInt(facets.get("precision").toString());

      sb.append(Integer.toHexString(getDeviceStatus().getBits())).append(";");
      if (!getFeedback().getStatus().isNull()) {
         double value = getFeedback().getValue();
         if (getRoundOutput()) {
             value = Rounder.round(value,precision);
         }
         sb.append(Localization.convertDecimalSeparator(value));
         sb.append(";");
         sb.append(getFeedback().getStatus().getBits());
      }
      else
      {
         sb.append("null");
      }
      return sb.toString();
   }
}
