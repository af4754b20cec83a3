// Stand-in for the Niagara framework's com.tridium.ndriver.comm.NMessage: a message of a driver. NComm
// writes a message to the wire with toOutputStream; an IMessageFactory makes received frames into
// messages. A received response goes to the outstanding request with an equal tag (null by default)
// whose validateResponse accepts it (2); other values (1 reject, 4 other command) pass it on.
package com.tridium.ndriver.comm;

import java.io.InputStream;
import java.io.OutputStream;

import com.tridium.ndriver.datatypes.BAddress;

public class NMessage
{
  public NMessage() {}

  public NMessage(BAddress address) { this.address = address; }

  public BAddress getAddress() { return address; }
  public void setAddress(BAddress address) { this.address = address; }

  /** The key that pairs a response with its request. */
  public Object getTag() { return tag; }
  public void setTag(Object tag) { this.tag = tag; }

  public boolean isResponse() { return false; }

  /** Called on a request with a response of equal tag: 2 takes it as this request's response. */
  public int validateResponse(NMessage response) { return 2; }

  /** Writes the frame of this message; NComm does not use the result. */
  public boolean toOutputStream(OutputStream out) throws Exception { return false; }

  public void fromInputStream(InputStream in) throws Exception {}

  /** Milliseconds to wait for the response to each try of this request. */
  public int getResponseTimeOut() { return responseTimeOut; }
  public void setResponseTimeOut(int millis) { responseTimeOut = millis; }

  /** How often the request is sent again when no response came in time. */
  public int getRetryCount() { return retryCount; }
  public void setRetryCount(int count) { retryCount = count; }

  public String toTraceString() { return getClass().getSimpleName() + (tag == null ? "" : " tag " + tag); }

  private BAddress address;
  private Object tag;
  private int responseTimeOut = 2500;
  private int retryCount;
}
