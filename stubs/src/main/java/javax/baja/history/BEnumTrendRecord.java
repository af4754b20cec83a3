// Stand-in for the Niagara framework's javax.baja.history.BEnumTrendRecord: an enum value with its status and
// timestamp; set(...) fills this record and returns it.
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, BDynamicEnum.DEFAULT, null);

  public static final Type TYPE = Sys.loadType(BEnumTrendRecord.class);

  @Override
  public Type getType() { return TYPE; }

  public BEnum getValue() { return (BEnum)get(value); }

  @Override
  public BValue getValueValue() { return get(value); }

  public BEnumTrendRecord set(BAbsTime timestamp, BEnum v, BStatus status)
  {
    setTimestamp(timestamp);
    set(value, (BValue)v, null);
    setStatus(status);
    return this;
  }
}
