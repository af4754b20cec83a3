// Stand-in for the Niagara framework's javax.baja.alarm.BIAlarmSource: an object that raises alarms and is
// asked to acknowledge them.
package javax.baja.alarm;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BIObject;

public interface BIAlarmSource extends BIObject
{
  BBoolean ackAlarm(BAlarmRecord record);
}
