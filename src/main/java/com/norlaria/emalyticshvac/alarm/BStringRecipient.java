package com.norlaria.emalyticshvac.alarm;

import com.norlaria.common.Resources;
import com.tridium.alarm.user.BIUserAlarmRecipient;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Alarm recipient that formats each routed alarm into a string.
 */
@NiagaraType
@NiagaraProperties({
// Holds the body produced for the most recently routed alarm.
@NiagaraProperty(
  name = "out",
  type = "String",
  defaultValue = "",
  flags = 9,
  facets = @Facet("BFacets.make(BFacets.MULTI_LINE, BBoolean.make(true))")
),
@NiagaraProperty(
   name = "enable",
   type = "BStatusBoolean",
   defaultValue = "new BStatusBoolean(false)",
   flags = 8
),
@NiagaraProperty(
   name = "body",
   type = "BFormat",
   defaultValue = "makeDefaultEmailFormat()",
   facets = @Facet("BFacets.make(BFacets.MULTI_LINE, BBoolean.make(true))")
)
})
@NiagaraAction(
  name = "routeAlarm",
  parameterType = "BAlarmRecord",
  defaultValue = "new BAlarmRecord()",
  flags = 8
)
@NiagaraTopic(
  name = "alarm",
  eventType = "BString",
  flags = 8
)
public class BStringRecipient extends BComponent
{

////////////////////////////////////////////////////////////////
// Property: out
////////////////////////////////////////////////////////////////

/**
* Slot for the {@code out} property.
* @see #getOut
* @see #setOut
*/
public static final Property out = newProperty(9, "", BFacets.make("multiLine", BBoolean.make(true)));

/**
* Get the {@code out} property.
* @see #out
*/
public String getOut() { return getString(out); }

/**
* Set the {@code out} property.
* @see #out
*/
public void setOut(String v) { setString(out, v, null); }

////////////////////////////////////////////////////////////////
// Property: enable
////////////////////////////////////////////////////////////////

/**
* Slot for the {@code enable} property.
* @see #getEnable
* @see #setEnable
*/
public static final Property enable = newProperty(8, new BStatusBoolean(false), null);

/**
* Get the {@code enable} property.
* @see #enable
*/
public BStatusBoolean getEnable() { return (BStatusBoolean)get(enable); }

/**
* Set the {@code enable} property.
* @see #enable
*/
public void setEnable(BStatusBoolean v) { set(enable, v, null); }

////////////////////////////////////////////////////////////////
// Property: body
////////////////////////////////////////////////////////////////
/**
* The body format. Alarm record substitution variables may be used in the body.<br>
* @see BIUserAlarmRecipient#formatAlarmDataValues
*/
public static final Property body = newProperty(0,
   makeDefaultEmailFormat(),
   BFacets.make("multiLine", BBoolean.make(true)));

/** Getter for body property. */
public BFormat getBody() { return (BFormat)get(body); }

/** Setter for body property. */
public void setBody(BFormat v) { set(body, v, null); }

////////////////////////////////////////////////////////////////
// Action: routeAlarm
////////////////////////////////////////////////////////////////
/** Whenever an alarm is routed, the routeAlarm action is invoked on the recipient. */
public static final Action routeAlarm = newAction(8, new BAlarmRecord(), null);

/**
* Invoke the <code>routeAlarm</code> Action.
* @see #routeAlarm
*/
public void routeAlarm(BAlarmRecord parameter) { invoke(routeAlarm, parameter, null); }

////////////////////////////////////////////////////////////////
// Topic: alarm
////////////////////////////////////////////////////////////////
/** The alarm topic is fired with the formatted body whenever an enabled recipient routes an alarm. */
public static final Topic alarm = newTopic(8, null);

/**
* Fire an event for the <code>alarm</code> Topic.
* @see #alarm
*/
public void fireAlarm(BString event) { fire(alarm, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BStringRecipient.class);

private static final BIcon icon = Resources.PXC_LOGO_ICON;

public BIcon getIcon() { return icon; }

public BStringRecipient() {}

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

public void doRouteAlarm(BAlarmRecord source, Context cx)
{
    // The value of enable is honoured only while its status is valid. With an invalid status,
    // alarms are routed even if the value is false.
    BStatusBoolean enable = getEnable();
    if(enable.getStatus().isValid() && !getEnable().getValue()) return;

    // Replaces the %...% variables in body with fields of the alarm record.
    String body = BIUserAlarmRecipient.formatAlarmDataValues(getBody(), source, cx);
    
    // The topic fires before out is updated, so a subscriber reading out during the event still
    // sees the previous body.
    fireAlarm(BString.make(body));
    setOut(body);
}

// One labelled line per alarm record field, using the same substitution variables accepted by
// body.
public static BFormat makeDefaultEmailFormat()
{
   StringBuilder buf = new StringBuilder();
   buf.append("Source:      %alarmData.sourceName%\n");
   buf.append("Timestamp:   %timestamp%\n");
   buf.append("State:       %sourceState% / %ackState%\n");
   buf.append("Priority:    %priority%\n");
   buf.append("Alarm Class: %alarmClass%\n");
   buf.append("Text:        %alarmData.msgText%\n");
   return BFormat.make(buf.toString());
}

}
