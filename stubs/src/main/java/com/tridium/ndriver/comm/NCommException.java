// Stand-in for the Niagara framework's com.tridium.ndriver.comm.NCommException: a failure of the driver
// comm stack (not started, no free transaction, a link that cannot be opened).
package com.tridium.ndriver.comm;

public class NCommException extends Exception
{
  public NCommException(String message) { super(message); }
}
