// Stand-in for the Niagara framework's javax.baja.control.enums.BCountTransition: which changes of state a
// totalizer counts: to active (0), to inactive (1) or both.
package javax.baja.control.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCountTransition extends BFrozenEnum
{
  public static final BCountTransition toActive = new BCountTransition(0);
  public static final BCountTransition toInactive = new BCountTransition(1);
  public static final BCountTransition both = new BCountTransition(2);

  private BCountTransition(int ordinal) { super(ordinal); }

  public static final BCountTransition DEFAULT = both;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCountTransition.class);
}
