/*
 * Provides build factories that construct the button and run onFinishInflate once. It inflates no
 * layout and has no onViewChanged, so onFinishInflate only sets the once flag, fires its own
 * notifier and then defers to the button.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CustomButton_
        extends CustomButton
        implements HasViews
{

    /**
     * Set on the first onFinishInflate so later calls only reach the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CustomButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static CustomButton build(Context context, AttributeSet attrs) {
        CustomButton_ builder = new CustomButton_(context, attrs);
        builder.onFinishInflate();
        return (CustomButton) builder;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in and straight back out, with nothing registered in between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View>
    T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
