package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2PointDiscoveryLeaf;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2PointType;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Class representing a control gear device for discharge lighting equipment on
 * an EmalyticsDALI-2 network.
 */
@NiagaraType
@NiagaraProperties
({
    // Overrides the inherited info slot so the info child is a BEmalyticsDali2DischargeLampInfo,
    // whose doRead adds the device type 2 feature query. The six failure flags that follow default
    // to false, are READONLY, and are written only by doPing.
    @NiagaraProperty
    (
        name = "info",
        type = "BEmalyticsDali2DischargeLampInfo",
        defaultValue = "new BEmalyticsDali2DischargeLampInfo()",
        override = true
    ),
    @NiagaraProperty
    (
        name = "mainsVoltageTooLow",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "mainsVoltageTooHigh",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "converterThermalOverload",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "ignitionTimeOut",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "lampVoltageOutOfSpecification",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty
    (
        name = "lampCyclingFailure",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    )
})
@NiagaraActions
({
    // Both actions take no argument and return nothing. Each sends one device type 2 command to
    // this gear's address.
    @NiagaraAction(name = "sendStartIdentification"),
    @NiagaraAction(name = "sendResetStoredHidFailure")
})
public class BEmalyticsDali2DischargeLamp
  extends BEmalyticsDali2FluorescentLamp
{
  ////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////
  public static final Property info = newProperty(0, new BEmalyticsDali2DischargeLampInfo(), null);
// mainsVoltageTooLow
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>mainsVoltageTooLow</code> property.
   * @see #getMainsVoltageTooLow
   * @see #setMainsVoltageTooLow
   */
  public static final Property mainsVoltageTooLow = newProperty(Flags.READONLY, false, null);

  /**
   * Get the <code>mainsVoltageTooLow</code> property.
   * @see #mainsVoltageTooLow
   */
  public boolean getMainsVoltageTooLow() { return getBoolean(mainsVoltageTooLow); }

  /**
   * Set the <code>mainsVoltageTooLow</code> property.
   * @see #mainsVoltageTooLow
   */
  public void setMainsVoltageTooLow(boolean v) { setBoolean(mainsVoltageTooLow, v, null); }
  
////////////////////////////////////////////////////////////////
// mainsVoltageTooHigh
////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>mainsVoltageTooHigh</code> property.
	 * @see #getMainsVoltageTooHigh
	 * @see #setMainsVoltageTooHigh
	 */
	public static final Property mainsVoltageTooHigh = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>mainsVoltageTooHigh</code> property.
	 * @see #mainsVoltageTooHigh
	 */
	public boolean getMainsVoltageTooHigh() { return getBoolean(mainsVoltageTooHigh); }
	
	/**
	 * Set the <code>mainsVoltageTooHigh</code> property.
	 * @see #mainsVoltageTooHigh
	 */
	public void setMainsVoltageTooHigh(boolean v) { setBoolean(mainsVoltageTooHigh, v, null); }
	
////////////////////////////////////////////////////////////////
// converterThermalOverload
////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>converterThermalOverload</code> property.
	 * @see #getConverterThermalOverload
	 * @see #setConverterThermalOverload
	 */
	public static final Property converterThermalOverload = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>converterThermalOverload</code> property.
	 * @see #converterThermalOverload
	 */
	public boolean getConverterThermalOverload() { return getBoolean(converterThermalOverload); }
	
	/**
	 * Set the <code>converterThermalOverload</code> property.
	 * @see #converterThermalOverload
	 */
	public void setConverterThermalOverload(boolean v) { setBoolean(converterThermalOverload, v, null); }
	
	////////////////////////////////////////////////////////////////
	// ignitionTimeOut
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>ignitionTimeOut</code> property.
	 * @see #getIgnitionTimeOut
	 * @see #setIgnitionTimeOut
	 */
	public static final Property ignitionTimeOut = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>ignitionTimeOut</code> property.
	 * @see #ignitionTimeOut
	 */
	public boolean getIgnitionTimeOut() { return getBoolean(ignitionTimeOut); }
	
	/**
	 * Set the <code>ignitionTimeOut</code> property.
	 * @see #ignitionTimeOut
	 */
	public void setIgnitionTimeOut(boolean v) { setBoolean(ignitionTimeOut, v, null); }
	
	////////////////////////////////////////////////////////////////
	// lampVoltageOutOfSpecification
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>lampVoltageOutOfSpecification</code> property.
	 * @see #getLampVoltageOutOfSpecification
	 * @see #setLampVoltageOutOfSpecification
	 */
	public static final Property lampVoltageOutOfSpecification = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>lampVoltageOutOfSpecification</code> property.
	 * @see #lampVoltageOutOfSpecification
	 */
	public boolean getLampVoltageOutOfSpecification() { return getBoolean(lampVoltageOutOfSpecification); }
	
	/**
	 * Set the <code>lampVoltageOutOfSpecification</code> property.
	 * @see #lampVoltageOutOfSpecification
	 */
	public void setLampVoltageOutOfSpecification(boolean v) { setBoolean(lampVoltageOutOfSpecification, v, null); }
	
	////////////////////////////////////////////////////////////////
	// lampCyclingFailure
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>lampCyclingFailure</code> property.
	 * @see #getLampCyclingFailure
	 * @see #setLampCyclingFailure
	 */
	public static final Property lampCyclingFailure = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the <code>lampCyclingFailure</code> property.
	 * @see #lampCyclingFailure
	 */
	public boolean getLampCyclingFailure() { return getBoolean(lampCyclingFailure); }
	
	/**
	 * Set the <code>lampCyclingFailure</code> property.
	 * @see #lampCyclingFailure
	 */
	public void setLampCyclingFailure(boolean v) { setBoolean(lampCyclingFailure, v, null); }
  
  ////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////
// sendStartIdentification
////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>sendStartIdentification</code> action.
	 * @see #sendStartIdentification()
	 */
	public static final Action sendStartIdentification = newAction(0, null);
	
	/** Send a Start Identification command. */
	public void sendStartIdentification() { invoke(sendStartIdentification, null, null); }
	
	////////////////////////////////////////////////////////////////
	// sendResetStoredHidFailure
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <code>sendResetStoredHidFailure</code> action.
	 * @see #sendResetStoredHidFailure()
	 */
	public static final Action sendResetStoredHidFailure = newAction(0, null);
	
	/** Send a Reset Stored HID Failure command. */
	public void sendResetStoredHidFailure() { invoke(sendResetStoredHidFailure, null, null); }
	
////////////////////////////////////////////////////////////////
// Control gear type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2DischargeLamp.class);
  
  // Device type 2 is also written as a literal in every specific command and query this class
  // sends. Keep those calls in step with this value.
  @Override
  public int getDeviceType()
  {
    return 2;
  }

////////////////////////////////////////////////////////////////
// Methods for Actions
////////////////////////////////////////////////////////////////

  /** Action method */
  public void doSendStartIdentification()
  {
    // This uses getAddressByte rather than getUnicastAddressByte and sends without reading a
    // reply. The last argument is true here, as for every command sent through sendTxSequence in
    // these files, while queries pass false. Exceptions are only printed, so the action completes
    // even if sending fails.
    try
    {
      // Device type 2, command 240
      getEmalyticsDali2Network()
        .sendTxSequence(
          new EmalyticsDali2TxSequence16()
            .addSpecificCommand(getAddressByte(), 2,
              240, true));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /** Action method */
  public void doSendResetStoredHidFailure()
  {
    // Follows the same pattern as Start Identification, with command 224. No flag in this object
    // is reset locally, so the failure flags change only when the next ping reads the status.
    try
    {
      // Device type 2, command 224
      getEmalyticsDali2Network()
        .sendTxSequence(
          new EmalyticsDali2TxSequence16()
            .addSpecificCommand(getAddressByte(), 2,
              224, true));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
////////////////////////////////////////////////////////////////
// Methods for protocol communication
////////////////////////////////////////////////////////////////
	
	@Override
	public void doPing()
	{
		// The inherited ping runs first; the failure status query below only adds to it.
		super.doPing();
		
		try
		{
			int unicastAddrByte = getUnicastAddressByte();
			// With -1, no status query is sent and the six failure flags keep their values.
			if (unicastAddrByte != -1)
			{
				// -------------------------------------------------------------------------
				// Read 'Query Failure Status' (device type 2, command 251) from the
				// control gear.
				// 
				int failureStatus = getEmalyticsDali2Network()
					.sendTxSequenceRequest(
						new EmalyticsDali2TxSequence16()
						.addSpecificCommand(unicastAddrByte,
							2,
							251, false));
				
				// On no answer (-1) the flags are not cleared, so they keep showing the last
				// status read.
				if (failureStatus != -1) // If the failure status could be read
				{
					// Bits 0x08 and 0x20 of the status are not mapped to any property. Every
					// mapped flag is rewritten on each answer. Example: 0x12 sets
					// mainsVoltageTooHigh and ignitionTimeOut true and the other four false.
					setMainsVoltageTooLow        ((failureStatus & 0x01) == 0x01);
					setMainsVoltageTooHigh       ((failureStatus & 0x02) == 0x02);
					setConverterThermalOverload  ((failureStatus & 0x04) == 0x04);
					setIgnitionTimeOut           ((failureStatus & 0x10) == 0x10);
					setLampVoltageOutOfSpecification((failureStatus & 0x40) == 0x40);
					setLampCyclingFailure        ((failureStatus & 0x80) == 0x80);
				}
			}
		}
		catch (Exception e)
		{
			// Exceptions from the query are printed and swallowed, and doPing still returns
			// normally.
			e.printStackTrace();
		}
	}
	
////////////////////////////////////////////////////////////////
// Discovery
////////////////////////////////////////////////////////////////

  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs)
  {
    // This always offers the same three points. It ignores prefs and does not call the superclass,
    // so points of the parent type are listed only if added to this array. The array size must
    // match the number of entries filled, or a null slot is returned.
    BINDiscoveryObject[] result = new BINDiscoveryObject[3];
    
    result[0] = new BEmalyticsDali2PointDiscoveryLeaf("powerLevel",
      BEmalyticsDali2PointType.powerLevel);
    
    result[1] = new BEmalyticsDali2PointDiscoveryLeaf("thermalLoad",
      BEmalyticsDali2PointType.thermalLoad);
    
    result[2] = new BEmalyticsDali2PointDiscoveryLeaf("thermalOverloadTime",
    BEmalyticsDali2PointType.thermalOverloadTime);
    
    return result;
  }

} // End class BEmalyticsDali2DischargeLamp
