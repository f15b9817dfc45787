/*
 * Wraps one device identifier string given at construction.
 */
package com.garrolia.kniffel.live.invitefriends;

public class MyGameData {

	String device;

	public MyGameData(String deviceID) {
		device = deviceID;
	}

}
