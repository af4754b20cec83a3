package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2FastFadeTime;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class contains the data information for an Emalytics DALI-2 LED Module.
 *
 */
@NiagaraType
@NiagaraProperties({
    // All six values are read-only in the UI and are written only by doRead from the device's
    // answers. Until an answer arrives they keep these defaults.
    @NiagaraProperty(name = "minFastFadeTime", type = "BEmalyticsDali2FastFadeTime", defaultValue = "BEmalyticsDali2FastFadeTime.DEFAULT", flags = Flags.READONLY),
    @NiagaraProperty(name = "loadIncreaseDetectionIsSupported", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
    @NiagaraProperty(name = "loadDecreaseDetectionSupported", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
    @NiagaraProperty(name = "thermalShutdownIsSupported", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
    @NiagaraProperty(name = "thermalOverloadIsSupported", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
    @NiagaraProperty(name = "ledModuleIntegrated", type = "boolean", defaultValue = "false", flags = Flags.READONLY),
})
public class BEmalyticsDali2LedModuleInfo
    extends BEmalyticsDali2FluorescentLampInfo
{
  // ------------------------------------------------------------------------
  // region Property "minFastFadeTime"
  // ------------------------------------------------------------------------
  
  /**
   * Slot for the {@code minFastFadeTime} property.
   * Contains the minimum fast fade time of the node.
   * @see #getMinFastFadeTime
   * @see #setMinFastFadeTime
   */
  public static final Property minFastFadeTime = newProperty(Flags.READONLY, BEmalyticsDali2FastFadeTime.DEFAULT, null);
  
  /**
   * Get the minimum fast fade time.
   * Contains the minimum fast fade time of the node.
   * @see #minFastFadeTime
   */
  public BEmalyticsDali2FastFadeTime getMinFastFadeTime() { return (BEmalyticsDali2FastFadeTime)get(minFastFadeTime); }
  
  /**
   * Set the {@code minFastFadeTime} property.
   * Contains the minimum fast fade time of the node.
   * @see #minFastFadeTime
   */
  public void setMinFastFadeTime(BEmalyticsDali2FastFadeTime v) { set(minFastFadeTime, v, null); }
  
  //endregion Property "minFastFadeTime"
  
  // ------------------------------------------------------------------------
  // region Property "loadIncreaseDetectionIsSupported"
  // ------------------------------------------------------------------------
  
  /**
   * Slot for the {@code loadIncreaseDetectionIsSupported} property.
   * If set detection of load increase (divergence to the targeted power consumption) is supported.
   * @see #getLoadIncreaseDetectionIsSupported
   * @see #setLoadIncreaseDetectionIsSupported
   */
  public static final Property loadIncreaseDetectionIsSupported = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code loadIncreaseDetectionIsSupported} property.
   * If set detection of load increase (divergence to the targeted power consumption) is supported.
   * @see #loadIncreaseDetectionIsSupported
   */
  public boolean getLoadIncreaseDetectionIsSupported() { return getBoolean(loadIncreaseDetectionIsSupported); }
  
  /**
   * Set the {@code loadIncreaseDetectionIsSupported} property.
   * If set detection of load increase (divergence to the targeted power consumption) is supported.
   * @see #loadIncreaseDetectionIsSupported
   */
  public void setLoadIncreaseDetectionIsSupported(boolean v) { setBoolean(loadIncreaseDetectionIsSupported, v, null); }
  
  //endregion Property "loadIncreaseDetectionIsSupported"
  
  // ------------------------------------------------------------------------
  // region Property "loadDecreaseDetectionSupported"
  // ------------------------------------------------------------------------
  
  /**
   * Slot for the {@code loadDecreaseDetectionSupported} property.
   * If set detection of load decrease (divergence to the targeted power consumption) is supported.
   * @see #getLoadDecreaseDetectionSupported
   * @see #setLoadDecreaseDetectionSupported
   */
  public static final Property loadDecreaseDetectionSupported = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code loadDecreaseDetectionSupported} property.
   * If set detection of load decrease (divergence to the targeted power consumption) is supported.
   * @see #loadDecreaseDetectionSupported
   */
  public boolean getLoadDecreaseDetectionSupported() { return getBoolean(loadDecreaseDetectionSupported); }
  
  /**
   * Set the {@code loadDecreaseDetectionSupported} property.
   * If set detection of load decrease (divergence to the targeted power consumption) is supported.
   * @see #loadDecreaseDetectionSupported
   */
  public void setLoadDecreaseDetectionSupported(boolean v) { setBoolean(loadDecreaseDetectionSupported, v, null); }
  
  //endregion Property "loadDecreaseDetectionSupported"
  
  // ------------------------------------------------------------------------
  // region Property "thermalShutdownIsSupported"
  // ------------------------------------------------------------------------
  
  /**
   * Slot for the {@code thermalShutdownIsSupported} property.
   * If set the control gear supports thermal shutdown.
   * @see #getThermalShutdownIsSupported
   * @see #setThermalShutdownIsSupported
   */
  public static final Property thermalShutdownIsSupported = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code thermalShutdownIsSupported} property.
   * If set the control gear supports thermal shutdown.
   * @see #thermalShutdownIsSupported
   */
  public boolean getThermalShutdownIsSupported() { return getBoolean(thermalShutdownIsSupported); }
  
  /**
   * Set the {@code thermalShutdownIsSupported} property.
   * If set the control gear supports thermal shutdown.
   * @see #thermalShutdownIsSupported
   */
  public void setThermalShutdownIsSupported(boolean v) { setBoolean(thermalShutdownIsSupported, v, null); }
  
  //endregion Property "thermalShutdownIsSupported"
  
  // ------------------------------------------------------------------------
  // region Property "thermalOverloadIsSupported"
  // ------------------------------------------------------------------------
  
  /**
   * Slot for the {@code thermalOverloadIsSupported} property.
   * If set the control gear supports thermal overload with light level reduction.
   * @see #getThermalOverloadIsSupported
   * @see #setThermalOverloadIsSupported
   */
  public static final Property thermalOverloadIsSupported = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code thermalOverloadIsSupported} property.
   * If set the control gear supports thermal overload with light level reduction.
   * @see #thermalOverloadIsSupported
   */
  public boolean getThermalOverloadIsSupported() { return getBoolean(thermalOverloadIsSupported); }
  
  /**
   * Set the {@code thermalOverloadIsSupported} property.
   * If set the control gear supports thermal overload with light level reduction.
   * @see #thermalOverloadIsSupported
   */
  public void setThermalOverloadIsSupported(boolean v) { setBoolean(thermalOverloadIsSupported, v, null); }
  
  //endregion Property "thermalOverloadIsSupported"
  
  // ------------------------------------------------------------------------
  // region Property "ledModuleIntegrated"
  // ------------------------------------------------------------------------
  
  /**
   * Slot for the {@code ledModuleIntegrated} property.
   * If set an integrated LED module is implemented.
   * @see #getLedModuleIntegrated
   * @see #setLedModuleIntegrated
   */
  public static final Property ledModuleIntegrated = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code ledModuleIntegrated} property.
   * If set an integrated LED module is implemented.
   * @see #ledModuleIntegrated
   */
  public boolean getLedModuleIntegrated() { return getBoolean(ledModuleIntegrated); }
  
  /**
   * Set the {@code ledModuleIntegrated} property.
   * If set an integrated LED module is implemented.
   * @see #ledModuleIntegrated
   */
  public void setLedModuleIntegrated(boolean v) { setBoolean(ledModuleIntegrated, v, null); }
  
  //endregion Property "ledModuleIntegrated"
  
  
  //region Object Override
  @Override
  public Type getType()
  {
    return TYPE;
  }
  
  // Resolved once when the class loads. getType returns it so the framework treats this object as
  // LED module info and not as its fluorescent lamp parent.
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2LedModuleInfo.class);
  //endregion Object Override
  
  @Override
  public void doRead()
  {
    // The inherited information is read first and outside the try, so a failure in the LED module
    // queries below cannot undo it.
    super.doRead();
    
    // The cast and the network lookup sit outside the try. A parent that is null or not a
    // BEmalyticsDali2FluorescentLamp makes this method throw to its caller instead of printing a
    // trace.
    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp) getParent();
    
    BEmalyticsDali2Network network = device.getEmalyticsDali2Network();
    
    try
    {
      // Get the address byte of the device.
      int addressByte = device.getUnicastAddressByte();
      // An address of -1 skips all three queries, so every property keeps its current value. All
      // three queries use device type 6, where the halogen classes use 3.
      if (addressByte != -1)
      {
        // Send a stacked query for additional information.
        EmalyticsDali2RxSequence rx = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
            // LED module query for minimum fast fade time.
            .addSpecificCommand(addressByte, 6, 0xFE,false)
            // LED module query for supported features.
            .addSpecificCommand(addressByte, 6, 0xF0,false)
            // LED module query for control gear type.
            .addSpecificCommand(addressByte, 6, 0xED,false));
        
        // Set the minimum fast fade time of the device. Convert the returned raw value to the corresponding enum.
        if (rx.getAnswer(1) != -1)
        {
          // Answers are taken at 1, 3 and 5 for the first, second and third stacked command.
          // Adding or reordering commands shifts these indices. -1 means no answer and leaves the
          // current value.
          setMinFastFadeTime(BEmalyticsDali2LedModuleConfig.daliToFastFadeTime(rx.getAnswer(1)));
        }
        
        // Answer 3 contains a bitfield of supported features.
        int features = rx.getAnswer(3);
        // Only the bits with values 4, 8, 32 and 64 are mapped, and other bits are ignored.
        // Example: 36 (32 + 4) sets load decrease and thermal shutdown support and clears the
        // other two.
        if (features != -1)
        {
          // Here value 4 is load decrease and 8 is load increase, as in the failure and
          // feature bits in the halogen classes.
          setLoadIncreaseDetectionIsSupported((features & 8) == 8);
          setLoadDecreaseDetectionSupported((features & 4) == 4);
          setThermalShutdownIsSupported((features & 32) == 32);
          setThermalOverloadIsSupported((features & 64) == 64);
        }
        
        // Answer 5 contains a bitfield for the control gear type.
        int controlGearType = rx.getAnswer(5);
        // Only bit value 2 of the control gear type answer is used. Example: an answer of 3 sets
        // ledModuleIntegrated, and an answer of 1 clears it.
        if (controlGearType != -1)
        {
          setLedModuleIntegrated((controlGearType & 2) == 2);
        }
      }
    }
    catch (Exception e)
    {
      // Failures are only printed. Properties set before the failure keep their new values, and
      // the rest keep the old ones.
      e.printStackTrace();
    }
  }
}
