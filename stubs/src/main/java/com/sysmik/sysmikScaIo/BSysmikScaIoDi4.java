// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoDi4: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoDi4 extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoDi4.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoDi4() { super(0, 4); }
}
