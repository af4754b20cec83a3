/*
 * Tests device discovery on the DALI-2 network and the network's row actions. discover submits a
 * discovery job with the given addressing mode, waits for it, and gathers the leaves from each
 * group folder of the job's result. The leaves carry the type, identity and feature data read from
 * each unit, and they can create or match database devices. The remaining tests call the network's
 * identify, level and short-address actions directly and check their effect on the simulated bus.
 */
package com.norlaria.emalyticsDali2;

import static org.junit.jupiter.api.Assertions.*;

import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2FluorescentLamp;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2LedModule;
import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryAddressing;
import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryDevices;
import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf;
import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryPreferences;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2DiscoveryDeviceType;
import com.tridium.ndriver.discover.BNDiscoveryJob;

import devices.DaliBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;

import org.junit.jupiter.api.Test;

/** Discovery with addressing and the device manager's work on the discovered rows. */
class DiscoveryTest
{
  static List<BEmalyticsDali2DeviceDiscoveryLeaf> discover(DaliStation s, int addressing) throws Exception
  {
    // Fresh preferences are used each time rather than the network's own, so the addressing mode
    // is set only for this one job.
    BEmalyticsDali2DeviceDiscoveryPreferences prefs = new BEmalyticsDali2DeviceDiscoveryPreferences();
    prefs.setAddress(BEmalyticsDali2DeviceDiscoveryAddressing.make(addressing));
    prefs.setDevices(BEmalyticsDali2DeviceDiscoveryDevices.make(2));
    BNDiscoveryJob job = (BNDiscoveryJob)DaliStation.await(s.net.submitDiscoveryJob(prefs));
    List<BEmalyticsDali2DeviceDiscoveryLeaf> leaves = new ArrayList<>();
    // Leaves sit one level down, inside group folders, so each child of the discovery folder is
    // searched for leaves.
    for (BComponent group : job.discoveryFolder().getChildComponents())
      leaves.addAll(Arrays.asList(group.getChildren(BEmalyticsDali2DeviceDiscoveryLeaf.class)));
    return leaves;
  }

  static BEmalyticsDali2DeviceDiscoveryLeaf leaf(List<BEmalyticsDali2DeviceDiscoveryLeaf> leaves, String name)
  {
    // Throws NoSuchElementException when no leaf has the name, which fails the test.
    return leaves.stream().filter(l -> l.getDiscoveryName().equals(name)).findFirst().orElseThrow();
  }

  @Test
  void discoveryAddressesNewUnitsAndReadsTheirIdentity() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      // Unaddressed units are added with DaliBus.MASK, so addressing mode 1 has to give them short
      // addresses.
      DaliBus.Gear fluorescent = s.bus.addGear(0), led = s.bus.addGear(DaliBus.MASK, 6), colour = s.bus.addGear(DaliBus.MASK, 8);
      colour.colourFeatures = 0x01;
      DaliBus.Device input = s.bus.addDevice(DaliBus.MASK, 1, 1);
      fluorescent.memory[3] = 1;
      s.start();
      List<BEmalyticsDali2DeviceDiscoveryLeaf> leaves = discover(s, 1);

      assertEquals(0, fluorescent.shortAddress);
      // The LED and colour gear can receive addresses 1 and 2 in either order, so the check
      // compares the sorted pair, and the later lookups use whichever address each gear received.
      assertEquals(List.of(1, 2), List.of(Math.min(led.shortAddress, colour.shortAddress), Math.max(led.shortAddress, colour.shortAddress)));
      // The input device gets 0 even though gear already holds 0, because control devices are
      // addressed apart from control gear.
      assertEquals(0, input.shortAddress);
      assertEquals(BEmalyticsDali2DiscoveryDeviceType.fluorescentLamp, leaf(leaves, "ControlGear0").getDeviceType());
      assertTrue(leaf(leaves, "ControlGear0").getBusUnitInfo().getGTIN().length() >= 13);
      BEmalyticsDali2DeviceDiscoveryLeaf ledLeaf = leaf(leaves, "ControlGear" + led.shortAddress);
      assertEquals(BEmalyticsDali2DiscoveryDeviceType.ledModule, ledLeaf.getDeviceType());
      // The gear-types value has bit 6 set for a type 6 (LED) gear, which is 64.
      assertEquals(1 << 6, ledLeaf.getGearTypes());
      assertEquals(0x01, leaf(leaves, "ControlGear" + colour.shortAddress).getColourFeatures());
      assertEquals("8", ledLeaf.getBusUnitInfo().getVersion_101());
      assertEquals("InputDevice2Instances0", leaf(leaves, "InputDevice2Instances0").getDiscoveryName());
    }
  }

  @Test
  void discoveredRowsAddAndMatchDevices() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      s.bus.addGear(4, 6);
      s.start();
      // Mode 0 assigns nothing, so the gear keeps address 4 and its row is named ControlGear4.
      BEmalyticsDali2DeviceDiscoveryLeaf leaf = leaf(discover(s, 0), "ControlGear4");
      assertTrue(Arrays.stream(leaf.getValidDatabaseTypes()).anyMatch(t -> t.getTypeName().equals("EmalyticsDali2LedModule")));
      BEmalyticsDali2LedModule led = new BEmalyticsDali2LedModule();
      // Before updateTarget the new device has neither the address nor the identity of the row, so
      // it does not match.
      assertFalse(leaf.isExisting(led));
      leaf.updateTarget(led);
      assertEquals(4, led.getAddress());
      assertEquals(leaf.getBusUnitInfo().getIdNumber(), led.getBusUnitInfo().getIdNumber());
      // Matching holds once the address and the bus unit id number have been copied over.
      assertTrue(leaf.isExisting(led));
    }
  }

  @Test
  void rowsIdentifyFlashSwitchAndRecall() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      DaliBus.Gear gear = s.bus.addGear(2);
      s.start();
      // The argument 4 reaches the gear at short address 2, as the assertions show.
      s.net.doIdentifyControlGear(BInteger.make(4));
      Thread.sleep(300);
      assertTrue(gear.identifying);
      s.net.doStopIdentify();
      assertFalse(gear.identifying);
      gear.level = 0;
      s.net.doMaxMin(BInteger.make(4));
      Thread.sleep(300);
      // Max/min is checked after a 300 ms wait, by the gear having reached maxLevel from 0.
      assertEquals(gear.maxLevel, gear.level);
      s.net.doStopIdentify();
      s.net.doSendOff(BInteger.make(4));
      assertEquals(0, gear.level);
      s.net.doSendRecallMaxLevel(BInteger.make(4));
      assertEquals(gear.maxLevel, gear.level);
    }
  }

  @Test
  void shortAddressesChangeSwapAndAreDeleted() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      DaliBus.Gear a = s.bus.addGear(1), b = s.bus.addGear(2);
      DaliBus.Device d = s.bus.addDevice(7, 0);
      s.start();
      // The argument packs the current address in bits 0 to 7 and the new one in bits 8 to 15.
      // Here 1 | 5 << 8 moves gear 1 to 5, and the result 0 means success.
      assertEquals(0, s.net.doSetAddressControlGear(BInteger.make(1 | 5 << 8)).getInt());
      assertEquals(5, a.shortAddress);
      // Bit 16 requests a swap: gear a at 5 and gear b at 2 exchange addresses.
      assertEquals(0, s.net.doSetAddressControlGear(BInteger.make(5 | 2 << 8 | 0x10000)).getInt());
      assertEquals(List.of(2, 5), List.of(a.shortAddress, b.shortAddress));
      // The same swap form aimed at 9, where no gear sits, is expected to return -1.
      assertEquals(-1, s.net.doSetAddressControlGear(BInteger.make(2 | 9 << 8 | 0x10000)).getInt());
      // Control devices are readdressed through their own action, with the same packing.
      assertEquals(0, s.net.doSetAddressControlDevice(BInteger.make(7 | 8 << 8)).getInt());
      assertEquals(8, d.shortAddress);
      // A new address of 0xFF removes the short address, leaving MASK.
      assertEquals(0, s.net.doSetAddressControlGear(BInteger.make(2 | 0xFF << 8)).getInt());
      assertEquals(DaliBus.MASK, a.shortAddress);
    }
  }

  @Test
  void twoGearAtOneShortAddressAreReportedAsMultipleUsage() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      // Two gears share address 5 but hold different values in memory[11], so their answers to the
      // same query collide on the bus.
      s.bus.addGear(5).memory[11] = 1;
      s.bus.addGear(5).memory[11] = 2;
      s.start();
      BEmalyticsDali2DeviceDiscoveryLeaf leaf = leaf(discover(s, 0), "ControlGear5");
      assertTrue(leaf.getMultipleUsageOfShortAddress());
      // In that case the id number holds the framing-error text instead of an identity.
      assertEquals("framing error - multiple usage of short address", leaf.getBusUnitInfo().getIdNumber());
    }
  }
}
