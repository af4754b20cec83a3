package com.norlaria.emalyticsscaioutils.discovery;

import java.math.BigInteger;

public class StringConverter {

    /**
     * Encodes into escaped syntax, and null or empty input gives "". For example, "1a b" becomes
     * "$31a$20b" because a leading digit and the space are escaped. Hex digits come out lowercase,
     * padded to two digits, or to four after "$u" for characters above 0xFF.
     */
    public static String toNiagaraSyntax(String inputString) {
        if (inputString != null && !inputString.isEmpty()) {
            char[] toManipulateChar = inputString.toCharArray();
            char currentChar;
            StringBuilder buffer = new StringBuilder();

            for(int i = 0; i < toManipulateChar.length; ++i) {
                currentChar = toManipulateChar[i];
                // letters, '_' and non-leading digits are kept, everything else is escaped as $XX or $uXXXX
                if ((currentChar < 'A' || currentChar > 'Z') && (currentChar < 'a' || currentChar > 'z') && (currentChar < '0' || currentChar > '9' || i == 0) && currentChar != '_') {
                    buffer.append(currentChar > 0xFF ? String.format("$u%04x", (int) currentChar) : String.format("$%02x", (int) currentChar));
                } else {
                    buffer.append(currentChar);
                }
            }

            return buffer.toString();
        } else {
            return "";
        }
    }

    public static String toNormalSyntax(String inputString) {
        if (inputString != null && !inputString.isEmpty()) {
            StringBuilder buffer = new StringBuilder();

            for(int index = 0; index < inputString.length(); ++index) {
                if (inputString.charAt(index) == '$') {
                    // An escape cut short at the end of the string throws
                    // StringIndexOutOfBoundsException, and non-hex digits throw
                    // NumberFormatException.
                    if (inputString.charAt(index + 1) == 'u') {
                        // $uXXXX: four hex digits of a unicode char
                        String subString = inputString.substring(index + 1, index + 6);
                        // The backslash is added and then cut off together with the 'u', leaving
                        // the four hex digits, so "$u00e9" yields 'é'.
                        String hexDigits = "\\" + subString;
                        hexDigits = hexDigits.substring(2);
                        char unicodeChar = (char)(new BigInteger(hexDigits, 16)).intValue();
                        buffer.append(Character.toString(unicodeChar));
                        // With the loop's own step this skips all six characters of the escape.
                        index += 5;
                    } else {
                        // $XX: two hex digits
                        String hexString = inputString.substring(index + 1, index + 3);
                        int hexvalue = Integer.parseInt(hexString, 16);
                        buffer.append((char)hexvalue);
                        // With the loop's step this skips the three characters of "$XX", so "$20"
                        // becomes one space.
                        index += 2;
                    }
                } else {
                    buffer.append(inputString.charAt(index));
                }
            }

            return buffer.toString();
        } else {
            return "";
        }
    }
}
