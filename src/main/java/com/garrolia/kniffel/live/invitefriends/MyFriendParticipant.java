/*
 * Holds one player identifier string, set in the constructor.
 */
package com.garrolia.kniffel.live.invitefriends;

public class MyFriendParticipant {

	String playerId;

	public MyFriendParticipant(String theplayerId) {
		playerId = theplayerId;
	}

}
