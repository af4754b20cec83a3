/*
 * Implements the driver's communication listener with an empty constructor and an empty
 * receiveMessage, so incoming messages have no effect.
 */
package com.norlaRia.emalyticsWebSocketClient.comm;

import com.tridium.ndriver.comm.ICommListener;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.datatypes.BCommConfig;

public class EmalyticsWebSocketClientListener implements ICommListener {

    public EmalyticsWebSocketClientListener(BCommConfig ccfg) {

    }

    @Override
    public void receiveMessage(NMessage nMsg) {

    }
}
