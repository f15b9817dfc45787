/*
 * Wraps the array of players returned for a leaderboard.
 */
package com.garrolia.net;

public class RankingResult {
	AzurePlayer[] results;
	
	public AzurePlayer[] getLeaderboardUsers() {
		return results;
	}
}
