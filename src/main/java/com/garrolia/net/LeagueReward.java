/*
 * Holds a player and the coins and diamonds of a claimed reward, readable only through getters;
 * Reward is a non-static inner class tied to its LeagueReward.
 */
package com.garrolia.net;

public class LeagueReward {
	public class Reward {
		int coins;
		int diamonds;
		
		public int getDiamonds() {
			return diamonds;
		}
		public int getCoins() {
			return coins;
		}
	}
	
	AzurePlayer player;
	Reward claimedReward;
	
	public AzurePlayer getPlayer() {
		return player;
	}
	public Reward getClaimedReward() {
		return claimedReward;
	}
}
