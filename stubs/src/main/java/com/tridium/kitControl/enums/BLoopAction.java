// Stand-in for kitControl's com.tridium.kitControl.enums.BLoopAction: whether a loop's output rises when the
// controlled variable is above its setpoint (direct, cooling) or below it (reverse, heating).
package com.tridium.kitControl.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLoopAction extends BFrozenEnum
{
  public static final BLoopAction direct = new BLoopAction(0);
  public static final BLoopAction reverse = new BLoopAction(1);

  public static BLoopAction make(int ordinal) { return (BLoopAction)direct.getRange().get(ordinal, false); }

  private BLoopAction(int ordinal) { super(ordinal); }

  public static final BLoopAction DEFAULT = direct;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLoopAction.class);
}
