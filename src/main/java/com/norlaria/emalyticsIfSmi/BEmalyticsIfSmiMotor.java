package com.norlaria.emalyticsIfSmi;

import com.norlaria.emalyticsIfSmi.message.EmalyticsIfSmiMessageReq;
import com.norlaria.emalyticsIfSmi.message.EmalyticsIfSmiMessageResp;
import com.norlaria.emalyticsIfSmi.point.BEmalyticsIfSmiPointDeviceExt;
import com.norlaria.emalyticsIfSmi.point.BEmalyticsIfSmiProxyExt;
import com.norlaria.emalyticsIfSmi.utils.BEmalyticsIfSmiUtils;
import com.norlaria.emalyticsIfSmi.utils.BGatewayOption;
import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.comm.NMessage;

import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device component for one motor addressed by interface address and motor ID. It sets device type
 * 1 on start and keeps its subscription in step with its own status.
 */
@NiagaraType
@NiagaraProperties({
	// The facets limit this to 0..15 in the editor. started() overwrites it with the enclosing
	// device folder's address whenever this component sits under such a folder.
	@NiagaraProperty(
			name = "interfaceAddress",
			type = "int",
			defaultValue = "0",
			facets = {
					@Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
					@Facet(name = "BFacets.MIN", value = "0"),
					@Facet(name = "BFacets.MAX", value = "15")
			},
			flags = 64
	),
	@NiagaraProperty(
			name = "firmwareVersion",
			type = "String",
			defaultValue = "0.0.0",
			facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "11"),
			flags = 5
	),
	@NiagaraProperty(
			name = "gatewayOption",
			type = "BGatewayOption",
			defaultValue = "BGatewayOption.DEFAULT",
			flags = 5
	),
	@NiagaraProperty(
			name = "motor0",
			type = "boolean",
			defaultValue = "false",
			facets = {
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor1",
			type = "boolean",
			defaultValue = "false",
			facets = {
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor2",
			type = "boolean",
			defaultValue = "false",
			facets = {
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor3",
			type = "boolean",
			defaultValue = "false",
			facets = {
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor4",
			type = "boolean",
			defaultValue = "false",
			facets = {
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor5",
			type = "boolean",
			defaultValue = "false",
			facets ={
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor6",
			type = "boolean",
			defaultValue = "false",
			facets = {
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor7",
			type = "boolean",
			defaultValue = "false",
			facets = {
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor8",
			type = "boolean",
			defaultValue = "false",
			facets = {
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor9",
			type = "boolean",
			defaultValue = "false",
			facets ={
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor10",
			type = "boolean",
			defaultValue = "false",
			facets = {
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor11",
			type = "boolean",
			defaultValue = "false",
			facets = {
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor12",
			type = "boolean",
			defaultValue = "false",
			facets = {
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor13",
			type = "boolean",
			defaultValue = "false",
			facets = {
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor14",
			type = "boolean",
			defaultValue = "false",
			facets = {
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "motor15",
			type = "boolean",
			defaultValue = "false",
			facets = {
					@Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
					@Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
			},
			flags = 5
	),
	@NiagaraProperty(
			name = "LastErrorMemory",
			type = "BEmalyticsIfSmiErrorCodesEnum",
			defaultValue = "BEmalyticsIfSmiErrorCodesEnum.DEFAULT",
			flags = 5
	)
})
@NiagaraActions({
		@NiagaraAction(
				name = "getVersion",
				flags = 5
		),
		@NiagaraAction(
				name = "getGatewayOptions",
				flags = 5
		),
		@NiagaraAction(
				name = "getErrorMemory",
				flags = 5
		),
		@NiagaraAction(
				name = "autoAddressing",
				flags = 5
		),
		@NiagaraAction(
				name = "getMotors",
				flags = 5
		)
})
public class BEmalyticsIfSmiMotor
	extends BEmalyticsIfSmiGroup
{
	private static final Logger logger = Logger.getLogger("emalyticsIfSmi");

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
	/** Slot for the {@code interfaceAddress} property. */
	public static final Property interfaceAddress = newProperty(64, 0, BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)), BFacets.make("max", 15)));

	/**
	 * Get the {@code interfaceAddress} property.
	 *
	 * @see BEmalyticsIfSmiMotor#interfaceAddress
	 */
	@Override
	public int getInterfaceAddress() { return getInt(interfaceAddress); }
	/**
	 * Set the {@code interfaceAddress} property.
	 *
	 * @see BEmalyticsIfSmiMotor#interfaceAddress
	 */
	@Override
	public void setInterfaceAddress(int v) { setInt(interfaceAddress, v, null); }

	/** Slot for the {@code firmwareVersion} property. */
	public static final Property firmwareVersion = newProperty(5, "0.0.0", BFacets.make("fieldWidth", 11));

	/**
	 * Get the {@code firmwareVersion} property.
	 *
	 * @see BEmalyticsIfSmiMotor#firmwareVersion
	 */
	@Override
	public String getFirmwareVersion() { return getString(firmwareVersion); }
	/**
	 * Set the {@code firmwareVersion} property.
	 *
	 * @see BEmalyticsIfSmiMotor#firmwareVersion
	 */
	@Override
	public void setFirmwareVersion(String v) { setString(firmwareVersion, v, null); }

	/** Slot for the {@code gatewayOption} property. */
	public static final Property gatewayOption = newProperty(5, BGatewayOption.DEFAULT, null);

	/**
	 * Get the {@code gatewayOption} property.
	 *
	 * @see BEmalyticsIfSmiMotor#gatewayOption
	 */
	@Override
	public BGatewayOption getGatewayOption() { return (BGatewayOption)get(gatewayOption); }
	/**
	 * Set the {@code gatewayOption} property.
	 *
	 * @see BEmalyticsIfSmiMotor#gatewayOption
	 */
	@Override
	public void setGatewayOption(BGatewayOption v) { set(gatewayOption, v, null); }

	//@formatter:on
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	//@formatter:off
	/** Slot for the {@code motor0} property. */
	public static final Property motor0 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor0} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor0
	 */
	@Override
	public boolean getMotor0() { return getBoolean(motor0); }
	/**
	 * Set the {@code motor0} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor0
	 */
	@Override
	public void setMotor0(boolean v) { setBoolean(motor0, v, null); }

	/** Slot for the {@code motor1} property. */
	public static final Property motor1 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor1} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor1
	 */
	@Override
	public boolean getMotor1() { return getBoolean(motor1); }
	/**
	 * Set the {@code motor1} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor1
	 */
	@Override
	public void setMotor1(boolean v) { setBoolean(motor1, v, null); }

	/** Slot for the {@code motor2} property. */
	public static final Property motor2 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor2} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor2
	 */
	@Override
	public boolean getMotor2() { return getBoolean(motor2); }
	/**
	 * Set the {@code motor2} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor2
	 */
	@Override
	public void setMotor2(boolean v) { setBoolean(motor2, v, null); }

	/** Slot for the {@code motor3} property. */
	public static final Property motor3 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor3} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor3
	 */
	@Override
	public boolean getMotor3() { return getBoolean(motor3); }
	/**
	 * Set the {@code motor3} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor3
	 */
	@Override
	public void setMotor3(boolean v) { setBoolean(motor3, v, null); }

	/** Slot for the {@code motor4} property. */
	public static final Property motor4 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor4} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor4
	 */
	@Override
	public boolean getMotor4() { return getBoolean(motor4); }
	/**
	 * Set the {@code motor4} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor4
	 */
	@Override
	public void setMotor4(boolean v) { setBoolean(motor4, v, null); }

	/** Slot for the {@code motor5} property. */
	public static final Property motor5 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor5} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor5
	 */
	@Override
	public boolean getMotor5() { return getBoolean(motor5); }
	/**
	 * Set the {@code motor5} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor5
	 */
	@Override
	public void setMotor5(boolean v) { setBoolean(motor5, v, null); }

	/** Slot for the {@code motor6} property. */
	public static final Property motor6 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor6} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor6
	 */
	@Override
	public boolean getMotor6() { return getBoolean(motor6); }
	/**
	 * Set the {@code motor6} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor6
	 */
	@Override
	public void setMotor6(boolean v) { setBoolean(motor6, v, null); }

	/** Slot for the {@code motor7} property. */
	public static final Property motor7 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor7} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor7
	 */
	@Override
	public boolean getMotor7() { return getBoolean(motor7); }
	/**
	 * Set the {@code motor7} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor7
	 */
	@Override
	public void setMotor7(boolean v) { setBoolean(motor7, v, null); }

	/** Slot for the {@code motor8} property. */
	public static final Property motor8 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor8} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor8
	 */
	@Override
	public boolean getMotor8() { return getBoolean(motor8); }
	/**
	 * Set the {@code motor8} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor8
	 */
	@Override
	public void setMotor8(boolean v) { setBoolean(motor8, v, null); }

	/** Slot for the {@code motor9} property. */
	public static final Property motor9 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor9} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor9
	 */
	@Override
	public boolean getMotor9() { return getBoolean(motor9); }
	/**
	 * Set the {@code motor9} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor9
	 */
	@Override
	public void setMotor9(boolean v) { setBoolean(motor9, v, null); }

	/** Slot for the {@code motor10} property. */
	public static final Property motor10 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor10} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor10
	 */
	@Override
	public boolean getMotor10() { return getBoolean(motor10); }
	/**
	 * Set the {@code motor10} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor10
	 */
	@Override
	public void setMotor10(boolean v) { setBoolean(motor10, v, null); }

	/** Slot for the {@code motor11} property. */
	public static final Property motor11 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor11} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor11
	 */
	@Override
	public boolean getMotor11() { return getBoolean(motor11); }
	/**
	 * Set the {@code motor11} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor11
	 */
	@Override
	public void setMotor11(boolean v) { setBoolean(motor11, v, null); }

	/** Slot for the {@code motor12} property. */
	public static final Property motor12 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor12} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor12
	 */
	@Override
	public boolean getMotor12() { return getBoolean(motor12); }
	/**
	 * Set the {@code motor12} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor12
	 */
	@Override
	public void setMotor12(boolean v) { setBoolean(motor12, v, null); }

	/** Slot for the {@code motor13} property. */
	public static final Property motor13 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor13} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor13
	 */
	@Override
	public boolean getMotor13() { return getBoolean(motor13); }
	/**
	 * Set the {@code motor13} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor13
	 */
	@Override
	public void setMotor13(boolean v) { setBoolean(motor13, v, null); }

	/** Slot for the {@code motor14} property. */
	public static final Property motor14 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor14} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor14
	 */
	@Override
	public boolean getMotor14() { return getBoolean(motor14); }
	/**
	 * Set the {@code motor14} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor14
	 */
	@Override
	public void setMotor14(boolean v) { setBoolean(motor14, v, null); }

	/** Slot for the {@code motor15} property. */
	public static final Property motor15 = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

	/**
	 * Get the {@code motor15} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor15
	 */
	@Override
	public boolean getMotor15() { return getBoolean(motor15); }
	/**
	 * Set the {@code motor15} property.
	 *
	 * @see BEmalyticsIfSmiMotor#motor15
	 */
	@Override
	public void setMotor15(boolean v) { setBoolean(motor15, v, null); }

	/** Slot for the {@code LastErrorMemory} property. */
	public static final Property LastErrorMemory = newProperty(5, BEmalyticsIfSmiErrorCodesEnum.DEFAULT, null);

	/**
	 * Get the {@code LastErrorMemory} property.
	 *
	 * @see BEmalyticsIfSmiMotor#LastErrorMemory
	 */
	@Override
	public BEmalyticsIfSmiErrorCodesEnum getLastErrorMemory() { return (BEmalyticsIfSmiErrorCodesEnum)get(LastErrorMemory); }
	/**
	 * Set the {@code LastErrorMemory} property.
	 *
	 * @see BEmalyticsIfSmiMotor#LastErrorMemory
	 */
	@Override
	public void setLastErrorMemory(BEmalyticsIfSmiErrorCodesEnum v) { set(LastErrorMemory, v, null); }


	//@formatter:on
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	//@formatter:off
	/** Slot for the {@code getVersion} action. */
	public static final Action getVersion = newAction(5, null);

	/** Invoke the {@code getVersion} action. */
	@Override
	public void getVersion() { invoke(getVersion, null, null); }

	/** Slot for the {@code getGatewayOptions} action. */
	public static final Action getGatewayOptions = newAction(5, null);

	/** Invoke the {@code getGatewayOptions} action. */
	@Override
	public void getGatewayOptions() { invoke(getGatewayOptions, null, null); }

	/** Slot for the {@code getErrorMemory} action. */
	public static final Action getErrorMemory = newAction(5, null);

	/** Invoke the {@code getErrorMemory} action. */
	@Override
	public void getErrorMemory() { invoke(getErrorMemory, null, null); }

	/** Slot for the {@code autoAddressing} action. */
	public static final Action autoAddressing = newAction(5, null);

	/** Invoke the {@code autoAddressing} action. */
	@Override
	public void autoAddressing() { invoke(autoAddressing, null, null); }

	/** Slot for the {@code getMotors} action. */
	public static final Action getMotors = newAction(5, null);

	/** Invoke the {@code getMotors} action. */
	@Override
	public void getMotors() { invoke(getMotors, null, null); }

	//@formatter:on
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	@Override
	public Type getType()
	{
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiMotor.class);

	@Override
	public Type getNetworkType()
	{
		return BEmalyticsIfSmiNetwork.TYPE;
	}

	@Override
	public void started() throws Exception
	{
		// The address comes from the nearest device folder above, so all motors in a folder share
		// one interface address. Directly under the network, the stored value is kept.
		if( DrUtil.getParent(this, BEmalyticsIfSmiDeviceFolder.TYPE) instanceof BEmalyticsIfSmiDeviceFolder )
		{
			setInterfaceAddress(((BEmalyticsIfSmiDeviceFolder)DrUtil.getParent(this, BEmalyticsIfSmiDeviceFolder.TYPE)).getInterfaceAddress());
		}
		// This is set on every start, before any of the early returns, so it holds even for a
		// disabled device.
		setDeviceType(1);
		int motorId = getMotorId();
		// The mask starts from zero, so only the bit for the current motor ID is set and no bit
		// from an earlier ID survives.
		int motorMask = 0x0000;
		setMotorMask(BEmalyticsIfSmiUtils.setBit(motorMask, motorId));

		// This is cleared before the guards below, so a start that returns early leaves the device
		// counted as unsubscribed.
		subscribed.set(false);
		// Each guard ends start-up quietly. Subscription is then left to changed(), which
		// subscribes once the device status becomes valid.
		if( !getEnabled() ) // Disable check
		{
			return;
		}
		if( !isRunning() )
		{
			return;
		}
		if( !getSMINetwork().getEnabled() )
		{
			return;
		}
		if( !getSMINetwork().getStatus().isValid() )
		{
			return;
		}

		// The flag stays true only for the duration of the detailed status read, and it is cleared
		// before subscribing.
		lockGetDetailedStatus.set(true);
		doGetDetailedStatus();
		lockGetDetailedStatus.set(false);
		// Subscription happens only after the detailed status has been read once, and only when
		// device, station and network are all up.
		subscribeDevice();
	}

	@Override
	public void stopped() throws Exception
	{
		// Stopping always unsubscribes, whatever state start-up reached.
		unsubscribeDevice();
	}

	@Override
	public boolean isParentLegal(BComponent parent)
	{
		// Motors may sit directly under the network or inside a device folder. Any other parent is
		// refused.
		return (parent instanceof BEmalyticsIfSmiNetwork) || (parent instanceof BEmalyticsIfSmiDeviceFolder);
	}

	// ************************************************************************
	// COMMUNICATION FUNCTIONS
	// ************************************************************************

	@Override
	public void doPing()
	{
		// A ping is request 34 sent to this motor's ID on its interface address.
		int motorId = this.getMotorId();
		int interfaceAddress = this.getInterfaceAddress();
		EmalyticsIfSmiMessageReq msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 34, motorId);
		try
		{
			EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp)getSMINetwork().scomm().sendRequest(msg);

			// A reply counts as success only when it echoes the same motor ID. A reply for another
			// motor counts as a failed ping.
			if( motorId == response.getMotorId() )
			{
				pingOk();
			}
			else
			{
				pingFail("Motor ID mismatch " + motorId + "/" + response.getMotorId());
			}
		}
		catch( Exception e )
		{
			// Every exception, including a timeout or an unexpected reply type, is reported as no
			// response. The message names both the ID and the address.
			pingFail("No Response from motor with ID " + motorId + " on interface with address " + interfaceAddress + ".");
		}
	}

	@Override
	public boolean writeData(BEmalyticsIfSmiProxyExt ext, BStatusValue out)
	{
		// Only tags 2 and 3 are written here. Every other tag is handed to the group
		// implementation.
		int pointTagOrd = ext.getTag().getOrdinal();
		int interfaceAddress = this.getInterfaceAddress();
		int motorId = this.getMotorId();
		NMessage msg;

		double writePosition;
		switch( pointTagOrd )
		{
		case 2:
			// These tags assume a numeric point, and the value is read as a percentage.
			writePosition = ((BStatusNumeric)out).getNumeric();
			// The percentage is converted to a 16-bit device value and sent with request 41 for
			// tag 2 and 43 for tag 3.
			msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 41,
					motorId, BEmalyticsIfSmiUtils.percentToUint16(writePosition) );
			break;
		case 3:
			writePosition = ((BStatusNumeric)out).getNumeric();
			msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 43,
					motorId, BEmalyticsIfSmiUtils.percentToUint16(writePosition) );
			break;

		default:
			// Delegated tags return here, so the null-status check below applies only to tags 2
			// and 3.
			return super.writeData(ext, out);

		}

		// A null-status value is rejected before anything is sent. The request built above is then
		// discarded.
		if( out.getStatus().isNull() )
		{
			return false;
		}

		try
		{
			EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp)getSMINetwork().scomm().sendRequest(msg);
			// A reply for a different motor fails the write without marking the point.
			if( motorId != response.getMotorId() )
			{
				return false;
			}

			//read actual value wrote to motor
			int readPosition;
			// The value is read back with request 40 for tag 2 and 42 for tag 3. These are the
			// same requests changed() uses to refresh these tags.
			if(pointTagOrd == 2)
			{
				readPosition = readIntermediatePosition(40);
			}
			else // intermediate position 2
			{
				readPosition = readIntermediatePosition(42);
			}
			// Both sides are rounded to whole percent before comparing. Writing 50.4 and reading
			// back 50.2 both give 50 and succeed. Writing 50.6 against 50.4 gives 51 against 50,
			// which fails.
			double readPositionPercent = BEmalyticsIfSmiUtils.uint16ToPercent(readPosition);

			//update out immediately
			ext.readIn(readPosition, interfaceAddress);
			//if written value is not equal to the read value, returns false
			if (((int)Math.round(readPositionPercent)) == ((int)Math.round(writePosition)))
				return true;
			else
			{
				// The read-back value has already been pushed into the point, so the point shows
				// the device's value even when this check fails.
				logger.severe("Interface[" + interfaceAddress + "] Motor[" + motorId + "] Setting intermediate position 1/2 failed. Should be " + writePosition + "% but is " + readPositionPercent + "%");
				// The failure text pairs the requested percentage with the raw 16-bit read value,
				// not with its percentage.
				ext.writeFail("Write/Read mismatch " + writePosition + "/" + readPosition);
				return false;
			}
		}
		catch( Exception e )
		{
			// Failures while sending or reading back all end here. The point is marked
			// write-failed and false is returned.
			String errorMsg = "Interface[" + interfaceAddress + "] Motor[" + motorId + "] Write data for point tag " + ext.getTag().toString() + " failed.";
			logger.severe(errorMsg);
			ext.writeFail(errorMsg);
			return false;
		}
	}

	@Override
	public void changed(Property prop, Context cx)
	{
		// Status handling runs before the running and enabled checks, so subscription follows
		// status changes even on a stopped or disabled device.
		if( prop == status )
		{
			if( getStatus().isValid() ) // Device status became valid
			{
				if( !isDeviceSubscribed() )
				{
					subscribeDevice();
				}
			}
			else // Device status became invalid
			{
				// Subscription is dropped as soon as the status leaves the valid state, and it is
				// taken up again on the next valid status.
				if( isDeviceSubscribed() )
				{
					unsubscribeDevice();
				}
			}
		}

		// Everything below needs a running, enabled device.
		if( !this.isRunning() )
		{
			return;
		}
		if( !this.getEnabled() ) // Disable check
		{
			return;
		}

		// A motor ID change rebuilds the mask, makes sure manufacturer and serial number are
		// known, writes the new ID to the device and then refreshes the intermediate-position
		// points.
		if( prop == motorId )
		{
			int motorId = this.getMotorId();
			/*- set motor mask -*/
			int motorMask = 0x0000;
			setMotorMask(BEmalyticsIfSmiUtils.setBit(motorMask, motorId));

			/*- Get the manufacturer if not available -*/
			BEmalyticsIfSmiManufacturerEnum manId = getManufacturerId();
			// Manufacturer ordinals 0 and 5 trigger a fresh read before the ID write. A failed
			// read is only printed, and the stored value is used. The read waits for its reply, so
			// that the ID write carries it.
			if( manId.getOrdinal() == 5 || manId.getOrdinal() == 0 )
			{
				try
				{
					EmalyticsIfSmiMessageResp man = (EmalyticsIfSmiMessageResp)getSMINetwork().scomm().sendRequest(new EmalyticsIfSmiMessageReq(getInterfaceAddress(), 0x2C, motorId));
					setManufacturerId(BEmalyticsIfSmiManufacturerEnum.make(man.getMan() & 0x0f));
				}
				catch( Exception e1 )
				{
					e1.printStackTrace();
				}
			}

			/*- Getting serial number if missing -*/
			int serialNumber = getSerialNumber();
			// A serial number of 0 counts as missing. After a successful read the local copy is
			// refreshed, so the ID write carries the fetched serial. If the read fails, 0 is sent.
			if( serialNumber == 0 )
			{
				try
				{
					EmalyticsIfSmiMessageResp ser = (EmalyticsIfSmiMessageResp)getSMINetwork().scomm().sendRequest(new EmalyticsIfSmiMessageReq(getInterfaceAddress(), 0x22, motorId));
					serialNumber = ser.getSerialNumber();
					setSerialNumber(serialNumber);
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}

			/*- Write motor ID to device -*/
			EmalyticsIfSmiMessageReq msg = new EmalyticsIfSmiMessageReq(getInterfaceAddress(), 35, motorId, serialNumber, getManufacturerId().getOrdinal());
			try
			{
				// The change counts only if the reply echoes both the serial number and the new
				// motor ID. The manufacturer is then taken from the reply.
				EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp)getSMINetwork().scomm().sendRequest(msg);
				/*- Check if motor and serial are like given -*/
				if( response.getSerialNumber() == serialNumber && response.getMotorId() == motorId )
				{
					setManufacturerId(BEmalyticsIfSmiManufacturerEnum.make(response.getMan()));
					configOk();
				}
				else
				{
					// Any other reply leaves the device in config fault.
					configFail("Motor ID can not changed.");
				}
			}
			catch( Exception e )
			{
				// A failed exchange is only printed, and the configuration status is left as it
				// was.
				e.printStackTrace();
			}

			// The points are re-read even when the ID write failed, so their values reflect
			// whichever motor now answers under this ID.
			BEmalyticsIfSmiPointDeviceExt pointDeviceExt = this.getPoints();
			BControlPoint[] points = pointDeviceExt.getPoints();
			// A device with no points ends here.
			if( points.length <= 0 )
			{
				return;
			}
			EmalyticsIfSmiMessageReq msg2;
			for( BControlPoint point : points )
			{
				/*- Read new position  -*/
				if( point.getProxyExt() instanceof BEmalyticsIfSmiProxyExt )
				{
					BEmalyticsIfSmiProxyExt ext = (BEmalyticsIfSmiProxyExt)point.getProxyExt();
					switch( ext.getTag().getOrdinal() )
					{
					case 2:
						// The motor ID is read from the property again for each request, and it
						// must match in the reply before the point is updated.
						msg2 = new EmalyticsIfSmiMessageReq(getInterfaceAddress(), 40, getMotorId());
						try
						{
							EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp)getSMINetwork().scomm().sendRequest(msg2);
							if( getMotorId() == response.getMotorId() )
							{
								// Here the second argument of readIn is the sid from the reply,
								// while writeData passes the interface address.
								ext.readIn(response.getPosition(), response.getSid());
							}
						}
						catch( Exception e )
						{
							// nothing to do - old value stays in point
						}
						// Tags other than 2 and 3 are not refreshed after an ID change.
						break;
					case 3:
						msg2 = new EmalyticsIfSmiMessageReq(getInterfaceAddress(), 42, getMotorId());
						try
						{
							EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp)getSMINetwork().scomm().sendRequest(msg2);
							if( getMotorId() == response.getMotorId() )
							{
								ext.readIn(response.getPosition(), response.getSid());
							}
						}
						catch( Exception e )
						{
							// nothing to do - old value stays in point
						}
						break;
					}
				}
			}
		}
	}
}
