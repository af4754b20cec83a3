package com.norlaria.emalyticsIfSmi.comm;

import com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiErrorCodesEnum;
import com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiGroup;
import com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiMotor;
import com.norlaria.emalyticsIfSmi.BEmalyticsIfSmiNetwork;
import com.norlaria.emalyticsIfSmi.message.EmalyticsIfSmiMessageCov;
import com.tridium.ndriver.comm.ICommListener;
import com.tridium.ndriver.comm.NMessage;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDevice;

/**
 * Listener of unsolicited messages (COV info) from BEmalyticsIfSmiNetwork<br>
 * 
 * Pass on an error to the addressed BEmalyticsIfSmiGroup.
 */
public class EmalyticsIfSmiListener implements ICommListener {
  public EmalyticsIfSmiListener(BEmalyticsIfSmiNetwork n) {
    network = n;
  }
  private final BEmalyticsIfSmiNetwork network;
  private final static Logger logger = Logger.getLogger("emalyticsIfSmi");

  /**
   * Pass on single error to the involved Group, else mark its configuration ok.
   * @param nMsg The received message
   */
  @Override
  public void receiveMessage(NMessage nMsg) { // Handle COV msgs here
    // Only COV messages are handled; any other message is ignored.
    if (nMsg instanceof EmalyticsIfSmiMessageCov) {
      EmalyticsIfSmiMessageCov cov = (EmalyticsIfSmiMessageCov)nMsg;
      List<BDevice> devs = network.getBDeviceList();
      // All devices are scanned, so every group with a matching address is updated, not just the
      // first one.
      for (BDevice bDevice : devs) {
        if (bDevice instanceof BEmalyticsIfSmiMotor) {
          if (logger.isLoggable(Level.FINE)) logger.fine("COV message from motor "+bDevice.getName());
        }
        else {
          if (logger.isLoggable(Level.FINE)) logger.fine("COV message from group "+bDevice.getName());
          // Any device that is not a motor is treated as a group.
          BEmalyticsIfSmiGroup dev = (BEmalyticsIfSmiGroup)bDevice;
          if (dev.getInterfaceAddress() == cov.getSid()) {
            // A non-zero single error is stored as the group's last error. Zero marks a plain
            // status frame and confirms the group's configuration.
            if (cov.getSingleError() != 0) {
              dev.setLastErrorMemory(BEmalyticsIfSmiErrorCodesEnum.make (cov.getSingleError()));
              logger.severe("Interface["+cov.getSid()+"] RS485 error detected by interface");
            }
            else dev.configOk(); // status frame
          }
        }
      }
    }
  }
}
