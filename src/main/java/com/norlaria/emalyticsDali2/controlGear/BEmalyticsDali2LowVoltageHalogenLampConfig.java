package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class contains the config information for an Emalytics DALI-2 LV "Halogen" Lamp.
 *
 */
@NiagaraType
@NiagaraProperty(name = "currentProtectorEnabled", type = "boolean", defaultValue = "false")
public class BEmalyticsDali2LowVoltageHalogenLampConfig
    extends BEmalyticsDali2FluorescentLampConfig
{
  // @formatter:off
  // ------------------------------------------------------------------------
  // SECTION 0: Slot Definitions
  // ------------------------------------------------------------------------
  
  //region Property "currentProtectorEnabled"
  /**
   * Slot for the {@code currentProtectorEnabled} property.
   * @see #getCurrentProtectorEnabled
   * @see #setCurrentProtectorEnabled
   */
  public static final Property currentProtectorEnabled = newProperty(0, false, null);
  
  /**
   * Get the {@code currentProtectorEnabled} property.
   * @see #currentProtectorEnabled
   */
  public boolean getCurrentProtectorEnabled() { return getBoolean(currentProtectorEnabled); }
  
  /**
   * Set the {@code currentProtectorEnabled} property.
   * @see #currentProtectorEnabled
   */
  public void setCurrentProtectorEnabled(boolean v) { setBoolean(currentProtectorEnabled, v, null); }
  
  //endregion Property "currentProtectorEnabled"

  // @formatter:on
  // ------------------------------------------------------------------------
  // SECTION 1: BObject Methods
  // ------------------------------------------------------------------------

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsDali2LowVoltageHalogenLampConfig.class);

  // ------------------------------------------------------------------------
  // SECTION 2: BComponent Overrides
  // ------------------------------------------------------------------------

  @Override
  public void doWrite()
  {
    // The cast and the network lookup sit outside the try. A null or unexpected parent throws
    // before anything is sent, and the superclass write never runs.
    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp) getParent();
    BEmalyticsDali2Network network = device.getEmalyticsDali2Network();

    // Exactly one of the two commands is sent on every write, so the device receives the current
    // setting even when it has not changed. Unlike doRead, no -1 check is made on the address.
    try
    {
      // Get the address byte of the device.
      int addressByte = device.getAddressByte();

      /*
       * Current protector
       * ENABLE_CURRENT_PROTECTOR 225
       * DISABLE_CURRENT_PROTECTOR 226
       */

      // Set the current protection.
      if (getCurrentProtectorEnabled())
      {
        // 0xE1 is 225, ENABLE_CURRENT_PROTECTOR. 0xE2 below is 226, DISABLE_CURRENT_PROTECTOR.
        network.sendTxSequence(new EmalyticsDali2TxSequence16()
            .addSpecificCommand(addressByte, 3, 0xE1, true));
      }
      else
      {
        network.sendTxSequence(new EmalyticsDali2TxSequence16()
            .addSpecificCommand(addressByte, 3, 0xE2, true));
      }
    }
    catch (Exception e)
    {
      // A failure here is only printed, so the superclass write below still runs.
      e.printStackTrace();
    }
    
    // Call the write method of the superclass.
    super.doWrite();
  }

  @Override
  public void doRead()
  {
    // Call the super method to read the parameters of the superclass.
    super.doRead();

    BEmalyticsDali2FluorescentLamp device = (BEmalyticsDali2FluorescentLamp) getParent();
    BEmalyticsDali2Network network = device.getEmalyticsDali2Network();

    try
    {
      // Get the address byte of the device.
      int addressByte = device.getUnicastAddressByte();
      // Any answer other than 255 clears the setting, including -1 for no answer. This differs
      // from the other reads, which keep the old value on -1.
      if (addressByte != -1)
      {
        // Send a query for the current state of the current protector.
        int resp = network.sendTxSequenceRequest(new EmalyticsDali2TxSequence16()
            .addSpecificCommand(addressByte, 3, 0xF6, false));

        // Set the current protector.
        setCurrentProtectorEnabled(resp == 255);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
