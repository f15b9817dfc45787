/*
 * Subclass that connects MainMenuNearbyChallenges to main_menu_nearby_challenges_item through
 * AndroidAnnotations. Each constructor registers the view with its own notifier. onFinishInflate
 * inflates the layout once and fires the notifier, and onViewChanged binds itemIcon, arrow and
 * bell. The build methods construct the view and call onFinishInflate, so the returned view is
 * already bound.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainMenuNearbyChallenges_ extends MainMenuNearbyChallenges
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate is reached both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public MainMenuNearbyChallenges_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MainMenuNearbyChallenges_(Context context) {
        super(context);
        init_();
    }

    /**
     * Passes the category through to the base constructor, which stores 17 regardless.
     */
    public MainMenuNearbyChallenges_(Context context, int category) {
        super(context, category);
        init_();
    }

    public static MainMenuNearbyChallenges build(Context context, AttributeSet attrs) {
        MainMenuNearbyChallenges_ instance = new MainMenuNearbyChallenges_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MainMenuNearbyChallenges build(Context context, int category) {
        MainMenuNearbyChallenges_ instance = new MainMenuNearbyChallenges_(context, category);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.main_menu_nearby_challenges_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The registration goes to this view's notifier while it is swapped in. The previous notifier
     * is restored afterwards so other views are not affected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static MainMenuNearbyChallenges build(Context context) {
        MainMenuNearbyChallenges_ instance = new MainMenuNearbyChallenges_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Binds the three views only. No after-views callback follows, since the base class declares
     * none.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        itemIcon = (ImageView) hasViews.internalFindViewById(R.id.itemIcon);
        arrow = (ImageView) hasViews.internalFindViewById(R.id.arrow);
        bell = (ImageView) hasViews.internalFindViewById(R.id.bell);
    }
}
