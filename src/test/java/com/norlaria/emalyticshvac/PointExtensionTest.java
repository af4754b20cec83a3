/*
 * Tests point extensions inside a started station. Each extension is added to its point before the
 * station starts, then the point is driven and the extension's state is read. Covered here:
 * scaling, splitting device status bits into error flags, counting changes of state, stamping a
 * commissioning check with the user, and recording a numeric history by change or by trigger.
 */
package com.norlaria.emalyticshvac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticshvac.enums.BHistoryRecordMode;
import com.norlaria.emalyticshvac.ext.BCommissioningExt;
import com.norlaria.emalyticshvac.ext.BDeviceStatusErrorExt;
import com.norlaria.emalyticshvac.ext.BGeneralTotalizerExt;
import com.norlaria.emalyticshvac.ext.BNumericFlexHistoryExt;
import com.norlaria.emalyticshvac.ext.BNumericScalingExt;
import com.norlaria.emalyticshvac.util.BVisuTest;
import com.tridium.kitIo.conv.BTabularConversion;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BasicContext;
import javax.baja.user.BUser;
import org.junit.jupiter.api.Test;

class PointExtensionTest
{
  @Test
  void scalingExtMapsThroughTableThenLinearAndRounds()
  {
    BNumericWritable point = new BNumericWritable();
    BNumericScalingExt ext = new BNumericScalingExt();
    // Rounding is enabled but leaves 51.6 unchanged. The offset is added after the factor: (25.3 +
    // 1) × 2 would give 52.6.
    ext.setConversion(BTabularConversion.make("0,0;10,100"));
    ext.setLinearScaling(2);
    ext.setOffset(1);
    ext.setEnableRounding(true);
    point.add("scaling", ext);
    try (HvacStation s = new HvacStation(point))
    {
      // in16 is the lowest priority input, so the write reaches the output when no higher level is
      // set.
      point.setIn16(new BStatusNumeric(2.53));
      assertEquals(51.6, point.getOut().getValue(), 1e-9);   // 25.3 x 2 + 1
    }
  }

  @Test
  void deviceStatusErrorExtSplitsBitsAndFlagsErrors()
  {
    BVisuTest point = new BVisuTest();
    BDeviceStatusErrorExt ext = new BDeviceStatusErrorExt();
    point.add("errors", ext);
    try (HvacStation s = new HvacStation(point))
    {
      point.setStatusInt(0x1 | 0x2);
      // Execute runs after each status change so the extension's flags reflect the new bits before
      // they are read.
      point.execute();
      assertTrue(ext.getManualExt());
      assertFalse(ext.getError());
      // The test expects 0x1 | 0x2 to set the manual flag with no error, and 0x10 to set motor
      // protection together with the error flag.
      point.setStatusInt(0x10);
      point.execute();
      assertTrue(ext.getMotorProtection());
      assertTrue(ext.getError());
    }
  }

  @Test
  void totalizerCountsChangesOfStateUntilReset()
  {
    BBooleanWritable point = new BBooleanWritable();
    BGeneralTotalizerExt ext = new BGeneralTotalizerExt();
    point.add("totalizer", ext);
    try (HvacStation s = new HvacStation(point))
    {
      // The count is taken relative to its value at start, since the point may already have
      // counted while the station started; two toggles add two.
      int start = ext.getChangeOfStateCount();
      point.setIn16(new BStatusBoolean(true));
      point.setIn16(new BStatusBoolean(false));
      assertEquals(start + 2, ext.getChangeOfStateCount());
      ext.resetChangeOfStateCount();
      assertEquals(0, ext.getChangeOfStateCount());
    }
  }

  @Test
  void commissioningStampsCheckWithDateAndUser()
  {
    BNumericWritable point = new BNumericWritable();
    BCommissioningExt ext = new BCommissioningExt();
    point.add("commissioning", ext);
    BUser user = new BUser();
    // The user is given a parent so that it has the name "tech", which the extension stores.
    new javax.baja.util.BFolder().add("tech", user);
    try (HvacStation s = new HvacStation(point))
    {
      // The user reaches the extension only through the context passed to invoke.
      ext.invoke(BCommissioningExt.checkOk, null, new BasicContext(user, "en"));
      assertTrue(ext.getChecked());
      assertEquals("tech", ext.getUser());
      // The date is only checked to be non-empty, so the test does not depend on the clock.
      assertFalse(ext.getDate().isEmpty());
    }
  }

  @Test
  void numericFlexHistoryRecordsChangesBeyondToleranceAndOnTrigger() throws Exception
  {
    BNumericWritable point = new BNumericWritable();
    BNumericFlexHistoryExt ext = new BNumericFlexHistoryExt();
    ext.setRecordMode(BHistoryRecordMode.cov);
    ext.setChangeTolerance(0.5);
    point.add("history", ext);
    try (HvacStation s = new HvacStation(point))
    {
      int start = ext.getRecords().size();
      // With a tolerance of 0.5, 20 is recorded, 20.3 is skipped as within 0.5 of 20, and 21 is
      // recorded, giving two new records.
      point.setIn16(new BStatusNumeric(20));
      point.setIn16(new BStatusNumeric(20.3));
      point.setIn16(new BStatusNumeric(21));
      assertEquals(start + 2, ext.getRecords().size());
      assertEquals(21, ((BNumericTrendRecord)ext.getRecords().get(ext.getRecords().size() - 1)).getValue(), 1e-9);

      ext.setRecordMode(BHistoryRecordMode.trigger);
      point.setIn16(new BStatusNumeric(30));
      // In trigger mode a value change adds nothing; only triggerWrite adds a record.
      assertEquals(start + 2, ext.getRecords().size());
      ext.triggerWrite();
      assertEquals(start + 3, ext.getRecords().size());
    }
  }
}
