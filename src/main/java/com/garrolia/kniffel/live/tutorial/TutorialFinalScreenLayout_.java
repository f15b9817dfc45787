/*
 * Inflates tutorial_final_screen_layout into the results layout and binds its dividers, the two
 * result cells, the win badge and the diamonds bar. Construction registers the instance with its
 * own notifier. onFinishInflate inflates once and fires that notifier, which calls onViewChanged.
 * The bottom-bar show and hide calls are rerouted onto the UI thread, so they can be called from
 * any thread but take effect only after the call returns.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialFinalScreenLayout_ extends TutorialFinalScreenLayout implements HasViews, OnViewChangedListener {

    /**
     * Keeps inflation and binding to a single pass, even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TutorialFinalScreenLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creation in code: onFinishInflate is called by hand because only XML inflation triggers
     * it.
     */
    public static TutorialFinalScreenLayout build(Context context, AttributeSet attrs) {
        TutorialFinalScreenLayout_ instance = new TutorialFinalScreenLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.tutorial_final_screen_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this notifier current just long enough to register the listener, then restores the
        // previous one so other views' registrations are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails where the result is assigned, and an
        // unknown id gives null.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        diamondsBottomBarLayout = hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
        upperDivider = hasViews.internalFindViewById(R.id.upperDivider);
        bottomDivider = hasViews.internalFindViewById(R.id.bottomDivider);
        horizontalDivider = hasViews.internalFindViewById(R.id.horizontalDivider);
        finalME = hasViews.internalFindViewById(R.id.finalME);
        finalOpponent1 = hasViews.internalFindViewById(R.id.finalOpponent1);
        winningBadge = hasViews.internalFindViewById(R.id.winningBadge);
    }

    @Override
    public void showBottomBarDiamondsRL() {
        // The empty id and zero delay queue the parent's visibility change on the UI thread,
        // because views may only be changed from that thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override            public void run() {
                TutorialFinalScreenLayout_.super.showBottomBarDiamondsRL();
            }
        }, 0);
    }

    @Override
    public void hideBottomBarDiamondsRL() {
        // Same queuing as showBottomBarDiamondsRL, so a show followed by a hide still runs in call
        // order.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override            public void run() {
                TutorialFinalScreenLayout_.super.hideBottomBarDiamondsRL();
            }
        }, 0);
    }

}
