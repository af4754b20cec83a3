// Stand-in for the Niagara framework's javax.baja.driver.point.conv.BReversePolarityConversion: a boolean
// proxy value is the inverse of the device's; other values are copied as by the default conversion.
package javax.baja.driver.point.conv;

import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BReversePolarityConversion extends BProxyConversion
{
  public static final BReversePolarityConversion DEFAULT = new BReversePolarityConversion();

  public static final Type TYPE = Sys.loadType(BReversePolarityConversion.class);

  @Override
  public Type getType() { return TYPE; }

  private BReversePolarityConversion() {}

  @Override
  public void convertDeviceToProxy(BProxyExt ext, BStatusValue deviceValue, BStatusValue proxyValue) throws Exception
  {
    BDefaultProxyConversion.DEFAULT.convertDeviceToProxy(ext, deviceValue, proxyValue);
    invert(proxyValue);
  }

  @Override
  public void convertProxyToDevice(BProxyExt ext, BStatusValue proxyValue, BStatusValue deviceValue) throws Exception
  {
    BDefaultProxyConversion.DEFAULT.convertProxyToDevice(ext, proxyValue, deviceValue);
    invert(deviceValue);
  }

  private static void invert(BStatusValue v)
  {
    if (v instanceof BStatusBoolean) ((BStatusBoolean)v).setValue(!((BStatusBoolean)v).getValue());
  }

  @Override
  public String encodeToString() { return ""; }

  @Override
  public BObject decodeFromString(String s) { return DEFAULT; }

  @Override
  public String toString() { return "Reverse Polarity"; }
}
