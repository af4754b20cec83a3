// Stand-in for Tridium's Modbus write request: writes registers from start, one register with function 6
// (write single register), more with function 16 (write multiple registers).
package com.tridium.modbusCore.messages;

import com.tridium.modbusCore.client.BModbusClientDevice;

public class ModbusWriteRequest extends ModbusRequest
{
  public ModbusWriteRequest(int mode, BModbusClientDevice device, int unit, int start, int... values)
  {
    super(mode, device, unit, values.length == 1 ? 6 : 16);
    this.start = start;
    this.values = values;
  }

  @Override
  protected byte[] pduData()
  {
    if (values.length == 1) return words(start, values[0]);
    byte[] head = words(start, values.length);
    byte[] data = words(values);
    byte[] b = new byte[head.length + 1 + data.length];
    System.arraycopy(head, 0, b, 0, head.length);
    b[head.length] = (byte)data.length;
    System.arraycopy(data, 0, b, head.length + 1, data.length);
    return b;
  }

  private final int start;
  private final int[] values;
}
