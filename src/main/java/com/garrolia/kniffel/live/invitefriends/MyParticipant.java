/*
 * Pairs a numeric player id with device data set later.
 */
package com.garrolia.kniffel.live.invitefriends;

public class MyParticipant {

	long playerId;

	MyGameData data;

	public MyParticipant(long paramLong) {
		playerId = paramLong;
	}

	public void setDeviceID(String deviceID) {
		data = new MyGameData(deviceID);
		
	}

	public MyParticipant(String theplayerId) {
		// Throws NumberFormatException for null or non-numeric ids.
		playerId = Long.parseLong(theplayerId);
	}

}
