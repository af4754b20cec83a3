/*
 * Latches fourteen alarm and fault inputs into alarm outputs and a status bitmask, and gates an
 * enable output that operators can override by hand. changed routes each input: alarm inputs pass
 * through checkAlarmProperty, which forces the private out value false and sets sysLock when a
 * non-null input reads false; inManual picks the auto, on or off path; inReset and alarmValue
 * invoke the reset action. onExecute copies out into the executed output. Alarms stay latched
 * until doReset clears them, at once or after a timed acknowledge, and updateStatus then rebuilds
 * the bitmask and outError.
 */
package com.norlaria.emalyticshvac.hvac.controller;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BSystemOperatorStatus;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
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
import javax.baja.sys.Flags;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * The annotations declare the same slots, flags and defaults as the hand-written Properties,
 * Actions and Topics sections below, so a change to one must be made in the other as well.
 */
@NiagaraType


@NiagaraProperties
({
  // Outputs are READONLY and written only by this class. The alarm outputs start with null status,
  // which updateStatus reports for the fire, smoke, frost and collective outputs through bits
  // 0x80, 0x100, 0x200 and 0x400. outError alone starts with ok status, and it keeps whatever
  // status it has because updateStatus changes only its value.
  @NiagaraProperty(
    name = "outEnable",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outFireAlarm",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outFrostProtection",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outSmokeExtraction",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outCollectiveError",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outError",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.ok)",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outError1",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outError2",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outError3",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outError4",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outError5",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outError6",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outError7",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outError8",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outError9",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "outError10",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "systemOperatorStatus",
    type = "BSystemOperatorStatus",
    defaultValue = "BSystemOperatorStatus.DEFAULT",
    flags = Flags.READONLY
  ),
    @NiagaraProperty(
    name = "overrideExpiration",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = Flags.READONLY
  ),
    @NiagaraProperty(
    name = "inEnable",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "inManual",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
    @NiagaraProperty(
    name = "fireAlarmOk",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "frostProtectionOk",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "smokeExtractionOk",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "collectiveErrorOk",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.SUMMARY
  ),
    @NiagaraProperty(
    name = "error1Ok",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
    @NiagaraProperty(
    name = "error2Ok",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
    @NiagaraProperty(
    name = "error3Ok",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
    @NiagaraProperty(
    name = "error4Ok",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
    @NiagaraProperty(
    name = "error5Ok",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
    @NiagaraProperty(
    name = "error6Ok",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.HIDDEN
  ),
    @NiagaraProperty(
    name = "error7Ok",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.HIDDEN
  ),
    @NiagaraProperty(
    name = "error8Ok",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.HIDDEN
  ),
    @NiagaraProperty(
    name = "error9Ok",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.HIDDEN
  ),
    @NiagaraProperty(
    name = "error10Ok",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.HIDDEN
  ),
    @NiagaraProperty(
    name = "inReset",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
    @NiagaraProperty(
    name = "resetTime",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(30)"
  ),
    @NiagaraProperty(
    name = "resetMode",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
    @NiagaraProperty(
    name = "alarmValue",
    type = "boolean",
    defaultValue = "true"
  )
})

@NiagaraActions
({
  // Invoking an action runs the matching doX method: auto, manualOn, manualOff and manual drive
  // inManual, and reset runs doReset. manual takes a BBooleanOverride whose duration decides
  // between a timed and a permanent override, and its facets label the choice Enabled or Off.
  @NiagaraAction(
    name = "auto",
    flags = Flags.OPERATOR
  ),
  @NiagaraAction(
    name = "manualOn",
    flags = Flags.OPERATOR
  ),
  @NiagaraAction(
    name = "manualOff",
    flags = Flags.OPERATOR
  ),
  @NiagaraAction(
    name = "manual",
    parameterType = "BBooleanOverride",
    defaultValue = "new BBooleanOverride(false)",
    flags = Flags.OPERATOR,
    facets = {
          @Facet(name = "BFacets.TRUE_TEXT", value = "\"Enabled\""),
          @Facet(name = "BFacets.FALSE_TEXT", value = "\"Off\"")
         }
  ),
  @NiagaraAction(
    name = "reset",
    flags = Flags.OPERATOR
  )
})

@NiagaraTopic
(  
  name = "statusChanged"
)

public class BSystemOperator
  extends BControlPoint
{

///////////////////////////////////////////////////////////////////////////////
// Properties
///////////////////////////////////////////////////////////////////////////////
  
    /**
   * Slot for the {@code outEnable} property.
   * @see #getOutEnable
   * @see #setOutEnable
   */
  public static final Property outEnable = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outEnable} property.
   *
   */
  public BStatusBoolean getOutEnable() {
    // outEnable is the slot that getOutStatusValue returns, and updateStatus reads its value for
    // bit 0x1. It therefore shows the last executed result, not the private out field.
    return (BStatusBoolean)get(outEnable);
  }

  /**
   * Set the {@code outEnable} property.
   *
   */
  public void setOutEnable(BStatusBoolean v) {
    set(outEnable, v, null);
  }
  
    /**
   * Slot for the {@code outFireAlarm} property.
   * @see #getOutFireAlarm
   * @see #setOutFireAlarm
   */
  public static final Property outFireAlarm = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outFireAlarm} property.
   *
   */
  public BStatusBoolean getOutFireAlarm() {
    // checkAlarmProperty, acknowledge and acknowledgeAfterReset write this output. It equals
    // alarmValue while the fire alarm is latched and its inverse when OK, so with alarmValue true
    // an active alarm reads true.
    return (BStatusBoolean)get(outFireAlarm);
  }

  /**
   * Set the {@code outFireAlarm} property.
   *
   */
  public void setOutFireAlarm(BStatusBoolean v) {
    set(outFireAlarm, v, null);
  }
  
     /**
   * Slot for the {@code outFrostProtection} property.
   * @see #getOutFrostProtection
   * @see #setOutFrostProtection
   */
  public static final Property outFrostProtection = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outFrostProtection} property.
   *
   */
  public BStatusBoolean getOutFrostProtection() {
    // updateStatus uses bit 0x8 for a latched frost output and 0x200 for its null status, while
    // the smoke output uses 0x4 and 0x100. Read the bitmask with that order in mind.
    return (BStatusBoolean)get(outFrostProtection);
  }

  /**
   * Set the {@code outFrostProtection} property.
   *
   */
  public void setOutFrostProtection(BStatusBoolean v) {
    set(outFrostProtection, v, null);
  }
  
      /**
   * Slot for the {@code outSmokeExtraction} property.
   * @see #getOutSmokeExtraction
   * @see #setOutSmokeExtraction
   */
  public static final Property outSmokeExtraction = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outSmokeExtraction} property.
   *
   */
  public BStatusBoolean getOutSmokeExtraction() {
    return (BStatusBoolean)get(outSmokeExtraction);
  }

  /**
   * Set the {@code outSmokeExtraction} property.
   *
   */
  public void setOutSmokeExtraction(BStatusBoolean v) {
    set(outSmokeExtraction, v, null);
  }
  
      /**
   * Slot for the {@code outCollectiveError} property.
   * @see #getOutCollectiveError
   * @see #setOutCollectiveError
   */
  public static final Property outCollectiveError = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outCollectiveError} property.
   *
   */
  public BStatusBoolean getOutCollectiveError() {
    // A latched collective output sets bit 0x10, and a null status on it sets 0x400.
    return (BStatusBoolean)get(outCollectiveError);
  }

  /**
   * Set the {@code outCollectiveError} property.
   *
   */
  public void setOutCollectiveError(BStatusBoolean v) {
    set(outCollectiveError, v, null);
  }
  
        /**
   * Slot for the {@code outError} property.
   * @see #getOutError
   * @see #setOutError
   */
  public static final Property outError = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false, BStatus.ok), null);

  /**
   * Get the {@code outError} property.
   *
   */
  public BStatusBoolean getOutError() {
    // Summary output: updateStatus sets its value in place to alarmValue when any of the fourteen
    // alarm outputs equals alarmValue, and to the inverse otherwise.
    return (BStatusBoolean)get(outError);
  }

  /**
   * Set the {@code outError} property.
   *
   */
  public void setOutError(BStatusBoolean v) {
    set(outError, v, null);
  }
  
      /**
   * Slot for the {@code outError1} property.
   * @see #getOutError1
   * @see #setOutError1
   */
  public static final Property outError1 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outError1} property.
   *
   */
  public BStatusBoolean getOutError1() {
    // outError1 through outError10 map in order to bits 0x800, 0x1000 and onward up to 0x100000,
    // one doubling per output. They have no null-status bits.
    return (BStatusBoolean)get(outError1);
  }

  /**
   * Set the {@code outError1} property.
   *
   */
  public void setOutError1(BStatusBoolean v) {
    set(outError1, v, null);
  }
  
      /**
   * Slot for the {@code outError2} property.
   * @see #getOutError2
   * @see #setOutError2
   */
  public static final Property outError2 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outError2} property.
   *
   */
  public BStatusBoolean getOutError2() {
    return (BStatusBoolean)get(outError2);
  }

  /**
   * Set the {@code outError2} property.
   *
   */
  public void setOutError2(BStatusBoolean v) {
    set(outError2, v, null);
  }
  
      /**
   * Slot for the {@code outError3} property.
   * @see #getOutError3
   * @see #setOutError3
   */
  public static final Property outError3 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outError3} property.
   *
   */
  public BStatusBoolean getOutError3() {
    return (BStatusBoolean)get(outError3);
  }

  /**
   * Set the {@code outError3} property.
   *
   */
  public void setOutError3(BStatusBoolean v) {
    set(outError3, v, null);
  }
  
      /**
   * Slot for the {@code outError4} property.
   * @see #getOutError4
   * @see #setOutError4
   */
  public static final Property outError4 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outError4} property.
   *
   */
  public BStatusBoolean getOutError4() {
    return (BStatusBoolean)get(outError4);
  }

  /**
   * Set the {@code outError4} property.
   *
   */
  public void setOutError4(BStatusBoolean v) {
    set(outError4, v, null);
  }
  
      /**
   * Slot for the {@code outError5} property.
   * @see #getOutError5
   * @see #setOutError5
   */
  public static final Property outError5 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outError5} property.
   *
   */
  public BStatusBoolean getOutError5() {
    return (BStatusBoolean)get(outError5);
  }

  /**
   * Set the {@code outError5} property.
   *
   */
  public void setOutError5(BStatusBoolean v) {
    set(outError5, v, null);
  }
  
      /**
   * Slot for the {@code outError6} property.
   * @see #getOutError6
   * @see #setOutError6
   */
  public static final Property outError6 = newProperty(Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outError6} property.
   *
   */
  public BStatusBoolean getOutError6() {
    // outError6 to outError10 and their inputs are hidden, yet they still latch, still block the
    // unlock in acknowledge, and still set bits 0x10000 to 0x100000.
    return (BStatusBoolean)get(outError6);
  }

  /**
   * Set the {@code outError6} property.
   *
   */
  public void setOutError6(BStatusBoolean v) {
    set(outError6, v, null);
  }
  
      /**
   * Slot for the {@code outError7} property.
   * @see #getOutError7
   * @see #setOutError7
   */
  public static final Property outError7 = newProperty(Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outError7} property.
   *
   */
  public BStatusBoolean getOutError7() {
    return (BStatusBoolean)get(outError7);
  }

  /**
   * Set the {@code outError7} property.
   *
   */
  public void setOutError7(BStatusBoolean v) {
    set(outError7, v, null);
  }
  
      /**
   * Slot for the {@code outError8} property.
   * @see #getOutError8
   * @see #setOutError8
   */
  public static final Property outError8 = newProperty(Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outError8} property.
   *
   */
  public BStatusBoolean getOutError8() {
    return (BStatusBoolean)get(outError8);
  }

  /**
   * Set the {@code outError8} property.
   *
   */
  public void setOutError8(BStatusBoolean v) {
    set(outError8, v, null);
  }
  
      /**
   * Slot for the {@code outError9} property.
   * @see #getOutError9
   * @see #setOutError9
   */
  public static final Property outError9 = newProperty(Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outError9} property.
   *
   */
  public BStatusBoolean getOutError9() {
    return (BStatusBoolean)get(outError9);
  }

  /**
   * Set the {@code outError9} property.
   *
   */
  public void setOutError9(BStatusBoolean v) {
    set(outError9, v, null);
  }
  
      /**
   * Slot for the {@code outError10} property.
   * @see #getOutError10
   * @see #setOutError10
   */
  public static final Property outError10 = newProperty(Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code outError10} property.
   *
   */
  public BStatusBoolean getOutError10() {
    return (BStatusBoolean)get(outError10);
  }

  /**
   * Set the {@code outError10} property.
   *
   */
  public void setOutError10(BStatusBoolean v) {
    set(outError10, v, null);
  }
  
     /**
   * Slot for the {@code systemOperatorStatus} property.
   * @see #getSystemOperatorStatus
   * @see #setSystemOperatorStatus
   */
  public static final Property systemOperatorStatus = newProperty(Flags.READONLY, BSystemOperatorStatus.DEFAULT, null);

  /**
   * Get the {@code systemOperatorStatus} property.
   *
   */
  public BSystemOperatorStatus getSystemOperatorStatus() {
    // updateStatus rebuilds this one mask at a time, and getInfoString sends its bits as hex with
    // every statusChanged event.
    return (BSystemOperatorStatus)get(systemOperatorStatus);
  }

  /**
   * Set the {@code systemOperatorStatus} property.
   *
   */
  public void setSystemOperatorStatus(BSystemOperatorStatus v) {
    set(systemOperatorStatus, v, null);
  }
  
    /**
   * Slot for the {@code overrideExpiration} property.
   */
  public static final Property overrideExpiration = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  /**
   * Get the {@code overrideExpiration} property.
   *
   */
  public BAbsTime getOverrideExpiration() {
    // Holds the time a timed manual override from doManual ends, or BAbsTime.NULL when none is
    // pending. doAuto, cancelTimer and a zero-duration doManual clear it.
    return (BAbsTime)get(overrideExpiration);
  }

  /**
   * Set the {@code overrideExpiration} property.
   *
   */
  public void setOverrideExpiration(BAbsTime v) {
    set(overrideExpiration, v, null);
  }
    
    /**
   * Slot for the {@code inEnable} property.
   * @see #getInEnable
   * @see #setInEnable
   */
  public static final Property inEnable = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code inEnable} property.
   *
   */
  public BStatusBoolean getInEnable() {
    // changed copies this into out only while the lock is off and inManual has null status.
    // Otherwise the new value waits until setManualAuto or unlockSystem reads it.
    return (BStatusBoolean)get(inEnable);
  }

  /**
   * Set the {@code inEnable} property.
   *
   */
  public void setInEnable(BStatusBoolean v) {
    set(inEnable, v, null);
  }
  
      /**
   * Slot for the {@code inManual} property.
   * @see #getInManual
   * @see #setInManual
   */
  public static final Property inManual = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code inManual} property.
   *
   */
  public BStatusBoolean getInManual() {
    // Null status means automatic. A non-null true or false is a manual on or off that takes
    // precedence over inEnable, but while sysLock is set it can only mark out as overridden.
    return (BStatusBoolean)get(inManual);
  }

  /**
   * Set the {@code inManual} property.
   *
   */
  public void setInManual(BStatusBoolean v) {
    set(inManual, v, null);
  }
   
      /**
   * Slot for the {@code fireAlarmOk} property.
   */
  public static final Property fireAlarmOk = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code fireAlarmOk} property.
   *
   */
  public BStatusBoolean getFireAlarmOk() {
    // Every alarm input reads OK when its status is null or its value is true, and a false value
    // with non-null status latches the alarm. This input also picks the reset path in doReset, and
    // any change to it abandons a pending reset delay.
    return (BStatusBoolean)get(fireAlarmOk);
  }

  /**
   * Set the {@code fireAlarmOk} property.
   *
   */
  public void setFireAlarmOk(BStatusBoolean v) {
    set(fireAlarmOk, v, null);
  }
  
      /**
   * Slot for the {@code frostProtectionOk} property.
   * @see #getFrostProtectionOk
   * @see #setFrostProtectionOk
   */
  public static final Property frostProtectionOk = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code frostProtectionOk} property.
   *
   */
  public BStatusBoolean getFrostProtectionOk() {
    return (BStatusBoolean)get(frostProtectionOk);
  }

  /**
   * Set the {@code frostProtectionOk} property.
   *
   */
  public void setFrostProtectionOk(BStatusBoolean v) {
    set(frostProtectionOk, v, null);
  }
  
      /**
   * Slot for the {@code smokeExtractionOk} property.
   * @see #getSmokeExtractionOk
   * @see #setSmokeExtractionOk
   */
  public static final Property smokeExtractionOk = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code smokeExtractionOk} property.
   *
   */
  public BStatusBoolean getSmokeExtractionOk() {
    return (BStatusBoolean)get(smokeExtractionOk);
  }

  /**
   * Set the {@code smokeExtractionOk} property.
   *
   */
  public void setSmokeExtractionOk(BStatusBoolean v) {
    set(smokeExtractionOk, v, null);
  }
  
         /**
   * Slot for the {@code collectiveErrorOk} property.
   * @see #getCollectiveErrorOk
   * @see #setCollectiveErrorOk
   */
  public static final Property collectiveErrorOk = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code collectiveErrorOk} property.
   *
   */
  public BStatusBoolean getCollectiveErrorOk() {
    return (BStatusBoolean)get(collectiveErrorOk);
  }

  /**
   * Set the {@code collectiveErrorOk} property.
   *
   */
  public void setCollectiveErrorOk(BStatusBoolean v) {
    set(collectiveErrorOk, v, null);
  }
  
         /**
   * Slot for the {@code error1Ok} property.
   * @see #getError1Ok
   * @see #setError1Ok
   */
  public static final Property error1Ok = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code error1Ok} property.
   *
   */
  public BStatusBoolean getError1Ok() {
    // Like every numbered error input, it latches its output through checkAlarmProperty.
    // acknowledgeAfterReset clears that output without looking at this input, so only the timer's
    // acknowledge or a later change of this input re-latches it.
    return (BStatusBoolean)get(error1Ok);
  }

  /**
   * Set the {@code error1Ok} property.
   *
   *
   */
  public void setError1Ok(BStatusBoolean v) {
    set(error1Ok, v, null);
  }
  
      /**
   * Slot for the {@code error2Ok} property.
   * @see #getError2Ok
   * @see #setError2Ok
   */
  public static final Property error2Ok = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code error2Ok} property.
   *
   */
  public BStatusBoolean getError2Ok() {
    return (BStatusBoolean)get(error2Ok);
  }

  /**
   * Set the {@code error2Ok} property.
   *
   */
  public void setError2Ok(BStatusBoolean v) {
    set(error2Ok, v, null);
  }
  
      /**
   * Slot for the {@code error3Ok} property.
   * @see #getError3Ok
   * @see #setError3Ok
   */
  public static final Property error3Ok = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code error3Ok} property.
   *
   */
  public BStatusBoolean getError3Ok() {
    return (BStatusBoolean)get(error3Ok);
  }

  /**
   * Set the {@code error3Ok} property.
   *
   */
  public void setError3Ok(BStatusBoolean v) {
    set(error3Ok, v, null);
  }
  
      /**
   * Slot for the {@code error4Ok} property.
   * @see #getError4Ok
   * @see #setError4Ok
   */
  public static final Property error4Ok = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code error4Ok} property.
   *
   */
  public BStatusBoolean getError4Ok() {
    return (BStatusBoolean)get(error4Ok);
  }

  /**
   * Set the {@code error4Ok} property.
   *
   */
  public void setError4Ok(BStatusBoolean v) {
    set(error4Ok, v, null);
  }
  
         /**
   * Slot for the {@code error5Ok} property.
   * @see #getError5Ok
   * @see #setError5Ok
   */
  public static final Property error5Ok = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code error5Ok} property.
   *
   */
  public BStatusBoolean getError5Ok() {
    return (BStatusBoolean)get(error5Ok);
  }

  /**
   * Set the {@code error5Ok} property.
   *
   */
  public void setError5Ok(BStatusBoolean v) {
    set(error5Ok, v, null);
  }
  
      /**
   * Slot for the {@code error6Ok} property.
   * @see #getError6Ok
   * @see #setError6Ok
   */
  public static final Property error6Ok = newProperty(Flags.HIDDEN, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code error6Ok} property.
   *
   */
  public BStatusBoolean getError6Ok() {
    return (BStatusBoolean)get(error6Ok);
  }

  /**
   * Set the {@code error6Ok} property.
   *
   */
  public void setError6Ok(BStatusBoolean v) {
    set(error6Ok, v, null);
  }
  
      /**
   * Slot for the {@code error7Ok} property.
   * @see #getError7Ok
   * @see #setError7Ok
   */
  public static final Property error7Ok = newProperty(Flags.HIDDEN, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code error7Ok} property.
   *
   */
  public BStatusBoolean getError7Ok() {
    return (BStatusBoolean)get(error7Ok);
  }

  /**
   * Set the {@code error7Ok} property.
   *
   */
  public void setError7Ok(BStatusBoolean v) {
    set(error7Ok, v, null);
  }
  
      /**
   * Slot for the {@code error8Ok} property.
   * @see #getError8Ok
   * @see #setError8Ok
   */
  public static final Property error8Ok = newProperty(Flags.HIDDEN, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code error8Ok} property.
   *
   */
  public BStatusBoolean getError8Ok() {
    return (BStatusBoolean)get(error8Ok);
  }

  /**
   * Set the {@code error8Ok} property.
   *
   */
  public void setError8Ok(BStatusBoolean v) {
    set(error8Ok, v, null);
  }
  
         /**
   * Slot for the {@code error9Ok} property.
   * @see #getError9Ok
   * @see #setError9Ok
   */
  public static final Property error9Ok = newProperty(Flags.HIDDEN, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code error9Ok} property.
   *
   */
  public BStatusBoolean getError9Ok() {
    return (BStatusBoolean)get(error9Ok);
  }

  /**
   * Set the {@code error9Ok} property.
   *
   */
  public void setError9Ok(BStatusBoolean v) {
    set(error9Ok, v, null);
  }
  
      /**
   * Slot for the {@code error10Ok} property.
   * @see #getError10Ok
   * @see #setError10Ok
   */
  public static final Property error10Ok = newProperty(Flags.HIDDEN, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code error10Ok} property.
   *
   */
  public BStatusBoolean getError10Ok() {
    return (BStatusBoolean)get(error10Ok);
  }

  /**
   * Set the {@code error10Ok} property.
   *
   *
   */
  public void setError10Ok(BStatusBoolean v) {
    set(error10Ok, v, null);
  }
  
        /**
   * Slot for the {@code inReset} property.
   * @see #getInReset
   * @see #setInReset
   */
  public static final Property inReset = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code inReset} property.
   *
   */
  public BStatusBoolean getInReset() {
    // changed invokes reset only when this turns true; a change to false does nothing.
    return (BStatusBoolean)get(inReset);
  }

  /**
   * Set the {@code inReset} property.
   *
   */
  public void setInReset(BStatusBoolean v) {
    set(inReset, v, null);
  }
  
        /**
    * Slot for the {@code resetTime} property.
    * @see #getResetTime
    * @see #setResetTime
    */
   public static final Property resetTime = newProperty(0, BRelTime.makeSeconds(30), null);

   /**
    * Get the {@code resetTime} property.
    *
    */
   public BRelTime getResetTime() {
     // Delay between acknowledgeAfterReset and the full acknowledge, 30 seconds by default.
     // startResetTimer reads it when scheduling, so a change applies from the next reset on.
     return (BRelTime)get(resetTime);
   }

   /**
    * Set the {@code resetTime} property.
    *
    */
   public void setResetTime(BRelTime v) {
     set(resetTime, v, null);
   }
   
      /**
   * Slot for the {@code resetMode} property.
   * @see #getResetMode
   * @see #setResetMode
   */
  public static final Property resetMode = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code resetMode} property.
   *
   */
  public boolean getResetMode() {
    // True from startResetTimer until its task finishes, or until a change of fireAlarmOk or
    // stopped cancels the timer.
    return getBoolean(resetMode);
  }

  /**
   * Set the {@code resetMode} property.
   *
   */
  public void setResetMode(boolean v) {
    setBoolean(resetMode, v, null);
  }
  
        /**
    * Slot for the {@code alarmValue} property.
    * @see #getAlarmValue
    * @see #setAlarmValue
    */
   public static final Property alarmValue = newProperty(0, true, null);

   /**
    * Get the {@code alarmValue} property.
    *
    */
   public boolean getAlarmValue() {
     // Polarity of all alarm outputs and outError: an alarmed output equals this value and an OK
     // one equals its inverse. Changing it invokes reset through changed, and getSlotFacets swaps
     // the Alarm and OK labels to match.
     return getBoolean(alarmValue);
   }

   /**
    * Set the {@code alarmValue} property.
    *
    */
   public void setAlarmValue(boolean v) {
     setBoolean(alarmValue, v, null);
   }
  

///////////////////////////////////////////////////////////////////////////////
// Actions
///////////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code auto} action.
   */
  public static final Action auto = newAction(Flags.OPERATOR, null);

  /**
   * Invoke the {@code auto} action.
   */
  public void auto() {
    // Besides operators, the Clock ticket that doManual schedules invokes this slot when a timed
    // override runs out.
    invoke(auto, null, null);
  }


  /**
   * Slot for the {@code manualOn} action.
   */
  public static final Action manualOn = newAction(Flags.OPERATOR, null);

  /**
   * Invoke the {@code manualOn} action.
   */
  public void manualOn() {
    // doManualOn writes a plain non-null true to inManual, and setManualOn then drops any timed
    // override.
    invoke(manualOn, null, null);
  }

  /**
   * Slot for the {@code manualOff} action.
   */
  public static final Action manualOff = newAction(Flags.OPERATOR, null);

  /**
   * Invoke the {@code manualOff} action.
   */
  public void manualOff() {
    invoke(manualOff, null, null);
  }

  /**
   * Slot for the {@code manual} action.
   */
  public static final Action manual = newAction(Flags.OPERATOR             ,new BBooleanOverride(false),
                                                                                BFacets.make(BFacets.make("trueText", "Enabled"),
                                                                                             BFacets.make("falseText", "Off")));

  /**
   * Invoke the {@code manual} action.
   *
   */
  public void manual(BBooleanOverride parameter) {
    // A positive duration in the parameter makes the override timed; a zero duration makes it last
    // until auto.
    invoke(manual, parameter, null);
  }

  /**
   * Slot for the {@code reset} action.
   */
  public static final Action reset = newAction(Flags.OPERATOR, null);

  /**
   * Invoke the {@code reset} action.
   */
  public void reset() {
    // Invoked by operators, by atSteadyState, by changed when inReset turns true, and by changed
    // when alarmValue changes.
    invoke(reset, null, null);
  }

///////////////////////////////////////////////////////////////////////////////
// Topics
///////////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code statusChanged} topic.
   */
  public static final Topic statusChanged = newTopic(0, null);

  /**
   * Fire an event for the {@code statusChanged} topic.
   */
  public void fireStatusChanged(BValue event) {
    // Fired at the end of every running changed call and when a statusChanged link is added, each
    // time carrying the hex bitmask from getInfoString.
    fire(statusChanged, event, null);
  }

///////////////////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemOperator.class);

///////////////////////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////////////////////
  
  private final Logger log  = Logger.getLogger(getClass().getSimpleName());

   // Working copy of the enable output, which onExecute copies out. setManualOn and setManualOff
   // replace the object while the other paths change it in place, so code must read the field each
   // time rather than keep the instance.
   private BStatusBoolean out  = new BStatusBoolean(false, BStatus.ok);
   
   // Set by disableSystem when an alarm input reads false, and cleared only by unlockSystem. While
   // it is set, inEnable changes don't reach out, and manual commands only add or remove the
   // OVERRIDDEN bit, leaving the value false.
   private boolean sysLock = false; 

   // Ticket of a pending timed override, or null when none. It is cancelled by doAuto, by the next
   // doManual and by cancelTimer.
   Clock.Ticket overrideTimer;

   // Non-null only while a reset delay is pending. Its task runs on the java.util.Timer's own
   // background thread and sets this field back to null when it finishes.
   private Timer resetTimer = null;
   private final ArrayList<Boolean> errorList = new ArrayList<>();

///////////////////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////////////////

    public BSystemOperator()
   {
       // Point facets label true as Enabled and false as Off; getSlotFacets hands them to
       // inEnable, inManual and outEnable.
       setFacets(BFacets.make(BFacets.make("trueText", "Enabled"),
                              BFacets.make("falseText", "Off")));
   }
   
   // Ends manual mode by setting inManual's status to null in place, leaving its value untouched.
   // It then cancels any pending timed override and clears its expiration.
   public void doAuto()
   {
        getInManual().setStatus(BStatus.nullStatus);

        if (overrideTimer != null)
            overrideTimer.cancel();

        overrideTimer = null;
        setOverrideExpiration(BAbsTime.NULL);
   }
   
   // Replaces inManual with a non-null true value. The property change reaches changed, which runs
   // setManualOn.
   public void doManualOn()
   {
       setInManual(new BStatusBoolean(true));
   }
   
   // Same as doManualOn but with false, which leads to setManualOff.
   public void doManualOff()
   {
        setInManual(new BStatusBoolean(false));
   }
   
   // Chooses between two reset paths based on the fire alarm input. Example: if fireAlarmOk is
   // non-null and false, acknowledge runs now. The fire output stays latched, the lock holds, and
   // only outputs of recovered inputs are cleared. Otherwise acknowledgeAfterReset unlocks and
   // shows every output as OK at once, and startResetTimer runs a full acknowledge after
   // resetTime, which re-latches any input that still reads false.
   public void doReset()
   {
       boolean fireAlarmOk = getFireAlarmOk().getStatus().isNull() || getFireAlarmOk().getValue();
      
       if(!fireAlarmOk)
          acknowledge();
       else{
       acknowledgeAfterReset();
       startResetTimer();
       }

   }

   // Writes the override value into inManual in place with ok status and replaces any earlier
   // timed override. When the duration is positive, it records the end time and schedules the auto
   // action to end the override. Example: a duration of 10 minutes at time T gives an
   // overrideExpiration of T plus 600000 ms. A zero duration makes the override permanent.
   public void doManual(BBooleanOverride override)
  {
     BStatusValue inManualStatus = getInManual();
     BValue value =override.get("value");
     // The value goes into the existing inManual object with ok status, so later isNull checks
     // treat it as a manual command.
     inManualStatus.setValueValue(value);
     inManualStatus.setStatus(BStatus.ok);
         
     // A new override replaces an earlier timed one, so only the latest duration can end manual
     // mode.
     if (overrideTimer != null)
         overrideTimer.cancel();
         
     BRelTime duration = override.getDuration();
         
     if (duration.getMillis() > 0L)
     {
         setOverrideExpiration(BAbsTime.make(Clock.millis() + duration.getMillis()));
         // The auto action fires once when the duration elapses; doAuto then nulls inManual's
         // status and clears the expiration.
         overrideTimer = Clock.schedule(this, duration, auto, null);
      }
      else
          setOverrideExpiration(BAbsTime.NULL);
                               
   }
  
   // Returns to automatic after clearing any override timer. When unlocked, out follows inEnable
   // again with ok status. When locked, the value stays as disableSystem left it and only the
   // OVERRIDDEN bit is removed, so unlockSystem can restore the right value later.
   private void setManualAuto()
  {
      cancelTimer();
  
      if (!sysLock)
      {
          out.setValue(getInEnable().getBoolean()); 
          out.setStatus(BStatus.ok);
      }
      else 
      {
          out.setStatus(out.getStatus().getBits() & ~BStatus.OVERRIDDEN);
      }
      
      
      updateStatus();
  }
   
   // When unlocked, out becomes true and overridden. When locked, out stays false and is only
   // marked overridden, so the alarm lock still holds the output off.
   private void setManualOn()
   {
       cancelTimer();
       
      if (!sysLock)
      {
          out = new BStatusBoolean(true, BStatus.overridden);
      }
      else 
      {
          out.setStatus(out.getStatus().getBits() | BStatus.OVERRIDDEN);
      }
      
      updateStatus();
   } 
  
   // Mirrors setManualOn with a false value; under the lock, out is already false and only gains
   // the OVERRIDDEN bit.
   private void setManualOff()
   {
       cancelTimer();
   
      if (!sysLock)
      {
          out = new BStatusBoolean(false, BStatus.overridden);
      }
      else 
      {
          out.setStatus(out.getStatus().getBits() | BStatus.OVERRIDDEN);
      }
      
      updateStatus();
   } 
   
      // Forces out false and sets the lock, keeping out's status, so an overridden status survives
      // into the lock. checkAlarmProperty calls it for each false input, and repeated calls leave
      // the same state.
      private void disableSystem(){
       out.setValue(false);
       sysLock = true;              
   }

    // Clears the lock and recomputes out from scratch. A manual command with non-null status wins
    // and marks out as overridden; otherwise out takes inEnable with ok status. It doesn't call
    // updateStatus, so its callers do that afterwards.
    private void unlockSystem() {
        sysLock = false;

        if (!getInManual().getStatus().isNull()) {
            out.setValue(getInManual().getValue());
            out.setStatus(BStatus.overridden);
        } else {
            out.setValue(getInEnable().getBoolean());
            out.setStatus(BStatus.ok);
        }
    }
    
    // Full re-evaluation of the alarm block. All fourteen pairs are checked first, so any input
    // still reading false re-latches and keeps the system locked. The lock is released only when
    // every input reads OK. Then each output is rewritten from its input: alarmValue when not OK,
    // the inverse when OK, each keeping the input's status.
    private void acknowledge(){
        
       boolean alarmValue = getAlarmValue();

        // These calls only ever latch. A recovered input leaves its alarmed output as it is here,
        // and the rewrite further down is what clears it.
        checkAlarmProperty(fireAlarmOk, outFireAlarm);
        checkAlarmProperty(smokeExtractionOk, outSmokeExtraction);
        checkAlarmProperty(frostProtectionOk, outFrostProtection);
        checkAlarmProperty(collectiveErrorOk, outCollectiveError);
        checkAlarmProperty(error1Ok, outError1);
        checkAlarmProperty(error2Ok, outError2);
        checkAlarmProperty(error3Ok, outError3);
        checkAlarmProperty(error4Ok, outError4);
        checkAlarmProperty(error5Ok, outError5);
        checkAlarmProperty(error6Ok, outError6);
        checkAlarmProperty(error7Ok, outError7);
        checkAlarmProperty(error8Ok, outError8);
        checkAlarmProperty(error9Ok, outError9);
        checkAlarmProperty(error10Ok, outError10);

        // Example with alarmValue true: fireAlarmOk null, smoke true, and error3Ok false with ok
        // status. Only error3 is not OK, so the lock stays, outError3 becomes true, and the other
        // outputs become false.
        boolean fireAlarmOk = isNullOrTrue(getFireAlarmOk());
        boolean smokeExtractionOk = isNullOrTrue(getSmokeExtractionOk());
        boolean frostProtectionOk = isNullOrTrue(getFrostProtectionOk());
        boolean collectiveErrorOk = isNullOrTrue(getCollectiveErrorOk());
        boolean isError1Ok = isNullOrTrue(getError1Ok());
        boolean isError2Ok = isNullOrTrue(getError2Ok());
        boolean isError3Ok = isNullOrTrue(getError3Ok());
        boolean isError4Ok = isNullOrTrue(getError4Ok());
        boolean isError5Ok = isNullOrTrue(getError5Ok());
        boolean isError6Ok = isNullOrTrue(getError6Ok());
        boolean isError7Ok = isNullOrTrue(getError7Ok());
        boolean isError8Ok = isNullOrTrue(getError8Ok());
        boolean isError9Ok = isNullOrTrue(getError9Ok());
        boolean isError10Ok = isNullOrTrue(getError10Ok());

        // Unlock the system only when every input is OK
        if (fireAlarmOk && smokeExtractionOk && frostProtectionOk && collectiveErrorOk
                && isError1Ok && isError2Ok && isError3Ok && isError4Ok && isError5Ok
                && isError6Ok && isError7Ok && isError8Ok && isError9Ok && isError10Ok) {
            unlockSystem();
        }

        // The four named outputs are written inline; the ten numbered ones go through
        // setErrorProperty, which applies the same rule.
        if (fireAlarmOk) {
            setOutFireAlarm(new BStatusBoolean(!alarmValue, getFireAlarmOk().getStatus()));
        } else {
            setOutFireAlarm(new BStatusBoolean(alarmValue, getFireAlarmOk().getStatus()));
        }

        if (smokeExtractionOk) {
            setOutSmokeExtraction(new BStatusBoolean(!alarmValue, getSmokeExtractionOk().getStatus()));
        } else {
            setOutSmokeExtraction(new BStatusBoolean(alarmValue, getSmokeExtractionOk().getStatus()));
        }

        if (frostProtectionOk) {
            setOutFrostProtection(new BStatusBoolean(!alarmValue, getFrostProtectionOk().getStatus()));
        } else {
            setOutFrostProtection(new BStatusBoolean(alarmValue, getFrostProtectionOk().getStatus()));
        }

        if (collectiveErrorOk) {
            setOutCollectiveError(new BStatusBoolean(!alarmValue, getCollectiveErrorOk().getStatus()));
        } else {
            setOutCollectiveError(new BStatusBoolean(alarmValue, getCollectiveErrorOk().getStatus()));
        }

        setErrorProperty(outError1, isError1Ok, getError1Ok().getStatus());
        setErrorProperty(outError2, isError2Ok, getError2Ok().getStatus());
        setErrorProperty(outError3, isError3Ok, getError3Ok().getStatus());
        setErrorProperty(outError4, isError4Ok, getError4Ok().getStatus());
        setErrorProperty(outError5, isError5Ok, getError5Ok().getStatus());
        setErrorProperty(outError6, isError6Ok, getError6Ok().getStatus());
        setErrorProperty(outError7, isError7Ok, getError7Ok().getStatus());
        setErrorProperty(outError8, isError8Ok, getError8Ok().getStatus());
        setErrorProperty(outError9, isError9Ok, getError9Ok().getStatus());
        setErrorProperty(outError10, isError10Ok, getError10Ok().getStatus());

        // Runs after all outputs are rewritten, so the bitmask and outError see the final values.
        updateStatus();
    }
    // An input with null status counts as OK
    private boolean isNullOrTrue(BStatusBoolean property) {
            // Only the null bit makes an input count as OK regardless of its value. A false value
            // whose status lacks that bit counts as an alarm, whatever other status bits it
            // carries.
            return property.getStatus().isNull() || property.getValue();
        }
    
    // Writes alarmValue when the input is not OK and its inverse otherwise, using the status the
    // caller passes in. alarmValue is read again on each call.
    private void setErrorProperty(Property property, boolean isOk, BStatus status) {
            boolean alarmValue = getAlarmValue();
            boolean value = isOk ? !alarmValue : alarmValue;
            set(property, new BStatusBoolean(value, status));
        }
    
    // First half of a delayed reset. If the fire input reads OK, it unlocks and clears the fire
    // output, even while another input still reads false. The thirteen other outputs are set to OK
    // without checking their inputs. An input still false is re-latched only by the timer's
    // acknowledge or by a change of that input reaching changed.
    private void acknowledgeAfterReset()
    {
       boolean fireAlarmOk = getFireAlarmOk().getStatus().isNull() || getFireAlarmOk().getValue();
       boolean alarmValue = getAlarmValue();

       if (fireAlarmOk) {
           unlockSystem();
           setOutFireAlarm(new BStatusBoolean(!alarmValue, getFireAlarmOk().getStatus()));
       }

       // These outputs are cleared whatever their inputs read; the status copied from each input
       // is the only part taken from it.
       setOutSmokeExtraction(new BStatusBoolean(!alarmValue, getSmokeExtractionOk().getStatus()));
       setOutFrostProtection(new BStatusBoolean(!alarmValue, getFrostProtectionOk().getStatus()));
       setOutCollectiveError(new BStatusBoolean(!alarmValue, getCollectiveErrorOk().getStatus()));
       setOutError1(new BStatusBoolean(!alarmValue, getError1Ok().getStatus()));
       setOutError2(new BStatusBoolean(!alarmValue, getError2Ok().getStatus()));
       setOutError3(new BStatusBoolean(!alarmValue, getError3Ok().getStatus()));
       setOutError4(new BStatusBoolean(!alarmValue, getError4Ok().getStatus()));
       setOutError5(new BStatusBoolean(!alarmValue, getError5Ok().getStatus()));
       setOutError6(new BStatusBoolean(!alarmValue, getError6Ok().getStatus()));
       setOutError7(new BStatusBoolean(!alarmValue, getError7Ok().getStatus()));
       setOutError8(new BStatusBoolean(!alarmValue, getError8Ok().getStatus()));
       setOutError9(new BStatusBoolean(!alarmValue, getError9Ok().getStatus()));
       setOutError10(new BStatusBoolean(!alarmValue, getError10Ok().getStatus()));

       updateStatus();
       
    }
    // Recomputes the bitmask and outError from the current outputs. Bit 0x1 needs out's status to
    // be non-null and outEnable's value to be true. Example with alarmValue true, enabled, fire
    // alarm latched, no manual command and no null statuses: bits 0x1 and 0x2 are set, and
    // getInfoString gives 3.
    private void updateStatus()
   {
        boolean enabled = !out.getStatus().isNull() && getOutEnable().getValue();      
        // Bits 0x20 and 0x40 exclude each other, and both clear when inManual's status is null.
        boolean manualExtOn =  !getInManual().getStatus().isNull() && getInManual().getValue();
        boolean manualExtOff = !getInManual().getStatus().isNull() && !getInManual().getValue();
        boolean alarmValue = getAlarmValue();

        // Each line reads the current status, applies one mask with its flag through set and
        // writes the result back, 21 writes per call. A latched output sets its bit, and an OK
        // output clears it.
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x1, enabled));                                
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x2, getOutFireAlarm().getValue() == alarmValue));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x8, getOutFrostProtection().getValue() == alarmValue));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x4, getOutSmokeExtraction().getValue() == alarmValue));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x10, getOutCollectiveError().getValue() == alarmValue));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x20, manualExtOn));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x40, manualExtOff));
        // These four bits report null status on the output, not the input; checkAlarmProperty and
        // acknowledge copy the input's status across.
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x80, getOutFireAlarm().getStatus().isNull()));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x200, getOutFrostProtection().getStatus().isNull()));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x100, getOutSmokeExtraction().getStatus().isNull()));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x400, getOutCollectiveError().getStatus().isNull()));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x800, getOutError1().getValue() == alarmValue));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x1000, getOutError2().getValue() == alarmValue));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x2000, getOutError3().getValue() == alarmValue));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x4000, getOutError4().getValue() == alarmValue));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x8000, getOutError5().getValue() == alarmValue));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x10000, getOutError6().getValue() == alarmValue));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x20000, getOutError7().getValue() == alarmValue));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x40000, getOutError8().getValue() == alarmValue));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x80000, getOutError9().getValue() == alarmValue));
        setSystemOperatorStatus(getSystemOperatorStatus().set(0x100000, getOutError10().getValue() == alarmValue));
        
        // Example: with alarmValue false and only outError4 false, userError is true and is mapped
        // to false, so outError shows an alarm as false like the other outputs.
        boolean userError = getOutFireAlarm().getValue() == alarmValue ||
                getOutFrostProtection().getValue() == alarmValue ||
                getOutSmokeExtraction().getValue() == alarmValue ||
                getOutCollectiveError().getValue() == alarmValue ||
                getOutError1().getValue() == alarmValue ||
                getOutError2().getValue() == alarmValue ||
                getOutError3().getValue() == alarmValue ||
                getOutError4().getValue() == alarmValue ||
                getOutError5().getValue() == alarmValue ||
                getOutError6().getValue() == alarmValue ||
                getOutError7().getValue() == alarmValue ||
                getOutError8().getValue() == alarmValue ||
                getOutError9().getValue() == alarmValue ||
                getOutError10().getValue() == alarmValue;

        userError = userError ? alarmValue : !alarmValue;

        // Changes the value of the existing outError object instead of calling setOutError, so its
        // status stays as it was.
        getOutError().setValue(userError);

          
   }
    
    // Hex of the bitmask with no prefix or padding; for example, bits 0x800 and 0x1 give 801.
    private String getInfoString()
    {
        return Integer.toHexString(getSystemOperatorStatus().getBits());
    }
    
        // Starts the reset delay. Any pending timer is cancelled first so only one delay is live,
        // and resetMode goes true. One task scheduled resetTime later runs acknowledge, then
        // clears the field and resetMode. A zero resetTime runs the task right away, and a
        // negative one makes Timer.schedule throw.
        private void startResetTimer(){
               if (resetTimer != null) {
                   resetTimer.cancel();
               }
               resetTimer = new Timer();
               log.finest("Reset timer started");
               setResetMode(true);
               resetTimer.schedule(new TimerTask() {
                           // Runs once on the Timer's thread: a full acknowledge, then the delay
                           // is marked finished.
                           @Override
                           public void run() {
                               acknowledge();
                               resetTimer = null;
                               setResetMode(false);
                           }
                   }, getResetTime().getMillis());
       }

    // Latches one alarm pair and never clears it. A non-null false input locks the system and sets
    // the output to alarmValue. A non-null true input rewrites the output as OK only if it already
    // is OK, so an alarmed output stays alarmed. A null input marks an OK output with null status
    // and leaves an alarmed one alone. Example with alarmValue true: a fire input going false then
    // true leaves outFireAlarm true until reset.
    private void checkAlarmProperty(Property alarmIn, Property alarmOut) {
            BStatusBoolean inValue = (BStatusBoolean) get(alarmIn);
            BStatusBoolean outValue = (BStatusBoolean) get(alarmOut);
            boolean alarmValue = getAlarmValue();

            if (!inValue.getStatus().isNull()) {
                if (!inValue.getValue()) {
                    disableSystem();
                    set(alarmOut, new BStatusBoolean(alarmValue), null);
                } else if (outValue.getValue() == !alarmValue) {
                    set(alarmOut, new BStatusBoolean(!alarmValue), null);
                }
            } else if (inValue.getStatus().isNull() && outValue.getValue() == !alarmValue) {
                set(alarmOut, new BStatusBoolean(!alarmValue, BStatus.nullStatus), null);
            }
        }
      
   // Does the same cleanup as doAuto without touching inManual. Each setManual path calls it, so
   // every change of inManual drops a pending timed override.
   private void cancelTimer()
   {
      if (overrideTimer != null)
         overrideTimer.cancel();

      overrideTimer = null;
      setOverrideExpiration(BAbsTime.NULL); 
   }
   
   // Passes out's status through unless it is exactly nullStatus, in which case the value goes out
   // with ok status. A status with other bits set alongside null still passes through. Example:
   // after started copies a null-status outEnable, out's value is sent with ok status.
   @Override
   public void onExecute(BStatusValue target, Context cx) {
       if (!out.getStatus().equals(BStatus.nullStatus))
          target.copyFrom(out);
       else 
         target.copyFrom(new BStatusBoolean(out.getBoolean(), BStatus.ok));
        
   }
   
   // Names outEnable as the point's output status value, which is why updateStatus reads it for
   // bit 0x1.
   @Override
    public BStatusValue getOutStatusValue() {
        return getOutEnable().getStatusValue();
    }
   
   // Invokes reset once the station reaches steady state, so outputs start from a reset rather
   // than from stored or default values.
   @Override
    public void atSteadyState() {
        reset();
   }
   
   // Seeds out from the stored outEnable so the first execute keeps the last output; onExecute
   // turns a plain null status there into ok.
   @Override
    public void started() throws Exception {
        out.copyFrom(getOutEnable());
    }  
   
    // Ignores changes until the component is running. The inEnable copy is guarded by the lock and
    // by inManual being null. The branches then handle one property each, and updateStatus runs
    // only for alarm inputs and outEnable. statusChanged fires after every running change,
    // including changes to outputs this class writes itself.
    @Override
    public void changed(Property prop, Context cx)
    {
        if (!isRunning()) 
            return;
        
        // copyFrom takes inEnable's status too, so a null inEnable status passes into out, and
        // onExecute turns it into ok.
        if (!sysLock && getInManual().getStatus().isNull() && prop.equals(inEnable))
            out.copyFrom(getInEnable());

        
        // Null status selects auto; otherwise the value picks on or off. Each path also cancels a
        // pending timed override.
        if (prop.equals(inManual))            
        {           
            if (getInManual().getStatus().isNull())
                setManualAuto();
            else if (getInManual().getValue())
                setManualOn();
            else 
                setManualOff();                      
        }
        else if (prop.equals(fireAlarmOk))
        {
            checkAlarmProperty(fireAlarmOk, outFireAlarm);

            // Any change of the fire input abandons a pending reset delay. resetMode drops, and
            // smoke, frost and collective are re-checked at once, because acknowledgeAfterReset
            // set them to OK without checking their inputs.
            if (resetTimer != null) {
                resetTimer.cancel();
                resetTimer = null;
                setResetMode(false);

                // A pending reset was aborted: re-evaluate the dependent alarm outputs
                checkAlarmProperty(smokeExtractionOk, outSmokeExtraction);
                checkAlarmProperty(frostProtectionOk, outFrostProtection);
                checkAlarmProperty(collectiveErrorOk, outCollectiveError);
            }
        }
        else if (prop.equals(smokeExtractionOk))
        {
            checkAlarmProperty(smokeExtractionOk, outSmokeExtraction);
        }
        else if (prop.equals(frostProtectionOk))       
            checkAlarmProperty(frostProtectionOk, outFrostProtection);
        
        else if (prop.equals(collectiveErrorOk))      
            checkAlarmProperty(collectiveErrorOk, outCollectiveError);
        
        else if (prop.equals(error1Ok))        
            checkAlarmProperty(error1Ok, outError1);
        else if (prop.equals(error2Ok))        
            checkAlarmProperty(error2Ok, outError2); 
        else if (prop.equals(error3Ok))        
            checkAlarmProperty(error3Ok, outError3);  
        else if (prop.equals(error4Ok))        
            checkAlarmProperty(error4Ok, outError4);
        else if (prop.equals(error5Ok))        
            checkAlarmProperty(error5Ok, outError5);
        else if (prop.equals(error6Ok))        
            checkAlarmProperty(error6Ok, outError6);
        else if (prop.equals(error7Ok))        
            checkAlarmProperty(error7Ok, outError7);
        else if (prop.equals(error8Ok))        
            checkAlarmProperty(error8Ok, outError8);
        else if (prop.equals(error9Ok))        
            checkAlarmProperty(error9Ok, outError9);
         else if (prop.equals(error10Ok))        
            checkAlarmProperty(error10Ok, outError10);
        else if(prop.equals(inReset))
        {
            // Only a true value triggers reset; a change to false is ignored.
            if(getInReset().getValue())
                reset();
        }
        else if(prop.equals(alarmValue)) {
            // Changing polarity invokes reset, so every output is rewritten in the new sense
            // rather than left reading inverted.
            reset();
        }
        
        // The extra parentheses only regroup an OR chain: the test is true for any alarm input or
        // for outEnable.
        if (prop.equals(fireAlarmOk) || prop.equals(frostProtectionOk) ||
                prop.equals(smokeExtractionOk) || prop.equals(collectiveErrorOk) ||
                prop.equals(error1Ok) ||
                prop.equals(error2Ok)||(prop.equals(error3Ok) ||(prop.equals(error4Ok) ||
                prop.equals(error5Ok)||prop.equals(error6Ok)||prop.equals(error7Ok)||prop.equals(error8Ok)||
                        prop.equals(error9Ok)||prop.equals(error10Ok)||prop.equals(outEnable))))        
            updateStatus();                
      
       // Fires even when no branch above matched, so every running property change produces an
       // event.
       fireStatusChanged(BString.make(getInfoString()));       
    } 

    // When a link is made from statusChanged, the current bitmask is fired at once, so the new
    // target doesn't wait for the next change.
    @Override
    public void knobAdded(Knob knob, Context context)
    {
        super.knobAdded(knob, context);
        if (knob.getSourceSlotName().equals("statusChanged"))
            fireStatusChanged(BString.make(getInfoString()));
    }
    
    @Override
    public BIcon getIcon()
    {
        return Resources.PXC_LOGO_ICON;
    }
    
    // inEnable, inManual and outEnable use the point's Enabled/Off facets. The alarm outputs and
    // outError get labels that follow alarmValue; for example, with alarmValue false, true reads
    // OK and false reads Alarm. All other slots fall back to the superclass.
    @Override
    public BFacets getSlotFacets(Slot slot)
    {
      if (slot == inEnable || slot == inManual || slot == outEnable)
            return getFacets(); 
      
      if (slot == outFireAlarm ||
          slot == outSmokeExtraction ||
          slot == outFrostProtection ||
          slot == outCollectiveError ||
          slot == outError ||
          slot == outError1 ||
          slot == outError2 ||
          slot == outError3 ||
          slot == outError4 ||
          slot == outError5 ||
          slot == outError6 ||
          slot == outError7 ||
          slot == outError8 ||
          slot == outError9 ||
          slot == outError10)
          {
            if(getAlarmValue())
            {
                return BFacets.make(BFacets.make("trueText", "Alarm"),
                BFacets.make("falseText", "OK"));
            }
            else
            {
                return BFacets.make(BFacets.make("trueText", "OK"),
                BFacets.make("falseText", "Alarm"));
            }
          }

        return super.getSlotFacets(slot);
    }
    
        // Cancels a pending reset delay and drops resetMode, so the timer task cannot run
        // acknowledge after the component stops.
        @Override
    public void stopped() throws Exception {
        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer = null;
            setResetMode(false);
        }
    }   
}
