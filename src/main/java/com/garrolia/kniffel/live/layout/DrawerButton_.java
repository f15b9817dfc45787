/*
 * Inflates R.layout.drawer_button into a DrawerButton and wires its children into the parent's
 * fields. Each constructor registers the instance as a listener on its own notifier.
 * onFinishInflate then inflates the layout once and fires that notifier, which calls onViewChanged
 * to look up the icon and text views before afterView runs. Views made in code should come from a
 * build method so that this inflation step still happens.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerButton_
    extends DrawerButton
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so later calls skip inflating and notifying and only reach
     * the parent method.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DrawerButton_(Context context) {
        super(context);
        init_();
    }

    public DrawerButton_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DrawerButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate directly because no layout inflater does so for a view constructed in
     * code. Without it the children are never inflated and the bound fields stay null.
     */
    public static DrawerButton build(Context context, AttributeSet attrs, int defStyle) {
        DrawerButton_ instance = new DrawerButton_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.drawer_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current one just long enough to register the listener
        // on it. It then restores the previous notifier, so other views being built are
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static DrawerButton build(Context context, AttributeSet attrs) {
        DrawerButton_ instance = new DrawerButton_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DrawerButton build(Context context) {
        DrawerButton_ instance = new DrawerButton_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are filled before afterView runs, so that method can rely on them.
        settingsButtonIcon = ((ImageView) hasViews.internalFindViewById(R.id.settingsButtonIcon));
        settingsButtonText = ((CustomTextView) hasViews.internalFindViewById(R.id.settingsButtonText));
        afterView();
    }

}
