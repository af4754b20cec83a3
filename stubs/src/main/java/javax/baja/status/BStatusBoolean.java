// Stand-in for the Niagara framework's javax.baja.status.BStatusBoolean: a boolean with its status; as an
// enum it is false (0) or true (1).
package javax.baja.status;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BIEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatusBoolean extends BStatusValue implements BIEnum
{
  public static final Property value = newProperty(0, false, null);

  public static final Type TYPE = Sys.loadType(BStatusBoolean.class);

  @Override
  public Type getType() { return TYPE; }

  public BStatusBoolean() {}

  public BStatusBoolean(boolean v) { setValue(v); }

  public BStatusBoolean(boolean v, BStatus s)
  {
    setValue(v);
    setStatus(s);
  }

  @Override
  public Property getValueProperty() { return value; }

  public boolean getValue() { return getBoolean(value); }

  public void setValue(boolean v) { setBoolean(value, v, null); }

  public boolean getBoolean() { return getValue(); }

  @Override
  public int getOrdinal() { return getValue() ? 1 : 0; }

  @Override
  public String getTag() { return String.valueOf(getValue()); }

  @Override
  public BEnumRange getRange() { return BBoolean.make(getValue()).getRange(); }
}
