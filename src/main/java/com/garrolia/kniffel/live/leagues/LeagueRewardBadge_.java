/*
 * Subclass of the badge that does the view setup and changes the timing of two methods. Each
 * constructor runs init_, which loads the animations, gets the particle effect and registers this
 * view for view-change callbacks. onFinishInflate then inflates the badge layout once, which
 * triggers onViewChanged. That method binds the view fields and calls afterViews, so the base
 * class listeners are attached only after all their fields exist. showBadge and fadeOutAnimation
 * are overridden to run the base code on the UI thread after a 1000 ms delay.
 */
package com.garrolia.kniffel.live.leagues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.visualeffects.WaterfallEffect_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeagueRewardBadge_
    extends LeagueRewardBadge
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called both by a build
     * method and again later.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier that delivers the post-inflation callback to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LeagueRewardBadge_(Context context) {
        super(context);
        init_();
    }

    public LeagueRewardBadge_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public LeagueRewardBadge_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For badges made in code: since no XML inflation will call onFinishInflate, the build methods
     * call it directly so the layout and fields are ready.
     */
    public static LeagueRewardBadge build(Context context, AttributeSet attrs, int defStyle) {
        LeagueRewardBadge_ instance_ = new LeagueRewardBadge_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.league_reward_badge_layout, this);
            // Runs onViewChanged, which binds the fields and calls afterViews.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier temporarily becomes the current one so the registration below
        // attaches to it; the previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        badge_animation = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation);
        badge_animation_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_out);
        badge_animation_fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_in);
        badge_animation_fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_out);
        blink = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        // Loaded as a separate instance from blink so the bottom coin blink has no end listener
        // and does not chain further.
        blink2 = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        waterfallEffect = WaterfallEffect_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the view has another type, the ClassCastException is thrown where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    public static LeagueRewardBadge build(Context context, AttributeSet attrs) {
        LeagueRewardBadge_ instance_ = new LeagueRewardBadge_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static LeagueRewardBadge build(Context context) {
        LeagueRewardBadge_ instance_ = new LeagueRewardBadge_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        badgeImageView = ((ImageView) hasViews.internalFindViewById(R.id.badgeImageView));
        diceDuelBadgeRelativeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.diceDuelBadgeRelativeLayout));
        bottomBadgeCoin = ((ImageView) hasViews.internalFindViewById(R.id.bottomBadgeCoin));
        topBadgeCoin = ((ImageView) hasViews.internalFindViewById(R.id.topBadgeCoin));
        topBadgeDiamond = ((ImageView) hasViews.internalFindViewById(R.id.topBadgeDiamond));
        topCoinsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.topCoinsTextView));
        topDiamondsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.topDiamondsTextView));
        bottomCoinsTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.bottomCoinsTextView));
        placeTextView = ((CustomTextView) hasViews.internalFindViewById(R.id.placeTextView));
        // Called only after every field is bound, which the listeners set up there require.
        afterViews();
    }

    @Override
    public void showBadge(final int place, final int newDiamonds, final int newCoins, final boolean isPromotion, final boolean dontAnimateDiamonds) {
        // Every showBadge call, from any thread, reaches the base method on the UI thread one
        // second later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LeagueRewardBadge_.super.showBadge(place, newDiamonds, newCoins, isPromotion, dontAnimateDiamonds);
            }

        }
        , 1000);
    }

    @Override
    public void fadeOutAnimation() {
        // Because the base pop-in listener calls this override, the automatic fade-out also starts
        // one second after the pop-in ends.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LeagueRewardBadge_.super.fadeOutAnimation();
            }

        }
        , 1000);
    }

}
