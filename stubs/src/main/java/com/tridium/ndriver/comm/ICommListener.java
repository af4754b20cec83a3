// Stand-in for the Niagara framework's com.tridium.ndriver.comm.ICommListener: receives the messages
// that NComm does not pair with an outstanding request (unsolicited frames and late responses).
package com.tridium.ndriver.comm;

public interface ICommListener
{
  void receiveMessage(NMessage msg);
}
