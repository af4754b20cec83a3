/*
 * Raises an offnormal alarm for a system operator point when its systemOperatorStatus shares any
 * bit with the alarmValues mask, and explains the alarm in msgText. isGrandparentLegal admits only
 * grandparents of exactly the BSystemOperator type, and both isNormal and writeAlarmData rely on
 * this when they cast the parent point. For each monitored output, writeAlarmData checks whether
 * its value equals the point's alarm value and whether its flag is set in alarmValues, then
 * appends the matching lexicon texts. Any property change while the component is running
 * re-executes the point.
 */
package com.norlaria.emalyticshvac.alarm;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BSystemOperatorStatus;
import com.norlaria.emalyticshvac.hvac.controller.BSystemOperator;

import java.util.Map;

import javax.baja.alarm.ext.offnormal.BTwoStateAlgorithm;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
   // When false, writeAlarmData leaves the alarm data untouched.
   @NiagaraProperty(
      name = "autoOffnormalMessage",
      type = "boolean",
      defaultValue = "true"      
   ),
	@NiagaraProperty(
		name="alarmValues",
		type="BSystemOperatorStatus",
		defaultValue="BSystemOperatorStatus.make(0x1E)"
	)
})
public class BSystemOperatorAlgorithm extends BTwoStateAlgorithm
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
	public static final Property alarmValues = newProperty(0, BSystemOperatorStatus.make(0x1E), null);
	
	/** Get the {@code alarmValues} property. */
	public BSystemOperatorStatus getAlarmValues() { return (BSystemOperatorStatus)get(alarmValues); }
	
	/** Set the {@code alarmValues} property. */
	public void setAlarmValues(BSystemOperatorStatus v) { set(alarmValues, v, null); }




public Type getType() { return TYPE; }

/** Get the type for this class */
public static final Type TYPE = Sys.loadType(BSystemOperatorAlgorithm.class);

public void changed(Property property, Context context)
{
	// Re-evaluating on every property change lets a new mask or message setting apply immediately.
	if (isRunning()) executePoint();
}
  
// The comparison is on the exact type, so subtypes of BSystemOperator are not accepted.
public boolean isGrandparentLegal(BComponent grandparent)
{
	return grandparent.getType() == BSystemOperator.TYPE;
}
  
public BIcon getIcon() { return Resources.PXC_LOGO_ICON; }

public void writeAlarmData(BStatusValue out, Map map) {
	// With the message switch off, the method returns before it reads the point, so the map keeps
	// only what the caller put in it.
	if (!getAutoOffnormalMessage()) return;

	final BSystemOperator point = (BSystemOperator)getParentPoint();
	// Each flag is true only when its output is at the point's alarm value and its bit is enabled
	// in alarmValues. With alarm value true, outFireAlarm true and the FIRE_ALARM bit set, fire is
	// true; clearing that bit leaves fire false even though the output is active.
	final boolean fire = (point.getOutFireAlarm().getValue() == point.getAlarmValue()) && getAlarmValues().getBit(BSystemOperatorStatus.FIRE_ALARM);
	final boolean frost = (point.getOutFrostProtection().getValue() == point.getAlarmValue()) && getAlarmValues().getBit(BSystemOperatorStatus.FROST_PROTECTION);
	final boolean smoke = (point.getOutSmokeExtraction().getValue() == point.getAlarmValue()) && getAlarmValues().getBit(BSystemOperatorStatus.SMOKE_EXTRACTION);
	final boolean error = (point.getOutCollectiveError().getValue() == point.getAlarmValue()) && getAlarmValues().getBit(BSystemOperatorStatus.COLLECTIVE_ERROR);
	final boolean error1 = (point.getOutError1().getValue() == point.getAlarmValue()) && getAlarmValues().getBit(BSystemOperatorStatus.ERROR_1);
	final boolean error2 = (point.getOutError2().getValue() == point.getAlarmValue()) && getAlarmValues().getBit(BSystemOperatorStatus.ERROR_2);
	final boolean error3 = (point.getOutError3().getValue() == point.getAlarmValue()) && getAlarmValues().getBit(BSystemOperatorStatus.ERROR_3);
	final boolean error4 = (point.getOutError4().getValue() == point.getAlarmValue()) && getAlarmValues().getBit(BSystemOperatorStatus.ERROR_4);
	final boolean error5 = (point.getOutError5().getValue() == point.getAlarmValue()) && getAlarmValues().getBit(BSystemOperatorStatus.ERROR_5);
	final boolean error6 = (point.getOutError6().getValue() == point.getAlarmValue()) && getAlarmValues().getBit(BSystemOperatorStatus.ERROR_6);
	final boolean error7 = (point.getOutError7().getValue() == point.getAlarmValue()) && getAlarmValues().getBit(BSystemOperatorStatus.ERROR_7);
	final boolean error8 = (point.getOutError8().getValue() == point.getAlarmValue()) && getAlarmValues().getBit(BSystemOperatorStatus.ERROR_8);
	final boolean error9 = (point.getOutError9().getValue() == point.getAlarmValue()) && getAlarmValues().getBit(BSystemOperatorStatus.ERROR_9);
	final boolean error10 = (point.getOutError10().getValue() == point.getAlarmValue()) && getAlarmValues().getBit(BSystemOperatorStatus.ERROR_10);
	
	// Texts are added only while the status is offnormal; otherwise the flags above go unused.
	if (!isNormal(out)) {
		// Each text is prefixed with "; " and appended to the existing msgText. A base text X with
		// fire and error2 set therefore becomes X, "; ", the fire alarm text, "; ", the error2
		// text, in the fixed order of these checks.
		String msg = ((BString)map.get("msgText")).getString();
		if (fire) msg += "; " + getLexicon().get("fireAlarm");
		if (frost) msg += "; " + getLexicon().get("frostProtection");
		if (smoke) msg += "; " + getLexicon().get("smokeExtraction");
		if (error) msg += "; " + getLexicon().get("collectiveError");
		if (error1) msg += "; " + getLexicon().get("error1");
		if (error2) msg += "; " + getLexicon().get("error2");
		if (error3) msg += "; " + getLexicon().get("error3");
		if (error4) msg += "; " + getLexicon().get("error4");
		if (error5) msg += "; " + getLexicon().get("error5");
		if (error6) msg += "; " + getLexicon().get("error6");
		if (error7) msg += "; " + getLexicon().get("error7");
		if (error8) msg += "; " + getLexicon().get("error8");
		if (error9) msg += "; " + getLexicon().get("error9");
		if (error10) msg += "; " + getLexicon().get("error10");
		
	    map.put("msgText", BString.make(msg));
	}
}
  
/**
 * Is the specified status value in normal range for this analysis.
 */
protected boolean isNormal(final BStatusValue out)
{
	// The cast assumes the parent point is a BSystemOperator, as the check in isGrandparentLegal
	// ensures. With mask 0b11 and status 0b10 the AND is nonzero, so the point is offnormal; a
	// null status counts as normal.
	final BSystemOperator op = (BSystemOperator)getParentPoint();
	final BSystemOperatorStatus status = op.getSystemOperatorStatus();
	return (status == null) || ((getAlarmValues().getBits() & status.getBits()) == 0);
}

}
