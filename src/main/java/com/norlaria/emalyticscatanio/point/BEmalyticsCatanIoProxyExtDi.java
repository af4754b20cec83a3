/*
 * Exposes one digital-input channel of a networked I/O device as a Niagara proxy extension whose
 * parent is a boolean point. Readings arrive as UiResp payloads, either from doPollImpl's GET or
 * from observer pushes, and doUpdate turns each into the point value, counterVal, onTime and
 * testStatus. Configuration goes out as a full UiCfgReq PATCH to the config URI, and the reply is
 * fed back through updateConfigProperties, so local properties end up holding what the device
 * reports. The unit, falseText and trueText properties are mirrored to and from the parent point's
 * facets by started, changed, doSyncFromFacet and syncToFacets.
 */
package com.norlaria.emalyticscatanio.point;

import static com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE;
import static com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE;
import static com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.OverrideAction.OVERRIDE_ACTION_CANCEL;
import static com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Setting.SET_VAL;
import static com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiType.UI_TYPE_DI;

import com.google.protobuf.InvalidProtocolBufferException;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.FloatSetting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.String16Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.String64Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Uint32Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Uint64Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiCfgReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiResp;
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
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
  // Every writable property declared here except counterVal, onTime and testStatus is sent to the
  // device by doWriteConfig and overwritten from its reply by updateConfigProperties;
  // minSendTimeMs carries millisecond units and a 50 to 60000 range as facets.
  @NiagaraProperty(
    name = "inverted",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "openContact",
    type = "boolean",
    defaultValue = "true"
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
    name = "minSendTimeMs",
    type = "int",
    defaultValue = "100",
    facets = {
      @Facet(
        name = "BFacets.UNITS",
        value = "BUnit.getUnit(\"millisecond\")"
      ),
      @Facet(
        name = "BFacets.MIN",
        value = "50"
      ),
      @Facet(
        name = "BFacets.MAX",
        value = "60000"
      )
    }
  ),
  @NiagaraProperty(
    name = "counterScale",
    type = "float",
    defaultValue = "1.0f"
  ),
  @NiagaraProperty(
    name = "unit",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "counterVal",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric()",
    flags = Flags.READONLY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
    name = "onTime",
    type = "BRelTime",
    defaultValue = "BRelTime.make(0)",
    flags = Flags.READONLY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
    name = "testStatus",
    type = "BEmalyticsCatanIoTestStatus",
    defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT",
    flags = Flags.READONLY
  )
})
@NiagaraActions({
  // Following the Niagara convention, each action invokes the matching doX method below; the
  // initCounter and initOnTime defaults of zero reset the device-side counter and on-time when
  // invoked without a parameter.
  @NiagaraAction(
    name = "initCounter",
    parameterType = "BDouble",
    defaultValue = "BDouble.make(0.0)"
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
public class BEmalyticsCatanIoProxyExtDi
  extends BEmalyticsCatanIoProxyExt
{
  // <editor-fold defaultstate="collapsed" desc="NiagaraProperties">
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //-------------------------------------------------------------------------
  // Property "inverted"
  //-------------------------------------------------------------------------
  
  /**
   * Slot for the {@code inverted} property.
   * @see #getInverted
   * @see #setInverted
   */
  public static final Property inverted = newProperty(0, false, null);
  
  /** Getter for the {@code inverted} property. */
  public boolean getInverted() { return getBoolean(inverted); }
  
  /** Setter for the {@code inverted} property. */
  public void setInverted(boolean v) { setBoolean(inverted, v, null); }

  //-------------------------------------------------------------------------
  // Property "openContact"
  //-------------------------------------------------------------------------
  
  /**
   * Slot for the {@code openContact} property.
   * @see #getOpenContact
   * @see #setOpenContact
   */
  public static final Property openContact = newProperty(0, true, null);
  
  /** Getter for the {@code openContact} property. */
  public boolean getOpenContact() { return getBoolean(openContact); }
  
  /** Setter for the {@code openContact} property. */
  public void setOpenContact(boolean v) { setBoolean(openContact, v, null); }

  //-------------------------------------------------------------------------
  // Property "falseText"
  //-------------------------------------------------------------------------
  
  /**
   * Slot for the {@code falseText} property.
   * @see #getFalseText
   * @see #setFalseText
   */
  public static final Property falseText = newProperty(0, "", null);
  
  /** Getter for the {@code falseText} property. */
  public String getFalseText() { return getString(falseText); }
  
  /** Setter for the {@code falseText} property. */
  public void setFalseText(String v) { setString(falseText, v, null); }

  //-------------------------------------------------------------------------
  // Property "trueText"
  //-------------------------------------------------------------------------
  
  /**
   * Slot for the {@code trueText} property.
   * @see #getTrueText
   * @see #setTrueText
   */
  public static final Property trueText = newProperty(0, "", null);
  
  /** Getter for the {@code trueText} property. */
  public String getTrueText() { return getString(trueText); }
  
  /** Setter for the {@code trueText} property. */
  public void setTrueText(String v) { setString(trueText, v, null); }

  //-------------------------------------------------------------------------
  // Property "minSendTimeMs"
  //-------------------------------------------------------------------------
  
  /**
   * Slot for the {@code minSendTimeMs} property.
   * @see #getMinSendTimeMs
   * @see #setMinSendTimeMs
   */
  public static final Property minSendTimeMs = newProperty(0, 100,
      BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")), BFacets.make("min", 50)), BFacets.make("max", 60000)));
  
  /** Getter for the {@code minSendTimeMs} property. */
  public int getMinSendTimeMs() { return getInt(minSendTimeMs); }
  
  /** Setter for the {@code minSendTimeMs} property. */
  public void setMinSendTimeMs(int v) { setInt(minSendTimeMs, v, null); }

  //-------------------------------------------------------------------------
  // Property "counterScale"
  //-------------------------------------------------------------------------
  
  /**
   * Slot for the {@code counterScale} property.
   * @see #getCounterScale
   * @see #setCounterScale
   */
  public static final Property counterScale = newProperty(0, 1.0f, null);
  
  /** Getter for the {@code counterScale} property. */
  public float getCounterScale() { return getFloat(counterScale); }
  
  /** Setter for the {@code counterScale} property. */
  public void setCounterScale(float v) { setFloat(counterScale, v, null); }

  //-------------------------------------------------------------------------
  // Property "unit"
  //-------------------------------------------------------------------------
  
  /**
   * Slot for the {@code unit} property.
   * @see #getUnit
   * @see #setUnit
   */
  public static final Property unit = newProperty(0, "", null);
  
  /** Getter for the {@code unit} property. */
  public String getUnit() { return getString(unit); }
  
  /** Setter for the {@code unit} property. */
  public void setUnit(String v) { setString(unit, v, null); }

  //-------------------------------------------------------------------------
  // Property "counterVal"
  //-------------------------------------------------------------------------
  
  /**
   * Slot for the {@code counterVal} property.
   * @see #getCounterVal
   * @see #setCounterVal
   */
  public static final Property counterVal = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);
  
  /** Getter for the {@code counterVal} property. */
  public BStatusNumeric getCounterVal() { return (BStatusNumeric)get(counterVal); }
  
  /** Setter for the {@code counterVal} property. */
  public void setCounterVal(BStatusNumeric v) { set(counterVal, v, null); }

  //-------------------------------------------------------------------------
  // Property "onTime"
  //-------------------------------------------------------------------------
  
  /**
   * Slot for the {@code onTime} property.
   * @see #getOnTime
   * @see #setOnTime
   */
  public static final Property onTime = newProperty(Flags.READONLY | Flags.TRANSIENT, BRelTime.make(0), null);
  
  /** Getter for the {@code onTime} property. */
  public BRelTime getOnTime() { return (BRelTime)get(onTime); }
  
  /** Setter for the {@code onTime} property. */
  public void setOnTime(BRelTime v) { set(onTime, v, null); }

  //-------------------------------------------------------------------------
  // Property "testStatus"
  //-------------------------------------------------------------------------
  
  /**
   * Slot for the {@code testStatus} property.
   * @see #getTestStatus
   * @see #setTestStatus
   */
  public static final Property testStatus = newProperty(Flags.READONLY, BEmalyticsCatanIoTestStatus.DEFAULT, null);
  
  /** Getter for the {@code testStatus} property. */
  public BEmalyticsCatanIoTestStatus getTestStatus() { return (BEmalyticsCatanIoTestStatus)get(testStatus); }
  
  /** Setter for the {@code testStatus} property. */
  public void setTestStatus(BEmalyticsCatanIoTestStatus v) { set(testStatus, v, null); }

  //-------------------------------------------------------------------------
  // Action "initCounter"
  //-------------------------------------------------------------------------
  
  /**
   * Slot for the {@code initCounter} action.
   * @see #initCounter(BDouble parameter)
   */
  public static final Action initCounter = newAction(0, BDouble.make(0.0), null);
  
  /** Invoke the {@code initCounter} action. */
  public void initCounter(BDouble parameter) { invoke(initCounter, parameter, null); }

  //-------------------------------------------------------------------------
  // Action "initOnTime"
  //-------------------------------------------------------------------------
  
  /**
   * Slot for the {@code initOnTime} action.
   * @see #initOnTime(BRelTime parameter)
   */
  public static final Action initOnTime = newAction(0, BRelTime.make(0), null);
  
  /** Invoke the {@code initOnTime} action. */
  public void initOnTime(BRelTime parameter) { invoke(initOnTime, parameter, null); }

  //-------------------------------------------------------------------------
  // Action "syncFromFacet"
  //-------------------------------------------------------------------------
  
  /**
   * Slot for the {@code syncFromFacet} action.
   * @see #syncFromFacet()
   */
  public static final Action syncFromFacet = newAction(0, null);
  
  /** Invoke the {@code syncFromFacet} action. */
  public void syncFromFacet() { invoke(syncFromFacet, null, null); }

  //-------------------------------------------------------------------------
  // Action "writeTestStatus"
  //-------------------------------------------------------------------------
  
  /**
   * Slot for the {@code writeTestStatus} action.
   * @see #writeTestStatus(BEmalyticsCatanIoTestStatus parameter)
   */
  public static final Action writeTestStatus = newAction(0, BEmalyticsCatanIoTestStatus.DEFAULT, null);
  
  /** Invoke the {@code writeTestStatus} action. */
  public void writeTestStatus(BEmalyticsCatanIoTestStatus parameter) { invoke(writeTestStatus, parameter, null); }

  //-------------------------------------------------------------------------
  // Type
  //-------------------------------------------------------------------------
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoProxyExtDi.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
// </editor-fold>

  @Override
  public void doPollImpl() {
    // Kept outside the try block; only the parsed payload matters after a successful read.
    byte[] respPayloadEncoded;
    try {
      // The GET goes to the reading URI, not the config URI used by doWriteConfig.
      respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri());

      // A malformed reply throws InvalidProtocolBufferException, which ends in the catch below
      // like a network failure.
      UiResp respPayload = UiResp.parseFrom(respPayloadEncoded);
      doUpdate(respPayload);
    } catch (Exception e) {
      // Any failure, whether from the network, parsing or doUpdate, marks the read as failed with
      // the exception message; a null message is concatenated as the text "null" in the log line.
      readFail(e.getMessage());
      getLogger().warning("Could not read " + getParent().getDisplayName(null) + " " + e.getMessage());
    }    
  }
  
  // The locally stored overrideCancelable flag gates the request, so a stale flag can block or
  // allow a cancel regardless of the device's current state.
  @Override
  public void doCancelOverride() {
    getLogger().info("Cancel override of " + getParent().getName());
    try {
      // Throwing here routes the refusal through the same warning log as a network failure, and
      // nothing is sent.
      if (!getOverrideCancelable()) {
        throw new Exception("not cancelable");
      }
      
      // The request carries only the override action, leaving every other UiReq field unset.
      byte[] reqPayloadEncoded =
        UiReq.newBuilder()
          .setOverrideAction(OVERRIDE_ACTION_CANCEL)
          .build()
          .toByteArray();
      // The PATCH reply is not used.
      getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
    } catch (Exception e) {
      getLogger().warning("Could not cancel override " + getParent().getDisplayName(null) + " " + e.getMessage());
    }    
  }
  
  // Called with PATCH replies from doWriteConfig and doWriteTestStatus, so every property below is
  // replaced by the device's value rather than the one just sent. The type check runs before any
  // setter, so a reply for a non-DI channel throws and leaves all properties unchanged. Setting
  // unit, falseText or trueText here also fires changed, which pushes them to the parent's facets
  // while running.
  @Override
  void updateConfigProperties(byte[] respPayloadEncoded) throws Exception {
    UiCfgResp respPayload = UiCfgResp.parseFrom(respPayloadEncoded);
    if (respPayload.getType() != UI_TYPE_DI) {
      throw new Exception("configuration does not match");
    }
    
    // These four come from the base extension and are copied before the DI-specific ones.
    setIoEnabled(respPayload.getEnabled());
    setLocalSetupEnabled(respPayload.getLocalSetupEnabled());
    setOverrideEnabled(respPayload.getOverrideEnabled());
    setOverrideCancelable(respPayload.getOverrideCancelable());

    setInverted(respPayload.getInverted());
    setOpenContact(respPayload.getOpenContact());
    setMinSendTimeMs(respPayload.getMinSendTimeMs());
    setUnit(respPayload.getUnit());
    setCounterScale(respPayload.getCounterScale());
    setIoName(respPayload.getName());
    setFalseText(respPayload.getFalseText());
    setTrueText(respPayload.getTrueText());
    
    // fromProto receives the current status as well as the reported one, so the new value can
    // depend on the old.
    setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(getTestStatus(), respPayload.getTestStatus()));
  }
  
  // When the network's syncFacets flag is on, the parent must be a BBooleanPoint or the cast
  // throws ClassCastException. A facet missing from the parent defaults to the current property
  // value, so it compares as equal and changes nothing. For example, with falseText empty and a
  // parent facet falseText of "Closed", the property takes the facet-derived text and a config
  // write is scheduled; each mismatch schedules one write.
  @Override
  public void started() {
    if (getEmalyticsCatanIoNetwork().getSyncFacets()) {
      BBooleanPoint np = (BBooleanPoint) getParent();

      if (!np.getFacets().gets("falseText", getFalseText()).equals(getFalseText())) {
        setFalseText(getFalseTrueTextFromFacet(false));
        scheduleWriteConfig();
      }
      if (!np.getFacets().gets("trueText", getTrueText()).equals(getTrueText())) {
        setTrueText(getFalseTrueTextFromFacet(true));
        scheduleWriteConfig();
      }
    }

    // The facet comparison and property updates finish before the base start logic runs.
    super.started();
  }
  
  // The base handler runs first for every property. Facet mirroring happens only while running, so
  // property changes made before start leave the parent's facets untouched.
  @Override
  public void changed(Property p, Context cx) {
    super.changed(p, cx);
    
    if (!isRunning()) {
      return;
    }

    if (p == unit) {
      setUnitToFacet(getUnit());
    } else if (p == trueText) {
      setFalseTrueTextToFacet(true, getTrueText());
    } else if (p == falseText) {
      setFalseTrueTextToFacet(false, getFalseText());      
    }
  }

  // Sends every setting in one request, each wrapped with SET_VAL, and marks the channel
  // configured. Strings go through StringUtil.truncate with the limits of their message types: 16
  // for unit, falseText and trueText, and 64 for the name.
  @Override
  public void doWriteConfig() {
    if (getLogger().isLoggable(Level.FINE)) {
      getLogger().fine("Write point config of " + getParent().getName());
    }

    try {
      byte[] reqPayloadEncoded =
        UiCfgReq.newBuilder()
          .setEnabled(getIoEnabled() ? BOOLEAN_SET_TRUE : BOOLEAN_SET_FALSE)
          .setType(UI_TYPE_DI)
          .setLocalSetupEnabled(getLocalSetupEnabled() ? BOOLEAN_SET_TRUE : BOOLEAN_SET_FALSE)
          .setOverrideEnabled(getOverrideEnabled() ? BOOLEAN_SET_TRUE : BOOLEAN_SET_FALSE)
          .setOverrideCancelable(getOverrideCancelable() ? BOOLEAN_SET_TRUE : BOOLEAN_SET_FALSE)
          .setInverted(getInverted() ? BOOLEAN_SET_TRUE : BOOLEAN_SET_FALSE)
          .setOpenContact(getOpenContact() ? BOOLEAN_SET_TRUE : BOOLEAN_SET_FALSE)
          .setMinSendTimeMs(
            Uint32Setting.newBuilder()
              .setSetting(SET_VAL)
              .setVal(getMinSendTimeMs())
              .build()
          )
          .setUnit(
            String16Setting.newBuilder()
              .setSetting(SET_VAL)
              .setVal(StringUtil.truncate(getUnit(), 16))
              .build()
          )
          .setCounterScale(
            FloatSetting.newBuilder()
              .setSetting(SET_VAL)
              .setVal(getCounterScale())
              .build()
          )
          .setName(
            String64Setting.newBuilder()
              .setSetting(SET_VAL)
              .setVal(StringUtil.truncate(getIoName(), 64))
              .build()
          )
          .setFalseText(
            String16Setting.newBuilder()
              .setSetting(SET_VAL)
              .setVal(StringUtil.truncate(getFalseText(), 16))
              .build()
          )
          .setTrueText(
            String16Setting.newBuilder()
              .setSetting(SET_VAL)
              .setVal(StringUtil.truncate(getTrueText(), 16))
              .build()
          )
          .setConfigured(BOOLEAN_SET_TRUE)
          .build()
          .toByteArray();
      // The reply replaces local properties through updateConfigProperties. Failures anywhere,
      // including the type mismatch thrown there, are only logged and not rethrown.
      updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded));
    } catch (Exception e) {
      getLogger().warning("Could not write config " + getParent().getDisplayName(null) + " " + e.getMessage());
    }    
  }

  // The initial value goes to the reading URI as counterInitVal. The counterVal property is not
  // changed here; in this class it is set only by doUpdate when the next payload arrives.
  public void doInitCounter(final BDouble newVal) {
    getLogger().info("Init counter of " + getParent().getName() + " to " + newVal.toString());
    
    try {
      // A positive scale turns the wanted display value back into raw counts, the reverse of the
      // scaled reading. For example, 50.0 with scale 0.5 sends 100, and 10.0 with scale 4.0 gives
      // 2.5, which is rounded to 3. A zero or negative scale sends the value unscaled.
      long initVal =
        Math.round(getCounterScale() > 0.0
          ? newVal.getDouble() / getCounterScale()
          : newVal.getDouble());
      
      byte[] reqPayloadEncoded =
        UiReq.newBuilder()
          .setCounterInitVal(
            Uint64Setting.newBuilder()
              .setSetting(SET_VAL)
              .setVal(initVal)
              .build())
          .build()
          .toByteArray();
      // The PATCH reply is not used.
      getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
    } catch (Exception e) {
      getLogger().warning("Could not init counter " + getParent().getDisplayName(null) + " " + e.getMessage());
    }    
  }

  // BRelTime.getSeconds drops the sub-second part before the value is sent, so 90.7 s is sent as
  // 90; onTime itself changes only through later payloads in doUpdate.
  public void doInitOnTime(final BRelTime newVal) {
    getLogger().info("Init on time of " + getParent().getName() + " to " + newVal.toString());
    
    try {
      byte[] reqPayloadEncoded =
        UiReq.newBuilder()
          .setInitOnTimeS(
            Uint32Setting.newBuilder()
              .setSetting(SET_VAL)
              .setVal(newVal.getSeconds())
              .build())
          .build()
          .toByteArray();
      getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
    } catch (Exception e) {
      getLogger().warning("Could not init on time " + getParent().getDisplayName(null) + " " + e.getMessage());
    }    
 }

  // Reads unit, falseText and trueText from the parent's facets, then schedules one config write
  // to push them to the device. Each setter also fires changed, which while running writes the
  // same value back to the facet.
  public void doSyncFromFacet() {
    setUnit(getUnitFromFacet());
    setFalseText(getFalseTrueTextFromFacet(false));
    setTrueText(getFalseTrueTextFromFacet(true));
    scheduleWriteConfig();
  }

  // The reverse of doSyncFromFacet: copies the three properties onto the parent's facets without
  // contacting the device.
  @Override
  public void syncToFacets() {
    setUnitToFacet(getUnit());
    setFalseTrueTextToFacet(false, getFalseText());
    setFalseTrueTextToFacet(true, getTrueText());    
  }

  // Adds the seven DI-specific writable properties to whatever the base accepts; counterVal,
  // onTime and testStatus are not included.
  @Override
  boolean isLbConfig(Property p) {
    return
      super.isLbConfig(p)
        || p == inverted
        || p == openContact
        || p == falseText
        || p == trueText
        || p == minSendTimeMs
        || p == counterScale
        || p == unit
      ;
  }

  @Override
  public BEmalyticsCatanIoIoType getIoType() {
    return BEmalyticsCatanIoIoType.ioTypeDi;
  }
  
  // The channel type string for this extension, paired with the UI_TYPE_DI type in every config
  // request and check.
  @Override
  public String getChTypeUri() {
    return "ui";
  }

  // Follows the same parse-and-update path as doPollImpl, but a parse error propagates to the
  // caller as InvalidProtocolBufferException instead of being logged and passed to readFail.
  @Override
  void onIncomingObserverPayload(byte[] respPayloadEncoded) throws InvalidProtocolBufferException {
    UiResp respPayload = UiResp.parseFrom(respPayloadEncoded);
    doUpdate(respPayload);
  }
  
  // One status value, mapped by getNiagaraStatus, is applied to both the point value and
  // counterVal, so they always report the same status for a given payload.
  void doUpdate(final UiResp respPayload) {
    updatePoint(
      new BStatusBoolean(respPayload.getDigitalVal(), getNiagaraStatus(respPayload.getStatus())),
      respPayload.getErrorCode());

    // The float scale widens exactly to double, so only a scale of exactly 1.0f takes the raw
    // counterVal field. Any other scale, including 0 or 0.999999f, takes the analogVal field
    // instead.
    if (getCounterScale() == 1.0) {
      setCounterVal(new BStatusNumeric(respPayload.getCounterVal(), getNiagaraStatus(respPayload.getStatus())));
    } else {
      setCounterVal(new BStatusNumeric(respPayload.getAnalogVal(), getNiagaraStatus(respPayload.getStatus())));
    }

    // The payload reports whole seconds; the long literal makes the product long before
    // BRelTime.make, so 90 s becomes 90000 ms.
    setOnTime(BRelTime.make(respPayload.getOnTimeS() * 1000L));
    setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(getTestStatus(), respPayload.getTestStatus()));
  }

  // Sends a UiCfgReq carrying only testStatus to the config URI. The reply goes through
  // updateConfigProperties like a full write, so every config property is refreshed from it, and a
  // non-DI reply ends in the warning below with nothing changed.
  public void doWriteTestStatus(final BEmalyticsCatanIoTestStatus newVal) {
    getLogger().info("Write test status of " + getParent().getName() + " to " + newVal.toString());
    
    try {
      byte[] reqPayloadEncoded =
        UiCfgReq.newBuilder()
          .setTestStatus(BEmalyticsCatanIoTestStatus.toProto(newVal))
          .build()
          .toByteArray();
      updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded));
    } catch (Exception e) {
      getLogger().warning("Could not write test status of " + getParent().getDisplayName(null) + " " + e.getMessage());
    }
  }
}
