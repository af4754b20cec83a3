/*
 * Runs each bit-string field editor through one load, click and save cycle. It checks that the
 * saved value is the starting bits with the clicked box's bit added.
 */
package com.norlaria.emalyticshvac.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;
import com.norlaria.emalyticshvac.enums.BReadValueSelector;
import com.norlaria.emalyticshvac.enums.BSystemOperatorStatus;

import javax.baja.sys.BObject;
import javax.baja.ui.BCheckBox;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.jupiter.api.Test;

/** The three bit-string editors of the HVAC blocks: a box for each bit, saved back as the ticked bits. */
class StatusBitsFETest
{
  /** Opens the editor registered for the value, checks its boxes, clicks box `click` and saves. */
  private static BObject edit(BObject value, Class<?> editor, int boxes, int click) throws Exception
  {
    // makeFor picks the editor from the value's type, which the next line checks against the
    // expected class.
    BWbFieldEditor fe = BWbFieldEditor.makeFor(value);
    assertInstanceOf(editor, fe);
    fe.loadValue(value, null);
    BCheckBox[] box = fe.getContent().getChildren(BCheckBox.class);
    assertEquals(boxes, box.length);
    // The click flips one bit, and isModified shows that the editor registered it.
    box[click].click();
    assertTrue(fe.isModified());
    // Read-only mode disables the boxes, checked on the first one; saving still returns the ticked
    // bits.
    fe.setReadonly(true);
    assertFalse(box[0].isEnabled());
    return fe.saveValue();
  }

  @Test
  void eachEditorSavesTheTickedBits() throws Exception
  {
    // Box 4 adds 0x10 to the starting 0x01, giving 0x11.
    assertEquals(0x11, ((BDeviceStatus)edit(BDeviceStatus.make(0x01), BDeviceStatusBitsFE.class, 20, 4)).getBits());
    // The seventh box is manualOff (0x40); the eighth is error1 (0x800).
    assertEquals(0x844, ((BSystemOperatorStatus)edit(BSystemOperatorStatus.make(0x44), BSystemOperatorStatusBitsFE.class, 27, 7)).getBits());
    // Box 3 adds 0x08 to the starting 0x15, giving 0x1D.
    assertEquals(0x1D, ((BReadValueSelector)edit(BReadValueSelector.make(0x15), BReadValueSelectorFE.class, 5, 3)).getBits());
  }
}
