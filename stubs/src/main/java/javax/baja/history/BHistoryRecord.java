// Stand-in for the Niagara framework's javax.baja.history.BHistoryRecord: one record of a history, with its
// timestamp.
package javax.baja.history;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHistoryRecord extends BStruct
{
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);

  /** The facets that show a record's timestamp with seconds. */
  public static final BFacets TIMESTAMP_FACETS = BFacets.make(BFacets.SHOW_SECONDS, BBoolean.TRUE);

  public static final Type TYPE = Sys.loadType(BHistoryRecord.class);

  @Override
  public Type getType() { return TYPE; }

  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }
}
