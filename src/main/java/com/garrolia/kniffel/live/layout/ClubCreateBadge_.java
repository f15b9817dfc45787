/*
 * A subclass that inflates club_create_badge_layout into the badge and binds its name and crest
 * views. Each constructor calls init_, which registers the instance for view changes through its
 * own notifier and then restores the previous one. onFinishInflate inflates at most once and then
 * notifies, so onViewChanged looks up clubName and clubCrest. The build methods call
 * onFinishInflate directly for badges created in code.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubCreateBadge_ extends ClubCreateBadge implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation so that a second onFinishInflate call does not add the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClubCreateBadge_(Context context) {
        super(context);
        init_();
    }

    public ClubCreateBadge_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ClubCreateBadge build(Context context) {
        ClubCreateBadge_ instance = new ClubCreateBadge_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.club_create_badge_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ClubCreateBadge build(Context context, AttributeSet attrs) {
        ClubCreateBadge_ instance = new ClubCreateBadge_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These casts fail at once if the layout's views have other types.
        clubName = (CustomTextView) hasViews.internalFindViewById(R.id.clubName);
        clubCrest = (ClubCrest) hasViews.internalFindViewById(R.id.clubCrest);
    }

}
