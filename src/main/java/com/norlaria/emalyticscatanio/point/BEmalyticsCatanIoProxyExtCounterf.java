/*
 * Binds a Niagara numeric point to a counter channel on a device that is reached over CoAP, with
 * protobuf request and response bodies. Values come in two ways: doPollImpl sends a GET, and
 * observer payloads are pushed to onIncomingObserverPayload. Both paths parse a UoiResp and go
 * through doUpdate, which sets the point value, diVal and testStatus. Configuration goes out
 * through doWriteConfig or doWriteTestStatus, each of which PATCHes a UoiCfgReq and passes the
 * device's reply to updateConfigProperties, so the local properties end up holding what the device
 * reports back. Unit and false/true texts are also kept in step with the parent point's facets:
 * changed pushes them to the facets, while started and doSyncFromFacet pull them from the facets
 * and schedule a config write.
 */
package com.norlaria.emalyticscatanio.point;

import static com.norlaria.emalyticscatanio.util.StringUtil.truncate;

import com.google.protobuf.InvalidProtocolBufferException;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.BooleanSetting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.FloatSetting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.OverrideAction;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.String16Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.String64Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Uint32Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Uint64Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiCfgReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoChType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoTestStatus;

import java.util.logging.Level;

import javax.baja.control.BNumericPoint;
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
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The property and action annotations mirror the Property and Action fields declared in the class
 * body, with the same names, types, defaults and flags.
 */
@NiagaraType
/*
emalyticsCatanIo Counter DI/UI proxy extension on the Counter Input/Output Point
 */

// properties
@NiagaraProperties({
@NiagaraProperty(name = "inverted", type = "boolean", defaultValue = "false"),
@NiagaraProperty(name = "inputImpulseFilter", type = "boolean", defaultValue = "false"),
@NiagaraProperty(name = "covIncrement", type = "float", defaultValue = "0.0f", facets = @Facet(name = "BFacets.PRECISION", value = "4")),
@NiagaraProperty(name = "minSendTimeMs", type = "int", defaultValue = "1000", facets = {
@Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"millisecond\")"),
@Facet(name = "BFacets.MIN", value = "200"),
@Facet(name = "BFacets.MAX", value = "60000")
}),
@NiagaraProperty(name = "counterScale", type = "float", defaultValue = "1.0f"),
@NiagaraProperty(name = "unit", type = "String", defaultValue = ""),
@NiagaraProperty(name = "falseText", type = "String", defaultValue = ""),
@NiagaraProperty(name = "trueText", type = "String", defaultValue = ""),

// with flags
@NiagaraProperty(name = "diVal", type = "BStatusBoolean", defaultValue = "new BStatusBoolean()", flags = 3),
@NiagaraProperty(name = "testStatus", type = "BEmalyticsCatanIoTestStatus", defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT", flags = 1)
})

// actions
@NiagaraActions({
// Invoking an action runs the matching do-method below: doInitCounter, doSyncFromFacet or
// doWriteTestStatus.
@NiagaraAction(name = "initCounter", parameterType = "BDouble", defaultValue = "BDouble.make(0.0)"),
@NiagaraAction(name = "syncFromFacet"),
@NiagaraAction(name = "writeTestStatus", parameterType = "BEmalyticsCatanIoTestStatus", defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT")
})
public class BEmalyticsCatanIoProxyExtCounterf extends BEmalyticsCatanIoProxyExt {
/*
 * This class extends BEmalyticsCatanIoProxyExt and is used for managing counter points in the EmalyticsCatanIo system.
 * It includes properties for counter scaling, units, and text representations of true/false values.
 */

/**
 * Slot for the {@code inverted} property.
 * Inverts the input
 * @see #getInverted
 * @see #setInverted
 */
public static final Property inverted = newProperty(0, false, null);

public boolean getInverted() { return getBoolean(inverted); }
public void setInverted(boolean v) { setBoolean(inverted, v, null); }

/**
 * Slot for the {@code inputImpulseFilter} property.
 * Enables the input impulse filter
 * @see #getInputImpulseFilter
 * @see #setInputImpulseFilter
 */
public static final Property inputImpulseFilter = newProperty(0, false, null);

public boolean getInputImpulseFilter() { return getBoolean(inputImpulseFilter); }
public void setInputImpulseFilter(boolean v) { setBoolean(inputImpulseFilter, v, null); }

/**
 * Slot for the {@code covIncrement} property.
 * COV increment
 * @see #getCovIncrement
 * @see #setCovIncrement
 */
public static final Property covIncrement = newProperty(0, 0.0F, BFacets.make(BFacets.PRECISION, 4));

public float getCovIncrement() { return getFloat(covIncrement); }
public void setCovIncrement(float v) { setFloat(covIncrement, v, null); }

/**
 * Slot for the {@code minSendTimeMs} property.
 * minimum send time in milliseconds
 * @see #getMinSendTimeMs
 * @see #setMinSendTimeMs
 */
public static final Property minSendTimeMs = newProperty(0, 1000, BFacets.make(BFacets.make(BFacets.make(BFacets.UNITS, BUnit.getUnit("millisecond")), BFacets.make(BFacets.MIN, 200)), BFacets.make(BFacets.MAX, 60000)));

// The 200 to 60000 ms range exists only as slot facets; this setter stores any int it is given,
// including values copied from the device by updateConfigProperties.
public int getMinSendTimeMs() { return getInt(minSendTimeMs); }
public void setMinSendTimeMs(int v) { setInt(minSendTimeMs, v, null); }

/**
 * Slot for the {@code counterScale} property.
 * scaling of accumulated pulse count
 * @see #getCounterScale
 * @see #setCounterScale
 */
public static final Property counterScale = newProperty(0, 1.0F, null);

// Read by doUpdate to choose between the raw and the scaled device value, and by doInitCounter to
// turn a display value back into a pulse count.
public float getCounterScale() { return getFloat(counterScale); }
public void setCounterScale(float v) { setFloat(counterScale, v, null); }

/**
 * Slot for the {@code unit} property.
 * String display unit string
 * @see #getUnit
 * @see #setUnit
 */
public static final Property unit = newProperty(0, "", null);

// Sent to the device cut to 16 characters and, while running, mirrored into the parent point's
// units facet by changed.
public String getUnit() { return getString(unit); }
public void setUnit(String v) { setString(unit, v, null); }

/**
 * Slot for the {@code falseText} property.
 * String text for logical 0
 * @see #getFalseText
 * @see #setFalseText
 */
public static final Property falseText = newProperty(0, "", null);

public String getFalseText() { return getString(falseText); }
public void setFalseText(String v) { setString(falseText, v, null); }

/**
 * Slot for the {@code trueText} property.
 * String text for logical 1
 * @see #getTrueText
 * @see #setTrueText
 */
public static final Property trueText = newProperty(0, "", null);

public String getTrueText() { return getString(trueText); }
public void setTrueText(String v) { setString(trueText, v, null); }

/**
 * Slot for the {@code diVal} property.
 * Value state and status of digital input
 * @see #getDiVal
 * @see #setDiVal
 */
public static final Property diVal = newProperty(3, new BStatusBoolean(), null);

// Refreshed by doUpdate from the device's digital value and the same status that is given to the
// numeric point.
public BStatusBoolean getDiVal() { return (BStatusBoolean)get(diVal); }
public void setDiVal(BStatusBoolean v) { set(diVal, v, null); }

/*
 * Property definition for tracking the test status.
 */
public static final Property testStatus = newProperty(1, BEmalyticsCatanIoTestStatus.DEFAULT, null);

// Updated through BEmalyticsCatanIoTestStatus.fromProto, which is passed the current value as well
// as the device's test status.
public BEmalyticsCatanIoTestStatus getTestStatus() { return (BEmalyticsCatanIoTestStatus)get(testStatus); }
public void setTestStatus(BEmalyticsCatanIoTestStatus v) { set(testStatus, v, null); }

/*
 * Action definition for initializing the counter to a specific value.
 */
public static final Action initCounter = newAction(0, BDouble.make(0.0), null);

public void initCounter(BDouble parameter) { invoke(initCounter, parameter, null); }

/*
 * Action definition for synchronizing unit and false/true texts from the point facets.
 */
public static final Action syncFromFacet = newAction(0, null);

public void syncFromFacet() { invoke(syncFromFacet, null, null); }

/*
 * Action definition for writing the test status.
 */
public static final Action writeTestStatus = newAction(0, BEmalyticsCatanIoTestStatus.DEFAULT, null);

public void writeTestStatus(BEmalyticsCatanIoTestStatus parameter) { invoke(writeTestStatus, parameter, null); }

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoProxyExtCounterf.class);

/**
 * Polls the counter state and status
 */
@Override
public void doPollImpl() {
	// Any failure here, whether from the network call or from parsing, ends in readFail with the
	// exception message, plus a warning.
	try {
    	// GET on the point's value URI; the body is an encoded UoiResp.
    	byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri());
    	UoiResp respPayload = UoiResp.parseFrom(respPayloadEncoded);
    	
		// Same update path as pushed observer payloads, so a polled value and a pushed value are
		// handled the same way.
		doUpdate(respPayload);
	}
	catch (Exception e)
	{	readFail(e.getMessage());
		getLogger().warning("Could not read " + getParent().getDisplayName(null) + " " + e.getMessage());
	}
}

@Override
public void doCancelOverride() {
	// Logs the request, then checks the local overrideCancelable copy before sending anything.
	getLogger().info("Cancel override of " + getParent().getName());
	try {
		// The thrown exception is caught below, so a refused cancel only logs a warning and sends
		// no request.
		if (!getOverrideCancelable())
			throw new Exception("not cancelable");
		// The request carries only the cancel action; no other field is set.
		byte[] reqPayloadEncoded = UoiReq.newBuilder()
				.setOverrideAction(OverrideAction.OVERRIDE_ACTION_CANCEL)
				.build()
				.toByteArray();
		// The PATCH response is not read here.
		getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
	}
	catch (Exception e)
	{	getLogger().warning("Could not cancel override " + getParent().getDisplayName(null) + " " + e.getMessage());
	}
}

@Override
void updateConfigProperties(byte[] respPayloadEncoded) throws Exception {
	// Called with the device's reply to a config PATCH from doWriteConfig or doWriteTestStatus.
	UoiCfgResp respPayload = UoiCfgResp.parseFrom(respPayloadEncoded);
	// If the channel is not reported as a counter, nothing is copied and the exception goes to the
	// caller's catch, which logs it.
	if (respPayload.getType() != UoiType.UOI_TYPE_COUNTER)
		throw new Exception("configuration does not match");

	// Each setter fires changed, so new unit or false/true texts also reach the point facets while
	// running.
	setIoEnabled(respPayload.getEnabled());
    setLocalSetupEnabled(respPayload.getLocalSetupEnabled());
    setOverrideEnabled(respPayload.getOverrideEnabled());
    setOverrideCancelable(respPayload.getOverrideCancelable());
    setInverted(respPayload.getInverted());
    // The device's debounced flag is held locally as inputImpulseFilter.
    setInputImpulseFilter(respPayload.getDebounced());
    setCovIncrement(respPayload.getCovIncrement());
    setMinSendTimeMs(respPayload.getMinSendTimeMs());
    setUnit(respPayload.getUnit());
    setCounterScale(respPayload.getCounterScale());
    setIoName(respPayload.getName());
    setFalseText(respPayload.getFalseText());
    setTrueText(respPayload.getTrueText());
    // Both the current local value and the device's value are passed to fromProto.
    setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(getTestStatus(), respPayload.getTestStatus()));
}

/**
 * Takes the unit from the point facets if facet sync is enabled, then starts
 */
@Override
public void started() {
	// Facet-to-property sync at start happens only when the network has facet syncing turned on.
	if (getEmalyticsCatanIoNetwork().getSyncFacets())
	{	BNumericPoint np = (BNumericPoint)getParent();
		if (np.getFacets().get("units") != BUnit.NULL)
			if (!getUnitFromFacet().equals(getUnit()))
			{	setUnit(getUnitFromFacet());
				scheduleWriteConfig();
			}
	}
	// Runs after the unit has been adopted, so the base start logic sees the updated unit.
	super.started();
}

/**
 * Copies unit and false/true texts to the point facets when they change
 */
@Override
public void changed(Property p, Context cx) {
	// Base handling runs first, for every property, before the facet mirroring below.
	super.changed(p, cx);
	// Before the component is running, changes (for example from loading) are not mirrored to
	// facets.
	if (!isRunning())
		return;
	if (p == unit)
		setUnitToFacet(getUnit());
	else if (p == trueText)
		setFalseTrueTextToFacet(true, getTrueText());
	else if (p == falseText)
		setFalseTrueTextToFacet(false, getFalseText());
}

/**
 * Writes the config to the counter
 */
@Override
public void doWriteConfig() {
	// The level check keeps the message from being built when FINE logging is off.
	if (getLogger().isLoggable(Level.FINE))
		getLogger().fine("Write point config of " + getParent().getName());
	try {
    	// Builds a full configuration: every field is marked SET_VAL or given an explicit boolean,
    	// and configured is set to true.
    	byte[] reqPayloadEncoded = UoiCfgReq.newBuilder()
    			.setEnabled(getIoEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
    			.setType(UoiType.UOI_TYPE_COUNTER)
    			.setLocalSetupEnabled(getLocalSetupEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
    			.setOverrideEnabled(getOverrideEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
    			.setOverrideCancelable(getOverrideCancelable() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
    			.setInverted(getInverted() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
    			.setDebounced(getInputImpulseFilter() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
    			.setCovIncrement(FloatSetting.newBuilder().setSetting(Setting.SET_VAL).setVal(getCovIncrement()).build())
    			.setMinSendTimeMs(Uint32Setting.newBuilder().setSetting(Setting.SET_VAL).setVal(getMinSendTimeMs()).build())
    			.setUnit(String16Setting.newBuilder().setSetting(Setting.SET_VAL).setVal(truncate(getUnit(), 16)).build())
    			.setCounterScale(FloatSetting.newBuilder().setSetting(Setting.SET_VAL).setVal(getCounterScale()).build())
    			.setName(String64Setting.newBuilder().setSetting(Setting.SET_VAL).setVal(truncate(getIoName(), 64)).build())
    			.setFalseText(String16Setting.newBuilder().setSetting(Setting.SET_VAL).setVal(truncate(getFalseText(), 16)).build())
    			.setTrueText(String16Setting.newBuilder().setSetting(Setting.SET_VAL).setVal(truncate(getTrueText(), 16)).build())
    			.setConfigured(BooleanSetting.BOOLEAN_SET_TRUE)
    			.build()
    			.toByteArray();
    	// The PATCH reply is parsed as UoiCfgResp and overwrites the local config properties; a
    	// type mismatch or parse error is only logged.
    	updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded));
	}
	catch (Exception e)
	{	getLogger().warning("Could not write config " + getParent().getDisplayName(null) + " " + e.getMessage());
	}
}

public void doInitCounter(BDouble newVal) {
	// The value is logged as requested, before it is scaled.
	getLogger().info("Init counter of " + getParent().getName() + " to " + newVal.toString());
	try {
    	// Converts the requested display value back to a pulse count by dividing by counterScale,
    	// e.g. 12.5 with scale 0.5 sends 25. With scale 0 or below, the value is sent unscaled.
    	// The quotient is rounded, so 10 with scale 4 gives 2.5, which is sent as 3.
    	long initVal = Math.round(getCounterScale() > 0 ? newVal.getDouble() / getCounterScale() : newVal.getDouble());
    	// Only counterInitVal is set, so no other device setting is changed.
    	byte[] reqPayloadEncoded = UoiReq.newBuilder()
    			.setCounterInitVal(Uint64Setting.newBuilder().setSetting(Setting.SET_VAL).setVal(initVal).build())
    			.build()
    			.toByteArray();
    	// Sent to the value URI, not the config URI, and the reply is ignored.
    	getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
	}
	catch (Exception e)
	{	getLogger().warning("Could not init counter " + getParent().getDisplayName(null) + " " + e.getMessage());
	}
}

public void doSyncFromFacet() {
	// Each setter fires changed, which while running writes the same value back to the facet it
	// was read from.
	setUnit(getUnitFromFacet());
	setFalseText(getFalseTrueTextFromFacet(false));
	setTrueText(getFalseTrueTextFromFacet(true));
	// Sends the adopted unit and texts on to the device.
	scheduleWriteConfig();
}

@Override
public void syncToFacets() {
	// Reverse of doSyncFromFacet: pushes the stored unit and texts into the point facets without
	// contacting the device.
	setUnitToFacet(getUnit());
	setFalseTrueTextToFacet(false, getFalseText());
	setFalseTrueTextToFacet(true, getTrueText());
}

@Override
boolean isLbConfig(Property p) {
	// Adds the counter-specific configuration properties to the base set; diVal and testStatus are
	// not among them.
	return super.isLbConfig(p) ||
			p == inverted ||
			p == inputImpulseFilter ||
			p == covIncrement ||
			p == minSendTimeMs ||
			p == counterScale ||
			p == unit ||
			p == falseText ||
			p == trueText;
}

@Override
public BEmalyticsCatanIoIoType getIoType() {
	return BEmalyticsCatanIoIoType.ioTypeCounter;
}

@Override
public String getChTypeUri() {
	// Maps the channel type to its URI segment, e.g. CH_TYPE_UOI gives "uoi".
	switch (getChType().getOrdinal()) {
	case BEmalyticsCatanIoChType.CH_TYPE_UOI:
		return "uoi";
	case BEmalyticsCatanIoChType.CH_TYPE_DOI:
		return "doi";
	}
	// Any other channel type gives an empty segment.
	return "";
}

@Override
void onIncomingObserverPayload(byte[] respPayloadEncoded) throws InvalidProtocolBufferException {
	// A parse failure is not caught here; it goes to the caller as InvalidProtocolBufferException.
	UoiResp respPayload = UoiResp.parseFrom(respPayloadEncoded);
	doUpdate(respPayload);
}

// Shared by polling and observer updates; the same device status is given to both the numeric
// value and diVal.
void doUpdate(UoiResp respPayload) {
	// unscaled: raw pulse count, otherwise the device's scaled value
	if (getCounterScale() == 1.0F)
    	updatePoint(new BStatusNumeric(respPayload.getCounterVal(), getNiagaraStatus(respPayload.getStatus())), respPayload.getErrorCode());
	else
		updatePoint(new BStatusNumeric(respPayload.getAnalogVal(), getNiagaraStatus(respPayload.getStatus())), respPayload.getErrorCode());
	// diVal is refreshed on every update, whichever value the numeric point took.
	setDiVal(new BStatusBoolean(respPayload.getDigitalVal(), getNiagaraStatus(respPayload.getStatus())));
	// The test status reported with the value is merged the same way as in updateConfigProperties.
	setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(getTestStatus(), respPayload.getTestStatus()));
}

// Logs the requested status, then sends a config PATCH that carries only the test status.
public void doWriteTestStatus(BEmalyticsCatanIoTestStatus newVal) {
	getLogger().info("Write test status of " + getParent().getName() + " to " + newVal.toString());
	try {
    	byte[] reqPayloadEncoded = UoiCfgReq.newBuilder()
    			.setTestStatus(BEmalyticsCatanIoTestStatus.toProto(newVal))
    			.build()
    			.toByteArray();
    	// The reply is handled like a full config reply, so every config property is refreshed
    	// from it and a non-counter type is rejected.
    	updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded));
	}
	catch (Exception e)
	{	getLogger().warning("Could not write test status of " + getParent().getDisplayName(null) + " " + e.getMessage());
	}
}
}
