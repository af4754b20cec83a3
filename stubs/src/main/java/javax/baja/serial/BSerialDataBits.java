// Stand-in for the Niagara framework's javax.baja.serial.BSerialDataBits: the data bits of a serial
// character; the ordinal is the number of bits.
package javax.baja.serial;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSerialDataBits extends BFrozenEnum
{
  public static final BSerialDataBits data5 = new BSerialDataBits(5);
  public static final BSerialDataBits data6 = new BSerialDataBits(6);
  public static final BSerialDataBits data7 = new BSerialDataBits(7);
  public static final BSerialDataBits data8 = new BSerialDataBits(8);

  public static BSerialDataBits make(int bits) { return (BSerialDataBits)data8.getRange().get(bits, false); }

  private BSerialDataBits(int bits) { super(bits); }

  public static final BSerialDataBits DEFAULT = data8;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialDataBits.class);
}
