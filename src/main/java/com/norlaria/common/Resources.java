/*
 * Shared icon constants, here the logo that the components return as their icon.
 */
package com.norlaria.common;

import javax.baja.sys.BIcon;

public final class Resources 
{
// region resource management 
    public static final BIcon PXC_LOGO_ICON = BIcon.make(
        "module://emalyticsHVAC/icons/pxcLogo.png"); 
}
