// Stand-in for Tridium's com.tridium.modbusCore.enums.BDataTypeEnum: how a numeric Modbus point reads its
// registers: one register unsigned (integerType) or signed (signedInteger), or two registers, high word
// first, as a signed 32-bit value (longType).
package com.tridium.modbusCore.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDataTypeEnum extends BFrozenEnum
{
  public static final BDataTypeEnum integerType = new BDataTypeEnum(0);
  public static final BDataTypeEnum signedInteger = new BDataTypeEnum(1);
  public static final BDataTypeEnum longType = new BDataTypeEnum(2);

  private BDataTypeEnum(int ordinal) { super(ordinal); }

  public static final BDataTypeEnum DEFAULT = integerType;

  /** The number of registers a value of this type takes. */
  public int getRegisterCount() { return this == longType ? 2 : 1; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataTypeEnum.class);
}
