// Stand-in for the Niagara framework's javax.baja.serial.BSerialStopBits: the stop bits of a serial
// character; the ordinal is the number of bits.
package javax.baja.serial;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSerialStopBits extends BFrozenEnum
{
  public static final BSerialStopBits stop1 = new BSerialStopBits(1);
  public static final BSerialStopBits stop2 = new BSerialStopBits(2);

  public static BSerialStopBits make(int bits) { return (BSerialStopBits)stop1.getRange().get(bits, false); }

  private BSerialStopBits(int bits) { super(bits); }

  public static final BSerialStopBits DEFAULT = stop1;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialStopBits.class);
}
