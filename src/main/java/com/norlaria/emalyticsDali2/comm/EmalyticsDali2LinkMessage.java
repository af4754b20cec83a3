/*
 * A link message that fills its buffer from a stream, with count holding how many bytes the last
 * receive or the link layer stored.
 */
package com.norlaria.emalyticsDali2.comm;

import com.tridium.ndriver.comm.LinkMessage;

import java.io.InputStream;

public class EmalyticsDali2LinkMessage
  extends LinkMessage
{
  public EmalyticsDali2LinkMessage(int maxLen) { super(maxLen); }

  public boolean receive( InputStream in )
    throws Exception
  {
    count = in.read( buffer );
    // A stream at its end reads -1, so this returns false.
    return count > 0;
  }  
  
  public int count = 0;
}
