package com.norlaria.emalyticsIfSmi.comm;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Checksum for messages to/from eMalytics SMI interface board.
 */
public class BEmalyticsIfSmiChecksum {
  private final static Logger logger = Logger.getLogger("emalyticsIfSmi");
  
  /**
   * Calculate CRC16 checksum for one message ({@code buffer[]}) for given {@code length}.
   *
   * @param buffer the byte array with the message data, length: {@code length}
   * @param length the number of message bytes to use for the checksum calculation
   * @return CRC16 checksum (2 bytes)
   */
  public short calcChecksum(byte[] buffer, int length) { //CRC16-standard: polynomial 0xA001
    // Starts at 0xFFFF. With length 0 the loop is skipped and 0xFFFF (-1 as a short) is returned.
    short crc=(short)0xFFFF;
    for (int j = 0; j < length; j++) {
      // The mask keeps the byte unsigned, so 0x80 is XORed in as 0x0080 and not as a sign-extended
      // 0xFF80.
      crc ^= (buffer[j] & 0x00FF);
      for (int i = 0; i < 8; i++) {
        if ((crc & 0x0001) != 0) { 
          crc >>= 1;
          // The shift works on a sign-extended int, so bit 15 is cleared afterwards to make it act
          // as an unsigned shift.
          crc &= 0x7FFF;
          // Narrowing back to short keeps only the low 16 bits, so this XORs in 0xA001.
          crc ^= 0xFFFFA001;
        }
        else {
          crc >>= 1;
          crc &= 0x7FFF;
         }
      }
    }  
    return crc;
  }
  
  
  /**
   * Check CRC16 checksum for one message ({@code buffer[]}) of given {@code length}.
   *
   * <p>Calculate the checksum for the first {@code length}-2 bytes, compare to the
   * 2 bytes read (in {@code buffer[length -2]} and {@code buffer[length-1]}).
   *
   * @param buffer the byte array with the message data, length: {@code length}
   * @param length the number of message bytes to use for the checksum calculation
   * @return true, if the calculated and the read checksum (2 bytes) do match, else false
   */
  public boolean doChecksum(byte[] buffer, int length) {
    // Needs length >= 2. The stored CRC is read high byte first from the last two bytes of the
    // message.
    short crc = calcChecksum(buffer, length -2 ),
        readCrc = (short) (buffer[length-2]<<8 | (buffer[length-1]&0xFF));
    if ( crc == readCrc) return true;
    else {
      if (logger.isLoggable(Level.WARNING))
        logger.warning("CRC fail, calculated / read: "+
            Integer.toHexString(crc&0xFF) +" / "+ Integer.toHexString(readCrc&0xFF));
      return false;
    }
  }
}
