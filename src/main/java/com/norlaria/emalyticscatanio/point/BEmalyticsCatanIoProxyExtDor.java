/*
 * Binds a Niagara boolean point to one "dor" channel of a device reached over CoAP, with state
 * carried as protobuf messages. Runtime values arrive three ways: polling through doPollImpl,
 * observer pushes through onIncomingObserverPayload, and the reply to each value write in doWrite;
 * all three decode a DorResp and pass it to doUpdate, which fills the point value, counter,
 * on-time and test status. Configuration goes the other way through doWriteConfig and
 * doWriteTestStatus, whose replies are decoded by updateConfigProperties back into the properties.
 * The falseText and trueText properties are kept in step with the parent point's facets in both
 * directions.
 */
package com.norlaria.emalyticscatanio.point;

import com.google.protobuf.InvalidProtocolBufferException;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDor.DorCfgReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDor.DorCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDor.DorReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDor.DorResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.BooleanSetting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.OverrideAction;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Setting;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoTestStatus;
import com.norlaria.emalyticscatanio.util.StringUtil;

import java.util.logging.Level;

import javax.baja.control.BBooleanPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BLong;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The proxy extension for channels of type "dor"
 */
@NiagaraType
@NiagaraProperties({
        // The first six properties mirror the channel configuration sent by doWriteConfig;
        // counterVal and onTime are read-only and transient because they are refilled from every
        // DorResp rather than saved, while testStatus is read-only but persisted.
        @NiagaraProperty(
                name = "inverted",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "falseText",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "trueText",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "useDefaultValOnStart",
                type = "boolean",
                defaultValue = "true"
        ),
        @NiagaraProperty(
                name = "useDefaultValOnFailure",
                type = "boolean",
                defaultValue = "true"
        ),
        @NiagaraProperty(
                name = "defaultVal",
                type = "boolean",
                defaultValue = "false"
        ),
@NiagaraProperty(
        name = "counterVal",
        type = "BStatusNumeric",
        defaultValue = "new BStatusNumeric()",
        flags = (Flags.READONLY | Flags.TRANSIENT)
),
@NiagaraProperty(
        name = "onTime",
        type = "BRelTime",
        defaultValue = "BRelTime.make(0)",
        flags = (Flags.READONLY | Flags.TRANSIENT)
),
@NiagaraProperty(
        name = "testStatus",
        type = "BEmalyticsCatanIoTestStatus",
        defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT",
        flags = Flags.READONLY
)
})
@NiagaraActions({
        // Each action is dispatched to the matching do-method below (initCounter to doInitCounter,
        // and so on); the first two and the last send a single field to the device, while
        // syncFromFacet only changes local properties and schedules a config write.
        @NiagaraAction
                (
                        name = "initCounter",
                        parameterType = "BLong",
                        defaultValue = "BLong.make(0L)"
                ),
@NiagaraAction
                (
                        name = "initOnTime",
                        parameterType = "BRelTime",
                        defaultValue = "BRelTime.make(0)"
                ),
@NiagaraAction
                (
                        name = "syncFromFacet"
                ),
@NiagaraAction
                (
                        name = "writeTestStatus",
                        parameterType = "BEmalyticsCatanIoTestStatus",
                        defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT"
                )
})
public class BEmalyticsCatanIoProxyExtDor
        extends BEmalyticsCatanIoProxyExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "inverted"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code inverted} property.
   * @see #getInverted
   * @see #setInverted
   */
  public static final Property inverted = newProperty(0, false, null);
  
  /**
   * Get the {@code inverted} property.
   * @see #inverted
   */
  public boolean getInverted() { return getBoolean(inverted); }
  
  /**
   * Set the {@code inverted} property.
   * @see #inverted
   */
  public void setInverted(boolean v) { setBoolean(inverted, v, null); }

////////////////////////////////////////////////////////////////
// Property "falseText"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code falseText} property.
   * @see #getFalseText
   * @see #setFalseText
   */
  public static final Property falseText = newProperty(0, "", null);
  
  /**
   * Get the {@code falseText} property.
   * @see #falseText
   */
  public String getFalseText() { return getString(falseText); }
  
  /**
   * Set the {@code falseText} property.
   * @see #falseText
   */
  public void setFalseText(String v) { setString(falseText, v, null); }

////////////////////////////////////////////////////////////////
// Property "trueText"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code trueText} property.
   * @see #getTrueText
   * @see #setTrueText
   */
  public static final Property trueText = newProperty(0, "", null);
  
  /**
   * Get the {@code trueText} property.
   * @see #trueText
   */
  public String getTrueText() { return getString(trueText); }
  
  /**
   * Set the {@code trueText} property.
   * @see #trueText
   */
  public void setTrueText(String v) { setString(trueText, v, null); }

////////////////////////////////////////////////////////////////
// Property "useDefaultValOnStart"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code useDefaultValOnStart} property.
   * @see #getUseDefaultValOnStart
   * @see #setUseDefaultValOnStart
   */
  public static final Property useDefaultValOnStart = newProperty(0, true, null);
  
  /**
   * Get the {@code useDefaultValOnStart} property.
   * @see #useDefaultValOnStart
   */
  public boolean getUseDefaultValOnStart() { return getBoolean(useDefaultValOnStart); }
  
  /**
   * Set the {@code useDefaultValOnStart} property.
   * @see #useDefaultValOnStart
   */
  public void setUseDefaultValOnStart(boolean v) { setBoolean(useDefaultValOnStart, v, null); }

////////////////////////////////////////////////////////////////
// Property "useDefaultValOnFailure"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code useDefaultValOnFailure} property.
   * @see #getUseDefaultValOnFailure
   * @see #setUseDefaultValOnFailure
   */
  public static final Property useDefaultValOnFailure = newProperty(0, true, null);
  
  /**
   * Get the {@code useDefaultValOnFailure} property.
   * @see #useDefaultValOnFailure
   */
  public boolean getUseDefaultValOnFailure() { return getBoolean(useDefaultValOnFailure); }
  
  /**
   * Set the {@code useDefaultValOnFailure} property.
   * @see #useDefaultValOnFailure
   */
  public void setUseDefaultValOnFailure(boolean v) { setBoolean(useDefaultValOnFailure, v, null); }

////////////////////////////////////////////////////////////////
// Property "defaultVal"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code defaultVal} property.
   * @see #getDefaultVal
   * @see #setDefaultVal
   */
  public static final Property defaultVal = newProperty(0, false, null);
  
  /**
   * Get the {@code defaultVal} property.
   * @see #defaultVal
   */
  public boolean getDefaultVal() { return getBoolean(defaultVal); }
  
  /**
   * Set the {@code defaultVal} property.
   * @see #defaultVal
   */
  public void setDefaultVal(boolean v) { setBoolean(defaultVal, v, null); }

////////////////////////////////////////////////////////////////
// Property "counterVal"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code counterVal} property.
   * @see #getCounterVal
   * @see #setCounterVal
   */
  public static final Property counterVal = newProperty(Flags.READONLY|Flags.TRANSIENT, new BStatusNumeric(), null);
  
  /**
   * Get the {@code counterVal} property.
   * @see #counterVal
   */
  public BStatusNumeric getCounterVal() { return (BStatusNumeric)get(counterVal); }
  
  /**
   * Set the {@code counterVal} property.
   * @see #counterVal
   */
  public void setCounterVal(BStatusNumeric v) { set(counterVal, v, null); }

////////////////////////////////////////////////////////////////
// Property "onTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code onTime} property.
   * @see #getOnTime
   * @see #setOnTime
   */
  public static final Property onTime = newProperty(Flags.READONLY|Flags.TRANSIENT, BRelTime.make(0L), null);
  
  /**
   * Get the {@code onTime} property.
   * @see #onTime
   */
  public BRelTime getOnTime() { return (BRelTime)get(onTime); }
  
  /**
   * Set the {@code onTime} property.
   * @see #onTime
   */
  public void setOnTime(BRelTime v) { set(onTime, v, null); }

////////////////////////////////////////////////////////////////
// Property "testStatus"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code testStatus} property.
   * @see #getTestStatus
   * @see #setTestStatus
   */
  public static final Property testStatus = newProperty(Flags.READONLY, BEmalyticsCatanIoTestStatus.DEFAULT, null);
  
  /**
   * Get the {@code testStatus} property.
   * @see #testStatus
   */
  public BEmalyticsCatanIoTestStatus getTestStatus() { return (BEmalyticsCatanIoTestStatus)get(testStatus); }
  
  /**
   * Set the {@code testStatus} property.
   * @see #testStatus
   */
  public void setTestStatus(BEmalyticsCatanIoTestStatus v) { set(testStatus, v, null); }

////////////////////////////////////////////////////////////////
// Action "initCounter"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code initCounter} action.
   * @see #initCounter(BLong parameter)
   */
  public static final Action initCounter = newAction(0, BLong.make(0L), null);
  
  /**
   * Invoke the {@code initCounter} action.
   * @see #initCounter
   */
  public void initCounter(BLong parameter) { invoke(initCounter, parameter, null); }

////////////////////////////////////////////////////////////////
// Action "initOnTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code initOnTime} action.
   * @see #initOnTime(BRelTime parameter)
   */
  public static final Action initOnTime = newAction(0, BRelTime.make(0L), null);
  
  /**
   * Invoke the {@code initOnTime} action.
   * @see #initOnTime
   */
  public void initOnTime(BRelTime parameter) { invoke(initOnTime, parameter, null); }

////////////////////////////////////////////////////////////////
// Action "syncFromFacet"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code syncFromFacet} action.
   * @see #syncFromFacet()
   */
  public static final Action syncFromFacet = newAction(0, null);
  
  /**
   * Invoke the {@code syncFromFacet} action.
   * @see #syncFromFacet
   */
  public void syncFromFacet() { invoke(syncFromFacet, null, null); }

////////////////////////////////////////////////////////////////
// Action "writeTestStatus"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code writeTestStatus} action.
   * @see #writeTestStatus(BEmalyticsCatanIoTestStatus parameter)
   */
  public static final Action writeTestStatus = newAction(0, BEmalyticsCatanIoTestStatus.DEFAULT, null);
  
  /**
   * Invoke the {@code writeTestStatus} action.
   * @see #writeTestStatus
   */
  public void writeTestStatus(BEmalyticsCatanIoTestStatus parameter) { invoke(writeTestStatus, parameter, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoProxyExtDor.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


    @Override
    public void doPollImpl()
    {
        // Any failure in the request or in decoding lands in the same catch, so a bad payload is
        // reported like a network error.
        try {
            byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri());
            // parseFrom rejects malformed bytes with InvalidProtocolBufferException, which is
            // caught below.
            DorResp respPayload = DorResp.parseFrom(respPayloadEncoded);
            doUpdate(respPayload);
        } catch (Exception e) {
            // readFail gets the exception message; the parent's display name goes only to the log.
            readFail(e.getMessage());
            getLogger().warning("Could not read " + getParent().getDisplayName(null) + " "
                                + e.getMessage());
        }
    }

    // Turns the point's output into a DorReq, sends it as a CoAP PATCH, and treats the DorResp in
    // the reply as a fresh reading.
    @Override
    public void doWrite(BStatusValue out)
    {

        // The level check keeps the message string from being built when FINER logging is off.
        if (getLogger().isLoggable(Level.FINER)) {
            getLogger().finer("Write point " + getParent().getName());
        }

        // Only boolean outputs are handled; any other status value passes through without a
        // request or a writeOk/writeFail call.
        if(out instanceof BStatusBoolean){
            BStatusBoolean bOut = (BStatusBoolean) out;

            BooleanSetting writeSet;

            // A null-status output is sent as BOOLEAN_SET_DEFAULT instead of a value, leaving the
            // device to choose its own value; otherwise true and false map to BOOLEAN_SET_TRUE and
            // BOOLEAN_SET_FALSE.
            if (bOut.getStatus().isNull()) {
                writeSet = BooleanSetting.BOOLEAN_SET_DEFAULT;
            } else {
                writeSet = bOut.getValue() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE;
            }


            try {
                // Only digitalSetVal is set, so the request carries just the new output and no
                // other channel field.
                byte[] reqPayloadEncoded = DorReq.newBuilder()
                        .setDigitalSetVal(
                                writeSet
                        )
                        .build()
                        .toByteArray();
                // The PATCH reply is decoded and applied through doUpdate before writeOk, so the
                // point reflects what the device reports after the write.
                doUpdate(DorResp.parseFrom(getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded)));
                writeOk(out);
            } catch (Exception e) {
                // In the failure path the attempted value is handed to setWriteValue before
                // writeFail reports the error message.
                setWriteValue(out);
                writeFail(e.getMessage());
                getLogger().warning("Could not write " + getParent().getDisplayName(null) + " "
                                    + e.getMessage());
            }

        }
    }

    // Reports the point as read-write, which lets the framework route writes to doWrite as well as
    // polling through doPollImpl.
    @Override
    public BReadWriteMode getMode()
    {
        return BReadWriteMode.readWrite;
    }

    // Sends an override-cancel request to the channel; unlike doWrite, the reply is not decoded or
    // applied to the point.
    @Override
    public void doCancelOverride() {
        getLogger().info("Cancel override of " + getParent().getName());

        try {
            // When the device config says overrides cannot be cancelled, the request is never sent
            // and the thrown exception only produces the warning below.
            if (!getOverrideCancelable()) {
                throw new Exception("not cancelable");
            }

            // The request sets only overrideAction to OVERRIDE_ACTION_CANCEL.
            byte[] reqPayloadEncoded = DorReq.newBuilder()
                    .setOverrideAction(OverrideAction.OVERRIDE_ACTION_CANCEL)
                    .build()
                    .toByteArray();
            getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
        } catch (Exception e) {
            getLogger().warning("Could not cancel override " + getParent().getDisplayName(null) + " "
                    + e.getMessage());
        }
    }

    // Decodes a DorCfgResp and copies each of its fields into the matching property, so the
    // properties end up showing the configuration the device returned.
    @Override
    void updateConfigProperties(byte[] respPayloadEncoded) throws Exception
    {
        DorCfgResp respPayload = DorCfgResp.parseFrom(respPayloadEncoded);

        // ioEnabled, localSetupEnabled, overrideEnabled, overrideCancelable and ioName are setters
        // inherited from the base proxy extension; the rest belong to this class.
        setIoEnabled(respPayload.getEnabled());
        setInverted(respPayload.getInverted());
        setUseDefaultValOnStart(respPayload.getUseDefaultValOnStart());
        setUseDefaultValOnFailure(respPayload.getUseDefaultValOnFailure());
        setDefaultVal(respPayload.getDigitalDefaultVal());
        setLocalSetupEnabled(respPayload.getLocalSetupEnabled());
        setOverrideEnabled(respPayload.getOverrideEnabled());
        setOverrideCancelable(respPayload.getOverrideCancelable());
        setIoName(respPayload.getName());
        setFalseText(respPayload.getFalseText());
        setTrueText(respPayload.getTrueText());
        // BEmalyticsCatanIoTestStatus.fromProto receives the current testStatus together with the
        // proto value, not the proto value alone.
        setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(getTestStatus(), respPayload.getTestStatus()));
    }

    // When the network enables facet sync, a facet text that differs from its property replaces
    // that property before super.started() runs.
    @Override
    public void started()
    {
        // Without facet sync enabled, startup leaves both texts and the facets untouched.
        if (getEmalyticsCatanIoNetwork().getSyncFacets()) {

            BBooleanPoint np = (BBooleanPoint) getParent();

            // gets falls back to the property's own value when the facet is missing, so a missing
            // facet compares equal and triggers nothing; only a facet present with different text
            // does.
            if (!np.getFacets().gets("falseText", getFalseText()).equals(getFalseText())) {
                setFalseText(getFalseTrueTextFromFacet(false));
                // Each changed text schedules a config write, so a changed false text and true
                // text schedule two.
                scheduleWriteConfig();
            }
            if (!np.getFacets().gets("trueText", getTrueText()).equals(getTrueText())) {
                setTrueText(getFalseTrueTextFromFacet(true));
                scheduleWriteConfig();
            }
        }
        super.started();
    }

    // Pushes edits of trueText or falseText into the parent point's facets once the component is
    // running.
    @Override
    public void changed(Property p, Context cx)
    {
        // The base class handling runs first for every property, even when this method returns
        // early.
        super.changed(p, cx);

        // Property changes made before the component is running, for example while it is being
        // loaded, do not touch the facets.
        if (!isRunning()) {
            return;
        }

            // Only the two text properties reach the facets; every other property change stops at
            // super.changed.
            if (p == trueText) {
                setFalseTrueTextToFacet(true, getTrueText());
            } else if (p == falseText) {
                setFalseTrueTextToFacet(false, getFalseText());
            }
    }

    // Builds a complete DorCfgReq from the current properties, sends it to the config URI, and
    // applies the reply through updateConfigProperties.
    @Override
    public void doWriteConfig()
    {
        // The level check keeps the message string from being built when FINE logging is off.
        if (getLogger().isLoggable(Level.FINE)) {
            getLogger().fine("Write point config of " + getParent().getName());
        }
        try {
            // Every boolean is sent as BOOLEAN_SET_TRUE or BOOLEAN_SET_FALSE and never as a
            // default; each string is sent with SET_VAL after StringUtil.truncate with limits of
            // 64 for the name and 16 for each text, matching the String64Setting and
            // String16Setting fields; configured is always sent as true.
            byte[] reqPayloadEncoded = DorCfgReq.newBuilder()
                    .setEnabled(getIoEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                    .setInverted(getInverted() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                    .setUseDefaultValOnStart(getUseDefaultValOnStart() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                    .setUseDefaultValOnFailure(getUseDefaultValOnFailure() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                    .setDigitalDefaultVal(getDefaultVal() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                    .setLocalSetupEnabled(getLocalSetupEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                    .setOverrideEnabled(getOverrideEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                    .setOverrideCancelable(getOverrideCancelable() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                    .setName(
                            EmalyticsCatanIoShared.String64Setting.newBuilder()
                                    .setSetting(Setting.SET_VAL)
                                    .setVal(StringUtil.truncate(getIoName(), 64))
                                    .build()
                    )
                    .setFalseText(
                            EmalyticsCatanIoShared.String16Setting.newBuilder()
                                    .setSetting(Setting.SET_VAL)
                                    .setVal(StringUtil.truncate(getFalseText(), 16))
                                    .build()
                    )
                    .setTrueText(
                            EmalyticsCatanIoShared.String16Setting.newBuilder()
                                    .setSetting(Setting.SET_VAL)
                                    .setVal(StringUtil.truncate(getTrueText(), 16))
                                    .build()
                    )
                    .setConfigured(BooleanSetting.BOOLEAN_SET_TRUE)
                    .build()
                    .toByteArray();
            // Feeding the reply back into updateConfigProperties overwrites the properties with
            // what the device returned.
            updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded));
        } catch (Exception e) {
            // A failed config write is only logged; the properties keep the values that were being
            // sent.
            getLogger().warning("Could not write config " + getParent().getDisplayName(null) + " "
                                + e.getMessage());
        }
    }

    // Runs for the initCounter action: sends the new counter start value as a Uint64Setting with
    // SET_VAL.
    public void doInitCounter(BLong newVal) {
        getLogger().info("Init counter of " + getParent().getName() + " to " + newVal.toString());
        try {
            // Only counterInitVal is set in the request; the reply is not decoded, so counterVal
            // changes on the next poll or observer payload.
            byte[] reqPayloadEncoded = DorReq.newBuilder()
                    .setCounterInitVal(EmalyticsCatanIoShared.Uint64Setting.newBuilder()
                            .setSetting(Setting.SET_VAL)
                            .setVal(newVal.getLong())
                            .build()
                            )
                    .build()
                    .toByteArray();
            getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
        } catch (Exception e) {
            getLogger().warning("Could not init counter " + getParent().getDisplayName(null) + " "
                    + e.getMessage());
        }
    }

    // Runs for the initOnTime action: sends the new on-time as whole seconds in a Uint32Setting.
    public void doInitOnTime(BRelTime newVal) {
        getLogger().info("Init on time of " + getParent().getName() + " to " + newVal.toString());
        try {
            // getSeconds turns the relative time into seconds for the field, so an input of 90000
            // ms is sent as 90.
            byte[] reqPayloadEncoded = DorReq.newBuilder()
                    .setInitOnTimeS(EmalyticsCatanIoShared.Uint32Setting.newBuilder()
                            .setSetting(Setting.SET_VAL)
                            .setVal(newVal.getSeconds())
                            .build()
                    )
                    .build()
                    .toByteArray();
            // As with doInitCounter, the reply is ignored and onTime refreshes on the next update.
            getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
        } catch (Exception e) {
            getLogger().warning("Could not init on time " + getParent().getDisplayName(null) + " "
                    + e.getMessage());
        }
    }

    // Runs for the syncFromFacet action: copies both texts from the parent facets into the
    // properties, then schedules one config write to send them to the device.
    public void doSyncFromFacet()
    {
        // Both texts are copied even when they already match the facets, unlike the compare-first
        // logic in started.
        setFalseText(getFalseTrueTextFromFacet(false));
        setTrueText(getFalseTrueTextFromFacet(true));
        scheduleWriteConfig();
    }

    // Copies both text properties into the parent's facets; it is the reverse of doSyncFromFacet
    // and does not contact the device.
    @Override
    public void syncToFacets() {
        setFalseTrueTextToFacet(false, getFalseText());
        setFalseTrueTextToFacet(true, getTrueText());
    }

    // Adds this channel's six configuration properties to those the base class already recognises
    // for isLbConfig.
    @Override
    boolean isLbConfig(Property p)
    {
        return super.isLbConfig(p) || p == inverted || p == useDefaultValOnStart || p == useDefaultValOnFailure || p == defaultVal || p == falseText || p == trueText;
    }

    // Identifies the channel type as digital output for the shared code in the base class.
    @Override
    public BEmalyticsCatanIoIoType getIoType()
    {
        return BEmalyticsCatanIoIoType.ioTypeDor;
    }

    // The base class uses this channel type path segment when forming request URIs.
    @Override
    public String getChTypeUri()
    {
        return "dor";
    }

    // Handles payloads pushed by an observation the same way as a poll reply; a decode error is
    // thrown to the caller instead of being caught here.
    @Override
    void onIncomingObserverPayload(byte[] respPayloadEncoded) throws InvalidProtocolBufferException {
        DorResp respPayload = DorResp.parseFrom(respPayloadEncoded);
        doUpdate(respPayload);
    }

    // Applies one DorResp: the value, counter and test status are set from it, and one status
    // derived from its status field is shared by the point value and the counter.
    void doUpdate(DorResp respPayload) {
        // updatePoint also receives the response's error code along with the value and status.
        updatePoint(new BStatusBoolean(respPayload.getDigitalVal(), getNiagaraStatus(respPayload.getStatus())), respPayload.getErrorCode());
        setCounterVal(new BStatusNumeric(respPayload.getCounterVal(), getNiagaraStatus(respPayload.getStatus())));
        // The device reports on-time in seconds and BRelTime.make takes milliseconds, so 90 s
        // becomes 90000 ms, shown as 1 minute 30 seconds.
        setOnTime(BRelTime.make(respPayload.getOnTimeS() * 1000L));
        // fromProto is given the current test status alongside the reported one, as in
        // updateConfigProperties.
        setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(getTestStatus(), respPayload.getTestStatus()));
    }

    // Runs for the writeTestStatus action: sends only the test status to the config URI and
    // applies the full config reply.
    public void doWriteTestStatus(BEmalyticsCatanIoTestStatus newVal) {
        getLogger().info("Write test status of " + getParent().getName() + " to " + newVal.toString());

        try {
            // Only testStatus is set in this DorCfgReq; no other configuration field is included.
            byte[] reqPayloadEncoded = DorCfgReq.newBuilder()
                    .setTestStatus(BEmalyticsCatanIoTestStatus.toProto(newVal))
                    .build()
                    .toByteArray();
            // The reply goes through updateConfigProperties, so every config property, not just
            // testStatus, is refreshed from the device.
            updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded));
        } catch (Exception e) {
            // As in the other actions, a failure is only logged and testStatus keeps its previous
            // value.
            getLogger().warning("Could not write test status of " + getParent().getDisplayName(null) + " " + e.getMessage());
        }
    }
}
