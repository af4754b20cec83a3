package com.norlaria.emalyticsIfSmi;

import com.norlaria.emalyticsIfSmi.message.EmalyticsIfSmiMessageReq;
import com.norlaria.emalyticsIfSmi.message.EmalyticsIfSmiMessageResp;
import com.norlaria.emalyticsIfSmi.point.BEmalyticsIfSmiPointDeviceExt;
import com.norlaria.emalyticsIfSmi.point.BEmalyticsIfSmiPointTagsEnum;
import com.norlaria.emalyticsIfSmi.point.BEmalyticsIfSmiProxyExt;
import com.norlaria.emalyticsIfSmi.utils.BEmalyticsIfSmiUtils;
import com.norlaria.emalyticsIfSmi.utils.BGatewayOption;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.poll.BINPollable;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * One SMI interface at interfaceAddress (0..15). Motor commands go to every motor flagged in
 * motor0..motor15, while status, serial and manufacturer are read for the single motor at motorId.
 * Polling reads that motor's detailed status.
 */
@NiagaraType

/* Device interface settings */
@NiagaraProperties(
{
    // rotationPositionRelation is the position travel in percent for a full 0..100% rotation, and
    // rotationRangeTuning is the degree range turned into motor steps in calculateData.
    @NiagaraProperty(
        name = "pollFrequency",
        type = "BPollFrequency",
        defaultValue = "BPollFrequency.normal"
    ),
    @NiagaraProperty(
        name = "deviceType",
        type = "int",
        defaultValue = "0",
        flags = 13,
        facets = 
        {
            @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN"),
            @Facet(name = "BFacets.MIN", value = "0"),
            @Facet(name = "BFacets.MAX", value = "2")
        }
    ),
    @NiagaraProperty(
        name = "interfaceAddress",
        type = "int",
        defaultValue = "0",
        flags = 72,
        facets = 
        {
            @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
            @Facet(name = "BFacets.MIN", value = "0"),
            @Facet(name = "BFacets.MAX", value = "15")
        }
    ),
    @NiagaraProperty(
        name = "firmwareVersion",
        type = "String",
        defaultValue = "0.0.0",
        flags = 1,
        facets = 
            @Facet(name = "BFacets.FIELD_WIDTH", value = "11")
    ),
    @NiagaraProperty(
        name = "gatewayOption",
        type = "BGatewayOption",
        defaultValue = "BGatewayOption.DEFAULT",
        flags = 256
    ),
    @NiagaraProperty(
        name = "motor0",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor1",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor2",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor3",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor4",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor5",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor6",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor7",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor8",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor9",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor10",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor11",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor12",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor13",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor14",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "motor15",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),
    @NiagaraProperty(
        name = "LastErrorMemory",
        type = "BEmalyticsIfSmiErrorCodesEnum",
        defaultValue = "BEmalyticsIfSmiErrorCodesEnum.DEFAULT",
        flags = 1
    ),
    @NiagaraProperty(
        name = "ErrorMemory1",
        type = "BEmalyticsIfSmiErrorCodesEnum",
        defaultValue = "BEmalyticsIfSmiErrorCodesEnum.DEFAULT",
        flags = 5
    ),
    @NiagaraProperty(
        name = "ErrorMemory2",
        type = "BEmalyticsIfSmiErrorCodesEnum",
        defaultValue = "BEmalyticsIfSmiErrorCodesEnum.DEFAULT",
        flags = 5
    ),
    @NiagaraProperty(
        name = "ErrorMemory3",
        type = "BEmalyticsIfSmiErrorCodesEnum",
        defaultValue = "BEmalyticsIfSmiErrorCodesEnum.DEFAULT",
        flags = 5
    ),
    @NiagaraProperty(
        name = "ErrorMemory4",
        type = "BEmalyticsIfSmiErrorCodesEnum",
        defaultValue = "BEmalyticsIfSmiErrorCodesEnum.DEFAULT",
        flags = 5
    ),
    @NiagaraProperty(
        name = "motorId",
        type = "int",
        defaultValue = "0",
        flags = 72,
        facets = 
        {
            @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
            @Facet(name = "BFacets.MIN", value = "0"),
            @Facet(name = "BFacets.MAX", value = "15")
        }
    ),
    @NiagaraProperty(
        name = "serialNumber",
        type = "int",
        defaultValue = "0x00000000",
        flags = 8,
        facets = 
        {
            @Facet(name = "BFacets.RADIX", value = "16"),
            @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
            @Facet(name = "BFacets.MIN", value = "0")
        }
    ),
    @NiagaraProperty(
        name = "manufacturerId",
        type = "BEmalyticsIfSmiManufacturerEnum",
        defaultValue = "BEmalyticsIfSmiManufacturerEnum.make(5)",
        flags = 8
    ),
    @NiagaraProperty(
        name = "cycleCount",
        type = "int",
        defaultValue = "0",
        flags = 1,
        facets = {}
    ),
    @NiagaraProperty(
        name = "directRotationSupported",
        type = "boolean",
        defaultValue = "false",
        flags = 1,
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"yes\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"no\"")
        }
    ),

    /* Control over motor position to calculate rotation 
     */
    @NiagaraProperty(
        name = "rotationPositionRelation",
        type = "double",
        defaultValue = "3.00",
        facets = 
        {
            @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")"),
            @Facet(name = "BFacets.MIN", value = "0"),
            @Facet(name = "BFacets.MAX", value = "100")
        }
    ),
    @NiagaraProperty(
        name = "rotationRangeTuning",
        type = "double",
        defaultValue = "180.0",
        facets = 
        {
            @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"degrees angular\")"),
            @Facet(name = "BFacets.MIN", value = "1"),
            @Facet(name = "BFacets.MAX", value = "360")
        }
    ),
    @NiagaraProperty(
        name = "positionCompensation",
        type = "boolean",
        defaultValue = "false",
        flags = 5,
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\""),
        }
    ),
    @NiagaraProperty(
        name = "autoRotation",
        type = "boolean",
        defaultValue = "false",
        facets = 
        {
            @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
            @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\""),
        }
    ),
    @NiagaraProperty(
        name = "writeOnTrigger",
        type = "boolean",
        defaultValue = "false",
        flags = 5,
        facets = 
        {
             @Facet(name = "BFacets.TRUE_TEXT", value = "\"enable\""),
             @Facet(name = "BFacets.FALSE_TEXT", value = "\"disable\"")
        }
    ),

    /* Points/producers associated with the SMI device */
    @NiagaraProperty(
        name = "points",
        type = "BEmalyticsIfSmiPointDeviceExt",
        defaultValue = "new BEmalyticsIfSmiPointDeviceExt()"
    )
})

/* Available actions */
@NiagaraActions(
{
    @NiagaraAction(
        name = "getVersion",
        flags = 512
    ),
    @NiagaraAction(
        name = "getGatewayOptions"
    ),
    @NiagaraAction(
        name = "getErrorMemory"
    ),
    
    @NiagaraAction(
        name = "autoAddressing"
    ),
    @NiagaraAction(
        name = "getMotors"
    ),
    @NiagaraAction(
        name = "motorGotoPos1"
    ),
    @NiagaraAction(
        name = "motorGotoPos2"
    ),
    @NiagaraAction(
        name = "motorStop",
        flags = 8
    ),
    
    @NiagaraAction(
        name = "getDetailedStatus"
    ),
    @NiagaraAction(
        name = "getManufacturer"
    ),
    @NiagaraAction(
        name = "getSerialNum"
    ),
    @NiagaraAction(
        name = "triggerWrite"
    )
})

/* Available topics */
@NiagaraTopic(
        name = "statusUpdated",
        flags = 4
)
public class BEmalyticsIfSmiGroup extends BNDevice implements BINPollable
{
    /*
     * Logging
     */
    private static final Logger logger = Logger.getLogger("emalyticsIfSmi");
    // The rotation and position calculation logs to its own logger, so its FINE and FINEST output
    // can be switched on without the request log.
    private static final Logger loggerCalc = Logger.getLogger("emalyticsIfSmiCalculation");

    /*
     * Constants
     */
    public static final int DEVICE_TYPE_INTERFACE = 0;
    // The deviceType facets allow 0..2, but started() always sets DEVICE_TYPE_INTERFACE.
    public static final int DEVICE_TYPE_MOTOR = 1;

    /*
     * Data mirror 
     */
    private final AtomicReference<Double> positionMirror = new AtomicReference<>(0.0);      // In Percent 0.0 to 100.0%
    // Set by readIntermediatePosition from requests 0x28 and 0x2A.
    public final AtomicReference<Double> position1Mirror = new AtomicReference<>(0.0);      // In Percent 0.0 to 100.0%
    public final AtomicReference<Double> position2Mirror = new AtomicReference<>(0.0);      // In Percent 0.0 to 100.0%
    // Rotation is an estimate kept here from position changes and synced to the last written
    // rotation, never read from the motor.
    public final AtomicReference<Double> rotationMirror = new AtomicReference<>(0.0);       // In Percent 0.0 to 100.0%

    // The last position and rotation sent by doTriggerWrite, used to detect changed inputs and to
    // sync the rotation estimate.
    private final AtomicReference<Double> positionLastInput = new AtomicReference<>(0.0);   // In Percent 0.0 to 100.0%
    private final AtomicReference<Double> rotationLastInput = new AtomicReference<>(0.0);   // In Percent 0.0 to 100.0%

    // While set, a status read that finds the motor at its target replaces the rotation estimate
    // with rotationLastInput and clears this flag.
    public final AtomicBoolean synchronizeRotation = new AtomicBoolean(true);
    // While set, doPoll sends no status request. doTriggerWrite and writeData clear it when their
    // request ends.
    public final AtomicBoolean lockGetDetailedStatus = new AtomicBoolean(false);
    // Tracks registration with the network poll scheduler, so changed() does not subscribe or
    // unsubscribe twice.
    public final AtomicBoolean subscribed = new AtomicBoolean(false);


    //region Properties
    //region /* Device interface settings */
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "pollFrequency"

  /**
   * Slot for the {@code pollFrequency} property.
   * @see #getPollFrequency
   * @see #setPollFrequency
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

  /**
   * Get the {@code pollFrequency} property.
   * @see #pollFrequency
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  /**
   * Set the {@code pollFrequency} property.
   * @see #pollFrequency
   */
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  //endregion Property "pollFrequency"

  //region Property "deviceType"

  /**
   * Slot for the {@code deviceType} property.
   * @see #getDeviceType
   * @see #setDeviceType
   */
  public static final Property deviceType = newProperty(13, 0, BFacets.make(BFacets.make(BFacets.make("Mgr", "un"), BFacets.make("min", 0)), BFacets.make("max", 2)));

  /**
   * Get the {@code deviceType} property.
   * @see #deviceType
   */
  public int getDeviceType() { return getInt(deviceType); }

  /**
   * Set the {@code deviceType} property.
   * @see #deviceType
   */
  public void setDeviceType(int v) { setInt(deviceType, v, null); }

  //endregion Property "deviceType"

  //region Property "interfaceAddress"

  /**
   * Slot for the {@code interfaceAddress} property.
   * @see #getInterfaceAddress
   * @see #setInterfaceAddress
   */
  public static final Property interfaceAddress = newProperty(72, 0, BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)), BFacets.make("max", 15)));

  /**
   * Get the {@code interfaceAddress} property.
   * @see #interfaceAddress
   */
  public int getInterfaceAddress() { return getInt(interfaceAddress); }

  /**
   * Set the {@code interfaceAddress} property.
   * @see #interfaceAddress
   */
  public void setInterfaceAddress(int v) { setInt(interfaceAddress, v, null); }

  //endregion Property "interfaceAddress"

  //region Property "firmwareVersion"

  /**
   * Slot for the {@code firmwareVersion} property.
   * @see #getFirmwareVersion
   * @see #setFirmwareVersion
   */
  public static final Property firmwareVersion = newProperty(1, "0.0.0", BFacets.make("fieldWidth", 11));

  /**
   * Get the {@code firmwareVersion} property.
   * @see #firmwareVersion
   */
  public String getFirmwareVersion() { return getString(firmwareVersion); }

  /**
   * Set the {@code firmwareVersion} property.
   * @see #firmwareVersion
   */
  public void setFirmwareVersion(String v) { setString(firmwareVersion, v, null); }

  //endregion Property "firmwareVersion"

  //region Property "gatewayOption"

  /**
   * Slot for the {@code gatewayOption} property.
   * @see #getGatewayOption
   * @see #setGatewayOption
   */
  public static final Property gatewayOption = newProperty(256, BGatewayOption.DEFAULT, null);

  /**
   * Get the {@code gatewayOption} property.
   * @see #gatewayOption
   */
  public BGatewayOption getGatewayOption() { return (BGatewayOption)get(gatewayOption); }

  /**
   * Set the {@code gatewayOption} property.
   * @see #gatewayOption
   */
  public void setGatewayOption(BGatewayOption v) { set(gatewayOption, v, null); }

  //endregion Property "gatewayOption"

  //region Property "motor0"

  /**
   * Slot for the {@code motor0} property.
   * @see #getMotor0
   * @see #setMotor0
   */
  public static final Property motor0 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor0} property.
   * @see #motor0
   */
  public boolean getMotor0() { return getBoolean(motor0); }

  /**
   * Set the {@code motor0} property.
   * @see #motor0
   */
  public void setMotor0(boolean v) { setBoolean(motor0, v, null); }

  //endregion Property "motor0"

  //region Property "motor1"

  /**
   * Slot for the {@code motor1} property.
   * @see #getMotor1
   * @see #setMotor1
   */
  public static final Property motor1 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor1} property.
   * @see #motor1
   */
  public boolean getMotor1() { return getBoolean(motor1); }

  /**
   * Set the {@code motor1} property.
   * @see #motor1
   */
  public void setMotor1(boolean v) { setBoolean(motor1, v, null); }

  //endregion Property "motor1"

  //region Property "motor2"

  /**
   * Slot for the {@code motor2} property.
   * @see #getMotor2
   * @see #setMotor2
   */
  public static final Property motor2 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor2} property.
   * @see #motor2
   */
  public boolean getMotor2() { return getBoolean(motor2); }

  /**
   * Set the {@code motor2} property.
   * @see #motor2
   */
  public void setMotor2(boolean v) { setBoolean(motor2, v, null); }

  //endregion Property "motor2"

  //region Property "motor3"

  /**
   * Slot for the {@code motor3} property.
   * @see #getMotor3
   * @see #setMotor3
   */
  public static final Property motor3 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor3} property.
   * @see #motor3
   */
  public boolean getMotor3() { return getBoolean(motor3); }

  /**
   * Set the {@code motor3} property.
   * @see #motor3
   */
  public void setMotor3(boolean v) { setBoolean(motor3, v, null); }

  //endregion Property "motor3"

  //region Property "motor4"

  /**
   * Slot for the {@code motor4} property.
   * @see #getMotor4
   * @see #setMotor4
   */
  public static final Property motor4 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor4} property.
   * @see #motor4
   */
  public boolean getMotor4() { return getBoolean(motor4); }

  /**
   * Set the {@code motor4} property.
   * @see #motor4
   */
  public void setMotor4(boolean v) { setBoolean(motor4, v, null); }

  //endregion Property "motor4"

  //region Property "motor5"

  /**
   * Slot for the {@code motor5} property.
   * @see #getMotor5
   * @see #setMotor5
   */
  public static final Property motor5 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor5} property.
   * @see #motor5
   */
  public boolean getMotor5() { return getBoolean(motor5); }

  /**
   * Set the {@code motor5} property.
   * @see #motor5
   */
  public void setMotor5(boolean v) { setBoolean(motor5, v, null); }

  //endregion Property "motor5"

  //region Property "motor6"

  /**
   * Slot for the {@code motor6} property.
   * @see #getMotor6
   * @see #setMotor6
   */
  public static final Property motor6 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor6} property.
   * @see #motor6
   */
  public boolean getMotor6() { return getBoolean(motor6); }

  /**
   * Set the {@code motor6} property.
   * @see #motor6
   */
  public void setMotor6(boolean v) { setBoolean(motor6, v, null); }

  //endregion Property "motor6"

  //region Property "motor7"

  /**
   * Slot for the {@code motor7} property.
   * @see #getMotor7
   * @see #setMotor7
   */
  public static final Property motor7 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor7} property.
   * @see #motor7
   */
  public boolean getMotor7() { return getBoolean(motor7); }

  /**
   * Set the {@code motor7} property.
   * @see #motor7
   */
  public void setMotor7(boolean v) { setBoolean(motor7, v, null); }

  //endregion Property "motor7"

  //region Property "motor8"

  /**
   * Slot for the {@code motor8} property.
   * @see #getMotor8
   * @see #setMotor8
   */
  public static final Property motor8 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor8} property.
   * @see #motor8
   */
  public boolean getMotor8() { return getBoolean(motor8); }

  /**
   * Set the {@code motor8} property.
   * @see #motor8
   */
  public void setMotor8(boolean v) { setBoolean(motor8, v, null); }

  //endregion Property "motor8"

  //region Property "motor9"

  /**
   * Slot for the {@code motor9} property.
   * @see #getMotor9
   * @see #setMotor9
   */
  public static final Property motor9 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor9} property.
   * @see #motor9
   */
  public boolean getMotor9() { return getBoolean(motor9); }

  /**
   * Set the {@code motor9} property.
   * @see #motor9
   */
  public void setMotor9(boolean v) { setBoolean(motor9, v, null); }

  //endregion Property "motor9"

  //region Property "motor10"

  /**
   * Slot for the {@code motor10} property.
   * @see #getMotor10
   * @see #setMotor10
   */
  public static final Property motor10 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor10} property.
   * @see #motor10
   */
  public boolean getMotor10() { return getBoolean(motor10); }

  /**
   * Set the {@code motor10} property.
   * @see #motor10
   */
  public void setMotor10(boolean v) { setBoolean(motor10, v, null); }

  //endregion Property "motor10"

  //region Property "motor11"

  /**
   * Slot for the {@code motor11} property.
   * @see #getMotor11
   * @see #setMotor11
   */
  public static final Property motor11 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor11} property.
   * @see #motor11
   */
  public boolean getMotor11() { return getBoolean(motor11); }

  /**
   * Set the {@code motor11} property.
   * @see #motor11
   */
  public void setMotor11(boolean v) { setBoolean(motor11, v, null); }

  //endregion Property "motor11"

  //region Property "motor12"

  /**
   * Slot for the {@code motor12} property.
   * @see #getMotor12
   * @see #setMotor12
   */
  public static final Property motor12 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor12} property.
   * @see #motor12
   */
  public boolean getMotor12() { return getBoolean(motor12); }

  /**
   * Set the {@code motor12} property.
   * @see #motor12
   */
  public void setMotor12(boolean v) { setBoolean(motor12, v, null); }

  //endregion Property "motor12"

  //region Property "motor13"

  /**
   * Slot for the {@code motor13} property.
   * @see #getMotor13
   * @see #setMotor13
   */
  public static final Property motor13 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor13} property.
   * @see #motor13
   */
  public boolean getMotor13() { return getBoolean(motor13); }

  /**
   * Set the {@code motor13} property.
   * @see #motor13
   */
  public void setMotor13(boolean v) { setBoolean(motor13, v, null); }

  //endregion Property "motor13"

  //region Property "motor14"

  /**
   * Slot for the {@code motor14} property.
   * @see #getMotor14
   * @see #setMotor14
   */
  public static final Property motor14 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor14} property.
   * @see #motor14
   */
  public boolean getMotor14() { return getBoolean(motor14); }

  /**
   * Set the {@code motor14} property.
   * @see #motor14
   */
  public void setMotor14(boolean v) { setBoolean(motor14, v, null); }

  //endregion Property "motor14"

  //region Property "motor15"

  /**
   * Slot for the {@code motor15} property.
   * @see #getMotor15
   * @see #setMotor15
   */
  public static final Property motor15 = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code motor15} property.
   * @see #motor15
   */
  public boolean getMotor15() { return getBoolean(motor15); }

  /**
   * Set the {@code motor15} property.
   * @see #motor15
   */
  public void setMotor15(boolean v) { setBoolean(motor15, v, null); }

  //endregion Property "motor15"

  //region Property "LastErrorMemory"

  /**
   * Slot for the {@code LastErrorMemory} property.
   * @see #getLastErrorMemory
   * @see #setLastErrorMemory
   */
  public static final Property LastErrorMemory = newProperty(1, BEmalyticsIfSmiErrorCodesEnum.DEFAULT, null);

  /**
   * Get the {@code LastErrorMemory} property.
   * @see #LastErrorMemory
   */
  public BEmalyticsIfSmiErrorCodesEnum getLastErrorMemory() { return (BEmalyticsIfSmiErrorCodesEnum)get(LastErrorMemory); }

  /**
   * Set the {@code LastErrorMemory} property.
   * @see #LastErrorMemory
   */
  public void setLastErrorMemory(BEmalyticsIfSmiErrorCodesEnum v) { set(LastErrorMemory, v, null); }

  //endregion Property "LastErrorMemory"

  //region Property "ErrorMemory1"

  /**
   * Slot for the {@code ErrorMemory1} property.
   * @see #getErrorMemory1
   * @see #setErrorMemory1
   */
  public static final Property ErrorMemory1 = newProperty(5, BEmalyticsIfSmiErrorCodesEnum.DEFAULT, null);

  /**
   * Get the {@code ErrorMemory1} property.
   * @see #ErrorMemory1
   */
  public BEmalyticsIfSmiErrorCodesEnum getErrorMemory1() { return (BEmalyticsIfSmiErrorCodesEnum)get(ErrorMemory1); }

  /**
   * Set the {@code ErrorMemory1} property.
   * @see #ErrorMemory1
   */
  public void setErrorMemory1(BEmalyticsIfSmiErrorCodesEnum v) { set(ErrorMemory1, v, null); }

  //endregion Property "ErrorMemory1"

  //region Property "ErrorMemory2"

  /**
   * Slot for the {@code ErrorMemory2} property.
   * @see #getErrorMemory2
   * @see #setErrorMemory2
   */
  public static final Property ErrorMemory2 = newProperty(5, BEmalyticsIfSmiErrorCodesEnum.DEFAULT, null);

  /**
   * Get the {@code ErrorMemory2} property.
   * @see #ErrorMemory2
   */
  public BEmalyticsIfSmiErrorCodesEnum getErrorMemory2() { return (BEmalyticsIfSmiErrorCodesEnum)get(ErrorMemory2); }

  /**
   * Set the {@code ErrorMemory2} property.
   * @see #ErrorMemory2
   */
  public void setErrorMemory2(BEmalyticsIfSmiErrorCodesEnum v) { set(ErrorMemory2, v, null); }

  //endregion Property "ErrorMemory2"

  //region Property "ErrorMemory3"

  /**
   * Slot for the {@code ErrorMemory3} property.
   * @see #getErrorMemory3
   * @see #setErrorMemory3
   */
  public static final Property ErrorMemory3 = newProperty(5, BEmalyticsIfSmiErrorCodesEnum.DEFAULT, null);

  /**
   * Get the {@code ErrorMemory3} property.
   * @see #ErrorMemory3
   */
  public BEmalyticsIfSmiErrorCodesEnum getErrorMemory3() { return (BEmalyticsIfSmiErrorCodesEnum)get(ErrorMemory3); }

  /**
   * Set the {@code ErrorMemory3} property.
   * @see #ErrorMemory3
   */
  public void setErrorMemory3(BEmalyticsIfSmiErrorCodesEnum v) { set(ErrorMemory3, v, null); }

  //endregion Property "ErrorMemory3"

  //region Property "ErrorMemory4"

  /**
   * Slot for the {@code ErrorMemory4} property.
   * @see #getErrorMemory4
   * @see #setErrorMemory4
   */
  public static final Property ErrorMemory4 = newProperty(5, BEmalyticsIfSmiErrorCodesEnum.DEFAULT, null);

  /**
   * Get the {@code ErrorMemory4} property.
   * @see #ErrorMemory4
   */
  public BEmalyticsIfSmiErrorCodesEnum getErrorMemory4() { return (BEmalyticsIfSmiErrorCodesEnum)get(ErrorMemory4); }

  /**
   * Set the {@code ErrorMemory4} property.
   * @see #ErrorMemory4
   */
  public void setErrorMemory4(BEmalyticsIfSmiErrorCodesEnum v) { set(ErrorMemory4, v, null); }

  //endregion Property "ErrorMemory4"

  //region Property "motorId"

  /**
   * Slot for the {@code motorId} property.
   * @see #getMotorId
   * @see #setMotorId
   */
  public static final Property motorId = newProperty(72, 0, BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("min", 0)), BFacets.make("max", 15)));

  /**
   * Get the {@code motorId} property.
   * @see #motorId
   */
  public int getMotorId() { return getInt(motorId); }

  /**
   * Set the {@code motorId} property.
   * @see #motorId
   */
  public void setMotorId(int v) { setInt(motorId, v, null); }

  //endregion Property "motorId"

  //region Property "serialNumber"

  /**
   * Slot for the {@code serialNumber} property.
   * @see #getSerialNumber
   * @see #setSerialNumber
   */
  public static final Property serialNumber = newProperty(8, 0x00000000, BFacets.make(BFacets.make(BFacets.make("radix", 16), BFacets.make("Mgr", "ed")), BFacets.make("min", 0)));

  /**
   * Get the {@code serialNumber} property.
   * @see #serialNumber
   */
  public int getSerialNumber() { return getInt(serialNumber); }

  /**
   * Set the {@code serialNumber} property.
   * @see #serialNumber
   */
  public void setSerialNumber(int v) { setInt(serialNumber, v, null); }

  //endregion Property "serialNumber"

  //region Property "manufacturerId"

  /**
   * Slot for the {@code manufacturerId} property.
   * @see #getManufacturerId
   * @see #setManufacturerId
   */
  public static final Property manufacturerId = newProperty(8, BEmalyticsIfSmiManufacturerEnum.make(5), null);

  /**
   * Get the {@code manufacturerId} property.
   * @see #manufacturerId
   */
  public BEmalyticsIfSmiManufacturerEnum getManufacturerId() { return (BEmalyticsIfSmiManufacturerEnum)get(manufacturerId); }

  /**
   * Set the {@code manufacturerId} property.
   * @see #manufacturerId
   */
  public void setManufacturerId(BEmalyticsIfSmiManufacturerEnum v) { set(manufacturerId, v, null); }

  //endregion Property "manufacturerId"

  //region Property "cycleCount"

  /**
   * Slot for the {@code cycleCount} property.
   * @see #getCycleCount
   * @see #setCycleCount
   */
  public static final Property cycleCount = newProperty(1, 0, null);

  /**
   * Get the {@code cycleCount} property.
   * @see #cycleCount
   */
  public int getCycleCount() { return getInt(cycleCount); }

  /**
   * Set the {@code cycleCount} property.
   * @see #cycleCount
   */
  public void setCycleCount(int v) { setInt(cycleCount, v, null); }

  //endregion Property "cycleCount"

  //region Property "directRotationSupported"

  /**
   * Slot for the {@code directRotationSupported} property.
   * @see #getDirectRotationSupported
   * @see #setDirectRotationSupported
   */
  public static final Property directRotationSupported = newProperty(1, false, BFacets.make(BFacets.make("trueText", "yes"), BFacets.make("falseText", "no")));

  /**
   * Get the {@code directRotationSupported} property.
   * @see #directRotationSupported
   */
  public boolean getDirectRotationSupported() { return getBoolean(directRotationSupported); }

  /**
   * Set the {@code directRotationSupported} property.
   * @see #directRotationSupported
   */
  public void setDirectRotationSupported(boolean v) { setBoolean(directRotationSupported, v, null); }

  //endregion Property "directRotationSupported"

  //region /* Control over motor position to calculate rotation */

  //region Property "rotationPositionRelation"

  /**
   * Slot for the {@code rotationPositionRelation} property.
   * @see #getRotationPositionRelation
   * @see #setRotationPositionRelation
   */
  public static final Property rotationPositionRelation = newProperty(0, 3.00, BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)), BFacets.make("max", 100)));

  /**
   * Get the {@code rotationPositionRelation} property.
   * @see #rotationPositionRelation
   */
  public double getRotationPositionRelation() { return getDouble(rotationPositionRelation); }

  /**
   * Set the {@code rotationPositionRelation} property.
   * @see #rotationPositionRelation
   */
  public void setRotationPositionRelation(double v) { setDouble(rotationPositionRelation, v, null); }

  //endregion Property "rotationPositionRelation"

  //region Property "rotationRangeTuning"

  /**
   * Slot for the {@code rotationRangeTuning} property.
   * @see #getRotationRangeTuning
   * @see #setRotationRangeTuning
   */
  public static final Property rotationRangeTuning = newProperty(0, 180.0, BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("degrees angular")), BFacets.make("min", 1)), BFacets.make("max", 360)));

  /**
   * Get the {@code rotationRangeTuning} property.
   * @see #rotationRangeTuning
   */
  public double getRotationRangeTuning() { return getDouble(rotationRangeTuning); }

  /**
   * Set the {@code rotationRangeTuning} property.
   * @see #rotationRangeTuning
   */
  public void setRotationRangeTuning(double v) { setDouble(rotationRangeTuning, v, null); }

  //endregion Property "rotationRangeTuning"

  //region Property "positionCompensation"

  /**
   * Slot for the {@code positionCompensation} property.
   * @see #getPositionCompensation
   * @see #setPositionCompensation
   */
  public static final Property positionCompensation = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code positionCompensation} property.
   * @see #positionCompensation
   */
  public boolean getPositionCompensation() { return getBoolean(positionCompensation); }

  /**
   * Set the {@code positionCompensation} property.
   * @see #positionCompensation
   */
  public void setPositionCompensation(boolean v) { setBoolean(positionCompensation, v, null); }

  //endregion Property "positionCompensation"

  //region Property "autoRotation"

  /**
   * Slot for the {@code autoRotation} property.
   * @see #getAutoRotation
   * @see #setAutoRotation
   */
  public static final Property autoRotation = newProperty(0, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code autoRotation} property.
   * @see #autoRotation
   */
  public boolean getAutoRotation() { return getBoolean(autoRotation); }

  /**
   * Set the {@code autoRotation} property.
   * @see #autoRotation
   */
  public void setAutoRotation(boolean v) { setBoolean(autoRotation, v, null); }

  //endregion Property "autoRotation"

  //region Property "writeOnTrigger"

  /**
   * Slot for the {@code writeOnTrigger} property.
   * @see #getWriteOnTrigger
   * @see #setWriteOnTrigger
   */
  public static final Property writeOnTrigger = newProperty(5, false, BFacets.make(BFacets.make("trueText", "enable"), BFacets.make("falseText", "disable")));

  /**
   * Get the {@code writeOnTrigger} property.
   * @see #writeOnTrigger
   */
  public boolean getWriteOnTrigger() { return getBoolean(writeOnTrigger); }

  /**
   * Set the {@code writeOnTrigger} property.
   * @see #writeOnTrigger
   */
  public void setWriteOnTrigger(boolean v) { setBoolean(writeOnTrigger, v, null); }

  //endregion Property "writeOnTrigger"

  //region Property "points"

  /**
   * Slot for the {@code points} property.
   * @see #getPoints
   * @see #setPoints
   */
  public static final Property points = newProperty(0, new BEmalyticsIfSmiPointDeviceExt(), null);

  /**
   * Get the {@code points} property.
   * @see #points
   */
  public BEmalyticsIfSmiPointDeviceExt getPoints() { return (BEmalyticsIfSmiPointDeviceExt)get(points); }

  /**
   * Set the {@code points} property.
   * @see #points
   */
  public void setPoints(BEmalyticsIfSmiPointDeviceExt v) { set(points, v, null); }

  //endregion Property "points"

  //endregion /* Control over motor position to calculate rotation */

  //endregion Properties

  //region Actions

  //region Action "getVersion"

  /**
   * Slot for the {@code getVersion} action.
   * @see #getVersion()
   */
  public static final Action getVersion = newAction(512, null);

  /**
   * Invoke the {@code getVersion} action.
   * @see #getVersion
   */
  public void getVersion() { invoke(getVersion, null, null); }

  //endregion Action "getVersion"

  //region Action "getGatewayOptions"

  /**
   * Slot for the {@code getGatewayOptions} action.
   * @see #getGatewayOptions()
   */
  public static final Action getGatewayOptions = newAction(0, null);

  /**
   * Invoke the {@code getGatewayOptions} action.
   * @see #getGatewayOptions
   */
  public void getGatewayOptions() { invoke(getGatewayOptions, null, null); }

  //endregion Action "getGatewayOptions"

  //region Action "getErrorMemory"

  /**
   * Slot for the {@code getErrorMemory} action.
   * @see #getErrorMemory()
   */
  public static final Action getErrorMemory = newAction(0, null);

  /**
   * Invoke the {@code getErrorMemory} action.
   * @see #getErrorMemory
   */
  public void getErrorMemory() { invoke(getErrorMemory, null, null); }

  //endregion Action "getErrorMemory"

  //region Action "autoAddressing"

  /**
   * Slot for the {@code autoAddressing} action.
   * @see #autoAddressing()
   */
  public static final Action autoAddressing = newAction(0, null);

  /**
   * Invoke the {@code autoAddressing} action.
   * @see #autoAddressing
   */
  public void autoAddressing() { invoke(autoAddressing, null, null); }

  //endregion Action "autoAddressing"

  //region Action "getMotors"

  /**
   * Slot for the {@code getMotors} action.
   * @see #getMotors()
   */
  public static final Action getMotors = newAction(0, null);

  /**
   * Invoke the {@code getMotors} action.
   * @see #getMotors
   */
  public void getMotors() { invoke(getMotors, null, null); }

  //endregion Action "getMotors"

  //region Action "motorGotoPos1"

  /**
   * Slot for the {@code motorGotoPos1} action.
   * @see #motorGotoPos1()
   */
  public static final Action motorGotoPos1 = newAction(0, null);

  /**
   * Invoke the {@code motorGotoPos1} action.
   * @see #motorGotoPos1
   */
  public void motorGotoPos1() { invoke(motorGotoPos1, null, null); }

  //endregion Action "motorGotoPos1"

  //region Action "motorGotoPos2"

  /**
   * Slot for the {@code motorGotoPos2} action.
   * @see #motorGotoPos2()
   */
  public static final Action motorGotoPos2 = newAction(0, null);

  /**
   * Invoke the {@code motorGotoPos2} action.
   * @see #motorGotoPos2
   */
  public void motorGotoPos2() { invoke(motorGotoPos2, null, null); }

  //endregion Action "motorGotoPos2"

  //region Action "motorStop"

  /**
   * Slot for the {@code motorStop} action.
   * @see #motorStop()
   */
  public static final Action motorStop = newAction(8, null);

  /**
   * Invoke the {@code motorStop} action.
   * @see #motorStop
   */
  public void motorStop() { invoke(motorStop, null, null); }

  //endregion Action "motorStop"

  //region Action "getDetailedStatus"

  /**
   * Slot for the {@code getDetailedStatus} action.
   * @see #getDetailedStatus()
   */
  public static final Action getDetailedStatus = newAction(0, null);

  /**
   * Invoke the {@code getDetailedStatus} action.
   * @see #getDetailedStatus
   */
  public void getDetailedStatus() { invoke(getDetailedStatus, null, null); }

  //endregion Action "getDetailedStatus"

  //region Action "getManufacturer"

  /**
   * Slot for the {@code getManufacturer} action.
   * @see #getManufacturer()
   */
  public static final Action getManufacturer = newAction(0, null);

  /**
   * Invoke the {@code getManufacturer} action.
   * @see #getManufacturer
   */
  public void getManufacturer() { invoke(getManufacturer, null, null); }

  //endregion Action "getManufacturer"

  //region Action "getSerialNum"

  /**
   * Slot for the {@code getSerialNum} action.
   * @see #getSerialNum()
   */
  public static final Action getSerialNum = newAction(0, null);

  /**
   * Invoke the {@code getSerialNum} action.
   * @see #getSerialNum
   */
  public void getSerialNum() { invoke(getSerialNum, null, null); }

  //endregion Action "getSerialNum"

  //region Action "triggerWrite"

  /**
   * Slot for the {@code triggerWrite} action.
   * @see #triggerWrite()
   */
  public static final Action triggerWrite = newAction(0, null);

  /**
   * Invoke the {@code triggerWrite} action.
   * @see #triggerWrite
   */
  public void triggerWrite() { invoke(triggerWrite, null, null); }

  //endregion Action "triggerWrite"

  //endregion Actions

  //region Topics

  //region Topic "statusUpdated"

  /**
   * Slot for the {@code statusUpdated} topic.
   * @see #fireStatusUpdated
   */
  public static final Topic statusUpdated = newTopic(4, null);

  /**
   * Fire an event for the {@code statusUpdated} topic.
   * @see #statusUpdated
   */
  public void fireStatusUpdated(BValue event) { fire(statusUpdated, event, null); }

  //endregion Topic "statusUpdated"

  //endregion Topics

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiGroup.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Properties

    double targetRangeMin;
    // Set by each trigger write and read by later status polls, so auto rotation syncing uses the
    // range of the most recent trigger.
    double targetRangeMax;

    @Override
    public Type getNetworkType() { return BEmalyticsIfSmiNetwork.TYPE; }

    // Each start resets deviceType to DEVICE_TYPE_INTERFACE and marks the device as not
    // subscribed, whatever was persisted. With the device or network disabled, or the network
    // status invalid, it is not subscribed for polling here.
    @Override
    public void started() throws Exception
    {

        // Set device type and subscribed to false
        setDeviceType(DEVICE_TYPE_INTERFACE);
        subscribed.set(false);

        // If device disabled or station not running, nothing to do
        if(!getEnabled()) return;
        if(!isRunning()) return;
        if(!getSMINetwork().getEnabled()) return;
        if(!getSMINetwork().getStatus().isValid()) return;

        // Read over status of the device
        doGetVersion();
        doGetGatewayOptions();
        // Version and options are queued, but the status is read right away on this thread. The
        // lock keeps the poll from sending its own status request meanwhile.
        lockGetDetailedStatus.set(true);
        doGetDetailedStatus();
        lockGetDetailedStatus.set(false);

        // Subscribe for poll
        subscribeDevice();
    }

    // Leaves the poll scheduler when the component stops.
    @Override
    public void stopped() throws Exception
    {
        // Unsubscribe for poll
        unsubscribeDevice();
    }

    public boolean isDeviceSubscribed()
    {
        return subscribed.get();
    }

    // This does not check for an existing subscription itself; changed() checks isDeviceSubscribed
    // first.
    public void subscribeDevice()
    {
        if (logger.isLoggable(Level.FINE))
            logger.fine("Interface["+getInterfaceAddress()+"] Device \""+getDisplayName(null)+"\" was subscribed");

        getSMINetwork().getPollScheduler().subscribe(this);
        subscribed.set(true);
    }

    public void unsubscribeDevice()
    {
        if (logger.isLoggable(Level.FINE))
            logger.fine("Interface["+getInterfaceAddress()+"] Device \""+getDisplayName(null)+"\" was unsubscribed");

        getSMINetwork().getPollScheduler().unsubscribe(this);
        subscribed.set(false);
    }

    @Override
    public boolean isParentLegal(BComponent parent)
    {
        // getSMINetwork() casts the network to BEmalyticsIfSmiNetwork, which this check allows.
        return (parent instanceof BEmalyticsIfSmiNetwork);
    }

    @Override
    public void changed(Property prop, Context context)
    {
        // The status is handled before the running and enabled checks, so the poll subscription
        // always follows the device status. For example, a failed ping unsubscribes and a later
        // pingOk subscribes again.
        if (prop == BNDevice.status)
        {
            if (getStatus().isValid())
            {
                if (!isDeviceSubscribed())
                    subscribeDevice();
            }
            else
            {
                if (isDeviceSubscribed())
                    unsubscribeDevice();
            }
        }

        // If station stopped, nothing else to do
        // If device disabled, nothing else to do
        if (!isRunning()) return;
        if(!getEnabled()) return;

        // Property Changes
        if (prop == interfaceAddress)
        {
            // Firmware version and options
            try
            {
                // A new interface address re-reads firmware and options from the new address.
                doGetVersion();
                doGetGatewayOptions();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (prop == gatewayOption)
        {
            // Write options to SMI interface
            int interfaceAddress = getInterfaceAddress();
            // The options write runs synchronously on the thread delivering the change. Every
            // change of gatewayOption sends it, including the one made by doGetGatewayOptions when
            // it stores the device value.
            NMessage msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0x51, getGatewayOption().getBits());
            try
            {
                EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);
                // When the device answers with other bits, they are stored back. That change comes
                // through here again and writes those bits.
                if (getGatewayOption().getBits() == response.getOptions())
                {
                    if (logger.isLoggable(Level.FINE))
                        logger.fine("Interface[" + interfaceAddress + "] Setting options success.");
                }
                else
                {
                    // Options of device and settings don't equal. Write back SMI options.
                    setGatewayOption(BGatewayOption.make(response.getOptions()));
                }
            }
            catch (Exception e)
            {
                logger.severe("Interface[" + interfaceAddress + "] Setting options failed.");
            }
        }
        else if (prop == motorId)
        {
            try
            {
                // Manufacturer and serial are queued, then the status of the new motor is read
                // right away under the lock.
                doGetManufacturer();
                doGetSerialNum();
                lockGetDetailedStatus.set(true);
                doGetDetailedStatus();
                lockGetDetailedStatus.set(false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // Ping passes only when the reply comes from the configured address. pingOk and pingFail set
    // the device status, which changed() turns into poll subscription.
    public void doPing()
    {
        // SMI message request Ping
        int interfaceAddress = getInterfaceAddress();
        NMessage msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0xA0);
        try
        {
            EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);
            if (interfaceAddress == response.getSid())
            {
                pingOk();
            }
            else
            {
                pingFail("Address mismatch " + interfaceAddress +"/"+response.getSid());
            }
        }
        catch (Exception e)
        {
            pingFail("No response from interface with address " + interfaceAddress + ".");
        }
    }

    public void doAutoAddressing()
    {
        // If station stopped, nothing else to do
        // If device disabled, nothing else to do
        // If device not ok, nothing else to do
        if (!isRunning()) return;
        if(!getEnabled()) return;
        if(!getStatus().isValid()) return;

        int interfaceAddress = getInterfaceAddress();
        if (logger.isLoggable(Level.FINE))
            logger.fine("Interface["+interfaceAddress+"] Run auto addressing.");

        // SMI message auto addressing
        NMessage msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0x21);

        // Requests are queued on the network with postAsync, so actions return before the bus
        // answers. The address and message are captured first, so a property change after posting
        // does not alter what is sent or checked.
        Runnable r = new Runnable()
        {
            @Override public void run()
            {
                try
                {
                    // Only a failed send is logged; the reply content is not checked.
                    EmalyticsIfSmiMessageResp resp = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);
                }
                catch (Exception e)
                {
                    logger.severe("Interface["+interfaceAddress+"] Auto addressing instruction failed.");
                }
            }
        };

        getSMINetwork().postAsync(r);
    }

    public void doGetGatewayOptions()
    {
        // If station stopped, nothing else to do
        // If device disabled, nothing else to do
        // If device not ok, nothing else to do
        if (!isRunning()) return;
        if(!getEnabled()) return;
        if(!getStatus().isValid()) return;

        int interfaceAddress = getInterfaceAddress();
        if (logger.isLoggable(Level.FINE))
            logger.fine("Interface["+interfaceAddress+"] Request options.");

        // SMI message request options
        NMessage msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0x50);

        Runnable r = new Runnable()
        {
            @Override public void run()
            {
                try
                {
                    EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);
                    if (interfaceAddress == response.getSid())
                    {
                        // Storing the options triggers changed(), which writes them straight back
                        // to the interface.
                        setGatewayOption(BGatewayOption.make(response.getOptions()));
                    }
                    else
                    {
                        logger.severe("Interface["+interfaceAddress+"] Request options mismatched with response address "+response.getSid()+".");
                    }
                }
                catch (Exception e)
                {
                    logger.severe("Interface["+interfaceAddress+"] Request options failed.");
                }
            }
        };

        getSMINetwork().postAsync(r);
    }

    public void doGetErrorMemory()
    {
        // If station stopped, nothing else to do
        // If device disabled, nothing else to do
        // If device not ok, nothing else to do
        if (!isRunning()) return;
        if(!getEnabled()) return;
        if(!getStatus().isValid()) return;

        int interfaceAddress = getInterfaceAddress();
        if (logger.isLoggable(Level.FINE))
            logger.fine("Interface["+interfaceAddress+"] Request error memory.");

        // SMI message read error memory
        NMessage msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0xe0);

        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);
                    if (interfaceAddress == response.getSid())
                    {
                        // The reply must hold at least five entries: index 0 is the last error, 1
                        // to 4 are the older ones. A shorter array throws and is logged as a
                        // failed request.
                        int[] errorMemory = response.getErrors();
                        setLastErrorMemory(BEmalyticsIfSmiErrorCodesEnum.make(errorMemory[0]));
                        setErrorMemory1(BEmalyticsIfSmiErrorCodesEnum.make(errorMemory[1]));
                        setErrorMemory2(BEmalyticsIfSmiErrorCodesEnum.make(errorMemory[2]));
                        setErrorMemory3(BEmalyticsIfSmiErrorCodesEnum.make(errorMemory[3]));
                        setErrorMemory4(BEmalyticsIfSmiErrorCodesEnum.make(errorMemory[4]));

                        configOk();
                    }
                    else
                    {
                        logger.severe("Interface["+interfaceAddress+"] Request error memory mismatched with response address "+response.getSid()+".");
                    }
                }
                catch (Exception e)
                {
                    logger.severe("Interface["+interfaceAddress+"] Request error memory failed.");
                }
            }
        };

        getSMINetwork().postAsync(r);
    }

    public void doGetVersion()
    {
        // If station stopped, nothing else to do
        // If device disabled, nothing else to do
        // If device not ok, nothing else to do
        if (!isRunning()) return;
        if(!getEnabled()) return;
        if(!getStatus().isValid()) return;

        int interfaceAddress = getInterfaceAddress();
        if (logger.isLoggable(Level.FINE))
            logger.fine("Interface["+interfaceAddress+"] Request firmware version number.");

        // SMI message view firmware version number
        NMessage msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0x20);

        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);
                    if (interfaceAddress == response.getSid())
                    {
                        setFirmwareVersion(response.getVersionHardware()+"."+response.getVersionMajor()+"."+response.getVersionMinor()+"."+response.getVersionRevision());
                        configOk();
                    }
                    else
                    {
                        logger.severe("Interface["+interfaceAddress+"] Request firmware version mismatched with response address "+response.getSid()+".");
                    }
                }
                catch (Exception e)
                {
                    logger.severe("Interface["+interfaceAddress+"] Request firmware version number failed.");
                }
            }
        };

        getSMINetwork().postAsync(r);
    }

    public void doGetSerialNum()
    {
        // If station stopped, nothing else to do
        // If device disabled, nothing else to do
        // If device not ok, nothing else to do
        if (!isRunning()) return;
        if(!getEnabled()) return;
        if(!getStatus().isValid()) return;

        int motorId = getMotorId();
        int interfaceAddress = getInterfaceAddress();
        if (logger.isLoggable(Level.FINE))
            logger.fine("Interface["+interfaceAddress+"]Motor["+motorId+"] Request serial number.");

        // SMI message check serial number
        NMessage msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0x22, motorId);

        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);
                    // Motor replies are matched by motor ID, not by interface address.
                    if (motorId == response.getMotorId())
                    {
                        setSerialNumber(response.getSerialNumber());
                    }
                    else
                    {
                        logger.severe("Interface["+interfaceAddress+"]Motor["+motorId+"] Request serial number  mismatched with response ID "+response.getMotorId()+".");
                    }
                }
                catch (Exception e)
                {
                    logger.severe("Interface["+interfaceAddress+"]Motor["+motorId+"] Getting serial number failed.");
                }
            }
        };

        getSMINetwork().postAsync(r);
    }

    public void doGetManufacturer()
    {
        // If station stopped, nothing else to do
        // If device disabled, nothing else to do
        // If device not ok, nothing else to do
        if (!isRunning()) return;
        if(!getEnabled()) return;
        if(!getStatus().isValid()) return;

        int motorId = getMotorId();
        int interfaceAddress = getInterfaceAddress();
        if (logger.isLoggable(Level.FINE))
            logger.fine("Interface["+interfaceAddress+"]Motor["+motorId+"] Request manufacturer ID.");

        // SMI message request manufacturer ID
        NMessage msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0x2C, motorId);

        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);
                    if (motorId == response.getMotorId())
                    {
                        // Only the low 4 bits are kept. Example: 0x25 gives 5, the same as the
                        // default manufacturerId.
                        setManufacturerId(BEmalyticsIfSmiManufacturerEnum.make(response.getMan()&0x0f));
                    }
                    else
                    {
                        logger.severe("Interface["+interfaceAddress+"]Motor["+motorId+"] Request manufacturer ID mismatched with response ID "+response.getMotorId()+".");
                    }
                }
                catch (Exception e)
                {
                    logger.severe("Interface["+interfaceAddress+"]Motor["+motorId+"] Getting manufacturer ID failed.");
                }
            }
        };

        getSMINetwork().postAsync(r);
    }

    public void doTriggerWrite()
    {
        // If station stopped, nothing else to do
        // If device disabled, nothing else to do
        // If device not ok, nothing else to do
        if (!isRunning()) return;
        if(!getEnabled()) return;
        if(!getStatus().isValid()) return;

        // Get last written position
        double localPositionLastInput = positionLastInput.get();

        // Get data points of the device
        int interfaceAddress = getInterfaceAddress();
        // positionLastInput is read above, before the status read, so the 1% change test below
        // compares against the value from before this trigger.
        BControlPoint[] points = getPoints().getPoints();

        // Check if points exists
        if (points.length <= 0)
        {
            // The three guard returns above leave lockGetDetailedStatus as it is. Every exit from
            // here on clears it, including the end of the posted task.
            logger.severe("Interface[" + interfaceAddress + "] Device \""+getDisplayName(null)+"\" Cannot trigger manuel write. No data points available.");
            lockGetDetailedStatus.set(false);
            return;
        }

        // Read position and rotation for change
        double newPosition = 0.0d;
        double newRotation = 0.0d;
        boolean positionDataValid = false;
        boolean rotationDataValid = false;
        for (BControlPoint point : points)
        {
            if (point.getProxyExt() instanceof BEmalyticsIfSmiProxyExt)
            {
                BEmalyticsIfSmiProxyExt ext = (BEmalyticsIfSmiProxyExt) point.getProxyExt();

                // Read out data points values
                switch (ext.getTag().getOrdinal())
                {
                    // The write value is the pending input of the point, not the last read-in. A
                    // null status leaves the point out, and values are clamped to 0..100%.
                    case 1: // position
                        // Get value from write component
                        BStatusNumeric statusNumeric = (BStatusNumeric) ext.getWriteValue();
                        if (!statusNumeric.getStatus().isNull())
                        {
                            positionDataValid = true;
                            newPosition  = statusNumeric.getNumeric();
                            newPosition = Math.min(Math.max(newPosition, 0.0d), 100.0d);
                        }
                        break;

                    case 6: // rotation
                        // Get value from write component
                        statusNumeric = (BStatusNumeric) ext.getWriteValue();
                        if (!statusNumeric.getStatus().isNull())
                        {
                            rotationDataValid = true;
                            newRotation = statusNumeric.getNumeric();
                            newRotation = Math.min(Math.max(newRotation, 0.0d), 100.0d);
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        // At least one of position or rotation must carry a value for a write to be built.
        if (!positionDataValid && !rotationDataValid)
        {
            logger.severe("Interface[" + interfaceAddress + "] Device \""+getDisplayName(null)+"\" Cannot trigger manual write. Reading of position and rotation failed.");
            lockGetDetailedStatus.set(false);
            return;
        }

        // Synchronize motor data
        try
        {
            if (getAutoRotation())
            {
                synchronizeRotation.set(true);
            }
            // The status is read synchronously on this thread before the mirrors are read, so the
            // decisions below use the current position. With autoRotation on, the flag is set
            // first, so this read may already replace the rotation estimate with the previous
            // rotation input.
            doGetDetailedStatus();
        }
        catch (Exception e)
        {
            logger.severe("Interface[" + interfaceAddress + "] Device \""+getDisplayName(null)+"\" Cannot trigger manuel write. Data synchronization failed.");
        }


        // Get mirrored data
        double localPositionMirror = positionMirror.get();
        double localRotationMirror = rotationMirror.get();

        // Calculate target position range for while in target range
        if (localPositionMirror > newPosition)
        {
            // The target range allows 1% either side of the new position, widened by the relation
            // on the side the motor comes from. Example with relation 3: moving down from 60% to
            // 50% gives (49, 54); moving up from 40% to 50% gives (46, 51). doGetDetailedStatus
            // uses this range for auto rotation syncing.
            targetRangeMin = newPosition - 1.0d;
            targetRangeMax = newPosition + getRotationPositionRelation() + 1.0d;
        }
        else
        {
            targetRangeMin = newPosition - getRotationPositionRelation() - 1.0d;
            targetRangeMax = newPosition + 1.0d;
        }

        // Create number calculation to write message
        NMessage msg;
        // The flag is held in a final AtomicBoolean so the posted task can read it.
        final AtomicBoolean localSyncRotation = new AtomicBoolean(false);

        // Rotation is recalculated only when a valid rotation was read and either autoRotation is
        // on or the rotation input differs from the last one written. Otherwise a plain absolute
        // move to newPosition is sent with the current motor mask, if a valid position was read.
        if (rotationDataValid && (getAutoRotation() || newRotation != rotationLastInput.get()))
        {
            // A full move with rotation is chosen when a valid position was read and any of these
            // holds: the rotation estimate is already within 1% of the new rotation (the int cast
            // makes |d| < 1 read as 0), the position input changed by 1% or more since the last
            // write, or the current position lies outside the open target range. Otherwise only
            // the rotation is changed and the position is held.
            if (positionDataValid && ((int) Math.abs(newRotation - localRotationMirror) <= 0 || (int) Math.abs(localPositionLastInput - newPosition) != 0 || !(targetRangeMin < localPositionMirror) || !(localPositionMirror < targetRangeMax)))
            {
                // Move to new position with new rotation, synchronize rotation after motor stops
                msg = calculateData(localPositionMirror, newPosition, localRotationMirror, newRotation, getRotationPositionRelation());
                // The next status read that finds the motor at its target may overwrite the
                // rotation estimate with the value written here. The flag is only passed on once
                // the interface address in the response matches.
                localSyncRotation.set(true);
                positionLastInput.set(newPosition);
                rotationLastInput.set(newRotation);
            }
            else
            {
                // Rotation update only, keep current position
                msg = calculateData(localPositionMirror, localPositionMirror, localRotationMirror, newRotation, getRotationPositionRelation());
                rotationLastInput.set(newRotation);
                localSyncRotation.set(true);
            }
        }
        else
        {
            // Without a valid position there is nothing to move to, so the motors are left as they are
            if (!positionDataValid)
            {
                lockGetDetailedStatus.set(false);
                return;
            }
            // Make a move only message without rotation change
            msg = new EmalyticsIfSmiMessageReq(getInterfaceAddress(), 0x15, getMotorMask(), BEmalyticsIfSmiUtils.percentToUint16(newPosition));
            positionLastInput.set(newPosition);
        }

        // A null message comes only from calculateData. In that case the last-input values set
        // above stay updated.
        if (msg == null)
        {
            logger.severe("Interface[" + interfaceAddress + "] Device \""+getDisplayName(null)+"\" Creating SMI message for motor with ID " + getMotorId() + " failed.");
            lockGetDetailedStatus.set(false);
            return;
        }

        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Write message for motor
                    EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);
                    // The response is checked against the interface address at run time, not the
                    // value captured above.
                    if (response.getSid() == getInterfaceAddress())
                    {
                        // Synchronize rotation after arrival to target
                        synchronizeRotation.set(localSyncRotation.get());
                    }
                }
                catch (Exception e)
                {
                    logger.severe("Interface[" + interfaceAddress + "] Device \""+getDisplayName(null)+"\" Cannot trigger write for motor with ID " + getMotorId());
                }
                // The lock is cleared on success and on failure, after the request is done.
                lockGetDetailedStatus.set(false);
            }
        };
        getSMINetwork().postAsync(r);
    }

    // Bit i is set exactly when property motor<i> is true, so the mask lies in 0..0xFFFF. Example:
    // motor0 and motor2 give 5.
    public int getMotorMask()
    {
        int mask = 0;
        for(int i = 0; i < 16; i++)
        {
            // The property is looked up by name, so the motor0..motor15 names must stay as they
            // are.
            Property prop = getProperty("motor"+i);
            boolean enable = getBoolean(prop);
            if (enable)
            {
                mask = BEmalyticsIfSmiUtils.setBit(mask, i);
            }
            else
            {
                mask = BEmalyticsIfSmiUtils.clearBit(mask, i);
            }
        }
        return mask;
    }

    public void setMotorMask(int mask)
    {
        for(int i = 0; i < 16; i++)
        {
            Property prop = getProperty("motor"+i);
            // Only bits 0 to 15 are read; higher bits in the mask are ignored.
            if (BEmalyticsIfSmiUtils.isSet(mask, i))
            {
                set(prop, BBoolean.make(true));
            }
            else
            {
                set(prop, BBoolean.make(false));
            }
        }
    }

    // Uses the same request as ping and turns the two presence bytes into the motor flags.
    public void doGetMotors()
    {
        // If station stopped, nothing else to do
        // If device disabled, nothing else to do
        // If device not ok, nothing else to do
        if (!isRunning()) return;
        if(!getEnabled()) return;
        if(!getStatus().isValid()) return;

        // SMI message request present motors
        int interfaceAddress = getInterfaceAddress();
        if (logger.isLoggable(Level.FINE)) logger.fine("Request present motors on interface with address "+interfaceAddress+".");
        NMessage msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0xA0);

        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);
                    if (interfaceAddress == response.getSid())
                    {
                        if (logger.isLoggable(Level.FINE)) logger.fine("Present motors on interface [1-8] "+response.getMotorsPresent0()+" [9-16] "+response.getMotorsPresent1()+".");
                        if (logger.isLoggable(Level.FINE)) logger.fine("Ready motors on interface   [1-8] "+response.getMotorsReady0()+" [9-16] "+response.getMotorsReady1()+".");
                        // Bits 0..7 of the first byte set motor0..motor7, and the second byte sets
                        // motor8..motor15. The log labels count from 1.
                        for(int i = 0; i < 8; i++)
                        {
                            if (BEmalyticsIfSmiUtils.isSet(response.getMotorsPresent0(), i))
                            {
                                set("motor"+i, BBoolean.make(true));
                            }
                            else
                            {
                                set("motor"+i, BBoolean.make(false));
                            }
                        }
                        for(int i = 0; i < 8; i++)
                        {
                            if (BEmalyticsIfSmiUtils.isSet(response.getMotorsPresent1(), i))
                            {
                                set("motor"+(i + 8), BBoolean.make(true));
                            }
                            else
                            {
                                set("motor"+(i + 8), BBoolean.make(false));
                            }
                        }
                    }
                    else
                    {
                        logger.severe("Request present motors from interface with address "+interfaceAddress+" mismatched with response address "+response.getSid()+".");
                    }
                }
                catch (Exception e)
                {
                    logger.severe("Request present motors on interface with address "+interfaceAddress+" failed.");
                }
            }
        };

        getSMINetwork().postAsync(r);
    }

    public void doMotorGotoPos1()
    {
        // If station stopped, nothing else to do
        // If device disabled, nothing else to do
        // If device not ok, nothing else to do
        if (!isRunning()) return;
        if(!getEnabled()) return;
        if(!getStatus().isValid()) return;

        // SMI message go to memory position 1
        int interfaceAddress = getInterfaceAddress();
        if (logger.isLoggable(Level.FINE)) logger.fine("Interface["+interfaceAddress+"] Driving selected motor(s) to memory position 1.");

        // Set synchronize rotation to false
        synchronizeRotation.set(false);

        NMessage msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0x19, getMotorMask());
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Driving motor to position 1
                    EmalyticsIfSmiMessageResp resp = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);
                }
                catch (Exception e)
                {
                    logger.severe("Interface["+interfaceAddress+"] Driving selected motor(s) to memory position 1 failed.");
                }
            }
        };

        getSMINetwork().postAsync(r);
    }

    public void doMotorGotoPos2()
    {
        // If station stopped, nothing else to do
        // If device disabled, nothing else to do
        // If device not ok, nothing else to do
        if (!isRunning()) return;
        if(!getEnabled()) return;
        if(!getStatus().isValid()) return;

        // SMI message go to memory position 2
        int interfaceAddress = getInterfaceAddress();
        if (logger.isLoggable(Level.FINE)) logger.fine("Interface["+interfaceAddress+"] Driving selected motor(s) to memory position 2.");

        // Set synchronize rotation to false
        synchronizeRotation.set(false);

        NMessage msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0x1A, getMotorMask());
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Driving motor to position 2
                    EmalyticsIfSmiMessageResp resp = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);
                }
                catch (Exception e)
                {
                    logger.severe("Interface["+interfaceAddress+"] Driving selected motor(s) to memory position 2 failed.");
                }
            }
        };

        getSMINetwork().postAsync(r);
    }

    public void doMotorStop()
    {
        // If station stopped, nothing else to do
        // If device disabled, nothing else to do
        // If device not ok, nothing else to do
        if (!isRunning()) return;
        if(!getEnabled()) return;
        if(!getStatus().isValid()) return;

        int interfaceAddress = getInterfaceAddress();
        if (logger.isLoggable(Level.FINE)) logger.fine("Interface["+interfaceAddress+"] Stopping selected motor(s).");

        // SMI message stop
        NMessage msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0x12, getMotorMask());
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Stopping motor
                    EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);
                    // After the stop, syncing is switched off and the status is read at once on
                    // the network thread, so the mirrors hold where the motors stopped.
                    synchronizeRotation.set(false);
                    lockGetDetailedStatus.set(true);
                    doGetDetailedStatus();
                    lockGetDetailedStatus.set(false);
                }
                catch (Exception e)
                {
                    logger.severe("Interface["+interfaceAddress+"] Stopping selected motor(s) failed.");
                }
            }
        };

        getSMINetwork().postAsync(r);
    }

    // Sends the detailed-status request and waits for the reply on the calling thread. Unlike the
    // action handlers, it has no running, enabled or status guards. Every exception is caught
    // here, so callers that set lockGetDetailedStatus around it always reach the line that clears
    // it.
    public void doGetDetailedStatus()
    {
        int interfaceAddress = getInterfaceAddress();
        int motorId = getMotorId();
        if (logger.isLoggable(Level.FINER)) logger.finer("Interface["+interfaceAddress+"] Motor["+motorId+"] Request detailed status.");

        // SMI message request detailed status
        NMessage msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0xA1, motorId);

        try
        {
            EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);

            byte motorStatus = response.getMotorStatus();
            boolean motorStatusStop = BEmalyticsIfSmiMotorStatusEnum.motorStatusToEnum(motorStatus) == BEmalyticsIfSmiMotorStatusEnum.AllStop;
            if (logger.isLoggable(Level.FINER)) logger.finer("Interface["+interfaceAddress+"] Motor["+motorId+"] Response detailed status from motor with ID "+response.getMotorId()+" motorStatus="+motorStatus+" absolutePosition="+response.getPosition()+" tilt="+response.getTilt()+" cycleCounter="+response.getCycleCounter());

            // Replies for any other motor ID are logged and not applied, so mirrors and points
            // keep their old values.
            if (motorId == response.getMotorId())
            {
                // Set status
                setDirectRotationSupported(BEmalyticsIfSmiMotorStatusEnum.directRotationSupported(motorStatus));
                setCycleCount((int) response.getCycleCounter());

                // Check if points exists
                BControlPoint[] points = getPoints().getPoints();
                // Without points, neither the rotation estimate nor positionMirror is updated and
                // no statusUpdated event fires.
                if (points.length <= 0) return;

                // Calculate motor rotation
                // Get last rotation and position from mirror
                double localPositionMirror = positionMirror.get();
                double localRotationMirror = rotationMirror.get();

                double readPosition = BEmalyticsIfSmiUtils.uint16ToPercent(response.getPosition());

                // The delta is taken against the position from the previous status read, because
                // positionMirror is only updated after the point loop.
                double deltaPosition = localPositionMirror - readPosition;

                // Compute the new rotation by motors position change delta
                if (deltaPosition != 0)
                {
                    double relationRosRot = getRotationPositionRelation();
                    if (relationRosRot > 0)
                    {
                        // The estimate follows the position travel: moving by the relation moves
                        // the rotation by 100%. Example with relation 3: 50% to 49% gives delta 1
                        // and deltaRotation 33.33, so a rotation of 60% becomes 26.67%. Moving
                        // from 50% to 51% raises it by the same amount.
                        double deltaRotation = (deltaPosition * 100) / relationRosRot;
                        if (loggerCalc.isLoggable(Level.FINEST))
                            loggerCalc.finest("Interface[" + interfaceAddress + "] Motor[" + motorId + "] Delta to last status, " + String.format("%.2f", deltaPosition) + "%(Pos) " + String.format("%.2f", deltaRotation) + "%(Rot)");
                        localRotationMirror = localRotationMirror - deltaRotation;
                        // The estimate is clamped to 0..100%, so travel beyond an end stop is not
                        // carried forward.
                        if (localRotationMirror < 0)
                        {
                            rotationMirror.set(0.0);
                        }
                        else if (localRotationMirror > 100)
                        {
                            rotationMirror.set(100.0);
                        }
                        else
                        {
                            rotationMirror.set(localRotationMirror);
                        }
                        if (loggerCalc.isLoggable(Level.FINE))
                            loggerCalc.fine("Interface[" + interfaceAddress + "] Motor[" + motorId + "] Set rotation mirror " + String.format("%.2f", rotationMirror.get()) + "%");
                    }
                    else
                    {
                        logger.severe("Interface[" + interfaceAddress + "] Motor[" + motorId + "] Please set \"Rotation Position Relation\" property that rotation can be calculated.");
                    }
                }

                // Update points
                boolean rotationSyncFlag = false;

                for (BControlPoint point : points)
                {
                    if (point.getProxyExt() instanceof BEmalyticsIfSmiProxyExt)
                    {
                        BEmalyticsIfSmiProxyExt ext = (BEmalyticsIfSmiProxyExt) point.getProxyExt();
                        // Set status to each motor point
                        switch (ext.getTag().getOrdinal())
                        {
                            case 0: // status
                                // Each point gets the raw value plus the responding interface
                                // address, and its proxy extension converts it.
                                ext.readIn(motorStatus, response.getSid());
                                break;

                            case 1: // position
                                // Write read position to position points
                                ext.readIn(response.getPosition(), response.getSid());
                                break;

                            case 4: // tilt
                                // Write read tilt to tilt points
                                ext.readIn(response.getTilt(), response.getSid());
                                break;

                            case 5: // direction
                                // Only motor status ordinals 5, 7 and 8 map to -1, 0 and 1. Any
                                // other status leaves the direction point unchanged.
                                if (BEmalyticsIfSmiMotorStatusEnum.motorStatusToEnum(motorStatus).getOrdinal() == 5)
                                {
                                    // Read motor rotation direction
                                    ext.readIn(-1, response.getSid());
                                }
                                else if (BEmalyticsIfSmiMotorStatusEnum.motorStatusToEnum(motorStatus).getOrdinal() == 7)
                                {
                                    // Read motor rotation direction
                                    ext.readIn(0, response.getSid());
                                }
                                else if (BEmalyticsIfSmiMotorStatusEnum.motorStatusToEnum(motorStatus).getOrdinal() == 8)
                                {
                                    // Read motor rotation direction
                                    ext.readIn(1, response.getSid());
                                }
                                break;

                            case 6: // rotation
                                // Write calculated rotation to rotation points
                                if (synchronizeRotation.get())
                                {
                                    // The estimate is replaced only above the relation, where
                                    // position travel can turn the rotation, and only while
                                    // synchronizeRotation is set.
                                    if (readPosition > getRotationPositionRelation())
                                    {
                                        if (motorStatusStop)
                                        {
                                            if (getAutoRotation())
                                            {
                                                // With autoRotation on, a stopped motor counts as
                                                // arrived only strictly inside the range from the
                                                // last trigger write. Without autoRotation any stop
                                                // counts.
                                                if (readPosition > targetRangeMin && readPosition < targetRangeMax)
                                                    rotationSyncFlag = true;
                                            }
                                            else
                                            {
                                                rotationSyncFlag = true;
                                            }
                                        }
                                        else
                                        {
                                            // While moving, only autoRotation allows syncing, and
                                            // only within ±0.1% of the last written position.
                                            if (getAutoRotation())
                                            {
                                                // Allow auto rotation also in middle of current movement when near the last written position
                                                if (readPosition <= (positionLastInput.get()+0.1) && readPosition >= (positionLastInput.get()-0.1))
                                                    rotationSyncFlag = true;
                                            }
                                        }

                                        if (rotationSyncFlag)
                                        {
                                            if (loggerCalc.isLoggable(Level.FINE))
                                                loggerCalc.fine("Interface[" + interfaceAddress + "] Motor[" + motorId + "] Synchronized rotation with write value. "+rotationLastInput.get());
                                            // The written rotation replaces the computed estimate
                                            // and syncing stops. Any later rotation point in the
                                            // same pass gets the synced value without syncing
                                            // again.
                                            rotationMirror.set(rotationLastInput.get());
                                            synchronizeRotation.set(false);
                                            rotationSyncFlag = false;
                                        }
                                    }
                                }
                                // Every rotation point gets the estimate each poll, whether or not
                                // a sync happened.
                                ext.readIn(BEmalyticsIfSmiUtils.percentToUint16(rotationMirror.get()), response.getSid());
                                break;

                            default:
                                break;
                        }
                    }
                }
                // Set new position
                positionMirror.set(readPosition);
                // The event carries no value; it only signals that the mirrors and points have
                // been refreshed.
                fireStatusUpdated(null);

            }
            else
            {
                logger.severe("Interface["+interfaceAddress+"] Motor["+motorId+"] Request detailed status mismatched with response ID "+response.getMotorId()+".");
            }
        }
        catch (Exception e)
        {
            logger.severe("Interface["+interfaceAddress+"] Motor["+motorId+"] Request detailed status failed.");
            e.printStackTrace();
        }
    }

    // positionIndex is sent as the request code. Only 0x28 and 0x2A update position1Mirror and
    // position2Mirror. It returns 0 when blocked by the guards, -1 on failure or ID mismatch, and
    // otherwise the raw 16-bit position, so a returned 0 can also be a real position.
    public int readIntermediatePosition(int positionIndex)
    {
        // If station stopped, nothing else to do
        // If device disabled, nothing else to do
        // If device not ok, nothing else to do
        if (!isRunning()) return 0;
        if(!getEnabled()) return 0;
        if(!getStatus().isValid()) return 0;

        int interfaceAddress = getInterfaceAddress();
        int motorId = getMotorId();

        // SMI message read intermediate position
        NMessage msg = new EmalyticsIfSmiMessageReq(interfaceAddress, positionIndex, motorId);
        int readPosition = -1;

        try
        {
            EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg);
            if (motorId == response.getMotorId())
            {
                readPosition = response.getPosition();
                if (positionIndex == 0x28)
                {
                    position1Mirror.set(BEmalyticsIfSmiUtils.uint16ToPercent(readPosition));
                }
                else if (positionIndex == 0x2A)
                {
                    position2Mirror.set(BEmalyticsIfSmiUtils.uint16ToPercent(readPosition));
                }
            }
            else
            {
                logger.severe("Interface["+interfaceAddress+"] Motor["+motorId+"] Request intermediate position 1/2 mismatched with response ID "+response.getMotorId()+".");
            }
        }
        catch (Exception e)
        {
            if (positionIndex == 0x28) logger.severe("Interface["+interfaceAddress+"] Motor["+motorId+"] Getting intermediate position 1 failed.");
            else if (positionIndex == 0x2A) logger.severe("Interface["+interfaceAddress+"] Motor["+motorId+"] Getting intermediate position 2 failed.");
        }

        return readPosition;
    }

    // Builds the one move or rotate message for the motors in getMotorMask(), or returns null when
    // nothing is to be sent. Rotation is never read from the motor. It is moved by driving the
    // position, and rotationPositionRelation is the position change in percent that turns the
    // rotation through its whole 0..100% range. All four inputs are clamped to 0..100 before use.
    private NMessage calculateData(double oldPosition, double newPosition, double oldRotation, double newRotation, double rotationPositionRelation)
    {
        // Rotation relation is required for the calculation
        if (rotationPositionRelation <= 0)
        {
            // With a relation of 0 or below, no rotation can be derived from position, so the
            // caller gets null and logs that the message could not be built.
            logger.severe("Interface["+getInterfaceAddress()+"] Please set \"Rotation Position Relation\" property that rotation can be calculated.");
            return null;
        }

        // Constrain to interval
        newPosition = Math.min(Math.max(newPosition, 0.0), 100.0);
        oldPosition = Math.min(Math.max(oldPosition, 0.0), 100.0);
        newRotation = Math.min(Math.max(newRotation, 0.0), 100.0);
        oldRotation = Math.min(Math.max(oldRotation, 0.0), 100.0);

        double deltaPosition = newPosition - oldPosition;
        double deltaRotation = newRotation - oldRotation;

        double targetRotation;
        // Compute return the absolute of rotation needed to match by position delta
        if (rotationPositionRelation > 0.0)
        {
            // This is the rotation the motor would end at if it only travelled the position delta.
            // Example with relation 3: old rotation 20%, position 50% to 70%, delta 20, gives 20 +
            // (20 / 3) * 100 = 686.7%, which the next step clamps to 100.
            targetRotation = oldRotation + (deltaPosition / rotationPositionRelation) * 100;
        }
        else
        {
            // Because of the early return above, this method only continues with a relation above
            // 0.
            if (deltaPosition > 0)
            {
                targetRotation = 100.0; // Max. 100% of rotation range
            }
            else
            {
                targetRotation = 0.0;   // Min. 0% of rotation range
            }
        }

        // target rotation cannot be greater than it can reach, then constrain to interval
        if (Math.abs(deltaPosition) < 0.2) deltaPosition = 0;
        // Position changes under 0.2% count as no move. Example: 50.0% to 50.15% takes the
        // equal-position branch below, not a small absolute move.
        double targetRotationNorm;
        // Moving down can only lower the rotation and moving up can only raise it, so only the
        // bound in the direction of travel is applied. Example: 686.7% becomes 100%.
        if (deltaPosition < 0)
        {
            targetRotationNorm = Math.max(targetRotation, 0.0);
        }
        else
        {
            targetRotationNorm = Math.min(targetRotation, 100.0);
        }

        double deltaRotationTarget;
        double positionCompensation; // Positive value raises position, negative lowers
        double targetPosition;

        // Rotation without a move works only when the target position lies above the relation. At
        // or below it, there is no position travel left for rotating, so null is returned.
        if (deltaPosition == 0)
        {
            if (newPosition > rotationPositionRelation)
            {
                // The rotation is changed by the plain difference and the position is held. The
                // message choice below then always picks a relative rotation, because
                // positionCompensation is 0 here.
                deltaRotationTarget = deltaRotation;
                positionCompensation = 0;
                targetPosition = oldPosition;
            }
            else
            {
                // Example with relation 3: equal positions at 2% return null. The caller has
                // already stored the new last-input values by then.
                return null;    // Equal position and device position not above relation value, no movement
            }
        }
        else if (newPosition <= rotationPositionRelation)
        {
            // Target position cannot reach rotation (not above rotation relation)
            targetPosition = newPosition;
            // A target at or below the relation gets only a plain move. steps stays 0, so the
            // message choice sends the position-only request with newPosition.
            positionCompensation = 0;
            deltaRotationTarget = 0;
        }
        else if (Math.abs(deltaPosition) < rotationPositionRelation)
        {
            // Position changes smaller than the relation cannot drive the rotation from end to end
            // by themselves, so the rotation is pushed to its end stop and the position is
            // corrected by the rotation's share of travel.
            if (loggerCalc.isLoggable(Level.FINE)) loggerCalc.fine("Position change smaller than rotation relation "+deltaPosition+" < "+rotationPositionRelation);
            positionCompensation = 0;
            if (deltaPosition < 0)
            {
                // Target rotation is 0%
                deltaRotationTarget = 0.0 - oldRotation;
                // Moving down with relation 3, 50% to 48% and old rotation 60%:
                // deltaRotationTarget -60 gives compensation -2 + (-60 * 3 / 100) = -3.8, so the
                // target is 46.2%.
                positionCompensation += deltaPosition;
                positionCompensation += (deltaRotationTarget * rotationPositionRelation) / 100.0;
                if (loggerCalc.isLoggable(Level.FINE))
                    loggerCalc.fine(
                            "\nGiven position delta = "+deltaPosition+
                                    "\nDelta rotation to reach 0% rotation = "+(0.0 - oldRotation)+
                                    "\nPosition to compensate to reach 0% rotation = "+(((0.0 - oldRotation) * rotationPositionRelation) / 100.0)+
                                    "\nPosition to compensate for new rotation = "+(deltaRotationTarget * rotationPositionRelation) / 100.0+
                                    "\nPosition compensation total = "+positionCompensation
                    );
            }
            else
            {
                // Target rotation is 100%
                deltaRotationTarget = 100.0 - oldRotation;
                // Moving up with relation 3, 50% to 52% and old rotation 20%: deltaRotationTarget
                // 80 gives compensation 2 + (80 * 3 / 100) = 4.4, so the target is 54.4%.
                positionCompensation += deltaPosition;
                positionCompensation += (deltaRotationTarget * rotationPositionRelation) / 100.0;
                if (loggerCalc.isLoggable(Level.FINE))
                    loggerCalc.fine(
                            "\nGiven position delta = "+deltaPosition+
                                    "\nDelta rotation to reach 100% rotation = "+(100.0 - oldRotation)+
                                    "\nPosition to compensate to reach 100% rotation = "+(((100.0 - oldRotation) * rotationPositionRelation) / 100.0)+
                                    "\nPosition to compensate for new rotation = "+(deltaRotationTarget * rotationPositionRelation) / 100.0+
                                    "\nPosition compensation total = "+positionCompensation
                    );
            }
            // Calculate new position to compensate in addition to old position
            targetPosition = oldPosition + positionCompensation;
        }
        else
        {
            // For large moves the travel alone saturates the rotation at targetRotationNorm. The
            // motor then turns back to newRotation, and the position is shifted by that share of
            // the relation. Example with relation 3: norm 100, new rotation 60 gives delta 40,
            // compensation 1.2, and a target of 70 + 1.2 = 71.2%.
            deltaRotationTarget = targetRotationNorm - newRotation;
            positionCompensation = (deltaRotationTarget * rotationPositionRelation) / 100.0;    // Calculate compensation over 100% rotation
            targetPosition = newPosition + positionCompensation;
            // The target is clamped to 0..100 only in this branch.
            targetPosition = Math.min(Math.max(targetPosition, 0.0), 100.0);
        }

        // Translate delta rotation to number of steps
        // Delta rotation total to number of steps = (tuned degree range/2) / 100 * percent change
        // Example: 180°/2=90°  ->  50% difference means 45 steps
        double stepRange = getRotationRangeTuning() / 2.0;
        // Steps come from half the tuned range per 100% rotation. Example: tuning 180 gives 90; a
        // delta of 40% gives 36 steps, and a delta of 1% gives 0.9, which becomes 0 steps. The
        // magnitude stays within 0..100 here, so with the facet maximum of 360 the result is at
        // most 180. The 0xff mask keeps only the low 8 bits for the single step byte.
        int steps = ((int) ((Math.abs(deltaRotationTarget) * stepRange) / 100.0)) & 0xff;

        if (loggerCalc.isLoggable(Level.FINE))
        {
            loggerCalc.fine("Position parameter (old / new / delta) " + String.format("%.2f", oldPosition) + "% / " + String.format("%.2f", newPosition) + "% / " + deltaPosition + "%");
            loggerCalc.fine("Rotation parameter (old / new / delta) " + String.format("%.2f", oldRotation) + "% / " + String.format("%.2f", newRotation) + "% / " + deltaRotation + "%");
            loggerCalc.fine("Target rotation will be (calc / norm) " + String.format("%.2f", targetRotation) + "% / " + String.format("%.2f", targetRotationNorm) + "%");
            loggerCalc.fine("Target rotation parameter (old / new / delta) " + String.format("%.2f", targetRotationNorm) + "% / " + String.format("%.2f", newRotation) + "% / " + deltaRotationTarget + "%");
            loggerCalc.fine("Position compensation is " + positionCompensation + "%");
            loggerCalc.fine("Target position will be " + String.format("%.2f", targetPosition) + "%");
            loggerCalc.fine("Translated number of steps are " + steps);
        }

        // Decide which calculated message to send
        NMessage message;
        // Only the equal-position branch reaches here with deltaPosition 0, and it leaves
        // positionCompensation at 0. So every rotation-only request is relative and carries no
        // position. It is still sent when steps is 0.
        if (deltaPosition == 0 && (Math.abs(positionCompensation) <= 1.0))
        {
            if (deltaRotationTarget < 0)
                message = new EmalyticsIfSmiMessageReq(getInterfaceAddress(), 0x13, getMotorMask(), steps); // starting relative rotation ccw
            else
                message = new EmalyticsIfSmiMessageReq(getInterfaceAddress(), 0x14, getMotorMask(), steps); // starting relative rotation cw
        }
        else
        {
            // Send absolute move with step value to rotate
            if (steps > 0)
            {
                // The sign of deltaRotationTarget picks the direction request. Example: delta 40
                // with 36 steps sends the request with the target position and 36.
                if (deltaRotationTarget < 0)
                    message = new EmalyticsIfSmiMessageReq(getInterfaceAddress(), 0x18, getMotorMask(), BEmalyticsIfSmiUtils.percentToUint16(targetPosition), steps); // starting absolute rotation ccw
                else
                    message = new EmalyticsIfSmiMessageReq(getInterfaceAddress(), 0x17, getMotorMask(), BEmalyticsIfSmiUtils.percentToUint16(targetPosition), steps); // starting absolute rotation cw
            }
            else
            {
                // Send only absolute position, rotation already correct
                message = new EmalyticsIfSmiMessageReq(getInterfaceAddress(), 0x15, getMotorMask(), BEmalyticsIfSmiUtils.percentToUint16(targetPosition));
            }
        }

        // Return SMI message for write
        return message;
    }

    // Queues a write for one tilt, direction or raw-message point. It returns false when nothing
    // was queued: a null tilt or raw message, or an unknown tag, which also reports writeFail.
    // true only means queued, and the outcome is reported on the extension later.
    public boolean writeData(final BEmalyticsIfSmiProxyExt ext, final BStatusValue out)
    {
        NMessage msg;

        BEmalyticsIfSmiPointTagsEnum pointTag = ext.getTag();
        final int pointTagOrd = pointTag.getOrdinal();
        int interfaceAddress = getInterfaceAddress();
        // These requests address all motors in getMotorMask(), not getMotorId(). Example: motor0
        // and motor3 enabled give 0x0009.
        int motorId = getMotorMask();

        switch (pointTagOrd)
        {
            case 4: // tilt
                if (out.getStatus().isNull())
                {
                    return false;
                }
                else
                {
                    double tiltPercent = ((BStatusNumeric)out).getNumeric();
                    msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0x16, motorId, BEmalyticsIfSmiUtils.tiltPercentToUint8(tiltPercent));
                }
                break;

            // A null direction stops the selected motors. writeOk is reported at once, while the
            // stop itself runs queued.
            case 5: // direction, null stops the motor
                if (out.getStatus().isNull())
                {
                    doMotorStop();
                    ext.writeOk(out);
                    return true;
                }
                else if (((BStatusBoolean)out).getBoolean())
                {
                    msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0x10, motorId);
                }
                else
                {
                    msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0x11, motorId);
                }
                break;

            case 7: // SMI message
                if (out.getStatus().isNull())
                {
                    return false;
                }
                else
                {
                    // The string input is converted by stringToNumeric and sent as the payload of
                    // one raw request.
                    int[] smiMessage  = BEmalyticsIfSmiUtils.stringToNumeric(((BStatusString)out).getValue());
                    msg = new EmalyticsIfSmiMessageReq(interfaceAddress, 0x2D, smiMessage);
                }
                break;

            default:
                String errorMsg = "Interface["+interfaceAddress+"] Point tag ("+pointTag.toString()+") not recognized on motor with ID "+motorId+". Cannot send any SMI message";
                logger.severe(errorMsg);
                ext.writeFail(errorMsg);
                return false;
        }

        final NMessage msg1 = msg;

        // Add message to queue
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp) getSMINetwork().scomm().sendRequest(msg1);

                    if (pointTagOrd == 7)
                    {
                        int[] smiData  = response.getSmiData();
                        if (logger.isLoggable(Level.FINE))
                            logger.fine("Interface["+interfaceAddress+"] SMI Message response: "+String.format("%02X", response.getReturnType() & 0xff)+"(ReturnType) "+String.format("%02X", response.getSmiCommand() & 0xff)+" (SmiCommand) "+Arrays.toString(smiData)+"SmiData");

                        // For raw messages, a return type of 0xE0 makes the first data word decode
                        // as an error code and reports writeFail.
                        if (response.getReturnType() == 0xE0)
                        {
                            String errorMsg = "Interface["+interfaceAddress+"] SMI message error: "+BEmalyticsIfSmiErrorCodesSmiEnum.make(smiData[0]).toString();
                            logger.severe(errorMsg);
                            ext.writeFail(errorMsg);
                        }
                    }

                    if (pointTagOrd != 7 || response.getReturnType() != 0xE0)
                        ext.writeOk(out);

                }
                catch (Exception e)
                {
                    String errorMsg = "Interface["+interfaceAddress+"] Write data for point tag "+pointTag.toString()+" on motor with ID "+motorId+" failed.";
                    logger.severe(errorMsg);
                    ext.writeFail(errorMsg);
                }
                // Every queued point write clears the poll lock after its request, whatever the
                // result.
                lockGetDetailedStatus.set(false);
            }
        };

        getSMINetwork().postAsync(r);

        return true;
    }

    // Each poll is a single detailed-status request.
    @Override
    public void doPoll()
    {
        // If station stopped, nothing else to do
        // If device disabled, nothing else to do
        if (!isRunning()) return;
        if(!getEnabled()) return;
        // Skipped while another path holds lockGetDetailedStatus, so the poll does not send a
        // second status request at the same time.
        if (lockGetDetailedStatus.get()) return;

        // Get current device status in one request
        try
        {
            doGetDetailedStatus();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // The cast relies on isParentLegal allowing only this network type as parent.
    public final BEmalyticsIfSmiNetwork getSMINetwork() { return (BEmalyticsIfSmiNetwork)getNetwork(); }
}
