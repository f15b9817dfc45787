/*
 * Runs the daily free-diamonds screen: the player shakes the phone to throw a cup, the server
 * answers with a reward, and the dice roll out into a row before a badge and a particle effect
 * show the gain. onCreate reads the arguments, looks for a due rewarded-video bonus, registers the
 * accelerometer and preloads an ad. afterViews then picks the cooldown screen, a forced video or
 * the cup. A chain of animation listeners carries a throw from cup shake through fade-out, dice
 * pop-in, the move into a row, the badge and the blink. Outcomes go back to the target fragment
 * through onActivityResult with FREE_DIAMOND_DIALOG_ID and one of the result codes declared here.
 */
package com.garrolia.dialogs;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.kniffel.live.BuildConfig;
import com.garrolia.kniffel.live.CupsManager;
import com.garrolia.kniffel.live.DiceManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.MyBroadcastReceiver;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.hints.HintsDialogFragment;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DieImageView;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.BonusReward;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.ResultError;
import com.garrolia.net.ShareType;
import com.garrolia.utils.Log;
import com.garrolia.utils.Metrics;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;
import com.garrolia.utils.visualeffects.WaterfallEffect;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;


@EFragment(R.layout.free_diamonds_layout)
public class FreeDiamondsDialog extends DialogFragment implements SensorEventListener, OnUserEarnedRewardListener {

    /**
     * Result code sent to the target fragment from onCancel, and only after a reward screen (the
     * cup, the cooldown screen's video option or a forced video) has been shown.
     */
    public final static int FREE_DIAMOND_DIALOG_CANCELED = 2;
    /**
     * Result code that asks the target fragment to reopen the dialog. It is sent after a video
     * reward was earned, or at once for premium players, who skip the ad.
     */
    public final static int FREE_DIAMOND_RESTART_DIALOG = 3;

    /**
     * How many dice the throw uses, read from DICE_NUMBER. The values 2 through 5 have their own
     * layouts; 1 and any other value fall to the one-die default branch of both switches.
     */
    int diceNumber = 1;

    MainActivity mainActivity;
    GameCommunication gameCommunication;
    BonusReward bonusReward;
    /**
     * Latest accelerometer reading, kept so continueShaking can test all three axes.
     */
    private float accX, accY, accZ;
    CupImageView cup;
    /**
     * Set on the first throw, and also on the cooldown screen, so cup() and showShakeText act at
     * most once.
     */
    boolean cupClicked;
    /**
     * Becomes true when the bottom-bar blink after the badge ends. From then on the idle loop
     * animates dice instead of the cup.
     */
    boolean isDiceAlreadyThrown;
    Animation fadeOut;
    Hipek hipek;
    RelativeLayout free_dices_notify_layout, free_dices_more_dice_layout;
    RelativeLayout RL;
    RelativeLayout videoRL;
    View viewOverVideoRL;
    RelativeLayout noContentRL;
    DieImageView die1, die2, die3, die4, die5;
    DieImageView[] dice;
    /**
     * Dice in the order used for tap tracking and idle animation. For three or more dice this
     * order differs from the dice array, and diceAnimated and lastAnimatedDie index into this
     * list, not into dice.
     */
    ArrayList<ImageView> viewAnimatedList = new ArrayList<>();
    private final static String LOG_ID = "FreeDiamondsDialog";
    /**
     * Fallback share texts. randomShare picks one index, and that index plus one also names the
     * share image in getImageUrl and getImageFB.
     */
    private static final int[] shareText = {
            R.string.free_diamonds_for_share1,
            R.string.free_diamonds_for_share2,
            R.string.free_diamonds_for_share3,
    };
    /**
     * True once a reward-bearing screen is showing. onCancel reports a cancel, and onResume
     * requests a restart, only while this is set.
     */
    boolean rewardScreenShown;
    MyPrefs_ myPrefs;
    String dailyRewardDate;
    /**
     * Set when the cup starts fading out, so later ends of the shake animation return early
     * instead of restarting it.
     */
    boolean dontShowCupAnyMore;
    CustomTextView nextRewardInTextView;
    CustomTextView nextRewardMoreDiamondsButton;
    CustomTextView nextRewardYouWillBeNotified;
    float textSize;
    CircleProgressBar videoProgressCircle;
    Animation popIn;
    Animation popIn1;
    Animation popIn2;
    Animation popIn3;
    Animation popIn4;
    Animation popIn5, big_cup_pulse, big_cup_shake, badge_animation, shrink_fade_out, blink, blink2;
    Animation[] animations;
    /**
     * Five face indexes in 0..5, one per possible die. dice[i] shows face randomPoints[i], and
     * sendRewardRequest sends the sum of the first dice.length values, each plus one.
     */
    int[] randomPoints;
    /**
     * Guards nextRewardNotifyButton so this dialog schedules the alarm at most once.
     */
    boolean notifyClicked;
    CustomTextView watchVideoTextView;
    CustomButton shareTwitterButton;
    int randomShare;
    ImageView badgeDiamond, blinkBottomBar;
    RelativeLayout particlesLayout;
    /**
     * Diamond total shown in the bottom bar. It starts from CURRENT_DIAMONDS and is replaced by
     * the server reply.
     */
    int currentDiamonds;
    ObjectAnimator animator1, animator2, animator3, animator4, animator5;
    LinearLayout diamondsBottomBarLayout;
    ImageView diamondsBottomBarImageView;
    /**
     * push and rect follow one press on the bottom bar from ACTION_DOWN to ACTION_UP.
     */
    boolean push;
    Rect rect;
    /**
     * One flag per entry of viewAnimatedList, rebuilt by startCupDieAnimation, marking the dice
     * already animated in the current idle round.
     */
    boolean[] diceAnimated;
    CustomTextView diamondsBottomBarTextView;
    CustomTextView somethingWentWrong;
    CustomTextView shakeText;
    CustomTextView moreDiamondsTextView;
    /**
     * Both video flags are set when the ad goes full screen. isVideoStarted is cleared on reward
     * and after every dismissal; together with isRewardReady these flags decide what
     * afterVideoDismiss and onResume do.
     */
    private boolean isVideoOpened;
    private boolean isVideoStarted;
    ImageView plus1, plus2, plus3, plus4;
    RelativeLayout freeDiamondsBadge;
    CustomTextView diamondsTextView;
    /**
     * Set when the ad reports an earned reward, or after the hints-dialog fallback. Together with
     * rewardScreenShown it makes onResume dismiss the dialog and request a restart.
     */
    private boolean isRewardReady;
    /**
     * Index in viewAnimatedList of the die last animated or tapped, -1 before any. The idle loop
     * steps past it so the same die is not picked twice in a row.
     */
    int lastAnimatedDie = -1;
    WaterfallEffect waterfallEffect;
    private static final String REWARDED_ADS_TAG = "FreeDiamondsRewardedAd";
    boolean notificationScheduled;
    /**
     * Rewards shown since the share prompt last appeared. It is loaded from preferences in
     * onCreate and saved in onDismiss; showShareLayout shows the prompt at 5 and resets the count.
     */
    int freeDiamondsCount;
    /**
     * The first RewardedVideo bonus found due in onCreate, or null. After a bonus draw its date is
     * replaced with the one the server returns.
     */
    AzurePlayer.Bonus bonus;
    RelativeLayout shareLayout;
    CustomTextView shareTextView;
    CustomTextView shareWithFriendsTextView;
    DynamicShares dynamicShares;
    public ShareType.Details details;
    int width, height;
    CustomButton videoRewardedButton;
    LinearLayout.LayoutParams layoutParams;
    private boolean isPremiumActive;
    /**
     * Set when the player asks for the ad before it has loaded, so the load callbacks either show
     * the ad or fall back to noContentToShow. cup() clears it.
     */
    private boolean startVideo;
    boolean adLoading;
    /**
     * Makes the throw use the bonus endpoint instead of the daily one. It comes from FORCE_BONUS,
     * or afterViews sets it for premium players whose bonus is due.
     */
    private boolean forceBonusDraw;
    /**
     * Argument keys read in onCreate. SECOND_AD and FORCE_VIDEO default to false when absent; the
     * other booleans also read as false.
     */
    public final static String DICE_NUMBER = "dice_number";
    public final static String CURRENT_DIAMONDS = "current_diamonds";
    public final static String DAILY_REWARD_DATE = "daily_reward_date";
    public final static String NOTIFICATION_SCHEDULED = "notification_scheduled";
    public final static String FORCE_BONUS = "force_bonus";
    public final static String SECOND_AD = "second_ad";
    public final static String FORCE_VIDEO = "force_video";
    private boolean secondAd;
    CustomButton moreDiamondsPriceButton, nextRewardNotifyButton;
    CustomTextView nextRewardGetLevel5TextView;
    /**
     * True while readings keep passing the shake threshold. While it stays true, the cup keeps
     * shaking even after the reward has arrived.
     */
    private boolean continueShaking;
    private boolean forceVideo;
    private String imageUrl;
    private String imageFB;

    private static final boolean SHOW_LOG = true;
    /**
     * Created with the fragment, so the idle runnable posted to it runs on that thread's looper,
     * not on the timer thread that first posts it.
     */
    Handler handler = new Handler();
    private SensorManager sensorManager;
    /**
     * Accelerometer threshold in m/s² on any axis. It starts at 15 and drops to 10 after the first
     * detected shake, so a gentler follow-up shake still counts.
     */
    private int shakeTrigger = 15;

    /**
     * Request code passed with every onActivityResult call to the target fragment.
     */
    public final static int FREE_DIAMOND_DIALOG_ID = 81111;

    /**
     * Result code telling the target fragment that a reward notification was scheduled.
     */
    public final static int NOTIFICATION_RESULT_ID = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_ID, "onCreate " + this, SHOW_LOG);
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        // Everything below needs the host activity. When it is null, the fields keep their
        // defaults and no sensor or ad is set up.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // The share counter is read here and written back in onDismiss.
            freeDiamondsCount = myPrefs.freeDiamondsCount().get();
            Bundle bundle = this.getArguments();
            // Without arguments, diceNumber stays 1, the flags stay false and dailyRewardDate
            // stays null, which makes afterViews dismiss the dialog.
            if (bundle != null) {
                diceNumber = bundle.getInt(DICE_NUMBER);
                currentDiamonds = bundle.getInt(CURRENT_DIAMONDS);
                dailyRewardDate = bundle.getString(DAILY_REWARD_DATE);
                notificationScheduled = bundle.getBoolean(NOTIFICATION_SCHEDULED);
                forceBonusDraw = bundle.getBoolean(FORCE_BONUS);
                secondAd = bundle.getBoolean(SECOND_AD, false);
                forceVideo = bundle.getBoolean(FORCE_VIDEO, false);
            }
            isPremiumActive = mainActivity.isPremiumActive();

            gameCommunication = mainActivity.getGameCommunication();

            // The bonus lookup is skipped when the application id equals the listed variant. bonus
            // then stays null, so no video option is offered.
            if (!TextUtils.equals(getString(R.string.applicationId), "com.garrolia.kniffel.live.underground")) {
                if (mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null && mainActivity.getPlayer().getAzureOwner().getBonus() != null) {
                    bonus = checkVideoRewardedAvailability(mainActivity.getPlayer().getAzureOwner().getBonus());
                }
            }
            // Faces are drawn for five dice whatever diceNumber is; only the first dice.length are
            // shown and summed. Example: {2, 5, 0, 3, 1} with three dice shows faces 2, 5 and 0
            // and sends 3 + 6 + 1 = 10.
            randomPoints = new int[]{Kniffel.random.nextInt(6), Kniffel.random.nextInt(6), Kniffel.random.nextInt(6), Kniffel.random.nextInt(6), Kniffel.random.nextInt(6)};

            // The listener is registered here and removed only in onDestroy. SENSOR_DELAY_GAME
            // delivers readings often enough to catch short shakes.
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener((SensorEventListener) this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);


            // Premium players never watch an ad, so only other players preload one.
            if (!isPremiumActive) {
                initRewardedVideo();
            }
        }
    }

    /**
     * Returns the first bonus coded RewardedVideo whose time left is zero or less, which means it
     * is already due. Example: two such entries, the first 600 s away and the second due, return
     * the second. Returns null when none is due. The array must be non-null, which the caller
     * checks first.
     */
    private AzurePlayer.Bonus checkVideoRewardedAvailability(AzurePlayer.Bonus[] bonuses) {
        for (AzurePlayer.Bonus bonus : bonuses) {
            if (TextUtils.equals(bonus.getCode(), "RewardedVideo")) {
                Log.d(LOG_ID, "checkVideoRewardedAvailability bonus date = " + bonus.getDate() + "   long = " + TimeCop.getTimeLeftInSeconds(bonus.getDate()), SHOW_LOG);
                if (TimeCop.getTimeLeftInSeconds(bonus.getDate()) <= 0) {
                    Log.d(LOG_ID, "checkVideoRewardedAvailability bonus  = " + bonus, SHOW_LOG);
                    return bonus;
                }
            }
        }
        Log.d(LOG_ID, "checkVideoRewardedAvailability bonus  = null", SHOW_LOG);
        return null;
    }


    /**
     * Registers load and full-screen callbacks with the activity's rewarded-ads manager under
     * REWARDED_ADS_TAG, passing the ad unit id chosen by secondAd. Besides onCreate it is also
     * called from showRewardedVideo and forceVideo.
     */
    private void initRewardedVideo() {
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            /** Called when ad is shown. */
            @Override
            public void onAdShowedFullScreenContent() {
                // Both flags go up as soon as the ad covers the screen. onResume uses them to
                // recognise a return from an ad that gave no reward.
                isVideoOpened = true;
                isVideoStarted = true;
            }

            /** Called when ad is dismissed. */
            @Override
            public void onAdDismissedFullScreenContent() {
                // Dismissal arrives whether or not a reward was earned; afterVideoDismiss sorts
                // out the cases.
                afterVideoDismiss();
            }
        };

        RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // A loaded ad is shown here only if the player already asked for it. Otherwise
                // showRewardedVideo shows it later once it finds the ad loaded.
                if (startVideo) {
                    rewardedAd.show(mainActivity, FreeDiamondsDialog.this);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure matters only while the player is waiting with the progress circle on
                // screen.
                if (startVideo) {
                    noContentToShow();
                }
            }
        };
        int id;
        if (secondAd) {
            id = R.string.admob_rewarded_ad_second;
        } else {
            id = R.string.admob_rewarded_ad;
        }
        mainActivity.getRewardedAdsManager().initRewardedVideo(mainActivity, REWARDED_ADS_TAG, getString(id), loadCallback, fullScreenContentCallback);
    }

    @Click(R.id.videoRewardedButton)
    void videoRewardedButton() {
        Log.d(LOG_ID, "videoRewardedButton", SHOW_LOG);
        // The key-press sound plays before the ad or the premium shortcut takes over.
        mainActivity.getSoundManager().startKeypressPlayer();
        showRewardedVideo();
    }

    void showRewardedVideo() {
        // Premium players get the extra throw without an ad. The video-reward flag is set, the
        // target fragment is asked to reopen the dialog with FREE_DIAMOND_RESTART_DIALOG, and this
        // dialog closes.
        if (isPremiumActive) {
            mainActivity.setVideoRewardFlag();
            Fragment targetFragment = getTargetFragment();
            if (targetFragment != null) {
                Log.d(LOG_ID, "onResume onActivityResult", SHOW_LOG);
                targetFragment.onActivityResult(FREE_DIAMOND_DIALOG_ID, FREE_DIAMOND_RESTART_DIALOG, null);
            }
            dismiss();
        } else {
            // The button gives way to the progress circle until the ad shows or noContentToShow
            // hides the circle.
            videoRewardedButton.setVisibility(View.GONE);
            videoProgressCircle.setVisibility(View.VISIBLE);
            // If the ad is not ready yet, startVideo makes onAdLoaded show it on arrival.
            if (mainActivity.getRewardedAdsManager().isRewardedAdLoaded(REWARDED_ADS_TAG)) {
                mainActivity.getRewardedAdsManager().showRewardedAd(mainActivity, REWARDED_ADS_TAG, this);
            } else {
                startVideo = true;
            }
            // Initialising again after showing, or while waiting, registers fresh callbacks under
            // the same tag.
            initRewardedVideo();
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        Log.d(LOG_ID, "onRewarded  " + this, SHOW_LOG);
        isRewardReady = true;
        isVideoStarted = false;
        mainActivity.setVideoRewardFlag();
        mainActivity.getAppFlyerEventManager().videoReward();
    }


    /**
     * Fallback when no ad can be shown. A stored date throttles the hints dialog. While that date
     * lies in the future, players with ad tracking enabled see the no-content text and everyone
     * else gets an explanatory dialog and this one closes. Otherwise the date is moved
     * NEXT_HINTS_DIALOG_DAYS ahead, the hints dialog is shown, and closing it counts as an earned
     * reward.
     */
    void noContentToShow() {
        if (isAdded() && isVisible()) {
            String string = myPrefs.nextHintsDialogShow().get();
            // An empty preference means the hints dialog was never shown, so the else branch runs.
            // Example: a stored date two days ahead gives a positive time left and takes this
            // branch.
            if (!string.equals("") && TimeCop.getTimeLeftInSeconds(string) > 0) {
                if (mainActivity.isAdsTrackingEnabled()) {
                    watchVideoTextView.setText(getString(R.string.no_content));

                    videoRewardedButton.setVisibility(View.GONE);
                    videoProgressCircle.setVisibility(View.GONE);
                } else {
                    mainActivity.showNoVideoAvailableHipekITFADialog();
                    dismiss();
                }
            } else {
                myPrefs.nextHintsDialogShow().put(TimeCop.getDateInDays(HintsDialogFragment.NEXT_HINTS_DIALOG_DAYS));
                mainActivity.getMainMenuFragment().showHintsDialogFragment(new HintsDialogFragment.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // Granting the reward and then calling onResume directly sends the dialog
                        // down the usual restart path: if a reward screen was shown, it dismisses
                        // itself and asks the target fragment to reopen it.
                        FreeDiamondsDialog.this.onUserEarnedReward(null);
                        onResume();
                    }
                });
            }
        }
    }

    /**
     * Called when the ad closes. With a reward, nothing happens here because onResume handles it.
     * Without one, an ad that was opened but is no longer marked as started leads to the
     * no-content fallback. Any other unrewarded close cancels the dialog so onCancel can report
     * it, or dismisses it when no dialog window exists.
     */
    void afterVideoDismiss() {
        if (!isRewardReady) {
            if (isVideoOpened && !isVideoStarted) {
                noContentToShow();
            } else {
                Dialog dialog = getDialog();
                if (dialog != null) {
                    dialog.cancel();
                } else {
                    dismiss();
                }
            }
        }
        // Cleared in every case so a later onResume does not treat this ad as still playing.
        isVideoStarted = false;
    }

    /**
     * Builds the screen once the views are bound. It first adapts the video button for premium
     * players, then returns early for a missing date (dismiss), a forced video, or a daily reward
     * still on cooldown. Otherwise it shows the cup, creates the dice, wires the listener chain
     * that carries a throw to the badge, starts the idle cup animation and leaves dice placement
     * to the first layout pass.
     */
    @SuppressLint("CheckResult")
    @AfterViews
    void afterViews() {
        Log.d(LOG_ID, "afterViews " + this, SHOW_LOG);
        if (isPremiumActive) {
            if (videoRewardedButton != null && watchVideoTextView != null) {
                videoRewardedButton.setText(getString(R.string.premium_additional_throw));
                Drawable drawable = getResources().getDrawable(R.drawable.vip_button_icon);
                videoRewardedButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                watchVideoTextView.setVisibility(View.GONE);
            }
        }
        // Without a reward date nothing can be decided, so the dialog closes.
        if (dailyRewardDate == null) {
            Log.d(LOG_ID, "afterViews dailyRewardDate = " + dailyRewardDate, SHOW_LOG);
            dismiss();
            return;
        }
        // The bottom bar shows the starting total before any branch, so the cooldown and video
        // screens show it too.
        diamondsBottomBarTextView.setText(Integer.toString(currentDiamonds));
        if (forceVideo) {
            forceVideo();
            return;
        }
        // A time left of zero or more means today's reward was already taken. Non-premium players
        // then get the cooldown screen. Premium players whose video bonus is due go straight to a
        // bonus throw; other premium players also get the cooldown screen.
        if (!forceBonusDraw && TimeCop.getTimeLeftInSeconds(dailyRewardDate) >= 0) {
            if (isPremiumActive == false) {
                freeDiamondsRewardDoneToday(dailyRewardDate);
                return;
            } else if (bonus != null && bonus.getDate() != null && TimeCop.getTimeLeftInSeconds(bonus.getDate()) <= 0) {
                forceBonusDraw = true;
            } else {
                freeDiamondsRewardDoneToday(dailyRewardDate);
                return;
            }
        }

        cup.setVisibility(View.VISIBLE);
        cup.setClickable(true);
        // Set before any throw, so cancelling from now on reports FREE_DIAMOND_DIALOG_CANCELED.
        rewardScreenShown = true;


        // Creates the dice and plus signs for this count. The dice array sets the order of faces
        // and pop-ins after the fade; viewAnimatedList sets the tap and idle order. Example for
        // five: dice is die1, die3, die2, die4, die5, while the list is die1, die3, die5, die4,
        // die2.
        switch (diceNumber) {
            // Also covers 0, 6 and any value outside 2..5: one die and no plus sign.
            default:
                die1 = new DieImageView(mainActivity);
                dice = new DieImageView[]{die1};
                viewAnimatedList.add(die1);
                break;
            case 2:
                die1 = new DieImageView(mainActivity);
                die2 = new DieImageView(mainActivity);
                dice = new DieImageView[]{die1, die2};
                plus1 = new ImageView(mainActivity);
                plus1.setImageResource(R.drawable.free_diamonds_plus);
                viewAnimatedList.add(die1);
                viewAnimatedList.add(die2);
                break;
            case 3:
                die1 = new DieImageView(mainActivity);
                die2 = new DieImageView(mainActivity);
                die3 = new DieImageView(mainActivity);
                plus1 = new ImageView(mainActivity);
                plus2 = new ImageView(mainActivity);
                plus1.setImageResource(R.drawable.free_diamonds_plus);
                plus2.setImageResource(R.drawable.free_diamonds_plus);
                dice = new DieImageView[]{die1, die3, die2};
                viewAnimatedList.add(die1);
                viewAnimatedList.add(die3);
                viewAnimatedList.add(die2);
                break;
            case 4:
                die1 = new DieImageView(mainActivity);
                die2 = new DieImageView(mainActivity);
                die3 = new DieImageView(mainActivity);
                die4 = new DieImageView(mainActivity);
                plus1 = new ImageView(mainActivity);
                plus2 = new ImageView(mainActivity);
                plus3 = new ImageView(mainActivity);
                plus1.setImageResource(R.drawable.free_diamonds_plus);
                plus2.setImageResource(R.drawable.free_diamonds_plus);
                plus3.setImageResource(R.drawable.free_diamonds_plus);
                dice = new DieImageView[]{die1, die3, die2, die4};
                viewAnimatedList.add(die1);
                viewAnimatedList.add(die3);
                viewAnimatedList.add(die2);
                viewAnimatedList.add(die4);
                break;
            case 5:
                die1 = new DieImageView(mainActivity);
                die2 = new DieImageView(mainActivity);
                die3 = new DieImageView(mainActivity);
                die4 = new DieImageView(mainActivity);
                die5 = new DieImageView(mainActivity);
                plus1 = new ImageView(mainActivity);
                plus2 = new ImageView(mainActivity);
                plus3 = new ImageView(mainActivity);
                plus4 = new ImageView(mainActivity);
                plus1.setImageResource(R.drawable.free_diamonds_plus);
                plus2.setImageResource(R.drawable.free_diamonds_plus);
                plus3.setImageResource(R.drawable.free_diamonds_plus);
                plus4.setImageResource(R.drawable.free_diamonds_plus);
                dice = new DieImageView[]{die1, die3, die2, die4, die5};
                viewAnimatedList.add(die1);
                viewAnimatedList.add(die3);
                viewAnimatedList.add(die5);
                viewAnimatedList.add(die4);
                viewAnimatedList.add(die2);
                break;
        }


        Log.d(LOG_ID, "dice created dice length = " + dice.length, SHOW_LOG);
        // Each die shows its random face, is prepared with the current dice pattern, and reports
        // taps to onClickListener.
        for (int i = 0; i < dice.length; i++) {
            dice[i].setImageResource(DiceManager.getCurrentDice().getResourceId(randomPoints[i]));
            dice[i].setUpAnimation(DiceManager.getCurrentDice().getDicePattern(), mainActivity, false);
            dice[i].setClickable(true);
            dice[i].setOnClickListener(onClickListener);
        }

        // The cup uses the currently selected cup image and its own animation pattern.
        cup.setImageResource(CupsManager.getCurrentCups().getResourceId());
        cup.setUpAnimation(CupsManager.getCurrentCups().getCupsPattern());

        // popIn1..popIn5 follow the order of the dice array; popIn itself is not in this list.
        animations = new Animation[]{popIn1, popIn2, popIn3, popIn4, popIn5};
        for (int i = 0; i < animations.length; i++) {
            // Staggers the pop-ins by 70 ms each: 0, 70, 140, 210 and 280 ms for five dice.
            animations[i].setStartOffset(70 * i);
        }
        big_cup_shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(LOG_ID, "big_cup_shake starts", SHOW_LOG);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Each end of the shake decides whether to stop. Once the server reply is in and the
            // phone is no longer being shaken, the cup fades out; otherwise, while the cup is on
            // screen, the shake starts again. A failed request leaves bonusReward null, and
            // somethingWentWrong hides the cup, which ends the loop.
            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(LOG_ID, "big_cup_shake onAnimationEnd bonusReward = " + bonusReward + "   continueShaking = " + continueShaking, SHOW_LOG);
                if (dontShowCupAnyMore) {
                    return;
                }
                if (bonusReward != null && !continueShaking) {
                    cup.clearAnimation();
                    cup.startAnimation(fadeOut);
                    shakeText.setVisibility(View.GONE);
                    // From here on, further shake ends return early instead of touching the fading
                    // cup.
                    dontShowCupAnyMore = true;
                } else {
                    if (cup.isShown()) {
                        continueCupShake();
                    }
                }
                Log.d(LOG_ID, "big_cup_shake ends 3", SHOW_LOG);
            }
        });
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(LOG_ID, "fadeOut starts", SHOW_LOG);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Once the cup has faded, each die becomes visible and pops in with its staggered
            // animation. dice[i] gets animations[i], so for five dice all five entries are used.
            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(LOG_ID, "fadeOut ends", SHOW_LOG);
                cup.setVisibility(View.INVISIBLE);
                for (int i = 0; i < dice.length; i++) {
                    dice[i].setVisibility(View.VISIBLE);
                    dice[i].startAnimation(animations[i]);
                }
            }
        });
        popIn1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Only the first pop-in drives the next step. After a one-second pause, all dice slide
            // together from their scattered spots into a row, each over 500 ms.
            @Override
            public void onAnimationEnd(Animation animation) {
                AnimatorSet animatorSet = new AnimatorSet();
                // The animators played here must be the ones the layout listener built for the
                // same diceNumber; the default branch plays only animator1.
                switch (diceNumber) {
                    default:
                        animatorSet.playTogether(animator1);
                        break;
                    case 2:
                        animatorSet.playTogether(animator1, animator2);
                        break;
                    case 3:
                        animatorSet.playTogether(animator1, animator2, animator3);
                        break;
                    case 4:
                        animatorSet.playTogether(animator1, animator2, animator3, animator4);
                        break;
                    case 5:
                        animatorSet.playTogether(animator1, animator2, animator3, animator4, animator5);
                        break;
                }
                animatorSet.setStartDelay(1000);
                animatorSet.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        popIn2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        badge_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(LOG_ID, "badge_animation initDiamondWheelView", SHOW_LOG);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // When the badge finishes after a successful throw, the bar and the badge diamond
            // blink and a follow-up is offered: the video option if the bonus is due, the
            // no-content panel for non-premium players without ad tracking, otherwise the share
            // prompt. Particles are then fired in the number of diamonds gained. Without a reward
            // the dialog closes.
            @Override
            public void onAnimationEnd(Animation animation) {


                Log.d(LOG_ID, "badge_animation ends", SHOW_LOG);
                if (bonusReward != null) {
                    blinkBottomBar.startAnimation(blink2);
                    badgeDiamond.startAnimation(blink);
                    mainActivity.getSoundManager().startBlinkPlayer();
                    // The due check is repeated here because a bonus draw replaces bonus's date
                    // with the server's new one.
                    if (bonus != null && bonus.getDate() != null && TimeCop.getTimeLeftInSeconds(bonus.getDate()) <= 0) {
                        setVisibility(videoRL, View.VISIBLE);
                    } else {
                        if (!mainActivity.isAdsTrackingEnabled() && !mainActivity.isPremiumActive()) {
                            setVisibility(noContentRL, View.VISIBLE);
                        } else {
                            showShareLayout();
                        }
                    }
                    fireParticles(bonusReward.getDiamondsChange());
                } else {
                    dismiss();
                }
            }
        });
        blink2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The end of the bottom-bar blink marks the throw as finished and restarts the idle
            // loop, which from now on animates dice instead of the cup.
            @Override
            public void onAnimationEnd(Animation animation) {
                blinkBottomBar.setVisibility(View.GONE);
                isDiceAlreadyThrown = true;
                startCupDieAnimation();
            }
        });

        // Cups without their own animation pulse; cups with one use the periodic idle loop.
        if (CupsManager.getCurrentCups().getAnimation() == null) {
            cup.startAnimation(big_cup_pulse);
        } else {
            startCupDieAnimation();
        }
        showShakeText();

        // Dice positions depend on the container's width, which is known only after layout, so
        // placement waits for the first layout pass.
        RL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                width = RL.getWidth();

                // height comes from the same dimension that cup() gives the container, so the
                // maths uses the height the container has after a throw.
                height = Metrics.dpToPx(R.dimen.free_diamonds_background_height2, mainActivity);
                int dieSize = (int) getResources().getDimension(R.dimen.free_diamonds_die_size);
                int plusSize = (int) getResources().getDimension(R.dimen.free_diamonds_plus_width);
                int bottomMargin = (int) getResources().getDimension(R.dimen.free_diamonds_die_margin_bottom);

                // Each branch places the dice at scattered, rotated start spots and the plus signs
                // on the bottom row, and builds one animator per die to its slot in that row. All
                // share the y target height - dieSize - bottomMargin, so the dice end level with
                // the plus signs.
                switch (diceNumber) {
                    default: {
                        RelativeLayout.LayoutParams dieLayoutParams1 = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        // One die, centred and tilted 25°. Example: width 1000 and dieSize 100
                        // give leftMargin 450, and the animator moves the die to x 450 on the
                        // bottom row.
                        dieLayoutParams1.leftMargin = (width - dieSize) / 2;

                        dieLayoutParams1.topMargin = (height - dieSize) / 2;
                        die1.setRotation(25);
                        RL.addView(die1, dieLayoutParams1);
                        die1.setVisibility(View.INVISIBLE);

                        PropertyValuesHolder propertyValuesHolder3 = PropertyValuesHolder.ofFloat("x", (width - dieSize) / 2);
                        PropertyValuesHolder propertyValuesHolder4 = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder5 = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator1 = ObjectAnimator.ofPropertyValuesHolder(die1, propertyValuesHolder3, propertyValuesHolder4,
                                propertyValuesHolder5);
                        animator1.setDuration(500);
                        animator1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // A single die has no plus signs, so the end of its move only
                                // shows the badge.
                                if (bonusReward != null) {
                                    showBadge(bonusReward.getDiamondsChange());
                                }

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        break;
                    }
                    // Two dice: the plus is centred and a die sits on each side. Example: width
                    // 1000, dieSize 100 and plusSize 40 put the plus at 480..520, die1's target at
                    // 380 and die2's at 520.
                    case 2: {

                        RelativeLayout.LayoutParams dieLayoutParams2 = new RelativeLayout.LayoutParams(plusSize, dieSize);
                        dieLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams2.leftMargin = (width - plusSize) / 2;
                        dieLayoutParams2.topMargin = height - dieSize - bottomMargin;
                        RL.addView(plus1, dieLayoutParams2);
                        plus1.setVisibility(View.INVISIBLE);

                        RelativeLayout.LayoutParams dieLayoutParams2b = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams2b.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams2b.leftMargin = (width - dieSize) / 2 - dieSize * 3 / 2;
                        dieLayoutParams2b.topMargin = (height - dieSize) / 2;
                        die1.setRotation(0);
                        RL.addView(die1, dieLayoutParams2b);
                        die1.setVisibility(View.INVISIBLE);

                        RelativeLayout.LayoutParams dieLayoutParams3 = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams3.leftMargin = (int) ((width - dieSize) / 2 + 0.75f * dieSize);
                        dieLayoutParams3.topMargin = (int) ((height - dieSize) / 2 - 0.5f * dieSize);
                        die2.setRotation(20);
                        RL.addView(die2, dieLayoutParams3);
                        die2.setVisibility(View.INVISIBLE);

                        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat("x", (width - plusSize) / 2 + plusSize);
                        PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder6 = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator2 = ObjectAnimator.ofPropertyValuesHolder(die2, propertyValuesHolder, propertyValuesHolder2,
                                propertyValuesHolder6);
                        animator2.setDuration(500);


                        PropertyValuesHolder propertyValuesHolder7 = PropertyValuesHolder.ofFloat("x", (width - plusSize) / 2 - dieSize);
                        PropertyValuesHolder propertyValuesHolder8 = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder9 = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator1 = ObjectAnimator.ofPropertyValuesHolder(die1, propertyValuesHolder7, propertyValuesHolder8,
                                propertyValuesHolder9);
                        animator1.setDuration(500);
                        animator1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            // animator1 carries the only listener here. All animators start
                            // together with the same 500 ms duration, so its end marks the
                            // finished row.
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                plus1.setVisibility(View.VISIBLE);
                                plus1.startAnimation(popIn2);
                                if (bonusReward != null) {
                                    showBadge(bonusReward.getDiamondsChange());
                                }

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                        break;
                    }
                    // Three dice in the row order die1, plus1, die3, plus2, die2. Example: width
                    // 1000, dieSize 100 and plusSize 40 give die1 at 310, plus1 at 410, die3 at
                    // 450, plus2 at 550 and die2 at 590.
                    case 3: {
                        RelativeLayout.LayoutParams dieLayoutParams = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams.leftMargin = (int) ((width - dieSize) / 2 - 1.75f * dieSize);
                        dieLayoutParams.topMargin = (height - dieSize) / 2 + (dieSize / 2);
                        die1.setRotation(0);
                        RL.addView(die1, dieLayoutParams);
                        die1.setVisibility(View.INVISIBLE);


                        RelativeLayout.LayoutParams dieLayoutParams4 = new RelativeLayout.LayoutParams(plusSize, dieSize);
                        dieLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams4.leftMargin = (width - dieSize) / 2 - plusSize;
                        dieLayoutParams4.topMargin = height - dieSize - bottomMargin;
                        RL.addView(plus1, dieLayoutParams4);
                        plus1.setVisibility(View.INVISIBLE);



                        PropertyValuesHolder propertyValuesHolder10 = PropertyValuesHolder.ofFloat("x", (width - dieSize) / 2 - dieSize - plusSize);
                        PropertyValuesHolder propertyValuesHolder11 = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder12 = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator1 = ObjectAnimator.ofPropertyValuesHolder(die1, propertyValuesHolder10, propertyValuesHolder11,
                                propertyValuesHolder12);
                        animator1.setDuration(500);
                        animator1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                plus1.setVisibility(View.VISIBLE);
                                plus2.setVisibility(View.VISIBLE);
                                plus1.startAnimation(popIn2);
                                plus2.startAnimation(popIn3);
                                if (bonusReward != null) {
                                    showBadge(bonusReward.getDiamondsChange());
                                }
                            }


                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                        RelativeLayout.LayoutParams dieLayoutParams2 = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams2.leftMargin = (int) ((width - dieSize) / 2 + 0.95f * dieSize);
                        dieLayoutParams2.topMargin = (int) ((height - dieSize) / 2 - 0.5f * dieSize + dieSize / 2);
                        die2.setRotation(20);
                        RL.addView(die2, dieLayoutParams2);
                        die2.setVisibility(View.INVISIBLE);

                        PropertyValuesHolder propertyValuesHolder2X = PropertyValuesHolder.ofFloat("x", (width - dieSize) / 2 + dieSize * 2 + plusSize * 2);
                        PropertyValuesHolder propertyValuesHolder2Y = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder2Z = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator2 = ObjectAnimator.ofPropertyValuesHolder(die2, propertyValuesHolder2X, propertyValuesHolder2Y,
                                propertyValuesHolder2Z);
                        animator2.setDuration(500);

                        RelativeLayout.LayoutParams dieLayoutParams3 = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams3.leftMargin = (int) ((width - dieSize) / 2 - 0.5f * dieSize);
                        dieLayoutParams3.topMargin = (int) ((height - dieSize) / 2 - 1.2f * dieSize);
                        die3.setRotation(35);
                        RL.addView(die3, dieLayoutParams3);
                        die3.setVisibility(View.INVISIBLE);

                        RelativeLayout.LayoutParams plusLayoutParams2 = new RelativeLayout.LayoutParams(plusSize, dieSize);
                        plusLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        plusLayoutParams2.leftMargin = (width - dieSize) / 2 + dieSize;
                        plusLayoutParams2.topMargin = height - dieSize - bottomMargin;
                        RL.addView(plus2, plusLayoutParams2);
                        plus2.setVisibility(View.INVISIBLE);

                        // die2 ends right after plus2: 450 + 100 + 40 = 590 in the example above.
                        PropertyValuesHolder propertyValuesHolder2Xb = PropertyValuesHolder.ofFloat("x", (width - dieSize) / 2 + dieSize + plusSize);
                        PropertyValuesHolder propertyValuesHolder2Yb = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder2Zb = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator2 = ObjectAnimator.ofPropertyValuesHolder(die2, propertyValuesHolder2Xb, propertyValuesHolder2Yb,
                                propertyValuesHolder2Zb);
                        animator2.setDuration(500);

                        PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat("x", (width - dieSize) / 2);
                        PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolderZ = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator3 = ObjectAnimator.ofPropertyValuesHolder(die3, propertyValuesHolderX, propertyValuesHolderY,
                                propertyValuesHolderZ);
                        animator3.setDuration(500);
                        break;
                    }

                    // Four dice in the row order die1, plus1, die3, plus2, die2, plus3, die4,
                    // centred on the middle plus. Example: width 1000, dieSize 100 and plusSize 40
                    // give 240, 340, 380, 480, 520, 620 and 660.
                    case 4: {
                        RelativeLayout.LayoutParams plusLayoutParams1 = new RelativeLayout.LayoutParams(plusSize, dieSize);
                        plusLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        plusLayoutParams1.leftMargin = (width - plusSize) / 2 - dieSize - plusSize;
                        plusLayoutParams1.topMargin = height - dieSize - bottomMargin;
                        RL.addView(plus1, plusLayoutParams1);
                        plus1.setVisibility(View.INVISIBLE);

                        RelativeLayout.LayoutParams plusLayoutParams2 = new RelativeLayout.LayoutParams(plusSize, dieSize);
                        plusLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        plusLayoutParams2.leftMargin = (width - plusSize) / 2;
                        plusLayoutParams2.topMargin = height - dieSize - bottomMargin;
                        RL.addView(plus2, plusLayoutParams2);
                        plus2.setVisibility(View.INVISIBLE);

                        RelativeLayout.LayoutParams plusLayoutParams3 = new RelativeLayout.LayoutParams(plusSize, dieSize);
                        plusLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        plusLayoutParams3.leftMargin = (width - plusSize) / 2 + dieSize + plusSize;
                        plusLayoutParams3.topMargin = height - dieSize - bottomMargin;
                        RL.addView(plus3, plusLayoutParams3);
                        plus3.setVisibility(View.INVISIBLE);

                        RelativeLayout.LayoutParams dieLayoutParams1 = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams1.leftMargin = (int) ((width - dieSize) / 2 - 1.7f * dieSize);
                        dieLayoutParams1.topMargin = (height - dieSize) / 2;
                        die1.setRotation(0);
                        RL.addView(die1, dieLayoutParams1);
                        die1.setVisibility(View.INVISIBLE);

                        PropertyValuesHolder propertyValuesHolder1X = PropertyValuesHolder.ofFloat("x", (width - plusSize) / 2 - dieSize * 2 - plusSize);
                        PropertyValuesHolder propertyValuesHolder1Y = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder1Z = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator1 = ObjectAnimator.ofPropertyValuesHolder(die1, propertyValuesHolder1X, propertyValuesHolder1Y,
                                propertyValuesHolder1Z);
                        animator1.setDuration(500);
                        animator1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The plus signs pop in with popIn2..popIn4, so they follow the
                                // dice with the same 70 ms stagger.
                                plus1.setVisibility(View.VISIBLE);
                                plus2.setVisibility(View.VISIBLE);
                                plus3.setVisibility(View.VISIBLE);
                                plus1.startAnimation(popIn2);
                                plus2.startAnimation(popIn3);
                                plus3.startAnimation(popIn4);
                                if (bonusReward != null) {
                                    showBadge(bonusReward.getDiamondsChange());
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                        RelativeLayout.LayoutParams dieLayoutParams2 = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams2.leftMargin = (int) ((width - dieSize) / 2 + 0.95f * dieSize);
                        dieLayoutParams2.topMargin = (int) ((height - dieSize) / 2 - 0.5f * dieSize);
                        die2.setRotation(20);
                        RL.addView(die2, dieLayoutParams2);
                        die2.setVisibility(View.INVISIBLE);

                        PropertyValuesHolder propertyValuesHolder2X = PropertyValuesHolder.ofFloat("x", (width - plusSize) / 2 + plusSize);
                        PropertyValuesHolder propertyValuesHolder2Y = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder2Z = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator2 = ObjectAnimator.ofPropertyValuesHolder(die2, propertyValuesHolder2X, propertyValuesHolder2Y,
                                propertyValuesHolder2Z);
                        animator2.setDuration(500);

                        RelativeLayout.LayoutParams dieLayoutParams3 = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams3.leftMargin = (int) ((width - dieSize) / 2 - 0.5f * dieSize);
                        dieLayoutParams3.topMargin = (int) ((height - dieSize) / 2 - 1.2f * dieSize);
                        die3.setRotation(35);
                        RL.addView(die3, dieLayoutParams3);
                        die3.setVisibility(View.INVISIBLE);

                        PropertyValuesHolder propertyValuesHolder3X = PropertyValuesHolder.ofFloat("x", (width - plusSize) / 2 - dieSize);
                        PropertyValuesHolder propertyValuesHolder3Y = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder3Z = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator3 = ObjectAnimator.ofPropertyValuesHolder(die3, propertyValuesHolder3X, propertyValuesHolder3Y,
                                propertyValuesHolder3Z);
                        animator3.setDuration(500);

                        RelativeLayout.LayoutParams dieLayoutParams4 = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams4.leftMargin = (int) ((width - dieSize) / 2 - 0.2f * dieSize);
                        dieLayoutParams4.topMargin = (int) ((height - dieSize) / 2 + 1.1f * dieSize);
                        die4.setRotation(35);
                        RL.addView(die4, dieLayoutParams4);
                        die4.setVisibility(View.INVISIBLE);

                        PropertyValuesHolder propertyValuesHolder4X = PropertyValuesHolder.ofFloat("x", (width - plusSize) / 2 + dieSize + plusSize * 2);
                        PropertyValuesHolder propertyValuesHolder4Y = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder4Z = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator4 = ObjectAnimator.ofPropertyValuesHolder(die4, propertyValuesHolder4X, propertyValuesHolder4Y,
                                propertyValuesHolder4Z);
                        animator4.setDuration(500);
                        break;
                    }
                    // Five dice in the row order die1, plus1, die3, plus2, die5, plus3, die4,
                    // plus4, die2, centred on die5. Example: width 1000, dieSize 100 and plusSize
                    // 40 give 170, 270, 310, 410, 450, 550, 590, 690 and 730.
                    case 5: {
                        RelativeLayout.LayoutParams dieLayoutParams1 = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams1.leftMargin = (int) ((width - dieSize) / 2 - 1.7f * dieSize);
                        dieLayoutParams1.topMargin = (height - dieSize) / 2;
                        die1.setRotation(0);
                        RL.addView(die1, dieLayoutParams1);
                        die1.setVisibility(View.INVISIBLE);


                        RelativeLayout.LayoutParams plusLayoutParams1 = new RelativeLayout.LayoutParams(plusSize, dieSize);
                        plusLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        plusLayoutParams1.leftMargin = (width - dieSize) / 2 - dieSize - plusSize * 2;
                        plusLayoutParams1.topMargin = height - dieSize - bottomMargin;
                        RL.addView(plus1, plusLayoutParams1);
                        plus1.setVisibility(View.INVISIBLE);

                        PropertyValuesHolder propertyValuesHolder1X = PropertyValuesHolder.ofFloat("x", (width - dieSize) / 2 - dieSize * 2 - plusSize * 2);
                        PropertyValuesHolder propertyValuesHolder1Y = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder1Z = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator1 = ObjectAnimator.ofPropertyValuesHolder(die1, propertyValuesHolder1X, propertyValuesHolder1Y,
                                propertyValuesHolder1Z);
                        animator1.setDuration(500);
                        animator1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                plus1.setVisibility(View.VISIBLE);
                                plus2.setVisibility(View.VISIBLE);
                                plus3.setVisibility(View.VISIBLE);
                                plus4.setVisibility(View.VISIBLE);
                                plus1.startAnimation(popIn2);
                                plus2.startAnimation(popIn3);
                                plus3.startAnimation(popIn4);
                                plus4.startAnimation(popIn5);
                                if (bonusReward != null) {
                                    showBadge(bonusReward.getDiamondsChange());
                                }

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                        RelativeLayout.LayoutParams dieLayoutParams2 = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams2.leftMargin = (int) ((width - dieSize) / 2 + 0.95f * dieSize);
                        dieLayoutParams2.topMargin = (int) ((height - dieSize) / 2 - 0.5f * dieSize);
                        die2.setRotation(20);
                        RL.addView(die2, dieLayoutParams2);
                        die2.setVisibility(View.INVISIBLE);

                        PropertyValuesHolder propertyValuesHolder2X = PropertyValuesHolder.ofFloat("x", (width - dieSize) / 2 + dieSize * 2 + plusSize * 2);
                        PropertyValuesHolder propertyValuesHolder2Y = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder2Z = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator2 = ObjectAnimator.ofPropertyValuesHolder(die2, propertyValuesHolder2X, propertyValuesHolder2Y,
                                propertyValuesHolder2Z);
                        animator2.setDuration(500);

                        RelativeLayout.LayoutParams dieLayoutParams3 = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams3.leftMargin = (int) ((width - dieSize) / 2 - 0.5f * dieSize);
                        dieLayoutParams3.topMargin = (int) ((height - dieSize) / 2 - 1.2f * dieSize);
                        die3.setRotation(35);
                        RL.addView(die3, dieLayoutParams3);
                        die3.setVisibility(View.INVISIBLE);

                        RelativeLayout.LayoutParams plusLayoutParams2 = new RelativeLayout.LayoutParams(plusSize, dieSize);
                        plusLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        plusLayoutParams2.leftMargin = (width - dieSize) / 2 - plusSize;
                        plusLayoutParams2.topMargin = height - dieSize - bottomMargin;
                        RL.addView(plus2, plusLayoutParams2);
                        plus2.setVisibility(View.INVISIBLE);

                        PropertyValuesHolder propertyValuesHolder3X = PropertyValuesHolder.ofFloat("x", (width - dieSize) / 2 - dieSize - plusSize);
                        PropertyValuesHolder propertyValuesHolder3Y = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder3Z = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator3 = ObjectAnimator.ofPropertyValuesHolder(die3, propertyValuesHolder3X, propertyValuesHolder3Y,
                                propertyValuesHolder3Z);
                        animator3.setDuration(500);

                        RelativeLayout.LayoutParams dieLayoutParams4 = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams4.leftMargin = (int) ((width - dieSize) / 2 + 0.7f * dieSize);
                        dieLayoutParams4.topMargin = (int) ((height - dieSize) / 2 + 1.0f * dieSize);
                        die4.setRotation(35);
                        RL.addView(die4, dieLayoutParams4);
                        die4.setVisibility(View.INVISIBLE);

                        RelativeLayout.LayoutParams plusLayoutParams4 = new RelativeLayout.LayoutParams(plusSize, dieSize);
                        plusLayoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        plusLayoutParams4.leftMargin = (width - dieSize) / 2 + dieSize * 2 + plusSize;
                        plusLayoutParams4.topMargin = height - dieSize - bottomMargin;
                        RL.addView(plus4, plusLayoutParams4);
                        plus4.setVisibility(View.INVISIBLE);

                        PropertyValuesHolder propertyValuesHolder4X = PropertyValuesHolder.ofFloat("x", (width - dieSize) / 2 + dieSize + plusSize);
                        PropertyValuesHolder propertyValuesHolder4Y = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder4Z = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator4 = ObjectAnimator.ofPropertyValuesHolder(die4, propertyValuesHolder4X, propertyValuesHolder4Y,
                                propertyValuesHolder4Z);
                        animator4.setDuration(500);

                        RelativeLayout.LayoutParams dieLayoutParams5 = new RelativeLayout.LayoutParams(dieSize, dieSize);
                        dieLayoutParams5.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        dieLayoutParams5.leftMargin = (int) ((width - dieSize) / 2 - 0.8f * dieSize);
                        dieLayoutParams5.topMargin = (int) ((height - dieSize) / 2 + 1.3f * dieSize);
                        die5.setRotation(55);
                        RL.addView(die5, dieLayoutParams5);
                        die5.setVisibility(View.INVISIBLE);

                        RelativeLayout.LayoutParams plusLayoutParams3 = new RelativeLayout.LayoutParams(plusSize, dieSize);
                        plusLayoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        plusLayoutParams3.leftMargin = (width - dieSize) / 2 + dieSize;
                        plusLayoutParams3.topMargin = height - dieSize - bottomMargin;
                        RL.addView(plus3, plusLayoutParams3);
                        plus3.setVisibility(View.INVISIBLE);

                        PropertyValuesHolder propertyValuesHolder5X = PropertyValuesHolder.ofFloat("x", (width - dieSize) / 2);
                        PropertyValuesHolder propertyValuesHolder5Y = PropertyValuesHolder.ofFloat("y", height - dieSize - bottomMargin);
                        PropertyValuesHolder propertyValuesHolder5Z = PropertyValuesHolder.ofFloat("rotation", 0);

                        animator5 = ObjectAnimator.ofPropertyValuesHolder(die5, propertyValuesHolder5X, propertyValuesHolder5Y,
                                propertyValuesHolder5Z);
                        animator5.setDuration(500);

                        break;
                    }

                }


                // Removing the listener keeps later layout passes from adding the same views
                // again, which would throw because they already have a parent.
                RL.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }


    /**
     * Skips the cup and goes straight to the ad: the cup area is hidden, the video panel and its
     * overlay are shown, and the ad is started or queued. rewardScreenShown lets a cancel be
     * reported and lets a later reward trigger the restart in onResume.
     */
    void forceVideo() {
        Log.d(LOG_ID, "forceVideo", SHOW_LOG);
        initRewardedVideo();
        RL.setVisibility(View.GONE);
        viewOverVideoRL.setVisibility(View.VISIBLE);
        videoRL.setVisibility(View.VISIBLE);
        showRewardedVideo();
        rewardScreenShown = true;
    }

    /**
     * Shows the cooldown screen for a reward already taken. It hides the cup, shows the time until
     * the next reward rounded up, and offers a notification, an upgrade and, when due, the video
     * bonus. The date comes from afterViews or from the server's already-rewarded reason.
     */
    void freeDiamondsRewardDoneToday(String dailyRewardDate) {
        Log.d(LOG_ID, "freeDiamondsRewardDoneToday date: " + dailyRewardDate, SHOW_LOG);
        // Called from afterViews too, before the dialog's window is attached: the views must exist, not be shown yet.
        if (isAdded() && getView() != null) {
            cupClicked = true;
            cup.clearAnimation();
            big_cup_pulse.cancel();
            cup.setVisibility(View.GONE);

            shakeText.setVisibility(View.GONE);
            hipek.setVisibility(View.VISIBLE);
            hipek.setHipekState(17);
            free_dices_notify_layout.setVisibility(View.VISIBLE);
            nextRewardGetLevel5TextView.setVisibility(View.INVISIBLE);
            nextRewardYouWillBeNotified.setVisibility(View.INVISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            try {
                // The time left is read as hours and minutes from the first two colon-separated
                // fields and rounded up to the next whole unit. Example: 3:20 shows 4 hours and
                // 0:15 shows 16 minutes. A value that fails to parse shows the error screen and
                // leaves the text empty.
                String string = TimeCop.getTimeLeft(dailyRewardDate);
                String[] split = string.split(":");
                int hours = Integer.parseInt(split[0]);
                int minutes = Integer.parseInt(split[1]);
                if (hours > 0) {
                    stringBuilder.append(Integer.toString(hours + 1)).append(" ");
                    stringBuilder.append(getString(R.string.hours));
                } else if (minutes >= 0) {
                    stringBuilder.append(Integer.toString(minutes + 1)).append(" ");
                    stringBuilder.append(getString(R.string.minutes));
                } else {
                    return;
                }
            } catch (Exception e) {
                somethingWentWrong();
            }
            // Once a notification is scheduled, the button gives way to the confirmation text.
            if (notificationScheduled) {
                nextRewardNotifyButton.setVisibility(View.INVISIBLE);
                nextRewardYouWillBeNotified.setVisibility(View.VISIBLE);
            } else {
                nextRewardNotifyButton.setVisibility(View.VISIBLE);
            }

            // The upgrade offer is hidden at the highest dice count and for the named build
            // flavor. The checks below can also hide it, and nothing here shows it again.
            if(diceNumber>4 || TextUtils.equals(BuildConfig.FLAVOR, "amazon")){
                nextRewardMoreDiamondsButton.setVisibility(View.INVISIBLE);
            }

            try {
                // A missing level, or one below 5, hides the offer and shows the level-5 hint. A
                // level that fails to parse, or a missing player, only hides the offer.
                if(mainActivity.getPlayer().getAzureOwner().getLevel()==null || Integer.parseInt(mainActivity.getPlayer().getAzureOwner().getLevel())<5){
                    nextRewardMoreDiamondsButton.setVisibility(View.INVISIBLE);
                    nextRewardGetLevel5TextView.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e){
                nextRewardMoreDiamondsButton.setVisibility(View.INVISIBLE);
            }

            // Without a known price for the upgrade product, the offer is hidden.
            if(TextUtils.isEmpty(mainActivity.getSkuPrice("diceduel.reward.upgrade1"))){
                nextRewardMoreDiamondsButton.setVisibility(View.INVISIBLE);
            }


            nextRewardInTextView.setText(String.format(getString(R.string.free_diamonds_in), stringBuilder.toString()));
            // A due video bonus adds the video option here too and counts as a reward screen
            // shown.
            if (bonus!=null && bonus.getDate() != null && TimeCop.getTimeLeftInSeconds(bonus.getDate()) <= 0) {
                setVisibility(videoRL, View.VISIBLE);
                rewardScreenShown = true;
            }
        }
    }

    void showShakeText() {
        // The prompt appears only before the first throw and while the fragment is visible.
        if (!cupClicked && isAdded() && isVisible()) {
            shakeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the screen with the error text and starts a fresh player login. It does nothing
     * when the fragment is gone or the cup view was never bound.
     */
    void somethingWentWrong() {
        Log.d(LOG_ID, "somethingWentWrong", SHOW_LOG);
        if (isAdded() && isVisible()) {
            if (cup != null) {
                cup.clearAnimation();
                big_cup_pulse.cancel();
                cup.setVisibility(View.GONE);
                shakeText.setVisibility(View.GONE);
                free_dices_notify_layout.setVisibility(View.GONE);
                free_dices_more_dice_layout.setVisibility(View.GONE);
                somethingWentWrong.setVisibility(View.VISIBLE);
                mainActivity.getPlayer().loginToAzura();
            }
        }
    }


    /**
     * Shows the +N badge, for example +12 for a diamondsChange of 12. The badge animation's end
     * listener continues the reward sequence.
     */
    void showBadge(int diamondsChange) {
        Log.d(LOG_ID, "showBadge", SHOW_LOG);
        if (isAdded() && isVisible()) {
            diamondsTextView.setText("+" + Integer.toString(diamondsChange));
            freeDiamondsBadge.setVisibility(View.VISIBLE);
            freeDiamondsBadge.startAnimation(badge_animation);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping a die marks it as animated in this round and as the last one, so the idle
            // loop picks a different die next.
            for (int i = 0; i < viewAnimatedList.size(); i++) {
                // The index here is the position in viewAnimatedList, which is what diceAnimated is
                // marked with.
                if(viewAnimatedList.get(i) == view){
                    diceAnimated[i] = true;
                    lastAnimatedDie = i;
                }
            }
        }
    };


    /**
     * Restarts the shake from the beginning. Cancelling and clearing first makes startAnimation
     * begin a new run. Nothing happens once the fragment is not visible.
     */
    void continueCupShake() {
        Log.d(LOG_ID, "continueCupShake", SHOW_LOG);
        if (isVisible()) {
            if (cup != null) {
                if (big_cup_shake != null) {
                    big_cup_shake.cancel();
                    cup.clearAnimation();
                    cup.startAnimation(big_cup_shake);
                    Log.d(LOG_ID, "continueCupShake 2  cupIsVisible = " + cup.isShown(), SHOW_LOG);
                    cup.postInvalidate();
                }
            }
        }
    }

    /**
     * Time in ms of the last accepted click, shared by the bottom bar and both share buttons.
     */
    long lastClick;

    /**
     * Debounces clicks: a click is accepted only if more than 1500 ms have passed since the last
     * accepted one. Example: accepted at t, rejected at t + 1000, accepted at t + 1600. lastClick
     * starts at 0, so the first click passes.
     */
    private boolean allowClick() {
        long time = System.currentTimeMillis();
        if (time - lastClick > 1500L) {
            lastClick = time;
            return true;
        }
        return false;
    }

    /**
     * Performs the throw; accelerometer calls it when a shake is detected. The first call sends
     * the reward request and starts the shake. Later calls do nothing because cupClicked stays set
     * for the life of the dialog.
     */
    void cup() {
        Log.d(LOG_ID, "cup", SHOW_LOG);
        if (!cupClicked) {
            mainActivity.getSoundManager().startKeypressPlayer(R.raw.kubek_trzesienie);
            Log.d(LOG_ID, "cup click udany", SHOW_LOG);
            // The activity's video-reward flag, set by an ad reward or the premium shortcut, is
            // cleared as soon as the throw happens.
            mainActivity.clearVideoRewardFlag();
            cupClicked = true;
            if (shakeText != null) {
                shakeText.setVisibility(View.GONE);
            }
            sendRewardRequest();
            cup.clearAnimation();
            cup.startAnimation(big_cup_shake);

            // Dropping startVideo stops an ad that finishes loading now from opening over the
            // throw.
            if (startVideo) {
                startVideo = false;
            }

            // The container is fixed to the height the layout listener used, so the bottom row
            // lands where it was computed.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Metrics.dpToPx(R.dimen.free_diamonds_background_height2, mainActivity));
            RL.setLayoutParams(layoutParams);
        }
    }


    /**
     * Schedules a one-off alarm for when the next reward is due. If notifications are off, it
     * opens the app's notification settings instead and leaves notifyClicked false, so a later tap
     * can still schedule the alarm.
     */
    @Click(R.id.nextRewardNotifyButton)
    void nextRewardNotifyButton() {
        Log.d(LOG_ID, "nextRewardNotifyButton", SHOW_LOG);
        if (!notifyClicked) {
            if (mainActivity != null && !NotificationManagerCompat.from(mainActivity).areNotificationsEnabled()) {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, mainActivity.getPackageName());
                try{
                    startActivity(intent);
                }
                catch (Exception e){
                    // settings screen not available
                }
            } else {
                mainActivity.getSoundManager().startKeypressPlayer();
                notifyClicked = true;
                Intent myIntent = new Intent(mainActivity, MyBroadcastReceiver.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", "reward");
                myIntent.putExtras(bundle);
                // Request code 0 with an intent that differs only in extras yields the same
                // PendingIntent on each call, and setting an alarm with it replaces any earlier
                // alarm instead of adding another.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(mainActivity, 0,
                        myIntent, PendingIntent.FLAG_IMMUTABLE);

                AlarmManager alarmManager = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
                // The trigger time is elapsed real time plus the seconds left, converted to ms.
                // Example: 3600 s left sets the alarm 3,600,000 ms from now; the alarm may wake
                // the device.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                        + TimeCop.getTimeLeftInSeconds(dailyRewardDate) * 1000, pendingIntent);

                Fragment targetFragment = getTargetFragment();
                if (targetFragment != null) {
                    // Lets the target fragment record that a notification is now scheduled.
                    targetFragment.onActivityResult(FREE_DIAMOND_DIALOG_ID, NOTIFICATION_RESULT_ID, null);
                }

                nextRewardYouWillBeNotified.setVisibility(View.VISIBLE);
                nextRewardNotifyButton.startAnimation(shrink_fade_out);
                // After the shrink, the button stays invisible instead of snapping back.
                shrink_fade_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        nextRewardNotifyButton.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The badge animation's listener closes the dialog when bonusReward is null, as it
                // is on this screen, so it is cleared before the animation is reused for the
                // confirmation text.
                badge_animation.setAnimationListener(null);
                nextRewardYouWillBeNotified.startAnimation(badge_animation);

            }
        }
    }

    /**
     * Switches from the cooldown panel to the upgrade panel. The text gets the next dice count,
     * ten times that count, and the upgrade price. Example: diceNumber 2 gives 3 and 30.
     */
    @Click(R.id.nextRewardMoreDiamondsButton)
    void nextRewardMoreDiamondsButton(){
        Log.d(LOG_ID, "nextRewardMoreDiamondsButton", SHOW_LOG);
        mainActivity.getSoundManager().startKeypressPlayer();
        free_dices_notify_layout.setVisibility(View.GONE);
        free_dices_more_dice_layout.setVisibility(View.VISIBLE);
        String bText = String.format(getString(R.string.unlock_more_dice), diceNumber+1, 10*(diceNumber+1), mainActivity.getSkuPrice("diceduel.reward.upgrade1"));
        moreDiamondsTextView.setText(bText);
    }

    @Click(R.id.moreDiamondsPriceButton)
    void moreDiamondsPriceButton(){
        Log.d(LOG_ID, "moreDiamondsPriceButton", SHOW_LOG);
        mainActivity.getSoundManager().startKeypressPlayer();
        // A completed purchase is registered with the server and the dialog closes; a cancelled
        // purchase leaves the panel open.
        mainActivity.buySkuItem("diceduel.reward.upgrade1", new SKU.SkuBuyListener() {
            @Override
            public void onPurchaseResult(Purchase purchase) {
                if (purchase != null) {
                    mainActivity.registerItemOnServer(purchase);
                    dismiss();
                }
            }

            @Override
            public void onPurchaseCanceled() {
            }
        });
    }


    /**
     * Both the system back press and freeDiceBackButton end here. The target fragment is told only
     * when a reward screen was shown.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(LOG_ID, "onCancel " + this, SHOW_LOG);
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        if (rewardScreenShown) {
            Fragment targetFragment = getTargetFragment();
            if (targetFragment != null) {
                targetFragment.onActivityResult(FREE_DIAMOND_DIALOG_ID, FREE_DIAMOND_DIALOG_CANCELED, null);
            }
        }
    }

    /**
     * Saves the share counter on every dismissal and stops any running particles before the base
     * class tears the dialog down.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d(LOG_ID, "onDismiss " + this, SHOW_LOG);
        myPrefs.freeDiamondsCount().put(freeDiamondsCount);
        stopParticles();
        super.onDismiss(dialog);
    }

    /**
     * Stops the idle loop while the dialog is paused; onResume starts it again.
     */
    @Override
    public void onPause() {
        Log.d(LOG_ID, "onPause " + this, SHOW_LOG);
        stopCupDieAnimation();
        super.onPause();
    }

    /**
     * On return to the dialog, an earned reward with a reward screen shown closes the dialog and
     * asks the target to reopen it. A return from an ad still marked as started without a reward
     * just closes the dialog. The idle loop is started again in either case.
     */
    @Override
    public void onResume() {
        Log.d(LOG_ID, "onResume  " + this, SHOW_LOG);
        if (isRewardReady && rewardScreenShown) {
            Log.d(LOG_ID, "onResume 1 isRewardReady = " + isRewardReady + " rewardScreenShown = " + rewardScreenShown, SHOW_LOG);
            dismiss();
            Fragment targetFragment = getTargetFragment();
            if (targetFragment != null) {
                Log.d(LOG_ID, "onResume onActivityResult", SHOW_LOG);
                targetFragment.onActivityResult(FREE_DIAMOND_DIALOG_ID, FREE_DIAMOND_RESTART_DIALOG, null);
            }
        } else if (!isRewardReady && isVideoOpened && isVideoStarted) {
            Log.d(LOG_ID, "onResume 2 isRewardReady = " + isRewardReady + " isVideoOpened = " + isVideoOpened + " isVideoStarted = " + isVideoStarted, SHOW_LOG);
            dismiss();
        }
        startCupDieAnimation();
        super.onResume();

    }

    /**
     * Unregisters the accelerometer and drops the ad callbacks registered under this tag.
     */
    @Override
    public void onDestroy() {
        Log.d(LOG_ID, "onDestroy " + this, SHOW_LOG);
        super.onDestroy();
        if (sensorManager != null) {
            sensorManager.unregisterListener((SensorEventListener) this);
        }
        mainActivity.getRewardedAdsManager().removeCallbacks(REWARDED_ADS_TAG);
    }

    /**
     * Calls cancel rather than dismiss so onCancel runs and can report the cancel.
     */
    @Click(R.id.freeDiceBackButton)
    void freeDiceBackButton() {
        Log.d(LOG_ID, "freeDiceBackButton", SHOW_LOG);
        getDialog().cancel();

    }

    /**
     * Asks the server for the reward, sending the dice total. A normal throw uses the daily
     * endpoint; an earned video or a forced bonus draw uses the RewardedVideo bonus endpoint.
     * bonusReward is cleared first so the cup keeps shaking until this reply sets it.
     */
    private void sendRewardRequest() {
        Log.d(LOG_ID, "sendRewardRequest", SHOW_LOG);
        bonusReward = null;
        int dicesSum = 0;
        // With no dice created, as on the cooldown screen or with a forced video, nothing is sent.
        if (dice != null) {
            for (int i = 0; i < dice.length; i++) {
                // Faces are stored as 0..5, so one is added to each. Example: two dice with faces
                // 4 and 0 send 5 + 1 = 6.
                dicesSum += randomPoints[i] + 1;
            }

            if (!forceBonusDraw && !isRewardReady) {
                Log.d(LOG_ID, "sendRewardRequest pierwsze zapytanie", SHOW_LOG);
                gameCommunication.dailyReward(dicesSum, new GameCommunication.BonusRewardListener() {
                    @Override
                    public void onResult(BonusReward result) {
                        // A reply updates the owner's next reward date and diamonds, the shown
                        // total and the main menu, and resets the time of the last earn-diamonds
                        // video to 0. Setting bonusReward lets the next shake end fade out the
                        // cup.
                        if (result != null) {
                            FreeDiamondsDialog.this.bonusReward = result;
                            mainActivity.getPlayer().getAzureOwner().setDailyRewardDate(result.getDailyRewardDate());
                            mainActivity.getPlayer().getAzureOwner().setDiamonds(result.getDiamonds());
                            currentDiamonds = result.getDiamonds();
                            mainActivity.getMainMenuFragment().setAzureOwner();
                            mainActivity.setEarnDiamondsVideoLastTime(0L);
                        } else {
                            somethingWentWrong();
                        }
                    }

                    @Override
                    public void onAlreadyRewarded(String message) {
                        // The already-rewarded message is JSON whose reason is used as the next
                        // reward date on the cooldown screen. A parse failure or a missing reason
                        // shows the error screen instead.
                        try {
                            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
                            String reason = null;
                            if (jsonObject != null) {
                                ResultError result = new Gson().fromJson(jsonObject, ResultError.class);
                                if (result != null && result.getReason() != null) {
                                    reason = result.getReason();
                                    freeDiamondsRewardDoneToday(reason);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // falls through to the error screen
                        }
                        somethingWentWrong();
                    }

                    @Override
                    public void onIncorrectDiceNumber() {
                        somethingWentWrong();
                    }

                    @Override
                    public void onError() {
                        somethingWentWrong();
                    }
                });

            } else if (isRewardReady || forceBonusDraw) {
                Log.d(LOG_ID, "sendRewardRequest bonusowe zapytanie", SHOW_LOG);
                gameCommunication.getBonus("RewardedVideo", dicesSum, new GameCommunication.BonusRewardListener() {
                    @Override
                    public void onResult(BonusReward result) {
                        Log.d(LOG_ID, "sendRewardRequest bonusowe zapytanie przeszlo", SHOW_LOG);
                        if (result != null) {
                            Log.d(LOG_ID, "sendRewardRequest bonusowe zapytanie sukces", SHOW_LOG);
                            // Updating the held bonus date makes this dialog's later due checks
                            // use the date the server returned.
                            if (bonus != null) {
                                Log.d(LOG_ID, "getBonus onRegisterItemResult getBonusDate date = " + result.getBonusDate() + "  long = " + TimeCop.getTimeLeftInSeconds(result.getBonusDate()), SHOW_LOG);
                                bonus.setDate(result.getBonusDate());
                            }
                            FreeDiamondsDialog.this.bonusReward = result;
                            // Unlike the daily path, the daily reward date is left untouched here.
                            mainActivity.getPlayer().getAzureOwner().setDiamonds(result.getDiamonds());
                            currentDiamonds = result.getDiamonds();
                            mainActivity.getMainMenuFragment().setAzureOwner();
                        } else {
                            somethingWentWrong();
                        }
                    }

                    @Override
                    public void onAlreadyRewarded(String message) {
                        try {
                            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
                            String reason = null;
                            if (jsonObject != null) {
                                ResultError result = new Gson().fromJson(jsonObject, ResultError.class);
                                if (result != null && result.getReason() != null) {
                                    reason = result.getReason();
                                    freeDiamondsRewardDoneToday(reason);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // falls through to the error screen
                        }
                        somethingWentWrong();
                    }

                    @Override
                    public void onIncorrectDiceNumber() {
                        Log.d(LOG_ID, "sendRewardRequest bonusowe zapytanie error1", SHOW_LOG);
                        somethingWentWrong();
                    }

                    @Override
                    public void onError() {
                        Log.d(LOG_ID, "sendRewardRequest bonusowe zapytanie error2", SHOW_LOG);
                        somethingWentWrong();
                    }
                });
            }
        }
    }

    /**
     * Pressing the bottom diamond bar shrinks its icon; releasing it opens an info dialog with
     * choices leading to the change-dice and change-cups dialogs, and closes this one. Dragging
     * off the bar cancels the press. The listed build flavor ignores the bar.
     */
    @Touch(R.id.diamondsBottomBarLayout)
    void diamondsBottomBarLayout(MotionEvent event) {
        Log.d(LOG_ID, "freeDiamondsBottomBarRL", SHOW_LOG);

        if (TextUtils.equals(BuildConfig.FLAVOR, "underground")) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            diamondsBottomBarImageView.setScaleX(0.8f);
            diamondsBottomBarImageView.setScaleY(0.8f);
            // The bar's bounds are kept in parent coordinates, so move events, which are relative
            // to the bar, are offset by its left and top before the test.
            rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(),
                    diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
            push = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!rect.contains(
                    diamondsBottomBarLayout.getLeft() + (int) event.getX(),
                    diamondsBottomBarLayout.getTop() + (int) event.getY())) {
                push = false;
                diamondsBottomBarImageView.setScaleX(1f);
                diamondsBottomBarImageView.setScaleY(1f);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mainActivity.getSoundManager().startKeypressPlayer();
            diamondsBottomBarImageView.setScaleX(1f);
            diamondsBottomBarImageView.setScaleY(1f);
            FragmentManager supportFragmentManager = this.getFragmentManager();
            if (supportFragmentManager != null) {
                // Opens only if no drag cancelled the press and no click was accepted in the last
                // 1500 ms.
                if (push && allowClick()){
                    HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                    Bundle bundle = new Bundle();
                    bundle.putString("inf_text", this.getString(R.string.collect_diamonds));
                    bundle.putString("button", this.getString(R.string.your_dice));
                    bundle.putString("button2", this.getString(R.string.your_cups));
                    bundle.putInt("hipek_state", 17);
                    hipekInformationDialog.setArguments(bundle);
                    hipekInformationDialog.show(supportFragmentManager, "diamondInfo");
                    hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                        @Override
                        public void onAccept(int option) {
                            // Option 0 opens the dice chooser and option 1 the cup chooser. Both
                            // use the activity's fragment manager because this dialog is dismissed
                            // right after.
                            if (option == 0) {
                                new ChangeDiceDialog_().show(mainActivity.getSupportFragmentManager(), "changeDiceDialog");
                            }
                            if (option == 1) {
                                new ChangeCupsDialog_().show(mainActivity.getSupportFragmentManager(), "changeCupsDialog");
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    dismiss();
                }
            }
            // Reset on every release, so the next tap needs a fresh ACTION_DOWN.
            push=false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (sensorManager != null) {
            // Only accelerometer events matter; all three axes are passed on.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometer((event.values[0]), (event.values[1]), (event.values[2]));
            }
        }
    }

    void setVisibility(View callingView, int visibility) {
        // Does nothing once the fragment is detached or the view was never bound, so animation
        // ends that arrive late are harmless.
        if (isAdded() && callingView != null) {
            callingView.setVisibility(visibility);
        }
    }

    // Shaking the phone throws the cup; once shaking has started a lower threshold keeps it going.
    public void accelerometer(float x, float y, float z) {
        this.accX = x;
        this.accY = y;
        this.accZ = z;

        // Example: a reading of (3, 16, 4) passes 15 and throws the cup; afterwards (2, 11, 3)
        // still counts as shaking because the threshold is now 10. A reading with every axis at or
        // below the threshold clears continueShaking, and the next shake end can then fade out the
        // cup.
        if (continueShaking()) {
            if (!cupClicked) {
                Log.d(LOG_ID, "accelerometer continueShaking", SHOW_LOG);
                cup();
            }
            continueShaking = true;
            shakeTrigger = 10;
        } else {
            continueShaking = false;
        }
    }

    private boolean continueShaking() {
        // True when the cup is on screen and any axis exceeds shakeTrigger in absolute value. Once
        // the cup is hidden, no shake is detected.
        if (cup != null) {
            if (cup.isShown()) {
                if ((Math.abs(accX) > shakeTrigger) || (Math.abs(accY) > shakeTrigger)
                        || (Math.abs(accZ) > shakeTrigger)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts this reward. When the count reaches 5, it shows the share panel with a random text
     * and image index, shows the share bonus diamonds when the activity has a share bonus, and
     * resets the count to 0. onDismiss saves the count.
     */
    void showShareLayout() {
        if (isAdded() && isVisible()) {
            freeDiamondsCount++;
            if (freeDiamondsCount >= 5) {
                randomShare = Kniffel.random.nextInt(shareText.length);
                imageUrl = getImageUrl("00");
                imageFB = getImageFB("00");
                shareLayout.setVisibility(View.VISIBLE);
                AzurePlayer.Bonus bonus = mainActivity.getShareBonus();
                if (bonus != null) {
                    shareWithFriendsTextView.setText(String.format(getString(R.string.share_with_friends_and_get_diamonds), bonus.getDiamonds()));
                } else {
                    shareWithFriendsTextView.setText(getString(R.string.share_no_diamonds));
                }

                // A share detail from the server takes priority; without one, the local text at
                // randomShare is used, in quotes.
                details = dynamicShares.getRandomDetails("free", "00");
                if (details != null) {
                    shareTextView.setText(TextUtils.concat("\"", details.getText(), "\""));
                } else {
                    shareTextView.setText(TextUtils.concat("\"", getString(shareText[randomShare]), "\""));
                }

                freeDiamondsCount = 0;
                // The first share button is offered only when its app package is installed.
                if (mainActivity.isApplicationInstalled("com.twitter.android")) {
                    shareTwitterButton.setVisibility(View.VISIBLE);
                } else {
                    shareTwitterButton.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Builds the share image URL from a fixed base, a de or en folder chosen by the app language,
     * the given code and the variant randomShare + 1. Example: English, code 00 and randomShare 1
     * end in en/00_v2.jpg.
     */
    public String getImageUrl(String language) {
        StringBuilder url = new StringBuilder();
        url.append("https://share.example/free/");
        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            url.append("de/");
        } else {
            url.append("en/");
        }
        url.append(language);
        url.append("_v").append(randomShare + 1).append(".jpg");
        return url.toString();
    }

    /**
     * Same path as getImageUrl but without the host, for the other share button.
     */
    public String getImageFB(String language) {
        StringBuilder image = new StringBuilder();
        image.append("/free/");
        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            image.append("de/");
        } else {
            image.append("en/");
        }
        image.append(language);
        image.append("_v").append(randomShare + 1).append(".jpg");
        return image.toString();
    }

    @Click(R.id.shareTwitterButton)
    void shareTwitterButton() {
        // Debounced. It records the share bonus category before sharing, then uses the server
        // detail or the local fallback.
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.setShareBonusCategory("FreeDiamonds");
            if (details != null) {
                dynamicShares.TwitterShare(details, null);
            } else {
                defaultTwitterShare();
            }
        }
    }

    private void defaultTwitterShare() {
        int i = Kniffel.random.nextInt();
        // Chooses between an image post and a video share by the parity of a random int. A
        // negative odd value leaves a remainder of -1 and so also takes the video branch.
        if (i % 2 == 0) {
            mainActivity.getMyTwitter().sendTwitter(imageUrl, getString(shareText[randomShare]));
        } else {
            mainActivity.getMyTwitter().shareVideo(getString(shareText[randomShare]));
        }
    }

    @Click(R.id.shareFBButton)
    void shareFBButton() {
        // Debounced like the first share button, and records the same share bonus category.
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.setShareBonusCategory("FreeDiamonds");
            if (details != null) {
                dynamicShares.FacebookShare(details, null);
            } else {
                defaultShare();
            }
        }
    }

    private void defaultShare() {
        // Shares a link with the chosen local text, the app name and the image path from
        // getImageFB.
        mainActivity.getMyFacebook().shareLink(getString(shareText[randomShare]),
                getString(R.string.share_app_name), imageFB, null);
    }

    @Click(R.id.adsSettingsButton)
    void adsSettingsButton() {
        // Opens the system ad settings and closes this dialog.
        mainActivity.openAndroidAdsSettings();
        dismiss();
    }



    // Returns a die not yet animated in the current round; starts a new round once all have been animated.
    private int getDiceNumberToAnimate(int number){
        // Example with three dice: flags {true, false, true} and number 2 step to 0, then to 1,
        // and return 1. When every flag is true they are all reset first, so the search ends on a
        // free die.
        boolean reset = true;
        for (int i = 0; i < diceAnimated.length; i++) {
            if(!diceAnimated[i]){
                reset = false;
                break;
            }
        }
        if(reset){
            for (int i = 0; i < diceAnimated.length; i++) {
                diceAnimated[i] = false;
            }
        }
        if(diceAnimated[number]){
            return getDiceNumberToAnimate((number+1)%viewAnimatedList.size());
        }
        return number;

    }

    /**
     * Starts the idle loop. A one-shot timer task at once animates every shown die (100 ms apart)
     * or the cup, removes any queued run, and queues the runnable 2000..4999 ms later. A new flag
     * array is made each time, so each start begins a fresh round.
     */
    private void startCupDieAnimation(){

        diceAnimated = new boolean[viewAnimatedList.size()];


        final Timer timer = new Timer();
        TimerTask timetask = new TimerTask() {
            @Override
            public void run() {
                // After the throw, each shown die is animated in list order with a 100 ms pause
                // between them, on the timer thread; before it, only the cup is animated.
                if (isDiceAlreadyThrown) {
                    for (ImageView imageViewAni : viewAnimatedList) {
                        if (imageViewAni.isShown()) {
                            if (imageViewAni instanceof DieImageView) {
                                ((DieImageView) imageViewAni).startAnimation();
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    if (cup != null) {
                        cup.startAnimation();
                    }
                }
                // Removing any queued run first means a restart replaces the loop instead of
                // running two side by side.
                stopCupDieAnimation();
                // nextInt(3000) + 2000 gives 2000 to 4999 ms before the first periodic run.
                handler.postDelayed(runnable, Kniffel.random.nextInt(3000)+2000);
                // The timer serves only this single run, so it is cancelled to end its thread.
                timer.cancel();
            }
        };
        timer.schedule(timetask, 0);

    }

    /**
     * Periodic idle step. After the throw it animates one random die, skipping the last one and
     * those already done this round; before the throw it animates the cup. It reposts itself every
     * 1000..2999 ms until stopCupDieAnimation removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isDiceAlreadyThrown) {

                int diceNumber = getDiceNumberToAnimate(Kniffel.random.nextInt(viewAnimatedList.size()));
                // A repeat of the last die moves on to the next index. Example: three dice, last
                // die 1 and a draw of 1 give index 2 if it is still free this round.
                if(diceNumber == lastAnimatedDie){
                    diceNumber = getDiceNumberToAnimate((diceNumber+1)%viewAnimatedList.size());
                }
                DieImageView dieImageViewAni = (DieImageView) viewAnimatedList.get(diceNumber);
                dieImageViewAni.startAnimation();
                lastAnimatedDie = diceNumber;
                diceAnimated[diceNumber] = true;

            } else {
                if (cup != null) {
                    cup.startAnimation();
                }
            }
            handler.postDelayed(runnable, Kniffel.random.nextInt(2000)+1000);
        }
    };

    public void stopCupDieAnimation() {
        handler.removeCallbacks(runnable);
    }

    private void fireParticles(int drawAmount) {
        // Nothing is fired for a change of zero or less. The effect is given the badge diamond and
        // the bottom-bar views it uses.
        if (drawAmount > 0) {
            waterfallEffect.particles(R.drawable.diamond_particle, drawAmount, badgeDiamond, particlesLayout, diamondsBottomBarTextView, diamondsBottomBarImageView, diamondsBottomBarLayout);
        }
    }

    public void stopParticles() {
        // Called from onDismiss so particles do not outlive the dialog.
        waterfallEffect.stopParticles();
    }
}
