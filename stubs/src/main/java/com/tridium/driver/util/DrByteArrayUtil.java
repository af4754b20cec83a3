// Stand-in for the Niagara framework's com.tridium.driver.util.DrByteArrayUtil: byte arrays as hex text
// for logs, 16 bytes a line.
package com.tridium.driver.util;

public final class DrByteArrayUtil
{
  private DrByteArrayUtil() {}

  public static String toString(byte[] bytes) { return toString(bytes, bytes.length); }

  /** The first len bytes as hex pairs. */
  public static String toString(byte[] bytes, int len)
  {
    StringBuilder sb = new StringBuilder(len * 3);
    for (int i = 0; i < Math.min(len, bytes.length); i++)
    {
      if (i > 0) sb.append(i % 16 == 0 ? '\n' : ' ');
      sb.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16)).append(Character.forDigit(bytes[i] & 0xF, 16));
    }
    return sb.toString();
  }
}
