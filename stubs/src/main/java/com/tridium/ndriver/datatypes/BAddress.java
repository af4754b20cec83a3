// Stand-in for the Niagara framework's com.tridium.ndriver.datatypes.BAddress: the address of a device
// that a driver message comes from or goes to.
package com.tridium.ndriver.datatypes;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAddress extends BSimple
{
  public static final Type TYPE = Sys.loadType(BAddress.class);

  @Override
  public Type getType() { return TYPE; }

  /** Whether both addresses name the same device. */
  public abstract boolean sameDevice(BAddress other);
}
