/*
 * Subclass that inflates the clubs-battle layout into itself once and binds itemIcon, label and
 * bell by id. Each constructor registers the instance with its own notifier through init_. The
 * first onFinishInflate inflates the layout and fires that notifier, which calls onViewChanged to
 * look up the views. The build factories call onFinishInflate right away, so the views exist
 * before setMenuItem is used.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainMenuClubsBattle_ extends MainMenuClubsBattle
        implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation when both a build factory and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainMenuClubsBattle_(Context context) {
        super(context);
        init_();
    }

    public MainMenuClubsBattle_(Context context, int menuItemCategory) {
        super(context, menuItemCategory);
        init_();
    }

    public MainMenuClubsBattle_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Used when the view is created in code from attributes; inflation happens here, not on
     * attachment.
     */
    public static MainMenuClubsBattle build(Context context, AttributeSet attrs) {
        MainMenuClubsBattle_ instance = new MainMenuClubsBattle_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MainMenuClubsBattle build(Context context, int menuItemCategory) {
        MainMenuClubsBattle_ instance = new MainMenuClubsBattle_(context, menuItemCategory);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.main_menu_clubs_battle, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent hook runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    public static MainMenuClubsBattle build(Context context) {
        MainMenuClubsBattle_ instance = new MainMenuClubsBattle_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps this instance's notifier in only long enough to register, then restores the
        // previous one so other views' registrations are untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        itemIcon = ((ImageView) hasViews.internalFindViewById(R.id.itemIcon));
        label = ((CustomTextView) hasViews.internalFindViewById(R.id.label));
        bell = ((ImageView) hasViews.internalFindViewById(R.id.bell));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An id absent from the layout yields null, and a view of another type fails on the cast
        // in onViewChanged.
        return (T) findViewById(id);
    }

}
