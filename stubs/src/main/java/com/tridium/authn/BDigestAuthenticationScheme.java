// Stand-in for the Niagara framework's com.tridium.authn.BDigestAuthenticationScheme: the password scheme
// whose clients answer a digest challenge.
package com.tridium.authn;

import javax.baja.authn.BPasswordAuthenticationScheme;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDigestAuthenticationScheme extends BPasswordAuthenticationScheme
{
  public static final Type TYPE = Sys.loadType(BDigestAuthenticationScheme.class);

  @Override
  public Type getType() { return TYPE; }
}
