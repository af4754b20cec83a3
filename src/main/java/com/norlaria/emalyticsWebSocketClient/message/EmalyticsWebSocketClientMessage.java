package com.norlaRia.emalyticsWebSocketClient.message;

import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BAddress;

/**
 * The EmalyticsWebSocketClientMessage is a plain <code>NMessage</code> for the given address.
 */
public class EmalyticsWebSocketClientMessage
    extends NMessage
{
  /**
   * Carries only the target address; it adds nothing to NMessage.
   */
  public EmalyticsWebSocketClientMessage(BAddress addr)
  {
    super(addr);
  }
}
