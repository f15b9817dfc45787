/*
 * Limited-time offer: a validTill string and Offer details with image names, product id, language
 * and limits. The private playerId and localTimeStamp are written only through their setters.
 * Validation pairs a product id with a valid flag.
 */
package com.garrolia.net;

public class SpecialOffer {

	public String validTill;
	private long playerId;
	private long localTimeStamp;

	public Offer offer;

	public void setPlayerId(long playerid){
		this.playerId = playerid;
	}

	public long getPlayerId(){
		return playerId;
	}
	

	public void setLocalTimeStamp(long ts){
		this.localTimeStamp = ts;
	}


	public long getLocalTimeStamp(){
		return localTimeStamp;
	}


	public class Offer{
		public String id;
		public String imageMain;
		public String imageShop;

		
		public String productId;
        public Limit[] limits;
        public String lang;

	}

	/**
	 * A limit on the offer; kind takes one of the constant values and value gives its amount.
	 */
	public class Limit{
        public final static String CUP = "cup";
        public final static String DICE = "dice";
        public final static String EMOJI = "emoji";
        public final static String VIP = "vip";

		public int value;
		public String kind;
	}
	
	public class Validation{
		public String productId;
		public boolean valid;
	}
}
