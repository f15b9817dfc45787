package com.garrolia.net;

import android.provider.Settings;
import android.text.TextUtils;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.utils.Log;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;

/**
 * Synchronous REST calls with retries. Each method blocks the calling thread with network I/O and
 * Thread.sleep, so it must run off the UI thread. The usual pattern is up to 5 attempts with waits
 * of 1, 2, 3, 4 and 5 s (15 s in all), because the wait also comes after the last failure. If
 * every attempt fails, the listener gets its error callback and showConnectionProblemDialog is
 * called with the method name.
 */
public class GameCommunication {

    MainActivity mainActivity;
    GameCommunicatonInterface gameCommunicationInterface;
    GameCommunicatonInterfaceParseNull gameCommunicationInterfaceParseNull;


    /**
     * onError(String) carries null for a generic failure, the server's message on 409 and the
     * literal "blocked" on 403. Callers tell these apart by the value alone.
     */
    public interface UpdatePlayerListener {
        void onResult(AzurePlayer azurePlayer);

        void onError(String error);
    }

    public interface AchievementsListener {
        void onResult(Achievement[] achievements);

        void onError();
    }


    public interface SurrenderListener {
        void onResult(MatchResult matchResult);

        /**
         * Receives the same id that was passed to surrender, so the caller can tell which match
         * was not found.
         */
        void notFound(long id);
    }


    public interface PromotionListener {
        void onResult(PromoCode promoCode);

        void codeAlreadyUsed();

        void codeInvalid();
    }


    public interface AddRemoveFriendListener {
        void onAdded();

        void onRemoved();

        void onError();

        void blocked();

        void onForbidden();
    }


    public interface BlockUnblockPlayerListener {
        void onBlock();

        void onUnBlock();

        void onError();
    }


    /**
     * The avatar is set to "99" together with the custom avatar in one update, so both change in
     * the same request.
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
                    // A null player in a successful response counts as an error, not as a result.
                    if (azurePlayer != null) {
                        listener.onResult(azurePlayer);
                    } else {
                        listener.onError(null);
                    }
                }
                return;
            } catch (Exception e) {
                // 401 is not retried. The token refresh is started and the caller gets a generic
                // error, so any repeat of this update has to be done by the caller.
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
                    // Only server errors change the root URL, and this happens before the wait so
                    // the next attempt uses it. Other failures are retried as they are.
                    if (RestExceptionHandler.isServerError(e)) {
                        switchRootUrl();
                    }
                }
                try {
                    // Linear backoff: attempt n (counting from 0) waits 1000 + 1000*n ms, which
                    // gives 1 s, 2 s, 3 s, 4 s and 5 s.
                    Thread.sleep(1000 + 1000 * numberOfAttempts);
                } catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
                // The counter is raised after the sleep. After the fifth failure the loop has
                // already waited 5 s before it gives up.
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

    public void updatePlayerRematchAllow(boolean rematchAllowed, final UpdatePlayerListener listener) {
        Map<String, Object> updatePlayerData = new HashMap<>();
        // The server takes this flag as 1 or 0, not as a boolean.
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



    public void updatePlayerActiveEmotes(ActiveEmotes activeEmotes, final UpdatePlayerListener listener) {
        // Unlike the plain updatePlayer calls, the payload is wrapped under "data" and sent
        // through its own endpoint.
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
     * Every exception is retried the same way. There is no status-code handling and no root URL
     * switch here.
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
                // Every failure is logged under the DYNLINK tag before the status is checked.
                Log.d("DYNLINK", "error e = " + e.getMessage(), true);
                // 412 ends the call at once with a generic error and without the connection
                // dialog. All other failures are retried.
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
            // Reached only after the 412 branch. The retry branch either continues or breaks out
            // to the dialog below.
            return;
        }
        if (listener != null) {
            listener.onError(null);
        }
        showConnectionProblemDialog("update invitation");
    }



    /**
     * Every failure is retried, with a root URL switch on server errors. The listener gets
     * whatever array the server returns.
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
     * The participant update carries fixed status and outcome codes plus the caller's timestamp in
     * "updated".
     */
    public void surrender(final long id, String addtime, final SurrenderListener listener) {
        Map<Object, Object> updateParticipantData = new HashMap<>();
        updateParticipantData.put("status", 3);
        updateParticipantData.put("outcome", 2);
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
                // 404 reports the match id back through notFound and stops. No retry and no dialog
                // follow.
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
                    // After the last attempt only the dialog is shown. The listener gets no
                    // callback here.
                    showConnectionProblemDialog("surrender");
                }
            }
            // Reached after the 404 or 401 branch, or after the dialog. All of them end the call.
            break;
        }
    }


    /**
     * The caller's map is changed in place: "uniqueId" and "client" are added to it before the
     * request.
     */
    public void getPromotion(Map<String, String> data, final PromotionListener listener) {
        String uniqueId = null;
        // The advertising ID comes first. Any failure to read it, or a null ID, falls back to
        // Settings.Secure.ANDROID_ID. Reading the advertising ID blocks, which is another reason
        // this method must run off the main thread.
        try {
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
                // Client errors are turned into callbacks only when a listener is present. Then
                // 403 means the code was already used, and any other non-server error means it is
                // invalid. Neither case is retried.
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
        // Once the retries are used up, only the dialog is shown. The listener gets no error
        // callback.
        showConnectionProblemDialog("getPromotion");
    }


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
                // 412 is reported as blocked and ends the call only when a listener is present.
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value() && listener != null) {
                    listener.blocked();
                    return;
                }
                // 403 goes to onForbidden and ends the call when there is a listener. Other
                // non-server errors are retried.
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
                // 404 ends the call silently: no callback and no dialog.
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
     * Every failure is retried, with a root URL switch on server errors. No status code ends the
     * loop early.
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
                // 404 ends the call silently: no callback and no dialog.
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
     * Fire-and-forget: a single attempt, and any exception is dropped, so sending a log never
     * fails the caller.
     */
    public void sendLog(String mobileType, String osLogLevel, Map<String, Object> data) {
        try {
            gameCommunicationInterface.sendLog(mobileType, osLogLevel, data);
        } catch (Exception e) {}
    }


    /**
     * Sends {"data": {"noads": null}}. The null value is put into the map on purpose, and the
     * request goes through gameCommunicationInterfaceParseNull instead of
     * gameCommunicationInterface.
     */
    public void clearPlayerData(final UpdatePlayerListener listener) {
        int numberOfAttempts = 0;
        while (true) {
            try {
                // The payload is rebuilt on every attempt and not shared between tries.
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

    public interface RegisterItemListener{
        /**
         * transaction is null when the server could not be reached after all retries. purchase is
         * passed back unchanged so the caller can still handle it.
         */
        void onRegisterItemResult(Transaction transaction, Purchase purchase);
    }

    /**
     * Adds "platform" to the caller's params map before the request. All failures are retried,
     * with a root URL switch on server errors.
     */
    public void registerItemOnServer(Map<String, String> params, final Purchase purchase, final RegisterItemListener listener) {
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
            // After the retries fail the listener still gets the purchase, with a null
            // transaction.
            listener.onRegisterItemResult(null, purchase);
        }
        showConnectionProblemDialog("registerItemOnServer");
    }

    public interface RegisterItemWithErrorListener{
        void onRegisterItemResult(Transaction transaction, Purchase purchase);
        void onItemAlreadyBought();
    }

    /**
     * The purchase argument of the callback is always null here, because no store purchase belongs
     * to this transaction.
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
                // 413 is taken to mean the item is already owned. It is reported through
                // onItemAlreadyBought and not retried.
                if (RestExceptionHandler.getStatusCode(e) == HttpStatus.PAYLOAD_TOO_LARGE.value()) {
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
            // Exhausted retries are reported as a null transaction, not through
            // onItemAlreadyBought.
            listener.onRegisterItemResult(null, null);
        }
        showConnectionProblemDialog("buyItemTransaction");
    }

}
