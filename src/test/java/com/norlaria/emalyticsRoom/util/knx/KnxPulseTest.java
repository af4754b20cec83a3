/*
 * Gives four pulse blocks a 200 ms hold time, fires each once and checks the held outputs, then
 * waits for all of them to release. The boolean and numeric pulses fire their configured setpoint
 * on a rising trigger and return to null status afterwards. The bit and dim controls set the
 * output matching the fired value and clear it again.
 */
package com.norlaria.emalyticsRoom.util.knx;

import static com.norlaria.emalyticsRoom.RoomStation.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsRoom.RoomStation;

import java.util.List;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;

import org.junit.jupiter.api.Test;

class KnxPulseTest
{
  @Test
  void pulsesHoldTheirOutputForTheTimeThenRelease() throws Exception
  {
    BBitControl bit = new BBitControl();
    BBooleanPulse bool = new BBooleanPulse();
    BNumericPulse num = new BNumericPulse();
    BDimControl3007 dim = new BDimControl3007();
    // The hold time is set by slot name, so one loop covers all four block types.
    for (var c : List.of(bit, bool, num, dim)) c.set("time", BRelTime.make(200));
    bool.setSetpoint(true);
    num.setSetpoint(42);
    try (RoomStation room = new RoomStation(bit, bool, num, dim))
    {
      // The list collects the topic names the bit and dim blocks fire, as the assert below shows.
      List<String> topics = RoomStation.topics(bit, dim);

      // a rising trigger edge fires the setpoint
      bool.setTrigger(new BStatusBoolean(true));
      num.setTrigger(new BStatusBoolean(true));
      assertTrue(bool.getOut().getValue() && !bool.getOutNot().getValue());
      assertEquals(BStatus.ok, bool.getOut().getStatus());
      assertEquals(42, num.getOut().getValue());
      bit.fireSetpoint(new BStatusBoolean(true));
      assertTrue(bit.getOutHigh().getValue());
      // DPT 3.007: 1-7 dims down, 9-15 up, 0 and 8 stop
      dim.fireSetpoint(new BStatusNumeric(3));
      dim.fireSetpoint(new BStatusNumeric(12));
      // Values 3 and 12 fall in the down and up ranges, so both outputs are held together and stop
      // stays false.
      assertTrue(dim.getOutDimDown().getValue() && dim.getOutDimUp().getValue() && !dim.getOutDimStop().getValue());
      // There is one topic per fired value, in firing order: high from the bit block, then dimDown
      // and dimUp.
      assertEquals(List.of("high", "dimDown", "dimUp"), topics);

      // All outputs must clear within a second of the 200 ms hold.
      assertTrue(await(1000, () -> bool.getOut().getStatus().isNull() && num.getOut().getStatus().isNull()
        && !bit.getOutHigh().getValue() && !dim.getOutDimUp().getValue()));
      assertFalse(dim.getOutDimDown().getValue());
    }
  }
}
