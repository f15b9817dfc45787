/*
 * Subclass that inflates the row's layout once, looks up the value, description and star views,
 * and runs setView on the main thread. Both constructors register the instance with its own
 * notifier. Both build methods call onFinishInflate, so a row built from code is usable at once.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubInfoRow_ extends ClubInfoRow
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    public ClubInfoRow_(Context context) {
        super(context);
        init_();
    }

    public ClubInfoRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ClubInfoRow build(Context context) {
        ClubInfoRow_ instance = new ClubInfoRow_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        // Prevents a second inflation when both build and the framework call onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.club_info_row, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this row on its own notifier and puts the previous one back afterwards, so
        // other views' registrations are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ClubInfoRow build(Context context, AttributeSet attrs) {
        ClubInfoRow_ instance = new ClubInfoRow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        // The casts must match the view types declared in the row layout.
        value = (CustomTextView) hasViews.internalFindViewById(R.id.value);
        description = (CustomTextView) hasViews.internalFindViewById(R.id.description);
        starIcon = (ImageView) hasViews.internalFindViewById(R.id.starIcon);
    }

    @Override
    public void setView(final String desc, final String val) {
        // Queues the parent's setView on the main thread with no delay, so the texts are set there
        // whatever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubInfoRow_.super.setView(desc,val);
            }
        }
        , 0L);
    }

}
