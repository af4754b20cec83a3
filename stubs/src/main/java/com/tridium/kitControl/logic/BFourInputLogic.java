// Part of the kitControl stand-in (no class of this name there): the common part of the four-input logic
// blocks And and Or (inputs inA..inD); inputs with a null status take no part.
package com.tridium.kitControl.logic;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BFourInputLogic extends BLogic
{
  public static final Property inA = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property inB = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property inC = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property inD = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);

  public static final Type TYPE = Sys.loadType(BFourInputLogic.class);

  @Override
  public Type getType() { return TYPE; }

  /** The result of the inputs that take part (at least one). */
  protected abstract boolean calculate(boolean[] values);

  @Override
  public void onExecute(BStatusValue out, Context cx)
  {
    java.util.List<Boolean> used = new java.util.ArrayList<>();
    for (Property p : new Property[] { inA, inB, inC, inD })
    {
      BStatusBoolean in = (BStatusBoolean)get(p);
      if (!in.getStatus().isNull()) used.add(in.getValue());
    }
    boolean[] values = new boolean[used.size()];
    for (int i = 0; i < values.length; i++) values[i] = used.get(i);
    ((BStatusBoolean)out).setValue(values.length > 0 && calculate(values));
    out.setStatus(values.length > 0 ? BStatus.ok : BStatus.nullStatus);
  }
}
