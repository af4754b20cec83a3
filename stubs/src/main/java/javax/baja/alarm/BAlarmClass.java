// Stand-in for the Niagara framework's javax.baja.alarm.BAlarmClass: a named class of alarms below the alarm
// service. routeAlarm hands each alarm on to the recipients linked to its topic "alarm".
package javax.baja.alarm;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BAlarmClass extends BComponent
{
  public static final Property priority = newProperty(0, 255, null);
  public static final Action routeAlarm = newAction(Flags.HIDDEN, new BAlarmRecord(), null);
  public static final Topic alarm = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BAlarmClass.class);

  @Override
  public Type getType() { return TYPE; }

  public int getPriority() { return getInt(priority); }
  public void setPriority(int v) { setInt(priority, v, null); }

  public void routeAlarm(BAlarmRecord record) { invoke(routeAlarm, record, null); }

  public void doRouteAlarm(BAlarmRecord record) { fire(alarm, record, null); }
}
