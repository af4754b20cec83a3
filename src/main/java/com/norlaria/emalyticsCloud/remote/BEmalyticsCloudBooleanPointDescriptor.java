package com.norlaria.emalyticsCloud.remote;

import com.norlaria.niagarasparkplugb.export.BSparkplugBBooleanPointDescriptor;
import com.tridium.nre.util.tuple.Pair;

import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Tag;

/**
 * Boolean point descriptor. Its alphanumericId is exported as the ec:pinId tag. getExportName is
 * not overridden, so the export name changes only when autoExportName runs.
 */
@NiagaraType
@NiagaraProperty(
        name = "alphanumericId",
        type = "String",
        defaultValue = ""
)
@NiagaraAction(
        name = "autoExportName"
)
public class BEmalyticsCloudBooleanPointDescriptor
        extends BSparkplugBBooleanPointDescriptor implements IAutoExportNaming {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*//*@formatter:off*/
    /*@Override*/ public static final Property alphanumericId = newProperty(0, "", null);

    public String getAlphanumericId() { return getString(alphanumericId); }
    public void setAlphanumericId(String v) { setString(alphanumericId, v, null); }

//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*//*@formatter:off*/
    /*@Override*/ public static final Action autoExportName = newAction(0, null);
    /*@Override*/ public void autoExportName() { invoke(autoExportName, null, null); }
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    //region Type
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*//*@formatter:off*/
    /*@Override*/ public Type getType() { return TYPE; }
    /*@Override*/ public static final Type TYPE = Sys.loadType(BEmalyticsCloudBooleanPointDescriptor.class);
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion Type

    /**
     * Sets exportName to (parent device exportName)_(point name).
     */
    public void doAutoExportName() {
        // The name is the grandparent's stored exportName, then "_", then this slot name. Device
        // "Plant1_Boiler" and point "On" give "Plant1_Boiler_On".
        setExportName(RemoteUtil.createPointDescriptorExportName(this));
    }

    //region Lifecycle

    @Override
    public Pair<String, List<Tag>> addAdditionalPropertySet(BControlPoint point) {
        // A new list is built on each call. The point argument is unused; the unit comes from the
        // descriptor's own point.
        List<Tag> tagList = RemoteUtil.createTagList(new ArrayList<>(), this);
        return new Pair<>("emalyticsCloud", tagList);
    }

    //endregion Lifecycle
}
