// Stand-in for the Niagara framework's javax.baja.history.ext.BNumericIntervalHistoryExt: the interval history of a
// numeric point.
package javax.baja.history.ext;

import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericIntervalHistoryExt extends BIntervalHistoryExt
{
  public static final Type TYPE = Sys.loadType(BNumericIntervalHistoryExt.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Type getRecordType() { return BNumericTrendRecord.TYPE; }

  @Override
  protected BTrendRecord makeRecord(BAbsTime timestamp, BStatusValue value)
  {
    return new BNumericTrendRecord().set(timestamp, ((BStatusNumeric)value).getValue(), value.getStatus());
  }
}
