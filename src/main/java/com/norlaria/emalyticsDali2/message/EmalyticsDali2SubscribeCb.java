package com.norlaria.emalyticsDali2.message;

import com.tridium.ndriver.comm.NMessage;

import java.io.OutputStream;

/**
 * Subscribes the line's callback (its received packets, events included) for timeoutSeconds;
 * 0 or less stops it:
 * [0x02] and its argument to the DALI line, sent without a response.
 */
public class EmalyticsDali2SubscribeCb extends NMessage
{
  public EmalyticsDali2SubscribeCb(int timeoutSeconds) { this.timeoutSeconds = timeoutSeconds; }

  @Override
  public boolean toOutputStream(OutputStream out) throws Exception
  {
    out.write(2);
    for (int shift = 24; shift >= 0; shift -= 8)
      out.write(timeoutSeconds >> shift);
    return true;
  }

  private final int timeoutSeconds;
}
