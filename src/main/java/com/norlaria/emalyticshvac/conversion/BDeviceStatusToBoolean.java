package com.norlaria.emalyticshvac.conversion;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;

import javax.baja.agent.BIAgent;
import javax.baja.nre.annotations.Adapter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;

/**
 * Registers this class as a converter that a conversion link can offer between a DeviceStatus
 * source and a Boolean target. The from and to type names must match the registered type names
 * exactly, or the link will not offer this converter.
 */
@NiagaraType(
        agent = @AgentOn(
                types = "baja:ConversionLink"
        ),
        adapter = @Adapter(
                from = "emalyticsHVAC:DeviceStatus",
                to = "baja:Boolean"
        )
)
@NiagaraProperties({
        // Each property below is a toggle for one status bit. All twenty default to false, so a
        // freshly added converter always outputs false until at least one toggle is switched on.
        // Each toggle is tied to its bit only by the string used in convert. Renaming a property
        // does not change which bit it selects.
        @NiagaraProperty(
                name = "normal",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "manualExt",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "serviceSwitch",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "frostProtection",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "motorProtection",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "feedbackError",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "differentialPressure",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "chamberPressure",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "disabled",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "jammingProtection",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "generalError",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "calibration",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "overridden",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "emergencyOverridden",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "fcError",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "locked",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "fireProtection",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "inactive",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "activateOverride",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "maintenance",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        )




})
/*
 BDeviceStatusToBoolean
 This class is a mapping and conversion of the emalyticsHVAC:DeviceStatus class to a Baja boolean class.
 */
public class BDeviceStatusToBoolean
        extends BConverter
        implements BIAgent
{




/*+ ------------------------------------------------------------ BEGIN MODULE proxy-accessors ----------------------------------------------------*/
/*- ------------------------------------------------------------ BEGIN MODULE proxy-accessors ----------------------------------------------------*/


  //region Property "normal"

  /**
   * Slot for the {@code normal} property.
   * @see #getNormal
   * @see #setNormal
   */
  public static final Property normal = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code normal} property.
   * @see #setNormal
   */
  public boolean getNormal() { return getBoolean(normal); }

  /**
   * Set the {@code normal} property.
   * @see #getNormal
   */
  public void setNormal(boolean v) { setBoolean(normal, v, null); }

  //endregion Property "normal"

  //region Property "manualExt"

  /**
   * Slot for the {@code manualExt} property.
   * @see #getManualExt
   * @see #setManualExt
   */
  public static final Property manualExt = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code manualExt} property.
   * @see #setManualExt
   */
  public boolean getManualExt() { return getBoolean(manualExt); }

  /**
   * Set the {@code manualExt} property.
   * @see #getManualExt
   */
  public void setManualExt(boolean v) { setBoolean(manualExt, v, null); }

  //endregion Property "manualExt"

  //region Property "serviceSwitch"

  /**
   * Slot for the {@code serviceSwitch} property.
   * @see #getServiceSwitch
   * @see #setServiceSwitch
   */
  public static final Property serviceSwitch = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code serviceSwitch} property.
   * @see #setServiceSwitch
   */
  public boolean getServiceSwitch() { return getBoolean(serviceSwitch); }

  /**
   * Set the {@code serviceSwitch} property.
   * @see #getServiceSwitch
   */
  public void setServiceSwitch(boolean v) { setBoolean(serviceSwitch, v, null); }

  //endregion Property "serviceSwitch"

  //region Property "frostProtection"

  /**
   * Slot for the {@code frostProtection} property.
   * @see #getFrostProtection
   * @see #setFrostProtection
   */
  public static final Property frostProtection = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code frostProtection} property.
   * @see #setFrostProtection
   */
  public boolean getFrostProtection() { return getBoolean(frostProtection); }

  /**
   * Set the {@code frostProtection} property.
   * @see #getFrostProtection
   */
  public void setFrostProtection(boolean v) { setBoolean(frostProtection, v, null); }

  //endregion Property "frostProtection"

  //region Property "motorProtection"

  /**
   * Slot for the {@code motorProtection} property.
   * @see #getMotorProtection
   * @see #setMotorProtection
   */
  public static final Property motorProtection = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code motorProtection} property.
   * @see #setMotorProtection
   */
  public boolean getMotorProtection() { return getBoolean(motorProtection); }

  /**
   * Set the {@code motorProtection} property.
   * @see #getMotorProtection
   */
  public void setMotorProtection(boolean v) { setBoolean(motorProtection, v, null); }

  //endregion Property "motorProtection"

  //region Property "feedbackError"

  /**
   * Slot for the {@code feedbackError} property.
   * @see #getFeedbackError
   * @see #setFeedbackError
   */
  public static final Property feedbackError = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code feedbackError} property.
   * @see #setFeedbackError
   */
  public boolean getFeedbackError() { return getBoolean(feedbackError); }

  /**
   * Set the {@code feedbackError} property.
   * @see #getFeedbackError
   */
  public void setFeedbackError(boolean v) { setBoolean(feedbackError, v, null); }

  //endregion Property "feedbackError"

  //region Property "differentialPressure"

  /**
   * Slot for the {@code differentialPressure} property.
   * @see #getDifferentialPressure
   * @see #setDifferentialPressure
   */
  public static final Property differentialPressure = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code differentialPressure} property.
   * @see #setDifferentialPressure
   */
  public boolean getDifferentialPressure() { return getBoolean(differentialPressure); }

  /**
   * Set the {@code differentialPressure} property.
   * @see #getDifferentialPressure
   */
  public void setDifferentialPressure(boolean v) { setBoolean(differentialPressure, v, null); }

  //endregion Property "differentialPressure"

  //region Property "chamberPressure"

  /**
   * Slot for the {@code chamberPressure} property.
   * @see #getChamberPressure
   * @see #setChamberPressure
   */
  public static final Property chamberPressure = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code chamberPressure} property.
   * @see #setChamberPressure
   */
  public boolean getChamberPressure() { return getBoolean(chamberPressure); }

  /**
   * Set the {@code chamberPressure} property.
   * @see #getChamberPressure
   */
  public void setChamberPressure(boolean v) { setBoolean(chamberPressure, v, null); }

  //endregion Property "chamberPressure"

  //region Property "disabled"

  /**
   * Slot for the {@code disabled} property.
   * @see #getDisabled
   * @see #setDisabled
   */
  public static final Property disabled = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code disabled} property.
   * @see #setDisabled
   */
  public boolean getDisabled() { return getBoolean(disabled); }

  /**
   * Set the {@code disabled} property.
   * @see #getDisabled
   */
  public void setDisabled(boolean v) { setBoolean(disabled, v, null); }

  //endregion Property "disabled"

  //region Property "jammingProtection"

  /**
   * Slot for the {@code jammingProtection} property.
   * @see #getJammingProtection
   * @see #setJammingProtection
   */
  public static final Property jammingProtection = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code jammingProtection} property.
   * @see #setJammingProtection
   */
  public boolean getJammingProtection() { return getBoolean(jammingProtection); }

  /**
   * Set the {@code jammingProtection} property.
   * @see #getJammingProtection
   */
  public void setJammingProtection(boolean v) { setBoolean(jammingProtection, v, null); }

  //endregion Property "jammingProtection"

  //region Property "generalError"

  /**
   * Slot for the {@code generalError} property.
   * @see #getGeneralError
   * @see #setGeneralError
   */
  public static final Property generalError = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code generalError} property.
   * @see #setGeneralError
   */
  public boolean getGeneralError() { return getBoolean(generalError); }

  /**
   * Set the {@code generalError} property.
   * @see #getGeneralError
   */
  public void setGeneralError(boolean v) { setBoolean(generalError, v, null); }

  //endregion Property "generalError"

  //region Property "calibration"

  /**
   * Slot for the {@code calibration} property.
   * @see #getCalibration
   * @see #setCalibration
   */
  public static final Property calibration = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code calibration} property.
   * @see #setCalibration
   */
  public boolean getCalibration() { return getBoolean(calibration); }

  /**
   * Set the {@code calibration} property.
   * @see #getCalibration
   */
  public void setCalibration(boolean v) { setBoolean(calibration, v, null); }

  //endregion Property "calibration"

  //region Property "overridden"

  /**
   * Slot for the {@code overridden} property.
   * @see #getOverridden
   * @see #setOverridden
   */
  public static final Property overridden = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code overridden} property.
   * @see #setOverridden
   */
  public boolean getOverridden() { return getBoolean(overridden); }

  /**
   * Set the {@code overridden} property.
   * @see #getOverridden
   */
  public void setOverridden(boolean v) { setBoolean(overridden, v, null); }

  //endregion Property "overridden"

  //region Property "emergencyOverridden"

  /**
   * Slot for the {@code emergencyOverridden} property.
   * @see #getEmergencyOverridden
   * @see #setEmergencyOverridden
   */
  public static final Property emergencyOverridden = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code emergencyOverridden} property.
   * @see #setEmergencyOverridden
   */
  public boolean getEmergencyOverridden() { return getBoolean(emergencyOverridden); }

  /**
   * Set the {@code emergencyOverridden} property.
   * @see #getEmergencyOverridden
   */
  public void setEmergencyOverridden(boolean v) { setBoolean(emergencyOverridden, v, null); }

  //endregion Property "emergencyOverridden"

  //region Property "fcError"

  /**
   * Slot for the {@code fcError} property.
   * @see #getFcError
   * @see #setFcError
   */
  public static final Property fcError = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code fcError} property.
   * @see #setFcError
   */
  public boolean getFcError() { return getBoolean(fcError); }

  /**
   * Set the {@code fcError} property.
   * @see #getFcError
   */
  public void setFcError(boolean v) { setBoolean(fcError, v, null); }

  //endregion Property "fcError"

  //region Property "locked"

  /**
   * Slot for the {@code locked} property.
   * @see #getLocked
   * @see #setLocked
   */
  public static final Property locked = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code locked} property.
   * @see #setLocked
   */
  public boolean getLocked() { return getBoolean(locked); }

  /**
   * Set the {@code locked} property.
   * @see #getLocked
   */
  public void setLocked(boolean v) { setBoolean(locked, v, null); }

  //endregion Property "locked"

  //region Property "fireProtection"

  /**
   * Slot for the {@code fireProtection} property.
   * @see #getFireProtection
   * @see #setFireProtection
   */
  public static final Property fireProtection = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code fireProtection} property.
   * @see #setFireProtection
   */
  public boolean getFireProtection() { return getBoolean(fireProtection); }

  /**
   * Set the {@code fireProtection} property.
   * @see #getFireProtection
   */
  public void setFireProtection(boolean v) { setBoolean(fireProtection, v, null); }

  //endregion Property "fireProtection"

  //region Property "inactive"

  /**
   * Slot for the {@code inactive} property.
   * @see #getInactive
   * @see #setInactive
   */
  public static final Property inactive = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code inactive} property.
   * @see #setInactive
   */
  public boolean getInactive() { return getBoolean(inactive); }

  /**
   * Set the {@code inactive} property.
   * @see #getInactive
   */
  public void setInactive(boolean v) { setBoolean(inactive, v, null); }

  //endregion Property "inactive"

  //region Property "activateOverride"

  /**
   * Slot for the {@code activateOverride} property.
   * @see #getActivateOverride
   * @see #setActivateOverride
   */
  public static final Property activateOverride = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code activateOverride} property.
   * @see #setActivateOverride
   */
  public boolean getActivateOverride() { return getBoolean(activateOverride); }

  /**
   * Set the {@code activateOverride} property.
   * @see #getActivateOverride
   */
  public void setActivateOverride(boolean v) { setBoolean(activateOverride, v, null); }

  //endregion Property "activateOverride"

  //region Property "maintenance"

  /**
   * Slot for the {@code maintenance} property.
   * @see #getMaintenance
   * @see #setMaintenance
   */
  public static final Property maintenance = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the {@code maintenance} property.
   * @see #setMaintenance
   */
  public boolean getMaintenance() { return getBoolean(maintenance); }

  /**
   * Set the {@code maintenance} property.
   * @see #getMaintenance
   */
  public void setMaintenance(boolean v) { setBoolean(maintenance, v, null); }

  //endregion Property "maintenance"


  //region Type
  @Override
  public Type getType() { return TYPE; }
  // Type registration for the slot system. The class literal must be this class, or getType
  // reports the wrong type.
  public static final Type TYPE = Sys.loadType(BDeviceStatusToBoolean.class);
  //endregion Type

/*+ ------------------------------------------------------------ END MODULE proxy-accessors ----------------------------------------------------*/
/*- ------------------------------------------------------------ END MODULE proxy-accessors ----------------------------------------------------*/


  /**
   * {@inheritDoc}
   * This function will map the Bit select toggles.  If any is called true, then it will return with true.
   */
  @Override
  public BObject convert(BObject from, BObject to, Context cx)
  {
        // The adapter declares DeviceStatus as the source, so the cast assumes the link only ever
        // passes that type. Any other type throws ClassCastException. A null source passes the
        // cast but fails at the first getBit call that is reached. The target object and the
        // context are not used; a new Boolean is always returned.
        BDeviceStatus oDeviceStatusBit = (BDeviceStatus) from;
        // The result is true when at least one pair has both its toggle on and its status bit set.
        // It is false otherwise, including when no toggle is on. Because of short-circuiting, a
        // bit is only read when its toggle is true, and evaluation stops at the first matching
        // pair. The order of the pairs therefore affects which bits are read, never the result.
        // For example, with normal and locked switched on and only the "Locked" bit set, the
        // "Normal" pair gives false, the pairs for other switched-off toggles are skipped, and the
        // "Locked" pair gives true. Several bit names differ from their property names: manualExt
        // reads "Manual extern", overridden reads "Override", emergencyOverridden reads "Emergency
        // Override", and fcError reads "Frequency converter error". These strings must match the
        // names that BDeviceStatus defines for its bits.
        if ( (getNormal() && oDeviceStatusBit.getBit("Normal")) ||
             (getManualExt() && oDeviceStatusBit.getBit("Manual extern")) ||
             (getServiceSwitch() && oDeviceStatusBit.getBit("Service switch")) ||
             (getFrostProtection() && oDeviceStatusBit.getBit("Frost protection")) ||
             (getMotorProtection() && oDeviceStatusBit.getBit("Motor protection")) ||
             (getFeedbackError() && oDeviceStatusBit.getBit("Feedback error")) ||
             (getDifferentialPressure() && oDeviceStatusBit.getBit("Differential pressure")) ||
             (getChamberPressure() && oDeviceStatusBit.getBit("Chamber pressure")) ||
             (getDisabled() && oDeviceStatusBit.getBit("Disabled")) ||
             (getJammingProtection() && oDeviceStatusBit.getBit("Jamming protection")) ||
             (getGeneralError() && oDeviceStatusBit.getBit("General error")) ||
             (getCalibration() && oDeviceStatusBit.getBit("Calibration")) ||
             (getOverridden() && oDeviceStatusBit.getBit("Override")) ||
             (getEmergencyOverridden() && oDeviceStatusBit.getBit("Emergency Override")) ||
             (getFcError() && oDeviceStatusBit.getBit("Frequency converter error")) ||
             (getLocked() && oDeviceStatusBit.getBit("Locked")) ||
             (getFireProtection() && oDeviceStatusBit.getBit("Fire protection")) ||
             (getInactive() && oDeviceStatusBit.getBit("Inactive")) ||
             (getActivateOverride() && oDeviceStatusBit.getBit("Activate override")) ||
             (getMaintenance() && oDeviceStatusBit.getBit("Maintenance")) )
            return BBoolean.make(true);
        else
            return BBoolean.make(false);
  }
}
