/*
 * Helpers that flatten slot Property arrays into string arrays and edit [name, value] rows for
 * HttpCommUtil's placeholder handling. Rows are changed in place and the same array is returned.
 * ordinalIndexOf finds the nth match and is used to split form-data lines.
 */
package com.norlaRia.emalyticsWebSocketClient.utils;

import javax.baja.sys.Property;

public class StringUtil {
    /**
     * Mask text, of the kind that can be passed as replaceWithStr so placeholders become "***"
     * instead of real passwords.
     */
    public static final String REPLACE_SECRET_WITH_STR = "***";

    /**
     * Each entry is the default value's toString, in property order.
     */
    public static String[] convertToStringArray(Property[] param) {
        String[] paramStr = new String[param.length];
        for (int index = 0; index < param.length; index++) {
            paramStr[index] = param[index].getDefaultValue().toString();
        }
        return paramStr;
    }

    /**
     * Row i is [default display name, default value as text]; the display name is looked up with a
     * null context.
     */
    public static String[][] convertTo2DStringArray(Property[] param) {
        String[][] paramStr = new String[param.length][2];
        for (int index = 0; index < param.length; index++) {
            paramStr[index][0] = param[index].getDefaultDisplayName(null);
            paramStr[index][1] = param[index].getDefaultValue().toString();
        }
        return paramStr;
    }

    /**
     * Only column 1 is changed and only where the placeholder occurs; keys stay as they are.
     */
    public static String[][] replaceIn2DArray(String[][] propertyStr, String placeHolder, String value) {
        if (propertyStr.length == 0) {
            return propertyStr;
        }
        for (int index = 0; index < propertyStr.length; index++) {
            if (propertyStr[index][1].contains(placeHolder)) {
                propertyStr[index][1] = propertyStr[index][1].replace(placeHolder, value);
            }
        }
        return propertyStr;
    }

    public static boolean containsChar(String[][] strArray, String text) {
        for (String[] strings : strArray) {
            // Every row's width is taken from row 0; the result is true on the first match, and an
            // empty array gives false without touching row 0.
            for (int j = 0; j < strArray[0].length; j++) {
                if (strings[j].contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each search starts one past the last match, so the nth occurrence is found, or -1 if there
     * are fewer than n: for "k,text,v" with n = 2 the positions are 1, then 6. An n of 1 or less
     * returns the first match.
     */
    public static int ordinalIndexOf(String text, String substr, int n) {
        int pos = text.indexOf(substr);
        while (--n > 0 && pos != -1) {
            pos = text.indexOf(substr, pos + 1);
        }
        return pos;
    }
}
