/*
 * Holds the current club-battle state as battle details, a ClubTS and a ClubPlayerTS, and answers
 * questions about it. Setters store these objects, the checks read them and fall back to defaults
 * when they are null, and clearClubBattlesManager resets all three. refreshClubBattlesTS requests
 * fresh club data and updates the main menu when it arrives. The minimum-score checks read their
 * threshold from the app's version data.
 */
package com.garrolia.kniffel.live.clubs.battles;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.net.ClubBattleDetails;
import com.garrolia.net.ClubMessageTS;
import com.garrolia.net.ClubPlayerTS;
import com.garrolia.net.ClubTS;
import com.garrolia.net.GetClubMessage;
import com.garrolia.utils.TimeCop;
import com.google.gson.JsonArray;

public class ClubBattlesManager {

	MainActivity mainActivity;
	
	ClubBattleDetails clubBattleDetails;
	ClubTS clubTS;
	ClubPlayerTS clubPlayerTS;
	
	public void refreshClubBattlesTS(){
		// Requests club data with the flag set to true. Only onClubResult acts, refreshing the
		// main menu items and calling setAzureOwner; errors and message results are ignored.
		mainActivity.getMyNotification().getClubTS(true, new GetClubMessage.GetClubMessageListener() {
			
			@Override
			public void onError() {}
			
			@Override
			public void onClubResult(JsonArray json) {
				mainActivity.getMainMenuFragment().setMainMenuItems();	
				mainActivity.getMainMenuFragment().setAzureOwner();	
				
			}
			@Override
			public void onClubMessageResult(ClubMessageTS[] clubMessages) {}
		});
	}
	
	
	
	public ClubBattleDetails getClubBattleDetails() {
		return clubBattleDetails;
	}

	public void setClubBattleDetails(ClubBattleDetails clubBattleDetails) {
		this.clubBattleDetails = clubBattleDetails;
	}

	public ClubTS getClubTS() {
		return clubTS;
	}

	public void setClubTS(ClubTS clubTS) {
		this.clubTS = clubTS;
	}

	public ClubPlayerTS getClubPlayerTS() {
		return clubPlayerTS;
	}

	public void setClubPlayerTS(ClubPlayerTS clubPlayerTS) {
		this.clubPlayerTS = clubPlayerTS;
	}
	
	/** Check club battle status */
	public int checkStatus(){
		// With no ClubTS the result is 0, the same value a ClubTS could itself report.
		int status = 0;
		if(clubTS  != null) {
			status = clubTS.getStatus();
		}
		return status;
	}
	
	/** Check my status */
	public int checkMyStatus(){
		// With no ClubPlayerTS the result is 0.
		int status = 0;
		if(clubPlayerTS  != null){
			status = clubPlayerTS.getStatus();
		}
		return status;
	}
	
	/** Check club battle start date */
	public boolean checkTimeStart(){
		// With no ClubTS the battle counts as started. Otherwise it has started once the seconds
		// left until its start time are zero or negative, e.g. 30 left gives false and -5 gives
		// true.
		boolean started = true;
		if(clubTS != null) {
			long startDate = TimeCop.getTimeLeftInSeconds(mainActivity.getClubBattlesManager().getClubTS().getTimeStart());
			started = startDate <= 0;
		}
		return started;
	}
	
	/** Check club battle ticket  */
	public boolean checkTicket(){
		// With no ClubTS there is no ticket. Otherwise any ticket count above 0 counts, e.g. 1
		// gives true and 0 gives false.
		boolean ticket = false;
		if(clubTS != null) {
			ticket = mainActivity.getClubBattlesManager().getClubTS().getTicket() > 0;
		}
		return ticket;
	}
	
	
	/** Clear variables */
	public void clearClubBattlesManager(){
		clubBattleDetails = null;
		clubTS = null;
		clubPlayerTS = null;
	}
	
	
	
	public int getMinScore(){
		// 200 is the fallback when the version data has no club-battle array or that array has
		// fewer than four entries; otherwise the fourth element (index 3) is the threshold.
		int clubBattlesMinScore = 200;
		if(mainActivity.getVersion()!= null && mainActivity.getVersion().getClubBattle()!= null && mainActivity.getVersion().getClubBattle().length >= 4){
			clubBattlesMinScore = mainActivity.getVersion().getClubBattle()[3];
		}
		return clubBattlesMinScore;
	}
	
	/** Whether the given score reaches the minimum score */
	public boolean checkMinScore(int rowSet){
		int clubBattlesMinScore = getMinScore();
		// Inclusive: with the 200 default, 200 passes and 199 does not.
		return rowSet >= clubBattlesMinScore;
	}
	
	/** Whether the club's total score reaches the minimum score */
	public boolean checkMinScore(){
		int clubBattlesMinScore = getMinScore();
		// Reads the score from the club manager's ClubTS, not this manager's; when the club
		// manager holds none, the result is false.
		return mainActivity.getClubManager().getClubTS() != null && mainActivity.getClubManager().getClubTS().getScore() >= clubBattlesMinScore;
	}
}
