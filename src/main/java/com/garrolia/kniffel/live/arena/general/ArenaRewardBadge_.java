/*
 * Subclass that does the wiring ArenaRewardBadge's annotations ask for. Its constructors load
 * every animation and the WaterfallEffect instance into the parent's fields. onFinishInflate
 * inflates the badge layout once, binds each view field and then runs afterViews, which attaches
 * the animation listeners. showBadge and fadeOutAnimation are overridden to post the parent's
 * bodies to the UI thread after 250 ms and 2000 ms. Instances must go through build or XML
 * inflation so that onFinishInflate runs; a constructor alone leaves the view fields null.
 */
package com.garrolia.kniffel.live.arena.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.visualeffects.WaterfallEffect_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ArenaRewardBadge_ extends ArenaRewardBadge
    implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called both by build and
     * by the framework.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier that delivers the inflated view tree to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ArenaRewardBadge_(Context context) {
        super(context);
        init_();
    }

    public ArenaRewardBadge_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate itself, because only XML inflation would otherwise trigger it, and the
     * view fields stay unbound until it runs.
     */
    public static ArenaRewardBadge build(Context context, AttributeSet attrs, int defStyle) {
        ArenaRewardBadge_ instance = new ArenaRewardBadge_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static ArenaRewardBadge build(Context context, AttributeSet attrs) {
        ArenaRewardBadge_ instance = new ArenaRewardBadge_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ArenaRewardBadge build(Context context) {
        ArenaRewardBadge_ instance = new ArenaRewardBadge_(context);
        instance.onFinishInflate();
        return instance;
    }

    public ArenaRewardBadge_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this view as the root, so the layout's children become children of the
            // badge.
            inflate(getContext(), R.layout.arena_reward_badge_layout, this);
            // Calls onViewChanged on this instance, which binds the views and then calls
            // afterViews.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier as the current one so that
        // registerOnViewChangedListener attaches to it. The previous notifier is put back at the
        // end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // These loads run in the constructor, before onFinishInflate, so the animations exist by
        // the time afterViews attaches listeners to them.
        badge_animation = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation);
        badge_animation_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_out);
        badge_animation_fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_in);
        badge_animation_fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_out);
        blink = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        blink2 = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        waterfallEffect = WaterfallEffect_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: an id whose view has a different type fails with ClassCastException at
        // the caller's assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        badgeImageView = (ImageView) hasViews.internalFindViewById(R.id.badgeImageView);
        diceDuelBadgeRelativeLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.diceDuelBadgeRelativeLayout);
        bottomBadgeCoin = (ImageView) hasViews.internalFindViewById(R.id.bottomBadgeCoin);
        topBadgeCoin = (ImageView) hasViews.internalFindViewById(R.id.topBadgeCoin);
        topBadgeDiamond = (ImageView) hasViews.internalFindViewById(R.id.topBadgeDiamond);
        topBadgeStar = (ImageView) hasViews.internalFindViewById(R.id.topBadgeStar);
        topCoinsLayout = (LinearLayout) hasViews.internalFindViewById(R.id.topCoinsLayout);
        topDiamondsLayout = (LinearLayout) hasViews.internalFindViewById(R.id.topDiamondsLayout);
        bottomCoinsLayout = (LinearLayout) hasViews.internalFindViewById(R.id.bottomCoinsLayout);
        topCoinsTextView = (CustomTextView) hasViews.internalFindViewById(R.id.topCoinsTextView);
        topDiamondsTextView = (CustomTextView) hasViews.internalFindViewById(R.id.topDiamondsTextView);
        bottomCoinsTextView = (CustomTextView) hasViews.internalFindViewById(R.id.bottomCoinsTextView);
        // Called last, once every view field is bound.
        afterViews();
    }

    @Override
    public void showBadge(final int newDiamonds, final int newCoins, final int newStars, final String arenaCategory, final boolean dontAnimateDiamonds) {
        // Each call posts its own delayed task, so two calls within 250 ms both run, in order.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArenaRewardBadge_.super.showBadge(newDiamonds, newCoins, newStars, arenaCategory, dontAnimateDiamonds);
            }
        }, 250);
    }

    @Override
    public void fadeOutAnimation() {
        // The 2000 ms delay counts from when the pop animation ended, because that listener makes
        // this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArenaRewardBadge_.super.fadeOutAnimation();
            }
        }, 2000);
    }
}
