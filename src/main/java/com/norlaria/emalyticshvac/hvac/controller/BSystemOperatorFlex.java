package com.norlaria.emalyticshvac.hvac.controller;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BSystemOperatorStatus;
import com.norlaria.emalyticshvac.ext.BSystemOperatorFlexExt;

import java.util.HashMap;
import java.util.logging.Logger;

import javax.baja.control.BBooleanPoint;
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
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Boolean point whose output follows inEnable, or inManual whenever inManual has a non-null
 * status. While an error lock is held the output is false. Each BSystemOperatorFlexExt child gets
 * a paired In_/Out_ slot. Failing In_ inputs raise the error or warning properties, and Out_
 * values feed the systemOperatorStatus bits.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "facets",
    type = "BFacets",
    defaultValue = "BFacets.make(BFacets.make(BFacets.TRUE_TEXT, \"Enabled\"), BFacets.make(BFacets.FALSE_TEXT, \"Off\"))",
    override = true
  ),
  @NiagaraProperty(
          name = "error",
          type = "BStatusBoolean",
          defaultValue = "new BStatusBoolean(false, BStatus.ok)",
    flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY
  ),
  @NiagaraProperty(
          name = "warning",
          type = "BStatusBoolean",
          defaultValue = "new BStatusBoolean(false, BStatus.ok)",
    flags = Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY
  ),
  @NiagaraProperty(
          name = "resetMode",
          type = "boolean",
          defaultValue = "false",
    flags = Flags.READONLY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
          name = "systemOperatorStatus",
          type = "BSystemOperatorStatus",
          defaultValue = "BSystemOperatorStatus.DEFAULT",
    flags = Flags.READONLY | Flags.TRANSIENT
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
    flags = Flags.TRANSIENT | Flags.SUMMARY
  ),
  @NiagaraProperty(
          name = "inManual",
          type = "BStatusBoolean",
          defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
  ),
  @NiagaraProperty(
          name = "inReset",
          type = "BStatusBoolean",
          defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.TRANSIENT
  ),
  @NiagaraProperty(
          name = "resetTime",
          type = "BRelTime",
          defaultValue = "BRelTime.makeSeconds(30)"
  ),
  @NiagaraProperty(
          name = "enableDuringResetMode",
          type = "boolean",
          defaultValue = "false"
  ),
  @NiagaraProperty(
          name = "alarmValue",
          type = "boolean",
          defaultValue = "false"
  ),
  @NiagaraProperty(
          name = "alarmOutFacets",
          type = "BFacets",
          defaultValue = "BFacets.make(BFacets.make(BFacets.TRUE_TEXT, \"OK\"), BFacets.make(BFacets.FALSE_TEXT, \"Alarm\"))"
  ),
  @NiagaraProperty(
          name = "alarmInFacets",
          type = "BFacets",
          defaultValue = "BFacets.make(BFacets.make(BFacets.TRUE_TEXT, \"OK\"), BFacets.make(BFacets.FALSE_TEXT, \"Error\"))"
  )
})
@NiagaraActions({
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
    flags = Flags.OPERATOR,
    parameterType = "BBooleanOverride",
    defaultValue = "new BBooleanOverride(false)",
    facets = { @Facet(name = "BFacets.TRUE_TEXT", value = "\"Enabled\""), @Facet(name = "BFacets.FALSE_TEXT", value = "\"Off\"") }
  ),
  @NiagaraAction(
    name = "reset",
    flags = Flags.OPERATOR
  ),
  @NiagaraAction(
    name = "resetFinished",
    flags = Flags.HIDDEN
  )
})
@NiagaraTopic(
  name = "statusChanged"
)
public class BSystemOperatorFlex extends BBooleanPoint {
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	/*@ $com-norlaria-emalyticshvac-hvac-controller-BSystemOperatorFlex(323762011)1.0$ @*/

  //region Property "facets"

  /**
   * Slot for the {@code facets} property.
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty(0, BFacets.make(BFacets.make(BFacets.TRUE_TEXT,"Enabled"),BFacets.make(BFacets.FALSE_TEXT,"Off")), null);

  //endregion Property "facets"

  //region Property "error"

  /**
   * Slot for the {@code error} property.
   * @see #getError
   * @see #setError
   */
  public static final Property error = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusBoolean(false, BStatus.ok), null);
  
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

  //region Property "warning"

  /**
   * Slot for the {@code warning} property.
   * @see #getWarning
   * @see #setWarning
   */
  public static final Property warning = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY, new BStatusBoolean(false, BStatus.ok), null);
  
  /**
   * Get the {@code warning} property.
   * @see #warning
   */
  public BStatusBoolean getWarning() { return (BStatusBoolean)get(warning); }
  
  /**
   * Set the {@code warning} property.
   * @see #warning
   */
  public void setWarning(BStatusBoolean v) { set(warning, v, null); }

  //endregion Property "warning"

  //region Property "resetMode"

  /**
   * Slot for the {@code resetMode} property.
   * @see #getResetMode
   * @see #setResetMode
   */
  public static final Property resetMode = newProperty(Flags.READONLY | Flags.TRANSIENT, false, null);
  
  /**
   * Get the {@code resetMode} property.
   * @see #resetMode
   */
  public boolean getResetMode() { return getBoolean(resetMode); }
  
  /**
   * Set the {@code resetMode} property.
   * @see #resetMode
   */
  public void setResetMode(boolean v) { setBoolean(resetMode, v, null); }

  //endregion Property "resetMode"

  //region Property "systemOperatorStatus"

  /**
   * Slot for the {@code systemOperatorStatus} property.
   * @see #getSystemOperatorStatus
   * @see #setSystemOperatorStatus
   */
  public static final Property systemOperatorStatus = newProperty(Flags.READONLY | Flags.TRANSIENT, BSystemOperatorStatus.DEFAULT, null);
  
  /**
   * Get the {@code systemOperatorStatus} property.
   * @see #systemOperatorStatus
   */
  public BSystemOperatorStatus getSystemOperatorStatus() { return (BSystemOperatorStatus)get(systemOperatorStatus); }
  
  /**
   * Set the {@code systemOperatorStatus} property.
   * @see #systemOperatorStatus
   */
  public void setSystemOperatorStatus(BSystemOperatorStatus v) { set(systemOperatorStatus, v, null); }

  //endregion Property "systemOperatorStatus"

  //region Property "overrideExpiration"

  /**
   * Slot for the {@code overrideExpiration} property.
   * @see #getOverrideExpiration
   * @see #setOverrideExpiration
   */
  public static final Property overrideExpiration = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  
  /**
   * Get the {@code overrideExpiration} property.
   * @see #overrideExpiration
   */
  public BAbsTime getOverrideExpiration() { return (BAbsTime)get(overrideExpiration); }
  
  /**
   * Set the {@code overrideExpiration} property.
   * @see #overrideExpiration
   */
  public void setOverrideExpiration(BAbsTime v) { set(overrideExpiration, v, null); }

  //endregion Property "overrideExpiration"

  //region Property "inEnable"

  /**
   * Slot for the {@code inEnable} property.
   * @see #getInEnable
   * @see #setInEnable
   */
  public static final Property inEnable = newProperty(Flags.TRANSIENT | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code inEnable} property.
   * @see #inEnable
   */
  public BStatusBoolean getInEnable() { return (BStatusBoolean)get(inEnable); }
  
  /**
   * Set the {@code inEnable} property.
   * @see #inEnable
   */
  public void setInEnable(BStatusBoolean v) { set(inEnable, v, null); }

  //endregion Property "inEnable"

  //region Property "inManual"

  /**
   * Slot for the {@code inManual} property.
   * @see #getInManual
   * @see #setInManual
   */
  public static final Property inManual = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code inManual} property.
   * @see #inManual
   */
  public BStatusBoolean getInManual() { return (BStatusBoolean)get(inManual); }
  
  /**
   * Set the {@code inManual} property.
   * @see #inManual
   */
  public void setInManual(BStatusBoolean v) { set(inManual, v, null); }

  //endregion Property "inManual"

  //region Property "inReset"

  /**
   * Slot for the {@code inReset} property.
   * @see #getInReset
   * @see #setInReset
   */
  public static final Property inReset = newProperty(Flags.TRANSIENT, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code inReset} property.
   * @see #inReset
   */
  public BStatusBoolean getInReset() { return (BStatusBoolean)get(inReset); }
  
  /**
   * Set the {@code inReset} property.
   * @see #inReset
   */
  public void setInReset(BStatusBoolean v) { set(inReset, v, null); }

  //endregion Property "inReset"

  //region Property "resetTime"

  /**
   * Slot for the {@code resetTime} property.
   * @see #getResetTime
   * @see #setResetTime
   */
  public static final Property resetTime = newProperty(0, BRelTime.makeSeconds(30), null);
  
  /**
   * Get the {@code resetTime} property.
   * @see #resetTime
   */
  public BRelTime getResetTime() { return (BRelTime)get(resetTime); }
  
  /**
   * Set the {@code resetTime} property.
   * @see #resetTime
   */
  public void setResetTime(BRelTime v) { set(resetTime, v, null); }

  //endregion Property "resetTime"

  //region Property "enableDuringResetMode"

  /**
   * Slot for the {@code enableDuringResetMode} property.
   * @see #getEnableDuringResetMode
   * @see #setEnableDuringResetMode
   */
  public static final Property enableDuringResetMode = newProperty(0, false, null);
  
  /**
   * Get the {@code enableDuringResetMode} property.
   * @see #enableDuringResetMode
   */
  public boolean getEnableDuringResetMode() { return getBoolean(enableDuringResetMode); }
  
  /**
   * Set the {@code enableDuringResetMode} property.
   * @see #enableDuringResetMode
   */
  public void setEnableDuringResetMode(boolean v) { setBoolean(enableDuringResetMode, v, null); }

  //endregion Property "enableDuringResetMode"

  //region Property "alarmValue"

  /**
   * Slot for the {@code alarmValue} property.
   * @see #getAlarmValue
   * @see #setAlarmValue
   */
  public static final Property alarmValue = newProperty(0, false, null);
  
  /**
   * Get the {@code alarmValue} property.
   * @see #alarmValue
   */
  public boolean getAlarmValue() { return getBoolean(alarmValue); }
  
  /**
   * Set the {@code alarmValue} property.
   * @see #alarmValue
   */
  public void setAlarmValue(boolean v) { setBoolean(alarmValue, v, null); }

  //endregion Property "alarmValue"

  //region Property "alarmOutFacets"

  /**
   * Slot for the {@code alarmOutFacets} property.
   * @see #getAlarmOutFacets
   * @see #setAlarmOutFacets
   */
  public static final Property alarmOutFacets = newProperty(0, BFacets.make(BFacets.make(BFacets.TRUE_TEXT,"OK"),BFacets.make(BFacets.FALSE_TEXT,"Alarm")), null);
  
  /**
   * Get the {@code alarmOutFacets} property.
   * @see #alarmOutFacets
   */
  public BFacets getAlarmOutFacets() { return (BFacets)get(alarmOutFacets); }
  
  /**
   * Set the {@code alarmOutFacets} property.
   * @see #alarmOutFacets
   */
  public void setAlarmOutFacets(BFacets v) { set(alarmOutFacets, v, null); }

  //endregion Property "alarmOutFacets"

  //region Property "alarmInFacets"

  /**
   * Slot for the {@code alarmInFacets} property.
   * @see #getAlarmInFacets
   * @see #setAlarmInFacets
   */
  public static final Property alarmInFacets = newProperty(0, BFacets.make(BFacets.make(BFacets.TRUE_TEXT,"OK"),BFacets.make(BFacets.FALSE_TEXT,"Error")), null);
  
  /**
   * Get the {@code alarmInFacets} property.
   * @see #alarmInFacets
   */
  public BFacets getAlarmInFacets() { return (BFacets)get(alarmInFacets); }
  
  /**
   * Set the {@code alarmInFacets} property.
   * @see #alarmInFacets
   */
  public void setAlarmInFacets(BFacets v) { set(alarmInFacets, v, null); }

  //endregion Property "alarmInFacets"

  //region Action "auto"

  /**
   * Slot for the {@code auto} action.
   * @see #auto()
   */
  public static final Action auto = newAction(Flags.OPERATOR, null);
  
  /**
   * Invoke the {@code auto} action.
   * @see #auto
   */
  public void auto() { invoke(auto, null, null); }

  //endregion Action "auto"

  //region Action "manualOn"

  /**
   * Slot for the {@code manualOn} action.
   * @see #manualOn()
   */
  public static final Action manualOn = newAction(Flags.OPERATOR, null);
  
  /**
   * Invoke the {@code manualOn} action.
   * @see #manualOn
   */
  public void manualOn() { invoke(manualOn, null, null); }

  //endregion Action "manualOn"

  //region Action "manualOff"

  /**
   * Slot for the {@code manualOff} action.
   * @see #manualOff()
   */
  public static final Action manualOff = newAction(Flags.OPERATOR, null);
  
  /**
   * Invoke the {@code manualOff} action.
   * @see #manualOff
   */
  public void manualOff() { invoke(manualOff, null, null); }

  //endregion Action "manualOff"

  //region Action "manual"

  /**
   * Slot for the {@code manual} action.
   * @see #manual(BBooleanOverride parameter)
   */
  public static final Action manual = newAction(Flags.OPERATOR, new BBooleanOverride(false), BFacets.make(BFacets.make(BFacets.TRUE_TEXT,"Enabled"),BFacets.make(BFacets.FALSE_TEXT,"Off")));
  
  /**
   * Invoke the {@code manual} action.
   * @see #manual
   */
  public void manual(BBooleanOverride parameter) { invoke(manual, parameter, null); }

  //endregion Action "manual"

  //region Action "reset"

  /**
   * Slot for the {@code reset} action.
   * @see #reset()
   */
  public static final Action reset = newAction(Flags.OPERATOR, null);
  
  /**
   * Invoke the {@code reset} action.
   * @see #reset
   */
  public void reset() { invoke(reset, null, null); }

  //endregion Action "reset"

  //region Action "resetFinished"

  /**
   * Slot for the {@code resetFinished} action.
   * @see #resetFinished()
   */
  public static final Action resetFinished = newAction(Flags.HIDDEN, null);
  
  /**
   * Invoke the {@code resetFinished} action.
   * @see #resetFinished
   */
  public void resetFinished() { invoke(resetFinished, null, null); }

  //endregion Action "resetFinished"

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
	public Type getType()
	{
		return TYPE;
	}
	
	public static final Type TYPE = Sys.loadType(BSystemOperatorFlex.class);
	//endregion Type
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  private Logger log = Logger.getLogger(getClass().getSimpleName());

  // Set only by disableSystem and cleared only by unlockSystem. It is a plain field, not a
  // property, so it is not persisted and starts false after a restart until the next error check.
  private boolean sysLock = false;

  // Pending timer that invokes auto when a timed manual override runs out; null when no timed
  // override is active.
  Clock.Ticket overrideTicket;
  // Pending timer that invokes resetFinished once resetTime has elapsed after a reset.
  Clock.Ticket resetTicket;

  @Override
  public void started() throws Exception {
    // overrideExpiration is not transient, so a timed override survives a restart; BAbsTime.NULL
    // (0 millis) means none is pending.
    BAbsTime expiration = getOverrideExpiration();

    // Restore a pending override timer; if the override has already
    // expired, return to auto.
    if (expiration.getMillis() != 0) {
      BAbsTime now = BAbsTime.now();

      if (expiration.isAfter(now)) {
        // Remaining time only, e.g. expiration 10:05 with now 10:00 schedules auto in 5 minutes.
        BRelTime duration = now.delta(expiration);
        if (overrideTicket != null) {
          overrideTicket.cancel();
        }
        overrideTicket = Clock.schedule(this, duration, auto, null);
      } else {
        auto();
      }
    }
  }

  @Override
  public void stationStarted() throws Exception {
    // Runs the base start-up first so the point is fully started before errors are acknowledged.
    super.stationStarted();
    // Acknowledge pending errors on station start.
    checkForErrors(true, false);
  }

  @Override
  public void changed(Property property, Context context) {
    // Changes applied while loading or stopped are ignored; started and stationStarted recompute
    // state instead.
    if (!isRunning()) {
      return;
    }

    // Manual Override.
    if (property.equals(inManual)) {
      // Automatically cancel manual override timer.
      cancelTimer();
    } else if (property.getName().startsWith("In_")) {
      // Without acknowledge, errors latch: an active error stays active, and Out_ slots are only
      // ever driven to the alarm value here. Only an acknowledge clears them and releases the
      // lock.
      checkForErrors(false, false);
    } else if (property.getName().startsWith("Out_") || property.equals(out)) {
      // Any Out_ or output change rebuilds the status bit set.
      updateStatus();
    } else if (property.equals(inReset)) {
      // Only a true inReset starts a reset; the return to false does nothing.
      if (getInReset().getValue()) {
        reset();
      }
    }

    // Every change seen while running publishes the status bits as hex text, e.g. bits 0x821
    // become "821".
    fireStatusChanged(BString.make(getInfoString()));
  }

  @Override
  public BIcon getIcon() {
    return Resources.PXC_LOGO_ICON;
  }

  @Override
  public void added(Property property, Context context) {
    if (!isRunning()) {
      return;
    }

    // Only BSystemOperatorFlexExt children get paired slots, e.g. ext "Pump" gets "Out_Pump" and
    // "In_Pump". The slots are not transient, so they persist and are not recreated on load. With
    // the default alarmValue false, a new Out_ reads as an alarm until an acknowledge sets it to
    // the inverse.
    BValue slot = get(property);

    if (!(slot instanceof BSystemOperatorFlexExt)) {
      return;
    }

    BSystemOperatorFlexExt ext = (BSystemOperatorFlexExt) slot;
    add("Out_" + property.getName(), new BStatusBoolean(false), Flags.READONLY | Flags.SUMMARY);
    add("In_" + property.getName(), new BStatusBoolean(false, BStatus.nullStatus), Flags.SUMMARY);
  }

  @Override
  public void removed(Property property, BValue oldValue, Context context) {
    if (!isRunning()) {
      return;
    }

    // The ext slot is already gone here, so its type is checked on oldValue.
    BValue slot = oldValue;

    if (!(slot instanceof BSystemOperatorFlexExt)) {
      return;
    }

    String out = "Out_" + property.getName();
    String in = "In_" + property.getName();

    // The paired slots may already have been removed by hand, so each is removed only if it still
    // exists.
    if (getSlot(out) != null) {
      remove(out);
    }

    if (getSlot(in) != null) {
      remove(in);
    }
  }

  @Override
  public void reordered(Context context) {
    // Out_ status bits are assigned in slot order, so a reorder must reassign them.
    updateStatus();
  }

  /*
   * Computes the output from the manual or enable input. While the system
   * is locked by an error the output stays false.
   */
  @Override
  public void onExecute(BStatusValue status, Context context) {
    // Manual mode is any non-null status on inManual; its value then drives the output even when
    // false.
    boolean isManual = !getInManual().getStatus().isNull();
    BStatusBoolean out = new BStatusBoolean(false);

    // While locked the output stays false, but the overridden flag below still shows manual mode.
    if (!sysLock) {
      if (!isManual) {
        out.copyFrom(getInEnable());
      } else {
        out.copyFrom(getInManual());
      }
    }

    if (isManual) {
      // Sets or clears OVERRIDDEN explicitly so the flag reflects manual mode, not whatever flag
      // the copied input carried.
      out.setStatus(out.getStatus().getBits() | BStatus.OVERRIDDEN);
    } else {
      out.setStatus(out.getStatus().getBits() & ~BStatus.OVERRIDDEN);
    }

    status.copyFrom(out);
  }

  /*
   * Override for facets to overwrite default in/out when true or false.
   */
  @Override
  public BFacets getSlotFacets(Slot slot) {
    // Both main inputs use the point's own Enabled/Off facets.
    if (slot == inEnable || slot == inManual) {
      return getFacets();
    }

    // if "In_" slot and alarmInFacets is set then use that.
    // Else use the default.
    if (slot.getName().startsWith("In_") && !getAlarmInFacets().isNull()) {
      return getAlarmInFacets();
      // if "Out_" slot and alarmOutFacets is set then use that.
      // Else use the default.
    } else if (slot.getName().startsWith("Out_") && !getAlarmOutFacets().isNull()) {
      return getAlarmOutFacets();
      // if error or warning slotname use hvac default in alarm value
    } else if (slot.getName() == "error" || slot.getName() == "warning") {
      return getAlarmOutFacets();
    }

    return super.getSlotFacets(slot);
  }

  private void checkForErrors(boolean acknowledge, boolean ignoreInputOnAcknowledge) {
    // An acknowledge starts both flags clear; otherwise the current state carries over, where a
    // property equal to alarmValue means active.
    boolean isError = (acknowledge) ? false : getError().getValue() == getAlarmValue();
    boolean isWarning = (acknowledge) ? false : getWarning().getValue() == getAlarmValue();

    // Check to see if system wide error has been set. If set set Out_MY_NAME
    // accordingly so other operators can react back to operator's disable.
    for (Slot slot : this.getSlotsArray()) {
      // Only check the In_ status flags.
      if (slot.getName().startsWith("In_")) {
        // Strips the 3-character "In_" prefix, e.g. "In_Pump" gives "Pump". Every In_ slot must
        // have a sibling BSystemOperatorFlexExt of that name for the cast and getIsWarning call.
        String extName = slot.getName().substring(3);
        BSystemOperatorFlexExt ext = (BSystemOperatorFlexExt) get(extName);
        BStatusBoolean input = (BStatusBoolean) get(slot.getName());
        // A null-status input is treated as unlinked and never counts as an error; only a non-null
        // false does.
        boolean inputError = !input.getStatus().isNull() && input.getValue() != true;

        // OR the input error into the global error or warning value accordingly.
        if (!ext.getIsWarning()) {
          isError = isError || inputError;
        } else {
          isWarning = isWarning || inputError;
        }

        // Clear Out_ on acknowledge, set it to the alarm value on input error.
        if (acknowledge && !inputError || (acknowledge && ignoreInputOnAcknowledge)) {
          // No errors so enable system.
          set("Out_" + extName, new BStatusBoolean(!getAlarmValue()));
        } else if (inputError) {
          // System error detected.
          set("Out_" + extName, new BStatusBoolean(getAlarmValue()));
        }
      }
    }

    // Active is written as alarmValue and inactive as its inverse; with alarmValue false, an
    // active error is false ("Alarm").
    setError(new BStatusBoolean(isError ? getAlarmValue() : !getAlarmValue()));
    setWarning(new BStatusBoolean(isWarning ? getAlarmValue() : !getAlarmValue()));

    // ignoreInputOnAcknowledge unlocks even while inputs still fail. A plain acknowledge unlocks
    // only when no non-warning input fails. Warnings never lock.
    if (acknowledge && !isError || (acknowledge && ignoreInputOnAcknowledge)) {
      unlockSystem();
    } else if (isError) {
      disableSystem();
    }
  }

  private void startResetTimer() {

    // Only one resetFinished may be pending; a repeated reset restarts the full resetTime.
    if (resetTicket != null) {
      resetTicket.cancel();
    }

    log.finest("Reset timer started");
    // resetMode stays true until doResetFinished clears it.
    setResetMode(true);
    // Default resetTime is 30 seconds.
    resetTicket = Clock.schedule(this, getResetTime(), resetFinished, null);
  }

  private void cancelTimer() {
    if (overrideTicket != null) {
      overrideTicket.cancel();
    }

    overrideTicket = null;
    setOverrideExpiration(BAbsTime.NULL);
  }

  private void acknowledge() {
    checkForErrors(true, false);
  }

  private void unlockSystem() {
    // Re-executes at once so the output reflects the lock change without waiting for an input
    // change.
    sysLock = false;
    doExecute();
  }

  private void disableSystem() {
    sysLock = true;
    doExecute();
  }

  private boolean criticalErrorExists() {

    for (Slot slot : this.getSlotsArray()) {
      // Only check the Out_ status flags.
      if (slot.getName().startsWith("Out_")) {
        // Strips the 4-character "Out_" prefix, e.g. "Out_Pump" gives "Pump".
        String extName = slot.getName().substring(4);
        BSystemOperatorFlexExt ext = (BSystemOperatorFlexExt) get(extName);
        BStatusBoolean output = (BStatusBoolean) get(slot.getName());
        boolean outputError = output.getValue() == getAlarmValue();

        // A single failing Out_ whose ext disallows reset mode is enough to turn a reset into a
        // plain acknowledge.
        if (outputError && !ext.getAllowResetMode()) {
          return true;
        }
      }
    }

    return false;
  }

  private String getInfoString() {
    return Integer.toHexString(getSystemOperatorStatus().getBits());
  }

  private HashMap<String, Integer> statusMap = new HashMap<String, Integer>();

  private void updateStatus() {
    // A null output counts as not enabled.
    boolean enabled = !getOut().getStatus().isNull() && getOut().getValue();
    boolean manualExtOn = !getInManual().getStatus().isNull() && getInManual().getValue();
    boolean manualExtOff = !getInManual().getStatus().isNull() && !getInManual().getValue();
    BSystemOperatorStatus status = BSystemOperatorStatus.DEFAULT;
    // Fixed bits: 1 for enabled output, 32 for manual on, 64 for manual off.
    status = status.set(1, enabled);
    status = status.set(32, manualExtOn);
    status = status.set(64, manualExtOff);

    // Rebuilt from scratch so removed Out_ slots leave no stale entries.
    statusMap.clear();
    // Out_ slots take one bit each in slot order, the first getting 2048 and the next 4096. An int
    // holds 21 such bits, up to 2^31.
    int statusBit = 2048;

    for (Slot slot : this.getSlotsArray()) {
      // Only check the Out_ status flags.
      if (slot.getName().startsWith("Out_")) {
        BStatusBoolean output = (BStatusBoolean) get(slot.getName());
        boolean outputError = output.getValue() == getAlarmValue();
        status = status.set(statusBit, outputError);
        statusMap.put(slot.getName(), statusBit);
        statusBit <<= 1;
      }
    }

    setSystemOperatorStatus(status);
  }

  // slotName must carry the 4-character "Out_" prefix; e.g. "Out_Pump" returns ext "Pump".
  public BSystemOperatorFlexExt getFlexExt(String slotName) {
    String extName = slotName.substring(4);
    BSystemOperatorFlexExt ext = (BSystemOperatorFlexExt) get(extName);
    return ext;
  }

  public int getStatusBit(String slotName) {

    // Names not seen by the last updateStatus return 0.
    if (statusMap.containsKey(slotName)) {
      return statusMap.get(slotName);
    }

    return 0;
  }

  /*
   * Face Plate Actions ++++++++++++++++++
   */

  /*
   * Do Reset Finished Action.
   */
  public void doResetFinished() {
    // At the end of the reset period a normal acknowledge clears Out_ for inputs that have
    // recovered and unlocks if no error remains.
    acknowledge();
    resetTicket = null;
    setResetMode(false);
  }

  /*
   * Auto Method.
   */
  public void doAuto() {
    // A null status on inManual makes onExecute follow inEnable again.
    getInManual().setStatus(BStatus.nullStatus);

    if (overrideTicket != null) {
      overrideTicket.cancel();
    }

    overrideTicket = null;
    setOverrideExpiration(BAbsTime.NULL);
  }

  public void doManualOn() {
    // Writing inManual triggers changed, which cancels any override timer, so manualOn and
    // manualOff are untimed.
    setInManual(new BStatusBoolean(true));
  }

  public void doManualOff() {
    setInManual(new BStatusBoolean(false));
  }

  public void doReset() {
    // A failing ext that disallows reset mode gets only an acknowledge, with no reset period.
    if (criticalErrorExists()) {
      acknowledge();
    } else {
      // With enableDuringResetMode true, all Out_ slots are cleared and the system unlocked for
      // the reset period regardless of inputs. The acknowledge at the end re-checks the inputs.
      checkForErrors(true, this.getEnableDuringResetMode());
      startResetTimer();
    }
  }

  public void doManual(BBooleanOverride override) {
    BStatusValue x = getInManual();

    // Copies the override's "value" slot into the current inManual value and marks it ok, which
    // puts the point in manual mode.
    BValue value = override.get("value");
    x.setValueValue(value);
    x.setStatus(BStatus.ok);

    if (overrideTicket != null)
      overrideTicket.cancel();

    BRelTime duration = override.getDuration();
    // A zero duration leaves the override in place until auto is invoked.
    if (duration.getMillis() > 0) {
      // The absolute expiration is stored so started can restore the remaining time after a
      // restart.
      setOverrideExpiration(BAbsTime.make(Clock.millis() + duration.getMillis()));
      overrideTicket = Clock.schedule(this, duration, auto, null);
    } else
      setOverrideExpiration(BAbsTime.NULL);
  }
}
