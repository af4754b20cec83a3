// Stand-in for Tridium's com.tridium.modbusCore.messages request base: a Modbus request (unit address and
// protocol data unit) framed for its mode: Modbus TCP (MBAP header with the tag as transaction id) or RTU
// (unit, PDU, CRC-16). A response is taken when its function code is the request's (or its exception).
package com.tridium.modbusCore.messages;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import com.tridium.modbusCore.client.BModbusClientDevice;
import com.tridium.ndriver.comm.NMessage;

public abstract class ModbusRequest extends NMessage
{
  /** Modbus TCP framing. */
  public static final int MODE_TCP = 0;
  /** Modbus RTU framing (serial line). */
  public static final int MODE_RTU = 1;

  protected ModbusRequest(int mode, BModbusClientDevice device, int unit, int functionCode)
  {
    this.mode = mode;
    this.device = device;
    this.unit = unit;
    this.functionCode = functionCode;
    setTag(mode == MODE_RTU ? Integer.valueOf(unit) : null);
  }

  public int getMode() { return mode; }
  public int getUnit() { return unit; }
  public int getFunctionCode() { return functionCode; }

  /** The bytes that follow the function code in the PDU. */
  protected abstract byte[] pduData();

  @Override
  public boolean toOutputStream(OutputStream out) throws Exception
  {
    ByteArrayOutputStream pdu = new ByteArrayOutputStream();
    pdu.write(functionCode);
    pdu.write(pduData());
    byte[] p = pdu.toByteArray();
    if (mode == MODE_TCP)
    {
      int tid = (Integer)getTag();
      out.write(new byte[] { (byte)(tid >> 8), (byte)tid, 0, 0, (byte)((p.length + 1) >> 8), (byte)(p.length + 1), (byte)unit });
      out.write(p);
    }
    else
    {
      byte[] frame = new byte[p.length + 3];
      frame[0] = (byte)unit;
      System.arraycopy(p, 0, frame, 1, p.length);
      int crc = crc16(frame, frame.length - 2);
      frame[frame.length - 2] = (byte)crc;
      frame[frame.length - 1] = (byte)(crc >> 8);
      out.write(frame);
    }
    return true;
  }

  @Override
  public int validateResponse(NMessage response)
  {
    return response instanceof ModbusResponse && (((ModbusResponse)response).getFunctionCode() & 0x7F) == functionCode ? 2 : 0;
  }

  /** The Modbus RTU CRC-16 (polynomial 0xA001, start 0xFFFF) of the first len bytes; low byte goes first. */
  public static int crc16(byte[] b, int len)
  {
    int crc = 0xFFFF;
    for (int i = 0; i < len; i++)
    {
      crc ^= b[i] & 0xFF;
      for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
    }
    return crc;
  }

  @Override
  public String toTraceString() { return getClass().getSimpleName() + " fc " + functionCode + " unit " + unit + " to " + device.getName(); }

  protected static byte[] words(int... w)
  {
    byte[] b = new byte[w.length * 2];
    for (int i = 0; i < w.length; i++) { b[2 * i] = (byte)(w[i] >> 8); b[2 * i + 1] = (byte)w[i]; }
    return b;
  }

  private final int mode;
  private final BModbusClientDevice device;
  private final int unit;
  private final int functionCode;
}
