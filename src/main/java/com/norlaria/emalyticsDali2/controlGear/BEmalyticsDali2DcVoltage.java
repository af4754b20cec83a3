/*
 * Gives the fluorescent-lamp gear class device-type-5 behaviour: a converter-reset action, a ping
 * extension and discovery of two points. doSendResetConverterSettings sends a single
 * device-specific command in its own sequence. doPing runs the inherited ping, then for a unicast
 * address queries command 0xF1 and copies bit 0 of the answer into the read-only
 * outputFaultDetected property. BEmalyticsDali2DcVoltageConfig reads DEVICE_TYPE from this class,
 * so the two stay linked.
 */
package com.norlaria.emalyticsDali2.controlGear;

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

/**
 * Replaces the inherited info and config slots with the DC-voltage types, and adds one read-only
 * fault flag and one action.
 */
@NiagaraType
@NiagaraProperties(
{ 
	// Overriding keeps the slot names, so getInfo and getConfig callers receive the DC-voltage
	// components.
	@NiagaraProperty(
			name = "info",
			type = "BEmalyticsDali2DcVoltageInfo",
			override = true,
			defaultValue = "new BEmalyticsDali2DcVoltageInfo()"
			)
,	@NiagaraProperty(
			name = "config",
			type = "BEmalyticsDali2DcVoltageConfig",
			override = true,
			defaultValue = "new BEmalyticsDali2DcVoltageConfig()"
			)
,	@NiagaraProperty(
			name = "outputFaultDetected",
			type = "boolean",
			defaultValue = "false"
			,
			flags = Flags.READONLY
			)
})
@NiagaraAction(
		name = "sendResetConverterSettings"
		)
public class BEmalyticsDali2DcVoltage extends BEmalyticsDali2FluorescentLamp {
	/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

	////////////////////////////////////////////////////////////////
	// Property "info"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code info} property.
	 * @see #getInfo
	 * @see #setInfo
	 */
	public static final Property info = newProperty(0, new BEmalyticsDali2DcVoltageInfo(), null);
	
	////////////////////////////////////////////////////////////////
	// Property "config"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code config} property.
	 * @see #getConfig
	 * @see #setConfig
	 */
	public static final Property config = newProperty(0, new BEmalyticsDali2DcVoltageConfig(), null);
	
	////////////////////////////////////////////////////////////////
	// Property "outputFaultDetected"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code outputFaultDetected} property.
	 * @see #getOutputFaultDetected
	 * @see #setOutputFaultDetected
	 */
	public static final Property outputFaultDetected = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the {@code outputFaultDetected} property.
	 * @see #outputFaultDetected
	 */
	public boolean getOutputFaultDetected() { return getBoolean(outputFaultDetected); }
	
	/**
	 * Set the {@code outputFaultDetected} property.
	 * @see #outputFaultDetected
	 */
	public void setOutputFaultDetected(boolean v) { setBoolean(outputFaultDetected, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "sendResetConverterSettings"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code sendResetConverterSettings} action.
	 * @see #sendResetConverterSettings()
	 */
	public static final Action sendResetConverterSettings = newAction(0, null);
	
	/**
	 * Invoke the {@code sendResetConverterSettings} action.
	 * @see #sendResetConverterSettings
	 */
	public void sendResetConverterSettings() { invoke(sendResetConverterSettings, null, null); }
	
	public Type getType() { return TYPE; }
	
	public static final Type TYPE = Sys.loadType(BEmalyticsDali2DcVoltage.class);
	
	/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/
	
	public static final int DEVICE_TYPE = 5;
	

	
	// The constant 5 is both reported here and passed with every device-specific command,
	// including those sent by the config class.
	@Override
	public int getDeviceType() { return DEVICE_TYPE; }
	
  //----------------------------------------------------------------------------

	public void doSendResetConverterSettings() {
		try {
			// A single command, 0xE6, with no data byte and the final flag true, is built and sent
			// in one call.
			getEmalyticsDali2Network().sendTxSequence(
					new EmalyticsDali2TxSequence16()
							.addSpecificCommand(getAddressByte(),DEVICE_TYPE,
									0xE6,true)
					);
		} catch (Exception e) {
			// Failures are only printed; the action gives the caller no error.
			e.printStackTrace();
		}
	}

	//----------------------------------------------------------------------------

	public void doPing() {
	  // The base ping runs first and outside the try, so a failure in the fault query cannot stop
	  // it.
	  super.doPing();
	  try {
	    int addressByte = getUnicastAddressByte();
	    // -1 means the query is skipped and outputFaultDetected keeps its last value.
	    if (addressByte != -1) {
	      int failureStatus = getEmalyticsDali2Network().sendTxSequenceRequest(
	          new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte,DEVICE_TYPE, 0xF1, false)
	      );
	      if ( failureStatus != -1) {
	        // Only bit 0 of the 0xF1 answer is used. For example, 0x01 or 0x05 sets the fault flag
	        // and 0x04 clears it. A -1 answer leaves the flag unchanged.
	        setOutputFaultDetected( (failureStatus & 0x01) == 0x01 );          
	      }                  
	    }
	  } catch (Exception e) {
	    // On an exception the flag keeps its previous value.
	    e.printStackTrace();
	  }         
	}
  //----------------------------------------------------------------------------
  
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) {
    // A new two-leaf array is returned on each call, and prefs is ignored.
    return new BINDiscoveryObject[] {
        new BEmalyticsDali2PointDiscoveryLeaf("powerLevel",BEmalyticsDali2PointType.powerLevel),
        new BEmalyticsDali2PointDiscoveryLeaf("outputLevel",BEmalyticsDali2PointType.outputLevel)
    };
  }    
}
