// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.message.SysmikScaIoMessageRawResp: the bus
// head's answer to a raw request: an error code (0 ok, 512 terminal not ready) and the answer's data. On the
// wire: ['A'][seq][error hi][error lo][data...].
package com.sysmik.sysmikScaIo.message;

import com.tridium.ndriver.comm.NMessage;

public class SysmikScaIoMessageRawResp extends NMessage
{
  public SysmikScaIoMessageRawResp(byte[] frame, int length)
  {
    setTag(frame[1] & 0xFF);
    error = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
    data = java.util.Arrays.copyOfRange(frame, 4, length);
  }

  @Override
  public boolean isResponse() { return true; }

  public long getError() { return error; }

  public byte[] getData() { return data; }

  @Override
  public String toTraceString() { return "RawResp tag " + getTag() + " error " + error; }

  private final long error;
  private final byte[] data;
}
