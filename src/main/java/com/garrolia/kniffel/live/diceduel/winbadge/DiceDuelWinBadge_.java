/*
 * Builds the badge and runs its setup steps in order. The constructor calls init_, which loads the
 * six animations and the WaterfallEffect and registers this view for view binding. onFinishInflate
 * then inflates the badge layout and notifies, so onViewChanged binds the view fields and calls
 * afterViews. The static build methods call onFinishInflate themselves, so instances created in
 * code are set up the same way as inflated ones. showBadge and fadeOutAnimation are deferred by
 * one second onto the UI thread.
 */
package com.garrolia.kniffel.live.diceduel.winbadge;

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

public final class DiceDuelWinBadge_ extends DiceDuelWinBadge
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DiceDuelWinBadge_(Context context) {
        super(context);
        init_();
    }

    public DiceDuelWinBadge_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DiceDuelWinBadge_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static DiceDuelWinBadge build(Context context, AttributeSet attrs, int defStyle) {
        DiceDuelWinBadge_ instance = new DiceDuelWinBadge_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second inflation when onFinishInflate is reached both through build and
        // through normal layout inflation.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.diamonds_and_coins_badge_dialog_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier, so that registration attaches this view to it alone.
        // The previous notifier is restored at the end of init_, which keeps other views'
        // registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        badge_animation = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation);
        badge_animation_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_out);
        badge_animation_fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_in);
        badge_animation_fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.badge_animation_fade_out);
        blink = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        // blink2 is a separate object loaded from the same resource. This lets the coin icon run
        // its blink without firing the listener attached to blink, which would restart the chain.
        blink2 = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        waterfallEffect = WaterfallEffect_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static DiceDuelWinBadge build(Context context, AttributeSet attrs) {
        DiceDuelWinBadge_ instance = new DiceDuelWinBadge_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DiceDuelWinBadge build(Context context) {
        DiceDuelWinBadge_ instance = new DiceDuelWinBadge_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        winCup = ((ImageView) hasViews.internalFindViewById(R.id.winCup));
        winBadge = ((ImageView) hasViews.internalFindViewById(R.id.winBadge));
        diceDuelBadgeRelativeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.diceDuelBadgeRelativeLayout));
        freeDiamondsBadgeText = ((CustomTextView) hasViews.internalFindViewById(R.id.freeDiamondsBadgeText));
        diceDuelBadgeCoinsImageView = ((ImageView) hasViews.internalFindViewById(R.id.diceDuelBadgeCoinsImageView));
        coinsText = ((CustomTextView) hasViews.internalFindViewById(R.id.coinsText));
        diceDuelWindBadgeFreeDiamondsDiamond = ((ImageView) hasViews.internalFindViewById(R.id.diceDuelWindBadgeFreeDiamondsDiamond));
        // Runs only after every field above is bound, because afterViews and its listeners use
        // them.
        afterViews();
    }

    // Shows the badge on the UI thread after a one second delay
    @Override
    public void showBadge(final int place, final int newDiamonds, final int newCoins, final boolean dontAnimateDiamonds) {
        // The arguments are final and captured in the task, so the values passed at call time are
        // used. The fields of the badge are set only when the task runs, one second later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DiceDuelWinBadge_.super.showBadge(place, newDiamonds, newCoins, dontAnimateDiamonds);
            }
        }, 1000L);
    }

    @Override
    public void fadeOutAnimation() {
        // The pop-in listener calls this override, so the fully popped badge stays on screen for
        // one more second before the fade-out starts.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DiceDuelWinBadge_.super.fadeOutAnimation();
            }
        }, 1000L);
    }

}
