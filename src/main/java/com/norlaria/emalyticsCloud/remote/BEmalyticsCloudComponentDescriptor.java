package com.norlaria.emalyticsCloud.remote;

import com.norlaria.emalyticsCloud.util.Resources;
import com.norlaria.niagarasparkplugb.export.BSparkplugBDeviceDescriptor;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Container for data points
 *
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
public class BEmalyticsCloudComponentDescriptor
        extends BSparkplugBDeviceDescriptor implements IAutoExportNaming {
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
    /*@Override*/ public static final Type TYPE = Sys.loadType(BEmalyticsCloudComponentDescriptor.class);
//@formatter:on
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    //endregion Type

    //region Properties

    private static final BIcon icon = Resources.PXC_LOGO_ICON;

    //endregion Properties

    //region Constructor

    public BEmalyticsCloudComponentDescriptor() {
        // Hide some inherited properties (flag 4)
        setFlags(deviceStatus, getFlags(deviceStatus) | 4);
        setFlags(ord, getFlags(ord) | 4);
        setFlags(useDeviceName, getFlags(useDeviceName) | 4);
    }

    //endregion Constructor

    //region Getter/Setter

    @Override
    public String getExportName() {
        // The name is recomputed on every read, so any stored value is overwritten. Station
        // "Plant1" and component "Boiler" give "Plant1_Boiler". The property is written only when
        // it differs, so a plain read does not fire a change every time.
        String name = Sys.getStation().getStationName() + "_" + getName();
        if (!getString(exportName).equals(name)) {
            setExportName(name);
        }
        return name;
    }

    //endregion Getter/Setter

    //region Lifecycle

    @Override
    protected synchronized boolean checkConfiguration() {
        // Names are refreshed before the inherited check runs, so the check sees current names.
        // The action runs doAutoExportName, which also renames the children.
        autoExportName();
        return super.checkConfiguration();
    }

    @Override
    public void started() throws Exception
    {
        super.started();
    }

    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        if (!isRunning()) return;
    }

    //endregion Lifecycle

    @Override
    public BIcon getIcon()
    {
        return icon;
    }

    public void doAutoExportName()
    {
        // This uses the same rule as getExportName. It is set before the children are updated
        // because they build their names from this component's stored exportName.
        String name = Sys.getStation().getStationName() + "_" + getName();
        setExportName(name);
        updateChildrenExportName();
    }

    /**
     * Update exportName of child components.
     */
    private void updateChildrenExportName()
    {
        // Only direct children that implement IAutoExportNaming are updated. Deeper descendants
        // are not visited.
        IAutoExportNaming[] children = getChildren(IAutoExportNaming.class);
        for(IAutoExportNaming child : children)
        {
            child.autoExportName();
        }
    }


}
