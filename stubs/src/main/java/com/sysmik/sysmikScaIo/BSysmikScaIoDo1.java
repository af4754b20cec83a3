// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoDo1: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoDo1 extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoDo1.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoDo1() { super(1, 1); }
}
