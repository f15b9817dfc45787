/*
 * Full-screen overlay that shows a club battle result: a cup or flag, a win or loss badge and up
 * to four crowns. showBadge picks the images, queues the crowns and starts the badge animation on
 * the inner layout and a fade-in on the whole view. When the badge animation ends, the out and
 * fade-out animations start and, unless the crowns were shown at once, ShowCrowns reveals the
 * queued crowns one by one from a background loop. The end of the fade-out notifies the
 * BadgeListener and hides the view. afterViews must run after the views and animations are set and
 * before showBadge.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;

import java.util.ArrayList;
import java.util.List;

public class ClubBattlesWiningBadge extends RelativeLayout {

    // index 0: flag for other places, 1 and 2: cups for first and second place
    private static final int[] WIN_CUP = new int[] {R.drawable.flag,R.drawable.win_cup_1_place,R.drawable.win_cup_2_place};

    /**
     * These view fields are bound from the inflated layout by the subclass, which then calls
     * afterViews.
     */
    ImageView winBadge;

    RelativeLayout badgeRelativeLayout;

    ImageView winBadgeCrown1,winBadgeCrown2,winBadgeCrown3,winBadgeCrown4;

    ImageView winCup;

    /**
     * Loaded in the subclass constructor; each crown gets its own instance of the same animation
     * resource, so each crown keeps its own animation state.
     */
    Animation badge_animation;
    Animation badge_animation_out;
    Animation badge_animation_fade_in;
    Animation badge_animation_fade_out;
    Animation crownAnimation1;
    Animation crownAnimation2;
    Animation crownAnimation3;
    Animation crownAnimation4;

    Animation[] crownsAnimations;

    /**
     * Crowns queued for ShowCrowns in reveal order; index i pairs with crownsAnimations[i]. It is
     * cleared on each showBadge and stays empty when crowns are shown without animation.
     */
    List<ImageView> crowns = new ArrayList<>();

    BadgeListener badgeListener;

    MainActivity mainActivity;

    private int place;
    /**
     * Read when the badge animation ends to decide whether ShowCrowns runs.
     */
    boolean dontAnimateCrowns;

    public ClubBattlesWiningBadge(Context context) {
        super(context);
    }

    public ClubBattlesWiningBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor casts the context to MainActivity; ShowCrowns reads the field to
        // play the crown sound.
        mainActivity = (MainActivity) context;
    }

    public ClubBattlesWiningBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void afterViews() {

        // Built here because the crown animation fields are already loaded when afterViews runs;
        // the order matches winBadgeCrown1 to winBadgeCrown4.
        crownsAnimations = new Animation[] {
                crownAnimation1, crownAnimation2,crownAnimation3,crownAnimation4
        };

        setBackgroundResource(R.color.semi_transparent);
        badge_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The isShown check skips the out animations and the crowns when the overlay was
                // hidden or detached during the badge animation.
                if (ClubBattlesWiningBadge.this.isShown()) {
                    badgeRelativeLayout.startAnimation(badge_animation_out);
                    startAnimation(badge_animation_fade_out);
                    if (!dontAnimateCrowns) {
                        new ShowCrowns().execute();
                    }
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
                // Once this sets GONE, isShown turns false, so onProgressUpdate stops showing
                // crowns and the listener is not called again.
                if (ClubBattlesWiningBadge.this.isShown()) {
                    if (badgeListener != null) {
                        badgeListener.onAnimationEnd();
                    }
                    ClubBattlesWiningBadge.this.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });



    }

    /**
     * Cancels the four badge animations and removes any running animation from this view and the
     * inner layout; the crown animations and the view's visibility are left as they are.
     */
    public void clear() {
        badge_animation.cancel();
        badge_animation_fade_in.cancel();
        badge_animation_fade_out.cancel();
        badge_animation_out.cancel();

        this.clearAnimation();
        badgeRelativeLayout.clearAnimation();



    }

    /**
     * Reveals one crown every 300 ms: doInBackground sleeps between steps, and onProgressUpdate,
     * on the UI thread, shows crown i and starts its animation. With three crowns the steps are 0,
     * 1, 2 and then 100, about 900 ms in all.
     */
    class ShowCrowns extends AsyncTask<Void, Integer, Void> {


        @Override
        protected void onProgressUpdate(Integer... values) {

            // Stops revealing once the overlay is hidden, for example after the fade-out listener
            // set it GONE.
            if (!ClubBattlesWiningBadge.this.isShown()) {
                return;
            }

            try {
                // 100 is a marker past any crown index, since there are at most four crowns; it
                // restarts the fade-out and out animations after the last crown.
                if (values[0] == 100) {
                    ClubBattlesWiningBadge.this.startAnimation(badge_animation_fade_out);
                    badgeRelativeLayout.startAnimation(badge_animation_out);
                    return;
                }
                crowns.get(values[0]).setVisibility(View.VISIBLE);
                crowns.get(values[0]).startAnimation(crownsAnimations[values[0]]);

                mainActivity.getSoundManager().startBlinkPlayer();
            } catch (IndexOutOfBoundsException e) {
                // no crown for this index, nothing to show
            }


        }

        @Override
        protected Void doInBackground(Void... params) {

            // crowns.size() is read from the background thread on each pass.
            for (int i=0; i < crowns.size(); i++) {
                publishProgress(i);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Final step after the loop, handled by the 100 branch in onProgressUpdate.
            publishProgress(100);


            return null;
        }
    }

    /**
     * place picks the cup and badge images, newCrowns how many crowns appear (values above four
     * still show four), and dontAnimateCrowns whether they appear at once or through ShowCrowns.
     */
    public void showBadge(int place, int newCrowns, boolean dontAnimateCrowns) {


        try {

            this.place = place;
            this.dontAnimateCrowns = dontAnimateCrowns;

            // Drops crowns queued by an earlier call before new ones are added.
            crowns.clear();

            setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            setVisibility(View.VISIBLE);

            // Hides all crowns first so crowns from an earlier badge do not stay visible.
            winBadgeCrown1.setVisibility(View.INVISIBLE);
            winBadgeCrown2.setVisibility(View.INVISIBLE);
            winBadgeCrown3.setVisibility(View.INVISIBLE);
            winBadgeCrown4.setVisibility(View.INVISIBLE);

            // Example: place 1 shows the first-place cup with the win badge, place 2 the
            // second-place cup with the loss badge, and any other value, such as 3, the flag with
            // the loss badge.
            if (place == 1) {
                winCup.setImageResource(WIN_CUP[place]);
                winBadge.setImageResource(R.drawable.club_battles_badge_match_win);

            } else if (place == 2) {
                winCup.setImageResource(WIN_CUP[place]);
                winBadge.setImageResource(R.drawable.club_battles_badge_match_loose);
            } else {
                winCup.setImageResource(WIN_CUP[0]);
                winBadge.setImageResource(R.drawable.club_battles_badge_match_loose);

            }

            // Example: newCrowns 2 makes crowns 1 and 2 visible now; without the flag the same two
            // are queued for ShowCrowns instead.
            if (dontAnimateCrowns) {
                if (newCrowns > 0) {
                    winBadgeCrown1.setVisibility(View.VISIBLE);

                }
                if (newCrowns > 1) {
                    winBadgeCrown2.setVisibility(View.VISIBLE);

                }
                if (newCrowns > 2) {
                    winBadgeCrown3.setVisibility(View.VISIBLE);

                }
                if (newCrowns > 3) {
                    winBadgeCrown4.setVisibility(View.VISIBLE);

                }
            } else {

                if (newCrowns > 0) {
                    crowns.add(winBadgeCrown1);
                }
                if (newCrowns > 1) {
                    crowns.add(winBadgeCrown2);
                }
                if (newCrowns > 2) {
                    crowns.add(winBadgeCrown3);
                }
                if (newCrowns > 3) {
                    crowns.add(winBadgeCrown4);
                }
            }

            badgeRelativeLayout.setVisibility(View.VISIBLE);

            // The end of this animation drives the rest of the sequence through the listener set
            // in afterViews.
            badgeRelativeLayout.startAnimation(badge_animation);
            startAnimation(badge_animation_fade_in);
        } catch (OutOfMemoryError e) {
            setVisibility(View.GONE);
        }


    }

    public void setBadgeListener(BadgeListener badgeListener) {
        this.badgeListener = badgeListener;
    }

    /**
     * Called once the fade-out ends while the overlay is still shown, just before it is set GONE.
     */
    public interface BadgeListener {
        void onAnimationEnd();
    }
}
