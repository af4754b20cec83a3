package com.norlaria.emalyticsCloud.remote;

import com.norlaria.niagarasparkplugb.export.BSparkplugBNumericPointDescriptor;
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
 * Numeric point descriptor. Unlike the boolean one, its alphanumericId has flags 5. It also
 * overrides getExportName, so the name is re-synced on every read.
 */
@NiagaraType
@NiagaraProperty(
        name = "alphanumericId",
        type = "String",
        defaultValue = "",
        flags = 5
)
@NiagaraAction(
        name = "autoExportName"
)
public class BEmalyticsCloudNumericPointDescriptor
        extends BSparkplugBNumericPointDescriptor implements IAutoExportNaming {
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*//*@formatter:off*/
    /*@Override*/ public static final Property alphanumericId = newProperty(5, "", null);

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
    /*@Override*/ public static final Type TYPE = Sys.loadType(BEmalyticsCloudNumericPointDescriptor.class);
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion Type

    //region Getter/Setter

    public void doAutoExportName() {
        // This gives the same result as getExportName: the grandparent's exportName, then "_",
        // then this slot name.
        setExportName(RemoteUtil.createPointDescriptorExportName(this));
    }

    @Override
    public String getExportName() {
        // This reads the grandparent's stored exportName slot rather than calling its
        // getExportName. The result can lag until the device name is refreshed. It requires a
        // parent and a grandparent that has an exportName slot.
        String deviceExportName = getParent().getParentComponent().get("exportName").toString();
        String name = deviceExportName + "_" + getName();
        // The name is written only when it changed, so repeated reads cause no change events.
        if (!getString(exportName).equals(name)) {
            setExportName(name);
        }
        return name;
    }

    //endregion Getter/Setter

    //region Lifecycle

    @Override
    public Pair<String, List<Tag>> addAdditionalPropertySet(BControlPoint point) {
        // Tags are built in a fresh list each call under the key "emalyticsCloud".
        List<Tag> tagList = RemoteUtil.createTagList(new ArrayList<>(), this);
        return new Pair<>("emalyticsCloud", tagList);
    }

    //endregion Lifecycle

}
