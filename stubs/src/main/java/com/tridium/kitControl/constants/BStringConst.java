// Stand-in for kitControl's com.tridium.kitControl.constants.BStringConst: a constant whose output is set by its
// action set (operator) and keeps its value.
package com.tridium.kitControl.constants;

import javax.baja.control.BStringPoint;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringConst extends BStringPoint
{
  public static final Action set = newAction(Flags.OPERATOR, BString.DEFAULT, null);

  public static final Type TYPE = Sys.loadType(BStringConst.class);

  @Override
  public Type getType() { return TYPE; }

  public void set(BString value) { invoke(set, value, null); }

  public void doSet(BString value)
  {
    getOut().setValue(value.getString());
    getOut().setStatus(javax.baja.status.BStatus.ok);
  }

  /** The output keeps what set() wrote. */
  @Override
  public void onExecute(BStatusValue out, Context cx) {}
}
