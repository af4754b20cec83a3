// Stand-in for the Niagara framework's javax.baja.history.BTrendRecord: a history record of a point's value
// with the point's status at that time.
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BTrendRecord extends BHistoryRecord
{
  public static final Property status = newProperty(0, BStatus.ok, null);

  public static final Type TYPE = Sys.loadType(BTrendRecord.class);

  @Override
  public Type getType() { return TYPE; }

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  /** The recorded value. */
  public abstract BValue getValueValue();

  @Override
  public String toString() { return getTimestamp() + " " + getValueValue() + " " + getStatus(); }
}
