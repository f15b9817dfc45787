package com.garrolia.net;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.utils.LocalSaveService;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the game server calls. Each request method is synchronous: the network call and every
 * retry wait run on the calling thread, and the listener is called on that same thread.
 */
public class GameCommunication {
	/**
	 * switchRootUrl steps through these hosts in this order and wraps from the last back to the
	 * first.
	 */
	private static final String[] ROOT_URL = { "https://diceclubs-prod1.bintapi.com",
			"https://diceclubs-prod2.bintapi.com", "https://diceclubs-prod3.bintapi.com" };

	public enum ClubBattleCreateMode {
		RANDOM(1),
		INVITE(2),
		JOIN(3);

		/**
		 * mode is the number carried by each constant and is not ordinal(): RANDOM has ordinal 0
		 * but mode 1. Reordering the constants changes ordinal() but not mode.
		 */
		public int mode;

		ClubBattleCreateMode(int mode) {
			this.mode = mode;
		}
	}

	public interface VersionListener {
		public void onResult(Version ver);
	}

	public interface OnlineStatusListener {
		public void onResult(OnlineStatus array);
	}

	public interface BlockedPlayersListener {
		public void onResult(BlockedPlayer[] array);
	}

	public interface ListSummaryListener {
		public void onResult(ListSummary list);
	}

	public interface UpdateParticipantListener {
		public void onResult(MatchResult results);

		public void onForbidden();

		public void onNotExist();

		public void onConflict();

		public void onTimeOut();
	}

	public interface GetMatchListener {
		public void onResult(MatchResult... results);
	}

	public interface GetActiveFriendsListener {
		public void onResult(ArrayList<AzurePlayer> active);
	}

	public interface ChatListener {
		public void onResult(ChatResult message);
	}

	public interface GetTimeListener {
		public void onResult(long time);
	}

	public interface CreateGameListener {
		public void onNewMatchCreated(MatchResult result);

		public void onResume(long matchId);

		public void blocked();
	}

	public interface CreateRandomGameListener {
		void onNewMatchCreated(MatchResult result);

		void onLimitReached();
	}

	public interface CreateArenaMatchListener {
		void onNewMatchCreated(MatchResult result);

		void onMatchAlreadyExists(long id);

		void onForbidden();

		void onActiveArenaNotFound();

		void onLeftClub();
	}

	public interface CreateDiceDuelMatchListener {
		void onNewMatchCreated(MatchResult result);

		void onLimitReached();

		void userBlockedYou();

		void invitationsDisabled();

		void onError();

		void insufficientDiamonds(String user);
	}

	public interface DiceDuelRematchListener {
		void onNewMatchCreated(MatchResult result);

		void onLimitReached();
		void blockedUser();
		void blockedRematch();
		void onError();
		void insufficientDiamonds(String user);
	}

	public interface CheckQuickMatchListener {
		public void onResponse(long skBatch);

		public void onTimeElapsed();

		public void onDismiss();
	}

	public interface FindSimilarMatchListener {
		public void onPositiveResponse(long matchId);

		public void onNegativeResponse();
	}

	public interface FindQuickMatchListener {
		public void onPositiveResponse(long matchId);

		public void onNegativeResponse(long id);
	}

	public interface LeaderBoardListener {
		public void onResult(String lang, AzurePlayer[] players);
		public void onError(int error);
	}

	public interface UpdatePlayerListener {
		public void onResult(AzurePlayer player);
		public void onError(String error);
	}

	public interface AchievementsListener {
		public void onResult(Achievement[] list);
		public void onError();
	}

	public interface SurrenderListener {
		public void onResult(MatchResult resultSurrender);
		public void notFound(long matchId);
	}

	public interface GetPlayersListener {
		public void onError(String message);

		public void onPlayers(AzurePlayer[] azurePlayers);
	}

	public interface AddDeviceListener {
		public void onDone();
	};

	public interface LoginToAzuraListener {
		void onLogin(AzurePlayer player);

		void onError(String login);

	}

	public interface ResetPasswordListener {
		public void success();

		public void invalidParams();

		public void unknownNameEmail();

		public void noEmailUser();

		public void requestExceeded();
	}

	public interface UploadListener {
		public void onUploadResponse(UploadAvatarResponse result);

		public void onGalleryTransferResponse(GalleryDetails result);

		public void onGalleryUploadResponse(GalleryDetails result);

		public void onNetworkError();

		public void onGalleryRemoveResponse(GalleryDetails gallery);

		void onRemoveResponse(UploadAvatarResponse result);

		public void onGalleryUploadErrorCode(int statusCode);

		public void onUploadErrorCode(int statusCode);
	}

	public interface PromotionListener {

		public void onResult(PromoCode params);

		public void codeInvalid();

		public void codeAlreadyUsed();

	}

	public interface AddRemoveFriendListener {

		public void onAdded();

		public void onRemoved();

		public void onError();

		public void blocked();

		void onForbidden();

	}

	public interface BlockUnblockPlayerListener {

		public void onBlock();

		public void onUnBlock();

		public void onError();

	}

	public interface RegisterItemListener {
		public void onRegisterItemResult(Transaction t, Purchase s);
	}

	public interface RegisterItemWithErrorListener {
		public void onRegisterItemResult(Transaction t, Purchase s);
		public void onItemAlreadyBought();
	}

	public interface BonusRewardListener {
		public void onResult(BonusReward result);
		public void onError();
		public void onAlreadyRewarded(String play);
		public void onIncorrectDiceNumber();
	}

	public static interface ClaimExtraRewardListener {
		public void onResult(DailyResultMission results);
		public void onError();
	}

	public interface MiniGamesListener {
		public void onMiniGameResult(MiniGame... result);
		public void onMiniGameMove(MiniGame result);
		public void onMiniGameClaim(MiniGame result);
		public void onMiniGameOrderRescue(MiniGame result);
		public void onMiniGameCancelRescue(MiniGame result);
		public void onMiniGameError(String action, int error);
		public void onMiniGameCancelPayment(MiniGame result);
	}

	public interface ReportDialogListener {
		public void onSuccess();
		public void onBegin();
		public void onTimeout();
	}

	public interface NewChallengesListener {
		public void onError();
		public void onResult(DailyResult d);
		public void onResult(DailyResult[] results);
	}

	public interface ReshuffleListener {
		public void onReshuffle(DailyResult result);
		public void onError();
	}

	public interface ChallengesTextListener {
		public void onResult(ChallengeText[] challengeTexts);
		public void onError();
	}

	public interface ShopPricesListener {
		public void onResult(ShopPrices shopPrices);
		public void onError();
	}

	public interface ShopCategoriesPricesListener {
		public void onResult(ShopCategoriesPrices shopCategoriesPrices);
		public void onError();
	}

	public interface ClubListener {
		void onClubCreate(ClubCreate result);
		void onClubDetails(ClubDetails result);
		void onClubParametersChanged(boolean result, int cause);
		void onClubBookResult(ClubBook result, String inviteId);
		void onClubJoinOrInvite(int result);
		/**
		 * Fields in an interface are implicitly public static final, so these are shared result
		 * codes, not listener state. The values here run from -1 (DEFAULT) to 9, and a new code
		 * needs a value not already taken.
		 */
		public final int INVITATION_RESULT_OK = 0;
		public final int CLUB_IS_FULL = 2;
		public final int ANONYMOUS = 3;
		public final int CLUB_NOT_EXIST = 4;
		public final int DEFAULT = -1;
		public final int NOT_LEADER_PRIVATE_CLUB = 1;
		void onClubRecommendations(ClubRecommendation... result);
		public final int YOU_ARE_NOT_IN_THE_CLUB = 5;
		public final int PLAYER_ALREADY_IN_CLUB = 6;
		void onClubError(int errorCode);
		void onClubMission(ClubMission result);
		void onClubRewardClaim(ClubReward result);
		public final int NOT_ENOUGH_POINTS = 7;
		public final int YOU_NEED_INVITATION_AFTER_KICK = 8;
		public final int NOT_AVAILABLE = 9;
	}

	public interface ArenaStatusListener {
		void onCurrentArenaStatus(ArenaStatus arenaData);

		void onForbidden(Exception e);
	}

	public interface AvailableArenasListener {
		void onAvailableArenasReceive (Arena[] arenas);
	}

	public interface ArenaStartListener {
		void onNotEnoughDiamonds();

		void onNotFound();

		void onForbidden();

		void onConflict();

		void onBonusAvailable();

		void onArenaStart(ArenaStatus status);

		void onCannotStart();
	}

	public interface ArenaRewardListener {
		void onNotFound();

		void onArenaReward(ArenaReward arenaReward);
	}

	public interface NearbyProposalsListener {
		void onNotEnoughDiamonds();

		void onNearbyProposals(NearbyProposals proposals);
	}

	public interface NearbyRegisterListener {
		void onSuccess();

		void onNoCustomAvatar();
	}

	public interface NearbySettingListener {
		void onSettingChanged(String param, boolean value);

		void onException();
	}

	public interface NearbyInviteListener {
		void onSuccess();

		void onNotRegisteredNearby();

		void onNoProposals();

		void onPlayerNotFound();

		void onBadParameters();

		void onPleaseRetry();
	}

	public interface ChallengeRespondListener {
		void onSuccess(NearbyTS meetingData);

		void onNotFound();

		void onForbidden();

		void onBadParameters();

		void onPleaseRetry();
	}

	public interface BuyNearbyChallengeBoostListener {
		void onSuccess(NearbyTS meetingData);

		void onNotEnoughDiamonds();

		void onNotActiveNearbyChallenges();

		void onBoostAlreadyActive ();

		void onPleaseRetry();
	}

	public interface ClubArenaListener {
		void onClubArenaStats(ClubArenaStats stats);

		void onClubError(int errorCode);
	}

	public interface ClubChatListener {
		void onClubChatResult(ClubChat chat);
		void onClubChatResultPast(ClubChat pastChat);

		void onClubChatError(int errorCode);

		/**
		 * These codes are separate from ClubListener's. Here YOU_ARE_NOT_IN_THE_CLUB is 1, while
		 * in ClubListener it is 5 and 1 means NOT_LEADER_PRIVATE_CLUB, so read a code against the
		 * listener it came from.
		 */
		public final int DEFAULT_ERROR = -1;

		public final int YOU_ARE_NOT_IN_THE_CLUB = 1;
	}

	public interface ClubRankingListener {
		void onClubRanking(ClubRanking clubRanking);
	}

	public interface LeagueDetailsListener {
		void onLeagueDetails(LeagueDetails result);

		void onNotFound();

		void onNothingToClaim();

		void onRewardClaim(LeagueReward result);
	}

	public interface ClaimInviteListener {
		void onClaimInviteSuccess(ClaimInvite claimInvite);

		void onClaimInviteError();
	}

	public interface CallbackListener {
		void onTrigger();
	}

	public interface GalleryListener {
		public void onGalleryDetails(GalleryDetails galleryDetails);
	}

	/**
	 * tryRepeatLostRequests runs this when it is set; null means there is nothing to repeat.
	 */
	Runnable annonumousUpdateRunnable;

	/**
	 * switchRootUrl always moves this interface and gameCommunicationInterfaceParseNull to the
	 * same root url together.
	 */
	GameCommunicatonInterface gameCommunicationInterface;

	GameCommunicatonInterfaceParseNull gameCommunicationInterfaceParseNull;

	public static interface ClaimFreeGiftListener {
		public void onResult(FreeGift result);
		public void onError(int code);
	}

	public static interface ClubBattleDetailsListener {
		public void onResult(ClubBattleDetails result);
		public void onError(int code);
	}

	public static interface ClubBattleCreateListener {
		public void onResult(ClubBattleDetails result);
		public void onError(int code);
	}

	public static interface ClubBattleJoinListener {
		public void onResult(ClubBattleDetails result);
		public void onError(int code);
	}

	public static interface ClubBattleTicketListener {
		public void onResult(ClubBattleTicket result);
		public void onError(int code);
	}

	public static interface ClubBattlePrizeClaimListener {
		public void onResult(ClubBattlePrizeClaim result);
		public void onError(int code);
	}

	public static interface ClubBattleCancelListener {
		public void onResult(ClubBattleDetails result);
		public void onError(int code);
	}

	public static interface ClubBattleTimeShortenListener {
		public void onResult(ClubBattleDetails result);
		public void onError(int code);
	}

	public static interface DeleteAccountListener {
		public void onResult(DeleteAccount result);
		public void onError(int code);
	}

	public static interface SpecialOfferListener {
		public void onGetSpecialOffer(SpecialOffer offer);
		public void onValidation(SpecialOffer.Validation validationResult);
		public void onError(int code);
	}

	// Each request below is tried up to 5 times, waiting one second longer after every failure;
	// server errors switch to the next root url, other errors are reported to the listener.
	public void clubBattleTicket(final String userId, final ClubBattleTicketListener clubBattleTicketListener) {
		// The request body is a single entry with the user id under the key "id". The other club
		// battle calls build the same body.
		Map<String, String> map = new HashMap<>();
		map.put("id", userId);
		// Counts failed attempts; the fifth failure ends the loop.
		int reExecutionCount = 0;
		while (true) {
			try {

				final ClubBattleTicket clubBattleTicket = gameCommunicationInterface
						.clubBattleTicket(map);

				if (clubBattleTicketListener != null) {
					clubBattleTicketListener.onResult(clubBattleTicket);
				}
				return;

			} catch (Exception e) {
				// With a null listener no error is classified. Every failure, client errors
				// included, is retried until the dialog, and the root url is never switched.
				if (clubBattleTicketListener != null) {
					// A server error moves to the next host and tries again. Any other error is
					// final, so it is reported once and the loop ends without the dialog.
					if (RestExceptionHandler.isServerError(e)) {
						switchRootUrl();
					} else {
						clubBattleTicketListener.onError(RestExceptionHandler.getStatusCode(e));
						return;
					}
				}

				try {
					// Waits 1 s after the first failure, then 2, 3, 4 and 5 s. Five failures hold
					// the thread about 15 s plus request time.
					Thread.sleep(1000 + (reExecutionCount * 1000));
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// Checked after the wait, so the last failure still waits 5 s before the dialog is
				// shown.
				if (++reExecutionCount >= 5) {
					showConnectionProblemDialog("clubBattleTicket");
					return;
				}
			}
		}
	}

	/**
	 * Same body and retry rules as clubBattleTicket.
	 */
	public void clubBattlePrizeClaim(final String userId, final ClubBattlePrizeClaimListener clubBattlePrizeClaimListener) {
		Map<String, String> map = new HashMap<>();
		map.put("id", userId);
		int reExecutionCount = 0;
		while (true) {
			try {

				final ClubBattlePrizeClaim clubBattlePrizeClaim = gameCommunicationInterface
						.clubBattlePrizeClaim(map);

				if (clubBattlePrizeClaimListener != null) {
					clubBattlePrizeClaimListener.onResult(clubBattlePrizeClaim);
				}
				return;

			} catch (Exception e) {
				if (clubBattlePrizeClaimListener != null) {
					if (RestExceptionHandler.isServerError(e)) {
						switchRootUrl();
					} else {
						clubBattlePrizeClaimListener.onError(RestExceptionHandler.getStatusCode(e));
						return;
					}
				}

				try {
					Thread.sleep(1000 + (reExecutionCount * 1000));
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				if (++reExecutionCount >= 5) {
					showConnectionProblemDialog("clubBattlePrizeClaim");
					return;
				}
			}
		}
	}

	/**
	 * Same body and retry rules as clubBattleTicket.
	 */
	public void clubBattleCancel(final String userId, final ClubBattleCancelListener clubBattleCancelListener) {
		Map<String, String> map = new HashMap<>();
		map.put("id", userId);
		int reExecutionCount = 0;
		while (true) {
			try {

				final ClubBattleDetails clubBattleDetails = gameCommunicationInterface
						.clubBattleCancel(map);

				if (clubBattleCancelListener != null) {
					clubBattleCancelListener.onResult(clubBattleDetails);
				}
				return;

			} catch (Exception e) {
				if (clubBattleCancelListener != null) {
					if (RestExceptionHandler.isServerError(e)) {
						switchRootUrl();
					} else {
						clubBattleCancelListener.onError(RestExceptionHandler.getStatusCode(e));
						return;
					}
				}

				try {
					Thread.sleep(1000 + (reExecutionCount * 1000));
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				if (++reExecutionCount >= 5) {
					showConnectionProblemDialog("clubBattleCancel");
					return;
				}
			}
		}
	}

	/**
	 * Same body and retry rules as clubBattleTicket.
	 */
	public void clubBattleTimeShorten(final String userId, final ClubBattleTimeShortenListener clubBattleTimeShortenListener) {
		Map<String, String> map = new HashMap<>();
		map.put("id", userId);
		int reExecutionCount = 0;
		while (true) {
			try {

				final ClubBattleDetails clubBattleDetails = gameCommunicationInterface
						.clubBattleTimeShorten(map);

				if (clubBattleTimeShortenListener != null) {
					clubBattleTimeShortenListener.onResult(clubBattleDetails);
				}
				return;

			} catch (Exception e) {
				if (clubBattleTimeShortenListener != null) {
					if (RestExceptionHandler.isServerError(e)) {
						switchRootUrl();
					} else {
						clubBattleTimeShortenListener.onError(RestExceptionHandler.getStatusCode(e));
						return;
					}
				}

				try {
					Thread.sleep(1000 + (reExecutionCount * 1000));
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				if (++reExecutionCount >= 5) {
					showConnectionProblemDialog("clubBattleTimeShortener");
					return;
				}
			}
		}
	}

	/**
	 * Same retry rules as clubBattleTicket, with no request parameters.
	 */
	public void deleteAccount(final DeleteAccountListener deleteAccountListener) {
		int reExecutionCount = 0;
		while (true) {
			try {

				final DeleteAccount deleteAccount = gameCommunicationInterface
						.deleteAccount();

				if (deleteAccountListener != null) {
					deleteAccountListener.onResult(deleteAccount);
				}
				return;

			} catch (Exception e) {
				if (deleteAccountListener != null) {
					if (RestExceptionHandler.isServerError(e)) {
						switchRootUrl();
					} else {
						deleteAccountListener.onError(RestExceptionHandler.getStatusCode(e));
						return;
					}
				}

				try {
					Thread.sleep(1000 + (reExecutionCount * 1000));
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				if (++reExecutionCount >= 5) {
					showConnectionProblemDialog("cancelDeleteAccount");
					return;
				}
			}
		}
	}

	/**
	 * Shares DeleteAccountListener with deleteAccount, so the callback alone does not show which
	 * of the two requests answered.
	 */
	public void cancelDeleteAccount(final DeleteAccountListener deleteAccountListener) {
		int reExecutionCount = 0;
		while (true) {
			try {

				final DeleteAccount deleteAccount = gameCommunicationInterface
						.cancelDeleteAccount();

				if (deleteAccountListener != null) {
					deleteAccountListener.onResult(deleteAccount);
				}
				return;

			} catch (Exception e) {
				if (deleteAccountListener != null) {
					if (RestExceptionHandler.isServerError(e)) {
						switchRootUrl();
					} else {
						deleteAccountListener.onError(RestExceptionHandler.getStatusCode(e));
						return;
					}
				}

				try {
					Thread.sleep(1000 + (reExecutionCount * 1000));
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				if (++reExecutionCount >= 5) {
					showConnectionProblemDialog("cancelDeleteAccount");
					return;
				}
			}
		}
	}

	public void getSpecialOffer(final SpecialOfferListener specialOfferListener) {
		Map<String, String> map = new HashMap<>();
		// The language comes from the app's string resources, so the request follows the locale
		// those resources were resolved for.
		map.put("lang", mainActivity.getString(R.string.language));
		int reExecutionCount = 0;
		while (true) {
			try {

				final SpecialOffer specialOffer = gameCommunicationInterface
						.getSpecialOffer(map);

				if (specialOfferListener != null) {
					specialOfferListener.onGetSpecialOffer(specialOffer);
				}
				return;

			} catch (Exception e) {
				if (specialOfferListener != null) {
					if (RestExceptionHandler.isServerError(e)) {
						switchRootUrl();
					} else {
						specialOfferListener.onError(RestExceptionHandler.getStatusCode(e));
						return;
					}
				}

				try {
					Thread.sleep(1000 + (reExecutionCount * 1000));
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				if (++reExecutionCount >= 5) {
					showConnectionProblemDialog("getSpecialOffer");
					return;
				}
			}
		}
	}

	/**
	 * Reports success through onValidation; onGetSpecialOffer is never called here.
	 */
	public void specialOfferValidation(String code, final SpecialOfferListener specialOfferListener) {
		int reExecutionCount = 0;
		while (true) {
			try {

				SpecialOffer.Validation specialOfferValidationResult = gameCommunicationInterface
						.specialOfferValidation(code);

				if (specialOfferListener != null) {
					specialOfferListener.onValidation(specialOfferValidationResult);
				}
				return;

			} catch (Exception e) {
				if (specialOfferListener != null) {
					if (RestExceptionHandler.isServerError(e)) {
						switchRootUrl();
					} else {
						specialOfferListener.onError(RestExceptionHandler.getStatusCode(e));
						return;
					}
				}

				try {
					Thread.sleep(1000 + (reExecutionCount * 1000));
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				if (++reExecutionCount >= 5) {
					showConnectionProblemDialog("getSpecialOffer");
					return;
				}
			}
		}
	}


	/**
	 * Time of the last host switch in ms. It starts at 0, so the first server error always
	 * switches.
	 */
	long lastRootUrlSwith;

	MainActivity mainActivity;
	LocalSaveService localSaveService;
	/**
	 * switchRootUrl keeps this within 0..2, so it never grows past the array length.
	 */
	private int root_url_index;

	/**
	 * Synchronized and limited to one switch per 10 s. When several requests hit server errors
	 * together, only the first moves to the next host; the others do not advance it again.
	 */
	private synchronized void switchRootUrl() {
		if ((System.currentTimeMillis() - lastRootUrlSwith) > 10000) {
			lastRootUrlSwith = System.currentTimeMillis();
			// Example: index 2 becomes 3, 3 % 3 selects ROOT_URL[0], and the next line stores 0.
			String newUrl = ROOT_URL[(++root_url_index) % ROOT_URL.length];
			root_url_index = root_url_index % ROOT_URL.length;
			gameCommunicationInterface.setRootUrl(newUrl);
			gameCommunicationInterfaceParseNull.setRootUrl(newUrl);
		}
	}

	/**
	 * A single attempt with no retry or host switch; any failure shows the connection dialog.
	 */
	public void postEvent(Map<String, String> testParam) {
		try {

			gameCommunicationInterface.postEvent(testParam);

		} catch (Exception e) {
			showConnectionProblemDialog("postEvent");
		}
	}

	public void updateShareData() {
		JsonArray jsonObject4fb = null;

		try {
			// A null response leaves the cached data as it was.
			jsonObject4fb = gameCommunicationInterface.getShareData();
			if (jsonObject4fb != null) {
				// Cached under "fbData_" plus the language resource, so each locale keeps its own
				// copy.
				localSaveService.saveString("fbData_"+mainActivity.getString(R.string.language), "tbontb", jsonObject4fb.toString());
			}
		} catch (Exception e) {
			// drop the cached share data when it cannot be refreshed
			localSaveService.deleteFile("fbData_"+mainActivity.getString(R.string.language));
		}
	}

	private void showConnectionProblemDialog(String method) {
		mainActivity.showConnectionProblemDialog();
	}

	/**
	 * Runs the stored runnable on the calling thread. Any exception it throws is discarded, so the
	 * caller never sees it.
	 */
	public void tryRepeatLostRequests() {
		try {
			if (annonumousUpdateRunnable != null) {
				annonumousUpdateRunnable.run();
			}
		}catch (Exception e){}
	}

}
