/*
 * Renders the player's daily, weekly and extra missions as three tabs, each with a task list, a
 * countdown and actions that claim, double, reshuffle, start or buy rewards. onCreate takes the
 * challenge array and the balance from the activity's DailyChallengeManager and picks the first
 * tab from the "type" argument. Through updateTexts it then either renders at once or first
 * fetches missing challenge texts. updateUI hides every section and re-shows only those the
 * current kind and task statuses call for; tab switches, server callbacks and share successes end
 * with it, after re-reading the dailyResult cache from the manager. Rewarded videos, the
 * hints-dialog fallback and the double-claim button share the isReward, isClaimed and activity
 * double-reward flags, which the ad dismiss callback reads to decide what to show next.
 */
package com.garrolia.kniffel.live.daily;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.dialogs.FreeDiamondsBadgeOnlyDialog;
import com.garrolia.dialogs.FreeDiamondsBadgeOnlyDialog_;
import com.garrolia.dialogs.FreeDiamondsResetDailyDialog;
import com.garrolia.dialogs.FreeDiamondsResetDailyDialog_;
import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.NotLogInDialog;
import com.garrolia.dialogs.NotLogInDialog_;
import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.dialogs.changeemotes.ChangeEmotesDialog_;
import com.garrolia.facebook.FacebookShareListener;
import com.garrolia.kniffel.live.DailyChallengeManager;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.ads.NativeAdLayout;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.hints.HintsDialogFragment;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.kniffel.live.twitter.TwitterShareListener;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.BonusReward;
import com.garrolia.net.ChallengeText;
import com.garrolia.net.DailyResult;
import com.garrolia.net.DailyResultMission;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.ShareType;
import com.garrolia.net.Transaction;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

/**
 * Implements RegisterItemListener so the server's answer to an extra-mission store purchase comes
 * back to onRegisterItemResult, and OnUserEarnedRewardListener so a rewarded video that paid out
 * reaches onUserEarnedReward; the fragment passes itself as both listeners.
 */
@EFragment
public class DailyFragment extends TransitionFragment implements GameCommunication.RegisterItemListener, OnUserEarnedRewardListener {


    public static final String FRAGMENT_NAME = "dailyFragment";
    /**
     * Argument key whose value, "daily", "weekly" or "extra", onCreate maps to one of the kind
     * constants below.
     */
    public static final String TYPE = "type";
    /**
     * Values of the kind field: they pick which DailyResult getter updateUI uses, which radio
     * image is highlighted, the ad unit for rewarded videos and whether a claim may be doubled.
     */
    public static final int DAILY = 0;
    public static final int WEEKLY = 1;
    public static final int EXTRA = 2;

    /**
     * Tag under which this fragment's rewarded-ad callbacks are registered with the activity's
     * rewarded ads manager; onDestroy removes them under the same tag.
     */
    private static final String REWARDED_ADS_TAG = "DailyRewardedAd";

    /**
     * Local share texts used when no dynamic share details exist; showShareLayout picks an index
     * into this array, and the image name later uses that index plus one, e.g. index 2 gives a
     * file ending in "_v3.jpg".
     */
    private static final int[] shareText = {
            R.string.daily_finished_share_text1,
            R.string.daily_finished_share_text2,
            R.string.daily_finished_share_text3
    };

    /**
     * Views injected by the annotation processor; they are null until afterViews runs, which is
     * why several helpers below null-check them before use.
     */
    @ViewById ScrollView scrollView;
    @ViewById ImageView dailyRadioButton;
    @ViewById ImageView weeklyRadioButton;
    @ViewById ImageView extraRadioButton;

    /**
     * The scroll view is laid out above this bar on the weekly and extra tabs, through the ABOVE
     * rule set in updateUI.
     */
    @ViewById ImageView bottomBar;

    @ViewById CustomTextView challengeTitle;
    @ViewById CustomTextView challengeStatus;
    @ViewById CustomTextView challengeTimeRemaining;
    @ViewById View challengeLine;
    /**
     * Share block with the share buttons and bonus text; only showShareLayout makes it visible,
     * every updateUI first hides it.
     */
    @ViewById RelativeLayout dailyShareLayout;
    @ViewById CustomButton shareTwitterButton;
    @ViewById CustomTextView shareTextView;
    @ViewById CustomTextView commercialText;

    @ViewById ImageView diamondsBottomBarImageView;
    @ViewById ImageView coinsBottomBarImageView;
    @ViewById CustomTextView dailyFreeDiamondsForSharingTextView;
    @ViewById CustomTextView diamondsBottomBarTextView;
    @ViewById CustomTextView coinsBottomBarTextView;
    @ViewById LinearLayout diamondsBottomBarLayout;
    @ViewById LinearLayout coinsBottomBarLayout;

    /**
     * Button that starts a rewarded video (or, for premium, grants the bonus directly) to double
     * the daily reward.
     */
    @ViewById CustomButton doubleClaim;
    @ViewById RecyclerView taskList;
    /**
     * Spinner shown while the double-reward video loads; the next two are for the reshuffle video
     * and for starting or buying an extra mission, and hideProgressCircle hides all three.
     */
    @ViewById CircleProgressBar videoProgressCircle;
    @ViewById CircleProgressBar extraVideoProgressCircle;
    @ViewById CircleProgressBar extraMissionBuyProgressCircle;

    /**
     * Small native ad used while the daily is running; the Big layout is used once all daily tasks
     * are finished.
     */
    @ViewById NativeAdLayout nativeAdLayout;
    @ViewById NativeAdLayout nativeAdLayoutBig;
    @ViewById RelativeLayout nativeAdContainer;
    @ViewById RelativeLayout nativeAdBigContainer;

    /**
     * Shows the "reward doubled" note or the no-content message on the daily and weekly tabs;
     * noContentTextView2 plays that role on the extra tab.
     */
    @ViewById CustomTextView noContentTextView;
    @ViewById CustomTextView noContentTextView2;

    @ViewById RelativeLayout extraMissionHeader;
    @ViewById RelativeLayout extraMissionFooter;
    @ViewById CustomTextView extraMissionBuyInfo;

    @ViewById CustomButton extraMissionReshuffleButton;
    @ViewById CustomButton extraMissionBuyButton;
    @ViewById CustomTextView extraRadioButtonLabel;


    /**
     * Recreated together with the adapter on each showTasks call, so no list state survives a
     * re-render.
     */
    RecyclerView.LayoutManager mLayoutManager;
    DailyAdapter dailyAdapter;

    DynamicShares dynamicShares;
    GameCommunication gameCommunication;

    /**
     * Current tab. Async callbacks read it when they arrive, not when the request was sent, so
     * switching tabs while a video or request is in flight changes which branch the callback
     * takes.
     */
    int kind = DAILY;
    String type;

    /**
     * Local copy of the manager's challenge array; it is reassigned after each server update so
     * the getDaily/getWeekly/getExtra searches see fresh data.
     */
    DailyResult[] dailyResult;
    DailyChallengeManager dailyChallengeManager;
    /**
     * DailyResult currently rendered; updateUI reselects it from dailyResult by kind, but server
     * callbacks also assign it directly before re-rendering.
     */
    DailyResult challenge;
    /**
     * Diamond balance shown in the bottom bar; showBadge replaces it with the server's total after
     * a claim.
     */
    int diamonds;

    /**
     * Coin balance shown in the bottom bar, replaced the same way by showBadge(BonusReward, int).
     */
    int coins;

    String shareUrl;
    String shareFB;

    /**
     * Set when a double-reward video paid out or premium doubled the reward; after a non-extra
     * video closes it decides between showing the double button again and re-rendering.
     */
    boolean isClaimed;

    /**
     * Index into shareText chosen by showShareLayout; reused by the default shares and by
     * getImageUrl/getImageFB for the image suffix.
     */
    int random;
    /**
     * Time of the last accepted click for allowClick; one field serves every button and tab, so an
     * accepted click on one blocks the others for the window too.
     */
    long lastClick;
    /**
     * Challenge texts known to the manager when the fragment was created; updateTexts checks them
     * for completeness.
     */
    ArrayList<ChallengeText> challengeTexts;
    /**
     * Whether the daily claim should use multiplier 2; updateUI first sets it from premium state,
     * then from the activity's double-reward flag when something is claimable.
     */
    boolean isDoubledReward;

    MainActivity mainActivity;
    /**
     * Set when the store price for a paid extra mission could not be read; only onCreate resets
     * it, and while set the buy button shows the plain buy label and buying opens the
     * transaction-failed dialog.
     */
    private boolean extraMissionPriceError;

    /**
     * Shared preferences; this fragment uses only the date of the next allowed hints dialog.
     */
    @Pref
    MyPrefs_ myPrefs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Everything below depends on the hosting MainActivity; each early return leaves the
        // remaining fields at their defaults.
        super.onCreate(savedInstanceState);

        mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) return;

        // Premium players start with the activity's double-reward flag already set.
        if(mainActivity.isPremiumActive()) mainActivity.setDoubleReward(true);

        // Share bonus shown in the share layout; a successful share sets it to null so the next
        // render shows the no-diamonds text.
        bonus = mainActivity.getShareBonus();


        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString(TYPE);
        }

        // Maps the argument string to kind; a value other than the three listed leaves kind at
        // DAILY.
        switch (type) {

            case "daily":
                kind = DAILY;
                break;

            case "weekly":
                kind = WEEKLY;
                break;

            case "extra":
                kind = EXTRA;
                break;
        }

        dailyChallengeManager = mainActivity.getDailyChallengeManager();
        if (dailyChallengeManager == null) return;
        gameCommunication = mainActivity.getGameCommunication();

        dailyResult = dailyChallengeManager.getDailyResult();
        // Without challenge data nothing is rendered: the balance fields stay at zero and
        // updateTexts is not called.
        if (dailyResult == null || dailyResult.length == 0) return;

        diamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
        coins = mainActivity.getPlayer().getAzureOwner().getCoins();

        challengeTexts = dailyChallengeManager.getChallengeTexts();
        // A new fragment starts with no price error, so the store prices are read again on the
        // first render.
        extraMissionPriceError = false;

        // updateUI is annotated to run on the UI thread 200 ms after the call, so invoking it from
        // onCreate does not touch views immediately.
        updateTexts();


    }

    /**
     * Asks the manager for the set of text ids that all loaded results need; if every one of them
     * already has a text it renders, otherwise it fetches the whole set and the fetch callback
     * renders once the texts are added.
     */
    private void updateTexts() {
        // fetch the challenge texts if some of them are missing
        Set<Integer> textIdsSet = dailyChallengeManager.createTextIdsSet(dailyResult);
        if(dailyChallengeManager.checkTextsIntegrality(challengeTexts,textIdsSet)){
            updateUI();
        }else {
            fetchChallengesTexts(textIdsSet);
        }

    }

    /**
     * Linear search for the first result whose type is "daily"; returns null when the array is
     * null or holds no daily. getWeekly and getExtra below work the same way for their types.
     */
    private DailyResult getDaily() {
        if (dailyResult != null) {
            for (DailyResult dailyResult : dailyResult) {
                if (TextUtils.equals(dailyResult.getType(), "daily")) {
                    return dailyResult;
                }
            }
        }

        return null;
    }

    /**
     * Same search as getDaily for the "weekly" result.
     */
    private DailyResult getWeekly() {
        if (dailyResult != null) {
            for (DailyResult dailyResult : dailyResult) {
                if (TextUtils.equals(dailyResult.getType(), "weekly")) {
                    return dailyResult;
                }
            }
        }

        return null;
    }

    /**
     * Same search as getDaily for the "extra" result in the cached array.
     */
    private DailyResult getExtra() {
        if (dailyResult != null) {
            for (DailyResult dailyResult : dailyResult) {
                if (TextUtils.equals(dailyResult.getType(), "extra")) {
                    return dailyResult;
                }
            }
        }

        return null;
    }

    /**
     * Same search for "extra" in a given array, used on a fresh server response before the cache
     * has been replaced, so the old and new extra missions can be compared.
     */
    private DailyResult getExtra(DailyResult[] dailyResults) {
        if (dailyResults != null) {
            for (DailyResult result : dailyResults) {
                if (TextUtils.equals(result.getType(), "extra")) {
                    return result;
                }
            }
        }

        return null;
    }


    /**
     * Runs once the views are injected: fills the bottom bar, shows the Twitter button only when
     * the Twitter app is installed, dims the extra tab label and swaps the reshuffle button to its
     * premium look.
     */
    @AfterViews
    void afterViews() {
        diamondsBottomBarTextView.setText(Integer.toString(diamonds));
        coinsBottomBarTextView.setText(Integer.toString(coins));

        if (mainActivity.isApplicationInstalled("com.twitter.android")) {
            shareTwitterButton.setVisibility(View.VISIBLE);
        } else {
            shareTwitterButton.setVisibility(View.GONE);
        }

        if (mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
            // The extra tab label is drawn at half opacity below level 10, e.g. level 9 gives 0.5f
            // and level 10 gives 1f, matching the level gate updateUI applies to extra missions.
            extraRadioButtonLabel.setAlpha(mainActivity.getPlayer().getAzureOwner().getLevelValue() < 10 ? 0.5f : 1f);
            if (mainActivity.isPremiumActive()) {
                extraMissionReshuffleButton.setText(getString(R.string.premium_reshufle_extra_mission_button));
                // Premium players see the premium reshuffle label with the VIP icon on the left,
                // since for them the reshuffle skips the video.
                Drawable drawable = getResources().getDrawable(R.drawable.vip_button_icon);
                extraMissionReshuffleButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }


        fadeInContent(scrollView);
    }

    /**
     * Builds the load and full-screen callbacks and asks the activity's rewarded ads manager to
     * load an ad; a loaded ad is shown at once with this fragment as reward listener. The expected
     * order is shown, then reward earned, then dismissed, so the dismiss handler can read the
     * flags that onUserEarnedReward set.
     */
    private void initRewardedVideo() {

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The ad can close after the fragment has been removed; in that case
                        // nothing is touched.
                        if (mainActivity == null || !isAdded()) return;

                        // On the extra tab a paid-out video leads to the reshuffle call; a video
                        // closed early hides the spinner and brings the reshuffle button back so
                        // the player can retry.
                        if (kind == EXTRA) {
                            if (isReward) {
                                afterRewardedVideoExtra();
                            } else {
                                hideProgressCircle();
                                showExtraMissionReshuffleButton();
                            }
                        } else {
                            // Outside the extra tab an unpaid video brings back the double button,
                            // while a paid one re-renders so the doubled state is shown.
                            if (!isClaimed)
                                showDoubleClaim();
                            else
                                updateUI();
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // reset the reward flag as soon as the ad is shown
                        isReward = false;
                    }
                };

        RewardedAdLoadCallback callback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                if (mainActivity == null || !isAdded()) return;
                // Passing the fragment as listener routes the payout to onUserEarnedReward.
                ad.show(mainActivity, DailyFragment.this);
                // The spinner is hidden once the ad is on screen, not when it closes.
                hideProgressCircle();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (mainActivity == null || !isAdded()) return;
                // A failed load goes to noContentToShow, which may offer the hints dialog as a
                // substitute for the video.
                noContentToShow();
            }
        };


        // The ad unit depends on the tab: the extra tab uses the reshuffle unit, the others the
        // double-reward unit.
        mainActivity.getRewardedAdsManager()
                .initRewardedVideo(mainActivity, REWARDED_ADS_TAG,
                        kind == EXTRA ? getString(R.string.admob_rewarded_ad_extra_reshuffle) : getString(R.string.admob_rewarded_ad_double_reward),
                        callback, fullScreenContentCallback);

    }

    /**
     * Public entry used after a claim; it only guards on fragment and activity state, and the
     * delay comes from updateUI itself.
     */
    public void delayedUpdateUI() {
        if (!isAdded()) return;
        if (mainActivity == null) return;
        updateUI();
    }

    /**
     * Single re-render step: every optional view is hidden first and then only the parts the
     * current kind and task statuses need are made visible again, so a view added to the layout
     * must also be hidden here or it will stay visible across tabs.
     */
    @UiThread(delay = 200)
    void updateUI() {

        if (!isAdded()) return;

        // Premium state is the default for the doubled flag; the claimable branch below may
        // overwrite it with the activity's flag.
        isDoubledReward = mainActivity.isPremiumActive();

        diamondsBottomBarTextView.setText(Integer.toString(diamonds));
        coinsBottomBarTextView.setText(Integer.toString(coins));
        nativeAdLayout.setVisibility(View.GONE);
        doubleClaim.setVisibility(View.GONE);
        noContentTextView.setVisibility(View.GONE);
        noContentTextView2.setVisibility(View.GONE);

        taskList.setVisibility(View.GONE);
        challengeStatus.setVisibility(View.GONE);
        challengeTimeRemaining.setVisibility(View.GONE);
        challengeLine.setVisibility(View.GONE);
        challengeTitle.setVisibility(View.GONE);
        dailyShareLayout.setVisibility(View.GONE);

        extraMissionHeader.setVisibility(View.GONE);
        extraMissionFooter.setVisibility(View.GONE);
        extraMissionReshuffleButton.setVisibility(View.GONE);
        extraMissionBuyButton.setVisibility(View.GONE);

        // The scroll view's layout params are changed in place so the tab decides whether the list
        // ends above the bottom bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();


        switch (kind) {
            case DAILY:
                challenge = getDaily();
                dailyRadioButton.setImageResource(R.drawable.button_leader_boards1);
                weeklyRadioButton.setImageResource(R.drawable.button_leader_boards0);
                extraRadioButton.setImageResource(R.drawable.button_leader_boards0);
                // Anchor id 0 clears the ABOVE rule, so on the daily tab the scroll view is no
                // longer laid out above the bottom bar.
                params.addRule(RelativeLayout.ABOVE, 0);

                break;


            case WEEKLY:
                challenge = getWeekly();
                dailyRadioButton.setImageResource(R.drawable.button_leader_boards0);
                weeklyRadioButton.setImageResource(R.drawable.button_leader_boards1);
                extraRadioButton.setImageResource(R.drawable.button_leader_boards0);

                params.addRule(RelativeLayout.ABOVE, R.id.bottomBar);

                // Native ads belong to the daily tab only; on the daily tab their containers are
                // set by showDailyNativeAds.
                nativeAdContainer.setVisibility(View.GONE);
                nativeAdBigContainer.setVisibility(View.GONE);

                break;

            case EXTRA:
                challenge = getExtra();
                dailyRadioButton.setImageResource(R.drawable.button_leader_boards0);
                weeklyRadioButton.setImageResource(R.drawable.button_leader_boards0);
                extraRadioButton.setImageResource(R.drawable.button_leader_boards1);

                params.addRule(RelativeLayout.ABOVE, R.id.bottomBar);

                nativeAdContainer.setVisibility(View.GONE);
                nativeAdBigContainer.setVisibility(View.GONE);

                break;


        }


        // When the selected result is missing, only the cleared layout with the tab images
        // remains.
        if (challenge != null) {

            // Both statuses are computed once from the newly selected challenge before branching.
            boolean isSomethingToClaim = isSomethingToClaim();
            boolean isTaskRemaining = isTaskRemaining();
            // A null remaining time is treated further down like an expired challenge.
            String timeRemaining = dailyChallengeManager.getRemainingTime(challenge.getStop());

            switch (kind) {
                case EXTRA:

                    DailyResult extra = getExtra();

                    if (extra != null) {

                        // a mission that has not been started yet has the same start and stop time
                        boolean isReserve = TextUtils.equals(extra.getStart(), extra.getStop());

                        // A mission not yet started shows its info text, the start or buy button
                        // and its total duration; a started one shows its countdown or the claim
                        // prompt.
                        if (isReserve) {
                            // Below level 10 only the reach-level text is shown; the buttons stay
                            // hidden from the reset at the top.
                            if (mainActivity.getPlayer().getOwnerLevel() >= 10) {

                                String infoText;

                                // A free mission (free count above zero) shows the free-start info
                                // instead of a price.
                                if(getExtra().getFree() > 0){
                                    infoText = getString(R.string.extra_tasks_complete_tasks) + "\n"  + getString(R.string.extra_tasks_free_info);
                                    extraMissionBuyInfo.setText(infoText);
                                }else{

                                    // The price tag selects the store price string; a tag other
                                    // than the three listed gives an empty label, which is still
                                    // shown in the buy text, while a null price means the store
                                    // price is unavailable.
                                    String priceTag = getExtra().getPriceTag();
                                    String priceLabel;

                                    switch (priceTag){
                                        case "small":
                                            priceLabel = mainActivity.getSkuItemMissionSmallPrice();
                                            break;

                                        case "medium":
                                            priceLabel = mainActivity.getSkuItemMissionMediumPrice();
                                            break;

                                        case "large":
                                            priceLabel = mainActivity.getSkuItemMissionLargePrice();
                                            break;

                                        default:
                                            priceLabel = "";
                                            break;

                                    }

                                    // The price is inserted by replacing the literal "%1$s"
                                    // marker, not by String.format, so no other format specifiers
                                    // in the string are processed.
                                    if(priceLabel != null)
                                        infoText =
                                                getString(R.string.extra_tasks_complete_tasks)
                                                        + "\n"+ getString(R.string.extra_tasks_buy_info).replace("%1$s", priceLabel);
                                    else {
                                        // The flag persists for the life of the fragment, so later
                                        // renders keep the plain buy label and the buy button
                                        // stays blocked.
                                        extraMissionPriceError = true;
                                        infoText = getString(R.string.extra_tasks_complete_tasks);

                                    }
                                    extraMissionBuyInfo.setText(infoText);
                                }

                                // The label depends only on the price error flag: the plain buy
                                // text when the price is missing, the start text otherwise, free
                                // missions included.
                                extraMissionBuyButton.setText(extraMissionPriceError ? R.string.buy : R.string.extra_tasks_start);

                                extraMissionBuyButton.setVisibility(View.VISIBLE);

                                // The reshuffle button appears only while the mission still has
                                // reshuffles left.
                                if (getExtra().getReshuffle() > 0) {
                                    extraMissionReshuffleButton.setVisibility(View.VISIBLE);
                                } else {
                                    extraMissionReshuffleButton.setVisibility(View.GONE);
                                }

                            } else {
                                extraMissionBuyInfo.setText(getString(R.string.extra_tasks_reach_level));
                            }

                            // For a mission not yet started the time field shows its full
                            // duration, not a countdown.
                            String duration = dailyChallengeManager.getDuration(extra.getDuration());

                            challengeStatus.setText(getString(R.string.extra_tasks_time_to_complete));
                            challengeStatus.setVisibility(View.VISIBLE);
                            challengeTimeRemaining.setText(duration);
                            extraMissionHeader.setVisibility(View.VISIBLE);
                            extraMissionFooter.setVisibility(View.VISIBLE);

                        } else {

                            // Seconds until the running mission's stop time; zero or less means it
                            // has expired.
                            long stop = TimeCop.getTimeLeftInSeconds(extra.getStop());

                            // The countdown is shown only while time is left and some task is
                            // neither done nor claimable; otherwise the header switches to the
                            // claim prompt with the finished text.
                            if (stop > 0 && !dailyChallengeManager.isAllExtraTasksDoneOrClaim()) {

                                String remainingTime = TimeCop.getRemainingTimeFloor(extra.getStop(),mainActivity );

                                challengeTitle.setVisibility(View.GONE);
                                challengeStatus.setText(getString(R.string.remaining));
                                challengeStatus.setVisibility(View.VISIBLE);
                                challengeTimeRemaining.setText(remainingTime);
                            } else {
                                challengeTitle.setText(getString(R.string.claim_rewards));
                                challengeTitle.setVisibility(View.VISIBLE);
                                challengeStatus.setVisibility(View.INVISIBLE);
                                challengeTimeRemaining.setText(getString(R.string.finished));

                            }
                        }

                        // The task list is shown in both the reserve and the running state of an
                        // extra mission.
                        showTasks();
                    }


                    break;

                // Daily and weekly tabs: claimable tasks come first, then finished, then in
                // progress.
                default:
                    if (isSomethingToClaim) {
                        nativeAdLayout.setVisibility(View.GONE);

                        showTasks();

                        // The activity's flag is set by premium, by a paid-out video and by the
                        // premium path of the double button; the claim call uses it to send
                        // multiplier 2.
                        boolean isDoubled = mainActivity.isDoubleReward();
                        isDoubledReward = isDoubled;

                        switch (kind) {
                            case DAILY:

                                // Once doubled, the title asks for the claim and the note replaces
                                // the double button.
                                if (isDoubled) {
                                    challengeTitle.setText(getString(R.string.claim_reward));
                                    noContentTextView.setText(getString(R.string.reward_doubled));
                                    noContentTextView.setVisibility(View.VISIBLE);

                                } else {
                                    if (!TextUtils.equals("google", "underground")) {
                                        challengeTitle.setText(getString(R.string.double_your_reward));
                                        doubleClaim.setVisibility(View.VISIBLE);
                                    } else {
                                        challengeTitle.setText(getString(R.string.claim_reward));
                                        noContentTextView.setVisibility(View.GONE);
                                        doubleClaim.setVisibility(View.GONE);
                                    }
                                }

                                // INVISIBLE rather than GONE keeps the header's layout space while
                                // hiding the status text.
                                challengeStatus.setVisibility(View.INVISIBLE);
                                challengeTimeRemaining.setText(getString(R.string.finished));
                                break;

                            case WEEKLY:
                                // A weekly with claimable tasks still shows its countdown while
                                // other tasks remain and time is known.
                                if (isTaskRemaining && timeRemaining != null) {

                                    challengeStatus.setText(getString(R.string.remaining));
                                    challengeStatus.setVisibility(View.VISIBLE);
                                    challengeTimeRemaining.setText(timeRemaining);

                                } else {
                                    challengeTitle.setText(getString(R.string.claim_rewards));
                                    challengeStatus.setVisibility(View.INVISIBLE);
                                    challengeTimeRemaining.setText(getString(R.string.finished));

                                }

                                break;

                        }


                    } else {
                        // Nothing to claim and either no known time left or no open task: the
                        // finished view with the next-mission time is shown instead of the list.
                        if ((timeRemaining == null || !isTaskRemaining)) {
                            showAllTaskFinished();
                        } else {
                            challengeStatus.setText(getString(R.string.remaining));
                            challengeStatus.setVisibility(View.VISIBLE);
                            challengeTimeRemaining.setText(timeRemaining);


                            switch (kind) {
                                case DAILY:

                                    // While the daily is still running the activity's double flag
                                    // is cleared; premium claims are still doubled because the
                                    // claim call also checks isPremiumActive.
                                    mainActivity.setDoubleReward(false);
                                    if (!mainActivity.isAdsDisabled()) {
                                        nativeAdLayout.setVisibility(View.VISIBLE);
                                    }
                                    break;

                                case WEEKLY:
                                    nativeAdLayout.setVisibility(View.GONE);
                                    break;


                            }

                            showTasks();

                            if (kind == DAILY) {
                                // The small native ad is used while the daily runs; the big one
                                // only in the finished view.
                                showDailyNativeAds(false);
                            }
                        }
                    }
            }


        }

    }

    /**
     * Builds a fresh layout manager and adapter for the current challenge and kind, attaches the
     * task click handler and shows the list. Daily and weekly also get the challenge title from
     * getChallengeText. It ends by scrolling back to the top, both after the next layout pass
     * (daily only) and through the delayed resetScrollPosition.
     */
    private void showTasks() {

        challengeTimeRemaining.setVisibility(View.VISIBLE);
        challengeLine.setVisibility(View.VISIBLE);

        mLayoutManager = new LinearLayoutManager(mainActivity);
        taskList.setLayoutManager(mLayoutManager);

        dailyAdapter = new DailyAdapter(mainActivity, challenge, kind);
        taskList.setAdapter(dailyAdapter);

        dailyAdapter.setOnItemClickListener(onItemClickListener);
        taskList.setVisibility(View.VISIBLE);
        taskList.setFocusable(false);

        // Extra missions set their own header in updateUI, so the generic title is written only
        // for daily and weekly.
        if (kind != EXTRA) {
            challengeStatus.setVisibility(View.VISIBLE);
            challengeTitle.setVisibility(View.VISIBLE);
            challengeTitle.setText(getChallengeText());
        }

        if (kind == DAILY) {


            // One-shot listener: it removes itself on the first layout pass and then scrolls to
            // the top, so the newly filled list starts at its first task.
            scrollView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (scrollView != null) {
                                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                scrollView.scrollTo(0, 0);
                            }
                        }
                    });

        }

        // Called right after setAdapter; the new adapter has no earlier state, so this only forces
        // a full bind.
        dailyAdapter.notifyDataSetChanged();

        resetScrollPosition();
    }

    /**
     * Shows the finished state: the title gets the time until the next mission (from the
     * challenge's next time), plus a weekly hint on the daily tab. Daily with ads enabled then
     * shows the big native ad, and any other case shows the share layout.
     */
    private void showAllTaskFinished() {
        challengeStatus.setVisibility(View.GONE);
        challengeTimeRemaining.setVisibility(View.GONE);
        challengeLine.setVisibility(View.GONE);
        challengeTitle.setVisibility(View.VISIBLE);

        boolean timeLeft;
        // The remaining time is measured to getNext, the start of the following challenge, not to
        // the current stop time.
        String timeRemaining = dailyChallengeManager.getRemainingTime(challenge.getNext());
        timeLeft = timeRemaining != null;


        StringBuilder strNextDaily = new StringBuilder();
        if (timeLeft) {

            if (kind == DAILY) {
                strNextDaily.append(String.format(getString(R.string.new_daily_mission_in), timeRemaining));
            } else {
                strNextDaily.append(String.format(getString(R.string.new_weekly_mission_in), timeRemaining));
            }

        } else {

            // With no known next time the title has no countdown and a new set of challenges is
            // requested; a result reloads the cache and re-renders, while errors are ignored.
            mainActivity.getNewDailyChallenge(new GameCommunication.NewChallengesListener() {
                @Override
                public void onResult(DailyResult[] challenges) {
                    dailyResult = dailyChallengeManager.getDailyResult();
                    updateTexts();
                    updateUI();
                }

                @Override
                public void onResult(DailyResult challenge) {

                }

                @Override
                public void onError() {

                }
            });
        }


        if (kind == DAILY) {

            strNextDaily.append("\n").append(getString(R.string.deal_with_weekly));

        }

        String strNextDailyString = strNextDaily.toString();

        // Collapses a doubled period, e.g. a time text ending in "." placed before the template's
        // own "." yields one period.
        strNextDailyString = strNextDailyString.replace("..", ".");

        challengeTitle.setText(strNextDailyString);

        // Daily players without ads see the share layout like weekly ones.
        if ((kind == DAILY && !mainActivity.isAdsDisabled())) {
            showDailyNativeAds(true);
        } else {
            showShareLayout();
        }

    }

    /**
     * Toggles the small and big ad containers and, unless the big ad is already loaded, defers
     * loading until the next global layout pass; the listener removes itself so the load runs once
     * per call.
     */
    private void showDailyNativeAds(boolean isBig) {
        if (!mainActivity.isAdsDisabled()) {

            nativeAdContainer.setVisibility(isBig ? View.GONE : View.VISIBLE);
            nativeAdBigContainer.setVisibility(isBig ? View.VISIBLE : View.GONE);

            if (!nativeAdLayoutBig.isNativeAdLoaded())
                scrollView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (scrollView != null) {
                                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                    if (isBig) {
                                        loadNativeAdsBig();
                                    } else {
                                        loadNativeAds();
                                    }
                                }
                            }
                        });
        }
    }

    /**
     * Prepares the share block: picks a random local text index for the daily (0 otherwise), asks
     * for dynamic share details for the weekly category with code "00" and falls back to the local
     * text when none exist. The chosen details and index are kept in fields for the share buttons.
     * The bonus line shows the bonus diamonds or the no-diamonds text once the bonus is used.
     */
    private void showShareLayout() {
        challengeTitle.setVisibility(View.VISIBLE);

        if (kind == DAILY) {
            Random randomGenerator = new Random();

            random = randomGenerator.nextInt(shareText.length);

            details = dynamicShares.getRandomDetails("weekly", "00");

            if (details != null)
                shareTextView.setText("\"" + details.getText() + "\"");
            else
                shareTextView.setText("\"" + getString(shareText[random]) + "\"");
        } else {

            // Non-daily tabs always use index 0, so their image name ends in "_v1.jpg".
            random = 0;

            details = dynamicShares.getRandomDetails("weekly", "00");
            if (details != null)
                shareTextView.setText("\"" + details.getText() + "\"");
            else
                shareTextView.setText("\"" + getString(R.string.weekly_finished_share_text) + "\"");
        }

        dailyShareLayout.setVisibility(View.VISIBLE);
        if(bonus != null)
            dailyFreeDiamondsForSharingTextView.setText(String.format(getString(R.string.share_with_friends_and_get_diamonds),bonus.getDiamonds()));
        else
            dailyFreeDiamondsForSharingTextView.setText(getString(R.string.share_no_diamonds));
    }

    /**
     * Handles a task claim result: it first dismisses an open free-diamonds dialog, then shows
     * either the reset-daily dialog or the plain badge dialog. After that it marks the claimed
     * task done locally, stores the server's new totals in the fields, the owner object and the
     * main menu, and re-renders. The state updates run even when no fragment manager is available
     * and no dialog can be shown.
     */
    private void showBadge(BonusReward bonusReward, int index) {


        FragmentManager fm = getFragmentManager();
        if (fm != null) {

            DialogFragment freeDiamondsDialog = (DialogFragment) fm.findFragmentByTag("freeDiamondsDialog");
            if (freeDiamondsDialog != null) {
                freeDiamondsDialog.dismiss();
            } else {

                DialogFragment freeDiamondsResetDailyDialog = (DialogFragment) fm.findFragmentByTag("freeDiamondsResetDailyDialog");
                if (freeDiamondsResetDailyDialog != null)
                    freeDiamondsResetDailyDialog.dismiss();
            }

            Bundle bundle = new Bundle();
            // The reset offer needs the daily tab, reshuffles left and more than 1 * 60 * 60 =
            // 3600 seconds before the daily stops; with 59 minutes left only the badge dialog is
            // shown.
            if (kind == DAILY && getDaily().getReshuffle() > 0 && TimeCop.getTimeLeftInSeconds(getDaily().getStop()) > 1 * 60 * 60) {

                FreeDiamondsResetDailyDialog dialog = new FreeDiamondsResetDailyDialog_();
                // The dialog gets the balance before the claim as total minus change, e.g. 120
                // total with a change of 20 shows 100 current and 20 new.
                bundle.putInt("current_diamonds", bonusReward.getDiamonds() - bonusReward.getDiamondsChange());
                bundle.putInt("current_coins", bonusReward.getCoins());
                bundle.putInt("new_diamonds", bonusReward.getDiamondsChange());

                dialog.setArguments(bundle);
                // The dialog calls resetDailyListener when the player accepts the reset.
                dialog.setResetDailyListener(resetDailyListener);
                dialog.show(fm, "freeDiamondsResetDailyDialog");

            } else {

                bundle.putInt("diamonds", bonusReward.getDiamondsChange());
                bundle.putInt("coins", bonusReward.getCoinsChange());


                FreeDiamondsBadgeOnlyDialog dialog = new FreeDiamondsBadgeOnlyDialog_();

                dialog.setArguments(bundle);
                dialog.show(fm, "freeDiamondsBadgeOnlyDialog");


            }
        }

        // Marking the task done locally keeps the next render from offering the same claim again
        // before fresh data arrives.
        challenge.getTasks()[index].setDone();

        diamonds = bonusReward.getDiamonds();
        coins = bonusReward.getCoins();

        mainActivity.getPlayer().getAzureOwner().setDiamonds(diamonds);
        mainActivity.getPlayer().getAzureOwner().setCoins(coins);

        mainActivity.getMainMenuFragment().setAzureOwner();

        delayedUpdateUI();
    }

    /**
     * Handles the claim of a whole extra mission: the badge shows the diamond gain as server total
     * minus the owner's stored total. That difference must be computed before the owner object is
     * updated below, e.g. 150 from the server and 100 stored gives 50; updating first would give
     * 0.
     */
    private void showBadge(DailyResultMission result) {

        FragmentManager fm = getFragmentManager();
        if (fm != null) {

            DialogFragment freeDiamondsDialog = (DialogFragment) fm.findFragmentByTag("freeDiamondsDialog");
            if (freeDiamondsDialog != null) {
                freeDiamondsDialog.dismiss();
            }

            Bundle bundle = new Bundle();
            bundle.putInt("diamonds",
                    result.getPlayer().getDiamonds() - mainActivity.getPlayer().getAzureOwner().getDiamonds());

            FreeDiamondsBadgeOnlyDialog dialog = new FreeDiamondsBadgeOnlyDialog_();

            dialog.setArguments(bundle);
            dialog.show(fm, "freeDiamondsBadgeOnlyDialog");
        }


        diamonds = result.getPlayer().getDiamonds();
        updateUI();

        mainActivity.getPlayer().getAzureOwner().setDiamonds(diamonds);
        mainActivity.getMainMenuFragment().setAzureOwner();
    }

    /**
     * Looks up the template for the challenge's category and fills each config placeholder with
     * its value; returns null when the manager has no template.
     */
    private String getChallengeText() {

        String text = dailyChallengeManager.getChallengeText(challenge.getCategoryId());

        if (text != null) {
            for (DailyResult.Config config : challenge.getConfig()) {
                // replaceAll treats the placeholder as a regular expression and the value as a
                // replacement string, so characters such as $ or \ in either have regex meaning.
                text = text.replaceAll(config.getPlaceHolder(), config.getValue());
            }
        }

        return text;
    }


    /**
     * True when at least one task is in progress or not started; false for a null challenge.
     */
    private boolean isTaskRemaining() {
        boolean isTaskRemaining = false;
        DailyResult challenge = this.challenge;
        if (challenge != null) {
            for (DailyResult.Task task : challenge.getTasks()) {
                if (task.getStatus() == DailyChallengeManager.TASK_STATUS_IN_PROGRESS || task.getStatus() == DailyChallengeManager.TASK_STATUS_NOT_STARTED) {
                    isTaskRemaining = true;
                    break;
                }
            }
        }

        return isTaskRemaining;
    }

    /**
     * True when at least one task waits for its reward to be claimed; false for a null challenge.
     */
    private boolean isSomethingToClaim() {
        boolean isSomethingToClaim = false;
        DailyResult challenge = this.challenge;
        if (challenge != null) {
            for (DailyResult.Task task : challenge.getTasks()) {
                if (task.getStatus() == DailyChallengeManager.TASK_STATUS_CLAIM_REWARD) {
                    isSomethingToClaim = true;
                    break;
                }
            }
        }

        return isSomethingToClaim;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Calls getChallenge(true) on the activity's notification helper each time the fragment
        // pauses, as is also done after each successful claim.
        mainActivity.getMyNotification().getChallenge(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Native ads are released with the fragment.
        if (nativeAdLayout != null) nativeAdLayout.destroyNativeAd();
        if (nativeAdLayoutBig != null) nativeAdLayoutBig.destroyNativeAd();

        // Removing the callbacks under the fragment's tag stops the rewarded ads manager from
        // calling into this fragment after it is destroyed.
        mainActivity.getRewardedAdsManager().removeCallbacks(REWARDED_ADS_TAG);
    }

    //	******************
//	my challenge layout
//	******************
    @Touch
    void dailyTaskLayout(MotionEvent event) {
        // Tabs react to the initial touch with a 200 ms debounce; touching the current tab plays
        // the sound but does not re-render.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (allowClick(200)) {

                mainActivity.getSoundManager().startKeypressPlayer();

                if (kind != DAILY) {
                    kind = DAILY;
                    updateUI();
                    fadeInContent(scrollView, 0);
                }
            }
        }
    }

    @Touch
    void weeklyTaskLayout(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (allowClick(200)) {

                mainActivity.getSoundManager().startKeypressPlayer();

                if (kind != WEEKLY) {
                    kind = WEEKLY;
                    updateUI();
                    fadeInContent(scrollView, 0);
                }
            }
        }

    }

    @Touch
    void extraTaskLayout(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (allowClick(200)) {

                mainActivity.getSoundManager().startKeypressPlayer();

                if (kind != EXTRA) {
                    kind = EXTRA;
                    updateUI();
                    fadeInContent(scrollView, 0);
                }
            }
        }

    }

    //	************
//	button double
//	************
    @Click
    void doubleClaim() {

        // Premium players get the doubled reward without a video: the flags are set and the view
        // re-renders straight away.
        if (mainActivity.isPremiumActive()) {
            doubleClaim.setVisibility(View.GONE);
            mainActivity.setDoubleReward(true);
            isClaimed = true;
            updateUI();
        } else {
            // Other players load a rewarded video; the button is hidden and the spinner shown
            // until the ad shows, fails or is closed.
            initRewardedVideo();
            doubleClaim.setVisibility(View.GONE);
            videoProgressCircle.setVisibility(View.VISIBLE);
        }

    }

    @UiThread
    void showDoubleClaim() {
        // Runs from the ad dismiss callback, possibly after the views are gone, hence the guard.
        if (!isAdded() || doubleClaim == null) return;

        // For premium players the button stays hidden, since their reward is already doubled.
        if (!mainActivity.isPremiumActive()) {
            doubleClaim.setVisibility(View.VISIBLE);
            videoProgressCircle.setVisibility(View.GONE);
            noContentTextView.setVisibility(View.GONE);
            extraVideoProgressCircle.setVisibility(View.GONE);
            extraMissionBuyProgressCircle.setVisibility(View.GONE);
        }

    }


    //	***********
//	button back
//	***********
    @Click
    void dailyBackButton() {
        // Delegates to the activity's back handling.
        mainActivity.onBackPressed();
    }

    @Click
    void extraMissionReshuffleButton() {

        // Uses the 1500 ms debounce; players with an empty owner name get the guest info dialog
        // instead.
        if (allowClick()) {

            mainActivity.getSoundManager().startKeypressPlayer();

            if (!TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {

                // Premium players reshuffle directly; others watch a video first, and the
                // reshuffle follows from the dismiss callback once the video paid out.
                if (mainActivity.isPremiumActive()) {
                    afterRewardedVideoExtra();
                } else {
                    initRewardedVideo();
                    extraVideoProgressCircle.setVisibility(View.VISIBLE);
                }

                // INVISIBLE keeps the button's space while blocking repeat taps; the dismiss
                // callback or noContentToShow shows it again.
                extraMissionReshuffleButton.setVisibility(View.INVISIBLE);


            } else {
                showHipekDialog(getString(R.string.extra_tasks_guest_info));
            }


        }
    }

    @Click
    void extraMissionBuyButton() {

        // Starts a free or paid extra mission. It first re-requests the extra mission from the
        // server and only continues when its id still matches the one shown. A free mission is
        // then started on the server; a paid one goes through the store and the server
        // registration, which answers in onRegisterItemResult. A mismatch means the mission
        // changed, so the new data is stored and shown instead.
        if (allowClick()) {


            mainActivity.getSoundManager().startKeypressPlayer();

            if (!TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {

                DailyResult result = getExtra();

                if (result != null) {

                    // A paid mission whose price could not be read cannot be bought, so only the
                    // failure dialog appears.
                    if(result.getFree() == 0 && extraMissionPriceError ){
                        showTransactionFailedDialog();
                        return;
                    }

                    // Hides the button and shows the buy spinner while the server requests run.
                    hideExtraMissionBuyButton();

                    // Kept in a local because inside the anonymous listeners this refers to the
                    // listener, not the fragment.
                    DailyFragment registerItemListener = this;

                gameCommunication.requestNewChallenges("extra", new GameCommunication.NewChallengesListener() {
                    @Override
                        public void onResult(DailyResult[] newChallenges) {

                            // Compares the id of the mission on screen with the freshly fetched
                            // one before starting or buying.
                            if (result.getChallengeId() == getExtra(newChallenges).getChallengeId()) {

                                if(result.getFree() > 0){

                                    gameCommunication.startExtraChallenges(result.getChallengeId(), new GameCommunication.NewChallengesListener() {
                                        @Override
                                        public void onResult(DailyResult[] challenges) {

                                        }

                                        @Override
                                        public void onResult(DailyResult challenge) {

                                            // The started mission replaces the manager's extra
                                            // result, and its task texts are added from the tasks
                                            // themselves before re-rendering.
                                            dailyChallengeManager.updateExtraResult(challenge);
                                            DailyFragment.this.challenge = challenge;

                                            dailyResult = dailyChallengeManager.getDailyResult();

                                            hideProgressCircle();

                                            fetchChallengesTexts(DailyFragment.this.challenge.getTasks());

                                            updateUI();

                                        }

                                        @Override
                                        public void onError() {
                                            hideProgressCircle();
                                            // On a failed start the freshly fetched challenges
                                            // replace the cache and the view re-renders.
                                            updateDailyResult(newChallenges);
                                            fetchChallengesTexts(getExtra().getTasks());
                                            updateUI();
                                        }
                                    });

                                    // The free path ends here; the store flow below is only for
                                    // paid missions.
                                    return;
                                }


                                // The button is shown again before the store flow, so a canceled
                                // purchase leaves it usable.
                                hideProgressCircle();
                                showExtraMissionBuyButton();

                                String sku = null;

                                // The price tag selects the store item; an unknown tag selects
                                // none and no purchase starts.
                                switch (result.getPriceTag()) {
                                    case "small":
                                        sku = "diceclubs.mission.small";
                                        break;

                                    case "medium":
                                        sku = "diceclubs.mission.medium";
                                        break;

                                    case "large":
                                        sku = "diceclubs.mission.large";
                                        break;

                                    default:
                                        break;
                                }

                                if (sku != null) {
                                    mainActivity.buySkuItem(sku, new SKU.SkuBuyListener() {
                                        @Override
                                        public void onPurchaseResult(Purchase purchase) {

                                            // A null purchase does nothing; a real one is
                                            // registered on the server, with this fragment
                                            // receiving the result.
                                            if (purchase != null) {
                                                mainActivity.registerItemOnServer(purchase, registerItemListener);
                                            }

                                        }

                                        @Override
                                        public void onPurchaseCanceled() {

                                        }
                                    });
                                }

                            } else {
                                // The extra mission changed in the meantime: the new data is
                                // stored and shown instead of starting anything.
                                hideProgressCircle();
                                updateDailyResult(newChallenges);
                                fetchChallengesTexts(getExtra().getTasks());
                                updateUI();
                            }
                        }

                        @Override
                        public void onResult(DailyResult challenge) {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

            } else {
                showHipekDialog(getString(R.string.extra_tasks_guest_info));
            }

        }
    }

    @Override
    public void onRegisterItemResult(Transaction transaction, Purchase purchase) {

        // The transaction carries the updated extra mission: it replaces the manager's extra
        // result and the cache, and its task texts are added before the re-render.
        dailyChallengeManager.updateExtraResult(transaction.getChallenge());
        challenge = transaction.getChallenge();

        dailyResult = dailyChallengeManager.getDailyResult();

        fetchChallengesTexts(challenge.getTasks());

        updateUI();

        // When the transaction reports ads level 2, that level is stored on the owner and the
        // activity turns ads off.
        if (transaction.getAdsLevel() == 2) {
            mainActivity.getPlayer().getAzureOwner().setAdsLevel(transaction.getAdsLevel());
            mainActivity.disableAds();
        }
    }


    /**
     * Passed to the reset-daily dialog; on accept it asks the server to reset the current daily by
     * its id and re-renders only if the manager accepts the returned result. Errors and the array
     * callback are ignored.
     */
    private ResetDailyListener resetDailyListener = new ResetDailyListener() {
        @Override
        public void resetDaily() {

            gameCommunication.resetDailyChallenge(getDaily().getChallengeId(), new GameCommunication.NewChallengesListener() {
                @Override
                public void onResult(DailyResult[] results) {

                }

                @Override
                public void onResult(DailyResult result) {
                    if (dailyChallengeManager.resetDaily(result)) {

                        dailyResult = dailyChallengeManager.getDailyResult();
                        updateUI();
                    }


                }

                @Override
                public void onError() {

                }
            });
        }
    };

    /**
     * Replaces the manager's challenges and re-reads the cache, so the getters see the new array.
     */
    private void updateDailyResult(DailyResult[] newChallenges) {
        dailyChallengeManager.setDailyChallenge(newChallenges);
        dailyResult = dailyChallengeManager.getDailyResult();
    }

    DailyAdapter.OnItemClickListener onItemClickListener = new DailyAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int index) {
            // Task taps share the 1500 ms debounce with the buttons.
            if (!allowClick()) return;

            mainActivity.getSoundManager().startKeypressPlayer();


            String type = null;

            // Turns the current tab into the type string the claim call expects.
            switch (kind) {
                case DAILY:
                    type = "daily";
                    break;

                case WEEKLY:
                    type = "weekly";
                    break;

                case EXTRA:
                    type = "extra";
                    break;

                default:
                    break;

            }

            // the item after the last task claims the reward of the whole extra mission
            if(TextUtils.equals(type,"extra") && index == challenge.getTasks().length){
                // On success the returned mission replaces the manager's extra result and the
                // cache, the badge shows the diamond gain, texts are checked again and the main
                // menu items refresh; on error the extra missions are reloaded.
                gameCommunication.claimExtraMission( challenge.getChallengeId(), new GameCommunication.ClaimExtraRewardListener() {
                    @Override
                    public void onResult(DailyResultMission result) {

                       dailyChallengeManager.updateExtraResult(result.getMission());
                        dailyResult = dailyChallengeManager.getDailyResult();
                        challenge = result.getMission();

                        showBadge(result);
                        updateTexts();
                        mainActivity.getMainMenuFragment().setMainMenuItems();

                    }

                    @Override
                    public void onError() {
                        refreshExtraMissions();
                    }
                });
                return;
            }

            // Multiplier 2 only for a daily claim while the reward is doubled or premium is
            // active; weekly and extra claims always send 1.
            gameCommunication.claimReward(type, challenge.getTasks()[index].getId(), (kind == DAILY ? (isDoubledReward || mainActivity.isPremiumActive() ? 2 : 1) : 1), new GameCommunication.BonusRewardListener() {
                @Override
                public void onResult(BonusReward result) {

                    if(kind == EXTRA){

                        DailyResult extraResult = dailyChallengeManager.getExtraMissionResult();

                        if(extraResult != null && extraResult.getTasks() != null){
                            // On the extra tab the manager's extra result is marked done as well,
                            // since showBadge marks only the task of the challenge on screen.
                            extraResult.getTasks()[index].setDone();
                        }
                    }

                    showBadge(result, index);
                    mainActivity.getMyNotification().getChallenge(true);

                    if (kind != DAILY) {
                        // Weekly and extra claims both report the claimWeekly event.
                        mainActivity.getAppFlyerEventManager().claimWeekly();
                    }

                    // The rate-us prompt is shown at most once per three months: the date is
                    // pushed forward before the flag is set.
                    if (mainActivity.shouldShowRateUs()) {
                        //no ShowRateUs for 3 Months
                        mainActivity.setRateUsDate(TimeCop.getDateThreeMonths());
                        //now ShowRateUs is true
                        mainActivity.setShowRateUs(true);
                    }


                }

                @Override
                public void onError() {

                }

                @Override
                public void onIncorrectDiceNumber() {

                }

                @Override
                public void onAlreadyRewarded(String claimedDate) {
                    // The server reports the task as already claimed: it is marked done locally
                    // and the view re-renders without a badge.
                    challenge.getTasks()[index].setDone();
                    updateUI();
                }
            });

        }
    };


    /**
     * Default debounce of 1500 ms for buttons and task taps.
     */
    private boolean allowClick() {
        return allowClick(1500);
    }

    /**
     * Accepts a click only when more than msDelay ms passed since the last accepted one, e.g. last
     * 1000 and now 2400 with 1500 gives 1400, which is rejected. Rejected clicks leave lastClick
     * unchanged, so the window counts from the last accepted click.
     */
    private boolean allowClick(long msDelay) {
        long time = System.currentTimeMillis();
        if (time - lastClick > msDelay) {
            lastClick = time;
            return true;
        } else {

            return false;
        }
    }


    //	*************************************
//	buttons hipek share and diamond button
//	*************************************
    @Click
    void shareTwitterButton() {

        // Every share from this screen is tagged with the bonus category "Weekly", whichever tab
        // is open.
        if (!allowClick()) return;

        mainActivity.getSoundManager().startKeypressPlayer();
        mainActivity.setShareBonusCategory("Weekly");

        // Dynamic share details from showShareLayout take precedence; without them the local text
        // and image are shared.
        if(details != null) {
            dynamicShares.TwitterShare(details, new TwitterShareListener() {
                @Override
                public void onSuccess() {
                    // Clearing the bonus makes the next render show the no-diamonds text.
                    bonus = null;

                    updateUI();
                }
            });
        }else {
            defaultTwitterShare();
        }
    }

    /**
     * Shares the local text for the current tab, either with the image link or as a video, each
     * chosen with even odds. Success clears the bonus and re-renders.
     */
    private void defaultTwitterShare() {

        String shareText;
        if (kind == DAILY) {
            shareText = getString(DailyFragment.shareText[random]);
        } else {
            shareText = getString(R.string.weekly_finished_share_text);
        }

        // The image link uses code "00" and the index chosen in showShareLayout.
        shareUrl = getImageUrl("00");

        // Picks the image share for an even number, including zero; an odd one, negatives
        // included, gives the video share, e.g. -3 % 2 is -1.
        if( new Random().nextInt() %2 == 0){


            mainActivity.getMyTwitter().sendTwitter(shareUrl, shareText, new TwitterShareListener() {
                @Override
                public void onSuccess() {
                    bonus = null;
                    updateUI();
                }
            });

        }else {
            mainActivity.getMyTwitter().shareVideo(shareText, new TwitterShareListener() {
                @Override
                public void onSuccess() {
                    bonus = null;
                    updateUI();
                }
            });
        }
    }

    @Click
    void shareFBButton() {
        // Mirrors the Twitter button: dynamic share details if present, otherwise the default link
        // share; only success clears the bonus and re-renders.
        if (!allowClick()) return;

        mainActivity.getSoundManager().startKeypressPlayer();
        mainActivity.setShareBonusCategory("Weekly");

        if(details != null) {

            FacebookShareListener facebookShareListener = new FacebookShareListener() {
                @Override
                public void onSuccess() {

                    bonus = null;
                    updateUI();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError() {

                }
            };


            dynamicShares.FacebookShare(details,facebookShareListener);
        }else {
            defaultShare();
        }

    }

    /**
     * Shares the local text with the app name and the image path from getImageFB; only success
     * clears the bonus and re-renders, cancel and error are ignored.
     */
    private void defaultShare() {
        String shareText;
        if (kind == DAILY) {
            shareText = getString(DailyFragment.shareText[random]);
        } else {
            shareText = getString(R.string.weekly_finished_share_text);
        }

        shareFB = getImageFB("00");

        mainActivity.getMyFacebook().shareLink(shareText, getString(R.string.share_app_name), shareFB, new FacebookShareListener() {
            @Override
            public void onSuccess() {
                bonus = null;
                updateUI();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError() {

            }
        });
    }

    //	*************************
//	diamonds buttons and layout
//	*************************
    Rect rect;
    /**
     * Press state shared by the diamond and coin bar handlers; DOWN sets it and stores the pressed
     * area, MOVE outside that area clears it, and UP acts only if it is still set.
     */
    boolean push;

    @Touch
    void diamondsBottomBarLayout(MotionEvent event) {
        // Touch handler for the diamond bar: a press shrinks the icon to 0.8 scale, moving outside
        // cancels the press and lifting opens the information dialog with buttons that lead to the
        // dice, cups or emotes dialogs.
        if (!TextUtils.equals("google", "underground")) {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The area is stored in parent coordinates via
                    // getLeft/getTop/getRight/getBottom.
                    rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(),
                            diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
                    diamondsBottomBarImageView.setScaleX(0.8f);
                    diamondsBottomBarImageView.setScaleY(0.8f);
                    push = true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Event coordinates are relative to the view, so adding its left and top
                    // converts them to the parent coordinates of the stored area.
                    if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int) event.getX(),
                            diamondsBottomBarLayout.getTop() + (int) event.getY())) {
                        push = false;
                        diamondsBottomBarImageView.setScaleX(1f);
                        diamondsBottomBarImageView.setScaleY(1f);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The key sound plays and the icon scale resets on every lift, even when the
                    // press was canceled.
                    mainActivity.getSoundManager().startKeypressPlayer();
                    diamondsBottomBarImageView.setScaleX(1f);
                    diamondsBottomBarImageView.setScaleY(1f);
                    if (push)
                        if (allowClick()) {
                            HipekInformationDialog dialog = new HipekInformationDialog_();
                            Bundle bundle = new Bundle();

                            bundle.putString("inf_text", getString(R.string.collect_diamonds));
                            bundle.putString("button", getString(R.string.your_dice));
                            bundle.putString("button2", getString(R.string.your_cups));
                            bundle.putInt("hipek_state", 17);
                            dialog.setArguments(bundle);
                            dialog.show(fm, "diamondInfo");

                            dialog.setHipekInformationDialogListener(
                                    new HipekInformationDialog.HipekInformationDialogListener() {
                                        @Override
                                        public void onAccept(int accept) {
                                            // Accept codes 0, 1 and 2 open the dice, cups and
                                            // emotes dialogs; any other value does nothing.
                                            if (accept == 0) {
                                                new ChangeDiceDialog_().show(getFragmentManager(), "changeDiceDialog");
                                            }
                                            if (accept == 1) {
                                                new ChangeCupsDialog_().show(getFragmentManager(), "changeCupsDialog");
                                            }
                                            if (accept == 2) {
                                                new ChangeEmotesDialog_().show(getFragmentManager(), "changeEmotesDialog");
                                            }
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    });

                        }
                    // Cleared so a later UP without a fresh DOWN does not open the dialog.
                    push = false;
                }

            }

        }
    }

    @Touch
    void coinsBottomBarLayout(MotionEvent event) {
        // Same press handling as the diamond bar, with a third button for emotes and the
        // weekly-tasks and exchange texts.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                coinsBottomBarImageView.setScaleX(0.8f);
                coinsBottomBarImageView.setScaleY(0.8f);
                rect = new Rect(coinsBottomBarLayout.getLeft(), coinsBottomBarLayout.getTop(),
                        coinsBottomBarLayout.getRight(), coinsBottomBarLayout.getBottom());
                push = true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!rect.contains(coinsBottomBarLayout.getLeft() + (int) event.getX(),
                        coinsBottomBarLayout.getTop() + (int) event.getY())) {
                    push = false;
                    coinsBottomBarImageView.setScaleX(1f);
                    coinsBottomBarImageView.setScaleY(1f);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mainActivity.getSoundManager().startKeypressPlayer();
                coinsBottomBarImageView.setScaleX(1f);
                coinsBottomBarImageView.setScaleY(1f);
                if (push)
                    if (allowClick()) {
                        HipekInformationDialog dialog = new HipekInformationDialog_();
                        Bundle bundle = new Bundle();
                        bundle.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks) + "\n"
                                + mainActivity.getString(R.string.exchange_coins_to_cups_dice_emotes));
                        bundle.putString("button", getString(R.string.your_dice));
                        bundle.putString("button2", getString(R.string.your_cups));
                        bundle.putString("button3", getString(R.string.your_emotes));
                        bundle.putInt("hipek_state", 18);
                        dialog.setArguments(bundle);
                        dialog.show(fm, "diamondInfo");

                        dialog.setHipekInformationDialogListener(
                                new HipekInformationDialog.HipekInformationDialogListener() {
                                    @Override
                                    public void onAccept(int accept) {
                                        if (accept == 0) {
                                            new ChangeDiceDialog_().show(getFragmentManager(), "changeDiceDialog");
                                        }
                                        if (accept == 1) {
                                            new ChangeCupsDialog_().show(getFragmentManager(), "changeCupsDialog");
                                        }
                                        if (accept == 2) {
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
    }


    public void noContentToShow() {
        // Called when no rewarded video could be loaded; only acts while the fragment is added and
        // visible.
        if (!isAdded() || !isVisible()) return;

        String nextHintsDialog = myPrefs.nextHintsDialogShow().get();
        // The hints dialog is offered at most once per NEXT_HINTS_DIALOG_DAYS: when no next date
        // is stored or the stored date has passed, the next date is stored and the dialog is
        // shown.
        if (nextHintsDialog.equals("") || TimeCop.getTimeLeftInSeconds(nextHintsDialog) <= 0) {

            myPrefs.nextHintsDialogShow().put(TimeCop.getDateInDays(HintsDialogFragment.NEXT_HINTS_DIALOG_DAYS));

            // the hints dialog replaces the missing video and grants the reward when dismissed
            mainActivity.getMainMenuFragment().showHintsDialogFragment(
                new HintsDialogFragment.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // Passing null runs the same flag updates as a real payout, so dismissing
                        // the hints dialog grants the reshuffle or the doubled reward.
                        onUserEarnedReward(null);
                        if (kind == EXTRA) {
                            afterRewardedVideoExtra();
                        } else {
                            updateUI();
                        }
                    }
                }
            );

        } else if(kind == EXTRA){
            // With ads tracking enabled only the no-content text is shown; otherwise the reshuffle
            // button comes back and the activity's no-video dialog appears.
            if (mainActivity.isAdsTrackingEnabled()) {
                if (noContentTextView2 != null) {
                    noContentTextView2.setText(getString(R.string.no_content));
                    noContentTextView2.setVisibility(View.VISIBLE);
                }
            } else {
                extraMissionReshuffleButton.setVisibility(View.VISIBLE);
                mainActivity.showNoVideoAvailableHipekITFADialog();
            }
        } else {
            if (mainActivity.isAdsTrackingEnabled()) {
                if (noContentTextView != null) {
                    noContentTextView.setText(getString(R.string.no_content));
                    noContentTextView.setVisibility(View.VISIBLE);
                }
            } else {
                // On the other tabs the double button comes back in the same case so the player
                // can retry.
                doubleClaim.setVisibility(View.VISIBLE);
                mainActivity.showNoVideoAvailableHipekITFADialog();
            }
        }

        // The video spinners are hidden in every branch, including after the hints dialog is
        // requested.
        videoProgressCircle.setVisibility(View.GONE);
        extraVideoProgressCircle.setVisibility(View.GONE);
    }

    /**
     * Null checks let this run from async callbacks before views are injected.
     */
    public void hideProgressCircle() {
        if (videoProgressCircle != null)
            videoProgressCircle.setVisibility(View.GONE);
        if (extraVideoProgressCircle != null)
            extraVideoProgressCircle.setVisibility(View.GONE);
        if (extraMissionBuyProgressCircle != null)
            extraMissionBuyProgressCircle.setVisibility(View.GONE);
    }


    /**
     * INVISIBLE keeps the button's space so the buy spinner appears in place of it.
     */
    public void hideExtraMissionBuyButton() {
        if (extraMissionBuyButton != null)
            extraMissionBuyButton.setVisibility(View.INVISIBLE);
        if (extraMissionBuyProgressCircle != null)
            extraMissionBuyProgressCircle.setVisibility(View.VISIBLE);

    }

    /**
     * Reverse of hideExtraMissionBuyButton for the button only; the spinner is hidden separately
     * by hideProgressCircle.
     */
    public void showExtraMissionBuyButton() {
        if (extraMissionBuyButton != null)
            extraMissionBuyButton.setVisibility(View.VISIBLE);

    }


    /**
     * Brings the reshuffle button back after a video closed without reward.
     */
    public void showExtraMissionReshuffleButton() {
        if (extraMissionReshuffleButton != null)
            extraMissionReshuffleButton.setVisibility(View.VISIBLE);

    }

    //native ads
    private void loadNativeAdsBig() {

        // Loads the big native ad into nativeAdLayoutBig, skipping when the fragment is gone or
        // ads are disabled.
        if (!isFragmentAdded() || isDetached() || mainActivity.isAdsDisabled()) return;

        if (nativeAdLayout == null) return;

        String facebookId = getString(R.string.native_id_daily_finished);

        // An empty ad id or "none" in resources turns this ad off.
        if (TextUtils.isEmpty(facebookId) || TextUtils.equals(facebookId, "none"))
            return;


        mainActivity.getNativeAdsManager().loadNativeAds(mainActivity, nativeAdLayoutBig, facebookId);

    }

    private void loadNativeAds() {

        // Loads the small daily native ad with the same guards as the big one.
        if (!isFragmentAdded() || isDetached() || mainActivity.isAdsDisabled()) return;

        if (nativeAdLayout == null) return;

        String facebookId = getString(R.string.native_id_daily);

        // An empty ad id or "none" in resources turns this ad off.
        if (TextUtils.isEmpty(facebookId) || TextUtils.equals(facebookId, "none"))
            return;

        mainActivity.getNativeAdsManager().loadNativeAds(mainActivity, nativeAdLayout, facebookId);

    }

    /**
     * True only while the fragment has an activity and is added.
     */
    private boolean isFragmentAdded() {
        return getActivity() != null && isAdded();
    }

    //set when the reshuffle video of an extra mission earned its reward
    boolean isReward;
    //share bonus shown in the share layout
    AzurePlayer.Bonus bonus;
    /**
     * Dynamic share content chosen in showShareLayout; null means the share buttons fall back to
     * the local texts and images.
     */
    private ShareType.Details details;


    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {

        // On the extra tab only the flag is set, and the dismiss callback performs the reshuffle;
        // on the other tabs the doubled reward is recorded and the video-reward event reported.
        // The hints-dialog path calls this with null.
        if (kind == EXTRA) {
            isReward = true;
        } else {
            mainActivity.setDoubleReward(true);
            isClaimed = true;
            mainActivity.getAppFlyerEventManager().videoReward();
        }

    }


    // ---------------------------------------------------------- EXTRA MISSION DIALOGS
    private void afterRewardedVideoExtra() {

        // The reshuffle runs only while reshuffles remain. On success the new mission replaces the
        // manager's extra result, the list scrolls to the top and updateTexts re-renders or first
        // fetches missing texts; on error the extra missions are reloaded.
        if(getExtra().getReshuffle() > 0) {
            gameCommunication.reshuffleExtraChallenges(getExtra().getChallengeId(), new GameCommunication.ReshuffleListener() {
            @Override
                public void onReshuffle(DailyResult challenge) {
                    dailyChallengeManager.updateExtraResult(challenge);
                    DailyFragment.this.challenge = challenge;

                    dailyResult = dailyChallengeManager.getDailyResult();
                    resetScrollPosition();
                    updateTexts();
            }

            @Override
            public void onError() {
                refreshExtraMissions();

            }
            });
        }
    }

    @UiThread(delay = 200)
    void resetScrollPosition() {
        // Runs 200 ms after the call on the UI thread, after the list has been rebuilt.
        if (!isAdded() || mainActivity == null || scrollView == null) return;
        scrollView.scrollTo(0, 0);
    }

    public String getImageUrl(String code) {

        // Builds the share image link: the host prefix, "weekly/" for the daily tab or "coins/"
        // otherwise, the "de/" or "en/" language folder and code_v(random+1).jpg. For example
        // daily, English, code "00" and random 1 end in "weekly/en/00_v2.jpg".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://share-host.example/");
        if (kind == DAILY)
            stringBuilder.append("weekly/");
        else
            stringBuilder.append("coins/");

        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            stringBuilder.append("de/");
        } else {
            stringBuilder.append("en/");
        }

        stringBuilder.append(code).append('_').append('v').append(random + 1).append(".jpg");

        return stringBuilder.toString();

    }

    public String getImageFB(String code) {

        // Builds the same relative image path as getImageUrl without the host, for the Facebook
        // link share; here the daily folder starts with a slash.
        StringBuilder stringBuilder = new StringBuilder();

        if (kind == DAILY)
            stringBuilder.append("/weekly/");
        else
            stringBuilder.append("coins/");

        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            stringBuilder.append("de/");
        } else {
            stringBuilder.append("en/");
        }

        stringBuilder.append(code).append('_').append('v').append(random + 1).append(".jpg");

        return stringBuilder.toString();

    }


    void showHipekDialog(String message) {

        // Shows the not-logged-in dialog with the message stored under a key taken from a string
        // resource.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            NotLogInDialog dialog = new NotLogInDialog_();
            Bundle bundle = new Bundle();
            bundle.putString(getResources().getString(R.string.not_logged_custom_text), message);
            dialog.setArguments(bundle);
            dialog.show(fm, "notLogInDialog");
        }
    }


    void showTransactionFailedDialog() {

        // Only shown while the fragment is attached and visible.
        if (!isFragmentAdded() || !isVisible()) return;

        HipekInformationDialog dialog = new HipekInformationDialog_();
        Bundle bundle = new Bundle();
        bundle.putString("inf_text", getString(R.string.transaction_failed_info));
        bundle.putInt("hipek_state", 20);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "transactionFailedInfo");
    }

    /**
     * Callback the reset-daily dialog calls when the player accepts resetting the daily.
     */
    public interface ResetDailyListener {
        void resetDaily();
    }


    private void refreshExtraMissions() {
        // Reloads the extra missions after a failed claim or reshuffle: the result replaces the
        // cache, task texts are added and the view re-renders with the spinners hidden; errors are
        // ignored.
        mainActivity.getNewDailyChallenge("extra", new GameCommunication.NewChallengesListener() {
            @Override
            public void onResult(DailyResult[] challenges) {
                hideProgressCircle();
                updateDailyResult(challenges);
                fetchChallengesTexts(getExtra().getTasks());
                updateUI();
            }

            @Override
            public void onResult(DailyResult challenge) {

            }

            @Override
            public void onError() {

            }
        });
    }


    private void fetchChallengesTexts(Set<Integer> textIds) {

        // Joins the ids into a comma-separated list in the set's iteration order, e.g. {3, 7, 12}
        // becomes "3,7,12".
        Object[] ids = textIds.toArray();


        StringBuilder builder = new StringBuilder();
        builder.append(ids[0]);

        for (int x = 1; x < ids.length; x++) {
            builder.append(",").append(ids[x]);
        }

        Log.d("ChallengesTextsIds", builder.toString(), true);

        // Fetched texts are added to the manager and the view re-renders; errors are ignored, so
        // no render follows this call.
        gameCommunication.getChallengesText(builder.toString(), new GameCommunication.ChallengesTextListener() {
            @Override
            public void onResult(ChallengeText[] challengeTexts) {
                dailyChallengeManager.addChallengeText(challengeTexts);
                DailyFragment.this.updateUI();
            }

            @Override
            public void onError() {
            }
        });

    }

    /**
     * Adds each task's own id and text to the manager without a network call; used after the
     * server returned a mission with its tasks.
     */
    private void fetchChallengesTexts(DailyResult.Task[] tasks) {

        if(tasks != null) {
            for (int i = 0; i < tasks.length; i++) {
                dailyChallengeManager.addChallengeText(new ChallengeText(tasks[i].getCid(), tasks[i].getText()));
            }
        }

}


}
