/*
 * Modbus TCP device type that carries its own point-discovery extension as a hidden child. It
 * declares its own deviceAddress slot with a default of 255, limited by facets to 0..255. It also
 * declares a pingAddress slot with a default of decimal 1400.
 */
package com.norlaria.modbusBk;

import com.tridium.modbusCore.datatypes.BFlexAddress;
import com.tridium.modbusCore.enums.BAddressFormatEnum;
import com.tridium.modbusTcp.BModbusTcpDevice;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperty(
  name = "ModbusBkPointDiscoveryDeviceExt",
  type = "BModbusBkPointDiscoveryDeviceExt",
  defaultValue = "new BModbusBkPointDiscoveryDeviceExt()",
  flags = Flags.HIDDEN
)

/**
 * BModbusTcpBkDevice
 *
 */


public class BModbusTcpBkDevice 
   extends BModbusTcpDevice
{

/* ------------------------------------------------------------
  Properties
  ------------------------------------------------------------ */

/**
 * Slot for the fixed DeviceAddress property.
 *
 */
public static final Property deviceAddress = newProperty(0,
  255,
  BFacets.makeInt((BUnit) null,
    0,
    255));

/**
 * Slot for the fixed PingAddress property.
 *
 */
  public static final Property pingAddress = newProperty(0,
    new BFlexAddress(BAddressFormatEnum.decimal, "1400"));

    /**
     * Each device gets its own extension instance, so that extension's getParent is this device
     * and its discovery reads use this device's address.
     */
    public static final Property ModbusBkPointDiscoveryDeviceExt = newProperty(Flags.HIDDEN, new BModbusBkPointDiscoveryDeviceExt(), null);
    /**
     * Get the {@code ModbusBkPointDiscoveryDeviceExt} property.
     */
    public BModbusBkPointDiscoveryDeviceExt getModbusBkPointDiscoveryDeviceExt() { return (BModbusBkPointDiscoveryDeviceExt)get(ModbusBkPointDiscoveryDeviceExt); }
    /**
     * Set the {@code ModbusBkPointDiscoveryDeviceExt} property.
     */
    public void setModbusBkPointDiscoveryDeviceExt(BModbusBkPointDiscoveryDeviceExt v) { set(ModbusBkPointDiscoveryDeviceExt, v, null); }

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusTcpBkDevice.class);

  //endregion Type

}
