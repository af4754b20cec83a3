// Stand-in for the Niagara framework's com.tridium.net.BProxyAuthenticationType: how the station
// authenticates at its HTTP proxy (none or basic).
package com.tridium.net;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BProxyAuthenticationType extends BFrozenEnum
{
  public static final BProxyAuthenticationType none = new BProxyAuthenticationType(0);
  public static final BProxyAuthenticationType basic = new BProxyAuthenticationType(1);

  public static final BProxyAuthenticationType DEFAULT = none;

  private BProxyAuthenticationType(int ordinal) { super(ordinal); }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BProxyAuthenticationType.class);
}
