/*
 * Drives the DALI-2 agent commands of a device manager opened headless on the network, as a user
 * would. Each test starts a DaliStation with simulated gear, runs discovery through the manager's
 * controller, selects a learned row by its discovery name, and invokes the command found by its
 * agent class. Text input comes from answers queued on BDialog, and shown messages are read back
 * from it, so each test first clears any answers left over.
 */
package com.norlaria.emalyticsDali2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaRia.emalyticsDali2.ui.BEmalyticsDali2IdentifyDeviceCommand;
import com.norlaRia.emalyticsDali2.ui.BEmalyticsDali2MaxMinCommand;
import com.norlaRia.emalyticsDali2.ui.BEmalyticsDali2OffCommand;
import com.norlaRia.emalyticsDali2.ui.BEmalyticsDali2ReadConfigCommand;
import com.norlaRia.emalyticsDali2.ui.BEmalyticsDali2RecallMaxLevelCommand;
import com.norlaRia.emalyticsDali2.ui.BEmalyticsDali2SetAddressCommand;
import com.norlaRia.emalyticsDali2.ui.BEmalyticsDali2StopIdentifyDeviceCommand;
import com.norlaRia.emalyticsDali2.ui.BEmalyticsDali2UnaddressCommand;
import com.norlaRia.emalyticsDali2.ui.BEmalyticsDali2WriteConfigCommand;
import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf;
import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryPreferences;
import com.norlaria.emalyticsDali2.controlGear.BEmalyticsDali2LedModule;
import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryAddressing;
import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryDevices;
import com.tridium.ndriver.ui.NMgrControllerUtil.NDeviceMgrAgentCommand;
import com.tridium.ndriver.ui.device.BNDeviceManager;
import com.tridium.ndriver.ui.device.NDeviceController;

import devices.DaliBus;

import javax.baja.status.BStatusNumeric;
import javax.baja.ui.BDialog;
import javax.baja.workbench.mgr.BLearnTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The DALI-2 commands of the device manager, opened headless on the network, as a user invokes them. */
class DeviceManagerCommandsTest
{
  @BeforeEach
  void noDialogAnswersLeft() { BDialog.reset(); }

  private static BNDeviceManager discovered(DaliStation s) throws Exception
  {
    BEmalyticsDali2DeviceDiscoveryPreferences prefs = (BEmalyticsDali2DeviceDiscoveryPreferences)s.net.getDiscoveryPreferences();
    // Addressing mode 0 and device selection 2 are passed as they are. The discovered rows are
    // named by existing short addresses, as select expects.
    prefs.setAddress(BEmalyticsDali2DeviceDiscoveryAddressing.make(0));
    prefs.setDevices(BEmalyticsDali2DeviceDiscoveryDevices.make(2));
    BNDeviceManager manager = new BNDeviceManager();
    manager.open(s.net);
    manager.getController().discover.invoke();
    return manager;
  }

  private static void select(BNDeviceManager manager, String name)
  {
    BLearnTable t = manager.getLearn().getTable();
    for (int i = 0; i < t.getModel().getRowCount(); i++)
      if (t.getObjectAt(i) instanceof BEmalyticsDali2DeviceDiscoveryLeaf l && l.getDiscoveryName().equals(name)) { t.select(l); return; }
    throw new AssertionError("no row " + name);
  }

  private static NDeviceMgrAgentCommand command(BNDeviceManager manager, Class<?> agent)
  {
    for (NDeviceMgrAgentCommand c : ((NDeviceController)manager.getController()).getAgentCommands())
      if (agent.isInstance(c.getAgent())) return c;
    throw new AssertionError("no command " + agent.getSimpleName());
  }

  @Test
  void selectedGearIsIdentifiedFlashedSwitchedOffAndRecalled() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      DaliBus.Gear gear = s.bus.addGear(2);
      s.start();
      BNDeviceManager manager = discovered(s);
      NDeviceMgrAgentCommand identify = command(manager, BEmalyticsDali2IdentifyDeviceCommand.class);
      assertEquals("Identify", identify.getLabel());
      // The identify command is disabled until a row is selected, then enabled.
      assertFalse(identify.isEnabled());
      select(manager, "ControlGear2");
      assertTrue(identify.isEnabled());

      identify.invoke();
      // Identify runs asynchronously, so the test waits 300 ms before checking the gear.
      Thread.sleep(300);
      assertTrue(gear.identifying);
      // Max/min also sets the gear identifying, so stop-identify runs between the commands to
      // leave the gear in a known state.
      command(manager, BEmalyticsDali2StopIdentifyDeviceCommand.class).invoke();
      assertFalse(gear.identifying);
      gear.level = 0;
      // With the level at 0 first, only max/min can have brought it to maxLevel.
      command(manager, BEmalyticsDali2MaxMinCommand.class).invoke();
      Thread.sleep(300);
      assertEquals(gear.maxLevel, gear.level);
      command(manager, BEmalyticsDali2StopIdentifyDeviceCommand.class).invoke();
      command(manager, BEmalyticsDali2OffCommand.class).invoke();
      assertEquals(0, gear.level);
      command(manager, BEmalyticsDali2RecallMaxLevelCommand.class).invoke();
      assertEquals(gear.maxLevel, gear.level);
    }
  }

  @Test
  void selectedRowsGetANewSwappedOrNoShortAddress() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      DaliBus.Gear a = s.bus.addGear(1), b = s.bus.addGear(2);
      s.start();
      BNDeviceManager manager = discovered(s);
      select(manager, "ControlGear1");
      // The answer "5" is queued before invoking, and the command consumes it as the new short
      // address for the selected gear at address 1.
      BDialog.answer("5");
      command(manager, BEmalyticsDali2SetAddressCommand.class).invoke();
      assertEquals(5, a.shortAddress);

      BDialog.answer("2");
      // Address 2 is held by gear b, so the command swaps the two gears: a goes to 2 and b takes
      // a's address 5.
      command(manager, BEmalyticsDali2SetAddressCommand.class).invoke();
      assertEquals(2, a.shortAddress);
      assertEquals(5, b.shortAddress);

      BDialog.answer("64");
      command(manager, BEmalyticsDali2SetAddressCommand.class).invoke();
      // 64 is outside the DALI short-address range of 0 to 63, so the command aborts and shows
      // this message without touching the bus.
      assertEquals("Abort: Malformed address: 64", BDialog.shown().get(0));

      command(manager, BEmalyticsDali2UnaddressCommand.class).invoke();
      // Unaddressing leaves the gear with the bus's MASK value, the state of a gear that has no
      // short address.
      assertEquals(DaliBus.MASK, a.shortAddress);
    }
  }

  @Test
  void networkConfigurationIsReadAndWrittenFromTheManager() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      DaliBus.Gear gear = s.bus.addGear(1, 6);
      gear.maxLevel = 127;
      BEmalyticsDali2LedModule led = s.add("led", new BEmalyticsDali2LedModule());
      led.setAddress(1);
      s.start();
      BNDeviceManager manager = new BNDeviceManager();
      manager.open(s.net);
      // No discovery or row selection happens here. The read and write config commands reach the
      // LED module that was already added to the network.
      command(manager, BEmalyticsDali2ReadConfigCommand.class).invoke();
      assertEquals(50, led.getConfig().getMaxLevel().getValue(), 0.1);
      led.getConfig().setMaxLevel(new BStatusNumeric(100));
      command(manager, BEmalyticsDali2WriteConfigCommand.class).invoke();
      // Writing 100 percent gives 254, the top of the gear's level scale.
      assertEquals(254, gear.maxLevel);
    }
  }
}
