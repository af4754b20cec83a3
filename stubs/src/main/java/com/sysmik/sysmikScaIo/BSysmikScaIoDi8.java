// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoDi8: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoDi8 extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoDi8.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoDi8() { super(0, 8); }
}
