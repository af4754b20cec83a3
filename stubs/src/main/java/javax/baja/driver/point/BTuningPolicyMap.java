// Stand-in for the Niagara framework's javax.baja.driver.point.BTuningPolicyMap: a network's tuning policies
// by name; "defaultPolicy" always exists.
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTuningPolicyMap extends BComponent
{
  public static final Property defaultPolicy = newProperty(0, new BTuningPolicy(), null);
  public BTuningPolicy getDefaultPolicy() { return (BTuningPolicy)get(defaultPolicy); }

  public static final Type TYPE = Sys.loadType(BTuningPolicyMap.class);

  @Override
  public Type getType() { return TYPE; }

  /** The policy of the name; the default policy for an unknown name. */
  public BTuningPolicy getPolicy(String name)
  {
    BValue v = name == null ? null : get(name);
    return v instanceof BTuningPolicy ? (BTuningPolicy)v : getDefaultPolicy();
  }
}
