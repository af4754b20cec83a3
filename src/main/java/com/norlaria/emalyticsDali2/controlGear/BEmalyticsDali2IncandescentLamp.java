/*
 * Models DALI control gear of device type 4 as a specialisation of the fluorescent-lamp gear,
 * swapping in incandescent info and config children through property overrides. On each ping it
 * first runs the parent's ping, then queries two status bytes and spreads their bits over twelve
 * read-only boolean flags. An action sends a single device-type-4 command to the gear. Discovery
 * offers a fixed list of seven measured-value points.
 */
package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2PointDiscoveryLeaf;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2PointType;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  // Overrides the parent's info slot so this gear carries the incandescent info component instead
  // of the fluorescent one.
  @NiagaraProperty(
    name = "info",
    type = "BEmalyticsDali2IncandescentLampInfo",
    defaultValue = "new BEmalyticsDali2IncandescentLampInfo()",
    override = true
  ),
  @NiagaraProperty(
    name = "config",
    type = "BEmalyticsDali2IncandescentLampConfig",
    defaultValue = "new BEmalyticsDali2IncandescentLampConfig()",
    override = true
  ),
  @NiagaraProperty(
    name = "loadOverCurrentShutdown",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "openCircuitDetected",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "loadDecreaseDetected",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "loadIncreaseDetected",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "thermalShutdown",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "thermalOverload",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "referenceMeasurementFailed",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "loadNotSuitableForSelectedDimmingMethod",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "supplyVoltageOutOfLimits",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "supplyFrequencyOutOfLimits",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "loadVoltageOutOfLimits",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "loadCurrentOverload",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  )
})
@NiagaraAction(
  name = "sendReferenceSystemPower"
)
public class BEmalyticsDali2IncandescentLamp extends BEmalyticsDali2FluorescentLamp
{
  public boolean getLoadOverCurrentShutdown() { return getBoolean(loadOverCurrentShutdown); }
  public void setLoadOverCurrentShutdown(boolean v) { setBoolean(loadOverCurrentShutdown, v, null); }
 
  public boolean getOpenCircuitDetected() { return getBoolean(openCircuitDetected); }
  public void setOpenCircuitDetected(boolean v) { setBoolean(openCircuitDetected, v, null); }
 
  public boolean getLoadDecreaseDetected() { return getBoolean(loadDecreaseDetected); }
  public void setLoadDecreaseDetected(boolean v) { setBoolean(loadDecreaseDetected, v, null); }
 
  public boolean getLoadIncreaseDetected() { return getBoolean(loadIncreaseDetected); }
  public void setLoadIncreaseDetected(boolean v) { setBoolean(loadIncreaseDetected, v, null); }
 
  public boolean getThermalShutdown() { return getBoolean(thermalShutdown); }
  public void setThermalShutdown(boolean v) { setBoolean(thermalShutdown, v, null); }
 
  public boolean getThermalOverload() { return getBoolean(thermalOverload); }
  public void setThermalOverload(boolean v) { setBoolean(thermalOverload, v, null); }
 
  public boolean getReferenceMeasurementFailed() { return getBoolean(referenceMeasurementFailed); }
  public void setReferenceMeasurementFailed(boolean v) { setBoolean(referenceMeasurementFailed, v, null); }
 
  public boolean getLoadNotSuitableForSelectedDimmingMethod() { return getBoolean(loadNotSuitableForSelectedDimmingMethod); }
  public void setLoadNotSuitableForSelectedDimmingMethod(boolean v) { setBoolean(loadNotSuitableForSelectedDimmingMethod, v, null); }
 
  public boolean getSupplyVoltageOutOfLimits() { return getBoolean(supplyVoltageOutOfLimits); }
  public void setSupplyVoltageOutOfLimits(boolean v) { setBoolean(supplyVoltageOutOfLimits, v, null); }
 
  public boolean getSupplyFrequencyOutOfLimits() { return getBoolean(supplyFrequencyOutOfLimits); }
  public void setSupplyFrequencyOutOfLimits(boolean v) { setBoolean(supplyFrequencyOutOfLimits, v, null); }
 
  public boolean getLoadVoltageOutOfLimits() { return getBoolean(loadVoltageOutOfLimits); }
  public void setLoadVoltageOutOfLimits(boolean v) { setBoolean(loadVoltageOutOfLimits, v, null); }
 
  public boolean getLoadCurrentOverload() { return getBoolean(loadCurrentOverload); }
  public void setLoadCurrentOverload(boolean v) { setBoolean(loadCurrentOverload, v, null); }
 
  public void sendReferenceSystemPower() { invoke(sendReferenceSystemPower, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2IncandescentLamp.class);

  // BEmalyticsDali2FluorescentLampInfo.doRead passes this value to addSpecificCommand when this
  // gear is its parent; the commands in this class hard-code the same 4 instead of calling this
  // method.
  public int getDeviceType() { return 4; }

////////////////////////////////////////////////////////////////
//Logic
////////////////////////////////////////////////////////////////
  
  public void doSendReferenceSystemPower()
  {
    try
    {
      // Uses getAddressByte rather than the unicast address, so unlike the queries it is sent even
      // when the gear has no single-device address; no reply is read, and errors are only printed.
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16().addSpecificCommand(getAddressByte(), 4, 0xE0, true));
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void doPing()
  {
    // The parent's ping runs outside the try block, so an exception from it skips the status query
    // entirely.
    super.doPing();
    
    try
    {
      int addressByte = getUnicastAddressByte();
      // Without a single-device address the status query is skipped and all twelve flags keep
      // their last values.
      if (addressByte != -1)
      {
        // The device-type-specific failure status query fills answer slots 0 and 1 with its reply
        // in slot 1, and the plain 0x9C query's reply lands in slot 2. The indices read below
        // depend on this order.
        EmalyticsDali2RxSequence rx = getEmalyticsDali2Network().sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
          .addSpecificCommand(addressByte, 4, 0xF1, false) // QUERY FAILURE STATUS
          .addCommand(addressByte, 0x9C, false)
        );
  
        int failureStatus1 = rx.getAnswer(1);
        int failureStatus2 = rx.getAnswer(2);
        
        // -1 means no reply; the flags fed by that byte then keep their previous values instead of
        // being cleared.
        if (failureStatus1 != -1)
        {
          // Bit 0x10 of this byte maps to no flag. Example: 0x22 sets openCircuitDetected and
          // thermalShutdown and clears the other five.
          setLoadOverCurrentShutdown((failureStatus1 & 0x01) == 0x01);
          setOpenCircuitDetected((failureStatus1 & 0x02) == 0x02);
          setLoadDecreaseDetected((failureStatus1 & 0x04) == 0x04);
          setLoadIncreaseDetected((failureStatus1 & 0x08) == 0x08);
          setThermalShutdown((failureStatus1 & 0x20) == 0x20);
          setThermalOverload((failureStatus1 & 0x40) == 0x40);
          setReferenceMeasurementFailed((failureStatus1 & 0x80) == 0x80);
        }
        
        if (failureStatus2 != -1)
        {
          // Only the low five bits are used. Example: 0x12 sets supplyVoltageOutOfLimits and
          // loadCurrentOverload and clears the other three.
          setLoadNotSuitableForSelectedDimmingMethod((failureStatus2 & 0x01) == 0x01);
          setSupplyVoltageOutOfLimits((failureStatus2 & 0x02) == 0x02);
          setSupplyFrequencyOutOfLimits((failureStatus2 & 0x04) == 0x04);
          setLoadVoltageOutOfLimits((failureStatus2 & 0x08) == 0x08);
          setLoadCurrentOverload((failureStatus2 & 0x10) == 0x10);
        }
      }
    }
    catch(Exception e)
    {
      // Errors are printed and swallowed; flags already written before the failure stay as
      // written.
      e.printStackTrace();
    }
  }

  // Builds a new seven-element array on each call, ignores prefs and does not call the parent's
  // version, so only these points are offered. Each leaf's name matches the point type it carries.
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs)
  {
    BINDiscoveryObject[] points = new BINDiscoveryObject[7];
    points[0] = new BEmalyticsDali2PointDiscoveryLeaf("powerLevel", BEmalyticsDali2PointType.powerLevel);
    points[1] = new BEmalyticsDali2PointDiscoveryLeaf("dimmerTemperature", BEmalyticsDali2PointType.dimmerTemperature);
    points[2] = new BEmalyticsDali2PointDiscoveryLeaf("rmsSupplyVoltage", BEmalyticsDali2PointType.rmsSupplyVoltage);
    points[3] = new BEmalyticsDali2PointDiscoveryLeaf("supplyFrequency", BEmalyticsDali2PointType.supplyFrequency);
    points[4] = new BEmalyticsDali2PointDiscoveryLeaf("rmsLoadVoltage", BEmalyticsDali2PointType.rmsLoadVoltage);
    points[5] = new BEmalyticsDali2PointDiscoveryLeaf("rmsLoadCurrent", BEmalyticsDali2PointType.rmsLoadCurrent);
    points[6] = new BEmalyticsDali2PointDiscoveryLeaf("realLoadPower", BEmalyticsDali2PointType.realLoadPower);
    
    return points;
  }

////////////////////////////////////////////////////////////////
//Properties
////////////////////////////////////////////////////////////////

  public static final Property info = newProperty(0, new BEmalyticsDali2IncandescentLampInfo(), null);

  // Overrides config with the incandescent config, whose write and read also handle the dimming
  // curve.
  public static final Property config = newProperty(0, new BEmalyticsDali2IncandescentLampConfig(), null);

  // These status flags are written only by doPing and stay false until the first answered status
  // query.
  public static final Property loadOverCurrentShutdown = newProperty(Flags.READONLY, false, null);

  public static final Property openCircuitDetected = newProperty(Flags.READONLY, false, null);

  public static final Property loadDecreaseDetected = newProperty(Flags.READONLY, false, null);

  public static final Property loadIncreaseDetected = newProperty(Flags.READONLY, false, null);

  public static final Property thermalShutdown = newProperty(Flags.READONLY, false, null);

  public static final Property thermalOverload = newProperty(Flags.READONLY, false, null);

  public static final Property referenceMeasurementFailed = newProperty(Flags.READONLY, false, null);

  public static final Property loadNotSuitableForSelectedDimmingMethod = newProperty(Flags.READONLY, false, null);

  public static final Property supplyVoltageOutOfLimits = newProperty(Flags.READONLY, false, null);

  public static final Property supplyFrequencyOutOfLimits = newProperty(Flags.READONLY, false, null);

  public static final Property loadVoltageOutOfLimits = newProperty(Flags.READONLY, false, null);

  public static final Property loadCurrentOverload = newProperty(Flags.READONLY, false, null);



////////////////////////////////////////////////////////////////
//Actions
////////////////////////////////////////////////////////////////

  public static final Action sendReferenceSystemPower = newAction(0, null);
}
