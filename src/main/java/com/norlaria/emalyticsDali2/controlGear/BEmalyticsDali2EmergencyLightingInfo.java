/*
 * Reads the fixed emergency capabilities of one control gear from the bus into properties that are
 * all created with flag 1, unlike the settings in the config class, which use 0. doRead runs the
 * inherited read, returns early without a unicast address, then sends four queries in one sequence
 * and decodes the answers. The first answer is a feature byte split into eight booleans, the next
 * two become minimum and maximum levels in percent, and the last becomes the rated duration in
 * minutes. Any answer of -1 leaves its properties as they were, and the parent must be a
 * BEmalyticsDali2FluorescentLamp for the cast in doRead.
 */
package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2Util;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties(
  {
@NiagaraProperty(
  name = "integralEmergencyControlGear",
  type = "boolean",
  defaultValue = "false",
  flags = 1),
@NiagaraProperty(
  name = "maintainedControlGearNonControllable",
  type = "boolean",
  defaultValue = "false",
  flags = 1),
@NiagaraProperty(
  name = "maintainedControlGearControllable",
  type = "boolean",
  defaultValue = "false",
  flags = 1),
@NiagaraProperty(
  name = "autoTestCapability",
  type = "boolean",
  defaultValue = "false",
  flags = 1),
@NiagaraProperty(
  name = "emergencyLevelAdjustable",
  type = "boolean",
  defaultValue = "false",
  flags = 1),
@NiagaraProperty(
  name = "hardwiredInhibitSupported",
  type = "boolean",
  defaultValue = "false",
  flags = 1),
@NiagaraProperty(
  name = "physicalSelectionSupported",
  type = "boolean",
  defaultValue = "false",
  flags = 1),
@NiagaraProperty(
  name = "relightInRestModeSupported",
  type = "boolean",
  defaultValue = "false",
  flags = 1),
@NiagaraProperty(name="ratedDuration", type="int", defaultValue="0", flags=1, facets=@Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"minute\")")), 
@NiagaraProperty(name="emergencyMinLevel", type="BDouble", defaultValue="BDouble.make(0.0)", flags=1, facets=@Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"percent\")")), 
@NiagaraProperty(name="emergencyMaxLevel", type="BDouble", defaultValue="BDouble.make(0.0)", flags=1, facets=@Facet(name="BFacets.UNITS", value="BUnit.getUnit(\"percent\")")) }) 
public class BEmalyticsDali2EmergencyLightingInfo
  extends BEmalyticsDali2FluorescentLampInfo
{
  // Bit 0 (mask 0x1) of the feature byte; this and the next seven booleans each take one bit, in
  // order, from doRead.
  public static final Property integralEmergencyControlGear = newProperty(1, false, null);

  public boolean getIntegralEmergencyControlGear()
  {
    return getBoolean(integralEmergencyControlGear);
  }

  public void setIntegralEmergencyControlGear(boolean v) { setBoolean(integralEmergencyControlGear, v, null); }

  // Bit 1, mask 0x2.
  public static final Property maintainedControlGearNonControllable = newProperty(1, false, null);

  public boolean getMaintainedControlGearNonControllable()
  {
    return getBoolean(maintainedControlGearNonControllable);
  }

  public void setMaintainedControlGearNonControllable(boolean v) { setBoolean(maintainedControlGearNonControllable, v, null); }

  // Bit 2, mask 0x4.
  public static final Property maintainedControlGearControllable = newProperty(1, false, null);

  public boolean getMaintainedControlGearControllable()
  {
    return getBoolean(maintainedControlGearControllable);
  }

  public void setMaintainedControlGearControllable(boolean v) { setBoolean(maintainedControlGearControllable, v, null); }

  // Bit 3, mask 0x8.
  public static final Property autoTestCapability = newProperty(1, false, null);

  public boolean getAutoTestCapability()
  {
    return getBoolean(autoTestCapability);
  }

  public void setAutoTestCapability(boolean v) { setBoolean(autoTestCapability, v, null); }

  // Bit 4, mask 0x10.
  public static final Property emergencyLevelAdjustable = newProperty(1, false, null);

  public boolean getEmergencyLevelAdjustable()
  {
    return getBoolean(emergencyLevelAdjustable);
  }

  public void setEmergencyLevelAdjustable(boolean v) { setBoolean(emergencyLevelAdjustable, v, null); }

  // Bit 5, mask 0x20.
  public static final Property hardwiredInhibitSupported = newProperty(1, false, null);

  public boolean getHardwiredInhibitSupported()
  {
    return getBoolean(hardwiredInhibitSupported);
  }

  public void setHardwiredInhibitSupported(boolean v) { setBoolean(hardwiredInhibitSupported, v, null); }

  // Bit 6, mask 0x40.
  public static final Property physicalSelectionSupported = newProperty(1, false, null);

  public boolean getPhysicalSelectionSupported()
  {
    return getBoolean(physicalSelectionSupported);
  }

  public void setPhysicalSelectionSupported(boolean v) { setBoolean(physicalSelectionSupported, v, null); }

  // Bit 7, mask 0x80, the highest bit of the feature byte.
  public static final Property relightInRestModeSupported = newProperty(1, false, null);

  public boolean getRelightInRestModeSupported()
  {
    return getBoolean(relightInRestModeSupported);
  }

  public void setRelightInRestModeSupported(boolean v) { setBoolean(relightInRestModeSupported, v, null); }

  // Minutes, stored as twice the raw answer byte, so a full byte gives 0 to 510.
  public static final Property ratedDuration = newProperty(1, 0, BFacets.make("units", BUnit.getUnit("minute")));

  public int getRatedDuration()
  {
    return getInt(ratedDuration);
  }

  public void setRatedDuration(int v) { setInt(ratedDuration, v, null); }

  // Percent, converted from the raw answer by daliByteToPercent; the BDouble default just unwraps
  // to 0.0.
  public static final Property emergencyMinLevel = newProperty(1, BDouble.make(0.0).getDouble(),
    BFacets.make("units", BUnit.getUnit("percent")));

  public double getEmergencyMinLevel()
  {
    return getDouble(emergencyMinLevel);
  }

  public void setEmergencyMinLevel(double v) { setDouble(emergencyMinLevel, v, null); }

  // Same conversion as emergencyMinLevel, taken from the answer of the third query.
  public static final Property emergencyMaxLevel = newProperty(1, BDouble.make(0.0).getDouble(),
    BFacets.make("units", BUnit.getUnit("percent")));

  public double getEmergencyMaxLevel()
  {
    return getDouble(emergencyMaxLevel);
  }

  public void setEmergencyMaxLevel(double v) { setDouble(emergencyMaxLevel, v, null); }

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2EmergencyLightingInfo.class);

  // Runs the inherited read first, so its properties are refreshed even when this method returns
  // early or fails.
  @Override
  public void doRead()
  {
    super.doRead();

    BEmalyticsDali2FluorescentLamp device = 
      (BEmalyticsDali2FluorescentLamp)getParent();
    BEmalyticsDali2Network network = device.getEmalyticsDali2Network();
    try
    {
      // A value of -1 means the gear has no unicast address, and the emergency queries are then
      // skipped.
      int addr = device.getUnicastAddressByte();

      if (addr == -1) {
        return;
      }
      // Four queries without a value, 251 for the feature byte and then 247, 248 and 249; their
      // answers are read at indices 1, 3, 5 and 7.
      EmalyticsDali2RxSequence respSeq = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
        .addSpecificCommand(addr, 1, 251, false)
        .addSpecificCommand(addr, 1, 247, false)
        .addSpecificCommand(addr, 1, 248, false)
        .addSpecificCommand(addr, 1, 249, false));

      // feature bits of the emergency control gear
      int data = respSeq.getAnswer(1);
      // The guard matters here: -1 has every bit set, so without it all eight flags would turn
      // true.
      if (data != -1) {
        // Each mask is compared with its own value, so a flag is true only when its bit is set;
        // for example, 0x09 sets the integral and auto-test flags and clears the other six.
        setIntegralEmergencyControlGear((data & 0x1) == 1);
        setMaintainedControlGearNonControllable((data & 0x2) == 2);
        setMaintainedControlGearControllable((data & 0x4) == 4);
        setAutoTestCapability((data & 0x8) == 8);
        setEmergencyLevelAdjustable((data & 0x10) == 16);
        setHardwiredInhibitSupported((data & 0x20) == 32);
        setPhysicalSelectionSupported((data & 0x40) == 64);
        setRelightInRestModeSupported((data & 0x80) == 128);
      }
      // daliByteToPercent returns a status value, and getNumeric keeps only the number for the
      // double property.
      if (respSeq.getAnswer(3) != -1)
        setEmergencyMinLevel(EmalyticsDali2Util.daliByteToPercent(respSeq.getAnswer(3)).getNumeric());
      if (respSeq.getAnswer(5) != -1)
        setEmergencyMaxLevel(EmalyticsDali2Util.daliByteToPercent(respSeq.getAnswer(5)).getNumeric());
      // The answer byte is doubled, so 90 becomes 180 minutes.
      if (respSeq.getAnswer(7) != -1)
        setRatedDuration(respSeq.getAnswer(7) * 2);
    }
    catch (Exception e) {
      // Errors are printed and swallowed, leaving any properties not yet set at their previous
      // values.
      e.printStackTrace();
    }
  }
}
