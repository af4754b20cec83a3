package com.norlaria.emalyticscatanio.util;

/**
 * String helpers for the Catan IO payloads.
 */
public final class StringUtil
{
  /** The text cut to at most maxLen characters, so that it fits a String16Setting or String64Setting. */
  public static String truncate(String s, int maxLen)
  {
    return s.length() > maxLen ? s.substring(0, maxLen) : s;
  }

  private StringUtil() {}
}
