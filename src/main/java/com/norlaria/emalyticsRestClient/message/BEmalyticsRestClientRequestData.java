/*
 * Holds a request's headers, query parameters, body type and body text as a Niagara component,
 * without the method, status or diagnosis slots. While running, each property edit marks a
 * dirty-aware parent. When that parent is a BEmalyticsRestClientRequest, the edit is also replayed
 * through the request's changed, so the request's token-auth parent gets reset as well. setDirty
 * only passes the mark up the tree.
 */
package com.norlaRia.emalyticsRestClient.message;

import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientHeaders;
import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientParameters;
import com.norlaRia.emalyticsRestClient.EmalyticsRestClientDirtyComp;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsRestBodyEnum;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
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
        )
})
public class BEmalyticsRestClientRequestData extends BComponent implements EmalyticsRestClientDirtyComp
{
    /* ------------------------------------------------------------------------
     * Property changed
     * ------------------------------------------------------------------------ */

    @Override
    public void changed(Property property, Context context)
    {
        // Edits made before the component runs, for example during station load, do not propagate.
        if (!isRunning())
            return;
        BComplex parent = getParent();
        // The dirty mark goes first; for a request parent this already climbs the whole
        // dirty-aware chain.
        if (parent instanceof EmalyticsRestClientDirtyComp)
            ((EmalyticsRestClientDirtyComp) parent).setDirty();
        // Calling the parent's changed with a null context runs its own running check, token reset
        // and dirty mark. The property passed is a slot of this component, which the request's
        // handler does not inspect.
        if (parent instanceof BEmalyticsRestClientRequest)
            ((BEmalyticsRestClientRequest) parent).changed(property, null);
    }

    /* ------------------------------------------------------------------------
     * EmalyticsRestClientDirtyComp interface implementation
     * ------------------------------------------------------------------------ */

    @Override
    public void setDirty()
    {
        // Passes the dirty mark to the parent only when it is dirty-aware; a null parent ends the
        // chain.
        BComplex parent = getParent();
        if (parent instanceof EmalyticsRestClientDirtyComp)
            ((EmalyticsRestClientDirtyComp) parent).setDirty();
    }

    // headers
    public static final Property headers = newProperty(0, new BEmalyticsRestClientHeaders(), null);

    public BEmalyticsRestClientHeaders getHeaders()
    {
        // Returns the headers child created from the property default unless it has been replaced
        // through setHeaders.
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
        // getString unwraps the BString slot, which starts as BString.DEFAULT.
        return getString(body);
    }

    public void setBody(String v)
    {
        // A null context is passed, and changed above does not depend on the context.
        setString(body, v, null);
    }

    // Type
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BEmalyticsRestClientRequestData.class);

    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
