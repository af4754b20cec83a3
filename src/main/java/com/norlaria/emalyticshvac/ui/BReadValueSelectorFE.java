/*
 * Edits a read-value selector bit set in Workbench with five check boxes for bits 1, 2, 4, 8 and
 * 16. It follows the same lazy build, load, save and read-only path as the device status editor.
 * It uses literal bit values instead of named constants, so the numbers in each method and the
 * tags in initCheckBoxes have to stay in step.
 */
package com.norlaria.emalyticshvac.ui;

import com.norlaria.emalyticshvac.enums.BReadValueSelector;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
(
	agent={ @AgentOn ( types={ "emalyticsHVAC:ReadValueSelector" } ) }
)
public class BReadValueSelectorFE
	extends BWbFieldEditor 
{
	//////////////////////////////////////////////////////////////////
	// Type
	//////////////////////////////////////////////////////////////////
	
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BReadValueSelectorFE.class);
	  
    private boolean init = false;
    
    // The boxes map to bits as setpoint 1, override 2, activate 4, activateOverride 8 and reset
    // 16, and they stay null until initCheckBoxes runs.
    private BCheckBox setpoint, override, activate, activateOverride, reset;

    public void BDeviceStatusBitsFE() {}
  
    @Override
    protected void doSetReadonly(boolean bln) 
    {
        if (!init)
        {
            initCheckBoxes();
        }
        // all bits set, so every check box is affected
        doSetReadonly(BReadValueSelector.make(Integer.MAX_VALUE), bln);
    }
  
    @Override
    protected void doLoadValue(BObject bo, Context cntxt) 
    {
        
    	BReadValueSelector b = (BReadValueSelector)bo;
    
        
        if (!init)
        {
            initCheckBoxes();
        }
        
        setpoint.setSelected(b.getBit(1));
        override.setSelected(b.getBit(2));
        activate.setSelected(b.getBit(4));
        activateOverride.setSelected(b.getBit(8));
        reset.setSelected(b.getBit(16));
    }
  
    
    @Override
    protected BObject doSaveValue(BObject bo, Context cntxt) 
    {
        // Worked example: with setpoint and reset checked the result is 1 | 16 = 17. The order of
        // the ORs does not matter, and the old value bo is not read.
        int selectedBits = 0;
        if(setpoint.isSelected())selectedBits |=(1);
        if(activate.isSelected())selectedBits |=(4);
        if(override.isSelected())selectedBits |=(2);
        if(activateOverride.isSelected())selectedBits |=(8);
        if(reset.isSelected())selectedBits |=(16);
        
        return BReadValueSelector.make(selectedBits);
    }
    
    
    // Touches only the boxes whose bit is set in status. For example, a status of 6 (2 | 4)
    // changes override and activate only. The boxes must already exist.
    public void doSetReadonly(BReadValueSelector status, boolean bln) 
    {
        if (status.getBit(1)) setpoint.setEnabled(!bln);
        if (status.getBit(4)) activate.setEnabled(!bln);
        if (status.getBit(2)) override.setEnabled(!bln);
        if (status.getBit(8)) activateOverride.setEnabled(!bln);
        if (status.getBit(16)) reset.setEnabled(!bln);
    }
    
    private void initCheckBoxes()
    {
        init = true;
        // Four columns, so the five boxes take two rows, with reset alone on the second.
        BGridPane pane = new BGridPane(4);
        
        pane.add("c0", setpoint = new BCheckBox(BReadValueSelector.DEFAULT.getTag(1)), null);
        pane.add("c1", override = new BCheckBox(BReadValueSelector.DEFAULT.getTag(2)), null);
        pane.add("c2", activate = new BCheckBox(BReadValueSelector.DEFAULT.getTag(4)), null);
        pane.add("c3", activateOverride = new BCheckBox(BReadValueSelector.DEFAULT.getTag(8)), null);
        pane.add("c4", reset = new BCheckBox(BReadValueSelector.DEFAULT.getTag(16)), null);
        
        setContent(pane);
        // Any toggle fires setModified, so the change is noticed and can be saved.
        linkTo("lksetpoint", setpoint, BCheckBox.actionPerformed, setModified);
        linkTo("lkoverride", override, BCheckBox.actionPerformed, setModified);
        linkTo("lkactivate", activate, BCheckBox.actionPerformed, setModified);
        linkTo("lkactivateOverride", activateOverride, BCheckBox.actionPerformed, setModified);
        linkTo("lkReset", reset, BCheckBox.actionPerformed, setModified);
    }
}
