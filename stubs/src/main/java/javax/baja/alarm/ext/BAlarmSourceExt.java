// Stand-in for the Niagara framework's javax.baja.alarm.ext.BAlarmSourceExt: the alarm extension of a control
// point. On each execution of the point it asks its fault algorithm, then its offnormal algorithm, for the
// point's state; on a change of state it writes an alarm (alarm data: sourceName, msgText and what the
// algorithm adds; the point's slot ord as source) and hands it to the station's alarm service.
package javax.baja.alarm.ext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.control.BPointExtension;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BAlarmSourceExt extends BPointExtension
{
  public static final Property alarmState = newProperty(Flags.READONLY | Flags.TRANSIENT, BSourceState.normal, null);
  public static final Property sourceName = newProperty(0, BFormat.make("%parent.displayName%"), null);
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);
  public static final Property toOffnormalText = newProperty(0, BFormat.make(""), null);
  public static final Property toNormalText = newProperty(0, BFormat.make(""), null);
  public static final Property toFaultText = newProperty(0, BFormat.make(""), null);
  public static final Property metaData = newProperty(0, BFacets.NULL, null);
  public static final Property offnormalAlgorithm = newProperty(0, new BBooleanChangeOfStateAlgorithm(), null);
  public static final Property faultAlgorithm = newProperty(0, new BFaultAlgorithm(), null);

  public static final Type TYPE = Sys.loadType(BAlarmSourceExt.class);

  @Override
  public Type getType() { return TYPE; }

  public BSourceState getAlarmState() { return (BSourceState)get(alarmState); }
  public BFormat getSourceName() { return (BFormat)get(sourceName); }
  public void setSourceName(BFormat v) { set(sourceName, v, null); }
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }
  public BFormat getToOffnormalText() { return (BFormat)get(toOffnormalText); }
  public void setToOffnormalText(BFormat v) { set(toOffnormalText, v, null); }
  public BFormat getToNormalText() { return (BFormat)get(toNormalText); }
  public void setToNormalText(BFormat v) { set(toNormalText, v, null); }
  public BFormat getToFaultText() { return (BFormat)get(toFaultText); }
  public void setToFaultText(BFormat v) { set(toFaultText, v, null); }
  public BFacets getMetaData() { return (BFacets)get(metaData); }
  public void setMetaData(BFacets v) { set(metaData, v, null); }
  public BOffnormalAlgorithm getOffnormalAlgorithm() { return (BOffnormalAlgorithm)get(offnormalAlgorithm); }
  public void setOffnormalAlgorithm(BOffnormalAlgorithm v) { set(offnormalAlgorithm, v, null); }
  public BFaultAlgorithm getFaultAlgorithm() { return (BFaultAlgorithm)get(faultAlgorithm); }
  public void setFaultAlgorithm(BFaultAlgorithm v) { set(faultAlgorithm, v, null); }

  @Override
  public void onExecute(BStatusValue out, Context cx)
  {
    BSourceState state = getFaultAlgorithm().isFault(out) ? BSourceState.fault
      : getOffnormalAlgorithm().isNormal(out) ? BSourceState.normal : BSourceState.offnormal;
    // This stub records the new state and routes the alarm in the same execution that detects the
    // change. Niagara's alarm source extension also has time delay and alarm inhibit settings that
    // can hold back or suppress such a transition; this stub has neither.
    if (state == getAlarmState()) return;
    set(alarmState, state, null);
    Map<String, BObject> data = new LinkedHashMap<>();
    data.put("sourceName", BString.make(getSourceName().format(this, cx)));
    BFormat text = state == BSourceState.fault ? getToFaultText() : state == BSourceState.normal ? getToNormalText() : getToOffnormalText();
    data.put("msgText", BString.make(text.format(this, cx)));
    getOffnormalAlgorithm().writeAlarmData(out, data);
    List<String> keys = new ArrayList<>(data.keySet());
    keys.addAll(java.util.Arrays.asList(getMetaData().list()));
    List<BObject> values = new ArrayList<>(data.values());
    for (String k : getMetaData().list()) values.add(getMetaData().get(k));
    BAlarmRecord record = new BAlarmRecord();
    record.setTimestamp(BAbsTime.make());
    record.setSource(getParentPoint().getSlotPathOrd());
    record.setAlarmClass(getAlarmClass());
    record.setSourceState(state);
    record.setAckState(BAckState.unacked);
    record.setAlarmData(BFacets.make(keys.toArray(new String[0]), values.toArray(new BObject[0])));
    try { ((BAlarmService)Sys.getService(BAlarmService.TYPE)).routeAlarm(record); }
    catch (ServiceNotFoundException e) { /* a station without alarm service keeps no alarms */ }
  }
}
