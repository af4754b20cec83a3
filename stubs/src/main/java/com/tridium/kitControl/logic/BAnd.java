// Stand-in for kitControl's com.tridium.kitControl.logic.BAnd: out is the and of the inputs that take part.
package com.tridium.kitControl.logic;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAnd extends BFourInputLogic
{
  public static final Type TYPE = Sys.loadType(BAnd.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  protected boolean calculate(boolean[] values)
  {
    boolean r = true;
    for (boolean v : values) r = r && v;
    return r;
  }
}
