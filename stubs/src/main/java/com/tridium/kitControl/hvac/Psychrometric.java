// Stand-in for kitControl's com.tridium.kitControl.hvac.Psychrometric: the ranges of air temperature (degrees
// Fahrenheit) and relative humidity (percent) over which the psychrometric formulas hold.
package com.tridium.kitControl.hvac;

public final class Psychrometric
{
  private Psychrometric() {}

  public static boolean isTempValid(float fahrenheit) { return fahrenheit >= -40f && fahrenheit <= 200f; }

  public static boolean isRHValid(float percent) { return percent >= 0f && percent <= 100f; }
}
