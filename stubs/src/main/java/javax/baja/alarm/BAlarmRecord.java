// Stand-in for the Niagara framework's javax.baja.alarm.BAlarmRecord: one alarm: its source, alarm class,
// source and acknowledgement states, timestamp, priority and alarm data (sourceName, msgText, presentValue...).
package javax.baja.alarm;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Keeps fewer fields than Niagara's BAlarmRecord, which also carries, for example, a uuid, an
 * acknowledgement time and the acknowledging user. This stub holds only the timestamp, source,
 * class, the two states, priority and alarm data.
 */
public class BAlarmRecord extends BStruct
{
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  public static final Property source = newProperty(0, BOrd.NULL, null);
  public static final Property alarmClass = newProperty(0, "", null);
  public static final Property sourceState = newProperty(0, BSourceState.normal, null);
  public static final Property ackState = newProperty(0, BAckState.acked, null);
  public static final Property priority = newProperty(0, 255, null);
  public static final Property alarmData = newProperty(0, BFacets.NULL, null);

  public static final Type TYPE = Sys.loadType(BAlarmRecord.class);

  @Override
  public Type getType() { return TYPE; }

  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }
  public BOrd getSource() { return (BOrd)get(source); }
  public void setSource(BOrd v) { set(source, v, null); }
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }
  public BSourceState getSourceState() { return (BSourceState)get(sourceState); }
  public void setSourceState(BSourceState v) { set(sourceState, v, null); }
  public BAckState getAckState() { return (BAckState)get(ackState); }
  public void setAckState(BAckState v) { set(ackState, v, null); }
  public int getPriority() { return getInt(priority); }
  public void setPriority(int v) { setInt(priority, v, null); }
  public BFacets getAlarmData() { return (BFacets)get(alarmData); }
  public void setAlarmData(BFacets v) { set(alarmData, v, null); }

  @Override
  public String toString() { return getTimestamp() + " " + getSource() + " " + getSourceState() + "/" + getAckState() + " " + getAlarmData(); }
}
