// Stand-in for the Niagara framework's javax.baja.control.util.BNumericOverride: an override to a number.
package javax.baja.control.util;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Keeps its number in the value property (default 0); one constructor also sets the duration
 * inherited from BOverride.
 */
public class BNumericOverride extends BOverride
{
  public static final Property value = newProperty(0, 0d, null);

  public static final Type TYPE = Sys.loadType(BNumericOverride.class);

  @Override
  public Type getType() { return TYPE; }

  public BNumericOverride() {}

  public BNumericOverride(double v) { setValue(v); }

  public BNumericOverride(BRelTime duration, double v)
  {
    setDuration(duration);
    setValue(v);
  }

  public double getValue() { return getDouble(value); }

  public void setValue(double v) { setDouble(value, v, null); }
}
