package com.norlaria.emalyticsroomswitch.point.leafs;

import com.norlaria.emalyticsroomswitch.point.BPointVariants;
import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExt;
import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExtIn2;
import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExtPage;
import com.tridium.ndriver.discover.BNPointDiscoveryLeaf;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The standard discovery leaf implementation for all point variants, except an actor.
 *
 * @see #updateTarget(BComponent) for more details
 * @see BEmalyticsRoomSwitchPointDiscoveryLeafActor#updateTarget(BComponent) for more details
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "discoveryName",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)"),
                flags = Flags.READONLY
        ),
        @NiagaraProperty(
                name = "facets",
                type = "BFacets",
                defaultValue = "BFacets.DEFAULT",
                flags = Flags.READONLY | Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "variant",
                type = "BPointVariants",
                defaultValue = "BPointVariants.unknown",
                facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)"),
                flags = Flags.READONLY
        ),
        @NiagaraProperty(
                name = "index",
                type = "BInteger",
                defaultValue = "BInteger.make(0)",
                flags = Flags.READONLY | Flags.HIDDEN
        ),
        @NiagaraProperty(
                name = "initialValue",
                type = "BStatusValue",
                defaultValue = "new BStatusNumeric()",
                facets = @Facet("SfUtil.incl(SfUtil.MGR_EDIT_READONLY)"),
                flags = Flags.READONLY
        )
})
public class BEmalyticsRoomSwitchPointDiscoveryLeaf extends BNPointDiscoveryLeaf {

    /*+ ------------------------------------------------------------
      BEGIN GENERATED MANAGED PROPERTIES - DO NOT EDIT
      ------------------------------------------------------------ */
    //region Property "discoveryName"

    /**
     * Slot for the {@code discoveryName} property.
     *
     * @see #getDiscoveryName
     * @see #setDiscoveryName
     */
    public static final Property discoveryName = newProperty(Flags.READONLY, BString.DEFAULT, SfUtil.incl("ed.ro"));

    /**
     * Get the {@code discoveryName} property.
     *
     * @see #discoveryName
     */
    public String getDiscoveryName() {
        return getString(discoveryName);
    }

    /**
     * Set the {@code discoveryName} property.
     *
     * @see #discoveryName
     */
    public void setDiscoveryName(String v) {
        setString(discoveryName, v, null);
    }

    //endregion Property "discoveryName"

    //region Property "facets"

    /**
     * Slot for the {@code facets} property.
     *
     * @see #getFacets
     * @see #setFacets
     */
    public static final Property facets = newProperty(Flags.READONLY | Flags.HIDDEN, BFacets.DEFAULT, null);

    /**
     * Get the {@code facets} property.
     *
     * @see #facets
     */
    public BFacets getFacets() {
        return (BFacets) get(facets);
    }

    /**
     * Set the {@code facets} property.
     *
     * @see #facets
     */
    public void setFacets(BFacets v) {
        set(facets, v, null);
    }

    //endregion Property "facets"

    //region Property "variant"

    /**
     * Slot for the {@code variant} property.
     *
     * @see #getVariant
     * @see #setVariant
     */
    public static final Property variant = newProperty(Flags.READONLY, BPointVariants.unknown, SfUtil.incl("ed.ro"));

    /**
     * Get the {@code variant} property.
     *
     * @see #variant
     */
    public BPointVariants getVariant() {
        return (BPointVariants) get(variant);
    }

    /**
     * Set the {@code variant} property.
     *
     * @see #variant
     */
    public void setVariant(BPointVariants v) {
        set(variant, v, null);
    }

    //endregion Property "variant"

    //region Property "index"

    /**
     * Slot for the {@code index} property.
     *
     * @see #getIndex
     * @see #setIndex
     */
    public static final Property index = newProperty(Flags.READONLY | Flags.HIDDEN, BInteger.make(0).getInt(), null);

    /**
     * Get the {@code index} property.
     *
     * @see #index
     */
    public int getIndex() {
        return getInt(index);
    }

    /**
     * Set the {@code index} property.
     *
     * @see #index
     */
    public void setIndex(int v) {
        setInt(index, v, null);
    }

    //endregion Property "index"

    //region Property "initialValue"

    /**
     * Slot for the {@code initialValue} property.
     *
     * @see #getInitialValue
     * @see #setInitialValue
     */
    public static final Property initialValue = newProperty(Flags.READONLY, new BStatusNumeric(), SfUtil.incl("ed.ro"));

    /**
     * Get the {@code initialValue} property.
     *
     * @see #initialValue
     */
    public BStatusValue getInitialValue() {
        return (BStatusValue) get(initialValue);
    }

    /**
     * Set the {@code initialValue} property.
     *
     * @see #initialValue
     */
    public void setInitialValue(BStatusValue v) {
        set(initialValue, v, null);
    }

    //endregion Property "initialValue"

    //region Type

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchPointDiscoveryLeaf.class);

    //endregion Type

    /*+ ------------------------------------------------------------
      END GENERATED MANAGED PROPERTIES - DO NOT EDIT
      ------------------------------------------------------------ */


    /**
     * Create an instance of a discovery node.
     */
    public static BEmalyticsRoomSwitchPointDiscoveryLeaf make(BPointVariants v) {

        BEmalyticsRoomSwitchPointDiscoveryLeaf l = new BEmalyticsRoomSwitchPointDiscoveryLeaf();
        l.setVariant(v);
        l.refreshFacets();
        l.setDiscoveryName(generateName(l));

        return l;
    }

    /**
     * Create an instance of a discovery node with an explicitly set index.
     */
    public static BEmalyticsRoomSwitchPointDiscoveryLeaf make(BPointVariants v, int index) {

        BEmalyticsRoomSwitchPointDiscoveryLeaf l = new BEmalyticsRoomSwitchPointDiscoveryLeaf();
        l.setVariant(v);
        l.refreshFacets();
        l.setIndex(index);
        l.setDiscoveryName(generateName(l));

        return l;
    }

    /**
     * Sets the value used as initial read value of the created proxy ext.
     */
    public BEmalyticsRoomSwitchPointDiscoveryLeaf withInitialValue(BStatusValue value) {
        setInitialValue(value);
        return this;
    }

    /**
     * Sets the unit facet that belongs to the variant ordinal.
     */
    public void refreshFacets() {
        switch (getVariant().getOrdinal()) {
            case BPointVariants.TEMPERATURE:
                setFacets(BFacets.make(getFacets(), "units", BUnit.getUnit("celsius")));
                break;
            case BPointVariants.HUMIDITY:
                setFacets(BFacets.make(getFacets(), "units", BUnit.getUnit("percent relative humidity")));
                break;
            case BPointVariants.LUX:
                setFacets(BFacets.make(getFacets(), "units", BUnit.getUnit("lux")));
                break;
            case BPointVariants.VOC:
            case BPointVariants.CO_2:
                setFacets(BFacets.make(getFacets(), "units", BUnit.getUnit("parts per million")));
                break;
            case BPointVariants.VOLUME:
                setFacets(BFacets.make(getFacets(), "units", BUnit.getUnit("percent")));
                break;
        }
    }

    /**
     * Returns all types of points that are allowed to be used. The very
     * first type of the array is also the default value for this point
     * type.
     */
    @Override
    public TypeInfo[] getValidDatabaseTypes() {
        switch (getVariant().getOrdinal()) {
            case BPointVariants.INTRO_ON:
            case BPointVariants.AUDIO_ON:
            case BPointVariants.DISPLAY_ON:
            case BPointVariants.PROXIMITY:
            case BPointVariants.MOTION_DETECTOR:
            case BPointVariants.IN_2:
                return new TypeInfo[]{
                        BBooleanPoint.TYPE.getTypeInfo()
                };
            case BPointVariants.TEMPERATURE:
            case BPointVariants.HUMIDITY:
            case BPointVariants.LUX:
            case BPointVariants.VOC:
            case BPointVariants.CO_2:
                return new TypeInfo[]{
                        BNumericPoint.TYPE.getTypeInfo()
                };
            case BPointVariants.PAGE:
            case BPointVariants.VOLUME:
                return new TypeInfo[]{
                        BNumericWritable.TYPE.getTypeInfo(),
                        BNumericPoint.TYPE.getTypeInfo()
                };
        }
        throw new IllegalStateException("missing BPointVariants '" + getVariant() + "' within 'getValidDatabaseTypes'");
    }

    /**
     * Configures the target point with a proxy ext that matches the variant.
     */
    @Override
    public void updateTarget(BComponent target) {

        BControlPoint cp = (BControlPoint) target;
        BPointVariants variant = getVariant();

        BEmalyticsRoomSwitchProxyExt proxyExt;

        // Differentiation between the page var, in2 and the normal ones.
        switch (variant.getOrdinal()) {
            case BPointVariants.PAGE:
                proxyExt = new BEmalyticsRoomSwitchProxyExtPage();
                break;
            // in2 gets its own proxy ext, which carries the index.
            case BPointVariants.IN_2:
                BEmalyticsRoomSwitchProxyExtIn2 ext = new BEmalyticsRoomSwitchProxyExtIn2();
                ext.setIndex(getIndex());
                proxyExt = ext;
                break;
            default:
                proxyExt = new BEmalyticsRoomSwitchProxyExt();
        }

        proxyExt.setVariant(variant);
        proxyExt.setReadValue((BStatusValue) getInitialValue().newCopy());
        cp.setFacets(getFacets());
        cp.setProxyExt(proxyExt);
    }

    /**
     * @return true if target component matches with the discovery item and doesn't need to be created as new item.
     */
    @Override
    public boolean isExisting(BComponent target) {
        if (target instanceof BControlPoint) {
            BControlPoint cp = (BControlPoint) target;
            BAbstractProxyExt absExt = cp.getProxyExt();
            if (absExt instanceof BEmalyticsRoomSwitchProxyExt) {

                BEmalyticsRoomSwitchProxyExt proxyExt = (BEmalyticsRoomSwitchProxyExt) absExt;

                // Just check for the variant.
                final BPointVariants proxyVariant = proxyExt.getVariant();
                final BPointVariants leafVariant = getVariant();
                if (leafVariant.equals(proxyVariant)) {
                    // Depending on the variant type, differentiate more.
                    // If the both variants 'isIndexed' then it makes sense to check for the index. Otherwise return true directly.
                    if (leafVariant.isIndexed() && proxyVariant.isIndexed()) {
                        return getIndex() == proxyExt.getIndex();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    protected static String generateName(BEmalyticsRoomSwitchPointDiscoveryLeaf leaf) {
        if (leaf.getVariant().equals(BPointVariants.in2)) {
            // For in2 the passed index is used as it is.
            return BPointVariants.description(leaf.getVariant(), leaf.getIndex());
        }
        // Since we have zero indexed variants, the description needs to start with 1.
        // So increase the index by 1.
        return BPointVariants.description(leaf.getVariant(), leaf.getIndex() + 1);
    }


}
