// Stand-in for the Niagara framework's com.tridium.authn.BAuthenticationService: the station service that
// holds the authentication schemes (its child components).
package com.tridium.authn;

import java.util.List;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAuthenticationService extends BAbstractService
{
  public static final Type TYPE = Sys.loadType(BAuthenticationService.class);

  @Override
  public Type getType() { return TYPE; }

  public List<BAuthenticationScheme> getSupportedSchemes()
  {
    return List.of(getChildren(BAuthenticationScheme.class));
  }

  /** The scheme of that name, or null. */
  public BAuthenticationScheme getScheme(String name)
  {
    return get(name) instanceof BAuthenticationScheme s ? s : null;
  }
}
