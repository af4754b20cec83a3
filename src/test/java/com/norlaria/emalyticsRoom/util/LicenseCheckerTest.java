/*
 * With the feature licence refused, commands to a light and a blind produce no output. The light
 * stays at 0, and the blind neither drives down nor reports a position.
 */
package com.norlaria.emalyticsRoom.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.norlaria.emalyticsRoom.RoomStation;
import com.norlaria.emalyticsRoom.lighting.BGenericLightCtrl;
import com.norlaria.emalyticsRoom.shading.BGenericSunshadeCtrl;
import com.norlaria.emalyticsRoom.enums.BSunshadeTarget;

import javax.baja.status.BStatusBoolean;

import org.junit.jupiter.api.Test;

class LicenseCheckerTest
{
  @Test
  void refusedFeatureKeepsTheLightOffAndTheBlindStill() throws Exception
  {
    BGenericLightCtrl light = new BGenericLightCtrl();
    BGenericSunshadeCtrl blind = new BGenericSunshadeCtrl();
    try (RoomStation room = new RoomStation(light, blind))
    {
      // This precondition gives the output checks below their meaning, since they show the refusal
      // only while the check fails.
      assertFalse(LicenseChecker.IsEmalyticsFeatureValid());
      light.setSwitchOn(new BStatusBoolean(true));
      light.turnOn();
      assertEquals(0, light.getOut().getValue());
      BSunshadeTarget target = new BSunshadeTarget();
      target.setPosition(80);
      blind.goToPosition(target);
      // The target of 80 is not passed on: the down output stays false and the position output
      // stays at 0.
      assertFalse(blind.getOutDown().getValue());
      assertEquals(0, blind.getOutPosition().getValue());
    }
  }
}
