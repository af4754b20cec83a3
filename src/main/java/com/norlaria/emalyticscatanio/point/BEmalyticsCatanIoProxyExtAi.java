/*
 * Analog-input proxy extension that reads one device channel over CoAP and keeps its protobuf
 * configuration in step with local properties, optional child components and the parent point's
 * unit facet. Polls and observer notifications both parse a UiResp and go through doUpdate, which
 * feeds the parent point, sensorVal and testStatus. Config writes build a UiCfgReq from properties
 * and children, PATCH it to the config URI, and pass the device's reply to updateConfigProperties,
 * so the reply overwrites local state. The baseType field caches the group of the current aiType:
 * started sets it, and changed compares against it to decide when to reset defaults and the
 * sensorVal units facet.
 */
package com.norlaria.emalyticscatanio.point;

import com.google.protobuf.InvalidProtocolBufferException;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.BooleanSetting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.CurveSetting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.FloatSetting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.LineSetting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.OverrideAction;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.String16Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.String64Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Uint32Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiCfgReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUi.UiType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoAiType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoTestStatus;
import com.norlaria.emalyticscatanio.util.StringUtil;

import java.util.logging.Level;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Proxy extension for an analog input channel.
 */
@NiagaraType
/*
 properties
 */
@NiagaraProperties({
// Of these properties, aiType, unit, covIncrement and minSendTimeMs are reported as local config
// by isLbConfig; minSendTimeMs is limited by its facets to 200 through 60000 milliseconds.
@NiagaraProperty(
  name = "aiType",
  type = "BEmalyticsCatanIoAiType",
  defaultValue = "BEmalyticsCatanIoAiType.voltage"
),
@NiagaraProperty(
  name = "unit",
  type = "String",
  defaultValue = "V"
),
@NiagaraProperty(
  name = "covIncrement",
  type = "float",
  defaultValue = "0.001f",
  facets = @Facet(name = "BFacets.PRECISION", value = "4")
),
@NiagaraProperty(
  name = "minSendTimeMs",
  type = "int",
  defaultValue = "1000",
  facets = {@Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"millisecond\")"),
  @Facet(name = "BFacets.MIN", value = "200"),
  @Facet(name = "BFacets.MAX", value = "60000")}
),
@NiagaraProperty(
  name = "sensorVal",
  type = "BStatusNumeric",
  defaultValue = "new BStatusNumeric()",
  flags = 3
),
@NiagaraProperty(
  name = "testStatus",
  type = "BEmalyticsCatanIoTestStatus",
  defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT",
  flags = 1
)
})
/*
 actions
 */
@NiagaraActions({
// By the usual Niagara action convention, syncFromFacet dispatches to doSyncFromFacet and
// writeTestStatus dispatches to doWriteTestStatus with its parameter.
@NiagaraAction(
  name = "syncFromFacet"
),
@NiagaraAction(
  name = "writeTestStatus",
  parameterType = "BEmalyticsCatanIoTestStatus",
  defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT"
)
})
public class BEmalyticsCatanIoProxyExtAi
  extends BEmalyticsCatanIoProxyExt
{

///////////////////////////////////////////////////////////////////////
// Properties
///////////////////////////////////////////////////////////////////////

  ////////////////////////////////////////////////////////////////
  // Property "aiType"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code aiType} property.
   * @see #getAiType
   * @see #setAiType
   */
  public static final Property aiType = newProperty(0, BEmalyticsCatanIoAiType.voltage, null);
  
  /**
   * Get the {@code aiType} property.
   * @see #aiType
   */
  public BEmalyticsCatanIoAiType getAiType() { return (BEmalyticsCatanIoAiType)get(aiType); }
  
  /**
   * Set the {@code aiType} property.
   * @see #aiType
   */
  public void setAiType(BEmalyticsCatanIoAiType v) { set(aiType, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "unit"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code unit} property.
   * @see #getUnit
   * @see #setUnit
   */
  public static final Property unit = newProperty(0, "V", null);
  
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

  ////////////////////////////////////////////////////////////////
  // Property "covIncrement"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code covIncrement} property.
   * @see #getCovIncrement
   * @see #setCovIncrement
   */
  public static final Property covIncrement = newProperty(0, 0.001f, BFacets.make("precision", 4));
  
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

  ////////////////////////////////////////////////////////////////
  // Property "minSendTimeMs"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code minSendTimeMs} property.
   * @see #getMinSendTimeMs
   * @see #setMinSendTimeMs
   */
  public static final Property minSendTimeMs = newProperty(0, 1000, BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")), BFacets.make("min", 200)), BFacets.make("max", 60000)));
  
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

  ////////////////////////////////////////////////////////////////
  // Property "sensorVal"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code sensorVal} property.
   * @see #getSensorVal
   * @see #setSensorVal
   */
  public static final Property sensorVal = newProperty(3, new BStatusNumeric(), null);
  
  /**
   * Get the {@code sensorVal} property.
   * @see #sensorVal
   */
  public BStatusNumeric getSensorVal() { return (BStatusNumeric)get(sensorVal); }
  
  /**
   * Set the {@code sensorVal} property.
   * @see #sensorVal
   */
  public void setSensorVal(BStatusNumeric v) { set(sensorVal, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "testStatus"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code testStatus} property.
   * @see #getTestStatus
   * @see #setTestStatus
   */
  public static final Property testStatus = newProperty(1, BEmalyticsCatanIoTestStatus.DEFAULT, null);
  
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
   * @see #writeTestStatus(BEmalyticsCatanIoTestStatus testStatusNew)
   */
  public static final Action writeTestStatus = newAction(0, BEmalyticsCatanIoTestStatus.DEFAULT, null);
  
  /**
   * Invoke the {@code writeTestStatus} action.
   * @see #writeTestStatus
   */
  public void writeTestStatus(BEmalyticsCatanIoTestStatus testStatusNew) { invoke(writeTestStatus, testStatusNew, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoProxyExtAi.class);

///////////////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////////////
  static final int BASE_TYPE_NO = 0;
  // Base types group the many AI types so that getCovIncByBaseType and getUnitByBaseType need one
  // case per group rather than one per sensor.
  static final int BASE_TYPE_VOLTAGE = 1;
  static final int BASE_TYPE_CURRENT = 2;
  static final int BASE_TYPE_RESISTOR = 3;
  static final int BASE_TYPE_TEMPERATURE = 4;
  
  // Starts as voltage to match the default aiType; started recomputes it from the stored aiType,
  // and changed keeps it current afterwards.
  private int baseType = BASE_TYPE_VOLTAGE;

///////////////////////////////////////////////////////////////////////
// Init & proxy handling
///////////////////////////////////////////////////////////////////////
  @Override
  public void
  doPollImpl()
  {
    // A GET on the channel URI returns a UiResp that is decoded and applied by doUpdate, the same
    // path observer notifications use.
    try {
      byte[] respPayloadEncoded = this.getEmalyticsCatanIoNetwork().sendCoapGet(this.getUri());
      UiResp respPayload = UiResp.parseFrom(respPayloadEncoded);
      this.doUpdate(respPayload);
    } catch(Exception ex) {
      // Any failure, whether network or decoding, marks the read as failed with the exception
      // message and logs a warning; nothing is rethrown to the poll scheduler.
      this.readFail(ex.getMessage());
      this.getLogger().warning("Could not read " + this.getParent().getDisplayName(null) + " " + ex.getMessage());
    }
  }

///////////////////////////////////////////////////////////////////////
// Operations
///////////////////////////////////////////////////////////////////////
  // maps the ordinal of the AI type to the CoAP type
  static UiType getCoapType(BEmalyticsCatanIoAiType aiType) {
    // Switches on the enum ordinal constants; an ordinal that matches no case returns
    // UI_TYPE_DONT_CHANGE, and doWriteConfig sends that value as the type.
    switch(aiType.getOrdinal()) {
      case BEmalyticsCatanIoAiType.VOLTAGE:
        return UiType.UI_TYPE_AI_VOLTAGE;
      case BEmalyticsCatanIoAiType.CURRENT_0_20M_A:
        return UiType.UI_TYPE_AI_CURRENT_0_20;
      case BEmalyticsCatanIoAiType.CURRENT_4_20M_A:
        return UiType.UI_TYPE_AI_CURRENT_4_20;
      case BEmalyticsCatanIoAiType.RESISTOR_10K:
        return UiType.UI_TYPE_AI_RESISTOR_10K;
      case BEmalyticsCatanIoAiType.RESISTOR_180K:
        return UiType.UI_TYPE_AI_RESISTOR_180K;
      case BEmalyticsCatanIoAiType.TEMPERATURE_PT_1000DIN:
        return UiType.UI_TYPE_AI_TEMPERATURE_PT1000_DIN;
      case BEmalyticsCatanIoAiType.TEMPERATURE_NI_1000DIN:
        return UiType.UI_TYPE_AI_TEMPERATURE_NI1000_DIN;
      case BEmalyticsCatanIoAiType.TEMPERATURE_NI_1000LG:
        return UiType.UI_TYPE_AI_TEMPERATURE_NI1000_LG;
      case BEmalyticsCatanIoAiType.TEMPERATURE_NTC_10K:
        return UiType.UI_TYPE_AI_TEMPERATURE_NTC_10K;
      case BEmalyticsCatanIoAiType.TEMPERATURE_NTC_10KPRE:
        return UiType.UI_TYPE_AI_TEMPERATURE_NTC_10K_PRE;
      case BEmalyticsCatanIoAiType.TEMPERATURE_NTC_20K:
        return UiType.UI_TYPE_AI_TEMPERATURE_NTC_20K;
    }
    return UiType.UI_TYPE_DONT_CHANGE;
  }
  
  // Reverse of getCoapType; any UiType not listed, including non-analog ones, falls back to
  // voltage rather than failing.
  static BEmalyticsCatanIoAiType getAiTypeFromCoap(UiType aiType) {
    switch(aiType) {
      case UI_TYPE_AI_VOLTAGE:
        return BEmalyticsCatanIoAiType.voltage;
      case UI_TYPE_AI_CURRENT_0_20:
        return BEmalyticsCatanIoAiType.current0_20mA;
      case UI_TYPE_AI_CURRENT_4_20:
        return BEmalyticsCatanIoAiType.current4_20mA;
      case UI_TYPE_AI_RESISTOR_10K:
        return BEmalyticsCatanIoAiType.resistor10k;
      case UI_TYPE_AI_RESISTOR_180K:
        return BEmalyticsCatanIoAiType.resistor180k;
      case UI_TYPE_AI_TEMPERATURE_PT1000_DIN:
        return BEmalyticsCatanIoAiType.temperaturePt1000Din;
      case UI_TYPE_AI_TEMPERATURE_NI1000_DIN:
        return BEmalyticsCatanIoAiType.temperatureNi1000Din;
      case UI_TYPE_AI_TEMPERATURE_NI1000_LG:
        return BEmalyticsCatanIoAiType.temperatureNi1000Lg;
      case UI_TYPE_AI_TEMPERATURE_NTC_10K:
        return BEmalyticsCatanIoAiType.temperatureNtc10K;
      case UI_TYPE_AI_TEMPERATURE_NTC_10K_PRE:
        return BEmalyticsCatanIoAiType.temperatureNtc10KPre;
      case UI_TYPE_AI_TEMPERATURE_NTC_20K:
        return BEmalyticsCatanIoAiType.temperatureNtc20K;
      default:
        break;
    }
    return BEmalyticsCatanIoAiType.voltage;
  }
  
  @Override
  public void
  doCancelOverride()
  {
    // The request is sent only when overrideCancelable is set; otherwise the thrown exception
    // lands in the same catch, so the result is just a warning in the log and no CoAP traffic.
    this.getLogger().info("Cancel override of " + this.getParent().getName());
    try {
      if(this.getOverrideCancelable()) {
        // The PATCH body carries only the override action, leaving every other field of the UiReq
        // at its protobuf default.
        byte[] reqPayloadEncoded = UiReq.newBuilder().setOverrideAction(OverrideAction.OVERRIDE_ACTION_CANCEL).build().toByteArray();
        this.getEmalyticsCatanIoNetwork().sendCoapPatch(this.getUri(), reqPayloadEncoded);
      } else {
        throw new Exception("not cancelable");
      }
    } catch(Exception ex) {
      this.getLogger().warning("Could not cancel override " + this.getParent().getDisplayName(null) + " " + ex.getMessage());
    }
  }

  // Tests the raw protobuf wire number against a fixed set: 2 through 10 and 13 through 16 pass,
  // so for example 11, 12, 1 or 17 return false.
  public static boolean
  isAi(UiType type)
  {
    // numbers of the analog input CoAP types
    switch(type.getNumber()) {
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 13:
      case 14:
      case 15:
      case 16:
         return true;
      default:
        return false;
    }
  }

  @Override
  void
  updateConfigProperties(byte[] respPayloadEncoded)
    throws Exception
  {
    // The reply is rejected before any property changes if its type is not an analog input, so a
    // channel configured for another I/O kind leaves this extension untouched.
    UiCfgResp respPayload = UiCfgResp.parseFrom(respPayloadEncoded);
    if(!BEmalyticsCatanIoProxyExtAi.isAi(respPayload.getType())) {
      throw new Exception("configuration does not match");
    }
    // config
    this.setIoEnabled(respPayload.getEnabled());
    // The type setters pass a null context, so changed does not treat this as a user edit and
    // keeps covIncrement and unit as the device reported them.
    this.setAiType(BEmalyticsCatanIoProxyExtAi.getAiTypeFromCoap(respPayload.getType()));
    this.setLocalSetupEnabled(respPayload.getLocalSetupEnabled());
    this.setOverrideEnabled(respPayload.getOverrideEnabled());
    this.setOverrideCancelable(respPayload.getOverrideCancelable());
    this.setCovIncrement(respPayload.getCovIncrement());
    this.setMinSendTimeMs(respPayload.getMinSendTimeMs());
    this.setUnit(respPayload.getUnit());
    this.setIoName(respPayload.getName());
    // characteristic curve
    this.keepOnlyOneChild(BEmalyticsCatanIoCharacteristicCurve.class);
    // A curve counts as present when it has at least one value; the child is created on demand and
    // then overwritten with the device's curve.
    if(respPayload.getCharacteristicCurve().getValsCount() > 0) {
      if(this.getChildren(BEmalyticsCatanIoCharacteristicCurve.class).length < 1) {
        this.add("characteristicCurve", new BEmalyticsCatanIoCharacteristicCurve());
      }
      BEmalyticsCatanIoCharacteristicCurve characteristicCurve = this.getChildren(BEmalyticsCatanIoCharacteristicCurve.class)[0];
      characteristicCurve.setCurve(respPayload.getCharacteristicCurve());
    } else {
      // The child is removed only when exactly one is found, so the device's lack of a curve is
      // mirrored locally.
      if(this.getChildren(BEmalyticsCatanIoCharacteristicCurve.class).length == 1) {
        this.remove(this.getChildren(BEmalyticsCatanIoCharacteristicCurve.class)[0]);
      }
    }
    // two point calibration
    this.keepOnlyOneChild(BEmalyticsCatanIoTwoPointCalibration.class);
    // Calibration is present only with exactly two values, for example one or three values remove
    // an existing calibration child instead of updating it.
    if(respPayload.getTwoPointCalibration().getValsCount() == 2) {
      if(this.getChildren(BEmalyticsCatanIoTwoPointCalibration.class).length < 1) {
        this.add("twoPointCalibration", new BEmalyticsCatanIoTwoPointCalibration());
      }
      BEmalyticsCatanIoTwoPointCalibration twoPointCalibration = this.getChildren(BEmalyticsCatanIoTwoPointCalibration.class)[0];
      twoPointCalibration.setLine(respPayload.getTwoPointCalibration());
    } else {
      if(this.getChildren(BEmalyticsCatanIoTwoPointCalibration.class).length == 1) {
        this.remove(this.getChildren(BEmalyticsCatanIoTwoPointCalibration.class)[0]);
      }
    }
    // analog levels
    this.keepOnlyOneChild(BEmalyticsCatanIoAnalogLimits.class);
    // The limits child is created when any one of the four levels is a number; when all four are
    // NaN an existing child is kept, not removed.
    if(
      !Float.isNaN(respPayload.getMaximum()) ||
      !Float.isNaN(respPayload.getMinimum()) ||
      !Float.isNaN(respPayload.getUpperFaultLevel()) ||
      !Float.isNaN(respPayload.getLowerFaultLevel())
    ) {
      if(this.getChildren(BEmalyticsCatanIoAnalogLimits.class).length < 1) {
        this.add("analogLevels", new BEmalyticsCatanIoAnalogLimits());
      }
    }
    // All four levels are copied as received, so a level the device leaves at NaN becomes NaN on
    // the child as well.
    if(this.getChildren(BEmalyticsCatanIoAnalogLimits.class).length == 1) {
      BEmalyticsCatanIoAnalogLimits analogLevels = this.getChildren(BEmalyticsCatanIoAnalogLimits.class)[0];
      analogLevels.setMaximum(respPayload.getMaximum());
      analogLevels.setMinimum(respPayload.getMinimum());
      analogLevels.setUpperFaultLevel(respPayload.getUpperFaultLevel());
      analogLevels.setLowerFaultLevel(respPayload.getLowerFaultLevel());
    }
    // test status
    this.setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(this.getTestStatus(), respPayload.getTestStatus()));
  }
  
  @Override
  public void
  doWriteConfig()
  {
    // Level check avoids building the message string when fine logging is off.
    if(this.getLogger().isLoggable(Level.FINE)) {
      this.getLogger().fine("Write point config of " + this.getParent().getName());
    }
    // Every scalar is sent explicitly: booleans as BOOLEAN_SET_TRUE or BOOLEAN_SET_FALSE, numbers
    // and strings wrapped with SET_VAL, unit cut to 16 and name to 64 characters to fit the
    // String16 and String64 settings, and configured always set true.
    try {
      //default
      UiCfgReq.Builder builder = UiCfgReq.newBuilder()
        .setEnabled(this.getIoEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
        .setType(BEmalyticsCatanIoProxyExtAi.getCoapType(this.getAiType()))
        .setLocalSetupEnabled(this.getLocalSetupEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
        .setOverrideEnabled(this.getOverrideEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
        .setOverrideCancelable(this.getOverrideCancelable() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
        .setCovIncrement(
          FloatSetting.newBuilder()
          .setSetting(Setting.SET_VAL)
          .setVal(this.getCovIncrement())
          .build()
        )
        .setMinSendTimeMs(
          Uint32Setting.newBuilder()
          .setSetting(Setting.SET_VAL)
          .setVal(this.getMinSendTimeMs())
          .build()
        )
        .setUnit(
          String16Setting.newBuilder()
          .setSetting(Setting.SET_VAL)
          .setVal(StringUtil.truncate(this.getUnit(), 16))
          .build()
        )
        .setName(
          String64Setting.newBuilder()
          .setSetting(Setting.SET_VAL)
          .setVal(StringUtil.truncate(this.getIoName(), 64))
          .build()
        )
        .setConfigured(BooleanSetting.BOOLEAN_SET_TRUE);
      // characteristic curve
      this.keepOnlyOneChild(BEmalyticsCatanIoCharacteristicCurve.class);
      // With a curve child its own setting is sent; without one SET_DEFAULT is sent, so deleting
      // the child locally resets the curve on the device.
      if(this.getChildren(BEmalyticsCatanIoCharacteristicCurve.class).length == 1) {
        BEmalyticsCatanIoCharacteristicCurve characteristicCurve = this.getChildren(BEmalyticsCatanIoCharacteristicCurve.class)[0];
        builder.setCharacteristicCurve(characteristicCurve.getCurveSetting());
      } else {
        builder.setCharacteristicCurve(CurveSetting.newBuilder().setSetting(Setting.SET_DEFAULT));
      }
      // two point calibration
      this.keepOnlyOneChild(BEmalyticsCatanIoTwoPointCalibration.class);
      if(this.getChildren(BEmalyticsCatanIoTwoPointCalibration.class).length == 1) {
        BEmalyticsCatanIoTwoPointCalibration twoPointCalibration = this.getChildren(BEmalyticsCatanIoTwoPointCalibration.class)[0];
        builder.setTwoPointCalibration(twoPointCalibration.getLineSetting());
      } else {
        // Same rule as the curve: no calibration child means the device is told to use its default
        // line.
        builder.setTwoPointCalibration(LineSetting.newBuilder().setSetting(Setting.SET_DEFAULT));
      }
      // analog levels
      this.keepOnlyOneChild(BEmalyticsCatanIoAnalogLimits.class);
      // With a limits child all four levels go out as SET_VAL, NaN included; without one each
      // level is sent as SET_DEFAULT.
      if(this.getChildren(BEmalyticsCatanIoAnalogLimits.class).length == 1) {
        BEmalyticsCatanIoAnalogLimits analogLevels = this.getChildren(BEmalyticsCatanIoAnalogLimits.class)[0];
        builder
          .setMaximum(
            FloatSetting.newBuilder()
            .setSetting(Setting.SET_VAL)
            .setVal(analogLevels.getMaximum())
            .build()
          )
          .setMinimum(
            FloatSetting.newBuilder()
            .setSetting(Setting.SET_VAL)
            .setVal(analogLevels.getMinimum())
            .build()
          )
          .setUpperFaultLevel(
            FloatSetting.newBuilder()
            .setSetting(Setting.SET_VAL)
            .setVal(analogLevels.getUpperFaultLevel())
            .build()
          )
          .setLowerFaultLevel(
            FloatSetting.newBuilder()
            .setSetting(Setting.SET_VAL)
            .setVal(analogLevels.getLowerFaultLevel())
            .build()
          );
      } else {
        builder
          .setMaximum(FloatSetting.newBuilder().setSetting(Setting.SET_DEFAULT).build())
          .setMinimum(FloatSetting.newBuilder().setSetting(Setting.SET_DEFAULT).build())
          .setUpperFaultLevel(FloatSetting.newBuilder().setSetting(Setting.SET_DEFAULT).build())
          .setLowerFaultLevel(FloatSetting.newBuilder().setSetting(Setting.SET_DEFAULT).build());
      }
      // The PATCH response is parsed as a UiCfgResp and applied back, so properties end up holding
      // what the device reports after the write, not just what was sent.
      byte[] reqPayloadEncoded = builder.build().toByteArray();
      this.updateConfigProperties(this.getEmalyticsCatanIoNetwork().sendCoapPatch(this.getCfgUri(), reqPayloadEncoded));
    } catch(Exception ex) {
      // Encoding, network, non-AI reply or decoding errors are all reduced to this warning; the
      // properties keep whatever state they had before the write.
      this.getLogger().warning("Could not write config " + this.getParent().getDisplayName(null) + " " + ex.getMessage());
    }
  }

  public void
  doSyncFromFacet()
  {
    // Copies the parent's units facet into the unit property and queues a config write so the
    // device receives the new unit string.
    this.setUnit(this.getUnitFromFacet());
    this.scheduleWriteConfig();
  }
  
  @Override
  public void
  syncToFacets()
  {
    // Pushes the unit string outward to the parent point, the reverse direction of
    // doSyncFromFacet.
    this.setUnitToFacet(this.getUnit());
  }

  // groups the ordinals of the AI types into base types
  private static int getBaseByAiType(BEmalyticsCatanIoAiType aiType) {
    // Example: temperatureNtc20K and temperaturePt1000Din both give BASE_TYPE_TEMPERATURE; an
    // ordinal outside the listed cases gives BASE_TYPE_NO.
    switch (aiType.getOrdinal()) {
      case BEmalyticsCatanIoAiType.VOLTAGE:
        return BASE_TYPE_VOLTAGE;
      case BEmalyticsCatanIoAiType.CURRENT_0_20M_A:
      case BEmalyticsCatanIoAiType.CURRENT_4_20M_A:
        return BASE_TYPE_CURRENT;
      case BEmalyticsCatanIoAiType.RESISTOR_10K:
      case BEmalyticsCatanIoAiType.RESISTOR_180K:
        return BASE_TYPE_RESISTOR;
      case BEmalyticsCatanIoAiType.TEMPERATURE_PT_1000DIN:
      case BEmalyticsCatanIoAiType.TEMPERATURE_NI_1000DIN:
      case BEmalyticsCatanIoAiType.TEMPERATURE_NI_1000LG:
      case BEmalyticsCatanIoAiType.TEMPERATURE_NTC_10K:
      case BEmalyticsCatanIoAiType.TEMPERATURE_NTC_10KPRE:
      case BEmalyticsCatanIoAiType.TEMPERATURE_NTC_20K:
        return BASE_TYPE_TEMPERATURE;
      default:
        break;
    }
    return BASE_TYPE_NO;
  }
  
  // Default change-of-value step for a newly chosen group, for example 2.0 for resistors and 0.001
  // for voltage, the latter matching the property default; BASE_TYPE_NO and unknown values get
  // 0.1.
  private static float getCovIncByBaseType(int baseType) {
    switch (baseType) {
      case BASE_TYPE_NO:
        return 0.1F;
      case BASE_TYPE_VOLTAGE:
        return 0.001F;
      case BASE_TYPE_CURRENT:
        return 0.01F;
      case BASE_TYPE_RESISTOR:
        return 2.0F;
      case BASE_TYPE_TEMPERATURE:
        return 0.1F;
      default:
        break;
    }
    return 0.1F;
  }
  
  // Units for each group, looked up by name in the unit database; BASE_TYPE_NO and unknown values
  // give BUnit.NULL.
  private static BUnit getUnitByBaseType(int baseType) {
    switch (baseType) {
      case BASE_TYPE_VOLTAGE:
        return BUnit.getUnit("volt");
      case BASE_TYPE_CURRENT:
        return BUnit.getUnit("milliampere");
      case BASE_TYPE_RESISTOR:
        return BUnit.getUnit("ohm");
      case BASE_TYPE_TEMPERATURE:
        return BUnit.getUnit("celsius");
      default:
        break;
    }
    return BUnit.NULL;
  }
  
  private static String getUnitSymbolByBaseType(int baseType) {
    // Used by changed to turn the group's unit into the short string stored in the unit property.
    return BEmalyticsCatanIoProxyExtAi.getUnitByBaseType(baseType).getSymbol();
  }
  
  @Override
  public void started()
  {
    // When the network syncs facets and the parent has a real units facet, that facet wins over
    // the stored unit, and a config write is queued only if the two differ.
    if(this.getEmalyticsCatanIoNetwork().getSyncFacets()) {
      // Requires the parent to be a BNumericPoint; any other parent makes this cast throw.
      BNumericPoint np = (BNumericPoint)this.getParent();
      if(np.getFacets().get("units") != BUnit.NULL) {
        if(!this.getUnitFromFacet().equals(this.getUnit())) {
          this.setUnit(this.getUnitFromFacet());
          this.scheduleWriteConfig();
        }
      }
    }
    // The base class starts before baseType is derived from the stored aiType, which changed later
    // compares against.
    super.started();
    this.baseType = BEmalyticsCatanIoProxyExtAi.getBaseByAiType(this.getAiType());
    // The units facet of sensorVal is replaced, not merged, and follows the AI group, for example
    // ohm for resistor types, independent of the free-text unit property.
    this.setFacets(sensorVal, BFacets.make(BFacets.makeRemove(sensorVal.getFacets(), "units"), "units", BEmalyticsCatanIoProxyExtAi.getUnitByBaseType(this.baseType)));
  }
  
  @Override
  public void
  changed(Property p, Context cx)
  {
    // Base handling runs first; changes before the component is running, such as during loading,
    // stop here and are left for started.
    super.changed(p, cx);
    if(!this.isRunning()) {
      return;
    }
    if(p == aiType) {
      // Only a change of group counts, so switching from current0_20mA to current4_20mA keeps
      // covIncrement, unit and facets as they are.
      int newBaseType = BEmalyticsCatanIoProxyExtAi.getBaseByAiType(this.getAiType());
      if(newBaseType != this.baseType) {
        // Defaults are reset only for a BasicContext; setters called with a null context, as
        // updateConfigProperties does, skip this and keep the device's values.
        if(cx instanceof BasicContext) {
          // set default values
          this.setCovIncrement(BEmalyticsCatanIoProxyExtAi.getCovIncByBaseType(newBaseType));
          // Setting unit here re-enters changed through the unit branch, which also pushes the new
          // symbol to the parent's facet.
          this.setUnit(BEmalyticsCatanIoProxyExtAi.getUnitSymbolByBaseType(newBaseType));
        }
        // The sensorVal units facet is updated on every group change, whatever the context, and
        // baseType is stored afterwards so later comparisons use the new group.
        this.setFacets(sensorVal, BFacets.make(BFacets.makeRemove(sensorVal.getFacets(), "units"), "units", BEmalyticsCatanIoProxyExtAi.getUnitByBaseType(newBaseType)));
        this.baseType = newBaseType;
      }
    } else if (p == unit) {
      // Every unit change, local or from the device, is mirrored into the parent point's facet.
      this.setUnitToFacet(this.getUnit());
    }
  }
  
  @Override
  boolean
  isLbConfig(Property p)
  {
    // Extends the base set of config properties with this channel's four analog settings.
    return super.isLbConfig(p) ||
      p == aiType ||
      p == unit ||
      p == covIncrement ||
      p == minSendTimeMs
    ;
  }

  @Override
  public BEmalyticsCatanIoIoType
  getIoType()
  {
    // Fixed I/O kind for this extension.
    return BEmalyticsCatanIoIoType.ioTypeAi;
  }

  @Override
  public String
  getChTypeUri()
  {
    return "ui";
  }

  @Override
  void
  onIncomingObserverPayload(byte[] respPayloadEncoded)
    throws InvalidProtocolBufferException
  {
    // Observer data takes the same route as polling; a decoding error propagates to the caller
    // instead of going through readFail.
    UiResp respPayload = UiResp.parseFrom(respPayloadEncoded);
    this.doUpdate(respPayload);
  }

  void
  doUpdate(UiResp respPayload)
  {
    // The processed analog value and error code go to the parent point, and the raw sensor value
    // goes to sensorVal; both share the status from the same reply.
    this.updatePoint(new BStatusNumeric(respPayload.getAnalogVal(), getNiagaraStatus(respPayload.getStatus())), respPayload.getErrorCode());
    this.setSensorVal(new BStatusNumeric(respPayload.getSensorVal(), getNiagaraStatus(respPayload.getStatus())));
    // test status
    this.setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(this.getTestStatus(), respPayload.getTestStatus()));
  }

  public void
  doWriteTestStatus(BEmalyticsCatanIoTestStatus newVal)
  {
    // The request carries only the test status, leaving every other config field unset in the
    // UiCfgReq.
    this.getLogger().info("Write test status of " + this.getParent().getName() + " to " + newVal.toString());
    try {
    byte[] reqPayloadEncoded = UiCfgReq.newBuilder()
      .setTestStatus(BEmalyticsCatanIoTestStatus.toProto(newVal))
      .build().toByteArray();
      // The device's full config reply is applied, so all config properties and children refresh,
      // not only testStatus.
      this.updateConfigProperties(this.getEmalyticsCatanIoNetwork().sendCoapPatch(this.getCfgUri(), reqPayloadEncoded));
    } catch(Exception ex) {
      this.getLogger().warning("Could not write test status of " + this.getParent().getDisplayName(null) + " " + ex.getMessage());
    }
  }

  @Override
  public void
  added(Property p, Context cx)
  {
    // Ignored while not running, so children created during loading or by updateConfigProperties
    // before start do not trigger writes.
    if(!this.isRunning()) {
      return;
    }
    // Adding a curve, calibration or limits child queues a config write so the device picks up the
    // new setting.
    if(p.getType() == BEmalyticsCatanIoCharacteristicCurve.TYPE ||
       p.getType() == BEmalyticsCatanIoTwoPointCalibration.TYPE ||
       p.getType() == BEmalyticsCatanIoAnalogLimits.TYPE) {
      this.scheduleWriteConfig();
    }
  }

  @Override
  public void
  removed(Property p, BValue v, Context cx)
  {
    if(!this.isRunning()) {
      return;
    }
    // Removing one of these children queues a write in which doWriteConfig then sends SET_DEFAULT
    // for that setting.
    if(p.getType() == BEmalyticsCatanIoCharacteristicCurve.TYPE ||
       p.getType() == BEmalyticsCatanIoTwoPointCalibration.TYPE ||
       p.getType() == BEmalyticsCatanIoAnalogLimits.TYPE) {
      this.scheduleWriteConfig();
    }
  }
}
