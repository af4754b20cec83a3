/*
 * Holds one discovered metric as plain properties, and nothing here reads the metric itself. The
 * import code copies them onto a new control point and its proxy extension. pointType picks the
 * kind of point to build, and the four is-tests below answer that kind by ordinal.
 */
package com.norlaria.niagarasparkplugb.learn;

import com.norlaria.niagarasparkplugb.enums.BSparkplugBPointTypeEnum;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A metric found in a birth message, offered as a point: its name, kind, Sparkplug data type,
 * whether it takes commands, its facets and its value at discovery.
 */
@NiagaraType
@NiagaraProperty(name = "pointName", type = "String", defaultValue = "")
@NiagaraProperty(name = "importName", type = "String", defaultValue = "")
@NiagaraProperty(name = "pointType", type = "BSparkplugBPointTypeEnum", defaultValue = "BSparkplugBPointTypeEnum.numeric")
@NiagaraProperty(name = "isWritable", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "dataType", type = "int", defaultValue = "0")
@NiagaraProperty(name = "facets", type = "BFacets", defaultValue = "BFacets.NULL")
@NiagaraProperty(name = "value", type = "String", defaultValue = "")
public class BSparkplugBDiscoveryPoint extends BComponent
{
  public static final Property pointName = newProperty(0, "", null);
  public String getPointName() { return getString(pointName); }
  public void setPointName(String v) { setString(pointName, v, null); }

  /**
   * configurePoint copies this name, not pointName, into the proxy extension's importName.
   */
  public static final Property importName = newProperty(0, "", null);
  public String getImportName() { return getString(importName); }
  public void setImportName(String v) { setString(importName, v, null); }

  public static final Property pointType = newProperty(0, BSparkplugBPointTypeEnum.numeric, null);
  public BSparkplugBPointTypeEnum getPointType() { return (BSparkplugBPointTypeEnum) get(pointType); }
  public void setPointType(BSparkplugBPointTypeEnum v) { set(pointType, v, null); }

  public static final Property isWritable = newProperty(0, false, null);
  public boolean getIsWritable() { return getBoolean(isWritable); }
  public void setIsWritable(boolean v) { setBoolean(isWritable, v, null); }

  /**
   * Holds the wire number of a SparkplugBDataType, where 0 is Unknown. A proxy extension given 0
   * falls back to the plain data type of its point's kind.
   */
  public static final Property dataType = newProperty(0, 0, null);
  public int getDataType() { return getInt(dataType); }
  public void setDataType(int v) { setInt(dataType, v, null); }

  /**
   * BFacets.NULL stands for no facets, and configurePoint then leaves the new point's own facets
   * as they are.
   */
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public BFacets getFacets() { return (BFacets) get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  /**
   * The value is kept only as text, and configurePoint does not copy it to the point.
   */
  public static final Property value = newProperty(0, "", null);
  public String getValue() { return getString(value); }
  public void setValue(String v) { setString(value, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSparkplugBDiscoveryPoint.class);

  /**
   * The tests go by ordinal alone. They stay right only while the enum keeps numeric, boolean,
   * enum and string at ordinals 0 to 3, and an ordinal of 4 or more makes all four false.
   */
  public boolean isNumeric() { return getPointType().getOrdinal() == 0; }
  public boolean isBoolean() { return getPointType().getOrdinal() == 1; }
  public boolean isEnum() { return getPointType().getOrdinal() == 2; }
  public boolean isString() { return getPointType().getOrdinal() == 3; }
}
