// Stand-in for Tridium's com.tridium.modbusAsync.BModbusAsyncDevice: a Modbus RTU device on the serial line of
// its network; its requests go through the line's comm, one at a time.
package com.tridium.modbusAsync;

import com.tridium.modbusCore.client.BModbusClientDevice;
import com.tridium.modbusCore.messages.ModbusRequest;
import com.tridium.modbusCore.messages.ModbusResponse;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModbusAsyncDevice extends BModbusClientDevice
{
  public static final Type TYPE = Sys.loadType(BModbusAsyncDevice.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Type getNetworkType() { return BModbusAsyncNetwork.TYPE; }

  @Override
  protected ModbusResponse transact(ModbusRequest req) throws Exception
  {
    return (ModbusResponse)((BModbusAsyncNetwork)modbusNet()).getSerialPortConfig().comm().sendRequest(req);
  }
}
