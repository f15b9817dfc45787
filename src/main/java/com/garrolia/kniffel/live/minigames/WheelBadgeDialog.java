/*
 * Shows the diamonds won on a wheel, then animates them into the bottom-bar balance and may load a
 * native ad afterwards. onCreate reads the amount, wheel id and new total from the arguments and
 * closes the dialog when there is no activity or nothing was won. afterViews runs once the views
 * and animations are set, and chains three steps: the badge animation, then the diamond blink with
 * sound and particles, then the ad load for wheel 1. Particles are stopped on dismiss, and the
 * native ad is destroyed with the view.
 */
package com.garrolia.kniffel.live.minigames;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.google.android.gms.ads.nativead.NativeAd;

public class WheelBadgeDialog extends DialogFragment {

    public static final String DIAMONDS_AMOUNT = "diamonds_amount";
    public static final String WHEEL_ID = "wheel_id";
    public static final String TOTAL_DIAMONDS = "total_diamonds";

    private MainActivity mainActivity;
    private int diamondsNumber;
    private int wheelId;
    private int totalDiamonds;

    ImageView winBadge;
    CustomTextView diamondsAmount;
    ImageView wheelBadgeDiamond;

    Animation badge_animation;

    Animation badge_animation_out;

    Animation badge_animation_fade_in;

    Animation badge_animation_fade_out;

    Animation blink;

    RelativeLayout winBadgeLayout;

    CustomTextView diamondsBottomBarTextView;

    ImageView diamondsBottomBarImageView;

    LinearLayout diamondsBottomBarLayout;

    RelativeLayout particlesLayout;

    NativeAdLayout nativeAdLayout;

    WaterfallEffect waterfallEffect;

    private NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        // The cast assumes the host is MainActivity; with no host the dialog closes before reading
        // arguments.
        mainActivity = (MainActivity) getActivity();
        if(mainActivity == null) {
            dismiss();
            return;
        }

        Bundle args = getArguments();
        if(args != null) {
            diamondsNumber = args.getInt(DIAMONDS_AMOUNT, 0);
            wheelId = args.getInt(WHEEL_ID, 0);
            totalDiamonds = args.getInt(TOTAL_DIAMONDS, 0);
        }

        // A missing bundle or key also leaves 0 here, so the dialog closes; negative amounts pass,
        // but then fireParticles fires nothing.
        if(diamondsNumber == 0) {
            dismiss();
        }

    }

    /**
     * Needs every view field and both listened animations to be non-null, so it runs only after
     * view lookup.
     */
    void afterViews() {

        badge_animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                wheelBadgeDiamond.startAnimation(blink);
                mainActivity.getSoundManager().startBlinkPlayer();
                fireParticles(R.drawable.diamond_particle, diamondsNumber);
            }

        });

        // Ends the chain: the ad request starts only after the blink finishes, and only for wheel
        // 1.
        blink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if(wheelId == 1) {
                    loadNativeAds();
                }
            }
        });

        winBadgeLayout.startAnimation(badge_animation);
        diamondsAmount.setText("+" + Integer.toString(diamondsNumber));
        // The bar starts at the balance before the win: total 150 and won 20 show "+20" on the
        // badge and "130" in the bar.
        diamondsBottomBarTextView.setText(Integer.toString(totalDiamonds - diamondsNumber));

    }

    /**
     * Each guard returns silently, so a closed or detached dialog, disabled ads or a layout
     * without the ad slot load nothing.
     */
    public void loadNativeAds() {

        if(!isFragmentAdded()) {
            return;
        }

        if(isDetached()) {
            return;
        }

        if(mainActivity.isAdsDisabled()) {
            return;
        }

        if(nativeAdLayout == null) {
            return;
        }

        if(wheelId > 1) {
            return;
        }

        String id = getString(R.string.native_id_wheel);
        // An empty id or the literal "none" turns wheel ads off through resources alone.
        if(!TextUtils.isEmpty(id) && !TextUtils.equals(id, "none")) {
            mainActivity.getNativeAdsManager().loadNativeAds(mainActivity, nativeAdLayout, id);
        }

    }

    private boolean isFragmentAdded() {
        return getActivity() != null && isAdded();
    }

    /**
     * Back-button presses that go through the dialog end here and play the default keypress sound.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mainActivity.getSoundManager().startKeypressPlayer();
    }

    /**
     * The back sound and dismiss are used only when no Dialog exists; otherwise cancel routes
     * through onCancel.
     */
    void backButton() {
        Dialog d = getDialog();
        if(d != null) {
            d.cancel();
        } else {
            mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stopped before the base dismiss so the effect no longer animates into views being torn
        // down.
        stopParticles();
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (nativeAdLayout != null)
            nativeAdLayout.destroyNativeAd();
    }

    private void fireParticles(int drawableResId, int numberOfParticles) {

        // One particle per diamond won; zero or negative counts skip the effect.
        if (numberOfParticles > 0)
            waterfallEffect.particles(drawableResId, numberOfParticles, wheelBadgeDiamond, particlesLayout, diamondsBottomBarTextView, diamondsBottomBarImageView, diamondsBottomBarLayout);

    }

    public void stopParticles() {
        waterfallEffect.stopParticles();
    }

}
