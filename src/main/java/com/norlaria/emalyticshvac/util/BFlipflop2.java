package com.norlaria.emalyticshvac.util;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BFlipflopPriority;

import javax.baja.control.BBooleanPoint;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFlipflop2 is a set/reset flip-flop; if both inputs are true,
 * the priority enum specifies whether set or reset has precedence
 */
@NiagaraType
@NiagaraProperties({
		@NiagaraProperty(
				name = "outNot",
				type = "BStatusBoolean",
				defaultValue = "new BStatusBoolean(true)",
				flags = Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY
		),
		@NiagaraProperty(
				name = "set",
				type = "BStatusBoolean",
				defaultValue = "new BStatusBoolean(false)",
				flags = Flags.SUMMARY
		),
		@NiagaraProperty(
				name = "reset",
				type = "BStatusBoolean",
				defaultValue = "new BStatusBoolean(false)",
				flags = Flags.SUMMARY
		),
		@NiagaraProperty(
				name = "priority",
				type = "BFlipflopPriority",
				defaultValue = "BFlipflopPriority.DEFAULT"
		)

})
public class BFlipflop2 extends BBooleanPoint {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@formatter:off*/
/*@generated*/

////////////////////////////////////////////////////////////////
// BStatusBoolean outNot
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code outNot} property.
   * @see #getOutNot
   * @see #setOutNot
   */
  public static final Property outNot = newProperty(Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY, new BStatusBoolean(true), null);

  /**
   * Get the {@code outNot} property.
   * @see #outNot
   */
  public BStatusBoolean getOutNot() { return (BStatusBoolean)get(outNot); }

  /**
   * Set the {@code outNot} property.
   * @see #outNot
   */
  public void setOutNot(BStatusBoolean v) { set(outNot, v, null); }

////////////////////////////////////////////////////////////////
// BStatusBoolean set
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code set} property.
   * @see #getSet
   * @see #setSet
   */
  public static final Property set = newProperty(Flags.SUMMARY, new BStatusBoolean(false), null);

  /**
   * Get the {@code set} property.
   * @see #set
   */
  public BStatusBoolean getSet() { return (BStatusBoolean)get(set); }

  /**
   * Set the {@code set} property.
   * @see #set
   */
  public void setSet(BStatusBoolean v) { set(set, v, null); }

////////////////////////////////////////////////////////////////
// BStatusBoolean reset
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code reset} property.
   * @see #getReset
   * @see #setReset
   */
  public static final Property reset = newProperty(Flags.SUMMARY, new BStatusBoolean(false), null);

  /**
   * Get the {@code reset} property.
   * @see #reset
   */
  public BStatusBoolean getReset() { return (BStatusBoolean)get(reset); }

  /**
   * Set the {@code reset} property.
   * @see #reset
   */
  public void setReset(BStatusBoolean v) { set(reset, v, null); }

////////////////////////////////////////////////////////////////
// BFlipflopPriority priority
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code priority} property.
   * @see #getPriority
   * @see #setPriority
   */
  public static final Property priority = newProperty(0, BFlipflopPriority.DEFAULT, null);

  /**
   * Get the {@code priority} property.
   * @see #priority
   */
  public BFlipflopPriority getPriority() { return (BFlipflopPriority)get(priority); }

  /**
   * Set the {@code priority} property.
   * @see #priority
   */
  public void setPriority(BFlipflopPriority v) { set(priority, v, null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Type for this object.
   */
  public static final Type TYPE = Sys.loadType(BFlipflop2.class);

  /**
   *
   * @throws Exception while starting
   */
  @Override
  public void started() throws Exception {
	getOutNot().setValue(!getOut().getValue());
	getOutNot().setStatus(getOut().getStatus());
  }

  /**
   * This method gets called when any property value is changed
   * @param property Changed property
   * @param context the context in which the change is being made
   */
  @Override
  public void changed(Property property, Context context)
  {
	if (!isRunning()) { return; }

	if (property == out) {
	  getOutNot().setValue(!getOut().getValue());
	  getOutNot().setStatus(getOut().getStatus());
	}
  }

  /**
   * Updates the output property with the new state and sets the status to ok
   * @param output Output property
   * @param cx the context in which the change is being made
   */
  @Override
  public void onExecute(BStatusValue output, Context cx)
  {
	BStatusBoolean set = getSet();
	BStatusBoolean reset = getReset();
	BStatusBoolean out = (BStatusBoolean)output;

	if (set.getStatus().isValid()
		&& reset.getStatus().isValid())
	{
	  out.setValue(calculate());
	} else {
	  out.setValue(false);
	}
	getOut().setStatus(BStatus.ok);
  }

  /**
   * Sub method for calculating the boolean output value
   */
  private boolean calculate() {
	boolean result = false;
	if  (getSet().getStatus().isValid()
		&& getReset().getStatus().isValid()) {
	  boolean setVal = getSet().getValue();
	  boolean resetVal = getReset().getValue();
	  BFlipflopPriority prio = getPriority();

	  if ((!setVal) && (!resetVal)) {
		result = getOut().getValue();
	  }
	  else if (setVal && (!resetVal)) {
		result = true;
	  }
	  else if ((!setVal) && resetVal) {
		result = false;
	  }
	  else if (setVal && resetVal) {
		result = prio == BFlipflopPriority.set;
	  }
	  return result;
	}
	else {
	  return false;
	}
  }

  @Override
  public BFacets getSlotFacets(Slot slot) {
	if (slot.equals(outNot)) {
	  return getFacets();
	}
	return super.getSlotFacets(slot);
  }

  /**
   * Gets the icon for this class. Override in derived classes to define a
   * different icon to use.
   */
  public BIcon getIcon() {
	return Resources.PXC_LOGO_ICON;
  }

}
