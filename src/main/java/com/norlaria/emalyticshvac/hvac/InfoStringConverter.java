package com.norlaria.emalyticshvac.hvac;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;

public class InfoStringConverter {

    public static BDeviceStatus getDeviceStatus(String infoString) {
        if (infoString.isEmpty()) return BDeviceStatus.make(0);
        String arr[] = infoString.split(";");
        try {

            // The first field is hexadecimal, so "1A;true" gives 26. Unparsable text gives 0, and
            // a null argument throws before the try.
            return BDeviceStatus.make( Integer.parseInt(arr[0],16));
        }catch (Exception e) {
           return  BDeviceStatus.make(0);
        }
    }
    /**
     * convert info string for BStatusBoolean values
     * @param infoString info string with the feedback value in the second field
     * @return status boolean value
     */
    public static BStatusBoolean getFeedbackBool(String infoString) {
        if (infoString.isEmpty()) return null;
        String arr[] = infoString.split(";");
        try {
            // split drops trailing empty fields, so "1A;" has no second field and returns null.
            String str = arr[1];
            // The match is exact and case-sensitive; any other text gives false with null status.
            if ("true".equals(str)) {
                return new BStatusBoolean(true);
            }
            if ("false".equals(str)) {
                return new BStatusBoolean(false);
            }
            return new BStatusBoolean( false, BStatus.nullStatus);
        }catch (Exception e)
        {
            return  null;
        }
    }
    /**
     * convert info string for BStatusNumeric values
     * @param infoString info string with the feedback value in the second field
     * @return BStatusNumeric
     */
    public static BStatusNumeric getFeedbackNumeric(String infoString) {
        if (infoString.isEmpty()) return null;
        String arr[] = infoString.split(";");
        try {
            String str = arr[1];
            // A missing or non-numeric second field returns null.
            return new BStatusNumeric( Double.parseDouble(str));

        }catch (Exception e)
        {
            return  null;
        }
    }
}
