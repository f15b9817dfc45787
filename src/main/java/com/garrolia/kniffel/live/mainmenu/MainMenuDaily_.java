/*
 * Subclass that inflates the daily layout into itself once and binds dailyText, itemIcon and
 * extraMissionRibbon by id. Constructors register the instance with a private notifier via init_.
 * The first onFinishInflate inflates and notifies, which leads to onViewChanged filling the
 * fields. The build factories call onFinishInflate immediately so setDailyText finds its views.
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

public final class MainMenuDaily_ extends MainMenuDaily
        implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second inflation if onFinishInflate runs again, e.g. from build and then from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainMenuDaily_(Context context) {
        super(context);
        init_();
    }

    public MainMenuDaily_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Inflation runs inside the factory, so the returned view's fields are already bound.
     */
    public static MainMenuDaily build(Context context, AttributeSet attrs) {
        MainMenuDaily_ instance = new MainMenuDaily_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation attaches the layout's children to this view, so the lookups that follow
            // can find them.
            inflate(getContext(), R.layout.main_menu_daily, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent hook runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    public static MainMenuDaily build(Context context) {
        MainMenuDaily_ instance = new MainMenuDaily_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The previous notifier is restored after registration so only this instance's notifier
        // holds the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and setDailyText would then fail when it uses it.
        dailyText = ((CustomTextView) hasViews.internalFindViewById(R.id.dailyText));
        itemIcon = ((ImageView) hasViews.internalFindViewById(R.id.itemIcon));
        extraMissionRibbon = ((ImageView) hasViews.internalFindViewById(R.id.extraMissionRibbon));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

}
