package com.garrolia.net;

import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.utils.Log;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;

/*
 * Request methods for purchases, rewards, mini games, reports, challenges and shop prices.
 * Each method sends a request through the communication interface, notifies a listener,
 * and retries or shows a dialog on failure.
 */
public class GameCommunication {
	/**
	 * Every request goes through this field, and nothing in this class assigns it. It must be set
	 * before any request method runs; otherwise each call fails inside its try and is handled like
	 * a failed request, with retries where the method has them.
	 */
	GameCommunicatonInterface gameCommunicationInterface;

	/**
	 * requestNewChallenges delivers results through the array overload. startExtraChallenges and
	 * resetDailyChallenge use the single-result overload.
	 */
	public interface NewChallengesListener {
		void onResult(DailyResult result);
		void onResult(DailyResult[] results);

		void onError();
	}

	public interface ReshuffleListener {
		void onReshuffle(DailyResult dailyResults);
		void onError();
	}

	public interface ChallengesTextListener {
		void onResult(ChallengeText[] mDailyChallenges);

		void onError();
	}

	public interface ClaimExtraRewardListener {
		void onResult(DailyResultMission dailyResultMission);
		void onError();
	}

	public interface MiniGamesListener {
		void onMiniGameResult(MiniGame... miniGames);
		void onMiniGameMove(MiniGame miniGame);
		void onMiniGameCancelRescue(MiniGame miniGame);
		void onMiniGameOrderRescue(MiniGame miniGame);
		void onMiniGameCancelPayment(MiniGame miniGame);
		void onMiniGameClaim(MiniGame miniGame);
		/**
		 * location is "" and statusCode is -1 when retries run out. The same values are used for
		 * non-server failures of cancel rescue, order rescue and cancel payment. Move, rescue
		 * completed and claim pass their method name and the HTTP status.
		 */
		void onMiniGameError(String location, int statusCode);
	}
	
	public interface RegisterItemListener {
		void onRegisterItemResult(Transaction transaction,  Purchase purchase);
	}

	public interface BonusRewardListener {
		void onResult(BonusReward bonusReward);
		void onAlreadyRewarded(String msg);
		void onIncorrectDiceNumber();
		void onError();
	}

	public interface ReportDialogListener {
		void onBegin();
		void onSuccess();
		void onTimeout();
	}

	public interface ShopPricesListener {
		void onResult(ShopPrices shopPrices);
		void onError();
	}

	public interface ShopCategoriesPricesListener {
		void onResult(ShopCategoriesPrices categoriesHashMap);
		void onError();
	}

	/**
	 * Blocks the calling thread. With maxRetries 5 it makes up to 5 attempts and waits 1, 2, 3, 4
	 * and 5 s after them, so it takes about 15 s before giving up. The Purchase argument is always
	 * null here. On final failure the listener gets (null, null).
	 */
	public void buyItemTransaction(int itemId, RegisterItemListener listener){
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("itemId", itemId);
		Transaction result = null;
		boolean success = false;
		long delay = 1000;
		long retries = 0;
		int maxRetries = 5;
		do {
			try {
				result = gameCommunicationInterface.buyItemTransaction(map);
				// The listener runs inside the try, so an exception thrown by it is handled like a
				// failed request and the request is sent again.
				if (listener != null) {
					listener.onRegisterItemResult(result, null);
				}
				success = true;
			} catch (Exception re) {
				// Only server errors call switchRootUrl. Every failure is still retried.
				if (RestExceptionHandler.isServerError(re))
					switchRootUrl();
				try {
					// delay * retries + 1000 gives 1000, 2000, 3000 ms for retries 0, 1, 2. The
					// wait happens even after the last attempt, before giving up.
					Thread.sleep(delay * retries + 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (++retries >= maxRetries) {
					if (listener != null) {
						listener.onRegisterItemResult(null, null);					
					}
					showConnectionProblemDialog("buyItemTransaction");
					return;
				}
			}
		} while (!success);

	}

	/**
	 * Uses the same endpoint as buyItemTransaction, but the map carries "emojiId" instead of
	 * "itemId".
	 */
	public void buyEmoteTransaction(int emojiId, RegisterItemListener listener){
		Map<String, Integer> map = new HashMap<>();
		map.put("emojiId", emojiId);
		Transaction result = null;
		boolean success = false;
		long delay = 1000;
		long retries = 0;
		int maxRetries = 5;
		do {
			try {
				result = gameCommunicationInterface.buyItemTransaction(map);
				if (listener != null) {
					listener.onRegisterItemResult(result, null);
				}
				success = true;
			} catch (Exception re) {
				if (RestExceptionHandler.isServerError(re))
					switchRootUrl();
				try {
					Thread.sleep(delay * retries + 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (++retries >= maxRetries) {
					if (listener != null) {
						listener.onRegisterItemResult(null, null);
					}
					showConnectionProblemDialog("buyEmoteTransaction");
					return;
				}
			}
		} while (!success);

	}

	/**
	 * Unlike the other purchase calls, server errors do not call switchRootUrl here. The dialog
	 * label is "buyItemTransaction".
	 */
	public void buyRandomStuff(int category, String type, RegisterItemListener listener){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("category", category);
		map.put("type", type);
		Transaction result = null;
		boolean success = false;
		long delay = 1000;
		long retries = 0;
		int maxRetries = 5;
		do {
			try {
				result = gameCommunicationInterface.buyRandomItemTransaction(map);
				if (listener != null) {
					listener.onRegisterItemResult(result, null);
				}
				success = true;
			} catch (Exception re) {				
				try {
					Thread.sleep(delay * retries + 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (++retries >= maxRetries) {
					if (listener != null) {
						listener.onRegisterItemResult(null, null);					
					}
					showConnectionProblemDialog("buyItemTransaction");
					return;
				}
			}
		} while (!success);
	}
	
	/**
	 * Makes a single attempt with no retry. A 403 gives onAlreadyRewarded with the server's
	 * message. A 412 gives onIncorrectDiceNumber. Any other failure gives onError and the dialog.
	 */
	public void dailyReward(int dice, BonusRewardListener listener) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("points", dice);
		BonusReward bonusReward;
		try {
			bonusReward = gameCommunicationInterface.dailyReward(map);
			if (listener != null) {
				listener.onResult(bonusReward);
			}
		} catch (Exception e) {
			if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
				if (listener != null) {
					listener.onAlreadyRewarded(RestExceptionHandler.getMessageFromError(e));
					// The return sits inside the null check, so with no listener a 403 or 412
					// falls through to the dialog.
					return;
				}
			} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
				if (listener != null) {
					listener.onIncorrectDiceNumber();
					return;
				}
			}
			if (listener != null) {
				listener.onError();
			}
			showConnectionProblemDialog("dailyReward");
		}
	}

	public void claimExtraMission(long challengeId, ClaimExtraRewardListener listener) {
		Map<String, Long> map = new HashMap<String, Long>();
		map.put("challengeId", challengeId);
		DailyResultMission dailyResultMission;
		try {
			dailyResultMission = gameCommunicationInterface.claimExtraChallenges(map);
			if (listener != null) {
				listener.onResult(dailyResultMission);
			}
		} catch (Exception e) {
			// With a listener, only onError is called. The dialog appears only when there is no
			// listener.
			if (listener != null) {
				listener.onError();
				return;
			}
			showConnectionProblemDialog("dailyReward");
		}
	}

	public void getBonus(String code, final BonusRewardListener listener) {
		// -1 means no roll; the "points" entry is left out.
		getBonus(code, -1, listener);
	}

	public void getBonus(String code, int roll, final BonusRewardListener listener) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		// Only positive rolls are sent, so 0 and negative values are omitted.
		if (roll > 0) {
			map.put("points", roll);
		}
		BonusReward bonusReward;
		try {
			bonusReward = gameCommunicationInterface.getBonus(map);
			if (listener != null) {
				listener.onResult(bonusReward);
			}
		} catch (Exception e) {
			if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
				if (listener != null) {
					listener.onAlreadyRewarded(RestExceptionHandler.getMessageFromError(e));
					return;
				}
			} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
				if (listener != null) {
					listener.onIncorrectDiceNumber();
					return;
				}
			}

			if (listener != null) {
				listener.onError();
			}
			showConnectionProblemDialog("dailyReward");
		}
	}

	public void claimReward(String className, long taskId, int roll, final BonusRewardListener listener) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("taskId", taskId);
		map.put("type", className);
		// The roll is sent under the key "ratio".
		map.put("ratio", roll);
		BonusReward bonusReward;
		try {
			bonusReward = gameCommunicationInterface.claimReward(map);
			if (listener != null) {
				listener.onResult(bonusReward);
			}
		} catch (Exception e) {
			if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
				if (listener != null) {
					listener.onAlreadyRewarded(RestExceptionHandler.getMessageFromError(e));
					return;
				}
			} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
				if (listener != null) {
					listener.onIncorrectDiceNumber();
					return;
				}
			}

			if (listener != null) {
				listener.onError();
			}
			showConnectionProblemDialog("dailyReward");
		}
	}

	public void getMiniGames(String version, MiniGamesListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		boolean success = false;
		MiniGame[] result = null;
		long delay = 1000;
		long retries = 0;
		int maxRetries = 5;
		// The version argument goes under the key "category".
		map.put("category", version);
		
		do {
			try {
				result = gameCommunicationInterface.getMiniGames(map);
				if (listener != null) {
					listener.onMiniGameResult(result);
				}
				success = true;								
			} catch (Exception re) {
				if (RestExceptionHandler.isServerError(re))
					switchRootUrl();
				try {
					Thread.sleep(delay * retries + 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (++retries >= maxRetries) {
					if (listener != null) {
						listener.onMiniGameError("", -1);			
					}
					showConnectionProblemDialog("getMiniGames");
					return;
				}
			}
		} while (!success);
	}

	public void miniGameMove(int miniGameId, int miniGamePrevVersion, MiniGamesListener listener) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		boolean success = false;
		MiniGame result = null;
		long delay = 1000;
		long retries = 0;
		// Three attempts with waits of 1 + 2 + 3 s, about 6 s in total.
		int maxRetries = 3;
		map.put("id", miniGameId);
		// updateTag carries the mini game's previous version.
		map.put("updateTag", miniGamePrevVersion);
		do {
			try {
				result = gameCommunicationInterface.miniGameMove(map);
				if (listener != null) {
					listener.onMiniGameMove(result);
				}
				success = true;								
			} catch (Exception re) {
				if (RestExceptionHandler.isServerError(re)) {
					switchRootUrl();
				} else {
					if (listener != null) {
						listener.onMiniGameError("miniGameMove", RestExceptionHandler.getStatusCode(re));			
						return;
					}					
				}
				try {
					Thread.sleep(delay * retries + 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (++retries >= maxRetries) {
					if (listener != null) {
						listener.onMiniGameError("", -1);			
					}
					showConnectionProblemDialog("getMiniGames");
					return;
				}
			}
		} while (!success);
	}

	public void miniGameCancelRescue(int miniGameId, int miniGamePrevVersion, MiniGamesListener listener) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		boolean success = false;
		MiniGame result = null;
		long delay = 1000;
		long retries = 0;
		int maxRetries = 3;
		map.put("id", miniGameId);
		map.put("updateTag", miniGamePrevVersion);
		do {
			try {
				result = gameCommunicationInterface.miniGameCancelRescue(map);
				if (listener != null) {
					listener.onMiniGameCancelRescue(result);	
				}
				success = true;								
			} catch (Exception re) {
				if (RestExceptionHandler.isServerError(re)) {
					switchRootUrl();	
				} else if (listener != null) {
					listener.onMiniGameError("", -1);
					return;
				}
				try {
					Thread.sleep(delay * retries + 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (++retries >= maxRetries) {
					if (listener != null) {
						listener.onMiniGameError("", -1);			
					}
					showConnectionProblemDialog("getMiniGames");
					return;
				}
			}
		} while (!success);
	}

	public void miniGameOrderRescue(int miniGameId, int miniGamePrevVersion, MiniGamesListener listener) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		boolean success = false;
		MiniGame result = null;
		long delay = 1000;
		long retries = 0;
		int maxRetries = 5;
		map.put("id", miniGameId);
		map.put("updateTag", miniGamePrevVersion);
		do {
			try {
				result = gameCommunicationInterface.miniGameOrderRescue(map);
				if (listener != null) {
					listener.onMiniGameOrderRescue(result);
				}
				success = true;								
			} catch (Exception re) {
				if (RestExceptionHandler.isServerError(re)){
					switchRootUrl();	
				} else if (listener != null) {
					listener.onMiniGameError("", -1);
					return;
				}
				try {
					Thread.sleep(delay * retries + 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (++retries >= maxRetries) {
					if (listener != null) {
						listener.onMiniGameError("", -1);			
					}
					showConnectionProblemDialog("getMiniGames");
					return;
				}
			}
		} while (!success);
	}

	public void miniGameCancelPayment(int miniGameId, int miniGamePrevVersion, MiniGamesListener listener) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		boolean success = false;
		MiniGame result = null;
		long delay = 1000;
		long retries = 0;
		int maxRetries = 3;
		map.put("id", miniGameId);
		map.put("updateTag", miniGamePrevVersion);
		do {
			try {
				result = gameCommunicationInterface.miniGameCancelPayment(map);
				if (listener != null) {
					listener.onMiniGameCancelPayment(result);
				}
				success = true;								
			} catch (Exception re) {
				if (RestExceptionHandler.isServerError(re))	{
					switchRootUrl();	
				} else if (listener != null) {
					listener.onMiniGameError("", -1);
					return;
				}
				try {
					Thread.sleep(delay * retries + 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (++retries >= maxRetries) {
					if (listener != null) {
						listener.onMiniGameError("", -1);			
					}
					showConnectionProblemDialog("miniGameCancelPayment");
					return;
				}
			}
		} while (!success);
	}

	public void miniGameRescueCompleted(int miniGameId, int miniGamePrevVersion, MiniGamesListener listener) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		boolean success = false;
		MiniGame result = null;
		long delay = 1000;
		long retries = 0;
		int maxRetries = 5;
		map.put("id", miniGameId);
		map.put("updateTag", miniGamePrevVersion);
		do {
			try {
				result = gameCommunicationInterface.miniGameRescueCompleted(map);
				if (listener != null) {
					// A completed rescue is reported through onMiniGameResult with a single game,
					// not through a dedicated callback.
					listener.onMiniGameResult(result);
				}
				success = true;								
			} catch (Exception re) {
				if (RestExceptionHandler.isServerError(re)){
					switchRootUrl();	
				} else {
					if (listener != null) {
						listener.onMiniGameError("miniGameRescueCompleted", RestExceptionHandler.getStatusCode(re));			
						return;
					}					
				}
				try {
					Thread.sleep(delay * retries + 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (++retries >= maxRetries) {
					if (listener != null) {
						listener.onMiniGameError("", -1);			
					}
					showConnectionProblemDialog("miniGameRescueCompleted");
					return;
				}
			}
		} while (!success);
	}

	public void miniGameClaim(int miniGameId, int miniGamePrevVersion, MiniGamesListener listener) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		boolean success = false;
		MiniGame result = null;
		long delay = 1000;
		long retries = 0;
		int maxRetries = 3;
		map.put("id", miniGameId);
		map.put("updateTag", miniGamePrevVersion);
		do {
			try {
				result = gameCommunicationInterface.miniGameClaim(map);
				if (listener != null) {
					listener.onMiniGameClaim(result);
				}
				success = true;								
			} catch (Exception re) {
				if (RestExceptionHandler.isServerError(re)){
					switchRootUrl();	
				} else {
					if (listener != null) {
						listener.onMiniGameError("miniGameClaim", RestExceptionHandler.getStatusCode(re));			
						return;
					}					
				}
				try {
					Thread.sleep(delay * retries + 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (++retries >= maxRetries) {
					if (listener != null) {
						listener.onMiniGameError("", -1);			
					}
					showConnectionProblemDialog("getMiniGames");
					return;
				}
			}
		} while (!success);
	}

    public void report(final String reportType, final long matchId) {
        report(reportType, -1, matchId, null, null);
    }

    public void reportBadBehaviour(final String reportType, final long reportedPlayerId, final ReportDialogListener listener) {
        report(reportType, reportedPlayerId, -1, null, listener);
    }

	public void report(final String reportType, String comment) {
		report(reportType, -1, -1, comment, null);
	}

    /**
     * -1 marks reportedPlayerId or matchId as absent. 0 counts as present, because the check is >
     * -1.
     */
    public void report(final String reportType, long reportedPlayerId, long matchId, String comment, final ReportDialogListener listener) {
        Map map = new HashMap();
        map.put("reportType", reportType);
        // The map is built once, so every retry sends the same requestId.
        map.put("requestId", Long.toString(System.currentTimeMillis()));
        if (reportedPlayerId > -1) {
            map.put("reportedPlayerId", reportedPlayerId);
		}
		if (matchId > -1) {
			map.put("info", "matchID:" + matchId);
		}
		// When both a matchId and a comment are given, the comment replaces the "matchID:" info.
		if (comment != null) {
			map.put("info", comment);
		}

        if (listener != null) {
            // onBegin fires once before the first attempt, not on each retry.
            listener.onBegin();
        }

		int delay = 1000;
		int retries = 0;
		int maxRetries = 5;
		boolean success = false;
		do {
			try {
				gameCommunicationInterface.report(map);
				if (listener != null) {
					listener.onSuccess();
				}
				success = true;
			} catch (Exception re) {
				// Every failed attempt is logged, not only the last one.
				Log.d("ReportDialog", re.toString(), true);
				try {
					Thread.sleep(delay * retries + 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (++retries >= maxRetries) {
					if (listener != null) {
						listener.onTimeout();
					}
                    showConnectionProblemDialog("report");
					return;
				}
			}
		} while (!success);
	}

	/**
	 * Makes a single attempt. Failures give no callback and no dialog.
	 */
	public void reportMove(long matchID, int moveId){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("matchId", matchID);
		map.put("move", moveId);
		try {
			gameCommunicationInterface.reportMove(map);
		} catch (Exception e) {
			// failures are ignored
		}
	}
	
	/**
	 * On failure the listener only gets onError; no dialog is shown.
	 */
	public void requestNewChallenges(NewChallengesListener listener) {
		try {
            DailyResult[] result = gameCommunicationInterface.getDailyChallenge();
			if (listener != null) {
				listener.onResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
                listener.onError();
			}
		}
	}
	public void requestNewChallenges(String version, NewChallengesListener listener) {
		try {
            DailyResult[] result = gameCommunicationInterface.getDailyChallenge(version);
			if (listener != null) {
				listener.onResult(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
                listener.onError();
			}
		}
	}

	public void reshuffleExtraChallenges(long challengeID, final ReshuffleListener listener){
		Map<String, Long> map = new HashMap<String, Long>();
		map.put("challengeId", challengeID);
		DailyResult dailyResult;
		try{
			dailyResult = gameCommunicationInterface.reshuffleExtraChallenges(map);
			if(listener != null){
				listener.onReshuffle(dailyResult);
			}
		}catch (Exception e){
			// Only 403, 409, 404 and 406 with a listener lead to onError, without a dialog. Any
			// other failure, or any failure when there is no listener, shows the dialog only and
			// gives the listener no callback.
			if (((RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) || (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value())
					|| (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) || (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_ACCEPTABLE.value()))
					&& listener != null) {
				listener.onError();
				return;
			}

			showConnectionProblemDialog("dailyReward");
		}
	}

	public void startExtraChallenges(long challengeID, final NewChallengesListener listener){
		Map<String, Long> map = new HashMap<String, Long>();
		map.put("challengeId", challengeID);
		DailyResult dailyResultMission;
		try{
			dailyResultMission = gameCommunicationInterface.startExtraChallenges(map);
			if(listener!= null){
				listener.onResult(dailyResultMission);
			}
		}catch (Exception e){
			// Same rule as reshuffleExtraChallenges: these four codes with a listener get onError;
			// everything else shows only the dialog.
			if (((RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) || (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value())
					|| (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) || (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_ACCEPTABLE.value()))
					&& listener != null) {
				listener.onError();
				return;
			}
			e.printStackTrace();
			showConnectionProblemDialog("dailyReward");
		}
	}

	public void getChallengesText(String version, final ChallengesTextListener listener){
		try{
			ChallengeText[] results = gameCommunicationInterface.getChallenges(version);
			if (listener != null) {
				listener.onResult(results);
			}
		}catch (Exception e){
			 e.printStackTrace();

			// Here a failure both notifies the listener and shows the dialog.
			if (listener != null) {
				listener.onError();
			}
			showConnectionProblemDialog("dailyReward");
		}
	}
	
	public void resetDailyChallenge(int challengeId, final NewChallengesListener listener){		
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("challengeId", challengeId);
		DailyResult result;
		try {
			result = gameCommunicationInterface.resetDailyChallenges(map);
			if (listener != null) {
				listener.onResult(result);
			}			
		} catch (Exception e) {
			e.printStackTrace();
			// Makes a single attempt. onError and the dialog both follow a failure.
			if (listener != null) {
				listener.onError();			
			}
			showConnectionProblemDialog("resetDailyChallenge");
		}
	}
	
	public void getShopPrices(final ShopPricesListener listener) {
		long delay = 1000;
		long retries = 0;
		int maxRetries = 5;
        // The loop exits only through a return: either on success or once 5 attempts (about 15 s
        // of waiting) have failed.
        do {
            try {
                ShopPrices shopPrices = gameCommunicationInterface.getShopPrices();
                if (listener != null) {
                    listener.onResult(shopPrices);
                }
                return;
            } catch (Exception re) {
                re.printStackTrace();
                try {
                    Thread.sleep(delay * retries + 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (++retries >= maxRetries) {
                    if (listener != null) {
                        listener.onError();
                    }
                    showConnectionProblemDialog("getShopPrices");
                    return;
                }
            }
        } while (true);
	}

	public void getShopCategoriesPrices(final ShopCategoriesPricesListener listener) {
		long delay = 1000;
		long retries = 0;
		int maxRetries = 5;
        // Same retry schedule as getShopPrices. The dialog label is also "getShopPrices".
        do {
            try {
                ShopCategoriesPrices shopPrices = gameCommunicationInterface.getShopCategoriesPrices();
                if (listener != null) {
                    listener.onResult(shopPrices);
                }
                return;
            } catch (Exception re) {
                re.printStackTrace();
                try {
                    Thread.sleep(delay * retries + 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (++retries >= maxRetries) {
                    if (listener != null) {
                        listener.onError();
                    }
                    showConnectionProblemDialog("getShopPrices");
                    return;
                }
            }
        } while (true);
	}
}
