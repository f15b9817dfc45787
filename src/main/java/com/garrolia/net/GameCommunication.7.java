package com.garrolia.net;

import android.location.Location;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;

/**
 * This class performs the game's blocking server calls. Each call retries transient failures with
 * a growing delay, switches the root URL on server errors, and reports known HTTP statuses to a
 * listener callback. If the attempts run out, it shows the connection problem dialog.
 */
public class GameCommunication {
    MainActivity mainActivity;
    GameCommunicatonInterface gameCommunicationInterface;

    /**
     * This is set while one conflict retry of leagueRewardClaim is in progress. Because it is
     * static, every instance shares it, and only a successful claim resets it.
     */
    static boolean leagueConflictRetry = false;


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

    public interface ArenaStatusListener {
        void onCurrentArenaStatus(ArenaStatus arenaStatus);

        void onForbidden(Exception e);
    }

    public interface NearbyRegisterListener {
        void onSuccess();

        void onNoCustomAvatar();
    }

    public interface NearbySettingListener {
        void onSettingChanged(String key, boolean value);

        void onException();
    }

    public interface NearbyInviteListener {
        void onSuccess();

        void onNoProposals();

        void onBadParameters();

        void onNotRegisteredNearby();

        void onPlayerNotFound();

        void onPleaseRetry();
    }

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

    public interface BuyNearbyChallengeBoostListener {
        void onSuccess(NearbyTS ts);

        void onNotEnoughDiamonds();

        void onNotActiveNearbyChallenges();

        void onPleaseRetry();

        void onBoostAlreadyActive();
    }

    public interface LeagueDetailsListener {
        void onLeagueDetails(LeagueDetails details);

        void onRewardClaim(LeagueReward reward);

        void onNotFound();

        void onNothingToClaim();
    }

    public interface GalleryListener {
        void onGalleryDetails(GalleryDetails details);
    }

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
     * This maps 404, 403, 406, 409, 412 and 423 to a listener callback and stops at once. Any
     * other failure is retried.
     */
    public void arenaStart(String matchType, ArenaStartListener listener) {
        Map<String, String> param = new HashMap<>();
        param.put("name", matchType);
        // Each retry loop here allows five attempts and sleeps 1000 + t * 1000 ms after each
        // failure, which is 1, 2, 3, 4 and 5 s. That comes to 15 s of sleep on the calling thread,
        // plus request time, before the dialog.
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

    public void currentArenaStatus(String matchType, ArenaStatusListener listener) {
        for (int t = 0; t < 5; t++) {
            try {
                ArenaStatus arenaStatus = gameCommunicationInterface.currentArenaStatus(matchType);
                listener.onCurrentArenaStatus(arenaStatus);
                return;
            } catch (Exception e) {
                // Both 404 and 403 go to onForbidden. The exception is passed along so the caller
                // can tell them apart.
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
                // Server errors are retried on the same root URL, because this method never calls
                // switchRootUrl.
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
                // The counter is advanced after the sleep, so even the last failed attempt sleeps
                // before the loop breaks.
                if (++t >= 5) {
                    break;
                }
            }
        }

        showConnectionProblemDialog("");

    }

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
                // A 400 returns silently. The listener only learns of success or of a 403.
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

    public void nearbySettings(String settingName, boolean value, Map<String, Object> param, NearbySettingListener listener) {
        // This writes into the caller's map, so the caller's map also ends up holding lang and the
        // setting.
        param.put("lang", mainActivity.getString(R.string.language));
        param.put(settingName, value);
        for (int t = 0; t < 5; t++) {
            try {
                gameCommunicationInterface.nearbySettings(param);
                if (listener != null)
                    listener.onSettingChanged(settingName, value);
                return;
            } catch (Exception e) {
                // onException fires on every failed attempt, so one call can report up to five
                // exceptions before onSettingChanged or the dialog.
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

    public void nearbyInvite(long proposalId, NearbyInviteListener listener) {
        Map<String, Object> inviteParams = new HashMap<>();
        inviteParams.put("inviteId", proposalId);
        for (int t = 0; t < 5; t++) {
            try {
                gameCommunicationInterface.nearbyInvite(inviteParams);
                listener.onSuccess();
                return;
            } catch (Exception e) {
                // Every status below ends the call after its callback. Only 5xx and unmatched
                // failures are retried.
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
     * This makes a single attempt with no retry. The four handled statuses notify the listener.
     * Any other failure shows the dialog.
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
                        // its own five-attempt loop. The flag is cleared only by a successful
                        // claim. While it stays set, later conflicts return without a retry and
                        // without calling the listener.
                        leagueRewardClaim(bucketId, listener);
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
     * Failures here are retried five times and then dropped without a dialog or callback.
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

    public void galleryDetails(String session, GalleryListener listener) {
        for (int t = 0; t < 5; t++) {
            try {
                GalleryDetails details;
                // A null session selects the overload that takes no session argument.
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

    public void claimFreeGift(ClaimFreeGiftListener listener) {
        for (int t = 0; t < 5; t++) {
            try {
                FreeGift gift = gameCommunicationInterface.claimFreeGift();
                if (listener != null)
                    listener.onResult(gift);

                return;
            } catch (Exception e) {
                // The listener check wraps both branches. With no listener, every failure is
                // retried, client errors included, the root URL is never switched, and the dialog
                // appears after five attempts.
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

    public void clubBattleCreate(String clubId, int battles, long diamonds, String device, ClubBattleCreateListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("id", clubId);
        // The battle count is sent as its decimal string under "mode".
        params.put("mode", String.valueOf(battles));
        params.put("device", device);
        // The diamonds value is sent under "password" and only when positive. Zero or a negative
        // value leaves the key out.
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


}
