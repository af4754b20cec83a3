package com.norlaria.emalyticsDali2.message;

import com.norlaria.emalyticsDali2.types.BEmalyticsDali2MsgLen;
import com.tridium.ndriver.comm.NMessage;

import java.io.IOException;

/**
 * A sequence of packets received from the DALI line: [0x01], then 12 bytes a packet: u16 status,
 * u16 timestamp, u16 word, u16 settling time / 10, and the packet in the byte order bits 8-15,
 * 0-7, 24-31, 16-23. The word is either an event (bit 14, the event number below) or a packet
 * (bit 13 when the line sent it for a request, bits 10-12 the packet length ordinal, bits 8-9 the
 * answer type, bits 0-7 the answer). A sequence the line sent is the response to the TX sequence
 * whose frames it echoes; others (events of control devices) go to the listener.
 */
public class EmalyticsDali2RxSequence extends NMessage
{
  public static final int CMD_RX = 1;
  public static final int BYTES_PER_MSG = 12;
  public static final int IS_EVENT = 1 << 14;
  public static final int IS_USER_SENT = 1 << 13;
  /** Answer types: no backward frame, an 8-bit one, a collision (several answered), a bad frame. */
  public static final int ANSWER_NONE = 0;
  public static final int ANSWER_DATA = 1;
  public static final int ANSWER_COLLISION = 2;
  public static final int ANSWER_ERROR = 3;

  public EmalyticsDali2RxSequence(byte[] data, int length) throws IOException
  {
    if (length < 1 || data[0] != CMD_RX || (length - 1) % BYTES_PER_MSG != 0)
      throw new IOException("not a DALI rx sequence (" + length + " bytes)");
    int n = (length - 1) / BYTES_PER_MSG;
    words = new int[n];
    packets = new int[n];
    int len = 0;
    for (int i = 0; i < n; i++)
    {
      int at = 1 + i * BYTES_PER_MSG;
      words[i] = u8(data, at + 4) << 8 | u8(data, at + 5);
      packets[i] = u8(data, at + 10) << 24 | u8(data, at + 11) << 16 | u8(data, at + 8) << 8 | u8(data, at + 9);
      if ((words[i] & IS_EVENT) == 0)
      {
        len = (words[i] >> 10) & 7;
        userSent |= (words[i] & IS_USER_SENT) != 0;
      }
    }
    packetLen = len <= BEmalyticsDali2MsgLen.noFF.getOrdinal() ? BEmalyticsDali2MsgLen.make(len) : BEmalyticsDali2MsgLen.DEFAULT;
  }

  private static int u8(byte[] data, int at) { return data[at] & 0xFF; }

  @Override
  public boolean isResponse() { return userSent; }

  public int getSequenceSize() { return packets.length; }

  public BEmalyticsDali2MsgLen getPacketLen() { return packetLen; }

  /** The frame of packet i as sent (for a response: the request's frame). */
  public int getPacket(int i) { return packets[i]; }

  /** 4 bytes a packet: its frame big-endian from byte 0 on (24 bit: address, instance, event). */
  public byte[] getSequenceData()
  {
    byte[] data = new byte[packets.length * 4];
    int shift = packetLen == BEmalyticsDali2MsgLen.bit24 ? 16 : 8;
    for (int i = 0; i < packets.length; i++)
      for (int b = 0; b <= shift / 8; b++)
        data[i * 4 + b] = (byte)(packets[i] >> (shift - 8 * b));
    return data;
  }

  private int answerType(int i)
  {
    if (i < 0 || i >= words.length || (words[i] & IS_EVENT) != 0) return ANSWER_NONE;
    return (words[i] >> 8) & 3;
  }

  /** The answer to frame i, or -1 when there is no valid one. */
  public int getAnswer(int i) { return answerType(i) == ANSWER_DATA ? words[i] & 0xFF : -1; }

  /** The answers of frames from..to big-endian, or -1 unless each of them has a valid answer. */
  public int getAnswer(int from, int to)
  {
    int v = 0;
    for (int i = from; i <= to; i++)
    {
      if (getAnswer(i) == -1) return -1;
      v = v << 8 | getAnswer(i);
    }
    return v;
  }

  /** The valid answers of the whole sequence big-endian, or -1 when none came. */
  public int getAnswer()
  {
    int[] answers = getValidAnswers(0, packets.length - 1);
    int v = answers.length == 0 ? -1 : 0;
    for (int a : answers) v = v << 8 | a;
    return v;
  }

  public int getNumValidAnswers(int from, int to) { return getValidAnswers(from, to).length; }

  public int[] getValidAnswers(int from, int to)
  {
    return java.util.stream.IntStream.rangeClosed(from, to).map(this::getAnswer).filter(a -> a != -1).toArray();
  }

  public int getNumInvalidAnswers(int from, int to)
  {
    return (int)java.util.stream.IntStream.rangeClosed(from, to).filter(this::isInvalidAnswer).count();
  }

  /** A backward frame that could not be read (framing error): several devices answered at once. */
  public boolean isInvalidAnswer(int i) { return answerType(i) >= ANSWER_COLLISION; }

  /** Any backward frame, valid or not (a YES to COMPARE from one or several devices). */
  public boolean getFeedback(int i) { return answerType(i) != ANSWER_NONE; }

  @Override
  public String toTraceString()
  {
    StringBuilder s = new StringBuilder("EmalyticsDali2RxSequence");
    for (int i = 0; i < packets.length; i++)
      s.append(' ').append(Integer.toHexString(packets[i])).append('=').append(getAnswer(i));
    return s.toString();
  }

  private final int[] words;
  private final int[] packets;
  private final BEmalyticsDali2MsgLen packetLen;
  private boolean userSent;
}
