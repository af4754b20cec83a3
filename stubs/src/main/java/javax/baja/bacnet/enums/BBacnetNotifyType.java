// Stand-in for the BACnet module's javax.baja.bacnet.enums.BBacnetNotifyType: how an export object notifies
// its events: as alarms, as events, or as acknowledgement notifications.
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetNotifyType extends BFrozenEnum
{
  public static final BBacnetNotifyType alarm = new BBacnetNotifyType(0);
  public static final BBacnetNotifyType event = new BBacnetNotifyType(1);
  public static final BBacnetNotifyType ackNotification = new BBacnetNotifyType(2);

  public static BBacnetNotifyType make(int ordinal) { return (BBacnetNotifyType)alarm.getRange().get(ordinal, false); }
  public static BBacnetNotifyType make(String tag) { return (BBacnetNotifyType)alarm.getRange().get(tag); }

  private BBacnetNotifyType(int ordinal) { super(ordinal); }

  public static final BBacnetNotifyType DEFAULT = alarm;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNotifyType.class);
}
