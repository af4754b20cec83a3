/*
 * Tests the control logic of the HVAC devices: continuous and discrete valves, the plate heat
 * exchanger, three-speed fans, dampers, three-point valves, the continuous view interface and the
 * continuous pump. Most tests call execute(), reset() or an action on a device that is not in a
 * station and read the outputs right away. Timed behaviour is checked with HvacStation.await,
 * which waits for a condition to become true. Only two tests start a station: one shows that a
 * device disables itself at start, the other shows a setpoint derived at start.
 */
package com.norlaria.emalyticshvac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;
import com.norlaria.emalyticshvac.hvac.actuators.BValveContinuous;
import com.norlaria.emalyticshvac.hvac.BPlateHeatExchanger;
import com.norlaria.emalyticshvac.hvac.actuators.BValveDiscrete;
import com.norlaria.emalyticshvac.enums.BDamperStatus;
import com.norlaria.emalyticshvac.hvac.actuators.BDamper;
import com.norlaria.emalyticshvac.hvac.actuators.BValveTimeControlled;
import com.norlaria.emalyticshvac.hvac.fans.BFan3Speed2;
import com.norlaria.emalyticshvac.hvac.pumps.BPumpContinuous;
import com.norlaria.emalyticshvac.util.BContinuousViewInterface;
import javax.baja.control.util.BBooleanOverride;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;
import org.junit.jupiter.api.Test;

/**
 * The licence stand-in refuses, so a device in a running station disables itself; the control logic is
 * tried behind that check, on devices that never started, by executing them and invoking their actions.
 */
class DevicesTest
{
  @Test
  void refusedLicenceDisablesDeviceAtStart()
  {
    BValveContinuous valve = new BValveContinuous();
    try (HvacStation s = new HvacStation(valve))
    {
      // An input written after start does not revive the device.
      valve.setIn10(new BStatusNumeric(60));
      assertFalse(valve.getEnable().getValue());
      assertEquals("not licensed", valve.getFaultCause());
      assertTrue(valve.getOut().getStatus().isDisabled());
      // The refusal shows in four places: enable, the fault cause text, the out's disabled status
      // and the DISABLED device status bit.
      assertTrue(valve.getDeviceStatus().getBit(BDeviceStatus.DISABLED));
    }
  }

  @Test
  void continuousDeviceAppliesSafetyPrioritiesOverItsInputs()
  {
    BValveContinuous valve = new BValveContinuous();
    // With only in10 set, the device passes its value straight through.
    valve.setIn10(new BStatusNumeric(60));
    valve.execute();
    assertEquals(60, valve.getOut().getValue(), 1e-9);
    assertEquals(BOperationStatus.normal, valve.getOperationStatus());

    valve.setFrostProtectionOk(new BStatusBoolean(false));
    valve.setFrostProtectionValue(30);
    // The frost value takes effect after reset: out becomes 30, with frostProtection status and
    // the FROST_PROTECTION bit.
    valve.reset();
    assertEquals(30, valve.getOut().getValue(), 1e-9);
    assertEquals(BOperationStatus.frostProtection, valve.getOperationStatus());
    assertTrue(valve.getDeviceStatus().getBit(BDeviceStatus.FROST_PROTECTION));

    // in1 ranks above frost protection, so 80 wins with emergencyOverride.
    valve.setIn1(new BStatusNumeric(80));
    valve.execute();
    assertEquals(80, valve.getOut().getValue(), 1e-9);
    assertEquals(BOperationStatus.emergencyOverride, valve.getOperationStatus());

    // Disabling ranks above everything and forces out to 0.
    valve.setEnable(new BStatusBoolean(false));
    valve.execute();
    assertEquals(0, valve.getOut().getValue(), 1e-9);
    assertEquals(BOperationStatus.disabled, valve.getOperationStatus());
  }

  @Test
  void feedbackErrorStopsDeviceUntilReset()
  {
    BValveContinuous valve = new BValveContinuous();
    valve.setIn10(new BStatusNumeric(60));
    // Ending the feedback timer while no feedback has been set raises FEEDBACK_ERROR and stops the
    // device at 0 despite the input of 60. Only reset clears the error and restores 60.
    valve.feedbackFinished();
    assertEquals(0, valve.getOut().getValue(), 1e-9);
    assertTrue(valve.getDeviceStatus().getBit(BDeviceStatus.FEEDBACK_ERROR));
    valve.reset();
    assertEquals(60, valve.getOut().getValue(), 1e-9);
    assertFalse(valve.getDeviceStatus().getBit(BDeviceStatus.FEEDBACK_ERROR));
  }

  @Test
  void activateOverrideExpiresBackToAuto() throws Exception
  {
    BValveContinuous valve = new BValveContinuous();
    BBooleanOverride override = new BBooleanOverride(true);
    // A 200 ms override sets an expiration, which must clear back to null once the override runs
    // out.
    override.setDuration(BRelTime.make(200L));
    valve.activateOverride(override);
    assertTrue(valve.getOutActivateOverride().getValue());
    assertFalse(valve.getActivateExpiration().isNull());
    assertTrue(HvacStation.await(() -> valve.getActivateExpiration().isNull()));
  }

  @Test
  void discreteDeviceFollowsInputAndGeneralErrorSwitchesItOff()
  {
    BValveDiscrete valve = new BValveDiscrete();
    valve.setIn10(new BStatusBoolean(true));
    valve.execute();
    assertTrue(valve.getOut().getValue());
    // The error holds the output off after reset and sets the status to generalError.
    valve.setError(new BStatusBoolean(true));
    valve.reset();
    assertFalse(valve.getOut().getValue());
    assertEquals(BOperationStatus.generalError, valve.getOperationStatus());
  }

  @Test
  void plateHeatExchangerTakesOverSeamlesslyWhenExhaustAirGetsTooCold()
  {
    BPlateHeatExchanger phe = new BPlateHeatExchanger();
    phe.setIn10(new BStatusNumeric(70));
    phe.setExhaustAirTemp(new BStatusNumeric(12));
    phe.execute();
    assertEquals(70, phe.getOut().getValue(), 1e-9);
    // The supply air damper takes the complement of the exchanger's output: 100 - 70 gives 30.
    assertEquals(30, phe.getDamperSupplyAir().getValue(), 1e-9);

    // below the minimum exhaust air temperature the loop starts from 100 - 70 and drives the exchanger
    phe.setExhaustAirTemp(new BStatusNumeric(2));
    // The three calls let the device hand over to its loop, the loop compute, and the device read
    // the loop's result. Out must stay at 70 across the takeover.
    phe.execute();
    phe.getLoopPoint().execute();
    phe.execute();
    assertEquals(BOperationStatus.frostProtection, phe.getOperationStatus());
    assertEquals(70, phe.getOut().getValue(), 1e-9);
  }

  @Test
  void plateHeatExchangerStartsItsFrostLoopAtMinimumPlusHysteresis()
  {
    BPlateHeatExchanger phe = new BPlateHeatExchanger();
    try (HvacStation s = new HvacStation(phe))
    {
      // 6 + 2 by default, as a later change of either setting sets it
      assertEquals(8, phe.getLoopPoint().getSetpoint().getValue(), 1e-9);
    }
  }

  @Test
  void threeSpeedFanStepsUpOneSpeedAtATime() throws Exception
  {
    BFan3Speed2 fan = new BFan3Speed2();
    // With three speeds and 50 ms minimum times, a request for speed 2 switches on speed 1 first.
    // Speed 2 follows only after speed 1's minimum time.
    fan.setSpeeds(3);
    fan.setMinTimeSpeed1(BRelTime.make(50L));
    fan.setMinTimeSpeed2(BRelTime.make(50L));
    fan.setIn10(new BStatusNumeric(2));
    fan.execute();
    assertTrue(fan.getOutSpeed1().getValue());
    assertFalse(fan.getOutSpeed2().getValue());
    assertTrue(HvacStation.await(() -> fan.getOutSpeed2().getValue()));
  }

  @Test
  void oneSpeedFanStaysOnSpeedOneWhenTheInputAsksForMore() throws Exception
  {
    // setSpeeds is not called, and the request asks for speed 3.
    BFan3Speed2 fan = new BFan3Speed2();
    fan.setMinTimeSpeed1(BRelTime.make(20L));
    fan.setIn10(new BStatusNumeric(3));
    fan.execute();
    assertTrue(fan.getOutSpeed1().getValue());
    // once the minimum time of speed 1 has passed, the fan must not step on to a speed it lacks
    Thread.sleep(300);
    assertTrue(fan.getOutSpeed1().getValue());
    assertFalse(fan.getOutSpeed2().getValue());
    assertEquals(1, fan.getOut().getValue(), 1e-9);
  }

  @Test
  void damperOpensOnRequestReportsOpenFromItsSwitchAndClosesOnEmergency()
  {
    BDamper damper = new BDamper();
    damper.setInOpen(new BStatusBoolean(true));
    damper.setFeedbackOpen(new BStatusBoolean(false));
    damper.execute();
    // The damper reports opening while the open switch stays false, and open once the switch
    // confirms.
    assertTrue(damper.getOutOpen().getValue());
    assertEquals(BDamperStatus.opening, damper.getDamperStatus());
    damper.setFeedbackOpen(new BStatusBoolean(true));
    damper.execute();
    assertEquals(BDamperStatus.open, damper.getDamperStatus());

    // An emergency override with FALSE drives the damper closed: outClose turns on and outOpen
    // turns off.
    damper.emergencyOverride(javax.baja.sys.BBoolean.FALSE);
    damper.execute();
    assertTrue(damper.getOutClose().getValue());
    assertFalse(damper.getOutOpen().getValue());
  }

  @Test
  void threePointValveOpensTowardsItsSetpointAndCalibratesClosed() throws Exception
  {
    BValveTimeControlled valve = new BValveTimeControlled();
    // With a 200 ms driving time, a 50% request from the starting position drives the valve open.
    valve.setDrivingTime(BRelTime.make(200L));
    valve.setIn10(new BStatusNumeric(50));
    valve.execute();
    assertTrue(valve.getOpenValve().getValue());
    assertFalse(valve.getCloseValve().getValue());

    // Calibrating drives the valve closed at once, overriding the open command.
    valve.calibrate();
    assertTrue(valve.getCloseValve().getValue());
    assertFalse(valve.getOpenValve().getValue());
    // after 1.05 x the driving time the calibration ends and the valve opens towards 50 again
    assertTrue(HvacStation.await(() -> valve.getOpenValve().getValue()));
  }

  @Test
  void threePointValveLeavesCalibrationWhenDisabledDuringIt()
  {
    BValveTimeControlled valve = new BValveTimeControlled();
    // A ten-minute driving time keeps the calibration from ending during the test.
    valve.setDrivingTime(BRelTime.makeMinutes(10));
    valve.setIn10(new BStatusNumeric(50));
    valve.execute();
    valve.calibrate();
    assertEquals(BOperationStatus.calibration, valve.getOperationStatus());

    // disabling cancels the calibration run; enabled again, the valve works normally
    valve.setEnable(new BStatusBoolean(false));
    valve.execute();
    valve.setEnable(new BStatusBoolean(true));
    valve.execute();
    assertEquals(BOperationStatus.normal, valve.getOperationStatus());
    // Leaving calibration must also release the close output and clear the CALIBRATION bit.
    assertFalse(valve.getCloseValve().getValue());
    assertFalse(valve.getDeviceStatus().getBit(BDeviceStatus.CALIBRATION));
  }

  @Test
  void viewInterfaceWritesTheOverrideAndReportsARemoteDeviceThatDoesNotEchoIt() throws Exception
  {
    BContinuousViewInterface view = new BContinuousViewInterface();
    // The override writes 40 as the setpoint and raises writeOverride. If readSetpoint does not
    // show 40 within 100 ms, timeoutError is set.
    view.setWriteReadTimeout(BRelTime.make(100L));
    view.override(new javax.baja.control.util.BNumericOverride(40));
    assertEquals(40, view.getWriteSetpoint().getValue(), 1e-9);
    assertTrue(view.getWriteOverride().getValue());
    // the linked driver point never reads back 40
    assertTrue(HvacStation.await(view::getTimeoutError));
    assertTrue(view.getFaultCause().startsWith("Failed to write <"), view.getFaultCause());

    // Once the read-back equals the written value, a new override clears the error immediately.
    view.setReadSetpoint(new BStatusNumeric(40));
    view.override(new javax.baja.control.util.BNumericOverride(40));
    assertFalse(view.getTimeoutError());
  }

  @Test
  void idlePumpRunsItsAntiSeizeCycleAndStopsAgain() throws Exception
  {
    BPumpContinuous pump = new BPumpContinuous();
    // The anti-seize run is set to 30 for 100 ms. The idle input of 0 keeps out at 0 until the
    // interval ends.
    pump.setJammingProtectionDuration(BRelTime.make(100L));
    pump.setJammingProtectionValue(30);
    pump.setIn10(new BStatusNumeric(0));
    pump.execute();
    assertEquals(0, pump.getOut().getValue(), 1e-9);
    pump.intervalFinished();   // a week without a run
    assertEquals(30, pump.getOut().getValue(), 1e-9);
    assertTrue(pump.getDeviceStatus().getBit(0x200));
    // After the run's duration, out must fall back to the idle input of 0.
    assertTrue(HvacStation.await(() -> pump.getOut().getValue() == 0));
  }
}
