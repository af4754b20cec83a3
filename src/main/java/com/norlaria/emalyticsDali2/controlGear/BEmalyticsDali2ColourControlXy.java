/*
 * Sends x/y coordinate, activate, step and calibration commands to one addressed device of device
 * type 8. Each action handler builds an EmalyticsDali2TxSequence16 of device-specific commands for
 * getAddressByte and passes it to the network's sendTxSequence. The set handlers first turn a 0..1
 * coordinate into a 16-bit raw word with coordinateToRaw, then send it as a low byte followed by a
 * high byte; rawToCoordinate maps raw words back. doPing extends the inherited ping with a status
 * query and copies bit 0 of the answer into the read-only xYCoordinatesOutOfRange flag.
 * getDiscoveryObjects offers power level, x and y points.
 */
package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2PointDiscoveryLeaf;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2PointType;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The class keeps the base lamp's slots and replaces info and config with colour-specific
 * component types. It adds one read-only flag, written only by doPing, and ten actions, each
 * dispatched by the framework to the matching do-method below.
 */
@NiagaraType
@NiagaraProperties(
{ 
	// These two overrides keep the slot names inherited from the lamp class, so code that reads
	// getInfo or getConfig receives the colour variants without changes.
	@NiagaraProperty(
			name = "info",
			type = "BEmalyticsDali2ColourControlInfo",
			override = true,
			defaultValue = "new BEmalyticsDali2ColourControlInfo()"
			)
,	@NiagaraProperty(
			name = "config",
			type = "BEmalyticsDali2ColourControlXyConfig",
			override = true,
			defaultValue = "new BEmalyticsDali2ColourControlXyConfig()"
			)
,	@NiagaraProperty(
			name = "xYCoordinatesOutOfRange",
			type = "boolean",
			defaultValue = "false"
			,
			flags = Flags.READONLY
			)
})
@NiagaraActions(
{ 
	// Each coordinate action defaults to 0.35 and carries facets limiting input to 0..1 with five
	// decimals. Those facets only guide the editor; the handler's own range check in
	// coordinateToRaw still decides what is sent.
	@NiagaraAction(
			name = "sendSetXCoordinate",
			parameterType = "BDouble",
			defaultValue = "BDouble.make(0.35)",
			facets = {@Facet(name = "BFacets.PRECISION", value = "5"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "1")}
			)
,	@NiagaraAction(
			name = "sendSetYCoordinate",
			parameterType = "BDouble",
			defaultValue = "BDouble.make(0.35)",
			facets = {@Facet(name = "BFacets.PRECISION", value = "5"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "1")}
			)
,	@NiagaraAction(
			name = "sendActivate"
			)
,	@NiagaraAction(
			name = "sendSetXCoordinateAndActivate",
			parameterType = "BDouble",
			defaultValue = "BDouble.make(0.35)",
			facets = {@Facet(name = "BFacets.PRECISION", value = "5"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "1")}
			)
,	@NiagaraAction(
			name = "sendSetYCoordinateAndActivate",
			parameterType = "BDouble",
			defaultValue = "BDouble.make(0.35)",
			facets = {@Facet(name = "BFacets.PRECISION", value = "5"), @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "1")}
			)
,	@NiagaraAction(
			name = "sendXCoordinateStepUp"
			)
,	@NiagaraAction(
			name = "sendXCoordinateStepDown"
			)
,	@NiagaraAction(
			name = "sendYCoordinateStepUp"
			)
,	@NiagaraAction(
			name = "sendYCoordinateStepDown"
			)
,	@NiagaraAction(
			name = "sendStartAutoCalibration"
			)
})
public class BEmalyticsDali2ColourControlXy extends BEmalyticsDali2FluorescentLamp {
	/*+ ------------------------------------------------------------ BEGIN BAJA AUTO GENERATED CODE ------------------------------------------------------------ +*/

	////////////////////////////////////////////////////////////////
	// Property "info"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code info} property.
	 * @see #getInfo
	 * @see #setInfo
	 */
	public static final Property info = newProperty(0, new BEmalyticsDali2ColourControlInfo(), null);
	
	////////////////////////////////////////////////////////////////
	// Property "config"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code config} property.
	 * @see #getConfig
	 * @see #setConfig
	 */
	public static final Property config = newProperty(0, new BEmalyticsDali2ColourControlXyConfig(), null);
	
	////////////////////////////////////////////////////////////////
	// Property "xYCoordinatesOutOfRange"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code xYCoordinatesOutOfRange} property.
	 * @see #getXYCoordinatesOutOfRange
	 * @see #setXYCoordinatesOutOfRange
	 */
	public static final Property xYCoordinatesOutOfRange = newProperty(Flags.READONLY, false, null);
	
	/**
	 * Get the {@code xYCoordinatesOutOfRange} property.
	 * @see #xYCoordinatesOutOfRange
	 */
	public boolean getXYCoordinatesOutOfRange() { return getBoolean(xYCoordinatesOutOfRange); }
	
	/**
	 * Set the {@code xYCoordinatesOutOfRange} property.
	 * @see #xYCoordinatesOutOfRange
	 */
	public void setXYCoordinatesOutOfRange(boolean v) { setBoolean(xYCoordinatesOutOfRange, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "sendSetXCoordinate"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code sendSetXCoordinate} action.
	 * @see #sendSetXCoordinate(BDouble parameter)
	 */
	public static final Action sendSetXCoordinate = newAction(0, BDouble.make(0.35), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min",0)), BFacets.make("max",1)));
	
	/**
	 * Invoke the {@code sendSetXCoordinate} action.
	 * @see #sendSetXCoordinate
	 */
	public void sendSetXCoordinate(BDouble parameter) { invoke(sendSetXCoordinate, parameter, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "sendSetYCoordinate"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code sendSetYCoordinate} action.
	 * @see #sendSetYCoordinate(BDouble parameter)
	 */
	public static final Action sendSetYCoordinate = newAction(0, BDouble.make(0.35), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min",0)), BFacets.make("max",1)));
	
	/**
	 * Invoke the {@code sendSetYCoordinate} action.
	 * @see #sendSetYCoordinate
	 */
	public void sendSetYCoordinate(BDouble parameter) { invoke(sendSetYCoordinate, parameter, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "sendActivate"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code sendActivate} action.
	 * @see #sendActivate()
	 */
	public static final Action sendActivate = newAction(0, null);
	
	/**
	 * Invoke the {@code sendActivate} action.
	 * @see #sendActivate
	 */
	public void sendActivate() { invoke(sendActivate, null, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "sendSetXCoordinateAndActivate"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code sendSetXCoordinateAndActivate} action.
	 * @see #sendSetXCoordinateAndActivate(BDouble parameter)
	 */
	public static final Action sendSetXCoordinateAndActivate = newAction(0, BDouble.make(0.35), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min",0)), BFacets.make("max",1)));
	
	/**
	 * Invoke the {@code sendSetXCoordinateAndActivate} action.
	 * @see #sendSetXCoordinateAndActivate
	 */
	public void sendSetXCoordinateAndActivate(BDouble parameter) { invoke(sendSetXCoordinateAndActivate, parameter, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "sendSetYCoordinateAndActivate"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code sendSetYCoordinateAndActivate} action.
	 * @see #sendSetYCoordinateAndActivate(BDouble parameter)
	 */
	public static final Action sendSetYCoordinateAndActivate = newAction(0, BDouble.make(0.35), BFacets.make(BFacets.make(BFacets.make("precision", 5), BFacets.make("min",0)), BFacets.make("max",1)));
	
	/**
	 * Invoke the {@code sendSetYCoordinateAndActivate} action.
	 * @see #sendSetYCoordinateAndActivate
	 */
	public void sendSetYCoordinateAndActivate(BDouble parameter) { invoke(sendSetYCoordinateAndActivate, parameter, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "sendXCoordinateStepUp"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code sendXCoordinateStepUp} action.
	 * @see #sendXCoordinateStepUp()
	 */
	public static final Action sendXCoordinateStepUp = newAction(0, null);
	
	/**
	 * Invoke the {@code sendXCoordinateStepUp} action.
	 * @see #sendXCoordinateStepUp
	 */
	public void sendXCoordinateStepUp() { invoke(sendXCoordinateStepUp, null, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "sendXCoordinateStepDown"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code sendXCoordinateStepDown} action.
	 * @see #sendXCoordinateStepDown()
	 */
	public static final Action sendXCoordinateStepDown = newAction(0, null);
	
	/**
	 * Invoke the {@code sendXCoordinateStepDown} action.
	 * @see #sendXCoordinateStepDown
	 */
	public void sendXCoordinateStepDown() { invoke(sendXCoordinateStepDown, null, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "sendYCoordinateStepUp"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code sendYCoordinateStepUp} action.
	 * @see #sendYCoordinateStepUp()
	 */
	public static final Action sendYCoordinateStepUp = newAction(0, null);
	
	/**
	 * Invoke the {@code sendYCoordinateStepUp} action.
	 * @see #sendYCoordinateStepUp
	 */
	public void sendYCoordinateStepUp() { invoke(sendYCoordinateStepUp, null, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "sendYCoordinateStepDown"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code sendYCoordinateStepDown} action.
	 * @see #sendYCoordinateStepDown()
	 */
	public static final Action sendYCoordinateStepDown = newAction(0, null);
	
	/**
	 * Invoke the {@code sendYCoordinateStepDown} action.
	 * @see #sendYCoordinateStepDown
	 */
	public void sendYCoordinateStepDown() { invoke(sendYCoordinateStepDown, null, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "sendStartAutoCalibration"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code sendStartAutoCalibration} action.
	 * @see #sendStartAutoCalibration()
	 */
	public static final Action sendStartAutoCalibration = newAction(0, null);
	
	/**
	 * Invoke the {@code sendStartAutoCalibration} action.
	 * @see #sendStartAutoCalibration
	 */
	public void sendStartAutoCalibration() { invoke(sendStartAutoCalibration, null, null); }
	
	public Type getType() { return TYPE; }
	
	// getType returns this registered type, so the framework resolves slots and actions against
	// this class rather than the lamp superclass.
	public static final Type TYPE = Sys.loadType(BEmalyticsDali2ColourControlXy.class);
	
	/*+ ------------------------------------------------------------ END BAJA AUTO GENERATED CODE -------------------------------------------------------------- +*/
	
	public static final int DEVICE_TYPE = 8;
	

	
	// Every addSpecificCommand in this class passes this same constant, so it and getDeviceType
	// must stay equal.
	@Override
	public int getDeviceType() { return DEVICE_TYPE; }


	// null status or a value outside 0..1 maps to the "mask" value 0xFFFF
	public static int coordinateToRaw(BStatusNumeric value) {
	  // Accepts the value only if its status is not null and 0 <= value <= 1, so both ends of the
	  // range count as valid.
	  if (!value.getStatus().isNull() && !(value.getValue() < 0) && !(value.getValue() > 1)) {
	    // Scales by 65536 and truncates. For example, 0.35 gives 22937.6, then 22937 (0x5999). 1.0
	    // gives 65536, which Math.min clamps to 0xFFFE, so a valid value never produces the 0xFFFF
	    // mask word.
	    return Math.min(0xFFFE,(int)(0x10000 * value.getValue()) );
	  }
	  // A null status, or a value below 0 or above 1, becomes 0xFFFF. rawToCoordinate turns that
	  // word back into a null status.
	  return 0xFFFF;
	}
  //----------------------------------------------------------------------------
  
	public static BStatusNumeric rawToCoordinate(int value) {
	  // Only the exact word 0xFFFF is treated as the mask; every other word, 0xFFFE included, is a
	  // real coordinate.
	  if (value == 0xFFFF) {
	    // The 0.0 is only a placeholder; readers should check the null status, not the number.
	    return new BStatusNumeric(0.0,BStatus.nullStatus);    	  
	  } 
	  // Divides by 65536, so 22937 gives about 0.349990 rather than 0.35. A round trip through
	  // coordinateToRaw loses up to one part in 65536, and 0xFFFE reads back as about 0.99997.
	  return new BStatusNumeric((double)value / 0x10000);
	}
	
  //----------------------------------------------------------------------------
  
	public void doSendSetXCoordinate(BDouble value) {
	  // The BStatusNumeric built here has a non-null status, so only the range check can fail. An
	  // argument outside 0..1 is sent as 0xFFFF instead of being rejected.
	  int raw = coordinateToRaw(new BStatusNumeric(value.getDouble()));
	  try {
	    EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
	    // Command 0xE0 carries the raw word as two data bytes: low byte first, then high. 22937
	    // (0x5999), for example, goes out as 0x99 and then 0x59.
	    tx.addSpecificCommand(getAddressByte(), DEVICE_TYPE, 0xE0, raw & 0xFF, (raw >> 8) & 0xFF, false);
	    getEmalyticsDali2Network().sendTxSequence(tx);
	  } catch (Exception e) {
	    // Failures are printed and swallowed, so the action returns normally and nothing records
	    // that the command was not sent.
	    e.printStackTrace();
	  }	  
	}
  //----------------------------------------------------------------------------
	    
	public void doSendSetYCoordinate(BDouble value) {
	  int raw = coordinateToRaw(new BStatusNumeric(value.getDouble()));
	  try {
	    EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
	    // The same as the x handler, but with command 0xE1 and the same low-byte-then-high-byte
	    // layout.
	    tx.addSpecificCommand(getAddressByte(), DEVICE_TYPE, 0xE1, raw & 0xFF, (raw >> 8) & 0xFF, false);
	    getEmalyticsDali2Network().sendTxSequence(tx);
	  } catch (Exception e) {
	    e.printStackTrace();
	  }   
	}
	//----------------------------------------------------------------------------
	    
	public void doSendSetXCoordinateAndActivate(BDouble value) {
	  int raw = coordinateToRaw(new BStatusNumeric(value.getDouble()));
	  try {
	    EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
	    tx.addSpecificCommand(getAddressByte(), DEVICE_TYPE, 0xE0, raw & 0xFF, (raw >> 8) & 0xFF, false);
	    // Command 0xE2 is appended to the same sequence, so the coordinate and the activate go out
	    // in one sendTxSequence call, in this order.
	    tx.addSpecificCommand(getAddressByte(), DEVICE_TYPE, 0xE2, false);
	    getEmalyticsDali2Network().sendTxSequence(tx);
	  } catch (Exception e) {
	    e.printStackTrace();
	  }   
	}
  //----------------------------------------------------------------------------
	    
	public void doSendSetYCoordinateAndActivate(BDouble value) {
	  int raw = coordinateToRaw(new BStatusNumeric(value.getDouble()));
	  try {
	    EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
	    tx.addSpecificCommand(getAddressByte(), DEVICE_TYPE, 0xE1, raw & 0xFF, (raw >> 8) & 0xFF, false);
	    // The y variant pairs command 0xE1 with the same trailing 0xE2 that the x variant uses.
	    tx.addSpecificCommand(getAddressByte(), DEVICE_TYPE, 0xE2, false);
	    getEmalyticsDali2Network().sendTxSequence(tx);
	  } catch (Exception e) {
	    e.printStackTrace();
	  }   
	}    
	//----------------------------------------------------------------------------
	
	public void doSendActivate() {
	  try {
      EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
      // Sends 0xE2 alone, with no data bytes. It is the same command the combined handlers append,
      // so it can follow separate sendSetXCoordinate and sendSetYCoordinate calls to apply both
      // together.
      tx.addSpecificCommand(getAddressByte(), DEVICE_TYPE, 0xE2, false);
      getEmalyticsDali2Network().sendTxSequence(tx);
    } catch (Exception e) {
      e.printStackTrace();
    }   
	}
	//----------------------------------------------------------------------------
	
	public void doSendXCoordinateStepUp() {
	  try {
      EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
      // The step handlers send one data-less command each: 0xE3 and 0xE4 for x, 0xE5 and 0xE6 for
      // y. No coordinate value is computed or tracked locally.
      tx.addSpecificCommand(getAddressByte(), DEVICE_TYPE, 0xE3, false);
      getEmalyticsDali2Network().sendTxSequence(tx);
    } catch (Exception e) {
      e.printStackTrace();
    }   
	}
//----------------------------------------------------------------------------
  
  public void doSendXCoordinateStepDown() {
    try {
      EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
      // This is the x-down command; see the note on the x step-up handler.
      tx.addSpecificCommand(getAddressByte(), DEVICE_TYPE, 0xE4, false);
      getEmalyticsDali2Network().sendTxSequence(tx);
    } catch (Exception e) {
      e.printStackTrace();
    }   
  }
//----------------------------------------------------------------------------
  
  public void doSendYCoordinateStepUp() {
    try {
      EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
      // This is the y-up command; see the note on the x step-up handler.
      tx.addSpecificCommand(getAddressByte(), DEVICE_TYPE, 0xE5, false);
      getEmalyticsDali2Network().sendTxSequence(tx);
    } catch (Exception e) {
      e.printStackTrace();
    }   
  }
//----------------------------------------------------------------------------
  
  public void doSendYCoordinateStepDown() {
    try {
      EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
      // This is the y-down command, the fourth of the step opcodes.
      tx.addSpecificCommand(getAddressByte(), DEVICE_TYPE, 0xE6, false);
      getEmalyticsDali2Network().sendTxSequence(tx);
    } catch (Exception e) {
      e.printStackTrace();
    }   
  }
//----------------------------------------------------------------------------
  
  public void doSendStartAutoCalibration() {
    try {
      EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
      // Unlike the step commands, 0xF6 is added with the final flag set to true, as the config
      // writes in this package also do.
      tx.addSpecificCommand(getAddressByte(), DEVICE_TYPE, 0xF6, true);
      getEmalyticsDali2Network().sendTxSequence(tx);
    } catch (Exception e) {
      e.printStackTrace();
    }   
  }
	//----------------------------------------------------------------------------
	
  public void doPing() {
    // The inherited ping runs first and outside this try, so the colour query below adds to it and
    // cannot stop it.
    super.doPing();
    try {
      int addressByte = getUnicastAddressByte();
      // A unicast address of -1 skips the query, leaving xYCoordinatesOutOfRange at its last
      // value.
      if (addressByte != -1) {
        // sendTxSequenceRequest returns the single answer to query 0xF8 as an int; the check below
        // treats -1 as no answer.
        int colourStatus = getEmalyticsDali2Network().sendTxSequenceRequest(
            new EmalyticsDali2TxSequence16().addSpecificCommand(addressByte,DEVICE_TYPE, 0xF8, false)
        );
        if ( colourStatus != -1) {
          // Only bit 0 is used. For example, an answer of 0x03 sets the flag to true and 0x02 sets
          // it to false; the other bits are ignored.
          setXYCoordinatesOutOfRange( (colourStatus & 0x01) == 0x01 );                    
        }                  
      }
    } catch (Exception e) {
      // On an exception the flag keeps its previous value and the failure is only printed.
      e.printStackTrace();
    }   
  }
  //----------------------------------------------------------------------------
  
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) {
    // A new array of three leaves is built on every call, each pairing a point name with its
    // BEmalyticsDali2PointType; prefs is not consulted.
    return new BINDiscoveryObject[] {
        new BEmalyticsDali2PointDiscoveryLeaf("powerLevel",BEmalyticsDali2PointType.powerLevel),
        new BEmalyticsDali2PointDiscoveryLeaf("xCoordinate",BEmalyticsDali2PointType.xCoordinate),
        new BEmalyticsDali2PointDiscoveryLeaf("yCoordinate",BEmalyticsDali2PointType.yCoordinate)
    };
  }
  
}
