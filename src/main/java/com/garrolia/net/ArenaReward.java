/*
 * Plain holder of one arena reward result: coins, diamonds and stars received, the player's
 * resulting diamond and coin totals, and playerUpdated, all read through getters.
 */
package com.garrolia.net;

public class ArenaReward {
	String playerUpdated;
	int receivedCoins;
	int receivedDiamonds;
	int receivedStars;
	int playerDiamonds;
	int playerCoins;
	
	public int getReceivedStars() {
		return receivedStars;
	}
	public int getReceivedDiamonds() {
		return receivedDiamonds;
	}
	public int getReceivedCoin() {
		return receivedCoins;
	}
	public int getPlayerDiamonds() {
		return playerDiamonds;
	}
	public int getPlayerCoins() {
		return playerCoins;
	}
	public String getPlayerUpdated() {
		return playerUpdated;
	}
	
    	
	
	
	
}
