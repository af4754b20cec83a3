/*
 * Device manager command that calls the network's sendOff for each selected discovery row. update
 * enables it only when a selected BEmalyticsDali2DeviceDiscoveryLeaf has an address type other
 * than controlDevice. doInvoke stops identify first, then maps each leaf's address type ordinal
 * and address to a value for sendOff. Failures are printed and swallowed, and the command returns
 * no CommandArtifact.
 */
package com.norlaRia.emalyticsDali2.ui;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2AddressType;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.ui.NMgrControllerUtil;
import com.tridium.ndriver.ui.device.BNDeviceManager;
import com.tridium.ndriver.ui.device.BNDeviceMgrAgent;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;

/**
 * BEmalyticsDali2OffCommand is the agent to the device manager command
 * that sends off commands to the EmalyticsDali2 devices selected in the learn table.
 *
 */
@NiagaraType(
        agent = @AgentOn(
                types = { "emalyticsDali2:EmalyticsDali2Network", "emalyticsDali2:EmalyticsDali2DeviceFolder" }
        )
)
public class BEmalyticsDali2OffCommand
        extends BNDeviceMgrAgent
{

    //region BAjc Fields
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2OffCommand.class);
    //endregion

    public String getUiName()
    {
        return "commands.off";
    }

    @Override
    public int getFlags() { return 23;  }

    //region BNDeviceMgrAgent implementation
    ///////////////////////////////////////////////////////////////////
    // BNDeviceMgrAgent Implementation
    ///////////////////////////////////////////////////////////////////

    @Override
    public void update(BNDeviceManager deviceManager, NMgrControllerUtil.NDeviceMgrAgentCommand agentCommand)
    {

        // Null checks follow the call chain in order; if any step is missing or the selection is
        // empty, the command is disabled.
        if (deviceManager.getLearn() != null && deviceManager.getLearn().getTable() != null && deviceManager.getLearn().getTable().getSelectedObjects() != null
                && deviceManager.getLearn().getTable().getSelectedObjects().length > 0)
        {
            for (Object objSelected : deviceManager.getLearn().getTable().getSelectedObjects())
            {
                // Rows typed controlDevice are ignored here, so selecting only those leaves the
                // command disabled.
                if (objSelected instanceof BEmalyticsDali2DeviceDiscoveryLeaf
                && ((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddressType() != BEmalyticsDali2AddressType.controlDevice)
                {
                    agentCommand.setEnabled(true);
                    return;
                }
            }
        }

        agentCommand.setEnabled(false);
    }

    @Override
    public CommandArtifact doInvoke(BNDeviceManager deviceManager, BNNetwork network)
    {
        //  send off commands
        try
        {
            BEmalyticsDali2Network net = (BEmalyticsDali2Network)network;

            // Called before any off is sent, and also when the selection holds no leaves.
            net.stopIdentify();

            if (deviceManager.getLearn() != null && deviceManager.getLearn().getTable() != null && deviceManager.getLearn().getTable().getSelectedObjects() != null)
            {
                Object[] selectedObjects = deviceManager.getLearn().getTable().getSelectedObjects();

                for (Object objSelected : selectedObjects)
                {
                    if (objSelected instanceof BEmalyticsDali2DeviceDiscoveryLeaf)
                    {
                        //  build the address byte from the address type ordinal
                        switch(((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddressType().getOrdinal())
                        {
                            // Ordinal 0 sends the doubled address, so address 4 gives 8. A
                            // negative address leaves the switch without sending.
                            case 0:
                                if (((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddress() < 0)
                                    break;
                                net.sendOff(BInteger.make(((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddress() * 2));
                                break;
                            // Ordinal 1 sends address * 2 + 0x80, so address 4 gives 0x88. A
                            // negative address is not filtered here.
                            case 1:
                                net.sendOff(BInteger.make(((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddress() * 2 + 0x80));
                                break;
                            // Ordinals 2 and 3 send fixed values and ignore the leaf's address.
                            case 2:
                                net.sendOff(BInteger.make(0xFC));
                                break;
                            case 3:
                                net.sendOff(BInteger.make(0xFE));
                                break;
                            // Ordinal 4 and any unknown ordinal send nothing for that row.
                            default:
                                break;
                        }
                    }
                }
            }
        }

        catch (Exception e) { e.printStackTrace(); }

        return null;
    }
    //endregion
}
