/*
 * Send-only block of 16-bit pixels for a run of lines. It is written as a 12-byte header (flags,
 * sequence id, start line, line count) followed by two bytes per pixel, and unmarshal always
 * throws. The flag set always holds DIRECT_DRAW, so the first int written is 1.
 */
package com.norlaria.emalyticsroomswitch.message.ump.payload;

import com.norlaria.emalyticsroomswitch.message.ump.IMessage;
import com.norlaria.emalyticsroomswitch.util.EndianDataInputStream;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.Set;

public class VideoStream implements IMessage
{
  private final Set<EStreamFlags> flags = EnumSet.of(EStreamFlags.DIRECT_DRAW);
  private final int sequenceId;
  private final int startLine;
  private final int lineCount;
  /**
   * The array's length, not lineCount, decides size and how many shorts are written.
   */
  short[] pixels;

  public VideoStream(int sequenceId, int startLine, int lineCount, short[] pixels)
  {
    this.sequenceId = sequenceId;
    this.startLine = startLine;
    this.lineCount = lineCount;
    this.pixels = pixels;
  }

  @Override
  public EVariant getType()
  {
    return EVariant.XX_VIDEO_STREAM;
  }

  @Override
  public void unmarshal(EndianDataInputStream in) throws Exception
  {
    throw new IllegalStateException("impossible");
  }

  @Override
  public void marshal(ByteBuffer buf)
  {
    // Only the low 16 bits of start line and line count are kept.
    buf.putInt(EStreamFlags.encode(flags))
      .putInt(sequenceId)
      .putShort((short) (startLine & 0xFFFF))
      .putShort((short) (lineCount & 0xFFFF));
    for (short pixel : pixels) {
      buf.putShort(pixel);
    }
  }

  @Override
  public int size()
  {
    // Example: 160 pixels give 12 + 320 = 332 bytes.
    return 12 + pixels.length * 2;
  }

  private enum EStreamFlags
  {
    DIRECT_DRAW(0x01);

    final int v;

    EStreamFlags(int v)
    {
      this.v = v;
    }

    static int encode(Set<EStreamFlags> flags)
    {
      int encoded = 0;
      for (EStreamFlags val : values()) {
        if (flags.contains(val)) {
          encoded |= val.v;
        }
      }
      return encoded;
    }
  }
}
