/*
 * Wraps the game server's REST endpoints in blocking calls that retry, report HTTP statuses to
 * listener callbacks and fall back to a connection problem dialog. Before any request, the owner
 * sets gameCommunicationInterface, gameCommunicationInterfaceParseNull and an activity, then calls
 * init(), which takes the header interceptor from the activity, installs timeouts and picks a root
 * URL. Most requests loop on the calling thread, classify each exception through
 * RestExceptionHandler, and on server errors call switchRootUrl(), which moves both interfaces to
 * the next root at most once per 10 s. State shared across calls includes the root index and
 * switch time, uploadAvatar's attempt counter, the burst counters of getAllActiveMatches, two
 * static conflict flags and a stored anonymousUpdate replay that tryRepeatLostRequests runs.
 */
package com.garrolia.net;

import android.location.Location;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.houseads.HouseAdsActivity;
import com.garrolia.kniffel.live.invitefriends.MyGameData;
import com.garrolia.utils.LocalSaveService;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyStringUtils;
import com.garrolia.utils.TimeCop;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

// Game server calls with retries, backoff and switching to another root URL on server errors.
/**
 * Every request method here blocks the calling thread: failed attempts sleep for seconds between
 * retries, and callbacks run on that same thread before the method returns.
 *
 * Synchronous REST calls with retries. Each method blocks the calling thread with network I/O and
 * Thread.sleep, so it must run off the UI thread. The usual pattern is up to 5 attempts with waits
 * of 1, 2, 3, 4 and 5 s (15 s in all), because the wait also comes after the last failure. If
 * every attempt fails, the listener gets its error callback and showConnectionProblemDialog is
 * called with the method name.
 *
 * Every call here blocks the calling thread while it retries. Sleeps run 1, 2, 3, 4 and 5 seconds
 * after failures 1 to 5, so one call spends 15 seconds sleeping before it gives up after five
 * failed attempts.
 *
 * This class performs the game's blocking server calls. Each call retries transient failures with
 * a growing delay, switches the root URL on server errors, and reports known HTTP statuses to a
 * listener callback. If the attempts run out, it shows the connection problem dialog.
 *
 * Wraps the game server calls. Each request method is synchronous: the network call and every
 * retry wait run on the calling thread, and the listener is called on that same thread.
 */
public class GameCommunication {
	private static final String LOG_ID = "GameCommunication";
	/**
	 * Passed as the last argument of the Log.d calls in uploadAvatar, so those debug lines are
	 * controlled by this one switch.
	 */
	private static final boolean SHOW_LOG = false;
	/**
	 * Root URLs of the game server. init() starts at a random index and switchRootUrl() steps
	 * through them in array order, wrapping from the last entry back to the first, so the order
	 * decides which host follows which after a server error.
	 */
	private static final String[] ROOT_URL = {
			"https://game-prod1.example",
			"https://game-prod2.example",
			"https://game-prod3.example"
	};
	/**
	 * Holds the same number as HttpStatus.PRECONDITION_FAILED.value(); the status checks in this
	 * class compare against the HttpStatus constants directly.
	 */
	private final int ITEM_ALREADY_BOUGHT = 412;
	/**
	 * All requests go through this interface, and its failures arrive as exceptions that
	 * RestExceptionHandler classifies.
	 *
	 * Every request goes through this field, and nothing in this class assigns it. It must be set
	 * before any request method runs; otherwise each call fails inside its try and is handled like
	 * a failed request, with retries where the method has them.
	 *
	 * switchRootUrl always moves this interface and gameCommunicationInterfaceParseNull to the
	 * same root url together.
	 */
	GameCommunicatonInterface gameCommunicationInterface;
	/**
	 * Second request interface, used only by clearPlayerData in this class. init() gives it the
	 * same interceptor list but not the timeout request factory, and switchRootUrl() keeps its
	 * root equal to the main interface's root.
	 */
	GameCommunicatonInterfaceParseNull gameCommunicationInterfaceParseNull;
	/**
	 * When set, init() takes the header interceptor from this activity, and since that assignment
	 * comes after the mainActivity one, it wins when both activities are set.
	 */
	HouseAdsActivity houseAdsActivity;
	/**
	 * Needed on most failure paths and several request paths: the connection problem dialog, token
	 * refresh after a 401 through getPlayer().refreshToken, the device uuid for match creation,
	 * the language string resource and the advertising id lookup all go through it.
	 */
	MainActivity mainActivity;
	/**
	 * Index of the current entry in ROOT_URL. switchRootUrl() reduces it modulo the array length
	 * after each step, so it stays between 0 and 2 and cannot grow without bound.
	 */
	private int root_url_index;


	/**
	 * Built with the no-argument constructor when this object is created, so it posts to the
	 * Looper of the constructing thread, which must have one. Only uploadAvatar uses it, for its
	 * delayed retries, and a successful upload removes every pending post on it.
	 */
	Handler handler = new Handler();
	/**
	 * Time in milliseconds of the previous getAllActiveMatches call that had a token. It starts at
	 * 0, so the first call never counts as part of a burst.
	 */
	long lastGet;
	/**
	 * Number of consecutive getAllActiveMatches calls that each came less than 200 ms after the
	 * one before; any slower call resets it to 0.
	 */
	int lastGetCount;
	/**
	 * Time of the last root switch. Starting at 0 lets the first server error switch at once;
	 * later switches are more than 10 s apart.
	 */
	long lastRootUrlSwitch;
	/**
	 * Attempt counter for uploadAvatar that survives across its Handler-posted retries. A
	 * successful upload and the give-up path both reset it to 0. Methods that declare a local
	 * variable named count hide this field and leave it untouched.
	 */
	int count = 0;
	/**
	 * Storage used only by updateShareData to save or delete the cached share data. Nothing in
	 * this class assigns it, so it must be set before that method runs.
	 */
	LocalSaveService localSaveService;
	/**
	 * Holds the auth token for requests. init() fetches it from whichever activity is set;
	 * isTokenSet, getToken, setToken and the token guards at the top of several request methods
	 * all read it.
	 */
	GameHeaderInterceptor gameHeaderInterceptor;
	/**
	 * Replay of the last anonymousUpdate whose five attempts all failed. anonymousUpdate clears it
	 * on entry and tryRepeatLostRequests runs it.
	 */
	Runnable anonymousUpdateRunnable;

	/**
	 * Must run after both interfaces and an activity are set and before any request. The main
	 * interface's RestTemplate gets a 5000 ms connect timeout and a 10000 ms read timeout, so a
	 * dead host fails an attempt after about 5 s and a stalled read after about 10 s, and the
	 * retry loops then add their own waits on top.
	 */
	public void init() {
		// If neither activity is set, gameHeaderInterceptor keeps its earlier value, which is null
		// on a fresh object, and the list below then carries that value to both interfaces.
		if (mainActivity != null) {
			gameHeaderInterceptor = mainActivity.getGameHeaderInterceptor();
		}
		if (houseAdsActivity != null) {
			gameHeaderInterceptor = houseAdsActivity.getGameHeaderInterceptor();
		}
		// One list goes to both interfaces, so every request from either interface passes through
		// the same header interceptor.
		List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
		interceptors.add(gameHeaderInterceptor);
		// Values are in milliseconds. Only the main interface receives this factory; the ParseNull
		// interface keeps whatever request factory it had.
		SimpleClientHttpRequestFactory simpleClientHttpRequestFactory = new SimpleClientHttpRequestFactory();
		simpleClientHttpRequestFactory.setConnectTimeout(5000);
		simpleClientHttpRequestFactory.setReadTimeout(10000);

		gameCommunicationInterface.getRestTemplate().setRequestFactory(simpleClientHttpRequestFactory);
		gameCommunicationInterface.getRestTemplate().setInterceptors(interceptors);
		gameCommunicationInterfaceParseNull.getRestTemplate().setInterceptors(interceptors);
		// A random start index spreads clients over the root URLs. Both interfaces always start on
		// the same one, or both on the local root when getLocalRootUrl() gives one.
		root_url_index = Kniffel.random.nextInt(ROOT_URL.length);
		String rootUrl = getLocalRootUrl() != null ? getLocalRootUrl() : ROOT_URL[root_url_index];
		gameCommunicationInterface.setRootUrl(rootUrl);
		gameCommunicationInterfaceParseNull.setRootUrl(rootUrl);
	}

	/**
	 * Root of a game server on this machine, from the system property garrolia.rootUrl (e.g.
	 * http://127.0.0.1:8080, without a trailing slash), or null when it is not set. While it is
	 * set, init() uses it instead of ROOT_URL and switchRootUrl() keeps it.
	 */
	public static String getLocalRootUrl() {
		String rootUrl = System.getProperty("garrolia.rootUrl");
		return rootUrl == null || rootUrl.isEmpty() ? null : rootUrl;
	}

	/**
	 * Delegates to the interceptor set by init(); this, getToken and setToken all need init() to
	 * have run first. Several request methods check this and return with no callback while no
	 * token is set.
	 */
	public boolean isTokenSet() {
		return gameHeaderInterceptor.isTokenSet();
	}

	public String getToken() {
		return gameHeaderInterceptor.getToken();
	}

	public void setToken(String token) {
		gameHeaderInterceptor.setToken(token);
	}

	/**
	 * Returns the index picked in init() or by the latest switch. It is kept even while a local
	 * root from getLocalRootUrl() is in use and no ROOT_URL entry is contacted.
	 */
	public int getRoot_url_index() {
		return root_url_index;
	}

	/**
	 * Asks the server for its time, passes it as a string to TimeCop.setTimeDifference and only
	 * then calls onResult with it. A null response counts as a failed attempt and is retried.
	 * After the fifth failure onResult receives 0 before the dialog, so a listener must read 0 as
	 * no server time.
	 */
	public void getCurrentTime(final GetTimeListener listener) {
		int tryCounter = 0;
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
				// Only failures that RestExceptionHandler.isServerError accepts move to another
				// root; every other failure, such as a timeout or a 4xx status, is retried against
				// the same root.
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
			}
			try {
				// Catching the InterruptedException clears the thread's interrupt status, so an
				// interrupt only cuts this one wait short and the retries carry on as if nothing
				// happened.
				Thread.sleep(1000 * tryCounter + 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Counted after the wait, so the loop ends when tryCounter reaches 5, after the fifth
			// attempt and its own 5 s wait.
			tryCounter++;
		} while (tryCounter < 5);
		if (listener != null) {
			listener.onResult(0);
		}

		showConnectionProblemDialog("getCurrentTime");
	}

	/**
	 * Same retry pattern as getCurrentTime, but nothing tells the listener about failure: after
	 * five failed or null results only the dialog is shown, so a caller waiting for onResult hears
	 * nothing.
	 */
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

	/**
	 * Retries null responses and exceptions alike. After five failures it shows the dialog and the
	 * listener is never called.
	 */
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

	/**
	 * Fetches the player for the current token. Unlike most getters here, a null player is still
	 * passed to onLogin and ends the call. A 401 ends the call with onError(null), with no retry
	 * and no dialog.
	 */
	public void playerGet(final LoginToAzuraListener listener){
		int tryCounter = 0;
		do {
			try {
				AzurePlayer player = gameCommunicationInterface.getPlayer();
				// onLogin runs inside the try, so an exception it throws is handled like a failed
				// request and the player is fetched again after the wait.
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

	/**
	 * Same flow as playerGet, with the login map sent to getPlayer(map). The same map object is
	 * sent unchanged on every attempt.
	 */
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

	/**
	 * Logs in with the given map through getPlayerGooglePlus. On 401 onError receives the map's
	 * gpToken entry; it is the only method in this class that passes a non-null argument to
	 * LoginToAzuraListener.onError.
	 */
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
					// The return sits inside the listener check, so with a null listener a 401
					// carries on to the wait and is retried like any other failure.
					if (listener != null) {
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

	/**
	 * Creates an anonymous player from the map. No status is handled specially: every exception,
	 * 4xx ones included, is retried up to five times. The listener is required here, as onLogin is
	 * called on it directly, and a null player is passed on as it came.
	 */
	public void anonymousLogin(final Map<String, String> map, final LoginToAzuraListener listener){
		int tryCounter = 0;
		do {
			try {
				AzurePlayer player = gameCommunicationInterface.createAnonymous(map);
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

	/**
	 * Sends an update for the anonymous player. It does nothing without a token. A null player or
	 * an exception leads to a retry, and a 401 ends the call with onError(null). Five failures
	 * store a replay in anonymousUpdateRunnable and show the dialog.
	 */
	public void anonymousUpdate(final Map<String, String> map, final LoginToAzuraListener listener){
		// Cleared first, so a replay started by tryRepeatLostRequests removes itself and is stored
		// again only if that replay also fails five times.
		anonymousUpdateRunnable = null;
		// Without a token the call returns before any request; no listener callback runs and the
		// replay field stays cleared.
		if(!gameHeaderInterceptor.isTokenSet()){
			return;
		}
		int tryCounter = 0;
		do {
			try {
				AzurePlayer player = gameCommunicationInterface.updateAnonymous(map);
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
		anonymousUpdateRunnable = () -> anonymousUpdate(map, listener);
		showConnectionProblemDialog("anonymousUpdate");
	}

	/**
	 * Logs in through loginLive. A 404 means there is no player and gives onLogin(null). A 401
	 * hands the exception to the player's refreshToken and returns without any callback to this
	 * listener. Other failures retry, and five show only the dialog.
	 */
	public void loginLive(final Map<String, String> map, final LoginToAzuraListener listener){
		int tryCounter = 0;
		do {
			try {
				AzurePlayer player = gameCommunicationInterface.loginLive(map);
				listener.onLogin(player);
				return;
			} catch (final Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					listener.onLogin(null);
					return;
				}
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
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

	/**
	 * Delegates with withAchievements set to false, so the plain player-info endpoint is used.
	 */
	public void getPlayerInfoById(final String playerId, final LoginToAzuraListener listener) {
		getPlayerInfoById(playerId, false, listener);
	}

	/**
	 * Looks up one player by id. A null array is final and gives onError(null) with no retry. A
	 * non-null array gives onLogin with its first entry, or onLogin(null) when the array is empty
	 * or that entry is null. Only exceptions are retried, and after five of them onError(null)
	 * comes before the dialog.
	 */
	public void getPlayerInfoById(final String playerId, boolean withAchievements, final LoginToAzuraListener listener) {
		int tryCounter = 0;
		do {
			try {
				AzurePlayer[] searchedUser = withAchievements ? gameCommunicationInterface.getPlayerInfoByIdWithAchievements(playerId) : gameCommunicationInterface.getPlayerInfoById(playerId);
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
		listener.onError(null);
		showConnectionProblemDialog("getPlayerInfoById");
	}

	/**
	 * Sends the id string to the same getPlayerInfoById endpoint but passes the whole array to
	 * onPlayers instead of its first entry. A null array gives onError(null) with no retry; five
	 * exceptions give onError(null) and the dialog.
	 */
	public void getPlayersInfoByIds(final String playerId, final GetPlayersListener listener) {
		int tryCounter = 0;
		do {
			try {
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
	/**
	 * serverTime is 0 when getCurrentTime gave up after five failures.
	 */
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
	 * onLogin may receive null: playerGet and the login calls pass on what the server returned,
	 * and the lookups pass null for a missing player. onError's argument is non-null only when it
	 * comes from loginToAzuraByGooglePlus.
	 */
	public interface LoginToAzuraListener{
		void onError(String gpToken);
		void onLogin(AzurePlayer player);
	}

	/**
	 * Only getPlayersInfoByIds uses it, and it always passes null to onError.
	 */
	public interface GetPlayersListener{
		void onError(String gpToken);
		void onPlayers(AzurePlayer[] players);
	}

	/**
	 * Shared by the avatar and gallery calls. uploadAvatar uses onUploadResponse,
	 * onUploadErrorCode and onNetworkError; removeAvatar uses onRemoveResponse and
	 * onUploadErrorCode; the gallery upload, remove and transfer calls use their own response
	 * callbacks and report every error through onGalleryUploadErrorCode.
	 */
	public interface UploadListener{
		void onUploadResponse(UploadAvatarResponse uploadAvatarResponse);
		void onGalleryUploadResponse(GalleryDetails galleryDetails);
		void onGalleryTransferResponse(GalleryDetails galleryDetails);
		void onRemoveResponse(UploadAvatarResponse uploadAvatarResponse);
		void onGalleryRemoveResponse(GalleryDetails createdGalleryDetails);
		/**
		 * Receives the HTTP status number, such as 400, 403, 406, 412 or 413, from the gallery
		 * upload, remove and transfer calls.
		 */
		void onGalleryUploadErrorCode(int responseCode);
		void onUploadErrorCode(int responseCode);
		void onNetworkError();
	}

	/**
	 * This flag is static, so it is shared by all instances. It is cleared after a successful
	 * transfer and once the conflict retry has returned, so only a 409 inside that retry returns
	 * without retrying again.
	 */
	static boolean galleryConflictRetry = false;

	/**
	 * Uploads the image and thumbnail once per call and retries through the Handler instead of a
	 * loop: after an unclassified failure it posts itself 10 s later. With count starting at 0,
	 * calls one, two and three raise it to 1, 2 and 3; the runnable after the third failure sees
	 * 3, resets it, shows the dialog and calls onNetworkError. That is three attempts and 30 s of
	 * waiting in all.
	 */
	public void uploadAvatar(final AvatarImage avatarImage, final UploadListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("image", avatarImage.getEncodedImage());
		map.put("thumbnail", avatarImage.getEncodedThumbnail());

		// Raised before the request so the runnable posted on failure can decide whether another
		// attempt is allowed.
		count++;
		com.garrolia.utils.Log.d("UploadAvatarResponseCount", count + "", SHOW_LOG);
		try {
			UploadAvatarResponse uploadAvatarResponse = gameCommunicationInterface.uploadAvatar(map);
			// A null response matches neither the success branch nor the catch: the call ends with
			// no callback and no retry, and count keeps its raised value.
			if (uploadAvatarResponse != null) {
				count = 0;
				com.garrolia.utils.Log.d("UploadAvatarResponse", uploadAvatarResponse.updated + " " + uploadAvatarResponse.avatar, SHOW_LOG);
				com.garrolia.utils.Log.d("UploadAvatarResponse", "a" + uploadAvatarResponse.getData().get_a(), SHOW_LOG);
				com.garrolia.utils.Log.d("UploadAvatarResponse", "aV" + uploadAvatarResponse.getData().get_av(), SHOW_LOG);
				if (listener != null) {
					listener.onUploadResponse(uploadAvatarResponse);
				}
				// Removes every pending post on the shared handler, so a retry still queued from
				// an earlier failed upload does not run after this success.
				handler.removeCallbacksAndMessages(null);
				return;
			}
		} catch (final Exception e) {
			// 400, 412, 403 and 413 are final: the status number goes to onUploadErrorCode and
			// nothing is posted for a retry.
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
			} else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.REQUEST_ENTITY_TOO_LARGE.value()) {
				Log.d("UploadAvatar", "payloadToLarge", SHOW_LOG);
				if (listener != null) {
					listener.onUploadErrorCode(HttpStatus.REQUEST_ENTITY_TOO_LARGE.value());
				}
			}else{
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				// The runnable runs on the handler's Looper thread, not on the thread that first
				// called uploadAvatar, and the next attempt blocks that Looper thread for its
				// network call.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// count was raised by the failed call, so values 1 and 2 allow one more
						// upload, which raises it again before its request.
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
	 * Uploads a gallery image in a single attempt with no retry and no dialog. A null response or
	 * an unclassified failure ends silently, except that a server error still switches the root
	 * for later calls.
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
				// 413 gets its own code; any status not listed above ends here without a listener
				// callback.
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.REQUEST_ENTITY_TOO_LARGE.value()) {
					if (listener != null) {
						listener.onGalleryUploadErrorCode(HttpStatus.REQUEST_ENTITY_TOO_LARGE.value());
					}
				}else{
					if (RestExceptionHandler.isServerError(e)) {
						switchRootUrl();
					}
				}
			}
		}
	}

	/**
	 * Removes the avatar with longer waits than most methods: 5000 + 1000 times the attempt index,
	 * so 5, 6, 7, 8 and 9 s, 35 s over five failures. A null response returns at once without a
	 * callback; 412 goes to onUploadErrorCode and ends the call.
	 */
	public void removeAvatar(final UploadListener listen){
		int tryCounter = 0;
		do {
			try {
				final UploadAvatarResponse uploadAvatarResponse = gameCommunicationInterface.removeAvatar();
				if (uploadAvatarResponse != null) {
					if (listen != null) {
						listen.onRemoveResponse(uploadAvatarResponse);
					}
				}
				return;
			} catch (final Exception e) {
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
				Thread.sleep(1000 * tryCounter + 5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tryCounter++;
		} while (tryCounter < 5);
		showConnectionProblemDialog("uploadAvatar");
	}

	/**
	 * Removes one gallery entry by id, with the same 5 to 9 s waits as removeAvatar. The response,
	 * even a null one, goes to onGalleryRemoveResponse; 400 and 403 are final and go to
	 * onGalleryUploadErrorCode.
	 */
	public void removeGalleryAvatar(String id, final UploadListener listen){
		Map<String, String> map = new HashMap<>();
		map.put("id", id);
		int tryCounter = 0;
		do {
			try {
				final GalleryDetails removedGalleryDetail = gameCommunicationInterface.removeGalleryAvatar(map);
				if (listen != null) {
					listen.onGalleryRemoveResponse(removedGalleryDetail);
				}
				return;
			} catch (final Exception e) {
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

	/**
	 * This is set while one conflict retry of leagueRewardClaim is in progress. Because it is
	 * static, every instance shares it, and a successful claim or the end of that retry resets it.
	 */
	static boolean leagueConflictRetry = false;

    /**
     * Transfers a gallery entry by id. 400, 403 and 412 are final; 409 starts at most one nested
     * transfer guarded by galleryConflictRetry; other failures wait 5 to 9 s and retry, and the
     * fifth shows the dialog without a callback. i2 lets the loop test the next count before
     * storing it.
     */
    public void transferGalleryAvatar(String id, UploadListener uploadListener) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        int i = 0;
        while (true) {
            try {
                GalleryDetails details = gameCommunicationInterface.transferGalleryAvatar(params);
                if (uploadListener != null)
                    uploadListener.onGalleryTransferResponse(details);
                galleryConflictRetry = false;
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value()) {
                    if (uploadListener != null)
                        uploadListener.onGalleryUploadErrorCode(HttpStatus.BAD_REQUEST.value());
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                    if (uploadListener != null)
                        uploadListener.onGalleryUploadErrorCode(HttpStatus.FORBIDDEN.value());
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
                    if (uploadListener != null)
                        uploadListener.onGalleryUploadErrorCode(HttpStatus.PRECONDITION_FAILED.value());
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    // In the outer call the flag is set, the nested call runs to its end and the
                    // flag is cleared. In the nested call a second 409 finds the flag set and
                    // returns at once, so the listener may hear nothing about that transfer.
                    if (!galleryConflictRetry) {
                        galleryConflictRetry = true;
                        transferGalleryAvatar(id, uploadListener);
                        galleryConflictRetry = false;
                    }
                    return;
                }
                if (RestExceptionHandler.isServerError(e))
                    switchRootUrl();
                try {
                    Thread.sleep(i * 1000 + 5000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                int i2 = i + 1;
                if (i2 < 5) {
                    i = i2;
                } else {
                    showConnectionProblemDialog("transferAvatar");
                    return;
                }
            }
        }
    }

    /**
     * Looks up a player by name. A null array gives onError(null) with no retry; otherwise onLogin
     * gets the first entry, or null when the array is empty. A 401 goes to refreshToken and
     * returns with no callback.
     */
    public void getPlayerInfoByName(String nickname, LoginToAzuraListener loginListener) {
        int i = 0;
        while (true) {
            try {
                AzurePlayer azurePlayer = null;
                AzurePlayer[] response = gameCommunicationInterface.getPlayerInfoByName(nickname);
                if (response == null)
                    loginListener.onError(null);
                else {
                    if (response.length > 0) {
                        azurePlayer = response[0];
                    }
                    loginListener.onLogin(azurePlayer);
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    return;
                } else if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(i * 1000 + 1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                int i2 = i + 1;
                // Tested after the wait, so the fifth failure still sleeps 5 s before
                // onError(null) and the dialog.
                if (i2 >= 5) {
                    loginListener.onError(null);
                    showConnectionProblemDialog("getPlayerInfoByGpId");
                    return;
                }
                i = i2;
            }
        }
    }

    /**
     * Same flow as getPlayerInfoByName, with the email sent to the email lookup endpoint.
     */
    public void getPlayerInfoByEmail(String headerEmail, LoginToAzuraListener loginListener) {
        int i = 0;
        while (true) {
            try {
                AzurePlayer azurePlayer = null;
                AzurePlayer[] response = gameCommunicationInterface.getPlayerInfoByEmail(headerEmail);
                if (response == null) {
                    loginListener.onError(null);
                } else {
                    if (response.length > 0) {
                        azurePlayer = response[0];
                    }
                    loginListener.onLogin(azurePlayer);
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    return;
                } else if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(i * 1000 + 1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                int i2 = i + 1;
                if (i2 >= 5) {
                    loginListener.onError(null);
                    showConnectionProblemDialog("getPlayerInfoByEmail");
                    return;
                }
                i = i2;
            }
        }
    }

    /**
     * Each callback answers one outcome of resetPassword: success for a completed request,
     * invalidParams for 400, unknownNameEmail for 404, noEmailUser for 403 and requestExceeded for
     * 429.
     */
    public interface ResetPasswordListener {
        void success();
        void invalidParams();
        void unknownNameEmail();
        void noEmailUser();
        void requestExceeded();
    }

    /**
     * Requests a password reset with the caller's params. Server errors and statuses not listed
     * are retried; 401 goes to refreshToken with no callback, and after five failures only the
     * dialog is shown, with no listener callback.
     */
    public void resetPassword(Map<String, String> params, ResetPasswordListener passwordListener) {
        int i = 0;
        while (true) {
            try {
                gameCommunicationInterface.resetPassword(params);
                if (passwordListener != null)
                    passwordListener.success();
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value()) {
                    if (passwordListener != null)
                        passwordListener.invalidParams();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
                    if (passwordListener != null)
                        passwordListener.unknownNameEmail();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                    if (passwordListener != null)
                        passwordListener.noEmailUser();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.TOO_MANY_REQUESTS.value()) {
                    if (passwordListener != null)
                        passwordListener.requestExceeded();
                    return;
                }
                if (RestExceptionHandler.isServerError(e))
                    switchRootUrl();
                try {
                    Thread.sleep(i * 1000 + 1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                int i2 = i + 1;
                if (i2 < 5) {
                    i = i2;
                } else {
                    showConnectionProblemDialog("resetPassword");
                    return;
                }
            }
        }
    }

    public interface AddDeviceListener {
        void onDone();
    }

    /**
     * Registers a device with waits that grow by 5 s: i is raised before each sleep, so the waits
     * are 10, 15, 20, 25 and 30 s, 100 s over five failures. After the fifth it returns with no
     * callback and no dialog, and no status other than a server error is looked at.
     */
    public void addDevice(Map<String, String> params, AddDeviceListener addDeviceListener) {
        int i = 5000;
        int i2 = 0;
        while (true) {
            try {
                gameCommunicationInterface.addDevice(params);
                if (addDeviceListener != null) {
                    addDeviceListener.onDone();
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.isServerError(e))
                    switchRootUrl();
                i += 5000;
                try {
                    Thread.sleep(i);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                int i3 = i2 + 1;
                if (i3 < 5) {
                    i2 = i3;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * One attempt with no callback and no dialog; a server error only switches the root for later
     * calls.
     */
    public void deleteDevice(Map<String, String> params) {
        try {
            gameCommunicationInterface.deleteDevice(params);
        } catch (Exception e) {
            if (RestExceptionHandler.isServerError(e))
                switchRootUrl();
        }
    }

    /**
     * onResult gets null when getAllFriends gave up after five failures.
     */
    public interface GetActiveFriendsListener {
        void onResult(ArrayList<AzurePlayer> list);
    }

    /**
     * Fetches the friends of the given user and hands the listener a new ArrayList copied from the
     * array, so the listener may change it. A 401 goes to refreshToken with no callback; after
     * five failures onResult(null) comes before the dialog.
     */
    public void getAllFriends(String azureUserId, GetActiveFriendsListener listener) {
        int i = 0;
        while (true) {
            try {
                AzurePlayer[] response = gameCommunicationInterface.getAllFriends(azureUserId);
                if (listener != null) {
                    ArrayList<AzurePlayer> asList = new ArrayList<>(Arrays.asList(response));
                    listener.onResult(asList);
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    return;
                } else if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(i * 1000 + 1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                int i2 = i + 1;
                if (i2 >= 5) {
                    if (listener != null)
                        listener.onResult(null);
                    showConnectionProblemDialog("getAllFriends");
                    return;
                }
                i = i2;
            }
        }
    }

    /**
     * onResume carries the match id read from a 409 error body; blocked answers a 403.
     */
    public interface CreateGameListener {
        void onNewMatchCreated(MatchResult matchResult);
        void onResume(long id);
        void blocked();
    }

    /**
     * Creates a match from params. 403 calls blocked; a 409 whose body parses as a ResultError
     * calls onResume with its match id. A 409 without a readable body falls through to the wait
     * and is retried like an ordinary failure. The listener is required on success.
     */
    public void createMatch(Map<String, Object> params, CreateGameListener listener) {
        int i = 0;
        while (true) {
            try {
                MatchResult matchResult = gameCommunicationInterface.createMatch(params);
                listener.onNewMatchCreated(matchResult);
                return;
            } catch (Exception e) {
                // A 401 is handed to the player's refreshToken and ends the call; this listener
                // gets no callback on that path.
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                    if (listener != null) {
                        listener.blocked();
                    }
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    // The body is parsed to a JsonObject first and then mapped to ResultError; a
                    // failure in either step lands in the empty catch and the request is sent
                    // again after the wait.
                    String errorBody = RestExceptionHandler.getMessageFromError(e);
                    if (errorBody != null) {
                        try {
                            JsonParser parser = new JsonParser();
                            JsonObject jo = parser.parse(errorBody).getAsJsonObject();
                            ResultError resultError = new Gson().fromJson(jo, ResultError.class);
                            listener.onResume(resultError.getMatchId());
                            return;
                        } catch (Exception e2) {
                        }
                    }
                } else if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(i * 1000 + 1000);
                } catch (InterruptedException e3) {
                    e3.printStackTrace();
                }
                int i2 = i + 1;
                if (i2 >= 5) {
                    showConnectionProblemDialog("createMatch");
                    return;
                }
                i = i2;
            }
        }
    }

    /**
     * onLimitReached answers a 409 from createRandomMatch.
     */
    public interface CreateRandomGameListener {
        void onNewMatchCreated(MatchResult matchResult);
        void onLimitReached();
    }

    /**
     * Asks for a random match, sending 86400 (24*60*60) under the key default. A 409 with a
     * listener calls onLimitReached; with a null listener that 409 is retried instead.
     */
    public void createRandomMatch(CreateRandomGameListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("default", 24*60*60);
        int i = 0;
        while (true) {
            try {
                MatchResult matchResult = gameCommunicationInterface.createRandomMatch(params);
                listener.onNewMatchCreated(matchResult);
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    if (listener != null) {
                        listener.onLimitReached();
                        return;
                    }
                } else if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(i * 1000 + 1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                int i2 = i + 1;
                if (i2 >= 5) {
                    showConnectionProblemDialog("createRandomMatch");
                    return;
                }
                i = i2;
            }
        }
    }

    /**
     * onMatchAlreadyExists gets the match id from a 409 body; onActiveArenaNotFound answers 404,
     * onForbidden 403 and onLeftClub 406.
     */
    public interface CreateArenaMatchListener {
        void onNewMatchCreated(MatchResult matchResult);
        void onMatchAlreadyExists(long matchId);
        void onActiveArenaNotFound();
        void onForbidden();
        void onLeftClub();
    }

    /**
     * Creates an arena match of the given type, with participant data built from the device uuid,
     * so mainActivity must be set. 404, 403 and 406 each end the call with one callback and 401
     * with a token refresh; a 409 reads the existing match id from the error body.
     */
    public void createArenaMatch(String matchType, CreateArenaMatchListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("matchType", matchType);
        params.put("participantData", new MyGameData(mainActivity.getUuid()));
        int i = 0;
        while (true) {
            try {
                MatchResult matchResult = gameCommunicationInterface.createArenaMatch(params);
                listener.onNewMatchCreated(matchResult);
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
                    listener.onActiveArenaNotFound();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                    listener.onForbidden();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_ACCEPTABLE.value()) {
                    listener.onLeftClub();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    // A JsonParseException from an unreadable body is swallowed, and the request
                    // is sent again after the wait.
                    try {
                        String errorBody = RestExceptionHandler.getMessageFromError(e);
                        JsonParser parser = new JsonParser();
                        JsonObject jo = parser.parse(errorBody).getAsJsonObject();
                        ResultError resultError = new Gson().fromJson(jo, ResultError.class);
                        listener.onMatchAlreadyExists(resultError.matchId);
                        return;
                    } catch (JsonParseException e1) {
                    }
                } else if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(i * 1000 + 1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                int i2 = i + 1;
                if (i2 >= 5) {
                    showConnectionProblemDialog("createArenaMatch");
                    return;
                }
                i = i2;
            }
        }
    }

    public interface CreateDiceDuelMatchListener {
        void onNewMatchCreated(MatchResult matchResult);
        void insufficientDiamonds(String reason);
        void invitationsDisabled();
        void userBlockedYou();
        void onLimitReached();
        void onError();
    }
    /**
     * The rematch listener gets blockedRematch and blockedUser where the create listener gets
     * invitationsDisabled and userBlockedYou, chosen by the same 403 message test.
     */
    public interface DiceDuelRematchListener {
        void onNewMatchCreated(MatchResult matchResult);
        void insufficientDiamonds(String reason);
        void blockedRematch();
        void blockedUser();
        void onLimitReached();
        void onError();
    }

    /**
     * Passes no data, so the full overload builds a fresh map with participant data from the
     * device uuid.
     */
    public void createDiceDuelMatch(int playStakes, CreateDiceDuelMatchListener listener) {
        createDiceDuelMatch(playStakes, null, listener, null);
    }
    public void createDiceDuelMatch(int playStakes, Map<String, Object> data, CreateDiceDuelMatchListener listener) {
        createDiceDuelMatch(playStakes, data, listener, null);
    }
    /**
     * Creates a dice duel through the random-match endpoint with the stake under diceDuel. Either
     * listener or both may be given; each outcome goes to every non-null one, except 403, where
     * the create listener takes precedence. A caller-supplied data map is changed in place and
     * gets no participant data here.
     */
    public void createDiceDuelMatch(int playStakes, Map<String, Object> data, CreateDiceDuelMatchListener listener, DiceDuelRematchListener rematchListener) {
        if (data == null) {
            data = new HashMap<>();
            data.put("participantData", new MyGameData(mainActivity.getUuid()));
        }
        // client-side request id taken from the current time
        data.put("requestId", Long.toString(System.currentTimeMillis()));
        data.put("diceDuel", playStakes);
        int i = 0;
        // requestId was set once before this loop, so every retry within one call carries the same
        // value.
        while (true) {
            try {
                MatchResult matchResult = gameCommunicationInterface.createRandomMatch(data);
                if (listener != null)
                    listener.onNewMatchCreated(matchResult);
                if (rematchListener != null)
                    rematchListener.onNewMatchCreated(matchResult);
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                    if (listener != null) {
                        // String.valueOf turns a null message into the text null, so a missing
                        // body counts as a block rather than as disabled rematches.
                        if (String.valueOf(RestExceptionHandler.getMessageFromError(e)).contains("A participant does not accept rematch"))
                            listener.invitationsDisabled();
                        else
                            listener.userBlockedYou();
                        return;
                    } else if (rematchListener != null) {
                        if (String.valueOf(RestExceptionHandler.getMessageFromError(e)).contains("A participant does not accept rematch"))
                            rematchListener.blockedRematch();
                        else
                            rematchListener.blockedUser();
                        return;
                    }
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
                    String errorBody = RestExceptionHandler.getMessageFromError(e);
                    // A null body skips parsing and the 412 is retried; a body that fails to parse
                    // ends the call with no callback.
                    if (errorBody != null) {
                        try {
                            JsonParser parser = new JsonParser();
                            JsonObject jo = parser.parse(errorBody).getAsJsonObject();
                            ResultError resultError = new Gson().fromJson(jo, ResultError.class);
                            if (listener != null) listener.insufficientDiamonds(resultError.getReason());
                            if (rematchListener != null) rematchListener.insufficientDiamonds(resultError.getReason());
                            return;
                        } catch (JsonParseException e1) {
                            return;
                        }
                    }
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    if (listener != null) listener.onLimitReached();
                    if (rematchListener != null) rematchListener.onLimitReached();
                    return;
                } else if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(i * 1000 + 1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                int i2 = i + 1;
                if (i2 >= 5) {
                    if (listener != null) listener.onError();
                    if (rematchListener != null) rematchListener.onError();
                    showConnectionProblemDialog("createDiceDuelMatch");
                    return;
                }
                i = i2;
            }
        }
    }

    /**
     * Varargs, so getMatch can pass one match and the list calls can pass whole arrays.
     */
    public interface GetMatchListener {
        void onResult(MatchResult... matchResult);
    }

    /**
     * Fetches all active matches when a token is set; without one it returns at once with no
     * callback. Calls less than 200 ms apart are counted: the first call resets the count to 0,
     * calls at +100, +200 and +300 ms give 1, 2 and 3, and since 3 > 2 the fourth call is reported
     * to Crashlytics.
     */
    public void getAllActiveMatches(GetMatchListener listener, String where) {
        if (gameHeaderInterceptor.isTokenSet()) {
            if (System.currentTimeMillis() - lastGet < 200) { // burst requests
                // Every call from the fourth in a burst onward logs and records a Throwable, each
                // tagged with the caller's where string.
                lastGetCount++;
                if (lastGetCount > 2) {
                    FirebaseCrashlytics.getInstance().log("GameCommunication.getAllActiveMatches BURST: " + where);
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("GameCommunication.getAllActiveMatches BURST: " + where));
                }
            } else
                lastGetCount = 0;
            // Updated on every call with a token, so the 200 ms window runs from the previous
            // call, not from the start of the burst.
            lastGet = System.currentTimeMillis();
            int i = 0;
            while (true) {
                try {
                    MatchResult[] response = gameCommunicationInterface.getAllActiveMatches();
                    // A null array ends the call with no callback and no retry.
                    if (response != null) {
                        ArrayList asList = new ArrayList<>();
                        asList.addAll(Arrays.asList(response));
                        if (listener != null)
                            listener.onResult((MatchResult[])asList.toArray(new MatchResult[asList.size()]));
                    }
                    return;
                } catch (Exception e) {
                    if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                        mainActivity.getPlayer().refreshToken(e);
                        return;
                    } else if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    }
                    try {
                        Thread.sleep(i * 1000 + 1000);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    int i2 = i + 1;
                    if (i2 >= 5) {
                        showConnectionProblemDialog("getAllActiveMatches exception");
                        return;
                    }
                    i = i2;
                }
            }
        }
    }

    /**
     * Same as getAllActiveMatches without burst tracking. The array, even a null one, goes to the
     * listener, which is required.
     */
    public void getAllInactiveMatches(GetMatchListener listener) {
        if (gameHeaderInterceptor.isTokenSet()) {
            int i = 0;
            while (true) {
                try {
                    MatchResult[] response = gameCommunicationInterface.getAllInactiveMatches();
                    listener.onResult(response);
                    return;
                } catch (Exception e) {
                    if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                        mainActivity.getPlayer().refreshToken(e);
                        return;
                    } else if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    }
                    try {
                        Thread.sleep(i * 1000 + 1000);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    int i2 = i + 1;
                    if (i2 >= 5) {
                        showConnectionProblemDialog("getAllInactiveMatches");
                        return;
                    }
                    i = i2;
                }
            }
        }
    }

    public interface ListSummaryListener {
        void onResult(ListSummary listSummary);
    }

    /**
     * Fetches the list summary when a token is set. The result, even a null one, goes to a
     * non-null listener; without a token nothing happens.
     */
    public void getListSummary(ListSummaryListener listener) {
        if (gameHeaderInterceptor.isTokenSet()) {
            int i = 0;
            while (true) {
                try {
                    ListSummary response = gameCommunicationInterface.getListSummary();
                    if (listener != null)
                        listener.onResult(response);
                    return;
                } catch (Exception e) {
                    if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                        mainActivity.getPlayer().refreshToken(e);
                        return;
                    } else if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    }
                    try {
                        Thread.sleep(i * 1000 + 1000);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    int i2 = i + 1;
                    if (i2 >= 5) {
                        showConnectionProblemDialog("getListSummary");
                        return;
                    }
                    i = i2;
                }
            }
        }
    }

	public interface ChatListener{
		public void onResult(ChatResult result);
	}

	/**
	 * onPositiveResponse gets the search id from findQuickMatch; onNegativeResponse gets the match
	 * id read from an error body.
	 */
	public interface FindQuickMatchListener{
		public void onPositiveResponse(long findId);
		public void onNegativeResponse(long matchId);
	}

	public interface FindSimilarMatchListener{
		public void onPositiveResponse(long matchId);
		public void onNegativeResponse();
	}

	/**
	 * Shared by checkQuickMatch, which calls onResponse or onTimeElapsed, and cancelFindingMatch,
	 * which calls onDismiss or, on 409, onResponse with the match id from the error body.
	 */
	public interface CheckQuickMatchListener{
		public void onResponse(long matchId);
		public void onTimeElapsed();
		public void onDismiss();
	}

	/**
	 * onError gets the HTTP status of a non-server failure, or -1 after five failed attempts.
	 */
	public interface LeaderBoardListener{
		public void onResult(String sync, AzurePlayer[] leaderboardUsers);
		public void onError(int errorCode);
	}

	/**
	 * onError(null) means a null response, a 401 or exhausted retries; a string argument is the
	 * server's error message, or the text blocked for a 403.
	 */
	public interface UpdatePlayerListener{
		public void onResult(AzurePlayer result);
		public void onError(String message);
	}

	public interface BlockedPlayersListener{
		public void onResult(BlockedPlayer[] result);
	}

	/**
	 * onForbidden, onConflict and onNotExist answer 403, 409 and 404 from updateParticipant;
	 * onTimeOut follows five failed attempts.
	 */
	public interface UpdateParticipantListener {
		public void onResult(MatchResult result);
		public void onForbidden();
		public void onConflict();
		public void onNotExist();
		public void onTimeOut();
	}

	/**
	 * Fetches the blocked players; a null result ends the call without a callback. The local count
	 * hides the field of the same name, so uploadAvatar's counter is not touched.
	 */
	public void getBlockedPlayers(BlockedPlayersListener listener) {
		BlockedPlayer[] result = null;
		int count = 0;
		while (true) {
			try {
				result = gameCommunicationInterface.getBlockedPlayers();
				if (listener != null && result != null) {
					listener.onResult(result);
				}
				break;
			} catch (Exception e1) {
				if(RestExceptionHandler.getStatusCode(e1) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e1);
					break;
				}
				if (RestExceptionHandler.isServerError(e1)) {
					switchRootUrl();
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Reached only after a failed attempt, since success and 401 leave through break; the
			// fifth failure shows the dialog without a callback.
			if (++count == 5) {
				showConnectionProblemDialog("getBlockedPlayers");
				break;
			}
		}
	}

	/**
	 * The int passed here as accepted lands in the state parameter, and accepted is fixed at -1,
	 * so this overload never sends isAccepted; a positive value marks the participant done with
	 * outcome ended.
	 */
	public void updateParticipant(long id, String data, int accepted,
			GameData gameData, UpdateParticipantListener listener) {
		updateParticipant(id, data, -1, accepted, gameData, listener);
	}

	/**
	 * Sends isAccepted as true or false, with state 0 and no game data; a refusal also marks the
	 * participant done with a refused-rematch outcome.
	 */
	public void acceptDiceDuelRematch(long id, String data, boolean accepted,
			UpdateParticipantListener listener) {
		updateParticipant(id, data, accepted?1:0, 0,null, listener);
	}

	/**
	 * Builds one update map and sends it with up to five attempts, but only when a token is set;
	 * without one it returns with no callback. 403, 409 and 404 map to their listener callbacks. A
	 * 401 is not singled out here and is retried like other failures.
	 */
	public void updateParticipant(long id, String data, int accepted, int state,
			GameData gameData, UpdateParticipantListener listener) {
		if (!gameHeaderInterceptor.isTokenSet()) {
			return;
		}
		MatchResult result = null;
		int count = 0;
		Map<Object, Object> map = new HashMap<Object, Object>();
		if (gameData != null) {
			map.put("data", gameData);
			// totalExp is computed from the game data's values through MyStringUtils.hashCode and
			// sent next to them.
			map.put("totalExp", MyStringUtils.hashCode(gameData.getValuesOnly()));
		}
		// -1 leaves isAccepted out; 1 sends true; 0 sends false and marks the participant done
		// with a refused-rematch outcome. Any other value, such as 2, sends false without a
		// status.
		if (accepted > -1) {
			map.put("isAccepted", accepted == 1);
			if (accepted == 0) {
				map.put("status", Participant.PARTICIPANT_STATUS_DONE);
				map.put("outcome", Participant.PARTICIPANT_OUTCOME_REMATCH_REFUSED);
			}
		}
		// Runs after the accepted block, so for accepted 0 and state 1 the status stays done but
		// the outcome ended replaces the refused outcome.
		if (state > 0) {
			map.put("status", Participant.PARTICIPANT_STATUS_DONE);
			map.put("outcome", Participant.PARTICIPANT_OUTCOME_ENDED);
		}
		if (data != null) {
			map.put("updated", data);
		}
		while (true) {
			try {
				result = gameCommunicationInterface.updateParticipant(id, map);
				if (listener != null) {
					listener.onResult(result);
				}
				return;
			} catch (Exception e) {
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
					if (listener != null) {
						listener.onForbidden();
						return;
					}
				} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
					if (listener != null) {
						listener.onConflict();
						return;
					}
				} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					if (listener != null) {
						listener.onNotExist();
						return;
					}
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if (++count == 5) {
				if (listener != null) {
					listener.onTimeOut();
				}
				showConnectionProblemDialog("updateParticipant");
				break;
			}
		}
	}

	public void getMatch(long id, GetMatchListener listener) {
		getMatch(id, false, listener);
	}

	/**
	 * Fetches one match, with details when asked, only when a token is set. A 404 ends the call
	 * silently; the listener is required and gets the result as its varargs argument.
	 */
	public void getMatch(long id, boolean details, GetMatchListener listener) {
		if (!gameHeaderInterceptor.isTokenSet()) {
			return;
		}
		int count = 0;
		while (true) {
			try {
				listener.onResult(gameCommunicationInterface.getMatch(id, details));
				break;
			} catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if (++count == 5) {
				showConnectionProblemDialog("getMatch");
				break;
			}
		}
	}

	/**
	 * Fetches a match's chat. A 403 ends silently with no callback, 401 goes to refreshToken, and
	 * other failures retry; the listener is required on success.
	 */
	public void getChatMessages(long id, ChatListener listener) {
		ChatResult result = null;
		int count = 0;
		while (true) {
			try {
				result = gameCommunicationInterface.getChatMessages(id);
				listener.onResult(result);
				break;
			} catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
					break;
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			if (++count == 5) {
				showConnectionProblemDialog("getChatMessages");
				break;
			}
		}
	}

	/**
	 * Sends a chat message, adding the censored text only when one is given. Every failed attempt
	 * shows the dialog before its wait, and the fifth failure shows it once more, so five failures
	 * give six dialog calls.
	 */
	public void sendChatMessages(long roomId, String message, String censoredMessage, ChatListener listener) {
		ChatResult cRes = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("matchId", roomId);
		map.put("message", message);
		if(censoredMessage != null){
			map.put("censoredMessage", censoredMessage);
		}
		int count = 0;
		while (true) {
			try {
				cRes = gameCommunicationInterface.sendMessage(map);
				listener.onResult(cRes);
				break;
			} catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				showConnectionProblemDialog("sendChatMessages: " + e.getMessage());
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if (++count == 5) {
				showConnectionProblemDialog("sendChatMessages");
				break;
			}
		}
	}

	/**
	 * Deletes notifications by id; the varargs array is sent as the nid entry. The dialog call
	 * comes first in the catch, before the 401 check, so even a 401 shows it once, and five
	 * failures show it six times.
	 */
	public void deleteNotifications(String... nids) {
		Map<String, String[]> map = new HashMap<String, String[]>();
		map.put("nid", nids);
		int counter = 0;
		while (true) {
			try {
				gameCommunicationInterface.deleteNotification(map);
				break;
			} catch (Exception e) {
				showConnectionProblemDialog("deleteNotifinactions: " + e.getMessage());
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				try {
					Thread.sleep(1000 + 1000 * counter);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				counter++;
				if (counter < 5)
					continue;
				showConnectionProblemDialog("deleteNotifinactions");
				break;
			}
		}
	}

	/**
	 * Cancels a quick-match search. Success calls onDismiss; a 409 ends the call, with onResponse
	 * and the match id when its body parses. After five other failures it stops with no callback
	 * and no dialog.
	 */
	public void cancelFindingMatch(long matchId, CheckQuickMatchListener listener) {
		int count = 0;
		while (true) {
			try {
				gameCommunicationInterface.cancelFindingMatch(matchId);
				if (listener != null) {
					listener.onDismiss();
				}
				break;
			} catch (Exception e) {
				if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
					String msg = RestExceptionHandler.getMessageFromError(e);
					if (msg != null) {
						try {
							JsonObject element = new JsonParser().parse(msg)
									.getAsJsonObject();
							ResultError resultError = new Gson().fromJson(
									element, ResultError.class);
							listener.onResponse(resultError.getMatchId());
						} catch (Exception parseException) {
							// an unreadable error body is ignored
						}
					}
					break;
				} else if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if (++count == 5) {
				break;
			}
		}

	}

	/**
	 * Starts a quick-match search, sending waiting as 30, when a token is set. A failure that is
	 * not a server error and carries a parseable body ends with onNegativeResponse and the match
	 * id from it. The listener is required.
	 */
	public void findQuickMatch(FindQuickMatchListener listener) {
		if (!gameHeaderInterceptor.isTokenSet()) {
			return;
		}
		int count = 0;
		while (true) {
			try {
				// The request map is rebuilt with the same content on every attempt.
				Map<String, Long> requestData = new HashMap<String, Long>();
				requestData.put("waiting", 30L);
				FindingMatchResult matchResult = gameCommunicationInterface.findMatch(requestData);
				listener.onPositiveResponse(matchResult.getFindId());
				break;
			} catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				} else {
					String msg = RestExceptionHandler.getMessageFromError(e);
					if (msg != null) {
						try {
							JsonObject element = new JsonParser().parse(msg)
									.getAsJsonObject();
							ResultError resultError = new Gson().fromJson(
									element, ResultError.class);
							listener.onNegativeResponse(resultError.getMatchId());
							break;
						} catch (Exception parseException) {
							// an unreadable error body leads to a retry
						}
					}
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			if (++count == 5) {
				showConnectionProblemDialog("findQuickMatch");
				break;
			}
		}
	}

	/**
	 * Polls a quick-match search. A 404 means the search ran out and gives onTimeElapsed; success
	 * passes the match id from the result. The listener is required.
	 */
	public void checkQuickMatch(long matchId, CheckQuickMatchListener listener) {
		int count = 0;
		while (true) {
			try {
				FindingMatchResult matchResult = gameCommunicationInterface.checkQuickMatch(matchId);
				listener.onResponse(matchResult.getMatchId());
				break;
			} catch (Exception e) {
				if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					listener.onTimeElapsed();
					break;
				}
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			if (++count == 5) {
				showConnectionProblemDialog("checkQuickMatch");
				break;
			}
		}
	}

	/**
	 * Looks for a similar match from the first three ids, so ids must hold at least three entries;
	 * a null or empty array answers onNegativeResponse at once. A null result or match id 0 also
	 * counts as negative.
	 */
	public void findSimilarMatch(Long[] ids, FindSimilarMatchListener listener) {
		if(ids == null || ids.length <= 0){
			listener.onNegativeResponse();
			return;
		}
		int count = 0;
		while (true) {
			try {
				FindingMatchResult matchId = gameCommunicationInterface.findSimilarMatch(ids[0], ids[1], ids[2]);
				if(matchId != null && matchId.getMatchId() != 0L){
					listener.onPositiveResponse(matchId.getMatchId());
				}else{
					listener.onNegativeResponse();
				}
				break;
			} catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			if (++count == 5) {
				showConnectionProblemDialog("findSimilarMatch");
				break;
			}
		}
	}

	/**
	 * Loads the leaderboard; friends adds a fixed network name, otherwise network is null. A null
	 * result or a null listener shows the dialog and stops. Non-server failures with a listener go
	 * to onError with their status and end the call, so only server errors are retried; the fifth
	 * gives onError(-1) and no dialog.
	 */
	public void getLeaderBoard(String sync, boolean friends, LeaderBoardListener listener) {
		String network = null;
		if(friends){
			network = "facebook";
		}
		int count = 0;
		while (true) {
			try {
				RankingResult rankingResult = gameCommunicationInterface.getLeaderboard(friends, sync, network);
				if (rankingResult != null && listener != null) {
					listener.onResult(sync, rankingResult.getLeaderboardUsers());
				} else {
					showConnectionProblemDialog("getLeaderBoard");
				}
				break;
			} catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}else if (listener != null) {
					listener.onError(RestExceptionHandler.getStatusCode(e));
					break;
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			if (++count == 5) {
				if (listener != null) {
					listener.onError(-1);
				}
				break;
			}
		}
	}

	/**
	 * Renames the player. 401 refreshes the token and reports onError(null); 400 and 409 pass the
	 * server's message; 403 reports blocked. Server errors and statuses not listed retry, and five
	 * failures give onError(null) and the dialog.
	 */
	public void updatePlayerName(String name, UpdatePlayerListener listener){
		int counter = 0;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		while(true){
			try{
				AzurePlayer result = gameCommunicationInterface.updatePlayer(map);
				if(listener != null){
					if(result != null){
						listener.onResult(result);
					}else{
						listener.onError(null);
					}
				}
				break;
			}catch(Exception e){
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					if(listener != null){
						listener.onError(null);
					}
					break;
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value()){
					if(listener != null){
						listener.onError(RestExceptionHandler.getMessageFromError(e));
					}
					break;
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()){
					if(listener != null){
						listener.onError(RestExceptionHandler.getMessageFromError(e));
					}
					break;

				}
				if(RestExceptionHandler.isServerError(e)){
					switchRootUrl();
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()){
					if(listener != null){
						listener.onError("blocked");
					}
					break;
				}
				try {
					Thread.sleep(1000 + 1000 * counter);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if(++counter == 5){
				if(listener != null){
					listener.onError(null);
				}
				showConnectionProblemDialog("updatePlayerName");
				break;
			}
		}
	}

	/**
	 * Same mapping as updatePlayerName without a 400 case, so a 400 is retried here.
	 */
	public void updatePlayerPassword(String password, UpdatePlayerListener listener){
		int counter = 0;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", password);
		while(true){
			try{
				AzurePlayer result = gameCommunicationInterface.updatePlayer(map);
				if(listener != null){
					if(result != null){
						listener.onResult(result);
					}else{
						listener.onError(null);
					}
				}
				break;
			}catch(Exception e){
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					if(listener != null){
						listener.onError(null);
					}
					break;
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()){
					if(listener != null){
						listener.onError(RestExceptionHandler.getMessageFromError(e));
					}
					break;

				}
				if(RestExceptionHandler.isServerError(e)){
					switchRootUrl();
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()){
					if(listener != null){
						listener.onError("blocked");
					}
					break;
				}
				try {
					Thread.sleep(1000 + 1000 * counter);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if(++counter == 5){
				if(listener != null){
					listener.onError(null);
				}
				showConnectionProblemDialog("updatePlayerPassword");
				break;
			}
		}
	}

	/**
	 * Same as updatePlayerPassword, sending the email field; a 400 is retried.
	 */
	public void updatePlayerEmail(String email, UpdatePlayerListener listener){
		int counter = 0;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("email", email);
		while(true){
			try{
				AzurePlayer result = gameCommunicationInterface.updatePlayer(map);
				if(listener != null){
					if(result != null){
						listener.onResult(result);
					}else{
						listener.onError(null);
					}
				}
				break;
			}catch(Exception e){
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					if(listener != null){
						listener.onError(null);
					}
					break;
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()){
					if(listener != null){
						listener.onError(RestExceptionHandler.getMessageFromError(e));
					}
					break;
				}
				if(RestExceptionHandler.isServerError(e)){
					switchRootUrl();
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()){
					if(listener != null){
						listener.onError("blocked");
					}
					break;
				}
				try {
					Thread.sleep(1000 + 1000 * counter);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if(++counter == 5){
				if(listener != null){
					listener.onError(null);
				}
				showConnectionProblemDialog("updatePlayerEmail");
				break;
			}
		}
	}

	/**
	 * Sends the rate-us data. Each failed attempt calls onError(null) before its wait, so a
	 * listener can hear onError several times and then onResult if a later attempt works; five
	 * failures give six onError calls and the dialog. No status is special and the root is never
	 * switched.
	 */
	public void updateRateUsData(RateUsData rateUs, UpdatePlayerListener listener){
		int counter = 0;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("data", rateUs);
		while(true){
			try{
				AzurePlayer result = gameCommunicationInterface.updatePlayer(map);
				if(listener != null){
					if(result != null){
						listener.onResult(result);
					}else{
						listener.onError(null);
					}
				}
				break;
			}catch(Exception e){
				if(listener != null){
					listener.onError(null);
				}
				try {
					Thread.sleep(1000 + 1000 * counter);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if(++counter == 5){
				if(listener != null){
					listener.onError(null);
				}
				showConnectionProblemDialog("updateRateUsData");
				break;
			}
		}
	}

	/**
	 * Sets the avatar field. 401 and 409 are final; unlike the name, password and email updates, a
	 * 403 is retried here.
	 */
	public void updatePlayerAvatar(String avatar, UpdatePlayerListener listener){
		int counter = 0;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("avatar", avatar);
		while(true){
			try{
				AzurePlayer result = gameCommunicationInterface.updatePlayer(map);
				if(listener != null){
					if(result != null){
						listener.onResult(result);
					}else{
						listener.onError(null);
					}
				}
				break;
			}catch(Exception e){
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					if(listener != null){
						listener.onError(null);
					}
					break;
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()){
					if(listener != null){
						listener.onError(RestExceptionHandler.getMessageFromError(e));
					}
					break;

				}
				if(RestExceptionHandler.isServerError(e)){
					switchRootUrl();
				}
				try {
					Thread.sleep(1000 + 1000 * counter);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if(++counter == 5){
				if(listener != null){
					listener.onError(null);
				}
				showConnectionProblemDialog("updatePlayerAvatar");
				break;
			}
		}
	}

    public interface AchievementsListener {
        void onResult(Achievement[] achievements);

        void onError();
    }


    /**
     * notFound receives the id of the match whose update answered 404.
     */
    public interface SurrenderListener {
        void onResult(MatchResult matchResult);

        void notFound(long id);
    }


    /**
     * codeAlreadyUsed answers 403; codeInvalid answers every other non-server failure from
     * getPromotion.
     */
    public interface PromotionListener {
        void onResult(PromoCode promoCode);

        void codeAlreadyUsed();

        void codeInvalid();
    }


    /**
     * blocked answers 412 and onForbidden 403 from addFriend; onError follows five failed attempts
     * of addFriend or removeFriend.
     */
    public interface AddRemoveFriendListener {
        void onAdded();

        void onRemoved();

        void onError();

        void blocked();

        void onForbidden();
    }


    /**
     * onError follows five failed attempts; unBlockPlayer gives no callback on 404.
     */
    public interface BlockUnblockPlayerListener {
        void onBlock();

        void onUnBlock();

        void onError();
    }


    /**
     * Sets a custom avatar and sends a fixed value in the avatar field with it. 401 and 409 are
     * final; every other failure, 403 and 400 included, retries. After five the loop breaks, and
     * onError(null) and the dialog follow.
     */
    public void updatePlayerCustomAvatar(String customAvatar, final UpdatePlayerListener listener) {
        Map<String, Object> updatePlayerData = new HashMap<>();

        updatePlayerData.put("avatar", "99");
        updatePlayerData.put("customAvatar", customAvatar);

        int numberOfAttempts = 0;
        while (true) {
            try {
                AzurePlayer azurePlayer = gameCommunicationInterface.updatePlayer(updatePlayerData);
                if (listener != null) {
                    if (azurePlayer != null) {
                        listener.onResult(azurePlayer);
                    } else {
                        listener.onError(null);
                    }
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    if (listener != null) {
                        listener.onError(null);
                    }
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    if (listener != null) {
                        listener.onError(RestExceptionHandler.getMessageFromError(e));
                    }
                    return;
                } else {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    }
                }
                try {
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                // The pre-increment makes the fifth failure reach 5 and break out to the final
                // onError(null) and dialog, after its own 5 s wait.
                if (++numberOfAttempts < 5) {
                    continue;
                }
                break;
            }
        }
        if (listener != null) {
            listener.onError(null);
        }
        showConnectionProblemDialog("updatePlayerCustomAvatar");
    }

    /**
     * Chooses between two fixed inviteBy codes by the flag. 401 and 409 are final, 403 is reported
     * as blocked, and everything else retries until onError(null) and the dialog.
     */
    public void updatePlayerInvitationBlocked(boolean invitationBlocked, final UpdatePlayerListener listener) {
        Map<String, Object> updatePlayerData = new HashMap<>();
        updatePlayerData.put("inviteBy", invitationBlocked ? "IFE" : "IFEN");

        int numberOfAttempts = 0;
        while (true) {
            try {
                AzurePlayer azurePlayer = gameCommunicationInterface.updatePlayer(updatePlayerData);
                if (listener != null) {
                    if (azurePlayer != null) {
                        listener.onResult(azurePlayer);
                    } else {
                        listener.onError(null);
                    }
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    if (listener != null) {
                        listener.onError(null);
                    }
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    if (listener != null) {
                        listener.onError(RestExceptionHandler.getMessageFromError(e));
                    }
                    return;
                } else {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    } else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                        if (listener != null) {
                            listener.onError("blocked");
                        }
                        return;
                    }
                }
                try {
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (++numberOfAttempts < 5) {
                    continue;
                }
                break;
            }
        }

        if (listener != null) {
            listener.onError(null);
        }
        showConnectionProblemDialog("updatePlayerInvitationBlocked");
    }

    /**
     * Sends rematchAcceptance as 1 or 0; failure handling is the same as in
     * updatePlayerInvitationBlocked.
     */
    public void updatePlayerRematchAllow(boolean rematchAllowed, final UpdatePlayerListener listener) {
        Map<String, Object> updatePlayerData = new HashMap<>();
        updatePlayerData.put("rematchAcceptance", rematchAllowed?1:0);

        int numberOfAttempts = 0;
        while (true) {
            try {
                AzurePlayer azurePlayer = gameCommunicationInterface.updatePlayer(updatePlayerData);
                if (listener != null) {
                    if (azurePlayer != null) {
                        listener.onResult(azurePlayer);
                    } else {
                        listener.onError(null);
                    }
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    if (listener != null) {
                        listener.onError(null);
                    }
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    if (listener != null) {
                        listener.onError(RestExceptionHandler.getMessageFromError(e));
                    }
                    return;
                } else {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    } else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                        if (listener != null) {
                            listener.onError("blocked");
                        }
                        return;
                    }
                }
                try {
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (++numberOfAttempts < 5) {
                    continue;
                }
                break;
            }
        }

        if (listener != null) {
            listener.onError(null);
        }
        showConnectionProblemDialog("updatePlayerInvitationBlocked");
    }


    /**
     * Sends the customs string with the same error handling as updatePlayerInvitationBlocked.
     */
    public void updatePlayerCustoms(String customs, final UpdatePlayerListener listener) {
        Map<String, Object> updatePlayerData = new HashMap<>();
        updatePlayerData.put("customs", customs);

        int numberOfAttempts = 0;
        while (true) {
            try {
                AzurePlayer azurePlayer = gameCommunicationInterface.updatePlayer(updatePlayerData);
                if (listener != null) {
                    if (azurePlayer != null) {
                        listener.onResult(azurePlayer);
                    } else {
                        listener.onError(null);
                    }
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    if (listener != null) {
                        listener.onError(null);
                    }
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    if (listener != null) {
                        listener.onError(RestExceptionHandler.getMessageFromError(e));
                    }
                    return;
                } else {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    } else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                        if (listener != null) {
                            listener.onError("blocked");
                        }
                        return;
                    }
                }
                try {
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (++numberOfAttempts < 5) {
                    continue;
                }
                break;
            }
        }

        if (listener != null) {
            listener.onError(null);
        }
        showConnectionProblemDialog("updatePlayerCustoms");
    }



    /**
     * Sends the active emotes, wrapped under data, through their own endpoint, with the same error
     * handling as updatePlayerCustoms.
     */
    public void updatePlayerActiveEmotes(ActiveEmotes activeEmotes, final UpdatePlayerListener listener) {
        Map<Object, Object> updatePlayerData = new HashMap<>();
        updatePlayerData.put("data", activeEmotes);

        int numberOfAttempts = 0;
        while (true) {
            try {
                AzurePlayer azurePlayer = gameCommunicationInterface.updatePlayerActiveEmotes(updatePlayerData);
                if (listener != null) {
                    if (azurePlayer != null) {
                        listener.onResult(azurePlayer);
                    } else {
                        listener.onError(null);
                    }
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    if (listener != null) {
                        listener.onError(null);
                    }
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    if (listener != null) {
                        listener.onError(RestExceptionHandler.getMessageFromError(e));
                    }
                    return;
                } else {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    } else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                        if (listener != null) {
                            listener.onError("blocked");
                        }
                        return;
                    }
                }
                try {
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (++numberOfAttempts < 5) {
                    continue;
                }
                break;
            }
        }
        if (listener != null) {
            listener.onError(null);
        }
        showConnectionProblemDialog("updatePlayerActiveEmotes");
    }


    /**
     * Sends a bonus pack wrapped under data. Every exception is retried the same way, with no
     * status checks and no root switch, and five failures give onError(null) and the dialog.
     */
    public void updatePlayerBonusPack(BonusPack bonusPack, final UpdatePlayerListener listener) {
        Map<Object, Object> updatePlayerData = new HashMap<>();
        updatePlayerData.put("data", bonusPack);
        int numberOfAttempts = 0;
        while (true) {
            try {
                AzurePlayer azurePlayer = gameCommunicationInterface.updatePlayerBonusPack(updatePlayerData);
                if (listener != null) {
                    if (azurePlayer != null) {
                        listener.onResult(azurePlayer);
                    } else {
                        listener.onError(null);
                    }
                }
                return;
            } catch (Exception e) {
                try {
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (++numberOfAttempts < 5) {
                    continue;
                }
                break;
            }
        }
        if (listener != null) {
            listener.onError(null);
        }
        showConnectionProblemDialog("updatePlayerActiveEmotes");
    }

    /**
     * Records who invited the player. A 412 reports onError(null) once and ends the call; every
     * other failure retries, and five give onError(null) and the dialog.
     */
    public void updatePlayerInviter(long inviterId, final UpdatePlayerListener listener) {
        Map<String, Object> updatePlayerData = new HashMap<>();
        updatePlayerData.put("inviter", inviterId);

        int numberOfAttempts = 0;
        while (true) {
            try {
                AzurePlayer azurePlayer = gameCommunicationInterface.updatePlayer(updatePlayerData);
                if (listener != null) {
                    if (azurePlayer != null) {
                        listener.onResult(azurePlayer);
                    } else {
                        listener.onError(null);
                    }
                }
                return;
            } catch (Exception e) {
                Log.d("DYNLINK", "error e = " + e.getMessage(), true);
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
                    if (listener != null) {
                        listener.onError(null);
                    }
                } else {
                    try {
                        Thread.sleep(1000 + 1000 * numberOfAttempts);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                    if (++numberOfAttempts < 5) {
                        continue;
                    }
                    break;
                }
            }
            // Reached only from the 412 branch, since success returns inside the try and other
            // failures either continue or break out of the loop.
            return;
        }
        if (listener != null) {
            listener.onError(null);
        }
        showConnectionProblemDialog("update invitation");
    }



    /**
     * Fetches achievements for a player; the array, even a null one, goes to the listener. Every
     * failure is retried, and after five, onError and the dialog follow.
     */
    public void getAchievements(long playerId, final AchievementsListener listener) {
        int numberOfAttempts = 0;
        while (true) {
            try {
                Achievement[] achievements = gameCommunicationInterface.getAchievements(playerId);
                if (listener != null) {
                    listener.onResult(achievements);
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }

                try {
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (++numberOfAttempts < 5) {
                    continue;
                }
                break;
            }
        }
        if (listener != null) {
            listener.onError();
        }
        showConnectionProblemDialog("getAchievements");
    }


    /**
     * Marks the player's part in the match done with a surrendered outcome, sending addtime as
     * updated. A 404 gives notFound(id) and a 401 a token refresh; after five other failures only
     * the dialog is shown, with no callback.
     */
    public void surrender(final long id, String addtime, final SurrenderListener listener) {
        Map<Object, Object> updateParticipantData = new HashMap<>();
        updateParticipantData.put("status", Participant.PARTICIPANT_STATUS_DONE);
        updateParticipantData.put("outcome", Participant.PARTICIPANT_OUTCOME_SURRENDERED);
        updateParticipantData.put("updated", addtime);
        int numberOfAttempts = 0;
        while (true) {
            try {
                MatchResult matchResult = gameCommunicationInterface.updateParticipant(id, updateParticipantData);
                if (listener != null) {
                    listener.onResult(matchResult);
                }
                break;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
                    if (listener != null) {
                        listener.notFound(id);
                    }
                    break;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    break;
                } else {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    }

                    try {
                        Thread.sleep(1000 + 1000 * numberOfAttempts);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                    if (++numberOfAttempts < 5) {
                        continue;
                    }
                    showConnectionProblemDialog("surrender");
                }
            }
            // Leaves the loop after success, 404, 401 or the fifth failure; the continue above is
            // the only way back to another attempt.
            break;
        }
    }


    /**
     * Asks for a promotion. The caller's map is changed in place by adding a device id and a fixed
     * client value. With a listener, non-server failures are final: 403 gives codeAlreadyUsed and
     * anything else codeInvalid. Server errors, and every failure when the listener is null, are
     * retried.
     */
    public void getPromotion(Map<String, String> data, final PromotionListener listener) {
        String uniqueId = null;
        try {
            // Any exception from the advertising id lookup is swallowed; if no id comes back, the
            // Android ID from Settings.Secure is used instead.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mainActivity);
            uniqueId = adInfo.getId();
        } catch (Exception e) {
        }
        if (uniqueId == null) {
            uniqueId = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        data.put("uniqueId", uniqueId);
        data.put("client", "and");
        int numberOfAttempts = 0;
        while (true) {
            try {
                PromoCode promoCode = gameCommunicationInterface.getPromotion(data);
                if (listener != null) {
                    listener.onResult(promoCode);
                }
                return;
            } catch (Exception e) {
                if (listener != null) {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    } else {
                        if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                            if (listener != null) {
                                listener.codeAlreadyUsed();
                            }
                        } else {
                            listener.codeInvalid();
                        }
                        return;
                    }
                }

                try {
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (++numberOfAttempts < 5) {
                    continue;
                }
                break;
            }
        }
        showConnectionProblemDialog("getPromotion");
    }


    /**
     * Adds a friend by id. With a listener, 412 gives blocked and 403 gives onForbidden, both
     * final; everything else, and those statuses without a listener, retries until onError and the
     * dialog.
     */
    public void addFriend(long friendId, final AddRemoveFriendListener listener) {
        Map<String, Long> data = new HashMap<>();
        data.put("friendId", friendId);
        int numberOfAttempts = 0;
        while (true) {
            try {
                gameCommunicationInterface.addFriend(data);
                if (listener != null) {
                    listener.onAdded();
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value() && listener != null) {
                    listener.blocked();
                    return;
                }
                if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                    if (listener != null) {
                        listener.onForbidden();
                        return;
                    }
                } else {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    }

                }
                try {
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (++numberOfAttempts < 5) {
                    continue;
                }
                break;
            }
        }

        if (listener != null) {
            listener.onError();
        }
        showConnectionProblemDialog("addFriend");
    }


    /**
     * Removes a friend. A 404 ends the call silently, with no callback and no dialog; other
     * failures retry, and five give onError and the dialog.
     */
    public void removeFriend(long friendId, final AddRemoveFriendListener listener) {
        Map<String, Long> data = new HashMap<>();
        data.put("friendId", friendId);
        int numberOfAttempts = 0;
        while (true) {
            try {
                gameCommunicationInterface.removeFriend(data);
                if (listener != null) {
                    listener.onRemoved();
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
                    return;
                } else {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    }
                }
                try {
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (++numberOfAttempts < 5) {
                    continue;
                }
                break;
            }
        }
        if (listener != null) {
            listener.onError();
        }
        showConnectionProblemDialog("removeFriend");
    }

    /**
     * Blocks a player. No status is final: every failure is retried, and five give onError and the
     * dialog.
     */
    public void blockPlayer(long blockedId, final BlockUnblockPlayerListener listener) {
        Map<String, Long> data = new HashMap<>();
        data.put("blockedId", blockedId);
        int numberOfAttempts = 0;
        while (true) {
            try {
                gameCommunicationInterface.blockPlayer(data);
                if (listener != null) {
                    listener.onBlock();
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }

                try {
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (++numberOfAttempts < 5) {
                    continue;
                }
                break;
            }
        }
        if (listener != null) {
            listener.onError();
        }
        showConnectionProblemDialog("blockPlayer");
    }

    /**
     * Unblocks a player; a 404 ends silently, and other failures retry as in blockPlayer.
     */
    public void unBlockPlayer(long blockedId, final BlockUnblockPlayerListener listener) {
        Map<String, Long> data = new HashMap<>();
        data.put("blockedId", blockedId);
        int numberOfAttempts = 0;
        while (true) {
            try {
                gameCommunicationInterface.unBlockPlayer(data);
                if (listener != null) {
                    listener.onUnBlock();
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
                    return;
                } else {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    }
                }
                try {
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (++numberOfAttempts < 5) {
                    continue;
                }
                break;
            }
        }
        if (listener != null) {
            listener.onError();
        }
        showConnectionProblemDialog("unBlockPlayer");
    }

    /**
     * Sends a log record once; a failure is dropped with no retry, callback or dialog.
     */
    public void sendLog(String mobileType, String osLogLevel, Map<String, Object> data) {
        try {
            gameCommunicationInterface.sendLog(mobileType, osLogLevel, data);
        } catch (Exception e) {}
    }


    /**
     * Clears the noads entry of the player data by sending a map whose value is null, through
     * gameCommunicationInterfaceParseNull rather than the main interface. The map is rebuilt on
     * each attempt; failures retry, and five give onError(null) and the dialog.
     */
    public void clearPlayerData(final UpdatePlayerListener listener) {
        int numberOfAttempts = 0;
        while (true) {
            try {
                Map<String, Object> data = new HashMap<>();
                data.put("noads", null);
                Map<Object, Object> dataRoot = new HashMap<>();
                dataRoot.put("data", data);
                AzurePlayer azurePlayer = gameCommunicationInterfaceParseNull.clearPlayerData(dataRoot);
                if (listener != null) {
                    if (azurePlayer != null) {
                        listener.onResult(azurePlayer);
                    } else {
                        listener.onError(null);
                    }
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }

                try {
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (++numberOfAttempts < 5) {
                    continue;
                }
                break;
            }
        }
        if (listener != null) {
            listener.onError(null);
        }
        showConnectionProblemDialog("clearPlayerData");
    }

    /**
     * transaction is null when the purchase call gave up; purchase is the object given to
     * registerItemOnServer, and null from the other buy calls.
     */
    public interface RegisterItemListener{
        void onRegisterItemResult(Transaction transaction, Purchase purchase);
    }

    /**
     * Registers a store purchase on the server and passes the same Purchase back with the
     * transaction, or with null after five failures, then the dialog. params is changed in place
     * by the platform entry.
     */
    public void registerItemOnServer(Map<String, String> params, final Purchase purchase, final RegisterItemListener listener) {
        // Both comparisons are between fixed literals that differ, so they are always false and
        // the else branch always sets the platform value and.
        if(TextUtils.equals("amazon", "google")) {
            params.put("platform", "amz");
        } else if(TextUtils.equals("huawei", "google")) {
            params.put("platform", "hwi");
        } else {
            params.put("platform", "and");
        }
        int numberOfAttempts = 0;
        while (true) {
            try {
                Transaction transaction = gameCommunicationInterface.buyDiamondsTransaction(params);
                if (listener != null) {
                    listener.onRegisterItemResult(transaction, purchase);
                }
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                if (++numberOfAttempts < 5) {
                    continue;
                }
                break;
            }
        }
        if (listener != null) {
            listener.onRegisterItemResult(null, purchase);
        }
        showConnectionProblemDialog("registerItemOnServer");
    }

    /**
     * onItemAlreadyBought answers a 413 from buyItemTransaction.
     */
    public interface RegisterItemWithErrorListener{
        void onRegisterItemResult(Transaction transaction, Purchase purchase);
        void onItemAlreadyBought();
    }

    /**
     * Buys an item by id. A 413 calls onItemAlreadyBought and ends; other failures retry, and five
     * give onRegisterItemResult(null, null) and the dialog. A call such as buyItemTransaction(id,
     * null) does not compile, since null fits both this overload and the RegisterItemListener one.
     */
    public void buyItemTransaction(int itemId, final RegisterItemWithErrorListener listener) {
        Map<String, Integer> params = new HashMap<>();
        params.put("itemId", itemId);
        int numberOfAttempts = 0;
        while (true) {
            try {
                Transaction transaction = gameCommunicationInterface.buyItemTransaction(params);
                if (listener != null) {
                    listener.onRegisterItemResult(transaction, null);
                }

                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.REQUEST_ENTITY_TOO_LARGE.value()) {
                    Log.d("UploadAvatar", "payloadToLarge", false);
                    if (listener != null) {
                        listener.onItemAlreadyBought();
                    }
                    return;
                } else {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    }
                    try {
                        Thread.sleep(1000 + 1000 * numberOfAttempts);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                    if (++numberOfAttempts < 5) {
                        continue;
                    }
                    break;
                }
            }
        }
        if (listener != null) {
            listener.onRegisterItemResult(null, null);
        }
        showConnectionProblemDialog("buyItemTransaction");
    }

	/*
	 * Request methods for purchases, rewards, mini games, reports, challenges and shop prices.
	 * Each method sends a request through the communication interface, notifies a listener,
	 * and retries or shows a dialog on failure.
	 */

	public interface NewChallengesListener {
		/**
		 * requestNewChallenges uses the array form; startExtraChallenges and resetDailyChallenge
		 * use the single form.
		 */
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

	/**
	 * onMiniGameError gets a method name and status for final non-server errors, or an empty name
	 * and -1 when retries run out or when the rescue and payment calls fail.
	 */
	public interface MiniGamesListener {
		void onMiniGameResult(MiniGame... miniGames);
		void onMiniGameMove(MiniGame miniGame);
		void onMiniGameCancelRescue(MiniGame miniGame);
		void onMiniGameOrderRescue(MiniGame miniGame);
		void onMiniGameCancelPayment(MiniGame miniGame);
		void onMiniGameClaim(MiniGame miniGame);
		void onMiniGameError(String location, int statusCode);
	}

	/**
	 * onAlreadyRewarded carries the server message from a 403; onIncorrectDiceNumber answers 412.
	 */
	public interface BonusRewardListener {
		void onResult(BonusReward bonusReward);
		void onAlreadyRewarded(String msg);
		void onIncorrectDiceNumber();
		void onError();
	}

	/**
	 * onBegin comes before the first attempt, then exactly one of onSuccess or onTimeout.
	 */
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
	 * Buys an item for a RegisterItemListener. The callback runs before success is set, so an
	 * exception it throws causes another purchase request. Waits are 1000 times retries plus 1000
	 * ms; after the fifth failure the listener gets (null, null) and the dialog follows.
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
					showConnectionProblemDialog("buyItemTransaction");
					return;
				}
			}
		} while (!success);

	}

	/**
	 * Buys an emote through the item purchase endpoint, sending the id under emojiId instead of
	 * itemId; retries match buyItemTransaction.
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
	 * Buys a random item of the given category and type. Retries match buyItemTransaction, but
	 * server errors do not switch the root.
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
	 * Claims the daily reward once, with no retry. With a listener, 403 gives onAlreadyRewarded
	 * with the server message and 412 gives onIncorrectDiceNumber. Any other failure, and those
	 * two without a listener, gives onError and the dialog.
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

	/**
	 * Claims an extra challenge reward once. With a listener a failure gives only onError; without
	 * one it gives only the dialog.
	 */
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
			if (listener != null) {
				listener.onError();
				return;
			}
			showConnectionProblemDialog("dailyReward");
		}
	}

	public void getBonus(String code, final BonusRewardListener listener) {
		getBonus(code, -1, listener);
	}

	/**
	 * Claims a bonus code once. A positive roll is added as points, so the two-argument overload,
	 * which passes -1, leaves points out. Error handling matches dailyReward.
	 */
	public void getBonus(String code, int roll, final BonusRewardListener listener) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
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

	/**
	 * Claims a task reward once, sending roll as ratio and className as type; error handling
	 * matches dailyReward.
	 */
	public void claimReward(String className, long taskId, int roll, final BonusRewardListener listener) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("taskId", taskId);
		map.put("type", className);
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

	/**
	 * Fetches mini games, sending version as category; the array, even a null one, goes to
	 * onMiniGameResult. Five failures give onMiniGameError with an empty name and -1, then the
	 * dialog.
	 */
	public void getMiniGames(String version, MiniGamesListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		boolean success = false;
		MiniGame[] result = null;
		long delay = 1000;
		long retries = 0;
		int maxRetries = 5;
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

	/**
	 * Sends a mini game move tagged with the previous version. A non-server failure with a
	 * listener is final and reports the method name and status. Only three attempts are allowed:
	 * server errors wait 1, 2 and 3 s, and the third ends with the error and the dialog.
	 */
	public void miniGameMove(int miniGameId, int miniGamePrevVersion, MiniGamesListener listener) {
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

	/**
	 * Cancels a rescue with three attempts. A non-server failure with a listener is final but
	 * reports an empty name and -1, the same values as running out of retries.
	 */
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

	/**
	 * Orders a rescue with five attempts; otherwise like miniGameCancelRescue.
	 */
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

	/**
	 * Cancels a payment with three attempts; otherwise like miniGameCancelRescue.
	 */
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

	/**
	 * Completes a rescue with five attempts; the result goes to onMiniGameResult, and non-server
	 * errors report the method name and status as in miniGameMove.
	 */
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

	/**
	 * Claims a mini game with three attempts; non-server errors report the method name and status.
	 */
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

    /**
     * Reports about a match; the id is sent as info text.
     */
    public void report(final String reportType, final long matchId) {
        report(reportType, -1, matchId, null, null);
    }

    /**
     * Reports a player; the listener hears when sending starts and ends.
     */
    public void reportBadBehaviour(final String reportType, final long reportedPlayerId, final ReportDialogListener listener) {
        report(reportType, reportedPlayerId, -1, null, listener);
    }

	/**
	 * Reports with a free comment sent as info.
	 */
	public void report(final String reportType, String comment) {
		report(reportType, -1, -1, comment, null);
	}

    /**
     * Builds one report map and sends it with up to five attempts, no root switch and no status
     * checks. The requestId comes from the current time once per call, so retries repeat it. If
     * both a match id and a comment are given, the comment replaces the match info, because it is
     * put second.
     */
    public void report(final String reportType, long reportedPlayerId, long matchId, String comment, final ReportDialogListener listener) {
        Map map = new HashMap();
        map.put("reportType", reportType);
        map.put("requestId", Long.toString(System.currentTimeMillis()));
        if (reportedPlayerId > -1) {
            map.put("reportedPlayerId", reportedPlayerId);
		}
		if (matchId > -1) {
			map.put("info", "matchID:" + matchId);
		}
		if (comment != null) {
			map.put("info", comment);
		}

        if (listener != null) {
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
	 * Sends the match id and move id once, with no callback.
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
	 * Fetches the daily challenges once; a failure prints its stack trace and calls onError, with
	 * no retry and no dialog.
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
	/**
	 * Same as the no-argument form, passing a version to the server.
	 */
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

	/**
	 * Reshuffles an extra challenge once. With a listener, 403, 409, 404 and 406 give onError; any
	 * other failure shows only the dialog, with no callback.
	 */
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
			if (((RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) || (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value())
					|| (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) || (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_ACCEPTABLE.value()))
					&& listener != null) {
				listener.onError();
				return;
			}

			showConnectionProblemDialog("dailyReward");
		}
	}

	/**
	 * Starts an extra challenge once, with the same status handling as reshuffleExtraChallenges.
	 */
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

	/**
	 * Fetches challenge texts once; a failure calls onError and shows the dialog.
	 */
	public void getChallengesText(String version, final ChallengesTextListener listener){
		try{
			ChallengeText[] results = gameCommunicationInterface.getChallenges(version);
			if (listener != null) {
				listener.onResult(results);
			}
		}catch (Exception e){
			 e.printStackTrace();

			if (listener != null) {
				listener.onError();
			}
			showConnectionProblemDialog("dailyReward");
		}
	}
	
	/**
	 * Resets a daily challenge once; a failure calls onError and shows the dialog.
	 */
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
			if (listener != null) {
				listener.onError();			
			}
			showConnectionProblemDialog("resetDailyChallenge");
		}
	}
	
	/**
	 * Fetches shop prices with five attempts 1 to 5 s apart and no root switch; the result, even a
	 * null one, goes to onResult.
	 */
	public void getShopPrices(final ShopPricesListener listener) {
		long delay = 1000;
		long retries = 0;
		int maxRetries = 5;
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

	/**
	 * Same as getShopPrices for the category prices.
	 */
	public void getShopCategoriesPrices(final ShopCategoriesPricesListener listener) {
		long delay = 1000;
		long retries = 0;
		int maxRetries = 5;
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

	public interface ClubRankingListener {
		
		void onClubRanking(ClubRanking ranks);
	}
	
	public interface ClubArenaListener {
		
		void onClubError(int errorCode);
		
		void onClubArenaStats(ClubArenaStats stats);
	}
	
	/**
	 * YOU_ARE_NOT_IN_THE_CLUB is 1 here but 5 in ClubListener, so codes from the two listeners
	 * must not be compared with each other.
	 */
	public interface ClubChatListener {
		
		static int DEFAULT_ERROR = -1;
		static int YOU_ARE_NOT_IN_THE_CLUB = 1;
		
		void onClubChatError(int errorCode);
		
		void onClubChatResult(ClubChat chat);
		
		void onClubChatResultPast(ClubChat chat);
	}
	
	public interface ClaimInviteListener {
			
		void onClaimInviteError();
		
		void onClaimInviteSuccess(ClaimInvite claimInvite);
	}
	
	public interface AvailableArenasListener{
		
		public void onAvailableArenasReceive(Arena[] availableArenas);
	}
	
	/**
	 * Reserves a club name. With a listener, 403 is final and reports PLAYER_ALREADY_IN_CLUB when
	 * the message contains InClubError, otherwise ANONYMOUS; 409 and 400 report NOT_AVAILABLE.
	 * Other failures retry without a root switch, and the fifth gives NOT_AVAILABLE and the
	 * dialog.
	 */
	public void clubBookName(String name, ClubListener clubListener) {
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("name", name);
		
		int tries = 0;
		while(true) {
			try {
				ClubBook result = gameCommunicationInterface.clubBookName(param);
				if(clubListener != null) {
					clubListener.onClubBookResult(result, name);
				}
				return;
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
					if(clubListener != null) {
						String message = RestExceptionHandler.getMessageFromError(e);
						if(message != null && message.contains("InClubError")) {
							clubListener.onClubError(ClubListener.PLAYER_ALREADY_IN_CLUB);
						} else {
							clubListener.onClubError(ClubListener.ANONYMOUS);
						}
						return;
					}
				}
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
					if(clubListener != null) {
						clubListener.onClubError(ClubListener.NOT_AVAILABLE);
						return;
					}
				}
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value()) {
					if(clubListener != null) {
						clubListener.onClubError(ClubListener.NOT_AVAILABLE);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				// tries is raised after the wait, so tries > 4 first holds after the fifth
				// failure.
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(ClubListener.NOT_AVAILABLE);
					showConnectionProblemDialog("clubBookName");
					return;
				}
			}
		}
		
	}
	
	/**
	 * Creates a club with the given crest, language, privacy and minimum points. 403 with a
	 * listener reports PLAYER_ALREADY_IN_CLUB; every other failure retries, and five give DEFAULT
	 * and the dialog.
	 */
	public void clubCreate(String clubName, String crest,  String lang, boolean priv, int minPoints, ClubListener clubListener) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubName);
		param.put("crest", crest);
		param.put("lang", lang);
		param.put("private", priv);
		param.put("minPoints", minPoints);
		
		int tries = 0;
		while(true) {
			try {
				ClubCreate result = gameCommunicationInterface.clubCreate(param);
				if(clubListener != null) {
					clubListener.onClubCreate(result);
				}
				return;
			}
			catch (Exception e) {
				
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
					if(clubListener != null) {
						clubListener.onClubError(ClubListener.PLAYER_ALREADY_IN_CLUB);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(ClubListener.DEFAULT);
					showConnectionProblemDialog("clubCreate");
					return;
				}
			}
		}
	}
	
	/**
	 * Joins a club. 412 is final and picks a code from the message, testing full, kicked and
	 * minPoints in that order; a message with none of them returns with no callback. 403, 404 and
	 * 409 map to NOT_LEADER_PRIVATE_CLUB, CLUB_NOT_EXIST and PLAYER_ALREADY_IN_CLUB.
	 */
	public void clubJoin(long playerId, String clubId, ClubListener clubListener) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubId);
		param.put("playerId", playerId);
		
		int tries = 0;
		while(true) {
			try {
				ClubCreate result = gameCommunicationInterface.clubJoin(param);
				if(clubListener != null)
					clubListener.onClubCreate(result);
				return;
			}
			catch (Exception e) {
				
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
					if(clubListener != null) {
						if(RestExceptionHandler.getMessageFromError(e).contains("full")) {
							clubListener.onClubJoinOrInvite(ClubListener.CLUB_IS_FULL);
						} else if(RestExceptionHandler.getMessageFromError(e).contains("kicked")) {
							clubListener.onClubJoinOrInvite(ClubListener.YOU_NEED_INVITATION_AFTER_KICK);
						} else if(RestExceptionHandler.getMessageFromError(e).contains("minPoints")) {
							clubListener.onClubJoinOrInvite(ClubListener.NOT_ENOUGH_POINTS);
						}
						return;
					}
				} else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
					if(clubListener != null) {
						clubListener.onClubJoinOrInvite(ClubListener.NOT_LEADER_PRIVATE_CLUB);
						return;
					}
				}
				else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					if(clubListener != null) {
						clubListener.onClubJoinOrInvite(ClubListener.CLUB_NOT_EXIST);
						return;
					}
				}
				else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
					if(clubListener != null) {
						clubListener.onClubJoinOrInvite(ClubListener.PLAYER_ALREADY_IN_CLUB);
						return;
					}
				}
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(ClubListener.DEFAULT);
					showConnectionProblemDialog("clubCreate");
					return;
				}
			}
		}
	}
	
	/**
	 * Changes privacy and, for a public club, the minimum points. minPoints is a 1-based index
	 * into AzureBasicUser.experience, and the looked-up value is sent, so minPoints 1 sends
	 * experience[0]. The lookup runs before the try, so an index outside the array throws to the
	 * caller before any request. The listener gets the index, not the value.
	 */
	public void clubChangeParameters(String clubId, boolean priv, int minPoints, ClubListener clubListener) {
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubId);
		param.put("private", priv);
		if(!priv) {
			param.put("minPoints", AzureBasicUser.experience[minPoints-1]);
		}
		
		int tries = 0;
		while(true) {
			try {
				gameCommunicationInterface.clubChangeParameters(param);
				if(clubListener != null) {
					clubListener.onClubParametersChanged(priv, minPoints);
				}
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(ClubListener.DEFAULT);
					showConnectionProblemDialog("clubCreate");
					return;
				}
			}
		}
	}
	
	/**
	 * Invites a player. 409 counts as success and gives INVITATION_RESULT_OK. 403 maps message
	 * markers to codes, and a 403 with none of them is retried. 404 and 412 give CLUB_NOT_EXIST
	 * and PLAYER_ALREADY_IN_CLUB. These error branches call the listener directly, so a listener
	 * is required.
	 */
	public void clubInvite(String clubId, long playerId, ClubListener clubListener) {
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubId);
		param.put("playerId", playerId);
		
		int tries = 0;
		while(true) {
			try {
				gameCommunicationInterface.clubInvite(param);
				if(clubListener != null) {
					clubListener.onClubJoinOrInvite(ClubListener.INVITATION_RESULT_OK);
				}
				return;
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
					clubListener.onClubJoinOrInvite(ClubListener.INVITATION_RESULT_OK);
					return;
				}
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
					String text = RestExceptionHandler.getMessageFromError(e);
					if(text.contains("ClubFullError")) {
						clubListener.onClubJoinOrInvite(ClubListener.CLUB_IS_FULL);
						return;
					} else if(text.contains("NotALeaderError")) {
						clubListener.onClubJoinOrInvite(ClubListener.NOT_LEADER_PRIVATE_CLUB);
						return;
					}else if(text.contains("PlayerNameError")) {
						clubListener.onClubJoinOrInvite(ClubListener.ANONYMOUS);
						return;
					}else if(text.contains("PlayerMinPointsError")) {
						clubListener.onClubJoinOrInvite(ClubListener.NOT_ENOUGH_POINTS);
						return;
					}else if(text.contains("NotInClubError")) {
						clubListener.onClubJoinOrInvite(ClubListener.YOU_ARE_NOT_IN_THE_CLUB);
						return;
					}

				}
				else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					clubListener.onClubJoinOrInvite(ClubListener.CLUB_NOT_EXIST);
					return;
				}
				else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
					clubListener.onClubJoinOrInvite(ClubListener.PLAYER_ALREADY_IN_CLUB);
					return;
				}
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(ClubListener.DEFAULT);
					showConnectionProblemDialog("clubCreate");
					return;
				}
			}
		}
	}
	
	/**
	 * Leaves a club. 404 with a listener reports YOU_ARE_NOT_IN_THE_CLUB; the result of a
	 * successful resign goes to onClubCreate.
	 */
	public void clubResign(long playerId, String clubId, ClubListener clubListener) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubId);
		param.put("playerId", playerId);
		
		int tries = 0;
		while(true) {
			try {
				ClubCreate result = gameCommunicationInterface.clubResign(param);
				if(clubListener != null) 
					clubListener.onClubCreate(result);
				return;
			}
			catch (Exception e) {
				
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					if(clubListener != null) {
						clubListener.onClubError(ClubListener.YOU_ARE_NOT_IN_THE_CLUB);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(ClubListener.DEFAULT);
					showConnectionProblemDialog("clubResign");
					return;
				}
			}
		}
	}
	
	/**
	 * Removes a member; every failure retries, and five give DEFAULT and the dialog.
	 */
	public void clubRemoveMember(long playerId, String clubId, ClubListener clubListener) {
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubId);
		param.put("playerId", playerId);
		
		int tries = 0;
		while(true) {
			try {
				ClubCreate result = gameCommunicationInterface.clubRemoveMember(param);
				if(clubListener != null)
					clubListener.onClubCreate(result);
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(ClubListener.DEFAULT);
					showConnectionProblemDialog("clubResign");
					return;
				}
			}
		}
	}
	
	/**
	 * Fetches club details; 404 with a listener is final and reports CLUB_NOT_EXIST.
	 */
	public void getClubDetails(String club, ClubListener clubListener) {

		int tries = 0;
		while(true) {
			try {
				ClubDetails result = gameCommunicationInterface.getClubDetails(club);
				if(clubListener != null) 
					clubListener.onClubDetails(result);

				return;
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					if(clubListener != null) {
						clubListener.onClubError(ClubListener.CLUB_NOT_EXIST);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(ClubListener.DEFAULT);
					showConnectionProblemDialog("getClubDetails");
					return;
				}
			}
		}
	}
	

	/**
	 * Fetches arena stats for a club; 404 with a listener reports code 4, and five failures report
	 * -1.
	 */
	public void getClubArenaStats(String clubId, ClubArenaListener clubArenaListener) {
		
		int tries = 0;
		while(true) {
			try {
				ClubArenaStats result = gameCommunicationInterface.getClubArenaStats(clubId);
				if(clubArenaListener != null) 
					clubArenaListener.onClubArenaStats(result);

				return;
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					if(clubArenaListener != null) {
						clubArenaListener.onClubError(4);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubArenaListener != null)
						clubArenaListener.onClubError(-1);
					showConnectionProblemDialog("getClubDetails");
					return;
				}
			}
		}
		
	}

	
	/**
	 * Fetches the club mission; 404 with a listener reports YOU_ARE_NOT_IN_THE_CLUB.
	 */
	public void getClubMission(String club, ClubListener clubListener) {

		int tries = 0;
		while(true) {
			try {

				ClubMission result = gameCommunicationInterface.getClubMission(club);
				if(clubListener != null)							
					clubListener.onClubMission(result);

				return;
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					if(clubListener != null) {
						clubListener.onClubError(ClubListener.YOU_ARE_NOT_IN_THE_CLUB);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(ClubListener.DEFAULT);
					showConnectionProblemDialog("getClubMission");
					return;
				}
			}
		}
	}
	
	/**
	 * Fetches club recommendations, filtered by language when one is given. A null array ends the
	 * call without a callback; 404 with a listener reports code 6.
	 */
	public void getClubRecommendations(String language, ClubListener clubListener) {
		
		int tries = 0;
		while(true) {
			try {
				ClubRecommendation[] result = null;
				if(language == null) {
					result = gameCommunicationInterface.getClubRecommendation();
				}else {
					result = gameCommunicationInterface.getClubRecommendationByLanguage(language);
				}
				if(result != null) {
					if(clubListener != null) {
						clubListener.onClubRecommendations(result);
					}
				}
				return;
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					if(clubListener != null) {
						clubListener.onClubError(6);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(ClubListener.DEFAULT);
					showConnectionProblemDialog("getClubRecommendations");
					return;
				}
			}
		}
	}
	
	/**
	 * Searches clubs by name; the array, even a null one, goes to onClubRecommendations. Every
	 * failure retries, and five give DEFAULT and the dialog.
	 */
	public void searchClub(final String name, ClubListener clubListener) {
		
		int tries = 0;
		while(true) {
			try {
				ClubRecommendation[] result = gameCommunicationInterface.searchClub(name);
				if(clubListener != null) {
					clubListener.onClubRecommendations(result);
				}
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(ClubListener.DEFAULT);
					showConnectionProblemDialog("searchClub");
					return;
				}
			}
		}
	}
	
	/**
	 * Claims a club reward in the given mode. A 404 is final only when its message contains
	 * NotInClubError; 412 gives onClubRewardClaim(null), so the listener must accept a null
	 * reward.
	 */
	public void clubClaimReward( String clubId, int mode, ClubListener clubListener) {
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubId);
		param.put("mode", mode);
		
		int tries = 0;
		while(true) {
			try {
				ClubReward rewards = gameCommunicationInterface.clubClaimReward(param);
				if(clubListener != null) 
					clubListener.onClubRewardClaim(rewards);
				return;
			}
			catch (Exception e) {
				
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					String error = RestExceptionHandler.getMessageFromError(e);
					if(clubListener != null && error.contains("NotInClubError")) {
						// user isn't in a club anymore
						clubListener.onClubError(ClubListener.YOU_ARE_NOT_IN_THE_CLUB);
						return;
					}
				}

				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
					if(clubListener != null) {
						clubListener.onClubRewardClaim(null);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(ClubListener.DEFAULT);
					showConnectionProblemDialog("getClubDetails");
					return;
				}
			}
		}
	}
	
	/**
	 * Loads the club chat between the given ids. A non-null oldestId sends the result to
	 * onClubChatResultPast, otherwise it goes to onClubChatResult. 404 reports
	 * YOU_ARE_NOT_IN_THE_CLUB.
	 */
	public void getClubChat(String club, String oldestId, String newestId, ClubChatListener clubChatListener) {
		
		int tries = 0;
		while(true) {
			try {

				ClubChat result = gameCommunicationInterface.getClubChat(club, oldestId, newestId);
				if(clubChatListener != null) {	
					if(oldestId != null) {
						clubChatListener.onClubChatResultPast(result);
					} else {
						clubChatListener.onClubChatResult(result);
					}
				}

				return;
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					clubChatListener.onClubChatError(ClubChatListener.YOU_ARE_NOT_IN_THE_CLUB);
					return;
				}
				
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubChatListener != null)
						clubChatListener.onClubChatError(ClubChatListener.DEFAULT_ERROR);
					showConnectionProblemDialog("getClubChat");
					return;
				}
			}
		}
	}

	/**
	 * Clears a club's chat; five failures end silently, with no dialog.
	 */
	public void clubChatClear(String clubId) {
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", clubId);
		
		int tries = 0;
		while(true) {
			try {
				gameCommunicationInterface.clubChatClear(param);
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					return;
				}
			}
		}
	}
	
	/**
	 * Calls the server's clubKickOutClear; five failures end silently, with no dialog.
	 */
	public void clubKickOutClear() {
		
		int tries = 0;
		while(true) {
			try {
				gameCommunicationInterface.clubKickOutClear();
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					return;
				}
			}
		}
	}
	
	/**
	 * Unlike the two clear calls before it, five failures here show the dialog.
	 */
	public void clubClearNotification() {
		
		int tries = 0;
		while(true) {
			try {
				gameCommunicationInterface.clubClearNotification();
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					showConnectionProblemDialog("clubClearNotification");
					return;
				}
			}
		}
	}

	/**
	 * Sends a club chat message with its censored text and the player ids, asking through
	 * returnNewest for the newest messages; the reply goes to onClubChatResult.
	 */
	public void clubSendChatMessage(String clubId, String msg, String msgCensored, Object[] playerIds, ClubChatListener clubChatListener) {
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubId);
		param.put("msg", msg);
		param.put("msgCensored", msgCensored);
		param.put("returnNewest", true);
		param.put("pids", playerIds);
		
		int tries = 0;
		while(true) {
			try {
				
				ClubChat result = gameCommunicationInterface.clubSendChatMessage(param);
				if(clubChatListener != null) {	
					clubChatListener.onClubChatResult(result);
				}
				return;
			
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					clubChatListener.onClubChatError(ClubChatListener.YOU_ARE_NOT_IN_THE_CLUB);
					return;
				}
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubChatListener != null)
						clubChatListener.onClubChatError(ClubChatListener.DEFAULT_ERROR);
					showConnectionProblemDialog("clubSendChatMessage");
					return;
				}
			}
		}
	}
	
	/**
	 * Fetches club rankings from the default endpoint, or from serverAddress when one is given;
	 * five failures show only the dialog, with no callback.
	 */
	public void clubRanking(String serverAddress, ClubRankingListener clubRankingListener) {
		
		int tries = 0;
		while(true) {
			try {
				ClubRanking ranks = serverAddress == null ? gameCommunicationInterface.clubRanking() : gameCommunicationInterface.clubRanking(serverAddress);
				if(clubRankingListener != null) {
					clubRankingListener.onClubRanking(ranks);
				}
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					showConnectionProblemDialog("clubRanking");
					return;
				}
			}
		}
		
	}
	
	/**
	 * Claims an invite reward at claimLevel. 412 and 400 are final and give onClaimInviteError;
	 * five failures give it too, followed by the dialog.
	 */
	public void claimInvite(final int claimLevel, ClaimInviteListener claimInviteListener) {
		
		Map<String, Integer> param = new HashMap<String, Integer>();
		param.put("claimLevel", claimLevel);
		
		int tries = 0;
		while(true) {
			try {
				
				ClaimInvite claimInvite = gameCommunicationInterface.claimInvite(param);
				if(claimInviteListener != null) {
					claimInviteListener.onClaimInviteSuccess(claimInvite);
				}
				return;
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()
						|| RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value()) {
					if(claimInviteListener != null) {
						claimInviteListener.onClaimInviteError();
					}
					return;
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(claimInviteListener != null)
						claimInviteListener.onClaimInviteError();
					showConnectionProblemDialog("getClubDetails");
					return;
				}
			}
		}
	}
	
	/**
	 * Fetches the arenas for a location; the listener is required, and five failures show only the
	 * dialog.
	 */
	public void availableArenas(String location, AvailableArenasListener availableArenasListener) {
		
		int tries = 0;
		while(true) {
			try {
				
				Arena [] arenas = gameCommunicationInterface.availableArenas(location);
				availableArenasListener.onAvailableArenasReceive(arenas);
				return;
			}catch(Exception e) {
				if(RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					showConnectionProblemDialog("getClubRecommendations");
					return;
				}
			}
		}
		
	}

    /**
     * Each callback answers one status from arenaStart: 409 onConflict, 412 onNotEnoughDiamonds,
     * 404 onNotFound, 403 onForbidden, 406 onCannotStart and 423 onBonusAvailable.
     */
    public interface ArenaStartListener {
        void onArenaStart(ArenaStatus arenaStatus);

        void onConflict();

        void onNotEnoughDiamonds();

        void onNotFound();

        void onForbidden();

        void onCannotStart();

        void onBonusAvailable();
    }

    public interface ArenaRewardListener {
        void onArenaReward(ArenaReward arenaReward);

        void onNotFound();
    }

    /**
     * onForbidden receives the exception for both 404 and 403.
     */
    public interface ArenaStatusListener {
        void onCurrentArenaStatus(ArenaStatus arenaStatus);

        void onForbidden(Exception e);
    }

    /**
     * onNoCustomAvatar answers a 403 from nearbyRegisterUnregister.
     */
    public interface NearbyRegisterListener {
        void onSuccess();

        void onNoCustomAvatar();
    }

    /**
     * onException fires on each failed attempt, so it can come before a later onSettingChanged.
     */
    public interface NearbySettingListener {
        void onSettingChanged(String key, boolean value);

        void onException();
    }

    /**
     * Callbacks match nearbyInvite's statuses: 400 onBadParameters, 403 onNotRegisteredNearby, 404
     * onPlayerNotFound, 406 onNoProposals and 409 onPleaseRetry.
     */
    public interface NearbyInviteListener {
        void onSuccess();

        void onNoProposals();

        void onBadParameters();

        void onNotRegisteredNearby();

        void onPlayerNotFound();

        void onPleaseRetry();
    }

    /**
     * onNotEnoughDiamonds answers a 406 from nearbyProposals.
     */
    public interface NearbyProposalsListener {
        void onNearbyProposals(NearbyProposals response);

        void onNotEnoughDiamonds();
    }

    public interface ChallengeRespondListener {
        void onSuccess(NearbyTS ts);

        void onBadParameters();

        void onForbidden();

        void onNotFound();

        void onPleaseRetry();
    }

    /**
     * 403 gives onNotActiveNearbyChallenges, 406 onNotEnoughDiamonds, 409 onPleaseRetry and 412
     * onBoostAlreadyActive.
     */
    public interface BuyNearbyChallengeBoostListener {
        void onSuccess(NearbyTS ts);

        void onNotEnoughDiamonds();

        void onNotActiveNearbyChallenges();

        void onPleaseRetry();

        void onBoostAlreadyActive();
    }

    /**
     * leagueDetails uses onLeagueDetails and onNotFound; leagueRewardClaim uses onRewardClaim and
     * onNothingToClaim.
     */
    public interface LeagueDetailsListener {
        void onLeagueDetails(LeagueDetails details);

        void onRewardClaim(LeagueReward reward);

        void onNotFound();

        void onNothingToClaim();
    }

    public interface GalleryListener {
        void onGalleryDetails(GalleryDetails details);
    }

    /**
     * onError gets the status of a non-server failure; claimCurrentPromo uses this listener too.
     */
    public interface ClaimFreeGiftListener {
        void onResult(FreeGift gift);

        void onError(int statusCode);
    }

    public interface ClubBattleDetailsListener {
        void onResult(ClubBattleDetails details);

        void onError(int statusCode);
    }

    public interface ClubBattleCreateListener {
        void onResult(ClubBattleDetails details);

        void onError(int statusCode);
    }

    public interface ClubBattleJoinListener {
        void onResult(ClubBattleDetails details);

        void onError(int statusCode);
    }

    /**
     * Starts an arena run by name. Six statuses each end the call with one callback; server errors
     * switch the root and all other failures retry. The for loop sleeps after the fifth failure
     * too, then shows the dialog without a callback.
     */
    public void arenaStart(String matchType, ArenaStartListener listener) {
        Map<String, String> param = new HashMap<>();
        param.put("name", matchType);
        for (int t = 0; t < 5; t++) {
            try {
                ArenaStatus arenaStatus = gameCommunicationInterface.arenaStart(param);
                listener.onArenaStart(arenaStatus);
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
                    listener.onNotFound();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                    listener.onForbidden();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_ACCEPTABLE.value()) {
                    listener.onCannotStart();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    listener.onConflict();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
                    listener.onNotEnoughDiamonds();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.LOCKED.value()) {
                    listener.onBonusAvailable();
                    return;
                } else if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }
        showConnectionProblemDialog("getClubRecommendations");
    }

    /**
     * Collects the arena reward; 404 gives onNotFound, and five other failures give only the
     * dialog.
     */
    public void arenaReward(String matchType, ArenaRewardListener listener) {
        Map<String, String> param = new HashMap<>();
        param.put("matchType", matchType);
        for (int t = 0; t < 5; t++) {
            try {
                ArenaReward arenaReward = gameCommunicationInterface.receiveArenaReward(param);
                listener.onArenaReward(arenaReward);
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
                    listener.onNotFound();
                    return;
                } else if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }
        showConnectionProblemDialog("");
    }

    /**
     * Fetches the current arena status; 404 and 403 both go to onForbidden with the exception.
     */
    public void currentArenaStatus(String matchType, ArenaStatusListener listener) {
        for (int t = 0; t < 5; t++) {
            try {
                ArenaStatus arenaStatus = gameCommunicationInterface.currentArenaStatus(matchType);
                listener.onCurrentArenaStatus(arenaStatus);
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value() ||
                        RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                    listener.onForbidden(e);
                    return;
                } else if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }
        showConnectionProblemDialog("");
    }

    public void nearbyProposals(boolean pausesfrommenu, Location location, NearbyProposalsListener listener) {
        nearbyProposals(pausesfrommenu, false, location, listener);
    }

    /**
     * Fetches nearby proposals with the language, the two flags and an optional location. 406
     * gives onNotEnoughDiamonds; 400 and 412 end silently. No failure here switches the root. Five
     * failures, or the single one of a user-fired call, end with only the dialog.
     */
    public void nearbyProposals(boolean pausesfrommenu, boolean firedByUser, Location location, NearbyProposalsListener listener) {
        Map<String, Object> param = new HashMap<>();
        param.put("lang", mainActivity.getString(R.string.language));
        param.put("rewarded", pausesfrommenu);
        param.put("newProposals", firedByUser);
        if (location != null) {
            param.put("lon", location.getLongitude());
            param.put("lat", location.getLatitude());
        }
        // a request for new proposals gets a single attempt
        int t = firedByUser ? 5 : 0;
        while (true) {
            try {
                NearbyProposals nearbyProposals = gameCommunicationInterface.nearbyProposals(param);
                listener.onNearbyProposals(nearbyProposals);
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_ACCEPTABLE.value()) {
                    listener.onNotEnoughDiamonds();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value() ||
                        RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
                    return;
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
                // For a user-fired call t starts at 5, so its one failure waits 1000 + 5 × 1000 =
                // 6000 ms and ++t gives 6, ending the loop. Otherwise the waits are 1 to 5 s.
                if (++t >= 5) {
                    break;
                }
            }
        }

        showConnectionProblemDialog("");

    }

    /**
     * Turns nearby on or off. 403 gives onNoCustomAvatar; 400, 409 and 412 end silently, and the
     * listener is required on success.
     */
    public void nearbyRegisterUnregister(boolean register, NearbyRegisterListener listener) {
        Map<String, Object> param = new HashMap<>();
        param.put("lang", mainActivity.getString(R.string.language));
        param.put("active", register);
        for (int t = 0; t < 5; t++) {
            try {
                gameCommunicationInterface.nearbySettings(param);
                listener.onSuccess();
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value()) {
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                    listener.onNoCustomAvatar();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value() ||
                        RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
                    return;
                } else if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }

        showConnectionProblemDialog("");

    }

    /**
     * Writes one nearby setting into the caller's map, which is changed in place, and sends the
     * whole map. onException is called on each failure, and five failures end with the dialog.
     */
    public void nearbySettings(String settingName, boolean value, Map<String, Object> param, NearbySettingListener listener) {
        param.put("lang", mainActivity.getString(R.string.language));
        param.put(settingName, value);
        for (int t = 0; t < 5; t++) {
            try {
                gameCommunicationInterface.nearbySettings(param);
                if (listener != null)
                    listener.onSettingChanged(settingName, value);
                return;
            } catch (Exception e) {
                if (listener != null)
                    listener.onException();
                if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }

        showConnectionProblemDialog("");

    }

    /**
     * Sends an invite for a nearby proposal. 400, 403, 404, 406 and 409 each end with one
     * callback; success requires a listener.
     */
    public void nearbyInvite(long proposalId, NearbyInviteListener listener) {
        Map<String, Object> inviteParams = new HashMap<>();
        inviteParams.put("inviteId", proposalId);
        for (int t = 0; t < 5; t++) {
            try {
                gameCommunicationInterface.nearbyInvite(inviteParams);
                listener.onSuccess();
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value()) {
                    if (listener != null)
                        listener.onBadParameters();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                    // not registered for nearby
                    if (listener != null)
                        listener.onNotRegisteredNearby();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
                    if (listener != null)
                        listener.onPlayerNotFound();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_ACCEPTABLE.value()) {
                    if (listener != null)
                        listener.onNoProposals();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    if (listener != null)
                        listener.onPleaseRetry();
                    return;
                } else if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }

        showConnectionProblemDialog("");

    }


    /**
     * Accepts or declines a nearby challenge. 400, 403, 404 and 409 each end with one callback;
     * success requires a listener.
     */
    public void challengeRespond(int challengeId, boolean approve, ChallengeRespondListener listener) {
        Map<String, Object> param = new HashMap<>();
        param.put("challengeId", challengeId);
        param.put("accept", approve);
        for (int t = 0; t < 5; t++) {
            try {
                NearbyTS ts = gameCommunicationInterface.challengeRespond(param);
                listener.onSuccess(ts);
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value()) {
                    if (listener != null)
                        listener.onBadParameters();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                    if (listener != null)
                        listener.onForbidden();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
                    if (listener != null)
                        listener.onNotFound();
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    if (listener != null)
                        listener.onPleaseRetry();
                    return;
                } else if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }

        showConnectionProblemDialog("");

    }

    /**
     * Buys the boost once with no retry. 403, 406, 409 and 412 each give one callback; any other
     * failure shows the dialog.
     */
    public void buyNearbyChallengesBoost(BuyNearbyChallengeBoostListener listener) {
        try {
            NearbyTS ts = gameCommunicationInterface.buyNearbyChallengesBoost();
            listener.onSuccess(ts);
            return;
        } catch (Exception e) {
            if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                if (listener != null)
                    listener.onNotActiveNearbyChallenges();

            } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_ACCEPTABLE.value()) {
                if (listener != null)
                    listener.onNotEnoughDiamonds();

            } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                if (listener != null)
                    listener.onPleaseRetry();

            } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
                if (listener != null)
                    listener.onBoostAlreadyActive();

            } else {
                showConnectionProblemDialog("");
                return;
            }
        }
    }

    /**
     * Fetches league details. A 404 first runs leagueClearNotification, which can block for up to
     * five attempts and 15 s of waits of its own, and only then calls onNotFound.
     */
    public void leagueDetails(LeagueDetailsListener listener) {
        for (int t = 0; t < 5; t++) {
            try {
                LeagueDetails details = gameCommunicationInterface.leagueDetails();
                if (listener != null)
                    listener.onLeagueDetails(details);
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
                    // clear notification, inform caller
                    leagueClearNotification();
                    if (listener != null)
                        listener.onNotFound();
                    return;
                }
                if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }

        showConnectionProblemDialog("leagueDetails");

    }

    /**
     * Claims a league reward bucket. A 409 hands off to the single nested claim guarded by
     * leagueConflictRetry; 412 gives onNothingToClaim; other failures retry, and five show the
     * dialog without a callback.
     */
    public void leagueRewardClaim(int bucketId, LeagueDetailsListener listener) {
        Map<String, Object> param = new HashMap<>();
        param.put("bucketId", bucketId);
        for (int t = 0; t < 5; t++) {
            try {
                LeagueReward reward = gameCommunicationInterface.leagueRewardClaim(param);
                if (listener != null)
                    listener.onRewardClaim(reward);
                leagueConflictRetry = false;
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    // conflict: retry the claim once
                    if (!leagueConflictRetry) {
                        leagueConflictRetry = true;
                        // The retry flag is static, so it is shared by every instance. One
                        // conflict triggers a single recursive claim, and that nested call runs
                        // its own five-attempt loop. The flag is cleared by a successful claim
                        // and once the nested call returns. While it is set, a conflict inside
                        // the nested call returns without a retry and without calling the listener.
                        leagueRewardClaim(bucketId, listener);
                        leagueConflictRetry = false;
                    }
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
                    if (listener != null)
                        listener.onNothingToClaim();
                    return;
                } else if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }

        showConnectionProblemDialog("leagueReward");

    }

    /**
     * Clears the league notification with five attempts; failure ends silently.
     */
    public void leagueClearNotification() {
        for (int t = 0; t < 5; t++) {
            try {
                gameCommunicationInterface.leagueClearNotification();
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }

    }

    /**
     * Fetches gallery details for a session, or without one when session is null; every failure
     * retries, and five show only the dialog.
     */
    public void galleryDetails(String session, GalleryListener listener) {
        for (int t = 0; t < 5; t++) {
            try {
                GalleryDetails details;
                if (null == session) {
                    details = gameCommunicationInterface.galleryDetails();
                } else {
                    details = gameCommunicationInterface.galleryDetails(session);
                }

                if (listener != null)
                    listener.onGalleryDetails(details);

                return;
            } catch (Exception e) {
                if (RestExceptionHandler.isServerError(e)) {
                    switchRootUrl();
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }

        showConnectionProblemDialog("galleryDetails");

    }

    /**
     * Claims the free gift. With a listener, any non-server failure is final and passes its status
     * to onError; without one, every failure retries.
     */
    public void claimFreeGift(ClaimFreeGiftListener listener) {
        for (int t = 0; t < 5; t++) {
            try {
                FreeGift gift = gameCommunicationInterface.claimFreeGift();
                if (listener != null)
                    listener.onResult(gift);

                return;
            } catch (Exception e) {
                if (listener != null) {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    } else {
                        listener.onError(RestExceptionHandler.getStatusCode(e));
                        return;
                    }
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }

        showConnectionProblemDialog("claimFreeGift");

    }

    /**
     * Claims the current promo, sending email as id; error handling matches claimFreeGift.
     */
    public void claimCurrentPromo(String email, ClaimFreeGiftListener listener) {
        Map<String, String> param = new HashMap<>();
        param.put("id", email);
        for (int t = 0; t < 5; t++) {

            try {
                FreeGift gift = gameCommunicationInterface.claimPromo(param);

                if (listener != null)
                    listener.onResult(gift);

                return;
            } catch (Exception e) {
                if (listener != null) {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    } else {
                        listener.onError(RestExceptionHandler.getStatusCode(e));
                        return;
                    }
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }

        showConnectionProblemDialog("claimCurrentPromo");

    }

    /**
     * Fetches club battle details with claimFreeGift's error handling.
     */
    public void clubBattleDetails(String clubId, ClubBattleDetailsListener listener) {
        for (int t = 0; t < 5; t++) {
            try {
                ClubBattleDetails challenge = gameCommunicationInterface.clubBattleDetails(clubId);
                if (listener != null) {
                    listener.onResult(challenge);
                }
                return;
            } catch (Exception e) {
                if (listener != null) {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    } else {
                        listener.onError(RestExceptionHandler.getStatusCode(e));
                        return;
                    }
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }

        showConnectionProblemDialog("clubBattleDetails");

    }

    /**
     * Creates a club battle. battles is sent as the mode string; diamonds is sent as a decimal
     * string under the password key, and only when above zero.
     */
    public void clubBattleCreate(String clubId, int battles, long diamonds, String device, ClubBattleCreateListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("id", clubId);
        params.put("mode", String.valueOf(battles));
        params.put("device", device);
        if (diamonds > 0) {
            params.put("password", String.valueOf(diamonds));
        }
        for (int t = 0; t < 5; t++) {
            try {
                ClubBattleDetails battle = gameCommunicationInterface.clubBattleCreate(params);
                if (listener != null)
                    listener.onResult(battle);
                return;
            } catch (Exception e) {
                if (listener != null) {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    } else {
                        listener.onError(RestExceptionHandler.getStatusCode(e));
                        return;
                    }
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }

        showConnectionProblemDialog("clubBattleCreate");

    }

    /**
     * Joins a club battle by short id and device, with claimFreeGift's error handling.
     */
    public void clubBattleJoin(String shortId, String device, ClubBattleJoinListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("id", shortId);
        params.put("device", device);
        for (int t = 0; t < 5; t++) {
            try {
                ClubBattleDetails battle = gameCommunicationInterface.clubBattleJoin(params);
                if (listener != null)
                    listener.onResult(battle);
                return;
            } catch (Exception e) {
                if (listener != null) {
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    } else {
                        listener.onError(RestExceptionHandler.getStatusCode(e));
                        return;
                    }
                }
                try {
                    Thread.sleep(1000 + t * 1000);
                } catch (InterruptedException ee) {
                    ee.printStackTrace();
                }
            }
        }

        showConnectionProblemDialog("clubBattleCreate");

    }

	public enum ClubBattleCreateMode {
		RANDOM(1),
		INVITE(2),
		JOIN(3);

		public int mode;

		ClubBattleCreateMode(int mode) {
			this.mode = mode;
		}
	}

	/**
	 * Result and error codes shared by the club calls; fields of an interface are implicitly
	 * public, static and final. NOT_LEADER_PRIVATE_CLUB is 1 and DEFAULT is -1, and onClubError
	 * and onClubJoinOrInvite both draw on this one set.
	 */
	public interface ClubListener {
		void onClubCreate(ClubCreate result);
		void onClubDetails(ClubDetails result);
		void onClubParametersChanged(boolean result, int cause);
		void onClubBookResult(ClubBook result, String inviteId);
		void onClubJoinOrInvite(int result);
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

	public interface CallbackListener {
		void onTrigger();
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

	/**
	 * Shared by deleteAccount and cancelDeleteAccount; both report their result through onResult.
	 */
	public static interface DeleteAccountListener {
		public void onResult(DeleteAccount result);
		public void onError(int code);
	}

	/**
	 * getSpecialOffer uses onGetSpecialOffer and specialOfferValidation uses onValidation; both
	 * use onError.
	 */
	public static interface SpecialOfferListener {
		public void onGetSpecialOffer(SpecialOffer offer);
		public void onValidation(SpecialOffer.Validation validationResult);
		public void onError(int code);
	}

	// Each request below is tried up to 5 times, waiting one second longer after every failure;
	// server errors switch to the next root url, other errors are reported to the listener.
	public void clubBattleTicket(final String userId, final ClubBattleTicketListener clubBattleTicketListener) {
		Map<String, String> map = new HashMap<>();
		map.put("id", userId);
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
				// With a listener, a non-server failure is final and reported by its status;
				// without one, every failure is retried.
				if (clubBattleTicketListener != null) {
					if (RestExceptionHandler.isServerError(e)) {
						switchRootUrl();
					} else {
						clubBattleTicketListener.onError(RestExceptionHandler.getStatusCode(e));
						return;
					}
				}

				try {
					Thread.sleep(1000 + (reExecutionCount * 1000));
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				if (++reExecutionCount >= 5) {
					showConnectionProblemDialog("clubBattleTicket");
					return;
				}
			}
		}
	}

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
	 * Requests account deletion; error handling is the same as clubBattleTicket, and five failures
	 * show only the dialog.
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
	 * Withdraws an account deletion request, with the same handling as deleteAccount.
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

	/**
	 * Fetches the special offer for the app's language string resource, so mainActivity must be
	 * set.
	 */
	public void getSpecialOffer(final SpecialOfferListener specialOfferListener) {
		Map<String, String> map = new HashMap<>();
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
	 * Validates an offer code with the same error handling as getSpecialOffer.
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
	 * Synchronized and limited to one switch per 10 s. When several requests hit server errors
	 * together, only the first moves to the next host; the others do not advance it again. It never
	 * switches away from a local root (getLocalRootUrl()).
	 */
	private synchronized void switchRootUrl() {
		// A worked step with three roots and index 2: the increment makes 3, 3 % 3 picks
		// ROOT_URL[0], and the index is reduced to 0. The time test is strict, so a switch exactly
		// 10000 ms after the last one is still refused.
		if (getLocalRootUrl() == null && (System.currentTimeMillis() - lastRootUrlSwitch) > 10000) {
			lastRootUrlSwitch = System.currentTimeMillis();
			String newUrl = ROOT_URL[(++root_url_index) % ROOT_URL.length];
			root_url_index = root_url_index % ROOT_URL.length;
			gameCommunicationInterface.setRootUrl(newUrl);
			gameCommunicationInterfaceParseNull.setRootUrl(newUrl);
		}
	}

	/**
	 * Posts an event once; any failure shows the dialog, with no retry.
	 */
	public void postEvent(Map<String, String> testParam) {
		try {

			gameCommunicationInterface.postEvent(testParam);

		} catch (Exception e) {
			showConnectionProblemDialog("postEvent");
		}
	}

	/**
	 * Fetches share data once and caches it under a name built from the app's language string; a
	 * null response leaves the cache as it is.
	 */
	public void updateShareData() {
		JsonArray jsonObject4fb = null;

		try {
			jsonObject4fb = gameCommunicationInterface.getShareData();
			if (jsonObject4fb != null) {
				localSaveService.saveString("fbData_"+mainActivity.getString(R.string.language), "tbontb", jsonObject4fb.toString());
			}
		} catch (Exception e) {
			// drop the cached share data when it cannot be refreshed
			localSaveService.deleteFile("fbData_"+mainActivity.getString(R.string.language));
		}
	}

	/**
	 * Runs on the thread of the failing request, often after seconds of waiting, and needs
	 * mainActivity to be set.
	 */
	private void showConnectionProblemDialog(String method) {
		mainActivity.showConnectionProblemDialog();
	}

	/**
	 * Runs the stored anonymousUpdate replay on the calling thread, so it blocks like the original
	 * call. Any exception is swallowed; the replay clears the field first and stores itself again
	 * only if all its attempts fail.
	 */
	public void tryRepeatLostRequests() {
		try {
			if (anonymousUpdateRunnable != null) {
				anonymousUpdateRunnable.run();
			}
		}catch (Exception e){}
	}

}
