// Stand-in for kitControl's com.tridium.kitControl.math.BMath: the base of the math blocks, a numeric point
// whose output is computed from its inputs on each execution.
package com.tridium.kitControl.math;

import javax.baja.control.BNumericPoint;
import javax.baja.status.BStatus;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BMath extends BNumericPoint
{
  public static final Type TYPE = Sys.loadType(BMath.class);

  @Override
  public Type getType() { return TYPE; }

  /** The status an output takes from an input's status: its fault, down, null and stale flags. */
  public BStatus propagate(BStatus in)
  {
    return BStatus.make(in.getBits() & (BStatus.FAULT | BStatus.DOWN | BStatus.nullStatus.getBits() | BStatus.stale.getBits()));
  }
}
