// Stand-in for the Niagara framework's javax.baja.sys.BBlob: an immutable array of bytes.
package javax.baja.sys;

import java.util.Arrays;
import java.util.HexFormat;

public final class BBlob extends BSimple
{
  public static final Type TYPE = Sys.loadType(BBlob.class);

  @Override
  public Type getType() { return TYPE; }

  public static final BBlob DEFAULT = new BBlob(new byte[0]);

  public static BBlob make(byte[] bytes) { return new BBlob(bytes.clone()); }

  private BBlob(byte[] bytes) { this.bytes = bytes; }

  public byte[] copyBytes() { return bytes.clone(); }
  public int size() { return bytes.length; }
  public int length() { return bytes.length; }
  public byte get(int index) { return bytes[index]; }

  @Override
  public boolean equals(Object o) { return o instanceof BBlob && Arrays.equals(((BBlob)o).bytes, bytes); }

  @Override
  public int hashCode() { return Arrays.hashCode(bytes); }

  @Override
  public String toString() { return HexFormat.of().formatHex(bytes); }

  @Override
  public BObject decodeFromString(String s) { return new BBlob(HexFormat.of().parseHex(s.trim())); }

  private final byte[] bytes;
}
