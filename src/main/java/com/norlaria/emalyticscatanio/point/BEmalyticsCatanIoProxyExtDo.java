/*
 * Proxy extension for a digital output channel on a device reached over CoAP, with protobuf
 * payloads. Polling sends a GET to getUri and decodes a UoiResp; observer pushes decode the same
 * message, and doUpdate then copies the boolean value, counter, on-time and test status into the
 * point. Value writes, override cancel, counter and on-time initialisation send UoiReq PATCHes to
 * getUri. Configuration goes out as a UoiCfgReq to getCfgUri, and the UoiCfgResp reply is fed back
 * through updateConfigProperties so local properties mirror what the device reports. The falseText
 * and trueText properties are kept in step with the parent point's facets in both directions.
 */
package com.norlaria.emalyticscatanio.point;

import com.google.protobuf.InvalidProtocolBufferException;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoChType;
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
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
// The first six properties make up the configuration written by doWriteConfig. counterVal and
// onTime are overwritten by doUpdate on every poll, write reply or observer payload. testStatus is
// merged from both runtime and configuration replies.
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
  flags = 3
),

@NiagaraProperty(
  name = "onTime",
  type = "BRelTime",
  defaultValue = "BRelTime.make(0)",
  flags = 3
),

@NiagaraProperty(
  name = "testStatus",
  type = "BEmalyticsCatanIoTestStatus",
  defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT",
  flags = 1
)
})
@NiagaraActions({
// Each action is handled by the matching do-prefixed method below. initCounter and initOnTime only
// send a request and leave counterVal and onTime alone until the next doUpdate refreshes them.
@NiagaraAction(
  name = "initCounter",
  parameterType = "BLong",
  defaultValue = "BLong.make(0L)"
),

@NiagaraAction(
  name = "initOnTime",
  parameterType = "BRelTime",
  defaultValue = "BRelTime.make(0)"
),

@NiagaraAction(
  name = "syncFromFacet"
),
@NiagaraAction(
  name = "writeTestStatus",
  parameterType = "BEmalyticsCatanIoTestStatus",
  defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT"
)
})
public class BEmalyticsCatanIoProxyExtDo extends BEmalyticsCatanIoProxyExt
{

////////////////////////////////////////////////////////////////
// Property "inverted"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code inverted} property.
   * @see BEmalyticsCatanIoProxyExtDo#getInverted
   * @see BEmalyticsCatanIoProxyExtDo#setInverted
   */
  public static final Property inverted = newProperty(0, false, null);

  /**
   * Get the {@code inverted} property.
   * @see BEmalyticsCatanIoProxyExtDo#inverted
   */
  public boolean getInverted() { return getBoolean(inverted); }

  /**
   * Set the {@code inverted} property.
   * @see BEmalyticsCatanIoProxyExtDo#inverted
   */
  public void setInverted(boolean v) { setBoolean(inverted, v, null); }

////////////////////////////////////////////////////////////////
// Property "falseText"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code falseText} property.
   * @see BEmalyticsCatanIoProxyExtDo#getFalseText
   * @see BEmalyticsCatanIoProxyExtDo#setFalseText
   */
  public static final Property falseText = newProperty(0, "", null);

  /**
   * Get the {@code falseText} property.
   * @see BEmalyticsCatanIoProxyExtDo#falseText
   */
  public String getFalseText() { return getString(falseText); }

  /**
   * Set the {@code falseText} property.
   * @see BEmalyticsCatanIoProxyExtDo#falseText
   */
  public void setFalseText(String v) { setString(falseText, v, null); }

////////////////////////////////////////////////////////////////
// Property "trueText"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code trueText} property.
   * @see BEmalyticsCatanIoProxyExtDo#getTrueText
   * @see BEmalyticsCatanIoProxyExtDo#setTrueText
   */
  public static final Property trueText = newProperty(0, "", null);

  /**
   * Get the {@code trueText} property.
   * @see BEmalyticsCatanIoProxyExtDo#trueText
   */
  public String getTrueText() { return getString(trueText); }

  /**
   * Set the {@code trueText} property.
   * @see BEmalyticsCatanIoProxyExtDo#trueText
   */
  public void setTrueText(String v) { setString(trueText, v, null); }

////////////////////////////////////////////////////////////////
// Property "useDefaultValOnStart"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code useDefaultValOnStart} property.
   * @see BEmalyticsCatanIoProxyExtDo#getUseDefaultValOnStart
   * @see BEmalyticsCatanIoProxyExtDo#setUseDefaultValOnStart
   */
  public static final Property useDefaultValOnStart = newProperty(0, true, null);

  /**
   * Get the {@code useDefaultValOnStart} property.
   * @see BEmalyticsCatanIoProxyExtDo#useDefaultValOnStart
   */
  public boolean getUseDefaultValOnStart() { return getBoolean(useDefaultValOnStart); }

  /**
   * Set the {@code useDefaultValOnStart} property.
   * @see BEmalyticsCatanIoProxyExtDo#useDefaultValOnStart
   */
  public void setUseDefaultValOnStart(boolean v) { setBoolean(useDefaultValOnStart, v, null); }

////////////////////////////////////////////////////////////////
// Property "useDefaultValOnFailure"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code useDefaultValOnFailure} property.
   * @see BEmalyticsCatanIoProxyExtDo#getUseDefaultValOnFailure
   * @see BEmalyticsCatanIoProxyExtDo#setUseDefaultValOnFailure
   */
  public static final Property useDefaultValOnFailure = newProperty(0, true, null);

  /**
   * Get the {@code useDefaultValOnFailure} property.
   * @see BEmalyticsCatanIoProxyExtDo#useDefaultValOnFailure
   */
  public boolean getUseDefaultValOnFailure() { return getBoolean(useDefaultValOnFailure); }

  /**
   * Set the {@code useDefaultValOnFailure} property.
   * @see BEmalyticsCatanIoProxyExtDo#useDefaultValOnFailure
   */
  public void setUseDefaultValOnFailure(boolean v) { setBoolean(useDefaultValOnFailure, v, null); }

////////////////////////////////////////////////////////////////
// Property "defaultVal"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code defaultVal} property.
   * @see BEmalyticsCatanIoProxyExtDo#getDefaultVal
   * @see BEmalyticsCatanIoProxyExtDo#setDefaultVal
   */
  public static final Property defaultVal = newProperty(0, false, null);

  /**
   * Get the {@code defaultVal} property.
   * @see BEmalyticsCatanIoProxyExtDo#defaultVal
   */
  public boolean getDefaultVal() { return getBoolean(defaultVal); }

  /**
   * Set the {@code defaultVal} property.
   * @see BEmalyticsCatanIoProxyExtDo#defaultVal
   */
  public void setDefaultVal(boolean v) { setBoolean(defaultVal, v, null); }

////////////////////////////////////////////////////////////////
// Property "counterVal"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code counterVal} property.
   * @see BEmalyticsCatanIoProxyExtDo#getCounterVal
   * @see BEmalyticsCatanIoProxyExtDo#setCounterVal
   */
  public static final Property counterVal = newProperty(3, new BStatusNumeric(), null);

  /**
   * Get the {@code counterVal} property.
   * @see BEmalyticsCatanIoProxyExtDo#counterVal
   */
  public BStatusNumeric getCounterVal() { return (BStatusNumeric)get(counterVal); }

  /**
   * Set the {@code counterVal} property.
   * @see BEmalyticsCatanIoProxyExtDo#counterVal
   */
  public void setCounterVal(BStatusNumeric v) { set(counterVal, v, null); }

////////////////////////////////////////////////////////////////
// Property "onTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code onTime} property.
   * @see BEmalyticsCatanIoProxyExtDo#getOnTime
   * @see BEmalyticsCatanIoProxyExtDo#setOnTime
   */
  public static final Property onTime = newProperty(3, BRelTime.make(0L), null);

  /**
   * Get the {@code onTime} property.
   * @see BEmalyticsCatanIoProxyExtDo#onTime
   */
  public BRelTime getOnTime() { return (BRelTime)get(onTime); }

  /**
   * Set the {@code onTime} property.
   * @see BEmalyticsCatanIoProxyExtDo#onTime
   */
  public void setOnTime(BRelTime v) { set(onTime, v, null); }

////////////////////////////////////////////////////////////////
// Property "testStatus"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code testStatus} property.
   * @see BEmalyticsCatanIoProxyExtDo#getTestStatus
   * @see BEmalyticsCatanIoProxyExtDo#setTestStatus
   */
  public static final Property testStatus = newProperty(1, BEmalyticsCatanIoTestStatus.DEFAULT, null);

  /**
   * Get the {@code testStatus} property.
   * @see BEmalyticsCatanIoProxyExtDo#testStatus
   */
  public BEmalyticsCatanIoTestStatus getTestStatus() { return (BEmalyticsCatanIoTestStatus)get(testStatus); }

  /**
   * Set the {@code testStatus} property.
   * @see BEmalyticsCatanIoProxyExtDo#testStatus
   */
  public void setTestStatus(BEmalyticsCatanIoTestStatus v) { set(testStatus, v, null); }

////////////////////////////////////////////////////////////////
// Action "initCounter"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code initCounter} action.
   * @see BEmalyticsCatanIoProxyExtDo#initCounter(BLong parameter)
   */
  public static final Action initCounter = newAction(0, BLong.make(0L), null);

  /**
   * Invoke the {@code initCounter} action.
   * @see BEmalyticsCatanIoProxyExtDo#initCounter
   */
  public void initCounter(BLong parameter) { invoke(initCounter, parameter, null); }

////////////////////////////////////////////////////////////////
// Action "initOnTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code initOnTime} action.
   * @see BEmalyticsCatanIoProxyExtDo#initOnTime(BRelTime parameter)
   */
  public static final Action initOnTime = newAction(0, BRelTime.make(0L), null);

  /**
   * Invoke the {@code initOnTime} action.
   * @see BEmalyticsCatanIoProxyExtDo#initOnTime
   */
  public void initOnTime(BRelTime parameter) { invoke(initOnTime, parameter, null); }

////////////////////////////////////////////////////////////////
// Action "syncFromFacet"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code syncFromFacet} action.
   * @see BEmalyticsCatanIoProxyExtDo#syncFromFacet()
   */
  public static final Action syncFromFacet = newAction(0, null);

  /**
   * Invoke the {@code syncFromFacet} action.
   * @see BEmalyticsCatanIoProxyExtDo#syncFromFacet
   */
  public void syncFromFacet() { invoke(syncFromFacet, null, null); }

////////////////////////////////////////////////////////////////
// Action "writeTestStatus"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code writeTestStatus} action.
   * @see BEmalyticsCatanIoProxyExtDo#writeTestStatus(BEmalyticsCatanIoTestStatus parameter)
   */
  public static final Action writeTestStatus = newAction(0, BEmalyticsCatanIoTestStatus.DEFAULT, null);

  /**
   * Invoke the {@code writeTestStatus} action.
   * @see BEmalyticsCatanIoProxyExtDo#writeTestStatus
   */
  public void writeTestStatus(BEmalyticsCatanIoTestStatus parameter) { invoke(writeTestStatus, parameter, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /** The type for this class. */
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoProxyExtDo.class);

  // ---------------------------------------------------------------
  // Methods
  // ---------------------------------------------------------------

  @Override
  public void doPollImpl()
  {
    // Network errors, malformed replies and failures inside doUpdate all land in the single catch
    // below.
    try
    {
      byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri());
      // parseFrom throws InvalidProtocolBufferException on bytes that are not a valid UoiResp,
      // which is then reported as a read failure.
      EmalyticsCatanIoUoi.UoiResp respPayload = EmalyticsCatanIoUoi.UoiResp.parseFrom(respPayloadEncoded);
      doUpdate(respPayload);
    }
    catch (Exception e)
    {
      // The read failure is recorded with the exception message, which may be null and then shows
      // as "null" in both the status and the log.
      readFail(e.getMessage());
      getLogger().warning("Could not read " + getParent().getDisplayName(null) + " " + e.getMessage());
    }
  }

  // Only a BStatusBoolean is sent. Any other status value type leaves the method without a
  // request, writeOk or writeFail.
  @Override
  public void doWrite(BStatusValue out)
  {
    if (getLogger().isLoggable(Level.FINER))
    {
      getLogger().finer("Write point " + getParent().getName());
    }

    if (out instanceof BStatusBoolean)
    {
      BStatusBoolean bOut = (BStatusBoolean)out;
      EmalyticsCatanIoShared.BooleanSetting writeSet;
      // A null status is sent as BOOLEAN_SET_DEFAULT rather than as true or false. Otherwise the
      // value maps directly, e.g. true becomes BOOLEAN_SET_TRUE.
      if (bOut.getStatus().isNull())
      {
        writeSet = EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_DEFAULT;
      }
      else
      {
        writeSet = bOut.getValue() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE;
      }
      try
      {
        byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiReq.newBuilder()
            .setDigitalSetVal(writeSet)
            .build().toByteArray();
        // The PATCH reply is itself a UoiResp, so the point shows the device's state right after
        // the write. writeOk is reached only if sending, parsing and doUpdate all succeed.
        doUpdate(EmalyticsCatanIoUoi.UoiResp.parseFrom(getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded)));
        writeOk(out);
      }
      catch (Exception e)
      {
        // The attempted value is recorded with setWriteValue before writeFail marks the failure.
        setWriteValue(out);
        writeFail(e.getMessage());
        getLogger().warning("Could not write " + getParent().getDisplayName(null) + " " + e.getMessage());
      }
    }
  }

  // Reported as read-write so the framework routes output changes to doWrite.
  @Override
  public BReadWriteMode getMode() { return BReadWriteMode.readWrite; }

  @Override
  public void doCancelOverride()
  {
    getLogger().info("Cancel override of " + getParent().getName());
    try
    {
      // overrideCancelable mirrors the device configuration. Throwing here sends a refused cancel
      // to the same warning log as a network failure, without contacting the device.
      if (!getOverrideCancelable())
      {
        throw new Exception("not cancelable");
      }
      byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiReq.newBuilder()
          .setOverrideAction(EmalyticsCatanIoShared.OverrideAction.OVERRIDE_ACTION_CANCEL)
          .build().toByteArray();
      // The reply is ignored, so the point only shows the cancelled override after the next poll
      // or observer payload.
      getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
    }
    catch (Exception e)
    {
      getLogger().warning("Could not cancel override " + getParent().getDisplayName(null) + " " + e.getMessage());
    }
  }

  // Decodes a configuration reply and copies it into the local properties. It is used by
  // doWriteConfig and doWriteTestStatus, whose catch blocks log any exception thrown here.
  @Override
  void updateConfigProperties(byte[] respPayloadEncoded) throws Exception
  {
    EmalyticsCatanIoUoi.UoiCfgResp respPayload = EmalyticsCatanIoUoi.UoiCfgResp.parseFrom(respPayloadEncoded);
    // The type check comes before any setter, so a reply for a different channel type throws and
    // leaves every local property unchanged.
    if (respPayload.getType() != EmalyticsCatanIoUoi.UoiType.UOI_TYPE_DO)
    {
      throw new Exception("configuration does not match");
    }

    // Each setter fires changed(). While running, the falseText and trueText setters therefore
    // also push the device's texts out to the parent facets.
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
    // fromProto receives the current local status along with the reply's value, so the result can
    // depend on both.
    setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(getTestStatus(), respPayload.getTestStatus()));
  }

  @Override
  public void started()
  {
    // Facets are compared and pulled in only when the network has syncFacets enabled.
    if (getEmalyticsCatanIoNetwork().getSyncFacets())
    {
      // The parent must be a BBooleanPoint; any other parent type raises ClassCastException here.
      BBooleanPoint np = (BBooleanPoint)getParent();
      // The property's own text is the fallback for gets, so a missing facet compares equal and
      // changes nothing. For example, facet "Off" against property "" differs, so the facet text
      // is adopted and a config write is scheduled.
      if (!np.getFacets().gets("falseText", getFalseText()).equals(getFalseText()))
      {
        setFalseText(getFalseTrueTextFromFacet(false));
        scheduleWriteConfig();
      }
      // When both texts differ, scheduleWriteConfig is called twice.
      if (!np.getFacets().gets("trueText", getTrueText()).equals(getTrueText()))
      {
        setTrueText(getFalseTrueTextFromFacet(true));
        scheduleWriteConfig();
      }
    }
    // The superclass start-up runs only after the facet texts have been reconciled.
    super.started();
  }

  @Override
  public void changed(Property p, Context cx)
  {
    // The superclass handling always runs first. The facet push below is skipped while the
    // component is not running, so values loaded before start do not overwrite facets.
    super.changed(p, cx);
    if (!isRunning())
    {
      return;
    }

    // Handle facets
    if (p == trueText)
    {
      // A changed trueText goes to the true facet, and a changed falseText goes to the false
      // facet.
      setFalseTrueTextToFacet(true, getTrueText());
    }
    else if (p == falseText)
    {
      setFalseTrueTextToFacet(false, getFalseText());
    }
  }

  // Sends the full configuration and takes the device's reply as the new local state.
  @Override
  public void doWriteConfig()
  {
    if (getLogger().isLoggable(Level.FINE))
    {
      getLogger().fine("Write point config of " + getParent().getName());
    }

    try
    {
      // Every boolean is sent explicitly as TRUE or FALSE, never DEFAULT, so the device receives
      // all settings. The name is truncated to 64 characters and the two texts to 16, matching
      // their String64 and String16 setting types. configured is always set to TRUE.
      byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiCfgReq.newBuilder()
          .setEnabled(getIoEnabled() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
          .setType(EmalyticsCatanIoUoi.UoiType.UOI_TYPE_DO)
          .setInverted(getInverted() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
          .setUseDefaultValOnStart(getUseDefaultValOnStart() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
          .setUseDefaultValOnFailure(getUseDefaultValOnFailure() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
          .setDigitalDefaultVal(getDefaultVal() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
          .setLocalSetupEnabled(getLocalSetupEnabled() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
          .setOverrideEnabled(getOverrideEnabled() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
          .setOverrideCancelable(getOverrideCancelable() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
          .setName(EmalyticsCatanIoShared.String64Setting.newBuilder()
              .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
              .setVal(StringUtil.truncate(getIoName(), 64))
              .build())
          .setFalseText(EmalyticsCatanIoShared.String16Setting.newBuilder()
              .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
              .setVal(StringUtil.truncate(getFalseText(), 16))
              .build())
          .setTrueText(EmalyticsCatanIoShared.String16Setting.newBuilder()
            .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
            .setVal(StringUtil.truncate(getTrueText(), 16))
            .build())
          .setConfigured(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE)
          .build().toByteArray();
      // Feeding the reply back through updateConfigProperties replaces local values with whatever
      // the device actually stored. A reply of the wrong channel type throws into the catch below.
      updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded));
    }
    catch (Exception e)
    {
      getLogger().warning("Could not write config " + getParent().getDisplayName(null) + " " + e.getMessage());
    }
  }

  // Sends the new counter start value as a uint64 setting. The reply is ignored, so counterVal
  // shows the new count only after the next doUpdate.
  public void doInitCounter(BLong newVal)
  {
    getLogger().info("Init counter of " + getParent().getName() + " to " + newVal.toString());
    try
    {
      byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiReq.newBuilder()
          .setCounterInitVal(EmalyticsCatanIoShared.Uint64Setting.newBuilder()
              .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
              .setVal(newVal.getLong())
              .build())
          .build().toByteArray();
      getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
    }
    catch (Exception e)
    {
      getLogger().warning("Could not init counter " + getParent().getDisplayName(null) + " " + e.getMessage());
    }
  }

  // BRelTime.getSeconds drops the sub-second part, so 90 500 ms is sent as 90 seconds. As with the
  // counter, onTime refreshes only on the next doUpdate.
  public void doInitOnTime(BRelTime newVal)
  {
    getLogger().info("Init on time of " + getParent().getName() + " to " + newVal.toString());
    try
    {
      byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiReq.newBuilder()
          .setInitOnTimeS(EmalyticsCatanIoShared.Uint32Setting.newBuilder()
              .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
              .setVal(newVal.getSeconds())
              .build())
          .build().toByteArray();
      getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
    }
    catch (Exception e)
    {
      getLogger().warning("Could not init on time " + getParent().getDisplayName(null) + " " + e.getMessage());
    }
  }

  // Pulls both texts from the parent facets whether or not syncFacets is enabled, then schedules a
  // config write to send them to the device. While running, the setters also echo the values back
  // to the facets through changed().
  public void doSyncFromFacet()
  {
    setFalseText(getFalseTrueTextFromFacet(false));
    setTrueText(getFalseTrueTextFromFacet(true));
    scheduleWriteConfig();
  }

  // Pushes the local texts out to the parent facets, the reverse of doSyncFromFacet.
  @Override
  public void syncToFacets()
  {
    setFalseTrueTextToFacet(false, getFalseText());
    setFalseTrueTextToFacet(true, getTrueText());
  }

  // Extends the superclass's set of configuration properties with the six properties this class
  // adds. All six are also sent by doWriteConfig.
  @Override
  boolean isLbConfig(Property p)
  {
    return super.isLbConfig(p) || p == inverted || p == useDefaultValOnStart || p == useDefaultValOnFailure || p == defaultVal || p == falseText || p == trueText;
  }

  @Override
  public BEmalyticsCatanIoIoType getIoType()
  {
    return BEmalyticsCatanIoIoType.ioTypeDo;
  }

  // Maps the channel type ordinal to its URI segment. Any type other than UOI or DOI yields an
  // empty string.
  @Override
  public String getChTypeUri()
  {
    switch (getChType().getOrdinal())
    {
    case BEmalyticsCatanIoChType.CH_TYPE_UOI:
      return "uoi";
    case BEmalyticsCatanIoChType.CH_TYPE_DOI:
      return "doi";
    default:
      return "";
    }
  }

  // Decodes observer pushes the same way as a poll reply, but a parse failure propagates to the
  // caller instead of being reported as readFail.
  @Override
  void onIncomingObserverPayload(byte[] respPayloadEncoded) throws InvalidProtocolBufferException
  {
    EmalyticsCatanIoUoi.UoiResp respPayload = EmalyticsCatanIoUoi.UoiResp.parseFrom(respPayloadEncoded);
    doUpdate(respPayload);
  }

  // Shared by poll, write reply and observer paths.
  void doUpdate(EmalyticsCatanIoUoi.UoiResp respPayload)
  {
    // One device status is converted once each for the point value and for the counter, so both
    // always carry the same Niagara status.
    updatePoint(new BStatusBoolean(respPayload.getDigitalVal(), getNiagaraStatus(respPayload.getStatus())), respPayload.getErrorCode());
    setCounterVal(new BStatusNumeric(respPayload.getCounterVal(), getNiagaraStatus(respPayload.getStatus())));
    // The device reports seconds and BRelTime takes milliseconds. Multiplying by the long 1000L
    // does the arithmetic in long, so 3600 s becomes 3 600 000 ms.
    setOnTime(BRelTime.make(respPayload.getOnTimeS() * 1000L));
    setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(getTestStatus(), respPayload.getTestStatus()));
  }

  // Sends a configuration request that sets only testStatus. Because the reply is a full
  // UoiCfgResp run through updateConfigProperties, every mirrored configuration property is
  // refreshed as well, not just the test status.
  public void doWriteTestStatus(BEmalyticsCatanIoTestStatus newVal)
  {
    getLogger().info("Write test status of " + getParent().getName() + " to " + newVal.toString());
    try
    {
      byte[] reqPayloadEncoded = EmalyticsCatanIoUoi.UoiCfgReq.newBuilder()
          .setTestStatus(BEmalyticsCatanIoTestStatus.toProto(newVal))
          .build().toByteArray();
      updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded));
    }
    catch (Exception e)
    {
      getLogger().warning("Could not write test status of " + getParent().getDisplayName(null) + " " + e.getMessage());
    }
  }

}
