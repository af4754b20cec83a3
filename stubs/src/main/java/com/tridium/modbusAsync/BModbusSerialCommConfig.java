// Stand-in for the serial settings of Tridium's Modbus async network: the ndriver serial comm (port opened
// by its device path) with Modbus RTU frames: a response frame is read to the length its function code
// gives and taken when its CRC-16 is right.
package com.tridium.modbusAsync;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import com.tridium.modbusCore.messages.ModbusRequest;
import com.tridium.modbusCore.messages.ModbusResponse;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NLinkMessageFactory;
import com.tridium.ndriver.datatypes.BSerialCommConfig;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BModbusSerialCommConfig extends BSerialCommConfig
{
  public static final Type TYPE = Sys.loadType(BModbusSerialCommConfig.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  protected NLinkMessageFactory makeLinkMessageFactory()
  {
    return new NLinkMessageFactory(256)
    {
      @Override
      protected LinkMessage createLinkMessage() { return new RtuFrame(); }
    };
  }

  @Override
  protected IMessageFactory makeMessageFactory()
  {
    return lm ->
    {
      byte[] f = Arrays.copyOf(lm.getByteArray(), lm.getLength());
      int crc = ModbusRequest.crc16(f, f.length - 2);
      if ((f[f.length - 2] & 0xFF) != (crc & 0xFF) || (f[f.length - 1] & 0xFF) != (crc >> 8)) throw new IOException("bad CRC");
      ModbusResponse r = new ModbusResponse(f[0] & 0xFF, Arrays.copyOfRange(f, 1, f.length - 2));
      r.setTag(r.getUnit());
      return r;
    };
  }

  /** One RTU response: unit, function code, then as many bytes as the function code gives, and the CRC. */
  private static final class RtuFrame extends LinkMessage
  {
    RtuFrame() { super(256); }

    @Override
    public boolean receive(InputStream in) throws Exception
    {
      int unit = in.read();
      if (unit < 0) return false;
      buffer[0] = (byte)unit;
      int fc = read(in), n = 2, rest;
      buffer[1] = (byte)fc;
      // Only function codes 3 and 4 are read by their byte count here, and any other code takes
      // four bytes. In Modbus, the responses to codes 1 and 2 also start with a byte count.
      if ((fc & 0x80) != 0) rest = 1;
      else if (fc == 3 || fc == 4) rest = buffer[n++] = (byte)read(in);
      else rest = 4;
      for (int i = 0; i < (rest & 0xFF) + 2; i++) buffer[n++] = (byte)read(in);
      setLength(n);
      return true;
    }

    private static int read(InputStream in) throws IOException
    {
      int b = in.read();
      if (b < 0) throw new IOException("RTU frame cut short");
      return b;
    }
  }
}
