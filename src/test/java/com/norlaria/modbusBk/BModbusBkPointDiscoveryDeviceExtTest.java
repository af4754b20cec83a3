/*
 * Checks how the discovery extension turns the coupler's terminal list into one group per terminal
 * plus a Diagnosis group, and which register and bit each leaf names. Input words are numbered
 * from 8000 in terminal order, and output words follow the last input word. The tests cover the
 * default terminal set, terminal codes of other kinds and a list longer than one read.
 */
package com.norlaria.modbusBk;

import static com.norlaria.modbusBk.CouplerStation.discover;
import static com.norlaria.modbusBk.CouplerStation.leaf;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import com.tridium.ndriver.discover.BNDiscoveryGroup;

import org.junit.jupiter.api.Test;

class BModbusBkPointDiscoveryDeviceExtTest
{
  /**
   * Formats a leaf as address/bit, adding " w" for writable and " a" for analog-converted leaves;
   * word leaves show bit -1.
   */
  private static String where(BModbusBkPointDiscoveryLeaf l)
  {
    return l.getAbsoluteAddress().getAddress() + "/" + l.getBitNumber() + (l.getWritable() ? " w" : "") + (l.getAnalogConversion() ? " a" : "");
  }

  /** Inputs are numbered from 8000 in terminal order, then outputs; the second word of 32 channels comes first. */
  @Test
  void terminalListBecomesGroupsOfLeavesWithProcessDataAddresses() throws Exception
  {
    try (CouplerStation s = new CouplerStation().start())
    {
      BNDiscoveryGroup[] groups = discover(s.device.getModbusBkPointDiscoveryDeviceExt());

      assertArrayEquals(new String[] { "1   DI32", "2   DO32", "3   AI2", "4   FUNCT2", "Diagnosis" },
        Arrays.stream(groups).map(BNDiscoveryGroup::getDescription).toArray());
      // The DI32 has 32 leaves spread over two input registers.
      assertEquals(32, groups[0].getChildren(BModbusBkPointDiscoveryLeaf.class).length);
      // Channels 1 to 16 sit in the second input word, 8001, and channels 17 to 32 in the first,
      // so DI_1_32 is bit 15 of 8000.
      assertEquals("8001/0", where(leaf(groups, "DI_1_1")));
      assertEquals("8000/15", where(leaf(groups, "DI_1_32")));
      // The AI2 uses 8002 and 8003 and the function terminal 8004 and 8005, so inputs end at 8005.
      assertEquals("8002/-1 a", where(leaf(groups, "AI_3_1")));
      assertEquals("8005/-1", where(leaf(groups, "IN_4_2")));
      // Outputs start right after, at 8006: the DO32 takes 8006 and 8007 with the same word swap,
      // the AI2 parameters 8008 and 8009, and the function terminal's output 8010.
      assertEquals("8007/0 w", where(leaf(groups, "DO_2_1")));
      assertEquals("8009/-1 w", where(leaf(groups, "Param_AI_3_2")));
      assertEquals("8010/-1 w", where(leaf(groups, "OUT_4_1")));
      assertEquals(8, groups[4].getChildren(BModbusBkPointDiscoveryLeaf.class).length);
      // Diagnosis leaves sit outside the process data range and can carry writable bits.
      assertEquals("2006/2 w", where(leaf(groups, "ClearPeripheralError")));
    }
  }

  /** Fixed length codes give their own channel counts; outputs-only and inputs-only kinds use one pass. */
  @Test
  void lengthCodesAndKindsDecideChannelsAndPasses() throws Exception
  {
    try (CouplerStation s = new CouplerStation(0xC1BE, 0x43BF, 0x017D, 0x017E).start())
    {
      BNDiscoveryGroup[] groups = discover(s.device.getModbusBkPointDiscoveryDeviceExt());

      assertArrayEquals(new String[] { "1   DI1", "2   DIO12", "3   AO1", "4   AI1", "Diagnosis" },
        Arrays.stream(groups).map(BNDiscoveryGroup::getDescription).toArray());
      // The DIO12 gives 12 input and 12 output leaves.
      assertEquals(24, groups[1].getChildren(BModbusBkPointDiscoveryLeaf.class).length);
      assertEquals("8000/0", where(leaf(groups, "DI_1_1")));
      assertEquals("8001/11", where(leaf(groups, "DI_2_12")));
      // Inputs are 8000 to 8002, one word each for the DI1, the DIO12 and the AI1; the AO1 takes
      // no input word.
      assertEquals("8002/-1 a", where(leaf(groups, "AI_4_1")));
      // Outputs start at 8003 for the DIO12, then 8004 for the AO1; the DI1 and AI1 take no output
      // word.
      assertEquals("8003/11 w", where(leaf(groups, "DO_2_12")));
      assertEquals("8004/-1 w a", where(leaf(groups, "AO_3_1")));
    }
  }

  /** A terminal list longer than the first 64 registers read is read whole. */
  @Test
  void moreThanSixtyThreeTerminalsAreAllDiscovered() throws Exception
  {
    int[] terminals = new int[70];
    Arrays.fill(terminals, 0xC1BE);
    try (CouplerStation s = new CouplerStation(terminals).start())
    {
      BNDiscoveryGroup[] groups = discover(s.device.getModbusBkPointDiscoveryDeviceExt());

      // 70 terminal groups plus Diagnosis.
      assertEquals(71, groups.length);
      assertEquals("70   DI1", groups[69].getDescription());
      // Terminal 70 has the 70th input word, 8000 + 69.
      assertEquals("8069/0", where(leaf(groups, "DI_70_1")));
    }
  }
}
