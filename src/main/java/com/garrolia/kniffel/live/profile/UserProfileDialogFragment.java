/*
 * Shows a player's profile in a dialog: level, avatar, club, statistics, duel medals, the chosen
 * die and cup, and actions to add or remove a friend, block, report, or invite to or remove from a
 * club. onCreate reads the arguments, decides whether the profile belongs to the local owner and
 * asks GameCommunication for fresh player data. Its callback derives counts and medal levels and
 * passes them to setUserProfile on the UI thread, which fills and fades in the stats layout.
 * afterViews fills everything the arguments already carry before that answer arrives. Friend,
 * block and club requests report back through listener methods implemented here, which update
 * shared flags and redraw through refreshUI.
 */
package com.garrolia.kniffel.live.profile;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.dialogs.LargeImageDialog;
import com.garrolia.dialogs.LargeImageDialog_;
import com.garrolia.dialogs.NewFriendDialog;
import com.garrolia.dialogs.NewFriendDialog_;
import com.garrolia.dialogs.ReportDialog;
import com.garrolia.dialogs.ReportDialog_;
import com.garrolia.dialogs.changecups.ChangeCupsDialogParent;
import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialogParent;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.dialogs.changeemotes.ChangeEmotesDialog_;
import com.garrolia.kniffel.live.BuildConfig;
import com.garrolia.kniffel.live.CupsManager;
import com.garrolia.kniffel.live.DiceManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.clubs.ClubDetailsFragmentDialog;
import com.garrolia.kniffel.live.clubs.ClubDetailsFragmentDialog_;
import com.garrolia.kniffel.live.clubs.ClubRecommendationFragment;
import com.garrolia.kniffel.live.clubs.ClubRecommendationFragment_;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DieImageView;
import com.garrolia.kniffel.live.layout.LevelProgressBar;
import com.garrolia.kniffel.live.layout.ProgressBarBlue;
import com.garrolia.kniffel.live.leagues.LeaguesManager;
import com.garrolia.kniffel.live.share.ShareCreator;
import com.garrolia.kniffel.live.share.ShareDialogFragment;
import com.garrolia.kniffel.live.share.ShareDialogFragment_;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.Achievement;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.ClubBook;
import com.garrolia.net.ClubCreate;
import com.garrolia.net.ClubDetails;
import com.garrolia.net.ClubMission;
import com.garrolia.net.ClubRecommendation;
import com.garrolia.net.ClubReward;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.AllowClick;
import com.garrolia.utils.Metrics;
import com.garrolia.utils.MyStringUtils;
import com.garrolia.utils.NotificationNamespace;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

import java.util.Locale;

/**
 * Dialog fragment whose views are injected by AndroidAnnotations from user_profile_dialog; it is
 * also the callback target for the friend, block and club requests it sends and for the
 * confirmation dialogs it opens.
 */
@EFragment(R.layout.user_profile_dialog)
public class UserProfileDialogFragment extends DialogFragment implements GameCommunication.AddRemoveFriendListener, GameCommunication.BlockUnblockPlayerListener, InformationDialog.InformationDialogListener, GameCommunication.ClubListener, NotificationNamespace{

    private static final String LOG_ID = "UserProfileDialogFragment";
    /**
     * Avatar strings containing this text count as uploaded pictures; afterViews then enables the
     * enlarge view even when the avatar URL is numeric.
     */
    public static final String USER_AVATAR_PICTURE_DOMAIN = "avatars.example";
    private static final boolean SHOW_LOG = true;
    /**
     * Scale used by reduceMedalSize on both width and height of each medal view; a 100 px medal
     * becomes 80 px.
     */
    private static final float REDUCE_FACTOR = 0.8f;
    /**
     * Placed in the remove-member confirmation's arguments and matched in onActivityResult, where
     * RESULT_OK starts the club removal call.
     */
    private static final int CLUB_REMOVE_MEMBER_REQUEST_CODE = 122344556;
    /**
     * Argument keys read in onCreate; a missing flag reads as false.
     */
    public static final String SHOW_BOTTOM_TEXT = "show_bottom_text";
    public static final String DONT_SHOW_ADD_FRIEND = "dont_show_add_friend";
    public static final String INVOKED_FROM_CLUB_DETAILS = "invoked_form_club_details";
    public static final String DONT_SHOW_CLUB_VIEW = "dont_show_club_view";


    /**
     * Handler on the looper of the thread that builds the fragment; it runs the alternating cup
     * and die animation, and stopCupDieAnimation clears its pending posts.
     */
    Handler handler = new Handler();


    /**
     * Overlay shown by fadeWithRibbonMask and hidden by hideFade; the mask image is slid sideways
     * inside this ConstraintLayout by horizontal bias so a ribbon item stays visible through it.
     */
    @ViewById
    ConstraintLayout fadeMaskLayout;
    @ViewById
    ImageView mask;
    @ViewById
    View fadeTop;
    @ViewById
    View fadeBottom;
    @ViewById
    View fadeBottom2;


    @ViewById
    ImageButton shareButton;
    @ViewById
    ImageView blankMedal1;
    @ViewById
    ImageView blankMedal2;
    @ViewById
    ImageView blankMedal3;
    @ViewById
    ImageView blankMedal4;
    @ViewById
    ImageView blankMedal5;
    @ViewById
    RelativeLayout statsLayout;
    @ViewById
    ImageButton leagueIcon;
    @ViewById
    CustomTextView cupsTextView;
    @ViewById
    CustomTextView diceTextView;
    @ViewById
    CustomTextView highScoreTextView;
    @ViewById
    CustomTextView classicArenaTextView;
    @ViewById
    CustomTextView grandArenaTextView;
    @ViewById
    CustomTextView clubArenaTextView;
    @ViewById
    CustomTextView bonusArenaTextView;
    @ViewById
    View classicArenaLine;
    @ViewById
    View grandArenaLine;
    @ViewById
    View clubArenaLine;
    @ViewById
    View bonusArenaLine;
    @ViewById
    CustomTextView emotesTextView;
    @ViewById
    ProgressBarBlue achievementsProgressBar;
    @ViewById
    CustomTextView achievementsTextView;
    @ViewById
    CustomTextView amaranthMedal;
    @ViewById
    CustomTextView orangeMedal;
    @ViewById
    CustomTextView redMedal;
    @ViewById
    CustomTextView yellowMedal;
    @ViewById
    CustomTextView greenMedal;
    @ViewById
    Avatar profileAvatar;
    @ViewById
    CustomTextView profileName;
    @ViewById
    CustomTextView profileExternalName;
    @ViewById
    CustomTextView profileBottomText;
    @ViewById
    LevelProgressBar profileProgressBar;
    @ViewById
    CircleProgressBar profileProgressCircle;
    @ViewById
    CustomTextView profileNextLevel;
    @ViewById
    CustomTextView profileCurrentLevel;
    @ViewById
    CustomTextView profileLevelName;
    @ViewById
    ImageButton profileHelpButton;
    @ViewById
    ImageView currentLevelStar;

    @ViewById
    View whiteLine;
    @ViewById
    CustomTextView moreTop;
    @ViewById
    ImageView addFriendImageButton;
    @ViewById
    CustomTextView addFriendTextView;
    @ViewById
    CustomTextView reportText;
    @ViewById
    CustomTextView blockText;
    @ViewById
    ImageView googlePlayServicesButton;
    @ViewById
    View whiteLine2;
    @ViewById
    CustomTextView removeMember;
    @ViewById
    ImageView diamondsBottomBarImageView;
    @ViewById
    CustomTextView diamondsBottomBarTextView;
    @ViewById
    LinearLayout diamondsBottomBarLayout;
    @ViewById
    ImageView coinsBottomBarImageView;
    @ViewById
    CustomTextView coinsBottomBarTextView;
    @ViewById
    LinearLayout coinsBottomBarLayout;
    @ViewById
    View profileSemiTransparentScreen;
    @ViewById
    View profileSemiTransparentScreen2;
    /**
     * While this help bubble is shown, the back key closes help mode instead of cancelling the
     * dialog.
     */
    @ViewById
    CustomTextView cloudMessage;
    @ViewById
    ClubCrest userClubCrest;
    @ViewById
    CustomTextView userClubName;
    @ViewById
    CustomButton clubInviteChooseButton;
    @ViewById
    CustomButton clubButton;
    @ViewById
    DieImageView die;
    @ViewById
    CupImageView cup;

    @ViewById
    CustomTextView classicArena;
    @ViewById
    CustomTextView grandArena;
    @ViewById
    CustomTextView clubArena;
    @ViewById
    CustomTextView bonusArena;

    /**
     * Played on statsLayout every time showStatsLayout reveals it.
     */
    @AnimationRes
    Animation fade_in;

    RelativeLayout.LayoutParams layoutParams;
    float textSize;


    /**
     * Taken from MainActivity in onCreate; stays null if the fragment has no MainActivity at that
     * point.
     */
    GameCommunication gameCommunication;
    /**
     * First the serialized copy from the arguments; onLogin replaces it with the freshly fetched
     * player, so later reads see the server data.
     */
    AzurePlayer user;
    /**
     * allowClick starts false and becomes true when the fetch answers; friend and block actions
     * clear it until their callback arrives, so a second tap cannot send a duplicate request. push
     * tracks whether a bottom-bar press is still inside its bounds, and switchAnimation picks
     * whether the die or the cup animates next.
     */
    boolean push, isBlocked, isConnectedToGooglePlayGames, hideProgressCircle, isFavorite, isSocialFriend, switchAnimation, allowClick, isMe;
    /**
     * canKickOff enables the remove-member row in the expandable action panel; showMore records
     * whether that panel is currently expanded.
     */
    private boolean canKickOff, showMore;
    ProfileDialogListener profileDialogListener;
    /**
     * Endless pulse on the level star for levels 30 to 39; cancelled in onDestroy.
     */
    private ObjectAnimator anim;

    /**
     * Bounds of the pressed bottom-bar layout taken on ACTION_DOWN, in the parent's coordinates,
     * used to tell whether a later move left the button.
     */
    Rect rect;

    MainActivity mainActivity;
    /**
     * Exists only for the owner's own profile; each cleanup path sets it to null after
     * unregistering, so only the first of onCancel, onDismiss or onDestroy unregisters it.
     */
    private BroadcastReceiver customsChangedReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; the dialog takes its look from the given theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        // The host is cast straight to MainActivity; every later step uses its player, club
        // manager and sound manager.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            gameCommunication = mainActivity.getGameCommunication();
            // get arguments
            Bundle args = this.getArguments();
            if (args != null) {
                // The player arrives serialized under the key azure_basic_user; the other flags
                // come from the constant keys above.
                user = (AzurePlayer) args.getSerializable("azure_basic_user");
                // Blocked when either the record itself says so or the local player's block list
                // holds this id.
                isBlocked = user.isBlocked() || mainActivity.getPlayer().isBlocked(user.getId());
                dontShowAddFriend = args.getBoolean(DONT_SHOW_ADD_FRIEND, false);
                showBottomText = args.getBoolean(SHOW_BOTTOM_TEXT, false);
                isInvokedFromClubDetails = args.getBoolean(INVOKED_FROM_CLUB_DETAILS);
                isDontShowClubView = args.getBoolean(DONT_SHOW_CLUB_VIEW);
                if (user != null && mainActivity.getPlayer().getAzureOwner() != null) {
                    // isMe compares ids with the local owner; for the owner's own profile a level
                    // that is missing or below 5 also hides the club view, whatever the argument
                    // said.
                    isMe = user.getId() == mainActivity.getPlayer().getAzureOwner().getId();
                    // don't show if user level is less than 5
                    if (isMe && (mainActivity.getPlayer().getAzureOwner().getLevel() == null || Integer.parseInt(mainActivity.getPlayer().getAzureOwner().getLevel()) < 5))
                        isDontShowClubView = true;
                    // Read once here; afterViews picks the button image and
                    // googlePlayServicesButton picks its action from this snapshot.
                    isConnectedToGooglePlayGames = mainActivity.isConnectedWithGooglePlayGames();
                    // Fetches full player data by id; the answer comes back through onLogin or
                    // onError, which is why setUserProfile and showAddFriend run via @UiThread and
                    // onError posts through runOnUiThread.
                    gameCommunication.getPlayerInfoById(Long.toString(user.getId()), true, new GameCommunication.LoginToAzuraListener() {
                        @Override
                        public void onLogin(AzurePlayer basicUser) {
                            // From here on the fetched player replaces the argument copy for every
                            // later read in the fragment.
                            UserProfileDialogFragment.this.user = basicUser;
                            allowClick = true;
                            // A fetched player with a null or empty name never gets the add-friend
                            // controls, even if the arguments allowed them.
                            dontShowAddFriend = dontShowAddFriend || (UserProfileDialogFragment.this.user.getName() == null || UserProfileDialogFragment.this.user.getName().isEmpty());
                            showAddFriend(!dontShowAddFriend && !isBlocked);
                            int achievementsDone = 0;
                            Achievement[] achievements = UserProfileDialogFragment.this.user.getAchievements();
                            for (Achievement achievement : achievements) {
                                if (achievement.isDone()) achievementsDone++;
                            }
                            // Integer share of finished achievements; for example 7 of 30 gives
                            // 700 / 30 = 23 percent.
                            int percent = (achievementsDone * 100) / achievements.length;
                            int emotes = 0;
                            // Dice and cups start at 1 so the default item is always part of the
                            // count.
                            int cups = 1, dice = 1, classicArenaWins, grandArenaWins, clubArenaWins, bonusArenaWins;
                            // In the underground flavor, and only for the owner's own profile,
                            // counts and arena wins come from local data rather than from the
                            // fetched player alone.
                            if (BuildConfig.FLAVOR.equals("underground") && mainActivity.getPlayer().getAzureOwner().getId() == user.getId()) {
                                // Every entry of the static custom lists adds one die or cup, and
                                // the owner's emotes plus 4 start the emote count.
                                dice += ChangeDiceDialogParent.myCustoms.length;
                                cups += ChangeCupsDialogParent.myCustoms.length;
                                emotes += (mainActivity.getPlayer().getPlayerEmotes().length + 4);
                                // Arena wins come from the local player object here, not from the
                                // fetched record.
                                classicArenaWins = mainActivity.getPlayer().getClassicArenaWins();
                                grandArenaWins = mainActivity.getPlayer().getGrandArenaWins();
                                clubArenaWins = mainActivity.getPlayer().getClubArenaWins();
                                bonusArenaWins = mainActivity.getPlayer().getBonusArenaWins();

                                int[] customs = UserProfileDialogFragment.this.user.getAllCustoms();
                                for (int custom : customs) {
                                    // Values already counted through the static lists above are
                                    // skipped so they are not counted twice.
                                    if (isUndergroundCustom(custom)) continue;
                                    // A value below 200 counts as a die, for example 150 gives 50;
                                    // otherwise 500 is taken off and a result below 100 counts as
                                    // a cup, so 540 counts as a cup and 700 counts as neither.
                                    if (custom - 100 < 100) {
                                        dice++;
                                    } else {
                                        custom -= 500;
                                        if (custom < 100) cups++;
                                    }
                                }
                                // emotes
                                if (UserProfileDialogFragment.this.user.getBoughtEmojis() != null)
                                    emotes += UserProfileDialogFragment.this.user.getBoughtEmojis().length;
                            } else {
                                int[] customs = UserProfileDialogFragment.this.user.getAllCustoms();
                                for (int custom : customs) {
                                    // A value below 183 or between 1001 and 1999 counts as a die,
                                    // for example 1500; otherwise 500 is taken off and a result
                                    // below 107 counts as a cup, so 600 gives 100 and counts,
                                    // while 2500 counts as neither.
                                    if ((custom - 100 < 83) || (custom > 1000 && custom < 2000)) {
                                        dice++;
                                    } else {
                                        custom -= 500;
                                        if (custom < 107) cups++;
                                    }
                                }
                                // emotes
                                emotes += 4;
                                // Bought emojis add to the 4 counted above; a null list adds
                                // nothing.
                                if (UserProfileDialogFragment.this.user.getBoughtEmojis() != null)
                                    emotes += UserProfileDialogFragment.this.user.getBoughtEmojis().length;
                                classicArenaWins = (UserProfileDialogFragment.this.user).getClassicArenaWins();
                                grandArenaWins = (UserProfileDialogFragment.this.user).getGrandArenaWins();
                                clubArenaWins = (UserProfileDialogFragment.this.user).getClubArenaWins();
                                bonusArenaWins = (UserProfileDialogFragment.this.user).getBonusArenaWins();
                            }

                            // Each duel entry's wins turn into a medal level through
                            // getMedalLevel.
                            AzurePlayer.DiceDuel[] diceDuels = UserProfileDialogFragment.this.user.getDiceDuel();

                            int greenMedalLevel = 0;
                            int yellowMedalLevel = 0;
                            int orangeMedalLevel = 0;
                            int redMedalLevel = 0;
                            int amaranthMedalLevel = 0;

                            // Ids 1 to 5 fill the five medal levels; any other id is ignored, and
                            // an id that never appears leaves its level at 0, which setUserProfile
                            // hides.
                            for (AzurePlayer.DiceDuel d : diceDuels) {
                                if (d.getId() == 1) {
                                    greenMedalLevel = getMedalLevel(d.getWins());
                                } else if (d.getId() == 2) {
                                    yellowMedalLevel = getMedalLevel(d.getWins());
                                } else if (d.getId() == 3) {
                                    orangeMedalLevel = getMedalLevel(d.getWins());
                                } else if (d.getId() == 4) {
                                    redMedalLevel = getMedalLevel(d.getWins());
                                } else if (d.getId() == 5) {
                                    amaranthMedalLevel = getMedalLevel(d.getWins());
                                }
                            }
                            // dice and cups
                            int cupsPattern = CupsManager.getCupsFromPattern(0).getCupsPattern(), diceType = DiceManager.getDiceFromPattern(0).getDicePattern();
                            // Starts from the pattern 0 defaults of both managers, then reads the
                            // selected items from the semicolon list; a later matching entry
                            // overwrites an earlier one, and any exception keeps the values set so
                            // far.
                            try {
                                String customs = UserProfileDialogFragment.this.user.getCustoms();
                                if (customs != null) {
                                    String[] parts = customs.split(";");
                                    for (String part : parts) {
                                        try {
                                            int i = Integer.parseInt(part);
                                            // A negative entry ends the scan, as does an
                                            // unparsable one in the catch below.
                                            if (i < 0) break;
                                            // Values 500 to 607 set the cup pattern to value minus
                                            // 499, so 502 gives 3; values 100 to 183 set the dice
                                            // type to value minus 99, so 100 gives 1; values 1001
                                            // to 1999 are used as the dice type unchanged.
                                            if ((i - 500) <= 107 && (i - 500) >= 0) {
                                                cupsPattern = i - 499;
                                            } else if ((i - 100) <= 83 && (i - 100) >= 0) {
                                                diceType = i - 99;
                                            } else if (i > 1000 && i < 2000) {
                                                diceType = i;
                                            }
                                        } catch (Exception ignored) {
                                            break;
                                        }
                                    }
                                }

                            } catch (Exception ignored) {
                            }

                            int league = UserProfileDialogFragment.this.user.getLeague();

                            // All derived values cross to the UI thread in one call;
                            // setUserProfile reads the club fields straight from the fetched user.
                            setUserProfile(percent, Integer.toString(dice), Integer.toString(cups), Integer.toString(emotes), (classicArenaWins), (grandArenaWins), (clubArenaWins), (bonusArenaWins), greenMedalLevel, yellowMedalLevel, orangeMedalLevel, redMedalLevel, amaranthMedalLevel, diceType, cupsPattern, league);
                        }

                        @Override
                        public void onError(String messageId) {
                            // Even on a failed fetch the buttons become usable and the stats
                            // layout is still faded in, with whatever the layout shows by default.
                            allowClick = true;
                            // Set before posting so that a later showProgressCircle, for example
                            // from afterViews running after this, does not bring the circle back.
                            hideProgressCircle = true;
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded() && profileProgressCircle != null)
                                        profileProgressCircle.setVisibility(View.GONE);
                                }
                            });
                            showStatsLayout();
                        }
                    });
                    if (isMe) {
                        customsChangedReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // Broadcasts with no action are ignored; INTERNAL_NOTIFICATION
                                // passes the filter but matches no case, so it does nothing.
                                if (intent == null || intent.getAction() == null)
                                    return;
                                switch (intent.getAction()) {
                                    case "DICE_CHANGED": {
                                        // Both cases redraw from the managers' current selection,
                                        // not from the broadcast's extras.
                                        changeDiePattern();
                                    }
                                    break;
                                    case "CUP_CHANGED": {
                                        changeCupPattern();
                                    }
                                    break;
                                }
                            }
                        };
                        IntentFilter filter = new IntentFilter("INTERNAL_NOTIFICATION");
                        filter.addAction("DICE_CHANGED");
                        filter.addAction("CUP_CHANGED");
                        // Registered on the activity, not the fragment, so it outlives the view
                        // until one of the cleanup paths unregisters it.
                        mainActivity.registerReceiver(customsChangedReceiver, filter, Context.RECEIVER_EXPORTED);
                    }
                }
            }
        }
    }

    /**
     * True when the value appears in either static custom list; used only to avoid counting those
     * entries twice.
     */
    private boolean isUndergroundCustom(int custom) {
        for (int cd : ChangeDiceDialogParent.myCustoms)
            if (cd == custom) return true;
        for (int cd : ChangeCupsDialogParent.myCustoms)
            if (cd == custom) return true;

        return false;
    }

    /**
     * Below 1000 wins the level is wins / 10, so 257 wins give 25. From 1000 on, levels count from
     * 100 and each step costs 10 more wins than the one before.
     */
    private int getMedalLevel(int wins) {
        int medalLevel = wins / 10;
        if (wins >= 1000) {
            float time = 0, medal = 10;
            // Each pass raises the step cost by 10 and adds it to the running total: 20, 50, 90,
            // 140 and so on. The first pass whose total exceeds the wins beyond 1000 gives the
            // level; 1000 wins stop at pass 0 for 100, 1060 wins stop at pass 2 for 102. If no
            // pass exceeds it, medalLevel keeps wins / 10.
            for (int i = 0; i < 1000; i++) {
                time += medal += 10;
                if (time > (wins - 1000)) {
                    medalLevel = i;
                    break;
                }
            }
            return 100 + medalLevel;
        }
        return medalLevel;
    }

    /**
     * Shows the no-club state; for the owner it closes every club window, for someone else it only
     * refreshes club missions.
     */
    @UiThread
    public void clearClan() {
        userClubCrest.setNoClub();
        userClubName.setText(getString(R.string.no_club));
        userClubName.setTextColor(Color.WHITE);
        clubButton.setVisibility(GONE);
        if (user.getId() == mainActivity.getPlayer().getAzureOwner().getId())
            mainActivity.getClubManager().closeAllClubWindows();
        else mainActivity.getClubManager().clubMissionRefresh();

    }

    /**
     * Replaces the club name and crest with the invite button; returns early once the fragment is
     * detached so view access cannot fail.
     */
    void showInviteToClub() {
        if (mainActivity == null || !isAdded()) return;
        clubInviteChooseButton.setVisibility(VISIBLE);
        clubInviteChooseButton.setText(getString(R.string.invite_to_club));
        userClubCrest.setNoClub();
        userClubCrest.setVisibility(GONE);
        userClubName.setVisibility(GONE);
        clubButton.setVisibility(GONE);
    }


    /**
     * A null name changes nothing; otherwise the name and crest are stored so clubButton opens
     * this club rather than the one from the fetched user.
     */
    public void setClan(String clubName, String clubCrest) {
        if (clubName != null) {
            this.clubName = clubName;
            this.clubCrest = clubCrest;
            userClubName.setText(clubName);
            userClubName.setTextColor(ContextCompat.getColor(mainActivity, R.color.gold));
            userClubCrest.setCrestFromPattern(clubCrest);
            userClubName.setVisibility(VISIBLE);
            userClubCrest.setVisibility(VISIBLE);
            clubButton.setVisibility(VISIBLE);
            clubButton.setText(getString(R.string.club));
            // A freshly set club never allows kicking the member, so the remove-member row stays
            // hidden until the next fetch.
            canKickOff = false;
            clubInviteChooseButton.setVisibility(GONE);
        }
    }

    /**
     * Skipped once hideProgressCircle is set, so data or an error that arrived before the views
     * were built keeps the circle hidden.
     */
    @UiThread
    void showProgressCircle() {
        if (isAdded())
            if (profileProgressCircle != null && !hideProgressCircle)
                profileProgressCircle.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only while the dialog is both added and visible; the fade-in restarts on each call.
     */
    @UiThread
    void showStatsLayout() {
        if (mainActivity == null || !isAdded() || !isVisible()) return;
        statsLayout.setVisibility(View.VISIBLE);
        statsLayout.startAnimation(fade_in);
    }

    /**
     * Fills every stat view from values derived in onLogin; when the fragment is detached or its
     * views are gone it only tries to show the stats layout and returns.
     */
    @UiThread
    void setUserProfile(int percent, String diceNumber, String cupsNumber, String emotesNumber, int classicArenaWins, int grandArenaWins, int clubArenaWins, int bonusArenaWins, int greenLevel, int yellowLevel, int orangeLevel, int redLevel, int amaranthLevel, int diceType, int cupsType, int league) {
        if (!isAdded() || profileProgressCircle == null) {
            showStatsLayout();
            return;
        }
        // Four club cases follow: a club member shows name, crest and, unless the club view is
        // suppressed, the club button; the owner without a club sees the choose-club button; a
        // clubless player who can be invited sees the invite button; anyone else shows the no-club
        // label.
        if (user.getClubName() != null) {
            userClubName.setText(user.getClubName());
            userClubName.setTextColor(ContextCompat.getColor(mainActivity, R.color.gold));
            userClubCrest.setCrestFromPattern(user.getClubCrest());

            userClubName.setVisibility(VISIBLE);
            userClubCrest.setVisibility(VISIBLE);

            if (isDontShowClubView) {
                clubButton.setVisibility(GONE);
            } else {
                clubButton.setVisibility(VISIBLE);
                clubButton.setText(getString(R.string.club));
            }

            // The server decides whether the local player may remove this member; refreshUI and
            // moreTop use this flag.
            canKickOff = user.isCanKickOff();
            clubInviteChooseButton.setVisibility(GONE);
        } else {
            canKickOff = false;
            // For the clubless owner, suppressing the club view swaps the choose-club button for a
            // plain no-club label and crest.
            if (mainActivity.getPlayer().getAzureOwner().getId() == user.getId()) {
                userClubName.setVisibility(GONE);
                userClubCrest.setVisibility(GONE);
                clubButton.setVisibility(GONE);

                if (isDontShowClubView) {
                    clubInviteChooseButton.setVisibility(GONE);
                    userClubName.setText(getString(R.string.no_club));
                    userClubName.setTextColor(Color.WHITE);
                    userClubCrest.setNoClub();

                    userClubName.setVisibility(VISIBLE);
                    userClubCrest.setVisibility(VISIBLE);
                } else {
                    clubInviteChooseButton.setVisibility(VISIBLE);
                    clubInviteChooseButton.setText(getString(R.string.choose_club));
                }
            } else if (user.isCanInviteToClub()) {
                // Same layout as the owner's case, but the button text invites this player to the
                // local player's club.
                userClubName.setVisibility(GONE);
                userClubCrest.setVisibility(GONE);
                clubButton.setVisibility(GONE);

                if (isDontShowClubView) {
                    clubInviteChooseButton.setVisibility(GONE);
                    userClubName.setText(getString(R.string.no_club));
                    userClubName.setTextColor(Color.WHITE);
                    userClubCrest.setNoClub();

                    userClubName.setVisibility(VISIBLE);
                    userClubCrest.setVisibility(VISIBLE);
                } else {
                    clubInviteChooseButton.setVisibility(VISIBLE);
                    clubInviteChooseButton.setText(getString(R.string.invite_to_club));
                }
            } else {
                // The crest is still drawn from the user's club crest value while the label says
                // no club.
                userClubCrest.setCrestFromPattern(user.getClubCrest());
                userClubName.setText(getString(R.string.no_club));
                userClubName.setTextColor(Color.WHITE);
                userClubName.setVisibility(VISIBLE);
                userClubCrest.setVisibility(VISIBLE);
                clubButton.setVisibility(GONE);
                clubInviteChooseButton.setVisibility(GONE);
            }
        }

        // Marks the load as done so a late showProgressCircle cannot show the circle again.
        hideProgressCircle = true;
        profileProgressCircle.setVisibility(View.GONE);
        achievementsTextView.setText(Integer.toString(percent) + "%");
        achievementsProgressBar.setPercent(percent);
        // Wins come as text straight from the fetched user, not through the count arguments.
        highScoreTextView.setText(user.getWins());
        diceTextView.setText(diceNumber);
        cupsTextView.setText(cupsNumber);
        // Each arena row, with its label and divider, shows only when its win count is above zero;
        // 0 hides all three views.
        if (classicArenaWins > 0) {
            classicArenaTextView.setVisibility(View.VISIBLE);
            classicArenaLine.setVisibility(View.VISIBLE);
            classicArena.setVisibility(View.VISIBLE);
            classicArenaTextView.setText(String.valueOf(classicArenaWins));
        } else {
            classicArenaTextView.setVisibility(View.GONE);
            classicArenaLine.setVisibility(View.GONE);
            classicArena.setVisibility(View.GONE);
        }

        if (grandArenaWins > 0) {
            grandArenaTextView.setVisibility(View.VISIBLE);
            grandArenaLine.setVisibility(View.VISIBLE);
            grandArena.setVisibility(View.VISIBLE);
            grandArenaTextView.setText(String.valueOf(grandArenaWins));
        } else {
            grandArenaTextView.setVisibility(View.GONE);
            grandArenaLine.setVisibility(View.GONE);
            grandArena.setVisibility(View.GONE);
        }

        if (clubArenaWins > 0) {
            clubArenaTextView.setVisibility(View.VISIBLE);
            clubArenaLine.setVisibility(View.VISIBLE);
            clubArena.setVisibility(View.VISIBLE);
            clubArenaTextView.setText(String.valueOf(clubArenaWins));
        } else {
            clubArenaTextView.setVisibility(View.GONE);
            clubArenaLine.setVisibility(View.GONE);
            clubArena.setVisibility(View.GONE);
        }

        if (bonusArenaWins > 0) {
            bonusArenaTextView.setVisibility(View.VISIBLE);
            bonusArenaLine.setVisibility(View.VISIBLE);
            bonusArena.setVisibility(View.VISIBLE);
            bonusArenaTextView.setText(String.valueOf(bonusArenaWins));
        } else {
            bonusArenaTextView.setVisibility(View.GONE);
            bonusArenaLine.setVisibility(View.GONE);
            bonusArena.setVisibility(View.GONE);
        }

        emotesTextView.setText(emotesNumber);

        // A medal text shows its level only when above zero, so a colour with no duel entry stays
        // hidden.
        if (greenLevel > 0) {
            greenMedal.setText(Integer.toString(greenLevel));
            greenMedal.setVisibility(View.VISIBLE);
        } else {
            greenMedal.setVisibility(View.GONE);
        }

        if (yellowLevel > 0) {
            yellowMedal.setText(Integer.toString(yellowLevel));
            yellowMedal.setVisibility(View.VISIBLE);
        } else {
            yellowMedal.setVisibility(View.GONE);
        }

        if (orangeLevel > 0) {
            orangeMedal.setText(Integer.toString(orangeLevel));
            orangeMedal.setVisibility(View.VISIBLE);
        } else {
            orangeMedal.setVisibility(View.GONE);
        }

        if (redLevel > 0) {
            redMedal.setText(Integer.toString(redLevel));
            redMedal.setVisibility(View.VISIBLE);
        } else {
            redMedal.setVisibility(View.GONE);
        }

        blankMedal5.setVisibility(VISIBLE);

        // Runs on every setUserProfile call and shrinks the current size each time; see
        // reduceMedalSize.
        reduceMedalSize();

        if (amaranthLevel > 0) {
            amaranthMedal.setText(Integer.toString(amaranthLevel));
            amaranthMedal.setVisibility(View.VISIBLE);
        } else {
            amaranthMedal.setVisibility(View.GONE);
        }

        // The static image is set first; the animation is set up only when the chosen pattern
        // defines animations.
        die.setImageResource(DiceManager.getDieResourceId(diceType, 5));
        if (DiceManager.getDiceFromPattern(diceType).getAnimations() != null) {
            die.preventRandomOffset();
            die.setUpAnimation(DiceManager.getDiceFromPattern(diceType).getDicePattern(), mainActivity, false);
        }
        die.setVisibility(VISIBLE);
        cup.setImageResource(CupsManager.getCupsFromPattern(cupsType).getResourceId());
        if (CupsManager.getCupsFromPattern(cupsType).getAnimation() != null) {
            cup.setUpAnimation(CupsManager.getCupsFromPattern(cupsType).getCupsPattern());
        }
        cup.setVisibility(VISIBLE);
        // The alternating timer starts only when at least one of the two items can animate.
        if ((DiceManager.getDiceFromPattern(diceType).getAnimations() != null) || (CupsManager.getCupsFromPattern(cupsType).getAnimation() != null)) {
            startCupDieAnimation();
        }

        leagueIcon.setImageResource(LeaguesManager.getLeagueIconRes(league));
        showStatsLayout();
    }

    /**
     * Multiplies the stored layout width and height of all ten medal views by REDUCE_FACTOR in
     * place; the values are read back from the same params, so a second call leaves 64 percent of
     * the layout size. No requestLayout is called here, so the sizes apply on the next layout
     * pass.
     */
    private void reduceMedalSize() {
        greenMedal.getLayoutParams().width = (int) (greenMedal.getLayoutParams().width * REDUCE_FACTOR);
        greenMedal.getLayoutParams().height = (int) (greenMedal.getLayoutParams().height * REDUCE_FACTOR);

        yellowMedal.getLayoutParams().width = (int) (yellowMedal.getLayoutParams().width * REDUCE_FACTOR);
        yellowMedal.getLayoutParams().height = (int) (yellowMedal.getLayoutParams().height * REDUCE_FACTOR);

        orangeMedal.getLayoutParams().width = (int) (orangeMedal.getLayoutParams().width * REDUCE_FACTOR);
        orangeMedal.getLayoutParams().height = (int) (orangeMedal.getLayoutParams().height * REDUCE_FACTOR);

        redMedal.getLayoutParams().width = (int) (redMedal.getLayoutParams().width * REDUCE_FACTOR);
        redMedal.getLayoutParams().height = (int) (redMedal.getLayoutParams().height * REDUCE_FACTOR);

        amaranthMedal.getLayoutParams().width = (int) (amaranthMedal.getLayoutParams().width * REDUCE_FACTOR);
        amaranthMedal.getLayoutParams().height = (int) (amaranthMedal.getLayoutParams().height * REDUCE_FACTOR);

        blankMedal1.getLayoutParams().width = (int) (blankMedal1.getLayoutParams().width * REDUCE_FACTOR);
        blankMedal1.getLayoutParams().height = (int) (blankMedal1.getLayoutParams().height * REDUCE_FACTOR);

        blankMedal2.getLayoutParams().width = (int) (blankMedal2.getLayoutParams().width * REDUCE_FACTOR);
        blankMedal2.getLayoutParams().height = (int) (blankMedal2.getLayoutParams().height * REDUCE_FACTOR);

        blankMedal3.getLayoutParams().width = (int) (blankMedal3.getLayoutParams().width * REDUCE_FACTOR);
        blankMedal3.getLayoutParams().height = (int) (blankMedal3.getLayoutParams().height * REDUCE_FACTOR);

        blankMedal4.getLayoutParams().width = (int) (blankMedal4.getLayoutParams().width * REDUCE_FACTOR);
        blankMedal4.getLayoutParams().height = (int) (blankMedal4.getLayoutParams().height * REDUCE_FACTOR);

        blankMedal5.getLayoutParams().width = (int) (blankMedal5.getLayoutParams().width * REDUCE_FACTOR);
        blankMedal5.getLayoutParams().height = (int) (blankMedal5.getLayoutParams().height * REDUCE_FACTOR);

    }


    /**
     * The listener is told the favourite and blocked state when the dialog is cancelled.
     */
    public void setProfileDialogListener(ProfileDialogListener profileDialogListener) {
        this.profileDialogListener = profileDialogListener;
    }

    /**
     * Runs once the injected views exist: fills everything the argument copy of the player already
     * holds, hides the stats layout until setUserProfile reveals it, and hides the fade overlay.
     */
    @AfterViews
    void afterViews() {
        // Both bottom bars start hidden; only the owner's branch below can show them.
        diamondsBottomBarLayout.setVisibility(View.GONE);
        coinsBottomBarLayout.setVisibility(View.GONE);
        // Back, on key release, closes the help bubble when it is shown and consumes the event;
        // otherwise returning false lets the dialog cancel as usual.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == MotionEvent.ACTION_UP) {
                    if (cloudMessage.isShown()) {
                        closeHelpMode();
                        return true;
                    }
                }
                return false;
            }
        });
        if (user != null) {
            showProgressCircle();

            // Without a logged-in owner the profile cannot tell whose it is, so the dialog closes
            // right away.
            if (mainActivity.getPlayer().getAzureOwner() == null) {
                dismiss();
                return;
            }

            setUserLevelName(user.getLevel());

            // Sharing is offered only on the owner's own profile and only with a wins value that
            // is present and not 0.
            if (user.getId() != mainActivity.getPlayer().getAzureOwner().getId() || user.getWins() == null || user.getWins().isEmpty() || user.getWins().equals("0"))
                shareButton.setVisibility(View.GONE);

            // user avatar
            profileAvatar.setMainActivity(mainActivity);
            profileAvatar.setAvatar(user.getAvatarURL(true));
            profileAvatar.setGalleryData(user.isGallery(), user.getId());
            profileAvatar.setUserLevel(user.getLevel());
            profileAvatar.showMagnifier(user);
            profileAvatar.disableLongClick();
            profileAvatar.setCustomAvatarClickable(false);
            final String url = user.getAvatarURL();
            final boolean isGallery = user.isGallery();
            final long userId = user.getId();
            // Chosen only when the avatar text contains the picture marker; otherwise the enlarge
            // view falls back to the avatar URL.
            final String finalUserPicture = user != null && user.getAvatar() != null && user.getAvatar().contains(USER_AVATAR_PICTURE_DOMAIN) ? user.getAvatar() : null;
            // Enlarging is wired only when the URL is not purely numeric or an uploaded picture
            // exists; other avatars get no enlarge listener.
            if (!MyStringUtils.isNumeric(url) || finalUserPicture != null) {
                profileAvatar.setEnlargeListener(new Avatar.EnlargeListener() {
                    @Override
                    public void enlarge() {
                        try {
                            mainActivity.getSoundManager().startKeypressPlayer();
                            String picture = finalUserPicture == null ? url : finalUserPicture;
                                LargeImageDialog largeImageDialog = new LargeImageDialog_();
                                Bundle args = new Bundle();
                                args.putString("url", picture);
                                args.putBoolean("is_gallery", isGallery);
                                args.putLong("user_id", userId);
                                // Gallery pictures also ask the large image dialog for its help
                                // button and for hidden text.
                                if(isGallery){
                                    args.putBoolean("help_button",true);
                                    args.putBoolean("hide_text",true);
                                }
                                largeImageDialog.setArguments(args);
                                largeImageDialog.show(mainActivity.getSupportFragmentManager(), "largeImageDialog");
                        } catch (Exception e) {
                        }
                    }
                });
            }

            String name = user.getName();
            if (name != null && name.length() > 0) {
                profileName.setText(user.getName());
                // For another named player, the line under the name shows the friend label only
                // when the player is a favourite; on the owner's own named profile it is left as
                // laid out.
                if (isMe==false) {
                    if (mainActivity.getPlayer().isMyFavorite(user.getId())) {
                        profileExternalName.setVisibility(VISIBLE);
                        profileExternalName.setText(mainActivity.getString(R.string.friend));
                    } else {
                        profileExternalName.setVisibility(GONE);
                    }
                }

            } else {
                // A nameless player shows as a guest; the owner additionally sees the you label.
                if (isMe) {
                    profileName.setText(getString(R.string.guest));
                    profileExternalName.setVisibility(VISIBLE);
                    profileExternalName.setText(getString(R.string.you));
                } else {
                    profileName.setText(getString(R.string.guest));
                    profileExternalName.setVisibility(GONE);
                }
            }

            // A missing level counts as 1, so the next level shown is 2.
            String level = user.getLevel();
            if (level == null)
                level = "1";

            int percent = user.getPercentToNextLevel();

            // The owner's local level can be ahead of the server copy: if the owner's level is
            // higher, level and percent come from it, for example server level 12 at 40 percent
            // and owner level 13 at 5 percent show 13 and 5; at equal levels only a higher percent
            // replaces the server's.
            if (isMe) {
                int levelInt = Integer.parseInt(level);
                int ownerLevel = mainActivity.getPlayer().getOwnerLevel();
                int percentToNextLevel = mainActivity.getPlayer().getAzureOwner().getPercentToNextLevel();
                if (ownerLevel > levelInt) {
                    level = Integer.toString(ownerLevel);
                    percent = percentToNextLevel;
                } else if (ownerLevel == levelInt && percentToNextLevel > percent) {
                    percent = percentToNextLevel;
                }
            }

            profileCurrentLevel.setText(level);
            // The next level is always current plus one, taken from the possibly replaced string.
            profileNextLevel.setText(Integer.toString(Integer.parseInt(level) + 1));
            profileProgressBar.setPercent(percent);

            // Levels 30 to 39 get a star that pulses from 1.5 scale down to 0 over 1500 ms and
            // back, forever; any earlier animator is stopped first so two never run on the star.
            if (level != null && Integer.valueOf(level) >= 30 && Integer.valueOf(level) <= 39) {
                if (anim != null) {
                    anim.end();
                    anim.cancel();
                    anim.removeAllListeners();
                    currentLevelStar.setVisibility(GONE);
                }

                anim = ObjectAnimator.ofPropertyValuesHolder(currentLevelStar,
                        (PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1.5f, 0f)),
                        (PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1.5f, 0f)));
                anim.setDuration(1500);
                anim.setRepeatMode(ValueAnimator.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);

                currentLevelStar.setVisibility(VISIBLE);
                anim.start();
            } else {
                currentLevelStar.setVisibility(GONE);
            }
        }

        // The owner sees either the bottom text or the coin and diamond bars with live balances,
        // and never the friend, block, report or more controls.
        if (isMe) {
            if (showBottomText) {
                profileBottomText.setVisibility(View.VISIBLE);
                coinsBottomBarLayout.setVisibility(View.GONE);
                diamondsBottomBarLayout.setVisibility(View.GONE);
            } else {
                profileBottomText.setVisibility(View.GONE);
                coinsBottomBarLayout.setVisibility(View.VISIBLE);
                diamondsBottomBarLayout.setVisibility(View.VISIBLE);
                diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
                coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()));
            }
            blockText.setVisibility(View.GONE);
            moreTop.setVisibility(View.GONE);
            reportText.setVisibility(View.GONE);
            addFriendImageButton.setVisibility(View.GONE);
            addFriendTextView.setVisibility(View.GONE);
        } else {
            // For others the social friend and favourite state come from the local player; social
            // friends never get the block row.
            profileBottomText.setVisibility(View.GONE);
            isSocialFriend = mainActivity.getPlayer().isMySocialFriend(user.getId());
            isFavorite = mainActivity.getPlayer().isMyFavorite(user.getId());
            if (isSocialFriend) blockText.setVisibility(View.GONE);
        }

        // Blocked players show the blocked label and an unblock action; everyone else gets the
        // block action.
        if (isBlocked) {
            profileExternalName.setVisibility(View.VISIBLE);
            profileExternalName.setText(getString(R.string.blocked));
            blockText.setText(getString(R.string.unblock));
            blockText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_unblock_friend, 0);
        } else {
            blockText.setText(getString(R.string.block));
            blockText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_block_friend, 0);
        }

        // The image reflects the connection snapshot taken in onCreate.
        if (isConnectedToGooglePlayGames) googlePlayServicesButton.setImageResource(R.drawable.button_crown);
        else googlePlayServicesButton.setImageResource(R.drawable.button_pad);

        // move unblock text so that there is no overlapping
        moreTop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first layout so the widening below runs only once.
                moreTop.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                float moreTopX = moreTop.getX();
                float blockTextX = blockText.getX();
                float blockTextWidth = blockText.getWidth();
                // When the block text starts at or right of the more label it is widened by the
                // gap plus 50 px; more label at x 300 and block text at x 340 with width 120 give
                // a minimum width of 210.
                if (blockTextX >= moreTopX) {
                    float diff = blockTextX - moreTopX;
                    blockText.setMinimumWidth((int) (blockTextWidth + diff + 50));
                }
            }
        });

        statsLayout.setVisibility(View.GONE);

        // The fade overlay starts hidden; showRibbonItemExplanationDialog shows it later.
        hideFade();
    }

    /**
     * Called from the broadcast receiver; views may be gone, hence the null check, and the image
     * and animation follow the manager's current dice.
     */
    public void changeDiePattern() {
        if (die != null) {
            die.setImageResource(DiceManager.getCurrentDice().getResourceId(5));
            die.setUpAnimation(DiceManager.getCurrentDice().getDicePattern(), mainActivity);
        }
    }

    /**
     * Same as changeDiePattern for the cup.
     */
    public void changeCupPattern() {
        if (cup != null) {
            cup.setImageResource(CupsManager.getCurrentCups().getResourceId());
            cup.setUpAnimation(CupsManager.getCurrentCups().getCupsPattern());
        }
    }

    /**
     * Does nothing on the owner's profile or while the dialog is not added and visible; a social
     * friend never sees the controls, and a nameless player neither.
     */
    @UiThread
    void showAddFriend(final boolean show) {
        if (isAdded() && isVisible() && !isMe) {
            if (show) {
                if (isSocialFriend) {
                    addFriendImageButton.setVisibility(View.GONE);
                    addFriendTextView.setVisibility(View.GONE);
                } else {
                    if (user.getName() != null) {
                        // A favourite shows the friend label and icon and a tap removes the
                        // friend; otherwise the add label and plus icon show.
                        if (isFavorite) {
                            addFriendTextView.setText(mainActivity.getString(R.string.friend));
                            addFriendImageButton.setImageResource(R.drawable.button_leader_boards3);
                        } else {
                            addFriendTextView.setText(mainActivity.getString(R.string.add_friend));
                            addFriendImageButton.setImageResource(R.drawable.plus_big);
                        }
                        addFriendImageButton.setVisibility(View.VISIBLE);
                        addFriendTextView.setVisibility(View.VISIBLE);
                    } else {
                        addFriendImageButton.setVisibility(View.GONE);
                        addFriendTextView.setVisibility(View.GONE);
                    }
                }
            } else {
                addFriendImageButton.setVisibility(View.GONE);
                addFriendTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the help button while the explanation is open; closeHelpMode shows it again when the
     * request code comes back in onActivityResult.
     */
    @Click
    void profileHelpButton() {
        mainActivity.getSoundManager().startKeypressPlayer();
        // hide the button!
        profileHelpButton.setVisibility(View.GONE);
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // The three help title strings are joined with line breaks into one text.
            final String INF_TEXT = getResources().getString(R.string.help_player_title_1) + "\n" + getResources().getString(R.string.help_player_title_2) + "\n" + getResources().getString(R.string.help_player_title_3);
            // 16 state
            HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();

            Bundle args = new Bundle();
            args.putString("inf_text", INF_TEXT);
            args.putInt("hipek_state", 16);
            // The current level title text is passed under the no_shadow key.
            args.putString("no_shadow", profileLevelName.getText().toString());
            hipekInformationDialog.setTargetFragment(UserProfileDialogFragment.this, 1234);
            hipekInformationDialog.setArguments(args);
            hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");
        }
    }

    /**
     * Picks the title badge: below 5 newbie, 5 to 29 no badge and no help button, 30 to 39 expert,
     * above 39 magician; a null level counts as 1.
     */
    private void setUserLevelName(String userLevel) {
        // check for user level to set the title string
        if (profileLevelName != null) {
            Integer level = 1;
            if (userLevel != null) level = Integer.valueOf(userLevel);
            if (level < 5) {
                profileLevelName.setText(getString(R.string.player_title_newbie));

                // newbie
                profileLevelName.setBackgroundResource(R.drawable.profile_level_newbie_background);

                profileLevelName.setVisibility(View.VISIBLE);

                // help button available
                profileHelpButton.setVisibility(View.VISIBLE);
            } else if (level >= 5 && level < 30) {
                profileLevelName.setVisibility(View.GONE);

                // help button not available
                profileHelpButton.setVisibility(View.GONE);
            } else if (level >= 30 && level <= 39) {
                profileLevelName.setText(getString(R.string.player_title_expert));

                // expert
                profileLevelName.setBackgroundResource(R.drawable.profile_level_expert_background);

                profileLevelName.setVisibility(View.VISIBLE);

                // help button available
                profileHelpButton.setVisibility(View.VISIBLE);
            } else if (level > 39) {
                profileLevelName.setText(getString(R.string.player_title_magician));

                // magician
                profileLevelName.setBackgroundResource(R.drawable.profile_level_magician_background);

                profileLevelName.setVisibility(View.VISIBLE);

                // help button available
                profileHelpButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean dontShowAddFriend;
    private boolean showBottomText;
    private boolean isDontShowClubView;
    private boolean isInvokedFromClubDetails;
    /**
     * Set when onClubCreate reports back; lets the invite button work even though the fetched user
     * still says this player cannot be invited.
     */
    private boolean isBeenJustRemoved;
    /**
     * Club name and crest stored by setClan; clubButton prefers them over the fetched user's
     * values.
     */
    String clubName;
    String clubCrest;

    /**
     * Redraws the friend, block and remove-member controls from the current flags after each
     * callback; it does nothing unless the activity is active, the fragment is added and the owner
     * exists.
     */
    @UiThread
    void refreshUI() {
        if (mainActivity != null && mainActivity.isActive() && isAdded() && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null && profileBottomText != null) {
            if (!isMe) {
                // The add-friend controls come back only for named players who are not social
                // friends and when adding was not forbidden.
                if (!dontShowAddFriend && !isSocialFriend && user.getName() != null) {
                    if (isFavorite) {
                        addFriendTextView.setText(mainActivity.getString(R.string.friend));
                        addFriendImageButton.setImageResource(R.drawable.button_leader_boards3);
                        profileExternalName.setVisibility(VISIBLE);
                        profileExternalName.setText(getString(R.string.friend));
                    } else {
                        profileExternalName.setVisibility(GONE);
                        addFriendTextView.setText(mainActivity.getString(R.string.add_friend));
                        addFriendImageButton.setImageResource(R.drawable.plus_big);
                    }
                    addFriendImageButton.setVisibility(View.VISIBLE);
                    addFriendTextView.setVisibility(View.VISIBLE);
                }
                // Blocking wins over the friend state: it hides the add-friend controls again and
                // shows the blocked label with the unblock action.
                if (isBlocked(user)) {
                    addFriendTextView.setVisibility(View.GONE);
                    addFriendImageButton.setVisibility(View.GONE);
                    profileExternalName.setVisibility(VISIBLE);
                    profileExternalName.setText(getString(R.string.blocked));
                    blockText.setText(getString(R.string.unblock));
                    blockText.setText(getString(R.string.unblock));
                    blockText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_unblock_friend, 0);
                } else {
                    // The friend label stays when the player is a favourite.
                    if (!isFavorite) profileExternalName.setVisibility(GONE);
                    blockText.setText(getString(R.string.block));
                    blockText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_block_friend, 0);
                }
                if (canKickOff)
                    removeMember.setVisibility(VISIBLE);
                else
                    removeMember.setVisibility(GONE);
            } else {
                if (showBottomText) {
                    profileBottomText.setVisibility(View.VISIBLE);
                    coinsBottomBarLayout.setVisibility(View.GONE);
                    diamondsBottomBarLayout.setVisibility(View.GONE);
                } else {
                    profileBottomText.setVisibility(View.GONE);
                    coinsBottomBarLayout.setVisibility(View.VISIBLE);
                    diamondsBottomBarLayout.setVisibility(View.VISIBLE);
                }
            }
            // An expanded action panel is toggled shut so its rows match the new state; moreTop
            // only runs when its own click gate and allowClick let it.
            if (showMore){
                moreTop(false);
            }
        }
    }


    /**
     * True only while the local flag is set and either the record or the local block list still
     * lists the player; clearing the flag in onAdded or onUnBlock is enough to count as unblocked.
     */
    private boolean isBlocked(AzureBasicUser user) {
        return isBlocked && (user.isBlocked() || mainActivity.getPlayer().isBlocked(user.getId()));
    }

    /**
     * Hides the help bubble, brings back the help button and redraws the controls.
     */
    @UiThread
    public void closeHelpMode() {
        if (mainActivity != null && isAdded()) {
            cloudMessage.setVisibility(View.GONE);
            profileHelpButton.setVisibility(View.VISIBLE);
            refreshUI();
        }
    }

    /**
     * Removes pending animation posts when the dialog leaves the foreground; nothing here restarts
     * them on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopCupDieAnimation();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Plays the back sound, then reports the final favourite and blocked flags to the
        // listener.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        if (profileDialogListener != null) {
            if (isSocialFriend) {
                profileDialogListener.onProfileDialogClose(isFavorite, isBlocked);
            } else {
                profileDialogListener.onProfileDialogClose(isFavorite, isBlocked);
            }
        }
        // Unregisters the owner's broadcast receiver; setting it to null keeps onDestroy from
        // unregistering it again.
        if (customsChangedReceiver != null) {
            mainActivity.unregisterReceiver(customsChangedReceiver);
            customsChangedReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the level star pulse and drops the receiver if no earlier path did.
        if (anim != null) anim.cancel();
        if (customsChangedReceiver != null) {
            mainActivity.unregisterReceiver(customsChangedReceiver);
            customsChangedReceiver = null;
        }
        super.onDestroy();
    }

    @Click
    void profileBackButton() {
        // Cancels rather than dismisses, so onCancel runs and the listener gets the final state.
        this.getDialog().cancel();
    }

    /**
     * Acts on the press itself, not the release; allowClick stays false until onAdded, onRemoved
     * or onError answers.
     */
    @Touch
    void addRemoveFriend(View view, MotionEvent motionEvent) {
        if (allowClick && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            allowClick = false;
            mainActivity.getSoundManager().startKeypressPlayer();
            if (isFavorite) {
                gameCommunication.removeFriend(user.getId(), this);
            } else {
                gameCommunication.addFriend(user.getId(), this);
            }
        }
    }

    long lastClick;

    /**
     * Toggles the action panel 200 ms later if the fragment is still added; reportText and
     * onClubCreate use it to fold the panel.
     */
    @UiThread(delay = 200)
    void delayMoreTop() {
        if (isAdded()) moreTop(false);
    }

    @Click
    void moreTop() {
        moreTop(true);
    }

    /**
     * Toggles the panel of extra actions below the more label: row heights grow or shrink between
     * 0 and one list item height while the rows slide up by whole item heights. Each run flips
     * showMore, and the click gate blocks toggles closer than 500 ms apart.
     */
    private void moreTop(boolean doPlaySound) {
        if (isAdded()) {
            if (AllowClick.isAllowed(500) && allowClick) {
                AnimatorSet animatorSet = new AnimatorSet();
                // One menu list item height is the unit for every height and offset below.
                final int moveSize = getResources().getDimensionPixelSize(R.dimen.main_menu_list_item_height);
                ValueAnimator va;
                if (doPlaySound) mainActivity.getSoundManager().startKeypressPlayer();
                if (showMore)
                    va = ValueAnimator.ofInt(moveSize, 0);
                else
                    va = ValueAnimator.ofInt(0, moveSize);

                if (canKickOff) {
                    removeMember.setVisibility(VISIBLE);
                } else {
                    removeMember.setVisibility(GONE);
                }

                // Each frame sets the same height on the report row, on the block row unless the
                // player is a social friend, and on the remove-member row when kicking is allowed.
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (blockText != null) {
                            Integer i = (Integer) animation.getAnimatedValue();
                            reportText.getLayoutParams().height = i;
                            reportText.requestLayout();

                            if (!isSocialFriend) {
                                blockText.getLayoutParams().height = i;
                                blockText.requestLayout();
                            }

                            if (canKickOff) {
                                removeMember.getLayoutParams().height = i;
                                removeMember.requestLayout();
                            }
                        }
                    }
                });
                int moreTopMove = -moveSize * ((canKickOff ? 3 : 2) - (isSocialFriend ? 1 : 0));
                int blockTextMove = -moveSize * (canKickOff ? 2 : 1);
                int reportTextMove = -moveSize * (isSocialFriend && !canKickOff ? 0 : 1);
                int whiteLineMove = -moveSize * (canKickOff ? 2 : 1);
                final ObjectAnimator animationMoreTop = ObjectAnimator.ofFloat(moreTop, "translationY", showMore ? 0 : moreTopMove);
                final ObjectAnimator animationBlockText = ObjectAnimator.ofFloat(blockText, "translationY", showMore ? 0 : blockTextMove);
                final ObjectAnimator animationReportText = ObjectAnimator.ofFloat(reportText, "translationY", showMore ? 0 : reportTextMove);
                final ObjectAnimator animationWhiteLine = ObjectAnimator.ofFloat(whiteLine, "translationY", showMore ? 0 : whiteLineMove);
                final ObjectAnimator animationWhiteLine2 = ObjectAnimator.ofFloat(whiteLine2, "translationY", showMore ? 0 : -moveSize);

                // Only the views present in the current case animate; the block row and first line
                // stay still for social friends and the second line moves only when kicking is
                // allowed.
                if (canKickOff) {
                    if (isSocialFriend) {
                        animatorSet.playTogether(animationMoreTop, animationReportText, animationWhiteLine2, va);
                    } else {
                        animatorSet.playTogether(animationMoreTop, animationBlockText, animationReportText, animationWhiteLine, animationWhiteLine2, va);
                    }
                } else {
                    if (isSocialFriend) {
                        animatorSet.playTogether(animationMoreTop, animationReportText, va);
                    } else {
                        animatorSet.playTogether(animationMoreTop, animationReportText, animationWhiteLine, va);
                    }
                }

                animatorSet.start();
                // Flipped right after start, so the flag already holds the target state while the
                // animation runs.
                showMore = !showMore;
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // After the animation, kicking is switched off if the club button is not
                        // on screen, so the remove row is not offered without a club.
                        if (canKickOff && clubButton != null && !clubButton.isShown())
                            canKickOff = false;
                    }
                });
            }
        }
    }

    /**
     * Unblocking goes straight to the server; blocking first asks for confirmation, and onAccept
     * sends the request while onDismiss reopens clicks.
     */
    @Click
    void blockText() {
        if (AllowClick.isAllowed(500) && allowClick) {
            allowClick = false;
            mainActivity.getSoundManager().startKeypressPlayer();
            if (isBlocked(user)) {
                gameCommunication.unBlockPlayer(user.getId(), this);
            } else {
                InformationDialog informationDialog = new InformationDialog_();
                Bundle argsNew = new Bundle();
                argsNew.putString("inf_text", getString(R.string.are_you_sure_you_wanna_block));
                argsNew.putString("button", getString(R.string.ok));
                argsNew.putBoolean("show_faq", true);
                argsNew.putString("faq_link",getString(R.string.faq_player_block));
                informationDialog.setArguments(argsNew);
                informationDialog.setTargetFragment(UserProfileDialogFragment.this, 12234455);
                informationDialog.setInformationDialogListener(this);
                informationDialog.show(getFragmentManager(), "informationDialog");
            }
        }
    }

    /**
     * Folds the action panel shortly after opening the report dialog, passing the player id and
     * name.
     */
    @Click
    void reportText() {
        if (AllowClick.isAllowed(1000) && allowClick) {
            mainActivity.getSoundManager().startKeypressPlayer();
            delayMoreTop();
            Bundle bundle = new Bundle();
            bundle.putLong("UserID", user.getId());
            bundle.putString("UserName", user.getName());
            ReportDialog report = new ReportDialog_();
            report.setArguments(bundle);
            report.show(getFragmentManager(), "reportDialog");
        }
    }

    /**
     * Uses the connection snapshot from onCreate: leaderboards when connected, a connection
     * attempt otherwise.
     */
    @Click
    void googlePlayServicesButton() {
        if (isConnectedToGooglePlayGames) {
            mainActivity.showGoogleLeaderBoards();
        } else {
            mainActivity.connectWithGooglePlayGames();
        }
    }

    /**
     * Adding a friend also lifts any block locally, then redraws and shows the new friend dialog
     * when a fragment manager is available.
     */
    @Override
    public void onAdded() {
        mainActivity.getPlayer().addFriend(user);
        isFavorite = true;
        allowClick = true;
        isBlocked = false;
        mainActivity.getPlayer().removeFromBlocked(user.getId());
        refreshUI();
        if (getFragmentManager() != null) {
            Bundle args = new Bundle();
            args.putString("avatar_url", user.getAvatarURL(true));
            args.putString("friend_name", user.getName());
            args.putString("friend_level", user.getLevel());
            args.putLong("friend_id", user.getId());
            args.putBoolean("is_gallery",user.isGallery());
            NewFriendDialog newFriendDialog = new NewFriendDialog_();
            newFriendDialog.setArguments(args);
            newFriendDialog.show(getFragmentManager(), "newFriendDialog");
        }
    }

    /**
     * Drops the friend locally and reopens clicks.
     */
    @Override
    public void onRemoved() {
        mainActivity.getPlayer().removeFriend(user.getId());
        isFavorite = false;
        allowClick = true;
        refreshUI();
    }

    /**
     * Blocking also drops the friendship and refreshes club missions.
     */
    @Override
    public void onBlock() {
        mainActivity.getPlayer().removeFriend(user.getId());
        isFavorite = false;
        allowClick = true;
        isBlocked = true;
        mainActivity.getPlayer().addBlocked(user.getId());
        mainActivity.getClubManager().clubMissionRefresh();
        refreshUI();
    }

    @Override
    public void onUnBlock() {
        allowClick = true;
        isBlocked = false;
        mainActivity.getPlayer().removeFromBlocked(user.getId());
        mainActivity.getClubManager().clubMissionRefresh();
        refreshUI();
    }

    @Override
    public void onClubRewardClaim(ClubReward reward) {

    }

    @Override
    public void onClubBookResult(ClubBook clubBook, String actionName) {

    }

    /**
     * Any failed friend, block or club request only reopens clicks; the controls keep their state.
     */
    @Override
    public void onError() {
        allowClick = true;
    }

    /**
     * The other player has blocked the local one; a plain information dialog says so.
     */
    @Override
    public void blocked() {
        if (mainActivity != null && isAdded()) {
            allowClick = true;
            InformationDialog informationDialog = new InformationDialog_();
            informationDialog.setInformationText(getString(R.string.this_player_blocked_you));
            informationDialog.show(getFragmentManager(), "informationDialog");
        }
    }

    /**
     * Adding this player is not allowed, so the add-friend controls are hidden for the rest of the
     * dialog.
     */
    @Override
    public void onForbidden() {
        dontShowAddFriend = true;
        refreshUI();
    }

    /**
     * Confirmation from the block question; the button index is ignored and the block request
     * always goes out.
     */
    @Override
    public void onAccept(int x) {
        gameCommunication.blockPlayer(user.getId(), this);
    }

    /**
     * Called when the information dialog closes, including a cancelled block question, so clicks
     * are reopened and the receiver is dropped.
     */
    @Override
    public void onDismiss() {
        allowClick = true;
        if (customsChangedReceiver != null) {
            mainActivity.unregisterReceiver(customsChangedReceiver);
            customsChangedReceiver = null;
        }
    }

    @Override
    public void onClubDetails(ClubDetails clubDetails) {

    }

    @Override
    public void onClubParametersChanged(boolean successful, int what) {

    }

    /**
     * Maps the invite result code to a message: 0 means sent, 1 to 7 describe failures, with 4 and
     * 5 sharing one text; any other code leaves the message null. Success and failure pick
     * different helper states.
     */
    @Override
    public void onClubJoinOrInvite(int resultCode) {
        if (!isAdded()) return;
        boolean shouldCloseDialog = false;
        String message = null;
        switch (resultCode) {
            case 0:
                message = getString(R.string.invitation_has_been_sent);
                shouldCloseDialog = true;
                break;
            case 1:
                message = getString(R.string.invitation_goes_wrong_not_leader);
                break;
            case 2:
                message = getString(R.string.invitation_goes_wrong_club_is_full);
                break;
            case 3:
                message = getString(R.string.invitation_goes_wrong_anonymous);
                break;
            case 4:
                message = getString(R.string.invitation_goes_wrong_not_club_member);
                break;
            case 5:
                message = getString(R.string.invitation_goes_wrong_not_club_member);
                break;
            case 6:
                message = getString(R.string.invitation_goes_wrong_player_already_in_club);
                break;
            case 7:
                message = getString(R.string.invitation_goes_wrong_level_too_low);
                break;
        }
        final String INF_TEXT = message;
        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();

        Bundle args = new Bundle();
        args.putString("inf_text", INF_TEXT);
        if (shouldCloseDialog) args.putInt("hipek_state", 24);
        else args.putInt("hipek_state", 25);
        hipekInformationDialog.setArguments(args);
        // Shown in this fragment's child manager, so it stays tied to this dialog.
        hipekInformationDialog.show(getChildFragmentManager(), "inviteInfo");
    }

    @Override
    public void onClubError(int webResult) {

    }

    @Override
    public void onClubRecommendations(ClubRecommendation[] clubRecommendations) {

    }

    @Override
    public void onClubMission(ClubMission clubMission) {

    }

    /**
     * Animates one item at once, flips the turn, clears any queued post and schedules the
     * runnable, so only one timer chain ever runs.
     */
    private void startCupDieAnimation() {
        if (switchAnimation) die.startAnimation();
        else cup.startAnimation();
        switchAnimation = !switchAnimation;
        stopCupDieAnimation();
        // nextInt(2000) gives 0 to 1999, so the next swap comes after 1000 to 2999 ms.
        handler.postDelayed(runnable, Kniffel.random.nextInt(2000) + 1000);
    }

    public void stopCupDieAnimation() {
        handler.removeCallbacks(runnable);
    }

    /**
     * Animates the die or the cup in turn and reschedules itself; it stops quietly when the chosen
     * view is gone.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (switchAnimation) {
                if (die == null) return;
                die.startAnimation();
            } else {
                if (cup == null) return;
                cup.startAnimation();
            }
            switchAnimation = !switchAnimation;
            handler.postDelayed(runnable, Kniffel.random.nextInt(2000) + 1000);
        }
    };

    /**
     * From club details this dialog only closes, going back to the details view; elsewhere it
     * opens the club details, preferring the name and crest stored by setClan.
     */
    @Click
    void clubButton() {
        if (AllowClick.isAllowed(500)) {
            mainActivity.getSoundManager().startKeypressPlayer();
            if (!isInvokedFromClubDetails) {
                ClubDetailsFragmentDialog clubDetailsFragmentDialog = new ClubDetailsFragmentDialog_();
                Bundle args = new Bundle();
                if (clubName != null) args.putString("club_name", clubName);
                else args.putString("club_name", user.getClubName());
                if (clubCrest != null) args.putString("club_crest", clubCrest);
                else args.putString("club_crest", user.getClubCrest());
                clubDetailsFragmentDialog.setArguments(args);
                clubDetailsFragmentDialog.show(getChildFragmentManager(), "clubDetailsFragmentDialog");
            } else {
                this.dismiss();
            }
        }
    }


    /**
     * Asks for confirmation with CLUB_REMOVE_MEMBER_REQUEST_CODE; the actual removal happens in
     * onActivityResult.
     */
    @Click
    void removeMember() {
        if (AllowClick.isAllowed(500)) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null) {
                InformationDialog informationDialog = new InformationDialog_();
                Bundle args = new Bundle();
                args.putString("inf_text", getString(R.string.are_you_sure_remove_member));
                args.putString("button", getString(R.string.ok));
                args.putInt("request_code", CLUB_REMOVE_MEMBER_REQUEST_CODE);
                informationDialog.setArguments(args);
                informationDialog.show(fragmentManager, "informationDialog");

            }
        }
    }

    /**
     * Press handling for the diamond bar, which does nothing in the underground flavor: the icon
     * shrinks on press, springs back when the finger leaves the bar, and the release opens the
     * diamond help only if the press stayed inside.
     */
    @Touch
    void diamondsBottomBarLayout(MotionEvent motionEvent) {
        if (!BuildConfig.FLAVOR.equals("underground")){
            final FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null) return;
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                diamondsBottomBarImageView.setScaleX(0.8f);
                diamondsBottomBarImageView.setScaleY(0.8f);
                rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
                push = true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // Touch coordinates are relative to the bar, so its left and top are added to
                // compare them with the rect in parent coordinates.
                if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int) motionEvent.getX(), diamondsBottomBarLayout.getTop() + (int) motionEvent.getY())) {
                    push = false;
                    diamondsBottomBarImageView.setScaleX(1.0f);
                    diamondsBottomBarImageView.setScaleY(1.0f);
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                mainActivity.getSoundManager().startKeypressPlayer();
                diamondsBottomBarImageView.setScaleX(1.0f);
                diamondsBottomBarImageView.setScaleY(1.0f);
                // Balances are passed only on the owner's profile.
                if (push && AllowClick.isAllowed(1000)) {
                    HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                    Bundle args = new Bundle();
                    args.putString("inf_text", getString(R.string.collect_diamonds));
                    args.putString("button", getString(R.string.your_dice));
                    args.putString("button2", getString(R.string.your_cups));
                    args.putInt("hipek_state", Hipek.DIAMOND_STATE);
                    if (isMe){
                        args.putInt("diamonds", mainActivity.getPlayer().getAzureOwner().getDiamonds());
                        args.putInt("coins", mainActivity.getPlayer().getAzureOwner().getCoins());
                    }
                    hipekInformationDialog.setArguments(args);
                    hipekInformationDialog.show(getChildFragmentManager(), "diamondInfo");
                    hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                        @Override
                        public void onAccept(int x) {
                            // Button index 0 opens the dice picker and 1 the cup picker.
                            if (x == 0) {
                                new ChangeDiceDialog_().show(fragmentManager, "changeDiceDialog");
                            }
                            if (x == 1) {
                                new ChangeCupsDialog_().show(fragmentManager, "changeCupsDialog");
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
                push = false;
            }
        }
    }

    /**
     * Same press logic as the diamond bar, for coins, with a third button for emotes.
     */
    @Touch
    void coinsBottomBarLayout(MotionEvent motionEvent) {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) return;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            coinsBottomBarImageView.setScaleX(0.8f);
            coinsBottomBarImageView.setScaleY(0.8f);
            rect = new Rect(coinsBottomBarLayout.getLeft(), coinsBottomBarLayout.getTop(), coinsBottomBarLayout.getRight(), coinsBottomBarLayout.getBottom());
            push = true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (!rect.contains(coinsBottomBarLayout.getLeft() + (int) motionEvent.getX(), coinsBottomBarLayout.getTop() + (int) motionEvent.getY())) {
                push = false;
                coinsBottomBarImageView.setScaleX(1.0f);
                coinsBottomBarImageView.setScaleY(1.0f);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            mainActivity.getSoundManager().startKeypressPlayer();
            coinsBottomBarImageView.setScaleX(1.0f);
            coinsBottomBarImageView.setScaleY(1.0f);
            if (push && AllowClick.isAllowed(1000)) {
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                Bundle args = new Bundle();
                args.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks) + "\n" + mainActivity.getString(R.string.exchange_coins_to_cups_dice_emotes));
                args.putString("button", getString(R.string.your_dice));
                args.putString("button2", getString(R.string.your_cups));
                args.putString("button3", getString(R.string.your_emotes));
                if (isMe){
                    args.putInt("diamonds", mainActivity.getPlayer().getAzureOwner().getDiamonds());
                    args.putInt("coins", mainActivity.getPlayer().getAzureOwner().getCoins());
                }
                args.putInt("hipek_state", Hipek.COIN_STATE);
                hipekInformationDialog.setArguments(args);
                hipekInformationDialog.show(getChildFragmentManager(), "diamondInfo");
                hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                    @Override
                    public void onAccept(int x) {
                        // Button index 0 opens dice, 1 cups and 2 emotes.
                        if (x == 0) {
                            new ChangeDiceDialog_().show(getFragmentManager(), "changeDiceDialog");
                        }
                        if (x == 1) {
                            new ChangeCupsDialog_().show(getFragmentManager(), "changeCupsDialog");
                        }
                        if (x == 2) {
                            new ChangeEmotesDialog_().show(getFragmentManager(), "changeEmotesDialog");
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
            push = false;
        }
    }

    /**
     * Closes help mode for the helper's default request code; for the remove-member confirmation,
     * RESULT_OK sends the removal with the lower-cased club name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HipekInformationDialog.DEFAULT_REQUEST_CODE) closeHelpMode();
        else if (requestCode == CLUB_REMOVE_MEMBER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                gameCommunication.clubRemoveMember(user.getId(), user.getClubName().toLowerCase(Locale.ROOT), this);
            }
        }
    }

    /**
     * Club callback that switches to the invite state, lets clubInviteChooseButton invite despite
     * the fetched flag, folds the panel and refreshes missions.
     */
    @Override
    public void onClubCreate(ClubCreate clubCreate) {
        showInviteToClub();
        isBeenJustRemoved = true;
        delayMoreTop();
        mainActivity.getClubManager().clubMissionRefresh();
    }

    /**
     * The owner without a club gets club recommendations; for another player an invite goes out to
     * the local club, and without a local club the dialog just closes.
     */
    @Click
    void clubInviteChooseButton() {
        if (AllowClick.isAllowed(600)) {
            mainActivity.getSoundManager().startKeypressPlayer();
            if (mainActivity.getPlayer().getAzureOwner().getId() == user.getId()) {
                FragmentManager fm = getFragmentManager();
                if (fm != null && mainActivity.getClubManager().getClubName() == null) {
                    ClubRecommendationFragment clubRecommendationFragment = new ClubRecommendationFragment_();
                    clubRecommendationFragment.setTargetFragment(UserProfileDialogFragment.this, 1234);
                    clubRecommendationFragment.show(fm, "clubRecommendationFragment");
                }
            } else {
                if (user.isCanInviteToClub() || isBeenJustRemoved) {
                    if (mainActivity.getClubManager().getClubName() != null)
                        gameCommunication.clubInvite(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), user.getId(), this);
                    else dismiss();
                }

            }
        }
    }

    /**
     * Shared click handler for ribbon items; the view's id picks the explanation text.
     */
    @Click
    public void ribbonItemTouch(View view) {
        if (AllowClick.isAllowed(500)) {
            mainActivity.getSoundManager().startKeypressPlayer();
            showRibbonItemExplanationDialog(view);
        }
    }

    @Click
    public void shareButton() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            mainActivity.getSoundManager().startKeypressPlayer();
            ShareDialogFragment sdf = new ShareDialogFragment_();
            sdf.setShareType(ShareCreator.ShareType.USER_PROFILE);
            sdf.setAzurePlayer(user);
            sdf.show(fm, "shareDialogFragment");
        }
    }

    /**
     * Opens an explanation for a ribbon item and, once the helper's views exist, dims the screen
     * with a mask centred on that item. The owner also gets a button leading to the dice or cup
     * picker.
     */
    void showRibbonItemExplanationDialog(final View item) {
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) return;
        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();

        Bundle args = new Bundle();
        // Only the die and cup offer a picker button, and only on the owner's profile; any other
        // id gets the medals text.
        String description;
        // in case we are someone else's profile we must not show These buttons
        switch (item.getId()) {
            case R.id.die:
                description = getString(R.string.profile_die_explanation);
                if (isMe)
                    args.putString("button", getString(R.string.your_dice));
                break;
            case R.id.cup:
                description = getString(R.string.profile_cup_explanation);
                if (isMe)
                    args.putString("button", getString(R.string.your_cups));
                break;
            case R.id.leagueIcon:
                description = getString(R.string.profile_league_explanation);
                break;
            default:
                description = getString(R.string.profile_medals_explanation);
                break;
        }

        args.putString("inf_text", description);
        args.putInt("hipek_state", 26);
        args.putBoolean("no_shadow", true);
        args.putBoolean("NO_TARGET_FRAGMENT", true);
        if (isMe){
            args.putInt("diamonds", mainActivity.getPlayer().getAzureOwner().getDiamonds());
            args.putInt("coins", mainActivity.getPlayer().getAzureOwner().getCoins());
        }

        // Target set to this fragment with request code 1234.
        hipekInformationDialog.setTargetFragment(UserProfileDialogFragment.this, 1234);
        hipekInformationDialog.setArguments(args);
        // Accept opens the picker that matches the item; dismissing lifts the fade overlay.
        hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
            @Override
            public void onAccept(int x) {
                if (item.getId() == R.id.die) {
                    new ChangeDiceDialog_().show(fragmentManager, "changeDiceDialog");
                }
                if (item.getId() == R.id.cup) {
                    new ChangeCupsDialog_().show(fragmentManager, "changeCupsDialog");
                }
            }

            @Override
            public void onDismiss() {
                UserProfileDialogFragment.this.hideFade();
            }
        });
        hipekInformationDialog.setAfterViewsListener(new HipekInformationDialog.AfterViewsListener() {
            @Override
            public void onAfterViews() {
                final Display display = mainActivity.getWindowManager().getDefaultDisplay();
                final Point size = new Point();
                display.getSize(size);
                int screenWidth = size.x;
                int viewLeft = 0, viewWidth = 0, maskWidth = 0, resID = -1;
                switch (item.getId()) {
                    case R.id.blankMedal1:
                    case R.id.blankMedal2:
                    case R.id.blankMedal3:
                    case R.id.blankMedal4:
                    case R.id.blankMedal5:
                        // Any medal highlights the whole row from the first to the fifth blank
                        // medal with the wide mask.
                        viewLeft = blankMedal1.getLeft();
                        viewWidth = blankMedal5.getRight() - blankMedal1.getLeft();
                        maskWidth = Metrics.dpToPx(R.dimen.profile_highlight_mask_width1, mainActivity);
                        mask.getLayoutParams().width = maskWidth;
                        resID = R.drawable.ribbon_mask;
                        break;
                    case R.id.cup:
                    case R.id.die:
                    case R.id.leagueIcon:
                        // Single items use their own bounds and the narrow mask.
                        viewLeft = item.getLeft();
                        viewWidth = item.getWidth();
                        maskWidth = Metrics.dpToPx(R.dimen.profile_highlight_mask_width2, mainActivity);
                        mask.getLayoutParams().width = maskWidth;
                        resID = R.drawable.ribbon_mask2;
                        break;
                }
                // we have to compensate for the width of the fading image
                float biasX = clamp((viewLeft - (maskWidth - viewWidth) / 2f) / (screenWidth - maskWidth), 0f, 1f);
                // Bias places the mask's left edge so it is centred over the item: screen 1080,
                // mask 300, item left 600 and width 100 give (600 minus 100) divided by 780, about
                // 0.64; clamp keeps edge items between 0 and 1.
                fadeWithRibbonMask(biasX, resID);
            }
        });

        hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");
    }

    /**
     * Sets the mask image, shows the overlay pieces and moves the mask by horizontal bias: 0 puts
     * it at the left edge, 1 at the right.
     */
    public void fadeWithRibbonMask(float bias, int resID) {
        if (mainActivity == null || !isAdded()) return;
        // set the mask bitmap, make the fade layout visible, move mask to desired x position (uses percent of layout width)
        mask.setImageResource(resID);
        fadeMaskLayout.setVisibility(View.VISIBLE);
        fadeTop.setVisibility(View.VISIBLE);
        fadeBottom.setVisibility(View.VISIBLE);
        fadeBottom2.setVisibility(View.VISIBLE);

        // Clones the layout's current constraints so only the mask's bias changes.
        ConstraintSet set = new ConstraintSet();
        set.clone(fadeMaskLayout);
        set.setHorizontalBias(mask.getId(), bias);
        set.applyTo(fadeMaskLayout);
    }


    /**
     * Hides every part of the overlay; returns early once the fragment is detached.
     */
    public void hideFade() {
        if (mainActivity == null || !isAdded()) return;
        // call this method to hide mask and fading layout
        fadeMaskLayout.setVisibility(View.GONE);
        fadeTop.setVisibility(View.GONE);
        fadeBottom.setVisibility(View.GONE);
        fadeBottom2.setVisibility(View.GONE);
    }

    /**
     * Limits value to min and max; clamp(1.3, 0, 1) gives 1.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Receives the favourite and blocked flags when the dialog is cancelled.
     */
    public interface ProfileDialogListener {
        void onProfileDialogClose(boolean socialFriend, boolean blocked);
    }
}
