/*
 * Raises an offnormal alarm for a control point whose deviceStatus property shares any bit with
 * the alarmValues mask, and fills the alarm data from that status. getDeviceStatus reads the
 * status from the parent point rather than from the value handed in, and both isNormal and
 * writeAlarmData use it. When autoOffnormalMessage is true and the point is offnormal,
 * writeAlarmData adds a lexicon text to msgText for each bit set in both the status and the mask.
 * Any property change while the component is running re-executes the point, so a new mask takes
 * effect at once.
 */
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

@NiagaraType
@NiagaraProperties({
	// Bit mask of the device status flags that count as offnormal; a zero mask keeps isNormal true
	// for every status, because the AND is then always 0.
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
  
  // Fills the alarm data map from the parent point's device status; out is only passed on to
  // isNormal, which does not read it. A missing status is written as the string null with numeric
  // value 0.
  public void writeAlarmData(final BStatusValue out, final Map map) {
		final BDeviceStatus status = getDeviceStatus();
		
		// copy alarm values
		map.put("status",         BString.make((status == null) ? "null" : status.toString(null)));
		// This method adds offnormalValue only while the status matches the mask.
		if (!isNormal(out)) {
			map.put("offnormalValue", BString.make((status == null) ? "null" : status.toString(null)));
		}
		// numericValue holds the raw status bits, so every active flag stays readable, including
		// flags outside the mask.
		map.put("numericValue",   BInteger.make((status == null) ? 0 : status.getBits()));
		map.put("presentValue",   BString.make((status == null) ? "null" : status.toString(null)));

		if (!isNormal(out) && getAutoOffnormalMessage()) {
			if (status == null) {
				map.put("msgText", BString.make("null"));
			} else {
				// The generated texts are appended to the msgText already in the map, so the
				// caller's message stays as the prefix.
				String msg = ((BString)map.get("msgText")).getString();
				// Each check appends a lexicon text followed by "; " only when the flag is set in
				// both the status and alarmValues. For example, with DISABLED and LOCKED both
				// active and both in the mask, the text gains the disabled text, "; ", the locked
				// text and "; ", in the order of these checks.
				if (status.getBit(BDeviceStatus.DISABLED) && getAlarmValues().getBit(BDeviceStatus.DISABLED)) {
					msg += getLexicon().get("disabled") + "; ";
				}
				if (status.getBit(BDeviceStatus.MANUAL_EXT) && getAlarmValues().getBit(BDeviceStatus.MANUAL_EXT)) {
					msg += getLexicon().get("manualExt") + "; ";
				}
				if (status.getBit(BDeviceStatus.EMERGENCY_OVERRIDE) && getAlarmValues().getBit(BDeviceStatus.EMERGENCY_OVERRIDE)) {
					msg += getLexicon().get("emergencyOverride") + "; ";
				}
				if (status.getBit(BDeviceStatus.FIRE_PROTECTION) && getAlarmValues().getBit(BDeviceStatus.FIRE_PROTECTION)) {
					msg += getLexicon().get("fireProtection") + "; ";
				}
				if (status.getBit(BDeviceStatus.FROST_PROTECTION) && getAlarmValues().getBit(BDeviceStatus.FROST_PROTECTION)) {
					msg += getLexicon().get("frostProtection") + "; ";
				}
				if (status.getBit(BDeviceStatus.MOTOR_PROTECTION) && getAlarmValues().getBit(BDeviceStatus.MOTOR_PROTECTION)) {
					msg += getLexicon().get("motorProtection") + "; ";
				}
				if (status.getBit(BDeviceStatus.SERVICE_SWITCH) && getAlarmValues().getBit(BDeviceStatus.SERVICE_SWITCH)) {
					msg += getLexicon().get("serviceSwitch") + "; ";
				}
				if (status.getBit(BDeviceStatus.DIFFERENTIAL_PRESSURE) && getAlarmValues().getBit(BDeviceStatus.DIFFERENTIAL_PRESSURE)) {
					msg += getLexicon().get("differentialPressure") + "; ";
				}
				if (status.getBit(BDeviceStatus.CHAMBER_PRESSURE) && getAlarmValues().getBit(BDeviceStatus.CHAMBER_PRESSURE)) {
					msg += getLexicon().get("chamberPressure") + "; ";
				}
				if (status.getBit(BDeviceStatus.FC_ERROR) && getAlarmValues().getBit(BDeviceStatus.FC_ERROR)) {
					msg += getLexicon().get("fcError") + "; ";
				}
				if (status.getBit(BDeviceStatus.GENERAL_ERROR) && getAlarmValues().getBit(BDeviceStatus.GENERAL_ERROR)) {
					msg += getLexicon().get("generalError") + "; ";
				}
				if (status.getBit(BDeviceStatus.FEEDBACK_ERROR) && getAlarmValues().getBit(BDeviceStatus.FEEDBACK_ERROR)) {
					msg += getLexicon().get("feedbackError") + "; ";
				}
				if (status.getBit(BDeviceStatus.ACTIVATE_OVERRIDE) && getAlarmValues().getBit(BDeviceStatus.ACTIVATE_OVERRIDE)) {
					msg += getLexicon().get("activateOverride") + "; ";
				}
				if (status.getBit(BDeviceStatus.OVERRIDE) && getAlarmValues().getBit(BDeviceStatus.OVERRIDE)) {
					msg += getLexicon().get("override") + "; ";
				}
				if (status.getBit(BDeviceStatus.INACTIVE) && getAlarmValues().getBit(BDeviceStatus.INACTIVE)) {
					msg += getLexicon().get("inactive") + "; ";
				}
				if (status.getBit(BDeviceStatus.JAMMING_PROTECTION) && getAlarmValues().getBit(BDeviceStatus.JAMMING_PROTECTION)) {
					msg += getLexicon().get("jammingProtection") + "; ";
				}
				if (status.getBit(BDeviceStatus.CALIBRATION) && getAlarmValues().getBit(BDeviceStatus.CALIBRATION)) {
					msg += getLexicon().get("calilbration") + "; ";
				}
				if (status.getBit(BDeviceStatus.LOCKED) && getAlarmValues().getBit(BDeviceStatus.LOCKED)) {
					msg += getLexicon().get("locked") + "; ";
				}
	        map.put("msgText", BString.make(msg));
			}
		}
	}  
  
  // Offnormal when the mask and the status share a bit. With mask 0b0110 and status 0b0100 the AND
  // is 0b0100, so the result is offnormal; status 0b1001 gives 0 and counts as normal. A missing
  // status is treated as normal.
  protected boolean isNormal(BStatusValue out) {
	  final BDeviceStatus status = getDeviceStatus();
	  return (status == null) || ((getAlarmValues().getBits() & status.getBits()) == 0);
  }
  
  // Any property change, such as a new mask or message setting, re-evaluates the point, but only
  // while the component is running.
  public void changed(final Property prop, final Context cx) {
      if (isRunning()) executePoint();
   }
  
  // Looks up the deviceStatus property on the parent point by name. Returns null when there is no
  // parent point or no such property; the cast throws ClassCastException if the property holds
  // another type.
  private BDeviceStatus getDeviceStatus() {
	final BControlPoint cp = getParentPoint();
	if (cp == null) return null;
	final Property p = cp.getProperty("deviceStatus");
	return (p == null) ? null : (BDeviceStatus)cp.get(p);
  }
  
}
