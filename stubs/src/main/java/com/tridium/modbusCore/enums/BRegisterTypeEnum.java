// Stand-in for Tridium's com.tridium.modbusCore.enums.BRegisterTypeEnum: the kind of register a Modbus
// client point reads. The ordinal is the Modbus function code that reads it (3: holding registers).
package com.tridium.modbusCore.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BRegisterTypeEnum extends BFrozenEnum
{
  public static final BRegisterTypeEnum holding = new BRegisterTypeEnum(3);

  private BRegisterTypeEnum(int ordinal) { super(ordinal); }

  public static final BRegisterTypeEnum DEFAULT = holding;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRegisterTypeEnum.class);
}
