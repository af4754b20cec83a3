/*
 * Runs a generic sunshade controller in a station and checks its motor outputs for three motor
 * types, plus the priority of lock over protection over maintenance. For the time-based drive, the
 * test sets the targets and private state fields itself, then calls goTo through reflection. KNX
 * commands are checked by their output turning ok for one pulse and null afterwards. SMI is
 * checked through the topics the controller fires and how it reacts to the feedback inputs.
 */
package com.norlaria.emalyticsRoom.shading;

import static com.norlaria.emalyticsRoom.RoomStation.await;
import static com.norlaria.emalyticsRoom.RoomStation.behind;
import static com.norlaria.emalyticsRoom.RoomStation.field;
import static com.norlaria.emalyticsRoom.RoomStation.topics;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsRoom.RoomStation;
import com.norlaria.emalyticsRoom.enums.BSunshadeMotorType;

import java.util.List;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;

import org.junit.jupiter.api.Test;

class BGenericSunshadeCtrlTest
{
  @Test
  void timeBasedDriveRunsTheMotorForTheDistanceAndEstimatesThePosition() throws Exception
  {
    BGenericSunshadeCtrl blind = new BGenericSunshadeCtrl();
    blind.setDrivingTimeDown(BRelTime.make(3000));
    // A motor protection time of 0 lets the motor start without a pause, so out down comes on
    // within the 300 ms wait.
    blind.setMotorProtectionTime(BRelTime.make(0));
    blind.setDrivingTimeRotation(BRelTime.make(300));
    try (RoomStation room = new RoomStation(blind))
    {
      // behind the licence check of goTo(50, 0): the targets and the first step of the state machine
      blind.setOutPosition(new BStatusNumeric(50));
      blind.setOutRotation(new BStatusNumeric(0));
      // These private fields are set as the code before the licence check would set them for this
      // move, and goTo then runs from step 1.
      field(blind, "driveDirection", false);
      field(blind, "step", 1);
      behind(blind, "goTo");
      assertTrue(await(300, () -> blind.getOutDown().getValue()));
      assertFalse(blind.getOutUp().getValue());
      // down for 1500 ms (the slats turn fully down in the first 300 ms), then the slats turn up to 0
      assertTrue(await(4000, () -> blind.getOutUp().getValue()));
      assertFalse(blind.getOutDown().getValue());
      assertTrue(await(3000, () -> !blind.getOutUp().getValue() && blind.getCurrentRotation().getValue() == 0));
      // The position is estimated from running time, hence the tolerance of 10.
      assertEquals(50, blind.getCurrentPosition().getValue(), 10);
    }
  }

  @Test
  void knxDrivePulsesUpDownAndStopStep() throws Exception
  {
    BGenericSunshadeCtrl blind = new BGenericSunshadeCtrl();
    blind.setMotorType(BSunshadeMotorType.knx);
    // Each command output is ok for the 200 ms pulse and null afterwards, which the waits below
    // detect.
    blind.setPulseDuration(BRelTime.make(200));
    try (RoomStation room = new RoomStation(blind))
    {
      blind.down();
      // down pulses outUpDown true and sets bit 4.
      assertTrue(blind.getOutUpDown().getValue());
      assertEquals(BStatus.ok, blind.getOutUpDown().getStatus());
      assertTrue(blind.getBlindStatus().getBit(4));
      assertTrue(await(1000, () -> blind.getOutUpDown().getStatus().isNull()));
      blind.upShort();
      // upShort pulses outStopStep with the value false.
      assertFalse(blind.getOutStopStep().getValue());
      assertEquals(BStatus.ok, blind.getOutStopStep().getStatus());
      assertTrue(await(1000, () -> blind.getOutStopStep().getStatus().isNull()));
    }
  }

  @Test
  void smiShortCommandAsksForStatusAndStopsAtTheFeedbackPosition() throws Exception
  {
    BGenericSunshadeCtrl blind = new BGenericSunshadeCtrl();
    blind.setMotorType(BSunshadeMotorType.smi);
    try (RoomStation room = new RoomStation(blind))
    {
      List<String> topics = topics(blind);
      blind.upShort();
      // With SMI, a short command first fires only getDetailedStatus and moves nothing until the
      // status comes back.
      assertEquals(List.of("getDetailedStatus"), topics);
      // the SMI side answers: the motor is moving up (status 3) at 30 % / 40 %
      blind.setFeedbackStatus(new BStatusNumeric(3));
      blind.setFeedbackPosition(new BStatusNumeric(30));
      blind.setFeedbackRotation(new BStatusNumeric(40));
      // updateStatus makes the controller act on the feedback. It fires motorStop and takes 30 and
      // 40 as its target and current values.
      blind.updateStatus();
      assertTrue(await(2000, () -> topics.contains("motorStop")));
      assertTrue(await(2000, () -> blind.getOutPosition().getValue() == 30 && blind.getOutRotation().getValue() == 40));
      assertEquals(30, blind.getCurrentPosition().getValue());
    }
  }

  @Test
  void lockWinsOverProtectionWhichWinsOverMaintenance() throws Exception
  {
    BGenericSunshadeCtrl blind = new BGenericSunshadeCtrl();
    blind.setProtectionInvalidDelay(BRelTime.make(100));
    try (RoomStation room = new RoomStation(blind))
    {
      blind.setMaintenance(new BStatusBoolean(true));
      assertTrue(blind.getBlindStatus().getBit(16));
      blind.setProtection(new BStatusBoolean(true));
      // Each higher input clears the bit of the lower one: protection (8) clears maintenance (16),
      // and lock (32) clears protection (8).
      assertTrue(blind.getBlindStatus().getBit(8) && !blind.getBlindStatus().getBit(16));
      blind.setLock(new BStatusBoolean(true));
      assertTrue(blind.getBlindStatus().getBit(32) && !blind.getBlindStatus().getBit(8));
      // manual commands wait while a special state is active
      blind.manual();
      // manual is not taken while lock is on, so bit 4 stays clear.
      assertFalse(blind.getBlindStatus().getBit(4));
      blind.setLock(new BStatusBoolean(false));
      blind.setProtection(new BStatusBoolean(false));
      // Releasing lock and protection brings maintenance back, since it is still set.
      assertTrue(blind.getBlindStatus().getBit(16) && !blind.getBlindStatus().getBit(8));
      // a protection input that turns faulty forces protection after the invalid delay
      blind.setProtection(new BStatusBoolean(false, BStatus.fault));
      // A fault status counts as protection once the 100 ms invalid delay has passed, even though
      // the value is false.
      assertTrue(await(1000, () -> blind.getBlindStatus().getBit(8)));
    }
  }
}
