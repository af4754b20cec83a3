// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoRbt: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoRbt extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoRbt.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoRbt() { super(0, 0); }
}
