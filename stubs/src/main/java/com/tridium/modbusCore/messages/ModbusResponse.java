// Stand-in for Tridium's com.tridium.modbusCore.messages.ModbusResponse: the response PDU of a Modbus
// device. An exception response (function code with bit 7 set) is an error; a read response holds the
// registers read, big-endian.
package com.tridium.modbusCore.messages;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import com.tridium.ndriver.comm.NMessage;

public class ModbusResponse extends NMessage
{
  /** The unit address and the PDU (function code first). */
  public ModbusResponse(int unit, byte[] pdu)
  {
    this.unit = unit;
    this.pdu = pdu;
  }

  /** Reads one Modbus TCP frame (MBAP header and PDU); its transaction id becomes the tag. */
  public static ModbusResponse readTcp(DataInputStream in) throws IOException
  {
    int tid = in.readUnsignedShort();
    in.readUnsignedShort();
    int len = in.readUnsignedShort();
    int unit = in.readUnsignedByte();
    if (len < 2 || len > 254) throw new IOException("bad Modbus TCP length " + len);
    byte[] pdu = new byte[len - 1];
    in.readFully(pdu);
    ModbusResponse r = new ModbusResponse(unit, pdu);
    r.setTag(tid);
    return r;
  }

  @Override
  public boolean isResponse() { return true; }

  public int getUnit() { return unit; }

  public int getFunctionCode() { return pdu[0] & 0xFF; }

  public boolean isError() { return (pdu[0] & 0x80) != 0; }

  /** The exception code of an error response. */
  public int getExceptionCode() { return pdu.length > 1 ? pdu[1] & 0xFF : 0; }

  /** The size bytes, big-endian and unsigned, from register idx of a read response. */
  public long getRegister(int idx, int size)
  {
    int at = 2 + idx * 2;
    if (isError() || at + size > pdu.length) throw new IndexOutOfBoundsException("register " + idx + " not in response");
    long v = 0;
    for (int i = 0; i < size; i++) v = (v << 8) | (pdu[at + i] & 0xFF);
    return v;
  }

  @Override
  public String toTraceString() { return "ModbusResponse unit " + unit + " " + Arrays.toString(pdu); }

  private final int unit;
  private final byte[] pdu;
}
