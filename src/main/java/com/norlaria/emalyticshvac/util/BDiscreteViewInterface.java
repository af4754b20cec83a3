package com.norlaria.emalyticshvac.util;

import com.norlaria.common.LicenseChecker;
import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BReadValueSelector;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.util.BBooleanOverride;
import javax.baja.control.util.BOverride;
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
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * A BooleanPoint viewer to monitor the state of the discrete point
 * within a discrete dialog device.
 */
@NiagaraType
@NiagaraProperties({

    // Holds the end of a timed override across restarts. NULL means the override has no expiry.
    @NiagaraProperty( name = "overrideExpiration", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = 1),

    @NiagaraProperty( name = "faultCause", type = "String", defaultValue = "\"\"", flags = 259),
    @NiagaraProperty( name = "timeoutError", type = "boolean", defaultValue = "false", flags = 3),
    @NiagaraProperty( name = "deviceStatus", type = "BDeviceStatus", defaultValue = "BDeviceStatus.DEFAULT", flags = 267),

    // state machine
    @NiagaraProperty( name = "writeSetpoint", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 11),
    @NiagaraProperty( name = "writeOverride", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 11),
    @NiagaraProperty( name = "writeReset", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 3),

    @NiagaraProperty( name = "readSetpoint", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 10),
    @NiagaraProperty( name = "readOverride", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 10),
    @NiagaraProperty( name = "readReset", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 2),

    // input
    @NiagaraProperty( name = "enable", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(true)"),

    @NiagaraProperty( name = "setpoint", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 8),
    @NiagaraProperty( name = "feedback", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),

    // configurations
    @NiagaraProperty( name = "writeReadTimeout", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(5)"),
    @NiagaraProperty( name = "writePermanent", type = "boolean", defaultValue = "false"),
    @NiagaraProperty( name = "checkReadValues", type = "BReadValueSelector", defaultValue = "BReadValueSelector.DEFAULT"),

    // aspects
    @NiagaraProperty( name = "calibration", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty( name = "chamberPressure", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty( name = "differentialPressure", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty( name = "emergencyOverride", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)", flags = 8),
    @NiagaraProperty( name = "error", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty( name = "feedbackError", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty( name = "fireProtection", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty( name = "frequencyConverter", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty( name = "frostProtection", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty( name = "jammingProtection", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty( name = "locked", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty( name = "maintenance", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty( name = "manualExt", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty( name = "manualValueExt", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty( name = "motorProtection", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"),
    @NiagaraProperty( name = "serviceSwitch", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)")
})

@NiagaraActions({
    @NiagaraAction( name = "active", parameterType = "BOverride", defaultValue = "new BOverride()", flags = 256),
    @NiagaraAction( name = "inactive", parameterType = "BOverride", defaultValue = "new BOverride()", flags = 256),
    @NiagaraAction( name = "override", parameterType = "BBooleanOverride", defaultValue = "new BBooleanOverride(false)", flags = 256),
    @NiagaraAction( name = "auto", flags = 256),
    @NiagaraAction( name = "reset", flags = 256)
})

@NiagaraTopic( name = "statusChanged", flags = 0)
public class BDiscreteViewInterface
extends BBooleanPoint
{
    //region Property "overrideExpiration"

    public static final Property overrideExpiration = newProperty(1, BAbsTime.NULL,null);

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

    //region Property "faultCause"

    /**
     * Slot for the {@code faultCause} property.
     * @see #getFaultCause
     * @see #setFaultCause
     */
    public static final Property faultCause = newProperty(259, "",null);

    /**
     * Get the {@code faultCause} property.
     * @see #faultCause
     */
    public String getFaultCause() { return getString(faultCause); }

    /**
     * Set the {@code faultCause} property.
     * @see #faultCause
     */
    public void setFaultCause(String v) { setString(faultCause, v, null); }

    //endregion Property "faultCause"

    //region Property "timeoutError"

    /**
     * Slot for the {@code timeoutError} property.
     * @see #getTimeoutError
     * @see #setTimeoutError
     */
    public static final Property timeoutError = newProperty(3, false,null);

    /**
     * Get the {@code timeoutError} property.
     * @see #timeoutError
     */
    public boolean getTimeoutError() { return getBoolean(timeoutError); }

    /**
     * Set the {@code timeoutError} property.
     * @see #timeoutError
     */
    public void setTimeoutError(boolean v) { setBoolean(timeoutError, v, null); }

    //endregion Property "timeoutError"

    //region Property "deviceStatus"

    /**
     * Slot for the {@code deviceStatus} property.
     * @see #getDeviceStatus
     * @see #setDeviceStatus
     */
    public static final Property deviceStatus = newProperty(267, BDeviceStatus.DEFAULT,null);

    /**
     * Get the {@code deviceStatus} property.
     * @see #deviceStatus
     */
    public BDeviceStatus getDeviceStatus() { return (BDeviceStatus)get(deviceStatus); }

    /**
     * Set the {@code deviceStatus} property.
     * @see #deviceStatus
     */
    public void setDeviceStatus(BDeviceStatus v) { set(deviceStatus, v, null); }

    //endregion Property "deviceStatus"

    //region Property "writeSetpoint"

    /**
     * Slot for the {@code writeSetpoint} property.
     * @see #getWriteSetpoint
     * @see #setWriteSetpoint
     */
    public static final Property writeSetpoint = newProperty(11, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code writeSetpoint} property.
     * @see #writeSetpoint
     */
    public BStatusBoolean getWriteSetpoint() { return (BStatusBoolean)get(writeSetpoint); }

    /**
     * Set the {@code writeSetpoint} property.
     * @see #writeSetpoint
     */
    public void setWriteSetpoint(BStatusBoolean v) { set(writeSetpoint, v, null); }

    //endregion Property "writeSetpoint"

    //region Property "writeOverride"

    /**
     * Slot for the {@code writeOverride} property.
     * @see #getWriteOverride
     * @see #setWriteOverride
     */
    public static final Property writeOverride = newProperty(11, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code writeOverride} property.
     * @see #writeOverride
     */
    public BStatusBoolean getWriteOverride() { return (BStatusBoolean)get(writeOverride); }

    /**
     * Set the {@code writeOverride} property.
     * @see #writeOverride
     */
    public void setWriteOverride(BStatusBoolean v) { set(writeOverride, v, null); }

    //endregion Property "writeOverride"

    //region Property "writeReset"

    /**
     * Slot for the {@code writeReset} property.
     * @see #getWriteReset
     * @see #setWriteReset
     */
    public static final Property writeReset = newProperty(3, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code writeReset} property.
     * @see #writeReset
     */
    public BStatusBoolean getWriteReset() { return (BStatusBoolean)get(writeReset); }

    /**
     * Set the {@code writeReset} property.
     * @see #writeReset
     */
    public void setWriteReset(BStatusBoolean v) { set(writeReset, v, null); }

    //endregion Property "writeReset"

    //region Property "readSetpoint"

    /**
     * Slot for the {@code readSetpoint} property.
     * @see #getReadSetpoint
     * @see #setReadSetpoint
     */
    public static final Property readSetpoint = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code readSetpoint} property.
     * @see #readSetpoint
     */
    public BStatusBoolean getReadSetpoint() { return (BStatusBoolean)get(readSetpoint); }

    /**
     * Set the {@code readSetpoint} property.
     * @see #readSetpoint
     */
    public void setReadSetpoint(BStatusBoolean v) { set(readSetpoint, v, null); }

    //endregion Property "readSetpoint"

    //region Property "readOverride"

    /**
     * Slot for the {@code readOverride} property.
     * @see #getReadOverride
     * @see #setReadOverride
     */
    public static final Property readOverride = newProperty(10, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code readOverride} property.
     * @see #readOverride
     */
    public BStatusBoolean getReadOverride() { return (BStatusBoolean)get(readOverride); }

    /**
     * Set the {@code readOverride} property.
     * @see #readOverride
     */
    public void setReadOverride(BStatusBoolean v) { set(readOverride, v, null); }

    //endregion Property "readOverride"

    //region Property "readReset"

    /**
     * Slot for the {@code readReset} property.
     * @see #getReadReset
     * @see #setReadReset
     */
    public static final Property readReset = newProperty(2, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code readReset} property.
     * @see #readReset
     */
    public BStatusBoolean getReadReset() { return (BStatusBoolean)get(readReset); }

    /**
     * Set the {@code readReset} property.
     * @see #readReset
     */
    public void setReadReset(BStatusBoolean v) { set(readReset, v, null); }

    //endregion Property "readReset"

    //region Property "enable"

    /**
     * Slot for the {@code enable} property.
     * @see #getEnable
     * @see #setEnable
     */
    public static final Property enable = newProperty(0, new BStatusBoolean(true),null);

    /**
     * Get the {@code enable} property.
     * @see #enable
     */
    public BStatusBoolean getEnable() { return (BStatusBoolean)get(enable); }

    /**
     * Set the {@code enable} property.
     * @see #enable
     */
    public void setEnable(BStatusBoolean v) { set(enable, v, null); }

    //endregion Property "enable"

    //region Property "setpoint"

    /**
     * Slot for the {@code setpoint} property.
     * @see #getSetpoint
     * @see #setSetpoint
     */
    public static final Property setpoint = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code setpoint} property.
     * @see #setpoint
     */
    public BStatusBoolean getSetpoint() { return (BStatusBoolean)get(setpoint); }

    /**
     * Set the {@code setpoint} property.
     * @see #setpoint
     */
    public void setSetpoint(BStatusBoolean v) { set(setpoint, v, null); }

    //endregion Property "setpoint"

    //region Property "feedback"

    /**
     * Slot for the {@code feedback} property.
     * @see #getFeedback
     * @see #setFeedback
     */
    public static final Property feedback = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code feedback} property.
     * @see #feedback
     */
    public BStatusBoolean getFeedback() { return (BStatusBoolean)get(feedback); }

    /**
     * Set the {@code feedback} property.
     * @see #feedback
     */
    public void setFeedback(BStatusBoolean v) { set(feedback, v, null); }

    //endregion Property "feedback"

    //region Property "writeReadTimeout"

    /**
     * Slot for the {@code writeReadTimeout} property.
     * @see #getWriteReadTimeout
     * @see #setWriteReadTimeout
     */
    public static final Property writeReadTimeout = newProperty(0, BRelTime.makeSeconds(5),null);

    /**
     * Get the {@code writeReadTimeout} property.
     * @see #writeReadTimeout
     */
    public BRelTime getWriteReadTimeout() { return (BRelTime)get(writeReadTimeout); }

    /**
     * Set the {@code writeReadTimeout} property.
     * @see #writeReadTimeout
     */
    public void setWriteReadTimeout(BRelTime v) { set(writeReadTimeout, v, null); }

    //endregion Property "writeReadTimeout"

    //region Property "writePermanent"

    /**
     * Slot for the {@code writePermanent} property.
     * @see #getWritePermanent
     * @see #setWritePermanent
     */
    public static final Property writePermanent = newProperty(0, false,null);

    /**
     * Get the {@code writePermanent} property.
     * @see #writePermanent
     */
    public boolean getWritePermanent() { return getBoolean(writePermanent); }

    /**
     * Set the {@code writePermanent} property.
     * @see #writePermanent
     */
    public void setWritePermanent(boolean v) { setBoolean(writePermanent, v, null); }

    //endregion Property "writePermanent"

    //region Property "checkReadValues"

    /**
     * Slot for the {@code checkReadValues} property.
     * @see #getCheckReadValues
     * @see #setCheckReadValues
     */
    public static final Property checkReadValues = newProperty(0, BReadValueSelector.DEFAULT,null);

    /**
     * Get the {@code checkReadValues} property.
     * @see #checkReadValues
     */
    public BReadValueSelector getCheckReadValues() { return (BReadValueSelector)get(checkReadValues); }

    /**
     * Set the {@code checkReadValues} property.
     * @see #checkReadValues
     */
    public void setCheckReadValues(BReadValueSelector v) { set(checkReadValues, v, null); }

    //endregion Property "checkReadValues"

    //region Property "calibration"

    /**
     * Slot for the {@code calibration} property.
     * @see #getCalibration
     * @see #setCalibration
     */
    public static final Property calibration = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code calibration} property.
     * @see #calibration
     */
    public BStatusBoolean getCalibration() { return (BStatusBoolean)get(calibration); }

    /**
     * Set the {@code calibration} property.
     * @see #calibration
     */
    public void setCalibration(BStatusBoolean v) { set(calibration, v, null); }

    //endregion Property "calibration"

    //region Property "chamberPressure"

    /**
     * Slot for the {@code chamberPressure} property.
     * @see #getChamberPressure
     * @see #setChamberPressure
     */
    public static final Property chamberPressure = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code chamberPressure} property.
     * @see #chamberPressure
     */
    public BStatusBoolean getChamberPressure() { return (BStatusBoolean)get(chamberPressure); }

    /**
     * Set the {@code chamberPressure} property.
     * @see #chamberPressure
     */
    public void setChamberPressure(BStatusBoolean v) { set(chamberPressure, v, null); }

    //endregion Property "chamberPressure"

    //region Property "differentialPressure"

    /**
     * Slot for the {@code differentialPressure} property.
     * @see #getDifferentialPressure
     * @see #setDifferentialPressure
     */
    public static final Property differentialPressure = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code differentialPressure} property.
     * @see #differentialPressure
     */
    public BStatusBoolean getDifferentialPressure() { return (BStatusBoolean)get(differentialPressure); }

    /**
     * Set the {@code differentialPressure} property.
     * @see #differentialPressure
     */
    public void setDifferentialPressure(BStatusBoolean v) { set(differentialPressure, v, null); }

    //endregion Property "differentialPressure"

    //region Property "emergencyOverride"

    /**
     * Slot for the {@code emergencyOverride} property.
     * @see #getEmergencyOverride
     * @see #setEmergencyOverride
     */
    public static final Property emergencyOverride = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code emergencyOverride} property.
     * @see #emergencyOverride
     */
    public BStatusBoolean getEmergencyOverride() { return (BStatusBoolean)get(emergencyOverride); }

    /**
     * Set the {@code emergencyOverride} property.
     * @see #emergencyOverride
     */
    public void setEmergencyOverride(BStatusBoolean v) { set(emergencyOverride, v, null); }

    //endregion Property "emergencyOverride"

    //region Property "error"

    /**
     * Slot for the {@code error} property.
     * @see #getError
     * @see #setError
     */
    public static final Property error = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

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

    //region Property "feedbackError"

    /**
     * Slot for the {@code feedbackError} property.
     * @see #getFeedbackError
     * @see #setFeedbackError
     */
    public static final Property feedbackError = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code feedbackError} property.
     * @see #feedbackError
     */
    public BStatusBoolean getFeedbackError() { return (BStatusBoolean)get(feedbackError); }

    /**
     * Set the {@code feedbackError} property.
     * @see #feedbackError
     */
    public void setFeedbackError(BStatusBoolean v) { set(feedbackError, v, null); }

    //endregion Property "feedbackError"

    //region Property "fireProtection"

    /**
     * Slot for the {@code fireProtection} property.
     * @see #getFireProtection
     * @see #setFireProtection
     */
    public static final Property fireProtection = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code fireProtection} property.
     * @see #fireProtection
     */
    public BStatusBoolean getFireProtection() { return (BStatusBoolean)get(fireProtection); }

    /**
     * Set the {@code fireProtection} property.
     * @see #fireProtection
     */
    public void setFireProtection(BStatusBoolean v) { set(fireProtection, v, null); }

    //endregion Property "fireProtection"

    //region Property "frequencyConverter"

    /**
     * Slot for the {@code frequencyConverter} property.
     * @see #getFrequencyConverter
     * @see #setFrequencyConverter
     */
    public static final Property frequencyConverter = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code frequencyConverter} property.
     * @see #frequencyConverter
     */
    public BStatusBoolean getFrequencyConverter() { return (BStatusBoolean)get(frequencyConverter); }

    /**
     * Set the {@code frequencyConverter} property.
     * @see #frequencyConverter
     */
    public void setFrequencyConverter(BStatusBoolean v) { set(frequencyConverter, v, null); }

    //endregion Property "frequencyConverter"

    //region Property "frostProtection"

    /**
     * Slot for the {@code frostProtection} property.
     * @see #getFrostProtection
     * @see #setFrostProtection
     */
    public static final Property frostProtection = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code frostProtection} property.
     * @see #frostProtection
     */
    public BStatusBoolean getFrostProtection() { return (BStatusBoolean)get(frostProtection); }

    /**
     * Set the {@code frostProtection} property.
     * @see #frostProtection
     */
    public void setFrostProtection(BStatusBoolean v) { set(frostProtection, v, null); }

    //endregion Property "frostProtection"

    //region Property "jammingProtection"

    /**
     * Slot for the {@code jammingProtection} property.
     * @see #getJammingProtection
     * @see #setJammingProtection
     */
    public static final Property jammingProtection = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code jammingProtection} property.
     * @see #jammingProtection
     */
    public BStatusBoolean getJammingProtection() { return (BStatusBoolean)get(jammingProtection); }

    /**
     * Set the {@code jammingProtection} property.
     * @see #jammingProtection
     */
    public void setJammingProtection(BStatusBoolean v) { set(jammingProtection, v, null); }

    //endregion Property "jammingProtection"

    //region Property "locked"

    /**
     * Slot for the {@code locked} property.
     * @see #getLocked
     * @see #setLocked
     */
    public static final Property locked = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code locked} property.
     * @see #locked
     */
    public BStatusBoolean getLocked() { return (BStatusBoolean)get(locked); }

    /**
     * Set the {@code locked} property.
     * @see #locked
     */
    public void setLocked(BStatusBoolean v) { set(locked, v, null); }

    //endregion Property "locked"

    //region Property "maintenance"

    /**
     * Slot for the {@code maintenance} property.
     * @see #getMaintenance
     * @see #setMaintenance
     */
    public static final Property maintenance = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code maintenance} property.
     * @see #maintenance
     */
    public BStatusBoolean getMaintenance() { return (BStatusBoolean)get(maintenance); }

    /**
     * Set the {@code maintenance} property.
     * @see #maintenance
     */
    public void setMaintenance(BStatusBoolean v) { set(maintenance, v, null); }

    //endregion Property "maintenance"

    //region Property "manualExt"

    /**
     * Slot for the {@code manualExt} property.
     * @see #getManualExt
     * @see #setManualExt
     */
    public static final Property manualExt = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code manualExt} property.
     * @see #manualExt
     */
    public BStatusBoolean getManualExt() { return (BStatusBoolean)get(manualExt); }

    /**
     * Set the {@code manualExt} property.
     * @see #manualExt
     */
    public void setManualExt(BStatusBoolean v) { set(manualExt, v, null); }

    //endregion Property "manualExt"

    //region Property "manualValueExt"

    /**
     * Slot for the {@code manualValueExt} property.
     * @see #getManualValueExt
     * @see #setManualValueExt
     */
    public static final Property manualValueExt = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code manualValueExt} property.
     * @see #manualValueExt
     */
    public BStatusBoolean getManualValueExt() { return (BStatusBoolean)get(manualValueExt); }

    /**
     * Set the {@code manualValueExt} property.
     * @see #manualValueExt
     */
    public void setManualValueExt(BStatusBoolean v) { set(manualValueExt, v, null); }

    //endregion Property "manualValueExt"

    //region Property "motorProtection"

    /**
     * Slot for the {@code motorProtection} property.
     * @see #getMotorProtection
     * @see #setMotorProtection
     */
    public static final Property motorProtection = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code motorProtection} property.
     * @see #motorProtection
     */
    public BStatusBoolean getMotorProtection() { return (BStatusBoolean)get(motorProtection); }

    /**
     * Set the {@code motorProtection} property.
     * @see #motorProtection
     */
    public void setMotorProtection(BStatusBoolean v) { set(motorProtection, v, null); }

    //endregion Property "motorProtection"

    //region Property "serviceSwitch"

    /**
     * Slot for the {@code serviceSwitch} property.
     * @see #getServiceSwitch
     * @see #setServiceSwitch
     */
    public static final Property serviceSwitch = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus),null);

    /**
     * Get the {@code serviceSwitch} property.
     * @see #serviceSwitch
     */
    public BStatusBoolean getServiceSwitch() { return (BStatusBoolean)get(serviceSwitch); }

    /**
     * Set the {@code serviceSwitch} property.
     * @see #serviceSwitch
     */
    public void setServiceSwitch(BStatusBoolean v) { set(serviceSwitch, v, null); }

    //endregion Property "serviceSwitch"

    //region Action "active"

    /**
     * Slot for the {@code active} action.
     * @see #active(BOverride parameter)
     */
    public static final Action active = newAction(256, new BOverride(),null);

    /**
     * Invoke the {@code active} action.
     * @see #active
     */
    public void active(BOverride parameter) { invoke(active, parameter, null); }

    //endregion Action "active"

    //region Action "inactive"

    /**
     * Slot for the {@code inactive} action.
     * @see #inactive(BOverride parameter)
     */
    public static final Action inactive = newAction(256, new BOverride(),null);

    /**
     * Invoke the {@code inactive} action.
     * @see #inactive
     */
    public void inactive(BOverride parameter) { invoke(inactive, parameter, null); }

    //endregion Action "inactive"

    //region Action "override"

    /**
     * Slot for the {@code override} action.
     * @see #override(BBooleanOverride parameter)
     */
    public static final Action override = newAction(256, new BBooleanOverride(false),null);

    /**
     * Invoke the {@code override} action.
     * @see #override
     */
    public void override(BBooleanOverride parameter) { invoke(override, parameter, null); }

    //endregion Action "override"

    //region Action "auto"

    /**
     * Slot for the {@code auto} action.
     * @see #auto()
     */
    public static final Action auto = newAction(256, null);

    /**
     * Invoke the {@code auto} action.
     * @see #auto
     */
    public void auto() { invoke(auto, null, null); }

    //endregion Action "auto"

    //region Action "reset"

    /**
     * Slot for the {@code reset} action.
     * @see #reset()
     */
    public static final Action reset = newAction(256, null);

    /**
     * Invoke the {@code reset} action.
     * @see #reset
     */
    public void reset() { invoke(reset, null, null); }

    //endregion Action "reset"

    //region Topic "statusChanged"

    /**
     * Slot for the {@code statusChanged} topic.
     * @see #fireStatusChanged(BValue event)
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
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BDiscreteViewInterface.class);

    //endregion Type

    private static final Logger LOG = Logger.getLogger(BDiscreteViewInterface.class.getName());

    // Each write kind keeps its own verify timer, so the setpoint, override and reset checks run
    // independently.
    private Timer setpointTimer;

    private Timer overrideTimer;

    private Timer resetTimer;

    // Ticket for the timed end of an override. It is null when no expiry is scheduled.
    Clock.Ticket overrideTicket;

    public BDiscreteViewInterface()
    {
        super();

        // The first info string is built from default slot values, since nothing has been loaded
        // yet at construction.
        fireStatusChanged(BString.make(createInfoString()));
    }

    // The reset action starts the two-step reset pulse.
    public void doReset()
    {
        writeReset();
    }


    // The value and the override flag are written separately, and each gets its own verify timer.
    public void doOverride(BBooleanOverride override)
    {
        boolean val = override.getValue();

        writeSetpoint(val);
        writeOverride(true);

        // A pending expiry from an earlier override is cancelled so that it cannot end this new
        // one early.
        if (overrideTicket != null) overrideTicket.cancel();
        BRelTime duration = override.getDuration();

        // A zero or negative duration means no expiry. The override then holds until auto is
        // invoked.
        if (duration.getMillis() > 0) {
            // The expiration is stored as an absolute time so that started can restore it. For
            // example, a 60 s override stores now plus 60000 ms.
            setOverrideExpiration(BAbsTime.make(Clock.millis() + duration.getMillis()));
            // When the ticket fires, the auto action is invoked on this component and ends the
            // override.
            overrideTicket = Clock.schedule(this, duration, auto, null);
        }
        else {
            setOverrideExpiration(BAbsTime.NULL);
        }
    }


    public void doAuto()
    {
        // Any pending setpoint write is dropped, and its write value is cleared unless
        // writePermanent is set. The device is then told to leave override.
        resetSetpoint();
        writeOverride(false);
        // The ticket is cancelled and cleared so that a later started or override does not act on
        // a stale one.
        if (overrideTicket != null) overrideTicket.cancel();
        overrideTicket = null;
        setOverrideExpiration(BAbsTime.NULL);
    }
    

    // Forces the setpoint true, with optional expiry.
    public void doActive(BOverride override)
    {
        boolean val = true;

        writeSetpoint(val);
        writeOverride(true);

        if (overrideTicket != null) overrideTicket.cancel();
        BRelTime duration = override.getDuration();

        // Same expiry handling as doOverride: a positive duration schedules auto, anything else
        // clears the expiration.
        if (duration.getMillis() > 0) {
            setOverrideExpiration(BAbsTime.make(Clock.millis() + duration.getMillis()));
            overrideTicket = Clock.schedule(this, duration, auto, null);
        }
        else {
            setOverrideExpiration(BAbsTime.NULL);
        }
    }


    // Forces the setpoint false, with optional expiry.
    public void doInactive(BOverride override)
    {
        boolean val = false;

        writeSetpoint(val);
        writeOverride(true);

        if (overrideTicket != null) overrideTicket.cancel();
        BRelTime duration = override.getDuration();

        // Same expiry handling as doOverride: a positive duration schedules auto, anything else
        // clears the expiration.
        if (duration.getMillis() > 0) {
            setOverrideExpiration(BAbsTime.make(Clock.millis() + duration.getMillis()));
            overrideTicket = Clock.schedule(this, duration, auto, null);
        }
        else {
            setOverrideExpiration(BAbsTime.NULL);
        }
    }


    /**
     * Computes this component's output value and status.
     *
     * @param o The output value that is manipulated before execute completes.
     * @param cx The context within which the output was computed.
     */
    @Override
    public void onExecute(BStatusValue o, Context cx)
    {
        super.onExecute(o, cx);

        // The base class computes out first, and computeOutputs then overwrites value and status
        // from the readbacks and aspects.
        computeOutputs((BStatusBoolean)o, cx);
    }


    @Override
    public void started() throws Exception
    {
        super.started();

        // The HVAC license check runs before any stored override is restored.
        LicenseChecker.checkHVACFeature(this);

        BAbsTime overrideExpiration = getOverrideExpiration();

        // overrideExpiration is stored in a property, while the Clock ticket lives only in a
        // field. After a restart the remaining time is rescheduled from the stored expiration. A
        // zero value means no timed override is pending.
        if (overrideExpiration.getMillis() != 0) {
            BAbsTime now = BAbsTime.now();

            if (overrideExpiration.isAfter(now)) {
                // Only the time left is scheduled. For example, an expiration 30 s after now gives
                // a 30 s ticket that calls auto.
                BRelTime duration = now.delta(overrideExpiration);

                if (overrideTicket != null) overrideTicket.cancel();

                // getAction("auto") resolves to the same slot as the auto constant used elsewhere.
                overrideTicket = Clock.schedule(this, duration, getAction("auto"), null);
            }
            else {
                // The override ran out while the component was stopped, so it ends at once.
                auto();
            }
        }
    }


    @Override
    public void changed(Property p, Context cx)
    {
        // Changes seen while the component is not running, for example during load, are ignored.
        if (!isRunning()) {
            return;
        }

        // Toggling enable runs the HVAC license check again.
        if (p.equals(enable)) {
            LicenseChecker.checkHVACFeature(this);
        }

        // The info string is made only of deviceStatus and feedback, so only those two slots
        // re-fire it.
        if (p.equals(deviceStatus) || p.equals(feedback)) {
            fireStatusChanged(BString.make(createInfoString()));
        }

        // computeOutputs writes out and deviceStatus, and the write helpers set faultCause and
        // timeoutError. Re-executing on those slots would feed the component back into itself, so
        // only inputs, readbacks and configuration trigger doExecute.
        if (out != p && overrideExpiration != p && deviceStatus != p && faultCause != p && timeoutError != p) {
            doExecute();
        }
    }


    @Override
    public void knobAdded(Knob knob, Context context)
    {
        super.knobAdded(knob, context);

        // A newly linked subscriber of statusChanged gets the current info string at once, without
        // waiting for the next change.
        if (knob.getSourceSlotName().equals("statusChanged")) {
            fireStatusChanged(BString.make(createInfoString()));
        }
    }


    // Derives out and the deviceStatus bit field from the readbacks and aspect inputs.
    public void computeOutputs(BStatusBoolean out, Context cx)
    {
        // These flags count as true only with a non-null status and a true value. See isTrueOk.
        boolean enabled = isTrueOk(getEnable());
        boolean overridden = isTrueOk(getReadOverride());
        boolean manualExt = isTrueOk(getManualExt());

        // Output priority: the external manual value first, then the override read back from the
        // device, then the plain setpoint input.
        if (manualExt) {
            out.copyFrom(getManualValueExt());
        }
        else if (overridden) {
            // When overridden, out carries the setpoint read back from the device, not the value
            // that was written.
            out.setStatus(BStatus.overridden);
            out.setValue(getReadSetpoint().getValue());
        }
        else {
            out.copyFrom(getSetpoint());
        }

        // device status bit masks
        BDeviceStatus status = BDeviceStatus.make(0);
        // The 256 mask is set when the point is not enabled. A null enable status counts as
        // disabled.
        status = status.set(BDeviceStatus.DISABLED, !enabled);
        status = status.set(BDeviceStatus.FROST_PROTECTION, isTrueOk(getFrostProtection()));
        status = status.set(BDeviceStatus.FEEDBACK_ERROR, isTrueOk(getFeedbackError()));
        status = status.set(BDeviceStatus.MANUAL_EXT, isTrueOk(getManualExt()));
        status = status.set(BDeviceStatus.GENERAL_ERROR, isTrueOk(getError()));
        status = status.set(BDeviceStatus.OVERRIDE, overridden);
        status = status.set(BDeviceStatus.EMERGENCY_OVERRIDE, isTrueOk(getEmergencyOverride()));
        status = status.set(BDeviceStatus.FC_ERROR, isTrueOk(getFrequencyConverter()));
        status = status.set(BDeviceStatus.CHAMBER_PRESSURE, isTrueOk(getChamberPressure()));
        status = status.set(BDeviceStatus.SERVICE_SWITCH, isTrueOk(getServiceSwitch()));
        status = status.set(BDeviceStatus.MOTOR_PROTECTION, isTrueOk(getMotorProtection()));
        status = status.set(BDeviceStatus.DIFFERENTIAL_PRESSURE, isTrueOk(getDifferentialPressure()));
        status = status.set(BDeviceStatus.JAMMING_PROTECTION, isTrueOk(getJammingProtection()));
        status = status.set(BDeviceStatus.CALIBRATION, isTrueOk(getCalibration()));
        status = status.set(BDeviceStatus.GENERAL_ERROR, isTrueOk(getError()));
        status = status.set(BDeviceStatus.FIRE_PROTECTION, isTrueOk(getFireProtection()));
        // Every mask set above this line is 2 or higher, so this flag is true only when none of
        // them was set. For example, frost alone gives 8, so the flag stays false, while no active
        // aspect gives 0 and sets it. Locked and maintenance are set after this line, so they
        // never clear it.
        status = status.set(BDeviceStatus.NORMAL, status.getBits() <= 0x1);
        status = status.set(BDeviceStatus.LOCKED, isTrueOk(getLocked()));
        status = status.set(BDeviceStatus.MAINTENANCE, isTrueOk(getMaintenance()));

        setDeviceStatus(status);
    }


    private boolean isTrueOk(BStatusBoolean input)
    {
        // A null-status input counts as false, whatever value it holds.
        return !input.getStatus().isNull() && input.getValue();
    }

    public BIcon getIcon()
    {
        return Resources.PXC_LOGO_ICON;
    }

    @Override
    public BFacets getSlotFacets(Slot slot)
    {
        // manualValueExt and feedback carry the same boolean as the point, so they are shown with
        // the point's facets.
        if (slot.equals(manualValueExt) || slot.equals(feedback) ) {
            return getFacets();
        }

        return super.getSlotFacets(slot);
    }


    private synchronized void startResetRemoteOutput()
    {
        // start the timer
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run()
            {
            }
        }, 5000);
    }


    private String createInfoString()
    {
        String separator = ";";

        StringBuilder sb = new StringBuilder();

        // Format: hex device status, then the feedback value and status bits, or "null" when the
        // feedback status is null. For example, override plus frost (0x1008) with a null feedback
        // gives "1008;null".
        sb.append(Integer.toHexString(getDeviceStatus().getBits()))
          .append(separator);

            if (!getFeedback().getStatus().isNull()) {
                sb.append(getFeedback().getValue())
                  .append(separator)
                  .append(getFeedback().getStatus().getBits());
            } else {
                sb.append("null");
            }

        return sb.toString();
    }

    // Cancels the pending setpoint verify and puts the write value back to null status. A
    // permanent write keeps its value.
    private void resetSetpoint()
    {
        if (setpointTimer != null) {
            setpointTimer.cancel();
            setpointTimer = null;
        }

        if (!getWritePermanent()) {
            setWriteSetpoint(new BStatusBoolean(false, BStatus.nullStatus));
        }
    }

    // Cancels the pending override verify and puts the write value back to null status. A
    // permanent write keeps its value.
    private void resetOverride()
    {
        if (overrideTimer != null) {
            overrideTimer.cancel();
            overrideTimer = null;
        }

        if (!getWritePermanent()) {
            setWriteOverride(new BStatusBoolean(false, BStatus.nullStatus));
        }
    }

    // Cancels any pending reset step and puts the write value back to null status. A permanent
    // write keeps its value.
    private void resetReset()
    {
        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer = null;
        }

        if (!getWritePermanent()) {
            setWriteReset(new BStatusBoolean(false, BStatus.nullStatus));
        }
    }


    // Writes the setpoint to the device and, unless writePermanent is set without a readback
    // check, starts a timer that verifies the readback or clears the write value.
    private void writeSetpoint(final boolean setpoint)
    {
        resetTimeoutError();

        // If the readback already shows the requested value, nothing is written and no verify
        // timer starts. A null readback is never treated as a match, so the write goes out.
        if (!getReadSetpoint().getStatus().isNull() && setpoint == getReadSetpoint().getValue()) {
            return;
        }

        setWriteSetpoint(new BStatusBoolean(setpoint));

        // Mask 1 of checkReadValues selects readback checking for the setpoint.
        final boolean checkReadValue = getCheckReadValues().getBit(1);

        // A permanent write with no readback check needs no timer, so the write value simply
        // stays.
        if (!checkReadValue && getWritePermanent()) {
            return;
        }

        final Timer timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                // This runs on the Timer's own thread after writeReadTimeout. If the readback does
                // not match by then, the fault is raised and the write value is cleared, or kept
                // when writePermanent is set.
                if (checkReadValue) {
                    boolean match = getReadSetpoint().getStatus().isNull() ? false : setpoint == getReadSetpoint().getValue();
                    if (!match) {
                        setTimeoutError("Failed to write <Setpoint>");
                        resetSetpoint();
                        return;
                    }
                }

                // A non-permanent write is a pulse. The write value goes back to null status once
                // the timeout has passed.
                if (!getWritePermanent()) {
                    resetSetpoint();
                } else {
                    timer.cancel();
                }
            }
        };

        // The check delay equals writeReadTimeout, 5 s by default.
        long timeout = getWriteReadTimeout().getMillis();
        if (setpointTimer != null) {
            setpointTimer.cancel();
        }
        setpointTimer = timer;
        setpointTimer.schedule(task, timeout);
    }


    // Writes the override flag with the same verify and clear rules as writeSetpoint.
    private void writeOverride(final boolean override)
    {
        resetTimeoutError();

        // If the device already reports this override state, nothing is written. For example, auto
        // sends no write when the device is not overridden.
        if (!getReadOverride().getStatus().isNull() && override == getReadOverride().getValue()) {
            return;
        }

        setWriteOverride(new BStatusBoolean(override));

        // Mask 2 of checkReadValues selects readback checking for the override flag.
        final boolean checkReadValue = getCheckReadValues().getBit(2);

        if (!checkReadValue && getWritePermanent()) {
            return;
        }

        final Timer timer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                if (checkReadValue) {
                    // A null readback counts as a mismatch.
                    boolean match = getReadOverride().getStatus().isNull() ? false : override == getReadOverride().getValue();
                    if (!match) {
                        setTimeoutError("Failed to write <Override>");
                        resetOverride();
                    }
                }

                // As with the setpoint, a non-permanent override write is cleared after the
                // timeout.
                if (!getWritePermanent()) {
                    resetOverride();
                } else {
                    timer.cancel();
                }
            }
        };

        long timeout = getWriteReadTimeout().getMillis();
        if (overrideTimer != null) {
            overrideTimer.cancel();
        }
        overrideTimer = timer;
        overrideTimer.schedule(task, timeout);
    }


    // Writes a reset pulse in two timed steps, whatever writePermanent says. Each step can check
    // the readback when mask 16 is set.
    private void writeReset()
    {
        resetTimeoutError();

        // A reset the device already reports as active is not written again. No timer starts in
        // that case.
        if (!getReadReset().getStatus().isNull() && getReadReset().getValue()) {
            return;
        }

        setWriteReset(new BStatusBoolean(true));

        // Mask 16 of checkReadValues selects readback checking for reset. Setpoint uses mask 1 and
        // override uses mask 2.
        final boolean checkReadValue = getCheckReadValues().getBit(16);

        final long timeout = getWriteReadTimeout().getMillis();
        final Timer timer = new Timer();

        // second step: expects the reset to be read back as false, then clears the write value
        TimerTask task1 = new TimerTask()
        {
            @Override
            public void run()
            {
                if (checkReadValue) {
                    // In this second step the device is expected to have dropped the reset again.
                    // A null readback counts as a mismatch.
                    boolean match = getReadReset().getStatus().isNull() ? false : !getReadReset().getValue();
                    if (!match) {
                        setTimeoutError("Failed to write <Reset>");
                        resetReset();
                    }
                }

                timer.cancel();

                if (!getWritePermanent()) {
                    resetReset();
                }
            }
        };

        // first step: expects the reset to be read back as true, then writes false
        TimerTask task2 = new TimerTask()
        {
            @Override
            public void run()
            {
                if (checkReadValue) {
                    // A null readback counts as a mismatch here. On a mismatch the second step is
                    // never scheduled.
                    boolean match = getReadReset().getStatus().isNull() ? false : getReadReset().getValue();
                    if (!match) {
                        setTimeoutError("Failed to write <Reset>");
                        resetReset();
                        return;
                    }
                }

                // The reset is written as a pulse: true first, then false once the device has
                // shown true.
                setWriteReset(new BStatusBoolean(false));

                // The second step runs on the same timer, one more timeout later. With the default
                // 5 s, the readback is checked true at 5 s and false at 10 s.
                timer.schedule(task1, timeout);
            }
        };

        if (resetTimer != null) {
            resetTimer.cancel();
        }
        resetTimer = timer;
        resetTimer.schedule(task2, timeout);
    }


    // Every write attempt first clears the fault. The fault fields therefore describe only the
    // latest write.
    private void resetTimeoutError()
    {
        setTimeoutError(false);
        setFaultCause("");
    }

    // The cause text is set before the flag, so anything reacting to timeoutError already finds
    // the cause filled in.
    private void setTimeoutError(String errorText)
    {
        setFaultCause(errorText);
        setTimeoutError(true);
    }


}
