// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoAi2: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoAi2 extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoAi2.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoAi2() { super(2, 2); }
}
