package com.norlaria.emalyticsInterfaces;

// a message receiver interface. Its "onMessage" method is called with the
// received data.
public interface IEmalyticsMsgReceiver
{
	/**
	 * Only the raw bytes arrive, without the name of the line.
	 */
	void onMessage(byte[] message);
}
