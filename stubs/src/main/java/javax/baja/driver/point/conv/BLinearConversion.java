// Stand-in for the Niagara framework's javax.baja.driver.point.conv.BLinearConversion: proxy value = device
// value * scale + offset (and back); other than numbers, values are copied as by the default conversion.
package javax.baja.driver.point.conv;

import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLinearConversion extends BProxyConversion
{
  public static final BLinearConversion DEFAULT = new BLinearConversion(1, 0);

  public static final Type TYPE = Sys.loadType(BLinearConversion.class);

  @Override
  public Type getType() { return TYPE; }

  public static BLinearConversion make(double scale, double offset) { return new BLinearConversion(scale, offset); }

  private BLinearConversion(double scale, double offset)
  {
    this.scale = scale;
    this.offset = offset;
  }

  public double getScale() { return scale; }
  public double getOffset() { return offset; }

  @Override
  public void convertDeviceToProxy(BProxyExt ext, BStatusValue deviceValue, BStatusValue proxyValue) throws Exception
  {
    BDefaultProxyConversion.DEFAULT.convertDeviceToProxy(ext, deviceValue, proxyValue);
    if (proxyValue instanceof BStatusNumeric)
      ((BStatusNumeric)proxyValue).setValue(((BStatusNumeric)proxyValue).getValue() * scale + offset);
  }

  @Override
  public void convertProxyToDevice(BProxyExt ext, BStatusValue proxyValue, BStatusValue deviceValue) throws Exception
  {
    BDefaultProxyConversion.DEFAULT.convertProxyToDevice(ext, proxyValue, deviceValue);
    if (deviceValue instanceof BStatusNumeric)
      ((BStatusNumeric)deviceValue).setValue((((BStatusNumeric)deviceValue).getValue() - offset) / scale);
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof BLinearConversion && ((BLinearConversion)o).scale == scale && ((BLinearConversion)o).offset == offset;
  }

  @Override
  public int hashCode() { return Double.hashCode(scale) * 31 + Double.hashCode(offset); }

  @Override
  public String encodeToString() { return scale + ";" + offset; }

  @Override
  public BObject decodeFromString(String s)
  {
    String[] parts = s.split(";");
    return make(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
  }

  @Override
  public String toString() { return "x * " + scale + " + " + offset; }

  private final double scale;
  private final double offset;
}
