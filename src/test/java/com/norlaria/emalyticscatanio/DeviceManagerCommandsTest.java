/*
 * Opens the ndriver device manager on the network, with no display, and invokes the Catan IO agent
 * commands its controller offers, as a user would after selecting rows. The commands covered are
 * identify and stop, write and read configuration, and firmware update. Their effects are checked
 * on the modules. A last test opens the field editor for a characteristic curve's tabular
 * conversion, supplies an edited conversion as a dialog answer, and checks the label and the saved
 * value.
 */
package com.norlaria.emalyticscatanio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoCharacteristicCurve;
import com.norlaria.emalyticscatanio.ui.BEmalyticsCatanIoCurveFE;
import com.norlaria.emalyticscatanio.ui.BEmalyticsCatanIoIdentifyDeviceCommand;
import com.norlaria.emalyticscatanio.ui.BEmalyticsCatanIoReadConfigCommand;
import com.norlaria.emalyticscatanio.ui.BEmalyticsCatanIoStopIdentifyDeviceCommand;
import com.norlaria.emalyticscatanio.ui.BEmalyticsCatanIoUpdateDeviceFirmwareCommand;
import com.norlaria.emalyticscatanio.ui.BEmalyticsCatanIoWriteConfigCommand;
import com.tridium.kitIo.conv.BTabularConversion;
import com.tridium.ndriver.ui.NMgrControllerUtil.NDeviceMgrAgentCommand;
import com.tridium.ndriver.ui.device.BNDeviceManager;
import com.tridium.ndriver.ui.device.NDeviceController;

import javax.baja.sys.BString;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.jupiter.api.Test;

/** The Catan IO commands of the device manager and the curve editor, opened headless as a user opens them. */
class DeviceManagerCommandsTest extends CatanIoTestBase
{
  private BNDeviceManager manager() throws Exception
  {
    BDialog.reset();
    BNDeviceManager manager = new BNDeviceManager();
    manager.open(net);
    return manager;
  }

  private static NDeviceMgrAgentCommand command(BNDeviceManager manager, Class<?> agent)
  {
    // Commands are matched by the class of their agent; if none matches, an AssertionError names
    // the class that was looked for.
    for (NDeviceMgrAgentCommand c : ((NDeviceController)manager.getController()).getAgentCommands())
      if (agent.isInstance(c.getAgent())) return c;
    throw new AssertionError("no command " + agent.getSimpleName());
  }

  @Test
  void selectedDevicesAreIdentifiedAndTheirConfigurationIsWrittenAndRead() throws Exception
  {
    BEmalyticsCatanIoDoi8Uoi8Ui8 a = device(new BEmalyticsCatanIoDoi8Uoi8Ui8(), "Catan DOI8 UOI8 UI8", 11);
    device(new BEmalyticsCatanIoDor6Ui8(), "Catan DOR6 UI8", 12);
    BNDeviceManager manager = manager();
    NDeviceMgrAgentCommand identify = command(manager, BEmalyticsCatanIoIdentifyDeviceCommand.class);
    // With no row selected, the identify command is disabled.
    assertFalse(identify.isEnabled());
    manager.getModel().getTable().select(a);
    assertTrue(identify.isEnabled());
    // Only the selected device, at address 11, is identified.
    identify.invoke();
    assertEquals(600, module(11).identifySeconds);
    command(manager, BEmalyticsCatanIoStopIdentifyDeviceCommand.class).invoke();
    assertEquals(0, module(11).identifySeconds);

    a.setDevName("North");
    // The write follows the table selection, so module 12 keeps its empty name.
    command(manager, BEmalyticsCatanIoWriteConfigCommand.class).invoke();
    assertEquals("North", module(11).getSysConfig().getName());
    assertEquals("", module(12).getSysConfig().getName());
    a.setDevName("changed here");
    // The read takes the name back from the module, replacing the local change.
    command(manager, BEmalyticsCatanIoReadConfigCommand.class).invoke();
    assertEquals("North", a.getDevName());
  }

  @Test
  void selectedDeviceTakesItsNewFirmware() throws Exception
  {
    BEmalyticsCatanIoDoi8Uoi8Ui8 dev = device(new BEmalyticsCatanIoDoi8Uoi8Ui8(), "Catan DOI8 UOI8 UI8", 11);
    // The check comes first so that the device holds the firmware path the command flashes.
    dev.doCheckFwUpdate();
    BNDeviceManager manager = manager();
    manager.getModel().getTable().select(dev);
    command(manager, BEmalyticsCatanIoUpdateDeviceFirmwareCommand.class).invoke();
    assertArrayEquals(new int[] { 1, 2, 0, 7 }, module(11).getFirmware());
    assertEquals("1.2.0.7", dev.getFirmware());
  }

  @Test
  void curveEditorEditsTheTabularConversionOfACharacteristicCurve() throws Exception
  {
    BDialog.reset();
    BEmalyticsCatanIoCharacteristicCurve curve = new BEmalyticsCatanIoCharacteristicCurve();
    // makeFor picks the editor from the slot's facets, and the next check confirms it is the curve
    // editor.
    BWbFieldEditor fe = BWbFieldEditor.makeFor(curve.get("tabularConversion"), curve.getSlotFacets(BEmalyticsCatanIoCharacteristicCurve.tabularConversion));
    assertInstanceOf(BEmalyticsCatanIoCurveFE.class, fe);
    fe.loadValue(curve.get("tabularConversion"), null);
    BLabel desc = fe.getContent().getChildren(BLabel.class)[0];
    // The label shows the conversion's name in brackets; a new curve's conversion is named Linear.
    assertEquals("[Linear]", desc.getText());

    BTabularConversion edited = BTabularConversion.make("Square|0.0,0.0;10.0,100.0;");
    // This is the result the editor's dialog returns when its first button is clicked.
    BDialog.answer(edited);
    fe.getContent().getChildren(BButton.class)[0].click();
    assertTrue(fe.isModified());
    assertEquals("[Square]", desc.getText());
    // saveValue returns the edited conversion encoded as a string.
    assertEquals(edited.encodeToString(), ((BString)fe.saveValue()).getString());
  }
}
