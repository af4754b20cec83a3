// Stand-in for the Niagara framework's com.tridium.ndriver.comm.ILinkLayer: the layer that moves raw
// frames (LinkMessages) between NComm and a channel. It hands each received frame to
// NComm.receiveMessage.
package com.tridium.ndriver.comm;

import javax.baja.spy.SpyWriter;

import com.tridium.ndriver.datatypes.BCommConfig;

public interface ILinkLayer
{
  /** Opens the channel; NComm is started once this returns. */
  void start() throws Exception;

  /** Closes the channel. */
  void stop();

  /** The config changed while started: apply the new settings. */
  void verifySettings(BCommConfig config) throws Exception;

  /** Sends the first getLength() bytes of the message to its address. */
  void sendMessage(LinkMessage msg) throws Exception;

  void spy(SpyWriter out) throws Exception;

  void resetStats();
}
