// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoAo8: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoAo8 extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoAo8.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoAo8() { super(3, 8); }
}
