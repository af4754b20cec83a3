/*
 * Publishes an enum point as a metric by its ordinal or tag, depending on the data type the
 * conversion receives. It maps a host's command back into the point's own enum range for its set
 * action.
 */
package com.norlaria.niagarasparkplugb.export;

import com.norlaria.niagarasparkplugb.util.SparkplugBDataType;
import com.norlaria.niagarasparkplugb.util.SparkplugBExportUtil;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Publishes a enum point as a metric (data type Int32 unless another is set).
 */
@NiagaraType
public class BSparkplugBEnumPointDescriptor extends BSparkplugBPointDescriptor
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBEnumPointDescriptor.class);

  @Override
  protected int getDefaultDataType() { return SparkplugBDataType.Int32.toIntValue(); }

  /**
   * Unlike the boolean and string kinds, this passes the data type, so a String data type can
   * publish the tag instead of the ordinal.
   */
  @Override
  protected Object toMetricValue(BStatusValue value) { return SparkplugBExportUtil.getConvertedEnumValue(value, getMetricDataType()); }

  /** The ordinal, or the tag (data type String), in the range of the point's facets. */
  @Override
  protected BValue toSetValue(Object value, BControlPoint point)
  {
    // A point whose facets have no range gives null here. A String command then throws
    // NullPointerException, which write catches and turns into false.
    BEnumRange range = (BEnumRange) point.getFacets().getFacet(BFacets.RANGE);
    // For a range {off, on}, the command "on" gives ordinal 1, and the Long 1 gives 1 through
    // intValue.
    int ordinal = value instanceof String ? range.tagToOrdinal((String) value) : ((Number) value).intValue();
    return BDynamicEnum.make(ordinal, range);
  }
}
