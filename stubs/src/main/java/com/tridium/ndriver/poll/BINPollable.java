// Stand-in for the Niagara framework's com.tridium.ndriver.poll.BINPollable: an item that a poll scheduler
// polls at the rate of its poll frequency.
package com.tridium.ndriver.poll;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BIObject;

public interface BINPollable extends BIObject
{
  void doPoll() throws Exception;

  BPollFrequency getPollFrequency();
}
