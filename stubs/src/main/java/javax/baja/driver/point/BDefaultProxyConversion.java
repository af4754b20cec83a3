// Stand-in for the Niagara framework's javax.baja.driver.point.BDefaultProxyConversion: copies the value and
// status; between kinds of values, numbers, booleans (0/1) and enums (ordinals) turn into each other and
// anything turns into text.
package javax.baja.driver.point;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDefaultProxyConversion extends BProxyConversion
{
  public static final BDefaultProxyConversion DEFAULT = new BDefaultProxyConversion();

  public static final Type TYPE = Sys.loadType(BDefaultProxyConversion.class);

  @Override
  public Type getType() { return TYPE; }

  private BDefaultProxyConversion() {}

  @Override
  public void convertDeviceToProxy(BProxyExt ext, BStatusValue deviceValue, BStatusValue proxyValue) { convert(deviceValue, proxyValue); }

  @Override
  public void convertProxyToDevice(BProxyExt ext, BStatusValue proxyValue, BStatusValue deviceValue) { convert(proxyValue, deviceValue); }

  /** Copies from into to, turning the value into to's kind where the two differ. */
  static void convert(BStatusValue from, BStatusValue to)
  {
    // No unit conversion is done here because deviceFacets and the point's facets are ignored.
    // Niagara's default conversion converts between the units those facets give.
    if (from.getClass() == to.getClass()) { to.copyFrom(from); return; }
    if (to instanceof BStatusString) ((BStatusString)to).setValue(from.valueToString(null));
    else if (to instanceof BStatusNumeric) ((BStatusNumeric)to).setValue(number(from));
    else if (to instanceof BStatusBoolean) ((BStatusBoolean)to).setValue(number(from) != 0);
    else if (to instanceof BStatusEnum) ((BStatusEnum)to).setValue(BDynamicEnum.make((int)number(from)));
    to.setStatus(from.getStatus());
  }

  private static double number(BStatusValue v)
  {
    if (v instanceof BStatusNumeric) return ((BStatusNumeric)v).getValue();
    if (v instanceof BIEnum) return ((BIEnum)v).getOrdinal();
    try { return Double.parseDouble(v.valueToString(null).trim()); }
    catch (NumberFormatException e) { return Double.NaN; }
  }

  @Override
  public String encodeToString() { return ""; }

  @Override
  public BObject decodeFromString(String s) { return DEFAULT; }

  @Override
  public String toString() { return "Default"; }
}
