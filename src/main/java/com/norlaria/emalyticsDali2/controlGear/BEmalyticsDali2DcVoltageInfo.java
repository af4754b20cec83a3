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
 * Info object for DC operated voltage converter devices. This object contains
 * information about supported features of the control gear device.
 */
@NiagaraType
@NiagaraProperties
({
    // All eight flags default to false and are READONLY, so users cannot edit them. doRead is the
    // only code shown that writes them, from one feature byte read from the device.
    @NiagaraProperty
    (
        name = "voltageOutputSelectable",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "internalPullUpSelectable",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "detectionOfOutputFaultSupported",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "gearContainsMainsRelayForPowerSwitching",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "outputLevelCanBeQueried",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "nonLogarithmicDimmingCurveSupported",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "physicalSelectionAndLampFailDetectionByLossOfOutputSupported",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "physicalSelectionSwitchSupported",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    )
})
public class BEmalyticsDali2DcVoltageInfo
  extends BEmalyticsDali2FluorescentLampInfo
{
  ////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////
// voltageOutputSelectable
////////////////////////////////////////////////////////////////

	/**
	 * Slot for the <code>voltageOutputSelectable</code> property.
	 * @see #getVoltageOutputSelectable
	 * @see #setVoltageOutputSelectable
	 */
	public static final Property voltageOutputSelectable = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>voltageOutputSelectable</code> property.
	 * @see #voltageOutputSelectable
	 */
	public boolean getVoltageOutputSelectable() { return getBoolean(voltageOutputSelectable); }
	
	/**
	 * Set the <code>voltageOutputSelectable</code> property.
	 * @see #voltageOutputSelectable
	 */
	public void setVoltageOutputSelectable(boolean v) { setBoolean(voltageOutputSelectable, v, null); }
	
	////////////////////////////////////////////////////////////////
	// internalPullUpSelectable
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>internalPullUpSelectable</code> property.
	 * @see #getInternalPullUpSelectable
	 * @see #setInternalPullUpSelectable
	 */
	public static final Property internalPullUpSelectable = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>internalPullUpSelectable</code> property.
	 * @see #internalPullUpSelectable
	 */
	public boolean getInternalPullUpSelectable() { return getBoolean(internalPullUpSelectable); }
	
	/**
	 * Set the <code>internalPullUpSelectable</code> property.
	 * @see #internalPullUpSelectable
	 */
	public void setInternalPullUpSelectable(boolean v) { setBoolean(internalPullUpSelectable, v, null); }
	
	////////////////////////////////////////////////////////////////
	// detectionOfOutputFaultSupported
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>detectionOfOutputFaultSupported</code> property.
	 * @see #getDetectionOfOutputFaultSupported
	 * @see #setDetectionOfOutputFaultSupported
	 */
	public static final Property detectionOfOutputFaultSupported = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>detectionOfOutputFaultSupported</code> property.
	 * @see #detectionOfOutputFaultSupported
	 */
	public boolean getDetectionOfOutputFaultSupported() { return getBoolean(detectionOfOutputFaultSupported); }
	
	/**
	 * Set the <code>detectionOfOutputFaultSupported</code> property.
	 * @see #detectionOfOutputFaultSupported
	 */
	public void setDetectionOfOutputFaultSupported(boolean v) { setBoolean(detectionOfOutputFaultSupported, v, null); }
	
	////////////////////////////////////////////////////////////////
	// gearContainsMainsRelayForPowerSwitching
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>gearContainsMainsRelayForPowerSwitching</code> property.
	 * @see #getGearContainsMainsRelayForPowerSwitching
	 * @see #setGearContainsMainsRelayForPowerSwitching
	 */
	public static final Property gearContainsMainsRelayForPowerSwitching = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>gearContainsMainsRelayForPowerSwitching</code> property.
	 * @see #gearContainsMainsRelayForPowerSwitching
	 */
	public boolean getGearContainsMainsRelayForPowerSwitching() { return getBoolean(gearContainsMainsRelayForPowerSwitching); }
	
	/**
	 * Set the <code>gearContainsMainsRelayForPowerSwitching</code> property.
	 * @see #gearContainsMainsRelayForPowerSwitching
	 */
	public void setGearContainsMainsRelayForPowerSwitching(boolean v) { setBoolean(gearContainsMainsRelayForPowerSwitching, v, null); }
	
	////////////////////////////////////////////////////////////////
	// outputLevelCanBeQueried
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>outputLevelCanBeQueried</code> property.
	 * @see #getOutputLevelCanBeQueried
	 * @see #setOutputLevelCanBeQueried
	 */
	public static final Property outputLevelCanBeQueried = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>outputLevelCanBeQueried</code> property.
	 * @see #outputLevelCanBeQueried
	 */
	public boolean getOutputLevelCanBeQueried() { return getBoolean(outputLevelCanBeQueried); }
	
	/**
	 * Set the <code>outputLevelCanBeQueried</code> property.
	 * @see #outputLevelCanBeQueried
	 */
	public void setOutputLevelCanBeQueried(boolean v) { setBoolean(outputLevelCanBeQueried, v, null); }
	
	////////////////////////////////////////////////////////////////
	// nonLogarithmicDimmingCurveSupported
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>nonLogarithmicDimmingCurveSupported</code> property.
	 * @see #getNonLogarithmicDimmingCurveSupported
	 * @see #setNonLogarithmicDimmingCurveSupported
	 */
	public static final Property nonLogarithmicDimmingCurveSupported = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>nonLogarithmicDimmingCurveSupported</code> property.
	 * @see #nonLogarithmicDimmingCurveSupported
	 */
	public boolean getNonLogarithmicDimmingCurveSupported() { return getBoolean(nonLogarithmicDimmingCurveSupported); }
	
	/**
	 * Set the <code>nonLogarithmicDimmingCurveSupported</code> property.
	 * @see #nonLogarithmicDimmingCurveSupported
	 */
	public void setNonLogarithmicDimmingCurveSupported(boolean v) { setBoolean(nonLogarithmicDimmingCurveSupported, v, null); }
	
	////////////////////////////////////////////////////////////////
	// physicalSelectionAndLampFailDetectionByLossOfOutputSupported
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>physicalSelectionAndLampFailDetectionByLossOfOutputSupported</code> property.
	 * @see #getPhysicalSelectionAndLampFailDetectionByLossOfOutputSupported
	 * @see #setPhysicalSelectionAndLampFailDetectionByLossOfOutputSupported
	 */
	public static final Property physicalSelectionAndLampFailDetectionByLossOfOutputSupported = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>physicalSelectionAndLampFailDetectionByLossOfOutputSupported</code> property.
	 * @see #physicalSelectionAndLampFailDetectionByLossOfOutputSupported
	 */
	public boolean getPhysicalSelectionAndLampFailDetectionByLossOfOutputSupported() { return getBoolean(physicalSelectionAndLampFailDetectionByLossOfOutputSupported); }
	
	/**
	 * Set the <code>physicalSelectionAndLampFailDetectionByLossOfOutputSupported</code> property.
	 * @see #physicalSelectionAndLampFailDetectionByLossOfOutputSupported
	 */
	public void setPhysicalSelectionAndLampFailDetectionByLossOfOutputSupported(boolean v) { setBoolean(physicalSelectionAndLampFailDetectionByLossOfOutputSupported, v, null); }
	
	////////////////////////////////////////////////////////////////
	// physicalSelectionSwitchSupported
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>physicalSelectionSwitchSupported</code> property.
	 * @see #getPhysicalSelectionSwitchSupported
	 * @see #setPhysicalSelectionSwitchSupported
	 */
	public static final Property physicalSelectionSwitchSupported = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>physicalSelectionSwitchSupported</code> property.
	 * @see #physicalSelectionSwitchSupported
	 */
	public boolean getPhysicalSelectionSwitchSupported() { return getBoolean(physicalSelectionSwitchSupported); }
	
	/**
	 * Set the <code>physicalSelectionSwitchSupported</code> property.
	 * @see #physicalSelectionSwitchSupported
	 */
	public void setPhysicalSelectionSwitchSupported(boolean v) { setBoolean(physicalSelectionSwitchSupported, v, null); }
  
////////////////////////////////////////////////////////////////
// Class Definition
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // getType must return this Type so the framework handles instances as this class rather than as
  // the fluorescent lamp info it extends.
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2DcVoltageInfo.class);

////////////////////////////////////////////////////////////////
// Read
////////////////////////////////////////////////////////////////
  
  @Override
  public void doRead()
  {
    // The inherited fluorescent lamp features are read first. Nothing below depends on them, and a
    // failure below does not undo them.
    super.doRead();
    
    // Precondition: this info object must sit under a BEmalyticsDali2FluorescentLamp or a
    // subclass. The cast and the network lookup run outside the try, so any other parent throws to
    // the caller instead of being printed.
    BEmalyticsDali2FluorescentLamp parent = (BEmalyticsDali2FluorescentLamp)getParent();
    BEmalyticsDali2Network network = parent.getEmalyticsDali2Network();
    
    try
    {
      // When getUnicastAddressByte returns -1, no query is sent and all eight flags keep their
      // current values.
      int unicastAddrByte = parent.getUnicastAddressByte();
      if (unicastAddrByte != -1)
      {
        // Device type 5, feature query 240
        int infoByte = network
          .sendTxSequenceRequest(
            new EmalyticsDali2TxSequence16()
              .addSpecificCommand(unicastAddrByte, 
                5,
                240, 
                false));

        // Only -1 counts as no answer. The flags are then left as they were, not cleared, so
        // values from an earlier read stay visible.
        if (infoByte != -1) // If we did receive an answer
        {
          // Each flag is one bit of the answer, bit 0 to bit 7 in the order below. All eight are
          // rewritten on every answer, so a bit that turns 0 clears a flag set earlier. Example:
          // 0x11 (bits 0 and 4) sets voltageOutputSelectable and outputLevelCanBeQueried true and
          // the other six false.
          setVoltageOutputSelectable       ((infoByte & 0x01) == 0x01);
          setInternalPullUpSelectable      ((infoByte & 0x02) == 0x02);
          setDetectionOfOutputFaultSupported((infoByte & 0x04) == 0x04);
          setGearContainsMainsRelayForPowerSwitching((infoByte & 0x08) == 0x08);
          setOutputLevelCanBeQueried       ((infoByte & 0x10) == 0x10);
          setNonLogarithmicDimmingCurveSupported((infoByte & 0x20) == 0x20);
          setPhysicalSelectionAndLampFailDetectionByLossOfOutputSupported((infoByte & 0x40) == 0x40);
          setPhysicalSelectionSwitchSupported((infoByte & 0x80) == 0x80);
        }
      }
    }
    catch (Exception e)
    {
      // Any exception from the query is only printed. doRead returns normally and the flags keep
      // the values they held before.
      e.printStackTrace();
    }
  }

} // End class BEmalyticsDali2DcVoltageInfo
