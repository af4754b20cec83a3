package com.norlaria.emalyticsDali2.message;

import com.tridium.ndriver.comm.NMessage;

import java.io.OutputStream;

/** Asks the line to unmute its transmitter: [0x03] to the DALI line, sent without a response. */
public class EmalyticsDali2Unmute extends NMessage
{
  public EmalyticsDali2Unmute() {}

  @Override
  public boolean toOutputStream(OutputStream out) throws Exception
  {
    out.write(3);
    return true;
  }
}
