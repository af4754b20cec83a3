// Stand-in for Tridium's com.tridium.modbusTcp.BModbusTcpNetwork: a network of Modbus TCP devices.
package com.tridium.modbusTcp;

import com.tridium.modbusCore.BModbusNetwork;
import com.tridium.modbusCore.messages.ModbusRequest;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModbusTcpNetwork extends BModbusNetwork
{
  public static final Type TYPE = Sys.loadType(BModbusTcpNetwork.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public int getModbusMode() { return ModbusRequest.MODE_TCP; }

  @Override
  public Type getDeviceType() { return BModbusTcpDevice.TYPE; }
}
