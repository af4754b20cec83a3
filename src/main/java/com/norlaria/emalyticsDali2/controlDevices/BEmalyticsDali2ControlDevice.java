package com.norlaria.emalyticsDali2.controlDevices;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Device;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence24;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2ControlDeviceInstanceProxyExt;
import com.norlaria.emalyticsDali2.point.BEmalyticsDali2ControlDevicePointDiscoveryLeaf;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2AddressType;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2ControlDevicePointType;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import java.util.Iterator;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Bus device for one DALI-2 control device, addressed by a short address from 0 to 63. Its
 * instances are found through discovery and become points, each carrying an instance proxy
 * extension.
 */
@NiagaraType
@NiagaraProperties({
  // Overrides the inherited address type and fixes it read-only to controlDevice.
  @NiagaraProperty(name = "addressType",
          type = "BEmalyticsDali2AddressType",
          defaultValue = "BEmalyticsDali2AddressType.controlDevice",
          flags = Flags.READONLY,
          facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"), override = true),
  @NiagaraProperty(name = "operatingMode",
                   type = "int",
                   defaultValue = "0"),
  @NiagaraProperty(name = "inputDeviceError",
                   type = "boolean",
                   defaultValue = "false",
                   flags = Flags.READONLY),
  @NiagaraProperty(name = "quiescentMode",
                   type = "boolean",
                   defaultValue = "false",
                   flags = Flags.READONLY),
  @NiagaraProperty(name = "applicationActive",
                   type = "boolean",
                   defaultValue = "false",
                   flags = Flags.READONLY),
  @NiagaraProperty(name = "applicationControllerError",
                   type = "boolean",
                   defaultValue = "false",
                   flags = Flags.READONLY),
  @NiagaraProperty(name = "powerCycleSeen",
                   type = "boolean",
                   defaultValue = "false",
                   flags = Flags.READONLY),
  @NiagaraProperty(name = "resetState",
                   type = "boolean",
                   defaultValue = "false",
                   flags = Flags.READONLY)
})
@NiagaraActions({
  @NiagaraAction(name = "sendIdentifyDevice"),
  @NiagaraAction(name = "sendReset"),
  @NiagaraAction(name = "sendResetPowerCycleSeen"),
  @NiagaraAction(name = "sendStartQuiescentMode"),
  @NiagaraAction(name = "sendStopQuiescentMode"),
  @NiagaraAction(name = "setShortAddress",
                 parameterType = "BInteger",
                 defaultValue = "BInteger.make(-1)",
                 facets = {@Facet(name = "BFacets.MIN", value = "-1"),
                           @Facet(name = "BFacets.MAX", value = "63")}),
  @NiagaraAction(name = "readInfo"),
  @NiagaraAction(name = "readConfig"),
  @NiagaraAction(name = "writeConfig"),
})
public class BEmalyticsDali2ControlDevice
  extends BEmalyticsDali2Device
{
  /*-
  class BEmalyticsDali2ControlDevice
  {
    properties
    {
      addressType: BEmalyticsDali2AddressType
        flags: RO
        default: BEmalyticsDali2AddressType.controlDevice
        facet: "Mgr=ed"
      operatingMode: int
        default: 0x00
      inputDeviceError: boolean
        default: false
        flags: RO
      quiescentMode: boolean
        default: false
        flags: RO
      applicationActive: boolean
        default: false
        flags: RO
      applicationControllerError: boolean
        default: false
        flags: RO
      powerCycleSeen: boolean
        default: false
        flags: RO
      resetState: boolean
        default: false
        flags: RO
    }

    actions
    {
      sendIdentifyDevice
      sendReset
      sendResetPowerCycleSeen
      sendStartQuiescentMode
      sendStopQuiescentMode
      setShortAddress (parameter: BInteger <min>"-1"</min> <max>"63"</max> <defValue>BInteger.make(-1)</defValue>)
      readInfo
      readConfig
      writeConfig
    }
  }
  -*/

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  /*-
  class BEmalyticsDali2ControlDevice
  {
    properties
    {
      operatingMode: int
        default: 0x00
      inputDeviceError: boolean
        default: false
        flags: RO
      quiescentMode: boolean
        default: false
        flags: RO
      applicationActive: boolean
        default: false
        flags: RO
      applicationControllerError: boolean
        default: false
        flags: RO
      powerCycleSeen: boolean
        default: false
        flags: RO
      resetState: boolean
        default: false
        flags: RO
    }
  }
  -*/

////////////////////////////////////////////////////////////////
// Property "addressType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>addressType</code> property.
   * @see BEmalyticsDali2ControlDevice#getAddressType()
   * @see BEmalyticsDali2ControlDevice#setAddressType(BEmalyticsDali2AddressType v)
   */
  public static final Property addressType = newProperty(Flags.READONLY, 
    BEmalyticsDali2AddressType.controlDevice,
    BFacets.make("Mgr", "ed"));

////////////////////////////////////////////////////////////////
// Property "operatingMode"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>operatingMode</code> property.
   * @see BEmalyticsDali2ControlDevice#getOperatingMode()
   * @see BEmalyticsDali2ControlDevice#setOperatingMode(int v)
   */
  public static final Property operatingMode = newProperty(0, 0x00, null);
  
  /**
   * Get the <code>operatingMode</code> property.
   * @see BEmalyticsDali2ControlDevice#operatingMode
   */
  public int getOperatingMode() { return getInt(operatingMode); }
  
  /**
   * Set the <code>operatingMode</code> property.
   * @see BEmalyticsDali2ControlDevice#operatingMode
   */
  public void setOperatingMode(int v) { setInt(operatingMode, v, null); }

////////////////////////////////////////////////////////////////
// Property "inputDeviceError"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>inputDeviceError</code> property.
   * @see BEmalyticsDali2ControlDevice#getInputDeviceError()
   * @see BEmalyticsDali2ControlDevice#setInputDeviceError(boolean v)
   */
  public static final Property inputDeviceError = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the <code>inputDeviceError</code> property.
   * @see BEmalyticsDali2ControlDevice#inputDeviceError
   */
  public boolean getInputDeviceError() { return getBoolean(inputDeviceError); }
  
  /**
   * Set the <code>inputDeviceError</code> property.
   * @see BEmalyticsDali2ControlDevice#inputDeviceError
   */
  public void setInputDeviceError(boolean v) { setBoolean(inputDeviceError, v, null); }

////////////////////////////////////////////////////////////////
// Property "quiescentMode"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>quiescentMode</code> property.
   * @see BEmalyticsDali2ControlDevice#getQuiescentMode()
   * @see BEmalyticsDali2ControlDevice#setQuiescentMode(boolean v)
   */
  public static final Property quiescentMode = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the <code>quiescentMode</code> property.
   * @see BEmalyticsDali2ControlDevice#quiescentMode
   */
  public boolean getQuiescentMode() { return getBoolean(quiescentMode); }
  
  /**
   * Set the <code>quiescentMode</code> property.
   * @see BEmalyticsDali2ControlDevice#quiescentMode
   */
  public void setQuiescentMode(boolean v) { setBoolean(quiescentMode, v, null); }

////////////////////////////////////////////////////////////////
// Property "applicationActive"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>applicationActive</code> property.
   * @see BEmalyticsDali2ControlDevice#getApplicationActive()
   * @see BEmalyticsDali2ControlDevice#setApplicationActive(boolean v)
   */
  public static final Property applicationActive = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the <code>applicationActive</code> property.
   * @see BEmalyticsDali2ControlDevice#applicationActive
   */
  public boolean getApplicationActive() { return getBoolean(applicationActive); }
  
  /**
   * Set the <code>applicationActive</code> property.
   * @see BEmalyticsDali2ControlDevice#applicationActive
   */
  public void setApplicationActive(boolean v) { setBoolean(applicationActive, v, null); }

////////////////////////////////////////////////////////////////
// Property "applicationControllerError"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>applicationControllerError</code> property.
   * @see BEmalyticsDali2ControlDevice#getApplicationControllerError()
   * @see BEmalyticsDali2ControlDevice#setApplicationControllerError(boolean v)
   */
  public static final Property applicationControllerError = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the <code>applicationControllerError</code> property.
   * @see BEmalyticsDali2ControlDevice#applicationControllerError
   */
  public boolean getApplicationControllerError() { return getBoolean(applicationControllerError); }
  
  /**
   * Set the <code>applicationControllerError</code> property.
   * @see BEmalyticsDali2ControlDevice#applicationControllerError
   */
  public void setApplicationControllerError(boolean v) { setBoolean(applicationControllerError, v, null); }

////////////////////////////////////////////////////////////////
// Property "powerCycleSeen"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>powerCycleSeen</code> property.
   * @see BEmalyticsDali2ControlDevice#getPowerCycleSeen()
   * @see BEmalyticsDali2ControlDevice#setPowerCycleSeen(boolean v)
   */
  public static final Property powerCycleSeen = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the <code>powerCycleSeen</code> property.
   * @see BEmalyticsDali2ControlDevice#powerCycleSeen
   */
  public boolean getPowerCycleSeen() { return getBoolean(powerCycleSeen); }
  
  /**
   * Set the <code>powerCycleSeen</code> property.
   * @see BEmalyticsDali2ControlDevice#powerCycleSeen
   */
  public void setPowerCycleSeen(boolean v) { setBoolean(powerCycleSeen, v, null); }

////////////////////////////////////////////////////////////////
// Property "resetState"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>resetState</code> property.
   * @see BEmalyticsDali2ControlDevice#getResetState()
   * @see BEmalyticsDali2ControlDevice#setResetState(boolean v)
   */
  public static final Property resetState = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the <code>resetState</code> property.
   * @see BEmalyticsDali2ControlDevice#resetState
   */
  public boolean getResetState() { return getBoolean(resetState); }
  
  /**
   * Set the <code>resetState</code> property.
   * @see BEmalyticsDali2ControlDevice#resetState
   */
  public void setResetState(boolean v) { setBoolean(resetState, v, null); }

////////////////////////////////////////////////////////////////
// Action "sendIdentifyDevice"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>sendIdentifyDevice</code> action.
   * @see BEmalyticsDali2ControlDevice#sendIdentifyDevice()
   */
  public static final Action sendIdentifyDevice = newAction(0, null);
  
  /**
   * Invoke the <code>sendIdentifyDevice</code> action.
   * @see BEmalyticsDali2ControlDevice#sendIdentifyDevice
   */
  public void sendIdentifyDevice() { invoke(sendIdentifyDevice, null, null); }

////////////////////////////////////////////////////////////////
// Action "sendReset"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>sendReset</code> action.
   * @see BEmalyticsDali2ControlDevice#sendReset()
   */
  public static final Action sendReset = newAction(0, null);
  
  /**
   * Invoke the <code>sendReset</code> action.
   * @see BEmalyticsDali2ControlDevice#sendReset
   */
  public void sendReset() { invoke(sendReset, null, null); }

////////////////////////////////////////////////////////////////
// Action "sendResetPowerCycleSeen"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>sendResetPowerCycleSeen</code> action.
   * @see BEmalyticsDali2ControlDevice#sendResetPowerCycleSeen()
   */
  public static final Action sendResetPowerCycleSeen = newAction(0, null);
  
  /**
   * Invoke the <code>sendResetPowerCycleSeen</code> action.
   * @see BEmalyticsDali2ControlDevice#sendResetPowerCycleSeen
   */
  public void sendResetPowerCycleSeen() { invoke(sendResetPowerCycleSeen, null, null); }

////////////////////////////////////////////////////////////////
// Action "sendStartQuiescentMode"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>sendStartQuiescentMode</code> action.
   * @see BEmalyticsDali2ControlDevice#sendStartQuiescentMode()
   */
  public static final Action sendStartQuiescentMode = newAction(0, null);
  
  /**
   * Invoke the <code>sendStartQuiescentMode</code> action.
   * @see BEmalyticsDali2ControlDevice#sendStartQuiescentMode
   */
  public void sendStartQuiescentMode() { invoke(sendStartQuiescentMode, null, null); }

////////////////////////////////////////////////////////////////
// Action "sendStopQuiescentMode"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>sendStopQuiescentMode</code> action.
   * @see BEmalyticsDali2ControlDevice#sendStopQuiescentMode()
   */
  public static final Action sendStopQuiescentMode = newAction(0, null);
  
  /**
   * Invoke the <code>sendStopQuiescentMode</code> action.
   * @see BEmalyticsDali2ControlDevice#sendStopQuiescentMode
   */
  public void sendStopQuiescentMode() { invoke(sendStopQuiescentMode, null, null); }

////////////////////////////////////////////////////////////////
// Action "setShortAddress"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>setShortAddress</code> action.
   * @see BEmalyticsDali2ControlDevice#setShortAddress(BInteger parameter)
   */
  public static final Action setShortAddress = newAction(0, BInteger.make(-1), BFacets.make(BFacets.make("min", -1), BFacets.make("max", 63)));
  
  /**
   * Invoke the <code>setShortAddress</code> action.
   * @see BEmalyticsDali2ControlDevice#setShortAddress
   */
  public void setShortAddress(BInteger parameter) { invoke(setShortAddress, parameter, null); }

////////////////////////////////////////////////////////////////
// Action "readInfo"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>readInfo</code> action.
   * @see BEmalyticsDali2ControlDevice#readInfo()
   */
  public static final Action readInfo = newAction(0, null);
  
  /**
   * Invoke the <code>readInfo</code> action.
   * @see BEmalyticsDali2ControlDevice#readInfo
   */
  public void readInfo() { invoke(readInfo, null, null); }

////////////////////////////////////////////////////////////////
// Action "readConfig"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>readConfig</code> action.
   * @see BEmalyticsDali2ControlDevice#readConfig()
   */
  public static final Action readConfig = newAction(0, null);
  
  /**
   * Invoke the <code>readConfig</code> action.
   * @see BEmalyticsDali2ControlDevice#readConfig
   */
  public void readConfig() { invoke(readConfig, null, null); }

////////////////////////////////////////////////////////////////
// Action "writeConfig"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>writeConfig</code> action.
   * @see BEmalyticsDali2ControlDevice#writeConfig()
   */
  public static final Action writeConfig = newAction(0, null);
  
  /**
   * Invoke the <code>writeConfig</code> action.
   * @see BEmalyticsDali2ControlDevice#writeConfig
   */
  public void writeConfig() { invoke(writeConfig, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * Get the type.
   * @see BEmalyticsDali2ControlDevice#TYPE
   */
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2ControlDevice.class);
  
	// The cached addressByte is built at start too, so a loaded station can send at once.
	@Override
	public void started() throws Exception {
		super.started();
		changed(address, null);
	}

	@Override
	public void changed(Property p, Context cx) {
		// Only changes to the address property are handled. Each change recomputes addressByte, so
		// the property and the byte stay in step.
		if (p == address) {
			int shortAddress = getAddress();
			if ((shortAddress >= 0) && (shortAddress <= 63)) {
				configOk();
				// The short address is doubled, which shifts it left one bit and leaves bit 0
				// clear. Address 5 gives 10 and address 63 gives 126. Every command in this class
				// uses this byte, never the raw property value.
				addressByte = getAddress() * 2;
			} else {
				// An address outside 0..63 puts the device in config fault. Setting addressByte to
				// -1 makes every later getAddressByte call throw until a valid address is set.
				configFail("invalid short address, should be in range from 0 to 63");
				addressByte = -1;
			}
		}
	}
	
	
	// Throws instead of returning -1, so callers never receive an unusable address byte.
	public int getAddressByte() throws Exception {
		if (addressByte < 0) {
			throw new Exception("DALI address invalid");
		}
		return addressByte;
	}
	
	
	@Override
	public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception {

		// We will store all detected nodes in this var
		Array<BEmalyticsDali2ControlDevicePointDiscoveryLeaf> leaves = new Array<BEmalyticsDali2ControlDevicePointDiscoveryLeaf>(BEmalyticsDali2ControlDevicePointDiscoveryLeaf.class);
		
		
		// An invalid address throws here, before any bus traffic, and discovery fails with that
		// exception.
		int addrByte = getAddressByte();
		int numInstances = getEmalyticsDali2Network().sendTxSequenceRequest(new EmalyticsDali2TxSequence24()
				.addCommand(addrByte, 254, 53, false)
		);
		
		// Plausibility test for number of instances
		if ((numInstances < 0) || (numInstances > 32)) {
			// A count outside 0..32, which includes -1 for no answer, returns null rather than an
			// empty array.
			return null;
		}
		
		// Cycle through each instance and get its type
		for (int i = 0; i < numInstances; ) {
			
			// One query covers at most 16 instances
			int numThisQuery = Math.min(16,  numInstances - i);
			// All type queries for a batch go out as one sequence. Answer j in the reply belongs
			// to the j-th command added.
			EmalyticsDali2TxSequence24 txSeq = new EmalyticsDali2TxSequence24();
			for (int j = 0; j < numThisQuery; j++) {
				txSeq.addCommand(addrByte, i + j, 128, false);
			}
			EmalyticsDali2RxSequence rxSeq = getEmalyticsDali2Network().sendTxSequenceRequestFullResp(txSeq);
			
			for (int j = 0; j < numThisQuery; j++) {
				int instanceNumber = i + j;
				int answer = rxSeq.getAnswer(j);
				
				// Decide what type the instance has (if known)
				BEmalyticsDali2ControlDevicePointDiscoveryLeaf un;
				switch (answer) {
					case 0:
						// The name is built by string concatenation, not addition. i = 16 and j =
						// 3 give "generalPurposeInput163", and i = 0 and j = 3 give
						// "generalPurposeInput03".
						un = new BEmalyticsDali2ControlDevicePointDiscoveryLeaf("generalPurposeInput"+i+j, BEmalyticsDali2ControlDevicePointType.controlDeviceInputValue, instanceNumber);
						break;
					case 1:
						un = new BEmalyticsDali2ControlDevicePointDiscoveryLeaf("pushButton"+i+j, BEmalyticsDali2ControlDevicePointType.pushButtonInputValue, instanceNumber);
						break;
					case 2:
						un = new BEmalyticsDali2ControlDevicePointDiscoveryLeaf("absoluteInputDevice"+i+j, BEmalyticsDali2ControlDevicePointType.absoluteInputDeviceInputValue, instanceNumber);
						break;
					case 3:
						un = new BEmalyticsDali2ControlDevicePointDiscoveryLeaf("occupancySensor"+i+j, BEmalyticsDali2ControlDevicePointType.occupancySensorInputValue, instanceNumber);
						break;
					case 4:
						un = new BEmalyticsDali2ControlDevicePointDiscoveryLeaf("lightSensor"+i+j, BEmalyticsDali2ControlDevicePointType.lightSensorInputValue, instanceNumber);
						break;
					// This continue resumes the inner for loop, so an instance whose answer is not
					// a known type (0 to 4) produces no leaf.
					default:
						continue;	
				}
				
				// Add this instance
				leaves.add(un);
			}
			
			// Go to next START offset
			i += numThisQuery;
		}
		
		// Now query Resolution of available instances
		for (Iterator<BEmalyticsDali2ControlDevicePointDiscoveryLeaf> it = leaves.iterator(); it.hasNext(); ) {
			BEmalyticsDali2ControlDevicePointDiscoveryLeaf un = it.next();
			// These case labels must match the ordinals of the point types assigned in the switch
			// above. Reordering that enum would send the wrong query or set the wrong fixed
			// resolution.
			switch(un.getPointType().getOrdinal()) {
				case 0: // general purpose input
				case 2: // absolute input device
				case 4: // light sensor
					// Each input of these three kinds costs one extra bus request, and its answer
					// is stored unchanged as the resolution.
					un.setResolution(getEmalyticsDali2Network().sendTxSequenceRequest(new EmalyticsDali2TxSequence24()
							.addCommand(addrByte, un.getInstanceNumber(), 129, false)));
					break;
				case 1: // push button
					// Push buttons and occupancy sensors get fixed resolutions of 1 and 2 without
					// querying the bus.
					un.setResolution(1);
					break;
				case 3: // occupancy sensor
					un.setResolution(2);
					break;
				default:
					break;
			}
			
		}
		
		// trim returns an array sized to the leaves found, empty if no instance had a known type.
		// The cast relies on the Array being built with the leaf class.
		return (BINDiscoveryObject[])leaves.trim();
			
	}
	
	
	
	@Override
	public void doPing() {
		try {
			// getAddressByte throws rather than returning -1, so an invalid address ends up in the
			// catch block below. The ping then fails with the exception message.
			if (getAddressByte() != -1) {
				int response = getEmalyticsDali2Network().sendTxSequenceRequest(new EmalyticsDali2TxSequence24()
						.addCommand(getAddressByte(), 0xFE, 0x30, false)
				);
				// A response of -1 means no device answered. In that case the status flags keep
				// their previous values.
				if (response != -1) {
					pingOk();
					// Status bits map to flags as follows: bit 0 input error, bit 1 quiescent, bit
					// 3 application active, bit 4 controller error, bit 5 power cycle seen, bit 6
					// reset state. Bits 2 and 7 are not read. For example, 0x22 sets quiescentMode
					// and powerCycleSeen and clears the other four.
					setInputDeviceError((response & 0x01) == 0x01);
					setQuiescentMode((response & 0x02) == 0x02);
					setApplicationActive((response & 0x08) == 0x08);
					setApplicationControllerError((response & 0x10) == 0x10);
					setPowerCycleSeen((response & 0x20) == 0x20);
					setResetState((response & 0x40) == 0x40);
				} else {
					pingFail("no answer");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			pingFail(e.getMessage());
		}
	}
	
	
	// Failures, including an invalid address, are only printed. The action still returns normally,
	// and no status property changes. The same applies to the other send actions below.
	public void doSendIdentifyDevice() {
		try {
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence24()
					.addCommand(getAddressByte(), 0xFE, 0x00, true)
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void doSendReset() {
		try {
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence24()
					.addCommand(getAddressByte(), 0xFE, 0x10, true)
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void doSendResetPowerCycleSeen() {
		try {
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence24()
					.addCommand(getAddressByte(), 0xFE, 0x01, true)
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void doSendStartQuiescentMode() {
		try {
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence24()
					.addCommand(getAddressByte(), 0xFE, 0x1D, true)
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void doSendStopQuiescentMode() {
		try {
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence24()
					.addCommand(getAddressByte(), 0xFE, 0x1E, true)
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// The command is addressed to the device's current address, so it must be sent before the
	// property changes. setAddress then recomputes addressByte through changed(). If sending
	// throws, the property keeps its old value. The default of -1 puts the device in config fault.
	public void doSetShortAddress(BInteger newAddress) {
		try {
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence24()
					.addCommand(getAddressByte(), 0xFE, 0x14, newAddress.getInt(),true)
			);
			setAddress(newAddress.getInt());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void doReadInfo() {
		// Unlike the other actions, this one has no try block, so an exception from the read
		// propagates to the caller.
		getBusUnitInfo().doRead();
	}
	
	
	public void doWriteConfig() {
		try {
			// The point list is read once, before any bus traffic, and that same snapshot is used
			// for the per-instance writes.
			BControlPoint[] pts = getPoints().getPoints();
			
			// The per-instance writes run between this opening sequence and the closing 0x21
			// command below. Keep all three steps in this order.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence24()
					.addCommand(getAddressByte(), 0xFF, 0x63, true)
					.addCommand(getAddressByte(), 0xFE, 0x18, getOperatingMode(), true)
			);
			
			for (BControlPoint p : pts) {
				if (p.getProxyExt() instanceof BEmalyticsDali2ControlDeviceInstanceProxyExt) {
					BEmalyticsDali2ControlDeviceInstanceProxyExt e = (BEmalyticsDali2ControlDeviceInstanceProxyExt)p.getProxyExt();
					e.doWriteConfig();
				}
			}
			
			// If any earlier step throws, this closing command is never sent.
			getEmalyticsDali2Network().sendTxSequence(new EmalyticsDali2TxSequence24()
					.addCommand(getAddressByte(), 0xFE, 0x21, true)
			);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void doReadConfig() {
		try {
			BControlPoint[] pts = getPoints().getPoints();
			EmalyticsDali2RxSequence rx = getEmalyticsDali2Network().sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence24()
					.addCommand(getAddressByte(), 0xFE, 0x3E, false)
			);
			// An answer of -1 means no reply, and it leaves operatingMode unchanged. The
			// per-instance reads below still run.
			if (rx.getAnswer(0) != -1) {
				setOperatingMode(rx.getAnswer(0));
			}
			
			for (BControlPoint p : pts) {
				if (p.getProxyExt() instanceof BEmalyticsDali2ControlDeviceInstanceProxyExt) {
					BEmalyticsDali2ControlDeviceInstanceProxyExt e = (BEmalyticsDali2ControlDeviceInstanceProxyExt)p.getProxyExt();
					e.doReadConfig();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	// Expects at least three bytes in b. A shorter frame throws ArrayIndexOutOfBoundsException
	// here, because nothing in this method catches it.
	public void handleEvent(byte b[]) {
		
		
		if ((b[1] & 0x80) == 0x80) {
			
			// Bit 7 of b[1] is clear for anything other than an instance event, so those frames
			// are dropped. Bits 6..2 give the instance number (0 to 31). Masking after the shift
			// removes the sign extension of the byte: b[1] = 0x8D shifts to 0xFFFFFFE3, which
			// masks to instance 3.
			int evInstanceNumber = (b[1] >> 2) & 0x1f;

			// Try to find a matching point within the points
			BControlPoint pts[] = getPoints().getPoints();
			for (BControlPoint p : pts) {
				if (p.getProxyExt() instanceof BEmalyticsDali2ControlDeviceInstanceProxyExt) {
					BEmalyticsDali2ControlDeviceInstanceProxyExt e = (BEmalyticsDali2ControlDeviceInstanceProxyExt)p.getProxyExt();
					if (e.getInstanceNumber() == evInstanceNumber) {
						int event = b[1] & 0x03;
						// The 10-bit event value is the low two bits of b[1] followed by b[2].
						// With b[1] = 0x8D and b[2] = 0x42 the value is (1 << 8) + 0x42 = 322. The
						// & 0xFF stops a b[2] of 0x80 or above from sign-extending and giving a
						// negative sum.
						event = (event << 8) + (b[2] & 0xFF);
						e.handleEvent(event);
						// Only the first point with a matching instance number gets the event. Any
						// further points with the same number never see it.
						return;
					}
				}
			}
		}
	}

	// Starts at -1; started() and changed() replace it, with a value from 0 to 126. Until then
	// getAddressByte throws.
	int addressByte = -1;
}
