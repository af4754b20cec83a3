// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoAo1: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoAo1 extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoAo1.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoAo1() { super(3, 1); }
}
