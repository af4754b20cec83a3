/*
 * Checks that a gateway option value gets the bits field editor, which shows one check box per
 * option, ticks them from the loaded bits, counts as modified only after a click, saves the ticked
 * set back as bits and disables its boxes when made read-only.
 */
package com.norlaria.emalyticsIfSmi.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticsIfSmi.utils.BGatewayOption;

import javax.baja.ui.BCheckBox;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.jupiter.api.Test;

class BGatewayOptionBitsFETest
{
  @Test
  void ticksTheSetOptionsAndSavesTheClickedOnes() throws Exception
  {
    BWbFieldEditor fe = BWbFieldEditor.makeFor(BGatewayOption.make(0x11));
    assertInstanceOf(BGatewayOptionBitsFE.class, fe);
    fe.loadValue(BGatewayOption.make(0x11), null);
    BCheckBox[] boxes = fe.getContent().getChildren(BCheckBox.class);
    assertEquals(4, boxes.length);
    assertTrue(boxes[0].isSelected() && !boxes[1].isSelected() && boxes[2].isSelected() && !boxes[3].isSelected());
    assertFalse(fe.isModified());

    // Loading 0x11 ticked the first and third boxes; ticking the second and unticking the third
    // leaves the first two, which save as 0x03.
    boxes[1].click();
    boxes[2].click();
    assertTrue(fe.isModified());
    assertEquals(0x03, ((BGatewayOption)fe.saveValue()).getBits());

    fe.setReadonly(true);
    assertFalse(boxes[3].isEnabled());
  }
}
