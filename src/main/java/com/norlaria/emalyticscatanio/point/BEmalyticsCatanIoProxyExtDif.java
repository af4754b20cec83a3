/*
 * Connects a Niagara boolean point to a digital input on a UOI or DOI device channel, using CoAP
 * requests that carry protobuf messages. Readings come either from polling (doPollImpl) or from
 * observer pushes (onIncomingObserverPayload). Both parse a UoiResp and pass it to doUpdate, which
 * sets the parent point's value and this extension's counter, on-time and test status.
 * Configuration is sent as a UoiCfgReq PATCH to the config URI, and updateConfigProperties copies
 * the device's reply back into the properties. Unit and false/true texts are mirrored with the
 * parent point's facets: started and doSyncFromFacet read the facets, while changed and
 * syncToFacets write them.
 */
package com.norlaria.emalyticscatanio.point;

import static com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE;
import static com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE;
import static com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.OverrideAction.OVERRIDE_ACTION_CANCEL;
import static com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Setting.SET_VAL;
import static com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiType.UOI_TYPE_DI;

import com.google.protobuf.InvalidProtocolBufferException;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.FloatSetting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.String16Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.String64Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Uint32Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Uint64Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiResp;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoChType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoTestStatus;
import com.norlaria.emalyticscatanio.util.StringUtil;

import java.util.logging.Level;

import javax.baja.control.BBooleanPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Digital input on UOI and DOI channels
 */

@NiagaraType
@NiagaraProperties(
{
	// The first seven properties are device configuration: doWriteConfig sends them,
	// updateConfigProperties overwrites them from every config response, and isLbConfig reports
	// them. counterVal, onTime and testStatus are filled from readings in doUpdate instead.
	@NiagaraProperty( name = "inverted", type = "boolean", defaultValue = "false" ),
	@NiagaraProperty( name = "inputImpulseFilter", type = "boolean", defaultValue = "false" ),
	@NiagaraProperty( name = "falseText", type = "String", defaultValue = "" ),
	@NiagaraProperty( name = "trueText", type = "String", defaultValue = "" ),
	@NiagaraProperty( name = "minSendTimeMs", type = "int", defaultValue = "100",
		facets = 
		{ 
			@Facet( name = "BFacets.UNITS", value = "BUnit.getUnit(\"millisecond\")" ),
			@Facet( name = "BFacets.MIN", value = "50" ),
			@Facet( name = "BFacets.MAX", value = "60000" ) 
		} 
	),
	@NiagaraProperty( name = "counterScale", type = "float", defaultValue = "1.0f" ),
	@NiagaraProperty( name = "unit", type = "String", defaultValue = "" ),
	@NiagaraProperty( name = "counterVal", type = "BStatusNumeric", defaultValue = "new BStatusNumeric()", flags = 3 ),
	@NiagaraProperty( name = "onTime", type = "BRelTime", defaultValue = "BRelTime.make(0)", flags = 3 ),
	@NiagaraProperty( name = "testStatus", type = "BEmalyticsCatanIoTestStatus", defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT", flags = 1 )
})
@NiagaraActions(
{
	// initCounter and initOnTime PATCH a UoiReq to the value URI. writeTestStatus PATCHes the
	// config URI. syncFromFacet sends nothing itself; it only schedules a config write.
	@NiagaraAction( name = "initCounter", parameterType = "BDouble", defaultValue = "BDouble.make(0.0)" ),
	@NiagaraAction( name = "initOnTime", parameterType = "BRelTime", defaultValue = "BRelTime.make(0)" ),
	@NiagaraAction( name = "syncFromFacet" ),
	@NiagaraAction( name = "writeTestStatus", parameterType = "BEmalyticsCatanIoTestStatus", defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT" )
})
public class BEmalyticsCatanIoProxyExtDif extends BEmalyticsCatanIoProxyExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "inverted"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>inverted</code> property.
   * @see #getInverted
   * @see #setInverted
   */
  public static final Property inverted = newProperty(0, false, null);
  
  /**
   * Get the <code>inverted</code> property.
   * @see #inverted
   */
  public boolean getInverted() { return getBoolean(inverted); }
  
  /**
   * Set the <code>inverted</code> property.
   * @see #inverted
   */
  public void setInverted(boolean v) { setBoolean(inverted, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "inputImpulseFilter"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>inputImpulseFilter</code> property.
   * @see #getInputImpulseFilter
   * @see #setInputImpulseFilter
   */
  public static final Property inputImpulseFilter = newProperty(0, false, null);
  
  /**
   * Get the <code>inputImpulseFilter</code> property.
   * @see #inputImpulseFilter
   */
  public boolean getInputImpulseFilter() { return getBoolean(inputImpulseFilter); }
  
  /**
   * Set the <code>inputImpulseFilter</code> property.
   * @see #inputImpulseFilter
   */
  public void setInputImpulseFilter(boolean v) { setBoolean(inputImpulseFilter, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "falseText"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>falseText</code> property.
   * @see #getFalseText
   * @see #setFalseText
   */
  public static final Property falseText = newProperty(0, "", null);
  
  /**
   * Get the <code>falseText</code> property.
   * @see #falseText
   */
  public String getFalseText() { return getString(falseText); }
  
  /**
   * Set the <code>falseText</code> property.
   * @see #falseText
   */
  public void setFalseText(String v) { setString(falseText, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "trueText"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>trueText</code> property.
   * @see #getTrueText
   * @see #setTrueText
   */
  public static final Property trueText = newProperty(0, "", null);
  
  /**
   * Get the <code>trueText</code> property.
   * @see #trueText
   */
  public String getTrueText() { return getString(trueText); }
  
  /**
   * Set the <code>trueText</code> property.
   * @see #trueText
   */
  public void setTrueText(String v) { setString(trueText, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "minSendTimeMs"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>minSendTimeMs</code> property.
   * @see #getMinSendTimeMs
   * @see #setMinSendTimeMs
   */
  public static final Property minSendTimeMs = newProperty(0, 100, BFacets.make(BFacets.make(BFacets.make("units",BUnit.getUnit("millisecond")),BFacets.make("min",50)),BFacets.make("max",60000)));
  
  /**
   * Get the <code>minSendTimeMs</code> property.
   * @see #minSendTimeMs
   */
  public int getMinSendTimeMs() { return getInt(minSendTimeMs); }
  
  /**
   * Set the <code>minSendTimeMs</code> property.
   * @see #minSendTimeMs
   */
  public void setMinSendTimeMs(int v) { setInt(minSendTimeMs, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "counterScale"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>counterScale</code> property.
   * @see #getCounterScale
   * @see #setCounterScale
   */
  public static final Property counterScale = newProperty(0, 1F, null);
  
  /**
   * Get the <code>counterScale</code> property.
   * @see #counterScale
   */
  public float getCounterScale() { return getFloat(counterScale); }
  
  /**
   * Set the <code>counterScale</code> property.
   * @see #counterScale
   */
  public void setCounterScale(float v) { setFloat(counterScale, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "unit"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>unit</code> property.
   * @see #getUnit
   * @see #setUnit
   */
  public static final Property unit = newProperty(0, "", null);
  
  /**
   * Get the <code>unit</code> property.
   * @see #unit
   */
  public String getUnit() { return getString(unit); }
  
  /**
   * Set the <code>unit</code> property.
   * @see #unit
   */
  public void setUnit(String v) { setString(unit, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "counterVal"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>counterVal</code> property.
   * @see #getCounterVal
   * @see #setCounterVal
   */
  public static final Property counterVal = newProperty(3, new BStatusNumeric(), null);
  
  /**
   * Get the <code>counterVal</code> property.
   * @see #counterVal
   */
  public BStatusNumeric getCounterVal() { return (BStatusNumeric)get(counterVal); }
  
  /**
   * Set the <code>counterVal</code> property.
   * @see #counterVal
   */
  public void setCounterVal(BStatusNumeric v) { set(counterVal, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "onTime"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>onTime</code> property.
   * @see #getOnTime
   * @see #setOnTime
   */
  public static final Property onTime = newProperty(3, BRelTime.make(0), null);
  
  /**
   * Get the <code>onTime</code> property.
   * @see #onTime
   */
  public BRelTime getOnTime() { return (BRelTime)get(onTime); }
  
  /**
   * Set the <code>onTime</code> property.
   * @see #onTime
   */
  public void setOnTime(BRelTime v) { set(onTime, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "testStatus"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>testStatus</code> property.
   * @see #getTestStatus
   * @see #setTestStatus
   */
  public static final Property testStatus = newProperty(1, BEmalyticsCatanIoTestStatus.DEFAULT, null);
  
  /**
   * Get the <code>testStatus</code> property.
   * @see #testStatus
   */
  public BEmalyticsCatanIoTestStatus getTestStatus() { return (BEmalyticsCatanIoTestStatus)get(testStatus); }
  
  /**
   * Set the <code>testStatus</code> property.
   * @see #testStatus
   */
  public void setTestStatus(BEmalyticsCatanIoTestStatus v) { set(testStatus, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "initCounter"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>initCounter</code> action.
   * @see #initCounter(BDouble parameter)
   */
  public static final Action initCounter = newAction(0, BDouble.make(0.0), null);
  
  /**
   * Invoke the <code>initCounter</code> action.
   * @see #initCounter
   */
  public void initCounter(BDouble parameter) { invoke(initCounter, parameter, null); }

  ////////////////////////////////////////////////////////////////
  // Action "initOnTime"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>initOnTime</code> action.
   * @see #initOnTime(BRelTime parameter)
   */
  public static final Action initOnTime = newAction(0, BRelTime.make(0), null);
  
  /**
   * Invoke the <code>initOnTime</code> action.
   * @see #initOnTime
   */
  public void initOnTime(BRelTime parameter) { invoke(initOnTime, parameter, null); }

  ////////////////////////////////////////////////////////////////
  // Action "syncFromFacet"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>syncFromFacet</code> action.
   * @see #syncFromFacet()
   */
  public static final Action syncFromFacet = newAction(0, null);
  
  /**
   * Invoke the <code>syncFromFacet</code> action.
   * @see #syncFromFacet
   */
  public void syncFromFacet() { invoke(syncFromFacet, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "writeTestStatus"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>writeTestStatus</code> action.
   * @see #writeTestStatus(BEmalyticsCatanIoTestStatus parameter)
   */
  public static final Action writeTestStatus = newAction(0, BEmalyticsCatanIoTestStatus.DEFAULT, null);
  
  /**
   * Invoke the <code>writeTestStatus</code> action.
   * @see #writeTestStatus
   */
  public void writeTestStatus(BEmalyticsCatanIoTestStatus parameter) { invoke(writeTestStatus, parameter, null); }

	//region Type

	@Override
	public Type getType()
	{
		return TYPE;
	}

	// The loaded Type is what getType returns, so the framework resolves the slots declared above
	// against this class.
	public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoProxyExtDif.class);

	//endregion
	
	@Override
	public void doPollImpl()
	{
		// One CoAP GET per poll, with no retry here. A failure in the send, the protobuf parse or
		// doUpdate all land in the same catch block.
		try
		{
			byte [] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri());
			UoiResp respPayload = EmalyticsCatanIoUoi.UoiResp.parseFrom(respPayloadEncoded);
			doUpdate(respPayload);
		}
		catch (Exception e)
		{
			// readFail receives the same exception message that the warning below logs.
			readFail(e.getMessage());
			getLogger().warning("Could not read " + getParent().getDisplayName(null) + " " + e.getMessage());
		}
	}	

	// Only the overrideAction field is set in the request, and it goes to the value URI, not the
	// config URI. The PATCH response is ignored; the point's state changes only at the next poll
	// or observation.
	@Override
	public void doCancelOverride()
	{
		getLogger().info("Cancel override of " + getParent().getName());
		try
		{
			// Throwing here reuses the catch block, so a refused cancel is logged as a warning
			// just like a transport failure, and no request is sent.
			if (!getOverrideCancelable())
				throw new Exception("not cancelable");

			byte [] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiReq.newBuilder()      
				.setOverrideAction(OVERRIDE_ACTION_CANCEL)
				.build().toByteArray();
			getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
		}
		catch (Exception e)
		{
			getLogger().warning("Could not cancel override " + getParent().getDisplayName(null) + " " + e.getMessage());
		}
	}

	// Both doWriteConfig and doWriteTestStatus pass their PATCH responses here. Bad bytes make
	// parseFrom throw, and a response whose type is not UOI_TYPE_DI throws before any property is
	// touched. Either way the properties stay as they were and the caller's catch logs the
	// failure.
	@Override
	void updateConfigProperties(byte [] respPayloadEncoded) throws Exception
	{
		UoiCfgResp respPayload = EmalyticsCatanIoUoi.UoiCfgResp.parseFrom(respPayloadEncoded);
		if (respPayload.getType() != UOI_TYPE_DI)
			throw new Exception("configuration does not match");

		// Each setter raises changed. For unit, falseText and trueText, while running, that also
		// writes the new value into the parent point's facets, so a config response can rewrite
		// those facets.
		setIoEnabled(respPayload.getEnabled()); 
		setLocalSetupEnabled(respPayload.getLocalSetupEnabled());
		setOverrideEnabled(respPayload.getOverrideEnabled());
		setOverrideCancelable(respPayload.getOverrideCancelable());
		setInverted(respPayload.getInverted());
		// The device field named debounced is what this extension shows as inputImpulseFilter;
		// doWriteConfig maps it the same way in the other direction.
		setInputImpulseFilter(respPayload.getDebounced());
		setMinSendTimeMs(respPayload.getMinSendTimeMs()); 
		setUnit(respPayload.getUnit());
		setCounterScale(respPayload.getCounterScale());
		setIoName(respPayload.getName());
		setFalseText(respPayload.getFalseText()); 
		setTrueText(respPayload.getTrueText());
		// The current testStatus is passed along with the received value; doUpdate makes the same
		// fromProto call for readings.
		setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(getTestStatus(), respPayload.getTestStatus()));
	}

	@Override
	public void started()
	{
		if (getEmalyticsCatanIoNetwork().getSyncFacets())
		{
			// The cast requires the parent to be a BBooleanPoint; any other parent throws
			// ClassCastException here, before super.started runs.
			BBooleanPoint booleanPoint = (BBooleanPoint)getParent();
			// gets falls back to the property's own value when the facet is missing, so an absent
			// facet compares equal and causes no write. If the facet holds text different from the
			// property, the property is replaced from the facet and a config write is scheduled.
			if (!booleanPoint.getFacets().gets("falseText", getFalseText()).equals(getFalseText()))
			{
				setFalseText(getFalseTrueTextFromFacet(false));
				scheduleWriteConfig();
			}
			// The true-text check runs independently of the false-text one, so when both differ,
			// scheduleWriteConfig is called twice.
			if (!booleanPoint.getFacets().gets("trueText", getTrueText()).equals(getTrueText()))
			{
				setTrueText(getFalseTrueTextFromFacet(true));
				scheduleWriteConfig();				
			}
		}
		// The base start logic runs only after the facet texts have been compared and possibly
		// copied into the properties.
		super.started();
	}

	// super.changed runs for every property, even before the component is running. Facet mirroring
	// happens only once isRunning is true, so values set while loading do not rewrite the parent's
	// facets.
	@Override
	public void changed(Property property, Context cx)
	{
		super.changed(property, cx);
		if (!isRunning()) return;

		if (property == unit)
			setUnitToFacet(getUnit());
		else if (property == trueText)
			setFalseTrueTextToFacet(true, getTrueText());
		else if (property == falseText)
			setFalseTrueTextToFacet(false, getFalseText());
	}
	
	// Every configuration field is set explicitly with SET_VAL, the type is fixed to UOI_TYPE_DI
	// and configured is sent as true. Strings are cut by StringUtil.truncate to 64 characters for
	// the name and 16 for unit and texts, so a 20-character unit goes out as its first 16. The
	// properties then take whatever the device returns.
	@Override
	public void doWriteConfig()
	{
		// The guard avoids building the log string when FINE logging is off.
		if (getLogger().isLoggable(Level.FINE))
			getLogger().fine("Write point config of " + getParent().getName());
		
		try
		{
			byte [] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiCfgReq.newBuilder()      
				.setEnabled(getIoEnabled() ? BOOLEAN_SET_TRUE : BOOLEAN_SET_FALSE)
				.setType(UOI_TYPE_DI)
				.setLocalSetupEnabled(getLocalSetupEnabled() ? BOOLEAN_SET_TRUE : BOOLEAN_SET_FALSE)
				.setOverrideEnabled(getOverrideEnabled() ? BOOLEAN_SET_TRUE : BOOLEAN_SET_FALSE)
				.setOverrideCancelable(getOverrideCancelable() ? BOOLEAN_SET_TRUE : BOOLEAN_SET_FALSE)
				.setInverted(getInverted() ? BOOLEAN_SET_TRUE : BOOLEAN_SET_FALSE)
				.setDebounced(getInputImpulseFilter() ? BOOLEAN_SET_TRUE : BOOLEAN_SET_FALSE)
				.setMinSendTimeMs(Uint32Setting.newBuilder().setSetting(SET_VAL).setVal(getMinSendTimeMs()).build())
				.setUnit(String16Setting.newBuilder().setSetting(SET_VAL).setVal(StringUtil.truncate(getUnit(), 16)).build())
				.setCounterScale(FloatSetting.newBuilder().setSetting(SET_VAL).setVal(getCounterScale()).build())
				.setName(String64Setting.newBuilder().setSetting(SET_VAL).setVal(StringUtil.truncate(getIoName(), 64)).build())
				.setFalseText(String16Setting.newBuilder().setSetting(SET_VAL).setVal(StringUtil.truncate(getFalseText(), 16)).build())
				.setTrueText(String16Setting.newBuilder().setSetting(SET_VAL).setVal(StringUtil.truncate(getTrueText(), 16)).build())
				.setConfigured(BOOLEAN_SET_TRUE)
				.build().toByteArray();
			// A config response with a non-DI type makes updateConfigProperties throw. That error,
			// like a send failure, is only logged below and never rethrown.
			updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded));
		}
		catch (Exception e)
		{
			getLogger().warning("Could not write config " + getParent().getDisplayName(null) + " " + e.getMessage());
		}
	}
					
	//region Action callbacks

	public void doInitCounter(BDouble newVal)
	{
		// Only counterInitVal is set in the request, and the PATCH response is ignored. counterVal
		// changes only when a later reading passes through doUpdate.
		getLogger().info("Init counter of " + getParent().getName() + " to " + newVal.toString());
		try
		{
			// The entered value is divided by counterScale only when the scale is positive, and
			// the quotient is rounded to the nearest count. For example, with scale 0.5 an
			// entry of 10.0 sends 20, and with scale 3 an entry of 10.0 sends 3. With a zero or
			// negative scale the entered value is sent unscaled.
			long initVal = Math.round(getCounterScale() > 0 ? newVal.getDouble() / getCounterScale() : newVal.getDouble());
			byte [] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiReq.newBuilder()      
				.setCounterInitVal(Uint64Setting.newBuilder().setSetting(SET_VAL).setVal(initVal).build())
				.build().toByteArray();

			getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
		}
		catch (Exception e)
		{
			getLogger().warning("Could not init counter " + getParent().getDisplayName(null) + " " + e.getMessage());
		}
	}
	
	// The request carries whole seconds from getSeconds, and doUpdate later multiplies the
	// device's onTimeS by 1000, so an entry of 90 seconds reads back as 90000 ms.
	public void doInitOnTime(BRelTime newVal)
	{
		getLogger().info("Init on time of " + getParent().getName() + " to " + newVal.toString());
		try
		{
			byte [] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiReq.newBuilder()      
				.setInitOnTimeS(Uint32Setting.newBuilder().setSetting(SET_VAL).setVal(newVal.getSeconds()).build())
				.build().toByteArray();

			// The response is ignored here too; onTime updates from the next reading.
			getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
		}
		catch (Exception e)
		{
			getLogger().warning("Could not init on time " + getParent().getDisplayName(null) + " " + e.getMessage());
		}
	}
	
	// This is the reverse of syncToFacets: properties are taken from the facets, and unit is
	// included here, unlike in started. Each setter raises changed, which while running writes the
	// same value back to the facet. The single scheduled write then sends all three to the device.
	public void doSyncFromFacet()
	{
		setUnit(getUnitFromFacet());
		setFalseText(getFalseTrueTextFromFacet(false));
		setTrueText(getFalseTrueTextFromFacet(true));
		scheduleWriteConfig();
	}

	// The request sets only testStatus. The response still goes through updateConfigProperties, so
	// every config property is refreshed, and a non-DI type aborts the update with a warning.
	public void doWriteTestStatus(BEmalyticsCatanIoTestStatus newVal)
	{
		getLogger().info("Write test status of " + getParent().getName() + " to " + newVal.toString());
		try
		{			
			byte [] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiCfgReq.newBuilder()      
				.setTestStatus(BEmalyticsCatanIoTestStatus.toProto(newVal))
				.build().toByteArray();

			updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded));
		}
		catch (Exception e)
		{
			getLogger().warning("Could not write test status of " + getParent().getDisplayName(null) + " " + e.getMessage());
		}
	}

	//endregion	
	
	//region Sync facets

	@Override 
	public void syncToFacets()	
	{		 
		// This pushes all three values every time, without comparing, using the same helpers that
		// changed calls for single edits.
		setUnitToFacet(getUnit());
		setFalseTrueTextToFacet(false, getFalseText());
		setFalseTrueTextToFacet(true, getTrueText());
	}
		
	//endregion

	@Override
	boolean isLbConfig(Property property)
	{
		// The seven DI-specific configuration properties are added to the base set. The
		// reading-driven slots counterVal, onTime and testStatus are left out.
		return super.isLbConfig(property) || property == inverted || property == inputImpulseFilter ||
			property == falseText || property == trueText  || property == minSendTimeMs  ||
			property == counterScale || property == unit;
	}

	@Override
	public BEmalyticsCatanIoIoType getIoType()
	{
		return BEmalyticsCatanIoIoType.ioTypeDif;
	}

	// The channel ordinal is mapped to a URI segment: UOI gives "uoi" and DOI gives "doi". Any
	// other channel type falls through to an empty string.
	@Override
	public String getChTypeUri()
	{
		// channel type ordinals
		switch (getChType().getOrdinal())
		{
			case BEmalyticsCatanIoChType.CH_TYPE_UOI: return "uoi";
			case BEmalyticsCatanIoChType.CH_TYPE_DOI: return "doi";
		}
		return "";
	}

	// This takes the same parse and doUpdate path as polling, but a parse error propagates to the
	// caller instead of going to readFail.
	@Override
	void onIncomingObserverPayload(byte [] respPayloadEncoded) throws InvalidProtocolBufferException
	{
		UoiResp respPayload = EmalyticsCatanIoUoi.UoiResp.parseFrom(respPayloadEncoded);
		doUpdate(respPayload);
	}

	void doUpdate(UoiResp respPayload)
	{
		// The digital value and the device status, mapped through getNiagaraStatus, go to the
		// parent point together with the device error code.
		updatePoint(
			new BStatusBoolean(respPayload.getDigitalVal(), getNiagaraStatus(respPayload.getStatus())), 
			respPayload.getErrorCode());

		// The comparison is exact. Only a scale of exactly 1 shows the raw counterVal; any other
		// scale, including 0 or a negative one, shows the device's analogVal. For example, a scale
		// of 0.5 displays analogVal.
		if (getCounterScale() == 1)
			setCounterVal(new BStatusNumeric(respPayload.getCounterVal(), getNiagaraStatus(respPayload.getStatus())));
		else
			setCounterVal(new BStatusNumeric(respPayload.getAnalogVal(), getNiagaraStatus(respPayload.getStatus())));
		// The long literal makes the multiplication happen in long, turning seconds into
		// milliseconds: 3600 s becomes 3,600,000 ms, one hour.
		setOnTime(BRelTime.make(respPayload.getOnTimeS() * 1000L));
		// Test status is refreshed with every reading, as well as by config responses in
		// updateConfigProperties.
		setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(getTestStatus(), respPayload.getTestStatus()));
	}
}
