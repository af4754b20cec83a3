// Stand-in for the Niagara framework's javax.baja.history.ext.BNumericCovHistoryExt: the history of a numeric
// point that records each change of status, or of value by more than the change tolerance.
package javax.baja.history.ext;

import javax.baja.history.BNumericTrendRecord;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericCovHistoryExt extends BHistoryExt
{
  public static final Property changeTolerance = newProperty(0, 0d, null);

  public static final Type TYPE = Sys.loadType(BNumericCovHistoryExt.class);

  @Override
  public Type getType() { return TYPE; }

  public double getChangeTolerance() { return getDouble(changeTolerance); }
  public void setChangeTolerance(double v) { setDouble(changeTolerance, v, null); }

  @Override
  public Type getRecordType() { return BNumericTrendRecord.TYPE; }

  @Override
  public void activated(BAbsTime startTime, BAbsTime currentTime, BStatusValue value) { last = null; pointChanged(currentTime, value); }

  @Override
  public void pointChanged(BAbsTime timestamp, BStatusValue value)
  {
    BStatusNumeric v = (BStatusNumeric)value;
    if (last != null && last.getStatus().equals(v.getStatus())
      && Math.abs(last.getValue() - v.getValue()) <= getChangeTolerance()) return;
    last = (BStatusNumeric)v.newCopy(true);
    append(new BNumericTrendRecord().set(timestamp, v.getValue(), v.getStatus()));
  }

  private BStatusNumeric last;
}
