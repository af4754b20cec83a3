// Stand-in for the Niagara framework's javax.baja.serial.BSerialParity: the parity of a serial character.
package javax.baja.serial;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSerialParity extends BFrozenEnum
{
  public static final BSerialParity none = new BSerialParity(0);
  public static final BSerialParity odd = new BSerialParity(1);
  public static final BSerialParity even = new BSerialParity(2);

  public static BSerialParity make(int ordinal) { return (BSerialParity)none.getRange().get(ordinal, false); }

  private BSerialParity(int ordinal) { super(ordinal); }

  public static final BSerialParity DEFAULT = none;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialParity.class);
}
