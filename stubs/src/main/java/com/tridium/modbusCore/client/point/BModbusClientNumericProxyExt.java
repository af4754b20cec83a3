// Stand-in for Tridium's com.tridium.modbusCore.client.point.BModbusClientNumericProxyExt: a numeric point on
// one register (unsigned or signed) or two (a signed 32-bit value, high word first), as dataType says.
package com.tridium.modbusCore.client.point;

import com.tridium.modbusCore.enums.BDataTypeEnum;
import com.tridium.modbusCore.messages.ModbusResponse;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModbusClientNumericProxyExt extends BModbusClientProxyExt
{
  public static final Property dataType = newProperty(0, BDataTypeEnum.integerType, null);
  public BDataTypeEnum getDataType() { return (BDataTypeEnum)get(dataType); }
  public void setDataType(BDataTypeEnum v) { set(dataType, v, null); }

  public static final Type TYPE = Sys.loadType(BModbusClientNumericProxyExt.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  protected int getRegisterCount() { return getDataType().getRegisterCount(); }

  @Override
  protected BStatusValue fromRegisters(ModbusResponse r)
  {
    BDataTypeEnum t = getDataType();
    long v = r.getRegister(0, 2 * t.getRegisterCount());
    if (t == BDataTypeEnum.signedInteger) v = (short)v;
    else if (t == BDataTypeEnum.longType) v = (int)v;
    return new BStatusNumeric(v);
  }

  @Override
  protected int[] toRegisters(BStatusValue v)
  {
    long n = Math.round(((BStatusNumeric)v).getValue());
    return getRegisterCount() == 2 ? new int[] { (int)(n >> 16) & 0xFFFF, (int)n & 0xFFFF } : new int[] { (int)n & 0xFFFF };
  }
}
