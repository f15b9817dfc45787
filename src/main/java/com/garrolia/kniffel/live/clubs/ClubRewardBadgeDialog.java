/*
 * Shows a club reward badge with its reward counts and the player's balances. onCreate reads the
 * counts from the fragment arguments. afterViews fills the badge and the bottom bar, then starts
 * badge_animation, and it runs only after the view and animation fields are set. Each animation's
 * end starts the next step: the coin icon blinks, coin particles fire and ads load, and if both
 * rewards are positive the wheel icon blinks after that. The dialog dismisses itself on pause and
 * stops the particles whenever it is dismissed.
 */
package com.garrolia.kniffel.live.clubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.ads.NativeAdLayout;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.visualeffects.WaterfallEffect;

public class ClubRewardBadgeDialog extends DialogFragment {

    /**
     * Bundle keys read in onCreate: the reward counts go under WHEELS and COINS, and the player's
     * totals under PLAYER_COINS and PLAYER_DIAMONDS.
     */
    public final static String WHEELS = "wheels";
    public final static String COINS = "coins";
    public final static String PLAYER_DIAMONDS = "player_diamonds";
    public final static String PLAYER_COINS = "player_coins";
    /**
     * View, animation and effect fields are not set here; afterViews, onDismiss and fireParticles
     * need them non-null.
     */
    ImageView wheelIcon;
    CustomTextView bronzeWheelTickets;
    RelativeLayout badgeRelativeLayout;
    CustomTextView coinNumber;
    ImageView coinIcon;
    ImageView badgeImageView;
    CustomTextView coinsBottomBarTextView;
    ImageView coinsBottomBarImageView;
    LinearLayout coinsBottomBarLayout;
    CustomTextView diamondsBottomBarTextView;
    RelativeLayout particlesLayout;
    NativeAdLayout nativeAdLayout;
    WaterfallEffect waterfallEffect;
    Animation badge_animation;
    Animation blink;
    Animation blink2;
    MainActivity mainActivity;
    /**
     * All four counts stay 0 when arguments are missing, and the badge then takes the coins-only
     * layout showing "+0".
     */
    private int wheels;
    private int coins;
    private int player_coins;
    private int player_diamonds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE;
        int theme = R.style.LookingForOpponentsDialog;
        setStyle(style, theme);

        // Without an activity, onCreate returns early and every count stays 0.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            wheels = arguments.getInt(WHEELS);
            coins = arguments.getInt(COINS);
        }
        // The player totals are read only when some reward is positive. arguments cannot be null
        // here, because a positive count can only have come from it.
        if (wheels > 0 || coins > 0) {
            player_diamonds = arguments.getInt(PLAYER_DIAMONDS);
            player_coins = arguments.getInt(PLAYER_COINS);
        }
    }

    /**
     * Listeners are attached before any animation starts so that no end event is missed. The chain
     * runs badge_animation, then blink on the coin icon, then blink2 on the wheel icon.
     */
    void afterViews() {
        badge_animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coinIcon.startAnimation(blink);
                mainActivity.getSoundManager().startBlinkPlayer();
                // The particle count equals the coin reward, so a reward of 25 fires 25 particles.
                fireParticles(coins);
                // In ClubRewardBadgeDialog_ this call is deferred by 3000 ms on the UI thread.
                loadNativeAds();
            }
        });

        blink.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The same test as the badge choice below, so the wheel icon blinks only when it
                // is visible.
                if (coins > 0 && wheels > 0) {
                    wheelIcon.startAnimation(blink2);
                    mainActivity.getSoundManager().startBlinkPlayer();
                }
            }
        });
        try {
            // For example, coins 50 and wheels 2 show the combined badge with "+2" and "+50".
            // Coins 50 and wheels 0 show the coins-only badge with the wheel views hidden.
            if (coins > 0 && wheels > 0) {
                badgeImageView.setImageResource(R.drawable.badge_club_coins_wheels);
                bronzeWheelTickets.setText("+" + Integer.toString(wheels));
                coinNumber.setText("+" + Integer.toString(coins));
                coinNumber.setVisibility(View.VISIBLE);
                coinIcon.setVisibility(View.VISIBLE);
            } else {
                badgeImageView.setImageResource(R.drawable.badge_club_coins_only);
                coinNumber.setText("+" + Integer.toString(coins));
                coinNumber.setVisibility(View.VISIBLE);
                coinIcon.setVisibility(View.VISIBLE);
                bronzeWheelTickets.setVisibility(View.INVISIBLE);
                wheelIcon.setVisibility(View.INVISIBLE);
            }
        } catch (OutOfMemoryError err) {
            System.gc();
            dismiss();
            return;
        }
        // For example, player_coins 1200 and coins 50 show 1150.
        coinsBottomBarTextView.setText(Integer.toString(player_coins - coins));
        diamondsBottomBarTextView.setText(Integer.toString(player_diamonds));

        // The badge must be visible before its animation starts.
        badgeRelativeLayout.setVisibility(View.VISIBLE);

        badgeRelativeLayout.startAnimation(badge_animation);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog does not outlive a pause. Dismissing also stops the particles through
        // onDismiss.
        dismiss();
    }

    /**
     * With a dialog, cancel() reaches onCancel, which plays the back sound. Without one, the sound
     * plays here, so it plays once either way.
     */
    void backButton() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.cancel();
        } else {
            mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the particle effect before the fragment is torn down; waterfallEffect must be set.
        stopParticles();
        super.onDismiss(dialog);
    }

    /**
     * ClubRewardBadgeDialog_ runs this 500 ms later on the UI thread.
     */
    void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * This may run after a delay, so it checks again that the fragment is still attached. It loads
     * nothing when ads are disabled, the ad layout is absent or the ad id is empty or "none".
     */
    public void loadNativeAds() {
        if (!isFragmentAdded() || isDetached()) {
            return;
        }
        if (mainActivity.isAdsDisabled()) {
            return;
        }
        if (nativeAdLayout != null) {
            String nativeId = getString(R.string.native_id_club_mission);
            if (!TextUtils.isEmpty(nativeId) && !TextUtils.equals(nativeId, "none")) {
                mainActivity.getNativeAdsManager().loadNativeAds(mainActivity, nativeAdLayout, nativeId);
            }
        }
    }

    private boolean isFragmentAdded() {
        Activity activity = getActivity();
        return activity != null && isAdded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAdLayout != null) {
            nativeAdLayout.destroyNativeAd();
        }
    }

    // Particles
    private void fireParticles(int numberOfParticles) {
        // A reward of zero or less fires nothing. Otherwise the coin icon, the particle layer and
        // the bottom bar views are handed to the effect.
        if (numberOfParticles > 0) {
            waterfallEffect.particles(R.drawable.coin_particle, numberOfParticles, 500, coinIcon, particlesLayout, coinsBottomBarTextView, coinsBottomBarImageView, coinsBottomBarLayout);
        }
    }

    public void stopParticles() {
        waterfallEffect.stopParticles();
    }
}
