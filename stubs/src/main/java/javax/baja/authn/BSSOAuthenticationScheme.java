// Stand-in for the Niagara framework's javax.baja.authn.BSSOAuthenticationScheme: a single sign-on scheme,
// offered on the login page by a button with its text.
package javax.baja.authn;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSSOAuthenticationScheme extends BAuthenticationScheme
{
  public static final Property loginButtonText = newProperty(0, "", null);
  public String getLoginButtonText() { return getString(loginButtonText); }
  public void setLoginButtonText(String v) { setString(loginButtonText, v, null); }

  public static final Type TYPE = Sys.loadType(BSSOAuthenticationScheme.class);

  @Override
  public Type getType() { return TYPE; }
}
