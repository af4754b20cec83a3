/*
 * Runs each KPI block inside a RoomStation, which try-with-resources closes, and drives the block
 * by setting its inputs or its performance indicator values directly. Running-time indicators grow
 * in milliseconds while their input conditions hold. calculate divides a numerator indicator by a
 * denominator into a key indicator and picks its colour. It is also expected to zero the numerator
 * and publish JSON on out, and red results raise alert records in the room's alarm database. The
 * reset actions return values to zero and colours to notEnoughValidData.
 */
package com.norlaria.emalyticsKPIs;

import static com.norlaria.emalyticsRoom.RoomStation.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsKPIs.enums.BKeyPerformanceIndicatorColor;
import com.norlaria.emalyticsKPIs.structs.BKeyPerformanceIndicator;
import com.norlaria.emalyticsKPIs.structs.BPerformanceIndicator;
import com.norlaria.emalyticsRoom.RoomStation;
import com.tridium.json.JSONObject;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BMarker;
import javax.baja.sys.BString;
import javax.baja.tag.Id;

import org.junit.jupiter.api.Test;

class BBasicKPIsTest
{
  /**
   * Both helpers look up a slot by name and cast it, so a slot of another type gives a
   * ClassCastException.
   */
  private static BPerformanceIndicator pi(BBasicKPIs kpis, String name) { return (BPerformanceIndicator)kpis.get(name); }
  private static BKeyPerformanceIndicator kpi(BBasicKPIs kpis, String name) { return (BKeyPerformanceIndicator)kpis.get(name); }

  @Test
  void runningTimesAccumulateWhileTheirConditionHolds() throws Exception
  {
    BLightKPIs light = new BLightKPIs();
    light.setEnabled(true);
    try (RoomStation room = new RoomStation(light))
    {
      assertTrue(light.tags().contains(Id.newId("em", "kpi")));
      assertEquals(BMarker.MARKER, light.tags().get(Id.newId("em:kpi")).get());
      light.setRoomZoneinUse(new BStatusBoolean(true));
      light.setLightsValue(new BStatusBoolean(true));
      Thread.sleep(200);
      light.setLightsValue(new BStatusBoolean(false));
      long lightsOn = light.getPILh_xa().getValue();
      // With the zone in use and the lights on for 200 ms, the lights-on time should fall between
      // 200 and 999 ms. The upper bound leaves room for scheduling delay.
      assertTrue(lightsOn >= 200 && lightsOn < 1000, "" + lightsOn);
      // The label shows whole hours, minutes and seconds, so a time under one second reads as all
      // zeros.
      assertEquals("00000h 00m 00s", light.getPILh_xa().getValueAsLabel());
      assertEquals(0, light.getPILh_xb().getValue());
    }
  }

  /** Each KPI kind: the KPI, its numerator and denominator indicators and values, and the colour that follows. */
  @Test
  void eachKindCalculatesItsRatiosIntoColoursAlertsAndJson() throws Exception
  {
    // Each row holds the block, the KPI name, the numerator indicator and its value, the
    // denominator indicator and its value, and the expected colour. For example, 4 over 10 gives
    // 0.4 and red, 115 over 100 gives 1.15 and yellow, and 5 over 100 gives 0.05 and green.
    Object[][] cases = {
      { new BBlindKPIs(), "KPIB_d", "PIBh_xf", 4L, "PIBh_xg", 10L, BKeyPerformanceIndicatorColor.red },
      { new BCoolingGroupKPIs(), "KPICS_a", "PICSh_a", 115L, "PICSh_xa", 100L, BKeyPerformanceIndicatorColor.yellow },
      { new BFanCoilKPIs(), "KPIFC_b", "PIFCh_b", 3L, "PIFCh_xb", 10L, BKeyPerformanceIndicatorColor.red },
      { new BHeatingGroupKPIs(), "KPIHS_c", "PIHSh_c", 5L, "PIHSh_xa", 100L, BKeyPerformanceIndicatorColor.green },
      { new BLightKPIs(), "KPIL_b", "PILh_xc", 30L, "PILh_xd", 100L, BKeyPerformanceIndicatorColor.red },
      { new BRoomZoneKPIs(), "KPIR_g", "PIRh_h", 15L, "PIRh_a", 100L, BKeyPerformanceIndicatorColor.yellow },
    };
    BBasicKPIs[] blocks = new BBasicKPIs[cases.length];
    for (int i = 0; i < cases.length; i++) blocks[i] = (BBasicKPIs)cases[i][0];
    // All six blocks share one RoomStation, so their alerts land in the one alarm database counted
    // below.
    try (RoomStation room = new RoomStation(blocks))
    {
      for (Object[] c : cases)
      {
        BBasicKPIs kpis = (BBasicKPIs)c[0];
        String name = (String)c[1];
        pi(kpis, (String)c[2]).setValue((Long)c[3]);
        pi(kpis, (String)c[4]).setValue((Long)c[5]);
        kpis.calculate();
        assertEquals((double)(Long)c[3] / (Long)c[5], kpi(kpis, name).getValue(), 1e-9, name);
        assertEquals(c[6], kpi(kpis, name).getColor(), name);
        // Only the numerator indicator is checked, and calculate is expected to have reset it to
        // 0.
        assertEquals(0, pi(kpis, (String)c[2]).getValue(), name);

        JSONObject out = new JSONObject(kpis.getOut().getValue());
        // typ is the type name after the colon of the block's type spec.
        assertEquals(kpis.getType().getTypeSpec().split(":")[1], out.getString("typ"));
        var kpiJson = out.getJSONArray("KeyPerformanceIndicator");
        boolean found = false;
        for (int i = 0; i < kpiJson.length(); i++)
          if (kpiJson.getJSONObject(i).getString("typ").equals(name))
          {
            found = true;
            // The JSON value is the ratio as a percentage rounded to two decimals. For example, 3
            // over 10 gives 0.3, times 10000 is 3000, and divided by 100 is 30.0.
            assertEquals(Math.round((double)(Long)c[3] / (Long)c[5] * 10000) / 100.0, kpiJson.getJSONObject(i).getDouble("value"), 1e-9);
            assertEquals(kpi(kpis, name).getColor().getString(), kpiJson.getJSONObject(i).getString("color"));
          }
        assertTrue(found, name);
      }
      // each red KPI raised an alert with its lexicon message
      boolean alerted = false;
      for (BAlarmRecord r : room.alarms.getRecords())
      {
        assertEquals(BSourceState.alert, r.getSourceState());
        if (((BString)r.getAlarmData().get("msgText")).getString().equals("Light: lights on while the zone is not in use")) alerted = true;
      }
      assertTrue(alerted, room.alarms.getRecords().toString());
      // Three rows expect red (blind, fan coil and light), hence three records.
      assertEquals(3, room.alarms.getRecords().size());
    }
  }

  @Test
  void resetClearsValuesColoursAndStartsANewWindow() throws Exception
  {
    BHeatingGroupKPIs heating = new BHeatingGroupKPIs();
    try (RoomStation room = new RoomStation(heating))
    {
      heating.getPIHSh_a().setValue(300);
      heating.getPIHSh_xa().setValue(100);
      heating.calculate();
      // 300 over 100 gives 3.0, which is red before the reset.
      assertEquals(BKeyPerformanceIndicatorColor.red, heating.getKPIHS_a().getColor());
      // The value is set to 50 just before the reset, so the 0 below comes from
      // resetPerformanceIndicators and not from calculate.
      heating.getPIHSh_a().setValue(50);
      heating.resetPerformanceIndicators();
      assertEquals(0, heating.getPIHSh_a().getValue());
      heating.resetKeyPerformanceIndicators();
      assertEquals(0, heating.getKPIHS_a().getValue());
      assertEquals(BKeyPerformanceIndicatorColor.notEnoughValidData, heating.getKPIHS_a().getColor());
      assertTrue(heating.getEndTime().isNull());
      // out is awaited instead of read at once, as the JSON is expected to follow the reset rather
      // than change within it.
      assertTrue(await(100, () -> new JSONObject(heating.getOut().getValue()).getJSONArray("KeyPerformanceIndicator")
        .getJSONObject(0).getString("color").equals("notEnoughValidData")));
    }
  }

  @Test
  void blindsUpShareOfSunnyCoolingTimeCountsTheOccupiedZone() throws Exception
  {
    BBlindKPIs blind = new BBlindKPIs();
    blind.setEnabled(true);
    try (RoomStation room = new RoomStation(blind))
    {
      // With blinds position false, cooling demand on, radiation at 300 and the zone in use for
      // 200 ms, both the blinds-up time and the sunny cooling time are expected to grow.
      blind.setBlindsPositionValue(new BStatusBoolean(false));
      blind.setCoolingDemandValue(new BStatusBoolean(true));
      blind.setGlobalRadiationValue(new BStatusNumeric(300));
      blind.setRoomZoneinUse(new BStatusBoolean(true));
      Thread.sleep(200);
      blind.setRoomZoneinUse(new BStatusBoolean(false));
      long blindsUp = blind.getPIBh_xd().getValue();
      long sunnyCooling = blind.getPIBh_xe().getValue();
      assertTrue(blindsUp >= 200 && sunnyCooling >= 200, blindsUp + " " + sunnyCooling);
    }
  }

  @Test
  void anInvalidAbsoluteHumidityGivesNoDehumidificationDemand() throws Exception
  {
    BRoomZoneKPIs zone = new BRoomZoneKPIs();
    zone.setEnabled(true);
    try (RoomStation room = new RoomStation(zone))
    {
      // The absolute humidity of 20 exceeds its maximum of 10 but carries null status, so it
      // creates no demand. The relative humidity of 40 also stays under its maximum of 60.
      zone.setAbsoluteHumidityValue(new BStatusNumeric(20, BStatus.nullStatus));
      zone.setMaxAbsoluteHumiditySetpoint(new BStatusNumeric(10));
      zone.setRelativeHumidityValue(new BStatusNumeric(40));
      zone.setMaxRelativeHumiditySetpoint(new BStatusNumeric(60));
      zone.setInUseValue(new BStatusBoolean(true));
      assertFalse(zone.getHasDehumidificationDemand());
      // A relative humidity of 70, above the maximum of 60, turns the demand on by itself.
      zone.setRelativeHumidityValue(new BStatusNumeric(70));
      assertTrue(zone.getHasDehumidificationDemand());
    }
  }
}
