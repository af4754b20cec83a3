// Stand-in for the Niagara framework's javax.baja.util.BConverter: converts a value of one type into another,
// as a conversion link does between its source and target slots.
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BConverter extends BStruct
{
  public static final Type TYPE = Sys.loadType(BConverter.class);

  @Override
  public Type getType() { return TYPE; }

  /** The value "from" converted; "to" is the target's current value. */
  public abstract BObject convert(BObject from, BObject to, Context cx);
}
