// Stand-in for the Niagara framework's com.tridium.ndriver.comm.LinkMessage: one raw frame in a byte
// buffer, with the address it comes from or goes to. Bytes written to getOutputStream() are appended
// (the buffer grows as needed) and counted in getLength(); getInputStream() reads them back.
package com.tridium.ndriver.comm;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import com.tridium.ndriver.datatypes.BAddress;

public class LinkMessage
{
  public LinkMessage(int maxLength) { buffer = new byte[maxLength]; }

  /** Where the frame comes from (received) or goes to (sent). */
  public BAddress address;

  protected byte[] buffer;

  public byte[] getByteArray() { return buffer; }

  /** The number of valid bytes at the start of the buffer. */
  public int getLength() { return length; }

  public void setLength(int length) { this.length = length; }

  public OutputStream getOutputStream()
  {
    return new OutputStream()
    {
      @Override
      public void write(int b) { room(1); buffer[length++] = (byte)b; }

      @Override
      public void write(byte[] b, int off, int len)
      {
        room(len);
        System.arraycopy(b, off, buffer, length, len);
        length += len;
      }
    };
  }

  public InputStream getInputStream() { return new ByteArrayInputStream(buffer, 0, length); }

  /** Reads one frame from a stream link into the buffer; false when nothing was read. */
  public boolean receive(InputStream in) throws Exception
  {
    int n = in.read(buffer);
    if (n <= 0) return false;
    length = n;
    return true;
  }

  private void room(int more)
  {
    if (length + more > buffer.length) buffer = Arrays.copyOf(buffer, Math.max(length + more, buffer.length * 2));
  }

  private int length;
}
