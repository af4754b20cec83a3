package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class contains the data information for an Emalytics DALI-2 LV "Halogen" Lamp.
 *
 */
@NiagaraType
@NiagaraProperties({
  // The eight flags are declared in the bit order of the feature answer read in doRead, from value
  // 1 for short circuit detection to 128 for physical selection. They change only through doRead.
  @NiagaraProperty(name = "shortCircuitDetectionCanBeQueried", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
  @NiagaraProperty(name = "openCircuitDetectionCanBeQueried", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
  @NiagaraProperty(name = "detectionOfLoadDecreaseCanBeQueried", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
  @NiagaraProperty(name = "detectionOfLoadIncreaseCanBeQueried", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
  @NiagaraProperty(name = "currentProtectorIsImplementedAndCanBeQueried", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
  @NiagaraProperty(name = "thermalShutDownCanBeQueried", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
  @NiagaraProperty(name = "lightLevelReductionDueToThermalOverloadCanBeQueried", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
  @NiagaraProperty(name = "physicalSelectionSupported", type = "boolean", defaultValue = "false", flags = Flags.READONLY)
})
public class BEmalyticsDali2LowVoltageHalogenLampInfo
    extends BEmalyticsDali2FluorescentLampInfo
{
  // @formatter:off
  // ------------------------------------------------------------------------
  // SECTION 0: Slot Definitions
  // ------------------------------------------------------------------------
  //region Property "shortCircuitDetectionCanBeQueried"
  /**
   * Slot for the {@code shortCircuitDetectionCanBeQueried} property.
   * Set if the control gear provides the opportunity of short-circuit detection.
   * @see #getShortCircuitDetectionCanBeQueried
   * @see #setShortCircuitDetectionCanBeQueried
   */
  public static final Property shortCircuitDetectionCanBeQueried = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code shortCircuitDetectionCanBeQueried} property.
   * Set if the control gear provides the opportunity of short-circuit detection.
   * @see #shortCircuitDetectionCanBeQueried
   */
  public boolean getShortCircuitDetectionCanBeQueried() { return getBoolean(shortCircuitDetectionCanBeQueried); }
  
  /**
   * Set the {@code shortCircuitDetectionCanBeQueried} property.
   * Set if the control gear provides the opportunity of short-circuit detection.
   * @see #shortCircuitDetectionCanBeQueried
   */
  public void setShortCircuitDetectionCanBeQueried(boolean v) { setBoolean(shortCircuitDetectionCanBeQueried, v, null); }
  
  //endregion Property "shortCircuitDetectionCanBeQueried"
  
  //region Property "openCircuitDetectionCanBeQueried"
  /**
   * Slot for the {@code openCircuitDetectionCanBeQueried} property.
   * Set if the control gear provides the opportunity of open-circuit detection.
   * @see #getOpenCircuitDetectionCanBeQueried
   * @see #setOpenCircuitDetectionCanBeQueried
   */
  public static final Property openCircuitDetectionCanBeQueried = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code openCircuitDetectionCanBeQueried} property.
   * Set if the control gear provides the opportunity of open-circuit detection.
   * @see #openCircuitDetectionCanBeQueried
   */
  public boolean getOpenCircuitDetectionCanBeQueried() { return getBoolean(openCircuitDetectionCanBeQueried); }
  
  /**
   * Set the {@code openCircuitDetectionCanBeQueried} property.
   * Set if the control gear provides the opportunity of open-circuit detection.
   * @see #openCircuitDetectionCanBeQueried
   */
  public void setOpenCircuitDetectionCanBeQueried(boolean v) { setBoolean(openCircuitDetectionCanBeQueried, v, null); }
  
  //endregion Property "openCircuitDetectionCanBeQueried"
  
  //region Property "detectionOfLoadDecreaseCanBeQueried"
  /**
   * Slot for the {@code detectionOfLoadDecreaseCanBeQueried} property.
   * Set if the control gear provides the opportunity of detection of load decreases.
   * @see #getDetectionOfLoadDecreaseCanBeQueried
   * @see #setDetectionOfLoadDecreaseCanBeQueried
   */
  public static final Property detectionOfLoadDecreaseCanBeQueried = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code detectionOfLoadDecreaseCanBeQueried} property.
   * Set if the control gear provides the opportunity of detection of load decreases.
   * @see #detectionOfLoadDecreaseCanBeQueried
   */
  public boolean getDetectionOfLoadDecreaseCanBeQueried() { return getBoolean(detectionOfLoadDecreaseCanBeQueried); }
  
  /**
   * Set the {@code detectionOfLoadDecreaseCanBeQueried} property.
   * Set if the control gear provides the opportunity of detection of load decreases.
   * @see #detectionOfLoadDecreaseCanBeQueried
   */
  public void setDetectionOfLoadDecreaseCanBeQueried(boolean v) { setBoolean(detectionOfLoadDecreaseCanBeQueried, v, null); }
  
  //endregion Property "detectionOfLoadDecreaseCanBeQueried"
  
  //region Property "detectionOfLoadIncreaseCanBeQueried"
  /**
   * Slot for the {@code detectionOfLoadIncreaseCanBeQueried} property.
   * Set if the control gear provides the opportunity of detection of load increase.
   * @see #getDetectionOfLoadIncreaseCanBeQueried
   * @see #setDetectionOfLoadIncreaseCanBeQueried
   */
  public static final Property detectionOfLoadIncreaseCanBeQueried = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code detectionOfLoadIncreaseCanBeQueried} property.
   * Set if the control gear provides the opportunity of detection of load increase.
   * @see #detectionOfLoadIncreaseCanBeQueried
   */
  public boolean getDetectionOfLoadIncreaseCanBeQueried() { return getBoolean(detectionOfLoadIncreaseCanBeQueried); }
  
  /**
   * Set the {@code detectionOfLoadIncreaseCanBeQueried} property.
   * Set if the control gear provides the opportunity of detection of load increase.
   * @see #detectionOfLoadIncreaseCanBeQueried
   */
  public void setDetectionOfLoadIncreaseCanBeQueried(boolean v) { setBoolean(detectionOfLoadIncreaseCanBeQueried, v, null); }
  
  //endregion Property "detectionOfLoadIncreaseCanBeQueried"
  
  //region Property "currentProtectorIsImplementedAndCanBeQueried"
  /**
   * Slot for the {@code currentProtectorIsImplementedAndCanBeQueried} property.
   * Set if an internal current protector is implemented, if the protector is disabled, the feature bit
   * says that the current protector is implemented, but not that the current protector is activated, it tells that
   * it could be queried and activated if necessary (See BEmalyticsDali2LowVoltageHalogenLampConfig property
   * currentProtectorEnabled).
   * @see #getCurrentProtectorIsImplementedAndCanBeQueried
   * @see #setCurrentProtectorIsImplementedAndCanBeQueried
   */
  public static final Property currentProtectorIsImplementedAndCanBeQueried = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code currentProtectorIsImplementedAndCanBeQueried} property.
   * Set if an internal current protector is implemented, if the protector is disabled, the feature bit
   * says that the current protector is implemented, but not that the current protector is activated, it tells that
   * it could be queried and activated if necessary (See BEmalyticsDali2LowVoltageHalogenLampConfig property
   * currentProtectorEnabled).
   * @see #currentProtectorIsImplementedAndCanBeQueried
   */
  public boolean getCurrentProtectorIsImplementedAndCanBeQueried() { return getBoolean(currentProtectorIsImplementedAndCanBeQueried); }
  
  /**
   * Set the {@code currentProtectorIsImplementedAndCanBeQueried} property.
   * Set if an internal current protector is implemented, if the protector is disabled, the feature bit
   * says that the current protector is implemented, but not that the current protector is activated, it tells that
   * it could be queried and activated if necessary (See BEmalyticsDali2LowVoltageHalogenLampConfig property
   * currentProtectorEnabled).
   * @see #currentProtectorIsImplementedAndCanBeQueried
   */
  public void setCurrentProtectorIsImplementedAndCanBeQueried(boolean v) { setBoolean(currentProtectorIsImplementedAndCanBeQueried, v, null); }
  
  //endregion Property "currentProtectorIsImplementedAndCanBeQueried"
  
  //region Property "thermalShutDownCanBeQueried"
  /**
   * Slot for the {@code thermalShutDownCanBeQueried} property.
   * Set if the controlgear supports the feature thermal shut down.
   * @see #getThermalShutDownCanBeQueried
   * @see #setThermalShutDownCanBeQueried
   */
  public static final Property thermalShutDownCanBeQueried = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code thermalShutDownCanBeQueried} property.
   * Set if the controlgear supports the feature thermal shut down.
   * @see #thermalShutDownCanBeQueried
   */
  public boolean getThermalShutDownCanBeQueried() { return getBoolean(thermalShutDownCanBeQueried); }
  
  /**
   * Set the {@code thermalShutDownCanBeQueried} property.
   * Set if the controlgear supports the feature thermal shut down.
   * @see #thermalShutDownCanBeQueried
   */
  public void setThermalShutDownCanBeQueried(boolean v) { setBoolean(thermalShutDownCanBeQueried, v, null); }
  
  //endregion Property "thermalShutDownCanBeQueried"
  
  //region Property "lightLevelReductionDueToThermalOverloadCanBeQueried"
  /**
   * Slot for the {@code lightLevelReductionDueToThermalOverloadCanBeQueried} property.
   * Set if the control gear supports the feature of light level reduction due to thermal overload.
   * @see #getLightLevelReductionDueToThermalOverloadCanBeQueried
   * @see #setLightLevelReductionDueToThermalOverloadCanBeQueried
   */
  public static final Property lightLevelReductionDueToThermalOverloadCanBeQueried = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code lightLevelReductionDueToThermalOverloadCanBeQueried} property.
   * Set if the control gear supports the feature of light level reduction due to thermal overload.
   * @see #lightLevelReductionDueToThermalOverloadCanBeQueried
   */
  public boolean getLightLevelReductionDueToThermalOverloadCanBeQueried() { return getBoolean(lightLevelReductionDueToThermalOverloadCanBeQueried); }
  
  /**
   * Set the {@code lightLevelReductionDueToThermalOverloadCanBeQueried} property.
   * Set if the control gear supports the feature of light level reduction due to thermal overload.
   * @see #lightLevelReductionDueToThermalOverloadCanBeQueried
   */
  public void setLightLevelReductionDueToThermalOverloadCanBeQueried(boolean v) { setBoolean(lightLevelReductionDueToThermalOverloadCanBeQueried, v, null); }
  
  //endregion Property "lightLevelReductionDueToThermalOverloadCanBeQueried"
  
  //region Property "physicalSelectionSupported"
  /**
   * Slot for the {@code physicalSelectionSupported} property.
   * Is set if physical selection is supported.
   * @see #getPhysicalSelectionSupported
   * @see #setPhysicalSelectionSupported
   */
  public static final Property physicalSelectionSupported = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code physicalSelectionSupported} property.
   * Is set for a node that supports physical selection.
   * @see #physicalSelectionSupported
   */
  public boolean getPhysicalSelectionSupported() { return getBoolean(physicalSelectionSupported); }
  
  /**
   * Set the {@code physicalSelectionSupported} property.
   * Is set for a node that supports physical selection.
   * @see #physicalSelectionSupported
   */
  public void setPhysicalSelectionSupported(boolean v) { setBoolean(physicalSelectionSupported, v, null); }
  
  //endregion Property "physicalSelectionSupported"

  // @formatter:on
  // ---------------------------------------------------------------------------
  // SECTION 1: BObject overrides
  // ---------------------------------------------------------------------------

  @Override
  public Type getType()
  {
    return TYPE;
  }

  // Resolved once at class load. getType returns it so the framework treats this object as halogen
  // info with its eight extra slots, and not as its fluorescent lamp parent.
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2LowVoltageHalogenLampInfo.class);

  // ---------------------------------------------------------------------------
  // SECTION 3: Query methods
  // ---------------------------------------------------------------------------

  @Override
  public void doRead()
  {
    // Run the doRead method of the superclass.
    super.doRead();

    // Get the emalytics device.
    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp) getParent();
    // Like the cast before it, this lookup is outside the try. A parent that is null or not a
    // BEmalyticsDali2FluorescentLamp throws to the caller after the inherited read has already
    // finished.
    BEmalyticsDali2Network network = device.getEmalyticsDali2Network();

    // Only the feature query is guarded. Its failures are printed and leave the properties partly
    // or wholly unchanged.
    try
    {
      // Get the address byte of the device.
      int addressByte = device.getUnicastAddressByte();
      // -1 skips the query, so all eight flags keep their last values, which are false by default.
      // The same code 0xF0 is sent with device type 6 by the LED module info, where its bits mean
      // different features.
      if (addressByte != -1)
      {
        // Query the bitfield of supported features.
        int features = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16()
            .addSpecificCommand(addressByte, 3, 0xF0, false));
        // -1 means no answer and leaves every flag unchanged. Any other value rewrites all eight,
        // so a feature bit that turns 0 clears its flag. Example: 49 (32 + 16 + 1) sets short
        // circuit detection, current protector and thermal shutdown and clears the other five.
        if (features != -1)
        {
          // Bits 1 to 64 match, flag for flag, the failure bits that the lamp's doPing decodes.
          // Bit 128 does not: here it is physical selection, and there it is a failed reference
          // measurement.
          setShortCircuitDetectionCanBeQueried((features & 1) == 1);
          setOpenCircuitDetectionCanBeQueried((features & 2) == 2);
          // Value 4 is load decrease and 8 is load increase. This is the same as the halogen
          // failure bits but the reverse of the LED module feature bits.
          setDetectionOfLoadDecreaseCanBeQueried((features & 4) == 4);
          setDetectionOfLoadIncreaseCanBeQueried((features & 8) == 8);
          // Bit 16 is separate from the config's currentProtectorEnabled. The config's doRead sets
          // that from a different query (answer 255), and its doWrite switches it with 0xE1 and
          // 0xE2.
          setCurrentProtectorIsImplementedAndCanBeQueried((features & 16) == 16);
          setThermalShutDownCanBeQueried((features & 32) == 32);
          setLightLevelReductionDueToThermalOverloadCanBeQueried((features & 64) == 64);
          // Bit 128 is the last flag mapped, and the eight flags together cover values 0 to 255.
          setPhysicalSelectionSupported((features & 128) == 128);
        }
      }
    }
    catch (Exception e)
    {
      // Errors are only printed. The inherited read has already completed, and flags set before
      // the failure keep their new values.
      e.printStackTrace();
    }
  }
}
