package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Emalytics DALI-2 switching function
 */
@NiagaraType
@NiagaraProperties(
{
  // override = true replaces the inherited info and config defaults with the switching-function
  // types. Their doRead and doWrite add the switching queries and commands and also call the
  // parent versions.
  @NiagaraProperty(
    name = "info",
    type = "BEmalyticsDali2SwitchingFunctionInfo",
    defaultValue = "new BEmalyticsDali2SwitchingFunctionInfo()",
    override = true
  ),
  @NiagaraProperty(
    name = "config",
    type = "BEmalyticsDali2SwitchingFunctionConfig",
    defaultValue = "new BEmalyticsDali2SwitchingFunctionConfig()",
    override = true
  ),
  @NiagaraProperty(
    name = "loadErrorDetected",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "errorDetectionInHoldOff",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "referenceMeasurementFailed",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  )
})
@NiagaraAction(
  name = "sendReferenceSystemPower"
)
public class BEmalyticsDali2SwitchingFunction
  extends BEmalyticsDali2FluorescentLamp
{
////////////////////////////////////////////////////////////////
// Property "info"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code info} property.
   */
  public static final Property info = newProperty(0, new BEmalyticsDali2SwitchingFunctionInfo(), null);

////////////////////////////////////////////////////////////////
// Property "config"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code config} property.
   */
  public static final Property config = newProperty(0, new BEmalyticsDali2SwitchingFunctionConfig(), null);

////////////////////////////////////////////////////////////////
// Property "loadErrorDetected"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code loadErrorDetected} property.
   * @see #getLoadErrorDetected
   * @see #setLoadErrorDetected
   */
  public static final Property loadErrorDetected = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code loadErrorDetected} property.
   * @see #loadErrorDetected
   */
  public boolean getLoadErrorDetected() { return getBoolean(loadErrorDetected); }
  
  /**
   * Set the {@code loadErrorDetected} property.
   * @see #loadErrorDetected
   */
  public void setLoadErrorDetected(boolean v) { setBoolean(loadErrorDetected, v, null); }

////////////////////////////////////////////////////////////////
// Property "errorDetectionInHoldOff"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code errorDetectionInHoldOff} property.
   * @see #getErrorDetectionInHoldOff
   * @see #setErrorDetectionInHoldOff
   */
  public static final Property errorDetectionInHoldOff = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code errorDetectionInHoldOff} property.
   * @see #errorDetectionInHoldOff
   */
  public boolean getErrorDetectionInHoldOff() { return getBoolean(errorDetectionInHoldOff); }

  /**
   * Set the {@code errorDetectionInHoldOff} property.
   * @see #errorDetectionInHoldOff
   */
  public void setErrorDetectionInHoldOff(boolean v) { setBoolean(errorDetectionInHoldOff, v, null); }

////////////////////////////////////////////////////////////////
// Property "referenceMeasurementFailed"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code referenceMeasurementFailed} property.
   * @see #getReferenceMeasurementFailed
   * @see #setReferenceMeasurementFailed
   */
  public static final Property referenceMeasurementFailed = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code referenceMeasurementFailed} property.
   * @see #referenceMeasurementFailed
   */
  public boolean getReferenceMeasurementFailed() { return getBoolean(referenceMeasurementFailed); }

  /**
   * Set the {@code referenceMeasurementFailed} property.
   * @see #referenceMeasurementFailed
   */
  public void setReferenceMeasurementFailed(boolean v) { setBoolean(referenceMeasurementFailed, v, null); }

////////////////////////////////////////////////////////////////
// Action "sendReferenceSystemPower"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code sendReferenceSystemPower} action.
   * @see #sendReferenceSystemPower()
   */
  public static final Action sendReferenceSystemPower = newAction(0, null);

  /**
   * Invoke the {@code sendReferenceSystemPower} action.
   * @see #sendReferenceSystemPower
   */
  public void sendReferenceSystemPower() { invoke(sendReferenceSystemPower, null, null); }


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2SwitchingFunction.class);


////////////////////////////////////////////////////////////////
// Class Body
////////////////////////////////////////////////////////////////

  @Override
  public int getDeviceType()
  {
    // This must stay equal to the device type passed as the second argument of every
    // addSpecificCommand in this class and in its config and info, because they are not derived
    // from it.
    return 0x07;
  }

  /**
   * Send the Reference System Power command
   */
  public void doSendReferenceSystemPower()
  {
    // Sends opcode 0xE0 to the address from getAddressByte, without the -1 check the queries do.
    // Nothing on this object is updated afterwards; the flags change only on the next ping.
    try
    {
      getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence16()
        .addSpecificCommand(getAddressByte(), 0x07, 0xE0, true));
    }
    catch (Exception e)
    {
      // A failed send is only printed. The action returns normally, so the caller gets no error.
      e.printStackTrace();
    }
  }

  // Runs the base ping first, then reads the switch status byte (0xF1) into the three read-only
  // flags.
  @Override
  public void doPing()
  {
    super.doPing();

    try
    {
      // -1 means there is no unicast address. The status query needs an answer from one device, so
      // it is skipped and the flags keep their last values.
      int addressByte = getUnicastAddressByte();

      if (addressByte != -1)
      {
        int switchStatus = getEmalyticsDali2Network().sendTxSequenceRequest(new EmalyticsDali2TxSequence16()
          .addSpecificCommand(addressByte, 0x07, 0xF1, false));

        // -1 means no answer came. The flags are left as they were rather than cleared.
        if (switchStatus != -1)
        {
          // Only bits 0, 1 and 7 are used; bits 2 to 6 are ignored. For example, 0x83 sets all
          // three flags, and 0x02 sets only errorDetectionInHoldOff.
          setLoadErrorDetected((switchStatus & 0x01) == 0x01);
          setErrorDetectionInHoldOff((switchStatus & 0x02) == 0x02);
          setReferenceMeasurementFailed((switchStatus & 0x80) == 0x80);
        }
      }
    }
    catch (Exception e)
    {
      // Query errors are only printed, and the flags keep their previous values.
      e.printStackTrace();
    }
  }
}
