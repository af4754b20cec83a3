package com.norlaria.emalyticshvac.hvac.controller;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BSystemOperatorStatus;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sets enable when inStatus shares at least one bit with the enableValues mask, e.g. to follow one
 * bit of a BSystemOperatorFlex status.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "enable",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "inStatus",
    defaultValue = "BSystemOperatorStatus.DEFAULT",
    type = "BSystemOperatorStatus"
  ),
  @NiagaraProperty(
    name = "enableValues",
    defaultValue = "BSystemOperatorStatus.enabled",
    type = "BSystemOperatorStatus"
  )
})
public class BSystemOperatorStatusSelector extends BComponent {
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	/*@ $com-norlaria-emalyticshvac-hvac-controller-BSystemOperatorStatusSelector(2819675573)1.0$ @*/

  //region Property "enable"

  /**
   * Slot for the {@code enable} property.
   * @see #getEnable
   * @see #setEnable
   */
  public static final Property enable = newProperty(Flags.READONLY | Flags.SUMMARY, false, null);
  
  /**
   * Get the {@code enable} property.
   * @see #enable
   */
  public boolean getEnable() { return getBoolean(enable); }
  
  /**
   * Set the {@code enable} property.
   * @see #enable
   */
  public void setEnable(boolean v) { setBoolean(enable, v, null); }

  //endregion Property "enable"

  //region Property "inStatus"

  /**
   * Slot for the {@code inStatus} property.
   * @see #getInStatus
   * @see #setInStatus
   */
  public static final Property inStatus = newProperty(0, BSystemOperatorStatus.DEFAULT, null);
  
  /**
   * Get the {@code inStatus} property.
   * @see #inStatus
   */
  public BSystemOperatorStatus getInStatus() { return (BSystemOperatorStatus)get(inStatus); }
  
  /**
   * Set the {@code inStatus} property.
   * @see #inStatus
   */
  public void setInStatus(BSystemOperatorStatus v) { set(inStatus, v, null); }

  //endregion Property "inStatus"

  //region Property "enableValues"

  /**
   * Slot for the {@code enableValues} property.
   * @see #getEnableValues
   * @see #setEnableValues
   */
  public static final Property enableValues = newProperty(0, BSystemOperatorStatus.enabled, null);
  
  /**
   * Get the {@code enableValues} property.
   * @see #enableValues
   */
  public BSystemOperatorStatus getEnableValues() { return (BSystemOperatorStatus)get(enableValues); }
  
  /**
   * Set the {@code enableValues} property.
   * @see #enableValues
   */
  public void setEnableValues(BSystemOperatorStatus v) { set(enableValues, v, null); }

  //endregion Property "enableValues"

	//region Type
	
	@Override
	public Type getType()
	{
		return TYPE;
	}
	
	public static final Type TYPE = Sys.loadType(BSystemOperatorStatusSelector.class);
	//endregion Type
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void started() throws Exception {
    // changed ignores updates before the component runs, so the output is computed once at start.
    setOutputs();
  }

  @Override
  public void changed(Property property, Context context) {
    if (!isRunning()) {
      return;
    }

    // Only the two inputs affect enable; writes to enable itself must not recompute it.
    if (property.equals(inStatus) || property.equals(enableValues)) {
      setOutputs();
    }
  }

  /*
   ** Override getIcon to provide the Phoenix Contact Logo
   */
  @Override
  public BIcon getIcon() {
    return Resources.PXC_LOGO_ICON;
  }

  private void setOutputs() {
    // Any shared bit is enough, e.g. inStatus 0x821 with a mask holding 0x800 gives 0x800 > 0, so
    // enable is true. An empty mask never enables.
    setEnable((getEnableValues().getBits() & getInStatus().getBits()) > 0);
  }
}
