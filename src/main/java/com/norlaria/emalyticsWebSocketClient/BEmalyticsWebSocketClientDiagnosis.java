package com.norlaRia.emalyticsWebSocketClient;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Diagnostic properties of a Connection
 */
@NiagaraType
@NiagaraProperties({
        // The slots declared below by hand must keep these names, flags, defaults and facets. The
        // time slots hold BAbsTime.DEFAULT until the matching event is first recorded, so the
        // default shown means that event has not happened yet. The counters start at 0 and only
        // move through the reset actions and the CountUp methods.
        @NiagaraProperty(
                name = "lastSuccessfulConnect",
                type = "BAbsTime",
                defaultValue = "BAbsTime.DEFAULT",
                flags = 3,
                facets = {
                        @Facet(name = "BFacets.SHOW_SECONDS", value = "true"),
                }
        ),
        @NiagaraProperty(
                name = "lastDisconnect",
                type = "BAbsTime",
                defaultValue = "BAbsTime.DEFAULT",
                flags = 3,
                facets = {
                        @Facet(name = "BFacets.SHOW_SECONDS", value = "true"),
                }
        ),
        @NiagaraProperty(
                name = "lastSentMessage",
                type = "BAbsTime",
                defaultValue = "BAbsTime.DEFAULT",
                flags = 3,
                facets = {
                        @Facet(name = "BFacets.SHOW_SECONDS", value = "true"),
                }
        ),
        @NiagaraProperty(
                name = "lastReceivedMessage",
                type = "BAbsTime",
                defaultValue = "BAbsTime.DEFAULT",
                flags = 3,
                facets = {
                        @Facet(name = "BFacets.SHOW_SECONDS", value = "true"),
                }
        ),
        @NiagaraProperty(
                name = "lastError",
                type = "BAbsTime",
                defaultValue = "BAbsTime.DEFAULT",
                flags = 3,
                facets = {
                        @Facet(name = "BFacets.SHOW_SECONDS", value = "true"),
                }
        ),
        @NiagaraProperty(
                name = "lastErrorMessage",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                flags = 3
        ),
        @NiagaraProperty(
                name = "unwantedDisconnectionCount",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                flags = 3
        ),
        @NiagaraProperty(
                name = "wantedDisconnectionCount",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                flags = 3
        ),
        @NiagaraProperty(
                name = "connectionCount",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                flags = 3
        )
})
@NiagaraActions({
        // Each action takes no argument. It is dispatched to the matching doReset method, which
        // sets that one counter to 0 and leaves the other counters and all time stamps as they
        // are.
        @NiagaraAction(
                name = "resetUnwantedDisconnectionCount"
        ),
        @NiagaraAction(
                name = "resetWantedDisconnectionCount"
        ),
        @NiagaraAction(
                name = "resetConnectionCount"
        )
})
public class BEmalyticsWebSocketClientDiagnosis
        extends BComponent
{

    //--------------------------------------------------------------------------
    // Property LastSuccessfulConnect
    //--------------------------------------------------------------------------

    /**
     * Slot for the <code>lastSuccessfulConnect</code> property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#getLastSuccessfulConnect
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#setLastSuccessfulConnect
     */
    public static final Property lastSuccessfulConnect = newProperty(3,
            BAbsTime.DEFAULT,
            BFacets.make("showSeconds",true));

    /**
     * Get the <code>lastSuccessfulConnect</code> property.
     * The Time of the last Connection Authentication on socket Level and not the initial api authentication
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#lastSuccessfulConnect
     */
    public BAbsTime getLastSuccessfulConnect() {
        // The cast holds because the slot is created with a BAbsTime default and
        // setLastSuccessfulConnect only accepts BAbsTime. The value is BAbsTime.DEFAULT until the
        // first socket-level connect is recorded.
        return (BAbsTime) get(lastSuccessfulConnect);
    }

    /**
     * Set the <code>lastSuccessfulConnect</code> property.
     * The Time of the last Connection Authentication on socket Level and not the initial api authentication
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#lastSuccessfulConnect
     */
    public void setLastSuccessfulConnect(BAbsTime v) {
        set(lastSuccessfulConnect, v, null);
    }

    //--------------------------------------------------------------------------
    // Property LastDisconnect
    //--------------------------------------------------------------------------

    /**
     * Slot for the <code>lastDisconnect</code> property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#getLastDisconnect
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#setLastDisconnect
     */
    public static final Property lastDisconnect = newProperty(3,
            BAbsTime.DEFAULT,
            BFacets.make("showSeconds",true));

    /**
     * Get the <code>lastDisconnect</code> property.
     * The Time of the last socket disconnect
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#lastDisconnect
     */
    public BAbsTime getLastDisconnect() {
        // The value is BAbsTime.DEFAULT until a disconnect is recorded. It is not cleared on
        // reconnect, so it can be older than lastSuccessfulConnect.
        return (BAbsTime) get(lastDisconnect);
    }

    /**
     * Set the <code>lastDisconnect</code> property.
     * The Time of the last socket disconnect
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#lastDisconnect
     */
    public void setLastDisconnect(BAbsTime v) {
        set(lastDisconnect, v, null);
    }

    //--------------------------------------------------------------------------
    // Property LastSentMessage
    //--------------------------------------------------------------------------
    /**
     * Slot for the <code>lastSentMessage</code> property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#getLastSentMessage
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#setLastSentMessage
     */
    public static final Property lastSentMessage = newProperty(3,
            BAbsTime.DEFAULT,
            BFacets.make("showSeconds",true));

    /**
     * Get the <code>lastSentMessage</code> property.
     * The Time of the last sent Emalytics Message over the socket (Publish, subscribe, ping)
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#lastSentMessage
     */
    public BAbsTime getLastSentMessage() {
        // The value is updated per sent message. It keeps its value across disconnects, so it
        // shows the last traffic even when no socket is open.
        return (BAbsTime) get(lastSentMessage);
    }

    /**
     * Set the <code>lastSentMessage</code> property.
     * The Time of the last sent Emalytics Message over the socket (Publish, subscribe, ping)
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#lastSentMessage
     */
    public void setLastSentMessage(BAbsTime v) {
        set(lastSentMessage, v, null);
    }

    //--------------------------------------------------------------------------
    // Property LastReceivedMessage
    //--------------------------------------------------------------------------
    /**
     * Slot for the <code>lastReceivedMessage</code> property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#getLastReceivedMessage
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#setLastReceivedMessage
     */
    public static final Property lastReceivedMessage = newProperty(3,
            BAbsTime.DEFAULT,
            BFacets.make("showSeconds",true));

    /**
     * Get the <code>lastReceivedMessage</code> property.
     * The Time of the last received Emalytics Message over the socket (Pong, publish)
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#lastReceivedMessage
     */
    public BAbsTime getLastReceivedMessage() {
        // The value is updated per received message. Comparing it with lastSentMessage shows
        // whether a sent ping was answered.
        return (BAbsTime) get(lastReceivedMessage);
    }

    /**
     * Set the <code>lastReceivedMessage</code> property.
     * The Time of the last received Emalytics Message over the socket (Pong, publish)
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#lastReceivedMessage
     */
    public void setLastReceivedMessage(BAbsTime v) {
        set(lastReceivedMessage, v, null);
    }

    //--------------------------------------------------------------------------
    // Property LastError
    //--------------------------------------------------------------------------
    /**
     * Slot for the <code>lastError</code> property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#getLastError
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#setLastError
     */
    public static final Property lastError = newProperty(3,
            BAbsTime.DEFAULT,
            BFacets.make("showSeconds",true));

    /**
     * Get the <code>lastError</code> property.
     * The Time of the last error caused by the socket connection (OnError)
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#lastError
     */
    public BAbsTime getLastError() {
        // Holds only the time. The text of the same error goes to lastErrorMessage, and both keep
        // their value when later traffic succeeds.
        return (BAbsTime) get(lastError);
    }

    /**
     * Set the <code>lastError</code> property.
     * The Time of the last error caused by the socket connection (OnError)
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#lastError
     */
    public void setLastError(BAbsTime v) {
        set(lastError, v, null);
    }

    //--------------------------------------------------------------------------
    // Property LastErrorMessage
    //--------------------------------------------------------------------------
    /**
     * Slot for the <code>lastErrorMessage</code> property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#getLastErrorMessage
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#setLastErrorMessage
     */
    public static final Property lastErrorMessage = newProperty(3,
            BString.DEFAULT,
            null);

    /**
     * Get the <code>lastErrorMessage</code> property.
     * The string from the last error message caused by the socket
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#lastErrorMessage
     */
    public String getLastErrorMessage() {
        // Empty until the first socket error. Each new error overwrites the previous text, so only
        // the latest is kept.
        return getString(lastErrorMessage);
    }

    /**
     * Set the <code>lastErrorMessage</code> property.
     * The string from the last error message caused by the socket
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#lastErrorMessage
     */
    public void setLastErrorMessage(String v) {
        // The text is stored as given. Callers decide whether line breaks or long messages are
        // kept.
        setString(lastErrorMessage, v, null);
    }

    //--------------------------------------------------------------------------
    // Property UnwantedDisconnectionCount
    //--------------------------------------------------------------------------
    /**
     * Slot for the <code>unwantedDisconnectionCount</code> property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#getUnwantedDisconnectionCount
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#setUnwantedDisconnectionCount
     */
    public static final Property unwantedDisconnectionCount = newProperty(3,
            BInteger.make(0).getInt(),
            null);

    /**
     * Get the <code>unwantedDisconnectionCount</code> property.
     * Disconnections from the socket caused because of an OnDisconnect
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#unwantedDisconnectionCount
     */
    public int getUnwantedDisconnectionCount() {
        // A plain int slot. Its default, BInteger.make(0).getInt(), is 0.
        // unwantedDisconnectionCountUp adds 1 per call, and after 2147483647 the next increment
        // wraps to Integer.MIN_VALUE by Java int arithmetic.
        return getInt(unwantedDisconnectionCount);
    }

    /**
     * Set the <code>unwantedDisconnectionCount</code> property.
     * Disconnections from the socket caused because of an OnDisconnect
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#unwantedDisconnectionCount
     */
    public void setUnwantedDisconnectionCount(int v) {
        // The resetUnwantedDisconnectionCount action writes 0 here. Any other value overwrites the
        // running count.
        setInt(unwantedDisconnectionCount, v, null);
    }

    //--------------------------------------------------------------------------
    // Property WantedDisconnectionCount
    //--------------------------------------------------------------------------
    /**
     * Slot for the <code>wantedDisconnectionCount</code> property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#getWantedDisconnectionCount
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#setWantedDisconnectionCount
     */
    public static final Property wantedDisconnectionCount = newProperty(3,
            BInteger.make(0).getInt(),
            null);

    /**
     * Get the <code>wantedDisconnectionCount</code> property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#wantedDisconnectionCount
     */
    public int getWantedDisconnectionCount() {
        // Counts disconnections on the device side, raised by wantedDisconnectionCountUp. It is
        // kept apart from unwantedDisconnectionCount so the two causes can be told apart.
        return getInt(wantedDisconnectionCount);
    }

    /**
     * Set the <code>wantedDisconnectionCount</code> property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#wantedDisconnectionCount
     */
    public void setWantedDisconnectionCount(int v) {
        // The resetWantedDisconnectionCount action writes 0 here. The other counters are not
        // touched.
        setInt(wantedDisconnectionCount, v, null);
    }

    //--------------------------------------------------------------------------
    // Property ConnectionCount
    //--------------------------------------------------------------------------
    /**
     * Slot for the <code>connectionCount</code> property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#getConnectionCount
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#setConnectionCount
     */
    public static final Property connectionCount = newProperty(3,
            BInteger.make(0).getInt(),
            null);

    /**
     * Get the <code>connectionCount</code> property.
     * Counting how many times a new connection on socket Level has been established
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#connectionCount
     */
    public int getConnectionCount() {
        // Raised by connectionCountUp for each new socket-level connection. The default is 0, and
        // the same int wrap applies past 2147483647.
        return getInt(connectionCount);
    }

    /**
     * Set the <code>connectionCount</code> property.
     * Counting how many times a new connection on socket Level has been established
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#connectionCount
     */
    public void setConnectionCount(int v) {
        // The resetConnectionCount action writes 0 here. lastSuccessfulConnect keeps its time.
        setInt(connectionCount, v, null);
    }

    //--------------------------------------------------------------------------
    // Action ResetUnwantedDisconnectionCount
    //--------------------------------------------------------------------------
    /**
     * Slot for the <code>resetUnwantedDisconnectionCount</code> action.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#resetUnwantedDisconnectionCount()
     */
    public static final Action resetUnwantedDisconnectionCount = newAction(0, null);

    /**
     * Invoke the <code>resetUnwantedDisconnectionCount</code> action.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#resetUnwantedDisconnectionCount
     */
    public void resetUnwantedDisconnectionCount() { invoke(resetUnwantedDisconnectionCount, null, null); }

    //--------------------------------------------------------------------------
    // Action ResetWantedDisconnectionCount
    //--------------------------------------------------------------------------
    /**
     * Slot for the <code>resetWantedDisconnectionCount</code> action.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#resetWantedDisconnectionCount()
     */
    public static final Action resetWantedDisconnectionCount = newAction(0, null);

    /**
     * Invoke the <code>resetWantedDisconnectionCount</code> action.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#resetWantedDisconnectionCount
     */
    public void resetWantedDisconnectionCount() { invoke(resetWantedDisconnectionCount, null, null); }

    //--------------------------------------------------------------------------
    // Action ResetConnectionCount
    //--------------------------------------------------------------------------
    /**
     * Slot for the <code>resetConnectionCount</code> action.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#resetConnectionCount()
     */
    public static final Action resetConnectionCount= newAction(0, null);

    /**
     * Invoke the <code>resetConnectionCount</code> action.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientDiagnosis#resetConnectionCount
     */
    public void resetConnectionCount() { invoke(resetConnectionCount, null, null); }

    //--------------------------------------------------------------------------
    // Type
    //--------------------------------------------------------------------------

    @Override
    public Type getType() { return TYPE; }
    // Declared after all slot and action constants, so by Java's top-down static initialization
    // those fields are already set when the type is loaded.
    public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientDiagnosis.class);

    //--------------------------------------------------------------------------
    // Method to update Properties
    //--------------------------------------------------------------------------
    /**
     * reset unwantedDisconnectionCount
     */
    public void doResetUnwantedDisconnectionCount(){ setUnwantedDisconnectionCount(0); }
    /**
     * reset connectionCount
     */
    public void doResetConnectionCount(){ setConnectionCount(0); }
    /**
     * reset wantedDisconnectionCount
     */
    public void doResetWantedDisconnectionCount() { setWantedDisconnectionCount(0); }

    /**
     * increase connectionCount
     */
    public void connectionCountUp(){ setConnectionCount(getConnectionCount()+1);
    }

    /**
     * increase disconnectCount where disconnection was on Network Side
     */
    public void unwantedDisconnectionCountUp(){ setUnwantedDisconnectionCount(getUnwantedDisconnectionCount()+1); }

    /**
     * increase disconnectCount where disconnection was on Device Side
     */
    public void wantedDisconnectionCountUp(){ setWantedDisconnectionCount(getWantedDisconnectionCount()+1); }
}
