/*
 * Serializable description of an arena: name, entry cost in diamonds, match type, description,
 * progress flag and a reward table. The reward table is one pipe-separated string of
 * diamonds|coins pairs, one pair per tier, which the prize getters split and index; the Int
 * variants parse those strings and fall back to 0.
 */
package com.garrolia.net;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Arena implements Serializable {
	
	public static enum Status {
		ACTIVE,
		MATCH,
		GET_REWARD
	}
	
	String name;
	int costDiamonds;
	/**
	 * Pipe-separated pairs, e.g. "10|100|20|200" is tier 0 with 10 diamonds and 100 coins, then
	 * tier 1 with 20 diamonds and 200 coins.
	 */
	String rewards; 
	boolean inProgress;   
	int freeForPlayer;
	String matchType; 
	String description;
	
	
	public String getName() {
		return name;
	}	
	public int getCostDiamonds() {
		return costDiamonds;
	}
	public String getRewards() {
		return rewards;
	}
	public boolean isInProgress() {
		return inProgress;
	}
	
	public int getFreeForPlayer() {
		return freeForPlayer;
	}		
	public String getMatchType() {
		return matchType;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * Counts pairs by halving the token count: "10|100|20|200" gives 4/2 = 2, and an odd leftover
	 * token, as in "10|100|20", is dropped, giving 1.
	 */
	public int getRewardsTiersAmount() {
		if (rewards != null && rewards.length()>0)
			return rewards.split("\\|").length/2;
		else
			return 0;
	}	
	
	/**
	 * Takes the second-to-last token, the diamonds of the last pair: "10|100|20|200" gives "20";
	 * getTopPrizeCoins takes the last token, "200".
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
	 * Odd positions hold coins, so index 1 on "10|100|20|200" returns "200"; an index past the
	 * last pair returns "".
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
	 * Returns 0 whenever the prize string is empty or not a number, because Integer.valueOf throws
	 * and the catch swallows it.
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
	 * Reads the same field as getMatchType, so setArenaType changes what both return.
	 */
	public String getArenaType() {
		return matchType;
	}
	
	public void setArenaType(String matchType) {
		this.matchType = matchType;
	}
}
