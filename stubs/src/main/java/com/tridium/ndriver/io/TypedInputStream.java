// Stand-in for the Niagara framework's com.tridium.ndriver.io.TypedInputStream: reads unsigned values
// (most significant byte first) from a part of a byte array; reset() goes back to its start.
package com.tridium.ndriver.io;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

public class TypedInputStream extends ByteArrayInputStream
{
  public TypedInputStream(byte[] buf, int offset, int length) { super(buf, offset, length); }

  public int readUnsigned8() throws EOFException
  {
    int b = read();
    if (b < 0) throw new EOFException();
    return b;
  }

  public long readUnsigned32() throws EOFException
  {
    long v = 0;
    for (int i = 0; i < 4; i++) v = (v << 8) | readUnsigned8();
    return v;
  }
}
