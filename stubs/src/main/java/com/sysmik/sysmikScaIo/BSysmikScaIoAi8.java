// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoAi8: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoAi8 extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoAi8.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoAi8() { super(2, 8); }
}
