package com.norlaria.emalyticsDali2.message;

import com.norlaria.emalyticsDali2.comm.EmalyticsDali2LinkMessage;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NMessage;

/**
 * Makes a frame received from the DALI line into an EmalyticsDali2RxSequence. The link layer
 * counts the frame's bytes in EmalyticsDali2LinkMessage.count.
 */
public class EmalyticsDali2MessageFactory implements IMessageFactory
{
  @Override
  public NMessage makeMessage(LinkMessage lm) throws Exception
  {
    int length = lm instanceof EmalyticsDali2LinkMessage ? ((EmalyticsDali2LinkMessage)lm).count : lm.getLength();
    if (length < 1 || lm.getByteArray()[0] != EmalyticsDali2RxSequence.CMD_RX)
      return null;
    return new EmalyticsDali2RxSequence(lm.getByteArray(), length);
  }
}
