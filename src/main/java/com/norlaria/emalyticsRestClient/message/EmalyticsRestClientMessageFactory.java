/*
 * Supplies this driver's message factory; makeMessage returns null for every incoming link
 * message, so no NMessage is built from received data.
 */
package com.norlaRia.emalyticsRestClient.message;

import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NMessage;

public class EmalyticsRestClientMessageFactory implements IMessageFactory
{
    @Override
    public NMessage makeMessage(LinkMessage lm) throws Exception {
        return null;
    }
}
