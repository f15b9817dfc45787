/*
 * Holds the current list of mini games and answers lookups on it: by category and optional game
 * id, by status, and a total of wheel tickets. Either setMiniGames overload replaces the array
 * wholesale, updateMiniGame patches it in place, and removeFreeGift shrinks it. Every lookup scans
 * the array in order and returns the first match, or null when the array is null, empty or has no
 * match.
 */
package com.garrolia.kniffel.live;

import android.text.TextUtils;

import com.garrolia.net.MiniGame;
import com.garrolia.net.MiniGameStorageTable;
import com.garrolia.utils.TimeCop;

public class MiniGamesManager {

	
	/**
	 * May be null until a setMiniGames call; the lookups treat null like an empty array.
	 */
	MiniGame[] miniGames;
	
	public static final String MINI_GAME_CATEGORY_FREEGIFT = "FREEGIFT";
	public static final String MINI_GAME_CATEGORY_WHEEL = "WHEEL";
	
	public static final int NOT_STARTED = 0;
	public static final int IN_PROGRESS = 1;
	public static final int NEED_RESCUE = 2;
	public static final int WAITING_FOR_PAYMENT = 3;

	public static final int WHEEL_BROWN = 1;
	public static final int WHEEL_SILVER = 2;
	public static final int WHEEL_GOLD = 3;
	
	public MiniGamesManager() {
		
	}
	
	public void setMiniGames(MiniGame[] miniGames) {
		this.miniGames = miniGames;
	}
	
	/**
	 * Wraps each storage row in a MiniGame and keeps its position; an empty input yields an empty
	 * array.
	 */
	public void setMiniGames(MiniGameStorageTable[] miniGamesStorages) {
		MiniGame[]miniGames = new MiniGame[miniGamesStorages.length];
		
		for (int i=0; i<miniGames.length; i++) {
			miniGames[i] = new MiniGame(miniGamesStorages[i]);
		}

		this.miniGames = miniGames;
	}
	
	public MiniGame getMiniGame(String category) {
		return getMiniGame(category, -1);
	}
	
	/**
	 * A negative wheelType matches any game id, so the one-argument overload, which passes -1,
	 * returns the first game of the category.
	 */
	public MiniGame getMiniGame(String category, int wheelType) {
		if(miniGames == null || miniGames.length == 0) {
			return null;
		}
		
		for (MiniGame miniGame: miniGames) {
			if(miniGame.getCategory().equals(category) && (wheelType < 0 || miniGame.getGameId() == wheelType)){ 
				return miniGame;
			}
		}
		
		return null;
	}

	/**
	 * Sums the stored tickets of the wheels found, and the brown wheel adds one more when its next
	 * free spin is due. Example: brown with 2 tickets and a next-free time already passed gives 3,
	 * and silver with 1 and gold with 0 bring it to 4.
	 */
	public int getTickets() {
		int tickets = 0;

		MiniGame miniGameBrown = getMiniGame(MINI_GAME_CATEGORY_WHEEL, WHEEL_BROWN);
		if(miniGameBrown != null) {
			tickets += miniGameBrown.getTicket();

			// A time left of zero or below means the free spin is available now.
			if(TimeCop.getTimeLeftInSeconds(miniGameBrown.getNextFree()) <= 0) {
				tickets++;
			}
		}
		// silver and gold wheels are not counted on the underground and samsung markets
		if(! ("google".equals("underground") || "google".equals("samsung"))) {
			// Silver and gold add only their stored tickets, with no free-spin bonus.
			MiniGame miniGameSilver = getMiniGame(MINI_GAME_CATEGORY_WHEEL, WHEEL_SILVER);
			if (miniGameSilver != null) {
				tickets += miniGameSilver.getTicket();
			}

			MiniGame miniGameGold = getMiniGame(MINI_GAME_CATEGORY_WHEEL, WHEEL_GOLD);
			if (miniGameGold != null) {
				tickets += miniGameGold.getTicket();
			}
		}

		return tickets;
	}

	/**
	 * Replaces each stored game whose category and game id both equal an incoming one. Incoming
	 * games with no stored match are dropped, not added. Any exception stops the loop silently and
	 * keeps the replacements made before it.
	 */
	public void updateMiniGame(MiniGame... miniGames) {
		try {
			for (int i = 0; i < miniGames.length; i++) {
				for (int j = 0; j < this.miniGames.length; j++) {
					if (TextUtils.equals(miniGames[i].getCategory(),
							this.miniGames[j].getCategory()) && miniGames[i].getGameId() == this.miniGames[j]
									.getGameId()) {
						this.miniGames[j] = miniGames[i];
					}
				}
			}
		}catch (Exception e) {
			
		}
	}
	
	@SuppressWarnings("null")
	public void removeFreeGift() {
		
		if (miniGames != null && miniGames.length > 0) {
			int freeGiftIndex = -1;
			// The loop keeps going after a match, so with several free gifts only the last one
			// found is removed.
			for (int i = 0; i < miniGames.length; i++) {
				if (TextUtils.equals(miniGames[i].getCategory(),
						MINI_GAME_CATEGORY_FREEGIFT)) {
					freeGiftIndex = i;
				}
			}

			if (freeGiftIndex != -1) {
				// Example: [WHEEL, FREEGIFT, WHEEL] with index 1 copies the two wheels into a new
				// array of length 2.
				MiniGame[] freeGiftGames = new MiniGame[miniGames.length - 1];

				for (int i = 0, j = 0; i < this.miniGames.length; i++) {
					if (i != freeGiftIndex) {
						freeGiftGames[j] = this.miniGames[i];
						j++;
					}
				}
				this.miniGames = freeGiftGames;
			}
		}
	}
	
	
	public MiniGame getMiniGameInProgress() {
		if(miniGames == null || miniGames.length == 0) {
			return null;
		}
		
		// Only wheel-category games count here.
		for (int i=0, j=miniGames.length; i < j; i++) {
			if(miniGames[i].getCategory().equals(MINI_GAME_CATEGORY_WHEEL) 
					&& miniGames[i].getStatus() == IN_PROGRESS){ 
				return miniGames[i];
			}
		}
		
		return null;
	}

	
	public MiniGame getMiniGameNeedRescue() {
		if(miniGames == null || miniGames.length == 0) {
			return null;
		}
		
		for (int i=0, j=miniGames.length; i < j; i++) {
			// Both rescue and waiting-for-payment count, in any category.
			if(miniGames[i].getStatus() == NEED_RESCUE || miniGames[i].getStatus() == WAITING_FOR_PAYMENT){ 
				return miniGames[i];
			}
		}
		
		return null;
	}
	
	
}
