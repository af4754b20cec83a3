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
 * Registers this editor as the Workbench field editor for values of type
 * emalyticsHVAC:DeviceStatus.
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
	public static final Type TYPE = Sys.loadType(BDeviceStatusBitsFE.class);
	  
    // The check boxes are built lazily on first use. Either doSetReadonly or doLoadValue may run
    // first, so both check this flag.
    private boolean init = false;
    
    private BCheckBox normal, manualExt, serviceSwitch, frostProtection, motorProtection, feedbackError,
    differentialPressure, chamberPressure, disabled, jammingProtection, generalError, calibration, overridden,
    emergencyOverridden, fcError, locked, fireProtection, inactive, activateOverride, maintenance;
  
    @Override
    protected void doSetReadonly(boolean bln) 
    {
        // The check box fields stay null until initCheckBoxes runs, so they must be built before
        // enabling them.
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
        
        // Any value that is not a BDeviceStatus throws ClassCastException here.
        BDeviceStatus b = (BDeviceStatus)bo;
    
        
        // The boxes must exist before they are selected.
        if (!init)
        {
            initCheckBoxes();
        }
        
        // Each check box maps to one single-bit mask, 1 through 524288 (bits 0 to 19). The same
        // box-to-mask pairing must hold in doSaveValue, doSetReadonly and initCheckBoxes, or a box
        // shows one bit and saves another.
        normal.setSelected(b.getBit(1));
        manualExt.setSelected(b.getBit(2));
        serviceSwitch.setSelected(b.getBit(4));
        frostProtection.setSelected(b.getBit(8));
        motorProtection.setSelected(b.getBit(16));
        feedbackError.setSelected(b.getBit(32));
        differentialPressure.setSelected(b.getBit(64));
        chamberPressure.setSelected(b.getBit(128));
        disabled.setSelected(b.getBit(256));
        jammingProtection.setSelected(b.getBit(512));
        generalError.setSelected(b.getBit(1024));
        calibration.setSelected(b.getBit(2048));
        overridden.setSelected(b.getBit(4096));
        emergencyOverridden.setSelected(b.getBit(8192));
        fcError.setSelected(b.getBit(16384));
        locked.setSelected(b.getBit(32768));
        fireProtection.setSelected(b.getBit(65536));
        inactive.setSelected(b.getBit(131072));
        activateOverride.setSelected(b.getBit(262144));
        maintenance.setSelected(b.getBit(524288));
    }
  
    
    @Override
    protected BObject doSaveValue(BObject bo, Context cntxt) 
    {
        // The value is rebuilt from the check boxes alone, not from bo, so any bit above 524288 is
        // dropped on save. For example, ticking only normal and locked gives 1 | 32768 = 32769.
        int selectedBits = 0;
        if(normal.isSelected())selectedBits |=(1);
        if(manualExt.isSelected())selectedBits |=(2);
        if(serviceSwitch.isSelected())selectedBits |=(4);
        if(frostProtection.isSelected())selectedBits |=(8);
        if(motorProtection.isSelected())selectedBits |=(16);
        if(feedbackError.isSelected())selectedBits |=(32);
        if(differentialPressure.isSelected())selectedBits |=(64);
        if(chamberPressure.isSelected())selectedBits |=(128);
        if(disabled.isSelected())selectedBits |=(256);
        if(jammingProtection.isSelected())selectedBits |=(512);
        if(generalError.isSelected())selectedBits |=(1024);
        if(calibration.isSelected())selectedBits |=(2048);
        if(overridden.isSelected())selectedBits |=(4096);
        if(emergencyOverridden.isSelected())selectedBits |=(8192);
        if(fcError.isSelected())selectedBits |=(16384);
        if(locked.isSelected())selectedBits |=(32768);
        if(fireProtection.isSelected())selectedBits |=(65536);
        if(inactive.isSelected())selectedBits |=(131072);
        if(activateOverride.isSelected())selectedBits |=(262144);
        if(maintenance.isSelected())selectedBits |=(524288);
        
        return BDeviceStatus.make(selectedBits);
    }
    
    
    // Only boxes whose bit is set in status are changed; the rest keep their enabled state. A
    // status of 6 (2 | 4) touches only manualExt and serviceSwitch.
    public void doSetReadonly(BDeviceStatus status, boolean bln) 
    {
        if (status.getBit(1)) normal.setEnabled(!bln);
        if (status.getBit(2)) manualExt.setEnabled(!bln);
        if (status.getBit(4)) serviceSwitch.setEnabled(!bln);
        if (status.getBit(8)) frostProtection.setEnabled(!bln);
        if (status.getBit(16)) motorProtection.setEnabled(!bln);
        if (status.getBit(32)) feedbackError.setEnabled(!bln);
        if (status.getBit(64)) differentialPressure.setEnabled(!bln);
        if (status.getBit(128)) chamberPressure.setEnabled(!bln);
        if (status.getBit(256)) disabled.setEnabled(!bln);
        if (status.getBit(512)) jammingProtection.setEnabled(!bln);
        if (status.getBit(1024)) generalError.setEnabled(!bln);
        if (status.getBit(2048)) calibration.setEnabled(!bln);
        if (status.getBit(4096)) overridden.setEnabled(!bln);
        if (status.getBit(8192)) emergencyOverridden.setEnabled(!bln);
        if (status.getBit(16384)) fcError.setEnabled(!bln);
        if (status.getBit(32768)) locked.setEnabled(!bln);
        if (status.getBit(65536)) fireProtection.setEnabled(!bln);
        if (status.getBit(131072)) inactive.setEnabled(!bln);
        if (status.getBit(262144)) activateOverride.setEnabled(!bln);
        if (status.getBit(524288)) maintenance.setEnabled(!bln);
    }
    
    private void initCheckBoxes()
    {
        // Because the flag is set here, the pane and links are built at most once per editor
        // instance.
        init = true;
        // Four columns, so the twenty boxes form five rows.
        BGridPane pane = new BGridPane(4);
        
        // Labels are the tags of BDeviceStatus.DEFAULT for each mask. Pane names c0 to c19 follow
        // the bit index, not the mask value.
        pane.add("c0", normal = new BCheckBox(BDeviceStatus.DEFAULT.getTag(1)), null);
        pane.add("c1", manualExt = new BCheckBox(BDeviceStatus.DEFAULT.getTag(2)), null);
        pane.add("c2", serviceSwitch = new BCheckBox(BDeviceStatus.DEFAULT.getTag(4)), null);
        pane.add("c3", frostProtection = new BCheckBox(BDeviceStatus.DEFAULT.getTag(8)), null);
        pane.add("c4", motorProtection = new BCheckBox(BDeviceStatus.DEFAULT.getTag(16)), null);
        pane.add("c5", feedbackError = new BCheckBox(BDeviceStatus.DEFAULT.getTag(32)), null);
        pane.add("c6", differentialPressure = new BCheckBox(BDeviceStatus.DEFAULT.getTag(64)), null);
        pane.add("c7", chamberPressure = new BCheckBox(BDeviceStatus.DEFAULT.getTag(128)), null);
        pane.add("c8", disabled = new BCheckBox(BDeviceStatus.DEFAULT.getTag(256)), null);
        pane.add("c9", jammingProtection = new BCheckBox(BDeviceStatus.DEFAULT.getTag(512)), null);
        pane.add("c10", generalError = new BCheckBox(BDeviceStatus.DEFAULT.getTag(1024)), null);
        pane.add("c11", calibration = new BCheckBox(BDeviceStatus.DEFAULT.getTag(2048)), null);
        pane.add("c12", overridden = new BCheckBox(BDeviceStatus.DEFAULT.getTag(4096)), null);
        pane.add("c13", emergencyOverridden = new BCheckBox(BDeviceStatus.DEFAULT.getTag(8192)), null);
        pane.add("c14", fcError = new BCheckBox(BDeviceStatus.DEFAULT.getTag(16384)), null);
        pane.add("c15", locked = new BCheckBox(BDeviceStatus.DEFAULT.getTag(32768)), null);
        pane.add("c16", fireProtection = new BCheckBox(BDeviceStatus.DEFAULT.getTag(65536)), null);
        pane.add("c17", inactive = new BCheckBox(BDeviceStatus.DEFAULT.getTag(131072)), null);
        pane.add("c18", activateOverride = new BCheckBox(BDeviceStatus.DEFAULT.getTag(262144)), null);
        pane.add("c19", maintenance = new BCheckBox(BDeviceStatus.DEFAULT.getTag(524288)), null);
        
        setContent(pane);
        // A click on any box marks the editor modified through setModified. A box without a link
        // would change silently.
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
