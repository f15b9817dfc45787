/*
 * Share-text catalogue in three levels: a ShareType with Id and Items, each Item with Id and
 * Variants, and each Variant with Details holding text, link and tags. Field names are capitalised
 * to match the keys they are filled from. The string constants at the end name the share kinds.
 */
package com.garrolia.net;

public class ShareType {

	public String Id;
	public Item[] Value;
	
	public String getId(){
		return Id;
	}
	public Item[] getItems(){
		return Value;
	}
	
	/**
	 * Item, Variant and Details are inner classes, so each instance carries a reference to its
	 * enclosing object.
	 */
	public class Item{
		
		String Id;
		Variant[] Value;
		
		public String getId(){
			return Id;
		}
		
		public Variant[] getVariants(){
			return Value;
		}
		
	}
	
	public class Variant{
		String Id;		
		Details Value;
		
		public String getId(){
			return Id;
		}
		
		public Details getDetails(){
			return Value;
		}
	}
	
	public class Details{
		String Text;
		String Link;
		String[] Tags;
		
		public String getLink(){
			return Link;
		}
		
		public String[] getTags(){
			return Tags;
		}
		
		public String getText(){
			return Text;
		}
	}
	
	//values type to share
	public final static String FRIEND = "friend";
	public final static String WIN = "win";
	public final static String SCORE = "score";
	public final static String STORE = "store";
	public final static String EMOTES = "emote";
	public final static String COINS = "coins";
	public final static String DICE = "dice";
	public final static String WEEKLY = "weekly";
	public final static String ACHIEVE = "achieve";
	public final static String CLUB_JOIN = "clubjoin";
	public final static String CLUB_CREATE = "clubcreate";
	public final static String ARENA = "arena";
	public final static String MEDAL = "medal";
	public final static String CUPS = "cups";
	public final static String LEVEL = "level";
	public final static String FREE = "free";
}
