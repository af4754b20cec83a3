// Stand-in for a DMX512 receiver (a dimmer or fixture rack) on the device end of a serial line: it takes
// the driver's frames of 513 bytes, a start code 0x00 and the levels of channels 1..512, keeps the levels
// of the last complete frame and counts the frames. (A real line marks each frame with a break; the pty
// carries none, so frames are told apart by their fixed length.)
package devices;

import java.io.IOException;
import java.io.InputStream;

public final class DmxReceiver extends SerialLine.Device
{
  public DmxReceiver(String port) throws IOException
  {
    super(port);
    start();
  }

  /** The level of a channel (1..512) in the last frame, 0..255. */
  public synchronized int level(int channel) { return levels[channel] & 0xFF; }

  /** How many frames with start code 0 arrived. */
  public synchronized int frames() { return frames; }

  @Override
  protected void serve(InputStream in) throws IOException
  {
    int n = in.read(buffer, filled, buffer.length - filled);
    if (n <= 0) return;
    filled += n;
    // Only full 513-byte frames count, whereas DMX512 also allows shorter packets; here one would
    // put every later frame out of step.
    if (filled < buffer.length) return;
    filled = 0;
    if (buffer[0] != 0) return;
    synchronized (this)
    {
      System.arraycopy(buffer, 0, levels, 0, buffer.length);
      frames++;
    }
  }

  private final byte[] buffer = new byte[513];
  private final byte[] levels = new byte[513];
  private int filled;
  private int frames;
}
