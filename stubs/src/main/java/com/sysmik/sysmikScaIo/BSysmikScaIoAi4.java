// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoAi4: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoAi4 extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoAi4.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoAi4() { super(2, 4); }
}
