// Stand-in for Tridium's com.tridium.modbusCore.messages.ModbusReadRequest: reads count registers from
// start; regType is the reading function code (3: holding registers).
package com.tridium.modbusCore.messages;

import com.tridium.modbusCore.client.BModbusClientDevice;

public class ModbusReadRequest extends ModbusRequest
{
  public ModbusReadRequest(int mode, BModbusClientDevice device, int unit, int regType, int start, int count)
  {
    super(mode, device, unit, regType);
    this.start = start;
    this.count = count;
  }

  @Override
  protected byte[] pduData() { return words(start, count); }

  private final int start;
  private final int count;
}
