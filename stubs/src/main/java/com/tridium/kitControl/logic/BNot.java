// Stand-in for kitControl's com.tridium.kitControl.logic.BNot: out is the inverse of in.
package com.tridium.kitControl.logic;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNot extends BLogic
{
  public static final Property in = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  public static final Type TYPE = Sys.loadType(BNot.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public void onExecute(BStatusValue out, Context cx)
  {
    BStatusBoolean value = (BStatusBoolean)get(in);
    ((BStatusBoolean)out).setValue(!value.getValue());
    out.setStatus(value.getStatus());
  }
}
