/*
 * Link frame of a given maximum length for the DMX serial link; its receive waits one second, then
 * reports no frame.
 */
package com.norlaria.emalyticsDmx.comm;

import com.tridium.ndriver.comm.LinkMessage;

import java.io.InputStream;

public class EmalyticsDmxLinkMessage extends LinkMessage
{

  public EmalyticsDmxLinkMessage(int maxLen)
  {
    super(maxLen);
  }

  @Override
  public boolean receive(InputStream in) throws Exception
  {
    Thread.sleep(1000);
    return false;
  }

}
