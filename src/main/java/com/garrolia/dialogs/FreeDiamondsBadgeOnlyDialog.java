/*
 * Shows a reward badge for diamonds, coins or both, with a bottom bar of totals. The badge
 * animates in, then the icons blink, particles fly toward the bottom bar, and the badge fades out
 * and the dialog closes itself. onCreate reads the amounts from the arguments and, when a reward
 * is given without a final total, uses the owner's current diamond count as that total. afterViews
 * needs every view and animation field filled first; its animation listeners chain entry, blink,
 * fade-out and dismissal. The bottom bar first shows the totals before the reward, that is the
 * total minus the reward.
 */
package com.garrolia.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.visualeffects.WaterfallEffect;

public class FreeDiamondsBadgeOnlyDialog extends DialogFragment {
    /**
     * Argument keys read in onCreate; FINAL_DIAMONDS is optional and SHOW_ONLY_DIAMONDS hides the
     * coin parts.
     */
    public static final String DIAMONDS = "diamonds";
    public static final String COINS = "coins";
    public static final String FINAL_DIAMONDS = "final_diamonds";
    public static final String SHOW_ONLY_DIAMONDS = "show_only_diamonds";
    private int diamonds;
    private int coins;
    private int final_diamonds;
    /**
     * True from onSaveInstanceState until the next onResume; while set, the end of the fade-out
     * does not dismiss.
     */
    private boolean isSaveInstance;

    MainActivity mainActivity;

    WaterfallEffect waterfallEffect;

    ImageView badgeDiamond;

    CustomTextView diamondsTextView;

    RelativeLayout freeDiamondsBadge;

    CustomTextView coinsTextView;

    LinearLayout coinsLayout;

    ImageView badgeCoin;

    ImageView badgeImageView;

    Animation badge_animation;

    Animation badge_animation_out;

    Animation blink;

    Animation blink2;

    CustomTextView diamondsBottomBarTextView;

    ImageView diamondsBottomBarImageView;

    LinearLayout diamondsBottomBarLayout;

    CustomTextView coinsBottomBarTextView;

    ImageView coinsBottomBarImageView;

    LinearLayout coinsBottomBarLayout;

    RelativeLayout particlesLayout;

    private boolean show_only_diamonds;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) return;
        Bundle arguments = getArguments();
        if (arguments != null) {
            diamonds = arguments.getInt(DIAMONDS);
            coins = arguments.getInt(COINS);
            // -1 marks a missing final total so the check below can fill it in.
            final_diamonds = arguments.getInt(FINAL_DIAMONDS, -1);
            show_only_diamonds = arguments.getBoolean(SHOW_ONLY_DIAMONDS);
        }

        // Example: diamonds 5 with no FINAL_DIAMONDS and an owner holding 105 gives final_diamonds
        // 105, so the bottom bar later shows 100; with both rewards 0 it stays -1.
        if ((diamonds > 0 || coins > 0) && final_diamonds < 0)
            final_diamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
    }


    /**
     * Listeners are attached before badge_animation starts so its end event is not missed.
     */
    void afterViews() {
        // The fade-out begins 1000 ms after it is started, on top of any delay added by whoever
        // calls fadeOutAnimation.
        badge_animation_out.setStartOffset(1000);

        badge_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                badgeDiamond.startAnimation(blink);
                mainActivity.getSoundManager().startBlinkPlayer();
                fadeOutAnimation();
                fireParticles(diamonds, coins);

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
                if (coins > 0 && diamonds > 0 && !show_only_diamonds) {
                    badgeCoin.startAnimation(blink2);
                    mainActivity.getSoundManager().startBlinkPlayer();
                }
            }
        });

        // set badge, depending on diamonds or coins or both. Eliminate 0 entries
        try {
            // With both amounts positive there are two counters; otherwise the single diamond slot
            // is reused, e.g. coins 20 and diamonds 0 shows "+20" with a coin image, and both 0
            // shows "+0" as diamonds.
            if (coins > 0 && diamonds > 0) {
                badgeImageView.setImageResource(R.drawable.badge_reward_with_coins);
                diamondsTextView.setText("+" + Integer.toString(diamonds));
                coinsTextView.setText("+" + Integer.toString(coins));
                coinsTextView.setVisibility(View.VISIBLE);
                badgeCoin.setVisibility(View.VISIBLE);
                coinsLayout.setVisibility(View.VISIBLE);
            } else {
                badgeImageView.setImageResource(R.drawable.badge_daily_reward_empty);
                coinsTextView.setVisibility(View.GONE);
                badgeCoin.setVisibility(View.GONE);
                if (coins > 0) {
                    diamondsTextView.setText("+" + Integer.toString(coins));
                    badgeDiamond.setImageResource(R.drawable.universal_coin);
                } else {
                    diamondsTextView.setText("+" + Integer.toString(diamonds));
                }
                coinsLayout.setVisibility(View.GONE);
            }

        } catch (OutOfMemoryError e) {
            System.gc();
            dismiss();
            return;
        }

        // Applied after the branch above, so the coin text and icon are hidden even when both
        // amounts are positive.
        if (show_only_diamonds) {
            badgeImageView.setImageResource(R.drawable.badge_daily_reward_empty);
            coinsTextView.setVisibility(View.GONE);
            badgeCoin.setVisibility(View.GONE);

        }
        freeDiamondsBadge.setVisibility(View.VISIBLE);
        freeDiamondsBadge.startAnimation(badge_animation);

        badge_animation_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissing after state was saved would commit a fragment transaction the
                // fragment manager rejects; a detached or hidden dialog is also left alone.
                if (isSaveInstance) return;
                if (!isAdded() || !isVisible()) return;
                dismiss();
            }
        });

        // Example: final 105 and reward 5 shows 100.
        diamondsBottomBarTextView.setText(String.valueOf(final_diamonds - diamonds));

        if (show_only_diamonds) {
            coinsBottomBarImageView.setVisibility(View.GONE);
            coinsBottomBarTextView.setVisibility(View.GONE);
        } else {
            coinsBottomBarImageView.setVisibility(View.VISIBLE);
            coinsBottomBarTextView.setVisibility(View.VISIBLE);
            // Example: an owner with 300 coins and a reward of 20 shows 280.
            coinsBottomBarTextView.setText(
                    String.valueOf(mainActivity.getPlayer().getAzureOwner().getCoins() - coins));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag so a later fade-out end can dismiss again.
        isSaveInstance = false;

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs for the back key and for backButton alike.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog does not survive a pause; it closes at once.
        dismiss();
    }

    void backButton() {
        // Going through cancel rather than dismiss makes onCancel play the back sound.
        getDialog().cancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Particles are stopped before the base dismissal so they do not keep running over the
        // screen beneath.
        stopParticles();
        super.onDismiss(dialog);
    }

    void setVisibility(View view, int visibility) {
        // Does nothing when the fragment is detached or the view is null.
        if (!isAdded()) return;
        if (view != null)
            view.setVisibility(visibility);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        isSaveInstance = true;
    }


    public void fadeOutAnimation() {
        // Guards against running after the dialog is gone, since the call can be delayed.
        if (!isAdded()) return;
        if (mainActivity == null) return;
        freeDiamondsBadge.startAnimation(badge_animation_out);
    }

    private void fireParticles(int diam, int coins) {

        if (diam > 0) {
            // Diamond particles start at badgeDiamond and head for the diamond bottom bar.
            waterfallEffect.particles(R.drawable.diamond_particle, diam, badgeDiamond, particlesLayout,
                    diamondsBottomBarTextView, diamondsBottomBarImageView, diamondsBottomBarLayout);
        }
        if (coins > 0) {
            // With diamonds also shown, coin particles start 500 ms later from badgeCoin;
            // otherwise they start at once from badgeDiamond, which then shows the coin image.
            waterfallEffect.particles(
                    R.drawable.coin_particle,
                    coins,
                    diam > 0 ? 500L : 0L,
                    diam > 0 ? badgeCoin : badgeDiamond,
                    particlesLayout,
                    coinsBottomBarTextView,
                    coinsBottomBarImageView,
                    coinsBottomBarLayout
            );
        }
    }

    public void stopParticles() {
        // Called from onDismiss.
        waterfallEffect.stopParticles();
    }
}
