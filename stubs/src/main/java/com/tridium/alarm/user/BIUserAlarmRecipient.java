// Stand-in for the Niagara framework's com.tridium.alarm.user.BIUserAlarmRecipient: a recipient that shows
// alarms to users; formatAlarmDataValues fills a text pattern from an alarm record (%timestamp%,
// %alarmData.msgText%, ...).
package com.tridium.alarm.user;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.Context;
import javax.baja.util.BFormat;

public interface BIUserAlarmRecipient
{
  static String formatAlarmDataValues(BFormat format, BAlarmRecord record, Context cx) { return format.format(record, cx); }
}
