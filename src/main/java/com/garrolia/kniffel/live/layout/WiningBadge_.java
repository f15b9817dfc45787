/*
 * Subclass that supplies WiningBadge's content and resources through AndroidAnnotations helpers.
 * Construction loads the animations and the WaterfallEffect. onFinishInflate inflates
 * winning_badge_layout into this view once, then fires onViewChanged, which binds the child views
 * and calls afterViews. The static build methods construct the view and finish inflation in one
 * step, and showBadge is posted to the UI thread with a one-second delay before the base method
 * runs.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.utils.visualeffects.WaterfallEffect_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WiningBadge_ extends WiningBadge implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice, since the framework calls onFinishInflate after
     * XML inflation and the build methods also call it.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Collects the listeners registered during init_, so that notifyViewChanged can later call
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WiningBadge_(Context context) {
        super(context);
        init_();
    }

    public WiningBadge_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public WiningBadge_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static WiningBadge build(Context context, AttributeSet attrs, int defStyle) {
        WiningBadge_ instance = new WiningBadge_(context, attrs, defStyle);
        // A view built in code is not inflated from XML, so without this call the layout would
        // never be inflated and no views would be bound.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.winning_badge_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The base call comes after binding, so afterViews has already run by then.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the registration below goes to it; the previous
        // notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each of the four diamonds gets its own Animation instance, so the reveals can run
        // independently of one another.
        diamondAnimation1 = AnimationUtils.loadAnimation(getContext(), R.anim.diamond_animation);
        diamondAnimation2 = AnimationUtils.loadAnimation(getContext(), R.anim.diamond_animation);
        diamondAnimation3 = AnimationUtils.loadAnimation(getContext(), R.anim.diamond_animation);
        diamondAnimation4 = AnimationUtils.loadAnimation(getContext(), R.anim.diamond_animation);
        badge_animation = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation);
        badge_animation_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_out);
        badge_animation_fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_in);
        badge_animation_fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_out);
        waterfallEffect = WaterfallEffect_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static WiningBadge build(Context context, AttributeSet attrs) {
        WiningBadge_ instance = new WiningBadge_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static WiningBadge build(Context context) {
        WiningBadge_ instance = new WiningBadge_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must exist in winning_badge_layout, or findViewById returns null and the field
        // stays null.
        winCup = ((ImageView) hasViews.internalFindViewById(R.id.winCup));
        winBadge = ((ImageView) hasViews.internalFindViewById(R.id.winBadge));
        badgeRelativeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.badgeRelativeLayout));
        winBadgeDiamond1 = ((ImageView) hasViews.internalFindViewById(R.id.winBadgeDiamond1));
        winBadgeDiamond2 = ((ImageView) hasViews.internalFindViewById(R.id.winBadgeDiamond2));
        winBadgeDiamond3 = ((ImageView) hasViews.internalFindViewById(R.id.winBadgeDiamond3));
        winBadgeDiamond4 = ((ImageView) hasViews.internalFindViewById(R.id.winBadgeDiamond4));
        winBadgeDiamondEmpty1 = ((ImageView) hasViews.internalFindViewById(R.id.winBadgeDiamondEmpty1));
        winBadgeDiamondEmpty2 = ((ImageView) hasViews.internalFindViewById(R.id.winBadgeDiamondEmpty2));
        winBadgeDiamondEmpty3 = ((ImageView) hasViews.internalFindViewById(R.id.winBadgeDiamondEmpty3));
        winBadgeDiamondEmpty4 = ((ImageView) hasViews.internalFindViewById(R.id.winBadgeDiamondEmpty4));
        // Called last, because it reads the views bound above and attaches listeners to the loaded
        // animations.
        afterViews();
    }

    @Override
    public void showBadge(final int place, final int newDiamonds, final boolean isFriendGame, final boolean dontAnimateDiamonds) {
        // Posts the base showBadge to the main thread after 1000 ms under the empty-string id, so
        // the caller returns at once and the badge appears about a second later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WiningBadge_.super.showBadge(place, newDiamonds, isFriendGame, dontAnimateDiamonds);
            }
        }
        , 1000L);
    }

}
