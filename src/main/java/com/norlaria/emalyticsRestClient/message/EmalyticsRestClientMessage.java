/*
 * Wraps NMessage so this driver's messages carry a BAddress, handed straight to the superclass
 * constructor.
 */
package com.norlaRia.emalyticsRestClient.message;

import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BAddress;

public class EmalyticsRestClientMessage extends NMessage
{
    public EmalyticsRestClientMessage(BAddress addr)
    {
        super(addr);
    }
}
