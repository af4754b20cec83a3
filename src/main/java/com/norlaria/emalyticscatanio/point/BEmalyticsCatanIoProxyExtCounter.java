package com.norlaria.emalyticscatanio.point;

import com.google.protobuf.InvalidProtocolBufferException;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoTestStatus;
import com.norlaria.emalyticscatanio.util.StringUtil;

import java.util.logging.Level;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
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
 * Proxy extension for an I/O channel configured as counter.
 */

@NiagaraType
// configuration properties
@NiagaraProperty(
  name = "inverted",
  type = "boolean",
  defaultValue = "false"
)
@NiagaraProperty(
  name = "openContact",
  type = "boolean",
  defaultValue = "true"
)
@NiagaraProperty(
    name = "covIncrement",
    type = "float",
    defaultValue = "0.0f",
    facets = {
        @Facet(
            name = "BFacets.PRECISION",
            value = "4"
        ),
    }
  )
@NiagaraProperty(
    name = "minSendTimeMs",
    type = "int",
    defaultValue = "1000",
    facets = {
        @Facet(
            name = "BFacets.UNITS",
            value = "BUnit.getUnit(\"millisecond\")"
        ),
        @Facet(
            name = "BFacets.MIN",
            value = "200"
        ),
        @Facet(
            name = "BFacets.MAX",
            value = "60000"
        ),
    }
  )
@NiagaraProperty(
    name = "counterScale",
    type = "float",
    defaultValue = "1.0f"
  )
@NiagaraProperty(
    name = "unit",
    type = "String",
    defaultValue = ""
  )
@NiagaraProperty(
    name = "falseText",
    type = "String",
    defaultValue = ""
  )
@NiagaraProperty(
    name = "trueText",
    type = "String",
    defaultValue = ""
  )
@NiagaraProperty(
    name = "diVal",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean()",
    flags = 3
  )
@NiagaraProperty(
    name = "testStatus",
    type = "BEmalyticsCatanIoTestStatus",
    defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT",
    flags = 1
  )

@NiagaraAction(
  name = "initCounter",
  parameterType = "BDouble",
  defaultValue = "BDouble.make(0)"
)
@NiagaraAction(
  name = "syncFromFacet"
)
@NiagaraAction(
  name = "writeTestStatus",
  parameterType = "BEmalyticsCatanIoTestStatus",
  defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT"
)

public class BEmalyticsCatanIoProxyExtCounter
  extends
    BEmalyticsCatanIoProxyExt
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  // ----- inverted - BOOLEAN -----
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

  // ----- openContact - BOOLEAN -----
  /**
   * Slot for the {@code openContact} property.
   * @see #getOpenContact
   * @see #setOpenContact
   */
  public static final Property openContact = newProperty(0, true, null);

  /**
   * Get the {@code openContact} property.
   * @see #openContact
   */
  public boolean getOpenContact() { return getBoolean(openContact); }

  /**
   * Set the {@code openContact} property.
   * @see #openContact
   */
  public void setOpenContact(boolean v) { setBoolean(openContact, v, null); }

  // ----- covIncrement - FLOAT -----
  /**
   * Slot for the {@code covIncrement} property.
   * @see #getCovIncrement
   * @see #setCovIncrement
   */
  public static final Property covIncrement = newProperty(0,0.0f,
    BFacets.make("precision",4));

  /**
   * Get the {@code covIncrement} property.
   * @see #covIncrement
   */
  public float getCovIncrement() { return getFloat(covIncrement); }

  /**
   * Set the {@code covIncrement} property.
   * @see #covIncrement
   */
  public void setCovIncrement(float v) { setFloat(covIncrement, v, null); }

  // ----- minSendTimeMs - INTEGER -----
  /**
   * Slot for the {@code minSendTimeMs} property.
   * @see #getMinSendTimeMs
   * @see #setMinSendTimeMs
   */
  public static final Property minSendTimeMs = newProperty(0,1000,
    BFacets.make(
	BFacets.make(BFacets.make("units",BUnit.getUnit("millisecond")), BFacets.make("min",200)),
	BFacets.make("max",60000)));

  /**
   * Get the {@code minSendTimeMs} property.
   * @see #minSendTimeMs
   */
  public int getMinSendTimeMs() { return getInt(minSendTimeMs); }

  /**
   * Set the {@code minSendTimeMs} property.
   * @see #minSendTimeMs
   */
  public void setMinSendTimeMs(int v) { setInt(minSendTimeMs, v, null); }

  // ----- counterScale - FLOAT -----
  /**
   * Slot for the {@code counterScale} property.
   * @see #getCounterScale
   * @see #setCounterScale
   */
  public static final Property counterScale = newProperty(0,1.0f,null);

  /**
   * Get the {@code counterScale} property.
   * @see #counterScale
   */
  public float getCounterScale() { return getFloat(counterScale); }

  /**
   * Set the {@code counterScale} property.
   * @see #counterScale
   */
  public void setCounterScale(float v) { setFloat(counterScale, v, null); }

  // ----- unit - STRING -----
  /**
   * Slot for the {@code unit} property.
   * @see #getUnit
   * @see #setUnit
   */
  public static final Property unit = newProperty(0,"",null);

  /**
   * Get the {@code unit} property.
   * @see #unit
   */
  public String getUnit() { return getString(unit); }

  /**
   * Set the {@code unit} property.
   * @see #unit
   */
  public void setUnit(String v) { setString(unit, v, null); }

  // ----- falseText - STRING -----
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
  public void setFalseText(String v) { setString(falseText, v, null); }

  // ----- trueText - STRING -----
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
  public void setTrueText(String v) { setString(trueText, v, null); }

  // ----- diVal - BStatusBoolean -----
  /**
   * Slot for the {@code diVal} property.
   * @see #getDiVal
   * @see #setDiVal
   */
  public static final Property diVal = newProperty(3,new BStatusBoolean(),null);

  /**
   * Get the {@code diVal} property.
   * @see #diVal
   */
  public BStatusBoolean getDiVal() { return (BStatusBoolean)get(diVal); }

  /**
   * Set the {@code diVal} property.
   * @see #diVal
   */
  public void setDiVal(BStatusBoolean v) { set(diVal,v,null); }

  // ----- testStatus - BEmalyticsCatanIoTestStatus -----
  /**
   * Slot for the {@code testStatus} property.
   * @see #getTestStatus
   * @see #setTestStatus
   */
  public static final Property testStatus = newProperty(1,BEmalyticsCatanIoTestStatus.DEFAULT,null);

  /**
   * Get the {@code testStatus} property.
   * @see #testStatus
   */
  public BEmalyticsCatanIoTestStatus getTestStatus() { return (BEmalyticsCatanIoTestStatus)get(testStatus); }

  /**
   * Set the {@code testStatus} property.
   * @see #testStatus
   */
  public void setTestStatus(BEmalyticsCatanIoTestStatus v) { set(testStatus,v,null); }

  // ----- initCounter - ACTION -----
  /**
   * Slot for the {@code initCounter} action.
   * @see #initCounter(BDouble parameter)
   */
  public static final Action initCounter = newAction(0,BDouble.make(0),null);

  /**
   * Invoke the {@code initCounter} action.
   * @see #initCounter
   */
  public void initCounter(BDouble parameter) { invoke(initCounter,parameter,null); }

  // ----- syncFromFacet - ACTION -----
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

  // ----- writeTestStatus - ACTION -----
  /**
   * Slot for the {@code writeTestStatus} action.
   * @see #writeTestStatus(BEmalyticsCatanIoTestStatus parameter)
   */
  public static final Action writeTestStatus = newAction(0,BEmalyticsCatanIoTestStatus.DEFAULT,null);

  /**
   * Invoke the {@code writeTestStatus} action.
   * @see #writeTestStatus
   */
  public void writeTestStatus(BEmalyticsCatanIoTestStatus parameter) { invoke(writeTestStatus,parameter,null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoProxyExtCounter.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void doPollImpl() {
    // Any failure, whether transport or protobuf parsing, marks the read as failed with the
    // exception message and logs a warning. Nothing is rethrown.
    try {
      byte[] respPayloadEncoded = this.getEmalyticsCatanIoNetwork().sendCoapGet(this.getUri()); 
      EmalyticsCatanIoUi.UiResp respPayload = EmalyticsCatanIoUi.UiResp.parseFrom(respPayloadEncoded);
      doUpdate(respPayload);
    } catch (Exception e) {
      this.readFail(e.getMessage());
      this.getLogger().warning("Could not read " + this.getParent().getDisplayName(null) + " " + e.getMessage() );
    }
  }

  @Override
  public void doCancelOverride() {
    this.getLogger().info("Cancel override of " + this.getParent().getName() );
    try {
      // When the override is not cancelable, the thrown exception is caught below and only logged,
      // so no request is sent.
      if(!this.getOverrideCancelable())
        throw new Exception("not cancelable");
      byte[] reqPayloadEncoded = 
          EmalyticsCatanIoUi.UiReq.newBuilder()
          .setOverrideAction(EmalyticsCatanIoShared.OverrideAction.OVERRIDE_ACTION_CANCEL)
          .build()
          .toByteArray();
      // The PATCH response is not inspected; only an exception from the send counts as a failure.
      this.getEmalyticsCatanIoNetwork().sendCoapPatch(this.getUri(), reqPayloadEncoded);
    }
    catch (Exception e) {
      this.getLogger().warning("Could not cancel override " + this.getParent().getDisplayName(null) + " " + e.getMessage() );
    }
  }

  // Applies a config response to the local properties. The type check throws before any setter
  // runs, so a response for a non-counter channel changes nothing here.
  @Override
  void updateConfigProperties(byte[] respPayloadEncoded) throws Exception {
    EmalyticsCatanIoUi.UiCfgResp respPayload = EmalyticsCatanIoUi.UiCfgResp.parseFrom(respPayloadEncoded);
    if (respPayload.getType() != EmalyticsCatanIoUi.UiType.UI_TYPE_COUNTER)
      throw new Exception("configuration does not match");
    this.setIoEnabled(respPayload.getEnabled());
    this.setLocalSetupEnabled(respPayload.getLocalSetupEnabled());
    this.setOverrideEnabled(respPayload.getOverrideEnabled());
    this.setOverrideCancelable(respPayload.getOverrideCancelable());
    this.setInverted(respPayload.getInverted());
    this.setOpenContact(respPayload.getOpenContact());
    this.setCovIncrement(respPayload.getCovIncrement());
    this.setMinSendTimeMs(respPayload.getMinSendTimeMs());
    this.setUnit(respPayload.getUnit());
    this.setCounterScale(respPayload.getCounterScale());
    this.setIoName(respPayload.getName());
    this.setFalseText(respPayload.getFalseText());
    this.setTrueText(respPayload.getTrueText());
    // Test status is merged with the current value, as in doUpdate.
    this.setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(this.getTestStatus(), respPayload.getTestStatus()));
  }
  
  // With facet sync on, the parent's units facet wins over the unit property at start, but only
  // when that facet is set (not BUnit.NULL). A differing unit is then pushed to the device by a
  // scheduled config write.
  @Override
  public void started() {
    if(this.getEmalyticsCatanIoNetwork().getSyncFacets()) {
      // The parent must be a BNumericPoint; any other parent throws ClassCastException here.
      BNumericPoint np = (BNumericPoint)this.getParent();
      if(np.getFacets().get( "units" ) != BUnit.NULL)
        if(!this.getUnitFromFacet().equals(this.getUnit())) {
          this.setUnit(this.getUnitFromFacet());
          this.scheduleWriteConfig();
        }
    }
    // The unit check runs before super.started().
    super.started();
  }

  // Mirrors unit, trueText and falseText onto the parent facets, and only while the component is
  // running. Other properties are not mirrored here.
  @Override
  public void changed( Property p, Context cx ) {
      super.changed( p, cx );
      if(!this.isRunning()) return;
      if(p == unit) {
          this.setUnitToFacet(this.getUnit());
      } else if(p == trueText) {
          this.setFalseTrueTextToFacet(true, this.getTrueText());
      } else if(p == falseText) {
          this.setFalseTrueTextToFacet(false, this.getFalseText());
      }
  }

  // Sends the full counter config with every field set to SET_VAL and marks the channel
  // configured. Strings are cut to the lengths of their setting types: 16 for unit and texts, 64
  // for the name.
  @Override
  public void doWriteConfig() {
    if(this.getLogger().isLoggable(Level.FINE))
      this.getLogger().fine("Write point config of " + this.getParent().getName() );
    try {
      byte[] reqPayloadEncoded = 
          EmalyticsCatanIoUi.UiCfgReq.newBuilder()
          .setEnabled(this.getIoEnabled()
              ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE
              : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
          .setType(EmalyticsCatanIoUi.UiType.UI_TYPE_COUNTER)
          .setLocalSetupEnabled(this.getLocalSetupEnabled()
              ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE
              : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
          .setOverrideEnabled(this.getOverrideEnabled()
              ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE
              : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
          .setOverrideCancelable(this.getOverrideCancelable()
              ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE
              : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
          .setInverted(this.getInverted()
              ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE
              : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
          .setOpenContact(this.getOpenContact()
              ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE
              : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
          .setCovIncrement(EmalyticsCatanIoShared.FloatSetting.newBuilder()
              .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
              .setVal(this.getCovIncrement())
              .build())
          .setMinSendTimeMs(EmalyticsCatanIoShared.Uint32Setting.newBuilder()
              .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
              .setVal(this.getMinSendTimeMs())
              .build())
          .setUnit(EmalyticsCatanIoShared.String16Setting.newBuilder()
              .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
              .setVal(StringUtil.truncate(this.getUnit(),16))
              .build())
          .setCounterScale(EmalyticsCatanIoShared.FloatSetting.newBuilder()
              .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
              .setVal(this.getCounterScale())
              .build())
          .setName(EmalyticsCatanIoShared.String64Setting.newBuilder()
              .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
              .setVal(StringUtil.truncate(this.getIoName(), 64))
              .build())
          .setFalseText(EmalyticsCatanIoShared.String16Setting.newBuilder()
              .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
              .setVal(StringUtil.truncate(this.getFalseText(), 16))
              .build())
          .setTrueText(EmalyticsCatanIoShared.String16Setting.newBuilder()
              .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
              .setVal(StringUtil.truncate(this.getTrueText(), 16))
              .build())
          .setConfigured(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE)
          .build()
          .toByteArray();

      // The PATCH response is fed back through updateConfigProperties, so local properties end up
      // matching what the device returns, not just what was sent. A type mismatch there lands in
      // the catch below and is only logged.
      updateConfigProperties(this.getEmalyticsCatanIoNetwork().sendCoapPatch(this.getCfgUri(), reqPayloadEncoded)); 
      
    }
    catch (Exception e) {
      this.getLogger().warning("Could not write config " + this.getParent().getDisplayName(null) + " " + e.getMessage() );
    }
  }

  public void doInitCounter(BDouble newVal) {
    this.getLogger().info("Init counter of " + this.getParent().getName() + " to " + newVal.toString() );
    // Raw count = newVal / counterScale, rounded to the nearest count; e.g. 100 at scale 0.5
    // sends 200, and 10 at scale 3 sends 3. A scale of zero or below sends the value
    // unchanged.
    try {
      // the device counts raw pulses, so convert the scaled value back
      long initVal = Math.round(this.getCounterScale() > 0 ? newVal.getDouble()/this.getCounterScale() : newVal.getDouble());
      byte[] reqPayloadEncoded = 
          EmalyticsCatanIoUi.UiReq.newBuilder()
          .setCounterInitVal(EmalyticsCatanIoShared.Uint64Setting.newBuilder()
              .setSetting(EmalyticsCatanIoShared.Setting.SET_VAL)
              .setVal(initVal)
              .build())
          .build()
          .toByteArray();
      // As with cancel override, the response is ignored. The new count appears only through a
      // later poll or observer payload.
      this.getEmalyticsCatanIoNetwork().sendCoapPatch(this.getUri(), reqPayloadEncoded); 
    }
    catch (Exception e) {
      this.getLogger().warning("Could not init counter " + this.getParent().getDisplayName(null) + " " + e.getMessage() );
    }
  }
  
  // Facet-to-property direction of syncToFacets. Each setter also fires changed, which writes the
  // same value back to the facets while running. The device is updated through the scheduled
  // config write, not immediately.
  public void doSyncFromFacet() {
    this.setUnit(this.getUnitFromFacet());
    this.setFalseText(this.getFalseTrueTextFromFacet(false));
    this.setTrueText(this.getFalseTrueTextFromFacet(true));
    this.scheduleWriteConfig();
  }

  // Property-to-facet direction; pushes unit and both texts regardless of the network's sync
  // setting.
  @Override
  public void syncToFacets() {
    this.setUnitToFacet(this.getUnit());
    this.setFalseTrueTextToFacet(false, this.getFalseText());
    this.setFalseTrueTextToFacet(true, this.getTrueText());
  }
  
  // Counter-specific config properties on top of the base set. A new config property belongs here
  // as well as in doWriteConfig and updateConfigProperties.
  @Override
  boolean isLbConfig( Property p) {
    return super.isLbConfig(p) || (
        p == inverted ||
        p == openContact ||
        p == covIncrement ||
        p == minSendTimeMs ||
        p == counterScale ||
        p == unit ||
        p == falseText ||
        p == trueText
        );
  }

  @Override
  public BEmalyticsCatanIoIoType getIoType() {
    return BEmalyticsCatanIoIoType.ioTypeCounter;
  }

  @Override
  public String getChTypeUri() {
    // The counter uses the "ui" channel messages (UiReq, UiResp, UiCfgReq, UiCfgResp), matching
    // the parsing done throughout this class.
    return "ui";
  }

  // Observer notifications carry the same UiResp as a poll and go through the same doUpdate path.
  // A parse error propagates to the caller.
  @Override
  void onIncomingObserverPayload(byte[] respPayloadEncoded) throws InvalidProtocolBufferException {
    EmalyticsCatanIoUi.UiResp respPayload = EmalyticsCatanIoUi.UiResp.parseFrom(respPayloadEncoded);
    doUpdate(respPayload);
  }

  // Value selection hinges on exact equality with 1.0, which 1.0f meets exactly; any other scale,
  // including 0 or negative, reads analogVal instead of counterVal. The point, diVal and the test
  // status all take their status from the same response.
  void doUpdate(EmalyticsCatanIoUi.UiResp respPayload) {
    // unscaled counters report the raw count, scaled ones the analog value
    if(this.getCounterScale() == 1.0) {
      this.updatePoint(
          new BStatusNumeric(respPayload.getCounterVal(), this.getNiagaraStatus(respPayload.getStatus())),
          respPayload.getErrorCode());
    } else {
      this.updatePoint(
          new BStatusNumeric(respPayload.getAnalogVal(), this.getNiagaraStatus(respPayload.getStatus())),
          respPayload.getErrorCode());
    }
    this.setDiVal(
        new BStatusBoolean(respPayload.getDigitalVal(), this.getNiagaraStatus(respPayload.getStatus())));
    // The incoming test status is merged with the current one through fromProto rather than
    // replacing it outright.
    this.setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(this.getTestStatus(), respPayload.getTestStatus()));
  }

  // Sends a config request carrying only the test status. The response still goes through
  // updateConfigProperties, so the other config properties are refreshed too, and a non-counter
  // response is only logged.
  public void doWriteTestStatus(BEmalyticsCatanIoTestStatus newVal) {
    this.getLogger().info("Write test status of " + this.getParent().getName() + " to " + newVal.toString() );
    try {
      byte[] reqPayloadEncoded = 
          EmalyticsCatanIoUi.UiCfgReq.newBuilder()
          .setTestStatus(BEmalyticsCatanIoTestStatus.toProto(newVal))
          .build()
          .toByteArray();
      updateConfigProperties(this.getEmalyticsCatanIoNetwork().sendCoapPatch(this.getCfgUri(), reqPayloadEncoded));
    }
    catch (Exception e) {
      this.getLogger().warning("Could not write test status of " + this.getParent().getDisplayName(null) + " " + e.getMessage() );
    }
  }

}
