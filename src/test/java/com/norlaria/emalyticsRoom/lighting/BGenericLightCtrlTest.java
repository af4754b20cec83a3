/*
 * Drives a generic light controller inside a running station and checks its output level and
 * status bits. It covers priority inputs, the dim curve with its minimum clamp, dimming actions,
 * the stairwell hold and warning, the constant light loop, counters, power and colour temperature
 * curves, and the daily return to auto. Code that lies after the licence check is called through
 * RoomStation.behind. Timed steps poll with await wherever the exact moment is not known.
 */
package com.norlaria.emalyticsRoom.lighting;

import static com.norlaria.emalyticsRoom.RoomStation.await;
import static com.norlaria.emalyticsRoom.RoomStation.behind;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsRoom.RoomStation;
import com.norlaria.emalyticsRoom.enums.BDimCurve;
import com.norlaria.emalyticsRoom.enums.BLightOperationMode;
import com.norlaria.emalyticsRoom.util.CyclicTrigger;
import com.tridium.kitIo.conv.BTabularConversion;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BRelTime;

import org.junit.jupiter.api.Test;

class BGenericLightCtrlTest
{
  /**
   * Reads only the numeric value of out and ignores its status.
   */
  private static double out(BGenericLightCtrl light) { return light.getOut().getValue(); }

  @Test
  void inputsDriveTheLevelThroughPartyAlarmAndTheDimCurve() throws Exception
  {
    BGenericLightCtrl light = new BGenericLightCtrl();
    light.getGeneralConfig().setMinValue(10);
    try (RoomStation room = new RoomStation(light))
    {
      // Party mode 40 sets the level to 40 with bit 16. Alarm then overrides the level to 100 with
      // bit 8.
      light.setPartyMode(new BStatusNumeric(40));
      assertEquals(40, out(light));
      assertTrue(light.getLightStatus().getBit(16));
      light.setAlarm(new BStatusBoolean(true));
      assertEquals(100, out(light));
      assertTrue(light.getLightStatus().getBit(8));
      light.setAlarm(new BStatusBoolean(false));
      // Clearing alarm and making party mode null clears bits 8 and 16 but leaves the level at
      // 100.
      light.setPartyMode(new BStatusNumeric(0, BStatus.nullStatus));
      assertEquals(100, out(light));
      assertFalse(light.getLightStatus().getBit(8) || light.getLightStatus().getBit(16));

      // behind the licence check of turnLightOn: the level through the dim points table, then the min clamp
      light.getGeneralConfig().setDimCurve(BDimCurve.make(2));
      // 75 lies between the points 50,20 and 100,100, so the output is 20 + (75 - 50) / 50 * 80 =
      // 60. The setpoint keeps the requested 75.
      light.getGeneralConfig().setDimPoints(BTabularConversion.make("0,0;50,20;100,100"));
      behind(light, "goToLevel", 75.0);
      assertEquals(60, out(light), 1e-9);
      assertEquals(75, light.getSetpoint());
      // 10 maps to 10 / 50 * 20 = 4, which the min value of 10 then raises to 10.
      behind(light, "goToLevel", 10.0);
      assertEquals(10, out(light), 1e-9);
    }
  }

  @Test
  void operatorActionsSetTheLevelManuallyAndDimInDimmerMode() throws Exception
  {
    BGenericLightCtrl light = new BGenericLightCtrl();
    light.setOperationMode(BLightOperationMode.dimmer);
    // A dim speed of 1000 ms lets dimUp reach 100 well inside the 2000 ms wait.
    light.getDimmerConfig().setDimSpeed(BRelTime.make(1000));
    try (RoomStation room = new RoomStation(light))
    {
      light.set(BDouble.make(60));
      assertEquals(60, out(light));
      // A manual set turns bit 4 on and bit 2 off.
      assertTrue(light.getLightStatus().getBit(4) && !light.getLightStatus().getBit(2));
      light.dimUp();
      assertTrue(await(2000, () -> out(light) == 100));
      light.dimDown();
      // After 300 ms of dimming down the level lies strictly between 0 and 100. It must stay at
      // that value once dimStop has run.
      Thread.sleep(300);
      light.dimStop();
      double stopped = out(light);
      assertTrue(stopped < 100 && stopped > 0, "" + stopped);
      Thread.sleep(300);
      assertEquals(stopped, out(light));
    }
  }

  @Test
  void stairwellHoldsDipsForTheWarningAndRestores() throws Exception
  {
    BGenericLightCtrl light = new BGenericLightCtrl();
    light.setOperationMode(BLightOperationMode.stairwell);
    light.getStairwellConfig().setHoldTimeShort(BRelTime.make(300));
    light.getStairwellConfig().setWarnTime(BRelTime.make(1500));
    try (RoomStation room = new RoomStation(light))
    {
      light.setSwitchOn(new BStatusBoolean(true));
      assertEquals(100, out(light));
      // After the 300 ms short hold the level dips to 80 and then returns to 100.
      assertTrue(await(1000, () -> out(light) == 80));
      assertTrue(await(1000, () -> out(light) == 100));
    }
  }

  @Test
  void constantLightLoopRaisesTheLevelWhileTheRoomIsTooDark() throws Exception
  {
    BGenericLightCtrl light = new BGenericLightCtrl();
    // The loop is enabled 100 ms after the mode change and executes every 50 ms, so both waits
    // leave ample time.
    light.getConstantLightConfig().setLoopEnableDelay(BRelTime.make(100));
    light.getLoop().setExecuteTime(BRelTime.make(50));
    light.getLoop().setProportionalConstant(0.1);
    try (RoomStation room = new RoomStation(light))
    {
      light.set(BDouble.make(20));
      light.setBrightness(new BStatusNumeric(100));
      light.setOperationMode(BLightOperationMode.constantLightCtrl);
      // The loop setpoint is 500 and the controlled variable follows the brightness of 100, which
      // is below setpoint, so the output must rise above 20.
      assertEquals(500, light.getLoop().getSetpoint().getValue());
      assertEquals(100, light.getLoop().getControlledVariable().getValue());
      assertTrue(await(2000, () -> light.getLoop().getLoopEnable().getValue()));
      assertTrue(await(2000, () -> out(light) > 20), "" + out(light));
    }
  }

  @Test
  void operationTimeSwitchCountPowerAndColourTemperatureFollowTheOutput() throws Exception
  {
    BGenericLightCtrl light = new BGenericLightCtrl();
    light.getGeneralConfig().setNumberOfLamps(4);
    light.getGeneralConfig().setPowerConsumptionCurve(BTabularConversion.make("0,0;100,12"));
    // The curve spans 2400 to 7200 K over 24 hours, 200 K per hour. At 14:30, for example, the
    // expected value is 2400 + 200 * 14.5 = 5300, within 4 K.
    light.getGeneralConfig().setColorTempCurve(BTabularConversion.make("0,2400;24,7200"));
    try (RoomStation room = new RoomStation(light))
    {
      BAbsTime now = BAbsTime.now();
      assertEquals(2400 + 200 * (now.getHour() + now.getMinute() / 60.0), light.getColorTemp(), 4);
      light.set(BDouble.make(50));
      // 50 maps to 6 on the 0..12 curve, and 6 times 4 lamps gives 24.
      assertEquals(24, light.getPowerConsumption(), 1e-9);
      assertEquals(1, light.getChangeOfStateCount());
      Thread.sleep(50);
      light.set(BDouble.make(0));
      assertEquals(2, light.getChangeOfStateCount());
      // The 50 ms sleep while the light is on must count toward operation time.
      assertTrue(light.getOperationTime().getMillis() >= 50);
      // The reset actions set the operation time to the given number of hours and the count to the
      // given value.
      light.resetOperationTime(BLong.make(5));
      assertEquals(5, light.getOperationTime().getHours());
      light.resetChangeOfStateCount(BInteger.make(0));
      assertEquals(0, light.getChangeOfStateCount());

      // the cyclic trigger updates the operation time of a light that is on, also once started again
      light.set(BDouble.make(50));
      CyclicTrigger.addObserver(light);
      // The trigger is started, stopped and started again to check that a restart still updates
      // the light. Two 20 ms cycles add at least 40 ms.
      CyclicTrigger.start(20);
      CyclicTrigger.stop();
      CyclicTrigger.start(20);
      long before = light.getOperationTime().getMillis();
      assertTrue(await(1000, () -> light.getOperationTime().getMillis() >= before + 40));
      // The trigger is static, so stopping it keeps it from running into other tests.
      CyclicTrigger.stop();
    }
  }

  @Test
  void dailyAutoTimeReturnsToAutoMode() throws Exception
  {
    BGenericLightCtrl light = new BGenericLightCtrl();
    try (RoomStation room = new RoomStation(light))
    {
      light.set(BDouble.make(30));
      assertTrue(light.getLightStatus().getBit(4));
      // the auto time one second from now: changing autoTime sets the timer again
      light.getGeneralConfig().setAutoTime(BAbsTime.make(System.currentTimeMillis() + 1000));
      // The 2500 ms wait passes the auto time before execute runs. Afterwards bit 2 must be set
      // and bit 4 cleared.
      Thread.sleep(2500);
      light.execute();
      assertTrue(light.getLightStatus().getBit(2) && !light.getLightStatus().getBit(4));
    }
  }
}
