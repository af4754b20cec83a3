// Stand-in for the Niagara framework's javax.baja.history.ext.BBooleanIntervalHistoryExt: the interval history of a
// boolean point.
package javax.baja.history.ext;

import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanIntervalHistoryExt extends BIntervalHistoryExt
{
  public static final Type TYPE = Sys.loadType(BBooleanIntervalHistoryExt.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Type getRecordType() { return BBooleanTrendRecord.TYPE; }

  @Override
  protected BTrendRecord makeRecord(BAbsTime timestamp, BStatusValue value)
  {
    return new BBooleanTrendRecord().set(timestamp, ((BStatusBoolean)value).getValue(), value.getStatus());
  }
}
