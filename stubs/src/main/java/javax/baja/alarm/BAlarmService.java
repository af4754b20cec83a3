// Stand-in for the Niagara framework's javax.baja.alarm.BAlarmService: the station's alarm service. It keeps
// the alarm database (one record per source, updated on each transition) and routes each alarm to the alarm
// class of its name among its children, else to its child "defaultAlarmClass". The stand-in's "alarm:" ord
// space queries getRecords().
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmService extends BAbstractService
{
  public static final Type TYPE = Sys.loadType(BAlarmService.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  /** Stores the alarm and routes it to its alarm class. */
  public void routeAlarm(BAlarmRecord record)
  {
    // Records are keyed by the source's ord string, so a new alarm from the same source replaces
    // the stored one. Niagara's alarm database keeps each alarm as its own record, identified by
    // its UUID.
    synchronized (records) { records.put(record.getSource().toString(), (BAlarmRecord)record.newCopy(true)); }
    BAlarmClass cls = lookupAlarmClass(record.getAlarmClass());
    if (cls != null) cls.routeAlarm(record);
  }

  public BAlarmClass lookupAlarmClass(String name)
  {
    Object c = name == null || name.isEmpty() ? null : get(name);
    if (!(c instanceof BAlarmClass)) c = get("defaultAlarmClass");
    return c instanceof BAlarmClass ? (BAlarmClass)c : null;
  }

  /** The records of the alarm database. */
  public List<BAlarmRecord> getRecords() { synchronized (records) { return new ArrayList<>(records.values()); } }

  private final Map<String, BAlarmRecord> records = new LinkedHashMap<>();
}
