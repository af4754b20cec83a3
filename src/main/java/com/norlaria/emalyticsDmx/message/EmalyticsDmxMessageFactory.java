/*
 * Turns a received link frame into a driver message. It peeks at the first byte, the DMX start
 * code, and chooses a message class from it.
 */
package com.norlaria.emalyticsDmx.message;

import com.tridium.driver.util.DrByteArrayUtil;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.io.TypedInputStream;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BajaRuntimeException;

public class EmalyticsDmxMessageFactory implements IMessageFactory
{
  private static final Logger logger = Logger.getLogger("emalyticsDmx");
  
  /**
   * Create the DmxMessage from the Dmx byte stream.
   * 
   * @throws Exception if an error occurs fetching data from LinkMessage,
   * creating TypedInputStream or constructing DmxMessage
   */
  public NMessage makeMessage(LinkMessage lm) throws Exception
  {
    final byte[] bytes = lm.getByteArray();
    final TypedInputStream ti = new TypedInputStream(bytes, 0, bytes.length);
    
    // The first byte is read only to choose a case; reset rewinds the stream so the chosen message
    // reads from byte zero again.
    final int cmd = ti.readUnsigned8();
    ti.reset();
    
    // Decode the command byte and make message
    try
    {
      // START_CODE_DEFAULT (0x00) is not listed, so a frame starting with 0 falls to default and
      // yields null, as does any unlisted code; a frame starting with 0x55 gives a Cov message.
      switch( cmd )
      {
        case EmalyticsDmxMessage.START_CODE_TXT:
        case EmalyticsDmxMessage.START_CODE_TEST:
        case EmalyticsDmxMessage.START_CODE_UTF8:
        case EmalyticsDmxMessage.START_CODE_MID:
        case EmalyticsDmxMessage.START_CODE_RDM:
        case EmalyticsDmxMessage.START_CODE_SYS_INFO:
        
          // The level check skips building the log string when FINE is off.
          if( logger.isLoggable(Level.FINE) )
          {
            logger.fine("Create EmalyticsDmxMessageResp for command " + EmalyticsDmxMessage.dmxCommandToString(cmd));
          }
          return (NMessage)(new EmalyticsDmxMessageCov(ti));
        
        default:
          if( logger.isLoggable(Level.FINE) )
          {
            logger.fine("Cannot create any message for command " + EmalyticsDmxMessage.dmxCommandToString(cmd) + " (" + cmd + "). Command invalid.");
          }
      }
    }
    catch( Exception ex2 )
    {
      // Close the stream on error
      ti.close();
      // Any failure while building the message becomes an unchecked BajaRuntimeException whose
      // text holds the frame bytes up to getLength(), with the original exception as cause.
      throw new BajaRuntimeException("decode error:\n" +
        DrByteArrayUtil.toString(lm.getByteArray(), lm.getLength()), ex2);
    }
    // null tells the caller that no message was built for this frame.
    return null;
  }
}
