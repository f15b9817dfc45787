package com.garrolia.net;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.invitefriends.MyGameData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;

/**
 * Every request method here blocks the calling thread: failed attempts sleep for seconds between
 * retries, and callbacks run on that same thread before the method returns.
 */
public class GameCommunication {
    GameHeaderInterceptor gameHeaderInterceptor;
    GameCommunicatonInterface gameCommunicationInterface;
    /**
     * lastGet and lastGetCount are used only by the burst check in getAllActiveMatches.
     */
    long lastGet;
    int lastGetCount;
    MainActivity mainActivity;

    public interface UploadListener {
        void onUploadResponse(UploadAvatarResponse avatarResponse);
        void onUploadErrorCode(int errorCode);
        void onRemoveResponse(UploadAvatarResponse avatarResponse);
        void onNetworkError();
        void onGalleryUploadResponse(GalleryDetails details);
        void onGalleryRemoveResponse(GalleryDetails details);
        void onGalleryTransferResponse(GalleryDetails details);
        void onGalleryUploadErrorCode(int errorCode);
    }

    /**
     * This flag is static, so it is shared by all instances. It is cleared only after a successful
     * transfer, so once a retried transfer has also hit 409, later 409s return without retrying
     * until a transfer succeeds.
     */
    static boolean galleryConflictRetry = false;
    /**
     * Sleeps are i*1000+5000 ms (5, 6, 7, 8, 9 s), so five failed attempts wait 35 s before the
     * dialog. Only onGalleryTransferResponse and onGalleryUploadErrorCode of the listener are
     * used.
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
                    // A 409 triggers one recursive retry with a fresh backoff counter. The outer
                    // call then returns whatever the inner call did.
                    if (!galleryConflictRetry) {
                        galleryConflictRetry = true;
                        transferGalleryAvatar(id, uploadListener);
                    }
                    return;
                }
                if (RestExceptionHandler.isServerError(e))
                    switchRootUrl();
                try {
                    // The sleep also runs after the fifth failure, before the dialog.
                    Thread.sleep(i * 1000 + 5000);
                } catch (InterruptedException e2) {
                    // Catching the interrupt clears the thread's interrupt status, and the loop
                    // keeps retrying, so interruption does not cancel these retries. The same
                    // holds for every sleep in this class.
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

    public interface LoginToAzuraListener {
        void onLogin(AzurePlayer azurePlayer);
        void onError(String errorBody);
    }

    /**
     * loginListener is not null-checked. A null response reports onError(null), and an empty array
     * reports onLogin(null). On 401 the token refresh is started and neither callback runs.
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
                    // The backoff is 1, 2, 3, 4, 5 s (i*1000+1000), 15 s in all across five
                    // attempts. Most retry loops below use the same schedule.
                    Thread.sleep(i * 1000 + 1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                int i2 = i + 1;
                if (i2 >= 5) {
                    loginListener.onError(null);
                    // This dialog tag differs from the method name, so searches for it must use
                    // this string.
                    showConnectionProblemDialog("getPlayerInfoByGpId");
                    return;
                }
                i = i2;
            }
        }
    }

    /**
     * Same null and empty handling as getPlayerInfoByName: null gives onError(null), empty gives
     * onLogin(null).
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

    public interface ResetPasswordListener {
        void success();
        void invalidParams();
        void unknownNameEmail();
        void noEmailUser();
        void requestExceeded();
    }

    /**
     * 400, 404, 403 and 429 each map to their own listener callback and end without retrying. Only
     * other failures are retried.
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
                // On 401 no listener method is called; the flow is handed to the token refresh.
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

    public void addDevice(Map<String, String> params, AddDeviceListener addDeviceListener) {
        // i holds the sleep in milliseconds and is raised before each sleep, so waits are 10, 15,
        // 20, 25, 30 s, 100 s over five failures.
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
                    // After the last failure the method returns silently: no dialog and no
                    // listener call.
                    return;
                }
            }
        }
    }

    /**
     * Single attempt with no retry. Any failure is swallowed after the server-error check.
     */
    public void deleteDevice(Map<String, String> params) {
        try {
            gameCommunicationInterface.deleteDevice(params);
        } catch (Exception e) {
            if (RestExceptionHandler.isServerError(e))
                switchRootUrl();
        }
    }

    public interface GetActiveFriendsListener {
        void onResult(ArrayList<AzurePlayer> list);
    }

    /**
     * On 401 the listener is not called at all. After five failures it receives null rather than
     * an empty list.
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

    public interface CreateGameListener {
        void onNewMatchCreated(MatchResult matchResult);
        void onResume(long id);
        void blocked();
    }

    /**
     * On success the listener is used without a null check, while the 403 branch checks it.
     */
    public void createMatch(Map<String, Object> params, CreateGameListener listener) {
        int i = 0;
        while (true) {
            try {
                MatchResult matchResult = gameCommunicationInterface.createMatch(params);
                listener.onNewMatchCreated(matchResult);
                return;
            } catch (Exception e) {
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()) {
                    mainActivity.getPlayer().refreshToken(e);
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
                    if (listener != null) {
                        listener.blocked();
                    }
                    return;
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
                    // A 409 whose body parses to a ResultError resumes that match. A null or
                    // unparsable body falls through to the backoff and retries.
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

    public interface CreateRandomGameListener {
        void onNewMatchCreated(MatchResult matchResult);
        void onLimitReached();
    }

    public void createRandomMatch(CreateRandomGameListener listener) {
        Map<String, Object> params = new HashMap<>();
        // 24*60*60 = 86400.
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
                    // With a null listener a 409 is not final and falls through to the retry path.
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

    public interface CreateArenaMatchListener {
        void onNewMatchCreated(MatchResult matchResult);
        void onMatchAlreadyExists(long matchId);
        void onActiveArenaNotFound();
        void onForbidden();
        void onLeftClub();
    }

    /**
     * Every listener call here is unchecked, so listener must not be null.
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
                    // Only JsonParseException is absorbed, and then the 409 is retried. Any other
                    // exception thrown in this block leaves the method.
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
    public interface DiceDuelRematchListener {
        void onNewMatchCreated(MatchResult matchResult);
        void insufficientDiamonds(String reason);
        void blockedRematch();
        void blockedUser();
        void onLimitReached();
        void onError();
    }

    public void createDiceDuelMatch(int playStakes, CreateDiceDuelMatchListener listener) {
        createDiceDuelMatch(playStakes, null, listener, null);
    }
    public void createDiceDuelMatch(int playStakes, Map<String, Object> data, CreateDiceDuelMatchListener listener) {
        createDiceDuelMatch(playStakes, data, listener, null);
    }
    /**
     * Without a rematchListener, this serves invitations. With one, both listeners get the same
     * result, except on 403, where listener wins when both are set.
     */
    public void createDiceDuelMatch(int playStakes, Map<String, Object> data, CreateDiceDuelMatchListener listener, DiceDuelRematchListener rematchListener) {
        // participantData is added only when no map is given. A caller-supplied map is modified in
        // place by the puts below.
        if (data == null) {
            data = new HashMap<>();
            data.put("participantData", new MyGameData(mainActivity.getUuid()));
        }
        // client-side request id taken from the current time
        data.put("requestId", Long.toString(System.currentTimeMillis()));
        data.put("diceDuel", playStakes);
        // requestId is stamped once before the loop, so every retry sends the same id.
        int i = 0;
        while (true) {
            try {
                // Dice duels go through the random-match endpoint; the diceDuel entry sets them
                // apart.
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
                    // The message text decides between the two 403 callbacks. If both listeners
                    // are null, the 403 falls through to the retry path.
                    if (listener != null) {
                        if (RestExceptionHandler.getMessageFromError(e).contains("A participant does not accept rematch"))
                            listener.invitationsDisabled();
                        else
                            listener.userBlockedYou();
                        return;
                    } else if (rematchListener != null) {
                        if (RestExceptionHandler.getMessageFromError(e).contains("A participant does not accept rematch"))
                            rematchListener.blockedRematch();
                        else
                            rematchListener.blockedUser();
                        return;
                    }
                } else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
                    String errorBody = RestExceptionHandler.getMessageFromError(e);
                    // A null body on 412 is retried. A body that fails to parse ends the method
                    // with no callback.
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
                    // 409 is final here and is reported to both listeners when present.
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
                    // Give-up is reported to the listeners before the dialog is shown.
                    if (listener != null) listener.onError();
                    if (rematchListener != null) rematchListener.onError();
                    showConnectionProblemDialog("createDiceDuelMatch");
                    return;
                }
                i = i2;
            }
        }
    }

    public interface GetMatchListener {
        void onResult(MatchResult... matchResult);
    }

    /**
     * Nothing happens, and no callback runs, when no token is set. where only labels the burst
     * log.
     */
    public void getAllActiveMatches(GetMatchListener listener, String where) {
        if (gameHeaderInterceptor.isTokenSet()) {
            // The gap is measured from the previous call, not the first of a run. Calls 0, 100,
            // 200 and 300 ms apart push the count to 3, so the fourth call logs. This only logs;
            // the request is still sent.
            if (System.currentTimeMillis() - lastGet < 200) { // burst requests
                lastGetCount++;
                if (lastGetCount > 2) {
                    FirebaseCrashlytics.getInstance().log("GameCommunication.getAllActiveMatches BURST: " + where);
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("GameCommunication.getAllActiveMatches BURST: " + where));
                }
            } else
                lastGetCount = 0;
            // lastGet is stamped before the request, so a slow or retried request does not widen
            // the window.
            lastGet = System.currentTimeMillis();
            int i = 0;
            while (true) {
                try {
                    MatchResult[] response = gameCommunicationInterface.getAllActiveMatches();
                    // A null response ends the method without calling the listener. Otherwise the
                    // listener gets a fresh array copied from the response.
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
     * Unlike getAllActiveMatches, the response goes to the listener as is (possibly null), and
     * listener must not be null.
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
     * Nothing happens when no token is set. On success a null listener is tolerated.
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
}
