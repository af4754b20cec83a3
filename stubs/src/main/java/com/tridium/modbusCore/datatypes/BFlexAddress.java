// Stand-in for Tridium's com.tridium.modbusCore.datatypes.BFlexAddress: a Modbus register address held as
// text in a format (decimal or hex). The flex address is its number, the register address on the wire.
package com.tridium.modbusCore.datatypes;

import com.tridium.modbusCore.enums.BAddressFormatEnum;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFlexAddress extends BStruct
{
  public static final Property format = newProperty(0, BAddressFormatEnum.decimal, null);
  public BAddressFormatEnum getFormat() { return (BAddressFormatEnum)get(format); }
  public void setFormat(BAddressFormatEnum v) { set(format, v, null); }

  public static final Property address = newProperty(0, "0", null);
  public String getAddress() { return getString(address); }
  public void setAddress(String v) { setString(address, v, null); }

  public static final Type TYPE = Sys.loadType(BFlexAddress.class);

  @Override
  public Type getType() { return TYPE; }

  public BFlexAddress() {}

  public BFlexAddress(BAddressFormatEnum format, String address)
  {
    setFormat(format);
    setAddress(address);
  }

  public BFlexAddress(BFlexAddress other) { this(other.getFormat(), other.getAddress()); }

  public boolean isHexFormat() { return getFormat() == BAddressFormatEnum.hex; }

  /** The address as a number, read in its format. */
  public Integer getFlexAddress() { return Integer.valueOf(getAddress().trim(), isHexFormat() ? 16 : 10); }
}
