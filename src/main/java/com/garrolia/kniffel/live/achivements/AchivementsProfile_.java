/*
 * Binds AchivementsProfile's view fields. The constructor registers the view on its own notifier.
 * onFinishInflate inflates achivements_profile_layout into the view once and fires that notifier,
 * so onViewChanged looks up each field among the inflated children. build creates an instance in
 * code and calls onFinishInflate itself, since no layout inflater will.
 */
package com.garrolia.kniffel.live.achivements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.LevelProgressBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AchivementsProfile_
    extends AchivementsProfile
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards against a second inflate when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    public AchivementsProfile_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creation from code: calling onFinishInflate here inflates and binds the children before the
     * instance is returned.
     */
    public static AchivementsProfile build(Context context, AttributeSet attrs) {
        AchivementsProfile_ instance = new AchivementsProfile_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and binds; super.onFinishInflate runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.achivements_profile_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The swap makes the registration go into this instance's notifier; the previous notifier is
     * then restored.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches this view's own hierarchy; returns null for an id that is not there.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Called once after inflation; an id missing from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        achievementsAvatar = ((Avatar) hasViews.internalFindViewById(R.id.achievementsAvatar));
        achievementsName = ((CustomTextView) hasViews.internalFindViewById(R.id.achievementsName));
        achivementsExternalName = ((CustomTextView) hasViews.internalFindViewById(R.id.achivementsExternalName));
        achievementsScore = ((CustomTextView) hasViews.internalFindViewById(R.id.achievementsScore));
        achievementsPercent = ((CustomTextView) hasViews.internalFindViewById(R.id.achievementsPercent));
        achievementsCurrentLevel = ((CustomTextView) hasViews.internalFindViewById(R.id.achievementsCurrentLevel));
        currentLevelStar = ((ImageView) hasViews.internalFindViewById(R.id.currentLevelStar));
        achievementsNextLevel = ((CustomTextView) hasViews.internalFindViewById(R.id.achievementsNextLevel));
        achievementsProgressBar = ((LevelProgressBar) hasViews.internalFindViewById(R.id.achievementsProgressBar));
        profileRelative = ((RelativeLayout) hasViews.internalFindViewById(R.id.profileRelative));
    }

}
