/*
 * Arena record carrying PartitionKey, RowKey and Timestamp alongside the arena's name, dates,
 * status, wins, losses, match type, reward table and club data. Besides clamped win and loss
 * counts it offers the same pipe-separated diamonds|coins reward helpers as Arena and ArenaStatus,
 * plus direct lookups of the first and last pair. ArenasTS holds an array of these and picks one
 * by its match type.
 */
package com.garrolia.net;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArenaTS {
	String PartitionKey;
	String RowKey;
	String Timestamp;

	String arenaName;
	Date created;
	Date updated;
	int status;
	int wins;
	int loses;
	String matchType;
	String rewards;
	String club;
	boolean leftClub;
		
	public String getPartitionKey() {
		return PartitionKey;
	}
	public String getRowKey() {
		return RowKey;
	}
	public String getTimestamp() {
		return Timestamp;
	}
	public String getArenaName() {
		return arenaName;
	}
	public Date getCreated() {
		return created;
	}
	public Date getUpdated() {
		return updated;
	}
	public int getStatus() {
		return status;
	}
	public int getWins() {
		return clamp(wins,0,8);
	}
	public int getLoses() {
		return clamp(loses,0,3);
	}
	public String getRewards() {
		return rewards;
	}
	public String getMatchType() {
		return matchType;
	}
	
	/**
	 * Tier count is the token count halved, so "10|100|20|200|30|300" has 3 tiers.
	 */
	public int getRewardsTiersAmount() {
		if (rewards != null && rewards.length()>0)
			return rewards.split("\\|").length/2;
		else
			return 0;
	}	
	
	/**
	 * Returns matchType, the value ArenasTS compares with A, B, C and D.
	 */
	public String getArenaType() {
		return matchType;
	}
	
	/**
	 * The second-to-last token is the last pair's diamonds: "10|100|20|200|30|300" gives "30".
	 */
	public String getTopPrizeDiamonds(){
		if (rewards != null && rewards.length()>1)
			return rewards.split("\\|")[rewards.split("\\|").length-2];
		else
			return "";
	}
	
	public String getTopPrizeCoins(){
		if (rewards != null && rewards.length()>1)
			return rewards.split("\\|")[rewards.split("\\|").length-1];
		else
			return "";
	}
	
	/**
	 * The first token here and the second token in getLowestPrizeCoins form the first pair: "10"
	 * and "100" for the example above.
	 */
	public String getLowestPrizeDiamonds(){
		if (rewards != null && rewards.length()>1)
			return rewards.split("\\|")[0];
		else
			return "";
	}
	
	public String getLowestPrizeCoins(){
		if (rewards != null && rewards.length()>1)
			return rewards.split("\\|")[1];
		else
			return "";
	}
	
	/**
	 * Index 2 on "10|100|20|200|30|300" returns "30", the same value getTopPrizeDiamonds gives; an
	 * index of 3 or more returns "".
	 */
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
	 * An empty or non-numeric prize string becomes 0 through the caught exception.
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
	 * Same bounding as ArenaStatus.clamp; getWins uses 0..8 and getLoses 0..3.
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
