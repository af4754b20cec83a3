/*
 * Stateless static helpers. parseIPv4 and parseMAC check their text against the IPV4 and MAC
 * patterns before splitting it, so bad text gives IllegalArgumentException instead of a
 * NumberFormatException from a part. The CSV and table parsers make no such check and let
 * Integer.parseInt throw on a bad field.
 */
package com.norlaria.emalyticsroomswitch.util;

import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

import javax.baja.naming.SlotPath;

/**
 * Small static helpers of the driver and its logic blocks: address and MAC text, CSV and 2D
 * integer tables, colours, random values and slot names.
 */
public final class Helpers {
    /**
     * Each octet alternative stops at 255 and allows no leading zero: 256 and 01 do not match.
     * matches() requires the whole trimmed text to match, so trailing text fails.
     */
    private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");

    private Helpers() {
    }

    /** Joins the values with sep, as two-digit upper-case hex or as decimal: {192,168,0,1} gives "192.168.0.1". */
    public static String joinToString(int[] values, String sep, boolean hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(sep);
            // The & 0xFF keeps negative values to two hex digits, so -1 gives FF. Decimal output
            // prints the value unmasked.
            sb.append(hex ? String.format("%02X", values[i] & 0xFF) : String.valueOf(values[i]));
        }
        return sb.toString();
    }

    public static boolean validateIPv4(String ip) {
        return ip != null && IPV4.matcher(ip.trim()).matches();
    }

    public static boolean validateMAC(String mac) {
        return mac != null && MAC.matcher(mac.trim()).matches();
    }

    /** "192.168.0.1" gives the four bytes of the address. */
    public static byte[] parseIPv4(String ip) {
        if (!validateIPv4(ip)) throw new IllegalArgumentException("invalid IPv4 address: " + ip);
        // Validation guarantees four parts, each 0..255, before parsing, so no part can make
        // parseInt throw.
        return parseBytes(ip.trim().split("\\."), 10);
    }

    /** "00:1A:..:FF" gives the six bytes of the MAC address. */
    public static byte[] parseMAC(String mac) {
        if (!validateMAC(mac)) throw new IllegalArgumentException("invalid MAC address: " + mac);
        return parseBytes(mac.trim().split(":"), 16);
    }

    private static byte[] parseBytes(String[] parts, int radix) {
        byte[] b = new byte[parts.length];
        // The cast keeps the low eight bits, so 255 is stored as -1, and 200 as -56, with the same
        // bit pattern.
        for (int i = 0; i < parts.length; i++) b[i] = (byte) Integer.parseInt(parts[i], radix);
        return b;
    }

    /** "10, 5,9" gives {10,5,9}; an empty text gives an empty array. */
    public static int[] parseCSV(String csv) {
        if (csv == null || csv.trim().isEmpty()) return new int[0];
        // An empty middle field, as in "1,,2", throws NumberFormatException. A trailing comma, as
        // in "1,2,", is dropped by split and gives {1,2}.
        return Arrays.stream(csv.split(",")).map(String::trim).mapToInt(Integer::parseInt).toArray();
    }

    /** "{{5, 29, 1},{9, 14, 6}}" gives {{5,29,1},{9,14,6}}. */
    public static int[][] parse2D(String table) {
        // Only the outer brace pair and the spaces next to it are stripped. Rows are then split on
        // "}, {", and the braces left on each row are removed before parseCSV.
        String body = table == null ? "" : table.trim().replaceAll("^\\{\\s*|\\s*}$", "");
        // A null text, an empty text or "{}" gives a table with no rows.
        if (body.isEmpty()) return new int[0][];
        return Arrays.stream(body.split("}\\s*,\\s*\\{"))
                .map(row -> parseCSV(row.replaceAll("[{}]", "")))
                .toArray(int[][]::new);
    }

    public static int countOf(int[] values, int value) {
        return (int) Arrays.stream(values).filter(v -> v == value).count();
    }

    public static double randomDouble(double min, double max) {
        // The range is half-open: max is never returned, and min >= max throws
        // IllegalArgumentException.
        return ThreadLocalRandom.current().nextDouble(min, max);
    }

    public static int randomInt(int min, int max) {
        // max is exclusive, so randomInt(0, 3) gives 0, 1 or 2, and min >= max throws
        // IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(min, max);
    }

    /** "#FF8000" gives {0xFF,0x80,0x00}. */
    public static byte[] hexToRGB(String hex) {
        // Every '#' is removed, not just a leading one, and text that is not hex throws
        // NumberFormatException. Only the low 24 bits reach the three bytes.
        int rgb = Integer.parseInt(hex.trim().replace("#", ""), 16);
        return new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb};
    }

    /** {0xFF,0x80,0x00} gives "#FF8000". */
    public static String rgbToHex(byte[] rgb) {
        // At least three bytes are needed. The masks undo the byte sign, so -1 prints as FF.
        return String.format("#%02X%02X%02X", rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF);
    }

    /** A name that is legal as a slot name. */
    public static String slotName(String name) {
        return SlotPath.escape(name);
    }
}
