/*
 * Shows a full-screen arena reward popup. showBadge stores the diamond, coin and star amounts,
 * picks a badge image and which amount rows to show, then starts the pop animation on the inner
 * layout and a fade-in on the whole view. When the pop animation ends, its listener schedules the
 * fade-out unless hiding is turned off. It then blinks the top icon and, through the blink
 * listener, the bottom coin, each with a blink sound, and starts particle effects toward
 * bottom-bar views found in the parent. The fade-out end listener hides the view and reports
 * onBadgeEnd. The amounts are kept in fields because the listeners run after showBadge has
 * returned.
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

@EViewGroup(R.layout.arena_reward_badge_layout)
public class ArenaRewardBadge extends RelativeLayout {

    /**
     * onBadgePopUp is called at the end of the pop animation, after the particles have started.
     * onBadgeEnd is called when the fade-out ends, so it never comes for a badge kept up by
     * setDontHideBadge.
     */
    public interface BadgeListener {
        void onBadgePopUp();
        void onBadgeEnd();
    }

    @ViewById(R.id.badgeImageView)
    ImageView badgeImageView;

    @ViewById(R.id.diceDuelBadgeRelativeLayout)
    RelativeLayout diceDuelBadgeRelativeLayout;

    @Bean
    WaterfallEffect waterfallEffect;

    @ViewById(R.id.bottomBadgeCoin)
    ImageView bottomBadgeCoin;

    @ViewById(R.id.topBadgeCoin)
    ImageView topBadgeCoin;

    @ViewById(R.id.topBadgeDiamond)
    ImageView topBadgeDiamond;

    @ViewById(R.id.topBadgeStar)
    ImageView topBadgeStar;

    @ViewById(R.id.topCoinsLayout)
    LinearLayout topCoinsLayout;

    @ViewById(R.id.topDiamondsLayout)
    LinearLayout topDiamondsLayout;

    @ViewById(R.id.bottomCoinsLayout)
    LinearLayout bottomCoinsLayout;

    @ViewById(R.id.topCoinsTextView)
    CustomTextView topCoinsTextView;

    @ViewById(R.id.topDiamondsTextView)
    CustomTextView topDiamondsTextView;

    @ViewById(R.id.bottomCoinsTextView)
    CustomTextView bottomCoinsTextView;

    /**
     * Lombok generates setBadgeListener; the field may stay null, and both callbacks check for
     * that.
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
     * A second instance of the same blink resource with no listener, so the bottom coin's blink
     * ends the chain instead of re-entering the blink listener.
     */
    @AnimationRes(R.anim.blink)
    Animation blink2;

    /**
     * Once set, nothing in this class clears it, so every later popup of this instance stays on
     * screen after its pop animation.
     */
    private boolean dontHideBadge;

    /**
     * Copied from showBadge's arguments so the pop animation's end listener can pass them to
     * fireParticles later.
     */
    int newDiamonds;
    int newCoins;
    int newStars;
    boolean clubArena;
    /**
     * Suppresses every blink and blink sound in both listeners, but not the particles.
     */
    boolean dontAnimateDiamonds;

    MainActivity mainActivity;

    public ArenaRewardBadge(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ArenaRewardBadge(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mainActivity = (MainActivity) context;
    }

    public ArenaRewardBadge(Context context)
    {
        super(context);
    }

    public void setDontHideBadge()
    {
        dontHideBadge = true;
    }

    @AfterViews
    void afterViews()
    {
        // Together with the MATCH_PARENT params set in showBadge, this dims the whole parent area
        // behind the badge.
        setBackgroundResource(R.color.semi_transparent);
        badge_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fadeOutAnimation is posted with a 2000 ms delay, so the badge stays fully
                // visible for two seconds after it pops.
                if(!dontHideBadge)
                    fadeOutAnimation();

                // isShown also checks ancestors. topDiamondsTextView is made VISIBLE on every
                // call, but it only counts here when topDiamondsLayout is VISIBLE, which happens
                // in the diamond or star branches. A coins-only badge falls through to the
                // topCoinsTextView test.
                if(topDiamondsTextView.isShown() && !dontAnimateDiamonds)
                {
                    // Only one of the two top icons is visible, depending on whether the category
                    // is "C", so this blinks whichever one showBadge left on.
                    if(topBadgeDiamond.isShown())
                        topBadgeDiamond.startAnimation(blink);
                    else if(topBadgeStar.isShown())
                        topBadgeStar.startAnimation(blink);

                    mainActivity.getSoundManager().startBlinkPlayer();
                }
                else if(topCoinsTextView.isShown() && !dontAnimateDiamonds)
                {
                    topBadgeCoin.startAnimation(blink);
                    mainActivity.getSoundManager().startBlinkPlayer();
                }

                // Runs even when dontAnimateDiamonds is set.
                fireParticles(newDiamonds,newCoins, newStars);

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
                // The view is hidden only if it and its ancestors are still shown, but onBadgeEnd
                // is reported either way.
                if(ArenaRewardBadge.this.isShown())
                    ArenaRewardBadge.this.setVisibility(View.GONE);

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
                // bottomCoinsTextView is shown only in the combined coins-plus-diamonds-or-stars
                // layout, so the bottom coin blinks only there, after the top icon's blink ends.
                if(bottomCoinsTextView.isShown() && !dontAnimateDiamonds)
                {
                    bottomBadgeCoin.startAnimation(blink2);
                    mainActivity.getSoundManager().startBlinkPlayer();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Cancels the four badge animations and hides the inner layout. The outer view's visibility
     * and any blink already running are left as they are.
     */
    public void clear()
    {
        badge_animation.cancel();
        badge_animation_fade_in.cancel();
        badge_animation_fade_out.cancel();
        badge_animation_out.cancel();
        clearAnimation();
        diceDuelBadgeRelativeLayout.clearAnimation();
        diceDuelBadgeRelativeLayout.setVisibility(GONE);
    }

    /**
     * Runs 250 ms after the call, on the UI thread. arenaCategory must be non-null, because its
     * equals calls would throw NullPointerException, which the catch does not handle.
     */
    @UiThread(delay = 250)
    public void showBadge(int newDiamonds, int newCoins, int newStars, String arenaCategory, boolean dontAnimateDiamonds)
    {
        try {
            this.newDiamonds = newDiamonds;
            this.newCoins = newCoins;
            this.newStars = newStars;
            // Categories "C" and "D" use the club badge images. Only "C" swaps the diamond icon
            // for a star.
            this.clubArena = (arenaCategory.equals("C") || arenaCategory.equals("D"));
            this.dontAnimateDiamonds = dontAnimateDiamonds;

            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setVisibility(View.VISIBLE);

            // Default top icon state; the branches below override it where stars apply.
            topDiamondsTextView.setVisibility(View.VISIBLE);
            topBadgeDiamond.setVisibility(View.VISIBLE);
            topBadgeStar.setVisibility(View.GONE);

            // Example: coins 100, diamonds 5, stars 0, category "A" shows badge_3_big with "+5"
            // next to the diamond icon on top and "+100" in the bottom coin row.
            if(newCoins > 0 && (newStars > 0 || newDiamonds > 0))
            {
                badgeImageView.setImageResource(clubArena ? R.drawable.club_arena_badge : R.drawable.badge_3_big);

                topDiamondsLayout.setVisibility(View.VISIBLE);
                topCoinsLayout.setVisibility(View.INVISIBLE);
                bottomCoinsLayout.setVisibility(View.VISIBLE);
                bottomBadgeCoin.setVisibility(View.VISIBLE);
                bottomCoinsTextView.setVisibility(View.VISIBLE);

                // Stars take precedence over diamonds. Stars 2 with diamonds 5 shows "+2".
                topDiamondsTextView.setText("+"+Integer.toString(newStars>0 ?newStars : newDiamonds));
                bottomCoinsTextView.setText("+"+Integer.toString(newCoins));

                if(arenaCategory.equals("C"))
                {
                    topBadgeDiamond.setVisibility(View.GONE);
                    topBadgeStar.setVisibility(View.VISIBLE);
                }
                else
                {
                    topBadgeDiamond.setVisibility(View.VISIBLE);
                    topBadgeStar.setVisibility(View.GONE);
                }
            }
            else
            {
                // Example: coins 40 with no stars or diamonds shows the no-coin badge image with
                // "+40" in the top coin row, and hides both the diamond row and the bottom row.
                if(newCoins > 0)
                {
                    badgeImageView.setImageResource(clubArena ? R.drawable.club_arena_badge_nocoin : R.drawable.badge_3_nocoin_big);

                    topCoinsLayout.setVisibility(View.VISIBLE);
                    topDiamondsLayout.setVisibility(View.INVISIBLE);
                    bottomCoinsLayout.setVisibility(View.INVISIBLE);
                    topCoinsTextView.setText("+"+Integer.toString(newCoins));
                }
                else if(clubArena)
                {
                    // This is reached only with zero coins in a club arena. A non-club arena with
                    // zero coins matches no branch, so the badge image and rows stay as the
                    // previous call set them.
                    if(newStars > 0 || newDiamonds > 0)
                    {
                        badgeImageView.setImageResource(clubArena ? R.drawable.club_arena_badge_nocoin : R.drawable.badge_3_nocoin_big);

                        topDiamondsLayout.setVisibility(View.VISIBLE);
                        topCoinsLayout.setVisibility(View.INVISIBLE);
                        bottomCoinsLayout.setVisibility(View.INVISIBLE);
                        topDiamondsTextView.setText("+"+Integer.toString(newStars>0 ?newStars : newDiamonds));

                        if(arenaCategory.equals("C"))
                        {
                            topBadgeDiamond.setVisibility(View.GONE);
                            topBadgeStar.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            topBadgeDiamond.setVisibility(View.VISIBLE);
                            topBadgeStar.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // Nothing to count: the bare club badge is shown with all amount rows
                        // hidden.
                        badgeImageView.setImageResource(R.drawable.club_arena_badge_nocoin);

                        topDiamondsLayout.setVisibility(View.INVISIBLE);
                        topCoinsLayout.setVisibility(View.INVISIBLE);
                        bottomCoinsLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }

            diceDuelBadgeRelativeLayout.setVisibility(View.VISIBLE);
            diceDuelBadgeRelativeLayout.startAnimation(badge_animation);
            startAnimation(badge_animation_fade_in);
        }
        catch (OutOfMemoryError error)
        {
            // An OutOfMemoryError anywhere above, for example while decoding a badge drawable,
            // hides the badge instead of propagating.
            setVisibility(View.GONE);
        }
    }

    /**
     * Posted with a 2000 ms delay on the UI thread. The fade-out animation's end listener does the
     * actual hiding.
     */
    @UiThread(delay = 2000)
    public void fadeOutAnimation()
    {
        startAnimation(badge_animation_fade_out);
        diceDuelBadgeRelativeLayout.startAnimation(badge_animation_out);
    }

    // Coins start from the bottom coin, delayed, when diamonds or stars are shown above them
    private void fireParticles(int diamonds, int coins, int stars) {
        // Diamond particles fly only when no stars were won; star rewards get no particle burst of
        // their own.
        if(stars == 0 && diamonds > 0) {
            waterfallEffect.particles(R.drawable.diamond_particle, diamonds, topBadgeDiamond,
                    (RelativeLayout) ((RelativeLayout) getParent()).findViewById(R.id.particlesLayout),
                    (CustomTextView) ((RelativeLayout) getParent()).findViewById(R.id.diamondsBottomBarTextView),
                    (ImageView) ((RelativeLayout) getParent()).findViewById(R.id.diamondsBottomBarImageView),
                    (ViewGroup) ((RelativeLayout) getParent()).findViewById(R.id.diamondsBottomBarLayout));
        }
        if( coins > 0) {
            // Example: diamonds 3 and coins 50 send coin particles from bottomBadgeCoin after 500
            // ms, following the diamonds. Coins 50 alone send them from topBadgeCoin with no
            // delay. The parent must be a RelativeLayout holding these ids, or the casts throw.
            waterfallEffect.particles(R.drawable.coin_particle, coins, diamonds > 0 || stars > 0 ? 500 : 0, diamonds > 0 || stars > 0 ? bottomBadgeCoin : topBadgeCoin,
                    (RelativeLayout) ((RelativeLayout) getParent()).findViewById(R.id.particlesLayout),
                    (CustomTextView) ((RelativeLayout) getParent()).findViewById(R.id.coinsBottomBarTextView),
                    (ImageView) ((RelativeLayout) getParent()).findViewById(R.id.coinsBottomBarImageView),
                    (ViewGroup) ((RelativeLayout) getParent()).findViewById(R.id.coinsBottomBarLayout));
        }
    }

    /**
     * Stops whatever particles the shared WaterfallEffect instance is running.
     */
    public void stopParticles() {
        waterfallEffect.stopParticles();
    }
}
