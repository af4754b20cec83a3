// Stand-in for kitControl's com.tridium.kitControl.enums.BDisableAction: what a disabled loop's output does:
// go to zero, hold its value, or go to the maximum or minimum output.
package com.tridium.kitControl.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDisableAction extends BFrozenEnum
{
  public static final BDisableAction zero = new BDisableAction(0);
  public static final BDisableAction hold = new BDisableAction(1);
  public static final BDisableAction maxValue = new BDisableAction(2);
  public static final BDisableAction minValue = new BDisableAction(3);

  public static BDisableAction make(int ordinal) { return (BDisableAction)zero.getRange().get(ordinal, false); }

  private BDisableAction(int ordinal) { super(ordinal); }

  public static final BDisableAction DEFAULT = zero;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDisableAction.class);
}
