package com.norlaria.emalyticsInterfaces;

/**
 * One named bus line, offering both request/response calls and notification of frames seen on it
 * through the receiver.
 */
public interface IEmalyticsDaliLine
{
	// returns the name of the provided dali bus line.
	String getLineName();
	
	// gets the information if the bus line is unoperational.
	boolean isUnoperational();
	
	// sets the receiver that gets notified about frames on the line,
	// so we can handle them.
	void setMsgReceiver(IEmalyticsMsgReceiver newReceiver);
	
	// sends the given byte array request and returns the received response byte array.
	// Throws an exception if no response can be obtained.
	byte[] sendRequest(byte[] request) throws Exception;
}
