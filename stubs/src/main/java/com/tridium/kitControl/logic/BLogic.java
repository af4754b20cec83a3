// Stand-in for kitControl's com.tridium.kitControl.logic.BLogic: the base of the logic blocks, a boolean point
// whose output is computed from its inputs on each execution.
package com.tridium.kitControl.logic;

import javax.baja.control.BBooleanPoint;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BLogic extends BBooleanPoint
{
  public static final Type TYPE = Sys.loadType(BLogic.class);

  @Override
  public Type getType() { return TYPE; }
}
