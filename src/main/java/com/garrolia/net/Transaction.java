/*
 * Result of a transaction: new balances, items, VIP end, ads level, mini games, daily challenge
 * and reward dice. getCustoms, getUserEmojis, getActiveEmojis, get_aTs and getBonusPack read
 * through the nested Data, so they need data to be non-null.
 */
package com.garrolia.net;

public class Transaction{
	
	String vipTill;
	MiniGame[] miniGame;
	Item[] items;
	int newItem;
	int adsLevel;
	int diamonds;
	int coins;
	Data data;
	String updated;
	DailyResult challenge;
	int dailyRewardDices;
	String [] transactions;
	
	public String getVipTill(){
		return vipTill;
	}
	
	public Item[] getItems(){
		return items;
	}
	
	public int getNewItem(){
		return newItem;
	}
	
	public  int getAdsLevel(){
		return adsLevel;
	}
	
	public int getDiamonds(){
		return diamonds;
	}
	public int getCoins(){
		return coins;
	}
	
	public int[] getCustoms(){
		return data._customs;
	}
	
	public int[] getUserEmojis(){
		return data._emojis;
	}

	public int[] getActiveEmojis(){
		return data.activeEmojis;
	}

	public int getDailyRewardDices(){
		return dailyRewardDices;
	}
	
	public String get_aTs(){
		return data._aTs;
	}

	public String getBonusPack(){
		return data.bonusPack;
	}
	
	public MiniGame[] getMiniGame()
	{
		return miniGame;
	}

	public DailyResult getChallenge(){
		return challenge;
	}

	public class Data{
		int[] _customs;
		int[] _emojis;
		String _aTs;
		String bonusPack;
		int[] activeEmojis;
	}
	
	/**
	 * A granted item: kind is one of the constants and id identifies the item within that kind.
	 */
	public class Item{
		public final static String CUP = "cup";
		public final static String DICE = "dice";
		public final static String EMOJI = "emoji";

		public int id;
		public String kind;
	}
}
