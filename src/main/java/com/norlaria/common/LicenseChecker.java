/*
 * Turns a component off when the HVAC license feature is missing. This happens only when its
 * enable input has a non-null status and is true, and it also sets a fault text. The feature
 * lookup runs once and is cached in static flags. The component must have "faultCause" and
 * "enable" properties, and enable must hold a BStatusBoolean.
 */
package com.norlaria.common;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;

public class LicenseChecker 
{
    private static boolean LICENSE_CHECKED = false;
    private static boolean LICENSE_VALID = false;
    private static final String INVALID_TEXT = "not licensed";
    private static final String VALID_TEXT = "";
    
    private static boolean IsHVACFeatureValid()
    {
        if (!LICENSE_CHECKED)
        {
            // Any exception from the lookup counts as unlicensed. The flags are never reset here,
            // so every later call reuses the first answer.
            try
            {
                Sys.getLicenseManager().getFeature("pxc", "pxcEmalyticsHvac");
                LICENSE_VALID = true;
            } 
            catch (Exception ex)
            {
                LICENSE_VALID = false;
            }
            
            LICENSE_CHECKED = true;
        }
        
        return LICENSE_VALID;
    }
    
    public static void checkHVACFeature(BComponent component)
    {
        Property pFaultCause = component.getProperty("faultCause");
        Property pEnable = component.getProperty("enable");
        BStatusBoolean enable = (BStatusBoolean)component.get(pEnable);

        // A null-status or false enable leaves both properties untouched.
        if(enable.getStatus() != BStatus.nullStatus)
        {
            if(enable.getValue() == true)
            {
                if(!IsHVACFeatureValid())
                {
                    // Disable the component because the feature is not valid
                    component.set(pEnable, new BStatusBoolean(false));
                    component.setString(pFaultCause, INVALID_TEXT);
                } 
                else 
                {
                    component.setString(pFaultCause, VALID_TEXT);
                }
            }
        }
    }
}
