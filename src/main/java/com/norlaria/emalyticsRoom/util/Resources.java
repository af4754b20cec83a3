package com.norlaria.emalyticsRoom.util;

import javax.baja.sys.BIcon;

/**
 * {@code Resources} defines the module resources.
 */
public final class Resources {

    /**
     * Define the PXC Logo Icon.
     */
    public static final BIcon PXC_LOGO_ICON = BIcon.make("module://emalyticsRoom/icons/pxcLogo.png");

}
