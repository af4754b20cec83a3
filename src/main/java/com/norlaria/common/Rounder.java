/*
 * Rounds doubles to a given number of decimals, with one as the default. With precision 2, 1.234
 * becomes round(123.4)/100 = 1.23.
 */
package com.norlaria.common;

public class Rounder 
{
    
    public static double round(double value)
    {
        return round(value, 1);
    }
       
    public static double round(double value, int precision)
    {
        // If not precision, use java rounding
        if (precision == 0)
        {
            return Math.round(value);
        }
        
        // Else calc rounding
        double exponent = Math.pow(10, precision);
        return Math.round(value*exponent) / exponent;
    }
    
}
