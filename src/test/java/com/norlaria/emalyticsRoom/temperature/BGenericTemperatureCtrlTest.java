/*
 * Drives a generic temperature control through its room temperature, presence, energy mode,
 * outside temperature and window inputs. It checks the derived setpoints, the operation status and
 * the settings pushed into its internal loop. Heating runs the loop in reverse action and cooling
 * in direct action, and the active setpoint is copied into the loop.
 */
package com.norlaria.emalyticsRoom.temperature;

import static com.norlaria.emalyticsRoom.RoomStation.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsRoom.RoomStation;
import com.norlaria.emalyticsRoom.enums.BEnergyMode;
import com.norlaria.emalyticsRoom.enums.BTemperatureOperationStatus;
import com.tridium.kitControl.enums.BLoopAction;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;

import org.junit.jupiter.api.Test;

class BGenericTemperatureCtrlTest
{
  @Test
  void setpointsFollowModesAndTheLoopHeatsOrCools() throws Exception
  {
    BGenericTemperatureCtrl temp = new BGenericTemperatureCtrl();
    // A 50 ms execute time lets the loop output move within the two-second wait below.
    temp.getLoop().setExecuteTime(BRelTime.make(50));
    try (RoomStation room = new RoomStation(temp))
    {
      temp.setTemperature(new BStatusNumeric(18));
      assertEquals(21, temp.getTempHeat().getValue());
      assertEquals(BTemperatureOperationStatus.heat, temp.getOperationStatus());
      assertEquals(BLoopAction.reverse, temp.getLoop().getLoopAction());
      assertEquals(21, temp.getLoop().getSetpoint().getValue());
      // 18 °C is below the 21 °C heating setpoint, so the reverse-acting loop raises its output
      // above zero.
      assertTrue(await(2000, () -> temp.getLoop().getOut().getValue() > 0));
      // the licence is refused: the loop's output does not reach outHeat
      assertEquals(0, temp.getOutHeat().getValue());

      // nobody in: precomfort lowers the heating setpoint by its offset
      temp.setPresence(new BStatusBoolean(false));
      assertEquals(BEnergyMode.precomfort, temp.getEnergyMode());
      // The comfort heating setpoint of 21 minus the precomfort offset gives 19. Economy lowers it
      // further to 17 and sets cooling to 27.
      assertEquals(19, temp.getTempHeat().getValue());
      temp.setEnergyMode(BEnergyMode.economy);
      assertEquals(17, temp.getTempHeat().getValue());
      assertEquals(27, temp.getTempCool().getValue());

      // comfort and warm: cooling, with the summer compensation raising the setpoint at 32 °C outside
      temp.setEnergyMode(BEnergyMode.comfort);
      temp.setOutsideAirTemperature(new BStatusNumeric(32));
      // At 32 °C outside, the comfort cooling setpoint is raised to 26 and the summer compensation
      // flag is set.
      assertEquals(26, temp.getTempCool().getValue());
      assertTrue(temp.getIsSummerCompensation().getValue());
      // 27 °C exceeds the raised 26 °C cooling setpoint, which switches the status to cool and the
      // loop to direct action.
      temp.setTemperature(new BStatusNumeric(27));
      assertEquals(BTemperatureOperationStatus.cool, temp.getOperationStatus());
      assertEquals(BLoopAction.direct, temp.getLoop().getLoopAction());
      // an open window (false) stops cooling and heats only to the protection setpoint
      temp.setWindow(new BStatusBoolean(false));
      assertFalse(temp.getIsCooling().getValue());
      // While the window is open, the protection setpoint of 5 replaces the comfort heating
      // setpoint.
      assertEquals(5, temp.getTempHeat().getValue());
    }
  }
}
