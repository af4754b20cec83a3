/*
 * Represents one DALI line of an I/O device and bridges a byte-framed DALI driver protocol to CoAP
 * requests carrying protobuf payloads. Outgoing frames enter through sendRequest, which turns
 * transmit commands into a DaliTxReq PUT on the line's comm resource, and turns callback commands
 * into a CoAP observation of that resource with a timed stop. Notifications arrive through onLoad,
 * are parsed as DaliRxRespSeq and re-encoded by onUnsolicited into fixed 12-byte records for the
 * registered msgReceiver. Configuration properties are read with GET and written with PATCH on the
 * cfg resource, and every reply is copied back into the properties. Observation state lives in
 * coapClient and observeRelation, and two clock tickets hold the pending observation stop and the
 * pending debounced config write.
 */
package com.norlaria.emalyticscatanio;

import com.google.protobuf.InvalidProtocolBufferException;
import com.norlaria.emalyticsInterfaces.IEmalyticsDaliLine;
import com.norlaria.emalyticsInterfaces.IEmalyticsMsgReceiver;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoDali;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared;
import com.norlaria.emalyticscatanio.types.BEmalyticsCatanIoTestStatus;
import com.norlaria.emalyticscatanio.util.StringUtil;
import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.io.TypedOutputStream;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapHandler;
import org.eclipse.californium.core.CoapObserveRelation;
import org.eclipse.californium.core.CoapResponse;
import org.eclipse.californium.core.coap.CoAP;

@NiagaraType
@NiagaraProperties({
        // The properties other than line and testStatus mirror fields of the line's cfg resource;
        // line selects the "/dali/<line>" path segment, so the default -1 yields the segment "-1"
        // until a line is set.
        @NiagaraProperty(name="line", type="int", defaultValue="-1"),
        @NiagaraProperty(name = "localSetupEnabled", type = "boolean", defaultValue = "false"),
        @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "false"),
        @NiagaraProperty(name = "busPower", type = "boolean", defaultValue = "true"),
        @NiagaraProperty(name = "ioName", type = "String", defaultValue = ""),
        @NiagaraProperty(name = "overrideEnabled", type = "boolean", defaultValue = "true"),
        @NiagaraProperty(name = "overrideCancelable", type = "boolean", defaultValue = "false"),
        @NiagaraProperty(name = "testStatus", type = "BEmalyticsCatanIoTestStatus", defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT", flags = Flags.READONLY)
})
@NiagaraActions({
        // stopObservation is hidden and is the action that the ticket scheduled by sendRequest
        // fires.
        @NiagaraAction(name = "readConfig"),
        @NiagaraAction(name = "writeConfig"),
        @NiagaraAction(name = "writeTestStatus", parameterType = "BEmalyticsCatanIoTestStatus", defaultValue = "BEmalyticsCatanIoTestStatus.DEFAULT"),
        @NiagaraAction(name = "stopObservation", flags= Flags.HIDDEN)
})
public class BEmalyticsCatanIoDaliLine extends BComponent implements CoapHandler, IEmalyticsDaliLine {
    public BEmalyticsCatanIoDaliLine() {
    }

    // The line number set here is the one getUri builds the resource paths from.
    public BEmalyticsCatanIoDaliLine(int line) {
        setLine(line);
    }
    // region Property "line"

    /**
     * Get the {@code line} property.
     *
     * @see #line
     */
    public int getLine() {
        return getInt(line);
    }

    /**
     * Set the {@code line} property.
     *
     * @see #line
     */
    public void setLine(int v) {
        setInt(line, v, null);
    }

    /**
     * Slot for the {@code line} property.
     *
     * @see #getLine
     * @see #setLine
     */
    public static final Property line = newProperty(0, -1, null);
    // endregion Property "line"

    // region Property "localSetupEnabled"

    /**
     * Get the {@code localSetupEnabled} property.
     *
     * @see #localSetupEnabled
     */
    public boolean getLocalSetupEnabled() {
        return getBoolean(localSetupEnabled);
    }

    /**
     * Set the {@code localSetupEnabled} property.
     *
     * @see #localSetupEnabled
     */
    public void setLocalSetupEnabled(boolean v) {
        setBoolean(localSetupEnabled, v, null);
    }

    /**
     * Slot for the {@code localSetupEnabled} property.
     *
     * @see #getLocalSetupEnabled
     * @see #setLocalSetupEnabled
     */
    public static final Property localSetupEnabled = newProperty(0, false, null);
    // endregion Property "localSetupEnabled"

    // region Property "enabled"

    /**
     * Get the {@code enabled} property.
     *
     * @see #enabled
     */
    public boolean getEnabled() {
        return getBoolean(enabled);
    }

    /**
     * Set the {@code enabled} property.
     *
     * @see #enabled
     */
    public void setEnabled(boolean v) {
        // Like every setter here this passes a null context, so changed() never schedules a config
        // write for it, but turning enabled off still stops the observation because that check
        // ignores the context.
        setBoolean(enabled, v, null);
    }

    /**
     * Slot for the {@code enabled} property.
     *
     * @see #getEnabled
     * @see #setEnabled
     */
    public static final Property enabled = newProperty(0, false, null);
    // endregion Property "enabled"

    // region Property "busPower"

    /**
     * Get the {@code busPower} property.
     *
     * @see #busPower
     */
    public boolean getBusPower() {
        return getBoolean(busPower);
    }

    /**
     * Set the {@code busPower} property.
     *
     * @see #busPower
     */
    public void setBusPower(boolean v) {
        setBoolean(busPower, v, null);
    }

    /**
     * Slot for the {@code busPower} property.
     *
     * @see #getBusPower
     * @see #setBusPower
     */
    public static final Property busPower = newProperty(0, true, null);
    // endregion Property "busPower"

    // region Property "ioName"

    /**
     * Get the {@code ioName} property.
     *
     * @see #ioName
     */
    public String getIoName() {
        return getString(ioName);
    }

    /**
     * Set the {@code ioName} property.
     *
     * @see #ioName
     */
    public void setIoName(String v) {
        setString(ioName, v, null);
    }

    /**
     * Slot for the {@code ioName} property.
     *
     * @see #getIoName
     * @see #setIoName
     */
    public static final Property ioName = newProperty(0, "", null);
    // endregion Property "ioName"

    // region Property "overrideEnabled"

    /**
     * Get the {@code overrideEnabled} property.
     *
     * @see #overrideEnabled
     */
    public boolean getOverrideEnabled() {
        return getBoolean(overrideEnabled);
    }

    /**
     * Set the {@code overrideEnabled} property.
     *
     * @see #overrideEnabled
     */
    public void setOverrideEnabled(boolean v) {
        setBoolean(overrideEnabled, v, null);
    }

    /**
     * Slot for the {@code overrideEnabled} property.
     *
     * @see #getOverrideEnabled
     * @see #setOverrideEnabled
     */
    public static final Property overrideEnabled = newProperty(0, true, null);
    // endregion Property "overrideEnabled"

    // region Property "overrideCancelable"

    /**
     * Get the {@code overrideCancelable} property.
     *
     * @see #overrideCancelable
     */
    public boolean getOverrideCancelable() {
        return getBoolean(overrideCancelable);
    }

    /**
     * Set the {@code overrideCancelable} property.
     *
     * @see #overrideCancelable
     */
    public void setOverrideCancelable(boolean v) {
        setBoolean(overrideCancelable, v, null);
    }

    /**
     * Slot for the {@code overrideCancelable} property.
     *
     * @see #getOverrideCancelable
     * @see #setOverrideCancelable
     */
    public static final Property overrideCancelable = newProperty(0, false, null);
    // endregion Property "overrideCancelable"

    // region Property "testStatus"

    /**
     * Get the {@code testStatus} property.
     *
     * @see #testStatus
     */
    public BEmalyticsCatanIoTestStatus getTestStatus() {
        return (BEmalyticsCatanIoTestStatus) get(testStatus);
    }

    /**
     * Set the {@code testStatus} property.
     *
     * @see #testStatus
     */
    public void setTestStatus(BEmalyticsCatanIoTestStatus v) {
        set(testStatus, v, null);
    }

    /**
     * Slot for the read-only {@code testStatus} property.
     *
     * @see #getTestStatus
     * @see #setTestStatus
     */
    public static final Property testStatus = newProperty(Flags.READONLY,
            BEmalyticsCatanIoTestStatus.DEFAULT, null);
    // endregion Property "testStatus"

    // region Action "readConfig"

    /**
     * Invoke the {@code readConfig} action.
     */
    public void readConfig() {
        invoke(readConfig, null, null);
    }

    // readConfig runs doReadConfig, which overwrites all config properties with the device's
    // current values.
    public static final Action readConfig = newAction(0, null);
    // endregion Action "readConfig"

    // region Action "writeConfig"

    /**
     * Invoke the {@code writeConfig} action.
     */
    public void writeConfig() {
        invoke(writeConfig, null, null);
    }

    // Besides manual invocation, writeConfig is what the debounce ticket from scheduleWriteConfig
    // fires.
    public static final Action writeConfig = newAction(0, null);
    // endregion Action "writeConfig"

    // region Action "writeTestStatus"

    /**
     * Invoke the {@code writeTestStatus} action.
     */
    public void writeTestStatus(BEmalyticsCatanIoTestStatus parameter) {
        invoke(writeTestStatus, parameter, null);
    }

    public static final Action writeTestStatus = newAction(0,
            BEmalyticsCatanIoTestStatus.DEFAULT, null);
    // endregion Action "writeTestStatus"

    // region Action "stopObservation"

    /**
     * Invoke the {@code stopObservation} action.
     */
    public void stopObservation() {
        invoke(stopObservation, null, null);
    }

    // Runs doStopObservation.
    public static final Action stopObservation = newAction(Flags.HIDDEN, null);
    // endregion Action "stopObservation"

    // region Type
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoDaliLine.class);
    // endregion Type

    public IEmalyticsMsgReceiver getMsgReceiver() {
        // While no receiver is set, onUnsolicited discards all incoming DALI data.
        return this.msgReceiver;
    }

    public void setMsgReceiver(IEmalyticsMsgReceiver receiver) {
        this.msgReceiver = receiver;
    }

    // Reads a big-endian unsigned value of three bytes when len24 is true, otherwise two; masking
    // each byte with 0xFF prevents sign extension. Example: bytes 0x12 0x34 0x56 give 0x123456
    // with len24, or 0x1234 without.
    static public int bytesToInt(byte[] data, int offset, boolean len24) {
        if (len24) {
            return ((data[offset] & 0xFF) << 16)
                    | ((data[offset + 1] & 0xFF) << 8)
                    | ((data[offset + 2] & 0xFF));
        } else {
            return ((data[offset] & 0xFF) << 8)
                    | ((data[offset + 1] & 0xFF));
        }
    }

    // Reads four bytes big-endian; a set top bit makes the result negative, e.g. 0x80 0 0 1 gives
    // -2147483647.
    static public int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24)
                | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8)
                | ((data[offset + 3] & 0xFF));
    }

    /**
     * Message from drum to dali drv
     */
    public byte[] sendRequest(byte[] payload) throws Exception {

        // Byte 0 of every request frame is the command code; payload must hold at least one byte.
        final int DALI2_CMD_POS = 0;
        final byte DALI2_CMD_TX = 1;
        final byte DALI2_CMD_CB = 2;
        final byte DALI2_CMD_UNMUTE = 3;
        final byte DALI2_CMD_TX_LOW = 4;

        // A transmit frame is a 3-byte header (command, priority, message type) followed by one
        // 4-byte slot per DALI message.
        final int DALI2_TX_PRIO_POS = 1;
        final int DALI2_TX_MSG_TYPE_POS = 2;
        final int DALI2_TX_HEADER_LEN = 3;
        final int DALI2_TX_BYTES_PER_MSG = 4;

        // A callback frame carries a 4-byte big-endian timeout in seconds starting at byte 1.
        final int DALI2_CB_TIMEOUT_POS = 1;

        // Each call returns one of these fixed 4-byte result codes, or null for the commands that
        // need no answer.
        final byte[] DALI2_ERR_OK = {0, 0, 0, 0};
        final byte[] DALI2_ERR_NOT_READY = {0, 0, 2, 0};
        final byte[] DALI2_ERR_WRONG_VALUE = {0, 8, 0, 0};

        // A positive timeout starts the observation (a no-op if a client already exists) and
        // replaces any pending stop ticket, so the observation ends timeout seconds after the most
        // recent callback command; zero or a negative timeout stops it at once and cancels the
        // pending stop.
        if (payload[DALI2_CMD_POS] == DALI2_CMD_CB) {
            int timeout = readInt(payload, DALI2_CB_TIMEOUT_POS);
            if (timeout > 0) {
                startObservation();
                if (this.unsubscribeTicket != null) {
                    this.unsubscribeTicket.cancel();
                }
                this.unsubscribeTicket = Clock.schedule(this, BRelTime.makeSeconds(timeout), stopObservation, null);
            } else {
                stopObservation(true);
                if (this.unsubscribeTicket != null) {
                    this.unsubscribeTicket.cancel();
                }
            }
            return DALI2_ERR_OK;
        } else if (payload[DALI2_CMD_POS] == DALI2_CMD_UNMUTE) {
            // Assume to be unmuted
            return null;
        } else if (payload[DALI2_CMD_POS] == DALI2_CMD_TX_LOW) {
            // Its only about prio
            return null;
        } else if (payload[DALI2_CMD_POS] != DALI2_CMD_TX) {
            throw new Exception("sendRequest without DALI2_CMD_TX " + payload[DALI2_CMD_POS]);
        } else if ((payload.length % DALI2_TX_BYTES_PER_MSG) != DALI2_TX_HEADER_LEN) {
            throw new Exception("sendRequest with invalid length " + payload.length);
        }

        // Integer division drops the 3-byte header because it is shorter than one slot: 11 bytes
        // give 2 messages, 3 bytes give 0 and are rejected below, and at most 16 messages means at
        // most 67 bytes.
        final int numMsgs = payload.length / DALI2_TX_BYTES_PER_MSG;

        if (numMsgs == 0) {
            throw new Exception("sendRequest with no msg");
        } else if (numMsgs > 16/*DALI_DATA_TX_REQ_MAX_PACKETS*/) {
            throw new Exception("sendRequest with too much msgs " + numMsgs);
        }

        EmalyticsCatanIoDali.DaliTxReq.Builder daliTxReq = EmalyticsCatanIoDali.DaliTxReq.newBuilder();
        daliTxReq.setPrioValue(payload[DALI2_TX_PRIO_POS]);
        daliTxReq.setTypeValue(payload[DALI2_TX_MSG_TYPE_POS]);

        // Each slot is read as 24 bits from its first three bytes when the message type is
        // DALI_LEN_24, otherwise as 16 bits from its first two, and the remaining bytes of the
        // slot are ignored; e.g. slot A5 01 xx xx with 16-bit type yields 0xA501.
        for (int i = 0; i < numMsgs; i++) {
            daliTxReq.addPkts(bytesToInt(payload, DALI2_TX_HEADER_LEN + i * DALI2_TX_BYTES_PER_MSG,
                    daliTxReq.getType() == EmalyticsCatanIoDali.DaliPktType.DALI_LEN_24));
        }

        byte[] reqPayloadEncoded = daliTxReq.build().toByteArray();
        // The PUT result is mapped: any 4.xx code becomes WRONG_VALUE, any 5.xx code NOT_READY,
        // and every other code, success included, OK.
        CoAP.ResponseCode respCode = getEmalyticsCatanIoNetwork().sendCoapPut(getCommUri(), reqPayloadEncoded, null);

        if (respCode.isClientError()) {
            return DALI2_ERR_WRONG_VALUE;
        } else if (respCode.isServerError()) {
            return DALI2_ERR_NOT_READY;
        }

        return DALI2_ERR_OK;
    }

    /**
     * Message from dali drv to drum.
     * Contains either unsolicited or solicited responses
     */
    public void onUnsolicited(EmalyticsCatanIoDali.DaliRxRespSeq payload) {

        // The output frame is one RX command byte followed by 12 bytes per response: a status
        // word, a timestamp word and 8 bytes from either the event or the packet branch.
        final byte DALI2_CMD_RX = 1;

        final int DALI2_RX_HEADER_LEN = 1;

        final int DALI2_RX_STATUS_POWER_CONFIGURED = 0x50;
        final int DALI2_RX_TIMESTAMP_UNUSED = 0x0;
        final int DALI2_RX_IS_EVENT = 1 << 14;
        final int DALI2_RX_IS_USER_SENT = 1 << 13;
        final int DALI2_RX_BYTES_PER_MSG = 12;

        if (this.msgReceiver == null) {
            return;
        }

        final int len = payload.getRespsCount();
        if (len <= 0) {
            return;
        }

        // The buffer is sized for exactly one of the event or packet branches per response;
        // TypedOutputStream writes big-endian into it.
        final byte[] daliDrvPayload = new byte[DALI2_RX_HEADER_LEN + len * DALI2_RX_BYTES_PER_MSG];
        TypedOutputStream to = new TypedOutputStream(daliDrvPayload);

        to.writeUnsigned8(DALI2_CMD_RX);

        for (int i = 0; i < len; i++) {
            EmalyticsCatanIoDali.DaliRxResp rxResp = payload.getResps(i);
            to.writeUnsigned16(DALI2_RX_STATUS_POWER_CONFIGURED);
            to.writeUnsigned16(DALI2_RX_TIMESTAMP_UNUSED);

            if (rxResp.hasEvent()) {
                // Bit 14 flags an event record and the low bits carry the event number, e.g. event
                // 3 becomes 0x4003, followed by six zero bytes.
                to.writeUnsigned16(DALI2_RX_IS_EVENT | rxResp.getEvent().getNumber());
                to.writeUnsigned16(0);
                to.writeUnsigned8(0);
                to.writeUnsigned8(0);
                to.writeUnsigned8(0);
                to.writeUnsigned8(0);
            }

            if (rxResp.hasPkt()) {
                EmalyticsCatanIoDali.DaliRxResp.DaliRxPkt rxPkt = rxResp.getPkt();
                // The packet word packs bit 13 when the sequence origin is COMM, the sequence's
                // packet type in bits 10-12, the answer type in bits 8-9 and the answer byte in
                // bits 0-7; e.g. COMM origin, type 2, answer type 1, answer 0x7F gives
                // 0x2000+0x800+0x100+0x7F = 0x297F.
                to.writeUnsigned16((payload.getPktOrigin() == EmalyticsCatanIoDali.DaliPktOrigin.DALI_ORIGIN_COMM ?
                        DALI2_RX_IS_USER_SENT : 0)
                        + ((payload.getPktType().getNumber() & 7) << 10)
                        + ((rxPkt.getAnswerType().getNumber() & 3) << 8)
                        + (rxPkt.getAnswer() & 0xFF));
                // The settling time is divided by 10 with Java truncation and any quotient outside
                // 0..65535 is saturated to 65535; e.g. 1234 becomes 123.
                int settlingTime = rxPkt.getSettlingTime() / 10;

                if (settlingTime < 0 || settlingTime > 65535) {
                    settlingTime = 65535;
                }

                to.writeUnsigned16(settlingTime);
                // The packet's bytes are written in the order bits 8-15, 0-7, 24-31, 16-23, so
                // 0x11223344 is emitted as 33 44 11 22.
                int txData = rxPkt.getPkt();
                to.writeUnsigned8((txData >> 8) & 0xFF);
                to.writeUnsigned8(txData & 0xFF);
                to.writeUnsigned8((txData >> 24) & 0xFF);
                to.writeUnsigned8((txData >> 16) & 0xFF);
            }
        }

        // The whole sequence reaches the receiver as one frame in a single call.
        this.msgReceiver.onMessage(daliDrvPayload);
    }

    @Override
    public void changed(Property p, Context cx) {
        // super runs first; after that, changes are ignored while the component is not running or
        // when it is not placed under a BEmalyticsCatanIoDali4Doi8.
        super.changed(p, cx);

        if (!this.isRunning())
            return;

        if (!(getParent() instanceof BEmalyticsCatanIoDali4Doi8))
            return;

        if (p == enabled && !getEnabled()) {
            stopObservation(true);
        }

        // Only changes that carry a BasicContext schedule a write; the setters in this class pass
        // null, so copying a device reply into the properties never triggers another write.
        if (cx instanceof BasicContext && isLbConfig(p)) {
            scheduleWriteConfig();
        }
    }

    // line and testStatus are deliberately outside this set, so changing them never schedules a
    // config write.
    boolean isLbConfig(Property p) {
        return p == localSetupEnabled ||
                p == enabled ||
                p == busPower ||
                p == ioName ||
                p == overrideEnabled ||
                p == overrideCancelable;
    }

    public final BEmalyticsCatanIoNetwork getEmalyticsCatanIoNetwork() {
        return getBEmalyticsCatanIoDevice().getEmalyticsCatanIoNetwork();
    }

    // Walks up the component tree to the nearest ancestor of the device type; the network and
    // logger lookups all go through this.
    public final BEmalyticsCatanIoDevice getBEmalyticsCatanIoDevice() {
        return (BEmalyticsCatanIoDevice) DrUtil.getParent(this, BEmalyticsCatanIoDevice.TYPE);
    }

    // Parent name and own name joined by a dot, used to identify the line in log messages.
    public String getLineName() {
        return getParent().getName() + "." + getName();
    }

    // The line counts as unoperational when its device is, or when the line itself is disabled.
    public boolean isUnoperational() {
        return getBEmalyticsCatanIoDevice().isUnoperational() || !getEnabled();
    }

    public Logger getLogger() {
        return getEmalyticsCatanIoNetwork().getLogger();
    }

    public String getUri() {
        return getBEmalyticsCatanIoDevice().getUri() + "/dali/" + getLine();
    }

    public String getCfgUri() {
        return getUri() + "/cfg";
    }

    public String getCommUri() {
        return getUri() + "/comm";
    }

    // At most one client exists at a time, so repeated callback commands reuse the running
    // observation; observeAndWait blocks until the first response, and failures are only logged.
    public void startObservation() {
        if (coapClient == null) {
            coapClient = new CoapClient(getCommUri());
            try {
                observeRelation = coapClient.observeAndWait(this);
                if (getLogger().isLoggable(Level.FINE)) {
                    getLogger().fine("Start Dali RX observation of " + getLineName());
                }
            } catch (Exception e) {
                getBEmalyticsCatanIoDevice().getLogger().warning("Error starting Dali observation of " + getLineName() + ": " + e.getMessage());
            }
        }
    }

    public void doStopObservation() {
        stopObservation(true);
    }

    // With cancelObservation true a proactive cancel is sent and the thread sleeps 20 ms before
    // the client is shut down; onError passes false so no cancel is sent. Clearing both fields
    // lets the next startObservation build a fresh client.
    private void stopObservation(boolean cancelObservation) {
        if (observeRelation != null) {
            if (cancelObservation) {
                observeRelation.proactiveCancel();
                if (getLogger().isLoggable(Level.FINE)) {
                    getLogger().fine("Stop Dali RX observation of " + getLineName());
                }
                try {
                    // Make sure the stop observation is sent
                    Thread.sleep(20);
                } catch (Exception e) {
                }
            }
            observeRelation = null;
        }
        if (coapClient != null) {
            coapClient.shutdown();
            coapClient = null;
        }
    }

    // A parse failure propagates to onLoad, which logs it and keeps observing.
    void onIncomingObserverPayload(byte[] respPayloadEncoded) throws InvalidProtocolBufferException {
        EmalyticsCatanIoDali.DaliRxRespSeq respPayload = EmalyticsCatanIoDali.DaliRxRespSeq.parseFrom(respPayloadEncoded);
        onUnsolicited(respPayload);
    }

    // Copies every config field and the test status into the properties through null-context
    // setters; a reply with enabled false therefore also stops the observation through changed().
    // The test status is merged with the current value by fromProto.
    void updateConfigProperties(byte[] respPayloadEncoded) throws Exception {
        EmalyticsCatanIoDali.DaliCfgResp respPayload = EmalyticsCatanIoDali.DaliCfgResp.parseFrom(respPayloadEncoded);
        setEnabled(respPayload.getEnabled());
        setBusPower(respPayload.getBusPower());
        setLocalSetupEnabled(respPayload.getLocalSetupEnabled());
        setOverrideEnabled(respPayload.getOverrideEnabled());
        setOverrideCancelable(respPayload.getOverrideCancelable());
        setIoName(respPayload.getName());
        setTestStatus(BEmalyticsCatanIoTestStatus.fromProto(getTestStatus(), respPayload.getTestStatus()));
    }

    // Debounce: each qualifying change cancels the pending ticket and reschedules writeConfig 500
    // ms later, so a burst of edits produces a single PATCH; nothing is scheduled when the network
    // flag is off or the device is unoperational.
    private void scheduleWriteConfig() {
        if (getEmalyticsCatanIoNetwork().getWriteConfigOnPropertyChange() && !getBEmalyticsCatanIoDevice().isUnoperational()) {
            if (this.writeConfigTicket != null) {
                this.writeConfigTicket.cancel();
            }
            this.writeConfigTicket = Clock.schedule(this, BRelTime.make(500), writeConfig, null);
        }
    }

    // Sends the full configuration with every boolean as an explicit true/false setting, the name
    // truncated to 64 and configured always true, then applies the PATCH reply so the properties
    // show what the device accepted; errors are logged, not thrown.
    public void doWriteConfig() {
        if (getLogger().isLoggable(Level.FINE)) {
            getLogger().fine("Write dali channel config of " + getLineName());
        }
        try {
            byte[]
                    reqPayloadEncoded = EmalyticsCatanIoDali.DaliCfgReq.newBuilder()
                    .setEnabled(getEnabled() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
                    .setBusPower(getBusPower() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
                    .setName(EmalyticsCatanIoShared.String64Setting.newBuilder().setSetting(EmalyticsCatanIoShared.Setting.SET_VAL).setVal(StringUtil.truncate(getIoName(), 64)).build())
                    .setOverrideEnabled(getOverrideEnabled() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
                    .setOverrideCancelable(getOverrideCancelable() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
                    .setLocalSetupEnabled(getLocalSetupEnabled() ? EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE : EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_FALSE)
                    .setConfigured(EmalyticsCatanIoShared.BooleanSetting.BOOLEAN_SET_TRUE)
                    .build().toByteArray();
            updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded));
        } catch (Exception e) {
            getLogger().warning("Could not write config " + getLineName() + " " + e.getMessage());
        }
    }

    // GETs the cfg resource and overwrites the properties with the reply; errors are only logged.
    public void doReadConfig() {
        if (getLogger().isLoggable(Level.FINE)) {
            getLogger().fine("Read dali channel config of " + getLineName());
        }
        try {
            updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapGet(getCfgUri()));
        } catch (Exception e) {
            getLogger().warning("Could not read config " + getLineName() + " " + e.getMessage());
        }
    }

    // The PATCH carries only the test status, but the reply still refreshes every config property.
    public void doWriteTestStatus(BEmalyticsCatanIoTestStatus newVal) {
        getLogger().info("Write test status of " + getLineName() + " to " + newVal.toString());
        try {
            byte[]
                    reqPayloadEncoded = EmalyticsCatanIoDali.DaliCfgReq.newBuilder()
                    .setTestStatus(BEmalyticsCatanIoTestStatus.toProto(newVal))
                    .build().toByteArray();
            updateConfigProperties(getEmalyticsCatanIoNetwork().sendCoapPatch(getCfgUri(), reqPayloadEncoded));
        } catch (Exception e) {
            getLogger().warning("Could not write test status of " + getLineName() + " " + e.getMessage());
        }
    }

    // Called for every observe notification; success payloads are parsed and forwarded to the
    // receiver, while error codes are only logged and the observation stays open.
    public void onLoad(CoapResponse response) {
        if (getLogger().isLoggable(Level.FINEST)) {
            getLogger().finest("Rcvd notification by " + getLineName() + ": " + response.getCode() + BEmalyticsCatanIoNetwork.payloadToString(response.getPayload()));
        }
        if (response.isSuccess()) {
            try {
                onIncomingObserverPayload(response.getPayload());
            } catch (InvalidProtocolBufferException e) {
                getLogger().warning("Received Dali notification with invalid payload " + e.getMessage());
            }
        } else {
            getLogger().warning("Received Dali notification with error " + response.getCode().toString());
        }
    }

    // Tears down without sending a cancel; the next callback command with a positive timeout
    // creates a new client.
    public void onError() {
        getLogger().warning("Observation of " + getLineName() + " interrupted");
        stopObservation(false);
    }

    // Pending stopObservation set by a callback command with a positive timeout.
    private Clock.Ticket unsubscribeTicket = null;
    // Pending debounced writeConfig set by scheduleWriteConfig.
    private Clock.Ticket writeConfigTicket = null;
    private IEmalyticsMsgReceiver msgReceiver;
    // Non-null from startObservation until stopObservation clears it; its presence makes
    // startObservation a no-op.
    protected CoapClient coapClient;
    protected CoapObserveRelation observeRelation;
}
