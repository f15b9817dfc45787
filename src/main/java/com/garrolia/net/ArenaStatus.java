/*
 * Serializable snapshot of a player's run in one arena: arena name, match type, string timestamps,
 * status code, win and loss counts, reward table, diamond balance, club data and whether a match
 * may start. Win and loss getters clamp the stored counts, and the reward helpers read the same
 * pipe-separated diamonds|coins pairs as Arena.
 */
package com.garrolia.net;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArenaStatus implements Serializable {
	String arenaName;
	String matchType;
	String created;
	String updated;
	int status;
	int wins;
	int loses;
	String rewards;
	String playerUpdated;
	int playerDiamonds;
	boolean canStartMatch;
	String club;
	boolean leftClub;
	
	/**
	 * Only ever sets the flag to true; this class offers no way to clear it.
	 */
	public void setCanStartMatch()
	{
		this.canStartMatch = true;;	
	}
	
	public String getArenaName() {
		return arenaName;
	}

	public String getCreated() {
		return created;
	}

	public String getUpdated() {
		return updated;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Clamped to 0..8, so a stored 11 reads as 8 and -1 reads as 0; getLoses clamps to 0..3 the
	 * same way.
	 */
	public int getWins() {
		return clamp(wins,0,8);
	}

	public int getLoses() {
		return clamp(loses,0,3);
	}

	public String getRewards() {
		return rewards;
	}

	public int getPlayerDiamonds() {
		return playerDiamonds;
	}

	public String getPlayerUpdated() {
		return playerUpdated;
	}

	public String getMatchType() {
		return matchType;
	}

	public boolean isCanStartMatch() {
		return canStartMatch;
	}
	
	/**
	 * Halves the token count: "5|50|10|100" gives 2 tiers.
	 */
	public int getRewardsTiersAmount() {
		if (rewards != null && rewards.length()>0)
			return rewards.split("\\|").length/2;
		else
			return 0;
	}	
	
	public String getPrizeDiamonds(int index){
		if (rewards != null && rewards.length()>1){
			// rewards alternate diamonds|coins, so diamonds sit at even positions
			String[] diamonds = rewards.split("\\|");
			List<String> prizeDiamonds = new ArrayList<String>();
			for (int i = 0;i<diamonds.length;i++)
				if (i%2==0)
					prizeDiamonds.add(diamonds[i]);				
			if (index<prizeDiamonds.size()){
				return prizeDiamonds.get(index);
			}
			else{
				return "";
			}
		}
		return "";
	}

	/**
	 * Collects the odd-position tokens, the coins; with "5|50|10|100", index 0 gives "50" and
	 * index 2 gives "".
	 */
	public String getPrizeCoins(int index){
		if (rewards != null && rewards.length()>1 && index<rewards.length()){
			String[] coins = rewards.split("\\|");
			List<String> prizeCoins = new ArrayList<String>();
			for (int i = 0;i<coins.length;i++)
				if (i%2!=0)
					prizeCoins.add(coins[i]);			

			if (index<prizeCoins.size()){
				return prizeCoins.get(index);
			}
			else{
				return "";
			}	       
		}
		return "";
	}


	/**
	 * Parses the diamonds string, returning 0 when it is empty or non-numeric.
	 */
	public int getPrizeDiamondsInt(int index){
		try
		{
			return Integer.valueOf(getPrizeDiamonds(index));
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	public int getPrizeCoinsInt(int index){
		try
		{
			return Integer.valueOf(getPrizeCoins(index));			
		}
		catch (Exception e)
		{
			return 0;      
		}
	}
	
	/**
	 * Bounds val to [min, max]: clamp(11, 0, 8) = max(0, min(8, 11)) = 8. Expects min <= max;
	 * otherwise the result is always min.
	 */
	public static int clamp(int val, int min, int max) {
        return Math.max(min, Math.min(max, val));
   }

	public String getClub() {
		return club;
	}

	public boolean isLeftClub() {
		return leftClub;
	}	
}
