/*
 * Describes one discovered point row and turns it into a control point. getValidDatabaseTypes
 * offers the numeric point type alone. updateTarget copies the leaf's facets and value onto the
 * chosen point and gives it a new proxy extension of this driver. isExisting returns false for
 * every target, so a row is never linked to a point already in the database.
 */
package com.norlaRia.emalyticsRestClient.point;

import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "statusValue",
                type = "BStatusValue",
                defaultValue = "new BStatusNumeric()",
                flags = 1
        ),
        @NiagaraProperty(
                name = "facets",
                type = "BFacets",
                defaultValue = "BFacets.DEFAULT",
                facets = @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_UNSEEN"),
                flags = 1
        )
})
public class BEmalyticsRestClientPointDiscoveryLeaf extends BNPointDiscoveryLeaf
{
    /**
     * Only numeric points are offered as database types.
     */
    @Override
    public TypeInfo[] getValidDatabaseTypes()
    {
        Array<TypeInfo> types = new Array<>(TypeInfo.class);

        BStatusValue sv = getStatusValue();
        // trim returns an array sized to the entries added, so the result always has length one.
        types.add(BNumericPoint.TYPE.getTypeInfo());

        return types.trim();
    }

    @Override
    public void updateTarget(BComponent target)
    {
        // The cast requires a control point; any other target throws ClassCastException here.
        BControlPoint cp = (BControlPoint) target;

        BEmalyticsRestClientProxyExt pext = new BEmalyticsRestClientProxyExt();
        cp.setFacets(getFacets());
        // A new proxy extension replaces whatever extension the point had, and it is set before
        // the value is written below.
        cp.setProxyExt(pext);

        // Only the value part of the leaf's status value is written into the point's existing
        // status value; the leaf's status flags are not copied.
        cp.getStatusValue().setValueValue(getStatusValue().getValueValue());

    }

    @Override
    public boolean isExisting(BComponent target)
    {
        // Existing points are never matched; every target is reported as new
        if(! (target instanceof BControlPoint))
        {
            // Components that are not control points are rejected before any cast.
            return false;
        }

        BControlPoint cp = (BControlPoint)target;
        BEmalyticsRestClientProxyExt pext = (BEmalyticsRestClientProxyExt)cp.getProxyExt();

        return false;
    }

    // statusValue
    public static final Property statusValue = newProperty(1, new BStatusNumeric(), null);

    public BStatusValue getStatusValue()
    {
        // The slot starts as a BStatusNumeric, matching the numeric point type offered above.
        return (BStatusValue) get(statusValue);
    }

    public void setStatusValue(BStatusValue v)
    {
        set(statusValue, v, null);
    }

    // facets
    public static final Property facets = newProperty(1, BFacets.DEFAULT, BFacets.make("Mgr", "un"));

    public BFacets getFacets()
    {
        // Defaults to BFacets.DEFAULT, which updateTarget copies onto the new point as it is.
        return (BFacets) get(facets);
    }

    public void setFacets(BFacets v)
    {
        set(facets, v, null);
    }

    // Type
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BEmalyticsRestClientPointDiscoveryLeaf.class);
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


}
