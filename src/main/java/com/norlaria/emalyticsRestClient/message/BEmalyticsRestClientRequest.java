/*
 * Holds the editable settings of one REST request as a Niagara component: HTTP method, headers,
 * query parameters, body type and body text, plus a status-line string and a diagnosis child.
 * While the component is running, an edit climbs the tree. A generic token-auth parent first has
 * its token state reset and its access token replaced. Then each ancestor that implements
 * EmalyticsRestClientDirtyComp is marked dirty in turn through setDirty. The boolean constructor
 * can hide the method, status-line and diagnosis slots on a single instance.
 */
package com.norlaRia.emalyticsRestClient.message;

import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientDiagnosis;
import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientHeaders;
import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientParameters;
import com.norlaRia.emalyticsRestClient.EmalyticsRestClientDirtyComp;
import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientGenericTokenAuth;
import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientTokenAuth;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsRestBodyEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpMethodEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties
({
        @NiagaraProperty(
                name = "httpMethod",
                type = "BEmalyticsHttpMethodEnum",
                defaultValue = "BEmalyticsHttpMethodEnum.get"
        ),
        @NiagaraProperty(
                name = "headers",
                type = "BEmalyticsRestClientHeaders",
                defaultValue = "new BEmalyticsRestClientHeaders()"
        ),
        @NiagaraProperty(
                name = "queryParameters",
                type = "BEmalyticsRestClientParameters",
                defaultValue = "new BEmalyticsRestClientParameters()"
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
                facets = @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")
        ),
        @NiagaraProperty(
                name = "httpStatusLine",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                flags = 67
        ),
        @NiagaraProperty(
                name = "diagnosis",
                type = "BEmalyticsRestClientDiagnosis",
                defaultValue = "new BEmalyticsRestClientDiagnosis()",
                flags = 64
        )
})
public class BEmalyticsRestClientRequest extends BComponent implements EmalyticsRestClientDirtyComp
{
    public BEmalyticsRestClientRequest()
    {
    }

    // Passing true ORs the value 4 into the slot flags of three properties on this instance only.
    // For httpStatusLine, declared with 67, the result is 67 | 4 = 71; for diagnosis, declared
    // with 64, it is 64 | 4 = 68. Passing false, or using the no-argument constructor, keeps the
    // declared flags.
    public BEmalyticsRestClientRequest(boolean methodDiagHidden)
    {
        if (methodDiagHidden)
        {
            // 4 = hidden flag
            setFlags(httpMethod, getFlags(httpMethod) | 4);
            setFlags(httpStatusLine, getFlags(httpStatusLine) | 4);
            setFlags(diagnosis, getFlags(diagnosis) | 4);
        }
    }

    /* ------------------------------------------------------------------------
     * Property changed
     * ------------------------------------------------------------------------ */

    @Override
    public void changed(Property property, Context context)
    {
        // Edits that arrive before the component starts, such as while a station is loading,
        // return here, so neither the token nor any dirty mark is touched.
        if (!isRunning())
            return;
        BComplex parent = getParent();
        // Only a direct parent of the generic token-auth type has its token invalidated. Its state
        // drops to NO_TOKEN, and its access token becomes a password built from an empty string,
        // before the dirty mark below is set.
        if (parent instanceof BEmalyticsRestClientGenericTokenAuth)
        {
            BEmalyticsRestClientGenericTokenAuth tokenAuth = (BEmalyticsRestClientGenericTokenAuth) parent;
            tokenAuth.setTokenState(BEmalyticsRestClientTokenAuth.TokenState.NO_TOKEN);
            tokenAuth.setAccessToken(BPassword.make(""));
        }
        // Every running edit, including one forwarded from a child data component, marks the
        // parent dirty; a null or non-dirty-aware parent is skipped, since instanceof is false for
        // null.
        if (parent instanceof EmalyticsRestClientDirtyComp)
            ((EmalyticsRestClientDirtyComp) parent).setDirty();
    }

    /* ------------------------------------------------------------------------
     * EmalyticsRestClientDirtyComp interface implementation
     * ------------------------------------------------------------------------ */

    @Override
    public void setDirty()
    {
        // Forwards the mark one level up, and each dirty-aware ancestor repeats this, so the chain
        // stops at the first parent that does not implement the interface.
        BComplex parent = getParent();
        if (parent instanceof EmalyticsRestClientDirtyComp)
            ((EmalyticsRestClientDirtyComp) parent).setDirty();
    }

    // httpMethod
    public static final Property httpMethod = newProperty(0, BEmalyticsHttpMethodEnum.get, null);

    public BEmalyticsHttpMethodEnum getHttpMethod()
    {
        // Each getter casts the stored slot value to the type the property was created with.
        return (BEmalyticsHttpMethodEnum) get(httpMethod);
    }

    public void setHttpMethod(BEmalyticsHttpMethodEnum v)
    {
        set(httpMethod, v, null);
    }
    // headers
    public static final Property headers = newProperty(0, new BEmalyticsRestClientHeaders(), null);

    public BEmalyticsRestClientHeaders getHeaders()
    {
        return (BEmalyticsRestClientHeaders) get(headers);
    }

    public void setHeaders(BEmalyticsRestClientHeaders v)
    {
        set(headers, v, null);
    }
    // queryParameters
    public static final Property queryParameters = newProperty(0, new BEmalyticsRestClientParameters(), null);

    public BEmalyticsRestClientParameters getQueryParameters()
    {
        return (BEmalyticsRestClientParameters) get(queryParameters);
    }

    public void setQueryParameters(BEmalyticsRestClientParameters v)
    {
        set(queryParameters, v, null);
    }
    // bodyType
    public static final Property bodyType = newProperty(0, BEmalyticsRestBodyEnum.DEFAULT, null);

    public BEmalyticsRestBodyEnum getBodyType()
    {
        return (BEmalyticsRestBodyEnum) get(bodyType);
    }

    public void setBodyType(BEmalyticsRestBodyEnum v)
    {
        set(bodyType, v, null);
    }
    // body
    public static final Property body = newProperty(0, BString.DEFAULT, BFacets.make("multiLine", BBoolean.TRUE));

    public String getBody()
    {
        // getString unwraps the BString held in the slot, which starts as BString.DEFAULT.
        return getString(body);
    }

    public void setBody(String v)
    {
        // The null context is handed on to changed, which only checks isRunning and the parent, so
        // the same propagation runs as for an edit made with a context.
        setString(body, v, null);
    }
    // httpStatusLine
    public static final Property httpStatusLine = newProperty(67, BString.DEFAULT, null);

    public String getHttpStatusLine()
    {
        return getString(httpStatusLine);
    }

    public void setHttpStatusLine(String v)
    {
        setString(httpStatusLine, v, null);
    }

    // diagnosis
    public static final Property diagnosis = newProperty(64, new BEmalyticsRestClientDiagnosis(), null);

    public BEmalyticsRestClientDiagnosis getDiagnosis()
    {
        return (BEmalyticsRestClientDiagnosis) get(diagnosis);
    }

    public void setDiagnosis(BEmalyticsRestClientDiagnosis v)
    {
        set(diagnosis, v, null);
    }

    // Type
    public Type getType() { return TYPE; }

    // TYPE is loaded once when the class initializes, and getType reports it for every instance.
    public static final Type TYPE = Sys.loadType(BEmalyticsRestClientRequest.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
