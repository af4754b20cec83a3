/*
 * Rounds doubles to a given number of decimal places by scaling with a power of ten around
 * Math.round; the default is one place.
 */
package com.norlaria.emalyticsRoom.common;

/**
 * Class for rounder calculations.
 */
public class Rounder {

    public static double round(double value) {
        return round(value, 1);
    }

    public static double round(double value, int precision) {
        if (precision == 0) {
            return Math.round(value);
        }
        double exponent = Math.pow(10, precision);
        return Math.round(value * exponent) / exponent;
    }
}
