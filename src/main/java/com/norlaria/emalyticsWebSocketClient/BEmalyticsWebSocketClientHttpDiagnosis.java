/*
 * Keeps HTTP-level diagnostics for a websocket opening handshake or an HTTP response: the status
 * code, the current error message, and the previous error message with its time. Callers pass
 * either a WebSocketException to executeDiagnosisHandshake or an NHttpErrorResponse to
 * executeDiagnosisAuthComp. The private lastErrTime holds when the current error was seen; it is
 * read from lastCallTime, which this class never writes, and becomes lastErrorTime when that error
 * is shifted. A status line is also pushed up to the parent when the parent is an OAuth2 password
 * auth or an HTTP request component.
 */
package com.norlaRia.emalyticsWebSocketClient;

import com.neovisionaries.ws.client.OpeningHandshakeException;
import com.neovisionaries.ws.client.StatusLine;
import com.neovisionaries.ws.client.WebSocketException;
import com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientOAuth2Password;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpStatusEnum;
import com.norlaRia.emalyticsWebSocketClient.message.BEmalyticsWebSocketClientHttpRequest;
import com.tridium.ndriver.comm.http.NHttpErrorResponse;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Diagnostic properties of the last Http request
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "httpStatusCode",
                type = "int",
                defaultValue = "0",
                flags = 67
        ),
        @NiagaraProperty(
            name = "lastCallTime",
            type = "BAbsTime",
            defaultValue = "BAbsTime.DEFAULT",
            flags = 67,
            facets = {
                    @Facet(name = "BFacets.SHOW_SECONDS", value = "true"),
            }
        ),
        @NiagaraProperty(
                name = "currentErrorMessage",
                type = "String",
                defaultValue = "",
                flags = 67
        ),
        @NiagaraProperty(
                name = "lastErrorTime",
                type = "BAbsTime",
                defaultValue = "BAbsTime.DEFAULT",
                flags = 67,
                facets = {
                         @Facet(name = "BFacets.SHOW_SECONDS", value = "true"),
                }
        ),
        @NiagaraProperty(
                name = "lastErrorMessage",
                type = "String",
                defaultValue = "",
                flags = 67
        )
})
public class BEmalyticsWebSocketClientHttpDiagnosis extends BComponent
{

    //--------------------------------------------------------------------------
    // Property HttpStatusCode
    //--------------------------------------------------------------------------

    /**
     * Slot for the <code>httpStatusCode</code> property.
     *
     */
    public static final Property httpStatusCode = newProperty(67, 0, null);

    public int getHttpStatusCode() { return getInt(httpStatusCode); }

    public void setHttpStatusCode(int v) { setInt(httpStatusCode, v, null); }

    //--------------------------------------------------------------------------
    // Property LastCallTime
    //--------------------------------------------------------------------------

    /**
     * Slot for the <code>lastCallTime</code> property.
     *
     */
    public static final Property lastCallTime = newProperty(67, BAbsTime.DEFAULT, BFacets.make("showSeconds",true));

    public BAbsTime getLastCallTime() { return (BAbsTime) get(lastCallTime); }

    public void setLastCallTime(final BAbsTime v) { set(lastCallTime, v, null); }

    //--------------------------------------------------------------------------
    // Property CurrentErrorMessage
    //--------------------------------------------------------------------------

    /**
     * Slot for the <code>currentErrorMessage</code> property.
     *
     */
    public static final Property currentErrorMessage = newProperty(67, "", null);

    public String getCurrentErrorMessage() { return getString(currentErrorMessage); }

    public void setCurrentErrorMessage(final String v) { setString(currentErrorMessage, v, null); }

    //--------------------------------------------------------------------------
    // Property LastErrorTime
    //--------------------------------------------------------------------------

    /**
     * Slot for the <code>lastErrorTime</code> property.
     *
     */
    public static final Property lastErrorTime = newProperty(67, BAbsTime.DEFAULT, BFacets.make("showSeconds",true));

    public BAbsTime getLastErrorTime() { return (BAbsTime) get(lastErrorTime); }

    public void setLastErrorTime(final BAbsTime v) { set(lastErrorTime, v, null); }

    //--------------------------------------------------------------------------
    // Property LastErrorMessage
    //--------------------------------------------------------------------------

    /**
     * Slot for the <code>lastErrorMessage</code> property.
     *
     */
    public static final Property lastErrorMessage = newProperty(67, "", null);

    public String getLastErrorMessage() { return getString(lastErrorMessage); }

    public void setLastErrorMessage(final String v) { setString(lastErrorMessage, v, null); }

    //--------------------------------------------------------------------------
    // Type
    //--------------------------------------------------------------------------

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientHttpDiagnosis.class);

    // Not a slot, so it is not saved with the component; it only ties the current error message to
    // its call time until shiftCurrentErrorToLast or a 2xx response copies it into lastErrorTime.
    private BAbsTime lastErrTime;

    /**
     * Update the diagnose properties based on the current Websocket Message
     *
     * @param e Exception cause by the Websocket Connection
     */
    public void executeDiagnosisHandshake(WebSocketException e)
    {
        // Runs before the new outcome is written, so the error being replaced is preserved; it
        // copies without clearing, and setCurrentDiagnosis below overwrites the current message.
        shiftCurrentErrorToLast();
        // A null exception means the handshake succeeded: the current error is cleared and the
        // code is set to 101.
        if(e == null) //Successful Http Handshake
        {
            this.setCurrentDiagnosis("", 101, "101 Switching Protocols");
            return;
        }

        if(e instanceof OpeningHandshakeException)
        {
            // The handshake's status line supplies both the error text, with newlines stripped to
            // keep it on one line, and the code; the full line goes to the parent unchanged.
            StatusLine sl = ((OpeningHandshakeException) e).getStatusLine();
            this.lastErrTime = this.getLastCallTime();
            setCurrentDiagnosis(sl.toString().replace("\n",""), sl.getStatusCode(), sl.toString());
        } else {
            // Other WebSocketException kinds carry no HTTP status, so code 0 and empty texts are
            // stored and no error time is noted.
            this.setCurrentDiagnosis("",0,"");
        }
    }

    /**
     * Update the diagnose properties based on the current NHttpComp
     *
     * @param response the errorResponse of the Http Request (null if no error)
     */

    public void executeDiagnosisAuthComp(NHttpErrorResponse response)
    {
        if (response == null)
        {
            // Without a response, any current error is copied to the last-error properties and the
            // code and parent status line are reset, while the current message itself is kept.
            shiftCurrentErrorToLast();
            this.setHttpStatusCode(0);
            this.setHttpStatusLine("");
            return;
        }

        int rc = response.getStatusCode();

        // A 2xx response ends the current error: it becomes the last error with its remembered
        // time and the current message is emptied; with no current error nothing changes here.
        if (rc >= 200 && rc < 300)
        {
            if (!this.getCurrentErrorMessage().isEmpty())
            {
                this.setLastErrorMessage(getCurrentErrorMessage());
                this.setCurrentErrorMessage("");
                this.setLastErrorTime(this.lastErrTime);
            }
        }
        else
        {
            shiftCurrentErrorToLast();
            // Example: status 503 with error message "down\n" yields "503 <text> : down", where
            // <text> is the string BEmalyticsHttpStatusEnum gives for 503.
            String errMessage = response.getErrorMessage().replace("\n","");
            this.setCurrentErrorMessage(
                    response.getStatusCode() +
                    " " + BEmalyticsHttpStatusEnum.make(response.getStatusCode()).getString() +
                    " : " + errMessage
            );
            // The error time is read from lastCallTime, so it matches this response only if the
            // caller updated lastCallTime before calling.
            this.lastErrTime = this.getLastCallTime();
        }

        // Code and status line are written for every non-null response, whether it succeeded or
        // failed.
        this.setHttpStatusCode(response.getStatusCode());
        String statusLine =
                response.getStatusCode() +
                " " + BEmalyticsHttpStatusEnum.make(response.getStatusCode()).getString();
        this.setHttpStatusLine(statusLine);
    }

    /**
     * Save the current error output as last error output
     */
    private void shiftCurrentErrorToLast()
    {
        // An empty current message means no error is pending, so the last-error properties are
        // left untouched.
        if(!this.getCurrentErrorMessage().isEmpty())
        {
            this.setLastErrorMessage(getCurrentErrorMessage());
            this.setLastErrorTime(this.lastErrTime);
        }
    }

    /**
     * Set the diagnose properties
     * @param errMessage string of the error Message
     * @param statusCode integer representation of the statuscode
     * @param statusLine string representation of the statuscode
     */
    private void setCurrentDiagnosis(String errMessage, int statusCode, String statusLine)
    {
        this.setCurrentErrorMessage(errMessage);
        this.setHttpStatusCode(statusCode);

        // On this path only an HTTP request parent receives the status line; setHttpStatusLine
        // also covers an OAuth2 password parent.
        if (this.getParent() instanceof BEmalyticsWebSocketClientHttpRequest)
        {
            ((BEmalyticsWebSocketClientHttpRequest) getParent()).setHttpStatusLine(statusLine);
        }
    }

    /**
     * Set the http statusline to the parent component of this diagnose component
     *
     * @param statusLine string representation of the statuscode
     */
    public void setHttpStatusLine(String statusLine)
    {
        // Any other parent, or no parent, leaves the call without effect.
        if (this.getParent() instanceof BEmalyticsWebSocketClientOAuth2Password)
        {
            ((BEmalyticsWebSocketClientOAuth2Password) getParent()).setHttpStatusLine(statusLine);
        }
        else if (this.getParent() instanceof BEmalyticsWebSocketClientHttpRequest)
        {
            ((BEmalyticsWebSocketClientHttpRequest) getParent()).setHttpStatusLine(statusLine);
        }
    }
}
