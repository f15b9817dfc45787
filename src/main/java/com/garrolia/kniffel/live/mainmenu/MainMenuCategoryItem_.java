/*
 * Builds a MainMenuCategoryItem from the main_menu_category_item layout and binds its eight views
 * to the inherited fields. Each of the three constructors registers the instance on its own
 * notifier. onFinishInflate then inflates the layout once and fires that notifier, which calls
 * onViewChanged to look up each view by id. Items made in code come from build, while items in XML
 * receive onFinishInflate from the framework.
 */
package com.garrolia.kniffel.live.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainMenuCategoryItem_
    extends MainMenuCategoryItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation, so that a repeated onFinishInflate neither adds the layout again
     * nor rebinds the fields.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainMenuCategoryItem_(Context context) {
        super(context);
        init_();
    }

    public MainMenuCategoryItem_(Context context, int category) {
        super(context, category);
        init_();
    }

    public MainMenuCategoryItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MainMenuCategoryItem build(Context context, AttributeSet attrs) {
        MainMenuCategoryItem_ instance = new MainMenuCategoryItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.main_menu_category_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is replaced only around the registration and then restored, so the
        // listener is attached to this instance's notifier and not to whichever notifier was
        // current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static MainMenuCategoryItem build(Context context, int category) {
        MainMenuCategoryItem_ instance = new MainMenuCategoryItem_(context, category);
        // build must call onFinishInflate itself because views made in code get no such call;
        // until it runs, every bound field is null.
        instance.onFinishInflate();
        return instance;
    }

    public static MainMenuCategoryItem build(Context context) {
        MainMenuCategoryItem_ instance = new MainMenuCategoryItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches this view's own tree by id: a missing id leaves the field null, and
        // a view of the wrong type fails at its cast.
        itemLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.itemLayout));
        itemArrow = ((ImageView) hasViews.internalFindViewById(R.id.itemArrow));
        itemText = ((CustomTextView) hasViews.internalFindViewById(R.id.itemText));
        itemIcon = ((ImageView) hasViews.internalFindViewById(R.id.itemIcon));
        diceDuelAdditionalText = ((RelativeLayout) hasViews.internalFindViewById(R.id.diceDuelAdditionalText));
        spinNumber = ((CustomTextView) hasViews.internalFindViewById(R.id.spinNumber));
        clubChatIcon = ((ImageView) hasViews.internalFindViewById(R.id.clubChatIcon));
        bell = ((ImageView) hasViews.internalFindViewById(R.id.bell));
    }

}
