/*
 * Checks that convertDecimalSeparator follows the default locale.
 */
package com.norlaria.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class LocalizationTest
{
  @Test
  void usesTheDecimalSeparatorOfTheLocale()
  {
    // The default locale is JVM-wide, so it is restored in finally to keep it from leaking into
    // later tests.
    Locale before = Locale.getDefault();
    try
    {
      Locale.setDefault(Locale.GERMANY);
      assertEquals("21,5", Localization.convertDecimalSeparator(21.5));
      Locale.setDefault(Locale.US);
      assertEquals("21.5", Localization.convertDecimalSeparator(21.5));
    }
    finally { Locale.setDefault(before); }
  }
}
