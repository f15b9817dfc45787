/*
 * Shows a full-screen club battles result popup: a win or loss badge with optional diamond and
 * coin amounts. showBadge chooses which amount rows to show, sets the badge image and starts the
 * pop animation on the inner layout plus a fade-in on the whole view. When the pop ends, its
 * listener schedules the fade-out unless hiding is off, plays a blink sound, blinks an icon, fires
 * particles and calls onBadgePopUp. The blink listener then blinks the coin icon while the coin
 * row is shown. The fade-out end listener hides the view and calls onBadgeEnd.
 */
package com.garrolia.kniffel.live.arena.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.visualeffects.WaterfallEffect;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

import lombok.Setter;

@EViewGroup(R.layout.leaderboard_winner_badge_v2)
public class ClubBattlesRewardBadge extends RelativeLayout {

    public interface BadgeListener {
        void onBadgePopUp();
        void onBadgeEnd();
    }

    @ViewById(R.id.badgeImageView)
    ImageView badgeImageView;

    @ViewById(R.id.clubBattlesRewardLayout)
    RelativeLayout clubBattlesRewardLayout;

    /**
     * Container the particle effects are drawn into. The bottom-bar targets are still looked up in
     * the parent.
     */
    @ViewById(R.id.particlesLayout)
    RelativeLayout particlesLayout;

    @ViewById(R.id.coinIcon)
    ImageView coinIcon;

    @ViewById(R.id.diamondIcon)
    ImageView diamondIcon;

    @ViewById(R.id.coinsLayout)
    LinearLayout coinsLayout;

    @ViewById(R.id.diamondsLayout)
    LinearLayout diamondsLayout;

    @ViewById(R.id.coinsTextView)
    CustomTextView coinsTextView;

    @ViewById(R.id.diamondsTextView)
    CustomTextView diamondsTextView;

    @Bean
    WaterfallEffect waterfallEffect;

    /**
     * Lombok generates setBadgeListener; a null listener is skipped in both callbacks.
     */
    @Setter
    BadgeListener badgeListener;

    @AnimationRes(R.anim.badge_animation)
    Animation badge_animation;

    @AnimationRes(R.anim.badge_animation_out)
    Animation badge_animation_out;

    @AnimationRes(R.anim.badge_animation_fade_in)
    Animation badge_animation_fade_in;

    @AnimationRes(R.anim.badge_animation_fade_out)
    Animation badge_animation_fade_out;

    @AnimationRes(R.anim.blink)
    Animation blink;

    /**
     * A separate copy of the blink resource with no listener, so the coin's second blink does not
     * re-enter the blink listener.
     */
    @AnimationRes(R.anim.blink)
    Animation blink2;

    /**
     * Kept from showBadge so the pop animation's end listener can pass them to fireParticles.
     */
    int newDiamonds;
    int newCoins;
    boolean clubArena;

    MainActivity mainActivity;

    private boolean dontHideBadge;
    /**
     * Stored by showBadge; it only chooses between the win and loss badge images.
     */
    boolean win;

    public ClubBattlesRewardBadge(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Assigns mainActivity only when the context is a MainActivity; otherwise the field stays
        // null.
        if (context instanceof MainActivity)
            mainActivity = (MainActivity) context;
    }

    public ClubBattlesRewardBadge(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The context must be a MainActivity or this cast throws. Every constructor assigns
        // mainActivity, which the listeners use for sounds.
        mainActivity = (MainActivity) context;
    }

    public ClubBattlesRewardBadge(Context context)
    {
        super(context);
        if (context instanceof MainActivity)
            mainActivity = (MainActivity) context;
    }

    /**
     * One-way switch: nothing here resets it, so every later popup stays up after its pop
     * animation.
     */
    public void setDontHideBadge()
    {
        dontHideBadge = true;
    }

    @AfterViews
    void afterViews()
    {
        // Combined with the MATCH_PARENT params in showBadge, this dims the whole parent behind
        // the badge.
        setBackgroundResource(R.color.semi_transparent);
        badge_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fadeOutAnimation is posted 2000 ms later, giving the badge two seconds on screen
                // after it pops.
                if(!dontHideBadge)
                    fadeOutAnimation();

                // The sound plays at every pop end, even when no amount row is visible.
                mainActivity.getSoundManager().startBlinkPlayer();
                // The diamond icon blinks first when its row is shown; otherwise the coin icon
                // blinks.
                if(diamondsLayout.isShown())
                    diamondIcon.startAnimation(blink);
                else if(!diamondsLayout.isShown() && coinsLayout.isShown())
                    coinIcon.startAnimation(blink);

                fireParticles(newDiamonds,newCoins);

                if(badgeListener!=null)
                    badgeListener.onBadgePopUp();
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
                // Hides the view only if it is still shown, but reports onBadgeEnd either way.
                if(ClubBattlesRewardBadge.this.isShown())
                    ClubBattlesRewardBadge.this.setVisibility(View.GONE);

                if(badgeListener!=null)
                    badgeListener.onBadgeEnd();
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
                // Example: with diamonds 4 and coins 30, the diamond icon blinks first and, when
                // that blink ends, the coin icon blinks with a second sound.
                if(coinsLayout.isShown())
                {
                    coinIcon.startAnimation(blink2);
                    mainActivity.getSoundManager().startBlinkPlayer();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Cancels the badge animations and hides the inner layout; the outer view's own visibility is
     * not changed.
     */
    public void clear()
    {
        badge_animation.cancel();
        badge_animation_fade_in.cancel();
        badge_animation_fade_out.cancel();
        badge_animation_out.cancel();
        clearAnimation();
        clubBattlesRewardLayout.clearAnimation();
        clubBattlesRewardLayout.setVisibility(GONE);
    }

    /**
     * Runs 250 ms after the call, on the UI thread. Zero or negative amounts show no amount row,
     * but the win or loss badge still pops.
     */
    @UiThread(delay = 250)
    public void showBadge(final int newDiamonds, final int newCoins, boolean win)
    {
        try {
            this.newDiamonds = newDiamonds;
            this.newCoins = newCoins;
            this.win = win;
            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setVisibility(View.VISIBLE);

            // Both rows start hidden so that rows from an earlier call do not carry over.
            diamondsLayout.setVisibility(GONE);
            coinsLayout.setVisibility(GONE);

            // Example: diamonds 4 and coins 30 show both rows, as "+4" and "+30".
            if(newDiamonds>0 && newCoins>0) {
                diamondsLayout.setVisibility(View.VISIBLE);
                coinsLayout.setVisibility(View.VISIBLE);

                diamondsTextView.setText("+" + Integer.toString(newDiamonds));
                coinsTextView.setText("+" + Integer.toString(newCoins));
            }
            else {
                // Example: coins 30 with diamonds 0 shows only the coin row as "+30"; diamonds 4
                // with coins 0 shows only "+4" in the diamond row.
                if(newCoins>0) {
                    coinsLayout.setVisibility(View.VISIBLE);
                    coinsTextView.setText("+" + Integer.toString(newCoins));
                }
                else if(newDiamonds>0) {
                    diamondsLayout.setVisibility(View.VISIBLE);
                    diamondsTextView.setText("+"+Integer.toString(newDiamonds));
                }
            }

            clubBattlesRewardLayout.setVisibility(View.VISIBLE);
            clubBattlesRewardLayout.startAnimation(badge_animation);
            badgeImageView.setImageResource(win ? R.drawable.club_battles_badge_win : R.drawable.club_battles_badge_loose);
            startAnimation(badge_animation_fade_in);
        }
        catch (OutOfMemoryError error)
        {
            // An OutOfMemoryError in the block, for example while loading the badge drawable,
            // hides the badge instead of propagating.
            setVisibility(View.GONE);
        }
    }

    /**
     * Posted 2000 ms later on the UI thread; the fade-out animation's listener does the hiding.
     */
    @UiThread(delay = 2000)
    public void fadeOutAnimation()
    {
        startAnimation(badge_animation_fade_out);
        clubBattlesRewardLayout.startAnimation(badge_animation_out);
    }

    /**
     * The parent must be a RelativeLayout holding the bottom-bar ids, or the casts throw.
     */
    private void fireParticles(int diamonds, int coins) {
        if(diamonds > 0 && coins > 0) {
            waterfallEffect.particles(R.drawable.diamond_particle, diamonds, diamondIcon, particlesLayout,
                    (CustomTextView) ((RelativeLayout) getParent()).findViewById(R.id.diamondsBottomBarTextView),
                    (ImageView) ((RelativeLayout) getParent()).findViewById(R.id.diamondsBottomBarImageView),
                    (ViewGroup) ((RelativeLayout) getParent()).findViewById(R.id.diamondsBottomBarLayout));
            // With both rewards, the coin particles start 500 ms after the diamond particles.
            waterfallEffect.particles(R.drawable.coin_particle, coins, 500, coinIcon, particlesLayout,
                    (CustomTextView) ((RelativeLayout) getParent()).findViewById(R.id.coinsBottomBarTextView),
                    (ImageView) ((RelativeLayout) getParent()).findViewById(R.id.coinsBottomBarImageView),
                    (ViewGroup) ((RelativeLayout) getParent()).findViewById(R.id.coinsBottomBarLayout));
        }
        else if(coins>0)
        {
            // A single reward type starts its particles with no delay.
            waterfallEffect.particles(R.drawable.coin_particle, coins, 0, coinIcon, particlesLayout,
                    (CustomTextView) ((RelativeLayout) getParent()).findViewById(R.id.coinsBottomBarTextView),
                    (ImageView) ((RelativeLayout) getParent()).findViewById(R.id.coinsBottomBarImageView),
                    (ViewGroup) ((RelativeLayout) getParent()).findViewById(R.id.coinsBottomBarLayout));
        }
        else if(diamonds>0)
        {
            waterfallEffect.particles(R.drawable.diamond_particle, diamonds, 0, diamondIcon, particlesLayout,
                    (CustomTextView) ((RelativeLayout) getParent()).findViewById(R.id.diamondsBottomBarTextView),
                    (ImageView) ((RelativeLayout) getParent()).findViewById(R.id.diamondsBottomBarImageView),
                    (ViewGroup) ((RelativeLayout) getParent()).findViewById(R.id.diamondsBottomBarLayout));
        }
    }

    /**
     * Stops whatever particles the shared WaterfallEffect instance is running.
     */
    public void stopParticles() {
        waterfallEffect.stopParticles();
    }
}
