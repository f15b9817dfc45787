/*
 * Defines the string codes for every achievement and, per instance, one achievement's progress:
 * its code, the step count that completes it and the steps reached so far. Codes are a family name
 * plus a numbered tier: twelve families run from 1 to 3, WIN_GAME runs to 4, and the rest exist
 * only as tier 1.
 */
package com.garrolia.net;

public class Achievement {

	/**
	 * Each constant's value equals its name, so the name seen in code is also the exact string
	 * found in the code field.
	 */
	public static final String LEVEL_1 = "LEVEL_1";
	public static final String LEVEL_2 = "LEVEL_2";
	public static final String LEVEL_3 = "LEVEL_3";
	
	public static final String QUICK_GAME_1 = "QUICK_GAME_1";	
	public static final String QUICK_GAME_2 = "QUICK_GAME_2";	
	public static final String QUICK_GAME_3 = "QUICK_GAME_3";	
	
	public static final String LARGE_STREET_1 = "LARGE_STREET_1";	
	public static final String LARGE_STREET_2 = "LARGE_STREET_2";
	public static final String LARGE_STREET_3 = "LARGE_STREET_3";
	
	public static final String SMALL_STREET_1 = "SMALL_STREET_1";
	public static final String SMALL_STREET_2 = "SMALL_STREET_2";
	public static final String SMALL_STREET_3 = "SMALL_STREET_3";
	
	public static final String FULL_HOUSE_1  = "FULL_HOUSE_1";
	public static final String FULL_HOUSE_2  = "FULL_HOUSE_2";
	public static final String FULL_HOUSE_3  = "FULL_HOUSE_3";
	
	public static final String FRIEND_GAME_1  = "FRIEND_GAME_1";
	public static final String FRIEND_GAME_2  = "FRIEND_GAME_2";
	public static final String FRIEND_GAME_3  = "FRIEND_GAME_3";
	
	public static final String WIN_GAME_1   = "WIN_GAME_1";
	public static final String WIN_GAME_2   = "WIN_GAME_2";
	public static final String WIN_GAME_3   = "WIN_GAME_3";
	public static final String WIN_GAME_4   = "WIN_GAME_4";
	
	public static final String RANDOM_GAME_1   = "RANDOM_GAME_1";
	public static final String RANDOM_GAME_2   = "RANDOM_GAME_2";
	public static final String RANDOM_GAME_3   = "RANDOM_GAME_3";
	
	public static final String POINTS_1   = "POINTS_1";
	public static final String POINTS_2   = "POINTS_2";
	public static final String POINTS_3   = "POINTS_3";
	
	public static final String FINISH_GAME_1  = "FINISH_GAME_1";
	public static final String FINISH_GAME_2  = "FINISH_GAME_2";
	public static final String FINISH_GAME_3  = "FINISH_GAME_3";
	
	public static final String WIN_TWO_ZERO_1 = "WIN_TWO_ZERO_1";
	
	public static final String WIN_THREE_ZERO_1 = "WIN_THREE_ZERO_1";
	
	public static final String COMBO_YAHTZY_1 = "COMBO_YAHTZY_1";
	
	public static final String YAHTZY_1 = "YAHTZY_1";	
	public static final String YAHTZY_2 = "YAHTZY_2";
	public static final String YAHTZY_3 = "YAHTZY_3";
	
	public static final String WIN_ONE_ZERO_1 = "WIN_ONE_ZERO_1";
	
	public static final String YAHTZY_FIRST_THROW_1 = "YAHTZY_FIRST_THROW_1";
	
	public static final String NO_ZERO_1 = "NO_ZERO_1";
	
	public static final String WIN_IN_ROW_1 = "WIN_IN_ROW_1";
	public static final String WIN_IN_ROW_2 = "WIN_IN_ROW_2";
	public static final String WIN_IN_ROW_3 = "WIN_IN_ROW_3";
	
	public static final String ALL_ONES_1 = "ALL_ONES_1";	
	public static final String ALL_TWOS_1 = "ALL_TWOS_1";	
	public static final String ALL_THREES_1 = "ALL_THREES_1";	
	public static final String ALL_FOURS_1 = "ALL_FOURS_1";
	public static final String ALL_FIVES_1 = "ALL_FIVES_1";
	public static final String ALL_SIXES_1 = "ALL_SIXES_1";
	
	public static final String PASSWORD_SET_1 = "PASSWORD_SET_1"; 
	
	public static final String UPPER_BONUS_1 = "UPPER_BONUS_1";
	public static final String UPPER_BONUS_2 = "UPPER_BONUS_2";
	public static final String UPPER_BONUS_3 = "UPPER_BONUS_3";
	
	public static final String FB_CONNECT_1 = "FB_CONNECT_1";
	public static final String GP_CONNECT_1 = "GP_CONNECT_1";
	
	public static final String LOST_WITH_MANY_POINTS_1 = "LOST_WITH_MANY_POINTS_1";
	
	/**
	 * Number of steps needed to complete the achievement, returned by getTrigger; these three
	 * fields are package-private and this class has no setters for them.
	 */
	int steps;
	/**
	 * Steps reached so far, returned by getProgress and compared with steps in isDone.
	 */
	int onStep;  
	String code;
	
	public String getCode() {
		return code;
	}
	
	public int getTrigger() {
		return steps; 
	}
	
	public int getProgress() {
		return onStep;
	}

	/**
	 * Complete once progress meets or passes the target: with steps 5, onStep 5 or 7 gives true
	 * and onStep 4 gives false; with steps 0 it is complete even at onStep 0.
	 */
	public boolean isDone(){
		return onStep>=steps;
	}
}
