// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoRsEco: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoRsEco extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoRsEco.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoRsEco() { super(0, 0); }
}
