/*
 * Builds a sunshade priority control holding three automatics and a generic blind, links the
 * priority control's position and rotation into the blind's automatic inputs, then enables the
 * automatics one after another. The asserts show that the active automatic is numbered by
 * insertion order starting at 1, with 0 while none is enabled. The lowest-numbered enabled
 * automatic supplies the target that reaches the blind.
 */
package com.norlaria.emalyticsRoom.shading;

import static com.norlaria.emalyticsRoom.RoomStation.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsRoom.RoomStation;

import javax.baja.naming.BOrd;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BLink;

import org.junit.jupiter.api.Test;

class BSunshadePriorityCtrlTest
{
  @Test
  void firstAutomaticWithOutputsWinsAndItsTargetReachesTheBlind() throws Exception
  {
    // Insertion order sets priority: glare is 1, thermal is 2 and fixed is 3.
    BSunshadePriorityCtrl prio = new BSunshadePriorityCtrl();
    BGlareProtectionAutomatic glare = new BGlareProtectionAutomatic();
    BThermalAutomatic thermal = new BThermalAutomatic();
    BSunshadeAutomatic fixed = new BSunshadeAutomatic();
    prio.add("glare", glare);
    prio.add("thermal", thermal);
    prio.add("fixed", fixed);
    BGenericSunshadeCtrl blind = new BGenericSunshadeCtrl();
    try (RoomStation room = new RoomStation(prio, blind))
    {
      blind.add("position", new BLink(BOrd.make("slot:/block0"), "position", "autoPosition", true));
      blind.add("rotation", new BLink(BOrd.make("slot:/block0"), "rotation", "autoRotation", true));
      // With nothing enabled, no automatic is active and the position carries null status rather
      // than a value.
      assertEquals(0, prio.getActiveAutomatic());
      assertTrue(prio.getPosition().getStatus().isNull());

      // The fixed automatic passes its preset 60/30 on only once enabled, and 3 is its index.
      fixed.setInPosition(60);
      fixed.setInRotation(30);
      fixed.setEnable(new BStatusBoolean(true));
      assertEquals(3, prio.getActiveAutomatic());
      assertEquals(60, prio.getPosition().getValue());
      assertEquals(30, blind.getAutoRotation().getValue());

      // thermal protection: bright outside, nobody in, the room too warm: cool position
      thermal.setPresence(new BStatusBoolean(false));
      thermal.setRoomTemperature(new BStatusNumeric(26));
      thermal.setOutsideBrightness(new BStatusNumeric(20000));
      thermal.setEnable(new BStatusBoolean(true));
      // Thermal, number 2, outranks fixed once its conditions hold, so the target moves from 60 to
      // 100.
      assertEquals(2, prio.getActiveAutomatic());
      assertEquals(100, prio.getPosition().getValue());

      // glare protection above its threshold (no on delay) wins over both, with the shading correction
      glare.setShadingCorrection(new BStatusNumeric(70));
      glare.setBrightness(new BStatusNumeric(200));
      glare.setEnable(new BStatusBoolean(true));
      // The index is polled for up to a second instead of checked at once. Glare then outranks
      // both, and its correction of 70 becomes the position.
      assertTrue(await(1000, () -> prio.getActiveAutomatic() == 1));
      assertEquals(70, prio.getPosition().getValue());
      assertEquals(70, blind.getAutoPosition().getValue());

      // Dropping glare and restoring presence removes both higher automatics, so control falls
      // back to fixed and the blind returns to 60.
      glare.setEnable(new BStatusBoolean(false));
      thermal.setPresence(new BStatusBoolean(true));
      assertEquals(3, prio.getActiveAutomatic());
      assertEquals(60, blind.getAutoPosition().getValue());
    }
  }
}
