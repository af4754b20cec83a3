package com.norlaria.emalyticscatanioutils.util;

import javax.baja.sys.BIcon;

/**
 * Resource class to wrap resource-files.
 *
 */
public final class Resources {
  /**
   * The module name and file path must both match the packaged icon.
   */
  public final static BIcon PXC_LOGO_ICON = BIcon.make("module://emalyticsCatanIoUtils/icons/pxcLogo.png");
}
