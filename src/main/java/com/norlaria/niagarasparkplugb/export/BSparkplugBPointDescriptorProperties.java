/*
 * Holds the export table's rule for naming the metrics of point descriptors that have no export
 * name. The type slot chooses between the format and the tag. Because it is a struct, each export
 * table holds its own copy, and SparkplugBExportUtil.getExportName reads it for a point.
 */
package com.norlaria.niagarasparkplugb.export;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * How the export table names the metrics of points whose descriptor has no export name:
 * pointDescriptorNameType 0 (format) by pointDescriptorNameFormat, 1 (tag) by the value of the tag
 * pointDescriptorNameTag.
 */
@NiagaraType
@NiagaraProperty(name = "pointDescriptorNameType", type = "BDynamicEnum", defaultValue = "BDynamicEnum.make(0, RANGE)")
@NiagaraProperty(name = "pointDescriptorNameFormat", type = "BFormat", defaultValue = "BFormat.make(\"%displayName%\")")
@NiagaraProperty(name = "pointDescriptorNameTag", type = "String", defaultValue = "n:name")
public class BSparkplugBPointDescriptorProperties extends BStruct
{
  /**
   * Ordinal 0 is format and ordinal 1 is tag. The value of pointDescriptorNameType is read against
   * this range.
   */
  public static final BEnumRange RANGE = BEnumRange.make(new String[] { "format", "tag" });

  /**
   * Starts at ordinal 0, so a new table names points by the format until it is changed.
   */
  public static final Property pointDescriptorNameType = newProperty(0, BDynamicEnum.make(0, RANGE), null);
  public BDynamicEnum getPointDescriptorNameType() { return (BDynamicEnum) get(pointDescriptorNameType); }
  public void setPointDescriptorNameType(BDynamicEnum v) { set(pointDescriptorNameType, v, null); }

  /**
   * The default formats each point by its display name.
   */
  public static final Property pointDescriptorNameFormat = newProperty(0, BFormat.make("%displayName%"), null);
  public BFormat getPointDescriptorNameFormat() { return (BFormat) get(pointDescriptorNameFormat); }
  public void setPointDescriptorNameFormat(BFormat v) { set(pointDescriptorNameFormat, v, null); }

  /**
   * Read only when the type is tag. Its default is the tag id n:name.
   */
  public static final Property pointDescriptorNameTag = newProperty(0, "n:name", null);
  public String getPointDescriptorNameTag() { return getString(pointDescriptorNameTag); }
  public void setPointDescriptorNameTag(String v) { setString(pointDescriptorNameTag, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBPointDescriptorProperties.class);
}
