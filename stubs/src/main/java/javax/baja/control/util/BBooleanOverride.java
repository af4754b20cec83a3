// Stand-in for the Niagara framework's javax.baja.control.util.BBooleanOverride: an override to true or false.
package javax.baja.control.util;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Keeps its boolean in the value property, which stays false unless a value is given.
 */
public class BBooleanOverride extends BOverride
{
  public static final Property value = newProperty(0, false, null);

  public static final Type TYPE = Sys.loadType(BBooleanOverride.class);

  @Override
  public Type getType() { return TYPE; }

  public BBooleanOverride() {}

  public BBooleanOverride(boolean v) { setValue(v); }

  public boolean getValue() { return getBoolean(value); }

  public void setValue(boolean v) { setBoolean(value, v, null); }
}
