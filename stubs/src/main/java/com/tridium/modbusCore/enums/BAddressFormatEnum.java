// Stand-in for Tridium's com.tridium.modbusCore.enums.BAddressFormatEnum: the text form of a Modbus
// address, decimal or hexadecimal.
package com.tridium.modbusCore.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAddressFormatEnum extends BFrozenEnum
{
  public static final BAddressFormatEnum decimal = new BAddressFormatEnum(0);
  public static final BAddressFormatEnum hex = new BAddressFormatEnum(1);

  private BAddressFormatEnum(int ordinal) { super(ordinal); }

  public static final BAddressFormatEnum DEFAULT = decimal;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAddressFormatEnum.class);
}
