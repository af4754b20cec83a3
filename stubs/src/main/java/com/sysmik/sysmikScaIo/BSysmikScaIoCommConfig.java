// Stand-in for the comm settings of the SCA-IO driver module's network: UDP from a socket on this machine
// (127.0.0.1, a free port) to the bus head. It makes the head's answers ('A' frames) into raw responses and
// the bytes a terminal received on its bus ('C' frames: ['C'][terminal][bytes...]) into RxChunk messages.
package com.sysmik.sysmikScaIo;

import java.util.Arrays;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.sysmik.sysmikScaIo.message.SysmikScaIoMessageRawResp;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.datatypes.BUdpCommConfig;

public class BSysmikScaIoCommConfig extends BUdpCommConfig
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoCommConfig.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoCommConfig() { setAddress(new BIpAddress("127.0.0.1", 0)); }

  @Override
  protected IMessageFactory makeMessageFactory()
  {
    return lm ->
    {
      byte[] f = lm.getByteArray();
      if (lm.getLength() >= 4 && f[0] == 'A') return new SysmikScaIoMessageRawResp(f, lm.getLength());
      if (lm.getLength() >= 2 && f[0] == 'C') return new RxChunk(f[1] & 0xFF, Arrays.copyOfRange(f, 2, lm.getLength()));
      return null;
    };
  }

  /** Bytes that a terminal received on its own bus. */
  static final class RxChunk extends NMessage
  {
    RxChunk(int terminal, byte[] bytes)
    {
      this.terminal = terminal;
      this.bytes = bytes;
    }

    final int terminal;
    final byte[] bytes;
  }
}
