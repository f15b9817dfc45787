/*
 * Builds a MainMenuCategoryGap from the main_menu_category_gap layout and binds its gapText view.
 * The constructors register the instance on its own notifier, and onFinishInflate inflates the
 * layout once and fires that notifier, which runs onViewChanged. Gaps made in code go through
 * build with a category, so the category is set before inflation.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainMenuCategoryGap_
    extends MainMenuCategoryGap
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainMenuCategoryGap_(Context context, int category) {
        super(context, category);
        init_();
    }

    public MainMenuCategoryGap_(Context context, AttributeSet attrs) {
        // Built this way, the category stays 0 because the parent's attribute constructor does not
        // set it.
        super(context, attrs);
        init_();
    }

    public static MainMenuCategoryGap build(Context context, AttributeSet attrs) {
        MainMenuCategoryGap_ instance = new MainMenuCategoryGap_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.main_menu_category_gap, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the static notifier only for the registration ties this listener to this
        // instance's notifier and leaves the previous one in place for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static MainMenuCategoryGap build(Context context, int category) {
        MainMenuCategoryGap_ instance = new MainMenuCategoryGap_(context, category);
        // Without this call gapText would stay null, since the framework calls onFinishInflate
        // only during XML inflation.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gapText = ((CustomTextView) hasViews.internalFindViewById(R.id.gapText));
    }

}
