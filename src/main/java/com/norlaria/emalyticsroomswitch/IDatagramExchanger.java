package com.norlaria.emalyticsroomswitch;

import com.norlaria.emalyticsroomswitch.message.uibp.UIBPFrame;
import com.norlaria.emalyticsroomswitch.message.uibp.UIBPMessageFactory;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * An interface to perform a single UDP send/receive exchange.
 */
public interface IDatagramExchanger
{
    /**
     * Perform a single UDP send/receive exchange. Send the given datagram packet over the supplied send socket,
     * and wait for the response frame on the receive socket.
     *
     * @param txSock The socket to be used for UDP transmission.
     * @param rxSock The socket to be used for UDP reception.
     * @param msgFactory The message factory used to check the response frame.
     * @param packet The UDP packet to send.
     * @param waitForReply Whether to wait for reception of a response packet.
     * @return The response frame.
     * @throws InterruptedException if the current thread is interrupted while waiting
     */
    UIBPFrame exchange(DatagramSocket txSock, DatagramSocket rxSock,
                       UIBPMessageFactory msgFactory,
                       DatagramPacket packet, boolean waitForReply) throws InterruptedException;
}
