/*
 * Holds shared constants: a module icon, a logger name prefix and two CSV files, resolved from the
 * module when the class is first loaded.
 */
package com.norlaria.emalyticsCloud.util;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;

public class Resources
{
	public static final BIcon PXC_LOGO_ICON = BIcon.make("module://emalyticsCloud/icons/pxcLogo.png");

	public static final String LOGGER_BASE = "emalyticsCloud.";

	public static final BIFile PINS = (BIFile) BOrd.make("module://emalyticsCloud/pins.csv").resolve().get();
	public static final BIFile COMPONENTS = (BIFile) BOrd.make("module://emalyticsCloud/components.csv").resolve().get();
}
