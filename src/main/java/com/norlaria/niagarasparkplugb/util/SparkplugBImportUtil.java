/*
 * Copies a discovered metric onto the point built for it. The four configure methods, one per
 * point kind, all end in configurePoint and so differ only in name. findParent walks up the
 * component tree; point extensions use it to find their device folder.
 */
package com.norlaria.niagarasparkplugb.util;

import com.norlaria.niagarasparkplugb.learn.BSparkplugBDiscoveryPoint;
import com.norlaria.niagarasparkplugb.point.BSparkplugBPointExtension;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;

/**
 * Helpers that make Niagara points from discovered Sparkplug B metrics.
 */
public class SparkplugBImportUtil
{
  private SparkplugBImportUtil()
  {
  }

  /** The nearest ancestor of the given class, the start itself not included; null if there is none. */
  @SuppressWarnings("unchecked")
  public static <T> T findParent(BComponent start, Class<T> type)
  {
    // A null start gives null. The walk stops at the first match, so an inner folder wins over an
    // outer one of the same class.
    for (BComplex parent = start == null ? null : start.getParent(); parent != null; parent = parent.getParent())
    {
      if (type.isInstance(parent))
      {
        // This unchecked cast cannot fail, because isInstance has just checked the type.
        return (T) parent;
      }
    }
    return null;
  }

  public static void configureNumericPoint(BSparkplugBDiscoveryPoint discoveryPoint, BControlPoint point)
  {
    configurePoint(discoveryPoint, point);
  }

  public static void configureBooleanPoint(BSparkplugBDiscoveryPoint discoveryPoint, BControlPoint point)
  {
    configurePoint(discoveryPoint, point);
  }

  public static void configureEnumPoint(BSparkplugBDiscoveryPoint discoveryPoint, BControlPoint point)
  {
    configurePoint(discoveryPoint, point);
  }

  public static void configureStringPoint(BSparkplugBDiscoveryPoint discoveryPoint, BControlPoint point)
  {
    configurePoint(discoveryPoint, point);
  }

  /** The metric's name and data type go to the proxy extension, its facets (units, enum range) to the point. */
  private static void configurePoint(BSparkplugBDiscoveryPoint discoveryPoint, BControlPoint point)
  {
    // A point whose proxy extension is of any other type gets only the facets.
    if (point.getProxyExt() instanceof BSparkplugBPointExtension)
    {
      BSparkplugBPointExtension ext = (BSparkplugBPointExtension) point.getProxyExt();
      ext.setImportName(discoveryPoint.getImportName());
      ext.setDataType(discoveryPoint.getDataType());
    }
    // Setting BFacets.NULL would replace the point's own units and range with nothing, so only
    // real facets are copied.
    if (!discoveryPoint.getFacets().equals(BFacets.NULL))
    {
      point.setFacets(discoveryPoint.getFacets());
    }
  }
}
