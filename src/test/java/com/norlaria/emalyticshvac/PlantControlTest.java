/*
 * Tests three plant-level blocks inside a started station: a frost supervisor that merges demands
 * and latches a frost alarm, a closed loop that limits its setpoint by return temperature and
 * requests a pump, and a selector that enables on matching status bits. Inputs recalculate the
 * blocks at once. The supervisor also gets explicit execute calls so that the reset sequence is
 * evaluated in a fixed order.
 */
package com.norlaria.emalyticshvac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticshvac.enums.BSystemOperatorStatus;
import com.norlaria.emalyticshvac.hvac.controller.BSystemOperatorStatusSelector;
import com.norlaria.emalyticshvac.hvac.heating.BClosedLoop;
import com.norlaria.emalyticshvac.hvac.management.BFrostProtectionSupervisor;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import org.junit.jupiter.api.Test;

class PlantControlTest
{
  @Test
  void frostSupervisorTakesTheLargestDemandAndLatchesFrostAlarmUntilReset()
  {
    BFrostProtectionSupervisor sup = new BFrostProtectionSupervisor();
    try (HvacStation s = new HvacStation(sup))
    {
      sup.setHeatingControl(new BStatusNumeric(40));
      sup.setFrostControl(new BStatusNumeric(20));
      sup.setFlushControl(new BStatusNumeric(60));
      // The output is the largest of the three demands: max(40, 20, 60) = 60.
      assertEquals(60, sup.getOut().getValue(), 1e-9);

      sup.setFrostProtectionOk(new BStatusBoolean(false));
      sup.execute();
      // While the frost thermostat trips, the output is forced to 100 whatever the demands are.
      assertEquals(100, sup.getOut().getValue(), 1e-9);
      sup.reset();
      assertTrue(sup.getFrostAlarm().getValue(), "no reset while the frost thermostat still trips");

      sup.setFrostProtectionOk(new BStatusBoolean(true));
      // The order matters: the thermostat reports ok first, then reset can clear the latch, and
      // execute recomputes the output back to 60.
      sup.reset();
      sup.execute();
      assertEquals(60, sup.getOut().getValue(), 1e-9);
    }
  }

  @Test
  void closedLoopLimitsSetpointByReturnTemperatureFrostCurveAndRequestsPump()
  {
    BClosedLoop loop = new BClosedLoop();
    try (HvacStation s = new HvacStation(loop))
    {
      loop.setSetpoint(new BStatusNumeric(70));
      loop.setOutsideAirTemp(new BStatusNumeric(10));
      loop.setReturnTemp(new BStatusNumeric(40));
      // A return of 40 is well above the frost limit, so setpoint 70 passes unchanged and the pump
      // is requested.
      assertEquals(70, loop.getOut().getValue(), 1e-9);
      assertTrue(loop.getPumpRequest().getValue());

      // outside 10 gives a frost limit of 15 on the return; 15 is the middle of its 10 wide range
      loop.setReturnTemp(new BStatusNumeric(15));
      assertEquals(50, loop.getOut().getValue(), 1e-9);
      // The test expects bit 8 of the device status to be set while the return temperature limits
      // the output.
      assertTrue(loop.getDeviceStatus().getBit(8));

      loop.setSetpoint(new BStatusNumeric(2));
      // A setpoint of 2 gives output 0 and withdraws the pump request.
      assertEquals(0, loop.getOut().getValue(), 1e-9);
      assertFalse(loop.getPumpRequest().getValue());
    }
  }

  @Test
  void statusSelectorEnablesWhenAnySelectedBitIsSet()
  {
    BSystemOperatorStatusSelector sel = new BSystemOperatorStatusSelector();
    // The mask is 0x2 | 0x8 = 0xA. Input 0x1 shares no bit with it, so enable is false; input 0x9
    // shares 0x8, so enable is true.
    sel.setEnableValues(BSystemOperatorStatus.make(0x2 | 0x8));
    try (HvacStation s = new HvacStation(sel))
    {
      sel.setInStatus(BSystemOperatorStatus.make(0x1));
      assertFalse(sel.getEnable());
      sel.setInStatus(BSystemOperatorStatus.make(0x1 | 0x8));
      assertTrue(sel.getEnable());
    }
  }
}
