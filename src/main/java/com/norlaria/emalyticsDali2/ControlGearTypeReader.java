/*
 * Finds the device types of a control-gear leaf that the first info read left at DEFAULT. It sends
 * one specific command for each type 1 to 8 and marks every type that answers. A colour-control
 * result queues a ColourStatusReader on the same pool and wait group. A leaf with no answering
 * type becomes a fluorescent lamp.
 */
package com.norlaria.emalyticsDali2;

import com.norlaria.emalyticsDali2.learn.BEmalyticsDali2DeviceDiscoveryLeaf;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2Transaction;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2WaitGroup;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2DiscoveryDeviceType;

import java.util.concurrent.ExecutorService;

class ControlGearTypeReader extends EmalyticsDali2Transaction {
    private final BEmalyticsDali2DeviceDiscoveryLeaf dl;
    final ExecutorService poolExecutor;
    final EmalyticsDali2WaitGroup waitGroup;
    final BEmalyticsDali2Network outerNetwork;

    ControlGearTypeReader(BEmalyticsDali2Network outerNetwork, BEmalyticsDali2Network network, EmalyticsDali2WaitGroup waitGroup, BEmalyticsDali2DeviceDiscoveryLeaf dl, ExecutorService poolExecutor, EmalyticsDali2WaitGroup group) {
        super(network, waitGroup);
        this.outerNetwork = outerNetwork;
        this.poolExecutor = poolExecutor;
        this.waitGroup = group;
        this.dl = dl;
    }

    @Override
    public EmalyticsDali2TxSequence getOutgoingSequence() {
        EmalyticsDali2TxSequence16 tx = new EmalyticsDali2TxSequence16();
        // Queries go out in type order from 1 to 8, each with 255 as its value, to the leaf's
        // address byte, which is the short address times two.
        tx.addSpecificCommand(this.dl.getAddress() * 2, 1, 255, false);
        tx.addSpecificCommand(this.dl.getAddress() * 2, 2, 255, false);
        tx.addSpecificCommand(this.dl.getAddress() * 2, 3, 255, false);
        tx.addSpecificCommand(this.dl.getAddress() * 2, 4, 255, false);
        tx.addSpecificCommand(this.dl.getAddress() * 2, 5, 255, false);
        tx.addSpecificCommand(this.dl.getAddress() * 2, 6, 255, false);
        tx.addSpecificCommand(this.dl.getAddress() * 2, 7, 255, false);
        tx.addSpecificCommand(this.dl.getAddress() * 2, 8, 255, false);
        return tx;
    }

    @Override
    public void handleIncomingSequence(EmalyticsDali2RxSequence rx) {
        // The reply to query i is read at answer i*2-1, which gives 1, 3, ... 15. Each answering
        // type overwrites the device type, so the highest one wins, and gearTypes gains bit i,
        // since << binds tighter than |. Example: types 6 and 8 answering at 11 and 15 give type 8
        // and bits 0x140.
        for (int i = 1; i < 9; i++) {
            if (rx.getAnswer(i * 2 - 1) == -1)
                continue;
            this.dl.setDeviceType(BEmalyticsDali2DiscoveryDeviceType.make(i));
            this.dl.setGearTypes(this.dl.getGearTypes() | 1 << i);
        }
        if (this.dl.getDeviceType() == BEmalyticsDali2DiscoveryDeviceType.colourControl)
            this.poolExecutor.execute(new ColourStatusReader(this.outerNetwork, this.network, this.waitGroup, this.dl));
        // With no answer at all the type is still DEFAULT, and it is replaced by fluorescentLamp
        // and bit 0.
        if (this.dl.getDeviceType() == BEmalyticsDali2DiscoveryDeviceType.DEFAULT) {
            this.dl.setDeviceType(BEmalyticsDali2DiscoveryDeviceType.fluorescentLamp);
            this.dl.setGearTypes(this.dl.getGearTypes() | 1);
        }
    }
}
