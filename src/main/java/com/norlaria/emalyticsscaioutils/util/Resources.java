/*
 * Holds shared constants, here an icon made from the module's bundled image.
 */
package com.norlaria.emalyticsscaioutils.util;

import javax.baja.sys.BIcon;

public final class Resources {
  public static final BIcon PXC_LOGO_ICON = BIcon.make("module://emalyticsScaIoUtils/icons/pxcLogo.png");
}
