package com.norlaria.emalyticshvac.alarm;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;

import java.util.Map;

import javax.baja.alarm.ext.offnormal.BTwoStateAlgorithm;
import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Two-state alarm algorithm driven by the parent point's deviceStatus, not by the out value. The
 * point goes offnormal when that status shares any bit with alarmValues.
 */
@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(
		name="alarmValues",
		type="BDeviceStatus",
		defaultValue="BDeviceStatus.make(0x44F0)"
	),
   @NiagaraProperty(
      name = "autoOffnormalMessage",
      type = "boolean",
      defaultValue = "true"
   )
})
public class BDeviceStatusAlgorithm2 extends BTwoStateAlgorithm {
  public BDeviceStatusAlgorithm2() {}

  /**
   * Slot for the {@code alarmValues} property.
   * @see #getAlarmValues
   * @see #setAlarmValues
   */
  public static final Property alarmValues = newProperty(0, BDeviceStatus.make(0x44F0), null);
  
  /** Get the {@code alarmValues} property. */
  public BDeviceStatus getAlarmValues() { return (BDeviceStatus)get(alarmValues); }
  
  /** Set the {@code alarmValues} property. */
  public void setAlarmValues(BDeviceStatus v) { set(alarmValues, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property: autoOffnormalMessage
  ////////////////////////////////////////////////////////////////
   /**
    * If true, then the alarm message is auto-generated
    */
   
   /**
    * Slot for the {@code autoOffnormalMessage} property.
    * If true, then the alarm message is auto-generated
    * @see #getAutoOffnormalMessage
    * @see #setAutoOffnormalMessage
    */
   public static final Property autoOffnormalMessage = newProperty(0, true, null);
   
   /**
    * Get the {@code autoOffnormalMessage} property.
    * If true, then the alarm message is auto-generated
    * @see #autoOffnormalMessage
    */
   public boolean getAutoOffnormalMessage() { return getBoolean(autoOffnormalMessage); }
   
   /**
    * Set the {@code autoOffnormalMessage} property.
    * If true, then the alarm message is auto-generated
    * @see #autoOffnormalMessage
    */
   public void setAutoOffnormalMessage(boolean v)  { setBoolean(autoOffnormalMessage, v, null); }
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceStatusAlgorithm2.class);
  
  // All values come from the parent point's deviceStatus. With no status, the text fields are
  // "null" and numericValue is 0.
  public void writeAlarmData(final BStatusValue out, final Map map) {
		final BDeviceStatus status = getDeviceStatus();
		
		// copy alarm values
		map.put("status",         BString.make((status == null) ? "null" : status.toString(null)));
		// offnormalValue is written only while offnormal, so the map lacks that key for a normal
		// transition.
		if (!isNormal(out)) {
			map.put("offnormalValue", BString.make((status == null) ? "null" : status.toString(null)));
		}
		map.put("numericValue",   BInteger.make((status == null) ? 0 : status.getBits()));
		map.put("presentValue",   BString.make((status == null) ? "null" : status.toString(null)));

		// Texts are added only when offnormal and autoOffnormalMessage is true. A null status
		// replaces msgText with "null" instead of appending to it.
		if (!isNormal(out) && getAutoOffnormalMessage()) {
			if (status == null) {
				map.put("msgText", BString.make("null"));
			} else {
				// The map must already hold msgText as a BString, or this line throws. A bit adds
				// its text only if it is set in both status and alarmValues. Each text is followed
				// by "; ", and texts appear in the order of these checks, not bit order.
				String msg = ((BString)map.get("msgText")).getString();
				if (status.getBit(256) && getAlarmValues().getBit(256)) {
					msg += getLexicon().get("disabled") + "; ";
				}
				if (status.getBit(2) && getAlarmValues().getBit(2)) {
					msg += getLexicon().get("manualExt") + "; ";
				}
				if (status.getBit(8192) && getAlarmValues().getBit(8192)) {
					msg += getLexicon().get("emergencyOverride") + "; ";
				}
				if (status.getBit(65536) && getAlarmValues().getBit(65536)) {
					msg += getLexicon().get("fireProtection") + "; ";
				}
				if (status.getBit(8) && getAlarmValues().getBit(8)) {
					msg += getLexicon().get("frostProtection") + "; ";
				}
				if (status.getBit(16) && getAlarmValues().getBit(16)) {
					msg += getLexicon().get("motorProtection") + "; ";
				}
				if (status.getBit(4) && getAlarmValues().getBit(4)) {
					msg += getLexicon().get("serviceSwitch") + "; ";
				}
				if (status.getBit(64) && getAlarmValues().getBit(64)) {
					msg += getLexicon().get("differentialPressure") + "; ";
				}
				if (status.getBit(128) && getAlarmValues().getBit(128)) {
					msg += getLexicon().get("chamberPressure") + "; ";
				}
				if (status.getBit(16384) && getAlarmValues().getBit(16384)) {
					msg += getLexicon().get("fcError") + "; ";
				}
				if (status.getBit(1024) && getAlarmValues().getBit(1024)) {
					msg += getLexicon().get("generalError") + "; ";
				}
				if (status.getBit(32) && getAlarmValues().getBit(32)) {
					msg += getLexicon().get("feedbackError") + "; ";
				}
				if (status.getBit(262144) && getAlarmValues().getBit(262144)) {
					msg += getLexicon().get("activateOverride") + "; ";
				}
				if (status.getBit(4096) && getAlarmValues().getBit(4096)) {
					msg += getLexicon().get("override") + "; ";
				}
				if (status.getBit(131072) && getAlarmValues().getBit(131072)) {
					msg += getLexicon().get("inactive") + "; ";
				}
				if (status.getBit(512) && getAlarmValues().getBit(512)) {
					msg += getLexicon().get("jammingProtection") + "; ";
				}
				if (status.getBit(2048) && getAlarmValues().getBit(2048)) {
					msg += getLexicon().get("calilbration") + "; ";
				}
				if (status.getBit(32768) && getAlarmValues().getBit(32768)) {
					msg += getLexicon().get("locked") + "; ";
				}
	        map.put("msgText", BString.make(msg));
			}
		}
	}  
  
  // Normal when no status is available, or when status and alarmValues share no bit. Example:
  // alarmValues 0x44F0 and status 0x0010 give 0x0010, which is offnormal. Status 0x0001 gives 0,
  // which is normal.
  protected boolean isNormal(BStatusValue out) {
	  final BDeviceStatus status = getDeviceStatus();
	  return (status == null) || ((getAlarmValues().getBits() & status.getBits()) == 0);
  }
  
  // Any property change, including alarmValues or autoOffnormalMessage, re-executes the point
  // while running. The alarm state then follows new settings at once instead of waiting for the
  // next value change.
  public void changed(final Property prop, final Context cx) {
      if (isRunning()) executePoint();
   }
  
  // Returns null if there is no parent point or it has no "deviceStatus" slot. A slot holding
  // anything other than a BDeviceStatus makes the cast throw.
  private BDeviceStatus getDeviceStatus() {
	final BControlPoint cp = getParentPoint();
	if (cp == null) return null;
	final Property p = cp.getProperty("deviceStatus");
	return (p == null) ? null : (BDeviceStatus)cp.get(p);
  }
  
}
