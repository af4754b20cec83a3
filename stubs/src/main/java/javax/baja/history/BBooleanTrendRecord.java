// Stand-in for the Niagara framework's javax.baja.history.BBooleanTrendRecord: a boolean value with its status and
// timestamp; set(...) fills this record and returns it.
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, false, null);

  public static final Type TYPE = Sys.loadType(BBooleanTrendRecord.class);

  @Override
  public Type getType() { return TYPE; }

  public boolean getValue() { return getBoolean(value); }

  @Override
  public BValue getValueValue() { return get(value); }

  public BBooleanTrendRecord set(BAbsTime timestamp, boolean v, BStatus status)
  {
    setTimestamp(timestamp);
    set(value, javax.baja.sys.BBoolean.make(v), null);
    setStatus(status);
    return this;
  }
}
