package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Device;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2PointDiscoveryLeaf;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2DiscoveryDeviceType;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2PointType;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * DALI control gear of a fluorescent lamp.
 *
 * @see BEmalyticsDali2Device
 */
@NiagaraType
@NiagaraProperties({
// The generated slot code below mirrors these annotations. Changing a name, default, flag or facet
// here requires the matching Property or Action field and its accessors to change as well.
@NiagaraProperty(
    name = "info",
    type = "BEmalyticsDali2FluorescentLampInfo",
    defaultValue = "new BEmalyticsDali2FluorescentLampInfo()"
),
@NiagaraProperty(
    name = "config",
    type = "BEmalyticsDali2FluorescentLampConfig",
    defaultValue = "new BEmalyticsDali2FluorescentLampConfig()"
),
@NiagaraProperty(
    name = "agentAddress",
    type = "int",
    defaultValue = "-1",
    facets = {
        @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
        @Facet(name = "BFacets.MIN", value = "-1"),
        @Facet(name = "BFacets.MAX", value = "63")
    }
),
@NiagaraProperty(
    name = "controlGearFailure",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
),
@NiagaraProperty(
    name = "lampFailure",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
),
@NiagaraProperty(
    name = "lampOn",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
),
@NiagaraProperty(
    name = "limitError",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
),
@NiagaraProperty(
    name = "fadeRunning",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
),
@NiagaraProperty(
    name = "resetState",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
),
@NiagaraProperty(
    name = "powerCycleSeen",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
)
})
@NiagaraActions(
    {
        // The percent unit and 0 to 100 limits are facets for the action dialog only. doSendDapc
        // forwards the value as given.
        @NiagaraAction(
            name = "sendDapc",
            parameterType = "BDouble",
            defaultValue = "BDouble.make(0.0)",
            facets = {
                @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"),
                @Facet(name = "BFacets.MIN", value = "0"),
                @Facet(name = "BFacets.MAX", value = "100")
            }
        ),
        @NiagaraAction(
            name = "sendGotoScene",
            parameterType = "BInteger",
            defaultValue = "BInteger.make(0)",
            facets = {
                @Facet(name = "BFacets.MIN", value = "0"),
                @Facet(name = "BFacets.MAX", value = "15")
            }
        ),
        @NiagaraAction(name = "sendOff"),
        @NiagaraAction(name = "sendUp"),
        @NiagaraAction(name = "sendDown"),
        @NiagaraAction(name = "sendStepUp"),
        @NiagaraAction(name = "sendStepDown"),
        @NiagaraAction(name = "sendRecallMaxLevel"),
        @NiagaraAction(name = "sendRecallMinLevel"),
        @NiagaraAction(name = "sendStepDownAndOff"),
        @NiagaraAction(name = "sendOnAndStepUp"),
        @NiagaraAction(name = "sendGoToLastActiveLevel"),
        @NiagaraAction(name = "sendIdentifyDevice"),
        @NiagaraAction(name = "sendContinuousUp"),
        @NiagaraAction(name = "sendContinuousDown"),
        @NiagaraAction(name = "sendReset"),
        @NiagaraAction(
            name = "setShortAddress",
            parameterType = "BInteger",
            defaultValue = "BInteger.make(-1)",
            facets = {
                @Facet(name = "BFacets.MIN", value = "-1"),
                @Facet(name = "BFacets.MAX", value = "63")
            }
        ),
        @NiagaraAction(name = "readInfo"),
        @NiagaraAction(name = "readConfig"),
        @NiagaraAction(name = "writeConfig")
    }
)
public class BEmalyticsDali2FluorescentLamp extends BEmalyticsDali2Device {

//region Property "info"

  /**
   * Slot for the {@code info} property.
   * @see BEmalyticsDali2FluorescentLamp#getInfo
   * @see BEmalyticsDali2FluorescentLamp#setInfo
   */
  public static final Property info = newProperty(0, new BEmalyticsDali2FluorescentLampInfo(), null);

  /**
   * Get the {@code info} property.
   * @see BEmalyticsDali2FluorescentLamp#info
   */
  public BEmalyticsDali2FluorescentLampInfo getInfo() { return (BEmalyticsDali2FluorescentLampInfo)get(info); }

  /**
   * Set the {@code info} property.
   * @see BEmalyticsDali2FluorescentLamp#info
   */
  public void setInfo(BEmalyticsDali2FluorescentLampInfo v) { set(info, v, null); }

//endregion Property "info"

//region Property "config"

  /**
   * Slot for the {@code config} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#getConfig
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#setConfig
   */
  public static final Property config = newProperty(0, new BEmalyticsDali2FluorescentLampConfig(), null);

  /**
   * Get the {@code config} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#config
   */
  public BEmalyticsDali2FluorescentLampConfig getConfig() { return (BEmalyticsDali2FluorescentLampConfig)get(config); }

  /**
   * Set the {@code config} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#config
   */
  public void setConfig(BEmalyticsDali2FluorescentLampConfig v) { set(config, v, null); }

//endregion Property "config"

//region Property "agentAddress"

  /**
   * Slot for the {@code agentAddress} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#getAgentAddress
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#setAgentAddress
   */
  public static final Property agentAddress = newProperty(0, -1, BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"),BFacets.make("min", -1)),BFacets.make("max", 63)));
  
  /**
   * Get the {@code agentAddress} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#agentAddress
   */
  public int getAgentAddress() { return getInt(agentAddress); }

   /**
   * Set the {@code agentAddress} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#agentAddress
   */
  public void setAgentAddress(int v) { setInt(agentAddress, v, null); }

//endregion Property "agentAddress"

//region Property "controlGearFailure"

  /**
   * Slot for the {@code controlGearFailure} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#getControlGearFailure
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#setControlGearFailure
   */
  public static final Property controlGearFailure = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code controlGearFailure} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#controlGearFailure
   */
  public boolean getControlGearFailure() { return getBoolean(controlGearFailure); }

  /**
   * Set the {@code controlGearFailure} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#controlGearFailure
   */
  public void setControlGearFailure(boolean v) { setBoolean(controlGearFailure, v, null); }

//endregion Property "controlGearFailure"

//region Property "lampFailure"

  /**
   * Slot for the {@code lampFailure} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#getLampFailure
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#setLampFailure
   */
  public static final Property lampFailure = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code lampFailure} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#lampFailure
   */
  public boolean getLampFailure() { return getBoolean(lampFailure); }

  /**
   * Set the {@code lampFailure} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#lampFailure
   */
  public void setLampFailure(boolean v) { setBoolean(lampFailure, v, null); }

//endregion Property "lampFailure"

//region Property "lampOn"

  /**
   * Slot for the {@code lampOn} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#getLampOn
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#setLampOn
   */
  public static final Property lampOn = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code lampOn} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#lampOn
   */
  public boolean getLampOn() { return getBoolean(lampOn); }

  /**
   * Set the {@code lampOn} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#lampOn
   */
  public void setLampOn(boolean v) { setBoolean(lampOn, v, null); }

//endregion Property "lampOn"

//region Property "limitError"

  /**
   * Slot for the {@code limitError} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#getLimitError
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#setLimitError
   */
  public static final Property limitError = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code limitError} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#limitError
   */
  public boolean getLimitError() { return getBoolean(limitError); }

  /**
   * Set the {@code limitError} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#limitError
   */
  public void setLimitError(boolean v) { setBoolean(limitError, v, null); }

//endregion Property "limitError"

//region Property "fadeRunning"

  /**
   * Slot for the {@code fadeRunning} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#getFadeRunning
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#setFadeRunning
   */
  public static final Property fadeRunning = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code fadeRunning} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#fadeRunning
   */
  public boolean getFadeRunning() { return getBoolean(fadeRunning); }

  /**
   * Set the {@code fadeRunning} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#fadeRunning
   */
  public void setFadeRunning(boolean v) { setBoolean(fadeRunning, v, null); }

//endregion Property "fadeRunning"

//region Property "resetState"

  /**
   * Slot for the {@code resetState} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#getResetState
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#setResetState
   */
  public static final Property resetState = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code resetState} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#resetState
   */
  public boolean getResetState() { return getBoolean(resetState); }

  /**
   * Set the {@code resetState} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#resetState
   */
  public void setResetState(boolean v) { setBoolean(resetState, v, null); }

//endregion Property "resetState"

//region Property "powerCycleSeen"

  /**
   * Slot for the {@code powerCycleSeen} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#getPowerCycleSeen
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#setPowerCycleSeen
   */
  public static final Property powerCycleSeen = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code powerCycleSeen} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#powerCycleSeen
   */
  public boolean getPowerCycleSeen() { return getBoolean(powerCycleSeen); }

  /**
   * Set the {@code powerCycleSeen} property.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#powerCycleSeen
   */
  public void setPowerCycleSeen(boolean v) { setBoolean(powerCycleSeen, v, null); }

//endregion Property "powerCycleSeen"

//region Action "sendDapc"

  /**
   * Slot for the {@code sendDapc} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendDapc(BDouble parameter)
   */
  public static final Action sendDapc = newAction(0, BDouble.make(0.0), BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));

  /**
   * Invoke the {@code sendDapc} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendDapc
   */
  public void sendDapc(BDouble parameter) { invoke(sendDapc, parameter, null); }

//endregion Action "sendDapc"

//region Action "sendGotoScene"
  
  /**
   * Slot for the {@code sendGotoScene} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendGotoScene(BInteger parameter)
   */
  public static final Action sendGotoScene = newAction(0, BInteger.make(0), BFacets.make(BFacets.make("min", 0), BFacets.make("max", 15)));

  /**
   * Invoke the {@code sendGotoScene} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendGotoScene
   */
  public void sendGotoScene(BInteger parameter) { invoke(sendGotoScene, parameter, null); }

//endregion Action "sendGotoScene"
  
//region Action "sendOff"

  /**
   * Slot for the {@code sendOff} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendOff()
   */
  public static final Action sendOff = newAction(0, null);

  /**
   * Invoke the {@code sendOff} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendOff
   */
  public void sendOff() { invoke(sendOff, null, null); }

//endregion Action "sendOff"

//region Action "sendUp"

  /**
   * Slot for the {@code sendUp} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendUp()
   */
  public static final Action sendUp = newAction(0, null);

  /**
   * Invoke the {@code sendUp} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendUp
   */
  public void sendUp() { invoke(sendUp, null, null); }

//endregion Action "sendUp"

//region Action "sendDown"

  /**
   * Slot for the {@code sendDown} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendDown()
   */
  public static final Action sendDown = newAction(0, null);

  /**
   * Invoke the {@code sendDown} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendDown
   */
  public void sendDown() { invoke(sendDown, null, null); }

//endregion Action "sendDown"

//region Action "sendStepUp"

  /**
   * Slot for the {@code sendStepUp} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendStepUp()
   */
  public static final Action sendStepUp = newAction(0, null);

  /**
   * Invoke the {@code sendStepUp} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendStepUp
   */
  public void sendStepUp() { invoke(sendStepUp, null, null); }

//endregion Action "sendStepUp"

//region Action "sendStepDown"

  /**
   * Slot for the {@code sendStepDown} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendStepDown()
   */
  public static final Action sendStepDown = newAction(0, null);

  /**
   * Invoke the {@code sendStepDown} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendStepDown
   */
  public void sendStepDown() { invoke(sendStepDown, null, null); }

//endregion Action "sendStepDown"

//region Action "sendRecallMaxLevel"

  /**
   * Slot for the {@code sendRecallMaxLevel} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendRecallMaxLevel()
   */
  public static final Action sendRecallMaxLevel = newAction(0, null);

  /**
   * Invoke the {@code sendRecallMaxLevel} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendRecallMaxLevel
   */
  public void sendRecallMaxLevel() { invoke(sendRecallMaxLevel, null, null); }

//endregion Action "sendRecallMaxLevel"

//region Action "sendRecallMinLevel"

  /**
   * Slot for the {@code sendRecallMinLevel} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendRecallMinLevel()
   */
  public static final Action sendRecallMinLevel = newAction(0, null);

  /**
   * Invoke the {@code sendRecallMinLevel} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendRecallMinLevel
   */
  public void sendRecallMinLevel() { invoke(sendRecallMinLevel, null, null); }

//endregion Action "sendRecallMinLevel"

//region Action "sendStepDownAndOff"

  /**
   * Slot for the {@code sendStepDownAndOff} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendStepDownAndOff()
   */
  public static final Action sendStepDownAndOff = newAction(0, null);

  /**
   * Invoke the {@code sendStepDownAndOff} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendStepDownAndOff
   */
  public void sendStepDownAndOff() { invoke(sendStepDownAndOff, null, null); }

//endregion Action "sendStepDownAndOff"

//region Action "sendOnAndStepUp"

  /**
   * Slot for the {@code sendOnAndStepUp} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendOnAndStepUp()
   */
  public static final Action sendOnAndStepUp = newAction(0, null);

  /**
   * Invoke the {@code sendOnAndStepUp} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendOnAndStepUp
   */
  public void sendOnAndStepUp() { invoke(sendOnAndStepUp, null, null); }

//endregion Action "sendOnAndStepUp"

//region Action "sendGoToLastActiveLevel"

  /**
   * Slot for the {@code sendGoToLastActiveLevel} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendGoToLastActiveLevel()
   */
  public static final Action sendGoToLastActiveLevel = newAction(0, null);

  /**
   * Invoke the {@code sendGoToLastActiveLevel} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendGoToLastActiveLevel
   */
  public void sendGoToLastActiveLevel() { invoke(sendGoToLastActiveLevel, null, null); }

//endregion Action "sendGoToLastActiveLevel"

//region Action "sendIdentifyDevice"

  /**
   * Slot for the {@code sendIdentifyDevice} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendIdentifyDevice()
   */
  public static final Action sendIdentifyDevice = newAction(0, null);

  /**
   * Invoke the {@code sendIdentifyDevice} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendIdentifyDevice
   */
  public void sendIdentifyDevice() { invoke(sendIdentifyDevice, null, null); }

//endregion Action "sendIdentifyDevice"

//region Action "sendContinuousUp"

  /**
   * Slot for the {@code sendContinuousUp} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendContinuousUp()
   */
  public static final Action sendContinuousUp = newAction(0, null);

  /**
   * Invoke the {@code sendContinuousUp} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendContinuousUp
   */
  public void sendContinuousUp() { invoke(sendContinuousUp, null, null); }
//endregion Action "sendContinuousUp"

//region Action "sendContinuousDown"

  /**
   * Slot for the {@code sendContinuousDown} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendContinuousDown()
   */
  public static final Action sendContinuousDown = newAction(0, null);

  /**
   * Invoke the {@code sendContinuousDown} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendContinuousDown
   */
  public void sendContinuousDown() { invoke(sendContinuousDown, null, null); }
//endregion Action "sendContinuousDown"

//region Action "sendReset"

  /**
   * Slot for the {@code sendReset} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendReset()
   */
  public static final Action sendReset = newAction(0, null);

  /**
   * Invoke the {@code sendReset} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#sendReset
   */
  public void sendReset() { invoke(sendReset, null, null); }

//endregion Action "sendReset"

//region Action "setShortAddress"

  /**
   * Slot for the {@code setShortAddress} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#setShortAddress(BInteger parameter)
   */
  public static final Action setShortAddress = newAction(0, BInteger.make(-1), BFacets.make(BFacets.make("min", -1), BFacets.make("max", 63)));

  /**
   * Invoke the {@code setShortAddress} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#setShortAddress
   */
  public void setShortAddress(BInteger parameter) { invoke(setShortAddress, parameter, null); }

//endregion Action "setShortAddress"

//region Action "readInfo"

  /**
   * Slot for the {@code readInfo} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#readInfo()
   */
  public static final Action readInfo = newAction(0, null);

  /**
   * Invoke the {@code readInfo} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#readInfo
   */
  public void readInfo() { invoke(readInfo, null, null); }

//endregion Action "readInfo"

//region Action "readConfig"

  /**
   * Slot for the {@code readConfig} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#readConfig()
   */
  public static final Action readConfig = newAction(0, null);

  /**
   * Invoke the {@code readConfig} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#readConfig
   */
  public void readConfig() { invoke(readConfig, null, null); }

//endregion Action "readConfig"

//region Action "writeConfig"

  /**
   * Slot for the {@code writeConfig} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#writeConfig()
   */
  public static final Action writeConfig = newAction(0, null);

  /**
   * Invoke the {@code writeConfig} action.
   * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp#writeConfig
   */
  public void writeConfig() { invoke(writeConfig, null, null); }

//endregion Action "writeConfig"


  //region Type

  @Override
  public Type getType() { return TYPE; }

  // TYPE must stay bound to this class so that the getType override and slot lookup resolve to the
  // slots declared above.
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2FluorescentLamp.class);

  //endregion Type

  /**
   * Tells which DALI device type this class represents.
   *
   * @return device type
   */
  public int getDeviceType() {
    // doPing compares the queried type with this value to decide between configOk and configFail.
    return 0;
  }

  // The cached addressByte is built at start too, so a loaded station can send at once.
  @Override
  public void started() throws Exception
  {
    super.started();
    changed(address, null);
  }

  public void changed(Property property, Context context)
  {
    // Only address and addressType changes are handled here, and they rebuild the cached
    // addressByte.
    if (property == BEmalyticsDali2FluorescentLamp.address ||
        property == addressType) {
      // Recalculate the DALI address byte from address and address type

      int address = getAddress();

      switch (getAddressType().getOrdinal()) {
        // Short address a becomes 2a. For example, address 5 gives byte 10.
        case 0: // short address
          if (address < 0 || address > 63) {
            configFail("invalid short address, should be in range from 0 to 63");
            addressByte = -1;
          } else {
            configOk();
            addressByte = address * 2;
          }
          return;
        // Group g becomes 128 + 2g. For example, group 3 gives byte 134, and the 0 to 15 range
        // keeps the result between 128 and 158.
        case 1: // group address
          if (address < 0 || address > 15) {
            configFail("invalid group address, should be in range from 0 to 15");
            addressByte = -1;
          } else {
            configOk();
            addressByte = 128 + (address * 2);
          }
          return;

        // Broadcast to unaddressed devices uses the fixed byte 252 and needs no address check, so
        // any address value is accepted.
        case 2: // broadcast to unaddressed devices
          configOk();
          addressByte = 252;
          return;

        // Broadcast uses the fixed byte 254.
        case 3: // broadcast
          configOk();
          addressByte = 254;
          return;
      }
      // Current interpretations should not lead to here
      configFail("invalid device class");
      // Any other ordinal invalidates the cached byte, so later sends throw instead of using a
      // stale address.
      addressByte = -1;
      return;
    }
  }

  // The -1 sentinel set by changed() is turned into an exception here. Each action relies on this
  // to skip sending when no valid address is configured.
  public int getAddressByte() throws Exception {
    if (addressByte < 0) {
      throw new Exception("DALI address invalid");
    }
    return addressByte;
  }

  /**
   * Use agentAddress to send frames addressed to proxy agent, to address
   * single device listed in the bus unit info. Only changes behavior if
   * broadcast or group address types are used. Short address
   * is used for single devices as well.
   * @return DALI address byte
   * @throws Exception -> invalid DALI address configured
   */
  public int getUnicastAddressByte() throws Exception {
    // The local variable shadows the cached field. -1 is returned when no unicast address can be
    // built, and this method never throws for that case.
    int addressByte = -1;
    switch (getAddressType().getOrdinal()) {
      // Short addressing reuses the cached byte. Unlike the other types, this path throws on an
      // invalid address.
      case 0:
        addressByte = getAddressByte();
        break;
      case 1:
      case 2:
      case 3:
        // agentAddress defaults to -1, so group and broadcast devices stay unaddressed for pings
        // until it is set to 0..63. For example, agentAddress 7 gives byte 14.
        int address = getAgentAddress();
        if (address >= 0 && address <= 63) {
          addressByte = address * 2;
        }
        break;
    }

    return addressByte;
  }

  public void doSendDapc(BDouble value) {
    try {
      // The percent value goes to addDAPC unchanged inside a BStatusNumeric. The range 0 to 100
      // exists only as an action facet; this method does not check it.
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addDAPC(getAddressByte(),
          new BStatusNumeric(value.getDouble())));
    } catch (Exception e) {
      // Failures are printed and the action returns normally, so callers get no error for an
      // invalid address or a send failure. The other send actions handle errors the same way.
      e.printStackTrace();
    }
  }

    public void doSendGotoScene(BInteger scene) {
        try {
          // The range is checked again here because the action method accepts any BInteger. Scenes
          // 0 to 15 map to command codes 16 to 31, so scene 4 is sent as 20.
          if (scene.getInt() <0 || scene.getInt() > 15 ) {
            throw new Exception("scene invalid, should be in range from 0 to 15");
          }
          // The exception thrown above lands in this catch, so an out-of-range scene is only
          // printed and nothing is sent.
          getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),16+ scene.getInt(),false));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

  public void doSendOff() {
    try {
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),0,false));
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void doSendUp() {
    try {
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),1,false));
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void doSendDown() {
    try {
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),2,false));
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void doSendStepUp() {
    try {
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),3,false));
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void doSendStepDown() {
    try {
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),4,false));
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void doSendRecallMaxLevel() {
    try {
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),5,false));
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void doSendRecallMinLevel() {
    try {
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),6,false));
    }catch (Exception e) {
      e.printStackTrace();
    }
  }


  public void doSendStepDownAndOff() {
    try {
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),7,false));
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void doSendOnAndStepUp() {
    try {
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),8,false));
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void doSendGoToLastActiveLevel() {
    try {
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),10,false));
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void doSendIdentifyDevice() {
    try {
      // This command and reset are sent with the last addCommand flag set to true, unlike the
      // level commands.
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),37,true));
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void doSendContinuousUp() {
    try {
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),11,false));
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void doSendContinuousDown() {
    try {
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),12,false));
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void doSendReset() {
    try {
      // Reset targets the cached address byte, so with broadcast addressing it reaches every
      // device on the bus.
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),32,true));
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void doSetShortAddress(BInteger newAddress) {
    try {
      // The request is sent to the current address. The new value is shifted and its low bit set,
      // so new address 10 is sent as 21.
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addCommand(getAddressByte(),128,newAddress.getInt()*2+1,true));
      // The local address is updated only after sendTxSequence returns without throwing, so a
      // failed send leaves the stored address unchanged. The change then triggers changed() to
      // rebuild addressByte.
      setAddress( newAddress.getInt() );
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void doPing() {
    try {
      int addressByte = getUnicastAddressByte();
      if (addressByte != -1) {
        int status;
        EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
        // The status query always comes first, so its reply is answer 0. The type queries added
        // below follow in order and fill answers 1 to 5.
        tx.addCommand(addressByte, 0x90, false);

        // only query the device type while it is still unknown (-2)
        if (queriedDeviceType == -2) {
          // device type query
          tx.addCommand(addressByte, 0x99, false);
          // follow up queries, evaluated when the first answer is 255
          tx.addCommand(addressByte, 0xA7, false);
          tx.addCommand(addressByte, 0xA7, false);
          tx.addCommand(addressByte, 0xA7, false);
          tx.addCommand(addressByte, 0xA7, false);
        }

        // Answers are read by position, so the order of the addCommand calls above must match the
        // indices used below. When the type is already known, only answer 0 exists.
        EmalyticsDali2RxSequence rx = getEmalyticsDali2Network().sendTxSequenceRequestFullResp(tx);

        status = rx.getAnswer(0);
        if (status != -1) {
          pingOk();

          // The type is resolved only once. Any value other than -2 is kept, including -1 for a
          // missing answer, so later pings send just the status query and never query the type
          // again.
          if (queriedDeviceType == -2) {
            // A single type arrives directly as answer 1. The value 255 means several types are
            // reported, so the follow-up answers 2 to 5 are used instead.
            if (rx.getAnswer(1) != 255) {
              queriedDeviceType = rx.getAnswer(1);
            } else {
              // several device types reported, prefer the one matching this class
              queriedDeviceType = rx.getAnswer(2); // take the first one
              for (int i = 3; i < 6; i++) {
                if (rx.getAnswer(i) == this.getDeviceType()) {
                  queriedDeviceType = rx.getAnswer(i);
                }
              }
            }
          }
          // A value of -1 (no answer to the type query) sets neither configFail nor configOk, so
          // the config status stays as it was.
          if (queriedDeviceType != this.getDeviceType()) {
            if (queriedDeviceType != -1) {
              // Values below 9 are shown through the discovery device type enum. Larger values are
              // printed as raw numbers.
              if (queriedDeviceType < 9) {
                configFail("queried device type " + BEmalyticsDali2DiscoveryDeviceType.make(queriedDeviceType) + " " +
                    "does not " + "match");
              } else {
                configFail("queried device type " + queriedDeviceType + " does not match");
              }
            }
          } else {
            configOk();
          }
          // Each status bit maps to one read-only flag. For example, status 0x05 sets
          // controlGearFailure and lampOn and clears the rest. Bit 0x40 is not mapped to any
          // property.
          setControlGearFailure((status & 0x01) == 0x01);
          setLampFailure((status & 0x02) == 0x02);
          setLampOn((status & 0x04) == 0x04);
          setLimitError((status & 0x08) == 0x08);
          setFadeRunning((status & 0x10) == 0x10);
          setResetState((status & 0x20) == 0x20);
          setPowerCycleSeen((status & 0x80) == 0x80);
        }
        else {
          // Answer 0 of -1 means the device did not reply to the status query, so the status flags
          // keep their last values.
          pingFail("no answer");
        }
      }
      else
      {
        // Group and broadcast addressing without a valid agentAddress give -1, and the ping then
        // reports ok without touching the bus.
        pingOk();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // An invalid short address makes getAddressByte throw, so the ping fails with the "DALI
      // address invalid" message.
      pingFail(e.getMessage());
    }
  }

  /**
   * Reads the bus unit info and the lamp info.
   */
  public void doReadInfo() {
    // Bus unit info is read before the lamp info. Both reads run even if one of them fails, unless
    // the first throws.
    getBusUnitInfo().doRead();
    getInfo().doRead();
  }
  // The config is read through read(), while writing goes through doWrite().
  public void doReadConfig(){getConfig().read();}
  public void doWriteConfig() {getConfig().doWrite();}

  public String addFaultCause(String faultCauses, String newFaultCause) {
    // faultCauses must not be null. An empty string returns the new cause alone, and otherwise
    // causes are joined with ", ", giving "a, b".
    if (faultCauses.length() > 0) {
      return faultCauses + ", " + newFaultCause;
    } else {
      return newFaultCause;
    }
  }

  /**
   * Discovery objects for the points of this device
   */
  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) {

    // Exactly one point, powerLevel, is offered. The discovery preferences are not consulted.
    BINDiscoveryObject[] points = new BINDiscoveryObject[1];
    points[0] = new BEmalyticsDali2PointDiscoveryLeaf("powerLevel", BEmalyticsDali2PointType.powerLevel);

    return points;
  }

  // ============================ Fields =========================================================

  int addressByte = -1;
  // -2 means the device type has not been queried yet. doPing replaces it once with the answer,
  // which may be -1.
  int queriedDeviceType = -2;
}
