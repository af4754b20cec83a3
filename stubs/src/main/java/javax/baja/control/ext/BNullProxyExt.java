// Stand-in for the Niagara framework's javax.baja.control.ext.BNullProxyExt: the proxy extension of a point
// that no driver serves; it reads and writes nothing.
package javax.baja.control.ext;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNullProxyExt extends BAbstractProxyExt
{
  public static final Type TYPE = Sys.loadType(BNullProxyExt.class);

  @Override
  public Type getType() { return TYPE; }
}
