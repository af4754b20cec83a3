/*
 * Edits a device status bit set in Workbench as a grid of twenty check boxes, one box per status
 * flag. The boxes are built lazily the first time the framework loads a value or sets the
 * read-only state, whichever comes first, and the init flag keeps that to once. Loading copies
 * each flag bit into its box. Saving ORs the bits of the checked boxes into a new status value.
 * Toggling any box fires the editor's setModified action through a link. The same fixed list of
 * twenty flags appears, in the same order, in the load, save, read-only and build steps, so a new
 * flag has to be added to all four.
 */
package com.norlaria.emalyticshvac.ui;

import com.norlaria.emalyticshvac.enums.BDeviceStatus;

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
 * Registers the editor as an agent on the DeviceStatus type, so Workbench can offer it for
 * properties of that type.
 */
@NiagaraType
(
	agent={ @AgentOn ( types={ "emalyticsHVAC:DeviceStatus" } ) }
)
public class BDeviceStatusBitsFE
	extends BWbFieldEditor 
{
	//////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////
	
	public Type getType() { return TYPE; }
	// Type object resolved for this class; getType returns it for every instance.
	public static final Type TYPE = Sys.loadType(BDeviceStatusBitsFE.class);
	  
    // Becomes true at the start of initCheckBoxes and is never reset, so the pane and boxes are
    // built at most once per editor instance.
    private boolean init = false;
    
    // One box per status flag. All of them are null until initCheckBoxes runs, which is why
    // doSetReadonly and doLoadValue check init before touching them.
    private BCheckBox normal, manualExt, serviceSwitch, frostProtection, motorProtection, feedbackError,
    differentialPressure, chamberPressure, disabled, jammingProtection, generalError, calibration, overridden,
    emergencyOverridden, fcError, locked, fireProtection, inactive, activateOverride, maintenance;
  
    @Override
    protected void doSetReadonly(boolean bln) 
    {
        // Read-only may be set before any value is loaded, so the boxes have to exist before the
        // overload below dereferences them.
        if (!init)
        {
            initCheckBoxes();
        }
        // all bits set, so every check box is affected
        doSetReadonly(BDeviceStatus.make(Integer.MAX_VALUE), bln);
    }
  
    @Override
    protected void doLoadValue(BObject bo, Context cntxt) 
    {
        
        // The cast relies on the agent registration handing this editor DeviceStatus values; any
        // other type throws ClassCastException here.
        BDeviceStatus b = (BDeviceStatus)bo;
    
        
        // Built here too, since loading can be the first call the editor receives.
        if (!init)
        {
            initCheckBoxes();
        }
        
        // Each box reflects exactly one bit through getBit on the loaded value; bits that no box
        // covers are not shown anywhere.
        normal.setSelected(b.getBit(BDeviceStatus.NORMAL));
        manualExt.setSelected(b.getBit(BDeviceStatus.MANUAL_EXT));
        serviceSwitch.setSelected(b.getBit(BDeviceStatus.SERVICE_SWITCH));
        frostProtection.setSelected(b.getBit(BDeviceStatus.FROST_PROTECTION));
        motorProtection.setSelected(b.getBit(BDeviceStatus.MOTOR_PROTECTION));
        feedbackError.setSelected(b.getBit(BDeviceStatus.FEEDBACK_ERROR));
        differentialPressure.setSelected(b.getBit(BDeviceStatus.DIFFERENTIAL_PRESSURE));
        chamberPressure.setSelected(b.getBit(BDeviceStatus.CHAMBER_PRESSURE));
        disabled.setSelected(b.getBit(BDeviceStatus.DISABLED));
        jammingProtection.setSelected(b.getBit(BDeviceStatus.JAMMING_PROTECTION));
        generalError.setSelected(b.getBit(BDeviceStatus.GENERAL_ERROR));
        calibration.setSelected(b.getBit(BDeviceStatus.CALIBRATION));
        overridden.setSelected(b.getBit(BDeviceStatus.OVERRIDE));
        emergencyOverridden.setSelected(b.getBit(BDeviceStatus.EMERGENCY_OVERRIDE));
        fcError.setSelected(b.getBit(BDeviceStatus.FC_ERROR));
        locked.setSelected(b.getBit(BDeviceStatus.LOCKED));
        fireProtection.setSelected(b.getBit(BDeviceStatus.FIRE_PROTECTION));
        inactive.setSelected(b.getBit(BDeviceStatus.INACTIVE));
        activateOverride.setSelected(b.getBit(BDeviceStatus.ACTIVATE_OVERRIDE));
        maintenance.setSelected(b.getBit(BDeviceStatus.MAINTENANCE));
    }
  
    
    @Override
    protected BObject doSaveValue(BObject bo, Context cntxt) 
    {
        // Starts from zero and never reads the passed-in value, so the result holds only the bits
        // of checked boxes. For example, with only normal and locked checked the result is NORMAL
        // | LOCKED. Any bit of the old value that no box covers is not carried over.
        int selectedBits = 0;
        if(normal.isSelected())selectedBits |=(BDeviceStatus.NORMAL);
        if(manualExt.isSelected())selectedBits |=(BDeviceStatus.MANUAL_EXT);
        if(serviceSwitch.isSelected())selectedBits |=(BDeviceStatus.SERVICE_SWITCH);
        if(frostProtection.isSelected())selectedBits |=(BDeviceStatus.FROST_PROTECTION);
        if(motorProtection.isSelected())selectedBits |=(BDeviceStatus.MOTOR_PROTECTION);
        if(feedbackError.isSelected())selectedBits |=(BDeviceStatus.FEEDBACK_ERROR);
        if(differentialPressure.isSelected())selectedBits |=(BDeviceStatus.DIFFERENTIAL_PRESSURE);
        if(chamberPressure.isSelected())selectedBits |=(BDeviceStatus.CHAMBER_PRESSURE);
        if(disabled.isSelected())selectedBits |=(BDeviceStatus.DISABLED);
        if(jammingProtection.isSelected())selectedBits |=(BDeviceStatus.JAMMING_PROTECTION);
        if(generalError.isSelected())selectedBits |=(BDeviceStatus.GENERAL_ERROR);
        if(calibration.isSelected())selectedBits |=(BDeviceStatus.CALIBRATION);
        if(overridden.isSelected())selectedBits |=(BDeviceStatus.OVERRIDE);
        if(emergencyOverridden.isSelected())selectedBits |=(BDeviceStatus.EMERGENCY_OVERRIDE);
        if(fcError.isSelected())selectedBits |=(BDeviceStatus.FC_ERROR);
        if(locked.isSelected())selectedBits |=(BDeviceStatus.LOCKED);
        if(fireProtection.isSelected())selectedBits |=(BDeviceStatus.FIRE_PROTECTION);
        if(inactive.isSelected())selectedBits |=(BDeviceStatus.INACTIVE);
        if(activateOverride.isSelected())selectedBits |=(BDeviceStatus.ACTIVATE_OVERRIDE);
        if(maintenance.isSelected())selectedBits |=(BDeviceStatus.MAINTENANCE);
        
        // Returns a new status built from the combined mask; bo itself is not altered.
        return BDeviceStatus.make(selectedBits);
    }
    
    
    // Enables or disables only the boxes whose flag bit is set in status and leaves the others as
    // they are. For example, a status with just FIRE_PROTECTION set changes only that box. The
    // argument is inverted, so read-only true disables a box. The boxes are dereferenced without
    // checking init, so they must already be built.
    public void doSetReadonly(BDeviceStatus status, boolean bln) 
    {
        if (status.getBit(BDeviceStatus.NORMAL)) normal.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.MANUAL_EXT)) manualExt.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.SERVICE_SWITCH)) serviceSwitch.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.FROST_PROTECTION)) frostProtection.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.MOTOR_PROTECTION)) motorProtection.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.FEEDBACK_ERROR)) feedbackError.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.DIFFERENTIAL_PRESSURE)) differentialPressure.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.CHAMBER_PRESSURE)) chamberPressure.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.DISABLED)) disabled.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.JAMMING_PROTECTION)) jammingProtection.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.GENERAL_ERROR)) generalError.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.CALIBRATION)) calibration.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.OVERRIDE)) overridden.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.EMERGENCY_OVERRIDE)) emergencyOverridden.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.FC_ERROR)) fcError.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.LOCKED)) locked.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.FIRE_PROTECTION)) fireProtection.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.INACTIVE)) inactive.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.ACTIVATE_OVERRIDE)) activateOverride.setEnabled(!bln);
        if (status.getBit(BDeviceStatus.MAINTENANCE)) maintenance.setEnabled(!bln);
    }
    
    // Builds the whole UI once: it creates each box labelled with its flag's tag from the DEFAULT
    // instance, lays the boxes out, installs the pane and wires the change notifications.
    private void initCheckBoxes()
    {
        // Set before building, so a call that arrives while the boxes are still being made will
        // not start a second build.
        init = true;
        // Four columns, so the twenty boxes fill five rows in the order they are added.
        BGridPane pane = new BGridPane(4);
        
        // Child names c0 to c19 must be unique within the pane. The assignment inside each call
        // stores the new box in its field at the same time it is added.
        pane.add("c0", normal = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.NORMAL)), null);
        pane.add("c1", manualExt = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.MANUAL_EXT)), null);
        pane.add("c2", serviceSwitch = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.SERVICE_SWITCH)), null);
        pane.add("c3", frostProtection = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.FROST_PROTECTION)), null);
        pane.add("c4", motorProtection = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.MOTOR_PROTECTION)), null);
        pane.add("c5", feedbackError = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.FEEDBACK_ERROR)), null);
        pane.add("c6", differentialPressure = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.DIFFERENTIAL_PRESSURE)), null);
        pane.add("c7", chamberPressure = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.CHAMBER_PRESSURE)), null);
        pane.add("c8", disabled = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.DISABLED)), null);
        pane.add("c9", jammingProtection = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.JAMMING_PROTECTION)), null);
        pane.add("c10", generalError = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.GENERAL_ERROR)), null);
        pane.add("c11", calibration = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.CALIBRATION)), null);
        pane.add("c12", overridden = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.OVERRIDE)), null);
        pane.add("c13", emergencyOverridden = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.EMERGENCY_OVERRIDE)), null);
        pane.add("c14", fcError = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.FC_ERROR)), null);
        pane.add("c15", locked = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.LOCKED)), null);
        pane.add("c16", fireProtection = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.FIRE_PROTECTION)), null);
        pane.add("c17", inactive = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.INACTIVE)), null);
        pane.add("c18", activateOverride = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.ACTIVATE_OVERRIDE)), null);
        pane.add("c19", maintenance = new BCheckBox(BDeviceStatus.DEFAULT.getTag(BDeviceStatus.MAINTENANCE)), null);
        
        // Installs the pane as what the editor shows.
        setContent(pane);
        // Each link routes a box's actionPerformed event to this editor's setModified action,
        // which marks the field as changed so the framework knows there is an unsaved edit. Link
        // names must differ from each other, and a box with no link would change without the
        // editor noticing.
        linkTo("lknormal", normal, BCheckBox.actionPerformed, setModified);
        linkTo("lkmanualExt", manualExt, BCheckBox.actionPerformed, setModified);
        linkTo("lkserviceSwitch", serviceSwitch, BCheckBox.actionPerformed, setModified);
        linkTo("lkfrostProtection", frostProtection, BCheckBox.actionPerformed, setModified);
        linkTo("lkmotorProtection", motorProtection, BCheckBox.actionPerformed, setModified);
        linkTo("lkfeedbackError", feedbackError, BCheckBox.actionPerformed, setModified);
        linkTo("lkdifferentialPressure", differentialPressure, BCheckBox.actionPerformed, setModified);
        linkTo("lkchamberPressure", chamberPressure, BCheckBox.actionPerformed, setModified);
        linkTo("lkdisabled", disabled, BCheckBox.actionPerformed, setModified);
        linkTo("lkjammingProtection", jammingProtection, BCheckBox.actionPerformed, setModified);
        linkTo("lkgeneralError", generalError, BCheckBox.actionPerformed, setModified);
        linkTo("lkcalibration", calibration, BCheckBox.actionPerformed, setModified);
        linkTo("lkoverridden", overridden, BCheckBox.actionPerformed, setModified);
        linkTo("lkemergencyOverridden", emergencyOverridden, BCheckBox.actionPerformed, setModified);
        linkTo("lkfcError", fcError, BCheckBox.actionPerformed, setModified);
        linkTo("lkLocked", locked, BCheckBox.actionPerformed, setModified);
        linkTo("lkFireProtection", fireProtection, BCheckBox.actionPerformed, setModified);
        linkTo("lkActive", inactive, BCheckBox.actionPerformed, setModified);
        linkTo("lkActivateOverride", activateOverride, BCheckBox.actionPerformed, setModified);
        linkTo("lkMaintenance", maintenance, BCheckBox.actionPerformed, setModified);
    }
    
  
}
