/*
 * Inflates achivement_cell_layout into an AchievementCell and binds its child view fields through
 * an OnViewChangedNotifier. The constructors register the cell with its own notifier.
 * onFinishInflate inflates the layout once and fires that notifier, which runs onViewChanged. The
 * build factories call onFinishInflate directly, so cells made in code are filled the same way as
 * cells inflated from XML.
 */
package com.garrolia.kniffel.live.achivements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AchievementCell_ extends AchievementCell implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_() {
        // The static current notifier is swapped for this cell's own only while registering, then
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public AchievementCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public AchievementCell_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creates and inflates in one step, so setters can be called on the returned cell at once.
     */
    public static AchievementCell build(Context context) {
        AchievementCell_ instance = new AchievementCell_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static AchievementCell build(Context context, AttributeSet attrs) {
        AchievementCell_ instance = new AchievementCell_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.achivement_cell_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        openCloseButton = ((ImageView) hasViews.internalFindViewById(R.id.openCloseButton));
        achievementIcon = ((ImageView) hasViews.internalFindViewById(R.id.achievementIcon));
        achievementName = ((TextView) hasViews.internalFindViewById(R.id.achievementName));
        stars = ((LinearLayout) hasViews.internalFindViewById(R.id.stars));
        star1 = ((ImageView) hasViews.internalFindViewById(R.id.star1));
        star2 = ((ImageView) hasViews.internalFindViewById(R.id.star2));
        star3 = ((ImageView) hasViews.internalFindViewById(R.id.star3));
        // achivementDesc is not bound here; it comes only from setDescriptionLayout.
        topLine = hasViews.internalFindViewById(R.id.topLine);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this cell's own subtree, which holds the inflated layout.
        return ((T) findViewById(id));
    }

}
