/*
 * Feeds bit-combined status values into light and blind demultiplexers and checks that the set
 * bits turn on their boolean outputs while the others stay false. A new input replaces the old one
 * completely, so outputs whose bits are cleared return to false.
 */
package com.norlaria.emalyticsRoom.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsRoom.RoomStation;
import com.norlaria.emalyticsRoom.enums.BBlindStatus;
import com.norlaria.emalyticsRoom.enums.BLightStatus;

import org.junit.jupiter.api.Test;

class StatusDemuxTest
{
  @Test
  void eachStatusBitHasItsOutput() throws Exception
  {
    BLightStatusDemux light = new BLightStatusDemux();
    BBlindStatusDemux blind = new BBlindStatusDemux();
    // The status is set before the station starts, so the first asserts read outputs computed at
    // start.
    light.setInStatus(BLightStatus.make(2 | 64));
    try (RoomStation room = new RoomStation(light, blind))
    {
      assertTrue(light.getAuto().getValue() && light.getOperationTime().getValue());
      assertFalse(light.getManual().getValue() || light.getStairwellLong().getValue());
      // Replacing the whole status clears auto, showing that the outputs follow only the current
      // value.
      light.setInStatus(BLightStatus.make(4 | 256));
      assertTrue(light.getManual().getValue() && light.getStairwellLong().getValue());
      assertFalse(light.getAuto().getValue());

      // Neither bit here drives auto, which stays false.
      blind.setInStatus(BBlindStatus.make(8 | 16));
      assertTrue(blind.getProtection().getValue() && blind.getMaintenance().getValue());
      assertEquals(false, blind.getAuto().getValue());
    }
  }
}
