/*
 * Per-item prices: arrays for dice and cups, and a single club price. Each entry reads a diamond
 * price from "d" and a coin price from "c".
 */
package com.garrolia.net;

import com.google.gson.annotations.SerializedName;

public class ShopPrices {
	
	DiePrice[] dices;
	CupPrice[] cups;
	ClubPrice club;

	public DiePrice[] getDicesPrices(){
		return dices;
	}

	public CupPrice[]getCupsPrices(){
		return cups;
	}

	public ClubPrice getClubPrice(){
		return club;
	}

	/**
	 * One entry of the dices array.
	 */
	public static class DiePrice{
		@SerializedName("d")
		int diamondsPrice;
		@SerializedName("c")
		int coinsPrice;
		
		public int getDiamondsPrice(){
			return diamondsPrice;
		}

		public int getCoinsPrice(){
			return coinsPrice;
		}
	}

	public static class CupPrice{
		@SerializedName("d")
		int diamondsPrice;
		@SerializedName("c")
		int coinsPrice;
		
		public int getDiamondsPrice(){
			return diamondsPrice;
		}

		public int getCoinsPrice(){
			return coinsPrice;
		}
	}

	public static class ClubPrice{
		@SerializedName("d")
		int diamondsPrice;
		@SerializedName("c")
		int coinsPrice;
		
		public int getDiamondsPrice(){
			return diamondsPrice;
		}

		public int getCoinsPrice(){
			return coinsPrice;
		}
	}

}
