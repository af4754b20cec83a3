package com.norlaria.emalyticsDali2;

import static org.junit.jupiter.api.Assertions.*;

import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf;
import com.tridium.ndriver.ui.NMgrControllerUtil.NDeviceMgrAgentCommand;
import com.tridium.ndriver.ui.device.BNDeviceManager;
import com.tridium.ndriver.ui.device.NDeviceController;

import devices.DaliBus;

import javax.baja.ui.BDialog;
import javax.baja.workbench.mgr.BLearnTable;

import org.junit.jupiter.api.Test;

/** The network's device manager commands on discovered rows, as Workbench invokes them. */
class DeviceManagerTest
{
  @Test
  void commandsIdentifySwitchReaddressAndUnaddressTheSelectedRows() throws Exception
  {
    try (DaliStation s = new DaliStation())
    {
      DaliBus.Gear gear = s.bus.addGear(3);
      s.start();
      BNDeviceManager manager = new BNDeviceManager();
      manager.open(s.net);
      manager.getController().discover.invoke();
      BLearnTable learn = manager.getLearn().getTable();
      learn.select(row(learn, "ControlGear3"));

      command(manager, "Identify").invoke();
      for (int i = 0; i < 50 && !gear.identifying; i++) Thread.sleep(20);
      assertTrue(gear.identifying);
      command(manager, "Stop Identify").invoke();
      assertFalse(gear.identifying);
      command(manager, "Off").invoke();
      assertEquals(0, gear.level);
      command(manager, "Recall Max Level").invoke();
      assertEquals(gear.maxLevel, gear.level);

      BDialog.answer("6");
      command(manager, "Set Address").invoke();
      assertEquals(6, gear.shortAddress);
      assertEquals(6, ((BEmalyticsDali2DeviceDiscoveryLeaf)learn.getSelectedObject()).getAddress());
      command(manager, "Unaddress").invoke();
      assertEquals(DaliBus.MASK, gear.shortAddress);
    }
  }

  private static Object row(BLearnTable table, String name)
  {
    for (int i = 0; i < table.getModel().getRowCount(); i++)
      if (table.getObjectAt(i) instanceof BEmalyticsDali2DeviceDiscoveryLeaf l && l.getDiscoveryName().equals(name)) return l;
    throw new AssertionError("no row " + name);
  }

  private static NDeviceMgrAgentCommand command(BNDeviceManager manager, String label)
  {
    for (NDeviceMgrAgentCommand c : ((NDeviceController)manager.getController()).getAgentCommands())
      if (c.getLabel().equals(label)) return c;
    throw new AssertionError("no command " + label);
  }
}
