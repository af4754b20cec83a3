package com.norlaria.emalyticshvac.alarm;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BSystemOperatorStatus;
import com.norlaria.emalyticshvac.ext.BSystemOperatorFlexExt;
import com.norlaria.emalyticshvac.hvac.controller.BSystemOperatorFlex;

import java.util.Map;

import javax.baja.alarm.ext.offnormal.BTwoStateAlgorithm;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Two-state alarm algorithm for a BSystemOperatorFlex. Outputs are found by slot name, and each
 * output's text comes from its paired extension.
 */
@NiagaraType
@NiagaraProperties({
   @NiagaraProperty(
      name = "autoOffnormalMessage",
      type = "boolean",
      defaultValue = "true"      
   ),
	@NiagaraProperty(
		name="alarmValues",
		type="BSystemOperatorStatus",
		defaultValue="BSystemOperatorStatus.make(0x1FF800)"
	)
})
public class BSystemOperatorFlexAlgorithm extends BTwoStateAlgorithm
{
   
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

	
	/**
	 * Slot for the {@code alarmValues} property.
	 * @see #getAlarmValues
	 * @see #setAlarmValues
	 */
	public static final Property alarmValues = newProperty(0, BSystemOperatorStatus.make(0x1FF800), null);
	
	/** Get the {@code alarmValues} property. */
	public BSystemOperatorStatus getAlarmValues() { return (BSystemOperatorStatus)get(alarmValues); }
	
	/** Set the {@code alarmValues} property. */
	public void setAlarmValues(BSystemOperatorStatus v) { set(alarmValues, v, null); }




public Type getType() { return TYPE; }

/** Get the type for this class */
public static final Type TYPE = Sys.loadType(BSystemOperatorFlexAlgorithm.class);

public void changed(Property property, Context context)
{
	// Re-evaluates the point on any property change while running, so new settings apply at once.
	if (isRunning()) executePoint();
}
  
public boolean isGrandparentLegal(BComponent grandparent)
{
	return grandparent.getType() == BSystemOperatorFlex.TYPE;
}
  
public BIcon getIcon() { return Resources.PXC_LOGO_ICON; }

// Collects the alarm texts of all "Out_" outputs that are in alarm and enabled in alarmValues
private String getAlarmText() {
	String result = "";
	// Casting through Object compiles whatever the declared relation of the two types. At run time
	// the parent must still be a BSystemOperatorFlex, which isGrandparentLegal ensures.
	final BSystemOperatorFlex sysOp = (BSystemOperatorFlex)(Object)getParentPoint();
	for (Slot slot : sysOp.getSlotsArray()) {
		if (slot.getName().startsWith("Out_")) {
			// Each "Out_X" slot must have a BSystemOperatorFlexExt in slot "X". For example,
			// "Out_Pump" pairs with "Pump"; a missing or differently typed slot makes the cast or
			// getAlarmText fail.
			final String extName = slot.getName().substring(4);
			final BSystemOperatorFlexExt ext = (BSystemOperatorFlexExt)sysOp.get(extName);
			final BStatusBoolean output = (BStatusBoolean)sysOp.get(slot.getName());
			final boolean outputError = (output.getValue() == sysOp.getAlarmValue());
			// The alarmValues bit tested for each output comes from getStatusBit on the output's
			// slot name.
			final boolean createAlarm = outputError && getAlarmValues().getBit(sysOp.getStatusBit(slot.getName()));
			if (createAlarm) {
				// Texts are joined with "; " and have no leading separator. The result is empty
				// when no output is in alarm.
				if (result.length() > 0) result += "; ";
				result += ext.getAlarmText();
			}
		}
	}
	return result;
}

public void writeAlarmData(BStatusValue out, Map map) {
	// With the flag off, this class writes nothing to the alarm data map.
	if (!getAutoOffnormalMessage()) return;

	if (!isNormal(out)) {
		String msg = ((BString)map.get("msgText")).getString();
		// The texts are appended directly to msgText with no separator. The map must already hold
		// msgText as a BString.
		msg += getAlarmText();
	    map.put("msgText", BString.make(msg));
	}
}
  
/**
 * Is the specified status value in normal range for this analysis.
 */
protected boolean isNormal(final BStatusValue out)
{
	// out is ignored; the state comes only from systemOperatorStatus. A null status counts as
	// normal.
	final BSystemOperatorFlex op = (BSystemOperatorFlex)(Object)getParentPoint();
	final BSystemOperatorStatus status = op.getSystemOperatorStatus();
	return (status == null) || ((getAlarmValues().getBits() & status.getBits()) == 0);
}

}
