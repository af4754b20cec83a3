// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoDali: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoDali extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoDali.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoDali() { super(0, 0); }
}
