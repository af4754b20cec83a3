// Stand-in for the Niagara framework's javax.baja.net.BHttpProxyService: the station's settings of the
// HTTP proxy that outgoing connections go through while it is enabled.
package javax.baja.net;

import com.tridium.net.BProxyAuthenticationType;

import javax.baja.security.BPassword;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHttpProxyService extends BAbstractService
{
  public static final Property enabled = newProperty(0, false, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property server = newProperty(0, "", null);
  public String getServer() { return getString(server); }
  public void setServer(String v) { setString(server, v, null); }

  public static final Property port = newProperty(0, 8080, null);
  public int getPort() { return getInt(port); }
  public void setPort(int v) { setInt(port, v, null); }

  public static final Property authenticationScheme = newProperty(0, BProxyAuthenticationType.none, null);
  public BProxyAuthenticationType getAuthenticationScheme() { return (BProxyAuthenticationType)get(authenticationScheme); }
  public void setAuthenticationScheme(BProxyAuthenticationType v) { set(authenticationScheme, v, null); }

  public static final Property user = newProperty(0, "", null);
  public String getUser() { return getString(user); }
  public void setUser(String v) { setString(user, v, null); }

  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }

  public static final Type TYPE = Sys.loadType(BHttpProxyService.class);

  @Override
  public Type getType() { return TYPE; }
}
