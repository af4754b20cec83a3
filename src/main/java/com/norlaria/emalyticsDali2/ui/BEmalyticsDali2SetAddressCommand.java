/*
 * Adds a device manager command that moves one selected discovery entry to a new short address in
 * the range 0 to 63. update enables it only for a single selected leaf of type controlGear or
 * controlDevice. doInvoke prompts for the new address and validates it, then rechecks the
 * selection and looks for another leaf of the same type already holding that address. It packs the
 * old address, new address and exchange flag into one integer for the network call, and it updates
 * the learn-table addresses only when the call returns zero.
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
import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;

/**
 * Device manager command that assigns a new short address to the selected discovery entry.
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

public class BEmalyticsDali2SetAddressCommand extends BNDeviceMgrAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2SetAddressCommand.class);



  public String getUiName()
  {
    return "commands.setAddress";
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
    // The selected-objects array must hold exactly one row, so with several rows selected the
    // command stays disabled even if one of them qualifies.
    if (controller.getLearn() != null  &&  controller.getLearn().getTable() != null  && controller.getLearn().getTable().getSelectedObjects() != null  &&  controller.getLearn().getTable().getSelectedObjects().length == 1)
    {
      Object objSelected = controller.getLearn().getTable().getSelectedObject();
      if (objSelected instanceof BEmalyticsDali2DeviceDiscoveryLeaf  &&  (((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddressType() == BEmalyticsDali2AddressType.controlGear  ||  ((BEmalyticsDali2DeviceDiscoveryLeaf)objSelected).getAddressType() == BEmalyticsDali2AddressType.controlDevice))
      {
        command.setEnabled(true);
        return;
      }
    }
    command.setEnabled(false);
  }

  /// ----------------------------------------------------------------------
  /// Invoke Method
  /// ----------------------------------------------------------------------

  public CommandArtifact doInvoke(BNDeviceManager controller, BNNetwork network)
  {
    // A null result means the dialog was cancelled, and the command then ends without a warning.
    String inputString = BDialog.prompt(controller, "Enter new Address [0..63]", "0", 2);
    if (inputString == null)
    {
      return null;
    }

    int newAddress;
    try
    {
      // Non-numeric input such as "ab" is rejected here, and values such as 64 or -1 are rejected
      // by the range test below, so only 0 to 63 reach the network.
      newAddress = Integer.parseInt(inputString);
    }
    catch (NumberFormatException x)
    {
      BDialog.warning(controller, "Abort", "Malformed address: "+inputString);
      return null;
    }
    if (newAddress < 0  ||  newAddress >= 64)
    {
      BDialog.warning(controller, "Abort", "Malformed address: "+newAddress);
      return null;
    }

    try
    {
      BEmalyticsDali2Network net = (BEmalyticsDali2Network)network;
      // The learn view and selection are checked again because doInvoke does not rely on the
      // checks made in update; a missing view or table ends the command without a message.
      if (controller.getLearn() == null  ||  controller.getLearn().getTable() == null  ||  controller.getLearn().getTable().getSelectedObjects() == null)
      {
        return null;
      }

      Object objSelected = controller.getLearn().getTable().getSelectedObject();
      if (!(objSelected instanceof BEmalyticsDali2DeviceDiscoveryLeaf))
      {
        return null;
      }

      BEmalyticsDali2DeviceDiscoveryLeaf  selectedOrig = (BEmalyticsDali2DeviceDiscoveryLeaf)objSelected;

      // Ordinals 0 and 4 share one path, and the controlDevice test further down picks the network
      // call; every other ordinal gets a warning.
      switch (selectedOrig.getAddressType().getOrdinal())
      {
        default:
          BDialog.warning(controller, "Abort", "Wrong target");
          return null;

        case 0:
        case 4:
          int oldAddress = selectedOrig.getAddress();
          // The stored address must itself be 0 to 63, so a leaf left at -1 by the unaddress
          // command stops here.
          if (oldAddress < 0  ||  oldAddress >= 64)
          {
            BDialog.warning(controller, "Abort", "Malformed target address: "+oldAddress);
            return null;
          }

          if (newAddress == oldAddress)
          {
            BDialog.warning(controller, "Abort", "No address difference: "+newAddress+" = "+oldAddress);
            return null;
          }

          // an entry already holding the new address gets the old one in exchange
          BEmalyticsDali2DeviceDiscoveryLeaf  dlNew2Old = null;
          int  doNew2Old = 0x00;
          // Every row of the table model is scanned, so if several leaves of the same type hold
          // the new address, the last one found is the one swapped.
          for (int i=0; i<controller.getLearn().getTable().getModel().getRowCount(); i++)
          {
            Object o = controller.getLearn().getTable().getObjectAt(i);
            if (o instanceof BEmalyticsDali2DeviceDiscoveryLeaf)
            {
              BEmalyticsDali2DeviceDiscoveryLeaf dl = (BEmalyticsDali2DeviceDiscoveryLeaf)o;
              if (dl.getAddressType() == selectedOrig.getAddressType()  &&  dl.getAddress() == newAddress)
              {
                dlNew2Old = dl;
                doNew2Old = 0x10000;
              }
            }
          }

          // old address in bits 0..7, new address in bits 8..15, exchange flag in bit 16
          int  ret;
          if (selectedOrig.getAddressType() == BEmalyticsDali2AddressType.controlDevice)
          {
            // For old address 3, new address 10 and an exchange, the value is 3 | 10<<8 | 0x10000
            // = 0x10A03.
            ret = net.setAddressControlDevice(BInteger.make(oldAddress | newAddress<<8 | doNew2Old)).getInt();
          }
          else
          {
            ret = net.setAddressControlGear(BInteger.make(oldAddress | newAddress<<8 | doNew2Old)).getInt();
          }

          // A non-zero result is reported, and the break leaves both table entries at their old
          // addresses.
          if (ret != 0)
          {
            BDialog.warning(controller, "Abort", "communication error: "+ret);
            break;
          }

          // Both table entries change only after the network call returned zero.
          if (dlNew2Old != null)
          {
            dlNew2Old.setAddress(oldAddress);
            dlNew2Old.setAddress(oldAddress);
          }

          selectedOrig.setAddress(newAddress);
          selectedOrig.setAddress(newAddress);
          break;
      }
    }
    catch (Exception x)
    {
      x.printStackTrace();
    }

    return null;
  }
}
