package com.norlaria.emalyticshvac.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import javax.baja.ui.BCheckBox;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import org.junit.jupiter.api.Test;

class BitStringFieldEditorsTest
{
  @Test
  void deviceStatusEditorTicksTheSetBitsAndSavesTheTickedOnes() throws Exception
  {
    BDeviceStatus status = BDeviceStatus.make(BDeviceStatus.NORMAL | BDeviceStatus.LOCKED);
    BWbFieldEditor fe = BWbFieldEditor.makeFor(status);
    assertInstanceOf(BDeviceStatusBitsFE.class, fe);
    fe.loadValue(status, null);
    BCheckBox[] boxes = fe.getContent().getChildren(BCheckBox.class);
    assertEquals(20, boxes.length);
    assertTrue(boxes[0].isSelected());

    boxes[0].click();   // normal off
    boxes[3].click();   // frost protection on
    assertEquals(BDeviceStatus.FROST_PROTECTION | BDeviceStatus.LOCKED, ((BDeviceStatus)fe.saveValue()).getBits());
  }
}
