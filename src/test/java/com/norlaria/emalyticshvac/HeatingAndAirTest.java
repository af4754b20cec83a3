/*
 * Tests heating-curve blocks, an air handling setpoint selector, a heat exchanger controller and a
 * psychrometric block. Most blocks run inside an HvacStation, so setting an input makes them
 * recalculate. The heating blocks are also driven by explicit execute calls, and the static curve
 * helper is called directly. Expected values are either orderings or numbers worked out by hand
 * from the curve points.
 */
package com.norlaria.emalyticshvac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticshvac.enums.BHeatingMode;
import com.norlaria.emalyticshvac.enums.BHeatingMode2;
import com.norlaria.emalyticshvac.enums.BHxArea;
import com.norlaria.emalyticshvac.energy.AirCondition;
import com.norlaria.emalyticshvac.energy.BPsychrometric;
import com.norlaria.emalyticshvac.hvac.BAirHandlingSetpoints;
import com.norlaria.emalyticshvac.hvac.controller.BHxController;
import com.norlaria.emalyticshvac.hvac.heating.BHeatingCircuitCurve;
import com.norlaria.emalyticshvac.hvac.heating.BHeatingCurvePoints;
import com.tridium.kitControl.enums.BEnglishMetric;
import com.tridium.kitIo.conv.BTabularConversion;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;
import org.junit.jupiter.api.Test;

class HeatingAndAirTest
{
  @Test
  void heatingCircuitRaisesSupplyTemperatureAsItGetsColderAndFollowsTheMode()
  {
    BHeatingCircuitCurve hc = new BHeatingCircuitCurve();
    try (HvacStation s = new HvacStation(hc))
    {
      hc.setOutsideTemp(new BStatusNumeric(10));
      hc.execute();
      double mild = hc.getOut().getValue();
      hc.setOutsideTemp(new BStatusNumeric(-10));
      hc.execute();
      double cold = hc.getOut().getValue();
      // Only the ordering of the results is asserted: colder outside air must give a higher supply
      // temperature.
      assertTrue(cold > mild, mild + " -> " + cold);
      // In the default mode, the setpoint output equals the comfort setpoint.
      assertEquals(hc.getComfortSetpoint(), hc.getSetpoint().getValue(), 1e-9);

      hc.setHeatingMode(BHeatingMode2.economy);
      hc.execute();
      assertEquals(hc.getEconomySetpoint(), hc.getSetpoint().getValue(), 1e-9);
      // Still at -10 outside, economy must give less than the comfort result on the same cold day.
      assertTrue(hc.getOut().getValue() < cold);
    }
  }

  @Test
  void heatingCurvePointsInterpolateAndHoldAtTheEnds()
  {
    // The points are (-10, 70) and (20, 20). At 5 the line gives 70 + 15 × (20 - 70) / 30 = 45.
    // Below -10 and above 20 the end values hold.
    var points = BTabularConversion.make("-10,70;20,20").getPoints();
    assertEquals(45, BHeatingCurvePoints.calculateCurve(5, points), 1e-9);
    assertEquals(70, BHeatingCurvePoints.calculateCurve(-15, points), 1e-9);
    assertEquals(20, BHeatingCurvePoints.calculateCurve(25, points), 1e-9);
    // A table with a single point yields 0 rather than that point's value, so a curve needs at
    // least two points.
    assertEquals(0, BHeatingCurvePoints.calculateCurve(5, BTabularConversion.make("0,50").getPoints()), 1e-9);
  }

  @Test
  void heatingCurvePointsGiveALowerFlowTemperatureForTheLowerEconomySetpoint()
  {
    BHeatingCurvePoints curve = new BHeatingCurvePoints();
    curve.setPoints(BTabularConversion.make("-10,70;20,20"));
    // An outside temperature of 0 lies on the line at 70 - 10 × 50 / 30 ≈ 53.33 for the normal
    // mode.
    curve.setOutsideTemp(new BStatusNumeric(0));
    curve.execute();
    double normal = curve.getOut().getValue();
    // The expected drop is 5 × cos 30° ≈ 4.33 K. Times the curve slope 50/30, that gives about
    // 7.22, plus 2.5, so about 9.72 below the normal result.
    curve.setHeatingMode(BHeatingMode.economy);
    curve.execute();
    // economy setpoint 15: the curve is read 4.33 K warmer and the result lowered by 2.5
    assertEquals(normal - 5 * Math.cos(Math.toRadians(30)) * 50 / 30 - 2.5, curve.getOut().getValue(), 1e-9);
  }

  @Test
  void airHandlingSetpointsPickTheHxAreaFromAbsoluteHumidityAfterTheDelay() throws Exception
  {
    BAirHandlingSetpoints ahu = new BAirHandlingSetpoints();
    // BRelTime.make takes milliseconds, so the area switches within 50 ms, well inside await's
    // limit.
    ahu.setDelay(BRelTime.make(50L));
    try (HvacStation s = new HvacStation(ahu))
    {
      ahu.setCurrentAirTemp(new BStatusNumeric(21));
      // Air at 21 °C and 30 % should ask for heating and humidifying. Raising it to 70 % at the
      // same temperature should ask for drying and heating.
      ahu.setCurrentRelHumidity(new BStatusNumeric(30));
      // The message argument is evaluated after await returns, so a failure reports the area
      // reached after waiting.
      assertTrue(HvacStation.await(() -> ahu.getOutHxArea() == BHxArea.heatAndHumidify), ahu.getOutHxArea().getTag());
      ahu.setCurrentRelHumidity(new BStatusNumeric(70));
      assertTrue(HvacStation.await(() -> ahu.getOutHxArea() == BHxArea.dryAndHeat), ahu.getOutHxArea().getTag());
    }
  }

  @Test
  void hxControllerHeatsHumidRoomAirUntilItsHumidityFallsToTheUpperBound()
  {
    BHxController hx = new BHxController();
    try (HvacStation s = new HvacStation(hx))
    {
      hx.setRoomTemp(new BStatusNumeric(19.5));
      // Air at 19.5 °C and 65 % is above the 60 % bound, so the controller must choose heat.
      hx.setRoomHumidity(new BStatusNumeric(65));
      assertEquals(BHxArea.heat, hx.getHxArea());
      // the temperature at which the room air's moisture gives 60 %
      double abs = com.norlaria.emalyticshvac.hvac.AirCondition.getAbsoluteHumidity(19.5, 65);
      // The hvac package's AirCondition is named in full because the energy package's AirCondition
      // is imported. Heating keeps the absolute humidity fixed, so the target is the warmer
      // temperature at which that same moisture reads 60 %.
      double target = com.norlaria.emalyticshvac.hvac.AirCondition.getTempFromAbsHumidityAndRelHumidity(abs, 60);
      assertTrue(target > 20, "target " + target);
      assertEquals(target, hx.getTargetTemp().getValue(), 1e-9);
    }
  }

  @Test
  void psychrometricBlockAddsAbsoluteHumidity()
  {
    BPsychrometric p = new BPsychrometric();
    // Metric is selected so the inputs are read as °C and %. The output is checked against 7.25
    // within 0.1.
    p.setUnitSelect(BEnglishMetric.metric);
    try (HvacStation s = new HvacStation(p))
    {
      p.setInTemp(new BStatusNumeric(20));
      p.setInHumidity(new BStatusNumeric(50));
      assertEquals(7.25, p.getOutAbsoluteHumidity().getValue(), 0.1);
      // and back: the temperature of that absolute and relative humidity
      assertEquals(20, AirCondition.getTempFromAbsHumidityAndRelHumidity(7.25, 50), 0.5);
    }
  }
}
