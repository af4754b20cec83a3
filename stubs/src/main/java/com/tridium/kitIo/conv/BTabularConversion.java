// Stand-in for the kitIo module's com.tridium.kitIo.conv.BTabularConversion: a proxy conversion by a table
// of (device value x, proxy value y) points, interpolated linearly between them and held at the table's
// ends. Text form: "x,y;x,y;..." (make(String) also takes a leading "description|").
package com.tridium.kitIo.conv;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToDoubleFunction;

import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.util.Array;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTabularConversion extends BProxyConversion
{
  public static final BTabularConversion DEFAULT = new BTabularConversion("", new ArrayList<>());

  public static final Type TYPE = Sys.loadType(BTabularConversion.class);

  @Override
  public Type getType() { return TYPE; }

  public static BTabularConversion make(String description, Array<XYPoint> points)
  {
    List<XYPoint> list = new ArrayList<>();
    for (XYPoint p : points) list.add(p);
    return new BTabularConversion(description, list);
  }

  public static BTabularConversion make(String text)
  {
    int bar = text.indexOf('|');
    List<XYPoint> list = new ArrayList<>();
    for (String pair : text.substring(bar + 1).split(";"))
    {
      if (pair.isBlank()) continue;
      String[] xy = pair.split(",");
      list.add(new XYPoint(Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim())));
    }
    return new BTabularConversion(bar < 0 ? "" : text.substring(0, bar), list);
  }

  private BTabularConversion(String description, List<XYPoint> points)
  {
    this.description = description;
    this.points = points;
  }

  public String getDescription() { return description; }

  /** The table's points in their order. */
  public Array<XYPoint> getPoints()
  {
    Array<XYPoint> a = new Array<>(XYPoint.class);
    for (XYPoint p : points) a.add(p);
    return a;
  }

  @Override
  public void convertDeviceToProxy(BProxyExt ext, BStatusValue deviceValue, BStatusValue proxyValue) throws Exception
  {
    BDefaultProxyConversion.DEFAULT.convertDeviceToProxy(ext, deviceValue, proxyValue);
    if (proxyValue instanceof BStatusNumeric)
      ((BStatusNumeric)proxyValue).setValue(interpolate(((BStatusNumeric)proxyValue).getValue(), p -> p.x, p -> p.y));
  }

  @Override
  public void convertProxyToDevice(BProxyExt ext, BStatusValue proxyValue, BStatusValue deviceValue) throws Exception
  {
    BDefaultProxyConversion.DEFAULT.convertProxyToDevice(ext, proxyValue, deviceValue);
    if (deviceValue instanceof BStatusNumeric)
      ((BStatusNumeric)deviceValue).setValue(interpolate(((BStatusNumeric)deviceValue).getValue(), p -> p.y, p -> p.x));
  }

  /** The value at v of the table read from column "from" to column "to". */
  private double interpolate(double v, ToDoubleFunction<XYPoint> from, ToDoubleFunction<XYPoint> to)
  {
    if (points.isEmpty()) return v;
    List<XYPoint> sorted = new ArrayList<>(points);
    sorted.sort(Comparator.comparingDouble(from));
    XYPoint first = sorted.get(0), last = sorted.get(sorted.size() - 1);
    if (v <= from.applyAsDouble(first)) return to.applyAsDouble(first);
    if (v >= from.applyAsDouble(last)) return to.applyAsDouble(last);
    for (int i = 1; i < sorted.size(); i++)
    {
      XYPoint a = sorted.get(i - 1), b = sorted.get(i);
      double fa = from.applyAsDouble(a), fb = from.applyAsDouble(b);
      if (v <= fb) return to.applyAsDouble(a) + (v - fa) / (fb - fa) * (to.applyAsDouble(b) - to.applyAsDouble(a));
    }
    return to.applyAsDouble(last);
  }

  @Override
  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (XYPoint p : points) s.append(p.x).append(',').append(p.y).append(';');
    return s.toString();
  }

  @Override
  public BObject decodeFromString(String s) throws java.io.IOException
  {
    try { return make(s); }
    catch (RuntimeException e) { throw new java.io.IOException("bad table: " + s, e); }
  }

  @Override
  public boolean equals(Object o) { return o instanceof BTabularConversion && ((BTabularConversion)o).encodeToString().equals(encodeToString()); }

  @Override
  public int hashCode() { return encodeToString().hashCode(); }

  @Override
  public String toString() { return description.isEmpty() ? encodeToString() : description; }

  /** One row of the table. */
  public static final class XYPoint
  {
    public XYPoint(double x, double y)
    {
      this.x = x;
      this.y = y;
    }

    public double x() { return x; }
    public double y() { return y; }

    private final double x;
    private final double y;
  }

  private final String description;
  private final List<XYPoint> points;
}
