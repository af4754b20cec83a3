/*
 * Holds the module icon that the service returns from getIcon.
 */
package com.norlaria.emalyticsn2x;

import javax.baja.sys.BIcon;

public final class Resources {
  public static final BIcon PXC_LOGO_ICON = BIcon.make("module://emalyticsHVAC/icons/pxcLogo.png");
}
