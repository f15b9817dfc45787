/*
 * Holds the player's league state (a league number, a prize flag and a flag telling whether league
 * data was set) and maps league numbers to icon and title resources. setLeagueData fills the state
 * and clearLeaguesManager restores the defaults. clearLeaguesManager also cancels a notification
 * when given a context.
 */
package com.garrolia.kniffel.live.leagues;

import android.content.Context;

import com.garrolia.kniffel.live.R;
import com.garrolia.utils.NotificationsSender;

public class LeaguesManager {
	/**
	 * Index 0 is the empty icon and indexes 1 to 10 match league numbers, so getLeagueIconRes(3)
	 * gives league_03 and anything outside 0 to 10 gives the empty icon.
	 */
	static final int[] leagueIconRes = {R.drawable.league_empty, R.drawable.league_01, R.drawable.league_02, R.drawable.league_03, R.drawable.league_04, R.drawable.league_05, R.drawable.league_06, R.drawable.league_07, R.drawable.league_08, R.drawable.league_09, R.drawable.league_10};
	static final int[] titlesResources={R.string.leagues_first_league, R.string.leagues_second_league, R.string.leagues_third_league, R.string.leagues_fourth_league,
			R.string.leagues_fifth_league, R.string.leagues_sixth_league, R.string.leagues_seventh_league, R.string.leagues_eigth_league, R.string.leagues_ninth_league,
			R.string.leagues_tenth_league};
	
	private boolean isPrize=false; //if player has prize to pick from
	private int League=-1;
	private boolean isLeagueTs=false;
	
	public void setLeagueData(int league, boolean isPrize){
		this.League=league;
		this.isPrize=isPrize;
		isLeagueTs=true;
	}
	
	/**
	 * Updates only the prize flag; the league and isLeagueTs keep whatever they held before.
	 */
	public void setLeagueData(boolean isPrize){
		this.isPrize=isPrize;
	}
	
	public boolean isPrize(){
		return isPrize;
	}
	
	public boolean isLeagueTs(){
		return isLeagueTs;
	}
	
	public int getLeague(){
		return League;
	}
	
	public static int getLeagueIconRes(int league) {
		if (league < 0 || league >= leagueIconRes.length)
			return leagueIconRes[0];
		return leagueIconRes[league];
	}
	
	public static int getLeagueTitleRes(int league){
		// Titles are zero-based while leagues start at 1: league 1 reads index 0, and league 0 or
		// 11 falls back to the first title.
		league-=1;
		if(league<0 || league>=titlesResources.length)
			return titlesResources[0];
		return titlesResources[league];
	}
	
	public void clearLeaguesManager(Context context){
		this.isLeagueTs=false;
		this.isPrize=false;
		this.League=-1;
		if(context!=null)
			NotificationsSender.cancelNotification(context, 3);
	}

}
