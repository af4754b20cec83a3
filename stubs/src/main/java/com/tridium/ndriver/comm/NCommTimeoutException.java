// Stand-in for the Niagara framework's com.tridium.ndriver.comm.NCommTimeoutException: NComm.sendRequest
// got no response within the request's timeout on any of its tries.
package com.tridium.ndriver.comm;

public class NCommTimeoutException extends NCommException
{
  public NCommTimeoutException(String message) { super(message); }
}
