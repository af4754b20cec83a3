// Stand-in for the Niagara framework's javax.baja.control.BEnumPoint: a control point whose output is an enum.
package javax.baja.control;

import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumPoint extends BDiscretePoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusEnum(), null);

  public static final Type TYPE = Sys.loadType(BEnumPoint.class);

  @Override
  public Type getType() { return TYPE; }

  public BStatusEnum getOut() { return (BStatusEnum)get(out); }
  public void setOut(BStatusEnum v) { set(out, v, null); }

  /** The facets that give the range of the output. */
  public BFacets getEnumFacets() { return getFacets(); }

  @Override
  public BStatusValue getOutStatusValue() { return getOut(); }
}
