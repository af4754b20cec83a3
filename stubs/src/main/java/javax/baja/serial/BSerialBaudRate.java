// Stand-in for the Niagara framework's javax.baja.serial.BSerialBaudRate: the speed of a serial line. The
// ordinal is the rate in baud; a driver may subclass it for a rate of its own.
package javax.baja.serial;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSerialBaudRate extends BFrozenEnum
{
  public static final BSerialBaudRate baud1200 = new BSerialBaudRate(1200);
  public static final BSerialBaudRate baud2400 = new BSerialBaudRate(2400);
  public static final BSerialBaudRate baud4800 = new BSerialBaudRate(4800);
  public static final BSerialBaudRate baud9600 = new BSerialBaudRate(9600);
  public static final BSerialBaudRate baud19200 = new BSerialBaudRate(19200);
  public static final BSerialBaudRate baud38400 = new BSerialBaudRate(38400);
  public static final BSerialBaudRate baud57600 = new BSerialBaudRate(57600);
  public static final BSerialBaudRate baud115200 = new BSerialBaudRate(115200);

  public static BSerialBaudRate make(int baud) { return (BSerialBaudRate)baud9600.getRange().get(baud, false); }

  protected BSerialBaudRate(int baud) { super(baud); }

  public static final BSerialBaudRate DEFAULT = baud9600;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialBaudRate.class);
}
