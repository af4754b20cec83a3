// Stand-in for the Niagara framework's javax.baja.alarm.ext.BLimitEnable: which of a limit algorithm's high and
// low limits are checked.
package javax.baja.alarm.ext;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLimitEnable extends BStruct
{
  public static final Property lowLimitEnable = newProperty(0, false, null);
  public static final Property highLimitEnable = newProperty(0, false, null);

  public static final Type TYPE = Sys.loadType(BLimitEnable.class);

  @Override
  public Type getType() { return TYPE; }

  public boolean getLowLimitEnable() { return getBoolean(lowLimitEnable); }
  public void setLowLimitEnable(boolean v) { setBoolean(lowLimitEnable, v, null); }
  public boolean getHighLimitEnable() { return getBoolean(highLimitEnable); }
  public void setHighLimitEnable(boolean v) { setBoolean(highLimitEnable, v, null); }
}
