/*
 * Picks one follow-up suggestion to offer after a game: another match where it is the player's
 * move, a new game, a dice duel, an invite by email, WhatsApp or reward, or an active friend to
 * challenge. checkSuggested is the entry point: it throttles calls, may refresh the active match
 * list first, and then setSuggested fills current_suggested, plus suggestedMatch for MATCH or
 * suggestedFriend for FRIEND, which callers read through the getters. setActivity and
 * setMatchResult must be called before checkSuggested, because the selection reads mainActivity
 * and the current match. Readiness is reported through SuggestedListener, but while an emotes
 * sequence runs the notification is held back and onSequenceFinish delivers it.
 */
package com.garrolia.kniffel.live.game;

import android.content.pm.PackageManager;

import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.Matches;
import com.garrolia.kniffel.live.mainmenu.MainMenuItem;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.EmotesData;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.Log;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SuggestedHandler implements EmotesManager.EmotesListener{

	private static final boolean SHOW_LOG = false;
	private static final String LOG_ID = "SuggestedHandler";

	/**
	 * The match just played: the match scan skips it, and the friend search rejects the opponent
	 * of a two-player match here.
	 */
	MatchResult matchResult;
	EmotesData emotesData;
	MainActivity mainActivity;
	GameCommunication gameCommunication;
	/**
	 * Set only together with MATCH, and suggestedFriend below only together with FRIEND;
	 * clearSuggested nulls both.
	 */
	MatchResult suggestedMatch;
	AzureBasicUser suggestedFriend;

	public enum SUGGESTED{NONE, MATCH, NEWGAME, EMAIL, WHATSAPP, FRIEND, DICE_DUEL, INVITE_FRIEND_REWARD} 
	private SUGGESTED current_suggested = SUGGESTED.NONE;

	private SuggestedListener suggestedListener;
	/**
	 * Time in milliseconds of the last accepted check; it starts at 0, so the first call always
	 * passes allowCheck.
	 */
	long lastCheck;

	/**
	 * Set by onSequenceActivation and cleared by onSequenceFinish; postponeSuggested records a
	 * notification held back while it was true.
	 */
	boolean emotesSequenceActive = false;
	boolean postponeSuggested = false;

	/**
	 * Kept from the last checkSuggested call; when true, a qualified player's pre-pick is always
	 * DICE_DUEL.
	 */
	boolean isDiceDuelGame;

	public interface SuggestedListener{
		public void onSuggestedReady();
	}

	public void setActivity(MainActivity mainActivity){
		this.mainActivity = mainActivity;
		gameCommunication = mainActivity.getGameCommunication();
	}

	public void setMatchResult(MatchResult matchResult){
		this.matchResult = matchResult;
	}

	public void setSuggestedListener(SuggestedListener suggestedListener){
		this.suggestedListener = suggestedListener;	
	}

	public SUGGESTED getCurrentSuggested(){
		return current_suggested;
	}
	
	public MatchResult getSuggestedMatch(){
		return suggestedMatch;
	}
	
	public AzureBasicUser getSuggestedFriend(){
		return suggestedFriend;
	}
	
	public void clearSuggested(){
		suggestedMatch = null;
		suggestedFriend = null;
		current_suggested = SUGGESTED.NONE;
	}

	/**
	 * Accepts at most one call per 1500 ms window; a refused call leaves lastCheck alone, so the
	 * window counts from the last accepted call. Example: accepted at 10000, a call at 11000 is
	 * refused (1000 is not over 1500), and a call at 11501 is accepted.
	 */
	private boolean allowCheck(){
		long allowedTimeMyTurn = 1500;

		long now = System.currentTimeMillis();
		if ((now - lastCheck) > allowedTimeMyTurn){
			lastCheck = now;
			return true;
		}
		return false;
	}

	public void checkSuggested(boolean isDiceDuelGame){
		this.isDiceDuelGame = isDiceDuelGame;

		Log.i(LOG_ID, "checkSuggested()",SHOW_LOG);

		if (allowCheck()){
			Log.i(LOG_ID, "checkSuggested allowed()",SHOW_LOG);

			// The match list is fetched again only when the activity asks for an update and no
			// my-turn match is cached; otherwise the cached list is scanned directly.
			if (mainActivity.isUpdateMatchesNeeded() && mainActivity.getMatches().getMyTurnMatches().size()<1){


				mainActivity.getMatches().fetchActiveMatches(new Matches.FetchActiveMatchListener() {

					@Override
					public void onDone() {

						// setSuggested runs only once the fetch reports done, so the scan sees the
						// refreshed list.
						if (mainActivity != null){
							setSuggested();
						}
					}
				});

			}
			else{
				setSuggested();
			}

		}
	}

	private void setSuggested(){
		// A MATCH suggestion is not cleared here, so suggestedMatch keeps its old value until this
		// pass replaces it.
		if (current_suggested != SUGGESTED.MATCH){
			clearSuggested();
		}

		//try to find suggested match
		if (mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null){
			// The first my-turn match, other than the current one, where it is the player's move
			// and that passes the checks below, wins and ends the method.
			for (int i=0;i<mainActivity.getMatches().getMyTurnMatches().size();i++){
				MatchResult matchResult = (MatchResult) mainActivity.getMatches().getMyTurnMatches().get(i);
				if (matchResult != null && matchResult.getMatchId() != this.matchResult.getMatchId()){
					if (matchResult.isMyMove(mainActivity.getPlayer().getAzureOwner().getId())){
						Participant p2 = matchResult.getParticipantMe(mainActivity.getPlayer().getAzureOwner().getId());


						// A plain match (dice duel id 0, not arena, not club battle) passes
						// directly; any other type must pass the participant's securityCheck.
						if ((matchResult.getDiceDuelId()==0 && !matchResult.isArenaType() && !matchResult.isClubBattleType()) || p2.securityCheck(mainActivity)){
							// A match with other players is suggested at once; a solo match only
							// once my participant has more than 11 moves.
							if (!matchResult.amIAlone()){
								suggestedMatch = matchResult;
								current_suggested = SUGGESTED.MATCH;			
								if (suggestedListener != null)
									sugestedReady();
								return;
							}
							else{
								//playing alone needs at least 12 moves
								if (p2 != null){
									if (p2.getMoves() > 11){
										suggestedMatch = matchResult;
										current_suggested = SUGGESTED.MATCH;				
										if (suggestedListener != null)
											sugestedReady();
										return;

									}
								}


							}
						}

					}
				}
			}

			// r lies in 0..99 and picks the branch below; the draw at 169 is a separate 50/50
			// coin.
			int r = Kniffel.random.nextInt(100);

			// Pre-pick: level above 4 and more than 10 diamonds gives DICE_DUEL after a dice duel
			// game, otherwise DICE_DUEL or NEWGAME at random; everyone else gets NEWGAME.
			if (mainActivity.getPlayer().getOwnerLevel() > 4 && mainActivity.getPlayer().getAzureOwner().getDiamonds() > 10){

				if (isDiceDuelGame){
					current_suggested = SUGGESTED.DICE_DUEL;
				}
				else{
					if(Kniffel.random.nextInt(100) < 50){
						current_suggested = SUGGESTED.DICE_DUEL;
					}
					else{
						current_suggested = SUGGESTED.NEWGAME;
					}					
				}
			}
			else{
				current_suggested = SUGGESTED.NEWGAME;
			}

			// r from 71 to 99 keeps the pre-pick and notifies at once.
			if (r > 70){
				if (suggestedListener != null)
					sugestedReady();
				return;
			}

			//logic to decide what to suggest
			int activeFriendsNumber = mainActivity.getPlayer().getActiveFriendsNumber();
			// r 0-4 gives DICE_DUEL above level 4, else NEWGAME; 5-9 gives INVITE_FRIEND_REWARD
			// above level 9, else EMAIL; 10-14 the same, except WHATSAPP replaces EMAIL when that
			// app is installed; 15-39 gives NEWGAME.
			if (r< 5){
				if (mainActivity.getPlayer().getOwnerLevel() > 4){
					current_suggested = SUGGESTED.DICE_DUEL;
				}
				else{
					current_suggested = SUGGESTED.NEWGAME;
				}
			}
			else if (r< 10){
				if (mainActivity.getPlayer().getOwnerLevel() > 9){
					current_suggested = SUGGESTED.INVITE_FRIEND_REWARD;
				}
				else{
					current_suggested = SUGGESTED.EMAIL;
				}
			}
			else if (r< 15){
				if (mainActivity.getPlayer().getOwnerLevel() > 9){
					current_suggested = SUGGESTED.INVITE_FRIEND_REWARD;
				}
				else{
					if (isWhatsappInstalled()){
						current_suggested = SUGGESTED.WHATSAPP;
					}
					else{
						current_suggested = SUGGESTED.EMAIL;
					}
				}
			}

			else if (r< 40){
				current_suggested = SUGGESTED.NEWGAME;
			}
			else{
				//check if can suggested friends
				if (r< 70 && activeFriendsNumber > 0){
					//find friend we can attack
					int x=5;
					// Up to five random draws, which may repeat a friend; if every draw is
					// rejected the pre-pick stays and suggestedFriend stays null.
					do {
						int idx = Kniffel.random.nextInt(activeFriendsNumber);
						AzureBasicUser attackedFriend = (AzureBasicUser) mainActivity.getPlayer().getActiveFriends().get(idx);
						//chec if we not playing with thiss friend

						try {
							for (MainMenuItem matchItem : mainActivity.getMatches().getMyTurnMatches()){
								MatchResult item = (MatchResult) matchItem;
								// A friend already in a two-player match is rejected, and so is
								// the draw whenever the list holds a null entry.
								if (item == null || (item.getParticipantsNumber()==2 && item.isUserParticipate(attackedFriend.getId()))){
									attackedFriend = null;
									break;
								}
							}
							if (attackedFriend != null){
								for (MainMenuItem matchItem : mainActivity.getMatches().getNotMyTurnMatches()){
									MatchResult item = (MatchResult) matchItem;
									if (item == null || (item.getParticipantsNumber()==2 && item.isUserParticipate(attackedFriend.getId()))){
										attackedFriend = null;
										break;
									}
								}
							}



						}
						catch (Exception e){

						}						



						//skip the opponent of the current two-player match
						if (attackedFriend != null){
							// Also rejects the opponent of the two-player match just played.
							if (matchResult != null && matchResult.getParticipantsNumber()==2){
								if (matchResult.isUserParticipate(attackedFriend.getId())){
									attackedFriend = null;
								}
							}
						}	
						x--;
						if (attackedFriend != null){
							suggestedFriend = attackedFriend;
							current_suggested = SUGGESTED.FRIEND;
						}						

					} while (suggestedFriend == null && x>0);

				}


			}
			// Reached by every branch for r up to 70, including a failed friend search.
			if (suggestedListener != null)
				sugestedReady();
		}
	}

	/**
	 * Looks up the package info; NameNotFoundException means the app is not installed.
	 */
	private boolean isWhatsappInstalled(){
		if (mainActivity == null)
			return false;
		PackageManager pm = mainActivity.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed ;
	}

	/**
	 * Callers check suggestedListener for null first; the pending flag is reset, then either the
	 * listener fires now or the flag is set again for onSequenceFinish.
	 */
	private void sugestedReady(){
		postponeSuggested = false;
		if (emotesSequenceActive){
			postponeSuggested = true;
		}
		else{
			suggestedListener.onSuggestedReady();
		}
	}


	public void setEmotesData(EmotesData emotesData){
		this.emotesData = emotesData;
	}


	/**
	 * Linear search by player id; returns null and reports a non-fatal exception to Crashlytics
	 * when there is no owner or no participant matches.
	 */
	private Participant getParticipantMe(Participant[] participants){

		if (mainActivity.getPlayer().getAzureOwner() != null ){

			for (Participant sParticipant : participants){

				if (sParticipant.getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId()){
					return sParticipant;
				}

			}
		}

		final Throwable throwable = new Throwable("mainActivity.getPlayer().getAzureOwner() cannot be null");
		FirebaseCrashlytics.getInstance().log("nie ma mnie jako participanta , mainActivity.getPlayer().getAzureOwner() " + mainActivity.getPlayer().getAzureOwner());
		FirebaseCrashlytics.getInstance().recordException(throwable);
		return null;
	}

	@Override
	public void onSequenceActivation() {
		// From here until onSequenceFinish, sugestedReady defers the notification.
		emotesSequenceActive = true;

	}

	@Override
	public void onSequenceFinish() {
		// Delivers a deferred notification once and clears the flag.
		if (postponeSuggested){
			postponeSuggested = false;
			suggestedListener.onSuggestedReady();
		}
		emotesSequenceActive = false;

	}	

}
