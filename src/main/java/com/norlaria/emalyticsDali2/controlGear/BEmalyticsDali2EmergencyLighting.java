/*
 * Models one emergency-lighting control gear on the DALI-2 bus as a Niagara component, built on
 * the fluorescent-lamp component it extends. Each action builds an EmalyticsDali2TxSequence16
 * addressed to this gear and hands it to the network object from getEmalyticsDali2Network.
 * Read-only properties hold device state: the eight failure flags are refreshed from a single
 * status byte on every ping, and the lock status is refreshed by a query that every lock or unlock
 * action runs after sending. Point discovery offers a fixed list of emergency-specific point
 * types. Exceptions from bus traffic are printed and swallowed, so actions and pings return
 * normally even when a send fails.
 */
package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2PointDiscoveryLeaf;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2EmergencyLockStatus;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2PointType;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The properties and actions declared in these annotations correspond one to one with the Property
 * and Action fields, getters, setters and invoke methods in the body below, so adding, renaming or
 * removing a slot here requires the matching members below to change in step, or the type and its
 * slots will disagree.
 */
@NiagaraType
@NiagaraProperties
(
{
	// With override set, info and config replace the inherited properties of the same name with
	// emergency-lighting-specific types, while the remaining properties are new, read-only and
	// only written by this class through doPing and doSendQueryEmergencyParameterLock.
	@NiagaraProperty(name = "info", type = "BEmalyticsDali2EmergencyLightingInfo", defaultValue = "new BEmalyticsDali2EmergencyLightingInfo()", override = true),
	@NiagaraProperty(name = "config", type = "BEmalyticsDali2EmergencyLightingConfig", defaultValue = "new BEmalyticsDali2EmergencyLightingConfig()", override = true),
	@NiagaraProperty(name = "emergencyLockStatus", type = "BEmalyticsDali2EmergencyLockStatus", defaultValue = "BEmalyticsDali2EmergencyLockStatus.DEFAULT", flags = Flags.READONLY),
	@NiagaraProperty(name = "emergencyControlGearFailure", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
	@NiagaraProperty(name = "batteryDurationFailure", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
	@NiagaraProperty(name = "batteryFailure", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
	@NiagaraProperty(name = "emergencyLampFailure", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
	@NiagaraProperty(name = "functionTestMaxDelayExceeded", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
	@NiagaraProperty(name = "durationTestMaxDelayExceeded", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
	@NiagaraProperty(name = "functionTestFailed", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
	@NiagaraProperty(name = "durationTestFailed", type = "boolean", defaultValue = "false", flags = Flags.READONLY)
}
)

@NiagaraActions
(
{
	// Each action named sendX here is handled by the matching doSendX method further down; the
	// three parameter-lock actions take a BInteger code that defaults to 0, and all others take no
	// argument.
	@NiagaraAction(name = "sendEnterExtendedEmergencyMode"),
	@NiagaraAction(name = "sendRest"),
	@NiagaraAction(name = "sendInhibit"),
	@NiagaraAction(name = "sendRelightResetInhibit"),
	@NiagaraAction(name = "sendStartFunctionTest"),
	@NiagaraAction(name = "sendStartDurationTest"),
	@NiagaraAction(name = "sendStopTest"),
	@NiagaraAction(name = "sendEmergencyParameterUnlock", parameterType = "BInteger", defaultValue = "BInteger.make(0)"),
	@NiagaraAction(name = "sendEmergencyParameterLockFinite", parameterType = "BInteger", defaultValue = "BInteger.make(0)"),
	@NiagaraAction(name = "sendEmergencyParameterLockInfinite", parameterType = "BInteger", defaultValue = "BInteger.make(0)"),
	@NiagaraAction(name = "sendQueryEmergencyParameterLock"),
	@NiagaraAction(name = "sendFactoryDefault"),
	@NiagaraAction(name = "sendResetLampTime"),
	@NiagaraAction(name = "sendStartIdentification")
}
)

public class BEmalyticsDali2EmergencyLighting extends BEmalyticsDali2FluorescentLamp
{
	/*- |properties ----------------------------------------------------------*/

	/**
	 * Slot for the {@code info} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#getInfo
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#setInfo
	 */
	public static final Property info = newProperty(0, new BEmalyticsDali2EmergencyLightingInfo(), null);

	/**
	 * Slot for the {@code config} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#getConfig
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#setConfig
	 */
	public static final Property config = newProperty(0, new BEmalyticsDali2EmergencyLightingConfig(), null);

	/**
	 * Slot for the {@code emergencyLockStatus} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#getEmergencyLockStatus
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#setEmergencyLockStatus
	 */
	public static final Property emergencyLockStatus = newProperty(Flags.READONLY, BEmalyticsDali2EmergencyLockStatus.DEFAULT, null);

	/**
	 * Get the {@code emergencyLockStatus} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#emergencyLockStatus
	 */
	public BEmalyticsDali2EmergencyLockStatus getEmergencyLockStatus() { return (BEmalyticsDali2EmergencyLockStatus)get(emergencyLockStatus); }

	/**
	 * Set the {@code emergencyLockStatus} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#emergencyLockStatus
	 */
	public void setEmergencyLockStatus(BEmalyticsDali2EmergencyLockStatus v) { set(emergencyLockStatus, v, null); }

	/**
	 * Slot for the {@code emergencyControlGearFailure} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#getEmergencyControlGearFailure
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#setEmergencyControlGearFailure
	 */
	public static final Property emergencyControlGearFailure = newProperty(Flags.READONLY, false, null);

	/**
	 * Get the {@code emergencyControlGearFailure} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#emergencyControlGearFailure
	 */
	public boolean getEmergencyControlGearFailure() { return getBoolean(emergencyControlGearFailure); }

	/**
	 * Set the {@code emergencyControlGearFailure} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#emergencyControlGearFailure
	 */
	public void setEmergencyControlGearFailure(boolean v) { setBoolean(emergencyControlGearFailure, v, null); }

	/**
	 * Slot for the {@code batteryDurationFailure} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#getBatteryDurationFailure
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#setBatteryDurationFailure
	 */
	public static final Property batteryDurationFailure = newProperty(Flags.READONLY, false, null);

	/**
	 * Get the {@code batteryDurationFailure} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#batteryDurationFailure
	 */
	public boolean getBatteryDurationFailure() { return getBoolean(batteryDurationFailure); }

	/**
	 * Set the {@code batteryDurationFailure} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#batteryDurationFailure
	 */
	public void setBatteryDurationFailure(boolean v) { setBoolean(batteryDurationFailure, v, null); }

	/**
	 * Slot for the {@code batteryFailure} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#getBatteryFailure
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#setBatteryFailure
	 */
	public static final Property batteryFailure = newProperty(Flags.READONLY, false, null);

	/**
	 * Get the {@code batteryFailure} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#batteryFailure
	 */
	public boolean getBatteryFailure() { return getBoolean(batteryFailure); }

	/**
	 * Set the {@code batteryFailure} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#batteryFailure
	 */
	public void setBatteryFailure(boolean v) { setBoolean(batteryFailure, v, null); }

	/**
	 * Slot for the {@code emergencyLampFailure} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#getEmergencyLampFailure
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#setEmergencyLampFailure
	 */
	public static final Property emergencyLampFailure = newProperty(Flags.READONLY, false, null);

	/**
	 * Get the {@code emergencyLampFailure} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#emergencyLampFailure
	 */
	public boolean getEmergencyLampFailure() { return getBoolean(emergencyLampFailure); }

	/**
	 * Set the {@code emergencyLampFailure} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#emergencyLampFailure
	 */
	public void setEmergencyLampFailure(boolean v) { setBoolean(emergencyLampFailure, v, null); }

	/**
	 * Slot for the {@code functionTestMaxDelayExceeded} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#getFunctionTestMaxDelayExceeded
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#setFunctionTestMaxDelayExceeded
	 */
	public static final Property functionTestMaxDelayExceeded = newProperty(Flags.READONLY, false, null);

	/**
	 * Get the {@code functionTestMaxDelayExceeded} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#functionTestMaxDelayExceeded
	 */
	public boolean getFunctionTestMaxDelayExceeded() { return getBoolean(functionTestMaxDelayExceeded); }

	/**
	 * Set the {@code functionTestMaxDelayExceeded} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#functionTestMaxDelayExceeded
	 */
	public void setFunctionTestMaxDelayExceeded(boolean v) { setBoolean(functionTestMaxDelayExceeded, v, null); }

	/**
	 * Slot for the {@code durationTestMaxDelayExceeded} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#getDurationTestMaxDelayExceeded
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#setDurationTestMaxDelayExceeded
	 */
	public static final Property durationTestMaxDelayExceeded = newProperty(Flags.READONLY, false, null);

	/**
	 * Get the {@code durationTestMaxDelayExceeded} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#durationTestMaxDelayExceeded
	 */
	public boolean getDurationTestMaxDelayExceeded() { return getBoolean(durationTestMaxDelayExceeded); }

	/**
	 * Set the {@code durationTestMaxDelayExceeded} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#durationTestMaxDelayExceeded
	 */
	public void setDurationTestMaxDelayExceeded(boolean v) { setBoolean(durationTestMaxDelayExceeded, v, null); }

	/**
	 * Slot for the {@code functionTestFailed} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#getFunctionTestFailed
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#setFunctionTestFailed
	 */
	public static final Property functionTestFailed = newProperty(Flags.READONLY, false, null);

	/**
	 * Get the {@code functionTestFailed} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#functionTestFailed
	 */
	public boolean getFunctionTestFailed() { return getBoolean(functionTestFailed); }

	/**
	 * Set the {@code functionTestFailed} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#functionTestFailed
	 */
	public void setFunctionTestFailed(boolean v) { setBoolean(functionTestFailed, v, null); }

	/**
	 * Slot for the {@code durationTestFailed} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#getDurationTestFailed
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#setDurationTestFailed
	 */
	public static final Property durationTestFailed = newProperty(Flags.READONLY, false, null);

	/**
	 * Get the {@code durationTestFailed} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#durationTestFailed
	 */
	public boolean getDurationTestFailed() { return getBoolean(durationTestFailed); }

	/**
	 * Set the {@code durationTestFailed} property.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#durationTestFailed
	 */
	public void setDurationTestFailed(boolean v) { setBoolean(durationTestFailed, v, null); }

	/*- |actions ----------------------------------------------------------*/

	/**
	 * Slot for the {@code sendEnterExtendedEmergencyMode} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendEnterExtendedEmergencyMode()
	 */
	public static final Action sendEnterExtendedEmergencyMode = newAction(0, null);

	/**
	 * Invoke the {@code sendEnterExtendedEmergencyMode} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendEnterExtendedEmergencyMode
	 */
	public void sendEnterExtendedEmergencyMode() { invoke(sendEnterExtendedEmergencyMode, null, null); }

	/**
	 * Slot for the {@code sendRest} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendRest()
	 */
	public static final Action sendRest = newAction(0, null);

	/**
	 * Invoke the {@code sendRest} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendRest
	 */
	public void sendRest() { invoke(sendRest, null, null); }

	/**
	 * Slot for the {@code sendInhibit} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendInhibit()
	 */
	public static final Action sendInhibit = newAction(0, null);

	/**
	 * Invoke the {@code sendInhibit} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendInhibit
	 */
	public void sendInhibit() { invoke(sendInhibit, null, null); }

	/**
	 * Slot for the {@code sendRelightResetInhibit} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendRelightResetInhibit()
	 */
	public static final Action sendRelightResetInhibit = newAction(0, null);

	/**
	 * Invoke the {@code sendRelightResetInhibit} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendRelightResetInhibit
	 */
	public void sendRelightResetInhibit() { invoke(sendRelightResetInhibit, null, null); }

	/**
	 * Slot for the {@code sendStartFunctionTest} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendStartFunctionTest()
	 */
	public static final Action sendStartFunctionTest = newAction(0, null);

	/**
	 * Invoke the {@code sendStartFunctionTest} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendStartFunctionTest
	 */
	public void sendStartFunctionTest() { invoke(sendStartFunctionTest, null, null); }

	/**
	 * Slot for the {@code sendStartDurationTest} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendStartDurationTest()
	 */
	public static final Action sendStartDurationTest = newAction(0, null);

	/**
	 * Invoke the {@code sendStartDurationTest} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendStartDurationTest
	 */
	public void sendStartDurationTest() { invoke(sendStartDurationTest, null, null); }

	/**
	 * Slot for the {@code sendStopTest} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendStopTest()
	 */
	public static final Action sendStopTest = newAction(0, null);

	/**
	 * Invoke the {@code sendStopTest} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendStopTest
	 */
	public void sendStopTest() { invoke(sendStopTest, null, null); }

	/**
	 * Slot for the {@code sendEmergencyParameterUnlock} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendEmergencyParameterUnlock(BInteger parameter)
	 */
	public static final Action sendEmergencyParameterUnlock = newAction(0, BInteger.make(0), null);

	/**
	 * Invoke the {@code sendEmergencyParameterUnlock} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendEmergencyParameterUnlock
	 */
	public void sendEmergencyParameterUnlock(BInteger parameter) { invoke(sendEmergencyParameterUnlock, parameter, null); }

	/**
	 * Slot for the {@code sendEmergencyParameterLockFinite} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendEmergencyParameterLockFinite(BInteger parameter)
	 */
	public static final Action sendEmergencyParameterLockFinite = newAction(0, BInteger.make(0), null);

	/**
	 * Invoke the {@code sendEmergencyParameterLockFinite} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendEmergencyParameterLockFinite
	 */
	public void sendEmergencyParameterLockFinite(BInteger parameter) { invoke(sendEmergencyParameterLockFinite, parameter, null); }

	/**
	 * Slot for the {@code sendEmergencyParameterLockInfinite} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendEmergencyParameterLockInfinite(BInteger parameter)
	 */
	public static final Action sendEmergencyParameterLockInfinite = newAction(0, BInteger.make(0), null);

	/**
	 * Invoke the {@code sendEmergencyParameterLockInfinite} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendEmergencyParameterLockInfinite
	 */
	public void sendEmergencyParameterLockInfinite(BInteger parameter) { invoke(sendEmergencyParameterLockInfinite, parameter, null); }

	/**
	 * Slot for the {@code sendQueryEmergencyParameterLock} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendQueryEmergencyParameterLock()
	 */
	public static final Action sendQueryEmergencyParameterLock = newAction(0, null);

	/**
	 * Invoke the {@code sendQueryEmergencyParameterLock} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendQueryEmergencyParameterLock
	 */
	public void sendQueryEmergencyParameterLock() { invoke(sendQueryEmergencyParameterLock, null, null); }

	/**
	 * Slot for the {@code sendFactoryDefault} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendFactoryDefault()
	 */
	public static final Action sendFactoryDefault = newAction(0, null);

	/**
	 * Invoke the {@code sendFactoryDefault} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendFactoryDefault
	 */
	public void sendFactoryDefault() { invoke(sendFactoryDefault, null, null); }

	/**
	 * Slot for the {@code sendResetLampTime} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendResetLampTime()
	 */
	public static final Action sendResetLampTime = newAction(0, null);

	/**
	 * Invoke the {@code sendResetLampTime} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendResetLampTime
	 */
	public void sendResetLampTime() { invoke(sendResetLampTime, null, null); }

	/**
	 * Slot for the {@code sendStartIdentification} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendStartIdentification()
	 */
	public static final Action sendStartIdentification = newAction(0, null);

	/**
	 * Invoke the {@code sendStartIdentification} action.
	 * @see com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2EmergencyLighting#sendStartIdentification
	 */
	public void sendStartIdentification() { invoke(sendStartIdentification, null, null); }

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////

	public Type getType() { return TYPE; }
	// Registers this class with the Niagara type system; getType returns this instance, so the
	// runtime resolves slots, actions and the overridden properties through it.
	public static final Type TYPE = Sys.loadType(BEmalyticsDali2EmergencyLighting.class);

	////////////////////////////////////////////////////////////////
	// Overrides
	////////////////////////////////////////////////////////////////

	public int getDeviceType() { return 1; }

	////////////////////////////////////////////////////////////////
	// Actions
	////////////////////////////////////////////////////////////////

	public void doSendFactoryDefault()
	{
		// Every action handler wraps its bus call in a try block that prints the stack trace and
		// continues, so a failed send leaves no trace on any property and the action invocation
		// itself completes normally.
		try
		{
			// The sequence carries one command with the arguments 1, 254 and 0, sent to
			// getAddressByte(); the trailing true is passed by every fire-and-forget command in
			// this class, while the two reply-expecting queries pass false.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 1, 254, 0, true));
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	// Sends the same 1, 254 command family as the factory-default action, differing only in the
	// value 1 where that action passes 0.
	public void doSendEnterExtendedEmergencyMode()
	{
		try
		{
			// A single command, no reply requested, and no property is updated afterwards, so
			// nothing here reflects whether the gear entered the mode.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 1, 254, 1, true));
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	// Sends an unlock command carrying a 16-bit code, then re-reads the lock state so
	// emergencyLockStatus reflects the device's answer rather than the request.
	public void doSendEmergencyParameterUnlock(BInteger code)
	{
		try
		{
			// The code is split into two bytes, low byte first: for code 4660 (0x1234) the low
			// byte is 0x34 (52) and the high byte is 0x12 (18). Bits above 16 are dropped, so
			// 70000 (0x11170) sends 0x70 and 0x11, and a negative code such as -1 sends 0xFF and
			// 0xFF. The value 128 is what distinguishes this command from the finite and infinite
			// lock variants below.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 1, 254, 128, code.getInt() & 0xff, (code.getInt() >> 8) & 0xff, true));
		}
		catch(Exception e) { e.printStackTrace(); }
		// Placed after the try block, so the lock-status query runs even when the send above
		// threw; the property then shows whatever state the device reports, not an assumed result.
		doSendQueryEmergencyParameterLock();
	}

	// Same flow as the unlock handler: send the command with the code split into low and high
	// bytes, then query the lock state.
	public void doSendEmergencyParameterLockFinite(BInteger code)
	{
		try
		{
			// Identical to the unlock command except for the value 170, with the same byte split
			// of the code, so the same truncation above 16 bits applies here.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 1, 254, 170, code.getInt() & 0xff, (code.getInt() >> 8) & 0xff, true));
		}
		catch(Exception e) { e.printStackTrace(); }
		// Refreshes emergencyLockStatus whether or not the lock command reached the device.
		doSendQueryEmergencyParameterLock();
	}

	// Same send-then-query flow as the other two lock handlers, using the value 213.
	public void doSendEmergencyParameterLockInfinite(BInteger code)
	{
		try
		{
			// The code is encoded exactly as in the unlock and finite-lock handlers: low byte then
			// high byte, bits above 16 discarded.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 1, 254, 213, code.getInt() & 0xff, (code.getInt() >> 8) & 0xff, true));
		}
		catch(Exception e) { e.printStackTrace(); }
		// As with the other lock handlers, the follow-up query runs unconditionally after the send
		// attempt.
		doSendQueryEmergencyParameterLock();
	}

	// Asks the gear for its lock state and maps the numeric reply onto the emergencyLockStatus
	// enumeration; it is also called directly by the three lock and unlock handlers.
	public void doSendQueryEmergencyParameterLock()
	{
		try
		{
			// Unlike the command senders this uses sendTxSequenceRequest, which returns an int
			// reply, and passes false as the last argument where the senders pass true.
			int lockStatus = getEmalyticsDali2Network().sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 1, 254, 143, false));
			// Only the replies 0, 1 and 3 change the property; any other value, such as 2 or -1,
			// falls through to the default branch and leaves the previously stored status
			// untouched.
			switch (lockStatus)
			{
				// A reply of 0 sets the status to unlocked.
				case 0: setEmergencyLockStatus(BEmalyticsDali2EmergencyLockStatus.unlocked); 					break;
				// A reply of 1 sets the finite parameter lock status.
				case 1: setEmergencyLockStatus(BEmalyticsDali2EmergencyLockStatus.emergencyParameterLocked);	break;
				// A reply of 3 sets the infinite lock status; there is no case for 2.
				case 3: setEmergencyLockStatus(BEmalyticsDali2EmergencyLockStatus.infinityLock);				break;
				// Unrecognised replies are ignored silently rather than resetting the status, so a
				// stale value can remain visible after an unexpected answer.
				default: break;
			}
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	// Sends a single parameterless command, 224, to this gear's address; like the other simple
	// commands it updates no property.
	public void doSendRest()
	{
		try
		{
			// One command, no reply requested; the numeric command values in this and the
			// following handlers are the only thing that differs between them.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 1, 224, true));
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	// Single command 224's neighbour, 225, sent the same way with no follow-up query.
	public void doSendInhibit()
	{
		try
		{
			// Fire-and-forget send; success or failure is not recorded on the component.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 1, 225, true));
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	// Sends command 226 alone, with the same addressing and flag as the other simple commands.
	public void doSendRelightResetInhibit()
	{
		try
		{
			// Like the others, any exception is printed and dropped, so the caller cannot tell
			// whether the command reached the bus.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 1, 226, true));
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	// Builds one sequence holding two commands for the same address, 230 followed by 227, so both
	// are handed to the network in a single sendTxSequence call and in that fixed order.
	public void doSendStartFunctionTest()
	{
		try
		{
			// addSpecificCommand returns the sequence itself, which is what allows the second
			// command to be chained onto the first before sending; reordering the chain changes
			// the order on the bus.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 1, 230, true).addSpecificCommand(getAddressByte(), 1, 227, true));
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	// Mirrors the function-test handler with the pair 231 then 228, again sent as one two-command
	// sequence.
	public void doSendStartDurationTest()
	{
		try
		{
			// Both commands share one sequence and one send call; if the send throws, neither
			// result is reflected on any property.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 1, 231, true).addSpecificCommand(getAddressByte(), 1, 228, true));
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	// A single command, 229, with no reply requested.
	public void doSendStopTest()
	{
		try
		{
			// Sent to getAddressByte() like every other action, not to the unicast address that
			// doPing queries.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 1, 229, true));
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	// Sends command 232 alone; the lamp-time points offered by discovery are not refreshed here.
	public void doSendResetLampTime()
	{
		try
		{
			// Fire-and-forget, with exceptions printed and ignored as in the other handlers.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 1, 232, true));
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	// Sends command 240 alone to this gear's address.
	public void doSendStartIdentification()
	{
		try
		{
			// No reply is requested and nothing on the component changes as a result.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 1, 240, true));
		}
		catch(Exception e) { e.printStackTrace(); }
	}

	// Extends the inherited ping with a poll of the emergency failure status, so every ping also
	// refreshes the eight read-only failure flags.
	public void doPing()
	{
		// Runs the inherited ping first and outside the try block, so an exception thrown there
		// propagates and skips the failure-status poll entirely.
		super.doPing();

		// Query the failure status bits
		try
		{
			// Uses getUnicastAddressByte rather than the getAddressByte used by the actions, since
			// the poll needs a reply from a single device.
			int addressByte = getUnicastAddressByte();
			// A result of -1 means no unicast address is available; the method returns before
			// sending anything and the flags keep their previous values.
			if (addressByte == -1) return;

			// A reply-expecting request, 252, whose int result is treated as an eight-bit field of
			// failure flags.
			int failureStatus = getEmalyticsDali2Network().sendTxSequenceRequest(new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte, 1, 252, false));
			// A reply of -1 is skipped, leaving every flag as it was; any other value overwrites
			// all eight flags, so bits that are now clear also reset flags that were set on an
			// earlier ping.
			if (failureStatus != -1)
			{
				// Each flag takes one bit, lowest first. For example a reply of 0x44 (binary 0100
				// 0100) sets batteryFailure (0x04) and functionTestFailed (0x40) to true and the
				// other six to false.
				setEmergencyControlGearFailure(		(failureStatus & 0x01) == 0x01);
				setBatteryDurationFailure(			(failureStatus & 0x02) == 0x02);
				setBatteryFailure(					(failureStatus & 0x04) == 0x04);
				setEmergencyLampFailure(			(failureStatus & 0x08) == 0x08);
				// Bits 0x10 and 0x20 feed the two max-delay-exceeded flags; bits above 0x80 in the
				// reply are not examined by any of these eight tests.
				setFunctionTestMaxDelayExceeded(	(failureStatus & 0x10) == 0x10);
				setDurationTestMaxDelayExceeded( 	(failureStatus & 0x20) == 0x20);
				setFunctionTestFailed( 				(failureStatus & 0x40) == 0x40);
				setDurationTestFailed( 				(failureStatus & 0x80) == 0x80);
			}
		}
		catch(Exception e) {  e.printStackTrace(); }
	}

	// Returns the points that discovery offers for this gear, building a new array on every call.
	public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs)
	{
		// The array size must equal the number of leaves filled below; adding a leaf means
		// enlarging this allocation as well, or the assignment throws
		// ArrayIndexOutOfBoundsException.
		BINDiscoveryObject[] points = new BINDiscoveryObject[8];

		// Each leaf pairs a name string with the point type of the same name; keeping the two in
		// step avoids a discovered point whose label and type differ.
		points[0] = new BEmalyticsDali2PointDiscoveryLeaf("powerLevel", BEmalyticsDali2PointType.powerLevel);
		points[1] = new BEmalyticsDali2PointDiscoveryLeaf("batteryCharge", BEmalyticsDali2PointType.batteryCharge);
		points[2] = new BEmalyticsDali2PointDiscoveryLeaf("lampEmergencyTime", BEmalyticsDali2PointType.lampEmergencyTime);
		points[3] = new BEmalyticsDali2PointDiscoveryLeaf("lampTotalOperationTime", BEmalyticsDali2PointType.lampTotalOperationTime);
		points[4] = new BEmalyticsDali2PointDiscoveryLeaf("nextFunctionTest", BEmalyticsDali2PointType.nextFunctionTest);
		points[5] = new BEmalyticsDali2PointDiscoveryLeaf("nextDurationTest", BEmalyticsDali2PointType.nextDurationTest);
		points[6] = new BEmalyticsDali2PointDiscoveryLeaf("durationTestResult", BEmalyticsDali2PointType.durationTestResult);
		// The last slot, index 7, fills the eight-element array completely, so no entry is left
		// null.
		points[7] = new BEmalyticsDali2PointDiscoveryLeaf("emergencyMode", BEmalyticsDali2PointType.emergencyMode);

		// The caller receives the array directly; the eight entries are the same regardless of the
		// preferences passed in.
		return points;
	}
}
