// Stand-in for Tridium's com.tridium.modbusCore.client.point.BModbusClientRegisterBitProxyExt: a boolean point
// on one bit (bitNumber, 0 = least significant) of a register. A write reads the register and writes it
// back with that bit changed.
package com.tridium.modbusCore.client.point;

import com.tridium.modbusCore.messages.ModbusResponse;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModbusClientRegisterBitProxyExt extends BModbusClientProxyExt
{
  public static final Property bitNumber = newProperty(0, 0, null);
  public int getBitNumber() { return getInt(bitNumber); }
  public void setBitNumber(int v) { setInt(bitNumber, v, null); }

  public static final Type TYPE = Sys.loadType(BModbusClientRegisterBitProxyExt.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  protected int getRegisterCount() { return 1; }

  @Override
  protected BStatusValue fromRegisters(ModbusResponse r)
  {
    return new BStatusBoolean(((r.getRegister(0, 2) >> getBitNumber()) & 1) != 0);
  }

  @Override
  protected int[] toRegisters(BStatusValue v) throws Exception
  {
    ModbusResponse r = readRegisters();
    if (r.isError()) throw new Exception("read before write: exception " + r.getExceptionCode());
    int word = (int)r.getRegister(0, 2), mask = 1 << getBitNumber();
    return new int[] { ((BStatusBoolean)v).getValue() ? word | mask : word & ~mask };
  }
}
