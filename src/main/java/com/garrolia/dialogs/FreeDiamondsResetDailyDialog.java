/*
 * Shows a badge with newly won diamonds beside the player's diamond and coin totals, then lets the
 * player reset the daily challenge directly when premium or by watching a rewarded video. onCreate
 * reads the three counts from its arguments and starts loading the ad through the activity's
 * rewarded-ads manager. afterViews fills the bottom bar and starts the badge animation, and the
 * end of that animation reveals the video area and fires diamond particles. The flags startVideo,
 * noContentToShow, isVideoOpened, isVideoStarted and isRewardReady are shared between the button
 * handler, the ad callbacks and onResume. Together they decide whether to show the ad, fall back
 * to the hints dialog or close.
 */
package com.garrolia.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.daily.DailyFragment;
import com.garrolia.kniffel.live.hints.HintsDialogFragment;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;
import com.garrolia.utils.visualeffects.WaterfallEffect;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class FreeDiamondsResetDailyDialog
extends DialogFragment
implements OnUserEarnedRewardListener
{
    private static final String LOG_ID = "FreeDiamondsResetDailyDialog";
    private static final boolean SHOW_LOG = true;

    /**
     * These are argument keys read in onCreate; a missing key gives 0 through getInt.
     */
    public static final String CURRENT_DIAMONDS = "current_diamonds";
    public static final String CURRENT_COINS = "current_coins";
    public static final String NEW_DIAMONDS = "new_diamonds";

    /**
     * This key identifies this dialog's ad in the manager when loading, checking, showing and
     * removing callbacks.
     */
    private static final String REWARDED_ADS_TAG = "FreeDiamondsRewardedAd";

    private MainActivity mainActivity;
    private GameCommunication gameCommunication;
    private DailyFragment.ResetDailyListener resetDailyListener;

    private int currentDiamonds = 0;
    private int currentCoins = 0;
    private int newDiamonds = 0;

    /**
     * These package-visible fields are never assigned in this class, and afterViews and the
     * handlers need them bound before they run.
     */
    RelativeLayout freeDiamondsBadge;
    RelativeLayout particlesLayout;
    RelativeLayout RL;
    RelativeLayout videoRL;
    CircleProgressBar videoProgressCircle;
    CustomButton videoRewardedButton;
    CustomTextView diamondsBottomBarTextView;
    CustomTextView coinsBottomBarTextView;
    CustomTextView diamondsTextView;
    CustomTextView watchVideoTextView;
    CustomTextView somethingWentWrong;
    LinearLayout diamondsBottomBarLayout;
    ImageView badgeDiamond;
    ImageView diamondsBottomBarImageView;

    View viewOverVideoRL;

    Animation badge_animation;
    Animation blink;

    MyPrefs_ myPrefs;

    WaterfallEffect waterfallEffect;
    /**
     * noContentToShow records a load failure that came before the button was pressed, so a later
     * press goes straight to the fallback.
     */
    private boolean noContentToShow = false;
    /**
     * startVideo records a press that came before the ad loaded, so onAdLoaded shows the ad at
     * once.
     */
    private boolean startVideo;
    private boolean isVideoOpened;
    /**
     * isVideoStarted is true from the ad showing until reward or dismissal; isRewardReady becomes
     * true once the reset has been granted.
     */
    private boolean isVideoStarted;
    private boolean isRewardReady;

    private boolean isPremiumActive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_ID, "onCreate " + this,SHOW_LOG);
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        mainActivity = (MainActivity) getActivity();

        // Without an activity nothing is read and no ad loads, yet later methods still use
        // mainActivity unchecked.
        if(mainActivity==null) {
            return;
        }

        Bundle arguments = getArguments();
        if(arguments!=null) {
            currentDiamonds = arguments.getInt(CURRENT_DIAMONDS);
            currentCoins = arguments.getInt(CURRENT_COINS);
            newDiamonds = arguments.getInt(NEW_DIAMONDS);
        }

        gameCommunication = mainActivity.getGameCommunication();

        isPremiumActive = mainActivity.isPremiumActive();

        // Loading at creation gives the ad time to be ready before the button is pressed.
        initRewardedVideo();
    }

    public void setResetDailyListener(DailyFragment.ResetDailyListener resetDailyListener) {
        this.resetDailyListener = resetDailyListener;
    }

    private void initRewardedVideo() {

        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // isVideoOpened is never cleared, while isVideoStarted is cleared by a reward or a
                // dismissal; afterVideoDismiss tells the cases apart with both.
                isVideoOpened = true;
                isVideoStarted = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                afterVideoDismiss();
            }
        };


        RewardedAdLoadCallback rewardedAdLoadCallback = new  RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // If the button has not been pressed yet, nothing happens here, and the button
                // later asks the manager whether an ad is loaded.
                if (startVideo) {
                    rewardedAd.show(mainActivity, FreeDiamondsResetDailyDialog.this);
                }
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure after the press goes straight to the fallback; a failure before it is
                // only remembered.
                if (startVideo) {
                    noContentToShow();
                } else {
                    noContentToShow = true;
                }
            }
        };

        mainActivity.getRewardedAdsManager().initRewardedVideo(mainActivity, REWARDED_ADS_TAG, getString(R.string.admob_rewarded_ad_reset_daily), rewardedAdLoadCallback, fullScreenContentCallback);
    }

    void videoRewardedButton() {
        Log.d(LOG_ID, "videoRewardedButton", SHOW_LOG);
        // The premium path resets without an ad and sets the same flags as a reward, so onResume
        // would also close the dialog.
        if(isPremiumActive) {
            videoRewardedButton.setVisibility(View.GONE);

            if(resetDailyListener != null) {
                resetDailyListener.resetDaily();
            }

            isRewardReady = true;
            isVideoStarted = false;

            this.dismiss();

        } else {

            videoRewardedButton.setVisibility(View.GONE);
            videoProgressCircle.setVisibility(View.VISIBLE);

            // There are three cases: if the ad is loaded it is shown; if loading is known to have
            // failed the fallback runs; otherwise startVideo is set and onAdLoaded shows the ad.
            if (mainActivity.getRewardedAdsManager().isRewardedAdLoaded(REWARDED_ADS_TAG)) {
                mainActivity.getRewardedAdsManager().showRewardedAd(mainActivity, REWARDED_ADS_TAG, this);
            } else {
                if (noContentToShow) {
                    noContentToShow();
                } else {
                    startVideo = true;
                }
            }

        }
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        Log.d(LOG_ID, "onRewarded  " + this, SHOW_LOG);

        // Setting isRewardReady makes afterVideoDismiss skip its closing logic and makes onResume
        // dismiss the dialog.
        isRewardReady = true;
        isVideoStarted = false;

        mainActivity.getAppFlyerEventManager().videoReward();
        if(resetDailyListener != null) {
            resetDailyListener.resetDaily();
        }

    }

    void noContentToShow() {
        // Nothing happens when the dialog is detached or hidden.
        if (isAdded() && isVisible()) {

            String dialogShowDate = myPrefs.nextHintsDialogShow().get();
            // A non-empty stored date that is still in the future means the hints fallback was
            // already used this period. The player then gets the no-content text or another
            // dialog. An empty or elapsed date leads to the hints dialog instead.
            if(!dialogShowDate.equals("") && TimeCop.getTimeLeftInSeconds(dialogShowDate)>0) {
                if(mainActivity.isAdsTrackingEnabled()) {
                    watchVideoTextView.setText(getString(R.string.no_content));
                    videoRewardedButton.setVisibility(View.GONE);
                    videoProgressCircle.setVisibility(View.GONE);
                } else {
                    mainActivity.showNoVideoAvailableHipekITFADialog();
                    this.dismiss();
                }
            } else {

                // The next date, NEXT_HINTS_DIALOG_DAYS ahead, is stored before the hints dialog
                // shows, so further failures in that period take the first branch.
                myPrefs.nextHintsDialogShow().put(TimeCop.getDateInDays(HintsDialogFragment.NEXT_HINTS_DIALOG_DAYS));

                mainActivity.getMainMenuFragment().showHintsDialogFragment(new HintsDialogFragment.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // Closing the hints dialog counts as earning the reward, with no
                        // RewardItem passed.
                        onUserEarnedReward(null);
                        FreeDiamondsResetDailyDialog.this.dismiss();
                    }
                });
            }
        }
    }

    void afterVideoDismiss() {

        // After a reward only isVideoStarted is cleared. If the ad closes without a reward while
        // isVideoStarted is still true, or was never opened, the dialog closes. The fallback runs
        // only when the ad was opened but isVideoStarted had already been cleared.
        if (!isRewardReady) {
            if (!isVideoOpened || isVideoStarted) {
                Dialog freeDiamondsDialog = getDialog();
                if (freeDiamondsDialog != null) {
                    // cancel is used rather than dismiss so that onCancel also runs and plays the
                    // back sound.
                    freeDiamondsDialog.cancel();
                } else {
                    this.dismiss();
                }
            } else {
                noContentToShow();
            }
        }
        // Clearing this keeps onResume from closing the dialog on that flag alone.
        isVideoStarted = false;
    }

    void afterViews() {
        Log.d(LOG_ID, "afterViews " + this, SHOW_LOG);

        diamondsBottomBarTextView.setText(Integer.toString(currentDiamonds));
        coinsBottomBarTextView.setText(Integer.toString(currentCoins));

        showBadge(newDiamonds);

        // The video area, blink, sound and particles appear only once the badge animation
        // finishes.
        badge_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(LOG_ID, "badge_animation initDiamondWheelView", SHOW_LOG);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(LOG_ID, "badge_animation ends", SHOW_LOG);
                badgeDiamond.startAnimation(blink);
                mainActivity.getSoundManager().startBlinkPlayer();
                setVisibility(videoRL,View.VISIBLE);
                fireParticles(newDiamonds);
            }
        });

        // For premium players the text, label and icon change, and the button handler then skips
        // the ad.
        if(isPremiumActive) {
            watchVideoTextView.setText(getString(R.string.premium_reset_daily_text));
            videoRewardedButton.setText(getString(R.string.premium_reset_daily_button));
            Drawable img = getResources().getDrawable( R.drawable.vip_button_icon );
            videoRewardedButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        }
    }

    @Override
    public void onResume() {
        Log.d(LOG_ID, "onResume  " + this, SHOW_LOG);
        // Returning to the dialog after an ad has started or a reward has been granted closes it.
        if (isVideoStarted || isRewardReady) {
            this.dismiss();
        }
        super.onResume();
    }

    void somethingWentWrong() {
        Log.d(LOG_ID, "somethingWentWrong", SHOW_LOG);
        if (isAdded() && isVisible()) {
            somethingWentWrong.setVisibility(View.VISIBLE);
            // Besides showing the error, this asks the player object to log in again.
            mainActivity.getPlayer().loginToAzura();
        }
    }

    void showBadge(int diamonds) {
        Log.d(LOG_ID, "showBadge", SHOW_LOG);
        if (isAdded() && isVisible()) {
            // For example, 5 diamonds shows as "+5".
            diamondsTextView.setText("+"+Integer.toString(diamonds));
            freeDiamondsBadge.setVisibility(View.VISIBLE);
            freeDiamondsBadge.startAnimation(badge_animation);
        }
    }
	
	/**
	 * lastClick starts at 0, so the first call always passes. After a pass at time t, calls until
	 * t+1500 ms inclusive return false and t+1501 passes.
	 */
	long lastClick = 0;
    private boolean allowClick() {
        long thisClick = System.currentTimeMillis();
        if((thisClick - lastClick)>1500) {
            lastClick = thisClick;
            return true;
        }
        return false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(LOG_ID, "onCancel " + this, SHOW_LOG);
        // The back sound plays on every cancel, including those from afterVideoDismiss and
        // freeDiceBackButton.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d(LOG_ID, "onDismiss " + this, SHOW_LOG);
        // Particles are stopped before the parent dismissal runs.
        stopParticles();
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        Log.d(LOG_ID, "onPause " + this, SHOW_LOG);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d(LOG_ID, "onDestroy " + this, SHOW_LOG);
        super.onDestroy();
        // This detaches this tag's load and show callbacks from the manager once the dialog is
        // destroyed.
        mainActivity.getRewardedAdsManager().removeCallbacks(REWARDED_ADS_TAG);
    }

    void freeDiceBackButton() {
        Log.d(LOG_ID, "freeDiceBackButton", SHOW_LOG);
        // cancel is used rather than dismiss so that onCancel plays the back sound.
        getDialog().cancel();
    }

    void setVisibility(View myView, int visibility) {
        // The change is skipped when the fragment is detached or the view is null.
        if(isAdded() && myView != null) {
            myView.setVisibility(visibility);
        }
    }

    private void fireParticles(int diamondsCount) {
        // A count of zero or less skips the effect. Otherwise the count, the badge diamond and the
        // bottom-bar views are passed to the waterfall effect.
        if(diamondsCount>0) {
            waterfallEffect.particles(R.drawable.diamond_particle, diamondsCount, badgeDiamond, particlesLayout, diamondsBottomBarTextView,diamondsBottomBarImageView, diamondsBottomBarLayout);
        }
    }

    public void stopParticles() {
        waterfallEffect.stopParticles();
    }

}
