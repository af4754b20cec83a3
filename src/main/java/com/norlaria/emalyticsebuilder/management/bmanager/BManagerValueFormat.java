/*
 * Turns Baja values into display strings and reads unit symbols and override status for BManager.
 * formatDisplayValue picks a format by value type and, for numbers, calls getUnitSymbol.
 * getUnitSymbol looks first at the component's "facets" property and then at the property's own
 * facets, and maps unit names to short symbols. extractIsOverridden reads the override flag from
 * status values. parseLinearConversionString separately parses slope/offset text into a
 * two-element array. The only shared state is the read-only unit lookup table.
 */
package com.norlaria.emalyticsebuilder.management.bmanager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.units.BUnit;

/**
 * Anzeigewert- und Overridden-Flag-Formatierung fuer BManager.
 * Unit-Facets vom Baja-Komponenten-Modell lesen, Fallback auf Property-Facets.
 */
public final class BManagerValueFormat {

    private BManagerValueFormat() {
    }

    /**
     * Keyed by whatever BUnit.getSymbol returns. Symbols not in the table are shown unchanged.
     */
    private static final Map<String, String> UNIT_NAME_TO_SYMBOL = new HashMap<>();
    static {
        UNIT_NAME_TO_SYMBOL.put("percent", "%");
        UNIT_NAME_TO_SYMBOL.put("percentRelativeHumidity", "%RH");
        UNIT_NAME_TO_SYMBOL.put("celsius", "\u00B0C");
        UNIT_NAME_TO_SYMBOL.put("fahrenheit", "\u00B0F");
        UNIT_NAME_TO_SYMBOL.put("kelvin", "K");
        UNIT_NAME_TO_SYMBOL.put("pascals", "Pa");
        UNIT_NAME_TO_SYMBOL.put("kilopascals", "kPa");
        UNIT_NAME_TO_SYMBOL.put("partsPerMillion", "ppm");
        UNIT_NAME_TO_SYMBOL.put("volts", "V");
        UNIT_NAME_TO_SYMBOL.put("milliamperes", "mA");
    }

    /**
     * Status types are checked before their plain counterparts. Numbers get two decimals plus a
     * space and a unit when one is found, for example "21.46 °C". Booleans become "true" or
     * "false".
     */
    public static String formatDisplayValue(BValue value, BComponent comp, Property prop) {
        if (value instanceof BStatusNumeric) {
            double d = ((BStatusNumeric) value).getValue();
            String unit = getUnitSymbol(comp, prop);
            // String.format uses the JVM's default locale, so the decimal separator may be a
            // comma.
            String numStr = String.format("%.2f", d);
            return unit.isEmpty() ? numStr : numStr + " " + unit;
        } else if (value instanceof BNumber) {
            double d = ((BNumber) value).getDouble();
            String unit = getUnitSymbol(comp, prop);
            String numStr = String.format("%.2f", d);
            return unit.isEmpty() ? numStr : numStr + " " + unit;
        } else if (value instanceof BStatusBoolean) {
            return String.valueOf(((BStatusBoolean) value).getBoolean());
        } else if (value instanceof BBoolean) {
            return String.valueOf(((BBoolean) value).getBoolean());
        } else if (value instanceof BString) {
            return ((BString) value).getString();
        } else if (value instanceof BStatusString) {
            return ((BStatusString) value).getValue();
        } else {
            // For other types, the text from " {" onward is cut off, so "abc {ok}" shows as "abc".
            String s = value.toString();
            int idx = s.indexOf(" {");
            return idx >= 0 ? s.substring(0, idx) : s;
        }
    }

    /**
     * If the component's facets contain a unit, that result is final, even when it is empty. The
     * property facets are consulted only when the component has no facets property, no BFacets
     * value, or no unit. Any exception, including a failed BUnit cast, yields "".
     */
    public static String getUnitSymbol(BComponent comp, Property prop) {
        try {
            if (comp != null) {
                Property facetsProp = comp.getProperty("facets");
                if (facetsProp != null) {
                    Object facetsObj = comp.get(facetsProp);
                    if (facetsObj instanceof BFacets) {
                        BFacets facets = (BFacets) facetsObj;
                        BUnit unitVal = (BUnit) facets.get(BFacets.UNITS);
                        if (unitVal != null) {
                            String sym = unitVal.getSymbol();
                            if (sym != null && !sym.equals("null") && !sym.isEmpty()) {
                                return UNIT_NAME_TO_SYMBOL.getOrDefault(sym, sym);
                            }
                            // A unit whose symbol is null, empty or the text "null" counts as no
                            // unit and does not fall back to the property facets.
                            return "";
                        }
                    }
                }
            }
            if (prop == null) {
                return "";
            }
            BFacets facets = prop.getFacets();
            if (facets == null) {
                return "";
            }
            BUnit unitVal = (BUnit) facets.get(BFacets.UNITS);
            if (unitVal == null) {
                return "";
            }
            String sym = unitVal.getSymbol();
            if (sym == null || sym.equals("null") || sym.isEmpty()) {
                return "";
            }
            return UNIT_NAME_TO_SYMBOL.getOrDefault(sym, sym);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Only BStatusBoolean and BStatusNumeric carry a readable override flag here. Every other
     * value reports false.
     */
    public static boolean extractIsOverridden(BValue value) {
        if (value instanceof BStatusBoolean) {
            return ((BStatusBoolean) value).getStatus().isOverridden();
        }
        if (value instanceof BStatusNumeric) {
            return ((BStatusNumeric) value).getStatus().isOverridden();
        }
        return false;
    }

    /**
     * Returns {slope, offset}, or null when the input is null, blank or unparseable.
     */
    public static double[] parseLinearConversionString(String input) {
        if (input == null) {
            return null;
        }
        String trimmed = input.trim();
        if (trimmed.isEmpty()) {
            return null;
        }

        int sep = trimmed.indexOf(';');
        // The short form needs exactly one semicolon, not at position 0. For example, "1.5; -3"
        // gives {1.5, -3.0}. A parse failure falls through to the key/value form.
        if (sep > 0 && trimmed.indexOf(';', sep + 1) == -1) {
            try {
                double slope = Double.parseDouble(trimmed.substring(0, sep).trim());
                double offset = Double.parseDouble(trimmed.substring(sep + 1).trim());
                return new double[] {slope, offset};
            } catch (NumberFormatException e) {
                // Fallback auf bestehendes RegEx-Format unten.
            }
        }

        try {
            // Both keys must be found, or the result is null. The match is case-sensitive, so
            // "Offset" needs a capital O, and numbers need a leading digit. For example,
            // "scale=0.1, scaleOffset=-40" gives {0.1, -40.0}.
            Pattern slopeP = Pattern.compile(
                    "scale(?:Factor)?\\s*=\\s*(-?\\d+(?:\\.\\d+)?(?:[eE][+-]?\\d+)?)");
            Pattern offsetP = Pattern.compile(
                    "(?:scale)?Offset\\s*=\\s*(-?\\d+(?:\\.\\d+)?(?:[eE][+-]?\\d+)?)");
            Matcher sm = slopeP.matcher(trimmed);
            Matcher om = offsetP.matcher(trimmed);
            if (sm.find() && om.find()) {
                return new double[] {
                        Double.parseDouble(sm.group(1)),
                        Double.parseDouble(om.group(1))
                };
            }
        } catch (Exception ignored) {
            // bewusst leer: Input bleibt "kein Linear".
        }
        return null;
    }
}
