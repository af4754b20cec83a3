/*
 * Reads which discharge-lamp failure conditions a control gear reports and keeps them as read-only
 * boolean properties. A discharge lamp uses an instance of this class as its default info child.
 * doRead first runs the inherited read, then asks the parent gear's network for one feature byte
 * and maps single bits of it onto the properties. If there is no unicast address or no reply, the
 * values stay as they were.
 */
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
 * Info object for discharge lamps. This object contains information about
 * supported features of the control gear device.
 */
@NiagaraType
@NiagaraProperties
({
    // Each of these boolean properties defaults to false and keeps that value until doRead decodes
    // a feature byte that sets its bit.
    @NiagaraProperty
    (
        name = "mainsVoltageTooLowCanBeQueried",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "mainsVoltageTooHighCanBeQueried",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "converterThermalLoadOverloadTimeCanBeQueried",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "lampVoltageOutOfSpecificationCanBeQueried",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "physicalSelectionSupported",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    )
})
public class BEmalyticsDali2DischargeLampInfo
  extends BEmalyticsDali2FluorescentLampInfo
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  
////////////////////////////////////////////////////////////////
// mainsVoltageTooLowCanBeQueried
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>mainsVoltageTooLowCanBeQueried</code> property.
   * @see #getMainsVoltageTooLowCanBeQueried
   * @see #setMainsVoltageTooLowCanBeQueried
   */
  public static final Property mainsVoltageTooLowCanBeQueried = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the <code>mainsVoltageTooLowCanBeQueried</code> property.
   * @see #mainsVoltageTooLowCanBeQueried
   */
  public boolean getMainsVoltageTooLowCanBeQueried() { return getBoolean(mainsVoltageTooLowCanBeQueried); }
  
  /**
   * Set the <code>mainsVoltageTooLowCanBeQueried</code> property.
   * @see #mainsVoltageTooLowCanBeQueried
   */
  public void setMainsVoltageTooLowCanBeQueried(boolean v) { setBoolean(mainsVoltageTooLowCanBeQueried, v, null); }
  
  ////////////////////////////////////////////////////////////////
// mainsVoltageTooHighCanBeQueried
////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>mainsVoltageTooHighCanBeQueried</code> property.
	 * @see #getMainsVoltageTooHighCanBeQueried
	 * @see #setMainsVoltageTooHighCanBeQueried
	 */
	public static final Property mainsVoltageTooHighCanBeQueried = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>mainsVoltageTooHighCanBeQueried</code> property.
	 * @see #mainsVoltageTooHighCanBeQueried
	 */
	public boolean getMainsVoltageTooHighCanBeQueried() { return getBoolean(mainsVoltageTooHighCanBeQueried); }
	
	/**
	 * Set the <code>mainsVoltageTooHighCanBeQueried</code> property.
	 * @see #mainsVoltageTooHighCanBeQueried
	 */
	public void setMainsVoltageTooHighCanBeQueried(boolean v) { setBoolean(mainsVoltageTooHighCanBeQueried, v, null); }
	
////////////////////////////////////////////////////////////////
// converterThermalLoadOverloadTimeCanBeQueried
////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>converterThermalLoadOverloadTimeCanBeQueried</code> property.
	 * @see #getConverterThermalLoadOverloadTimeCanBeQueried
	 * @see #setConverterThermalLoadOverloadTimeCanBeQueried
	 */
	public static final Property converterThermalLoadOverloadTimeCanBeQueried = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>converterThermalLoadOverloadTimeCanBeQueried</code> property.
	 * @see #converterThermalLoadOverloadTimeCanBeQueried
	 */
	public boolean getConverterThermalLoadOverloadTimeCanBeQueried() { return getBoolean(converterThermalLoadOverloadTimeCanBeQueried); }
	
	/**
	 * Set the <code>converterThermalLoadOverloadTimeCanBeQueried</code> property.
	 * @see #converterThermalLoadOverloadTimeCanBeQueried
	 */
	public void setConverterThermalLoadOverloadTimeCanBeQueried(boolean v) { setBoolean(converterThermalLoadOverloadTimeCanBeQueried, v, null); }
	
	////////////////////////////////////////////////////////////////
	// lampVoltageOutOfSpecificationCanBeQueried
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>lampVoltageOutOfSpecificationCanBeQueried</code> property.
	 * @see #getLampVoltageOutOfSpecificationCanBeQueried
	 * @see #setLampVoltageOutOfSpecificationCanBeQueried
	 */
	public static final Property lampVoltageOutOfSpecificationCanBeQueried = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>lampVoltageOutOfSpecificationCanBeQueried</code> property.
	 * @see #lampVoltageOutOfSpecificationCanBeQueried
	 */
	public boolean getLampVoltageOutOfSpecificationCanBeQueried() { return getBoolean(lampVoltageOutOfSpecificationCanBeQueried); }
	
	/**
	 * Set the <code>lampVoltageOutOfSpecificationCanBeQueried</code> property.
	 * @see #lampVoltageOutOfSpecificationCanBeQueried
	 */
	public void setLampVoltageOutOfSpecificationCanBeQueried(boolean v) { setBoolean(lampVoltageOutOfSpecificationCanBeQueried, v, null); }
	
	////////////////////////////////////////////////////////////////
	// physicalSelectionSupported
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>physicalSelectionSupported</code> property.
	 * @see #getPhysicalSelectionSupported
	 * @see #setPhysicalSelectionSupported
	 */
	public static final Property physicalSelectionSupported = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>physicalSelectionSupported</code> property.
	 * @see #physicalSelectionSupported
	 */
	public boolean getPhysicalSelectionSupported() { return getBoolean(physicalSelectionSupported); }
	
	/**
	 * Set the <code>physicalSelectionSupported</code> property.
	 * @see #physicalSelectionSupported
	 */
	public void setPhysicalSelectionSupported(boolean v) { setBoolean(physicalSelectionSupported, v, null); }

////////////////////////////////////////////////////////////////
// Class Definition
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // The framework uses this registered Type to create and identify the component, so getType must
  // return it and no inherited one.
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2DischargeLampInfo.class);

////////////////////////////////////////////////////////////////
// Read
////////////////////////////////////////////////////////////////

  @Override
  public void doRead()
  {
    // This runs before the network request, so the inherited feature properties are refreshed even
    // when the discharge-specific query below gets no answer.
    super.doRead();
    
    // The cast sits outside the try block, so a parent that is not a
    // BEmalyticsDali2FluorescentLamp or a subclass of it throws ClassCastException out of doRead.
    // A BEmalyticsDali2DischargeLamp parent passes because it extends that class.
    BEmalyticsDali2FluorescentLamp parent = (BEmalyticsDali2FluorescentLamp)getParent();
    // This runs before the try block, so any exception from looking up the network also reaches
    // the caller of doRead.
    BEmalyticsDali2Network network = parent.getEmalyticsDali2Network();
    
    try
    {
      // The request is sent to the gear's unicast address and not to getAddressByte, which the
      // action methods use, because a reply has to come from this single device.
      int unicastAddrByte = parent.getUnicastAddressByte();
      // A value of -1 means the gear has no unicast address, so nothing is sent and every property
      // keeps its previous value.
      if (unicastAddrByte != -1)
      {
        // Device type 2, feature query 250
        int infoByte = network
          .sendTxSequenceRequest(
            new EmalyticsDali2TxSequence16()
              .addSpecificCommand(unicastAddrByte, 
                2,
                250, 
                false));

        // sendTxSequenceRequest returns -1 when no reply is received, and every property then
        // stays unchanged. Otherwise the byte is decoded bit by bit below.
        if (infoByte != -1) // If we did receive an answer
        {
          // Each flag tests a single bit. For example, a reply of 0x45 (binary 0100 0101) sets
          // mainsVoltageTooLow, converterThermalLoadOverloadTime and lampVoltageOutOfSpecification
          // to true, and mainsVoltageTooHigh and physicalSelection to false.
          setMainsVoltageTooLowCanBeQueried         ((infoByte & 0x01) == 0x01);
          setMainsVoltageTooHighCanBeQueried        ((infoByte & 0x02) == 0x02);
          // The next mapped bit after this one is 0x40. Bits 0x08, 0x10 and 0x20 of the reply are
          // not stored in any property.
          setConverterThermalLoadOverloadTimeCanBeQueried((infoByte & 0x04) == 0x04);
          setLampVoltageOutOfSpecificationCanBeQueried((infoByte & 0x40) == 0x40);
          // Bit 0x80 is the highest bit of a one-byte reply, so this is the last flag that can be
          // decoded.
          setPhysicalSelectionSupported             ((infoByte & 0x80) == 0x80);
        }
      }
    }
    catch (Exception e)
    {
      // The exception is printed and then dropped, so doRead returns normally. Setters that ran
      // before the failure keep their new values, and the rest keep their old ones.
      e.printStackTrace();
    }
  }

} // End class BEmalyticsDali2DischargeLampInfo
