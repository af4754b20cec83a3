// Stand-in for the Niagara framework's javax.baja.history.BCapacity: how many records a history keeps,
// unlimited or a record count (the oldest records go first).
package javax.baja.history;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCapacity extends BSimple
{
  public static final BCapacity UNLIMITED = new BCapacity(0);
  public static final BCapacity DEFAULT = new BCapacity(500);

  public static BCapacity makeByRecordCount(int count) { return new BCapacity(count); }

  private BCapacity(int maxRecords) { this.maxRecords = maxRecords; }

  public boolean isUnlimited() { return maxRecords <= 0; }
  public boolean isByRecordCount() { return maxRecords > 0; }
  public int getMaxRecords() { return maxRecords; }

  @Override
  public boolean equals(Object o) { return o instanceof BCapacity && ((BCapacity)o).maxRecords == maxRecords; }

  @Override
  public int hashCode() { return maxRecords; }

  @Override
  public String toString() { return isUnlimited() ? "unlimited" : "records:" + maxRecords; }

  @Override
  public BObject decodeFromString(String s)
  {
    return s.startsWith("records:") ? makeByRecordCount(Integer.parseInt(s.substring(8))) : UNLIMITED;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCapacity.class);

  private final int maxRecords;
}
