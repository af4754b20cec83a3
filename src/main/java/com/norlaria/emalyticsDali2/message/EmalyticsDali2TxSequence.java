package com.norlaria.emalyticsDali2.message;

import com.norlaria.emalyticsDali2.types.BEmalyticsDali2MsgLen;
import com.tridium.ndriver.comm.NMessage;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A sequence of up to 16 DALI forward frames of one length, sent to the DALI line in one TX
 * request: [0x01][priority][packet length ordinal] and a 4-byte slot per frame, holding the frame
 * big-endian in its first 2 (16 bit) or 3 (24 bit) bytes and the send-twice flag in its last byte.
 * The line answers with an EmalyticsDali2RxSequence that echoes each frame with its answer.
 */
public abstract class EmalyticsDali2TxSequence extends NMessage
{
  public static final int CMD_TX = 1;
  public static final int MAX_MSGS = 16;

  protected EmalyticsDali2TxSequence(BEmalyticsDali2MsgLen packetLen)
  {
    this.packetLen = packetLen;
  }

  public int getNumMsgs() { return frames.size(); }

  public BEmalyticsDali2MsgLen getPacketLen() { return packetLen; }

  /** The frame at index i, as the line reads it from its slot. */
  public int getFrame(int i) { return frames.get(i); }

  protected void addFrame(int frame, boolean twice)
  {
    if (frames.size() >= MAX_MSGS)
      throw new IllegalStateException("a DALI sequence holds at most " + MAX_MSGS + " frames");
    frames.add(frame);
    sendTwice.add(twice);
  }

  @Override
  public boolean toOutputStream(OutputStream out) throws Exception
  {
    out.write(CMD_TX);
    out.write(0); // priority
    out.write(packetLen.getOrdinal());
    boolean bit24 = packetLen == BEmalyticsDali2MsgLen.bit24;
    for (int i = 0; i < frames.size(); i++)
    {
      int frame = bit24 ? frames.get(i) : frames.get(i) << 8;
      out.write(frame >> 16);
      out.write(frame >> 8);
      out.write(frame);
      out.write(sendTwice.get(i) ? 1 : 0);
    }
    return true;
  }

  /** A response is this sequence's when the line sent it for a request and it echoes each frame. */
  @Override
  public int validateResponse(NMessage response)
  {
    if (!(response instanceof EmalyticsDali2RxSequence)) return 1;
    EmalyticsDali2RxSequence rx = (EmalyticsDali2RxSequence)response;
    if (rx.getPacketLen() != packetLen || rx.getSequenceSize() != frames.size()) return 1;
    for (int i = 0; i < frames.size(); i++)
      if (rx.getPacket(i) != frames.get(i)) return 1;
    return 2;
  }

  @Override
  public String toTraceString()
  {
    StringBuilder s = new StringBuilder(getClass().getSimpleName());
    for (int frame : frames) s.append(' ').append(Integer.toHexString(frame));
    return s.toString();
  }

  private final BEmalyticsDali2MsgLen packetLen;
  private final List<Integer> frames = new ArrayList<>();
  private final List<Boolean> sendTwice = new ArrayList<>();
}
