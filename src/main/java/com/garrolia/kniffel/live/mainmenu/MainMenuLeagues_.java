/*
 * Adds layout inflation and view binding to MainMenuLeagues. Each constructor registers the view
 * with its own notifier. The first onFinishInflate inflates main_menu_leagues into the view, and
 * the notifier then binds itemIcon.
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

public final class MainMenuLeagues_
    extends MainMenuLeagues
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second call to onFinishInflate from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Each constructor calls init_, so the view is registered with its notifier before any
     * inflation.
     */
    public MainMenuLeagues_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MainMenuLeagues_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself because an instance built in code is not passed through a
     * layout inflater that would call it.
     */
    public static MainMenuLeagues build(Context context, AttributeSet attrs) {
        MainMenuLeagues_ instance = new MainMenuLeagues_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates main_menu_leagues with this view as parent, then fires the notifier so
            // itemIcon is bound right away.
            inflate(getContext(), R.layout.main_menu_leagues, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped so the registration goes to this instance's notifier,
        // then it is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View >T internalFindViewById(int id) {
        // Unchecked cast; a null result means no child has that id.
        @SuppressWarnings("unchecked")
        T view = ((T) findViewById(id));
        return view;
    }

    public static MainMenuLeagues build(Context context) {
        MainMenuLeagues_ instance = new MainMenuLeagues_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        // Binds itemIcon, which setLeague needs; it stays null if the layout has no view with that
        // id.
        itemIcon = ((ImageView) hasViews.internalFindViewById(R.id.itemIcon));
    }

}
