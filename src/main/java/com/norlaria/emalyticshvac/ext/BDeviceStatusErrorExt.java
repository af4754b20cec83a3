package com.norlaria.emalyticshvac.ext;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BDeviceStatus;

import javax.baja.control.BControlPoint;
import javax.baja.control.BPointExtension;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point extension that splits the parent's deviceStatus bit field into one boolean per bit. It
 * sets error when any bit of that status is also set in errorValues. The flags are recomputed
 * whenever the parent point executes and whenever errorValues is edited while running. This class
 * writes them nowhere else, and each recompute rewrites all of them.
 */
@NiagaraType
@NiagaraProperties({
   // error is the summary flag derived from errorValues and the parent's status. A value written
   // into it from outside is replaced on the next recompute, as are the per-bit flags. errorValues
   // is the one editable setting. It is a mask in the same bit layout as deviceStatus, defaults to
   // 0x44F0, and editing it recomputes error at once.
   @NiagaraProperty(
      name = "error",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "errorValues",
      defaultValue = "BDeviceStatus.make(0x44F0)",
      facets = {
			
      },
      type = "BDeviceStatus"
   ),
   @NiagaraProperty(
      name = "normal",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "manualExt",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "serviceSwitch",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "frostProtection",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "motorProtection",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "feedbackError",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "differentialPressure",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "chamberPressure",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "disabled",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "jammingProtection",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "generalError",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "calibration",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "override",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "emergencyOveride",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "fcError",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "locked",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "fireProtection",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "inactive",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "activateOverride",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "maintenance",
      type = "boolean",
      defaultValue = "false",
      flags = Flags.READONLY
   )
})
public class BDeviceStatusErrorExt extends BPointExtension {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt(911026119)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "error"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code error} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getError
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setError
   */
  public static final Property error = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code error} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#error
   */
  public boolean getError() { return getBoolean(error); }
  
  /**
   * Set the {@code error} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#error
   */
  public void setError(boolean v) { setBoolean(error, v, null); }

////////////////////////////////////////////////////////////////
// Property "errorValues"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code errorValues} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getErrorValues
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setErrorValues
   */
  public static final Property errorValues = newProperty(0, BDeviceStatus.make(0x44F0),null);
  
  /**
   * Get the {@code errorValues} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#errorValues
   */
  public BDeviceStatus getErrorValues() { return (BDeviceStatus)get(errorValues); }
  
  /**
   * Set the {@code errorValues} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#errorValues
   */
  public void setErrorValues(BDeviceStatus v) { set(errorValues, v, null); }

////////////////////////////////////////////////////////////////
// Property "normal"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code normal} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getNormal
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setNormal
   */
  public static final Property normal = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code normal} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#normal
   */
  public boolean getNormal() { return getBoolean(normal); }
  
  /**
   * Set the {@code normal} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#normal
   */
  public void setNormal(boolean v) { setBoolean(normal, v, null); }

////////////////////////////////////////////////////////////////
// Property "manualExt"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code manualExt} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getManualExt
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setManualExt
   */
  public static final Property manualExt = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code manualExt} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#manualExt
   */
  public boolean getManualExt() { return getBoolean(manualExt); }
  
  /**
   * Set the {@code manualExt} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#manualExt
   */
  public void setManualExt(boolean v) { setBoolean(manualExt, v, null); }

////////////////////////////////////////////////////////////////
// Property "serviceSwitch"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code serviceSwitch} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getServiceSwitch
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setServiceSwitch
   */
  public static final Property serviceSwitch = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code serviceSwitch} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#serviceSwitch
   */
  public boolean getServiceSwitch() { return getBoolean(serviceSwitch); }
  
  /**
   * Set the {@code serviceSwitch} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#serviceSwitch
   */
  public void setServiceSwitch(boolean v) { setBoolean(serviceSwitch, v, null); }

////////////////////////////////////////////////////////////////
// Property "frostProtection"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code frostProtection} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getFrostProtection
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setFrostProtection
   */
  public static final Property frostProtection = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code frostProtection} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#frostProtection
   */
  public boolean getFrostProtection() { return getBoolean(frostProtection); }
  
  /**
   * Set the {@code frostProtection} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#frostProtection
   */
  public void setFrostProtection(boolean v) { setBoolean(frostProtection, v, null); }

////////////////////////////////////////////////////////////////
// Property "motorProtection"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code motorProtection} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getMotorProtection
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setMotorProtection
   */
  public static final Property motorProtection = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code motorProtection} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#motorProtection
   */
  public boolean getMotorProtection() { return getBoolean(motorProtection); }
  
  /**
   * Set the {@code motorProtection} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#motorProtection
   */
  public void setMotorProtection(boolean v) { setBoolean(motorProtection, v, null); }

////////////////////////////////////////////////////////////////
// Property "feedbackError"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code feedbackError} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getFeedbackError
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setFeedbackError
   */
  public static final Property feedbackError = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code feedbackError} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#feedbackError
   */
  public boolean getFeedbackError() { return getBoolean(feedbackError); }
  
  /**
   * Set the {@code feedbackError} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#feedbackError
   */
  public void setFeedbackError(boolean v) { setBoolean(feedbackError, v, null); }

////////////////////////////////////////////////////////////////
// Property "differentialPressure"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code differentialPressure} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getDifferentialPressure
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setDifferentialPressure
   */
  public static final Property differentialPressure = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code differentialPressure} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#differentialPressure
   */
  public boolean getDifferentialPressure() { return getBoolean(differentialPressure); }
  
  /**
   * Set the {@code differentialPressure} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#differentialPressure
   */
  public void setDifferentialPressure(boolean v) { setBoolean(differentialPressure, v, null); }

////////////////////////////////////////////////////////////////
// Property "chamberPressure"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code chamberPressure} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getChamberPressure
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setChamberPressure
   */
  public static final Property chamberPressure = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code chamberPressure} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#chamberPressure
   */
  public boolean getChamberPressure() { return getBoolean(chamberPressure); }
  
  /**
   * Set the {@code chamberPressure} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#chamberPressure
   */
  public void setChamberPressure(boolean v) { setBoolean(chamberPressure, v, null); }

////////////////////////////////////////////////////////////////
// Property "disabled"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code disabled} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getDisabled
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setDisabled
   */
  public static final Property disabled = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code disabled} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#disabled
   */
  public boolean getDisabled() { return getBoolean(disabled); }
  
  /**
   * Set the {@code disabled} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#disabled
   */
  public void setDisabled(boolean v) { setBoolean(disabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "jammingProtection"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code jammingProtection} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getJammingProtection
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setJammingProtection
   */
  public static final Property jammingProtection = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code jammingProtection} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#jammingProtection
   */
  public boolean getJammingProtection() { return getBoolean(jammingProtection); }
  
  /**
   * Set the {@code jammingProtection} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#jammingProtection
   */
  public void setJammingProtection(boolean v) { setBoolean(jammingProtection, v, null); }

////////////////////////////////////////////////////////////////
// Property "generalError"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code generalError} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getGeneralError
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setGeneralError
   */
  public static final Property generalError = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code generalError} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#generalError
   */
  public boolean getGeneralError() { return getBoolean(generalError); }
  
  /**
   * Set the {@code generalError} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#generalError
   */
  public void setGeneralError(boolean v) { setBoolean(generalError, v, null); }

////////////////////////////////////////////////////////////////
// Property "calibration"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code calibration} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getCalibration
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setCalibration
   */
  public static final Property calibration = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code calibration} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#calibration
   */
  public boolean getCalibration() { return getBoolean(calibration); }
  
  /**
   * Set the {@code calibration} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#calibration
   */
  public void setCalibration(boolean v) { setBoolean(calibration, v, null); }

////////////////////////////////////////////////////////////////
// Property "override"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code override} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getOverride
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setOverride
   */
  public static final Property override = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code override} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#override
   */
  public boolean getOverride() { return getBoolean(override); }
  
  /**
   * Set the {@code override} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#override
   */
  public void setOverride(boolean v) { setBoolean(override, v, null); }

////////////////////////////////////////////////////////////////
// Property "emergencyOveride"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code emergencyOveride} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getEmergencyOveride
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setEmergencyOveride
   */
  public static final Property emergencyOveride = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code emergencyOveride} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#emergencyOveride
   */
  public boolean getEmergencyOveride() { return getBoolean(emergencyOveride); }
  
  /**
   * Set the {@code emergencyOveride} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#emergencyOveride
   */
  public void setEmergencyOveride(boolean v) { setBoolean(emergencyOveride, v, null); }

////////////////////////////////////////////////////////////////
// Property "fcError"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code fcError} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getFcError
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setFcError
   */
  public static final Property fcError = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code fcError} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#fcError
   */
  public boolean getFcError() { return getBoolean(fcError); }
  
  /**
   * Set the {@code fcError} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#fcError
   */
  public void setFcError(boolean v) { setBoolean(fcError, v, null); }

////////////////////////////////////////////////////////////////
// Property "locked"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code locked} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getLocked
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setLocked
   */
  public static final Property locked = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code locked} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#locked
   */
  public boolean getLocked() { return getBoolean(locked); }
  
  /**
   * Set the {@code locked} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#locked
   */
  public void setLocked(boolean v) { setBoolean(locked, v, null); }

////////////////////////////////////////////////////////////////
// Property "fireProtection"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code fireProtection} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getFireProtection
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setFireProtection
   */
  public static final Property fireProtection = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code fireProtection} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#fireProtection
   */
  public boolean getFireProtection() { return getBoolean(fireProtection); }
  
  /**
   * Set the {@code fireProtection} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#fireProtection
   */
  public void setFireProtection(boolean v) { setBoolean(fireProtection, v, null); }

////////////////////////////////////////////////////////////////
// Property "inactive"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code inactive} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getInactive
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setInactive
   */
  public static final Property inactive = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code inactive} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#inactive
   */
  public boolean getInactive() { return getBoolean(inactive); }
  
  /**
   * Set the {@code inactive} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#inactive
   */
  public void setInactive(boolean v) { setBoolean(inactive, v, null); }

////////////////////////////////////////////////////////////////
// Property "activateOverride"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code activateOverride} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getActivateOverride
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setActivateOverride
   */
  public static final Property activateOverride = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code activateOverride} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#activateOverride
   */
  public boolean getActivateOverride() { return getBoolean(activateOverride); }
  
  /**
   * Set the {@code activateOverride} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#activateOverride
   */
  public void setActivateOverride(boolean v) { setBoolean(activateOverride, v, null); }

////////////////////////////////////////////////////////////////
// Property "maintenance"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code maintenance} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#getMaintenance
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#setMaintenance
   */
  public static final Property maintenance = newProperty(Flags.READONLY, false,null);
  
  /**
   * Get the {@code maintenance} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#maintenance
   */
  public boolean getMaintenance() { return getBoolean(maintenance); }
  
  /**
   * Set the {@code maintenance} property.
   * @see com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt#maintenance
   */
  public void setMaintenance(boolean v) { setBoolean(maintenance, v, null); }

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceStatusErrorExt.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  @Override
  public void onExecute(BStatusValue bStatusValue, Context context)
  {
    // The status value passed in is not used. The flags are read from the parent's deviceStatus
    // property instead, rather than from bStatusValue.
    setProperties();
  }

  // Accepts only a parent that has a property named deviceStatus whose type is exactly
  // BDeviceStatus. setProperties looks the property up by the same name and casts it without
  // checking again, so this test and that lookup must stay in step. The type is compared with ==,
  // so a subtype of BDeviceStatus is rejected.
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    Property statusProp = parent.getProperty("deviceStatus");
    // getProperty gives null when the parent has no slot of that name, hence the null test before
    // the type comparison.
    return statusProp != null && statusProp.getType() == BDeviceStatus.TYPE;
  }

  // Recomputes when the mask is edited, so error reflects a new errorValues without waiting for
  // the parent point to execute.
  @Override
  public void changed(Property property, Context context)
  {
    // Changes that arrive while the extension is not running, such as values restored while
    // loading, are ignored. The flags are filled in the next time onExecute runs.
    if (!isRunning())
      return;

    // Only errorValues triggers a recompute. The setters in setProperties also fire changed on
    // this component, but for the flag properties, so this test keeps them from recursing into
    // setProperties.
    if (property == errorValues)
    {
      setProperties();
    }
  }

  @Override
  public BIcon getIcon()
  {
    return Resources.PXC_LOGO_ICON;
  }

  // Reads the parent's deviceStatus once and rewrites every flag from it. Each flag depends on one
  // bit only, so the order of the setters does not matter. A bit that is clear sets its flag back
  // to false rather than leaving the old value.
  private void setProperties()
  {
    // This is the point the extension is attached to. isParentLegal admits only points that carry
    // the deviceStatus property read below.
    BControlPoint point = getParentPoint();
    Property property = point.getProperty("deviceStatus");
    // The cast relies on isParentLegal having checked that the slot's type is BDeviceStatus.
    BDeviceStatus status = (BDeviceStatus) point.get(property);
    // Each argument is a single-bit mask. They start at 0x01 and double up to 0x80000, twenty bits
    // in all, one per flag. For example, a status of 0x0009 sets normal (0x01) and frostProtection
    // (0x08) and clears every other flag.
    setNormal(status.getBit(0x01));
    // frostProtection (0x08) is listed before manualExt (0x02) and serviceSwitch (0x04). The calls
    // are independent, so this order changes nothing.
    setFrostProtection(status.getBit(0x08));
    setManualExt(status.getBit(0x02));
    setServiceSwitch(status.getBit(0x04));
    setMotorProtection(status.getBit(0x10));
    setFeedbackError(status.getBit(0x20));
    setDifferentialPressure(status.getBit(0x40));
    setChamberPressure(status.getBit(0x80));
    // From here the masks go past the low byte: 0x100 is bit 8 and 0x80000 is bit 19. A status bit
    // above 0x80000 gets no flag of its own, but it still counts toward error below if errorValues
    // has it set.
    setDisabled(status.getBit(0x100));
    setJammingProtection(status.getBit(0x200));
    setGeneralError(status.getBit(0x400));
    setCalibration(status.getBit(0x800));
    setOverride(status.getBit(0x1000));
    setEmergencyOveride(status.getBit(0x2000));
    setFcError(status.getBit(0x4000));
    setLocked(status.getBit(0x8000));
    setFireProtection(status.getBit(0x10000));
    setInactive(status.getBit(0x20000));
    setActivateOverride(status.getBit(0x40000));
    setMaintenance(status.getBit(0x80000));

    // error is true when at least one bit is set in both errorValues and the status. With
    // errorValues 0x0030 and a status of 0x0021, the AND is 0x0020, so error is true. With a
    // status of 0x0001, the AND is 0 and error is false. A zero mask or a zero status always gives
    // false.
    boolean error = (getErrorValues().getBits() & status.getBits()) > 0;
    // Written after the single-bit flags, so by the time error changes, those flags have already
    // been rewritten from the same status.
    setError(error);
  }
}
