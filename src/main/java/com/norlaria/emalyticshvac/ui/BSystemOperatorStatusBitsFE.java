/*
 * Edits a SystemOperatorStatus bit set in Workbench as a grid of check boxes, one per status bit:
 * seven named states followed by twenty numbered error flags. The boxes are built lazily by
 * initCheckBoxes, on whichever of doLoadValue or the one-argument doSetReadonly runs first, and
 * the init flag stops them being built twice. doLoadValue copies each bit of the incoming value
 * into its box, and doSaveValue ORs the bits of the selected boxes into a fresh value. Clicking
 * any box fires a link to setModified, so user edits mark the editor as changed.
 */
package com.norlaria.emalyticshvac.ui;

import com.norlaria.emalyticshvac.enums.BSystemOperatorStatus;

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
 * The agent annotation registers this class as a field editor for
 * emalyticsHVAC:SystemOperatorStatus, so Workbench offers it wherever a property of that type is
 * shown.
 */
@NiagaraType(
        agent = @AgentOn(
                types = { "emalyticsHVAC:SystemOperatorStatus" }
        )
)
public class BSystemOperatorStatusBitsFE extends BWbFieldEditor {
    public void BDeviceStatusBitsFE() {};
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

    public Type getType() { return TYPE; }
    // Sys.loadType registers the class with the Niagara type system, and getType above returns
    // this same instance.
    public static final Type TYPE = Sys.loadType(BSystemOperatorStatusBitsFE.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    protected void doSetReadonly(boolean readonly)
    {
        // Readonly can be set before any value is loaded; without this guard the check box fields
        // would still be null and the calls below would throw a NullPointerException.
        if (!init) initCheckBoxes();
        // a mask with every bit set applies the readonly state to all check boxes
        doSetReadonly(BSystemOperatorStatus.make(Integer.MAX_VALUE), readonly);
    }

    // The value must be a BSystemOperatorStatus, otherwise the cast on the next line throws
    // ClassCastException; the Context is not used.
    protected void doLoadValue(BObject value, Context cx) {
        BSystemOperatorStatus b = (BSystemOperatorStatus)value;

        // Builds the boxes on first use, in case no readonly call has done so yet.
        if (!init) initCheckBoxes();

        // Each box is set to exactly its bit, so boxes whose bit is clear are deselected and leave
        // no stale ticks from an earlier load. For example, a value with only ENABLED and ERROR_3
        // set leaves just enabled and error3 ticked.
        enabled.setSelected(b.getBit(BSystemOperatorStatus.ENABLED));
        fireAlarm.setSelected(b.getBit(BSystemOperatorStatus.FIRE_ALARM));
        smokeExtraction.setSelected(b.getBit(BSystemOperatorStatus.SMOKE_EXTRACTION));
        frostProtection.setSelected(b.getBit(BSystemOperatorStatus.FROST_PROTECTION));
        collectiveError.setSelected(b.getBit(BSystemOperatorStatus.COLLECTIVE_ERROR));
        manualOn.setSelected(b.getBit(BSystemOperatorStatus.MANUAL_ON));
        manualOff.setSelected(b.getBit(BSystemOperatorStatus.MANUAL_OFF));
        error1.setSelected(b.getBit(BSystemOperatorStatus.ERROR_1));
        error2.setSelected(b.getBit(BSystemOperatorStatus.ERROR_2));
        error3.setSelected(b.getBit(BSystemOperatorStatus.ERROR_3));
        error4.setSelected(b.getBit(BSystemOperatorStatus.ERROR_4));
        error5.setSelected(b.getBit(BSystemOperatorStatus.ERROR_5));
        error6.setSelected(b.getBit(BSystemOperatorStatus.ERROR_6));
        error7.setSelected(b.getBit(BSystemOperatorStatus.ERROR_7));
        error8.setSelected(b.getBit(BSystemOperatorStatus.ERROR_8));
        error9.setSelected(b.getBit(BSystemOperatorStatus.ERROR_9));
        error10.setSelected(b.getBit(BSystemOperatorStatus.ERROR_10));
        error11.setSelected(b.getBit(BSystemOperatorStatus.ERROR_11));
        error12.setSelected(b.getBit(BSystemOperatorStatus.ERROR_12));
        error13.setSelected(b.getBit(BSystemOperatorStatus.ERROR_13));
        error14.setSelected(b.getBit(BSystemOperatorStatus.ERROR_14));
        error15.setSelected(b.getBit(BSystemOperatorStatus.ERROR_15));
        error16.setSelected(b.getBit(BSystemOperatorStatus.ERROR_16));
        error17.setSelected(b.getBit(BSystemOperatorStatus.ERROR_17));
        error18.setSelected(b.getBit(BSystemOperatorStatus.ERROR_18));
        error19.setSelected(b.getBit(BSystemOperatorStatus.ERROR_19));
        error20.setSelected(b.getBit(BSystemOperatorStatus.ERROR_20));
    }

    // The passed-in value is ignored and the result is rebuilt only from the 27 boxes, so any bit
    // of the original value that has no box here is not carried into the saved value. The boxes
    // must already exist; in the normal cycle doLoadValue has created them.
    protected BObject doSaveValue(BObject value, Context cx) {
        // Starting from zero means an unticked box contributes nothing. With only fireAlarm and
        // error2 ticked, the result is FIRE_ALARM | ERROR_2, with every other bit clear.
        int bits = 0;
        if (enabled.isSelected()) bits |= BSystemOperatorStatus.ENABLED;
        if (fireAlarm.isSelected()) bits |= BSystemOperatorStatus.FIRE_ALARM;
        if (smokeExtraction.isSelected()) bits |= BSystemOperatorStatus.SMOKE_EXTRACTION;
        if (frostProtection.isSelected()) bits |= BSystemOperatorStatus.FROST_PROTECTION;
        if (collectiveError.isSelected()) bits |= BSystemOperatorStatus.COLLECTIVE_ERROR;
        if (manualOn.isSelected()) bits |= BSystemOperatorStatus.MANUAL_ON;
        if (manualOff.isSelected()) bits |= BSystemOperatorStatus.MANUAL_OFF;
        if (error1.isSelected()) bits |= BSystemOperatorStatus.ERROR_1;
        if (error2.isSelected()) bits |= BSystemOperatorStatus.ERROR_2;
        if (error3.isSelected()) bits |= BSystemOperatorStatus.ERROR_3;
        if (error4.isSelected()) bits |= BSystemOperatorStatus.ERROR_4;
        if (error5.isSelected()) bits |= BSystemOperatorStatus.ERROR_5;
        if (error6.isSelected()) bits |= BSystemOperatorStatus.ERROR_6;
        if (error7.isSelected()) bits |= BSystemOperatorStatus.ERROR_7;
        if (error8.isSelected()) bits |= BSystemOperatorStatus.ERROR_8;
        if (error9.isSelected()) bits |= BSystemOperatorStatus.ERROR_9;
        if (error10.isSelected()) bits |= BSystemOperatorStatus.ERROR_10;
        if (error11.isSelected()) bits |= BSystemOperatorStatus.ERROR_11;
        if (error12.isSelected()) bits |= BSystemOperatorStatus.ERROR_12;
        if (error13.isSelected()) bits |= BSystemOperatorStatus.ERROR_13;
        if (error14.isSelected()) bits |= BSystemOperatorStatus.ERROR_14;
        if (error15.isSelected()) bits |= BSystemOperatorStatus.ERROR_15;
        if (error16.isSelected()) bits |= BSystemOperatorStatus.ERROR_16;
        if (error17.isSelected()) bits |= BSystemOperatorStatus.ERROR_17;
        if (error18.isSelected()) bits |= BSystemOperatorStatus.ERROR_18;
        if (error19.isSelected()) bits |= BSystemOperatorStatus.ERROR_19;
        if (error20.isSelected()) bits |= BSystemOperatorStatus.ERROR_20;

        // A new status is made from the combined int rather than modifying the loaded value.
        return BSystemOperatorStatus.make(bits);
    }

    // Enables or disables only the boxes whose bit is set in the status mask; boxes outside the
    // mask keep their current enabled state, so callers can lock individual flags. For example, a
    // mask holding just MANUAL_ON and MANUAL_OFF with readonly true greys out those two boxes and
    // leaves the rest editable. This overload does not build the boxes itself and expects
    // initCheckBoxes to have run already, as the protected overload ensures.
    public void doSetReadonly(BSystemOperatorStatus status, boolean readonly)
    {
        // setEnabled takes the inverse of readonly, so readonly true disables the box and false
        // enables it again.
        if (status.getBit(BSystemOperatorStatus.ENABLED)) enabled.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.FIRE_ALARM)) fireAlarm.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.SMOKE_EXTRACTION)) smokeExtraction.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.FROST_PROTECTION)) frostProtection.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.COLLECTIVE_ERROR)) collectiveError.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.MANUAL_ON)) manualOn.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.MANUAL_OFF)) manualOff.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_1)) error1.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_2)) error2.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_3)) error3.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_4)) error4.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_5)) error5.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_6)) error6.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_7)) error7.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_8)) error8.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_9)) error9.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_10)) error10.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_11)) error11.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_12)) error12.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_13)) error13.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_14)) error14.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_15)) error15.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_16)) error16.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_17)) error17.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_18)) error18.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_19)) error19.setEnabled(!readonly);
        if (status.getBit(BSystemOperatorStatus.ERROR_20)) error20.setEnabled(!readonly);
    }

    // Creates every check box, lays them out and wires them to the modified flag; it must run
    // before any method that reads or writes a box field.
    private void initCheckBoxes()
    {
        // The flag is set first, so the guards in doLoadValue and doSetReadonly skip any later
        // call once building has started.
        init = true;
        // With four columns, the 27 boxes fill six full rows plus three boxes in a seventh, in the
        // same order as the bits are listed below.
        BGridPane pane = new BGridPane(4);
        // Each label comes from the tag that BSystemOperatorStatus.DEFAULT returns for that bit,
        // and the child names c0 through c26 must stay unique within the pane. The assignment
        // inside the call stores the box in its field at the same time it is added.
        pane.add("c0", enabled = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ENABLED)), (Context) null);
        pane.add("c1", fireAlarm = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.FIRE_ALARM)), (Context) null);
        pane.add("c2", smokeExtraction = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.SMOKE_EXTRACTION)), (Context) null);
        pane.add("c3", frostProtection = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.FROST_PROTECTION)), (Context) null);
        pane.add("c4", collectiveError = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.COLLECTIVE_ERROR)), (Context) null);
        pane.add("c5", manualOn = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.MANUAL_ON)), (Context) null);
        pane.add("c6", manualOff = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.MANUAL_OFF)), (Context) null);
        pane.add("c7", error1 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_1)), (Context) null);
        pane.add("c8", error2 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_2)), (Context) null);
        pane.add("c9", error3 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_3)), (Context) null);
        pane.add("c10", error4 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_4)), (Context) null);
        pane.add("c11", error5 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_5)), (Context) null);
        pane.add("c12", error6 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_6)), (Context) null);
        pane.add("c13", error7 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_7)), (Context) null);
        pane.add("c14", error8 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_8)), (Context) null);
        pane.add("c15", error9 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_9)), (Context) null);
        pane.add("c16", error10 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_10)), (Context) null);
        pane.add("c17", error11 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_11)), (Context) null);
        pane.add("c18", error12 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_12)), (Context) null);
        pane.add("c19", error13 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_13)), (Context) null);
        pane.add("c20", error14 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_14)), (Context) null);
        pane.add("c21", error15 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_15)), (Context) null);
        pane.add("c22", error16 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_16)), (Context) null);
        pane.add("c23", error17 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_17)), (Context) null);
        pane.add("c24", error18 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_18)), (Context) null);
        pane.add("c25", error19 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_19)), (Context) null);
        pane.add("c26", error20 = new BCheckBox(BSystemOperatorStatus.DEFAULT.getTag(BSystemOperatorStatus.ERROR_20)), (Context) null);

        // The grid becomes the editor's visible content, replacing whatever content was there
        // before.
        setContent(pane);
        // Linking each box's actionPerformed topic to setModified makes every click mark the
        // editor as modified, which the field editor framework relies on to know there is
        // something to save. Link names must be distinct per box; a box without a link would
        // change silently and its edit could be missed.
        linkTo("lkenabled", enabled, BCheckBox.actionPerformed, setModified);
        linkTo("lkfireAlarm", fireAlarm, BCheckBox.actionPerformed, setModified);
        linkTo("lksmokeExtraction", smokeExtraction, BCheckBox.actionPerformed, setModified);
        linkTo("lkfrostProtection", frostProtection, BCheckBox.actionPerformed, setModified);
        linkTo("lkcollectiveError", collectiveError, BCheckBox.actionPerformed, setModified);
        linkTo("lkmanualOn", manualOn, BCheckBox.actionPerformed, setModified);
        linkTo("lkmanualOff", manualOff, BCheckBox.actionPerformed, setModified);
        // The error boxes follow the same wiring, numbered to match their fields.
        linkTo("lkError1", error1, BCheckBox.actionPerformed, setModified);
        linkTo("lkError2", error2, BCheckBox.actionPerformed, setModified);
        linkTo("lkError3", error3, BCheckBox.actionPerformed, setModified);
        linkTo("lkError4", error4, BCheckBox.actionPerformed, setModified);
        linkTo("lkError5", error5, BCheckBox.actionPerformed, setModified);
        linkTo("lkError6", error6, BCheckBox.actionPerformed, setModified);
        linkTo("lkError7", error7, BCheckBox.actionPerformed, setModified);
        linkTo("lkError8", error8, BCheckBox.actionPerformed, setModified);
        linkTo("lkError9", error9, BCheckBox.actionPerformed, setModified);
        linkTo("lkError10", error10, BCheckBox.actionPerformed, setModified);
        linkTo("lkError11", error11, BCheckBox.actionPerformed, setModified);
        linkTo("lkError12", error12, BCheckBox.actionPerformed, setModified);
        linkTo("lkError13", error13, BCheckBox.actionPerformed, setModified);
        linkTo("lkError14", error14, BCheckBox.actionPerformed, setModified);
        linkTo("lkError15", error15, BCheckBox.actionPerformed, setModified);
        linkTo("lkError16", error16, BCheckBox.actionPerformed, setModified);
        linkTo("lkError17", error17, BCheckBox.actionPerformed, setModified);
        linkTo("lkError18", error18, BCheckBox.actionPerformed, setModified);
        linkTo("lkError19", error19, BCheckBox.actionPerformed, setModified);
        linkTo("lkError20", error20, BCheckBox.actionPerformed, setModified);
    }

    // Stays false until initCheckBoxes has built the boxes; both entry points test it so the grid
    // and links are created only once per editor.
    private boolean init = false;

    // Each box mirrors one bit of the status and remains null until initCheckBoxes runs; the load,
    // save and readonly methods pair each field with the same bit constant.
    private BCheckBox enabled;
    private BCheckBox fireAlarm;
    private BCheckBox smokeExtraction;
    private BCheckBox frostProtection;
    private BCheckBox collectiveError;
    private BCheckBox manualOn;
    private BCheckBox manualOff;
    // The twenty error boxes map in order to ERROR_1 through ERROR_20, occupying grid cells c7
    // through c26.
    private BCheckBox error1;
    private BCheckBox error2;
    private BCheckBox error3;
    private BCheckBox error4;
    private BCheckBox error5;
    private BCheckBox error6;
    private BCheckBox error7;
    private BCheckBox error8;
    private BCheckBox error9;
    private BCheckBox error10;
    private BCheckBox error11;
    private BCheckBox error12;
    private BCheckBox error13;
    private BCheckBox error14;
    private BCheckBox error15;
    private BCheckBox error16;
    private BCheckBox error17;
    private BCheckBox error18;
    private BCheckBox error19;
    private BCheckBox error20;
}
