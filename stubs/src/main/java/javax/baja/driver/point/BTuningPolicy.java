// Stand-in for the Niagara framework's javax.baja.driver.point.BTuningPolicy: rules for the proxy points that
// name it; writeOnStart makes a writable proxy write its value when it starts.
package javax.baja.driver.point;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTuningPolicy extends BStruct
{
  /**
   * Unlike Niagara's, this policy lacks writeOnUp, writeOnEnabled and staleTime.
   */
  public static final Property writeOnStart = newProperty(0, true, null);
  public boolean getWriteOnStart() { return getBoolean(writeOnStart); }
  public void setWriteOnStart(boolean v) { setBoolean(writeOnStart, v, null); }

  public static final Type TYPE = Sys.loadType(BTuningPolicy.class);

  @Override
  public Type getType() { return TYPE; }
}
