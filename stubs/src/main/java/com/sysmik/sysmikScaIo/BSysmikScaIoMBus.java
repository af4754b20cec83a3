// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoMBus: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoMBus extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoMBus.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoMBus() { super(0, 0); }
}
