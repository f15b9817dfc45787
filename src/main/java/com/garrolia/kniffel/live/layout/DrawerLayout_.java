/*
 * Inflates R.layout.drawer_layout into a DrawerLayout the first time onFinishInflate runs, and
 * offers typed child lookup by id. It binds no fields, so its notifier has no listeners and
 * notifying it has no visible effect. The build methods let views created in code still receive
 * the inflated children.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerLayout_
    extends DrawerLayout
    implements HasViews
{

    /**
     * Ensures the layout is inflated into this view at most once per instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DrawerLayout_(Context context) {
        super(context);
        init_();
    }

    public DrawerLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public DrawerLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Runs onFinishInflate itself, since the framework calls it only for views inflated from XML.
     */
    public static DrawerLayout build(Context context, AttributeSet attrs, int defStyle) {
        DrawerLayout_ instance = new DrawerLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.drawer_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier and immediately restores the previous one; nothing is
        // registered in between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type is not verified here, so a mismatch surfaces
        // as a ClassCastException at the call site.
        return ((T) findViewById(id));
    }

    public static DrawerLayout build(Context context, AttributeSet attrs) {
        DrawerLayout_ instance = new DrawerLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DrawerLayout build(Context context) {
        DrawerLayout_ instance = new DrawerLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

}
