// Stand-in for Tridium's com.tridium.modbusAsync.BModbusAsyncNetwork: a network of Modbus RTU devices on one
// serial line, opened by its device path (serialPortConfig.portName) when the network starts.
package com.tridium.modbusAsync;

import com.tridium.modbusCore.BModbusNetwork;
import com.tridium.modbusCore.messages.ModbusRequest;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModbusAsyncNetwork extends BModbusNetwork
{
  public static final Property serialPortConfig = newProperty(0, new BModbusSerialCommConfig(), null);
  public BModbusSerialCommConfig getSerialPortConfig() { return (BModbusSerialCommConfig)get(serialPortConfig); }

  public static final Type TYPE = Sys.loadType(BModbusAsyncNetwork.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public int getModbusMode() { return ModbusRequest.MODE_RTU; }

  @Override
  public Type getDeviceType() { return BModbusAsyncDevice.TYPE; }
}
