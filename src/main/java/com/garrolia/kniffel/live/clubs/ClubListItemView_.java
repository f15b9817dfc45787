/*
 * Wraps ClubListItemView so that it inflates the club_list_item_view layout into itself and binds
 * the icon, crest and two text view fields by id. Each constructor registers the view as a
 * listener on its own OnViewChangedNotifier. onFinishInflate then inflates once and fires that
 * notifier, which calls onViewChanged to assign the fields. The static build methods run both
 * steps, so a view made in code is usable on return. setClub is passed to UiThreadExecutor, so the
 * parent's setClub runs on the UI thread.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.net.ClubRecommendation;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubListItemView_ extends ClubListItemView implements HasViews, OnViewChangedListener {

    /**
     * Set by the first onFinishInflate, so any later call skips inflation and binding and only
     * reaches the parent's onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClubListItemView_(Context context) {
        super(context);
        init_();
    }

    public ClubListItemView_(Context context, int defStyle) {
        super(context, defStyle);
        init_();
    }

    public ClubListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ClubListItemView build(Context context) {
        ClubListItemView_ instance = new ClubListItemView_(context);
        // This call does the inflation and fills the child fields; a view built without it would
        // keep them null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), com.garrolia.kniffel.live.R.layout.club_list_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier just long enough to register this as its listener,
        // then restores whatever notifier was active before, so the registration lands only on
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ClubListItemView build(Context context, int defStyle) {
        ClubListItemView_ instance = new ClubListItemView_(context, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static ClubListItemView build(Context context, AttributeSet attrs) {
        ClubListItemView_ instance = new ClubListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup runs inside the freshly inflated layout, and the cast must match the view
        // type used there for the id.
        iconImageView = ((ImageView) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.iconImageView));
        crest = ((ClubCrest) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.crest));
        clubText = ((com.garrolia.kniffel.live.layout.CustomTextView) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.clubText));
        clubSmallText = ((com.garrolia.kniffel.live.layout.CustomTextView) hasViews.internalFindViewById(com.garrolia.kniffel.live.R.id.clubSmallText));
    }

    @Override
    public void setClub(final ClubRecommendation club) {
        // Hands the parent's setClub to UiThreadExecutor with an empty task id and zero delay, so
        // the view updates happen on the UI thread whichever thread calls setClub.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ClubListItemView_.super.setClub(club);
            }
        }, 0L);
    }

}
