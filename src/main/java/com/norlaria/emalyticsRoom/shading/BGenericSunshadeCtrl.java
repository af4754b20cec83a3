package com.norlaria.emalyticsRoom.shading;

import com.norlaria.emalyticsRoom.enums.BBlindStatus;
import com.norlaria.emalyticsRoom.enums.BSunshadeMotorType;
import com.norlaria.emalyticsRoom.enums.BSunshadeTarget;
import com.norlaria.emalyticsRoom.lighting.BGenericLightCtrl;
import com.norlaria.emalyticsRoom.util.LicenseChecker;
import com.norlaria.emalyticsRoom.util.Resources;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BStringPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BGenericSunshadeCtrl for a blind / shading control with time based, SMI or KNX motors.
 *
 */
//@formatter:off
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
      name = "out",
      type = "BStatusString",
      defaultValue = "new BStatusString()",
      flags = Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN,
      override = true
  ),
  @NiagaraProperty(
      name = "outUp",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false)",
      flags = Flags.SUMMARY | Flags.READONLY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
      name = "outDown",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false)",
      flags = Flags.SUMMARY | Flags.READONLY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
      name = "outStopStep",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
      flags = Flags.SUMMARY | Flags.READONLY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
      name = "outUpDown",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
      flags = Flags.SUMMARY | Flags.READONLY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
      name = "outPosition",
      type = "BStatusNumeric",
      defaultValue = "new BStatusNumeric(0.0)",
      flags = Flags.SUMMARY | Flags.READONLY,
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
      name = "outRotation",
      type = "BStatusNumeric",
      defaultValue = "new BStatusNumeric(0.0)",
      flags = Flags.SUMMARY | Flags.READONLY,
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
      name = "currentPosition",
      type = "BStatusNumeric",
      defaultValue = "new BStatusNumeric(0.0)",
      flags = Flags.SUMMARY | Flags.READONLY,
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
      name = "currentRotation",
      type = "BStatusNumeric",
      defaultValue = "new BStatusNumeric(0.0)",
      flags = Flags.SUMMARY | Flags.READONLY,
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
      name = "blindStatus",
      type = "BBlindStatus",
      defaultValue = "BBlindStatus.DEFAULT",
      flags = Flags.SUMMARY | Flags.READONLY
  ),
  @NiagaraProperty(
      name = "protection",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
      flags = Flags.SUMMARY
  ),
  @NiagaraProperty(
      name = "maintenance",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
      flags = Flags.SUMMARY
  ),
  @NiagaraProperty(
      name = "lock",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
      name = "manualUp",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false)",
      flags = Flags.SUMMARY
  ),
  @NiagaraProperty(
      name = "manualDown",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false)",
      flags = Flags.SUMMARY
  ),
  @NiagaraProperty(
      name = "manualPosition",
      type = "BStatusNumeric",
      defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
      flags = Flags.SUMMARY,
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
      name = "manualRotation",
      type = "BStatusNumeric",
      defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
      flags = Flags.SUMMARY,
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
      name = "manualTrigger",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
    name = "autoPosition",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
    flags = Flags.SUMMARY,
    facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
    name = "autoRotation",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
    flags = Flags.SUMMARY,
    facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
      name = "autoTrigger",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
      name = "feedbackPosition",
      type = "BStatusNumeric",
      defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
      flags = Flags.SUMMARY,
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
      name = "feedbackRotation",
      type = "BStatusNumeric",
      defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
      flags = Flags.SUMMARY,
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
      name = "feedbackStatus",
      type = "BStatusNumeric",
      defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
      flags = Flags.SUMMARY
  ),
  @NiagaraProperty(
      name = "motorType",
      type = "BSunshadeMotorType",
      defaultValue = "BSunshadeMotorType.DEFAULT"
  ),
  @NiagaraProperty(
      name = "protectionPosition",
      type = "boolean",
      defaultValue = "false",
      facets = { @Facet(name = "BFacets.TRUE_TEXT", value = "\"Down\""),
    	  	@Facet(name = "BFacets.FALSE_TEXT", value = "\"Up\"") }
  ),
  @NiagaraProperty(
      name = "protectionInvalidDelay",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(60)"
  ),
  @NiagaraProperty(
      name = "maintenancePosition",
      type = "double",
      defaultValue = "50",
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
      name = "maintenanceRotation",
      type = "double",
      defaultValue = "0",
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
      name = "endPosition",
      type = "double",
      defaultValue = "100",
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
      name = "endRotation",
      type = "double",
      defaultValue = "100",
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
      name = "positionThreshold",
      type = "double",
      defaultValue = "5"
  ),
  @NiagaraProperty(
      name = "rotationThreshold",
      type = "double",
      defaultValue = "5"
  ),
  @NiagaraProperty(
      name = "drivingTimeUp",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(60)"
  ),
  @NiagaraProperty(
      name = "drivingTimeDown",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(60)"
  ),
  @NiagaraProperty(
      name = "drivingTimeRotation",
      type = "BRelTime",
      defaultValue = "BRelTime.make(1500)",
      facets = @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
      name = "stoppingTimeUp",
      type = "BRelTime",
      defaultValue = "BRelTime.make(10000)",
      facets = @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
      name = "stoppingTimeDown",
      type = "BRelTime",
      defaultValue = "BRelTime.make(2500)",
      facets = @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
      name = "rotationSteps",
      type = "int",
      defaultValue = "5",
      facets = @Facet(name = "BFacets.MIN", value = "1")
  ),
  @NiagaraProperty(
    name = "motorProtectionTime",
    type = "BRelTime",
    defaultValue = "BRelTime.make(800)",
    facets = @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
      name = "autoTime",
      type = "BAbsTime",
      defaultValue = "BAbsTime.now().timeOfDay(0,0,0,0)",
      facets = @Facet(name = "BFacets.SHOW_DATE", value = "false")
  ),
  @NiagaraProperty(
      name = "enableAutoTime",
      type = "boolean",
      defaultValue = "true"
  ),
  @NiagaraProperty(
      name = "smiRotationStep",
      type = "double",
      defaultValue = "20.0",
      flags = Flags.HIDDEN,
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
  ),
  @NiagaraProperty(
      name = "updateStatusDelay",
      type = "BRelTime",
      defaultValue = "BRelTime.make(200)",
      flags = Flags.HIDDEN,
      facets = @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
      name = "pulseDuration",
      type = "BRelTime",
      defaultValue = "BRelTime.make(2000)",
      flags = Flags.HIDDEN,
      facets = @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "BBoolean.TRUE")
  )
})

@NiagaraActions({
  @NiagaraAction(
      name = "auto",
      flags = 256
  ),
  @NiagaraAction(
      name = "manual",
      flags = 256
  ),
  @NiagaraAction(
      name = "goToPosition",
      parameterType = "BSunshadeTarget",
      defaultValue = "new BSunshadeTarget()",
      flags = 256
  ),
  @NiagaraAction(
      name = "goToAuto",
      flags = 256
  ),
  @NiagaraAction(
      name = "goToManual",
      flags = 256
  ),
  @NiagaraAction(
      name = "up",
      flags = 256
  ),
  @NiagaraAction(
      name = "upShort",
      flags = 256
  ),
  @NiagaraAction(
      name = "cancel",
      flags = 256
  ),
  @NiagaraAction(
      name = "downShort",
      flags = 256
  ),
  @NiagaraAction(
      name = "down",
      flags = 256
  ),
  @NiagaraAction(
    name = "pulseTimerExpired",
    flags = Flags.HIDDEN
  ),
  @NiagaraAction(
    name = "updateStatus",
    flags = 268
  ),
  @NiagaraAction(
    name = "updateFinished",
    flags = Flags.HIDDEN
  )
})
// Declare Topic for service #go.Blind Component. One topic for all actions.
@NiagaraTopics({
  @NiagaraTopic(
      name = "go"
  ),
  @NiagaraTopic(
      name = "getDetailedStatus",
      flags = Flags.SUMMARY | Flags.HIDDEN
  ),
  @NiagaraTopic(
      name = "motorStop",
      flags = Flags.SUMMARY | Flags.HIDDEN
  ),
})
//@formatter:on

public class BGenericSunshadeCtrl extends BStringPoint {

//@formatter:off
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "out"
  ////////////////////////////////////////////////////////////////
  
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, new BStatusString(), null);
  
  
  ////////////////////////////////////////////////////////////////
  // Property "outUp"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code outUp} property.
   * @see #getOutUp
   * @see #setOutUp
   */
  public static final Property outUp = newProperty(Flags.SUMMARY | Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);
  
  /**
   * Get the {@code outUp} property.
   * @see #outUp
   */
  public BStatusBoolean getOutUp() { return (BStatusBoolean)get(outUp); }
  
  /**
   * Set the {@code outUp} property.
   * @see #outUp
   */
  public void setOutUp(BStatusBoolean v) { set(outUp, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "outDown"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code outDown} property.
   * @see #getOutDown
   * @see #setOutDown
   */
  public static final Property outDown = newProperty(Flags.SUMMARY | Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false), null);
  
  /**
   * Get the {@code outDown} property.
   * @see #outDown
   */
  public BStatusBoolean getOutDown() { return (BStatusBoolean)get(outDown); }
  
  /**
   * Set the {@code outDown} property.
   * @see #outDown
   */
  public void setOutDown(BStatusBoolean v) { set(outDown, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "outStopStep"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code outStopStep} property.
   * @see #getOutStopStep
   * @see #setOutStopStep
   */
  public static final Property outStopStep = newProperty(Flags.SUMMARY | Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code outStopStep} property.
   * @see #outStopStep
   */
  public BStatusBoolean getOutStopStep() { return (BStatusBoolean)get(outStopStep); }
  
  /**
   * Set the {@code outStopStep} property.
   * @see #outStopStep
   */
  public void setOutStopStep(BStatusBoolean v) { set(outStopStep, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "outUpDown"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code outUpDown} property.
   * @see #getOutUpDown
   * @see #setOutUpDown
   */
  public static final Property outUpDown = newProperty(Flags.SUMMARY | Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code outUpDown} property.
   * @see #outUpDown
   */
  public BStatusBoolean getOutUpDown() { return (BStatusBoolean)get(outUpDown); }
  
  /**
   * Set the {@code outUpDown} property.
   * @see #outUpDown
   */
  public void setOutUpDown(BStatusBoolean v) { set(outUpDown, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "outPosition"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code outPosition} property.
   * @see #getOutPosition
   * @see #setOutPosition
   */
  public static final Property outPosition = newProperty(Flags.SUMMARY | Flags.READONLY, new BStatusNumeric(0.0), BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code outPosition} property.
   * @see #outPosition
   */
  public BStatusNumeric getOutPosition() { return (BStatusNumeric)get(outPosition); }
  
  /**
   * Set the {@code outPosition} property.
   * @see #outPosition
   */
  public void setOutPosition(BStatusNumeric v) { set(outPosition, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "outRotation"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code outRotation} property.
   * @see #getOutRotation
   * @see #setOutRotation
   */
  public static final Property outRotation = newProperty(Flags.SUMMARY | Flags.READONLY, new BStatusNumeric(0.0), BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code outRotation} property.
   * @see #outRotation
   */
  public BStatusNumeric getOutRotation() { return (BStatusNumeric)get(outRotation); }
  
  /**
   * Set the {@code outRotation} property.
   * @see #outRotation
   */
  public void setOutRotation(BStatusNumeric v) { set(outRotation, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "currentPosition"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code currentPosition} property.
   * @see #getCurrentPosition
   * @see #setCurrentPosition
   */
  public static final Property currentPosition = newProperty(Flags.SUMMARY | Flags.READONLY, new BStatusNumeric(0.0), BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code currentPosition} property.
   * @see #currentPosition
   */
  public BStatusNumeric getCurrentPosition() { return (BStatusNumeric)get(currentPosition); }
  
  /**
   * Set the {@code currentPosition} property.
   * @see #currentPosition
   */
  public void setCurrentPosition(BStatusNumeric v) { set(currentPosition, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "currentRotation"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code currentRotation} property.
   * @see #getCurrentRotation
   * @see #setCurrentRotation
   */
  public static final Property currentRotation = newProperty(Flags.SUMMARY | Flags.READONLY, new BStatusNumeric(0.0), BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code currentRotation} property.
   * @see #currentRotation
   */
  public BStatusNumeric getCurrentRotation() { return (BStatusNumeric)get(currentRotation); }
  
  /**
   * Set the {@code currentRotation} property.
   * @see #currentRotation
   */
  public void setCurrentRotation(BStatusNumeric v) { set(currentRotation, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "blindStatus"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code blindStatus} property.
   * @see #getBlindStatus
   * @see #setBlindStatus
   */
  public static final Property blindStatus = newProperty(Flags.SUMMARY | Flags.READONLY, BBlindStatus.DEFAULT, null);
  
  /**
   * Get the {@code blindStatus} property.
   * @see #blindStatus
   */
  public BBlindStatus getBlindStatus() { return (BBlindStatus)get(blindStatus); }
  
  /**
   * Set the {@code blindStatus} property.
   * @see #blindStatus
   */
  public void setBlindStatus(BBlindStatus v) { set(blindStatus, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "protection"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code protection} property.
   * @see #getProtection
   * @see #setProtection
   */
  public static final Property protection = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code protection} property.
   * @see #protection
   */
  public BStatusBoolean getProtection() { return (BStatusBoolean)get(protection); }
  
  /**
   * Set the {@code protection} property.
   * @see #protection
   */
  public void setProtection(BStatusBoolean v) { set(protection, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "maintenance"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code maintenance} property.
   * @see #getMaintenance
   * @see #setMaintenance
   */
  public static final Property maintenance = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  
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
  
  ////////////////////////////////////////////////////////////////
  // Property "lock"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code lock} property.
   * @see #getLock
   * @see #setLock
   */
  public static final Property lock = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code lock} property.
   * @see #lock
   */
  public BStatusBoolean getLock() { return (BStatusBoolean)get(lock); }
  
  /**
   * Set the {@code lock} property.
   * @see #lock
   */
  public void setLock(BStatusBoolean v) { set(lock, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "manualUp"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code manualUp} property.
   * @see #getManualUp
   * @see #setManualUp
   */
  public static final Property manualUp = newProperty(Flags.SUMMARY, new BStatusBoolean(false), null);
  
  /**
   * Get the {@code manualUp} property.
   * @see #manualUp
   */
  public BStatusBoolean getManualUp() { return (BStatusBoolean)get(manualUp); }
  
  /**
   * Set the {@code manualUp} property.
   * @see #manualUp
   */
  public void setManualUp(BStatusBoolean v) { set(manualUp, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "manualDown"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code manualDown} property.
   * @see #getManualDown
   * @see #setManualDown
   */
  public static final Property manualDown = newProperty(Flags.SUMMARY, new BStatusBoolean(false), null);
  
  /**
   * Get the {@code manualDown} property.
   * @see #manualDown
   */
  public BStatusBoolean getManualDown() { return (BStatusBoolean)get(manualDown); }
  
  /**
   * Set the {@code manualDown} property.
   * @see #manualDown
   */
  public void setManualDown(BStatusBoolean v) { set(manualDown, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "manualPosition"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code manualPosition} property.
   * @see #getManualPosition
   * @see #setManualPosition
   */
  public static final Property manualPosition = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code manualPosition} property.
   * @see #manualPosition
   */
  public BStatusNumeric getManualPosition() { return (BStatusNumeric)get(manualPosition); }
  
  /**
   * Set the {@code manualPosition} property.
   * @see #manualPosition
   */
  public void setManualPosition(BStatusNumeric v) { set(manualPosition, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "manualRotation"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code manualRotation} property.
   * @see #getManualRotation
   * @see #setManualRotation
   */
  public static final Property manualRotation = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code manualRotation} property.
   * @see #manualRotation
   */
  public BStatusNumeric getManualRotation() { return (BStatusNumeric)get(manualRotation); }
  
  /**
   * Set the {@code manualRotation} property.
   * @see #manualRotation
   */
  public void setManualRotation(BStatusNumeric v) { set(manualRotation, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "manualTrigger"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code manualTrigger} property.
   * @see #getManualTrigger
   * @see #setManualTrigger
   */
  public static final Property manualTrigger = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code manualTrigger} property.
   * @see #manualTrigger
   */
  public BStatusBoolean getManualTrigger() { return (BStatusBoolean)get(manualTrigger); }
  
  /**
   * Set the {@code manualTrigger} property.
   * @see #manualTrigger
   */
  public void setManualTrigger(BStatusBoolean v) { set(manualTrigger, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "autoPosition"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code autoPosition} property.
   * @see #getAutoPosition
   * @see #setAutoPosition
   */
  public static final Property autoPosition = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code autoPosition} property.
   * @see #autoPosition
   */
  public BStatusNumeric getAutoPosition() { return (BStatusNumeric)get(autoPosition); }
  
  /**
   * Set the {@code autoPosition} property.
   * @see #autoPosition
   */
  public void setAutoPosition(BStatusNumeric v) { set(autoPosition, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "autoRotation"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code autoRotation} property.
   * @see #getAutoRotation
   * @see #setAutoRotation
   */
  public static final Property autoRotation = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code autoRotation} property.
   * @see #autoRotation
   */
  public BStatusNumeric getAutoRotation() { return (BStatusNumeric)get(autoRotation); }
  
  /**
   * Set the {@code autoRotation} property.
   * @see #autoRotation
   */
  public void setAutoRotation(BStatusNumeric v) { set(autoRotation, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "autoTrigger"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code autoTrigger} property.
   * @see #getAutoTrigger
   * @see #setAutoTrigger
   */
  public static final Property autoTrigger = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code autoTrigger} property.
   * @see #autoTrigger
   */
  public BStatusBoolean getAutoTrigger() { return (BStatusBoolean)get(autoTrigger); }
  
  /**
   * Set the {@code autoTrigger} property.
   * @see #autoTrigger
   */
  public void setAutoTrigger(BStatusBoolean v) { set(autoTrigger, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "feedbackPosition"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code feedbackPosition} property.
   * @see #getFeedbackPosition
   * @see #setFeedbackPosition
   */
  public static final Property feedbackPosition = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code feedbackPosition} property.
   * @see #feedbackPosition
   */
  public BStatusNumeric getFeedbackPosition() { return (BStatusNumeric)get(feedbackPosition); }
  
  /**
   * Set the {@code feedbackPosition} property.
   * @see #feedbackPosition
   */
  public void setFeedbackPosition(BStatusNumeric v) { set(feedbackPosition, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "feedbackRotation"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code feedbackRotation} property.
   * @see #getFeedbackRotation
   * @see #setFeedbackRotation
   */
  public static final Property feedbackRotation = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code feedbackRotation} property.
   * @see #feedbackRotation
   */
  public BStatusNumeric getFeedbackRotation() { return (BStatusNumeric)get(feedbackRotation); }
  
  /**
   * Set the {@code feedbackRotation} property.
   * @see #feedbackRotation
   */
  public void setFeedbackRotation(BStatusNumeric v) { set(feedbackRotation, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "feedbackStatus"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code feedbackStatus} property.
   * @see #getFeedbackStatus
   * @see #setFeedbackStatus
   */
  public static final Property feedbackStatus = newProperty(Flags.SUMMARY, new BStatusNumeric(0.0, BStatus.nullStatus), null);
  
  /**
   * Get the {@code feedbackStatus} property.
   * @see #feedbackStatus
   */
  public BStatusNumeric getFeedbackStatus() { return (BStatusNumeric)get(feedbackStatus); }
  
  /**
   * Set the {@code feedbackStatus} property.
   * @see #feedbackStatus
   */
  public void setFeedbackStatus(BStatusNumeric v) { set(feedbackStatus, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "motorType"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code motorType} property.
   * @see #getMotorType
   * @see #setMotorType
   */
  public static final Property motorType = newProperty(0, BSunshadeMotorType.DEFAULT, null);
  
  /**
   * Get the {@code motorType} property.
   * @see #motorType
   */
  public BSunshadeMotorType getMotorType() { return (BSunshadeMotorType)get(motorType); }
  
  /**
   * Set the {@code motorType} property.
   * @see #motorType
   */
  public void setMotorType(BSunshadeMotorType v) { set(motorType, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "protectionPosition"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code protectionPosition} property.
   * @see #getProtectionPosition
   * @see #setProtectionPosition
   */
  public static final Property protectionPosition = newProperty(0, false, BFacets.make(BFacets.make("trueText", "Down"), BFacets.make("falseText", "Up")));
  
  /**
   * Get the {@code protectionPosition} property.
   * @see #protectionPosition
   */
  public boolean getProtectionPosition() { return getBoolean(protectionPosition); }
  
  /**
   * Set the {@code protectionPosition} property.
   * @see #protectionPosition
   */
  public void setProtectionPosition(boolean v) { setBoolean(protectionPosition, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "protectionInvalidDelay"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code protectionInvalidDelay} property.
   * @see #getProtectionInvalidDelay
   * @see #setProtectionInvalidDelay
   */
  public static final Property protectionInvalidDelay = newProperty(0, BRelTime.makeSeconds(60), null);
  
  /**
   * Get the {@code protectionInvalidDelay} property.
   * @see #protectionInvalidDelay
   */
  public BRelTime getProtectionInvalidDelay() { return (BRelTime)get(protectionInvalidDelay); }
  
  /**
   * Set the {@code protectionInvalidDelay} property.
   * @see #protectionInvalidDelay
   */
  public void setProtectionInvalidDelay(BRelTime v) { set(protectionInvalidDelay, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "maintenancePosition"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code maintenancePosition} property.
   * @see #getMaintenancePosition
   * @see #setMaintenancePosition
   */
  public static final Property maintenancePosition = newProperty(0, 50.0, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code maintenancePosition} property.
   * @see #maintenancePosition
   */
  public double getMaintenancePosition() { return getDouble(maintenancePosition); }
  
  /**
   * Set the {@code maintenancePosition} property.
   * @see #maintenancePosition
   */
  public void setMaintenancePosition(double v) { setDouble(maintenancePosition, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "maintenanceRotation"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code maintenanceRotation} property.
   * @see #getMaintenanceRotation
   * @see #setMaintenanceRotation
   */
  public static final Property maintenanceRotation = newProperty(0, 0.0, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code maintenanceRotation} property.
   * @see #maintenanceRotation
   */
  public double getMaintenanceRotation() { return getDouble(maintenanceRotation); }
  
  /**
   * Set the {@code maintenanceRotation} property.
   * @see #maintenanceRotation
   */
  public void setMaintenanceRotation(double v) { setDouble(maintenanceRotation, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "endPosition"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code endPosition} property.
   * @see #getEndPosition
   * @see #setEndPosition
   */
  public static final Property endPosition = newProperty(0, 100.0, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code endPosition} property.
   * @see #endPosition
   */
  public double getEndPosition() { return getDouble(endPosition); }
  
  /**
   * Set the {@code endPosition} property.
   * @see #endPosition
   */
  public void setEndPosition(double v) { setDouble(endPosition, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "endRotation"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code endRotation} property.
   * @see #getEndRotation
   * @see #setEndRotation
   */
  public static final Property endRotation = newProperty(0, 100.0, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code endRotation} property.
   * @see #endRotation
   */
  public double getEndRotation() { return getDouble(endRotation); }
  
  /**
   * Set the {@code endRotation} property.
   * @see #endRotation
   */
  public void setEndRotation(double v) { setDouble(endRotation, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "positionThreshold"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code positionThreshold} property.
   * @see #getPositionThreshold
   * @see #setPositionThreshold
   */
  public static final Property positionThreshold = newProperty(0, 5.0, null);
  
  /**
   * Get the {@code positionThreshold} property.
   * @see #positionThreshold
   */
  public double getPositionThreshold() { return getDouble(positionThreshold); }
  
  /**
   * Set the {@code positionThreshold} property.
   * @see #positionThreshold
   */
  public void setPositionThreshold(double v) { setDouble(positionThreshold, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "rotationThreshold"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code rotationThreshold} property.
   * @see #getRotationThreshold
   * @see #setRotationThreshold
   */
  public static final Property rotationThreshold = newProperty(0, 5.0, null);
  
  /**
   * Get the {@code rotationThreshold} property.
   * @see #rotationThreshold
   */
  public double getRotationThreshold() { return getDouble(rotationThreshold); }
  
  /**
   * Set the {@code rotationThreshold} property.
   * @see #rotationThreshold
   */
  public void setRotationThreshold(double v) { setDouble(rotationThreshold, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "drivingTimeUp"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code drivingTimeUp} property.
   * @see #getDrivingTimeUp
   * @see #setDrivingTimeUp
   */
  public static final Property drivingTimeUp = newProperty(0, BRelTime.makeSeconds(60), null);
  
  /**
   * Get the {@code drivingTimeUp} property.
   * @see #drivingTimeUp
   */
  public BRelTime getDrivingTimeUp() { return (BRelTime)get(drivingTimeUp); }
  
  /**
   * Set the {@code drivingTimeUp} property.
   * @see #drivingTimeUp
   */
  public void setDrivingTimeUp(BRelTime v) { set(drivingTimeUp, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "drivingTimeDown"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code drivingTimeDown} property.
   * @see #getDrivingTimeDown
   * @see #setDrivingTimeDown
   */
  public static final Property drivingTimeDown = newProperty(0, BRelTime.makeSeconds(60), null);
  
  /**
   * Get the {@code drivingTimeDown} property.
   * @see #drivingTimeDown
   */
  public BRelTime getDrivingTimeDown() { return (BRelTime)get(drivingTimeDown); }
  
  /**
   * Set the {@code drivingTimeDown} property.
   * @see #drivingTimeDown
   */
  public void setDrivingTimeDown(BRelTime v) { set(drivingTimeDown, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "drivingTimeRotation"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code drivingTimeRotation} property.
   * @see #getDrivingTimeRotation
   * @see #setDrivingTimeRotation
   */
  public static final Property drivingTimeRotation = newProperty(0, BRelTime.make(1500L), BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE));
  
  /**
   * Get the {@code drivingTimeRotation} property.
   * @see #drivingTimeRotation
   */
  public BRelTime getDrivingTimeRotation() { return (BRelTime)get(drivingTimeRotation); }
  
  /**
   * Set the {@code drivingTimeRotation} property.
   * @see #drivingTimeRotation
   */
  public void setDrivingTimeRotation(BRelTime v) { set(drivingTimeRotation, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "stoppingTimeUp"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code stoppingTimeUp} property.
   * @see #getStoppingTimeUp
   * @see #setStoppingTimeUp
   */
  public static final Property stoppingTimeUp = newProperty(0, BRelTime.make(10000L), BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE));
  
  /**
   * Get the {@code stoppingTimeUp} property.
   * @see #stoppingTimeUp
   */
  public BRelTime getStoppingTimeUp() { return (BRelTime)get(stoppingTimeUp); }
  
  /**
   * Set the {@code stoppingTimeUp} property.
   * @see #stoppingTimeUp
   */
  public void setStoppingTimeUp(BRelTime v) { set(stoppingTimeUp, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "stoppingTimeDown"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code stoppingTimeDown} property.
   * @see #getStoppingTimeDown
   * @see #setStoppingTimeDown
   */
  public static final Property stoppingTimeDown = newProperty(0, BRelTime.make(2500L), BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE));
  
  /**
   * Get the {@code stoppingTimeDown} property.
   * @see #stoppingTimeDown
   */
  public BRelTime getStoppingTimeDown() { return (BRelTime)get(stoppingTimeDown); }
  
  /**
   * Set the {@code stoppingTimeDown} property.
   * @see #stoppingTimeDown
   */
  public void setStoppingTimeDown(BRelTime v) { set(stoppingTimeDown, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "rotationSteps"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code rotationSteps} property.
   * @see #getRotationSteps
   * @see #setRotationSteps
   */
  public static final Property rotationSteps = newProperty(0, 5, BFacets.make(BFacets.MIN, 1));
  
  /**
   * Get the {@code rotationSteps} property.
   * @see #rotationSteps
   */
  public int getRotationSteps() { return getInt(rotationSteps); }
  
  /**
   * Set the {@code rotationSteps} property.
   * @see #rotationSteps
   */
  public void setRotationSteps(int v) { setInt(rotationSteps, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "motorProtectionTime"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code motorProtectionTime} property.
   * @see #getMotorProtectionTime
   * @see #setMotorProtectionTime
   */
  public static final Property motorProtectionTime = newProperty(0, BRelTime.make(800L), BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE));
  
  /**
   * Get the {@code motorProtectionTime} property.
   * @see #motorProtectionTime
   */
  public BRelTime getMotorProtectionTime() { return (BRelTime)get(motorProtectionTime); }
  
  /**
   * Set the {@code motorProtectionTime} property.
   * @see #motorProtectionTime
   */
  public void setMotorProtectionTime(BRelTime v) { set(motorProtectionTime, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "autoTime"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code autoTime} property.
   * @see #getAutoTime
   * @see #setAutoTime
   */
  public static final Property autoTime = newProperty(0, BAbsTime.now().timeOfDay(0,0,0,0), BFacets.make(BFacets.SHOW_DATE, false));
  
  /**
   * Get the {@code autoTime} property.
   * @see #autoTime
   */
  public BAbsTime getAutoTime() { return (BAbsTime)get(autoTime); }
  
  /**
   * Set the {@code autoTime} property.
   * @see #autoTime
   */
  public void setAutoTime(BAbsTime v) { set(autoTime, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "enableAutoTime"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code enableAutoTime} property.
   * @see #getEnableAutoTime
   * @see #setEnableAutoTime
   */
  public static final Property enableAutoTime = newProperty(0, true, null);
  
  /**
   * Get the {@code enableAutoTime} property.
   * @see #enableAutoTime
   */
  public boolean getEnableAutoTime() { return getBoolean(enableAutoTime); }
  
  /**
   * Set the {@code enableAutoTime} property.
   * @see #enableAutoTime
   */
  public void setEnableAutoTime(boolean v) { setBoolean(enableAutoTime, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "smiRotationStep"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code smiRotationStep} property.
   * Controls by how much % up short & down short change 
   * the z rotation. Has no effect for Timebased motors 
   * @see #getSmiRotationStep
   * @see #setSmiRotationStep
   */
  public static final Property smiRotationStep = newProperty( Flags.HIDDEN, 20.0, BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
  
  /**
   * Get the {@code smiRotationStep} property.
   * Controls by how much % up short & down short change 
   * the z rotation. Has no effect for Timebased motors 
   * @see #smiRotationStep
   */
  public double getSmiRotationStep() { return getDouble(smiRotationStep); }
  
  /**
   * Set the {@code smiRotationStep} property.
   * Controls by how much % up short & down short change 
   * the z rotation. Has no effect for Timebased motors 
   * @see #smiRotationStep
   */
  public void setSmiRotationStep(double v) { setDouble(smiRotationStep, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "updateStatusDelay"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code updateStatusDelay} property.
   * @see #getUpdateStatusDelay
   * @see #setUpdateStatusDelay
   */
  public static final Property updateStatusDelay = newProperty( Flags.HIDDEN, BRelTime.make(200L), BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE));
  
  /**
   * Get the {@code updateStatusDelay} property.
   * @see #updateStatusDelay
   */
  public BRelTime getUpdateStatusDelay() { return (BRelTime)get(updateStatusDelay); }
  
  /**
   * Set the {@code updateStatusDelay} property.
   * @see #updateStatusDelay
   */
  public void setUpdateStatusDelay(BRelTime v) { set(updateStatusDelay, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "pulseDuration"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code pulseDuration} property.
   * Used for pulse-type commands on KNX motors only
   * @see #getPulseDuration
   * @see #setPulseDuration
   */
  public static final Property pulseDuration = newProperty( Flags.HIDDEN, BRelTime.make(2000L), BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE));
  
  /**
   * Get the {@code pulseDuration} property.
   * Used for pulse-type commands on KNX motors only
   * @see #pulseDuration
   */
  public BRelTime getPulseDuration() { return (BRelTime)get(pulseDuration); }
  
  /**
   * Set the {@code pulseDuration} property.
   * Used for pulse-type commands on KNX motors only
   * @see #pulseDuration
   */
  public void setPulseDuration(BRelTime v) { set(pulseDuration, v, null); }
  
  /** The action which sets E-mode AUTO.  This action has no parameter. */
  public static final Action auto = newAction( 256, null);
  
  /** Invoke the auto action. */
  public void auto() { invoke(auto, null, null); }
  
  /** The action which sets E-mode MANUAL.  This action has no parameter. */
  public static final Action manual = newAction( 256, null);
  
  /** Invoke the manual action. */
  public void manual() { invoke(manual, null, null); }
  
  /** The action which moves the blind to a defined target within manual mode.  This action takes a {@link com.norlaria.emalyticsRoom.enums.BSunshadeTarget SunshadeTarget} argument. */
  public static final Action goToPosition = newAction( 256, new BSunshadeTarget(), null);
  
  /** Invoke the goToPosition action. */
  public void goToPosition(BSunshadeTarget parameter) { invoke(goToPosition, parameter, null); }
  
  /** The action which moves the blind to the auto target if E-mode is AUTO. This action has no parameter. */
  public static final Action goToAuto = newAction( 256, null);
  
  /** Invoke the goToAuto action. */
  public void goToAuto() { invoke(goToAuto, null, null); }
  
  /** The action which changes E-mode to 'Manual' and moves the blind to a defined target within manual mode. This action has no parameter.*/
  public static final Action goToManual = newAction( 256, null);
  
  /** Invoke the goToManual action. */
  public void goToManual() { invoke(goToManual, null, null); }
  
  /** The action which moves the shading up for a long period of time and changes E-mode to MANUAL. This action has no parameter. */
  public static final Action up = newAction( 256, null);
  
  /** Invoke the up action. */
  public void up() { invoke(up, null, null); }
  
  /** The action which moves the shading up for a short period of time and changes E-mode to MANUAL. This action has no parameter. */
  public static final Action upShort = newAction( 256, null);
  
  /** Invoke the upShort action. */
  public void upShort() { invoke(upShort, null, null); }
  
  /** The action which stops the shading. This action has no parameter. */
  public static final Action cancel = newAction( 256, null);
  
  /** Invoke the cancel action. */
  public void cancel() { invoke(cancel, null, null); }
  
  /** The action which moves the shading down for a short period of time and changes E-mode to MANUAL. This action has no parameter. */
  public static final Action downShort = newAction( 256, null);
  
  /** Invoke the downShort action. */
  public void downShort() { invoke(downShort, null, null); }
  
  /** The action which moves the shading down for a long period of time and changes E-mode to MANUAL. This action has no parameter. */
  public static final Action down = newAction( 256, null);
  
  /** Invoke the down action. */
  public void down() { invoke(down, null, null); }
  
  // Invoked by the Clock ticket from startPulseTimer.
  public static final Action pulseTimerExpired = newAction( Flags.HIDDEN, null);
  
  /** Invoke the PULSE-timer-expired action. */
  public void pulseTimerExpired() { invoke(pulseTimerExpired, null, null); }
  
  // Schedules the SMI handling of a pending up or down short command.
  public static final Action updateStatus = newAction( 268, null);
  /** Fires an update message for the current actions that request a feedback status. */
  public void updateStatus() { invoke(updateStatus, null, null); }
  
  /** Periodically recalculates the current position while driving. */
  public static final Action updateFinished = newAction( Flags.HIDDEN, null);
  /** Invoke the updateFinished action. */
  public void updateFinished() { invoke(updateFinished, null, null); }
  
  // Declare Topic for service #go.Blind Component. One topic for all actions.
  public static final Topic go = newTopic(0, null);
  
  /** Fire an event for the topic named go. */
  public void fireGo(BValue event) { fire(go, event, null); }
  
  /**
   * Fired by 'up short' and 'down short' if Motor type is set to SMI
   */
  public static final Topic getDetailedStatus = newTopic( Flags.SUMMARY | Flags.HIDDEN, null);
  
  /** Fire an event for the topic named getDetailedStatus. */
  public void fireGetDetailedStatus(BValue event) { fire(getDetailedStatus, event, null); }
  
  /**
   * Fired when an SMI motor is to be stopped.
   */
  public static final Topic motorStop = newTopic( Flags.SUMMARY | Flags.HIDDEN, null);
  
  /** Fire an event for the topic named motorStop. */
  public void fireMotorStop(BValue event) { fire(motorStop, event, null); }
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

  /**
   * {@inheritDoc}
   */
  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * Static instance of this Type.
   */
  public static final Type TYPE = Sys.loadType(BGenericSunshadeCtrl.class);

  private final static Logger LOG = Logger.getLogger(BGenericSunshadeCtrl.class.getSimpleName());
  // Hold time after which a manual press counts as long (full travel) rather than a short step.
  private final static long SHORT_PRESS_DURATION_DIMMING = 1000;
  // Period of the position update ticket while driving.
  private final static long UPDATE_CYCLE_TIME = 1000;


  // Pending long-press detection. Null once it has fired or been cancelled.
  private Timer pressTimer;

  // Runs the motor protection delay, then the drive segment.
  private Timer driveTimer;

  private Timer updateTimer;

  private Timer autoTimer;

  // Pending protection fault delay. Null when none is pending.
  private Timer protectionStatusTimer;
  
  // Pending delayed handling of an SMI short command.
  private Timer fireTimer;

  private boolean doProtection;

  private boolean doMaintenance;

  private boolean doLock;

  private boolean doDown;

  // Mirrors bit 2 of blindStatus and is written back by refreshStatus.
  private boolean isAuto;

  // Set when the protection input stays faulty for protectionInvalidDelay. Keeps protection active
  // until a healthy value arrives.
  private boolean protectionFault;

  // Current driving time
  private long driveStartTime;

  // Time of the last stop in Clock ticks. Used for the motor protection pause and for the position
  // estimate.
  private long driveStopTime;

  // Position and rotation at the moment the current drive segment started.
  private double driveStartPosition;

  private double driveStartAngle;

  // Current driving direction
  private boolean driveDirection;


  // Set once the station has started
  public boolean stationStarted;

  // Set once the component has stopped
  public boolean stopped;

  // Last short command: 1 = up, 2 = down, 3 = stop
  private int lastShortCommand = 0;
  
  // Clock ticket that ends the current KNX pulse. Null when none is pending.
  private Clock.Ticket pulseTicket;

  /**
   * Handles the last short command of an SMI motor after the
   * 'updateStatusDelay' has run out.
   */
  @SuppressWarnings("unused")
  public void doUpdateStatus()
  {
    if (!isRunning()) return;
    
    LOG.fine("doUpdateStatus: lastShortCommand = " + lastShortCommand);

    if (lastShortCommand == 0)
    {
      return;
    }

    if (getMotorType() != BSunshadeMotorType.smi)
    {
      return;
    }
    // Only up (1) and down (2) are handled here. Stop (3) is scheduled directly by stopBlinds.
    if (lastShortCommand == 1 ){
      startFireTimer( lastShortCommand );
    }
    if (lastShortCommand == 2){
      startFireTimer( lastShortCommand );
    }
  }

  /**
   * Implementation for the updateFinished action.
   */
  public void doUpdateFinished()
  {
    // Invoked every UPDATE_CYCLE_TIME by the update ticket. Keeps the position estimate current
    // while the state machine runs, and ends the ticket once it is back at step 0.
    if (step == 0)
     stopUpdateTimer();
    else
      calculateCurrentPosition();
  }

  /**
   * {@docRoot}
   * <p>
   *
   * @see #manual {@docRoot}
   */
  @SuppressWarnings("unused")
  public void doManual()
  {
    // Returns early during lock, protection or maintenance, leaving the mode as it was.
    if (!isRunning()) return;
    
    if (specialStatusActive()) {
      return;
    }

    isAuto = false;

    refreshStatus();
  }

  /**
   * {@docRoot}
   * <p>
   *
   * @see #auto {@docRoot}
   */
  @SuppressWarnings("unused")
  public void doAuto()
  {
    if (!isRunning()) return;
    
    // Not blocked by specialStatusActive, so the daily auto timer takes effect during special
    // states too.
    isAuto = true;
    refreshStatus();
  }

  /**
   * {@docRoot}
   * Method for doGoTo Position
   *
   * @see #goTo(double, double) Calls goTo for the SunshadeTarget values
   */
  @SuppressWarnings("unused")
  public void doGoToPosition(BSunshadeTarget target)
  {
    if (!isRunning()) return;
    
    if (specialStatusActive()) {
      return;
    }
    // Switches to manual before moving, so later auto targets are ignored until auto is set again.
    doManual();

    goTo(target.getPosition(), target.getRotation());
  }

  /**
   * {@docRoot}
   * <p>
   *
   * @see #up {@docRoot}
   */
  @SuppressWarnings("unused")
  public void doUp()
  {
    if (!isRunning()) return;
    
    if (specialStatusActive()) {
      return;
    }

    doManual();

    // A KNX up/down value of false means up. Other motor types drive fully up to 0 % / 0 %.
    if (getMotorType() == BSunshadeMotorType.knx)
    {
      getOutUpDown().setValue( false );
      getOutUpDown().setStatus( BStatus.ok );
      
      startPulseTimer();
    }
    else {
      goTo(0, 0);
    }
  }

  /**
   * {@docRoot}
   * <p>
   *
   * @see #upShort {@docRoot}
   */
  @SuppressWarnings("unused")
  public void doUpShort()
  {
    if (!isRunning()) return;
    
    if (specialStatusActive()) {
      return;
    }

    // Set before the motor-type branch, because stopBlinds for KNX and doUpdateStatus for SMI read
    // it.
    lastShortCommand = 1;

    if (getMotorType() == BSunshadeMotorType.timeBased)
    {
      // A short up while already driving up is ignored. While driving down, it stops instead.
      if (getOutUp().getValue())
      {
        return;
      }

      doManual();

      if (getOutDown().getValue())
      {
        cancel();
        return;
      }

      // One step turns the slats for drivingTimeRotation / rotationSteps. Example: 1500 ms / 5 =
      // 300 ms, i.e. 300 / 1500 × 100 = 20 %, clamped at 0 %. outPosition stays the height target,
      // so normally only the angle moves. At height 0 goTo will not turn the angle alone, so the
      // short press ends as a stop.
      double stepTime = getStepTime();
      double rotTime = getDrivingTimeRotation().getMillis();
      double angle = getCurrentRotation().getValue() - ((stepTime / rotTime) * 100.0);
      angle = angle < 0 ? 0 : angle;

      goTo(getOutPosition().getValue(), angle);
    }
    else if (getMotorType() == BSunshadeMotorType.knx)
    {
      // A KNX step/stop value of false means up. The pulse timer clears its status after
      // pulseDuration.
      getOutStopStep().setValue( false );
      getOutStopStep().setStatus( BStatus.ok );
      
      startPulseTimer();
    } 
    else {
        LOG.fine("Fire request update for UP SHORT command.");
        // For SMI this only requests feedback. The step itself runs later, when the updateStatus
        // action schedules upShortSmi.
        fireGetDetailedStatus(null);
    }
  }

  /**
   * {@docRoot}
   * <p>
   *
   * @see #cancel {@docRoot}
   */
  @SuppressWarnings("unused")
  public void doCancel() { doCancel(true);}

  /**
   * {@docRoot}
   * <p>
   *
   * @see #cancel {@docRoot}
   */
  private void doCancel(boolean doManual) {
    if (!isRunning()) return;
    
    if (specialStatusActive()) {
      return;
    }

    // goTo passes false here, so a request within the thresholds stops the blind without leaving
    // auto mode.
    if (doManual) {
      doManual();
    }

    stopBlinds();
  }

  /**
   * Stops the movement of the blinds after a cancel was detected
   */
  private void stopBlinds()
  {
    if (getMotorType() == BSunshadeMotorType.timeBased)
    {
      // Update the estimate while still driving, before the outputs go off.
      if (getOutUp().getValue() || getOutDown().getValue())
      {
        calculateCurrentPosition();
      }

      setUp(false);
      setDown(false);

      stopDriveTimer();

      // Resets the state machine so that a pending step does not continue.
      step = 0;

      // The commanded outputs take the stopped position, so later moves and thresholds start from
      // it.
      getOutPosition().copyFrom(getCurrentPosition());
      getOutRotation().copyFrom(getCurrentRotation());

    }
    else if (getMotorType() == BSunshadeMotorType.knx)
    {
      // KNX: if lastShortCommand was up, send true
      getOutStopStep().setValue( (lastShortCommand == 1) ? true : false );
      getOutStopStep().setStatus( BStatus.ok );
      
      startPulseTimer();
    }
    else // SMI-Motors
    {
      // Request current status upon cancel for smi-motors
      fireMotorStop(null);
      // motorStop goes out first. stopSmi reads the feedback after updateStatusDelay.
      startFireTimer( 3 );
    }
  }

  /**
   * {@docRoot}
   * <p>
   *
   * @see #down {@docRoot}
   */
  @SuppressWarnings("unused")
  public void doDownShort()
  {
    if (!isRunning()) return;
    
    if (specialStatusActive())
    {
      return;
    }

    lastShortCommand = 2;

    if (getMotorType() == BSunshadeMotorType.timeBased)
    {
      if (getOutDown().getValue())
      {
        return;
      }

      doManual();

      if (getOutUp().getValue())
      {
        cancel();
        return;
      }

      // Same step as for up short, added instead and clamped at 100 %.
      double stepTime = getStepTime();
      double rotTime = getDrivingTimeRotation().getMillis();
        
      double angle = getCurrentRotation().getValue() + ((stepTime / rotTime) * 100.0);
      
      angle = angle > 100 ? 100 : angle;

      goTo(getOutPosition().getValue(), angle);
    }
    else if (getMotorType() == BSunshadeMotorType.knx)
    {
      getOutStopStep().setValue( true );
      getOutStopStep().setStatus( BStatus.ok );
      
      startPulseTimer();
    }
    else // SMI-Motors
    {
      LOG.fine("Fire request update for DOWN SHORT command.");
      fireGetDetailedStatus(null);
    }
  }

  /**
   * {@docRoot}
   * <p>
   *
   * @see #down {@docRoot}
   */
  @SuppressWarnings("unused")
  public void doDown()
  {
    if (!isRunning()) return;
    
    if (specialStatusActive()) {
      return;
    }

    doManual();

    // A KNX up/down value of true means down.
    if (getMotorType() == BSunshadeMotorType.knx)
    {
      getOutUpDown().setValue( true );
      getOutUpDown().setStatus( BStatus.ok );
      
      startPulseTimer();
    }
    else {
      // A blind beyond endPosition, or within positionThreshold of it, goes fully down to 100 % /
      // 100 %. Otherwise it stops at endPosition / endRotation. Example with endPosition 80 and
      // threshold 5: from 78 % it goes to 100 %, from 50 % to 80 %. The check uses the commanded
      // outPosition.
      if (getOutPosition().getValue() > getEndPosition()) {
        goTo(100, 100);
      } else if ((getEndPosition() - getOutPosition().getValue()) < getPositionThreshold()) {
        goTo(100, 100);
      } else {
        goTo(getEndPosition(), getEndRotation());
      }
    }
  }

  /**
   * {@docRoot}
   * <p>
   *
   * @see #goToAuto {@docRoot}
   */
  @SuppressWarnings("unused")
  public void doGoToAuto()
  {
    if (!isRunning()) return;
    
    // Acts only in auto mode. If just one of position and rotation is null, its stored value is
    // still used as a target.
    if (!isAuto || specialStatusActive()) {
      return;
    }

    if (getAutoPosition().getStatus().isNull() && getAutoRotation().getStatus().isNull()) {
      return;
    }

    goTo(getAutoPosition().getValue(), getAutoRotation().getValue());
  }

  /**
   * {@docRoot}
   * <p>
   *
   * @see #goToManual {@docRoot}
   */
  @SuppressWarnings("unused")
  public void doGoToManual()
  {
    if (!isRunning()) return;
    
    if (specialStatusActive()) {
      return;
    }

    isAuto = false;
    doManual();

    // If just one of position and rotation is null, its stored value is still used as a target.
    if (getManualPosition().getStatus().isNull() && getManualRotation().getStatus().isNull()) {
      return;
    }

    goTo(getManualPosition().getValue(), getManualRotation().getValue());
  }
  
  // Ends a KNX pulse by nulling the status of the KNX outputs and the target outputs. The values
  // themselves stay as they were.
  public void doPulseTimerExpired()
  {
    getOutUpDown().setStatus(BStatus.nullStatus);
    getOutStopStep().setStatus(BStatus.nullStatus);
    getOutPosition().setStatus(BStatus.nullStatus);
    getOutRotation().setStatus(BStatus.nullStatus);
  }

  // Restores auto mode from bit 2 of the persisted blindStatus and re-applies any special state.
  // goTo rejects the moves requested here unless the station has already started.
  @Override
  public void started() throws Exception
  {
    if (!isRunning()) return;
    
    if (Sys.isStationStarted()) {
      stationStarted = true;
    }

    // default start position
    driveStartPosition = getCurrentPosition().getValue();
    driveStartAngle = getCurrentRotation().getValue();

    isAuto = getBlindStatus().getBit(BBlindStatus.AUTO);

    handleStatus();

    startAutoTimer();
  }

  @Override
  public void stationStarted() throws Exception
  {
    if (!isRunning()) return;
    
    super.stationStarted();
    stationStarted = true;
  }

  // Recomputes the mode flags on every property change, with precedence lock, then protection,
  // then maintenance. A null status counts as false. A pending protection fault keeps protection
  // active even while the protection value is false.
  @Override
  public void changed(Property p, Context cx)
  {
    if (!isRunning()) return;
    
    boolean bLock = getLock().getStatus().isNull();
    boolean bProtection = getProtection().getStatus().isNull();
    boolean bMaintenance = getMaintenance().getStatus().isNull();

    doLock = !bLock && getLock().getValue();
    doProtection = !doLock && (protectionFault || (!bProtection && getProtection().getValue()));
    doMaintenance = !doProtection && (!bMaintenance && getMaintenance().getValue());

    if (p == protection)
    {
      // A faulted protection input activates protection only after protectionInvalidDelay. An
      // existing timer is not restarted, so repeated faulty updates do not postpone it. While
      // locked, no timer starts.
      if (isProtectionFault())
      {
        if (!doLock && protectionStatusTimer == null)
        {
          startProtectionTimer();
        }
      }
      else
      {
        // A healthy value cancels any pending fault and takes protection straight from the input.
        stopProtectionTimer();
        protectionFault = false;
        doProtection = !doLock && !bProtection && getProtection().getValue();
      }
    }
    else if (p == manualUp)
    {
      // Press and hold: holding longer than SHORT_PRESS_DURATION_DIMMING (1000 ms) triggers a full
      // up from the timer. Releasing earlier, while pressTimer is still set, gives one short step.
      // A release after a long press finds pressTimer already null and does nothing. A null status
      // drops a pending press without any action.
      if (getManualUp().getStatus().isNull())
      {
        stopPressTimer();
      }
      else if (getManualUp().getValue())
      {
        startPressTimer(true);
      }
      else if (pressTimer != null)
      {
        stopPressTimer();
        doUpShort();
      }
    }
    else if (p == manualDown)
    {
      // Same press-and-hold handling as for manualUp, in the down direction.
      if (getManualDown().getStatus().isNull())
      {
        stopPressTimer();
      }
      else if (getManualDown().getValue())
      {
        startPressTimer(false);
      }
      else if (pressTimer != null)
      {
        stopPressTimer();
        doDownShort();
      }
    }
    else if (p == feedbackPosition)
    {
      // Valid feedback overrides the estimated value. Null feedback is ignored.
      if (!getFeedbackPosition().getStatus().isNull())
      {
        getCurrentPosition().copyFrom(getFeedbackPosition());
      }
    }
    else if (p == feedbackRotation)
    {
      if (!getFeedbackRotation().getStatus().isNull())
      {
        getCurrentRotation().copyFrom(getFeedbackRotation());
      }
    }
    else if (p == autoTrigger)
    {
      // Acts on true only. False and null do nothing.
      if (!getAutoTrigger().getStatus().isNull())
      {
        if (getAutoTrigger().getValue())
        {
          doGoToAuto();
        }
      }
    }
    else if (p == manualTrigger)
    {
      if (!getManualTrigger().getStatus().isNull())
      {
        if (getManualTrigger().getValue())
        {
          doGoToManual();
        }
      }
    }
    else if (p == autoTime || p == enableAutoTime)
    {
      // Reschedules the daily switch to auto.
      startAutoTimer();
    }
    else if (p == blindStatus)
    {
      handleStatus();
    }
    else if (p == motorType)
    {
      // Switching to KNX clears the pulse outputs at once.
      hideProperties();
      if (getMotorType() == BSunshadeMotorType.knx)
      {
        doPulseTimerExpired();
      }
    }
    else if(p == manualPosition)
    {
      // Null inputs are ignored. In trigger mode the value waits for manualTrigger or the
      // goToManual action; otherwise it moves immediately.
      if (getManualPosition().getStatus() == BStatus.nullStatus)
        return;
       
      if (isTriggerMode(true))
        return;
      
      goToManual();
    }
    else if (p == manualRotation)
    {
      if (getManualRotation().getStatus() == BStatus.nullStatus)
        return;
      
      if (isTriggerMode(true))
        return;
      
      goToManual();
    }
    else if (p == autoPosition)
    {
      if (getAutoPosition().getStatus() == BStatus.nullStatus)
        return;
      
      // Auto targets are also held back while manual mode (bit 4) is set.
      if (isTriggerMode(false) || getBlindStatus().getBit(BBlindStatus.MANUAL))
        return;
      
      goToAuto();
    }
    else if (p == autoRotation)
    {
      if (getAutoRotation().getStatus() == BStatus.nullStatus)
        return;
      
      if (isTriggerMode(false) || getBlindStatus().getBit(BBlindStatus.MANUAL) )
        return;
      
      goToAuto();
    }
    else if (p == out)
    {
      // Mirrors the status of out onto the drive outputs.
      setPointStatus();
    }

    // refreshStatus writes blindStatus, which re-enters this method. Skipping it for blindStatus
    // stops that from repeating.
    if (p != blindStatus)
    {
      refreshStatus();
    }
  }

  // Marks the component stopped so that goTo rejects further moves. Switches both outputs off and
  // cancels the drive, update, press, auto, protection and fire timers.
  @Override
  public void stopped() throws Exception
  {
    if (!isRunning()) return;
    
    stopped = true;

    setUp(false);
    setDown(false);

    stopUpdateTimer();

    stopDriveTimer();

    stopPressTimer();
    stopAutoTimer();
    stopProtectionTimer();
    stopFireTimer();
  }

  public BIcon getIcon()
  {
    return Resources.PXC_LOGO_ICON;
  }

  // Restarting cancels the previous ticket, so back-to-back commands extend the pulse. Clock
  // invokes pulseTimerExpired on this component after pulseDuration (2000 ms by default).
  private void startPulseTimer()
  {
    stopPulseTimer();
    pulseTicket = Clock.schedule( this, getPulseDuration(), pulseTimerExpired, null);
  }

  private void stopPulseTimer()
  {
    if (pulseTicket != null) {
      pulseTicket.cancel();
      pulseTicket = null;
    }
  }
  
  // Copies the status of out onto the four drive outputs. New values from setUp and setDown also
  // take it.
  private void setPointStatus()
  {
    getOutPosition().setStatus(getOut().getStatus());
    getOutRotation().setStatus(getOut().getStatus());
    getOutUp().setStatus(getOut().getStatus());
    getOutDown().setStatus(getOut().getStatus());
  }
  
  // Trigger mode is on when the trigger input has any non-null status or the matching goTo action
  // is a link target. New targets then wait for the trigger.
  private boolean isTriggerMode(boolean manual)
  {
    if (manual){
      return getManualTrigger().getStatus() != BStatus.nullStatus || isLinkTarget(goToManual);
    }
    
    return getAutoTrigger().getStatus() != BStatus.nullStatus || isLinkTarget(goToAuto);
  }

  // Shows only the slots that the selected motor type uses. Called when motorType changes.
  private void hideProperties()
  {
    boolean isSmi = getMotorType() == BSunshadeMotorType.smi;
    boolean isKnx = getMotorType() == BSunshadeMotorType.knx;

    if (isSmi == true)
    {
      setFlags(outDown, getFlags(outDown) | Flags.HIDDEN);
      setFlags(outUp, getFlags(outUp) | Flags.HIDDEN);
      setFlags(drivingTimeUp, getFlags(drivingTimeUp) | Flags.HIDDEN);
      setFlags(drivingTimeDown, getFlags(drivingTimeDown) | Flags.HIDDEN);
      setFlags(stoppingTimeUp, getFlags(stoppingTimeUp) | Flags.HIDDEN);
      setFlags(stoppingTimeDown, getFlags(stoppingTimeDown) | Flags.HIDDEN);
      setFlags(drivingTimeRotation, getFlags(drivingTimeRotation) | Flags.HIDDEN);
      setFlags(rotationSteps, getFlags(rotationSteps) | Flags.HIDDEN);
      setFlags(motorProtectionTime, getFlags(motorProtectionTime) | Flags.HIDDEN);

      // show required properties
      setFlags(feedbackPosition, getFlags(feedbackPosition) & ~Flags.HIDDEN);
      setFlags(feedbackRotation, getFlags(feedbackRotation) & ~Flags.HIDDEN);
      setFlags(feedbackStatus, getFlags(feedbackStatus) & ~Flags.HIDDEN);
      setFlags(smiRotationStep, getFlags(smiRotationStep) & ~Flags.HIDDEN);

      setFlags(updateStatusDelay, getFlags(updateStatusDelay) & ~Flags.HIDDEN);
      setFlags(updateStatus, getFlags(updateStatus) & ~Flags.HIDDEN);
      setFlags(getDetailedStatus, getFlags(getDetailedStatus) & ~Flags.HIDDEN);
      setFlags(motorStop, getFlags(motorStop) & ~Flags.HIDDEN);
      
      setFlags(outStopStep, getFlags(outStopStep) | Flags.HIDDEN);
      setFlags(outUpDown, getFlags(outUpDown) | Flags.HIDDEN);
    }
    else if (isKnx == true)
    {
      setFlags(outDown, getFlags(outDown) | Flags.HIDDEN);
      setFlags(outUp, getFlags(outUp) | Flags.HIDDEN);
      setFlags(drivingTimeUp, getFlags(drivingTimeUp) | Flags.HIDDEN);
      setFlags(drivingTimeDown, getFlags(drivingTimeDown) | Flags.HIDDEN);
      setFlags(stoppingTimeUp, getFlags(stoppingTimeUp) | Flags.HIDDEN);
      setFlags(stoppingTimeDown, getFlags(stoppingTimeDown) | Flags.HIDDEN);
      setFlags(drivingTimeRotation, getFlags(drivingTimeRotation) | Flags.HIDDEN);
      setFlags(rotationSteps, getFlags(rotationSteps) | Flags.HIDDEN);
      setFlags(motorProtectionTime, getFlags(motorProtectionTime) | Flags.HIDDEN);

      // show required properties
      setFlags(feedbackPosition, getFlags(feedbackPosition) & ~Flags.HIDDEN);
      setFlags(feedbackRotation, getFlags(feedbackRotation) & ~Flags.HIDDEN);
      setFlags(feedbackStatus, getFlags(feedbackStatus) & ~Flags.HIDDEN);
      setFlags(smiRotationStep, getFlags(smiRotationStep) | Flags.HIDDEN);

      setFlags(updateStatusDelay, getFlags(updateStatusDelay) | Flags.HIDDEN);
      setFlags(updateStatus, getFlags(updateStatus) | Flags.HIDDEN);
      setFlags(getDetailedStatus, getFlags(getDetailedStatus) | Flags.HIDDEN);
      setFlags(motorStop, getFlags(motorStop) | Flags.HIDDEN);
      
      setFlags(outStopStep, getFlags(outStopStep) & ~Flags.HIDDEN);
      setFlags(outUpDown, getFlags(outUpDown) & ~Flags.HIDDEN);
    }
    else
    // Time Based
    {
      setFlags(drivingTimeUp, getFlags(drivingTimeUp) & ~Flags.HIDDEN);
      setFlags(drivingTimeDown, getFlags(drivingTimeDown) & ~Flags.HIDDEN);
      setFlags(stoppingTimeUp, getFlags(stoppingTimeUp) & ~Flags.HIDDEN);
      setFlags(stoppingTimeDown, getFlags(stoppingTimeDown) & ~Flags.HIDDEN);
      setFlags(drivingTimeRotation, getFlags(drivingTimeRotation) & ~Flags.HIDDEN);
      setFlags(rotationSteps, getFlags(rotationSteps) & ~Flags.HIDDEN);
      setFlags(outStopStep, getFlags(outStopStep) | Flags.HIDDEN);
      setFlags(outUpDown, getFlags(outUpDown) | Flags.HIDDEN);
      

      // show up/down outputs, hide feedback and SMI properties
      setFlags(outDown, getFlags(outDown) & ~Flags.HIDDEN);
      setFlags(outUp, getFlags(outUp) & ~Flags.HIDDEN);
      
      setFlags(feedbackPosition, getFlags(feedbackPosition) | Flags.HIDDEN);
      setFlags(feedbackRotation, getFlags(feedbackRotation) | Flags.HIDDEN);
      setFlags(feedbackStatus, getFlags(feedbackStatus) | Flags.HIDDEN);
      setFlags(smiRotationStep, getFlags(smiRotationStep) | Flags.HIDDEN);
      setFlags(updateStatusDelay, getFlags(updateStatusDelay) | Flags.HIDDEN);
      setFlags(updateStatus, getFlags(updateStatus) | Flags.HIDDEN);
      setFlags(getDetailedStatus, getFlags(getDetailedStatus) | Flags.HIDDEN);
      setFlags(motorStop, getFlags(motorStop) | Flags.HIDDEN);
    }
  }

  /**
   * Stops the SMI motors after a cancel request was fired.
   */
  private void stopSmi()
  {
    if (specialStatusActive()) {
      return;
    }

    LOG.fine(String.format("StopSmi: %d, %f : %f ",
        (int) getFeedbackStatus().getValue(),
        getFeedbackPosition().getValue(),
        getFeedbackRotation().getValue()));

    // Without a feedback status the outputs and lastShortCommand stay unchanged.
    if (getFeedbackStatus().getStatus() == BStatus.nullStatus)
    {
      return;
    }

    // Aligns the commanded outputs with where the motor stopped.
    getOutPosition().copyFrom(getFeedbackPosition());
    getOutRotation().copyFrom(getFeedbackRotation());
    
    lastShortCommand = 0;
  }

  /**
   * Simulates a short up press for SMI Motors, step size defined by {@link #getSmiRotationStep()}
   */
  private void upShortSmi()
  {
    doManual();

    LOG.fine(String.format("Up Short: %d, %f : %f ",
        (int) getFeedbackStatus().getValue(),
        getFeedbackPosition().getValue(),
        getFeedbackRotation().getValue()));

    // Without a feedback status nothing moves and lastShortCommand stays set.
    if (getFeedbackStatus().getStatus() != BStatus.nullStatus)
    {
      // Feedback status 2, 3, 6 or 7 stops the motor. Status 5 turns the slats up by
      // smiRotationStep from feedbackRotation, e.g. 30 % with a 20 % step gives 10 %, and 15 %
      // clamps to 0 %. Any other value only clears the command.
      switch ((int) getFeedbackStatus().getValue())
      {
        case 2:
        case 3:
        case 6:
        case 7:
          lastShortCommand = 0;
          // Invokes the cancel action, which for SMI fires motorStop and schedules stopSmi.
          cancel();
          break;

        case 5:
        {
          double rot = getFeedbackRotation().getValue() - getSmiRotationStep();
          rot = rot < 0.0 ? 0.0 : rot;
          goTo(getFeedbackPosition().getValue(), rot);
          lastShortCommand = 0;
        }
        break;

        default:
          lastShortCommand = 0;
      }
    }
  }

  /**
   * Simulates a short down press for SMI motors, step size defined by {@link #getSmiRotationStep()}
   */
  private void downShortSmi()
  {
    doManual();
    LOG.fine(String.format("Down Short: %d, %f : %f ",
        (int) getFeedbackStatus().getValue(),
        getFeedbackPosition().getValue(),
        getFeedbackRotation().getValue()));

    if (getFeedbackStatus().getStatus() != BStatus.nullStatus)
    {
      // Status 2, 4, 6 or 8 stops the motor. Status 5 turns the slats down by one step from
      // currentRotation at currentPosition, clamped at 100 %. Any other value only clears the
      // command.
      switch ((int) getFeedbackStatus().getValue())
      {
        case 2:
        case 4:
        case 6:
        case 8:
          lastShortCommand = 0;
          cancel();
          break;

        case 5:
        {
          double rot = getCurrentRotation().getValue() + getSmiRotationStep();
          rot = rot > 100.0 ? 100.0 : rot;
          goTo(getCurrentPosition().getValue(), rot);
          lastShortCommand = 0;
        }
        break;

        default:
          lastShortCommand = 0;
      }
    }
  }
  
  private void fireUpdateForStop() {
    lastShortCommand = 3;
    
    LOG.fine("Fire request update for CANCEL command.");
    fireGetDetailedStatus(null);
  }

  private void stopFireTimer()
  {
   if (fireTimer != null) {
     fireTimer.cancel();
     fireTimer = null;
   }
  }
  
  /**
   * Schedules the SMI handling of the given short command after the {@link #getUpdateStatusDelay() update status delay}
   */
  private void startFireTimer(int commmandId)
  {
    // Each call replaces the pending task, so only the latest short command is handled. The
    // handlers read the feedback that getDetailedStatus was fired to request only after
    // updateStatusDelay (200 ms by default).
    stopFireTimer();

    TimerTask task = new TimerTask()
    {
      @Override
      public void run()
      {
        if (commmandId == 1 ){
          upShortSmi();
        }
        else if (commmandId == 2 ){
          downShortSmi();
        }
        else if (commmandId == 3 ){
          stopSmi();
        }
      }
    };

    fireTimer = new Timer();
    fireTimer.schedule(task, getUpdateStatusDelay().getMillis());
  }
  
  /**
   * Cancels the drive and motor protection tasks and the {@link #driveTimer}
   */
  private void stopDriveTimer()
  {
    // The update ticket is cancelled first, so no periodic recalculation outlives the drive.
    stopUpdateTimer();

    if (driveTask != null){
      driveTask.cancel();
    }
    
    if (motorProtectTask != null){
      motorProtectTask.cancel();
    }
    
    if (driveTimer != null)
    {
      driveTimer.cancel();
      driveTimer = null;
    }
  }

  // Stops the current drive segment when its time is up.
  TimerTask driveTask = null;
  /**
   * Starts driving after the motor protection delay and schedules the {@link #driveTask}
   */
  TimerTask motorProtectTask = null;
  
  // Cancels any running drive, then switches the outputs on after the motor protection delay and
  // schedules the stop after duration. Start time, position and rotation are recorded when the
  // motor actually starts, so the position estimate leaves out the wait.
  private synchronized void startDriveTimer(final long duration)
  {
    stopDriveTimer();

    driveTask = new TimerTask()
    {
      @Override
      public void run()
      {
        stopDriving();
      }
    };
    
    motorProtectTask = new TimerTask() {
      
      @Override
      public void run()
      {
        // Start values for the drive timer
        driveStartTime = Clock.ticks();
        driveStartPosition = getCurrentPosition().getValue();
        driveStartAngle = getCurrentRotation().getValue();

        setUp(driveDirection);
        setDown(!driveDirection);

        startUpdateTimer();
        
        // driveTask is scheduled on the same Timer that is running this task.
        driveTimer.schedule(driveTask, duration);
      }
    };
    
    long motorProtectMillis = getMotorProtectionTime().getMillis();
    long distanceFromLastStop = (Clock.ticks() - driveStopTime);
    long motorProtectDelay = 0;
    
    // A pause is needed when reversing or when the motor is currently off. Continuing in the same
    // direction starts at once, with the outputs left on.
    if ((getOutUp().getValue() && !driveDirection)
        || (getOutDown().getValue() && driveDirection)
        || (!getOutUp().getValue() && !getOutDown().getValue())) {
      setDown(false);
      setUp(false);
      
      // Waits only for the part of motorProtectionTime not yet elapsed since the last stop.
      // Example: with 800 ms and the last stop 300 ms ago, it waits 500 ms; if the last stop was
      // 800 ms or more ago, it waits 0. A reversal while driving gets almost the full wait,
      // because goTo refreshes driveStopTime just before.
      motorProtectDelay = distanceFromLastStop >= motorProtectMillis ? 0 : motorProtectMillis - distanceFromLastStop; 
    }
    
    if (motorProtectTask.scheduledExecutionTime() > 0){
      return;
    }
    driveTimer = new Timer();
    driveTimer.schedule(motorProtectTask, motorProtectDelay);
  }

  /**
   * Sets the {@link #pressTimer} to {@code null} and cancels the instance
   */
  private void stopPressTimer()
  {
    if (pressTimer != null)
    {
      pressTimer.cancel();
      pressTimer = null;
    }
  }

  /**
   * Delegates #doUp or #doDown {@link #pressTimer} calls, based on the {@code up} parameter
   *
   * @param up determines whether the timer gets started for an upwards or downwards motion
   */
  private void startPressTimer(final boolean up)
  {
    // The task runs on the Timer's own thread and calls doUp or doDown directly. It then clears
    // pressTimer, which tells the release handler in changed that the long press has already
    // happened.
    stopPressTimer();

    TimerTask task = new TimerTask()
    {
      @Override
      public void run()
      {
        if (up)
        {
          doUp();
        }
        else
        {
          doDown();
        }

        stopPressTimer();
      }
    };

    pressTimer = new Timer();
    pressTimer.schedule(task, SHORT_PRESS_DURATION_DIMMING);
  }

  /**
   * Sets the {@link #updateTicket} to {@code null} and cancels the instance
   */
  private void stopUpdateTimer()
  {
    if (updateTicket != null)
    {
      updateTicket.cancel();
      updateTicket = null;
      LOG.finest("update timer stopped");
    }
  }
  
  /**
   * Ticket of the periodic position update while driving
   */
  private Clock.Ticket updateTicket;
  // The first run is one cycle (1000 ms) after start, then every 1000 ms. Each run invokes the
  // updateFinished action on this component.
  private void startUpdateTimer()
  {
    stopUpdateTimer();
    BAbsTime start = BAbsTime.now().add(BRelTime.make(UPDATE_CYCLE_TIME));
    updateTicket = Clock.schedulePeriodically(this, start, BRelTime.make(UPDATE_CYCLE_TIME), updateFinished, null);
  }

  /**
   * Sets the {@link #autoTimer} to {@code null} and cancels the instance
   */
  private void stopAutoTimer()
  {
    if (autoTimer != null)
    {
      autoTimer.cancel();
      autoTimer = null;
    }
  }

  /**
   * Delegates #doAuto for {@link #autoTimer} calls
   */
  private void startAutoTimer()
  {
    stopAutoTimer();

    // With enableAutoTime false, only the old timer is cancelled.
    if (!getEnableAutoTime())
    {
      return;
    }

    Calendar today = Calendar.getInstance();

    // If that time of day has already passed today, the first run is tomorrow. Example: autoTime
    // 06:00 set at 14:00 first fires at 06:00 the next day.
    if (getAutoTime().getTimeOfDayMillis() < BAbsTime.now().getTimeOfDayMillis())
    {
      today.add(Calendar.DAY_OF_MONTH, 1);
    }

    today.set(Calendar.HOUR_OF_DAY, (int) getAutoTime().getHour());
    today.set(Calendar.MINUTE, getAutoTime().getMinute());
    today.set(Calendar.SECOND, getAutoTime().getSecond());

    Date time = today.getTime();

    TimerTask task = new TimerTask()
    {
      @Override
      public void run()
      {
        doAuto();
      }
    };

    autoTimer = new Timer();
    // Repeats every 24 × 60 × 60 × 1000 = 86400000 ms.
    autoTimer.schedule(task, time, BGenericLightCtrl.DAY_MILLIS);
  }

  /**
   * Sets the {@link #protectionStatusTimer} to {@code null} and cancels the instance
   */
  private void stopProtectionTimer()
  {
    if (protectionStatusTimer != null)
    {
      protectionStatusTimer.cancel();
      protectionStatusTimer = null;
    }
  }

  /**
   * Delegates #doProtection for {@link #protectionStatusTimer} calls
   */
  private void startProtectionTimer()
  {
    stopProtectionTimer();

    TimerTask task = new TimerTask()
    {
      @Override
      public void run()
      {
        if (!doLock)
        {
          protectionFault = true;
          doProtection = true;
          refreshStatus();
        }
      }
    };

    protectionStatusTimer = new Timer();
    protectionStatusTimer.schedule(task, getProtectionInvalidDelay().getMillis());
  }

  // Start values of the state machine
  private int step = 0;
  // Serialises goTo calls from action handling and from the drive Timer thread.
  private final Object gotoLock = new Object();
  // Common entry for every move. Does nothing without a valid license, before the station has
  // started, or after the component has stopped. Position 0 is fully up and 100 fully down. SMI
  // only sets the outputs and fires go. KNX starts a pulse. Time-based motors prime and run the
  // state machine.
  private void goTo(double position, double angle) {
   
    if (!LicenseChecker.IsEmalyticsFeatureValid())
      return;
    
    synchronized (gotoLock)
    {
      if (!stationStarted)
      {
        LOG.fine("Reject goto() command because station is not started.");
        return;
      }
      if (stopped)
      {
        LOG.fine("Reject goto() command because component already stopped.");
        return;
      }
      
      double targetHeight = position;
      double targetAngle = angle;
      
      // While a drive is running, the estimate is brought up to date first, so the distance below
      // is measured from where the blind is now.
      if (getOutUp().getValue() || getOutDown().getValue()) {
        calculateCurrentPosition();
      }

      double currentHeight = getCurrentPosition().getValue();
      double currentAngle = getCurrentRotation().getValue();
      
      LOG.info("Current position: " + currentHeight + " / " + currentAngle + "\tnew target position: " + position + " / " + angle);
      
      double posDistance = Math.abs(targetHeight - currentHeight);
      
      // Prevent movement by threshold
      boolean moveHeightAllowed = doProtection || posDistance > getPositionThreshold();
      // Example with both thresholds at 5: current 40 % / 20 %, target 42 % / 50 %. Only the angle
      // moves, because a height change of 2 is not above 5 while an angle change of 30 is.
      // Protection bypasses the height threshold. At target height 0 the angle never moves on its
      // own.
      boolean moveAngleAllowed = moveHeightAllowed || (targetHeight > 0 && Math.abs(targetAngle - currentAngle) > getRotationThreshold());
      
      if (moveHeightAllowed) {
        setOutPosition(new BStatusNumeric(position));
      }
      if (moveAngleAllowed) {
        setOutRotation(new BStatusNumeric(angle));
      }
      
      // The go topic fires only when at least one output was set.
      if (moveHeightAllowed || moveAngleAllowed) {
        fire(go, null);
      }
      
      if (!moveHeightAllowed && !moveAngleAllowed) {
        // Within both thresholds the blind is stopped instead, without switching to manual mode.
        doCancel(false);
        return;
      }
      
      if (getMotorType() == BSunshadeMotorType.smi) {
        // Reset the up/down outputs
        setUp(false);
        setDown(false);
        return;
      } 
      else if(getMotorType() == BSunshadeMotorType.knx)
      {
        startPulseTimer();
      }
      else
      {
        if (step != 0) {
        }
  
        // Equal heights count as up.
        driveDirection = targetHeight <= currentHeight;
  
        if (moveHeightAllowed) {
          step = 1;
        }
  
        if (!moveHeightAllowed && moveAngleAllowed) {
          driveDirection = targetAngle > currentAngle;
          step = 3;
        }
  
      }
      // KNX also reaches the state machine here, with step left as it was.
      goTo();
    }
  }

  // State machine for time-based drives, re-entered from stopDriving each time a drive segment
  // ends. Step 1 drives the height, step 3 turns the slats, step 4 ends the sequence and step 0
  // switches both outputs off. Targets are read from outPosition and outRotation, so those must be
  // set before entering.
  private void goTo() {
    synchronized (gotoLock)
    {
      double targetHeight = getOutPosition().getValue();
      double targetAngle = getOutRotation().getValue();
  
      // A NaN height target forces step 0.
      if (Double.isNaN(targetHeight))
        step = 0;
      
      final long origTime;
      final long driveTime;
      
      switch (step) {
  
      case 0:
        LOG.fine("Statemachine: Entered step 0");
        setDown(false);
        setUp(false);
  
        stopUpdateTimer();
  
        return;
  
      case 1:
        LOG.fine("Statemachine: Entered step 1");
        
        // Drive up or down
        origTime = driveDirection ?
            getDrivingTimeUp().getMillis() : getDrivingTimeDown().getMillis();
        
        // Protection ignores the distance and runs 1.5 times the full travel time, e.g. 60000 ms
        // becomes 90000 ms, so the run covers full travel from any start point.
        driveTime = doProtection ? (long) (origTime*1.5) : calculateDrivingTime(targetHeight, 0);
        
        if (doProtection) {
          LOG.info("driving protection time: " + driveTime);
        }
        
        startDriveTimer(driveTime);
  
        // Set before the drive ends, so that stopDriving re-enters at the rotation step.
        step = 3;
        break;
  
      case 3:
        LOG.fine("Statemachine: Entered step 3");
  
        // Nothing to turn at height 0 or without an angle target.
        if ((targetHeight == 0) || Double.isNaN(targetAngle))
        {
          step = 0;
          return;
        }
  
        // Recomputed from the live rotation, overriding any direction set before this step. A
        // lower target angle drives up.
        driveDirection = targetAngle < getCurrentRotation().getValue();
  
        long angleTime = calculateDrivingTime(targetHeight, targetAngle);
  
        // Set before starting the timer, so that the next stopDriving lands in step 4.
        step = 4;
  
        if (angleTime > 0)
          startDriveTimer(angleTime);
        else
        {
          step = 0;
          setDown(false);
          setUp(false);
  
          stopUpdateTimer();
          return;
        }
        break;
  
      case 4:
        LOG.fine("Statemachine: Entered step 4");
        // Reached when the rotation run ends. stopDriving has already switched the outputs off.
        step = 0;
        break;
  
      default:
      }
    }
  }

  // Runs on the drive Timer thread when a segment's time is up.
  private void stopDriving() {
    stopUpdateTimer();
    
    // The outputs go off first, so that calculateCurrentPosition uses the stop time recorded here
    // and driveDirection rather than the live outputs.
    setDown(false);
    setUp(false);
    
    driveStopTime = Clock.ticks();
    calculateCurrentPosition();
   
    // Advances the state machine to its next step.
    goTo();
  }

  // Derives blindStatus from the flags: bit 2 auto, 4 manual, 32 lock, 8 protection, 16
  // maintenance. Lock suppresses protection and maintenance, and protection suppresses
  // maintenance. Setting it calls changed(blindStatus) and so handleStatus.
  private void refreshStatus() {
    BBlindStatus status = BBlindStatus.DEFAULT;

    status = status.set(BBlindStatus.AUTO, isAuto);
    status = status.set(BBlindStatus.MANUAL, !isAuto);
    status = status.set(BBlindStatus.LOCK, doLock);
    status = status.set(BBlindStatus.PROTECTION, !doLock && doProtection);
    status = status.set(BBlindStatus.MAINTENANCE, !doLock && !doProtection && doMaintenance);

    setBlindStatus(status);
  }

  // Estimates position and rotation from the elapsed drive time. It assumes the slats turn fully
  // toward the travel limit first, while the height counts over the whole run. If an output is
  // still on, the measurement ends now and the direction comes from outUp. Otherwise it ends at
  // the last recorded stop time and uses driveDirection.
  private void calculateCurrentPosition() {
  
    boolean up = driveDirection;
    
    if (getOutUp().getValue() || getOutDown().getValue()) {
      driveStopTime = Clock.ticks();
      up = getOutUp().getValue();
    }
    
    final long drivingTimePos = up ? getDrivingTimeUp().getMillis() : getDrivingTimeDown().getMillis();
    final long drivingTimeAngle = getDrivingTimeRotation().getMillis();
  
    long totalDuration = driveStopTime - driveStartTime;
    
    LOG.finest("totalDuration: " + totalDuration);
  
    // Driving up turns the slats toward 0, driving down toward 100. Example: driving down for 6000
    // ms from 40 % / 20 %, with drivingTimeDown 60000 ms and drivingTimeRotation 1500 ms. That
    // gives angleUntilLimit 80, angleDuration 1200 ms, movedAngle 80 and movedPos 10, so the
    // result is 50 % / 100 %.
    double angleUntilLimit = (up) ? driveStartAngle : 100 - driveStartAngle;
    double angleDuration = angleUntilLimit * drivingTimeAngle / 100;
    angleDuration = (totalDuration <= angleDuration) ? totalDuration : angleDuration;
    
    double movedAngle = (angleDuration / drivingTimeAngle) * 100;
    // Both branches use the full duration, so the height also counts the time spent turning the
    // slats.
    double positionDuration = up ? totalDuration : totalDuration;
    double movedPos = (positionDuration / drivingTimePos) * 100;
  
    // With no elapsed time the start position is kept.
    double newPos = (positionDuration <= 0) ? driveStartPosition :
      up ? driveStartPosition - movedPos : driveStartPosition + movedPos;
  
    newPos = newPos > 100.0 ? 100.0 : newPos < 0.0 ? 0 : newPos; // safe guard against driving values over 100% or below 0%
  
    double newAngle = 0;
    if (angleDuration <= 0) {
      newAngle = driveStartAngle;
    } else {
      if (up) {
        // Once the whole rotation time has passed, the slats are taken to be at the limit whatever
        // the start angle was.
        if (drivingTimeAngle < totalDuration) {
          newAngle = 0.0;
        } else {
          newAngle = driveStartAngle - movedAngle;
        }
      } else {
        if (drivingTimeAngle < totalDuration) {
          newAngle = 100.0;  
        } else {
          newAngle = driveStartAngle + movedAngle;
        }
      }
    }
    newAngle = newAngle > 100 ? 100 : newAngle < 0 ? 0 : newAngle;
  
    // Estimates are written only where the matching feedback is null, so valid feedback keeps
    // control of the current values.
    if (getFeedbackPosition().getStatus().isNull()) {
      setCurrentPosition(new BStatusNumeric(newPos));
    }
  
    if (getFeedbackRotation().getStatus().isNull()) {
      setCurrentRotation(new BStatusNumeric(newAngle));
    }
  }

  // Returns the milliseconds to run. Height counts only in step 1, and rotation only when no
  // height is moved. Example: in step 1, driving down from 20 % to 100 % with drivingTimeDown
  // 60000 ms gives 80 × 60000 / 100 = 48000 ms, plus stoppingTimeDown 2500 ms = 50500 ms. In step
  // 3, turning from 80 % to 30 % with a rotation time of 1500 ms gives 750 ms.
  private long calculateDrivingTime(double targetHeight, double targetAngle) {
    double currentHeight = getCurrentPosition().getValue();
    double currentAngle = getCurrentRotation().getValue();

    long drivingTimePos = driveDirection ?
        getDrivingTimeUp().getMillis() : getDrivingTimeDown().getMillis();
        long drivingTimeAngle = getDrivingTimeRotation().getMillis();

        double heightToMove = step == 1 ? Math.abs(currentHeight - targetHeight) : 0.0;

        double timeForheight = heightToMove * drivingTimePos / 100;

        // Exact end targets add a stopping time as extra run time. Target 100 adds
        // stoppingTimeDown and target 0 adds stoppingTimeUp, chosen by the target rather than by
        // driveDirection.
        if (targetHeight == 100 && step == 1)
        {
          timeForheight += getStoppingTimeDown().getMillis();
        }
        else if(targetHeight == 0 && step == 1)
        {
          timeForheight += getStoppingTimeUp().getMillis();
        }

        // If height is approached, Angle is not important
        double angleToMove = 0.0;
        if (heightToMove == 0.0) {
          angleToMove = Math.abs(currentAngle - targetAngle);
        } else {
          angleToMove = 0.0;
        }
        double timeForAngle = angleToMove * drivingTimeAngle / 100;

        if (LOG.isLoggable(Level.FINE)) {
          LOG.fine(String.format("Calculated driving time: height (incl. stopping time): %s, angle: %s",
              timeForheight, timeForAngle));
        }

        // Fractions are truncated to whole milliseconds. A result of 0 makes step 3 end the
        // sequence without driving.
        return (long) (timeForAngle + timeForheight);
  }

  // Integer division: 1500 / 5 = 300 ms, 1500 / 7 = 214 ms. A rotationSteps of 0 throws
  // ArithmeticException.
  private long getStepTime() {
    return getDrivingTimeRotation().getMillis() / getRotationSteps();
  }

  // True while protection (8), maintenance (16) or lock (32) is set. Commands that check it return
  // early.
  private boolean specialStatusActive()
  {
    return getBlindStatus().getBit(BBlindStatus.PROTECTION) || getBlindStatus().getBit(BBlindStatus.MAINTENANCE) || getBlindStatus().getBit(BBlindStatus.LOCK);
  }

  // Applies the first set bit in the order lock, protection, maintenance, auto. The special modes
  // force isAuto, so bit 2 is set again once they clear.
  private void handleStatus()
  {
    if (getBlindStatus().getBit(BBlindStatus.LOCK))
    {
      isAuto = true;
      // Lock stops any movement. From then on specialStatusActive blocks manual commands.
      stopBlinds();
    }
    else if (getBlindStatus().getBit(BBlindStatus.PROTECTION))
    {
      isAuto = true;
      // protectionPosition true (shown as Down) drives to 100 % / 100 %, false to 0 % / 0 %.
      double pos = getProtectionPosition() ? 100 : 0;
      goTo(pos, pos);
    }
    else if (getBlindStatus().getBit(BBlindStatus.MAINTENANCE))
    {
      isAuto = true;
      goTo(getMaintenancePosition(), getMaintenanceRotation());
    }
    else if (getBlindStatus().getBit(BBlindStatus.AUTO))
    {
      goToAuto();
    }
  }

  // Only status bits 1, 2, 4 and 16 count as a fault.
  private boolean isProtectionFault()
  {
    int bits = getProtection().getStatus().getBits();
    return ((bits & 1) != 0) || ((bits & 2) != 0) || ((bits & 4) != 0) || ((bits & 16) != 0);
  }

  // New output values carry the status of out.
  private void setUp(boolean value) {
    setOutUp(new BStatusBoolean(value, getOut().getStatus()));
  }

  private void setDown(boolean value) {
    setOutDown(new BStatusBoolean(value));
    setOutDown(new BStatusBoolean(value, getOut().getStatus()));
  }
}
