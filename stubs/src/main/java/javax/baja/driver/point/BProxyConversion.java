// Stand-in for the Niagara framework's javax.baja.driver.point.BProxyConversion: turns a value as the device
// gives it into the value of the proxy point, and back.
package javax.baja.driver.point;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyConversion extends BSimple
{
  public static final Type TYPE = Sys.loadType(BProxyConversion.class);

  @Override
  public Type getType() { return TYPE; }

  /** Sets proxyValue from deviceValue. */
  public abstract void convertDeviceToProxy(BProxyExt ext, BStatusValue deviceValue, BStatusValue proxyValue) throws Exception;

  /** Sets deviceValue from proxyValue. */
  public abstract void convertProxyToDevice(BProxyExt ext, BStatusValue proxyValue, BStatusValue deviceValue) throws Exception;
}
