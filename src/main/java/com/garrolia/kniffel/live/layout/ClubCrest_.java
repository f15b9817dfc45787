/*
 * Inflates R.layout.club_crest into the crest and binds its two ImageView fields. The build
 * methods construct a view and call onFinishInflate themselves, while XML inflation reaches it
 * through the framework; alreadyInflated_ keeps the layout from being added twice. init_ registers
 * this view on its own notifier, so notifyViewChanged after inflation runs onViewChanged.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubCrest_
    extends ClubCrest
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClubCrest_(Context context) {
        super(context);
        init_();
    }

    public ClubCrest_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ClubCrest build(Context context, AttributeSet attrs) {
        ClubCrest_ instance = new ClubCrest_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.club_crest, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps the static current notifier so the registration lands on this
        // instance's notifier, then the previous one is put back for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ClubCrest build(Context context) {
        ClubCrest_ instance = new ClubCrest_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // Runs once after inflation, which is when ClubCrest's setters become usable.
        crestBackground = ((ImageView) hasViews.internalFindViewById(R.id.crestBackground));
        crestForeground = ((ImageView) hasViews.internalFindViewById(R.id.crestForeground));
    }

}
