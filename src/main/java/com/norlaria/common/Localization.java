/*
 * Formats a double with the default locale's decimal separator, so 3.5 becomes "3,5" where that
 * separator is a comma.
 */
package com.norlaria.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Localization 
{
    public static String convertDecimalSeparator(double number)
    {
        // Get system-wide, national decimal separator symbol
        DecimalFormat decFormat = new DecimalFormat();
        DecimalFormatSymbols decSymbols = decFormat.getDecimalFormatSymbols();
        char separator = decSymbols.getDecimalSeparator();
        
        return String.valueOf(number)
                .replace('.', separator);
    }
}
