/*
 * Lets a test wait for values that other threads set later, by polling with short sleeps instead
 * of one fixed delay.
 */
package com.norlaria;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.function.BooleanSupplier;

/** Waits for what a driver does on its own threads. */
public final class Await
{
  private Await() {}

  /** Returns once the condition holds; fails after three seconds. */
  public static void until(String what, BooleanSupplier condition)
  {
    long end = System.currentTimeMillis() + 3000;
    // The condition is checked before the deadline, so a condition that is already true returns at
    // once. A success found on the check just after the deadline still counts.
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      // An interrupt sets the flag again before failing, so code further up still sees it.
      try { Thread.sleep(10); }
      catch (InterruptedException e) { Thread.currentThread().interrupt(); fail(e); }
    }
  }
}
