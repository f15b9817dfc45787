/*
 * Subclass of FinalScreenCell that inflates the cell layout into itself, loads the pulse2
 * animation, fills the view fields and moves updateUI onto the main thread. The constructor calls
 * init_, which registers this view on its own notifier and loads pulse2 before setParticipant can
 * need it. onFinishInflate inflates once and fires the notifier, whose onViewChanged looks up each
 * child by id. build() creates a cell in code and triggers that inflation, which the constructor
 * alone does not.
 */
package com.garrolia.kniffel.live.finalscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.EmoteView;
import com.garrolia.kniffel.live.layout.LevelProgressBar;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinalScreenCell_ extends FinalScreenCell implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * onFinishInflate can be reached both from build() and from the framework after XML inflation;
     * this flag keeps the children from being added twice.
     */
    private boolean alreadyInflated_ = false;

    public FinalScreenCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static FinalScreenCell build(Context context, AttributeSet attrs) {
        FinalScreenCell_ instance = new FinalScreenCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.final_screen_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped only around the registration, so this view lands on its own
        // notifier and the previous current notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Loaded at construction, before any setParticipant call that starts it on the crown.
        pulse2 = AnimationUtils.loadAnimation(getContext(), R.anim.pulse2);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; setParticipant null-checks only
        // emote, so every other view here must exist in the layout.
        finalAvatar = (Avatar) hasViews.internalFindViewById(R.id.finalAvatar);
        finalScreenName = (CustomTextView) hasViews.internalFindViewById(R.id.finalScreenName);
        finalExternalName = (CustomTextView) hasViews.internalFindViewById(R.id.finalExternalName);
        finalScreenPoints = (CustomTextView) hasViews.internalFindViewById(R.id.finalScreenPoints);
        finalTotal = (CustomTextView) hasViews.internalFindViewById(R.id.finalTotal);
        finalScreenPlace = (ImageView) hasViews.internalFindViewById(R.id.finalScreenPlace);
        crown = (ImageView) hasViews.internalFindViewById(R.id.crown);
        finalCurrentLevel = (CustomTextView) hasViews.internalFindViewById(R.id.finalCurrentLevel);
        currentLevelStar = (ImageView) hasViews.internalFindViewById(R.id.currentLevelStar);
        finalNextLevel = (CustomTextView) hasViews.internalFindViewById(R.id.finalNextLevel);
        finalLevelProgressBar = (LevelProgressBar) hasViews.internalFindViewById(R.id.finalLevelProgressBar);
        emote = (EmoteView) hasViews.internalFindViewById(R.id.emote);
    }

    @Override
    void updateUI(final boolean isFriend, final boolean isBlocked) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FinalScreenCell_.super.updateUI(isFriend, isBlocked);
            }
        }, 0L);
    }
}
