/*
 * Opens the workbench manager view for the rename service's point list without a UI. It runs
 * discover and add through the manager's controller, then checks the descriptor that add created:
 * its name, its ord and handle, and that the ord resolves to the original point.
 */
package com.norlaria.emalyticshvac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.norlaria.emalyticshvac.util.renaming.BRenamePointDescriptor;
import com.norlaria.emalyticshvac.util.renaming.BRenamePointsService;
import com.norlaria.emalyticshvac.util.renaming.ui.BRenamePointManager;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.ui.BDialog;
import javax.baja.workbench.Agents;
import javax.baja.workbench.mgr.BLearnTable;

import org.junit.jupiter.api.Test;

/** The rename point manager, opened headless on the point list of the rename-points service. */
class RenamePointManagerTest
{
  @Test
  void discoversTheStationsControlPointsAndAddsADescriptorForTheSelectedOne() throws Exception
  {
    BNumericWritable supply = new BNumericWritable();
    BBooleanWritable pump = new BBooleanWritable();
    BRenamePointsService service = new BRenamePointsService();
    try (HvacStation s = new HvacStation(supply, pump))
    {
      // The service is added after the station has started, so it joins a running station.
      s.services.add("RenamePoints", service);
      // Agents.makeFor picks the manager view registered for the point list's type.
      BRenamePointManager manager = Agents.makeFor(service.getPointList().getType(), BRenamePointManager.class);
      manager.open(service.getPointList());
      manager.getController().discover.invoke();

      BLearnTable learn = manager.getLearn().getTable();
      // Discover finds both control points in the station, and the first row is the point added
      // first.
      assertEquals(2, learn.getModel().getRowCount());
      assertEquals(supply.getSlotPath().getBody(), learn.getModel().getValueAt(0, 0).toString());
      learn.select(learn.getObjectAt(0));
      // The dialog calls prepare the OK answer for the confirmation that add shows, so add
      // proceeds without user input.
      BDialog.reset();
      BDialog.answer(BDialog.ok);
      manager.getController().add.invoke();

      BRenamePointDescriptor descr = service.getPointList().getChildren(BRenamePointDescriptor.class)[0];
      assertEquals(supply.getName(), descr.getName());
      // The descriptor stores the point both as a station slot ord and as its handle, so it can be
      // located either way.
      assertEquals("station:|slot:" + supply.getSlotPath().getBody(), descr.getLocalPoint().toString());
      assertEquals(supply.getHandle().toString(), descr.getLocalPointHandle());
      assertInstanceOf(BNumericWritable.class, descr.getLocalPoint().get());
    }
  }
}
