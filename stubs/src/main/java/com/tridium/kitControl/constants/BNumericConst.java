// Stand-in for kitControl's com.tridium.kitControl.constants.BNumericConst: a constant whose output is set by its
// action set (operator) and keeps its value.
package com.tridium.kitControl.constants;

import javax.baja.control.BNumericPoint;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericConst extends BNumericPoint
{
  public static final Action set = newAction(Flags.OPERATOR, BDouble.DEFAULT, null);

  public static final Type TYPE = Sys.loadType(BNumericConst.class);

  @Override
  public Type getType() { return TYPE; }

  public void set(BDouble value) { invoke(set, value, null); }

  public void doSet(BDouble value)
  {
    getOut().setValue(value.getDouble());
    getOut().setStatus(javax.baja.status.BStatus.ok);
  }

  /** The output keeps what set() wrote. */
  @Override
  public void onExecute(BStatusValue out, Context cx) {}
}
