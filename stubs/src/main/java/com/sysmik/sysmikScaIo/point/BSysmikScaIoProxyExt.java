// Stand-in for the SCA-IO driver module's com.sysmik.sysmikScaIo.point.BSysmikScaIoProxyExt: the proxy
// extension of a point on one channel of a terminal, and the texts of the bus head's error codes.
package com.sysmik.sysmikScaIo.point;

import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSysmikScaIoProxyExt extends BProxyExt
{
  public static final Property channel = newProperty(0, 1, null);
  public int getChannel() { return getInt(channel); }
  public void setChannel(int v) { setInt(channel, v, null); }

  public static final Type TYPE = Sys.loadType(BSysmikScaIoProxyExt.class);

  @Override
  public Type getType() { return TYPE; }

  @Override
  public Type getDeviceExtType() { return BSysmikScaIoPointDeviceExt.TYPE; }

  /** The text of an error code of the bus head. */
  public static String getErrorText(int error)
  {
    switch (error)
    {
      case 0: return "ok";
      case 512: return "terminal not ready";
      case 513: return "no such terminal";
      case 514: return "command not supported by the terminal";
      default: return "error " + error;
    }
  }
}
