// Stand-in for the Niagara framework's javax.baja.alarm.ext.offnormal.BTwoStateAlgorithm: an offnormal
// algorithm with two states, normal and offnormal.
package javax.baja.alarm.ext.offnormal;

import javax.baja.alarm.ext.BOffnormalAlgorithm;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BTwoStateAlgorithm extends BOffnormalAlgorithm
{
  public static final Type TYPE = Sys.loadType(BTwoStateAlgorithm.class);

  @Override
  public Type getType() { return TYPE; }
}
