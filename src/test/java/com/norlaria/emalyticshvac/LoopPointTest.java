/*
 * Tests two loop blocks inside a started station. Setting an input recalculates the output at
 * once, so most assertions read the output straight after a set. The integral term works over time
 * and is polled with await. The adaptive loop is also checked for which parameter set it uses,
 * depending on how far the controlled variable is from the setpoint.
 */
package com.norlaria.emalyticshvac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticshvac.hvac.controller.BLoopPoint;
import com.norlaria.emalyticshvac.hvac.controller.BLoopPointAdaptive;
import com.tridium.kitControl.enums.BDisableAction;
import com.tridium.kitControl.enums.BLoopAction;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;
import org.junit.jupiter.api.Test;

class LoopPointTest
{
  @Test
  void loopPointControlsRoundsStartsFromStartValueAndAppliesDisableAction() throws Exception
  {
    BLoopPoint loop = new BLoopPoint();
    // Reverse action makes the output rise while the controlled variable is below the setpoint.
    loop.setLoopAction(BLoopAction.reverse);
    loop.setProportionalConstant(10);
    loop.setDeadBand(0.5);
    try (HvacStation s = new HvacStation(loop))
    {
      loop.setSetpoint(new BStatusNumeric(21));
      // The expected 64.6 = 14.6 + 50 shows the dead band is subtracted from the error; the error
      // is not zeroed.
      loop.setControlledVariable(new BStatusNumeric(19.04));
      // P only: 10 x (1.96 - 0.5 dead band) + bias 50, rounded to one decimal
      assertEquals(64.6, loop.getOut().getValue(), 1e-9);

      loop.setDisableAction(BDisableAction.maxValue);
      // While the loop is disabled, the maxValue disable action forces the output to 100.
      loop.setLoopEnable(new BStatusBoolean(false));
      assertEquals(100, loop.getOut().getValue(), 1e-9);

      loop.setIntegralConstant(1);
      loop.setUseStartValue(true);
      loop.setStartValue(30);
      // The integral constant and start value are set before re-enabling. The first output is then
      // 30 instead of the P result, and it can only climb from there through the integral.
      loop.setLoopEnable(new BStatusBoolean(true));
      assertEquals(30, loop.getOut().getValue(), 1e-9);
      // the integral term then raises the output while the room stays too cold
      assertTrue(HvacStation.await(() -> loop.getOut().getValue() > 30));
    }
  }

  @Test
  void adaptiveLoopWithDerivativeStartsFromItsPdValueWhenEnabled() throws Exception
  {
    BLoopPointAdaptive loop = new BLoopPointAdaptive();
    loop.setLoopAction(BLoopAction.reverse);
    loop.setProportionalConstant(10);
    loop.setDerivativeConstant(1);
    loop.setControlDifference(5);
    // The execute time is far longer than the test, so the output read below comes from the pass
    // that re-enabling triggers.
    loop.setExecuteTime(BRelTime.makeSeconds(60));
    try (HvacStation s = new HvacStation(loop))
    {
      loop.setSetpoint(new BStatusNumeric(21));
      loop.setControlledVariable(new BStatusNumeric(19));
      // Switching enable off and then on again produces a fresh first pass after enabling.
      loop.setLoopEnable(new BStatusBoolean(false));
      loop.setLoopEnable(new BStatusBoolean(true));
      // the first pass after enabling has no elapsed time, so no derivative term: 10 x 2
      assertEquals(20, loop.getOut().getValue(), 1e-9);
    }
  }

  @Test
  void adaptiveLoopSwitchesToSecondParameterSetFarFromSetpoint() throws Exception
  {
    BLoopPointAdaptive loop = new BLoopPointAdaptive();
    loop.setControlDifference(2);
    try (HvacStation s = new HvacStation(loop))
    {
      loop.setSetpoint(new BStatusNumeric(21));
      // An error of 1 is within the control difference 2, so set 1 is used; the error of 6 below
      // exceeds it and switches to set 2.
      loop.setControlledVariable(new BStatusNumeric(20));
      assertEquals(1, loop.getParameterSetInUse());
      loop.setControlledVariable(new BStatusNumeric(15));
      assertEquals(2, loop.getParameterSetInUse());
    }
  }
}
