/*
 * Checks two things about the alarm algorithms. The light algorithm turns status bits of a light
 * controller into an offnormal alarm whose record carries those bits and their labels. Each
 * algorithm accepts only its own kind of controller as grandparent.
 */
package com.norlaria.emalyticsRoom.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsRoom.RoomStation;
import com.norlaria.emalyticsRoom.lighting.BGenericLightCtrl;
import com.norlaria.emalyticsRoom.shading.BGenericSunshadeCtrl;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;

import org.junit.jupiter.api.Test;

class OffnormalAlgorithmTest
{
  @Test
  void statusBitsInTheAlarmValuesRaiseAnOffnormalAlarmWithTheirLabels() throws Exception
  {
    BGenericLightCtrl light = new BGenericLightCtrl();
    // With a limit of 1, the first switch (to 50) makes the count 1 and keeps the source normal.
    // The second switch (to 0) makes it 2, which exceeds the limit and sets bit 128.
    light.getGeneralConfig().setMaxChangeOfStateCount(1);
    BAlarmSourceExt ext = new BAlarmSourceExt();
    ext.setOffnormalAlgorithm(new BGenericLightAlgorithm());
    light.add("alarmExt", ext);
    try (RoomStation room = new RoomStation(light))
    {
      light.set(BDouble.make(50));
      assertEquals(BSourceState.normal, ext.getAlarmState());
      light.set(BDouble.make(0));
      assertTrue(light.getLightStatus().getBit(128));
      assertEquals(BSourceState.offnormal, ext.getAlarmState());
      BAlarmRecord record = room.alarms.getRecords().get(0);
      // The record's numericValue holds the whole status bit set as a BInteger, not only the bit
      // that raised the alarm.
      assertEquals(BInteger.make(light.getLightStatus().getBits()), record.getAlarmData().get("numericValue"));
      assertTrue(((BString)record.getAlarmData().get("msgText")).getString().endsWith("Switch count exceeded; "));
    }
  }

  @Test
  void algorithmsAreLegalOnlyUnderTheirOwnController()
  {
    BGenericSunshadeCtrl blind = new BGenericSunshadeCtrl();
    // The blind algorithm accepts the sunshade controller, while the light and ventilation
    // algorithms refuse it.
    assertTrue(new BGenericBlindAlgorithm().isGrandparentLegal(blind));
    assertFalse(new BGenericLightAlgorithm().isGrandparentLegal(blind));
    assertFalse(new BVentilationAlgorithm().isGrandparentLegal(blind));
  }
}
