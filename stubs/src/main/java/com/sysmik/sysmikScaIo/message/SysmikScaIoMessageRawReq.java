// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.message.SysmikScaIoMessageRawReq: a raw
// command to one terminal of the SCA-IO bus, with an optional payload. On the wire (this stand-in's own
// UDP frame to the bus head): ['R'][seq][terminal][cmd][payload...]; the answer carries the same seq.
package com.sysmik.sysmikScaIo.message;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BIpAddress;

public class SysmikScaIoMessageRawReq extends NMessage
{
  public SysmikScaIoMessageRawReq(BIpAddress address, int terminal, int cmd, byte[] payload)
  {
    super(address);
    this.terminal = terminal;
    this.cmd = cmd;
    this.payload = payload;
    setTag(SEQ.incrementAndGet() & 0xFF);
  }

  public SysmikScaIoMessageRawReq(BIpAddress address, int terminal, int cmd) { this(address, terminal, cmd, new byte[0]); }

  @Override
  public boolean toOutputStream(OutputStream out) throws Exception
  {
    out.write(new byte[] { 'R', (byte)(int)(Integer)getTag(), (byte)terminal, (byte)cmd });
    out.write(payload);
    return true;
  }

  @Override
  public String toTraceString() { return "RawReq terminal " + terminal + " cmd " + cmd + " tag " + getTag(); }

  private static final AtomicInteger SEQ = new AtomicInteger();
  private final int terminal;
  private final int cmd;
  private final byte[] payload;
}
