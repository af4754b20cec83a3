/*
 * Reads one frame from the serial stream into the buffer: a slave id byte, a length byte, then
 * that many bytes, where the last two are the CRC, high byte first. The frame is accepted only if
 * the id is in range, the frame fits the buffer and the CRC matches.
 */
package com.norlaria.emalyticsIfSmi.comm;

import com.norlaria.emalyticsIfSmi.utils.BEmalyticsIfSmiUtils;
import com.tridium.ndriver.comm.LinkMessage;

import java.io.InputStream;
import java.util.logging.Logger;

/**
 * Serial line link message for the eMalytics SMI interface.
 */
public class EmalyticsIfSmiLinkMessage extends LinkMessage {
  private final static Logger logger = Logger.getLogger("emalyticsIfSmi");
  
  /**
   * Constructor with buffer parameter.
   *
   * @param maxLen
   */
  public EmalyticsIfSmiLinkMessage(int maxLen) {
    super(maxLen);
  }

  
  /**
   * Holds the total frame size: two header bytes plus the data bytes, CRC included.
   */
  public int message_len;

  /**
   * This implementation of receive reads data from the InputStream.
   */
  @Override
  public boolean receive(InputStream in)
      throws Exception {
    int dataLength,
      sidIn = in.read();
    // A negative read means the stream has ended, so no frame is read.
    if (sidIn < 0) return false;
    else if (sidIn < BEmalyticsIfSmiUtils.interfaceAddressToSlaveId(0)
          || sidIn > BEmalyticsIfSmiUtils.interfaceAddressToSlaveId(15)) {
      logger.severe("Slave ID not recognized: "+Integer.toHexString(sidIn&0xFF));
      return false;
    }
    else {
      dataLength = in.read();
      if (dataLength < 0) return false;
      // Example: a length byte of 5 gives 7 bytes, where the CRC is computed over bytes 0–4 and
      // compared with bytes 5–6.
      message_len =2 + dataLength;
      if (message_len > buffer.length) {
        logger.severe("Message length exceeds buffer: "+message_len);
        return false;
      }
      buffer[0] = (byte) sidIn;
      buffer[1] = (byte) dataLength;
      for (int i = 2; i < message_len; i++)
        buffer[i] = (byte) in.read();
      BEmalyticsIfSmiChecksum ck = new BEmalyticsIfSmiChecksum();
      return ck.doChecksum(buffer, message_len);
    }
  }
}
