/*
 * Checks the workbench field editor for a group selection: makeFor picks this editor for the value
 * type, it loads sixteen check boxes, one per group bit, and saveValue builds the bits back from
 * the ticked boxes.
 */
package com.norlaria.emalyticsDali2.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaRia.emalyticsDali2.ui.BEmalyticsDali2GroupSelectionFE;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2GroupSelection;

import javax.baja.ui.BCheckBox;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.jupiter.api.Test;

class BEmalyticsDali2GroupSelectionFETest
{
  @Test
  void showsTheSixteenGroupsAndSavesTheTickedOnes() throws Exception
  {
    BWbFieldEditor fe = BWbFieldEditor.makeFor(BEmalyticsDali2GroupSelection.make(0x8001));
    assertInstanceOf(BEmalyticsDali2GroupSelectionFE.class, fe);
    // Load with the same 0x8001 the editor was made for, so the boxes start with groups 0 and 15
    // ticked.
    fe.loadValue(BEmalyticsDali2GroupSelection.make(0x8001), null);
    // Check boxes come in group order, so index n stands for bit 1 << n.
    BCheckBox[] groups = fe.getContent().getChildren(BCheckBox.class);
    assertEquals(16, groups.length);
    assertTrue(groups[0].isSelected() && groups[15].isSelected() && !groups[7].isSelected());

    // Unticking group 0 and ticking group 7 turns 0x8001 into 0x8000 | 0x0080, which is 0x8080.
    groups[0].click();
    groups[7].click();
    assertTrue(fe.isModified());
    assertEquals(0x8080, ((BEmalyticsDali2GroupSelection)fe.saveValue()).getBits());
  }
}
