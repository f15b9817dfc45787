/*
 * Dialog shown over a wheel mini-game fragment, which is set as target and cast to
 * DiamondsWheelDialogNew, offering to rescue lost diamonds. With no SKU and no bronze rescue it
 * only shows a bankrupt image and a native ad; a bronze rescue goes through a premium shortcut or
 * a rewarded video, and other rescues go through an in-app purchase. buyButton first orders a
 * rescue on the server when wheelStatus is 2, and a reply with status 3 leads to showVideo or
 * buySkuItem; a purchase is then registered on the server, while a watched video reports the
 * rescue as completed. wheelStatus is updated from each server reply, and onDismiss uses it to
 * tell the target to cancel the rescue or the payment.
 */
package com.garrolia.kniffel.live.minigames;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.ads.NativeAdLayout;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.hints.HintsDialogFragment;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MiniGame;
import com.garrolia.net.Transaction;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class BankruptDialog extends DialogFragment implements SKU.SkuBuyListener,
        GameCommunication.RegisterItemListener, GameCommunication.MiniGamesListener, OnUserEarnedRewardListener {

    private static final String REWARDED_ADS_TAG = "BronzeWheelRewardedAd";

    public static final String WHEEL_ID = "wheel_id";
    public static final String UPDATE_TAG = "update_tag";
    public static final String WHEEL_STATUS = "wheel_status";
    public static final String BRONZE_NEED_RESCUE = "bronze_need_rescue";
    public static final String SKU_ITEM = "sku_item";
    public static final String DIAMONDS = "diamonds";
    /**
     * Request and result codes passed to the target's onActivityResult when the dialog closes
     * while a rescue is still ordered.
     */
    public static final int REQUEST_CODE = 5253;
    public static final int RESULT_CANCEL_RESCUE = 200;
    public static final int RESULT_CANCEL_PAYMENT = 300;

    CircleProgressBar videoProgressCircle;
    ImageView bankruptImage;
    Hipek hipek;
    CustomButton buyButton;
    CustomTextView bankruptText;
    NativeAdLayout nativeAdLayout;
    MyPrefs_ myPrefs;
    private int wheelId;
    private int updateTag;
    private int wheelStatus;
    private boolean bronzeNeedRescue;
    private String skuItem;
    private MainActivity mainActivity;
    private GameCommunication gameCommunication;
    private int diamonds;
    private Fragment targetFragment;
    /**
     * Time of the last accepted click in milliseconds; it starts at zero, so the first click
     * always passes.
     */
    long lastClick;
    private boolean isPremiumActive;
    /**
     * Set when the user asked for a video before it finished loading, so the load callback shows
     * it at once.
     */
    private boolean startVideo;
    /**
     * Set once a reward is earned, so afterVideoDismiss completes the rescue instead of cancelling
     * it.
     */
    private boolean isRewardReady;
    private boolean isVideoOpened;
    /**
     * Remembers a failed ad load that happened before the user asked, so showVideo can react to it
     * later.
     */
    private boolean noContentToShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        // Without a MainActivity the method returns before reading the arguments, leaving the mode
        // fields at their defaults.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }

        isPremiumActive = mainActivity.isPremiumActive();
        gameCommunication = mainActivity.getGameCommunication();
        Bundle arguments = getArguments();
        if (arguments != null) {
            bronzeNeedRescue = arguments.getBoolean(BRONZE_NEED_RESCUE);
            skuItem = arguments.getString(SKU_ITEM);
            diamonds = arguments.getInt(DIAMONDS);
            updateTag = arguments.getInt(UPDATE_TAG);
            wheelId = arguments.getInt(WHEEL_ID);
            wheelStatus = arguments.getInt(WHEEL_STATUS);
        }
        targetFragment = getTargetFragment();
    }

    void afterViews() {
        // No SKU and no bronze rescue means a plain bankrupt notice: only the image and a native
        // ad are shown, with no buy button.
        if (skuItem == null && bronzeNeedRescue == false) {
            loadNativeAds();
            bankruptImage.setVisibility(View.VISIBLE);
            hipek.setVisibility(View.INVISIBLE);
            buyButton.setVisibility(View.INVISIBLE);
            return;
        } else {
            bankruptImage.setVisibility(View.INVISIBLE);
            hipek.setVisibility(View.VISIBLE);
            hipek.setHipekState(42);
        }

        Drawable img = getResources().getDrawable(R.drawable.universal_diamond2);
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(img, ImageSpan.ALIGN_BASELINE);

        if (bronzeNeedRescue) {
            if (isPremiumActive) {
                bankruptText.setText(getString(R.string.premium_bronze_wheel_text));
                buyButton.setText(getString(R.string.premium_bronze_wheel_button));
                Drawable vipIcon = getResources().getDrawable(R.drawable.vip_button_icon);
                buyButton.setCompoundDrawablesWithIntrinsicBounds(vipIcon, null, null, null);
            } else {
                // The video starts loading as soon as the offer is shown, so it may be ready by
                // the time the button is pressed.
                initRewardedVideo();
                String text = String.format(getString(R.string.bronze_wheel_video_text), diamonds);
                // The image span replaces the last XXX placeholder; for "Lose 50 XXX" start is 8
                // and the span covers 8 to 11.
                int start = text.lastIndexOf("XXX");
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(imageSpan, start, start + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                bankruptText.setText(spannableString);
                buyButton.setText(getString(R.string.watch_video));
                Drawable videoStamp = getResources().getDrawable(R.drawable.video_stamp);
                buyButton.setCompoundDrawablesWithIntrinsicBounds(videoStamp, null, null, null);
            }

            buyButton.setVisibility(View.VISIBLE);
        } else {
            // The text carries the lost diamond count and the localized price of skuItem.
            String text = String.format(getString(R.string.you_have_lost_x_diamonds_want_rescue), diamonds, mainActivity.getSkuPrice(skuItem));
            int start = text.lastIndexOf("XXX");
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(imageSpan, start, start + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            bankruptText.setText(spannableString);
            buyButton.setText(getString(R.string.buy));
            buyButton.setVisibility(View.VISIBLE);
        }


    }

    void buyButton() {
        // A two-second window drops repeated taps, so a tap 1500 ms after an accepted one is
        // ignored.
        if (allowClick(2000)) {
            mainActivity.getSoundManager().startKeypressPlayer();
            // Status 2 first orders the rescue on the server; the purchase or video follows from
            // onMiniGameOrderRescue once the reply has status 3.
            if (wheelStatus == 2) {
                mainActivity.getGameCommunication().miniGameOrderRescue(wheelId, updateTag, this);
            } else if (wheelStatus == 3) {
                // At status 3, wheels above id 1 are paid for, while the first wheel is rescued by
                // video.
                if (wheelId > 1) {
                    mainActivity.buySkuItem(skuItem, this);
                } else {
                    showVideo();
                }
            }
        }
    }

    public void loadNativeAds() {
        // Ads are skipped for wheels above id 1, when ads are disabled, when there is no ad
        // layout, or when the fragment is not attached.
        if (!isFragmentAdded() || isDetached() || mainActivity.isAdsDisabled() || nativeAdLayout == null || wheelId > 1) {
            return;
        }
        String nativeId = getString(R.string.native_id_wheel);
        // An empty id or the literal none disables loading.
        if (!TextUtils.isEmpty(nativeId) && !TextUtils.equals(nativeId, "none")) {
            mainActivity.getNativeAdsManager().loadNativeAds(mainActivity, nativeAdLayout, nativeId);
        }
    }

    private boolean isFragmentAdded() {
        return getActivity() != null && isAdded();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mainActivity.getSoundManager().startKeypressPlayer();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A null target, as after onMiniGameError, skips every notification below.
        if (targetFragment != null) {
            ((DiamondsWheelDialogNew) targetFragment).resetSilverGoldFlag();
            // Status 2 means the rescue was ordered but not finished, so the target gets the
            // cancel result and cancels it; status 3 means a payment is still open. When a server
            // reply has already changed wheelStatus, for example to 1, neither branch runs.
            if (wheelStatus == 2) {
                targetFragment.onActivityResult(REQUEST_CODE, RESULT_CANCEL_RESCUE, null);
                ((DiamondsWheelDialogNew) targetFragment).cancelRescue(wheelId, updateTag);
            }
            if (wheelStatus == 3) {
                ((DiamondsWheelDialogNew) targetFragment).cancelPayment(wheelId, updateTag);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    void backButton() {
        if (allowClick(1000)) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                // Cancelling goes through onCancel, which plays the keypress sound, and then
                // through onDismiss.
                dialog.cancel();
            } else {
                mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
                dismiss();
            }
        }
    }

    private void initRewardedVideo() {
        FullScreenContentCallback adCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                isVideoOpened = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                afterVideoDismiss();
            }
        };
        RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                // If the user already pressed the button, the ad is shown as soon as it loads.
                if (startVideo) {
                    rewardedAd.show(mainActivity, BankruptDialog.this);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A failure after the user pressed is handled now; a failure before that is only
                // remembered.
                if (startVideo) {
                    noContentToShow();
                } else {
                    noContentToShow = true;
                }
            }
        };
        mainActivity.getRewardedAdsManager().initRewardedVideo(mainActivity, REWARDED_ADS_TAG, getString(R.string.admob_rewarded_bronze_wheel), loadCallback, adCallback);
    }

    void afterVideoDismiss() {
        // Closing the video without a reward cancels the dialog, which lets onDismiss cancel the
        // rescue.
        if (!isRewardReady) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.cancel();
            } else {
                dismiss();
            }
        } else {
            gameCommunication.miniGameRescueCompleted(wheelId, updateTag, this);
        }
    }

    void noContentToShow() {
        if (!isAdded() || !isVisible()) {
            return;
        }
        String myPrefNextHintsDialogShow = myPrefs.nextHintsDialogShow().get();
        // The hints dialog is offered only when the stored value is empty or TimeCop reports no
        // seconds left. Otherwise, with ads tracking on, the text shows that there is no content;
        // with it off, the target's afterBankrupt runs and the dialog closes.
        if (!myPrefNextHintsDialogShow.equals("") && TimeCop.getTimeLeftInSeconds(myPrefNextHintsDialogShow) > 0) {
            if (mainActivity.isAdsTrackingEnabled()) {
                buyButton.setVisibility(View.INVISIBLE);
                videoProgressCircle.setVisibility(View.GONE);
                bankruptText.setText(getString(R.string.no_content));
            } else {
                ((DiamondsWheelDialogNew) targetFragment).afterBankrupt();
                mainActivity.showNoVideoAvailableHipekITFADialog();
                dismiss();
            }
        } else {
            // Stores the next allowed date first, so the hints dialog is not offered again for
            // NEXT_HINTS_DIALOG_DAYS days.
            myPrefs.nextHintsDialogShow().put(TimeCop.getDateInDays(HintsDialogFragment.NEXT_HINTS_DIALOG_DAYS));
            mainActivity.getMainMenuFragment().showHintsDialogFragment(new HintsDialogFragment.DismissListener() {
                @Override
                public void onDismiss() {
                    // Closing the hints dialog counts as an earned reward, so afterVideoDismiss
                    // completes the rescue.
                    onUserEarnedReward(null);
                    afterVideoDismiss();
                }
            });
        }
    }

    void showVideo() {
        // Returns when the views are not bound yet.
        if (buyButton == null) {
            return;
        }
        buyButton.setVisibility(View.INVISIBLE);
        videoProgressCircle.setVisibility(View.VISIBLE);
        // The order matters: premium skips the ad, a loaded ad is shown, and a known load failure
        // goes to noContentToShow. Otherwise startVideo makes the load callback show the ad later
        // while the progress circle spins.
        if (isPremiumActive) {
            gameCommunication.miniGameRescueCompleted(wheelId, updateTag, this);
        } else if (mainActivity.getRewardedAdsManager().isRewardedAdLoaded(REWARDED_ADS_TAG)) {
            mainActivity.getRewardedAdsManager().showRewardedAd(mainActivity, REWARDED_ADS_TAG, this);
        } else if (noContentToShow) {
            noContentToShow();
        } else {
            startVideo = true;
        }
    }

    @Override
    public void onPurchaseResult(Purchase purchase) {
        // A failed purchase or a missing target closes the dialog, and onDismiss then cancels
        // according to wheelStatus.
        if (purchase == null || targetFragment == null) {
            dismiss();
        } else {
            // The purchase is registered on the server first and is consumed only in
            // onRegisterItemResult.
            mainActivity.registerItemOnServer(purchase, this);
        }
    }

    @Override
    public void onPurchaseCanceled() {
        if (wheelStatus == 3) {
            ((DiamondsWheelDialogNew) targetFragment).cancelPayment(wheelId, updateTag);
            dismiss();
        }
    }

    @Override
    public void onRegisterItemResult(Transaction transaction, Purchase purchase) {

        // Only a reply with at least one mini game updates the target, consumes the purchase and
        // takes the new status from the first entry; the dialog closes in every case.
        if (transaction != null && transaction.getMiniGame() != null && transaction.getMiniGame().length > 0) {
            if (targetFragment != null) {
                ((DiamondsWheelDialogNew) targetFragment).updateMiniGames(transaction.getMiniGame());
                ((DiamondsWheelDialogNew) targetFragment).refreshUI();
            }
            mainActivity.consumeSkuItem(purchase);
            // Ads level 2 from the server turns ads off for the player.
            if (transaction.getAdsLevel() == 2) {
                mainActivity.getPlayer().getAzureOwner().setAdsLevel(transaction.getAdsLevel());
                mainActivity.disableAds();
            }
            wheelStatus = transaction.getMiniGame()[0].getStatus();
        }
        dismiss();
    }

    @Override
    public void onMiniGameClaim(MiniGame miniGame) {
    }

    @Override
    public void onMiniGameCancelRescue(MiniGame miniGame) {
    }

    @Override
    public void onMiniGameCancelPayment(MiniGame miniGame) {
    }

    @Override
    public void onMiniGameMove(MiniGame miniGame) {
    }

    @Override
    public void onMiniGameOrderRescue(MiniGame miniGame) {
        // Only a reply with status 3 continues; any other reply leaves the dialog open and
        // unchanged.
        if (miniGame != null && miniGame.getStatus() == 3) {
            if (targetFragment != null) {
                ((DiamondsWheelDialogNew) targetFragment).updateMiniGames(miniGame);
                ((DiamondsWheelDialogNew) targetFragment).refreshUI();
            }
            // The fresh update tag and status are kept for the later completion or cancel calls.
            updateTag = miniGame.getUpdateTag();
            wheelStatus = miniGame.getStatus();
            if (bronzeNeedRescue && wheelId == 1) {
                showVideo();
            } else {
                mainActivity.buySkuItem(skuItem, this);
            }
        }
    }

    @Override
    public void onMiniGameResult(MiniGame... miniGame) {
        // Status 1 in the first entry marks the rescue as done, and setting wheelStatus to it
        // before dismiss keeps onDismiss from cancelling.
        if (miniGame != null && miniGame.length > 0 && miniGame[0] != null && miniGame[0].getStatus() == 1) {
            if (targetFragment != null) {
                ((DiamondsWheelDialogNew) targetFragment).updateMiniGames(miniGame);
                ((DiamondsWheelDialogNew) targetFragment).refreshUI();
            }
            updateTag = miniGame[0].getUpdateTag();
            wheelStatus = miniGame[0].getStatus();
            dismiss();
        }
    }

    @Override
    public void onMiniGameError(String message, int type) {
        if (targetFragment != null) {
            ((DiamondsWheelDialogNew) targetFragment).onMiniGameError(message, type);
            // Clearing the target keeps onDismiss from sending cancel calls after the error has
            // been forwarded.
            targetFragment = null;
        }
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (nativeAdLayout != null) {
            // Releases the native ad together with the view.
            nativeAdLayout.destroyNativeAd();
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        // This is also called with null from the hints path. It clears the pending flags and marks
        // the reward, so afterVideoDismiss completes the rescue.
        startVideo = false;
        noContentToShow = false;
        isRewardReady = true;
        mainActivity.getAppFlyerEventManager().videoReward();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean allowClick() {
        return allowClick(200);
    }

    private boolean allowClick(long delay) {
        long now = System.currentTimeMillis();
        if (now - lastClick > delay) {
            lastClick = now;
            return true;
        } else {
            return false;
        }
    }
}
