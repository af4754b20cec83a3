package com.norlaria.emalyticsebuilder.util;

import javax.baja.sys.BIcon;

/**
 * Bundle resources accessor.
 */
public
final class Resources
{

////////////////////////////////////////////////////////////////
// Bundle resources
////////////////////////////////////////////////////////////////

  /**
   * Logo icon.
   *
   * @see BIcon
   */


  public final static BIcon PXC_LOGO_ICON = BIcon.make("module://emalyticsEBuilder/icons/pxcLogo.png");
  
}
