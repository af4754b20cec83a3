/*
 * Checks the priority logic of BNumericWritable. The lowest-numbered valid input drives out,
 * rounded to roundPrecision, and its level goes into the activeLevel facet. Levels 1 and 8 also
 * set the overridden bit. The fallback value applies when no level is valid.
 */
package com.norlaria.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BStation;
import javax.baja.util.BFolder;

import org.junit.jupiter.api.Test;

class BNumericWritableTest
{
  /** The writable in a started station, as the station runs it. */
  private static BNumericWritable running(BNumericWritable w)
  {
    BStation station = new BStation("test");
    BFolder logic = new BFolder();
    station.add("Logic", logic);
    logic.add("writable", w);
    station.startStation();
    return w;
  }

  private static void assertOut(BNumericWritable w, double value, int bits, BPriorityLevel level)
  {
    BStatus status = w.getOut().getStatus();
    assertEquals(value, w.getOut().getValue(), 1e-9);
    assertEquals(bits, status.getBits());
    assertEquals(BDynamicEnum.make(level), status.getFacets().get("activeLevel"));
  }

  @Test
  void firstValidLevelDrivesRoundedOutputAndLevels1And8AreOverridden()
  {
    BNumericWritable w = new BNumericWritable();
    // Set before the station starts, so the very first output is already rounded: 21.456 at two
    // places gives 21.46.
    w.setRoundPrecision(2);
    running(w);

    w.setIn10(new BStatusNumeric(21.456, BStatus.ok));
    assertOut(w, 21.46, 0, BPriorityLevel.make(10));

    w.setIn8(new BStatusNumeric(42.371, BStatus.ok));
    // Level 8 beats level 10 and, like level 1, sets the overridden bit. The bits value of 0 above
    // means a plain ok status.
    assertOut(w, 42.37, BStatus.OVERRIDDEN, BPriorityLevel.make(8));

    // A level that is not valid is passed over.
    w.setIn5(new BStatusNumeric(99, BStatus.fault));
    assertOut(w, 42.37, BStatus.OVERRIDDEN, BPriorityLevel.make(8));

    w.setIn1(new BStatusNumeric(-3.004, BStatus.ok));
    // -3.004 rounded to two places is -3.0.
    assertOut(w, -3.0, BStatus.OVERRIDDEN, BPriorityLevel.make(1));
  }

  @Test
  void fallbackDrivesOutputWhenNoLevelIsValid()
  {
    BNumericWritable w = new BNumericWritable();
    w.setFallback(new BStatusNumeric(3.14159, BStatus.ok));
    running(w);
    w.setIn3(new BStatusNumeric(7, BStatus.ok));
    assertOut(w, 7, 0, BPriorityLevel.make(3));

    w.setIn3(new BStatusNumeric(7, BStatus.nullStatus));
    // A null status makes level 3 invalid, so the fallback 3.14159 drives out at the default
    // precision of one place, which gives 3.1.
    assertOut(w, 3.1, 0, BPriorityLevel.fallback);
  }
}
