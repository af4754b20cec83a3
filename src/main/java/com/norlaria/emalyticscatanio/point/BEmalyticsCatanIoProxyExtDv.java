package com.norlaria.emalyticscatanio.point;

import com.google.protobuf.InvalidProtocolBufferException;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.BooleanSetting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.IoErrorCodeSetting;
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
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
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

/**
 * DV (Digital Value).
 */
@NiagaraType
/*
 falseText: Description of false state
 trueText: Description of true state
 useDefaultValOnStart: Use the default value on start up.
 useDefaultValOnFailure: Use the default value on communication failure.
 defaultVal: Default value.
 initCounter: init the counter of this point in the CATAN IO.
 initOnTime: init the on time of this point in the CATAN IO.
 */
@NiagaraProperties({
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
  )
})
@NiagaraActions({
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
  )
})
public class BEmalyticsCatanIoProxyExtDv
  extends
  BEmalyticsCatanIoProxyExt
{
  /*
   falseText
   */
  /**
   * Slot for the {@code falseText} property.
   * @see #getFalseText
   * @see #setFalseText
   */
  public static final Property falseText = newProperty(0,"",null);
  
  /**
   * Get the {@code falseText} property.
   * @see #falseText
   */
  public String getFalseText() { return getString(falseText); }
  
  /**
   * Set the {@code falseText} property.
   * @see #falseText
   */
  public void setFalseText(String v) { setString(falseText,v,null); }
  
  //endregion Property "falseText"

  //region Property "trueText"
  
  /*
   trueText
   */
  /**
   * Slot for the {@code trueText} property.
   * @see #getTrueText
   * @see #setTrueText
   */
  public static final Property trueText = newProperty(0,"",null);
  
  /**
   * Get the {@code trueText} property.
   * @see #trueText
   */
  public String getTrueText() { return getString(trueText); }
  
  /**
   * Set the {@code trueText} property.
   * @see #trueText
   */
  public void setTrueText(String v) { setString(trueText,v,null); }
  
  //endregion Property "trueText"

  //region Property "useDefaultValOnStart"
  
  /*
   useDefaultValOnStart
   */
  /**
   * Slot for the {@code useDefaultValOnStart} property.
   * @see #getUseDefaultValOnStart
   * @see #setUseDefaultValOnStart
   */
  public static final Property useDefaultValOnStart = newProperty(0,true,null);
  
  /**
   * Get the {@code useDefaultValOnStart} property.
   * @see #useDefaultValOnStart
   */
  public boolean getUseDefaultValOnStart() { return getBoolean(useDefaultValOnStart); }
  
  /**
   * Set the {@code useDefaultValOnStart} property.
   * @see #useDefaultValOnStart
   */
  public void setUseDefaultValOnStart(boolean v) { setBoolean(useDefaultValOnStart,v,null); }
  
  //endregion Property "useDefaultValOnStart"

  //region Property "useDefaultValOnFailure"
  
  /*
   useDefaultValOnFailure
   */
  /**
   * Slot for the {@code useDefaultValOnFailure} property.
   * @see #getUseDefaultValOnFailure
   * @see #setUseDefaultValOnFailure
   */
  public static final Property useDefaultValOnFailure = newProperty(0,true,null);
  
  /**
   * Get the {@code useDefaultValOnFailure} property.
   * @see #useDefaultValOnFailure
   */
  public boolean getUseDefaultValOnFailure() { return getBoolean(useDefaultValOnFailure); }
  
  /**
   * Set the {@code useDefaultValOnFailure} property.
   * @see #useDefaultValOnFailure
   */
  public void setUseDefaultValOnFailure(boolean v) { setBoolean(useDefaultValOnFailure,v,null); }
  
  //endregion Property "useDefaultValOnFailure"

  //region Property "defaultVal"
  
  /*
   defaultVal: Default value
   */
  /**
   * Slot for the {@code defaultVal} property.
   * Default value
   * @see #getDefaultVal
   * @see #setDefaultVal
   */
  public static final Property defaultVal = newProperty(0,false,null);
  
  /**
   * Get the {@code defaultVal} property.
   * Default value
   * @see #defaultVal
   */
  public boolean getDefaultVal() { return getBoolean(defaultVal); }
  
  /**
   * Set the {@code defaultVal} property.
   * Default value
   * @see #defaultVal
   */
  public void setDefaultVal(boolean v) { setBoolean(defaultVal,v,null); }
  //endregion Property "defaultVal"

    //region Property "counterVal"
  
  /*
   counterVal
   */
  /**
   * Slot for the {@code counterVal} property.
   * @see #getCounterVal
   * @see #setCounterVal
   */
  public static final Property counterVal = newProperty(3,new BStatusNumeric(),null);
  
  /**
   * Get the {@code counterVal} property.
   * @see #counterVal
   */
  public BStatusNumeric getCounterVal() { return (BStatusNumeric)get(counterVal); }
  
  /**
   * Set the {@code counterVal} property.
   * @see #counterVal
   */
  public void setCounterVal(BStatusNumeric v) { set(counterVal,v,null); }
  
  //endregion Property "counterVal"

  //region Property "onTime"
  
  /**
   * Slot for the {@code onTime} property.
   * @see #getOnTime
   * @see #setOnTime
   */
  public static final Property onTime = newProperty(3,BRelTime.make(0L),null);
  
  /**
   * Get the {@code onTime} property.
   * @see #onTime
   */
  public BRelTime getOnTime() { return (BRelTime)get(onTime); }
  
  /**
   * Set the {@code onTime} property.
   * @see #onTime
   */
  public void setOnTime(BRelTime v) { set(onTime,v,null); }
  //endregion Property "onTime"
  
  //region Action "initCounter"
  
  /**
   * Slot for the {@code initCounter} action.
   * @see #initCounter(BLong parameter)
   */
  public static final Action initCounter = newAction(0,BLong.make(0L),null);
  
  /**
   * Invoke the {@code initCounter} action.
   * @see #initCounter
   */
  public void initCounter(BLong parameter) { invoke(initCounter,parameter,null); }
  
  //endregion Action "initCounter"

  //region Action "initOnTime"
  
  /**
   * Slot for the {@code initOnTime} action.
   * @see #initOnTime(BRelTime parameter)
   */
  public static final Action initOnTime = newAction(0,BRelTime.make(0L),null);
  
  /**
   * Invoke the {@code initOnTime} action.
   * @see #initOnTime
   */
  public void initOnTime(BRelTime parameter) { invoke(initOnTime,parameter,null); }
  
  //endregion Action "initOnTime"

  //region Action "syncFromFacet"
  
  /**
   * Slot for the {@code syncFromFacet} action.
   * @see #syncFromFacet()
   */
  public static final Action syncFromFacet = newAction(0,null);
  
  /**
   * Invoke the {@code syncFromFacet} action.
   * @see #syncFromFacet
   */
  public void syncFromFacet() { invoke(syncFromFacet,null,null); }
  
  //endregion Action "syncFromFacet"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoProxyExtDv.class);

  //endregion Type

  //region Constructor

  public BEmalyticsCatanIoProxyExtDv() {}

  //endregion Constructor
  
  //region Driver Callbacks

  @Override
  public void doPollImpl()
  {
    // poll value
    try {
      // Read the point with a CoAP GET and apply the reply through doUpdate, the same path that
      // observer notifications use.
      byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(this.getUri());
      UoiResp respPayload = UoiResp.parseFrom(respPayloadEncoded);
      doUpdate(respPayload);
    } catch (Exception e) {
      // Any failure marks the read as failed, whether from the network or from an undecodable
      // reply.
      this.readFail(e.getMessage());
      getLogger().warning(
        "Could not read " + this.getParent().getDisplayName(null) + " " + e.getMessage()
      );
    }
  }

  @Override
  public void doWrite(BStatusValue out)
  {
    if (getLogger().isLoggable(Level.FINER))
      getLogger().finer("Write point " + this.getParent().getName());
    // Values that are not BStatusBoolean are ignored here. Nothing is sent and neither writeOk nor
    // writeFail is called.
    if (out instanceof BStatusBoolean) {
      BStatusBoolean bOut = (BStatusBoolean) out;
      BooleanSetting writeSet;
      // A null status is sent as BOOLEAN_SET_DEFAULT rather than true or false, so the device
      // applies its own default value.
      if (bOut.getStatus().isNull())
        writeSet = BooleanSetting.BOOLEAN_SET_DEFAULT;
      else
        writeSet = bOut.getValue() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE;
      try {
        // The request carries the error code derived from the output status alongside the value.
        byte[] reqPayloadEncoded = UoiReq.newBuilder()
            .setDigitalSetVal(writeSet)
            .setErrorCode(
                IoErrorCodeSetting.newBuilder()
                    .setSetting(Setting.SET_VAL)
                    .setVal(getVirtErrorCodeFromStatus(out.getStatus()))
                    .build()
            )
            .build()
            .toByteArray();
        // the response carries the current point value
        doUpdate(UoiResp.parseFrom(getEmalyticsCatanIoNetwork().sendCoapPatch(this.getUri(), reqPayloadEncoded)));
        // writeOk is called only after the reply has been parsed and applied, so a bad reply
        // counts as a failed write.
        writeOk(out);
      } catch (Exception e) {
        // The intended value is recorded as the write value before the failure is reported.
        setWriteValue(out);
        writeFail(e.getMessage());
        getLogger().warning(
          "Could not write " + this.getParent().getDisplayName(null) + " " + e.getMessage()
        );
      }
    }
  }

  @Override
  public BReadWriteMode getMode()
  {
    return BReadWriteMode.readWrite;
  }

  @Override
  public void doCancelOverride()
  {
    getLogger().info("Cancel override of " + this.getParent().getName());
    try {
      // Throwing here skips the request, so only a warning is logged when override is not
      // cancelable.
      if (!getOverrideCancelable())
        throw new Exception("not cancelable");
      byte[] reqPayloadEncoded = UoiReq.newBuilder()
        .setOverrideAction(
          OverrideAction.OVERRIDE_ACTION_CANCEL
        )
        .build()
        .toByteArray();
      // The reply is not parsed, so the point value is not refreshed by this call.
      this.getEmalyticsCatanIoNetwork().sendCoapPatch(this.getUri(), reqPayloadEncoded);
    } catch (Exception e) {
      getLogger().warning(
        "Could not cancel override " + this.getParent().getDisplayName(null) + " " + e.getMessage()
      );
    }
  }

  @Override
  void updateConfigProperties(byte[] respPayloadEncoded) throws Exception
  {
    UoiCfgResp respPayload = UoiCfgResp.parseFrom(respPayloadEncoded);

    // The type is checked before any setter runs. A mismatched reply therefore changes no
    // property.
    if (respPayload.getType() != UoiType.UOI_TYPE_DO)
      throw new Exception("configuration does not match");

    // Each setter goes through changed(). Once the point is running, the falseText and trueText
    // setters below also copy the texts to the parent's facets.
    this.setIoEnabled(respPayload.getEnabled());
    this.setUseDefaultValOnStart(respPayload.getUseDefaultValOnStart());
    this.setUseDefaultValOnFailure(respPayload.getUseDefaultValOnFailure());
    this.setDefaultVal(respPayload.getDigitalDefaultVal());
    this.setLocalSetupEnabled(respPayload.getLocalSetupEnabled());
    this.setOverrideEnabled(respPayload.getOverrideEnabled());
    this.setOverrideCancelable(respPayload.getOverrideCancelable());
    this.setIoName(respPayload.getName());

    this.setFalseText(respPayload.getFalseText());
    this.setTrueText(respPayload.getTrueText());
  }

  //endregion Driver Callbacks
  
  //region Property Callbacks

  @Override
  public void started()
  {
    // When facet sync is on, facet texts win at start-up. gets() falls back to the current text,
    // so a missing facet counts as equal and changes nothing.
    if (this.getEmalyticsCatanIoNetwork().getSyncFacets()) {
      // The parent must be a BBooleanPoint, or this cast throws.
      BBooleanPoint np = (BBooleanPoint) this.getParent();
      if (!np.getFacets().gets("falseText", this.getFalseText()).equals(this.getFalseText())) {
        this.setFalseText(getFalseTrueTextFromFacet(false));
        // The changed text is also pushed to the device through a config write.
        this.scheduleWriteConfig();
      }
      if (!np.getFacets().gets("trueText", this.getTrueText()).equals(this.getTrueText())) {
        this.setTrueText(getFalseTrueTextFromFacet(true));
        this.scheduleWriteConfig();
      }
    }
    super.started();
  }

  @Override
  public void changed(Property property, Context context) {
    super.changed(property, context);
    // Changes made before the component is running are not copied to facets.
    if (!this.isRunning())
      return;
    // Only the two texts are mirrored to facets. Other property changes stop here.
    if (property == trueText) {
      setFalseTrueTextToFacet(true, this.getTrueText());
    }
    else if (property == falseText) {
      setFalseTrueTextToFacet(false, this.getFalseText());
    }
  }

  //endregion Property Callbacks

  //region Action Callbacks

  @Override
  public void doWriteConfig()
  {
    if (getLogger().isLoggable(Level.FINE))
      getLogger().fine("Write point config of " + this.getParent().getName());
    try {
    // Every boolean is sent explicitly as TRUE or FALSE, and the type is always UOI_TYPE_DO, the
    // type updateConfigProperties checks for.
    UoiCfgReq req = UoiCfgReq.newBuilder()
      .setEnabled(this.getIoEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
      .setType(UoiType.UOI_TYPE_DO)
      .setUseDefaultValOnStart(this.getUseDefaultValOnStart() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
      .setUseDefaultValOnFailure(this.getUseDefaultValOnFailure() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
      .setDigitalDefaultVal(this.getDefaultVal() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
      .setLocalSetupEnabled(this.getLocalSetupEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
      .setOverrideEnabled(this.getOverrideEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
      .setOverrideCancelable(this.getOverrideCancelable() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
      .setName(
        String64Setting.newBuilder()
          .setSetting(Setting.SET_VAL)
          .setVal(StringUtil.truncate(this.getIoName(), 64))
          .build()
      )
        .setFalseText(
          String16Setting.newBuilder()
                  .setSetting(Setting.SET_VAL)
                  .setVal(StringUtil.truncate(this.getFalseText(), 16))
                  .build()
      )
        .setTrueText(
          String16Setting.newBuilder()
                  .setSetting(Setting.SET_VAL)
                  .setVal(StringUtil.truncate(this.getTrueText(), 16))
                  .build()
        )
        .setConfigured(BooleanSetting.BOOLEAN_SET_TRUE)
      .build();
    byte[] reqPayloadEncoded = req
      .toByteArray();
      // The request is sent to the config URI, not the value URI used for reads and writes.
      byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapPatch(this.getCfgUri(), reqPayloadEncoded);
      // The reply is applied back to the properties, so they end up holding what the device
      // returned. This includes texts passed through StringUtil.truncate with 16 and the name with
      // 64. A reply with a different type leaves the properties as they are and is logged as a
      // warning.
      updateConfigProperties(respPayloadEncoded);
    } catch (Exception e) {
      getLogger().warning(
        "Could not write config " + this.getParent().getDisplayName(null) + " " + e.getMessage()
      );
    }
  }

  public void doInitCounter(BLong newVal)
  {
    getLogger().info("Init counter of " + this.getParent().getName() + " to " + newVal.toString());
    try {
      // The long is passed unchanged into the Uint64Setting. The reply is not applied, so
      // counterVal changes only on the next doUpdate.
      byte[] reqPayloadEncoded = UoiReq.newBuilder()
          .setCounterInitVal(
              Uint64Setting.newBuilder()
                  .setSetting(Setting.SET_VAL)
                  .setVal(newVal.getLong())
                  .build()
          )
          .build()
          .toByteArray();
      this.getEmalyticsCatanIoNetwork().sendCoapPatch(this.getUri(), reqPayloadEncoded);
    } catch (Exception e) {
      getLogger().warning(
          "Could not init counter " + this.getParent().getDisplayName(null) + " " + e.getMessage()
      );
    }
  }

  public void doInitOnTime(BRelTime newVal)
  {
    getLogger().info("Init on time of " + this.getParent().getName() + " to " + newVal.toString());
    try {
      // The time is sent as newVal.getSeconds(), matching the seconds unit that doUpdate converts
      // back from onTimeS. The reply is not applied here either.
      byte[] reqPayloadEncoded = UoiReq.newBuilder()
          .setInitOnTimeS(
              Uint32Setting.newBuilder()
                  .setSetting(Setting.SET_VAL)
                  .setVal(newVal.getSeconds())
                  .build()
          )
          .build()
          .toByteArray();
      this.getEmalyticsCatanIoNetwork().sendCoapPatch(this.getUri(), reqPayloadEncoded);
    } catch (Exception e) {
      getLogger().warning(
          "Could not init on time " + this.getParent().getDisplayName(null) + " " + e.getMessage()
      );
    }
  }

  public void doSyncFromFacet()
  {
    // Facet texts overwrite the properties. changed() then writes the same texts back to the
    // facets.
    this.setFalseText(this.getFalseTrueTextFromFacet(false));
    this.setTrueText(this.getFalseTrueTextFromFacet(true));
    // The device receives the new texts only through this scheduled config write.
    this.scheduleWriteConfig();
  }

  @Override
  public void syncToFacets()
  {
    // False text first, then true text. Each goes to its own facet through
    // setFalseTrueTextToFacet.
    setFalseTrueTextToFacet(false, this.getFalseText());
    setFalseTrueTextToFacet(true, this.getTrueText());
  }

  //endregion Action Callbacks
  
  //region LB* Callbacks

  @Override
  boolean isLbConfig(Property property)
  {
    // These properties count as config in addition to those of the base class.
    return super.isLbConfig(property) ||
      property == useDefaultValOnStart ||
      property == useDefaultValOnFailure ||
      property == defaultVal ||
      property == falseText ||
      property == trueText;
  }

  //endregion LB* Callbacks

  //region Network Callbacks
  @Override
  public BEmalyticsCatanIoIoType getIoType()
  {
    return BEmalyticsCatanIoIoType.ioTypeDv;
  }

  @Override
  public String getChTypeUri()
  {
    return "uv";
  }

  @Override
  void onIncomingObserverPayload(byte[] respPayloadEncoded)
    throws InvalidProtocolBufferException
  {
    // A reply that cannot be decoded propagates as InvalidProtocolBufferException, and no property
    // is changed.
    UoiResp respPayload = UoiResp.parseFrom(respPayloadEncoded);
    doUpdate(respPayload);
  }

  void doUpdate(UoiResp respPayload)
  {
    // One device status is applied to both the boolean value and the counter value.
    updatePoint(
            new BStatusBoolean(
              respPayload.getDigitalVal(),
              getNiagaraStatus(respPayload.getStatus())
            ),
            respPayload.getErrorCode()
    );
    this.setCounterVal(
      new BStatusNumeric(
        respPayload.getCounterVal(),
        getNiagaraStatus(respPayload.getStatus())
      )
    );
    // onTimeS is in seconds and BRelTime uses milliseconds. For example, 3600 s becomes 3,600,000
    // ms. The 1000L makes the product a long.
    this.setOnTime(
            BRelTime.make(respPayload.getOnTimeS() * 1000L) //convert to milliseconds
    );
  }

  //endregion Network Callbacks
}
