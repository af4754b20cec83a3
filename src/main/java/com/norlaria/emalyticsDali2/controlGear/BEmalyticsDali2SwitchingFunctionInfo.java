package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2SwitchGearType;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Emalytics DALI-2 switching function information
 */
@NiagaraType
@NiagaraProperties(
{
  // All of these are read-only and set only by doRead from two query answers. They stay false or
  // DEFAULT until a read gets an answer.
  @NiagaraProperty(
    name = "loadErrorCanBeQueried",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "adjustableThresholds",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "adjustableHoldOffTime",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "referenceSystemPowerSupported",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "physicalSelectionSupported",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "gearType",
    type = "BEmalyticsDali2SwitchGearType",
    defaultValue = "BEmalyticsDali2SwitchGearType.DEFAULT",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "outputHasTransientSuppressor",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "loadInrushCurrentLimitationIsIntegrated",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  )
})
public class BEmalyticsDali2SwitchingFunctionInfo
  extends BEmalyticsDali2FluorescentLampInfo
{
////////////////////////////////////////////////////////////////
// Property "loadErrorCanBeQueried"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code loadErrorCanBeQueried} property.
   * @see #getLoadErrorCanBeQueried
   * @see #setLoadErrorCanBeQueried
   */
  public static final Property loadErrorCanBeQueried = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code loadErrorCanBeQueried} property.
   * @see #loadErrorCanBeQueried
   */
  public boolean getLoadErrorCanBeQueried() { return getBoolean(loadErrorCanBeQueried); }
  
  /**
   * Set the {@code loadErrorCanBeQueried} property.
   * @see #loadErrorCanBeQueried
   */
  public void setLoadErrorCanBeQueried(boolean v) { setBoolean(loadErrorCanBeQueried, v, null); }

////////////////////////////////////////////////////////////////
// Property "adjustableThresholds"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code adjustableThresholds} property.
   * @see #getAdjustableThresholds
   * @see #setAdjustableThresholds
   */
  public static final Property adjustableThresholds = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code adjustableThresholds} property.
   * @see #adjustableThresholds
   */
  public boolean getAdjustableThresholds() { return getBoolean(adjustableThresholds); }

  /**
   * Set the {@code adjustableThresholds} property.
   * @see #adjustableThresholds
   */
  public void setAdjustableThresholds(boolean v) { setBoolean(adjustableThresholds, v, null); }

////////////////////////////////////////////////////////////////
// Property "adjustableHoldOffTime"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code adjustableHoldOffTime} property.
   * @see #getAdjustableHoldOffTime
   * @see #setAdjustableHoldOffTime
   */
  public static final Property adjustableHoldOffTime = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code adjustableHoldOffTime} property.
   * @see #adjustableHoldOffTime
   */
  public boolean getAdjustableHoldOffTime() { return getBoolean(adjustableHoldOffTime); }

  /**
   * Set the {@code adjustableHoldOffTime} property.
   * @see #adjustableHoldOffTime
   */
  public void setAdjustableHoldOffTime(boolean v) { setBoolean(adjustableHoldOffTime, v, null); }

////////////////////////////////////////////////////////////////
// Property "referenceSystemPowerSupported"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code referenceSystemPowerSupported} property.
   * @see #getReferenceSystemPowerSupported
   * @see #setReferenceSystemPowerSupported
   */
  public static final Property referenceSystemPowerSupported = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code referenceSystemPowerSupported} property.
   * @see #referenceSystemPowerSupported
   */
  public boolean getReferenceSystemPowerSupported() { return getBoolean(referenceSystemPowerSupported); }

  /**
   * Set the {@code referenceSystemPowerSupported} property.
   * @see #referenceSystemPowerSupported
   */
  public void setReferenceSystemPowerSupported(boolean v) { setBoolean(referenceSystemPowerSupported, v, null); }

////////////////////////////////////////////////////////////////
// Property "physicalSelectionSupported"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code physicalSelectionSupported} property.
   * @see #getPhysicalSelectionSupported
   * @see #setPhysicalSelectionSupported
   */
  public static final Property physicalSelectionSupported = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code physicalSelectionSupported} property.
   * @see #physicalSelectionSupported
   */
  public boolean getPhysicalSelectionSupported() { return getBoolean(physicalSelectionSupported); }

  /**
   * Set the {@code physicalSelectionSupported} property.
   * @see #physicalSelectionSupported
   */
  public void setPhysicalSelectionSupported(boolean v) { setBoolean(physicalSelectionSupported, v, null); }

////////////////////////////////////////////////////////////////
// Property "gearType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code gearType} property.
   * @see #getGearType
   * @see #setGearType
   */
  public static final Property gearType = newProperty(Flags.READONLY, BEmalyticsDali2SwitchGearType.DEFAULT, null);
  
  /**
   * Get the {@code gearType} property.
   * @see #gearType
   */
  public BEmalyticsDali2SwitchGearType getGearType() { return (BEmalyticsDali2SwitchGearType)get(gearType); }
  
  /**
   * Set the {@code gearType} property.
   * @see #gearType
   */
  public void setGearType(BEmalyticsDali2SwitchGearType v) { set(gearType, v, null); }

////////////////////////////////////////////////////////////////
// Property "outputHasTransientSuppressor"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code outputHasTransientSuppressor} property.
   * @see #getOutputHasTransientSuppressor
   * @see #setOutputHasTransientSuppressor
   */
  public static final Property outputHasTransientSuppressor = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code outputHasTransientSuppressor} property.
   * @see #outputHasTransientSuppressor
   */
  public boolean getOutputHasTransientSuppressor() { return getBoolean(outputHasTransientSuppressor); }

  /**
   * Set the {@code outputHasTransientSuppressor} property.
   * @see #outputHasTransientSuppressor
   */
  public void setOutputHasTransientSuppressor(boolean v) { setBoolean(outputHasTransientSuppressor, v, null); }

////////////////////////////////////////////////////////////////
// Property "loadInrushCurrentLimitationIsIntegrated"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code loadInrushCurrentLimitationIsIntegrated} property.
   * @see #getLoadInrushCurrentLimitationIsIntegrated
   * @see #setLoadInrushCurrentLimitationIsIntegrated
   */
  public static final Property loadInrushCurrentLimitationIsIntegrated = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code loadInrushCurrentLimitationIsIntegrated} property.
   * @see #loadInrushCurrentLimitationIsIntegrated
   */
  public boolean getLoadInrushCurrentLimitationIsIntegrated() { return getBoolean(loadInrushCurrentLimitationIsIntegrated); }

  /**
   * Set the {@code loadInrushCurrentLimitationIsIntegrated} property.
   * @see #loadInrushCurrentLimitationIsIntegrated
   */
  public void setLoadInrushCurrentLimitationIsIntegrated(boolean v) { setBoolean(loadInrushCurrentLimitationIsIntegrated, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2SwitchingFunctionInfo.class);

////////////////////////////////////////////////////////////////
// Class Body
////////////////////////////////////////////////////////////////

  @Override
  public void doRead()
  {
    super.doRead();

    // The cast and network lookup are outside the try. If the parent is not a
    // BEmalyticsDali2FluorescentLamp, the exception escapes doRead after the base read has already
    // run.
    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp) getParent();
    BEmalyticsDali2Network network = device.getEmalyticsDali2Network();

    try
    {
      // -1 means there is no unicast address, so the query is skipped and every property keeps its
      // previous value.
      int addressByte = device.getUnicastAddressByte();

      if (addressByte != -1)
      {
        // The 0xF0 answer is at index 1 and the 0xF7 answer at index 3, in the order the queries
        // are added. Changing the order changes which byte is decoded as features and which as
        // gear type.
        EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
          .addSpecificCommand(addressByte, 0x07, 0xF0, false)
          .addSpecificCommand(addressByte, 0x07, 0xF7, false)
        );

        int features = rx.getAnswer(1);

        // -1 means no answer. The five feature flags are then left unchanged, independently of the
        // gear type below.
        if(features != -1)
        {
          // Only bits 0, 3, 4, 6 and 7 are decoded; bits 1, 2 and 5 are ignored. For example, 0x59
          // sets loadErrorCanBeQueried, adjustableThresholds, adjustableHoldOffTime and
          // referenceSystemPowerSupported, but not physicalSelectionSupported.
          setLoadErrorCanBeQueried((features & 0x01) == 0x01);
          setAdjustableThresholds((features & 0x08) == 0x08);
          setAdjustableHoldOffTime((features & 0x10) == 0x10);
          setReferenceSystemPowerSupported((features & 0x40) == 0x40);
          setPhysicalSelectionSupported((features & 0x80) == 0x80);
        }

        // Decoded only when answered. A missing answer leaves gearType and both output flags as
        // they were.
        int gearType = rx.getAnswer(3);

        if(gearType != -1)
        {
          // Only the low three bits choose the gear type. Values 1, 2, 4 and 6 are mapped, and 0,
          // 3, 5 and 7 become unknown. For example, 0x19 has low bits 1, so it maps to
          // electronicSwitch.
          switch (gearType & 0x07)
          {
            case 0x01:
              setGearType(BEmalyticsDali2SwitchGearType.electronicSwitch);
              break;

            case 0x02:
              setGearType(BEmalyticsDali2SwitchGearType.relayWithDefaultOpenContacts);
              break;

            case 0x04:
              setGearType(BEmalyticsDali2SwitchGearType.relayWithDefaultClosedContacts);
              break;

            case 0x06:
              setGearType(BEmalyticsDali2SwitchGearType.latchingType);
              break;

            default:
              setGearType(BEmalyticsDali2SwitchGearType.unknown);
              break;
          }

          // Bits 3 and 4 are read regardless of which gear type matched, so they are set even when
          // the type is unknown. Bits 5 to 7 are ignored. For example, 0x19 sets both flags to
          // true.
          setOutputHasTransientSuppressor((gearType & 0x08) == 0x08);
          setLoadInrushCurrentLimitationIsIntegrated((gearType & 0x10) == 0x10);
        }
      }
    }
    catch (Exception e)
    {
      // Any exception is only printed. Properties decoded before the failure keep their new
      // values, and the rest keep their old ones.
      e.printStackTrace();
    }
  }
}
