// Stand-in for the Niagara framework's javax.baja.authn.BPasswordAuthenticationScheme: a scheme whose users
// log in with a password, under the password rules of its configuration.
package javax.baja.authn;

import com.tridium.user.BGlobalPasswordConfiguration;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPasswordAuthenticationScheme extends BAuthenticationScheme
{
  public static final Property globalPasswordConfiguration = newProperty(0, new BGlobalPasswordConfiguration(), null);
  public BGlobalPasswordConfiguration getGlobalPasswordConfiguration()
  {
    return (BGlobalPasswordConfiguration)get(globalPasswordConfiguration);
  }

  public static final Type TYPE = Sys.loadType(BPasswordAuthenticationScheme.class);

  @Override
  public Type getType() { return TYPE; }
}
