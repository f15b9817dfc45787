/*
 * Builds a MainMenuArena whose content comes from the main_menu_arena_item layout, and binds that
 * layout's views to the inherited fields. Each constructor registers the instance on its own
 * notifier. onFinishInflate then inflates the layout once and fires that notifier, which calls
 * onViewChanged to look the views up by id. Rows made in code go through build, while rows
 * declared in XML get onFinishInflate from the framework after inflation.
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

public final class MainMenuArena_
    extends MainMenuArena
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation, so that a repeated onFinishInflate does not add the layout a
     * second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainMenuArena_(Context context) {
        super(context);
        init_();
    }

    public MainMenuArena_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MainMenuArena build(Context context, AttributeSet attrs) {
        MainMenuArena_ instance = new MainMenuArena_(context, attrs);
        // Called here because a view built in code gets no onFinishInflate call from the
        // framework; without it every bound field would stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.main_menu_arena_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped in only for the registration and the previous one is put
        // back, so this listener lands on this instance's notifier alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of another type only shows up as a ClassCastException
        // at the cast in onViewChanged.
        return ((T) findViewById(id));
    }

    public static MainMenuArena build(Context context) {
        MainMenuArena_ instance = new MainMenuArena_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        itemIcon = ((ImageView) hasViews.internalFindViewById(R.id.itemIcon));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        arenaText = ((CustomTextView) hasViews.internalFindViewById(R.id.arenaText));
        arenaItemLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.arenaItemLayout));
        bell = ((ImageView) hasViews.internalFindViewById(R.id.bell));
        pill = ((RelativeLayout) hasViews.internalFindViewById(R.id.pill));
    }

}
