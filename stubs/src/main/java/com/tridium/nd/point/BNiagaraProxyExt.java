// Stand-in for the Niagara framework's com.tridium.nd.point.BNiagaraProxyExt: the proxy extension of a point
// of another station (Niagara network); only its type is compared here, no other station is reached.
package com.tridium.nd.point;

import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraProxyExt extends BProxyExt
{
  public static final Type TYPE = Sys.loadType(BNiagaraProxyExt.class);

  @Override
  public Type getType() { return TYPE; }

  public String getPointId() { return ""; }
}
