/*
 * Drives the device manager, the point manager and the firmware field editor through their
 * commands, with BDialog answers queued before each invoke. Answers are taken in the order the
 * dialogs open. That is why reset runs before every test and why the sync step queues no before
 * yes. The two helpers find a learn table leaf by serial number and a manager command by its
 * class's simple name, and throw an AssertionError when nothing matches.
 */
package com.norlaria.emalyticsroomswitch.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchDevice;
import com.norlaria.emalyticsroomswitch.SwitchStation;
import com.norlaria.emalyticsroomswitch.point.BPointVariants;
import com.norlaria.emalyticsroomswitch.jobs.BEmalyticsRoomSwitchSyncBatchJob;
import com.norlaria.emalyticsroomswitch.learn.BEmalyticsRoomSwitchDeviceDiscoveryLeaf;
import com.norlaria.emalyticsroomswitch.misc.fw.BEmalyticsRoomSwitchFirmware;
import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExt;
import com.norlaria.emalyticsroomswitch.ui.fieldeditors.BOrdFirmwareBrowseFE;

import java.util.function.Function;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.Agents;
import javax.baja.workbench.mgr.BLearnTable;
import javax.baja.workbench.mgr.MgrController.MgrCommand;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The room switch device and point managers and firmware views, opened headless on a running network. */
class RoomSwitchManagersTest
{
  /**
   * Drops answers a previous test queued but never used, so they cannot answer this test's
   * dialogs.
   */
  @BeforeEach
  void noDialogAnswersLeft() { BDialog.reset(); }

  @Test
  void deviceManagerDiscoversAddsMatchesAndStartsASyncBatch() throws Exception
  {
    try (SwitchStation s = new SwitchStation(2))
    {
      BEmalyticsRoomSwitchDeviceManager manager = (BEmalyticsRoomSwitchDeviceManager)Agents.makeFor(s.net.getType(), BEmalyticsRoomSwitchDeviceManager.class);
      manager.open(s.net);
      manager.getController().discover.invoke();
      BLearnTable learn = manager.getLearn().getTable();
      // Called only to fail the test when switch 1 is missing from the discovery; the returned
      // leaf is not used.
      leaf(learn, s.snr(1));
      BEmalyticsRoomSwitchDeviceDiscoveryLeaf leaf = leaf(learn, s.snr(2));

      // Add the discovered switch 2.
      learn.select(leaf);
      BDialog.answer(BDialog.ok);
      manager.getController().add.invoke();
      // The station starts with no devices, so the only device child is the one just added.
      BEmalyticsRoomSwitchDevice added = s.net.getChildren(BEmalyticsRoomSwitchDevice.class)[0];
      assertEquals(s.snr(2), added.getSNR());
      assertEquals(s.address(2), added.getNetworkConfig().getAddress());
      assertEquals(1, manager.getModel().getRowCount());

      // Match and restore: the switch takes the discovery, the device keeps its own address and switch id.
      added.getNetworkConfig().setAddress(s.address(8));
      added.setSwitchId(7);
      manager.getModel().getTable().select(added);
      // Found by class simple name, so renaming MatchBotCmd or SyncCmd breaks this lookup.
      MgrCommand matchBot = command(manager, "MatchBotCmd");
      assertTrue(matchBot.isEnabled());
      BDialog.answer(BDialog.ok);
      matchBot.invoke();
      assertEquals(s.address(8), added.getNetworkConfig().getAddress());
      assertEquals(7, added.getSwitchId());

      // Sync the selected device: no firmware upload, with the network configuration.
      MgrCommand sync = command(manager, "SyncCmd");
      assertTrue(sync.isEnabled());
      BDialog.answer(BDialog.no);
      BDialog.answer(BDialog.yes);
      sync.invoke();
      BJob job = manager.getLearn().getJob();
      assertInstanceOf(BEmalyticsRoomSwitchSyncBatchJob.class, job);
      // The job is asserted complete right after invoke, without any wait.
      assertTrue(job.getJobState().isComplete());
      // switches is indexed from 0, so index 1 is the switch whose serial is snr(2); its IP now
      // equals the device's changed address 8.
      assertEquals(s.address(8), s.switches.get(1).getIp());
    }
  }

  @Test
  void pointManagerMakesANewPointOfTheChosenVariant() throws Exception
  {
    try (SwitchStation s = new SwitchStation(1))
    {
      BEmalyticsRoomSwitchDevice dev = s.addDevice(1);
      BEmalyticsRoomSwitchPointManager manager = new BEmalyticsRoomSwitchPointManager();
      manager.open(dev.getPoints());
      // The first dialog gets a function of its content instead of a fixed answer: it searches the
      // drop-down for the temperature variant by identity, selects it and confirms; the second
      // answer confirms the dialog that follows.
      BDialog.answer((Function<Object, Object>)content -> {
        BListDropDown variants = ((BGridPane)content).getChildren(BListDropDown.class)[0];
        for (int i = 0; i < variants.getList().getItemCount(); i++)
          if (variants.getList().getItem(i) == BPointVariants.temperature) variants.setSelectedIndex(i);
        return BDialog.ok;
      });
      BDialog.answer(BDialog.ok);
      manager.getController().newCommand.invoke();

      BControlPoint point = dev.getPoints().getChildren(BControlPoint.class)[0];
      assertInstanceOf(BNumericPoint.class, point);
      assertEquals(BPointVariants.temperature, ((BEmalyticsRoomSwitchProxyExt)point.getProxyExt()).getVariant());
      assertTrue(point.getName().startsWith("Temperature"), point.getName());
    }
  }

  @Test
  void firmwareFileEditorTakesAChosenResourceFile() throws Exception
  {
    BOrdFirmwareBrowseFE fe = new BOrdFirmwareBrowseFE();
    fe.open();
    // Runs without a station; the old ord only gives the editor a starting value.
    fe.loadValue(BOrd.make("file:^old.uLuxRes"), null);
    BDialog.answer(BOrd.make("file:^fw.uLuxRes"));
    fe.getContent().getChildren(BButton.class)[0].click();
    assertTrue(fe.isModified());
    assertEquals("file:^fw.uLuxRes", fe.saveValue().toString());

    // A file without the uLuxRes extension is not taken, so the value from the previous pick
    // stays.
    BDialog.answer(BOrd.make("file:^notes.txt"));
    fe.getContent().getChildren(BButton.class)[0].click();
    assertEquals("file:^fw.uLuxRes", fe.getOrdValue().toString());
    // The firmware type must have the properties view registered as an agent.
    assertFalse(Agents.agentsOn(BEmalyticsRoomSwitchFirmware.TYPE, BEmalyticsRoomSwitchFirmwareProperties.class).isEmpty());
  }

  private static BEmalyticsRoomSwitchDeviceDiscoveryLeaf leaf(BLearnTable table, int snr)
  {
    for (int i = 0; i < table.getModel().getRowCount(); i++)
      if (table.getObjectAt(i) instanceof BEmalyticsRoomSwitchDeviceDiscoveryLeaf l && l.getSNR() == snr) return l;
    throw new AssertionError("no leaf " + snr);
  }

  private static MgrCommand command(BEmalyticsRoomSwitchDeviceManager manager, String className)
  {
    for (Object c : manager.getController().getCommands())
      if (c instanceof MgrCommand m && m.getClass().getSimpleName().equals(className)) return m;
    throw new AssertionError("no command " + className);
  }
}
