/*
 * Checks how a continuous valve handles a frequency converter fault from start to end. A failed
 * converter input latches the fcError status. Reset then sets an acknowledge flag but leaves the
 * status at fcError. The flag later drops by itself, and the next execute reports normal. No
 * station is started, so the error check is called through reflection.
 */
package com.norlaria.emalyticshvac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticshvac.enums.BOperationStatus;
import com.norlaria.emalyticshvac.hvac.BContinuousDevice;
import com.norlaria.emalyticshvac.hvac.actuators.BValveContinuous;

import java.lang.reflect.Method;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;

import org.junit.jupiter.api.Test;

/**
 * Job 4, behind the licence check: the frequency converter error latches where a running device reads its
 * error inputs (checkErrorInputs, reached from changed() only while the device runs, so called here
 * directly); the reset action acknowledges it, and the quit timer clears it once the converter is ok.
 */
class FcErrorTest
{
  @Test
  void fcErrorIsAcknowledgedByResetAndClearedByTheQuitTimer() throws Exception
  {
    // getDeclaredMethod only finds methods declared on BContinuousDevice itself, so the lookup
    // must name that class and not the valve subclass; setAccessible allows the call whatever the
    // method's access level.
    Method readErrorInputs = BContinuousDevice.class.getDeclaredMethod("checkErrorInputs");
    readErrorInputs.setAccessible(true);
    BValveContinuous valve = new BValveContinuous();
    valve.setIn10(new BStatusNumeric(60));
    valve.setFrequencyConverterOk(new BStatusBoolean(false));
    readErrorInputs.invoke(valve);
    // execute is what turns the latched error into the operation status that the assertion reads.
    valve.execute();
    assertEquals(BOperationStatus.fcError, valve.getOperationStatus());

    // The converter reports ok again before reset, and the status still reads fcError right after
    // reset, so acknowledging alone does not clear it.
    valve.setFrequencyConverterOk(new BStatusBoolean(true));
    valve.reset();
    assertTrue(valve.getAckFcError());
    assertEquals(BOperationStatus.fcError, valve.getOperationStatus());

    // The loop polls every 20 ms, at most 350 times (about 7 s), and stops as soon as the
    // acknowledge flag drops.
    for (int i = 0; i < 350 && valve.getAckFcError(); i++) Thread.sleep(20);
    assertFalse(valve.getAckFcError());
    // Another execute is needed before the status can leave fcError, even after the flag has
    // cleared.
    valve.execute();
    assertEquals(BOperationStatus.normal, valve.getOperationStatus());
  }
}
