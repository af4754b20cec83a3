/*
 * Opens the bus-coupler point manager on the device's points and runs discovery. It selects a bit
 * leaf and an analog leaf in the learn table, adds them, and checks the proxy extensions of the
 * created points. A second test loads a conversion into its field editor, picks another analog
 * type and checks the saved value.
 */
package com.norlaria.modbusBk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.modbusCore.client.point.BModbusClientNumericProxyExt;
import com.tridium.modbusCore.client.point.BModbusClientRegisterBitProxyExt;
import com.tridium.modbusCore.enums.BDataTypeEnum;
import com.tridium.workbench.fieldeditors.BFrozenEnumFE;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BLearnTable;

import org.junit.jupiter.api.Test;

/** The point manager and the analog conversion editor, opened headless as Workbench opens them. */
class BModbusBkPointManagerTest
{
  @Test
  void discoverAndAddTerminalPointsFromTheLearnTable() throws Exception
  {
    try (CouplerStation s = new CouplerStation().start())
    {
      BModbusBkPointManager manager = new BModbusBkPointManager();
      manager.open(s.device.getPoints());
      // The learn rows are read right after, so this test relies on discover filling the table
      // before it returns.
      manager.getController().discover.invoke();

      BLearnTable learn = manager.getLearn().getTable();
      assertEquals("1   DI32", ((com.tridium.ndriver.discover.BNDiscoveryGroup)learn.getObjectAt(0)).getDescription());
      Object di = find(learn, "DI_1_32"), ai = find(learn, "AI_3_1");
      // Both selections stay in effect, so one add creates two points, as the final row count
      // confirms.
      learn.select(di);
      learn.select(ai);
      manager.getController().add.invoke();

      BBooleanPoint diPoint = (BBooleanPoint)s.device.getPoints().get("DI_1_32");
      BModbusClientRegisterBitProxyExt bit = (BModbusClientRegisterBitProxyExt)diPoint.getProxyExt();
      // The added bit point takes the leaf's bit number.
      assertEquals(((BModbusBkPointDiscoveryLeaf)di).getBitNumber(), bit.getBitNumber());
      BNumericPoint aiPoint = (BNumericPoint)s.device.getPoints().get("AI_3_1");
      BModbusClientNumericProxyExt num = (BModbusClientNumericProxyExt)aiPoint.getProxyExt();
      // Analog leaves get the inline conversion and a signed-integer data type.
      assertInstanceOf(BInlineAnalogConversion.class, num.getConversion());
      assertEquals(BDataTypeEnum.signedInteger, num.getDataType());
      assertEquals(2, manager.getModel().getRowCount());
    }
  }

  @Test
  void analogConversionEditorSavesTheChosenType() throws Exception
  {
    BWbFieldEditor fe = BWbFieldEditor.makeFor(BInlineAnalogConversion.make(BAnalogTypeEnum.voltage_0_10_V));
    assertInstanceOf(BInlineAnalogConversionFE.class, fe);
    // The value is loaded with a null context, even though makeFor was already given a conversion.
    fe.loadValue(BInlineAnalogConversion.make(BAnalogTypeEnum.voltage_0_10_V), null);
    BFrozenEnumFE types = (BFrozenEnumFE)((BInlineAnalogConversionFE)fe).analogTypeFE;
    assertEquals(BAnalogTypeEnum.voltage_0_10_V, types.getList().getSelectedItem());
    // Selecting by tag marks the editor modified, and saveValue builds a conversion with the
    // chosen type.
    types.select("temperature_C");
    assertTrue(fe.isModified());
    assertEquals(BAnalogTypeEnum.temperature_C, ((BInlineAnalogConversion)fe.saveValue()).getAnalogType());
  }

  /**
   * Returns the first learn-table row that is a leaf of that discovery name, skipping group rows;
   * fails the test if none matches.
   */
  private static Object find(BLearnTable table, String name)
  {
    for (int i = 0; i < table.getModel().getRowCount(); i++)
      if (table.getObjectAt(i) instanceof BModbusBkPointDiscoveryLeaf l && l.getDiscoveryName().equals(name)) return l;
    throw new AssertionError("no row " + name);
  }
}
