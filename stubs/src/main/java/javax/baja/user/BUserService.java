// Stand-in for the Niagara framework's javax.baja.user.BUserService: the station's users (its child
// components), each logging in with a scheme of the authentication service.
package javax.baja.user;

import com.tridium.authn.BAuthenticationService;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserService extends BAbstractService
{
  public static final Type TYPE = Sys.loadType(BUserService.class);

  @Override
  public Type getType() { return TYPE; }

  /** The user of that name, or null. */
  public BUser getUser(String name) { return get(name) instanceof BUser u ? u : null; }

  /** The scheme the named user logs in with; null for an unknown user. */
  public BAuthenticationScheme getAuthenticationSchemeForUser(String name)
  {
    BUser user = getUser(name);
    if (user == null) return null;
    BAuthenticationService authn = (BAuthenticationService)Sys.getService(BAuthenticationService.TYPE);
    return authn.getScheme(user.getAuthenticationSchemeName());
  }
}
