// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoBkt: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoBkt extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoBkt.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoBkt() { super(0, 0); }
}
