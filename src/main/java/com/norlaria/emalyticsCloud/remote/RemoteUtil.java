/*
 * Static helpers for the cloud point descriptors, which take their names and tags from the
 * component descriptor two levels above them. createTagList and createPointDescriptorExportName
 * both read that ancestor, and findParent climbs the tree recursively.
 */
package com.norlaria.emalyticsCloud.remote;

import com.norlaria.niagarasparkplugb.export.BSparkplugBPointDescriptor;

import java.util.List;
import java.util.Optional;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.tag.Tag;
import javax.baja.units.BUnit;

public class RemoteUtil
{
    //region Search
    @SuppressWarnings("unchecked")
    public static <T> T findParent(BComponent start, Class<T> type)
    {
        if (start == null)
        {
            return null;
        }

        if (start.getComponentSpace() == null)
        {
            return null;
        }

        // The walk stops at the space's root, so it never climbs past it.
        if (start == start.getComponentSpace().getRootComponent())
        {
            return null;
        }

        BComplex parent = start.getParent();

        if (type.isInstance(parent))
        {
            return (T) parent;
        }

        // Only BComponent parents continue the climb; any other parent ends it with null.
        if (parent instanceof BComponent)
        {
            return findParent((BComponent)parent, type);
        }

        return null;
    }
    //endregion Search

    public static List<Tag> createTagList(List<Tag> tagsOfPoint, BSparkplugBPointDescriptor pointDescriptor)
    {
        // The cast requires a component descriptor two levels up, and its getExportName also
        // rewrites a stale stored exportName.
        BEmalyticsCloudComponentDescriptor cloudComponentDescriptor = (BEmalyticsCloudComponentDescriptor) pointDescriptor.getParent().getParentComponent();
        tagsOfPoint.add(new Tag("ec:componentName", BString.make(cloudComponentDescriptor.getExportName())));
        tagsOfPoint.add(new Tag("ec:componentId", BString.make(cloudComponentDescriptor.getAlphanumericId())));
        // The base descriptor type has no getter for this, so the slot is read by name.
        tagsOfPoint.add(new Tag("ec:pinId", (BString) pointDescriptor.get("alphanumericId")));
        tagsOfPoint.add(new Tag("ec:datapointName", BString.make(pointDescriptor.getExportName())));

        Optional<BControlPoint> pointOpt = pointDescriptor.getPoint();
        // The unit tag is added only when a point is linked and has a units facet.
        if (pointOpt.isPresent())
        {
            BUnit unit = (BUnit) pointOpt.get().getFacets().getFacet("units");
            if (unit != null)
            {
                tagsOfPoint.add(new Tag("unit", BString.make(unit.getSymbol())));
            }
        }

        return tagsOfPoint;
    }

    public static String createPointDescriptorExportName(BSparkplugBPointDescriptor pointDescriptor) {
        String deviceExportName = pointDescriptor.getParent().getParentComponent().get("exportName").toString();
        // Device exportName "StationA_Boiler" and point "Temp" give "StationA_Boiler_Temp".
        return deviceExportName + "_" + pointDescriptor.getName();
    }

    public static String LOGGER_BASE = "emalyticsCloud.remote.";

}
