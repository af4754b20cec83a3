/*
 * Turns switch, presence, brightness, alarm and party inputs plus operator actions into a dimming
 * level for a Niagara numeric point, and converts that level into out and the light status bits in
 * onExecute. Handlers do not write out directly: they set the requested level in outDim, usually
 * through goToLevel, and then call doExecute. A set of java.util.Timer fields, each with its own
 * thread, drives dim ramps, fades, short/long press detection, the stairwell hold and prewarn
 * sequence, lux and presence delays, a delayed off, a daily return to auto and a color temperature
 * refresh. In constant light and daylight modes a small state machine enables a child loop point,
 * and the subscriber callback update copies the loop's output back into outDim. Each change of out
 * also refreshes power consumption, accumulated operation time and the change-of-state count.
 */
package com.norlaria.emalyticsRoom.lighting;

import com.norlaria.common.ComponentSubscriber;
import com.norlaria.common.Observer;
import com.norlaria.emalyticsRoom.common.Rounder;
import com.norlaria.emalyticsRoom.enums.BDimCurve;
import com.norlaria.emalyticsRoom.enums.BDimOnValueSelect;
import com.norlaria.emalyticsRoom.enums.BLightOffHandling;
import com.norlaria.emalyticsRoom.enums.BLightOffPriority;
import com.norlaria.emalyticsRoom.enums.BLightOperationMode;
import com.norlaria.emalyticsRoom.enums.BLightStatus;
import com.norlaria.emalyticsRoom.enums.BRestartHandling;
import com.norlaria.emalyticsRoom.enums.BSensorAction;
import com.norlaria.emalyticsRoom.util.ITriggerObserver;
import com.norlaria.emalyticsRoom.util.LicenseChecker;
import com.norlaria.emalyticsRoom.util.Resources;
import com.norlaria.emalyticshvac.hvac.controller.BLoopPoint;
import com.tridium.kitControl.enums.BDisableAction;
import com.tridium.kitControl.enums.BLoopAction;
import com.tridium.kitIo.conv.BTabularConversion;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The configuration children declared below hold the tuning values read through the short helpers
 * such as general() and autoConf(), and changed() matches several of their property names.
 */
@NiagaraType
@NiagaraProperties
(
  {
    // Holds the level chosen in onExecute before the dim curve and limits are applied; dim and
    // fade ramps step from this value, and LAST_VALUE restart handling reuses it.
    @NiagaraProperty(
      name = "setpoint",
      type = "double",
      defaultValue = "0.0",
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"),
      flags = 1
    ),
    @NiagaraProperty(
      name = "operationMode",
      type = "BLightOperationMode",
      defaultValue = "BLightOperationMode.DEFAULT",
      flags = 8
    ),
    @NiagaraProperty(
      name = "lightStatus",
      type = "BLightStatus",
      defaultValue = "BLightStatus.DEFAULT",
      flags = 11
    ),
    @NiagaraProperty(
      name = "colorTemp",
      type = "double",
      defaultValue = "0.0",
      flags = 11,
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"kelvin\")")
    ),
    @NiagaraProperty(
      name = "powerConsumption",
      type = "double",
      defaultValue = "0.0",
      flags = 9,
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"watt\")")
    ),
    @NiagaraProperty(
      name = "operationTime",
      type = "BRelTime",
      defaultValue = "BRelTime.makeMinutes(0)",
      flags = 1
    ),
    @NiagaraProperty(
      name = "changeOfStateCount",
      type = "int",
      defaultValue = "0",
      flags = 1
    ),
    @NiagaraProperty(
      name = "button",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
      facets = {@Facet(name = "BFacets.TRUE_TEXT", value = "\"Pressed\""),
       @Facet(name = "BFacets.FALSE_TEXT", value = "\"Released\"")},
      flags = 8
    ),
    @NiagaraProperty(
      name = "switchOn",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
      facets = {@Facet(name = "BFacets.TRUE_TEXT", value = "\"Pressed\""),
       @Facet(name = "BFacets.FALSE_TEXT", value = "\"Released\"")},
      flags = 8
    ),
    @NiagaraProperty(
      name = "switchOff",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
      facets = {@Facet(name = "BFacets.TRUE_TEXT", value = "\"Pressed\""),
       @Facet(name = "BFacets.FALSE_TEXT", value = "\"Released\"")},
      flags = 8
    ),
    @NiagaraProperty(
      name = "centralOn",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
      flags = 8
    ),
    @NiagaraProperty(
      name = "centralOff",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
      flags = 8
    ),
    @NiagaraProperty(
      name = "presence",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
      facets = {@Facet(name = "BFacets.TRUE_TEXT", value = "\"Occupied\""),
       @Facet(name = "BFacets.FALSE_TEXT", value = "\"Unoccupied\"")},
      flags = 8
    ),
    @NiagaraProperty(
      name = "brightness",
      type = "BStatusNumeric",
      defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"lux\")"),
      flags = 8
    ),
    @NiagaraProperty(
      name = "outsideBrightness",
      type = "BStatusNumeric",
      defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"lux\")"),
      flags = 8
    ),
    @NiagaraProperty(
      name = "alarm",
      type = "BStatusBoolean",
      defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
      flags = 8
    ),
    @NiagaraProperty(
      name = "partyMode",
      type = "BStatusNumeric",
      defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)",
      flags = 8
    ),
    @NiagaraProperty(
      name = "generalConfig",
      type = "BGeneralConfiguration",
      defaultValue = "new BGeneralConfiguration()"
    ),
    @NiagaraProperty(
      name = "autoConfig",
      type = "BAutoConfiguration",
      defaultValue = "new BAutoConfiguration()"
    ),
    @NiagaraProperty(
      name = "constantLightConfig",
      type = "BConstantLightConfiguration",
      defaultValue = "new BConstantLightConfiguration()"
    ),
    @NiagaraProperty(
      name = "daylightConfig",
      type = "BDaylightConfiguration",
      defaultValue = "new BDaylightConfiguration()"
    ),
    @NiagaraProperty(
      name = "dimmerConfig",
      type = "BDimmerConfiguration",
      defaultValue = "new BDimmerConfiguration()"
    ),
    @NiagaraProperty(
      name = "stairwellConfig",
      type = "BStairwellConfiguration",
      defaultValue = "new BStairwellConfiguration()"
    ),
    @NiagaraProperty(
      name = "loop",
      type = "BLoopPoint",
      defaultValue = "new BLoopPoint()"
    )
  }
)
@NiagaraActions
(
  {
    // Handled by doSet, which enters manual mode and clamps the percentage to the configured
    // min/max before moving to it.
    @NiagaraAction(
      name = "set",
      parameterType = "BDouble",
      defaultValue = "BDouble.DEFAULT",
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"),
      flags = 256
    ),
    @NiagaraAction(
      name = "turnOn",
      flags = 256
    ),
    @NiagaraAction(
      name = "turnOff",
      flags = 256
    ),
    @NiagaraAction(
      name = "dimUp",
      flags = 256
    ),
    @NiagaraAction(
      name = "dimDown",
      flags = 256
    ),
    @NiagaraAction(
      name = "dimStop",
      flags = 256
    ),
    @NiagaraAction(
      name = "auto",
      flags = 256
    ),
    @NiagaraAction(
      name = "manual",
      flags = 256
    ),
    @NiagaraAction(
      name = "resetOperationTime",
      parameterType = "BLong",
      defaultValue = "BLong.DEFAULT",
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"hour\")"),
      flags = 256
    ),
    @NiagaraAction(
      name = "resetChangeOfStateCount",
      parameterType = "BInteger",
      defaultValue = "BInteger.DEFAULT",
      flags = 256
    ),
    @NiagaraAction(
      name = "updateTimeAndCount",
      flags = 256
    )
  }
)
public class BGenericLightCtrl
  extends BNumericPoint implements Observer, ITriggerObserver
{
  /* ----------------------------------------------------------------
   * Property "setpoint"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code setpoint} property.
   * @see #getSetpoint
   * @see #setSetpoint
   */
  public static final Property setpoint = newProperty(1, 0.0, BFacets.make("units", BUnit.getUnit("percent")));

  /**
   * Get the {@code setpoint} property.
   * @see #setpoint
   */
  public double getSetpoint() { return getDouble(setpoint); }

  /**
   * Set the {@code setpoint} property.
   * @see #setpoint
   */
  public void setSetpoint(double v) { setDouble(setpoint, v, null); }

  /* ----------------------------------------------------------------
   * Property "operationMode"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code operationMode} property.
   * @see #getOperationMode
   * @see #setOperationMode
   */
  public static final Property operationMode = newProperty(8, BLightOperationMode.DEFAULT, null);

  /**
   * Get the {@code operationMode} property.
   * @see #operationMode
   */
  public BLightOperationMode getOperationMode() { return (BLightOperationMode)get(operationMode); }

  /**
   * Set the {@code operationMode} property.
   * @see #operationMode
   */
  public void setOperationMode(BLightOperationMode v) { set(operationMode, v, null); }

  /* ----------------------------------------------------------------
   * Property "lightStatus"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code lightStatus} property.
   * @see #getLightStatus
   * @see #setLightStatus
   */
  public static final Property lightStatus = newProperty(11, BLightStatus.DEFAULT, null);

  /**
   * Get the {@code lightStatus} property.
   * @see #lightStatus
   */
  public BLightStatus getLightStatus() { return (BLightStatus)get(lightStatus); }

  /**
   * Set the {@code lightStatus} property.
   * @see #lightStatus
   */
  public void setLightStatus(BLightStatus v) { set(lightStatus, v, null); }

  /* ----------------------------------------------------------------
   * Property "colorTemp"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code colorTemp} property.
   * @see #getColorTemp
   * @see #setColorTemp
   */
  public static final Property colorTemp = newProperty(11, 0.0, BFacets.make("units", BUnit.getUnit("kelvin")));

  /**
   * Get the {@code colorTemp} property.
   * @see #colorTemp
   */
  public double getColorTemp() { return getDouble(colorTemp); }

  /**
   * Set the {@code colorTemp} property.
   * @see #colorTemp
   */
  public void setColorTemp(double v) { setDouble(colorTemp, v, null); }

  /* ----------------------------------------------------------------
   * Property "powerConsumption"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code powerConsumption} property.
   * @see #getPowerConsumption
   * @see #setPowerConsumption
   */
  public static final Property powerConsumption = newProperty(9, 0.0, BFacets.make("units", BUnit.getUnit("watt")));

  /**
   * Get the {@code powerConsumption} property.
   * @see #powerConsumption
   */
  public double getPowerConsumption() { return getDouble(powerConsumption); }

  /**
   * Set the {@code powerConsumption} property.
   * @see #powerConsumption
   */
  public void setPowerConsumption(double v) { setDouble(powerConsumption, v, null); }

  /* ----------------------------------------------------------------
   * Property "operationTime"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code operationTime} property.
   * @see #getOperationTime
   * @see #setOperationTime
   */
  public static final Property operationTime = newProperty(1, BRelTime.makeMinutes(0), null);

  /**
   * Get the {@code operationTime} property.
   * @see #operationTime
   */
  public BRelTime getOperationTime() { return (BRelTime)get(operationTime); }

  /**
   * Set the {@code operationTime} property.
   * @see #operationTime
   */
  public void setOperationTime(BRelTime v) { set(operationTime, v, null); }

  /* ----------------------------------------------------------------
   * Property "changeOfStateCount"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code changeOfStateCount} property.
   * @see #getChangeOfStateCount
   * @see #setChangeOfStateCount
   */
  public static final Property changeOfStateCount = newProperty(1, 0, null);

  /**
   * Get the {@code changeOfStateCount} property.
   * @see #changeOfStateCount
   */
  public int getChangeOfStateCount() { return getInt(changeOfStateCount); }

  /**
   * Set the {@code changeOfStateCount} property.
   * @see #changeOfStateCount
   */
  public void setChangeOfStateCount(int v) { setInt(changeOfStateCount, v, null); }

  /* ----------------------------------------------------------------
   * Property "button"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code button} property.
   * @see #getButton
   * @see #setButton
   */
  public static final Property button = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.make("trueText", "Pressed"), BFacets.make("falseText", "Released")));

  /**
   * Get the {@code button} property.
   * @see #button
   */
  public BStatusBoolean getButton() { return (BStatusBoolean)get(button); }

  /**
   * Set the {@code button} property.
   * @see #button
   */
  public void setButton(BStatusBoolean v) { set(button, v, null); }

  /* ----------------------------------------------------------------
   * Property "switchOn"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code switchOn} property.
   * @see #getSwitchOn
   * @see #setSwitchOn
   */
  public static final Property switchOn = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.make("trueText", "Pressed"), BFacets.make("falseText", "Released")));

  /**
   * Get the {@code switchOn} property.
   * @see #switchOn
   */
  public BStatusBoolean getSwitchOn() { return (BStatusBoolean)get(switchOn); }

  /**
   * Set the {@code switchOn} property.
   * @see #switchOn
   */
  public void setSwitchOn(BStatusBoolean v) { set(switchOn, v, null); }

  /* ----------------------------------------------------------------
   * Property "switchOff"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code switchOff} property.
   * @see #getSwitchOff
   * @see #setSwitchOff
   */
  public static final Property switchOff = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.make("trueText", "Pressed"), BFacets.make("falseText", "Released")));

  /**
   * Get the {@code switchOff} property.
   * @see #switchOff
   */
  public BStatusBoolean getSwitchOff() { return (BStatusBoolean)get(switchOff); }

  /**
   * Set the {@code switchOff} property.
   * @see #switchOff
   */
  public void setSwitchOff(BStatusBoolean v) { set(switchOff, v, null); }

  /* ----------------------------------------------------------------
   * Property "centralOn"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code centralOn} property.
   * @see #getCentralOn
   * @see #setCentralOn
   */
  public static final Property centralOn = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code centralOn} property.
   * @see #centralOn
   */
  public BStatusBoolean getCentralOn() { return (BStatusBoolean)get(centralOn); }

  /**
   * Set the {@code centralOn} property.
   * @see #centralOn
   */
  public void setCentralOn(BStatusBoolean v) { set(centralOn, v, null); }

  /* ----------------------------------------------------------------
   * Property "centralOff"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code centralOff} property.
   * @see #getCentralOff
   * @see #setCentralOff
   */
  public static final Property centralOff = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code centralOff} property.
   * @see #centralOff
   */
  public BStatusBoolean getCentralOff() { return (BStatusBoolean)get(centralOff); }

  /**
   * Set the {@code centralOff} property.
   * @see #centralOff
   */
  public void setCentralOff(BStatusBoolean v) { set(centralOff, v, null); }

  /* ----------------------------------------------------------------
   * Property "presence"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code presence} property.
   * @see #getPresence
   * @see #setPresence
   */
  public static final Property presence = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus), BFacets.make(BFacets.make("trueText", "Occupied"), BFacets.make("falseText", "Unoccupied")));

  /**
   * Get the {@code presence} property.
   * @see #presence
   */
  public BStatusBoolean getPresence() { return (BStatusBoolean)get(presence); }

  /**
   * Set the {@code presence} property.
   * @see #presence
   */
  public void setPresence(BStatusBoolean v) { set(presence, v, null); }

  /* ----------------------------------------------------------------
   * Property "brightness"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code brightness} property.
   * @see #getBrightness
   * @see #setBrightness
   */
  public static final Property brightness = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make("units", BUnit.getUnit("lux")));

  /**
   * Get the {@code brightness} property.
   * @see #brightness
   */
  public BStatusNumeric getBrightness() { return (BStatusNumeric)get(brightness); }

  /**
   * Set the {@code brightness} property.
   * @see #brightness
   */
  public void setBrightness(BStatusNumeric v) { set(brightness, v, null); }

  /* ----------------------------------------------------------------
   * Property "outsideBrightness"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code outsideBrightness} property.
   * @see #getOutsideBrightness
   * @see #setOutsideBrightness
   */
  public static final Property outsideBrightness = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make("units", BUnit.getUnit("lux")));

  /**
   * Get the {@code outsideBrightness} property.
   * @see #outsideBrightness
   */
  public BStatusNumeric getOutsideBrightness() { return (BStatusNumeric)get(outsideBrightness); }

  /**
   * Set the {@code outsideBrightness} property.
   * @see #outsideBrightness
   */
  public void setOutsideBrightness(BStatusNumeric v) { set(outsideBrightness, v, null); }

  /* ----------------------------------------------------------------
   * Property "alarm"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code alarm} property.
   * @see #getAlarm
   * @see #setAlarm
   */
  public static final Property alarm = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the {@code alarm} property.
   * @see #alarm
   */
  public BStatusBoolean getAlarm() { return (BStatusBoolean)get(alarm); }

  /**
   * Set the {@code alarm} property.
   * @see #alarm
   */
  public void setAlarm(BStatusBoolean v) { set(alarm, v, null); }

  /* ----------------------------------------------------------------
   * Property "partyMode"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code partyMode} property.
   * @see #getPartyMode
   * @see #setPartyMode
   */
  public static final Property partyMode = newProperty(8, new BStatusNumeric(0.0, BStatus.nullStatus), null);

  /**
   * Get the {@code partyMode} property.
   * @see #partyMode
   */
  public BStatusNumeric getPartyMode() { return (BStatusNumeric)get(partyMode); }

  /**
   * Set the {@code partyMode} property.
   * @see #partyMode
   */
  public void setPartyMode(BStatusNumeric v) { set(partyMode, v, null); }

  /* ----------------------------------------------------------------
   * Property "generalConfig"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code generalConfig} property.
   * @see #getGeneralConfig
   * @see #setGeneralConfig
   */
  public static final Property generalConfig = newProperty(0, new BGeneralConfiguration(), null);

  /**
   * Get the {@code generalConfig} property.
   * @see #generalConfig
   */
  public BGeneralConfiguration getGeneralConfig() { return (BGeneralConfiguration)get(generalConfig); }

  /**
   * Set the {@code generalConfig} property.
   * @see #generalConfig
   */
  public void setGeneralConfig(BGeneralConfiguration v) { set(generalConfig, v, null); }

  /* ----------------------------------------------------------------
   * Property "autoConfig"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code autoConfig} property.
   * @see #getAutoConfig
   * @see #setAutoConfig
   */
  public static final Property autoConfig = newProperty(0, new BAutoConfiguration(), null);

  /**
   * Get the {@code autoConfig} property.
   * @see #autoConfig
   */
  public BAutoConfiguration getAutoConfig() { return (BAutoConfiguration)get(autoConfig); }

  /**
   * Set the {@code autoConfig} property.
   * @see #autoConfig
   */
  public void setAutoConfig(BAutoConfiguration v) { set(autoConfig, v, null); }

  /* ----------------------------------------------------------------
   * Property "constantLightConfig"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code constantLightConfig} property.
   * @see #getConstantLightConfig
   * @see #setConstantLightConfig
   */
  public static final Property constantLightConfig = newProperty(0, new BConstantLightConfiguration(), null);

  /**
   * Get the {@code constantLightConfig} property.
   * @see #constantLightConfig
   */
  public BConstantLightConfiguration getConstantLightConfig() { return (BConstantLightConfiguration)get(constantLightConfig); }

  /**
   * Set the {@code constantLightConfig} property.
   * @see #constantLightConfig
   */
  public void setConstantLightConfig(BConstantLightConfiguration v) { set(constantLightConfig, v, null); }

  /* ----------------------------------------------------------------
   * Property "daylightConfig"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code daylightConfig} property.
   * @see #getDaylightConfig
   * @see #setDaylightConfig
   */
  public static final Property daylightConfig = newProperty(0, new BDaylightConfiguration(), null);

  /**
   * Get the {@code daylightConfig} property.
   * @see #daylightConfig
   */
  public BDaylightConfiguration getDaylightConfig() { return (BDaylightConfiguration)get(daylightConfig); }

  /**
   * Set the {@code daylightConfig} property.
   * @see #daylightConfig
   */
  public void setDaylightConfig(BDaylightConfiguration v) { set(daylightConfig, v, null); }

  /* ----------------------------------------------------------------
   * Property "dimmerConfig"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code dimmerConfig} property.
   * @see #getDimmerConfig
   * @see #setDimmerConfig
   */
  public static final Property dimmerConfig = newProperty(0, new BDimmerConfiguration(), null);

  /**
   * Get the {@code dimmerConfig} property.
   * @see #dimmerConfig
   */
  public BDimmerConfiguration getDimmerConfig() { return (BDimmerConfiguration)get(dimmerConfig); }

  /**
   * Set the {@code dimmerConfig} property.
   * @see #dimmerConfig
   */
  public void setDimmerConfig(BDimmerConfiguration v) { set(dimmerConfig, v, null); }

  /* ----------------------------------------------------------------
   * Property "stairwellConfig"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code stairwellConfig} property.
   * @see #getStairwellConfig
   * @see #setStairwellConfig
   */
  public static final Property stairwellConfig = newProperty(0, new BStairwellConfiguration(), null);

  /**
   * Get the {@code stairwellConfig} property.
   * @see #stairwellConfig
   */
  public BStairwellConfiguration getStairwellConfig() { return (BStairwellConfiguration)get(stairwellConfig); }

  /**
   * Set the {@code stairwellConfig} property.
   * @see #stairwellConfig
   */
  public void setStairwellConfig(BStairwellConfiguration v) { set(stairwellConfig, v, null); }

  /* ----------------------------------------------------------------
   * Property "loop"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code loop} property.
   * @see #getLoop
   * @see #setLoop
   */
  public static final Property loop = newProperty(0, new BLoopPoint(), null);

  /**
   * Get the {@code loop} property.
   * @see #loop
   */
  public BLoopPoint getLoop() { return (BLoopPoint)get(loop); }

  /**
   * Set the {@code loop} property.
   * @see #loop
   */
  public void setLoop(BLoopPoint v) { set(loop, v, null); }

  /* ----------------------------------------------------------------
   * Action "set"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code set} action.
   * @see #set(BDouble parameter)
   */
  public static final Action set = newAction(256, BDouble.DEFAULT, BFacets.make("units", BUnit.getUnit("percent")));

  /**
   * Invoke the {@code set} action.
   * @see #set
   */
  public void set(BDouble parameter) { invoke(set, parameter, null); }

  /* ----------------------------------------------------------------
   * Action "turnOn"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code turnOn} action.
   * @see #turnOn()
   */
  public static final Action turnOn = newAction(256, null);

  /**
   * Invoke the {@code turnOn} action.
   * @see #turnOn
   */
  public void turnOn() { invoke(turnOn, null, null); }

  /* ----------------------------------------------------------------
   * Action "turnOff"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code turnOff} action.
   * @see #turnOff()
   */
  public static final Action turnOff = newAction(256, null);

  /**
   * Invoke the {@code turnOff} action.
   * @see #turnOff
   */
  public void turnOff() { invoke(turnOff, null, null); }

  /* ----------------------------------------------------------------
   * Action "dimUp"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code dimUp} action.
   * @see #dimUp()
   */
  public static final Action dimUp = newAction(256, null);

  /**
   * Invoke the {@code dimUp} action.
   * @see #dimUp
   */
  public void dimUp() { invoke(dimUp, null, null); }

  /* ----------------------------------------------------------------
   * Action "dimDown"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code dimDown} action.
   * @see #dimDown()
   */
  public static final Action dimDown = newAction(256, null);

  /**
   * Invoke the {@code dimDown} action.
   * @see #dimDown
   */
  public void dimDown() { invoke(dimDown, null, null); }

  /* ----------------------------------------------------------------
   * Action "dimStop"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code dimStop} action.
   * @see #dimStop()
   */
  public static final Action dimStop = newAction(256, null);

  /**
   * Invoke the {@code dimStop} action.
   * @see #dimStop
   */
  public void dimStop() { invoke(dimStop, null, null); }

  /* ----------------------------------------------------------------
   * Action "auto"
   * ---------------------------------------------------------------- */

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

  /* ----------------------------------------------------------------
   * Action "manual"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code manual} action.
   * @see #manual()
   */
  public static final Action manual = newAction(256, null);

  /**
   * Invoke the {@code manual} action.
   * @see #manual
   */
  public void manual() { invoke(manual, null, null); }

  /* ----------------------------------------------------------------
   * Action "resetOperationTime"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code resetOperationTime} action.
   * @see #resetOperationTime(BLong parameter)
   */
  public static final Action resetOperationTime = newAction(256, BLong.DEFAULT, BFacets.make("units", BUnit.getUnit("hour")));

  /**
   * Invoke the {@code resetOperationTime} action.
   * @see #resetOperationTime
   */
  public void resetOperationTime(BLong parameter) { invoke(resetOperationTime, parameter, null); }

  /* ----------------------------------------------------------------
   * Action "resetChangeOfStateCount"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code resetChangeOfStateCount} action.
   * @see #resetChangeOfStateCount(BInteger parameter)
   */
  public static final Action resetChangeOfStateCount = newAction(256, BInteger.DEFAULT, null);

  /**
   * Invoke the {@code resetChangeOfStateCount} action.
   * @see #resetChangeOfStateCount
   */
  public void resetChangeOfStateCount(BInteger parameter) { invoke(resetChangeOfStateCount, parameter, null); }

  /* ----------------------------------------------------------------
   * Action "updateTimeAndCount"
   * ---------------------------------------------------------------- */

  /**
   * Slot for the {@code updateTimeAndCount} action.
   * @see #updateTimeAndCount()
   */
  public static final Action updateTimeAndCount = newAction(256, null);

  /**
   * Invoke the {@code updateTimeAndCount} action.
   * @see #updateTimeAndCount
   */
  public void updateTimeAndCount() { invoke(updateTimeAndCount, null, null); }

  //endregion Actions

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGenericLightCtrl.class);
 
  //endregion Type
  
  private static final long   PREWARN_DURATION                = 500;
  // Holding the button at least this long in stairwell mode starts the long hold through
  // doPrewarn(20); releasing sooner counts as a short press.
  private static final long   SHORT_PRESS_DURATION_STAIRWELL  = 2000;
  // A press held past this delay starts a dim ramp in the dimmer-type modes; a release before it
  // toggles the light instead.
  private static final long   SHORT_PRESS_DURATION_DIMMING    = 1000;
  // Tick period of the dim ramp. The step per tick is 100 / dimSpeed ms times this rate: with
  // dimSpeed 5 s that is 0.02 × 100 = 2 percent, so a full 0 to 100 sweep takes 50 ticks, i.e. 5
  // s.
  private static final long   DIMM_UPDATE_RATE                = 100;
  // Tick period of the fade used by goToLevel when fadingTime is positive; its step is derived
  // from fadingTime the same way.
  private static final long   SOFTSWITCH_UPDATE_RATE          = 100;
  // Color temperature is recomputed once a minute, the first time 5 s after start.
  private static final long   HCL_UPDATE_RATE                 = 60000;

  // Repeat period of the daily auto-time task.
  public static final long DAY_MILLIS = 86400000L;

  // Used when scale finds its guard taken.
  private static final Logger LOG                             = Logger.getLogger(BGenericLightCtrl.class.getSimpleName());

  // Each start method cancels the previous Timer of its field before creating a new one, and each
  // stop method cancels it and sets the field to null, so callers can test a field for a pending
  // task.
  private Timer presenceDelayTimer;
  private Timer hclTimer;
  private Timer stairwellTimer;
  private Timer dimmTimer;
  private Timer ctrlTimer;
  // Non-null while a press is still inside its short-press window; release handlers test it to
  // tell a short press from a long one.
  private Timer pressTimer;
  // Non-null while a brightness-triggered on or off delay is pending; handleBrightness uses this
  // to avoid restarting the delay on every new reading.
  private Timer luxTimer;
  private Timer offTimer;
  private Timer softswitchTimer;
  // Fires doAuto once a day at the configured autoTime.
  private Timer autoTimer;

  // Current step of the stairwell sequence run by doPrewarn; 0 is also the idle value.
  private int warnState                                       = 0;
  // Requested level in percent before curve and limits; onExecute uses it unless party, alarm or
  // burn-in supplies a level.
  private double outDim                                      = 0.0;
  // Level restored by turnLightOn when dimOnValue is lastValue; turnLightOff saves outDim here,
  // and 0 is treated as none and replaced by startValue.
  private double lastOnValue                                 = 0.0;
  // Whether the light counted as on when the button went down; in min-value off handling a level
  // at minValue counts as off.
  private boolean lightBeforePress                            = false;
  // Latched presence: set as soon as the input is true, cleared only when the off-delay task runs
  // or the input status turns null.
  private boolean isPresence                                  = false;
  private long buttonPressTime                               = 0L;
  // Ramp direction, true for up; a dimmer-type button release flips it so the next long press dims
  // the other way.
  private boolean dimDirection                                = true;

  // Target of the running fade; a target of 0 lets the fade go below minValue to fully off.
  private double softswitchSetpoint                          = 0.0;
  // Clock.ticks() when out was last seen active, or 0 when it was not; updateOperationTime adds
  // the time elapsed since this value.
  private long lastOnTime;
  // Active state seen by the previous updateOperationTime call, used to count each on/off
  // transition.
  private boolean lastActive;
  // Created in started to deliver loop point events to update; removed and cleared in stopped.
  private ComponentSubscriber subscriber;
  // While set, presence and brightness handling return early. doAuto (called by central on/off,
  // party, alarm and the daily auto time) and the presence off delay with presenceChangeToAuto
  // clear it.
  private boolean isManual;
  private long lastAutoTime;
  // Lets only one scale call read a table at a time; a call that finds it taken logs a warning and
  // returns NaN.
  private final AtomicBoolean atomicScale = new AtomicBoolean(false);
  private final AtomicBoolean atomicUpdateOpTime = new AtomicBoolean(false);
  // Constant light step. Input steps 1 and 2 disable the loop and schedule its re-enable, leaving
  // 3 or 4 to run when the delay ends; 3 first stores the measured brightness as the new setpoint,
  // 4 enables the loop, and 0 disables it.
  private int constantLightState;

  // Percent facets with precision 1 and range 0 to 100; goToLevel reads the precision facet when
  // roundOutput is on.
  public BGenericLightCtrl()
  {
    setFacets(BFacets.make(BFacets.make(BFacets.makeNumeric(BUnit.getUnit("percent"), 1, 0.0, 100.0))));
  }

  // Startup order: restore the level, start color temperature updates, force the loop settings,
  // subscribe to the loop, evaluate brightness, latch presence from the current input and apply
  // it, then arm the daily auto timer. Presence is read here because a value already present at
  // start would not otherwise be acted on.
  @Override
  public void started()
    throws Exception
  {
    if (!isRunning())
      return;
    restartHandling();
    handleColorTemperature();
    startHclTimer();
    // These loop settings are written on every start, replacing whatever the loop component had
    // saved.
    getLoop().setLoopAction(BLoopAction.reverse);
    getLoop().setUseStartValue(true);
    getLoop().setDisableAction(BDisableAction.hold);
    // Loop events reach update(), which copies the loop output into outDim in the control modes.
    subscriber = new ComponentSubscriber();
    subscriber.add(this);
    subscriber.subscribe(getLoop());
    handleBrightness();
    if (!getPresence().getStatus().isNull() && getPresence().getValue())
    {
      isPresence = true;
    }
    handlePresence();
    startAutoTimer();
  }

  // Cancels every timer so no task keeps firing and no timer thread keeps running after stop, then
  // drops the loop subscription made in started. Like started, it does nothing unless the
  // component is running.
  @Override
  public void stopped()
    throws Exception
  {
    if (!isRunning())
      return;
    stopPresenceDelayTimer();
    stopHclTimer();
    stopStairwellTimer();
    stopDimmTimer();
    stopPressTimer();
    stopLuxTimer();
    stopSoftswitchTimer();
    stopCtrlTimer();
    stopOffTimer();
    stopAutoTimer();
    subscriber.removeAll();
    subscriber = null;
  }

  // Routes each property change to its handler; nothing runs while the component is not running.
  @Override
  public void changed(Property property, Context context)
  {
    if (!isRunning())
      return;
    // out changed: refresh power and the operation time and change-of-state counters.
    if (property == out)
    {
      handleEnergyConsumption();
      updateOperationTime();
    }
    else if (property == operationMode)
    {
      handleOperationMode();
    }
    else if (property == button)
    {
      handleButton();
    }
    else if (property == centralOn)
    {
      handleCentralOn();
    }
    else if (property == centralOff)
    {
      handleCentralOff();
    }
    else if (property.equals(presence) || "presenceAction".equals(property.getName()))
    {
      if (getPresence().getStatus().isNull())
      {
        isPresence = false;
        stopPresenceDelayTimer();
      }
      else
      {
        if (getPresence().getValue())
        {
          stopPresenceDelayTimer();
          isPresence = true;
          handlePresence();
        }
        else
        {
          startPresenceDelayTimer();
        }
      }
    }
    else if (property == switchOn)
    {
      handleSwitchOnOff(true);
    }
    else if (property == switchOff)
    {
      handleSwitchOnOff(false);
    }
    else if (property == alarm)
    {
      handleAlarm();
    }
    else if (property == brightness)
    {
      handleBrightness();
      // Brightness also feeds the loop's controlled variable in constant light mode.
      handleLoopPoint();
    }
    else if (property == outsideBrightness)
    {
      handleOutsideBrightness();
    }
    else if (property == partyMode)
    {
      handleParty();
    }
    else
    {
      // The remaining names belong to configuration children and are matched by name.
      String propName = property.getName();
      if ("constantLightSetpoint".equals(propName))
      {
        handleLoopPoint();
      }
      else if ("autoTime".equals(propName) || "enableAutoTime".equals(propName))
      {
        startAutoTimer();
      }
      else if ("minValue".equals(propName))
      {
        // Loop output limits follow the configured min and max level.
        getLoop().setMinimumOutput(general().getMinValue());
      }
      else if ("maxValue".equals(propName))
      {
        getLoop().setMaximumOutput(general().getMaxValue());
      }
      else if ("numberOfLamps".equals(propName) || "powerConsumptionCurve".equals(propName))
      {
        handleEnergyConsumption();
      }
      else if ("colorTempCurve".equals(propName))
      {
        handleColorTemperature();
      }
    }
  }

  // Picks the level, with later checks winning: a non-null partyMode supplies its value, alarm
  // replaces it with alarmValue, and during burn-in 100 replaces both when outDim is above 0.
  // Without a special value outDim is used. The chosen level goes into setpoint and then, unless
  // alarm is active, through getDimValue and the limits: with min 10 and max 90 on a linear curve,
  // 5 becomes 10, 95 becomes 90 and 0 stays 0. Finally the status bits are rebuilt.
  @Override
  public void onExecute(BStatusValue outStatus, Context context)
  {
    if (!isRunning())
      return;
    BStatusNumeric outVal = (BStatusNumeric)outStatus;
    BLightStatus state = getLightStatus();
    double specialValue = Double.NaN;
    boolean isAlarm = !getAlarm().getStatus().isNull() && getAlarm().getValue();
    boolean isParty = false;
    // Any non-null partyMode status means party, even a value of 0; ramps and delays are cancelled
    // and manual mode is left.
    if (!getPartyMode().getStatus().isNull())
    {
      isParty = true;
      stopStairwellTimer();
      stopDimmTimer();
      stopSoftswitchTimer();
      stopLuxTimer();
      stopPressTimer();
      doAuto();
      specialValue = getPartyMode().getValue();
    }
    
    // Alarm cancels the same ramps and delays and leaves manual mode; its level bypasses the dim
    // curve and limits below.
    if (isAlarm)
    {
      stopStairwellTimer();
      stopDimmTimer();
      stopSoftswitchTimer();
      stopLuxTimer();
      stopPressTimer();
      doAuto();
      specialValue = general().getAlarmValue();
    }
    boolean isBurn = false;
    // Burn-in lasts while accumulated operation time is below burnTime hours: with burnTime 100
    // and 20 h run, a request of 30 percent is driven at 100, then capped at maxValue unless alarm
    // is on. In stairwell mode with warnState 20, 10 or 0 the override is skipped.
    if (getOperationTime().getHours() < general().getBurnTime())
    {
      isBurn = true;
      boolean isWarning = getOperationMode() == BLightOperationMode.stairwell && ((warnState == 20) || (warnState == 10) || (warnState == 0));
      if (!isWarning && ((outDim > 0.0) && (general().getBurnTime() > 0)))
      {
        specialValue = 100.0;
      }
    }
    double result = !Double.isNaN(specialValue) ? specialValue : outDim;
    // setpoint keeps the pre-curve level; dim and fade ramps read it back as their starting point.
    setSetpoint(result);
    if (!isAlarm)
    {
      result = getDimValue(result);
      if (result > 0.0 && result < general().getMinValue())
      {
        result = general().getMinValue();
      }
      else
      {
        if (result > general().getMaxValue())
          result = general().getMaxValue();
      }
    }
    outVal.copyFrom(new BStatusNumeric(result));
    // maxOperationTime is in hours: 1000 h is compared as 3,600,000,000 ms, and the 60L keeps the
    // product in long arithmetic.
    boolean isOperationTimeExceeded = (general().getMaxOperationTime() > 0) && (getOperationTime().getMillis() > (general().getMaxOperationTime() * 60L * 60L * 1000L));
    boolean isChangeOfStateCountExceeded = (general().getMaxChangeOfStateCount() > 0) && (getChangeOfStateCount() > general().getMaxChangeOfStateCount());

    // Bits are rebuilt from the current status, so STAIRWELL_LONG, which other methods manage, is
    // kept.
    state = state.set(BLightStatus.AUTO, !isManual);
    state = state.set(BLightStatus.MANUAL, isManual);
    state = state.set(BLightStatus.BURN, isBurn);
    state = state.set(BLightStatus.ALARM, isAlarm);
    state = state.set(BLightStatus.PARTY, isParty);
    state = state.set(BLightStatus.OPERATION_TIME, isOperationTimeExceeded);
    state = state.set(BLightStatus.CHANGE_OF_STATE, isChangeOfStateCountExceeded);
    setLightStatus(state);
  }

  @Override
  public BIcon getIcon() {
    return Resources.PXC_LOGO_ICON;
  }

  // Stop pattern shared by every timer: cancel the Timer and null the field so the field can be
  // tested for a pending task.
  private void stopPresenceDelayTimer()
  {
    if (presenceDelayTimer != null)
    {
      presenceDelayTimer.cancel();
      presenceDelayTimer = null;
    }
  }

  // One-shot task after presenceOffDelay, run on the timer thread: optionally return to auto,
  // clear the presence latch, then apply the presence action unless it is NONE or TURN_ON, which
  // have nothing to do on absence.
  private void startPresenceDelayTimer()
  {
    stopPresenceDelayTimer();
    TimerTask task = new TimerTask()
    {
      public void run()
      {
        // isManual is cleared directly rather than through doAuto, which would call handlePresence
        // while the latch still says present; the latch is cleared just below, before
        // handlePresence runs.
        if (getAutoConfig().getPresenceChangeToAuto())
        {
          isManual = false;
          doExecute();
        }
        isPresence = false;
        switch (autoConf().getPresenceAction().getOrdinal())
        {
        case BSensorAction.NONE:
        case BSensorAction.TURN_ON:
          break;
        default:
          handlePresence();
        }
      }
    };
    presenceDelayTimer = new Timer();
    presenceDelayTimer.schedule(task, autoConf().getPresenceOffDelay().getMillis());
  }

  private void stopStairwellTimer()
  {
    if (stairwellTimer != null)
    {
      stairwellTimer.cancel();
      stairwellTimer = null;
    }
  }

  // One-shot timer that advances the stairwell sequence by one doPrewarn step after duration ms.
  private void startStairwellTimer(long duration)
  {
    stopStairwellTimer();
    TimerTask task = new TimerTask()
    {
      public void run()
      {
        doPrewarn();
      }
    };
    stairwellTimer = new Timer();
    stairwellTimer.schedule(task, duration);
  }

  private void stopHclTimer()
  {
    if (hclTimer != null)
    {
      hclTimer.cancel();
      hclTimer = null;
    }
  }

  // Runs handleColorTemperature periodically on its own timer thread.
  private void startHclTimer()
  {
    stopHclTimer();

    TimerTask task = new TimerTask()
    {
      @Override
      public void run()
      {
        handleColorTemperature();
      }
    };
    hclTimer = new Timer();
    hclTimer.schedule(task, 5000, HCL_UPDATE_RATE);
  }

  private void stopDimmTimer()
  {
    if (dimmTimer != null)
    {
      dimmTimer.cancel();
      dimmTimer = null;
    }
  }

  // Starts a ramp that moves outDim one step per DIMM_UPDATE_RATE tick in dimDirection. If out is
  // 0 it does not ramp: with dimSwitchOnOff it jumps to minValue and sets the direction up,
  // otherwise nothing happens. At maxValue the direction is forced down. With dimSpeed 4 s the
  // step is 2.5 percent, so going from 50 to 100 takes 20 ticks, i.e. 2 s.
  private void startDimmTimer(final boolean sinusDimm)
  {
    stopDimmTimer();
    final double stepSizePerMilliSec = 100.0 / dim().getDimSpeed().getMillis();
    final double stepSize = stepSizePerMilliSec * DIMM_UPDATE_RATE;
    if (getOut().getValue() == 0.0D)
    {
      if (dim().getDimSwitchOnOff())
      {
        outDim = general().getMinValue();
        dimDirection = true;
        doExecute();
      }
      else
      {
        stopDimmTimer();

      }
      return;
    }
    else if (getOut().getValue() == general().getMaxValue())
    {
      dimDirection = false;
    }
    TimerTask task = new TimerTask()
    {
      public void run()
      {
        // Each tick starts from the stored pre-curve setpoint, not from out, so the dim curve does
        // not feed back into the ramp.
        double curVal = getSetpoint();
        outDim = dimDirection ? curVal + stepSize : curVal - stepSize;

        // At the lower end a non-sinus ramp stops, and with dimSwitchOnOff the light is switched
        // off through the off handling.
        if (outDim <= general().getMinValue())
        {
          outDim = general().getMinValue();
          if (!sinusDimm)
          {
            stopDimmTimer();
            if (dim().getDimSwitchOnOff())
            {
              turnLightOff();
            }
          }
        }

        // At the upper end a non-sinus ramp stops; with sinusDimm the timer keeps running at the
        // limit.
        if (outDim >= general().getMaxValue())
        {
          outDim = general().getMaxValue();
          if (!sinusDimm)
          {
            stopDimmTimer();
          }
        }
        doExecute();
      }
    };
    dimmTimer = new Timer();
    dimmTimer.schedule(task, 0, DIMM_UPDATE_RATE);
  }

  // One-shot that resumes the constant light state machine at its stored state after delay, used
  // to re-enable the loop after loopEnableDelay.
  private void startCtrlTimer(long delay)
  {
    stopCtrlTimer();
    TimerTask task = new TimerTask()
    {
      public void run()
      {
        constantLightStateMachine();
        stopCtrlTimer();
      }
    };
    ctrlTimer = new Timer();
    ctrlTimer.schedule(task, delay);
  }

  private void stopCtrlTimer()
  {
    if (ctrlTimer != null)
    {
      ctrlTimer.cancel();
      ctrlTimer = null;
    }
  }

  private void stopSoftswitchTimer()
  {
    if (softswitchTimer != null)
    {
      softswitchTimer.cancel();
      softswitchTimer = null;
    }
  }

  // Fades outDim toward softswitchSetpoint in steps of 100 / fadingTime ms per
  // SOFTSWITCH_UPDATE_RATE tick: fadingTime 2 s gives 5 percent per tick, so 0 to 60 takes 12
  // ticks. The direction is fixed when the fade starts.
  private void startSoftswitchTimer()
  {
    stopSoftswitchTimer();
    final double stepSizePerMilliSec = 100.0 / general().getFadingTime().getMillis();
    final double stepSize = stepSizePerMilliSec * SOFTSWITCH_UPDATE_RATE;
    final boolean direction = softswitchSetpoint >= getSetpoint();
    TimerTask task = new TimerTask()
    {
      public void run()
      {
        double curVal = getSetpoint();
        outDim = direction ? curVal + stepSize : curVal - stepSize;

        if (softswitchSetpoint == 0.0 && outDim <= 0.0D)
        {
          // Ensure that minimum value is ignored for switching off
          outDim = 0.0;
        }
        // A target of 0 fades to full off; any other target is not allowed below minValue, so
        // target 20 with min 30 stops at 30.
        double lowerLimit = softswitchSetpoint == 0.0 ? 0.0 : Math.max(softswitchSetpoint, general().getMinValue());
        if (!direction && outDim <= lowerLimit)
        {
          outDim = lowerLimit;
          stopSoftswitchTimer();
        }
        // Upward fades stop at the target or at maxValue, whichever is lower.
        double upperLimit = Math.min(softswitchSetpoint, general().getMaxValue());
        if (direction && outDim >= upperLimit)
        {
          outDim = upperLimit;
          stopSoftswitchTimer();
        }

        doExecute();
      }
    };
    softswitchTimer = new Timer();
    softswitchTimer.schedule(task, 0, SOFTSWITCH_UPDATE_RATE);
  }

  private void stopPressTimer()
  {
    if (pressTimer != null)
    {
      pressTimer.cancel();
      pressTimer = null;
    }
  }

  // The caller's task decides what a long press does; a field that is null again means the press
  // window is over.
  private void startPressTimer(TimerTask task, long delay)
  {
    stopPressTimer();
    pressTimer = new Timer();
    pressTimer.schedule(task, delay);
  }

  private void stopLuxTimer()
  {
    if (luxTimer != null)
    {
      luxTimer.cancel();
      luxTimer = null;
    }
  }

  // Delays a brightness-triggered switch by brightnessOnDelay or brightnessOffDelay. When it fires
  // it reads brightness and thresholds again, so a reading that went back between the thresholds
  // has no effect, and with brightnessConsiderPresence a room reported absent does not turn on.
  private void startLuxTimer(final boolean turnOn)
  {
    stopLuxTimer();

    TimerTask delayTask = new TimerTask()
    {
      @Override
      public void run()
      {
        // Clearing the field first lets handleBrightness arm a new delay later.
        stopLuxTimer();

        double val = getBrightness().getValue();
        if (val < getAutoConfig().getBrightnessOnThreshold() && !isLightOn())
        {
          boolean checkPresence = autoConf().getBrightnessConsiderPresence();
          if (checkPresence && !getPresence().getStatus().isNull() && !getPresence().getValue())
          {
            return;
          }
          turnLightOn();
        }
        if (val > getAutoConfig().getBrightnessOffThreshold() && isLightOn())
        {
          turnLightOff();
        }
      }
    };
    BRelTime delay = turnOn ? autoConf().getBrightnessOnDelay() : autoConf().getBrightnessOffDelay();
    luxTimer = new Timer();
    luxTimer.schedule(delayTask, delay.getMillis());
  }

  private void stopOffTimer()
  {
    if (offTimer != null)
    {
      offTimer.cancel();
      offTimer = null;
    }
  }

  // Used by TURN_MIN_VAL_DELAY_OFF: after offMinDelay the light goes from minValue to 0;
  // turnLightOn cancels it.
  private void startOffTimer() {
    stopOffTimer();
    TimerTask task = new TimerTask()
    {
      @Override
      public void run()
      {
        goToLevel(0.0);
      }
    };
    offTimer = new Timer();
    offTimer.schedule(task, getGeneralConfig().getOffMinDelay().getMillis());
  }

  private void stopAutoTimer() {
    if (autoTimer != null)
    {
      autoTimer.cancel();
      autoTimer = null;
    }
  }

  // Arms a daily doAuto at autoTime when enableAutoTime is set. If that time of day has already
  // passed today, the first run is tomorrow: with autoTime 18:00 armed at 20:00, it runs tomorrow
  // at 18:00 and then every DAY_MILLIS.
  private void startAutoTimer()
  {
    stopAutoTimer();
    if (!getGeneralConfig().getEnableAutoTime())
    {
      return;
    }
    Calendar today = Calendar.getInstance();
    if (general().getAutoTime().getTimeOfDayMillis() < BAbsTime.now().getTimeOfDayMillis())
    {
      today.add(Calendar.DAY_OF_MONTH, 1);
    }
    today.set(Calendar.HOUR_OF_DAY, general().getAutoTime().getHour());
    today.set(Calendar.MINUTE, general().getAutoTime().getMinute());
    today.set(Calendar.SECOND, general().getAutoTime().getSecond());
    Date time = today.getTime();
    TimerTask task = new TimerTask()
    {
      public void run()
      {
        doAuto();
      }
    };
    autoTimer = new Timer();
    autoTimer.schedule(task, time, DAY_MILLIS);
  }

  // Maps the requested level to the output level. Off values (0, or minValue in min-value off
  // handling) pass unchanged, so the curve cannot alter the off level. Daylight mode ignores the
  // request and derives the level from outside brightness through the daylight curve, or uses
  // startValue while that reading is null. Other modes apply the configured curve; an unlisted
  // curve gives NaN.
  private double getDimValue(double setpoint)
  {
    boolean minValMode = getGeneralConfig().getOffHandling() == BLightOffHandling.turnMinVal || getGeneralConfig().getOffHandling() == BLightOffHandling.turnMinValDelayOff;
    boolean isTurnLightOff = setpoint == 0.0 || (minValMode && setpoint == getGeneralConfig().getMinValue());

    if (isTurnLightOff)
    {
      return setpoint;
    }

    if (getOperationMode() == BLightOperationMode.dayLightCtrl)
    {
      if (getOutsideBrightness().getStatus().isNull())
      {
        return general().getStartValue();
      }
      return scale(daylight().getDayLightCurve(), getOutsideBrightness().getValue());
    }
    double result;

    switch (general().getDimCurve().getOrdinal())
    {
    case BDimCurve.LINEAR:
      result = setpoint;
      break;
    case BDimCurve.LOG:
      // The cast truncates, so 55.7 is computed as 55.
      result = calculateDaliLogCurve((int) setpoint);
      break;
    case BDimCurve.POINTS:
      result = scale(general().getDimPoints(), setpoint);
      break;
    default:
      return Double.NaN;
    }

    return result;
  }

  // Piecewise linear interpolation: walks the segments in order and takes the first whose upper x
  // is at least the input. Below the first x it returns the first y, above the last x the last y,
  // and with fewer than 2 points the input unchanged. With points (0,0), (50,20), (100,100), input
  // 75 falls in the second segment: 20 + 25 × 80/50 = 60.
  private double scale(BTabularConversion conv, double setpoint) {
      // The flag is released in finally, so every return path frees it for the next caller.
      if (atomicScale.compareAndSet(false, true))
      {
        try 
        {
          Array<BTabularConversion.XYPoint> points = conv.getPoints();
          if (points.size() < 2)
          {
            return setpoint;
          }

          for (int i = 0; i + 1 < points.size(); i++)
          {
            BTabularConversion.XYPoint curPoint = points.get(i);
            BTabularConversion.XYPoint nextPoint = points.get(i + 1);
            double x1 = curPoint.x();
            double y1 = curPoint.y();
            double x2 = nextPoint.x();
            double y2 = nextPoint.y();

            if ((i == 0) && (setpoint < x1))
            {
              return y1;
            }
            if (i == points.size() - 2 && setpoint > x2)
            {
              return y2;
            }
            if (setpoint <= x2)
            {
              return y1 + (setpoint - x1) * ((y2 - y1) / (x2 - x1));
            }
          }
          return Double.NaN;
        } 
        finally 
        {
          atomicScale.set(false);
        }
      }
      LOG.warning("AtomicScale is blocked.");
      return Double.NaN;
  }

  // Log dimming curve: 0 or less gives 0, 100 gives 10^(254/84.33)/10 ≈ 102.8 and 50 gives
  // 10^1.5/10 ≈ 3.16; results above maxValue are capped afterwards in onExecute.
  private double calculateDaliLogCurve(final double setpoint) {
    if (setpoint <= 0.0)
    {
      return 0.0;
    }
    double scale = 2.55 * setpoint;
    return Math.pow(10.0, (scale - 1.0) / 84.33333333333333) / 10.0;
  }

  // Synchronized because changed, onTrigger and the updateTimeAndCount action all call it. If the
  // previous call saw the light active, the time since then is added, and the base is reset to now
  // while active or to 0 while inactive. Example: switched on at T, a level change at T+10 min
  // adds 10 min, and switching off at T+25 min adds 15 more. Every active/inactive flip adds 1 to
  // the count.
  private synchronized void updateOperationTime()
  {
    // Active means a valid out status and a level other than 0, so a light held at minValue counts
    // as active here.
    boolean isActive = getOutStatusValue().getStatus().isValid() && getOut().getValue() != 0.0;
    if (lastOnTime != 0L)
    {
      long duration = Clock.ticks() - lastOnTime;
      setOperationTime(BRelTime.make(getOperationTime().getMillis() + duration));
    }
    if (isActive)
    {
      lastOnTime = Clock.ticks();
    }
    else
    {
      lastOnTime = 0L;
    }
    if (lastActive != isActive)
    {
      setChangeOfStateCount(getChangeOfStateCount() + 1);
    }
    lastActive = isActive;
  }

  // True cancels pending ramps and delays, returns to auto and turns the light on; false or a null
  // status does nothing.
  private void handleCentralOn()
  {
    if (getCentralOn().getStatus().isNull())
    {
      return;
    }
    if (getCentralOn().getValue())
    {
      stopDimmTimer();
      stopPressTimer();
      stopStairwellTimer();
      stopLuxTimer();
      stopPresenceDelayTimer();
      stopOffTimer();
      doAuto();
      turnLightOn();
    }
  }

  // A true input returns to auto. The light then turns off when offPriority is centralOff, or when
  // it is presence and nobody is latched present; STAIRWELL_LONG is cleared so a running long
  // stairwell hold ends.
  private void handleCentralOff()
  {
    if (getCentralOff().getStatus().isNull())
    {
      return;
    }
    if (getCentralOff().getValue())
    {
      doAuto();
    }
    // A null presence status counts as absent regardless of the latch.
    boolean isPresence = !getPresence().getStatus().isNull() && this.isPresence;
    if ((general().getOffPriority() == BLightOffPriority.centralOff) || ((general().getOffPriority() == BLightOffPriority.presence) && !isPresence))
    {
      if (getCentralOff().getValue())
      {
        setLightStatus(getLightStatus().set(BLightStatus.STAIRWELL_LONG, false));
        turnLightOff();
      }
    }
  }

  // Every non-null button update first enters manual mode, and the press edge records whether the
  // light was on. Stairwell: a press turns on and, when a long hold time is set, arms the 2 s
  // long-press timer. Dimmer, constant light and daylight: a press held past 1 s starts a ramp,
  // and a shorter one toggles on release. Other modes toggle on the press edge and ignore the
  // release.
  private void handleButton()
  {
    if (getButton().getStatus().isNull())
    {
      return;
    }
    doManual();
    long duration = 0L;
    boolean shortPress = true;
    boolean minValMode = getGeneralConfig().getOffHandling() == BLightOffHandling.turnMinVal || getGeneralConfig().getOffHandling() == BLightOffHandling.turnMinValDelayOff;
    if (getButton().getValue())
    {
      lightBeforePress = minValMode ? getOut().getValue() > getGeneralConfig().getMinValue() : getOut().getValue() > 0.0;
    }
    switch (getOperationMode().getOrdinal()) {
      case BLightOperationMode.STAIRWELL:
        if (getButton().getValue())
        {
          turnLightOn();
          if (stairwell().getHoldTimeLong().getMillis() <= 0)
          {
            return;
          }
          TimerTask task = new TimerTask()
          {
            public void run()
            {
              stopPressTimer();
              doPrewarn(20);
            }
          };
          startPressTimer(task, SHORT_PRESS_DURATION_STAIRWELL);
        }
        else
        {
          // Short press means the long-press timer was still pending or long hold is disabled. A
          // short press ends an active long hold by turning off, otherwise it restarts the short
          // hold sequence; a release after a long press does nothing further.
          shortPress = pressTimer != null || stairwell().getHoldTimeLong().getMillis() <= 0;
          stopPressTimer();
          if (shortPress)
          {
            if (getLightStatus().getBit(BLightStatus.STAIRWELL_LONG))
            {
              setLightStatus(getLightStatus().set(BLightStatus.STAIRWELL_LONG, false));
              turnLightOff();
            }
            else
            {
              doPrewarn(11);
            }
          }
        }
        break;
      case BLightOperationMode.DIMMER:
      case BLightOperationMode.CONSTANT_LIGHT_CTRL:
      case BLightOperationMode.DAY_LIGHT_CTRL:
        if (getButton().getValue())
        {
          // With dimSwitchOnOff, pressing on a dark light switches it on at once and dims upward
          // if held.
          if ((!lightBeforePress) && (dim().getDimSwitchOnOff()))
          {
            turnLightOn();
            dimDirection = true;
          }
          TimerTask task = new TimerTask()
          {
            public void run()
            {
              // Step 1 disables the loop during manual dimming and re-enables it after
              // loopEnableDelay with the measured brightness as the new setpoint.
              constantLightStateMachine(1);

              // In constant light mode a held button ramps only when setpoint adjustment is
              // enabled.
              if (getOperationMode() == BLightOperationMode.constantLightCtrl)
              {
                if (constLight().getEnableSetpointAdjustment())
                {
                  startDimmTimer(false);
                  stopPressTimer();
                }
              } else {
                startDimmTimer(false);
                stopPressTimer();
              }
            }
          };
          startPressTimer(task, SHORT_PRESS_DURATION_DIMMING);
        } else {
          stopDimmTimer();
          // Each release flips the direction so the next long press dims the opposite way.
          dimDirection = !dimDirection;
          // A still pending timer means a short press: a light that was on turns off, a dark one
          // turns on.
          if (pressTimer != null)
          {
            stopPressTimer();
            if (lightBeforePress)
            {
              turnLightOff();
            } else if (getOut().getValue() == 0.0D) {
              turnLightOn();
            }
          }
          lightBeforePress = false;
        }
        break;
      default:
        if (getButton().getValue())
        {
          if (lightBeforePress)
          {
            turnLightOff();
          }
          else
          {
            turnLightOn();
          }
        }
        break;
    }
  }

  // Handles two buttons, each reporting pressed and released, and every non-null update enters
  // manual mode. Stairwell: any update of either input restarts the short hold sequence.
  // Dimmer-type modes: a press arms the 1 s long-press timer that ramps up for switchOn and down
  // for switchOff, and a short release turns off for switchOff or on, if dark, for switchOn. Other
  // modes: every update of switchOn turns on and every update of switchOff turns off, release
  // included.
  private void handleSwitchOnOff(boolean switchOn)
  {
    BStatusBoolean switchInput = switchOn ? getSwitchOn() : getSwitchOff();
    if (switchInput.getStatus().isNull())
    {
      return;
    }
    doManual();

    switch (getOperationMode().getOrdinal()) {
      case BLightOperationMode.STAIRWELL:
        doPrewarn(11);
        break;

      case BLightOperationMode.DIMMER:
      case BLightOperationMode.CONSTANT_LIGHT_CTRL:
      case BLightOperationMode.DAY_LIGHT_CTRL:
        if (!switchInput.getValue())
        {
          stopDimmTimer();
          if (pressTimer != null)
          {
            stopPressTimer();
            if (!switchOn)
            {
              turnLightOff();
            } else if (getOut().getValue() == 0.0D) {
              turnLightOn();
            }
          }
        } else {
          // switchOn on a dark light with dimSwitchOnOff turns it on immediately, before any ramp.
          if (switchOn && getOut().getValue() == 0.0D && dim().getDimSwitchOnOff())
          {
            turnLightOn();
          }
          dimDirection = switchOn;

          TimerTask task = new TimerTask()
          {
            public void run()
            {
              constantLightStateMachine(1);

              if (getOperationMode() == BLightOperationMode.constantLightCtrl)
              {
                if (constLight().getEnableSetpointAdjustment()) {
                  startDimmTimer(false);
                  stopPressTimer();
                }
              }
              else
              {
                startDimmTimer(false);
                stopPressTimer();
              }
            }
          };
          startPressTimer(task, SHORT_PRESS_DURATION_DIMMING);
        }
        break;

      default:
        if (switchOn)
        {
          turnLightOn();
        }
        else
        {
          turnLightOff();
        }
        break;
    }
  }

  // Applies presenceAction to the latched presence unless manual mode is set. TURN_ON_OFF turns
  // off only a lit light on absence. Turning on: daylight mode switches on unconditionally;
  // otherwise, with presenceConsiderBrightness, only when brightness is null or below the on
  // threshold, and in stairwell mode the short hold starts unless a long hold runs. Turning off is
  // skipped in stairwell mode, whose own sequence ends the light.
  private void handlePresence()
  {
    if (isManual)
    {
      return;
    }
    boolean turnOn = false;
    boolean turnOff = false;

    switch (autoConf().getPresenceAction().getOrdinal())
    {
    case BSensorAction.NONE:
      return;
    case BSensorAction.TURN_ON:
      if (isPresence)
        turnOn = true;
      break;
    case BSensorAction.TURN_OFF:
      if (!isPresence)
        turnOff = true;
      break;
    case BSensorAction.TURN_ON_OFF:
      if ((!isPresence) && (isLightOn()))
      {
        turnOff = true;
      }
      else if (isPresence)
      {
        turnOn = true;
      }
      break;
    }

    if (turnOn)
    {
      if (getOperationMode() == BLightOperationMode.dayLightCtrl)
      {
        turnLightOn();
        return;
      }
      boolean considerBrightness = autoConf().getPresenceConsiderBrightness();
      boolean brightnessNull = getBrightness().getStatus().isNull();
      if (!considerBrightness || (brightnessNull) || ((!brightnessNull) && getBrightness().getValue() < autoConf().getBrightnessOnThreshold()))
      {
        turnLightOn();
        if (getOperationMode() == BLightOperationMode.stairwell && !getLightStatus().getBit(BLightStatus.STAIRWELL_LONG))
        {
          doPrewarn(11);
        }
      }
    }

    if (turnOff)
    {
      if (getOperationMode() == BLightOperationMode.stairwell)
      {
        return;
      }
      turnLightOff();
    }
  }

  // On alarm end, stairwell restarts its short hold and other modes return to startValue and
  // schedule the loop re-enable; with nobody latched present the presence off delay is armed so
  // the light can go off later. On alarm start only the loop is disabled, since onExecute supplies
  // the alarm level.
  private void handleAlarm()
  {
    if (getAlarm().getStatus().isNull())
    {
      return;
    }
    if (!getAlarm().getValue())
    {
      if (getOperationMode() == BLightOperationMode.stairwell)
      {
        doPrewarn(11);
      }
      else
      {
        goToLevel(getGeneralConfig().getStartValue());
        constantLightStateMachine(2);
      }
      if (!isPresence)
      {
        startPresenceDelayTimer();
      }
    }
    else
    {
      getLoop().getLoopEnable().setValue(false);
    }
  }

  // Party ends when the partyMode status turns null: the level returns to startValue and, with
  // nobody latched present, the presence off delay is armed. While party is active its value is
  // read in onExecute.
  private void handleParty()
  {
    if (getPartyMode().getStatus().isNull())
    {
      goToLevel(getGeneralConfig().getStartValue());
      if (!isPresence)
      {
        startPresenceDelayTimer();
      }
    }
  }

  // The hour of day as a decimal feeds colorTempCurve: 14:30 gives 14.5.
  private void handleColorTemperature() {
    Date date = new Date();
    Calendar calendar = GregorianCalendar.getInstance();
    calendar.setTime(date);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    double inVal = hour + (double)minute / 60.0;
    setColorTemp(scaleTabularConversion(inVal, general().getColorTempCurve()));
  }

  // Chooses the startup level from recoveryValue; any value other than the four listed turns the
  // light off and stops here. Control modes hand the level to the loop as start value and enable
  // it, and stairwell mode starts the short hold. The chosen level also becomes lastOnValue.
  private void restartHandling()
  {
    switch (general().getRecoveryValue().getOrdinal()) {
    default:
      turnLightOff();
      return;
    case BRestartHandling.MIN_VALUE:
      lastOnValue = general().getMinValue();
      break;
    case BRestartHandling.MAX_VALUE:
      lastOnValue = general().getMaxValue();
      break;
    case BRestartHandling.START_VALUE:
      lastOnValue = general().getStartValue();
      break;
    case BRestartHandling.LAST_VALUE:
      lastOnValue = getSetpoint();
      break;
    }

    if (getOperationMode().isControlMode())
    {
      getLoop().setStartValue(lastOnValue);
      getLoop().getLoopEnable().setValue(true);
    }
    else if (getOperationMode() == BLightOperationMode.stairwell)
    {
      doPrewarn(11);
    }
    goToLevel(lastOnValue);
    System.out.println("GTL: " + lastOnValue);
  }

  // Power is numberOfLamps times powerConsumptionCurve at out: 4 lamps at a curve value of 20 W
  // give 80 W.
  private void handleEnergyConsumption()
  {
    setPowerConsumption(general().getNumberOfLamps() * scaleTabularConversion(getOut().getValue(), general().getPowerConsumptionCurve()));
  }

  // Same interpolation as scale without the busy guard, used for color temperature and power. With
  // points (0,2700) and (12,6500), input 6 gives 2700 + 6 × 3800/12 = 4600.
  private double scaleTabularConversion(double inVal, BTabularConversion conv)
  {
    Array<BTabularConversion.XYPoint> points = conv.getPoints();

    if (points.size() < 2)
    {
      return inVal;
    }

    for (int i = 0; i + 1 < points.size(); i++)
    {
      BTabularConversion.XYPoint curPoint = points.get(i);
      BTabularConversion.XYPoint nextPoint = points.get(i + 1);

      double x1 = curPoint.x();
      double y1 = curPoint.y();
      double x2 = nextPoint.x();
      double y2 = nextPoint.y();

      if ((i == 0) && (inVal < x1))
      {
        return y1;
      }
      if (i == points.size() - 2 && inVal > x2)
      {
        return y2;
      }
      if (inVal <= x2)
      {
        return y1 + (inVal - x1) * ((y2 - y1) / (x2 - x1));
      }
    }
    return Double.NaN;
  }

  // Common path for moving to a level. With roundOutput the value is rounded to the point's
  // precision facet, or 1 when that facet is absent. A positive fadingTime starts a fade,
  // otherwise outDim is set at once; doExecute runs in both cases, and with a fade the output then
  // follows the fade ticks.
  private void goToLevel(double setpoint)
  {
    double setPoint = setpoint;

    if (getGeneralConfig().getRoundOutput())
    {
      BInteger precision = (BInteger)getFacets().getFacet("precision");
      if (precision == null)
      {
        precision = BInteger.make(1);
      }
      setPoint = Rounder.round(setpoint, precision.getInt());
    }

    if (general().getFadingTime().getMillis() > 0L)
    {
      softSwitch(setPoint);
    }
    else
    {
      outDim = setPoint;
    }
    doExecute();
  }

  private void softSwitch(double setpoint)
  {
    softswitchSetpoint = setpoint;
    startSoftswitchTimer();
  }

  // Does nothing unless the license check passes. Disables the loop and saves the current level
  // for the next lastValue turn-on. In manual mode without offHandlingInManualMode it goes
  // straight to 0; otherwise offHandling picks 0, minValue, or minValue followed by the delayed
  // off.
  private void turnLightOff()
  {
    if (!LicenseChecker.IsEmalyticsFeatureValid())
    {
      return;
    }
    constantLightStateMachine(0);
    lastOnValue = outDim;
    stopStairwellTimer();
    if (isManual && !getAutoConfig().getOffHandlingInManualMode())
    {
      goToLevel(0.0);
      return;
    }
    switch (getGeneralConfig().getOffHandling().getOrdinal())
    {
    case BLightOffHandling.TURN_OFF:
      goToLevel(0.0);
      break;
    case BLightOffHandling.TURN_MIN_VAL:
      goToLevel(getGeneralConfig().getMinValue());
      break;
    case BLightOffHandling.TURN_MIN_VAL_DELAY_OFF:
      goToLevel(getGeneralConfig().getMinValue());
      startOffTimer();
      break;
    }
  }

  // Does nothing unless the license check passes. A pending delayed off is cancelled even when the
  // light already counts as on, and an on light keeps its level. The target is lastOnValue
  // (startValue when it is 0) for dimOnValue lastValue, else startValue; the loop re-enable is
  // scheduled before moving.
  private void turnLightOn()
  {
    if (!LicenseChecker.IsEmalyticsFeatureValid())
    {
      return;
    }
    stopOffTimer();
    if (isLightOn())
    {
      return;
    }
    stopLuxTimer();
    stopStairwellTimer();
    double setpoint;
    if (dim().getDimOnValue() == BDimOnValueSelect.lastValue)
    {
      if (lastOnValue == 0.0)
      {
        lastOnValue = general().getStartValue();
      }
      setpoint = lastOnValue;
    }
    else
    {
      setpoint = general().getStartValue();
    }
    constantLightStateMachine(2);
    goToLevel(setpoint);
  }

  // In min-value off handling the pre-curve setpoint must exceed minValue, so a light parked at
  // minValue counts as off; otherwise any out above 0 counts as on.
  private boolean isLightOn()
  {
    boolean minValMode = getGeneralConfig().getOffHandling() == BLightOffHandling.turnMinVal || getGeneralConfig().getOffHandling() == BLightOffHandling.turnMinValDelayOff;
    return (minValMode ? getSetpoint() > getGeneralConfig().getMinValue() : (getOut().getValue() > 0.0));
  }

  // Ignored in manual and stairwell mode, and a null reading cancels any pending lux delay.
  // Between the on and off thresholds, inclusive, a pending delay is cancelled. Above the off
  // threshold a lit light gets an off delay and below the on threshold a dark light gets an on
  // delay, each only when brightnessAction allows it. With thresholds 300 and 500: 400 cancels,
  // 600 arms off, 200 arms on.
  private void handleBrightness()
  {
    if (getBrightness().getStatus().isNull())
    {
      stopLuxTimer();
      return;
    }
    if (isManual || getOperationMode() == BLightOperationMode.stairwell)
    {
      return;
    }
    double val = getBrightness().getValue();
    if ((val <= autoConf().getBrightnessOffThreshold()) && (val >= autoConf().getBrightnessOnThreshold()))
    {
      stopLuxTimer();
      return;
    }
    boolean turnOn = false;
    boolean turnOff = false;
    switch (autoConf().getBrightnessAction().getOrdinal())
    {
    case BSensorAction.NONE:
      return;
    case BSensorAction.TURN_ON:
      turnOn = true;
      break;
    case BSensorAction.TURN_OFF:
      turnOff = true;
      break;
    case BSensorAction.TURN_ON_OFF:
      turnOff = true;
      turnOn = true;
    }
    if (val > autoConf().getBrightnessOffThreshold())
    {
      if ((!turnOff) || (!isLightOn()))
        return;
      // An already pending delay is kept, so the delay counts from the first crossing.
      if (luxTimer == null)
        startLuxTimer(false);

    }
    if (val < autoConf().getBrightnessOnThreshold())
    {
      if ((!turnOn) || (isLightOn()))
        return;
      if (luxTimer != null)
        return;
      startLuxTimer(true);
    }
  }

  // A mode change cancels all ramps and delays. Constant light schedules the loop enable when lit
  // and disables it otherwise, and a lit stairwell starts its short hold. The loop inputs are then
  // updated for the new mode and lastOnValue is reset to startValue.
  private void handleOperationMode()
  {
    stopStairwellTimer();
    stopDimmTimer();
    stopPressTimer();
    stopSoftswitchTimer();
    stopLuxTimer();

    if (getOperationMode() == BLightOperationMode.constantLightCtrl)
    {
      if (getOut().getValue() > 0.0)
      {
        constantLightStateMachine(2);
      }
      else
      {
        constantLightStateMachine(0);
      }
    }
    else if ((getOperationMode() == BLightOperationMode.stairwell) && (getOut().getValue() > 0.0))
    {
      doPrewarn(11);
    }
    handleLoopPoint();
    lastOnValue = general().getStartValue();
  }

  // Stairwell state machine: 0/20 dim down for the prewarn, 1 restore level,
  // 11/21 hold with the short/long hold time, any other state turns the light off
  private void doPrewarn()
  {
    // Short hold: 11 sets startValue and waits holdTimeShort (state 0); 0 dips to startValue minus
    // warnSubtrahend for PREWARN_DURATION (state 1); 1 restores startValue for the rest of
    // warnTime (state 2); 2 turns off. Long hold: 20 sets STAIRWELL_LONG and dips, then 21 waits
    // holdTimeLong before the same 0, 1, 2 warning.
    switch (warnState) {
      case 20:
        // Without a long hold time the long request falls back to the short hold.
        if (stairwell().getHoldTimeLong().getMillis() == 0)
        {
          doPrewarn(11);
          return;
        }
        setLightStatus(getLightStatus().set(BLightStatus.STAIRWELL_LONG, true));
      // Reached directly at state 0 and by fall-through from 20; warnState += 1 turns 0 into 1 and
      // 20 into 21.
      case 0:
        goToLevel(general().getStartValue() - stairwell().getWarnSubtrahend());
        startStairwellTimer(PREWARN_DURATION);
        warnState += 1;
        break;
      case 1:
        goToLevel(general().getStartValue());
        // The dip has already used PREWARN_DURATION of the warn time, so warnTime 30 s leaves
        // 29,500 ms. If warnTime is 500 ms or less, the next step is scheduled without delay.
        long remaining = stairwell().getWarnTime().getMillis() - PREWARN_DURATION;
        warnState += 1;
        startStairwellTimer(Math.max(remaining, 0L));
        break;
      // A short trigger clears STAIRWELL_LONG, so it also ends a running long hold.
      case 11:
        setLightStatus(getLightStatus().set(BLightStatus.STAIRWELL_LONG, false));
        goToLevel(general().getStartValue());
        startStairwellTimer(stairwell().getHoldTimeShort().getMillis());
        warnState = 0;
        break;
      case 21:
        goToLevel(general().getStartValue());
        startStairwellTimer(stairwell().getHoldTimeLong().getMillis());
        warnState = 0;
        break;
      // Any other state, normally 2 after the warning, switches off and resets the sequence.
      default:
        setLightStatus(getLightStatus().set(BLightStatus.STAIRWELL_LONG, false));
        turnLightOff();
        stopStairwellTimer();
        warnState = 0;
        break;
    }
    // Each step re-executes so the new level reaches out.
    doExecute();
  }

  // Jumps to the given step and runs it immediately.
  private void doPrewarn(int state)
  {
    warnState = state;
    doPrewarn();
  }

  private void handleOutsideBrightness()
  {
    if (getOperationMode() != BLightOperationMode.dayLightCtrl)
    {
      return;
    }
  }

  // In constant light mode the loop gets constantLightSetpoint as setpoint with status ok and a
  // copy of the measured brightness as controlled variable; other modes disable the loop. Enabling
  // is left to the constant light state machine.
  private void handleLoopPoint()
  {
    BStatusNumeric brightness = new BStatusNumeric();
    brightness.copyFrom(getBrightness());
    brightness.setValue(brightness.getValue());

    if (getOperationMode() == BLightOperationMode.constantLightCtrl)
    {
      getLoop().getSetpoint().setStatus(BStatus.ok);
      getLoop().getSetpoint().setValue(constLight().getConstantLightSetpoint());
      getLoop().getControlledVariable().copyFrom(brightness);
    }
    else
    {
      getLoop().getLoopEnable().setValue(false);
    }
  }

  private void constantLightStateMachine()
  {
    constantLightStateMachine(constantLightState);
  }

  // A negative step keeps the stored state. The state is forced to 0 outside constant light mode
  // and while the last computed status has ALARM or PARTY set. Example: a held button calls step
  // 1, which disables the loop, stores 3 and arms the ctrl timer; after loopEnableDelay state 3
  // stores the measured lux as the new setpoint and enables the loop.
  private void constantLightStateMachine(int step)
  {
    if (step >= 0)
    {
      constantLightState = step;
    }
    if (getOperationMode() != BLightOperationMode.constantLightCtrl)
    {
      constantLightState = 0;
    }
    if (getLightStatus().getBit(BLightStatus.ALARM) || getLightStatus().getBit(BLightStatus.PARTY))
    {
      constantLightState = 0;
    }

    switch (constantLightState)
    {
    case 0:
      stopCtrlTimer();
      getLoop().getLoopEnable().setValue(false);
      return;
    case 1:
      // Step 1 requires setpoint adjustment; otherwise the call returns without touching the loop.
      if (!constLight().getEnableSetpointAdjustment())
      {
        return;
      }
      getLoop().getLoopEnable().setValue(false);
      startCtrlTimer(getConstantLightConfig().getLoopEnableDelay().getMillis());
      constantLightState = 3;
      break;
    case 2:
      getLoop().getLoopEnable().setValue(false);
      startCtrlTimer(getConstantLightConfig().getLoopEnableDelay().getMillis());
      constantLightState = 4;
      break;
    case 3:
      // Falls through to 4 after capturing the new setpoint.
      constLight().setConstantLightSetpoint(getBrightness().getValue());
    case 4:
      // The loop gets the current pre-curve level as start value before it is enabled.
      getLoop().setStartValue(getSetpoint());
      getLoop().getLoopEnable().setValue(true);
      constantLightState = 4;
    }
  }

  // Short accessors for the configuration children.
  private BDimmerConfiguration dim() {
    return getDimmerConfig();
  }

  private BStairwellConfiguration stairwell() {
    return getStairwellConfig();
  }

  private BConstantLightConfiguration constLight() {
    return getConstantLightConfig();
  }

  private BDaylightConfiguration daylight() {
    return getDaylightConfig();
  }

  private BGeneralConfiguration general() {
    return getGeneralConfig();
  }

  private BAutoConfiguration autoConf() {
    return getAutoConfig();
  }

  // Subscriber callback for loop events. Only in daylight and constant light modes, a change of
  // the loop's out is copied into outDim and executed, which is how the loop drives the light.
  @Override
  public void update(BComponentEvent evt)
  {
    if ((getOperationMode() != BLightOperationMode.dayLightCtrl) && (getOperationMode() != BLightOperationMode.constantLightCtrl))
    {
      return;
    }
    String slotName = evt.getSlotName();
    BComponent component = evt.getSourceComponent();
    Property property = component.getProperty(slotName);

    if (component instanceof BLoopPoint && "out".equals(property.getName()))
    {
      outDim = getLoop().getOut().getValue();
      doExecute();
    }
  }

  // External trigger: refreshes color temperature and folds elapsed on-time into operationTime
  // even when out has not changed.
  @Override
  public void onTrigger()
  {
    handleColorTemperature();
    updateOperationTime();
  }

  // Enters manual mode and clamps: 0 stays 0, anything else is held within minValue and maxValue,
  // so with 10 and 90, 5 becomes 10 and 95 becomes 90. A value equal to outDim does nothing. In
  // constant light mode the request needs setpoint adjustment and starts step 1, so the loop
  // adopts the new level after loopEnableDelay.
  public void doSet(BDouble value)
  {
    if (!isRunning())
    {
      return;
    }
    doManual();
    double dbl = value.getDouble();
    dbl = dbl == 0.0 ? 0.0 : (dbl < general().getMinValue() ? general().getMinValue() : Math.min(dbl, general().getMaxValue()));
    if (outDim == dbl)
    {
      return;
    }
    if (getOperationMode() == BLightOperationMode.constantLightCtrl)
    {
      if (!constLight().getEnableSetpointAdjustment() || !getConstantLightConfig().getEnableSetpointAdjustment())
      {
        return;
      }
      constantLightStateMachine(1);
      goToLevel(dbl);
    }
    else
    {
      goToLevel(dbl);
    }
  }

  // The parameter is in hours: 5 becomes 18,000,000 ms.
  public void doResetOperationTime(BLong value)
  {
    if (!isRunning())
    {
      return;
    }
    setOperationTime(BRelTime.make(value.getLong() * 60L * 60L * 1000L));
  }

  // Overwrites the count with the given value.
  public void doResetChangeOfStateCount(BInteger value)
  {
    if (!isRunning())
    {
      return;
    }
    setChangeOfStateCount(value.getInt());
  }

  // Leaving manual mode reapplies the presence action at once; brightness is evaluated again on
  // its next change.
  public void doAuto()
  {
    if (!isRunning())
    {
      return;
    }
    if (isManual)
    {
      isManual = false;
      handlePresence();
    }
  }

  // Acts only when enableManualMode is set, otherwise automatic handling stays active. doExecute
  // refreshes the AUTO and MANUAL status bits.
  public void doManual()
  {
    if (!isRunning())
    {
      return;
    }
    if (!getAutoConfig().getEnableManualMode())
    {
      return;
    }
    if (!isManual)
    {
      isManual = true;
      lastAutoTime = Clock.ticks();
      doExecute();
    }
  }

  // Folds elapsed on-time into operationTime on demand, like onTrigger.
  public void doUpdateTimeAndCount()
  {
    if (!isRunning())
    {
      return;
    }
    updateOperationTime();
  }

  // Manual mode is entered first, so presence and brightness handling stop reacting before the
  // light is switched.
  public void doTurnOn()
  {
    doManual();
    turnLightOn();
  }

  public void doTurnOff()
  {
    doManual();
    turnLightOff();
  }

  // Acts only in dimmer mode; the dimmer-type button inputs also ramp in constant light and
  // daylight modes.
  public void doDimUp()
  {
    if (getOperationMode() != BLightOperationMode.dimmer)
    {
      return;
    }
    doManual();
    dimDirection = true;
    startDimmTimer(false);
  }

  public void doDimDown()
  {
    if (getOperationMode() != BLightOperationMode.dimmer)
    {
      return;
    }
    doManual();
    dimDirection = false;
    startDimmTimer(false);
  }

  // Stops a running ramp; the level stays where the ramp left it.
  public void doDimStop()
  {
    if (getOperationMode() != BLightOperationMode.dimmer)
    {
      return;
    }
    doManual();
    stopDimmTimer();
  }
}
