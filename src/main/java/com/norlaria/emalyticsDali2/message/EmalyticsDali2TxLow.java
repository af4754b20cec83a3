package com.norlaria.emalyticsDali2.message;

import com.tridium.ndriver.comm.NMessage;

import java.io.OutputStream;

/**
 * Switches the line's low-priority transmission on or off:
 * [0x04] and its argument to the DALI line, sent without a response.
 */
public class EmalyticsDali2TxLow extends NMessage
{
  public EmalyticsDali2TxLow(boolean activate) { this.activate = activate; }

  @Override
  public boolean toOutputStream(OutputStream out) throws Exception
  {
    out.write(4);
    out.write(activate ? 1 : 0);
    return true;
  }

  private final boolean activate;
}
