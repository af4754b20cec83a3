package com.norlaRia.emalyticsWebSocketClient.message;

import com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientHttpDiagnosis;
import com.norlaRia.emalyticsWebSocketClient.auth.BEmalyticsWebSocketClientGenericTokenAuth;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpMethodEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsRestBodyEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsWebSocketClientHttpRequest defines HTTP request parameters.
 */
@NiagaraType
@NiagaraProperties({
        // The property slots below mirror these annotations; keep defaults, flags and facets in
        // step on both sides.
        @NiagaraProperty(
                name = "sec_WebSocket_Protocol",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "sec_WebSocket_Extensions",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "httpMethod",
                type = "BEmalyticsHttpMethodEnum",
                defaultValue = "BEmalyticsHttpMethodEnum.get"
        ),
        @NiagaraProperty(
                name = "headers",
                type = "BEmalyticsWebSocketClientHeaders",
                defaultValue = "new BEmalyticsWebSocketClientHeaders()"
        ),
        @NiagaraProperty(
                name = "queryParameters",
                type = "BEmalyticsWebSocketClientParameters",
                defaultValue = "new BEmalyticsWebSocketClientParameters()"
        ),
        @NiagaraProperty(
                name = "bodyType",
                type = "BEmalyticsRestBodyEnum",
                defaultValue = "BEmalyticsRestBodyEnum.DEFAULT"
        ),
        @NiagaraProperty(
                name = "body",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                facets = {@Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")}
        ),
        @NiagaraProperty(
                name = "httpStatusLine",
                type = "String",
                defaultValue = "",
                flags = 3
        ),
        @NiagaraProperty(
                name = "httpDiagnosis",
                type = "BEmalyticsWebSocketClientHttpDiagnosis",
                defaultValue = "new BEmalyticsWebSocketClientHttpDiagnosis()",
                flags = 64
        )
})
public class BEmalyticsWebSocketClientHttpRequest
        extends BComponent {

// region Property "sec_WebSocket_Protocol"
    /*-
      property sec_WebSocket_Protocol
     -*/


    ////////////////////////////////////////////////////////////////
// Property "sec_WebSocket_Protocol"
///////////////////////////////////////////////////////////////

    /**
     * Slot for the sec_WebSocket_Protocol property.
     */
    public static final Property sec_WebSocket_Protocol = newProperty(0, "", null);

    /**
     * Get the sec_WebSocket_Protocol property.
     */
    public String getSec_WebSocket_Protocol() {
        return getString(sec_WebSocket_Protocol);
    }

    /**
     * Set the sec_WebSocket_Protocol property.
     */
    public void setSec_WebSocket_Protocol(String v) {
        setString(sec_WebSocket_Protocol, v, null);
    }

// endregion Property "sec_WebSocket_Protocol"

// region Property "sec_WebSocket_Extensions"
    /*-
      property sec_WebSocket_Extensions
     -*/


    ////////////////////////////////////////////////////////////////
// Property "sec_WebSocket_Extensions"
///////////////////////////////////////////////////////////////

    /**
     * Slot for the sec_WebSocket_Extensions property.
     */
    public static final Property sec_WebSocket_Extensions = newProperty(0, "", null);

    /**
     * Get the sec_WebSocket_Extensions property.
     */
    public String getSec_WebSocket_Extensions() {
        return getString(sec_WebSocket_Extensions);
    }

    /**
     * Set the sec_WebSocket_Extensions property.
     */
    public void setSec_WebSocket_Extensions(String v) {
        setString(sec_WebSocket_Extensions, v, null);
    }

// endregion Property "sec_WebSocket_Extensions"

// region Property "httpMethod"
    /*-
      property httpMethod
     -*/


    ////////////////////////////////////////////////////////////////
// Property "httpMethod"
///////////////////////////////////////////////////////////////

    /**
     * Slot for the httpMethod property.
     */
    public static final Property httpMethod = newProperty(0, BEmalyticsHttpMethodEnum.get, null);

    /**
     * Get the httpMethod property.
     */
    public BEmalyticsHttpMethodEnum getHttpMethod() {
        return (BEmalyticsHttpMethodEnum)get(httpMethod);
    }

    /**
     * Set the httpMethod property.
     */
    public void setHttpMethod(BEmalyticsHttpMethodEnum v) {
        set(httpMethod, v, null);
    }

// endregion Property "httpMethod"

// region Property "headers"
    /*-
      property headers
     -*/


    ////////////////////////////////////////////////////////////////
// Property "headers"
///////////////////////////////////////////////////////////////

    /**
     * Slot for the headers property.
     */
    public static final Property headers = newProperty(0, new BEmalyticsWebSocketClientHeaders(), null);

    /**
     * Get the headers property.
     */
    public BEmalyticsWebSocketClientHeaders getHeaders() {
        return (BEmalyticsWebSocketClientHeaders)get(headers);
    }

    /**
     * Set the headers property.
     */
    public void setHeaders(BEmalyticsWebSocketClientHeaders v) {
        set(headers, v, null);
    }

// endregion Property "headers"

// region Property "queryParameters"
    /*-
      property queryParameters
     -*/


    ////////////////////////////////////////////////////////////////
// Property "queryParameters"
///////////////////////////////////////////////////////////////

    /**
     * Slot for the queryParameters property.
     */
    public static final Property queryParameters = newProperty(0, new BEmalyticsWebSocketClientParameters(), null);

    /**
     * Get the queryParameters property.
     */
    public BEmalyticsWebSocketClientParameters getQueryParameters() {
        return (BEmalyticsWebSocketClientParameters)get(queryParameters);
    }

    /**
     * Set the queryParameters property.
     */
    public void setQueryParameters(BEmalyticsWebSocketClientParameters v) {
        set(queryParameters, v, null);
    }

// endregion Property "queryParameters"

// region Property "bodyType"
    /*-
      property bodyType
     -*/


    ////////////////////////////////////////////////////////////////
// Property "bodyType"
///////////////////////////////////////////////////////////////

    /**
     * Slot for the bodyType property.
     */
    public static final Property bodyType = newProperty(0, BEmalyticsRestBodyEnum.DEFAULT, null);

    /**
     * Get the bodyType property.
     */
    public BEmalyticsRestBodyEnum getBodyType() {
        return (BEmalyticsRestBodyEnum)get(bodyType);
    }

    /**
     * Set the bodyType property.
     */
    public void setBodyType(BEmalyticsRestBodyEnum v) {
        set(bodyType, v, null);
    }

// endregion Property "bodyType"

// region Property "body"
    /*-
      property body
     -*/


    ////////////////////////////////////////////////////////////////
// Property "body"
///////////////////////////////////////////////////////////////

    /**
     * Slot for the body property.
     */
    public static final Property body = newProperty(0, BString.DEFAULT, BFacets.make("multiLine", BBoolean.TRUE));

    /**
     * Get the body property.
     */
    public String getBody() {
        // The body carries the multiLine facet so it is edited as multi-line text.
        return getString(body);
    }

    /**
     * Set the body property.
     */
    public void setBody(String v) {
        setString(body, v, null);
    }

// endregion Property "body"

// region Property "httpStatusLine"
    /*-
      property httpStatusLine
     -*/


    ////////////////////////////////////////////////////////////////
// Property "httpStatusLine"
///////////////////////////////////////////////////////////////

    /**
     * Slot for the httpStatusLine property.
     */
    public static final Property httpStatusLine = newProperty(3, "", null);

    /**
     * Get the httpStatusLine property.
     */
    public String getHttpStatusLine() {
        return getString(httpStatusLine);
    }

    /**
     * Set the httpStatusLine property.
     */
    public void setHttpStatusLine(String v) {
        setString(httpStatusLine, v, null);
    }

// endregion Property "httpStatusLine"

// region Property "httpDiagnosis"
    /*-
      property httpDiagnosis
     -*/


    ////////////////////////////////////////////////////////////////
// Property "httpDiagnosis"
///////////////////////////////////////////////////////////////

    /**
     * Slot for the httpDiagnosis property.
     */
    public static final Property httpDiagnosis = newProperty(64, new BEmalyticsWebSocketClientHttpDiagnosis(), null);

    /**
     * Get the httpDiagnosis property.
     */
    public BEmalyticsWebSocketClientHttpDiagnosis getHttpDiagnosis() {
        return (BEmalyticsWebSocketClientHttpDiagnosis)get(httpDiagnosis);
    }

    /**
     * Set the httpDiagnosis property.
     */
    public void setHttpDiagnosis(BEmalyticsWebSocketClientHttpDiagnosis v) {
        set(httpDiagnosis, v, null);
    }

// endregion Property "httpDiagnosis"

    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsWebSocketClientHttpRequest.class);

    //endregion Type

    /*===============================================================
      methods
     ===============================================================*/

    /*-
      enum
     -*/

    public enum Usage {
        /**
         * Selects which properties the usage constructor flags.
         */
        AUTH,
        CONNECT_REQUEST,
        TOKEN_HTTP_REQUEST
    }

    /*-
      constructors
     -*/

    public BEmalyticsWebSocketClientHttpRequest(){}

    /**
     * Hides the properties that are not used for the given usage.
     */
    public BEmalyticsWebSocketClientHttpRequest(Usage usage) {
        // Each case ORs bit 4 into the existing flags, so other flags on the slot are kept. The
        // no-argument constructor changes no flags.
        switch (usage) {
            // AUTH flags everything except headers and queryParameters.
            case AUTH:
                this.setFlags(sec_WebSocket_Protocol, this.getFlags(sec_WebSocket_Protocol) | 4);
                this.setFlags(sec_WebSocket_Extensions, this.getFlags(sec_WebSocket_Extensions) | 4);
                this.setFlags(httpMethod, this.getFlags(httpMethod) | 4);
                this.setFlags(bodyType, this.getFlags(bodyType) | 4);
                this.setFlags(body, this.getFlags(body) | 4);
                this.setFlags(httpStatusLine, this.getFlags(httpStatusLine) | 4);
                this.setFlags(httpDiagnosis, this.getFlags(httpDiagnosis) | 4);
                break;
            // CONNECT_REQUEST flags only method and body settings and leaves the WebSocket fields,
            // status line and diagnosis alone.
            case CONNECT_REQUEST:
                this.setFlags(httpMethod, this.getFlags(httpMethod) | 4);
                this.setFlags(bodyType, this.getFlags(bodyType) | 4);
                this.setFlags(body, this.getFlags(body) | 4);
                break;
            // TOKEN_HTTP_REQUEST flags only the two WebSocket fields.
            case TOKEN_HTTP_REQUEST:
                this.setFlags(sec_WebSocket_Protocol, this.getFlags(sec_WebSocket_Protocol) | 4);
                this.setFlags(sec_WebSocket_Extensions, this.getFlags(sec_WebSocket_Extensions) | 4);
                break;
            default:
                break;
        }
    }

    /*-
      public methods
     -*/

    @Override
    public void changed(Property property, Context context) {
        // Nothing is forwarded until the component is running.
        super.changed(property, context);
        if (!isRunning()) {
            return;
        }

        // Writing the status line is never reported to the token auth parent. Other changes are
        // reported under this component's own slot in the parent, not the inner property.
        if (getParent() instanceof BEmalyticsWebSocketClientGenericTokenAuth && !httpStatusLine.equals(property)) {
            ((BEmalyticsWebSocketClientGenericTokenAuth)getParent()).changed(getPropertyInParent(), context);
        }
    }

}
