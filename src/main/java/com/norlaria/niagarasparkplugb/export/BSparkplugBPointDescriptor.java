/*
 * Builds the metrics for a single control point, and writes host commands back into it. The BIRTH
 * metric carries the property set, while later data metrics carry only name, type, value and time.
 * Both use getMetricName, getMetricDataType and the subclass's toMetricValue, so their names and
 * values match. Subclasses supply the default data type and both value conversions, and may add an
 * extra property set. buildBirthMetric reports problems through the inherited status and cause;
 * write reports through its return value and the log.
 */
package com.norlaria.niagarasparkplugb.export;

import com.norlaria.niagarasparkplugb.enums.BSparkplugBMetaModeEnum;
import com.norlaria.niagarasparkplugb.util.SparkplugBExportUtil;
import com.norlaria.niagarasparkplugb.util.SparkplugBImportUtil;
import com.norlaria.niagarasparkplugb.util.SparkplugBUtils;
import com.tridium.nre.util.tuple.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Tag;

import org.eclipse.tahu.message.model.Metric;
import org.eclipse.tahu.message.model.MetricDataType;
import org.eclipse.tahu.message.model.PropertyDataType;
import org.eclipse.tahu.message.model.PropertySet;
import org.eclipse.tahu.message.model.PropertyValue;

/**
 * A point that the station publishes as a metric: its out value in the descriptor's data type,
 * with the properties writable, mode, facets, the active level, the point's tags, and any
 * property set a subclass adds.
 */
@NiagaraType
public abstract class BSparkplugBPointDescriptor extends BSparkplugBDescriptor
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBPointDescriptor.class);

  /** The point that ord names. */
  public Optional<BControlPoint> getPoint()
  {
    // An ord that names a non-point component gives empty, just like an unresolvable one.
    BComponent target = resolveTarget();
    return target instanceof BControlPoint ? Optional.of((BControlPoint) target) : Optional.empty();
  }

  /** The Sparkplug data type number: the one set, else the plain one of the kind. */
  public int getMetricDataType()
  {
    // For a numeric descriptor with dataType 0 this gives Double's number. A dataType set to the
    // Int32 number gives Int32.
    return getDataType() != 0 ? getDataType() : getDefaultDataType();
  }

  protected abstract int getDefaultDataType();

  /** The point's out value as a metric value of the data type. */
  protected abstract Object toMetricValue(BStatusValue value);

  /** A property set that a subclass adds to the metric: its name and tags; null for none. */
  public Pair<String, List<Tag>> addAdditionalPropertySet(BControlPoint point)
  {
    // The default is no extra set. When a subclass returns a pair, its first value becomes the
    // property name and its second becomes a tag set under that name.
    return null;
  }

  /**
   * Disabled gives empty without touching status, so an old fault stays visible. A missing point
   * or any exception gives empty and sets the fault. Only a successfully built metric calls ok.
   */
  public Optional<Metric> buildBirthMetric(BSparkplugBMetaModeEnum mode)
  {
    if (!getEnabled())
    {
      return Optional.empty();
    }
    Optional<BControlPoint> pointOpt = getPoint();
    if (!pointOpt.isPresent())
    {
      fault("no point at " + getOrd());
      return Optional.empty();
    }
    BControlPoint point = pointOpt.get();
    try
    {
      String name = getMetricName(point);
      PropertySet.PropertySetBuilder props = new PropertySet.PropertySetBuilder();
      props.addProperty(SparkplugBExportUtil.WRITABLE_FLAG_STRING, new PropertyValue(PropertyDataType.Boolean, getWritable()));
      props.addProperty(SparkplugBExportUtil.META_MODE_STRING, new PropertyValue(PropertyDataType.String, SparkplugBExportUtil.createModeString(mode)));
      props.addProperty(SparkplugBExportUtil.FACETS_STRING, new PropertyValue(PropertyDataType.String, point.getFacets().toString()));
      // Added only when there is a level, so a point without one carries no activeLevel property.
      Short level = SparkplugBExportUtil.getActiveLevel(point);
      if (level != null)
      {
        props.addProperty("activeLevel", new PropertyValue(PropertyDataType.Int32, level.intValue()));
      }
      props.addProperty("tags", new PropertyValue(PropertyDataType.PropertySet,
        SparkplugBExportUtil.createTagPropertySet(new ArrayList<>(point.tags().getAll()))));
      Pair<String, List<Tag>> additional = addAdditionalPropertySet(point);
      if (additional != null)
      {
        props.addProperty(additional.getFirst(), new PropertyValue(PropertyDataType.PropertySet,
          SparkplugBExportUtil.createTagPropertySet(additional.getSecond())));
      }
      // Any failure here, whether in the type lookup or the value conversion, goes to the catch
      // below. The point is then left out of the birth and the descriptor is marked as faulted.
      Metric metric = new Metric.MetricBuilder(name, MetricDataType.fromInteger(getMetricDataType()), toMetricValue(point.getOutStatusValue()))
        .properties(props.createPropertySet())
        .createMetric();
      ok();
      return Optional.of(metric);
    }
    catch (Exception e)
    {
      fault(String.valueOf(e));
      return Optional.empty();
    }
  }

  /** The metric's name: the export name, else the one the export table's point descriptor properties give the point. */
  public String getMetricName(BControlPoint point)
  {
    // The export name wins. When it is empty and no export table is above this descriptor, the
    // result is the empty string.
    String name = getExportName();
    BSparkplugBExportTable table = SparkplugBImportUtil.findParent(this, BSparkplugBExportTable.class);
    if (name.isEmpty() && table != null)
    {
      name = SparkplugBExportUtil.getExportName(table.getPointDescriptorProperties(), point);
    }
    return name;
  }

  /** The point's out value now as a data metric: by its name, converted as the birth converts it, with the time. */
  public Metric buildDataMetric(BControlPoint point) throws Exception
  {
    // It doesn't check enabled and doesn't catch, so a conversion failure reaches the caller and
    // leaves the status alone. The timestamp is the build time, not the value's own time.
    return new Metric.MetricBuilder(getMetricName(point), MetricDataType.fromInteger(getMetricDataType()), toMetricValue(point.getOutStatusValue()))
      .timestamp(new Date())
      .createMetric();
  }

  /** A host's command value as the argument of the point's set action. */
  protected abstract BValue toSetValue(Object value, BControlPoint point);

  /**
   * Writes a host's command value into the point by its own set action, as an operator would; nothing
   * where the descriptor is disabled or not writable, the point is not writable, or the value does not fit.
   */
  public boolean write(BControlPoint point, Object value)
  {
    // Looked up first, so a point without a set action refuses the command through the null check
    // below.
    Action set = point.getAction("set");
    if (!getEnabled() || !getWritable() || !SparkplugBUtils.isWritablePoint(point) || set == null)
    {
      return false;
    }
    try
    {
      // Goes through the point's own action rather than a direct property write. Conversion
      // failures and refused invokes both land in the catch below.
      point.invoke(set, toSetValue(value, point), null);
      return true;
    }
    catch (RuntimeException e)
    {
      LOG.warning(() -> "command " + value + " for " + getOrd() + " refused: " + e);
      return false;
    }
  }

  /**
   * Shared by every descriptor, so refused commands from all points appear under one logger name.
   */
  private static final Logger LOG = Logger.getLogger("emalyticsSparkplugB.export");
}
