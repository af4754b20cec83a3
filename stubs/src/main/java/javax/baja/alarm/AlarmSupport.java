// Stand-in for the Niagara framework's javax.baja.alarm.AlarmSupport: raises the alarms of an alarm source: an
// alert is a record in state "alert" with the given alarm data, the source's slot ord and the alarm class,
// handed to the station's alarm service.
package javax.baja.alarm;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;

public class AlarmSupport
{
  public AlarmSupport(BIAlarmSource source, String alarmClass)
  {
    this.source = source;
    this.alarmClass = alarmClass;
  }

  /** Writes an alert record and routes it through the alarm service; the record is returned. */
  public BAlarmRecord newAlert(BFacets alarmData) throws Exception
  {
    BAlarmRecord record = new BAlarmRecord();
    record.setTimestamp(BAbsTime.make());
    record.setSource(source instanceof BComponent ? ((BComponent)source).getSlotPathOrd() : BOrd.NULL);
    record.setAlarmClass(alarmClass);
    record.setSourceState(BSourceState.alert);
    record.setAckState(BAckState.unacked);
    record.setAlarmData(alarmData);
    ((BAlarmService)Sys.getService(BAlarmService.TYPE)).routeAlarm(record);
    return record;
  }

  private final BIAlarmSource source;
  private final String alarmClass;
}
