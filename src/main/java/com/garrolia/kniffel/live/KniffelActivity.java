/*
 * Hosts the game's single screen and owns the splash, tutorial and main menu fragments, handing
 * nearly all other work to them and to injected managers. Startup runs from onCreate into
 * afterInject, which builds or reuses the main menu fragment and initialises the shared managers.
 * It then reads the launch intent into read-once flags that fragments later pull through the
 * get/is...Clicked methods. While resumed, a not-exported broadcast receiver and the
 * MyNotification poller feed push events and ticks into matches, clubs, arenas and the menu, and
 * onPause removes both again. Ad pacing lives in two counters shared by the menu, summary and
 * final interstitial paths, and ad-free periods are kept as yyyyMMdd integers in preferences.
 */
package com.garrolia.kniffel.live;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.garrolia.dialogs.AchievementUnlockedDialog;
import com.garrolia.dialogs.AchievementUnlockedDialog_;
import com.garrolia.dialogs.FreeDiamondsBadgeOnlyDialog;
import com.garrolia.dialogs.FreeDiamondsBadgeOnlyDialog_;
import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.dialogs.MaintenanceDialog_;
import com.garrolia.dialogs.MissionCompleteDialog;
import com.garrolia.dialogs.MissionCompleteDialog_;
import com.garrolia.dialogs.NewHighscoreDialog;
import com.garrolia.dialogs.NewHighscoreDialog_;
import com.garrolia.dialogs.NewLevelDialog;
import com.garrolia.dialogs.NewLevelDialog_;
import com.garrolia.dialogs.NewMedalDialog;
import com.garrolia.dialogs.NewMedalDialog_;
import com.garrolia.dialogs.NotLogInDialog_;
import com.garrolia.dialogs.UpdateDialog_;
import com.garrolia.dialogs.changecups.ChangeCupsDialog;
import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialog;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.facebook.MyFacebook;
import com.garrolia.kniffel.live.ads.InterstitialAdsManager;
import com.garrolia.kniffel.live.ads.NativeAdsManager;
import com.garrolia.kniffel.live.ads.RewardedAdsManager;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager;
import com.garrolia.kniffel.live.arena.management.ArenaManager;
import com.garrolia.kniffel.live.avatarimagecreator.AvatarImageProvider;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.clubs.ClubChatFragment;
import com.garrolia.kniffel.live.clubs.ClubMissionFragment;
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesCreateFragment;
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesFragment;
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesManager;
import com.garrolia.kniffel.live.daily.DailyFragment;
import com.garrolia.kniffel.live.daily.DailyFragment_;
import com.garrolia.kniffel.live.dynamiclinks.DynamicLinks;
import com.garrolia.kniffel.live.earndiamonds.EarnDiamondsDialogFragment;
import com.garrolia.kniffel.live.game.GameFragment;
import com.garrolia.kniffel.live.houseads.HouseAdsActivity_;
import com.garrolia.kniffel.live.houseads.HouseAdsManager;
import com.garrolia.kniffel.live.invitefriends.MyParticipant;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.leaderboards.LeaderBoardsDialogFragment;
import com.garrolia.kniffel.live.leagues.LeaguesManager;
import com.garrolia.kniffel.live.mainmenu.MainMenuFragment;
import com.garrolia.kniffel.live.mainmenu.MainMenuFragment_;
import com.garrolia.kniffel.live.minigames.DiamondsWheelDialogNew;
import com.garrolia.kniffel.live.minigames.DiamondsWheelDialogNew_;
import com.garrolia.kniffel.live.misc.SubmittedScores;
import com.garrolia.kniffel.live.nearbyChallenges.management.NearbyManager;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment_;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.kniffel.live.tutorial.TutorialFragment;
import com.garrolia.kniffel.live.tutorial.TutorialFragment_;
import com.garrolia.kniffel.live.twitter.MyTwitter;
import com.garrolia.kniffel.live.twitter.TwitterShareListener;
import com.garrolia.net.ArenaStatus;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.BonusReward;
import com.garrolia.net.DailyResult;
import com.garrolia.net.DailyResultStorageTable;
import com.garrolia.net.GalleryDetails;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.GameHeaderInterceptor;
import com.garrolia.net.GetDailyChallenge;
import com.garrolia.net.GetNearby;
import com.garrolia.net.MatchResult;
import com.garrolia.net.MiniGame;
import com.garrolia.net.MiniGameStorageTable;
import com.garrolia.net.NearbyTS;
import com.garrolia.net.OnlineStatus;
import com.garrolia.net.RateUsData;
import com.garrolia.net.ShopCategoriesPrices;
import com.garrolia.net.ShopPrices;
import com.garrolia.net.Transaction;
import com.garrolia.net.UploadAvatarResponse;
import com.garrolia.net.Version;
import com.garrolia.utils.ExifImageRotation;
import com.garrolia.utils.LocalSaveService;
import com.garrolia.utils.Log;
import com.garrolia.utils.Metrics;
import com.garrolia.utils.MyGooglePlayServices;
import com.garrolia.utils.MyNotification;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.MyUUID;
import com.garrolia.utils.NotificationsSender;
import com.garrolia.utils.OccasionalEventsManager;
import com.garrolia.utils.RodoConsentRequest;
import com.garrolia.utils.RodoService;
import com.garrolia.utils.Semaphore;
import com.garrolia.utils.TMobileCheck;
import com.garrolia.utils.TimeCop;
import com.garrolia.utils.TimeTools;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;

/**
 * Implements the listener interfaces itself so that Play Games connection events, preference
 * changes, semaphore completion, gyroscope readings and notification ticks all arrive here first
 * and are then passed on to fragments and managers. Many billing methods below throw until a
 * subclass overrides them.
 */
public class KniffelActivity extends FragmentActivity implements MyNotification.OnNotificationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, SharedPreferences.OnSharedPreferenceChangeListener, Semaphore.SemaphoreListener, SensorEventListener, GyroInterface {

    /**
     * Callback for ad callers. In the paths shown here it fires only when no ad is attempted at
     * all, or when launching a house ad throws; it is not called after an ad has actually been
     * shown.
     */
    public interface InterstitialInterface{
        void onInterstitialFailedOrNorPresent();
    }

    /**
     * Tag passed to com.garrolia.utils.Log by every log call in this class.
     */
    private static final String LOG_ID = "KniffelActivity";

    /**
     * Public and static, so it can be read without a reference to the activity. onStart sets it
     * true and onStop sets it false, at the same points as the per-instance isActivityRunning
     * behind isActive().
     */
    public static boolean isActivityActive;
    private boolean isActivityRunning;


    private static final boolean SHOW_LOG = true;

    /**
     * True from onPause until onResume. While it is set, registerGyroListener refuses to register
     * the sensor.
     */
    public boolean isPaused()
    {
        return paused;
    }
    private boolean paused = false;



    /**
     * Request code for the Play Games all-leaderboards screen. onActivityResult matches it so that
     * a 10001 result from that screen logs the user out of Play Games.
     */
    private static final int GOOGLE_LEADERBOARDS_CODE = 12346;
    /**
     * Request code passed to startResolutionForResult when a Play Games connection failure can be
     * resolved. On RESULT_OK onActivityResult reconnects; on any other result it clears the
     * logged-in preference.
     */
    private static int RC_SIGN_IN = 9001;

    /**
     * Minimum number of whole days between two rate-us screens, checked in isRateUsTimePast.
     */
    private static final int SHOW_RATE_US_AFTER_A_TIME_SINCE_LAST_SHOW = 14;
    /**
     * Minimum number of whole days between two not-logged-in dialogs, checked in
     * isNotLogInUsTimePast.
     */
    private static final int SHOW_NOT_LOG_IN_AFTER_A_TIME_SINCE_LAST_SHOW = 7;

    /**
     * Milliseconds the splash stays up before runnable switches to the main menu. onResume
     * subtracts the time spent since the last pause, so a long pause shortens the remaining wait
     * instead of restarting it.
     */
    private static final int BRAND_SHOW_TIME = 2000;

    private static final String ADMOB_APP_ID = "ca-app-pub-3940256099942544~3347511713";

    /**
     * Intent action that openAndroidAdsSettings starts to show the system ads settings screen.
     */
    public static final String androidAdsSettings = "com.google.android.gms.settings.ADS_PRIVACY";

    /**
     * Fifteen minutes in milliseconds (15 × 60 × 1000). fetchOnlineStatus uses it as the minimum
     * gap between two online-status requests.
     */
    private static final int MINUTES_15 = 900000;



    @Bean
    ApplicationSettings applicationSettings;
    @Bean
    MySoundManager mySoundManager;

    /**
     * Action of the in-app broadcast handled by myReceiver. onResume registers the receiver with a
     * filter for exactly this action.
     */
    public static final String MY_NOTIFICATION = "my_notification";

    /**
     * Request codes for runtime permission prompts, dispatched in onRequestPermissionsResult. The
     * contacts code has no case there and is ignored when it comes back.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    public static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 2;
    public static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_GALLERY = 3;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 4;
    public static final int MY_PERMISSIONS_REQUEST_NOTIFICATION = 5;


    /**
     * Created in onCreate. getLastLocation reads the last known location from it, and only after
     * coarse location has been granted.
     */
    FusedLocationProviderClient fusedLocationProviderClient;


    @ViewById
    RelativeLayout container;

    @Inject
    NativeAdsManager nativeAdsManager;

    @Inject
    InterstitialAdsManager interstitialAdsManager;

    @Inject
    RewardedAdsManager rewardedAdsManager;

    @Bean
    ClubManager clubManager;

    @Bean
    ClubBattlesManager clubBattlesManager;

    @Bean
    ArenaManager arenaManager;

    @Bean
    NearbyManager nearbyManager;

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * A new client is built by every connectWithGooglePlayGames call. It is connected in onStart
     * and disconnected in onStop, and stays null until the first connect request.
     */
    public GoogleApiClient mGoogleApiClient;

    /**
     * Built in afterInject from myPrefs and this activity cast to MainActivity, so it is null
     * before afterInject runs. onDestroy releases it.
     */
    InfoBarManager infoBarManager;

    @Bean
    MyGooglePlayServices myGooglePlayServices;

    @Inject
    RodoConsentRequest rodoConsentRequest;

    @Inject
    HouseAdsManager houseAdsManager;

    @Bean
    DynamicLinks dynamicLinks;

    @Bean
    OccasionalEventsManager eventsManager;

    @Inject
    AppFlyerEventManager appFlyerEventManager;

    @Bean
    LocalSaveService localSaveService;

    @Inject
    public Semaphore semaphore;

    /**
     * Either restored from the fragment manager under the "mainMenuFragment" tag or created fresh,
     * in afterInject and again in initMainMenuState.
     */
    MainMenuFragment mainMenuFragment;

    /**
     * Never created here. It is captured when a GameFragment registers itself through
     * addToNotificationList.
     */
    GameFragment gameFragment;

    @Bean
    DailyChallengeManager dailyChallengeManager;

    @Bean
    MiniGamesManager miniGamesManager;


    /**
     * Counts menu visits since the last interstitial. showInterstitialInMenu shows an ad once the
     * count reaches the configured frequency. Every interstitial path resets both counters, so the
     * menu and summary paces restart together.
     */
    protected int menuInterstitialCount;
    /**
     * Counts summary screens since the last interstitial. forceInterstitialInNextSummary sets it
     * to 100, so the next increment passes any threshold of 100 or less.
     */
    protected int summaryInterstitialCount;



    /**
     * Handler created on the thread that constructs the activity. It posts the splash-to-menu
     * runnable and cancels it again.
     */
    Handler handler = new Handler();
    @InstanceState
    long loginToFBTimeStamp;

    @InstanceState
    boolean splashScreenHiden;


    /**
     * Posted from onResume after the splash delay. It moves to the main menu only if the splash is
     * still on screen, so a tutorial or menu that is already showing is left alone.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if(splashScreen!= null && splashScreen.isShown())
                initMainMenuState();
        }
    };

    @ViewById
    RelativeLayout splashScreen;

    @ViewById
    RelativeLayout mainWindow;

    @ViewById
    ImageView brandImage;

    @ViewById
    ImageView characterImage;

    @ViewById
    ImageView logoLabelImage;

    @ViewById
    CustomTextView onlinePlayersSplash;


    /**
     * Set by callers that want a rate-us prompt. onBackPressed acts on it when returning from
     * arena, daily, club mission or leagues, and a completed review flow clears it.
     */
    private boolean showRateUs = false;

    @Inject
    Player player;

    /**
     * Last MyNotification update tag this activity has taken in. isUpdateMatchesNeeded compares it
     * with the poller's current tag.
     */
    private long myUpdateTag;

    /**
     * Set from a club reward tap when no main menu exists yet. isClubRewardNotificationClicked
     * returns it once and clears it.
     */
    private boolean clubRewardClicked;

    @Inject
    Matches matches;

    /**
     * The click flags and ids from here down are filled from the launch intent in
     * everythingFromOnCreateButLater, and some also in onNewIntent. Each getter returns its value
     * once and resets it to false, null or 0.
     */
    private boolean rewardClicked;

    private boolean challengeNotificationClicked;

    private boolean leagueNotificationClicked;

    private boolean chatNotificationClicked;

    private String newLevelNotificationClicked;

    private String achievementNotificationClicked;

    private String medalNotificationClicked;

    private String missionCompleteNotificationClicked;

    /**
     * Zero means no match. It is set from CHAT_MSG or MY_TURN extras, and only when matchId parses
     * as a long.
     */
    private long matchIdFromBundle;

    /**
     * Set only when the launch extras carry a non-empty message together with a senderId.
     */
    private String senderIdFromNotification;

    private boolean isWheelClicked;

    /**
     * Listeners that onNotification calls in registration order. addToNotificationList keeps each
     * instance at most once.
     */
    ArrayList<MyNotification.OnNotificationListener> notificationList = new ArrayList<>();

    /**
     * True after onRefresh, or after a chat or turn tap has forced a match fetch. It goes back to
     * false after each onNotification, and while it is true isUpdateMatchesNeeded reports nothing
     * to update.
     */
    private boolean notificationSynchronized;

    /**
     * Handles MY_NOTIFICATION broadcasts while the activity is resumed. The club chat, club
     * reward, arena and league names are handled first and return early. Other messages only do
     * work for a logged-in player: avatar verdicts refresh the profile, table and wins update dice
     * duel, diamonds trigger a fresh login, and a matchId either goes to the open GameFragment or
     * refreshes that match. The three club battle names are checked last.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        // Without extras there is no name to dispatch on, so the broadcast is dropped.
        if(intent == null || intent.getExtras() == null)
            return;

        if(TextUtils.equals(intent.getExtras().getString("name"), "CLUB_CHAT_MSG")) {
            newClubChatMessage();
            return;
        }

            if(TextUtils.equals(intent.getExtras().getString("name"), "CLUB_REWARD_WAITING")) {
                clubManager.refreshClubStatus();
                return;
            }

        if(TextUtils.equals(intent.getExtras().getString("name"), "ARENA_GET_REWARD") || TextUtils.equals(intent.getExtras().getString("name"), "ARENA_MATCH_END_PUSH")) {
            arenaManager.refreshArenaStatus(true);
            return;
        }

        // A league reward reloads the daily and league data through MyNotification, stores it,
        // then redraws the menu items when a result arrives. Errors are ignored.
        if(TextUtils.equals(intent.getExtras().getString("name"), "LEAGUE_REWARD_WAITING")) {
            if(getMyNotification() != null)
            {
                getMyNotification().getChallenge(true, new GetDailyChallenge.GetDailyListener() {
                    @Override
                    public void onResult(DailyResultStorageTable dailyResult) {
                        if(dailyResult != null) {
                            if(getMyNotification() != null)
                                getMyNotification().setLeagueData(dailyResult);
                            if(mainMenuFragment != null)
                                mainMenuFragment.setMainMenuItems();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
            return;
        }

            // Everything from here to the end of this block needs a logged-in player. A logged-out
            // player skips it, and only the club battle checks further down run.
            if (player != null && player.isLoged()) {
                String matchId = intent.getExtras().getString("matchId");
                String table = intent.getExtras().getString("table");
                String wins = intent.getExtras().getString("wins");
                String diamonds = intent.getExtras().getString("diamonds");
                String name = intent.getExtras().getString("name");


                // AVATAR_* refreshes the profile only. IMAGE_* also passes true so the profile
                // dialog opens its gallery view again.
                if(name != null)
                {
                    if(name.equals("AVATAR_ACCEPTED") || name.equals("AVATAR_REJECTED"))
                        refreshAfterAvatar(false);
                    if(name.equals("IMAGE_ACCEPTED") || name.equals("IMAGE_REJECTED"))
                        refreshAfterAvatar(true);
                }

                // Both table and wins must be non-empty for the dice duel counters to change.
                if (!TextUtils.isEmpty(wins) && !TextUtils.isEmpty(table)) {
                    player.getAzureOwner().updateDiceDuel(table, wins);
                }

                // A diamonds extra makes the player log in again. When the earn diamonds dialog is
                // open it is passed to loginToAzura; otherwise the plain overload is used.
                if (diamonds != null && player != null) {
                    FragmentManager fm = getSupportFragmentManager();
                    if(fm != null) {
                        EarnDiamondsDialogFragment edf = (EarnDiamondsDialogFragment) fm.findFragmentByTag("earnDiamondsDialogFragment");
                        if(edf != null ) {
                            player.loginToAzura(edf);
                        } else {
                            player.loginToAzura();
                        }
                    } else
                        player.loginToAzura();
                }

                // The poller's timer is reset before the match push is handled. If the open game
                // is this match, the fragment handles it and the receiver returns, so the club
                // battle checks below are skipped.
                if (matchId != null) {
                    myNotification.resetTimer();
                    if (gameFragment != null && gameFragment.isAdded() && gameFragment.isVisible()) {
                        String gameFragmentMatchId = gameFragment.getMatchId();
                        if (gameFragmentMatchId != null && gameFragmentMatchId.equals(matchId)) {
                            if (SHOW_LOG) com.garrolia.utils.Log.i(LOG_ID, "BroadcastReceiver my match", SHOW_LOG);
                            gameFragment.onNotification();
                            return;
                        } else {
                            if (SHOW_LOG) com.garrolia.utils.Log.i(LOG_ID, "BroadcastReceivernot my match", SHOW_LOG);
                            // A matchId that does not parse as a long throws, and the exception is
                            // swallowed, so such a push is dropped quietly. The second argument
                            // marks the push as a chat message.
                            try {
                                if(matches != null)
                                    matches.refreshMatch(Long.parseLong(matchId), TextUtils.equals(name, "CHAT_MSG"));
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        if (SHOW_LOG) com.garrolia.utils.Log.i(LOG_ID, "BroadcastReceivernot my match", SHOW_LOG);
                        try {
                            if(matches != null)
                                matches.refreshMatch(Long.parseLong(matchId), TextUtils.equals(name, "CHAT_MSG"));
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // A push without a matchId asks MyNotification for all notifications instead.
                    if (SHOW_LOG) com.garrolia.utils.Log.i(LOG_ID, "BroadcastReceiver not any match", SHOW_LOG);
                    myNotification.getAllNotificationOnDemand();
                }

            }

            // These club battle names do not return early above, so for a logged-in player they
            // pass through the match block first and, having no matchId, also trigger
            // getAllNotificationOnDemand.
            if(TextUtils.equals(intent.getExtras().getString("name"), "CLUB_BATTLE_UNLOCKED"))
                    getClubBattlesManager().refreshClubBattlesTS();

            // A started battle is announced in the menu before the battle timestamps are
            // refreshed.
            if(TextUtils.equals(intent.getExtras().getString("name"), "CLUB_BATTLE_STARTED")) {
                mainMenuFragment.notifyClubBattleStarted();
                getClubBattlesManager().refreshClubBattlesTS();
            }

            if(TextUtils.equals(intent.getExtras().getString("name"), "CLUB_BATTLE_MATCH_STARTED"))
                getClubBattlesManager().refreshClubBattlesTS();
        }
    };


    /**
     * Set whenever an interstitial or house ad is about to take the screen. onPause then leaves
     * system notifications in place, and onResume clears the flag.
     */
    private boolean adsInterrupt;
    /**
     * Built on the first getUuid call and cached for the rest of the activity's life.
     */
    private String uuid;

    /**
     * True from the persistable onSaveInstanceState until onResume. While it is set, back presses,
     * main menu transactions and the gyro idle loop do nothing.
     */
    private boolean isSaveInstance;

    @Pref
    MyPrefs_ myPrefs;

    /**
     * Advertising id from the last successful getAAID call; it stays null until one succeeds.
     */
    private String aaid;
    private static final String noIDPattern = "00000000-0000-0000-0000-000000000000";

    /**
     * Called from onCreate once cleanRun is known. On a fresh start, or when the restored tag is
     * missing, it creates a new MainMenuFragment_; after recreation it reuses the fragment found
     * under "mainMenuFragment". It then resets the splash flag and initialises communication, the
     * info bar, sounds, settings, the consent file, player, matches and the consent request, in
     * that order.
     */
    @UiThread
    void afterInject() {
        if(SHOW_LOG)  com.garrolia.utils.Log.i(LOG_ID, "afterInject()", SHOW_LOG);

        if(getSupportFragmentManager() != null)
        {
            if(cleanRun) {
                if(SHOW_LOG)  com.garrolia.utils.Log.i(LOG_ID, "afterInject() 1", SHOW_LOG);
                mainMenuFragment = new MainMenuFragment_();
            } else {
                if(SHOW_LOG)  com.garrolia.utils.Log.i(LOG_ID, "afterInject() 2", SHOW_LOG);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("mainMenuFragment");
                if (fragment != null) {
                    if(SHOW_LOG)  com.garrolia.utils.Log.i(LOG_ID, "afterInject() 3", SHOW_LOG);
                    mainMenuFragment = (MainMenuFragment) fragment;
                } else {
                    if(SHOW_LOG)  com.garrolia.utils.Log.i(LOG_ID, "afterInject() 4", SHOW_LOG);
                    mainMenuFragment = new MainMenuFragment_();
                }
            }
        } else
        {
            // Without a fragment manager nothing can be shown, so the activity finishes. The rest
            // of the method still runs.
            finish();
        }

        splashScreenHiden = false;
        gameCommunication.init();
        // The cast requires this activity to be a MainActivity; any other subclass fails here with
        // ClassCastException.
        infoBarManager = new InfoBarManager(myPrefs, (MainActivity) this);
        mySoundManager.init();

        applicationSettings.init();

        checkRodo();

        player.init();

        matches.init();

        rodoConsentRequest.init();
    }


    /**
     * Runs when no consent file exists yet: it resets the Firebase repeat counter to 0 and creates
     * an empty file. As a result the reset happens once, unless the file is removed later.
     */
    private void checkRodo() {
        if(!RodoService.isRodExist(this)) {
            myPrefs.fireBaseRepeatCount().put(0L);
            RodoService.createEmptyRodoFile(this);
        }
    }

    @Bean
    GameCommunication gameCommunication;
    public GameCommunication getGameCommunication() {
        return gameCommunication;
    }


    @Bean
    GameHeaderInterceptor gameHeaderInterceptor;

    public HouseAdsManager getHouseAdsManager() {
        return houseAdsManager;
    }

    public DynamicLinks getDynamicLinks() {
        return dynamicLinks;
    }


    public GameHeaderInterceptor getGameHeaderInterceptor() {
        return gameHeaderInterceptor;
    }


    public void setTwitterShareListener(TwitterShareListener twitterShareListener) {
        this.twitterShareListener = twitterShareListener;
    }

    TwitterShareListener twitterShareListener;

    public void setShareBonusCategory(String shareCategory) {
        this.shareCategory = shareCategory;
    }

    String shareCategory;

    public void setShowRateUs(boolean showRateUs) {
        this.showRateUs = showRateUs;
    }

    public boolean isShowRateUs() {
        return showRateUs;
    }


    public Version getVersion() {
        return version;
    }


    protected Version version;

    /**
     * A stored 0 means the screen was never shown, which counts as due. Otherwise the elapsed
     * milliseconds are cut down to whole days. For example, 15 days and 3 hours is 1,306,800,000
     * ms, and dividing by 86,400,000 gives 15, which is at least 14, so it is due. 13 days and 23
     * hours gives 13, so it is not.
     */
    private boolean isRateUsTimePast() {
        long lastRateScreenShown = myPrefs.lastRateScreenShown().get();
        if(lastRateScreenShown == 0)
            return true;
        long dateNow = new Date().getTime();

        long time = dateNow - lastRateScreenShown;
        long days =  time / (1000 * 60 * 60 * 24);

        return days>=SHOW_RATE_US_AFTER_A_TIME_SINCE_LAST_SHOW;
    }

    /**
     * A missing preference reads as Integer.MIN_VALUE, which differs from any positive
     * versionCode, so a fresh install counts as an update. onSharedPreferenceChanged stores the
     * current code when a new "fireBaseId" arrives.
     */
    public boolean isThisUpdate(){
        if(myPrefs.appVersion().getOr(Integer.MIN_VALUE) != getAppVersion()) {
            if (SHOW_LOG) com.garrolia.utils.Log.i(LOG_ID, "App version changed.", SHOW_LOG);
            return true;
        }
        return false;
    }

    /**
     * Reads versionCode from this package's PackageInfo. A NameNotFoundException is rethrown as an
     * unchecked RuntimeException.
     */
    protected int getAppVersion(){
        int version = 0;
        try {
            PackageInfo pInfo;
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
        return version;
    }


    /**
     * The very first call only records the current time and returns false, so the not-logged-in
     * dialog waits at least 7 days after that first check. Later calls count whole days, so 6 days
     * and 23 hours floors to 6 and is not yet due.
     */
    private boolean isNotLogInUsTimePast() {
        long lastTime = myPrefs.lastNotLogInScreenShown().get();
        if(lastTime == 0) {
            long dateNow = new Date().getTime();
            myPrefs.lastNotLogInScreenShown().put(dateNow);
            return false;
        }
        long dateNow = new Date().getTime();

        long time = dateNow - lastTime;
        long days =  time / (1000 * 60 * 60 * 24);

        return days>=SHOW_NOT_LOG_IN_AFTER_A_TIME_SINCE_LAST_SHOW;
    }


    /**
     * Set by disableAds and cleared by clearDisableAds. Both fields are protected so subclasses
     * can read them; isAdsDisabled itself throws here.
     */
    protected boolean disableAds;
    protected boolean isPremiumActive;


    public void initInterstitial() {
        initInterstitial(false);
    }

    /**
     * With gameAds true and ads disabled or premium active, nothing is loaded, not even the menu
     * slots. Otherwise a game request first lets the game fragment prepare its own ads. Each of
     * the four interstitial slots is then requested through initOneInterstitial, which skips any
     * slot already loaded or loading.
     */
    public void initInterstitial(boolean gameAds) {
        if (gameAds) {
            if (isAdsDisabled() || isPremiumActive())
                return;

            if(gameFragment != null)
                gameFragment.prepareAds();
        }

        initOneInterstitial("InterstitialMenu");
        initOneInterstitial("InterstitialSummary");
        initOneInterstitial("InterstitialFinal");
        initOneInterstitial("InterstitialFinalQuick");
    }


    /**
     * Maps a slot name to its ad unit string resource. An unknown name, or an empty resource,
     * leaves id empty and nothing loads. showHouseAds also passes AD_PLACEMENT names here, and
     * those load only when they match one of these four names.
     */
    private void initOneInterstitial(String from) {
        String id = null;

        switch (from) {
            case "InterstitialMenu":
                id = getString(R.string.interstitial_id_menu);
                break;
            case "InterstitialSummary":
                id = getString(R.string.interstitial_id_summary);
                break;
            case "InterstitialFinal":
                id = getString(R.string.interstitial_id_final);
                break;
            case "InterstitialFinalQuick":
                id = getString(R.string.interstitial_id_final_quick);
                break;
        }

        if (!TextUtils.isEmpty(id)) {
            if(!interstitialAdsManager.isInterstitialLoaded(from) && !interstitialAdsManager.isInterstitialLoading(from)) {
                interstitialAdsManager.initInterstitial(this, from, id);
            }
        }
    }

    public AppFlyerEventManager getAppFlyerEventManager() {
        return appFlyerEventManager;
    }

    public boolean isAdsInterrupt() {
        return adsInterrupt;
    }

    public void setAdsInterrupt() {
        adsInterrupt = true;
    }

    /**
     * Steps the menu counter back so the next showInterstitialInMenu does not reach the threshold.
     * With adFreqMenu 3 the limit becomes 2: a count of 2 drops to 1, and the next visit raises it
     * back to 2, still below 3. Counts below 2 are left as they are.
     */
    public void preventNextInterstitialInMenu() {
        int adFreqMenu = 3;
        if(version != null && version.getSettings()!= null && version.getSettings().adFreqMenu > 0)
            adFreqMenu = version.getSettings().adFreqMenu;

        --adFreqMenu;
        if(menuInterstitialCount >= adFreqMenu)
            --menuInterstitialCount;
    }

    /**
     * Each call counts one menu visit. The ad goes out when the count reaches adFreqMenu from the
     * server settings, or 3 when that is unset or not positive. With 3, the first two calls only
     * count. The third resets both counters, sets adsInterrupt, and shows the loaded menu
     * interstitial, or a MENU house ad when none is loaded.
     */
    public void showInterstitialInMenu() {
        if (player == null ||player.getAzureOwner() == null || isAdsDisabled())
            return;

        int adFreqMenu = 3;
        if(version != null && version.getSettings()!= null && version.getSettings().adFreqMenu > 0)
            adFreqMenu = version.getSettings().adFreqMenu;

         if (++menuInterstitialCount >= adFreqMenu) {
             adsInterrupt = true;
             menuInterstitialCount = 0;
             summaryInterstitialCount = 0;

             // Compares the fixed string "google" against two store names. When neither matches,
             // the disable-ads offer counter in the info bar grows and the offer may be shown.
             if (!"google".equals("amazon") && !"google".equals("samsung")) {
                 infoBarManager.increaseDisableAdsCounter();
                 infoBarManager.setAllowToShowDisableAds();
             }

             if (interstitialAdsManager.isInterstitialLoaded("InterstitialMenu")) {
                 interstitialAdsManager.showInterstitialAd(this, "InterstitialMenu");
                 appFlyerEventManager.interstitial();
             }
             else {
                 showHouseAds(HouseAdsManager.AD_PLACEMENT.MENU);
             }
         }
     }

     /**
      * Only affects players with ads level 0. The next showInterstitialInSummaryScreen raises the
      * count to 101, which is above the newbie threshold of 9 and any adFreqSum up to 100.
      */
     public void forceInterstitialInNextSummary() {
        if(player.getAzureOwner().getAdsLevel() == 0)
            summaryInterstitialCount = 100;
     }

    /**
     * Only players with ads level 0 are counted. Players at level 4 or below need 9 summaries;
     * others need adFreqSum, which is 5 when unset. When the count reaches the threshold and
     * showDelayed is true, the ad path runs and true is returned. With showDelayed false the count
     * still grows and false is returned.
     */
    public boolean showInterstitialInSummaryScreen(boolean showDelayed) {
        if (isAdsDisabled())
            return false;

        if(player.getAzureOwner().getAdsLevel() == 0) {

            int adFreqSummary = 5;
            if(version != null && version.getSettings()!= null && version.getSettings().adFreqSum > 0)
                adFreqSummary = version.getSettings().adFreqSum;

            if (++summaryInterstitialCount >= (player.getOwnerLevel()<=4?9 : adFreqSummary)) {
                if (SHOW_LOG) com.garrolia.utils.Log.i(LOG_ID, "showInterstitialInMenu() summaryInterstitialCount =  " + summaryInterstitialCount, SHOW_LOG);
                if(showDelayed) {
                    showInterstitialInSummaryScreenDelayed();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Both counters are reset before the ad shows. When no summary interstitial is loaded it falls
     * back to a SUMMARY house ad.
     */
    void showInterstitialInSummaryScreenDelayed() {

        if (player == null ||player.getAzureOwner() == null || isAdsDisabled())
            return;

        adsInterrupt = true;
        menuInterstitialCount = 0;
        summaryInterstitialCount = 0;

        if (interstitialAdsManager.isInterstitialLoaded("InterstitialSummary")) {
            interstitialAdsManager.showInterstitialAd(this, "InterstitialSummary");
            appFlyerEventManager.interstitial();
        }
        else {
            showHouseAds(HouseAdsManager.AD_PLACEMENT.SUMMARY);
        }
    }

    /**
     * This activity registers as the semaphore's listener in onCreate. When the semaphore reports
     * it is done, the not-logged-in reminder is considered.
     */
    @Override
    public void semaphoreOnDone()
    {
        showPopUp();
    }



    /**
     * A missing player or disabled ads tell the listener at once. Otherwise it always takes the
     * screen, with a loaded final interstitial or a FINAL house ad, and the listener is not passed
     * on to the house ad.
     */
    public void showFinalInterstitial(InterstitialInterface interstitialListener) {
        if (player == null ||player.getAzureOwner() == null) {
            if(interstitialListener != null)
                interstitialListener.onInterstitialFailedOrNorPresent();
            return;
        }

        if(isAdsDisabled())
        {
            if(interstitialListener != null)
                interstitialListener.onInterstitialFailedOrNorPresent();
            return;
        }

        adsInterrupt = true;
        menuInterstitialCount = 0;
        summaryInterstitialCount = 0;

        if (interstitialAdsManager.isInterstitialLoaded("InterstitialFinal")) {
            interstitialAdsManager.showInterstitialAd(this, "InterstitialFinal");
            appFlyerEventManager.interstitial();
        }
        else {
            showHouseAds(HouseAdsManager.AD_PLACEMENT.FINAL);
        }
    }

    /**
     * Same flow as showFinalInterstitial, but with the quick slot and the FINAL_QUICK house ad
     * placement.
     */
    public void showFinalQuickInterstitial(InterstitialInterface interstitialListener) {
        if (player == null ||player.getAzureOwner() == null) {
            if(interstitialListener != null)
                interstitialListener.onInterstitialFailedOrNorPresent();
            return;
        }

        if(isAdsDisabled())
        {
            if(interstitialListener != null)
                interstitialListener.onInterstitialFailedOrNorPresent();
            return;
        }

        adsInterrupt = true;
        menuInterstitialCount = 0;
        summaryInterstitialCount = 0;

        if (interstitialAdsManager.isInterstitialLoaded("InterstitialFinalQuick") && !isAdsDisabled()) {
            interstitialAdsManager.showInterstitialAd(this, "InterstitialFinalQuick");
            appFlyerEventManager.interstitial();
        }
        else {
            showHouseAds(HouseAdsManager.AD_PLACEMENT.FINAL_QUICK);
        }

    }


    /**
     * A null level counts as newbie, and so do "0" and "1"; "2" and above do not. A level that is
     * not a number returns false, and so does a missing owner.
     */
    protected boolean isNewbiePlayer(){
        if (player == null ||player.getAzureOwner() == null){
            return false;
        }

        try {
            return player.getAzureOwner().getLevel() == null || Integer.parseInt(player.getAzureOwner().getLevel()) < 2;
        } catch (NumberFormatException nfe){
            return false;
        }
    }

    /**
     * firebaseAnalytics is assigned in onCreate, so this must not be called before onCreate has
     * run.
     */
    public void firebaseEvent(String eventName, Bundle bundle) {
        firebaseAnalytics.logEvent(eventName, bundle);
    }



    /**
     * Applies only to players without a name or without a password. The dialog appears once
     * isNotLogInUsTimePast says the wait is over, and the show time is stored before the dialog
     * opens. Exceptions from showing, for example after the state has been saved, are swallowed.
     */
    public void showPopUp() {
        AzurePlayer player = getPlayer().getAzureOwner();
        if ((player == null || player.getName() == null || "".equals(player.getName())|| !player.hasPassword())) {

            if(isNotLogInUsTimePast()) {
                try {
                    FragmentManager fm = getSupportFragmentManager();
                    if (fm != null) {
                        myPrefs.lastNotLogInScreenShown().put(new Date().getTime());
                        NotLogInDialog_ update = new NotLogInDialog_();
                        update.show(fm, "NotLogInDialog_");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The key sound plays even when the press is then dropped because state was saved. Each press
     * closes one overlay, in the order checked below. A game screen with nothing over it either
     * leaves the game or asks the player to move. Otherwise the back stack is popped; only with an
     * empty back stack and a started activity does the default action run.
     */
    @Override
    public void onBackPressed() {

        if(mySoundManager != null)
        {
            mySoundManager.startKeypressPlayer(R.raw.button_press_back);
        }
        if(isSaveInstance)
            return;

        // forwarding back button pressed to TutorialFragment and MainMenuFragment
        if(tutorialFragment != null && !(!tutorialFragment.isVisible() || !tutorialFragment.onBackPressed())) {
            return;
        } else if(mainMenuFragment != null && mainMenuFragment.isVisible() && mainMenuFragment.isTutorialShown()) {
            mainMenuFragment.menuTutorialClose();
        } else if(mainMenuFragment != null && mainMenuFragment.isVisible() && mainMenuFragment.isDrawerShown()) {
            mainMenuFragment.hideDrawer();
        } else if(mainMenuFragment != null && mainMenuFragment.isGameRankingFragmentShown()) {
            mainMenuFragment.hideGameRankingFragment();
        } else if(mainMenuFragment != null && mainMenuFragment.isChatFragmentVisible()) {
            mainMenuFragment.hideChatFragment();
        } else if(mainMenuFragment != null && mainMenuFragment.isGameFragmentShown() && mainMenuFragment.isHelpVisible()) {
            mainMenuFragment.hideHelp();
        } else if(mainMenuFragment != null && mainMenuFragment.isGameFragmentShown() && mainMenuFragment.isTutorialVisible()) {
            mainMenuFragment.hideTutorial();
        } else if(mainMenuFragment != null && mainMenuFragment.isLeaguesFragmentShown()){
            mainMenuFragment.removeLeaguesFragment();
        } else if(mainMenuFragment != null && mainMenuFragment.isDiceDuelFragmentShown()){
            mainMenuFragment.removeDiceDuelFragment();
        } else if(mainMenuFragment != null && mainMenuFragment.isChooseFriendFragmentVisible()){
            mainMenuFragment.removeChooseFriendFragment();
        } else if(mainMenuFragment != null && mainMenuFragment.isInviteFragmentVisible()){
            mainMenuFragment.removeInviteFragment();
        } else if(mainMenuFragment != null && mainMenuFragment.isClubChatVisible()){
            mainMenuFragment.removeClubChatFragment();
        } else if(mainMenuFragment != null && mainMenuFragment.isClubBattlesPrepareFragmentVisible()){
            mainMenuFragment.removeClubBattlesPrepareFragment();
        } else if(mainMenuFragment != null && mainMenuFragment.isClubBattlesCreateFragmentVisible()){
            mainMenuFragment.removeClubBattlesCreateFragment();
        } else if(mainMenuFragment != null && mainMenuFragment.isClubBattlesFragmentVisible()){
            mainMenuFragment.removeClubBattlesFragment();
        } else if( mainMenuFragment != null && mainMenuFragment.isGameFragmentShown() && !mainMenuFragment.isGameRankingFragmentShown() && !mainMenuFragment.isChatFragmentVisible() && !mainMenuFragment.isArenaFragmentShown()) {
            if(mainMenuFragment.isGameBackButtonActive()) {
                // Alone in a match that is not an arena or club battle, leaving goes through a
                // dialog created with activity_result set. onActivityResult handles
                // HipekInformationDialog.DEFAULT_REQUEST_CODE by surrendering on OK.
                if(mainMenuFragment.amIalone() && !gameFragment.isArenaGame() && !gameFragment.isClubBattleGame() ){
                    HipekInformationDialog chooseSurrenderDialog = new HipekInformationDialog_();
                    Bundle args = new Bundle();
                    args.putString("inf_text", getString(R.string.your_opponents_left));
                    args.putString("button", getString(R.string.ok));
                    args.putInt("hipek_state", Hipek.OPPONENT_LEFT_STATE);
                    args.putBoolean("activity_result", true);
                    chooseSurrenderDialog.setArguments(args);
                    chooseSurrenderDialog.show(getSupportFragmentManager(), "hipekInformationDialog");
                } else if(mainMenuFragment.isDiceDuelFragmentShown()){
                    getSupportFragmentManager().popBackStack();
                    mainMenuFragment.menuNotifyDataSetChanged();
                }else {
                    // Leaving a game hides the fragment, corrects the game data, counts a menu
                    // visit toward an interstitial, and sets the notification delay to 20000
                    // through MyNotification.changeDelay.
                    mainMenuFragment.hideGameFragment();
                    mainMenuFragment.makeGameDataCorrection();
                    showInterstitialInMenu();
                    changeNotificationDelay(20000);
                    mainMenuFragment.menuNotifyDataSetChanged();
                    mainMenuFragment.showAdditionalRewardsDialog();
                }
                mainMenuFragment.stopEmotes();
                mainMenuFragment.stopKniffelAnimation();
            }

            else {
                gameFragment.showMakeAMoveHipekDialog();
            }
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

            // Only when the last back-stack entry is about to be popped. If it is arena, daily,
            // club mission or leagues and a rate-us request is pending, the review prompt is
            // considered.
            if(getSupportFragmentManager().getBackStackEntryCount() == 1) {

                if (mainMenuFragment != null) {
                    if ((mainMenuFragment.isArenaFragmentShown() || mainMenuFragment.isDailyFragmentShown() || mainMenuFragment.isClubMissionShown() || mainMenuFragment.isLeaguesFragmentShown()) && showRateUs) {
                        // no rate us dialog while the bonus pack is still running
                        boolean bonusPackActive = false;
                        try {
                            // The bonus pack string is split on '_' and its second part is passed
                            // to TimeCop.getTimeLeftInSeconds; zero or more seconds left counts as
                            // active. A missing or malformed value throws, and the pack stays
                            // inactive.
                            if (TimeCop.getTimeLeftInSeconds(getPlayer().getAzureOwner().getBonusPack().split("_")[1]) >= 0) {
                                bonusPackActive = true;
                            }
                        } catch (Exception e) {}

                        if (!bonusPackActive) {
                            // Holds the menu interstitial back one step, so the visit right after
                            // the review prompt does not also bring an ad.
                            preventNextInterstitialInMenu();
                            showRateUsDialog();
                        }
                    }

                    mainMenuFragment.menuNotifyDataSetChanged();
                    mainMenuFragment.refreshTableStorageData();
                }
            }

            getSupportFragmentManager().popBackStack();
        } else {
            // The default back action only runs while the activity is between onStart and onStop.
            if(isActive())
                super.onBackPressed();
        }

        // Runs after every press that gets this far; the saved-state check and the tutorial branch
        // return before it.
        if(mainMenuFragment != null) {
            mainMenuFragment.stopParticles();
        }
    }

    @Inject
    MyNotification myNotification;

    public InfoBarManager getInfoBarManager() {
        return infoBarManager;
    }


    @Inject
    MyFacebook myFacebook;

    public MyFacebook getMyFacebook() {
        return myFacebook;
    }



    @Inject
    MyTwitter myTwitter;

    public MyTwitter getMyTwitter() {
        return myTwitter;
    }


    public ApplicationSettings getApplicationSettings() {
        return applicationSettings;
    }



    public MySoundManager getSoundManager() {
        return mySoundManager;
    }




    @InstanceState
    boolean showWaitingForReply;
    /**
     * Reconnects to Play Games when the user was logged in before, and asks the server for the
     * version. A missing brand or splash view restarts the whole process through rebootApp.
     * Returning users see the splash with the event logo and the online count; new users skip the
     * splash and start the tutorial at step 0.
     */
    @AfterViews
    public void myAfterViews(){
        if(myPrefs.loggedToGooglePlayGames().get()) {
            connectWithGooglePlayGames();
        }
        checkVersion();
        if(SHOW_LOG) Log.i(LOG_ID, "afterViews()", SHOW_LOG);
        if(myPrefs.onBoardingTutorialShown().get()) {
            if(brandImage == null || splashScreen == null) {
                rebootApp(getApplicationContext());
                return;
            }

            brandImage.setVisibility(View.GONE);
            if(!splashScreenHiden) {
                splashScreen.setVisibility(View.VISIBLE);
                logoLabelImage.setImageResource(splashScreenLogoDrawable());

                showOnlinePlayersOnSplash();
            }
        }   else {
            if(splashScreen == null) {
                rebootApp(getApplicationContext());
                return;
            }
            splashScreen.setVisibility(View.GONE);
            splashScreenHiden = true;
            initTutorial(0);
        }

        setKniffelLogo();
    }

    /**
     * Both New Year phases share one logo. Any other event, and no event at all, fall back to the
     * plain splash logo.
     */
    private int splashScreenLogoDrawable() {

        OccasionalEventsManager.Event currentEvent = eventsManager.getCurrentActiveEvent();
        if(currentEvent!=null) {
            switch (currentEvent) {
                case NEW_YEAR_P1:
                case NEW_YEAR_P2:
                    return R.drawable.logo_splash_newyear;
                case CHRISTMAS:
                    return R.drawable.logo_splash_christmas;
                case HALLOWEEN:
                    return R.drawable.logo_splash_halloween;
                case ST_PATRIC:
                    return R.drawable.logo_splash_st_patrick;
                case VALENTINES:
                    return R.drawable.logo_splash_valentine;

                default:
                    return R.drawable.logo_splash;
            }
        }

        return R.drawable.logo_splash;
    }


    // Tutorial methods
    TutorialFragment tutorialFragment;
    public TutorialFragment getTutorialFragment() {
        return tutorialFragment;
    }


    /**
     * With no owner yet, it shows the waiting overlay and retries through delayInitTutorial.
     * Starting at step 0 with positive points means the player has played before, so both tutorial
     * flags are stored and the main menu opens instead. Otherwise a restored or new
     * TutorialFragment_ is added with the step in its arguments; if it is already added, the main
     * menu is shown. Exceptions inside the fragment block are swallowed.
     */
    public void initTutorial(int startingStep) {
        if(getPlayer().getAzureOwner() != null)
        {
            hideWaitingForReply();
            // Integer.parseInt runs outside the try below, so a points string that is not a number
            // throws to the caller.
            if( startingStep == 0 && getPlayer().getAzureOwner().getPoints() != null && Integer.parseInt(getPlayer().getAzureOwner().getPoints())>0) {
                myPrefs.menuTutorialShown().put(true);
                myPrefs.onBoardingTutorialShown().put(true);
                initMainMenuState();
                return;
            }

            try
            {
                if(SHOW_LOG) Log.i(LOG_ID, "initTutorial()", SHOW_LOG);
                FragmentManager fm = getSupportFragmentManager();
                if(fm != null) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("tutorialFragment");
                    if (fragment != null) {
                        tutorialFragment = (TutorialFragment) fragment;
                    } else if(tutorialFragment == null) {
                        tutorialFragment = new TutorialFragment_();
                    }

                    if(tutorialFragment != null && !tutorialFragment.isAdded()) {
                        Bundle args = new Bundle();
                        args.putInt("starting_step", startingStep);
                        tutorialFragment.setArguments(args);

                        // Adding and showing are two separate commits. The second makes the
                        // fragment visible even if it had been hidden earlier.
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.container, tutorialFragment, "tutorialFragment")
                                .commit();
                        getSupportFragmentManager().beginTransaction().show(tutorialFragment).commit();

                        if (brandImage != null)
                            brandImage.setVisibility(View.GONE);
                    } else {
                        initMainMenuState();
                    }
                } else {
                    finish();
                }
            }
            catch (Exception e)
            {

            }
        } else
        {
            showWaitingForReply();
            delayInitTutorial();
        }
    }

    /**
     * The retry happens only while the activity is running between onStart and onStop. One that
     * falls while it is stopped waits for the next onStart.
     */
    void delayInitTutorial(){
        if(isActive())
            initTutorial(0);
        else
            tutorialRetryStopped = true;
    }

    /**
     * Set by delayInitTutorial while the activity is stopped. onStart clears it and retries.
     */
    private boolean tutorialRetryStopped;


    /**
     * Does nothing once state is saved, because a fragment commit at that point throws
     * IllegalStateException. It restores or creates the menu fragment, removes the tutorial, adds
     * the menu when needed, shows it and hides the splash. Exceptions are swallowed, so a failure
     * before the last two lines leaves the splash on screen.
     */
    public void initMainMenuState() {
        if(SHOW_LOG) Log.i(LOG_ID, "initMainMenuState()", SHOW_LOG);
        if(isSaveInstance) return;

        try
        {

            FragmentManager fm = getSupportFragmentManager();
            if(fm != null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("mainMenuFragment");
                if (fragment != null) {
                    mainMenuFragment = (MainMenuFragment) fragment;
                } else if(mainMenuFragment == null) {
                    mainMenuFragment = new MainMenuFragment_();
                }
                if (tutorialFragment != null)
                    fm.beginTransaction().remove(tutorialFragment).commit();

                if (!mainMenuFragment.isAdded()) {
                    fm.beginTransaction()
                            .add(R.id.container, mainMenuFragment, "mainMenuFragment")
                            .commit();
                }
                fm.beginTransaction().show(mainMenuFragment).commit();

            } else {
                finish();
            }
            splashScreen.setVisibility(View.GONE);
            splashScreenHiden = true;
        }
        catch (Exception e)
        {

        }
    }


    /**
     * Treats the gap between the root view height and the main window height as the keyboard. For
     * example, a root of 2000 px over a window of 1300 px leaves 700 px, which counts as visible
     * when it is above the value Metrics.dpToPx returns for keyboard_height_threshold.
     */
    public boolean isKeyboardVisible() {
        return mainWindow.getRootView().getHeight() - mainWindow.getHeight() > Metrics.dpToPx(R.dimen.keyboard_height_threshold, this);
    }

    public RelativeLayout getContainer() {
        return container;
    }



    /**
     * Makes getShareBonus scan the bonuses only once; clearShareBonusSet forces a new scan. The
     * flag is saved across recreation, but shareBonus itself is not.
     */
    @InstanceState
    boolean isShareBonusSet;


    /**
     * Cached by getShareBonus and used by applyShareBonus, which sets it to null once a reward
     * arrives.
     */
    AzurePlayer.Bonus shareBonus;

    public MyNotification getMyNotification() {
        return myNotification;
    }

    /**
     * True between onStart and onStop. It gates dialogs, the tutorial retry, the rate-us prompt
     * and the default back action.
     */
    public boolean isActive() {
        return isActivityRunning;
    }

    /**
     * These small wrappers read and write myPrefs directly, so their values persist across
     * launches.
     */
    public void clearVideoRewardFlag() {
        myPrefs.videoReward().put(false);
    }
    public void setVideoRewardFlag() {
        myPrefs.videoReward().put(true);
    }

    public boolean isClubAvailableIndicatorDone() {
        return myPrefs.clubAvailableIndicator().get();
    }

    public void setClubAvailableIndicatorDone() {
        myPrefs.clubAvailableIndicator().put(true);
    }

    public boolean isVideoRewardFragSet() {
        return myPrefs.videoReward().get();
    }

    public void setDoubleReward(boolean doubleReward) {
        myPrefs.doubleReward().put(doubleReward);
    }

    public long getEarnDiamondsVideoLastTime() {
        return myPrefs.earnDiamondsVideoLastTime().get();
    }

    public void setEarnDiamondsVideoLastTime(long earnDiamondsVideoLastTime) {
        myPrefs.earnDiamondsVideoLastTime().put(earnDiamondsVideoLastTime);
    }

    public boolean isDoubleReward() {
        return myPrefs.doubleReward().get();
    }

    public void facebookFeedDialog(String title, String message) {
        myFacebook.publishFeedDialog(title, message);
    }

    public Matches getMatches() {
        return matches;
    }

    public MainMenuFragment getMainMenuFragment() {
        return mainMenuFragment;
    }

    /**
     * Uses the container's window token, so container must already be bound by AndroidAnnotations.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
    }


    public void enableCustomAvatar() { myPrefs.allowCustomAvatar().put(true);  }


    /**
     * Logs the Base64 SHA-1 digest of each signing certificate of this package. Any failure is
     * ignored.
     */
    private void displayKeyHash(){
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                android.util.Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {

        }
    }


    /**
     * True while a resolution activity is running. Further connection failures are ignored until
     * onActivityResult resets the flag for RC_SIGN_IN.
     */
    private boolean mResolvingConnectionFailure = false;



    /**
     * Allows one automatic resolution without a click. The first handled failure clears it, and a
     * sign-in that does not return RESULT_OK sets it back.
     */
    private boolean mAutoStartSignInflow = true;
    /**
     * Set in onConnected and cleared when a failure is handled. It lets a later failure start
     * another resolution.
     */
    public boolean mSignInClicked = false;


    /**
     * Returns true only when a resolution activity was started. If the resolution intent is
     * cancelled before sending, it reconnects and returns false. An unresolvable error shows the
     * Play services error dialog, or a long toast with the fallback text when no dialog exists.
     */
    public static boolean resolveConnectionFailure(Activity activity,
                                                   GoogleApiClient client, ConnectionResult result, int requestCode,
                                                   String fallbackErrorMessage) {

        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Return to the default
                // state and attempt to connect to get an updated ConnectionResult.
                client.connect();
                return false;
            }
        } else {
            // not resolvable... so show an error message
            int errorCode = result.getErrorCode();
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode,
                    activity, requestCode);
            if (dialog != null) {
                dialog.show();
            } else {

                Toast.makeText(activity,
                        fallbackErrorMessage,
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
        return false;
    }



    public void connectWithGooglePlayGames() {
        connectWithGooglePlayGames(false);
    }

    /**
     * Builds a new client on every call. The flag records whether the user asked for the
     * connection, so that onConnected then opens the leaderboards.
     */
    public void connectWithGooglePlayGames(boolean connectionClicked) {
        connectWithGooglePlayGamesClicked = connectionClicked;
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
        mGoogleApiClient.connect();

    }

    /**
     * Set by the connect call and cleared in onConnected after the leaderboards open.
     */
    private boolean connectWithGooglePlayGamesClicked;


    public boolean isConnectedWithGooglePlayGames() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }



    /**
     * Does nothing unless the client exists and is connected.
     */
    public void showGoogleLeaderBoards() {
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), GOOGLE_LEADERBOARDS_CODE);
        }
    }


    /**
     * Epoch milliseconds of the last online-status request. It starts at 0, so the first
     * fetchOnlineStatus call sends a request.
     */
    private long lastOnlineFetchTime;

    /**
     * Submits only while connected, then stores the score under the preference for that medal or
     * hi-score board. A leaderboard id not listed below is submitted but not stored.
     */
    public synchronized void submitScoresToLeaderBoards(int leaderboardId, int score) {
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            final String leaderboard = getString(leaderboardId);
            Games.Leaderboards.submitScore(mGoogleApiClient, leaderboard, score);

            switch (leaderboardId) {
                case R.string.green_medal_leaderboard:
                    myPrefs.submittedGreenMedal().put(score);
                    break;
                case R.string.yellow_medal_leaderboard:
                    myPrefs.submittedYellowMedal().put(score);
                    break;
                case R.string.orange_medal_leaderboard:
                    myPrefs.submittedOrangeMedal().put(score);
                    break;
                case R.string.red_medal_leaderboard:
                    myPrefs.submittedRedMedal().put(score);
                    break;
                case R.string.amaranth_medal_leaderboard:
                    myPrefs.submittedAmaranthMedal().put(score);
                    break;
                case R.string.hi_score_leaderboard:
                    myPrefs.submittedHiScore().put(score);
                    break;
            }

        }
    }

    public SubmittedScores getSubmittedHighScores() {
        return new SubmittedScores(
                myPrefs.submittedHiScore().get(),
                myPrefs.submittedGreenMedal().get(),
                myPrefs.submittedYellowMedal().get(),
                myPrefs.submittedOrangeMedal().get(),
                myPrefs.submittedRedMedal().get(),
                myPrefs.submittedAmaranthMedal().get());
    }


    /**
     * Null and empty input both become the literal "empty", so every part of the uuid has text.
     */
    private String getStringOrEmpty(String input) {
        if(TextUtils.isEmpty(input))
            return "empty";
        else
            return input;
    }

    /**
     * A legacy uid preference, when present, is moved into MyUUID storage once and then removed;
     * after that MyUUID supplies the id. The result joins the id, SPLITTER,
     * manufacturer-model-serial, SUFFIX_SPLITTER and the letter 'g'. For example, an id X gives
     * "XgarroLiaSplitter<maker>-<model>-<serial>sfxSplitg". It is cached after the first call.
     */
    public String getUuid() {
        if (uuid == null) {
            String androidId = "empty";
            if (myPrefs.uid().get() != null && !TextUtils.isEmpty(myPrefs.uid().get())) {

                androidId = myPrefs.uid().get();

                myPrefs.uid().remove();
                MyUUID.saveMyUUID(this, androidId);
            } else {
                androidId = MyUUID.getMyUUID(this);
            }

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(androidId);
            stringBuilder.append(SPLITTER);
            stringBuilder.append(getStringOrEmpty(Build.MANUFACTURER)).append("-").
                    append(getStringOrEmpty(Build.MODEL)).append("-").
                    append(getStringOrEmpty(Build.SERIAL));
            stringBuilder.append(SUFFIX_SPLITTER);
            stringBuilder.append("google".charAt(0));

            uuid = stringBuilder.toString();
        }
        return uuid;
    }

    private static final String SPLITTER = "garroLiaSplitter";
    private static final String SUFFIX_SPLITTER = "sfxSplit";
    private static final String EMPTY = "empty";

    /**
     * True when onCreate received no saved state. afterInject then creates a new main menu
     * fragment instead of looking one up.
     */
    private boolean cleanRun;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if(SHOW_LOG) Log.i(LOG_ID, "onPostCreate()", SHOW_LOG);
    }

    /**
     * cleanRun must be set before afterInject reads it. The semaphore listener, analytics,
     * location client and gyroscope handles are also set up before afterInject and the intent
     * handling use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(SHOW_LOG) Log.i(LOG_ID, "onCreate()", SHOW_LOG);


        cleanRun = savedInstanceState == null;

        myFacebook.onCreate();

        semaphore.addSemaphoreListener(this);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);


        afterInject();

        everythingFromOnCreateButLater();

    }


    /**
     * Keeps the screen on, listens for preference changes, starts the online and Play services
     * checks and ad initialisation, then reads the launch intent. Launch extras only set fields
     * here; nothing is shown, and the read-once getters hand them out later.
     */
    private void everythingFromOnCreateButLater(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        fetchOnlineStatus();

        myGooglePlayServices.checkPlayServices();

        String name = getString(R.string.admob_app_id);
        // Ad SDK initialisation runs on a new thread, and is skipped when the app id resource is
        // empty or "none". The completion callback does nothing.
        if(!TextUtils.isEmpty(name) && !TextUtils.equals(name, "none"))
            new Thread(() -> MobileAds.initialize(KniffelActivity.this, initializationStatus -> {})).start();

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            String inv = extras.getString("name");
            String message = extras.getString("message");

            // A non-empty message with a senderId marks a direct challenge. The sender id is kept
            // for getSenderIdFromNotification.
            if (message != null && !message.isEmpty()){
                String senderId = extras.getString("senderId");
                if(senderId != null) {
                    senderIdFromNotification = senderId;
                }
            }

            if(inv != null) {
                switch (inv) {
                    case "reward":
                        rewardClicked = true;
                        myPrefs.notification().put(false);
                        break;
                    case "wheel":
                        isWheelClicked = true;
                        setWheelNotification(false);
                        break;
                    case "CHALLENGE_RECEIVED_NEAR":
                        challengeNotificationClicked = true;
                        break;
                    case "CHALLENGE_RECEIVED":
                        challengeNotificationClicked = true;
                        break;
                    case "CHAT_MSG":
                        String matchId = extras.getString("matchId");
                        if(matchId != null) {
                            try {
                                matchIdFromBundle = Long.parseLong(matchId);
                                chatNotificationClicked = true;
                            } catch (NumberFormatException e) {
                            }
                        }
                        break;
                    case "NEW_LEVEL":
                        newLevelNotificationClicked = extras.getString("level");
                        break;
                    case "CHALLENGE":
                    case "EXTRA_MISSION_TASK":
                        // Stored as "type;categoryId". For example, type "daily" and category "3"
                        // give "daily;3", and a missing part becomes the text "null".
                        missionCompleteNotificationClicked = extras.getString("type") + ";" + extras.getString("categoryId");
                        break;
                    case "MY_TURN":
                        matchId = extras.getString("matchId");
                        if(matchId != null) {
                            try {
                                matchIdFromBundle = Long.parseLong(matchId);
                            } catch (NumberFormatException e) {
                            }
                        }
                        break;
                    case "CLUB_REWARD_WAITING":
                        clubRewardClicked = true;
                        break;
                    case "ACHIEVEMENT_UNLOCKED":
                        achievementNotificationClicked = extras.getString("achievement");
                        break;
                    case "DICE_DUEL_MEDAL":
                        medalNotificationClicked = extras.getString("table");
                        break;
                    case "LEAGUE_REWARD_WAITING":
                        leagueNotificationClicked = true;
                        break;
                }
            } else
            {
                checkIntentData(intent);
            }
        } else {
            // A link (VIEW intent) usually carries no extras at all.
            checkIntentData(intent);
        }
    }

    /**
     * Reads the query parameters of a link. A battlecode opens club battle creation, but only if
     * the main menu fragment already exists. An inviter id is reported at most once: the Installs
     * event fires, the id is sent, and isInviterSend is set on success or on an error without a
     * message. An error that carries a message leaves it unset, so the next link tries again.
     */
    private void checkIntentData(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String senderId = uri.getQueryParameter("inviter");
            String clubBattle = uri.getQueryParameter("battlecode");
            if(!TextUtils.isEmpty(clubBattle)) {
                if(mainMenuFragment != null) {
                    mainMenuFragment.battleCode = clubBattle;
                    mainMenuFragment.showClubBattlesCreateFragmentByDynamicLink();
                }
            }

            if (!myPrefs.isInviterSend().get() && !TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(senderId)) {
                Bundle bundle = new Bundle();
                bundle.putString("Source","DynamicLink");
                firebaseEvent("Installs", bundle);

                long inviterId;
                try {
                    inviterId = Long.parseLong(senderId);
                } catch (NumberFormatException e) {
                    // A non-numeric inviter is not sent, and a later link can still send one.
                    return;
                }
                // The event above has already been logged by the time this request goes out, so it
                // repeats for every link until sending succeeds.
                gameCommunication.updatePlayerInviter(inviterId, new GameCommunication.UpdatePlayerListener() {
                    @Override
                    public void onResult(AzurePlayer player) {
                        myPrefs.isInviterSend().put(true);
                    }

                    @Override
                    public void onError(String message) {
                        if(message == null){
                            myPrefs.isInviterSend().put(true);
                        }
                    }
                });
            }
        }
    }


    /**
     * Returns false until rodoConsentRequest allows the consent screen. After that, the IAB TCF
     * purpose consents string must have at least 10 characters, all of them '1'. "1111111111"
     * needs nothing more, while "1111101111" or any 9-character string asks for consent again.
     */
    public boolean isCMPNeedToBeShown() {
        if(!rodoConsentRequest.isCMPAvailableAfterWeek())
            return false;

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String acceptedCategories = sharedPref.getString("IABTCF_PurposeConsents","");

        if(TextUtils.isEmpty(acceptedCategories))
            return true;


        char[] listOfCategories = acceptedCategories.toCharArray();

        if(listOfCategories.length<10)
            return true;
        else {
            for(char x : listOfCategories)
            {
                if(x!='1')
                    return true;
            }
        }
        return false;
    }

    /**
     * Errors while fetching leave adInfo null, and the getId call below then throws and is caught,
     * so aaid keeps its old value. The result of isAdsTrackingEnabled is not used here.
     */
    void getAAID()
    {

        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            aaid = adInfo.getId();

            isAdsTrackingEnabled();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Returns false when aaid is empty, equals noIDPattern, or parses as the integer 0 once the
     * dashes are removed. Any other id counts as enabled, including one that does not parse as an
     * int.
     */
    public boolean isAdsTrackingEnabled() {
        if(TextUtils.isEmpty(aaid))
            return false;
        if(TextUtils.equals(noIDPattern, aaid))
            return false;

        String aaidNumber = aaid.replace("-","");

        int numericUUID;
        try {
            numericUUID = Integer.parseInt(aaidNumber);
        }catch (Exception e){
            numericUUID = -1;
        }
        if(numericUUID == 0)
            return false;

        return true;
    }

    /**
     * Any failure to open the settings screen is logged to Crashlytics instead of crashing.
     */
    public void openAndroidAdsSettings() {
        try {
            Intent dialogIntent = new Intent(androidAdsSettings);
            startActivity(dialogIntent);
        }catch (ActivityNotFoundException e){
            FirebaseCrashlytics.getInstance().log("androidAdsSettings = " + androidAdsSettings);
            FirebaseCrashlytics.getInstance().recordException(new Throwable("can't start Activity with ActivityNotFoundException"));
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().log("androidAdsSettings = " + androidAdsSettings);
            FirebaseCrashlytics.getInstance().recordException(new Throwable("can't start Activity with exception : " + e.getMessage()));
        }
    }

    /**
     * The dialog gets a Settings button label and open_ads_settings set to true in its arguments.
     */
    public void showNoVideoAvailableHipekITFADialog() {
        FragmentManager fm = getSupportFragmentManager();
        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
        Bundle args = new Bundle();
        args.putString("inf_text", getString(R.string.personalized_ads_no_video_unavailable_text));
        args.putString("button", getString(R.string.settings));
        args.putInt("hipek_state", 5);
        args.putBoolean("open_ads_settings", true);
        hipekInformationDialog.setArguments(args);
        hipekInformationDialog.show(fm, "videoNotAvailable");
    }

    /**
     * The flag is saved across recreation. showWaitingForReplyDelayed makes the overlay visible
     * only if the view is already bound.
     */
    public void showWaitingForReply() {
        showWaitingForReply = true;
        showWaitingForReplyDelayed();
    }

    void showWaitingForReplyDelayed() {
        if (showWaitingForReply && waitingForReplay != null) waitingForReplay.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay only once an owner exists, so it stays up while login is pending.
     */
    public void hideWaitingForReply() {
        if (getPlayer().getAzureOwner() != null) {
            showWaitingForReply = false;
            waitingForReplay.setVisibility(View.GONE);
        }
    }


    @ViewById
    FrameLayout waitingForReplay;

    /**
     * True between a successful registerGyroListener and the next unregisterGyroListener.
     */
    public boolean isGyroRegistered() {
        return gyroRegistered;
    }

    private boolean gyroRegistered = false;


    /**
     * Stores the Play Games login so later launches reconnect in myAfterViews, then submits all
     * leaderboards. The leaderboards open only when the user started this connection.
     */
    @Override
    public void onConnected(Bundle bundle) {
        mSignInClicked = true;
        myPrefs.loggedToGooglePlayGames().put(true);
        if(player != null){
            player.submitAllLeaderBoards();
        }
        if(connectWithGooglePlayGamesClicked) {
            showGoogleLeaderBoards();
            updateGooglePlayGamesIcon(true);
            connectWithGooglePlayGamesClicked = false;
        }


    }

    /**
     * Only the leaderboards dialog, when open, is told about the new state.
     */
    private void updateGooglePlayGamesIcon(boolean enabled) {
        FragmentManager fm = getSupportFragmentManager();
        if(fm != null) {
            LeaderBoardsDialogFragment leaderBoardsDialogFragment = (LeaderBoardsDialogFragment) fm.findFragmentByTag("leaderBoardsDialogFragment");
            if(leaderBoardsDialogFragment != null)
                leaderBoardsDialogFragment.updateGooglePlayGamesIcon(enabled);
        }
    }


    /**
     * Reconnects straight away on any suspension cause.
     */
    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    /**
     * Only one resolution runs at a time. After the first automatic attempt, another one needs
     * mSignInClicked, which onConnected sets. The flag stays true only when a resolution activity
     * actually started.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!mResolvingConnectionFailure) {

            if (mSignInClicked || mAutoStartSignInflow) {
                mAutoStartSignInflow = false;
                mSignInClicked = false;
                mResolvingConnectionFailure = true;

                mResolvingConnectionFailure = resolveConnectionFailure(
                        this, mGoogleApiClient, connectionResult,
                        RC_SIGN_IN, "Argh! Error");
            }
        }
    }

    /**
     * A tutorial retry that was deferred while the activity was stopped runs here. The Play Games
     * client reconnects if one was built.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isActivityActive = true;
        isActivityRunning = true;
        if(tutorialRetryStopped) {
            tutorialRetryStopped = false;
            delayInitTutorial();
        }
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    /**
     * isActive turns false here, so the dialogs and the back action gated on it stop until the
     * next onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        isActivityActive = false;
        isActivityRunning = false;
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * MyFacebook gets the result first and ends handling when it consumes it. The remaining
     * request codes are independent checks rather than an else chain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(SHOW_LOG) Log.i(LOG_ID, "onActivityResult()", SHOW_LOG);
        if (myFacebook.handleActivityResult(requestCode, resultCode, intent)) {
            return;
        }


        // Twitter share result
        if(requestCode == MyTwitter.TWITTER_RESULT_CODE)
        {

            // Any result code for the share request counts as a share. The bonus is applied, the
            // listener is told of success once, and then it is dropped.
            applyShareBonus("Twitter");

            if(twitterShareListener != null)
                twitterShareListener.onSuccess();

            twitterShareListener = null;

            return;
        }

        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            // RESULT_OK after a resolution reconnects. Any other result records the user as logged
            // out and allows another automatic sign-in.
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                myPrefs.loggedToGooglePlayGames().put(false);
                mAutoStartSignInflow = true;
                updateGooglePlayGamesIcon(false);
            }
        }

        if(requestCode == GOOGLE_LEADERBOARDS_CODE) {
            // Result code 10001 from the leaderboards screen logs the user out of Play Games and
            // disconnects the client.
            if (resultCode == 10001) {

                myPrefs.loggedToGooglePlayGames().put(false);
                updateGooglePlayGamesIcon(false);
                if(mGoogleApiClient != null)
                    mGoogleApiClient.disconnect();
            }
        }

        // This is the surrender dialog from onBackPressed. OK surrenders on the server and then
        // leaves the game, whether or not the match was found. Cancel leaves the game without
        // surrendering.
        if(requestCode == HipekInformationDialog.DEFAULT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                mainMenuFragment.surrender(new GameCommunication.SurrenderListener() {
                    @Override
                    public void onResult(MatchResult match) {
                        mainMenuFragment.hideGameFragment();
                        matches.surrender(match);
                        showInterstitialInMenu();
                        changeNotificationDelay(20000);
                    }

                    @Override
                    public void notFound(long matchId) {
                        matches.surrender(matchId);
                        mainMenuFragment.hideGameFragment();
                        showInterstitialInMenu();
                        changeNotificationDelay(20000);
                    }
                });
            } else if (resultCode == RESULT_CANCELED) {
                mainMenuFragment.hideGameFragment();
                showInterstitialInMenu();
                changeNotificationDelay(20000);
            }

        }
        // These are image pick results, and IMAGE_PICKER_CODE_GALLERY marks the gallery. Without data nothing more
        // happens and the profile dialog stays open. Cancel closes it.
        if (requestCode == AvatarImageProvider.IMAGE_PICKER_CODE || requestCode == AvatarImageProvider.IMAGE_PICKER_CODE_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                boolean fromGallery = requestCode == AvatarImageProvider.IMAGE_PICKER_CODE_GALLERY;
                // Clears AvatarImageProvider's picking flag once a result has arrived.
                AvatarImageProvider.isPicking = false;
                Uri selectedImage = null;
                if (intent == null) {
                    return;
                } else {
                    selectedImage = intent.getData();
                    getBitmapFromUriAndProceed(selectedImage, fromGallery);
                    return;
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                mainMenuFragment.hideProfileDialogFragment(false);
            }
        }

    }

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. A picked image goes to getBitmapFromUriAndProceed as a
     * non-gallery pick.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
        // Callback is invoked after the user selects a media item or closes the
        // photo picker.
        if (uri != null) {
            getBitmapFromUriAndProceed(uri, false);
        } else {
            com.garrolia.utils.Log.d("PhotoPicker", "No media selected", true);
        }
    });

    /**
     * Same as pickMedia, but the picked image is passed on as a gallery pick.
     */
    ActivityResultLauncher<PickVisualMediaRequest> pickMediaGallery = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
        // Callback is invoked after the user selects a media item or closes the
        // photo picker.
        if (uri != null) {
            getBitmapFromUriAndProceed(uri, true);
        } else {
            com.garrolia.utils.Log.d("PhotoPicker", "No media selected", true);
        }
    });

    /*
        photo picker from the PickVisualMedia contract,
        for older devices it falls back to the old Android intent activity to pick pictures from gallery
     */
    public void callMediaPicker(boolean isGallery) {
        // isGallery only chooses the launcher, so the result arrives with the matching fromGallery
        // flag.
        if(isGallery) {
            pickMediaGallery.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
            return;
        }

         pickMedia.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());


    }

    /**
     * Loads the image with its EXIF rotation applied. Both sides must be at least 500 px: 800×600
     * opens the avatar creator, while 800×400 closes the profile dialog, recycles the bitmap and
     * shows the too-small message. A null bitmap is turned into an exception so it takes the
     * generic error path.
     */
    public void getBitmapFromUriAndProceed(Uri selectedImage, boolean fromGallery) {
        Bitmap selectedImageBitmap = null;
        try {
            selectedImageBitmap = ExifImageRotation.getBitmapWithProperRotation(selectedImage, KniffelActivity.this);

            if(selectedImageBitmap == null)
                throw new Exception();

            if (selectedImageBitmap.getWidth() >= 500 && selectedImageBitmap.getHeight() >= 500) {
                mainMenuFragment.showAvatarImageCreatorDialogFragment(selectedImageBitmap, fromGallery);
            } else {
                mainMenuFragment.hideProfileDialogFragment(false);
                selectedImageBitmap.recycle();
                showErrorDialog(getString(R.string.upload_picture_too_small_info), Hipek.WORRIED);

            }
        } catch (OutOfMemoryError e) {
            // Out of memory is caught separately so the bitmap can be recycled if it was created.
            FirebaseCrashlytics.getInstance().recordException(new Throwable("KniffelActivity.onActivityResult() -> Avatar Image OutOfMemoryError "));
            mainMenuFragment.hideProfileDialogFragment(false);
            if (selectedImageBitmap != null && !selectedImageBitmap.isRecycled())
                selectedImageBitmap.recycle();
            showErrorDialog(getString(R.string.upload_picture_out_of_memory_info));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("KniffelActivity.onActivityResult() ->" + e.getMessage()));
            mainMenuFragment.hideProfileDialogFragment(false);
            e.printStackTrace();
            showErrorDialog(getString(R.string.upload_picture_out_of_memory_info));
        }
    }


    /**
     * Forwards to MyFacebook so its state is saved alongside the activity's.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        myFacebook.onSaveInstanceState(outState);
    }


    /**
     * Sets isSaveInstance without calling super, so the bundles are not filled here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        if(SHOW_LOG) com.garrolia.utils.Log.i(LOG_ID, "onSaveInstanceState()", SHOW_LOG);
        isSaveInstance = true;
    }


    /**
     * Unregisters the receiver, stops polling and pauses the player. System notifications are
     * cleared unless an ad caused the pause. While the splash is up, its timer is cancelled and
     * the pause time saved so onResume can shorten the remaining wait. The gyroscope is released
     * last.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if(SHOW_LOG) Log.i(LOG_ID, "onPause()", SHOW_LOG);


        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is ignored.
            if(myReceiver != null)
                unregisterReceiver(myReceiver);
        } catch (IllegalArgumentException e)
        {

        }
        myNotification.stop();
        player.onPause();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if(!adsInterrupt) {
            clearNotificationAll();
        }

        if(!splashScreenHiden) {
            handler.removeCallbacks(runnable);
            loginToFBTimeStamp = System.currentTimeMillis();
        }

        AvatarStarsManager.getInstance().onPause();

        unregisterGyroListener();
    }

    /**
     * Registers the receiver as not exported, so only broadcasts from this app arrive. It then
     * starts the notification poller with this activity as its listener, and resets adsInterrupt
     * so the next pause clears notifications again.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        isSaveInstance = false;
        if(SHOW_LOG) Log.i(LOG_ID, "onResume()", SHOW_LOG);

        registerReceiver(myReceiver, new IntentFilter(MY_NOTIFICATION),
                Context.RECEIVER_NOT_EXPORTED);

        player.onResume();

        // Shuts down NotificationsSender's scheduler while the app is in front; shutdownNow also
        // interrupts tasks already running.
        NotificationsSender.scheduler.shutdownNow();

        myNotification.setOnNotificationListener(this);
        myNotification.start();


        adsInterrupt = false;

        checkVersion();


        // Example: resumed 500 ms after the last pause, the runnable waits 1500 ms; resumed after
        // 3 s, it runs at once. On the first resume the stamp is 0, so the full 2000 ms applies.
        if (!splashScreenHiden) {
            long loginToFBTimeLapse = 0;
            if(loginToFBTimeStamp>0)
                loginToFBTimeLapse = System.currentTimeMillis() - loginToFBTimeStamp;

            if(loginToFBTimeLapse>=BRAND_SHOW_TIME)
                handler.post(runnable);
            else
                handler.postDelayed(runnable, BRAND_SHOW_TIME - loginToFBTimeLapse);



        }


        // Share data is refreshed on the very first resume, and later whenever TimeTools.compare
        // on the saved time returns more than 1440, in which case the saved time is also reset.
        if (TimeTools.loadSavedTime(localSaveService) != null) {
            if (TimeTools.compare(TimeTools.loadSavedTime(localSaveService)) > 1440) {
                TimeTools.saveCurrentTime(localSaveService);
                gameCommunication.updateShareData();
                com.garrolia.utils.Log.d("Calendar", "SaveTime", SHOW_LOG);
            } else {
                com.garrolia.utils.Log.d("Calendar", String.valueOf(TimeTools.compare(TimeTools.loadSavedTime(localSaveService))), SHOW_LOG);
            }
        } else {
            TimeTools.saveCurrentTime(localSaveService);
            gameCommunication.updateShareData();
            com.garrolia.utils.Log.d("Calendar", "SaveTimeFirstTime", SHOW_LOG);
        }

            localSaveService.deleteOutdatedEmoteFiles();



        AvatarStarsManager.getInstance().onResume();


        // Runs on the thread that calls onResume, holding it for the loop's full duration.
        invalidateMainLayout();

        // Refreshes aaid on every resume.
        getAAID();

        gameCommunication.tryRepeatLostRequests();
    }

    /**
     * Posts an invalidate of the main window five times with a 500 ms sleep after each, holding
     * the calling thread for about 2.5 s. An interrupt ends the loop early.
     */
    void invalidateMainLayout()
    {
        int counter = 0;
        while(counter<5)
        {
            try
            {

                if(mainWindow != null) mainWindow.postInvalidate();
                Thread.sleep(500);
                counter ++;
            }
            catch (Exception e)
            {
                break;

            }
        }
    }


    /**
     * Called from myAfterViews and from every onResume. A non-null reply is stored so the ad
     * frequency settings can use it. The maintenance dialog takes priority over the update dialog.
     */
    public void checkVersion()
    {
        gameCommunication.getVersion(new GameCommunication.VersionListener() {
            @Override
            public void onResult(Version version) {
                if (version != null) {
                    KniffelActivity.this.version = version;
                    if (version.getMaintenance()) {
                        FragmentManager fm = getSupportFragmentManager();
                        if(fm != null) {
                            MaintenanceDialog_ update = new MaintenanceDialog_();
                            update.show(fm, "MaintenanceDialog_");
                        }
                    } else if (!compareVersion(version.getVersion())) {
                        FragmentManager fm = getSupportFragmentManager();
                        if(fm != null) {
                            UpdateDialog_ update = new UpdateDialog_();
                            update.show(fm, "UpdateDialog_");
                        }
                    }

                    // Compares the fixed string "google" with "underground"; the shutdown dialog
                    // depends on that match and on a non-null shutdown field.
                    if ("google".equals("underground") && version.getUndergroundShutdown() != null) {
                        showUndergroundShutdownDialog();
                    }
                }
            }


        });
    }

    /**
     * Throws unless a subclass overrides it.
     */
    protected void showUndergroundShutdownDialog() {
            throw new RuntimeException("This method should be Overridden");
    }




    /**
     * The time is recorded before the request, so a failed or null reply still blocks new requests
     * for 15 minutes. A result is shown on the splash while it is up; otherwise it goes to a
     * visible tutorial.
     */
    public void fetchOnlineStatus() {
        long now = System.currentTimeMillis();
        if (now - lastOnlineFetchTime > MINUTES_15) {
            lastOnlineFetchTime = now;
            gameCommunication.getOnlineStatus(new GameCommunication.OnlineStatusListener() {
                @Override
                public void onResult(OnlineStatus onlineStatus) {
                    if(onlineStatus != null) {
                        // A new random value is set on every fresh status before it is stored.
                        onlineStatus.setNewRandom();
                        KniffelActivity.this.onlineStatus = onlineStatus;
                        if(!splashScreenHiden && onlinePlayersSplash != null)
                            showOnlinePlayersOnSplash();
                        else if (tutorialFragment != null && tutorialFragment.isVisible())
                            tutorialFragment.showOnlineStatus();
                    }
                }
            });

        }
    }


    private OnlineStatus onlineStatus;

    /**
     * Shows the count only when it is above zero. A zero count hides the label, and no status yet
     * leaves the label untouched.
     */
    void showOnlinePlayersOnSplash() {
        if(!splashScreenHiden && onlinePlayersSplash != null) {
            if (onlineStatus != null) {
                if (onlineStatus.getAll() > 0) {
                    onlinePlayersSplash.setVisibility(View.VISIBLE);
                    onlinePlayersSplash.setText(String.format(getString(R.string.players_online), onlineStatus.getAll()));
                } else {
                    onlinePlayersSplash.setVisibility(View.GONE);
                }
            }
        }
    }

    public OnlineStatus getOnlineStatus() {
        return onlineStatus;
    }


    /**
     * Claims only the first "TMobile" bonus whose time left is zero or less, and then returns. On
     * success the local bonus date is replaced with the date from the reply.
     */
    public void checkTMobilePromotion() {
        if (player != null && player.getAzureOwner() != null && TMobileCheck.isTMobile(this)) {
            for (AzurePlayer.Bonus bonus : getPlayer().getAzureOwner().getBonus()) {
                if (TextUtils.equals("TMobile", bonus.getCode()) && TimeCop.getTimeLeftInSeconds(bonus.getDate()) <= 0) {
                    gameCommunication.getBonus(bonus.getCode(), new GameCommunication.BonusRewardListener() {
                        @Override
                        public void onResult(BonusReward bonusReward) {
                            showTMobileBonus(bonusReward);
                            bonus.setDate(bonusReward.getBonusDate());
                        }

                        @Override
                        public void onAlreadyRewarded(String message) {

                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onIncorrectDiceNumber() {

                        }
                    });
                    return;
                }
            }
        }
    }

    /**
     * Like applyShareBonus, it treats getDiamonds as the new balance. Nothing happens unless the
     * activity is started and a reward arrived.
     */
    void showTMobileBonus(BonusReward bonusReward) {
        if (isActive() && bonusReward != null) {
            getPlayer().getAzureOwner().setDiamonds(bonusReward.getDiamonds());
            mainMenuFragment.setAzureOwner();
            InformationDialog informationDialog = new InformationDialog_();
            informationDialog.setInformationText(getString(R.string.tmobile_bonus_text));
            informationDialog.show(getSupportFragmentManager(), "informationDialog");
        }
    }

    // only the major part of the version number is compared
    private boolean compareVersion(String serverVersion) {
        // Returns false only when the server's major number is higher. Server "3.0" against local
        // "2.9" compares 3 > 2 and triggers the update dialog, while "2.9" against "2.5" does not.
        // Any parsing failure counts as up to date.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo != null ? pInfo.versionName : null;
            if (versionName != null) {
                String[] server = serverVersion.split("\\.");
                String[] local = versionName.split("\\.");
                if (Integer.parseInt(server[0].trim()) > Integer.parseInt(local[0].trim()))
                    return false;
            }
        } catch (Exception e) {
        }
        return true;
    }


    /**
     * Releases all four interstitial slots, sounds, the info bar and avatar stars, clears system
     * notifications and frees the gyroscope.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        clearNotificationAll();


        interstitialAdsManager.destroyInterstitial("InterstitialMenu");
        interstitialAdsManager.destroyInterstitial("InterstitialSummary");
        interstitialAdsManager.destroyInterstitial("InterstitialFinal");
        interstitialAdsManager.destroyInterstitial("InterstitialFinalQuick");
        mySoundManager.onDestroy();
        infoBarManager.onDestroy();
        AvatarStarsManager.getInstance().onDestroy();

        unregisterGyroListener();
    }

    /**
     * Cancels every notification this app has posted. Errors are ignored.
     */
    public void clearNotificationAll() {
        try {
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancelAll();
        } catch (Exception e) {
        }
    }

    /**
     * This handles notification taps while the activity already exists. Unlike onCreate, which
     * only stores read-once flags, it acts at once. Dice duel table and wins are applied first for
     * any intent. A non-empty "message" starts a match with the sender and returns before "name"
     * is looked at. An intent without extras, or with extras but no name, is checked as a link.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        Uri data = intent.getData();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            String table = intent.getExtras().getString("table");
            String wins = intent.getExtras().getString("wins");
            // The dice duel counters are applied before the message check, so they change even for
            // a challenge tap.
            if (!TextUtils.isEmpty(wins) && !TextUtils.isEmpty(table) && player != null && player.getAzureOwner() != null) {
                player.getAzureOwner().updateDiceDuel(table, wins);
            }

            String name = extras.getString("name");

            String message = extras.getString("message");
            if (message != null && message.length() > 0){
                String senderId = extras.getString("senderId");
                if(senderId != null){
                    createGameWithNewUserClickedFromNotification(senderId);
                }
                return;
            } else if(name != null) {
                switch (name) {
                    // With the menu present, the free diamonds dialog opens at once. Otherwise the
                    // flag waits for the menu to read it.
                    case "reward": {
                        myPrefs.notification().put(false);
                        if (mainMenuFragment != null)
                            mainMenuFragment.showFreeDiamondsDialog();
                        else {
                            rewardClicked = true;
                        }
                        break;
                    }
                    case "wheel": {
                        setWheelNotification(false);
                        if (getSupportFragmentManager() != null && mainMenuFragment != null)
                            mainMenuFragment.showDiamondWheelDialog();
                        break;
                    }
                    case "CHALLENGE_RECEIVED_NEAR":
                    case "CHALLENGE_RECEIVED": {
                        // Nearby challenges open only when the fresh nearby data is active and has
                        // at least one pending invite.
                        myNotification.getNearbyTS(true, new GetNearby.GetNearbyListener() {
                            @Override
                            public void onResult(NearbyTS data) {
                                if (data != null && data.isActive() && data.getInvitesActive().length > 0)
                                    mainMenuFragment.showNearbyChallengesFragment(getSupportFragmentManager(), false);
                            }

                            @Override
                            public void onResult(JsonArray jsonElements) {
                            }

                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onNotFound() {
                            }
                        });
                        break;
                    }
                    case "CHAT_MSG": {
                        String matchId = extras.getString("matchId");
                        if (matchId != null) {
                            try {
                                matchIdFromBundle = Long.parseLong(matchId);
                                // Chat and turn taps force a match-list fetch. The tag is synced
                                // and notificationSynchronized set, so isUpdateMatchesNeeded
                                // reports false until the next onNotification.
                                chatNotificationClicked = true;
                                notificationSynchronized = true;
                                resetMyUpdateTag();
                                matches.fetchListSummary();
                            } catch (NumberFormatException e) {
                            }
                        }
                        break;
                    }
                    case "MY_TURN": {
                        String matchId = extras.getString("matchId");
                        if (matchId != null) {
                            try {
                                matchIdFromBundle = Long.parseLong(matchId);
                                notificationSynchronized = true;
                                resetMyUpdateTag();
                                matches.fetchListSummary();
                            } catch (NumberFormatException e) {
                            }
                        }
                        break;
                    }
                    case "NEW_LEVEL": {
                        if (getSupportFragmentManager() != null) {
                            NewLevelDialog newLevelDialog = new NewLevelDialog_();
                            newLevelDialog.setArguments(extras);
                            newLevelDialog.show(getSupportFragmentManager(), "newLevelDialog");
                        }
                        break;
                    }
                    case "ARENA_GET_REWARD":
                    case "ARENA_MATCH_END_PUSH": {
                        String type = null;
                        try {
                            // The arena type is the fourth character of the "type" extra. A
                            // missing or shorter value throws, is caught, and nothing opens.
                            type = String.valueOf(extras.getString("type").charAt(3));
                        } catch (Exception e) {
                        }
                        if (type != null) {
                            String arenaType = type;
                            arenaManager.requestCurrentArenaStatus(arenaType, new GameCommunication.ArenaStatusListener() {
                                @Override
                                public void onCurrentArenaStatus(ArenaStatus arenaStatus) {
                                    mainMenuFragment.showArenaFragment(getSupportFragmentManager(), arenaType, true);
                                }

                                @Override
                                public void onForbidden(Exception e) {
                                }
                            });
                        }
                        break;
                    }
                    case "EXTRA_MISSION_TASK":
                        // Falls through to CHALLENGE after marking the extras, so both names open
                        // MissionCompleteDialog with the full extras.
                        extras.putBoolean("EXTRA_MISSION_TASK", true);
                    case "CHALLENGE":
                        if (getSupportFragmentManager() != null) {
                            MissionCompleteDialog missionCompleteDialog = new MissionCompleteDialog_();
                            missionCompleteDialog.setArguments(extras);
                            missionCompleteDialog.show(getSupportFragmentManager(), "missionCompleteDialog");
                        }
                        break;
                    // Same menu-or-flag pattern as the reward tap.
                    case "CLUB_REWARD_WAITING":
                        if (mainMenuFragment != null) {
                            mainMenuFragment.showClubMissionFragment(null);
                        } else {
                            clubRewardClicked = true;
                        }
                        break;
                    case "CLUB_BATTLE_UNLOCKED":
                    case "CLUB_BATTLE_STARTED":
                        if (mainMenuFragment != null) {
                            mainMenuFragment.showClubBattlesPrepareFragment(getSupportFragmentManager());
                        }
                        break;
                    // An offerwall grant refreshes the player, passing the earn diamonds dialog
                    // along when it is open.
                    case "OFFERWALL_GRANTED":
                        if (player != null) {
                            FragmentManager fm = getSupportFragmentManager();
                            if (fm != null) {
                                EarnDiamondsDialogFragment edf = (EarnDiamondsDialogFragment) fm.findFragmentByTag("earnDiamondsDialogFragment");
                                if (edf != null) {
                                    player.loginToAzura(edf);
                                } else {
                                    player.loginToAzura();
                                }
                            } else {
                                player.loginToAzura();
                            }
                        }
                        break;
                    case "LEAGUE_REWARD_WAITING":
                        if (mainMenuFragment != null) {
                            mainMenuFragment.showLeaguesFragment(getSupportFragmentManager());
                        }
                        break;
                    case "LOCAL_HIGHSCORE":
                        if (getSupportFragmentManager() != null) {
                            NewHighscoreDialog newHighscoreDialog = new NewHighscoreDialog_();
                            newHighscoreDialog.setArguments(extras);
                            newHighscoreDialog.show(getSupportFragmentManager(), "newHighscoreDialog");
                        }
                        break;
                    case "ACHIEVEMENT_UNLOCKED":
                        if (getSupportFragmentManager() != null) {
                            AchievementUnlockedDialog achievementUnlockedDialog = new AchievementUnlockedDialog_();
                            achievementUnlockedDialog.setArguments(extras);
                            achievementUnlockedDialog.show(getSupportFragmentManager(), "achievementUnlockedDialog");
                        }
                        break;
                    case "AVATAR_ACCEPTED":
                    case "AVATAR_REJECTED":
                        refreshAfterAvatar(false);
                        break;
                    case "IMAGE_ACCEPTED":
                    case "IMAGE_REJECTED":
                        refreshAfterAvatar(true);
                        break;
                    case "BONUS_ARENA_UNLOCKED":
                        if (mainMenuFragment != null)
                            mainMenuFragment.showSelectArenaFragment(getSupportFragmentManager());
                        break;
                    case "DICE_DUEL_MEDAL":
                        if (getSupportFragmentManager() != null) {
                            NewMedalDialog newMedalDialog = new NewMedalDialog_();
                            newMedalDialog.setArguments(extras);
                            newMedalDialog.show(getSupportFragmentManager(), "newMedalDialog");
                        }
                        break;
                }
            } else {
                checkIntentData(intent);
            }
        } else {
            checkIntentData(intent);
        }
    }

    /**
     * The string becomes the second participant's id. A null value does nothing.
     */
    public void createGameWithNewUserClickedFromNotification(String message)
    {
        if(message != null) {
            createGameWithNewUserClickedFromNotification(message, 0L);
        }
    }

    public void createGameWithNewUserClickedFromNotification(String message, GameCommunication.CreateGameListener listener)
    {
        if(message != null) {
            createGameWithNewUserClickedFromNotification(message, 0L, listener);
        }
    }

    /**
     * Routes to the four-argument overload without a listener.
     */
    public void createGameWithNewUserClickedFromNotification(String message, long msDelay)
    {
        if(message != null) {
            createGameWithNewUserClickedFromNotification(message, 0L, null);
        }
    }

    /**
     * Builds a map with two participants, this player first, and asks the server for a match. For
     * an existing match (onResume), the match is fetched and resumed only if this player has
     * already accepted it. A new match resumes at once. A block shows a dialog. Notifications are
     * cleared after resuming, and the caller's listener is told in each case. A positive msDelay
     * first sleeps the calling thread.
     */
    public void createGameWithNewUserClickedFromNotification(String message, long msDelay, GameCommunication.CreateGameListener listener)
    {
        if(getPlayer().getAzureOwner() == null || message == null)
            return;

        MyParticipant player1 = new MyParticipant(getPlayer().getAzureOwner().getId());
        MyParticipant player2 = new MyParticipant(message);
        MyParticipant[] participants = {player1, player2};

        Map<String, Object> map = new HashMap<>();
        map.put("participants", participants);

        try
        {
            if(msDelay>0)
                Thread.sleep(msDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        gameCommunication.createMatch(map, new GameCommunication.CreateGameListener() {
            @Override
            public void onResume(long matchId) {
                gameCommunication.getMatch(matchId, new GameCommunication.GetMatchListener() {
                    @Override
                    public void onResult(MatchResult... matches) {
                        if (matches != null) {
                            MatchResult match = matches[0];
                            if (match != null) {
                                if (match.getParticipantMe(getPlayer().getAzureOwner().getId()).getIsAccepted()) {
                                    mainMenuFragment.resumeFromNotification(matches[0]);
                                }
                                clearNotificationAll();
                            }
                        }
                    }
                });
                if(listener!=null)
                    listener.onResume(matchId);
            }

            @Override
            public void onNewMatchCreated(MatchResult matchResult) {
                mainMenuFragment.resumeFromNotification(matchResult);
                clearNotificationAll();
                if(listener!=null)
                    listener.onNewMatchCreated(matchResult);
            }

            @Override
            public void blocked() {
                FragmentManager fm = getSupportFragmentManager();
                if(fm!=null) {
                    HipekInformationDialog chooseSurrenderDialog = new HipekInformationDialog_();
                    Bundle args = new Bundle();
                    args.putString("inf_text", getString(R.string.this_player_blocked_you));
                    args.putInt("hipek_state", Hipek.BLOCKED_STATE);
                    args.putBoolean("activity_result", true);
                    chooseSurrenderDialog.setArguments(args);
                    chooseSurrenderDialog.show(fm, "hipekInformationDialog");
                }
                if(listener!=null)
                    listener.blocked();
            }
        });
    }

    /**
     * Same flow as the notification variant, but the match type is set to "NEARY" or "CHALL", and
     * a block shows no dialog.
     */
    public void createNearbyChallengeMatch(String message, boolean nearby, GameCommunication.CreateGameListener listener)
    {
        if(getPlayer().getAzureOwner() == null || message == null)
            return;

        MyParticipant player1 = new MyParticipant(getPlayer().getAzureOwner().getId());
        MyParticipant player2 = new MyParticipant(message);
        MyParticipant[] participants = {player1, player2};

        Map<String, Object> map = new HashMap<>();
        map.put("participants", participants);
        map.put("type", (nearby ? "NEARY" : "CHALL"));

        gameCommunication.createMatch(map, new GameCommunication.CreateGameListener() {
            @Override
            public void onResume(long matchId) {
                gameCommunication.getMatch(matchId, new GameCommunication.GetMatchListener() {
                    @Override
                    public void onResult(MatchResult... matches) {
                        if (matches != null) {
                            MatchResult match = matches[0];
                            if (match != null) {
                                if (match.getParticipantMe(getPlayer().getAzureOwner().getId()).getIsAccepted()) {
                                    mainMenuFragment.resumeFromNotification(matches[0]);
                                }
                                clearNotificationAll();
                            }
                        }
                    }
                });
                if(listener!=null)
                    listener.onResume(matchId);
            }

            @Override
            public void onNewMatchCreated(MatchResult matchResult) {
                mainMenuFragment.resumeFromNotification(matchResult);
                clearNotificationAll();
                if(listener!=null)
                    listener.onNewMatchCreated(matchResult);
            }

            @Override
            public void blocked() {
                if(listener!=null)
                    listener.blocked();
            }
        });
    }


    /**
     * Passes the value straight to MyNotification.changeDelay. The callers in this class use 20000
     * after leaving a game.
     */
    public void changeNotificationDelay(int delay){
        myNotification.changeDelay(delay);
    }


    /**
     * Read-once: the stored value is returned and reset, so a second call in a row returns false.
     */
    public boolean isRewardNotificationClicked() {
        boolean rewardNotificationClicked = this.rewardClicked;
        this.rewardClicked = false;
        return rewardNotificationClicked;
    }

    public boolean isChallengeNotificationClicked() {
        boolean challengeNotificationClicked = this.challengeNotificationClicked;
        this.challengeNotificationClicked = false;
        return challengeNotificationClicked;
    }

    public boolean isLeagueNotificationClicked() {
        boolean leagueNotificationClicked = this.leagueNotificationClicked;
        this.leagueNotificationClicked = false;
        return leagueNotificationClicked;
    }

    public boolean getChatNotificationClicked() {
        boolean chatNotificationClicked = this.chatNotificationClicked;
        this.chatNotificationClicked = false;
        return chatNotificationClicked;
    }

    public String getNewLevelNotificationClicked() {
        String newLevelNotification = this.newLevelNotificationClicked;
        this.newLevelNotificationClicked = null;
        return newLevelNotification;
    }

    public String getMissionCompleteNotificationClicked() {
        String missionCompleteNotification = this.missionCompleteNotificationClicked;
        this.missionCompleteNotificationClicked = null;
        return missionCompleteNotification;
    }

    public String getAchievementNotificationClicked() {
        String achievementNotification = this.achievementNotificationClicked;
        this.achievementNotificationClicked = null;
        return achievementNotification;
    }

    public String getMedalNotificationClicked() {
        String medalNotification = this.medalNotificationClicked;
        this.medalNotificationClicked = null;
        return medalNotification;
    }

    public boolean isClubRewardNotificationClicked() {

        boolean clubRewardNotification = this.clubRewardClicked;
        this.clubRewardClicked = false;
        return clubRewardNotification;

    }


    /**
     * Returns 0 once the id has been read or when none was set.
     */
    public long getMatchIdFromBundle() {
        long matchId = this.matchIdFromBundle;
        this.matchIdFromBundle = 0;
        return matchId;
    }

    public String getSenderIdFromNotification() {
        String senderId = this.senderIdFromNotification;
        this.senderIdFromNotification = null;
        return senderId;
    }

    public boolean isWheelClicked() {
        boolean wheelClicked = this.isWheelClicked;
        this.isWheelClicked = false;
        return wheelClicked;
    }



    /**
     * Duplicates are detected by reference, so the same listener registered twice is called only
     * once. Registering a GameFragment also makes it the activity's current game fragment.
     */
    public void addToNotificationList(MyNotification.OnNotificationListener listener) {
        if(listener instanceof GameFragment)
            gameFragment = (GameFragment) listener;

        boolean add = true;
        for(MyNotification.OnNotificationListener myListener : this.notificationList )
        {
            if(myListener == listener)
            {
                add = false;
                break;
            }
        }

        if(add)
            notificationList.add(listener);
    }

    /**
     * Calls every registered listener, then marks local match state as not synchronized.
     */
    @Override
    public void onNotification() {
        Log.i(LOG_ID, "onNotify()", SHOW_LOG);

        for(MyNotification.OnNotificationListener listener : this.notificationList) {
            listener.onNotification();
        }
        notificationSynchronized = false;
    }

    @Override
    public void onTick() {
        if (mainMenuFragment != null)
            mainMenuFragment.onTick();
    }

    /**
     * The tag argument is not stored; only the synchronized flag changes.
     */
    @Override
    public void onRefresh(long tag) {
        notificationSynchronized = true;
    }

    /**
     * Zero and negative values are ignored.
     */
    public void increaseMyUpdateTag(int newValue) {
        if(newValue>0)
            myUpdateTag += newValue;
    }

    public void resetMyUpdateTag() {
        myUpdateTag = myNotification.getUpdateTag();
    }

    /**
     * Example: poller tag 12 and local tag 10, not synchronized, gives true. After
     * resetMyUpdateTag both are 12 and the result is false.
     */
    public boolean isUpdateMatchesNeeded() {
        if(!notificationSynchronized){
            return myNotification.getUpdateTag() != myUpdateTag;
        }
        return false;
    }

    /**
     * Runs 3000 ms later on the UI thread. The result is ignored here.
     */
    @UiThread(delay = 3000)
    public void getPlayerInfoDelayed() {
        if(gameCommunication != null) {
            gameCommunication.getPlayerInfoById(Long.toString(getPlayer().getAzureOwner().getId()), false, new GameCommunication.LoginToAzuraListener() {
                @Override
                public void onError(String message) {
                }

                @Override
                public void onLogin(AzurePlayer azurePlayer) {
                }
            });
        }
    }


    /**
     * With the club chat open, it fetches the new messages. Otherwise each open club screen
     * animates its chat button, and the club timestamps are refreshed.
     */
    private void newClubChatMessage() {
        FragmentManager fm = getSupportFragmentManager();
        if(fm != null) {
            ClubChatFragment chatFragment = (ClubChatFragment) fm.findFragmentByTag("clubChatDialog");
            if(chatFragment != null) {
                chatFragment.getNewMessages();
            } else {
                ClubMissionFragment clubMissionFragment = (ClubMissionFragment) fm.findFragmentByTag("clubMissionFragment");
                if(clubMissionFragment != null) {
                    clubMissionFragment.animateChatButton();
                }

                ClubBattlesCreateFragment clubBattlesCreateFragment = (ClubBattlesCreateFragment) fm.findFragmentByTag("clubsBattlesCreateFragment");
                if(clubBattlesCreateFragment != null) {
                    clubBattlesCreateFragment.animateChatButton();
                }

                ClubBattlesFragment clubBattlesFragment = (ClubBattlesFragment) fm.findFragmentByTag("clubsBattlesFragment");
                if(clubBattlesFragment != null) {
                    clubBattlesFragment.animateChatButton();
                }

                myNotification.getClubTS(true);
            }
        }
    }


    /**
     * The cached prices are returned only when a listener is given; otherwise a request runs and
     * fills the cache. An error leaves the cache as it was and does not call the listener.
     */
    public void getShopPrices(GameCommunication.ShopPricesListener listener) {
        if(shopPrices != null && listener != null) {
            listener.onResult(shopPrices);
            return;
        }

        gameCommunication.getShopPrices(new GameCommunication.ShopPricesListener() {
            @Override
            public void onResult(ShopPrices shopPrices) {
                KniffelActivity.this.shopPrices = shopPrices;
                if(listener != null) {
                    listener.onResult(shopPrices);
                }

            }

            @Override
            public void onError() {

            }
        });

    }


    /**
     * Without forceRefresh a cached value goes straight to the listener. With it, the call is
     * handed to the one-argument overload.
     */
    public void getShopCategoriesPrices(GameCommunication.ShopCategoriesPricesListener listener, boolean forceRefresh) {
        if(forceRefresh){
            getShopCategoriesPrices(listener);
        } else {
            if(shopCategoriesPrices != null) {
                listener.onResult(shopCategoriesPrices);
            } else {
                getShopCategoriesPrices(listener);
            }
        }
    }

    /**
     * Same caching rules as getShopPrices. After a fetch, the listener receives the newly stored
     * field.
     */
    public void getShopCategoriesPrices(GameCommunication.ShopCategoriesPricesListener listener) {
        if(shopCategoriesPrices != null && listener != null) {
            listener.onResult(shopCategoriesPrices);
            return;
        }

        gameCommunication.getShopCategoriesPrices(new GameCommunication.ShopCategoriesPricesListener() {
            @Override
            public void onResult(ShopCategoriesPrices item) {
                KniffelActivity.this.shopCategoriesPrices = item;
                if(listener != null) {
                    listener.onResult(shopCategoriesPrices);
                }

            }

            @Override
            public void onError() {

            }
        });

    }




    ShopCategoriesPrices shopCategoriesPrices;



    ShopPrices shopPrices;

    /**
     * This and the billing methods below throw unless a subclass overrides them.
     */
    public boolean isAdsRemovedBySKU() {
        throw new RuntimeException("This method should be Overridden");
    }

    public boolean isAdsDisabled() {
        throw new RuntimeException("This method should be Overridden");
    }

    public String getSkuPrice(String sku) {
        throw new RuntimeException("This method should be Overridden");
    }

    public void buySubscription(String sku) {
        throw new RuntimeException("This method should be Overridden");
    }

    public void acknowledgeSubscription(Purchase purchase) {
        throw new RuntimeException("This method should be Overridden");
    }

    public boolean isFreeTrialAvailable() {
        throw new RuntimeException("This method should be Overridden");
    }

    public String getSubscriptionPrice(String sku) {
        throw new RuntimeException("This method should be Overridden");
    }

    public String getSkuItemPriceSpecialOffer1() {
        throw new RuntimeException("This method should be Overridden");
    }

    public String getSkuItemPriceSpecialOffer2() {
        throw new RuntimeException("This method should be Overridden");
    }

    public String getSkuItemPrice30Days() {
        throw new RuntimeException("This method should be Overridden");
    }

    public String getSkuItemPrice180Days() {
        throw new RuntimeException("This method should be Overridden");
    }

    public String getSkuItemPrice360Days() {
        throw new RuntimeException("This method should be Overridden");
    }

    public String getCustomAvatarPrice() {
        throw new RuntimeException("This method should be Overridden");
    }

    public void consumeSkuItem(Purchase purchase) {
        throw new RuntimeException("This method should be Overridden");
    }



    public void buySkuItem(String sku, SKU.SkuBuyListener skuBuyListener) {
        throw new RuntimeException("This method should be Overridden");
    }


    public void registerItemOnServer(Purchase purchase) {
        throw new RuntimeException("This method should be Overridden");
    }


    public void registerItemOnServer(Purchase purchase,GameCommunication.RegisterItemListener registerItemListener) {
        throw new RuntimeException("This method should be Overridden");
    }


    public boolean isCustomAvatarAllowed() {
        throw new RuntimeException("This method should be Overridden");
    }



    public void buyCustomAvatar(SKU.SkuBuyListener skuBuyListener) {
        throw new RuntimeException("This method should be Overridden");
    }



    public boolean isCustomAvatarAvailable() {
        throw new RuntimeException("This method should be Overridden");
    }


    public boolean isShopFreeItemAvailable() {
        throw new RuntimeException("This method should be Overridden");
    }


    public boolean showDaysOffCongratulationDialog() {
        throw new RuntimeException("This method should be Overridden");
    }


    public String getSkuItemMissionSmallPrice() {
        throw new RuntimeException("This method should be Overridden");
    }

    public String getSkuItemMissionMediumPrice() {
        throw new RuntimeException("This method should be Overridden");
    }

    public String getSkuItemMissionLargePrice() {
        throw new RuntimeException("This method should be Overridden");
    }

    public boolean isPremiumActive() {
        throw new RuntimeException("This method should be Overridden");
    }

    public boolean isPremiumSkuActive() {
        throw new RuntimeException("This method should be Overridden");
    }

    public void clearPremium() {
        throw new RuntimeException("This method should be Overridden");
    }

    public void setPremium() {
        throw new RuntimeException("This method should be Overridden");
    }

    public void skuDestroy() {
        throw new RuntimeException("This method should be Overridden");
    }

    public void skuInit() {
        throw new RuntimeException("This method should be Overridden");
    }

    /**
     * Destroys the four interstitial slots and tells the menu. clearDisableAds only resets the
     * flag and reloads nothing.
     */
    public void disableAds() {
        disableAds = true;
        interstitialAdsManager.destroyInterstitial("InterstitialMenu");
        interstitialAdsManager.destroyInterstitial("InterstitialSummary");
        interstitialAdsManager.destroyInterstitial("InterstitialFinal");
        interstitialAdsManager.destroyInterstitial("InterstitialFinalQuick");

        if(mainMenuFragment != null)
            mainMenuFragment.disableAds();
    }

    public void clearDisableAds() {
        disableAds = false;
    }

    /**
     * Compares today and the stored redeem day as yyyyMMdd integers, which sort in calendar order.
     * A today later than the stored day means the period is over. On or before that day, ads are
     * disabled again and true is returned.
     */
    protected boolean isAdsDisabledByCode() {
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
        Calendar mycal;

        mycal = Calendar.getInstance();
        mycal.setTime(new Date());
        int today = Integer.parseInt(s.format(new Date()));
        if (today > myPrefs.redeemCode().get())
            return false;

        disableAds();
        return true;
    }

    /**
     * Computes today plus days as yyyyMMdd and stores it only if it is later than the stored day,
     * so a shorter grant never cuts a longer one. Ads are disabled either way.
     */
    public void deactivateAdsForDays(int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DAY_OF_YEAR, days);
        Date dateRepresentation = c.getTime();
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
        int future = Integer.parseInt(s.format(dateRepresentation));
        int remToday = myPrefs.redeemCode().get();
        if (remToday < future)
            myPrefs.redeemCode().put(future);

        disableAds();
    }


    /**
     * Extends from the latest of the purchase day, the stored redeem day and today. For example,
     * with the stored day 10 days ahead, adding 30 ends 40 days from today. With an expired stored
     * day, the 30 days count from today.
     */
    public void daysOffAdd(int days) {
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
         Calendar mycal;

         mycal = Calendar.getInstance();
         Date dateRepresentation = mycal.getTime();
         int buyDate = getDateFromMiliseconds(myPrefs.removeAdsDate().get());
         int remToday = myPrefs.redeemCode().get();
         int today = Integer.parseInt(s.format(dateRepresentation));
         if (buyDate > remToday)
             remToday = buyDate;
         if (today > remToday)
             remToday = today;

        try {
            mycal.setTime(s.parse(Integer.toString(remToday)));
            mycal.add(Calendar.DAY_OF_YEAR, days);
            dateRepresentation = mycal.getTime();
            int future = Integer.parseInt(s.format(dateRepresentation));
            if (remToday < future)
                myPrefs.redeemCode().put(future);

            disableAds();
        } catch (ParseException e) {
            e.printStackTrace();
        }
     }

    /**
     * Converts epoch milliseconds to a yyyyMMdd integer in the device time zone.
     */
    private static int getDateFromMiliseconds(long miliseconds) {
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
        Calendar mycal = Calendar.getInstance();
        mycal.setTimeInMillis(miliseconds);
        Date dateRepresentation = mycal.getTime();
        return Integer.parseInt(s.format(dateRepresentation));
    }

    /**
     * "kk" gives hours 1 to 24, so midnight prints as 24.
     */
    private static String getTimeFromMiliseconds(long miliseconds) {
        SimpleDateFormat s = new SimpleDateFormat("kk:mm");
        Calendar mycal = Calendar.getInstance();
        mycal.setTimeInMillis(miliseconds);
        Date dateRepresentation = mycal.getTime();
        return s.format(dateRepresentation);
    }

    /**
     * Reformats the stored yyyyMMdd integer as dd-MM-yyyy. Returns null if it does not parse.
     */
    public String getDisabledAdsDate() {
        int redeemCode = myPrefs.redeemCode().get();
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat s2 = new SimpleDateFormat("dd-MM-yyyy");
        Calendar mycal = Calendar.getInstance();
        try {
            mycal.setTime(s.parse(Integer.toString(redeemCode)));
            return s2.format(mycal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    public void isPromoTimeValid(GameCommunication.GetTimeListener getTimeListener) {
        gameCommunication.getCurrentTime(getTimeListener);
    }

    public void showConnectionProblemDialog(){
        hideWaitingForReply();
        if(mainMenuFragment != null) {
            mainMenuFragment.showConnectionProblem();
            mainMenuFragment.hideRefreshLayout();
        }
    }

    public void skuLoaded() {
        mainMenuFragment.setDiamondShop();
    }


    public void setLeaderBoardsMoreClosed(){
        myPrefs.leaderBoardsMoreClosed().put(true);
    }

    public boolean getLeaderBoardsMoreClosed(){
        return myPrefs.leaderBoardsMoreClosed().get();
    }


    public boolean getShowInvitationsDisableInfo() {
        return myPrefs.showInvitationDisableInfo().get();
    }

    public void setShowInvitationsDisableInfo() {
        myPrefs.showInvitationDisableInfo().put(false);
    }

    public void setWheelNotification(boolean wheelNotification) {
        myPrefs.wheelNotification().put(wheelNotification);
    }

    public boolean isWheelNotification() {
        return myPrefs.wheelNotification().get();
    }

    /**
     * Directions 0 to 2 read cup categories and 3 to 6 dice categories; any other value gives -1.
     */
    public int getBuyClickNumber(int categoryDirection) {
        switch (categoryDirection) {
            case 0:
                return myPrefs.cupsPopular().get();
            case 1:
                return myPrefs.cupsAmazing().get();
            case 2:
                return myPrefs.cupsDeluxe().get();
            case 3:
                return myPrefs.dicePopular().get();
            case 4:
                return myPrefs.diceExtraordinary().get();
            case 5:
                return myPrefs.diceModern().get();
            case 6:
                return myPrefs.diceShiny().get();
        }
        return -1;
    }

    /**
     * Zero or negative counts and unknown directions are not stored.
     */
    public void setBuyClickNumber(int categoryDirection, int number) {
        if(number <= 0)
            return;

        switch (categoryDirection) {
            case 0:
                myPrefs.cupsPopular().put(number);
                break;
            case 1:
                myPrefs.cupsAmazing().put(number);
                break;
            case 2:
                myPrefs.cupsDeluxe().put(number);
                break;
            case 3:
                myPrefs.dicePopular().put(number);
                break;
            case 4:
                myPrefs.diceExtraordinary().put(number);
                break;
            case 5:
                myPrefs.diceModern().put(number);
                break;
            case 6:
                myPrefs.diceShiny().put(number);
                break;
        }
    }

    public boolean isNotificationSheduled() {
        return myPrefs.notification().get();
    }

    /**
     * A random number serves as both the PendingIntent request code and the notification id, so
     * each high score gets its own entry. Tapping it delivers name LOCAL_HIGHSCORE, which
     * onNewIntent turns into NewHighscoreDialog.
     */
    public void sendNotificationNewHighScore(int highScore) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationsSender.createNotificationChannel(mNotificationManager, this);

        Intent resultIntent = new Intent(this, MainActivity_.class);
        Bundle newHighScoreBundle = new Bundle();
        newHighScoreBundle.putString("name", "LOCAL_HIGHSCORE");
        newHighScoreBundle.putInt("current_local_highscore", highScore);
        resultIntent.putExtras(newHighScoreBundle);

        Random r = new Random();
        int notificationPendingIntentCode = r.nextInt();
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, notificationPendingIntentCode, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
        inboxStyle.setBigContentTitle(getResources().getString(R.string.great));
        inboxStyle.bigText(String.format(getResources().getString(R.string.your_best_score), highScore));

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "dice_duel_notification_with_sound")
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(false)
                        .setContentIntent(resultPendingIntent);

        boolean isSoundNotification = myPrefs.notificationSound().get();
        if (isSoundNotification) {
            // The sound is referenced by an android.resource URI built from the package name and
            // the raw resource id.
            String path = "android.resource://com.garrolia.kniffel.live/" + R.raw.kniffel_livea;
            mBuilder.setSound(Uri.parse(path));
        }
        Bitmap outBitmap = null;
        outBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.your_best_score);
        mBuilder.setContentTitle(getResources().getString(R.string.great));
        mBuilder.setContentText(String.format(getResources().getString(R.string.your_best_score), highScore));
        mBuilder.setLargeIcon(outBitmap);

        NotificationCompat.Builder builder = NotificationsSender.assembleNotification(this, mBuilder, getResources().getString(R.string.great), String.format(getResources().getString(R.string.your_best_score), highScore), outBitmap, false);
        mNotificationManager.notify(notificationPendingIntentCode, builder.build());
    }

    /**
     * The text always states 10 diamonds. Tapping only opens MainActivity_ with no extras.
     */
    public void sendNotificationVideoReward() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationsSender.createNotificationChannel(mNotificationManager, this);

        Intent resultIntent = new Intent(this, MainActivity_.class);

        Random r = new Random();
        int notificationPendingIntentCode = r.nextInt();
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, notificationPendingIntentCode, resultIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        String diamonds = "10";
        NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
        inboxStyle.bigText(String.format(getResources().getString(R.string.you_just_earned_x_diamonds), diamonds));

        inboxStyle.setBigContentTitle(getResources().getString(R.string.app_name));
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "dice_duel_notification_with_sound")
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent);

        boolean isSoundNotification = myPrefs.notificationSound().get();
        if (isSoundNotification) {
            String path = "android.resource://com.garrolia.kniffel.live/" + R.raw.kniffel_livea;
            mBuilder.setSound(Uri.parse(path));
        }
        Bitmap outBitmap = null;
        outBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_earn_diamonds_circle);
        mBuilder.setContentTitle(String.format(getResources().getString(R.string.you_just_earned_x_diamonds), diamonds));

        mBuilder.setLargeIcon(outBitmap);

        NotificationCompat.Builder builder = NotificationsSender.assembleNotification(this, mBuilder, getResources().getString(R.string.app_name), String.format(getResources().getString(R.string.you_just_earned_x_diamonds), diamonds), outBitmap, false);
        mNotificationManager.notify(notificationPendingIntentCode, builder.build());
    }


    /**
     * Needs more than two challenges; otherwise new ones are requested. A missing "extra"
     * challenge is requested alongside. If any challenge's next time has passed and none of its
     * tasks is waiting to be claimed, a fresh set is requested and the method returns before
     * storing or redrawing. Challenges with null tasks are skipped in that check.
     */
    public void checkDailyChallenge(DailyResultStorageTable.Challenge[] data) {
        if(data != null && data.length > 2) {
            boolean extraChallengeSet = false;
            for (DailyResultStorageTable.Challenge challenge : data) {
                if (challenge.getType().equals("extra"))
                    extraChallengeSet = true;
            }
            if(!extraChallengeSet)
                getNewDailyChallenge("extra" ,null);

            for (DailyResultStorageTable.Challenge challenge : data) {
                // A zero or negative time left means the challenge's next time has been reached.
                if (TimeCop.getTimeLeftInSeconds(challenge.getNext()) <= 0) {
                    DailyResult.Task[] tasks = challenge.getTasks();
                    if (tasks != null) {
                        boolean taskToClaim = false;
                        for (int i = 0; i < tasks.length; i++) {
                            DailyResult.Task task = tasks[i];
                            if (task.getStatus() == DailyChallengeManager.TASK_STATUS_CLAIM_REWARD)
                                taskToClaim = true;
                        }
                        if (!taskToClaim) {
                            getNewDailyChallenge(null);
                            return;
                        }
                    }
                }
            }

            dailyChallengeManager.setDailyChallenge(data);
        } else {
            getNewDailyChallenge(null);
        }

        if (mainMenuFragment != null)
            mainMenuFragment.menuNotifyDataSetChanged();


    }

    /**
     * Hands the league and the show flag to leaguesManager.
     */
    public void setLeaguesData(int league, boolean showFragment) {
        leaguesManager.setLeagueData(league, showFragment);
    }


    public LeaguesManager getLeaguesManager() {
        return leaguesManager;
    }

    public DailyChallengeManager.MainMenuDailyText getMainMenuDailyText() {
        return dailyChallengeManager.getMainMenuDailyText();
    }

    public void getNewDailyChallenge(GameCommunication.NewChallengesListener listener) {
        getNewDailyChallenge(null, listener);
    }

    /**
     * Stores new challenges in dailyChallengeManager before the caller's listener runs. A non-null
     * extraMissionType is sent with the request. Errors and single results are ignored.
     */
    public void getNewDailyChallenge(String extraMissionType, GameCommunication.NewChallengesListener listener) {
        GameCommunication.NewChallengesListener newListener = new GameCommunication.NewChallengesListener() {
            @Override
            public void onResult(DailyResult[] data) {
                dailyChallengeManager.setDailyChallenge(data);
                if(listener!=null)
                    listener.onResult(data);
            }

            @Override
            public void onResult(DailyResult dailyResult) {

            }

            @Override
            public void onError() {

            }
        };
        if (extraMissionType != null)
            gameCommunication.requestNewChallenges(extraMissionType, newListener);
        else
            gameCommunication.requestNewChallenges(newListener);
    }

    /**
     * The menu redraws after the data is stored.
     */
    public void setMiniGames(MiniGameStorageTable[] data) {
        miniGamesManager.setMiniGames(data);
        if (mainMenuFragment != null)
            mainMenuFragment.menuNotifyDataSetChanged();
    }

    public DailyChallengeManager getDailyChallengeManager() {
        return dailyChallengeManager;
    }

    public MiniGamesManager getMiniGamesManager() {
        return miniGamesManager;
    }

    public ClubManager getClubManager() {
        return clubManager;
    }

    public ClubBattlesManager getClubBattlesManager() {
        return clubBattlesManager;
    }

    public ArenaManager getArenaManager() {
        return arenaManager;
    }

    public NearbyManager getNearbyManager() {
        return nearbyManager;
    }


    public void fetchMiniGames() {
        fetchMiniGames(null);
    }

    /**
     * Requests "WHEEL" mini games. On a result it stores them, redraws the menu, and then fires
     * the callback, which the wheel purchase path in the house ad handler uses to open the wheel
     * dialog. Other outcomes are ignored.
     */
    public void fetchMiniGames(GameCommunication.CallbackListener callbackListener) {
        gameCommunication.getMiniGames("WHEEL", (new GameCommunication.MiniGamesListener() {
            @Override
            public void onMiniGameResult(MiniGame[] result) {
                if (miniGamesManager != null)
                    miniGamesManager.setMiniGames(result);
                if (mainMenuFragment != null)
                    mainMenuFragment.menuNotifyDataSetChanged();
                if (callbackListener != null)
                    callbackListener.onTrigger();
            }

            @Override
            public void onMiniGameClaim(MiniGame result) {

            }

            @Override
            public void onMiniGameMove(MiniGame result) {

            }

            @Override
            public void onMiniGameCancelPayment(MiniGame result) {

            }

            @Override
            public void onMiniGameOrderRescue(MiniGame result) {

            }

            @Override
            public void onMiniGameCancelRescue(MiniGame result) {

            }

            @Override
            public void onMiniGameError(String error, int errorCode) {

            }
        }));

    }


    private SensorManager sensorManager;
    private Sensor sensor;

    public void notifySpecialOfferShown() {
        myPrefs.showOfferDialog().put(false);
    }

    /**
     * Rounds up by adding one unit to the first two colon-separated fields of TimeCop.getTimeLeft.
     * More than 48 hours shows days, so 50 h gives 50/24+1 = 3. 1 to 48 hours shows hours+1, so 5
     * h 10 m gives 6. Under an hour shows minutes+1, so 0 h 10 m gives 11. Parse errors return
     * null.
     */
    public String getRemainingTime(String time) {
        try {
            String[] s = TimeCop.getTimeLeft(time).split(":");
            int hours = Integer.parseInt(s[0]);
            int minutes = Integer.parseInt(s[1]);
            if(hours>0) {

                if(hours>48)
                {
                    return String.format(getString(R.string.x_days), hours/24 + 1);

                }
                else
                    return String.format(getString(R.string.x_hours), hours + 1);
            } else {
                if(minutes>=0) {
                    return String.format(getString(R.string.x_minutes), minutes + 1);
                }
            }
        } catch (Exception e){}
        return null;
    }

    /**
     * getPackageInfo throws for an unknown package, which is read as not installed.
     */
    public boolean isApplicationInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0).toString();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public Player getPlayer() {
        return player;
    }


    /**
     * A new "fireBaseId" records the current versionCode and registers a non-empty push id with
     * the server as type "GCM".
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d("MyHuawei", "onSharedPreferenceChanged w KniffelActivity :  " + key, true);
        if (TextUtils.equals(key, "fireBaseId")) {
            myPrefs.appVersion().put(getAppVersion());
            Map<String, String> data = new HashMap<>();
            String pushId = sharedPreferences.getString(key, null);
            if (pushId != null && !pushId.isEmpty()) {
                data.put("pushId", pushId);
                data.put("pushType", "GCM");
                gameCommunication.addDevice(data, null);
            }
        }
    }


    /**
     * Listener for one permission round: the handler clears it after it has been called once.
     */
    public interface PermissionResultListener {
        void onSuccess(int permissionCode);

        void onFailure(int permissionCode);
    }

    PermissionResultListener permissionResultListener;

    public void setPermissionResultListener(PermissionResultListener permissionResultListener) {
        this.permissionResultListener = permissionResultListener;
    }

    /**
     * Only the three handled request families call the listener, and each clears it after the
     * call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_NOTIFICATION: {
                // The listener receives onSuccess for any non-empty result, without reading
                // grantResults.
                if (grantResults == null || grantResults.length <= 0) break;

                if (permissionResultListener != null) {
                    permissionResultListener.onSuccess(MY_PERMISSIONS_REQUEST_NOTIFICATION);
                    permissionResultListener = null;
                }

                break;
            }
            // Both storage requests report the EXTERNAL_STORAGE code to the listener.
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE:
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_GALLERY: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (permissionResultListener != null) {
                        permissionResultListener.onSuccess(MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                        permissionResultListener = null;
                    }

                    // After a grant, the plain storage code opens the avatar image dialog, and the
                    // gallery code opens the profile gallery and the gallery picker.
                    if (requestCode == MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE) {
                        mainMenuFragment.showProfileDialogFragment().showAvatarImageDialog((MainActivity) this);
                    } else if (requestCode == MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE_GALLERY) {
                        mainMenuFragment.showProfileDialogFragmentGallery();
                        AvatarImageProvider.pickFromGallery(this, true);
                    }

                } else {
                    if (permissionResultListener != null) {
                        permissionResultListener.onFailure(MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                        permissionResultListener = null;
                    }

                    // This is where we check if we should display the rationale
                    if (permissions != null && permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        showErrorDialog(getString(R.string.upload_picture_permission_required));
                    }
                }
                break;
            }
            // On denial with "don't ask again", the location rationale dialog is shown.
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (permissionResultListener != null) {
                        permissionResultListener.onSuccess(MY_PERMISSIONS_REQUEST_LOCATION);
                        permissionResultListener = null;
                    }
                } else {
                    if (permissionResultListener != null) {
                        permissionResultListener.onFailure(MY_PERMISSIONS_REQUEST_LOCATION);
                        permissionResultListener = null;
                    }

                    // This is where we check if we should display the rationale
                    if (permissions != null && permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        showPermissionLocationDialog();
                    }
                }
            }
        }
    }

    /**
     * Copies the three avatar image fields into the owner. When the response also carries an
     * avatar, that avatar becomes current and the pending pre-verified image is cleared.
     */
    public void setAvatarImage(UploadAvatarResponse uploadAvatarResponse) {
        if (uploadAvatarResponse != null && uploadAvatarResponse.getData() != null) {
            if (getPlayer() != null && getPlayer().getAzureOwner() != null) {
                getPlayer().getAzureOwner().setAvatarImageATS(uploadAvatarResponse.getData().get_aTs());
                getPlayer().getAzureOwner().setAvatarImageA(uploadAvatarResponse.getData().get_a());
                getPlayer().getAzureOwner().setAvatarImageAV(uploadAvatarResponse.getData().get_av());

                if (uploadAvatarResponse.getAvatar() != null) {
                    getPlayer().setAvatarImage(uploadAvatarResponse.getAvatar());
                    getPlayer().clearPreVerifiedImage();
                    getPlayer().setAvatar(getPlayer().getAzureOwner());
                }
            }
        }
    }


    /**
     * Takes the avatar URL from the gallery details and reapplies the owner as avatar.
     */
    public void setAvatarImage(GalleryDetails galleryDetails) {
        if(galleryDetails != null) {
            if (getPlayer() != null && galleryDetails.getPlayer() != null) {
                getPlayer().setAvatarImage(galleryDetails.getPlayer().getAvatarURL());
                getPlayer().setAvatar(getPlayer().getAzureOwner());
            }
        }
    }


    /**
     * Fetches the player again, applies it as the avatar, and reruns the open profile dialog's
     * afterViews, first asking it to show the gallery when isGallery is true.
     */
    public void refreshAfterAvatar(boolean isGallery) {
        if(gameCommunication != null) {
            gameCommunication.playerGet(new GameCommunication.LoginToAzuraListener() {
                @Override
                public void onError(String errorMessage) {

                }

                @Override
                public void onLogin(AzurePlayer azureOwner) {
                    if(azureOwner != null) {
                        getPlayer().setAvatar(azureOwner);

                        FragmentManager fm = getSupportFragmentManager();
                        if (fm != null) {
                            Fragment fragment = fm.findFragmentByTag("profileDialogFragment");
                            if (fragment instanceof ProfileDialogFragment) {
                                try {
                                    ProfileDialogFragment profileDialogFragment = (ProfileDialogFragment) fragment;
                                    if (isGallery){
                                        profileDialogFragment.showGalleryDelayed(true);
                                    }
                                    profileDialogFragment.afterViews();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public void showErrorDialog(String message){
        showErrorDialog(message, Hipek.WORRIED);
    }

    /**
     * Shows nothing while another HipekInformationDialog is up. The two blocked-picture messages
     * get an extra line linking to the terms.
     */
    public void showErrorDialog(String message, int hipekState){
        System.gc();
        getSoundManager().startKeypressPlayer();
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null && !HipekInformationDialog.isShown()) {
            HipekInformationDialog dialog = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", message);

            if(message.equals(getString(R.string.upload_picture_blocked)) || message.equals(getString(R.string.gallery_pictures_blocked))){
                args.putString("inf_text2", getString(R.string.more_information));
                args.putString("inf_text_hyperlink_pattern", getString(R.string.terms_and_conditions));
                args.putString("inf_text_hyperlink_url", getString(R.string.terms_and_conditions_link));
                args.putBoolean("info_text_2_clickable", true);
            }
            args.putInt("hipek_state", hipekState);
            dialog.setArguments(args);
            dialog.show(fm, "infoDialog");
        }
    }

    /**
     * Uses the same guard against stacking as showErrorDialog.
     */
    public void showPermissionLocationDialog(){
        System.gc();
        getSoundManager().startKeypressPlayer();
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null && !HipekInformationDialog.isShown()) {
            HipekInformationDialog dialog = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", getString(R.string.nearby_challenges_permission_location_rationale));

            args.putInt("hipek_state", Hipek.WORRIED);
            dialog.setArguments(args);
            dialog.show(fm, "infoDialog");
        }
    }


    /**
     * True when the owner has data and either no rate-us date or a date already past, meaning
     * negative time left.
     */
    public boolean shouldShowRateUs() {
        return getPlayer() != null && getPlayer().getAzureOwner() != null && getPlayer().getAzureOwner().getData() != null && (getPlayer().getAzureOwner().getRateUsDate() == null  || TimeCop.getTimeLeftInSeconds(getPlayer().getAzureOwner().getRateUsDate()) < 0);
    }

    /**
     * The server reply is applied through setAvatar.
     */
    public void setRateUsDate(String date) {
        RateUsData rateUsData = new RateUsData(date);
        gameCommunication.updateRateUsData(rateUsData, new GameCommunication.UpdatePlayerListener() {
            @Override
            public void onResult(AzurePlayer azurePlayer) {
                getPlayer().setAvatar(azurePlayer);
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * Uses the Play in-app review API. showRateUs is cleared once the review flow completes, which
     * the API reports whether or not a review was left. A failed request leaves the flag set.
     */
    public void showRateUsDialog() {
        if ("google".equals("amazon") || "google".equals("huawei") || "google".equals("samsung"))
            return;

        if(!isActive())
            return;

        ReviewManager manager = ReviewManagerFactory.create(this);
        KniffelActivity activity = this;

        Task<ReviewInfo> request = manager.requestReviewFlow();

        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task2 -> setShowRateUs(false));
            }
        });
    }

    /**
     * The proposals are stored again after the like is set.
     */
    public void setNearbyProposalLiked(String matchName) {
        if(getPlayer() != null) {
            getPlayer().getNearbyProposals().setLiked(matchName);
            getPlayer().setNearbyProposals(getPlayer().getNearbyProposals());
        }
    }




    @Bean
    LeaguesManager leaguesManager;


    /**
     * Without location, or when the lookup fails, proposals are requested with a null location.
     */
    public void requestNearbyProposals(boolean randomizeList, GameCommunication.NearbyProposalsListener listener) {
        requestNearbyProposals(randomizeList, false, listener);
    }

    public void requestNearbyProposals(boolean randomizeList, boolean refresh, GameCommunication.NearbyProposalsListener listener) {

        getLastLocation(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                gameCommunication.nearbyProposals(randomizeList, refresh, location, listener);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                //if we cant get location proceed the same way like location was granted
                gameCommunication.nearbyProposals(randomizeList, refresh, null, listener);
            }
        });
    }

    /**
     * Needs coarse location; without it, onFailure is called at once with null. Nothing happens
     * when onSuccessListener is null.
     */
    public void getLastLocation(OnSuccessListener<Location> onSuccessListener, OnFailureListener onFailureListener) {
        if (onSuccessListener != null) {
            if (ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {
                fusedLocationProviderClient.getLastLocation().addOnSuccessListener(onSuccessListener);
                fusedLocationProviderClient.getLastLocation().addOnFailureListener(onFailureListener);
            } else {
                onFailureListener.onFailure(null);
            }
        }
    }

    /**
     * Removes the locally saved nearby proposals file.
     */
    public void deleteProposalsData() {
        localSaveService.deleteFile(NearbyManager.DATA_FILE_NAME + ".ncData");
    }



    /**
     * Only the German language resource can hide the logo view, and only when RodoService says so.
     */
    private void setKniffelLogo() {
        if(TextUtils.equals("de", getString(R.string.language))) {
            ImageView kniffelLogo = findViewById(R.id.kniffelLogo);
            if (kniffelLogo != null && RodoService.isHideKniffelLogo(this))
                kniffelLogo.setVisibility(View.INVISIBLE);
        }
    }

    public RewardedAdsManager getRewardedAdsManager() {
        return rewardedAdsManager;
    }

    public InterstitialAdsManager getInterstitialAdsManager() {
        return interstitialAdsManager;
    }

    public NativeAdsManager getNativeAdsManager() {
        return nativeAdsManager;
    }

    /**
     * Saved across recreation. The first reading after a long gap gets a large timePassed, which
     * the clamp in onSensorChanged limits.
     */
    @InstanceState
    long lastSensorTimestamp = System.currentTimeMillis();
    /**
     * Largest change one sensor event may add to each axis.
     */
    private static float gyroIncreaseClamp = 0.035f;

    /**
     * Integrates angular speed over the elapsed time. A speed of 2.0 per second over 10 ms adds
     * 0.02, while 2.0 over 50 ms would add 0.1 and is clamped to 0.035.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float vx = event.values[0];
        float vy = event.values[1];

        float timePassed = (System.currentTimeMillis() - lastSensorTimestamp) / 1000f;
        lastSensorTimestamp = System.currentTimeMillis();

        gyroVector[0] += clamp(vx * timePassed, -gyroIncreaseClamp, gyroIncreaseClamp);
        gyroVector[1] += clamp(vy * timePassed, -gyroIncreaseClamp, gyroIncreaseClamp);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Registers at most once, never while paused, and starts the idle loop that releases the
     * sensor when it is no longer read.
     */
    public void registerGyroListener() {
        if (sensorManager == null || paused || gyroRegistered)
            return;

        gyroRegistered = true;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        gyroUnregisterLoop();
    }

    /**
     * Also cancels the pending idle check.
     */
    public void unregisterGyroListener() {
        if (sensorManager == null || !gyroRegistered)
            return;
        gyroRegistered = false;
        sensorManager.unregisterListener(KniffelActivity.this);
        gyroLoopHandler.removeCallbacksAndMessages(null);
    }

    /**
     * onSensorChanged adds to this array. Callers receive this same array and see it change, until
     * resetGyroVector replaces it with a new one.
     */
    private float[] gyroVector = new float[2];
    private long lastGyroVectorRead = 0;
    Handler gyroLoopHandler = new Handler();

    /**
     * Each read keeps the sensor alive: it registers when needed and records the read time that
     * the idle loop checks.
     */
    @Override
    public float[] gyroVector() {
        registerGyroListener();

        lastGyroVectorRead = System.currentTimeMillis();
        return gyroVector;
    }

    // stops the gyroscope once nobody has read the vector for a second
    private void gyroUnregisterLoop() {
        // Checks once per second. When state has been saved the loop simply ends, and the sensor
        // stays registered until unregisterGyroListener runs.
        gyroLoopHandler.removeCallbacksAndMessages(null);
        gyroLoopHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isSaveInstance)
                    return;

                if (System.currentTimeMillis() - lastGyroVectorRead > 1000) {
                    unregisterGyroListener();
                } else {
                    gyroUnregisterLoop();
                }
            }
        }, 1000);
    }

    @Override
    public void resetGyroVector() {
        gyroVector = new float[]{0,0};
    }

    /**
     * For example, clamp(0.05f, -0.035f, 0.035f) returns 0.035f.
     */
    public static float clamp(float val, float min, float max) {
        return Math.max(min, Math.min(max, val));
    }



    /**
     * Routes to the two-argument overload without a listener.
     */
    public void showHouseAds(HouseAdsManager.AD_PLACEMENT adPlacement){
        showHouseAds(adPlacement, null);
    }



    /**
     * Picks the first "Share" bonus whose time left is zero or less, or null when none is due. The
     * scan runs once until clearShareBonusSet.
     */
    public AzurePlayer.Bonus getShareBonus() {
        if(!isShareBonusSet) {
            shareBonus = null;
            if (player != null && player.getAzureOwner() != null) {
                AzurePlayer.Bonus[] bonuses = player.getAzureOwner().getBonus();
                if (bonuses != null && bonuses.length > 0) {
                    for (int i = 0; i < bonuses.length; i++) {
                        if (TextUtils.equals(bonuses[i].getCode(), "Share")) {
                            if (TimeCop.getTimeLeftInSeconds(bonuses[i].getDate()) <= 0) {
                                shareBonus = bonuses[i];
                                break;
                            }
                        }
                    }
                }
            }
            isShareBonusSet = true;
        }
        return shareBonus;
    }

    public void clearShareBonusSet() {
        isShareBonusSet = false;
    }

    /**
     * Claims only when a share category is set and getShareBonus found a due bonus. On reward, the
     * balance becomes the reply's total, the free diamonds dialog closes, and a badge dialog shows
     * the change. Dice duel and arena win shares also notify a visible game fragment, even before
     * the reward arrives.
     */
    public void applyShareBonus(String categoryName) {

        if (shareCategory != null && shareBonus != null) {
            if (TimeCop.getTimeLeftInSeconds(shareBonus.getDate()) <= 0) {
                gameCommunication.getBonus(shareBonus.getCode(), new GameCommunication.BonusRewardListener() {
                    @Override
                    public void onResult(BonusReward bonusReward) {
                        int newDiamondsBalance = bonusReward.getDiamonds();
                        int bonusDiamonds = bonusReward.getDiamondsChange();

                        getPlayer().getAzureOwner().setDiamonds(newDiamondsBalance);
                        mainMenuFragment.setAzureOwner();
                        shareBonus = null;

                        FragmentManager fm = getSupportFragmentManager();
                        if (fm != null) {
                            DialogFragment dialog2 = (DialogFragment) fm.findFragmentByTag("freeDiamondsDialog");
                            if (dialog2 != null)
                                dialog2.dismiss();

                            Bundle args = new Bundle();
                            args.putInt("diamonds", bonusDiamonds);
                            FreeDiamondsBadgeOnlyDialog update = new FreeDiamondsBadgeOnlyDialog_();
                            update.setArguments(args);
                            update.show(fm, "freeDiamondsBadgeOnlyDialog");
                        }
                    }

                    @Override
                    public void onAlreadyRewarded(String message) {

                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onIncorrectDiceNumber() {

                    }
                });
            }
        }

        if (TextUtils.equals(shareCategory, "DiceDuelWin") || TextUtils.equals(shareCategory, "ArenaWin")) {
            if (gameFragment != null && gameFragment.isAdded() && gameFragment.isVisible()) {
                gameFragment.afterShareBonusApply();
            }
        }
    }

    /**
     * House ads run only for the en, pl and de language resources; other languages request that
     * placement's interstitial instead. Billing is torn down before the house ad opens and rebuilt
     * in someActivityResultLauncher.
     */
    public void showHouseAds(HouseAdsManager.AD_PLACEMENT adPlacement, InterstitialInterface interstitialListener){

        if(TextUtils.equals(getString(R.string.language), "en") || TextUtils.equals(getString(R.string.language), "pl") || TextUtils.equals(getString(R.string.language), "de")) {
            try {
                Intent houseAdsActivity = new Intent(this, HouseAdsActivity_.class);
                houseAdsActivity.putExtra("house_ads_details", houseAdsManager.getAdsDetails(adPlacement));
                houseAdsActivity.putExtra("house_ads_player_id", getPlayer().getAzureOwner().getId());
                houseAdsActivity.putExtra("house_ads_is_trial_available", (boolean) isFreeTrialAvailable());
                someActivityResultLauncher.launch(houseAdsActivity);
                skuDestroy();
            } catch (Exception e) {
                if(interstitialListener != null)
                    interstitialListener.onInterstitialFailedOrNorPresent();
            }
        } else {
            initOneInterstitial(adPlacement.getAdPlacementName());
        }
    }

    /**
     * Shows a named house ad regardless of language. Failures are ignored.
     */
    public void showHouseAds(HouseAdsManager.AD_NAME adName){
        try {

            Intent houseAdsActivity = new Intent(this, HouseAdsActivity_.class);
            houseAdsActivity.putExtra("house_ads_details", houseAdsManager.getAdsDetails(adName));
            houseAdsActivity.putExtra("house_ads_player_id", getPlayer().getAzureOwner().getId());
            houseAdsActivity.putExtra("house_ads_is_trial_available", (boolean) isFreeTrialAvailable());
            someActivityResultLauncher.launch(houseAdsActivity);
            skuDestroy();
        } catch(Exception e){

        }
    }

    /**
     * Receives the house ad result. skuInit runs first for any result, pairing the skuDestroy done
     * before the launch. An OK result then drives the follow-up actions below.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    skuInit();
                    // There are no request codes
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // Saving Purchase in case of Action Button
                        Intent data = result.getData();
                        if (data != null) {
                            String closeReason = data.getStringExtra("house_ads_close_reason");
                            String adName = data.getStringExtra("house_ads_ad_name");
                            String adPlacement = data.getStringExtra("house_ads_placement");
                            // Only results with both a close reason and an ad name are handled;
                            // valueOf throws for a name that is not in AD_NAME.
                            if (!TextUtils.isEmpty(closeReason) && !TextUtils.isEmpty(adName)) {
                                String serializedPurchase = data.getStringExtra("house_ads_serialized_purchase_object");
                                HouseAdsManager.AD_NAME adNameEnum = HouseAdsManager.AD_NAME.valueOf(adName);

                                FragmentManager fm = getSupportFragmentManager();
                                if (fm != null) {
                                    GameCommunication.RegisterItemListener itemListener = null;
                                    // Only the action button triggers the follow-up actions. Any
                                    // close still registers a serialized purchase and logs a
                                    // HouseAds event.
                                    if (TextUtils.equals(closeReason, "house_ads_action_button")) {

                                            switch (adNameEnum) {
                                                case ADD_PROFILE_PICTURE_V1:
                                                case ADD_PROFILE_PICTURE_V2:
                                                case ADD_PROFILE_PICTURE_V3:
                                                case ADD_PROFILE_PICTURE_V4:
                                                case CREATE_GALLERY_V1:
                                                case CREATE_GALLERY_V2:
                                                case CREATE_GALLERY_V3:
                                                case CREATE_NAME_V1:
                                                case CREATE_PASSWORD_V1:
                                                case CREATE_NAME_V2:
                                                case CREATE_PASSWORD_V2:
                                                case CREATE_PASSWORD_V3:
                                                    // Profile ads reuse an existing profile dialog by
                                                    // replacing its arguments, or open a new one.
                                                    // Picture ads set CHANGE_AVATAR and gallery ads
                                                    // CHANGE_GALLERY, while name and password ads set
                                                    // neither.
                                                    Fragment ppd = fm.findFragmentByTag("profileDialogFragment");
                                                    if (ppd != null && ppd instanceof ProfileDialogFragment) {
                                                        try {
                                                            ProfileDialogFragment profileDialogFragment = (ProfileDialogFragment) ppd;
                                                            final Bundle args = new Bundle();
                                                            switch (adNameEnum) {

                                                                case ADD_PROFILE_PICTURE_V1:
                                                                case ADD_PROFILE_PICTURE_V2:
                                                                case ADD_PROFILE_PICTURE_V3:
                                                                case ADD_PROFILE_PICTURE_V4:
                                                                    args.putBoolean(ProfileDialogFragment.CHANGE_AVATAR, true);
                                                                    break;
                                                                case CREATE_GALLERY_V1:
                                                                case CREATE_GALLERY_V2:
                                                                case CREATE_GALLERY_V3:
                                                                    args.putBoolean(ProfileDialogFragment.CHANGE_GALLERY, true);
                                                                    break;
                                                            }
                                                            profileDialogFragment.setArguments(args);
                                                            fm.beginTransaction().show(profileDialogFragment).commit();
                                                        } catch (Exception e) {
                                                        }
                                                    } else {
                                                        ProfileDialogFragment profileDialogFragment = new ProfileDialogFragment_();
                                                        Bundle args = new Bundle();
                                                        switch (adNameEnum) {

                                                            case ADD_PROFILE_PICTURE_V1:
                                                            case ADD_PROFILE_PICTURE_V2:
                                                            case ADD_PROFILE_PICTURE_V3:
                                                            case ADD_PROFILE_PICTURE_V4:
                                                                args.putBoolean(ProfileDialogFragment.CHANGE_AVATAR, true);
                                                                break;
                                                            case CREATE_GALLERY_V1:
                                                            case CREATE_GALLERY_V2:
                                                            case CREATE_GALLERY_V3:
                                                                args.putBoolean(ProfileDialogFragment.CHANGE_GALLERY, true);
                                                                break;
                                                        }
                                                        profileDialogFragment.setArguments(args);

                                                        profileDialogFragment.show(fm, "profileDialogFragment");
                                                    }
                                                    break;

                                                case INVITE_FRIENDS_V3:
                                                case INVITE_FRIENDS_V1:
                                                case INVITE_FRIENDS_V2:
                                                case INVITE_FRIENDS_V4:
                                                case INVITE_FRIENDS_V5:
                                                    mainMenuFragment.showInviteDialogFragment();
                                                    break;

                                                case JOIN_CLUB_V1:
                                                case JOIN_CLUB_V2:
                                                case JOIN_CLUB_V3:
                                                    // Without a club, players below level 5 go to the
                                                    // create-club info and others to recommendations; a
                                                    // member goes to club missions. A level that does
                                                    // not parse counts as 0.
                                                    if (getClubManager().getClubName() == null) {
                                                        int level = 0;
                                                        try {
                                                            level = Integer.parseInt(getPlayer().getAzureOwner().getLevel());
                                                        } catch (Exception e) {
                                                        }
                                                        if (level < 5) {
                                                            mainMenuFragment.showClubCreateInfoDialog(fm);
                                                        } else {
                                                            mainMenuFragment.showClubRecommendationDialog(fm);
                                                        }
                                                    } else {
                                                        mainMenuFragment.showClubMissionFragment(fm);
                                                    }
                                                    break;

                                                case EXTRA_MISSION_V1:
                                                case EXTRA_MISSION_V2:
                                                case EXTRA_MISSION_V3:
                                                    Bundle args = new Bundle();
                                                    args.putString("type", "extra");
                                                    DailyFragment dailyFragment = (DailyFragment) fm.findFragmentByTag("dailyFragment");
                                                    if (dailyFragment == null) {
                                                        dailyFragment = new DailyFragment_();
                                                        dailyFragment.setArguments(args);
                                                        // A new daily fragment goes on the back stack. An
                                                        // existing one gets "type" = "extra" merged into its
                                                        // arguments and is shown.
                                                        fm.beginTransaction().add(R.id.container, dailyFragment, "dailyFragment").addToBackStack(null).commit();
                                                    } else {
                                                        dailyFragment.getArguments().putAll(args);
                                                        fm.beginTransaction().show(dailyFragment).commit();
                                                    }

                                                    break;

                                                case ENABLE_NOTIFICATION_V1:
                                                case ENABLE_NOTIFICATION_V2:
                                                case ENABLE_NOTIFICATION_V3:
                                                    // Opens the system notification settings for this
                                                    // package.
                                                    Intent settingsIntent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                            .putExtra("android.provider.extra.APP_PACKAGE", "com.garrolia.kniffel.live");
                                                    startActivity(settingsIntent);
                                                    break;

                                                    case CHANGE_CUP_V1:
                                                    case CHANGE_CUP_V2:
                                                        Fragment changeCup = fm.findFragmentByTag("changeCups");
                                                        if (changeCup != null && changeCup instanceof ChangeCupsDialog) {
                                                            try {
                                                                ChangeCupsDialog cd = (ChangeCupsDialog) changeCup;
                                                                fm.beginTransaction().show(cd).commit();
                                                            } catch (Exception e) {
                                                            }
                                                        } else {
                                                            new ChangeCupsDialog_().show(fm, "changeCups");
                                                        }

                                                        break;
                                                    case CHANGE_DICE_V1:
                                                    case CHANGE_DICE_V2:
                                                    case CHANGE_DICE_V3:
                                                        Fragment changeDice = fm.findFragmentByTag("changeDice");
                                                        if (changeDice != null && changeDice instanceof ChangeDiceDialog) {
                                                            try {
                                                                ChangeDiceDialog cd = (ChangeDiceDialog) changeDice;
                                                                fm.beginTransaction().show(cd).commit();
                                                            } catch (Exception e) {
                                                            }
                                                        } else {
                                                            new ChangeDiceDialog_().show(fm, "changeDice");
                                                        }

                                                        break;
                                                    case SILVER_WHEEL_V1:
                                                    case SILVER_WHEEL_V2:
                                                    case SILVER_WHEEL_V3:
                                                    case GOLD_WHEEL_V1:
                                                    case GOLD_WHEEL_V2:
                                                    case GOLD_WHEEL_V3:
                                                        // After the server registers a wheel purchase, the
                                                        // purchase is consumed and ads level 2 disables ads.
                                                        // Mini games are fetched again, and then the wheel
                                                        // dialog is shown or reused.
                                                        itemListener = new GameCommunication.RegisterItemListener() {
                                                            @Override
                                                            public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
                                                                consumeSkuItem(purchase);

                                                                if (transaction.getAdsLevel() == 2) {
                                                                    player.getAzureOwner().setAdsLevel(transaction.getAdsLevel());
                                                                    disableAds();
                                                                }

                                                                fetchMiniGames(new GameCommunication.CallbackListener() {
                                                                    @Override
                                                                    public void onTrigger() {
                                                                        Fragment pwd = fm.findFragmentByTag("diamondsWheelDialog");
                                                                        if (pwd != null && pwd instanceof DiamondsWheelDialogNew) {
                                                                            try {
                                                                                DiamondsWheelDialogNew diamondsWheelDialog = (DiamondsWheelDialogNew) pwd;
                                                                                fm.beginTransaction().show(diamondsWheelDialog).commit();
                                                                            } catch (Exception e) {
                                                                            }
                                                                        } else {
                                                                            new DiamondsWheelDialogNew_().show(fm, "diamondsWheelDialog");
                                                                        }
                                                                    }
                                                                });

                                                            }
                                                        };

                                                        break;
                                                case BUY_PREMIUM_V1:
                                                case BUY_PREMIUM_V2:
                                                    // The subscription is marked and acknowledged once
                                                    // the server has registered it.
                                                    itemListener = new GameCommunication.RegisterItemListener() {
                                                        @Override
                                                        public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
                                                            setPremium();
                                                            acknowledgeSubscription(purchase);
                                                        }
                                                    };

                                                    break;

                                                case STARTER_PACK:
                                                    // Sets diamonds and coins from the transaction,
                                                    // disables ads at ads level 2, updates a visible
                                                    // game bar, marks premium and consumes the purchase.
                                                    itemListener = new GameCommunication.RegisterItemListener() {
                                                        @Override
                                                        public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
                                                            getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
                                                            getPlayer().getAzureOwner().setCoins(transaction.getCoins());

                                                            if (transaction.getAdsLevel() == 2) {
                                                                player.getAzureOwner().setAdsLevel(transaction.getAdsLevel());
                                                                disableAds();
                                                            }
                                                            if (gameFragment != null && gameFragment.isVisible())
                                                                gameFragment.updateDiamondsBottomBarText();

                                                            setPremium();
                                                            consumeSkuItem(purchase);
                                                        }
                                                    };
                                                    break;
                                            }

                                    }

                                    // The purchase arrives as JSON in the result intent and is
                                    // registered with whatever listener the ad chose, which may be
                                    // null.
                                    if (!TextUtils.isEmpty(serializedPurchase)) { // save purchase to server
                                        Purchase purchase = new Gson().fromJson(serializedPurchase, Purchase.class);
                                        registerItemOnServer(purchase, itemListener);
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("AdName", adName);
                                    bundle.putString("AdCloseReason", closeReason);
                                    firebaseEvent("HouseAds", bundle);
                                    // The interrupted placement's interstitial is reloaded unless
                                    // ads are disabled.
                                    if (!isAdsDisabled() && !TextUtils.isEmpty(adPlacement))
                                        initOneInterstitial(adPlacement);
                                }
                            }
                        }
                    }
                }
            });

    /**
     * Logs to Crashlytics, starts a fresh launch task when a launch intent exists, and then ends
     * the process with System.exit in both branches.
     */
    public static void rebootApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());

        if(intent != null) {

            FirebaseCrashlytics.getInstance().log("rebootApp");
            FirebaseCrashlytics.getInstance().recordException(new Throwable("rebootApp"));

            ComponentName componentName = intent.getComponent();
            Intent mainIntent = Intent.makeRestartActivityTask(componentName);
            mainIntent.setPackage(context.getPackageName());
            context.startActivity(mainIntent);

            System.exit(0);
        } else {

            FirebaseCrashlytics.getInstance().log("CloseApp");
            FirebaseCrashlytics.getInstance().recordException(new Throwable("CloseApp"));

            System.exit(0);
        }
    }


    public RodoConsentRequest getRodoConsentRequest() {
        return rodoConsentRequest;
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
