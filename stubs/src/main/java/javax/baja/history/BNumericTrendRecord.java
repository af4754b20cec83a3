// Stand-in for the Niagara framework's javax.baja.history.BNumericTrendRecord: a double value with its status and
// timestamp; set(...) fills this record and returns it.
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, 0d, null);

  public static final Type TYPE = Sys.loadType(BNumericTrendRecord.class);

  @Override
  public Type getType() { return TYPE; }

  public double getValue() { return getDouble(value); }

  @Override
  public BValue getValueValue() { return get(value); }

  public BNumericTrendRecord set(BAbsTime timestamp, double v, BStatus status)
  {
    setTimestamp(timestamp);
    set(value, javax.baja.sys.BDouble.make(v), null);
    setStatus(status);
    return this;
  }
}
