/*
 * Holds the signed-in player's club state and keeps the main menu's badges in step with it. Server
 * data comes in through setClubMessageTS (bookings, kicks, invitations while not in a club) and
 * setClubTS (club and member rows), which fill the fields read by the getters and then refresh the
 * menu. A failed club parse clears the state and asks the player object to log in again, up to a
 * retry limit. The class also finds and closes the club screens by their fragment tags and asks
 * the notification object to fetch the right data again.
 */
package com.garrolia.kniffel.live;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.arena.leaderboards.ClubArenaLeaderboards;
import com.garrolia.kniffel.live.arena.selection.ArenaSelectFragment;
import com.garrolia.kniffel.live.clubs.ClubChatFragment;
import com.garrolia.kniffel.live.clubs.ClubDetailsFragmentDialog;
import com.garrolia.kniffel.live.clubs.ClubMissionFragment;
import com.garrolia.kniffel.live.clubs.ClubRecommendationFragment;
import com.garrolia.kniffel.live.clubs.ClubSearchDialog;
import com.garrolia.kniffel.live.clubs.CreateGameWithClubMemberDialog;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment;
import com.garrolia.net.ClubMessageTS;
import com.garrolia.net.ClubPlayerTS;
import com.garrolia.net.ClubTS;
import com.garrolia.utils.TimeCop;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;

public class ClubManager {
	/**
	 * Set true as soon as a club-row parse starts; clearClubManager sets it back to false.
	 */
	private boolean isTS = false;
	private String clubName;
	private String clubBookName;
	private String kickOutClubName;
	private String clubCrest;
	private ClubTS clubTS;
	private ClubPlayerTS clubPlayerTS;

	private boolean isChatToRead = false;
	private boolean isInvitation;
	private boolean isNewMember;
	private boolean isRewardToTake;
	/**
	 * Shared by both data setters so setMainMenuItems runs once per cleared state;
	 * clearClubManager resets it, and the next data to arrive rebuilds the menu.
	 */
	private boolean isMenuItemsSet = false;
	/**
	 * Counts failed setClubTS parses in a row; only a successful parse resets it.
	 */
	private int retryCount;
	private long leaderId;
	MainActivity mainActivity;


	/**
	 * Resets club data only; isInvitation, isNewMember, isRewardToTake and retryCount keep their
	 * values.
	 */
	public synchronized void clearClubManager() {
		isTS = false;
		clubName = null;
		clubBookName = null;
		kickOutClubName = null;
		clubCrest = null;
		isChatToRead = false;
		isMenuItemsSet = false;
		leaderId = -1l;
		clubTS = null;
		clubPlayerTS = null;
	}

	/**
	 * Later messages of the same type overwrite earlier names, so the last BOOKING or KICK in the
	 * array wins. NOTIFY only ever sets the invitation flag; clearInvitation is what lowers it.
	 */
	public void setClubMessageTS(ClubMessageTS [] clubMessageTS) {
		for(ClubMessageTS clubMessageTS1 : clubMessageTS) {
			if(clubMessageTS1 == null) continue;
			if(clubMessageTS1.getType() == ClubMessageTS.BOOKING) {
				clubBookName = clubMessageTS1.getName();
			}
			if(clubMessageTS1.getType() == ClubMessageTS.KICK) {
				kickOutClubName = clubMessageTS1.getName();
			}
			if(clubMessageTS1.getType() == ClubMessageTS.NOTIFY) {
				isInvitation = true;
			}
		}

		if(!isMenuItemsSet) {
			isMenuItemsSet = true;
			mainActivity.getMainMenuFragment().setMainMenuItems();	// for the first time only
		}
		mainActivity.getMainMenuFragment().menuNotifyDataSetChanged();
	}

	public ClubTS getClubTS() {return clubTS;}
	public ClubPlayerTS getClubPlayerTS() {return clubPlayerTS;}
	/**
	 * Splits the row list by RowKey: "0" is the club record, "0_..." the player's member record,
	 * "1" and "1_..." the battle pair, and a later duplicate key replaces an earlier one. The
	 * battle pair goes to the battles manager even when null.
	 */
	public void setClubTS(JsonArray jsonArray) {
		try {
			// After six failures in a row retryCount is 6, and every later call returns here.
			// Nothing in this class resets it while it stays above 5.
			if(retryCount > 5) return;
			isTS = true;
			ClubTS clubTS1 = null;
			ClubPlayerTS clubPlayerTS1 = null;
			ClubTS clubTS2 = null;
			ClubPlayerTS clubPlayerTS2 = null;

			for(JsonElement jsonElement : jsonArray) { // Picking the right object from the entity list
				if(jsonElement == null) continue;
				JsonObject jsonObject = jsonElement.getAsJsonObject();
				if(jsonObject == null) continue;
				JsonPrimitive rowKey = jsonObject.getAsJsonPrimitive("RowKey");
				if(rowKey == null) continue;
				String key = rowKey.getAsString();
				if(key == null) continue;
				if(key.equals("0")) {
					clubTS1 = (new Gson()).fromJson(jsonElement, ClubTS.class);
					continue;
				}
				if(key.startsWith("0_")) {
					clubPlayerTS1 = (new Gson()).fromJson(jsonElement, ClubPlayerTS.class);
					continue;
				}
				if(key.equals("1")) {
					clubTS2 = (new Gson()).fromJson(jsonElement, ClubTS.class);
					continue;
				}
				if(key.startsWith("1_")) {
					clubPlayerTS2 = (new Gson()).fromJson(jsonElement, ClubPlayerTS.class);
				}
			}
			// Without the club or member record the exception jumps to the catch below, so none of
			// the fields are half-filled.
			if(clubTS1 == null || clubPlayerTS1 == null) throw new IndexOutOfBoundsException();
			// deal with clubBattle
			mainActivity.getClubBattlesManager().setClubTS(clubTS2);
			mainActivity.getClubBattlesManager().setClubPlayerTS(clubPlayerTS2);

			// Deal with clubManager
			clubName = clubTS1.getName();
			isChatToRead = isChatToRead(clubTS1.getChat());
			leaderId = clubTS1.getLeaderId();
			clubCrest = clubTS1.getCrest();
			isRewardToTake = isRewardToTake(clubTS1, clubPlayerTS1);
			clubTS = clubTS1;
			clubPlayerTS = clubPlayerTS1;
			// -1 in the member's wins0 marks a new member. isRewardToTake uses the same value to
			// skip a slot.
			isNewMember = clubPlayerTS1.getWins0() == -1;
			if(!isMenuItemsSet) {
				isMenuItemsSet = true;
				mainActivity.getMainMenuFragment().setMainMenuItems();	// for the first time only
			}
			mainActivity.getMainMenuFragment().menuNotifyDataSetChanged();
			retryCount = 0;
		}catch(IndexOutOfBoundsException e) {
			retryCount++;
			clearClubManager();
			// Clears the state before logging in again, so getters return no club until a later
			// parse succeeds.
			mainActivity.getPlayer().loginToAzura();
		}
	}
	public boolean isMissionComplete() {
		return (clubTS.getWins0() == clubTS.getTarget0());
	}
	public boolean isNewMember() {return isNewMember;}
	public boolean isRewardToTake() {return isRewardToTake;}
	private boolean isRewardToTake(ClubTS clubTS1, ClubPlayerTS clubPlayerTS1) { // Determines if Reward is to be shown in menu
		// Reward shows if the member has a level-1 slot (wins1 not -1) below the club's level1
		// while the club mission is unfinished, or a level-0 slot below the club's level0.
		// Example: member level0 2 and club level0 3 with wins0 5 gives true.
		return ((
				clubPlayerTS1.getWins1() != -1 && clubPlayerTS1.getLevel1() < clubTS1.getLevel1() &&
						clubTS1.getWins0() != clubTS1.getTarget0()
		) || (clubPlayerTS1.getWins0() != -1 && clubPlayerTS1.getLevel0() < clubTS1.getLevel0())
		);
	}
	// returns "wins/target" of the running ClubMission, otherwise null
	public synchronized String getClubMissionProgress() {
		if(clubTS == null) return null;
		String progress = null;
		// The product is negative only when the two time-left values have opposite signs. Example:
		// -100 and 3600 give -360000, so "3/10" is returned; if either is 0, null is returned.
		if(TimeCop.getTimeLeftInSeconds(clubTS.getTimeStart()) * TimeCop.getTimeLeftInSeconds(clubTS.getTimeLeft()) < 0) {
			progress = clubTS.getWins0() + "/" + clubTS.getTarget0();
		}
		return progress;
	}

	public boolean isChatToRead() {return isChatToRead;	}
	/**
	 * The list holds comma-separated player ids. With "12,45" and the player's id 45 the result is
	 * false (already read); an id that is not in the list gives true.
	 */
	public boolean isChatToRead(String stringList) {
		String[] chatList = stringList.split(",");
		String playerId = Long.toString(mainActivity.getPlayer().getAzureOwner().getId());
		for(String id : chatList) {
			if(TextUtils.equals(id, playerId)) return false;
		}
		return true;
	}
	public void setChatToRead(boolean chatToRead) {isChatToRead = chatToRead;}

	public void setClubBookName(String clubBookName) {this.clubBookName = clubBookName;}
	public String getClubBookName() {return clubBookName;}
	public String getKickOutClubName() {return kickOutClubName;}
	public void clearKickOutName() {kickOutClubName = null;}


	/**
	 * Joining or naming a club drops any pending booking name.
	 */
	public void setClubName(String clubName) {this.clubName = clubName; this.clubBookName = null;}
	public String getClubName() {return clubName;}
	public boolean isBonusArena() {return clubPlayerTS != null && clubPlayerTS.getBonus() > 0;
	}
	/**
	 * False without a member record. Otherwise true when there is no arena timer or its time left
	 * has gone below zero.
	 */
	public boolean isClubArenaAvailable() {
		if(clubPlayerTS != null) {
			if(clubPlayerTS.getArenaTimer() == null)return true;
			if(clubPlayerTS.getArenaTimer() != null &&
					TimeCop.getTimeLeftInSeconds(clubPlayerTS.getArenaTimer()) < 0)return true;
		}
		return false;
	}
	public String getClubCrest() {return clubCrest;}
	public boolean isInvitation() {return isInvitation;	}
	public void clearInvitation() {
		isInvitation = false;
		if(mainActivity != null && mainActivity.getMainMenuFragment() != null)
		mainActivity.getMainMenuFragment().menuNotifyDataSetChanged();
	}

	/**
	 * Each tagged club screen that is found and added is removed and the back stack popped once.
	 * Each try block swallows its exception, so one failed removal does not stop the rest. The
	 * chat screen closes through its own removal method instead.
	 */
	public void closeAllClubWindows() {
		if(mainActivity != null) {
			FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
			if(fragmentManager != null) {

				ClubChatFragment fragment = (ClubChatFragment)fragmentManager.findFragmentByTag("clubChatDialog");
				if(fragment != null && fragment.isAdded()) {
					fragment.removeThisFragmentNow();
				}

				ClubMissionFragment clubMissionFragment = (ClubMissionFragment)fragmentManager.findFragmentByTag("clubMissionFragment");
				if(clubMissionFragment != null && clubMissionFragment.isAdded()) {
					try {
						fragmentManager.beginTransaction().remove(clubMissionFragment).commit();
						fragmentManager.popBackStack();
					}catch(Exception e) {
					}

				}

				ClubRecommendationFragment clubRecommendationFragment = (ClubRecommendationFragment)fragmentManager.findFragmentByTag("clubRecommendationFragment");
				if(clubRecommendationFragment != null && clubRecommendationFragment.isAdded()) {
					try {
						fragmentManager.beginTransaction().remove(clubRecommendationFragment).commit();
						fragmentManager.popBackStack();
					}catch(Exception e) {
					}

				}

				UserProfileDialogFragment userProfileDialogFragment = (UserProfileDialogFragment)fragmentManager.findFragmentByTag("userProfileDialogFragment");
				if(userProfileDialogFragment != null && userProfileDialogFragment.isAdded()) {
					try {
						fragmentManager.beginTransaction().remove(userProfileDialogFragment).commit();
						fragmentManager.popBackStack();
					}catch(Exception e) {
					}
				}

				CreateGameWithClubMemberDialog createGameWithClubMemberDialog = (CreateGameWithClubMemberDialog)fragmentManager.findFragmentByTag("createGameWithClubMemberDialog");
				if(createGameWithClubMemberDialog != null && createGameWithClubMemberDialog.isAdded()) {
					try {
						fragmentManager.beginTransaction().remove(createGameWithClubMemberDialog).commit();
						fragmentManager.popBackStack();
					}catch(Exception e) {
					}
				}

				ClubSearchDialog clubSearchDialog = (ClubSearchDialog)fragmentManager.findFragmentByTag("clubSearchDialog");
				if(clubSearchDialog != null && clubSearchDialog.isAdded()) {
					try {
						fragmentManager.beginTransaction().remove(clubSearchDialog).commit();
						fragmentManager.popBackStack();
					}catch(Exception e) {
					}
				}

				ClubDetailsFragmentDialog clubDetailsFragmentDialog = (ClubDetailsFragmentDialog)fragmentManager.findFragmentByTag("clubDetailsFragmentDialog");
				if(clubDetailsFragmentDialog != null && clubDetailsFragmentDialog.isAdded()) {
					try {
						fragmentManager.beginTransaction().remove(clubDetailsFragmentDialog).commit();
						fragmentManager.popBackStack();
					}catch(Exception e) {
					}
				}

				ClubArenaLeaderboards clubArenaLeaderboards = (ClubArenaLeaderboards) fragmentManager.findFragmentByTag("clubArenaLeaderboardsFragment");
				if(clubArenaLeaderboards != null && clubArenaLeaderboards.isAdded()) {
					try {
						fragmentManager.beginTransaction().remove(clubArenaLeaderboards).commit();
						fragmentManager.popBackStack();
					}catch(Exception e) {
					}
				}

				ArenaSelectFragment arenaSelectFragment = (ArenaSelectFragment) fragmentManager.findFragmentByTag("arenaSelectFragment");
				if(arenaSelectFragment != null && arenaSelectFragment.isAdded()) {
					try {
						fragmentManager.beginTransaction().remove(arenaSelectFragment).commit();
						fragmentManager.popBackStack();
					}catch(Exception e) {
					}
				}
			}
		}
	}

	/**
	 * In a club this reloads the club rows; outside one it reloads the message list that
	 * setClubMessageTS reads.
	 */
	public void refreshClubStatus() {
		if(clubName != null) {
			mainActivity.getMyNotification().getClubTS(true);
		} else {
			mainActivity.getMyNotification().getClubMessageTS(true);
		}
	}
	/**
	 * Drops the create-game dialog without popping the back stack, then asks an open mission
	 * screen to reload.
	 */
	public void clubMissionRefresh() {
		FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
		CreateGameWithClubMemberDialog createGameWithClubMemberDialog = (CreateGameWithClubMemberDialog)fragmentManager.findFragmentByTag("createGameWithClubMemberDialog");
		if(createGameWithClubMemberDialog != null && createGameWithClubMemberDialog.isAdded()) {
			try {
				fragmentManager.beginTransaction().remove(createGameWithClubMemberDialog).commit();
			}catch(Exception e) {
			}
		}
		if(fragmentManager != null) {
			ClubMissionFragment clubMissionFragment = (ClubMissionFragment)fragmentManager.findFragmentByTag("clubMissionFragment");
			if(clubMissionFragment != null) {
				clubMissionFragment.refreshMission();
			}
		}
	}

	public boolean isTS() {return isTS;}
	/**
	 * False whenever the club record, activity, player or owner is missing; otherwise compares the
	 * club's leader id with the signed-in owner's id.
	 */
	public boolean isClubLeader() {
		return clubTS != null && mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null && (clubTS.getLeaderId() == mainActivity.getPlayer().getAzureOwner().getId());
	}
	public boolean isClubLeader(long id) {
		return (clubTS != null && clubTS.getLeaderId() == id);
	}
}
