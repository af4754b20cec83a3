/*
 * Runs a room temperature controller as a Niagara component. It turns room and outside air
 * temperature, window, dew point, presence, energy mode and operation mode into a heating and a
 * cooling setpoint. From those it decides whether to heat, cool or stay neutral, and it drives a
 * hidden PID loop and a PWM block. Slot changes arrive in changed, which routes them to
 * handleEnergyMode, handlePresence or handleTemperaturesChanged; the last one recomputes
 * setpoints, direction and loop configuration in one pass. Loop and PWM results come back through
 * update, via the subscriber created in started, and are copied into the outputs of whichever
 * direction is active.
 */
package com.norlaria.emalyticsRoom.temperature;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.emalyticsRoom.enums.BEnergyMode;
import com.norlaria.emalyticsRoom.enums.BTemperatureOperationMode;
import com.norlaria.emalyticsRoom.enums.BTemperatureOperationStatus;
import com.norlaria.emalyticsRoom.util.BCtrlDrivePwm;
import com.norlaria.emalyticsRoom.util.LicenseChecker;
import com.norlaria.emalyticsRoom.util.Resources;
import com.norlaria.emalyticshvac.hvac.controller.BLoopPoint;
import com.tridium.kitControl.enums.BLoopAction;
import com.tridium.kitIo.conv.BTabularConversion;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Declares the component's slots. The static Property fields below repeat each name, flag set,
 * default and facet given here, so a slot change has to be made in both places.
 */
@NiagaraType
@NiagaraProperties
({
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Outputs
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        @NiagaraProperty
                (
                        name = "outHeat",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric(0.)",
                        flags = Flags.READONLY | Flags.SUMMARY,
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
                ),
        @NiagaraProperty
                (
                        name = "outCool",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric(0.)",
                        flags = Flags.READONLY | Flags.SUMMARY,
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
                ),
        @NiagaraProperty
                (
                        name = "outHeatPwm",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.SUMMARY
                ),
        @NiagaraProperty
                (
                        name = "outCoolPwm",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.SUMMARY
                ),
        @NiagaraProperty
                (
                        name = "operationStatus",
                        type = "BTemperatureOperationStatus",
                        defaultValue = "BTemperatureOperationStatus.neutral",
                        flags = Flags.READONLY | Flags.SUMMARY
                ),
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Outputs for displaying
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        @NiagaraProperty
                (
                        name = "isHeating",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.SUMMARY
                ),
        @NiagaraProperty
                (
                        name = "isCooling",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.SUMMARY
                ),
        @NiagaraProperty
                (
                        name = "isSummerCompensation",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false)",
                        flags = Flags.READONLY | Flags.SUMMARY
                ),
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // SetPoint
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        @NiagaraProperty
                (
                        name = "tempHeat",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric(0.)",
                        flags = Flags.READONLY | Flags.SUMMARY,
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")
                ),
        @NiagaraProperty
                (
                        name = "tempCool",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric(0.)",
                        flags = Flags.READONLY | Flags.SUMMARY,
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")
                ),
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Input
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        @NiagaraProperty
                (
                        name = "temperature",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric(0., BStatus.nullStatus)",
                        flags = Flags.SUMMARY,
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")
                ),
        @NiagaraProperty
                (
                        name = "outsideAirTemperature",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric(0., BStatus.nullStatus)",
                        flags = Flags.SUMMARY,
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")
                ),
        @NiagaraProperty
                (
                        name = "offsetLocal",
                        type = "BStatusNumeric",
                        defaultValue = "new BStatusNumeric(0., BStatus.nullStatus)",
                        flags = Flags.SUMMARY,
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")")
                ),

        @NiagaraProperty
                (
                        name = "dewPointSwitch",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
                        flags = Flags.SUMMARY,
                        facets =
                                {
                                        @Facet(name = "BFacets.TRUE_TEXT",
                                                value = "\"Alarm\""),
                                        @Facet(name = "BFacets.FALSE_TEXT",
                                                value = "\"Ok\"")
                                }
                ),
        @NiagaraProperty
                (
                        name = "window",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
                        flags = Flags.SUMMARY,
                        facets =
                                {
                                        @Facet(name = "BFacets.TRUE_TEXT",
                                                value = "\"Closed\""),
                                        @Facet(name = "BFacets.FALSE_TEXT",
                                                value = "\"Open\"")
                                }
                ),
        @NiagaraProperty
                (
                        name = "presence",
                        type = "BStatusBoolean",
                        defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
                        flags = Flags.SUMMARY,
                        facets =
                                {
                                        @Facet(name = "BFacets.TRUE_TEXT",
                                                value = "\"Occupied\""),
                                        @Facet(name = "BFacets.FALSE_TEXT",
                                                value = "\"Unoccupied\"")
                                }
                ),
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Input (fast changing)
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        @NiagaraProperty
                (
                        name = "operationMode",
                        type = "BTemperatureOperationMode",
                        defaultValue = "BTemperatureOperationMode.DEFAULT",
                        flags = Flags.SUMMARY
                ),
        @NiagaraProperty
                (
                        name = "energyMode",
                        type = "BEnergyMode",
                        defaultValue = "BEnergyMode.DEFAULT",
                        flags = Flags.SUMMARY
                ),
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // SetPoints
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        @NiagaraProperty
                (
                        name = "setpointHeat",
                        type = "double",
                        defaultValue = "21.0",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")
                ),
        @NiagaraProperty
                (
                        name = "setpointCool",
                        type = "double",
                        defaultValue = "23.0",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")
                ),

        @NiagaraProperty
                (
                        name = "offsetPrecomfortHeat",
                        type = "double",
                        defaultValue = "2",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")")
                ),
        @NiagaraProperty
                (
                        name = "offsetPrecomfortCool",
                        type = "double",
                        defaultValue = "2",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")")
                ),

        @NiagaraProperty
                (
                        name = "offsetEconomyHeat",
                        type = "double",
                        defaultValue = "4",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")")
                ),
        @NiagaraProperty
                (
                        name = "offsetEconomyCool",
                        type = "double",
                        defaultValue = "4",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")")
                ),

        @NiagaraProperty
                (
                        name = "setpointProtectionHeat",
                        type = "double",
                        defaultValue = "5",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")
                ),
        @NiagaraProperty
                (
                        name = "setpointProtectionCool",
                        type = "double",
                        defaultValue = "30",
                        facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"celsius\")")
                ),
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Loop control constants
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        @NiagaraProperty
                (
                        name = "pHeat",
                        type = "double",
                        defaultValue = "1.0"
                ),
        @NiagaraProperty
                (
                        name = "iHeat",
                        type = "double",
                        defaultValue = "0.2"
                ),
        @NiagaraProperty
                (
                        name = "dHeat",
                        type = "double",
                        defaultValue = "0.0"
                ),
        @NiagaraProperty
                (
                        name = "pCool",
                        type = "double",
                        defaultValue = "1.0"
                ),
        @NiagaraProperty
                (
                        name = "iCool",
                        type = "double",
                        defaultValue = "0.2"
                ),
        @NiagaraProperty
                (
                        name = "dCool",
                        type = "double",
                        defaultValue = "0.0"
                ),
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Summer compensation
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        @NiagaraProperty
                (
                        name = "summerCompensationTable",
                        type = "BTabularConversion",
                        defaultValue = "BTabularConversion.make(\"Linear|22.0,22.0;32.0,26.0\")"
                ),
        @NiagaraProperty
                (
                        name = "summerCompensationBeforeLocalOffset",
                        type = "boolean",
                        defaultValue = "false"
                ),
        @NiagaraProperty
                (
                        name = "pwmCycleTime",
                        type = "BRelTime",
                        defaultValue = "BRelTime.makeSeconds(60)"
                ),
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Logical items
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
        @NiagaraProperty
                (
                        name = "loop",
                        type = "BLoopPoint",
                        defaultValue = "new BLoopPoint()",
                        flags = Flags.HIDDEN
                ),
        @NiagaraProperty
                (
                        name = "pwm",
                        type = "BCtrlDrivePwm",
                        defaultValue = "new BCtrlDrivePwm()",
                        flags = Flags.HIDDEN
                )
})

public class BGenericTemperatureCtrl
        extends BComponent
        implements Observer
{
   ////////////////////////////////////////////////////////////////////////////
   // Properties
   ////////////////////////////////////////////////////////////////////////////

//////////////////
// Outputs
//////////////////
public static final Property outHeat = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(0.),
    BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
// Holds the loop output while heating and is forced to 0 whenever heating is off.
// handleTemperaturesChanged and update change its value in place through the getter rather than
// through set.
public BStatusNumeric getOutHeat() { return (BStatusNumeric)get(outHeat); }
public void setOutHeat(BStatusNumeric v) { set(outHeat, v, null); }

public static final Property outCool = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(0.),
    BFacets.make(BFacets.UNITS, BUnit.getUnit("percent")));
// Holds the loop output while cooling; like outHeat it is zeroed whenever cooling is off or
// heating takes the loop.
public BStatusNumeric getOutCool() { return (BStatusNumeric)get(outCool); }
public void setOutCool(BStatusNumeric v) { set(outCool, v, null); }

public static final Property outHeatPwm = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false), null);
// Mirrors the PWM block's ioActuator while heating. It is forced false when heating is off and
// when cooling is configured in the loop.
public BStatusBoolean getOutHeatPwm() { return (BStatusBoolean)get(outHeatPwm); }
public void setOutHeatPwm(BStatusBoolean v) { set(outHeatPwm, v, null); }

public static final Property outCoolPwm = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false), null);
public BStatusBoolean getOutCoolPwm() { return (BStatusBoolean)get(outCoolPwm); }
public void setOutCoolPwm(BStatusBoolean v) { set(outCoolPwm, v, null); }

public static final Property operationStatus = newProperty(Flags.READONLY | Flags.SUMMARY,
    BTemperatureOperationStatus.neutral, null);
// Recomputed on every recalculation: heat if isHeating, otherwise cool if isCooling, otherwise
// neutral. Heat is tested first.
public BTemperatureOperationStatus getOperationStatus() { return (BTemperatureOperationStatus)get(operationStatus); }
public void setOperationStatus(BTemperatureOperationStatus v) { set(operationStatus, v, null); }

//////////////////////////////////////
// Outputs for displaying
//////////////////////////////////////
public static final Property isHeating = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false), null);
// isHeating and isCooling are display outputs but also the controller's state.
// handleTemperaturesChanged reads their previous values for its hysteresis, and changed and update
// read them to decide which gains and which outputs belong to the loop.
public BStatusBoolean getIsHeating() { return (BStatusBoolean)get(isHeating); }
public void setIsHeating(BStatusBoolean v) { set(isHeating, v, null); }

public static final Property isCooling = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false), null);
public BStatusBoolean getIsCooling() { return (BStatusBoolean)get(isCooling); }
public void setIsCooling(BStatusBoolean v) { set(isCooling, v, null); }

public static final Property isSummerCompensation = newProperty(Flags.READONLY | Flags.SUMMARY,
    new BStatusBoolean(false), null);
// True only in comfort mode when the interpolated summer value actually raised the cooling
// setpoint. While the window is open it keeps its last value, because that branch does not write
// it.
public BStatusBoolean getIsSummerCompensation() { return (BStatusBoolean)get(isSummerCompensation); }
public void setIsSummerCompensation(BStatusBoolean v) { set(isSummerCompensation, v, null); }

///////////////////
// SetPoint
///////////////////
public static final Property tempHeat = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(0.),
    BFacets.make(BFacets.UNITS, BUnit.getUnit("celsius")));
// Effective heating setpoint: protection heat when the window is open or in protection mode, the
// base setpoint minus the precomfort or economy offset in those modes, and the base plus the local
// offset in comfort. With the defaults, economy gives 21.0 - 4 = 17.0.
public BStatusNumeric getTempHeat() { return (BStatusNumeric)get(tempHeat); }
public void setTempHeat(BStatusNumeric v) { set(tempHeat, v, null); }

public static final Property tempCool = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(0.),
    BFacets.make(BFacets.UNITS, BUnit.getUnit("celsius")));
// Effective cooling setpoint. It is not rewritten while the window is open, so it keeps its last
// value, which the heating hysteresis still compares against. With the defaults, precomfort gives
// 23.0 + 2 = 25.0.
public BStatusNumeric getTempCool() { return (BStatusNumeric)get(tempCool); }
public void setTempCool(BStatusNumeric v) { set(tempCool, v, null); }

///////////////////
// Input
///////////////////
public static final Property temperature = newProperty(Flags.SUMMARY, new BStatusNumeric(0., BStatus.nullStatus),
    BFacets.make(BFacets.UNITS, BUnit.getUnit("celsius")));
// Room temperature input. A null status switches both directions off, and while a direction is
// active its value is also fed to the loop as the controlled variable.
public BStatusNumeric getTemperature() { return (BStatusNumeric)get(temperature); }
public void setTemperature(BStatusNumeric v) { set(temperature, v, null); }

public static final Property outsideAirTemperature = newProperty(Flags.SUMMARY,
    new BStatusNumeric(0., BStatus.nullStatus), BFacets.make(BFacets.UNITS, BUnit.getUnit("celsius")));
// Used only in comfort mode for summer compensation, and only when its status is valid and its
// value reaches the first x of the compensation table.
public BStatusNumeric getOutsideAirTemperature() { return (BStatusNumeric)get(outsideAirTemperature); }
public void setOutsideAirTemperature(BStatusNumeric v) { set(outsideAirTemperature, v, null); }

public static final Property offsetLocal = newProperty(Flags.SUMMARY, new BStatusNumeric(0., BStatus.nullStatus),
    BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")));
// Local shift in kelvin, applied only in comfort mode and to both setpoints there. A null status
// counts as 0.
public BStatusNumeric getOffsetLocal() { return (BStatusNumeric)get(offsetLocal); }
public void setOffsetLocal(BStatusNumeric v) { set(offsetLocal, v, null); }

public static final Property dewPointSwitch = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus),
    BFacets.make(BFacets.make(BFacets.TRUE_TEXT, "Alarm"), BFacets.make(BFacets.FALSE_TEXT, "Ok")));
// A non-null true value (Alarm) blocks cooling whatever the temperature. It does not affect
// heating.
public BStatusBoolean getDewPointSwitch() { return (BStatusBoolean)get(dewPointSwitch); }
public void setDewPointSwitch(BStatusBoolean v) { set(dewPointSwitch, v, null); }

public static final Property window = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus),
    BFacets.make(BFacets.make(BFacets.TRUE_TEXT, "Closed"), BFacets.make(BFacets.FALSE_TEXT, "Open")));
// False means open, per the facets. A non-null false moves the heating setpoint to protection and
// blocks cooling; when the status is also valid, the loop integral is reset.
public BStatusBoolean getWindow() { return (BStatusBoolean)get(window); }
public void setWindow(BStatusBoolean v) { set(window, v, null); }

public static final Property presence = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus),
    BFacets.make(BFacets.make(BFacets.TRUE_TEXT, "Occupied"), BFacets.make(BFacets.FALSE_TEXT, "Unoccupied")));
// Only acts while energyMode is comfort or precomfort and the status is not null; see
// handlePresence.
public BStatusBoolean getPresence() { return (BStatusBoolean)get(presence); }
public void setPresence(BStatusBoolean v) { set(presence, v, null); }

///////////////////////////////
// Input (fast changing)
///////////////////////////////
public static final Property operationMode = newProperty(Flags.SUMMARY, BTemperatureOperationMode.DEFAULT, null);
// heat or heatCool allows heating, and cool or heatCool allows cooling. Any other value lets
// neither direction switch on.
public BTemperatureOperationMode getOperationMode() { return (BTemperatureOperationMode)get(operationMode); }
public void setOperationMode(BTemperatureOperationMode v) { set(operationMode, v, null); }

public static final Property energyMode = newProperty(Flags.SUMMARY, BEnergyMode.DEFAULT, null);
// Picks the setpoint rule in handleTemperaturesChanged. handlePresence also writes this slot, and
// that write comes back through changed like an external one.
public BEnergyMode getEnergyMode() { return (BEnergyMode)get(energyMode); }
public void setEnergyMode(BEnergyMode v) { set(energyMode, v, null); }

//-------------------------------------------------------------------------------------------------------------------
// SetPoints
//-------------------------------------------------------------------------------------------------------------------

/** Slot for the <code>setpointHeat</code> property. */
public static final Property setpointHeat = newProperty(0, 21.0, BFacets.make(BFacets.UNITS, BUnit.getUnit("celsius")));
// Base comfort heating setpoint. The precomfort and economy offsets are subtracted from it, and in
// comfort the local offset is added.
public double getSetpointHeat() { return getDouble(setpointHeat); }
public void setSetpointHeat(double v) { setDouble(setpointHeat, v, null); }

/** Slot for the <code>setpointCool</code> property. */
public static final Property setpointCool = newProperty(0, 23.0, BFacets.make(BFacets.UNITS, BUnit.getUnit("celsius")));
// Base comfort cooling setpoint. The precomfort and economy offsets are added to it, so the
// neutral band widens in those modes: 21/23 becomes 19/25 in precomfort with the defaults.
public double getSetpointCool() { return getDouble(setpointCool); }
public void setSetpointCool(double v) { setDouble(setpointCool, v, null); }

/** Slot for the <code>offsetPrecomfortHeat</code> property. */
public static final Property offsetPrecomfortHeat = newProperty(0, 2.0,
    BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")));
public double getOffsetPrecomfortHeat() { return getDouble(offsetPrecomfortHeat); }
public void setOffsetPrecomfortHeat(double v) { setDouble(offsetPrecomfortHeat, v, null); }

/** Slot for the <code>offsetPrecomfortCool</code> property. */
public static final Property offsetPrecomfortCool = newProperty(0, 2.0,
    BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")));
public double getOffsetPrecomfortCool() { return getDouble(offsetPrecomfortCool); }
public void setOffsetPrecomfortCool(double v) { setDouble(offsetPrecomfortCool, v, null); }

/** Slot for the <code>offsetEconomyHeat</code> property. */
public static final Property offsetEconomyHeat = newProperty(0, 4.0, BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")));
public double getOffsetEconomyHeat() { return getDouble(offsetEconomyHeat); }
public void setOffsetEconomyHeat(double v) { setDouble(offsetEconomyHeat, v, null); }

/** Slot for the <code>offsetEconomyCool</code> property. */
public static final Property offsetEconomyCool = newProperty(0, 4.0, BFacets.make(BFacets.UNITS, BUnit.getUnit("kelvin")));
public double getOffsetEconomyCool() { return getDouble(offsetEconomyCool); }
public void setOffsetEconomyCool(double v) { setDouble(offsetEconomyCool, v, null); }

  /** Slot for the <code>setpointProtectionHeat</code> property. */
  public static final Property setpointProtectionHeat = newProperty(0, 5.0,
      BFacets.make(BFacets.UNITS, BUnit.getUnit("celsius")));
  // Used both in protection mode and whenever the window is open, whatever the energy mode.
  public double getSetpointProtectionHeat() { return getDouble(setpointProtectionHeat); }
  public void setSetpointProtectionHeat(double v) { setDouble(setpointProtectionHeat, v, null); }

  /** Slot for the <code>setpointProtectionCool</code> property. */
  public static final Property setpointProtectionCool = newProperty(0, 30.0,
      BFacets.make(BFacets.UNITS, BUnit.getUnit("celsius")));
  // Used only in protection mode. It is also the starting value of coolValue before the energy
  // mode switch overwrites it.
  public double getSetpointProtectionCool() { return getDouble(setpointProtectionCool); }
  public void setSetpointProtectionCool(double v) { setDouble(setpointProtectionCool, v,null); }

///////////////////////////////////////////////////////////////////////////////
// Loop control constants
///////////////////////////////////////////////////////////////////////////////
/** Slot for the <code>pHeat</code> property. */
public static final Property pHeat = newProperty(0, 1.0, null);
// Heating gains are copied into the shared loop when heating becomes active, and on a later change
// only while heating is still active. The cooling gains below follow the same rule for cooling.
public double getPHeat() { return getDouble(pHeat); }
public void setPHeat(double v) { setDouble(pHeat, v, null); }

/** Slot for the <code>iHeat</code> property. */
public static final Property iHeat = newProperty(0, 0.2, null);
public double getIHeat() { return getDouble(iHeat); }
public void setIHeat(double v) { setDouble(iHeat, v, null); }

/** Slot for the <code>dHeat</code> property. */
public static final Property dHeat = newProperty(0, 0.0, null);
public double getDHeat() { return getDouble(dHeat); }
public void setDHeat(double v) { setDouble(dHeat, v, null); }

/** Slot for the <code>pCool</code> property. */
public static final Property pCool = newProperty(0, 1.0, null);
public double getPCool() { return getDouble(pCool); }
public void setPCool(double v) { setDouble(pCool, v, null); }

/** Slot for the <code>iCool</code> property. */
public static final Property iCool = newProperty(0, 0.2, null);
public double getICool() { return getDouble(iCool); }
public void setICool(double v) { setDouble(iCool, v, null); }

/** Slot for the <code>dCool</code> property. */
public static final Property dCool = newProperty(0, 0.0, null);
public double getDCool() { return getDouble(dCool); }
public void setDCool(double v) { setDouble(dCool, v, null); }

///////////////////////////////////////////////////////////////////////////////
// Summer compensation
///////////////////////////////////////////////////////////////////////////////
public static final Property summerCompensationTable = newProperty(0,
    BTabularConversion.make("Linear|22.0,22.0;32.0,26.0"), null);
// Points map outside air temperature (x) to a minimum comfort cooling setpoint (y). scale
// interpolates between them, and getSummerCompensationStartTemp takes the first x as the
// threshold.
public BTabularConversion getSummerCompensationTable() { return (BTabularConversion)get(summerCompensationTable); }
public void setSummerCompensationTable(BTabularConversion v) { set(summerCompensationTable, v, null); }

public static final Property summerCompensationBeforeLocalOffset = newProperty(0, false, null);
// Chooses whether the summer value is compared with the cooling setpoint before or after the local
// offset is added; see the comfort branch for a worked case.
public boolean getSummerCompensationBeforeLocalOffset() { return getBoolean(summerCompensationBeforeLocalOffset); }
public void setSummerCompensationBeforeLocalOffset(boolean v) { setBoolean(summerCompensationBeforeLocalOffset, v, null); }

public static final Property pwmCycleTime = newProperty(0, BRelTime.makeSeconds(60), null);
// Passed to the PWM block's setParCalCycle only when this slot changes; started does not push it.
public BRelTime getPwmCycleTime() { return (BRelTime)get(pwmCycleTime); }
public void setPwmCycleTime(BRelTime v) { set(pwmCycleTime, v, null); }

////////////////////////////////////
// Logical items
////////////////////////////////////
public static final Property loop = newProperty(Flags.HIDDEN, new BLoopPoint(), null);
// A single PID loop serves both directions. Its setpoint, action and gains are rewritten each time
// the active direction is chosen.
public BLoopPoint getLoop() { return (BLoopPoint)get(loop); }
public void setLoop(BLoopPoint v) { set(loop, v, null); }

public static final Property pwm = newProperty(Flags.HIDDEN, new BCtrlDrivePwm(), null);
// Receives the loop output in its vSet through update, and its ioActuator is mirrored back to the
// PWM outputs. vSet is zeroed and nulled while both directions are off.
public BCtrlDrivePwm getPwm() { return (BCtrlDrivePwm)get(pwm); }
public void setPwm(BCtrlDrivePwm v) { set(pwm, v, null); }

  //////////////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BGenericTemperatureCtrl.class);

  ////////////////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////////////////

  private ComponentSubscriber subscriber;
  // Used only to report a summer compensation lookup that found its guard already taken.
  private static final Logger LOG = Logger.getLogger(BGenericTemperatureCtrl.class.getSimpleName());
  // Guards scale against concurrent entry. A call that finds it set does not wait; it logs a
  // warning and returns NaN.
  private final AtomicBoolean atomicScale = new AtomicBoolean(false);
  // Energy mode recorded by the previous handleEnergyMode, used to tell a move into precomfort
  // from comfort apart from a move from any other mode. It is seeded in started.
  private BEnergyMode lastMode = BEnergyMode.economy;

  ////////////////////////////////////////////////////////////////////////////
  // Life cycle
  ////////////////////////////////////////////////////////////////////////////

  @Override
  public void started() throws Exception {
    // Registers this component as observer and subscribes to the hidden loop and PWM, so their
    // slot events reach update. Creating it here and dropping it in stopped ties the subscription
    // to the running state.
    subscriber = new ComponentSubscriber();
    subscriber.add(this);
    subscriber.subscribe(getLoop());
    subscriber.subscribe(getPwm());
    // Syncing lastMode first means the first energyMode change is compared with the real current
    // mode, not with the field's initial economy value.
    lastMode = getEnergyMode();
    // Computes setpoints, direction and loop configuration once, so the outputs match the inputs
    // before any slot changes.
    handleTemperaturesChanged();
  }

  @Override
  public void stopped() throws Exception {
    // Ends the subscriptions to loop and PWM; a later started builds a fresh subscriber.
    subscriber.removeAll();
    subscriber = null;
  }


  ///////////////////////////////////////////////////////////////////////////////////
  // changed
  ///////////////////////////////////////////////////////////////////////////////////

  public void changed(Property property, Context context) {
    // Slot changes while the component is not running are ignored; started recomputes everything
    // instead.
    if (!isRunning()) return;
    if (property == energyMode) {
      handleEnergyMode();
    }
    else if( property == window ) {
      // Reset Integral term when window slot is set to "open"
      if(getWindow().getStatus().isValid() && getWindow().getValue() == false) {
           // Only a valid false value, meaning open, resets the integral. A null or true value
           // leaves the accumulated term in place, and the recalculation below runs in every case.
           getLoop().resetIntegral();
      }
      handleTemperaturesChanged();
    }
    else if (property == setpointCool || property == setpointHeat ||
        property == offsetEconomyCool || property == offsetEconomyHeat ||
        property == offsetPrecomfortCool || property == offsetPrecomfortHeat ||
        property == setpointProtectionCool || property == setpointProtectionHeat ||
        property == offsetLocal || property == dewPointSwitch ||
        property == temperature || property == operationMode ||
        property == outsideAirTemperature ||
        property == summerCompensationBeforeLocalOffset
        ) {
      // A change to any listed setpoint, offset, input, operation mode or compensation order
      // reruns the full calculation. summerCompensationTable is not in the list, so a table edit
      // takes effect only at the next recalculation.
      handleTemperaturesChanged();
    }
    else if (property == pwmCycleTime) {
      getPwm().setParCalCycle(getPwmCycleTime());
    }
    else if (property == pCool || property == iCool || property == dCool) {
      // Gains are pushed only while the loop serves cooling. Otherwise they are loaded when
      // cooling next becomes active in handleTemperaturesChanged.
      if (getIsCooling().getValue()) {
        getLoop().setProportionalConstant(getPCool());
        getLoop().setIntegralConstant(getICool());
        getLoop().setDerivativeConstant(getDCool());
      }
    }
    else if (property == pHeat || property == iHeat || property == dHeat) {
      // Same rule for heating: new gains reach the loop now only if heating is the active
      // direction.
      if (getIsHeating().getValue()) {
        getLoop().setProportionalConstant(getPHeat());
        getLoop().setIntegralConstant(getIHeat());
        getLoop().setDerivativeConstant(getDHeat());
      }
    }
    else if( property == presence ) {
      // No recalculation happens here directly. It comes from the energyMode change that
      // handlePresence may make.
      handlePresence();
    }
  }

  public BIcon getIcon() { return Resources.PXC_LOGO_ICON; }

  // Synchronized on this component, so events from the loop and the PWM are processed one after
  // another.
  @Override
  public synchronized void update(BComponentEvent event)
  {
    // Nothing is copied while the license check fails; the outputs then change only through
    // handleTemperaturesChanged.
    if (!LicenseChecker.IsEmalyticsFeatureValid()) return;
    String slotName = event.getSlotName();
    BComponent component = event.getSourceComponent();
    // The event names a slot on the source component, and its Property is looked up there to read
    // the new value.
    Property property = component.getProperty(slotName);
    // Loop output is routed by the current direction, to outHeat or outCool and to the PWM vSet.
    // With both directions off it is dropped.
    if (component instanceof BLoopPoint) {
      if ("out".equals(property.getName())) {
        double setpoint = ((BStatusNumeric) component.get(property)).getValue();
        if (getIsHeating().getValue()) {
          getOutHeat().setValue(setpoint);
          getPwm().getVSet().setValue(setpoint);
        }
        else if (getIsCooling().getValue()) {
          getOutCool().setValue(setpoint);
          getPwm().getVSet().setValue(setpoint);
        }
      }
      else if ("actualTime".equals(property.getName())) {
      }
    }
    else if (component instanceof BCtrlDrivePwm) {
      // The PWM's ioActuator is mirrored only to the boolean output of the active direction.
      if ("ioActuator".equals(property.getName())) {
        if (getIsHeating().getValue())
          getOutHeatPwm().setValue(((BStatusBoolean) component.get(property)).getValue());
        else if (getIsCooling().getValue())
          getOutCoolPwm().setValue(((BStatusBoolean) component.get(property)).getValue());
      }
    }
  }

  // Entering precomfort from any mode other than comfort re-checks presence, which may raise the
  // mode straight to comfort. A move from comfort to precomfort is not re-checked, so it stands
  // even when presence is true. lastMode is written after handlePresence, so a nested mode change
  // made there runs its own pass first; this call then records the final mode and recalculates
  // once more.
  private void handleEnergyMode() {

    if (getEnergyMode() == BEnergyMode.precomfort && lastMode != BEnergyMode.comfort) {
      handlePresence();
    }

    lastMode = getEnergyMode();
    handleTemperaturesChanged();
  }

  // Runs in three stages that must stay in this order. First the effective setpoints, then the
  // heat/cool decision that compares against them, then output resets and loop configuration that
  // depend on that decision.
  private void handleTemperaturesChanged() {
    // Berechnung der Solltemperatur
    boolean window = !getWindow().getStatus().isNull() && !getWindow().getValue();
    // An open window is a non-null false, so a null window counts as closed. Likewise the dew
    // point alarm needs a non-null true.
    boolean dewPoint = !getDewPointSwitch().getStatus().isNull() && getDewPointSwitch().getValue();
    if (window) {
      // With the window open only the heating setpoint changes, to protection. tempCool and
      // isSummerCompensation keep their previous values.
      getTempHeat().setValue(getSetpointProtectionHeat());
    }
    else {
      double coolValue = getSetpointProtectionCool();
      double offset = 0.0;
      boolean oatValid = getOutsideAirTemperature().getStatus().isValid();
      // scale is computed in every mode, but only the comfort branch uses it. The outside air
      // value is passed even when its status is not valid.
      double scale = scale(getSummerCompensationTable(),
          getOutsideAirTemperature().getValue());
      boolean isSummerCompensation = false;
      // Any ordinal other than precomfort, economy and protection, comfort included, takes the
      // default comfort rules.
      switch (getEnergyMode().getOrdinal()) {
        case BEnergyMode.PRECOMFORT: // precomfort
          coolValue = getSetpointCool() + getOffsetPrecomfortCool();
          getTempHeat().setValue(getSetpointHeat() - getOffsetPrecomfortHeat());
          break;
        case BEnergyMode.ECONOMY: // economy
          coolValue = getSetpointCool() + getOffsetEconomyCool();
          getTempHeat().setValue(getSetpointHeat() - getOffsetEconomyHeat());
          break;
        case BEnergyMode.PROTECTION: // protection
          coolValue = getSetpointProtectionCool();
          getTempHeat().setValue(getSetpointProtectionHeat());
          break;
        default: // comfort
          // Bei gesetzter Lokalverschiebung, Kühlsollwert anpassen
          offset = (getOffsetLocal().getStatus().isNull())? 0:
              getOffsetLocal().getValue();
          // The local offset shifts heating too, e.g. 21.0 + 1.5 = 22.5.
          getTempHeat().setValue(getSetpointHeat() + offset);
          coolValue = getSetpointCool();
          // Compensation applies only with a valid outside temperature at or above the first table
          // x. The negated comparison also sends a NaN value to the no-compensation branch.
          if (!oatValid || !(getOutsideAirTemperature().getValue()
              >= getSummerCompensationStartTemp())) {
            // Keine Sommerkompensation möglich. Lokale Verschiebung wird
            // hinzugefügt.
            coolValue += offset;
          }
          else if (getSummerCompensationBeforeLocalOffset()) {
            // Sommerkompensation wird vor der lokalen Verschiebung berechnet.
            isSummerCompensation = scale > coolValue;
            // Example with setpointCool 23, offset 1 and a scale of 24. Here max(24, 23) = 24,
            // then +1 gives 25 and the flag is true. The other order gives 23 + 1 = 24, then
            // max(24, 24) = 24 with the flag false, since equality does not count.
            coolValue = Math.max(scale, coolValue);
            coolValue += offset;
          }
          else {
            // Sommerkompensation wird nach der lokalen Verschiebung berechnet.
            coolValue += offset;
            // The flag is set only when the summer value is strictly higher than the shifted
            // setpoint, that is, when it really raises it.
            isSummerCompensation = scale > coolValue;
            coolValue = Math.max(scale, coolValue);
          }
          break;
      }
      getTempCool().setValue(coolValue);
      getIsSummerCompensation().setValue(isSummerCompensation);
    }

    // Neukalkulation des Betriebsmodus
    double curTemp = getTemperature().getValue();
    // The previous direction states are captured before being overwritten, because each new
    // decision depends on them.
    boolean isHeating = getIsHeating().getValue();
    boolean isCooling = getIsCooling().getValue();
    boolean isHeatingMode = getOperationMode() == BTemperatureOperationMode.heat ||
        getOperationMode() == BTemperatureOperationMode.heatCool;
    boolean isCoolingMode = getOperationMode() == BTemperatureOperationMode.cool ||
        getOperationMode() == BTemperatureOperationMode.heatCool;

    // With no room temperature both directions switch off, which below disables the loop and
    // zeroes all outputs.
    if (getTemperature().getStatus().isNull()) {
      getIsCooling().setValue(false);
      getIsHeating().setValue(false);
    }
    else {
      // Heating starts below tempHeat but, once on, continues until the temperature reaches
      // tempCool. With 21/23 it starts at 20.9, stays on at 22.5 and stops at 23.0. Window and dew
      // point do not affect this decision.
      getIsHeating().setValue((isHeatingMode &&
          ((!isHeating && curTemp < getTempHeat().getValue()) ||
              (isHeating && curTemp < getTempCool().getValue()))));
      if (dewPoint || window) {
        getIsCooling().setValue(false);
      }
      else {
        // Cooling mirrors the heating hysteresis: it starts above tempCool and, once on, continues
        // until the temperature falls to tempHeat.
        getIsCooling().setValue((isCoolingMode &&
            ((!isCooling && curTemp > getTempCool().getValue()) ||
                (isCooling && curTemp > getTempHeat().getValue()))));
      }
    }
        // Reread so that the rest of the method acts on the new decision, not the previous one.
        isHeating = getIsHeating().getValue();
    isCooling = getIsCooling().getValue();

    if(isHeating) {
      setOperationStatus(BTemperatureOperationStatus.heat);
    }
    else if(isCooling) {
      setOperationStatus(BTemperatureOperationStatus.cool);
    }
    else {
      setOperationStatus(BTemperatureOperationStatus.neutral);
    }

    // The outputs of an inactive direction are zeroed here, because update writes only the active
    // direction and never clears the other.
    if (!isCooling) {
      // Kühlung Ausgänge zurücksetzen
      getOutCool().setValue(0.);
      getOutCoolPwm().setValue(false);
    }
    if (!isHeating) {
      // Heizung Ausgänge zurücksetzen
      getOutHeat().setValue(0.);
      getOutHeatPwm().setValue(false);
    }

    // With neither direction active the loop is disabled and the PWM setpoint is zeroed and marked
    // null; the other branch clears that null flag again.
    if (!isCooling && !isHeating) {
      getLoop().getLoopEnable().setValue(false);
      getPwm().getVSet().setValue(0.0);
      getPwm().getVSet().setStatusNull(true);
    }
    else {
      // Cooling uses direct action against tempCool, so output rises as the room warms; heating
      // uses reverse action against tempHeat. Each case clears the other direction's outputs and
      // loads its own gains into the shared loop.
      if (isCooling) {
        getLoop().getSetpoint().setValue(getTempCool().getValue());
        getLoop().setLoopAction(BLoopAction.direct);
        getOutHeatPwm().setValue(false);
        getOutHeat().setValue(0.);
        getLoop().setProportionalConstant(getPCool());
        getLoop().setIntegralConstant(getICool());
        getLoop().setDerivativeConstant(getDCool());
      }
      else if (isHeating) {
        getLoop().getSetpoint().setValue(getTempHeat().getValue());
        getLoop().setLoopAction(BLoopAction.reverse);
        getOutCoolPwm().setValue(false);
        getOutCool().setValue(0.);
        getLoop().setProportionalConstant(getPHeat());
        getLoop().setIntegralConstant(getIHeat());
        getLoop().setDerivativeConstant(getDHeat());
      }

      // The loop's controlled variable is refreshed only when this method runs, which includes
      // every temperature change, and is set before the loop is enabled.
      getLoop().getControlledVariable().setValue(getTemperature().getValue());
      getLoop().getLoopEnable().setValue(true);
      getPwm().getVSet().setStatusNull(false);
    }
  }

  // Piecewise linear lookup of the input (here outside air temperature) in the table points. It
  // clamps to the first y below the first x and to the last y above the last x, and walks segments
  // in order, so x must ascend. Fewer than two points return the input unchanged. With points (22,
  // 22) and (32, 26), 27 gives 22 + 5 * 0.4 = 24, 15 gives 22 and 35 gives 26.
  private double scale(BTabularConversion conv, double setpoint) {
    // Only one caller may run the lookup at a time; the caller that loses the compareAndSet falls
    // through to the warning below.
    if (atomicScale.compareAndSet(false, true)) {
      try {
        Array<BTabularConversion.XYPoint> points = conv.getPoints();
        if (points.size() < 2) {
          return setpoint;
        }
        else {
          for (int i = 0; i + 1 < points.size(); i++) {
            BTabularConversion.XYPoint curPoint = points.get(i);
            BTabularConversion.XYPoint nextPoint = points.get(i + 1);
            double x1 = curPoint.x();
            double y1 = curPoint.y();
            double x2 = nextPoint.x();
            double y2 = nextPoint.y();
            // Clamp below the table, tested only on the first segment.
            if (i == 0 && setpoint < x1) {
              return y1;
            }

            // Clamp above the table, tested only on the last segment, at index size - 2.
            if (i == points.size() - 2 && setpoint > x2) {
              return y2;
            }

            // Smaller inputs have already returned on earlier segments, so the first segment whose
            // right end reaches the input is the one that contains it.
            if (setpoint <= x2) {
              // Linear Interpolation
              return y1 + (setpoint - x1) * ((y2 - y1) / (x2 - x1));
            }
          }
          // Reached only when no comparison held on any segment, e.g. for a NaN input.
          return Double.NaN;
        }
      } finally {
        // Released in finally, so every exit frees the guard, including the early returns and any
        // exception.
        atomicScale.set(false);
      }
    }
    LOG.warning("AtomicScale is blocked.");

    return Double.NaN;
  }

  // Threshold for summer compensation is the first point's x. An empty table yields 1000.0, so the
  // comfort branch comparison fails for any ordinary outside temperature.
  private double getSummerCompensationStartTemp() {
    Array<BTabularConversion.XYPoint> points = getSummerCompensationTable().getPoints();
    if (points.isEmpty()) {
      return 1000.0;
    }
    return points.first().x();
  }

  // Occupancy only switches between comfort and precomfort. Presence true raises either one to
  // comfort; absence lowers comfort to precomfort and leaves precomfort as it is. Economy,
  // protection and a null presence are left alone. A mode written here comes back through changed
  // into handleEnergyMode, which recalculates.
  private void handlePresence() {

    // Abbruchbedingung wenn Präsenz wert nicht verbunden ist
    if( getPresence().getStatus().isNull()) return;

    // Abbruchbedingung wenn Energy mode weder auf comfort noch auf precomfort steht
    if((getEnergyMode() != BEnergyMode.comfort) &&
        (getEnergyMode() != BEnergyMode.precomfort) )
      return;

    // If presence is true set Energy mode comfort
    // If presence is false and comfort is true set to precomfort
    if( getPresence().getValue())
    {
      setEnergyMode(BEnergyMode.comfort);
    }
    else {
      if( getEnergyMode() == BEnergyMode.comfort) {
        setEnergyMode(BEnergyMode.precomfort);
      }
    }
  }
}
