/*
 * Edits a 16-bit group mask as one row of sixteen check boxes labelled 0 to 15. doLoadValue copies
 * bit n of the value's getBits() into box gNN, and doSaveValue rebuilds an int from the boxes and
 * wraps it with BEmalyticsDali2GroupSelection.make, so bit n and box n must stay paired in both
 * methods. Each box is linked to setModified, so a click flags the editor as changed.
 * doSetReadonly enables or disables all sixteen boxes together.
 */
package com.norlaRia.emalyticsDali2.ui;

import com.norlaria.emalyticsDali2.types.BEmalyticsDali2GroupSelection;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BEmalyticsDali2GroupSelectionFE is the FE for BEmalyticsDali2GroupSelection
 *
 */
@NiagaraType(
        agent = @AgentOn(
                types = "emalyticsDali2:EmalyticsDali2GroupSelection"
        )
)
public class BEmalyticsDali2GroupSelectionFE
        extends BWbFieldEditor
{
    public Type getType() { return TYPE; }

    //region BAjc Fields
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2GroupSelectionFE.class);

    /**
     * One box per group bit: gNN stands for bit NN (mask 1 << NN). The fields are final because
     * the constructor assigns each one exactly once, inside its pane.add call.
     */
    private final BCheckBox g00;
    private final BCheckBox g01;
    private final BCheckBox g02;
    private final BCheckBox g03;
    private final BCheckBox g04;
    private final BCheckBox g05;
    private final BCheckBox g06;
    private final BCheckBox g07;
    private final BCheckBox g08;
    private final BCheckBox g09;
    private final BCheckBox g10;
    private final BCheckBox g11;
    private final BCheckBox g12;
    private final BCheckBox g13;
    private final BCheckBox g14;
    private final BCheckBox g15;

    //endregion

    public BEmalyticsDali2GroupSelectionFE()
    {
        // A grid with 16 columns puts all sixteen boxes on a single row; a smaller column count
        // would wrap them onto more rows.
        BGridPane pane = new BGridPane(16);

        // Each box is added as child cNN and assigned to its field in the same expression, with
        // the group number as its label.
        pane.add("c00", g00 = new BCheckBox("0"), null);
        pane.add("c01", g01 = new BCheckBox("1"), null);
        pane.add("c02", g02 = new BCheckBox("2"), null);
        pane.add("c03", g03 = new BCheckBox("3"), null);
        pane.add("c04", g04 = new BCheckBox("4"), null);
        pane.add("c05", g05 = new BCheckBox("5"), null);
        pane.add("c06", g06 = new BCheckBox("6"), null);
        pane.add("c07", g07 = new BCheckBox("7"), null);
        pane.add("c08", g08 = new BCheckBox("8"), null);
        pane.add("c09", g09 = new BCheckBox("9"), null);
        pane.add("c10", g10 = new BCheckBox("10"), null);
        pane.add("c11", g11 = new BCheckBox("11"), null);
        pane.add("c12", g12 = new BCheckBox("12"), null);
        pane.add("c13", g13 = new BCheckBox("13"), null);
        pane.add("c14", g14 = new BCheckBox("14"), null);
        pane.add("c15", g15 = new BCheckBox("15"), null);

        // The grid must be set as content before the links below, so that every box is already in
        // place.
        setContent(pane);

        // Link the check boxes to the functions that will handle user interaction
        linkTo("lkg00", g00, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        // Each link fires setModified on every click, whether the box was checked or cleared.
        linkTo("lkg01", g01, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        linkTo("lkg02", g02, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        linkTo("lkg03", g03, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        linkTo("lkg04", g04, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        linkTo("lkg05", g05, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        linkTo("lkg06", g06, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        linkTo("lkg07", g07, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        linkTo("lkg08", g08, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        linkTo("lkg09", g09, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        linkTo("lkg10", g10, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        linkTo("lkg11", g11, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        linkTo("lkg12", g12, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        linkTo("lkg13", g13, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        linkTo("lkg14", g14, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
        linkTo("lkg15", g15, BCheckBox.actionPerformed, BWbFieldEditor.setModified);
    }

    /**
     * This method is called to change the read-only status of the editor
     * @param readonly
     */
    @Override
    protected void doSetReadonly(boolean readonly)
    {
        // Each box is enabled only when the editor is writable. Disabling a box does not change
        // its checked state, so the loaded mask stays visible while read-only.
        g00.setEnabled(!readonly);
        g01.setEnabled(!readonly);
        g02.setEnabled(!readonly);
        g03.setEnabled(!readonly);
        g04.setEnabled(!readonly);
        g05.setEnabled(!readonly);
        g06.setEnabled(!readonly);
        g07.setEnabled(!readonly);
        g08.setEnabled(!readonly);
        g09.setEnabled(!readonly);
        g10.setEnabled(!readonly);
        g11.setEnabled(!readonly);
        g12.setEnabled(!readonly);
        g13.setEnabled(!readonly);
        g14.setEnabled(!readonly);
        g15.setEnabled(!readonly);
    }

    /**
     * This method is called to load the value into the editor
     * @param value
     * @param cx
     */
    @Override
    protected void doLoadValue(BObject value, Context cx)
    {

        // The cast relies on the value being the BEmalyticsDali2GroupSelection this editor is
        // registered for; any other type throws ClassCastException.
        final BEmalyticsDali2GroupSelection b = (BEmalyticsDali2GroupSelection)value;

        // Each line tests one bit. For example, getBits() = 0x0005 (binary 101) checks boxes 0 and
        // 2 and clears the rest. Bits above 0x8000 have no box.
        g00.setSelected((b.getBits() & 0x00000001) != 0);
        g01.setSelected((b.getBits() & 0x00000002) != 0);
        g02.setSelected((b.getBits() & 0x00000004) != 0);
        g03.setSelected((b.getBits() & 0x00000008) != 0);
        g04.setSelected((b.getBits() & 0x00000010) != 0);
        g05.setSelected((b.getBits() & 0x00000020) != 0);
        g06.setSelected((b.getBits() & 0x00000040) != 0);
        g07.setSelected((b.getBits() & 0x00000080) != 0);
        g08.setSelected((b.getBits() & 0x00000100) != 0);
        g09.setSelected((b.getBits() & 0x00000200) != 0);
        g10.setSelected((b.getBits() & 0x00000400) != 0);
        g11.setSelected((b.getBits() & 0x00000800) != 0);
        g12.setSelected((b.getBits() & 0x00001000) != 0);
        g13.setSelected((b.getBits() & 0x00002000) != 0);
        g14.setSelected((b.getBits() & 0x00004000) != 0);
        g15.setSelected((b.getBits() & 0x00008000) != 0);

    }

    /**
     * This method is called when a value is being saved
     * @param value
     * @param cx
     */
    @Override
    protected BObject doSaveValue(BObject value, Context cx)
    {
        // Starts from zero so unchecked boxes leave their bits clear. The passed-in value is not
        // read, so the result depends only on the boxes.
        int bits = 0;

        // Each checked box ORs in its own bit. For example, boxes 1 and 15 checked gives 0x0002 |
        // 0x8000 = 0x8002. Bits above 15 are never set here, so any such bits in the loaded value
        // are dropped on save.
        if (g00.isSelected())
            bits |= 0x00000001;
        if (g01.isSelected())
            bits |= 0x00000002;
        if (g02.isSelected())
            bits |= 0x00000004;
        if (g03.isSelected())
            bits |= 0x00000008;
        if (g04.isSelected())
            bits |= 0x00000010;
        if (g05.isSelected())
            bits |= 0x00000020;
        if (g06.isSelected())
            bits |= 0x00000040;
        if (g07.isSelected())
            bits |= 0x00000080;
        if (g08.isSelected())
            bits |= 0x00000100;
        if (g09.isSelected())
            bits |= 0x00000200;
        if (g10.isSelected())
            bits |= 0x00000400;
        if (g11.isSelected())
            bits |= 0x00000800;
        if (g12.isSelected())
            bits |= 0x00001000;
        if (g13.isSelected())
            bits |= 0x00002000;
        if (g14.isSelected())
            bits |= 0x00004000;
        if (g15.isSelected())
            bits |= 0x00008000;

        // A new value is built from the mask; the object passed in is not modified.
        return BEmalyticsDali2GroupSelection.make(bits);
    }

    /**
     * Follows the same rule as doSetReadonly(boolean): every box is enabled exactly when readonly
     * is false.
     */
    public void doSetReadonly(BEmalyticsDali2GroupSelection deviceStatus, boolean readonly)
    {
        g00.setEnabled(!readonly);
        g01.setEnabled(!readonly);
        g02.setEnabled(!readonly);
        g03.setEnabled(!readonly);
        g04.setEnabled(!readonly);
        g05.setEnabled(!readonly);
        g06.setEnabled(!readonly);
        g07.setEnabled(!readonly);
        g08.setEnabled(!readonly);
        g09.setEnabled(!readonly);
        g10.setEnabled(!readonly);
        g11.setEnabled(!readonly);
        g12.setEnabled(!readonly);
        g13.setEnabled(!readonly);
        g14.setEnabled(!readonly);
        g15.setEnabled(!readonly);
    }
}
