/*
 * Publishes a numeric point in its set or default data type through the shared numeric conversion.
 * It turns a host's command into a BDouble for the point's set action.
 */
package com.norlaria.niagarasparkplugb.export;

import com.norlaria.niagarasparkplugb.util.SparkplugBDataType;
import com.norlaria.niagarasparkplugb.util.SparkplugBExportUtil;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Publishes a numeric point as a metric (data type Double unless another is set).
 */
@NiagaraType
public class BSparkplugBNumericPointDescriptor extends BSparkplugBPointDescriptor
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBNumericPointDescriptor.class);

  @Override
  protected int getDefaultDataType() { return SparkplugBDataType.Double.toIntValue(); }

  /**
   * The data type is passed on so the same out value can be published as Double, an integer type
   * or another kind.
   */
  @Override
  protected Object toMetricValue(BStatusValue value) { return SparkplugBExportUtil.getConvertedNumericValue(value, getMetricDataType()); }

  /**
   * Any Number works: an Int32 42 becomes 42.0. A command that is not a Number throws
   * ClassCastException, which write turns into false.
   */
  @Override
  protected BValue toSetValue(Object value, BControlPoint point) { return BDouble.make(((Number) value).doubleValue()); }
}
