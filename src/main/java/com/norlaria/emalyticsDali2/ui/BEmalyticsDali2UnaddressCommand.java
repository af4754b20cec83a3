/*
 * Adds a device manager command that clears the short address of each selected discovery entry of
 * type controlGear or controlDevice. update enables it when any selected leaf has one of those
 * types. doInvoke walks the selection and skips leaves whose address is already negative. For each
 * remaining leaf it removes the leaf from its discovery group, sends the clear request for its
 * type and marks the leaf with address -1. A failed request is reported for that leaf but does not
 * stop the loop.
 */
package com.norlaRia.emalyticsDali2.ui;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2AddressType;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.ui.NMgrControllerUtil;
import com.tridium.ndriver.ui.device.BNDeviceManager;
import com.tridium.ndriver.ui.device.BNDeviceMgrAgent;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;

/**
 * Device manager command that removes the short address of the selected discovery entries.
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

public class BEmalyticsDali2UnaddressCommand extends BNDeviceMgrAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2UnaddressCommand.class);



  public String getUiName()
  {
    return "commands.unaddress";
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
    // At least one selected row must qualify; the first one found enables the command and returns
    // early.
    if (controller.getLearn() != null  &&  controller.getLearn().getTable() != null  && controller.getLearn().getTable().getSelectedObjects() != null  &&  controller.getLearn().getTable().getSelectedObjects().length > 0)
    {
      for (Object objSelected : controller.getLearn().getTable().getSelectedObjects())
      {
        if (objSelected instanceof BEmalyticsDali2DeviceDiscoveryLeaf  &&  (((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddressType() == BEmalyticsDali2AddressType.controlGear  ||  ((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddressType() == BEmalyticsDali2AddressType.controlDevice))
        {
          command.setEnabled(true);
          return;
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

      if (controller.getLearn() != null  &&  controller.getLearn().getTable() != null  && controller.getLearn().getTable().getSelectedObjects() != null)
      {
        controller.getLearn().getRoots();
        for (Object objSelected : controller.getLearn().getTable().getSelectedObjects())
        {
          if (objSelected instanceof BEmalyticsDali2DeviceDiscoveryLeaf)
          {
            BEmalyticsDali2DeviceDiscoveryLeaf  selectedLeaf = (BEmalyticsDali2DeviceDiscoveryLeaf)objSelected;

            if (selectedLeaf.getAddressType() == BEmalyticsDali2AddressType.controlGear  ||  selectedLeaf.getAddressType() == BEmalyticsDali2AddressType.controlDevice)
            {
              int oldAddress = selectedLeaf.getAddress();
              // A negative address marks a leaf with no short address, such as one already handled
              // by this command, so no request is sent for it. Any other leaf is removed from its
              // discovery group before its request, so it leaves the learn tree whatever result
              // the network returns.
              if (oldAddress < 0)
              {
                continue;
              }

              ((BNDiscoveryGroup)selectedLeaf.getParent()).remove(selectedLeaf);

              // new address 0xff in bits 8..15 removes the short address
              int  ret;
              if (selectedLeaf.getAddressType() == BEmalyticsDali2AddressType.controlDevice)
              {
                // For old address 7 the value sent is 7 | 0xff00 = 0xff07; controlDevice leaves go
                // through setAddressControlDevice and controlGear leaves through
                // setAddressControlGear.
                ret = net.setAddressControlDevice(BInteger.make(oldAddress | 0xff00)).getInt();
              }
              else
              {
                ret = net.setAddressControlGear(BInteger.make(oldAddress | 0xff00)).getInt();
              }

              // A non-zero result only opens a warning naming the leaf, and the loop goes on with
              // the next selected leaf.
              if (ret != 0)
              {
                BDialog.warning(controller, "Abort", "communication error while unaddressing "+selectedLeaf.getDiscoveryName()+": "+ret);
              }

              // The leaf is set to -1 whether or not the request succeeded.
              selectedLeaf.setAddress(-1);
              selectedLeaf.setAddress(-1);
            }
          }
        }
      }
    }
    catch (Exception x)
    {
      // An exception, such as a failed cast of the network or of the leaf's parent to a discovery
      // group, ends the loop, and the selected leaves after it are left untouched.
      x.printStackTrace();
    }

    return null;
  }
}
