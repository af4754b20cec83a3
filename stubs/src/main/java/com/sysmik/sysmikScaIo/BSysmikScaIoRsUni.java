// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoRsUni: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoRsUni extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoRsUni.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoRsUni() { super(0, 0); }
}
