package com.norlaria.emalyticsCloud;

import com.norlaria.emalyticsCloud.util.ControlsApp;
import com.norlaria.emalyticsCloud.util.ControlsAppInterface;
import com.norlaria.emalyticsCloud.util.Resources;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds ControlsApp entries keyed by controls_app_id and persists them as a JSON array in
 * handlerJSON. Commands in ctrlMsg add, update, reset or delete entries and are answered on
 * ctrlAck; NEWSPT messages are passed on unchanged to values.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
		  name = "faultCause",
		  type = "String",
		  defaultValue = "",
		  flags = Flags.READONLY
		  ),
  @NiagaraProperty(
    name = "ctrlMsg",
    type = "String",
    defaultValue = "",
	flags = Flags.SUMMARY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
    name = "ctrlAck",
    type = "String",
    defaultValue = "",
	flags = Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY
  ),
  @NiagaraProperty(
    name = "aliveCloud",
    type = "String",
    defaultValue = "",
	flags = Flags.SUMMARY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
    name = "aliveEmalytics",
    type = "String",
    defaultValue = "",
	flags = Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY
  ),
  @NiagaraProperty(
	name = "values",
	type = "String",
	defaultValue = "",
	flags = Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY
  ),
  @NiagaraProperty(
    name = "tokenRefreshRateOffset",
    type = "BRelTime",
    defaultValue = "BRelTime.make(2000)",
	flags = Flags.HIDDEN
  ),
 @NiagaraProperty(
    name = "delayAfterStationStarting",
    type = "BRelTime",
	defaultValue = "BRelTime.make(10000)",
    flags = Flags.HIDDEN
  ),
 @NiagaraProperty(
    name = "handlerJSON",
    type = "String",
    defaultValue = "",
	flags = Flags.HIDDEN
  ),
})
@NiagaraAction(
    name = "reset",
	flags = Flags.HIDDEN
)
public class BEmalyticsCloudControlsApps extends BComponent implements ControlsAppInterface
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norlaria.emalyticsCloud.BEmalyticsCloudControlsApps(3642865855)1.0$ @*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, false, null);

  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "faultCause"

  /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(Flags.READONLY, "", null);

  /**
   * Get the {@code faultCause} property.
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set the {@code faultCause} property.
   * @see #faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  //endregion Property "faultCause"
  
  //region Property "ctrlMsg"

  /**
   * Slot for the {@code ctrlMsg} property.
   * @see #getCtrlMsg
   * @see #setCtrlMsg
   */
  public static final Property ctrlMsg = newProperty(Flags.SUMMARY | Flags.TRANSIENT, "", null);

  /**
   * Get the {@code ctrlMsg} property.
   * @see #ctrlMsg
   */
  public String getCtrlMsg() { return getString(ctrlMsg); }

  /**
   * Set the {@code ctrlMsg} property.
   * @see #ctrlMsg
   */
  public void setCtrlMsg(String v) { setString(ctrlMsg, v, null); }

  //endregion Property "ctrlMsg"
  
  //region Property "ctrlAck"

  /**
   * Slot for the {@code ctrlAck} property.
   * @see #getCtrlAck
   * @see #setCtrlAck
   */
  public static final Property ctrlAck = newProperty(Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY, "", null);

  /**
   * Get the {@code ctrlAck} property.
   * @see #ctrlAck
   */
  public String getCtrlAck() { return getString(ctrlAck); }

  /**
   * Set the {@code ctrlAck} property.
   * @see #ctrlAck
   */
  public void setCtrlAck(String v) { setString(ctrlAck, v, null); }

  //endregion Property "ctrlAck"
  
  //region Property "aliveCloud"

  /**
   * Slot for the {@code aliveCloud} property.
   * @see #getAliveCloud
   * @see #setAliveCloud
   */
  public static final Property aliveCloud = newProperty(Flags.SUMMARY | Flags.TRANSIENT, "", null);

  /**
   * Get the {@code aliveCloud} property.
   * @see #aliveCloud
   */
  public String getAliveCloud() { return getString(aliveCloud); }

  /**
   * Set the {@code aliveCloud} property.
   * @see #aliveCloud
   */
  public void setAliveCloud(String v) { setString(aliveCloud, v, null); }

  //endregion Property "aliveCloud"
  
  //region Property "aliveEmalytics"

  /**
   * Slot for the {@code aliveEmalytics} property.
   * @see #getAliveEmalytics
   * @see #setAliveEmalytics
   */
  public static final Property aliveEmalytics = newProperty(Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY, "", null);

  /**
   * Get the {@code aliveEmalytics} property.
   * @see #aliveEmalytics
   */
  public String getAliveEmalytics() { return getString(aliveEmalytics); }

  /**
   * Set the {@code aliveEmalytics} property.
   * @see #aliveEmalytics
   */
  public void setAliveEmalytics(String v) { setString(aliveEmalytics, v, null); }

  //endregion Property "aliveEmalytics"
  
  //region Property "values"

  /**
   * Slot for the {@code values} property.
   * @see #getValues
   * @see #setValues
   */
  public static final Property values = newProperty(Flags.SUMMARY | Flags.TRANSIENT | Flags.READONLY, "", null);

  /**
   * Get the {@code values} property.
   * @see #values
   */
  public String getValues() { return getString(values); }

  /**
   * Set the {@code values} property.
   * @see #values
   */
  public void setValues(String v) { setString(values, v, null); }

  //endregion Property "values"
  
  //region Property "tokenRefreshRateOffset"

  /**
   * Slot for the {@code tokenRefreshRateOffset} property.
   * @see #getTokenRefreshRateOffset
   * @see #setTokenRefreshRateOffset
   */
  public static final Property tokenRefreshRateOffset = newProperty(Flags.HIDDEN, BRelTime.make(2000), null);

  /**
   * Get the {@code tokenRefreshRateOffset} property.
   * @see #tokenRefreshRateOffset
   */
  public BRelTime getTokenRefreshRateOffset() { return (BRelTime)get(tokenRefreshRateOffset); }

  /**
   * Set the {@code tokenRefreshRateOffset} property.
   * @see #tokenRefreshRateOffset
   */
  public void setTokenRefreshRateOffset(BRelTime v) { set(tokenRefreshRateOffset, v, null); }

  //endregion Property "tokenRefreshRateOffset"
  
  //region Property "delayAfterStationStarting"

  /**
   * Slot for the {@code delayAfterStationStarting} property.
   * @see #getDelayAfterStationStarting
   * @see #setDelayAfterStationStarting
   */
  public static final Property delayAfterStationStarting = newProperty(Flags.HIDDEN, BRelTime.make(10000), null);

  /**
   * Get the {@code delayAfterStationStarting} property.
   * @see #delayAfterStationStarting
   */
  public BRelTime getDelayAfterStationStarting() { return (BRelTime)get(delayAfterStationStarting); }

  /**
   * Set the {@code delayAfterStationStarting} property.
   * @see #delayAfterStationStarting
   */
  public void setDelayAfterStationStarting(BRelTime v) { set(delayAfterStationStarting, v, null); }

  //endregion Property "delayAfterStationStarting"
  
  //region Property "handlerJSON"

  /**
   * Slot for the {@code handlerJSON} property.
   * @see #getHandlerJSON
   * @see #setHandlerJSON
   */
  public static final Property handlerJSON = newProperty(Flags.HIDDEN, "", null);

  /**
   * Get the {@code handlerJSON} property.
   * @see #handlerJSON
   */
  public String getHandlerJSON() { return getString(handlerJSON); }

  /**
   * Set the {@code handlerJSON} property.
   * @see #handlerJSON
   */
  public void setHandlerJSON(String v) { setString(handlerJSON, v, null); }

  //endregion Property "handlerJSON"
  
  //region Action "reset"

  /**
   * Slot for the {@code reset} action.
   * @see #reset()
   */
  public static final Action reset = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the {@code reset} action.
   * @see #reset
   */
  public void reset() { invoke(reset, null, null); }

  //endregion Action "reset"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsCloudControlsApps.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	private HashMap<String, ControlsApp> apps;
	// One ack object is shared with deleteControl and resetValuesControl, which add service_id to
	// it. control() must create it before calling them.
	private JSONObject ack;

	@Override
	public BIcon getIcon() 
	{
		return Resources.PXC_LOGO_ICON;
	}
	// The map is rebuilt from handlerJSON only while enabled, but it is always created, so
	// stopped() and doReset() can iterate it. This method also runs when enabled is switched on.
	@Override
	public void started() 
	{
		this.apps = new HashMap<>();
		if(!this.getHandlerJSON().isEmpty()) {
			if (this.getEnabled()) {
				JSONArray array = new JSONArray(this.getHandlerJSON());
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					ControlsApp app = this.jsonObjectToControlsApp(jsonObject);
					this.apps.put(app.getControlsAppId(), app);
				}
			}
		}
	}
	
	@Override
	public void stationStarted()
	{
	}
	
	@Override
	public void stopped()
	{
		// Each app is stopped before the map is cleared, so none keeps running after it is
		// dropped; handlerJSON is kept for the next start.
		for(ControlsApp controlsApp : this.apps.values())
		{
			controlsApp.stop();
		}
		this.apps.clear();
	}
	
	@Override
	public void changed(Property property, Context c) {
		if(!this.isRunning())
	        return;
		// Toggling enabled reloads or stops the apps without touching the persisted list.
		if(property == enabled)
		{
			if(this.getEnabled())
				this.started();
			else
				this.stopped();
		}
		if(property == ctrlMsg)
		{
			if(this.getEnabled())
				this.control();
		}
		if(property == aliveCloud)
		{
			if(this.getEnabled())
				this.aliveResponse(this.getAliveCloud());
		}
	}
	
	// Empty and "-" messages are ignored. A parse error or missing key goes to faultCause and
	// produces no acknowledgement.
	public void control() 
	{
		try
		{
			String ctrlMsg = this.getCtrlMsg();
			if(ctrlMsg.isEmpty()||ctrlMsg.equals("-"))
				return;
			JSONObject ctrl = new JSONObject(ctrlMsg);
			String type = ctrl.getString("type");
			// Only management commands are acknowledged here; a type other than the three handled
			// gets an ack without type or status.
			if(!type.equals("NEWSPT"))
			{
				ack = new JSONObject();
				ack.put("swop_version", ctrl.getString("swop_version"));
				ack.put("reference", ctrl.getString("reference"));
				ack.put("controls_app_id", ctrl.getString("controls_app_id"));
				ack.put("time", this.getCurrentTimestamp());
				if (type.equals("UPSRTCTRL"))
				{
					ack.put("service_id", ctrl.getString("service_id"));
					ack.put("type", "ACKUPSRTCTRL");
					ack.put("status", this.addControl(ctrl));
				}	
				else if (type.equals("RESETCTRL"))
				{
					ack.put("type", "ACKRESETCTRL");
					ack.put("status", this.resetValuesControl(ctrl));
				}
				else if (type.equals("DELCTRL")) 
				{
					ack.put("type", "ACKDELCTRL");
					ack.put("status", this.deleteControl(ctrl));
				}
				this.setCtrlAck(ack.toString());
			}
			else 
			{
				// Setpoint messages are forwarded verbatim for another component to carry out.
				this.setValues(ctrlMsg);
			}
		}
		catch (Exception ex) 
		{
			this.setFaultCause(ex.getLocalizedMessage());
		}
	}
	
	// An existing id is stopped and replaced rather than duplicated. handlerJSON is rewritten
	// after every change, so a restart restores the same set. Returns "added", "updated" or
	// "failed".
	public String addControl(JSONObject ctrl)
	{
		try 
		{
			ControlsApp app = this.jsonObjectToControlsApp(ctrl);
			if(!this.apps.containsKey(app.getControlsAppId())) 
			{
				this.apps.put(app.getControlsAppId(), app);
				this.setHandlerJSON(this.mapToString());
				return "added";
			}
			else 
			{  
				this.apps.get(app.getControlsAppId()).stop();
				this.apps.replace(app.getControlsAppId(), app);
				this.setHandlerJSON(this.mapToString());
				return "updated";
			}
			
		}
		catch (Exception ex)
		{
			this.setFaultCause(ex.getLocalizedMessage());
			return "failed";
		}
	}
	// service_id is read into the ack before removal, since the app is gone afterwards. An unknown
	// id returns "failed" without setting faultCause.
	public String deleteControl(JSONObject ctrl)
	{
		try 
		{
			if(this.apps.containsKey(ctrl.getString("controls_app_id")))
			{
				ack.put("service_id", this.apps.get(ctrl.getString("controls_app_id")).getServiceId());
				this.apps.get(ctrl.getString("controls_app_id")).stop();
				this.apps.remove(ctrl.getString("controls_app_id"));
				this.setHandlerJSON(this.mapToString());
				return "deleted";
			}
			return "failed";
		}
		catch(Exception ex)
		{
			this.setFaultCause(ex.getLocalizedMessage());
			return "failed";
		}
	}
	// Emits the stored reset setpoints for a known app; an unknown id returns "failed".
	public String resetValuesControl(JSONObject ctrl) 
	{
		try
		{
			if(this.apps.containsKey(ctrl.getString("controls_app_id")))
			{
				ack.put("service_id", this.apps.get(ctrl.getString("controls_app_id")).getServiceId());
				this.resetValues(this.apps.get(ctrl.getString("controls_app_id")).getResetValues(), this.apps.get(ctrl.getString("controls_app_id")).getSwopVersion());
				return "reset";
			}
			return "failed";
		}
		catch(Exception ex)
		{
			this.setFaultCause(ex.getLocalizedMessage());
			return "failed";
		}
	}
	
	@Override
	public void newAliveToken(String token)
	{
		this.setAliveEmalytics(token);
	}
	
	// One NEWSPT message is written per entry, and each one overwrites values. For example,
	// {"fqdn":"a","value":20,"priority":8} becomes
	// {"type":"NEWSPT","swop_version":…,"datapoint":"a","value":20.0,"priority":8}.
	@Override
	public void resetValues(String values, String swopVersion)
	{
		JSONArray resetValues = new JSONArray(values);
		for(int i = 0; i < resetValues.length(); i++) 
		{
			JSONObject resetValue = resetValues.getJSONObject(i);
			JSONObject resetMessage = new JSONObject();
			resetMessage.put("type", "NEWSPT");
			resetMessage.put("swop_version", swopVersion);
			resetMessage.put("datapoint", resetValue.getString("fqdn"));
			resetMessage.put("value", resetValue.getDouble("value"));
			resetMessage.put("priority", resetValue.getInt("priority"));
			this.setValues(resetMessage.toString());
		}
	}
	
	// Any non-empty alive message makes every app wait for its next token. The null check covers
	// calls made before started().
	public void aliveResponse(String aliveResponse) 
	{
		if(!aliveResponse.isEmpty()&&this.apps!=null)
		{
			for(ControlsApp app : this.apps.values())
			{
				app.startWaitingForAliveToken();
			}
		}
	}
	
	// Milliseconds are padded with three literal zeros to microsecond width, so .123 becomes
	// .123000. XXX adds the offset, such as +01:00, or Z for UTC.
	public String getCurrentTimestamp() 
	{
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS000XXX");
		return sdf.format(date);
	}
	
	// reset_values is kept as raw JSON text. The refresh offset comes from the property at load
	// time (default 2000 ms) and is not stored in handlerJSON.
	public ControlsApp jsonObjectToControlsApp(JSONObject object) 
	{
		ControlsApp app = new ControlsApp(object.getString("controls_app_id"), 
				object.getString("service_id"), 
				object.getString("swop_version"), 
				object.get("reset_values").toString(), 
				object.getInt("alive_timeout"), 
				object.getInt("max_alive_timeouts"),
				this.getTokenRefreshRateOffset().getSeconds(),
				this);
		return app;
	}
	
	// Writes the same keys that jsonObjectToControlsApp reads, so the stored list can be loaded
	// back in started().
	public String mapToString() 
	{
		JSONArray array = new JSONArray();
		for(ControlsApp app : this.apps.values()) 
		{
			JSONObject object = new JSONObject();
			object.put("swop_version", app.getSwopVersion());
			object.put("controls_app_id", app.getControlsAppId());
			object.put("service_id", app.getServiceId());
			object.put("reset_values", app.getResetValues());
			object.put("alive_timeout", app.getAliveTimeout());
			object.put("max_alive_timeouts", app.getMaxAliveTimeouts());
			array.put(object);
		}
		return array.toString();
	}
	
	// Clears the persisted list and the fault text, and stops and drops every app; unlike
	// stopped(), nothing is reloaded on the next start.
	public void doReset()
	{
		this.setHandlerJSON("");
		for(ControlsApp app : this.apps.values()) 
		{
			app.stop();
		}
		this.apps.clear();
		this.setFaultCause("");
	}
}
