// Stand-in for the Niagara framework's com.tridium.ndriver.comm.IMessageFactory: turns a received frame
// into the driver's NMessage (null when the frame is no message of the driver).
package com.tridium.ndriver.comm;

import java.net.InetAddress;

import com.tridium.ndriver.datatypes.BIpAddress;

public interface IMessageFactory
{
  NMessage makeMessage(LinkMessage lm) throws Exception;

  /** A datagram from the address and port, made into a message as a link message from that address. */
  default NMessage makeMessage(InetAddress address, int port, byte[] data) throws Exception
  {
    LinkMessage lm = new LinkMessage(data.length);
    lm.getOutputStream().write(data);
    lm.address = new BIpAddress(address, port);
    return makeMessage(lm);
  }
}
