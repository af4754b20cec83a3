/*
 * Runs the HVAC control blocks one at a time inside an HvacStation opened with try-with-resources,
 * sets their inputs the way links would, and checks their outputs. Results that depend only on the
 * inputs are read right after the change or after an execute. Anything driven by a delay, a reset
 * time or a loop cycle is polled with HvacStation.await. Timings of 50 to 300 ms from
 * BRelTime.make(long) keep those waits short.
 */
package com.norlaria.emalyticshvac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticshvac.enums.BStartupSequenceMode;
import com.norlaria.emalyticshvac.hvac.controller.BDehumidifier;
import com.norlaria.emalyticshvac.hvac.controller.BHvacSequence;
import com.norlaria.emalyticshvac.hvac.controller.BHvacSequenceController;
import com.norlaria.emalyticshvac.hvac.controller.BSequenceController3;
import com.tridium.kitControl.enums.BLoopAction;
import com.norlaria.emalyticshvac.hvac.controller.BStartupSequence;
import com.norlaria.emalyticshvac.hvac.controller.BSystemOperator;
import com.norlaria.emalyticshvac.hvac.controller.BSystemOperatorFlex;
import com.norlaria.emalyticshvac.ext.BSystemOperatorFlexExt;
import com.tridium.kitControl.enums.BDisableAction;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;
import org.junit.jupiter.api.Test;

class SequencesTest
{
  @Test
  void sequenceControllerRunsTheFirstLoopAndParksTheOthers() throws Exception
  {
    BSequenceController3 seq = new BSequenceController3();
    // A 100 ms cycle lets the loops move within the time await polls.
    seq.setExecuteTime(BRelTime.make(100L));
    try (HvacStation s = new HvacStation(seq))
    {
      seq.getLoopPoint1().setProportionalConstant(10);
      seq.getLoopPoint2().setProportionalConstant(10);
      seq.getLoopPoint2().setIntegralConstant(60);
      seq.setDelay2To1(BRelTime.make(100L));
      seq.setSetPoint(new BStatusNumeric(20));
      seq.setControlledVariable(new BStatusNumeric(23));
      // the room is too warm: the heating loop (2) runs down to its minimum, then after the delay the
      // cooling loop (1, direct action) takes over: 10 x 3 + bias 50
      assertTrue(HvacStation.await(() -> seq.getOut1().getValue() == 80 && seq.getLoopPoint1().getLoopEnable().getValue()
        && !seq.getLoopPoint2().getLoopEnable().getValue()), "out1 " + seq.getOut1());
      // The test expects loop 1 to be set to hold its output when disabled and loop 2 to fall to
      // its minimum.
      assertEquals(BDisableAction.hold, seq.getLoopPoint1().getDisableAction());
      assertEquals(BDisableAction.minValue, seq.getLoopPoint2().getDisableAction());
    }
  }

  @Test
  void startupSequenceHoldsStartValueThenRises() throws Exception
  {
    BStartupSequence start = new BStartupSequence();
    start.setMinOutsideAirTemp(5);
    start.setWaterSetTemp(40);
    start.setStartValue(30);
    start.setStartDelay(BRelTime.make(100L));
    start.setGradientUp(5);
    // Starting disabled makes the later enable a false-to-true change that the running station
    // sees.
    start.setEnable(new BStatusBoolean(false));
    try (HvacStation s = new HvacStation(start))
    {
      // Outside air 0 sits under the minimum of 5 and water 20 under the set temperature of 40.
      // With these in place before the enable, the block enters startValue mode, outputs the start
      // value 30 and keeps the controller off.
      start.setOutsideAirTemp(new BStatusNumeric(0));
      start.setWaterTemp(new BStatusNumeric(20));
      start.setEnable(new BStatusBoolean(true));
      assertEquals(BStartupSequenceMode.startValue, start.getOperationMode());
      assertEquals(30, start.getOut().getValue(), 1e-9);
      assertFalse(start.getEnableController().getValue());
      // After the 100 ms start delay the mode turns to rising, and the output climbs above 30 with
      // a gradient of 5.
      assertTrue(HvacStation.await(() -> start.getOperationMode() == BStartupSequenceMode.rising));
      assertTrue(HvacStation.await(() -> start.getOut().getValue() > 30));
      start.setEnable(new BStatusBoolean(false));
      // Disabling drops the output straight to 0, with no await needed.
      assertEquals(0, start.getOut().getValue(), 1e-9);
    }
  }

  @Test
  void startupSequenceResetAfterFlushTimeoutFollowsTheSetpointAgain() throws Exception
  {
    BStartupSequence start = new BStartupSequence();
    start.setMinOutsideAirTemp(5);
    start.setWaterSetTemp(40);
    start.setStartValue(30);
    // A 60 s start delay against a 100 ms flush limit lets the flush timeout fire first, which
    // sets the output to 100.
    start.setStartDelay(BRelTime.makeSeconds(60));
    start.setMaxFlushTime(BRelTime.make(100L));
    start.setEnable(new BStatusBoolean(false));
    try (HvacStation s = new HvacStation(start))
    {
      start.setSetPoint(new BStatusNumeric(45));
      start.setOutsideAirTemp(new BStatusNumeric(0));
      start.setWaterTemp(new BStatusNumeric(20));
      start.setEnable(new BStatusBoolean(true));
      assertTrue(HvacStation.await(() -> start.getFlushTimeout().getValue()));
      assertEquals(100, start.getOut().getValue(), 1e-9);

      // reset clears the timeout and enables the controller, and the output follows the setpoint
      // of 45 again.
      start.reset();
      assertFalse(start.getFlushTimeout().getValue());
      assertTrue(start.getEnableController().getValue());
      assertEquals(45, start.getOut().getValue(), 1e-9);
    }
  }

  @Test
  void systemOperatorLatchesFireAlarmAndSwitchesPlantOffUntilReset() throws Exception
  {
    BSystemOperator op = new BSystemOperator();
    op.setResetTime(BRelTime.make(50L));
    try (HvacStation s = new HvacStation(op))
    {
      op.setInEnable(new BStatusBoolean(true));
      // Outputs are checked after execute has run the block on the new inputs.
      op.execute();
      assertTrue(op.getOutEnable().getValue());

      op.setFireAlarmOk(new BStatusBoolean(false));
      op.execute();
      assertTrue(op.getOutFireAlarm().getValue());
      assertFalse(op.getOutEnable().getValue());
      // The fire alarm sets bit 0x2 of the status, which prints as "{Fire alarm}".
      assertTrue(op.getSystemOperatorStatus().getBit(0x2));
      assertEquals("{Fire alarm}", op.getSystemOperatorStatus().toString());

      op.setFireAlarmOk(new BStatusBoolean(true));
      assertTrue(op.getOutFireAlarm().getValue(), "latched until reset");
      // The latch clears once the 50 ms reset time has run, so the test awaits it.
      op.reset();
      assertTrue(HvacStation.await(() -> !op.getOutFireAlarm().getValue()));
      // Switching inEnable off and on again gives a fresh enable after the reset, before execute
      // is checked.
      op.setInEnable(new BStatusBoolean(false));
      op.setInEnable(new BStatusBoolean(true));
      op.execute();
      assertTrue(op.getOutEnable().getValue());
    }
  }

  @Test
  void systemOperatorUnlocksWhenAnAlarmDuringTheResetTimeHasCleared() throws Exception
  {
    BSystemOperator op = new BSystemOperator();
    op.setResetTime(BRelTime.make(300L));
    try (HvacStation s = new HvacStation(op))
    {
      op.setInEnable(new BStatusBoolean(true));
      // The reset starts first, so the frost alarm falls inside the 300 ms reset time.
      op.reset();
      // a frost alarm comes and goes while the reset time runs
      op.setFrostProtectionOk(new BStatusBoolean(false));
      op.execute();
      assertFalse(op.getOutEnable().getValue());
      op.setFrostProtectionOk(new BStatusBoolean(true));
      // The reset time ends with the alarm already gone, so resetMode drops and the next execute
      // enables the plant.
      assertTrue(HvacStation.await(() -> !op.getResetMode()));
      op.execute();
      assertTrue(op.getOutEnable().getValue());
    }
  }

  @Test
  void hvacSequenceControllerRunsItsFirstReadySequenceAndMirrorsItsOutput() throws Exception
  {
    BHvacSequenceController ctl = new BHvacSequenceController();
    try (HvacStation s = new HvacStation(ctl))
    {
      BHvacSequence heat = new BHvacSequence(), cool = new BHvacSequence();
      ctl.add("heat", heat);
      ctl.add("cool", cool);
      // Adding a sequence gives the controller mirror slots named after it, with the suffixes
      // _Active and _Out.
      assertTrue(ctl.get("heat_Active") != null && ctl.get("cool_Out") != null);
      heat.setEnable(new BStatusBoolean(true));
      cool.setEnable(new BStatusBoolean(true));
      heat.setLoopAction(BLoopAction.reverse);
      heat.setP(10);
      ctl.setSetpoint(new BStatusNumeric(21));
      ctl.setControlledVariable(new BStatusNumeric(18));
      // the room is too cold: the heating sequence (1) runs, 10 x 3 + bias 50
      assertTrue(HvacStation.await(() -> heat.getOut().getValue() == 80), heat.getOut().toString());
      // heat, the sequence added first, is sequence 1.
      assertEquals(1, ctl.getCurrentSequenceNo());
      assertTrue(heat.getActive());
      assertFalse(cool.getActive());
      // The mirrored heat_Out carries the same 80 as the sequence's own output.
      assertEquals(80, ((BStatusNumeric)ctl.get("heat_Out")).getValue(), 1e-9);
      // a sequence removed and added again under its name gets its mirrored slots again
      ctl.remove("cool");
      ctl.add("cool", new BHvacSequence());
      assertTrue(ctl.get("cool_Active") != null && ctl.get("cool_Out") != null);
    }
  }

  @Test
  void dehumidifierSwitchesWithHysteresisAndCopiesHeatLoopTuning()
  {
    BDehumidifier dh = new BDehumidifier();
    try (HvacStation s = new HvacStation(dh))
    {
      dh.setUnlock(new BStatusBoolean(true));
      dh.setInCool(new BStatusNumeric(20));
      dh.setInHeat(new BStatusNumeric(10));
      dh.setRoomHumidity(new BStatusNumeric(50));
      // At humidity 50, dehumidifying starts off and the cool input 20 passes through unchanged.
      assertFalse(dh.getDehumidifyMode());
      assertEquals(20, dh.getOutCool().getValue(), 1e-9);

      dh.setRoomHumidity(new BStatusNumeric(80));
      assertTrue(dh.getDehumidifyMode());
      // 80 switches dehumidifying on, 20 switches it off, and 50 keeps the last state. So the on
      // limit lies above 50 and at most 80, and the off limit lies below 50 and at least 20.
      dh.setRoomHumidity(new BStatusNumeric(50));
      assertTrue(dh.getDehumidifyMode(), "held between the limits");
      dh.setRoomHumidity(new BStatusNumeric(20));
      assertFalse(dh.getDehumidifyMode());
      // With dehumidifying off, the heat input 10 passes through to outHeat.
      assertEquals(10, dh.getOutHeat().getValue(), 1e-9);

      // a P change of the heating loop reaches the sequence controller's loop 2, and only the P
      dh.getSequenceController().getLoopPoint2().setIntegralConstant(dh.getLoopHeat().getIntegralConstant() + 5);
      dh.getLoopHeat().setProportionalConstant(7);
      assertEquals(7, dh.getSequenceController().getLoopPoint2().getProportionalConstant(), 1e-9);
      assertEquals(dh.getLoopHeat().getIntegralConstant() + 5, dh.getSequenceController().getLoopPoint2().getIntegralConstant(), 1e-9);
    }
  }

  @Test
  void flexibleSystemOperatorAddsInputsPerExtensionAndLatchesTheirErrors() throws Exception
  {
    BSystemOperatorFlex op = new BSystemOperatorFlex();
    try (HvacStation s = new HvacStation(op))
    {
      // Each added BSystemOperatorFlexExt gives the block an In_ and an Out_ slot named after it.
      op.add("pump1", new BSystemOperatorFlexExt());
      op.add("pump2", new BSystemOperatorFlexExt());
      op.setInEnable(new BStatusBoolean(true));
      op.set("In_pump1", new BStatusBoolean(true));
      op.set("In_pump2", new BStatusBoolean(false));   // alarmValue false: pump 2 is in error
      // A 50 ms reset time keeps the await below short.
      op.setResetTime(javax.baja.sys.BRelTime.make(50L));
      op.reset();   // acknowledges pump 1, whose input is fine
      assertTrue(HvacStation.await(() -> !op.getResetMode()));
      // The erroring pump's output shows alarmValue, and the healthy pump's output shows its
      // opposite.
      assertEquals(op.getAlarmValue(), ((BStatusBoolean)op.get("Out_pump2")).getValue());
      assertEquals(!op.getAlarmValue(), ((BStatusBoolean)op.get("Out_pump1")).getValue());
      // Each extension gets its own status bit, 2048 for the first added and 4096 for the second,
      // and only pump 2's bit ends up set.
      assertEquals(2048, op.getStatusBit("Out_pump1"));
      assertEquals(4096, op.getStatusBit("Out_pump2"));
      assertTrue(op.getSystemOperatorStatus().getBit(4096));
      assertFalse(op.getSystemOperatorStatus().getBit(2048));
      assertFalse(op.getOut().getValue(), "an error locks the plant");
    }
  }
}
