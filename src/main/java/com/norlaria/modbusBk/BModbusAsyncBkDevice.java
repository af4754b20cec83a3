/*
 * Extends the Niagara asynchronous Modbus device with a hidden slot holding a
 * BModbusBkPointDiscoveryDeviceExt. It also declares its own pingAddress property with a
 * decimal-format default address. All other device behaviour comes from the base class unchanged.
 */
package com.norlaria.modbusBk;

import com.tridium.modbusAsync.BModbusAsyncDevice;
import com.tridium.modbusCore.datatypes.BFlexAddress;
import com.tridium.modbusCore.enums.BAddressFormatEnum;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The annotation declares one hidden property, and the generated slot, getter and setter between
 * the markers below follow from it, so changes to that property start here.
 */
@NiagaraType
@NiagaraProperty(
  name = "ModbusBkPointDiscoveryDeviceExt",
  type = "BModbusBkPointDiscoveryDeviceExt",
  defaultValue = "new BModbusBkPointDiscoveryDeviceExt()",
  flags = Flags.HIDDEN
)
public class BModbusAsyncBkDevice extends BModbusAsyncDevice 
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "ModbusBkPointDiscoveryDeviceExt"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code ModbusBkPointDiscoveryDeviceExt} property.
   * @see #getModbusBkPointDiscoveryDeviceExt
   * @see #setModbusBkPointDiscoveryDeviceExt
   */
  public static final Property ModbusBkPointDiscoveryDeviceExt = newProperty(Flags.HIDDEN, new BModbusBkPointDiscoveryDeviceExt(), null);
  
  /**
   * Get the {@code ModbusBkPointDiscoveryDeviceExt} property.
   * @see #ModbusBkPointDiscoveryDeviceExt
   */
  public BModbusBkPointDiscoveryDeviceExt getModbusBkPointDiscoveryDeviceExt() { return (BModbusBkPointDiscoveryDeviceExt)get(ModbusBkPointDiscoveryDeviceExt); }
  
  /**
   * Set the {@code ModbusBkPointDiscoveryDeviceExt} property.
   * @see #ModbusBkPointDiscoveryDeviceExt
   */
  public void setModbusBkPointDiscoveryDeviceExt(BModbusBkPointDiscoveryDeviceExt v) { set(ModbusBkPointDiscoveryDeviceExt, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /**
   * Sys.loadType registers the class with the Niagara type system, and getType returns this TYPE,
   * so each instance reports this subclass rather than the base device type.
   */
  public static final Type TYPE = Sys.loadType(BModbusAsyncBkDevice.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    public static final Property pingAddress = newProperty(0, new BFlexAddress(BAddressFormatEnum.decimal, "1400"));
}
