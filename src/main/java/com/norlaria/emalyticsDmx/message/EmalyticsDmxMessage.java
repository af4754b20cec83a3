package com.norlaria.emalyticsDmx.message;

import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.io.TypedInputStream;

import java.io.InputStream;

/**
 * Base DMX message: command holds the start code and data holds the bytes to send.
 */
public class EmalyticsDmxMessage extends NMessage
{
  
  /** DMX command byte */
  int command = 0;
  
  /** data to send over DMX */
  byte [] data;
  
  /** DMX start code definitions */
  public static final int START_CODE_DEFAULT  = 0x00;
  /**
   * DMX start codes; dmxCommandToString maps each one to a label.
   */
  public static final int START_CODE_TXT      = 0x17;
  public static final int START_CODE_TEST     = 0x55;
  public static final int START_CODE_UTF8     = 0x90;
  public static final int START_CODE_MID      = 0x91;
  public static final int START_CODE_RDM      = 0xCC;
  public static final int START_CODE_SYS_INFO = 0xCF;
  
  /**
   * Read the message from the input stream
   */
  @Override
  public void fromInputStream(InputStream in) throws Exception
  {
    final TypedInputStream ti = (TypedInputStream)in;
    // Reads nothing; subclasses decode their own fields.
    return;
  }
  
  /**
   * Create String from command byte
   * @param command byte
   * @return String
   */
  public static String dmxCommandToString(int command)
  {
    switch( command )
    {
      case START_CODE_DEFAULT: return "START_CODE_DEFAULT";
      case START_CODE_TXT: return "START_CODE_TXT";
      case START_CODE_TEST: return "START_CODE_TEST";
      case START_CODE_UTF8: return "START_CODE_UTF8";
      case START_CODE_MID: return "START_CODE_MID";
      case START_CODE_RDM: return "START_CODE_RDM";
      // This code is labelled START_SYS_INFO, not with its constant name.
      case START_CODE_SYS_INFO: return "START_SYS_INFO";
    }
    
    // Any other code, including values above 0xFF, is labelled UNKNOWN.
    return "UNKNOWN";
  }
  
}
