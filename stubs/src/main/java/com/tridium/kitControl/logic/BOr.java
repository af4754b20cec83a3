// Stand-in for kitControl's com.tridium.kitControl.logic.BOr: out is the or of the inputs that take part.
package com.tridium.kitControl.logic;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOr extends BFourInputLogic
{
  public static final Type TYPE = Sys.loadType(BOr.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  protected boolean calculate(boolean[] values)
  {
    boolean r = false;
    for (boolean v : values) r = r || v;
    return r;
  }
}
