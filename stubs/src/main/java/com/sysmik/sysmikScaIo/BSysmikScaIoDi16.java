// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.BSysmikScaIoDi16: a terminal kind.
package com.sysmik.sysmikScaIo;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoDi16 extends BSysmikScaIoDevice
{
  public static final Type TYPE = Sys.loadType(BSysmikScaIoDi16.class);

  @Override
  public Type getType() { return TYPE; }

  public BSysmikScaIoDi16() { super(0, 16); }
}
