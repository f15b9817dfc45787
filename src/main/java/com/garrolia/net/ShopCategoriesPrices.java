/*
 * Shop prices per category: dice and cup categories carry an id, a diamond price, a coin price and
 * the item ids they bundle. Emoji groups carry both prices and their emoji ids. Avatar, boost and
 * proposals carry only the two prices. @SerializedName maps the short keys "d" and "c" to
 * descriptive fields, while the top-level fields are matched by their own names, such as
 * dices_categories. The nested classes are static, so they need no outer instance.
 */
package com.garrolia.net;

import com.google.gson.annotations.SerializedName;

public class ShopCategoriesPrices {

	DiceCategoryPrice[] dices_categories;
	CupsCategoryPrice[]cups_categories;
	EmotesPrices[] emoji;
	AvatarPrice avatar;
	BoostPrice boost;
	Proposals proposals;

	public DiceCategoryPrice[] getDices_categories(){
		return dices_categories;
	}

	public CupsCategoryPrice[] getCups_categories(){
		return cups_categories;
	}

	public EmotesPrices[] getEmotesPrices(){
		return emoji;
	}
	
	public AvatarPrice getAvatarPrice(){
		return avatar;
	}

	public BoostPrice getBoostPrice(){
		return boost;
	}

	public Proposals getProposals(){
		return proposals;
	}

	/**
	 * One dice category: its id, both prices and the dice ids it contains.
	 */
	public static class DiceCategoryPrice{
		@SerializedName("id")
		int id;
		/**
		 * Key "d" holds the diamond price and key "c" holds the coin price, in this class and in
		 * every sibling class.
		 */
		@SerializedName("d")
		int diamondsPrice;
		@SerializedName("c")
		int coinsPrice;
		@SerializedName("dices")
		int[] dices;

		public int getId(){
			return id;
		}

		public int getDiamondsPrice(){
			return diamondsPrice;
		}

		public int getCoinsPrice(){
			return coinsPrice;
		}

		public int[] getDices(){
			return dices;
		}
	}

	/**
	 * One cup category, with the same shape as the dice category but listing cup ids.
	 */
	public static class CupsCategoryPrice{
		@SerializedName("id")
		int id;
		@SerializedName("d")
		int diamondsPrice;
		@SerializedName("c")
		int coinsPrice;
		@SerializedName("cups")
		int[] cups;

		public int getId(){
			return id;
		}

		public int getDiamondsPrice(){
			return diamondsPrice;
		}

		public int getCoinsPrice(){
			return coinsPrice;
		}

		public int[] getCups(){
			return cups;
		}
	}

	/**
	 * An emoji group has no id; its emoji ids come from the key "emojis".
	 */
	public static class EmotesPrices{
		@SerializedName("d")
		int diamondsPrice;
		@SerializedName("c")
		int coinsPrice;
		@SerializedName("emojis")
		int[] emotes;

		public int getDiamondsPrice(){
			return diamondsPrice;
		}

		public int getCoinsPrice(){
			return coinsPrice;
		}

		public int[] getEmotes(){
			return emotes;
		}
	}

	/**
	 * AvatarPrice, BoostPrice and Proposals all have the same two-price shape.
	 */
	public static class AvatarPrice{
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

	public static class BoostPrice{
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

	public static class Proposals{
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
