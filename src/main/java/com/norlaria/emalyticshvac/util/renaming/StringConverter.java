/*
 * Converts text to and from an escaped form where only ASCII letters, underscores and non-leading
 * digits stand as themselves and any other character becomes '$' plus its hex code. Both
 * directions return "" for null or empty input.
 */
package com.norlaria.emalyticshvac.util.renaming;

import java.math.BigInteger;

public class StringConverter {

	public static String toNiagaraSyntax(String inputString) {
		if (inputString != null && !inputString.isEmpty()) {
			char[] toManipulateChar = inputString.toCharArray();
			StringBuilder buffer = new StringBuilder();
			
			for (int i = 0; i < toManipulateChar.length; i++) {
				char currentChar = toManipulateChar[i];
				// A digit at index 0 is escaped, so "1a b" becomes "$31a$20b".
				if ((currentChar >= 'A' && currentChar <= 'Z')
						|| (currentChar >= 'a' && currentChar <= 'z')
						|| (currentChar >= '0' && currentChar <= '9' && i != 0)
						|| currentChar == '_') {
					buffer.append(currentChar);
				} else {
					buffer.append("$");
					// two hex digits, or "u" plus four hex digits, as toNormalSyntax expects
					if (currentChar < 0x100) {
						buffer.append(String.format("%02x", (int) currentChar));
					} else {
						buffer.append(String.format("u%04x", (int) currentChar));
					}
				}
			}
			return buffer.toString();
		}
		return "";
	}
	
	public static String toNormalSyntax(String inputString) {
		if (inputString != null && !inputString.isEmpty()) {
			StringBuilder buffer = new StringBuilder();
			
			for (int index = 0; index < inputString.length(); index++) {
				if (inputString.charAt(index) == '$') {
					// Every '$' must be followed by a full escape; a trailing or short one makes
					// charAt or substring throw StringIndexOutOfBoundsException.
					if(inputString.charAt(index + 1) == 'u') {
						String string = "\\" + inputString.substring(index + 1, index + 6);
						String numberStr = string.substring(2);
						char c = (char) new BigInteger(numberStr, 16).intValue();
						buffer.append(Character.toString(c));
						// Skips the "u" and four hex digits; the loop increment then moves past
						// them.
						index += 5;
					} else {
						String subString = inputString.substring(index + 1, index + 3);
						int decimal = Integer.parseInt(subString, 16);
						buffer.append((char)decimal);
						index += 2;
					}
				} else {
					buffer.append(inputString.charAt(index));
				}
			}
			return buffer.toString();
		}
		return "";
	}
}
