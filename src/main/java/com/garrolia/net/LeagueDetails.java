/*
 * Read-only holder for a league record: kind, players, a nested League, bucket id, prize and
 * previous-result flags, and a results date string, exposed only through getters over
 * package-private fields.
 */
package com.garrolia.net;

public class LeagueDetails {
	/**
	 * A non-static inner class, so each League instance belongs to an enclosing LeagueDetails
	 * object.
	 */
	public class League {
		int league;
		int up;
		int down;
		
		public int getLeague() { return league; }
		public int getUp() { return up; }
		public int getDown() { return down; }
	}
	
	public int getKind() {
		return kind;
	}
	public AzurePlayer[] getPlayers() {
		return players;
	}
	public League getLeague() {
		return league;
	}
	public int getBucketId() {
		return bucketId;
	}
	public boolean isPrize() {
		return prize;
	}
	public boolean isHasPrevious() {
		return hasPrevious;
	}
	public String getResultsDate() {
		return resultsDate;
	}
	int kind;
	AzurePlayer[] players;
	League league;
	int bucketId;
	boolean prize;
	boolean hasPrevious;
	String resultsDate;
}
