/*
 * Adds a device manager command that sends a recall max level request for each selected discovery
 * entry. update enables the command when at least one selected learn-table row is a discovery leaf
 * whose address type is not controlDevice. doInvoke walks the same selection, stops any running
 * identify, and turns each leaf's address type and address into one address byte for
 * sendRecallMaxLevel. Errors are printed, and the method returns no command artifact.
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
 * Device manager command that sends a recall max level to the selected discovery entries.
 */
@NiagaraType
  (
    agent =
    @AgentOn
    (
    types =
      {
        "emalyticsDali2:EmalyticsDali2Network"
        ,"emalyticsDali2:EmalyticsDali2DeviceFolder"
      }
    )
  )

public class BEmalyticsDali2RecallMaxLevelCommand extends BNDeviceMgrAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2RecallMaxLevelCommand.class);



  public String getUiName()
  {
    return "commands.recallMaxLevel";
  }


  public int getFlags()
  {
    return 23;
  }


  /// ----------------------------------------------------------------------
  /// Update Method
  /// ----------------------------------------------------------------------

  public void update(BNDeviceManager controller,
                     NMgrControllerUtil.NDeviceMgrAgentCommand command)
  {
    // Each null test guards the next chained call, so a manager without a learn view or without a
    // selection leaves the command disabled.
    if (controller.getLearn() != null  &&  controller.getLearn().getTable() != null  && controller.getLearn().getTable().getSelectedObjects() != null  &&  controller.getLearn().getTable().getSelectedObjects().length > 0)
    {
      for (Object objSelected : controller.getLearn().getTable().getSelectedObjects())
      {
        if (objSelected instanceof BEmalyticsDali2DeviceDiscoveryLeaf)
        {
          BEmalyticsDali2DeviceDiscoveryLeaf  selectedLeaf = (BEmalyticsDali2DeviceDiscoveryLeaf)objSelected;

          // The first leaf whose type is not controlDevice enables the command and returns; the
          // code falls through to disable it only when no such leaf is found.
          if (selectedLeaf.getAddressType() != BEmalyticsDali2AddressType.controlDevice)
          {
            command.setEnabled(true);
            return;
          }
        }
      }
    }
    command.setEnabled(false);
  }

  /// ----------------------------------------------------------------------
  /// Invoke Method
  /// ----------------------------------------------------------------------

  public CommandArtifact doInvoke(BNDeviceManager controller, BNNetwork network)
  {
    try
    {
      BEmalyticsDali2Network net = (BEmalyticsDali2Network)network;
      // Any identify still running is stopped before the recall requests go out, even when nothing
      // is selected.
      net.stopIdentify();

      if (controller.getLearn() != null  &&  controller.getLearn().getTable() != null  && controller.getLearn().getTable().getSelectedObjects() != null)
      {
        for (Object objSelected : controller.getLearn().getTable().getSelectedObjects())
        {
          if (objSelected instanceof BEmalyticsDali2DeviceDiscoveryLeaf)
          {
            // address byte depends on the address type ordinal
            switch (((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddressType().getOrdinal())
            {
              // Ordinal 0 doubles the address, so address 5 gives byte 10; a negative address, as
              // set by the unaddress command, is skipped.
              case 0:
                if (((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddress() >= 0)
                {
                  net.sendRecallMaxLevel(BInteger.make(((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddress()*2));
                }
                break;

              // Ordinal 1 doubles the address and adds 128, so address 5 gives byte 138.
              case 1:
                net.sendRecallMaxLevel(BInteger.make(((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddress()*2+128));
                break;

              // Ordinals 2 and 3 send fixed bytes that do not depend on the leaf's address, and
              // any other ordinal sends nothing.
              case 2:
                net.sendRecallMaxLevel(BInteger.make(252));
                break;

              case 3:
                net.sendRecallMaxLevel(BInteger.make(254));
                break;

              default:
                break;
            }
          }
        }
      }
    }
    catch (Exception x)
    {
      // An exception ends the loop, so requests already sent stand and the remaining selected
      // leaves get none.
      x.printStackTrace();
    }

    return null;
  }
}
