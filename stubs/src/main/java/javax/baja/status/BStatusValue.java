// Stand-in for the Niagara framework's javax.baja.status.BStatusValue: a value with its status, the struct
// that control points take in and give out. Its subclasses add the "value" property of their kind. A change
// of either property reaches the component that holds the struct as a change of the struct's slot.
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BStatusValue extends BStruct implements BIStatus
{
  public static final Property status = newProperty(Flags.READONLY, BStatus.ok, null);

  public static final Type TYPE = Sys.loadType(BStatusValue.class);

  @Override
  public Type getType() { return TYPE; }

  /** The "value" slot of the subclass. */
  public abstract Property getValueProperty();

  @Override
  public BStatus getStatus() { return (BStatus)get(status); }

  public void setStatus(BStatus v) { set(status, v, null); }

  /** Sets the status bits; the facets of the status are dropped. */
  public void setStatus(int bits) { setStatus(BStatus.make(bits)); }

  /** Sets one facet of the status, e.g. a writable's "activeLevel"; the bits stay. */
  public void setStatus(String facet, BValue value) { setStatus(BStatus.make(getStatus(), facet, value)); }

  public boolean isNull() { return getStatus().isNull(); }

  public void setStatusNull(boolean set) { setStatus(BStatus.makeNull(getStatus(), set)); }
  public void setStatusFault(boolean set) { setStatus(BStatus.makeFault(getStatus(), set)); }
  public void setStatusDisabled(boolean set) { setStatus(BStatus.makeDisabled(getStatus(), set)); }

  public BValue getValueValue() { return get(getValueProperty()); }

  public void setValueValue(BValue v) { set(getValueProperty(), v, null); }

  /** This status value itself. */
  public BStatusValue getStatusValue() { return this; }

  /** Takes the value and the status of the other. */
  public void copyFrom(BStatusValue from)
  {
    setValueValue(from.getValueValue());
    setStatus(from.getStatus());
  }

  /** The value as text. */
  public String valueToString(Context cx) { return getValueValue().toString(); }

  /** The value and the status, e.g. "21.5 {ok}". */
  @Override
  public String toString(Context cx) { return valueToString(cx) + " " + getStatus(); }

  @Override
  public String toString() { return toString(null); }
}
