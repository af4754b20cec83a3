package com.norlaRia.emalyticsWebSocketClient.message;

import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NMessage;

/**
 * The EmalyticsWebSocketClientMessageFactory does not build messages from
 * incoming link messages.
 */
public class EmalyticsWebSocketClientMessageFactory
  implements IMessageFactory
{
  /**
   * Always returns null.
   */
  public NMessage makeMessage(LinkMessage lm) throws Exception
  {
    // Returns null for every input, so no incoming link message becomes an NMessage.
    return null;
  }
}
