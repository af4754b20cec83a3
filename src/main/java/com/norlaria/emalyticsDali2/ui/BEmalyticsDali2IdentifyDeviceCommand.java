/*
 * Device manager command that makes the discovery rows selected in the learn table identify
 * themselves. update enables it when at least one selected row is a
 * BEmalyticsDali2DeviceDiscoveryLeaf. doInvoke first calls stopIdentify on the network, then turns
 * each leaf's address type and address into an address byte and passes it to identifyControlDevice
 * or identifyControlGear. Any exception is printed and swallowed, and no CommandArtifact is
 * returned.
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
 * BEmalyticsDali2IdentifyDeviceCommand is the agent to the device manager command
 * that sends identify commands to the EmalyticsDali2 devices selected in the learn table.
 *
 */
@NiagaraType(
        agent = @AgentOn(
                types = { "emalyticsDali2:EmalyticsDali2Network", "emalyticsDali2:EmalyticsDali2DeviceFolder" }
        )
)
public class BEmalyticsDali2IdentifyDeviceCommand
        extends BNDeviceMgrAgent
{

    //region BAjc Fields
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsDali2IdentifyDeviceCommand.class);
    //endregion

    public String getUiName()
    {
        return "commands.identify";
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

        // Each link of the chain is null-checked before the next call. A manager without a learn
        // table, or a table with no selection, falls through to disabling the command.
        if (deviceManager.getLearn() != null && deviceManager.getLearn().getTable() != null && deviceManager.getLearn().getTable().getSelectedObjects() != null
                && deviceManager.getLearn().getTable().getSelectedObjects().length > 0)
        {
            for (Object obj : deviceManager.getLearn().getTable().getSelectedObjects())
            {
                // The first leaf found is enough to enable the command. Other row types are
                // skipped, and the address type is not checked here.
                if (obj instanceof BEmalyticsDali2DeviceDiscoveryLeaf)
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
        //  send identify commands
        try
        {
            BEmalyticsDali2Network net = (BEmalyticsDali2Network)network;

            // Any running identify is stopped before new ones are sent. This happens even when no
            // leaf is selected.
            net.stopIdentify();

            if (deviceManager.getLearn() != null && deviceManager.getLearn().getTable() != null && deviceManager.getLearn().getTable().getSelectedObjects() != null)
            {
                Object[] selectedObjects = deviceManager.getLearn().getTable().getSelectedObjects();
                // Declared outside the loop, but each path that reaches a send assigns it first.
                int addressByte = 0;

                for (Object objSelected : selectedObjects)
                {
                    if (objSelected instanceof BEmalyticsDali2DeviceDiscoveryLeaf)
                    {
                        //  build the address byte from the address type ordinal
                        switch(((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddressType().getOrdinal())
                        {
                            // Ordinals 0 and 4 use address * 2, so address 5 gives 10 (0x0A). A
                            // negative address skips the row through continue.
                            case 0:
                            case 4:
                                addressByte = ((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddress() * 2;
                                if (addressByte < 0)
                                    continue;
                                break;
                            // Ordinal 1 adds 0x80 to the doubled address, so address 3 gives 6 +
                            // 0x80 = 0x86.
                            case 1:
                                addressByte = ((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddress() * 2 + 0x80;
                                break;
                            // Ordinals 2 and 3 use a fixed byte and ignore the leaf's address.
                            case 2:
                                addressByte = 0xFC;
                                break;
                            case 3:
                                addressByte = 0xFE;
                                break;
                            // A row with any other ordinal sends nothing.
                            default:
                                continue;
                        }

                        // The target method is chosen by comparing with controlDevice, not by
                        // which ordinal branch built the byte.
                        if (((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddressType() == BEmalyticsDali2AddressType.controlDevice)     //  identify control device
                            net.identifyControlDevice(BInteger.make(addressByte));

                        else //  identify control gear
                            net.identifyControlGear(BInteger.make(addressByte));
                    }
                }
            }


        }

        catch (Exception e) { e.printStackTrace(); }

        return null;
    }
    //endregion
}
