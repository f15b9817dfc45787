/*
 * Shows a duel result as a full-screen, semi-transparent overlay: a flag or cup image for the
 * place and, for first place only, the diamonds and coins won. showBadge fills the views, starts
 * the pop-in on the inner layout and fades the overlay in. The listeners wired in afterViews then
 * run a chain: the end of the pop-in starts the fade-out (unless setDontHideBadge was called),
 * blinks the diamond icon and sends reward particles to the game's bottom bar. The end of that
 * blink blinks the coin icon, and the end of the fade-out hides the overlay and reports
 * onBadgeEnd. All view and animation fields must be assigned before afterViews or showBadge runs.
 */
package com.garrolia.kniffel.live.diceduel.winbadge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.visualeffects.WaterfallEffect;

public class DiceDuelWinBadge extends RelativeLayout {

    ImageView winCup;
    // Index 0 is the flag, indices 1-4 are the cups for the places
    private static final int[] WIN_CUP = {R.drawable.flag, R.drawable.win_cup_1_place, R.drawable.win_cup_2_place, R.drawable.win_cup_3_place, R.drawable.win_cup_4_place};

    ImageView winBadge;
    RelativeLayout diceDuelBadgeRelativeLayout;

    CustomTextView freeDiamondsBadgeText;
    ImageView diceDuelBadgeCoinsImageView;
    CustomTextView coinsText;
    ImageView diceDuelWindBadgeFreeDiamondsDiamond;

    Animation badge_animation;
    Animation badge_animation_out;
    Animation badge_animation_fade_in;
    Animation badge_animation_fade_out;
    Animation blink;
    Animation blink2;

    WaterfallEffect waterfallEffect;

    /**
     * diamonds and coins keep the values of the last showBadge call, so the pop-in listener can
     * pass them to fireParticles once the animation ends.
     */
    private int diamonds = 0;
    private int coins = 0;
    private int place;
    private boolean isTutorial = false;
    /**
     * This is only ever set to true, never reset. Once set, the end of the pop-in no longer starts
     * fadeOutAnimation, so the overlay stays on screen and onBadgeEnd is not reported by that
     * path.
     */
    private boolean dontHideBadge;
    /**
     * When true, this stops both icon blinks, their blink sounds and the particle effect; the
     * badge itself still pops in and fades.
     */
    boolean dontAnimateDiamonds;
    DiceDuelWinBangeListener diceDuelWinBadgeListener;

    public void setDontHideBadge(){
        dontHideBadge = true;
    }

    public void setIsTutorial(boolean isTutorial) {
        this.isTutorial = isTutorial;
    }

    /**
     * onBadgePopUp is called when the pop-in animation ends, and onBadgeEnd when the overlay's
     * fade-out ends.
     */
    public interface DiceDuelWinBangeListener {
        public void onBadgeEnd();

        public void onBadgePopUp();
    }

    public void setDiceDuelWinBadgeListener(DiceDuelWinBangeListener diceDuelWinBadgeListener) {
        this.diceDuelWinBadgeListener = diceDuelWinBadgeListener;
    }

    MainActivity mainActivity;

    public DiceDuelWinBadge(Context context) {
        super(context);
    }

    /**
     * The context is cast to MainActivity here, so inflating this view with any other kind of
     * context throws ClassCastException.
     */
    public DiceDuelWinBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainActivity = (MainActivity) context;
    }

    public DiceDuelWinBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run after the views and animations are bound, because it attaches listeners to the
     * animation objects and its callbacks read the view fields.
     */
    void afterViews() {
        setBackgroundResource(R.color.semi_transparent);
        badge_animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!dontHideBadge) {
                    fadeOutAnimation();
                }

                // freeDiamondsBadgeText is made visible only for place 1, so the blink chain and
                // particles run only after a win. isShown also requires every ancestor to be
                // visible.
                if (freeDiamondsBadgeText.isShown() && !dontAnimateDiamonds) {
                    diceDuelWindBadgeFreeDiamondsDiamond.startAnimation(blink);
                    mainActivity.getSoundManager().startBlinkPlayer();
                    fireParticles(diamonds, coins);
                }

                // This fires after the fade-out has only been started, so the listener runs while
                // the badge is still on screen.
                if (diceDuelWinBadgeListener != null) {
                    diceDuelWinBadgeListener.onBadgePopUp();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        badge_animation_fade_out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the overlay only if it is still visible, so a view that was already hidden
                // elsewhere is left as it is. onBadgeEnd is reported either way.
                if (isShown()) {
                    setVisibility(GONE);
                }

                if (diceDuelWinBadgeListener != null) {
                    diceDuelWinBadgeListener.onBadgeEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });

        blink.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This is the second step of the chain. coinsText is visible only for place 1 with
                // coins above zero, so the coin icon blinks only when coins were won.
                if (coinsText.isShown() && !dontAnimateDiamonds) {
                    diceDuelBadgeCoinsImageView.startAnimation(blink2);
                    mainActivity.getSoundManager().startBlinkPlayer();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }

    /**
     * Cancels all four badge animations and hides the inner badge layout. The overlay itself keeps
     * its current visibility.
     */
    public void clear(){
        badge_animation.cancel();
        badge_animation_fade_in.cancel();
        badge_animation_fade_out.cancel();
        badge_animation_out.cancel();
        this.clearAnimation();
        diceDuelBadgeRelativeLayout.clearAnimation();
        diceDuelBadgeRelativeLayout.setVisibility(GONE);
    }

    /**
     * For place 1 the diamond text is always shown; a positive coin count also switches to the
     * coins badge and shows the coin text. For example, place 1 with 5 diamonds and 0 coins shows
     * "+5" on badge_dduel with the coin views invisible. Any other place uses the lost badge with
     * every reward view invisible.
     */
    public void showBadge(int place, int newDiamonds, int newCoins, boolean dontAnimateDiamonds) {

        try {
            this.place = place;
            this.dontAnimateDiamonds = dontAnimateDiamonds;
            this.diamonds = newDiamonds;
            this.coins = newCoins;
            // Replaces any layout params given by the parent so the overlay covers the whole
            // parent.
            this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            this.setVisibility(View.VISIBLE);

            if (place == 1) {
                winCup.setImageResource(WIN_CUP[place]);
                freeDiamondsBadgeText.setVisibility(View.VISIBLE);
                diceDuelWindBadgeFreeDiamondsDiamond.setVisibility(View.VISIBLE);
                freeDiamondsBadgeText.setText("+" + Integer.toString(newDiamonds));
                if (coins > 0) {
                    winBadge.setImageResource(R.drawable.badge_dduel_coins);
                    diceDuelBadgeCoinsImageView.setVisibility(View.VISIBLE);
                    coinsText.setVisibility(View.VISIBLE);
                    coinsText.setText("+" + Integer.toString(newCoins));
                } else {
                    winBadge.setImageResource(R.drawable.badge_dduel);
                    diceDuelBadgeCoinsImageView.setVisibility(View.INVISIBLE);
                    coinsText.setVisibility(View.INVISIBLE);
                }
            } else {
                winBadge.setImageResource(R.drawable.badge_dduel_lost);
                // place is used directly as an index into WIN_CUP, so it must be 0 to 4. Place 0
                // gives the flag and place 3 gives the third-place cup.
                winCup.setImageResource(WIN_CUP[place]);
                diceDuelBadgeCoinsImageView.setVisibility(View.INVISIBLE);
                coinsText.setVisibility(View.INVISIBLE);
                freeDiamondsBadgeText.setVisibility(View.INVISIBLE);
                diceDuelWindBadgeFreeDiamondsDiamond.setVisibility(View.INVISIBLE);
            }

            // The inner layout is made visible again because clear hides it.
            diceDuelBadgeRelativeLayout.setVisibility(VISIBLE);
            diceDuelBadgeRelativeLayout.startAnimation(badge_animation);
            this.startAnimation(badge_animation_fade_in);
        } catch (OutOfMemoryError e) {
            this.setVisibility(GONE);
        }
    }

    public void fadeOutAnimation() {
        this.startAnimation(badge_animation_fade_out);
        diceDuelBadgeRelativeLayout.startAnimation(badge_animation_out);
    }

    /**
     * The bottom bar views are looked up in the tutorial fragment or in the main menu's game
     * fragment; with no fragment, nothing happens. Particles start at the badge's diamond or coin
     * icon and are drawn in particlesGameLayout, found from the root view. A count of zero or
     * below skips that reward type.
     */
    private void fireParticles(int diamonds, int coins) {
        Fragment gameFragment = null;

        if (isTutorial) {
            gameFragment = mainActivity.getTutorialFragment();
        } else {
            gameFragment = mainActivity.getMainMenuFragment().getGameFragment();
        }

        if (gameFragment != null) {
            if (diamonds > 0) {
                waterfallEffect.particles(R.drawable.diamond_particle, diamonds, diceDuelWindBadgeFreeDiamondsDiamond, (RelativeLayout) this.getRootView().findViewById(R.id.particlesGameLayout),
                        ((CustomTextView) ((ViewGroup) (gameFragment.getView())).findViewById(R.id.diamondsBottomBarTextView)),
                        ((ImageView) ((ViewGroup) (gameFragment.getView())).findViewById(R.id.diamondsBottomBarImageView)),
                        ((ViewGroup) ((ViewGroup) (gameFragment.getView())).findViewById(R.id.diamondsBottomBarLayout)));
            }

            if (coins > 0) {
                waterfallEffect.particles(R.drawable.coin_particle, coins, 500L, diceDuelBadgeCoinsImageView, (RelativeLayout) this.getRootView().findViewById(R.id.particlesGameLayout),
                        ((CustomTextView) ((ViewGroup) (gameFragment.getView())).findViewById(R.id.coinsBottomBarTextView)),
                        ((ImageView) ((ViewGroup) (gameFragment.getView())).findViewById(R.id.coinsBottomBarImageView)),
                        ((ViewGroup) ((ViewGroup) (gameFragment.getView())).findViewById(R.id.coinsBottomBarLayout))
                );
            }
        }
    }

    public void stopParticles() {
        waterfallEffect.stopParticles();
    }
}
