/*
 * Proxy extension for an analog voltage output point. It reads values from the device by CoAP GET
 * on getUri() or from observer payloads, and writes values and override cancels by CoAP PATCH to
 * the same URI. Every value response passes through doUpdate into updatePoint. Configuration is
 * pushed to getCfgUri() as a full request, and the device's reply is applied by
 * updateConfigProperties. The unit property is pulled from the parent point's units facet by
 * started and doSyncFromFacet, and pushed back by changed and syncToFacets. Limits live in an
 * optional BEmalyticsCatanIoAnalogLimits child, and adding or removing one while running schedules
 * a config write.
 */
package com.norlaria.emalyticscatanio.point;

import com.google.protobuf.InvalidProtocolBufferException;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.BooleanSetting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.FloatSetting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.IoErrorCodeSetting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.OverrideAction;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.String16Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.String64Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiCfgReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiCfgResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiReq;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiResp;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoUoi.UoiType;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoIoType;
import com.norlaria.emalyticscatanio.util.StringUtil;

import java.util.logging.Level;

import javax.baja.control.BNumericPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties({
        // Each of these four properties matches a field of the device configuration: doWriteConfig
        // sends them and every config response overwrites them.
        @NiagaraProperty(name = "useDefaultValOnStart", type = "boolean", defaultValue = "true"),
        @NiagaraProperty(name = "useDefaultValOnFailure", type = "boolean", defaultValue = "true"),
        @NiagaraProperty(name = "defaultVal", type = "float", defaultValue = "0.0f"),
        @NiagaraProperty(name = "unit", type = "String", defaultValue = "V")
})
@NiagaraAction(name = "syncFromFacet")
public class BEmalyticsCatanIoProxyExtAv extends BEmalyticsCatanIoProxyExt {

    /**
     * Slot for the {@code useDefaultValOnStart} property.
     *
     * @see #getUseDefaultValOnStart
     * @see #setUseDefaultValOnStart
     */
    public static final Property useDefaultValOnStart = newProperty(0, true, null);

    public boolean getUseDefaultValOnStart() {
        return getBoolean(useDefaultValOnStart);
    }

    public void setUseDefaultValOnStart(boolean v) {
        setBoolean(useDefaultValOnStart, v, null);
    }

    /**
     * Slot for the {@code useDefaultValOnFailure} property.
     *
     * @see #getUseDefaultValOnFailure
     * @see #setUseDefaultValOnFailure
     */
    public static final Property useDefaultValOnFailure = newProperty(0, true, null);

    public boolean getUseDefaultValOnFailure() {
        return getBoolean(useDefaultValOnFailure);
    }

    public void setUseDefaultValOnFailure(boolean v) {
        setBoolean(useDefaultValOnFailure, v, null);
    }

    /**
     * Slot for the {@code defaultVal} property.
     *
     * @see #getDefaultVal
     * @see #setDefaultVal
     */
    public static final Property defaultVal = newProperty(0, 0f, null);

    public float getDefaultVal() {
        return getFloat(defaultVal);
    }

    public void setDefaultVal(float v) {
        setFloat(defaultVal, v, null);
    }

    /**
     * Slot for the {@code unit} property.
     *
     * @see #getUnit
     * @see #setUnit
     */
    public static final Property unit = newProperty(0, "V", null);

    public String getUnit() {
        return getString(unit);
    }

    public void setUnit(String v) {
        setString(unit, v, null);
    }

    // Invoking the action runs doSyncFromFacet through the action mechanism, not directly on the
    // caller's thread.
    public void syncFromFacet() {
        invoke(syncFromFacet, null, null);
    }

    /**
     * Slot for the {@code syncFromFacet} action.
     *
     * @see #syncFromFacet()
     */
    public static final Action syncFromFacet = newAction(0, null);

    public BEmalyticsCatanIoProxyExtAv() {
        super();
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoProxyExtAv.class);

    // Any exception, including a response that does not parse as UoiResp, marks the read failed
    // with the exception message and logs a warning instead of propagating.
    @Override
    public void doPollImpl() {
        try {
            byte[] respPayloadEncoded = getEmalyticsCatanIoNetwork().sendCoapGet(getUri());

            EmalyticsCatanIoUoi.UoiResp respPayload = EmalyticsCatanIoUoi.UoiResp.parseFrom(respPayloadEncoded);
            doUpdate(respPayload);
        }
        catch (Exception e) {
            readFail(e.getMessage());
            getLogger().warning("Could not read " + getParent().getDisplayName(null) + " " + e.getMessage());
        }
    }

    // Only numeric values are written; any other BStatusValue is ignored without a request or a
    // write status change. The device's response, not the requested value, becomes the point's new
    // reading.
    @Override
    public void doWrite(BStatusValue out) {
        if (getLogger().isLoggable(Level.FINER)) {
            getLogger().finer("Write point " + getParent().getName());
        }

        if (out instanceof BStatusNumeric ) {
            BStatusNumeric nOut = (BStatusNumeric)out;

            Setting writeSet;
            // A null status asks the device to use its own default, but the numeric value is still
            // sent: status null with value 5.0 sends SET_DEFAULT with val 5.0.
            if (nOut.getStatus().isNull()) {
                writeSet = Setting.SET_DEFAULT;
            }
            else {
                writeSet = Setting.SET_VAL;
            }

            try {
                byte[] reqPayloadEncoded = UoiReq.newBuilder()
                        .setAnalogSetVal(FloatSetting.newBuilder()
                                .setSetting(writeSet)
                                .setVal((float)nOut.getValue())
                                .build())
                        .setErrorCode(IoErrorCodeSetting.newBuilder()
                                .setSetting(Setting.SET_VAL)
                                .setVal(getVirtErrorCodeFromStatus(out.getStatus()))
                                .build())
                        .build()
                                .toByteArray();

                // the response carries the updated point values
                EmalyticsCatanIoUoi.UoiResp respPayload = EmalyticsCatanIoUoi.UoiResp.parseFrom(
                        getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded)
                );
                // The point is updated from the device response before writeOk, so the reading
                // reflects what the device accepted.
                doUpdate(respPayload);
                writeOk(out);
            }
            catch (Exception e) {
                // The attempted value is recorded as the write value before writeFail.
                setWriteValue(out);
                writeFail(e.getMessage());
                getLogger().warning("Could not write " + getParent().getDisplayName(null) + " " + e.getMessage());
            }
        }
    }

    @Override
    public BReadWriteMode getMode() {
        return BReadWriteMode.readWrite;
    }

    // No value is sent, only the cancel action, so the device decides what the output returns to.
    @Override
    public void doCancelOverride() {
        getLogger().info("Cancel override of " + getParent().getName());

        try {
            // Throwing routes a refused cancel to the shared catch, so it is logged as a warning
            // and no request is sent.
            if (!getOverrideCancelable()) {
                throw new Exception("not cancelable");
            }

            byte[] reqPayloadEncoded = UoiReq.newBuilder()
                    .setOverrideAction(OverrideAction.OVERRIDE_ACTION_CANCEL)
                    .build()
                    .toByteArray();

            // no need to parse response at this point
            getEmalyticsCatanIoNetwork().sendCoapPatch(getUri(), reqPayloadEncoded);
        }
        catch (Exception e) {
            getLogger().warning("Could not cancel override " + getParent().getDisplayName(null) + " " + e.getMessage());
        }
    }

    // Throws on a parse failure or a type mismatch, leaving the caller to handle it; the type
    // check comes first so a mismatched configuration overwrites no property.
    @Override
    void updateConfigProperties(byte[] respPayloadEncoded) throws Exception {
        UoiCfgResp respPayload = UoiCfgResp.parseFrom(respPayloadEncoded);

        if (respPayload.getType() != UoiType.UOI_TYPE_AO_VOLTAGE) {
            throw new Exception("configuration does not match");
        }

        setIoEnabled(respPayload.getEnabled());
        setUseDefaultValOnStart(respPayload.getUseDefaultValOnStart());
        setUseDefaultValOnFailure(respPayload.getUseDefaultValOnFailure());
        setDefaultVal(respPayload.getAnalogDefaultVal());
        setLocalSetupEnabled(respPayload.getLocalSetupEnabled());
        setOverrideEnabled(respPayload.getOverrideEnabled());
        setOverrideCancelable(respPayload.getOverrideCancelable());
        setUnit(respPayload.getUnit());
        setIoName(respPayload.getName());

        // the analog limits live in a single optional child, created when the device reports any limit
        keepOnlyOneChild(BEmalyticsCatanIoAnalogLimits.class);
        // A NaN field means the device reports no such limit, so a child is created when at least
        // one is a number. This method never removes a child: with all four NaN an existing child
        // stays and is filled with NaN. For example, maximum 10.0 with the others NaN creates the
        // child and sets it to 10.0, NaN, NaN, NaN. While running, the add also reaches added(),
        // which schedules a config write.
        if (
                (!Float.isNaN(respPayload.getMaximum()) || !Float.isNaN(respPayload.getMinimum()) || !Float.isNaN(respPayload.getUpperFaultLevel()) || !Float.isNaN(respPayload.getLowerFaultLevel())) &&
                        getChildren(BEmalyticsCatanIoAnalogLimits.class).length < 1) {
                add("analogLevels", new BEmalyticsCatanIoAnalogLimits());
        }

        if (getChildren(BEmalyticsCatanIoAnalogLimits.class).length == 1) {
            BEmalyticsCatanIoAnalogLimits analogLevels = getChildren(BEmalyticsCatanIoAnalogLimits.class)[0];
            analogLevels.setMaximum(respPayload.getMaximum());
            analogLevels.setMinimum(respPayload.getMinimum());
            analogLevels.setUpperFaultLevel(respPayload.getUpperFaultLevel());
            analogLevels.setLowerFaultLevel(respPayload.getLowerFaultLevel());
        }

    }

    // Builds the complete configuration on every call, marking every field SET_VAL and the device
    // as configured, then applies the device's reply through updateConfigProperties. Local
    // properties end up holding whatever values the device reports back. Failures, including a
    // type mismatch in the reply, are only logged.
    @Override
    public void doWriteConfig() {
        if (getLogger().isLoggable(Level.FINE)) {
            getLogger().fine("Write point config of " + getParent().getName());
        }

        try {
            UoiCfgReq.Builder builder = UoiCfgReq.newBuilder()
                .setEnabled(getIoEnabled()? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                .setType(UoiType.UOI_TYPE_AO_VOLTAGE)
                .setUseDefaultValOnStart(getUseDefaultValOnStart()? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                .setUseDefaultValOnFailure(getUseDefaultValOnFailure()? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                .setAnalogDefaultVal(FloatSetting.newBuilder()
                        .setSetting(Setting.SET_VAL)
                        .setVal(getDefaultVal())
                        .build())
                .setLocalSetupEnabled(getLocalSetupEnabled()? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                .setOverrideEnabled(getOverrideEnabled()? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                .setOverrideCancelable(getOverrideCancelable()? BooleanSetting.BOOLEAN_SET_TRUE : BooleanSetting.BOOLEAN_SET_FALSE)
                .setUnit(String16Setting.newBuilder()
                        .setSetting(Setting.SET_VAL)
                        .setVal(StringUtil.truncate(getUnit(), 16))
                        .build())
                .setName(String64Setting.newBuilder()
                        .setSetting(Setting.SET_VAL)
                        .setVal(StringUtil.truncate(getIoName(), 64))
                        .build())
                .setConfigured(BooleanSetting.BOOLEAN_SET_TRUE);

            // without a limits child the device falls back to its default limits
            keepOnlyOneChild(BEmalyticsCatanIoAnalogLimits.class);
            // With a limits child, all four limits are sent from it; otherwise all four are sent
            // as SET_DEFAULT with no value.
            if (getChildren(BEmalyticsCatanIoAnalogLimits.class).length == 1) {
                BEmalyticsCatanIoAnalogLimits analogLevels = getChildren(BEmalyticsCatanIoAnalogLimits.class)[0];
                builder.setMaximum(FloatSetting.newBuilder()
                        .setSetting(Setting.SET_VAL)
                        .setVal(analogLevels.getMaximum())
                        .build());
                builder.setMinimum(FloatSetting.newBuilder()
                        .setSetting(Setting.SET_VAL)
                        .setVal(analogLevels.getMinimum())
                        .build());
                builder.setUpperFaultLevel(FloatSetting.newBuilder()
                        .setSetting(Setting.SET_VAL)
                        .setVal(analogLevels.getUpperFaultLevel())
                        .build());
                builder.setLowerFaultLevel(FloatSetting.newBuilder()
                        .setSetting(Setting.SET_VAL)
                        .setVal(analogLevels.getLowerFaultLevel())
                        .build());
            }
            else {
                builder.setMaximum(FloatSetting.newBuilder()
                    .setSetting(Setting.SET_DEFAULT)
                    .build());
                builder.setMinimum(FloatSetting.newBuilder()
                        .setSetting(Setting.SET_DEFAULT)
                        .build());
                builder.setUpperFaultLevel(FloatSetting.newBuilder()
                        .setSetting(Setting.SET_DEFAULT)
                        .build());
                builder.setLowerFaultLevel(FloatSetting.newBuilder()
                        .setSetting(Setting.SET_DEFAULT)
                        .build());
            }
            byte[] reqPayloadEncoded = builder
                .build()
                .toByteArray();

            // The PATCH reply is a config response, so it is parsed as UoiCfgResp rather than
            // UoiResp.
            updateConfigProperties(
                    getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded)
            );
        }
        catch (Exception e) {
            getLogger().warning("Could not write config " + getParent().getDisplayName(null) + " " + e.getMessage());
        }
    }

    // Runs the facet check before super.started(). A pull happens only when the network has facet
    // syncing on and the units facet is not BUnit.NULL. A config write is scheduled only when the
    // facet's unit differs from the property.
    @Override
    public void started() {
        if (getEmalyticsCatanIoNetwork().getSyncFacets()) {

            BNumericPoint np = (BNumericPoint)getParent();
            if (np.getFacets().get("units") != BUnit.NULL) {
                if (!getUnitFromFacet().equals(getUnit())) {
                    setUnit(getUnitFromFacet());
                    scheduleWriteConfig();
                }
            }

        }
        super.started();
    }

    // super.changed runs first; changes made while the component is not running are not pushed to
    // the facet.
    @Override
    public void changed(Property p, Context cx) {
        super.changed(p, cx);
        if (!isRunning()) { return; }

        if (p == unit) {
            setUnitToFacet(getUnit());
        }
    }

    // Unlike started, it does not check the network flag or for BUnit.NULL, and it always
    // schedules a config write even when the unit is unchanged.
    public void doSyncFromFacet() {
        setUnit(getUnitFromFacet());
        scheduleWriteConfig();
    }

    // Overwrites the facet with the unit property, the opposite direction to doSyncFromFacet.
    @Override
    public void syncToFacets() {
        setUnitToFacet(getUnit());
    }

    @Override
    boolean isLbConfig(Property p) {
        return
                super.isLbConfig(p) ||
                p == useDefaultValOnStart ||
                p == useDefaultValOnFailure ||
                p == defaultVal ||
                p == unit
        ;
    }

    @Override
    public BEmalyticsCatanIoIoType getIoType() {
        return BEmalyticsCatanIoIoType.ioTypeAv;
    }

    @Override
    public String getChTypeUri() {
        return "uv";
    }

    // A payload that does not parse throws InvalidProtocolBufferException to the caller, and the
    // point is left unchanged.
    @Override
    void onIncomingObserverPayload(byte[] respPayloadEncoded) throws InvalidProtocolBufferException {
        UoiResp respPayload = UoiResp.parseFrom(respPayloadEncoded);

        doUpdate(respPayload);
    }

    // Combines the reported analog value with the device status mapped through getNiagaraStatus,
    // then passes the device error code alongside it.
    void doUpdate(UoiResp respPayload) {
        updatePoint(
                new BStatusNumeric(
                        respPayload.getAnalogVal(),
                        getNiagaraStatus(respPayload.getStatus())
                ),
                respPayload.getErrorCode()
        );
    }

    // Adding a limits child while running schedules a config write, so the device receives the
    // child's limits. Other added properties do nothing here.
    public void added(Property p, Context cx) {
        if (!isRunning()) return;

        if (p.getType() == BEmalyticsCatanIoAnalogLimits.TYPE) {
            scheduleWriteConfig();
        }
    }

    // Removing the limits child while running schedules a config write. With no child left,
    // doWriteConfig sends SET_DEFAULT for all four limits.
    public void removed(Property p, BValue v, Context cx) {
        if (!isRunning()) return;

        if (p.getType() == BEmalyticsCatanIoAnalogLimits.TYPE) {
            scheduleWriteConfig();
        }
    }
}
