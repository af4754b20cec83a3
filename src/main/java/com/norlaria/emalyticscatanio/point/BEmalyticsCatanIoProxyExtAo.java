/*
 * Proxy extension for a voltage analog output channel that talks to the device through the
 * network's CoAP calls and Protocol Buffers messages. Point values arrive from polling or observer
 * notifications as UoiResp payloads, and doUpdate applies them; commanded values and override
 * cancels are sent as UoiReq PATCHes to getUri. Configuration travels as UoiCfgReq/UoiCfgResp on
 * getCfgUri: doWriteConfig sends local properties and optional child components, and
 * updateConfigProperties copies the device's answer back, adding or removing those children. The
 * unit property is kept in step with the parent point's units facet in both directions. Network
 * failures are caught and logged instead of propagating.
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
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiCfgReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoTestStatus;
import com.norlaria.emalyticscatanio.util.StringUtil;

import java.util.logging.Level;

import javax.baja.control.BNumericPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Extension for the EmalyticsCatanIo Analog Output (Voltage) Io type
 */
@NiagaraType
@NiagaraProperties(
  {
    // These defaults apply only until a configuration response arrives, because
    // updateConfigProperties overwrites each of the first four properties from the device's
    // answer.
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
      type = "float",
      defaultValue = "0.0f"
    ),
    @NiagaraProperty(
      name = "unit",
      type = "String",
      defaultValue = "V"
    ),
    @NiagaraProperty(
      name = "actuatorVal",
      type = "BStatusNumeric",
      defaultValue = "new BStatusNumeric()",
      flags = Flags.TRANSIENT | Flags.READONLY,
      facets = @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"volt\")")
    ),
    @NiagaraProperty(
      name = "testStatus",
      type = "BEmalyticsCatanIoTestStatus",
      defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT",
      flags = Flags.READONLY
    )
  }
)

@NiagaraActions(
  {
    // Niagara dispatches these actions to doSyncFromFacet and doWriteTestStatus in this class.
    @NiagaraAction(
      name = "syncFromFacet"
    ),
    @NiagaraAction(
      name = "writeTestStatus",
      parameterType = "BEmalyticsCatanIoTestStatus",
      defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT"
    )
  }
)

public class BEmalyticsCatanIoProxyExtAo
  extends BEmalyticsCatanIoProxyExt
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "useDefaultValOnStart"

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

  //endregion Property "useDefaultValOnStart"

  //region Property "useDefaultValOnFailure"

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

  //endregion Property "useDefaultValOnFailure"

  //region Property "defaultVal"

  /**
   * Slot for the {@code defaultVal} property.
   * @see #getDefaultVal
   * @see #setDefaultVal
   */
  public static final Property defaultVal = newProperty(0, 0.0f, null);

  /**
   * Get the {@code defaultVal} property.
   * @see #defaultVal
   */
  public float getDefaultVal() { return getFloat(defaultVal); }

  /**
   * Set the {@code defaultVal} property.
   * @see #defaultVal
   */
  public void setDefaultVal(float v) { setFloat(defaultVal, v, null); }

  //endregion Property "defaultVal"

  //region Property "unit"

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

  //endregion Property "unit"

  //region Property "actuatorVal"

  /**
   * Slot for the {@code actuatorVal} property.
   * @see #getActuatorVal
   * @see #setActuatorVal
   */
  public static final Property actuatorVal = newProperty(Flags.TRANSIENT | Flags.READONLY, new BStatusNumeric(), BFacets.make("units", BUnit.getUnit("volt")));

  /**
   * Get the {@code actuatorVal} property.
   * @see #actuatorVal
   */
  public BStatusNumeric getActuatorVal() { return (BStatusNumeric)get(actuatorVal); }

  /**
   * Set the {@code actuatorVal} property.
   * @see #actuatorVal
   */
  public void setActuatorVal(BStatusNumeric v) { set(actuatorVal, v, null); }

  //endregion Property "actuatorVal"

  //region Property "testStatus"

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

  //endregion Property "testStatus"

  //region Action "syncFromFacet"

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

  //endregion Action "syncFromFacet"

  //region Action "writeTestStatus"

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

  //endregion Action "writeTestStatus"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoProxyExtAo.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void doPollImpl()
  {
    // Any failure, whether transport, parse or update, lands in the single catch below.
    try
    {
      // send request
      byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri());
      // The raw CoAP payload must be a serialized UoiResp; bytes that do not parse throw
      // InvalidProtocolBufferException and count as a read failure.
      UoiResp respPayload = UoiResp.parseFrom(respPayloadEncoded);

      // Poll results and observer notifications share doUpdate, so both paths update the point in
      // the same way.
      doUpdate(respPayload);
    }
    catch(Exception e)
    {
      // The failure is reported to the base class with the exception message before it is logged.
      readFail(e.getMessage());
      getLogger().warning("Could not read " + getParent().getDisplayName(null) + " " + e.getMessage());
    }
  }

  @Override
  public void doWrite(BStatusValue out)
  {
    // The level check avoids building the log string when FINER is disabled.
    if(getLogger().isLoggable(Level.FINER))
    {
      getLogger().finer("Write point " + getParent().getName());
    }

    // Only numeric status values are handled; any other BStatusValue produces no request and no
    // writeOk or writeFail call.
    if(out instanceof BStatusNumeric)
    {
      BStatusNumeric nOut = (BStatusNumeric)out;

      // A null status means "no command", so the device is told to fall back to its own default
      // instead of taking the value.
      Setting writeSet;
      if(nOut.getStatus().isNull())
      {
        // The value field is still filled from nOut. For example, a null status carrying 0.0 sends
        // SET_DEFAULT with val 0.0.
        writeSet = Setting.SET_DEFAULT;
      }
      else
      {
        writeSet = Setting.SET_VAL;
      }

      // getValue returns a double and is narrowed to float for the FloatSetting, so very precise
      // values are rounded to the nearest float.
      try
      {
        // Configure property values that are to be used in the payload
        byte[] reqPayloadEncoded = UoiReq.newBuilder()
                                         .setAnalogSetVal(FloatSetting.newBuilder()
                                                                      .setSetting(writeSet)
                                                                      .setVal((float)nOut.getValue())
                                                                      .build())
                                         .build().toByteArray();

        // The PATCH response carries the device's current state, so the point reflects what the
        // device actually applied, not just what was requested.
        UoiResp respPayload = UoiResp.parseFrom(getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded));

        // doUpdate runs before writeOk, so the point is already refreshed when the write is
        // reported as successful.
        doUpdate(respPayload);
        writeOk(out);
      }
      catch(Exception e)
      {
        // The attempted value is still passed to setWriteValue before the failure is reported.
        setWriteValue(out);
        writeFail(e.getMessage());
        getLogger().warning("Could not write " + getParent().getDisplayName(null) + " " + e.getMessage());
      }
    }
  }

  @Override
  public BReadWriteMode getMode()
  {
    // The point is read-write, so the framework routes writes to doWrite as well as polling.
    return BReadWriteMode.readWrite;
  }

  @Override
  public void doCancelOverride()
  {
    getLogger().info("Cancel override of " + getParent().getName());

    try
    {
      // If the device does not allow override cancel, no request is sent; the thrown exception
      // only routes control to the warning below.
      if(!getOverrideCancelable())
      {
        throw new Exception("not cancelable");
      }
      // Configure property values that are to be used in the payload
      byte[] reqPayloadEncoded = UoiReq.newBuilder()
                                       .setOverrideAction(OverrideAction.OVERRIDE_ACTION_CANCEL)
                                       .build().toByteArray();

      // The PATCH response is discarded; the point value after the cancel comes from the next poll
      // or observer payload.
      getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
    }
    catch(Exception e)
    {
      getLogger().warning("Could not cancel override " + getParent().getDisplayName(null) + " " + e.getMessage());
    }
  }

  @Override
  void updateConfigProperties(byte[] respPayloadEncoded) throws Exception
  {
    // The payload is parsed as UoiCfgResp, so a malformed response throws before any property is
    // touched.
    UoiCfgResp respPayload = UoiCfgResp.parseFrom(respPayloadEncoded);

    // Rejecting a non-voltage-AO type stops another channel type's configuration from being
    // written here; the exception reaches the caller, doWriteConfig or doWriteTestStatus, which
    // logs it.
    if(respPayload.getType() != UoiType.UOI_TYPE_AO_VOLTAGE)
    {
      throw new Exception("configuration does not match");
    }

    setIoEnabled(respPayload.getEnabled());
    setUseDefaultValOnStart(respPayload.getUseDefaultValOnStart());
    setUseDefaultValOnFailure(respPayload.getUseDefaultValOnFailure());
    setDefaultVal(respPayload.getAnalogDefaultVal());
    setLocalSetupEnabled(respPayload.getLocalSetupEnabled());
    setOverrideEnabled(respPayload.getOverrideEnabled());
    setOverrideCancelable(respPayload.getOverrideCancelable());
    // When the component is running, changing unit triggers changed(), which pushes the new unit
    // to the parent's facet.
    setUnit(respPayload.getUnit());
    setIoName(respPayload.getName());

    // CharacteristicCurve
    keepOnlyOneChild(BEmalyticsCatanIoCharacteristicCurve.class);
    // The curve child exists only while the device reports at least one curve value. With 3 values
    // and no child, one is added and filled. With 0 values and exactly one child, that child is
    // removed.
    if(respPayload.getCharacteristicCurve().getValsCount() > 0)
    {
      if(getChildren(BEmalyticsCatanIoCharacteristicCurve.class).length < 1)
      {
        add("characteristicCurve", new BEmalyticsCatanIoCharacteristicCurve());
      }
      // Index 0 holds the only child, which either already existed or was just added above.
      BEmalyticsCatanIoCharacteristicCurve characteristicCurve = getChildren(BEmalyticsCatanIoCharacteristicCurve.class)[0];
      characteristicCurve.setCurve(respPayload.getCharacteristicCurve());
    }
    else if(getChildren(BEmalyticsCatanIoCharacteristicCurve.class).length == 1)
    {
      // Removal happens only when exactly one child is found, after keepOnlyOneChild has run.
      remove(getChildren(BEmalyticsCatanIoCharacteristicCurve.class)[0]);
    }

    // TwoPointCalibration
    keepOnlyOneChild(BEmalyticsCatanIoTwoPointCalibration.class);
    // A two-point calibration needs exactly two values. A response with 1 or 3 values is treated
    // like an empty one and removes an existing child.
    if(respPayload.getTwoPointCalibration().getValsCount() == 2)
    {
      if(getChildren(BEmalyticsCatanIoTwoPointCalibration.class).length < 1)
      {
        add("twoPointCalibration", new BEmalyticsCatanIoTwoPointCalibration());
      }
      BEmalyticsCatanIoTwoPointCalibration twoPointCalibration = getChildren(BEmalyticsCatanIoTwoPointCalibration.class)[0];
      twoPointCalibration.setLine(respPayload.getTwoPointCalibration());
    }
    else if(getChildren(BEmalyticsCatanIoTwoPointCalibration.class).length == 1)
    {
      remove(getChildren(BEmalyticsCatanIoTwoPointCalibration.class)[0]);
    }

    // AnalogLimits
    keepOnlyOneChild(BEmalyticsCatanIoAnalogLimits.class);
    // An unset float field is NaN, so the limits child is created if any of the four limits is
    // set. Unlike the other children, it is never removed here when all four are NaN.
    if(!Float.isNaN(respPayload.getMaximum()) || !Float.isNaN(respPayload.getMinimum())
                                              || !Float.isNaN(respPayload.getUpperFaultLevel())
                                              || !Float.isNaN(respPayload.getLowerFaultLevel()))
    {
      // Adding a child while running also fires added(), which schedules a config write.
      if(getChildren(BEmalyticsCatanIoAnalogLimits.class).length < 1)
      {
        add("analogLevels", new BEmalyticsCatanIoAnalogLimits());
      }
    }
    // The limits are copied whenever a child exists, so an existing child can end up holding NaN
    // in all four fields.
    if(getChildren(BEmalyticsCatanIoAnalogLimits.class).length == 1)
    {
      BEmalyticsCatanIoAnalogLimits analogLevels = getChildren(BEmalyticsCatanIoAnalogLimits.class)[0];
      analogLevels.setMaximum(respPayload.getMaximum());
      analogLevels.setMinimum(respPayload.getMinimum());
      analogLevels.setUpperFaultLevel(respPayload.getUpperFaultLevel());
      analogLevels.setLowerFaultLevel(respPayload.getLowerFaultLevel());
    }

    // test status
    setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(getTestStatus(), respPayload.getTestStatus()));

  }

  @Override
  public void doWriteConfig()
  {
    // The level check skips building the message when FINE logging is off.
    if(getLogger().isLoggable(Level.FINE))
    {
      getLogger().fine("Write point config of " + getParent().getName());
    }

    try
    {
      // Every scalar field is sent explicitly as SET_VAL or as a boolean setting. The unit and
      // name are truncated to 16 and 64 characters to fit the String16 and String64 messages, and
      // configured is always marked true.
      UoiCfgReq.Builder b = UoiCfgReq.newBuilder()
                                     .setEnabled(getIoEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                                     .setType(UoiType.UOI_TYPE_AO_VOLTAGE)
                                     .setUseDefaultValOnStart(getUseDefaultValOnStart() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                                     .setUseDefaultValOnFailure(getUseDefaultValOnFailure() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                                     .setAnalogDefaultVal(FloatSetting.newBuilder().setSetting(Setting.SET_VAL).setVal(getDefaultVal()).build())
                                     .setLocalSetupEnabled(getLocalSetupEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                                     .setOverrideEnabled(getOverrideEnabled() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                                     .setOverrideCancelable(getOverrideCancelable() ? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                                     .setUnit(String16Setting.newBuilder().setSetting(Setting.SET_VAL).setVal(StringUtil.truncate(getUnit(), 16)).build())
                                     .setName(String64Setting.newBuilder().setSetting(Setting.SET_VAL).setVal(StringUtil.truncate(getIoName(), 64)).build())
                                     .setConfigured(BooleanSetting.BOOLEAN_SET_TRUE);

      // CharacteristicCurve
      keepOnlyOneChild(BEmalyticsCatanIoCharacteristicCurve.class);
      // An existing curve child supplies its own setting; without one, SET_DEFAULT asks the device
      // to use its default curve.
      if(getChildren(BEmalyticsCatanIoCharacteristicCurve.class).length == 1)
      {
        BEmalyticsCatanIoCharacteristicCurve characteristicCurve = getChildren(BEmalyticsCatanIoCharacteristicCurve.class)[0];
        b.setCharacteristicCurve(characteristicCurve.getCurveSetting());
      }
      else
      {
        b.setCharacteristicCurve(CurveSetting.newBuilder()
                                             .setSetting(Setting.SET_DEFAULT));
      }

      // TwoPointCalibration
      keepOnlyOneChild(BEmalyticsCatanIoTwoPointCalibration.class);
      // This follows the same rule as the curve: a child sends its line, and its absence sends
      // SET_DEFAULT.
      if(getChildren(BEmalyticsCatanIoTwoPointCalibration.class).length == 1)
      {
        BEmalyticsCatanIoTwoPointCalibration twoPointCalibration = getChildren(BEmalyticsCatanIoTwoPointCalibration.class)[0];
        b.setTwoPointCalibration(twoPointCalibration.getLineSetting());
      }
      else
      {
        b.setTwoPointCalibration(LineSetting.newBuilder()
                                            .setSetting(Setting.SET_DEFAULT));
      }

      // AnalogLimits
      keepOnlyOneChild(BEmalyticsCatanIoAnalogLimits.class);
      // All four limits are sent from the child together, or all four are reset to the device
      // default; there is no mixed case.
      if(getChildren(BEmalyticsCatanIoAnalogLimits.class).length == 1)
      {
        BEmalyticsCatanIoAnalogLimits analogLevels = getChildren(BEmalyticsCatanIoAnalogLimits.class)[0];
        b.setMaximum(FloatSetting.newBuilder().setSetting(Setting.SET_VAL).setVal(analogLevels.getMaximum()).build());
        b.setMinimum(FloatSetting.newBuilder().setSetting(Setting.SET_VAL).setVal(analogLevels.getMinimum()).build());
        b.setUpperFaultLevel(FloatSetting.newBuilder().setSetting(Setting.SET_VAL).setVal(analogLevels.getUpperFaultLevel()).build());
        b.setLowerFaultLevel(FloatSetting.newBuilder().setSetting(Setting.SET_VAL).setVal(analogLevels.getLowerFaultLevel()).build());
      }
      else
      {
        b.setMaximum(FloatSetting.newBuilder().setSetting(Setting.SET_DEFAULT).build());
        b.setMinimum(FloatSetting.newBuilder().setSetting(Setting.SET_DEFAULT).build());
        b.setUpperFaultLevel(FloatSetting.newBuilder().setSetting(Setting.SET_DEFAULT).build());
        b.setLowerFaultLevel(FloatSetting.newBuilder().setSetting(Setting.SET_DEFAULT).build());
      }

      byte[] reqPayloadEncoded = b.build().toByteArray();

      // send request
      byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded);
      // The response goes back through updateConfigProperties, so the local properties and
      // children end up matching what the device accepted.
      updateConfigProperties(respPayloadEncoded);
    }
    catch(Exception e)
    {
      // Failures from the network, from parsing, or from the type check in updateConfigProperties
      // all end here, and only a warning is logged.
      getLogger().warning("Could not write config " + getParent().getDisplayName(null) + " " + e.getMessage());
    }
  }

  /**
   * At start, we check the unit against the facet.
   */
  @Override
  public void started()
  {
    // Facet sync at start happens only when the network's syncFacets flag is on.
    if(getEmalyticsCatanIoNetwork().getSyncFacets())
    {
      // The extension must sit under a BNumericPoint, otherwise this cast throws.
      BNumericPoint np = (BNumericPoint)this.getParent();
      // A units facet of BUnit.NULL is treated as "no unit set", so it never overwrites the unit
      // property.
      if(np.getFacets().get(BFacets.UNITS) != BUnit.NULL &&
         !getUnitFromFacet().equals(getUnit()))
      {
        setUnit(getUnitFromFacet());
        // After adopting the facet's unit, a config write is scheduled so the device receives the
        // same unit.
        scheduleWriteConfig();
      }
    }
    // The base startup runs only after the unit has been reconciled.
    super.started();
  }

  @Override
  public void changed(Property p, Context cx)
  {
    // The base class handles the change first; the unit handling below is added on top.
    super.changed(p, cx);

    // Changes made while not running, such as during load, are not copied to the facet.
    if(!isRunning())
    {
      return;
    }

    if(p == unit)
    {
      // Only the unit property is mirrored to the parent's facet; other property changes do
      // nothing here.
      setUnitToFacet(getUnit());
    }
  }

  // Action handler: it copies the facet's unit into the property and then schedules a config
  // write. Because the component is running, setUnit also triggers changed(), which writes that
  // same unit back to the facet.
  public void doSyncFromFacet()
  {
    setUnit(getUnitFromFacet());
    scheduleWriteConfig();
  }

  @Override
  public void syncToFacets()
  {
    // Sync in this direction copies only the unit; no other property is mapped to a facet.
    setUnitToFacet(getUnit());
  }

  @Override
  boolean isLbConfig(Property p)
  {
    // The four configuration properties of this type are added to the set the base class
    // recognizes; actuatorVal and testStatus are not included.
    return super.isLbConfig(p)  ||
      (p == useDefaultValOnStart) ||
      (p == useDefaultValOnFailure) ||
      (p == defaultVal) ||
      (p == unit);
  }

  @Override
  public BEmalyticsCatanIoIoType getIoType()
  {
    // The IO type reported for this extension is the analog output entry.
    return BEmalyticsCatanIoIoType.ioTypeAo;
  }

  @Override
  public String getChTypeUri()
  {
    // The channel type string "uoi" matches the Uoi message family that this class parses and
    // builds.
    return "uoi";
  }

  @Override
  void onIncomingObserverPayload(byte[] respPayloadEncoded) throws InvalidProtocolBufferException
  {
    // parse it...
    UoiResp respPayload = UoiResp.parseFrom(respPayloadEncoded);

    // Observer notifications use the same parse-and-update path as a poll.
    doUpdate(respPayload);
  }

  void doUpdate(UoiResp respPayload)
  {
    // The error code is passed to updatePoint together with the analog value and the mapped
    // status.
    updatePoint(new BStatusNumeric(respPayload.getAnalogVal(), getNiagaraStatus(respPayload.getStatus())), respPayload.getErrorCode());
    // The actuator value gets the same mapped status as the main value, so both show the same
    // health.
    setActuatorVal(new BStatusNumeric(respPayload.getActuatorVal(), getNiagaraStatus(respPayload.getStatus())));
    // A point update also refreshes the test status, so it can change without a config request.
    setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(getTestStatus(), respPayload.getTestStatus()));
  }

  // Action handler: the request contains only the test status field, so no other configuration
  // value is sent.
  public void doWriteTestStatus(BEmalyticsCatanIoTestStatus newVal)
  {
    getLogger().info("Write test status of " + getParent().getName() + " to " + newVal.toString());
    try
    {
      byte[] reqPayloadEncoded = UoiCfgReq.newBuilder().setTestStatus(BEmalyticsCatanIoTestStatus.toProto(newVal)).build().toByteArray();

      // The request goes to the config URI, not the value URI, because test status is part of
      // UoiCfgReq.
      byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded);
      // The whole configuration response is applied, so this call can also change other properties
      // and children, or fail on a type mismatch.
      updateConfigProperties(respPayloadEncoded);
    }
    catch(Exception e)
    {
      getLogger().warning("Could not write test status of " + getParent().getDisplayName(null) + " " + e.getMessage());
    }
  }

  @Override
  public void added(Property p, Context cx)
  {
    // Children added while not running, for example during load, do not trigger a config write.
    if(!isRunning())
    {
      return;
    }

    // Only the three optional configuration child types cause a write; any other added slot is
    // ignored.
    if(p.getType() == BEmalyticsCatanIoCharacteristicCurve.TYPE ||
       p.getType() == BEmalyticsCatanIoTwoPointCalibration.TYPE ||
       p.getType() == BEmalyticsCatanIoAnalogLimits.TYPE)
    {
      // The scheduled write sends the new child's settings, which doWriteConfig reads from the
      // children at that time.
      scheduleWriteConfig();
    }
  }

  @Override
  public void removed(Property p, BValue v, Context cx)
  {
    // As with added(), removals made while not running are ignored.
    if(!isRunning())
    {
      return;
    }

    if(p.getType() == BEmalyticsCatanIoCharacteristicCurve.TYPE ||
       p.getType() == BEmalyticsCatanIoTwoPointCalibration.TYPE ||
       p.getType() == BEmalyticsCatanIoAnalogLimits.TYPE)
    {
      // After a removal, doWriteConfig finds no such child and sends SET_DEFAULT for that setting,
      // so the device falls back to its default.
      scheduleWriteConfig();
    }
  }
}
