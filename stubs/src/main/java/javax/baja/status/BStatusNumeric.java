// Stand-in for the Niagara framework's javax.baja.status.BStatusNumeric: a double with its status.
package javax.baja.status;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatusNumeric extends BStatusValue
{
  public static final Property value = newProperty(0, 0d, null);

  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);

  @Override
  public Type getType() { return TYPE; }

  public BStatusNumeric() {}

  public BStatusNumeric(double v) { setValue(v); }

  public BStatusNumeric(double v, BStatus s)
  {
    setValue(v);
    setStatus(s);
  }

  @Override
  public Property getValueProperty() { return value; }

  public double getValue() { return getDouble(value); }

  public void setValue(double v) { setDouble(value, v, null); }

  public double getNumeric() { return getValue(); }
}
