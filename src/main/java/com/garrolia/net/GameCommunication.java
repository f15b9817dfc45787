package com.garrolia.net;

import android.os.Handler;

import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.houseads.HouseAdsActivity;
import com.garrolia.utils.LocalSaveService;
import com.garrolia.utils.Log;
import com.garrolia.utils.TimeCop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

// Game server calls with retries, backoff and switching to another root URL on server errors.
public class GameCommunication {
	private static final String LOG_ID = "GameCommunication";
	private static final boolean SHOW_LOG = false;
	private static final String[] ROOT_URL = {
			"https://game-prod1.example",
			"https://game-prod2.example",
			"https://game-prod3.example"
	};
	private final int ITEM_ALREADY_BOUGHT = 412;
	GameCommunicatonInterface gameCommunicationInterface;
	GameCommunicatonInterfaceParseNull gameCommunicationInterfaceParseNull;
	HouseAdsActivity houseAdsActivity;
	MainActivity mainActivity;
	private int root_url_index;


	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so
	 * delayed upload retries run on that thread.
	 */
	Handler handler = new Handler();
	long lastGet;
	int lastGetCount;
	long lastRootUrlSwith;
	int count = 0;
	LocalSaveService localSaveService;
	GameHeaderInterceptor gameHeaderInterceptor;
	Runnable annonumousUpdateRunnable;

	/**
	 * Must run before any call, because the token methods and all requests use
	 * gameHeaderInterceptor and the root URL set here. If both activities are set, the interceptor
	 * of houseAdsActivity wins.
	 */
	public void init() {
		if (mainActivity != null) {
			gameHeaderInterceptor = mainActivity.getGameHeaderInterceptor();
		}
		if (houseAdsActivity != null) {
			gameHeaderInterceptor = houseAdsActivity.getGameHeaderInterceptor();
		}
		List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
		interceptors.add(gameHeaderInterceptor);
		SimpleClientHttpRequestFactory simpleClientHttpRequestFactory = new SimpleClientHttpRequestFactory();
		// Timeouts are set only on gameCommunicationInterface. The ParseNull template gets the
		// interceptors but keeps its own request factory.
		simpleClientHttpRequestFactory.setConnectTimeout(5000);
		simpleClientHttpRequestFactory.setReadTimeout(10000);

		gameCommunicationInterface.getRestTemplate().setRequestFactory(simpleClientHttpRequestFactory);
		gameCommunicationInterface.getRestTemplate().setInterceptors(interceptors);
		gameCommunicationInterfaceParseNull.getRestTemplate().setInterceptors(interceptors);
		// A random start index spreads clients over the root URLs. Both interfaces always start on
		// the same one.
		root_url_index = Kniffel.random.nextInt(ROOT_URL.length);
		gameCommunicationInterface.setRootUrl(ROOT_URL[root_url_index]);
		gameCommunicationInterfaceParseNull.setRootUrl(ROOT_URL[root_url_index]);
	}

	public boolean isTokenSet() {
		return gameHeaderInterceptor.isTokenSet();
	}

	public String getToken() {
		return gameHeaderInterceptor.getToken();
	}

	public void setToken(String token) {
		gameHeaderInterceptor.setToken(token);
	}

	public int getRoot_url_index() {
		return root_url_index;
	}

	public void getCurrentTime(final GetTimeListener listener) {
		int tryCounter = 0;
		// Up to five attempts with sleeps of 1, 2, 3, 4 and 5 s, 15 s in total, plus up to 5 s
		// connect and 10 s read timeout per attempt. The calling thread is blocked all that time,
		// and the retry loops in the other methods follow the same pattern.
		do {
			try {
				final CurrentTime s = gameCommunicationInterface.getTime();
				if (s != null) {
					TimeCop.setTimeDifference(String.valueOf(s.getServerTime()));
					if (listener != null) {
						listener.onResult(s.getServerTime());
					}
					return;
				}
			} catch (final Exception e) {
				// Only server errors move to another root URL. Other failures retry against the
				// same one.
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
			}
			try {
				Thread.sleep(1000 * tryCounter + 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryCounter++;
		} while (tryCounter < 5);
		// On failure the listener gets 0 as server time, and the dialog appears after that
		// callback.
		if (listener != null) {
			listener.onResult(0);
		}

		showConnectionProblemDialog("getCurrentTime");
	}

	public void getVersion(final VersionListener listener) {
		int tryCounter = 0;
		do {
			try {
				Version version = gameCommunicationInterface.getVersion();
				if (version != null) {
					if (listener != null) {
						listener.onResult(version);
					}
					return;
				}
			} catch (final Exception e) {
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
			}
			try {
				Thread.sleep(1000 * tryCounter + 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryCounter++;
		} while (tryCounter < 5);
		showConnectionProblemDialog("getVersion");
	}

	public void getOnlineStatus(final OnlineStatusListener listener) {
		int tryCounter = 0;
		do {
			try {
				OnlineStatus status = gameCommunicationInterface.getOnlineStatus();
				if (status != null) {
					if(listener != null) {
						listener.onResult(status);
					}
					return;
				}
			} catch (final Exception e) {
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
			}
			try {
				Thread.sleep(1000 * tryCounter + 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryCounter++;
		} while (tryCounter < 5);
		showConnectionProblemDialog("getVersion");
	}

	public void playerGet(final LoginToAzuraListener listener){
		int tryCounter = 0;
		do {
			try {
				AzurePlayer player = gameCommunicationInterface.getPlayer();
				if (listener != null) {
					listener.onLogin(player);
				}
				return;
			} catch (final Exception e) {
				// A 401 is final: onError(null) without retry, since repeating the same request
				// would not change the result.
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
					if (listener != null) {
						listener.onError(null);
					}
					return;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
			}
			try {
				Thread.sleep(1000 * tryCounter + 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryCounter++;
		} while (tryCounter < 5);
		showConnectionProblemDialog("loginToAzuraByFacebook");
	}

	public void loginToAzuraByFacebook(final Map<String, String> map, final LoginToAzuraListener listener){
		int tryCounter = 0;
		do {
			try {
				AzurePlayer player = gameCommunicationInterface.getPlayer(map);
				if (listener != null) {
					listener.onLogin(player);
				}
				return;
			} catch (final Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
					if (listener != null) {
						listener.onError(null);
					}
					return;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
			}
			try {
				Thread.sleep(1000 * tryCounter + 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryCounter++;
		} while (tryCounter < 5);
		showConnectionProblemDialog("loginToAzuraByFacebook");
	}

	public void loginToAzuraByGooglePlus(final Map<String, String> map, final LoginToAzuraListener listener){
		int tryCounter = 0;
		do {
			try {
				AzurePlayer player = gameCommunicationInterface.getPlayerGooglePlus(map);
				if (listener != null) {
					listener.onLogin(player);
				}
				return;
			} catch (final Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
					if (listener != null) {
						// The Google Plus token is passed back so the listener can handle the
						// rejected login.
						listener.onError(map.get("gpToken"));
						return;
					}
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
			}
			try {
				Thread.sleep(1000 * tryCounter + 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryCounter++;
		} while (tryCounter < 5);
		showConnectionProblemDialog("loginToAzuraByGooglePlus");
	}

	public void anonymousLogin(final Map<String, String> map, final LoginToAzuraListener listener){
		int tryCounter = 0;
		do {
			try {
				AzurePlayer player = gameCommunicationInterface.createAnonymous(map);
				// The listener must be non-null here and in loginLive, because it is called
				// without a check.
				listener.onLogin(player);
				return;
			} catch (final Exception e) {
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
			}
			try {
				Thread.sleep(1000 * tryCounter + 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryCounter++;
		} while (tryCounter < 5);
		showConnectionProblemDialog("anonymousLogin");
	}

	public void anonymousUpdate(final Map<String, String> map, final LoginToAzuraListener listener){
		// Cleared first so a stale retry is not kept once a new update starts.
		annonumousUpdateRunnable = null;
		// Without a token there is nothing to update, so this returns silently with no callback
		// and no dialog.
		if(!gameHeaderInterceptor.isTokenSet()){
			return;
		}
		int tryCounter = 0;
		do {
			try {
				AzurePlayer player = gameCommunicationInterface.updateAnonymous(map);
				// A null player counts as a failed attempt and is retried.
				if (player != null) {
					listener.onLogin(player);
					return;
				}
			} catch (final Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
					if(listener != null) {
						listener.onError(null);
					}
					return;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
			}
			try {
				Thread.sleep(1000 * tryCounter + 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryCounter++;
		} while (tryCounter < 5);
		// Kept so the update can be retried after the connection problem dialog
		annonumousUpdateRunnable = () -> anonymousUpdate(map, listener);
		showConnectionProblemDialog("anonymousUpdate");
	}

	public void loginLive(final Map<String, String> map, final LoginToAzuraListener listener){
		int tryCounter = 0;
		do {
			try {
				AzurePlayer player = gameCommunicationInterface.loginLive(map);
				listener.onLogin(player);
				return;
			} catch (final Exception e) {
				// A 404 means no live login exists, so onLogin gets null instead of an error.
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					listener.onLogin(null);
					return;
				}
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
					// Needs mainActivity to be set. A 401 hands off to token refresh and this call
					// ends without any listener callback.
					mainActivity.getPlayer().refreshToken(e);
					return;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
			}
			try {
				Thread.sleep(1000 * tryCounter + 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryCounter++;
		} while (tryCounter < 5);
		showConnectionProblemDialog("loginLive");
	}

	public void getPlayerInfoById(final String playerId, final LoginToAzuraListener listener) {
		getPlayerInfoById(playerId, false, listener);
	}

	public void getPlayerInfoById(final String playerId, boolean withAchievements, final LoginToAzuraListener listener) {
		int tryCounter = 0;
		do {
			try {
				AzurePlayer[] searchedUser = withAchievements ? gameCommunicationInterface.getPlayerInfoByIdWithAchievements(playerId) : gameCommunicationInterface.getPlayerInfoById(playerId);
				// A null array ends the call at once with onError and no retry. An empty array or
				// a null first entry reports onLogin(null).
				if (searchedUser != null) {
					if (searchedUser.length > 0) {
						AzurePlayer player = searchedUser[0];
						if (player != null) {
							listener.onLogin(player);
							return;
						}
					}
					listener.onLogin(null);
					return;
				}else {
					listener.onError(null);
					return;
				}
			} catch (final Exception e) {
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
			}
			try {
				Thread.sleep(1000 * tryCounter + 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryCounter++;
		} while (tryCounter < 5);
		// After the last attempt the listener gets onError before the dialog appears.
		listener.onError(null);
		showConnectionProblemDialog("getPlayerInfoById");
	}

	public void getPlayersInfoByIds(final String playerId, final GetPlayersListener listener) {
		int tryCounter = 0;
		do {
			try {
				// The same endpoint as getPlayerInfoById, but the whole array is handed to the
				// listener.
				AzurePlayer[] players = gameCommunicationInterface.getPlayerInfoById(playerId);
				if (players != null) {
					listener.onPlayers(players);
				} else {
					listener.onError(null);
				}
				return;
			} catch (final Exception e) {
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
			}
			try {
				Thread.sleep(1000 * tryCounter + 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryCounter++;
		} while (tryCounter < 5);
		listener.onError(null);
		showConnectionProblemDialog("getPlayerInfoById");
	}
	public interface GetTimeListener{
		void onResult(long serverTime);
	}

	public interface VersionListener{
		void onResult(Version version);
	}

	public interface OnlineStatusListener{
		void onResult(OnlineStatus onlineStatus);
	}

	/**
	 * Only the Google Plus login passes a token to onError. Every other caller passes null.
	 */
	public interface LoginToAzuraListener{
		void onError(String gpToken);
		void onLogin(AzurePlayer player);
	}

	public interface GetPlayersListener{
		void onError(String gpToken);
		void onPlayers(AzurePlayer[] players);
	}

	public interface UploadListener{
		void onUploadResponse(UploadAvatarResponse uploadAvatarResponse);
		void onGalleryUploadResponse(GalleryDetails galleryDetails);
		void onGalleryTransferResponse(GalleryDetails galleryDetails);
		void onRemoveResponse(UploadAvatarResponse uploadAvatarResponse);
		void onGalleryRemoveResponse(GalleryDetails createdGalleryDetails);
		void onGalleryUploadErrorCode(int responseCode);
		void onUploadErrorCode(int responseCode);
		void onNetworkError();
	}

	static boolean galleryConflictRetry = false;

	/**
	 * Each call counts one attempt in the shared count field, and only network or server failures
	 * are retried, 10 s later via handler. Example: calls 1, 2 and 3 fail and raise count to 3, so
	 * the fourth scheduled run gives up, resets count, shows the dialog and calls onNetworkError.
	 */
	public void uploadAvatar(final AvatarImage avatarImage, final UploadListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("image", avatarImage.getEncodedImage());
		map.put("thumbnail", avatarImage.getEncodedThumbnail());

		count++;
		com.garrolia.utils.Log.d("UploadAvatarResponseCount", count + "", SHOW_LOG);
		try {
			UploadAvatarResponse uploadAvatarResponse = gameCommunicationInterface.uploadAvatar(map);
			// A null response gives no callback and no retry.
			if (uploadAvatarResponse != null) {
				count = 0;
				com.garrolia.utils.Log.d("UploadAvatarResponse", uploadAvatarResponse.updated + " " + uploadAvatarResponse.avatar, SHOW_LOG);
				com.garrolia.utils.Log.d("UploadAvatarResponse", "a" + uploadAvatarResponse.getData().get_a(), SHOW_LOG);
				com.garrolia.utils.Log.d("UploadAvatarResponse", "aV" + uploadAvatarResponse.getData().get_av(), SHOW_LOG);
				if (listener != null) {
					listener.onUploadResponse(uploadAvatarResponse);
				}
				// This clears every pending callback on this handler, not only upload retries, so
				// a retry scheduled earlier cannot start another upload after this success.
				handler.removeCallbacksAndMessages(null);
				return;
			}
		} catch (final Exception e) {
			// Client errors go straight to the listener with their status code and are never
			// retried.
			if (RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value()) {
				Log.d("UploadAvatar", "invalid parameters", SHOW_LOG);
				if (listener != null) {
					listener.onUploadErrorCode(HttpStatus.BAD_REQUEST.value());
				}
			} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
				Log.d("UploadAvatar", "verification wait", SHOW_LOG);
				if (listener != null) {
					listener.onUploadErrorCode(HttpStatus.PRECONDITION_FAILED.value());
				}
			} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
				Log.d("UploadAvatar", "forbidden", SHOW_LOG);
				if (listener != null) {
					listener.onUploadErrorCode(HttpStatus.FORBIDDEN.value());
				}
			} else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.PAYLOAD_TOO_LARGE.value()) {
				Log.d("UploadAvatar", "payloadToLarge", SHOW_LOG);
				if (listener != null) {
					listener.onUploadErrorCode(HttpStatus.PAYLOAD_TOO_LARGE.value());
				}
			}else{
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(count < 3) {
							uploadAvatar(avatarImage, listener);
						}else{
							count = 0;
							showConnectionProblemDialog("uploadAvatar");
							if (listener != null) {
								listener.onNetworkError();
							}
						}
					}
				}, 10000);
			}
		}
	}

	/**
	 * A single attempt: there is no retry, no dialog and no network error callback. On a server
	 * error only the root URL is switched for later calls.
	 */
	public void uploadGalleryAvatar(final AvatarImage avatarImage, final UploadListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("image", avatarImage.getEncodedImage());
		map.put("thumbnail", avatarImage.getEncodedThumbnail());

		try {
			final GalleryDetails galleryDetail = gameCommunicationInterface.uploadAGalleryAvatar(map);
			if (galleryDetail != null) {
				if (listener != null) {
					listener.onGalleryUploadResponse(galleryDetail);
				}
				return;
			}
		} catch (final Exception e) {
			if(RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value()) {
				if (listener != null) {
					listener.onGalleryUploadErrorCode(HttpStatus.BAD_REQUEST.value());
				}
			}
			else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_ACCEPTABLE.value()) {
				if (listener != null) {
					listener.onGalleryUploadErrorCode(HttpStatus.NOT_ACCEPTABLE.value());
				}
			}
			else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
				if (listener != null) {
					listener.onGalleryUploadErrorCode(HttpStatus.PRECONDITION_FAILED.value());
				}
			} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
				if (listener != null) {
					listener.onGalleryUploadErrorCode(HttpStatus.FORBIDDEN.value());
				}
			} else {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.PAYLOAD_TOO_LARGE.value()) {
					if (listener != null) {
						listener.onGalleryUploadErrorCode(HttpStatus.PAYLOAD_TOO_LARGE.value());
					}
				}else{
					if (RestExceptionHandler.isServerError(e)) {
						switchRootUrl();
					}
				}
			}
		}
	}

	public void removeAvatar(final UploadListener listen){
		int tryCounter = 0;
		do {
			try {
				final UploadAvatarResponse uploadAvatarResponse = gameCommunicationInterface.removeAvatar();
				// A null response still ends the call, with no callback.
				if (uploadAvatarResponse != null) {
					if (listen != null) {
						listen.onRemoveResponse(uploadAvatarResponse);
					}
				}
				return;
			} catch (final Exception e) {
				// A 412 is final and is reported through onUploadErrorCode, not the gallery
				// callback.
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
					if(listen != null) {
						listen.onUploadErrorCode(HttpStatus.PRECONDITION_FAILED.value());
					}
					return;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
			}
			try {
				// Waits start at 5 s and rise to 9 s, 35 s in total over five attempts.
				Thread.sleep(1000 * tryCounter + 5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryCounter++;
		} while (tryCounter < 5);
		showConnectionProblemDialog("uploadAvatar");
	}

	public void removeGalleryAvatar(String id, final UploadListener listen){
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		int tryCounter = 0;
		do {
			try {
				final GalleryDetails removedGalleryDetail = gameCommunicationInterface.removeGalleryAvatar(map);
				// The response is passed on even when it is null.
				if (listen != null) {
					listen.onGalleryRemoveResponse(removedGalleryDetail);
				}
				return;
			} catch (final Exception e) {
				// 400 and 403 end the call with no retry. Any other error is retried.
				if (RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value()) {
					if (listen != null) {
						listen.onGalleryUploadErrorCode(HttpStatus.BAD_REQUEST.value());
					}
					return;
				} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
					if (listen != null) {
						listen.onGalleryUploadErrorCode(HttpStatus.FORBIDDEN.value());
					}
					return;
				} else {
					if (RestExceptionHandler.isServerError(e)) {
						switchRootUrl();
					}
				}
			}
			try {
				Thread.sleep(1000 * tryCounter + 5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryCounter++;
		} while (tryCounter < 5);
		showConnectionProblemDialog("uploadAvatar");
	}

	static boolean leagueConflictRetry = false;

}
