/*
 * Keeps the signed-in player's session and mirrors the server's player record into the rest of the
 * app. A stored token is read at startup; login() and loginToAzura() either refresh that account
 * or create an anonymous one. Every successful response goes through updateOwner, which applies
 * dice and cups choices, premium or ads, notification URLs, club, invite and rematch settings,
 * leaderboards, push registration and nearby proposals. mainActivity and myPrefs must be set
 * before init(), which copies the other collaborators from mainActivity. The token lives in the
 * field, in preferences and in gameCommunication, and the synchronized token helpers keep all
 * three in step.
 */
package com.garrolia.kniffel.live;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.garrolia.facebook.MyFacebook;
import com.garrolia.kniffel.live.mainmenu.MainMenuFragment;
import com.garrolia.kniffel.live.misc.SubmittedScores;
import com.garrolia.kniffel.live.nearbyChallenges.management.NearbyManager;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.BlockedPlayer;
import com.garrolia.net.BonusPack;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.NearbyProposals;
import com.garrolia.net.Participant;
import com.garrolia.utils.ImageLoader;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyAmazonServices;
import com.garrolia.utils.MyNotification;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Player {
    private static final String LOG_ID = "KniffelPlayer";
    /**
     * Passed as the last argument of each LOG_ID log call; as written it evaluates to false
     * whatever DEBUG_MODE holds, while the "TOKEN" log calls pass true directly.
     */
    private static final boolean SHOW_LOG = BuildConfig.DEBUG_MODE && false;

    private static final String FACEBOOK = "facebook";
    private static final String DEFAULT = "default";
    /**
     * 60,000 ms; onResume skips the re-login when the app comes back within this span.
     */
    private static final int MINUTES_1 = 1 * 60 * 1000;
    private static final String TOKEN_FACEBOOK = "facebook";
    private static final int MINUTES_30 = 30 * 60 * 1000;
    /**
     * 86,400,000 ms, which still fits in an int; updateDevice re-sends the push id at most once
     * per this interval.
     */
    private static final long day = 1000 * 3600 * 24;//24 hours
    private ArrayList<AzureBasicUser> fbInvitableFriends = new ArrayList<AzureBasicUser>();
    private boolean logedToFacebook;
    /**
     * Null until the first successful login; most getters below fall back to null, 0 or false
     * while it is null.
     */
    private AzurePlayer azureOwner;
    boolean initiated;
    /**
     * In-memory copy of the session token; null means no token, and readToken never returns an
     * empty string here.
     */
    private String token;
    /**
     * Replaced wholesale by GetFriends results, so a list obtained earlier from getActiveFriends
     * can go stale; addFriend keeps the newest friend at index 0.
     */
    private ArrayList<AzurePlayer> activeFriends = new ArrayList<AzurePlayer>();
    private ArrayList<BlockedPlayer> blockedPlayers = new ArrayList<BlockedPlayer>();
    private PlayerListener playerListener;
    MyPrefs_ myPrefs;
    private long facebookLoginTime;



    private GetFriends getFriends;
    private MyFacebook myFacebook;
    private ApplicationSettings applicationSettings;
    private LoginListener loginListener;
    private NearbyProposals nearbyProposals;
    /**
     * Stays 0 until the first onPause, so the first onResume always logs in.
     */
    private long onPauseTime;
    /**
     * Set by logOut and consumed once by updateOwner, so interstitial ads are initialised once for
     * the next owner without VIP time.
     */
    private boolean allowToInitAds;
    MainActivity mainActivity;
    private MyNotification myNotification;
    GameCommunication gameCommunication;
    private Matches matches;


    private MainMenuFragment mainMenuFragment;
    /**
     * True stops checkForDynamicLinks; it starts from the persisted isInviterSend flag, so a
     * handled referral is not sent again after a restart.
     */
    private boolean dynamicLinkChecked;
    private InstallReferrerClient referrerClient;

    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }


    /**
     * Must run once before login and before the other methods, since most of them use the
     * collaborators copied here.
     */
    public void init(){
        Log.d(LOG_ID,"init()",SHOW_LOG);
        gameCommunication = mainActivity.getGameCommunication();
        getFriends = new GetFriends();
        // gameCommunication is assigned first because updateToken passes the stored token straight
        // to it.
        updateToken(readToken());
        logedToFacebook = false;
        dynamicLinkChecked = myPrefs.isInviterSend().get();
        myNotification = mainActivity.myNotification;
        matches = mainActivity.matches;
        applicationSettings = mainActivity.applicationSettings;
        myFacebook = mainActivity.myFacebook;
        mainMenuFragment = mainActivity.mainMenuFragment;

        initiated = true;
    }

    public boolean isInitiated(){
        return initiated;
    }



    public AzurePlayer getAzureOwner() {
        return azureOwner;
    }

    /**
     * Falls back to 1 when there is no owner or the level text does not parse; Integer.parseInt
     * also throws NumberFormatException on null, so "12" gives 12 and null or "abc" give 1.
     */
    public int getOwnerLevel() {
        int level = 1;

        if (azureOwner != null) {
            try {
                level = Integer.parseInt(azureOwner.getLevel());
            } catch (NumberFormatException e) {
            }
        }
        return level;
    }


    public void onPause() {
        Log.i(LOG_ID,"onPause()",SHOW_LOG);
        onPauseTime = System.currentTimeMillis();
    }

    public void onResume() {
        Log.i(LOG_ID,"onResume()",SHOW_LOG);
        // Example: paused, then resumed 45 s later, returns at once; resumed after 2 minutes, or
        // with no earlier pause, logs in again and fetches the online status.
        if (onPauseTime != 0 && System.currentTimeMillis() - onPauseTime <= MINUTES_1) {
            return;
        }

        login();

        mainActivity.fetchOnlineStatus();
    }



    /**
     * Three cases: a token in memory refreshes that account, a token only in preferences is
     * adopted first, and no token at all creates a new anonymous account.
     */
    private void login() {
        Log.i(LOG_ID,"login()",SHOW_LOG);
        Log.i("TOKEN","login()  token = "+maskToken(token),true);
        if (this.token != null) {
            loginToAzura();
        } else {
            String token = readToken();
            if (token == null) {
                //gre anonimowa
                createAnonymous(null);
            } else {
                //Logowanie do zura
                updateToken(token);
                loginToAzura();
            }
        }
    }



    /**
     * Requires a logged-in owner; refreshes the menu only while it is visible, then asks matches
     * to fetch the list summary again.
     */
    public void setName(String newName){
        azureOwner.setName(newName);
        if(mainMenuFragment.isVisible()) mainMenuFragment.setAzureOwner();
        matches.fetchListSummary();

    }


    /**
     * logOut(null) clears the old session without creating an anonymous account, then the given
     * owner becomes current and the friend and blocked lists are fetched.
     */
    public void loginAsNewUser(final AzurePlayer owner) {
        Log.i(LOG_ID,"loginNewUser()",SHOW_LOG);
        logOut(null);
        updateOwner(owner,true);
        getFriends.setFavorite();
    }

    /**
     * The listener stays registered until clearLoginListener, so updateOwner calls it after each
     * later successful login as well.
     */
    public void loginToAzura(LoginListener listener) {
        this.loginListener = listener;
        loginToAzura();
    }

    public void clearLoginListener(){
        loginListener = null;
    }


    /**
     * Same token fallback as login(); with a token it asks the server to update that account and
     * sends the device language, for example "de".
     */
    public void loginToAzura() {
        if(this.token != null) {
            Log.i(LOG_ID,"loginToAzura()",SHOW_LOG);
            Log.i("TOKEN","loginToAzura()  token = "+maskToken(token),true);
            // Pushes the same token to gameCommunication again so the request carries the token
            // held in this.token.
            updateToken(token);
            Map<String,String> parametry = new HashMap<String,String>();
            parametry.put("lang", Locale.getDefault().getLanguage());
            gameCommunication.anonymousUpdate(parametry, new GameCommunication.LoginToAzuraListener() {
                @Override
                public void onLogin(AzurePlayer result) {
                    Log.i("TOKEN","loginToAzura()  onLogin() token = "+maskToken(token),true);

                    updateOwner(result,true);
                    // Each successful login also refetches the friend and blocked lists.
                    getFriends.setFavorite();

                }

                @Override
                public void onError(String message) {
                    Log.i("TOKEN","loginToAzura()  onMiniGameError() token = "+maskToken(token),true);
                    Log.i("TOKEN","loginToAzura()  onMiniGameError() 1 token = "+maskToken(token),true);

                    // Only the masked form of the token reaches Crashlytics and Analytics.
                    FirebaseCrashlytics.getInstance().log("loginToAzura TOKEN = "+maskToken(token));
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("loginToAzura TOKEN = "+maskToken(token)));
                    Bundle bundle_results = new Bundle();
                    bundle_results.putString("token", maskToken(token));
                    FirebaseAnalytics.getInstance(mainActivity).logEvent("loginToAzura_onMiniGameError", bundle_results);
                    // A failed refresh drops the old session and continues with a new anonymous
                    // account; createAnonymous clears the token first.
                    createAnonymous(null);

                }
            });
        }else{
            String token = readToken();
            if (token == null) {
                //gre anonimowa
                createAnonymous(null);
            } else {
                //Logowanie do zura
                updateToken(token);
                // updateToken has just set this.token, so this nested call takes the branch above
                // and does not recurse further.
                loginToAzura();
            }
        }

    }


    public void setAvatar(AzurePlayer owner) {
        azureOwner.setAvatar(owner);
        if(mainMenuFragment.isVisible()) mainMenuFragment.setAzureOwner();
        matches.fetchListSummary();
    }

    /**
     * Copies only the fields the given player actually carries, leaving the owner's other values
     * as they were; note that getAvatar is stored through setAvatarImage.
     */
    public void updateAvatarData(AzurePlayer owner) {
        if (owner != null) {
            if (owner.getAvatar() != null) {
                azureOwner.setAvatarImage(owner.getAvatar());
            }
            if (owner.getCustomAvatar() != null)
                azureOwner.setCustomAvatar(owner.getCustomAvatar());
            if (owner.getData() != null)
                azureOwner.setData(owner.getData());
        }
    }

    public void setAvatarImage(String avatarImage) {
        azureOwner.setAvatarImage(avatarImage);
    }

    public void clearPreVerifiedImage() {
        azureOwner.clearPreVerifiedImage();
    }


    /**
     * A null owner does nothing. Steps run under the object's lock and, among others, persist the
     * token, select dice and cups, assign azureOwner and then notify the collaborators that read
     * it.
     */
    private synchronized void updateOwner(AzurePlayer owner, boolean updateList) {
        if(owner != null) {
            Log.i(LOG_ID,"updateOwner()",SHOW_LOG);
            // Crash reports from this point on are tagged with the owner's id.
            FirebaseCrashlytics.getInstance().setUserId(String.valueOf(owner.getId()));

            checkForDynamicLinks(owner);

            // Persists the token from the server reply and, once verified, hands it to
            // gameCommunication.
            writeToken(owner.getToken());

            int selectedDiceNumber = 0;
            int selectedCupsNumber = 0;

            int[] playerCustoms = owner.getAllCustoms();


            // The customs text is a list of integers separated by semicolons, checked in order,
            // and a later entry overrides an earlier one. Example "105;502": 105-100=5 is below
            // 83, so dice 6; 502-100=402 is not, but 502-500=2 is below 107, so cups 3.
            if(!TextUtils.isEmpty(owner.getCustoms())) {
                String[] s = owner.getCustoms().split(";");
                INNER:
                for (String arg : s) {
                    try {
                        int argInt = Integer.parseInt(arg);
                        // Because this test comes first, every value below 183 takes the dice
                        // branch.
                        if(argInt-100 < 83) {
                            if (!TextUtils.equals(BuildConfig.FLAVOR, "underground")) {
                                // Outside the "underground" flavor, a value that is not among the
                                // owner's customs resets the choice to 1; a null customs array
                                // skips this check.
                                if (playerCustoms != null && !checkUserOwnedCustom(argInt, playerCustoms)) {
                                    selectedDiceNumber = 1;
                                    continue INNER;
                                }
                            }
                            selectedDiceNumber = argInt + 1 - 100;
                            continue INNER;
                        }
                        if(argInt-500 < 107) {
                            if (!TextUtils.equals(BuildConfig.FLAVOR, "underground")) {
                                if (playerCustoms != null && !checkUserOwnedCustom(argInt, playerCustoms)) {
                                    selectedCupsNumber = 1;
                                    continue INNER;
                                }
                            }
                            selectedCupsNumber = argInt + 1 - 500;
                            continue INNER;
                        }
                        // Reached only by values of 607 and above; those between 1001 and 1999 are
                        // used as the dice number unchanged, for example 1500 stays 1500.
                        if(argInt > 1000 && argInt < 2000){
                            selectedDiceNumber = argInt;
                        }
                    } catch (Exception e) {
                        // A non-numeric entry ends the parsing; choices made by earlier entries
                        // are kept.
                        break;
                    }
                }
            }

            //Kostki
            DiceManager.setCurrentDice(selectedDiceNumber, mainActivity);

            //Kubeczki
            CupsManager.setCurrentCups(selectedCupsNumber, mainActivity);

            // Assigned before the calls below, because submitAllLeaderBoards, cacheOfferDrawable
            // and the menu refresh all read azureOwner.
            azureOwner = owner;

            // Remaining VIP time turns on premium; otherwise interstitials are initialised only
            // when a logOut armed allowToInitAds.
            if (owner.getVipTimeRemaining() > 0) {
                mainActivity.setPremium();
            } else if (allowToInitAds) {
                allowToInitAds = false;
                mainActivity.initInterstitial(true);
            }

            myNotification.setGetCountUrl(owner.getNotifCountUrl());
            myNotification.setDailyChallengeUrl(owner.getDailyChallengeUrl());
            myNotification.setMiniGameUrl(owner.getMiniGameUrl());

            if(owner.getClubId() != null){
                myNotification.setClubUrl(owner.getClubUrl());
                mainActivity.getClubManager().setClubName(owner.getClubId());
            }else {
                mainActivity.getClubManager().setClubName(null);
                myNotification.setClubMessageUrl(owner.getClubUrl());
            }

            myNotification.setArenaTSUrl(owner.getArenasUrl());
            myNotification.setNearbyTSUrl(owner.getNearbyUrl());


            // Started only after every notification URL above has been set.
            myNotification.start();



            // A full login refetches the match list; the anonymous path passes false and instead
            // marks the game-list step in the semaphore, hiding the waiting view when that call
            // returns true.
            if(updateList){
                 matches.fetchListSummary();
            }else {
                if(mainActivity.semaphore.setGameList()) mainActivity.hideWaitingForReply();
            }

            if(mainActivity.semaphore.setLogedToAzura()) mainActivity.hideWaitingForReply();

            if(mainMenuFragment.isVisible()) mainMenuFragment.setAzureOwner();

            //Zaproszenia zablokowane
            if(owner.getInviteBy().equals("IFE")){
                applicationSettings.setBlockInvitation(true);
            }else {
                applicationSettings.setBlockInvitation(false);
            }


            //Rewanz
            if(owner.getRematchAcceptance() == 1){
                applicationSettings.setAllowRematch(true);
            }else {
                applicationSettings.setAllowRematch(false);
                //reset na dozwolony
                if(owner.getRematchAcceptance() <0){
                    setRematchAcceptance();
                }
            }

            submitAllLeaderBoards();

            // Runs after the owner and settings are applied; the listener is not cleared here.
            if (loginListener != null) {
                loginListener.onSuccess();
            }

            updateDevice();

            cacheOfferDrawable();

            if(mainActivity.getHouseAdsManager() != null) mainActivity.getHouseAdsManager().fetchSpecialOffer();

            if(mainActivity.getArenaManager() != null) mainActivity.getArenaManager().refreshArenaStatus(true);

            if(mainActivity.getNearbyManager() != null) mainActivity.getNearbyManager().refreshNearbyStatus(true);

            nearbyProposalsUpdate(false);

        }

    }



    /**
     * Preloads the offer image only while the owner's bonus pack is both active and parseable; any
     * parse failure leaves the defaults, which skip the load.
     */
    public void cacheOfferDrawable(){
            boolean isBonusActive = false;
            try {
                // Example pack "B30_<time>": the part after "_" goes to TimeCop, and zero or more
                // seconds left counts as active.
                isBonusActive = TimeCop.getTimeLeftInSeconds(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[1]) >= 0;
            } catch (Exception e) {
            }

            int bonusActiveDice = -1;
            try{
                // For "B30_<time>" the part before "_" without its first letter gives dice 30.
                bonusActiveDice = Integer.valueOf(getAzureOwner().getBonusPack().split("_")[0].substring(1));
            }catch (Exception e){
            }

            if (isBonusActive && bonusActiveDice != -1){
                String url = "https://cdn.example/bonus-packsA/"+bonusActiveDice+"/"+mainActivity.getString(R.string.language)+".jpg";
                ImageLoader.loadUrlDrawable(mainActivity,url);
            }
    }

/**
 * Builds an array one shorter, copies every proposal except the one at indexToRemove, then saves
 * the result; example [a, b, c] with index 1 becomes [a, c]. indexToRemove is expected to be a
 * valid index.
 */
public void nearbyProposalsItemRemove(int indexToRemove){
        if(nearbyProposals != null) {
            NearbyProposals.Proposal[] newTab = new NearbyProposals.Proposal[nearbyProposals.getProposals().length - 1];

        int j =0;
        for(int i = 0; i < nearbyProposals.getProposals().length; i++) {
            if(i != indexToRemove && indexToRemove < nearbyProposals.getProposals().length) {
                newTab[j] = nearbyProposals.getProposals()[i];
                j++;
            }
        }

        nearbyProposals.setProposals(newTab);
        mainActivity.localSaveService.saveNearbyChallengesProposals(nearbyProposals, NearbyManager.DATA_FILE_KEY);
        }
    }

    public void nearbyProposalsUpdate(boolean displayWaiting){
        // Without coarse location permission, a nearby flag that is still on at the server is
        // switched off and the nearby status refreshed.
        if(ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            if(mainActivity.getNearbyManager().isNearbyTS() && mainActivity.getNearbyManager().getNearbyTS().isNearby() ) {
                HashMap<String, Object> parameters = new HashMap<>();
                mainActivity.getGameCommunication().nearbySettings("nearby", false, parameters, new GameCommunication.NearbySettingListener() {
                    @Override
                    public void onSettingChanged(String settingName, boolean value) {
                        mainActivity.getNearbyManager().refreshNearbyStatus(true);
                    }
                    @Override
                    public void onException() {}
                });
            }
        }

        nearbyProposals = mainActivity.localSaveService.loadNearbyChallengesProposals(NearbyManager.DATA_FILE_KEY);
        // Requests fresh proposals when the stored next-check time has no seconds left, when
        // nothing is cached, or when the caller passes true.
        if(!(TimeCop.getTimeLeftInSeconds(myPrefs.nextNearbyProposalsCheck().get()) > 0) || nearbyProposals == null || displayWaiting){
            mainActivity.requestNearbyProposals(false,new GameCommunication.NearbyProposalsListener() {
                @Override
                public void onNearbyProposals(NearbyProposals response) {
                    setNearbyProposals(response);
                }

                @Override
                public void onNotEnoughDiamonds() {

                }
            });
        }
    }

    /**
     * nearbyProposals must be non-null, since getNext is read from it; the reply is kept in
     * memory, saved to the local file and its next-check time stored.
     */
    public void setNearbyProposals(NearbyProposals nearbyProposals) {
        this.nearbyProposals = nearbyProposals;
        mainActivity.localSaveService.saveNearbyChallengesProposals(nearbyProposals, NearbyManager.DATA_FILE_KEY);
        myPrefs.nextNearbyProposalsCheck().put(nearbyProposals.getNext());
    }

    /**
     * Linear search; true as soon as cust appears in customs.
     */
    private boolean checkUserOwnedCustom(int cust, int[] customs) {

        boolean has = false;
        for (int custom : customs) {
            if (custom == cust) {
                has = true;
                break;
            }
        }

        return has;
    }



    /**
     * The token is cleared before the request, so the anonymous login goes out without the old
     * token. On success the new owner is applied without refetching the match list, old matches
     * are cleared and the optional listener runs last.
     */
    private void createAnonymous(CreateAnonymousListener createAnonymousListener) {
        Log.i(LOG_ID,"createAnonymous()",SHOW_LOG);

        Map<String,String> parametry = new HashMap<String,String>();
        parametry.put("lang", Locale.getDefault().getLanguage());

        clearToken();
        gameCommunication.anonymousLogin(parametry, new GameCommunication.LoginToAzuraListener() {
            @Override
            public void onLogin(AzurePlayer result) {
                updateOwner(result,false);
                matches.clear();
                if (createAnonymousListener != null){
                    createAnonymousListener.onAnonymousCreated();
                }
            }

            @Override
            public void onError(String message) {

            }
        });

    }



    /**
     * Asks the server to allow rematches and copies the returned value into the owner and the
     * settings.
     */
    private void setRematchAcceptance() {
        gameCommunication.updatePlayerRematchAllow(true,new GameCommunication.UpdatePlayerListener() {
            @Override
            public void onResult(AzurePlayer player) {
                azureOwner.setRematchAcceptance(player.getRematchAcceptance());
                applicationSettings.setAllowRematch(player.getRematchAcceptance() == 1);
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Decides what to do with a token that was rejected. If preferences hold no token, or
     * gameCommunication still has one set, the session is dropped for a new anonymous account;
     * otherwise the stored token is adopted and login is retried.
     */
    public void refreshToken(final Exception error) {
        Log.i("TOKEN","refreshToken()  token = "+maskToken(token),true);
        String token = this.token;
        String readToken = readToken();
        //Zczytaj token z sharePreferences
        if(TextUtils.isEmpty(readToken) || gameCommunication.isTokenSet()) {
            //Usun token z ApiClient
            FirebaseCrashlytics.getInstance().log("refreshToken nowy anonim TOKEN = "+maskToken(token)+" header = "+maskToken(gameCommunication.getToken()));
            FirebaseCrashlytics.getInstance().recordException(new Throwable("refreshToken nowy anonim TOKEN =  "+maskToken(token)+" header = "+maskToken(gameCommunication.getToken())));

            this.token = null;
            clearToken();
            //Gra jako anonim
            createAnonymous(null);
        }else {
            FirebaseCrashlytics.getInstance().log("refreshtoken nieprawidlowy header TOKEN = "+maskToken(token)+" header = "+maskToken(gameCommunication.getToken())+"  readToken = "+maskToken(readToken));
            FirebaseCrashlytics.getInstance().recordException(new Throwable("refreshtoken  nieprawidlowy header TOKEN =  " + maskToken(token) + " header = " + maskToken(gameCommunication.getToken()) + "  readToken = " + maskToken(readToken)));

            //Loguj sie z tokenem z sharePreferences
            this.token = readToken;
            updateToken(readToken);
            loginToAzura();
        }


    }

    /**
     * Clears the session-bound managers, premium and ad flags, matches, every token copy and the
     * cached friend and blocked lists; a non-null listener then gets a fresh anonymous account.
     */
    public void logOut(final CreateAnonymousListener createAnonymousListener) {
        if(mainActivity != null) {
            mainActivity.clearShareBonusSet();
        }

        // Resetting the push timestamp lets the next owner's updateDevice send at once.
        deleteDevice();
        if(mainActivity.getHouseAdsManager() != null) mainActivity.getHouseAdsManager().clearSpecialOffers();

        mainActivity.getClubManager().clearClubManager();
        mainActivity.getClubBattlesManager().clearClubBattlesManager();
        mainActivity.getArenaManager().clearArenaManager();
        mainActivity.getNearbyManager().clearNearbyManager();
        mainActivity.getLeaguesManager().clearLeaguesManager(mainActivity);

        mainActivity.clearPremium();
        mainActivity.clearDisableAds();
        allowToInitAds = true;
        matches.clear();
        token = null;
        // Removes the stored token as well; clearToken below only clears the field and
        // gameCommunication.
        myPrefs.token().put(null);
        clearToken();

        getFriends.facebook = false;

        activeFriends.clear();
        fbInvitableFriends.clear();
        blockedPlayers.clear();

        facebookLoginTime = 0;
        if(createAnonymousListener != null) {
            createAnonymous(createAnonymousListener);
        }
    }



    /**
     * Needs all three: an owner, an owner id above 0 and a non-empty token.
     */
    public boolean isLoged() {
        final boolean isLoged;
        if (azureOwner != null && azureOwner.getId() > 0 && token != null && !token.isEmpty()) {
            isLoged = true;
        } else {
            isLoged = false;
        }
        return isLoged;
    }

    public boolean isLogedToFacebook() {
        return logedToFacebook;
    }


    /**
     * Merges the outcome of a finished match into the owner. Wins and points only ever increase,
     * diamonds and coins are overwritten, and the method returns false when there is no owner.
     * Example: stored wins "7", new total 8 with outcome 1 stores 8 and sends the high-score
     * notification; with outcome 0 wins stay 7.
     */
    public synchronized boolean updatePlayerData(Participant myParticipant, int diceDuelLevel) {
        if (azureOwner != null) {
            //ARENA
            int oldWins = 0;
            try {
                oldWins = Integer.parseInt(azureOwner.getWins());
            } catch (Exception e) {
            }
            //POINTS
            int oldPoints = 0;
            try {
                oldPoints = Integer.parseInt(azureOwner.getPoints());
            } catch (Exception e) {
            }

            int newPoints = Integer.parseInt(myParticipant.getPoints());
            int newDailyRewardDicesNumber = myParticipant.getDailyRewardDicesNumber();
            //ARENA
            int newWins = myParticipant.getTotal();
            int newDiamonds = myParticipant.getDiamonds();
            int newCoins = myParticipant.getCoins();
            int oldDailyRewardDicesNumber = azureOwner.getDailyRewardDicesNumber();

            if (oldWins < newWins && myParticipant.getOutcome() == 1) {
                azureOwner.setWins(newWins);
                mainActivity.sendNotificationNewHighScore(newWins);
            }

            if (oldPoints < newPoints) {
                azureOwner.setPoints(newPoints);
            }

            // At levels divisible by 10 a new "B<level>_<tomorrow>" bonus pack is requested when
            // the owner has none, or when the current pack has expired and was made for another
            // level. Example: level 20 with an expired "B10_..." requests "B20_..."; an expired
            // "B20_..." requests nothing.
            if(azureOwner.getLevel() != null){
                int level = Integer.valueOf(azureOwner.getLevel());
                if(level >0 && level % 10 == 0){
                    boolean isBonusActive = false;
                    int bonusActiveDice = -1;

                    if (azureOwner.getBonusPack() != null) {
                        try {
                            isBonusActive = TimeCop.getTimeLeftInSeconds(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[1]) >= 0;
                        } catch (Exception e) {

                        }

                        try{
                            bonusActiveDice = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[0].substring(1));
                        }catch (Exception e){

                        }

                        if (!isBonusActive && bonusActiveDice != -1 && bonusActiveDice != level) {
                            //updatePlayer
                            GameCommunication.UpdatePlayerListener updatePlayerListener = new GameCommunication.UpdatePlayerListener() {
                                @Override
                                public void onResult(AzurePlayer result) {
                                    getAzureOwner().setData(result.getData());
                                }

                                @Override
                                public void onError(String message) {

                                }
                            };
                            gameCommunication.updatePlayerBonusPack(new BonusPack("B" + level + "_" + TimeCop.getDateTomorrow()), updatePlayerListener);
                            myPrefs.showOfferDialog().put(true);
                        }
                    }else{
                        //updatePlayer
                        GameCommunication.UpdatePlayerListener updatePlayerListener = new GameCommunication.UpdatePlayerListener() {
                            @Override
                            public void onResult(AzurePlayer result) {
                                getAzureOwner().setData(result.getData());
                            }

                            @Override
                            public void onError(String message) {

                            }
                        };
                        gameCommunication.updatePlayerBonusPack(new BonusPack("B" + level + "_" + TimeCop.getDateTomorrow()),updatePlayerListener);
                        myPrefs.showOfferDialog().put(true);
                    }
                }
            }

            // Unlike wins and points, these take the match values even when they are lower.
            azureOwner.setDiamonds(newDiamonds);
            azureOwner.setCoins(newCoins);

            if (newDailyRewardDicesNumber > oldDailyRewardDicesNumber) {
                azureOwner.setDailyRewardDiceNumber(newDailyRewardDicesNumber);
            }

            if(diceDuelLevel > 0){
                azureOwner.updateDiceDuel(diceDuelLevel,myParticipant.getDiceDuelWins());
            }
            mainMenuFragment.setAzureOwner();



            submitAllLeaderBoards();
            return true;
        }



        return false;
    }

    /**
     * Submits each score only when it beats the value already submitted. Any exception, such as
     * unparseable wins or fewer than four dice-duel entries, skips every submission from that
     * point on.
     */
    public void submitAllLeaderBoards(){
        if (azureOwner != null) {

            try {
                int blitz5CasualWins = Integer.parseInt(azureOwner.getWins());
                int blitz10Wins = azureOwner.getDiceDuel()[0].getMedalLevel();
                int classicWins = azureOwner.getDiceDuel()[1].getMedalLevel();
                int blitz5Wins = azureOwner.getDiceDuel()[2].getMedalLevel();
                int tripleChoiceWins = azureOwner.getDiceDuel()[3].getMedalLevel();

                int classic5choice = -1;
                // A fifth dice-duel entry is optional; without one the value stays -1 and is not
                // submitted.
                if(azureOwner.getDiceDuel().length == 5 )classic5choice = azureOwner.getDiceDuel()[4].getMedalLevel();

                SubmittedScores highScores = mainActivity.getSubmittedHighScores();

                if(blitz5CasualWins  > highScores.getHighScore()) mainActivity.submitScoresToLeaderBoards(R.string.hi_score_leaderboard,blitz5CasualWins);
                if(blitz10Wins  > highScores.getGreenMedal()) mainActivity.submitScoresToLeaderBoards(R.string.green_medal_leaderboard,blitz10Wins);
                if(classicWins > highScores.getYellowMedal()) mainActivity.submitScoresToLeaderBoards(R.string.yellow_medal_leaderboard,classicWins);
                if(blitz5Wins  > highScores.getOrangeMedal()) mainActivity.submitScoresToLeaderBoards(R.string.orange_medal_leaderboard,blitz5Wins);
                if(tripleChoiceWins  > highScores.getRedMedal()) mainActivity.submitScoresToLeaderBoards(R.string.red_medal_leaderboard,tripleChoiceWins);
                if(classic5choice  > highScores.getAmaranthMedal()) mainActivity.submitScoresToLeaderBoards(R.string.amaranth_medal_leaderboard,classic5choice);

            }catch (Exception e){}
        }
    }

    /**
     * Registers this device's push id with the server at most once per day. The isADM check
     * returns first; one flavor sends its stored push id with type "HWI" and all others the
     * "fireBaseId" preference with type "GCM". Example: last send at T, now T+25 h sends again;
     * T+2 h is postponed.
     */
    private synchronized void updateDevice() {
        Log.i(LOG_ID,"updateDevice() 1",SHOW_LOG);
        if(MyAmazonServices.isADM()){
            return;
        }


        if(TextUtils.equals("huawei", BuildConfig.FLAVOR)) {
            Map<String, String> parametry = new HashMap<>();
            String pushId = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString(mainActivity.getString(R.string.huawei_push_id), null);

            if (!TextUtils.isEmpty(pushId)) {
                if (token != null) {
                    // Stores the timestamp before the request, so further updateOwner calls within
                    // the day do not send again while this one is pending; onDone stores it once
                    // more.
                    if (System.currentTimeMillis() - myPrefs.fireBaseRepeatCount().get() > day) {
                        Log.i(LOG_ID,"updateDevice() after 1 day getUpdated",SHOW_LOG);
                        //aktualizuj po ilsoci dni
                        parametry.put("pushId", pushId);
                        parametry.put("pushType", "HWI");
                        myPrefs.fireBaseRepeatCount().put(System.currentTimeMillis());

                        Log.d(LOG_ID,"updateDevice 2",SHOW_LOG);
                        gameCommunication.addDevice(parametry, new GameCommunication.AddDeviceListener() {
                            @Override
                            public void onDone() {
                                Log.d(LOG_ID,"addDevice DONE",SHOW_LOG);
                                myPrefs.fireBaseRepeatCount().put(System.currentTimeMillis());
                            }
                        });

                    } else {
                        Log.i(LOG_ID,"updateDevice() postponed",SHOW_LOG);
                    }
                } else {
                    Log.i(LOG_ID,"updateDevice() token null",SHOW_LOG);
                    // With no token the timestamp is reset to 0, so the first call after a login
                    // sends immediately.
                    myPrefs.fireBaseRepeatCount().put(0L);
                }


            }
        }else {
            Map<String, String> parametry = new HashMap<String, String>();
            String firebaseId = PreferenceManager.getDefaultSharedPreferences(mainActivity).getString("fireBaseId", null);
            if (firebaseId != null && !firebaseId.isEmpty()) {
                //aktualizuj do azu FirebaseID jesli token jest istniejacy
                if (token != null) {
                    if (System.currentTimeMillis() - myPrefs.fireBaseRepeatCount().get() > day) {
                        Log.i(LOG_ID,"updateDevice() after 1 day getUpdated",SHOW_LOG);
                        //wysylamy firebaseId który mamy i updateowana data
                        //aktualizuj po ilsoci dni

                        parametry.put("pushId", firebaseId);
                        parametry.put("pushType", "GCM");
                        myPrefs.fireBaseRepeatCount().put(System.currentTimeMillis());

                        Log.d(LOG_ID,"updateDevice 2",SHOW_LOG);
                        gameCommunication.addDevice(parametry, new GameCommunication.AddDeviceListener() {
                            @Override
                            public void onDone() {
                                Log.d(LOG_ID,"addDevice DONE",SHOW_LOG);
                                myPrefs.fireBaseRepeatCount().put(System.currentTimeMillis());
                            }
                        });

                    } else {
                        Log.i(LOG_ID,"updateDevice() postponed",SHOW_LOG);
                    }
                } else {
                    Log.i(LOG_ID,"updateDevice() token null",SHOW_LOG);
                    myPrefs.fireBaseRepeatCount().put(0L);
                }
            }

                  }

    }

    /**
     * Only resets the local push timestamp; no request is sent here.
     */
    private void deleteDevice() {
        Log.d(LOG_ID,"deleteDevice()",SHOW_LOG);
        myPrefs.fireBaseRepeatCount().put(0L);
    }





    public ArrayList<AzurePlayer> getActiveFriends() {
        return activeFriends;
    }

    public int getActiveFriendsNumber() {
        return activeFriends.size();
    }

    /**
     * Counts only entries flagged as friends, while isMyFriendOrFavorite accepts any entry with
     * the id.
     */
    public boolean isMyFavorite(long id) {
        boolean is = false;
        for (AzureBasicUser user : activeFriends) {
            if (user.getId() == id && user.isFriend()) {
                is = true;
                break;
            }
        }
        return is;
    }

    //Zwraca jego obiekt
    public AzurePlayer getMyFriend(long id) {
        AzurePlayer myFriend = null;
        for (AzurePlayer player : activeFriends) {
            if (player.getId() == id && player.isFriend()) {
                myFriend = player;
                break;
            }
        }
        return myFriend;
    }

    public boolean isMyFriendOrFavorite(long id) {
        boolean is = false;
        for (AzureBasicUser user : activeFriends) {
            if (user.getId() == id) {
                is = true;
                break;
            }
        }
        return is;
    }

    public boolean isMySocialFriend(long id) {
        return false;
    }

    /**
     * Removes an existing entry with the same id, marks the player as a friend and inserts it
     * first, so ids stay unique. The break right after removal stops the loop before the iterator
     * can throw ConcurrentModificationException.
     */
    public void addFriend(AzurePlayer friend) {
        for (AzurePlayer user : activeFriends) {
            if (friend.getId() == user.getId()) {
                activeFriends.remove(user);
                break;
            }
        }
        friend.setFriend(true);
        activeFriends.add(0, friend);
    }

    public void removeFriend(long id) {
        for (AzurePlayer user : activeFriends) {
            if (user.getId() == id) {
                activeFriends.remove(user);
                break;
            }
        }
    }

    /**
     * Returns false when the id is not in the list; removes one entry per call.
     */
    public boolean removeFromBlocked(long id) {
        boolean removed = false;
        for (BlockedPlayer player : blockedPlayers) {
            if (player.getId() == id) {
                removed = blockedPlayers.remove(player);
                break;
            }
        }
        return removed;
    }

    /**
     * Appends without checking for an existing entry, so an id can appear more than once.
     */
    public boolean addBlocked(long id) {
        return blockedPlayers.add(new BlockedPlayer(id));
    }

    public boolean isBlocked(long id) {
        boolean is = false;
        for (BlockedPlayer player : blockedPlayers) {
            if (player.getId() == id) {
                is = true;
                break;
            }
        }
        return is;
    }

    public int[] getPlayerCustoms() {
        int[] customs = null;
        if (azureOwner != null) {
            customs = azureOwner.getPlayerCustoms();
        }
        return customs;
    }

    public int[] getPlayerEmotes() {
        int[] emotes = null;
        if (azureOwner != null) {
            emotes = azureOwner.getUserEmotes();
        }
        return emotes;
    }

    public int[] getActiveEmotes() {
        int[] emotes = null;
        if (azureOwner != null) {
            emotes = azureOwner.getActiveEmotes();
        }
        return emotes;
    }

    public int getClassicArenaWins(){
        int classicArena = 0;
        if (azureOwner != null) {
            classicArena = azureOwner.getClassicArenaWins();
        }
        return classicArena;
    }

    public int getGrandArenaWins(){
        int grandArena = 0;
        if (azureOwner != null) {
            grandArena = azureOwner.getGrandArenaWins();
        }
        return grandArena;
    }

    public int getClubArenaWins(){
        int clubArena = 0;
        if (azureOwner != null) {
            clubArena = azureOwner.getClubArenaWins();
        }
        return clubArena;
    }

    public int getBonusArenaWins(){
        int bonusArena = 0;
        if (azureOwner != null) {
            bonusArena = azureOwner.getBonusArenaWins();;
        }
        return bonusArena;
    }

    public boolean isAbleToStartNewGame(){
        return isAbleToStartNewGame(false);
    }

    /**
     * With the owner's unfinished-games flag set, a new game is refused when the my-turn list is
     * null or holds at least 1 match (arena) or 2 matches (other games). Example: one my-turn
     * match refuses an arena game but allows a regular one. No owner always refuses.
     */
    public boolean isAbleToStartNewGame(boolean fromArena) {

        if (azureOwner != null) {
            if (azureOwner.getNotFinishGames() && (azureOwner.getNotFinishGames() && (matches.getMyTurnMatches() == null || matches.getMyTurnMatches().size() >= (fromArena?1:2)))) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Treats an empty stored token as null, so callers only check for null.
     */
    private String readToken() {
        synchronized(this) {
            String token = null;
                token = myPrefs.token().getOr(null);
                if (token != null && !token.isEmpty()) {

                } else {
                    token = null;
                }


            return token;
        }
    }

    /**
     * Stores the token in the field and in preferences, then hands it to gameCommunication once
     * the read-back matches; a null or empty token is only logged, and every stored copy stays as
     * it was.
     */
    private void writeToken(String token) {
        synchronized(this) {
            if (token != null && !token.isEmpty()) {
                this.token = token;
                myPrefs.token().put(this.token);
                if(verifyTokenAfterWrite()){
                    updateToken(token);
                }else {
                    // If the read-back does not match, the write is repeated with the same token
                    // until verifyTokenAfterWrite reports a match.
                    writeToken(token);
                }
            }else {
                FirebaseCrashlytics.getInstance().log("writeToken: token is empty or null TOKEN = "+token);
                FirebaseCrashlytics.getInstance().recordException(new Throwable("writeToken: token is empty or null TOKEN = "+token));
            }
        }

    }

    /**
     * Compares the preference value with this.token; a mismatch or empty read-back is logged with
     * masked values and gives false.
     */
    private boolean verifyTokenAfterWrite(){
            synchronized(this) {
                String readToken = myPrefs.token().get();
                if (readToken != null && !readToken.isEmpty()) {
                    if(readToken.equals(token)){
                        return true;
                    }else {
                        FirebaseCrashlytics.getInstance().log("nie rowne tokeny: TOKEN = " + maskToken(token) + "  token = " + maskToken(readToken));
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("nie rowne tokeny: TOKEN = " + maskToken(token) + "  token = " + maskToken(readToken)));
                    }

                } else {
                    FirebaseCrashlytics.getInstance().log("blednie zweryfikowany token: TOKEN = " + maskToken(token) + "  token = " + maskToken(readToken));
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("blednie zweryfikowany token: TOKEN = " + maskToken(token) + "  token = " + maskToken(readToken)));
                }

            return false;
        }
    }

    /**
     * Keeps the field and gameCommunication's token equal; the lock is reentrant, so calls from
     * writeToken and clearToken do not block.
     */
    private void updateToken(String token) {
        synchronized(this) {
            this.token = token;
            gameCommunication.setToken(token);
        }

    }

    /**
     * Leaves the token stored in preferences untouched.
     */
    private void clearToken() {
        synchronized(this) {
            facebookLoginTime = 0L;
            updateToken(null);
        }
    }

    // Keeps only the last characters of a token for diagnostics
    private static String maskToken(String value) {
        // Example: "abcdef12" gives "****ef12"; a value of four characters or fewer gives "****",
        // and null stays null.
        if (value == null) {
            return null;
        }
        if (value.length() <= 4) {
            return "****";
        }
        return "****" + value.substring(value.length() - 4);
    }

    private void checkForDynamicLinks(final AzurePlayer owner){
        // Runs on each updateOwner until dynamicLinkChecked is set; skipped for the flavor
        // excluded by name and when isADM is true.
        if(!dynamicLinkChecked && owner != null && mainActivity != null && !BuildConfig.FLAVOR.equals("amazon") && !MyAmazonServices.isADM()) {

            referrerClient = InstallReferrerClient.newBuilder(mainActivity).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established.
                            try {
                                ReferrerDetails response = referrerClient.getInstallReferrer();

                                String installReferrer = response.getInstallReferrer();
                                if (!TextUtils.isEmpty(installReferrer)) {
                                    // Example referrer "utm_source=dcinvite&utm_content=12345"
                                    // gives source "dcinvite" and inviter id 12345; a parameter is
                                    // matched by containment, and a later match overrides an
                                    // earlier one.
                                    String parametersString[] = installReferrer.split("&");
                                    String utm_source = null;
                                    String utm_content = null;


                                    for (String parameter : parametersString) {
                                        if (parameter.contains("utm_source")) {
                                            utm_source = parameter.split("=")[1];
                                        }
                                    }
                                    // The content value is read only when the source is exactly
                                    // "dcinvite".
                                    if (!TextUtils.isEmpty(utm_source) && TextUtils.equals(utm_source, "dcinvite")) {
                                        for (String parameter : parametersString) {
                                            if (parameter.contains("utm_content")) {
                                                utm_content = parameter.split("=")[1];
                                            }
                                        }
                                    }

                                    if (!TextUtils.isEmpty(utm_content)) {
                                        // A non-numeric value throws here; the catch below then
                                        // leaves the flag unset, so the check runs again on the
                                        // next owner update.
                                        long inviterIDLong = Long.parseLong(utm_content);

                                        Bundle bundle = new Bundle();
                                        bundle.putString("Source", "DynamicLink");
                                        mainActivity.firebaseEvent("Installs", bundle);

                                        GameCommunication.UpdatePlayerListener updatePlayerListener = new GameCommunication.UpdatePlayerListener() {
                                            @Override
                                            public void onResult(AzurePlayer player) {
                                                // A successful update, or an error without a
                                                // message, marks the referral as handled for good.
                                                myPrefs.isInviterSend().put(true);
                                                dynamicLinkChecked = true;
                                            }

                                            @Override
                                            public void onError(String message) {
                                                if (message == null) {
                                                    myPrefs.isInviterSend().put(true);
                                                    dynamicLinkChecked = true;
                                                }
                                            }
                                        };

                                        gameCommunication.updatePlayerInviter(inviterIDLong, updatePlayerListener);

                                    }
                                }
                            }catch (Exception e){
                            }
                            break;
                        // Marked as handled so the client is not asked again; SERVICE_UNAVAILABLE
                        // leaves the flag unset, allowing a later retry.
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app.
                            myPrefs.isInviterSend().put(true);
                            dynamicLinkChecked = true;

                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established.
                            break;
                    }
                    // The connection is closed after every response code, whether or not the
                    // referral was handled.
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {

                }
            });

        }
    }

    public NearbyProposals getNearbyProposals() {
        return nearbyProposals;
    }
    /**
     * Requires an owner with a non-null avatar URL; true when the URL contains any of the three
     * listed markers, such as the FACEBOOK constant or "google".
     */
    public boolean isCustomAvatarPicture(){
        return getAzureOwner().getAvatarURL().contains(FACEBOOK) || getAzureOwner().getAvatarURL().contains("images.avatarhost.example") || getAzureOwner().getAvatarURL().contains("google");
    }

    /**
     * Needs an owner at level 5 or above whose free dice-duel timestamp is missing or has no
     * seconds left; example level 4 gives false whatever the timestamp.
     */
    public boolean isDiceDuelFreeAvailable() {
        boolean isAvailable = false;
        if(getAzureOwner() != null){
            long timeToEnd = 0;
            if(getAzureOwner().getDdfTs() != null){
                timeToEnd = TimeCop.getTimeLeftInSeconds(getAzureOwner().getDdfTs());
            }

            if(timeToEnd <= 0 && getOwnerLevel() >= 5 ){
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    //INTERFACES

    public interface PlayerListener {
        void onFbFriendsFetched();
        void onFriendsChange();
    }

    /**
     * Called from updateOwner after each successful owner update while registered.
     */
    public interface LoginListener {
        void onSuccess();
    }


    /**
     * The facebook flag is set by setFacebook and cleared by logOut; both entry points send the
     * same two requests.
     */
    class GetFriends{
        boolean facebook;

        void setFavorite(){
            getFriends();
        }



        void setFacebook(){
            facebook = true;
            getFriends();
        }

        void getFriends(){
            // Sends two independent requests, one for friends and one for blocked players, which
            // may complete in either order.
            gameCommunication.getAllFriends(Player.FACEBOOK +",",new GameCommunication.GetActiveFriendsListener() {
                @Override
                public void onResult(ArrayList<AzurePlayer> result) {
                    if(result != null) {
                        try {
                            // Replaces the list reference rather than its contents; a null result
                            // keeps the previous list.
                            activeFriends = result;

                        } catch (Exception e) {
                            Log.i(LOG_ID, "getAllFriends error = " + e.getMessage(), SHOW_LOG);
                        }
                    }
                }
            });


            //blocked
            gameCommunication.getBlockedPlayers(new GameCommunication.BlockedPlayersListener() {
                @Override
                public void onResult(BlockedPlayer[] result) {
                    // Results replace the current list.
                    blockedPlayers.clear();
                    blockedPlayers.addAll(new ArrayList(Arrays.asList(result)));

                }
            });
        }

    }

    /**
     * Called after the anonymous owner has been applied and the matches cleared.
     */
    public interface CreateAnonymousListener{
        void onAnonymousCreated();
    }



}
