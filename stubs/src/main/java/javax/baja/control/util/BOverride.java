// Stand-in for the Niagara framework's javax.baja.control.util.BOverride: the argument of an override
// action, how long the override lasts (zero: until it is released).
package javax.baja.control.util;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOverride extends BStruct
{
  public static final Property duration = newProperty(0, BRelTime.DEFAULT, null);

  public static final Type TYPE = Sys.loadType(BOverride.class);

  @Override
  public Type getType() { return TYPE; }

  public BOverride() {}

  public BRelTime getDuration() { return (BRelTime)get(duration); }

  public void setDuration(BRelTime v) { set(duration, v, null); }
}
