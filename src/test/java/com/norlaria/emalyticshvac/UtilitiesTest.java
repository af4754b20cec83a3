/*
 * Checks small utility blocks and a converter. The logic blocks run in an HvacStation and are read
 * straight after their inputs change. The device status converter and the bit-string factory are
 * called directly, without a station.
 */
package com.norlaria.emalyticshvac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticshvac.conversion.BDeviceStatusToBoolean;
import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BOperationStatus;
import com.norlaria.emalyticshvac.util.BBitsToNumericDemux;
import com.norlaria.emalyticshvac.util.BDwordToQwordDouble;
import com.norlaria.emalyticshvac.util.BOperationStatusDemux;
import com.norlaria.emalyticshvac.util.BStringReplace;
import com.norlaria.emalyticshvac.util.BToggle;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BBoolean;
import org.junit.jupiter.api.Test;

class UtilitiesTest
{
  @Test
  void logicBlocksToggleDemultiplexAndReplace()
  {
    BToggle toggle = new BToggle();
    BBitsToNumericDemux bits = new BBitsToNumericDemux();
    BOperationStatusDemux demux = new BOperationStatusDemux();
    BStringReplace replace = new BStringReplace();
    // The list holds pairs split by ';', each written as from,to, so a becomes b and c becomes d.
    replace.setReplaceList("a,b;c,d");
    try (HvacStation s = new HvacStation(toggle, bits, demux, replace))
    {
      boolean before = toggle.getOut().getValue();
      // The output is read first because the test asserts only the flip, not the start value.
      toggle.toggle();
      assertEquals(!before, toggle.getOut().getValue());

      bits.setBit0(new BStatusBoolean(true));
      bits.setBit2(new BStatusBoolean(true));
      // Bits 0 and 2 add up to 1 + 4 = 5.
      assertEquals(5, bits.getOutNumeric().getValue(), 1e-9);

      demux.setInStatus(BOperationStatus.frostProtection);
      assertTrue(demux.getFrostProtection().getValue());
      assertFalse(demux.getNormal().getValue());

      replace.setIn(new BStatusString("abcabc"));
      // Tracing "abcabc": each a turns into b and each c into d, giving "bbdbbd".
      assertEquals("bbdbbd", replace.getOut().getValue());
    }
  }

  @Test
  void dwordsMakeTheIeeeDoubleAlsoWithTheHighBitSet()
  {
    BDwordToQwordDouble q = new BDwordToQwordDouble();
    try (HvacStation s = new HvacStation(q))
    {
      q.setInLow(new BStatusNumeric(0));
      // 0xC0000000 does not fit a signed int, so it goes in as a long. As the high word, it has
      // the sign bit set, exponent 0x400 (2 to the power 1) and an empty fraction.
      q.setInHigh(new BStatusNumeric(0xC0000000L));   // -2.0
      assertEquals(-2.0, q.getOut().getValue(), 0);
      // 0x3FF80000 has exponent 0x3FF (2 to the power 0) and only the top fraction bit, worth one
      // half, giving 1 + 0.5.
      q.setInHigh(new BStatusNumeric(0x3FF80000L));   // 1.5
      assertEquals(1.5, q.getOut().getValue(), 0);
    }
  }

  @Test
  void deviceStatusConverterOrsTheSelectedBitsAndBitStringKeepsHighBits()
  {
    BDeviceStatusToBoolean conv = new BDeviceStatusToBoolean();
    // Only the locked and manualExt bits are selected, so the result is true when either of them
    // is set in the status.
    conv.setLocked(true);
    conv.setManualExt(true);
    assertEquals(BBoolean.TRUE, conv.convert(BDeviceStatus.make(BDeviceStatus.LOCKED | BDeviceStatus.NORMAL), null, null));
    // Frost protection is not selected, so that bit alone yields false.
    assertEquals(BBoolean.FALSE, conv.convert(BDeviceStatus.make(BDeviceStatus.FROST_PROTECTION), null, null));

    // getInstance with several bits gives a status whose bits are the OR of all of them.
    BDeviceStatus both = (BDeviceStatus)BDeviceStatus.DEFAULT.getInstance(new int[] { BDeviceStatus.CHAMBER_PRESSURE, BDeviceStatus.LOCKED });
    assertEquals(BDeviceStatus.CHAMBER_PRESSURE | BDeviceStatus.LOCKED, both.getBits());
  }
}
