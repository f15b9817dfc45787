/*
 * A full-size overlay that shows a place badge and a cup image for an arena result. It animates
 * them in, then animates them out and hides itself, telling an optional listener when it is done.
 * The child views and all four animations must be set before afterViews runs. afterViews chains
 * the end of badge_animation to the out animations, and the end of the fade-out to the listener
 * call and GONE. clear cancels all four animations and removes them from both views.
 */
package com.garrolia.kniffel.live.arena.finalscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;

public class ArenaWiningBadge extends RelativeLayout
{

    private static final int[] WIN_CUP = new int[]{R.drawable.flag, R.drawable.win_cup_1_place, R.drawable.win_cup_2_place,
            R.drawable.win_cup_3_place, R.drawable.win_cup_4_place};

    ImageView winBadge;

    ImageView winCupImageView;

    MainActivity mainActivity;

    RelativeLayout badgeRelativeLayout;

    Animation badge_animation;

    Animation badge_animation_fade_in;

    Animation badge_animation_fade_out;

    Animation badge_animation_out;

    /**
     * The place passed to the latest showBadge call.
     */
    private int place;

    boolean dontAnimateDiamonds;

    public interface BadgeListener {
        public void onAnimationEnd();
    }
    public ArenaWiningBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ArenaWiningBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor keeps the context as MainActivity. The cast fails with a
        // ClassCastException if the context is any other type.
        mainActivity = (MainActivity) context;
    }

    public ArenaWiningBadge(Context context) {
        super(context);
    }

    BadgeListener badgeListener;

    void afterViews() {
        // A semi-transparent background dims the content behind the overlay while it is visible.
        setBackgroundResource(R.color.semi_transparent);
        badge_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starts the out animations only while the overlay is still shown. If it was
                // hidden in the meantime, the chain stops here.
                if (isShown()) {
                    badgeRelativeLayout.startAnimation(badge_animation_out);
                    startAnimation(badge_animation_fade_out);
                }
            }
        });
        badge_animation_fade_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Has the same isShown guard. The listener is called before the view is set to
                // GONE, so it fires once for each chain that completes while visible.
                if (isShown()) {
                    if (badgeListener != null) {
                        badgeListener.onAnimationEnd();
                    }
                    setVisibility(GONE);
                }
            }
        });
    }

    public void clear() {
        badge_animation.cancel();
        badge_animation_fade_in.cancel();
        badge_animation_fade_out.cancel();
        badge_animation_out.cancel();
        clearAnimation();
        badgeRelativeLayout.clearAnimation();
    }

    public void showBadge(int place) {
        try {
            this.place = place;
            dontAnimateDiamonds = dontAnimateDiamonds;
            // Resizes the overlay to fill its parent in both directions before it is made visible.
            ViewGroup.LayoutParams badgeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.setLayoutParams(badgeLayout);

            setVisibility(VISIBLE);

            // Place 1 shows badge_1_big with the first-place cup, and place 2 shows badge_2_big
            // with the second-place cup. Any other value, such as 3 or 0, shows badge_2_big with
            // the flag image.
            if (place == 1) {
                winBadge.setImageResource(R.drawable.badge_1_big);
                winCupImageView.setImageResource(R.drawable.win_cup_1_place);
            } else if (place == 2) {
                winBadge.setImageResource(R.drawable.badge_2_big);
                winCupImageView.setImageResource(R.drawable.win_cup_2_place);
            } else {
                winBadge.setImageResource(R.drawable.badge_2_big);
                winCupImageView.setImageResource(R.drawable.flag);
            }
            badgeRelativeLayout.setVisibility(VISIBLE);
            // The inner layout runs badge_animation while the whole view fades in at the same
            // time. The end of badge_animation starts the exit sequence set up in afterViews.
            badgeRelativeLayout.startAnimation(badge_animation);
            startAnimation(badge_animation_fade_in);
        } catch (OutOfMemoryError e) {
            // If loading the images runs out of memory, the overlay is hidden instead. No
            // animation starts, so the listener is not called.
            this.setVisibility(View.GONE);
        }
    }

    public void setBadgeListener(BadgeListener badgeListener) {
        this.badgeListener = badgeListener;
    }
}
