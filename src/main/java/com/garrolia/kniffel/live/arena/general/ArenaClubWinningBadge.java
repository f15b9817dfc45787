/*
 * Shows a full-screen overlay that announces a finished arena match. showBadge picks the badge
 * art, the cup or flag image, where the cup sits and whether the stars row and label appear, based
 * on match type, finishing position and star count, and then plays an entrance animation. When the
 * badge animation ends, the whole view fades out, hides itself and tells the registered listener.
 * Nothing here assigns the view fields or the three Animation objects, so they must be filled and
 * afterViews called before showBadge is used. clear stops any animation in progress.
 */
package com.garrolia.kniffel.live.arena.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.arena.finalscreen.ArenaWiningBadge;
import com.garrolia.kniffel.live.layout.CustomTextView;

public class ArenaClubWinningBadge extends RelativeLayout {

    ImageView badgeImageView;
    RelativeLayout badgeLayout;
    CustomTextView starsTextView;

    CustomTextView labelTextView;
    ImageView winCupImageView;
    LinearLayout starsInnerLayout;
    Guideline topGuideline, cupGuideline;

    /**
     * Told once the fade-out has finished; if it is null, the end is simply not reported.
     */
    ArenaWiningBadge.BadgeListener badgeListener;
    Animation badge_animation;
    Animation badge_animation_fade_in;
    Animation badge_animation_fade_out;
    MainActivity mainActivity;
    public ArenaClubWinningBadge(Context context) {
        super(context);
    }
    /**
     * The context must be a MainActivity or the cast throws ClassCastException; showBadge reads
     * its text resource through mainActivity.
     */
    public ArenaClubWinningBadge(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mainActivity = (MainActivity) context;
    }

    public ArenaClubWinningBadge(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setBadgeListener(ArenaWiningBadge.BadgeListener listener) {
        this.badgeListener = listener;
    }

    /**
     * Chains the animations: when badge_animation ends, the fade-out starts on the whole view, and
     * when the fade-out ends the view is hidden and completion is reported. All three animations
     * must already be loaded, since listeners are set directly on them.
     */
    void afterViews() {
        setBackgroundResource(R.color.semi_transparent);
        badge_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starting the fade-out on this view replaces the fade-in that showBadge started
                // on it, if that fade-in is still running.
                startAnimation(badge_animation_fade_out);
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
                // isShown is true only while this view and all its ancestors are visible and
                // attached, so GONE is set only then; the listener below is notified either way.
                if (isShown()) {
                    setVisibility(View.GONE);
                }
                if (badgeListener != null) {
                    badgeListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Cancels the badge, fade-in and fade-out animations; clearAnimation also detaches whatever
     * animation is currently set on this view itself.
     */
    public void clear() {
        badge_animation.cancel();
        badge_animation_fade_in.cancel();
        badge_animation_fade_out.cancel();
        clearAnimation();
    }

    public void showBadge(String matchType, int matchPosition, int trueStars) {
        try {
            setVisibility(View.VISIBLE);
            // A plain text replace fills the placeholder instead of String.format; for trueStars
            // 3, every "%1$d" in the resource becomes "3".
            String plusExtra = mainActivity.getString(R.string.plus_extra).replace("%1$d", String.valueOf(trueStars));
            starsTextView.setText(plusExtra);

            // Positions 1 and 2 differ only in the badge and cup drawables. In each, the club
            // variant needs matchType "C" and trueStars above 0. For example, ("C", 1, 4) gives
            // the club win badge, the cup on topGuideline and a visible stars row and label, while
            // ("C", 1, 0) gives the bonus win badge, the cup on cupGuideline and hides both.
            if (matchPosition == 1) {
                // When matchType is null nothing in this block changes, so the images and
                // visibilities from the previous call remain, yet the badge is still made visible
                // and animated below.
                if (matchType != null) {
                    badgeImageView.setImageResource(matchType.equals("C") && trueStars > 0 ? R.drawable.club_arena_badge_win : R.drawable.bonus_arena_badge_win);
                    winCupImageView.setImageResource(R.drawable.win_cup_1_place);
                    setViewGuideline(winCupImageView, matchType.equals("C") && trueStars > 0 ? topGuideline : cupGuideline);
                    starsInnerLayout.setVisibility(matchType.equals("C") && trueStars > 0 ? View.VISIBLE : View.GONE);
                    labelTextView.setVisibility(matchType.equals("C") && trueStars > 0 ? View.VISIBLE : View.GONE);
                }
            } else if (matchPosition == 2) {
                if (matchType != null) {
                    badgeImageView.setImageResource(matchType.equals("C") && trueStars > 0 ? R.drawable.club_arena_badge_lose : R.drawable.bonus_arena_badge_lose);
                    winCupImageView.setImageResource(R.drawable.win_cup_2_place);
                    setViewGuideline(winCupImageView, matchType.equals("C") && trueStars > 0 ? topGuideline : cupGuideline);
                    starsInnerLayout.setVisibility(matchType.equals("C") && trueStars > 0 ? View.VISIBLE : View.GONE);
                    labelTextView.setVisibility(matchType.equals("C") && trueStars > 0 ? View.VISIBLE : View.GONE);
                }
            } else {
                // Any other position, such as 0 or 3, shows the surrender art with a flag and no
                // stars, whatever the match type or star count.
                badgeImageView.setImageResource(R.drawable.club_arena_badge_surrender);
                winCupImageView.setImageResource(R.drawable.flag);
                setViewGuideline(winCupImageView, cupGuideline);
                starsInnerLayout.setVisibility(View.GONE);
                labelTextView.setVisibility(View.GONE);
            }

            // badgeLayout plays the badge animation while the whole view fades in; the end of
            // badge_animation starts the fade-out wired in afterViews.
            badgeLayout.setVisibility(View.VISIBLE);
            badgeLayout.startAnimation(badge_animation);
            startAnimation(badge_animation_fade_in);
        } catch (OutOfMemoryError e) {
            // Loading the badge images failed; hide the badge instead
            setVisibility(View.GONE);
        }

    }

    /**
     * Pins the view's top and bottom to the same guideline, which centres it vertically on that
     * line. The view must sit in a ConstraintLayout or the cast throws ClassCastException; a null
     * view or guideline leaves the layout unchanged.
     */
    void setViewGuideline(View winCupImageView, Guideline guideline) {
        if (winCupImageView != null && guideline != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) winCupImageView.getLayoutParams();
            layoutParams.bottomToBottom = guideline.getId();
            layoutParams.topToTop = guideline.getId();

            // Setting the params again requests a new layout pass, so the changed constraints take
            // effect.
            winCupImageView.setLayoutParams(layoutParams);
        }
    }
}
