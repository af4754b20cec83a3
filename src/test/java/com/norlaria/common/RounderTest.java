/*
 * Checks Rounder: one decimal place by default, and halves round upward, so -2.25 gives -2.2 and
 * 2.5 gives 3.0.
 */
package com.norlaria.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RounderTest
{
  @Test
  void roundsHalvesUpToThePrecision()
  {
    assertEquals(3.1, Rounder.round(3.14159));
    assertEquals(21.46, Rounder.round(21.456, 2));
    assertEquals(-2.2, Rounder.round(-2.25, 1));
    assertEquals(3.0, Rounder.round(2.5, 0));
  }
}
