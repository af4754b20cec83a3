// Stand-in for the Niagara framework's javax.baja.authn.BAuthenticationScheme: a way users log in, a child
// of the authentication service, known by its name.
package javax.baja.authn;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAuthenticationScheme extends BComponent
{
  public static final Type TYPE = Sys.loadType(BAuthenticationScheme.class);

  @Override
  public Type getType() { return TYPE; }
}
