/*
 * Reads the colour features of one control-gear leaf during discovery by sending a single specific
 * command, with arguments 8 and 0xF9, to the leaf's address byte and storing the answer on the
 * leaf.
 */
package com.norlaria.emalyticsDali2;

import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2Transaction;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2WaitGroup;

class ColourStatusReader extends EmalyticsDali2Transaction {
    private final BEmalyticsDali2DeviceDiscoveryLeaf dl;
    final BEmalyticsDali2Network outerNetwork;

    ColourStatusReader(BEmalyticsDali2Network outerNetwork, BEmalyticsDali2Network network, EmalyticsDali2WaitGroup waitGroup, BEmalyticsDali2DeviceDiscoveryLeaf dl) {
        super(network, waitGroup);
        this.outerNetwork = outerNetwork;
        this.dl = dl;
    }

    @Override
    public EmalyticsDali2TxSequence getOutgoingSequence() {
        EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
        tx.addSpecificCommand(this.dl.getAddress() * 2, 8, 0xF9, false);
        return tx;
    }

    @Override
    public void handleIncomingSequence(EmalyticsDali2RxSequence rx) {
        // -1 means no answer and leaves the leaf's colour features as they were.
        if (rx.getAnswer() != -1)
            this.dl.setColourFeatures(rx.getAnswer());
    }
}
