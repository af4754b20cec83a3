// Stand-in for the Niagara framework's com.tridium.driver.util.DrUtil: driver helpers.
package com.tridium.driver.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.Type;

public final class DrUtil
{
  /** The nearest ancestor of the complex (not the complex itself) whose type is the type, or null. */
  public static BComplex getParent(BComplex c, Type type)
  {
    for (BComplex p = c.getParent(); p != null; p = p.getParent()) if (p.getType().is(type)) return p;
    return null;
  }

  private DrUtil() {}
}
