// Stand-in for the Niagara framework's javax.baja.user.BUser: a station user, a child of the user service,
// with the name of the scheme it logs in with.
package javax.baja.user;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser extends BComponent
{
  public static final Property authenticationSchemeName = newProperty(0, "DigestScheme", null);
  public String getAuthenticationSchemeName() { return getString(authenticationSchemeName); }
  public void setAuthenticationSchemeName(String v) { setString(authenticationSchemeName, v, null); }

  /** The user's name: its name in the user service. */
  public String getUsername() { return getName(); }

  public static final Type TYPE = Sys.loadType(BUser.class);

  @Override
  public Type getType() { return TYPE; }
}
