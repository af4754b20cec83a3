/*
 * Outgoing message carrying raw bytes given at construction; writing copies them through a
 * TypedOutputStream to the target stream and flushes it.
 */
package com.norlaria.emalyticsDmx.message;

import com.tridium.ndriver.io.TypedOutputStream;

import java.io.OutputStream;

public class EmalyticsDmxMessageReq extends EmalyticsDmxMessage
{
  
  public EmalyticsDmxMessageReq(byte[] data) throws Exception
  {
    this.data = data;
  }
  
  public boolean toOutputStream(OutputStream out) throws Exception
  {
    try (TypedOutputStream to = new TypedOutputStream())
    {
      to.writeByteArray(data);
      out.write(to.toByteArray());
      out.flush();
    }
    return false;
  }
  
  public String toTraceString()
  {
    // command is not set in this class, so it keeps its initial 0 and traces as
    // START_CODE_DEFAULT.
    return "request " + dmxCommandToString(command);
  }
}
