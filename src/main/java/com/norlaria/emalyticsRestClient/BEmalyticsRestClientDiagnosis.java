package com.norlaRia.emalyticsRestClient;

import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientOAuth2Password;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpStatusEnum;
import com.norlaRia.emalyticsRestClient.message.BEmalyticsRestClientRequest;
import com.tridium.ndriver.comm.http.NHttpErrorResponse;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Status and error history of the most recent call made through the owning request or OAuth2
 * password component.
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(
        name = "httpStatusCode",
        type = "BInteger",
        flags = 3,
        defaultValue = "BInteger.make(0)"
    ),
    @NiagaraProperty(
        name = "lastCallTime",
        type = "BAbsTime",
        flags = 3,
        defaultValue = "BAbsTime.DEFAULT",
        facets = {
            @Facet(
                name = "BFacets.SHOW_SECONDS",
                value = "true"
            )
        }
    ),
    @NiagaraProperty(
        name = "currentErrorMessage",
        type = "BString",
        flags = 3,
        defaultValue = "BString.DEFAULT"
    ),
    @NiagaraProperty(
        name = "lastErrorTime",
        type = "BAbsTime",
        flags = 3,
        defaultValue = "BAbsTime.DEFAULT",
        facets = {
            @Facet(
                name = "BFacets.SHOW_SECONDS",
                value = "true"
            )
        }
    ),
    @NiagaraProperty(
        name = "lastErrorMessage",
        type = "BString",
        flags = 3,
        defaultValue = "BString.DEFAULT"
    )
})
public class BEmalyticsRestClientDiagnosis extends BComponent {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    //region Property "httpStatusCode"

    /**
     * Slot for the {@code httpStatusCode} property.
     * @see #getHttpStatusCode
     * @see #setHttpStatusCode
     */
    public static final Property httpStatusCode = newProperty(3, BInteger.make(0).getInt(), null);

    /**
     * Get the {@code httpStatusCode} property.
     * @see #httpStatusCode
     */
    public int getHttpStatusCode() { return getInt(httpStatusCode); }

    /**
     * Set the {@code httpStatusCode} property.
     * @see #httpStatusCode
     */
    public void setHttpStatusCode(int v) { setInt(httpStatusCode, v, null); }

    //endregion Property "httpStatusCode"

    //region Property "lastCallTime"

    /**
     * Slot for the {@code lastCallTime} property.
     * @see #getLastCallTime
     * @see #setLastCallTime
     */
    public static final Property lastCallTime = newProperty(3, BAbsTime.DEFAULT, BFacets.make("showSeconds", true));

    /**
     * Get the {@code lastCallTime} property.
     * @see #lastCallTime
     */
    public BAbsTime getLastCallTime() { return (BAbsTime)get(lastCallTime); }

    /**
     * Set the {@code lastCallTime} property.
     * @see #lastCallTime
     */
    public void setLastCallTime(BAbsTime v) { set(lastCallTime, v, null); }

    //endregion Property "lastCallTime"

    //region Property "currentErrorMessage"

    /**
     * Slot for the {@code currentErrorMessage} property.
     * @see #getCurrentErrorMessage
     * @see #setCurrentErrorMessage
     */
    public static final Property currentErrorMessage = newProperty(3, BString.DEFAULT, null);

    /**
     * Get the {@code currentErrorMessage} property.
     * @see #currentErrorMessage
     */
    public String getCurrentErrorMessage() { return getString(currentErrorMessage); }

    /**
     * Set the {@code currentErrorMessage} property.
     * @see #currentErrorMessage
     */
    public void setCurrentErrorMessage(String v) { setString(currentErrorMessage, v, null); }

    //endregion Property "currentErrorMessage"

    //region Property "lastErrorTime"

    /**
     * Slot for the {@code lastErrorTime} property.
     * @see #getLastErrorTime
     * @see #setLastErrorTime
     */
    public static final Property lastErrorTime = newProperty(3, BAbsTime.DEFAULT, BFacets.make("showSeconds", true));

    /**
     * Get the {@code lastErrorTime} property.
     * @see #lastErrorTime
     */
    public BAbsTime getLastErrorTime() { return (BAbsTime)get(lastErrorTime); }

    /**
     * Set the {@code lastErrorTime} property.
     * @see #lastErrorTime
     */
    public void setLastErrorTime(BAbsTime v) { set(lastErrorTime, v, null); }

    //endregion Property "lastErrorTime"

    //region Property "lastErrorMessage"

    /**
     * Slot for the {@code lastErrorMessage} property.
     * @see #getLastErrorMessage
     * @see #setLastErrorMessage
     */
    public static final Property lastErrorMessage = newProperty(3, BString.DEFAULT, null);

    /**
     * Get the {@code lastErrorMessage} property.
     * @see #lastErrorMessage
     */
    public String getLastErrorMessage() { return getString(lastErrorMessage); }

    /**
     * Set the {@code lastErrorMessage} property.
     * @see #lastErrorMessage
     */
    public void setLastErrorMessage(String v) { setString(lastErrorMessage, v, null); }

    //endregion Property "lastErrorMessage"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsRestClientDiagnosis.class);

    //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////

    private BAbsTime lastErrTime;

    // Records the outcome of one call. A null response or a 2xx status retires any current error
    // into lastErrorMessage, together with the time it arose. Any other status keeps the previous
    // error as the last one and sets a new current error.
    public void executeDiagnosis(NHttpErrorResponse response) {
        if (response == null) {
            if (!getCurrentErrorMessage().isEmpty()) {
                setLastErrorMessage(getCurrentErrorMessage());
                setCurrentErrorMessage("");
                setLastErrorTime(lastErrTime);
            }
            // A status code of 0 means no response. The owner's status line is not updated on this
            // path.
            setHttpStatusCode(0);
            return;
        }

        int rc = response.getStatusCode();
        if (rc >= 200 && rc < 300) {
            if (!getCurrentErrorMessage().isEmpty()) {
                setLastErrorMessage(getCurrentErrorMessage());
                setCurrentErrorMessage("");
                setLastErrorTime(lastErrTime);
            }
        } else {
            // The previous error becomes the last one even when the new message is identical.
            if (!getCurrentErrorMessage().isEmpty()) {
                setLastErrorMessage(getCurrentErrorMessage());
                setLastErrorTime(lastErrTime);
            }
            // Newlines are stripped so the message stays on one line. A 404 gives "404 <status
            // text> : <message>".
            String errMessage = response.getErrorMessage().replace("\n", "");
            setCurrentErrorMessage(response.getStatusCode() + " " + BEmalyticsHttpStatusEnum.make(response.getStatusCode()).getString() + " : " + errMessage);
            // Holds the time the current error arose, so it can move to lastErrorTime once the
            // error is replaced or cleared. It is copied from lastCallTime, so the caller must
            // stamp lastCallTime before calling this.
            lastErrTime = getLastCallTime();
        }
        setHttpStatusCode(response.getStatusCode());

        String statusLine = response.getStatusCode() + " " + BEmalyticsHttpStatusEnum.make(response.getStatusCode()).getString();
        // The status line is pushed only to a request or OAuth2 password parent. Under any other
        // parent it is kept only as httpStatusCode.
        if (getParent() instanceof BEmalyticsRestClientRequest) {
            ((BEmalyticsRestClientRequest) getParent()).setHttpStatusLine(statusLine);
        } else if (getParent() instanceof BEmalyticsRestClientOAuth2Password) {
            ((BEmalyticsRestClientOAuth2Password) getParent()).setHttpStatusLine(statusLine);
        }
    }
}
