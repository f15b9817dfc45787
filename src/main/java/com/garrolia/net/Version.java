/*
 * Holds a set of game configuration values (dice and cup arrays, maintenance and underground
 * flags, ad counters, promotion data and per-language shop free-item tables) and exposes them
 * through getters. The class never assigns its package-private fields, so each one keeps its Java
 * default (null, 0 or false) until code outside these methods sets it. The free-item lookups scan
 * rows shaped {language, value} for the user's language and fall back to the "en" row. They return
 * null when the table is null or has no such row. isPromoTimeValid checks a two-element time
 * range.
 */
package com.garrolia.net;

public class Version {

	/**
	 * A non-static inner class, so an instance can only exist with an enclosing Version. Its two
	 * public ints are read directly because there are no getters.
	 */
	public class Settings {
		public int adFreqMenu;
		public int adFreqSum;
	}
	
	/**
	 * Also a non-static inner class. It carries one message string per language code plus reward
	 * amounts, and exposes them only through getters.
	 */
	public class CurrentPromo {
		String id;
		String en;
		String de;
		String fr;
		String pl;
		String it;
		String sv;
		String es;
		String cs;
		String tr;
		String hu;
		
		/**
		 * The bounds are kept as plain strings, and nothing in this class parses or compares them.
		 */
		String from;
		String to;
		int diamonds;
		int coins;
		int wheel1;
		int wheel2;
		int wheel3;
		boolean ddFree;
		
		public String getId() {
			return id;
		}
		public String getFrom() {
			return from;
		}
		public String getTo() {
			return to;
		}
		public int getDiamonds() {
			return diamonds;
		}
		public int getCoins() {
			return coins;
		}
		public int getWheel1() {
			return wheel1;
		}
		public int getWheel2() {
			return wheel2;
		}
		public int getWheel3() {
			return wheel3;
		}
		public boolean isDdFree() {
			return ddFree;
		}
		public String getEn() {
			return en;
		}
		public String getDe() {
			return de;
		}
		public String getFr() {
			return fr;
		}
		public String getPl() {
			return pl;
		}
		public String getIt() {
			return it;
		}
		public String getSv() {
			return sv;
		}
		public String getEs() {
			return es;
		}
		public String getCs() {
			return cs;
		}
		public String getTr() {
			return tr;
		}
		public String getHu() {
			return hu;
		}
		
		/**
		 * Picks the field whose code equals the argument, so "de" returns getDe(). Any code not
		 * listed, such as "pt", falls through to null, with no English fallback here. A null
		 * argument throws NullPointerException, because a String switch calls hashCode on it.
		 */
		public String getLocalizedMessage(String usersLanguage) {
			
			switch(usersLanguage) {
			case ENGLISH:
				return getEn();
			case DEUTSCH:
				return getDe();
			case FRENCH:
				return getFr();
			case POLISH:
				return getPl();
			case ITALIAN:
				return getIt();
			case SWEDISH:
				return getSv();
			case SPANISH:
				return getEs();
			case CZECH:
				return getCs();
			case TURKISH:
				return getTr();
			case HUNGARIAN:
				return getHu();
			}
			
			return null;
		}
	}
	
	/**
	 * DEFAULT has the same value as ENGLISH. It is the language that the three getDefault* methods
	 * look for when the user's language has no row.
	 */
	private static final String DEFAULT = "en";
	
	private static final String ENGLISH = "en";
	private static final String DEUTSCH = "de";
	private static final String FRENCH = "fr";
	private static final String POLISH = "pl";
	private static final String ITALIAN = "it";
	private static final String SWEDISH = "sv";
	private static final String SPANISH = "es";
	private static final String CZECH = "cs";
	private static final String TURKISH = "tr";
	private static final String HUNGARIAN = "hu";
	
	/**
	 * These are column indexes into each row of the shop tables. Column 0 is the language code and
	 * column 1 is the value, which is why LINK and NAME are both 1.
	 */
	private static final int	LANGUAGE = 0;
	private static final int 	LINK = 1;
	
	private static final int 	NAME = 1;
	
	String version;
	int dices[]; 
	int cups[];
	int quickMenuPos;
	boolean maintenance;
	boolean underground;
	Settings settings;
	CurrentPromo currentPromo;
	/**
	 * Each row needs at least two elements. A shorter row throws ArrayIndexOutOfBoundsException
	 * when column 1 is read, and a null language cell throws NullPointerException on equals.
	 */
	String[][] shopFreeItemNameV2;
	String[][] shopFreeItemIconLinkV2; 
	String[][] shopFreeItemMarketLinkV2;
	int[][] invitePrizes;
	int noAdsByInviteDays;
	int noAdsByVideoMinutes;
	long[] promoTimeframe;
	String[] enabledPromos;
	String undergroundShutdown;
	String newMarketLink;
	String arenaBellStart;
	String arenaBellStop;
	int[] avatars;
	int avatarsOffset;
	int clubBattle[];
	
	public Settings getSettings() {
		return settings;
	}
	
	public int[][] getInvitePrizes() {
		return invitePrizes;
	}

	public int[] getDices() {
		return dices;
	}

	public int[] getCups() {
		return cups;
	}
	
	public boolean getUnderground() {
		return underground;
	}

	public int getQuickMenuPos() {
		return quickMenuPos;
	}
	
	public boolean getMaintenance() {
		return maintenance;
	}
	
	public int getDaysWithoutAds() {
		return noAdsByInviteDays;
	}
	
	public String getVersion() {
		return version;
	}
	
	/**
	 * The first row whose language matches wins, otherwise the "en" row is used. Example with rows
	 * {"en","Gift"} and {"de","Geschenk"}: "de" gives "Geschenk", while "fr" finds no row and
	 * gives "Gift".
	 */
	public String getFreeItemName(String usersLanguage) {
		if (shopFreeItemNameV2!=null) {
			for(String[] s : shopFreeItemNameV2) {
				if (s[LANGUAGE].equals(usersLanguage))
					return s[NAME];
			}
		}
		return getDefaultName();
	}
	
	private String getDefaultName() {
		if (shopFreeItemNameV2!=null) {
			for(String[] s : shopFreeItemNameV2)
				if (s[LANGUAGE].equals(DEFAULT))
					return s[NAME];
		}
		return null;
	}
	
	public String getFreeItemMarketLink(String usersLanguage) {
		if (shopFreeItemMarketLinkV2!=null) {
			for(String[] s : shopFreeItemMarketLinkV2) {
				if (s[LANGUAGE].equals(usersLanguage))
					return s[LINK];
			}
		}
		return getDefaultLink();
	}

	/**
	 * This is the same fallback scan as getDefaultName, over the market-link table. Unlike the
	 * other two default lookups, it is public.
	 */
	public String getDefaultLink() {
		if (shopFreeItemMarketLinkV2!=null) {
			for(String[] s : shopFreeItemMarketLinkV2)
				if (s[LANGUAGE].equals(DEFAULT))
					return s[LINK];
		}
		return null;
	}
	
	public String getFreeItemIcon(String usersLanguage) {
		if (shopFreeItemIconLinkV2!=null) {
			for(String[] s : shopFreeItemIconLinkV2) {
				if (s[LANGUAGE].equals(usersLanguage))
					return s[LINK];
			}
		}
		return getDefaultIcon();
	}
	
	private String getDefaultIcon() {
		if (shopFreeItemIconLinkV2!=null) {
			for(String[] s : shopFreeItemIconLinkV2) {
				if (s[LANGUAGE].equals(DEFAULT))
					return s[LINK];
			}
		}
		return null;
	}
	
	/**
	 * Both ends are inclusive, and the array is read as {start, end} in the same units as timeNow.
	 * With {100, 200}, the times 100 and 200 are valid but 201 is not. Any array length other than
	 * 2 gives false.
	 */
	public boolean isPromoTimeValid(long timeNow) {
		return (promoTimeframe!=null && promoTimeframe.length==2 && timeNow>=promoTimeframe[0] && timeNow<=promoTimeframe[1]);
	}
	
	public String[] getEnabledPromos() {
		return enabledPromos;
	}
	
	public String getUndergroundShutdown() {
		return undergroundShutdown;
	}
	public String getNewMarketLink() {
		return newMarketLink;
	}
	public String getArenaBellStart() {
		return arenaBellStart;
	}
	public String getArenaBellStop() {
		return arenaBellStop;
	}
	public CurrentPromo getCurrentPromo() {
		return currentPromo;
	}

	public int[] getClubBattle() {
		return clubBattle;
	}

}
