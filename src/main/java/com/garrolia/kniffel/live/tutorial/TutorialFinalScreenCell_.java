/*
 * Inflates the tutorial_final_screen_cell layout into the cell and binds its child views to the
 * fields TutorialFinalScreenCell reads. The constructor registers this object with its own
 * notifier and loads the pulse2 animation. onFinishInflate then inflates once and fires the
 * notifier, which calls onViewChanged to look up each view by id. Cells built in code must go
 * through build, since only XML inflation calls onFinishInflate on its own.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialFinalScreenCell_ extends TutorialFinalScreenCell implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated and the views bound only once, even if onFinishInflate is
     * called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TutorialFinalScreenCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static TutorialFinalScreenCell build(Context context, AttributeSet attrs) {
        // The constructor has already registered the listener and loaded pulse2. Calling
        // onFinishInflate here inflates the layout and binds the views before the cell is handed
        // out.
        TutorialFinalScreenCell_ instance = new TutorialFinalScreenCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.tutorial_final_screen_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so the static register call below attaches this
        // listener to it. The previous notifier is then restored so other views being set up are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pulse2 = AnimationUtils.loadAnimation(getContext(), R.anim.pulse2);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. An id whose view has a different type fails with
        // ClassCastException where the result is assigned, and a missing id yields null.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        finalAvatar = hasViews.internalFindViewById(R.id.finalAvatar);
        finalScreenName = hasViews.internalFindViewById(R.id.finalScreenName);
        finalExternalName = hasViews.internalFindViewById(R.id.finalExternalName);
        finalScreenPoints = hasViews.internalFindViewById(R.id.finalScreenPoints);
        finalTotal = hasViews.internalFindViewById(R.id.finalTotal);
        finalScreenPlace = hasViews.internalFindViewById(R.id.finalScreenPlace);
        crown = hasViews.internalFindViewById(R.id.crown);
        finalCurrentLevel = hasViews.internalFindViewById(R.id.finalCurrentLevel);
        finalNextLevel = hasViews.internalFindViewById(R.id.finalNextLevel);
        finalLevelProgressBar = hasViews.internalFindViewById(R.id.finalLevelProgressBar);
    }

}
