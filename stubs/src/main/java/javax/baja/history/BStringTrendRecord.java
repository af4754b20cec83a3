// Stand-in for the Niagara framework's javax.baja.history.BStringTrendRecord: a String value with its status and
// timestamp; set(...) fills this record and returns it.
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, "", null);

  public static final Type TYPE = Sys.loadType(BStringTrendRecord.class);

  @Override
  public Type getType() { return TYPE; }

  public String getValue() { return getString(value); }

  @Override
  public BValue getValueValue() { return get(value); }

  public BStringTrendRecord set(BAbsTime timestamp, String v, BStatus status)
  {
    setTimestamp(timestamp);
    set(value, javax.baja.sys.BString.make(v), null);
    setStatus(status);
    return this;
  }
}
