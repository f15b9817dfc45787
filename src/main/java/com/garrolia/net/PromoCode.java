/*
 * Promo code reward: a count and a kind, plus nested kind data whose type and amount getType and
 * getAmount read.
 */
package com.garrolia.net;

public class PromoCode {

	String count;
	String kind;
	KindData kindData;

	public String getCount(){
		return count;
	}

	public String getKind(){
		return kind;
	}

	public String getType(){
		return kindData.type;
	}

	public int getAmount(){
		return kindData.amount;
	}

	class KindData{
		int amount;
		String type;
	}

}
