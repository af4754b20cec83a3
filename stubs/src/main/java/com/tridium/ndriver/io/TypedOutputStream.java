// Stand-in for the Niagara framework's com.tridium.ndriver.io.TypedOutputStream: writes unsigned values
// (most significant byte first) into a growing buffer, or into a given array of fixed size.
package com.tridium.ndriver.io;

import java.io.OutputStream;
import java.util.Arrays;

public class TypedOutputStream extends OutputStream
{
  public TypedOutputStream() { this(new byte[64], true); }

  /** Writes into the array itself; writing past its end throws. */
  public TypedOutputStream(byte[] buf) { this(buf, false); }

  private TypedOutputStream(byte[] buf, boolean grows)
  {
    this.buf = buf;
    this.grows = grows;
  }

  @Override
  public void write(int b)
  {
    if (count == buf.length)
    {
      if (!grows) throw new IndexOutOfBoundsException("buffer of " + buf.length + " bytes is full");
      buf = Arrays.copyOf(buf, buf.length * 2);
    }
    buf[count++] = (byte)b;
  }

  public void writeUnsigned8(int v) { write(v); }

  public void writeUnsigned16(int v)
  {
    write(v >> 8);
    write(v);
  }

  public void writeByteArray(byte[] b) { for (byte x : b) write(x); }

  /** The bytes written so far. */
  public byte[] toByteArray() { return Arrays.copyOf(buf, count); }

  /** Starts writing at the beginning again. */
  public void reset() { count = 0; }

  @Override
  public void close() {}

  private byte[] buf;
  private final boolean grows;
  private int count;
}
