/*
 * Subclass that fills itself from R.layout.match_intro_cell once, binds the four child views into
 * the parent's fields, and loads the magnifier animation during construction. Construction
 * registers the instance with its own notifier; onFinishInflate inflates the layout and fires that
 * notifier, which calls onViewChanged to look up the children.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MatchIntroCell_ extends MatchIntroCell implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice, since onFinishInflate can be reached both from
     * build and from the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MatchIntroCell_(Context context) {
        super(context);
        init_();
    }

    public MatchIntroCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Factory for cells created in code: it calls onFinishInflate by hand because no XML inflation
     * will, so the children exist before use.
     */
    public static MatchIntroCell build(Context context) {
        MatchIntroCell_ instance = new MatchIntroCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.match_intro_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call attaches the listener to
        // it, then restores the previous notifier afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.magnifier_animation = AnimationUtils.loadAnimation(getContext(), R.anim.magnifier_animation);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static MatchIntroCell build(Context context, AttributeSet attrs) {
        MatchIntroCell_ instance = new MatchIntroCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        matchIntroName = ((CustomTextView) hasViews.internalFindViewById(R.id.matchIntroName));
        matchIntroLevel = ((CustomTextView) hasViews.internalFindViewById(R.id.matchIntroLevel));
        matchIntroAvatar = ((Avatar) hasViews.internalFindViewById(R.id.matchIntroAvatar));
        magnifier = ((ImageView) hasViews.internalFindViewById(R.id.magnifier));
    }
}
