package com.norlaRia.emalyticsRestClient.utils;

import javax.baja.sys.Property;

/**
 *
 * This class provides methods to remove or replace characters in String
 * objects.
 *
 */

public final class StringUtil {

  public static final String REPLACE_SECRET_WITH_STR = "***";

  /**
   * Private constructor, this class is not able to be
   * instantiated.
   */
  private StringUtil() {
    // Also stops instantiation through reflection.
    throw new UnsupportedOperationException();
  }

  /**
   * Remove a character "chr" from the start and the end of string "str".
   * @param str String
   * @param chr Character
   * @return Trimmed string str
   */
  public static String trimChar(String str, String chr) {
    // chr is compared with a one-character substring, so a longer chr never matches and str comes
    // back unchanged. "//a/b//" with "/" gives "a/b".
    while (!str.isEmpty() && str.substring(0, 1).equals(chr)) {
      str = str.substring(1);
    }
    while (!str.isEmpty() && str.substring(str.length() - 1).equals(chr)) {
      str = str.substring(0, str.length() - 1);
    }
    return str;
  }

  /**
   * Remove a character "chr" from string "str".
   * Only trims character from the end of the string
   * @param str String
   * @param chr Character
   * @return Trimmed string str
   */
  public static String trimCharEnd(String str, String chr) {
    while (!str.isEmpty() && str.substring(str.length() - 1).equals(chr)) {
      str = str.substring(0, str.length() - 1);
    }
    return str;
  }

  /**
   * Convert a BajaScript Property array to normal String Array.
   * @param param Property param
   * @return String Array
   */
  public static String[] convertToStringArray(Property[] param) {
    final String[] paramStr = new String[param.length];
    for (int i = 0; i < param.length; i++) {
      paramStr[i] = param[i].getDefaultValue().toString();
    }
    return paramStr;
  }

  /**
   * Convert a BajaScript Property array to a 2D Array of Strings.
   * @param param Property param
   * @return 2D Array of Strings
   */
  public static String[][] convertTo2DStringArray(Property[] param) {
    // Each row is {display name, default value}, the layout that replaceIn2DArray and containsChar
    // read.
    final String[][] paramStr = new String[param.length][2];
    for (int i = 0; i < param.length; i++) {
      paramStr[i][0] = param[i].getDefaultDisplayName(null);
      paramStr[i][1] = param[i].getDefaultValue().toString();
    }
    return paramStr;
  }

  /**
   * Check if  the String[][] strArray contains the string str.
   * @param strArray String[][]
   * @param str String
   * @return contains true, else false
   */
  public static boolean containsChar(String[][] strArray, String str) {
    // Column count comes from the first row, so every row must be at least that long. An empty
    // array returns false.
    for (String[] strings : strArray) {
      for (int j = 0; j < strArray[0].length; j++) {
        if (strings[j].contains(str)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   *
   * Search the propertyStr array for placeholder parts and
   * replace them with actual values.
   * @param propertyStr 2D Array String
   * @param placeHolder String placeholder
   * @param value String
   * @return Replaced 2D Array
   */
  public static String[][] replaceIn2DArray(
      String[][] propertyStr,
      String placeHolder,
      String value) {
    // Changes the given array in place and returns that same array. Only column 1, the value, is
    // searched; display names stay as they are.
    if (propertyStr.length != 0) {
      for (int i = 0; i < propertyStr.length; i++) {
        if (propertyStr[i][1].contains(placeHolder)) {
          propertyStr[i][1] = propertyStr[i][1].replace(
              placeHolder,
              value);
        }
      }
    }
    return propertyStr;
  }

  /**
   *
   * Search the propertyStr array for placeholder parts and
   * replace them with actual values.
   * @param propertyArray Property
   * @param placeHolder String placeholder
   * @param value String
   * @return Replaced Array
   */
  public static String[] replaceInPropertyArray(
      Property[] propertyArray,
      String placeHolder,
      String value) {
    // Replacement works on new strings built from the default values, so the properties themselves
    // are left unchanged.
    String[] propertyStr = convertToStringArray(
        propertyArray
    );
    if (propertyStr.length != 0) {
      for (int i = 0; i < propertyStr.length; i++) {
        if (propertyStr[i].contains(placeHolder)) {
          propertyStr[i] = propertyStr[i].replace(
              placeHolder,
              value);
        }
      }
    }
    return propertyStr;
  }


  /**
   * This method returns the index within this string of the Nth (n)
   * occurrence of the specified substring (substr).
   * If substr does not occur at least n times inside this string, -1
   * is returned.
   *
   * @param str to search in
   * @param substr to search for
   * @param n which occurrence shall be found
   * @return index of the Nth occurrence of the string
   */
  public static int ordinalIndexOf(String str, String substr, int n) {
    int pos = str.indexOf(substr);
    // Searching again from pos + 1 counts overlapping matches: "aaa", "aa", n=2 gives 1. Any n of
    // 1 or less returns the first index.
    while (--n > 0 && pos != -1) {
      pos = str.indexOf(substr, pos + 1);
    }
    return pos;
  }
}
