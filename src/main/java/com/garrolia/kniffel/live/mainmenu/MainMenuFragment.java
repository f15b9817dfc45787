/*
 * Runs the main menu screen of the game. setMainMenuItems builds one list of menu rows and match
 * rows from the host MainActivity's managers and gives it to the list adapter. Taps on those rows,
 * the drawer, the bottom bar, the info bar and the floating hipek menu open child screens in
 * R.id.container, or dialogs whose results come back through onActivityResult by request code. One
 * GameFragment is added hidden in onActivityCreated; resumeGame hides this fragment and shows it,
 * and hideGameFragment swaps them back. The isSaveInstant flag is raised in onSaveInstanceState
 * and cleared in onResume, and most methods that commit transactions return early while it is set.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrolia.FaqDialog;
import com.garrolia.FaqDialog_;
import com.garrolia.dialogs.AchievementUnlockedDialog;
import com.garrolia.dialogs.AchievementUnlockedDialog_;
import com.garrolia.dialogs.AdditionalRewardDialog;
import com.garrolia.dialogs.AdditionalRewardDialog_;
import com.garrolia.dialogs.DeleteAccountDialog;
import com.garrolia.dialogs.DeleteAccountDialog_;
import com.garrolia.dialogs.FreeDiamondsDialog;
import com.garrolia.dialogs.FreeDiamondsDialog_;
import com.garrolia.dialogs.FreeDiamondsForSharingDialog;
import com.garrolia.dialogs.FreeDiamondsForSharingDialog_;
import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.dialogs.LookingForOpponentsDialog;
import com.garrolia.dialogs.LookingForOpponentsDialog_;
import com.garrolia.dialogs.MissionCompleteDialog;
import com.garrolia.dialogs.MissionCompleteDialog_;
import com.garrolia.dialogs.NewLevelDialog;
import com.garrolia.dialogs.NewLevelDialog_;
import com.garrolia.dialogs.NewMedalDialog;
import com.garrolia.dialogs.NewMedalDialog_;
import com.garrolia.dialogs.RematchAcceptanceDialog;
import com.garrolia.dialogs.RematchAcceptanceDialog_;
import com.garrolia.dialogs.RodoInformationDialog;
import com.garrolia.dialogs.RodoInformationDialog_;
import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.dialogs.changeemotes.ChangeEmotesDialog_;
import com.garrolia.kniffel.live.InfoBarManager;
import com.garrolia.kniffel.live.KniffelActivity;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.achivements.AchievementsDialogFragment;
import com.garrolia.kniffel.live.achivements.AchievementsDialogFragment_;
import com.garrolia.kniffel.live.arena.general.ArenaFragment;
import com.garrolia.kniffel.live.arena.general.ArenaFragment_;
import com.garrolia.kniffel.live.arena.selection.ArenaSelectFragment;
import com.garrolia.kniffel.live.arena.selection.ArenaSelectFragment_;
import com.garrolia.kniffel.live.avatarimagecreator.AvatarImageCreatorDialogFragment;
import com.garrolia.kniffel.live.avatarimagecreator.AvatarImageCreatorDialogFragment_;
import com.garrolia.kniffel.live.avatarimagecreator.AvatarImageCreatorView;
import com.garrolia.kniffel.live.clubs.ClubChatFragment;
import com.garrolia.kniffel.live.clubs.ClubChatFragment_;
import com.garrolia.kniffel.live.clubs.ClubCreateInfoDialog_;
import com.garrolia.kniffel.live.clubs.ClubDetailsFragmentDialog;
import com.garrolia.kniffel.live.clubs.ClubDetailsFragmentDialog_;
import com.garrolia.kniffel.live.clubs.ClubDetailsHeader;
import com.garrolia.kniffel.live.clubs.ClubMissionFragment;
import com.garrolia.kniffel.live.clubs.ClubMissionFragment_;
import com.garrolia.kniffel.live.clubs.ClubRecommendationFragment_;
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesCreateFragment;
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesCreateFragment_;
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesFragment;
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesFragment_;
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesPrepareFragment;
import com.garrolia.kniffel.live.clubs.battles.ClubBattlesPrepareFragment_;
import com.garrolia.kniffel.live.daily.DailyFragment;
import com.garrolia.kniffel.live.daily.DailyFragment_;
import com.garrolia.kniffel.live.diceduel.DiceDuelFragment;
import com.garrolia.kniffel.live.diceduel.DiceDuelFragment_;
import com.garrolia.kniffel.live.earndiamonds.EarnDiamondsDialogFragment_;
import com.garrolia.kniffel.live.game.GameFragment;
import com.garrolia.kniffel.live.game.GameFragment_;
import com.garrolia.kniffel.live.help.HelpDialogFragment_;
import com.garrolia.kniffel.live.hints.HintsDialogFragment;
import com.garrolia.kniffel.live.hints.HintsDialogFragment_;
import com.garrolia.kniffel.live.houseads.HouseAdsManager;
import com.garrolia.kniffel.live.invite.InviteFragment;
import com.garrolia.kniffel.live.invite.InviteFragment_;
import com.garrolia.kniffel.live.invitefriends.ChooseFriendFragment;
import com.garrolia.kniffel.live.invitefriends.ChooseFriendFragment_;
import com.garrolia.kniffel.live.invitefriends.MyFriendParticipant;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.ConnectionProblemIndicator;
import com.garrolia.kniffel.live.layout.ConnectionProblemIndicator_;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DrawerButton;
import com.garrolia.kniffel.live.leaderboards.LeaderBoardsDialogFragment;
import com.garrolia.kniffel.live.leaderboards.LeaderBoardsDialogFragment_;
import com.garrolia.kniffel.live.leagues.LeaguesFragment;
import com.garrolia.kniffel.live.leagues.LeaguesFragment_;
import com.garrolia.kniffel.live.minigames.DiamondsWheelDialogNew;
import com.garrolia.kniffel.live.minigames.DiamondsWheelDialogNew_;
import com.garrolia.kniffel.live.nearbyChallenges.NearbyChallengesFragment;
import com.garrolia.kniffel.live.nearbyChallenges.NearbyChallengesFragment_;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment_;
import com.garrolia.kniffel.live.purchaseOffer.PurchaseOfferDialog;
import com.garrolia.kniffel.live.purchaseOffer.PurchaseOfferDialog_;
import com.garrolia.kniffel.live.search.SearchDialogFragment;
import com.garrolia.kniffel.live.search.SearchDialogFragment_;
import com.garrolia.kniffel.live.settings.SettingsDialogFragment_;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.kniffel.live.shop.ShopDialogFragment_;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.kniffel.live.tutorial.TutorialCloud;
import com.garrolia.kniffel.live.twitter.MyTwitter;
import com.garrolia.moregames.MoreGamesDialogFragment_;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.ClubBattleDetails;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MatchResult;
import com.garrolia.net.MiniGame;
import com.garrolia.net.NearbyProposals;
import com.garrolia.net.Participant;
import com.garrolia.net.Version;
import com.garrolia.utils.AllowClick;
import com.garrolia.utils.ImageLoader;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyNotification;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.RodoService;
import com.garrolia.utils.TimeCop;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainMenuFragment extends Fragment implements MyNotification.OnNotificationListener,
        OnUserEarnedRewardListener {
    /**
     * Key for the rewarded ad. initRewardedVideo registers the ad under it,
     * showProposalsRewardedVideo checks and shows it, and onDestroy removes its callbacks, so all
     * three calls must use the same key.
     */
    private static final String REWARDED_ADS_TAG = "RefreshProposalsRewardedAd";
    /**
     * Pending grant for one nearby-proposals request. onUserEarnedReward, requestProposalsPremium,
     * noContentToShow and the hints-dialog dismiss callback set it. requestProposalsAfterVideo
     * clears it before it sends the request, so each grant pays for one request. The ad's
     * showed-content callback clears it when a new ad starts.
     */
    private boolean proposalsRewarded = false;

	private static final String LOG_ID = "MainMenuFragment";
	/**
	 * Passed as the last argument to every Log call in this class.
	 */
	private static final boolean SHOW_LOG = true;
	
	RelativeLayout infoBar;	

	ImageView vipAvatarSymbol;	

	RelativeLayout mainMenuTutorialLayout;	

	FrameLayout menuTutorialLayoutGap;	

	/**
	 * Speech cloud of the first-start menu tutorial. showTutorial places it at screen-percentage
	 * coordinates and gives it its text and tail.
	 */
	TutorialCloud cloud;

	/**
	 * Character figure of the tutorial, placed by showTutorial next to the cloud and set to state
	 * 1.
	 */
	Hipek hipek;
	
	RelativeLayout particlesLayout;
	
	/**
	 * Container of the floating hipek menu. Code throughout hides it for good once the player has
	 * points or any match rows. Several methods null-check it before use.
	 */
	RelativeLayout hipekMenuRL;

	RelativeLayout gameLayout;
	
	ImageView hipekMenu;
	
	ImageView infoBarIcon;

	CustomTextView infoBarText;

	CustomTextView infoBarText2;

    Avatar bottomBarAvatar;

    CustomTextView bottomBarPlayerLevel;

    CustomTextView bottomBarName;

    CustomTextView bottomBarNick;

    LinearLayout diamondsBottomBarLayout;

    ImageView diamondsBottomBarImageView;

    CustomTextView diamondsBottomBarTextView;

	ListView mainMenuListView;

    DrawerButton earnDiamonds;

    View earnDiamondsUnderline;

    DrawerButton shopItem;

    DrawerLayout drawerLayout;
	
	SwipeRefreshLayout refreshLayout;
	
	DrawerButton diamondShopDrawerItem ;

    ImageButton menuButton;

    ImageView currentLevelStar;

	/**
	 * Gets mainMenuListItems from setMainMenuItems. menuNotifyDataSetChanged can ask it to redraw
	 * without rebuilding the list.
	 */
	MainMenuListAdapter adapter;

    /**
     * Preference store behind the persistent flags used here: showHipekMenu, menuTutorialShown,
     * showOfferDialog, notification, videoReward and nextHintsDialogShow.
     */
    MyPrefs_ myPrefs;
	
	InfoBarManager infoBarManager;
	
	MyTwitter myTwitter;
	
	/**
	 * Set to true in setMainMenuItems when the consent form is not loaded and consent cannot be
	 * skipped. Other code reads it through isWaitingForRodoConsent().
	 */
	private boolean isWaitingForRodoConsent;
	
	Animation pop_in;
	
	Animation bottom_bar_move_up;
	
	Animation bottom_bar_move_down;
	
	Animation fade_in;

    Animation fade_out;

    Animation diamond_animation;

    Animation fade_out_hipek_menu;
	
	AnimationDrawable menuHipekDrawableAnimation;
	
	/**
	 * Index where the category-7 row is inserted into the base rows. It comes from Version, and
	 * any value below 2 is raised to 1. showTutorial multiplies it by the row height to size the
	 * gap above the tutorial cloud.
	 */
	private int quickMenuPos;
	
	int count;
	
	/**
	 * Rebuilt from scratch on every setMainMenuItems call. mainMenuListViewChoose indexes it by
	 * adapter position, so its order must match what the list shows.
	 */
	ArrayList<MainMenuItem>mainMenuListItems = new ArrayList<MainMenuItem>();
	
	private static final long day = 24*60*60*1000;
	
	/**
	 * The host activity, cast in onCreate. Almost every method reaches managers, the player and
	 * dialogs through it.
	 */
	MainActivity mainActivity;
	
	/**
	 * The one game screen. onActivityCreated adds it hidden under the tag "gameFragment", or finds
	 * it after a restore. Delegating methods such as isGameBackButtonActive, hideHelp and amIalone
	 * call it without a null check, so they may only run after onActivityCreated.
	 */
	private GameFragment gameFragment;
	
	private DiceDuelFragment diceDuelFragment;
	
	private LeaguesFragment leaguesFragment;
	
	private ClubMissionFragment clubFragment;
	
	private ClubChatFragment clubChatFragment;
	
	private ArenaFragment arenaFragment;
	
	private ArenaSelectFragment arenaSelectFragment;
	
	/**
	 * Battle code that outside code sets before onResume.
	 * showClubBattlesCreateFragmentByDynamicLink uses it and sets it back to null once the club
	 * guard passes.
	 */
	public String battleCode;
	
	private NearbyChallengesFragment nearbyChallengesFragment;
	
	private DailyFragment dailyFragment;
	
	private InviteFragment inviteFragment;
	
	private ChooseFriendFragment chooseFriendsFragment;
	
	/**
	 * The info bar on screen now. showInfoBar sets it, infoBar() dispatches on it, and hideInfoBar
	 * passes it to the manager to reset its counter.
	 */
	InfoBarManager.INFO_BAR currentInfoBar;
		
	/**
	 * Loaded from RodoService in onCreate. It turns true when the first-start flow ends, either
	 * below TIRAMISU or through permissionResultListener. Until then, afterViews skips its startup
	 * dialogs and setMainMenuItems may open the notification prompt.
	 */
	private boolean isFirstAppStartDone;

	LeaderBoardsDialogFragment leaderBoardsDialogFragment;

    /**
     * Shared by the diamonds bottom-bar touch handler and the hipek menu touch handler.
     * ACTION_DOWN records the view's bounds here, and ACTION_MOVE tests the finger against them.
     */
    Rect rect;

    /**
     * True from ACTION_DOWN until the finger leaves rect or is lifted. A release acts only while
     * it is still true.
     */
    boolean push;

	/**
	 * Pulsing star shown for levels 30 to 39. setAzureOwnerNow ends and replaces it on each call
	 * so that only one animator drives currentLevelStar.
	 */
	private ObjectAnimator starAnim;
	
	/**
	 * Gets runtime-permission outcomes once onActivityResult registers it with the activity. Only
	 * request code 5 is handled. Success ends the first-start flow: it marks it done in memory and
	 * through RodoService, shows the tutorial, and shows the hipek menu when the tutorial did not
	 * appear. onFailure and other codes do nothing, so isFirstAppStartDone stays false after a
	 * refusal.
	 */
	private KniffelActivity.PermissionResultListener permissionResultListener = new KniffelActivity.PermissionResultListener() {
        @Override
        public void onSuccess(int requestCode) {
            switch (requestCode) {

                case 5:
                    isFirstAppStartDone = true;
                    if (mainActivity != null) {
                        RodoService.setFirstAppStart(mainActivity);
                    }

                    showTutorial();
                    if (!isTutorialShown()) {
                        showHipekMenu();
                    }
                    break;
            }
        }

        @Override
        public void onFailure(int requestCode) {
        }
    };
	
	/**
	 * Runs once the views exist. It records the screen size for tutorial placement, wires the
	 * drawer listener, attaches the adapter, hides the diamond shop entry when its product has no
	 * price, and shows an info bar. For a returning player it also opens one startup dialog and
	 * settles the hipek menu.
	 */
	void afterViews()
	{	Log.d(LOG_ID, "afterViews()", SHOW_LOG);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // Ten pixels come off the reported height. getYPosition scales tutorial percentages by
        // this reduced value, so a 100% Y lands 10 px above the bottom.
        screenHeight = metrics.heightPixels - 10;		

        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			
			@Override
			public void onDrawerStateChanged(int newState) {

			    // STATE_SETTLING fires when the drawer starts moving to a resting state. The
			    // direction comes from isDrawerShown, the last settled state: when shown, the
			    // drawer is closing, so the hipek menu may come back; otherwise it is opening, and
			    // the menu fades out. onDrawerOpened and onDrawerClosed clear both in-motion flags
			    // again.
			    if (newState == DrawerLayout.STATE_SETTLING) {
			        if(isDrawerShown){
			            isDrawerClosing = true;
			            if (myPrefs.showHipekMenu().get())
			                showHipekMenuNow();
                    }
                    else {
			            isDrawerOpening = true;
                        hideHipekMenu();

                    }
                }

				
			}
			
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
                // The settled state is recorded only here and in onDrawerClosed. menuButton uses
                // it to choose between opening and closing.
                isDrawerShown = true;
                isDrawerOpening = false;
                isDrawerClosing = false;
				
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
                isDrawerShown = false;
                isDrawerOpening = false;
                isDrawerClosing = false;
            }

        });
		
		mainMenuListView.setAdapter(adapter);
		
		// An empty price for this product means the store gave no listing, so the diamond shop
		// entry is hidden. setDiamondShop checks this again each time the menu is rebuilt.
		if (TextUtils.isEmpty(mainActivity.getSkuPrice("diceduel.diamonds2000")))
			diamondShopDrawerItem.setVisibility(View.GONE);
        if ("google".equals("amazon") && TextUtils.isEmpty(mainActivity.getSkuPrice("yahtzy_remove_ads_30_days")))
            shopItem.setVisibility(View.GONE);

        // False means the free-diamonds bar is not forced. The manager picks which bar to show.
        showInfoBar(false);
		
		// Only a returning player gets the startup offer or promo dialogs and the points-based
		// hipek decision. A first start leaves them to the notification-prompt flow.
		if (isFirstAppStartDone)
	    {
	    	if (mainActivity == null || mainActivity.getPlayer() == null || mainActivity.getPlayer().getAzureOwner() == null)
	    		return;

	    	int timestamp = 0;
	    	int diamondsBonusPackLevel = -1;
	    	
	    	// The bonus-pack string is split on underscores. Its second part goes to TimeCop, and
	    	// timestamp becomes 1 when the time left is zero or more, else 0. Any exception, such
	    	// as a null pack or a missing underscore, leaves 0.
	    	try{timestamp = TimeCop.getTimeLeftInSeconds(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[1])>=0?1:0;}catch(Exception ex){timestamp = 0;}
	    	// The first underscore part loses its first character and is parsed as the pack level.
	    	// For a value shaped like "p25_...", that gives 25. A null pack, a missing part or a
	    	// non-numeric rest leaves -1.
	    	try{diamondsBonusPackLevel = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[0].substring(1));}catch(Exception ex){diamondsBonusPackLevel = -1;}
	    	
	    	// At most one startup dialog is shown. A free-gift mini game comes first. Otherwise a
	    	// non-premium player with a running, parsable bonus pack and the offer preference on
	    	// gets the purchase offer. Everyone else gets the current promo, which has its own
	    	// checks.
	    	if (mainActivity.getMiniGamesManager().getMiniGame("FREEGIFT") != null)
			{
	    		showFreeGiftDialog();
			} else
			{
				if (!mainActivity.isPremiumActive() && timestamp != 0  && diamondsBonusPackLevel != -1  && myPrefs.showOfferDialog().get())
		    		showPurchaseOfferDialogFragment(diamondsBonusPackLevel);
	            else
	            	showCurrentPromoDialog();
			}
	    
			// Starts at -1 so that a points value that will not parse matches neither branch
			// below, and the hipek menu state stays as it is.
			int val = -1;
			
			try{val = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getPoints());
			}catch(Exception ex){}
			
			// A player with zero points sees the hipek menu, unless the tutorial overlay is on
			// screen. Any positive score turns the preference off for good and hides the menu.
			if (val == 0 && myPrefs.showHipekMenu().get())
			{
                if (!isTutorialShown())
				    showHipekMenu();
			}
	        else if (val > 0){
                myPrefs.showHipekMenu().put(false);
                if (hipekMenuRL != null)
                    hipekMenuRL.setVisibility(View.GONE);
            }

		}
		
		// The VIP badge follows premium state. setAzureOwnerNow sets it again whenever the player
		// data refreshes.
		vipAvatarSymbol.setVisibility(mainActivity.isPremiumActive() ?View.VISIBLE:View.GONE);
	}
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);	
		Log.d(LOG_ID, "onActivityCreated()", SHOW_LOG);
		
	    infoBarManager = mainActivity.getInfoBarManager();
	    gameCommunication = mainActivity.getGameCommunication();
	    mainActivity.hideKeyboard();
	    // Resize mode lets the window shrink around the soft keyboard instead of panning. onResume
	    // sets it again while a chat is visible.
	    mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    // Registers this fragment for onNotification and onTick, which refresh the match list and
	    // the info bar countdown.
	    mainActivity.addToNotificationList(this);

        setAzureOwnerNow();

	    FragmentManager fragmentManager = getFragmentManager();
	    
	    // A FragmentTransaction.commit after the state has been saved throws
	    // IllegalStateException, so the game fragment is set up only while isSaveInstant is false.
	    if (fragmentManager != null && !isSaveInstant())
	    {
	        // On a fresh start a new game fragment is added and hidden in the same transaction.
	        // After a restore, the manager may already have recreated it under "gameFragment", so
	        // it is looked up and only hidden; a second instance is added only when the lookup
	        // fails.
	        if (savedInstanceState == null)
	        {
	            gameFragment = new GameFragment_();
	            fragmentManager.beginTransaction().add(R.id.container, gameFragment, "gameFragment").hide(gameFragment).commit();

	        }
	        else
	        {
	            Fragment gameFm = fragmentManager.findFragmentByTag("gameFragment");
	            if (gameFm != null)
	            {
	                gameFragment = (GameFragment) gameFm;
	                fragmentManager.beginTransaction().hide(gameFragment).commit();
	            }
	            else
	            {
	                gameFragment = new GameFragment_();
	                fragmentManager.beginTransaction().add(R.id.container, gameFragment, "gameFragment").hide(gameFragment).commit();
	            }
	        }
	        // The friend-game listener is set on the new and on the found instance alike, so
	        // either one can call back into resumeGame.
	        gameFragment.setStartFriendGameListener(startFriendGameListener);
	        // Shows this fragment in its own transaction, after the game fragment was hidden, so
	        // the menu is the visible screen.
	        fragmentManager.beginTransaction().show(this).commit();
	    }
	    
	    setMainMenuItems();
	    // The waiting indicator shows until the player data is in. setAzureOwnerNow hides it when
	    // the activity's semaphore reports ready, and match callbacks hide it too.
	    mainActivity.showWaitingForReply();
	    
	    // Pull-to-refresh asks every source of menu rows to reload. The spinner stops in
	    // hideRefreshLayout, which setMainMenuItems calls after each rebuild.
	    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh()
			{
				
				mainActivity.getMatches().fetchListSummary();
			    mainActivity.getMyNotification().getChallenge(true);
			    mainActivity.getMyNotification().getMiniGames(true);
			    mainActivity.getClubManager().refreshClubStatus();
			    mainActivity.getArenaManager().refreshArenaStatus(true);
			    mainActivity.getNearbyManager().refreshNearbyStatus(true);
			    mainActivity.getPlayer().nearbyProposalsUpdate(false);

			}
		});
	    
	    // Reads the invitations-disable flag from the activity once, when the fragment is created.
	    showInvitationDisableInfo = mainActivity.getShowInvitationsDisableInfo();
	}
     
	/**
	 * Shared with GameFragment, DiceDuelFragment, InviteFragment and ChooseFriendFragment. A new
	 * match goes straight to resumeGame. A match id is fetched from the server first, and a null
	 * result is dropped.
	 */
	StartFriendGameListener startFriendGameListener = new StartFriendGameListener()
	{

		@Override
		public void onStartNewFriendGame(MatchResult matchResult) 
		{
			resumeGame(matchResult);
			
		}

		@Override
		public void onResumeFriendGame(long matchId) 
		{
			gameCommunication.getMatch(matchId, new GameCommunication.GetMatchListener()
			{
				
				@Override
				public void onResult(MatchResult... matchResult) 
				{
					if (matchResult != null && matchResult[0] != null)
						resumeGame(matchResult[0]);
				}
			});
			
		}


	};

	AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
	{

		@Override
		protected String doInBackground(Void... params)
		{
			String advertisingId = null;
			AdvertisingIdClient.Info advertisingIdInfo;
			try {
				advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(FacebookSdk.getApplicationContext());
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
				advertisingIdInfo = null;
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
				advertisingIdInfo = null;
			} catch (Exception e) {
				e.printStackTrace();
				advertisingIdInfo = null;
			}

			try {
				advertisingId = advertisingIdInfo.getId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return advertisingId;
		}

		@Override
		protected void onPostExecute(String advertisingId)
		{
			Toast.makeText(FacebookSdk.getApplicationContext(), advertisingId, Toast.LENGTH_SHORT).show();
		}
	};
	
	boolean showInvitationDisableInfo;

	private float screenHeight;

	private float screenWidth;

	/**
	 * Changes only when the drawer settles. isDrawerOpening and isDrawerClosing cover the
	 * animation in between.
	 */
	private boolean isDrawerShown;

    /**
     * True from onSaveInstanceState until the next onResume. While set, resumeGame,
     * hideGameFragment, menu taps and many dialog openers return early, because a commit after
     * state save would throw.
     */
    private boolean isSaveInstant;

    /**
     * Set when the drawer starts settling while closed and cleared when it settles.
     */
    private boolean isDrawerOpening;

    /**
     * Set when the drawer starts settling while open. showHipekMenuNow lets the menu appear while
     * this is true and isDrawerOpening is false.
     */
    private boolean isDrawerClosing;

    private boolean cleanRun;

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 81111)
		{
			Log.d("FreeDiamondsDialog", "onResume onActivityResult mainMenu resultCode = " + resultCode, SHOW_LOG);
			// Result 1 turns the notification preference on. Result 2 shows the free-diamonds info
			// bar and brings back the hipek menu. Result 3 opens the free-diamonds dialog at once.
			if (resultCode == 1)
				myPrefs.notification().put(true);
			else if (resultCode == 2)
			{
				showInfoBar(true);
                if (myPrefs.showHipekMenu().get())
                    showHipekMenuNow();
			}
			else if (resultCode == 3)
			{
				showFreeDiamondsDialog();
			}
		}
        else if(requestCode == 81112)
        {
            // Needs the match that isMatchDiceDuelRequest stored before it opened the acceptance
            // dialog. If that is already cleared, the result is ignored.
            if (diceDuelMatchRequest == null)
                return;
            
            if (mainActivity == null || mainActivity.getPlayer() == null
                    || mainActivity.getPlayer().getAzureOwner() == null)
                return;

            // The player's own participant entry gives the value returned by getUpdated(), which
            // is passed with both the accept and the decline call.
            Participant myParticipant = diceDuelMatchRequest.getParticipantMe(mainActivity.getPlayer().getAzureOwner().getId());

            // Accepting: on success the server result is merged into the stored match, the game
            // opens, the pending request is cleared and the player logs in again. A forbidden
            // reply means the player lacks diamonds and gets an info dialog. Conflict and
            // not-exist only hide the indicator.
            if (resultCode == 1)
            {
                mainActivity.showWaitingForReply();
                gameCommunication.acceptDiceDuelRematch(diceDuelMatchRequest.getMatchId(), myParticipant.getUpdated(), true, new GameCommunication.UpdateParticipantListener()
                {
                    @Override
                    public void onResult(MatchResult matchResult)
                    {

                        diceDuelMatchRequest.updateMatchResult(matchResult, true);
                        resumeGame(diceDuelMatchRequest);
                        mainActivity.hideWaitingForReply();
                        diceDuelMatchRequest = null;
                        mainActivity.getPlayer().loginToAzura();

                    }

                    @Override
                    public void onTimeOut()
                    {

                    }

                    @Override
                    public void onConflict()
                    {
                        mainActivity.hideWaitingForReply();
                    }

                    @Override
                    public void onForbidden()
                    {
                        mainActivity.hideWaitingForReply();
                        showInfoNotEnoughDiamonds();

                    }

                    @Override
                    public void onNotExist()
                    {
                        mainActivity.hideWaitingForReply();
                    }
                });

            } else if (resultCode == 0)
            {
                gameCommunication.acceptDiceDuelRematch(diceDuelMatchRequest.getMatchId(), myParticipant.getUpdated(), false, new GameCommunication.UpdateParticipantListener()
                {
                    @Override
                    public void onResult(MatchResult matchResult)
                    {

                        mainActivity.getMatches().surrender(matchResult);
                        setMainMenuItems();
                        diceDuelMatchRequest = null;
                        if (mainActivity.getShowInvitationsDisableInfo())
                        {
                            FragmentManager fragmentManager = getFragmentManager();
                            if (fragmentManager != null)
                            {
                                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                                Bundle bundle = new Bundle();
                                bundle.putString("inf_text", getString(R.string.invitations_disable_info));
                                bundle.putInt("hipek_state", 5000);
                                hipekInformationDialog.setArguments(bundle);
                                hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");
                                mainActivity.setShowInvitationsDisableInfo();
                            }
                        }


                    }

                    @Override
                    public void onTimeOut() {
                    }

                    @Override
                    public void onConflict() {
                    }

                    @Override
                    public void onForbidden() {
                    }


                    @Override
                    public void onNotExist() {
                    }
                });

            }
        }
        else if (requestCode == 5252)
        {
            // Result 100 from the wheel makes the mini-games list reload.
            if (resultCode == 100)
            {
                mainActivity.getMyNotification().getMiniGames(true);
            }
        }
        else if (requestCode == 80345)
        {
            // This code only brings back the hipek menu when the preference still allows it.
            if (myPrefs.showHipekMenu().get())
                showHipekMenuNow();
        }
        else if (requestCode == 10000129) {

            // The listener is registered before the permission request so that the result for
            // this request code reaches permissionResultListener.onSuccess.
            mainActivity.setPermissionResultListener(permissionResultListener);
            ActivityCompat.requestPermissions(mainActivity, new String[]{
                            Manifest.permission.POST_NOTIFICATIONS},
                    KniffelActivity.MY_PERMISSIONS_REQUEST_NOTIFICATION);
        }
		
		super.onActivityResult(requestCode, resultCode, data);
	}


    /**
     * Ends the first-start flow, and does nothing once it is done. Below TIRAMISU there is no
     * runtime notification permission, so the flow finishes here: it is marked done, the tutorial
     * is shown, and the hipek menu appears if the tutorial did not. From TIRAMISU on, an info
     * dialog with request code 10000129 is shown. Its result reaches onActivityResult, which asks
     * for the permission, and permissionResultListener finishes the flow.
     */
    public void showNotificationPromptDialog() {
        if (isFirstAppStartDone) return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            isFirstAppStartDone = true;
            if (mainActivity != null) {
                RodoService.setFirstAppStart(mainActivity);
            }

            showTutorial();
            if (!isTutorialShown()) {
                showHipekMenu();
            }
        } else {
            // Android 13+ asks for the notification permission first
            if(isAdded() && isVisible() && !isSaveInstant())
            {
                // Built only while the fragment is added, visible and not saved.
                // isFirstAppStartDone stays false until the permission callback, so a later menu
                // rebuild can show this prompt again.
                FragmentManager fm = getChildFragmentManager();
                Bundle params = new Bundle();
                String online = "";
                if (mainActivity!= null && mainActivity.getOnlineStatus() != null)
                    online = String.format(mainActivity.getString(R.string.players_online), mainActivity.getOnlineStatus().getAll());
                params.putString("inf_text", String.format(mainActivity.getString(R.string.notification_prompt_tutorial_skipped), online));
                params.putString("button", mainActivity.getString(R.string.next));
                params.putInt("request_code", 10000129);
                params.putBoolean("hide_back_button", false);
                params.putBoolean("more_information", false);

                // Kept in a field as the most recent prompt instance.
                rodoInformationDialog = new RodoInformationDialog_();

                rodoInformationDialog.setArguments(params);
                rodoInformationDialog.show(fm, "hipekInformationDialog");
            }
        }
    }

    /**
     * Shown only while this fragment is added and visible, so late server callbacks do not open
     * dialogs over other screens.
     */
    private void showInfoNotEnoughDiamonds() {
        if(isAdded() && isVisible())
         {
             InformationDialog informationDialog = new InformationDialog_();
             Bundle extras = new Bundle();
             extras.putString("inf_text", getString(R.string.not_enough_diamonds));
             informationDialog.setArguments(extras);
             informationDialog.show(getFragmentManager(), "diceDuelInfo");

         }
    }

	/**
	 * View.isShown also needs every ancestor to be visible. A tutorial layout inside a hidden
	 * parent therefore counts as not shown.
	 */
	public boolean isTutorialShown() {
        return mainMenuTutorialLayout != null && mainMenuTutorialLayout.isShown();
    }

    /**
     * One-time menu tutorial. The preference is set before the my-turn check, so a player with
     * waiting matches never sees it, even later.
     */
    private void showTutorial() {
        if (!myPrefs.menuTutorialShown().get() && mainMenuTutorialLayout != null
                && !mainMenuTutorialLayout.isShown() && !myPrefs.menuTutorialShown().get())
        {
            myPrefs.menuTutorialShown().put(true);
            if (mainActivity.getMatches().getMyTurnMatches().size() > 0)
                return;

            // The gap pushes the tutorial down to the quick-menu row: its height is quickMenuPos
            // times the row height. For quickMenuPos 3 and a 60 px row, that is 180 px.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuTutorialLayoutGap.getLayoutParams();
            params.height = (int) ((quickMenuPos)*getResources().getDimension(R.dimen.main_menu_list_item_height));
            menuTutorialLayoutGap.setLayoutParams(params);

            mainMenuTutorialLayout.setVisibility(View.VISIBLE);

            cloud.setVisibility(View.VISIBLE);
            getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_menu));
            getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_menu));
            getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_menu));
            getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_menu));
            // Cloud and figure positions are percentages of the screen size. An X value of 40 on a
            // 1080 px wide screen gives 432 px.
            cloud.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_menu)));
            cloud.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_menu)));
            cloud.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_menu);
            cloud.requestLayout();
            cloud.setText(getString(R.string.lets_play_to_real_opponent));
            cloud.setTail(1);
            cloud.popUp();

            hipek.setVisibility(View.VISIBLE);
            hipek.setHipekState(1);
            hipek.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_menu)));
            hipek.setY(getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_menu)));

            mainMenuTutorialLayout.setClickable(false);

        }
    }

    /**
     * Turns a percentage into pixels along the width: intAttr × screenWidth / 100. 25 on a 1080 px
     * screen gives 270 px.
     */
    private float getXPosition(float intAttr)
    {
        return intAttr*screenWidth/100f;
    }

    private float getYPosition(float intAttr)
    {
        // Same as getXPosition but uses screenHeight, which afterViews has already reduced by 10
        // px. 50 on a reported 1920 px height gives 955 px.
        return intAttr*screenHeight/100f;
    }

    /**
     * Does something only while the tutorial is on screen. It plays the key sound, hides the
     * overlay, starts the fade-out on it, and then offers the hipek menu in its place.
     */
    public void menuTutorialClose()
    {
        if (mainMenuTutorialLayout != null && mainMenuTutorialLayout.isShown())
        {	mainActivity.getSoundManager().startKeypressPlayer();
            mainMenuTutorialLayout.setVisibility(View.GONE);
            mainMenuTutorialLayout.startAnimation(fade_out);
            showHipekMenu();
        }
    }

	/**
	 * Rebuilds every menu row and refreshes the list. It then handles a pending notification tap
	 * through afterFetchDone and runs the account-deletion, consent and first-start prompts in
	 * that order. Many refresh paths call it, so everything after the adapter update runs on each
	 * rebuild.
	 */
	public void setMainMenuItems()
	{	
		Log.d(LOG_ID, "setMainMenuItems() mainActivity = " + (mainActivity == null ? "NULL" : "NOT NULL"), SHOW_LOG);
		if (mainActivity == null)
			return;
		
		// Both stay 0 when the player data is missing or will not parse. That hides the
		// points-only rows and the level-gated nearby row.
		int points = 0;
        int level = 0;
		try{points = Integer.parseInt(mainActivity.getPlayer().getAzureOwner().getPoints());
			level = Integer.parseInt(mainActivity.getPlayer().getAzureOwner().getLevel());
		}catch(Exception ex){
		}
		
		mainMenuListItems.clear();
		if (mainActivity.getVersion() != null )
			quickMenuPos = mainActivity.getVersion().getQuickMenuPos();
		
		// quickMenuPos 0 or 1 becomes 1, so the quick row always comes after the leading gap.
		// Values of 2 and above are used as they are.
		if(quickMenuPos < 2)
		{
			quickMenuPos = 1;
		}

		// Base rows in a fixed order: a gap of kind 0, then categories 6, 8, 9 and 10, plus 13 for
		// players with points. Every later row goes either to the end or to index 0. Each insert
		// at 0 pushes the earlier ones down, so the last row added at 0 ends up first.
		mainMenuListItems.add(MainMenuCategoryGap_.build(mainActivity, (0)));
		mainMenuListItems.add(MainMenuCategoryItem_.build(mainActivity, 6));
		mainMenuListItems.add(MainMenuCategoryItem_.build(mainActivity, 8));
		mainMenuListItems.add(MainMenuCategoryItem_.build(mainActivity, 9));
        mainMenuListItems.add(MainMenuCategoryItem_.build(mainActivity, 10));

        if (points > 0)
            mainMenuListItems.add(MainMenuCategoryItem_.build(mainActivity, 13));

        // The list holds 5 or 6 rows here, and List.add throws IndexOutOfBoundsException for an
        // index above the size, so quickMenuPos must stay within that. With quickMenuPos 3 and
        // points above 0, the order becomes gap0, 6, 8, 7, 9, 10, 13.
        mainMenuListItems.add(quickMenuPos, MainMenuCategoryItem_.build(mainActivity, 7));
		
		// Matches where it is the player's turn go above the base rows, after a gap of kind 3.
		// Once there are any, the hipek menu is switched off for good.
		if(mainActivity.getMatches().getMyTurnMatches().size() > 0)
		{	
			mainMenuListItems.addAll(0, mainActivity.getMatches().getMyTurnMatches());
			mainMenuListItems.add(0, MainMenuCategoryGap_.build(mainActivity, 3));
            myPrefs.showHipekMenu().put(false);
            if (hipekMenuRL != null)
                hipekMenuRL.setVisibility(View.GONE);
		}
		
		// From here each conditional row is put at index 0, so the final order reads upward from
		// the code. Daily ends up first, then the club row, the top battle row, nearby challenges,
		// arena, club arena and leagues, all above the my-turn block.
		if (mainActivity.getLeaguesManager().isPrize())
			mainMenuListItems.add(0, MainMenuLeagues_.build(mainActivity));
		
		if (mainActivity.getArenaManager().isClubArenaTS())
			mainMenuListItems.add(0, MainMenuCategoryItem_.build(mainActivity, 18));

        if (mainActivity.getArenaManager().isArenaTS())
			mainMenuListItems.add(0, MainMenuCategoryItem_.build(mainActivity, 15));

        // The nearby challenges row needs level 10 or more, a nearby status that is active, and a
        // non-empty invites array. A level 9 player never gets it.
        if (level >= 10 && mainActivity.getNearbyManager().isNearbyTS() && mainActivity.getNearbyManager().getNearbyTS().isActive() && mainActivity.getNearbyManager().getNearbyTS().getInvites() != null && mainActivity.getNearbyManager().getNearbyTS().getInvites().length >0)
        	mainMenuListItems.add(0, MainMenuNearbyChallenges_.build(mainActivity));

        if (mainActivity.getClubManager().getClubName() != null)
		{
			  int clubBattleStatus = mainActivity.getClubBattlesManager().checkStatus();
			  int clubBattleMyStatus = mainActivity.getClubBattlesManager().checkMyStatus();
			  boolean extended = false;
			  // extended is true when getTimeLeftInSeconds(joined) plus seven days in seconds
			  // (604800) is positive. A value of -259200 gives true; -700000 gives false.
			  if(mainActivity.getClubManager().getClubPlayerTS() != null)
				  extended = TimeCop.getTimeLeftInSeconds(mainActivity.getClubManager().getClubPlayerTS().getJoined())+7*24*60*60 > 0;
			  boolean isLeader = mainActivity.getClubManager().isClubLeader();
			  // Top battle row of kind 21. It appears for status 2 with own status 0 or 1 for a
			  // leader, and for a non-leader only when not extended. It also appears for status 3
			  // with own status 1, and for own status 3 in any case.
			  if((clubBattleStatus ==2 && clubBattleMyStatus == 1 && isLeader) ||
				(clubBattleStatus ==2 && clubBattleMyStatus == 0 && !isLeader && !extended) ||
				(clubBattleStatus ==2 && clubBattleMyStatus == 0 && isLeader) ||
				(clubBattleStatus ==2 && clubBattleMyStatus == 1 && !isLeader && !extended) ||
				(clubBattleStatus ==3 && clubBattleMyStatus== 1) ||
				(clubBattleMyStatus== 3))
			  {
				  mainMenuListItems.add(0, MainMenuClubsBattle_.build(mainActivity, 21));
			  }

		}

        // Club members get the club row at the top, above the battle row added just before.
        // Players outside a club find it at the end of the list.
        if (mainActivity.getClubManager().getClubName() == null)
            mainMenuListItems.add(MainMenuCategoryItem_.build(mainActivity, 14));
        else
            mainMenuListItems.add(0, MainMenuCategoryItem_.build(mainActivity, 14));

        if (mainActivity.getClubManager().getClubName() != null)
		{
			  int clubBattleStatus = mainActivity.getClubBattlesManager().checkStatus();
			  int clubBattleMyStatus = mainActivity.getClubBattlesManager().checkMyStatus();
			  boolean extended = false;
			  if(mainActivity.getClubManager().getClubPlayerTS() != null)
				  extended = TimeCop.getTimeLeftInSeconds(mainActivity.getClubManager().getClubPlayerTS().getJoined())+7*24*60*60 > 0;
			  boolean isLeader = mainActivity.getClubManager().isClubLeader();
			  // Bottom battle row, computed from the same status values as above. Kind 20 appears
			  // for the listed pairs; status 0 with own status 0 always qualifies because of the
			  // fourth clause. Otherwise kind 21 appears for status 3 when the player is not a
			  // leader and extended, or when own status is 0.
			  if((clubBattleStatus ==0 && clubBattleMyStatus == 0 && isLeader) ||
				(clubBattleStatus ==1 && clubBattleMyStatus == 0 && !isLeader && !extended) ||
				(clubBattleStatus ==0 && clubBattleMyStatus == 0 && !isLeader && !extended) ||
				(clubBattleStatus ==0 && clubBattleMyStatus ==0) ||
				(clubBattleStatus ==1 && clubBattleMyStatus ==0 && isLeader) ||
				(clubBattleStatus ==1 && clubBattleMyStatus ==1 && isLeader) ||
				(clubBattleStatus ==2 && !isLeader && extended) ||
					(clubBattleStatus ==1 && clubBattleMyStatus == 0 && !isLeader && extended))
			  {
				  mainMenuListItems.add(MainMenuClubsBattle_.build(mainActivity, 20));
			  }
			  else if((clubBattleStatus == 3 && !isLeader && extended) ||
			  		(clubBattleStatus == 3 && clubBattleMyStatus == 0))
				  mainMenuListItems.add(MainMenuClubsBattle_.build(mainActivity, 21));

		}
        // Category 16 is added only once the hipek menu preference is off.
        if (!myPrefs.showHipekMenu().get())
            mainMenuListItems.add(MainMenuCategoryItem_.build(mainActivity, 16));


        // The daily row is the last one put at index 0, so it heads the list for any player with
        // points.
        if (points > 0)
            mainMenuListItems.add(0, MainMenuDaily_.build(mainActivity));

		// Matches waiting on the opponent come after the base rows, behind a gap of kind 4. Their
		// presence also turns the hipek menu off for good.
		if(mainActivity.getMatches().getNotMyTurnMatches().size() > 0)
		{	
			mainMenuListItems.add(MainMenuCategoryGap_.build(mainActivity, 4));
			
			mainMenuListItems.addAll(mainActivity.getMatches().getNotMyTurnMatches());
            myPrefs.showHipekMenu().put(false);
            if (hipekMenuRL != null)
                hipekMenuRL.setVisibility(View.GONE);
		}
		
		// The gap of kind 1 heads the finished block only when there are finished matches. The
		// matches follow, and a closing gap of kind 2 is always last.
		if(mainActivity.getMatches().getFinishedMatches() != null && mainActivity.getMatches().getFinishedMatches().size() > 0)
        {
            mainMenuListItems.add(MainMenuCategoryGap_.build(mainActivity, 1));
            myPrefs.showHipekMenu().put(false);
            if (hipekMenuRL != null)
                hipekMenuRL.setVisibility(View.GONE);
        }
			
		mainMenuListItems.addAll(mainActivity.getMatches().getFinishedMatches());
		
		mainMenuListItems.add(MainMenuCategoryGap_.build(mainActivity, 2));
		// mainMenuListViewChoose reads rows from mainMenuListItems by the clicked position, so the
		// adapter must show this list in this order.
		adapter.setMainMenuItemList(mainMenuListItems);
		adapter.notifyDataSetChanged();
		
		if(refreshLayout != null)
			hideRefreshLayout();

        afterFetchDone();
		
		// A pending account removal wins over everything else. Otherwise a loaded consent form is
		// shown to non-premium players. If consent cannot be skipped, the fragment waits for it.
		// Only when consent is settled may the first-start notification prompt appear.
		if (mainActivity.getPlayer().getAzureOwner() != null &&
				mainActivity.getPlayer().getAzureOwner().getRemoveAfter() != null) {
			showAccountDeleteDialog();
		} else
		{
			if (mainActivity.getRodoConsentRequest().isFormLoaded() && !mainActivity.isPremiumActive())
			{
				mainActivity.getRodoConsentRequest().showForm();
			}
			else
			{
				if (!mainActivity.getRodoConsentRequest().skipConsent())
				{
					isWaitingForRodoConsent = true;
				}
				else
                {
                    if (!isFirstAppStartDone)
                        showNotificationPromptDialog();

                }
			}
		}

		mainActivity.checkTMobilePromotion();

        // Shop entries are checked again on each rebuild, because product prices can arrive after
        // afterViews ran.
        setDiamondShop();

    }

	public boolean isWaitingForRodoConsent() {
		return isWaitingForRodoConsent;
	}

	/**
	 * Opens club battle creation from a stored battle code. It needs membership, a non-null code,
	 * a leader, no running battle (status 0 and own status 0) and the minimum score. If any of the
	 * first four is missing, the method returns early and the code stays for the next onResume.
	 */
	public void showClubBattlesCreateFragmentByDynamicLink()
    {
        if(mainActivity==null || mainActivity.getClubManager()==null || mainActivity.getClubManager().getClubName()==null ||  battleCode==null )
            return;

        int clubBattleStatus = mainActivity.getClubBattlesManager().checkStatus();
        int clubBattleMyStatus = mainActivity.getClubBattlesManager().checkMyStatus();
        boolean isLeader = mainActivity.getClubManager().isClubLeader();
        boolean scoreRequired = mainActivity.getClubBattlesManager().checkMinScore();
        if(clubBattleStatus == 0 && clubBattleMyStatus ==0 && isLeader && scoreRequired)
        {
            ClubBattlesCreateFragment cdf = getClubBattlesCreateFragment();
            // When the create screen is already visible, it gets new arguments with the code and
            // is rebuilt in place through afterViews.
            if (cdf != null && cdf.isAdded() && cdf.isVisible())
            {
                Bundle cdfExtras = new Bundle();
                cdfExtras.putString("BattleCode", battleCode);
                cdf.setArguments(cdfExtras);
                cdf.afterViews();
            }
            else
            {
                // Otherwise every dialog fragment is removed first, so the battle screen is not
                // covered. Creation opens when the start time or a ticket allows it; otherwise the
                // prepare screen opens.
                removeAllDialogFragments();

                if(mainActivity.getClubBattlesManager().checkTimeStart() || mainActivity.getClubBattlesManager().checkTicket())
                    showClubBattlesCreateFragment(mainActivity.getSupportFragmentManager(), battleCode);
                else
                    showClubBattlesPrepareFragment(mainActivity.getSupportFragmentManager());
            }
        }
        // Reached whenever the first guard passes, whether or not a screen opened, so a code is
        // used at most once.
        battleCode=null;
    }

    /**
     * Redraws the existing rows without rebuilding them. Callers use it when only the state of an
     * item changed.
     */
    public void menuNotifyDataSetChanged()
	{
		if(adapter!= null && mainMenuListView != null)
		{
			adapter.notifyDataSetChanged();
			mainMenuListView.requestLayout();
		}
	}

	
	/**
	 * Skipped while state is saved. For a logged-in player it first tries to rejoin an active
	 * quick match. If none is rejoined, at most one pending notification tap is handled, in this
	 * order: new-game sender, match id, achievement, reward, wheel, medal, level, mission, club
	 * reward, challenge, league. Each check reads a value that the activity kept from the
	 * notification.
	 */
	public void afterFetchDone()
	{	Log.i(LOG_ID, "afterFetchDone() 1", SHOW_LOG);
		if(!isSaveInstant)
        {
        if(mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().isLoged() && !joinQuickGame())
        {	
        	Log.i(LOG_ID, "afterFetchDone() 2", SHOW_LOG);
            long matchId = mainActivity.getMatchIdFromBundle();
            String sender = mainActivity.getSenderIdFromNotification();
            String achievementId = mainActivity.getAchievementNotificationClicked();
            String medal = mainActivity.getMedalNotificationClicked();
            String level = mainActivity.getNewLevelNotificationClicked();
            String mission = mainActivity.getMissionCompleteNotificationClicked();

            if(sender!=null)
            {
            	mainActivity.createGameWithNewUserClickedFromNotification(sender);
            }
            else if(matchId > 0)
            	{
            	  	 resumeFromNotification(matchId);
            	}
			else if (achievementId != null)
            {
                FragmentManager fm = getFragmentManager();
                if (fm != null)
                {
                    Bundle params = new Bundle();
                    params.putString("achievement", achievementId);
                    AchievementUnlockedDialog diaEndGame = new AchievementUnlockedDialog_();
                    diaEndGame.setArguments(params);
                    diaEndGame.show(fm, "achievementUnlockedDialog");
                }
            }
            else if (mainActivity.isRewardNotificationClicked())
            {
                showFreeDiamondsDialog();
            }
            else if (mainActivity.isWheelClicked())
            {
                if (getFragmentManager() != null)
                    showDiamondWheelDialog();
            }
			else if (medal != null)
            {
                FragmentManager fm = getFragmentManager();
                if (fm != null)
                {
                    Bundle params = new Bundle();
                    params.putString("table", medal);
                    NewMedalDialog diaEndGame = new NewMedalDialog_();
                    diaEndGame.setArguments(params);
                    diaEndGame.show(fm, "newMedalDialog");
                }
            }
            else if (level != null)
            {
                FragmentManager fm = getFragmentManager();
                if (fm != null)
                {
                    Bundle params = new Bundle();
                    params.putString("level", level);
                    NewLevelDialog diaEndGame = new NewLevelDialog_();
                    diaEndGame.setArguments(params);
                    diaEndGame.show(fm, "newLevelDialog");
                }
            }
            else if (mission != null)
            {
                FragmentManager fm = getFragmentManager();
                if (fm != null)
                {
                	try {
                        // The mission payload is "type;categoryId". "daily;4" gives type "daily"
                        // and categoryId "4". A payload without a semicolon throws inside the try,
                        // and no dialog appears.
                        String[] missionData = mission.split(";");

                        Bundle params = new Bundle();
                        params.putString("type", missionData[0]);
                        params.putString("categoryId", missionData[1]);
                        
                        MissionCompleteDialog diaEndGame = new MissionCompleteDialog_();
                        diaEndGame.setArguments(params);
                        diaEndGame.show(fm, "missionCompleteDialog");
                    } catch (Exception ex){}
                }
            }
			else if(mainActivity.isClubRewardNotificationClicked())
			{
				showClubMissionFragment(null);
				
			}
			else if (mainActivity.isChallengeNotificationClicked())
            {
                showNearbyChallengesFragment(getFragmentManager(), false);
            }
			else if (mainActivity.isLeagueNotificationClicked())
            {
				showLeaguesFragment(getFragmentManager());
            }
        }
    }
	    
	  // The bottom bar is filled again whenever the activity's semaphore is not ready yet.
	  if(!mainActivity.semaphore.isReady())
          setAzureOwner();

	}

	public void hideRefreshLayout() {
		if (refreshLayout != null)
			refreshLayout.setRefreshing(false);
		
	}

	/**
	 * Runs only while the menu is visible. It finds the player's own entry in the active quick
	 * match. Outcome 0 means the game is still open: it is resumed and the notification delay is
	 * set to 15000. Any other outcome moves the match to the finished list. With no match, or no
	 * own entry, it returns false.
	 */
	private boolean joinQuickGame()
	{	if(isVisible())
		{
			MatchResult matchResult = mainActivity.getMatches().getActiveQuickMatch();
			if(matchResult != null)
			{	
				for(Participant participant : matchResult.getParticipants())
				{
					if(participant.getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId())
					{
						if(participant.getOutcome() == 0)
						{	
							resumeGame(mainActivity.getMatches().getActiveQuickMatch());
							mainActivity.changeNotificationDelay(15*1000);
							Log.i(LOG_ID, "joinQuickGame() true", SHOW_LOG);
							return true;
						}
						else
						{	
							mainActivity.getMatches().moveToFinishedMatches(matchResult);
							Log.i(LOG_ID, "joinQuickGame() false", SHOW_LOG);
							return false;
						}
					}
				}
			}
		}
		
		Log.i(LOG_ID, "joinQuickGame() false", SHOW_LOG);
		return false;
	}

	/**
	 * Turns an adapter position into a child index. The first visible position and the header
	 * count are subtracted: position 12 with first visible 9 and no headers gives child 3. A row
	 * off screen has no child view, so the tap is ignored.
	 */
	void mainMenuListView(int pos)
	{
 		int off = pos - mainMenuListView.getFirstVisiblePosition();
        off -= mainMenuListView.getHeaderViewsCount();
        
        if (off < 0 || off >= mainMenuListView.getChildCount()) 
            return;
        
        MainMenuItem view = (MainMenuItem) mainMenuListView.getChildAt(off);
        mainMenuListViewChoose(view, pos);
	}

	/**
	 * Starts at construction time, so a tap within 500 ms of creation is rejected.
	 */
	long lastClick = System.currentTimeMillis();
	
	/**
	 * 500 ms debounce. lastClick moves only when a tap is accepted, so taps at t, t+300 and t+600
	 * give accept, reject, accept.
	 */
	private boolean allowClick()
	{
		long now = System.currentTimeMillis();
		if(now - lastClick > 500)
		{
			lastClick = now;
			return true;
		}
		
		return false;
	}
	
	/**
	 * When the menu becomes visible, it refreshes the match list from the server if the activity
	 * says so and otherwise rebuilds the rows from cached data. It then refreshes the bottom bar,
	 * info bar and status data, and may show the purchase offer. When hidden, the info bar goes
	 * away.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) 
	{
		super.onHiddenChanged(hidden);
		
        if(!hidden)
        {	
        	if(mainActivity.isUpdateMatchesNeeded())
        		mainActivity.getMatches().fetchListSummary();
        	else
        		setMainMenuItems();
        	
        	setAzureOwner();
        	
        	infoBarManager.increaseMoreGamesCounter();
        	showInfoBar(false);
            refreshTableStorageData();


            int timestamp = 0;
	    	int diamondsBonusPackLevel = -1;
	    	try{timestamp = TimeCop.getTimeLeftInSeconds(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[1])>=0?1:0;}catch(Exception ex){timestamp = 0;}
	    	try{diamondsBonusPackLevel = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[0].substring(1));}catch(Exception ex){diamondsBonusPackLevel = -1;}
	    	
	    	// Unlike afterViews this does not check premium here; showPurchaseOfferDialogFragment
	    	// returns early for premium players itself.
	    	if (timestamp != 0  && diamondsBonusPackLevel != -1  && myPrefs.showOfferDialog().get())
				showPurchaseOfferDialogFragment(diamondsBonusPackLevel);

            
        }
        else
        {
        	
        	hideInfoBar();
        }
        
	}

	/**
	 * Same reloads as pull-to-refresh, without the match list and the nearby proposals.
	 */
	public void refreshTableStorageData() {
		mainActivity.getMyNotification().getChallenge(true);
        mainActivity.getMyNotification().getMiniGames(true);
        mainActivity.getClubManager().refreshClubStatus();
        mainActivity.getArenaManager().refreshArenaStatus(true);
        mainActivity.getNearbyManager().refreshNearbyStatus(true);
	}
	
	/**
	 * Handles a tap on a menu row. The key sound plays before the debounce, so a rejected tap
	 * still clicks. Menu-type rows are dispatched by category; match rows open the match, or the
	 * acceptance dialog for an unaccepted dice duel.
	 */
	private void mainMenuListViewChoose(MainMenuItem pos, int position)
	{	
		
		if(isSaveInstant)
        	return;
        
		FragmentManager fm = getFragmentManager();
		// click sfx
		mainActivity.getSoundManager().startKeypressPlayer();
		
		if (!allowClick())
			return;
		
		if(pos instanceof MainMenuCategoryItem
				|| pos instanceof MainMenuDaily
                || pos instanceof MainMenuClub
				|| pos instanceof MainMenuArena
				|| pos instanceof MainMenuNearbyChallenges
				|| pos instanceof MainMenuLeagues
                || pos instanceof MainMenuClubsBattle)
		{
			switch (pos.getItemCategory())
			{
				case MainMenuItem.GAME_RANDOM:
				{
					// When isAbleToStartNewGame() is false, a hint is shown instead of a new game.
					// Otherwise the tutorial closes and a random match is requested; the new match
					// opens as soon as the server returns it.
					if (mainActivity.getPlayer().isAbleToStartNewGame())
	                {
	                    mainActivity.showWaitingForReply();
	                    menuTutorialClose();
	                    gameCommunication.createRandomMatch(new GameCommunication.CreateRandomGameListener()
	                    {

	                        @Override
	                        public void onNewMatchCreated(MatchResult matchResult)
	                        {
	                            mainActivity.hideWaitingForReply();
	                            resumeGame(matchResult);

	                        }

	                        @Override
	                        public void onLimitReached()
	                        {
	                            // The limit callback arrives asynchronously, so it opens its
	                            // dialog only if the activity is active and this fragment is still
	                            // added.
	                            if (mainActivity != null && mainActivity.isActive() && fm != null && isAdded())
	                            {
	                                mainActivity.hideWaitingForReply();
	                                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
	                                Bundle bundle = new Bundle();
	                                bundle.putString("inf_text", getString(R.string.random_games_limit_reached));
	                                bundle.putInt("hipek_state", 10);
	                                hipekInformationDialog.setArguments(bundle);
	                                hipekInformationDialog.show(fm, "hipekInformationDialog");

	                            }

	                        }

	                    });


	                }
					else
					{
						HipekInformationDialog fragment = new HipekInformationDialog_();
						
						Bundle data = new Bundle();
						data.putString("inf_text", getString(R.string.other_player_waiting_for_your_move));
		        		data.putInt("hipek_state", 10);
		        		fragment.setArguments(data);
		        		fragment.show(getChildFragmentManager(), "hipekInformationDialog");
					}
					break;
				}
				case MainMenuItem.GAME_QUICK:
				{
					// A positive reply carries a search id and opens the looking-for-opponents
					// dialog to wait. A negative reply carries an existing match id, which is
					// fetched and resumed at once.
					if (mainActivity.getPlayer().isAbleToStartNewGame())
	                {
	                    mainActivity.showWaitingForReply();
	                    hideHipekMenu();
	                    gameCommunication.findQuickMatch(new GameCommunication.FindQuickMatchListener()
	                    {

	                        @Override
	                        public void onPositiveResponse(long searchId)
	                        {
	                            showLookingForOpponentsDialog(searchId);
	                            mainActivity.hideWaitingForReply();

	                        }

	                        @Override
	                        public void onNegativeResponse(long matchId)
	                        {
	                            gameCommunication.getMatch(matchId, new GameCommunication.GetMatchListener()
	                            {

	                                @Override
	                                public void onResult(MatchResult... matchResult)
	                                {
	                                    mainActivity.hideWaitingForReply();
	                                    if (matchResult != null && matchResult[0] != null)
	                                    {
	                                        resumeGame(matchResult[0]);
	                                        mainActivity.changeNotificationDelay(15 * 1000);
	                                    }

	                                }

	                            });

	                        }

	                    });
	                } else
	                {
	                    HipekInformationDialog fragment = new HipekInformationDialog_();

	                    Bundle data = new Bundle();
	                    data.putString("inf_text", getString(R.string.other_player_waiting_for_your_move));
	                    data.putInt("hipek_state", 10);
	                    fragment.setArguments(data);
	                    fragment.show(getChildFragmentManager(), "hipekInformationDialog");
	                }
					break;
				}
				case MainMenuItem.GAME_DICE_DUEL:
					if (fm != null )
					{
						// Reuses a dice duel screen found by its tag. The friend-game listener is
						// set only on a new instance.
						diceDuelFragment = (DiceDuelFragment) fm.findFragmentByTag("diceDuelFragment");
		
						if(diceDuelFragment == null)
						{
							diceDuelFragment = new DiceDuelFragment_();
							diceDuelFragment.setStartFriendGameListener(startFriendGameListener);
						}
		
						// Adds the screen when it is neither visible nor added. Otherwise pending
						// transactions run so an add that is still queued completes. A failed
						// commit is dropped, and the menu stays as it is.
						if (!diceDuelFragment.isVisible() && !diceDuelFragment.isAdded())
						{
							try {
	                            fm.beginTransaction().add(R.id.container, diceDuelFragment, "diceDuelFragment").commit();
	                        }catch (Exception ex){}
						}
						else
							fm.executePendingTransactions();

					}
					break;
				case MainMenuItem.GAME_ARENA:
					showSelectArenaFragment(fm);
					break;
				case MainMenuItem.INVITE:
				{
	                Bundle params = new Bundle();
	                showInviteDialogFragment(getFragmentManager(), startFriendGameListener, params);
					break;
				}
				case MainMenuItem.DAILY:
				{
					if (fm == null)
						break;
					MainMenuDaily dailyItem = (MainMenuDaily) pos;
					// A negative challenge category makes the row ask for the challenge again
					// instead of opening the daily screen.
					if (dailyItem.getChallengeCategory() >= 0)
					{
						Bundle fragmentBundle = new Bundle();
						fragmentBundle.putString("type", dailyItem.getType());
						
			            dailyFragment = (DailyFragment) fm.findFragmentByTag("dailyFragment");
			            // A new daily screen goes on the back stack with its type. An existing one
			            // gets the type merged into its arguments and is shown again.
			            if (dailyFragment == null)
			            {
			            	dailyFragment = new DailyFragment_();
			            	dailyFragment.setArguments(fragmentBundle);
			            	fm.beginTransaction().add(R.id.container, dailyFragment, "dailyFragment").addToBackStack(null).commit();
			            }
			            else
			            {
			            	dailyFragment.getArguments().putAll(fragmentBundle);
			            	fm.beginTransaction().show(dailyFragment).commit();

			            }
					}
					else
					{
						mainActivity.getMyNotification().getChallenge(true);
					}
					break;
				}
				case MainMenuItem.WHEEL:
					showDiamondWheelDialog();
					break;
				case MainMenuItem.CLUB:
				{
					if (fm == null)
						break;
					// A player outside a club below level 5 gets the club info dialog, and from
					// level 5 the recommendations. A level that will not parse counts as 0.
					if (mainActivity.getClubManager().getClubName() == null) {

						int playerLevel = 0;
						try{playerLevel = Integer.parseInt(mainActivity.getPlayer().getAzureOwner().getLevel());}
						catch(Exception ex){}
						if (playerLevel < 5) {
							showClubCreateInfoDialog(fm);

						} else {
							showClubRecommendationDialog(fm);

						}

					} else {
						showClubMissionFragment(fm);
					}
					break;
				}
				case MainMenuItem.ARENA:
		    		// Opens the arena only when its status exists and names a match type. The type
		    		// becomes the arena screen's category.
		    		if (mainActivity.getArenaManager().isArenaTS() && mainActivity.getArenaManager().getArenaMessageTS().getMatchType() != null)
		    		{
		    			showArenaFragment(fm, mainActivity.getArenaManager().getArenaMessageTS().getMatchType(), false);
		    		}
		    		break;
				case MainMenuItem.NEARBY_CHALLENGES:
		    		if (mainActivity.getNearbyManager().isNearbyTS())
		    		{
		    			showNearbyChallengesFragment(fm, false);
		    		}
		    		break;
				case MainMenuItem.CLUB_ARENA:
		    		if (mainActivity.getArenaManager().isClubArenaTS() && mainActivity.getArenaManager().getClubArenaMessageTS().getMatchType() != null)
		    		{
		    			showArenaFragment(fm, mainActivity.getArenaManager().getClubArenaMessageTS().getMatchType(), false);
	                }
	                break;
				case MainMenuItem.LEAGUES:
				{
			        showLeaguesFragment(fm);
	                // Opening leagues also sets the rate-us prompt three months ahead when the
	                // activity says it is due.
	                boolean rateAlert = mainActivity.shouldShowRateUs();
	                if (rateAlert)
	                {
	                    mainActivity.setRateUsDate(TimeCop.getDateThreeMonths());
	                    mainActivity.setShowRateUs(true);
	                }
					break;
				}
				// Both battle row kinds open the prepare screen.
				case MainMenuItem.CLUBS_BATTLE_CREATE:
				case MainMenuItem.CLUBS_BATTLE:
					showClubBattlesPrepareFragment(getFragmentManager());
					break;
				default:
					break;
			}
		}
		
		else if(pos instanceof MainMenuMatch)
		{	
			// Match rows are read back from mainMenuListItems at the tapped position and cast to
			// MatchResult. An unaccepted dice duel goes to the acceptance dialog instead of the
			// game.
			MatchResult matchResult = (MatchResult) mainMenuListItems.get(position);
			if (!isMatchDiceDuelRequest(matchResult))
	            resumeGame(matchResult);
		}
	}

    /**
     * Always adds a new untagged choose-friends screen. resumeGame and removeChooseFriendFragment
     * remove it through this field.
     */
    public void chooseMainMenuFriends() {
	    FragmentManager fm = getFragmentManager();
	    if (fm != null)
        {
            chooseFriendsFragment = new ChooseFriendFragment_();
            chooseFriendsFragment.setStartFriendGameListener(startFriendGameListener);
            fm.beginTransaction().add(R.id.container, chooseFriendsFragment).commit();
        }

    }

    /**
     * Search dialog whose result starts a two-player match between the player and the chosen user.
     * An existing match comes back as an id and is fetched first. A new match opens directly. Both
     * paths also remove the invite screen and dismiss the search. A blocked reply shows an info
     * dialog.
     */
    public void showSearchDialog() {
        FragmentManager fm = getFragmentManager();

        if (fm != null)
        {
            final SearchDialogFragment searchDialogFragment = new SearchDialogFragment_();

            searchDialogFragment.setSearchPlayerListener(new SearchDialogFragment.SearchPlayerListener()
            {

                @Override
                public void onResult(AzureBasicUser azureUser)
                {
                    MyFriendParticipant[] participants = new MyFriendParticipant[2];
                    participants[0] = new MyFriendParticipant(Long.toString(mainActivity.getPlayer().getAzureOwner().getId()));
                    participants[1] = new MyFriendParticipant(Long.toString(azureUser.getId()));

                    Map<String, Object> mapSender = new HashMap<>();
                    mapSender.put("participants", participants);

                    gameCommunication.createMatch(mapSender, new GameCommunication.CreateGameListener()
                    {
                        @Override
                        public void onResume(long matchId)
                        {

                            gameCommunication.getMatch(matchId, new GameCommunication.GetMatchListener()
                            {
                                @Override
                                public void onResult(MatchResult... matchResult)
                                {
                                    if (matchResult != null && matchResult[0] != null)
                                        resumeGame(matchResult[0]);

                                    removeInviteFragment();
                                    searchDialogFragment.dismiss();
                                }
                            });

                        }

                        @Override
                        public void onNewMatchCreated(MatchResult matchResult)
                        {
                            resumeGame(matchResult);
                            removeInviteFragment();
                            searchDialogFragment.dismiss();

                        }

                        @Override
                        public void blocked()
                        {
                            InformationDialog fragment = new InformationDialog_();
                            fragment.setInformationText(getString(R.string.this_player_blocked_you));
                            fragment.show(getFragmentManager(), "informationDialog");
                        }

                    });

                }

            });

            searchDialogFragment.show(fm, "searchDialogFragment");
        }
    }

    /**
     * Skipped while state is saved. Request code 5252 sends the wheel's result to
     * onActivityResult, where 100 reloads mini games.
     */
    public void showDiamondWheelDialog(){
        if (isSaveInstant)
            return;
        
        FragmentManager fm = getFragmentManager();
        if (fm != null)
        {
            DiamondsWheelDialogNew diamondsAchievementDialog = new DiamondsWheelDialogNew_();
            diamondsAchievementDialog.setTargetFragment(this, 5252);
            diamondsAchievementDialog.show(fm, "diamondsWheelDialog");
        }
    }

    /**
     * The player's own participant is found by id. Any other participant is taken as the opponent;
     * with more than two, the last one wins. When the player has not accepted, the match is stored
     * as the pending request and the acceptance dialog opens with code 81112. The method then
     * returns true even without a fragment manager, so the caller does not open the game.
     */
    private boolean isMatchDiceDuelRequest(MatchResult matchResult)
    {
        Participant me = null;
        Participant opponent = null;
        
        
        Participant[] participants = matchResult.getParticipants();
        for (int i = 0; i < participants.length; i++)
        {
            if (participants[i].getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId())
                me = participants[i];
            else
                opponent = participants[i];
        }

        if (me != null && !me.getIsAccepted())
        {
            diceDuelMatchRequest = matchResult;

            FragmentManager fm = getFragmentManager();
            if (fm != null)
            {
                Bundle params = new Bundle();
                params.putInt("table", matchResult.getDiceDuelId());
                params.putLong("my_id", me.getPlayerId());
                params.putSerializable("participant", opponent);
                RematchAcceptanceDialog freeDiamondsDialog = new RematchAcceptanceDialog_();
                freeDiamondsDialog.setArguments(params);
                freeDiamondsDialog.setTargetFragment(this, 81112);
                freeDiamondsDialog.show(getFragmentManager(), "rematchAcceptanceDialog");
            }

            return true;
        }

        return false;
    }

    /**
     * Pending dice duel request between the acceptance dialog and its result. The accept and
     * decline success paths clear it.
     */
    MatchResult diceDuelMatchRequest;

    /**
     * Has two modes. When the bar is hidden and the menu visible, it asks the manager for a new
     * bar and sets it up. When the bar is already up, it only refreshes texts; onTick and onResume
     * call it for that. A non-premium player with isFdActive gets the free-diamonds bar:
     * FREE_DIAMONDS if the manager chose it, otherwise FREE_DIAMONDS_IN.
     */
    void showInfoBar(boolean isFdActive)
	{	
		if(infoBar != null)
		{
            boolean freeDiamonds = false;
            if (isFdActive && !mainActivity.isPremiumActive())
                freeDiamonds = true;

			if (!infoBar.isShown() && isVisible()) {

                if (freeDiamonds) {
                    currentInfoBar = infoBarManager.getInfoBarToShowUp();
                    if (currentInfoBar != InfoBarManager.INFO_BAR.FREE_DIAMONDS)
                        currentInfoBar = InfoBarManager.INFO_BAR.FREE_DIAMONDS_IN;
                } else
                    currentInfoBar = infoBarManager.getInfoBarToShowUp();

                if (currentInfoBar != InfoBarManager.INFO_BAR.NONE) {
                    // Each new bar re-arms the single-tap latch that infoBar() sets.
                    infoBarClicked = false;
                    if (currentInfoBar == InfoBarManager.INFO_BAR.FREE_DIAMONDS) {
                        infoBarIcon.setVisibility(View.GONE);
                        infoBarText.setVisibility(View.GONE);
                        infoBarText2.setVisibility(View.VISIBLE);
                        infoBarText2.setText(currentInfoBar.getText());

                        myPrefs.notification().put(false);
                    } else if (currentInfoBar == InfoBarManager.INFO_BAR.FREE_DIAMONDS_IN) {
                        infoBarIcon.setVisibility(View.GONE);
                        infoBarText.setVisibility(View.GONE);
                        infoBarText2.setVisibility(View.VISIBLE);

                        // The time left is split on ':' into hours and minutes and rounded up by
                        // one unit. "2:15" shows 3 hours and "0:05" shows 6 minutes. A negative
                        // minute or a parse failure returns before the bar becomes visible, so
                        // nothing shows.
                        StringBuilder time = new StringBuilder();
                        try {
                            String fdTime = TimeCop.getTimeLeft(mainActivity.getPlayer().getAzureOwner().getDailyRewardDate());
                            String[] fdHmTime = fdTime.split(":");
                            int hours = Integer.parseInt(fdHmTime[0]);
                            int minutes = Integer.parseInt(fdHmTime[1]);

                            if (hours > 0) {
                                time.append(Integer.toString(hours + 1));
                                time.append(" ").append(getString(R.string.hours));
                            } else if (minutes >= 0) {
                                time.append(Integer.toString(minutes + 1));
                                time.append(" ").append(getString(R.string.minutes));
                            } else
                                return;

                        } catch (Exception e) {
                            return;
                        }

                        infoBarText2.setText(String.format(getString(currentInfoBar.getText()), time.toString()));
                    } else if(currentInfoBar == InfoBarManager.INFO_BAR.EXTRA_DIAMONDS){
                        infoBarIcon.setVisibility(View.VISIBLE);
                        infoBarText.setVisibility(View.VISIBLE);
                        infoBarText2.setVisibility(View.GONE);
                        // The sharing bar puts the share-bonus diamond count into its text.
                        infoBarText.setText(String.format(getString(currentInfoBar.getText()), mainActivity.getShareBonus().getDiamonds()));
                        infoBarIcon.setImageResource(currentInfoBar.getIcon());
                    } else {
                        infoBarIcon.setVisibility(View.VISIBLE);
                        infoBarText.setVisibility(View.VISIBLE);
                        infoBarText2.setVisibility(View.GONE);
                        infoBarText.setText(currentInfoBar.getText());
                        infoBarIcon.setImageResource(currentInfoBar.getIcon());
                    }

                    infoBar.setVisibility(View.VISIBLE);
                    infoBar.setBackgroundResource(currentInfoBar.getBackground());
                    infoBar.startAnimation(bottom_bar_move_up);
                    // Resets the manager's counter for the bar now on screen.
                    infoBarManager.resetCounter(currentInfoBar);
                } else

				return;
			} else if (isVisible()) {

                if (freeDiamonds) {
                    // In refresh mode a forced free-diamonds bar switches to FREE_DIAMONDS_IN so
                    // that its countdown is shown.
                    currentInfoBar = InfoBarManager.INFO_BAR.FREE_DIAMONDS_IN;
                }
                if (currentInfoBar == InfoBarManager.INFO_BAR.FREE_DIAMONDS_IN) {
                    // Without player data, the bar's icon and texts are hidden, while the bar
                    // itself stays.
                    if (mainActivity.getPlayer() == null || mainActivity.getPlayer().getAzureOwner() == null) {
                        if (infoBarIcon != null)
                            infoBarIcon.setVisibility(View.GONE);
                        if (infoBarText != null)
                            infoBarText.setVisibility(View.GONE);
                        if (infoBarText2 != null)
                            infoBarText2.setVisibility(View.GONE);
                        return;
                    }
                    long counter = TimeCop.getTimeLeftInSeconds(mainActivity.getPlayer().getAzureOwner().getDailyRewardDate());
                    // A negative time left means the reward can be collected. The text changes to
                    // the FREE_DIAMONDS wording, while currentInfoBar stays FREE_DIAMONDS_IN.
                    if (counter < 0L) {
                        infoBarIcon.setVisibility(View.GONE);
                        infoBarText.setVisibility(View.GONE);
                        infoBarText2.setVisibility(View.VISIBLE);
                        infoBarText2.setText(InfoBarManager.INFO_BAR.FREE_DIAMONDS.getText());

                        myPrefs.notification().put(false);
                    } else {

                        infoBarIcon.setVisibility(View.GONE);
                        infoBarText.setVisibility(View.GONE);
                        infoBarText2.setVisibility(View.VISIBLE);

                        StringBuilder time = new StringBuilder();
                        try {
                            String fdTime = TimeCop.getTimeLeft(mainActivity.getPlayer().getAzureOwner().getDailyRewardDate());
                            String[] fdHmTime = fdTime.split(":");
                            int hours = Integer.parseInt(fdHmTime[0]);
                            int minutes = Integer.parseInt(fdHmTime[1]);

                            if (hours > 0) {
                                time.append(Integer.toString(hours + 1));
                                time.append(" ").append(getString(R.string.hours));
                            } else if (minutes >= 0) {
                                time.append(Integer.toString(minutes + 1));
                                time.append(" ").append(getString(R.string.minutes));
                            } else
                                return;

                        } catch (Exception e) {
                            return;
                        }

                        infoBarText2.setText(String.format(getString(currentInfoBar.getText()), time.toString()));

                    }
                } else if (currentInfoBar == InfoBarManager.INFO_BAR.WATCH_VIDEO) {
                    infoBarIcon.setVisibility(View.VISIBLE);
                    infoBarText.setVisibility(View.VISIBLE);
                    infoBarText.setText(InfoBarManager.INFO_BAR.WATCH_VIDEO.getText());
                    infoBarText2.setVisibility(View.GONE);
                } else if (currentInfoBar == InfoBarManager.INFO_BAR.EARN_DIAMONDS) {
                    infoBarIcon.setVisibility(View.VISIBLE);
                    infoBarText.setVisibility(View.VISIBLE);
                    infoBarText.setText(InfoBarManager.INFO_BAR.EARN_DIAMONDS.getText());
                    infoBarText2.setVisibility(View.GONE);
                }

            }
		}
			
	}
	
	/**
	 * Hides the bar and resets the counter of the last bar shown.
	 */
	public void hideInfoBar()
	{	
		if(infoBar != null)
		{
			infoBar.setVisibility(View.GONE);
			infoBarManager.resetCounter(currentInfoBar);
		}
	}
    /**
     * Single-tap latch. infoBar() sets it, and it is cleared only when showInfoBar puts up a new
     * bar.
     */
    boolean infoBarClicked;


	/**
	 * Handles a tap on the info bar, after a 200 ms debounce and the latch. Each bar kind opens
	 * its dialog or screen, and the bar then slides away. The latch is set before the
	 * fragment-manager check, so a tap while state is saved leaves the bar up but inactive.
	 */
	void infoBar()
	{
        if (!AllowClick.isAllowed(200) || infoBarClicked)
            return;

        infoBarClicked = true;

		mainActivity.getSoundManager().startKeypressPlayer();
		
		FragmentManager fm = getFragmentManager();
		if(fm != null && !isSaveInstant)
		{	
			switch (currentInfoBar) {
				case FREE_DIAMONDS:
				case FREE_DIAMONDS_IN:
				case WATCH_VIDEO:
					showFreeDiamondsDialog(currentInfoBar);
					break;
				case MORE_GAMES:
					MoreGamesDialogFragment_ dialog = new MoreGamesDialogFragment_();
					dialog.show(fm, "moregames");

					break;
				case DISABLE_ADS:
					new ShopDialogFragment_().show(fm, "disableAds");

					break;
				case CHANGE_DICE:
					new ChangeDiceDialog_().show(fm, "changeDice");

					break;
				case CHANGE_CUPS:
					new ChangeCupsDialog_().show(fm, "changeCups");

					break;
				case CHANGE_EMOTES:
					new ChangeEmotesDialog_().show(fm, "changeEmotes");

					break;
				case EXTRA_DIAMONDS:
					FreeDiamondsForSharingDialog diamondsForSharingDialog = new FreeDiamondsForSharingDialog_();
					diamondsForSharingDialog.setTargetFragment(this, 16853);
					diamondsForSharingDialog.show(fm, "freeDiamondsForSharingDialog_");
					hideHipekMenu();

					break;
				case EARN_DIAMONDS:
					new EarnDiamondsDialogFragment_().show(fm, "earnDiamondsDialogFragment");

					break;
				case ANNIVERSARY_OFFER:

                    // The anniversary bar opens the diamond shop only while the bonus pack is
                    // still running and its level parses, using the same parsing as afterViews.
                    int timestampAO = 0;
	    	        int diamondsBonusPackLevelAO = 0;
	    	        try{timestampAO = TimeCop.getTimeLeftInSeconds(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[1])>=0?1:0;}catch(Exception ex){timestampAO = 0;}
                    try{diamondsBonusPackLevelAO = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[0].substring(1));}catch(Exception ex){diamondsBonusPackLevelAO = -1;}

                    if (timestampAO != 0 && diamondsBonusPackLevelAO != -1)
    					new DiamondShopDialogFragment_().show(getFragmentManager(), "diamondShop");
                    break;
                case SPECIAL_OFFER:
                    mainActivity.showHouseAds(HouseAdsManager.AD_NAME.SPECIAL_OFFER);
					break;
                case EXTRA_CHALLENGE:
                    if (fm != null )
                    {
                        Bundle fragmentBundle = new Bundle();
                        // The extra challenge opens the daily screen with type "extra", just like
                        // the daily menu row.
                        fragmentBundle.putString("type", "extra");

                        dailyFragment = (DailyFragment) fm.findFragmentByTag("dailyFragment");
                        if (dailyFragment == null) {
                            dailyFragment = new DailyFragment_();
                            dailyFragment.setArguments(fragmentBundle);
                            fm.beginTransaction().add(R.id.container, dailyFragment, "dailyFragment").addToBackStack(null).commit();
                        } else {
                            dailyFragment.getArguments().putAll(fragmentBundle);
                            fm.beginTransaction().show(dailyFragment).commit();

                        }
                    }
                    break;
				default:
					break;
			}
			
				infoBar.setVisibility(View.GONE);
				infoBar.startAnimation(bottom_bar_move_down);
		
		}
	}
    
    
    
    /**
     * Opens the free-diamonds dialog without bar-specific options.
     */
    public void showFreeDiamondsDialog()
    {
        showFreeDiamondsDialog(null);
    }

    /**
     * Does nothing until player data exists. The bar kind sets the options: FREE_DIAMONDS_IN adds
     * second_ad, and WATCH_VIDEO adds second_ad and force_video. Request code 1 makes this
     * fragment the result target.
     */
    public void showFreeDiamondsDialog(InfoBarManager.INFO_BAR infoBar)
	{
		FragmentManager fm = getFragmentManager();
		if(fm != null)
		{
			if(mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null)
			{
				FreeDiamondsDialog freeDiamondsDialog = new FreeDiamondsDialog_();
				Bundle params = new Bundle();
				params.putInt("dice_number", mainActivity.getPlayer().getAzureOwner().getDailyRewardDicesNumber());
				params.putInt("current_diamonds", mainActivity.getPlayer().getAzureOwner().getDiamonds());
				params.putString("daily_reward_date", mainActivity.getPlayer().getAzureOwner().getDailyRewardDate());
				params.putBoolean("notification_scheduled", myPrefs.notification().get());
                params.putBoolean("force_bonus", myPrefs.videoReward().get());

                if (infoBar == InfoBarManager.INFO_BAR.FREE_DIAMONDS_IN){
                    params.putBoolean("second_ad", true);

                }
                else if (infoBar == InfoBarManager.INFO_BAR.WATCH_VIDEO){
                    params.putBoolean("second_ad", true);
                    params.putBoolean("force_video", true);
                }

                freeDiamondsDialog.setTargetFragment(MainMenuFragment.this, 1);
				freeDiamondsDialog.setArguments(params);
				freeDiamondsDialog.show(fm, "freeDiamondsDialog");
                hideHipekMenu();

            }
		}
	}

    
    
    /**
     * The activity's server client, taken in onActivityCreated. Every match request in this class
     * goes through it.
     */
    GameCommunication gameCommunication;
        

	/**
	 * With a null manager it falls back to this fragment's own. It does nothing outside a club. A
	 * screen that is not visible gets the club name and crest and is added to the back stack; a
	 * failed setArguments or commit is dropped.
	 */
	public void showClubMissionFragment(FragmentManager fm) 
    {	
		if(fm == null)
			fm = getFragmentManager();
		
		if (fm == null || mainActivity.getClubManager().getClubName() == null)
			return;
		
        clubFragment = (ClubMissionFragment) fm.findFragmentByTag("clubMissionFragment");
        if (clubFragment == null)
        	clubFragment = new ClubMissionFragment_();
        
        if (!clubFragment.isVisible())
        {
            Bundle fragmentBundle = new Bundle();
            fragmentBundle.putString("club_name", mainActivity.getClubManager().getClubName());
            fragmentBundle.putString("club_crest", mainActivity.getClubManager().getClubCrest());
            
            
            try {
	            clubFragment.setArguments(fragmentBundle);
	            fm.beginTransaction().add(R.id.container, clubFragment, "clubMissionFragment").addToBackStack(null).commit();
            } catch (Exception e) {

            }
        }
        
    }

	public void showClubChatFragment(FragmentManager fm, String clubName, String clubCrest, String clubChatTimeStamp) 
	{	mainActivity.getGameCommunication().clubChatClear(clubName);
		mainActivity.getClubManager().setChatToRead(false);
		if(fm != null)
	    {
			clubChatFragment = (ClubChatFragment) fm.findFragmentByTag("clubChatDialog");
	    	if(clubChatFragment == null)
	    	{	
	    		
				clubChatFragment = new ClubChatFragment_();
	    	}
            Bundle params = new Bundle();
            params.putString("club_name", clubName);
            params.putString("club_crest", clubCrest);
            params.putString("time_stamp", clubChatTimeStamp);
            // This fragment is the chat's result target under the chat's own request code.
            clubChatFragment.setTargetFragment(MainMenuFragment.this, ClubChatFragment.REQUEST_CODE);
			try {
                clubChatFragment.setArguments(params);
                fm.beginTransaction().add(R.id.container, clubChatFragment, "clubChatDialog").commit();
            } catch (Exception ignored) {

            }
			
		    
	    }
		
	}

    /**
     * Only players outside a club see recommendations. Showing them marks the club-available
     * indicator done once.
     */
    public void showClubRecommendationDialog(FragmentManager fm)
	{
		if(fm == null)
			fm = getFragmentManager();
		
		if (fm == null || mainActivity.getClubManager().getClubName() != null)
			return;
		
		new ClubRecommendationFragment_().show(fm, "clubRecommendationFragment");

        if (!mainActivity.isClubAvailableIndicatorDone())
            mainActivity.setClubAvailableIndicatorDone();

	}

    public void showClubCreateInfoDialog(FragmentManager fm) {
        if(fm == null)
            fm = getFragmentManager();

        if (fm == null || mainActivity.getClubManager().getClubName() != null)
            return;

        new ClubCreateInfoDialog_().show(fm, "clubMissionInfoDialog");


    }

    /**
     * Runs when the arena or club arena is active, or when showingArenaBell forces it. Only a new
     * arena screen gets matchType; one found by tag keeps its old category.
     */
    public void showArenaFragment(FragmentManager fm, String matchType, boolean showingArenaBell)
	{	
		if(mainActivity.getArenaManager().isArenaTS() || mainActivity.getArenaManager().isClubArenaTS() || showingArenaBell)
		{	
			if(fm == null)
				fm = getFragmentManager();
			
			if(fm != null)
			{
				arenaFragment = (ArenaFragment) fm.findFragmentByTag("arenaFragment");

	    		if(arenaFragment == null)
	    		{
	    			arenaFragment = new ArenaFragment_();
	        		
	        		Bundle bundle = new Bundle();
	        		bundle.putString(ArenaFragment.ARENA_CATEGORY_TAG, matchType);
	        		arenaFragment.setArguments(bundle);
	    		}
	    		if (!arenaFragment.isVisible() && !arenaFragment.isAdded())
				{
                    try {
                        fm.beginTransaction().add(R.id.container, arenaFragment, "arenaFragment").addToBackStack(null).commit();
                    }catch (Exception ex){}
				} else
					fm.executePendingTransactions();
			}
		}
	}

    /**
     * Adds the showingArenaBell argument only when the manager asks for the bell. A screen found
     * by tag keeps its arguments otherwise.
     */
    public void showSelectArenaFragment(FragmentManager fm)
    {
            if (fm == null || mainActivity.getPlayer() == null || mainActivity.getPlayer().getAzureOwner() == null)
                return;

            arenaSelectFragment = (ArenaSelectFragment) fm.findFragmentByTag("arenaSelectFragment");
            if (arenaSelectFragment == null)
                arenaSelectFragment = new ArenaSelectFragment_();

            if (mainActivity.getArenaManager().shouldShowArenaBell())
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("showingArenaBell", true);
                arenaSelectFragment.setArguments(bundle);
            }

            if (!arenaSelectFragment.isVisible() && !arenaSelectFragment.isAdded())
            {
                try {
                    fm.beginTransaction().add(R.id.container, arenaSelectFragment, "arenaSelectFragment").addToBackStack(null).commit();
                }catch (Exception ex){}
            } else
                fm.executePendingTransactions();

    }
    
    /**
     * forced lets a notification tap open the screen even when the nearby status is missing.
     */
    public void showNearbyChallengesFragment(FragmentManager fm, boolean forced)
	{	
		if(mainActivity.getNearbyManager().isNearbyTS() || forced)
		{	
			if(fm == null)
				fm = getFragmentManager();
			
			if(fm != null)
			{
				nearbyChallengesFragment = (NearbyChallengesFragment) fm.findFragmentByTag("nearbyChallengesFragment");

	    		if(nearbyChallengesFragment == null)
	    		{
	    			nearbyChallengesFragment = new NearbyChallengesFragment_();
	    		}
	    		if (!nearbyChallengesFragment.isVisible() && !nearbyChallengesFragment.isAdded())
				{
                    try {
                        fm.beginTransaction().add(R.id.container, nearbyChallengesFragment, "nearbyChallengesFragment").addToBackStack(null).commit();
                    }catch (Exception ex){}
				} else
					fm.executePendingTransactions();
			}
		}
	}
	
	public void showLeaguesFragment(FragmentManager fm)
	{
		showLeaguesFragment(fm, null);
	}
	
	/**
	 * requester becomes the target under BACK_PRESSED_CODE, but only for a new leagues screen. A
	 * screen already added gets its pending transactions run and then resumeFromNotification.
	 */
	public void showLeaguesFragment(FragmentManager fm, Fragment requester)
	{	
		if(fm == null)
			fm = getFragmentManager();
		
		if (fm != null)
        {
			leaguesFragment = (LeaguesFragment) fm.findFragmentByTag("LeaguesFragment");
	    	if(leaguesFragment == null)
	    	{
				leaguesFragment = new LeaguesFragment_();
				Bundle params = new Bundle();
                leaguesFragment.setArguments(params);
				leaguesFragment.setTargetFragment(requester, LeaguesFragment.BACK_PRESSED_CODE);
	    	}
	    		if (!leaguesFragment.isVisible() && !leaguesFragment.isAdded())
				{
                    try {
                        fm.beginTransaction().add(R.id.container, leaguesFragment, "LeaguesFragment").commit();
                    }catch (Exception ex){}
				} else
				{
					fm.executePendingTransactions();
					leaguesFragment.resumeFromNotification();
				}

        }
	}
	
	/**
	 * Every call sets fresh empty arguments before it adds the prepare screen, or runs pending
	 * transactions when the screen is already in place.
	 */
	public void showClubBattlesPrepareFragment(FragmentManager fm)
	{
		if(fm == null)
			fm = getFragmentManager();
		
		if(fm != null)
		{	
			ClubBattlesPrepareFragment fragment = (ClubBattlesPrepareFragment) fm.findFragmentByTag("clubsBattlesPrepareFragment");
        	if(fragment == null)
        	{	
				fragment = new ClubBattlesPrepareFragment_();
        	}
        	
        	Bundle params = new Bundle();
			fragment.setArguments(params);
			if (!fragment.isVisible() && !fragment.isAdded())
			{
                try {
                    fm.beginTransaction().add(R.id.container, fragment, "clubsBattlesPrepareFragment").commit();
                }catch (Exception ex){}
			} else
				fm.executePendingTransactions();
			
		}
	}
	
	/**
	 * Same pattern as the prepare screen, with the battle details put in under
	 * "ClubBattleDetails".
	 */
	public void showClubBattlesFragment(FragmentManager fm, ClubBattleDetails clubBattleDetails)
	{
		if(fm == null)
			fm = getFragmentManager();
		
		if(fm != null)
		{	
			ClubBattlesFragment fragment = (ClubBattlesFragment) fm.findFragmentByTag("clubsBattlesFragment");
        	if(fragment == null)
        	{	
				fragment = new ClubBattlesFragment_();
        	}
        	
        	Bundle params = new Bundle();
        	params.putSerializable("ClubBattleDetails", clubBattleDetails);
			fragment.setArguments(params);
			if (!fragment.isVisible() && !fragment.isAdded())
			{
                try {
                    fm.beginTransaction().add(R.id.container, fragment, "clubsBattlesFragment").commit();
                }catch (Exception ex){}
			} else
				fm.executePendingTransactions();
			
		}
	}
	
	public void showClubBattlesCreateFragment(FragmentManager fm, ClubBattleDetails clubBattleDetails)
	{
		if(fm == null)
			fm = getFragmentManager();
		
		if(fm != null)
		{	
			ClubBattlesCreateFragment fragment = (ClubBattlesCreateFragment) fm.findFragmentByTag("clubsBattlesCreateFragment");
        	if(fragment == null)
        	{	
				fragment = new ClubBattlesCreateFragment_();
        	}
        	
        	Bundle params = new Bundle();
        	params.putSerializable("ClubBattleDetails", clubBattleDetails);
			fragment.setArguments(params);
			if (!fragment.isVisible() && !fragment.isAdded())
			{
                try {
                    fm.beginTransaction().add(R.id.container, fragment, "clubsBattlesCreateFragment").commit();
                }catch (Exception ex){}
			} else
				fm.executePendingTransactions();
			
		
		}
	}

    /**
     * Create screen built from a battle code instead of details.
     * showClubBattlesCreateFragmentByDynamicLink uses it when the create screen is not yet
     * visible.
     */
    public void showClubBattlesCreateFragment(FragmentManager fm, String code)
    {
        if(fm == null)
            fm = getFragmentManager();

        if(fm != null)
        {
            ClubBattlesCreateFragment fragment = (ClubBattlesCreateFragment) fm.findFragmentByTag("clubsBattlesCreateFragment");
            if(fragment == null)
            {
                fragment = new ClubBattlesCreateFragment_();
            }

            Bundle params = new Bundle();

            params.putString("BattleCode", code);

            fragment.setArguments(params);
            if (!fragment.isVisible() && !fragment.isAdded())
            {
                try {
                    fm.beginTransaction().add(R.id.container, fragment, "clubsBattlesCreateFragment").commit();
                }catch (Exception ex){}
            } else
                fm.executePendingTransactions();


        }
    }

	public void showInviteDialogFragment() {
        Bundle params = new Bundle();
        showInviteDialogFragment(getFragmentManager(), startFriendGameListener, params);
    }

    /**
     * A screen found by tag gets the new arguments and listener before it is added or flushed, so
     * the latest caller receives the friend-game callbacks.
     */
    public void showInviteDialogFragment(FragmentManager fm, StartFriendGameListener listener, Bundle params)
	{
		if(fm == null)
			fm = getFragmentManager();
		
		if(fm != null)
		{	
	        inviteFragment = (InviteFragment) fm.findFragmentByTag("InviteDialogFragment");
	    	if(inviteFragment == null)
	    	{
	    		inviteFragment = new InviteFragment_();
	    	}
	    	inviteFragment.setArguments(params);
	    	inviteFragment.setStartFriendGameListener(listener);
	    	if (!inviteFragment.isVisible() && !inviteFragment.isAdded())
			{
                try {
                    fm.beginTransaction().add(R.id.container, inviteFragment, "InviteDialogFragment").commit();
                }catch (Exception ex){}
			} else
				fm.executePendingTransactions();
		
	    }
		
	}
	
	/**
	 * When the battle screen is visible, it is removed and the prepare screen opens in its place.
	 */
	public void notifyClubBattleStarted()
	{
		ClubBattlesFragment clubBattlesFragment = getClubBattlesFragment();
		if(clubBattlesFragment != null && clubBattlesFragment.isAdded() && clubBattlesFragment .isVisible())
		{	
			clubBattlesFragment.removeThisFragment();
			showClubBattlesPrepareFragment(getFragmentManager());
    	}
    }
	
	/**
	 * Every opened match goes through here. Skipped while state is saved. It closes the
	 * opponent-search dialog, gives the match to the game screen, hides the menu and shows the
	 * game, starts the game loop and clears all notifications.
	 */
	private void resumeGame(MatchResult matchResult) 
	{	Log.i(LOG_ID, "resumeGame()", SHOW_LOG);
		if(isSaveInstant)
        	return;

		hideLookingForOpponentsDialog();
		
		FragmentManager fm = getFragmentManager();
		if (fm != null && gameFragment != null)
		{
			diceDuelFragment = (DiceDuelFragment) fm.findFragmentByTag("diceDuelFragment");

			gameFragment.setMatchResult(matchResult);
			
			// When the choose-friends screen or the dice duel screen is on top, it is also removed
			// and the back stack popped, and a visible invite screen is removed as well.
			// Choose-friends is checked first.
			if(chooseFriendsFragment != null && chooseFriendsFragment.isVisible())
			{
				fm.beginTransaction().hide(this).commit();
				fm.beginTransaction().show(gameFragment).commit();
				fm.beginTransaction().remove(chooseFriendsFragment).commit();
				fm.popBackStack();
				if(isInviteFragmentVisible())
					removeInviteFragment();
			}
			else if (diceDuelFragment != null && diceDuelFragment.isVisible())
            {
                fm.beginTransaction().hide(this).commit();
                fm.beginTransaction().show(gameFragment).commit();
                fm.beginTransaction().remove(diceDuelFragment).commit();
                fm.popBackStack();
                if (isInviteFragmentVisible())
                    removeInviteFragment();
            }
			else 
			{
				fm.beginTransaction().hide(this).commit();
				fm.beginTransaction().show(gameFragment).commit();
			}
			
			gameFragment.startGameLoop();
			mainActivity.clearNotificationAll();
		}
	}
	
	/**
	 * After a 200 ms debounce, toggles the drawer based on its last settled state. A failure is
	 * sent to Crashlytics instead of crashing.
	 */
	void menuButton()
	{	
 		if(AllowClick.isAllowed(200))
        {	
 			mainActivity.getSoundManager().startKeypressPlayer();
  
 		    try {
                if (isDrawerShown) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            } catch (Exception ex)
            {FirebaseCrashlytics.getInstance().log("problem z drawerLayout po menuButton");
                FirebaseCrashlytics.getInstance().recordException(new Throwable("problem z drawerLayout po menuButton"));
            }
        }
	}

    /**
     * Leaderboards open only while state is not saved; the instance stays in
     * leaderBoardsDialogFragment.
     */
    void rankingButton() {
        if (AllowClick.isAllowed(200)) {
            mainActivity.getSoundManager().startKeypressPlayer();

            FragmentManager fm = getFragmentManager();
            if (fm != null && !isSaveInstant) {
                leaderBoardsDialogFragment = new LeaderBoardsDialogFragment_();
                leaderBoardsDialogFragment.show(fm, "leaderBoardsDialogFragment");
            }
        }

    }

    /**
     * The single opponent-search dialog. It becomes null on its own dismiss callback or in
     * hideLookingForOpponentsDialog.
     */
    LookingForOpponentsDialog lookingForOpponentsDialog;
	
	void showLookingForOpponentsDialog(long searchId)
	{	
		FragmentManager fm = getFragmentManager();
		if(fm != null)
		{	
			// A new dialog is made only when neither the field nor a tagged fragment exists. If
			// the field is null because a tagged dialog already exists, or the dialog is already
			// up, pending transactions run and the method returns.
			if(lookingForOpponentsDialog == null && fm.findFragmentByTag("lookingForOpponentsDialog") == null)
				lookingForOpponentsDialog = new LookingForOpponentsDialog_();
			
			if(lookingForOpponentsDialog == null || lookingForOpponentsDialog.isVisible() || lookingForOpponentsDialog.isAdded())
			{
				fm.executePendingTransactions();
				return;
			}

			try{
			Fragment instance = fm.findFragmentByTag("lookingForOpponentsDialog");
	    	// Any leftover fragment under the tag is removed before show, so one tag does not hold
	    	// two dialogs.
	    	if (instance != null)
	            fm.beginTransaction().remove(instance).commit();
			
			lookingForOpponentsDialog.show(fm, "lookingForOpponentsDialog");
			// Once the search finds a match, its id is fetched and the game resumed with a
			// notification delay of 15000. Dismissal clears the field and brings back the hipek
			// menu.
			lookingForOpponentsDialog.setSearchId(searchId, new GameCommunication.CheckQuickMatchListener()
			{
				
				@Override
				public void onResponse(long matchId)
				{
					gameCommunication.getMatch(matchId, new GameCommunication.GetMatchListener()
					{
						
						@Override
						public void onResult(MatchResult... matchResult)
						{
							if(matchResult != null && matchResult[0] != null)
							{
								resumeGame(matchResult[0]);
								mainActivity.changeNotificationDelay(15*1000);
							}
						}
					});
                }


                @Override
                public void onDismiss() {
                    lookingForOpponentsDialog = null;
                    if (myPrefs.showHipekMenu().get())
                        showHipekMenuNow();

                }

				@Override
				public void onTimeElapsed()
				{
					
				}
			});
			} catch (Exception ex)
			{

			}
		}
		
		
	}

	void hideLookingForOpponentsDialog()
	{
		// Dismisses only a visible dialog while the activity is active. Otherwise the field keeps
		// its instance.
		if (lookingForOpponentsDialog != null && lookingForOpponentsDialog.isVisible() && mainActivity.isActive()) {
            lookingForOpponentsDialog.dismiss();
            lookingForOpponentsDialog = null;
        }

	}
	
	public void setAzureOwner() {
		Log.d(LOG_ID, "setAzureOwner()", SHOW_LOG);
		
			setAzureOwnerNow();
	}
	
	/**
	 * Fills the bottom bar from the player data and does nothing until the fragment is added and
	 * the player exists. An empty name shows the guest labels. A missing level shows "1". Players
	 * in levels 30 to 39 get the pulsing star. A non-zero points value turns the hipek menu off,
	 * and level 10 or above hides the logo. Proposals refresh and the VIP badge update even when
	 * the data is still missing.
	 */
	private void setAzureOwnerNow() {
		Log.d(LOG_ID, "setAzureOwnerNow()", SHOW_LOG);
		if(mainActivity == null)
			return;
		
		if(mainActivity.getPlayer() == null) {
			Log.d(LOG_ID, "setAzureOwnerNow() 1", SHOW_LOG);
			return;
		}
			
		if(!isAdded()) {
			Log.d(LOG_ID, "setAzureOwnerNow() 2", SHOW_LOG);
			return;
		}
		
		AzurePlayer player = mainActivity.getPlayer().getAzureOwner();

		if(player != null)
		{
			Log.d(LOG_ID, "setAzureOwnerNow() 3", SHOW_LOG);
			bottomBarAvatar.setAvatar(player);
			
			vipAvatarSymbol.setVisibility(mainActivity.isPremiumActive() ?View.VISIBLE:View.GONE);
			
			if(player.getName().length() == 0)
			{
				bottomBarNick.setText(getResources().getString(R.string.guest));
				bottomBarName.setText(getResources().getString(R.string.you));
				bottomBarName.setVisibility(View.VISIBLE);
			}
			else
			{
				bottomBarNick.setText(player.getName());
				bottomBarName.setVisibility(View.GONE);
			}
			
			diamondsBottomBarTextView.setText(Integer.toString(player.getDiamonds()));

			final String level = player.getLevel();

			if (level != null)
				bottomBarPlayerLevel.setText(level);
			else 
				bottomBarPlayerLevel.setText("1");
			
			// The activity's semaphore decides when the waiting indicator from onActivityCreated
			// may go.
			if(mainActivity.semaphore.setAzureOwner())
				mainActivity.hideWaitingForReply();

            if (level != null && Integer.valueOf(level)>=30 && Integer.valueOf(level)<=39)
            {
                // The old animator is ended, cancelled and stripped of listeners before a new one
                // is made, so repeated refreshes do not stack animators on the star.
                if (starAnim != null) {
                    starAnim.end();
                    starAnim.cancel();
                    starAnim.removeAllListeners();
                    currentLevelStar.setVisibility(View.GONE);
                }
                // Scales from 1.5 down to 0 over 1500 ms. REVERSE with an infinite repeat makes it
                // pulse 1.5 → 0 → 1.5 forever. Animation.INFINITE and ValueAnimator.INFINITE are
                // both -1.
                PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1.5f, 0.0f);
                PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1.5f, 0.0f);

                starAnim = ObjectAnimator.ofPropertyValuesHolder(currentLevelStar, p1, p2);
                starAnim.setDuration(1500);
                starAnim.setRepeatMode(ValueAnimator.REVERSE);
                starAnim.setRepeatCount(Animation.INFINITE);
                currentLevelStar.setVisibility(View.VISIBLE);
                starAnim.start();
            } else
                currentLevelStar.setVisibility(View.GONE);
            
            Log.d(LOG_ID, "setAzureOwnerNow() 4", SHOW_LOG);
	        if (player.getPoints() != null && !player.getPoints().equals("0"))
            {
                myPrefs.showHipekMenu().put(false);

                if (hipekMenuRL != null)
                    hipekMenuRL.setVisibility(View.GONE);
            }

            if (player.getLevelValue() >= 10)
                RodoService.setHideKniffelLogo(mainActivity);


		}

        Log.d(LOG_ID, "setAzureOwnerNow() 5", SHOW_LOG);
        mainActivity.getPlayer().nearbyProposalsUpdate(false);
        vipAvatarSymbol.setVisibility(mainActivity.isPremiumActive() ?View.VISIBLE:View.GONE);
    }

	/**
	 * Updates the diamond count on the dice duel and game screens, if added, after a purchase.
	 */
	public void updateDiamondsViewsAfterPurchase()
	{
		if(diceDuelFragment != null && diceDuelFragment.isAdded())
			diceDuelFragment.updateDiamondsBottomBarText();
		
        if(gameFragment != null && gameFragment.isAdded())
            gameFragment.updateDiamondsBottomBarText();
	}
	
	public StartFriendGameListener getStartFriendGameListener()
	{
		return startFriendGameListener;
	}
	
	/**
	 * Looks up the dice duel screen by tag again and keeps the result in the field, so the check
	 * holds after a restore.
	 */
	public boolean isDiceDuelFragmentShown()
	{
        FragmentManager fm = getFragmentManager();
        if (fm != null)
        {
            diceDuelFragment = (DiceDuelFragment) fm.findFragmentByTag("diceDuelFragment");
            if (diceDuelFragment != null)
                return diceDuelFragment.isVisible();
        }
		return false;
	}
	
	/**
	 * These visibility queries return false when the screen was never created.
	 */
	public boolean isGameFragmentShown()
	{
		if (gameFragment != null)
	        return gameFragment.isVisible();
	    return false;
	    
	}
	public boolean isArenaFragmentShown()
	{
		if (arenaFragment != null)
	        return arenaFragment.isVisible();
	    return false;
	}
	
	public boolean isDailyFragmentShown()
	{
		if (dailyFragment != null)
	        return dailyFragment.isVisible();
	    return false;
	}
	
	public boolean isClubMissionShown()
	{
		if (clubFragment != null)
	        return clubFragment.isVisible();
	    return false;
	}

	public boolean isLeaguesFragmentShown() 
	{
		if(leaguesFragment != null)
	        return leaguesFragment.isVisible();
	    return false;
	}
	
	public boolean isGameRankingFragmentShown()
	{
		if(gameFragment != null)
	        return gameFragment.isGameRankingFragmentVisible();
	    return false;
	}
	
	public boolean isChatFragmentVisible()
	{
		if(gameFragment != null)
	        return gameFragment.isChatFragmentVisible();
	    return false;
	}
	
	public boolean isTutorialVisible()
	{
		if(gameFragment != null)
	        return gameFragment.isTutorialVisible();
	    return false;
    }

	public boolean isHelpVisible()
	{
		if(gameFragment != null)
	        return gameFragment.isHelpVisible();
	    return false;
	}
	
	/**
	 * Looks up the prepare screen by tag and returns it only if the object really is that type.
	 */
	public ClubBattlesPrepareFragment getClubBattlesPrepareFragment()
	{
		Fragment fragment = getFragment("clubsBattlesPrepareFragment");

		if(fragment == null)
			return null;
		
		if(fragment instanceof ClubBattlesPrepareFragment)
			return  (ClubBattlesPrepareFragment) fragment;
		
		return null;
	}
	
	public ClubBattlesCreateFragment getClubBattlesCreateFragment()
	{
		Fragment fragment = getFragment("clubsBattlesCreateFragment");

		if(fragment == null)
			return null;
		
		if(fragment instanceof ClubBattlesCreateFragment)
			return  (ClubBattlesCreateFragment) fragment;
		
		return null;
	}
	
	public ClubBattlesFragment getClubBattlesFragment()
	{
		Fragment fragment = getFragment("clubsBattlesFragment");

		if(fragment == null)
			return null;
		
		if(fragment instanceof ClubBattlesFragment)
			return  (ClubBattlesFragment) fragment;
		
		return null;
	}
	
	public boolean isClubBattlesPrepareFragmentVisible()
	{
		ClubBattlesPrepareFragment fragment = getClubBattlesPrepareFragment();
		if(fragment != null)
			return fragment.isVisible();
		
		return false;
	}
	
	public boolean isClubBattlesCreateFragmentVisible()
	{
		ClubBattlesCreateFragment fragment = getClubBattlesCreateFragment();
		if(fragment != null)
			return fragment.isVisible();
		
		return false;
	}
	
	public boolean isClubBattlesFragmentVisible()
	{
		ClubBattlesFragment fragment = getClubBattlesFragment();
		if(fragment != null)
			return fragment.isVisible();
		
		return false;
	}
	public boolean isClubChatVisible()
	{
		if(clubChatFragment != null)
	        return clubChatFragment.isVisible();
	    return false;
	}
	
	public boolean isInviteFragmentVisible()
	{	if(inviteFragment != null)
	        return inviteFragment.isVisible();
	    return false;
	}
	
	public boolean isChooseFriendFragmentVisible()
	{	if(chooseFriendsFragment != null)
	        return chooseFriendsFragment.isVisible();
	    return false;
	}

	public boolean isGameBackButtonActive() {
	
		return gameFragment.isBackButtonActive();
	}

	public void hideChatFragment() 
	{
		gameFragment.hideChatFragment();
	}

	public void hideHelp() {
		gameFragment.clearHelpMode();
		
	}

	public void hideTutorial() {
		gameFragment.clearTutorialMode();
		
	}
	
	public boolean isDrawerShown()
	{
	        return isDrawerShown;
		
	}
	
	public Fragment getFragment(String tag)
	{
		if (getFragmentManager() == null)
			return null;
		
		return getFragmentManager().findFragmentByTag(tag);
	}

	public void hideGameRankingFragment() {
		
		gameFragment.hideGameRankingFragment();
	}
    
    public void makeGameDataCorrection() 
    {
        gameFragment.makeGameDataCorrection();
    }
    
	/**
	 * Skipped while state is saved. clearHelpMode() runs first, and && stops there when it returns
	 * true: the game then stays visible, and the tutorial is left for a later call. Only when both
	 * return false does the menu come back and the game hide.
	 */
	public void hideGameFragment()
	{	if(isSaveInstant)
        	return;

		if ((gameFragment.clearHelpMode() == false && gameFragment.clearTutorialMode() == false))
		{
			FragmentManager fm = getFragmentManager();
			if(fm != null && gameFragment!= null)
			{	
				fm.beginTransaction().show(this).commit();
				fm.beginTransaction().hide(gameFragment).commit();
			}
			
			if(gameFragment != null)
				gameFragment.dontShowSugested(true);
			
			if(mainActivity != null)
				mainActivity.hideWaitingForReply();
		}
	}

	public void stopEmotes() {
		if(gameFragment != null)
			gameFragment.stopEmotes();
		
	}

	public void stopKniffelAnimation() {
		if(gameFragment != null)
			 gameFragment.stopKniffelAnimation();
		
	}

	/**
	 * Stops particle effects on each screen that can run them, so none keep drawing behind the
	 * menu.
	 */
	public void stopParticles() 
	{
		if(gameFragment != null)
			gameFragment.stopParticles();
		
		if (arenaFragment != null)
			arenaFragment.stopParticles();
		
		if (leaguesFragment != null)
			leaguesFragment.stopParticles();
		
		ClubBattlesFragment clubBattlesFragment = getClubBattlesFragment();
		if (clubBattlesFragment != null)
			clubBattlesFragment.stopParticles();
		
	}

	/**
	 * Opens a match from a notification. Chat and ranking overlays are closed and a visible game
	 * is sent back to the menu. Effects stop and the game gets the tap time before the new match
	 * opens. These calls reach gameFragment before the null check, so they need it to exist.
	 */
	public void resumeFromNotification(final MatchResult matchResult)
	{	
		if(matchResult != null)
		{	
			if(gameFragment.isChatFragmentVisible())
				hideChatFragment();
			
			if(gameFragment.isGameRankingFragmentVisible())
				hideGameRankingFragment();
			
			if(gameFragment.isVisible()) 
				hideGameFragment();
			
			if (gameFragment != null)
			{
				gameFragment.stopEmotes();
	            gameFragment.stopKniffelAnimation();
	            gameFragment.setOnNewIntentTimestamp(System.currentTimeMillis());
			}
			
			resumeGame(matchResult);

		}
	}
	
	/**
	 * Same steps as resumeFromNotification(MatchResult).
	 */
	public void resumeFromNotification2(final MatchResult matchResult)
	{
		if(matchResult != null)
		{	
			if(gameFragment.isChatFragmentVisible())
				hideChatFragment();
			
			if(gameFragment.isGameRankingFragmentVisible())
				hideGameRankingFragment();
			
			if(gameFragment.isVisible()) 
				hideGameFragment();
			
			if (gameFragment != null)
			{
				gameFragment.stopEmotes();
	            gameFragment.stopKniffelAnimation();
	            gameFragment.setOnNewIntentTimestamp(System.currentTimeMillis());
			}
			
			resumeGame(matchResult);

		}
	}
	
	/**
	 * Needs the game screen, a positive id and player data. It first looks in the local my-turn
	 * list. A found match opens only if the player accepted it, and the chat opens too when the
	 * tap came from a chat notification. A match that is not accepted is left alone. Only a match
	 * that is not local is fetched from the server.
	 */
	public void resumeFromNotification(long matchId)
	{	
		if(gameFragment == null || matchId <= 0 || mainActivity == null || mainActivity.getPlayer() == null ||mainActivity.getPlayer().getAzureOwner() == null)
			return;
		
		if(gameFragment.isChatFragmentVisible())
			hideChatFragment();
		
		if(gameFragment.isGameRankingFragmentVisible())
			hideGameRankingFragment();
		
		if(gameFragment.isVisible()) 
			hideGameFragment();
		
		if (gameFragment != null)
		{
			gameFragment.stopEmotes();
            gameFragment.stopKniffelAnimation();
            gameFragment.setOnNewIntentTimestamp(System.currentTimeMillis());
		}
		
		// Holds the fragment's lock while it walks the my-turn list, like other synchronized
		// methods of this class.
		synchronized(this)
		{	
			for(MainMenuItem matchResult : mainActivity.getMatches().getMyTurnMatches()) 
				if(matchResult != null && ((MatchResult)matchResult).getMatchId() == matchId)
				{
					Participant participantMe = ((MatchResult)matchResult).getParticipantMe(mainActivity.getPlayer().getAzureOwner().getId());
					if (participantMe == null)
						return;

					if (participantMe.getIsAccepted())
					{
						resumeGame((MatchResult)matchResult);
						if (mainActivity.getChatNotificationClicked() && ((MatchResult)matchResult).getChatNid() != null)
							gameFragment.showChat((MatchResult)matchResult);
					}

					return;
				 }
		}

		gameCommunication.getMatch(matchId, new GameCommunication.GetMatchListener()
		{

			@Override
			public void onResult(MatchResult... matchResult)
			{
				mainActivity.hideWaitingForReply();
				if(matchResult != null && matchResult[0] != null)
                {
                    Participant myParticipant = matchResult[0].getParticipantMe(mainActivity.getPlayer().getAzureOwner().getId());

                    if (myParticipant.getIsAccepted())
                        resumeGame(matchResult[0]);
                    if (mainActivity.getChatNotificationClicked() && matchResult[0].getChatNid() != null)
                        gameFragment.showChat(matchResult[0]);
                }
			}
		});
	}
	
	/**
	 * Closes the drawer while the fragment is added. Failures go to Crashlytics.
	 */
	public void hideDrawer()
	{
	    if (isAdded() && drawerLayout!= null)
		try {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } catch (Exception ex)
        {FirebaseCrashlytics.getInstance().log("problem z drawerLayout po hideDrawer");
            FirebaseCrashlytics.getInstance().recordException(new Throwable("problem z drawerLayout po hideDrawer"));
        }
	}

    /**
     * Same steps as hideDrawer.
     */
    public void hideDrawerNow()
    {
        if (isAdded() && drawerLayout!= null)
        try {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } catch (Exception ex)
        {FirebaseCrashlytics.getInstance().log("problem z drawerLayout po hideDrawer");
            FirebaseCrashlytics.getInstance().recordException(new Throwable("problem z drawerLayout po hideDrawer"));
        }
    }

    /**
     * Hides or shows an existing profile dialog by tag, without dismissing it. Transaction errors
     * are dropped.
     */
    public void hideProfileDialogFragment(boolean hide)
    {
        FragmentManager fm = getFragmentManager();
        if (fm != null)
        {
            Fragment instance = fm.findFragmentByTag("profileDialogFragment");

            if (instance instanceof ProfileDialogFragment)
            {

                try {
                    ProfileDialogFragment profileDialogFragment = (ProfileDialogFragment) instance;
                    if (hide)
                        fm.beginTransaction().hide(profileDialogFragment).commit();
                    else
                        fm.beginTransaction().show(profileDialogFragment).commit();
                }catch (Exception ex){}
            }
        }
    }

    /**
     * Hides or shows an existing avatar creator dialog the same way.
     */
    public void hideAvatarCreatorDialogFragment(boolean hide)
    {
        FragmentManager fm = getFragmentManager();
        if (fm != null)
        {
            Fragment instance = fm.findFragmentByTag("avatarImageCreatorDialogFragment");

            if (instance instanceof AvatarImageCreatorDialogFragment)
            {

                try {
                    AvatarImageCreatorDialogFragment accd = (AvatarImageCreatorDialogFragment) instance;
                    if (hide)
                        fm.beginTransaction().hide(accd).commit();
                    else
                        fm.beginTransaction().show(accd).commit();
                }catch (Exception ex){}
            }
        }
    }

    /**
     * Dismisses the profile dialog, if one is registered under its tag, while this fragment is
     * added.
     */
    public void removeProfileDialog()
    {
    	if (isAdded())
        {
            FragmentManager fm = getFragmentManager();
            if (fm != null)
            {
                Fragment instance = fm.findFragmentByTag("profileDialogFragment");

                if (instance instanceof ProfileDialogFragment)
                {

                    try {
                        ProfileDialogFragment profileDialogFragment = (ProfileDialogFragment) instance;
                        profileDialogFragment.dismiss();
                    }catch (Exception ex){}
                }
            }
        }
    }

    public void disableAds() 
	{
		if(gameFragment != null)
			gameFragment.disableAds();
		
	}
	

	public boolean amIalone() 
	{	
		return gameFragment.amIalone();
	}

	public void surrender(GameCommunication.SurrenderListener surrenderListener) 
	{
		gameFragment.surrender(surrenderListener);
		
	}

	/**
	 * Touch handler for the diamond counter. ACTION_DOWN shrinks the icon to 80% and records the
	 * counter's bounds. Moving outside restores the size and cancels. Lifting while still inside,
	 * after a 200 ms debounce, opens an info dialog whose two buttons lead to dice (action 0) and
	 * cups (action 1).
	 */
	void diamondsBottomBarLayout(MotionEvent event)
	{
	    if (TextUtils.equals("google","underground"))
			return;

        FragmentManager fm = getFragmentManager();

        if (fm == null)
            return;


        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            diamondsBottomBarImageView.setScaleX(.8f);
            diamondsBottomBarImageView.setScaleY(.8f);
            rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
            push = true;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Event coordinates are relative to the view, so left and top are added to compare
            // them with bounds in parent coordinates. Left 100, top 1800 and a touch at (20, 10)
            // give (120, 1810).
            if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int) event.getX(), diamondsBottomBarLayout.getTop() + (int) event.getY()))
            {
                push = false;
                diamondsBottomBarImageView.setScaleX(1f);
                diamondsBottomBarImageView.setScaleY(1f);
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            diamondsBottomBarImageView.setScaleX(1f);
            diamondsBottomBarImageView.setScaleY(1f);
            if (push && AllowClick.isAllowed(200))
            {
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                Bundle bundle = new Bundle();

                bundle.putString("inf_text", getString(R.string.collect_diamonds));
                bundle.putString("button", getString(R.string.your_dice));
                bundle.putString("button2", getString(R.string.your_cups));
                bundle.putInt("hipek_state", 17);

                hipekInformationDialog.setArguments(bundle);
                hipekInformationDialog.show(fm, "diamondInfo");
                hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener()
                {
                    @Override
                    public void onAccept(int action)
                    {
                        if (action == 0)
                            new ChangeDiceDialog_().show(getFragmentManager(), "changeDiceDialog");
                        if (action == 1)
                            new ChangeCupsDialog_().show(getFragmentManager(), "changeCupsDialog");
                        // Both the accept and the dismiss path bring back the hipek menu, which
                        // the handler hid when the dialog opened.
                        if (myPrefs.showHipekMenu().get())
                            showHipekMenuNow();
                    }

                    @Override
                    public void onDismiss()
                    {
                        if (myPrefs.showHipekMenu().get())
                            showHipekMenuNow();

                    }

                });
                hideHipekMenu();
            }
            push = false;
        }

	}

    /**
     * The shop entry stays visible when either the remove-ads product or the VIP subscription has
     * a price. It is hidden only when both are empty.
     */
    public void setDiamondShop() {

        if (diamondShopDrawerItem != null) {

            if (TextUtils.equals("google", "samsung")) {
                diamondShopDrawerItem.setVisibility(View.GONE);
                shopItem.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(mainActivity.getSkuPrice("diceduel.diamonds2000")))
                    diamondShopDrawerItem.setVisibility(View.GONE);
                else
                    diamondShopDrawerItem.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(mainActivity.getSkuPrice("yahtzy_remove_ads_30_days")) &&
                        TextUtils.isEmpty(mainActivity.getSubscriptionPrice("diceclubs.vip.monthly")))
                    shopItem.setVisibility(View.GONE);
                else
                    shopItem.setVisibility(View.VISIBLE);

            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Clears the saved-state flag before anything else, so the steps below may commit again. It
     * restores resize mode for a visible chat, refreshes a visible info bar, claims any ad reward
     * earned while the fragment was paused, and runs a stored battle code.
     */
    @Override
    public void onResume() {
        super.onResume();
        isSaveInstant = false;

        Log.d(LOG_ID, "onResume()", SHOW_LOG);

        if(isChatFragmentVisible()){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        }

        if (infoBar != null && infoBar.isShown())
        {
            showInfoBar(false);
        }


        requestProposalsAfterVideo();

    	if(battleCode!= null)
            showClubBattlesCreateFragmentByDynamicLink();
    }

    public boolean isSaveInstant()
    {
        return isSaveInstant;
    }

    /**
     * The host must be a MainActivity, because the cast here fails otherwise. The rewarded ad is
     * registered early so that it can load before the player asks for it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        cleanRun = savedInstanceState == null;
        isFirstAppStartDone = RodoService.isFirstAppStartDone(mainActivity);

        Log.d(LOG_ID, "onCreate()", SHOW_LOG);
        initRewardedVideo();
    }

    /**
     * The showed-content callback resets the reward flag for the new ad, and dismissal loads the
     * next ad, so a fresh ad is ready after each one closes.
     */
    private void initRewardedVideo()
    {
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                proposalsRewarded = false;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                initRewardedVideo();
            }
        };

        mainActivity.getRewardedAdsManager().initRewardedVideo(mainActivity, REWARDED_ADS_TAG,
                getString(R.string.ad_mob_rewarded_nearby), fullScreenContentCallback);
    }

    /**
     * Only flags the reward. requestProposalsAfterVideo, called from onResume, turns it into a
     * request.
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem)
    {
        proposalsRewarded = true;
    }


    /**
     * Only logs and returns the parent's view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(LOG_ID, "onCreateView()", SHOW_LOG);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Reloads the match list on each notification, but only while the menu is on screen and the
     * game is not.
     */
    @Override
    public void onNotification()
    {
        if(isVisible() && gameFragment != null && !gameFragment.isVisible())
        {
            mainActivity.getMatches().fetchListSummary();
        }

    }

    /**
     * On each tick a visible info bar refreshes its countdown.
     */
    @Override
    public void onTick()
    {
        if (infoBar != null && infoBar.isShown())
        {
            showInfoBar(false);
        }
    }

    /**
     * Shows any hidden profile dialog again, opens a new one when state allows, and then closes
     * the info bar and the drawer.
     */
    public void buttonProfile() {

        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();

        if (fm != null && !isSaveInstant) {
            mainActivity.getMainMenuFragment().hideProfileDialogFragment(false);
            new ProfileDialogFragment_().show(fm, "profileDialogFragment");
        }

        hideInfoBar();

        hideDrawer();
    }

    /**
     * Returns the new profile dialog so that callers can work with it, or null when no dialog
     * could be opened.
     */
    public ProfileDialogFragment showProfileDialogFragment()
    {

        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();

        if (fm != null && !isSaveInstant())
        {
            mainActivity.getMainMenuFragment().hideProfileDialogFragment(false);
            ProfileDialogFragment profileDialogFragment = new ProfileDialogFragment_();
            profileDialogFragment.show(fm, "profileDialogFragment");
            return profileDialogFragment;
        }
        return null;
    }

    /**
     * Opens the profile dialog with the CHANGE_GALLERY argument set to true.
     */
    public ProfileDialogFragment showProfileDialogFragmentGallery()
    {

        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();

        if (fm != null)
        {
            mainActivity.getMainMenuFragment().hideProfileDialogFragment(false);
            ProfileDialogFragment profileDialogFragment = new ProfileDialogFragment_();
            Bundle extras = new Bundle();
            extras.putBoolean(ProfileDialogFragment.CHANGE_GALLERY, true);
            profileDialogFragment.setArguments(extras);
            profileDialogFragment.show(fm, "profileDialogFragment");
            return profileDialogFragment;
        }
        return null;
    }

    /**
     * Null or recycled bitmaps are ignored. An open profile dialog becomes the creator's upload
     * listener.
     */
    public void showAvatarImageCreatorDialogFragment(Bitmap bitmap, boolean fromGallery)
    {
        if (bitmap == null || bitmap.isRecycled())
            return;

        FragmentManager fm = getFragmentManager();

        if (fm != null)
        {

            AvatarImageCreatorDialogFragment itemFragment = new AvatarImageCreatorDialogFragment_();
            itemFragment.setImage(bitmap, fromGallery);
            Fragment instance = fm.findFragmentByTag("profileDialogFragment");

            if (instance instanceof ProfileDialogFragment)
            {
                try {
                    itemFragment.setUploadListener((ProfileDialogFragment) instance);
                }catch (Exception ex){}
            }

            itemFragment.show(fm, "avatarImageCreatorDialogFragment");

        }
    }

    /**
     * Cancels an open avatar creator dialog through dialogCancel.
     */
    public void closeAvatarImageCreatorDialogFragment()
    {
        FragmentManager fm = getFragmentManager();
        if (fm != null)
        {
            Fragment instance = fm.findFragmentByTag("avatarImageCreatorDialogFragment");

            if (instance instanceof AvatarImageCreatorDialogFragment)
            {

                try {
                    AvatarImageCreatorDialogFragment accd = (AvatarImageCreatorDialogFragment) instance;
                    accd.dialogCancel();
                }catch (Exception ex){}
            }
        }
    }

    /**
     * Scales text so its width matches desiredWidth. A text 200 px wide at the test size of 50
     * with a desired width of 300 needs 50 × 300 / 200 = 75. The result is passed through
     * AvatarImageCreatorView.clamp with 0 and desiredHeight. The bounds it returns are those
     * measured at the test size.
     */
    private Rect setTextSizeForWidth(Paint paint, float desiredWidth, float desiredHeight,
                                       String text) {

        // Measure the text at a fixed test size first.
        final float testTextSize = 50f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextSize = testTextSize * desiredWidth / bounds.width();

        // Set the paint for that size.
        paint.setTextSize(AvatarImageCreatorView.clamp(desiredTextSize, 0, desiredHeight));
        return bounds;

    }

    /**
     * Shows the purchase offer for a bonus pack. It loads a picture chosen by pack level and app
     * language, draws the price on a copy, and opens the dialog only if the fragment is still
     * attached, visible and not saved when the image arrives. Premium players and a detached
     * fragment return at once.
     */
    public void showPurchaseOfferDialogFragment(int bonusPack) {

        if (mainActivity == null || !isAdded() || mainActivity.isPremiumActive())
            return;

        String url = "https://cdn.example/bonus-packsA/" + bonusPack + "/"+ mainActivity.getString(R.string.language) + ".jpg";

        ImageLoader.loadUrlDrawable(mainActivity, url, new UrlImageViewCallback() {
            @Override
            public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {

                if (mainActivity != null && isAdded() && isVisible() && !isSaveInstant && loadedBitmap != null)
                {

                    Bitmap spOffer;
                    try {
                        // A Canvas needs a mutable bitmap. The bitmap from Bitmap.createBitmap
                        // with a width, height and config is mutable, so the loaded picture is
                        // drawn onto it first.
                        Bitmap mutableBitmap = Bitmap.createBitmap(loadedBitmap.getWidth(), loadedBitmap.getHeight(), loadedBitmap.getConfig());

                        Paint paint = new Paint();
                        Paint paintBimap = new Paint();
                        paint.setColor(Color.WHITE);
                        Typeface tf = getResources().getFont(R.font.pusia_bold);

                        paint.setTextAlign(Paint.Align.CENTER);

                        paint.setAntiAlias(true);
                        paint.setTypeface(tf);

                        Canvas canvas = new Canvas(mutableBitmap);
                        canvas.drawBitmap(loadedBitmap, 0, 0, paintBimap);

                        String price;
                        // Packs below level 30 use the first special-offer price and the rest the
                        // second. With no price, no dialog is shown.
                        if (bonusPack < 30)
                            price = mainActivity.getSkuItemPriceSpecialOffer1();
                        else
                            price = mainActivity.getSkuItemPriceSpecialOffer2();

                        if (price != null)
                        {

                            // The price is sized to at most a quarter of the width and an eighth
                            // of the height.
                            setTextSizeForWidth(paint, canvas.getWidth()/4f, canvas.getHeight()/8f,
                                    price);

                            // Centred at three quarters of the width. Subtracting (descent +
                            // ascent) / 2 moves the baseline so the text is centred on the line at
                            // one seventh of the height. An 800 × 700 image centres the price at x
                            // 600, y 100.
                            canvas.drawText(price, (canvas.getWidth() / 2f) + (canvas.getWidth() / 4f), canvas.getHeight() / 7f - ((paint.descent() + paint.ascent()) / 2f), paint);


                            spOffer = mutableBitmap;
                        } else
                            spOffer = null;

                    } catch (Exception ex)
                    {
                        spOffer = null;
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("MainMenuFragment.loadSpecialOfferBitmap() ->" + ex.getMessage()));
                    }
                    if (spOffer != null && mainActivity != null && isAdded())
                    {

                        FragmentManager fm = getFragmentManager();
                        if (fm != null)
                        {

                            int timestamp = -1;
                            String remainingTime = null;
                            try {
                                // This timestamp variable holds the pack level, parsed as in
                                // afterViews; -1 blocks the dialog.
                                timestamp = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[0].substring(1));
                                remainingTime = mainActivity.getRemainingTime(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[1]);

                            } catch (Exception ex) {
                            }

                            // The offer also needs a remaining time, a non-empty player name and
                            // no other listed dialog on screen.
                            if (timestamp != -1 && remainingTime != null && !TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName()) && !isAnyDialogShown())
                            {
                                PurchaseOfferDialog freeDiamondsDialog = new PurchaseOfferDialog_();
                                Bundle params = new Bundle();
                                params.putInt("offer_level", timestamp);
                                params.putString("offer_time_left", remainingTime);
                                params.putString("offer_lang", getString(R.string.language));
                                freeDiamondsDialog.setOfferBitmap(spOffer);
                                freeDiamondsDialog.setArguments(params);
                                freeDiamondsDialog.show(fm, "purchaseOfferDialogFragment");
                                // Tells the activity that the special offer was shown.
                                mainActivity.notifySpecialOfferShown();
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Each drawer button plays the key sound, opens its dialog under a fixed tag when a manager
     * exists, and closes the drawer.
     */
    void buttonAchievements() {

        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            AchievementsDialogFragment itemFragment = new AchievementsDialogFragment_();
            Bundle itemFragmentBundle = new Bundle();
            // The achievements dialog gets the current player object as its user.
            itemFragmentBundle.putSerializable("azure_basic_user", mainActivity.getPlayer().getAzureOwner());
            itemFragment.setArguments(itemFragmentBundle);
            itemFragment.show(fm, "achivementsDialogFragment");
        }

        hideDrawer();
    }

    void buttonSettings() {

        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            new SettingsDialogFragment_().show(fm, "settingsDialogFragment");
        }

        hideDrawer();
    }

    void buttonHelp() {

        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            new HelpDialogFragment_().show(fm, "helpDialog");
        }

        hideDrawer();
    }

    void shopItem() {
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            new ShopDialogFragment_().show(fm, "shop");
        }

        hideDrawer();
    }

    void changeDiceDrawerItem() {

        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            new ChangeDiceDialog_().show(fm, "changeDice");
        }

        hideDrawer();
    }

    void changeCupsDrawerItem() {

        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            new ChangeCupsDialog_().show(fm, "changeCups");
        }

        hideDrawer();
    }

    void changeEmotesDrawerItem() {

        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            new ChangeEmotesDialog_().show(fm, "changeEmoji");
        }

        hideDrawer();
    }

    void diamondShopDrawerItem() {

        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            new DiamondShopDialogFragment_().show(fm, "diamondShopDialogFragment");
        }

        hideDrawer();
    }

    /**
     * Uses hideDrawerNow and also hides the hipek menu, so neither stays over the dialog.
     */
    void earnDiamonds() {

        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            new EarnDiamondsDialogFragment_().show(fm, "earnDiamondsDialogFragment");
        }

        hideDrawerNow();
        hideHipekMenu();
    }

    /**
     * pop_in runs on the menu image, and the frame animation is stopped and started again.
     * AnimationDrawable.start does nothing while the animation is running, so the stop first makes
     * it restart from the first frame.
     */
    public void startHipekMenuAnimation() {
        hipekMenu.startAnimation(pop_in);
        if (menuHipekDrawableAnimation != null) {
            menuHipekDrawableAnimation.stop();
            menuHipekDrawableAnimation.start();
        }
    }

    /**
     * Touch handler for the floating hipek menu. Any touch event turns its preference off for
     * good. Press and cancel work as for the diamond counter, but feedback is 10 px of top and
     * bottom padding. A release inside, after the 500 ms debounce, opens the dice and cups dialog
     * and fades the menu out; when the fade ends, the menu is gone and the rows are rebuilt with
     * the preference now off.
     */
    void hipekMenu(MotionEvent event)
    {
        myPrefs.showHipekMenu().put(false);
        if (hipekMenuRL == null || TextUtils.equals("google", "underground"))
            return;

        FragmentManager fm = getFragmentManager();

        if (fm == null)
            return;

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            hipekMenu.setPadding(0, 10, 0, 10);
            rect = new Rect(hipekMenuRL.getLeft(), hipekMenuRL.getTop(), hipekMenuRL.getRight(), hipekMenuRL.getBottom());
            push = true;
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            if (!rect.contains(hipekMenuRL.getLeft() + (int) event.getX(), hipekMenuRL.getTop() + (int) event.getY()))
            {
                push = false;
                hipekMenu.setPadding(0, 0, 0, 0);
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            mainActivity.getSoundManager().startKeypressPlayer();
            hipekMenu.setPadding(0, 0, 0, 0);
            if (push && allowClick() )
            {
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                Bundle bundle = new Bundle();

                bundle.putString("inf_text", getString(R.string.collect_diamonds));
                bundle.putString("button", getString(R.string.your_dice));
                bundle.putString("button2", getString(R.string.your_cups));
                bundle.putInt("hipek_state", 17);

                hipekInformationDialog.setArguments(bundle);
                hipekInformationDialog.show(fm, "diamondInfo");
                hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener()
                {
                    @Override
                    public void onAccept(int action)
                    {
                        if (action == 0)
                            new ChangeDiceDialog_().show(getFragmentManager(), "changeDiceDialog");
                        if (action == 1)
                            new ChangeCupsDialog_().show(getFragmentManager(), "changeCupsDialog");
                    }

                    @Override
                    public void onDismiss()
                    {

                    }

                });

            hipekMenu.startAnimation(fade_out_hipek_menu);
            fade_out_hipek_menu.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (hipekMenuRL != null)
                        hipekMenuRL.setVisibility(View.GONE);

                    setMainMenuItems();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            }
            push = false;
        }

    }


	void buttonTEST()
	{
    }

	/**
	 * Removes the ad manager's callbacks for this tag, so none call back after the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
        Log.d(LOG_ID, "onDestroy()", SHOW_LOG);
		mainActivity.getRewardedAdsManager().removeCallbacks(REWARDED_ADS_TAG);
	}

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(LOG_ID, "onDetach()", SHOW_LOG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(LOG_ID, "onDestroyView()", SHOW_LOG);
    }
	
	
	@Override
	public void onPause()
	{
        super.onPause();
    }

	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	/**
	 * Raises the flag that makes the transaction paths return until onResume.
	 */
	@Override
    public void onSaveInstanceState(Bundle outState)
	{
        Log.i(LOG_ID, "onSaveInstanceState()", SHOW_LOG);
        isSaveInstant = true;
    }

    /**
     * Tags of the dialogs and overlays that block the hipek menu and the purchase offer. Any
     * visible fragment under one of these tags counts.
     */
    public boolean isAnyDialogShown()
    {
        String[] dialogs = new String[]{"hipekInformationDialog", "diceDuelInfo",
                "missionCompleteDialog", "informationDialog", "searchDialogFragment", "diamondsWheelDialog",
                "rematchAcceptanceDialog", "freeDiamondsForSharingDialog_",
                "earnDiamondsDialogFragment", "purchaseOfferDialogFragment",
                "freeDiamondsDialog", "lookingForOpponentsDialog", "clubMissionInfoDialog",
                "leaderBoardsDialogFragment", "avatarImageCreatorDialogFragment","chatFragment",
                "gameRankingFragment","changeEmotesDialog","emoteSelectionDialog", "userProfileDialogFragment"};

        return isSpecificDialogsShown(dialogs);
    }

    /**
     * Checks every tag and returns true if at least one tagged fragment is visible. Without a
     * fragment manager it returns false.
     */
    public boolean isSpecificDialogsShown(String[] dialogs)
    {
        FragmentManager fm = getFragmentManager();
        if (fm != null)
        {
            boolean result = false;
            for (String dialog : dialogs)
            {
                Fragment instance = fm.findFragmentByTag(dialog);

                if (instance != null && instance.isVisible())
                    result = true;
            }

            return result;
        }
        return false;
    }

    /**
     * Removes the arena screen found by tag, if there is one.
     */
    public void removeArenaFragment() {
        if (getFragmentManager() != null)
        {
            Fragment fm = getFragmentManager().findFragmentByTag("arenaFragment");
            if (fm != null)
                getFragmentManager().beginTransaction().remove(fm).commit();
        }
    }

    /**
     * Reloads the battle status, then calls backButton on the battle screen, if it exists.
     */
    public void removeClubBattlesPrepareFragment()
    {
        mainActivity.getClubBattlesManager().refreshClubBattlesTS();
        ClubBattlesFragment clubBattlesFragment = getClubBattlesFragment();
        if (clubBattlesFragment != null)
            clubBattlesFragment.backButton();
    }

    /**
     * Reloads the battle status, then calls backButton on the create screen, if it exists.
     */
    public void removeClubBattlesCreateFragment()
    {
        mainActivity.getClubBattlesManager().refreshClubBattlesTS();
        ClubBattlesCreateFragment clubBattlesCreateFragment = getClubBattlesCreateFragment();
        if (clubBattlesCreateFragment != null)
            clubBattlesCreateFragment.backButton();
    }

    /**
     * Reloads the battle status, then removes the battle screen.
     */
    public void removeClubBattlesFragment() {
        mainActivity.getClubBattlesManager().refreshClubBattlesTS();
        removeFragment(getClubBattlesFragment());
    }

    public void removeClubChatFragment() {
        removeFragment(clubChatFragment);
    }

    public void removeInviteFragment() {
        removeFragment(inviteFragment);
    }

    public void removeChooseFriendFragment() {
        removeFragment(chooseFriendsFragment);
    }

    public void removeDiceDuelFragment() {
        removeFragment(diceDuelFragment);
    }

    public void removeLeaguesFragment() {
        removeFragment(leaguesFragment);
    }

    /**
     * Removes the given fragment in its own transaction, and ignores null.
     */
    private void removeFragment(Fragment fragment) {
        if (getFragmentManager() != null && fragment != null)
            getFragmentManager().beginTransaction().remove(fragment).commit();

    }

    /**
     * Removes every fragment whose class is a DialogFragment, one transaction each, so that a
     * screen opened next is not covered.
     */
    private void removeAllDialogFragments() {
        if (getFragmentManager() != null)
            for (Fragment fragment : getFragmentManager().getFragments()) {

                if (DialogFragment.class.isAssignableFrom(fragment.getClass()))
                {
                    Log.d("RemoveDialog", fragment.getClass().toString(), SHOW_LOG);
                    getFragmentManager().beginTransaction().remove(fragment).commit();

                }
            }
    }

    /**
     * Besides the preference, this requires the fragment to be attached and visible before it
     * defers to showHipekMenuNow.
     */
    public void showHipekMenu()
    {
        if (mainActivity == null || !isAdded() || !isVisible() || !myPrefs.showHipekMenu().get())
            return;

        showHipekMenuNow();
    }

    public void showHipekMenuNow()
    {

        // Shows the menu only with the preference on, no blocking dialog visible, and the drawer
        // closed or closing without opening. The frame animation is taken from the image each
        // time, so it matches the image's current drawable.
        if (myPrefs.showHipekMenu().get() && !isAnyDialogShown() && (!isDrawerShown || (isDrawerClosing && !isDrawerOpening)))
            if (hipekMenuRL != null)
            {
                hipekMenuRL.setVisibility(View.VISIBLE);
                menuHipekDrawableAnimation = (AnimationDrawable) hipekMenu.getDrawable();
                startHipekMenuAnimation();
            }
    }
    public void hideHipekMenu()
    {

        // Returns at once when the menu is already not VISIBLE. Otherwise it fades out and becomes
        // GONE when the animation ends, so taps during the fade still reach it.
        if (mainActivity == null || !isAdded() || !isVisible() ||
                (hipekMenuRL != null && hipekMenuRL.getVisibility() != View.VISIBLE))
            return;

        fade_out_hipek_menu.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (hipekMenuRL != null)
                    hipekMenuRL.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        hipekMenu.startAnimation(fade_out_hipek_menu);

    }

    /**
     * Redraws the proposals row's inner list, if the row is present.
     */
    public void refreshChallengesProposals() {
        MainMenuNearbyProposals nearbyProposals = getNearbyProposalsItem();
        if (nearbyProposals != null)
            nearbyProposals.adapter.notifyDataSetChanged();
    }

    /**
     * Returns the first row with the CHALLENGE_PROPOSALS category. A row of that category with
     * another class fails the cast, and the search goes on.
     */
    public MainMenuNearbyProposals getNearbyProposalsItem()
    {
        if (mainMenuListItems == null)
            return null;

        for (MainMenuItem item : mainMenuListItems)
        {
            if (item != null)
                if (item.getItemCategory() == MainMenuItem.CHALLENGE_PROPOSALS)
                {
                    try {
                        return (MainMenuNearbyProposals) item;
                    }catch (Exception ex){}
                }
        }

        return null;
    }

    public GameFragment getGameFragment() {
        return gameFragment;
    }

    /**
     * A null or empty result hides the proposals layout. Otherwise the proposals are stored on the
     * player and the row redraws. Either way the menu is rebuilt.
     */
    public void afterNearbyProposals(NearbyProposals resultPart) {
       MainMenuNearbyProposals item = getNearbyProposalsItem();

        if (resultPart == null || resultPart.getProposals() == null || resultPart.getProposals().length <= 0)
        {
            if (item != null)
                item.challengeProposalsItemLayout.setVisibility(View.GONE);
        } else
        {
            mainActivity.getPlayer().setNearbyProposals(resultPart);
            if (item != null)
                item.adapter.notifyDataSetChanged();
        }
        setMainMenuItems();
    }

    /**
     * Premium players get proposals without watching an ad: the flag is set and used at once.
     */
    public void requestProposalsPremium() {
        if (mainActivity.isPremiumActive())
        {
            proposalsRewarded = true;
            requestProposalsAfterVideo();
        }
    }

    /**
     * The flag is cleared before the request, so a second call while the request runs sends
     * nothing.
     */
    private void requestProposalsAfterVideo() {
        if (proposalsRewarded)
        {
            proposalsRewarded = false;
            mainActivity.requestNearbyProposals(true, new GameCommunication.NearbyProposalsListener() {
                @Override
                public void onNearbyProposals(NearbyProposals nearbyProposals)
                {
                    if (nearbyProposals != null && mainActivity != null)
                        afterNearbyProposals(nearbyProposals);
                }

                @Override
                public void onNotEnoughDiamonds()
                {

                }
            });

        }
    }

    /**
     * Shows the loaded ad with this fragment as reward listener; with no ad loaded,
     * noContentToShow decides what happens. A new ad load starts in both cases.
     */
    public void showProposalsRewardedVideo() {
        if (mainActivity.getRewardedAdsManager().isRewardedAdLoaded(REWARDED_ADS_TAG))
        {
            mainActivity.getRewardedAdsManager().showRewardedAd(mainActivity, REWARDED_ADS_TAG, this);
        } else
            noContentToShow();

        initRewardedVideo();
    }

    /**
     * Skipped when detached or hidden. While the stored hints time is still in the future, a
     * player with ad tracking on gets proposals anyway, and one without gets a no-video dialog. An
     * empty or past stored time makes the next hints time
     * HintsDialogFragment.NEXT_HINTS_DIALOG_DAYS days ahead and shows the hints dialog, whose
     * dismissal grants the proposals.
     */
    void noContentToShow(){

        if(!isAdded() || !isVisible())
            return;

        String hintsTime = myPrefs.nextHintsDialogShow().get();
        if (!hintsTime.equals("") && TimeCop.getTimeLeftInSeconds(hintsTime) > 0)
        {
            if (mainActivity.isAdsTrackingEnabled())
            {
                proposalsRewarded = true;
                requestProposalsAfterVideo();
            } else
                mainActivity.showNoVideoAvailableHipekITFADialog();

        } else
        {
            myPrefs.nextHintsDialogShow().put(TimeCop.getDateInDays(HintsDialogFragment.NEXT_HINTS_DIALOG_DAYS));

            mainActivity.getMainMenuFragment().showHintsDialogFragment(new HintsDialogFragment.DismissListener() {
                @Override
                public void onDismiss()
                {
                    proposalsRewarded = true;
                    requestProposalsAfterVideo();
                }
            });
        }

    }

    /**
     * Opens club details only when a fragment manager exists and both name and crest are given.
     */
    public void showClubDetailsFragmentDialog(String clubName, String clubBadge, ClubDetailsHeader.ClubHeaderListener listener)
    {
        FragmentManager fm = getFragmentManager();
      if (fm == null || clubName == null || clubBadge == null)
            return;

        ClubDetailsFragmentDialog clubDialogFragment = new ClubDetailsFragmentDialog_();
        Bundle params = new Bundle();
        params.putString("club_name", clubName);
        params.putString("club_crest", clubBadge);
        clubDialogFragment.setArguments(params);
        clubDialogFragment.show(fm, "clubDetailsFragmentDialog");

    }

    /**
     * An empty or null address opens nothing.
     */
    public void showFaqDialog(String url) {
        if (TextUtils.isEmpty(url))
            return;

        FragmentManager fm = getFragmentManager();
        if (fm != null)
        {

            Bundle params = new Bundle();
            params.putString("WEB_VIEW_URL", url);
            FaqDialog faqDialog = new FaqDialog_();
            faqDialog.setArguments(params);
            faqDialog.show(fm, "faqDialog");
        }
    }

    /**
     * Both reward kinds fill the same argument keys for AdditionalRewardDialog. "free_gift" takes
     * them from the FREEGIFT mini game. "current_promo" takes them from the version's promo, with
     * the message in the device language, and needs that message and a state that is not saved.
     * Other types do nothing.
     */
    public void showAdditionalRewardDialog(String type) {

        if (!isAdded() || mainActivity == null || mainActivity.getPlayer() == null)
            return;

        switch (type)
        {
            case "free_gift":

                MiniGame miniGame = mainActivity.getMiniGamesManager().getMiniGame("FREEGIFT");
                if (miniGame == null)
                    break;

                FragmentManager fm = getFragmentManager();
                if (fm != null)
                {

                    Bundle extras = new Bundle();
                    extras.putString("type", "free_gift");
                    extras.putString("message", miniGame.getMessage());
                    extras.putInt("diamonds", miniGame.getDiamonds());
                    extras.putInt("coins", miniGame.getCoins());
                    extras.putInt("wheels_bronze", miniGame.getWheel1());
                    extras.putInt("wheels_silver", miniGame.getWheel2());
                    extras.putInt("wheels_gold", miniGame.getWheel3());
                    extras.putBoolean("diceduel", miniGame.isDdFree());

                    AdditionalRewardDialog fragment = new AdditionalRewardDialog_();
                    fragment.setArguments(extras);
                    fragment.show(fm, "additionalRewardDialog");

                }

                break;
            case "current_promo":

                Version.CurrentPromo currentPromo = mainActivity.getVersion().getCurrentPromo();

                if (currentPromo == null)
                    return;

                String localizedMessage = currentPromo.getLocalizedMessage(Locale.getDefault().getLanguage());

                if (localizedMessage == null)
                    return;

                FragmentManager fm2 = getFragmentManager();

                if (fm2 == null || isSaveInstant())
                    return;

                Bundle extras = new Bundle();
                    extras.putString("type", "current_promo");
                    extras.putString("message", localizedMessage);
                    extras.putInt("diamonds", currentPromo.getDiamonds());
                    extras.putInt("coins", currentPromo.getCoins());
                    extras.putInt("wheels_bronze", currentPromo.getWheel1());
                    extras.putInt("wheels_silver", currentPromo.getWheel2());
                    extras.putInt("wheels_gold", currentPromo.getWheel3());
                    extras.putBoolean("diceduel", currentPromo.isDdFree());

                    AdditionalRewardDialog fragment2 = new AdditionalRewardDialog_();
                    fragment2.setArguments(extras);
                    fragment2.show(fm2, "additionalRewardDialog");

                break;
            default:
                break;

        }
    }

    /**
     * Does nothing if gameLayout already holds an indicator. A new indicator fills the width and
     * goes into the given container, or into the activity's container when null is passed.
     */
    public void showConnectionProblem(ViewGroup container){
        if (mainActivity == null || gameLayout == null || isSaveInstant())
            return;

        for (int i = 0; i < gameLayout.getChildCount(); i++)
            if (gameLayout.getChildAt(i) instanceof ConnectionProblemIndicator)
                return;

        ConnectionProblemIndicator cpi = ConnectionProblemIndicator_.build(mainActivity);
        cpi.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (container != null)
           container.addView(cpi);
        else
            mainActivity.getContainer().addView(cpi);


    }

    public void showConnectionProblem()
    {
        showConnectionProblem(null);
    }

    /**
     * The listener runs when the hints dialog is dismissed; noContentToShow grants proposals
     * through it.
     */
    public void showHintsDialogFragment(HintsDialogFragment.DismissListener listener)
    {
        FragmentManager fm = getFragmentManager();
        if (fm != null && !isSaveInstant())
        {
            HintsDialogFragment hintsDialogFragment = new HintsDialogFragment_();
            hintsDialogFragment.setDismissListener(listener);
            hintsDialogFragment.show(fm,"hintsDialogFragment");
        }

    }

    /**
     * Same choice as in afterViews: free gift first, otherwise the current promo.
     */
    public void showAdditionalRewardsDialog() {

        if (mainActivity.getMiniGamesManager().getMiniGame("FREEGIFT") != null)
            showFreeGiftDialog();
        else
           showCurrentPromoDialog();

    }

    /**
     * The promo needs player level 5 or more and no ads interruption. Its window must be open: the
     * start has passed (time left below 0) and the end has not (time left above 0). A promo whose
     * id equals the player's lp id is skipped, so a promo already tied to the player does not come
     * back.
     */
    public void showCurrentPromoDialog(){
        if (isSaveInstant || mainActivity.getPlayer() == null || mainActivity.getVersion() == null
                || mainActivity.isAdsInterrupt() || mainActivity.getPlayer().getOwnerLevel() < 5
                || mainActivity.getVersion().getCurrentPromo() == null)
            return;

        String from = mainActivity.getVersion().getCurrentPromo().getFrom();
        String to = mainActivity.getVersion().getCurrentPromo().getTo();
        if (from == null || to == null ||TimeCop.getTimeLeftInSeconds(from) >= 0L
                || TimeCop.getTimeLeftInSeconds(to) <= 0L)
            return;

        String azureLpId = mainActivity.getPlayer().getAzureOwner().getlpId();

        String azureCouponLpId =  null;

        if (mainActivity.getVersion().getCurrentPromo() != null)
            azureCouponLpId = mainActivity.getVersion().getCurrentPromo().getId();

        if (azureCouponLpId == null || TextUtils.equals(azureCouponLpId, azureLpId))
            return;

        showAdditionalRewardDialog("current_promo");

    }

    /**
     * Skipped while state is saved or while the activity reports an ads interruption.
     */
    public void showFreeGiftDialog() {

        if (isSaveInstant || mainActivity.isAdsInterrupt())
            return;

        showAdditionalRewardDialog("free_gift");
    }

    /**
     * Synchronized and skipped while a deletion dialog is visible, so overlapping calls from menu
     * rebuilds open only one. The remaining time comes from the player's removal date.
     */
    public synchronized void showAccountDeleteDialog() {
        if (isSpecificDialogsShown(new String[]{"accountDeleteDialog"}))
            return;

        if (!isAdded() || mainActivity == null || mainActivity.getPlayer() == null
                || mainActivity.getPlayer().getAzureOwner() == null
                || mainActivity.getPlayer().getAzureOwner().getRemoveAfter() ==  null)
            return;

        FragmentManager fm = getFragmentManager();
        if (fm != null)
        {
            DeleteAccountDialog deleteAccountDialog = new DeleteAccountDialog_();
            Bundle params = new Bundle();
            params.putString("remaining_time", TimeCop.getRemainingTime(mainActivity.getPlayer().getAzureOwner().getRemoveAfter(),mainActivity));
            deleteAccountDialog.setArguments(params);
            deleteAccountDialog.show(fm, "accountDeleteDialog");
        }

    }

    /**
     * The last notification prompt opened by showNotificationPromptDialog.
     */
    private RodoInformationDialog rodoInformationDialog;

    @Override
    public void onRefresh(long notificationUniqueId)
    {
    }
}
