// Stand-in for the Niagara framework's javax.baja.history.ext.BBooleanCovHistoryExt: the history of a boolean
// point that records each change of its value or status.
package javax.baja.history.ext;

import javax.baja.history.BBooleanTrendRecord;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanCovHistoryExt extends BHistoryExt
{
  public static final Type TYPE = Sys.loadType(BBooleanCovHistoryExt.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Type getRecordType() { return BBooleanTrendRecord.TYPE; }

  @Override
  public void activated(BAbsTime startTime, BAbsTime currentTime, BStatusValue value) { last = null; pointChanged(currentTime, value); }

  @Override
  public void pointChanged(BAbsTime timestamp, BStatusValue value)
  {
    BStatusBoolean v = (BStatusBoolean)value;
    if (last != null && last.equivalent(v)) return;
    last = (BStatusBoolean)v.newCopy(true);
    append(new BBooleanTrendRecord().set(timestamp, v.getValue(), v.getStatus()));
  }

  private BStatusBoolean last;
}
