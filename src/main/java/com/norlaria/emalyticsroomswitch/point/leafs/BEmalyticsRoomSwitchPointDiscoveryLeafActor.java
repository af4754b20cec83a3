package com.norlaria.emalyticsroomswitch.point.leafs;

import com.norlaria.emalyticsroomswitch.point.BPointVariants;
import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExtActor;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The discovery leaf implementation for the variant actor.
 * <br/>
 * Within 'updateTarget' you can see, that the differentiation between a
 * numeric and a boolean point is necessary when the proxy ext
 * gets created.
 *
 * @see #updateTarget(BComponent) for more details
 */
@NiagaraType
@NiagaraProperty(
        name = "actorId",
        type = "BInteger",
        defaultValue = "BInteger.make(0)",
        flags = Flags.READONLY | Flags.HIDDEN
)
public class BEmalyticsRoomSwitchPointDiscoveryLeafActor extends BEmalyticsRoomSwitchPointDiscoveryLeaf {

    /*+ ------------------------------------------------------------
      BEGIN GENERATED MANAGED PROPERTIES - DO NOT EDIT
      ------------------------------------------------------------ */
    //region Property "actorId"

    /**
     * Slot for the {@code actorId} property.
     * @see #getActorId
     * @see #setActorId
     */
    public static final Property actorId = newProperty(Flags.READONLY | Flags.HIDDEN, BInteger.make(0).getInt(), null);

    /**
     * Get the {@code actorId} property.
     * @see #actorId
     */
    public int getActorId() { return getInt(actorId); }

    /**
     * Set the {@code actorId} property.
     * @see #actorId
     */
    public void setActorId(int v) { setInt(actorId, v, null); }

    //endregion Property "actorId"

    //region Type

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchPointDiscoveryLeafActor.class);

    //endregion Type

    /*+ ------------------------------------------------------------
      END GENERATED MANAGED PROPERTIES - DO NOT EDIT
      ------------------------------------------------------------ */


    public BEmalyticsRoomSwitchPointDiscoveryLeafActor() {
        setVariant(BPointVariants.actor);
    }

    /**
     * Create an instance of a discovery node.
     */
    public static BEmalyticsRoomSwitchPointDiscoveryLeafActor make(int actorId) {

        BEmalyticsRoomSwitchPointDiscoveryLeafActor l = new BEmalyticsRoomSwitchPointDiscoveryLeafActor();
        l.setActorId(actorId);
        l.setDiscoveryName(generateName(l));
        return l;
    }

    /**
     * Returns all types of points that are allowed to be used. The very
     * first type of the array is also the default value for this point
     * type.
     */
    @Override
    public TypeInfo[] getValidDatabaseTypes() {
        return new TypeInfo[]{
                BNumericWritable.TYPE.getTypeInfo(),
                BNumericPoint.TYPE.getTypeInfo(),
                BBooleanPoint.TYPE.getTypeInfo(),
                BBooleanWritable.TYPE.getTypeInfo()
        };
    }

    /**
     * Configures the target point with an actor proxy ext.
     */
    @Override
    public void updateTarget(BComponent target) {

        BControlPoint cp = (BControlPoint) target;

        // Now we have two different types of points, which could be used for the actor.
        // If the original target is a numeric point, then the proxy value should be a numeric too.
        // If the original target is a boolean point, then the proxy value should be boolean too.
        BStatusValue outStatusValue = cp.getOutStatusValue();

        BStatusValue proxyReadValue;
        BEmalyticsRoomSwitchProxyExtActor proxyExt = new BEmalyticsRoomSwitchProxyExtActor();

        if (outStatusValue instanceof BStatusNumeric) {
            proxyReadValue = (BStatusValue) getInitialValue().newCopy();
        } else {
            proxyReadValue = new BStatusBoolean(((BStatusNumeric) getInitialValue()).getValue() > 0, getInitialValue().getStatus());
        }

        proxyExt.setActorId(getActorId());
        proxyExt.setVariant(getVariant());
        proxyExt.setReadValue(proxyReadValue);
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
            if (absExt instanceof BEmalyticsRoomSwitchProxyExtActor) {
                BEmalyticsRoomSwitchProxyExtActor proxyExt = (BEmalyticsRoomSwitchProxyExtActor) absExt;
                return proxyExt.getVariant().equals(getVariant()) && getActorId() == proxyExt.getActorId();
            }
        }
        return false;
    }

    protected static String generateName(BEmalyticsRoomSwitchPointDiscoveryLeafActor leaf) {
        return "Actor " + leaf.getActorId();
    }


}
