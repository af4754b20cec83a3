/*
 * Workbench field editor that shows a BGatewayOption as four checkboxes, one per option flag, and
 * is attached as an agent on emalyticsIfSmi:GatewayOption. The checkboxes are built the first time
 * doSetReadonly or doLoadValue runs, guarded by the shared init flag. Loading copies four flags
 * from the value into the boxes. Saving ORs the selected boxes into an int and returns a new
 * BGatewayOption made from it. Clicking any box marks the editor modified through links set up
 * when the boxes are built.
 */
package com.norlaria.emalyticsIfSmi.ui;

import com.norlaria.emalyticsIfSmi.utils.BGatewayOption;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(
        agent = @AgentOn( types = { "emalyticsIfSmi:GatewayOption" })
)
public class BGatewayOptionBitsFE extends BWbFieldEditor
{

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BGatewayOptionBitsFE.class);

    // Set by initCheckBoxes so the grid and links are created only once, whichever hook runs
    // first.
    private boolean init = false;
    private BCheckBox rs485ErrorFeedback;
    private BCheckBox cycleProtocol;
    private BCheckBox rs485ErrorFeedbackStart;
    private BCheckBox cycleProtocolStart;

    public void BDeviceStatusBitsFE()
    {
    }
// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
// FieldEditor
// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    protected void doSetReadonly(boolean readonly)
    {
        // The read-only flag can arrive before any value is loaded, so the boxes may not exist
        // yet.
        if (!init)
        {
            initCheckBoxes();
        }
        rs485ErrorFeedback.setEnabled(!readonly);
        cycleProtocol.setEnabled(!readonly);
        rs485ErrorFeedbackStart.setEnabled(!readonly);
        cycleProtocolStart.setEnabled(!readonly);

    }

    // loads values from the object into the editor's widgets
    protected void doLoadValue(BObject value, Context cx)
    {
        // Only a BGatewayOption is accepted here; any other value type fails this cast.
        BGatewayOption ts = (BGatewayOption)value;
        if (!init)
        {
            initCheckBoxes();
        }

        // The numbers passed to getBit are the same values doSaveValue ORs in (1, 2, 0x10, 0x20),
        // so load and save stay paired.
        rs485ErrorFeedback.setSelected(ts.getBit(1));
        cycleProtocol.setSelected(ts.getBit(2));
        rs485ErrorFeedbackStart.setSelected(ts.getBit(16));
        cycleProtocolStart.setSelected(ts.getBit(32));
    }

    // called by FieldEditor superclass to save the value from this edit component's user interface into the object
    // here we read the widgets and give the caller a new BGatewayOption object
    protected BObject doSaveValue(BObject value, Context cx)
    {
        // Reads the boxes directly without checking init, so they must already have been built by
        // doLoadValue or doSetReadonly. Example: rs485ErrorFeedback and cycleProtocolStart
        // selected gives 1 | 0x20 = 0x21, which is 33.
        int bits = 0;
        
        if (rs485ErrorFeedback.isSelected())
        {
            bits |= 1;
        }
        if (cycleProtocol.isSelected())
        {
            bits |= 2;
        }

        if (rs485ErrorFeedbackStart.isSelected())
        {
            bits |= 0x10;
        }
        if (cycleProtocolStart.isSelected())
        {
            bits |= 0x20;
        }

        return BGatewayOption.make(bits);
    }

    // Changes only the boxes whose flag is set in the given value and leaves the others as they
    // are. It does not build the boxes itself, so they must already exist.
    public void doSetReadonly(BGatewayOption etDeviceStatus, boolean readonly)
    {

        if (etDeviceStatus.getBit(1))
        {
            rs485ErrorFeedback.setEnabled(!readonly);
        }
        if (etDeviceStatus.getBit(2))
        {
            cycleProtocol.setEnabled(!readonly);
        }

        if (etDeviceStatus.getBit(16))
        {
            rs485ErrorFeedbackStart.setEnabled(!readonly);
        }
        if (etDeviceStatus.getBit(32))
        {
            cycleProtocolStart.setEnabled(!readonly);
        }

    }

// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
// Initialization
// ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    private void initCheckBoxes()
    {
        init = true;

        // Two columns place the four boxes in two rows. The labels come from the tags of
        // BGatewayOption.DEFAULT, using the same numbers as the bits.
        BGridPane grid = new BGridPane(2);
        grid.add("c0", rs485ErrorFeedback       = new BCheckBox(BGatewayOption.DEFAULT.getTag(1)), null);
        grid.add("c1", cycleProtocol            = new BCheckBox(BGatewayOption.DEFAULT.getTag(2)), null);
        grid.add("c2", rs485ErrorFeedbackStart  = new BCheckBox(BGatewayOption.DEFAULT.getTag(16)), null);
        grid.add("c3", cycleProtocolStart       = new BCheckBox(BGatewayOption.DEFAULT.getTag(32)), null);
        

        setContent(grid);

        // Each box's actionPerformed fires setModified, so the editor is flagged as changed
        // whenever the user toggles a box.
        linkTo("lkrs485ErrorFeedback", rs485ErrorFeedback, BCheckBox.actionPerformed, setModified);
        linkTo("lkcycleProtocol", cycleProtocol, BCheckBox.actionPerformed, setModified);
        
        linkTo("lkrs485ErrorFeedbackStart", rs485ErrorFeedbackStart, BCheckBox.actionPerformed, setModified);
        linkTo("lkcycleProtocolStart", cycleProtocolStart, BCheckBox.actionPerformed, setModified);

    }

}
