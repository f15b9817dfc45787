/*
 * Inflates achivement_desc_layout into an AchievementDesc and binds the panel's text views, share
 * buttons and row layouts. Construction registers the panel with its own OnViewChangedNotifier.
 * onFinishInflate inflates once and fires the notifier, so onViewChanged fills the fields. The
 * build factories call onFinishInflate themselves, so panels made in code are ready for
 * setDescription and the setProgress calls as soon as build returns.
 */
package com.garrolia.kniffel.live.achivements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AchievementDesc_ extends AchievementDesc implements HasViews, OnViewChangedListener {

    /**
     * Set on the first inflation so a later onFinishInflate call does not add the layout a second
     * time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_() {
        // Swaps in this panel's notifier only for the registration and restores the previous
        // static one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public AchievementDesc_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AchievementDesc_(Context context) {
        super(context);
        init_();
    }

    public static AchievementDesc build(Context context) {
        AchievementDesc_ instance = new AchievementDesc_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static AchievementDesc build(Context context, AttributeSet attrs) {
        AchievementDesc_ instance = new AchievementDesc_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.achivement_desc_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null if its id is absent from the inflated layout; the setters in
        // AchievementDesc assume all of them are present.
        achievementDescription = ((TextView) hasViews.internalFindViewById(R.id.achievementDesctiption));
        percent1 = ((TextView) hasViews.internalFindViewById(R.id.percent1));
        percent2 = ((TextView) hasViews.internalFindViewById(R.id.percent2));
        percent3 = ((TextView) hasViews.internalFindViewById(R.id.percent3));
        step1 = ((TextView) hasViews.internalFindViewById(R.id.step1));
        step2 = ((TextView) hasViews.internalFindViewById(R.id.step2));
        step3 = ((TextView) hasViews.internalFindViewById(R.id.step3));
        shareButtonFb = ((Button) hasViews.internalFindViewById(R.id.shareButtonFb));
        shareButtonGp = ((Button) hasViews.internalFindViewById(R.id.shareButtonGp));
        stepsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.stepsLayout));
        percentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.percentLayout));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks only inside this panel, whose children come from the inflated layout.
        return ((T) findViewById(id));
    }

}
