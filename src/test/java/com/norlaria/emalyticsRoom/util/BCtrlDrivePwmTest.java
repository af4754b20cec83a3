/*
 * Runs a PWM drive with a 400 ms cycle and measures how long the actuator output stays on for a
 * given setpoint. The on share of each cycle follows the setpoint percentage. A setpoint of 100
 * keeps the output on, a null setpoint turns it off, and a share under one millisecond never
 * switches it on.
 */
package com.norlaria.emalyticsRoom.util;

import static com.norlaria.emalyticsRoom.RoomStation.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsRoom.RoomStation;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;

import org.junit.jupiter.api.Test;

class BCtrlDrivePwmTest
{
  @Test
  void actuatorIsOnForItsShareOfTheCycle() throws Exception
  {
    BCtrlDrivePwm pwm = new BCtrlDrivePwm();
    pwm.setParCalCycle(BRelTime.make(400));
    try (RoomStation room = new RoomStation(pwm))
    {
      pwm.setVSet(new BStatusNumeric(25));
      assertTrue(pwm.getIoActuator().getValue());
      assertEquals(25, pwm.getVSta().getValue());
      long on = System.currentTimeMillis();
      assertTrue(await(1000, () -> !pwm.getIoActuator().getValue()));
      long high = System.currentTimeMillis() - on;
      // 25 % of 400 ms is 100 ms on, and the 50–350 ms window allows for scheduling delay.
      assertTrue(high >= 50 && high < 350, "" + high);
      assertTrue(await(1000, () -> pwm.getIoActuator().getValue()));
      pwm.setVSet(new BStatusNumeric(100));
      assertTrue(pwm.getIoActuator().getValue());
      // Null status counts as no demand, so the actuator turns off and the reported value is 0.
      pwm.setVSet(new BStatusNumeric(0, BStatus.nullStatus));
      assertFalse(pwm.getIoActuator().getValue());
      assertEquals(0, pwm.getVSta().getValue());
    }
  }

  @Test
  void aShareTooShortForOneMillisecondKeepsTheActuatorOff() throws Exception
  {
    BCtrlDrivePwm pwm = new BCtrlDrivePwm();
    pwm.setParCalCycle(BRelTime.make(400));
    try (RoomStation room = new RoomStation(pwm))
    {
      // 0.1 % of 400 ms is 0.4 ms, which is under one millisecond.
      pwm.setVSet(new BStatusNumeric(0.1));
      assertFalse(pwm.getIoActuator().getValue());
      // 600 ms spans more than one full cycle, so a late switch-on would show here.
      Thread.sleep(600);
      assertFalse(pwm.getIoActuator().getValue());
    }
  }
}
