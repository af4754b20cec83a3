/*
 * Holds a shared icon constant built from a module path, so callers reference one BIcon instance.
 */
package com.norlaria.emalyticsKPIs.util;

import javax.baja.sys.BIcon;

public class Resources {
  
  /////////////////////////////////////////////////////////////////
  // Icons
  /////////////////////////////////////////////////////////////////

  public static final BIcon PXC_LOGO_ICON = BIcon.make("module://emalyticsKPIs/icons/pxcLogo.png");
  
}
