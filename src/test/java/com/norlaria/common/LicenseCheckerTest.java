/*
 * Checks what LicenseChecker.checkHVACFeature does to a block when the licence is refused, as it
 * is in this test station: it switches an enabled block off and records why.
 */
package com.norlaria.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Property;

import org.junit.jupiter.api.Test;

class LicenseCheckerTest
{
  /** A block that checks the licence when it starts, as the HVAC blocks do. */
  public static class Block extends BComponent
  {
    /**
     * The checker changes these two slots on start, so a block under test has to declare both.
     */
    public static final Property enable = newProperty(0, new BStatusBoolean(true), null);
    public static final Property faultCause = newProperty(0, "", null);

    @Override
    public void started() { LicenseChecker.checkHVACFeature(this); }
  }

  @Test
  void refusedLicenceDisablesEnabledBlocksAndLeavesDisabledOnesAlone()
  {
    Block enabled = new Block();
    Block disabled = new Block();
    disabled.set(Block.enable, new BStatusBoolean(false));
    BStation station = new BStation("test");
    station.add("enabled", enabled);
    station.add("disabled", disabled);
    station.startStation();

    assertFalse(((BStatusBoolean)enabled.get(Block.enable)).getValue());
    assertEquals("not licensed", enabled.getString(Block.faultCause));
    // A block that was already disabled keeps an empty faultCause, so the checker changes only
    // enabled blocks.
    assertFalse(((BStatusBoolean)disabled.get(Block.enable)).getValue());
    assertEquals("", disabled.getString(Block.faultCause));
  }
}
