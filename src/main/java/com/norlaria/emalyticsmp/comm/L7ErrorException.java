package com.norlaria.emalyticsmp.comm;

import com.norlaria.emalyticsmp.NoStackTraceException;

/**
 * Exception - encapsulates received status byte of MP bus response
 * <p>
 * 
   0x0B: Unknown command
   0x0C: Command not permitted (eg. missing login)
   0x0D: Error during command execution
   0x0E: Parameter error (invalid values)
   0x0F: Unknown ID (data access)
   0x10: Size mismatch (data access)
   0x11: Illegal blockNr (data access)
   0x12: Internal bus busy (wait a little bit and try again)
   others: Reserved
 */
public class L7ErrorException extends NoStackTraceException {
  private static final long serialVersionUID = -7262029489605873714L;

  private final int errCode;
  

  public int getErrCode() {
    return errCode;
  }

  /**
   * @param errorCode received error code
   */
  public L7ErrorException(int errorCode) {
    // No message is stored. getMessage builds the text from errCode each time it is called.
    this.errCode = errorCode;
  }

  @Override
  public String getMessage() {
    // Example: code 0x12 gives "L7: Internal bus busy (wait a little bit and try again) [18]". The
    // code is printed in decimal.
    return "L7: " + errCodeToMessage(errCode) + " [" + errCode + "]";
  }

  public static String errCodeToMessage(int errCode) {
    switch (errCode) {
      case 0x0B: return "Unknown command";
      case 0x0C: return "Command not permitted (eg. missing login)";
      case 0x0D: return "Error during command execution";
      case 0x0E: return "Parameter error (invalid values)";
      case 0x0F: return "Unknown ID (data access)";
      case 0x10: return "Size mismatch (data access)";
      case 0x11: return "Illegal blockNr (data access)";
      case 0x12: return "Internal bus busy (wait a little bit and try again)";
      // Every value not listed, including those below 0x0B, maps to "Reserved".
      default:   return "Reserved";
    }
  }

}
