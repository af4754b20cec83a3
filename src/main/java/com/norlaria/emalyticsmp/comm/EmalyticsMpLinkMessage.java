/*
 * Link message whose receive fills the inherited buffer from one stream read.
 */
package com.norlaria.emalyticsmp.comm;

import com.tridium.ndriver.comm.LinkMessage;

import java.io.InputStream;

public class EmalyticsMpLinkMessage
    extends LinkMessage
{
    public EmalyticsMpLinkMessage(int maxLen)
    {
        super(maxLen);
    }

    public boolean receive(InputStream in) throws Exception
    {
        int pos = in.read(buffer);
        // Reports success only when some bytes arrived; end of stream (-1) or zero bytes return
        // false.
        return (pos > 0); 
    }
}
