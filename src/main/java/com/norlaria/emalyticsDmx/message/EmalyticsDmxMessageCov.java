/*
 * Message decoded from a received frame: the constructor reads it at once, keeping only the start
 * code, which the trace names.
 */
package com.norlaria.emalyticsDmx.message;

import com.tridium.ndriver.io.TypedInputStream;

import java.io.InputStream;

public class EmalyticsDmxMessageCov extends EmalyticsDmxMessage
{
  public EmalyticsDmxMessageCov(TypedInputStream ti) throws Exception
  {
    fromInputStream(ti);
  }
  
  @Override
  public void fromInputStream(InputStream in) throws Exception
  {
    final TypedInputStream ti = (TypedInputStream)in;
    
    // The factory resets the stream before constructing, so this reads the frame's first byte.
    command = ti.readUnsigned8();
    return;
  }
  
  public String toTraceString()
  {
    return "Change of value (COV) " + dmxCommandToString(command);
  }
}
